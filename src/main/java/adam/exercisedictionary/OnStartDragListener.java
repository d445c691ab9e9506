package adam.exercisedictionary;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the screens that own an ItemTouchHelper. Adapters call it when a row's drag
 * handle is touched, so the drag starts without a long press.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
