/*
 * Shows batch chips in a RecyclerView and highlights the one at index `selected`. A tap moves the
 * highlight and, for the two analysis fragments, asks for data. Position 0 means the whole class,
 * and any other position means that batch's id and name. The fromWhere string picks which of the
 * stored fragment references is called, so the matching one must not be null.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** Batch chips ("All" first) of the analysis fragments; "All" asks for the whole class, a batch for that batch. */
public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ArrayList<Map> batch_array;
    String fromWhere;
    /**
     * Starts at 0, so the first chip, expected to be "All", is highlighted before any tap.
     */
    int selected = 0;
    private LayoutInflater inflater;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments,
                                   ArrayList<Map> batch_array, String fromWhere) {
        this.context = context;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
        this.batch_array = batch_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String) batch_array.get(position).get("batch_name"));
        // The selected chip gets the white background and every other chip gets null. Clearing it
        // matters because a recycled chip may still carry the highlight.
        holder.tv_class_name.setBackground(position == selected
                ? context.getResources().getDrawable(R.drawable.solid_text_view_background_white) : null);
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            tv_class_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or
            // before layout; returning avoids indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selected = position;
            // Rebinds every chip so the old highlight is cleared and the new one is drawn.
            notifyDataSetChanged();
            Map batch = batch_array.get(position);
            // String.valueOf turns whatever type the map holds into text: a Double 7 becomes
            // "7.0", and a missing id becomes "null".
            String batch_id = String.valueOf(batch.get("client_batch_id"));
            String batch_name = (String) batch.get("batch_name");
            // fromWhere is matched ignoring case; any other value only moves the highlight and
            // requests nothing.
            if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                // At position 0 the row's own id and name are ignored and the class-wide request
                // is made instead.
                if (position == 0) {
                    fragmentAnalysisTeacher.getForClass();
                } else {
                    fragmentAnalysisTeacher.getForBatch(batch_id, batch_name);
                }
            } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                if (position == 0) {
                    fragmentAnalysisAdmin.getForClass();
                } else {
                    fragmentAnalysisAdmin.getForBatch(batch_id, batch_name);
                }
            }
        }
    }
}
