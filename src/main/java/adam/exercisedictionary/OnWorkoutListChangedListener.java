package adam.exercisedictionary;

import java.util.List;

/**
 * Told by WorkoutListRecyclerViewAdapter of the whole list of workouts after each drag step, so
 * the new order can be saved.
 */
public interface OnWorkoutListChangedListener {

    void onWorkoutListChanged(List<Workout> workouts);
}
