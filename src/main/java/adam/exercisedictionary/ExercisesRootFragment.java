/*
 * Hosts the Exercises tab in RootFragment's frame under the tag "exercisesFragment", starting on
 * the category list.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class ExercisesRootFragment extends RootFragment {

    public ExercisesRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, "exercisesFragment");
    }

    @Override
    Fragment firstScreen() {
        return new CategoryListFragment();
    }
}
