package adam.exercisedictionary;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.util.ArrayList;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Runs a workout session. Each set is logged locally and to the server, a running total of weight
 * lifted is kept, and a summary is shown once the workout completes.
 */
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These static fields are shared by every instance of this activity and keep their values
     * beyond a single instance.
     */
    public static String mExerciseNameString; // the name corresponding to the exercise
    public static Integer mRepInt;
    public static Double mWeightDouble;
    public static Integer mTotalSetsInt;
    /**
     * Set numbers count from 1.
     */
    public static Integer mCurrentSetNumber = 1;

    EditText mReps;
    EditText mWeight;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mLogList;
    static TextView mSetTypeDisplay;
    static RelativeLayout mSuperSetLayout;
    static TextView mSuperSetRepsWeight;
    String mWorkoutId; // the objectId of the current workout
    String mWorkoutLogsParentId;
    WorkoutStartLogAdapter mWorkoutLogsAdapter;
    Integer logOrder; // keeps track of the order for the next log entries
    String mSetString;
    String formattedDate;
    public static String mCurrentExerciseId; // keeps track of the id of the current exercise
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
    int mLastSavedCurrentSet;
    int mLastSavedTotalSets;
    String mLastSavedExerciseID;
    public CountDownTimer repsCountDownTimer; // a timer for counting down reps
    TextView mDuration;
    Chronometer mChronometer;
    String mWorkoutName;
    Double mLocalTotalWeightLifted; // contains the total weight lifted so far
    Double mServerTotalWeightLifted; // contains the total weight lifted calculated from the stored log entries
    ParseObject workoutLogsParent; // the workoutlogs parent corresponding to this workout start
    Integer mCompletedExercises; // keeps track of the completed number of exercises so far
    boolean mIsPublicWorkout; // keeps track of whether the current workout is public
    public static boolean mIsBlankWorkout; // set to true if this is a blank workout
    String mWeightUnit; // the current weight unit either in kg or in lb
    boolean exerciseNameShownInLogsForNewExercise; // allows the exercise name in the log to be shown just once per exercise
    /**
     * 0 means no super set is active.
     */
    static int superSetIsAProperExercise = 0; // 1 for a regular super set, 2 for a super set containing a sub-set
    public static String mSetType; // keeps track of the set type
    Integer mSetIntBeforeUpdatingSets; // keeps track of the old number of sets (before updating sets) - used to locate these previous log entries and update them
    int currentExerciseNumberBeforeCheckingIfAtEndOfWorkout; // keeps track of the correct current Exercise Number before it is incremented
    boolean workoutCompleted; // becomes true once the workout has been completed
    boolean showWorkoutSummaryOnce; // only show the workout summary once for a particular workout session
    public static String mSetNote;
    FragmentManager fragmentManager; // needed to display the workout complete dialog fragment
    int mCurrentExerciseIsCustom; // 0 or 2 for a regular exercise, any other value for a custom exercise
    static int restoreProperSuperSet = 0; // 1 to restore a regular super set, 2 to restore a super set containing a sub-set after the next saved set
    boolean vibrate; // check whether to vibrate or not after each set logged - updated in the getVibrationSettings method
    private long repsCountDownRemainingDuration; // remaining duration of timer
    private ShowcaseView showcaseView;
    boolean mEnableDebuggingInfo;

    /**
     * Reloads this session's log entries for the current date from the local datastore and
     * recomputes the total weight lifted.
     */
    public void getWorkoutLogEntries(){

        mSwipeRefreshLayout.setRefreshing(true); // show the loading... progress bar on the swipe layout

        // use this query to only select log entries for this workout
        final ParseQuery<ParseObject> workoutsQuery = new ParseQuery<ParseObject>("Workouts");
        workoutsQuery.whereEqualTo("objectId", mWorkoutId);

        // use this query to only select log entries for this workout's associated Workout Logs parent
        final ParseQuery<ParseObject> workoutLogsIdQuery = new ParseQuery<ParseObject>("WorkoutLogs");
        workoutLogsIdQuery.whereEqualTo("objectId", mWorkoutLogsParentId);

        ParseQuery<WorkoutLogs> workoutLogsQuery = ParseQuery.getQuery("WorkoutLogEntries");
        // Entries are matched on the exact date string that saveSet writes, so both must use the
        // same formattedDate.
        workoutLogsQuery.whereEqualTo("date", formattedDate);
        workoutLogsQuery.include("exerciseId"); // include the associated exercise so that its name can be queried
        workoutLogsQuery.include("customExerciseId"); // include the associated custom exercise so that its name can be queried
        workoutLogsQuery.include("workoutId"); // include the associated workout
        if(!mIsBlankWorkout){
            // Blank workouts are matched only by the logs parent and date, not by workout.
            workoutLogsQuery.whereMatchesQuery("workoutId", workoutsQuery);
        }
        workoutLogsQuery.whereMatchesQuery("workoutLogId", workoutLogsIdQuery);
        // At most 300 entries are loaded. Sorting by order first and createdAt second keeps the
        // log in save order even when two entries share an order value.
        workoutLogsQuery.setLimit(300);
        workoutLogsQuery.addAscendingOrder("order");
        workoutLogsQuery.addAscendingOrder("createdAt");
        // Reads only the pinned local copies, so entries saved by saveSet show up here even before
        // their server save finishes.
        workoutLogsQuery.fromLocalDatastore();
        workoutLogsQuery.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(final List<WorkoutLogs> logEntryList, ParseException e) {
                if (logEntryList != null) {

                    mWorkoutLogsAdapter.clear();
                    mWorkoutLogsAdapter.addAll(logEntryList);

                    // calculate the total weight lifted here based on the workout list
                    mServerTotalWeightLifted = 0.0;
                    for(int i = 0; i < logEntryList.size(); i++){
                        if(!logEntryList.get(i).getSkippedSet()){
                            if(logEntryList.get(i).getReps().intValue() <= 50) { // don't save the weight lifted if the number of reps was > 50
                                // Only sets of 50 reps or fewer count toward the total. For
                                // example, 10 reps at 60.0 adds 600.0, while 51 reps at 60.0 adds
                                // nothing. Skipped sets never count.
                                mServerTotalWeightLifted = mServerTotalWeightLifted + logEntryList.get(i).getReps().intValue() * logEntryList.get(i).getWeight();
                            }
                            // if it's a super set calculate the super set weight lifted as well
                            if(logEntryList.get(i).getSetType() != null && logEntryList.get(i).getSetType().compareTo("Super Set") == 0){
                                if(logEntryList.get(i).getSuperSetReps() != null && logEntryList.get(i).getSuperSetWeight() != null){
                                    if(logEntryList.get(i).getSuperSetReps().intValue() <= 50) {
                                        // The super set partner adds its own reps times weight
                                        // under the same 50-rep limit, but only when both values
                                        // were stored; 8 reps at 20.0 adds 160.0.
                                        mServerTotalWeightLifted = mServerTotalWeightLifted + logEntryList.get(i)
                                                .getSuperSetReps().intValue() * logEntryList.get(i).getSuperSetWeight();
                                    }
                                }
                            }
                        }
                    }

                    // get the corrected weight lifted in case it has changed
                    if(!mServerTotalWeightLifted.equals(mLocalTotalWeightLifted)){
                        // The total rebuilt from the stored entries replaces the running local
                        // total, so weight added by saveSet is brought back in line with what the
                        // entries hold.
                        mLocalTotalWeightLifted = mServerTotalWeightLifted;
                    }

                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout

                }
                else {
                    Log.d("error", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error Retrieving Log Entries, Please Try Again", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout
                }
            }
        });
    }

    /**
     * Changes the set count stored on the current exercise's entries from the old count to
     * mTotalSetsInt.
     */
    public void updateSetCount(){

        mSwipeRefreshLayout.setRefreshing(true); // show the loading... progress bar on the swipe layout

        // use this query to only select log entries for this workout
        final ParseQuery<ParseObject> workoutsQuery = new ParseQuery<ParseObject>("Workouts");
        workoutsQuery.whereEqualTo("objectId", mWorkoutId);

        // use this query to only select log entries for this workout's associated Workout Logs parent
        final ParseQuery<ParseObject> workoutLogsIdQuery = new ParseQuery<ParseObject>("WorkoutLogs");
        workoutLogsIdQuery.whereEqualTo("objectId", mWorkoutLogsParentId);

        // use this query to select the current exercise for this workout
        // the current exercise can be a normal or a custom exercise, depending on the current exercise
        // only select the current exercise relevant to the workout - not all exercises
        ParseQuery<ParseObject> currentExerciseQuery;
        // Values 0 and 2 use the Exercises class, while 1 and any other value use CustomExercises.
        // saveSet uses the same mapping, and the two must stay in step.
        if(mCurrentExerciseIsCustom == 0){
            // typically the query below will return only one result
            currentExerciseQuery = new ParseQuery<ParseObject>("Exercises");
            currentExerciseQuery.whereEqualTo("objectId", mCurrentExerciseId);
        }
        else if(mCurrentExerciseIsCustom == 1){
            // typically the query below will return only one result
            currentExerciseQuery = new ParseQuery<ParseObject>("CustomExercises");
            currentExerciseQuery.whereEqualTo("objectId", mCurrentExerciseId);
        }
        else if(mCurrentExerciseIsCustom == 2){
            // typically the query below will return only one result
            currentExerciseQuery = new ParseQuery<ParseObject>("Exercises");
            currentExerciseQuery.whereEqualTo("objectId", mCurrentExerciseId);
        }
        else{
            // typically the query below will return only one result
            currentExerciseQuery = new ParseQuery<ParseObject>("CustomExercises");
            currentExerciseQuery.whereEqualTo("objectId", mCurrentExerciseId);
        }

        ParseQuery<WorkoutLogs> updateWorkoutLogsQuery = ParseQuery.getQuery("WorkoutLogEntries");
        updateWorkoutLogsQuery.whereEqualTo("date", formattedDate);
        updateWorkoutLogsQuery.include("exerciseId"); // include the associated exercise so that its name can be queried
        updateWorkoutLogsQuery.include("customExerciseId"); // include the associated custom exercise so that its name can be queried
        updateWorkoutLogsQuery.include("workoutId"); // include the associated workout
        updateWorkoutLogsQuery.fromLocalDatastore();
        if(!mIsBlankWorkout){
            updateWorkoutLogsQuery.whereMatchesQuery("workoutId", workoutsQuery);
        }
        updateWorkoutLogsQuery.whereMatchesQuery("workoutLogId", workoutLogsIdQuery);
        if(mCurrentExerciseIsCustom == 0){
            updateWorkoutLogsQuery.whereMatchesQuery("exerciseId", currentExerciseQuery);
        }
        else if(mCurrentExerciseIsCustom == 1){
            updateWorkoutLogsQuery.whereMatchesQuery("customExerciseId", currentExerciseQuery);
        }
        else if(mCurrentExerciseIsCustom == 2){
            updateWorkoutLogsQuery.whereMatchesQuery("exerciseId", currentExerciseQuery);
        }
        else{
            updateWorkoutLogsQuery.whereMatchesQuery("customExerciseId", currentExerciseQuery);
        }
        // Only entries still carrying the old set count are rewritten, so
        // mSetIntBeforeUpdatingSets must hold the count from before the change when this runs.
        updateWorkoutLogsQuery.whereEqualTo("sets", mSetIntBeforeUpdatingSets);
        updateWorkoutLogsQuery.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(final List<WorkoutLogs> logEntryList, ParseException e) {
                if (logEntryList != null) {

                    for(int i = 0; i < logEntryList.size(); i++){
                        final WorkoutLogs workoutLog = logEntryList.get(i);
                        workoutLog.put("sets", mTotalSetsInt);
                        // update the set count in the local data store first
                        workoutLog.pinInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // now update the set count on the server
                                workoutLog.saveEventually();
                            }
                        });
                    }

                    mWorkoutLogsAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout

                }
                else {
                    Log.d("error", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error Updating Sets, Please Try Again", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout
                }
            }
        });

        // Runs straight away, without waiting for the query above to finish.
        storeWorkoutInfo(); // save the current state of the workout so in case the app closes can start off with the same values

    }

    public void getWeightUnit(){
        // this method retrieves the current weight unit from shared preferences
        SharedPreferences settings = getSharedPreferences("Preference_File", 0);
        // Falls back to kg when no unit has been stored.
        String strSavedMemo = settings.getString("weightUnit", null);
        if(strSavedMemo != null){
            //restore the weight unit
            mWeightUnit = strSavedMemo;
        }
        else{
            // set the default weight unit to kg if no entry was previously found
            mWeightUnit = "kg";
        }
    }

    public void getVibrationSettings(){
        SharedPreferences settings = getSharedPreferences("vibrate_settings", MODE_PRIVATE);
        // Vibration is on unless turned off.
        vibrate = settings.getBoolean("vibrate",true); // defaults to true if the key is not found
    }

    /**
     * Builds a log entry from the current inputs and set state, saves it locally and to the
     * server, and advances the order and completion counters.
     */
    public void saveSet(){

        // The last-saved set, total and exercise are captured before any field below changes.
        mLastSavedCurrentSet = mCurrentSetNumber;
        mLastSavedTotalSets = mTotalSetsInt;
        mLastSavedExerciseID = mCurrentExerciseId;

        mWeightDouble = Double.parseDouble(mWeight.getText().toString());
        if(mReps.getText().toString().compareTo("") != 0){ // if mReps is not empty
            mRepInt = Integer.parseInt(mReps.getText().toString());

            // add the reps and weight to the workout total weight lifted
            // only allow a max of 50 reps to lift the weight
            if(mLocalTotalWeightLifted != null && mRepInt != null && mWeightDouble != null){
                if(mRepInt <= 50) { // don't save the weight lifted if > 50 reps
                    mLocalTotalWeightLifted = mLocalTotalWeightLifted + mRepInt * mWeightDouble;
                }
            }
        }
        else{
            // the user didn't enter the number of reps, so use the previous reps value as the timer duration

            // look for the timer and stop it
            if(repsCountDownTimer != null){
                repsCountDownTimer.cancel(); // stop the timer so it starts the timer of the new exercise
            }
            // When the reps field is empty, mRepInt still holds the previous set's value. It
            // becomes the countdown duration and is also what this entry stores as reps. Nothing
            // is added to the total weight on this path.
            repsCountDownRemainingDuration = mRepInt;
            mDuration.setText(TimeDurationUtil.formatMinutesSeconds(mRepInt));
        }

        WorkoutLogs logEntry = new WorkoutLogs();
        logEntry.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));

        if(mCurrentExerciseIsCustom == 0){
            logEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", mCurrentExerciseId));
        }
        else if(mCurrentExerciseIsCustom == 1){
            logEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mCurrentExerciseId));
        }
        else if(mCurrentExerciseIsCustom == 2){
            logEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", mCurrentExerciseId));
        }
        else{
            logEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mCurrentExerciseId));
        }

        logEntry.put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", mWorkoutLogsParentId));
        logEntry.put("order", logOrder);
        // This entry takes the current order and the next saved entry gets one more. That value is
        // the sort key used when the log is loaded.
        logOrder++;
        logEntry.put("sets", mTotalSetsInt);
        logEntry.put("reps", mRepInt);
        logEntry.put("weight", mWeightDouble);
        logEntry.put("setXOf", mCurrentSetNumber);

        // only enter the exercise name for the first set of the current exercise that was just selected
        if(mCurrentSetNumber == 1 || !exerciseNameShownInLogsForNewExercise) {
            logEntry.put("exerciseName", mExerciseNameString); // save in the exerciseName column too so that top list of entries in log adapter can be updated efficiently
        }

        // add the super set info and other stuff here corresponding to the set type of the entry

        if(mSetType != null){ // safety check, do not save anything if no set type selected

            logEntry.put("setType", mSetType);

            if(mSetType.compareTo("Super Set") == 0){

                // store the associated super set details
                if(superSetIsAProperExercise == 1 || superSetIsAProperExercise == 2){

                    // Indexed by the exercise number captured before the end-of-workout check, so
                    // the super set details belong to the exercise just performed rather than the
                    // next one.
                    if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetExercise() != null){
                        // store the super set exercise info in the current log entry
                        logEntry.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetExercise().getObjectId()));
                        if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps() != null){
                            logEntry.put("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps());
                        }
                        else{
                            // for super set reps: default to 1 if no reps entered
                            logEntry.put("superSetReps", 1);
                        }
                        if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight() != null){
                            logEntry.put("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight());
                        }
                        else{
                            // for super set weight: default to 0 if no weight entered
                            logEntry.put("superSetWeight", 0.0);
                        }
                    }
                    else if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetCustomExercise() != null ){
                        // store the super set custom exercise info in the current log entry
                        logEntry.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetCustomExercise().getObjectId()));
                        if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps() != null){
                            logEntry.put("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps());
                        }
                        else{
                            // for super set reps: default to 1 if no reps entered
                            logEntry.put("superSetReps", 1);
                        }
                        if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight() != null){
                            logEntry.put("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight());
                        }
                        else{
                            // for super set weight: default to 0 if no weight entered
                            logEntry.put("superSetWeight", 0.0);
                        }
                    }

                    // save the super set reps x weight into the total weight lifted field
                    // but only do this if the super set fields were specified correctly
                    if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps() != null && mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight() != null){
                        if(mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps().intValue() <= 50) { // don't save the weight lifted if >50 reps
                            mLocalTotalWeightLifted = mLocalTotalWeightLifted
                                    + mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetReps().intValue() *
                                    mSortedWorkoutExercisesArrayList.get(currentExerciseNumberBeforeCheckingIfAtEndOfWorkout).getSuperSetWeight();
                        }
                    }

                }

                // now add the setNote if specified
                if(mSetNote != null && mSetNote.compareTo("") != 0 && mSetNote.compareTo(" ") != 0){
                    logEntry.put("setNote", mSetNote);
                }

            }
            else if(mSetType.equals("Normal Set")){
                // Normal sets carry no note and no super set fields.
                logEntry.remove("setNote");
                logEntry.remove("superSetReps");
                logEntry.remove("superSetWeight");
                logEntry.remove("superSetExerciseId");
                logEntry.remove("superSetCustomExerciseId");
            }
            else if(mSetType.compareTo("Drop Set") == 0){
                logEntry.remove("superSetReps");
                logEntry.remove("superSetWeight");
                logEntry.remove("superSetExerciseId");
                logEntry.remove("superSetCustomExerciseId");
                if(mSetNote != null && mSetNote.compareTo("") != 0 && mSetNote.compareTo(" ") != 0){
                    logEntry.put("setNote", mSetNote);
                }
            }
        }

        // set the correct date of the log entry
        logEntry.put("date", formattedDate);

        // set the access control (ACL)
        logEntry.setACL(new ParseACL(ParseUser.getCurrentUser()));

        // save to local storage so data is not lost (in case it doesn't get synced up)
        logEntry.pinInBackground();

        // save to the server
        logEntry.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(mEnableDebuggingInfo){
                    if(e != null){
                        Toast.makeText(getApplicationContext(), "Error saving: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Saved successfully to backup cloud", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // An exercise counts as completed when its last set is saved.
        if(mCurrentSetNumber == mTotalSetsInt){
            // completed all the sets of the current exercise
            // so increment total exercise completed
            mCompletedExercises++;
        }

        // set string and exercise name are only used locally by the log adapter
        logEntry.setString = mSetString;

        if(mCurrentSetNumber == 1 || !exerciseNameShownInLogsForNewExercise) { // it's the first set of the current exercise, so might as well get the exercise name
            logEntry.exerciseName = mExerciseNameString;
            exerciseNameShownInLogsForNewExercise = true;
        }
        else{
            // it's not the first set of the current exercise, so set the exercise name to blank
            logEntry.exerciseName = "";
        }

        // update the entry in the array adapter
        mWorkoutLogsAdapter.add(logEntry);

        // A super set that was changed for one set goes back to a super set after that set is
        // saved. 1 restores a regular super set and 2 one containing a sub-set, and the flag is
        // cleared so this happens only once.
        if(restoreProperSuperSet == 1){ // update the set info to proper super set if removed
            restoreProperSuperSet = 0; // reset the restore super set state to 0
            superSetIsAProperExercise = 1; // we're dealing with a regular super set (not with a subset)
            mSetType = "Super Set";
            mSuperSetLayout.setBackground(getDrawable(R.drawable.white_rounded_corners));
            mSetTypeDisplay.setVisibility(View.VISIBLE);
            mSuperSetRepsWeight.setVisibility(View.VISIBLE);
        }
        else if(restoreProperSuperSet == 2){ // update the set info to proper super set if removed
            restoreProperSuperSet = 0; // reset the restore super set state to 0
            superSetIsAProperExercise = 2; // we're dealing with a super set containing a sub-set
            mSetType = "Super Set";
            mSuperSetLayout.setBackground(getDrawable(R.drawable.white_rounded_corners));
            mSetTypeDisplay.setVisibility(View.VISIBLE);
            mSuperSetRepsWeight.setVisibility(View.VISIBLE);
        }

        // save the current state of the workout
        storeWorkoutInfo();

    }

    /**
     * Writes the running total weight and elapsed time to the logs parent, then shows the summary
     * once if the workout is complete.
     */
    public void saveTotalWeightLiftedAndDuration(){

        mSwipeRefreshLayout.setRefreshing(true); // show the loading... progress bar on the swipe layout

        ParseQuery<ParseObject> updateWorkoutLogsQuery = ParseQuery.getQuery("WorkoutLogs");
        updateWorkoutLogsQuery.getInBackground(mWorkoutLogsParentId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    object.put("totalWeightLifted", mLocalTotalWeightLifted);
                    // now also update the duration
                    object.put("duration", mChronometer.getText().toString());
                    object.saveInBackground();

                    // check if the workout has been completed. If yes then show the workout summary
                    // the showWorkoutSummaryOnce variable ensures that only 1 workout summary is shown for the current workout session
                    if(workoutCompleted && !showWorkoutSummaryOnce){
                        // allow the workout summary to show only once
                        showWorkoutSummaryOnce = true;

                        DialogFragment newFragment = new WorkoutStartCompleteDialogFragment();
                        Bundle args = new Bundle();
                        args.putDouble("totalWeightLifted", mLocalTotalWeightLifted);
                        args.putInt("exercises", mCompletedExercises);
                        args.putString("workoutName", mWorkoutName);
                        args.putString("duration", mChronometer.getText().toString());
                        args.putString("weightUnit", mWeightUnit);
                        args.putBoolean("isPublicWorkout", mIsPublicWorkout);
                        args.putString("workoutId", mWorkoutId);
                        newFragment.setArguments(args);
                        // show the dialog fragment - but only if the fragment manager is available and its state is not saved
                        if(fragmentManager != null){
                            // Showing a dialog after the activity state has been saved throws
                            // IllegalStateException, so the summary is skipped in that case.
                            if(!fragmentManager.isStateSaved()){
                                newFragment.show(fragmentManager, "Workout Summary");
                            }
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Error Saving Weight Lifted and Duration, Please Try Again", Toast.LENGTH_SHORT).show();
                }

                // Runs on both success and failure so the progress indicator never stays visible.
                mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout

            }
        });

    }

    public void showcase(){
        // update the tutorial shown variable to ensure the tutorial is only shown once for this activity
        SharedPreferences settings = getSharedPreferences("Workout_Start_Tute", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Marked as viewed before the tutorial is built, so it is not shown again even if left
        // partway through.
        editor.putBoolean("viewed_once", true); // specify that the tutorial has been seen once
        // commit writes synchronously, whereas apply would return before the value reaches disk.
        editor.commit(); // this is needed to save it permanently

        // display the showcase over the endworkout button
        showcaseView = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(R.id.endWorkout, this))
                .setContentTitle("End Workout") // this is the headline
                .withHoloShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setOnClickListener(this)
                .hideOnTouchOutside()
                .build();

        showcaseView.setButtonText("Next");
    }

    private void scrollToBottomOfLogList(){
        // Posted so the selection runs after the list has handled the newly added entry. With an
        // empty adapter the position is -1.
        mLogList.post(new Runnable() {
            @Override
            public void run() {
                mLogList.setSelection(mWorkoutLogsAdapter.getCount() - 1);
            }
        });
    }

    public void updateTotalExercisesCompleted(){
        // Does nothing until the logs parent object has been loaded.
        if(workoutLogsParent != null){
            workoutLogsParent.put("totalExercisesCompleted", mCompletedExercises);
            workoutLogsParent.saveInBackground();
        }
    }

}
