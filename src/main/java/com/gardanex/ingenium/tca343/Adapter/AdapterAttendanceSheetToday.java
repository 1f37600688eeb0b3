/*
 * Lets a teacher mark each student of a batch present, absent or late and hands the marks back as
 * JSON. The chosen letter is written into the student's own row map under "value". The filtered
 * list holds the same map objects as student_array, so marks survive searching. A tap stores the
 * letter and rebinds the row, and onBindViewHolder restyles the three buttons from it.
 * getAttendanceArray reads the full student_array, so students hidden by the current search are
 * still included.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** Today's attendance sheet of a batch: one row a student with P / A / L to mark; keeps the marks in the rows. */
public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {

    Context context;
    ArrayList<Map> student_array;
    /**
     * Rows shown now; the same list as student_array until a filter runs, then a new list of the
     * same maps.
     */
    ArrayList<Map> student_array_filtered;
    String client_batch_id;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_attendance_sheet_today, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        Map map = student_array_filtered.get(position);
        // A missing first or last name shows as the text "null" through concatenation, and the
        // filter matches against that same text.
        holder.tv_name.setText((String) map.get("first_name") + " " + (String) map.get("last_name"));
        String value = (String) map.get("value");
        // At most one button is selected; a row with no value yet, or with any other letter, shows
        // all three unselected.
        mark(holder.tv_present, "P".equals(value));
        mark(holder.tv_absent, "A".equals(value));
        mark(holder.tv_late, "L".equals(value));
    }

    /**
     * State, text colour and background change together: selected is white on blue, unselected is
     * grey on transparent.
     */
    private void mark(TextView textView, boolean selected) {
        textView.setSelected(selected);
        textView.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.grey));
        textView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.blue) : Color.TRANSPARENT);
    }

    public ArrayList<JSONObject> getAttendanceArray() {
        ArrayList<JSONObject> attendance_array = new ArrayList<>();
        // Built from student_array, not the filtered list, so every student appears once in
        // original order whatever search is active.
        for (Map map : student_array) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("client_user_id", map.get("client_user_id"));
                // org.json's put removes the key when the value is null, so a student never marked
                // yields an object with no "value" key.
                jsonObject.put("value", map.get("value"));
                jsonObject.put("user_user_id", map.get("user_user_id"));
                jsonObject.put("first_name", map.get("first_name"));
                jsonObject.put("last_name", map.get("last_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            attendance_array.add(jsonObject);
        }
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Trimmed and lower-cased, so "  KU " matches any name containing "ku"; an empty
                // keyword keeps every row, in a fresh list.
                String keyword = charSequence.toString().toLowerCase().trim();
                ArrayList<Map> filteredList = new ArrayList<>();
                for (Map row : student_array) {
                    String name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                    if (keyword.isEmpty() || name.toLowerCase().contains(keyword)) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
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

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_present, tv_absent, tv_late;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_present = itemView.findViewById(R.id.tv_present);
            tv_absent = itemView.findViewById(R.id.tv_absent);
            tv_late = itemView.findViewById(R.id.tv_late);
            tv_present.setOnClickListener(this);
            tv_absent.setOnClickListener(this);
            tv_late.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Indexes the filtered list the row was bound from; a row with no adapter position
            // ignores the tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Map map = student_array_filtered.get(position);
            if (v.getId() == R.id.tv_present) {
                map.put("value", "P");
            } else if (v.getId() == R.id.tv_absent) {
                map.put("value", "A");
            } else if (v.getId() == R.id.tv_late) {
                map.put("value", "L");
            }
            // Rebinding only this row runs mark() on all three buttons, which clears the previous
            // choice.
            notifyItemChanged(position);
        }
    }
}
