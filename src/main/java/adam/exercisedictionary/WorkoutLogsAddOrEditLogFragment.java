/*
 * Runs the screen for one day's workout log kept in Parse: a "WorkoutLogs" parent row with name,
 * duration, mood, energy, notes and totals, and "WorkoutLogEntries" rows, one per set, that point
 * back to it. onCreate reads the summary from the intent extras. For an existing log it loads
 * entries from the local datastore first, and goes to the server when the local copy is missing,
 * or is empty while the summary totals are not. Adding, editing and skipping sets all adjust the
 * static running total mLocalTotalWeightLifted; adding sets to an existing log and toggling
 * skipped also write that total into the parent, while an edit only redraws it. The second
 * action-bar item saves while mUserIsEditingWorkout is true and duplicates the log otherwise;
 * saving either creates a parent and then attaches the in-memory entries to it, or updates the
 * existing parent. Creating and deleting a log also update the static day list and decorator of
 * WorkoutLogsCalendarFragment.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * An activity despite its name. It serves as its own View.OnClickListener for the total-weight
 * display and as its own SwipeRefreshLayout.OnRefreshListener; neither callback reloads any data.
 */
public class WorkoutLogsAddOrEditLogFragment extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    int REQUEST_CODE = -1;
    int RESULT_CODE = -1;

    RelativeLayout mBackground;
    RelativeLayout mInfoBackground;
    RelativeLayout mLogsBackground;

    TextView mWorkoutLabel;
    EditText mWorkoutNameEdit;
    /**
     * Summary name. onCreate seeds it from the "workoutName" extra, and the save paths overwrite
     * it from the name field before using it.
     */
    public String mWorkoutName;

    TextView mDurationLabel;
    TextView mDurationDisplay;
    EditText mWorkoutDurationEdit;
    /**
     * Duration text. It is seeded from the "duration" extra and reread from the duration field
     * before any save, where validDuration checks it.
     */
    public String mDuration;

    TextView mTotalWeightLabel;
    /**
     * Static, so it refers to the view of the most recently created instance of this screen; the
     * total is shown there as the number followed by mWeightUnit.
     */
    public static TextView mTotalWeightLiftedDisplay;

    TextView mExercisesCompletedLabel;
    public static TextView mTotalExercisesCompletedDisplay;

    TableRow mMoodEnergyNotesRow;
    TextView mMoodLabel;
    public static ImageView mMoodIcon;
    TextView mEnergyLabel;
    public static TextView mEnergyValue;
    TextView mNotesLabel;

    /**
     * Mood, energy and notes are public and static, so code outside this class can set them
     * between onCreate and a save. onCreate clears them and then fills them from the extras; a
     * null value leaves the matching parent field untouched on save.
     */
    public static Integer mMood;
    public static Integer mEnergy;
    public static String mNotes;
    public static Boolean mChangedMoodEnergyOrNote;
    /**
     * Both flags start as false once, when the class loads. onCreate resets mUserIsEditingWorkout
     * but not mChangedMoodEnergyOrNote. In this class the latter is only read by the save action,
     * where false, together with an unchanged name and duration, skips the update.
     */
    public static Boolean mUserIsEditingWorkout = mChangedMoodEnergyOrNote = false;

    int mNumberWorkoutOfTheDay;

    /**
     * Static running counts: exercises added (one per add call, whatever its number of sets) and
     * total weight (each counted set adds reps × weight). They carry over between instances until
     * onCreate reassigns them from the extras.
     */
    public static Integer mExercisesCompleted = 0;
    public static Double mLocalTotalWeightLifted = 0.0;
    /**
     * Unit suffix from the "weightUnit" extra. It is appended directly to every total shown and
     * passed to the list adapter and to the edit dialog.
     */
    String mWeightUnit;

    /**
     * Notice shown when the summary reports weight or exercises but no entries were found: either
     * the local store was empty while offline, or the server returned nothing.
     */
    TextView mNeedToCache;

    Context context;
    ListView mLogList;

    String name;

    /**
     * Static menu reference, so changeCopyIconToSave can swap the icon of item index 1 from any
     * path; it is null until onCreateOptionsMenu has run.
     */
    public static Menu actionBarMenu;

    /**
     * The adapter holds this same list object, so every change is made in place (clear, addAll,
     * add) and followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    public List<WorkoutLogs> mExercisesInWorkoutLog = new ArrayList<>();
    WorkoutStartLogAdapter mWorkoutLogsAdapter;

    /**
     * True for a log that already has a parent row. It triggers the entry load in onCreate, sends
     * save to updateWorkoutLogSummary instead of saveNewWorkoutLog, shows the delete item and
     * picks the title of the discard dialog.
     */
    Boolean mExistingWorkout = false;
    /**
     * Day of the log as a "day-month-year" string split on "-". It is the "date" value written to
     * every parent and entry, and the filter used by all entry queries.
     */
    String mDateToSaveOrSearchParse;
    String mDateToDisplay;
    static String mWorkoutId;
    /**
     * Values from the extras that the save action compares against to decide whether anything
     * changed.
     */
    String mOriginalWorkoutName;
    String mOrginalDuration;

    /**
     * objectId of the parent row of an existing log. Every parent lookup and the parent match in
     * the entry queries use it.
     */
    String mWorkoutLogId;

    /**
     * Row most recently tapped in the list; workoutLogsAddLogEditExercise applies its edits to
     * this entity.
     */
    WorkoutLogs workoutLogEntity;
    String goingToFragment;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next "order" value for new entries. The load methods raise it past stored orders, and both
     * add methods increment it before the first set and after each one.
     */
    Integer order = 0;

    /**
     * Progress dialog most recently opened by showLoading. Callbacks dismiss it through this
     * field, so a second showLoading replaces the reference.
     */
    SweetAlertDialog loading = null;

    /**
     * objectId of a newly created parent. It exists only once saveNewWorkoutLog's save succeeds,
     * and saveWorkoutLogExercises points every entry at it.
     */
    String mWorkoutLogsParentId = null;

    /**
     * Total recomputed from the loaded entries and copied into mLocalTotalWeightLifted;
     * saveNewWorkoutLog copies in the other direction before writing.
     */
    Double mTotalWeightLifted = 0.0;

    /**
     * Reps and weight of the tapped row, captured before the edit dialog opens, so the edit
     * handler can remove that row's old contribution after the entity has changed.
     */
    Integer valueOfRepsBeforeEditDialog = 0;
    Double valueOfWeightBeforeEditDialog = 0.0;

    /**
     * Set once the server query has run; from then on deleteParent reads the parent from the
     * server instead of the local datastore.
     */
    boolean mGotWorkoutLogEntriesFromParse = false;
    boolean mViewingNotEditingLogs = false;
    /**
     * Pin labels: entries go under WORKOUT_LOGS_RECORDS and parents under WORKOUT_LOGS.
     * saveNewWorkoutLog, saveWorkoutLogExercises and updateWorkoutLogSummary write the same labels
     * as literals, so renaming one means renaming the other as well.
     */
    final String WORKOUT_LOGS_RECORDS = "workoutLogRecords";
    final String WORKOUT_LOGS = "workoutLogs";

    /**
     * Read from the "vibrate_settings" preferences by getVibrationSettings, default true. Every
     * click handler checks it before the 20 ms buzz.
     */
    boolean vibrate = true;
    /**
     * When true, the load and save paths report through toasts where logs were found and whether
     * batch saves succeeded.
     */
    boolean mEnableDebuggingInfo = false;

    /**
     * Banner view. onCreate creates it inside adContainerView, and onResume, onPause and onDestroy
     * forward the lifecycle calls to it.
     */
    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Builds the screen in a fixed order: static state is reset and refilled from the extras, the
     * action bar and views are set up from that state, and only then are listeners attached and
     * entries loaded. The text watchers are attached after the fields are filled, so prefilling
     * them does not switch the screen into save mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_logs_add_or_edit_log);

        Typeface tfBold = Typeface.createFromAsset(getAssets(), "latobold.ttf");

        // These statics still hold the previous instance's values; clearing them first means a
        // missing bundle leaves no stale mood, energy or notes behind.
        mMood = mEnergy = null;
        mNotes = null;
        mUserIsEditingWorkout = false;

        Bundle extras = getIntent().getExtras();
        // Bundle getters return 0, false or null for absent keys. So with extras present but no
        // "mood" key, mMood becomes 0, not null: no icon is chosen below, and a save writes 0.
        if(extras != null){
            mWeightUnit = extras.getString("weightUnit");
            mDateToSaveOrSearchParse = extras.getString("dateToSaveOrSearchParse");
            mDateToDisplay = extras.getString("dateToDisplay");
            mUserIsEditingWorkout = extras.getBoolean("newWorkoutLog");
            mExistingWorkout = extras.getBoolean("existingWorkout");
            mWorkoutLogId = extras.getString("workoutLogId");

            mWorkoutId = extras.getString("workoutId");
            mWorkoutName = mOriginalWorkoutName = extras.getString("workoutName");
            // The total arrives as an int and is widened to a double, so 1250 becomes 1250.0,
            // which is also how it is printed.
            mTotalWeightLifted = (double) extras.getInt("totalWeightLifted");
            mLocalTotalWeightLifted = mTotalWeightLifted;
            mDuration = mOrginalDuration = extras.getString("duration");
            mExercisesCompleted = extras.getInt("totalExercisesCompleted");
            mNumberWorkoutOfTheDay = extras.getInt("workoutNumberForTheDay");
            mMood = extras.getInt("mood");
            mEnergy = extras.getInt("energy");
            mNotes = extras.getString("workoutNotes");
        }

        if (getSupportActionBar()!= null) {
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null)
            {
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);

                // Custom title view showing the date
                TextView mActionBarTitle = new TextView(this);

                // Create the parameters for how to show this in the Action Bar Title
                mActionBarTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // Set the text (title)
                mActionBarTitle.setText(mDateToDisplay);

                // Customize the text appearance
                mActionBarTitle.setTextColor(Color.BLACK);
                mActionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                // Show the custom view in the action bar
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setCustomView(mActionBarTitle);
            }
            // Show the home (back button)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A log opened for editing starts in save mode. The menu may not exist yet;
        // onCreateOptionsMenu reapplies the icon from mUserIsEditingWorkout.
        if (mUserIsEditingWorkout){
            changeCopyIconToSave(true);
        }

        mBackground = (RelativeLayout) findViewById(R.id.background);
        mInfoBackground = (RelativeLayout) findViewById(R.id.info_background);
        mLogsBackground = (RelativeLayout) findViewById(R.id.logs_background);

        // Name of the workout (Single)
        mWorkoutLabel = (TextView) findViewById(R.id.workoutLabel);
        mWorkoutLabel.setTypeface(tfBold);

        mDurationLabel = (TextView) findViewById(R.id.durationLabel);
        mDurationLabel.setTypeface(tfBold);

        mTotalWeightLabel = (TextView) findViewById(R.id.totalWeightLabel);
        mTotalWeightLabel.setTypeface(tfBold);

        mExercisesCompletedLabel = (TextView) findViewById(R.id.exercisesCompletedLabel);
        mExercisesCompletedLabel.setTypeface(tfBold);

        mMoodLabel  = (TextView) findViewById(R.id.moodLabel);
        mMoodLabel.setTypeface(tfBold);

        mMoodIcon = (ImageView) findViewById(R.id.mood);

        // Only mood values 1 to 5 have an icon; 0 or any other value leaves the layout's default
        // image.
        if (mMood != null){
            if (mMood == 1)
            {
                mMoodIcon.setImageResource(R.drawable.mood1);
            }
            else if (mMood == 2)
            {
                mMoodIcon.setImageResource(R.drawable.mood2);
            }
            else if (mMood == 3)
            {
                mMoodIcon.setImageResource(R.drawable.mood3);
            }
            else if (mMood == 4)
            {
                mMoodIcon.setImageResource(R.drawable.mood4);
            }
            else if (mMood == 5)
            {
                mMoodIcon.setImageResource(R.drawable.mood5);
            }
        }

        mEnergyLabel = (TextView) findViewById(R.id.energy_label);
        mEnergyLabel.setTypeface(tfBold);
        mEnergyValue = (TextView) findViewById(R.id.energy_value);
        mEnergyValue.setTypeface(tfBold);

        // Energy is shown out of ten, so 7 becomes "7/10". A value of 0 (from a missing extra) or
        // null leaves the label's default text.
        if (mEnergy != null && mEnergy >= 1)
        {
            mEnergyValue.setText(mEnergy.toString() + "/10");
        }

        mNotesLabel = (TextView) findViewById(R.id.notesLabel);
        mNotesLabel.setTypeface(tfBold);

        mMoodEnergyNotesRow = (TableRow) findViewById(R.id.mood_enery_notes_row);
        // A tap anywhere on the mood, energy and notes row opens the rating dialog.
        mMoodEnergyNotesRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v1 = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                        v1.vibrate(20);
                }
                DialogFragment ratingDialog = new RateTrainingDialogFragment();
                ratingDialog.show(getSupportFragmentManager(), "Rate Your Training");
            }
        });

        // Name of Workout Edit Text
        mWorkoutNameEdit = (EditText) findViewById(R.id.workoutName);
        mWorkoutNameEdit.setTypeface(tfBold);

        if (mWorkoutName != null)
        {
            mWorkoutNameEdit.setText(mWorkoutName);
        }

        // Any keystroke in the name switches the second menu item to save and sets
        // mUserIsEditingWorkout, which also makes back and up ask before discarding.
        mWorkoutNameEdit.addTextChangedListener(new TextWatcher()
        {
            // any edit switches the copy icon to save
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                changeCopyIconToSave(true);
            }

            public void beforeTextChanged(CharSequence c, int start, int count, int after) {
                // this space intentionally left blank
            }

            public void afterTextChanged(Editable c) {
                // this one too
            }
        });

        // For the duration
        mWorkoutDurationEdit = (EditText) findViewById(R.id.duration);
        mWorkoutDurationEdit.setTypeface(tfBold);

        // Looked up by the same id as mWorkoutDurationEdit, so the duration text goes into the
        // editable field; this happens before the watcher below is attached.
        mDurationDisplay = (TextView) findViewById(R.id.duration);

        if (mDuration != null)
        {
            mDurationDisplay.setText(mDuration);
        }

        mWorkoutDurationEdit.addTextChangedListener(new TextWatcher()
        {
            // any edit switches the copy icon to save
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                changeCopyIconToSave(true);
            }

            public void beforeTextChanged(CharSequence c, int start, int count, int after) {
                // this space intentionally left blank
            }

            public void afterTextChanged(Editable c) {
                // this one too
            }
        });

        mTotalWeightLiftedDisplay = (TextView) findViewById(R.id.totalWeightLifted);
        mTotalWeightLiftedDisplay.setTypeface(tfBold);
        // A tap on the total only triggers the vibration in onClick.
        mTotalWeightLiftedDisplay.setOnClickListener(this);

        mNeedToCache = (TextView) findViewById(R.id.needToCache);
        mNeedToCache.setVisibility(View.GONE);

        mTotalExercisesCompletedDisplay = (TextView) findViewById(R.id.totalExercisesCompleted);
        mTotalExercisesCompletedDisplay.setTypeface(tfBold);

        // String concatenation of a Double keeps a decimal, so 1250 is shown as "1250.0" followed
        // directly by the unit text.
        mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);
        mTotalExercisesCompletedDisplay.setText(mExercisesCompleted.toString());

        // List view for adding the exercises to the individual workout
        mLogList = (ListView) findViewById(R.id.workout_log_list);
        // Pull-to-refresh only hides its spinner (see onRefresh); the loaders also use this
        // spinner as a busy indicator.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        context = this;

        getVibrationSettings();

        // Dark mode is read from a static flag on GymExercisesTabLayout. It tints the action bar,
        // the up arrow and the toolbar's first child (cast to TextView), as well as every label
        // and field.
        if (GymExercisesTabLayout.darkMode == true) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_grey_900)));
                Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
                if(toolbar != null) {
                    if(toolbar.getNavigationIcon() != null)
                        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
                    ((TextView) toolbar.getChildAt(0)).setTextColor(getResources().getColor(R.color.md_white_1000));
                }
            }

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mInfoBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mLogsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mWorkoutLabel.setTextColor(Color.parseColor("#329ced"));
                mWorkoutNameEdit.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWorkoutNameEdit.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mDurationLabel.setTextColor(Color.parseColor("#329ced"));
                mWorkoutDurationEdit.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWorkoutDurationEdit.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mTotalWeightLabel.setTextColor(Color.parseColor("#329ced"));
                mTotalWeightLiftedDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExercisesCompletedLabel.setTextColor(Color.parseColor("#329ced"));
                mTotalExercisesCompletedDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMoodLabel.setTextColor(Color.parseColor("#329ced"));
                mEnergyLabel.setTextColor(Color.parseColor("#329ced"));
                mEnergyValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mNotesLabel.setTextColor(Color.parseColor("#329ced"));
            }
        }

        // The debugging switch lives in its own preferences file, separate from the vibration
        // settings.
        SharedPreferences prefs = context.getSharedPreferences("Enable_Debugging_Info", Context.MODE_PRIVATE);
        mEnableDebuggingInfo = prefs.getBoolean("enable_Debugging_Info", false);

        mExercisesInWorkoutLog.clear();

        // The adapter shares mExercisesInWorkoutLog and the unit, so later list edits only need
        // notifyDataSetChanged.
        mWorkoutLogsAdapter = new WorkoutStartLogAdapter(context, mExercisesInWorkoutLog, mWeightUnit);
        mLogList.setAdapter(mWorkoutLogsAdapter);

        // A new log starts with an empty list and runs no query, since it has no parent id yet.
        if (mExistingWorkout == true) {
            getWorkoutLogEntries();
        }

        // For editing the exercise
        mLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping any set enters save mode, even if the dialog is then closed without
                // changes.
                changeCopyIconToSave(true);

                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                workoutLogEntity = mWorkoutLogsAdapter.getItem(position);
                goingToFragment = "workoutLogsAddLog-editExercise";
                name = null;
                String exerciseName = null;
                String exerciseImageUrl = null;

                if (workoutLogEntity.getWorkoutLogs() != null){
                    Exercises mLog = workoutLogEntity.getWorkoutLogs();
                    try {
                        // fetchIfNeeded waits on the calling thread until the exercise data is
                        // present. A ParseException is printed and leaves name null, which, like a
                        // missing name, sends control to the custom-exercise branch.
                        name = mLog.fetchIfNeeded().getString("name");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (name != null) {
                        String mExerciseName = mLog.getName();
                        if (mLog.getStartImage() != null && mLog.getStartImage().getUrl() != null) {
                            exerciseImageUrl = mLog.getStartImage().getUrl();
                        }
                        exerciseName = mExerciseName;
                    }
                    else{
                        // A row can point to a standard exercise, a custom exercise or neither;
                        // with neither, exerciseName stays null and the dialog receives no name.
                        CustomExercises mLog2 = workoutLogEntity.getCustomWorkoutLogs();
                        if (mLog2 == null){
                            exerciseName = null;
                        }
                        else{
                            String mExerciseName2 = null;
                            if (mLog2.getName() != null) {
                                mExerciseName2 = mLog2.getName();
                            }

                            if (mLog2.getStartImage() != null && mLog2.getStartImage().getUrl() != null) {
                                exerciseImageUrl = mLog2.getStartImage().getUrl();
                            }

                            exerciseName = mExerciseName2;
                        }
                    }
                }
                else{
                    CustomExercises mLog2 = workoutLogEntity.getCustomWorkoutLogs();
                    if (mLog2 == null){
                        exerciseName = null;
                    }
                    else{
                        String mExerciseName2 = null;
                        if (mLog2.getName() != null) {
                            mExerciseName2 = mLog2.getName();
                        }

                        if (mLog2.getStartImage() != null && mLog2.getStartImage().getUrl() != null) {
                            exerciseImageUrl = mLog2.getStartImage().getUrl();
                        }

                        exerciseName = mExerciseName2;
                    }
                }

                // Snapshot of the old values. The edit handler subtracts old reps × old weight and
                // adds the new product, so these must be taken before the dialog can change the
                // entity.
                valueOfRepsBeforeEditDialog = 0;
                valueOfWeightBeforeEditDialog = 0.0;
                valueOfRepsBeforeEditDialog = workoutLogEntity.getReps();
                valueOfWeightBeforeEditDialog = workoutLogEntity.getWeight();

                // The arguments describe one set: its position ("currentSet" of "totalSets"),
                // reps, weight, type, note and skipped flag, plus any super set partner. A
                // standard partner sends its id, name and category; a custom partner sends its id
                // and name, with the category "Custom".
                DialogFragment editLog = new WorkoutLogsEditDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "WorkoutLogsAddOrEditLogFragment");
                bundle.putInt("currentSet", workoutLogEntity.getSetXOf());
                bundle.putInt("totalSets", workoutLogEntity.getSets());
                bundle.putInt("reps", workoutLogEntity.getReps());
                bundle.putDouble("weight", workoutLogEntity.getWeight());
                bundle.putString("exerciseName", exerciseName);
                bundle.putString("exerciseImage", exerciseImageUrl);
                bundle.putString("setType", workoutLogEntity.getSetType());
                if (workoutLogEntity.getSetType().compareTo("Super Set") == 0) {
                    if (workoutLogEntity.getSuperSetExercise() != null) {
                        bundle.putString("superSetExerciseId", workoutLogEntity.getSuperSetExercise().getObjectId());
                        bundle.putString("superSetExerciseName", workoutLogEntity.getSuperSetExercise().getName());
                        bundle.putString("superSetCategoryName", workoutLogEntity.getSuperSetExercise().getCategory());
                        bundle.putInt("superSetReps", workoutLogEntity.getSuperSetReps());
                        bundle.putDouble("superSetWeight", workoutLogEntity.getSuperSetWeight());
                    } else if (workoutLogEntity.getSuperSetCustomExercise() != null) {
                        bundle.putString("superSetCustomExerciseId", workoutLogEntity.getSuperSetCustomExercise().getObjectId());
                        bundle.putString("superSetCustomExerciseName", workoutLogEntity.getSuperSetCustomExercise().getName());
                        bundle.putString("superSetCategoryName", "Custom");
                        bundle.putInt("superSetReps", workoutLogEntity.getSuperSetReps());
                        bundle.putDouble("superSetWeight", workoutLogEntity.getSuperSetWeight());
                    }
                }
                bundle.putString("setNote", workoutLogEntity.getSetNote());
                bundle.putBoolean("skipped", workoutLogEntity.getSkippedSet());
                bundle.putString("weightUnit", mWeightUnit);
                editLog.setArguments(bundle);
                editLog.show(getSupportFragmentManager(), "Edit Log");
            }
        });

        // A long press toggles the set's skipped flag and moves its weight out of or into the
        // running total. Example: an unskipped 10 × 40.0 set with a 12 × 20.0 super set partner
        // removes 400.0 + 240.0 = 640.0, and a second long press adds 640.0 back. Returning true
        // consumes the press, so the click handler does not also open the edit dialog.
        mLogList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                WorkoutLogs mSkipLog = mWorkoutLogsAdapter.getItem(position);
                int reps = mSkipLog.getReps();
                double weight = mSkipLog.getWeight();

                // The row's "skipped" label is changed directly in the pressed view; the adapter
                // is not notified here.
                TextView skipped = (TextView) view.findViewById(R.id.skipped);

                if (mSkipLog.getSkippedSet() == false){

                    // Parts with more than 50 reps do not count toward weight, the same rule the
                    // load and add paths use.
                    if (reps <= 50) {
                        mLocalTotalWeightLifted -= (reps * weight);
                    }

                    if (mSkipLog.getSetType().compareTo("Super Set") == 0) {
                        if(mSkipLog.getSuperSetReps() != null && mSkipLog.getSuperSetWeight() != null){
                            if (mSkipLog.getSuperSetReps() <= 50) {
                                mLocalTotalWeightLifted -= (mSkipLog.getSuperSetReps() * mSkipLog.getSuperSetWeight());
                            }
                        }
                    }

                    skipped.setVisibility(View.VISIBLE);
                    mSkipLog.put("skipped", true);
                    // The entry is saved on its own without waiting; the new total is written to
                    // the parent separately below.
                    mSkipLog.saveInBackground();
                }
                else if (mSkipLog.getSkippedSet() == true){
                    if (reps <= 50) {
                        mLocalTotalWeightLifted += (reps * weight);
                    }

                    if (mSkipLog.getSetType().compareTo("Super Set") == 0) {
                        if(mSkipLog.getSuperSetReps() != null && mSkipLog.getSuperSetWeight() != null){
                            if (mSkipLog.getSuperSetReps() <= 50) {
                                mLocalTotalWeightLifted += (mSkipLog.getSuperSetReps() * mSkipLog.getSuperSetWeight());
                            }
                        }
                    }

                    skipped.setVisibility(View.GONE);
                    mSkipLog.put("skipped", false);
                    mSkipLog.saveInBackground();
                }

                // updateTotalWeightLifted stores the new total in the parent and redraws it once
                // that succeeds; the next line shows it straight away.
                updateTotalWeightLifted();
                mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);

                return true;
            }
        });

        // Create an ad.
        adContainerView = findViewById(R.id.ad);
        if (context != null){
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }
    }

    /**
     * The ad unit id and the size must both be set on the AdView before loadAd is called.
     */
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the available width to density-independent pixels for an adaptive banner. Example:
     * before layout the container width is 0, so a 1080 px screen at density 2.75 gives 1080 /
     * 2.75 = 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        float widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive banner for orientation and width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Handles the back key here and passes every other key on. Back asks for
     * confirmation only while editing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(mUserIsEditingWorkout == true) {
                areYouSureDiscardAddingWorkoutLog();
            }
            else{
                onBackPressed();
            }
            // Back is consumed in both cases, so the system's default handling does not also run;
            // onBackPressed or the dialog decides what happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar's up arrow follows the same rule as the back key.
     */
    @Override
    public boolean onSupportNavigateUp(){

        if(mUserIsEditingWorkout == true){
            areYouSureDiscardAddingWorkoutLog();
        }
        else{
            onBackPressed();
        }
        return true;
    }

    /**
     * Asks before leaving an unsaved log, and confirming only calls onBackPressed. Sets added to
     * an existing log were already pinned and saved by addNormalOrCustomExercise and remain; sets
     * added to a new log exist only in memory and are lost.
     */
    private void areYouSureDiscardAddingWorkoutLog(){

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("OK");
        if(mExistingWorkout == false){
            sweetAlertDialog.setTitleText("Discard Adding Workout Log?");
        }
        else{
            sweetAlertDialog.setTitleText("Discard Editing Workout Log?");
        }
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                sDialog.dismissWithAnimation();
                onBackPressed();
            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                // cancel closes the dialog and leaves the user on the screen, still in save mode.
                sDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Nothing is reloaded on pull-to-refresh; the spinner is simply hidden.
     */
    public void onRefresh(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Serves the total-weight view; the click gives haptic feedback and does nothing else.
     */
    @Override
    public void onClick(View v) {
        if (vibrate && MainApplication.getContext() != null) {
            Vibrator b = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (b != null)
                b.vibrate(20);
        }
    }

    /**
     * Reads this log's entries from the local datastore and picks one of three outcomes. No list
     * sends the load to the server when online, or reports an error when offline. A non-empty list
     * fills the screen, rewrites the parent total and checks the server copy. An empty list is
     * accepted unless the summary shows weight or exercises, in which case the server is asked or
     * the needToCache notice is shown.
     */
    public void getWorkoutLogEntries() {
        // Every branch of the callback dismisses this dialog, either directly or through the
        // server load it hands over to.
        showLoading("Loading");
        mSwipeRefreshLayout.setRefreshing(true);

        // The subquery on objectId limits the results to entries whose workoutLogId points at this
        // parent and whose date is this day: at most 1000, ordered by "order" and then by creation
        // time.
        ParseQuery<WorkoutLogs> fromParentQuery = new ParseQuery<>("WorkoutLogs");
        fromParentQuery.whereEqualTo("objectId", mWorkoutLogId);

        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.whereEqualTo("date", mDateToSaveOrSearchParse);
        // include brings the pointed-to exercise, custom exercise and workout along with each
        // entry, so the adapter and the click handler can read their names without further
        // queries.
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutLogId", fromParentQuery);
        query.setLimit(1000);

        query.fromLocalDatastore();
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");

        query.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(List<WorkoutLogs> logEntries, ParseException e) {
                if (logEntries == null) {
                    if (DetectConnection.isConnected(context)) {
                        getWorkoutLogEntriesFromParse();
                    }
                    else
                    {   //Something went wrong
                        Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (loading != null){
                            loading.dismissWithAnimation();
                        }
                    }
                } else if (logEntries.size() > 0) {
                    if (mEnableDebuggingInfo) { Toast.makeText(context, "Logs found on local device", Toast.LENGTH_SHORT).show(); }

                    mExercisesInWorkoutLog.clear();
                    mExercisesInWorkoutLog.addAll(logEntries);

                    mWorkoutLogsAdapter.notifyDataSetChanged();

                    mTotalWeightLifted = 0.0;

                    // Recomputes the total from scratch, leaving out skipped sets and any part
                    // above 50 reps. Example: 10 × 50.0 = 500.0; a super set of 8 × 60.0 = 480.0
                    // with a 12 × 20.0 = 240.0 partner; and a 90-rep set together give 500.0 +
                    // 480.0 + 240.0 = 1220.0.
                    for (int i = 0; i < logEntries.size(); i++) {
                        if(!logEntries.get(i).getSkippedSet()) {
                            if (logEntries.get(i).getReps() <= 50) {
                                mTotalWeightLifted += (logEntries.get(i).getReps() * logEntries.get(i).getWeight());
                            }

                            if (logEntries.get(i).getSetType() != null) {
                                if (logEntries.get(i).getSetType().compareTo("Super Set") == 0) {
                                    if(logEntries.get(i).getSuperSetReps() != null && logEntries.get(i).getSuperSetWeight() != null){
                                        if (logEntries.get(i).getSuperSetReps() <= 50) {
                                            mTotalWeightLifted += (logEntries.get(i).getSuperSetReps() * logEntries.get(i).getSuperSetWeight());
                                        }
                                    }
                                }
                            }
                        }

                        // Moves order just past any stored value above it. Example: starting from
                        // 0 with stored orders 1, 2, 3, order becomes 2 after the first (0 < 1),
                        // stays 2 at the second (2 is not less than 2), and becomes 4 after the
                        // third (2 < 3).
                        if (logEntries.get(i).getOrder() != null) {
                            if (order < logEntries.get(i).getOrder()) {
                                order = logEntries.get(i).getOrder();
                                order++;
                            }
                        }
                    }

                    // The fresh count replaces the running total and is written into the parent,
                    // so a parent total that disagrees with its entries is corrected on every
                    // load.
                    mLocalTotalWeightLifted = mTotalWeightLifted;
                    updateTotalWeightLifted();

                    // Entries found only on the device are uploaded if the server has none for
                    // this log.
                    checkLocalWorkoutLogExercisesAreSavedToParse();

                    mSwipeRefreshLayout.setRefreshing(false);
                    if (loading != null){
                        loading.dismissWithAnimation();
                    }
                } else {
                    // A parent with weight or exercises but no local entries should have entries
                    // on the server, so the server is asked; offline, the needToCache notice is
                    // shown instead.
                    if (mLocalTotalWeightLifted != 0.0 || mExercisesCompleted != 0) {
                        if (DetectConnection.isConnected(context)) {
                            getWorkoutLogEntriesFromParse();
                        }
                        else {
                            mNeedToCache.setVisibility(View.VISIBLE);
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (loading != null){
                        loading.dismissWithAnimation();
                    }
                }
            }
        });
    }

    /**
     * Same query as getWorkoutLogEntries, sent to the server. The total built here counts main
     * sets and super sets. Results are pinned under WORKOUT_LOGS_RECORDS so later loads find
     * them locally.
     */
    public void getWorkoutLogEntriesFromParse() {
        // Set before the query runs, so deleteParent reads the parent from the server from this
        // point on, even if this query fails.
        mGotWorkoutLogEntriesFromParse = true;
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<WorkoutLogs> fromParentQuery = new ParseQuery<>("WorkoutLogs");
        fromParentQuery.whereEqualTo("objectId", mWorkoutLogId);

        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.whereEqualTo("date", mDateToSaveOrSearchParse);
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutLogId", fromParentQuery);
        query.setLimit(1000);
        // Same filter and order as the local load, without fromLocalDatastore.
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");

        query.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(List<WorkoutLogs> logEntries, ParseException e) {
                if (logEntries == null) {
                    //Something went wrong
                    Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (loading != null) {
                        loading.dismissWithAnimation();
                    }
                }
                else if (logEntries.size() > 0) {
                    if (mEnableDebuggingInfo) {
                        Toast.makeText(context, "Logs found in backup database", Toast.LENGTH_SHORT).show();
                    }

                    mExercisesInWorkoutLog.clear();
                    mExercisesInWorkoutLog.addAll(logEntries);

                    mWorkoutLogsAdapter.notifyDataSetChanged();

                    mTotalWeightLifted = 0.0;

                    for (int i = 0; i < logEntries.size(); i++) {

                        if (!logEntries.get(i).getSkippedSet()) {
                            if (logEntries.get(i).getReps() <= 50) {
                                mTotalWeightLifted += (logEntries.get(i).getReps() * logEntries.get(i).getWeight());
                            }

                            if (logEntries.get(i).getSetType() != null && logEntries.get(i).getSetType().compareTo("Super Set") == 0) {
                                if (logEntries.get(i).getSuperSetReps() != null && logEntries.get(i).getSuperSetWeight() != null) {
                                    if (logEntries.get(i).getSuperSetReps() <= 50) {
                                        mTotalWeightLifted += (logEntries.get(i).getSuperSetReps() * logEntries.get(i).getSuperSetWeight());
                                    }
                                }
                            }
                        }

                        // Same order advance as in the local load.
                        if (logEntries.get(i).getOrder() != null) {
                            if (order < logEntries.get(i).getOrder()) {
                                order = logEntries.get(i).getOrder();
                                order++;
                            }

                        }
                    }

                    mLocalTotalWeightLifted = mTotalWeightLifted;
                    updateTotalWeightLifted();

                    if (DetectConnection.isConnected(context)) {
                        WorkoutLogs.pinAllInBackground(WORKOUT_LOGS_RECORDS, logEntries);
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    if (loading != null) {
                        loading.dismissWithAnimation();
                    }
                } else {
                    // If the server is also empty, nonzero summary totals show the needToCache
                    // notice; a log with no weight and no exercises is left as an empty list.
                    if (mLocalTotalWeightLifted != 0.0 || mExercisesCompleted != 0) {
                        mNeedToCache.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (loading != null) {
                        loading.dismissWithAnimation();
                    }
                }
            }
        });
    }

    /**
     * Runs the same entry query against the server and batch-saves the locally loaded entries when
     * that query returns no list or an empty one.
     */
    public void checkLocalWorkoutLogExercisesAreSavedToParse(){

        ParseQuery<WorkoutLogs> fromParentQuery = new ParseQuery<>("WorkoutLogs");
        fromParentQuery.whereEqualTo("objectId", mWorkoutLogId);

        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.whereEqualTo("date", mDateToSaveOrSearchParse);
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutLogId", fromParentQuery);
        query.setLimit(1000);
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");
        query.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(List<WorkoutLogs> logEntries, ParseException e) {
                if (logEntries == null || logEntries.isEmpty()) {

                    // A null result or an empty list of matches triggers the batch save.
                    // With debugging info on, the outcome is also shown as a toast.
                    if (!mEnableDebuggingInfo) {
                        //Save All
                        ParseObject.saveAllInBackground(mExercisesInWorkoutLog);
                    }
                    else {
                        Toast.makeText(context, "Logs not in database, trying to save to cloud", Toast.LENGTH_SHORT).show();
                        // The batch is the shared adapter list, so every entry currently shown is
                        // uploaded, not only the ones missing on the server.
                        ParseObject.saveAllInBackground(mExercisesInWorkoutLog,
                                new SaveCallback() {
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            Toast.makeText(getApplicationContext(), "Error Batch Saving: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
                else if (mEnableDebuggingInfo) {
                    Toast.makeText(getApplicationContext(), "Log Exercises found in backup database", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes mLocalTotalWeightLifted into the parent row. Offline it reads the parent from the
     * local datastore, and in both cases saveEventually queues the write until the server can be
     * reached. The display is refreshed only when the parent was found; the spinner is turned off
     * either way.
     */
    public void updateTotalWeightLifted() {
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");
        if (!DetectConnection.isConnected(context)) {
            query.fromLocalDatastore();
        }
        query.getInBackground(mWorkoutLogId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    object.put("totalWeightLifted", mLocalTotalWeightLifted);
                    object.saveEventually();
                    mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);
                }
                else {
                    Toast.makeText(context, "Error Saving Weight Lifted", Toast.LENGTH_SHORT).show();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Accepts three forms, and matches requires the whole text to fit one of them. "01:04:37"
     * passes the first (hours 00 to 23), "45:10" the second (two-digit minutes and seconds up to
     * 59) and "1:04:37" the third (one-digit hour). "24:00:00", "1:4:37" and "" fail all three.
     * The argument must not be null.
     */
    Boolean validDuration(String duration){
        if ( !duration.matches( "(?:[01]\\d|2[0123]):(?:[012345]\\d):(?:[012345]\\d)"))
        {
            if ( !duration.matches( "([0-5][0-9]):[0-5][0-9]"))
            {
                if ( !duration.matches( "[0-9]:[0-5][0-9]:[0-5][0-9]"))
                {
                    return false;
                }
                else {
                    return true;
                }
            }
            else{
                return  true;
            }
        }
        else{
            return true;
        }
    }

    /**
     * Creates the parent for a log that has none yet, then hands over to saveWorkoutLogExercises.
     * Only a name of exactly "" or " " is rejected, so two spaces pass. A valid duration is saved
     * as typed, a blank one ("" or " ") as "00:00:00", and any other text stops with a toast
     * before anything is written.
     */
    public void saveNewWorkoutLog(){
        mWorkoutName = mWorkoutNameEdit.getText().toString();
        mDuration = mWorkoutDurationEdit.getText().toString();

        if ((mWorkoutName.compareTo("")) != 0 && (mWorkoutName.compareTo(" ") != 0))
        {
            if(mWorkoutName.length() > 0)
            {
                // The progress dialog opens before the duration check, so the invalid-duration
                // branch has to dismiss it.
                showLoading("Saving New Workout Log");

                final ParseObject workoutLog = new ParseObject("WorkoutLogs");

                String date = mDateToSaveOrSearchParse;
                workoutLog.put("date", date);
                workoutLog.put("workoutName", mWorkoutName);
                // The ACL grants read and write to the current user only, and userID records the
                // owner.
                workoutLog.setACL(new ParseACL(ParseUser.getCurrentUser()));
                workoutLog.put("userID", ParseUser.getCurrentUser());

                // The running total already includes sets added on this screen, and that is the
                // value stored.
                mTotalWeightLifted = mLocalTotalWeightLifted;

                workoutLog.put("totalWeightLifted", mTotalWeightLifted);
                workoutLog.put("totalExercisesCompleted", mExercisesCompleted);

                // This includes 0, which onCreate stores when the extras had no mood.
                if (mMood != null){
                    workoutLog.put("mood", mMood);
                }

                if (mEnergy != null){
                    workoutLog.put("energy", mEnergy);
                }

                // Blank notes are left out instead of being stored.
                if (mNotes != null && (mNotes.compareTo("")) != 0 && (mNotes.compareTo(" ") != 0)) {
                    workoutLog.put("workoutNotes", mNotes);
                }

                if (validDuration(mDuration))
                {
                    workoutLog.put("duration", mDuration);

                    // The parent's objectId exists only after this save succeeds. So the callback
                    // stores it in mWorkoutLogsParentId, pins the parent, and only then saves the
                    // entries. On failure the dialog closes and nothing else is written.
                    workoutLog.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                loading.dismissWithAnimation();
                                Toast.makeText(context, "Could not save, please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mWorkoutLogsParentId = workoutLog.getObjectId();
                            // The pin callback ignores its error and always continues to the
                            // entries.
                            workoutLog.pinInBackground("workoutLogs", new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    saveWorkoutLogExercises();
                                }
                            });

                        }
                    });
                }
                else
                {
                    // Any text other than the two blank forms that failed validDuration is
                    // rejected here.
                    if ((mDuration.compareTo("") != 0) && (mDuration.compareTo(" ") != 0)) {
                        loading.dismissWithAnimation();
                        Toast.makeText(context, "Please enter a valid duration, Eg. 01:04:37", Toast.LENGTH_SHORT).show();
                    }
                    else{

                        workoutLog.put("duration", "00:00:00");

                        workoutLog.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    loading.dismissWithAnimation();
                                    Toast.makeText(context, "Could not save, please try again", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                mWorkoutLogsParentId = workoutLog.getObjectId();
                                workoutLog.pinInBackground("workoutLogs", new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        saveWorkoutLogExercises();
                                    }
                                });

                            }
                        });

                    }
                }
            }
            else
            {
                Toast.makeText(context, "Please enter a workout name", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(context, "Please enter a workout name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Points every in-memory entry at the new parent, saves them in one batch, pins them under the
     * entries' label, then marks the day on the log calendar. Both callbacks continue to the next
     * step whatever error they receive. mWorkoutLogsParentId must already be set, which
     * saveNewWorkoutLog does before calling this.
     */
    public void saveWorkoutLogExercises() {

        // Entries created by addNormalOrCustomExerciseNewWorkoutLogId have no parent pointer; this
        // loop supplies it.
        for (int i = 0; i < mExercisesInWorkoutLog.size(); i++){
            mExercisesInWorkoutLog.get(i).put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", mWorkoutLogsParentId));
        }

        ParseObject.saveAllInBackground(mExercisesInWorkoutLog,
                new SaveCallback() {
                    public void done(ParseException e) {
                        ParseObject.pinAllInBackground("workoutLogRecords", mExercisesInWorkoutLog,
                                new SaveCallback() {
                                    public void done(ParseException e) {

                                        // Dismissed here whatever the result of the save.
                                        loading.dismissWithAnimation();

                                        //Update the workout log calendar:
                                        if (mDateToSaveOrSearchParse != null) {

                                            String delims = "-";
                                            // The tokens are day, month and year. The month is
                                            // reduced by one because the calendar counts months
                                            // from zero, so a month token "03" becomes 2.
                                            String[] tokens = mDateToSaveOrSearchParse.split(delims);
                                            String day = tokens[0];
                                            int currDay = 0;
                                            if (day != null) {
                                                currDay = Integer.valueOf(day);
                                            }

                                            String month = tokens[1];
                                            int currMonth = 0;
                                            if (month != null) {
                                                currMonth = Integer.valueOf(month) - 1;
                                            }
                                            String year = tokens[2];
                                            int currYear = 0;
                                            if (year != null) {
                                                currYear = Integer.valueOf(year);
                                            }

                                            // Reuses the calendar screen's static calendar to
                                            // build the CalendarDay for this log's day.
                                            WorkoutLogsCalendarFragment.calendar.set(currYear, currMonth, currDay);

                                            CalendarDay currentDay = CalendarDay.from(WorkoutLogsCalendarFragment.calendar);

                                            // The day joins the shared list, and a decorator
                                            // covering the whole list is added to the calendar
                                            // view.
                                            WorkoutLogsCalendarFragment.listOfWorkoutLogDays.add(currentDay);

                                            int color = Color.parseColor("#286EB4");
                                            WorkoutLogsCalendarFragment.calendarView.addDecorator(new WorkoutLogsCalendarDecorator(color, WorkoutLogsCalendarFragment.listOfWorkoutLogDays));

                                            //Workout log calendar updated.
                                            onBackPressed();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Writes the edited summary into the existing parent, relying on the caller to have copied the
     * name and duration fields into mWorkoutName and mDuration. Unlike a new log, a blank duration
     * fails validDuration and is rejected. The parent is read from the server when online and from
     * the local datastore when offline.
     */
    public void updateWorkoutLogSummary() {
        showLoading("Loading");

        if ((mWorkoutName.compareTo("")) != 0 && (mWorkoutName.compareTo(" ") != 0))
        {
            if (validDuration(mDuration))
            {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");
                if (!DetectConnection.isConnected(context)) {
                    query.fromLocalDatastore();
                }
                query.getInBackground(mWorkoutLogId, new GetCallback<ParseObject>() {
                    @Override
                    public void done(final ParseObject workoutLogParent, ParseException e) {
                        if (e == null) {
                            // Null mood or energy and blank notes leave the stored values as they
                            // were, so notes cannot be cleared from here.
                            workoutLogParent.put("workoutName", mWorkoutName);
                            workoutLogParent.put("duration", mDuration);

                            if (mMood != null) {
                                workoutLogParent.put("mood", mMood);
                            }

                            if (mEnergy != null) {
                                workoutLogParent.put("energy", mEnergy);
                            }

                            if (mNotes != null && (mNotes.compareTo("")) != 0 && (mNotes.compareTo(" ") != 0)) {
                                workoutLogParent.put("workoutNotes", mNotes);
                            }

                            // Unpinning and pinning again replaces the local copy under the
                            // "workoutLogs" label, and saving starts only once the pin has
                            // finished. saveInBackground tries straight away, while saveEventually
                            // queues the same write for when the server can be reached; the screen
                            // closes without waiting for either.
                            workoutLogParent.unpinInBackground("workoutLogs");
                            workoutLogParent.pinInBackground("workoutLogs", new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    workoutLogParent.saveInBackground();
                                    workoutLogParent.saveEventually();
                                    loading.dismissWithAnimation();
                                    onBackPressed();
                                }
                            });
                        }
                        else {
                            // If the parent is not found, the screen stays open with the edits
                            // still in the fields.
                            Toast.makeText(context, "Could not update, please try again", Toast.LENGTH_SHORT).show();
                            loading.dismissWithAnimation();
                        }
                    }
                });
            }
            else
            {
                Toast.makeText(context, "Please enter a valid duration, Eg. 01:04:37", Toast.LENGTH_SHORT).show();
                loading.dismissWithAnimation();
            }
        }
        else
        {
            Toast.makeText(context, "Please enter a workout name", Toast.LENGTH_SHORT).show();
            loading.dismissWithAnimation();
        }
    }

    /**
     * Opens a progress dialog that the back key cannot dismiss. The caller must dismiss it through
     * loading on every path, or the screen stays blocked.
     */
    public void showLoading(String loadingTitle){
        loading = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText(loadingTitle);
        loading.setCancelable(false);
        loading.show();
    }

    /**
     * Applies an edited set to workoutLogEntity (which the list click must have set) and keeps the
     * running total in step. superSetIsAProperExercise selects the partner's class: 1 for
     * "Exercises", 2 for "CustomExercises"; any other value adds and stores no partner. The stored
     * entry is looked up in the local datastore and updated there, while the in-memory entity is
     * updated at once, so the list shows the change before the lookup returns.
     */
    public void workoutLogsAddLogEditExercise(final int setNumber, final int totalSets, final int mReps, final double mWeight, final String mSetType, final int superSetIsAProperExercise,
                                              final String finalSuperSetExerciseOrCustomExerciseId, final int superSetReps, final double superSetWeight, final String mSetNote, final boolean mSkipped) {
        if (workoutLogEntity != null) {

            //Time Duration for the toast
            if (mReps < 50) {
                Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + totalSets + " Reps: " + mReps + ", Weight: " + mWeight +
                        mWeightUnit, Toast.LENGTH_SHORT).show();
            }
            else {
                String ti = TimeDurationUtil.formatMinutesSeconds(mReps);
                Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + totalSets + " Time: " + ti + ", Weight: " + mWeight +
                        mWeightUnit, Toast.LENGTH_SHORT).show();
            }
            //subtract previous weight
            // Swaps this set's old contribution to the total for its new one. The old reps and
            // weight were captured when the row was tapped. Example: the old 10 reps × 50.0 =
            // 500.0 comes off and the new 8 × 60.0 = 480.0 goes on, a net change of -20.0.
            // Each side counts only when its reps are 50 or fewer.
            if (valueOfRepsBeforeEditDialog <= 50) {
                mLocalTotalWeightLifted -= valueOfRepsBeforeEditDialog * valueOfWeightBeforeEditDialog;
            }
            if (mReps <= 50) {
                mLocalTotalWeightLifted += mReps * mWeight;
            }
            // The old super set weight comes off as well.
            if (workoutLogEntity.getSetType() != null && workoutLogEntity.getSetType().compareTo("Super Set") == 0
                    && workoutLogEntity.getSuperSetReps() != null && workoutLogEntity.getSuperSetWeight() != null
                    && workoutLogEntity.getSuperSetReps() <= 50) {
                mLocalTotalWeightLifted -= workoutLogEntity.getSuperSetReps() * workoutLogEntity.getSuperSetWeight();
            }

            // The new partner's weight counts only with a valid kind and at most 50 reps; for
            // example, 10 × 20.0 adds 200.0.
            if (mSetType.compareTo("Super Set") == 0) {
                if ((superSetIsAProperExercise == 1) || (superSetIsAProperExercise == 2)) {
                    if (superSetReps <= 50) {
                        mLocalTotalWeightLifted += superSetReps * superSetWeight;
                    }
                }
            }

            mSwipeRefreshLayout.setRefreshing(true);

            // The entry is read from the local datastore only, so it must have been pinned for
            // this update to reach storage.
            ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
            query.addAscendingOrder("createdAt");

            query.fromLocalDatastore();

            query.getInBackground(workoutLogEntity.getObjectId(), new GetCallback<WorkoutLogs>() {
                public void done(final WorkoutLogs object, ParseException e) {
                    if (e == null) {
                        // Reps, weight, type, note and skipped flag go onto the fetched object;
                        // partner fields and the type-specific note go onto workoutLogEntity.
                        object.setReps(mReps);
                        object.setWeight(mWeight);
                        object.saveSetType(mSetType);

                        if (mSetType.compareTo("Super Set") == 0) {
                            if (superSetIsAProperExercise == 1) {
                                ParseObject mWorkoutLogEntry = ParseObject.createWithoutData("Exercises", finalSuperSetExerciseOrCustomExerciseId);
                                workoutLogEntity.put("superSetExerciseId", mWorkoutLogEntry);
                                workoutLogEntity.put("superSetReps", superSetReps);
                                workoutLogEntity.put("superSetWeight", superSetWeight);
                            } else if (superSetIsAProperExercise == 2) {
                                ParseObject mWorkoutLogEntry = ParseObject.createWithoutData("CustomExercises", finalSuperSetExerciseOrCustomExerciseId);
                                workoutLogEntity.put("superSetCustomExerciseId", mWorkoutLogEntry);
                                workoutLogEntity.put("superSetReps", superSetReps);
                                workoutLogEntity.put("superSetWeight", superSetWeight);
                            }
                            if ((mSetNote != null) && (mSetNote.compareTo("")) != 0 && (mSetNote.compareTo(" ") != 0)) {
                                workoutLogEntity.put("setNote", mSetNote);
                            }
                        } else if (mSetType.equals("Normal Set")) {
                            // Switching to a normal set drops the note and every partner field; a
                            // drop set keeps its note but drops the partner fields.
                            workoutLogEntity.remove("setNote");
                            workoutLogEntity.remove("superSetReps");
                            workoutLogEntity.remove("superSetWeight");
                            workoutLogEntity.remove("superSetExerciseId");
                            workoutLogEntity.remove("superSetCustomExerciseId");
                        } else if (mSetType.equals("Drop Set")) {
                            workoutLogEntity.remove("superSetReps");
                            workoutLogEntity.remove("superSetWeight");
                            workoutLogEntity.remove("superSetExerciseId");
                            workoutLogEntity.remove("superSetCustomExerciseId");

                            if ((mSetNote != null) && (mSetNote.compareTo("")) != 0 && (mSetNote.compareTo(" ") != 0)) {
                                workoutLogEntity.put("setNote", mSetNote);
                            }
                        }

                        // Any non-null note is written to the fetched object, whatever the set
                        // type.
                        if (mSetNote != null){
                            object.saveSetNote(mSetNote);
                        }

                        object.put("skipped", mSkipped);
                        // Pinning comes first so the local copy is current; saveEventually then
                        // uploads it, and the list redraws once the pin completes.
                        object.pinInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                object.saveEventually();
                                mWorkoutLogsAdapter.notifyDataSetChanged();
                            }
                        });

                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        // The error toast is shown only for an existing log.
                        if (mExistingWorkout) {
                            Toast.makeText(getApplicationContext(), "Error Updating, Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // Shows the total as it stands now, super set weight included.
            mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);

            // Applied straight away, independent of the lookup above. Types other than super set
            // and drop set are stored as "", so in memory a normal set loses its "Normal Set"
            // value.
            workoutLogEntity.setReps(mReps);
            workoutLogEntity.setWeight(mWeight);

            if(mSetType != null) {
                if (mSetType.equals("Super Set")) {
                    workoutLogEntity.saveSetType("Super Set");
                } else if (mSetType.equals("Drop Set")) {
                    workoutLogEntity.saveSetType("Drop Set");
                } else {
                    //Set type isn't changed, but refreshed
                    workoutLogEntity.saveSetType("");
                }
            }

            mWorkoutLogsAdapter.notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Error Updating, Please Try Again", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds one exercise to an existing log as mSets entries and persists them at once: they are
     * pinned under WORKOUT_LOGS_RECORDS and then saved to the server. isCustomExercise picks
     * "CustomExercises" over "Exercises" for the exercise pointer, and superSetKind does the same
     * for a super set partner (1 standard, 2 custom). The running total and completed count are
     * updated before returning, and an update of the parent row is started.
     */
    public void addNormalOrCustomExercise(String mExerciseOrCustomExerciseId, boolean isCustomExercise, String mExerciseName, int mSets, int mReps, double mWeight, String setType,
                                          int superSetKind, String superSetExerciseOrCustomExerciseId,int superSetReps, double superSetWeight, String setNote) {

        changeCopyIconToSave(true);

        // This leaves a gap of one before the order of the first new set.
        order += 1;

        List<WorkoutLogs> workoutLogs = new ArrayList<>();

        for (int i=1; i <= mSets; i++)
        {
            final WorkoutLogs mWorkoutLogEntry = new WorkoutLogs();

            mWorkoutLogEntry.put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", mWorkoutLogId));

            if (!isCustomExercise){
                mWorkoutLogEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", mExerciseOrCustomExerciseId));
            }
            else{
                mWorkoutLogEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mExerciseOrCustomExerciseId));
            }

            if (i == 1) { //If first set include the name, otherwise we would have many repeat names
                mWorkoutLogEntry.put("exerciseName", mExerciseName);
            }

            // setXOf numbers the sets from 1 to mSets; every set gets the same sets, reps and
            // weight.
            mWorkoutLogEntry.put("setXOf", i);
            mWorkoutLogEntry.put("sets", mSets);
            mWorkoutLogEntry.put("reps", mReps);
            mWorkoutLogEntry.put("weight", mWeight);

            // Covers the case where no load advanced order, for example when the listed entries
            // have no stored order. Example: with 3 rows listed and order 0, order becomes 1 at
            // the start, which is ≤ 1, so the first new set gets 4 and the next 5. Once order is
            // above 1 this no longer applies.
            if(mExercisesInWorkoutLog.size() > 0 && order <= 1){
                order = mExercisesInWorkoutLog.size() + 1;
            }

            mWorkoutLogEntry.put("order", order);
            order += 1;

            if (setType != null) {
                mWorkoutLogEntry.put("setType", setType);
                if (setType.compareTo("Super Set") == 0) {
                    if (superSetKind == 1) {
                        mWorkoutLogEntry.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", superSetExerciseOrCustomExerciseId));
                        mWorkoutLogEntry.put("superSetReps", superSetReps);
                        mWorkoutLogEntry.put("superSetWeight", superSetWeight);
                        // Each set adds its partner's weight as well: 3 sets of 10 × 50.0 with a
                        // 12 × 20.0 partner add 3 × (500.0 + 240.0) = 2220.0.
                        if (superSetReps <= 50) {
                            mLocalTotalWeightLifted += superSetReps * superSetWeight;
                        }
                    } else if (superSetKind == 2) {
                        mWorkoutLogEntry.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", superSetExerciseOrCustomExerciseId));
                        mWorkoutLogEntry.put("superSetReps", superSetReps);
                        mWorkoutLogEntry.put("superSetWeight", superSetWeight);
                        if (superSetReps <= 50) {
                            mLocalTotalWeightLifted += superSetReps * superSetWeight;
                        }
                    }
                    if ((setNote != null) && (setNote.compareTo("")) != 0 && (setNote.compareTo(" ")) != 0) {
                        mWorkoutLogEntry.put("setNote", setNote);
                    }
                }
                else if (setType.equals("Normal Set")){
                    mWorkoutLogEntry.remove("setNote");
                    mWorkoutLogEntry.remove("superSetReps");
                    mWorkoutLogEntry.remove("superSetWeight");
                    mWorkoutLogEntry.remove("superSetExerciseId");
                    mWorkoutLogEntry.remove("superSetCustomExerciseId");
                }
                else if (setType.equals("Drop Set")){
                    mWorkoutLogEntry.remove("superSetReps");
                    mWorkoutLogEntry.remove("superSetWeight");
                    mWorkoutLogEntry.remove("superSetExerciseId");
                    mWorkoutLogEntry.remove("superSetCustomExerciseId");

                    if ((setNote != null) && (setNote.compareTo("")) != 0 && (setNote.compareTo(" ") != 0)) {
                        mWorkoutLogEntry.put("setNote", setNote);
                    }
                }
            }

            mWorkoutLogEntry.put("date", mDateToSaveOrSearchParse);
            mWorkoutLogEntry.setACL(new ParseACL(ParseUser.getCurrentUser()));

            // workoutLogs holds only this call's sets for the batch save; mExercisesInWorkoutLog
            // also receives them for display.
            workoutLogs.add(mWorkoutLogEntry);

            mExercisesInWorkoutLog.add(mWorkoutLogEntry);
            mWorkoutLogsAdapter.notifyDataSetChanged();

            if (mReps <= 50) {
                mLocalTotalWeightLifted += mReps * mWeight;
            }
        }

        // Saving starts only after pinning has finished, whatever the result of the pin.
        ParseObject.pinAllInBackground(WORKOUT_LOGS_RECORDS, workoutLogs, new SaveCallback() {
            @Override
            public void done(ParseException e) {

                if (!mEnableDebuggingInfo) {
                    ParseObject.saveAllInBackground(workoutLogs);
                }
                else{
                    ParseObject.saveAllInBackground(workoutLogs,
                            new SaveCallback() {
                                public void done(ParseException e) {
                                    workoutLogs.clear();
                                }
                            });
                }
            }
        });

        // Counts exercises, not sets: adding 3 sets raises the count by 1.
        mExercisesCompleted += 1;
        mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);
        mTotalExercisesCompletedDisplay.setText(mExercisesCompleted.toString());

        // Writes the new totals into the parent. Offline the parent is read from the local
        // datastore; unpinning and pinning again refreshes the local copy under WORKOUT_LOGS, and
        // saveEventually uploads it when possible.
        if (mWorkoutLogId != null){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");
            if (!DetectConnection.isConnected(context)) {
                query.fromLocalDatastore();
            }
            query.getInBackground(mWorkoutLogId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        object.put("totalWeightLifted", mLocalTotalWeightLifted);
                        object.put("totalExercisesCompleted", mExercisesCompleted);
                        object.unpinInBackground(WORKOUT_LOGS);
                        object.pinInBackground(WORKOUT_LOGS);
                        object.saveEventually();
                        mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);
                    }
                    else {
                        Toast.makeText(context, "Error Saving Weight Lifted", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // Adds the sets locally for a log that has no parent id yet
    public void addNormalOrCustomExerciseNewWorkoutLogId(String mExerciseOrCustomExerciseId, boolean isCustomExercise, String mExerciseName, int mSets, int mReps, double mWeight, String setType,
                                          int superSetKind, String superSetExerciseOrCustomExerciseId,int superSetReps, double superSetWeight, String setNote) {

        // Builds sets the same way as addNormalOrCustomExercise, but adds no parent pointer, pins
        // and saves nothing, and does not switch to save mode; saveWorkoutLogExercises attaches
        // the parent and saves them later. order is simply incremented, with no check against the
        // list size.
        order += 1;

        for (int i=1; i <= mSets; i++)
        {
            final WorkoutLogs mWorkoutLogEntry = new WorkoutLogs();

            if (!isCustomExercise){
                mWorkoutLogEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", mExerciseOrCustomExerciseId));
            }
            else{
                mWorkoutLogEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mExerciseOrCustomExerciseId));
            }

            if (i == 1) { //If first set include the name, otherwise we would have many repeat names
                mWorkoutLogEntry.put("exerciseName", mExerciseName);
            }

            mWorkoutLogEntry.put("setXOf", i);
            mWorkoutLogEntry.put("sets", mSets);
            mWorkoutLogEntry.put("reps", mReps);
            mWorkoutLogEntry.put("weight", mWeight);

            mWorkoutLogEntry.put("order", order);
            order += 1;

            mWorkoutLogEntry.put("setType", setType);

            if (setType != null) {
                mWorkoutLogEntry.put("setType", setType);
                if (setType.compareTo("Super Set") == 0) {
                    if (superSetKind == 1) {
                        mWorkoutLogEntry.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", superSetExerciseOrCustomExerciseId));
                        mWorkoutLogEntry.put("superSetReps", superSetReps);
                        mWorkoutLogEntry.put("superSetWeight", superSetWeight);
                        if (superSetReps <= 50) {
                            mLocalTotalWeightLifted += superSetReps * superSetWeight;
                        }
                    } else if (superSetKind == 2) {
                        mWorkoutLogEntry.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", superSetExerciseOrCustomExerciseId));
                        mWorkoutLogEntry.put("superSetReps", superSetReps);
                        mWorkoutLogEntry.put("superSetWeight", superSetWeight);
                        if (superSetReps <= 50) {
                            mLocalTotalWeightLifted += superSetReps * superSetWeight;
                        }
                    }
                    if ((setNote != null) && (setNote.compareTo("")) != 0 && (setNote.compareTo(" ")) != 0) {
                        mWorkoutLogEntry.put("setNote", setNote);
                    }
                }
                else if (setType.equals("Normal Set")){
                    mWorkoutLogEntry.remove("setNote");
                    mWorkoutLogEntry.remove("superSetReps");
                    mWorkoutLogEntry.remove("superSetWeight");
                    mWorkoutLogEntry.remove("superSetExerciseId");
                    mWorkoutLogEntry.remove("superSetCustomExerciseId");
                }
                else if (setType.equals("Drop Set")){
                    mWorkoutLogEntry.remove("superSetReps");
                    mWorkoutLogEntry.remove("superSetWeight");
                    mWorkoutLogEntry.remove("superSetExerciseId");
                    mWorkoutLogEntry.remove("superSetCustomExerciseId");

                if ((setNote != null) && (setNote.compareTo("")) != 0 && (setNote.compareTo(" ") != 0)) {
                    mWorkoutLogEntry.put("setNote", setNote);
                }
            }
        }

            mWorkoutLogEntry.put("date", mDateToSaveOrSearchParse);
            mWorkoutLogEntry.setACL(new ParseACL(ParseUser.getCurrentUser()));

            // Outside the type branches, any non-null note is stored for every type except "Normal
            // Set". For example, a note of " " on a super set is skipped above but stored here.
            if (setNote != null && !"Normal Set".equals(setType)){
                mWorkoutLogEntry.put("setNote", setNote);
            }

            // Kept only in memory until the new parent is saved.
            mExercisesInWorkoutLog.add(mWorkoutLogEntry);
            mWorkoutLogsAdapter.notifyDataSetChanged();

            if (mReps <= 50) {
                mLocalTotalWeightLifted += mReps * mWeight;
            }
        }

        // One exercise is counted, whatever its number of sets.
        mExercisesCompleted += 1;
        mTotalWeightLiftedDisplay.setText(mLocalTotalWeightLifted + mWeightUnit);
        mTotalExercisesCompletedDisplay.setText(mExercisesCompleted.toString());
    }

    /**
     * Confirmation for deleting the whole log. The connection is checked again on confirm, and
     * only then does deleteWorkoutEntries start, which removes the entries before the parent.
     */
    private void areYouSure(){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setTitleText("Delete Workout Log?");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                sDialog.dismissWithAnimation();

                if (DetectConnection.isConnected(context)) {
                    mSwipeRefreshLayout.setRefreshing(true);

                    deleteWorkoutEntries();
                }
                else{
                    Toast.makeText(context, "Please allow internet to delete the workout log", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                sDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * When the application context is unavailable, vibrate keeps its current value.
     */
    public void getVibrationSettings(){
        if (MainApplication.getContext() != null) {
            SharedPreferences prefs = MainApplication.getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = prefs.getBoolean("vibrate", true);
        }
    }

    /**
     * Deletes and unpins every listed entry, then deletes the parent. If the server delete fails
     * while online, an error is shown and nothing more is removed.
     */
    public void deleteWorkoutEntries() {

        // Dismissed by deleteParent or by the error branch below.
        showLoading("Loading");

        // Careful with this..
        ParseObject.deleteAllInBackground(mExercisesInWorkoutLog, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null && e.getCode() == ParseException.CONNECTION_FAILED) {
                    // Offline, each entry's delete is queued until the network is back.
                    for (WorkoutLogs entry : mExercisesInWorkoutLog) {
                        entry.deleteEventually();
                    }
                } else if (e != null) {
                    if (loading != null){
                        loading.dismissWithAnimation();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Could not delete, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs after a successful delete or after the deletes have been queued. The parent
                // is handled only once the local copies are unpinned, whatever the unpin result.
                ParseObject.unpinAllInBackground(mExercisesInWorkoutLog, new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        deleteParent();
                    }
                });
            }
        });
    }

    /**
     * Loads the parent, marks its duration "del" and saves it, then unpins and deletes it once
     * that save completes. It also removes the day from the log calendar and rebuilds the
     * decorator from the updated list. When the parent cannot be loaded, an error is shown.
     */
    public void deleteParent(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");

        // A parent loaded locally is looked up in the local datastore; once the server query has
        // run, it is read from the server.
        if (mGotWorkoutLogEntriesFromParse == false) {
            query.fromLocalDatastore();
        }

        query.getInBackground(mWorkoutLogId, new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                if (e == null) {

                    // saveEventually and saveInBackground both send the "del" duration. The unpin
                    // and delete wait for saveInBackground to finish, but the steps below do not
                    // wait for either, so the toast and calendar update appear before the parent
                    // is gone.
                    object.put("duration", "del");
                    object.saveEventually();
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            object.unpinInBackground();
                            object.deleteInBackground();
                        }
                    });

                    if (loading != null){
                        loading.dismissWithAnimation();
                    }
                    Toast.makeText(context, "Workout log deleted", Toast.LENGTH_SHORT).show();

                    // The day of this log, "dd-MM-yyyy"; CalendarDay months are zero-based.
                    String[] date = mDateToSaveOrSearchParse.split("-");
                    CalendarDay currentDay = CalendarDay.from(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
                    WorkoutLogsCalendarFragment.listOfWorkoutLogDays.remove(currentDay);

                    int color = Color.parseColor("#286EB4");
                    // The old decorator is removed and a new one is built from the shortened list,
                    // so the deleted day is no longer marked.
                    WorkoutLogsCalendarFragment.calendarView.removeDecorator(WorkoutLogsCalendarFragment.workoutLogsCalendarDecorator);
                    WorkoutLogsCalendarFragment.calendarView.invalidateDecorators();
                    WorkoutLogsCalendarFragment.workoutLogsCalendarDecorator = new WorkoutLogsCalendarDecorator(color, WorkoutLogsCalendarFragment.listOfWorkoutLogDays);
                    WorkoutLogsCalendarFragment.calendarView.addDecorator(WorkoutLogsCalendarFragment.workoutLogsCalendarDecorator);
                    //Workout log calendar updated.
                    onBackPressed();
                }
                else {
                    // If the parent cannot be loaded, the entries are already gone but the screen
                    // stays open.
                    if (loading != null){
                        loading.dismissWithAnimation();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Could not delete, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Offers to copy this log to another date; on confirm, with a connection, it opens the
     * calendar picker in duplicating mode.
     */
    private void areYouSureDuplicateWorkoutLog(){

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));

        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setTitleText("Duplicate Workout Log To Another Day?");
        sweetAlertDialog.setContentText("If you did the same workout another day but didn't log it you can duplicate this one.");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                sDialog.dismissWithAnimation();

                if (DetectConnection.isConnected(context)) {
                    showCalendarDialogFragment();
                }
                else{
                    Toast.makeText(context, "Please allow internet to delete the workout log", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(20);
                }

                sDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    public void showCalendarDialogFragment() {
        DialogFragment calendarDialogFragment = new WorkoutLogsCalendarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("duplicatingWorkoutLog", true);
        bundle.putString("dateDuplicatingFrom", mDateToSaveOrSearchParse);
        calendarDialogFragment.setArguments(bundle);
        calendarDialogFragment.show(getSupportFragmentManager(), "Workout Logs Calendar");
    }

    /**
     * Creates a new parent for dateToDuplicateTo with this log's summary fields. After the parent
     * is saved, it copies every listed entry under it with the new date.
     * When the entries are saved it returns RESULT_OK and finishes.
     */
    public void duplicateWorkoutLogToAnotherDay(String dateToDuplicateTo) {

        showLoading("Duplicating Workout Log");

        final ParseObject workoutLogs = new ParseObject("WorkoutLogs");

        workoutLogs.put("date", dateToDuplicateTo);
        workoutLogs.setACL(new ParseACL(ParseUser.getCurrentUser()));
        workoutLogs.put("userID", ParseUser.getCurrentUser());
        workoutLogs.put("duration", mDuration);
        // mWorkoutId is static and comes from the extras of the latest onCreate. A log added by
        // hand has none: a pointer to a null id would save a new empty Workouts row.
        if (mWorkoutId != null) {
            workoutLogs.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        }
        workoutLogs.put("workoutName", mWorkoutName);

        workoutLogs.put("totalExercisesCompleted", mExercisesCompleted);
        workoutLogs.put("totalWeightLifted", mLocalTotalWeightLifted);

        if (mMood != null){
            workoutLogs.put("mood", mMood);
        }

        if (mEnergy != null){
            workoutLogs.put("energy", mEnergy);
        }

        if (mNotes != null && (mNotes.compareTo("")) != 0 && (mNotes.compareTo(" ") != 0)) {
            workoutLogs.put("workoutNotes", mNotes);
        }

        workoutLogs.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    loading.dismissWithAnimation();
                    Toast.makeText(context, "Could not duplicate, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every copy is a new object that points to the new parent and to the same
                // exercises and partners, so the original entries are left untouched.
                final List<WorkoutLogs> mWorkoutLogExercisesToDuplicate = new ArrayList<>();

                ParseObject mWorkoutLogsParentId = ParseObject.createWithoutData("WorkoutLogs", workoutLogs.getObjectId());


                for (int i = 0; i < mExercisesInWorkoutLog.size(); i++) {
                    final WorkoutLogs mWorkoutLogEntry = new WorkoutLogs();

                    mWorkoutLogEntry.put("workoutLogId", mWorkoutLogsParentId);

                    //Exercise / CustomExercise
                    Boolean customExercise = true;
                    if (mExercisesInWorkoutLog.get(i).getWorkoutLogs() != null) {
                        mWorkoutLogEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", mExercisesInWorkoutLog.get(i).getWorkoutLogs().getObjectId()));
                        customExercise = true;
                    } else if (mExercisesInWorkoutLog.get(i).getCustomWorkoutLogs() != null) {
                        mWorkoutLogEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mExercisesInWorkoutLog.get(i).getCustomWorkoutLogs().getObjectId()));
                        customExercise = false;
                    }

                    // setXOf and the name rule carry over, so each copied exercise still shows its
                    // name only on set 1.
                    mWorkoutLogEntry.put("setXOf", mExercisesInWorkoutLog.get(i).getSetXOf());

                    //Set the exercise name for the first set
                    if(mExercisesInWorkoutLog.get(i).getSetXOf() == 1){
                        if (customExercise == true) {
                            if (mExercisesInWorkoutLog.get(i).getWorkoutLogs().getName() != null) {
                                mWorkoutLogEntry.put("exerciseName", mExercisesInWorkoutLog.get(i).getWorkoutLogs().getName());
                            }
                        }
                        else {
                            if (mExercisesInWorkoutLog.get(i).getCustomWorkoutLogs().getName() != null) {
                                mWorkoutLogEntry.put("exerciseName", mExercisesInWorkoutLog.get(i).getCustomWorkoutLogs().getName());
                            }
                        }
                    }

                    //Sets and Reps
                    mWorkoutLogEntry.put("sets", mExercisesInWorkoutLog.get(i).getSets());
                    mWorkoutLogEntry.put("reps", mExercisesInWorkoutLog.get(i).getReps());
                    mWorkoutLogEntry.put("weight", mExercisesInWorkoutLog.get(i).getWeight());

                    //Order
                    if (mExercisesInWorkoutLog.get(i).getOrder() != null) {
                        mWorkoutLogEntry.put("order", mExercisesInWorkoutLog.get(i).getOrder());
                    }

                    mWorkoutLogEntry.put("setType", mExercisesInWorkoutLog.get(i).getSetType());

                    // Partner fields are copied only for super sets, and notes only for super sets
                    // and drop sets; the skipped flag is not copied.
                    if (mExercisesInWorkoutLog.get(i).getSetType().compareTo("Super Set") == 0) {
                        if (mExercisesInWorkoutLog.get(i).getSuperSetExercise() != null) {
                            mWorkoutLogEntry.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", mExercisesInWorkoutLog.get(i).getSuperSetExercise().getObjectId()));
                            mWorkoutLogEntry.put("superSetReps", mExercisesInWorkoutLog.get(i).getSuperSetReps());
                            mWorkoutLogEntry.put("superSetWeight", mExercisesInWorkoutLog.get(i).getSuperSetWeight());
                        }
                        else if (mExercisesInWorkoutLog.get(i).getSuperSetCustomExercise() != null) {
                            mWorkoutLogEntry.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", mExercisesInWorkoutLog.get(i).getSuperSetCustomExercise().getObjectId()));
                            mWorkoutLogEntry.put("superSetReps", mExercisesInWorkoutLog.get(i).getSuperSetReps());
                            mWorkoutLogEntry.put("superSetWeight", mExercisesInWorkoutLog.get(i).getSuperSetWeight());
                        }


                        if (mExercisesInWorkoutLog.get(i).getSetNote() != null && (mExercisesInWorkoutLog.get(i).getSetNote().compareTo("")) != 0 && (mExercisesInWorkoutLog.get(i).getSetNote().compareTo(" ") != 0)) {
                            mWorkoutLogEntry.put("setNote", mExercisesInWorkoutLog.get(i).getSetNote());
                        }
                    }
                    else if (mExercisesInWorkoutLog.get(i).getSetType().compareTo("Drop Set") == 0) {
                        if (mExercisesInWorkoutLog.get(i).getSetNote() != null && (mExercisesInWorkoutLog.get(i).getSetNote().compareTo("")) != 0 && (mExercisesInWorkoutLog.get(i).getSetNote().compareTo(" ") != 0)) {
                            mWorkoutLogEntry.put("setNote", mExercisesInWorkoutLog.get(i).getSetNote());
                        }
                    }

                    mWorkoutLogEntry.put("date", dateToDuplicateTo);
                    mWorkoutLogEntry.setACL(new ParseACL(ParseUser.getCurrentUser()));

                    mWorkoutLogExercisesToDuplicate.add(mWorkoutLogEntry);
                }

                // Saved as one batch, then pinned without a label whatever the result. The success
                // toast appears only when there was no error, but the screen returns RESULT_OK and
                // finishes in either case.
                ParseObject.saveAllInBackground(mWorkoutLogExercisesToDuplicate,
                        new SaveCallback() {
                            public void done(ParseException e) {
                                if (e == null) {
                                    Toast.makeText(MainApplication.getContext(), "Successfully Duplicated Workout Log", Toast.LENGTH_SHORT).show();
                                }
                                ParseObject.pinAllInBackground(mWorkoutLogExercisesToDuplicate);

                                loading.dismissWithAnimation();

                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Switches between save mode and duplicate mode. The flag decides what the second menu item
     * does and whether back asks for confirmation, and the icon of item index 1 shows which mode
     * is active. Without a menu only the flag changes.
     */
    public void changeCopyIconToSave(Boolean UserIsEditingWorkout){
        mUserIsEditingWorkout = UserIsEditingWorkout;

        if (actionBarMenu != null) {
            if (mUserIsEditingWorkout) {
                actionBarMenu.getItem(1).setIcon(R.drawable.save_icon);
            }
            else {
                actionBarMenu.getItem(1).setIcon(R.drawable.copy_icon);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calendar_menu, menu);

        // Stores the menu in the static field and applies the icon for the current mode, which may
        // have been set before the menu existed.
        actionBarMenu = menu;

        changeCopyIconToSave(mUserIsEditingWorkout);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A log without a parent row has nothing to delete, so the item is hidden.
        if(mExistingWorkout == false)
            menu.findItem(R.id.delete).setVisible(false);
        else {
            menu.findItem(R.id.delete).setVisible(true);
        }
        return true;
    }

    /**
     * Add, save and delete all need a connection, and save covers three cases. In save mode, an
     * existing log closes without writing when the name, duration and mood, energy or notes are
     * unchanged, and is updated otherwise; a new log is created. Outside save mode the same item
     * duplicates the log.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DialogFragment dialogFragment;
        Bundle bundle;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                if (DetectConnection.isConnected(context)) {
                    dialogFragment = new AddExerciseDialogFragment();
                    bundle = new Bundle();
                    // goingToFragment and the "fromActivity" argument carry the same name for this
                    // flow.
                    goingToFragment = "workoutLogsAddLog-addExercise";
                    bundle.putString("fromActivity", "workoutLogsAddLog-addExercise");
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getSupportFragmentManager(), "Add Exercise");
                }
                else {
                    Toast.makeText(context, "To add an exercise to a Workout Log please ensure you have internet connectivity", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.save:

                if (mUserIsEditingWorkout) {

                    if (DetectConnection.isConnected(context)) {

                        if (mExistingWorkout) {
                            // The fields are copied before the comparison, so
                            // updateWorkoutLogSummary works on the current text.
                            mWorkoutName = mWorkoutNameEdit.getText().toString();
                            mDuration = mWorkoutDurationEdit.getText().toString();

                            if ((mWorkoutName.compareTo(mOriginalWorkoutName) == 0) && (mDuration.compareTo(mOrginalDuration) == 0) && mChangedMoodEnergyOrNote == false) {
                                onBackPressed();
                            } else {
                                updateWorkoutLogSummary();
                            }
                        } else {
                            saveNewWorkoutLog();
                        }
                    }
                    else {
                        Toast.makeText(context, "Please ensure you have internet connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    //Duplicate over to another date
                    areYouSureDuplicateWorkoutLog();
                }

                return true;
            case R.id.delete:
                if (DetectConnection.isConnected(context)) {
                    areYouSure();
                }
                else{
                    Toast.makeText(context, "To delete a Workout Log please ensure you have internet connectivity", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                // Any other item, including the home arrow, returns false so normal processing
                // continues, which sends the arrow to onSupportNavigateUp.
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is paused while the screen is hidden and destroyed with it. adView is set to
        // null in onDestroy, so these calls are skipped after that.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroy();
    }
}
