/*
 * Pager page for predefined workouts: RootFragment puts a PublicWorkoutListFragment in
 * public_root_frame, tagged publicWorkoutsFragment, when the frame is empty.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class PublicWorkoutsRootFragment extends RootFragment {

    public PublicWorkoutsRootFragment() {
        super(R.layout.public_root_fragment, R.id.public_root_frame, "publicWorkoutsFragment");
    }

    @Override
    Fragment firstScreen() {
        return new PublicWorkoutListFragment();
    }
}
