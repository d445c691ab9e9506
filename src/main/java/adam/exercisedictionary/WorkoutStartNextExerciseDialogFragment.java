/*
 * Shows one workout exercise as a dialog with Start, Skip, Swap, Add and Change actions: its name,
 * sets, reps or time, weight, super set or drop set text, and a thumbnail. onCreateDialog fills
 * the views from the arguments and picks a thumbnail from the row at currentExerciseNumber in the
 * static list WorkoutStart.mSortedWorkoutExercisesArrayList. Change passes that row's values to
 * AddExerciseDialogFragment with this fragment as its target. onActivityResult then refreshes the
 * labels and, when allowed, calls alterToNormalExercise or alterToCustomExercise. These fetch the
 * exercise through Parse, write a new row into the shared list at the same index and ask the
 * WorkoutStart activity to apply it.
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
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * The fragment is its own View.OnClickListener, so the four FButtons share one onClick that tells
 * them apart by comparing the clicked view with the button fields. Most state lives in fields that
 * onCreateDialog fills and that onClick and onActivityResult later overwrite, so those methods
 * rely on the dialog having been built first.
 */
public class WorkoutStartNextExerciseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Resource URI of a bundled raw exercise image, built in loadThumbnail from rawId and only
     * loaded when rawId is non-zero.
     */
    private Uri image;
    /**
     * Raw resource name derived from an exercise name by getExerciseImageName. It is a field, so
     * loadThumbnail reads whatever the most recent call wrote.
     */
    private String mExerciseImageName;

    /**
     * Context used for toasts and colours. It is resolved near the end of onCreateDialog through a
     * fallback chain and stays null until then.
     */
    Context context;

    TextView mStartNextExerciseLabel, mSwapLabel, mChangeLabel, mSkipLabel, mAddLabel, mExerciseNameLabel, mSetNoteLabel, mSetsLabel, mSetsValue;
    TextView mRepsLabel, mRepsValue, mWeightLabel, mWeightValue, mSuperSetExerciseRepsAndWeight;

    ImageView mThumbnail;

    FButton mSwap, mChange, mSkip, mAdd;
    /**
     * Backgrounds that are only recoloured when dark mode is on.
     */
    RelativeLayout mBackground, mNextExerciseInfoBackground, mExerciseDetailsBackground;

    View view;

    SweetAlertDialog pDialog;

    /**
     * The icon font goes on the four action buttons. boldFont is used for names, values and button
     * captions, and regularFont for field labels and the set note line.
     */
    Typeface font;
    Typeface boldFont;
    Typeface regularFont;

    /**
     * exerciseId and exerciseName start from the arguments and are overwritten by the Change flow
     * and by onActivityResult. categoryName is only set in the Change flow.
     */
    String exerciseId;
    String mWorkoutName;
    String exerciseName;
    String categoryName;
    String weightUnit;

    /**
     * Whether taps vibrate. It defaults to true and is replaced by getVibrationSettings when a
     * context is available.
     */
    boolean vibrate = true;

    /**
     * Index of the row this dialog shows and edits in
     * WorkoutStart.mSortedWorkoutExercisesArrayList. It must be a valid index of that list,
     * because every get() on it throws otherwise.
     */
    int currentExerciseNumber;

    /**
     * Reps parsed from the "reps" argument. Values above 50 are shown as a duration rather than a
     * count: 12 shows "Reps: 12", while 90 shows "Time: " with the formatted value.
     */
    int mReps = 0;
    String mSetType;
    String mSetNote;

    /**
     * Super set partner, either a normal exercise (id and name) or a custom one. onCreateDialog
     * keeps at most one pair non-null and nulls the other.
     */
    String mSuperSetExerciseId;
    String mSuperSetExerciseName;
    String mSuperSetCustomExerciseId;
    String mSuperSetCustomExerciseName;
    int mSuperSetReps;
    double mSuperSetWeight;

    /**
     * Raw resource id looked up by name. Resources.getIdentifier returns 0 when no raw resource of
     * that name exists, and loadThumbnail uses that to fall back to remote images.
     */
    int rawId;

    /**
     * Request code given to setTargetFragment for the swap and change dialogs; onActivityResult
     * never checks it. RESULT_CODE records the last result code received.
     */
    int REQUEST_CODE = -1;
    int RESULT_CODE = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The builder uses the app's custom_alert_dialog style. The positive button added at the
        // end is the only dialog-level button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //Load the fonts
        if(getActivity() != null){
            // Fonts are loaded before any view lookups, because every setTypeface call below reads
            // these fields.
            font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        }

        //Inflate the view
        View view = inflater.inflate(R.layout.workout_start_next_exercise, null);

        //Swap button
        mSwap = (FButton) view.findViewById(R.id.swapButton);
        mSwap.setTypeface(font);
        // All four buttons route to this fragment's onClick, which dispatches on view identity.
        mSwap.setOnClickListener(this);

        //Change button
        mChange = (FButton) view.findViewById(R.id.changeButton);
        mChange.setTypeface(font);
        mChange.setOnClickListener(this);

        //Skip button
        mSkip = (FButton) view.findViewById(R.id.skipButton);
        mSkip.setTypeface(font);
        mSkip.setOnClickListener(this);

        //Add button
        mAdd = (FButton) view.findViewById(R.id.addButton);
        mAdd.setTypeface(font);
        mAdd.setOnClickListener(this);

        mStartNextExerciseLabel = (TextView) view.findViewById(R.id.startNextExercise);
        mStartNextExerciseLabel.setTypeface(boldFont);

        mThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);

        mExerciseNameLabel = (TextView) view.findViewById(R.id.row_name);
        mExerciseNameLabel.setTypeface(boldFont);

        // This view shows the super set partner or drop set text written later. The "setNote"
        // argument itself is only kept in mSetNote and is not displayed here.
        mSetNoteLabel = (TextView) view.findViewById(R.id.set_type);
        mSetNoteLabel.setTypeface(regularFont);

        mSetsLabel = (TextView) view.findViewById(R.id.set_label);
        mSetsLabel.setTypeface(regularFont);

        mSetsValue = (TextView) view.findViewById(R.id.row_set);
        mSetsValue.setTypeface(boldFont);

        mRepsLabel = (TextView) view.findViewById(R.id.reps_label);
        mRepsLabel.setTypeface(regularFont);

        mRepsValue = (TextView) view.findViewById(R.id.row_reps);
        mRepsValue.setTypeface(boldFont);

        mWeightLabel = (TextView) view.findViewById(R.id.weight_label);
        mWeightLabel.setTypeface(regularFont);

        mWeightValue = (TextView) view.findViewById(R.id.row_weight);
        mWeightValue.setTypeface(boldFont);

        // Partner reps and weight line. It is only made visible for super sets with a complete
        // partner pair.
        mSuperSetExerciseRepsAndWeight = (TextView) view.findViewById(R.id.superSetExerciseRepsAndWeight);
        mSuperSetExerciseRepsAndWeight.setTypeface(regularFont);

        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mNextExerciseInfoBackground = (RelativeLayout) view.findViewById(R.id.next_exercise_info_background);
        mExerciseDetailsBackground = (RelativeLayout) view.findViewById(R.id.exercise_details_background);

        //Labels
        mSwapLabel = (TextView) view.findViewById(R.id.swapText);
        mSwapLabel.setTypeface(boldFont);

        mChangeLabel = (TextView) view.findViewById(R.id.changeText);
        mChangeLabel.setTypeface(boldFont);

        mSkipLabel = (TextView) view.findViewById(R.id.skipText);
        mSkipLabel.setTypeface(boldFont);

        mAddLabel = (TextView) view.findViewById(R.id.addText);
        mAddLabel.setTypeface(boldFont);

        //Get the arguments passed through
        Bundle mArgs = getArguments();
        // Arguments are optional. Without them the labels keep their layout text, and mReps stays
        // 0, so the reps label falls through to "Reps: ".
        if(mArgs != null){
            exerciseId = mArgs.getString("exerciseId");
            mWorkoutName = mArgs.getString("workoutName");
            mExerciseNameLabel.setText(mArgs.getString("exerciseName"));
            exerciseName = mArgs.getString("exerciseName");

            // getInt returns 0 when the key is absent, so a missing index points at the first row.
            currentExerciseNumber = mArgs.getInt("currentExerciseNumber");

            mSetNote = mArgs.getString("setNote");

            // "totalSets", "reps" and "weight" arrive as strings and are displayed as given.
            mSetsValue.setText(mArgs.getString("totalSets"));
            mRepsValue.setText(mArgs.getString("reps"));
            // "reps" must hold a plain integer string, since Integer.parseInt throws
            // NumberFormatException on null or non-numeric text. The parsed value drives the
            // reps-or-time choice further down.
            mReps = Integer.parseInt(mRepsValue.getText().toString());
            weightUnit = mArgs.getString("weightUnit");
            // The unit is appended with no space, so a weight of "100" with unit "kg" displays as
            // "100kg".
            mWeightValue.setText(mArgs.getString("weight")+weightUnit);

            mSetType = mArgs.getString("setType");
            // Partner details are only read for the "Super Set" type. For any other type the
            // partner fields keep their defaults and the partner line keeps its layout visibility.
            if(mSetType != null && mSetType.compareTo("Super Set") == 0){

                //Get the super set exercise details as well
                if(mArgs.getString("superSetExerciseId") != null && mArgs.getString("superSetExerciseName") != null){
                    mSuperSetExerciseId = mArgs.getString("superSetExerciseId");
                    mSuperSetExerciseName = mArgs.getString("superSetExerciseName");
                    mSuperSetCustomExerciseId = null;
                    mSuperSetCustomExerciseName = null;
                    mSetNoteLabel.setText("Super Set - "+ mSuperSetExerciseName);

                    //Load the R: 5 W: 100kg into the text view
                    mSuperSetReps = mArgs.getInt("superSetReps");
                    mSuperSetWeight = mArgs.getDouble("superSetWeight");

                    //Show the text view
                    mSuperSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);

                    //Set the text for the reps
                    if(mSuperSetReps <= 50){
                        mSuperSetExerciseRepsAndWeight.setText("R: "+ mSuperSetReps + " W: "+ mSuperSetWeight+ weightUnit);
                    }else{
                        String superSetTime = TimeDurationUtil.formatMinutesSeconds(mSuperSetReps);
                        mSuperSetExerciseRepsAndWeight.setText("T: "+ superSetTime + " W: "+ mSuperSetWeight+ weightUnit);
                    }

                }else if(mArgs.getString("superSetCustomExerciseId") != null && mArgs.getString("superSetCustomExerciseName") != null){
                    mSuperSetCustomExerciseId = mArgs.getString("superSetCustomExerciseId");
                    mSuperSetCustomExerciseName = mArgs.getString("superSetCustomExerciseName");
                    mSuperSetExerciseId = null;
                    mSuperSetExerciseName = null;
                    mSetNoteLabel.setText("Super Set - "+ mSuperSetCustomExerciseName);

                    //Load the R: 5 W: 100kg into the text view
                    mSuperSetReps = mArgs.getInt("superSetReps");
                    mSuperSetWeight = mArgs.getDouble("superSetWeight");

                    //Show the text view
                    mSuperSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);

                    //Set the text for the reps
                    if(mSuperSetReps <= 50){
                        mSuperSetExerciseRepsAndWeight.setText("R: "+ mSuperSetReps + " W: "+ mSuperSetWeight+ weightUnit);
                    }else{
                        String superSetTime = TimeDurationUtil.formatMinutesSeconds(mSuperSetReps);
                        mSuperSetExerciseRepsAndWeight.setText("T: "+ superSetTime + " W: "+ mSuperSetWeight+ weightUnit);
                    }
                }else{
                    mSuperSetExerciseId = null;
                    mSuperSetCustomExerciseId = null;
                    mSuperSetExerciseName = null;
                    mSuperSetCustomExerciseName = null;
                    mSuperSetReps = 0;
                    mSuperSetWeight = 0;

                    mSuperSetExerciseRepsAndWeight.setVisibility(View.GONE);
                }
            }
        }

        //Check to see if the exercise is time based or rep based
        if(mReps > 50){
            String exerciseTime = TimeDurationUtil.formatMinutesSeconds(mReps);

            mRepsLabel.setText("Time: ");
            mRepsValue.setText(exerciseTime);
        }else{
            mRepsLabel.setText("Reps: ");
        }

        // Context fallback: the fragment's context first, then the activity's application context,
        // then the application context held by the Facebook SDK when no activity is attached. It
        // is resolved before loadThumbnail and the dark-mode block, both of which read context.
        context = getContext();

        if(context == null){

            context = getActivity();

            if(context == null){
                context = FacebookSdk.getApplicationContext();
            }else{
                context = getActivity().getApplicationContext();
            }
        }

        // loadThumbnail needs currentExerciseNumber, so it runs only after the arguments have been
        // read.
        loadThumbnail();

        //Get vibrate status
        getVibrationSettings();

        //Check the theme being used
        if(GymExercisesTabLayout.darkMode && context != null){
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mNextExerciseInfoBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mExerciseDetailsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mExerciseNameLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mSetsLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mSetsValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mRepsLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mRepsValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mWeightLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mWeightValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mSetNoteLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mSuperSetExerciseRepsAndWeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

            mSwapLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mChangeLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mSkipLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mAddLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        // Start only vibrates (if enabled) and dismisses; it does not touch the workout list.
        builder.setView(view)
                .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(vibrate){

                            // Uses getContext() at click time rather than the cached context
                            // field, and skips the vibration when it returns null.
                            if(getContext() != null){
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if(vibrator != null){
                                    vibrator.vibrate(20);
                                }
                            }
                        }

                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {

        // DialogFragment shows its dialog in super.onStart, and AlertDialog.getButton returns null
        // until the dialog has been shown. The recolouring must therefore follow this call.
        super.onStart();


        // getDialog is null when the fragment is not shown as a dialog, hence the guard.
        if (getDialog() != null) {
            final Button positiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.BLACK);
        }
    }

    //Load the exercise image
    private void loadThumbnail() {

        // Picks an image for the row at currentExerciseNumber in one of three cases: the row links
        // an Exercises object, links a CustomExercises object, or only stores an "exerciseName"
        // string. currentExerciseNumber must be a valid index, since get() throws past the end.
        // For normal exercises a bundled raw image named after the exercise wins; otherwise the
        // end image, then the start image, then the generic drawable.
        if (WorkoutStart.mSortedWorkoutExercisesArrayList != null && WorkoutStart.mSortedWorkoutExercisesArrayList.size() > 0 && WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber) != null) {
            if (WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise() != null) {
                Exercises exercise = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise();
                if (exercise.getName() != null) {
                    // This sets mExerciseImageName. When the name is null, the field keeps
                    // whatever an earlier call stored.
                    getExerciseImageName(exercise.getName());
                }

                //Load the image
                if (mExerciseImageName != null) {

                    // Looks the derived name up among raw resources of the app's package, using
                    // the application context held by the Facebook SDK rather than the fragment's
                    // context.
                    rawId = FacebookSdk.getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", FacebookSdk.getApplicationContext().getPackageName());
                    // Builds an android.resource URI from the package name and the numeric id,
                    // which Glide then loads like any other URI.
                    image = Uri.parse("android.resource://" + FacebookSdk.getApplicationContext().getPackageName() + "/" + rawId);
                }

                //Use the bundled raw image if one exists
                if (rawId != 0) {

                    //These images are loaded without resizing or cropping
                    if(mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0){

                        Glide.with(FacebookSdk.getApplicationContext())
                                .load(image)
                                .placeholder(R.drawable.progress_animation)
                                .into(mThumbnail);

                    }else{
                        Glide.with(FacebookSdk.getApplicationContext())
                                .load(image)
                                .placeholder(R.drawable.progress_animation)
                                .apply(new RequestOptions().override(400, 300))
                                .centerCrop()
                                .into(mThumbnail);
                    }

                } else {
                    // Fallback order: the end image's URL through Glide as a bitmap, then the
                    // start image's URL through Picasso, then the bundled custom_exercises_image
                    // drawable.
                    if (exercise.getEndImage() != null) {
                        Glide.with(FacebookSdk.getApplicationContext()).asBitmap().load(exercise.getEndImage().getUrl())
                                .placeholder(R.drawable.progress_animation)
                                .into(mThumbnail);
                    } else if (exercise.getStartImage() != null) {
                        Picasso.get().load(exercise.getStartImage().getUrl())
                                .placeholder(R.drawable.progress_animation)
                                .into(mThumbnail);
                    } else {
                        Picasso.get().load(R.drawable.custom_exercises_image).into(mThumbnail);
                    }
                }
            } else if (WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise() != null) {
                CustomExercises customExercise = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise();

                if (customExercise.getStartImage() != null) {
                    if(context != null){
                        Picasso.get().load(customExercise.getStartImage().getUrl())
                                .placeholder(R.drawable.progress_animation)
                                .into(mThumbnail);
                    }

                } else {
                    if(context != null){
                        Picasso.get().load(R.drawable.custom_exercises_image).into(mThumbnail);
                    }
                }
            } else if (WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName") != null) {

                boolean isCustom = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getBoolean("custom");
                if (isCustom == true) {
                    CustomExercises customExercise = null;
                    if (customExercise != null && customExercise.getStartImage() != null) {
                        if(context != null){
                            Picasso.get().load(customExercise.getStartImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mThumbnail);
                        }
                    } else {
                        if(context != null){
                            Picasso.get().load(R.drawable.custom_exercises_image).into(mThumbnail);
                        }
                    }
                } else {
                    Exercises exercise = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise();
                    if (exercise != null && exercise.getName() != null) {
                        getExerciseImageName(exercise.getName());
                    } else {
                        getExerciseImageName(WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName"));
                    }

                    //Load the image
                    if (mExerciseImageName != null) {
                        rawId = FacebookSdk.getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", FacebookSdk.getApplicationContext().getPackageName());
                        image = Uri.parse("android.resource://" + FacebookSdk.getApplicationContext().getPackageName() + "/" + rawId);
                    }

                    //Use the bundled raw image if one exists
                    if (rawId != 0) {

                        //These images are loaded without resizing or cropping
                        if(mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0){

                            Glide.with(FacebookSdk.getApplicationContext())
                                    .load(image)
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mThumbnail);

                        }else{
                            Glide.with(FacebookSdk.getApplicationContext())
                                    .load(image)
                                    .placeholder(R.drawable.progress_animation)
                                    .apply(new RequestOptions().override(400, 300))
                                    .centerCrop()
                                    .into(mThumbnail);
                        }

                    } else {
                        if (exercise != null && exercise.getEndImage() != null) {

                            Glide.with(FacebookSdk.getApplicationContext()).asBitmap().load(exercise.getEndImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mThumbnail);

                        } else if (exercise != null && exercise.getStartImage() != null) {

                            Picasso.get().load(exercise.getStartImage().getUrl())
                                    .placeholder(R.drawable.progress_animation)
                                    .into(mThumbnail);

                        } else {
                            Picasso.get().load(R.drawable.custom_exercises_image).into(mThumbnail);
                        }
                    }
                }
            }
        }
    }


    /**
     * Each tap vibrates for 20 ms when enabled, then dispatches on the clicked button. Skip
     * dismisses this dialog first and then clicks WorkoutStart's static mSkip button, so the
     * skipping itself is done by that button's handler.
     */
    @Override
    public void onClick(View v) {

        //Vibrate on click if set
        if(vibrate){
            // Takes the vibrator service from the application context held by the Facebook SDK
            // rather than from the fragment.
            Vibrator vibrator = (Vibrator) FacebookSdk.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null){
                vibrator.vibrate(20);
            }
        }

        //Skip the current exercise
        if(v == mSkip){

            //Dismiss the popup view
            dismiss();

            //Skip the exercise
            WorkoutStart.mSkip.performClick();


        //Swap the exercise for a different one
        }else if(v == mSwap){

            // Swap opens WorkoutStartSwapDialogFragment with this fragment as target, so a result
            // it sends to its target fragment lands in this fragment's onActivityResult. Its
            // "workoutName" argument is the fixed title "Swap Exercise".
            DialogFragment completeWorkout = new WorkoutStartSwapDialogFragment();
            completeWorkout.setTargetFragment(WorkoutStartNextExerciseDialogFragment.this, REQUEST_CODE);

            //Pass the data through using a bundle
            Bundle dataBundle = new Bundle();

            dataBundle.putString("workoutName", "Swap Exercise");

            completeWorkout.setArguments(dataBundle);

            // getFragmentManager returns null once the fragment is detached, and the dialog is
            // then not shown.
            if(getFragmentManager() != null){
                completeWorkout.show(getFragmentManager(), "Swap Exercise");
            }

        //Add a new exercise to the workout
        }else if(v == mAdd){
            // Add opens the customise dialog without a target. The "showAddExerciseToWorkoutStart"
            // flag in its arguments marks that it was opened to add an exercise.
            DialogFragment customiseFragment = new WorkoutStartCustomiseDialogFragment();

            //Pass the data through using a bundle
            Bundle dataBundle = new Bundle();

            // workoutName is only forwarded when the original arguments supplied one.
            if(mWorkoutName != null){
                dataBundle.putString("workoutName", mWorkoutName);
            }

            //Let the workout start popup know that they are adding a new exercise
            dataBundle.putBoolean("showAddExerciseToWorkoutStart", true);

            customiseFragment.setArguments(dataBundle);

            // Shown through getChildFragmentManager, unlike the swap and change dialogs, so this
            // dialog is owned by this fragment.
            customiseFragment.show(getChildFragmentManager(), "");

        //Replace the current exercise with another
        }else if(v == mChange){

            // Change rereads the row at currentExerciseNumber rather than reusing the argument
            // values, so the change dialog starts from the stored row data.
            WorkoutExercises workoutExercises = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber);

            Exercises workoutExercise = workoutExercises.getWorkoutExercise();

            // A normal exercise supplies its own category. A custom exercise uses the literal
            // "Custom", the same value onActivityResult checks when it routes to
            // alterToCustomExercise.
            if(workoutExercise != null){
                exerciseName = workoutExercise.getName();
                exerciseId = workoutExercise.getObjectId();
                categoryName = workoutExercise.getCategory();
            }else{
                CustomExercises customWorkoutExercise = workoutExercises.getCustomWorkoutExercise();

                if(customWorkoutExercise != null){
                    exerciseName = customWorkoutExercise.getName();
                    exerciseId = customWorkoutExercise.getObjectId();
                    categoryName = "Custom";
                }else{
                    // When the row links neither a normal nor a custom exercise, the user is
                    // prompted to pick a replacement. Name, id and category are cleared so none of
                    // them is forwarded.
                    Toast.makeText(context, "Please pick a new exercise to replace the removed one", Toast.LENGTH_LONG).show();
                    exerciseName = null;
                    categoryName = null;
                    exerciseId = null;
                }
            }

            // The argument set type is kept when the row has none. A missing note becomes "", so
            // the bundle always carries a "setNote".
            if(workoutExercises.getSetType() != null){
                mSetType = workoutExercises.getSetType();
            }

            if(workoutExercises.getsetNote() != null){
                mSetNote = workoutExercises.getsetNote();
            } else {
                mSetNote = "";
            }

            //Launch the Add Exercise Dialog Fragment
            DialogFragment addExerciseFromWorkoutStart = new AddExerciseDialogFragment();
            // With this fragment as target, a result the change dialog sends to its target
            // fragment lands in this fragment's onActivityResult.
            addExerciseFromWorkoutStart.setTargetFragment(WorkoutStartNextExerciseDialogFragment.this, REQUEST_CODE);

            //Pass the data through using a bundle
            Bundle dataBundle = new Bundle();
            // onActivityResult expects this same string in the "addingOrAlteringExercise" extra
            // before it alters the row.
            dataBundle.putString("fromActivity", "workoutStart-changeExercise");

            if(exerciseName != null){
                dataBundle.putString("exerciseName", exerciseName);
            }

            if(exerciseId != null){
                dataBundle.putString("exerciseId", exerciseId);
            }

            if(categoryName != null){
                dataBundle.putString("categoryName", categoryName);
            }

            if(mSetType != null){
                dataBundle.putString("setType", mSetType);
            }

            if(mSetNote != null){
                dataBundle.putString("setNote", mSetNote);
            }

            // Sets, reps and weight come straight from the row, with reps in the same
            // count-or-time form used elsewhere.
            dataBundle.putInt("sets", workoutExercises.getSets());
            dataBundle.putInt("reps", workoutExercises.getReps());
            dataBundle.putDouble("weight", workoutExercises.getWeight());

            //Check for super sets
            if(mSetType.compareTo("Super Set") == 0){
                // A normal partner's category comes from the partner exercise itself; a custom
                // partner is sent with "Custom".
                if(workoutExercises.getSuperSetExercise() != null){
                    dataBundle.putString("superSetExerciseId", workoutExercises.getSuperSetExercise().getObjectId());
                    dataBundle.putString("superSetCategoryName", workoutExercises.getSuperSetExercise().getCategory());
                    dataBundle.putString("superSetExerciseName", workoutExercises.getSuperSetExercise().getName());

                    //Add the super set reps and weight
                    if(workoutExercises.getSuperSetReps() != null){
                        dataBundle.putInt("superSetReps", workoutExercises.getSuperSetReps());
                    }else{
                        dataBundle.putInt("superSetReps", 0);
                    }

                    //Add the super set weight
                    if(workoutExercises.getSuperSetWeight() != null){
                        dataBundle.putDouble("superSetWeight", workoutExercises.getSuperSetWeight());
                    }else{
                        dataBundle.putDouble("superSetWeight", 0);
                    }
                }else if(workoutExercises.getSuperSetCustomExercise() != null){
                    dataBundle.putString("superSetCustomExerciseId", workoutExercises.getSuperSetCustomExercise().getObjectId());
                    dataBundle.putString("superSetCategoryName", "Custom");
                    dataBundle.putString("superSetCustomExerciseName", workoutExercises.getSuperSetCustomExercise().getName());
                    //Add the super set reps and weight
                    if(workoutExercises.getSuperSetReps() != null){
                        dataBundle.putInt("superSetReps", workoutExercises.getSuperSetReps());
                    }else{
                        dataBundle.putInt("superSetReps", 0);
                    }

                    //Add the super set weight
                    if(workoutExercises.getSuperSetWeight() != null){
                        dataBundle.putDouble("superSetWeight", workoutExercises.getSuperSetWeight());
                    }else{
                        dataBundle.putDouble("superSetWeight", 0);
                    }
                }
            }

            addExerciseFromWorkoutStart.setArguments(dataBundle);

            // Shown through the parent fragment manager, and skipped while the fragment is
            // detached.
            if(getFragmentManager() != null){
                addExerciseFromWorkoutStart.show(getFragmentManager(), "Add Exercise");
            }
        }
    }

    /**
     * Reads the "vibrate" flag from the private "vibrate_settings" preferences, defaulting to true
     * when unset. With no context the field keeps its current value.
     */
    public void getVibrationSettings() {
        if(getContext() != null){
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Handles only RESULT_OK with non-null data. The labels are refreshed first. For a
     * change-exercise result, the row is then replaced through alterToNormalExercise or
     * alterToCustomExercise, if the in-progress rules below allow it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code is recorded, including cancellations and results without data.
        RESULT_CODE = resultCode;

        if(resultCode == Activity.RESULT_OK && data != null){

            //Get results
            String addingOrAlteringExercise = data.getStringExtra("addingOrAlteringExercise");
            String selectedCategory = data.getStringExtra("selectedCategory");
            String selectedExerciseId = data.getStringExtra("exerciseId");
            String selectedExercise = data.getStringExtra("selectedExercise");
            // Missing numeric extras read as 0, including the partner kind and partner values, and
            // missing string extras read as null.
            Integer sets = data.getIntExtra("sets", 0);
            Integer reps = data.getIntExtra("reps", 0);
            Double weight = data.getDoubleExtra("weight", 0);
            String setNotes = data.getStringExtra("setNotes");
            String selectedSetType = data.getStringExtra("setType");

            // Partner kind 1 means a normal exercise and 2 a custom one. Any other value makes the
            // alter methods drop all partner keys.
            int superSetNormalOrCustomExercise = data.getIntExtra("superSetNormalOrCustomExercise", 0);
            String superSetExerciseId = data.getStringExtra("superSetExerciseId");
            String superSetCustomExerciseId = data.getStringExtra("superSetCustomExerciseId");
            String superSetExerciseName = data.getStringExtra("superSetExerciseName");
            String superSetCustomExerciseName = data.getStringExtra("superSetCustomExerciseName");
            int superSetReps = data.getIntExtra("superSetReps", 0);
            double superSetWeight = data.getDoubleExtra("superSetWeight", 0);

            //Update the set note section to say what super set they are doing
            if(selectedSetType.compareTo("Super Set") == 0){

                //Add in the reps and weights to the view
                if(superSetExerciseId != null && superSetExerciseName != null){

                    //Change the main text
                    mSetNoteLabel.setText("Super Set - "+ superSetExerciseName);

                    //Show the sub text
                    mSuperSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);

                    //Change the text
                    if(superSetReps <= 50){
                        // For example, superSetReps 10, superSetWeight 20.0 and unit "kg" give "R:
                        // 10 W: 20.0kg".
                        mSuperSetExerciseRepsAndWeight.setText("R: "+ superSetReps + " W: "+ superSetWeight+ weightUnit);
                    }else{
                        String superSetTime = TimeDurationUtil.formatMinutesSeconds(superSetReps);
                        mSuperSetExerciseRepsAndWeight.setText("T: "+ superSetTime + " W: "+ superSetWeight+ weightUnit);
                    }
                }else if(superSetCustomExerciseId != null && superSetCustomExerciseName != null){

                    //Change the main text
                    mSetNoteLabel.setText("Super Set - "+ superSetCustomExerciseName);

                    //Show the sub text
                    mSuperSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);

                    //Change the text
                    if(superSetReps <= 50){
                        mSuperSetExerciseRepsAndWeight.setText("R: "+ superSetReps + " W: "+ superSetWeight+ weightUnit);
                    }else{
                        String superSetTime = TimeDurationUtil.formatMinutesSeconds(superSetReps);
                        mSuperSetExerciseRepsAndWeight.setText("T: "+ superSetTime + " W: "+ superSetWeight+ weightUnit);
                    }
                }

            //Update to say if this is a drop set
            }else if(selectedSetType.equals("Drop Set")) {
                mSuperSetExerciseRepsAndWeight.setVisibility(View.GONE);
                if(setNotes != null && setNotes.compareTo("") != 0 && setNotes.compareTo(" ") != 0){
                    mSetNoteLabel.setText("Drop Set - "+ setNotes);
                }else{
                    mSetNoteLabel.setText("Drop Set");
                }
            }else{
                // Any other set type hides the partner line and clears the note text.
                mSuperSetExerciseRepsAndWeight.setVisibility(View.GONE);
                mSetNoteLabel.setText("");
            }

            // The Change button is recoloured after every accepted result, whatever the checks
            // further down decide.
            mChange.setShadowColor(Color.parseColor("#1d2a38"));
            mChange.setButtonColor(Color.parseColor("#293a4c"));
            mChange.setTextColor(Color.parseColor("#ecf0f1"));

            // Name, id, sets, reps and weight are updated before the alteration checks, so they
            // show the chosen values even when a toast later refuses the change.
            exerciseId = selectedExerciseId;
            mExerciseNameLabel.setText(selectedExercise);
            exerciseName = selectedExercise;

            mSetsValue.setText(sets.toString());

            // Same threshold again: reps 40 shows "Reps: 40", while reps 120 shows "Time: " with
            // the formatted value.
            if(reps > 50){
                //Change to time format
                String exerciseTime = TimeDurationUtil.formatMinutesSeconds(reps);
                mRepsLabel.setText("Time: ");
                mRepsValue.setText(exerciseTime);
            }else{
                mRepsLabel.setText("Reps: ");
                mRepsValue.setText(reps.toString());
            }

            // Double.toString always keeps a decimal, so weight 100 with unit "kg" shows as
            // "100.0kg".
            mWeightValue.setText(weight.toString()+weightUnit);

            //Check to see if this is changing an exercise or adding a new one
            if (addingOrAlteringExercise.compareTo("workoutStart-changeExercise") == 0) {

                //Get the workout exercise ID, make sure there was a value returned
                String workoutExerciseId = null;

                // This is the id of the row's normal exercise. When the row holds a custom
                // exercise instead, the else branch uses the custom exercise's id.
                if(WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise() != null){
                    workoutExerciseId = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getObjectId();
                }

                if(workoutExerciseId != null){
                    // selectedExerciseId must be non-null, as it is the compareTo argument.
                    // Picking the same exercise again only edits its parameters, so it is applied
                    // without the in-progress check.
                    if (workoutExerciseId.compareTo(selectedExerciseId) == 0) {
                        //Check to see if the selected exercise is a custom one or not
                        if (selectedCategory.compareTo("Custom") == 0) {
                            alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                        } else {
                            alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                        }
                    } else {

                        //Check to see if the exercise they are altering is the current one
                        if(currentExerciseNumber == WorkoutStart.currentExerciseNumber){

                            //Check to make sure they haven't saved any sets yet
                            if(WorkoutStart.mCurrentSetNumber.intValue() == 1){

                                //Check to see if the selected exercise is a custom one or not
                                if (selectedCategory.compareTo("Custom") == 0) {
                                    alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                } else {
                                    alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                }

                            }else{
                                Toast.makeText(context, "You can only swap the current exercise before saving the first set", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            //Check to see if the selected exercise is a custom one or not
                            if (selectedCategory.compareTo("Custom") == 0) {
                                // Rows other than the one in progress can be replaced at any time.
                                alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                            } else {
                                alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                            }
                        }
                    }
                }else{

                    // Same decision tree, keyed on the custom exercise's id. In the same-exercise
                    // case a null category makes this branch do nothing.
                    if (WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise() != null) {

                        workoutExerciseId = WorkoutStart.mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise().getObjectId();

                        if(workoutExerciseId != null){
                            if (workoutExerciseId.compareTo(selectedExerciseId) == 0) {
                                //Check to see if the selected exercise is a custom one or not
                                if(selectedCategory != null){
                                    if (selectedCategory.compareTo("Custom") == 0) {
                                        alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                    } else {
                                        alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                    }
                                }
                            } else {
                                //Check to see if the exercise they are altering is the current one
                                if(currentExerciseNumber == WorkoutStart.currentExerciseNumber){

                                    //Check to make sure they haven't saved any sets yet
                                    if(WorkoutStart.mCurrentSetNumber.intValue() == 1){

                                        //Check to see if the selected exercise is a custom one or not
                                        if (selectedCategory.compareTo("Custom") == 0) {
                                            alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                        } else {
                                            alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                        }

                                    }else{
                                        Toast.makeText(context, "You can only swap the current exercise before saving the first set", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    //Check to see if the selected exercise is a custom one or not
                                    if (selectedCategory.compareTo("Custom") == 0) {
                                        alterToCustomExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                    } else {
                                        alterToNormalExercise(selectedExerciseId, sets, reps, weight, selectedSetType, superSetNormalOrCustomExercise, superSetExerciseId, superSetCustomExerciseId, superSetReps, superSetWeight, setNotes);
                                    }
                                }
                            }
                        }else{
                            // Reached when the linked custom exercise has no id.
                            Toast.makeText(context, "Could not alter exercise", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when the row links neither a normal nor a custom exercise.
                        Toast.makeText(context, "Could not alter exercise", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Fetches the chosen exercise by id from the Parse local datastore in the background. The
     * callback fills a fresh WorkoutExercises row with the new values and stores it at
     * currentExerciseNumber in the shared list. The callback runs after this method returns, so
     * currentExerciseNumber is read at that later moment.
     */
    public void alterToNormalExercise(final String selectedExerciseId, final int sets, final int reps, final double weight, final String selectedSetType,
                                      final int superSetNormalOrCustomExercise, final String superSetExerciseId, final String superSetCustomExerciseId,
                                      final int superSetReps, final double superSetWeight, final String setNotes) {

        //Holds the exercise returned by the query
        final Exercises[] exerciseSelected = new Exercises[1];

        // The replacement is a new object rather than an edit of the stored row. "custom" false
        // marks it as holding a normal exercise.
        final WorkoutExercises mSelectedWorkoutExercise = new WorkoutExercises();
        mSelectedWorkoutExercise.put("custom", false);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        // fromLocalDatastore restricts the lookup to locally stored objects. A failed lookup
        // leaves the list untouched and only shows the error toast.
        query.fromLocalDatastore().getInBackground(selectedExerciseId, new GetCallback<Exercises>() {
            @Override
            public void done(Exercises exercise, ParseException e) {
                if (e == null) {

                    mSelectedWorkoutExercise.put("sets", sets);
                    mSelectedWorkoutExercise.put("reps", reps);
                    mSelectedWorkoutExercise.put("weight", weight);
                    mSelectedWorkoutExercise.put("setType", selectedSetType);

                    // Partner keys are only written for super sets, and selectedSetType must be
                    // non-null here.
                    if(selectedSetType.compareTo("Super Set") == 0){

                        //Normal Workout Exercise
                        if(superSetNormalOrCustomExercise == 1){

                            if(superSetExerciseId != null){
                                ParseObject superSetExercisesWorkoutExercise = ParseObject.createWithoutData("Exercises", superSetExerciseId);

                                mSelectedWorkoutExercise.put("superSetExerciseId", superSetExercisesWorkoutExercise);
                                mSelectedWorkoutExercise.put("superSetReps", superSetReps);
                                mSelectedWorkoutExercise.put("superSetWeight", superSetWeight);
                                mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                            }

                            //Custom Workout Exercise
                        }else if(superSetNormalOrCustomExercise == 2){

                            // Kind 2 stores a CustomExercises pointer the same way and removes the
                            // normal partner key.
                            ParseObject superSetCustomExercisesWorkoutExercise = ParseObject.createWithoutData("CustomExercises", superSetCustomExerciseId);

                            mSelectedWorkoutExercise.put("superSetCustomExerciseId", superSetCustomExercisesWorkoutExercise);
                            mSelectedWorkoutExercise.put("superSetReps", superSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", superSetWeight);
                            mSelectedWorkoutExercise.remove("superSetExerciseId");

                        }else{
                            // Any other kind removes every partner key.
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                            mSelectedWorkoutExercise.remove("superSetReps");
                            mSelectedWorkoutExercise.remove("superSetWeight");
                            mSelectedWorkoutExercise.remove("superSetExerciseId");
                        }
                    }

                    // Empty or single-space notes are not stored: "" and " " remove the key, while
                    // "slow" is kept.
                    if(setNotes != null && setNotes.compareTo("") != 0 && setNotes.compareTo(" ") != 0 ){
                        mSelectedWorkoutExercise.put("setNote", setNotes);
                    }else{
                        mSelectedWorkoutExercise.remove("setNote");
                    }
                    // The custom link is removed before the normal one is set, so this row holds
                    // only the normal exercise link.
                    mSelectedWorkoutExercise.remove("customExerciseId");
                    exerciseSelected[0] = exercise;
                    mSelectedWorkoutExercise.put("exerciseId", exerciseSelected[0]);

                    //Add the workout exercise to the workout
                    WorkoutStart.mSortedWorkoutExercisesArrayList.set(currentExerciseNumber, mSelectedWorkoutExercise);

                    //Call the method to apply changes
                    WorkoutStart workoutStartList = (WorkoutStart)getActivity();

                    if(workoutStartList != null){
                        workoutStartList.returnWorkoutListFromCustomise();
                    }

                    //Reload the image
                    loadThumbnail();

                    Toast.makeText(context, "Updated Exercise", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Mirrors alterToNormalExercise for a custom exercise. The new row gets "custom" true and a
     * "customExerciseId" link, and its "exerciseId" link is removed.
     */
    public void alterToCustomExercise(final String selectedExerciseId, final int sets, final int reps, final double weight, final String selectedSetType,
                                      final int superSetNormalOrCustomExercise, final String superSetExerciseId, final String superSetCustomExerciseId,
                                      final int superSetReps, final double superSetWeight, final String setNotes) {

        //Holds the custom exercise returned by the query
        final CustomExercises[] customExerciseSelected = new CustomExercises[1];

        final WorkoutExercises mSelectedWorkoutExercise = new WorkoutExercises();
        mSelectedWorkoutExercise.put("custom", true);

        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        // Unlike the normal lookup, this query does not call fromLocalDatastore, so it uses the
        // query's default source.
        query.getInBackground(selectedExerciseId, new GetCallback<CustomExercises>() {
            @Override
            public void done(CustomExercises customExercise, ParseException e) {
                if (e == null) {

                    mSelectedWorkoutExercise.put("sets", sets);
                    mSelectedWorkoutExercise.put("reps", reps);
                    mSelectedWorkoutExercise.put("weight", weight);
                    mSelectedWorkoutExercise.put("setType", selectedSetType);

                    if(selectedSetType.compareTo("Super Set") == 0){

                        //Normal Workout Exercise
                        if(superSetNormalOrCustomExercise == 1){

                            if(superSetExerciseId != null){
                                ParseObject superSetExercisesWorkoutExercise = ParseObject.createWithoutData("Exercises", superSetExerciseId);

                                mSelectedWorkoutExercise.put("superSetExerciseId", superSetExercisesWorkoutExercise);
                                mSelectedWorkoutExercise.put("superSetReps", superSetReps);
                                mSelectedWorkoutExercise.put("superSetWeight", superSetWeight);
                                mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                            }

                            //Custom Workout Exercise
                        }else if(superSetNormalOrCustomExercise == 2){

                            ParseObject superSetCustomExercisesWorkoutExercise = ParseObject.createWithoutData("CustomExercises", superSetCustomExerciseId);

                            mSelectedWorkoutExercise.put("superSetCustomExerciseId", superSetCustomExercisesWorkoutExercise);
                            mSelectedWorkoutExercise.put("superSetReps", superSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", superSetWeight);
                            mSelectedWorkoutExercise.remove("superSetExerciseId");

                        }else{
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                            mSelectedWorkoutExercise.remove("superSetReps");
                            mSelectedWorkoutExercise.remove("superSetWeight");
                            mSelectedWorkoutExercise.remove("superSetExerciseId");
                        }
                    }

                    if(setNotes != null && setNotes.compareTo("") != 0 && setNotes.compareTo(" ") != 0 ){
                        mSelectedWorkoutExercise.put("setNote", setNotes);
                    }else{
                        mSelectedWorkoutExercise.remove("setNote");
                    }
                    mSelectedWorkoutExercise.remove("exerciseId");
                    customExerciseSelected[0] = customExercise;
                    mSelectedWorkoutExercise.put("customExerciseId", customExerciseSelected[0]);

                    //Add the workout exercise to the workout
                    WorkoutStart.mSortedWorkoutExercisesArrayList.set(currentExerciseNumber, mSelectedWorkoutExercise);

                    //Call the method to apply changes
                    WorkoutStart workoutStartList = (WorkoutStart)getActivity();

                    if(workoutStartList != null){
                        workoutStartList.returnWorkoutListFromCustomise();
                    }

                    //Reload the image
                    loadThumbnail();

                    Toast.makeText(context, "Updated Exercise", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Get the image file name from the exercise name
    private void getExerciseImageName(String exerciseName){

        String changedExerciseName;
        // Splits on single spaces and lowercases only the first letter of each word, joining the
        // words with underscores. "Barbell Bench Press" becomes "barbell_bench_press_", then
        // "barbell_bench_press" once the trailing underscore is dropped. Each word must be
        // non-empty, since substring(0,1) throws on an empty token such as the one two adjacent
        // spaces produce.
        String[] stringTokens = exerciseName.split(" ");

        StringBuilder stringBuilder = new StringBuilder();
        for(String string : stringTokens){
            changedExerciseName = string.substring(0,1).toLowerCase() + string.substring(1);
            stringBuilder.append(changedExerciseName+"_");
        }

        String imageNameString = stringBuilder.toString();

        // Drops the single trailing underscore the loop leaves after the last word.
        if (imageNameString != null && imageNameString.length() > 0 && imageNameString.charAt(imageNameString.length() - 1) == '_') {
            imageNameString = imageNameString.substring(0, imageNameString.length() - 1);
        }

        //The raw resource names can't contain "-"
        if(imageNameString.contains("e-Z_")){
            if(imageNameString.compareTo("e-Z_bar_curls") == 0){
                imageNameString = "e_z_bar_curls";
            }else if(imageNameString.compareTo("e-Z_bar_tricep_extensions") == 0){
                imageNameString = "e_z_bar_tricep_extensions";
            }
        }

        // The result is stored in the field rather than returned, and loadThumbnail reads it right
        // after calling this.
        mExerciseImageName = imageNameString;
    }
}
