package unnamed;

/**
 * A list row that SwipeDragCallback highlights while it is dragged or swiped.
 */
public interface DraggableViewHolder {
    void onItemSelected();

    void onItemCleared();
}
