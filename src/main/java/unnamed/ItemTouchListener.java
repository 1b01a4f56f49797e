package unnamed;

/**
 * Row gestures from SwipeDragCallback, given as adapter positions.
 */
public interface ItemTouchListener {
    void onItemDismiss(int position);
    boolean onItemMove(int fromPosition, int toPosition);
}
