/*
 * Shows one row per batch record, with the batch name and its student, homework and test counts.
 * The constructor keeps the caller's list, getItemCount counts it, and onBindViewHolder copies
 * each record's Map fields into the row's text views.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterProfileBatchList(Context context, ArrayList<Map> array) {
        this.context = context;
        this.batch_array = array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder indexViewHolder, final int pos) {

        // The record is read straight from the caller's list, so the list must not shrink between
        // counting and binding.
        Map map = batch_array.get(pos);

        // Counts arrive as Double and are truncated with intValue, so 12.0 displays as "12". A
        // missing count throws NullPointerException on unboxing.
        int student_count = ((Double)map.get("student_count")).intValue();
        int test_count = ((Double)map.get("test_count")).intValue();
        int homework_count = ((Double)map.get("homework_count")).intValue();

        indexViewHolder.tv_batch_name.setText((String)map.get("batch_name"));
        indexViewHolder.tv_students_count.setText(String.valueOf(student_count));
        indexViewHolder.tv_homeworks_count.setText(String.valueOf(homework_count));
        indexViewHolder.tv_tests_count.setText(String.valueOf(test_count));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor.
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout object_layout;
        TextView tv_batch_name;
        /**
         * Each holder caches its count views at creation, so binding only sets their text.
         */
        TextView tv_students_count , tv_lectures_count, tv_tests_count, tv_homeworks_count;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_batch_name = itemView.findViewById(R.id.tv_batch_name);
            tv_students_count = itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count = itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count = itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count = itemView.findViewById(R.id.tv_homeworks_count);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
