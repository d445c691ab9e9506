/*
 * Binds a workout's exercise list into rows that can be dragged and swiped while the workout is
 * running, and styles each row by comparing its position with WorkoutStart's static
 * currentExerciseNumber: earlier rows are grey and struck through, the equal row is highlighted,
 * and later rows are plain. onBindViewHolder fills in the name, image, sets, reps, weight and
 * set-type text for each row. onItemMove and onItemDismiss answer the drag and swipe gestures, but
 * they only act on rows after the current one. A swipe stores the chosen exercise, its name and
 * its position in fields, then opens the areYouSure dialog; on confirm, the dialog reads those
 * fields and edits WorkoutStart's static sorted list through the context. The static mDelete flag
 * is written by the constructor and read whenever an ItemViewHolder is created, and it decides
 * between the handle icon and the trash icon.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import static adam.exercisedictionary.GymExercisesTabLayout.darkMode;
import static adam.exercisedictionary.WorkoutStart.currentExerciseNumber;
import static adam.exercisedictionary.WorkoutStart.mSortedWorkoutExercisesArrayList;
import static android.content.Context.VIBRATOR_SERVICE;
import static mobi.upod.timedurationpicker.TimeDurationUtil.formatMinutesSeconds;

/**
 * Implements ItemTouchHelperAdapter so that drag and swipe gestures reach onItemMove and
 * onItemDismiss, which enforce the same position rules as the row styling.
 */
public class WorkoutStartCustomiseRecyclerViewAdapter extends RecyclerView.Adapter<WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<WorkoutExercises> mWorkoutExercises;
    private Context mContext;
    /**
     * Scratch value for the row being bound: the raw resource id of the exercise image, where 0
     * means none was found. onBindViewHolder resets it on every bind so a previous row's id never
     * carries over.
     */
    int rawId;
    /**
     * Resource Uri built from rawId. It is only read when rawId is non-zero, so a stale value from
     * an earlier row is never loaded.
     */
    private Uri image;
    /**
     * Written by getExerciseImageName and read right after it in onBindViewHolder. It is reset to
     * null before each lookup.
     */
    private String mExerciseImageName;
    private OnStartDragListener mDragStartListener;
    private OnWorkoutCustomiseListChangedListener mWorkoutCustomiseListChangedListener;
    private String mWeightUnit;
    private String mWorkoutId;
    /**
     * Set by onItemDismiss and read later by the confirm listener in areYouSure. Together with
     * mWorkoutExerciseName and rowPosition it records the single row awaiting confirmation, so a
     * second swipe before confirming replaces it.
     */
    private WorkoutExercises mSelectedWorkoutExercise;
    /**
     * Static, so every instance shares it. Each constructor call overwrites it, and every
     * ItemViewHolder created afterwards reads it to choose the trash icon over the drag handle.
     */
    public static boolean mDelete;
    /**
     * Refreshed from preferences by getVibrationSettings on every bind; it stays true if no
     * context is available.
     */
    boolean vibrate = true;
    private String mWorkoutExerciseName;
    private int rowPosition;

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final ImageView thumbnail;
        public final RelativeLayout dragHandle;
        public final TextView exerciseName;
        public final TextView setsLabel;
        public final TextView repsLabel;
        public final TextView weightLabel;
        public final TextView sets;
        public final TextView weight;
        public final TextView reps;
        public final ImageView handleView;
        public final TextView setType;
        public final TextView superSetExerciseRepsAndWeight;
        public final RelativeLayout mBackground;



        /**
         * Looks up every row view, applying the bold typeface to values and the regular one to
         * labels; both typefaces are loaded from assets each time a holder is created. The handle
         * icon is chosen only here, from mDelete and darkMode at creation time, so a recycled
         * holder keeps the icon it was built with.
         */
        public ItemViewHolder(View itemView, Context context) {
            super(itemView);

            String exerciseFont = "latobold.ttf";
            String secondaryFont = "latoregular.ttf";
            Typeface exerciseFontTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), exerciseFont);
            Typeface secondaryFontTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), secondaryFont);

            dragHandle = itemView.findViewById(R.id.drag_handle);
            thumbnail =  itemView.findViewById(R.id.img_thumbnail);
            exerciseName = itemView.findViewById(R.id.row_name);
            exerciseName.setTypeface(exerciseFontTypeface);

            setsLabel = itemView.findViewById(R.id.set_label);
            setsLabel.setTypeface(secondaryFontTypeface);
            sets = itemView.findViewById(R.id.row_set);
            sets.setTypeface(exerciseFontTypeface);

            repsLabel = itemView.findViewById(R.id.reps_label);
            repsLabel.setTypeface(secondaryFontTypeface);
            reps = itemView.findViewById(R.id.row_reps);
            reps.setTypeface(exerciseFontTypeface);

            weightLabel = itemView.findViewById(R.id.weight_label);
            weightLabel.setTypeface(secondaryFontTypeface);
            weight = itemView.findViewById(R.id.row_weight);
            weight.setTypeface(exerciseFontTypeface);

            handleView =  itemView.findViewById(R.id.handle);

            setType = itemView.findViewById(R.id.set_type);
            setType.setTypeface(secondaryFontTypeface);

            superSetExerciseRepsAndWeight = itemView.findViewById(R.id.superSetExerciseRepsAndWeight);
            superSetExerciseRepsAndWeight.setTypeface(secondaryFontTypeface);

            mBackground = itemView.findViewById(R.id.workout_exercise_background);

            if(darkMode){
                // In dark mode the background and icon are set only when a context was passed in.
                // With a null context the layout's own background and icon stay as they are.
                if(context != null) {
                    mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                    if (mDelete) {
                        handleView.setImageResource(R.drawable.trash_icon2);
                    } else {
                        handleView.setImageResource(R.drawable.dark_handle);
                    }
                }
            }else{
                if (mDelete) {
                    handleView.setImageResource(R.drawable.trash_icon2);
                } else {
                    handleView.setImageResource(R.drawable.handle);
                }
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Resets the row background to transparent (colour 0) once a drag or swipe on it ends.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Keeps the list reference as given, so the swaps in onItemMove change the caller's list too.
     * mContext is later cast to WorkoutStart when a removal is confirmed, so the context passed in
     * must be that activity.
     */
    public WorkoutStartCustomiseRecyclerViewAdapter(List<WorkoutExercises> workoutExercises, Context context, OnStartDragListener dragStartListener,
                                                    OnWorkoutCustomiseListChangedListener workoutCustomiseListChangedListener, String weightUnit, String workoutId,
                                                    Boolean delete) {
        mWorkoutExercises = workoutExercises;
        mContext = context;
        mDragStartListener = dragStartListener;
        mWeightUnit = weightUnit;
        mWorkoutId = workoutId;
        mWorkoutCustomiseListChangedListener = workoutCustomiseListChangedListener;
        mDelete = delete;
    }

    @Override
    public WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workout_start_customise_row, parent, false);
        // Passes the adapter's context rather than the parent's. The holder uses it only to look
        // up the dark-mode background colour.
        return new ItemViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final WorkoutExercises mWorkoutExercise = mWorkoutExercises.get(position);
        Exercises mExerciseList = mWorkoutExercise.getWorkoutExercise();
        // Read on every bind so that a change to the vibration preference takes effect without
        // rebuilding the adapter.
        getVibrationSettings();
        // A row refers to either a built-in exercise or a custom exercise. The built-in reference
        // is tried first; a row with neither is shown as a removed custom exercise.
        if(mExerciseList != null){
            //This is for a default exercise
            final String exerciseName = mExerciseList.getName();
            holder.exerciseName.setText(exerciseName);
            // The three-way styling used for every text view in the row. Positions before
            // currentExerciseNumber are completed (grey, struck through), the equal position is
            // current (dark blue, or light blue in dark mode), and later ones are upcoming (black,
            // or white in dark mode). Strike-through is ORed into the existing flags, and the
            // other branches reset the flags to 0, because holders are recycled between positions.
            if (position < currentExerciseNumber) {
                holder.exerciseName.setTextColor(Color.parseColor("#757575"));
                holder.exerciseName.setPaintFlags(holder.exerciseName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (position == currentExerciseNumber) {
                holder.exerciseName.setTextColor(Color.parseColor("#303F9F"));
                holder.exerciseName.setPaintFlags(0);
                if(darkMode) {
                    if(mContext != null) {
                        holder.exerciseName.setTextColor(Color.parseColor("#329ced")); // light blue
                    }
                }
            } else {
                holder.exerciseName.setTextColor(Color.BLACK);
                holder.exerciseName.setPaintFlags(0);
                if(darkMode) {
                    if(mContext != null) {
                        holder.exerciseName.setTextColor(Color.WHITE);
                    }
                }
            }
            //This code fetches the exercise image name
            mExerciseImageName = null;
            // Both scratch values are cleared first, so a name that yields no resource leaves
            // rawId at 0 and falls through to the remote images.
            rawId = 0;
            if(mExerciseList.getName() != null) {
                // Turns the display name into a resource name; for example "Barbell Bench Press"
                // becomes "barbell_bench_press".
                getExerciseImageName(mExerciseList.getName());
            }
            //Get id of the image resource so we can set the imageView to that image
            if (mExerciseImageName != null) {
                // getIdentifier returns 0 when no raw resource has that name, and that 0 steers
                // the row to the fallbacks below.
                rawId = mContext.getResources().getIdentifier(mExerciseImageName, "raw", mContext.getPackageName());
                //Convert image resource to Uri so it can be used with Glide
                image = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rawId);
            }
            // A non-zero rawId means a bundled image exists. Otherwise the fallbacks are tried in
            // order: the Parse end image through Glide, the Parse start image through Picasso, and
            // the bundled generic drawable, the last only when mContext is non-null.
            if (rawId != 0) {
                // These three images load at their own size, without the 400x300 override and
                // centre crop that every other bundled image gets.
                if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 ||
                        mExerciseImageName.compareTo("kettlebell_plyo_push_ups")==0) {
                    Glide.with(mContext).load(image)
                            .placeholder(R.drawable.progress_animation)
                            .into(holder.thumbnail);
                } else {
                    //Load with animation placeholder and centering
                    Glide.with(mContext)
                            .load(image)
                            .placeholder(R.drawable.progress_animation)
                            .apply(new RequestOptions().override(400, 300))
                            .centerCrop()
                            .into(holder.thumbnail);
                }
            }else if(mExerciseList.getEndImage() !=null) {
                //If no image exists in raw resource folder then try to load the image from Parse
                Glide.with(mContext).asBitmap()
                        .load(mExerciseList.getEndImage().getUrl())
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.thumbnail);
            }else if(mExerciseList.getStartImage() != null){
                Picasso.get().load(mExerciseList.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(holder.thumbnail);
            }else if(mContext != null){
                Picasso.get().load(R.drawable.custom_exercises_image).into(holder.thumbnail);
            }
        }else {
            // Custom exercises have no bundled image, so only their Parse start image or the
            // generic drawable is used.
            CustomExercises mCustomExerciseList = mWorkoutExercise.getCustomWorkoutExercise();
            if(mCustomExerciseList != null) {
                String exerciseName = mCustomExerciseList.getName();
                // A custom exercise with a null name clears the name text.
                if (exerciseName != null) {
                    holder.exerciseName.setText(exerciseName);
                    if (position < currentExerciseNumber) {
                        holder.exerciseName.setTextColor(Color.parseColor("#757575"));
                        holder.exerciseName.setPaintFlags(holder.exerciseName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else if (position == currentExerciseNumber) {
                        holder.exerciseName.setTextColor(Color.parseColor("#303F9F"));
                        holder.exerciseName.setPaintFlags(0);
                        if(darkMode) {
                            if(mContext != null) {
                                holder.exerciseName.setTextColor(Color.parseColor("#329ced")); // light blue
                            }
                        }
                    } else {
                        holder.exerciseName.setTextColor(Color.BLACK);
                        holder.exerciseName.setPaintFlags(0);
                        if(darkMode) {
                            if(mContext != null) {
                                holder.exerciseName.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }else{
                    holder.exerciseName.setText("");
                }
                if(mCustomExerciseList.getStartImage() != null) {
                    Picasso.get().load(mCustomExerciseList.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(holder.thumbnail);
                }else{
                    Picasso.get().load(R.drawable.custom_exercises_image).into(holder.thumbnail);
                }
            }else {
                // Neither reference is set. The row keeps its place and position styling but shows
                // a fixed label and the generic picture.
                holder.exerciseName.setText("Removed Custom Exercise");
                if (position < currentExerciseNumber) {
                    holder.exerciseName.setTextColor(Color.parseColor("#757575"));
                    holder.exerciseName.setPaintFlags(holder.exerciseName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (position == currentExerciseNumber) {
                    holder.exerciseName.setTextColor(Color.parseColor("#303F9F"));
                    holder.exerciseName.setPaintFlags(0);
                    if(darkMode) {
                        if(mContext != null) {
                            holder.exerciseName.setTextColor(Color.parseColor("#329ced")); // light blue
                        }
                    }
                } else {
                    holder.exerciseName.setTextColor(Color.BLACK);
                    holder.exerciseName.setPaintFlags(0);
                    if(darkMode) {
                        if(mContext != null) {
                            holder.exerciseName.setTextColor(Color.WHITE);
                        }
                    }
                }
                    Picasso.get().load(R.drawable.custom_exercises_image).into(holder.thumbnail);
            }
        }

        // The sets count is converted with toString(), so it must be non-null when the row is
        // bound.
        holder.sets.setText(mWorkoutExercise.getSets().toString());
        if (position < currentExerciseNumber) {
            holder.setsLabel.setTextColor(Color.parseColor("#757575"));
            holder.setsLabel.setPaintFlags(holder.setsLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.sets.setTextColor(Color.parseColor("#757575"));
            holder.sets.setPaintFlags(holder.sets.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (position == currentExerciseNumber) {
            holder.setsLabel.setTextColor(Color.parseColor("#303F9F"));
            holder.setsLabel.setPaintFlags(0);

            holder.sets.setTextColor(Color.parseColor("#303F9F"));
            holder.sets.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.setsLabel.setTextColor(Color.parseColor("#329ced")); // light blue
                    holder.sets.setTextColor(Color.parseColor("#329ced")); // light blue
                }
            }
        } else {
            holder.setsLabel.setTextColor(Color.BLACK);
            holder.setsLabel.setPaintFlags(0);

            holder.sets.setTextColor(Color.BLACK);
            holder.sets.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.setsLabel.setTextColor(Color.WHITE);
                    holder.sets.setTextColor(Color.WHITE);
                }
            }
        }

        // Values above 50 are timed durations rather than rep counts
        if(mWorkoutExercise.getReps()>50) {
            // The threshold is strict: 50 shows "R: 50", while 51 and above are passed to
            // formatMinutesSeconds and labelled "T: ".
            String repsTime = formatMinutesSeconds(mWorkoutExercise.getReps());
            holder.repsLabel.setText("T: ");
            holder.reps.setText(repsTime);
        }else{
            holder.repsLabel.setText("R: ");
            holder.reps.setText(mWorkoutExercise.getReps().toString());
        }

        if (position < currentExerciseNumber) {
            holder.repsLabel.setTextColor(Color.parseColor("#757575"));
            holder.repsLabel.setPaintFlags(holder.repsLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.reps.setTextColor(Color.parseColor("#757575"));
            holder.reps.setPaintFlags(holder.reps.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (position == currentExerciseNumber) {
            holder.repsLabel.setTextColor(Color.parseColor("#303F9F"));
            holder.repsLabel.setPaintFlags(0);

            holder.reps.setTextColor(Color.parseColor("#303F9F"));
            holder.reps.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.repsLabel.setTextColor(Color.parseColor("#329ced")); // light blue
                    holder.reps.setTextColor(Color.parseColor("#329ced")); // light blue
                }
            }
        } else {
            holder.repsLabel.setTextColor(Color.BLACK);
            holder.repsLabel.setPaintFlags(0);

            holder.reps.setTextColor(Color.BLACK);
            holder.reps.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.repsLabel.setTextColor(Color.WHITE);
                    holder.reps.setTextColor(Color.WHITE);
                }
            }
        }
        // The unit is appended with no space; for example, a weight printing as 20 with unit "kg"
        // shows "20kg".
        holder.weight.setText(mWorkoutExercise.getWeight().toString() + mWeightUnit);

        if (position < currentExerciseNumber) {
            holder.weightLabel.setTextColor(Color.parseColor("#757575"));
            holder.weightLabel.setPaintFlags(holder.weightLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.weight.setTextColor(Color.parseColor("#757575"));
            holder.weight.setPaintFlags(holder.weight.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (position == currentExerciseNumber) {
            holder.weightLabel.setTextColor(Color.parseColor("#303F9F"));
            holder.weightLabel.setPaintFlags(0);

            holder.weight.setTextColor(Color.parseColor("#303F9F"));
            holder.weight.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.weightLabel.setTextColor(Color.parseColor("#329ced")); // light blue
                    holder.weight.setTextColor(Color.parseColor("#329ced")); // light blue
                }
            }
        } else {
            holder.weightLabel.setTextColor(Color.BLACK);
            holder.weightLabel.setPaintFlags(0);

            holder.weight.setTextColor(Color.BLACK);
            holder.weight.setPaintFlags(0);
            if(darkMode) {
                if(mContext != null) {
                    holder.weightLabel.setTextColor(Color.WHITE);
                    holder.weight.setTextColor(Color.WHITE);
                }
            }
        }
        // The current and completed rows lose both the visible handle and its touch listener, so
        // only later rows can start a drag. Clearing the listener matters because a recycled
        // holder may still carry one from an upcoming row.
        if (position <=  currentExerciseNumber) {
            holder.handleView.setVisibility(View.GONE);
            holder.dragHandle.setOnTouchListener(null);
        }else if(position > currentExerciseNumber){
            holder.handleView.setVisibility(View.VISIBLE);

            // On a touch down, the holder is handed to the drag listener at once. Returning false
            // leaves the event unconsumed, so the rest of the touch handling still runs.
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }else{
            holder.handleView.setVisibility(View.VISIBLE);
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }

        // Hidden before the set-type branches so a recycled row never keeps an earlier super set's
        // reps and weight. Only a super set whose partner name resolves shows it again.
        holder.superSetExerciseRepsAndWeight.setVisibility(View.GONE);
        // When the set type is null, the setType view is hidden.
        if(mWorkoutExercise.getSetType() !=null) {
            // A normal set needs no label, so the view is hidden and blanked.
            if (mWorkoutExercise.getSetType().equals("Normal Set")) {
                holder.setType.setVisibility(View.GONE);
                holder.setType.setText(" ");
            } else if (mWorkoutExercise.getSetType().equals("Drop Set") && mWorkoutExercise.getsetNote()!=null) {
                // A note counts only when it is non-empty and not a single space. For example, the
                // note "to failure" gives "Drop Set - to failure", while " " gives just "Drop
                // Set". A Drop Set whose note is null skips this branch and falls through to the
                // plain display at the end.
                if (mWorkoutExercise.getsetNote().length() >= 1 && !(mWorkoutExercise.getsetNote().isEmpty()) && !(mWorkoutExercise.getsetNote().equals("")) && !(mWorkoutExercise.getsetNote().equals(" "))) {
                    holder.setType.setVisibility(View.VISIBLE);
                    holder.setType.setText(mWorkoutExercise.getSetType() + " - " + mWorkoutExercise.getsetNote());
                } else {
                    holder.setType.setVisibility(View.VISIBLE);
                    holder.setType.setText(mWorkoutExercise.getSetType());
                }
                if (position < currentExerciseNumber) {
                    holder.setType.setTextColor(Color.parseColor("#757575"));
                    holder.setType.setPaintFlags(holder.setType.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (position == currentExerciseNumber) {
                    // For the current row in dark mode with a null context, no colour is set and
                    // the previous text colour remains.
                    if(darkMode) {
                        if(mContext != null) {
                            holder.setType.setTextColor(Color.parseColor("#329ced")); // light blue
                        }
                    }else{
                        holder.setType.setTextColor(Color.parseColor("#303F9F"));
                    }
                    holder.setType.setPaintFlags(0);
                } else {
                    holder.setType.setTextColor(Color.BLACK);
                    holder.setType.setPaintFlags(0);
                    if(darkMode) {
                        if(mContext != null) {
                            holder.setType.setTextColor(Color.WHITE);
                        }
                    }
                }
            }else if (mWorkoutExercise.getSetType().equals("Super Set")){
                //Get the name of the super set exercise and check if one exists
                Exercises mSuperSetExercise = mWorkoutExercise.getSuperSetExercise();
                // The partner name stays null when there is no partner or the fetch fails. That
                // null selects the plain "Super Set" label below.
                String mSuperSetName = null;
                if( mSuperSetExercise != null) {
                    try {
                        // fetchIfNeeded loads the object's data from Parse when it is not yet
                        // available locally, then reads its "name" field. A ParseException is
                        // printed and leaves the name null.
                        mSuperSetName = mWorkoutExercise.getSuperSetExercise().fetchIfNeeded().getString("name");
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    if (mSuperSetName != null) {
                        holder.setType.setVisibility(View.VISIBLE);
                        holder.setType.setText("Super Set" + " - " + mSuperSetName);


                        holder.superSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);
                        // Uses the same threshold as the main reps: above 50 the partner's value
                        // is formatted as time with a "T: " prefix, otherwise it is shown as a
                        // count with "R: ".
                        if(mWorkoutExercise.getSuperSetReps()>50) {
                            String repsTime = formatMinutesSeconds(mWorkoutExercise.getSuperSetReps());
                            holder.superSetExerciseRepsAndWeight.setText("T: " + repsTime + "    W: " + mWorkoutExercise.getSuperSetWeight().toString() + mWeightUnit);
                        }else{
                            holder.superSetExerciseRepsAndWeight.setText("R: " + mWorkoutExercise.getSuperSetReps().toString() + "    W: " + mWorkoutExercise.getSuperSetWeight().toString() + mWeightUnit);
                        }
                    } else {
                        holder.setType.setVisibility(View.VISIBLE);
                        holder.setType.setText(mWorkoutExercise.getSetType());
                    }
                }else{
                    // A custom exercise can also be the super-set partner. It goes through the
                    // same fetch and the same display rules as the built-in partner.
                    if(mWorkoutExercise.getSuperSetCustomExercise() != null) {
                        try {
                            mSuperSetName = mWorkoutExercise.getSuperSetCustomExercise().fetchIfNeeded().getString("name");
                        }catch (ParseException e){
                            e.printStackTrace();
                        }
                        if (mSuperSetName != null) {
                            holder.setType.setVisibility(View.VISIBLE);
                            holder.setType.setText("Super Set" + " - " + mSuperSetName);

                            holder.superSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);
                            if(mWorkoutExercise.getSuperSetReps() >50) {
                                String repsTime = formatMinutesSeconds(mWorkoutExercise.getSuperSetReps());
                                holder.superSetExerciseRepsAndWeight.setText("T: " + repsTime + "    W: " + mWorkoutExercise.getSuperSetWeight().toString() + mWeightUnit);
                            }else{
                                holder.superSetExerciseRepsAndWeight.setText("R: " + mWorkoutExercise.getSuperSetReps().toString() + " W: " + mWorkoutExercise.getSuperSetWeight().toString() + mWeightUnit);
                            }
                        } else {
                            holder.setType.setVisibility(View.VISIBLE);
                            holder.setType.setText(mWorkoutExercise.getSetType());
                        }
                    }else if(mWorkoutExercise.getsetNote() != null){
                        // A super set with no partner but a usable note reads as a phrase. For
                        // example, the note "dumbbell rows" gives "Super Set with dumbbell rows".
                        if (mWorkoutExercise.getsetNote().length() >= 1 && !(mWorkoutExercise.getsetNote().isEmpty()) && !(mWorkoutExercise.getsetNote().equals("")) && !(mWorkoutExercise.getsetNote().equals(" "))) {
                            holder.setType.setVisibility(View.VISIBLE);
                            holder.setType.setText(mWorkoutExercise.getSetType() + " with " + mWorkoutExercise.getsetNote());
                        } else {
                            holder.setType.setVisibility(View.VISIBLE);
                            holder.setType.setText(mWorkoutExercise.getSetType());
                        }
                    }else{
                        holder.setType.setVisibility(View.VISIBLE);
                        holder.setType.setText(mWorkoutExercise.getSetType());
                    }
                }
                // Both the label and the reps-and-weight line are styled here, even when the
                // latter is hidden, so it is already correct if a later bind shows it.
                if (position < currentExerciseNumber) {
                    holder.setType.setTextColor(Color.parseColor("#757575"));
                    holder.setType.setPaintFlags(holder.setType.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    holder.superSetExerciseRepsAndWeight.setTextColor(Color.parseColor("#757575"));
                    holder.superSetExerciseRepsAndWeight.setPaintFlags(holder.superSetExerciseRepsAndWeight.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (position == currentExerciseNumber) {
                    holder.setType.setTextColor(Color.parseColor("#303F9F"));
                    holder.setType.setPaintFlags(0);

                    holder.superSetExerciseRepsAndWeight.setTextColor(Color.parseColor("#303F9F"));
                    holder.superSetExerciseRepsAndWeight.setPaintFlags(0);
                    if(darkMode) {
                        if(mContext != null) {
                            holder.setType.setTextColor(Color.parseColor("#329ced")); // light blue
                            holder.superSetExerciseRepsAndWeight.setTextColor(Color.parseColor("#329ced")); // light blue
                        }
                    }
                } else {
                    holder.setType.setTextColor(Color.BLACK);
                    holder.setType.setPaintFlags(0);

                    holder.superSetExerciseRepsAndWeight.setTextColor(Color.BLACK);
                    holder.superSetExerciseRepsAndWeight.setPaintFlags(0);
                    if(darkMode) {
                        if(mContext != null) {
                            holder.setType.setTextColor(Color.WHITE);
                            holder.superSetExerciseRepsAndWeight.setTextColor(Color.WHITE);
                        }
                    }
                }
            }else{
                // Any other set type is shown as plain text in the upcoming style, with no
                // completed or current styling.
                holder.setType.setVisibility(View.VISIBLE);
                holder.setType.setText(mWorkoutExercise.getSetType());
                holder.setType.setTextColor(Color.BLACK);
                holder.setType.setPaintFlags(0);
                if(darkMode) {
                    if(mContext != null) {
                        holder.setType.setTextColor(Color.WHITE);
                    }
                }
            }
        } else {
            holder.setType.setVisibility(View.GONE);
            holder.setType.setText(" ");
        }
    }

    @Override
    public int getItemCount() {
        // One row per WorkoutExercises entry, with no headers or extra rows.
        return mWorkoutExercises.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only targets after the current exercise are accepted. For example, with
        // currentExerciseNumber 2, a move to position 3 swaps, while a move to 2 returns false and
        // leaves the list untouched.
        if(toPosition > currentExerciseNumber) {
            // Collections.swap exchanges just the two positions, which matches a one-step move
            // such as 4 to 5 in the shared list.
            Collections.swap(mWorkoutExercises, fromPosition, toPosition);
            // The listener gets the updated list before the adapter animates, so the order is
            // passed on after every step of a drag.
            mWorkoutCustomiseListChangedListener.onWorkoutCustomiseListChanged(mWorkoutExercises);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Records the swiped exercise, its name and its position in fields, because the confirm
        // listener runs later and reads them from there.
        mSelectedWorkoutExercise = mWorkoutExercises.get(position);
        Exercises  mExerciseList= mSelectedWorkoutExercise.getWorkoutExercise();
        if(mExerciseList != null){
            //This is for a default exercise
            mWorkoutExerciseName = mExerciseList.getName();
        }else {
            CustomExercises mCustomExerciseList = mSelectedWorkoutExercise.getCustomWorkoutExercise();
            if (mCustomExerciseList != null) {
                mWorkoutExerciseName = mCustomExerciseList.getName();
            } else {
                // A row with no exercise reference is named "Old Custom Exercise" in the dialog
                // and toast, unlike its on-screen label "Removed Custom Exercise".
                mWorkoutExerciseName = "Old Custom Exercise";
            }
        }
        rowPosition = position;

        // Only rows after the current exercise can be removed, and only after confirmation in the
        // dialog.
        if(position > currentExerciseNumber) {
            areYouSure();
        }else if (position < currentExerciseNumber){
            Toast.makeText(mContext, "You cannot remove exercises you have completed.",Toast.LENGTH_SHORT).show();
            // Rebinding every row redraws the swiped row instead of leaving it removed on screen.
            notifyDataSetChanged();
        }else{
            Toast.makeText(mContext, "You cannot remove the exercise you are currently doing. You can skip it using the fast forward button on the previous screen.",
                    Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a warning dialog titled with the stored exercise name, for example "Remove Barbell
     * Bench Press ?". Confirm removes that exercise; cancel rebinds the list so the swiped row
     * returns.
     */
    private void areYouSure() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7")); // light blue
        sweetAlertDialog.setConfirmText("OK");

        sweetAlertDialog.setTitleText("Remove "+ mWorkoutExerciseName+" ?");

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Gives a 20 ms vibration when the preference allows it and the vibrator service
                // is available.
                if (vibrate) {
                    if(mContext !=null) {
                        Vibrator mVibrator = (Vibrator) mContext.getSystemService(VIBRATOR_SERVICE);
                        if (mVibrator != null) {
                            mVibrator.vibrate(20);
                        }
                    }
                }
                sDialog.dismissWithAnimation();
                // The removal steps run in this order: drop the exercise from WorkoutStart's
                // shared sorted list, lower the activity's exercise count, let the activity
                // refresh its workout list, then animate this row out at the recorded position.
                if(mSelectedWorkoutExercise !=null) {
                    // Removes by object from WorkoutStart's static sorted list rather than by
                    // index, so the exercise recorded at swipe time is the one taken out.
                    mSortedWorkoutExercisesArrayList.remove(mSelectedWorkoutExercise);
                    ((WorkoutStart)mContext).mNumberOfExercises--;
                    ((WorkoutStart)mContext).returnWorkoutListFromCustomise();
                    // Uses rowPosition as captured by onItemDismiss, so the animated row is the
                    // one the user swiped.
                    notifyItemRemoved(rowPosition);
                    Toast.makeText(mContext, "Removed " + mWorkoutExerciseName, Toast.LENGTH_LONG).show();
                }
            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        if (vibrate) {
                            if(mContext !=null) {
                                Vibrator mVibrator = (Vibrator) mContext.getSystemService(VIBRATOR_SERVICE);
                                if (mVibrator != null) {
                                    mVibrator.vibrate(20);
                                }
                            }
                        }
                        // Cancelling removes nothing. The rebind brings back the row the swipe had
                        // moved away.
                        sDialog.cancel();
                        notifyDataSetChanged();
                    }
                });
        sweetAlertDialog.show();
    }

    /**
     * Reads the "vibrate" flag from the "vibrate_settings" preferences, defaulting to true. With a
     * null context the current value is kept.
     */
    public void getVibrationSettings(){
        if(mContext != null) {
            SharedPreferences vibrationPrefs = mContext.getSharedPreferences("vibrate_settings", 0);
            vibrate = vibrationPrefs.getBoolean("vibrate", true);
        }
    }

    /**
     * Builds the raw resource name from an exercise name and stores it in mExerciseImageName
     * rather than returning it, so onBindViewHolder reads the field right after calling this.
     */
    private void getExerciseImageName(String mExerciseName){
        //Work out the exercise name that matches the image resource name
        //replace spaces in the exercise name with underscores
        String[] mExerciseNameArray = mExerciseName.split(" ");
        StringBuilder mImageStringBuilder = new StringBuilder();
        for(String mWordFromExerciseName : mExerciseNameArray){
            // Only the first character of each word is lowercased. For example, "e-Z" stays "e-Z"
            // and "Bench" becomes "bench".
            mWordFromExerciseName = mWordFromExerciseName.substring(0, 1).toLowerCase() + mWordFromExerciseName.substring(1);
            mImageStringBuilder.append(mWordFromExerciseName+ "_");
        }
        String mFormattedExerciseImageName = mImageStringBuilder.toString();
        // Every word is followed by an underscore, so the final one is dropped:
        // "barbell_bench_press_" becomes "barbell_bench_press".
        if (mFormattedExerciseImageName != null && mFormattedExerciseImageName.length() > 0 && mFormattedExerciseImageName.charAt(mFormattedExerciseImageName.length() - 1) == '_') {
            mFormattedExerciseImageName = mFormattedExerciseImageName.substring(0, mFormattedExerciseImageName.length() - 1);
        }
        //the "-" in e-Z names is not valid in a resource name
        if(mFormattedExerciseImageName.contains("e-Z_")){
            // Only two names are remapped. For example, "E-Z Bar Curls" first becomes
            // "e-Z_bar_curls" and is then replaced by "e_z_bar_curls"; any other "e-Z_" name is
            // kept as built.
            if(mFormattedExerciseImageName.compareTo("e-Z_bar_curls")==0){
                mFormattedExerciseImageName = "e_z_bar_curls";
            }else if(mFormattedExerciseImageName.compareTo("e-Z_bar_tricep_extensions")==0){
                mFormattedExerciseImageName = "e_z_bar_tricep_extensions";
            }
        }
        // The result is only a candidate; getIdentifier in onBindViewHolder decides whether a
        // resource with this name exists.
        mExerciseImageName = mFormattedExerciseImageName;
    }
}
