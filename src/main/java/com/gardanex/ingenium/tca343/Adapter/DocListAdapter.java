/*
 * Lists document categories, and each row shows the category name, its file count and an icon
 * loaded by Picasso. Tapping a row passes the row position and that entry's category id to the
 * listener set by setClickListener.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.doclist.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DocListAdapter extends RecyclerView.Adapter<DocListAdapter.ViewHolder> {

    private List<Result> result;
    private Context mContext;
    private ItemClickViewPositionListener mClickListener;

    public DocListAdapter(Context context, List<Result> mReport) {
        mContext = context;
        result = mReport;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView ivDocIcon;
        AppCompatTextView tvName, tvDownloadSize;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                ivDocIcon = itemView.findViewById(R.id.ivDocIcon);
                tvName = itemView.findViewById(R.id.tvName);
                tvDownloadSize = itemView.findViewById(R.id.tvDownloadSize);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is both the reported position and the index into the list, so the
            // tapped row's own entry supplies the category id. Taps made before a listener is set
            // are ignored.
            if (mClickListener != null)
                mClickListener.onItemClick(getLayoutPosition(), result.get(getLayoutPosition()).getCategoryId());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_doc_list, parent, false);

        return new ViewHolder(view);
    }


    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        mClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tvName.setText(result.get(position).getCategory());
        // The count is joined with a fixed suffix, so 3 becomes "3 Files".
        viewHolder.tvDownloadSize.setText(result.get(position).getNoOfFiles() + " Files");
        try {
            // Only a non-null, non-empty icon URL is loaded, and profile_male is shown while
            // loading and on error. With a null or empty URL the image view is not set here.
            if (result.get(position).getCategoryIcon() != null && !result.get(position).getCategoryIcon().equalsIgnoreCase("")) {

                Picasso.get().load(result.get(position).getCategoryIcon())
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(viewHolder.ivDocIcon);
            }

        } catch (Exception e) {
            // Exceptions from the load request are logged rather than thrown, so binding carries
            // on.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // One row per entry. Because the list is held by reference, the caller's changes show only
        // after the adapter is notified.
        return result.size();
    }

}
