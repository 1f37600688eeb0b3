/*
 * Shows batch rows from ActivityAdmission in a RecyclerView and narrows them by a search string.
 * Each row is a map whose "batch" entry is itself a map holding "batch_name" and "class". The
 * filter builds the visible list from batch_array. Publishing it swaps batch_array_filtered,
 * refreshes the list and reports the new count to the activity. Tapping a card opens
 * ActivityBatchInformation with the full row and the type the adapter was built with.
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

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.tca343.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/** Batch cards of the admission screen; a card opens the batch's information. */
public class AdapterAdmissionBatchList extends RecyclerView.Adapter<AdapterAdmissionBatchList.IndexViewHolder> implements Filterable {

    Context context;
    ArrayList<Map> batch_array;
    /**
     * Visible rows; this starts as the same list object as batch_array and is replaced, not
     * edited, by the filter.
     */
    ArrayList<Map> batch_array_filtered;
    ActivityAdmission activityAdmission;
    /**
     * Passed on unchanged as the "fromWhere" extra.
     */
    String type;
    private LayoutInflater inflater;

    public AdapterAdmissionBatchList(Context context, ArrayList<Map> batch_array, ActivityAdmission activityAdmission, String type) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        this.activityAdmission = activityAdmission;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_admission_batch_list, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        final Map batch_map = batch_array_filtered.get(position);
        // Every row must hold a "batch" map; the click sends the outer row map, not this inner
        // one.
        Map batch = (Map) batch_map.get("batch");
        holder.tv_batch_name.setText((String) batch.get("batch_name"));
        holder.tv_class_name.setText((String) batch.get("class"));
        // The listener is reset on every bind, so a recycled card opens the row it currently
        // shows.
        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityBatchInformation.class);
                // The row map is cast to Serializable, so rows must use a serializable Map type or
                // the cast throws.
                intent.putExtra("batch_map", (Serializable) batch_map);
                intent.putExtra("fromWhere", type);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a background thread; the test is a case-insensitive substring match, so
                // "sci" finds "Science A" but not "Maths".
                String pattern = charSequence.toString().toLowerCase();
                ArrayList<Map> filtered = new ArrayList<>();
                if (pattern.isEmpty()) {
                    // An empty search hands back batch_array itself rather than a copy.
                    filtered = batch_array;
                } else {
                    for (Map batch_map : batch_array) {
                        String batch_name = (String) ((Map) batch_map.get("batch")).get("batch_name");
                        // Rows without a name are left out of any non-empty search.
                        if (batch_name != null && batch_name.toLowerCase().contains(pattern)) {
                            filtered.add(batch_map);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
                // Keeps the activity's result count equal to the rows now shown.
                activityAdmission.setTotalNumberOfResults(getItemCount());
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        LinearLayout object_layout;
        TextView tv_batch_name, tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            object_layout = view.findViewById(R.id.object_layout);
            tv_batch_name = view.findViewById(R.id.tv_batch_name);
            tv_class_name = view.findViewById(R.id.tv_class_name);
        }
    }
}
