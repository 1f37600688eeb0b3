/*
 * Lets the user long-press a row and drag it up or down, and reports each step of the drag to the
 * adapter through the contract so the adapter can reorder its data. Swiping is off. Selection and
 * release reach the adapter only for rows whose holder is a SectionContentAdapter.ViewHolder.
 */
package com.gardanex.ingenium.tca343.Helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Adapter.SectionContentAdapter;

/** Drag-to-reorder support for a RecyclerView whose adapter implements ItemTouchHelperContract. */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only, and the swipe flags are 0, matching isItemViewSwipeEnabled returning
        // false, so onSwiped has nothing to handle.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called as the dragged row passes each other row. Returning true tells ItemTouchHelper
        // the move happened, so onRowMoved has to move the item and notify the adapter, or the
        // data and the views fall out of step.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only an active drag state marks the row as selected, not the idle state sent on release;
        // clearView handles the release.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SectionContentAdapter.ViewHolder) {
            mAdapter.onRowSelected((SectionContentAdapter.ViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SectionContentAdapter.ViewHolder) {
            mAdapter.onRowClear((SectionContentAdapter.ViewHolder) viewHolder);
        }
    }

    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(SectionContentAdapter.ViewHolder myViewHolder);

        void onRowClear(SectionContentAdapter.ViewHolder myViewHolder);
    }
}
