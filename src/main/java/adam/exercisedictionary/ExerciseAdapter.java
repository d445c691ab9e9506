package adam.exercisedictionary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rows of a list of exercises (a category's exercises, the search screen): name, category
 * and thumbnail, drawn the same way as the search results.
 */
public class ExerciseAdapter extends SearchExerciseAdapter {

    public ExerciseAdapter(Context context, ArrayList<Exercises> exercises) {
        super(context, exercises);
    }
}
