/*
 * Shows one row per UserInfo with its username, and reports a tapped row to an
 * ItemClickViewPositionListener as its adapter position and that user's username. The list is held
 * by reference, so the caller must notify the adapter after changing it.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.loginNumber.UserInfo;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    private List<UserInfo> userList;
    private ItemClickViewPositionListener mClickListener;
    private Context mContext;

    public UserListAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.userList = list;
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final UserListAdapter.ViewHolder holder, int position) {
        holder.tvUsername.setText(userList.get(position).getUsername());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;

        ViewHolder(final View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            // The listener is set once per holder, not on each bind, and looks up the user at
            // click time by the holder's current adapter position, so it follows a row that moved
            // after it was bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(getAdapterPosition(), userList.get(getAdapterPosition()).getUsername());
                    }
                }
            });
        }
    }
}
