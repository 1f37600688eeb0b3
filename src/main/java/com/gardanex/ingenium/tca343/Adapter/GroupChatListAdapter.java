/*
 * Renders a group conversation as a RecyclerView list in which each MessageArray becomes a chat
 * row, plus an optional loading row at the end while more messages are fetched. Rows whose sender
 * id matches the client user id are drawn on the right side. All others are drawn on the left,
 * where items not typed "message" appear as attachment cards with a like count, a comment count,
 * the latest comment and a nested attachment list. Callers page by calling addLoading, then
 * removeLoading, then addItems. isLoaderVisible and the shared item list must stay in step,
 * because getItemViewType treats the last item as the loader while the flag is set.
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

import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Helper.BaseViewHolder;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.conversation.MessageArray;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupChatListAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: the
     * loading row uses 0 and normal rows use 1.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * Set by addLoading and cleared by removeLoading; while it is true, the last list entry is a
     * placeholder and is bound as a loading row.
     */
    private boolean isLoaderVisible = false;
    /**
     * Holds the same list object the caller passed in, so addItems, addLoading, removeLoading and
     * clear also change the caller's list.
     */
    private List<MessageArray> mPostItems;
    private Context mContext;
    /**
     * Id of the signed-in client user, compared with each message's sender id in ViewHolder.onBind
     * to choose the right or left layout.
     */
    private String clientUserId = "";


    public GroupChatListAdapter(Context context, List<MessageArray> postItems, String client_user_id) {
        mContext = context;
        mPostItems = postItems;
        clientUserId = client_user_id;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // getItemViewType only yields these two codes, so this adapter never reaches the default
        // branch.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is delegated to the holder: ViewHolder fills a chat row, while ProgressHolder
        // has no per-position data.
        holder.onBind(position);

    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // Example: with 10 entries and the loader flag set, position 9 is the placeholder
            // added by addLoading and gets VIEW_TYPE_LOADING, while positions 0 to 8 stay normal.
            return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the mutating methods below call the list directly and need
        // it non-null.
        return mPostItems == null ? 0 : mPostItems.size();
    }

    public void addItems(List<MessageArray> postItems) {
        // Appends the page and redraws every row; call removeLoading first, otherwise the
        // placeholder stays in the middle of the list.
        mPostItems.addAll(postItems);
        notifyDataSetChanged();

    }



    public void addLoading() {
        isLoaderVisible = true;
        // An empty MessageArray fills the loading slot so that the list size covers the extra row.
        mPostItems.add(new MessageArray());

        notifyItemInserted(mPostItems.size() - 1);

    }

    public void removeLoading() {
        isLoaderVisible = false;
        // Assumes the placeholder from addLoading is still the last entry; whatever sits last is
        // removed.
        int position = mPostItems.size() - 1;
        MessageArray item = getItem(position);
        if (item != null) {
            mPostItems.remove(position);

            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mPostItems.clear();
        notifyDataSetChanged();
    }

    MessageArray getItem(int position) {
        return mPostItems.get(position);
    }

    /**
     * Holder for the loading row; it carries no per-position data, so it uses the inherited onBind
     * as is and its clear does nothing.
     */
    public class ProgressHolder extends BaseViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {

        }
    }


    /**
     * Holder for one chat row; the inflated layout contains both the left and right variants, and
     * onBind shows one and hides the other.
     */
    public class ViewHolder extends BaseViewHolder {

        RelativeLayout leftMsgLayout, rightMsgLayout;

        AppCompatTextView leftMsgTextView, rightMsgTextView;

        CircleImageView civProfile;

        CircleImageView civRightProfile;

        AppCompatTextView tvLeftDateTime;
        AppCompatTextView tvLeftName;
        AppCompatTextView tvLeftTitleDesc;
        AppCompatTextView tvLeftTitle;
        AppCompatTextView tvRightDateTime;
        AppCompatTextView tvRightName;

        AppCompatImageView ivLeftImg;

        RecyclerView rvAttachmentLeft;

        AppCompatTextView tvRecentCommentDesc;
        AppCompatTextView tvRecentCommentUser;


        AppCompatImageView ivShare;


        AppCompatTextView tvCommentCount;
        AppCompatTextView tvLikeCount;

        RelativeLayout rlCommentLayout;
        RelativeLayout rlComment;


        LinearLayout llAttachment;


        CircleImageView civCommentProfile;


        ViewHolder(View itemView) {
            super(itemView);
            //Multi Attachment
            rvAttachmentLeft = itemView.findViewById(R.id.rvAttachmentLeft);

            tvRecentCommentDesc = itemView.findViewById(R.id.tvRecentCommentDesc);
            tvRecentCommentUser = itemView.findViewById(R.id.tvRecentCommentUser);
            civCommentProfile = itemView.findViewById(R.id.civCommentProfile);

            rlCommentLayout = itemView.findViewById(R.id.rlCommentLayout);
            ivShare = itemView.findViewById(R.id.ivShare);


            tvCommentCount = itemView.findViewById(R.id.tvCommentCount);
            tvLikeCount = itemView.findViewById(R.id.tvLikeCount);

            rlComment = itemView.findViewById(R.id.rlComment);


            //Single Attachment

            ivLeftImg = itemView.findViewById(R.id.ivLeftImg);
            tvLeftTitleDesc = itemView.findViewById(R.id.tvLeftTitleDesc);
            tvLeftTitle = itemView.findViewById(R.id.tvLeftTitle);

            llAttachment = itemView.findViewById(R.id.llAttachment);



            //Left and right message views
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

        @Override
        public void onBind(int position) {
            super.onBind(position);
            MessageArray item = mPostItems.get(position);

            // Strips every ".0" from the stored client id before the case-insensitive match, so an
            // id held as "42.0" becomes "42" and equals a sender id whose String.valueOf is "42".
            if (String.valueOf(item.getClientUserClientUserId()).equalsIgnoreCase(clientUserId.replace(".0", ""))) {
                rightMsgLayout.setVisibility(View.VISIBLE);

                if (item.getText() != null) {
                    rightMsgTextView.setText(item.getText());
                }

                if (item.getSentBy().getLastName() != null) {
                    tvRightName.setText(item.getSentBy().getFirstName() + " " + item.getSentBy().getLastName());
                } else {
                    tvRightName.setText(item.getSentBy().getFirstName());
                }
                // The sent time is a numeric string; it is parsed to a long and formatted by
                // Utility.getDateCurrentTimeZone. A non-numeric value throws NumberFormatException
                // here, outside any try block.
                tvRightDateTime.setText(Utility.getDateCurrentTimeZone(Long.parseLong(item.getSentTime())));
                try {
                    // Picasso loads the sender's picture and shows the default profile image while
                    // loading and on error; a null or empty URL sets the default image directly.
                    // Any exception in this block is printed and the bind continues.
                    if (item.getSentBy().getDisplayPicture() != null && !item.getSentBy().getDisplayPicture().equalsIgnoreCase("")) {
                        Picasso.get().load(item.getSentBy().getDisplayPicture())
                                .placeholder(R.drawable.profile_male).error(R.drawable.profile_male)
                                .into(civRightProfile);
                    } else {
                        civRightProfile.setImageResource(R.drawable.profile_male);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both layouts are set on every bind because holders are recycled; a view last
                // used for the other side would otherwise keep its old visibility.
                leftMsgLayout.setVisibility(View.GONE);

            } else {
                leftMsgLayout.setVisibility(View.VISIBLE);
                try {
                    // Any exception while reading the sender's name is caught and printed, so the
                    // row still binds with whatever name text the view held before.
                    if (item.getSentBy() != null && item.getSentBy().getLastName() != null) {
                        tvLeftName.setText(item.getSentBy().getFirstName() + " " + item.getSentBy().getLastName());
                    } else {
                        tvLeftName.setText(item.getSentBy().getFirstName());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null sent time clears the date text on the left side.
                if (item.getSentTime() != null) {
                    tvLeftDateTime.setText(Utility.getDateCurrentTimeZone(Long.parseLong(item.getSentTime())));
                } else {
                    tvLeftDateTime.setText("");
                }

                try {
                    if (item.getSentBy().getDisplayPicture() != null && !item.getSentBy().getDisplayPicture().equalsIgnoreCase("")) {
                        Picasso.get().load(item.getSentBy().getDisplayPicture())
                                .placeholder(R.drawable.profile_male).error(R.drawable.profile_male)
                                .into(civProfile);
                    } else {
                        civProfile.setImageResource(R.drawable.profile_male);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only items typed "message" (case-insensitive) show as plain text. Every other
                // type, including null, is shown as an attachment card with a title, a description
                // and counts.
                if (item.getType() != null && item.getType().equalsIgnoreCase("message")) {
                    leftMsgTextView.setVisibility(View.VISIBLE);
                    tvLeftDateTime.setVisibility(View.VISIBLE);
                    llAttachment.setVisibility(View.GONE);


                    if (item.getText() != null) {
                        leftMsgTextView.setText(item.getText());
                    } else {
                        leftMsgTextView.setText("");
                    }
                } else {
                    tvLeftDateTime.setVisibility(View.GONE);
                    llAttachment.setVisibility(View.VISIBLE);
                    leftMsgTextView.setVisibility(View.GONE);

                    if(item.getTitle()!=null){
                        tvLeftTitle.setText(item.getTitle());
                        tvLeftTitle.setVisibility(View.VISIBLE);
                    }else{
                        tvLeftTitle.setVisibility(View.GONE);
                    }
                    if(item.getText()!=null){
                        tvLeftTitleDesc.setText(item.getText());
                    }else{
                        tvLeftTitleDesc.setText("");
                    }

                    // Counts, the latest comment and the nested list are filled only when the item
                    // has attachments. With none, the nested list and the comment bar are hidden.
                    if (item.getAttachmentsArray().size() > 0) {
                        rlComment.setVisibility(View.VISIBLE);
                        rvAttachmentLeft.setVisibility(View.VISIBLE);

                        // The like count is the count of the first reaction whose id is 1, or 0 if
                        // there is none. Example: reactions [(id 2, 5), (id 1, 3)] show "3", and
                        // [(id 2, 5)] shows "0".
                        if (item.getReactions().size() > 0) {
                            tvLikeCount.setText("0");
                            for (int i = 0; i < item.getReactions().size(); i++) {
                                if (item.getReactions().get(i).getReactionId() == 1) {
                                    tvLikeCount.setText(item.getReactions().get(i).getNoOfReactions() + "");
                                    break;
                                }
                            }

                        } else {
                            tvLikeCount.setText("0");
                        }

                        // A null comment count is shown as 0.
                        if (item.getCommentsInfo().getCount() != null) {
                            tvCommentCount.setText(item.getCommentsInfo().getCount() + "");
                        } else {
                            tvCommentCount.setText("0");
                        }


                        // The latest-comment bar appears only when the comments info carries
                        // comment text.
                        if (item.getCommentsInfo().getComment() != null) {
                            rlCommentLayout.setVisibility(View.VISIBLE);
                            tvRecentCommentDesc.setText(item.getCommentsInfo().getComment());

                        } else {
                            rlCommentLayout.setVisibility(View.GONE);
                        }

                        // The nested layout manager refuses scrolling in both directions, so touch
                        // scrolling is left to the outer chat list.
                        rvAttachmentLeft.setLayoutManager(new LinearLayoutManager(
                                mContext) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }

                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        });

                        // A new AttachmentAdapter is built on every bind for this item's
                        // attachments, replacing whatever the recycled view showed before.
                        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(mContext, item.getAttachmentsArray());
                        rvAttachmentLeft.setAdapter(attachmentAdapter);


                    } else {
                        rvAttachmentLeft.setVisibility(View.GONE);
                        rlComment.setVisibility(View.GONE);
                    }

                }

                rightMsgLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Nothing is released between binds, because onBind resets the visibility it uses itself.
         */
        @Override
        protected void clear() {

        }



    }

}
