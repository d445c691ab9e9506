/*
 * Shows a dialog where the user picks a muscle group and exercise, then sets, reps or a time in
 * seconds, a weight in quarter steps and a set type, and passes the result back to the screen that
 * opened it. The fromActivity argument sets the mode: which fields are prefilled, the title, the
 * positive button text and which save method runs. Stock exercises come from the Parse local
 * datastore and custom ones from a per-user query, each list headed by a placeholder that the save
 * methods reject. Super-set data sits in static fields shared with other screens.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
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
import java.util.Objects;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * A DialogFragment that is also the click listener for the Enter key on the weight picker and the
 * item listener for the set-type spinner. Most state is kept in fields that the picker and spinner
 * listeners update, and the positive button reads them when the user confirms.
 */
public class AddExerciseDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static views and values are shared by every instance of this class, so they are reachable
     * without a reference to the dialog. They are reassigned each time a dialog is built.
     */
    static Button mDurationButton;
    static Spinner setTypeSpinner;
    static TextView mExerciseNameDisplay;
    static TextView mRepsDisplay;
    static TextView mRepsValueDisplay;
    static TextView mWeightValueDisplay;
    static RelativeLayout superSetTypeLayout;
    /**
     * Category, exercise name and id used to preselect the spinners. onCreateDialog nulls them
     * first, because as statics they would otherwise carry values over from an earlier dialog.
     */
    public static String mCategoryName;
    public static String mExerciseName;
    public static String mExerciseId;
    String mSetNotes;
    /**
     * Holds the super-set exercise, its reps and its weight, either as pointer fields or as plain
     * string keys. Its super-set keys are removed at the start of onCreateDialog, and the save
     * methods check both forms.
     */
    public static WorkoutExercises workoutExerciseToSuperSetWith = new WorkoutExercises();
    /**
     * Mode string read from the "fromActivity" argument. Every branch in the setup code, the
     * button text and the save dispatch compares against it.
     */
    String mFromActivity;
    /**
     * One of "Normal Set", "Drop Set" or "Super Set". It is set by the set-type spinner listener
     * and read again from the spinner when the positive button is pressed.
     */
    String mSetType;
    /**
     * Passed as the request code when this dialog becomes the target of the search dialog.
     * onActivityResult stores the code it gets back in RESULT_CODE.
     */
    int REQUEST_CODE = -1;
    int RESULT_CODE = -1;
    EditText mSuperDropSetExercisesEditText;
    CategorySpinnerAdapter mCategoryAdapter;
    ExerciseSpinnerAdapter mAdapter;
    CustomExerciseSpinnerAdapter mCustomExerciseAdapter;
    /**
     * Picker-backed values. mWeight is the whole part of the weight, and mDecimalVal is the
     * decimal picker index (0 to 3) that selects .0, .25, .5 or .75.
     */
    Integer mSets = 0;
    Integer mWeight = 0;
    /**
     * The digits after the point of a prefilled weight, for example 25 for 12.25. They are used to
     * pick the starting decimal index.
     */
    Integer mDecimalValueToCompare = 0;
    Integer mDecimalVal = 0;
    /**
     * The combined weight. It is read from the arguments when prefilling and rebuilt from mWeight
     * plus the fraction when the user confirms.
     */
    Double mWeightDecimal = 0.00;
    String mWeightUnit = "kg";
    /**
     * When false, the next "Super Set" selection does not open the add-super-set dialog. This lets
     * a saved super set be restored by setting the spinner in code. It is reset to true after each
     * super-set selection.
     */
    Boolean showSuperSetPopup = true;
    Spinner mCategorySpinner;
    Spinner mExerciseSpinner;
    /**
     * True when the chosen main exercise came from the custom list. It is passed to the workout
     * log methods.
     */
    boolean mIsMainExerciseCustomExercise = false;
    boolean mIsSuperSetExerciseCustomExercise = false;
    TextView mWorkoutNameDisplay;
    String mWorkoutName;
    String mWorkoutId;
    int mWorkoutExerciseCount;
    /**
     * Reps, or a duration in seconds when the value is above 50, since the reps picker stops at
     * 50. It is static, so onCreateDialog sets it to 0 before reading the arguments.
     */
    static Integer mReps = 0;
    /**
     * Name of the chosen exercise. A Super Set choice requires it to be non-null, and it is
     * cleared whenever an exercise list is reloaded.
     */
    String mSelectedExercise;
    String mSelectedCategory;
    Context context;
    RelativeLayout mWorkoutNameBackground;
    RelativeLayout mExerciseSelectionBackground;
    RelativeLayout mExerciseSetsRepsWeightBackground;
    RelativeLayout mBackground;
    RelativeLayout cancelSuperSetButton;
    RelativeLayout cancelNextSuperSetButton;
    RelativeLayout mCategorySpinnerBackground;
    RelativeLayout mExerciseSpinnerBackground;
    TextView mMuscleGroupLabel;
    TextView mExerciseLabel;
    MaterialSpinner mRepsOrTimeSpinner;
    TextView mSetsLabel;
    TextView mWeightDisplay;
    TextView mWeightLabel;
    ImageView mCategoryArrow;
    ImageView mArrow;
    ImageView mSearch;
    NumberPicker setNumberPicker;
    NumberPicker repNumberPicker;
    NumberPicker weightNumberPicker;
    NumberPicker weightDecimalPicker;
    String mPositiveButtonText;
    Boolean wasSuperSet = false;
    /**
     * Whether taps give a 20 ms vibration. It is loaded from shared preferences by
     * getVibrationSettings.
     */
    boolean vibrate = true;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data is
     * passed through setArguments instead.
     */
    public AddExerciseDialogFragment() {

    }

    /**
     * Builds the whole dialog in one pass. It finds and styles the views, wires the spinners and
     * pickers, starts the category load, applies the mode from the arguments, converts any
     * prefilled weight into picker positions, then sets the picker ranges and the buttons. The
     * picker ranges are set after the arguments are read so that setValue gets the prefilled
     * numbers.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        // Use the Builder class for convenient dialog construction
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.add_exercise_to_workout_dialog_fragment, null);

        // Hides the activity's title-bar progress spinner. getCategoryList turns it on again while
        // it queries.
        getActivity().setProgressBarIndeterminateVisibility(false);
        mBackground = (RelativeLayout)view.findViewById(R.id.background);

        mWorkoutNameBackground = (RelativeLayout)view.findViewById(R.id.workout_name_background);
        mExerciseSelectionBackground = (RelativeLayout)view.findViewById(R.id.exercise_selection_background);
        mExerciseSetsRepsWeightBackground = (RelativeLayout)view.findViewById(R.id.exercise_sets_reps_weight_background);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        // Clears any super-set data left in the shared static object by an earlier dialog. Without
        // this, a new exercise could be saved with a stale super set.
        workoutExerciseToSuperSetWith.remove("superSetCategoryName");
        workoutExerciseToSuperSetWith.remove("superSetExerciseId");
        workoutExerciseToSuperSetWith.remove("superSetExerciseName");
        workoutExerciseToSuperSetWith.remove("superSetCustomExerciseId");
        workoutExerciseToSuperSetWith.remove("superSetCustomExerciseName");
        workoutExerciseToSuperSetWith.remove("superSetReps");
        workoutExerciseToSuperSetWith.remove("superSetWeight");

        mExerciseName = null;
        mCategoryName = null;
        mExerciseId = null;

        superSetTypeLayout = (RelativeLayout)view.findViewById(R.id.superSetExerciseDisplay);

        // Tapping the super-set summary reopens the super-set editor. This only happens while the
        // set type is Super Set and sets is above 0; otherwise a toast asks for sets first.
        superSetTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetType.equals("Super Set")) {
                    if (mSets != null && mSets > 0) {
                        DialogFragment addOrEditSuperSet = new AddOrEditSuperSetExerciseDialogFragment();

                        Bundle bundle = new Bundle();
                        // Maps the current mode to the editor's matching "-editSuperSet" mode. The
                        // whole bundle, and the show call, sit inside this null check, so with no
                        // mode nothing opens.
                        if (mFromActivity != null) {
                            if (mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                                bundle.putString("fromActivity", "workoutStart-changeExercise-editSuperSet");
                            } else if (mFromActivity.compareTo("ExerciseDetail") == 0) {
                                bundle.putString("fromActivity", "ExerciseDetail-editSuperSet");
                            } else if (mFromActivity.compareTo("workoutLogsAddLog-addExercise") == 0) {
                                bundle.putString("fromActivity", "workoutLogsAddLog-addExercise-editSuperSet");
                            } else if (mFromActivity.compareTo("CustomExerciseDetailFragment") == 0) {
                                bundle.putString("fromActivity", "CustomExerciseDetailFragment-editSuperSet");
                            }
                            bundle.putString("weightUnit", mWeightUnit);
                            bundle.putInt("sets", mSets);
                            // Sends the current super-set values to the editor, with 0 reps and
                            // 0.0 weight as defaults. The exercise is taken from the first form
                            // found, in this order: stock pointer, custom pointer, stock string
                            // id, custom string id. If none is found, every exercise key is null.
                            if (workoutExerciseToSuperSetWith != null) {
                                if (workoutExerciseToSuperSetWith.getSuperSetReps() != null) {
                                    bundle.putInt("superSetReps", workoutExerciseToSuperSetWith.getSuperSetReps());
                                } else {
                                    bundle.putInt("superSetReps", 00);
                                }
                                if (workoutExerciseToSuperSetWith.getSuperSetWeight() != null) {
                                    bundle.putDouble("superSetWeight", workoutExerciseToSuperSetWith.getSuperSetWeight());
                                } else {
                                    bundle.putDouble("superSetWeight", 0.00);
                                }
                                if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                                    bundle.putString("superSetExerciseId", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId());
                                    bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getSuperSetExercise().getCategory());
                                    bundle.putString("superSetExerciseName", workoutExerciseToSuperSetWith.getSuperSetExercise().getName());
                                } else if (workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null) {
                                    bundle.putString("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId());
                                    bundle.putString("superSetCategoryName", "Custom");
                                    bundle.putString("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getName());
                                } else if (workoutExerciseToSuperSetWith.get("superSetExerciseId") != null) {
                                    bundle.putString("superSetExerciseId", workoutExerciseToSuperSetWith.getString("superSetExerciseId"));
                                    bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getString("superSetCategoryName"));
                                    bundle.putString("superSetExerciseName", workoutExerciseToSuperSetWith.getString("superSetExerciseName"));
                                } else if (workoutExerciseToSuperSetWith.get("superSetCustomExerciseId") != null) {
                                    bundle.putString("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId"));
                                    bundle.putString("superSetCategoryName", workoutExerciseToSuperSetWith.getString("superSetCategoryName"));
                                    bundle.putString("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseName"));
                                } else {
                                    bundle.putString("superSetCategoryName", null);
                                    bundle.putString("superSetExerciseId", null);
                                    bundle.putString("superSetExerciseName", null);
                                    bundle.putString("superSetCustomExerciseId", null);
                                    bundle.putString("superSetCustomExerciseName", null);
                                }
                            }
                            mSetType = "Super Set";
                            addOrEditSuperSet.setArguments(bundle);
                            addOrEditSuperSet.show(getFragmentManager(), "Edit Super Set");
                        }
                    } else {
                        Toast.makeText(getContext(), "Please specify Sets above 0 to super set with", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Keeps a context reference for the dark-mode styling further down, which only runs when
        // this is non-null.
        if (getContext() != null) {
            context = getContext();
        }
        mSuperDropSetExercisesEditText = (EditText)view.findViewById(R.id.superDropSetExercise);
        mSuperDropSetExercisesEditText.setTypeface(font2);

        // The notes box stays hidden until a Drop Set is chosen, or a Super Set with existing
        // notes.
        mSuperDropSetExercisesEditText.setVisibility(View.GONE);

        cancelSuperSetButton = (RelativeLayout)view.findViewById(R.id.cancel_superSet);
        cancelSuperSetButton.setVisibility(View.GONE);

        cancelNextSuperSetButton = (RelativeLayout)view.findViewById(R.id.cancel_next_superSet);
        cancelNextSuperSetButton.setVisibility(View.GONE);

        mExerciseNameDisplay = (TextView)view.findViewById(R.id.row_name);
        mExerciseNameDisplay.setTypeface(font);
        mRepsDisplay = (TextView)view.findViewById(R.id.reps_label);
        mRepsDisplay.setTypeface(font2);
        mRepsValueDisplay = (TextView)view.findViewById(R.id.row_reps);
        mRepsValueDisplay.setTypeface(font);
        mWeightLabel = (TextView)view.findViewById(R.id.weight_display);
        mWeightDisplay = (TextView)view.findViewById(R.id.weight_label);
        mWeightDisplay.setTypeface(font2);
        mWeightValueDisplay = (TextView)view.findViewById(R.id.row_weight);
        mWeightValueDisplay.setTypeface(font);

        mSearch = (ImageView)view.findViewById(R.id.search);
        // Opens the exercise search dialog with this fragment as its target. When it reports
        // RESULT_OK with data, onActivityResult reloads the categories.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                }
                DialogFragment searchExercisesDialog = new SearchExercisesDialogFragment();
                searchExercisesDialog.setTargetFragment(AddExerciseDialogFragment.this, REQUEST_CODE);
                Bundle bundle = new Bundle();
                bundle.putString("fromActivity", "addExerciseDialogFragment");
                searchExercisesDialog.setArguments(bundle);
                searchExercisesDialog.show(getFragmentManager(), "Search Exercises");
            }
        });

        // The set-type choices come from a string-array resource. Selections are handled in
        // onItemSelected, which this fragment implements.
        setTypeSpinner = (Spinner)view.findViewById(R.id.set_Type);
        setTypeSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.type_Of_Sets, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        setTypeSpinner.setAdapter(adapter);

        mWorkoutNameDisplay = (TextView)view.findViewById(R.id.workoutNameLabel);
        mWorkoutNameDisplay.setTypeface(font);
        mMuscleGroupLabel = (TextView)view.findViewById(R.id.muscleGroupLabel);
        mMuscleGroupLabel.setTypeface(font2);
        mExerciseLabel = (TextView)view.findViewById(R.id.exerciseGroupLabel);
        mExerciseLabel.setTypeface(font2);
        mCategoryArrow = (ImageView)view.findViewById(R.id.category_arrow);
        mCategorySpinner = (Spinner)view.findViewById(R.id.categorySpinner);
        mCategorySpinnerBackground = (RelativeLayout)view.findViewById(R.id.categorySpinnerLayout);
        // The category adapter starts empty and is filled by getCategoryList. Its position 0 is
        // always a "Select Muscle Group" placeholder and position 1 is "Custom".
        mCategoryAdapter = new CategorySpinnerAdapter(getContext(), new ArrayList<Category>());
        mCategorySpinner.setAdapter(mCategoryAdapter);
        // Rotates the dropdown arrow when the spinner is touched. Returning false leaves the touch
        // to the spinner so its popup still opens. The window-focus listener rotates the arrow
        // back.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });
        mArrow = (ImageView)view.findViewById(R.id.arrow);
        mExerciseSpinner = (Spinner)view.findViewById(R.id.exerciseSpinner);
        mExerciseSpinnerBackground = (RelativeLayout)view.findViewById(R.id.exerciseSpinnerLayout);
        // Two adapters share one exercise spinner. The stock list and the custom list are swapped
        // in by getExerciseList and getCustomExerciseList depending on the chosen category.
        mAdapter = new ExerciseSpinnerAdapter(getContext(), new ArrayList<Exercises>());
        mCustomExerciseAdapter = new CustomExerciseSpinnerAdapter(getContext(), new ArrayList<CustomExercises>());
        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });

        // Starts the asynchronous category load before the arguments are read. The callback runs
        // later on the main thread and then uses mCategoryName and mFromActivity to preselect.
        getCategoryList();

        mRepsOrTimeSpinner = (MaterialSpinner)view.findViewById(R.id.repsOrTime);
        mRepsOrTimeSpinner.setItems("Reps", "Time");
        mRepsOrTimeSpinner.setSelectedIndex(0);
        // Switches the input between the reps picker (index 0) and the duration button (index 1).
        // Going to Reps clears a value above 50 because the picker cannot show it. Going to Time
        // clears any value below 1000, so 30 reps becomes 0.
        mRepsOrTimeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if (position == 0) {
                    if (mReps > 50) {
                        mReps = 0;
                    }
                    repNumberPicker.setValue(mReps);
                    repNumberPicker.setVisibility(View.VISIBLE);
                    mDurationButton.setVisibility(View.GONE);
                } else {
                    if (mReps < 1000) {
                        mReps = 0;
                    }
                    repNumberPicker.setVisibility(View.GONE);
                    mDurationButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Resets the static reps before any mode can prefill it from the arguments.
        mReps = 0;
        mSetsLabel = (TextView)view.findViewById(R.id.set_display);
        setNumberPicker = (NumberPicker)view.findViewById(R.id.sets);
        repNumberPicker = (NumberPicker)view.findViewById(R.id.reps);
        weightNumberPicker = (NumberPicker)view.findViewById(R.id.weight);
        weightDecimalPicker = (NumberPicker)view.findViewById(R.id.weight_decimal);
        mDurationButton = (Button)view.findViewById(R.id.duration_button);
        Typeface castFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        mDurationButton.setTypeface(castFont);
        // Opens the duration picker with the current mReps, through the activity's framework
        // fragment manager.
        mDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialogFragment pickerDialog = new PickerDialogFragment();
                pickerDialog.firstValue(mReps, 1);
                if (getActivity() != null) {
                    pickerDialog.show(getActivity().getFragmentManager(), "dialog");
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromActivity = getArguments().getString("fromActivity");
            if (mFromActivity != null) {
                // Adding from a running workout only sets the title. Everything else starts blank.
                if (mFromActivity.compareTo("workoutStart-addExercise") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Add Exercise To Workout");
                } else if (mFromActivity.compareTo("workoutCustomiseAddExercise-addSuperSet") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Add Super Set");
                    setNumberPicker.setEnabled(false);
                    mSets = getArguments().getInt("sets");
                    setNumberPicker.setValue(mSets);
                    setTypeSpinner.setVisibility(View.GONE);
                    mSetsLabel.setTextColor(getResources().getColor(R.color.md_grey_700));
                } else if (mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Edit Super Set");
                    setNumberPicker.setEnabled(false);
                    mSets = getArguments().getInt("sets");
                    setNumberPicker.setValue(mSets);
                    mSetsLabel.setTextColor(getResources().getColor(R.color.md_grey_700));
                    mReps = bundle.getInt("superSetReps");
                    // Reps above 50 are a duration in seconds, for example 90, so the Time entry
                    // is selected and the duration button shows the formatted value. For example
                    // 12 stays in Reps mode.
                    if (mReps > 50) {
                        mRepsOrTimeSpinner.setSelectedIndex(1);
                        //get the time duration's minutes and seconds
                        final long secs = mReps;
                        String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());
                        mDurationButton.setText(timeDuration);
                        repNumberPicker.setVisibility(View.GONE);
                        mDurationButton.setVisibility(View.VISIBLE);
                    } else {
                        mRepsOrTimeSpinner.setSelectedIndex(0);
                        repNumberPicker.setVisibility(View.VISIBLE);
                        mDurationButton.setVisibility(View.GONE);

                    }

                    mWeightDecimal = bundle.getDouble("superSetWeight");
                    mWeightUnit = bundle.getString("weightUnit");
                    setTypeSpinner.setVisibility(View.GONE);
                    mCategoryName = bundle.getString("superSetCategoryName");
                    if (bundle.getString("superSetExerciseId") != null) {
                        //this is a normal exercise
                        mExerciseId = bundle.getString("superSetExerciseId");
                        mExerciseName = bundle.getString("superSetExerciseName");
                    } else if (bundle.getString("superSetCustomExerciseId") != null) {
                        //this is a custom exercise
                        mExerciseId = bundle.getString("superSetCustomExerciseId");
                        mExerciseName = bundle.getString("superSetCustomExerciseName");
                    }
                    // Only the running-workout edit offers the two remove buttons. One asks before
                    // removing the super set; the other calls removeNextSuperSet directly.
                    if (mFromActivity.compareTo("workoutStart-editSuperSet") == 0) {
                        //workoutStart
                        cancelSuperSetButton.setVisibility(View.VISIBLE);
                        cancelSuperSetButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vibrate) {
                                    if (getContext() != null) {
                                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                        if (vibrator != null) {
                                            vibrator.vibrate(20);
                                        }
                                    }
                                }
                                areYouSureRemoveSuperSet();
                            }
                        });
                        cancelNextSuperSetButton.setVisibility(View.VISIBLE);
                        cancelNextSuperSetButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vibrate) {
                                    if (getContext() != null) {
                                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                        if (vibrator != null) {
                                            vibrator.vibrate(20);
                                        }
                                    }
                                }
                                removeNextSuperSet();
                            }
                        });
                    }
                } else if (mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Alter Exercise");
                    mSets = bundle.getInt("sets");
                    mReps = bundle.getInt("reps");
                    if (mReps > 50) {
                        mRepsOrTimeSpinner.setSelectedIndex(1);
                        //get the time duration's minutes and seconds
                        final long secs = mReps;
                        String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());
                        mDurationButton.setText(timeDuration);
                        repNumberPicker.setVisibility(View.GONE);
                        mDurationButton.setVisibility(View.VISIBLE);
                    } else {
                        mRepsOrTimeSpinner.setSelectedIndex(0);
                        repNumberPicker.setVisibility(View.VISIBLE);
                        mDurationButton.setVisibility(View.GONE);

                    }
                    mWeightDecimal = bundle.getDouble("weight");
                    mSetNotes = bundle.getString("setNote");
                    mSetType = bundle.getString("setType");
                    // Restores the saved set type on the spinner without opening the add-super-set
                    // popup, by clearing showSuperSetPopup first. onItemSelected sets it back to
                    // true.
                    if (mSetType != null) {
                        showSuperSetPopup = false;
                        int superSetSpinnerPosition = adapter.getPosition(mSetType);
                        setTypeSpinner.setSelection(superSetSpinnerPosition);
                        if (mSetType.equals("Super Set")) {
                            wasSuperSet = true;
                            superSetTypeLayout.setVisibility(View.VISIBLE);
                            // Notes that are empty or a single space are treated as absent and
                            // keep the notes box hidden.
                            if (mSetNotes != null) {
                                if (mSetNotes.compareTo("") != 0 && mSetNotes.compareTo(" ") != 0) {
                                    mSuperDropSetExercisesEditText.setText(mSetNotes);
                                    mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                                }
                            }
                            // Copies the saved super set into the shared object as string keys and
                            // fills the summary views. Reps above 50 are shown as a time,
                            // otherwise as a rep count. Weight is followed by the unit.
                            if (bundle.getString("superSetExerciseId") != null) {
                                workoutExerciseToSuperSetWith.put("superSetExerciseId", bundle.getString("superSetExerciseId"));
                                workoutExerciseToSuperSetWith.put("superSetExerciseName", bundle.getString("superSetExerciseName"));

                                mExerciseNameDisplay.setText(bundle.getString("superSetExerciseName"));
                                workoutExerciseToSuperSetWith.put("superSetCategoryName", bundle.getString("superSetCategoryName"));

                                workoutExerciseToSuperSetWith.put("superSetReps", bundle.getInt("superSetReps"));
                                if (workoutExerciseToSuperSetWith.getSuperSetReps() > 50) {

                                    final long secs = workoutExerciseToSuperSetWith.getSuperSetReps();
                                    String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());

                                    mRepsDisplay.setText("Time:");
                                    mRepsValueDisplay.setText(timeDuration);
                                } else {
                                    mRepsDisplay.setText("Reps:");
                                    mRepsValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                                }

                                workoutExerciseToSuperSetWith.put("superSetWeight", bundle.getDouble("superSetWeight"));
                                mWeightValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetWeight().toString() + mWeightUnit);
                            } else if (bundle.getString("superSetCustomExerciseId") != null) {
                                workoutExerciseToSuperSetWith.put("superSetCustomExerciseId", bundle.getString("superSetCustomExerciseId"));
                                workoutExerciseToSuperSetWith.put("superSetCustomExerciseName", bundle.getString("superSetCustomExerciseName"));

                                mExerciseNameDisplay.setText(bundle.getString("superSetCustomExerciseName"));
                                workoutExerciseToSuperSetWith.put("superSetCategoryName", bundle.getString("superSetCategoryName"));
                                workoutExerciseToSuperSetWith.put("superSetReps", bundle.getInt("superSetReps"));

                                if (workoutExerciseToSuperSetWith.getSuperSetReps() > 50) {

                                    final long secs = workoutExerciseToSuperSetWith.getSuperSetReps();
                                    String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());

                                    mRepsDisplay.setText("Time:");
                                    mRepsValueDisplay.setText(timeDuration);
                                } else {
                                    mRepsDisplay.setText("Reps:");
                                    mRepsValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                                }

                                workoutExerciseToSuperSetWith.put("superSetWeight", bundle.getDouble("superSetWeight"));
                                mWeightValueDisplay.setText(workoutExerciseToSuperSetWith.getSuperSetWeight().toString() + mWeightUnit);
                            }
                        } else if (mSetType.equals("Drop Set")) {
                            if (mSetNotes != null) {
                                mSuperDropSetExercisesEditText.setText(mSetNotes);
                            }
                            mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                        } else {
                            showSuperSetPopup = true;
                        }
                    }

                        // The main exercise to preselect once the category and exercise lists
                        // finish loading. mSelectedExercise is set now so a Super Set choice is
                        // allowed before the list arrives.
                        mCategoryName = bundle.getString("categoryName");
                        mExerciseName = bundle.getString("exerciseName");
                        if (mExerciseName != null) {
                            mSelectedExercise = mExerciseName;
                        }
                        mExerciseId = bundle.getString("exerciseId");
                } else if (mFromActivity.compareTo("workoutLogsAddLog-addExercise") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Add Exercise To Workout Log");
                } else {
                    //coming from Exercise Detail Fragment
                    mExerciseId = getArguments().getString("exerciseId");
                    mWorkoutId = getArguments().getString("workoutId");
                    mWorkoutName = getArguments().getString("workoutName");
                    mExerciseName = getArguments().getString("exerciseName");
                    mCategoryName = getArguments().getString("categoryName");
                    if (mWorkoutName != null) {
                        mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                        mWorkoutNameDisplay.setText(mWorkoutName);
                    }
                    mWorkoutExerciseCount = getArguments().getInt("workoutExerciseCount");
                }
            }
            // Splits the prefilled weight at the point. For 12.25 the text "12.25" gives 12 for
            // the weight picker and 25 for the fraction. For 12.5 it gives 5, and for 12.0 it
            // gives 0. This runs only when arguments exist.
            int[] decimal = new int[2];
            String[] dec = String.valueOf(mWeightDecimal).split("\\.");
            decimal[0] = Integer.parseInt(dec[0]);
            decimal[1] = Integer.parseInt(dec[1]);
            mWeight =  decimal[0];
            mDecimalValueToCompare = decimal[1];
            mDecimalVal = mDecimalValueToCompare;


            // Turns the digits after the point into a decimal picker index: 0 becomes 0, 25
            // becomes 1, 5 becomes 2, 75 becomes 3. Any other fraction, such as 3 from 12.3, falls
            // back to 0.
            if (mDecimalValueToCompare.compareTo(0) == 0) {
                mDecimalVal = 0;
            } else if (mDecimalValueToCompare.compareTo(25) == 0) {
                mDecimalVal = 1;
            } else if (mDecimalValueToCompare.compareTo(5) == 0){

                mDecimalVal = 2;
            } else if (mDecimalValueToCompare.compareTo(75) == 0) {
                mDecimalVal = 3;
            } else {
                mDecimalVal = 0;
            }
        }

        // Read here, after setup, so every click handler below sees the stored preference.
        getVibrationSettings();

        weightNumberPicker.setFocusableInTouchMode(true);
        // Routes the Enter key on the weight picker to this fragment's onClick, which only gives
        // haptic feedback, and consumes the key.
        weightNumberPicker.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    onClick(view);
                    return true;
                }
                return false;

            }
        });

        // Ranges are sets 0 to 30, reps 0 to 50 and weight 0 to 999, with no wrapping. Each value
        // listener writes the new value into its field, which the positive button reads.
        setNumberPicker.setMinValue(0);
        setNumberPicker.setMaxValue(30);
        setNumberPicker.setValue(mSets);
        setNumberPicker.setWrapSelectorWheel(false);
        setNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mSets = i1;
            }
        });
        repNumberPicker.setMinValue(0);
        repNumberPicker.setMaxValue(50);
        repNumberPicker.setValue(mReps);
        repNumberPicker.setWrapSelectorWheel(false);
        repNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mReps = i1;
            }
        });
        weightNumberPicker.setMinValue(0);
        weightNumberPicker.setMaxValue(999);
        weightNumberPicker.setValue(mWeight);
        weightNumberPicker.setWrapSelectorWheel(false);
        weightNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mWeight = i1;
            }
        });
        // The decimal picker's values 0 to 3 are shown as these four labels. The starting position
        // repeats the index mapping above, because mDecimalVal is only computed when arguments
        // exist, while mDecimalValueToCompare defaults to 0.
        String decimals[] = {".0", ".25", ".5", ".75"};
        weightDecimalPicker.setMinValue(0);
        weightDecimalPicker.setMaxValue(3);

        if (mDecimalValueToCompare.compareTo(0) == 0) {
            weightDecimalPicker.setValue(0);
        } else if (mDecimalValueToCompare.compareTo(25) == 0) {
            weightDecimalPicker.setValue(1);
        } else if (mDecimalValueToCompare.compareTo(5) == 0){

            weightDecimalPicker.setValue(2);
        } else if (mDecimalValueToCompare.compareTo(75) == 0) {
            weightDecimalPicker.setValue(3);
        } else {
            weightDecimalPicker.setValue(0);
        }


        weightDecimalPicker.setDisplayedValues(decimals);
        weightDecimalPicker.setWrapSelectorWheel(false);
        weightDecimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mDecimalVal = i1;
            }
        });

        String addExerciseFromExerciseDetail = "Add to Workout";
        // Picks the positive button text from the mode. mFromActivity must be non-null here,
        // because it is dereferenced without a check.
        if (mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
            mPositiveButtonText = "Alter Exercise";
        } else if (mFromActivity.compareTo("workoutCustomiseAddExercise-addSuperSet") == 0) {
            mPositiveButtonText = "Add Super Set";
        } else if (mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0) {
            mPositiveButtonText = "Edit Super Set";
        } else {
            mPositiveButtonText = addExerciseFromExerciseDetail;
        }


        // Applies the dark palette when the tab layout's static dark-mode flag is set. It also
        // sets the global SweetAlertDialog style so the confirmation dialogs match.
        if (GymExercisesTabLayout.darkMode) {
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mCategorySpinnerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_dark_rounded_corners));
                mExerciseSpinnerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_dark_rounded_corners));
                mExerciseSelectionBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mExerciseSetsRepsWeightBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mCategoryArrow.setImageResource(R.drawable.down_arrow_dark);
                mArrow.setImageResource(R.drawable.down_arrow_dark);
                mCategorySpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mExerciseSpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mMuscleGroupLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExerciseLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSuperDropSetExercisesEditText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSetsLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWeightLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRepsOrTimeSpinner.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRepsOrTimeSpinner.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mRepsOrTimeSpinner.setArrowColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSearch.setImageResource(R.drawable.search_dark);
                // NumberPicker.setTextColor exists only from API 29 (Q), so older devices keep the
                // default text colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    repNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightDecimalPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    // On confirm, builds the final weight from the whole part and the decimal
                    // index (for example 12 with index 2 gives 12.5). It then reads the notes and
                    // the set type from the views and calls the save method for the current mode.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate) {
                            if (getContext() != null) {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(20);
                                }
                            }
                        }
                        Double weight = Double.valueOf(mWeight);
                        if (mDecimalVal == 0) {
                            mWeightDecimal = weight + 0.00;
                        } else if (mDecimalVal == 1) {
                            mWeightDecimal = weight + 0.25;
                        } else if (mDecimalVal == 2) {
                            mWeightDecimal = weight + 0.5;
                        } else if (mDecimalVal == 3) {
                            mWeightDecimal = weight + 0.75;
                        } else {
                            mWeightDecimal = weight + 0.00;
                        }

                        mSetNotes = mSuperDropSetExercisesEditText.getText().toString();
                        mSetType = setTypeSpinner.getSelectedItem().toString();
                        if (mFromActivity.compareTo("workoutStart-addExercise") == 0 || mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                            //passes back the data to WorkoutStart
                            saveAddedOrChangedExercise();
                        } else if (mFromActivity.compareTo("workoutLogsAddLog-addExercise") == 0) {
                            //passes back the data to WorkoutLogsAddLog
                            saveAddedOrChangedExerciseForWorkoutLogs();
                        } else if (mFromActivity.compareTo("workoutCustomiseAddExercise-addSuperSet") == 0 || mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0) {
                            //passes back the data to the WorkoutCustomiseAddExercise
                            saveSuperSetForWorkoutCustomise();
                        } else if (mFromActivity.compareTo("workoutStart-editSuperSet") == 0) {
                            //passes back the data to the WorkoutStart
                            saveSuperSetForWorkoutStart();
                        } else if (mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0) {
                            saveSuperSetForWorkoutStartCustomiseDialogFragment();
                        } else {
                            //gets called from ExerciseDetail Fragment
                            saveNewExerciseFromExerciseDetail();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel puts the set-type spinner back on its first entry. In the
                    // add-super-set mode that is the customise screen's spinner, so its Super Set
                    // choice is undone.
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate) {
                            if (getContext() != null) {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(20);
                                }
                            }
                        }
                        //reset the set type spinner of the screen the user came from back to the first entry
                        if (mFromActivity.compareTo("workoutCustomiseAddExercise-addSuperSet") == 0) {
                            WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
                        } else {
                            setTypeSpinner.setSelection(0);
                        }
                        dismiss();
                    }
                });

        if (view != null) {
            // When the dialog window regains focus, for example after a spinner popup closes, both
            // dropdown arrows rotate back to their rest position.
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                        mCategoryArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                    }
                }
            });
        }

        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * Returns the position of the category with the given name, or 0 if none matches. 0 is the
     * placeholder entry, so an unknown name shows "Select Muscle Group".
     */
    private int getIndexOfCategorySpinner(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (((Category)spinner.getItemAtPosition(i)).getName().equals(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same lookup over the stock exercise adapter. The items must be Exercises because of the
     * cast.
     */
    private int getIndexOfExerciseSpinner(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (((Exercises)spinner.getItemAtPosition(i)).getName().equals(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same lookup over the custom exercise adapter. The items must be CustomExercises because of
     * the cast.
     */
    private int getIndexOfCustomExerciseSpinner(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (((CustomExercises)spinner.getItemAtPosition(i)).getName().equals(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Called through the weight picker's Enter key. It only vibrates when vibration is enabled.
     */
    @Override
    public void onClick(View view) {

        if (vibrate) {
            if (getContext() != null) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(20);
                }
            }
        }

    }

    /**
     * The AlertDialog's buttons only exist once the dialog has been shown, which DialogFragment
     * does in super.onStart. That is why the button colours and window animation are set here.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            // set window animations
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Hides the current workout exercise's super-set display without removing its super-set keys.
     * It records the kind of super set (1 stock, 2 custom) in restoreProperSuperSet so it can be
     * restored. With any other value it only dismisses.
     */
    private void removeNextSuperSet() {

        if (WorkoutStart.superSetIsAProperExercise == 1) {
            WorkoutStart.restoreProperSuperSet = 1;
            WorkoutStart.superSetIsAProperExercise = 0;
            WorkoutStart.mSetType = "Normal Set";
            WorkoutStart.mSuperSetLayout.setBackground(null);
            WorkoutStart.mSetTypeDisplay.setVisibility(View.GONE);
            WorkoutStart.mSuperSetRepsWeight.setVisibility(View.GONE);
        } else if (WorkoutStart.superSetIsAProperExercise == 2) {
            WorkoutStart.restoreProperSuperSet = 2;
            WorkoutStart.superSetIsAProperExercise = 0;
            WorkoutStart.mSetType = "Normal Set";
            WorkoutStart.mSuperSetLayout.setBackground(null);
            WorkoutStart.mSetTypeDisplay.setVisibility(View.GONE);
            WorkoutStart.mSuperSetRepsWeight.setVisibility(View.GONE);
        }
        dismiss();
    }

    /**
     * Asks for confirmation before removing the super set. On OK, the super-set ids, name, reps
     * and weight are removed from the current exercise in WorkoutStart, and that screen's display
     * is reset to a normal set.
     */
    private void areYouSureRemoveSuperSet() {
        SweetAlertDialog sAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        sAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sAlertDialog.setConfirmText("OK");
        sAlertDialog.setTitleText("Remove Super Sets?");
        sAlertDialog.setContentText("You can add super sets to an exercise in the exercise list \u2263");
        sAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                }
                WorkoutStart.superSetIsAProperExercise = 0;

                WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetExerciseId");
                WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetCustomExerciseId");
                WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetExerciseName");
                WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetReps");
                WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetWeight");

                WorkoutStart.mSetType = "Normal Set";
                WorkoutStart.mSuperSetLayout.setBackground(null);
                WorkoutStart.mSetTypeDisplay.setText("");
                WorkoutStart.mSuperSetRepsWeight.setText("");

                WorkoutStart.superSetIsAProperExercise = 0;

                sweetAlertDialog.cancel();
                dismiss();
            }
        });
        sAlertDialog.setCancelText("Cancel");
        sAlertDialog.showCancelButton(true);
        sAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                }
                sweetAlertDialog.cancel();
            }
        });
        sAlertDialog.show();
    }

    /**
     * Reacts to the set-type spinner. Super Set is allowed only when sets is above 0 and an
     * exercise is chosen; if either is missing, a toast explains and the spinner goes back to its
     * first entry, which calls this method again. Drop Set shows the notes box; any other value
     * hides both extras.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getItemAtPosition(position).toString().compareTo("Super Set") == 0) {

            if (mSetNotes != null) {
                if (mSetNotes.compareTo("") != 0 && mSetNotes.compareTo(" ") != 0) {
                    mSuperDropSetExercisesEditText.setText(mSetNotes);
                    mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
                }
            }

            // The add-super-set dialog is a child of this fragment and needs the sets count. The
            // mode is "ExerciseDetail-addSuperSet" only for the exercise detail screen; every
            // other mode, and a null mode, uses the change-exercise variant.
            if (mSets != null && mSets > 0) {
                if (mSelectedExercise != null) {

                    if (showSuperSetPopup) {
                        DialogFragment addSuperSetDialogFragment = new AddOrEditSuperSetExerciseDialogFragment();

                        Bundle bundle = new Bundle();
                        if (mFromActivity != null) {
                            if (mFromActivity.compareTo("ExerciseDetail") == 0) {
                                bundle.putString("fromActivity", "ExerciseDetail-addSuperSet");
                            } else {
                                bundle.putString("fromActivity", "workoutStart-changeExercise-addSuperSet");
                            }
                        } else {
                            bundle.putString("fromActivity", "workoutStart-changeExercise-addSuperSet");
                        }
                        bundle.putInt("sets", mSets);
                        mSetType = "Super Set";
                        addSuperSetDialogFragment.setArguments(bundle);

                        addSuperSetDialogFragment.show(getChildFragmentManager(), "Add Super Set");
                    }
                    showSuperSetPopup = true;
                } else {
                    Toast.makeText(getContext(), "Please select an exercise first to super set with", Toast.LENGTH_SHORT).show();
                    superSetTypeLayout.setVisibility(View.GONE);
                    mSuperDropSetExercisesEditText.setVisibility(View.GONE);
                    setTypeSpinner.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "Please specify Sets above 0 to super set with", Toast.LENGTH_SHORT).show();
                superSetTypeLayout.setVisibility(View.GONE);
                mSuperDropSetExercisesEditText.setVisibility(View.GONE);
                setTypeSpinner.setSelection(0);
            }

        } else if (adapterView.getItemAtPosition(position).toString().compareTo("Drop Set") == 0) {
            mSuperDropSetExercisesEditText.setVisibility(View.VISIBLE);
            superSetTypeLayout.setVisibility(View.GONE);
            mSetType = "Drop Set";
            showSuperSetPopup = true;
        } else {
            mSuperDropSetExercisesEditText.setVisibility(View.GONE);
            superSetTypeLayout.setVisibility(View.GONE);
            mSetType = "Normal Set";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads the "vibrate" flag from the "vibrate_settings" preferences, defaulting to true.
     * Without a context the current value is kept.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Called by the search dialog through setTargetFragment. Only an OK result with data triggers
     * a category reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RESULT_CODE = resultCode;

        // reload the categories when a result was returned
        if (resultCode == Activity.RESULT_OK && data != null) {
            getCategoryList();
        }
    }

    /**
     * Loads categories from the local datastore sorted by name and rebuilds the adapter as
     * placeholder, "Custom", then the results. It then installs the category listener and, if a
     * category was passed in, selects it and loads its exercises.
     */
    public void getCategoryList() {
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        ParseQuery<Category> categoryQuery = ParseQuery.getQuery(Category.class).fromLocalDatastore();
        categoryQuery.orderByAscending("name");
        categoryQuery.findInBackground(new FindCallback<Category>() {
            @Override
            public void done(List<Category> list, ParseException e) {
                if (list != null) {
                    mCategoryAdapter.clear();
                    Category category = new Category();
                    category.put("name", "Select Muscle Group");
                    mCategoryAdapter.add(category);
                    Category customCategory = new Category();
                    customCategory.put("name", "Custom");
                    mCategoryAdapter.add(customCategory);
                    mCategoryAdapter.addAll(list);
                    // Position 0 empties the exercise spinner down to a placeholder and clears the
                    // chosen exercise. Any other position loads custom or stock exercises
                    // depending on whether the name is "Custom".
                    mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            Category category = mCategoryAdapter.getItem(i);
                            if (i > 0) {
                                mSelectedCategory = category.getName();
                                if (mSelectedCategory.compareTo("Custom") == 0) {
                                    getCustomExerciseList();
                                } else {
                                    getExerciseList();
                                }
                            } else {
                                mExerciseSpinner.setAdapter(mAdapter);
                                mSelectedExercise = null;
                                mExerciseId = null;
                                mIsMainExerciseCustomExercise = false;
                                mAdapter.clear();
                                Exercises exercise = new Exercises();
                                exercise.put("name", "Select Exercise");
                                mAdapter.add(exercise);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Preselects the passed category, found by name, and loads its exercise list
                    // directly so the exercise preselection can run in that callback.
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));
                                if (mSelectedCategory.compareTo("Custom") == 0) {
                                    getCustomExerciseList();
                                } else {
                                    getExerciseList();
                                }
                            }
                        } else {
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));
                                if (mSelectedCategory.compareTo("Custom") == 0) {
                                    getCustomExerciseList();
                                } else {
                                    getExerciseList();
                                }
                            }
                        }
                    }

                    if (getActivity() != null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * Queries the local datastore for exercises of mSelectedCategory, sorted by name. The previous
     * choice is cleared before the new list is shown, then the passed exercise name, if any, is
     * preselected.
     */
    public void getExerciseList() {
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        ParseQuery<Exercises> exerciseQuery = ParseQuery.getQuery(Exercises.class).fromLocalDatastore();
        exerciseQuery.orderByAscending("name");
        exerciseQuery.whereEqualTo("category", mSelectedCategory);
        exerciseQuery.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> list, ParseException e) {
                mSelectedExercise = null;
                mExerciseId = null;
                mIsMainExerciseCustomExercise = false;
                mExerciseSpinner.setAdapter(mAdapter);
                if (list != null) {
                    mAdapter.clear();
                    Exercises exercise = new Exercises();
                    exercise.put("name", "Select Exercise");
                    mAdapter.add(exercise);
                    mAdapter.addAll(list);
                    // The placeholder at position 0 leaves the fields unchanged. A real exercise
                    // stores its name and id and marks it as a stock exercise.
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            Exercises exercises = mAdapter.getItem(i);
                            if (i > 0) {
                                mSelectedExercise = exercises.getName();
                                mExerciseId = exercises.getID();
                                mIsMainExerciseCustomExercise = false;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Sets mSelectedExercise straight away. mExerciseId is set when the spinner
                    // reports the selection through the listener above.
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        } else {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                    }

                    if (getActivity() != null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * Queries Parse for custom exercises owned by the current user, sorted by name. A logged-in
     * user is required, since its object id is read. A null result shows a toast and turns off the
     * progress indicator.
     */
    public void getCustomExerciseList() {
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        ParseQuery<CustomExercises> exerciseQuery = ParseQuery.getQuery(CustomExercises.class);
        exerciseQuery.orderByAscending("name");
        exerciseQuery.whereEqualTo("user", ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId()));
        exerciseQuery.findInBackground(new FindCallback<CustomExercises>() {
            @Override
            public void done(List<CustomExercises> list, ParseException e) {
                mSelectedExercise = null;
                mExerciseId = null;
                mIsMainExerciseCustomExercise = false;
                mExerciseSpinner.setAdapter(mCustomExerciseAdapter);
                if (list != null) {
                    mCustomExerciseAdapter.clear();
                    CustomExercises exercise = new CustomExercises();
                    exercise.put("name", "Select Exercise");
                    mCustomExerciseAdapter.add(exercise);
                    mCustomExerciseAdapter.addAll(list);
                    // Unlike the stock listener, every position including 0 updates the fields and
                    // marks the exercise as custom. The save methods still reject position 0
                    // through getSelectedItemPosition.
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            CustomExercises exercises = mCustomExerciseAdapter.getItem(i);
                            mSelectedExercise = exercises.getName();
                            mExerciseId = exercises.getID();
                            mIsMainExerciseCustomExercise = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutCustomiseAddExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutStart-changeExercise") == 0) {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        } else {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                    }

                    if (getActivity() != null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                } else {

                    Toast.makeText(getContext(), "There was an issue retrieving the custom exercises, please try again", Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * For adding or changing an exercise in a running workout. It requires non-zero reps and sets
     * and a real exercise, packs the values into an Intent and calls the target fragment's
     * onActivityResult directly before dismissing.
     */
    public void saveAddedOrChangedExercise() {
        //pass the data back to the target fragment to add to the workout
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                Intent intent = new Intent();
                intent.putExtra("addingOrAlteringExercise", mFromActivity);
                intent.putExtra("selectedCategory", mSelectedCategory);
                intent.putExtra("exerciseId", mExerciseId);
                intent.putExtra("selectedExercise", mSelectedExercise);
                intent.putExtra("sets", mSets);
                intent.putExtra("reps", mReps);
                intent.putExtra("weight", mWeightDecimal);
                intent.putExtra("setType", mSetType);
                // superSetNormalOrCustomExercise tells the receiver which id was sent: 1 for
                // stock, 2 for custom, 0 for none. Pointer fields are checked before string keys.
                if (mSetType.compareTo("Super Set") == 0 && workoutExerciseToSuperSetWith != null) {
                    if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                        intent.putExtra("superSetExerciseId", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId());
                        intent.putExtra("superSetExerciseName", workoutExerciseToSuperSetWith.getSuperSetExercise().getName());
                        intent.putExtra("superSetNormalOrCustomExercise", 1);
                    } else if (workoutExerciseToSuperSetWith.getString("superSetExerciseId") != null) {
                        intent.putExtra("superSetExerciseId", workoutExerciseToSuperSetWith.getString("superSetExerciseId"));

                        intent.putExtra("superSetExerciseName", workoutExerciseToSuperSetWith.getString("superSetExerciseName"));
                        intent.putExtra("superSetNormalOrCustomExercise", 1);
                    } else if (workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null){
                        intent.putExtra("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId());

                        intent.putExtra("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getName());
                        intent.putExtra("superSetNormalOrCustomExercise", 2);
                    } else if (workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId") != null){
                        intent.putExtra("superSetCustomExerciseId", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId"));

                        intent.putExtra("superSetCustomExerciseName", workoutExerciseToSuperSetWith.getString("superSetCustomExerciseName"));
                        intent.putExtra("superSetNormalOrCustomExercise", 2);
                    } else {
                        intent.putExtra("superSetNormalOrCustomExercise", 0);
                    }
                    intent.putExtra("superSetReps", workoutExerciseToSuperSetWith.getSuperSetReps());
                    intent.putExtra("superSetWeight", workoutExerciseToSuperSetWith.getSuperSetWeight());
                }
                intent.putExtra("setNotes", mSetNotes);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For adding to a workout log. The activity is cast to WorkoutLogsAddOrEditLogFragment, and
     * mExistingWorkout decides whether the exercise goes to the existing log or to a new log id.
     * The super-set arguments are the kind (0, 1 or 2), the id, the reps and the weight.
     */
    public void saveAddedOrChangedExerciseForWorkoutLogs() {
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                if ((mSetType.compareTo("Normal Set") == 0) || (mSetType.compareTo("Drop Set") == 0)) {
                    if (getActivity() != null) {
                        if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                            ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 0, null, 0, 0.0, mSetNotes);
                        } else {
                            ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 0, null, 0, 0.0, mSetNotes);
                        }
                    }

                } else if (mSetType.compareTo("Super Set") == 0 && workoutExerciseToSuperSetWith != null) {
                    if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                        if (getActivity() != null) {
                            if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 1, workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId(), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            } else {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 1, workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId(), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            }
                        }
                    } else if (workoutExerciseToSuperSetWith.getString("superSetExerciseId") != null) {
                        if (getActivity() != null) {
                            if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 1, workoutExerciseToSuperSetWith.getString("superSetExerciseId"), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            } else {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 1, workoutExerciseToSuperSetWith.getString("superSetExerciseId"), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            }
                        }
                    } else if (workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null) {
                        if (getActivity() != null) {
                            if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 2, workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId(), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            } else {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 2, workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId(), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            }
                        }
                    } else if(workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId") != null) {
                        if (getActivity() != null) {
                            if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 2, workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId"), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            } else {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 2, workoutExerciseToSuperSetWith.getString("superSetCustomExerciseId"), workoutExerciseToSuperSetWith.getSuperSetReps(), workoutExerciseToSuperSetWith.getSuperSetWeight(), mSetNotes);
                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            if (((WorkoutLogsAddOrEditLogFragment) getActivity()).mExistingWorkout) {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExercise(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 0, null, 0, 0.00, mSetNotes);
                            } else {
                                ((WorkoutLogsAddOrEditLogFragment) getActivity()).addNormalOrCustomExerciseNewWorkoutLogId(mExerciseId, mIsMainExerciseCustomExercise, mSelectedExercise, mSets, mReps, mWeightDecimal, mSetType, 0, null, 0, 0.00, mSetNotes);
                            }
                        }
                    }
                }
                // Reached after any handled set type, so the dialog closes even when no branch
                // above matched.
                dismiss();
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For adding from an exercise detail screen. It builds a WorkoutExercises row pointing at
     * mWorkoutId and the chosen stock or custom exercise, with sets, reps, weight and set type.
     * The row is saved in the background, and the workout's exercise count is raised only after
     * the save succeeds.
     */
    public void saveNewExerciseFromExerciseDetail() {
        //save data to workout exercises
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                //saves data to database
                WorkoutExercises exercises = new WorkoutExercises();
                exercises.put("workoutId", ParseObject.createWithoutData("Workouts", mWorkoutId));
                if (mSelectedCategory != null) {
                    if (mSelectedCategory.compareTo("Custom") != 0) {
                        exercises.put("exerciseId", ParseObject.createWithoutData("Exercises", mExerciseId));
                    } else if (mSelectedCategory.compareTo("Custom") == 0) {
                        exercises.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mExerciseId));
                    }
                    exercises.put("sets", mSets);
                    exercises.put("reps", mReps);
                    exercises.put("weight", mWeightDecimal);
                    exercises.put("setType", mSetType);
                    // A super set is stored only when the shared object holds a stock or custom
                    // exercise pointer, with reps defaulting to 5 and weight to 0.0. Otherwise the
                    // row is saved as a Normal Set.
                    if (mSetType.equals("Super Set")) {
                        if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null || workoutExerciseToSuperSetWith.getSuperSetCustomExercise() != null) {
                            if (workoutExerciseToSuperSetWith.getSuperSetExercise() != null) {
                                exercises.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", workoutExerciseToSuperSetWith.getSuperSetExercise().getObjectId()));
                            } else {
                                exercises.put("superSetCustomExerciseId", ParseObject.createWithoutData("CustomExercises", workoutExerciseToSuperSetWith.getSuperSetCustomExercise().getObjectId()));
                            }
                            if (workoutExerciseToSuperSetWith.getSuperSetReps() != null) {
                                exercises.put("superSetReps", workoutExerciseToSuperSetWith.getSuperSetReps());
                            } else {
                                exercises.put("superSetReps", 5);
                            }
                            if (workoutExerciseToSuperSetWith.getSuperSetWeight() != null) {
                                exercises.put("superSetWeight", workoutExerciseToSuperSetWith.getSuperSetWeight());
                            } else {
                                exercises.put("superSetWeight", 0.0);
                            }
                        } else {
                            exercises.put("setType", "Normal Set");
                        }
                        // Notes are kept only for super and drop sets when they are not empty and
                        // not a single space. Normal sets never store a note.
                        if (mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0) {
                            exercises.put("setNote", mSetNotes);
                        } else {
                            exercises.remove("setNote");
                        }
                    }
                    if (mSetType.equals("Drop Set")) {
                        if (mSetNotes != null && mSetNotes.compareTo(" ") != 0 && mSetNotes.compareTo("") != 0) {
                            exercises.put("setNote", mSetNotes);
                        } else {
                            exercises.remove("setNote");
                        }
                    }
                    if (mSetType.equals("Normal Set")) {
                        exercises.remove("setNote");
                    }
                    // The row's ACL is built from the current user.
                    exercises.setACL(new ParseACL(ParseUser.getCurrentUser()));
                    // The save runs in the background. Only once it succeeds is the workout's
                    // exercise count incremented and the success toast shown.
                    final Context saveContext = getContext();
                    exercises.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                updateWorkoutExerciseCount();
                                if (saveContext != null) {
                                    Toast.makeText(saveContext, "Added " + mSelectedExercise + " to Workout: " + mWorkoutName, Toast.LENGTH_SHORT).show();
                                }
                            } else if (saveContext != null) {
                                Toast.makeText(saveContext, "Database is unavailable at the moment, Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Please pick a category and/or exercise", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For the customise screen's super set. It writes the chosen exercise, sets, reps, weight and
     * "Super Set" into that screen's static object and refreshes its summary views. On any failed
     * check it shows a toast and sets that screen's set-type spinner back to its first entry.
     */
    private void saveSuperSetForWorkoutCustomise() {
        //store the super set on WorkoutCustomiseAddExercise and update its display
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                ParseObject workoutId = ParseObject.createWithoutData("Workouts", mWorkoutId);
                WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("workoutId", workoutId);
                if (mSelectedCategory != null) {
                    // Stock and custom pointers exclude each other, so the one that was not chosen
                    // is removed. This stops an earlier choice of the other kind from lingering.
                    if (mSelectedCategory.compareTo("Custom") != 0) {
                        ParseObject exerciseId = ParseObject.createWithoutData("Exercises", mExerciseId);
                        WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("superSetExerciseId", exerciseId);
                        WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.remove("superSetCustomExerciseId");


                    } else if (mSelectedCategory.compareTo("Custom") == 0) {

                        ParseObject customExerciseId = ParseObject.createWithoutData("CustomExercises", mExerciseId);
                        WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("superSetCustomExerciseId", customExerciseId);
                        WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.remove("superSetExerciseId");
                    }
                    WorkoutCustomiseAddExercise.mExerciseNameDisplay.setText(mSelectedExercise);
                    WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("sets", mSets);
                    WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("superSetReps", mReps);
                    // Reps above 50 are seconds. For example 120 is shown under "Time:" as a
                    // formatted duration, while 10 is shown under "Reps:".
                    if (WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.getSuperSetReps() > 50) {

                        final long secs = WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.getSuperSetReps();
                        String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());

                        WorkoutCustomiseAddExercise.mRepsDisplay.setText("Time:");
                        WorkoutCustomiseAddExercise.mRepsValueDisplay.setText(timeDuration);
                    } else {
                        WorkoutCustomiseAddExercise.mRepsDisplay.setText("Reps:");
                        WorkoutCustomiseAddExercise.mRepsValueDisplay.setText(WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                    }

                    WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("superSetWeight", mWeightDecimal);
                    WorkoutCustomiseAddExercise.mWeightValueDisplay.setText(mWeightDecimal.toString() + mWeightUnit);
                    WorkoutCustomiseAddExercise.workoutExerciseToSuperSetWith.put("setType", "Super Set");
                    WorkoutCustomiseAddExercise.superSetTypeLayout.setVisibility(View.VISIBLE);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Please pick a category and/or exercise", Toast.LENGTH_SHORT).show();
                    WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
                WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
            WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
        }
    }

    /**
     * Only checks reps, sets, a real exercise and a category, then closes the dialog. Each failed
     * check shows its own toast instead.
     */
    private void saveSuperSetForWorkoutStartCustomiseDialogFragment() {
        //validate the selection, then dismiss
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                if (mSelectedCategory != null) {
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Please pick a category and/or exercise", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For editing the super set during a running workout. It writes reps, weight and the exercise
     * pointer into the current entry of WorkoutStart's sorted list, sets superSetIsAProperExercise
     * to 1 for stock or 2 for custom, and updates that screen's labels.
     */
    private void saveSuperSetForWorkoutStart() {
        //store the super set on the current WorkoutStart exercise and update its display
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                if (mSelectedCategory != null) {
                    WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).put("superSetReps", mReps);
                    WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).put("superSetWeight", mWeightDecimal);
                    if (mSelectedCategory.compareTo("Custom") != 0) {
                        ParseObject exerciseId = ParseObject.createWithoutData("Exercises", mExerciseId);
                        WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).put("superSetExerciseId", exerciseId);
                        WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetCustomExerciseId");

                        WorkoutStart.superSetIsAProperExercise = 1;
                        // The label shows "T:" with a formatted duration when reps are above 50,
                        // otherwise "R:" with the count, followed by the weight and unit.
                        if ((mReps) > 50) {
                            final long secs = mReps;
                            String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());
                            WorkoutStart.mSetTypeDisplay.setText("Super Set - " + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetExercise().getName());
                            WorkoutStart.mSuperSetRepsWeight.setText("T:" + timeDuration + "  W:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                        } else {
                            WorkoutStart.mSetTypeDisplay.setText("Super Set - " + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetExercise().getName());
                            WorkoutStart.mSuperSetRepsWeight.setText("R:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetReps().toString() + "  W:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                        }
                    } else if (mSelectedCategory.compareTo("Custom") == 0) {
                        ParseObject customExerciseId = ParseObject.createWithoutData("CustomExercises", mExerciseId);
                        WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).put("superSetCustomExerciseId", customExerciseId);
                        WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).remove("superSetExerciseId");
                        WorkoutStart.superSetIsAProperExercise = 2;
                        if ((mReps) > 50) {
                            final long secs = mReps;
                            String timeDuration = TimeDurationUtil.formatMinutesSeconds(((Long) secs).intValue());
                            WorkoutStart.mSetTypeDisplay.setText("Super Set - " + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetCustomExercise().getName());
                            WorkoutStart.mSuperSetRepsWeight.setText("T:" + timeDuration + "  W:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                        } else {
                            WorkoutStart.mSetTypeDisplay.setText("Super Set - " + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetCustomExercise().getName());
                            WorkoutStart.mSuperSetRepsWeight.setText("R:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetReps().toString() + "  W:" + WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                        }
                    }
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Please pick a category and/or exercise", Toast.LENGTH_SHORT).show();
                    // The customise screen's spinner is reset only if it exists, because this path
                    // can run while that screen's static spinner was never assigned.
                    if (WorkoutCustomiseAddExercise.setTypeSpinner != null) WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
                if (WorkoutCustomiseAddExercise.setTypeSpinner != null) WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
            if (WorkoutCustomiseAddExercise.setTypeSpinner != null) WorkoutCustomiseAddExercise.setTypeSpinner.setSelection(0);
        }
    }

    /**
     * Fetches the workout by mWorkoutId from Parse, raises numberOfExercises by one with
     * increment, and saves in the background. If the fetch returns nothing, a database-unavailable
     * toast is shown.
     */
    public void updateWorkoutExerciseCount() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Workouts");
        query.getInBackground(mWorkoutId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject workouts, ParseException e) {
                if (workouts != null) {
                    workouts.increment("numberOfExercises", 1);
                    workouts.saveInBackground();
                } else {

                    Toast.makeText(getContext(), "Database is unavailable at the moment, Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
