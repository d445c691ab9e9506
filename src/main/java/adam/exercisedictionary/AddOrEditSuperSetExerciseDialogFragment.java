/*
 * Shows a dialog for choosing the second exercise of a super set, with its sets, reps or time, and
 * weight, then writes the choice into a super-set object held statically by the screen that opened
 * it. onCreateDialog builds the view and reads the "fromActivity" argument. That argument picks
 * add or edit mode, pre-fills the pickers and, in edit mode, stores the category and exercise to
 * restore. getCategoryList loads muscle groups from the Parse local datastore. Choosing one calls
 * getExerciseList, or getCustomExerciseList for "Custom", and each query callback restores the
 * preset selection. Picker listeners keep mSets, mReps, mWeight and mDecimalVal current, and the
 * positive button combines them and hands off to one of two save methods, which validate before
 * writing.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Implements View.OnClickListener so the weight picker's Enter key can be routed to onClick, which
 * gives haptic feedback.
 */
public class AddOrEditSuperSetExerciseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Containers whose backgrounds are swapped in dark mode; they hold no state.
     */
    RelativeLayout mWorkoutNameBackground;
    RelativeLayout mExerciseSelectionBackground;
    RelativeLayout mExerciseSetsRepsWeightBackground;
    TextView mWorkoutNameDisplay;
    /**
     * Part of the inflated layout but hidden on creation and again in edit mode.
     */
    Spinner setTypeSpinner;
    /**
     * Ranges set below: sets 0 to 30, reps 0 to 50, whole weight 0 to 999, and the weight fraction
     * 0 to 3 as an index into .0, .25, .5 and .75.
     */
    NumberPicker setNumberPicker, repNumberPicker, weightNumberPicker, weightDecimalPicker;
    TextView mSetsLabel, mWeightLabel;
    /**
     * Index 0 means counted reps entered on repNumberPicker; index 1 means a timed set entered
     * through mDurationButton.
     */
    MaterialSpinner mRepsOrTimeSpinner;
    EditText mSuperDropSetExercisesEditText;
    RelativeLayout mExerciseSpinnerBackground;
    RelativeLayout mCategorySpinnerBackground;
    Spinner mCategorySpinner;
    /**
     * Static, so it outlives the instance and can be reached as
     * AddOrEditSuperSetExerciseDialogFragment.mDurationButton without an instance; it shows the
     * formatted time when the set is timed.
     */
    static Button mDurationButton;
    /**
     * mExerciseSpinner uses two adapters: mAdapter for catalogue exercises and
     * mCustomExerciseAdapter for the user's custom ones. The load methods swap them in.
     */
    ExerciseSpinnerAdapter mAdapter;
    CustomExerciseSpinnerAdapter mCustomExerciseAdapter;
    ImageView mSearch;
    CategorySpinnerAdapter mCategoryAdapter;
    Spinner mExerciseSpinner;
    ImageView mArrow, mCategoryArrow;
    TextView mMuscleGroupLabel, mExerciseLabel;
    /**
     * mSelectedCategory decides which list loads and which keys the save writes. mFromActivity is
     * the caller tag from the arguments, and it is null when none was given.
     */
    String mSelectedExercise, mSelectedCategory, mFromActivity;
    /**
     * Preset exercise and category to restore in edit mode. They are static, so onCreateDialog
     * clears them first, otherwise a previous dialog's values would carry over.
     */
    public static String mExerciseName, mExerciseId, mCategoryName;
    /**
     * mDecimalValueToCompare holds the digits after the point of the incoming weight (25 for
     * 12.25, 5 for 12.5). mDecimalVal holds the picker index 0 to 3 that those digits map to.
     */
    Integer mDecimalValueToCompare = 0, mDecimalVal = 0;
    RelativeLayout mBackground;
    /**
     * Full weight: read from the arguments in edit mode, and rebuilt as mWeight plus the fraction
     * on save.
     */
    Double mWeightDecimal = 0.0;
    /**
     * Unit appended to the weight summary text; replaced by the "weightUnit" argument in edit
     * mode.
     */
    String mWeightUnit = "kg", mPositiveButtonText;
    Context context;
    public static String returningFrom;
    /**
     * REQUEST_CODE is passed to the search dialog as the target request code. RESULT_CODE records
     * the last result code received in onActivityResult.
     */
    int REQUEST_CODE = -1, RESULT_CODE = -1;
    /**
     * Static reps value. A value above 50 is treated as a time, because the rep picker cannot go
     * beyond 50.
     */
    static Integer mReps = 0;
    Integer mSets = 0, mWeight = 0;

    /**
     * Haptic feedback flag, loaded from shared preferences by getVibrationSettings and checked by
     * every click handler when it fires.
     */
    boolean vibrate = true;


    /**
     * Builds the whole dialog. Order matters here: static selection fields are cleared before the
     * arguments are read, and picker ranges are configured after the argument values are known so
     * each setValue lands inside its range.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.add_exercise_to_workout_dialog_fragment, null);
        // Clears the activity's progress indicator; the load methods turn it on again while they
        // query.
        getActivity().setProgressBarIndeterminateVisibility(false);

        mBackground = rootView.findViewById(R.id.background);
        mWorkoutNameBackground = rootView.findViewById(R.id.workout_name_background);
        mExerciseSelectionBackground = rootView.findViewById(R.id.exercise_selection_background);
        mExerciseSetsRepsWeightBackground = rootView.findViewById(R.id.exercise_sets_reps_weight_background);

        // Bold font for the title, regular font for labels, both read from the app's assets.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "latobold.ttf");
        Typeface standard_font = Typeface.createFromAsset(getActivity().getAssets(),  "latoregular.ttf");
        // Cached for the dark-mode colour lookups below, which are skipped if it stays null.
        if(getContext()!=null){
            context = getContext();
        }

        mExerciseName = null;
        mCategoryName = null;
        mExerciseId = null;

        mWorkoutNameDisplay = rootView.findViewById(R.id.workoutNameLabel);
        mWorkoutNameDisplay.setTypeface(custom_font);

        setTypeSpinner = rootView.findViewById(R.id.set_Type);
        setTypeSpinner.setVisibility(View.GONE);

        mCategoryArrow = rootView.findViewById(R.id.category_arrow);
        mCategorySpinner = rootView.findViewById(R.id.categorySpinner);
        mCategorySpinnerBackground =  rootView.findViewById(R.id.categorySpinnerLayout);
        // Starts empty. getCategoryList fills it asynchronously with two placeholder rows followed
        // by the stored categories.
        mCategoryAdapter = new CategorySpinnerAdapter(getContext(), new ArrayList());
        mCategorySpinner.setAdapter(mCategoryAdapter);
        // Turns the arrow to point up when the spinner is touched. Returning false lets the
        // spinner still handle the touch and open its popup; the window focus listener further
        // down turns the arrow back.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });

        mArrow = rootView.findViewById(R.id.arrow);

        mExerciseSpinner = rootView.findViewById(R.id.exerciseSpinner);
        mExerciseSpinnerBackground =  rootView.findViewById(R.id.exerciseSpinnerLayout);
        // Both exercise adapters start empty; neither is attached until a category is chosen or
        // restored.
        mAdapter = new ExerciseSpinnerAdapter(getContext(), new ArrayList());
        mCustomExerciseAdapter = new CustomExerciseSpinnerAdapter(getContext(), new ArrayList());
        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });
        // Started before the arguments are read. Its callback reads mFromActivity and
        // mCategoryName when the query finishes, by which time the arguments below have been
        // applied.
        getCategoryList();

        mSearch = rootView.findViewById(R.id.search);
        // Opens the exercise search dialog with this fragment as its target, so its result can
        // come back through onActivityResult, which reloads the categories.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(vibrate) {
                    if(getContext()!=null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                DialogFragment searchExercisesDialogFragment = new SearchExercisesDialogFragment();
                searchExercisesDialogFragment.setTargetFragment(AddOrEditSuperSetExerciseDialogFragment.this, REQUEST_CODE);
                Bundle args = new Bundle();
                args.putString("fromActivity", "addOrEditSuperSetExerciseDialogFragment");
                searchExercisesDialogFragment.setArguments(args);
                searchExercisesDialogFragment.show(getFragmentManager(), "Search Exercises");
            }
        });

        mMuscleGroupLabel = rootView.findViewById(R.id.muscleGroupLabel);
        mMuscleGroupLabel.setTypeface(standard_font);
        mExerciseLabel = rootView.findViewById(R.id.exerciseGroupLabel);
        mExerciseLabel.setTypeface(standard_font);
        mWeightLabel = rootView.findViewById(R.id.weight_display);
        mSuperDropSetExercisesEditText = rootView.findViewById(R.id.superDropSetExercise);
        mSuperDropSetExercisesEditText.setTypeface(standard_font);
        mSuperDropSetExercisesEditText.setVisibility(View.GONE);
        mRepsOrTimeSpinner = rootView.findViewById(R.id.repsOrTime);
        // Index 0 is reps and index 1 is time; the choice controls which input is visible.
        mRepsOrTimeSpinner.setItems("Reps", "Time");
        mRepsOrTimeSpinner.setSelectedIndex(0);
        // Switching modes clears values that belong to the other mode. Switching to Reps zeroes
        // anything over 50, which the picker cannot show. Switching to Time zeroes anything under
        // 1000, so a rep count of 12 becomes 0 while a value of 1000 or more is kept.
        mRepsOrTimeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if (position == 0) {
                    if (mReps>50) {
                        mReps = 0;
                    }
                    // Shows the current count on the wheel after the possible reset.
                    repNumberPicker.setValue(mReps);
                    repNumberPicker.setVisibility(View.VISIBLE);
                    mDurationButton.setVisibility(View.GONE);
                } else {
                    if (mReps<1000) {
                        mReps = 0;
                    }
                    repNumberPicker.setVisibility(View.GONE);
                    mDurationButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Reset because mReps is static and would otherwise keep the previous dialog's value; edit
        // mode overwrites it from the arguments below.
        mReps = 0;


        mSetsLabel = rootView.findViewById(R.id.set_display);
        setNumberPicker = rootView.findViewById(R.id.sets);
        repNumberPicker = rootView.findViewById(R.id.reps);
        weightNumberPicker = rootView.findViewById(R.id.weight);
        weightDecimalPicker = rootView.findViewById(R.id.weight_decimal);
        mDurationButton = rootView.findViewById(R.id.duration_button);
        Typeface font_awesome = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        mDurationButton.setTypeface(font_awesome);
        // Opens the duration picker seeded with the current mReps. It goes through the activity's
        // framework FragmentManager and is skipped when the fragment is detached.
        mDurationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // display the dialog
                final PickerDialogFragment d = new PickerDialogFragment();
                d.firstValue(mReps, 4);
                if(getActivity()!=null) {
                    d.show(getActivity().getFragmentManager(), "dialog");
                }
            }
        });


        // The arguments decide the mode. Without arguments every value stays at zero, the set
        // picker stays enabled, and the weight split below is skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromActivity = getArguments().getString("fromActivity");
            if (mFromActivity != null) {
                // Edit origins: every pre-fill value comes from the arguments. The exercise to
                // restore is taken from the standard id key if present, otherwise from the custom
                // id key.
                if (mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-editSuperSet") == 0 ||
                        mFromActivity.compareTo("CustomExerciseDetailFragment-editSuperSet") == 0 || mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment-editSuperSet") == 0 ||
                        mFromActivity.compareTo("CustomExerciseDetailFragment-editSuperSet") == 0 || mFromActivity.compareTo("ExerciseDetail-editSuperSet") == 0 ||
                        mFromActivity.compareTo("workoutLogsAddLog-addExercise-editSuperSet") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Edit Super Set");
                    // In both modes the set count is fixed by the caller, and the user cannot
                    // change it here.
                    setNumberPicker.setEnabled(false);
                    mSets = getArguments().getInt("sets");
                    // This setValue runs before the picker's range is configured further down, so
                    // the value is applied again after setMinValue and setMaxValue.
                    setNumberPicker.setValue(mSets);
                    mSetsLabel.setTextColor(getResources().getColor(R.color.md_grey_700));
                    mReps = bundle.getInt("superSetReps");
                   // A stored value over 50 can only be a time, so the dialog opens in Time mode
                   // with the duration shown on the button.
                   if(mReps>50){
                       mRepsOrTimeSpinner.setSelectedIndex(1);
                       // Formatted by TimeDurationUtil, the same helper the save methods use for
                       // the summary label.
                       String time = TimeDurationUtil.formatMinutesSeconds(mReps);
                       mDurationButton.setText(time);
                       repNumberPicker.setVisibility(View.GONE);
                       mDurationButton.setVisibility(View.VISIBLE);
                   }else{
                       mRepsOrTimeSpinner.setSelectedIndex(0);
                       repNumberPicker.setVisibility(View.VISIBLE);
                       mDurationButton.setVisibility(View.GONE);
                   }
                    // Missing keys fall back to the Bundle defaults, 0.0 for the weight and null
                    // for strings.
                    mWeightDecimal = bundle.getDouble("superSetWeight");
                    mWeightUnit = bundle.getString("weightUnit");
                    setTypeSpinner.setVisibility(View.GONE);
                    // Only stored here. getCategoryList's callback later selects this category and
                    // loads its exercises.
                    mCategoryName = bundle.getString("superSetCategoryName");
                    if (bundle.getString("superSetExerciseId")!=null) {
                        mExerciseId = bundle.getString("superSetExerciseId");
                        mExerciseName = bundle.getString("superSetExerciseName");
                    }else if(bundle.getString("superSetCustomExerciseId")!=null){
                        mExerciseId = bundle.getString("superSetCustomExerciseId");
                        mExerciseName = bundle.getString("superSetCustomExerciseName");
                    }

                } else if (mFromActivity.compareTo("workoutStart-changeExercise-addSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-addSuperSet") == 0 ||
                        mFromActivity.compareTo("ExerciseDetail-addSuperSet") == 0) {
                    mWorkoutNameDisplay.setVisibility(View.VISIBLE);
                    mWorkoutNameDisplay.setText("Add Super Set");
                    setNumberPicker.setEnabled(false);
                    mSets = getArguments().getInt("sets");
                    setNumberPicker.setValue(mSets);
                }
            }

            // Splits the weight's decimal string into whole and fractional digits. For 12.25 the
            // split gives "12" and "25", so mWeight is 12 and mDecimalVal is 1. For 12.5 the
            // digits are 5 and the index is 2, and 12.0 gives 0 and index 0. Digits other than 0,
            // 25, 5 and 75 fall back to index 0. In add mode the weight is 0.0, so both parts are
            // 0.
            String [] weightDecimalSelection = String.valueOf(mWeightDecimal).split("\\.");
            int[] values = {Integer.parseInt(weightDecimalSelection[0]), Integer.parseInt(weightDecimalSelection[1])};
            mWeight = values[0];
            mDecimalValueToCompare = values[1];
            mDecimalVal = mDecimalValueToCompare;
            if (mDecimalValueToCompare.compareTo(0) == 0) {
                mDecimalVal = 0;
            } else if (mDecimalValueToCompare.compareTo(25) == 0) {
                mDecimalVal = 1;
            } else if (mDecimalValueToCompare.compareTo(5) == 0) {
                mDecimalVal = 2;
            } else if (mDecimalValueToCompare.compareTo(75) == 0) {
                mDecimalVal = 3;
            } else {
                mDecimalVal = 0;
            }
        }

        // Read after the arguments. The handlers consult vibrate only when clicked, so this timing
        // does not affect them.
        getVibrationSettings();


        weightNumberPicker.setFocusableInTouchMode(true);
        // Enter on the weight picker is forwarded to onClick and consumed; other keys pass
        // through.
        weightNumberPicker.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    AddOrEditSuperSetExerciseDialogFragment.this.onClick(v);
                    return true;
                }
                return false;
            }
        });


        // The range is set before the value so setValue is not clamped to the default range.
        // Wrapping is off so scrolling stops at the ends.
        setNumberPicker.setMinValue(0);
        setNumberPicker.setMaxValue(30);
        setNumberPicker.setValue(mSets);
        setNumberPicker.setWrapSelectorWheel(false);
        // These listeners keep the fields in step with the wheels, because the save step reads the
        // fields, not the pickers.
        setNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mSets = newVal;
            }
        });

        repNumberPicker.setMinValue(0);
        // Capped at 50, which is also the threshold the dialog uses to tell reps from time.
        repNumberPicker.setMaxValue(50);
        repNumberPicker.setValue(mReps);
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

        // Display labels for the four fraction indices; index n stands for n times 0.25.
        final String[] weightDecimalString = {".0", ".25", ".5", ".75"};
        weightDecimalPicker.setMinValue(0);
        weightDecimalPicker.setMaxValue(3);
        // Selects the wheel position from the raw digits, using the same mapping as mDecimalVal
        // above.
        if (mDecimalValueToCompare.compareTo(0) == 0) {
            weightDecimalPicker.setValue(0);
        } else if (mDecimalValueToCompare.compareTo(25) == 0) {
            weightDecimalPicker.setValue(1);
        } else if (mDecimalValueToCompare.compareTo(5) == 0) {
            weightDecimalPicker.setValue(2);
        } else if (mDecimalValueToCompare.compareTo(75) == 0) {
            weightDecimalPicker.setValue(3);
        } else {
            weightDecimalPicker.setValue(0);
        }
        weightDecimalPicker.setDisplayedValues(weightDecimalString);
        weightDecimalPicker.setWrapSelectorWheel(false);
        weightDecimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDecimalVal = newVal;
            }
        });

        // Dark mode is a static flag on GymExercisesTabLayout. View recolouring needs a context,
        // but SweetAlertDialog's static dark style is set either way, which affects every
        // SweetAlertDialog shown afterwards.
        if(GymExercisesTabLayout.darkMode){
            if(context!=null) {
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
                // NumberPicker.setTextColor exists only from API 29, so older devices keep the
                // default wheel text colour.
                if (Build.VERSION.SDK_INT >= 29) {
                    setNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    repNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightDecimalPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
            SweetAlertDialog.DARK_STYLE = true;
        }else{
            SweetAlertDialog.DARK_STYLE = false;
        }

        // The positive label is the same in add and edit modes; only the title text differs.
        mPositiveButtonText = "Edit Super Set";

        builder.setView(rootView)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(vibrate) {
                            if(getContext()!=null) {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                        }
                        // Rebuilds the full weight from the whole part and the fraction index. For
                        // example, mWeight 80 with mDecimalVal 3 gives 80.75, and an index outside
                        // 0 to 3 adds nothing.
                        Double weight = Double.valueOf(mWeight);
                        if (mDecimalVal == 0) {
                            mWeightDecimal = weight + 0.0;
                        } else if (mDecimalVal == 1) {
                            mWeightDecimal = weight + 0.25;
                        } else if (mDecimalVal == 2) {
                            mWeightDecimal = weight + 0.5;
                        } else if (mDecimalVal == 3) {
                            mWeightDecimal = weight + 0.75;
                        } else {
                            mWeightDecimal = weight + 0.0;
                        }

                        // Workout-log origins write into WorkoutLogsEditDialogFragment's super
                        // set. Every other origin, or no origin, writes into
                        // AddExerciseDialogFragment's.
                        if (mFromActivity != null) {
                            if(mFromActivity.compareTo("workoutLogsEditDialogFragment-editSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-addSuperSet") == 0 ||
                                    mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment-editSuperSet") == 0){
                                saveSuperSetForWorkoutLogsEditDialogFragment();
                            }else{
                                saveSuperSetForWorkoutStartCustomiseDialogFragmentOrExerciseDetailFragment();
                            }
                        } else {
                            saveSuperSetForWorkoutStartCustomiseDialogFragmentOrExerciseDetailFragment();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(vibrate) {
                            if(getContext()!=null) {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                        }
                        // For the two add origins that go through AddExerciseDialogFragment,
                        // cancelling puts that dialog's set-type spinner back to position 0.
                        if (mFromActivity != null) {
                            if (mFromActivity.compareTo("workoutStart-changeExercise-addSuperSet") == 0 || mFromActivity.compareTo("ExerciseDetail-addSuperSet") == 0) {
                                AddExerciseDialogFragment.setTypeSpinner.setSelection(0);
                            }
                        }
                        dismiss();
                    }
                });

        // When the dialog window regains focus, for example after a spinner popup closes, both
        // arrows turn back to point down.
        if(rootView!=null) {
            rootView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                        mCategoryArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                    }
                }
            });
        }

        return builder.create();
    }

    /**
     * Linear search by name that returns the first match. It returns 0, the placeholder row, when
     * nothing matches or the spinner is empty. The items must be Category objects or the cast
     * throws.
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
     * Same search for catalogue exercises; valid only while mAdapter is attached, since items are
     * cast to Exercises.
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
     * Custom-exercise variant, valid only while mCustomExerciseAdapter is attached.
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
     * Haptic tap only. It is reached through the weight picker's Enter key, since every click
     * listener registered in this class is its own anonymous object.
     */
    @Override
    public void onClick(View v) {
        if(vibrate) {
            if(getContext()!=null) {
                Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vib != null) {
                    vib.vibrate(20);
                }
            }
        }
    }


    /**
     * super.onStart shows the dialog, so the AlertDialog buttons exist only after it. They are
     * then recoloured black and the window gets the custom animation style; requireNonNull throws
     * if the dialog has no window.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(getDialog()!=null) {
            Button positiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.BLACK);
            Button negativeButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);

        }
    }

    /**
     * Reads the "vibrate" flag from the private "vibrate_settings" preferences, defaulting to on.
     * The field is left unchanged when the fragment is detached.
     */
    public void getVibrationSettings(){
        if(getContext()!=null) {
            SharedPreferences mSharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = mSharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Receives the search dialog's result. The code is stored in RESULT_CODE, and a successful
     * result with data only triggers a fresh category load; the returned data itself is not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RESULT_CODE = resultCode;
        if(resultCode == Activity.RESULT_OK && data!=null){
            getCategoryList();
        }

    }

    /**
     * Loads categories from the Parse local datastore, sorted by name. Rows are 0 "Select Muscle
     * Group", 1 "Custom", then the stored categories. After filling the list it restores the
     * preset category for the caller and turns off the progress indicator. If the query returns no
     * list, nothing changes and the indicator stays on.
     */
    public void getCategoryList(){
        if(getActivity()!=null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        // fromLocalDatastore limits the query to objects pinned on the device.
        ParseQuery<Category> query = ParseQuery.getQuery(Category.class).fromLocalDatastore();
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Category>() {
            public void done(List<Category> scoreList, ParseException e) {
                if (scoreList != null) {
                    // Cleared first so a reload from onActivityResult does not duplicate rows.
                    mCategoryAdapter.clear();
                    Category categoryName = new Category();
                    categoryName.put("name", "Select Muscle Group");
                    mCategoryAdapter.add(categoryName);

                    Category customCategory = new Category();
                    customCategory.put("name", "Custom");
                    mCategoryAdapter.add(customCategory);

                    mCategoryAdapter.addAll(scoreList);

                    // Position 0 is the placeholder: the exercise spinner falls back to mAdapter
                    // with a single "Select Exercise" row and the chosen exercise is forgotten.
                    // Any other position records the category name, and "Custom" routes to the
                    // user's custom exercises.
                    mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            Category category = mCategoryAdapter.getItem(position);
                            if (position > 0) {
                                mSelectedCategory = category.getName();
                                if(mSelectedCategory.compareTo("Custom")==0){
                                    getCustomExerciseList();
                                }else {
                                    getExerciseList();
                                }
                            } else {
                                // Reattached because a custom list may be showing.
                                mExerciseSpinner.setAdapter(mAdapter);
                                mSelectedExercise = null;
                                mExerciseId = null;
                                mAdapter.clear();
                                Exercises exerciseName = new Exercises();
                                exerciseName.put("name", "Select Exercise");
                                mAdapter.add(exerciseName);
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }

                    });

                    // Edit origins select the preset category and load its exercises here. The
                    // workoutStart-editSuperSet origin instead locks the spinner once the workout
                    // is past its first set. Every other origin, the edit origins included, runs
                    // the same restore again in the else branch.
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("CustomExerciseDetailFragment-editSuperSet") == 0 || mFromActivity.compareTo("ExerciseDetail-editSuperSet") == 0 ||
                                mFromActivity.compareTo("workoutLogsAddLog-addExercise-editSuperSet") == 0) {
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                // getIndexOfCategorySpinner returns 0 when the name is missing,
                                // while the load call below still uses mSelectedCategory.
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));
                                if(mSelectedCategory.compareTo("Custom")==0){
                                    getCustomExerciseList();
                                }else {
                                    getExerciseList();
                                }
                            }
                        }
                        if (mFromActivity.compareTo("workoutStart-editSuperSet") == 0) {
                            // WorkoutStart.mCurrentSetNumber is read statically from the workout
                            // screen; after the first set the category can no longer be changed.
                            if (WorkoutStart.mCurrentSetNumber>1) {
                                mCategorySpinner.setEnabled(false);
                                mCategorySpinner.setBackgroundColor(getResources().getColor(R.color.md_grey_700));
                            }
                        }else{
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mCategoryName));
                                if(mSelectedCategory.compareTo("Custom")==0){
                                    getCustomExerciseList();
                                }else {
                                    getExerciseList();
                                }
                            }
                        }
                    }
                    if(getActivity()!=null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }

            }
        });
    }

    /**
     * Loads the catalogue exercises whose "category" equals mSelectedCategory, from the local
     * datastore and sorted by name, into mAdapter. The callback first clears the chosen exercise
     * and attaches mAdapter. Then, if a list came back, it fills the adapter behind a "Select
     * Exercise" placeholder, restores the preset exercise and turns off the progress indicator.
     */
    public void getExerciseList() {
        if(getActivity()!=null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        // Gets all the exercises based on the selected category
        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class).fromLocalDatastore();
        query.whereEqualTo("category", mSelectedCategory);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {

            public void done(List<Exercises> scoreList, ParseException e) {
                mSelectedExercise = null;
                mExerciseId = null;
                // Attached even when the query returns no list, in which case the adapter keeps
                // its earlier rows.
                mExerciseSpinner.setAdapter(mAdapter);
                if (scoreList != null) {
                    mAdapter.clear();
                    Exercises exerciseName = new Exercises();
                    exerciseName.put("name", "Select Exercise");
                    mAdapter.add(exerciseName);
                    mAdapter.addAll(scoreList);
                    // Only positions above 0 record a choice. Selecting the placeholder keeps
                    // whatever was recorded, which was cleared when this list loaded.
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            Exercises exercise = mAdapter.getItem(position);
                            if (position > 0) {
                                mSelectedExercise = exercise.getName();
                                mExerciseId = exercise.getID();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });

                    // Restores mExerciseName with the same origin rules as the category restore in
                    // getCategoryList, and locks the spinner for workoutStart-editSuperSet past
                    // the first set.
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("CustomExerciseDetailFragment-editSuperSet") == 0 || mFromActivity.compareTo("ExerciseDetail-editSuperSet") == 0 ||
                                mFromActivity.compareTo("workoutLogsAddLog-addExercise-editSuperSet") == 0) {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                        if (mFromActivity.compareTo("workoutStart-editSuperSet") == 0) {
                           if(WorkoutStart.mCurrentSetNumber>1) {
                                mExerciseSpinner.setEnabled(false);
                                mExerciseSpinner.setBackgroundColor(getResources().getColor(R.color.md_grey_700));
                            }
                        }else{
                           if(mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                    }
                    if(getActivity()!=null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * Loads the current user's custom exercises, sorted by name, into mCustomExerciseAdapter.
     * Unlike the other two loads it does not call fromLocalDatastore. It needs a logged-in user,
     * because the object id of getCurrentUser is read directly. When no list comes back it shows
     * an error toast instead of filling the spinner.
     */
    public void getCustomExerciseList() {
        if(getActivity()!=null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        // Gets the current user's custom exercises
        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        // Pointer to the user built from the id alone, used only to match the "user" field.
        ParseObject user = ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId());
        query.orderByAscending("name");
        query.whereEqualTo("user", user);
        query.findInBackground(new FindCallback<CustomExercises>() {

            public void done(List<CustomExercises> scoreList, ParseException e) {
                mSelectedExercise = null;
                mExerciseId = null;
                mExerciseSpinner.setAdapter(mCustomExerciseAdapter);
                if (scoreList!=null) {
                    mCustomExerciseAdapter.clear();
                    CustomExercises exerciseName = new CustomExercises();
                    exerciseName.put("name", "Select Exercise");
                    mCustomExerciseAdapter.add(exerciseName);
                    mCustomExerciseAdapter.addAll(scoreList);
                    // There is no position check here, so choosing the placeholder row also
                    // records its name and id. The save step still rejects that row because it
                    // requires a spinner position other than 0.
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            CustomExercises exercise = mCustomExerciseAdapter.getItem(position);
                            mSelectedExercise = exercise.getName();
                            mExerciseId = exercise.getID();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });
                    // Restores the preset exercise for edit origins only; unlike getExerciseList,
                    // other origins get no restore.
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("workoutStart-changeExercise-editSuperSet") == 0 || mFromActivity.compareTo("workoutLogsEditDialogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment-editSuperSet") == 0 ||
                                mFromActivity.compareTo("CustomExerciseDetailFragment-editSuperSet") == 0 || mFromActivity.compareTo("ExerciseDetail-editSuperSet") == 0 ||
                                mFromActivity.compareTo("workoutLogsAddLog-addExercise-editSuperSet") == 0) {
                            if (mExerciseName != null) {
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner, mExerciseName));
                            }
                        }
                        if (mFromActivity.compareTo("workoutStart-editSuperSet") == 0) {
                            if (WorkoutStart.mCurrentSetNumber>1) {
                                mExerciseSpinner.setEnabled(false);
                                mExerciseSpinner.setBackgroundColor(getResources().getColor(R.color.md_grey_700));
                            }
                        }
                    }
                    if(getActivity()!=null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                } else {
                    Toast.makeText(getContext(), "There was an issue retrieving the custom exercises, please try again", Toast.LENGTH_SHORT).show();
                    if(getActivity()!=null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * Saves into AddExerciseDialogFragment.workoutExerciseToSuperSetWith and updates that dialog's
     * labels. Checks run in order: reps and sets must be nonzero, then an exercise id must exist
     * on a non-placeholder row, then a category must be set. Each failed check shows its own
     * toast. On success it dismisses this dialog.
     */
    private void saveSuperSetForWorkoutStartCustomiseDialogFragmentOrExerciseDetailFragment(){
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                if(mSelectedCategory!=null) {
                    // Only one exercise kind is kept. The catalogue branch writes the Exercises
                    // pointer and name and removes the custom keys, and the custom branch does the
                    // reverse, so switching kinds leaves no stale pointer.
                    if(mSelectedCategory.compareTo("Custom")!=0) {
                        ParseObject exercise = ParseObject.createWithoutData("Exercises", mExerciseId);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetExerciseId", exercise);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetCategoryName", mSelectedCategory);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetExerciseName", mSelectedExercise);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.remove("superSetCustomExerciseId");
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.remove("superSetCustomExerciseName");
                        AddExerciseDialogFragment.superSetTypeLayout.setVisibility(View.VISIBLE);
                        AddExerciseDialogFragment.mExerciseNameDisplay.setText(mSelectedExercise);
                    }else if(mSelectedCategory.compareTo("Custom") == 0){
                        ParseObject customExercise = ParseObject.createWithoutData("CustomExercises", mExerciseId);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetCustomExerciseId", customExercise);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.remove("superSetExerciseId");
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetCategoryName", mSelectedCategory);
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.remove("superSetExerciseName");
                        AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetCustomExerciseName", mSelectedExercise);
                        AddExerciseDialogFragment.superSetTypeLayout.setVisibility(View.VISIBLE);
                        AddExerciseDialogFragment.mExerciseNameDisplay.setText(mSelectedExercise);
                    }
                    // Values over 50 are shown as a minutes-and-seconds time with a "Time:" label;
                    // a count of 12 shows "Reps:" and "12".
                    AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetReps", mReps);
                    if(AddExerciseDialogFragment.workoutExerciseToSuperSetWith.getSuperSetReps()>50){
                        String time = TimeDurationUtil.formatMinutesSeconds(AddExerciseDialogFragment.workoutExerciseToSuperSetWith.getSuperSetReps());
                        AddExerciseDialogFragment.mRepsDisplay.setText("Time:");
                        AddExerciseDialogFragment.mRepsValueDisplay.setText(time);
                    }else{
                        AddExerciseDialogFragment.mRepsDisplay.setText("Reps:");
                        AddExerciseDialogFragment.mRepsValueDisplay.setText(AddExerciseDialogFragment.workoutExerciseToSuperSetWith.getSuperSetReps().toString());
                    }
                    // The weight summary is the stored double followed by the unit, so 80.75 with
                    // "kg" shows "80.75kg".
                    AddExerciseDialogFragment.workoutExerciseToSuperSetWith.put("superSetWeight", mWeightDecimal);
                    AddExerciseDialogFragment.mWeightValueDisplay.setText(AddExerciseDialogFragment.workoutExerciseToSuperSetWith.getSuperSetWeight().toString() + mWeightUnit);
                    dismiss();
                }else{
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
     * Same checks and field updates as the other save method, written into
     * WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet and that fragment's labels; a change to
     * one method's rules belongs in both.
     */
    private void saveSuperSetForWorkoutLogsEditDialogFragment(){
        if (mReps != 0 && mSets != 0) {
            if (mExerciseId != null && mExerciseSpinner.getSelectedItemPosition() != 0) {
                if(mSelectedCategory!=null) {
                    // Same one-kind rule: the keys of the unused exercise kind are removed.
                    if(mSelectedCategory.compareTo("Custom")!=0) {
                        ParseObject exercise = ParseObject.createWithoutData("Exercises", mExerciseId);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetExerciseId", exercise);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetCategoryName", mSelectedCategory);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetExerciseName", mSelectedExercise);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.remove("superSetCustomExerciseId");
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.remove("superSetCustomExerciseName");
                        WorkoutLogsEditDialogFragment.superSetTypeLayout.setVisibility(View.VISIBLE);
                        WorkoutLogsEditDialogFragment.mExerciseNameDisplay.setText(mSelectedExercise);
                    }else if(mSelectedCategory.compareTo("Custom") == 0){
                        ParseObject customExercise = ParseObject.createWithoutData("CustomExercises", mExerciseId);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetCustomExerciseId", customExercise);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.remove("superSetExerciseId");
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetCategoryName", mSelectedCategory);
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.remove("superSetExerciseName");
                        WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetCustomExerciseName", mSelectedExercise);
                        WorkoutLogsEditDialogFragment.superSetTypeLayout.setVisibility(View.VISIBLE);
                        WorkoutLogsEditDialogFragment.mExerciseNameDisplay.setText(mSelectedExercise);
                    }
                    // Stored before the display branch reads it back through getSuperSetReps.
                    WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetReps", mReps);
                    if(WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.getSuperSetReps()>50){
                        String time = TimeDurationUtil.formatMinutesSeconds(WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.getSuperSetReps());
                        WorkoutLogsEditDialogFragment.mRepsDisplay.setText("Time:");
                        WorkoutLogsEditDialogFragment.mRepsValueDisplay.setText(time);
                    }else{
                        WorkoutLogsEditDialogFragment.mRepsDisplay.setText("Reps:");
                        WorkoutLogsEditDialogFragment.mRepsValueDisplay.setText(WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.getSuperSetReps().toString());
                    }
                    WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.put("superSetWeight", mWeightDecimal);
                    WorkoutLogsEditDialogFragment.mWeightValueDisplay.setText(WorkoutLogsEditDialogFragment.mWorkoutLogSuperSet.getSuperSetWeight().toString() + mWeightUnit);
                    dismiss();
                }else{
                    Toast.makeText(getContext(), "Please pick a category and/or exercise", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please pick an exercise", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Reps/Time/Sets can't be 0", Toast.LENGTH_SHORT).show();
        }
    }
}
