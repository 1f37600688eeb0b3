/*
 * Lists the papers of one paper type in a RecyclerView. Each row shows the paper name and,
 * optionally, the same class label on every row. Tapping a row opens ActivityShowAttachment with
 * the paper's link, name and file type. The class label depends only on the constructor arguments,
 * not on each map.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** The papers of one students-corner paper type; a row opens the paper. */
public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.ViewHolder> {

    private Context mContext;
    private ArrayList<Map> list;
    /**
     * hasClass is a text flag compared against "true", and class_name is shown after the word
     * "Class" on every row.
     */
    private String paper_type_id, hasClass, class_name;

    public AdapterSamplePapers(Context context, ArrayList<Map> list, String paper_type_id, String hasClass, String class_name) {
        this.mContext = context;
        this.list = list;
        this.paper_type_id = paper_type_id;
        this.hasClass = hasClass;
        this.class_name = class_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sample_paper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Map map = list.get(position);
        holder.tv_paper_name.setText((String) map.get("paper_name"));
        // Only "true", in any case, shows the label, so "True" works but "yes" or "1" hides it. A
        // null hasClass throws NullPointerException.
        if (hasClass.equalsIgnoreCase("true")) {
            holder.tv_class.setVisibility(View.VISIBLE);
            holder.tv_class.setText("Class " + class_name);
        } else {
            // The label is explicitly hidden here because a recycled holder may still have it
            // visible from an earlier bind.
            holder.tv_class.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ActivityShowAttachment.class);
            // paper_link is passed under the attachment_url key, the same extras
            // ActivityShowAttachment gets from attachment rows elsewhere.
            intent.putExtra("attachment_url", (String) map.get("paper_link"));
            intent.putExtra("attachment_name", (String) map.get("paper_name"));
            intent.putExtra("type", (String) map.get("file_type"));
            // startActivity is called on the stored Context, which may not be an Activity, so the
            // new-task flag is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_paper_name, tv_class;

        ViewHolder(View itemView) {
            super(itemView);
            tv_paper_name = itemView.findViewById(R.id.tv_paper_name);
            tv_class = itemView.findViewById(R.id.tv_class);
        }
    }
}
