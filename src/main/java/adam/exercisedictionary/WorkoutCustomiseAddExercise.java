/*
 * Lets the user pick a muscle group, an exercise, sets, reps or a time, a weight and a set type,
 * then adds them as a new WorkoutExercises row on Parse or updates an existing one. onCreate reads
 * the intent's fromActivity tag, which picks plain add, preselected add or update mode, and seeds
 * the pickers; getCategoryList then loads categories, whose selection loads exercises and restores
 * any passed names. Picker listeners keep the fields current, and onClick combines them before
 * calling updateExercise or saveNewExercise. Super set details sit in a static shared object, and
 * a SET_DURATION local broadcast, received between onResume and onPause, loads a chosen time.
 */
package adam.exercisedictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Acts as its own click listener for the tick button and, through the Enter key, for the weight
 * picker. It is its own item-selected listener for the set type spinner only; the category,
 * exercise and reps-or-time spinners get separate anonymous listeners.
 */
public class WorkoutCustomiseAddExercise extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener  {

    Spinner mCategorySpinner,mExerciseSpinner;
    CategorySpinnerAdapter mCategoryAdapter;
    ExerciseSpinnerAdapter mAdapter;
    CustomExerciseSpinnerAdapter mCustomExerciseAdapter;
    MaterialSpinner mRepsOrTimeSpinner;
    NumberPicker setNumberPicker,repNumberPicker,weightNumberPicker,weightDecimalPicker;
    EditText mSuperDropSetExercisesEditText;
    /**
     * These view fields are static, so they hold one instance's views at a time. onCreate rebinds
     * them, and onDestroy nulls each one only when it still matches this instance's view, so
     * destroying an older instance does not wipe a newer one's binding.
     */
    static TextView mExerciseNameDisplay,mRepsDisplay,mRepsValueDisplay,mWeightValueDisplay;
    TextView mWeightDisplay,mMuscleGroupLabel,mExerciseLabel,mSetsLabel,mWeightLabel;
    /**
     * mSetType holds one of the set type labels, Normal Set, Super Set or Drop Set, and decides
     * which note and super set fields are saved. mFromActivity is the caller tag from the intent
     * and chooses the mode. mSetNotes is the note text that onClick keeps only when it is longer
     * than one character.
     */
    String mSelectedExercise,mWorkoutExerciseObjectId,mSetNotes,mSetType,mFromActivity, mWorkoutId,mWorkoutName,mWeightUnit;
    /**
     * Static, so the chosen exercise and category outlive this instance. The list loaders clear
     * mExerciseId and the spinner listeners set it again, while mCategoryName and mExerciseName
     * are the names that getCategoryList and the exercise loaders reselect once their lists
     * arrive.
     */
    public static String mExerciseId, mCategoryName,mExerciseName,mSelectedCategory;
    static Spinner setTypeSpinner;
    static RelativeLayout superSetTypeLayout;
    /**
     * mReps holds either a rep count from the 0 to 50 picker or a time from the duration path, and
     * every check here treats values above 50 as a time. mWeight is the whole part of the weight
     * and mDecimalVal is the decimal picker index 0 to 3, for .0, .25, .5 and .75.
     * mDecimalValueToCompare holds the raw digits after the point of a loaded weight, such as 25
     * for 62.25.
     */
    Integer mSets = 0,mReps = 0,mWeight = 0,mDecimalValueToCompare = 0,mDecimalVal = 0;
    Double mWeightDecimal = 0.00;
    /**
     * Static and shared by every instance. onCreate removes its super set keys, update mode
     * refills them from the intent, and the super set row click copies them into the edit dialog's
     * arguments. updateExercise and saveNewExercise read its super set pointers, reps and weight
     * when the set type is Super Set.
     */
    public static WorkoutExercises workoutExerciseToSuperSetWith = new WorkoutExercises();
    /**
     * wasSuperSet marks a row loaded as a Super Set, so saving it as Normal Set also removes the
     * stored super set fields. showSuperSetPopup is cleared before a programmatic set type
     * selection so that onItemSelected skips the add super set dialog once; it is then set back to
     * true.
     */
    Boolean wasSuperSet = false,mFromExerciseDetailOrUpdatingExercise = false,showSuperSetPopup = true;
    Context context;
    private FrameLayout adContainerView;
    SharedPreferences how_to_add_workout_customise_tute;
    static Button mDurationButton;
    boolean run_workoutCustomise_tute_once;
    public static final String WORKOUTCUSTOMISETUTE = "Workout_Customise_Add_Exercise_Tute";
    /**
     * When this is true while mFromActivity is null, getCategoryList and getExerciseList reselect
     * mCategoryName and mExerciseName the same way the preselect modes do.
     */
    Boolean returningFromSearchDialogFragment = false;
    private BroadcastReceiver localBroadcastReceiver;

    // START OF COLOUR CUSTOMISATION
    RelativeLayout mBackground,mExerciseSelectionBackground,mExerciseSetsRepsWeightBackground;
    RelativeLayout mExerciseSpinnerBackground, mCategorySpinnerBackground;
    ImageView mArrow, mSearch,mCategoryArrow;
    // END OF COLOUR CUSTOMISATION

    boolean vibrate = true; private AdView adView; private ShowcaseView showcaseView; int showcaseCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_exercise_to_workout);
        setProgressBarIndeterminateVisibility(false);

        // Only created here. It is registered for SET_DURATION in onResume and unregistered in
        // onPause, so a duration broadcast reaches this activity only while it is in the
        // foreground.
        localBroadcastReceiver = new LocalBroadcastReceiver();

        // START OF COLOUR CUSTOMISATION
        mBackground = findViewById(R.id.background);
        mExerciseSelectionBackground = findViewById(R.id.exercise_selection_background);
        mExerciseSetsRepsWeightBackground = findViewById(R.id.exercise_sets_reps_weight_background);
        // END OF COLOUR CUSTOMISATION

        // add font icons
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");
        FButton tickBtn = (FButton) findViewById(R.id.tickSetAndReps);
        tickBtn.setTypeface(tf);
        tickBtn.setOnClickListener(this);
        // The duration button opens the time picker dialog seeded with the current mReps. It is
        // shown instead of the rep picker while the reps-or-time spinner is on Time, or when a
        // loaded reps value is above 50.
        mDurationButton=findViewById(R.id.duration_button);
        mDurationButton.setTypeface(tf);
        mDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialogFragment mCustomiseDialog = new PickerDialogFragment();
                mCustomiseDialog.firstValue(mReps,0);
                mCustomiseDialog.show(getFragmentManager(), "dialog");
            }
        });

        // Create Typeface objects with the Lato Bold and Regular font styles
        Typeface boldFont = Typeface.createFromAsset(this.getAssets(), "latobold.ttf");
        Typeface regularFont = Typeface.createFromAsset(this.getAssets(), "latoregular.ttf");

        // Clear workoutExerciseToSuperSetWith so the super set exercise does not persist across instances of this activity
        workoutExerciseToSuperSetWith.remove("superSetCategoryName");
        workoutExerciseToSuperSetWith.remove("superSetExerciseId");
        workoutExerciseToSuperSetWith.remove("superSetExerciseName");
        workoutExerciseToSuperSetWith.remove("superSetCustomExerciseId");
        workoutExerciseToSuperSetWith.remove("superSetCustomExerciseName");
        workoutExerciseToSuperSetWith.remove("superSetReps");
        workoutExerciseToSuperSetWith.remove("superSetWeight");

        // Initialise superSetTypeLayout
        superSetTypeLayout = findViewById(R.id.superSetExerciseDisplay);
        superSetTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSetType is set by onItemSelected, which the spinner also calls for its initial
                // selection, or from the intent in update mode. The row reacts to taps only while
                // the set type is Super Set.
                if(mSetType.equals("Super Set")){
                    // A super set can only be edited once at least one set has been selected
                    if(mSets != null && mSets > 0){
                        // The edit dialog gets the set count and the current super set exercise,
                        // reps and weight. Null reps and weight are passed as 0.
                        DialogFragment newFragment = new AddExerciseDialogFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("fromActivity", "workoutCustomiseAddExercise-editSuperSet");
                        bundle.putString("weightUnit",mWeightUnit);
                        bundle.putInt("sets",mSets);
                        // The exercise is taken from the first source found, in this order: a
                        // standard exercise pointer; a custom exercise pointer, whose category is
                        // always sent as Custom; then the plain id keys that update mode writes
                        // from the intent, standard before custom. When none of these is present,
                        // every name and id is sent as null.
                        if(workoutExerciseToSuperSetWith != null){
                            if(workoutExerciseToSuperSetWith.getSuperSetReps() != null){
                                bundle.putInt("superSetReps", workoutExerciseToSuperSetWith.getSuperSetReps());
                            } else{
                                bundle.putInt("superSetReps", 0);
                            }
                            if(workoutExerciseToSuperSetWith.getSuperSetWeight() != null){
                                bundle.putDouble("superSetWeight", workoutExerciseToSuperSetWith.getSuperSetWeight());
                            } else{
                                bundle.putDouble("superSetWeight", 0);
                            }
                            if(workoutExerciseToSuperSetWith.getSuperSetExercise() != null){
                                bundle.putString("superSetExerciseId", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId());
                                bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getSuperSetExercise().getCategory());
                                bundle.putString("superSetExerciseName", workoutExerciseToSuperSetWith.getSuperSetExercise().getName());
                            } else if(workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null){
                                bundle.putString("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId());
                                // Because we always set custom exercises to be in the custom category, set it here as well
                                bundle.putString("superSetCategoryName", "Custom");
                                bundle.putString("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getName());
                            } else if(workoutExerciseToSuperSetWith.get("superSetExerciseId") != null){
                                bundle.putString("superSetExerciseId", workoutExerciseToSuperSetWith.getString("superSetExerciseId"));
                                bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getString("superSetCategoryName"));
                                bundle.putString("superSetExerciseName", workoutExerciseToSuperSetWith.getString("superSetExerciseName"));
                            } else if(workoutExerciseToSuperSetWith.get("superSetCustomExerciseId") != null){
                                bundle.putString("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId"));
                                bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getString("superSetCategoryName"));
                                bundle.putString("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseName"));
                            } else{
                                // Else, just initialise all to null so that they are only persistent for the current instance of the dialog
                                bundle.putString("superSetCategoryName",null);
                                bundle.putString("superSetExerciseId",null);
                                bundle.putString("superSetExerciseName", null);
                                bundle.putString("superSetCustomExerciseId",null);
                                bundle.putString("superSetCustomExerciseName",null);
                            }
                        }
                        mSetType = "Super Set";
                        newFragment.setArguments(bundle);
                        newFragment.show(getSupportFragmentManager(), "Edit Super Set");
                    } else{
                        // If the sets are 0 or less, then toast say please select a valid value first
                        Toast.makeText(MainApplication.getContext(),"Please specify Sets above 0 to super set with",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mSuperDropSetExercisesEditText = (EditText) findViewById(R.id.superDropSetExercise);
        mSuperDropSetExercisesEditText.setTypeface(regularFont);

        mExerciseNameDisplay = (TextView) findViewById(R.id.row_name);
        mExerciseNameDisplay.setTypeface(boldFont);

        mRepsDisplay = (TextView) findViewById(R.id.reps_label);
        mRepsDisplay.setTypeface(regularFont);

        mRepsValueDisplay = (TextView) findViewById(R.id.row_reps);
        mRepsValueDisplay.setTypeface(boldFont);

        // Weight TextViews of the super set exercise display
        mWeightDisplay = (TextView) findViewById(R.id.weight_label);
        mWeightDisplay.setTypeface(regularFont);

        mWeightValueDisplay = (TextView) findViewById(R.id.row_weight);
        mWeightValueDisplay.setTypeface(boldFont);

        // Sets and Weight labels
        mSetsLabel = (TextView) findViewById(R.id.set_display);
        mWeightLabel = (TextView) findViewById(R.id.weight_display);

        // NumberPickers
        setNumberPicker = (NumberPicker) findViewById(R.id.sets);
        repNumberPicker = (NumberPicker) findViewById(R.id.reps);
        weightNumberPicker = (NumberPicker) findViewById(R.id.weight);
        weightDecimalPicker = (NumberPicker) findViewById(R.id.weight_decimal);


        mMuscleGroupLabel = (TextView)findViewById(R.id.muscleGroupLabel);
        mMuscleGroupLabel.setTypeface(regularFont);
        mExerciseLabel = (TextView)findViewById(R.id.exerciseGroupLabel);
        mExerciseLabel.setTypeface(regularFont);

        // Search for exercises
        mSearch = (ImageView)findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform slight vibration, if vibrate = true and the context is available
                if (vibrate && MainApplication.getContext() != null) {
                    // A 20 millisecond buzz, skipped when haptic feedback is off or the device has
                    // no vibrator service.
                    Vibrator v2 = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v2!= null)
                        v2.vibrate(20);
                }

                // Create and show the dialog.
                DialogFragment newFragment = new SearchExercisesDialogFragment();
                // The search dialog is told which screen opened it through the fromActivity
                // argument.
                Bundle bundle = new Bundle();
                bundle.putString("fromActivity", "workoutCustomiseAddExercise");
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "Search Exercises");
            }
        });

        // CODE FOR THE FIRST TIME HOW TO ADD WORKOUT CUSTOMISE TUTE
        //open workout activity for the first time? if not showcase tutorial views
        how_to_add_workout_customise_tute = getSharedPreferences(WORKOUTCUSTOMISETUTE, 0);
        // The tutorial flag lives in its own preferences file. showcase writes viewed_once as true
        // before it shows anything, so the tour appears on the first visit only, even if it is
        // dismissed early.
        run_workoutCustomise_tute_once = how_to_add_workout_customise_tute.getBoolean("viewed_once", false);

        if (!run_workoutCustomise_tute_once) {
            showcase();
        }

        // Set Type Spinner - Normal Set, Super Set, Drop Set etc.,
        setTypeSpinner = (Spinner) findViewById(R.id.set_Type);
        // This activity handles the set type choices itself in onItemSelected. The adapter's
        // positions are also used below to select a loaded set type by its label.
        setTypeSpinner.setOnItemSelectedListener(this);
        final ArrayAdapter setTypeSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.type_Of_Sets, android.R.layout.simple_spinner_item);
        setTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setTypeSpinner.setAdapter(setTypeSpinnerAdapter);

        // category spinner
        // START OF COLOUR CUSTOMISATION
        mCategoryArrow = findViewById(R.id.category_arrow);
        mCategorySpinnerBackground = findViewById(R.id.categorySpinnerLayout);
        // END OF COLOUR CUSTOMISATION
        mCategorySpinner = (Spinner) findViewById(R.id.categorySpinner);

        // Both the category adapter and the exercise adapters start empty, and getCategoryList
        // fills the category one. The exercise spinner has no adapter until a category is chosen,
        // at which point one of the two exercise adapters is swapped in.
        mCategoryAdapter = new CategorySpinnerAdapter(MainApplication.getContext(),new ArrayList<Category>());
        mCategorySpinner.setAdapter(mCategoryAdapter);
        // Rotates the arrow to point up when the spinner is touched. Returning false lets the
        // spinner still handle the touch and open, and onWindowFocusChanged turns the arrow back
        // when the popup closes.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });

        // exercise spinner
        // START OF COLOUR CUSTOMISATION
        mArrow = findViewById(R.id.arrow);
        mExerciseSpinnerBackground = findViewById(R.id.exerciseSpinnerLayout);
        // END OF COLOUR CUSTOMISATION
        mExerciseSpinner = (Spinner) findViewById(R.id.exerciseSpinner);
        // Two exercise adapters are kept and swapped into the same spinner: the standard one for
        // muscle groups and the custom one for the Custom category. Positions therefore mean
        // different things depending on which adapter is attached.
        mAdapter = new ExerciseSpinnerAdapter(MainApplication.getContext(),new ArrayList<Exercises>());

        mCustomExerciseAdapter = new CustomExerciseSpinnerAdapter(MainApplication.getContext(),new ArrayList<CustomExercises>());

        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });

        // The category query runs in the background and its callback is delivered on the main
        // thread. By then onCreate has finished reading the intent extras below, so the callback
        // can preselect the passed category and exercise.
        if (!mFromExerciseDetailOrUpdatingExercise){
            getCategoryList();
        } else {
            mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reload the category list so the previously selected category and exercise are selected again
                    getCategoryList();
                    return false;
                }
            });
            mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reload the category list so the previously selected category and exercise are selected again
                    getCategoryList();
                    return false;
                }
            });
        }
        mRepsOrTimeSpinner = findViewById(R.id.repsOrTime);
        mRepsOrTimeSpinner.setItems("Reps","Time");
        mRepsOrTimeSpinner.setSelectedIndex(0);

        // Switching mode clears values that belong to the other mode. On Reps, a value above 50,
        // such as a time of 90000, becomes 0; on Time, a value below 1000, such as 12 reps,
        // becomes 0. The matching input is then shown and the other hidden.
        mRepsOrTimeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if(position==0){ //Reps
                    //Reset the value if it was a duration
                    if(mReps > 50) {
                        mReps = 0;
                    }
                    repNumberPicker.setValue(mReps);
                    repNumberPicker.setVisibility(View.VISIBLE);
                    mDurationButton.setVisibility(View.GONE);
                } else{
                    //Reset the value if it was a rep count
                    if(mReps < 1000) {
                        mReps = 0;
                    }
                    repNumberPicker.setVisibility(View.GONE);
                    mDurationButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // MainApplication's context is preferred, with getApplicationContext as the fallback, so
        // later toasts, colours and connection checks have a context.
        context = MainApplication.getContext();
        // If it returns null/app context gets killed then just use the application context
        if(context == null){ context = getApplicationContext(); }

        // Check if the haptic feedback is turned on
        getVibrationSettings();

        // Get Data from previous activities, such as workout name and workout object id
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, the screen stays in plain add mode with a zero weight and none of the
        // preselection or decimal set-up below.
        if(bundle != null) {
            mWorkoutName = bundle.getString("workoutName");
            mWorkoutId = bundle.getString("workoutId");
            mFromActivity = bundle.getString("fromActivity");
            mWeightUnit = bundle.getString("weightUnit");

            // ExerciseDetail and CustomExerciseDetailFragment preselect an exercise to add, and
            // WorkoutCustomise-UpdatingExercise loads a whole existing row to edit. Any other tag,
            // or none, just adds.
            if(mFromActivity != null){
                // If adding through exercise detail, set that sliding panel exercise as default
                if (mFromActivity.compareTo("ExerciseDetail") == 0 || mFromActivity.compareTo("CustomExerciseDetailFragment") == 0) {
                    // Both the selected and the pending category name are set, so the detail menu
                    // item works before the lists load and getCategoryList can reselect the
                    // category.
                    mSelectedCategory = mCategoryName = bundle.getString("categoryName");
                    mExerciseName = bundle.getString("exerciseName");
                    if (mExerciseName != null) {
                        mSelectedExercise = mExerciseName;
                    }
                    //To fetch the exercise name
                    mExerciseId = bundle.getString("exerciseId");
                    // Continue if adding while updating a particular exercise from the WorkoutCustomise - editing the category/exercise/sets/reps/weight
                }else if (mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                    // Reps above 50 are a stored time, so the spinner is switched to Time and the
                    // button shows the formatted time instead of the rep picker.
                    mSets = bundle.getInt("sets");
                    mReps = bundle.getInt("reps");
                    if(mReps > 50){
                        mRepsOrTimeSpinner.setSelectedIndex(1);
                        String duration = TimeDurationUtil.formatMinutesSeconds(mReps);
                        mDurationButton.setText(duration);
                        repNumberPicker.setVisibility(View.GONE);
                        mDurationButton.setVisibility(View.VISIBLE);
                    }else{
                        mRepsOrTimeSpinner.setSelectedIndex(0);
                        repNumberPicker.setVisibility(View.VISIBLE);
                        mDurationButton.setVisibility(View.GONE);
                    }
                    // The weight arrives as a double such as 62.25 and is split into whole and
                    // decimal picker values further down.
                    mWeightDecimal = bundle.getDouble("weight");
                    mWorkoutExerciseObjectId = bundle.getString("workoutExerciseId");
                    mSetNotes = bundle.getString("setNote");
                    mSetType = bundle.getString("setType");

                    if (mSetType != null) {
                        showSuperSetPopup = false; // This setup changes the spinner position, so we do this so onItemSelected doesn't show the SuperSetDialog
                        // getPosition finds the label's index in the type_Of_Sets adapter, so a
                        // stored label must match an entry exactly to be selected.
                        int pos = setTypeSpinnerAdapter.getPosition(mSetType);
                        setTypeSpinner.setSelection(pos);

                        // Only a Super Set row marks wasSuperSet and shows the summary row; a Drop
                        // Set shows its notes box with the stored note.
                        if (mSetType.equals("Super Set")) {
                            wasSuperSet = true;

                            superSetTypeLayout.setVisibility(View.VISIBLE);

                            // Notes count as present only when they are not null, empty or a
                            // single space; otherwise the notes box stays hidden.
                            if(mSetNotes != null && mSetNotes.compareTo("") != 0 && mSetNotes.compareTo(" ") != 0){
                                // If we already have notes, show them
                                mSuperDropSetExercisesEditText.setText(mSetNotes);
                                mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                            }

                            // The super set data from the intent is copied into the shared object
                            // as plain keys and shown in the summary row. The standard exercise id
                            // is checked before the custom one.
                            if(bundle.getString("superSetExerciseId") != null){
                                workoutExerciseToSuperSetWith.put("superSetExerciseId",bundle.getString("superSetExerciseId"));
                                workoutExerciseToSuperSetWith.put("superSetExerciseName",bundle.getString("superSetExerciseName"));
                                mExerciseNameDisplay.setText(bundle.getString("superSetExerciseName"));
                                workoutExerciseToSuperSetWith.put("superSetCategoryName",bundle.getString("superSetCategoryName"));

                                workoutExerciseToSuperSetWith.put("superSetReps",bundle.getInt("superSetReps"));
                                // A super set reps value above 50 is a time, so the label reads
                                // Time: and the value is formatted. Otherwise the row shows the
                                // count, for example Reps: 8.
                                if(workoutExerciseToSuperSetWith.getSuperSetReps() > 50){
                                    String superSetDuration = TimeDurationUtil.formatMinutesSeconds(workoutExerciseToSuperSetWith.getSuperSetReps());
                                    mRepsDisplay.setText("Time:");
                                    mRepsValueDisplay.setText(superSetDuration);
                                } else {
                                    mRepsDisplay.setText("Reps:");
                                    mRepsValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                                }

                                workoutExerciseToSuperSetWith.put("superSetWeight",bundle.getDouble("superSetWeight"));
                                // The weight is shown with the unit appended directly, so 20.0 and
                                // kg give 20.0kg.
                                mWeightValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetWeight().toString() + mWeightUnit);

                            } else if(bundle.getString("superSetCustomExerciseId") != null){
                                workoutExerciseToSuperSetWith.put("superSetCustomExerciseId",bundle.getString("superSetCustomExerciseId"));
                                workoutExerciseToSuperSetWith.put("superSetCustomExerciseName",bundle.getString("superSetCustomExerciseName"));
                                mExerciseNameDisplay.setText(bundle.getString("superSetCustomExerciseName"));
                                workoutExerciseToSuperSetWith.put("superSetCategoryName",bundle.getString("superSetCategoryName"));

                                workoutExerciseToSuperSetWith.put("superSetReps",bundle.getInt("superSetReps"));
                                if(workoutExerciseToSuperSetWith.getSuperSetReps() > 50){
                                    String superSetDuration = TimeDurationUtil.formatMinutesSeconds(workoutExerciseToSuperSetWith.getSuperSetReps());
                                    mRepsDisplay.setText("Time:");
                                    mRepsValueDisplay.setText(superSetDuration);
                                } else {
                                    mRepsDisplay.setText("Reps:");
                                    mRepsValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                                }

                                workoutExerciseToSuperSetWith.put("superSetWeight",bundle.getDouble("superSetWeight"));
                                mWeightValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetWeight().toString() + mWeightUnit);
                            }

                        }
                        else if (mSetType.equals("Drop Set")) {
                            mSuperDropSetExercisesEditText.setText(mSetNotes);
                            mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                        }else{
                            // If the set type was Normal Set, selecting Super Set later should show the super set dialog again
                            showSuperSetPopup = true;
                        }
                    }
                    // These names are what the list callbacks later look up to reselect the row's
                    // category and exercise.
                    mCategoryName = bundle.getString("categoryName");

                    mExerciseName = bundle.getString("exerciseName");
                    if(mExerciseName != null) {
                        mSelectedExercise = mExerciseName;
                    }
                    //To fetch the exercise name
                    mExerciseId = bundle.getString("exerciseId");
                }
            }
            // If adding from workout customise dialog add exercise button, or the '+' in workout customise or custom workout button add exercise
            // Do nothing except set the Action Bar titles and such

            if(getSupportActionBar() != null) {
                getSupportActionBar().setTitle(mWorkoutName);
            }

            // Set the value to the number picker
            int[] decimalArray = new int[2];
            // DECIMAL MATH
            String number = String.valueOf(mWeightDecimal);
            // need to escape the dot in the regex
            String[] split = number.split("\\.");
            // For weights in the picker's range, String.valueOf gives a plain decimal. So 62.25
            // gives 62 and 25, 62.5 gives 62 and 5, and 62.0 gives 62 and 0.
            decimalArray[0] = Integer.parseInt(split[0]);
            decimalArray[1] = Integer.parseInt(split[1]);

            mWeight = decimalArray[0];
            mDecimalValueToCompare = decimalArray[1];
            mDecimalVal = decimalArray[1];

            // CHECKING FOR DECIMAL VALUES, NEED TO TRANSFER THEM TO THEIR RESPECTIVE POSITIONS
            if(mDecimalValueToCompare.compareTo(0) == 0){
                // The digits after the point map to the decimal picker index: 0 to 0, 25 to 1, 5
                // to 2 and 75 to 3. Any other fraction, such as 33 from 62.33, falls back to index
                // 0 and so drops the fraction.
                mDecimalVal = 0;
            } else if (mDecimalValueToCompare.compareTo(25) == 0){
                mDecimalVal = 1;
            } else if (mDecimalValueToCompare.compareTo(5) == 0){
                mDecimalVal = 2;
            } else if (mDecimalValueToCompare.compareTo(75) == 0){
                mDecimalVal = 3;
            } else {
                mDecimalVal = 0;
            }
        }

        // The picker is made focusable in touch mode so it can take key events, which the listener
        // below turns into a submit on Enter.
        weightNumberPicker.setFocusableInTouchMode(true);

        // Enter on the weight picker calls the activity's own onClick, since the key listener has
        // no onClick of its own. It therefore submits the form just like the tick button.
        weightNumberPicker.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            onClick(v);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Sets range from 0 to 30 without wrapping. 0 is allowed on the wheel but rejected when
        // saving.
        setNumberPicker.setMinValue(0);
        setNumberPicker.setMaxValue(30);
        setNumberPicker.setValue(mSets); // mSets is initialised as 0
        setNumberPicker.setWrapSelectorWheel(false);
        setNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mSets = newVal;
            }
        });

        repNumberPicker.setMinValue(0);
        repNumberPicker.setMaxValue(50);
        // A time above 50 does not fit the 0 to 50 rep range, so the wheel shows 0 while mReps
        // keeps the time.
        if(mReps > 50) {
            repNumberPicker.setValue(0);
        }
        else {
            repNumberPicker.setValue(mReps);
        }
        repNumberPicker.setWrapSelectorWheel(false);
        repNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mReps = newVal;
            }
        });


        weightNumberPicker.setMinValue(0);
        weightNumberPicker.setMaxValue(999);
        weightNumberPicker.setValue(mWeight);
        weightNumberPicker.setWrapSelectorWheel(false);
        weightNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mWeight = newVal;
            }
        });
        // The decimal wheel stores an index from 0 to 3 and shows these labels, which onClick
        // turns back into .0, .25, .5 or .75.
        String[] decimalString = {".0",".25", ".5", ".75"};
        weightDecimalPicker.setMinValue(0);
        weightDecimalPicker.setMaxValue(3);

        // CHECKING FOR DECIMAL VALUES, NEED TO TRANSFER THEM TO THEIR RESPECTIVE POSITIONS
        if(mDecimalValueToCompare.compareTo(0) == 0){
            // Repeats the digit-to-index mapping above for the wheel itself. Without extras,
            // mDecimalValueToCompare is still 0, so index 0 is shown.
            weightDecimalPicker.setValue(0);
        } else if (mDecimalValueToCompare.compareTo(25) == 0){
            weightDecimalPicker.setValue(1);
        } else if (mDecimalValueToCompare.compareTo(5) == 0){
            weightDecimalPicker.setValue(2);
        } else if (mDecimalValueToCompare.compareTo(75) == 0){
            weightDecimalPicker.setValue(3);
        } else {
            weightDecimalPicker.setValue(0);
        }

        weightDecimalPicker.setDisplayedValues(decimalString);
        weightDecimalPicker.setWrapSelectorWheel(false);
        weightDecimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDecimalVal = newVal;
            }
        });

        // Show the back with the apps icon
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // START OF COLOUR CUSTOMISATION
        if(GymExercisesTabLayout.darkMode) {
            // Set the dark background for the action bar
            if(getSupportActionBar() != null){
                // Dark mode is a static flag read from another screen. The action bar,
                // backgrounds, spinner popups, labels and arrows are all switched to dark
                // resources.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_grey_900)));
                // Tint the navigation icon and the title white
                Toolbar toolbar = (Toolbar)findViewById(R.id.action_bar);
                if (toolbar != null) {
                    if(toolbar.getNavigationIcon()!= null){
                        // The back arrow and the title are coloured white, with the title taken to
                        // be the toolbar's first child.
                        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
                    }
                    ((TextView)toolbar.getChildAt(0)).setTextColor(getResources().getColor(R.color.md_white_1000));
                }
            }

            // Set the first dark background
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mCategorySpinnerBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.dropdown_dark_rounded_corners));
                mExerciseSpinnerBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.dropdown_dark_rounded_corners));
                mExerciseSelectionBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mExerciseSetsRepsWeightBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));

                mCategoryArrow.setImageResource(R.drawable.down_arrow_dark);
                mArrow.setImageResource(R.drawable.down_arrow_dark);

                mCategorySpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mExerciseSpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);

                mMuscleGroupLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mExerciseLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));

                mSuperDropSetExercisesEditText.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));

                mSetsLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mWeightLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));

                mRepsOrTimeSpinner.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mRepsOrTimeSpinner.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mRepsOrTimeSpinner.setArrowColor(ContextCompat.getColor(context,R.color.md_white_1000));

                mSearch.setImageResource(R.drawable.search_dark);

                // NumberPicker.setTextColor is only available from Android 10
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setNumberPicker.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                    repNumberPicker.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                    weightNumberPicker.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                    weightDecimalPicker.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                }

            }
            // If dark mode is on, set SweetAlertDialog to dark
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            // else set to false
            SweetAlertDialog.DARK_STYLE = false;
        }
        // END OF COLOUR CUSTOMISATION
        adContainerView = findViewById(R.id.ad);
        // The ad view is only built when a context is available, so adView may stay null;
        // onResume, onPause and onDestroy check for that.
        if(context != null){
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }
    }

    // Get the position in the spinner of the item with the given name

    private int getIndexOfCategorySpinner(Spinner category, String object) {
        // A linear search by name over the spinner items. A missing name returns 0, the Select
        // Muscle Group hint row, so nothing is chosen.
        for (int i = 0; i < category.getCount(); i++) {
            if (((Category) category.getItemAtPosition(i)).getName().equals(object)){
                return i;
            }
        }
        return 0;
    }

    /**
     * The same search over standard exercises. Position 0 is the Select Exercise hint row, so a
     * name not in the loaded category leaves no exercise picked and mExerciseId null.
     */
    private int getIndexOfExerciseSpinner(Spinner exercise, String object) {
        for (int i = 0; i < exercise.getCount(); i++) {
            if (((Exercises) exercise.getItemAtPosition(i)).getName().equals(object)){
                return i;
            }
        }
        return 0;
    }

    /**
     * The same search over custom exercises, where position 0 is the hint and position 1 the add
     * entry. A missing name again returns the hint row.
     */
    private int getIndexOfCustomExerciseSpinner(Spinner exercise, String object) {
        for (int i = 0; i < exercise.getCount(); i++) {
            if (((CustomExercises) exercise.getItemAtPosition(i)).getName().equals(object)){
                return i;
            }
        }
        return 0;
    }

    //To rotate arrow on resume
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example when a spinner popup closes, turns both arrows back down
        // after the touch listeners turned them up.
        if (hasFocus) {
            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
            mCategoryArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
        }
    }

    // Load our banner ad

    private void loadBanner() {
        // Set the ad unit ID obtained from AdMob.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // The size must be set before loadAd; getAdSize picks an adaptive banner sized to the
        // container width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Determine the screen width (less decorations) to use for the ad width.

    private AdSize getAdSize() {
        // Converts the container width from pixels to density-independent pixels. It falls back to
        // the full screen width when the container has no width yet, as during onCreate. For
        // example, 1080 pixels at density 2.75 gives 392.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Marks the tutorial as viewed before showing it, then walks two steps. The first target is
     * the reps-or-time spinner. Each click moves the highlight to the set type layout and bumps
     * showcaseCounter, so the second click, at counter 1, hides the tour.
     */
    public void showcase() {
        //remember that following block of code has been shows once
        SharedPreferences.Editor editor = getSharedPreferences(WORKOUTCUSTOMISETUTE, 0).edit();
        // commit writes synchronously, so the flag is stored before the tour is built.
        editor.putBoolean("viewed_once", true);
        editor.commit();

        showcaseView = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(findViewById(R.id.repsOrTime)))
                .setContentTitle("You can do Sets for Reps or Time")
                .withHoloShowcase()
                // Set the style of the ShowcaseView
                .setStyle(R.style.CustomShowcaseTheme2)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showcaseView.setShowcase(new ViewTarget(findViewById(R.id.set_type_layout)), true);
                                showcaseView.setContentTitle("Chose from Normal Set, Super Set or Drop Set");
                                showcaseView.setButtonText("Close");
                                //Hide the tutorial
                                if (showcaseCounter == 1) {
                                    showcaseView.hide();
                                }
                                showcaseCounter++;
                            }
                        })
                .hideOnTouchOutside()
                .build();

        // The first step's button reads Next; the click handler renames it Close when it moves to
        // the second step.
        showcaseView.setButtonText("Next");
    }

    /**
     * Called by the tick button and by Enter on the weight picker. It builds the final values from
     * the fields, then chooses the save path from mFromActivity.
     */
    @Override
    public void onClick(View v) {
        // Perform slight vibration, if vibrate = true and the context is available
        if (vibrate && MainApplication.getContext() != null) {
            Vibrator vTicks = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vTicks!= null)
                vTicks.vibrate(20);
        }
        // Only keep set notes longer than one character
        if(mSuperDropSetExercisesEditText.getText() != null){
            // Notes of one character or fewer are dropped, so a single letter or a lone space
            // becomes null.
            if(mSuperDropSetExercisesEditText.getText().length() > 1) {
                mSetNotes = mSuperDropSetExercisesEditText.getText().toString();
            } else{
                mSetNotes = null;
            }
        }

        // The set type is reread from the spinner here, overriding anything onItemSelected or the
        // intent left in mSetType.
        mSetType = setTypeSpinner.getSelectedItem().toString();

        Double decInt1;
        decInt1 = (double)mWeight;

        // Combines the whole and decimal pickers. mWeight 62 with index 1 gives 62.25, and with
        // index 2 gives 62.5; an index outside 0 to 3 adds nothing.
        if (mDecimalVal ==0){
            mWeightDecimal = decInt1 + 0.00;
        } else if (mDecimalVal == 1){
            mWeightDecimal = decInt1 + 0.25;
        } else if (mDecimalVal == 2){
            mWeightDecimal = decInt1 + 0.50;
        } else if (mDecimalVal ==3 ) {
            mWeightDecimal = decInt1 + 0.75;
        } else {
            mWeightDecimal = decInt1 + 0.00;
        }
        // Update mode updates and returns. The preselect modes and the plain add mode with no tag
        // save a new row, but only with a connection. Any other non-null tag leaves the click
        // without saving.
        if (mFromActivity != null ) {
            if (mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                updateExercise();
                return;
            } else if(mFromActivity.compareTo("ExerciseDetail") == 0|| mFromActivity.compareTo("CustomExerciseDetailFragment") == 0){
                if (DetectConnection.isConnected(context)) {
                    saveNewExercise();
                } else {
                    Toast.makeText(context, "Please allow internet to add exercises and sync with the cloud", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (DetectConnection.isConnected(context)) {
                saveNewExercise();
            } else {
                Toast.makeText(context, "Please allow internet to add exercises and sync with the cloud", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the set type spinner reaches here. A Super Set choice needs at least one set and a
        // chosen exercise. Otherwise it toasts, hides the super set row and notes, and selects
        // position 0, which calls this method again with the first entry.
        if(parent.getItemAtPosition(position).toString().compareTo("Super Set") == 0) {
            // When updating an exercise, show the existing set notes
            if(mFromActivity != null && mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                if (mSetNotes != null && mSetNotes.compareTo("") != 0 && mSetNotes.compareTo(" ") != 0) {
                    mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                }
            }

            // mSets comes from the set picker or the intent; 0 or null means no sets have been
            // chosen yet.
            if(mSets == null || mSets < 1){
                // If Super Set was picked but num of sets were null, give warning to tell them to set it
                Toast.makeText(context, "Please specify Sets above 0 to super set with", Toast.LENGTH_SHORT).show();
                superSetTypeLayout.setVisibility(View.GONE);
                mSuperDropSetExercisesEditText.setVisibility(View.GONE);
                setTypeSpinner.setSelection(0); // Return to normal set because super set doesn't make sense without sets
            }
            else{
                // if mSelectedExercise exists (i.e exercise is not null), otherwise say please select an exercise
                if(mSelectedExercise != null){
                    // The add dialog opens only on a user choice. After a programmatic selection
                    // showSuperSetPopup was false, so the dialog is skipped once and rearmed for
                    // the next time.
                    if (showSuperSetPopup) {
                        // Create and show the dialog.
                        DialogFragment newFragment = new AddExerciseDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("fromActivity", "workoutCustomiseAddExercise-addSuperSet");
                        bundle.putInt("sets", mSets);
                        mSetType = "Super Set";
                        newFragment.setArguments(bundle);
                        newFragment.show(getSupportFragmentManager(), "Add Super Set");
                    }
                    // Show the super set dialog on the next selection
                    showSuperSetPopup = true;
                } else{
                    Toast.makeText(context,"Please select an exercise first to super set with",Toast.LENGTH_SHORT).show();
                    superSetTypeLayout.setVisibility(View.GONE);
                    mSuperDropSetExercisesEditText.setVisibility(View.GONE);
                    setTypeSpinner.setSelection(0); // Return to normal set because super set doesn't do anything without an exercise to super set with
                }
            }
        }else if(parent.getItemAtPosition(position).toString().compareTo("Drop Set") == 0){
            // Drop Set only shows the notes box; its text is read and stored in onClick.
            mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
            superSetTypeLayout.setVisibility(View.GONE);

            //Have to specify again, since if normal set was picked and then drop set, the mSetType will be Normal Set
            mSetType = "Drop Set";
            // So that switching to Super Set shows the super set dialog
            showSuperSetPopup =true;
        } else {

            // Any other label, including Normal Set, hides both the notes box and the super set
            // row.
            mSuperDropSetExercisesEditText.setVisibility(View.GONE);
            superSetTypeLayout.setVisibility(View.GONE);
            mSetType = "Normal Set";
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workout_sets_reps_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Opens the detail dialog for the chosen exercise, using the custom one when the category
        // is Custom. With an id but no category nothing opens, and without an id the user is told
        // to pick one.
        if (id == R.id.action_go_to_exercise_detail) {
            // Perform slight vibration, if vibrate = true and the context is available
            if (vibrate && MainApplication.getContext() != null) {
                Vibrator vTicks = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vTicks!= null)
                    vTicks.vibrate(20);
            }
            //See exercise detail from WorkoutCustomise
            if (mExerciseId != null){
                if (mSelectedCategory != null) {
                    if(mSelectedCategory.compareTo("Custom") == 0) {
                        // Create and show the dialog.
                        DialogFragment newFragment = new CustomExerciseDetailDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("exerciseId", mExerciseId);
                        bundle.putString("exerciseName", mExerciseName);
                        newFragment.setArguments(bundle);
                        newFragment.show(getSupportFragmentManager(), "Exercise Detail");
                    } else{
                        // Create and show the dialog.
                        DialogFragment newFragment = new ExerciseDetailDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("exerciseId", mExerciseId);
                        bundle.putString("exerciseName", mExerciseName);
                        newFragment.setArguments(bundle);
                        newFragment.show(getSupportFragmentManager(), "Exercise Detail");
                    }
                }
            } else{
                Toast.makeText(context, "Please select an exercise first", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if (id == android.R.id.home) {
            // Perform slight vibration, if vibrate = true and the context is available
            if (vibrate && MainApplication.getContext() != null) {
                Vibrator vTicks = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vTicks!= null)
                    vTicks.vibrate(20);
            }
            //go back
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the vibrate flag, defaulting to true when it was never saved. With no application
     * context, the field keeps its initial true.
     */
    public void getVibrationSettings(){
        // Check if sharedPreferences for vibrate exists or not, if not, set it to true
        if(MainApplication.getContext() != null){
            SharedPreferences vibrateSettings = MainApplication.getContext().getSharedPreferences("vibrate_settings", MODE_PRIVATE);
            // set vibrate on/off - if does not exist, set it to true by default/else pick value from sharedPreferences
            vibrate = vibrateSettings.getBoolean("vibrate", true);
        }

    }

    /**
     * Fills the category spinner from the local datastore, sorted by name, with two rows in front:
     * position 0 is the Select Muscle Group hint and position 1 is Custom, so real categories
     * start at position 2. It then installs the selection listener and, in the preselect modes or
     * after a search, selects mCategoryName and loads its exercises. A null result changes
     * nothing.
     */
    public void getCategoryList(){
        setProgressBarIndeterminateVisibility(true);

        // Query the local datastore so the list is available without a connection
        ParseQuery<Category> query = ParseQuery.getQuery(Category.class).fromLocalDatastore();
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Category>() {
            @Override
            public void done(List<Category> categories, ParseException e) {
                if (categories != null){
                    mCategoryAdapter.clear();
                    Category currentCategory = new Category();
                    currentCategory.put("name","Select Muscle Group");
                    mCategoryAdapter.add(currentCategory);
                    currentCategory = new Category();
                    currentCategory.put("name","Custom");
                    mCategoryAdapter.add(currentCategory);
                    mCategoryAdapter.addAll(categories);

                    // The listener is replaced on each load. Any row past the hint becomes
                    // mSelectedCategory and loads the custom list for Custom, or the category's
                    // exercises otherwise. The hint resets the exercise spinner to a single Select
                    // Exercise row and clears the chosen exercise.
                    mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Category category = mCategoryAdapter.getItem(position);
                            if(position > 0){
                                mSelectedCategory = category.getName();
                                if(mSelectedCategory.compareTo("Custom") == 0){
                                    getCustomExerciseList();
                                } else{
                                    getExerciseList();
                                }
                            } else{
                                mExerciseSpinner.setAdapter(mAdapter);
                                mSelectedExercise = null;
                                mExerciseId = null;
                                mAdapter.clear();
                                Exercises currentExercise = new Exercises();
                                currentExercise.put("name","Select Exercise");
                                mAdapter.add(currentExercise);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Preselection runs only when the tag is one of the three preselect modes, and
                    // only after the rows exist, since the index lookup searches loaded items.
                    if(mFromActivity != null) {
                        if (mFromActivity.compareTo("ExerciseDetail") == 0 || mFromActivity.compareTo("CustomExerciseDetailFragment") == 0 || mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                            //set the category name, after the category adapter is populated
                            if(mCategoryName != null){
                                // The category is selected only after the adapter has rows. A name
                                // that is not found selects the hint row.
                                mSelectedCategory = mCategoryName;
                                // Getting category position
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));

                                if(mSelectedCategory.compareTo("Custom") == 0){
                                    getCustomExerciseList();
                                } else{
                                    getExerciseList();
                                }
                            }
                            // Set in all three preselect modes, whether or not a category name was
                            // passed.
                            mFromExerciseDetailOrUpdatingExercise =true;
                        }
                    } else{
                        // Also if the returning from search and the activity auto restarts and the mFromActivity is null, also check
                        if(returningFromSearchDialogFragment) {
                            // After a return from search, the same reselection runs even though no
                            // tag was passed.
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                // Getting category position
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));

                                if (mSelectedCategory.compareTo("Custom") == 0) {
                                    getCustomExerciseList();
                                } else {
                                    getExerciseList();
                                }
                            }
                        }
                    }
                    setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }
    /**
     * Loads the exercises of mSelectedCategory from the local datastore, sorted by name, behind a
     * Select Exercise hint at position 0.
     */
    public void getExerciseList(){
        setProgressBarIndeterminateVisibility(true);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.fromLocalDatastore(); // Query the local datastore so the list is available without a connection
        query.whereEqualTo("category", mSelectedCategory);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercises, ParseException e) {
                // The chosen exercise is cleared and the standard adapter attached before the new
                // rows arrive, so a choice from the previous list, custom or standard, does not
                // carry over once this list is shown.
                mSelectedExercise = null;
                mExerciseId = null;
                mExerciseSpinner.setAdapter(mAdapter);
                if (exercises != null) {
                    mAdapter.clear();
                    Exercises currentExercise = new Exercises();
                    currentExercise.put("name","Select Exercise");
                    mAdapter.add(currentExercise);
                    mAdapter.addAll(exercises);
                    // Only rows past the hint set mSelectedExercise and mExerciseId. Picking the
                    // hint leaves them as cleared above, so no exercise is chosen.
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            Exercises exercise = mAdapter.getItem(position);
                            if(position > 0){
                                mSelectedExercise = exercise.getName();
                                mExerciseId = exercise.getID();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("ExerciseDetail") == 0 || mFromActivity.compareTo("CustomExerciseDetailFragment") == 0 || mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                            //select the exercise, after the exercise adapter is populated
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                // setSelection sets only the position; mExerciseId is filled when
                                // the spinner then calls the listener above for that row. A name
                                // missing from the list selects the hint and leaves mExerciseId
                                // null, so saving is refused.
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                            mFromExerciseDetailOrUpdatingExercise = true;
                        }
                    } else {
                        // Also if the returning from search and the activity auto restarts and the mFromActivity is null, also check
                        if(returningFromSearchDialogFragment) {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                    }
                    setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }

    /**
     * Loads the current user's custom exercises, sorted by name. Positions 0 and 1 are the Select
     * Exercise hint and the + Add Custom Exercise entry, so real rows start at 2.
     * ParseUser.getCurrentUser must return a signed-in user here, since its object id is read
     * directly.
     */
    public void getCustomExerciseList(){
        setProgressBarIndeterminateVisibility(true);

        // QUERY FOR ARRAYADAPTER TO GET THE CURRENT USER'S CUSTOM EXERCISES
        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        query.whereEqualTo("user", ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId()));
        query.orderByAscending("name");

        // Without a connection, query the local datastore instead
        if(!DetectConnection.isConnected(context)){
            // The query goes to the server by default and switches to the local datastore only
            // when offline.
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<CustomExercises>() {
            @Override
            public void done(List<CustomExercises> exercises, ParseException e) {
                mSelectedExercise = null;
                mExerciseId = null;
                mExerciseSpinner.setAdapter(mCustomExerciseAdapter);
                if (exercises != null) {
                    mCustomExerciseAdapter.clear();
                    CustomExercises customExercise = new CustomExercises();
                    customExercise.put("name","Select Exercise");
                    mCustomExerciseAdapter.add(customExercise);
                    customExercise = new CustomExercises();
                    customExercise.put("name","+ Add Custom Exercise");
                    mCustomExerciseAdapter.add(customExercise);
                    mCustomExerciseAdapter.addAll(exercises);
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            // Position 0 will be the hint to select an exercise, position 1 will be to add a new exercise
                            if (position == 1) {
                                // Position 1 opens the dialog to create a custom exercise without
                                // changing the chosen exercise.
                                DialogFragment newFragment = new AddOrEditCustomExerciseDialogFragment();
                                newFragment.show(getSupportFragmentManager(), "");
                            } else if(position > 1){
                                CustomExercises customExercise = mCustomExerciseAdapter.getItem(position);
                                mSelectedExercise = customExercise.getName();
                                mExerciseId = customExercise.getID();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("ExerciseDetail") == 0 || mFromActivity.compareTo("CustomExerciseDetailFragment") == 0 || mFromActivity.compareTo("WorkoutCustomise-UpdatingExercise") == 0) {
                            //select the exercise, after the exercise adapter is populated
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                            mFromExerciseDetailOrUpdatingExercise = true;
                        }
                    }
                    setProgressBarIndeterminateVisibility(false);
                } else{
                    Toast.makeText(context,"There was an issue retrieving the custom exercises, please try again",Toast.LENGTH_SHORT).show();
                    setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }

    /**
     * Writes the edited values onto the existing row identified by mWorkoutExerciseObjectId, then
     * queues the save with saveEventually, which Parse sends when a connection is available. The
     * activity finishes without waiting.
     */
    public void updateExercise(){

        // Rejects a zero count or time and a missing exercise; position 0 of the exercise spinner
        // is the hint row.
        if(mReps==0 || mSets==0){
            Toast.makeText(getApplicationContext(),"Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
            return;

        } else if(mExerciseId == null || mExerciseSpinner.getSelectedItemPosition() == 0){
            Toast.makeText(getApplicationContext(),"Please pick an exercise", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // We have valid data
        }

        // GET WORKOUT EXERCISE BY OBJECTID AND UPDATE, saved eventually
        ParseObject workoutExercise = ParseObject.createWithoutData("WorkoutExercises",mWorkoutExerciseObjectId);
        // Only one of the two exercise pointers is kept: a Custom category writes customExerciseId
        // and removes exerciseId, and any other category does the reverse.
        if(mSelectedCategory != null) {
            if(mSelectedCategory.compareTo("Custom") == 0){
                workoutExercise.put("customExerciseId", ParseObject.createWithoutData("CustomExercises",mExerciseId));
                workoutExercise.remove("exerciseId");
            } else {
                workoutExercise.put("exerciseId", ParseObject.createWithoutData("Exercises", mExerciseId));
                workoutExercise.remove("customExerciseId");
            }
        } else{
            Toast.makeText(getApplicationContext(),"Please pick an exercise", Toast.LENGTH_SHORT).show();
        }
        // The weight is the combined mWeightDecimal from onClick, for example 62.25.
        workoutExercise.put("sets",mSets);
        workoutExercise.put("reps",mReps);
        workoutExercise.put("weight",mWeightDecimal);

        workoutExercise.put("setType",mSetType);
        // A Super Set writes the super set fields and the note, and a Drop Set writes only the
        // note. A Normal Set clears the note and, for a row that was a Super Set, the super set
        // fields too.
        if(mSetType.equals("Super Set")) {
            if(workoutExerciseToSuperSetWith != null) {
                // The super set exercise is taken from the standard pointer first, then the custom
                // one, and the other pointer field is removed. Missing super set reps are stored
                // as 1 and a missing weight as 0.0.
                if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                    workoutExercise.remove("superSetCustomExerciseId");
                    workoutExercise.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId()));
                    // default to 1 rep if none are set
                    if(workoutExerciseToSuperSetWith.getSuperSetReps() != null){
                        workoutExercise.put("superSetReps",workoutExerciseToSuperSetWith.getSuperSetReps());
                    } else{
                        workoutExercise.put("superSetReps",1);
                    }
                    // can be null/0.00 weight
                    if(workoutExerciseToSuperSetWith.getSuperSetWeight() != null){
                        workoutExercise.put("superSetWeight",workoutExerciseToSuperSetWith.getSuperSetWeight());
                    } else{
                        workoutExercise.put("superSetWeight",0.00);
                    }

                } else if(workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null){
                    workoutExercise.remove("superSetExerciseId");
                    workoutExercise.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId()));
                    // default to 1 rep if none are set
                    if(workoutExerciseToSuperSetWith.getSuperSetReps() != null){
                        workoutExercise.put("superSetReps",workoutExerciseToSuperSetWith.getSuperSetReps());
                    } else{
                        workoutExercise.put("superSetReps",1);
                    }
                    // can be null/0.00 weight
                    if(workoutExerciseToSuperSetWith.getSuperSetWeight() != null){
                        workoutExercise.put("superSetWeight",workoutExerciseToSuperSetWith.getSuperSetWeight());
                    } else{
                        workoutExercise.put("superSetWeight",0.00);
                    }
                }
            } else{
                // Without a super set object the row is stored as Normal Set, though the note
                // handling below still runs.
                workoutExercise.put("setType","Normal Set");
            }

            // A note is stored only when it is not null, empty or a single space; otherwise the
            // field is removed.
            if(mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0){
                workoutExercise.put("setNote",mSetNotes);
            }else{
                workoutExercise.remove("setNote");
            }
        }

        if(mSetType.equals("Drop Set")){
            // mSetNotes has been set earlier in onClick()
            if(mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0){
                workoutExercise.put("setNote",mSetNotes);
            }else{
                workoutExercise.remove("setNote");
            }
        }
        // If normal set we remove anything set for superSetExercises and dropSetExercises
        if(mSetType.equals("Normal Set")){
            //Instead of removing the note, set it to an empty string
            workoutExercise.put("setNote", "");

            if(wasSuperSet){
                //Means it just changed from Super Set, so remove super setExercise
                workoutExercise.remove("superSetReps");
                workoutExercise.remove("superSetWeight");
                workoutExercise.remove("superSetExerciseId");
                workoutExercise.remove("superSetCustomExerciseId");
            }
        }
        // Only the fields put or removed above are sent, since the row was created from its id
        // without being fetched.
        workoutExercise.saveEventually();
        Toast.makeText(getApplicationContext(),"Updated Exercise" , Toast.LENGTH_SHORT).show();
        // finish runs right after queueing, so the previous screen is shown while the save may
        // still be pending.
        finish();
    }

    /**
     * Creates a new WorkoutExercises row for mWorkoutId, using the same validation as
     * updateExercise. The row is limited to the current user through the ACL and saved in the
     * background; on success, updateWorkoutExerciseCount adds one to the workout's count.
     */
    public void saveNewExercise(){

        if(mReps==0 || mSets==0){
            Toast.makeText(getApplicationContext(),"Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
            return;

            // Not check if Workout name is null since we cannot reach this activity without a valid workout name
        } else if(mExerciseId == null || mExerciseSpinner.getSelectedItemPosition() == 0){
            Toast.makeText(getApplicationContext(),"Please pick an exercise", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // We have valid data
        }

        final WorkoutExercises workoutExercise = new WorkoutExercises();
        // The workout is linked by a pointer built from its id alone; mWorkoutId comes from the
        // intent extras.
        workoutExercise.put("workoutId", ParseObject.createWithoutData("Workouts",mWorkoutId)); // Gets the mWorkoutObjectId from the table of workouts
        // mSelectedCategory decides the pointer type: Custom links customExerciseId, and anything
        // else links exerciseId.
        if(mSelectedCategory.compareTo("Custom") != 0) {
            workoutExercise.put("exerciseId", ParseObject.createWithoutData("Exercises", mExerciseId));
        } else if (mSelectedCategory.compareTo("Custom") == 0) {
            workoutExercise.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mExerciseId));
        }

        workoutExercise.put("sets",mSets);
        workoutExercise.put("reps",mReps);
        workoutExercise.put("weight",mWeightDecimal);
        workoutExercise.put("setType",mSetType);

        // If Super Set, then save this super set with the workoutExercises object
        if(mSetType.equals("Super Set")) {
            // A Super Set needs a super set exercise pointer, and the standard one wins when both
            // exist. Missing reps default to 5 and a missing weight to 0.0.
            if(workoutExerciseToSuperSetWith.getSuperSetExercise() != null || workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null) {
                if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                    workoutExercise.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId()));
                } else {
                    workoutExercise.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId()));
                }
                // default to 5 reps if none are set
                if(workoutExerciseToSuperSetWith.getSuperSetReps() != null) {
                    workoutExercise.put("superSetReps", workoutExerciseToSuperSetWith.getSuperSetReps());
                } else{
                    workoutExercise.put("superSetReps", 5);
                }
                // can be null/0.00 weight
                if(workoutExerciseToSuperSetWith.getSuperSetWeight() != null) {
                    workoutExercise.put("superSetWeight",workoutExerciseToSuperSetWith.getSuperSetWeight());
                } else{
                    workoutExercise.put("superSetWeight", 0.00);
                }
            } else{
                // Without a pointer, the stored set type falls back to Normal Set, overwriting the
                // Super Set value put above.
                workoutExercise.put("setType","Normal Set");
            }

            if(mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0){
                workoutExercise.put("setNote",mSetNotes);
            } else{
                workoutExercise.remove("setNote");
            }
        }

        if(mSetType.equals("Drop Set")){
            // Save the drop set notes, if any
            if(mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0){
                workoutExercise.put("setNote",mSetNotes);
            }else{
                workoutExercise.remove("setNote");
            }
        }
        // If normal set we remove anything set for superSetExercises and dropSetExercises
        if(mSetType.equals("Normal Set")){
            // A Normal Set row gets no setNote field at all.
            workoutExercise.remove("setNote");
        }
        // To prevent users with read/write access to the entire database of workoutExercises from just being able to create a new workoutExercise
        // We use ACL for read/write access to our workoutExercises
        workoutExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));

        // The save runs in the background, and the count update starts once it succeeds.
        // finish() is called before either completes.
        workoutExercise.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The workout's exercise count is raised only after the row is saved, so a failed
                // save leaves the count unchanged.
                if (e == null) {
                    updateWorkoutExerciseCount();
                    Toast.makeText(getApplicationContext(),"Added " + mSelectedExercise + " to Workout: " + mWorkoutName , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),"Could not add " + mSelectedExercise + " to Workout: " + mWorkoutName + ", please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        // finish runs right after the save starts, so the callback and its toasts run while this
        // screen is closing; they use the application context.
        finish();
    }
    // We need to specifically get our parse workout from the ID stored on the device and Update it by passing the objectID
    public void updateWorkoutExerciseCount(){
        // Fetches the Workouts row for mWorkoutId and raises numberOfExercises by one with Parse's
        // increment, which is applied on the server rather than as a read-then-write of the local
        // value. It then queues the save with saveEventually.
        setProgressBarIndeterminateVisibility(true);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Workouts");

        // getInBackground fetches the row by object id; a null workout shows the database toast
        // instead of counting.
        query.getInBackground(mWorkoutId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject workout, ParseException e) {
                if (workout != null) {
                    workout.increment("numberOfExercises",1);
                    workout.saveEventually();
                    setProgressBarIndeterminateVisibility(false);
                } else {
                    Toast.makeText(getApplicationContext(),"Database is unavailable at the moment, Please try again", Toast.LENGTH_LONG).show();
                    setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        if (adView != null) adView.resume();
        // Registration is paired with onPause, so the receiver is active only while this screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter("SET_DURATION"));
    }

    @Override
    public void onPause(){
        if (adView != null) adView.pause();
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
    }

    @Override
    public void onDestroy(){
        // Only clear the shared view fields if they still belong to this instance
        if (mExerciseNameDisplay == findViewById(R.id.row_name)) mExerciseNameDisplay = null;
        if (mRepsDisplay == findViewById(R.id.reps_label)) mRepsDisplay = null;
        if (mRepsValueDisplay == findViewById(R.id.row_reps)) mRepsValueDisplay = null;
        if (mWeightValueDisplay == findViewById(R.id.row_weight)) mWeightValueDisplay = null;
        if (setTypeSpinner == findViewById(R.id.set_Type)) setTypeSpinner = null;
        if (superSetTypeLayout == findViewById(R.id.superSetExerciseDisplay)) superSetTypeLayout = null;
        if (mDurationButton == findViewById(R.id.duration_button)) mDurationButton = null;
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroy();
    }

    /**
     * Reads the time stored under setduration, falling back to 600000 when none is saved, into
     * mReps, so onClick saves it as the reps value. The time is also shown formatted on the
     * duration button.
     */
    private void setDurationValue(){
        SharedPreferences timesettings = getApplicationContext().getSharedPreferences("600000", MODE_PRIVATE);
        mReps = timesettings.getInt("setduration",600000);
        String duration = TimeDurationUtil.formatMinutesSeconds(mReps);
        mDurationButton.setText(duration);
    }

    /**
     * Handles only SET_DURATION intents; anything else, or a missing action, is ignored.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                if(intent.getAction() != null){
                    if(intent.getAction().equals("SET_DURATION")){
                        setDurationValue();
                    }
                }
            }
        }
    }

}
