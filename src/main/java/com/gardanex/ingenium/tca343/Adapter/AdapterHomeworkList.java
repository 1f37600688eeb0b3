/*
 * Lists either attachments or tests in a RecyclerView, and the type string passed to the
 * constructor picks the mode for every row. An attachment row opens ActivityShowAttachment with
 * the file's URL, name and type. A test row opens ActivityHomeWorkAttempt if the test is not yet
 * attempted, or ActivityShowHomework to view the result if it is. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK, because startActivity goes through the stored Context.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityHomeWorkAttempt;

import java.util.ArrayList;
import java.util.Map;

/** A student's homework, tests ("homework") or attachments ("attachment"); a row opens the attempt, the result or the file. */
public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.ViewHolder> {

    private Context mContext;
    private ArrayList<Map> list;
    private String type;

    public AdapterHomeworkList(Context context, ArrayList<Map> list, String type) {
        this.mContext = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_homework_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Map map = list.get(position);
        // The match ignores case, and every value other than "attachment" falls through to the
        // test branch. A null type throws NullPointerException here.
        if (type.equalsIgnoreCase("attachment")) {
            holder.tv_name.setText((String) map.get("attachment_name"));
            holder.tv_type.setText((String) map.get("file_type"));
            holder.tv_status.setText("Open");
            // The lambda captures this row's map, so the extras come from the row that was bound,
            // even after the holder is recycled.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ActivityShowAttachment.class);
                intent.putExtra("attachment_url", (String) map.get("attachment_url"));
                intent.putExtra("attachment_name", (String) map.get("attachment_name"));
                intent.putExtra("type", (String) map.get("file_type"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            });
            // Returning here keeps the test branch from overwriting the attachment row's texts and
            // click listener.
            return;
        }

        // test_id is stored in the map as a Double, so the extra carries its decimal form: 12
        // becomes "12.0". A missing id becomes the text "null", because String.valueOf(Object) is
        // used.
        final String test_id = String.valueOf((Double) map.get("test_id"));
        // The null check avoids an unboxing NullPointerException. Only exactly 1.0 counts as
        // attempted, so 0.0, 2.0 or a missing value all show "Attempt".
        final boolean attempted = map.get("is_attempt") != null && (Double) map.get("is_attempt") == 1.0;
        holder.tv_name.setText((String) map.get("test_name"));
        holder.tv_type.setText((String) map.get("test_type"));
        holder.tv_status.setText(attempted ? "View Analysis" : "Attempt");
        holder.itemView.setOnClickListener(v -> {
            Intent intent;
            if (attempted) {
                intent = new Intent(mContext, ActivityShowHomework.class);
                // The student's name and id are read from the "Mydata" preferences at tap time.
                // When a key is absent, its default is the key name itself.
                intent.putExtra("student_name", mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("username", "username"));
                intent.putExtra("student_id", mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_user_id", "client_user_id"));
                intent.putExtra("fromWhere", "student");
                intent.putExtra("test_name", (String) map.get("test_name"));
            } else {
                intent = new Intent(mContext, ActivityHomeWorkAttempt.class);
                intent.putExtra("fromWhere", "homework");
                intent.putExtra("test_type", (String) map.get("test_type"));
            }
            // Both destinations receive test_id and language_type, whichever branch built the
            // intent.
            intent.putExtra("test_id", test_id);
            intent.putExtra("language_type", (String) map.get("language_type"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_type, tv_status;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
