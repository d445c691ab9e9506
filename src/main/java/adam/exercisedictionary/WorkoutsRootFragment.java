/*
 * Workouts tab root: puts the workout list in the shared root frame layout as its first screen.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class WorkoutsRootFragment extends RootFragment {

    public WorkoutsRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, "workoutsFragment");
    }

    @Override
    Fragment firstScreen() {
        return new WorkoutListFragment();
    }
}
