package adam.exercisedictionary;

import java.util.List;

/**
 * Told by the workout exercise adapters of the whole list of exercises after each drag step, so
 * the new order can be saved or used.
 */
public interface OnWorkoutCustomiseListChangedListener {

    void onWorkoutCustomiseListChanged(List<WorkoutExercises> workoutExercises);
}
