/*
 * Fills each grid cell with the title for its position and the value string stored at that
 * position, reusing recycled cells. The titles are built once in the constructor, so the weight
 * unit stays fixed for the adapter's life.
 */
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
 * The eight cells of StatisticsFragment's grid. StatisticsFragment adds the values in a fixed
 * order, and each position has its own title; the weight titles carry the user's weight unit.
 */
public class StatsAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private String[] mTitles;

    public StatsAdapter(Context context, List<String> stats, String weightUnit) {
        super(context, R.layout.stats_grid_item, stats);
        mContext = context;
        // This order must match the order in which the values are added: position 0 is total
        // weight, position 7 is average workouts per week.
        mTitles = new String[]{"Total Weight Lifted (" + weightUnit + ")", "Workouts Logged",
                "Exercises Completed", "Heaviest Workout", "Longest Workout", "Most Exercises",
                "Avg Weight/Week (" + weightUnit + ")", "Avg Workouts/Week"};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and both of its texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stats_grid_item, parent, false);
        }

        TextView title = convertView.findViewById(R.id.stat_title);
        // Both fonts are loaded from the assets each time a cell is bound.
        title.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latobold.ttf"));
        // Positions beyond the eight titles get an empty title, so a ninth value would show
        // without one.
        title.setText(position < mTitles.length ? mTitles[position] : "");

        TextView value = convertView.findViewById(R.id.stat_value);
        value.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "latoregular.ttf"));
        value.setText(getItem(position));

        // Colours are set only in dark mode; in light mode the layout's own colours stay.
        if (GymExercisesTabLayout.darkMode) {
            convertView.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
            title.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
            value.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
        }
        return convertView;
    }
}
