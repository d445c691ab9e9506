/*
 * Renders a list of Category objects as grid tiles using two view types. A saved category shows
 * its name in category_grid_item, and an unsaved one (null objectId) shows the fixed custom tile.
 * getItemViewType picks the type, and getView inflates only when no recycled view is given; the
 * type count of 2 keeps recycled views to their own layout.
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
 * The tiles of CategoryListFragment's grid: one per category with its name, and last the
 * "Custom" tile (a Category that was never saved, so it has no objectId), drawn from
 * category_custom_exercises_row_item.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    private Context mContext;

    public CategoryAdapter(Context context, List<Category> categories) {
        super(context, R.layout.category_grid_item, categories);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Category category = getItem(position);
        // A null item counts as a normal tile; a Category built locally and never saved returns 1.
        return category != null && category.getObjectId() == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);
        // The bold Lato font is loaded from assets on every call.
        Typeface latoBold = Typeface.createFromAsset(mContext.getAssets(), "latobold.ttf");

        // The custom tile gets only the bold font; its text and colours come from its layout, and
        // dark mode is not applied to it.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.category_custom_exercises_row_item, parent, false);
            }
            TextView customExercises = convertView.findViewById(R.id.custom_exercises);
            customExercises.setTypeface(latoBold);
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_grid_item, parent, false);
        }
        TextView categoryName = convertView.findViewById(R.id.category_name);
        categoryName.setTypeface(latoBold);
        // A null item is shown with an empty name.
        categoryName.setText(category != null ? category.getName() : "");

        if (GymExercisesTabLayout.darkMode) {
            convertView.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
            categoryName.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
        }
        return convertView;
    }
}
