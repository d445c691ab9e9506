package adam.exercisedictionary;

import android.content.Context;

import java.util.List;

/**
 * Exercise spinner of the add exercise and log screens when the category is "Custom": "Select
 * Exercise", then the user's own exercises, each shown by name.
 */
public class CustomExerciseSpinnerAdapter extends NameSpinnerAdapter<CustomExercises> {

    public CustomExerciseSpinnerAdapter(Context context, List<CustomExercises> customExercises) {
        super(context, customExercises);
    }
}
