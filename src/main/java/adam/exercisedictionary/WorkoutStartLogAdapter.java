package adam.exercisedictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.ParseObject;

import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * The logged sets of a workout, one row each: the exercise name on the first set of an exercise,
 * "Set x/y", the reps (or the time, when reps is above 50 and so holds milliseconds) and weight,
 * the set type with its super set partner or note, and a "SKIPPED" label on skipped sets.
 * Used by the workout screen, the log editor and the read-only log summary. The list passed in is
 * kept, so callers may change it and call notifyDataSetChanged.
 */
public class WorkoutStartLogAdapter extends ArrayAdapter<WorkoutLogs> {

    private final String mWeightUnit;

    public WorkoutStartLogAdapter(Context context, List<WorkoutLogs> logs, String weightUnit) {
        super(context, 0, logs);
        mWeightUnit = weightUnit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.workout_start_log_row, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.log_row_exercise_name);
        TextView setView = convertView.findViewById(R.id.log_row_set);
        TextView repsWeightView = convertView.findViewById(R.id.log_row_reps_weight);
        TextView setTypeView = convertView.findViewById(R.id.log_row_set_type);
        TextView skippedView = convertView.findViewById(R.id.skipped);

        WorkoutLogs log = getItem(position);

        // The name is only stored on the first set of an exercise; WorkoutStart also sets it on
        // entries it has just saved.
        String name = log.exerciseName;
        if (name == null) {
            name = log.getString("exerciseName");
        }
        if (name != null && !name.isEmpty()) {
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

        setView.setText("Set\n" + log.getSetXOf() + "/" + log.getSets());
        repsWeightView.setText(repsOrTime(log.getReps()) + "  Weight: " + log.getWeight() + mWeightUnit);

        String setType = log.getSetType();
        String setNote = log.getSetNote();
        boolean hasNote = setNote != null && setNote.trim().length() > 0;
        if (setType != null && setType.equals("Super Set")) {
            ParseObject partner = log.getSuperSetExercise() != null ? log.getSuperSetExercise() : log.getSuperSetCustomExercise();
            String text = "Super Set";
            if (partner != null && partner.isDataAvailable()) {
                text += " - " + partner.getString("name");
            } else if (hasNote) {
                text += " - " + setNote;
            }
            if (partner != null && log.getSuperSetReps() != null && log.getSuperSetWeight() != null) {
                text += "\n" + repsOrTime(log.getSuperSetReps()) + "  Weight: " + log.getSuperSetWeight() + mWeightUnit;
            }
            setTypeView.setText(text);
            setTypeView.setVisibility(View.VISIBLE);
        } else if (setType != null && setType.equals("Drop Set")) {
            setTypeView.setText(hasNote ? "Drop Set - " + setNote : "Drop Set");
            setTypeView.setVisibility(View.VISIBLE);
        } else {
            setTypeView.setVisibility(View.GONE);
        }

        skippedView.setVisibility(log.getSkippedSet() ? View.VISIBLE : View.GONE);

        if (GymExercisesTabLayout.darkMode) {
            int white = ContextCompat.getColor(getContext(), R.color.md_white_1000);
            nameView.setTextColor(white);
            setView.setTextColor(white);
            repsWeightView.setTextColor(white);
            setTypeView.setTextColor(white);
        }
        return convertView;
    }

    private String repsOrTime(int reps) {
        if (reps > 50) {
            return "Time: " + TimeDurationUtil.formatMinutesSeconds(reps);
        }
        return "Reps: " + reps;
    }
}
