/*
 * Shows a list of image cards, each filled by Picasso from its card's URL. A tap on any card is
 * forwarded, with its adapter position and an empty tag, to the listener set by setClickListener.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.dynamiccards.Card;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DynamicCardAdapter extends RecyclerView.Adapter<DynamicCardAdapter.ViewHolder> {
    private ItemClickViewPositionListener mClickListener;
    private Context context;
    private LayoutInflater mInflater;
    private List<Card> list;

    public DynamicCardAdapter(Context context, List<Card> list) {
        this.context = context;
        this.list = list;
        // The inflater is built once from the given context and reused for every card that is
        // created.
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public DynamicCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_dynamic_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DynamicCardAdapter.ViewHolder holder, final int position) {
        holder.clearViews();

        // Only a non-null, non-empty URL is loaded, and app_icon is shown while loading and on
        // error. Otherwise nothing is set on the image view during this bind.
        if (list.get(position).getCardUrl() != null && !list.get(position).getCardUrl().equalsIgnoreCase("")) {
            Picasso.get().load(list.get(position).getCardUrl())
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(holder.ivCard);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView ivCard;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCard = itemView.findViewById(R.id.ivCard);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The whole card is the click target, and getAdapterPosition gives the holder's
            // current position. The empty string is the only tag this adapter sends, and taps made
            // before a listener is set do nothing.
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "");
        }


        public void clearViews() {

        }
    }

}
