/*
 * Lets rows of a RecyclerView be reordered by vertical drags only. ItemTouchHelper asks this
 * callback which moves are allowed, passes each swap of two positions to the
 * ItemTouchHelperAdapter, and tells a row that is an ItemTouchViewHolder when it is picked up and
 * when it is let go. The optional OnRefreshListener is called from clearView, once per finished
 * drag.
 */
package app.shoppinglist.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnRefreshListener;

/**
 * Moves rows up and down by drag. A drag starts from a row's handle (DragListener), not from a
 * long press, which opens the row's context menu. When a dragged row is let go, the refresh
 * listener (if set) is told.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Owns the data behind the rows; onMove passes each swap of positions to it.
     */
    private final ItemTouchHelperAdapter adapter;
    /**
     * Null until setOnRefreshListener is called; clearView checks for null before calling it.
     */
    private OnRefreshListener onRefreshListener;

    public ItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag can only start when a DragListener calls
        // ItemTouchHelper.startDrag from the row's handle.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is off and getMovementFlags gives no swipe directions, so ItemTouchHelper never
        // calls onSwiped.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are UP and DOWN; 0 for swipe directions means no swipe is allowed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes over another row. The adapter's return value
        // tells ItemTouchHelper whether the swap was made.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the state goes back to idle, and the instanceof test also fails
        // for null, so only a picked-up row is told.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's drag offset and elevation before the row's own look is cleared.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
        // Runs once the drag has ended, after all the onMove swaps, so the listener sees the final
        // order.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
