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
 * The rows of the user's favourite predefined workouts in FavouritesFragment: the workout's name
 * and its number of exercises.
 */
public class PublicWorkoutsFavouritesAdapter extends ArrayAdapter<Workout> {

    private Context mContext;

    public PublicWorkoutsFavouritesAdapter(Context context, List<Workout> workouts) {
        super(context, R.layout.public_workouts_favourites_row, workouts);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.public_workouts_favourites_row, parent, false);
        }
        Workout workout = getItem(position);

        TextView workoutName = convertView.findViewById(R.id.workout_name);
        workoutName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latobold.ttf"));
        TextView numberOfExercises = convertView.findViewById(R.id.numberOfExercises);
        numberOfExercises.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latoregular.ttf"));

        if (workout != null) {
            workoutName.setText(workout.getWorkoutName());
            int count = workout.getNumberOfExercises();
            numberOfExercises.setText(count + (count == 1 ? " Exercise" : " Exercises"));
        }

        if (GymExercisesTabLayout.darkMode) {
            convertView.findViewById(R.id.workout_background).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
            workoutName.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
            numberOfExercises.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
        }
        return convertView;
    }
}
