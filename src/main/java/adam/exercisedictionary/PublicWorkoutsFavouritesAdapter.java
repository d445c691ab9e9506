package adam.exercisedictionary;

import android.content.Context;

import java.util.List;

/**
 * The rows of the user's favourite predefined workouts in FavouritesFragment: the workout's name
 * and its number of exercises, drawn as WorkoutAdapter draws them.
 */
public class PublicWorkoutsFavouritesAdapter extends WorkoutAdapter {

    public PublicWorkoutsFavouritesAdapter(Context context, List<Workout> workouts) {
        super(context, workouts);
    }
}
