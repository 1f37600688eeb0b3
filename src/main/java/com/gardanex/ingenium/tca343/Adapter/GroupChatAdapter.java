/*
 * Renders group chat messages in rows that each hold a right panel for the current user and a left
 * panel for everyone else, showing one panel per message by toggling visibility. The sender test
 * compares the message's client user id, as text, with the id given to the constructor after ".0"
 * is removed. Left messages of type "message" show plain text. Other types show a title and
 * description and, when attachments exist, a like count, the latest comment and a nested,
 * non-scrolling attachment list. getItemCount swaps a null list for an empty one, so a null list
 * gives zero rows.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.conversation.MessageArray;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.ChatAppMsgViewHolder> {

    private List<MessageArray> msgList;
    private Context mContext;
    /**
     * Kept as text; each bind compares it after removing ".0", so "42.0" matches a sender id of
     * 42.
     */
    private String clientUserId = "";

    public GroupChatAdapter(Context context, List<MessageArray> msgList,String client_user_id) {
        mContext = context;
        this.msgList = msgList;
        clientUserId = client_user_id;
    }

    @Override
    public void onBindViewHolder(ChatAppMsgViewHolder holder, int position) {
        MessageArray message = msgList.get(position);

        // Messages from the current user go on the right panel, all others on the left.
        if (String.valueOf(message.getClientUserClientUserId()).equalsIgnoreCase(clientUserId.replace(".0",""))) {
            holder.rightMsgLayout.setVisibility(View.VISIBLE);

            if (message.getText() != null) {
                holder.rightMsgTextView.setText(message.getText());
            }

            // getSentBy must be non-null; a missing last name shows the first name alone.
            if (message.getSentBy().getLastName() != null) {
                holder.tvRightName.setText(message.getSentBy().getFirstName() + " "
                        + message.getSentBy().getLastName());
            } else {
                holder.tvRightName.setText(message.getSentBy().getFirstName());
            }



            // The sent time must be a numeric string; Long.parseLong throws NumberFormatException
            // otherwise, and nothing here catches it.
            holder.tvRightDateTime.setText(Utility.getDateCurrentTimeZone(Long.parseLong(message.getSentTime())));


            // The try covers only the picture; a failure is logged and the rest of the row is
            // still bound.
            try {
                if (message.getSentBy().getDisplayPicture() != null
                        && !message.getSentBy().getDisplayPicture().equalsIgnoreCase("")) {
                    Picasso.get()
                            .load(message.getSentBy().getDisplayPicture())
                            .placeholder(R.drawable.profile_male)
                            .error(R.drawable.profile_male)
                            .into(holder.civRightProfile);
                } else {
                    // An explicit default picture keeps a recycled view from showing another
                    // sender's photo.
                    holder.civRightProfile.setImageResource(R.drawable.profile_male);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both panels are set on every bind because holders are recycled and may last have
            // shown the other side.
            holder.leftMsgLayout.setVisibility(View.GONE);
        } else {
            holder.leftMsgLayout.setVisibility(View.VISIBLE);

            if (message.getSentBy().getLastName() != null) {
                holder.tvLeftName.setText(message.getSentBy().getFirstName() + " "
                        + message.getSentBy().getLastName());
            } else {
                holder.tvLeftName.setText(message.getSentBy().getFirstName());
            }

            holder.tvLeftDateTime.setText(Utility.getDateCurrentTimeZone(Long.parseLong(message.getSentTime())));

            try {
                if (message.getSentBy().getDisplayPicture() != null
                        && !message.getSentBy().getDisplayPicture().equalsIgnoreCase("")) {
                    Picasso.get()
                            .load(message.getSentBy().getDisplayPicture())
                            .placeholder(R.drawable.profile_male)
                            .error(R.drawable.profile_male)
                            .into(holder.civProfile);
                } else {
                    holder.civProfile.setImageResource(R.drawable.profile_male);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getType must be non-null; it is compared ignoring case.
            if (message.getType().equalsIgnoreCase("message")) {
                holder.leftMsgTextView.setVisibility(View.VISIBLE);
                if (message.getText() != null) {
                    holder.leftMsgTextView.setText(message.getText());
                } else {
                    // Clears text a recycled view may still hold from an earlier message.
                    holder.leftMsgTextView.setText("");
                }
            } else {
                holder.leftMsgTextView.setVisibility(View.GONE);

                if (message.getTitle() != null) {
                    holder.tvLeftTitle.setText(message.getTitle());
                    holder.tvLeftTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLeftTitle.setVisibility(View.GONE);
                }

                if (message.getText() != null) {
                    holder.tvLeftTitleDesc.setText(message.getText());
                } else {
                    holder.tvLeftTitleDesc.setText("");
                }

                // The attachment list and the like and comment block appear only when the message
                // has at least one attachment.
                if (message.getAttachmentsArray().size() > 0) {
                    holder.rvAttachmentLeft.setVisibility(View.VISIBLE);

                    holder.rlComment.setVisibility(View.VISIBLE);

                    if (message.getReactions().size() > 0) {
                        // The count starts at "0", and the first reaction with id 1 replaces it;
                        // for reactions (2, 5) and (1, 3) it shows "3", and break ignores any
                        // later id-1 entry.
                        holder.tvLikeCount.setText("0");
                        for (int i = 0; i < message.getReactions().size(); i++) {
                            if (message.getReactions().get(i).getReactionId() == 1) {
                                holder.tvLikeCount.setText(message.getReactions().get(i).getNoOfReactions() + "");
                                break;
                            }
                        }
                    } else {
                        holder.tvLikeCount.setText("0");
                    }

                    // The latest-comment area shows only when a comment count is present.
                    if (message.getCommentsInfo().getCount() != null) {
                        holder.tvCommentCount.setText(message.getCommentsInfo().getCount() + "");
                        holder.rlCommentLayout.setVisibility(View.VISIBLE);
                        holder.tvRecentCommentDesc.setText(message.getCommentsInfo().getComment());
                    } else {
                        holder.rlCommentLayout.setVisibility(View.GONE);
                    }

                    // Both scroll directions are off, so the nested list lays out all its items
                    // inside the row and scrolling is left to the outer chat list.
                    holder.rvAttachmentLeft.setLayoutManager(new LinearLayoutManager(mContext) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });
                    // A new adapter is built on each bind from this message's attachments.
                    AttachmentAdapter attachmentAdapter = new AttachmentAdapter(mContext, message.getAttachmentsArray());
                    holder.rvAttachmentLeft.setAdapter(attachmentAdapter);
                } else {
                    holder.rvAttachmentLeft.setVisibility(View.GONE);
                    holder.rlComment.setVisibility(View.GONE);
                }
            }

            // Hides the right panel for messages from other users.
            holder.rightMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ChatAppMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false);
        return new ChatAppMsgViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Replacing null with an empty list makes the count zero and lets later reads of msgList
        // see a list.
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        return msgList.size();
    }

    /**
     * Static because it holds only view references and needs no adapter state.
     */
    static class ChatAppMsgViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civProfile, civRightProfile;
        RelativeLayout rlComment;
        AppCompatTextView tvLeftTitle, tvLeftTitleDesc;
        AppCompatImageView ivLeftImg;
        AppCompatTextView tvLeftName, tvLeftDateTime;
        AppCompatTextView tvRightName, tvRightDateTime;
        RecyclerView rvAttachmentLeft;
        RelativeLayout leftMsgLayout, rlCommentLayout;
        RelativeLayout rightMsgLayout;
        AppCompatTextView leftMsgTextView;
        AppCompatTextView rightMsgTextView;
        AppCompatTextView tvLikeCount;
        AppCompatTextView tvCommentCount;
        AppCompatTextView tvRecentCommentDesc, tvRecentCommentUser;
        CircleImageView civCommentProfile;
        AppCompatImageView ivShare;
        LinearLayout llAttachment;

        ChatAppMsgViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                rvAttachmentLeft = itemView.findViewById(R.id.rvAttachmentLeft);
                tvRecentCommentDesc = itemView.findViewById(R.id.tvRecentCommentDesc);
                tvRecentCommentUser = itemView.findViewById(R.id.tvRecentCommentUser);
                civCommentProfile = itemView.findViewById(R.id.civCommentProfile);
                rlCommentLayout = itemView.findViewById(R.id.rlCommentLayout);
                ivShare = itemView.findViewById(R.id.ivShare);
                tvCommentCount = itemView.findViewById(R.id.tvCommentCount);
                tvLikeCount = itemView.findViewById(R.id.tvLikeCount);
                rlComment = itemView.findViewById(R.id.rlComment);
                ivLeftImg = itemView.findViewById(R.id.ivLeftImg);
                tvLeftTitleDesc = itemView.findViewById(R.id.tvLeftTitleDesc);
                tvLeftTitle = itemView.findViewById(R.id.tvLeftTitle);
                llAttachment = itemView.findViewById(R.id.llAttachment);
                // The two panel layouts and their text views use ids that differ from the field
                // names.
                leftMsgLayout = itemView.findViewById(R.id.chat_left_msg_layout);
                rightMsgLayout = itemView.findViewById(R.id.chat_right_msg_layout);
                leftMsgTextView = itemView.findViewById(R.id.chat_left_msg_text_view);
                rightMsgTextView = itemView.findViewById(R.id.chat_right_msg_text_view);
                civProfile = itemView.findViewById(R.id.civProfile);
                civRightProfile = itemView.findViewById(R.id.civRightProfile);
                tvLeftDateTime = itemView.findViewById(R.id.tvLeftDateTime);
                tvLeftName = itemView.findViewById(R.id.tvLeftName);
                tvRightDateTime = itemView.findViewById(R.id.tvRightDateTime);
                tvRightName = itemView.findViewById(R.id.tvRightName);
            }
        }
    }
}
