/*
 * Shows saved draft or sent tests in a RecyclerView and supports filtering them by name. Two list
 * fields work together: draft_homework_array stays the full set, and draft_homework_array_filtered
 * is what rows and the count read. The filter always searches the full set and swaps in a new
 * filtered list. When the host is ActivityMyAssignments, it is told the new row count after each
 * filter. Labels come from the Context, which is cast to BaseActivity, so the adapter must be
 * built with a BaseActivity context.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.app.Activity;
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

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** Saved (draft) or sent assignments; a tap opens the test's questions. */
public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.ViewHolder> implements Filterable {

    private ArrayList<Map> draft_homework_array;
    /**
     * This starts as the very same list object as the full set, and becomes a separate list after
     * the first filter runs.
     */
    private ArrayList<Map> draft_homework_array_filtered;
    private Context context;
    /**
     * Only "draft", in any case, selects the draft layout; every other value is treated as sent.
     */
    private String draftOrSent;
    private String attachmentOrHomework;
    /**
     * Used only to report filtered counts back to the host screen.
     */
    private Activity activity;
    private LayoutInflater mInflater;

    public AdapterSavedDrafts(Context context, ArrayList<Map> draft_homework_array, String draftOrSent, String attachmentOrHomework, Activity activity) {
        this.context = context;
        this.draft_homework_array = draft_homework_array;
        this.draft_homework_array_filtered = draft_homework_array;
        this.draftOrSent = draftOrSent;
        this.attachmentOrHomework = attachmentOrHomework;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_saved_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes the filtered list, not the full one.
        final Map map = draft_homework_array_filtered.get(position);
        holder.ll_description.setVisibility(View.GONE);
        holder.ll_total_marks.setVisibility(View.GONE);
        // getActivity on BaseActivity is called with a key and returns the label text; the cast
        // throws if the context is not a BaseActivity.
        holder.tv_to.setText(((BaseActivity) context).getActivity("to"));
        holder.tv_name.setText((String) map.get("test_name"));
        if (draftOrSent.equalsIgnoreCase("draft")) {
            holder.tv_created_by_title.setText(((BaseActivity) context).getActivity("created_by") + " : ");
            // Drafts have no recipients, so the sent-to row is hidden; the else branch shows it
            // again for recycled holders.
            holder.ll_sent_to.setVisibility(View.GONE);
        } else {
            holder.tv_created_by_title.setText(((BaseActivity) context).getActivity("sent_by") + " : ");
            // Sent rows must carry a batch_array; a missing one throws NullPointerException in the
            // loop below.
            ArrayList<String> batch_array = (ArrayList<String>) map.get("batch_array");
            StringBuilder sb = new StringBuilder();
            // Joins the batch names with commas: ["A", "B", "C"] becomes "A, B, C", and an empty
            // array gives an empty string.
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0)
                    sb.append(batch_array.get(i));
                else
                    sb.append(", " + batch_array.get(i));
            }
            holder.tv_sent_to.setText(sb.toString());
            holder.ll_sent_to.setVisibility(View.VISIBLE);
        }
        // String concatenation turns a missing first or last name into the text "null".
        holder.tv_created_by.setText((String) map.get("first_name") + " " + (String) map.get("last_name"));
        String created_at = (String) map.get("created_at");
        if (created_at != null) {
            // created_at must be a numeric string passed to Utility.getDateCurrentTimeZone; a
            // non-numeric value throws NumberFormatException.
            holder.tv_date.setText(Utility.getDateCurrentTimeZone(Long.parseLong(created_at)));
        }

        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityAssignmentQuestions.class);
                // test_id is a Double in the map, so 12 is passed on as "12.0".
                intent.putExtra("test_id", String.valueOf((Double) map.get("test_id")));
                intent.putExtra("test_name", (String) map.get("test_name"));
                intent.putExtra("draftOrSent", draftOrSent);
                intent.putExtra("language_type", (String) map.get("language_type"));
                intent.putExtra("fromWhere", "adapterSavedDrafts");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return draft_homework_array_filtered.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_total_marks, ll_sent_to, ll_description, object_layout;
        TextView tv_name, tv_date, tv_created_by_title, tv_created_by, tv_to, tv_sent_to;

        ViewHolder(View itemView) {
            super(itemView);
            ll_total_marks = itemView.findViewById(R.id.ll_total_marks);
            ll_sent_to = itemView.findViewById(R.id.ll_sent_to);
            ll_description = itemView.findViewById(R.id.ll_description);
            object_layout = itemView.findViewById(R.id.object_layout);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_created_by_title = itemView.findViewById(R.id.tv_created_by_title);
            tv_created_by = itemView.findViewById(R.id.tv_created_by);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_sent_to = itemView.findViewById(R.id.tv_sent_to);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filteredList = new ArrayList<>();
                // Filtering starts from the full list each time, so a shorter query after a longer
                // one brings rows back.
                for (Map map : draft_homework_array) {
                    String test_name = (String) map.get("test_name");
                    // The match is a case-insensitive substring, and an empty query matches every
                    // row. A row with a null test_name throws NullPointerException.
                    if (test_name.toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(map);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                draft_homework_array_filtered = (ArrayList<Map>) filterResults.values;
                // The filtered list is replaced wholesale, so the whole list is redrawn rather
                // than individual rows.
                notifyDataSetChanged();
                // The count is reported only when the host is ActivityMyAssignments; other hosts
                // just see the list change.
                if (activity instanceof ActivityMyAssignments) {
                    ((ActivityMyAssignments) activity).setTotalNumberOfResults(draft_homework_array_filtered.size());
                }
            }
        };
    }
}
