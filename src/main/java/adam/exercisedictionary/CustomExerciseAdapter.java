/*
 * Binds each CustomExercises in the given list to a search_exercise_row_item row. Each row shows
 * its name in bold Lato and a fixed "Custom" label in regular Lato, uses dark-mode colours when
 * the static flag is on, and gets a Picasso-loaded thumbnail. Rows are reused through convertView,
 * so each call sets the name, label and image again.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The rows of the user's custom exercises in CustomExerciseListFragment, in the layout of the
 * search results: name, "Custom" and the start image, or the custom exercise picture when the
 * exercise has none.
 */
public class CustomExerciseAdapter extends ArrayAdapter<CustomExercises> {

    /**
     * The same list passed to ArrayAdapter; getView indexes it directly by position.
     */
    private List<CustomExercises> mExercises;
    private Context mContext;

    public CustomExerciseAdapter(Context context, List<CustomExercises> exercises) {
        super(context, R.layout.search_exercise_row_item, exercises);
        mContext = context;
        mExercises = exercises;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_exercise_row_item, null);
        }

        TableRow mBackground = convertView.findViewById(R.id.background);
        CustomExercises currentExercise = mExercises.get(position);

        TextView mExerciseName = convertView.findViewById(R.id.exercise_name);
        // Both typefaces are loaded from assets on every call.
        mExerciseName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latobold.ttf"));
        mExerciseName.setText(currentExercise.getName());

        TextView mExerciseCategory = convertView.findViewById(R.id.category_name);
        mExerciseCategory.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latoregular.ttf"));
        mExerciseCategory.setText("Custom");

        // Colours are changed only when darkMode is on.
        if (GymExercisesTabLayout.darkMode) {
            mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
            mExerciseName.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
            mExerciseCategory.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
        }

        ImageView exerciseImage = convertView.findViewById(R.id.img_thumbnail);
        // A start image's URL is loaded with progress_animation as the placeholder while it loads;
        // an exercise without one shows the bundled custom_exercises_image.
        if (currentExercise.getStartImage() != null) {
            Picasso.get().load(currentExercise.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(exerciseImage);
        } else {
            Picasso.get().load(R.drawable.custom_exercises_image).into(exerciseImage);
        }
        return convertView;
    }
}
