package adam.exercisedictionary;

/**
 * Implemented by the adapters whose rows SimpleItemTouchHelperCallback lets the user drag and
 * swipe.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called for every step of a drag, with the positions of the dragged row and the row it
     * passes. Returns true when the adapter moved the row.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the row at position has been swiped off the screen.
     */
    void onItemDismiss(int position);
}
