/*
 * Lists the names of CurrentBatch entries and lets a text filter narrow them by batch name. The
 * constructor keeps the full list and, to start with, shares it as the filtered list. The filter
 * builds a new filtered list and publishResults swaps it in and refreshes. Every row uses the same
 * notice-sent-to layout, and no click handling is attached.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CurrentBatch;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityBatchesSentTo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterBatchesSentTo extends RecyclerView.Adapter<AdapterBatchesSentTo.IndexViewHolder> implements Filterable {

    Context context;
    private LayoutInflater inflater;
    /**
     * Read once from the hosting activity in the constructor.
     */
    String ProductionOrDevelopment;
    ArrayList<CurrentBatch> student_array;
    /**
     * Backs item count and binding. After filtering it is a separate list, and student_array
     * itself is never modified.
     */
    ArrayList<CurrentBatch> student_array_filtered;

    public AdapterBatchesSentTo(Context context, ArrayList<CurrentBatch> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        inflater = LayoutInflater.from(context);
        // The context must be an ActivityBatchesSentTo, or this cast throws ClassCastException.
        ProductionOrDevelopment =((ActivityBatchesSentTo)context).getProductionOrDevelopment();
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view;
            view = inflater.inflate(R.layout.adapter_object_notice_sent_to, parent, false);
        IndexViewHolder viewHolder = new IndexViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder,int position) {

        holder.tv_student_name.setText(student_array_filtered.get(position).getBatchName());
        // The tag is the index in the filtered list, not in the full list, so it shifts whenever
        // the filter changes.
        holder.tv_student_name.setTag(position);
    }

    @Override
    public int getItemCount() {
        return student_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full source list.
                if (charString.isEmpty()) {

                    student_array_filtered = student_array;
                } else {
                    ArrayList<CurrentBatch> filteredList = new ArrayList<>();
                    for (CurrentBatch list : student_array) {

                        // Case-insensitive substring match on the batch name: "b2" keeps "Batch
                        // B2". A null name would throw a NullPointerException.
                        if (list.getBatchName().toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(list);
                        }
                    }

                    student_array_filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = student_array_filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The swapped list drives getItemCount and onBindViewHolder from the following
                // refresh.
                student_array_filtered = (ArrayList<CurrentBatch>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids describe row slots rather than particular
        // batches.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so holders are only reused for the same index.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView profile_image;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name=(TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout=(LinearLayout) itemView.findViewById(R.id.object_layout);
            // These views are looked up here, but the adapter never sets their content or
            // listeners.
            profile_image=(CircleImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
