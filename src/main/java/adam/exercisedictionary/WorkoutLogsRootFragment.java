/*
 * Root tab fragment whose first screen is a new WorkoutLogsCalendarFragment, passing
 * "workoutLogsCalendar" as RootFragment's third argument.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class WorkoutLogsRootFragment extends RootFragment {

    public WorkoutLogsRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, "workoutLogsCalendar");
    }

    @Override
    Fragment firstScreen() {
        return new WorkoutLogsCalendarFragment();
    }
}
