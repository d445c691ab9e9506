/*
 * Shows a dialog for choosing the rest-timer length in seconds and for switching the timer on or
 * off. onCreateDialog builds the view, loads the enabled flag and stored duration from shared
 * preferences, and routes every button to onClick. onClick sets the field by presets or one-second
 * steps, or toggles the flag. Save parses the field, clamps it to 5–600 seconds and hands it to
 * saveRestTimerPreference, which stores milliseconds and broadcasts "RESET_REST_TIMER". The
 * enabled toggle is written to preferences at once, so Cancel does not undo it.
 */
package adam.exercisedictionary;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import info.hoang8f.widget.FButton;

import java.util.Objects;

public class RestTimerDurationDialogFragment extends DialogFragment implements View.OnClickListener {

    FButton m4Mins;

    FButton m2Mins;

    FButton m3Mins;

    FButton m30Sec;

    FButton m60Sec;

    FButton m90Sec;

    View view;

    /**
     * Boxed and null until getRestTimerPreferences runs; it is unboxed in onCreateDialog,
     * saveRestTimerPreference and onClick, so that call must come first.
     */
    Boolean enabled;

    FButton minusDuration;

    FButton plusDuration;

    FButton disableOrEnableRestTimer;

    /**
     * Holds milliseconds just after loading in onCreateDialog, then seconds once a button handler
     * or Save reparses the text field.
     */
    Integer seconds;

    EditText mSeconds;

    TextView mSecondsLabel;

    TextView mTimer;

    TextView mRestTimerLabel;

    LinearLayout mBackground;

    /**
     * Used as the name of the preferences file that holds "duration", not as a default value; the
     * default comes from the getInt call.
     */
    public static final String WORKOUTSTARTTIMERDURATION = "60000";

    /**
     * Used as the name of the preferences file that holds the "enabled" flag, not as the flag's
     * value.
     */
    public static final String WORKOUTSTARTENABLERESTTIMER = "true";

    AlertDialog.Builder builder;

    /**
     * Stays true unless getVibrationSettings finds a stored setting; it gates the 20 ms buzz on
     * every button.
     */
    boolean vibrate = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Typeface fontAwesome = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Typeface lato_bold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface lato_reg = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        view = inflater.inflate(R.layout.rest_timer_duration, null);

        mBackground = view.findViewById(R.id.background);

        mTimer = view.findViewById(R.id.timer);
        mTimer.setTypeface(fontAwesome);

        mRestTimerLabel = view.findViewById(R.id.restTimerLabel);
        mRestTimerLabel.setTypeface(lato_bold);

        mSecondsLabel = view.findViewById(R.id.secondstext);
        mSeconds = view.findViewById(R.id.seconds);

        minusDuration = view.findViewById(R.id.minusDuration);
        minusDuration.setTypeface(fontAwesome);
        minusDuration.setOnClickListener(this);

        plusDuration = view.findViewById(R.id.plusDuration);
        plusDuration.setTypeface(fontAwesome);
        plusDuration.setOnClickListener(this);

        disableOrEnableRestTimer = view.findViewById(R.id.disable_rest_timer);
        disableOrEnableRestTimer.setTypeface(fontAwesome);
        disableOrEnableRestTimer.setOnClickListener(this);

        m30Sec = view.findViewById(R.id.thirtySec);
        m30Sec.setTypeface(lato_reg);
        m30Sec.setOnClickListener(this);

        m60Sec = view.findViewById(R.id.sixtySec);
        m60Sec.setTypeface(lato_reg);
        m60Sec.setOnClickListener(this);

        m90Sec = view.findViewById(R.id.nintySec);
        m90Sec.setTypeface(lato_reg);
        m90Sec.setOnClickListener(this);

        m2Mins = view.findViewById(R.id.twoMins);
        m2Mins.setTypeface(lato_reg);
        m2Mins.setOnClickListener(this);

        m3Mins = view.findViewById(R.id.threeMins);
        m3Mins.setTypeface(lato_reg);
        m3Mins.setOnClickListener(this);

        m4Mins = view.findViewById(R.id.fourMins);
        m4Mins.setTypeface(lato_reg);
        m4Mins.setOnClickListener(this);

        // Must run before the check below, which would throw on unboxing a null enabled.
        getRestTimerPreferences();

        if (enabled)
            disableOrEnableRestTimer.setText(R.string.disable_rest_timer);
        else
            disableOrEnableRestTimer.setText(R.string.enable_rest_timer);

        if (GymExercisesTabLayout.darkMode) {
            if (getContext() != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
                mRestTimerLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mSecondsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mSeconds.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mTimer.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }

        SharedPreferences timer = getActivity().getSharedPreferences(WORKOUTSTARTTIMERDURATION, 0);
        // stored in milliseconds, shown in seconds
        seconds = timer.getInt("duration", 60000);
        // Integer division drops any remainder, so a stored 60000 shows as 60 and 90500 would show
        // as 90.
        Integer displayedSeconds = seconds/1000;
        mSeconds.setText(displayedSeconds.toString());

        getVibrationSettings();

        // Cancel only buzzes and closes; the duration is left as stored.
        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vibrate) {
                            if (getContext() != null) {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                        }
                        dismiss();
                    }
                })
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vibrate) {
                            if (getContext() != null) {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                        }
                        try {
                            // Empty or non-numeric text throws here, and the dialog closes without
                            // saving anything.
                            seconds = Integer.parseInt(mSeconds.getText().toString());
                        }
                        catch (NumberFormatException e) {
                            System.out.println("Could not parse " + e);
                            dismiss();
                            return;
                        }
                        // Out-of-range input is clamped rather than rejected: typing 3 stores 5000
                        // ms, typing 900 stores 600000 ms.
                        if (seconds < 5) {
                            saveRestTimerPreference(5);
                            dismiss();
                        }
                        else if (seconds > 600) {
                            saveRestTimerPreference(600);
                            dismiss();
                        }
                        else {
                            saveRestTimerPreference(seconds);
                            dismiss();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Takes seconds and stores them as milliseconds under "duration", the unit onCreateDialog
     * divides back out. commit writes synchronously, so the value is written before the broadcast
     * goes out. The toast appears only while the timer is enabled, but the broadcast is sent
     * either way.
     */
    public void saveRestTimerPreference(int seconds) {
        SharedPreferences timer = getActivity().getSharedPreferences(WORKOUTSTARTTIMERDURATION, 0);
        SharedPreferences.Editor edit = timer.edit();
        edit.putInt("duration", seconds*1000);
        edit.commit();
        if (getContext() != null && enabled)
            Toast.makeText(getContext(), "Rest Timer Duration Set To: " + (seconds*1000)/1000 + " Seconds", Toast.LENGTH_SHORT).show();
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("RESET_REST_TIMER"));
        dismiss();
    }


    @Override
    public void onStart() {
        // AlertDialog buttons exist only once the dialog is shown, so their colour and the window
        // animation are set here rather than while building it.
        super.onStart();
        // safety check
        if (getDialog() == null)
            return;
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public void onDestroy() {
        // Drops the builder reference when the fragment is destroyed.
        super.onDestroy();
        builder = null;
        view.destroyDrawingCache();
    }

    /**
     * Reads "vibrate" from the "vibrate_settings" preferences, defaulting to true; with no context
     * the field keeps its current value.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = settings.getBoolean("vibrate", true);
        }
    }

    /**
     * Every click buzzes first when vibration is on, then is matched by identity against the
     * stored button fields.
     */
    @Override
    public void onClick(View v) {
        if (vibrate) {
            if (getContext() != null) {
                Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vib != null) {
                    vib.vibrate(20);
                }
            }
        }
        // Steps from the current text by one second and clamps to 5–600: 5 minus becomes 4 then 5,
        // and 600 plus becomes 601 then 600. Unparseable text leaves the field unchanged.
        if (v == minusDuration || v == plusDuration) {
            try {
                seconds = Integer.parseInt(mSeconds.getText().toString());
                if (v == minusDuration)
                    seconds = seconds - 1;
                if (v == plusDuration)
                    seconds = seconds + 1;
                if (seconds < 5)
                    seconds = 5;
                if (seconds > 600)
                    seconds = 600;
                mSeconds.setText(seconds.toString());
            }
            catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        else if (v == disableOrEnableRestTimer) {
            // Re-reads the stored flag so the toggle flips the persisted state rather than a stale
            // field.
            getRestTimerPreferences();
            if (!enabled) {
                // enableOrDisableRestTimer writes only the preference, so the field is updated
                // separately on the next line.
                enableOrDisableRestTimer(true);
                enabled = true;
                // The icon on WorkoutStart.timer is updated only when that static reference is
                // set.
                if (WorkoutStart.timer != null)
                    WorkoutStart.timer.setIcon(R.drawable.resttimer);
                disableOrEnableRestTimer.setText(R.string.disable_rest_timer);
                if (getContext() != null)
                    Toast.makeText(getContext(), "Rest Timer Enabled", Toast.LENGTH_SHORT).show();
            }
            else {
                enableOrDisableRestTimer(false);
                enabled = false;
                if (WorkoutStart.timer != null)
                    WorkoutStart.timer.setIcon(R.drawable.disableresttimer);
                disableOrEnableRestTimer.setText(R.string.enable_rest_timer);
                if (getContext() != null)
                    Toast.makeText(getContext(), "Rest Timer Disabled", Toast.LENGTH_SHORT).show();
            }
        }

        else if (v == m30Sec) {
            // Presets only fill the text field; nothing is stored until Save, which still applies
            // the 5–600 clamp.
            seconds = 30;
            mSeconds.setText(seconds.toString());
        }

        else if (v == m60Sec) {
            seconds = 60;
            mSeconds.setText(seconds.toString());
        }

        else if (v == m90Sec) {
            seconds = 90;
            mSeconds.setText(seconds.toString());
        }

        else if (v == m2Mins) {
            seconds = 120;
            mSeconds.setText(seconds.toString());
        }

        else if (v == m3Mins) {
            seconds = 180;
            mSeconds.setText(seconds.toString());
        }

        else if (v == m4Mins) {
            seconds = 240;
            mSeconds.setText(seconds.toString());
        }
    }

    /**
     * Reads "enabled" with a default of true. It dereferences getContext() without a check, so it
     * must be called while the fragment is attached.
     */
    public Boolean getRestTimerPreferences() {
        SharedPreferences prefs = getContext().getSharedPreferences(WORKOUTSTARTENABLERESTTIMER, 0);
        enabled = prefs.getBoolean("enabled", true);
        return enabled;
    }

    /**
     * The parameter shadows the field of the same name; only the preference is written, and the
     * field is left as it was.
     */
    public void enableOrDisableRestTimer(Boolean enabled) {
        SharedPreferences prefs = getContext().getSharedPreferences(WORKOUTSTARTENABLERESTTIMER, 0);
        SharedPreferences.Editor numberEdit = prefs.edit();
        numberEdit.putBoolean("enabled", enabled);
        numberEdit.commit();
    }
}
