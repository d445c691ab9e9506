package adam.exercisedictionary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rows of the user's favourite exercises in FavouritesFragment: name, category and
 * thumbnail, drawn the same way as the search results.
 */
public class FavouritesExerciseAdapter extends SearchExerciseAdapter {

    public FavouritesExerciseAdapter(Context context, ArrayList<Exercises> exercises) {
        super(context, exercises);
    }
}
