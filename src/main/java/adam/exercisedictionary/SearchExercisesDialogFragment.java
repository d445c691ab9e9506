/*
 * Shows a dialog where the user types part of an exercise name, filters a list of exercises as
 * they type, and hands the tapped exercise back to the screen that opened it. On creation it loads
 * exercises from the Parse local datastore. It falls back to the Parse server when the local
 * result is null or holds 100 or fewer entries. The loaded list is kept in exercisesArrayList as
 * the source for each filter pass, and showExercises reapplies the current text when a load
 * finishes after typing has begun. The "fromActivity" argument decides which static fields of the
 * caller are written and how the caller is told, after which the dialog dismisses itself.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchExercisesDialogFragment extends DialogFragment {

    /**
     * Chosen in onCreateDialog from the fragment's context, then the activity, then the SDK's
     * application context; used for system services, colours and toasts.
     */
    Context context;
    ListView mSearchListView;
    EditText mSearchExercises;
    TextView mNoResults;
    /**
     * Last text seen by the watcher; showExercises reads it so results arriving after typing
     * started stay filtered instead of showing every exercise.
     */
    CharSequence mSearchText;
    FButton mClearSearch;
    RelativeLayout mBackground;
    SearchExerciseAdapter mSearchExerciseAdapter;
    /**
     * Full list from the latest successful load; the watcher filters this list rather than the
     * adapter's rows, so deleting characters brings earlier matches back.
     */
    ArrayList<Exercises> exercisesArrayList = new ArrayList<Exercises>();
    /**
     * Defaults to true and is overwritten from preferences by getVibrationSettings when a context
     * exists.
     */
    boolean vibrate = true;

    /**
     * Details of the tapped exercise, copied into the caller's static fields on selection.
     */
    Exercises mSelectedExercise;
    String mCategoryName;
    String mExerciseId;
    String mExerciseName;
    /**
     * Key naming the caller; when null or matching no branch, a tap only vibrates and records the
     * selection, and the dialog stays open.
     */
    String mFromActivity = null;

    @Override
    public Dialog onCreateDialog(Bundle savedState){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.search, null);

        if (getActivity()!=null){
            getActivity().setProgressBarIndeterminateVisibility(false);
        }

        mBackground = (RelativeLayout) rootView.findViewById(R.id.background);
        // Construct the data source
        ArrayList<Exercises> exercisesList = new ArrayList<Exercises>();
        // Create the adapter to convert the array to views
        mSearchListView = (ListView)rootView.findViewById(R.id.search_exercise_list);
        // Starts empty; the loaders fill it through showExercises once their background query
        // returns.
        mSearchExerciseAdapter = new SearchExerciseAdapter(getContext(), exercisesList);
        // Attach the adapter to a ListView
        mSearchListView.setAdapter(mSearchExerciseAdapter);
        mSearchListView.setDivider(null);
        mSearchListView.setDividerHeight(0);

        mNoResults = (TextView) rootView.findViewById(R.id.noresults);

        // The fallback chain gives listeners a context even if the fragment is detached when they
        // run.
        if (getContext() != null) {
            context = getContext();
        } else if (getActivity() != null) {
            context = getActivity();
        } else {
            context = FacebookSdk.getApplicationContext();
        }

        // Read before any listener is attached, so the first tap already follows the stored
        // preference.
        getVibrationSettings();

        if (getArguments()!=null){
            mFromActivity = getArguments().getString("fromActivity");
        }

        // The query runs in the background, so exercisesArrayList stays empty until its callback
        // fires; text typed before then matches nothing until showExercises reapplies it.
        getAllExercisesLocally();

        if (GymExercisesTabLayout.darkMode == true){
            if (context != null){
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mSearchListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mNoResults.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        mSearchExercises = (EditText)rootView.findViewById(R.id.search);
        Typeface latoBlack = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        mSearchExercises.setTypeface(latoBlack);
        mSearchExercises.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int textlength = s.length();
                mSearchText = s;

                //Create a new array list to hold all items that contain same text as strings
                ArrayList<Exercises> tempArrayList = new ArrayList<Exercises>();

                for (Exercises exercises : exercisesArrayList){
                    if (exercises != null){
                        if (exercises.getName() != null){
                            // A name shorter than the query cannot contain it, so it is skipped
                            // before the lowercase comparison; e.g. the query "bench" (5
                            // characters) is never tested against "Row" (3).
                            if (textlength <= exercises.getName().length()){
                                //Filter list based on matching characters
                                if (exercises.getName().toLowerCase().contains(s.toString().toLowerCase())){
                                    tempArrayList.add(exercises);
                                    // The no-results label set here is settled after the
                                    // loop, by whether anything matched.
                                    mNoResults.setVisibility(View.GONE);
                                }
                                else if (tempArrayList.size() == 0){
                                    mNoResults.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                mNoResults.setVisibility(tempArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                // new array list is passed to SearchExerciseAdapter
                mSearchExerciseAdapter = new SearchExerciseAdapter(getContext(), tempArrayList);
                mSearchListView.setAdapter(mSearchExerciseAdapter);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view1 = null;
                if (getActivity() != null)
                    view1 = getActivity().getCurrentFocus();
                // The keyboard is hidden only when the activity has a focused view, since its
                // window token is what the input manager needs.
                if (view1 != null){
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    //Hide the keyboard AKA virtual keyboard
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow((null == view1 ? null : view1.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (vibrate == true) {
                    //Vibrate when tapping an exercise
                    if (getContext() != null){
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null)
                            vibrator.vibrate(20);
                    }
                }

                // Position indexes the current adapter, which after filtering holds the filtered
                // list, not exercisesArrayList.
                mSelectedExercise = (Exercises) mSearchExerciseAdapter.getItem(position);
                if (mSelectedExercise != null){
                    mExerciseId = mSelectedExercise.getID();
                    mExerciseName = mSelectedExercise.getName();
                    mCategoryName = mSelectedExercise.getCategory();
                }

                // Each branch writes the caller's static fields before calling back into the
                // caller, so the values are already in place when that call runs; every matched
                // branch then dismisses.
                if (mFromActivity != null) {
                    if (mFromActivity.compareTo("workoutCustomiseAddExercise") == 0) {
                        WorkoutCustomiseAddExercise.mCategoryName = mCategoryName;
                        WorkoutCustomiseAddExercise.mExerciseName = mExerciseName;
                        WorkoutCustomiseAddExercise.mExerciseId = mExerciseId;
                        ((WorkoutCustomiseAddExercise) getActivity()).returningFromSearchDialogFragment = true;
                        ((WorkoutCustomiseAddExercise) getActivity()).getCategoryList();
                        SearchExercisesDialogFragment.this.dismiss();
                    } else if (mFromActivity.compareTo("workoutLogsCalendarFragment") == 0) {
                        WorkoutLogsCalendarFragment.mCategoryName = mCategoryName;
                        WorkoutLogsCalendarFragment.mExerciseName = mExerciseName;
                        WorkoutLogsCalendarFragment.mExerciseId = mExerciseId;
                        WorkoutLogsCalendarFragment.returningFromSearchDialogFragment = true;
                        // The fragment is found by its tag; if it is absent, the statics are still
                        // set, the user is told to browse instead, and the dialog closes either
                        // way.
                        WorkoutLogsCalendarFragment workoutLogsCalendarFragment = (WorkoutLogsCalendarFragment)
                                getActivity().getSupportFragmentManager().findFragmentByTag("workoutLogsCalendar");
                        if (workoutLogsCalendarFragment != null)
                            workoutLogsCalendarFragment.getCategoryList();
                        else
                            Toast.makeText(context, "Could not search, please browse the exercise instead", Toast.LENGTH_SHORT).show();
                        SearchExercisesDialogFragment.this.dismiss();
                    } else if (mFromActivity.compareTo("workoutLogsCalendarDialogFragment") == 0) {
                        WorkoutLogsCalendarDialogFragment.mCategoryName = mCategoryName;
                        WorkoutLogsCalendarDialogFragment.mExerciseName = mExerciseName;
                        WorkoutLogsCalendarDialogFragment.mExerciseId = mExerciseId;
                        WorkoutLogsCalendarDialogFragment.returningFromSearchDialogFragment = true;
                        // This caller is registered under a different tag from the calendar
                        // fragment above, so the two keys cannot share a lookup.
                        WorkoutLogsCalendarDialogFragment workoutLogsCalendarDialogFragment = (WorkoutLogsCalendarDialogFragment)
                                getActivity().getSupportFragmentManager().findFragmentByTag("Workout Logs Calendar");
                        if (workoutLogsCalendarDialogFragment != null)
                            workoutLogsCalendarDialogFragment.getCategoryList();
                        else
                            Toast.makeText(context, "Could not search, please browse the exercise instead", Toast.LENGTH_SHORT).show();
                        SearchExercisesDialogFragment.this.dismiss();
                    } else if (mFromActivity.compareTo("addExerciseDialogFragment") == 0) {
                        AddExerciseDialogFragment.mCategoryName = mCategoryName;
                        AddExerciseDialogFragment.mExerciseName = mExerciseName;
                        AddExerciseDialogFragment.mExerciseId = mExerciseId;
                        // These callers are reached through the target fragment set by the opener,
                        // which must be non-null here; the empty Intent with RESULT_OK only
                        // signals a pick, while the data travels in the static fields.
                        Intent i = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        SearchExercisesDialogFragment.this.dismiss();
                    } else if (mFromActivity.compareTo("addOrEditSuperSetExerciseDialogFragment") == 0){
                        AddOrEditSuperSetExerciseDialogFragment.mCategoryName = mCategoryName;
                        AddOrEditSuperSetExerciseDialogFragment.mExerciseName = mExerciseName;
                        AddOrEditSuperSetExerciseDialogFragment.mExerciseId = mExerciseId;
                        // Marks for the caller that the fields it reads came from this search.
                        AddOrEditSuperSetExerciseDialogFragment.returningFrom = "searchExercisesDialogFragment";
                        Intent i = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i );
                        SearchExercisesDialogFragment.this.dismiss();
                    }
                }
            }
        });

        //Make keyboard go away when listview is touched
        mSearchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (context != null) {
                    InputMethodManager in = (InputMethodManager) context.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mSearchExercises.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        mClearSearch = (FButton) rootView.findViewById(R.id.clear);
        Typeface trashcan = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        mClearSearch.setTypeface(trashcan);
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate == true) {
                    //Vibrate when tapping the clear button
                    if (getContext() != null){
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null)
                            vibrator.vibrate(20);
                    }
                }

                // Clearing the text fires onTextChanged with an empty query, which every named
                // exercise contains, so the full list returns.
                mSearchExercises.getText().clear();
                View view = null;
                InputMethodManager inputManager = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity() != null)
                    view = getActivity().getCurrentFocus();
                if (view != null){
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    //Hide the keyboard AKA virtual keyboard
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow((null == view ? null : view.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Done only vibrates here; an AlertDialog closes itself after a positive-button click, and
        // no selection is sent.
        builder.setView(rootView)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate == true) {
                            //Vibrate when tapping the done button
                            if (getContext() != null) {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null)
                                    vibrator.vibrate(20);
                            }
                        }
                    }
                });

        return builder.create();
    }

    /**
     * The dialog's button and window exist only once it is shown, which is why they are styled
     * here rather than in onCreateDialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Set the button colour and the animation
            ((android.app.AlertDialog) getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Reads the "vibrate" flag from the private (mode 0) "vibrate_settings" preferences,
     * defaulting to true; without a context the field keeps its current value.
     */
    public void getVibrationSettings(){
        if (getContext()!=null) {
            SharedPreferences settingsPref = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = settingsPref.getBoolean("vibrate", true);
        }
    }

    /**
     * Refills the current adapter from a freshly loaded list using the same case-insensitive
     * contains test as the watcher. Text typed during the load is therefore respected, and with no
     * text every row is added. The no-results label follows the final row count.
     */
    private void showExercises(List<Exercises> allExercises) {
        mSearchExerciseAdapter.clear();
        if (mSearchText == null || mSearchText.length() == 0) {
            mSearchExerciseAdapter.addAll(allExercises);
        } else {
            String query = mSearchText.toString().toLowerCase();
            for (Exercises exercises : allExercises) {
                if (exercises != null && exercises.getName() != null && exercises.getName().toLowerCase().contains(query))
                    mSearchExerciseAdapter.add(exercises);
            }
        }
        mNoResults.setVisibility(mSearchExerciseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Queries up to 400 exercises pinned in the local datastore, sorted by name; success shows
     * them and stores them for filtering, otherwise the work passes to getAllExercisesFromParse.
     */
    public void getAllExercisesLocally() {

        //initialize exercise name and ID
        mSelectedExercise = null;
        mExerciseId = null;

        ParseQuery query = ParseQuery.getQuery(Exercises.class);
        query.setLimit(400);
        query.fromLocalDatastore();
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> allExercises, ParseException e) {
                if (allExercises != null) {
                    // More than 100 local rows count as a usable copy; e.g. 150 pinned rows are
                    // shown directly, while 80 trigger a server fetch.
                    if (allExercises.size()>100) {
                        showExercises(allExercises);
                        exercisesArrayList.clear();
                        if (exercisesArrayList.size() == 0) {
                            exercisesArrayList.addAll(allExercises);
                        }
                    }
                    else {
                        getAllExercisesFromParse();
                    }
                } else {
                    getAllExercisesFromParse();
                }
            }
        });
    }

    /**
     * Runs the same query without fromLocalDatastore, so it goes to the server. A null result only
     * raises a toast, leaving the list empty.
     */
    public void getAllExercisesFromParse() {

        //initialize exercise name and ID
        mSelectedExercise = null;
        mExerciseId = null;

        ParseQuery query = ParseQuery.getQuery(Exercises.class);
        query.setLimit(400);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> allExercises, ParseException e) {
                if (allExercises != null) {
                    // Pinning stores the results locally so a later getAllExercisesLocally can
                    // find them without the server.
                    ParseObject.pinAllInBackground(allExercises);
                    showExercises(allExercises);
                    exercisesArrayList.clear();
                    if (exercisesArrayList.size() == 0){
                        exercisesArrayList.addAll(allExercises);
                    }
                } else {
                    if (context != null)
                        Toast.makeText(context, "Can't search for exercises, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
