package adam.exercisedictionary;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The exercises of a predefined workout in PublicWorkoutCustomiseFragment. The rows are those of
 * a saved workout, without the drag handle: a predefined workout can't be reordered or changed,
 * only have its weights set on the device and be copied.
 */
public class PublicWorkoutCustomiseRecyclerViewAdapter extends WorkoutCustomiseRecyclerViewAdapter {

    public PublicWorkoutCustomiseRecyclerViewAdapter(List<WorkoutExercises> workoutExercises, Context context, String weightUnit) {
        super(workoutExercises, context, null, null, weightUnit, null, false);
    }

    @Override
    public void onBindViewHolder(WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.dragHandle.setOnTouchListener(null);
        holder.dragHandle.setVisibility(View.GONE);
    }
}
