/*
 * Shows a dialog for editing one logged set: reps or a duration, a weight split into a whole part
 * and a quarter-step fraction, a set type, notes, and for super sets a second exercise with its
 * own reps and weight. onCreateDialog reads everything from the fragment arguments, fills the
 * pickers and labels, and wires listeners that keep the m-prefixed fields in step with the
 * controls, so Save reads those fields rather than the views. The "from" argument decides where
 * Save sends the result: a WorkoutStart method, the target fragment's onActivityResult, or a
 * WorkoutLogsAddOrEditLogFragment method. Super set data lives in a static WorkoutLogs object
 * shared by every instance, which is partly cleared and then refilled from the arguments each time
 * a dialog is built. Skipped sets are displayed, but Save sends nothing back for them.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * The fragment is its own listener for the set type spinner, so a selection made in code while the
 * dialog is built can reach onItemSelected as well as later choices by the user.
 */
public class WorkoutLogsEditDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
    AlertDialog.Builder builder;
    String fromActivity;
    // Main Variables
    String mFromActivity;
    String mExerciseName;
    /**
     * Holds either a rep count from 0 to 50 or, above 50, a duration shown on the duration button.
     * Because it is static, all instances share one value and it outlives each dialog, so
     * onCreateDialog overwrites it from the arguments.
     */
    static Integer mReps = 0;
    /**
     * Current set number and total sets. They are shown as, for example, "Set: 3/5" and passed
     * back unchanged on Save.
     */
    Integer mSetXOf;
    Integer mTotalSets;
    Integer mWeight = 0;
    /**
     * The digits after the decimal point of the incoming weight, read as an integer: 25 for 80.25
     * and 5 for 80.5. It is used only to choose the starting fraction index.
     */
    Integer mDecimalValueToCompare = 0;
    /**
     * Index into the fraction picker: 0 to 3 for .0, .25, .5 and .75. The picker listener updates
     * it, and Save turns it back into a fraction.
     */
    Integer mDecimalVal = 0;
    /**
     * Full weight. It is read from the "weight" argument, split up for the pickers, and rebuilt on
     * Save as the whole part plus the fraction.
     */
    Double mWeightDecimal = 0.0;
    String mWeightUnit;
    String mSetType;
    String mSetNotes;
    boolean mSkipped;
    /**
     * Set to true when the dialog opens on a skipped set. It is sent back on the summary path as
     * "wasSkippedBefore".
     */
    boolean wasSkippedBefore;
    String mExerciseImage = null;
    // Views
    View view;
    /**
     * The static view fields point at the views of the most recently created dialog, because each
     * call to onCreateDialog reassigns them.
     */
    static Button mDurationButton;
    NumberPicker repNumberPicker;
    NumberPicker weightNumberPicker;
    NumberPicker weightDecimalPicker;
    Spinner setTypeSpinner;
    MaterialSpinner mRepsOrTimeSpinner;
    static RelativeLayout superSetTypeLayout;
    RelativeLayout mBackground;
    RelativeLayout mExerciseNameBackground;
    RelativeLayout mRepsWeightBackground;
    TextView mSetLabel;
    EditText mSuperDropSet;
    TextView mExerciseNameLabel;
    TextView mWeightLog;
    static TextView mExerciseNameDisplay;
    static TextView mRepsDisplay;
    static TextView mRepsValueDisplay;
    TextView mWeightDisplay;
    TextView mWeightLabel;
    static TextView mWeightValueDisplay;
    ImageView mIcon;
    ProgressBar mProgressBar;
    // Image Settings
    private Uri image;
    private String mExerciseImageName;
    /**
     * Raw resource id of the exercise image. A value of 0 means no raw resource matched or no name
     * was built, and loading then falls back to the URL or to the default image.
     */
    int rawId;
    int oldRepValue = 0;
    int oldWeightValue = 0;
    /**
     * Controls whether taps vibrate. It defaults to true and getVibrationSettings replaces it from
     * shared preferences before any listener can run.
     */
    boolean vibrate = true;
    /**
     * Set to false while a saved set type is restored, so the selection callback this triggers
     * does not open the add-super-set dialog. onItemSelected sets it back to true afterwards.
     */
    Boolean showSuperSetPopup = true;

    // Super set values of the set being edited
    static WorkoutLogs mWorkoutLogSuperSet = new WorkoutLogs();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        view = inflater.inflate(R.layout.workoutlogs_edit, null);

        //Set Up Progress Bar
        mProgressBar = view.findViewById(R.id.progress_spinner);
        // The progress spinner is visible during setup and is hidden just before the dialog is
        // created at the end of this method.
        mProgressBar.setVisibility(View.VISIBLE);

        mBackground = view.findViewById(R.id.background);
        mExerciseNameBackground = view.findViewById(R.id.exercise_name_background);
        mRepsWeightBackground = view.findViewById(R.id.reps_weight_background);

        setTypeSpinner = view.findViewById(R.id.set_Type);
        setTypeSpinner.setOnItemSelectedListener(this);
        // Builds the set type choices from the type_Of_Sets array, using the application context
        // from FacebookSdk. The same adapter is searched later with getPosition to restore the
        // saved type.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(FacebookSdk.getApplicationContext(), R.array.type_Of_Sets, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setTypeSpinner.setAdapter(adapter);

        mDurationButton = view.findViewById(R.id.duration_button);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        mDurationButton.setTypeface(font);
        mDurationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opens the duration picker with the current mReps and 3, on the activity's
                // framework fragment manager. Nothing is shown if the fragment is no longer
                // attached to an activity.
                PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.firstValue(mReps, 3);
                if (getActivity() != null) {
                    pickerDialogFragment.show(getActivity().getFragmentManager(), "dialog");
                }
            }
        });

        mRepsOrTimeSpinner = view.findViewById(R.id.repsOrTime);
        mRepsOrTimeSpinner.setItems("Reps", "Time");
        mRepsOrTimeSpinner.setSelectedIndex(0);
        mRepsOrTimeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Position 0 is "Reps" and 1 is "Time", following the setItems order. Choosing
                // Reps drops any value above 50, because the rep picker only spans 0 to 50; a
                // stored 90 becomes 0.
                if (position == 0){
                    // Reps
                    if (mReps > 50){
                        mReps = 0;
                    }
                    repNumberPicker.setValue(mReps);
                    repNumberPicker.setVisibility(View.VISIBLE);
                    mDurationButton.setVisibility(View.GONE);
                }else {
                    // Time
                    if (mReps < 1000){
                        mReps = 0; // Reset the rep amount
                    }
                    repNumberPicker.setVisibility(View.GONE);
                    mDurationButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Create fonts for TextViews
        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mIcon = view.findViewById(R.id.img_thumbnail);
        mExerciseNameLabel = view.findViewById(R.id.exerciseNameLabel);
        mExerciseNameLabel.setTypeface(latoBold);
        mSetLabel = view.findViewById(R.id.set_label);
        mSetLabel.setTypeface(latoBold);
        // Notes field for super sets and drop sets. It stays hidden until the set type or existing
        // notes call for it.
        mSuperDropSet = view.findViewById(R.id.superDropSetExercise);
        mSuperDropSet.setTypeface(latoRegular);
        mSuperDropSet.setVisibility(View.GONE);

        repNumberPicker = view.findViewById(R.id.reps);
        weightNumberPicker = view.findViewById(R.id.weight);
        weightDecimalPicker = view.findViewById(R.id.weight_decimal);
        // mWeightLog and mWeightLabel, assigned below, both look up R.id.weight_display, so they
        // refer to the same TextView.
        mWeightLog = view.findViewById(R.id.weight_display);

        // clear any super set values left from a previous dialog
        mWorkoutLogSuperSet.remove("superSetCategoryName");
        // Only these seven keys are removed, and the shared object itself is reused. Without this
        // step a new dialog could send back the super set of an earlier one.
        mWorkoutLogSuperSet.remove("superSetExerciseId");
        mWorkoutLogSuperSet.remove("superSetExerciseName");
        mWorkoutLogSuperSet.remove("superSetCustomExerciseId");
        mWorkoutLogSuperSet.remove("superSetCustomExerciseName");
        mWorkoutLogSuperSet.remove("superSetReps");
        mWorkoutLogSuperSet.remove("superSetWeight");

        superSetTypeLayout = view.findViewById(R.id.superSetExerciseDisplay);
        superSetTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The super set editor opens only while the type is "Super Set" and the caller is
                // known. The mode string tells the editor which caller it should answer.
                if(mSetType.equals("Super Set")) {
                    DialogFragment newFragment = new AddOrEditSuperSetExerciseDialogFragment();
                    Bundle bundle = new Bundle();
                    if (mFromActivity != null) {
                        if (mFromActivity.compareTo("WorkoutStart") == 0){
                            //from Workout Start
                            bundle.putString("fromActivity", "workoutLogsEditDialogFragment-editSuperSet");
                        }else if (mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment") == 0){
                            bundle.putString("fromActivity", "WorkoutLogsAddOrEditLogFragment-editSuperSet");
                        }
                        // For the summary caller no "fromActivity" key is added, but the weight
                        // unit, the set count and the super set values are still bundled and the
                        // editor is still shown.
                        bundle.putString("weightUnit", mWeightUnit);
                        bundle.putInt("sets", mTotalSets);
                        // Current super set values are passed in so the editor starts from them.
                        // Missing reps or weight become 0, and the exercise comes from the first
                        // source that has one: exercise object, custom exercise object, stored
                        // exercise id, stored custom id, or otherwise all nulls.
                        if(mWorkoutLogSuperSet != null){
                            // bundle in reps
                            if (mWorkoutLogSuperSet.getSuperSetReps() != null){
                                bundle.putInt("superSetReps", mWorkoutLogSuperSet.getSuperSetReps());
                            }else {
                                bundle.putInt("superSetReps", 0);
                            }
                            // bundle in weight
                            if (mWorkoutLogSuperSet.getSuperSetWeight() != null){
                                bundle.putDouble("superSetWeight", mWorkoutLogSuperSet.getSuperSetWeight());
                            }else {
                                bundle.putDouble("superSetWeight", 0.0);
                            }
                            // bundle in exercise name and id
                            if (mWorkoutLogSuperSet.getSuperSetExercise() != null) {
                                bundle.putString("superSetExerciseId", mWorkoutLogSuperSet.getSuperSetExercise().getObjectId());
                                bundle.putString("superSetCategoryName", mWorkoutLogSuperSet.getSuperSetExercise().getCategory());
                                bundle.putString("superSetExerciseName", mWorkoutLogSuperSet.getSuperSetExercise().getName());
                            }else if (mWorkoutLogSuperSet.getSuperSetCustomExercise() != null){
                                bundle.putString("superSetCustomExerciseId", mWorkoutLogSuperSet.getSuperSetCustomExercise().getObjectId());
                                // Custom exercises are always sent with the category name
                                // "Custom".
                                bundle.putString("superSetCategoryName", "Custom");
                                bundle.putString("superSetCustomExerciseName", mWorkoutLogSuperSet.getSuperSetCustomExercise().getName());
                            }
                            else if (mWorkoutLogSuperSet.get("superSetExerciseId") != null){
                                bundle.putString("superSetExerciseId", mWorkoutLogSuperSet.getString("superSetExerciseId"));
                                bundle.putString("superSetCategoryName", mWorkoutLogSuperSet.getString("superSetCategoryName"));
                                bundle.putString("superSetExerciseName", mWorkoutLogSuperSet.getString("superSetExerciseName"));
                            } else if (mWorkoutLogSuperSet.get("superSetCustomExerciseId") != null) {
                                bundle.putString("superSetCustomExerciseId", mWorkoutLogSuperSet.getString("superSetCustomExerciseId"));
                                bundle.putString("superSetCategoryName", mWorkoutLogSuperSet.getString("superSetCategoryName"));
                                bundle.putString("superSetCustomExerciseName", mWorkoutLogSuperSet.getString("superSetCustomExerciseName"));
                            }else {
                                bundle.putString("superSetCategoryName", null);
                                bundle.putString("superSetExerciseId", null);
                                bundle.putString("superSetExerciseName", null);
                                bundle.putString("superSetCustomExerciseId", null);
                                bundle.putString("superSetCustomExerciseName", null);
                            }
                        }
                        mSetType = "Super Set";

                        newFragment.setArguments(bundle);

                        // Shown on the parent fragment manager. The add flow in onItemSelected
                        // uses the child fragment manager instead.
                        newFragment.show(getFragmentManager(), "Edit Super Set");
                    }
                }
            }
        });
        mExerciseNameDisplay = view.findViewById(R.id.row_name);
        mExerciseNameDisplay.setTypeface(latoBold);
        mRepsDisplay = view.findViewById(R.id.reps_label);
        mRepsDisplay.setTypeface(latoRegular);
        mRepsValueDisplay = view.findViewById(R.id.row_reps);
        mRepsValueDisplay.setTypeface(latoBold);
        mWeightLabel = view.findViewById(R.id.weight_display);
        mWeightDisplay = view.findViewById(R.id.weight_label);
        mWeightDisplay.setTypeface(latoRegular);
        mWeightValueDisplay = view.findViewById(R.id.row_weight);
        mWeightValueDisplay.setTypeface(latoBold);

        // ========================================================
        // ================ Dark Mode Settings ===================
        // ========================================================
        if (GymExercisesTabLayout.darkMode) {
            Context context = getContext();
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mRepsWeightBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mSuperDropSet.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWeightLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRepsOrTimeSpinner.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRepsOrTimeSpinner.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mRepsOrTimeSpinner.setArrowColor(ContextCompat.getColor(context, R.color.md_white_1000));

                // for Android Q and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    repNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    weightDecimalPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
        }
        // ========================================================
        // ================ Dark Mode Settings End ====================
        // ========================================================

        // Grab bundle arguments
        mFromActivity = getArguments().getString("from");
        mSetXOf = getArguments().getInt("currentSet");
        mTotalSets = getArguments().getInt("totalSets");
        mReps = getArguments().getInt("reps");
        // Stored reps above 50 are a duration. A value of 50 stays a rep count on the picker,
        // while 51 switches the spinner to "Time" and shows the formatted duration on the button.
        if (mReps > 50){
            // make time
            mRepsOrTimeSpinner.setSelectedIndex(1);
            String durationDisplayed = TimeDurationUtil.formatMinutesSeconds(mReps);
            mDurationButton.setText(durationDisplayed);

            repNumberPicker.setVisibility(View.GONE);
            mDurationButton.setVisibility(View.VISIBLE);
        }else {
            mRepsOrTimeSpinner.setSelectedIndex(0);
            repNumberPicker.setVisibility(View.VISIBLE);
            mDurationButton.setVisibility(View.GONE);
        }
        mWeightDecimal = getArguments().getDouble("weight");
        mExerciseName = getArguments().getString("exerciseName");
        mExerciseImage = getArguments().getString("exerciseImage");
        mSetType = getArguments().getString("setType");
        mWeightUnit = getArguments().getString("weightUnit");
        mSetNotes = getArguments().getString("setNote");
        mSkipped = getArguments().getBoolean("skipped");


        // A null set type leaves the spinner on its first entry and skips all of the restoring
        // below.
        if (mSetType != null){
            // Finds the saved type's index in the adapter and selects it. This selection later
            // reaches onItemSelected, which reads the flag set on the next line.
            int position = adapter.getPosition(mSetType);
            setTypeSpinner.setSelection(position);
            // Set Spinner to add or edit
            showSuperSetPopup = false;
            if (mSetType.equals("Super Set")){
                // display Super Set Exercise
                superSetTypeLayout.setVisibility(View.VISIBLE);
                // Notes are shown only when they are neither empty nor a single space.
                if(mSetNotes != null && mSetNotes.compareTo("")!= 0 && mSetNotes.compareTo(" ")!= 0){
                    mSuperDropSet.setText(mSetNotes);
                    mSuperDropSet.setVisibility(View.VISIBLE);
                }
                // if not blank
                if (getArguments().getString("superSetExerciseId") != null){
                    mWorkoutLogSuperSet.put("superSetExerciseId", getArguments().getString("superSetExerciseId"));
                    mWorkoutLogSuperSet.put("superSetExerciseName", getArguments().getString("superSetExerciseName"));
                    mExerciseNameDisplay.setText(getArguments().getString("superSetExerciseName"));
                    // set the category name for image
                    mWorkoutLogSuperSet.put("superSetCategoryName", getArguments().getString("superSetCategoryName"));

                    // deal with this super set reps
                    mWorkoutLogSuperSet.put("superSetReps", getArguments().getInt("superSetReps"));
                    // The same rule as for the main reps applies: above 50 is shown as a duration
                    // labelled "Time:", otherwise as a count, for example "Reps: 12".
                    if (mWorkoutLogSuperSet.getSuperSetReps() > 50) {
                        // Display duration
                        String durationDisplayed = TimeDurationUtil.formatMinutesSeconds(mWorkoutLogSuperSet.getSuperSetReps());
                        mRepsDisplay.setText("Time:");
                        mRepsValueDisplay.setText(durationDisplayed);
                    }else{
                        // Display Reps
                        mRepsDisplay.setText("Reps:");
                        mRepsValueDisplay.setText(mWorkoutLogSuperSet.getSuperSetReps().toString());
                    }

                    // deal with this super set weight
                    mWorkoutLogSuperSet.put("superSetWeight", getArguments().getDouble("superSetWeight"));
                    // The weight is shown as the double followed directly by the unit, so 20.0 and
                    // "kg" give "20.0kg".
                    mWeightValueDisplay.setText(mWorkoutLogSuperSet.getSuperSetWeight().toString() + mWeightUnit);
                }else if (getArguments().getString("superSetCustomExerciseId") != null){
                    mWorkoutLogSuperSet.put("superSetCustomExerciseId", getArguments().getString("superSetCustomExerciseId"));
                    mWorkoutLogSuperSet.put("superSetCustomExerciseName", getArguments().getString("superSetCustomExerciseName"));
                    mExerciseNameDisplay.setText(getArguments().getString("superSetCustomExerciseName"));
                    // set the category name for image
                    mWorkoutLogSuperSet.put("superSetCategoryName", getArguments().getString("superSetCategoryName"));

                    // deal with this super set reps
                    mWorkoutLogSuperSet.put("superSetReps", getArguments().getInt("superSetReps"));
                    if (mWorkoutLogSuperSet.getSuperSetReps() > 50) {
                        // Display duration
                        String durationDisplayed = TimeDurationUtil.formatMinutesSeconds(mWorkoutLogSuperSet.getSuperSetReps());
                        mRepsDisplay.setText("Time:");
                        mRepsValueDisplay.setText(durationDisplayed);
                    } else {
                        // Display Reps
                        mRepsDisplay.setText("Reps:");
                        mRepsValueDisplay.setText(mWorkoutLogSuperSet.getSuperSetReps().toString());
                    }

                    // deal with this super set weight
                    mWorkoutLogSuperSet.put("superSetWeight", getArguments().getDouble("superSetWeight"));
                    mWeightValueDisplay.setText(mWorkoutLogSuperSet.getSuperSetWeight().toString() + mWeightUnit);
                }
            }else if (mSetType.equals("Drop Set")){
                mSuperDropSet.setText(mSetNotes);
                mSuperDropSet.setVisibility(View.VISIBLE);
            }else {
                // Normal Set
                showSuperSetPopup = true;
            }
        }

        // Label text such as "Weight(kg)" when the unit is "kg".
        mWeightLog.setText("Weight(" + mWeightUnit + ")");
        int[] toPass = new int[2];

        // Splits the weight's string form at the point into whole and fractional digits. For 62.5
        // the string is "62.5", so mWeight becomes 62 and mDecimalValueToCompare becomes 5.
        String number = String.valueOf(mWeightDecimal);

        String[] numberArray = number.split("\\.");
        toPass[0] = Integer.parseInt(numberArray[0]);
        toPass[1] = Integer.parseInt(numberArray[1]);

        mWeight = toPass[0]; // whole number
        mDecimalValueToCompare = toPass[1]; // decimal
        mDecimalVal = mDecimalValueToCompare;

        // change value into picker formatting
        if (mDecimalValueToCompare.compareTo(0) == 0){
            mDecimalVal = 0; // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(25) == 0){
            mDecimalVal = 1; // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(5) == 0) {
            mDecimalVal = 2; // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(75) == 0){
            mDecimalVal = 3; // weight value decimal
        }else {
            mDecimalVal = 0; // weight value decimal
        }

        //----------------- Set the proper mIcon Image -------------------
        mExerciseNameLabel.setText(mExerciseName);
        // Replace spaces with under bars
        if (mExerciseName != null){
            // Builds mExerciseImageName from the display name. A null name leaves it unset, so
            // rawId stays 0.
            getExerciseImageName(mExerciseName);
        }
        // set image to the png with that exact name in raw folder
        if (mExerciseImageName != null) {
            // getIdentifier returns 0 when no raw resource has that name, which sends loading to
            // the else branch below.
            rawId = getContext().getResources().getIdentifier(mExerciseImageName, "raw", getContext().getPackageName());
            image = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId);
        }
        // tell GlideLoad to do it if the raw value is not zero
        if (rawId != 0) {
            // These three images load at their own size. All others are decoded at 400 by 300 and
            // centre cropped.
            if(mExerciseImageName.compareTo("cycling") == 0
                    || mExerciseImageName.compareTo("bench_sit_ups") == 0
                    || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0){ // these images are shown without cropping
                Glide.with(getContext())
                        .load(image)
                        .placeholder(R.drawable.progress_animation)
                        .into(mIcon);
            }else { // otherwise center crop the image from correct size
                Glide.with(getContext())
                        .load(image)
                        .placeholder(R.drawable.progress_animation)
                        .apply(new RequestOptions().override(400, 300))// override size
                        .centerCrop()
                        .into(mIcon);
            }
        } else {
            // the raw file must not exist, so check if an image url was passed
            if (mExerciseImage != null) {
                // load the exercise image by url
                Picasso.get()
                        .load(mExerciseImage)
                        .placeholder(R.drawable.progress_animation)
                        .into(mIcon);
            } else {
                // fall back to the default image
                Picasso.get()
                        .load(R.drawable.custom_exercises_image) // a default image
                        .into(mIcon);
            }
        }

        // Set Text for consistency
        String dispValue = mSetXOf.toString() + "/" + mTotalSets.toString();
        if(mSkipped){
            mSetLabel.setText("Set " + dispValue + " - SKIPPED");
            mSetLabel.setTextColor(Color.parseColor("#02dad7"));
            wasSkippedBefore = true;
        }else {
            mSetLabel.setText("Set: " + dispValue);
        }

        // Must run before the listeners are used, so the vibrate flag already reflects the saved
        // preference.
        getVibrationSettings();

        // register vibrate action listeners on the enter button
        weightNumberPicker.setFocusableInTouchMode(true);
        weightNumberPicker.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only an Enter key-down is consumed, returning true after an optional 20 ms
                // vibration. Other keys return false so the picker handles them as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    // vibrate on tap
                    if (vibrate && getContext() != null) {
                        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibe != null) {
                            vibe.vibrate(20);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The rep picker spans 0 to 50, which is why values above 50 are treated as durations
        // elsewhere in this class.
        repNumberPicker.setMinValue(0);
        repNumberPicker.setMaxValue(50);
        repNumberPicker.setValue(mReps);
        repNumberPicker.setWrapSelectorWheel(false);
        repNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                oldRepValue = i; // the old value
                // Keeps mReps in step with the picker, so Save reads the field and not the view.
                mReps = i1; // the new value
            }
        });

        // Whole-number weight from 0 to 1000. The quarter steps come from the separate fraction
        // picker.
        weightNumberPicker.setMinValue(0);
        weightNumberPicker.setMaxValue(1000);
        weightNumberPicker.setValue(mWeight);
        weightNumberPicker.setWrapSelectorWheel(false);
        weightNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                oldWeightValue = i; // the old value
                mWeight = i1; // the new value
            }
        });

        // The labels replace indices 0 to 3 in the display. The range is set before
        // setDisplayedValues because the array must be at least as long as the range.
        String[] values = {".0", ".25", ".5", ".75"};
        weightDecimalPicker.setMinValue(0);
        weightDecimalPicker.setMaxValue(3);
        // Applies the same digit-to-index mapping used for mDecimalVal above, this time to the
        // picker itself.
        if (mDecimalValueToCompare.compareTo(0) == 0){
            weightDecimalPicker.setValue(0); // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(25) == 0){
            weightDecimalPicker.setValue(1); // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(5) == 0) {
            weightDecimalPicker.setValue(2); // weight value decimal
        }else if (mDecimalValueToCompare.compareTo(75) == 0){
            weightDecimalPicker.setValue(3); // weight value decimal
        }else {
            weightDecimalPicker.setValue(0); // weight value decimal
        }
        weightDecimalPicker.setDisplayedValues(values);
        weightDecimalPicker.setWrapSelectorWheel(false);
        weightDecimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Only the index is stored. Save adds the matching fraction back onto the whole
                // weight.
                mDecimalVal = i1; // the new value
            }
        });

        builder.setView(view)
                .setPositiveButton(
                        "Save",
                        new DialogInterface.OnClickListener() {
                            // Steps run in this order: vibrate, read notes and type from the
                            // views, rebuild the weight, send the values to the caller, then
                            // dismiss. Dismiss happens even when nothing was sent.
                            public void onClick(DialogInterface dialog, int id) {
                                // vibrate on tap
                                if (vibrate && getContext() != null) {
                                    Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (vibe != null) {
                                        vibe.vibrate(20);
                                    }
                                }
                                // take the values and send them back to the caller
                                //set final values before returning to listener from Add or Edit Set Activity
                                mSetNotes = mSuperDropSet.getText().toString();
                                // The spinner's current item replaces mSetType, so the value sent
                                // back is whatever the spinner shows at the moment Save is
                                // pressed.
                                mSetType = setTypeSpinner.getSelectedItem().toString();

                                // Rebuilds the weight from the whole part and the fraction index:
                                // mWeight 62 with index 2 gives 62.5. An index outside 0 to 3 adds
                                // nothing.
                                Double tempWeight = Double.valueOf(mWeight);
                                // set the new value for weight and the new decimal value
                                if (mDecimalVal == 0) {
                                    mWeightDecimal = tempWeight + 0.0;
                                } else if (mDecimalVal == 1) {
                                    mWeightDecimal = tempWeight + 0.25;
                                } else if(mDecimalVal == 2){
                                    mWeightDecimal = tempWeight + 0.5;
                                } else if(mDecimalVal == 3){
                                    mWeightDecimal = tempWeight + 0.75;
                                }else {
                                    mWeightDecimal = tempWeight + 0.0;
                                }

                                if (mFromActivity != null){
                                    if(mFromActivity.compareTo("WorkoutStart") == 0){
                                        //from Workout Start
                                        WorkoutStart editLog = (WorkoutStart) getActivity();
                                        // Skipped sets are not sent on any of the three paths. A
                                        // toast asks the user to remove the skip, and the dialog
                                        // still closes.
                                        if(mSkipped){
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Set skipped, please remove the skip to adjust", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // The int after the set type marks where the super set
                                            // exercise came from: 1 for a standard exercise, 2 for
                                            // a custom one, 0 for none. With 0, the id is null,
                                            // reps are 0 and weight is 0.0. Sources are checked as
                                            // exercise object, stored id, custom object, then
                                            // stored custom id.
                                            if(mSetType.compareTo("Super Set") == 0){
                                                if (mWorkoutLogSuperSet != null) {
                                                    if (mWorkoutLogSuperSet.getSuperSetExercise() != null) {
                                                        editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                1, mWorkoutLogSuperSet.getSuperSetExercise().getObjectId(), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes , mSkipped);
                                                    } else if (mWorkoutLogSuperSet.getString("superSetExerciseId") != null) {
                                                        editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                1, mWorkoutLogSuperSet.getString("superSetExerciseId"), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    } else if(mWorkoutLogSuperSet.getSuperSetCustomExercise() != null){
                                                        editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                2, mWorkoutLogSuperSet.getSuperSetCustomExercise().getObjectId(), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    } else if (mWorkoutLogSuperSet.getString("superSetCustomExerciseId") != null){
                                                        editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                2, mWorkoutLogSuperSet.getString("superSetCustomExerciseId"), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    }else {
                                                        // No exercise added at all, so no super set reps or weight either
                                                        editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                0, null, 0, 0.0, mSetNotes, mSkipped);
                                                    }
                                                }
                                            }else {// either normal or drop set
                                                editLog.returnValuesFromEditLog(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                        0, null, 0, 0.0, mSetNotes, mSkipped);
                                            }
                                        }
                                    }else if(mFromActivity.compareTo("WorkoutLogsSummaryFragment") == 0) {
                                        //from Workout Summary
                                        if(mSkipped){
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Set skipped, please remove the skip to adjust", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // The result goes to the target fragment's
                                            // onActivityResult with its request code and
                                            // RESULT_OK, so the caller must have set a target
                                            // fragment. No super set data is included on this
                                            // path.
                                            Intent intent = new Intent();
                                            intent.putExtra("setXOf", mSetXOf);
                                            intent.putExtra("totalSets", mTotalSets);
                                            intent.putExtra("reps", mReps);
                                            intent.putExtra("weight", mWeightDecimal);
                                            intent.putExtra("setType", mSetType);
                                            intent.putExtra("setNote", mSetNotes);
                                            intent.putExtra("skipped", mSkipped);
                                            intent.putExtra("wasSkippedBefore", wasSkippedBefore);
                                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                        }
                                    }else if(mFromActivity.compareTo("WorkoutLogsAddOrEditLogFragment") == 0){
                                        if(mSkipped){
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Set skipped, please remove the skip to adjust", Toast.LENGTH_SHORT).show();
                                        }else{
                                            // The host activity is cast to
                                            // WorkoutLogsAddOrEditLogFragment. Normal and drop
                                            // sets send 0 with no super set data. A super set with
                                            // no exercise id in any of the four sources sends
                                            // nothing at all.
                                            if (mSetType.compareTo("Normal Set") == 0 || mSetType.compareTo("Drop Set") == 0){
                                                if (getActivity() != null) {
                                                    WorkoutLogsAddOrEditLogFragment EAFrag = (WorkoutLogsAddOrEditLogFragment) getActivity();
                                                    EAFrag.workoutLogsAddLogEditExercise(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                            0, null, 0, 0.0, mSetNotes, mSkipped);
                                                }
                                            }else if (mSetType.compareTo("Super Set")  == 0) {
                                                if (mWorkoutLogSuperSet.getSuperSetExercise() != null) {
                                                    if (getActivity() != null) {
                                                        WorkoutLogsAddOrEditLogFragment EAFrag = (WorkoutLogsAddOrEditLogFragment) getActivity();
                                                        EAFrag.workoutLogsAddLogEditExercise(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                1, mWorkoutLogSuperSet.getSuperSetExercise().getObjectId(), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    }
                                                } else if (mWorkoutLogSuperSet.getString("superSetExerciseId") != null) {
                                                    if (getActivity() != null) {
                                                        WorkoutLogsAddOrEditLogFragment EAFrag = (WorkoutLogsAddOrEditLogFragment) getActivity();
                                                        EAFrag.workoutLogsAddLogEditExercise(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                1, mWorkoutLogSuperSet.getString("superSetExerciseId"), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    }
                                                } else if (mWorkoutLogSuperSet.getSuperSetCustomExercise() != null) {
                                                    if (getActivity() != null) {
                                                        WorkoutLogsAddOrEditLogFragment EAFrag = (WorkoutLogsAddOrEditLogFragment) getActivity();
                                                        EAFrag.workoutLogsAddLogEditExercise(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                2, mWorkoutLogSuperSet.getSuperSetCustomExercise().getObjectId(), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    }
                                                } else if (mWorkoutLogSuperSet.getString("superSetCustomExerciseId") != null) {
                                                    if (getActivity() != null) {
                                                        WorkoutLogsAddOrEditLogFragment EAFrag = (WorkoutLogsAddOrEditLogFragment) getActivity();
                                                        EAFrag.workoutLogsAddLogEditExercise(mSetXOf, mTotalSets, mReps, mWeightDecimal, mSetType,
                                                                2, mWorkoutLogSuperSet.getString("superSetCustomExerciseId"), mWorkoutLogSuperSet.getSuperSetReps(),
                                                                mWorkoutLogSuperSet.getSuperSetWeight(), mSetNotes, mSkipped);
                                                    }
                                                }
                                            }
                                        }//end of compare at top else
                                    }// end of edit log
                                }
                                // Closes the dialog after every Save, whether or not values were
                                // sent.
                                dismiss();
                            }
                        });

        builder.setView(view)
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // vibrate on tap
                                if (vibrate && getContext() != null) {
                                    Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (vibe != null) {
                                        vibe.vibrate(20);
                                    }
                                }
                                // Cancel returns no values. Static state the pickers already
                                // changed, such as mReps, stays as it is until the next dialog
                                // resets it.
                                dismiss();
                            }
                        });
        // Set the Progress Spinner to Invisible
        mProgressBar.setVisibility(View.GONE);
        // Both buttons were added to the same builder and view, so one dialog with Save and Cancel
        // is created here.
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        if (getDialog() != null) {
            // The cast holds because onCreateDialog returns an AlertDialog. requireNonNull throws
            // if the dialog has no window.
            AlertDialog d = (AlertDialog) getDialog();
            d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The decision is made from the item text. "Super Set" and "Drop Set" are matched exactly,
        // and any other item is treated as "Normal Set".
        if( adapterView.getItemAtPosition(i).toString().compareTo("Super Set") == 0){
            // Existing notes that are not blank bring up the notes field and give it focus.
            if(mSetNotes != null && mSetNotes.compareTo("")!= 0 && mSetNotes.compareTo(" ")!= 0){
                mSuperDropSet.setVisibility(View.VISIBLE);
                mSuperDropSet.requestFocus();
            }
            // A new super set opens the add editor on the child fragment manager. Only the mode
            // and the set count are passed, with no current super set values.
            if (showSuperSetPopup) {
                DialogFragment newFragment = new AddOrEditSuperSetExerciseDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromActivity", "workoutLogsEditDialogFragment-addSuperSet");
                bundle.putInt("sets", mTotalSets);
                mSetType = "Super Set";

                newFragment.setArguments(bundle);
                newFragment.show(getChildFragmentManager(), "Add Super Set");
            }
            // Turns the popup back on after a restored selection has used up the false flag, so a
            // later choice of Super Set opens the editor.
            showSuperSetPopup = true;
        }else if(adapterView.getItemAtPosition(i).toString().compareTo("Drop Set") == 0){
            mSuperDropSet.setVisibility(View.VISIBLE);
            // A drop set shows the notes field and hides the super set summary row.
            superSetTypeLayout.setVisibility(View.GONE);
            mSetType = "Drop Set";
            showSuperSetPopup = true;
        }else{
            // Hides both the notes field and the super set row. The popup flag is left as it is.
            mSuperDropSet.setVisibility(View.GONE);
            superSetTypeLayout.setVisibility(View.GONE);
            mSetType = "Normal Set";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads "vibrate" from the "vibrate_settings" preferences with mode 0, defaulting to true.
     * When the fragment is detached it does nothing and keeps the current value.
     */
    public void getVibrationSettings(){
        if (getContext() != null){
            final SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = settings.getBoolean("vibrate", true);
        }
    }

    /**
     * Builds a raw resource name from the exercise name by lowercasing only the first letter of
     * each word and joining with underscores. For example, "Barbell Bench Press" gives
     * "barbell_bench_press". An empty part, from a leading or doubled space, is kept as it is.
     */
    private void getExerciseImageName(String mExerciseName) {
        // split by spaces
        String[] parts = mExerciseName.split(" ");
        // add the parts with under score and first leter to lower case
        String nameToReturn = "";
        for (String name: parts){
            // The guard stops substring(0, 1) from throwing on an empty part, which comes from a
            // leading or doubled space.
            if (!name.isEmpty()) {
                name = name.substring(0, 1).toLowerCase() + name.substring(1);
            }
            nameToReturn += name + "_";
        }
        // delete the last "_"
        if (nameToReturn != null && nameToReturn.length() > 0 && nameToReturn.charAt(nameToReturn.length() - 1)=='_') {
            nameToReturn = nameToReturn.substring(0, nameToReturn.length() - 1);
        }

        // check if e-Z is inside the string
        if (nameToReturn.contains("e-Z_")) {
            // Only these two exact names are rewritten. "E-Z Bar Curls" builds "e-Z_bar_curls" and
            // becomes "e_z_bar_curls", because raw resource names cannot hold a hyphen; other
            // names containing "e-Z_" keep it.
            if (nameToReturn.compareTo("e-Z_bar_curls") == 0) {
                nameToReturn = "e_z_bar_curls";
            } else if (nameToReturn.compareTo("e-Z_bar_tricep_extensions") == 0) {
                nameToReturn = "e_z_bar_tricep_extensions";
            }
        }
        // The name is stored in a field rather than returned, and onCreateDialog reads it right
        // after the call.
        mExerciseImageName = nameToReturn;
    }

}
