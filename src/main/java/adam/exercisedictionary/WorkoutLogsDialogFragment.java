/*
 * Shows a read-only summary of one workout log in an AlertDialog. The header, mood, energy and
 * notes views are filled straight from the fragment arguments when the dialog is built. The list
 * is bound to an adapter over mLogEntries before an asynchronous query for the log's sets starts,
 * so the query callback only has to refill that list and notify the adapter. In dark mode the
 * backgrounds and every text view are recoloured once, at creation.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only summary of one workout log, opened from WorkoutLogsCalendarDialogFragment: its name,
 * date, duration, total weight, exercise count, mood, energy and notes from the arguments, and
 * its logged sets, loaded from the server (or the local datastore when offline).
 */
public class WorkoutLogsDialogFragment extends DialogFragment {

    /**
     * The adapter keeps this exact list, so it is refilled in place and never replaced.
     */
    List<WorkoutLogs> mLogEntries = new ArrayList<>();
    WorkoutStartLogAdapter mLogAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the app's custom alert style rather than the default theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.workout_logs_dialog_fragment, null);
        Context context = getActivity();

        Bundle args = getArguments();
        // The unit is appended with no space, and the same unit is passed to the adapter for each
        // set's weight.
        String weightUnit = args.getString("weightUnit");

        TextView workoutName = view.findViewById(R.id.workoutName);
        workoutName.setText(args.getString("workoutName"));
        TextView date = view.findViewById(R.id.log_summary_date);
        date.setText(args.getString("dateToDisplay"));
        TextView duration = view.findViewById(R.id.duration);
        duration.setText(args.getString("duration"));
        TextView totalWeightLifted = view.findViewById(R.id.totalWeightLifted);
        // Bundle.getInt gives 0 for a missing key, so a missing total shows as "0" followed by the
        // unit.
        totalWeightLifted.setText(args.getInt("totalWeightLifted") + weightUnit);
        TextView exercisesCompleted = view.findViewById(R.id.totalExercisesCompleted);
        exercisesCompleted.setText(String.valueOf(args.getInt("totalExercisesCompleted")));

        // Mood, energy and notes are only in the arguments when the log has them.
        ImageView mood = view.findViewById(R.id.mood);
        int[] moodIcons = {R.drawable.mood1, R.drawable.mood2, R.drawable.mood3, R.drawable.mood4, R.drawable.mood5};
        // A mood of 3 picks moodIcons[2], the mood3 drawable; 0 (absent) or any value outside 1..5
        // leaves the layout's own image.
        int moodValue = args.getInt("mood", 0);
        if (moodValue >= 1 && moodValue <= 5) {
            mood.setImageResource(moodIcons[moodValue - 1]);
        }
        TextView energy = view.findViewById(R.id.energy_value);
        int energyValue = args.getInt("energy", 0);
        // An energy of 7 shows "7/10"; 0, which is also the value when the key is absent, shows
        // "-".
        energy.setText(energyValue >= 1 ? energyValue + "/10" : "-");
        TextView notes = view.findViewById(R.id.notes);
        // Bundle.getString with a default also returns "-" when the key is explicitly mapped to
        // null.
        notes.setText(args.getString("workoutNotes", "-"));

        ListView logList = view.findViewById(R.id.workout_log_list);
        // The adapter is created before the query starts, so an empty list shows until the
        // callback fills mLogEntries.
        mLogAdapter = new WorkoutStartLogAdapter(context, mLogEntries, weightUnit);
        logList.setAdapter(mLogAdapter);

        // The static darkMode flag is read only here, so a change while the dialog is open is not
        // applied.
        if (GymExercisesTabLayout.darkMode) {
            int white = ContextCompat.getColor(context, R.color.md_white_1000);
            view.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            logList.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            // Any new text view added to the layout must be listed here, or it keeps its
            // light-mode colour.
            int[] textIds = {R.id.workoutName, R.id.log_summary_date, R.id.durationLabel, R.id.duration, R.id.totalWeightLabel, R.id.totalWeightLifted,
                    R.id.exercisesCompletedLabel, R.id.totalExercisesCompleted, R.id.moodLabel, R.id.energy_label, R.id.energy_value, R.id.notesLabel, R.id.notes};
            for (int id : textIds) {
                ((TextView) view.findViewById(id)).setTextColor(white);
            }
        }

        // Sets are matched both by parent log and by the exact stored date string.
        getWorkoutLogEntries(args.getString("workoutLogId"), args.getString("dateToSaveOrSearchParse"));

        // A null listener still closes the dialog, because AlertDialog dismisses itself when a
        // button is clicked.
        builder.setView(view).setPositiveButton("Done", null);
        return builder.create();
    }

    /**
     * The sets of this log, in the order they were logged.
     */
    public void getWorkoutLogEntries(String workoutLogId, String date) {
        // This subquery selects only the parent log; entries are joined to it through their
        // "workoutLogId" pointer.
        ParseQuery<WorkoutLogs> fromParentQuery = new ParseQuery<>("WorkoutLogs");
        fromParentQuery.whereEqualTo("objectId", workoutLogId);

        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        // Both constraints must hold, so an entry whose date string differs from the log's is not
        // shown.
        query.whereEqualTo("date", date);
        query.whereMatchesQuery("workoutLogId", fromParentQuery);
        // Only the super set partners are fetched in full, so the adapter can show their names;
        // exercise names come from the entries' stored "exerciseName".
        query.include("superSetExerciseId");
        query.include("superSetCustomExerciseId");
        // At most 1000 sets are returned.
        query.setLimit(1000);
        // "order" sorts first, and "createdAt" orders entries that share the same order value.
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");
        // Offline, only entries already pinned to the local datastore can be found.
        if (!DetectConnection.isConnected(getActivity())) {
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> logEntries, ParseException e) {
                // On failure logEntries is null and the list is left as it was; the toast is shown
                // only while the dialog is still attached to an activity.
                if (logEntries != null) {
                    mLogEntries.clear();
                    mLogEntries.addAll(logEntries);
                    mLogAdapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not load the sets of this workout", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
