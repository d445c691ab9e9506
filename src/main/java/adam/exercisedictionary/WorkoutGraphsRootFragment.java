/*
 * Root tab fragment whose first screen is a new WorkoutGraphsFragment, passing null as
 * RootFragment's third argument.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class WorkoutGraphsRootFragment extends RootFragment {

    public WorkoutGraphsRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, null);
    }

    @Override
    Fragment firstScreen() {
        return new WorkoutGraphsFragment();
    }
}
