/*
 * Displays saved workouts in a RecyclerView in which row 0 is a "Start A Blank Workout" entry that
 * cannot be dragged or replaced by another row. Touching a row's handle asks the drag listener to
 * start a drag, and each accepted move swaps two list entries and reports the new order to the
 * change listener. A dismissed row is copied into the selection fields and a confirmation dialog
 * is shown. On confirm, background Parse calls delete the workout's notes, its exercises, its
 * preference file and the workout itself, and the row leaves the list only after the unpin
 * succeeds. The static mDelete flag, set by the constructor, is also read by every view holder to
 * pick a trash icon or a drag handle.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Collections;
import java.util.List;

public class WorkoutListRecyclerViewAdapter extends RecyclerView.Adapter<WorkoutListRecyclerViewAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * The caller's list object itself, which swaps and removals in this adapter change directly.
     */
    private List<Workout> mWorkouts;
    /**
     * Static, so the value from the most recently constructed adapter applies to all view holders,
     * including ones built for other adapters.
     */
    public static boolean mDelete;
    /**
     * Static copy of the objectId of the last workout whose preference file was cleared.
     */
    public static String WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED;
    /**
     * onItemDismiss sets this and the next three fields, and the dialog and background callbacks
     * read them later, so a second dismiss before those callbacks run overwrites the first
     * selection.
     */
    private String mWorkoutId, mWorkoutName;
    private Context mContext;
    private int rowPosition;
    private Workout mSelectedWorkout;
    private OnStartDragListener mDragStartListener;
    private OnWorkoutListChangedListener mWorkoutListChangedListener;
    /**
     * Pin labels for the Parse local datastore: workouts are unpinned from the first and workout
     * exercises from the second.
     */
    final String WORKOUTS_LIST = "workoutList";
    final String WORKOUT_EXERCISES_LIST = "workoutExercisesList";
    /**
     * Reloaded from preferences on every bind, and defaults to on.
     */
    boolean vibrate = true;

    public WorkoutListRecyclerViewAdapter(List<Workout> workouts,
                                          Context context,
                                          OnStartDragListener dragListener,
                                          OnWorkoutListChangedListener workoutListChangedListener,
                                          Boolean delete) {
        this.mWorkouts = workouts;
        this.mContext = context;
        this.mDragStartListener = dragListener;
        this.mWorkoutListChangedListener = workoutListChangedListener;
        mDelete = delete;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the adapter's
        // context, not the parent's, is passed on for colour lookups.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workouts_row, parent, false);
        return new ItemViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int itemPosition) {
        final Workout workout = mWorkouts.get(itemPosition);
        // Reading the setting on each bind means a changed vibration preference takes effect on
        // the next row drawn.
        getVibrationSettings();

        holder.workoutName.setText(workout.getWorkoutName());
        if (workout.getWorkoutName() != null) {
            // Only an exact name match at position 0 gets the blank-row look, so a workout with
            // the same name elsewhere is styled normally. An alpha of 0 only hides the handle, so
            // keeping row 0 fixed relies on onItemMove.
            if (workout.getWorkoutName().compareTo("Start A Blank Workout") == 0 && itemPosition == 0) {
                holder.workoutName.setTextColor(ContextCompat.getColor(mContext, R.color.fbutton_color_peter_river));
                holder.numberOfExercises.setVisibility(View.GONE);
                holder.dragHandle.setAlpha(0);
            } else {
                // Set dark mode or not
                if (GymExercisesTabLayout.darkMode) {
                    // Holders are recycled, so both theme branches restore the count visibility
                    // and handle alpha that the blank-row branch may have changed on a reused
                    // view.
                    if (mContext != null) {
                        holder.workoutName.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
                        holder.numberOfExercises.setVisibility(View.VISIBLE);
                        holder.dragHandle.setAlpha(1);
                    }
                } else {
                    if (mContext != null) {
                        holder.workoutName.setTextColor(ContextCompat.getColor(mContext, R.color.md_black_1000));
                        holder.numberOfExercises.setVisibility(View.VISIBLE);
                        holder.dragHandle.setAlpha(1);
                    }
                }
            }
        }

        holder.numberOfExercises.setText(workout.getNumberOfExercises().toString());

        // Start a drag whenever the handle view is touched
        if (!mDelete) {
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press starts a drag. Returning false lets the touch go on
                    // to other handlers.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mWorkouts.size();
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refuses any move whose target is 0 or below, or whose source is row 0. For example, a
        // move from 3 to 0 returns false and the blank row stays first. A move from 2 to 3 swaps
        // those two entries.
        if (!(toPosition <= 0) && fromPosition != 0) {
            Collections.swap(mWorkouts, fromPosition, toPosition);
            // The listener receives the reordered list before the view is told about the move.
            mWorkoutListChangedListener.onWorkoutListChanged(mWorkouts);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The row is not removed here; the swiped view is redrawn on cancel or removed after a
        // successful delete.
        mWorkoutId = mWorkouts.get(position).getObjectId();
        mWorkoutName = mWorkouts.get(position).getWorkoutName();
        mSelectedWorkout = mWorkouts.get(position);
        rowPosition = position;

        areYouSure();
    }

    private void areYouSure() {
        final SweetAlertDialog areYouSure = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        // Only the confirm button gets this custom colour; the cancel button keeps the dialog's
        // default.
        areYouSure.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        areYouSure.setConfirmText("OK");
        areYouSure.setTitleText("Delete " + mWorkoutName + " ?");
        areYouSure.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Each button gives a 20 ms vibration only when the setting is on and a vibrator
                // service exists.
                if (vibrate) {
                    if (mContext != null) {
                        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                sweetAlertDialog.dismissWithAnimation();
                // Both deletions start their own query without waiting on each other, so notes can
                // be deleted even if the exercise query later fails.
                removeWorkoutNotes();
                removeExercisesInWorkout();
            }
        });
        areYouSure.setCancelText("Cancel");
        areYouSure.showCancelButton(true);
        areYouSure.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate) {
                    if (mContext != null) {
                        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                sweetAlertDialog.cancel();
                // The list is unchanged, so a full refresh brings back the row that was swiped
                // away.
                notifyDataSetChanged();
            }
        });
        areYouSure.show();
    }

    public void removeExercisesInWorkout() {
        // The inner query matches the selected workout by objectId, and the outer query finds
        // WorkoutExercises whose workoutId pointer matches it.
        ParseQuery<ParseObject> workoutQuery = new ParseQuery<>("Workouts");
        workoutQuery.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", workoutQuery);

        query.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(final List<WorkoutExercises> workoutExercises, ParseException e) {
                // A workout with no exercises still yields a non-null empty list, so the workout
                // itself is still deleted.
                if (workoutExercises != null && e == null) {
                    ParseObject.unpinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercises);
                    ParseObject.deleteAllInBackground(workoutExercises);

                    removeSharedPreferenceFile();

                    if (mSelectedWorkout != null) {
                        // The workout is renamed "remove" and saved both right away and
                        // eventually, before it is unpinned.
                        mSelectedWorkout.put("workoutName", "remove");
                        mSelectedWorkout.saveInBackground();
                        mSelectedWorkout.saveEventually();
                        mSelectedWorkout.unpinInBackground(WORKOUTS_LIST, new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // The row leaves the adapter only after the unpin succeeds.
                                    // The row's current index is looked up at that moment.
                                    int index = mWorkouts.indexOf(mSelectedWorkout);
                                    if (index != -1) {
                                        mWorkouts.remove(index);
                                        notifyItemRemoved(index);
                                    }

                                    // Deletion is requested both right away and eventually, so it
                                    // is retried if the device is offline.
                                    mSelectedWorkout.deleteInBackground();
                                    mSelectedWorkout.deleteEventually();

                                    Toast.makeText(mContext, "Deleted Workout: " + mWorkoutName, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                } else {
                    // On failure, the message depends on whether a connection is present. The
                    // workout stays in the list and in the datastore.
                    if (mContext != null) {
                        if (DetectConnection.isConnected(mContext)) {
                            Toast.makeText(mContext, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "Please allow internet and try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    public void removeSharedPreferenceFile() {
        // The preference file is named after the workout's objectId. clear() empties its contents
        // but does not remove the file. apply() writes asynchronously.
        WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED = mWorkoutId;
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED, 0);
            preferences.edit().clear().apply();
        }
    }

    private void removeWorkoutNotes() {
        ParseQuery<ParseObject> workoutQuery = new ParseQuery<>("Workouts");
        workoutQuery.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutNotes");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", workoutQuery);

        query.findInBackground(new FindCallback<ParseObject>(){
            @Override
            public void done(List<ParseObject> workoutNotes, ParseException e) {
                // All matched notes are deleted in one background batch, and a failed query is
                // only logged.
                if (workoutNotes != null && e == null) {
                    ParseObject.deleteAllInBackground(workoutNotes);
                }
                else {
                    Log.d("error", e.getMessage());
                }
            }
        });
    }

    public void getVibrationSettings() {
        if (mContext != null) {
            // Missing key defaults to vibration on.
            SharedPreferences prefs = mContext.getSharedPreferences("vibrate_settings", 0);
            vibrate = prefs.getBoolean("vibrate", true);
        }
    }

    /**
     * Simple example of a view holder that implements {@link ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView workoutName;
        public final TextView numberOfExercises;
        public final ImageView handleView;
        public final RelativeLayout dragHandle;

        /**
         * Theme styling is done once, when the holder is created, so backgrounds and icons follow
         * the darkMode and mDelete values at that moment. onBindViewHolder later resets only the
         * text colours.
         */
        public ItemViewHolder(View itemView, Context context) {
            super(itemView);

            // The font is loaded from assets again for each new holder.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "latobold.ttf");

            dragHandle = (RelativeLayout)itemView.findViewById(R.id.drag_handle);
            workoutName = (TextView) itemView.findViewById(R.id.workout_name);
            workoutName.setTypeface(typeface);
            numberOfExercises = (TextView)itemView.findViewById(R.id.numberOfExercises);
            numberOfExercises.setTypeface(typeface);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
            RelativeLayout relativeLayout = (RelativeLayout)itemView.findViewById(R.id.background);
            TableRow workoutBackground = (TableRow)itemView.findViewById(R.id.workout_background);
            // The same view as handleView, looked up a second time.
            ImageView handle = (ImageView)itemView.findViewById(R.id.handle);

            // Dark mode also sets both backgrounds and both text colours; light mode leaves the
            // layout's own colours and only picks the icon.
            if (GymExercisesTabLayout.darkMode) {
                if (context != null) {
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                    workoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                    workoutName.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    numberOfExercises.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                    if (mDelete) {
                        handle.setImageResource(R.drawable.trash_icon2);
                    } else {
                        handle.setImageResource(R.drawable.dark_handle);
                    }
                }
            } else {
                if (mDelete) {
                    handle.setImageResource(R.drawable.trash_icon2);
                } else {
                    handle.setImageResource(R.drawable.handle);
                }
            }
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            // Sets the row background to transparent (colour 0) after a drag or swipe ends;
            // onItemSelected changes nothing on selection.
            itemView.setBackgroundColor(0);
        }
    }
}
