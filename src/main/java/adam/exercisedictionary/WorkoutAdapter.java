package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Rows of the user's workouts in WorkoutListDialogFragment, where an exercise is added to one of
 * them: the workout name and its number of exercises.
 */
public class WorkoutAdapter extends ArrayAdapter<Workout> {

    private Typeface mFont;

    public WorkoutAdapter(Context context, List<Workout> workouts) {
        super(context, R.layout.workout_adapter_row, workouts);
        mFont = Typeface.createFromAsset(context.getAssets(), "latobold.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.workout_adapter_row, parent, false);
        }
        Workout workout = getItem(position);
        TextView workoutName = convertView.findViewById(R.id.workout_name);
        TextView numberOfExercises = convertView.findViewById(R.id.numberOfExercises);
        workoutName.setTypeface(mFont);
        numberOfExercises.setTypeface(mFont);
        workoutName.setText(workout.getWorkoutName());
        numberOfExercises.setText(workout.getNumberOfExercises().toString());
        // The dialog gives the list a darker background in dark mode.
        if (GymExercisesTabLayout.darkMode) {
            workoutName.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            numberOfExercises.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
        }
        return convertView;
    }
}
