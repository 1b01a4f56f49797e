/*
 * ItemTouchHelper drives this callback through a fixed sequence. It asks getMovementFlags which
 * gestures an item allows, calls onSelectedChanged when a holder is picked up, and calls onMove or
 * onSwiped while the gesture runs. clearView follows on release; it restores full opacity and
 * notifies DraggableViewHolder items. Grid layouts allow dragging in four directions and no
 * swiping; other layouts allow vertical dragging and horizontal swiping.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Maps RecyclerView gestures onto the item touch listener: a drag reports onItemMove with source
 * and target adapter positions, and a swipe reports onItemDismiss with the swiped position.
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback{
    private final ItemTouchListener listener;

    public SwipeDragCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 disable swiping in grids, where left and right are used for dragging.
        // START and END follow the layout direction, so they swap in right-to-left layouts.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves are refused between different view types, so an item is only reordered among items
        // of its own type.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        // The listener must reorder its data and notify the adapter; returning true only tells the
        // helper that the move was accepted.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener is expected to remove the item; the helper does not remove it from the
        // adapter.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls with swipe distance: on a 400 px row, dX of -100 gives 1 - 100/400 =
            // 0.75, and a full-width swipe gives 0.
            final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // In the idle state the helper passes a null holder, which the instanceof check rejects.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DraggableViewHolder) {
            DraggableViewHolder holder = (DraggableViewHolder) viewHolder;
            holder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Opacity is reset because swipe drawing may have left the row partly transparent.
        viewHolder.itemView.setAlpha(1);

        if (viewHolder instanceof DraggableViewHolder) {
            DraggableViewHolder holder = (DraggableViewHolder) viewHolder;
            holder.onItemCleared();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
