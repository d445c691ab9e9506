/*
 * Shows a dialog for renaming a workout, pre-filled with the current name taken from the fragment
 * arguments under "workoutName". onCreateDialog inflates the layout, fills the text field and
 * places the cursor, reads the vibration setting, applies dark colours when
 * GymExercisesTabLayout.darkMode is set, and adds Save and Cancel buttons. Save sends the edited
 * text back to the target fragment through its onActivityResult, with RESULT_OK and the target
 * request code, in an Intent extra also named "workoutName"; Cancel sends nothing. Both buttons
 * give optional 20 ms vibration before dismissing.
 */
package adam.exercisedictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class WorkoutChangeNameDialogFragment extends DialogFragment {

    AlertDialog.Builder builder;
    View view;
    RelativeLayout mBackground;
    RelativeLayout mEditTextBackground;
    TextView mHeading;
    EditText workoutName;
    String workoutNameString;
    ProgressBar mProgressBar;

    /**
     * Whether button taps vibrate; it stays true if getVibrationSettings finds no context.
     */
    boolean vibrate = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        builder = new AlertDialog.Builder(getActivity());


        view = getActivity().getLayoutInflater().inflate(R.layout.workout_change_name, null);
        mBackground = view.findViewById(R.id.background);
        mEditTextBackground = view.findViewById(R.id.edit_text_background);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        mHeading = view.findViewById(R.id.rename_workout_heading);
        mHeading.setTypeface(custom_font);

        mProgressBar = view.findViewById(R.id.progress_spinner);
        mProgressBar.setVisibility(View.VISIBLE);


        // Referencing the EditText field
        workoutName = view.findViewById(R.id.workout_name);

        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments bundle; the key is the same one the Save button later uses for the result.
        workoutNameString = getArguments().getString("workoutName");

        // Sets the text in the EditText
        workoutName.setText(workoutNameString);
        // Focuses on the EditText field
        workoutName.requestFocus();
        // Move the cursor to the end of the EditText field
        workoutName.setSelection(workoutName.getText().length());

        mProgressBar.setVisibility(View.GONE);

        // Read before the buttons are built, so both click handlers below see the stored setting.
        getVibrationSettings();

        // Only the backgrounds and the input text are recoloured; the heading keeps its layout
        // colour.
        if(GymExercisesTabLayout.darkMode)
        {
            if(getContext() != null)
            {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
                mEditTextBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darker_background));
                workoutName.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }

        builder.setView(view).setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(vibrate)
                {
                    if(getContext() != null)
                    {
                        Vibrator vibratorForDialog = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if(vibratorForDialog != null)
                        {
                            vibratorForDialog.vibrate(20); // 20 is time in ms
                        }
                    }
                }

                // The result is handed straight to the target fragment's onActivityResult rather
                // than going through the activity. getTargetFragment() must have been set by
                // whoever shows this dialog, or this call fails. The text is sent exactly as
                // typed, so an empty or unchanged name is passed on too.
                Intent intent = new Intent();
                intent.putExtra("workoutName", workoutName.getText().toString());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        // Cancel delivers no result to the target fragment; it only vibrates and closes.
        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(vibrate)
                {
                    if(getContext() != null)
                    {
                        Vibrator vibratorForDialog = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if(vibratorForDialog != null)
                        {
                            vibratorForDialog.vibrate(20); // 20 is time in ms
                        }
                    }
                }

                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This follows super.onStart(), which shows the dialog; before that the positive and
        // negative buttons are not set up and getButton would return null.
        if(getDialog() != null)
        {
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    public void getVibrationSettings()
    {
        if(getContext() != null)
        {
            // This is the same "vibrate_settings" file and key read by the weight unit dialog; a
            // missing key reads as true, so vibration is on by default.
            SharedPreferences preferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = preferences.getBoolean("vibrate", true);
        }
    }
}
