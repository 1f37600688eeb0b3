package com.gardanex.ingenium.tca343.util.compression;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Item decoration of a list with header rows; the adapter says which rows are headers and their layout. */
public class HeaderDecor extends RecyclerView.ItemDecoration {

    public interface StickyHeaderInterface {

        /**
         * For any row, returns the position of the header row of its section.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * The layout resource inflated to draw the header at headerPosition.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * Fills an inflated header view with the data of headerPosition.
         */
        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
