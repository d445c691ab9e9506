/*
 * Runs one live workout session on screen. It loads the workout's exercises from Parse, puts them
 * in a saved order and steps the user through each exercise's sets. Each ticked set becomes a
 * WorkoutLogEntries object that is pinned locally and saved to the server under a WorkoutLogs
 * parent created for the session. After each save, the session's progress (set number, completed
 * exercises, log order, totals and chronometer base) is written to the "Working_Out" preferences,
 * so reopening the same workout on the same day resumes it. Much of the state sits in static
 * fields that dialog fragments read and change, and those fragments report back through the
 * return... methods. A rest countdown follows each tick when it is enabled, and a separate
 * countdown runs timed sets, whose "reps" value above 50 is read as seconds.
 */
package adam.exercisedictionary;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import info.hoang8f.widget.FButton;
import mobi.upod.timedurationpicker.TimeDurationUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Countdown for the current timed set, created by startCountdownTimer. The pause button, a new
     * duration from the picker, and saveSet for a timed set all cancel it, so at most one is meant
     * to drive mDuration at a time.
     */
    public CountDownTimer repsCountDownTimer;

    Calendar date;
    /**
     * Day string in "dd-MM-yyyy" form. It is written as "date" on the parent and on every entry,
     * and the log queries filter on it. A resumed session replaces it with the saved day, so its
     * entries still match.
     */
    String formattedDate;
    public static final String WORKOUTSTARTENABLEPOPUP = "true";
    public static final String WORKOUTSTARTENABLERESTTIMER = "true";
    public static final String WORKOUTSTARTTIMERDURATION = "60000";
    public static final String PREFERENCES = "Preference_File";
    public static final String WORKOUTSTARTTUTE = "Workout_Start_Tute";
    public static final String WORKINGOUT = "Working_Out";

    /**
     * Holds the tutorial flag "viewed_once". onCreate reads it to decide whether to run the
     * showcase.
     */
    SharedPreferences workout_start_tute;

    /**
     * Static so dialog fragments can reach the super set panel directly.
     * assignVariablesForCurrentExercise and saveSet restyle it when the set type changes.
     */
    static RelativeLayout mSuperSetLayout;
    static TextView mSuperSetRepsWeight;
    /**
     * 0 when the current row is not a super set or has no linked exercise with reps, 1 when the
     * partner is an Exercises row, 2 when it is a CustomExercises row. saveSet stores partner
     * details only for 1 or 2, and only those values open the super set editor on tap.
     */
    static int superSetIsAProperExercise = 0;
    /**
     * Read by saveSet after a set is stored. A value of 1 or 2 switches the screen back to super
     * set mode with that same partner kind, then the field is reset to 0, so the restore happens
     * once.
     */
    static int restoreProperSuperSet = 0;
    static TextView mSetTypeDisplay;

    // --- Parent Workout Layout
    TextView mWorkoutNameDisplay;

    // --- Custom Exercise Layout
    ImageView mExerciseIcon;
    RelativeLayout mExerciseInfoBackground;
    TextView mExerciseName;
    TextView mNextExercise;
    TextView mSet;
    TextView mWeightLabel;
    EditText mWeight;
    TextView mRepsLabel;
    EditText mReps;
    RelativeLayout mRepsLayout;
    /**
     * 1-based set within the current exercise, shown as the numerator of the "Set n/m" label. It
     * is static so the edit-sets dialog and resume code share one value.
     */
    public static Integer mCurrentSetNumber = 1;
    FButton mChangeSets;
    public static FButton mCustomise;

    // --- Rest Timer Layout (Inside Custom Exercise Layout)
    RelativeLayout mRestTimer;
    FButton mChangeTime;
    FButton mEnd;
    public static FButton mSkip;

    // --- Workout Logs Layout
    TextView mRestTimerHeader;
    TextView mRestTimerSettings;
    TextView mHideRestTimer;
    RelativeLayout mWorkoutLogs;
    ListView mLogList;
    WorkoutStartLogAdapter mWorkoutLogsAdapter;

    // --- Other
    private SharedPreferences mSharedPreferences;
    private ShowcaseView showcaseView;
    private int showcaseCounter = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SweetAlertDialog loading;

    // -- Main Menu
    public static MenuItem popUp;
    public static MenuItem timer;

    /**
     * Index into mSortedWorkoutExercisesArrayList of the exercise now on screen.
     * checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise advances it, and a resumed session sets it
     * to mCompletedExercises.
     */
    public static Integer currentExerciseNumber = 0;

    // -- (Tab Layout inside CustomExcercise Layout) Set Updating Controls
    FButton mPlay;
    FButton mPause;
    FButton mTick;
    FButton mWeightPlus;
    FButton mWeightMinus;
    FButton mRepsPlus;
    FButton mRepsMinus;
    Chronometer mChronometer;

    public static boolean mIsBlankWorkout;
    /**
     * The session's exercise rows in display order. getSortedWorkoutExercisesOrder fills it, and
     * the customise and swap dialogs can change it. Being static, its contents outlive the
     * activity until they are cleared.
     */
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<WorkoutExercises>();
    /**
     * Filled by lookupHistoryOfExercise just before the history dialog is shown; the dialog reads
     * it from here.
     */
    public static List<WorkoutLogs> mExerciseHistoryLogs = new ArrayList<WorkoutLogs>();
    private String mExerciseImageName;

    private Uri image;

    TextView mDuration;

    private TextView textViewTime;
    private ProgressBar progressBarCircle;

    /**
     * Holds the workout id. It serves as both the SharedPreferences file name and the key under
     * which the ordered list of row ids is kept as JSON.
     */
    public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;

    /**
     * Rest countdown started after a tick. It is cancelled before a new one starts, when the panel
     * is hidden and when the workout finishes.
     */
    public CountDownTimer countDownTimer;
    private BroadcastReceiver localBroadcastReceiver;

    /**
     * Object id of the current exercise, read from either the Exercises or the CustomExercises
     * table depending on mCurrentExerciseIsCustom.
     */
    public static String mCurrentExerciseId;
    public static String mSetNote;
    public static String mSetType;
    public static String mExerciseNameString;
    public static String mNotes;
    String mNextExerciseNameString;
    String mNextExerciseSetsString;
    String mNextExerciseRepsString;
    String mNextExerciseWeightString;
    /**
     * Target weight, and the value the weight field is parsed into when a set is saved.
     */
    public static Double mWeightDouble;
    /**
     * Rep count, or a duration in seconds when above 50. For example, 12 means 12 reps, and 90
     * means a 90-second timed set.
     */
    public static Integer mRepInt;
    /**
     * Total sets for the current exercise, the denominator of "Set n/m". When it equals
     * mCurrentSetNumber after a save, the exercise is complete.
     */
    public static Integer mTotalSetsInt;
    /**
     * Index of the last exercise rather than a count: three rows give 2, and an empty list gives
     * -1. A blank workout starts at 0. Comparisons with currentExerciseNumber use it to detect the
     * final exercise.
     */
    public static Integer mNumberOfExercises;
    public static Integer mMood;
    public static Integer mEnergy;

    /**
     * Total sets as they stood before the edit-sets dialog changed them. updateSetCount finds the
     * entries still carrying this old count and rewrites them.
     */
    Integer mSetIntBeforeUpdatingSets;
    String mSetString;

    RelativeLayout mBackground;
    RelativeLayout mLogsBackground;

    /**
     * Running total of reps × weight for this session, updated as sets are saved, skipped or
     * edited. getWorkoutLogEntries overwrites it with the figure recomputed from the stored
     * entries.
     */
    Double mLocalTotalWeightLifted = 0.0;
    /**
     * Total recomputed from the local log entries on each refresh. It is the figure that wins when
     * the two differ.
     */
    Double mServerTotalWeightLifted = 0.0;

    String mWorkoutId;
    String mWorkoutName;
    /**
     * Object id of this session's WorkoutLogs parent. It stays null until the parent's first save
     * returns, and the tick handler refuses to log sets until then.
     */
    String mWorkoutLogsParentId;
    /**
     * Object id of the log last tapped or long-pressed in the list. returnValuesFromEditLog uses
     * it to fetch the entry to update.
     */
    String mWorkoutLogObjectId;

    /**
     * The session's WorkoutLogs object, used to store the count of completed exercises. It is
     * filled by the save callback in startNewWorkout or by getWorkoutParent.
     */
    ParseObject workoutLogsParent;
    /**
     * The log entry last tapped in the list. It is kept so returnValuesFromEditLog can update the
     * in-memory copy the adapter shows.
     */
    WorkoutLogs workoutLogs;

    boolean run_tute_once;

    Boolean popUpEnabled;

    // -- Save values when clicking Edit Logs
    Integer valueOfRepsBeforeEditDialog = 0;
    Double valueOfWeightBeforeEditDialog = 0.0;
    boolean wasProperSuperSetBeforeEditDialog = false;
    Integer valueOfSuperSetRepsBeforeEditDialog = 0;
    Double valueOfSuperSetWeightBeforeEditDialog = 0.0;

    /**
     * Value for the next entry's "order" column, increased once per saved set and persisted. Log
     * queries sort by it first, so entries keep the order in which they were ticked.
     */
    Integer logOrder = 0;

    boolean mIsPublicWorkout = true;

    Boolean enabled;

    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Static flags for blank workouts. The exit confirmation resets them, since static values
     * would otherwise carry into the next session.
     */
    public static boolean mAddedFirstExerciseToBlankWorkout;
    public static boolean mBlankWorkoutSavedToMyWorkouts;

    DialogFragment restTimerDurationDialogFragment;
    FragmentManager fragmentManager;
    String customExercisesThumbnailUrl;
    String mWeightUnit = null;

    public static Exercises exerciseThumbnail;
    public static CustomExercises customExercisesThumbnail;

    /**
     * Makes sure the exercise name is written on the first saved set of each new exercise, even
     * when that set is not number 1. It is cleared whenever the session moves to another exercise.
     */
    boolean exerciseNameShownInLogsForNewExercise = false;

    /**
     * Count of exercises whose last set has been saved or skipped past. A resumed session also
     * uses it as the index to continue from.
     */
    Integer mCompletedExercises = 0;

    /**
     * Index captured just before saveSet runs. saveSet reads the super set partner from this
     * index, so the set is recorded against the exercise that was on screen.
     */
    int currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = 0;

    /**
     * Raw query result. getSortedWorkoutExercisesOrder removes matched rows from it while building
     * the ordered list, so only unlisted rows remain at the end.
     */
    private List<WorkoutExercises> mWorkoutExercisesListFromParse = new ArrayList<>();

    boolean workoutCompleted = false;

    boolean showWorkoutSummaryOnce = false;

    int rawId;

    /**
     * How the current exercise is identified. 0 is an Exercises pointer, 1 a CustomExercises
     * pointer, 2 a stored name and "exerciseId" string, and 3 a stored name and "customExerciseId"
     * string. Modes 0 and 2 query the Exercises table; 1 and 3 query CustomExercises.
     */
    int mCurrentExerciseIsCustom = 0;
    /**
     * Snapshot taken at the start of saveSet. The tick handler compares against it to avoid saving
     * the same set twice.
     */
    String mLastSavedExerciseID;
    int mLastSavedCurrentSet;
    int mLastSavedTotalSets;
    Boolean mWasWorkingOut = false;

    /**
     * When true, assignVariablesForCurrentExercise keeps the sets, reps and weight restored from
     * preferences instead of reading them from the row. It is cleared after one use.
     */
    Boolean setWorkoutValuesFromSharedPreferences = false;
    String mWorkoutIdOfSavedWorkout = null;

    /**
     * Whether taps and timer ends vibrate, loaded from the "vibrate_settings" preferences; the
     * default is on.
     */
    boolean vibrate = true;

    /**
     * Rest duration in milliseconds, read from the preferences file named "60000", key "duration".
     * The circular progress bar uses it in whole seconds: 60000 gives a maximum of 60.
     */
    private int mRestTimerDuration = 60000;

    /**
     * True after pause, so the next play continues from repsCountDownRemainingDuration instead of
     * starting again from mRepInt.
     */
    private boolean pauseRepsCountDownTimer = false;
    private long repsCountDownRemainingDuration = 0;

    /**
     * When set, the cloud save callbacks show success or error toasts.
     */
    boolean mEnableDebuggingInfo = false;


	// Resets the rest timer when a log has been edited
	private class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "RESET_REST_TIMER" action triggers a restart. The receiver is registered in
			// onResume and unregistered in onPause, so broadcasts sent while the screen is paused
			// are not received.
			if (intent != null && intent.getAction() != null && intent.getAction().equals("RESET_REST_TIMER")) {
				resetTimerAfterEditing();
			}
		}
	}

	/**
	 * Sets up the screen and starts the session. The intent extras are read first, because the
	 * workout id names the preferences file that holds the exercise order. The loading dialog
	 * exists before checkIfWorkingOutOrStartNewWorkout runs, since its callbacks dismiss it. The
	 * log adapter is also created before that call, because the queries it starts fill the
	 * adapter.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_start_material);

		// This is the framework action bar. The AppCompat support action bar is configured near
		// the end of this method.
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Setup Font Awesome
		final Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		final Typeface latoBold = Typeface.createFromAsset(getAssets(), "latobold.ttf");
		final Typeface latoRegular = Typeface.createFromAsset(getAssets(), "latoregular.ttf");

		// Get workout name and ID passed in the intent
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mWorkoutName = extras.getString("workoutName");
			mWorkoutId = extras.getString("workoutId");
			mIsPublicWorkout = extras.getBoolean("isPublicWorkout");
			mIsBlankWorkout = extras.getBoolean("isBlankWorkout");

			// Set up workout name
			mWorkoutNameDisplay = (TextView) findViewById(R.id.workout_name);
			mWorkoutNameDisplay.setTypeface(latoBold);
			mWorkoutNameDisplay.setText(mWorkoutName);
		}
		// From here the ordered id list for this workout is stored in a preferences file named
		// after the workout id, under a key of the same name.
		LIST_OF_SORTED_WORKOUT_EXERCISES = mWorkoutId;
		mSharedPreferences = getApplicationContext().getSharedPreferences(LIST_OF_SORTED_WORKOUT_EXERCISES,
				Context.MODE_PRIVATE);

		// The session date is taken once, at creation. A session that is later resumed replaces
		// formattedDate with the date saved when it started.
		date = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		formattedDate = sdf.format(date.getTime());

		mLogList = (ListView) findViewById(R.id.workout_start_log_list);

		// Setup SwipeRefreshLayout
		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Must run before the session starts. The parent's save callback and getNextExercise both
		// call dismissWithAnimation on this dialog.
		showLoading();

		// Stopwatch
		mChronometer = new Chronometer(this);
		// The Chronometer created on the line above is replaced by the one from the layout.
		// Starting it counts from its current base, and a resumed session later moves that base
		// back to the saved start.
		mChronometer = (Chronometer) findViewById(R.id.stopwatch);
		mChronometer.start();

		// The weight unit must be known before the adapter is built, because it is passed to
		// WorkoutStartLogAdapter.
		getWeightUnit();
		getVibrationSettings();

		mExerciseName = (TextView) findViewById(R.id.exercise_name);
		mExerciseName.setTypeface(latoBold);
		mExerciseName.setOnClickListener(this);

		mSet = (TextView) findViewById(R.id.set_label);
		mSet.setTypeface(latoBold);

		mChangeSets = (FButton) findViewById(R.id.changeSets);
		mChangeSets.setTypeface(latoRegular);
		mChangeSets.setOnClickListener(this);

		mSuperSetLayout = (RelativeLayout) findViewById(R.id.superSet_layout);
		mSuperSetLayout.setBackground(null);
		mSuperSetLayout.setOnClickListener(this);

		mSetTypeDisplay = (TextView) findViewById(R.id.superSetName);
		mSetTypeDisplay.setTypeface(latoBold);

		mSuperSetRepsWeight = (TextView) findViewById(R.id.superSetRepsWeight);
		mSuperSetRepsWeight.setTypeface(latoBold);

		mWeightLabel = (TextView) findViewById(R.id.weight_label);
		mWeightLabel.setTypeface(latoBold);

		mRepsMinus = (FButton) findViewById(R.id.minusReps);
		mRepsMinus.setTypeface(font);
		mRepsMinus.setOnClickListener(this);

		mPause = (FButton) findViewById(R.id.pause);
		mPause.setTypeface(font);
		mPause.setOnClickListener(this);

		mDuration = (TextView) findViewById(R.id.duration_button);
		mDuration.setVisibility(View.GONE);

		mChangeTime = (FButton) findViewById(R.id.changeTime);
		mChangeTime.setTypeface(font);
		mChangeTime.setOnClickListener(this);
		mChangeTime.setVisibility(View.GONE);

		mRepsLayout = (RelativeLayout) findViewById(R.id.repsLayout);

		mReps = (EditText) findViewById(R.id.reps);

		mRepsLabel = (TextView) findViewById(R.id.reps_label);
		mRepsLabel.setTypeface(latoBold);

		mRepsPlus = (FButton) findViewById(R.id.plusReps);
		mRepsPlus.setTypeface(font);
		mRepsPlus.setOnClickListener(this);

		mPlay = (FButton) findViewById(R.id.play);
		mPlay.setTypeface(font);
		mPlay.setOnClickListener(this);

		mWeightMinus = (FButton) findViewById(R.id.minusWeight);
		mWeightMinus.setTypeface(font);
		mWeightMinus.setOnClickListener(this);

		mWeight = (EditText) findViewById(R.id.weight);

		mWeightPlus = (FButton) findViewById(R.id.plusWeight);
		mWeightPlus.setTypeface(font);
		mWeightPlus.setOnClickListener(this);

		mTick = (FButton) findViewById(R.id.tick);
		mTick.setTypeface(font);
		mTick.requestFocus();
		mTick.setOnClickListener(this);

		mNextExercise = (TextView) findViewById(R.id.next_exercise);
		mNextExercise.setTypeface(latoRegular);

		mEnd = (FButton) findViewById(R.id.endWorkout);
		mEnd.setTypeface(font);
		mEnd.setOnClickListener(this);

		mSkip = (FButton) findViewById(R.id.skip);
		mSkip.setTypeface(font);
		mSkip.setOnClickListener(this);

		mCustomise = (FButton) findViewById(R.id.customise);
		mCustomise.setTypeface(font);
		mCustomise.setOnClickListener(this);
		mCustomise.setFocusableInTouchMode(true);

		mExerciseIcon = (ImageView) findViewById(R.id.img_thumbnail);
		mExerciseIcon.setOnClickListener(this);

		// The log panel. It and mRestTimer take turns on screen: a tick hides this panel and shows
		// the timer, and the timer's end or its hide button reverses that.
		mWorkoutLogs = (RelativeLayout) findViewById(R.id.tick_button);
		mWorkoutLogs.setVisibility(View.VISIBLE);

		mRestTimer = (RelativeLayout) findViewById(R.id.rest_timer);
		mRestTimer.setVisibility(View.GONE);

		mRestTimerHeader = (TextView) findViewById(R.id.rest_timer_heading);
		mRestTimerHeader.setTypeface(latoRegular);

		mBackground = (RelativeLayout) findViewById(R.id.background);
		mExerciseInfoBackground = (RelativeLayout) findViewById(R.id.exercise_info_background);
		mLogsBackground = (RelativeLayout) findViewById(R.id.logs_background);

		// The stored value is in milliseconds, and the progress bar works in seconds. A stored
		// 90000 gives a maximum and a starting progress of 90.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("60000", Context.MODE_PRIVATE);
		mRestTimerDuration = sharedPreferences.getInt("duration", 60000);

		progressBarCircle = (ProgressBar) findViewById(R.id.progressBarCircle);
		progressBarCircle.setMax(mRestTimerDuration / 1000);
		progressBarCircle.setProgress(mRestTimerDuration / 1000);

		textViewTime = (TextView) findViewById(R.id.textViewTime);

		mHideRestTimer = (TextView) findViewById(R.id.hide_timer);
		mHideRestTimer.setOnClickListener(this);
		mHideRestTimer.setTypeface(font);

		mRestTimerSettings = (TextView) findViewById(R.id.rest_timer_settings);
		mRestTimerSettings.setOnClickListener(this);
		mRestTimerSettings.setTypeface(font);

		// While the soft keyboard is open, the rest timer's heading, ring and buttons are hidden
		// and the time text shrinks from 22 to 17, so the countdown stays visible in the smaller
		// space.
		KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
			@Override
			public void onToggleSoftKeyboard(boolean isVisible) {
				if (isVisible) {
					mRestTimerHeader.setVisibility(View.GONE);
					progressBarCircle.setVisibility(View.GONE);
					mHideRestTimer.setVisibility(View.GONE);
					mRestTimerSettings.setVisibility(View.GONE);
					textViewTime.setTextSize(17);
				} else {
					mRestTimerHeader.setVisibility(View.VISIBLE);
					progressBarCircle.setVisibility(View.VISIBLE);
					mHideRestTimer.setVisibility(View.VISIBLE);
					mRestTimerSettings.setVisibility(View.VISIBLE);
					textViewTime.setTextSize(22);
				}
			}
		});

		// Set up log list
		List<WorkoutLogs> timesList = new ArrayList<>();
		// Starts empty. getWorkoutLogEntries replaces its contents from the local datastore, and
		// saveSet appends each new entry.
		mWorkoutLogsAdapter = new WorkoutStartLogAdapter(this, timesList, mWeightUnit);
		mLogList.setAdapter(mWorkoutLogsAdapter);

		// The dark style of SweetAlertDialog is a static switch, so it is set in both branches;
		// otherwise a value left from another screen would persist.
		if (GymExercisesTabLayout.darkMode) {
			if (getApplicationContext() != null) {
				mBackground.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_background));
				mExerciseInfoBackground
						.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_background));
				mLogsBackground
						.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_background));
				mLogList.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_background));
				mNextExercise.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_white_1000));
			}

			SweetAlertDialog.DARK_STYLE = true;
		} else {
			SweetAlertDialog.DARK_STYLE = false;
		}

		// Checks whether user was working out and destroyed app or not
		checkIfWorkingOutOrStartNewWorkout();

		workout_start_tute = getSharedPreferences("Workout_Start_Tute", MODE_PRIVATE);
		run_tute_once = workout_start_tute.getBoolean("viewed_once", false);

		// Turns on the debugging toasts shown by the cloud save callbacks in saveSet and
		// returnValuesFromEditLog.
		SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("Enable_Debugging_Info", Context.MODE_PRIVATE);
		mEnableDebuggingInfo = myPrefs.getBoolean("enable_Debugging_Info", false);

		// Run showcase
		if (!run_tute_once) {
			showcase();
		}

		// Local Broadcast Receiver to reset timer
		localBroadcastReceiver = new LocalBroadcastReceiver();

		// Log list onClick
		mLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Opens the edit dialog for the tapped log. First it records the log's object id and
			// its reps and weight, plus its super set reps and weight when the super set has a
			// linked exercise. returnValuesFromEditLog later removes that old contribution from
			// the total before adding the edited one.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (vibrate) {
					// For Vibration
					Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					if (vibe != null) {
						vibe.vibrate(20);
					}
				}

				workoutLogs = mWorkoutLogsAdapter.getItem(position);

				if (workoutLogs != null) {
					mWorkoutLogObjectId = workoutLogs.getObjectId();
				}

				// The name and image come from the linked Exercises object when there is one,
				// otherwise from the CustomExercises object. In both cases the image is the start
				// image URL, or null when missing.
				final String name;
				final String url;
				if (workoutLogs != null) {
					if (workoutLogs.getWorkoutLogs() != null) {
						Exercises exercises = workoutLogs.getWorkoutLogs();
						if (exercises.getName() != null) {
							name = exercises.getName();
						} else {
							name = null;
						}
						if (exercises.getStartImage() != null) {
							if (exercises.getStartImage().getUrl() != null) {
								url = exercises.getStartImage().getUrl();
							} else {
								url = null;
							}
						} else {
							url = null;
						}
					} else {
						// A log with no Exercises pointer is read as a custom exercise, and the
						// getCustomWorkoutLogs result is used directly.
						CustomExercises customExercises = workoutLogs.getCustomWorkoutLogs();
						if (customExercises.getName() != null) {
							name = customExercises.getName();
						} else {
							name = null;
						}
						if (customExercises.getStartImage() != null) {
							if (customExercises.getStartImage().getUrl() != null) {
								url = customExercises.getStartImage().getUrl();
							} else {
								url = null;
							}
						} else {
							url = null;
						}
					}
				} else {
					name = null;
					url = null;
				}

				valueOfRepsBeforeEditDialog = 0;
				valueOfWeightBeforeEditDialog = 0.0;

				valueOfRepsBeforeEditDialog = workoutLogs.getReps();
				valueOfWeightBeforeEditDialog = workoutLogs.getWeight();

				// Only a "Super Set" with a linked partner exercise counts as a proper super set.
				// In that case its reps and weight are kept so the edit can adjust the total.
				if (workoutLogs.getSetType() != null) {
					if (workoutLogs.getSetType().compareTo("Super Set") == 0) {
						if (workoutLogs.getSuperSetExercise() != null || workoutLogs.getSuperSetCustomExercise() != null) {
							wasProperSuperSetBeforeEditDialog = true;
							valueOfSuperSetRepsBeforeEditDialog = 0;
							valueOfSuperSetWeightBeforeEditDialog = 0.0;

							valueOfSuperSetRepsBeforeEditDialog = workoutLogs.getSuperSetReps();
							valueOfSuperSetWeightBeforeEditDialog = workoutLogs.getSuperSetWeight();
						} else {
							wasProperSuperSetBeforeEditDialog = false;
						}
					} else {
						wasProperSuperSetBeforeEditDialog = false;
					}
				} else {
					wasProperSuperSetBeforeEditDialog = false;
				}

				DialogFragment newFragment = new WorkoutLogsEditDialogFragment();
				Bundle extras = new Bundle();
				// "from" tells the edit dialog which screen opened it. Both the set numbers and
				// the current values are sent so the dialog can show them.
				extras.putString("from", "WorkoutStart");
				extras.putInt("currentSet", workoutLogs.getSetXOf());
				extras.putInt("totalSets", workoutLogs.getSets());
				extras.putInt("reps", workoutLogs.getReps());
				extras.putDouble("weight", workoutLogs.getWeight());
				extras.putString("exerciseName", name);
				extras.putString("exerciseImage", url);
				extras.putString("setType", workoutLogs.getSetType());

				// When a super set has both kinds of partner, the regular Exercises one is used. A
				// custom partner is sent under its own id and name keys, with the category
				// "Custom".
				if (workoutLogs.getSetType() != null && workoutLogs.getSetType().compareTo("Super Set") == 0) {
					// Regular exercise in supersets
					if (workoutLogs.getSuperSetExercise() != null) {
						extras.putString("superSetExerciseId", workoutLogs.getSuperSetExercise().getObjectId());
						extras.putString("superSetExerciseName", workoutLogs.getSuperSetExercise().getName());
						extras.putString("superSetCategoryName", workoutLogs.getSuperSetExercise().getCategory());
						extras.putInt("superSetReps", workoutLogs.getSuperSetReps());
						extras.putDouble("superSetWeight", workoutLogs.getSuperSetWeight());
					} else {
						// For custom exercises in supersets
						if (workoutLogs.getSuperSetCustomExercise() != null) {
							extras.putString("superSetCustomExerciseId", workoutLogs.getSuperSetCustomExercise().getObjectId());
							extras.putString("superSetCustomExerciseName", workoutLogs.getSuperSetCustomExercise().getName());
							extras.putString("superSetCategoryName", "Custom");
							extras.putInt("superSetReps", workoutLogs.getSuperSetReps());
							extras.putDouble("superSetWeight", workoutLogs.getSuperSetWeight());
						}
					}
				}

				extras.putString("setNote", workoutLogs.getSetNote());
				extras.putBoolean("skipped", workoutLogs.getSkippedSet());
				extras.putString("weightUnit", mWeightUnit);

				newFragment.setArguments(extras);
				// Showing a dialog after the activity's state has been saved throws
				// IllegalStateException, so the dialog is skipped in that window.
				if (getSupportFragmentManager() != null && !getSupportFragmentManager().isStateSaved()) {
					newFragment.show(getSupportFragmentManager(), "Edit Log");
				}
			}
		});

		// Log list onLongClick
		mLogList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// A long press toggles the log's skipped flag and keeps the running total in step. For
			// a 10 × 20 entry, skipping removes 200; if it is a super set with 8 × 15, another 120
			// goes. Unskipping adds the same amounts back. Entries above 50 reps are timed and
			// never counted.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (vibrate) {
					// For Vibration
					Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					if (vibe != null) {
						vibe.vibrate(20);
					}
				}

				int reps;
				double weight;

				// This local variable hides the field of the same name, so a long press leaves the
				// state used by the edit dialog alone; only mWorkoutLogObjectId is updated.
				final WorkoutLogs workoutLogs = mWorkoutLogsAdapter.getItem(position);

				if (workoutLogs != null) {
					mWorkoutLogObjectId = workoutLogs.getObjectId();
				}

				if (workoutLogs != null) {
					reps = workoutLogs.getReps();
				} else {
					reps = 0;
				}

				if (workoutLogs != null) {
					weight = workoutLogs.getWeight();
				} else {
					weight = 0.0;
				}

				// The row's "skipped" label is changed directly on the pressed view, so it updates
				// without refreshing the adapter.
				TextView skippedLabel = (TextView) view.findViewById(R.id.skipped);
				if (!workoutLogs.getSkippedSet()) {
					if (reps <= 50) { 	// Ensure values don't go over limit.
						mLocalTotalWeightLifted -= reps * weight;
					}
					// If it is a super set also take value away
					if (workoutLogs.getSetType() != null && workoutLogs.getSetType().compareTo("Super Set") == 0) {
						if (workoutLogs.getSuperSetReps() != null && workoutLogs.getSuperSetWeight() != null) {
							if (workoutLogs.getSuperSetReps() <= 50) {
								mLocalTotalWeightLifted -= workoutLogs.getSuperSetReps() * workoutLogs.getSuperSetWeight();
							}
						}
					}

					skippedLabel.setVisibility(View.VISIBLE);
					// The entry is pinned to the local datastore, where the log queries read, and
					// saveEventually queues the server write to retry while offline.
					workoutLogs.put("skipped", true);
					workoutLogs.pinInBackground();
					workoutLogs.saveEventually();
				} else {
					if (workoutLogs.getSkippedSet()) {
						if (reps <= 50) {    // Ensure values don't go over limit.
							mLocalTotalWeightLifted += reps * weight;
						}
						// If it is a super set also add value back on
						if (workoutLogs.getSetType() != null && workoutLogs.getSetType().compareTo("Super Set") == 0) {
							if (workoutLogs.getSuperSetReps() != null && workoutLogs.getSuperSetWeight() != null) {
								if (workoutLogs.getSuperSetReps() <= 50) {
									mLocalTotalWeightLifted += workoutLogs.getSuperSetReps() * workoutLogs.getSuperSetWeight();
								}
							}
						}

						skippedLabel.setVisibility(View.GONE);
						workoutLogs.put("skipped", false);
						// When unskipping, the server save is queued only after the local pin
						// completes.
						workoutLogs.pinInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e) {
								workoutLogs.saveEventually();
							}
						});

					}
				}

				// onItemLongClick return true because we don't want OnItemClick to also trigger
				return true;
			}
		});

		// Set view for ActionBar
		if (getSupportActionBar() != null) {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(false);
				// Replaces the action bar with a black bar showing a plain white custom title.
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
				TextView titleView = new TextView(this);
				titleView.setLayoutParams(
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				titleView.setText("Gym Exercises");
				titleView.setTextColor(Color.WHITE);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // set text size to 18 sp
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(titleView);
			}
		}

		// The banner view is created in code and placed in the layout's container before its size
		// is calculated and the ad is requested.
		adContainerView = findViewById(R.id.ad);
		adView = new AdView(this);
		adContainerView.addView(adView);
		loadBanner();
	}

    private void loadBanner() {
        // The unit id and size have to be set before loadAd is called, or the request cannot be
        // made.
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Works out the adaptive banner width in dp as the container width in pixels divided by the
     * display density. For example, 1080 px at density 2.75 gives 392 dp. This runs from onCreate,
     * before layout, so the container width is usually 0 and the screen width is used instead.
     */
    private AdSize getAdSize() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float adContainerWidth = adContainerView.getWidth();
        //Fall back to the screen width if the container has not been laid out yet
        if (adContainerWidth == 0) {
            adContainerWidth = widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adContainerWidth / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Decides whether to resume or start fresh. A stored session resumes only if the "working_out"
     * flag is set, the saved date string equals today's and the saved workout id equals this
     * workout's id. In every other case a stored session is cleared with finishWorkout and a new
     * one is started. A session saved on an earlier day is never resumed.
     */
    public void checkIfWorkingOutOrStartNewWorkout(){
        //Get all workout info
        SharedPreferences workoutCountdown = this.getSharedPreferences("Working_Out", MODE_PRIVATE);
        mWasWorkingOut = workoutCountdown.getBoolean("working_out", false);

        // Defaults to "" when no session is stored, so the null check below only matters for this
        // workout's id.
        mWorkoutIdOfSavedWorkout = workoutCountdown.getString("workout_id", "");
        //Get Current Date that Exercise was done
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        String currentDate = simpleDateFormat.format(cal.getTime());

        //Check if workoutId of saved workout is same as this workoutId
        if (mWasWorkingOut){

            // The dates are compared as "dd-MM-yyyy" strings, which is equivalent to comparing
            // calendar days.
            if (currentDate.compareTo(workoutCountdown.getString("formatted_date", "")) == 0){ //Same Day

                // A workout opened without an id, such as a blank workout, never matches, so it
                // always starts a new session.
                if (mWorkoutIdOfSavedWorkout != null && mWorkoutId != null && mWorkoutIdOfSavedWorkout.compareTo(mWorkoutId) == 0){
                    setWorkoutValuesFromSharedPreferences = true;
                    //Set Workout values from shared preferences
                    getWorkoutInfoToResume();

                }else { //Different Workouts

                    mWasWorkingOut = false;
                    // The stale keys are cleared before the new parent is created, so a later
                    // resume cannot mix the two sessions.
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

    /**
     * Creates this session's WorkoutLogs parent and begins loading its exercises. The parent is
     * saved in the background, and mWorkoutLogsParentId stays null until the callback returns;
     * until then the tick button only asks the user to wait. The set counter restarts at 1.
     */
    public void startNewWorkout(){
        fragmentManager = getSupportFragmentManager();
        mCurrentSetNumber = 1;

        //Create New WorkoutLog - Parent
        final ParseObject workoutLogs = new ParseObject("WorkoutLogs");
        workoutLogs.put("date", formattedDate);
        // Only the current user can read or write the parent log.
        workoutLogs.setACL(new ParseACL(ParseUser.getCurrentUser()));
        workoutLogs.put("userID", ParseUser.getCurrentUser());
        // Placeholder duration, replaced with the chronometer text by
        // saveTotalWeightLiftedAndDuration.
        workoutLogs.put("duration", "00:00");
        // A blank workout has no Workouts row: a pointer to a null id would save a new empty one.
        if (mWorkoutId != null) {
            workoutLogs.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        }
        workoutLogs.put("workoutName", mWorkoutName);
        workoutLogs.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                mWorkoutLogsParentId = workoutLogs.getObjectId();
                workoutLogsParent = workoutLogs;
                mSwipeRefreshLayout.setRefreshing(false);
                // The loading dialog is dismissed whether the save succeeded or not; a failure
                // only adds an error toast.
                loading.dismissWithAnimation();
                if (e != null) {
                    Toast.makeText(getApplicationContext(), "Error starting the workout log, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both lists are cleared right away, without waiting for the parent save, so the exercise
        // load that follows starts from empty lists.
        mSortedWorkoutExercisesArrayList.clear();
        mWorkoutExercisesListFromParse.clear();

        // A saved workout loads its exercise rows. A blank workout has none, so the customise
        // dialog opens with its add-exercise option and the last index is set to 0.
        if (!mIsBlankWorkout) {
            //Load Essential Exercise Details
            getExercisesInWorkout();
        }else { //Blank Workout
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

    /**
     * Restores a session stored by storeWorkoutInfo, then lines up the exercise to continue from.
     * The weight total and the weight are stored as ints, so 1234.5 comes back as 1234.0. The
     * parent object and the day's log entries are reloaded at the end.
     */
    public void getWorkoutInfoToResume(){
        fragmentManager = getSupportFragmentManager();
        SharedPreferences sharedPreferences = this.getSharedPreferences("Working_Out", MODE_PRIVATE);
        // One assignment sets both the workout id and the preferences key that holds its exercise
        // order.
        mWorkoutId = LIST_OF_SORTED_WORKOUT_EXERCISES = sharedPreferences.getString("workout_id", "");
        mWorkoutLogsParentId = sharedPreferences.getString("workout_log_parent_id", "");
        mWorkoutName = sharedPreferences.getString("workoutName", "");
        logOrder = sharedPreferences.getInt("order", 0);
        formattedDate = sharedPreferences.getString("formatted_date", "");
        mLocalTotalWeightLifted = (double) sharedPreferences.getInt("totalWeightLifted", 0);
        mCompletedExercises = sharedPreferences.getInt("exercises", 0);
        // The chronometer base is restored, so the displayed time keeps counting from the
        // session's original start rather than from zero.
        mChronometer.setBase(sharedPreferences.getLong("duration", 0));
        mTotalSetsInt = sharedPreferences.getInt("sets", 0);
        mCurrentSetNumber = sharedPreferences.getInt("setXOf", 0);
        // "setXOf" is the last set saved, so the session continues with the next one. Example: 4
        // sets with setXOf 2 resumes on set 3. When the saved set was the last one, the counter
        // resets to 1 and the total comes from the next row, at index mCompletedExercises, if the
        // list is already loaded.
        if (mCurrentSetNumber < mTotalSetsInt){ //Go to next set
            mCurrentSetNumber = mCurrentSetNumber + 1;
        }else if (mCurrentSetNumber == mTotalSetsInt){
            mCurrentSetNumber = 1; //reset Set Number
            // The static list may still hold rows from before this activity was created. When it
            // is empty, loading is left to getExercisesInWorkout.
            if (mSortedWorkoutExercisesArrayList.size() > 0){
                setWorkoutValuesFromSharedPreferences = true;
                if (mCompletedExercises < mSortedWorkoutExercisesArrayList.size() && mSortedWorkoutExercisesArrayList.get(mCompletedExercises) != null){
                    mTotalSetsInt = mSortedWorkoutExercisesArrayList.get(mCompletedExercises).getSets();
                }
            }else {
                setWorkoutValuesFromSharedPreferences = false;
            }
        }
        mRepInt = sharedPreferences.getInt("reps", 0);
        mWeightDouble = (double) sharedPreferences.getInt("weight", 0);

        // If rows are already in memory, the screen jumps straight to index mCompletedExercises.
        // Otherwise the rows are queried, and getSortedWorkoutExercisesOrder makes the same jump
        // once they arrive.
        if (mSortedWorkoutExercisesArrayList != null){
            if (mSortedWorkoutExercisesArrayList.size() > 0){
                mNumberOfExercises = mSortedWorkoutExercisesArrayList.size() - 1;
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
        // Loads this workout's exercise rows. Rows are matched through a Workouts subquery on the
        // workout id, rows marked "remove" are left out, and the order is oldest first. All
        // exercise pointers are included so names and images can be read without further fetches.
        // The result then goes through getSortedWorkoutExercisesOrder.
        mSwipeRefreshLayout.setRefreshing(true);
        //Pick out the workoutExercises from given workout

        ParseQuery<ParseObject> query = new ParseQuery<>("Workouts");
        query.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> getExercises = ParseQuery.getQuery("WorkoutExercises");
        getExercises.include("exerciseId");
        getExercises.include("customExerciseId");
        getExercises.include("workoutId");
        getExercises.include("superSetExerciseId");
        getExercises.include("superSetCustomExerciseId");
        // "remove" is how updateWorkoutExercisesFromThisSession marks rows taken out of the
        // workout.
        getExercises.whereNotEqualTo("setType","remove");
        getExercises.orderByAscending("createdAt");
        getExercises.whereMatchesQuery("workoutId", query);
        getExercises.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(List<WorkoutExercises> objects, ParseException e) {
                if (objects != null){
                    mSortedWorkoutExercisesArrayList.clear();
                    mWorkoutExercisesListFromParse.clear();
                    mWorkoutExercisesListFromParse.addAll(objects);
                    getSortedWorkoutExercisesOrder();
                    mSwipeRefreshLayout.setRefreshing(false);
                }else{
                    // When the query returns no list, the exception is assumed to be present for
                    // the log message.
                    Log.d("error", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error Retrieving Exercises, Please Try Again", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Puts the fetched rows in the order saved as a JSON array of object ids; rows not in the
     * array follow in creation order. Example: saved ["b","a"] with fetched [a,b,c] gives [b,a,c].
     * Saved ids that no longer match a row are ignored. After ordering, the first exercise, or the
     * resume index, is shown.
     */
    public void getSortedWorkoutExercisesOrder() {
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
                            // The loop breaks right after removing the row, so the for-each over
                            // this list never continues after the change and no
                            // ConcurrentModificationException is raised.
                            mWorkoutExercisesListFromParse.remove(exerciseSetItem);
                            break;
                        }
                    }
                }
            }

            if (mWorkoutExercisesListFromParse.size() > 0) {
                mSortedWorkoutExercisesArrayList.addAll(mWorkoutExercisesListFromParse);
            }
        } else {
            mSortedWorkoutExercisesArrayList.addAll(mWorkoutExercisesListFromParse);
        }
        // Last index, not a count, so an empty result gives -1 and the end-of-workout checks treat
        // the workout as having no next exercise.
        mNumberOfExercises = mSortedWorkoutExercisesArrayList.size() - 1;
        currentExerciseNumber = 0;

        // A fresh session starts at index 0. A resumed one moves to mCompletedExercises, the first
        // exercise whose sets were not all logged.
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


    /**
     * Fills the screen from the entry at currentExerciseNumber, loading its image and name and the
     * set, rep and weight values. If the index is outside the list or the entry is null, as when a
     * session whose sets were all logged is reopened, only getNextExercise runs: it dismisses the
     * loading dialog and shows the end of the workout.
     */
    public void assignVariablesForCurrentExercise(){
            // Both thumbnails are cleared so the edit-sets dialog cannot pick up the previous
            // exercise's image.
            exerciseThumbnail = null;
            customExercisesThumbnail = null;

        if(currentExerciseNumber>=0 && currentExerciseNumber< mSortedWorkoutExercisesArrayList.size() && mSortedWorkoutExercisesArrayList.get(currentExerciseNumber)!=null) {

                // Row kinds are checked in order: an Exercises pointer, then a CustomExercises
                // pointer, then rows that only store "exerciseName" with an id string and a
                // "custom" flag.
                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise()!= null) {
                    exerciseThumbnail = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise();

                    if (getApplicationContext() != null) {
                        String tempGetName = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getName();
                        if (tempGetName != null) {
                            // The exercise name is turned into a raw resource name. getIdentifier
                            // returns 0 when no resource has that name, and then the image falls
                            // back to the end image, the start image, and finally the bundled
                            // placeholder.
                            getExerciseImageName(tempGetName);
                        }

                        if (mExerciseImageName != null) {
                            rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                            image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                        }

                        if (rawId != 0) {
                            // These three raw images are loaded at their own size. All other raw
                            // images are resized to 400 × 300 and centre-cropped.
                            if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {
                                Glide.with(getApplicationContext()).load(image)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mExerciseIcon);
                            } else {
                                Glide.with(getApplicationContext()).load(image)
                                        .placeholder(R.drawable.progress_animation)
                                        .apply(new RequestOptions().override(400, 300))
                                        .centerCrop()
                                        .into(mExerciseIcon);
                            }
                        } else {
                            if (exerciseThumbnail.getEndImage() != null) {
                                Glide.with(getApplicationContext())
                                        .asBitmap()
                                        .load(exerciseThumbnail.getEndImage().getUrl())
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mExerciseIcon);

                            } else if (exerciseThumbnail.getStartImage() != null) {
                                Picasso.get()
                                        .load(exerciseThumbnail.getStartImage().getUrl())
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mExerciseIcon);
                            } else {
                                if (getApplicationContext() != null) {
                                    Picasso.get()
                                            .load(R.drawable.custom_exercises_image)
                                            .into(mExerciseIcon);
                                }
                            }
                        }

                    }

                    // Mode 0: the id and name come from the Exercises pointer.
                    mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getID();
                    mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getName();
                    mCurrentExerciseIsCustom = 0;

                } else if ( mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise() != null) {

                    // A custom exercise shows its start image, or the bundled placeholder when it
                    // has none.
                    customExercisesThumbnail = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise();
                    if (customExercisesThumbnail.getStartImage() != null) {
                        customExercisesThumbnailUrl = customExercisesThumbnail.getStartImage().getUrl();
                        if (getApplicationContext() != null) {
                            Picasso
                                    .get()
                                    .load(customExercisesThumbnailUrl)
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mExerciseIcon);
                        }
                    } else {
                        if (getApplicationContext() != null) {
                            Picasso.get()
                                    .load(R.drawable.custom_exercises_image)
                                    .into(mExerciseIcon);
                        }
                    }
                    mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise().getID();
                    mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise().getName();
                    // Mode 1: the id and name come from the CustomExercises pointer.
                    mCurrentExerciseIsCustom = 1;

                } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName")!=null) {

                    // For name-only rows, the "custom" flag chooses between the "exerciseId" and
                    // "customExerciseId" string columns, giving mode 2 or mode 3.
                    if ( !mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getBoolean("custom")) {
                        mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseId");
                        mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName");
                        mCurrentExerciseIsCustom = 2;

                        exerciseThumbnail = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise();

                        if (getApplicationContext() != null) {
                            // No exercise object is attached here, so the stored name is used for the image lookup
                            String tempGetName = mExerciseNameString;
                            if (tempGetName != null) {
                                getExerciseImageName(tempGetName);
                            }

                            if (mExerciseImageName != null) {
                                rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                                image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                            }

                            if (rawId != 0) {
                                Glide.with(getApplicationContext()).load(image)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mExerciseIcon);
                            } else {
                                if (exerciseThumbnail != null && exerciseThumbnail.getEndImage() != null) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(exerciseThumbnail.getEndImage().getUrl())
                                            .placeholder(R.drawable.progress_animation)
                                            .into(mExerciseIcon);

                                } else if (exerciseThumbnail != null && exerciseThumbnail.getStartImage() != null) {
                                    Picasso.get()
                                            .load(exerciseThumbnail.getStartImage().getUrl())
                                            .placeholder(R.drawable.progress_animation)
                                            .into(mExerciseIcon);
                                } else {
                                    if (getApplicationContext() != null) {
                                        Picasso.get()
                                                .load(R.drawable.custom_exercises_image)
                                                .into(mExerciseIcon);
                                    }
                                }
                            }

                        }
                    } else {
                        mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("customExerciseId");
                        mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName");
                        mCurrentExerciseIsCustom = 3;


                        if (customExercisesThumbnail != null && customExercisesThumbnail.getStartImage() != null) {
                            customExercisesThumbnailUrl = customExercisesThumbnail.getStartImage().getUrl();
                            if (getApplicationContext() != null) {
                                Picasso
                                        .get()
                                        .load(customExercisesThumbnailUrl)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mExerciseIcon);
                            }
                        } else {
                            if (getApplicationContext() != null) {
                                Picasso.get()
                                        .load(R.drawable.custom_exercises_image)
                                        .into(mExerciseIcon);
                            }
                        }


                    }
                }

                mExerciseName.setText(mExerciseNameString);
                mWeightLabel.setText(mWeightUnit);

                // The set type and note come from the row. A null set type leaves the super set
                // panel exactly as the previous exercise left it.
                mSetType = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSetType();
                mSetNote = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getsetNote();

                if (mSetType!=null) {
                     // A super set names its partner as "Super Set - name". The second line shows
                     // "R:reps  W:weight", or "T:time  W:weight" when the partner's reps are above
                     // 50. Without partner reps, superSetIsAProperExercise stays 0 and the second
                     // line is empty.
                     if (mSetType.equals("Super Set")) {

                         mSuperSetLayout.setBackground( getDrawable(R.drawable.white_rounded_corners));
                         mSetTypeDisplay.setVisibility(View.VISIBLE);
                         mSuperSetRepsWeight.setVisibility(View.VISIBLE);

                        String superSetExerciseName= null;
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise() != null) {
                            try {
                                // fetchIfNeeded contacts the server only when the pointer carries
                                // no data; the includes in getExercisesInWorkout normally fill it.
                                // If the fetch throws, the stack trace is printed and the name
                                // stays null.
                                superSetExerciseName = (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().fetchIfNeeded().getString("name"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps()!=null) {
                                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() <= 50) {
                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("R:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                                } else {
                                    String superSetTimeString=TimeDurationUtil.formatMinutesSeconds(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());

                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("T:" + superSetTimeString + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);
                                }
                                superSetIsAProperExercise=1;

                            } else {
                                superSetIsAProperExercise=0;
                                mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                mSuperSetRepsWeight.setText("");
                            }
                        } else if ( mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise()!=null) {
                            try {
                                superSetExerciseName = ( mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise().fetchIfNeeded().getString("name"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps()!=null) {
                                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() <= 50) {
                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("R:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                                } else {
                                    String superSetTimeString=TimeDurationUtil.formatMinutesSeconds(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());

                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("T:" + superSetTimeString + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);
                                }
                                superSetIsAProperExercise=2;

                            } else {
                                superSetIsAProperExercise=0;
                                mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                mSuperSetRepsWeight.setText("");
                            }
                        }

                        else {
                            superSetIsAProperExercise=0;
                            if (mSetNote!=null) {
                                mSetTypeDisplay.setText("Super Set with " + mSetNote);
                            } else {
                                mSetTypeDisplay.setText("Super Set");
                            }
                            mSuperSetRepsWeight.setText("");
                        }

                    } else if (mSetType.equals("Drop Set")) {
                         mSuperSetLayout.setBackground( getDrawable(R.drawable.white_rounded_corners));
                         mSetTypeDisplay.setVisibility(View.VISIBLE);
                         mSuperSetRepsWeight.setVisibility(View.VISIBLE);

                         superSetIsAProperExercise=0;
                         if (mSetNote!=null) {
                             mSetTypeDisplay.setText("Drop Set - " + mSetNote);
                         } else {
                             mSetTypeDisplay.setText("Drop Set");
                         }

                        mSuperSetRepsWeight.setText("");
                    }
                    else {
                        mSuperSetLayout.setBackground(null);
                        mSetTypeDisplay.setText("");
                        mSuperSetRepsWeight.setText("");
                         superSetIsAProperExercise=0;

                    }
                }


                if (!setWorkoutValuesFromSharedPreferences) {
                    // Targets come from the row, unless a resume has just restored them from
                    // preferences.
                    mTotalSetsInt = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSets();
                    mRepInt = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getReps();
                    mWeightDouble = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWeight();
                }

                // Builds a two-line label; for example, set 2 of 4 gives "Set\n2/4".
                String tempSet = mSetString = "Set" + '\n' + mCurrentSetNumber + "/" + mTotalSetsInt.toString();
                mSet.setText(tempSet);
                // Values above 50 are a duration in seconds rather than a rep count
                if (mRepInt > 50) {
                    mDuration.setVisibility(View.VISIBLE);
                    String tempTime = TimeDurationUtil.formatMinutesSeconds(mRepInt);
                    mDuration.setText(tempTime);
                    // Seeds the countdown's starting value for this timed set.
                    repsCountDownRemainingDuration = (long) ((long) mRepInt);

                    mRepsLabel.setText("Time");
                    // The reps field is disabled and emptied for timed sets. The tick handler then
                    // takes the value from mRepInt because mDuration shows a time.
                    mReps.setEnabled(false);
                    mReps.setText("");
                    mRepsLabel.setTextColor(Color.BLACK);


                    mRepsMinus.setVisibility(View.GONE);
                    mRepsPlus.setVisibility(View.GONE);

                    mPause.setVisibility(View.VISIBLE);
                    mPlay.setVisibility(View.VISIBLE);
                    mChangeTime.setVisibility(View.VISIBLE);
                    mRepsLayout.setBackgroundResource(R.drawable.reps_rounded_corners_colour_2);

                } else {
                    mDuration.setVisibility(View.GONE);
                    mDuration.setText("");

                    mChangeTime.setVisibility(View.GONE);

                    mRepsLabel.setText("Reps");
                    // Rep-count sets re-enable the field and the plus and minus buttons and hide
                    // the timer controls.
                    mReps.setEnabled(true);
                    mRepsLabel.setTextColor(Color.parseColor("#ecf0f1"));


                    mRepsMinus.setVisibility(View.VISIBLE);
                    mRepsPlus.setVisibility(View.VISIBLE);

                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.GONE);
                    mRepsLayout.setBackgroundResource(R.drawable.reps_rounded_corners);
                    String tempReps = mRepInt.toString();
                    mReps.setText(tempReps);
                }

                String tempWeight = mWeightDouble.toString();
                mWeight.setText(tempWeight);
                // The restored values are used once; the next exercise reads its targets from its
                // row.
                setWorkoutValuesFromSharedPreferences = false;

                // Also dismisses the loading dialog and stops the refresh spinner.
                getNextExercise();

        } else {
            getNextExercise();
        }

    }

    /**
     * Shows the "Next:" line and ends any loading indicators. The line is filled only when there
     * are at least two exercises and the current one is not the last. Example: a next row "Squats"
     * with 4 sets, 10 reps and 60.0 in kg reads "Next: Squats 4x10 - 60.0kg".
     */
    public void getNextExercise(){


        if (loading!=null){
            loading.dismissWithAnimation();
        }
        mSwipeRefreshLayout.setRefreshing(false);



        if ( mNumberOfExercises >= 1){
            if (currentExerciseNumber<mNumberOfExercises) {
                Integer nextExerciseNumber = currentExerciseNumber + 1;

                if (nextExerciseNumber < mSortedWorkoutExercisesArrayList.size() ){

                    if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWorkoutExercise()!= null) {

                        if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWorkoutExercise().getName()!=null) {
                            // The pointer's name is preferred, then the stored "exerciseName".
                            // When neither is found, the name from the previous call is kept.
                            mNextExerciseNameString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWorkoutExercise().getName();
                        } else if ( mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName")!=null){
                            mNextExerciseNameString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName");
                        }
                    }
                    else if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getCustomWorkoutExercise()!= null){

                        if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getCustomWorkoutExercise().getName()!=null) {
                            mNextExerciseNameString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getCustomWorkoutExercise().getName();
                        } else if ( mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName")!=null) {
                            mNextExerciseNameString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName");
                        }
                    }
                    else if ( mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName")!=null) {
                        mNextExerciseNameString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getString("exerciseName");
                    }


                    mNextExerciseSetsString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getSets().toString();

                    // A next row above 50 reps shows a time instead of a rep count.
                    if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps()>50){
                        mNextExerciseRepsString = TimeDurationUtil.formatMinutesSeconds(mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps());
                    } else {
                        mNextExerciseRepsString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps().toString();
                    }

                    mNextExerciseWeightString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWeight().toString();

                    mNextExercise.setText("Next: " + mNextExerciseNameString + " " + mNextExerciseSetsString + "x" + mNextExerciseRepsString + " - " + mNextExerciseWeightString + mWeightUnit);
                } else {
                    mNextExercise.setText("Next: End Of Workout");
                }
            }
            else {
                mNextExercise.setText("Next: End Of Workout");
            }
        } else {
            mNextExercise.setText("Next: End Of Workout");
        }


    }

    /**
     * Rebuilds the log list from the local datastore. It takes this session's entries for
     * formattedDate, also matched on the workout id unless the workout is blank, sorted by "order"
     * and then creation time, up to 300. The weight total is recomputed from the result and
     * replaces the running local total.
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
        workoutLogsQuery.whereEqualTo("date", formattedDate);
        workoutLogsQuery.include("exerciseId"); // include the associated exercise so that its name can be queried
        workoutLogsQuery.include("customExerciseId"); // include the associated custom exercise so that its name can be queried
        workoutLogsQuery.include("workoutId"); // include the associated workout
        if(!mIsBlankWorkout){
            workoutLogsQuery.whereMatchesQuery("workoutId", workoutsQuery);
        }
        workoutLogsQuery.whereMatchesQuery("workoutLogId", workoutLogsIdQuery);
        workoutLogsQuery.setLimit(300);
        workoutLogsQuery.addAscendingOrder("order");
        workoutLogsQuery.addAscendingOrder("createdAt");
        // Only pinned entries are found; saveSet and the edit paths pin each entry before saving
        // it to the server.
        workoutLogsQuery.fromLocalDatastore();
        workoutLogsQuery.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(final List<WorkoutLogs> logEntryList, ParseException e) {
                if (logEntryList != null) {

                    mWorkoutLogsAdapter.clear();
                    mWorkoutLogsAdapter.addAll(logEntryList);

                    // calculate the total weight lifted here based on the workout list
                    mServerTotalWeightLifted = 0.0;
                    // Skipped entries and entries above 50 reps add nothing. Example: sets of 10 ×
                    // 20 and 8 × 20, with the first a super set of 12 × 10, total 200 + 160 + 120
                    // = 480.
                    for(int i = 0; i < logEntryList.size(); i++){
                        if(!logEntryList.get(i).getSkippedSet()){
                            if(logEntryList.get(i).getReps().intValue() <= 50) { // don't save the weight lifted if the number of reps was > 50
                                mServerTotalWeightLifted = mServerTotalWeightLifted + logEntryList.get(i).getReps().intValue() * logEntryList.get(i).getWeight();
                            }
                            // if it's a super set calculate the super set weight lifted as well
                            if(logEntryList.get(i).getSetType() != null && logEntryList.get(i).getSetType().compareTo("Super Set") == 0){
                                if(logEntryList.get(i).getSuperSetReps() != null && logEntryList.get(i).getSuperSetWeight() != null){
                                    if(logEntryList.get(i).getSuperSetReps().intValue() <= 50) {
                                        mServerTotalWeightLifted = mServerTotalWeightLifted + logEntryList.get(i)
                                                .getSuperSetReps().intValue() * logEntryList.get(i).getSuperSetWeight();
                                    }
                                }
                            }
                        }
                    }

                    // get the corrected weight lifted in case it has changed
                    if(!mServerTotalWeightLifted.equals(mLocalTotalWeightLifted)){
                        mLocalTotalWeightLifted = mServerTotalWeightLifted;
                    }

                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout

                }
                else {
                    // When the query returns no list, the exception is assumed to be present for
                    // the log message.
                    Log.d("error", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error Retrieving Log Entries, Please Try Again", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout
                }
            }
        });
    }

    /**
     * Writes a new total set count into the entries already logged for the current exercise in
     * this session. It finds today's local entries for this parent, for this workout unless the
     * workout is blank, and for the current exercise in the table matching its mode, whose "sets"
     * still equals the old total. Example: changing 4 sets to 5 rewrites every entry holding 4.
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
        // Modes 0 and 2 identify the exercise in the Exercises table, and modes 1 and 3 in
        // CustomExercises.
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

                    // The adapter is notified as soon as the results arrive, while the pins it
                    // depends on may still be running.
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

        // Runs straight away, without waiting for the query, and stores the new set numbers for a
        // later resume.
        storeWorkoutInfo(); // save the current state of the workout so in case the app closes can start off with the same values

    }

    /**
     * Reads "weightUnit" from "Preference_File", using "kg" when nothing has been stored.
     */
    public void getWeightUnit(){
        // this method retrieves the current weight unit from shared preferences
        SharedPreferences settings = getSharedPreferences("Preference_File", 0);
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
        vibrate = settings.getBoolean("vibrate",true); // defaults to true if the key is not found
    }

    /**
     * Turns the values on screen into a WorkoutLogEntries object for the current set. It adds to
     * the running total, pins the entry and saves it to the server, and gives it the next "order".
     * It counts the exercise as completed on its last set, appends the entry to the list and
     * stores the session state. The tick handler validates both fields before calling it.
     */
    public void saveSet(){

        // Snapshot of the set being saved. The tick handler compares against it to block a second
        // save of the same set.
        mLastSavedCurrentSet = mCurrentSetNumber;
        mLastSavedTotalSets = mTotalSetsInt;
        mLastSavedExerciseID = mCurrentExerciseId;

        mWeightDouble = Double.parseDouble(mWeight.getText().toString());
        // Text in the reps field means a rep set, which adds reps × weight to the total when reps
        // are 50 or fewer; 10 × 22.5 adds 225. An empty field means a timed set: its countdown is
        // stopped and reset to mRepInt seconds, and nothing is added to the total.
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
            repsCountDownRemainingDuration = mRepInt;
            mDuration.setText(TimeDurationUtil.formatMinutesSeconds(mRepInt));
        }

        WorkoutLogs logEntry = new WorkoutLogs();
        if (mWorkoutId != null) {
            logEntry.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        }

        // The exercise pointer goes into the column that matches the mode: "exerciseId" for 0 and
        // 2, "customExerciseId" for 1 and 3. updateSetCount and lookupHistoryOfExercise query the
        // same columns.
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

        // Ties the entry to this session's parent; the log queries select entries through this
        // pointer.
        logEntry.put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", mWorkoutLogsParentId));
        // The current value is stored and then increased, so entries are numbered 0, 1, 2 in the
        // order they are ticked.
        logEntry.put("order", logOrder);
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

        // The last set of an exercise counts it as completed; the resume code uses this count as
        // the index to continue from.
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

        // Switches the screen back to a proper super set after a set that was logged without its
        // partner. The kind of partner comes from restoreProperSuperSet, which is then reset so
        // this runs once.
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
     * Fetches the parent log and writes the current weight total and the chronometer text, such as
     * "12:34", as its duration. Once the workout is marked completed, the first successful call
     * also opens the summary dialog; later calls only save the figures.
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
                            if(!fragmentManager.isStateSaved()){
                                newFragment.show(fragmentManager, "Workout Summary");
                            }
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Error Saving Weight Lifted and Duration, Please Try Again", Toast.LENGTH_SHORT).show();
                }

                mSwipeRefreshLayout.setRefreshing(false); // hide the loading... progress bar on the swipe layout

            }
        });

    }

    /**
     * Stores the "viewed_once" flag before anything is displayed, so the tutorial shows only once
     * even if it is left unfinished. The first target is the end-workout button; each press of the
     * showcase button goes to onClick, which moves to the next target.
     */
    public void showcase(){
        // update the tutorial shown variable to ensure the tutorial is only shown once for this activity
        SharedPreferences settings = getSharedPreferences("Workout_Start_Tute", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("viewed_once", true); // specify that the tutorial has been seen once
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
        // Posted to the list so the selection is applied after the newly added row is in the
        // adapter and laid out.
        mLogList.post(new Runnable() {
            @Override
            public void run() {
                mLogList.setSelection(mWorkoutLogsAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Saves the completed-exercise count to the parent; nothing is saved until the parent object
     * is available.
     */
    public void updateTotalExercisesCompleted(){
        if(workoutLogsParent != null){
            workoutLogsParent.put("totalExercisesCompleted", mCompletedExercises);
            workoutLogsParent.saveInBackground();
        }
    }

    /**
     * Asks before leaving the session. Confirming clears the stored session and resets the static
     * session values, then opens the tab screen on its exercises page and finishes this activity.
     * Cancelling leaves everything as it was.
     */
    private void areYouSureEndWorkout() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(WorkoutStart.this, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setTitleText("Exit Workout?")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        if (vibrate) {
                            Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (vibe != null) {
                                vibe.vibrate(20);
                            }
                        }

                        finishWorkout();
                        sDialog.dismissWithAnimation();

                        // Clear all the variables
                        mSortedWorkoutExercisesArrayList.clear();
                        mWorkoutExercisesListFromParse.clear();
                        mCompletedExercises = 0;
                        mNumberOfExercises = 0;
                        currentExerciseNumber = 0;
                        mIsBlankWorkout = false;
                        mBlankWorkoutSavedToMyWorkouts = false;
                        mAddedFirstExerciseToBlankWorkout = false;
                        mCurrentExerciseId = null;
                        mCurrentSetNumber = 1;
                        mTotalSetsInt = null;
                        mRepInt = null;
                        mWeightDouble = null;
                        mMood = null;
                        mEnergy = null;
                        mNotes = null;

                        Intent exercisesIntent = new Intent(getApplicationContext(), GymExercisesTabLayout.class);
                        exercisesIntent.putExtra("goToFragment", "exercises");
                        startActivity(exercisesIntent);
                        finish();
                    }
                });

        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate) {
                    Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibe != null) {
                        vibe.vibrate(20);
                    }
                }

                sDialog.cancel();
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Builds the skip dialog, which previews the next exercise's name and image, or "End Of
     * Workout" with a tick on the last exercise. On the first set it shows alter and swap buttons
     * in its own view. On later sets the swap row is hidden and Alter becomes the dialog's neutral
     * button. Skip moves on through ifUserWantsToSkipToNextExercise.
     */
    public void areYouSureSkipExercise() {

        SweetAlertDialog mSkipDialog = new SweetAlertDialog(WorkoutStart.this, SweetAlertDialog.NORMAL_TYPE);
            final View customView = getLayoutInflater().inflate(R.layout.workout_start_skip_dialog, null);
            TableRow tableRow1 = customView.findViewById(R.id.table_row1);
            TableRow tableRow2 = customView.findViewById(R.id.table_row2);
            TextView mNextExerciseText = customView.findViewById(R.id.next_exercise_text);
            TextView mNextExerciseName = customView.findViewById(R.id.content3_text);
            ImageView mNextExerciseImage = customView.findViewById(R.id.img_thumbnail);

            // If dark mode enabled, apply dark mode style
            if (GymExercisesTabLayout.darkMode) {
                if (getApplicationContext() != null) {
                    mNextExerciseText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_white_1000));
                    mNextExerciseName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_white_1000));
                    tableRow1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dropdown_dark_rounded_corners));
                }
            }

            // Name of next exercise and image
            if (currentExerciseNumber == mNumberOfExercises) {
                mNextExerciseName.setText("End Of Workout");

                if (getApplicationContext() != null) {
                    Glide.with(this)
                            .load(R.drawable.tick)
                            .into(mNextExerciseImage);
                }
            } else if (mSortedWorkoutExercisesArrayList.size() > 0 && mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1) != null) {
                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise() != null) {

                    if (getApplicationContext() != null) {
                        String nextExerciseReference = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getName();
                        if(nextExerciseReference != null) {
                            getExerciseImageName(nextExerciseReference);
                        }
                        if(mExerciseImageName != null) {
                            rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                            image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                        }

                        if (rawId != 0) {

                            if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {

                                // These raw images are loaded without resizing
                                Glide.with(getApplicationContext())
                                        .load(image)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mNextExerciseImage);

                            } else {

                                // Other raw images are resized and centre-cropped

                                Glide.with(getApplicationContext())
                                        .load(image)
                                        .placeholder(R.drawable.progress_animation)
                                        .apply(new RequestOptions().override(400, 300)).centerCrop()
                                        .into(mNextExerciseImage);
                            }

                        } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getEndImage() != null) {

                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getEndImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mNextExerciseImage);

                        } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getStartImage() != null) {

                            Picasso.get()
                                    .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getStartImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mNextExerciseImage);

                        } else {

                            Picasso.get()
                                    .load(R.drawable.custom_exercises_image)
                                    .into(mNextExerciseImage);
                        }

                    }
                    mNextExerciseName.setText(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getName());
                } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise() != null) {

                    if (getApplicationContext() != null) {
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getStartImage() != null) {

                            Picasso.get()
                                    .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getStartImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mNextExerciseImage);

                        } else {
                            Picasso.get()
                                    .load(R.drawable.custom_exercises_image)
                                    .into(mNextExerciseImage);
                        }
                    }
                    mNextExerciseName.setText(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getName());
                }
            }

            // Swapping is offered only before any set of the current exercise has been logged.
            if(mCurrentSetNumber == 1) {

                mSkipDialog.setTitleText("Skip To Next Exercise, Swap Or Alter Current?");
                final Button alterButton = customView.findViewById(R.id.alter_button);
                alterButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mSkipDialog.dismissWithAnimation();
                        alter();
                    }
                });
                // Changes the button's background while it is pressed. Returning false lets the
                // click listener still receive the tap.
                alterButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            alterButton.setBackgroundResource(R.drawable.dialog_button_background);
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            alterButton.setBackgroundResource(R.drawable.dialog_button_background_pressed);
                        }
                        return false;
                    }
                });
                final Button swapButton = customView.findViewById(R.id.swap_button);
                swapButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mSkipDialog.dismissWithAnimation();
                        swap();
                    }
                });
                swapButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            swapButton.setBackgroundResource(R.drawable.dialog_button_background);
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            swapButton.setBackgroundResource(R.drawable.dialog_button_background_pressed);
                        }
                        return false;
                    }
                });
            } else {
                // After the first set only altering is offered, so the swap row is hidden and the
                // preview is filled again for this layout.
                tableRow2.setVisibility(View.GONE);

                mSkipDialog.setTitleText("Skip To Next Exercise Or Alter Current?");

                // Name of next exercise and image
                if (currentExerciseNumber == mNumberOfExercises) {
                    mNextExerciseName.setText("End Of Workout");

                    if (getApplicationContext() != null) {
                        Glide.with(this).load(R.drawable.tick).into(mNextExerciseImage);
                    }
                } else if (mSortedWorkoutExercisesArrayList.size() > 0 && mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1) != null) {
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise() != null) {

                        if (getApplicationContext() != null) {
                            String nextExerciseReference = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getName();
                            if(nextExerciseReference != null) {
                                getExerciseImageName(nextExerciseReference);
                            }
                            if(mExerciseImageName != null) {
                                rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                                image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                            }

                            if (rawId != 0) {

                                if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {

                                    // These raw images are loaded without resizing
                                    Glide.with(getApplicationContext())
                                            .load(image)
                                            .placeholder(R.drawable.progress_animation)
                                            .into(mNextExerciseImage);

                                } else {

                                    // Other raw images are resized and centre-cropped

                                    Glide.with(getApplicationContext())
                                            .load(image)
                                            .placeholder(R.drawable.progress_animation)
                                            .apply(new RequestOptions().override(400, 300)).centerCrop()
                                            .into(mNextExerciseImage);
                                }

                            } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getEndImage() != null) {

                                Glide.with(getApplicationContext())
                                        .asBitmap()
                                        .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getEndImage().getUrl())
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mNextExerciseImage);

                            } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getStartImage() != null) {

                                Picasso.get()
                                        .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getStartImage().getUrl())
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mNextExerciseImage);

                            } else {

                                Picasso.get()
                                        .load(R.drawable.custom_exercises_image)
                                        .into(mNextExerciseImage);
                            }

                        }
                        mNextExerciseName.setText(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getWorkoutExercise().getName());
                    } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise() != null) {

                        if (getApplicationContext() != null) {
                            if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getStartImage() != null) {

                                Picasso.get()
                                        .load(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getStartImage().getUrl())
                                        .placeholder(R.drawable.progress_animation)
                                        .into(mNextExerciseImage);

                            } else {
                                Picasso.get()
                                        .load(R.drawable.custom_exercises_image)
                                        .into(mNextExerciseImage);
                            }
                        }
                        mNextExerciseName.setText(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber + 1).getCustomWorkoutExercise().getName());
                    }
                }
            }

            // Attach view to SweetAlertDialog
            mSkipDialog.setCustomView(customView);
            mSkipDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            mSkipDialog.setConfirmText("Skip");
            mSkipDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate) {
                    Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibe != null) {
                        vibe.vibrate(20);
                    }
                }

                sDialog.dismissWithAnimation();
                // The same path as finishing the last set: the next exercise, or the
                // end-of-workout choice.
                ifUserWantsToSkipToNextExercise();
            }
        });
            mSkipDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            mSkipDialog.setCancelText("Cancel");
            mSkipDialog.showCancelButton(true);
            mSkipDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate) {
                    Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibe != null) {
                        vibe.vibrate(20);
                    }
                }

                sDialog.cancel();
            }
        });

        // Past the first set, Alter is offered as the dialog's neutral button instead of the
        // custom row.
        if(mCurrentSetNumber != 1) {
            mSkipDialog.setNeutralText("Alter");
            mSkipDialog.setNeutralButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            mSkipDialog.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {

                    if (vibrate) {
                        Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 20 milliseconds
                        if (vibe != null) {
                            vibe.vibrate(20);
                        }
                    }

                    sDialog.dismissWithAnimation();
                    alter();
                }
            });
        }

            mSkipDialog.show();
    }

    /**
     * Opens the customise dialog for the workout's exercises, unless the workout has already been
     * completed.
     */
    public void alter() {

        if(!workoutCompleted) {
            DialogFragment adjustmentsDialog = new WorkoutStartCustomiseDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString("workoutName", mWorkoutName);
            adjustmentsDialog.setArguments(bundle);

            adjustmentsDialog.show(getSupportFragmentManager(), "");
        } else {
            Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the swap dialog for the current exercise. "fromWorkoutStart" tells the dialog which
     * screen opened it.
     */
    public void swap() {

        DialogFragment swapExerciseDialog = new WorkoutStartSwapDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("workoutName", "Swap Exercise");
        bundle.putBoolean("fromWorkoutStart", true);
        swapExerciseDialog.setArguments(bundle);

        if(getFragmentManager() != null) {
            swapExerciseDialog.show(getSupportFragmentManager(), "Swap Exercise");
        }
    }

    /**
     * Shows the pop-up for the exercise just moved to; assignVariablesForCurrentExercise has
     * already filled the values it sends. It ends the loading indicators first and does nothing
     * once the workout is completed.
     */
    private void startNextExercise() {

        if(loading != null) {
            loading.dismissWithAnimation();
        }

        // Set refresh wheel state to false
        mSwipeRefreshLayout.setRefreshing(false);

        if(!workoutCompleted) {
            DialogFragment nextExerciseDialog = new WorkoutStartNextExerciseDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString("workoutId", mWorkoutId);
            bundle.putString("workoutName", mWorkoutName);
            bundle.putString("exerciseId", mCurrentExerciseId);
            bundle.putString("exerciseName", mExerciseNameString);
            bundle.putInt("isCustom", mCurrentExerciseIsCustom);
            bundle.putInt("currentExerciseNumber", currentExerciseNumber);

            bundle.putString("setType", mSetType);
            // Missing partner reps and weight are sent as 0. The note is sent only when it is not
            // empty and not a single space.
            if (mSetType != null) {
                if (mSetType.equals("Super Set")) {
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise() != null) {
                        bundle.putString("superSetExerciseId", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getObjectId());
                        bundle.putString("superSetCategoryName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getCategory());
                        bundle.putString("superSetExerciseName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getName());
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() != null) {
                            bundle.putInt("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());
                        } else {
                            bundle.putInt("superSetReps", 0);
                        }
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() != null) {
                            bundle.putDouble("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight());
                        } else {
                            bundle.putDouble("superSetWeight", 0);
                        }
                    } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise() != null) {
                        bundle.putString("superSetCustomExerciseId", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise().getObjectId());
                        bundle.putString("superSetCategoryName", "Custom");
                        bundle.putString("superSetCustomExerciseName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise().getName());
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() != null) {
                            bundle.putInt("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());
                        } else {
                            bundle.putInt("superSetReps", 0);
                        }
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() != null) {
                            bundle.putDouble("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight());
                        } else {
                            bundle.putDouble("superSetWeight", 0);
                        }
                    }

                    // Set note
                    if (mSetNote != null && mSetNote.compareTo("") != 0 && mSetNote.compareTo(" ") != 0) {
                        bundle.putString("setNote", mSetNote);
                    }
                } else if (mSetType.equals("Drop Set")) {
                    // A drop set's note is sent with the "Drop Set - " prefix added, and other set
                    // types send an empty note.
                    if (mSetNote != null) {
                        bundle.putString("setNote", "Drop Set - " + mSetNote);
                    } else {
                        bundle.putString("setNote", "Drop Set");
                    }
                } else {
                    bundle.putString("setNote", "");
                }
            }

            // The totals are sent as strings, so they must be non-null by this point.
            bundle.putString("totalSets", mTotalSetsInt.toString());
            bundle.putString("reps", mRepInt.toString());
            bundle.putString("weight", mWeightDouble.toString());
            bundle.putString("weightUnit", mWeightUnit);
            nextExerciseDialog.setArguments(bundle);

            nextExerciseDialog.show(getSupportFragmentManager(), "Start Next Exercise");
        }
    }
    @Override
    public void onClick(View v) {
        // A single handler serves every button and the showcase. It vibrates first when vibration
        // is on, then branches on the view that was clicked.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (null != vibrator) {
                vibrator.vibrate(20); // Vibrate for 20 milliseconds.
            }
        }
        if (v == mChangeSets) {
            if (!workoutCompleted) {
                DialogFragment editSetsDialogFragment = new WorkoutLogsEditSetsDialogFragment();
                Bundle editSetsBundle = new Bundle();
                editSetsBundle.putInt("currentSet", mCurrentSetNumber);
                if (mTotalSetsInt != null) {
                    editSetsBundle.putInt("totalSets", mTotalSetsInt);
                }
                editSetsBundle.putString("exerciseName", mExerciseNameString);
                // Modes 0 and 2 send the exercise's end image, or its start image when there is
                // none. Modes 1 and 3 send the stored custom image URL.
                if (mCurrentExerciseIsCustom == 0 || mCurrentExerciseIsCustom == 2) {
                    if (exerciseThumbnail != null) {
                        if (exerciseThumbnail.getEndImage() != null) {
                            editSetsBundle.putString("exerciseImage", exerciseThumbnail.getEndImage().getUrl());
                        } else if (exerciseThumbnail.getStartImage() != null) {
                            editSetsBundle.putString("exerciseImage", exerciseThumbnail.getStartImage().getUrl());
                        }
                    }
                } else {
                    editSetsBundle.putString("exerciseImage", customExercisesThumbnailUrl);
                }
                editSetsDialogFragment.setArguments(editSetsBundle);
                editSetsDialogFragment.show(getSupportFragmentManager(), "Edit Sets Log");
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }

        } else if (v == mEnd) {
            // The totals are saved before the exit confirmation opens, so they are stored even if
            // the user leaves.
            saveTotalWeightLiftedAndDuration();
            areYouSureEndWorkout();
        } else if (v == mCustomise) {
            if (!workoutCompleted) {
                DialogFragment customiseWorkoutDialogFragment = new WorkoutStartCustomiseDialogFragment();
                Bundle customiseBundle = new Bundle();
                customiseBundle.putString("workoutName", mWorkoutName);
                customiseWorkoutDialogFragment.setArguments(customiseBundle);
                customiseWorkoutDialogFragment.show(getSupportFragmentManager(), "");

            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mChangeTime) {
            if (!workoutCompleted) {
                // initialize the dialog with the current time value
                PickerDialogFragment pickerDialog = new PickerDialogFragment();
                // The picker opens at the current time value.
                pickerDialog.firstValue(mRepInt, 2);
                pickerDialog.show(getFragmentManager(), "dialog");
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mSkip) {
            if (!workoutCompleted) {
                areYouSureSkipExercise();
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mRepsMinus || v == mRepsPlus) {
            try {
                mRepInt = Integer.parseInt(mReps.getText().toString());
                if (v == mRepsMinus) {
                    mRepInt--;
                }
                if (v == mRepsPlus) {
                    mRepInt++;
                }
                if (mRepInt < 1) {
                    mRepInt = 1;
                }
                if (mRepInt > 99) {
                    mRepInt = 99;
                }
                mReps.setText(String.valueOf(mRepInt));

            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        } else if (v == mWeightMinus || v == mWeightPlus) {
            try {
                mWeightDouble = Double.parseDouble(mWeight.getText().toString());
                if (v == mWeightMinus) {
                    mWeightDouble--;
                }
                if (v == mWeightPlus) {
                    mWeightDouble++;
                }
                if (mWeightDouble < 0) {
                    mWeightDouble = 0.00;
                }
                if (mWeightDouble > 999) {
                    mWeightDouble = 999.0;
                }
                mWeight.setText(String.valueOf(mWeightDouble));

            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        } else if (v == WorkoutStart.mSuperSetLayout) {
            // Only a super set with a linked partner opens the editor. It receives the partner's
            // id, name and category, with missing reps and weight sent as 0. A row with neither
            // kind of partner resets the flag to 0 instead.
            if (WorkoutStart.superSetIsAProperExercise == 1 || WorkoutStart.superSetIsAProperExercise == 2) {
                DialogFragment editSuperSetFragment = new AddExerciseDialogFragment();
                Bundle editSuperSetBundle = new Bundle();
                editSuperSetBundle.putString("fromActivity", "workoutStart-editSuperSet");
                editSuperSetBundle.putString("weightUnit", mWeightUnit);
                editSuperSetBundle.putInt("sets", mTotalSetsInt);
                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise() != null) {
                    editSuperSetBundle.putString("superSetExerciseId", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getObjectId());
                    editSuperSetBundle.putString("superSetCategoryName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getCategory());
                    editSuperSetBundle.putString("superSetExerciseName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().getName());
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() != null) {
                        editSuperSetBundle.putInt("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());
                    } else {
                        editSuperSetBundle.putInt("superSetReps", 0);
                    }
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() != null) {
                        editSuperSetBundle.putDouble("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight());
                    } else {
                        editSuperSetBundle.putDouble("superSetWeight", 0);
                    }
                    editSuperSetFragment.setArguments(editSuperSetBundle);
                    editSuperSetFragment.show(getSupportFragmentManager(), "Edit Super Set");
                } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise() != null) {
                    editSuperSetBundle.putString("superSetCustomExerciseId", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise().getObjectId());
                    editSuperSetBundle.putString("superSetCategoryName", "Custom");
                    editSuperSetBundle.putString("superSetCustomExerciseName", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetCustomExercise().getName());
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() != null) {
                        editSuperSetBundle.putInt("superSetReps", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());
                    } else {
                        editSuperSetBundle.putInt("superSetReps", 0);
                    }
                    if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() != null) {
                        editSuperSetBundle.putDouble("superSetWeight", mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight());
                    } else {
                        editSuperSetBundle.putDouble("superSetWeight", 0);
                    }
                    editSuperSetFragment.setArguments(editSuperSetBundle);
                    editSuperSetFragment.show(getSupportFragmentManager(), "Edit Super Set");

                } else {
                    WorkoutStart.superSetIsAProperExercise = 0;
                }
            }

        } else if (v == mPause) {
            // Cancelling the countdown keeps the remaining time, and the flag makes the next play
            // continue from it.
            if (!workoutCompleted) {
                if (repsCountDownTimer != null) {
                    repsCountDownTimer.cancel();
                    pauseRepsCountDownTimer = true;
                }
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mPlay) {
            if (!workoutCompleted) {
                // After a pause, play continues from the remaining time. With no timer yet, it
                // starts from the full mRepInt. While a timer is running, it restarts from the
                // time remaining at the last tick.
                if (pauseRepsCountDownTimer) {
                    pauseRepsCountDownTimer = false;
                    startCountdownTimer();
                } else {
                    if (repsCountDownTimer == null) {
                        repsCountDownRemainingDuration = mRepInt;
                        startCountdownTimer();
                    } else {
                        repsCountDownTimer.cancel();
                        startCountdownTimer();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }

        } else if (v == mTick) {
            // Logs the current set. The weight must parse and lie within 0 to 999, and reps come
            // from the field or, for a timed set, from mRepInt. The set is saved unless the guard
            // below sees a repeat. The set counter then advances, or the session moves to the next
            // exercise, and the rest timer starts when it is enabled.
            if (mWorkoutLogsParentId != null) {
                if (!workoutCompleted) {
                    String reps = "";
                    String weight = mWeight.getText().toString();
                    // Reps come from the field for rep sets; for timed sets, where mDuration shows
                    // a time, mRepInt supplies the seconds.
                    if (mReps.getText().toString().compareTo("") != 0) {
                        reps = mReps.getText().toString();
                    } else if (mDuration.getText().toString().compareTo("") != 0) {
                        if (mRepInt != null) {
                            reps = mRepInt.toString();
                        }
                    }
                    // An empty field and a lone "." are rejected before parsing.
                    if (weight.compareTo("") == 0 || weight.compareTo(".") == 0) {
                        Toast.makeText(getApplicationContext(), "Weight value is not a valid number", Toast.LENGTH_SHORT).show();
                    } else {
                        mWeightDouble = Double.parseDouble(weight);
                        if (!(mWeightDouble >= 0 && mWeightDouble <= 999)) {
                            Toast.makeText(getApplicationContext(), "Weight must be between 0 & 999", Toast.LENGTH_SHORT).show();
                        } else {
                            if (reps.compareTo("") == 0) {
                                Toast.makeText(getApplicationContext(), "Reps value is not a valid number", Toast.LENGTH_SHORT).show();
                            } else {
                                mRepInt = Integer.parseInt(reps);
                                // Repeat guard. When the set number equals the last one saved, the
                                // set is stored again only if the last save was a single-set
                                // exercise or the exercise id has changed. Example: one-set
                                // exercises stay on set 1, and the single-set clause still lets
                                // each of them save.
                                if (!mCurrentSetNumber.equals(mLastSavedCurrentSet)) {
                                    if (mWorkoutLogsParentId != null) {
                                        currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = currentExerciseNumber;
                                        saveSet();
                                    } else {
                                        mWorkoutLogsParentId = workoutLogs.getObjectId();
                                        workoutLogsParent = workoutLogs;
                                        currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = currentExerciseNumber;
                                        saveSet();
                                    }
                                } else {
                                    if ((mLastSavedTotalSets == 1) || (mLastSavedExerciseID != mCurrentExerciseId)) {
                                        if (mWorkoutLogsParentId != null) {
                                            currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = currentExerciseNumber;
                                            saveSet();
                                        } else {
                                            mWorkoutLogsParentId = workoutLogs.getObjectId();
                                            workoutLogsParent = workoutLogs;
                                            currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = currentExerciseNumber;
                                            saveSet();
                                        }
                                    }
                                }
                                // On the last set the session moves to the next exercise or the
                                // end choice; otherwise the counter goes up, for example from
                                // "Set\n2/4" to "Set\n3/4".
                                if (mCurrentSetNumber == mTotalSetsInt) {
                                    checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise();
                                } else {
                                    if (mCurrentSetNumber < mTotalSetsInt) {
                                        mCurrentSetNumber++;
                                        mSetString = "Set" + "\n" + mCurrentSetNumber + "/" + mTotalSetsInt.toString();
                                        mSet.setText(mSetString);
                                    }
                                }
                                scrollToBottomOfLogList();
                                // The rest timer setting is stored in the preferences file named
                                // "true" under "enabled", and it is on by default.
                                SharedPreferences prefs = getSharedPreferences("true", 0);
                                enabled = prefs.getBoolean("enabled", true);
                                if (enabled) {
                                    mWorkoutLogs.setVisibility(View.GONE);
                                    mRestTimer.setVisibility(View.VISIBLE);
                                    Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                                            R.animator.bottom_up);
                                    final ViewGroup foreground = (ViewGroup) this.findViewById(R.id.rest_timer);
                                    foreground.startAnimation(bottomUp);
                                    foreground.setVisibility(View.VISIBLE);
                                    mCustomise.requestFocus();
                                    // Any earlier rest countdown is cancelled so only one drives
                                    // the ring.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    startRestTimer();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please wait for the workout to load", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mExerciseName) {
            // Once the workout is complete, tapping the name, which then reads "Workout
            // Completed!", reopens the summary. Before that it looks up the exercise's history,
            // checking the local datastore first.
            if (workoutCompleted) {
                DialogFragment workoutCompleteDialogFragment = new WorkoutStartCompleteDialogFragment();
                Bundle workoutCompleteBundle = new Bundle();
                workoutCompleteBundle.putDouble("totalWeightLifted", mLocalTotalWeightLifted);
                workoutCompleteBundle.putInt("exercises", mCompletedExercises);
                workoutCompleteBundle.putString("workoutName", mWorkoutName);
                workoutCompleteBundle.putString("duration", mChronometer.getText().toString());
                workoutCompleteBundle.putString("weightUnit", mWeightUnit);
                workoutCompleteBundle.putBoolean("isPublicWorkout", mIsPublicWorkout);
                workoutCompleteBundle.putString("workoutId", mWorkoutId);
                workoutCompleteDialogFragment.setArguments(workoutCompleteBundle);
                workoutCompleteDialogFragment.show(getSupportFragmentManager(), "Workout Summary");
            } else {
                lookupHistoryOfExercise(false);
            }

        } else if (v == mExerciseIcon) {
            // The detail dialog matches the mode: the custom one for modes 1 and 3, the standard
            // one for 0 and 2.
            if (mCurrentExerciseId != null) {
                if (mCurrentExerciseIsCustom == 1 || mCurrentExerciseIsCustom == 3) {
                    DialogFragment customExerciseDetailDialogFragment = new CustomExerciseDetailDialogFragment();
                    Bundle bundleCustom = new Bundle();
                    bundleCustom.putString("exerciseId", mCurrentExerciseId);
                    bundleCustom.putString("exerciseName", mExerciseNameString);
                    customExerciseDetailDialogFragment.setArguments(bundleCustom);
                    customExerciseDetailDialogFragment.show(getSupportFragmentManager(), "Exercise Detail");
                } else {
                    DialogFragment exerciseDetailDialogFragment = new ExerciseDetailDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("exerciseId", mCurrentExerciseId);
                    bundle.putString("exerciseName", mExerciseNameString);
                    exerciseDetailDialogFragment.setArguments(bundle);
                    exerciseDetailDialogFragment.show(getSupportFragmentManager(), "Exercise Detail");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Sorry, Please try again later", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mHideRestTimer) {
            // Hiding the rest timer stops the countdown, resets the ring to full, slides the panel
            // down and brings back the log list.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            progressBarCircle.setMax(mRestTimerDuration / 1000);
            progressBarCircle.setProgress(mRestTimerDuration / 1000);
            Animation bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.animator.bottom_down);
            final ViewGroup foreground = (ViewGroup) this.findViewById(R.id.rest_timer);
            foreground.startAnimation(bottomDown);
            foreground.setVisibility(View.GONE);
            mWorkoutLogs.setVisibility(View.VISIBLE);
            mTick.requestFocus();
        } else if (v == mRestTimerSettings) {
            // Opens the dialog that changes the rest duration. startRestTimer reads the stored
            // value again the next time it runs.
            restTimerDurationDialogFragment = new RestTimerDurationDialogFragment();
            restTimerDurationDialogFragment.show(getSupportFragmentManager(), "Rest Timer Duration");
        } else {
            // Presses of the showcase button reach this branch. The first press moves to the skip
            // button, presses 1 to 4 step through customise, history, exercise information and
            // saving, and press 5 hides the showcase.
            if (showcaseCounter != 0) {
                switch (showcaseCounter) {
                    case 1:
                        showcaseView.setShowcase(new ViewTarget(mCustomise), true);
                        showcaseView.setContentTitle("View Or Customise Exercises In The Workout");
                        showcaseView.setButtonText("Next");
                        break;
                    case 2:
                        showcaseView.setShowcase(new ViewTarget(mExerciseName), true);
                        showcaseView.setContentTitle("Click To View Your Exercise History");
                        showcaseView.setButtonText("Next");
                        break;
                    case 3:
                        showcaseView.setShowcase(new ViewTarget(mExerciseIcon), true);
                        showcaseView.setContentTitle("Click To View The Current Exercise Information");
                        showcaseView.setButtonText("Next");
                        break;
                    case 4:
                        showcaseView.setShowcase(new ViewTarget(mTick), true);
                        showcaseView.setContentTitle("Save To Workout Logs");
                        showcaseView.setButtonText("Close");
                        break;
                    case 5:
                        showcaseView.hide();
                        break;
                }
            } else {
                showcaseView.setShowcase(new ViewTarget(mSkip), true);
                showcaseView.setContentTitle("Skip To Next Exercise");
                showcaseView.setButtonText("Next");
            }
            showcaseCounter++;
        }
    }

    public void checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise() {

        // The parent's counts and totals are saved before moving on, and the next exercise's first
        // set will carry its name in the log.
        updateTotalExercisesCompleted();
        saveTotalWeightLiftedAndDuration();
        exerciseNameShownInLogsForNewExercise = false;

        if (currentExerciseNumber < mNumberOfExercises) {
            // IF NOT AT END OF WORKOUT
            if (currentExerciseNumber <= mNumberOfExercises) {

                // The set counter resets and the index moves forward before the next exercise is
                // shown; the pop-up reads the new values.
                mCurrentSetNumber = 1;
                ++currentExerciseNumber;

                assignVariablesForCurrentExercise();

                // The next-exercise pop-up setting is stored in the "true" preferences file under
                // "enablePopUp", and it is on by default.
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

                    // Ending the workout marks it completed, reloads the logs, shows "Workout
                    // Completed!" as a link, stops the chronometer and clears the stored session.
                    // The totals are saved again, and because the flag is now set, the summary
                    // opens.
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
                    // Adding an exercise opens the customise dialog with its add option, so the
                    // session can continue beyond the last row.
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
     * Stores the session so checkIfWorkingOutOrStartNewWorkout can resume it the same day. The
     * weight total and weight are stored as ints, so 225.5 is kept as 225. mTotalSetsInt and
     * mWeightDouble are unboxed here and must not be null. commit writes synchronously before
     * returning.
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
        woEditor.putLong("duration", mChronometer.getBase());
        woEditor.putInt("sets", mTotalSetsInt);
        woEditor.putInt("setXOf", mCurrentSetNumber);

        // Reps are written only when known; otherwise the stored value is left in place.
        if (mRepInt != null) {
            woEditor.putInt("reps", mRepInt);
        }

        woEditor.putInt("order", logOrder);
        woEditor.putInt("weight", mWeightDouble.intValue());

        woEditor.commit();
    }

    /**
     * Loads the session's parent object by id, which a resume needs in order to save the
     * completed-exercise count. Errors are ignored and the field stays as it was.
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
     * Offers to copy this session's exercises into the workout. The confirm button is labelled
     * "No" and only closes the dialog; the cancel button is labelled "Yes" and performs the
     * update, with separate paths for public and own workouts.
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
     * Looks up past entries for the current exercise, leaving out this session's parent and
     * entries whose duration is "del", newest first. The first call searches the local datastore
     * for up to 500 entries. If none are found it calls itself once against the server with a
     * limit of 100, and the results fill the static list read by the history dialog.
     */
    public void lookupHistoryOfExercise(final Boolean goToCloud) {

        mExerciseHistoryLogs.clear();

        showLoadingCancelable();

        ParseQuery<ParseObject> doesNotMatchQuery = new ParseQuery<ParseObject>("WorkoutLogs");
        doesNotMatchQuery.whereEqualTo("objectId", mWorkoutLogsParentId);

        ParseQuery<WorkoutLogs> workoutLogsEntriesQuery = ParseQuery.getQuery("WorkoutLogEntries");
        workoutLogsEntriesQuery.include("exerciseId");
        workoutLogsEntriesQuery.include("customExerciseId");
        workoutLogsEntriesQuery.include("workoutId");

        // Modes 0 and 2 match on the "exerciseId" column, and modes 1 and 3 on "customExerciseId".
        if (mCurrentExerciseIsCustom == 0 || mCurrentExerciseIsCustom == 2) {
            ParseQuery<ParseObject> innerQuery = new ParseQuery<ParseObject>("Exercises");
            innerQuery.whereEqualTo("objectId", mCurrentExerciseId);

            workoutLogsEntriesQuery.whereMatchesQuery("exerciseId", innerQuery);
        } else {
            ParseQuery<ParseObject> innerQuery = new ParseQuery<ParseObject>("CustomExercises");
            innerQuery.whereEqualTo("objectId", mCurrentExerciseId);

            workoutLogsEntriesQuery.whereMatchesQuery("customExerciseId", innerQuery);
        }

        workoutLogsEntriesQuery.whereNotEqualTo("duration", "del");
        workoutLogsEntriesQuery.whereDoesNotMatchQuery("workoutLogId", doesNotMatchQuery);

        if (!goToCloud) {
            workoutLogsEntriesQuery.setLimit(500);
            workoutLogsEntriesQuery.fromLocalDatastore();
        } else {
            workoutLogsEntriesQuery.setLimit(100);
        }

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
     * Copies this session's rows onto the workout's stored rows, pairing them by position. A
     * different exercise at a position is written over the stored row. The same exercise updates
     * only the sets, reps, weight or set type that changed. Extra session rows are saved into the
     * workout, and extra stored rows are marked "remove" and deleted. Finally the session's order
     * is stored as the new id list.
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
        workoutExercisesEntriesQuery.whereNotEqualTo("setType", "remove");

        if (!mIsBlankWorkout) {
            workoutExercisesEntriesQuery.whereMatchesQuery("workoutId", doesNotMatchQuery);
        }

        // Offline, the rows are read from the local datastore.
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

                                    // Rows are compared by exercise id. For example, a session row
                                    // for squats against a stored row for lunges rewrites the
                                    // stored row to squats with the session's values.
                                    if (newID.compareTo(currentID) != 0) {//if the exercise id's don't match

                                        if (newIDState == 0) {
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

                                        // setNote follows the row's set type. "Super Set" and
                                        // "Drop Set" copy the note, "Normal Set" clears it, and
                                        // any other value leaves it as stored.
                                        if("Super Set".equals(newWorkoutExercise.getSetType())) {
                                            workoutExercise.put("setNote", newWorkoutExercise.getsetNote());
                                        }

                                        if("Drop Set".equals(newWorkoutExercise.getSetType())) {
                                            workoutExercise.put("setNote", newWorkoutExercise.getsetNote());
                                        }

                                        if("Normal Set".equals(newWorkoutExercise.getSetType())) {
                                            workoutExercise.put("setNote", "");
                                        }

                                        workoutExercise.saveInBackground();

                                        // The workout's preferences file, which holds the order
                                        // list, is cleared here; the order is written again once
                                        // the loop finishes.
                                        if(getApplicationContext() != null) {
                                            Context context = getApplicationContext();
                                            SharedPreferences sharedPref = context.getSharedPreferences(mWorkoutId, MODE_PRIVATE);
                                            sharedPref.edit().clear().apply();
                                        }
                                    } else {

                                        // The stored row is saved only when at least one compared
                                        // value differs.
                                        Boolean needToSaveUpdate = false;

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
                                    // A session row beyond the end of the stored rows is added to
                                    // the workout itself.
                                    newWorkoutTemplateExercise(i);
                                }
                            }
                        }

                        // Stored rows beyond the end of the session list are marked "remove",
                        // which hides them from the exercise query, and are then unpinned and
                        // deleted.
                        if (mSortedWorkoutExercisesArrayList.size() < workoutExercisesList.size()) {
                            for (int i = mSortedWorkoutExercisesArrayList.size(); i < workoutExercisesList.size(); i++) {

                                if(workoutExercisesList.get(i) != null) {

                                    final WorkoutExercises workoutExercise = workoutExercisesList.get(i);
                                    workoutExercise.put("setType", "remove");
                                    workoutExercise.saveInBackground();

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

                            // The session's row ids become the saved order that
                            // getSortedWorkoutExercisesOrder applies next time.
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
     * Points a row added during the session at this workout, limits access to the current user and
     * saves it, so the row becomes part of the workout.
     */
    public void newWorkoutTemplateExercise(int i) {

        WorkoutExercises mTempWorkoutExercise;
        mTempWorkoutExercise = mSortedWorkoutExercisesArrayList.get(i);

        mTempWorkoutExercise.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
        mTempWorkoutExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));
        mTempWorkoutExercise.saveInBackground();
    }

    /**
     * Stops the rest timer and clears every stored session key, setting "working_out" to false so
     * the next launch starts a new session.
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
     * Skipping uses the same path as finishing an exercise's last set, then scrolls the log list
     * to its newest entry.
     */
    public void ifUserWantsToSkipToNextExercise() {
        checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise();

        scrollToBottomOfLogList();

    }

    /**
     * Stores the rest timer switch in the "true" preferences file; the tick handler reads it
     * there.
     */
    public void enableOrDisableRestTimer(Boolean enabled) {
        SharedPreferences sharedPreferences = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean("enabled", enabled);

        mEditor.commit();
    }

    /**
     * Stores the next-exercise pop-up switch in the "true" preferences file;
     * checkIfAtTheEndOfTheWorkoutOrMoveToNextExercise reads it there.
     */
    public void enableOrDisablePopUp(Boolean enabled) {

        SharedPreferences sharedPreferences = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean("enablePopUp", enabled);

        mEditor.commit();
    }

    /**
     * Back behaves like the end button: the totals are saved and the exit confirmation opens, and
     * the activity is not finished directly.
     */
    @Override
    public void onBackPressed() {
        saveTotalWeightLiftedAndDuration();
        areYouSureEndWorkout();
    }

    /**
     * The blocking loading dialog. It is stored in loading, which the load callbacks dismiss.
     */
    public void showLoading() {
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Loading");
        loading.setCancelable(false);
        loading.show();
    }

    /**
     * A loading dialog the user can cancel, used while exercise history is looked up.
     */
    public void showLoadingCancelable() {
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Looking up Exercise History");
        loading.setCancelable(true);
        loading.setCancelText("Cancel");
        loading.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same treatment as onBackPressed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveTotalWeightLiftedAndDuration();
            areYouSureEndWorkout();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.workout_start_options, menu);
        return true;
    }

    /**
     * Sets the menu icons from the stored switches. Items are found by position: 1 is the rest
     * timer and 2 is the pop-up setting.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        SharedPreferences preference = getSharedPreferences("true", MODE_PRIVATE);
        enabled = preference.getBoolean("enabled", true);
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
                // The stored value is flipped, the icon updated and a toast confirms the new
                // state.
                SharedPreferences preference = getSharedPreferences("true", MODE_PRIVATE);
                enabled = preference.getBoolean("enabled", true);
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
                // Reuses the enabled field for the pop-up setting, then flips the stored value the
                // same way as the rest timer.
                SharedPreferences preferencePopUp = getSharedPreferences("true", MODE_PRIVATE);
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
        return false;
    }
    /**
     * Applies the result of the edit dialog to the tapped log. The running total first has the old
     * reps × weight removed and the new one added: 10 × 20 edited to 12 × 20 raises it by 40. The
     * entry is then fetched from the local datastore, updated, pinned and saved. The in-memory
     * copy is updated and the list reloaded.
     */
    public void returnValuesFromEditLog(final int setNumber, final int workoutTotalNumberOfSets, final int reps, final double weight,
                                        final String setType, final int superSetIsAProperExercise, final String superSetId, final int superSetReps, final double superSetWeight,
                                        final String note, final boolean skipped) {

        // Reps of 50 or more are shown as a time in the toast.
        if (reps < 50) {
            Toast toast = Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + workoutTotalNumberOfSets + " Reps: " + reps + ", Weight: " + weight + mWeightUnit, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            String time = TimeDurationUtil.formatMinutesSeconds(reps);
            Toast toast = Toast.makeText(getApplicationContext(), "Set:" + setNumber + "/" + workoutTotalNumberOfSets + " Time: " + time + ", Weight: " + weight + mWeightUnit, Toast.LENGTH_SHORT);
            toast.show();
        }

        //Subtract the previous values from the local total weight lifted, then add in the new values.
        if (valueOfRepsBeforeEditDialog <= 50) {
            mLocalTotalWeightLifted = mLocalTotalWeightLifted - valueOfRepsBeforeEditDialog * valueOfWeightBeforeEditDialog;
        }
        if (reps <= 50) {
            mLocalTotalWeightLifted = mLocalTotalWeightLifted + (reps * weight);
        }

        if (setType.compareTo("Super Set") == 0) {
            if (wasProperSuperSetBeforeEditDialog) {
                // A super set whose partner was already linked has the old partner contribution
                // replaced by the new one. A newly linked partner only adds its own. Both cases
                // require positive reps and weight.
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
            // A log that is no longer a super set drops the partner contribution it had before.
            if (wasProperSuperSetBeforeEditDialog) {
                mLocalTotalWeightLifted = mLocalTotalWeightLifted - valueOfSuperSetRepsBeforeEditDialog * valueOfSuperSetWeightBeforeEditDialog;
            }
        }

        mSwipeRefreshLayout.setRefreshing(true);
        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.addAscendingOrder("order");
        query.addAscendingOrder("createdAt");
        query.fromLocalDatastore();
        query.getInBackground(mWorkoutLogObjectId, new GetCallback<WorkoutLogs>() {
            @Override
            public void done(WorkoutLogs workoutLog, ParseException e) {
                if (e == null) {
                    workoutLog.setReps(reps);
                    workoutLog.setWeight(weight);
                    workoutLog.saveSetType(setType);

                    // The partner pointer goes into the column for its kind, and the other column
                    // is removed, so the log never holds both kinds.
                    if (setType.compareTo("Super Set") == 0) {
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

                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Error Updating, Please Try Again", Toast.LENGTH_SHORT);
                    toast.show();
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });

        // Updates the copy the adapter holds straight away. Set types other than super and drop
        // sets are stored there as "".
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

        // The reload recomputes the total from the stored entries and replaces the adjusted
        // running total.
        getWorkoutLogEntries();//refresh entire list
        mWorkoutLogsAdapter.notifyDataSetChanged();

    }

    public void updatePublicWorkoutExerciseWeightValuesFromThisSession() {
    }

    /**
     * Applies the result of the edit-sets dialog. The old total is kept for updateSetCount, the
     * label is redrawn with the new numbers, and the entries already logged are rewritten to the
     * new count.
     */
    public void returnValuesFromEditSetsLog(final int theNumberOfSetsCompleted, final int totalNumberOfSets) {


        Toast toast = Toast.makeText(getApplicationContext(), "Updated Sets: " + theNumberOfSetsCompleted + "/" + totalNumberOfSets, Toast.LENGTH_SHORT);
        toast.show();

        mSetIntBeforeUpdatingSets = mTotalSetsInt;
        mTotalSetsInt = totalNumberOfSets;
        mCurrentSetNumber = theNumberOfSetsCompleted;

        mSetString = "Set" + "\n" + mCurrentSetNumber + "/" + mTotalSetsInt.toString();
        mSet.setText(mSetString);
        updateSetCount();

        mWorkoutLogsAdapter.notifyDataSetChanged();


    }


    /**
     * Applies a new duration from the picker. The current set becomes a timed set of that many
     * seconds, any running countdown is cancelled, and the reps controls give way to play and
     * pause.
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

        if (repsCountDownTimer != null) {
            repsCountDownTimer.cancel();
        }

        mRepsLayout.setBackgroundResource(R.drawable.reps_rounded_corners_colour_2);

    }


    /**
     * Called after the customise dialog changes the list; redraws the screen from the row at the
     * current index.
     */
    public void returnWorkoutListFromCustomise() {
        assignVariablesForCurrentExercise();

    }

    /**
     * Restarts the rest countdown after a log edit, but only when one has been created.
     */
    public void resetTimerAfterEditing() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            startRestTimer();
        }


    }

    @Override
    public void onRefresh() {

        // Pull to refresh reloads this session's entries from the local datastore.
        getWorkoutLogEntries();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();

        // Keeps the screen on while the session is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The receiver listens only while the screen is in the foreground; onPause removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, (new IntentFilter("RESET_REST_TIMER")));


    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);


    }

    /**
     * Starts the rest countdown, ticking once a second. The duration is read again each time, so a
     * change from the settings dialog applies from the next start. When it ends, the panel slides
     * away, the log list returns and a sound plays. The device also vibrates for 800 ms when
     * vibration is on.
     */
    public void startRestTimer() {

        SharedPreferences settings = getApplicationContext().getSharedPreferences("60000", Context.MODE_PRIVATE);
        mRestTimerDuration = settings.getInt("duration", 60000);

        progressBarCircle.setMax(mRestTimerDuration / 1000);
        progressBarCircle.setProgress(mRestTimerDuration / 1000);

        countDownTimer = new CountDownTimer(mRestTimerDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textViewTime.setText(hmsTimeFormatter(millisUntilFinished));
                // The ring shows whole seconds left: 45500 ms shows 45.
                progressBarCircle.setProgress((int) (millisUntilFinished / 1000));


            }

            @Override
            public void onFinish() {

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

                try {
                    // From Android 12 (API 31) on, the end sound is played with MediaPlayer;
                    // earlier versions play it as a Ringtone. Any failure only prints a stack
                    // trace.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.parse("android.resource://" +
                                getPackageName() + "/" + R.raw.rest_timer_end));
                        mp.start();
                    } else {
                        Uri notification = Uri.parse("android.resource://" +
                                getPackageName() + "/" + R.raw.rest_timer_end);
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
     * Turns an exercise name into a raw resource name. The first letter of each word is
     * lowercased, the words are joined with underscores and the trailing one is dropped: "Bench
     * Sit Ups" becomes "bench_sit_ups". Only the first letter of each word changes, which is why
     * "E-Z Bar Curls" yields "e-Z_bar_curls" and needs the mapping below.
     */
    private void getExerciseImageName(String theExerciseName) {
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

        // The two "E-Z" bar names are mapped to the underscore form used by their resources.
        if (exerciseName.contains("e-Z_")) {
            if (exerciseName.compareTo("e-Z_bar_curls") == 0) {
                exerciseName = "e_z_bar_curls";
            } else if (exerciseName.compareTo("e-Z_bar_tricep_extensions") == 0) {
                exerciseName = "e_z_bar_tricep_extensions";
            }
        }

        mExerciseImageName = exerciseName;

    }

    /**
     * Builds a "Rest Timer Complete" notification on the "GymExercises" channel. Tapping it opens
     * WorkoutStart in a cleared task. Id 0 means each notification replaces the previous one.
     */
    private void makeNotification() {
        //On Click, Open the Workout Start Activity
        Intent intent = new Intent(this, WorkoutStart.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "GymExercises")
                        .setSmallIcon(R.drawable.gym_exercises)
                        .setContentTitle("Rest Timer Complete")
                        .setContentText("Time to get back to it!")
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(0, builder.build());


    }

    /**
     * Runs the timed-set countdown from repsCountDownRemainingDuration with one-second ticks. Each
     * tick stores the time left so pause and play can continue from it. When it finishes, the
     * display and the remaining time reset to mRepInt, a sound plays and the device vibrates when
     * enabled.
     */
    public void startCountdownTimer() {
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

                repsCountDownRemainingDuration = mRepInt;


                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.parse("android.resource://" +
                                getPackageName() + "/" + R.raw.timed_set_end));
                        mp.start();
                    } else {
                        Uri notification = Uri.parse("android.resource://" +
                                getPackageName() + "/" + R.raw.timed_set_end);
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
     * Formats milliseconds as hours, minutes and seconds, with the minutes and seconds taken as
     * remainders: 3725000 ms gives "01:02:05".
     */
    private String hmsTimeFormatter(long milliSeconds) {

        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }

    /**
     * Formats milliseconds as minutes and seconds, with the seconds taken as a remainder: 95000 ms
     * gives "01:35".
     */
    private String msTimeFormatter(long milliSeconds) {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and the reference cleared, so the null checks in onResume and
        // onPause skip it afterwards.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroy();
    }
}
