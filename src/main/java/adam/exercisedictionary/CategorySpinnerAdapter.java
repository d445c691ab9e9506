package adam.exercisedictionary;

import android.content.Context;

import java.util.List;

/**
 * Category spinner of the add exercise and log screens: "Select Muscle Group", "Custom", then the
 * categories stored on the device, each shown by name.
 */
public class CategorySpinnerAdapter extends NameSpinnerAdapter<Category> {

    public CategorySpinnerAdapter(Context context, List<Category> categories) {
        super(context, categories);
    }
}
