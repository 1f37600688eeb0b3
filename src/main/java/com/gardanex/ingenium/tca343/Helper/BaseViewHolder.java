package com.gardanex.ingenium.tca343.Helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that binds itself to a position and clears what it showed before. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    /**
     * Clears the old item first, so overrides should call super before binding new data.
     */
    public void onBind(int position) {
        clear();
    }
}
