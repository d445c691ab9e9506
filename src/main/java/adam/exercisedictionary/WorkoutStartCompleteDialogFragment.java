/*
 * Shows the end-of-workout summary dialog and records the user's rating of the session. Name,
 * duration, total weight with its unit and exercise count come from the fragment arguments. Mood
 * (five images, values 1 to 5), energy (a slider) and notes are mirrored into static fields on
 * WorkoutStart, so values chosen earlier are restored when the dialog is built again; pressing Ok
 * writes any of them onto the activity's workoutLogsParent and saves it in the background. A
 * public workout gets a heart that adds its id to a JSON list in SharedPreferences. A blank
 * workout gets a save button that creates a Workout on Parse, links every exercise to it, then
 * caches the exercise ids on the device.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.slider.Slider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener only for the five mood images; the heart, the notes field, the
 * slider and the Ok button each use their own anonymous listeners.
 */
public class WorkoutStartCompleteDialogFragment extends DialogFragment implements View.OnClickListener {

    AlertDialog.Builder builder;
    TextView mWorkoutNameTextView, mFavouritePredefinedWorkout1, mDurationLabel, mTotalWeightLabel, mExercisesCompletedLabel, mWorkoutLabel, mDurationTextView, mTotalWeightLiftedTextView,
    mExercisesCompletedTextView, mWorkoutSummaryLabel, mFavouritePredefinedWorkout2, mMoodLabel, mRateYourSessionLabel, mEnergyLabel, mNotesLabel;
    String mWorkoutName, mDuration, mWeightUnit, mWorkoutId;
    RelativeLayout mBackground, mInfoBackground;
    ImageView mHeart, mMood1, mMood2, mMood3, mMood4, mMood5;
    private SharedPreferences mSharedPreferences;
    SweetAlertDialog loading;
    private SharedPreferences.Editor mEditor;
    TableRow mFavouritesTitleRow, mFavouritesRow;
    EditText mNotes;
    /**
     * mMoodValue and mSliderValue stay null until the user picks a value or one is restored from
     * WorkoutStart. The Ok button checks for null to decide whether any rating is saved.
     */
    Integer mExercisesCompleted, mMoodValue, mSliderValue;
    String mNotesValue;
    Slider mEnergySlider;
    View mHr9, mHr10, view;
    Double mTotalWeightLifted;
    /**
     * vibrate starts true and is replaced by getVibrationSettings. mIsFavourited is only ever set
     * to true, by the favourites check. mClickedFavourite makes the heart work once per dialog.
     */
    boolean mIsPredefinedWorkout, mIsFavourited = false, mClickedFavourite = false, vibrate = true;
    /**
     * Static, so it is shared by every instance of this dialog. When stored JSON exists, the check
     * replaces the whole list with the decoded one; otherwise it keeps what is in memory, at first
     * an empty ArrayList. addPublicWorkoutToFavourites appends to it and writes the full list
     * back.
     */
    public static List<String> listOfFavouriteWorkoutIds = new ArrayList<>(); // READ FROM STORAGE AND EDITED WHEN USER ADDS FAVOURITE AT END OF WORKOUT
    /**
     * Used both as the SharedPreferences file name and as the single key inside that file.
     */
    final String PUBLIC_WORKOUTS_FAV_LIST = "publicWorkoutFavouriteList";

    /**
     * Builds the whole dialog in one pass: finds views, restores state from WorkoutStart, reads
     * the arguments, sets up the favourite or save row for the kind of workout, applies dark mode,
     * and attaches the Ok button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The bold face tf is used for every label and value; the regular face tf2 is used only
        // for the notes field.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        view = inflater.inflate(R.layout.workout_start_completed_dialog_fragment, null);

        mBackground = view.findViewById(R.id.background);
        mInfoBackground = view.findViewById(R.id.info_background);

        mWorkoutSummaryLabel = view.findViewById(R.id.workoutSummary);
        mWorkoutSummaryLabel.setTypeface(tf);

        mWorkoutLabel = view.findViewById(R.id.workoutLabel);
        mWorkoutLabel.setTypeface(tf);

        mDurationLabel = view.findViewById(R.id.durationLabel);
        mDurationLabel.setTypeface(tf);

        mTotalWeightLabel = view.findViewById(R.id.totalWeightLabel);
        mTotalWeightLabel.setTypeface(tf);

        mExercisesCompletedLabel = view.findViewById(R.id.exercisesCompletedLabel);
        mExercisesCompletedLabel.setTypeface(tf);

        mDurationTextView = view.findViewById(R.id.duration);
        mDurationTextView.setTypeface(tf);

        mTotalWeightLiftedTextView = view.findViewById(R.id.totalWeightLifted);
        mTotalWeightLiftedTextView.setTypeface(tf);

        mExercisesCompletedTextView = view.findViewById(R.id.totalExercisesCompleted);
        mExercisesCompletedTextView.setTypeface(tf);

        mWorkoutNameTextView = view.findViewById(R.id.workoutName);
        mWorkoutNameTextView.setTypeface(tf);

        mFavouritePredefinedWorkout1 = view.findViewById(R.id.favouriteWorkout);
        mFavouritePredefinedWorkout1.setTypeface(tf);

        mRateYourSessionLabel = view.findViewById(R.id.rate_your_session_title);
        mRateYourSessionLabel.setTypeface(tf);

        mMoodLabel = view.findViewById(R.id.mood);
        mMoodLabel.setTypeface(tf);

        mEnergyLabel = view.findViewById(R.id.energy);
        mEnergyLabel.setTypeface(tf);

        mNotesLabel = view.findViewById(R.id.notes_title);
        mNotesLabel.setTypeface(tf);

        mMood1 = view.findViewById(R.id.mood1);
        mMood1.setOnClickListener(this);
        mMood2 = view.findViewById(R.id.mood2);
        mMood2.setOnClickListener(this);
        mMood3 = view.findViewById(R.id.mood3);
        mMood3.setOnClickListener(this);
        mMood4 = view.findViewById(R.id.mood4);
        mMood4.setOnClickListener(this);
        mMood5 = view.findViewById(R.id.mood5);
        mMood5.setOnClickListener(this);

        // Restores the mood picked earlier by greying the matching image. A stored value outside 1
        // to 5 still becomes mMoodValue but highlights nothing.
        if(WorkoutStart.mMood != null) {
            mMoodValue = WorkoutStart.mMood;
            if(mMoodValue == 1) {
                mMood1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            } else if(mMoodValue == 2) {
                mMood2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            } else if(mMoodValue == 3) {
                mMood3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            } else if(mMoodValue == 4) {
                mMood4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            } else if(mMoodValue == 5) {
                mMood5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        }

        mNotes = view.findViewById(R.id.notes);
        mNotes.setTypeface(tf2);

        // The text is set before the watcher is attached, so restoring notes does not fill
        // mNotesValue. That happens only once the user edits the field.
        if(WorkoutStart.mNotes != null) {
            mNotes.setText(WorkoutStart.mNotes);
        }

        mNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke overwrites both the local and the static value. Clearing the
                // field gives "" rather than null, so Ok still calls addRatingToWorkoutLog, which
                // then skips the empty notes.
                mNotesValue = s.toString();
                WorkoutStart.mNotes = mNotesValue;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEnergySlider = view.findViewById(R.id.slider);

        // mSliderValue is assigned directly here because the change listener is attached only
        // afterwards.
        if(WorkoutStart.mEnergy != null) {
            mSliderValue = WorkoutStart.mEnergy;
            mEnergySlider.setValue(mSliderValue);
        }

        mEnergySlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // Rounds the slider's float to the nearest whole number, e.g. 3.6 becomes 4 and
                // 3.4 becomes 3, and stores it as an Integer.
                mSliderValue = Math.round(value);
                WorkoutStart.mEnergy = mSliderValue;
            }
        });

        mFavouritesTitleRow = view.findViewById(R.id.favourite_title_row);
        mHr9 = view.findViewById(R.id.hr9);
        mHr10 = view.findViewById(R.id.hr10);
        mFavouritesRow = view.findViewById(R.id.favourite_row);

        // A blank workout reuses the two favourite labels as the prompt for the save button set up
        // further down.
        if(WorkoutStart.mIsBlankWorkout) {
            mFavouritePredefinedWorkout1.setText("Enjoyed Your Workout?");
        }

        mFavouritePredefinedWorkout2 = view.findViewById(R.id.favouriteWorkout2);
        mFavouritePredefinedWorkout2.setTypeface(tf);

        if(WorkoutStart.mIsBlankWorkout) {
            mFavouritePredefinedWorkout2.setText("Save To My Workouts");
        }

        mHeart = view.findViewById(R.id.heart);

        // Must be assigned before checkIfPredefinedWorkoutHasBeenFavourited runs below, because
        // that method reads the list from this field.
        mSharedPreferences = getContext().getSharedPreferences(PUBLIC_WORKOUTS_FAV_LIST, Context.MODE_PRIVATE); // Load saved favourite predefined workouts

        // Missing keys fall back to the Bundle defaults: null for strings, 0.0 for
        // totalWeightLifted, 0 for exercises and false for isPublicWorkout.
        Bundle bundle = getArguments();

        mWorkoutName = bundle.getString("workoutName");
        mWorkoutNameTextView.setText(mWorkoutName);

        mTotalWeightLifted = bundle.getDouble("totalWeightLifted");
        mWeightUnit = bundle.getString("weightUnit");
        // Double.toString keeps the decimal part and the unit is appended with no space, so 1250
        // with a unit string of kg shows as 1250.0kg.
        mTotalWeightLiftedTextView.setText(mTotalWeightLifted.toString() + mWeightUnit);

        mDuration = bundle.getString("duration");
        mDurationTextView.setText(mDuration);

        mExercisesCompleted = bundle.getInt("exercises");
        mExercisesCompletedTextView.setText(mExercisesCompleted.toString());

        // Read here so the flag is set before any click handler can vibrate.
        getVibrationSettings();

        mIsPredefinedWorkout = bundle.getBoolean("isPublicWorkout");
        mWorkoutId = bundle.getString("workoutId");

        // There are three cases. A public workout gets the favourite heart, a blank workout gets
        // the save button, and any other workout leaves the favourites rows at their layout
        // visibility.
        if(mIsPredefinedWorkout) {

            checkIfPredefinedWorkoutHasBeenFavourited();

            mHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image switches at once, before the preference write. Any tap after the
                    // first does nothing while this dialog lives.
                    if(!mClickedFavourite) {
                        mHeart.setImageResource(R.drawable.favourited_already_heart);
                        mClickedFavourite = true;
                        addPublicWorkoutToFavourites();
                    }
                }
            });

        } else if(WorkoutStart.mIsBlankWorkout) {
            // The flag is static, so after a successful save, any later opening of this dialog
            // takes the else branch and shows only the "Added" label.
            if(!WorkoutStart.mBlankWorkoutSavedToMyWorkouts) {
                mFavouritesTitleRow.setVisibility(View.VISIBLE);
                mHr9.setVisibility(View.VISIBLE);
                mHr10.setVisibility(View.VISIBLE);
                mFavouritesRow.setVisibility(View.VISIBLE);
                mHeart.setImageResource(R.drawable.save_icon);
                mHeart.setVisibility(View.VISIBLE);
                mFavouritePredefinedWorkout1.setVisibility(View.VISIBLE);
                mFavouritePredefinedWorkout2.setVisibility(View.VISIBLE);

                mHeart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At least one exercise is needed; with none, only the error toast is
                        // shown.
                        if(WorkoutStart.mSortedWorkoutExercisesArrayList.size() >= 1) { // Save workout to mWorkouts

                            if (getContext() != null) {
                                // The progress dialog is created only when a context is available.
                                loading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                                loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                loading.setTitleText("Saving To My Workouts");
                                loading.setCancelable(false);
                                loading.show();
                            }

                            // The save runs as a chain. First the Workout is saved to get its
                            // objectId, then every exercise is saved pointing to it, and only then
                            // are the ids written to the device.
                            final Workout workout = new Workout(); // Create new workout
                            // The application context is captured now, so the preference write in
                            // the final callback does not depend on this fragment still being
                            // attached.
                            final Context appContext = v.getContext().getApplicationContext();
                            workout.setWorkoutName(mWorkoutName);
                            // The ACL limits read and write access on the new workout to the
                            // current user.
                            workout.setACL(new ParseACL(ParseUser.getCurrentUser()));
                            workout.setUser(ParseUser.getCurrentUser());
                            workout.saveInBackground(new SaveCallback() { // Save workout in background
                                @Override
                                public void done(ParseException e) {
                                    if(e == null) { // Save was successful, now save exercises to newly created workout
                                        // Parse assigns the objectId only once the save succeeds,
                                        // so the exercises can be linked only inside this
                                        // callback.
                                        final String newWorkoutId = workout.getObjectId();
                                        for(int i = 0; i < WorkoutStart.mSortedWorkoutExercisesArrayList.size(); i++) { // Stamp each exercise with workout id
                                            // createWithoutData builds a pointer to the Workouts
                                            // row by id without fetching it.
                                            ParseObject parseObject = ParseObject.createWithoutData(
                                                    "Workouts", newWorkoutId);
                                            WorkoutStart.mSortedWorkoutExercisesArrayList.get(i).put("workoutId", parseObject);
                                            WorkoutStart.mSortedWorkoutExercisesArrayList.get(i).setACL(new ParseACL(ParseUser.getCurrentUser()));
                                        }

                                        // saveAllInBackground saves the whole list as a batch and
                                        // reports through this single callback.
                                        ParseObject.saveAllInBackground(WorkoutStart.mSortedWorkoutExercisesArrayList, new SaveCallback() { // Save exercises in background
                                            @Override
                                            public void done(ParseException e) {
                                                if(e == null) { // Save exercises to device

                                                    // Each exercise now has an objectId because the
                                                    // batch save succeeded.
                                                    List<String> exerciseIds = new ArrayList<>();
                                                    for(WorkoutExercises tempWorkoutExercises: WorkoutStart.mSortedWorkoutExercisesArrayList){ // Create list from array
                                                        exerciseIds.add(tempWorkoutExercises.getObjectId());
                                                    }

                                                    Gson gson = new Gson();
                                                    String list = gson.toJson(exerciseIds); // Convert list containing exercise ids to JSON string before saving to device

                                                    String workoutIdForPrefs = newWorkoutId;
                                                    // The preference file and the key inside it are both
                                                    // named after the new workout id. For two exercises,
                                                    // the value is a JSON array of their two objectId
                                                    // strings.
                                                    mSharedPreferences = appContext.getSharedPreferences(workoutIdForPrefs, Context.MODE_PRIVATE);
                                                    mEditor = mSharedPreferences.edit();
                                                    mEditor.putString(newWorkoutId, list).commit();
                                                    mEditor.commit();

                                                    // Set only after both saves succeed, so a failure at
                                                    // either stage leaves the button active and the user
                                                    // can tap again.
                                                    WorkoutStart.mBlankWorkoutSavedToMyWorkouts = true;

                                                    // After a success the heart is disabled and hidden,
                                                    // the first label changes to "Added To My Workouts",
                                                    // and the second label is hidden.
                                                    mHeart.setClickable(false); // Prevent further saves to My Workouts
                                                    loading.dismissWithAnimation(); // Stop loading dialog
                                                    if (getContext() != null) {
                                                        Toast.makeText(getContext(), "Added To My Workouts", Toast.LENGTH_LONG).show(); // Show toast to user
                                                    }
                                                    mHeart.setVisibility(View.GONE);
                                                    mFavouritePredefinedWorkout1.setText("Added To My Workouts");
                                                    mFavouritePredefinedWorkout2.setVisibility(View.GONE);

                                                } else {
                                                    if (getContext() != null) {
                                                        Toast.makeText(getContext(), "There Was An Error Saving To My Workouts", Toast.LENGTH_LONG).show();
                                                    }
                                                    loading.dismissWithAnimation(); // Stop loading animation
                                                }
                                            }
                                        });

                                    } else {
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), "There Was An Error Saving To My Workouts", Toast.LENGTH_LONG).show();
                                        }
                                        loading.dismissWithAnimation(); // Stop loading animation
                                    }
                                }
                            });

                        } else {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "There Was An Error Saving To My Workouts", Toast.LENGTH_LONG).show();
                            }
                            if (loading != null) { // Loading dialog is only created when a save starts
                                loading.dismissWithAnimation(); // Stop loading animation
                            }
                        }
                    }
                });
            } else { // Blank workout has already been saved
                mFavouritesTitleRow.setVisibility(View.VISIBLE);
                mHr9.setVisibility(View.VISIBLE);
                mHr10.setVisibility(View.VISIBLE);
                mFavouritePredefinedWorkout1.setVisibility(View.VISIBLE);
                mFavouritePredefinedWorkout1.setText("Added To My Workouts");
            }
        }

        // The dark mode flag is a static on GymExercisesTabLayout. Labels get a fixed blue, while
        // values, notes and dividers turn white.
        if(GymExercisesTabLayout.darkMode) {
            Context context = getContext();
            if(context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mInfoBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mWorkoutLabel.setTextColor(Color.parseColor("#329ced"));
                mWorkoutSummaryLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mDurationLabel.setTextColor(Color.parseColor("#329ced"));
                mDurationTextView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mTotalWeightLabel.setTextColor(Color.parseColor("#329ced"));
                mTotalWeightLiftedTextView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExercisesCompletedLabel.setTextColor(Color.parseColor("#329ced"));
                mExercisesCompletedTextView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWorkoutNameTextView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRateYourSessionLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMoodLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mEnergyLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mNotesLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mNotes.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mFavouritePredefinedWorkout1.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mHr9.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mHr10.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mFavouritePredefinedWorkout2.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        // The Ok button vibrates if enabled, saves the rating when mood, energy or notes has a
        // value, and then dismisses the dialog.
        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate) {
                            if(getContext() != null) {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(20);
                                }
                            }
                        }
                        // Mood and energy can be non-null from restored static values even if
                        // nothing was touched in this dialog, so reopening it and pressing Ok
                        // saves them again.
                        if(mMoodValue != null || mSliderValue != null || mNotesValue != null) {
                            addRatingToWorkoutLog();
                        }
                        dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * First resets all five mood images to the unselected background for the current theme, then
     * greys the tapped one. The result is that at most one image is highlighted.
     */
    @Override
    public void onClick(View v) {

        if (vibrate) {
            if(getContext() != null) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(20);
                }
            }
        }

        Context context = getContext();
        if(context != null) {
            if (GymExercisesTabLayout.darkMode) {
                mMood1.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mMood2.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mMood3.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mMood4.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mMood5.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            } else {
                mMood1.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMood2.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMood3.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMood4.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMood5.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        if(v == mMood1) {
            mMoodValue = 1;
            if(getContext() != null) {
                mMood1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        } else if(v == mMood2) {
            mMoodValue = 2;
            if(getContext() != null) {
                mMood2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        } else if(v == mMood3) {
            mMoodValue = 3;
            if(getContext() != null) {
                mMood3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        } else if(v == mMood4) {
            mMoodValue = 4;
            if(getContext() != null) {
                mMood4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        } else if(v == mMood5) {
            mMoodValue = 5;
            if(getContext() != null) {
                mMood5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            }
        }
        // Mirrored on every tap so a rebuilt dialog restores the same choice. If the tapped view
        // is none of the five, the previous value is kept.
        WorkoutStart.mMood = mMoodValue;
    }

    /**
     * DialogFragment shows the dialog inside super.onStart(), so after that call getButton can
     * return the positive button and its colour can be set.
     */
    @Override
    public void onStart() {
        super.onStart();
        //change button text color
        if (getDialog() != null) {
            final AlertDialog dialog = (AlertDialog) getDialog();
            Button positiveButton = (dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.BLACK);

            // Enter in animations
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Reads the vibrate key from the vibrate_settings file, defaulting to true when it has never
     * been saved. Without a context the field keeps its initial true.
     */
    public void getVibrationSettings() {
        if(getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Decodes the stored JSON list of favourite ids and looks for mWorkoutId. The heart and
     * favourites rows are made visible only when the id is not found or nothing is stored; an
     * already favourited workout leaves them at their layout visibility.
     */
    public void checkIfPredefinedWorkoutHasBeenFavourited() { // Check if workout has been marked favourite on load of this workout

        String storedJsonList = mSharedPreferences.getString(PUBLIC_WORKOUTS_FAV_LIST, ""); // Get all stored favourite workouts
        if (!storedJsonList.isEmpty()) { // List is not empty
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            // Gson decodes a JSON array into an ArrayList, so the later add in
            // addPublicWorkoutToFavourites works on this list.
            listOfFavouriteWorkoutIds = gson.fromJson(storedJsonList, listType); // Saved favourite workouts loaded into memory

            if (listOfFavouriteWorkoutIds != null && listOfFavouriteWorkoutIds.size() > 0) {

                for (String workoutId : listOfFavouriteWorkoutIds) { // Go through workouts that are favourited
                    // A null mWorkoutId never matches, so such a workout is always treated as not
                    // favourited.
                    if (mWorkoutId != null && mWorkoutId.equals(workoutId)) { // Workout has been marked favourite
                        mIsFavourited = true;
                        break;
                    }
                } // Checking loop end
                if (!mIsFavourited) { // Workout has not been favourited
                    mFavouritesTitleRow.setVisibility(View.VISIBLE);
                    mHr9.setVisibility(View.VISIBLE);
                    mHr10.setVisibility(View.VISIBLE);
                    mFavouritesRow.setVisibility(View.VISIBLE);
                    mFavouritePredefinedWorkout1.setVisibility(View.VISIBLE);
                    mFavouritePredefinedWorkout2.setVisibility(View.VISIBLE);
                    mHeart.setVisibility(View.VISIBLE);
                    mHeart.setImageResource(R.drawable.favourite_heart);
                }
            }
        } else { // List is empty
            mFavouritesTitleRow.setVisibility(View.VISIBLE);
            mHr9.setVisibility(View.VISIBLE);
            mHr10.setVisibility(View.VISIBLE);
            mFavouritesRow.setVisibility(View.VISIBLE);
            mFavouritePredefinedWorkout1.setVisibility(View.VISIBLE);
            mFavouritePredefinedWorkout2.setVisibility(View.VISIBLE);
            mHeart.setVisibility(View.VISIBLE);
            mHeart.setImageResource(R.drawable.favourite_heart);
        }
    }

    /**
     * Appends mWorkoutId and rewrites the whole list under the same key, e.g. a stored list of one
     * id becomes a list of two. Whichever context is available is used for the toast.
     */
    public void addPublicWorkoutToFavourites() {

        // This branch runs whenever the static list is non-null. The error branch is reached only
        // when the list is null.
        if(listOfFavouriteWorkoutIds != null) { // List has been loaded
            listOfFavouriteWorkoutIds.add(mWorkoutId); // Add workout id to list here
            Gson gson = new Gson();
            String favouritesIdList = gson.toJson(listOfFavouriteWorkoutIds); // Save final list of favourite workout ids to device
            mSharedPreferences = getContext().getSharedPreferences(PUBLIC_WORKOUTS_FAV_LIST, Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
            mEditor.putString(PUBLIC_WORKOUTS_FAV_LIST, favouritesIdList);
            mEditor.commit();

            if (getContext() != null) {
                Toast.makeText(getContext(), "Added " + mWorkoutName + " to your Favourites", Toast.LENGTH_SHORT).show();
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Added " + mWorkoutName + " to your Favourites", Toast.LENGTH_SHORT).show();
                }
            }

        } else { // List has not been loaded

            if (getContext() != null) {
                Toast.makeText(getContext(), "Could not add to your Favourites, please try again", Toast.LENGTH_SHORT).show();
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not add to your Favourites, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies whichever rating values are set onto the activity's workoutLogsParent and saves it.
     * The host activity must be a WorkoutStart for the cast to succeed; nothing is written if it
     * is detached or workoutLogsParent is null.
     */
    public void addRatingToWorkoutLog() {
        WorkoutStart workoutStart = ((WorkoutStart) getActivity());
        if(workoutStart != null) {
            if(workoutStart.workoutLogsParent != null) {

                if (mMoodValue != null) {
                    workoutStart.workoutLogsParent.put("mood", mMoodValue);
                }
                if (mSliderValue != null) {
                    workoutStart.workoutLogsParent.put("energy", mSliderValue);
                }
                // Only notes that are exactly "" or exactly one space are skipped; any other text,
                // including several spaces, is stored.
                if (mNotesValue != null && mNotesValue.compareTo("") != 0 && mNotesValue.compareTo(" ") != 0) {
                    workoutStart.workoutLogsParent.put("workoutNotes", mNotesValue);
                }

                // Saved with no callback, so the dialog reports neither success nor failure of
                // this write.
                workoutStart.workoutLogsParent.saveInBackground();

            }
        }
    }

}
