package adam.exercisedictionary;

/**
 * Implemented by view holders that want to know when SimpleItemTouchHelperCallback picks them up
 * for a drag or swipe and when it lets them go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
