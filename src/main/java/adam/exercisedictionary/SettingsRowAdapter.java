/*
 * Builds settings rows from strings of the form icon-label: the text before the first hyphen is
 * shown in an icon-font TextView, and the text between the first and second hyphen is the label.
 * Each getView call inflates setting_row_item, loads both typefaces from assets and, in dark mode,
 * turns the label white.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

public class SettingsRowAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mRow;

    public SettingsRowAdapter(@NonNull Context context, List<String> row) {
        super(context, R.layout.setting_row_item, row);
        mContext = context;
        mRow = row;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Typeface fontAwesomeTypeFace = Typeface.createFromAsset(mContext.getAssets(),  "fontawesome-webfont.ttf" );

        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_row_item, null);
        }

        String rowString = mRow.get(position);
        // Each string must contain a hyphen, or components[1] throws
        // ArrayIndexOutOfBoundsException; a label with its own hyphen is cut there, e.g.
        // "X-Set-up" shows "Set".
        String[] components = rowString.split("-");

        if (convertView != null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_row_item, null);
        }

        TextView icon = (TextView) convertView.findViewById(R.id.icon);
        icon.setTypeface(fontAwesomeTypeFace);
        icon.setText(components[0]);

        Typeface latoBoldTypeFace = Typeface.createFromAsset(mContext.getAssets(),  "latobold.ttf" );
        TextView setting = (TextView) convertView.findViewById(R.id.setting);
        setting.setTypeface(latoBoldTypeFace);
        setting.setText(components[1]);

        // Only the label is recoloured; the icon keeps the layout's colour.
        if (GymExercisesTabLayout.darkMode == true){
            if (mContext != null)
                setting.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
        }

        return convertView;
    }
}
