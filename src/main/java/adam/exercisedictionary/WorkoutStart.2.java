package adam.exercisedictionary;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.ads.AdView;
import com.parse.ParseException;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen for running a workout: the stopwatch, the current set's reps and weight, a rest timer and
 * a list of logged sets. Pull to refresh calls onRefresh on this activity.
 */
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;
	private SharedPreferences mSharedPreferences;
	private BroadcastReceiver localBroadcastReceiver;
	private FrameLayout adContainerView;
	private AdView adView;

	String mWorkoutId, formattedDate, mWeightUnit;
	Double mLocalTotalWeightLifted;
	boolean vibrate;
	String mWorkoutName, mWorkoutLogObjectId;
	boolean mIsPublicWorkout;

	Calendar date;

	ListView mLogList;

	TextView mWorkoutNameDisplay, mExerciseName, mNextExercise, mSet, mWeightLabel, mRepsLabel;
	/**
	 * Static, so every instance shares these. Each onCreate rebinds them to the views of the
	 * newest activity.
	 */
	static TextView mSetTypeDisplay, mSuperSetRepsWeight;
	EditText mWeight, mReps;
	FButton mRepsMinus, mPause, mChangeTime, mChangeSets, mRepsPlus, mPlay, mWeightMinus, mWeightPlus, mTick, mEnd;
	public static FButton mSkip, mCustomise;
	Chronometer mChronometer;
	TextView mDuration, mRestTimerHeader, mRestTimerSettings, mHideRestTimer;
	private ProgressBar progressBarCircle;
	RelativeLayout mWorkoutLogs, mRepsLayout;
	static RelativeLayout mSuperSetLayout;
	RelativeLayout mRestTimer, mLogsBackground, mBackground, mExerciseInfoBackground;

	WorkoutLogs workoutLogs;

	ImageView mExerciseIcon;

	private int mRestTimerDuration;
	private TextView textViewTime;

	SharedPreferences workout_start_tute;
	boolean run_tute_once;

	WorkoutStartLogAdapter mWorkoutLogsAdapter;

	// Used for editing logs
	Integer valueOfRepsBeforeEditDialog, valueOfSuperSetRepsBeforeEditDialog;
	Double valueOfWeightBeforeEditDialog, valueOfSuperSetWeightBeforeEditDialog;
	boolean wasProperSuperSetBeforeEditDialog;

	boolean mEnableDebuggingInfo;
	/**
	 * Static, and set only when the intent carries extras, so it can keep the value from an
	 * earlier launch.
	 */
	public static boolean mIsBlankWorkout;

	SwipeRefreshLayout mSwipeRefreshLayout;

	// Resets the rest timer when a log has been edited
	private class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "RESET_REST_TIMER" action resets the timer. A null intent, null action or
			// any other action is ignored.
			if (intent != null && intent.getAction() != null && intent.getAction().equals("RESET_REST_TIMER")) {
				resetTimerAfterEditing();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_start_material);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Setup Font Awesome
		final Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		final Typeface latoBold = Typeface.createFromAsset(getAssets(), "latobold.ttf");
		final Typeface latoRegular = Typeface.createFromAsset(getAssets(), "latoregular.ttf");

		// Get workout name and ID passed in the intent
		final Bundle extras = getIntent().getExtras();
		// Without extras the name and id stay null and the title text is not set.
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
		// The preferences file is named after the workout id, so each workout keeps its own file.
		// The static field holds the id of the most recently opened workout.
		LIST_OF_SORTED_WORKOUT_EXERCISES = mWorkoutId;
		mSharedPreferences = getApplicationContext().getSharedPreferences(LIST_OF_SORTED_WORKOUT_EXERCISES,
				Context.MODE_PRIVATE);

		date = Calendar.getInstance();
		// Locale.US keeps the digits in ASCII whatever the device locale is, so the stored date
		// string always has the same form.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		formattedDate = sdf.format(date.getTime());

		mLogList = (ListView) findViewById(R.id.workout_start_log_list);

		// Setup SwipeRefreshLayout
		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		showLoading();

		// Stopwatch
		mChronometer = new Chronometer(this);
		mChronometer = (Chronometer) findViewById(R.id.stopwatch);
		mChronometer.start();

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
		// Giving focus to the tick button keeps it off the reps and weight fields when the screen
		// opens.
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

		mWorkoutLogs = (RelativeLayout) findViewById(R.id.tick_button);
		mWorkoutLogs.setVisibility(View.VISIBLE);

		mRestTimer = (RelativeLayout) findViewById(R.id.rest_timer);
		mRestTimer.setVisibility(View.GONE);

		mRestTimerHeader = (TextView) findViewById(R.id.rest_timer_heading);
		mRestTimerHeader.setTypeface(latoRegular);

		mBackground = (RelativeLayout) findViewById(R.id.background);
		mExerciseInfoBackground = (RelativeLayout) findViewById(R.id.exercise_info_background);
		mLogsBackground = (RelativeLayout) findViewById(R.id.logs_background);

		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("60000", Context.MODE_PRIVATE);
		// The duration is in milliseconds and defaults to 60000 when nothing has been saved.
		mRestTimerDuration = sharedPreferences.getInt("duration", 60000);

		progressBarCircle = (ProgressBar) findViewById(R.id.progressBarCircle);
		// The progress bar counts whole seconds: 60000 ms gives 60. Integer division drops the
		// remainder, so 90500 gives 90. It starts full.
		progressBarCircle.setMax(mRestTimerDuration / 1000);
		progressBarCircle.setProgress(mRestTimerDuration / 1000);

		textViewTime = (TextView) findViewById(R.id.textViewTime);

		mHideRestTimer = (TextView) findViewById(R.id.hide_timer);
		mHideRestTimer.setOnClickListener(this);
		mHideRestTimer.setTypeface(font);

		mRestTimerSettings = (TextView) findViewById(R.id.rest_timer_settings);
		mRestTimerSettings.setOnClickListener(this);
		mRestTimerSettings.setTypeface(font);

		// While the soft keyboard is open, the rest timer's header, ring and buttons are hidden
		// and the time text shrinks from 22 to 17 so the timer still fits.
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
		// The list starts empty. mWeightUnit must already be loaded by getWeightUnit, because the
		// adapter is built with it.
		mWorkoutLogsAdapter = new WorkoutStartLogAdapter(this, timesList, mWeightUnit);
		mLogList.setAdapter(mWorkoutLogsAdapter);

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

			// DARK_STYLE is static on the dialog class, so it affects every SweetAlertDialog shown
			// after this point.
			SweetAlertDialog.DARK_STYLE = true;
		} else {
			SweetAlertDialog.DARK_STYLE = false;
		}

		// Checks whether user was working out and destroyed app or not
		checkIfWorkingOutOrStartNewWorkout();

		workout_start_tute = getSharedPreferences("Workout_Start_Tute", MODE_PRIVATE);
		run_tute_once = workout_start_tute.getBoolean("viewed_once", false);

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

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gives 20 ms of vibration as tap feedback, only when the vibration setting is on.
				if (vibrate) {
					// For Vibration
					Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					if (vibe != null) {
						vibe.vibrate(20);
					}
				}

				// Kept in a field, along with its object id, so that it points to the log being
				// edited while the dialog is open.
				workoutLogs = mWorkoutLogsAdapter.getItem(position);

				if (workoutLogs != null) {
					mWorkoutLogObjectId = workoutLogs.getObjectId();
				}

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

				// Records the values as they were when the dialog opened.
				valueOfRepsBeforeEditDialog = workoutLogs.getReps();
				valueOfWeightBeforeEditDialog = workoutLogs.getWeight();

				if (workoutLogs.getSetType() != null) {
					if (workoutLogs.getSetType().compareTo("Super Set") == 0) {
						// A "Super Set" counts as proper only if it has a partner exercise, either
						// regular or custom.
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
				// Tells the dialog which screen opened it.
				extras.putString("from", "WorkoutStart");
				extras.putInt("currentSet", workoutLogs.getSetXOf());
				extras.putInt("totalSets", workoutLogs.getSets());
				extras.putInt("reps", workoutLogs.getReps());
				extras.putDouble("weight", workoutLogs.getWeight());
				extras.putString("exerciseName", name);
				extras.putString("exerciseImage", url);
				extras.putString("setType", workoutLogs.getSetType());

				if (workoutLogs.getSetType() != null && workoutLogs.getSetType().compareTo("Super Set") == 0) {
					// Regular exercise in supersets
					if (workoutLogs.getSuperSetExercise() != null) {
						// A regular partner exercise takes precedence. The custom fields are
						// filled only when there is no regular partner, and their category is
						// fixed as "Custom".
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
				// Showing a fragment after the activity state has been saved throws, so in that
				// case the tap opens nothing.
				if (getSupportFragmentManager() != null && !getSupportFragmentManager().isStateSaved()) {
					newFragment.show(getSupportFragmentManager(), "Edit Log");
				}
			}
		});

		// Log list onLongClick
		mLogList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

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

				TextView skippedLabel = (TextView) view.findViewById(R.id.skipped);
				// A long press toggles the skipped flag. Skipping subtracts the set's volume from
				// the running total and unskipping adds it back, e.g. 10 reps at 20.0 changes the
				// total by 200.0.
				if (!workoutLogs.getSkippedSet()) {
					// Both directions use the same 50-rep cutoff. Keeping them identical means
					// that skipping and then unskipping restores the total exactly.
					if (reps <= 50) { 	// Ensure values don't go over limit.
						mLocalTotalWeightLifted -= reps * weight;
					}
					// If it is a super set also take value away
					if (workoutLogs.getSetType().compareTo("Super Set") == 0) {
						if (workoutLogs.getSuperSetReps() != null && workoutLogs.getSuperSetWeight() != null) {
							if (workoutLogs.getSuperSetReps() <= 50) {
								mLocalTotalWeightLifted -= workoutLogs.getSuperSetReps() * workoutLogs.getSuperSetWeight();
							}
						}
					}

					skippedLabel.setVisibility(View.VISIBLE);
					// The change is pinned to the local datastore and also queued with
					// saveEventually, which sends it once the network allows.
					workoutLogs.put("skipped", true);
					workoutLogs.pinInBackground();
					workoutLogs.saveEventually();
				} else {
					if (workoutLogs.getSkippedSet()) {
						if (reps <= 50) {    // Ensure values don't go over limit.
							mLocalTotalWeightLifted += reps * weight;
						}
						// If it is a super set also add value back on
						if (workoutLogs.getSetType().compareTo("Super Set") == 0) {
							if (workoutLogs.getSuperSetReps() != null && workoutLogs.getSuperSetWeight() != null) {
								if (workoutLogs.getSuperSetReps() <= 50) {
									mLocalTotalWeightLifted += workoutLogs.getSuperSetReps() * workoutLogs.getSuperSetWeight();
								}
							}
						}

						skippedLabel.setVisibility(View.GONE);
						workoutLogs.put("skipped", false);
						// When unskipping, the server save is queued only after the local pin has
						// finished.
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
				// A black bar with a custom title view. DISPLAY_SHOW_CUSTOM replaces all the other
				// display options, so the default title is hidden.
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

		adContainerView = findViewById(R.id.ad);
		// The banner view is created in code and added to its container before loadBanner is
		// called.
		adView = new AdView(this);
		adContainerView.addView(adView);
		loadBanner();
	}

}
