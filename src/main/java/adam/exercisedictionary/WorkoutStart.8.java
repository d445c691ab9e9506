package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.List;

public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These session fields are static, so they are shared across instances and outlive recreation
     * of the activity within the process.
     */
    public static Integer mNumberOfExercises;
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
    public static Integer currentExerciseNumber = 0;//total exercises completed starting with 0
    public static Integer mCurrentSetNumber = 1;//set of the current exercise number starting with 1
    public static String mCurrentExerciseId, mSetType;
    public static Integer mTotalSetsInt, mRepInt;
    public static boolean mIsBlankWorkout = false;
    public CountDownTimer countDownTimer;
    public static List<WorkoutLogs> mExerciseHistoryLogs = new ArrayList<>();
    public static String mExerciseNameString;
    public static Double mWeightDouble;
    Boolean popUpEnabled;
    Double mLocalTotalWeightLifted;
    Chronometer mChronometer;
    String mWorkoutName, mWorkoutId, mWorkoutLogsParentId, formattedDate;
    TextView mExerciseName, mSet;
    static TextView mSetTypeDisplay;
    static RelativeLayout mSuperSetLayout;
    static TextView mSuperSetRepsWeight;
    Integer mCompletedExercises, logOrder;
    ParseObject workoutLogsParent;
    private SharedPreferences mSharedPreferences;
    public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;
    int mCurrentExerciseIsCustom;
    SweetAlertDialog loading;
    boolean mIsPublicWorkout, workoutCompleted, exerciseNameShownInLogsForNewExercise, vibrate;

    public void checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise() {

        // Totals are updated and saved before the counter advances, so they cover the exercise
        // just finished.
        updateTotalExercisesCompleted();
        saveTotalWeightLiftedAndDuration();
        exerciseNameShownInLogsForNewExercise = false;

        // currentExerciseNumber counts completed exercises from 0. Below mNumberOfExercises there
        // is a next exercise; equal to it, the workout is on its last exercise and the end/add
        // dialog appears. Above it, neither branch runs.
        if (currentExerciseNumber < mNumberOfExercises) {
            // IF NOT AT END OF WORKOUT
            if (currentExerciseNumber <= mNumberOfExercises) {

                // The set number resets before the index advances, and
                // assignVariablesForCurrentExercise then reads the new index, so this order must
                // hold.
                mCurrentSetNumber = 1;
                ++currentExerciseNumber;

                assignVariablesForCurrentExercise();

                // The preferences file named "true" holds the pop-up and rest-timer flags, and the
                // pop-up defaults to on. With it off, the next exercise is still assigned but
                // startNextExercise is not called.
                SharedPreferences sharedPreferences = getSharedPreferences("true", MODE_PRIVATE);
                popUpEnabled = sharedPreferences.getBoolean("enablePopUp", true);

                if (popUpEnabled) {
                    startNextExercise();
                }
            }
        } else if (currentExerciseNumber == mNumberOfExercises) {
            //IF WE ARE AT THE END OF THE WORKOUT
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            pDialog.setConfirmText("OK");
            pDialog.setTitleText("End Workout Or Add Exercise?");
            pDialog.setConfirmText("End Workout");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if(vibrate){
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }

                    workoutCompleted = true;
                    getWorkoutLogEntries();
                    mExerciseName.setText("Workout Completed!");
                    mExerciseName.setTextColor(Color.parseColor("#125688"));
                    mExerciseName.setPaintFlags(mExerciseName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    mSet.setText("");
                    mSuperSetLayout.setBackground(null);
                    mSetTypeDisplay.setText("");
                    mSuperSetRepsWeight.setText("");
                    mChronometer.stop();
                    // finishWorkout runs before the final save, so the resume state is already
                    // cleared.
                    finishWorkout();
                    saveTotalWeightLiftedAndDuration();
                    pDialog.dismissWithAnimation();
                }
            });
            pDialog.setCancelText("Add Exercise");
            pDialog.showCancelButton(true);
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if(vibrate){
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }

                    pDialog.dismissWithAnimation();
                    // "Add Exercise" keeps the workout open and opens the customise dialog in
                    // add-exercise mode.
                    DialogFragment newFragment = new WorkoutStartCustomiseDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("workoutName", mWorkoutName);
                    args.putBoolean("showAddExerciseToWorkoutStart", true);
                    newFragment.setArguments(args);
                    newFragment.show(getSupportFragmentManager(), "");
                }
            });
            pDialog.show();
        }

    }

    /**
     * Saves the in-progress session under "Working_Out" with the same keys finishWorkout removes.
     * mLocalTotalWeightLifted, mCompletedExercises, mTotalSetsInt, logOrder and mWeightDouble must
     * be non-null, because unboxing them throws otherwise. Weights are truncated to int, so 62.5
     * is stored as 62.
     */
    public void storeWorkoutInfo() {

        Context context = this.getApplicationContext();
        SharedPreferences workingOutSP = context.getSharedPreferences("Working_Out", MODE_PRIVATE);
        SharedPreferences.Editor woEditor = workingOutSP.edit();

        woEditor.putBoolean("working_out", true);
        woEditor.putString("workout_id", mWorkoutId);
        woEditor.putString("workout_log_parent_id", mWorkoutLogsParentId);
        woEditor.putString("workoutName", mWorkoutName);
        woEditor.putString("formatted_date", formattedDate);
        woEditor.putInt("totalWeightLifted", mLocalTotalWeightLifted.intValue());
        woEditor.putInt("exercises", mCompletedExercises);
        // This is the chronometer base timestamp, not an elapsed duration.
        woEditor.putLong("duration", mChronometer.getBase());
        woEditor.putInt("sets", mTotalSetsInt);
        woEditor.putInt("setXOf", mCurrentSetNumber);

        if (mRepInt != null) {
            woEditor.putInt("reps", mRepInt);
        }

        woEditor.putInt("order", logOrder);
        woEditor.putInt("weight", mWeightDouble.intValue());

        // commit writes synchronously, so the state is on disk before this returns.
        woEditor.commit();
    }

    /**
     * workoutLogsParent keeps its previous value until this query succeeds. Failures are ignored.
     */
    public void getWorkoutParent() {

        ParseQuery<ParseObject> workoutLogsQuery = ParseQuery.getQuery("WorkoutLogs");

        workoutLogsQuery.getInBackground(mWorkoutLogsParentId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    workoutLogsParent = object;
                }

            }
        });
    }

    /**
     * "No" is the confirm button and "Yes" the cancel button, so swapping the labels requires
     * swapping the listeners too. A public workout only gets its weights updated.
     */
    public void popUpToUpdateWorkoutExercises() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText("Update Workout?");
        pDialog.setContentText("Update Workout: " + mWorkoutName + " With Exercises, Sets, Reps And Weights From This Session?");
        pDialog.setConfirmText("No");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if(vibrate){
                    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }

                pDialog.dismissWithAnimation();
            }
        });
        pDialog.setCancelText("Yes");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if(vibrate){
                    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }

                if (mIsPublicWorkout) {
                    updatePublicWorkoutExerciseWeightValuesFromThisSession();
                } else {
                    updateWorkoutExercisesFromThisSession();
                }
                pDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    /**
     * History is searched in the local datastore first, with a limit of 500. Only an empty local
     * result falls back to the cloud, with a limit of 100. A null result shows an error toast and
     * does not retry. The cloud pass never recurses, so this runs at most twice.
     */
    public void lookupHistoryOfExercise(final Boolean goToCloud) {

        mExerciseHistoryLogs.clear();

        showLoadingCancelable();

        ParseQuery<ParseObject> doesNotMatchQuery = new ParseQuery<ParseObject>("WorkoutLogs");
        // Entries from the current session's log parent are excluded, so only earlier sessions are
        // listed.
        doesNotMatchQuery.whereEqualTo("objectId", mWorkoutLogsParentId);

        ParseQuery<WorkoutLogs> workoutLogsEntriesQuery = ParseQuery.getQuery("WorkoutLogEntries");
        workoutLogsEntriesQuery.include("exerciseId");
        workoutLogsEntriesQuery.include("customExerciseId");
        workoutLogsEntriesQuery.include("workoutId");

        // mCurrentExerciseIsCustom values 0 and 2 search Exercises, and any other value searches
        // CustomExercises.
        if (mCurrentExerciseIsCustom == 0 || mCurrentExerciseIsCustom == 2) {
            ParseQuery<ParseObject> innerQuery = new ParseQuery<ParseObject>("Exercises");
            innerQuery.whereEqualTo("objectId", mCurrentExerciseId);

            workoutLogsEntriesQuery.whereMatchesQuery("exerciseId", innerQuery);
        } else {
            ParseQuery<ParseObject> innerQuery = new ParseQuery<ParseObject>("CustomExercises");
            innerQuery.whereEqualTo("objectId", mCurrentExerciseId);

            workoutLogsEntriesQuery.whereMatchesQuery("customExerciseId", innerQuery);
        }

        // Entries whose duration is "del" count as deleted.
        workoutLogsEntriesQuery.whereNotEqualTo("duration", "del");
        workoutLogsEntriesQuery.whereDoesNotMatchQuery("workoutLogId", doesNotMatchQuery);

        if (!goToCloud) {
            workoutLogsEntriesQuery.setLimit(500);
            workoutLogsEntriesQuery.fromLocalDatastore();
        } else {
            workoutLogsEntriesQuery.setLimit(100);
        }

        // Sorting newest first means the limit keeps the most recent entries.
        workoutLogsEntriesQuery.addDescendingOrder("createdAt");

        workoutLogsEntriesQuery.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> exerciseHistoryLogs, ParseException e) {

                if (loading != null) {
                    loading.dismissWithAnimation();
                }

                if (exerciseHistoryLogs == null) {
                    Toast.makeText(getApplicationContext(), "Error retrieving exercise history, please try again later", Toast.LENGTH_SHORT).show();
                } else if (exerciseHistoryLogs.size() > 0) {

                    // The static reference is replaced rather than filled, and the history
                    // fragment shown next reads it.
                    mExerciseHistoryLogs = exerciseHistoryLogs;
                    DialogFragment newFragment = new WorkoutStartExerciseHistory();
                    Bundle args = new Bundle();
                    args.putString("exerciseName", mExerciseNameString);
                    newFragment.setArguments(args);
                    newFragment.show(getSupportFragmentManager(), "");
                } else if (!goToCloud) {
                    Toast.makeText(getApplicationContext(), "Checking cloud backups for " + mExerciseNameString + " history", Toast.LENGTH_LONG).show();
                    lookupHistoryOfExercise(true);
                } else {
                    Toast.makeText(getApplicationContext(), "No exercise history found for " + mExerciseNameString, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies this session's sorted exercises back onto the stored template rows by position, so
     * session entry i overwrites stored row i. Session entries beyond the stored count become new
     * rows, and stored rows beyond the session count are marked "remove" and deleted. An empty or
     * null result changes nothing and shows a toast.
     */
    public void updateWorkoutExercisesFromThisSession() {

        showLoading();
        loading.setTitleText("Updating Workout");

        ParseQuery<ParseObject> doesNotMatchQuery = new ParseQuery<ParseObject>("Workouts");
        doesNotMatchQuery.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> workoutExercisesEntriesQuery = ParseQuery.getQuery("WorkoutExercises");
        workoutExercisesEntriesQuery.include("exerciseId");
        workoutExercisesEntriesQuery.include("customExerciseId");
        workoutExercisesEntriesQuery.include("workoutId");
        // Rows with setType "remove" are soft-deleted and skipped.
        workoutExercisesEntriesQuery.whereNotEqualTo("setType", "remove");

        // A blank workout applies no workoutId filter, so every non-removed row the query can see
        // is matched by position.
        if (!mIsBlankWorkout) {
            workoutExercisesEntriesQuery.whereMatchesQuery("workoutId", doesNotMatchQuery);
        }

        // When offline, only pinned local rows are read.
        if (!DetectConnection.isConnected(getApplicationContext())) {
            workoutExercisesEntriesQuery.fromLocalDatastore();
        }

        workoutExercisesEntriesQuery.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(List<WorkoutExercises> workoutExercisesList, ParseException e) {

                if (workoutExercisesList != null) {

                    if (workoutExercisesList.size() == 0) {
                        if (loading != null) {
                            loading.dismissWithAnimation();
                        }
                        Toast.makeText(getApplicationContext(), "Could not update the exercises in workout: " + mWorkoutName, Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < mSortedWorkoutExercisesArrayList.size(); i++) {

                            if (mSortedWorkoutExercisesArrayList.get(i) != null) {
                                if (i < workoutExercisesList.size()) {

                                    WorkoutExercises newWorkoutExercise = mSortedWorkoutExercisesArrayList.get(i);
                                    final WorkoutExercises workoutExercise = workoutExercisesList.get(i);

                                    String newID;

                                    int newIDState;//0 = exercises, 1 = custom exercises, 2 = neither

                                    if (newWorkoutExercise.getWorkoutExercise() != null) {
                                        newID = newWorkoutExercise.getWorkoutExercise().getObjectId();
                                        newIDState = 0;
                                    } else if (newWorkoutExercise.getCustomWorkoutExercise() != null) {
                                        newID = newWorkoutExercise.getCustomWorkoutExercise().getObjectId();
                                        newIDState = 1;
                                    } else {
                                        // This placeholder never equals a real objectId or the
                                        // template placeholder, so an exercise added on the fly
                                        // always takes the rewrite branch. With state 2 neither
                                        // exercise pointer is touched, but sets, reps, weight and
                                        // set type are still copied.
                                        newID = "exerciseAddedOnFly";
                                        newIDState = 2;
                                    }

                                    String currentID;

                                    if (workoutExercise.getWorkoutExercise() != null) {
                                        currentID = workoutExercise.getWorkoutExercise().getObjectId();
                                    } else if (workoutExercise.getCustomWorkoutExercise() != null) {
                                        currentID = workoutExercise.getCustomWorkoutExercise().getObjectId();
                                    } else {
                                        currentID = "can't get id from template";
                                    }

                                    // On a mismatch the whole row is rewritten and saved at once.
                                    // When the ids match, only changed fields are written, and the
                                    // save is deferred with saveEventually.
                                    if (newID.compareTo(currentID) != 0) {//if the exercise id's don't match

                                        if (newIDState == 0) {
                                            // One pointer is set and the other removed, so a row
                                            // refers to Exercises or CustomExercises but not both.
                                            workoutExercise.put("exerciseId", ParseObject.createWithoutData("Exercises", newWorkoutExercise.getWorkoutExercise().getObjectId()));
                                            workoutExercise.remove("customExerciseId");
                                        } else if (newIDState == 1) {
                                            workoutExercise.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", newWorkoutExercise.getCustomWorkoutExercise().getObjectId()));
                                            workoutExercise.remove("exerciseId");
                                        }

                                        workoutExercise.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
                                        workoutExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));

                                        workoutExercise.put("sets", newWorkoutExercise.getSets());
                                        workoutExercise.put("reps", newWorkoutExercise.getReps());
                                        workoutExercise.put("weight", newWorkoutExercise.getWeight());
                                        workoutExercise.put("setType", newWorkoutExercise.getSetType());

                                        // setNote follows the mSetType field. "Super Set" and
                                        // "Drop Set" copy the note, "Normal Set" clears it, and
                                        // any other value leaves it as stored.
                                        if(mSetType.equals("Super Set")) {
                                            workoutExercise.put("setNote", newWorkoutExercise.getsetNote());
                                        }

                                        if(mSetType.equals("Drop Set")) {
                                            workoutExercise.put("setNote", newWorkoutExercise.getsetNote());
                                        }

                                        if(mSetType.equals("Normal Set")) {
                                            workoutExercise.put("setNote", "");
                                        }

                                        workoutExercise.saveInBackground();

                                        if(getApplicationContext() != null) {
                                            Context context = getApplicationContext();
                                            // Replacing an exercise clears the preferences file
                                            // named after the workout id.
                                            SharedPreferences sharedPref = context.getSharedPreferences(mWorkoutId, MODE_PRIVATE);
                                            sharedPref.edit().clear().apply();
                                        }
                                    } else {

                                        Boolean needToSaveUpdate = false;

                                        // The session values from getSets, getReps, getWeight and
                                        // getSetType must be non-null, or these comparisons throw.
                                        if (!newWorkoutExercise.getSets().equals(workoutExercise.getSets())) {
                                            workoutExercise.put("sets", newWorkoutExercise.getSets());
                                            needToSaveUpdate = true;
                                        }

                                        if (!newWorkoutExercise.getReps().equals(workoutExercise.getReps())) {
                                            workoutExercise.put("reps", newWorkoutExercise.getReps());
                                            needToSaveUpdate = true;
                                        }

                                        if (!newWorkoutExercise.getWeight().equals(workoutExercise.getWeight())) {
                                            workoutExercise.put("weight", newWorkoutExercise.getWeight());
                                            needToSaveUpdate = true;
                                        }

                                        if (newWorkoutExercise.getSetType().compareTo(workoutExercise.getSetType()) != 0) {
                                            workoutExercise.put("setType", newWorkoutExercise.getSetType());
                                            workoutExercise.put("setNote", newWorkoutExercise.getsetNote());
                                            needToSaveUpdate = true;
                                        }

                                        if (needToSaveUpdate) {
                                            workoutExercise.saveEventually();
                                        }
                                    }
                                } else {
                                    newWorkoutTemplateExercise(i);
                                }
                            }
                        }

                        // Worked example: 3 session exercises against 5 stored rows leaves rows 3
                        // and 4 to be marked "remove", saved, unpinned and then deleted.
                        if (mSortedWorkoutExercisesArrayList.size() < workoutExercisesList.size()) {
                            for (int i = mSortedWorkoutExercisesArrayList.size(); i < workoutExercisesList.size(); i++) {

                                if(workoutExercisesList.get(i) != null) {

                                    final WorkoutExercises workoutExercise = workoutExercisesList.get(i);
                                    workoutExercise.put("setType", "remove");
                                    workoutExercise.saveInBackground();

                                    // The delete only starts once the unpin from the
                                    // "workoutExercisesList" pin has finished.
                                    workoutExercise.unpinInBackground("workoutExercisesList", new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            workoutExercise.deleteInBackground();
                                            workoutExercise.deleteEventually();
                                        }
                                    });
                                }
                            }
                        }

                        if (loading != null) {
                            loading.dismissWithAnimation();
                        }

                        if(getApplicationContext() != null) {

                            //save updated exercise order to shared prefs
                            mSharedPreferences = getApplicationContext().getSharedPreferences(LIST_OF_SORTED_WORKOUT_EXERCISES, MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                            List<String> arrayIds = new ArrayList<>();

                            for (WorkoutExercises o : mSortedWorkoutExercisesArrayList) {
                                String objectId = o.getObjectId();
                                arrayIds.add(objectId);
                            }

                            String serializedArray = new Gson().toJson(arrayIds);

                            mEditor.putString(LIST_OF_SORTED_WORKOUT_EXERCISES, serializedArray).commit();
                            mEditor.commit();
                        }
                    }
                } else {
                    if (loading != null) {
                        loading.dismissWithAnimation();
                    }
                    Toast.makeText(getApplicationContext(), "Could not update the exercises in workout: " + mWorkoutName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attaches session entry i to this workout with an ACL for the current user, then saves it.
     */
    public void newWorkoutTemplateExercise(int i) {

        WorkoutExercises mTempWorkoutExercise;
        mTempWorkoutExercise = mSortedWorkoutExercisesArrayList.get(i);

        mTempWorkoutExercise.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        mTempWorkoutExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));
        mTempWorkoutExercise.saveInBackground();
    }

    /**
     * Cancels the rest timer and removes every key storeWorkoutInfo writes, leaving working_out
     * false so no session is resumed.
     */
    public void finishWorkout() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        SharedPreferences workingOutSP = getSharedPreferences("Working_Out", MODE_PRIVATE);
        SharedPreferences.Editor woEditor = workingOutSP.edit();

        woEditor.putBoolean("working_out", false);
        woEditor.remove("workout_id");
        woEditor.remove("workout_log_parent_id");
        woEditor.remove("workoutName");
        woEditor.remove("formatted_date");
        woEditor.remove("totalWeightLifted");
        woEditor.remove("exercises");
        woEditor.remove("duration");
        woEditor.remove("sets");
        woEditor.remove("reps");
        woEditor.remove("order");
        woEditor.remove("setXOf");
        woEditor.remove("weight");

        woEditor.commit();
    }

    /**
     * Skipping advances without logging further sets, then scrolls the log list.
     */
    public void ifUserWantsToSkipToNextExercise() {
        checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise();

        scrollToBottomOfLogList();

    }

    /**
     * The rest-timer flag is stored as "enabled" in the same "true" file as the pop-up flag.
     */
    public void enableOrDisableRestTimer(Boolean enabled) {
        SharedPreferences sharedPreferences = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean("enabled", enabled);

        mEditor.commit();
    }

    public void enableOrDisablePopUp(Boolean enabled) {

        SharedPreferences sharedPreferences = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean("enablePopUp", enabled);

        mEditor.commit();
    }

    @Override
    public void onBackPressed() {
        // Totals are saved before asking, so they are kept whichever answer is given.
        saveTotalWeightLiftedAndDuration();
        areYouSureEndWorkout();
    }

    public void showLoading() {
        // Each call replaces the loading field, and callbacks dismiss whichever dialog is current
        // at that moment.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Loading");
        loading.setCancelable(false);
        loading.show();
    }

    public void showLoadingCancelable() {
        // Cancelling only hides the dialog. The query still completes and may show its result.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Looking up Exercise History");
        loading.setCancelable(true);
        loading.setCancelText("Cancel");
        loading.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveTotalWeightLiftedAndDuration();
            areYouSureEndWorkout();
            // super is not called for the back key, so the confirmation dialog decides whether the
            // activity ends.
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.workout_start_options, menu);
        return true;
    }
}
