package adam.exercisedictionary;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Runs a workout session: it resumes today's saved session for the same workout, or creates a new
 * WorkoutLogs entry and loads its exercises in the saved order.
 */
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private FrameLayout adContainerView;
    private AdView adView;

    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float adContainerWidth = adContainerView.getWidth();
        //Fall back to the screen width if the container has not been laid out yet
        if (adContainerWidth == 0) {
            adContainerWidth = widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        // The ad API takes the width in dp. For example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adContainerWidth / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //Workout Related Variables
    public static Integer currentExerciseNumber = 0,
            mCurrentSetNumber = 1,
            mRepInt, mNumberOfExercises, mTotalSetsInt;
    Integer logOrder, mCompletedExercises;
    public static Double mWeightDouble;
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
    String mWorkoutName, mWorkoutId, mWorkoutLogsParentId, mWorkoutIdOfSavedWorkout, formattedDate;
    ParseObject workoutLogsParent;
    Double mLocalTotalWeightLifted;
    private List<WorkoutExercises> mWorkoutExercisesListFromParse;
    public static boolean mIsBlankWorkout;

    Boolean mWasWorkingOut, setWorkoutValuesFromSharedPreferences;

    //UI Elements
    Chronometer mChronometer;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SweetAlertDialog loading;
    FragmentManager fragmentManager;

    //Local storage for storing current workout
    private SharedPreferences mSharedPreferences;
    public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;

    public void checkIfWorkingOutOrStartNewWorkout(){
        //Get all workout info
        SharedPreferences workoutCountdown = this.getSharedPreferences("Working_Out", MODE_PRIVATE);
        mWasWorkingOut = workoutCountdown.getBoolean("working_out", false);

        mWorkoutIdOfSavedWorkout = workoutCountdown.getString("workout_id", "");
        //Get Current Date that Exercise was done
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        String currentDate = simpleDateFormat.format(cal.getTime());

        //Check if workoutId of saved workout is same as this workoutId
        if (mWasWorkingOut){

            // Dates are compared as dd-MM-yyyy strings, so only a workout saved today can be
            // resumed.
            if (currentDate.compareTo(workoutCountdown.getString("formatted_date", "")) == 0){ //Same Day

                if (mWorkoutIdOfSavedWorkout != null && mWorkoutId != null && mWorkoutIdOfSavedWorkout.compareTo(mWorkoutId) == 0){
                    setWorkoutValuesFromSharedPreferences = true;
                    //Set Workout values from shared preferences
                    getWorkoutInfoToResume();

                }else { //Different Workouts

                    // Clearing the flag makes getSortedWorkoutExercisesOrder start the new workout
                    // at exercise 0 instead of the saved position.
                    mWasWorkingOut = false;
                    // The saved session goes through finishWorkout before a new log is created for
                    // this workout.
                    finishWorkout();
                    startNewWorkout();
                }
            }else { //Different Days

                mWasWorkingOut = false;
                finishWorkout();
                startNewWorkout();
            }
        }else { //Not working out
            startNewWorkout();
        }

    }

    public void startNewWorkout(){
        fragmentManager = getSupportFragmentManager();
        mCurrentSetNumber = 1;

        //Create New WorkoutLog - Parent
        final ParseObject workoutLogs = new ParseObject("WorkoutLogs");
        workoutLogs.put("date", formattedDate);
        workoutLogs.setACL(new ParseACL(ParseUser.getCurrentUser()));
        workoutLogs.put("userID", ParseUser.getCurrentUser());
        workoutLogs.put("duration", "00:00");
        workoutLogs.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        workoutLogs.put("workoutName", mWorkoutName);
        workoutLogs.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The parent id is only set once the background save returns. Until then, code
                // reading mWorkoutLogsParentId sees its previous value.
                mWorkoutLogsParentId = workoutLogs.getObjectId();
                workoutLogsParent = workoutLogs;
                mSwipeRefreshLayout.setRefreshing(false);
                loading.dismissWithAnimation();
            }
        });

        // Both lists are static or long-lived, so they are cleared before loading to avoid mixing
        // in another workout's exercises.
        mSortedWorkoutExercisesArrayList.clear();
        mWorkoutExercisesListFromParse.clear();

        if (!mIsBlankWorkout) {
            //Load Essential Exercise Details
            getExercisesInWorkout();
        }else { //Blank Workout
            // A blank workout starts with no exercises, and the dialog lets the user add them.
            mNumberOfExercises = 0;

            //Dialog Fragment
            DialogFragment newFragment = new WorkoutStartCustomiseDialogFragment();
            Bundle args = new Bundle();
            args.putString("workoutName", mWorkoutName);
            args.putBoolean("showAddExerciseToWorkoutStart", true);
            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(),"");
        }
    }

    public void getWorkoutInfoToResume(){
        SharedPreferences sharedPreferences = this.getSharedPreferences("Working_Out", MODE_PRIVATE);
        // The saved workout id doubles as the SharedPreferences key for the saved exercise order,
        // so getSortedWorkoutExercisesOrder reads the order stored for this workout.
        mWorkoutId = LIST_OF_SORTED_WORKOUT_EXERCISES = sharedPreferences.getString("workout_id", "");
        mWorkoutLogsParentId = sharedPreferences.getString("workout_log_parent_id", "");
        mWorkoutName = sharedPreferences.getString("workoutName", "");
        logOrder = sharedPreferences.getInt("order", 0);
        formattedDate = sharedPreferences.getString("formatted_date", "");
        // These values are stored as ints, so restored totals and weights are whole numbers.
        mLocalTotalWeightLifted = (double) sharedPreferences.getInt("totalWeightLifted", 0);
        mCompletedExercises = sharedPreferences.getInt("exercises", 0);
        mChronometer.setBase(sharedPreferences.getLong("duration", 0));
        mTotalSetsInt = sharedPreferences.getInt("sets", 0);
        mCurrentSetNumber = sharedPreferences.getInt("setXOf", 0);
        // "setXOf" is the last set done. With 2 of 3 done the next set is 3. With 3 of 3 done the
        // set number resets to 1 and the next exercise's set count is used. A saved value above
        // the total is kept as is.
        if (mCurrentSetNumber < mTotalSetsInt){ //Go to next set
            mCurrentSetNumber = mCurrentSetNumber + 1;
        }else if (mCurrentSetNumber == mTotalSetsInt){
            mCurrentSetNumber = 1; //reset Set Number
            if (mSortedWorkoutExercisesArrayList.size() > 0){
                setWorkoutValuesFromSharedPreferences = true;
                // Index mCompletedExercises is the next exercise, since completed exercises fill
                // indexes 0 to mCompletedExercises - 1.
                if (mSortedWorkoutExercisesArrayList.get(mCompletedExercises) != null){
                    mTotalSetsInt = mSortedWorkoutExercisesArrayList.get(mCompletedExercises).getSets();
                }
            }else {
                setWorkoutValuesFromSharedPreferences = false;
            }
        }
        mRepInt = sharedPreferences.getInt("reps", 0);
        mWeightDouble = (double) sharedPreferences.getInt("weight", 0);

        if (mSortedWorkoutExercisesArrayList != null){
            if (mSortedWorkoutExercisesArrayList.size() > 0){
                mNumberOfExercises = mSortedWorkoutExercisesArrayList.size() - 1;
                // Resume at the exercise after the completed ones. With 2 completed, index 2 is
                // the third exercise.
                currentExerciseNumber = mCompletedExercises;
                if (currentExerciseNumber <= mSortedWorkoutExercisesArrayList.size()) {
                    assignVariablesForCurrentExercise();
                }else{
                    getExercisesInWorkout();
                }
            }else{
                getExercisesInWorkout();
            }
        }else {
            getExercisesInWorkout();
        }
        //Get Workout Log Parent
        getWorkoutParent();
        getWorkoutLogEntries();
    }

    //Load Essential Exercise Details
    public void getExercisesInWorkout(){
        mSwipeRefreshLayout.setRefreshing(true);
        //Pick out the workoutExercises from given workout

        ParseQuery<ParseObject> query = new ParseQuery<>("Workouts");
        query.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> getExercises = ParseQuery.getQuery("WorkoutExercises");
        getExercises.include("exerciseId");
        getExercises.include("customExerciseId");
        getExercises.include("workoutId");
        // Exercises marked "remove" are left out, and createdAt order is the default when no saved
        // order exists.
        getExercises.whereNotEqualTo("setType","remove");
        getExercises.orderByAscending("createdAt");
        // The subquery limits results to exercises whose workoutId points to this workout.
        getExercises.whereMatchesQuery("workoutId", query);
        getExercises.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(List<WorkoutExercises> objects, ParseException e) {
                // A null list means the query failed, and e carries the reason.
                if (objects != null){
                    mSortedWorkoutExercisesArrayList.clear();
                    mWorkoutExercisesListFromParse.clear();
                    mWorkoutExercisesListFromParse.addAll(objects);
                    getSortedWorkoutExercisesOrder();
                    mSwipeRefreshLayout.setRefreshing(false);
                }else{
                    Log.d("error", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error Retrieving Exercises, Please Try Again", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    public void getSortedWorkoutExercisesOrder() {
        // The key is whatever LIST_OF_SORTED_WORKOUT_EXERCISES currently holds. After a resume it
        // is the workout id, and an empty result keeps the server order.
        String json = mSharedPreferences.getString(LIST_OF_SORTED_WORKOUT_EXERCISES, "");
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> sortedWorkoutExercises = gson.fromJson(json, type);
            if (sortedWorkoutExercises != null && sortedWorkoutExercises.size() > 0) { //Has been changed/initiated
                for (String exerciseObjectId : sortedWorkoutExercises) {
                    for (WorkoutExercises exerciseSetItem : mWorkoutExercisesListFromParse) {
                        if (exerciseSetItem.getObjectId().equals(exerciseObjectId)) {
                            mSortedWorkoutExercisesArrayList.add(exerciseSetItem);
                            // The matched item is removed so that only exercises missing from the
                            // saved order remain. The break leaves the inner loop right after the
                            // removal, before the for-each iterator is used again.
                            mWorkoutExercisesListFromParse.remove(exerciseSetItem);
                            break;
                        }
                    }
                }
            }

            // Exercises not in the saved order are appended after the ordered ones, keeping their
            // createdAt order.
            if (mWorkoutExercisesListFromParse.size() > 0) {
                mSortedWorkoutExercisesArrayList.addAll(mWorkoutExercisesListFromParse);
            }
        } else {
            mSortedWorkoutExercisesArrayList.addAll(mWorkoutExercisesListFromParse);
        }
        // This is the index of the last exercise, not the count. Five exercises give 4, and an
        // empty list gives -1.
        mNumberOfExercises = mSortedWorkoutExercisesArrayList.size() - 1;
        currentExerciseNumber = 0;

        if (!mWasWorkingOut) {
            assignVariablesForCurrentExercise();
        } else {
            //Set current exercise
            if (mSortedWorkoutExercisesArrayList.size() > 0) {
                currentExerciseNumber = mCompletedExercises;
                if (currentExerciseNumber <= mSortedWorkoutExercisesArrayList.size()) {
                    assignVariablesForCurrentExercise();
                }
            }
        }
    }

}
