/*
 * Shows class chips in a RecyclerView and highlights the tapped one. On a tap, the class's id is
 * looked up in classes_with_batch, and the fragment is given the index of that entry so it can
 * show the class's batches. The two public constructors fix which analysis fragment is the host,
 * and both run the private one for the shared fields. fromWhere must name that same fragment, or
 * taps only move the highlight.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** Class chips of the analysis fragments; a tap selects the class and asks the fragment for its batches. */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    Context context;
    /**
     * The two lists run in parallel: class_ids.get(i) is the id of the class shown as
     * class_names.get(i), and the row count comes from class_names.
     */
    ArrayList<String> class_names, class_ids;
    ArrayList<Map> classes_with_batch;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    String fromWhere;
    int selected = 0;
    private LayoutInflater inflater;

    /**
     * Stores only the teacher fragment, so the admin reference stays null; fromWhere must then be
     * "fragmentAnalysisTeacher".
     */
    public AdapterSortingClassList(Context context, ArrayList<String> class_names, ArrayList<String> class_ids, ArrayList<Map> classes_with_batch, FragmentAnalysisTeacher fragmentAnalysisTeacher, String fromWhere) {
        this(context, class_names, class_ids, classes_with_batch, fromWhere);
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
    }

    /**
     * Stores only the admin fragment, so the teacher reference stays null; fromWhere must then be
     * "fragmentAnalysisAdmin".
     */
    public AdapterSortingClassList(Context context, ArrayList<String> class_names, ArrayList<String> class_ids, ArrayList<Map> classes_with_batch, FragmentAnalysisAdmin fragmentAnalysisAdmin, String fromWhere) {
        this(context, class_names, class_ids, classes_with_batch, fromWhere);
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
    }

    private AdapterSortingClassList(Context context, ArrayList<String> class_names, ArrayList<String> class_ids, ArrayList<Map> classes_with_batch, String fromWhere) {
        this.context = context;
        this.class_names = class_names;
        this.class_ids = class_ids;
        this.classes_with_batch = classes_with_batch;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        holder.tv_class_name.setText(class_names.get(position));
        // Only the selected chip keeps the white background; the others are reset because holders
        // are recycled.
        holder.tv_class_name.setBackground(position == selected
                ? context.getResources().getDrawable(R.drawable.solid_text_view_background_white) : null);
    }

    @Override
    public int getItemCount() {
        return class_names.size();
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
            // Skips taps on a row that has no adapter position, such as one being removed.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selected = position;
            notifyDataSetChanged();
            // index of this class in the list of classes with their batches
            int index = 0;
            // The ids are compared as text, so they must be written alike: a class_id held as
            // Double 3.0 gives "3.0", which does not equal "3". With no match, index stays 0 and
            // the first class's batches are shown.
            for (int i = 0; i < classes_with_batch.size(); i++) {
                if (String.valueOf(classes_with_batch.get(i).get("class_id")).equals(class_ids.get(position))) {
                    index = i;
                    break;
                }
            }
            if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                fragmentAnalysisTeacher.setBatches(index);
            } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                fragmentAnalysisAdmin.setBatches(index);
            }
        }
    }
}
