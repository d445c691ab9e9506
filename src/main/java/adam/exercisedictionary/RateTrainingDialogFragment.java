/*
 * Builds the rating dialog on working copies of the log screen's mood and energy, changed by face
 * taps and the slider. Only saveRating, run by Ok, writes anything back, and only when a value
 * differs. Cancel drops the copies, so the log screen's static values stay as they were.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.slider.Slider;

import java.util.Objects;

/**
 * Mood (1 to 5), energy (1 to 10) and a note for the log open in WorkoutLogsAddOrEditLogFragment.
 * It starts from that screen's static values. Ok writes any change back to them, updates the
 * mood icon and energy text there, sets mChangedMoodEnergyOrNote so that saving an existing log
 * stores them, and switches that screen into editing.
 */
public class RateTrainingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Index i holds the face for mood i + 1.
     */
    ImageView[] mMoodFaces;
    Slider mEnergySlider;
    EditText mNotes;
    /**
     * Working copies, null when the log has no rating yet. They reach the log screen only through
     * saveRating.
     */
    Integer mMoodValue, mEnergyValue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.rate_training_dialog_fragment, null);

        // Copied into fields so that edits made here can be discarded by Cancel.
        mMoodValue = WorkoutLogsAddOrEditLogFragment.mMood;
        mEnergyValue = WorkoutLogsAddOrEditLogFragment.mEnergy;

        // The order sets each face's value: mood1 at index 0 is mood 1, mood5 at index 4 is mood
        // 5.
        mMoodFaces = new ImageView[]{view.findViewById(R.id.mood1), view.findViewById(R.id.mood2), view.findViewById(R.id.mood3),
                view.findViewById(R.id.mood4), view.findViewById(R.id.mood5)};
        for (ImageView face : mMoodFaces) {
            face.setOnClickListener(this);
        }
        // Marks the starting mood before the dialog shows; a null mood leaves every face clear.
        highlightMood();

        mEnergySlider = view.findViewById(R.id.slider);
        // A log without a rating holds no energy, or 0, which is outside the slider's 1 to 10.
        if (mEnergyValue != null && mEnergyValue >= 1) {
            mEnergySlider.setValue(mEnergyValue);
        }
        // If the slider is never moved, the energy keeps its starting value, null included,
        // whatever the slider shows.
        mEnergySlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // Rounds the slider's float to a whole number, e.g. 7.4 gives 7 and 7.5 gives 8.
                mEnergyValue = Math.round(value);
            }
        });

        mNotes = view.findViewById(R.id.notes);
        // A null note leaves the field empty.
        if (WorkoutLogsAddOrEditLogFragment.mNotes != null) {
            mNotes.setText(WorkoutLogsAddOrEditLogFragment.mNotes);
        }

        // The static flag is read when the dialog is built, so a later mode change applies the
        // next time it opens.
        if (GymExercisesTabLayout.darkMode) {
            int white = ContextCompat.getColor(getActivity(), R.color.md_white_1000);
            view.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_background));
            ((TextView) view.findViewById(R.id.rate_your_session_title)).setTextColor(white);
            ((TextView) view.findViewById(R.id.mood)).setTextColor(white);
            ((TextView) view.findViewById(R.id.energy)).setTextColor(white);
            ((TextView) view.findViewById(R.id.notes_title)).setTextColor(white);
            mNotes.setTextColor(white);
        }

        // Cancel has no listener: it only closes the dialog, and the static values are left as
        // they were.
        builder.setView(view)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        saveRating();
                    }
                })
                .setNegativeButton("Cancel", null);
        return builder.create();
    }

    /**
     * Tapping a face picks that mood.
     */
    @Override
    public void onClick(View v) {
        // Compares each face with the tapped view by identity, so tapping the third face gives
        // mood 3. A view that is not a face leaves the mood unchanged.
        for (int i = 0; i < mMoodFaces.length; i++) {
            if (v == mMoodFaces[i]) {
                mMoodValue = i + 1;
            }
        }
        highlightMood();
    }

    /**
     * Greys the face that matches the mood and clears all the others, so at most one is marked.
     */
    private void highlightMood() {
        for (int i = 0; i < mMoodFaces.length; i++) {
            if (mMoodValue != null && mMoodValue == i + 1) {
                mMoodFaces[i].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.md_grey_500));
            } else {
                // Colour 0 is fully transparent.
                mMoodFaces[i].setBackgroundColor(0);
            }
        }
    }

    private void saveRating() {
        String notes = mNotes.getText().toString();
        // A null note counts as empty text, so pressing Ok with an empty field on a log without a
        // note is no change.
        String oldNotes = WorkoutLogsAddOrEditLogFragment.mNotes == null ? "" : WorkoutLogsAddOrEditLogFragment.mNotes;
        // Objects.equals accepts nulls: null against null counts as equal, null against 3 counts
        // as different.
        boolean changed = !Objects.equals(mMoodValue, WorkoutLogsAddOrEditLogFragment.mMood)
                || !Objects.equals(mEnergyValue, WorkoutLogsAddOrEditLogFragment.mEnergy) || !notes.equals(oldNotes);
        // When nothing changed, the static values, the flag and the screen's mode stay as they
        // were.
        if (!changed) {
            return;
        }

        WorkoutLogsAddOrEditLogFragment.mMood = mMoodValue;
        WorkoutLogsAddOrEditLogFragment.mEnergy = mEnergyValue;
        WorkoutLogsAddOrEditLogFragment.mNotes = notes;
        WorkoutLogsAddOrEditLogFragment.mChangedMoodEnergyOrNote = true;

        // The range check keeps the index inside the array: mood 3 picks moodIcons[2]. A null or
        // out-of-range mood leaves the icon as it was.
        if (mMoodValue != null && mMoodValue >= 1 && mMoodValue <= 5) {
            int[] moodIcons = {R.drawable.mood1, R.drawable.mood2, R.drawable.mood3, R.drawable.mood4, R.drawable.mood5};
            WorkoutLogsAddOrEditLogFragment.mMoodIcon.setImageResource(moodIcons[mMoodValue - 1]);
        }
        if (mEnergyValue != null && mEnergyValue >= 1) {
            // Energy 7 is shown as "7/10". A null or 0 energy leaves the text as it was.
            WorkoutLogsAddOrEditLogFragment.mEnergyValue.setText(mEnergyValue + "/10");
        }

        ((WorkoutLogsAddOrEditLogFragment) getActivity()).changeCopyIconToSave(true);
    }
}
