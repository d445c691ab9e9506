/*
 * Binds a predefined workout's fields and heart icon to each recycled row. Tapping a heart toggles
 * the workout's id in a JSON list kept in shared preferences. The adapter writes the new list to
 * preferences, hands it to PublicWorkoutListFragment.listOfFavouriteWorkoutIds and flips the row's
 * flag in the fragment's shared list. It then redraws the rows, so the heart and the stored list
 * stay in step.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of PublicWorkoutListFragment: a predefined workout's name, info, duration and difficulty,
 * and a heart that marks it as a favourite. The hearts follow
 * PublicWorkoutListFragment.mIsThePubWorkoutFavourited, which the fragment lines up with the list
 * it gives this adapter. Favourites are kept on the device as a JSON list of workout ids.
 */
public class PublicWorkoutsAdapter extends ArrayAdapter<Workout> {

    /**
     * Used both as the name of the preferences file and as the key inside it.
     */
    final String PUBLIC_WORKOUTS_FAV_LIST = "publicWorkoutFavouriteList";
    private Typeface mBoldFont, mRegularFont;

    public PublicWorkoutsAdapter(Context context, ArrayList<Workout> workouts) {
        super(context, R.layout.public_workouts_adapter_row, workouts);
        // Loaded once per adapter rather than for every row.
        mBoldFont = Typeface.createFromAsset(context.getAssets(), "latobold.ttf");
        mRegularFont = Typeface.createFromAsset(context.getAssets(), "latoregular.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.public_workouts_adapter_row, parent, false);
        }
        final Workout workout = getItem(position);
        // Index 0 is the name, the only text given the bold font below.
        TextView[] texts = {convertView.findViewById(R.id.workout_name), convertView.findViewById(R.id.info),
                convertView.findViewById(R.id.duration), convertView.findViewById(R.id.difficulty)};
        texts[0].setText(workout.getWorkoutName());
        texts[1].setText(workout.getInfo());
        texts[2].setText(workout.getDuration());
        texts[3].setText(workout.getDifficulty());
        for (TextView text : texts) {
            text.setTypeface(text == texts[0] ? mBoldFont : mRegularFont);
            if (GymExercisesTabLayout.darkMode) {
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }
        if (GymExercisesTabLayout.darkMode) {
            convertView.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
        }

        final List<Boolean> favourited = PublicWorkoutListFragment.mIsThePubWorkoutFavourited;
        // The flags are rebuilt by the fragment around each reload, so a row may be drawn before
        // its flag exists.
        final boolean isFavourite = position < favourited.size() && favourited.get(position);
        ImageView heart = convertView.findViewById(R.id.favourite);
        heart.setImageResource(isFavourite ? R.drawable.favourited_already_heart : R.drawable.favourite_heart);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags may have been rebuilt shorter since the row was bound, and set() below
                // would fail past their end.
                if (position >= favourited.size()) {
                    return;
                }
                if (getContext().getSharedPreferences("vibrate_settings", 0).getBoolean("vibrate", true)) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                // Read again before writing, as the end of a workout can add a favourite too.
                SharedPreferences preferences = getContext().getSharedPreferences(PUBLIC_WORKOUTS_FAV_LIST, Context.MODE_PRIVATE);
                String json = preferences.getString(PUBLIC_WORKOUTS_FAV_LIST, "");
                Gson gson = new Gson();
                // Nothing stored yet yields an empty list; for example, a stored list of one id
                // followed by a tap on another workout gives a list of both ids.
                List<String> ids = json.isEmpty() ? null : gson.<List<String>>fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                if (isFavourite) {
                    // Removes only the first matching id.
                    ids.remove(workout.getObjectId());
                    Toast.makeText(getContext(), "Removed " + workout.getWorkoutName() + " from your Favourites", Toast.LENGTH_SHORT).show();
                } else {
                    ids.add(workout.getObjectId());
                    Toast.makeText(getContext(), "Added " + workout.getWorkoutName() + " to your Favourites", Toast.LENGTH_SHORT).show();
                }
                // commit writes synchronously, so the stored list is already updated when the
                // fragment's copy is replaced below.
                preferences.edit().putString(PUBLIC_WORKOUTS_FAV_LIST, gson.toJson(ids)).commit();
                PublicWorkoutListFragment.listOfFavouriteWorkoutIds = ids;
                // Flipping the shared flag and redrawing makes this row's heart show the new
                // state.
                favourited.set(position, !isFavourite);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
