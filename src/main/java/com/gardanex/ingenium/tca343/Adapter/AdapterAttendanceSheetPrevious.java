/*
 * Fills a read-only attendance grid where each row is one student's list of day entries. The name
 * comes from the first entry. Up to five entries fill the day columns with their "value", or with
 * "-" when it is missing.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** Attendance grid of a batch: one row a student, one column a day (up to five) with P, A or L. */
public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {

    Context context;
    /**
     * One element per student; each inner list holds one map per day, in column order.
     */
    ArrayList<ArrayList<Map>> student_array;
    String client_batch_id;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_attendance_sheet_previous, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        ArrayList<Map> days = student_array.get(position);
        // With no day entries the name is not set and every day column ends up hidden.
        if (days.size() > 0) {
            holder.tv_name.setText((String) days.get(0).get("first_name") + " " + (String) days.get(0).get("last_name"));
        }
        // Walks all five columns, not just the entries, so columns a recycled row left visible are
        // hidden again; three entries show days 1 to 3 and hide 4 and 5, and a sixth entry is
        // never shown.
        for (int i = 0; i < holder.tv_days.length; i++) {
            if (i < days.size()) {
                String value = (String) days.get(i).get("value");
                holder.tv_days[i].setText(value == null ? "-" : value);
                holder.tv_days[i].setVisibility(View.VISIBLE);
            } else {
                holder.tv_days[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return student_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView[] tv_days;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_days = new TextView[]{itemView.findViewById(R.id.tv_day1), itemView.findViewById(R.id.tv_day2),
                    itemView.findViewById(R.id.tv_day3), itemView.findViewById(R.id.tv_day4), itemView.findViewById(R.id.tv_day5)};
        }
    }
}
