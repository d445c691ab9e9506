package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.parse.ParseObject;

import info.hoang8f.widget.FButton;
import java.util.ArrayList;
import java.util.List;

// Workout screen. The click handling covers the buttons for sets, reps, weight,
// timers, superset editing, exercise info and the guided showcase steps.
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    FButton mEnd, mChangeSets, mChangeTime, mTick;
    public static FButton mCustomise;
    public static FButton mSkip;
    TextView mDuration, mSet, mExerciseName, mRestTimerSettings, mHideRestTimer;
    public static Double mWeightDouble;
    RelativeLayout mWorkoutLogs;
    RelativeLayout mRestTimer;
    FButton mRepsMinus, mRepsPlus, mWeightMinus, mWeightPlus;
    static RelativeLayout mSuperSetLayout;
    private ShowcaseView showcaseView;
    int mLastSavedTotalSets, mLastSavedCurrentSet;
    String mLastSavedExerciseID;
    boolean vibrate, workoutCompleted;
    Boolean enabled;
    /**
     * 0 and 2 select standard exercise images, while 1 and 3 select custom ones.
     */
    int mCurrentExerciseIsCustom;
    ImageView mExerciseIcon;
    /**
     * currentExerciseNumber is a 0-based index into mSortedWorkoutExercisesArrayList, while
     * mCurrentSetNumber counts from 1. Both are static, so they are shared with every user of this
     * class.
     */
    public static Integer currentExerciseNumber = 0, mCurrentSetNumber = 1, mRepInt, mTotalSetsInt;
    public static String mCurrentExerciseId, mExerciseNameString;
    DialogFragment restTimerDurationDialogFragment;
    Integer mCompletedExercises;
    public static Exercises exerciseThumbnail;
    String customExercisesThumbnailUrl;
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
    WorkoutLogs workoutLogs;
    String mSetString;
    public CountDownTimer countDownTimer, repsCountDownTimer;
    private ProgressBar progressBarCircle;
    private long repsCountDownRemainingDuration;
    /**
     * 0 before the first guide click, counting up by one per guide step.
     */
    private int showcaseCounter;
    private int mRestTimerDuration;
    String mWeightUnit;
    /**
     * 1 or 2 lets a tap on the superset layout open its editor, and 0 disables that.
     */
    static int superSetIsAProperExercise = 0;
    String mWorkoutId, mWorkoutName, mWorkoutLogsParentId;
    Double mLocalTotalWeightLifted;
    ParseObject workoutLogsParent;
    boolean mIsPublicWorkout;
    int currentExerciseNumberBeforeCheckingIfAtEndOfWorkout;
    EditText mWeight;
    EditText mReps;
    Chronometer mChronometer;
    FButton mPlay, mPause;
    /**
     * True only between a Pause and the next Play.
     */
    private boolean pauseRepsCountDownTimer;
    @Override
    public void onClick(View v) {
        // Every click vibrates first when enabled, including clicks that go on to show a
        // "completed" message or a guide step.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // getSystemService can return null when the device has no vibrator service.
            if (null != vibrator) {
                vibrator.vibrate(20); // Vibrate for 20 milliseconds.
            }
        }
        if (v == mChangeSets) {
            if (!workoutCompleted) {
                DialogFragment editSetsDialogFragment = new WorkoutLogsEditSetsDialogFragment();
                Bundle editSetsBundle = new Bundle();
                editSetsBundle.putInt("currentSet", mCurrentSetNumber);
                // mTotalSetsInt is boxed and may still be null. putInt would unbox it and throw,
                // so the key is left out instead.
                if (mTotalSetsInt != null) {
                    editSetsBundle.putInt("totalSets", mTotalSetsInt);
                }
                editSetsBundle.putString("exerciseName", mExerciseNameString);
                // Values 0 and 2 take the image from exerciseThumbnail, preferring the end image
                // over the start image. If neither exists, no image key is sent. All other values
                // use the custom thumbnail URL.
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
            // Totals are saved before the confirmation prompt, so they are stored even if ending
            // is then declined.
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
            // Read the field rather than mRepInt so a typed value is the starting point. Text that
            // does not parse leaves the field and mRepInt unchanged.
            try {
                mRepInt = Integer.parseInt(mReps.getText().toString());
                if (v == mRepsMinus) {
                    mRepInt--;
                }
                if (v == mRepsPlus) {
                    mRepInt++;
                }
                // Clamp to 1..99, e.g. minus on 1 gives 0, which becomes 1, and plus on a typed
                // 150 gives 151, which becomes 99.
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
                // Clamp to 0..999 in steps of 1, e.g. minus on 0.5 gives -0.5, which becomes 0.0.
                // The field then shows the Double form, such as "999.0".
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
            // Only values 1 and 2 open the superset editor. Any other value makes a tap on the
            // layout do nothing.
            if (WorkoutStart.superSetIsAProperExercise == 1 || WorkoutStart.superSetIsAProperExercise == 2) {
                DialogFragment editSuperSetFragment = new AddExerciseDialogFragment();
                Bundle editSuperSetBundle = new Bundle();
                editSuperSetBundle.putString("fromActivity", "workoutStart-editSuperSet");
                editSuperSetBundle.putString("weightUnit", mWeightUnit);
                editSuperSetBundle.putInt("sets", mTotalSetsInt);
                // A standard superset exercise is checked before a custom one. A missing reps or
                // weight is sent as 0.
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
                    // With neither kind of superset exercise present, reset the flag so later taps
                    // are ignored.
                    WorkoutStart.superSetIsAProperExercise = 0;
                }
            }

        } else if (v == mPause) {
            if (!workoutCompleted) {
                // Pausing cancels the timer but keeps its object and sets the flag, so the next
                // Play resumes rather than seeding from mRepInt.
                if (repsCountDownTimer != null) {
                    repsCountDownTimer.cancel();
                    pauseRepsCountDownTimer = true;
                }
            } else {
                Toast.makeText(getApplicationContext(), "The Workout Is Completed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mPlay) {
            if (!workoutCompleted) {
                // Play has three cases. After a pause it resumes without touching the remaining
                // duration. On first use it seeds the remaining duration from mRepInt. While a
                // timer exists it cancels that timer and starts again.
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
            // Logging needs the parent log id. Until it is set, every tap only shows the loading
            // message.
            if (mWorkoutLogsParentId != null) {
                if (!workoutCompleted) {
                    String reps = "";
                    String weight = mWeight.getText().toString();
                    if (mReps.getText().toString().compareTo("") != 0) {
                        reps = mReps.getText().toString();
                    } else if (mDuration.getText().toString().compareTo("") != 0) {
                        if (mRepInt != null) {
                            reps = mRepInt.toString();
                        }
                    }
                    // The checks run in order: weight present, weight within 0 to 999, then reps
                    // present. Only the first failure is reported, and nothing is saved until all
                    // pass.
                    if (weight.compareTo("") == 0) {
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
                                // Save the set only when it is a different set number from the
                                // last saved one. If it is the same number, save only when the
                                // last saved exercise had a single set or was another exercise.
                                // Tapping the tick twice on the same set therefore does not log it
                                // twice.
                                if (!mCurrentSetNumber.equals(mLastSavedCurrentSet)) {
                                    if (mWorkoutLogsParentId != null) {
                                        // Record the exercise index the set belongs to before
                                        // saving, because the end-of-exercise check below runs
                                        // after this and works on the shared static index.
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
                                // On the last set, hand over to the end-of-exercise check.
                                // Otherwise advance, e.g. after logging set 2 of 4 the label
                                // becomes "Set\n3/4".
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
                                // Preferences file "true", key "enabled". The rest timer is on
                                // unless it has been switched off.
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
                                    // Cancel any rest countdown still running so two timers never
                                    // tick against the same progress circle.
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
            // After completion the name opens the workout summary. Before that it opens the
            // exercise history.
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
            if (mCurrentExerciseId != null) {
                // Values 1 and 3 open the custom detail dialog, the reverse of the 0/2 test used
                // for images above.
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
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Reset the circle to full. The duration is in milliseconds, e.g. 90000 gives a max
            // and progress of 90.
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
            restTimerDurationDialogFragment = new RestTimerDurationDialogFragment();
            restTimerDurationDialogFragment.show(getSupportFragmentManager(), "Rest Timer Duration");
        } else {
            // Any click not matched above advances the guide. Counter 0 shows Skip, 1 Customise, 2
            // the exercise name, 3 the icon, 4 the tick (button "Close"), and 5 hides it. Higher
            // values match no case and change nothing.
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
            // The counter is raised after each step, so the next click shows the following target.
            showcaseCounter++;
        }
    }
}
