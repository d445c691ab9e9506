/*
 * Returns the dialog at once with a loading message, then queries the Tips class in the background
 * and replaces the message when the answer arrives.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * News & Tips: the server's "Tips" rows (title and text), oldest first. Their number is the tips
 * version that MainApplication compares with the one the user last read.
 */
public class TipsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Final so that the callback can change the message after the dialog has been returned and
        // shown.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog)
                .setTitle("News & Tips")
                .setMessage("Loading...")
                .setPositiveButton("OK", null)
                .create();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Tips");
        // Ascending creation time lists the oldest tip first.
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> tips, ParseException e) {
                // Any query error shows the connection message, and the list is not read.
                if (e != null) {
                    dialog.setMessage("Tips can't be loaded without a connection.");
                    return;
                }
                // Each tip becomes its title line, its text line and a blank line.
                StringBuilder text = new StringBuilder();
                for (ParseObject tip : tips) {
                    text.append(tip.getString("title")).append("\n").append(tip.getString("text")).append("\n\n");
                }
                // Trimming drops the trailing blank lines; an empty result leaves an empty
                // message.
                dialog.setMessage(text.toString().trim());
            }
        });
        return dialog;
    }
}
