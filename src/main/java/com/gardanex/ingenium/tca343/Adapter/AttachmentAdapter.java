/*
 * Shows one row per chat-message attachment in a RecyclerView. Rows are labelled only by their
 * order, and the AttachmentsArray contents are not read here.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.conversation.AttachmentsArray;
import com.gardanex.ingenium.tca343.R;

import java.util.List;

/** The attachments of a chat message, one row each. */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    private Context mContext;
    private List<AttachmentsArray> attachments;

    public AttachmentAdapter(Context context, List<AttachmentsArray> attachments) {
        mContext = context;
        this.attachments = attachments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Labels count from one: position 0 shows "Attachment 1" and position 2 shows "Attachment
        // 3".
        holder.tvAttachment.setText("Attachment " + (position + 1));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return attachments == null ? 0 : attachments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvAttachment;

        ViewHolder(View itemView) {
            super(itemView);
            tvAttachment = itemView.findViewById(R.id.tvAttachment);
        }
    }
}
