/*
 * Lists the recipients of one notice, each row showing a name and an avatar, and filters them by
 * name without regard to case. The adapter keeps the full list and a filtered view; the filter
 * builds a new view, and publishResults swaps it in and rebinds. The context must be an
 * ActivityNoticeSentTo, since the constructor casts it to call getProductionOrDevelopment.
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

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeSentTo;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterNoticeSentTo extends RecyclerView.Adapter<AdapterNoticeSentTo.IndexViewHolder> implements Filterable {

    Context context;
    ArrayList<Map> student_array;
    String ProductionOrDevelopment;
    /**
     * Starts as the same list object as student_array. publishResults replaces the reference, so
     * the full list is never modified.
     */
    ArrayList<Map> student_array_filtered;
    private LayoutInflater inflater;

    public AdapterNoticeSentTo(Context context, ArrayList<Map> student_array) {
        this.context=context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = ((ActivityNoticeSentTo)context).getProductionOrDevelopment();

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_notice_sent_to, parent, false);
        IndexViewHolder holder=new IndexViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_student_name.setText((String)student_array_filtered.get(position).get("name"));
        // Stores the row's position as the name view's tag.
        holder.tv_student_name.setTag(position);
        String profile_image_string = (String)student_array_filtered.get(position).get("profile_image");
        try {
            // With a missing or empty URL, the default avatar is set and any pending Picasso
            // request on the recycled view is cancelled, so an older load for another recipient
            // cannot land here. Any exception from Picasso is printed and ignored.
            if(profile_image_string != null && !profile_image_string.equalsIgnoreCase("")) {
                Picasso.get().load(profile_image_string).placeholder(R.drawable.profile_male).
                        error(R.drawable.profile_male)
                        .into(holder.profile_image);
            } else {
                holder.profile_image.setImageResource(R.drawable.profile_male);
                Picasso.get().cancelRequest(holder.profile_image);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filtered;
                if (charString.isEmpty()) {
                    filtered = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {

                        // match on the recipient name
                        if (((String)row.get("name")).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return student_array_filtered.size();
    }


    /**
     * Ids are positions, so they shift whenever the filter changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student_name;
        CircleImageView profile_image;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView)itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
        }
    }

}
