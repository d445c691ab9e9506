package adam.exercisedictionary;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a started workout. Progress is kept in public static fields shared by every instance. Those
 * fields keep their values after finish(), so the exit path resets them by hand.
 */
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

     String mWorkoutId;
     String mWorkoutName;
     private List<WorkoutExercises> mWorkoutExercisesListFromParse;
    /**
     * Indexed by currentExerciseNumber. The skip dialog reads index currentExerciseNumber + 1 as
     * the next exercise.
     */
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
     public static String mExerciseNameString;
     public static String mCurrentExerciseId;
     /**
      * Starts at 0, which is the first entry of the sorted list.
      */
     public static Integer currentExerciseNumber = 0;
     /**
      * Starts at 1. The skip dialog checks for 1 to decide whether Swap is offered.
      */
     public static Integer mCurrentSetNumber = 1;
     int mCurrentExerciseIsCustom;
     public static Integer mNumberOfExercises;
     Integer mCompletedExercises;
     public static boolean mIsBlankWorkout;
     public static boolean mBlankWorkoutSavedToMyWorkouts;
     public static boolean mAddedFirstExerciseToBlankWorkout;
     boolean workoutCompleted;

    public static String mSetType;
    public static String mSetNote;
    public static Integer mTotalSetsInt;
    public static Integer mRepInt;
    public static Double mWeightDouble;
    String mWeightUnit;

    boolean vibrate;

    SweetAlertDialog loading;

     SwipeRefreshLayout mSwipeRefreshLayout;

    private String mExerciseImageName;
    private Uri image;
    int rawId;

    /**
     * Asks for confirmation. On OK it finishes the workout, resets all shared state, opens
     * GymExercisesTabLayout with goToFragment set to "exercises", and closes this activity. Cancel
     * only closes the dialog.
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

                        // getSystemService can return null when no vibrator is available, so the
                        // 20 ms pulse is guarded. The vibrate flag gates it in every dialog
                        // button.
                        if (vibrate) {
                            Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (vibe != null) {
                                vibe.vibrate(20);
                            }
                        }

                        // finishWorkout runs before the lists and counters are cleared below, so
                        // it still sees the state of the workout being ended.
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

                        Intent exercisesIntent = new Intent(getApplicationContext(), GymExercisesTabLayout.class);
                        exercisesIntent.putExtra("goToFragment", "exercises");
                        startActivity(exercisesIntent);
                        // finish() comes after startActivity so that Back does not return to the
                        // ended workout.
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
     * Builds the skip dialog with a preview of the next exercise. On the first set it offers Alter
     * and Swap inside the custom view. On later sets only Alter is offered, as a neutral button.
     * Skip hands off to ifUserWantsToSkipToNextExercise.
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
                            // The result of this lookup is read back from mExerciseImageName on
                            // the next line.
                            getExerciseImageName(nextExerciseReference);
                        }
                        if(mExerciseImageName != null) {
                            // getIdentifier returns 0 when no raw resource has this name. A 0
                            // sends the preview to the URL and drawable fallbacks below. rawId and
                            // mExerciseImageName are fields and are not reset here, so a null name
                            // leaves the values from the previous lookup in place.
                            rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                            image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                        }

                        // Image fallback order: bundled raw resource, then the end image URL
                        // through Glide as a bitmap, then the start image URL through Picasso,
                        // then the generic custom exercise drawable.
                        if (rawId != 0) {

                            // These three raw images are loaded at their own size. All other raw
                            // images get a 400 by 300 override with centre crop.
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
                    // The name is set outside the context check, so it appears even if no image is
                    // loaded.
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

            // The in-view Alter and Swap buttons are wired only while mCurrentSetNumber is 1. Swap
            // is therefore offered only before the first set of the current exercise.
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
                alterButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            alterButton.setBackgroundResource(R.drawable.dialog_button_background);
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            alterButton.setBackgroundResource(R.drawable.dialog_button_background_pressed);
                        }
                        // Returning false leaves the touch unconsumed, so the click listener still
                        // fires after the background changes.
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
                // Hides tableRow2. Past the first set, Alter is offered by the neutral dialog
                // button set below instead.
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
                // The dialog is dismissed before moving on, so it is not left over whatever the
                // skip opens next.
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

        // The neutral Alter button appears only in the case where the in-view buttons were not
        // wired, so Alter is never shown twice.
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
     * Opens the customise dialog, passing the workout name. Once the workout is completed it shows
     * a toast instead.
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
     * Opens the swap dialog with the title "Swap Exercise" and fromWorkoutStart set to true, so
     * the fragment can tell it came from here.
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
     * The loading dialog and refresh spinner are cleared first, even when the workout is
     * completed. After that, the dialog for the current exercise gets its ids, names, custom flag,
     * number and set details in a bundle.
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
            // 0 or 1 as kept in mCurrentExerciseIsCustom, passed as an int rather than a boolean.
            bundle.putInt("isCustom", mCurrentExerciseIsCustom);
            bundle.putInt("currentExerciseNumber", currentExerciseNumber);

            bundle.putString("setType", mSetType);
            // With a null set type, no setNote key is added at all. A Super Set adds the partner
            // exercise fields, plus the note only if it is neither empty nor a single space. A
            // Drop Set always adds a note. Any other type adds an empty note.
            if (mSetType != null) {
                if (mSetType.equals("Super Set")) {
                    // The super set partner is either a built-in or a custom exercise, checked in
                    // that order. The custom case uses the superSetCustomExercise* keys and the
                    // fixed category "Custom". In both cases a missing reps or weight value is
                    // sent as 0.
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
                    if (mSetNote != null) {
                        // Example: a note of "slow" is sent as "Drop Set - slow". A null note is
                        // sent as just "Drop Set".
                        bundle.putString("setNote", "Drop Set - " + mSetNote);
                    } else {
                        bundle.putString("setNote", "Drop Set");
                    }
                } else {
                    bundle.putString("setNote", "");
                }
            }

            // Sets, reps and weight are sent as strings. mTotalSetsInt, mRepInt and mWeightDouble
            // must be non-null by this point. The exit path in areYouSureEndWorkout sets all three
            // back to null.
            bundle.putString("totalSets", mTotalSetsInt.toString());
            bundle.putString("reps", mRepInt.toString());
            bundle.putString("weight", mWeightDouble.toString());
            bundle.putString("weightUnit", mWeightUnit);
            nextExerciseDialog.setArguments(bundle);

            nextExerciseDialog.show(getSupportFragmentManager(), "Start Next Exercise");
        }
    }
}
