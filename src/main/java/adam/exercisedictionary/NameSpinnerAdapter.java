package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

/**
 * Spinner rows that show the "name" of Parse rows. The category and exercise pickers of the add
 * exercise and log screens use it through CategorySpinnerAdapter, ExerciseSpinnerAdapter and
 * CustomExerciseSpinnerAdapter. In dark mode those screens give the spinner a dark background
 * and popup, so the text is white.
 */
class NameSpinnerAdapter<T extends ParseObject> extends ArrayAdapter<T> {

    NameSpinnerAdapter(Context context, List<T> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return nameRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return nameRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View nameRow(int position, View convertView, ViewGroup parent, int layout) {
        // Inflated from the spinner's context: some callers build the adapter with the
        // application context, which does not carry the screen's theme.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        row.setText(getItem(position).getString("name"));
        if (GymExercisesTabLayout.darkMode) {
            row.setTextColor(Color.WHITE);
        }
        return row;
    }
}
