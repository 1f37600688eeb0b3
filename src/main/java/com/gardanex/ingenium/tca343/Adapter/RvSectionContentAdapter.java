/*
 * Shows a plain numbered list of content results, with each row giving the item name and file
 * type. A tap on a row is forwarded to an optional ContentItemSelection listener along with the
 * tapped index, link and file type. The listener is set after construction through
 * setClickListener, and until it is set taps do nothing.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ContentItemSelection;

import java.util.ArrayList;

public class RvSectionContentAdapter extends RecyclerView.Adapter<RvSectionContentAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Result> contentList;

    // data is passed into the constructor
    public RvSectionContentAdapter(Context context, ArrayList<Result> contentList) {
        this.mContext = context;
        this.contentList = contentList;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_student_section_content, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.clearViews();
        // The number and name are joined without a space, so position 0 with the name "Intro"
        // shows "1.Intro".
        holder.tvContentTitle.setText(position + 1 + "." + contentList.get(position).getName());
        holder.tvContentType.setText(contentList.get(position).getFileType());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return contentList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvContentTitle, tvContentType;

        ViewHolder(View itemView) {
            super(itemView);
            tvContentTitle = itemView.findViewById(R.id.tvContentTitle);
            tvContentType = itemView.findViewById(R.id.tvContentType);
            itemView.setOnClickListener(this);
        }

        /**
         * Nothing needs resetting here because onBindViewHolder overwrites both text views on
         * every bind.
         */
        public void clearViews() {

        }

        @Override
        public void onClick(View view) {
            // The index is read with getAdapterPosition at click time, so it reflects where the
            // row sits in the list now rather than where it was first bound.
            if (mClickListener != null) {
                mClickListener.onContentItemClick(getAdapterPosition(),
                        contentList.get(getAdapterPosition()).getFileLink(),
                        contentList.get(getAdapterPosition()).getFileType()
                );
            }
        }
    }

    /**
     * This stays null until setClickListener is called, and the null check in onClick relies on
     * that.
     */
    private ContentItemSelection mClickListener;

    // allows clicks events to be caught
    public void setClickListener(ContentItemSelection itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
