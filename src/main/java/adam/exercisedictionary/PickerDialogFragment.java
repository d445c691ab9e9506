package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import static mobi.upod.timedurationpicker.TimeDurationUtil.formatMinutesSeconds;

/**
 * Minutes and seconds picker for a timed set. A set's reps field holds either a rep count (0 to
 * 50) or a duration in milliseconds, so the picker opens at the given value only when it is above
 * 50, and hands back milliseconds. It is a framework DialogFragment because its callers show it
 * on the activity's framework fragment manager.
 */
public class PickerDialogFragment extends DialogFragment {

    private int mDuration;
    private int mCaller;
    private NumberPicker mMinutes;
    private NumberPicker mSeconds;

    /**
     * Must be called before the dialog is shown. caller names the screen that gets the chosen
     * duration back: 0 WorkoutCustomiseAddExercise, 1 AddExerciseDialogFragment, 2 WorkoutStart,
     * 3 WorkoutLogsEditDialogFragment, 4 AddOrEditSuperSetExerciseDialogFragment.
     */
    public void firstValue(int repsOrDuration, int caller) {
        mDuration = repsOrDuration > 50 ? repsOrDuration : 0;
        mCaller = caller;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("duration", mDuration);
        outState.putInt("caller", mCaller);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDuration = savedInstanceState.getInt("duration", mDuration);
            mCaller = savedInstanceState.getInt("caller", mCaller);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.picker_dialog_fragment, null);
        TextView title = view.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
        mMinutes = view.findViewById(R.id.minutes);
        mMinutes.setMinValue(0);
        mMinutes.setMaxValue(99);
        mMinutes.setValue(mDuration / 60000);
        mSeconds = view.findViewById(R.id.seconds);
        mSeconds.setMinValue(0);
        mSeconds.setMaxValue(59);
        mSeconds.setValue(mDuration / 1000 % 60);

        if (GymExercisesTabLayout.darkMode) {
            int white = ContextCompat.getColor(getActivity(), R.color.md_white_1000);
            view.findViewById(R.id.background).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_background));
            title.setTextColor(white);
            ((TextView) view.findViewById(R.id.minutes_label)).setTextColor(white);
            ((TextView) view.findViewById(R.id.seconds_label)).setTextColor(white);
            // NumberPicker.setTextColor is only available from API 29 (Q).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mMinutes.setTextColor(white);
                mSeconds.setTextColor(white);
            }
        }

        return new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog)
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnDuration((mMinutes.getValue() * 60 + mSeconds.getValue()) * 1000);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private void returnDuration(int duration) {
        String text = formatMinutesSeconds(duration);
        switch (mCaller) {
            case 0:
                // The activity reads the value from this file when the broadcast arrives.
                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("600000", 0);
                settings.edit().putInt("setduration", duration).commit();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SET_DURATION"));
                break;
            case 1:
                AddExerciseDialogFragment.mReps = duration;
                AddExerciseDialogFragment.mDurationButton.setText(text);
                break;
            case 2:
                ((WorkoutStart) getActivity()).returnFromEditDurationTimer(duration);
                break;
            case 3:
                WorkoutLogsEditDialogFragment.mReps = duration;
                WorkoutLogsEditDialogFragment.mDurationButton.setText(text);
                break;
            case 4:
                AddOrEditSuperSetExerciseDialogFragment.mReps = duration;
                AddOrEditSuperSetExerciseDialogFragment.mDurationButton.setText(text);
                break;
        }
    }
}
