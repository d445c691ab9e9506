/*
 * Builds a themed AlertDialog with name, mechanics and description fields, then in onStart
 * replaces the Save button's listener so that saveNewCustomExercise decides when to close. The
 * save runs vibration, then login, connection and name checks in that order, stopping with a toast
 * at the first check that fails. Otherwise it saves a CustomExercises object in the background
 * and, on success, asks a WorkoutCustomiseAddExercise host to reload and dismisses itself. The
 * vibrate field is loaded from shared preferences while the dialog is built.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Objects;

/**
 * Dialog form for a new custom exercise, opened from the exercise picker of
 * WorkoutCustomiseAddExercise ("+ Add Custom Exercise"). It saves name, mechanics and
 * description as AddOrEditCustomExerciseFragment does (category "Custom", owned by the user)
 * and then has the picker load the user's custom exercises again.
 */
public class AddOrEditCustomExerciseDialogFragment extends DialogFragment {

    /**
     * Bound in onCreateDialog; saveNewCustomExercise reads them, so it must not run before the
     * dialog has been created.
     */
    EditText mExerciseNameDisplay, mMechanicsDisplay, mMovementDisplay;
    /**
     * Defaults to true and keeps that value when no context is available to read the setting.
     */
    boolean vibrate = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.add_or_edit_custom_exercise_dialog_fragment, null);

        TextView heading = view.findViewById(R.id.heading);
        heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
        Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        mExerciseNameDisplay = view.findViewById(R.id.customExerciseName);
        mExerciseNameDisplay.setTypeface(latoRegular);
        mMechanicsDisplay = view.findViewById(R.id.mechanics);
        mMechanicsDisplay.setTypeface(latoRegular);
        mMovementDisplay = view.findViewById(R.id.movement);
        mMovementDisplay.setTypeface(latoRegular);
        mExerciseNameDisplay.requestFocus();

        getVibrationSettings();

        // darkMode is a static flag, read once while the dialog is built.
        if (GymExercisesTabLayout.darkMode && getContext() != null) {
            int white = ContextCompat.getColor(getContext(), R.color.md_white_1000);
            view.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
            heading.setTextColor(white);
            mExerciseNameDisplay.setTextColor(white);
            mMechanicsDisplay.setTextColor(white);
            mMovementDisplay.setTextColor(white);
        }

        // The Save listener is set in onStart, so that a missing name keeps the dialog open.
        builder.setView(view).setPositiveButton("Save", null).setNegativeButton("Cancel", null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown, in super.onStart().
        if (getDialog() != null) {
            AlertDialog dialog = (AlertDialog) getDialog();
            // Both buttons are given black text.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            // Setting the listener on the Button itself bypasses AlertDialog's automatic dismiss
            // on click.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNewCustomExercise();
                }
            });
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Needs a logged-in user, a connection and a name. Closes the dialog once the server has
     * saved the exercise.
     */
    public void saveNewCustomExercise() {
        // A 20 ms vibration on every Save press, before any check runs, when the setting allows
        // it.
        if (vibrate && getContext() != null) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }

        if (ParseUser.getCurrentUser() == null) {
            Toast.makeText(getContext(), "Please login first", Toast.LENGTH_SHORT).show();
            // Opens the login screen and returns; the dialog stays open with its text.
            startActivity(new Intent(getContext(), Login.class));
            return;
        }
        if (!DetectConnection.isConnected(getContext())) {
            Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        final String exerciseName = mExerciseNameDisplay.getText().toString();
        // Only an empty name is rejected; mechanics and description may be left empty.
        if (exerciseName.length() == 0) {
            Toast.makeText(getContext(), "Please add an exercise name", Toast.LENGTH_SHORT).show();
            return;
        }

        CustomExercises customExercise = new CustomExercises();
        customExercise.setName(exerciseName);
        // ParseACL(user) grants read and write to that user alone; setUser also links the object
        // to them.
        customExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));
        customExercise.setUser(ParseUser.getCurrentUser());
        customExercise.put("category", "Custom");
        customExercise.put("mechanics", mMechanicsDisplay.getText().toString());
        customExercise.put("description", mMovementDisplay.getText().toString());
        // The callback may run after the dialog is gone, so the context is checked before each
        // toast.
        customExercise.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Saved " + exerciseName, Toast.LENGTH_SHORT).show();
                    }
                    // Only a WorkoutCustomiseAddExercise host reloads its custom list; any other
                    // host just sees the dialog close.
                    if (getActivity() instanceof WorkoutCustomiseAddExercise) {
                        ((WorkoutCustomiseAddExercise) getActivity()).getCustomExerciseList();
                    }
                    dismiss();
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), "Error saving exercise, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences vibrateSettings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            // A missing key reads as true.
            vibrate = vibrateSettings.getBoolean("vibrate", true);
        }
    }
}
