/*
 * Binds a list of ClientInfoArray entries into rows that each show a name and its filled detail.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.displayinfo.ClientInfoArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {

    private List<ClientInfoArray> infoList;
    private ItemClickViewPositionListener mClickListener;
    private Context mContext;

    public InfoAdapter(Context context, List<ClientInfoArray> list) {
        this.mContext = context;
        this.infoList = list;
    }

    @Override
    public InfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_list, parent, false);
        return new ViewHolder(view);
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final InfoAdapter.ViewHolder holder, int position) {
        // A null or empty name is replaced by a line of dashes, so the row never shows a blank
        // name slot.
        if (infoList.get(position).getName() != null && !infoList.get(position).getName().equalsIgnoreCase("")) {
            holder.tvName.setText(infoList.get(position).getName());
        } else {
            holder.tvName.setText("---------------------------");
        }

        holder.tvDescription.setText(infoList.get(position).getFilledDetail());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because the size is read with no null check.
        return infoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvName;
        AppCompatTextView tvDescription;

        /**
         * Looks up the two text views once per holder, so binding only sets text.
         */
        ViewHolder(final View itemView) {
            super(itemView);

            if (itemView != null) {
                tvName = itemView.findViewById(R.id.tvName);
                tvDescription = itemView.findViewById(R.id.tvDescription);

            }
        }
    }


}
