package adam.exercisedictionary;

import android.content.Context;

import java.util.List;

/**
 * Exercise spinner of the add exercise and log screens: "Select Exercise", then the exercises of
 * the chosen category, each shown by name.
 */
public class ExerciseSpinnerAdapter extends NameSpinnerAdapter<Exercises> {

    public ExerciseSpinnerAdapter(Context context, List<Exercises> exercises) {
        super(context, exercises);
    }
}
