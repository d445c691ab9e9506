/*
 * Renders each workout exercise as a row showing name, thumbnail, sets, reps, weight with its
 * unit, and an optional set-type label. A row can refer to a built-in exercise, a custom one, or
 * neither when the custom exercise was removed, and each case picks its name and picture
 * differently. Rows are recycled through convertView, so each branch sets both the text and the
 * visibility of the set-type label to avoid stale values.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class WorkoutExercisesAdapter extends ArrayAdapter<WorkoutExercises> {
    private Context mContext;
    private List<WorkoutExercises> mWorkoutExercises;
    /**
     * Appended to each weight with no space, so 50 and "kg" give "50kg".
     */
    private String mWeightUnit;

    public WorkoutExercisesAdapter(Context context, List<WorkoutExercises> workoutExercises, String weightUnit) {
        super(context, R.layout.workout_customise_row, workoutExercises);
        mContext = context;
        mWorkoutExercises = workoutExercises;
        mWeightUnit=weightUnit;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // With a null parent, the layout params of the XML root are not applied.
            view = inflater.inflate(R.layout.workout_customise_row, null);
        }
        else {
            view = convertView;
        }

        WorkoutExercises currentExercises = mWorkoutExercises.get(position);

        TextView exerciseName = (TextView) view.findViewById(R.id.row_name);
        TextView numberOfSets=(TextView)view.findViewById(R.id.row_set);
        TextView numberOfReps=(TextView)view.findViewById(R.id.row_reps);
        TextView weight=(TextView)view.findViewById(R.id.row_weight);
        ImageView imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
        TextView mSetType=(TextView)view.findViewById(R.id.set_type);

        // A built-in exercise takes priority; the custom exercise is checked only when this is
        // null.
        Exercises workoutExercise = currentExercises.getWorkoutExercise();
        if(workoutExercise != null){
            exerciseName.setText(workoutExercise.getName());
            // Its start image URL is read without a check, so built-in exercises are expected to
            // have one.
            Picasso.get()
                    .load(workoutExercise.getStartImage().getUrl())
                    .placeholder(R.drawable.progress_animation)
                    .into(imgThumbnail);
        }else{
            CustomExercises customWorkoutExercise=currentExercises.getCustomWorkoutExercise();
            if(customWorkoutExercise!=null) {
                String name=customWorkoutExercise.getName();
                // A null custom name clears the name text.
                if(name!=null) {
                    exerciseName.setText(name);
                }else{
                    exerciseName.setText("");
                }
                if(customWorkoutExercise.getStartImage() !=null) {
                    Picasso.get()
                            .load(customWorkoutExercise.getStartImage().getUrl())
                            .placeholder(R.drawable.progress_animation)
                            .into(imgThumbnail);
                }else{
                    Picasso.get()
                            .load(R.drawable.custom_exercises_image)
                            .into(imgThumbnail);
                }
            }else{
                // Neither reference resolves, so the row is shown as a removed custom exercise
                // with the default picture.
                exerciseName.setText("Removed Custom Exercise");
                Picasso.get()
                        .load(R.drawable.custom_exercises_image)
                        .into(imgThumbnail);
            }
        }

        // Sets, reps and weight are expected to be non-null and are shown with their toString
        // form.
        numberOfSets.setText(currentExercises.getSets().toString());
        numberOfReps.setText(currentExercises.getReps().toString());
        weight.setText(currentExercises.getWeight().toString()+mWeightUnit);

        // Normal Set hides the label. Drop Set and Super Set add a non-blank note, for example
        // "Drop Set - 3 drops" or "Super Set with Curls". A blank note shows the type alone, and
        // so does a null note, which falls through to the final branch. Any other type also shows
        // alone.
        if(currentExercises.getSetType()!=null) {
            if (currentExercises.getSetType().equals("Normal Set")) {
                mSetType.setVisibility(View.GONE);
                mSetType.setText(" ");
            } else if (currentExercises.getSetType().equals("Drop Set") && currentExercises.getsetNote() != null) {
                // Passes for any note that is neither empty nor a single space; a note of two
                // spaces still passes.
                if (currentExercises.getsetNote().length() >= 1 && !currentExercises.getsetNote().isEmpty()&&!currentExercises.getsetNote().equals("")&&!currentExercises.getsetNote().equals(" ")) {
                    mSetType.setVisibility(View.VISIBLE);
                    mSetType.setText(currentExercises.getSetType() + " - " + currentExercises.getsetNote());
                }else{
                    mSetType.setVisibility(View.VISIBLE);
                    mSetType.setText(currentExercises.getSetType());
                }
            } else if(currentExercises.getSetType().equals("Super Set") && currentExercises.getsetNote() != null) {
                if (currentExercises.getsetNote().length() >= 1 && !currentExercises.getsetNote().isEmpty()&&!currentExercises.getsetNote().equals("")&&!currentExercises.getsetNote().equals(" ")) {
                    mSetType.setVisibility(View.VISIBLE);
                    mSetType.setText(currentExercises.getSetType() + " with " + currentExercises.getsetNote());
                }else{
                    mSetType.setVisibility(View.VISIBLE);
                    mSetType.setText(currentExercises.getSetType());
                }
            } else {
                mSetType.setVisibility(View.VISIBLE);
                mSetType.setText(currentExercises.getSetType());
            }
        } else {
            // Set here too, so a recycled row never keeps an earlier label.
            mSetType.setVisibility(View.GONE);
            mSetType.setText(" ");
        }

        return view;
    }
}
