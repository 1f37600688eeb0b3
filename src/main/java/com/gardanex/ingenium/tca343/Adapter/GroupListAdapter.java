/*
 * Shows the chat group list: each Result row gets its name, last message text, an unread badge and
 * a profile picture, and a tap reports the row to a ChatGroupSelectionListener. setClickListener
 * may be called at any time, since the click handler reads the listener field on each click and
 * skips the call when it is null. The list is held by reference, and a null list is swapped for an
 * empty one the first time getItemCount runs.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.ChatListResponse.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ChatGroupSelectionListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.UserViewHolder> {
    private Context mContext;
    private List<Result> list;

    private ChatGroupSelectionListener mClickListener;
    public GroupListAdapter(Context context, List<Result> mlist) {
        this.mContext = context;
        this.list = mlist;
    }

    public void setClickListener(ChatGroupSelectionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {

        holder.tvUserName.setText(list.get(position).getName());

        // With no unread messages the badge text is cleared. Otherwise it shows the count, so 3
        // becomes "3", unless the last message time string equals the current time in
        // milliseconds; in that case the badge is only made visible and keeps its text.
        if (list.get(position).getUnreadMessageCount() == 0) {
            holder.tv_contact.setText(list.get(position).getLastMessage().getText());
            holder.tvSeen.setText("");
            list.get(position).getLastMessageTime().equalsIgnoreCase(String.valueOf(System.currentTimeMillis()));
        } else {
            holder.tv_contact.setText(list.get(position).getLastMessage().getText());
            if (list.get(position).getLastMessageTime().equalsIgnoreCase(String.valueOf(System.currentTimeMillis()))) {
                holder.tvSeen.setVisibility(View.VISIBLE);
            } else {
                holder.tvSeen.setText("" + list.get(position).getUnreadMessageCount());
            }
        }


        // A null or empty picture URL uses the default profile image; otherwise Picasso shows that
        // image while loading and on error.
        if (list.get(position).getDisplayPicture() != null && !list.get(position).getDisplayPicture().equalsIgnoreCase("")) {
            Picasso.get().load(list.get(position).getDisplayPicture())
                    .placeholder(R.drawable.profile_male).error(R.drawable.profile_male)
                    .into(holder.civProfile);
        } else {
            holder.civProfile.setImageResource(R.drawable.profile_male);
        }

    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_list, viewGroup, false);
        return new UserViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvUserName;
        AppCompatTextView tv_contact;
        CircleImageView civProfile;
        AppCompatTextView tvSeen;

        UserViewHolder(final View itemView) {
            super(itemView);

            if (itemView != null) {
                tvUserName = itemView.findViewById(R.id.tvUserName);
                tv_contact = itemView.findViewById(R.id.tv_contact);
                civProfile = itemView.findViewById(R.id.civProfile);
                tvSeen = itemView.findViewById(R.id.tvSeen);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the layout is pending, so such clicks are dropped. The conversation id
                        // is passed as a string along with the group name.
                        if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                            mClickListener.onItemClick(getAdapterPosition(), String.valueOf(list.get(getAdapterPosition()).getConversationId()), list.get(getAdapterPosition()).getName());
                    }
                });

            }
        }
    }
}
