package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import static adam.exercisedictionary.GymExercisesTabLayout.darkMode;
import static mobi.upod.timedurationpicker.TimeDurationUtil.formatMinutesSeconds;

/**
 * The exercises of a saved workout in WorkoutCustomiseFragment, in the row of the workout
 * screen's customise list: exercise, sets, reps or time, weight and the set type. Touching a
 * row's handle starts a drag, and each step of it is reported to the listener, which saves the
 * order. A swiped row is deleted from the workout after the user confirms. In delete mode the
 * handle shows a trash icon and does not drag; the fragment then deletes the tapped row itself.
 */
public class WorkoutCustomiseRecyclerViewAdapter extends RecyclerView.Adapter<WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private List<WorkoutExercises> mWorkoutExercises;
    private Context mContext;
    private OnStartDragListener mDragStartListener;
    private OnWorkoutCustomiseListChangedListener mWorkoutCustomiseListChangedListener;
    private String mWeightUnit;
    private String mWorkoutId;
    private boolean mDelete;
    final String WORKOUT_EXERCISES_LIST = "workoutExercisesList";

    public WorkoutCustomiseRecyclerViewAdapter(List<WorkoutExercises> workoutExercises, Context context, OnStartDragListener dragStartListener,
                                               OnWorkoutCustomiseListChangedListener workoutCustomiseListChangedListener, String weightUnit, String workoutId,
                                               boolean delete) {
        mWorkoutExercises = workoutExercises;
        mContext = context;
        mDragStartListener = dragStartListener;
        mWorkoutCustomiseListChangedListener = workoutCustomiseListChangedListener;
        mWeightUnit = weightUnit;
        mWorkoutId = workoutId;
        mDelete = delete;
    }

    @Override
    public WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_start_customise_row, parent, false);
        return new WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(final WorkoutStartCustomiseRecyclerViewAdapter.ItemViewHolder holder, int position) {
        WorkoutExercises workoutExercise = mWorkoutExercises.get(position);
        for (TextView text : new TextView[]{holder.exerciseName, holder.setsLabel, holder.sets, holder.repsLabel, holder.reps,
                holder.weightLabel, holder.weight, holder.setType, holder.superSetExerciseRepsAndWeight}) {
            text.setTextColor(darkMode ? Color.WHITE : Color.BLACK);
        }

        // A row holds a standard or a custom exercise. When neither is left, the custom exercise
        // was deleted and the row waits to be given a new one.
        ParseFile image = null;
        if (workoutExercise.getWorkoutExercise() != null) {
            holder.exerciseName.setText(workoutExercise.getWorkoutExercise().getName());
            image = workoutExercise.getWorkoutExercise().getStartImage();
        } else if (workoutExercise.getCustomWorkoutExercise() != null) {
            holder.exerciseName.setText(workoutExercise.getCustomWorkoutExercise().getName());
            image = workoutExercise.getCustomWorkoutExercise().getStartImage();
        } else {
            holder.exerciseName.setText("Removed Custom Exercise");
        }
        if (image != null) {
            Picasso.get().load(image.getUrl()).placeholder(R.drawable.progress_animation).into(holder.thumbnail);
        } else {
            Picasso.get().load(R.drawable.custom_exercises_image).into(holder.thumbnail);
        }

        holder.sets.setText(workoutExercise.getSets().toString());
        holder.repsLabel.setText(workoutExercise.getReps() > 50 ? "T: " : "R: ");
        holder.reps.setText(repsOrTime(workoutExercise.getReps()));
        holder.weight.setText(workoutExercise.getWeight().toString() + mWeightUnit);

        // Normal sets show no set type line. Drop sets add their note, and super sets the name,
        // reps and weight of the exercise done with them.
        String setType = workoutExercise.getSetType();
        String note = workoutExercise.getsetNote();
        boolean hasNote = note != null && !note.isEmpty() && !note.equals(" ");
        holder.setType.setVisibility(setType == null || setType.equals("Normal Set") ? View.GONE : View.VISIBLE);
        holder.setType.setText(setType);
        holder.superSetExerciseRepsAndWeight.setVisibility(View.GONE);
        if ("Drop Set".equals(setType) && hasNote) {
            holder.setType.setText(setType + " - " + note);
        } else if ("Super Set".equals(setType)) {
            String superSetName = fetchName(workoutExercise.getSuperSetExercise());
            if (superSetName == null) {
                superSetName = fetchName(workoutExercise.getSuperSetCustomExercise());
            }
            if (superSetName != null) {
                holder.setType.setText("Super Set - " + superSetName);
                if (workoutExercise.getSuperSetReps() != null && workoutExercise.getSuperSetWeight() != null) {
                    holder.superSetExerciseRepsAndWeight.setVisibility(View.VISIBLE);
                    holder.superSetExerciseRepsAndWeight.setText((workoutExercise.getSuperSetReps() > 50 ? "T: " : "R: ")
                            + repsOrTime(workoutExercise.getSuperSetReps()) + "    W: " + workoutExercise.getSuperSetWeight().toString() + mWeightUnit);
                }
            } else if (hasNote) {
                holder.setType.setText(setType + " with " + note);
            }
        }

        holder.handleView.setImageResource(mDelete ? R.drawable.trash_icon2 : darkMode ? R.drawable.dark_handle : R.drawable.handle);
        if (mDelete) {
            holder.dragHandle.setOnTouchListener(null);
        } else {
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts as soon as the handle is touched, without a long press.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mWorkoutExercises.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mWorkoutExercises, fromPosition, toPosition);
        mWorkoutCustomiseListChangedListener.onWorkoutCustomiseListChanged(mWorkoutExercises);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Asks before deleting the swiped exercise, the same way the fragment deletes a tapped row in
     * delete mode: the row is first marked "remove", which every fetch skips, then unpinned and
     * deleted, and the workout's exercise count goes down by one. Cancelling puts the row back.
     */
    @Override
    public void onItemDismiss(int position) {
        final WorkoutExercises workoutExercise = mWorkoutExercises.get(position);
        final String exerciseName;
        if (workoutExercise.getWorkoutExercise() != null) {
            exerciseName = workoutExercise.getWorkoutExercise().getName();
        } else if (workoutExercise.getCustomWorkoutExercise() != null) {
            exerciseName = workoutExercise.getCustomWorkoutExercise().getName();
        } else {
            exerciseName = "Old Custom Exercise";
        }
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText("Delete " + exerciseName + "?");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                vibrate();
                sDialog.dismissWithAnimation();
                workoutExercise.put("setType", "remove");
                workoutExercise.saveInBackground();
                workoutExercise.saveEventually();
                workoutExercise.unpinInBackground(WORKOUT_EXERCISES_LIST, new DeleteCallback() {
                    public void done(ParseException e) {
                        workoutExercise.deleteInBackground();
                        workoutExercise.deleteEventually();
                    }
                });
                // Looked up again, as the list may have been reloaded while the dialog was open.
                int row = mWorkoutExercises.indexOf(workoutExercise);
                if (row >= 0) {
                    mWorkoutExercises.remove(row);
                    notifyItemRemoved(row);
                }
                Toast.makeText(mContext, "Deleted " + exerciseName, Toast.LENGTH_LONG).show();
                updateWorkoutExerciseCount();
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                vibrate();
                sDialog.cancel();
                // The swipe moved the row off screen, so a full rebind draws it back.
                notifyDataSetChanged();
            }
        });
        pDialog.show();
    }

    private void updateWorkoutExerciseCount() {
        final boolean online = DetectConnection.isConnected(mContext);
        ParseQuery<ParseObject> workout = ParseQuery.getQuery("Workouts");
        if (!online) {
            workout.fromLocalDatastore();
        }
        workout.getInBackground(mWorkoutId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object != null) {
                    object.increment("numberOfExercises", -1);
                    if (online) {
                        object.saveInBackground();
                    } else {
                        object.saveEventually();
                    }
                }
            }
        });
    }

    /**
     * Values above 50 are a duration in milliseconds, shown as m:ss.
     */
    private String repsOrTime(Integer reps) {
        return reps > 50 ? formatMinutesSeconds(reps) : reps.toString();
    }

    /**
     * Rows are loaded without their super set exercise, so it is fetched here when online, as the
     * workout screen's list does. Once fetched, the fragment can read its name when the row is
     * tapped.
     */
    private String fetchName(ParseObject exercise) {
        if (exercise == null) {
            return null;
        }
        if (!exercise.isDataAvailable() && DetectConnection.isConnected(mContext)) {
            exercise.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        notifyDataSetChanged();
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
        return exercise.isDataAvailable() ? exercise.getString("name") : null;
    }

    private void vibrate() {
        if (mContext != null && mContext.getSharedPreferences("vibrate_settings", 0).getBoolean("vibrate", true)) {
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }
    }
}
