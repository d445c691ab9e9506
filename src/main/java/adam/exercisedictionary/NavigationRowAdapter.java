/*
 * Fills each list row from a string of the form icon-label: the text before the first dash is
 * drawn in an icon font, and the text after it becomes the row label in a heavy text face. The
 * label decides which of three row layouts is inflated and which colour the icon gets. When the
 * shared GymExercisesTabLayout.darkMode flag is set, the row background and label text are
 * recoloured.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class NavigationRowAdapter extends ArrayAdapter<String> {

    /**
     * Same list handed to the superclass; getView reads its entries by position.
     */
    private List<String> mRow;
    private Context mContext;
    /**
     * Holds the background of whichever row was looked up last; it is reassigned during getView
     * calls rather than kept per row.
     */
    LinearLayout mBackground;

    public NavigationRowAdapter(Context context, List<String> row) {

        super(context, R.layout.nav_list_item, row);
        mContext = context;
        mRow = row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Loaded from the app assets on every getView call and applied to the icon view below.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");

        if (convertView == null) {

            // Only reached for a first-time row; the label branches below inflate a fresh view
            // whenever convertView is non-null, so the returned row always comes from one of those
            // three layouts.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nav_list_item, null);

            mBackground = convertView.findViewById(R.id.background);
        }

        String icon_text = mRow.get(position);

        // Each row is stored as "icon-label"
        String[] icon_text_split = icon_text.split("-");

        final String icon = icon_text_split[0];
        // Each entry must contain a dash, or index 1 throws; with more dashes only the second
        // piece is shown, e.g. "x-Sign Out" gives icon "x" and label "Sign Out", but "x-A-B" gives
        // label "A".
        final String label = icon_text_split[1];

        // The two account rows each get their own layout; every other label uses the plain layout.
        if (label.compareTo("CONTINUE WITH FACEBOOK") == 0) {

            if (convertView != null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.fb_nav_list_item, null);
            }

        } else if (label.compareTo("REGISTER/LOGIN") == 0) {

            if (convertView != null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.parse_nav_list_item, null);
            }

        } else {

            if (convertView != null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.nav_list_item, null);
            }
            // Only the plain layout's background is captured here.
            mBackground = convertView.findViewById(R.id.background);
        }

        TextView text1 = convertView.findViewById(R.id.icon);
        text1.setTypeface(font);
        text1.setText(icon);
        // Icon colour is chosen by exact, case-sensitive label match; any unlisted label gets the
        // same colour as Exercises.
        if (label.compareTo("CONTINUE WITH FACEBOOK") == 0) {

            text1.setTextColor(Color.WHITE);

        } else if (label.compareTo("REGISTER/LOGIN") == 0) {

            text1.setTextColor(Color.WHITE);

        } else if (label.compareTo("Search") == 0) {

            text1.setTextColor(Color.parseColor("#2c3e50"));

        } else if (label.compareTo("Exercises") == 0) {

            text1.setTextColor(Color.parseColor("#8e44ad"));

        } else if (label.compareTo("Workouts") == 0) {

            text1.setTextColor(Color.parseColor("#536DFE"));

        } else if (label.compareTo("Favourites") == 0) {

            text1.setTextColor(Color.parseColor("#c0392b"));

        } else if (label.compareTo("Calculators") == 0) {

            text1.setTextColor(Color.parseColor("#29b6f6"));

        } else if (label.compareTo("Logs") == 0) {

            text1.setTextColor(Color.parseColor("#d35400"));

        } else if (label.compareTo("Graphs") == 0) {

            text1.setTextColor(Color.parseColor("#1abc9c"));

        } else if (label.compareTo("Statistics") == 0) {

            text1.setTextColor(Color.parseColor("#c02baa"));

        } else if (label.compareTo("Settings") == 0) {

            text1.setTextColor(Color.parseColor("#125688"));

        } else if (label.compareTo("About") == 0) {

            text1.setTextColor(Color.parseColor("#ffb300"));

        } else if (label.compareTo("Sign Out") == 0) {

            text1.setTextColor(Color.parseColor("#7b1fa2"));

        } else {

            text1.setTextColor(Color.parseColor("#8e44ad"));
        }

        TextView text2 = convertView.findViewById(R.id.rowText);
        // The label face is also loaded per call, from a separate asset.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "latoblack.ttf");
        text2.setTypeface(face);
        text2.setText(label);

        // Without dark mode the colours defined in the inflated layout are left unchanged.
        if (GymExercisesTabLayout.darkMode) {

            if (mContext != null) {

                // Looked up on the returned row, so only that row is coloured.
                mBackground = convertView.findViewById(R.id.background);
                // findViewById gives null when the returned layout has no such view, and then only
                // the label colour changes.
                if (mBackground != null) {
                    mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
                }
                text2.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
            }
        }

        return convertView;
    }
}
