package adam.exercisedictionary;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;
import java.util.ArrayList;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Screen for stepping through a workout one exercise at a time. Much of its state is static, so it
 * outlives this instance and is shared with any other code that reads these fields.
 */
public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from the rep value when it is above 50, which means the exercise is timed.
     */
    private long repsCountDownRemainingDuration;

    TextView mExerciseName;
    ImageView mExerciseIcon;
    TextView mDuration;
    FButton mPause;
    FButton mChangeTime;
    FButton mPlay;
    TextView mRepsLabel;
    TextView mWeightLabel;
    SwipeRefreshLayout mSwipeRefreshLayout;
    static RelativeLayout mSuperSetLayout;
    static TextView mSuperSetRepsWeight;
    RelativeLayout mRepsLayout;
    TextView mSet;
    TextView mNextExercise;

    FButton mRepsPlus;
    EditText mReps;
    FButton mRepsMinus;

    EditText mWeight;

    public static Exercises exerciseThumbnail;
    public static CustomExercises customExercisesThumbnail;
    String customExercisesThumbnailUrl;
    public static String mCurrentExerciseId;
    /**
     * Index into mSortedWorkoutExercisesArrayList. Values outside the list are ignored by
     * assignVariablesForCurrentExercise.
     */
    public static Integer currentExerciseNumber =0;
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<>();
    public static Integer mNumberOfExercises;
    public static String mExerciseNameString;
    public static String mSetType;
    /**
     * One-based, so the first set displays as 1/N.
     */
    public static Integer mCurrentSetNumber = 1;
    public static Integer mTotalSetsInt;
    public static Integer mRepInt;
    public static Double mWeightDouble;
    String mSetString;
    String mWeightUnit;
    String mNextExerciseNameString;
    String mNextExerciseSetsString;
    String mNextExerciseRepsString;
    String mNextExerciseWeightString;
    /**
     * 0 means the entry has an exercise object, 1 a custom exercise object, 2 only a stored name
     * for a regular exercise, and 3 only a stored name for a custom exercise.
     */
    int mCurrentExerciseIsCustom;
    public static String mSetNote;
    Boolean setWorkoutValuesFromSharedPreferences;
    SweetAlertDialog loading;
    static TextView mSetTypeDisplay;

    /**
     * 1 when the superset partner is a regular exercise with reps, 2 when it is a custom exercise
     * with reps, 0 otherwise.
     */
    static int superSetIsAProperExercise=0;

    int rawId;
    private Uri image;

    private String mExerciseImageName;


    /**
     * Fills the screen from the entry at currentExerciseNumber, loading its image and name and the
     * set, rep and weight values. If the index is outside the list or the entry is null, nothing
     * changes. That includes the next-exercise line and the loading dialog.
     */
    public void assignVariablesForCurrentExercise(){
            // Cleared first so that a thumbnail from the previous exercise is never reused for
            // this one.
            exerciseThumbnail = null;
            customExercisesThumbnail = null;

        if(currentExerciseNumber>=0 && currentExerciseNumber< mSortedWorkoutExercisesArrayList.size() && mSortedWorkoutExercisesArrayList.get(currentExerciseNumber)!=null) {

                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise()!= null) {
                    exerciseThumbnail = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise();

                    if (getApplicationContext() != null) {
                        String tempGetName = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getName();
                        if (tempGetName != null) {
                            getExerciseImageName(tempGetName);
                        }

                        if (mExerciseImageName != null) {
                            // getIdentifier returns 0 when no raw resource has this name. The
                            // check below relies on that to fall back to remote images.
                            rawId = getApplicationContext().getResources().getIdentifier(mExerciseImageName, "raw", getApplicationContext().getPackageName());
                            image = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + rawId);
                        }

                        // rawId and image are only reassigned when an image name was found, so
                        // this test sees whatever rawId already holds otherwise.
                        if (rawId != 0) {
                            // These three images load at their own size. All others are scaled to
                            // 400x300 and center-cropped.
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
                            // Fallback order: the end image through Glide as a bitmap, then the
                            // start image through Picasso, then the bundled default drawable.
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

                    mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getID();
                    mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWorkoutExercise().getName();
                    mCurrentExerciseIsCustom = 0;

                } else if ( mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getCustomWorkoutExercise() != null) {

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
                    mCurrentExerciseIsCustom = 1;

                } else if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName")!=null) {

                    if ( !mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getBoolean("custom")) {
                        mCurrentExerciseId = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseId");
                        mExerciseNameString = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getString("exerciseName");
                        mCurrentExerciseIsCustom = 2;

                        // This branch is reached only when getWorkoutExercise() returned null
                        // above, so the null checks on exerciseThumbnail below are needed.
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

                mSetType = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSetType();
                mSetNote = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getsetNote();

                // When the set type is null, the superset views keep whatever the previous
                // exercise left in them.
                if (mSetType!=null) {
                     // The match is exact and case-sensitive. Only "Super Set" and "Drop Set" get
                     // the highlighted layout.
                     if (mSetType.equals("Super Set")) {

                         mSuperSetLayout.setBackground( getDrawable(R.drawable.white_rounded_corners));
                         mSetTypeDisplay.setVisibility(View.VISIBLE);
                         mSuperSetRepsWeight.setVisibility(View.VISIBLE);

                        String superSetExerciseName= null;
                        if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise() != null) {
                            try {
                                // fetchIfNeeded may block on a network fetch. If it throws, the
                                // exception is only printed and superSetExerciseName stays null.
                                superSetExerciseName = (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetExercise().fetchIfNeeded().getString("name"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps()!=null) {
                                // This uses the same threshold as the main reps. Up to 50 is a rep
                                // count shown as "R:". Larger values go through
                                // formatMinutesSeconds and are shown as "T:".
                                if (mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() <= 50) {
                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("R:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps() + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);

                                } else {
                                    String superSetTimeString=TimeDurationUtil.formatMinutesSeconds(mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetReps());

                                    mSetTypeDisplay.setText("Super Set" + " - " + superSetExerciseName);
                                    mSuperSetRepsWeight.setText("T:" + superSetTimeString + "  W:" + mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSuperSetWeight() + mWeightUnit);
                                }
                                // This is set only when superset reps exist. Without reps the
                                // partner is shown by name only and the flag stays 0.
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
                            // With no partner exercise, the set note is the only way to show what
                            // the set is paired with.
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
                        // Only the background and texts are cleared. The visibility set by a
                        // previous super or drop set is left as it was.
                        mSuperSetLayout.setBackground(null);
                        mSetTypeDisplay.setText("");
                        mSuperSetRepsWeight.setText("");
                         superSetIsAProperExercise=0;

                    }
                }


                // When the flag is true, sets, reps and weight keep the values already in the
                // static fields instead of the list's values. The flag is reset to false further
                // down, so it applies to one call only. It must be non-null here, because it is
                // unboxed.
                if (!setWorkoutValuesFromSharedPreferences) {
                    mTotalSetsInt = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getSets();
                    mRepInt = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getReps();
                    mWeightDouble = mSortedWorkoutExercisesArrayList.get(currentExerciseNumber).getWeight();
                }

                // For set 2 of 4 this shows "Set", a line break, then "2/4". mTotalSetsInt must be
                // non-null here.
                String tempSet = mSetString = "Set" + '\n' + mCurrentSetNumber + "/" + mTotalSetsInt.toString();
                mSet.setText(tempSet);
                // Values above 50 are a duration in seconds rather than a rep count
                if (mRepInt > 50) {
                    mDuration.setVisibility(View.VISIBLE);
                    String tempTime = TimeDurationUtil.formatMinutesSeconds(mRepInt);
                    mDuration.setText(tempTime);
                    // The countdown starts from the full stored value each time an exercise is
                    // shown.
                    repsCountDownRemainingDuration = (long) ((long) mRepInt);

                    mRepsLabel.setText("Time");
                    // A timed exercise shows the duration instead. Reps cannot be typed, and
                    // plus/minus are hidden while pause, play and change-time are shown.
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
                    mReps.setEnabled(true);
                    // In rep mode the reps field is editable again and the timer controls are
                    // hidden, which undoes the timed layout.
                    mRepsLabel.setTextColor(Color.parseColor("#ecf0f1"));


                    mRepsMinus.setVisibility(View.VISIBLE);
                    mRepsPlus.setVisibility(View.VISIBLE);

                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.GONE);
                    mRepsLayout.setBackgroundResource(R.drawable.reps_rounded_corners);
                    String tempReps = mRepInt.toString();
                    mReps.setText(tempReps);
                }

                // mWeightDouble must be non-null. A whole number shows with one decimal, for
                // example 60.0.
                String tempWeight = mWeightDouble.toString();
                mWeight.setText(tempWeight);
                setWorkoutValuesFromSharedPreferences = false;

                // Runs last so the preview and the dismissal of the loading dialog happen only
                // after the current exercise is fully shown.
                getNextExercise();

        }

    }

    /**
     * Dismisses the loading dialog and the refresh spinner, then previews the entry after the
     * current one. If there is none, it shows the end of the workout.
     */
    public void getNextExercise(){


        if (loading!=null){
            loading.dismissWithAnimation();
        }
        mSwipeRefreshLayout.setRefreshing(false);



        // mNumberOfExercises must be non-null. Zero, an index at or past the count, or a next
        // index past the list's end all give "End Of Workout".
        if ( mNumberOfExercises >= 1){
            if (currentExerciseNumber<mNumberOfExercises) {
                Integer nextExerciseNumber = currentExerciseNumber + 1;

                if (nextExerciseNumber < mSortedWorkoutExercisesArrayList.size() ){

                    // The exercise object's name is preferred, with the stored "exerciseName" as
                    // fallback. If neither exists, the name from the previous call is kept.
                    if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWorkoutExercise()!= null) {

                        if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWorkoutExercise().getName()!=null) {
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

                    // The same 50 threshold as the current exercise decides between a rep count
                    // and a formatted duration. getReps() must be non-null.
                    if (mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps()>50){
                        mNextExerciseRepsString = TimeDurationUtil.formatMinutesSeconds(mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps());
                    } else {
                        mNextExerciseRepsString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getReps().toString();
                    }

                    mNextExerciseWeightString = mSortedWorkoutExercisesArrayList.get(nextExerciseNumber).getWeight().toString();

                    // For example: "Next: Squat 3x10 - 60.0kg". The unit follows the weight with
                    // no space.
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

}
