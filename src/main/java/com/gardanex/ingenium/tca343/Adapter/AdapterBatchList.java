/*
 * Shows a list that works in one of two modes, chosen by the type string: attendance batches with
 * student counts, or past live streams with duration, date and target batches. The constructor
 * records a screen view through the app's analytics tracker. getFilter narrows the rows by batch
 * name, and publishResults swaps the list that the adapter reads from. onBindViewHolder stores row
 * ids as view tags. onClick reads those tags back to open the attendance screen or the stream
 * analysis screen.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityVideoAnalysis;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendanceBatchList;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> implements Filterable {

    /**
     * Only used as an Activity in "batches" mode: onBindViewHolder casts it to
     * ActivityAttendanceBatchList, so in that mode it must be that activity.
     */
    Context context;
    /**
     * "batches", in any letter case, selects the batch layout and fields. Any other value falls
     * through to the live-stream branch in creation, binding and clicks.
     */
    String type;

    private LayoutInflater inflater;
    ArrayList<Map> batch_array;
    /**
     * Starts as the same list object as batch_array, and every row lookup and the item count use
     * it. The filter replaces it with a new list but never changes batch_array.
     */
    ArrayList<Map> batch_array_filtered;
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array, String type) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        this.type = type;
        inflater = LayoutInflater.from(context);
        // The cast means the application object must be AnalyticsApplication, or construction
        // throws ClassCastException. A screen view hit goes out each time an adapter is built.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view;
        if (type.equalsIgnoreCase("batches"))
        view = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        else
        view = inflater.inflate(R.layout.adapter_object_live_classes_attendance_list, parent, false);
        IndexViewHolder viewHolder = new IndexViewHolder(view);
        return viewHolder;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full source list.
                if (charString.isEmpty()) {

                    batch_array_filtered = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map list : batch_array) {

                        // Matching is a case-insensitive substring test on batch_name: the query
                        // "mat" keeps "Maths A". A row without batch_name would throw a
                        // NullPointerException here.
                        if ( ((String)list.get("batch_name")).toLowerCase().contains(charString.toLowerCase()) )
                        {
                            filteredList.add(list);
                        }
                    }

                    batch_array_filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = batch_array_filtered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped and the whole view refreshed, so item count and bindings
                // follow the new result.
                batch_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder,final int position) {

        if (type.equalsIgnoreCase("batches"))
        {
            holder.tv_students.setText(( (ActivityAttendanceBatchList )context).getActivity("student"));
            holder.tv_batch_name.setText((String)batch_array_filtered.get(position).get("batch_name"));
            // The client_batch_id tag is what onClick later sends to the attendance screen.
            holder.tv_batch_name.setTag(batch_array_filtered.get(position).get("client_batch_id"));
            // count is stored as a Double, so 12.0 becomes 12 before display.
            int no=((Double)(batch_array_filtered.get(position).get("count"))).intValue();
            holder.tv_total_student.setText(String.valueOf(no));
        }
        else
        {
            // duration is given in milliseconds
            Long tt=Long.valueOf((String)batch_array_filtered.get(position).get("duration"));
            // Worked example: 5400000 ms gives hours = 5400000 / 3600000 = 1, and min = (5400000 /
            // 60000) % 60 = 90 % 60 = 30, so the text is "1 hour 30 min ". Leftover seconds are
            // dropped.
            long hours = tt/(1000 * 60 * 60);
            long min = (tt / (60 * 1000)) % 60;
            String time = hours+" hour "+min+" min ";
            holder.tv_current_stream_duration.setText(time);

            // created_at arrives as a string of epoch milliseconds and is formatted by Utility for
            // the device time zone.
            long milli=Long.parseLong((String)batch_array_filtered.get(position).get("created_at"));
            String str_date=Utility.getDateCurrentTimeZone(milli);
            holder.tv_name.setText("Streamed on "+str_date);
            // stream_id rides on the tag so the click handler can pass it on without keeping the
            // position.
            holder.tv_name.setTag((batch_array_filtered.get(position).get("stream_id")));

            ArrayList<String> bat = (ArrayList<String>)batch_array_filtered.get(position).get("batch_array");
            StringBuilder stringBuilder=new StringBuilder();
            // Joins the batch names with ", " only between items: ["A", "B", "C"] becomes "A, B,
            // C", and an empty list gives an empty string.
            for (int i=0;i<bat.size();i++)
            {
                if (i==0)
                    stringBuilder.append(bat.get(i));
                else
                    stringBuilder.append( ", "+bat.get(i));
            }
            holder.tv_streaming_to.setText( stringBuilder.toString());
        }

    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id follows the row slot and not the data behind it after
        // filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position reports its own view type, so a holder is only reused for the same
        // position index.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_current_stream_duration, tv_streaming_to, tv_name, tv_batch_name, tv_total_student, tv_students;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);

            // Only the fields for the current mode are looked up. The others stay null, so binding
            // and clicks must check the same type.
            if (type.equalsIgnoreCase("batches"))
            {
                tv_batch_name=(TextView)itemView.findViewById(R.id.tv_batch_name);
                tv_total_student=(TextView)itemView.findViewById(R.id.tv_total_student);
                tv_students=(TextView)itemView.findViewById(R.id.tv_students);
            }
            else
            {
                tv_name=(TextView)itemView.findViewById(R.id.tv_name);
                tv_streaming_to=(TextView)itemView.findViewById(R.id.tv_streaming_to);
                tv_current_stream_duration=(TextView)itemView.findViewById(R.id.tv_current_stream_duration);
            }

            // Both layouts must contain object_layout, because the click listener is attached to
            // it in either mode.
            object_layout=(LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.object_layout:
                    if (type.equalsIgnoreCase("batches"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build());
                        Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                        intent.putExtra("batch_name", tv_batch_name.getText().toString());
                        // The tag was set to client_batch_id during binding. A row whose id was
                        // null would throw here.
                        intent.putExtra("client_batch_id",tv_batch_name.getTag().toString());
                        // NEW_TASK is set because the context used to start the activity is the
                        // one given to the adapter.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(context, ActivityVideoAnalysis.class);
                        intent.putExtra("type", "live classes");
                        intent.putExtra("stream_id", tv_name.getTag().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;

            }
        }//onClick Method

    }
}
