/*
 * Shows a dialog for viewing and editing the current Parse user's note on one workout, stored in
 * the Parse WorkoutNotes class. onCreateDialog builds the view from the workoutName and workoutId
 * arguments, styles it, and starts getNote, whose asynchronous callback fills the text box and
 * sets either retrievedNote or newNote. The Save button later passes the typed text to saveNote,
 * which creates a new note or updates the retrieved one, so the outcome depends on whether the
 * query has finished before Save is pressed. Both buttons give a short vibration unless the stored
 * setting turns it off.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Objects;

public class NotesDialogFragment extends DialogFragment {

    /**
     * Static, so shared by all instances; onDestroy resets it.
     */
    protected static String id;
    AlertDialog.Builder builder;
    View view;
    EditText mEditText;
    TextView mTextView;
    TextView mTitle;
    RelativeLayout mBackground;
    RelativeLayout mNotesBackground;
    private String enteredNotes;
    private String notes;
    /**
     * Set by the query callback; when true, Save creates a new note instead of updating one.
     */
    private boolean newNote = false;
    private String workoutId;
    ProgressBar mProgressBar;
    Context context;

    /**
     * Label under which the fetched note is pinned in the local datastore.
     */
    final String WORKOUT_NOTE = "workoutNote";
    /**
     * Defaults to on; getVibrationSettings overwrites it from preferences when a context is
     * available.
     */
    boolean vibrate = true;
    /**
     * The note fetched by getNote; it stays null until a note is found, and Save then updates this
     * object.
     */
    ParseObject retrievedNote;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.notes, null);

        mProgressBar = view.findViewById(R.id.progress_spinner);

        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mBackground = view.findViewById(R.id.background);
        mNotesBackground = view.findViewById(R.id.notes_background);

        mTitle = (TextView) view.findViewById(R.id.workoutNotesLabel);
        mTitle.setTypeface(bold);

        mTextView = (TextView) view.findViewById(R.id.workoutNameLabel);
        mTextView.setTypeface(bold);

        mEditText = (EditText) view.findViewById(R.id.notes);
        mEditText.setTypeface(regular);

        String workoutName = getArguments().getString("workoutName");
        workoutId = getArguments().getString("workoutId");

        // Tries each source in turn and keeps the first non-null one; this context is later used
        // for colours, the offline check and the retry toast.
        context = getContext();

        if (context == null) {

            context = getActivity();
        }

        if (context == null) {

            context = getActivity().getApplicationContext();
        }

        if (context == null) {

            context = FacebookSdk.getApplicationContext();
        }

        // Read once per dialog creation, so a changed setting applies the next time the dialog is
        // built.
        getVibrationSettings();

        if (GymExercisesTabLayout.darkMode) {

            if (context != null) {

                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mNotesBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
                mTextView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        // Starts the asynchronous lookup; the dialog is returned before it completes, so the
        // spinner stays visible until the callback hides it.
        getNote();

        mTextView.setText(workoutName);

        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With vibration off or no context, the dialog just closes.
                if (!vibrate || getContext() == null) {

                    dismiss();

                } else {

                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {

                        // Vibrates for 20 milliseconds, then closes the dialog.
                        vibrator.vibrate(20);
                    }

                    dismiss();
                }
            }
        });

        builder.setView(view).setPositiveButton("Save", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (vibrate && getContext() != null) {

                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {

                        vibrator.vibrate(20);
                    }
                }

                // Text is read when Save is pressed, so edits made after the note loaded are what
                // gets stored.
                enteredNotes = mEditText.getText().toString();

                saveNote();
                // Mirrors saveNote's two write paths; when neither holds, saveNote has already
                // shown the retry toast instead. saveEventually only queues the write, so this
                // confirms the request, not the server write.
                if (newNote || retrievedNote != null) {
                    Toast.makeText(getContext(), "Note Saved", Toast.LENGTH_SHORT).show();
                }

                dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons exist only after the dialog is shown, which super.onStart does, so their
        // colours are set here rather than in onCreateDialog.
        if (getDialog() != null) {

            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

            // Apply the custom window animation to the dialog
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();

        // Dismissal is passed on only to a host activity that listens for it; this runs after Save
        // as well as after Cancel, so the toast appears in both cases.
        if (activity instanceof DialogInterface.OnDismissListener) {

            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            Toast.makeText(getContext(), "Canceled Note", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Drops references to the builder and views when the fragment is destroyed; the static id
        // is reset as well, since it outlives the instance.
        builder = null;
        view.destroyDrawingCache();
        mTextView = null;
        mEditText = null;
        id = "";
        notes = "";
        mProgressBar.destroyDrawingCache();
        mProgressBar = null;
    }

    /**
     * Reads the vibrate flag from the vibrate_settings preferences, defaulting to true; without a
     * context the field keeps its current value.
     */
    public void getVibrationSettings() {

        if (getContext() != null) {

            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    public void saveNote() {

        // Worked cases: query found nothing, so newNote is true and a new WorkoutNotes object is
        // queued; a note was found, so its notes field is overwritten, queued and pinned locally;
        // Save was pressed before the query answered or after a failed query, so both checks fail
        // and only the retry toast shows.
        if (newNote) {

            ParseObject note = new ParseObject("WorkoutNotes");
            // createWithoutData builds a pointer from the id alone, matching the pointer getNote
            // queries by.
            note.put("workoutId", ParseObject.createWithoutData("Workouts", workoutId));
            note.put("userId", ParseUser.getCurrentUser());
            note.put("notes", enteredNotes);
            note.saveEventually();

        } else {

            if (retrievedNote != null) {

                retrievedNote.put("notes", enteredNotes);
                retrievedNote.saveEventually();
                // Pinned without a label, unlike the WORKOUT_NOTE label used in getNote.
                retrievedNote.pinInBackground();

            } else {

                Toast.makeText(context, "Please try saving again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows the spinner, then asks for the first WorkoutNotes entry matching this workout and the
     * current user.
     */
    public void getNote() {

        if (mProgressBar != null) {

            mProgressBar.setVisibility(View.VISIBLE);
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutNotes");
        query.whereEqualTo("workoutId", ParseObject.createWithoutData("Workouts", workoutId));
        query.whereEqualTo("userId", ParseUser.getCurrentUser());

        // Fall back to the locally pinned note when offline
        if (!DetectConnection.isConnected(context)) {

            query.fromLocalDatastore();
        }

        // The callback may run after the dialog is gone, hence the null checks on mEditText and
        // mProgressBar, which onDestroy clears.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {

                // A null object means "no note" only when the query answered "not found"; then the
                // next Save creates a new note. Otherwise Save asks the user to try again.
                if (object != null) {

                    retrievedNote = object;
                    Object storedNotes = object.get("notes");
                    // A note with no notes field leaves the box empty and shows an error toast,
                    // but retrievedNote is still set, so Save updates that object.
                    notes = storedNotes != null ? storedNotes.toString() : null;

                    if (notes != null) {

                        if (mEditText != null) {

                            mEditText.setText(notes);
                            newNote = false;
                        }

                    } else {

                        Toast.makeText(getContext(), "Could not retrieve notes, please try again", Toast.LENGTH_SHORT).show();
                    }

                    if (mProgressBar != null) {

                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    // Refresh the locally pinned copy of the note
                    object.unpinInBackground(WORKOUT_NOTE, new DeleteCallback() {

                        @Override
                        public void done(ParseException e) {

                            if (e != null) {
                                // There was some error.
                                return;
                            }

                            // Re-pins only after the unpin succeeded, so the label holds the
                            // latest fetched copy; on an unpin error the earlier pin is left as it
                            // was.
                            object.pinInBackground(WORKOUT_NOTE);

                        }
                    });

                } else {

                    // For example, a query answered with OBJECT_NOT_FOUND gives true, while a
                    // connection error code gives false.
                    newNote = e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND;

                    if (mProgressBar != null) {

                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
}
