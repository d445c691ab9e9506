package adam.exercisedictionary;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;
import java.util.concurrent.TimeUnit;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    String mWorkoutId;
    String mWorkoutName;
    String mWorkoutLogObjectId;
    Double mLocalTotalWeightLifted;
    String mWeightUnit;
    Boolean enabled;
    Boolean popUpEnabled;
    /**
     * Static, so the current set number is shared by every instance and outlives the activity. It
     * starts at 1.
     */
    public static Integer mCurrentSetNumber = 1;
    public static Integer mTotalSetsInt;
    String mSetString;
    Integer mSetIntBeforeUpdatingSets;
    public static Integer mRepInt;
    boolean vibrate;
    private long repsCountDownRemainingDuration;
    private int mRestTimerDuration;
    public static MenuItem timer;
    public static MenuItem popUp;
    public CountDownTimer countDownTimer;
    public CountDownTimer repsCountDownTimer;
    WorkoutStartLogAdapter mWorkoutLogsAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mDuration;
    private String mExerciseImageName;
    FButton mPause;
    FButton mPlay;
    EditText mReps;
    TextView mRepsLabel;
    RelativeLayout mRepsLayout;
    FButton mRepsMinus;
    FButton mRepsPlus;
    TextView mSet;
    FButton mTick;
    RelativeLayout mWorkoutLogs;
    WorkoutLogs workoutLogs;
    boolean mEnableDebuggingInfo;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Both flags default to true when nothing has been stored yet. Menu positions 1 and 2 are
        // taken to be the rest-timer and pop-up items.
        SharedPreferences preference = getSharedPreferences("true", MODE_PRIVATE);
        enabled = preference.getBoolean("enabled", true);
        // The items are held in static fields so the toggle handlers below can change the icons
        // later.
        timer = menu.getItem(1);
        if (enabled) {
            timer.setIcon(R.drawable.resttimer);
        } else if (!enabled) {
            timer.setIcon(R.drawable.disableresttimer);
        }
        SharedPreferences preferencePopUp = getSharedPreferences("true", MODE_PRIVATE);
        popUpEnabled = preferencePopUp.getBoolean("enablePopUp", true);
        popUp = menu.getItem(2);
        if (popUpEnabled) {
            popUp.setIcon(R.drawable.popups);
        } else if (!popUpEnabled) {
            popUp.setIcon(R.drawable.disablepopups);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add_notes:

                if (vibrate) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(this.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }

                }

                DialogFragment workoutLog = new NotesDialogFragment();
                Bundle editLogArgs = new Bundle();
                editLogArgs.putString("workoutName", mWorkoutName);
                editLogArgs.putString("workoutId", mWorkoutId);
                workoutLog.setArguments(editLogArgs);
                workoutLog.show(getSupportFragmentManager(), "Notes");

                return true;

            case R.id.action_enable_or_disable_rest_timer:

                if (vibrate) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(this.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }

                }
                SharedPreferences preference = getSharedPreferences("true", MODE_PRIVATE);
                enabled = preference.getBoolean("enabled", true);
                // The stored flag is read and the opposite value is written, so each tap flips it.
                // The icon and toast follow the new state.
                if (!enabled) {
                    enableOrDisableRestTimer(true);

                    if (timer != null) {
                        timer.setIcon(R.drawable.resttimer);
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), "Rest Timer Enabled", Toast.LENGTH_SHORT);
                    toast.show();

                } else {
                    enableOrDisableRestTimer(false);

                    if (timer != null) {
                        timer.setIcon(R.drawable.disableresttimer);
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), "Rest Timer Disabled", Toast.LENGTH_SHORT);
                    toast.show();

                }
                return true;

            case R.id.action_pop_ups:
                if (vibrate) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(this.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }

                }
                SharedPreferences preferencePopUp = getSharedPreferences("true", MODE_PRIVATE);
                // This reads the "enablePopUp" key, not the rest-timer key, although the result
                // goes into the same field.
                enabled = preferencePopUp.getBoolean("enablePopUp", true);
                if (!enabled) {
                    enableOrDisablePopUp(true);

                    if (popUp != null) {
                        popUp.setIcon(R.drawable.popups);
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), "Next Exercise Pop Up Enabled", Toast.LENGTH_SHORT);
                    toast.show();

                } else {
                    enableOrDisablePopUp(false);

                    if (popUp != null) {
                        popUp.setIcon(R.drawable.disablepopups);
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), "Next Exercise Pop Up Disabled", Toast.LENGTH_SHORT);
                    toast.show();

                }
                return true;

            case R.id.action_workout_logs:
                if (vibrate) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(this.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }

                }
                DialogFragment calendar = new WorkoutLogsCalendarDialogFragment();
                calendar.show(getSupportFragmentManager(), "Workout Logs Calendar");

                return true;
        }
        // Returning false for any other item lets the default menu handling run.
        return false;
    }

    Integer valueOfRepsBeforeEditDialog;
    Double valueOfWeightBeforeEditDialog;
    boolean wasProperSuperSetBeforeEditDialog;
    Integer valueOfSuperSetRepsBeforeEditDialog;
    Double valueOfSuperSetWeightBeforeEditDialog;
    public void returnValuesFromEditLog(final int setNumber, final int workoutTotalNumberOfSets, final int reps, final double weight,
                                        final String setType, final int superSetIsAProperExercise, final String superSetId, final int superSetReps, final double superSetWeight,
                                        final String note, final boolean skipped) {

        // A reps value under 50 is shown as a rep count. Anything larger is treated as a duration
        // in seconds and shown as minutes and seconds.
        if (reps < 50) {
            Toast toast = Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + workoutTotalNumberOfSets + " Reps: " + reps + ", Weight: " + weight + mWeightUnit, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            String time = TimeDurationUtil.formatMinutesSeconds(reps);
            Toast toast = Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + workoutTotalNumberOfSets + " Time: " + time + ", Weight: " + weight + mWeightUnit, Toast.LENGTH_SHORT);
            toast.show();
        }

        //Subtract the previous values from the local total weight lifted, then add in the new values.
        if (reps <= 50) {
            mLocalTotalWeightLifted = mLocalTotalWeightLifted - valueOfRepsBeforeEditDialog * valueOfWeightBeforeEditDialog;
            mLocalTotalWeightLifted = mLocalTotalWeightLifted + (reps * weight);
        }

        if (setType.compareTo("Super Set") == 0) {
            if (wasProperSuperSetBeforeEditDialog) {
                // Superset volume counts only when the partner is a known exercise (1) or a custom
                // exercise (2) and both its reps and weight are positive.
                if ((superSetIsAProperExercise == 1 || superSetIsAProperExercise == 2) && superSetReps > 0 && superSetWeight > 0) {
                    mLocalTotalWeightLifted = mLocalTotalWeightLifted - valueOfSuperSetRepsBeforeEditDialog * valueOfSuperSetWeightBeforeEditDialog;
                    mLocalTotalWeightLifted = mLocalTotalWeightLifted + (superSetReps * superSetWeight);
                }
            } else {//Set type was not a superset previously, this is a newly created superset.
                if ((superSetIsAProperExercise == 1 || superSetIsAProperExercise == 2) && superSetReps > 0 && superSetWeight > 0) {
                    mLocalTotalWeightLifted = mLocalTotalWeightLifted + (superSetReps * superSetWeight);
                }
            }

        } else {
            // The set was a superset and no longer is, so the partner's old volume is taken back
            // out and nothing replaces it.
            if (wasProperSuperSetBeforeEditDialog) {
                mLocalTotalWeightLifted = mLocalTotalWeightLifted - valueOfSuperSetRepsBeforeEditDialog * valueOfSuperSetWeightBeforeEditDialog;
            }
        }

        mSwipeRefreshLayout.setRefreshing(true);
        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");
        // This reads the pinned local copy of the entry, so the edit works offline. The save below
        // then also pushes it to the cloud.
        query.fromLocalDatastore();
        query.getInBackground(mWorkoutLogObjectId, new GetCallback<WorkoutLogs>() {
            @Override
            public void done(WorkoutLogs workoutLog, ParseException e) {
                if (e == null) {
                    workoutLog.setReps(reps);
                    workoutLog.setWeight(weight);
                    workoutLog.saveSetType(setType);

                    if (setType.compareTo("Super Set") == 0) {
                        // Only one of the two pointer fields is kept: setting one removes the
                        // other, so the entry never points at both exercise tables.
                        if (superSetIsAProperExercise == 1) {//normal exercise
                            if (superSetId != null) {
                                workoutLog.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", superSetId));//creates a pointer to an exercise without having to fetch it from Parse
                                workoutLog.remove("superSetCustomExerciseId");
                                workoutLog.put("superSetReps", superSetReps);
                                workoutLog.put("superSetWeight", superSetWeight);
                            }
                        } else if (superSetIsAProperExercise == 2) {//custom exercise
                            if (superSetId != null) {
                                workoutLog.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", superSetId));//creates a pointer to an exercise without having to fetch it from Parse
                                workoutLog.remove("superSetExerciseId");
                                workoutLog.put("superSetReps", superSetReps);
                                workoutLog.put("superSetWeight", superSetWeight);
                            }
                        }
                    }

                    if (note != null) {
                        workoutLog.saveSetNote(note);
                    }
                    workoutLog.put("skipped", skipped);
                    // The pin keeps the local datastore current even if the cloud save fails. The
                    // save result is shown only when debugging info is enabled.
                    workoutLog.pinInBackground();
                    workoutLog.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (mEnableDebuggingInfo) {
                                if (e == null) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Saved successfully to backup cloud", Toast.LENGTH_SHORT);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }
                    });

                    // The refresh spinner is cleared on both the success and error paths, so it
                    // never stays on after the lookup completes.
                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Error Updating, Please Try Again", Toast.LENGTH_SHORT);
                    toast.show();
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });

        // The in-memory entry is updated at once, without waiting for the background save. Its set
        // type becomes "Super Set", "Drop Set" or "". A null setType leaves the stored type as it
        // was.
        workoutLogs.setReps(reps);
        workoutLogs.setWeight(weight);
        if (setType != null) {
            if (setType.equals("Super Set")) {
                workoutLogs.saveSetType("Super Set");

            } else if (setType.equals("Drop Set")) {
                workoutLogs.saveSetType("Drop Set");
            } else {
                workoutLogs.saveSetType("");
            }
        }

        getWorkoutLogEntries();//refresh entire list
        mWorkoutLogsAdapter.notifyDataSetChanged();

    }

    public void updatePublicWorkoutExerciseWeightValuesFromThisSession() {
    }

    public void returnValuesFromEditSetsLog(final int theNumberOfSetsCompleted, final int totalNumberOfSets) {


        Toast toast = Toast.makeText(getApplicationContext(), "Updated Sets: " + theNumberOfSetsCompleted + "/" + totalNumberOfSets, Toast.LENGTH_SHORT);
        toast.show();

        // The old total is kept before being overwritten. The two static fields must be updated
        // before updateSetCount runs.
        mSetIntBeforeUpdatingSets = mTotalSetsInt;
        mTotalSetsInt = totalNumberOfSets;
        mCurrentSetNumber = theNumberOfSetsCompleted;

        // Example: 3 of 5 sets gives "Set\n3/5", with the count on a second line.
        mSetString = "Set" + "\n" + mCurrentSetNumber + "/" + mTotalSetsInt.toString();
        mSet.setText(mSetString);
        updateSetCount();

        mWorkoutLogsAdapter.notifyDataSetChanged();


    }


    /**
     * Switches the reps panel into timed mode. The text field is disabled and the +/- buttons are
     * swapped for play and pause.
     */
    public void returnFromEditDurationTimer(final int theDurationOfTheTimerInSeconds) {
        mRepInt = theDurationOfTheTimerInSeconds;
        mDuration.setVisibility(View.VISIBLE);
        String timerText = TimeDurationUtil.formatMinutesSeconds(mRepInt);
        mDuration.setText(timerText);
        repsCountDownRemainingDuration = mRepInt;

        mRepsLabel.setText("Time");
        mReps.setEnabled(false);
        mReps.setText("");
        mRepsLabel.setTextColor(Color.BLACK);

        mRepsMinus.setVisibility(View.GONE);
        mRepsPlus.setVisibility(View.GONE);
        mPause.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);

        // Any running countdown is cancelled, so a timer started for the old duration cannot keep
        // writing to mDuration.
        if (repsCountDownTimer != null) {
            repsCountDownTimer.cancel();
        }

        mRepsLayout.setBackgroundResource(R.drawable.reps_rounded_corners_colour_2);

    }


    public void returnWorkoutListFromCustomise() {
        assignVariablesForCurrentExercise();

    }

    /**
     * Restarts only a rest timer that has already been created. startRestTimer reads the duration
     * from preferences again, so a newly edited duration takes effect.
     */
    public void resetTimerAfterEditing() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            startRestTimer();
        }


    }

    @Override
    public void onRefresh() {

        getWorkoutLogEntries();

    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the RESET_REST_TIMER action is handled. Any other broadcast is ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("RESET_REST_TIMER")) {

                resetTimerAfterEditing();

            }


        }
    }

    private BroadcastReceiver localBroadcastReceiver;

    @Override
    public void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This registration is paired with the unregister in onPause, so rest-timer resets are
        // received only while the activity is in the foreground. localBroadcastReceiver must be
        // non-null by the time this runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, (new IntentFilter("RESET_REST_TIMER")));


    }

    @Override
    public void onPause() {
        super.onPause();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);


    }

    private TextView textViewTime;
    private ProgressBar progressBarCircle;

    public void startRestTimer() {

        // The duration is stored in milliseconds and defaults to 60000. The progress bar works in
        // whole seconds, so 60000 gives a max of 60.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("60000", Context.MODE_PRIVATE);
        mRestTimerDuration = settings.getInt("duration", 60000);

        progressBarCircle.setMax(mRestTimerDuration / 1000);
        progressBarCircle.setProgress(mRestTimerDuration / 1000);

        countDownTimer = new CountDownTimer(mRestTimerDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textViewTime.setText(hmsTimeFormatter(millisUntilFinished));
                // Example: 45500 ms remaining shows as progress 45. Integer division drops the
                // part second.
                progressBarCircle.setProgress((int) (millisUntilFinished / 1000));


            }

            @Override
            public void onFinish() {

                // The bar is refilled on finish so the next rest period starts from full.
                progressBarCircle.setMax(mRestTimerDuration / 1000);
                progressBarCircle.setProgress(mRestTimerDuration / 1000);

                //timer animation
                Animation bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.animator.bottom_down);

                ViewGroup bottomLayout = findViewById(R.id.rest_timer);

                bottomLayout.startAnimation(bottomDown);

                bottomLayout.setVisibility(View.GONE);
                mWorkoutLogs.setVisibility(View.VISIBLE);
                mTick.requestFocus();

                // From Android 12 (API 31) the sound is played through MediaPlayer, and before
                // that as a Ringtone. Any failure is caught so a missing sound cannot stop the
                // layout change above or the vibration below.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.parse("android.resource://" +
                                getPackageName() + "/2131886283"));
                        mp.start();
                    } else {
                        Uri notification = Uri.parse("android.resource://" +
                                getPackageName() + "/2131886283");
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (vibrate) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                    // Vibrate for 800 milliseconds
                    if (v != null) {
                        v.vibrate(800);
                    }
                }


            }
        }.start();
    }

    private void getExerciseImageName(String theExerciseName) {
        // Each word gets only its first character lowercased, and the words are joined with "_".
        // For example "Barbell Bench Press" becomes "barbell_bench_press". Each word must be
        // non-empty: two spaces in a row give an empty token, and substring(0, 1) throws on it.
        String[] split = theExerciseName.split(" ");
        StringBuilder theExerciseNameWithFirstCharLowerCase = new StringBuilder();
        for (String str : split) {
            str = str.substring(0, 1).toLowerCase() + str.substring(1);
            theExerciseNameWithFirstCharLowerCase.append(str + "_");
        }

        String exerciseName = theExerciseNameWithFirstCharLowerCase.toString();

        if (exerciseName != null && exerciseName.length() > 0 && exerciseName.charAt(exerciseName.length() - 1) == '_') {
            exerciseName = exerciseName.substring(0, exerciseName.length() - 1);
        }

        // Names starting "E-Z" would keep "e-Z" after the conversion above. The two known cases
        // are mapped to names using only lowercase letters and underscores.
        if (exerciseName.contains("e-Z_")) {
            if (exerciseName.compareTo("e-Z_bar_curls") == 0) {
                exerciseName = "e_z_bar_curls";
            } else if (exerciseName.compareTo("e-Z_bar_tricep_extensions") == 0) {
                exerciseName = "e_z_bar_tricep_extensions";
            }
        }

        mExerciseImageName = exerciseName;

    }

    private void makeNotification() {
        //On Click, Open the Workout Start Activity
        Intent intent = new Intent(this, WorkoutStart.class);
        // NEW_TASK with CLEAR_TASK opens this activity as the only one in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An explicit mutability flag is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        // On Android 8 and later the "GymExercises" channel must already exist, or the
        // notification is not shown.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "GymExercises")
                        .setSmallIcon(R.drawable.gym_exercises)
                        .setContentTitle("Rest Timer Complete")
                        .setContentText("Time to get back to it!")
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());


    }

    public void startCountdownTimer() {
        // The timer starts from the remaining duration, which onTick updates. Cancelling it and
        // calling this method again resumes where it stopped.
        repsCountDownTimer = new CountDownTimer(repsCountDownRemainingDuration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                repsCountDownRemainingDuration = millisUntilFinished;
                String timerText = msTimeFormatter(millisUntilFinished);
                mDuration.setText(timerText);

            }

            @Override
            public void onFinish() {

                String timerText = TimeDurationUtil.formatMinutesSeconds(mRepInt);
                mDuration.setText(timerText);

                // On finish the remaining duration is reset to the full value, so the next start
                // runs the whole interval again.
                repsCountDownRemainingDuration = mRepInt;


                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.parse("android.resource://" +
                                getPackageName() + "/2131886307"));
                        mp.start();
                    } else {
                        Uri notification = Uri.parse("android.resource://" +
                                getPackageName() + "/2131886307");
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (vibrate) {

                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                    // Vibrate for 800 milliseconds
                    if (v != null) {
                        v.vibrate(800);
                    }
                }

            }
        }.start();
    }

    /**
     * Example: 3725000 ms gives "01:02:05". Minutes and seconds wrap at 60.
     */
    private String hmsTimeFormatter(long milliSeconds) {

        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }

    /**
     * Minutes are not wrapped into hours. For example 3725000 ms gives "62:05".
     */
    private String msTimeFormatter(long milliSeconds) {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

    }
}
