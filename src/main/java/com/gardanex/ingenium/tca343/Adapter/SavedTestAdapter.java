/*
 * Lists saved tests or attachments in a RecyclerView, lets the user toggle a selection on each
 * row, and narrows the rows with a text filter. Rows are drawn from draft_homework_array_filtered,
 * which starts as the same list as draft_homework_array and is replaced by each filter result.
 * selectedList is indexed by place in the full list, so a selection survives filtering. Each tap
 * flips the matching selectedList entry, recolors the row and hands the whole array and ivSave to
 * the SelectedTestListener, if one was set with setClickListener. The two mode strings pick the
 * fields shown: "homework" reads test_name and any other value reads attachment_name, while
 * "draft" hides the batch names.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.SelectedTestListener;

import java.util.ArrayList;
import java.util.Map;

public class SavedTestAdapter extends RecyclerView.Adapter<SavedTestAdapter.ViewHolder> implements Filterable {


    /**
     * Full, unfiltered list of rows; each Map is one test or attachment, and this list is the
     * reference for selectedList indices and for filtering.
     */
    private ArrayList<Map> draft_homework_array;
    /**
     * Rows currently shown; it is the same list as draft_homework_array until publishResults swaps
     * in a filter result.
     */
    private ArrayList<Map> draft_homework_array_filtered;
    private Context context;
    /**
     * Compared case-insensitively with "draft": a draft shows "created by" and no batch line,
     * while any other value shows "sent by" and the batch names.
     */
    private String draftOrSent;
    /**
     * Compared case-insensitively with "homework" to choose test rows over attachment rows, both
     * when binding and when filtering.
     */
    private String attachmentOrHomework;
    private LayoutInflater mInflater;
    private SelectedTestListener mClickListener;
    /**
     * One flag per entry of draft_homework_array, shared with the caller and changed in place; it
     * must be at least as long as the full list, or the lookup in onBindViewHolder throws.
     */
    private Boolean selectedList[];
    /**
     * Not touched here apart from being passed on to the listener on each tap.
     */
    private ImageButton ivSave;

    // data is passed into the constructor
    public SavedTestAdapter(Context context, ArrayList<Map> draft_homework_array, String draftOrSent, String
            attachmentOrHomework, Boolean[] selectedList, ImageButton ivSave) {
        this.context = context;
        this.draft_homework_array_filtered = draft_homework_array;
        this.draftOrSent = draftOrSent;
        this.draft_homework_array = draft_homework_array;
        this.attachmentOrHomework = attachmentOrHomework;
        this.selectedList = selectedList;
        this.ivSave = ivSave;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_saved_test, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows are recycled, so every section's visibility is set again on each bind; the sent-to
        // row is hidden again below for drafts.
        holder.ll_description.setVisibility(View.GONE);
        holder.ll_sent_to.setVisibility(View.VISIBLE);
        holder.ll_total_marks.setVisibility(View.GONE);
        // the selection is kept by the test's place in the whole list, not in the filtered one
        final int index = draft_homework_array.indexOf(draft_homework_array_filtered.get(position));

        // indexOf matches by Map equality, so if two entries are equal, both rows read and write
        // the first one's flag. Example: the full list [A, B, C] filtered to [C] gives position 0
        // and index 2.
        if (selectedList[index])
            holder.cv_feature.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .blue_small_round_border));
        else
            holder.cv_feature.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .object_admission_background));

        // The context must be a BaseActivity or the cast throws; the three labels are looked up
        // from it by key.
        holder.tv_to.setText(((BaseActivity) context).getActivity("to"));
        holder.tv_description_title.setText(((BaseActivity) context).getActivity("description"));
        holder.tv_total_marks.setText(((BaseActivity) context).getActivity("total_marks"));
        if (attachmentOrHomework.equalsIgnoreCase("homework")) {
            String test_name = (String) draft_homework_array_filtered.get(position).get("test_name");
            holder.tv_name.setText(test_name);

            if (draftOrSent.equalsIgnoreCase("draft"))
                holder.tv_created_by_title.setText(((BaseActivity) context).getActivity("created_by") + " : ");
            else
                holder.tv_created_by_title.setText(((BaseActivity) context).getActivity("sent_by") + " : ");
            // Joins first_name and last_name with one space; a missing part appears as "null"
            // through string concatenation.
            holder.tv_created_by.setText((String) draft_homework_array_filtered.get(position).get("first_name") + " "
                    + (String) draft_homework_array_filtered.get(position).get("last_name"));
        }
        else {
            holder.tv_created_by_title.setText(((BaseActivity) context).getActivity("sent_by") + " : ");
            holder.tv_created_by.setText((String) draft_homework_array_filtered.get(position).get("first_name") + " "
                    + (String) draft_homework_array_filtered.get(position).get("last_name"));

            Map map = draft_homework_array_filtered.get(position);
            // attachment_id is read as a Double, so String.valueOf turns 12 into "12.0".
            Double temp_attachment_id = (Double) map.get("attachment_id");
            final String deleted_attachment_id = String.valueOf(temp_attachment_id);
            String attachment_name = (String) map.get("attachment_name");
            holder.tv_name.setText(attachment_name);

            // Returning true consumes the long press, so it does not also fire the click listener
            // set below.
            holder.object_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }


        holder.tv_name.setTag(position);

        if (!draftOrSent.equalsIgnoreCase("draft")) {
            // batch_array must be present for sent items; its names are joined with ", ", so ["A",
            // "B", "C"] becomes "A, B, C" and an empty list leaves the text blank.
            ArrayList<String> batch_array = (ArrayList<String>) draft_homework_array_filtered.get(position).get("batch_array");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0)
                    sb.append(batch_array.get(i));
                else
                    sb.append(", " + batch_array.get(i));
            }
            holder.tv_sent_to.setText(sb.toString());
        } else {
            holder.ll_sent_to.setVisibility(View.GONE);
        }

        // created_at is optional; when present it must be a whole-number string, because
        // Long.parseLong throws on anything else. It is then formatted by
        // Utility.getDateCurrentTimeZone.
        String created_at = (String) draft_homework_array_filtered.get(position).get("created_at");
        if (created_at != null) {
            long sent_at = Long.parseLong(created_at);
            holder.tv_date.setText(Utility.getDateCurrentTimeZone(sent_at));
        }

        // The listener captures position and index from this bind, so a tap acts on the row as it
        // was when last bound.
        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // test_id is read as a Double, so an id of 7 reaches the listener as "7.0".
                final Double temp_test_id = (Double) draft_homework_array_filtered.get(position).get("test_id");

                // The flag is flipped and the row recolored to match before the listener runs, so
                // the listener sees the updated array.
                if (selectedList[index]){
                    selectedList[index] = false;
                    holder.cv_feature.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                            .object_admission_background));
                }else{
                    selectedList[index] = true;
                    holder.cv_feature.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                            .blue_small_round_border));
                }

                // The listener is optional; without one, a tap only changes selectedList and the
                // row's look.
                if (mClickListener != null) {
                    mClickListener.onTestItemClick(position, String.valueOf(temp_test_id), selectedList, ivSave);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return draft_homework_array_filtered.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_details, ll_total_marks, ll_sent_to, ll_description;
        TextView tv_name, tv_date, tv_created_by_title, tv_created_by, tv_total_marks, tv_maximum_marks, tv_to, tv_sent_to,
                tv_description_title, tv_description;
        LinearLayout object_layout;
        RelativeLayout cv_feature;


        ViewHolder(View itemView) {
            super(itemView);
            ll_details = itemView.findViewById(R.id.ll_details);
            ll_total_marks = itemView.findViewById(R.id.ll_total_marks);
            ll_sent_to = itemView.findViewById(R.id.ll_sent_to);
            ll_description = itemView.findViewById(R.id.ll_description);

            cv_feature = itemView.findViewById(R.id.cv_feature);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);

            tv_created_by_title = itemView.findViewById(R.id.tv_created_by_title);
            tv_created_by = itemView.findViewById(R.id.tv_created_by);
            tv_total_marks = itemView.findViewById(R.id.tv_total_marks);
            tv_maximum_marks = itemView.findViewById(R.id.tv_maximum_marks);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_sent_to = itemView.findViewById(R.id.tv_sent_to);
            tv_description_title = itemView.findViewById(R.id.tv_description_title);
            tv_description = itemView.findViewById(R.id.tv_description);
            object_layout = itemView.findViewById(R.id.object_layout);
        }

    }

    // allows clicks events to be caught
    public void setClickListener(SelectedTestListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; Android runs performFiltering off the main thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filtered;
                // An empty query gives back the full list itself, so no copy is made.
                if (charString.isEmpty()) {
                    filtered = draft_homework_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on the mode's name field: "alg" keeps
                    // "Algebra 1" and "Linear algebra". A null name throws here, so every entry
                    // must carry one.
                    for (Map map : draft_homework_array) {
                        if (attachmentOrHomework.equalsIgnoreCase("homework")) {
                            String test_name = (String) map.get("test_name");
                            if (test_name.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(map);
                            }
                        } else {
                            String attachment_name = (String) map.get("attachment_name");
                            if (attachment_name.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(map);
                            }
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
                // Only the shown list is replaced; draft_homework_array and selectedList stay as
                // they are, which keeps the index lookups in onBindViewHolder valid.
                draft_homework_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
