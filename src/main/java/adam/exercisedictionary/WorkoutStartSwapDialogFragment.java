/*
 * Offers replacements for the exercise at WorkoutStart.currentExerciseNumber and applies the one
 * picked. onCreateDialog reads that entry from WorkoutStart's static list, builds an AlertDialog
 * over an initially empty name adapter, and starts an asynchronous query. showExercises then fills
 * two parallel lists, leaving out the current exercise itself. swapTo either reports the choice to
 * the target fragment through onActivityResult, or writes a new entry straight into the static
 * list and calls back into the WorkoutStart activity.
 */
package adam.exercisedictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the exercises that could replace the current exercise of the running workout: the other
 * exercises of its muscle group, or the user's other custom exercises for a custom one. Picking
 * one keeps the sets, reps, weight and set type of the current exercise.
 * With a target fragment (WorkoutStartNextExerciseDialogFragment) the choice goes back through
 * its onActivityResult with the same extras as AddExerciseDialogFragment's
 * "workoutStart-changeExercise" result. Without one (from WorkoutStart's skip dialog) the entry in
 * WorkoutStart.mSortedWorkoutExercisesArrayList is replaced here.
 */
public class WorkoutStartSwapDialogFragment extends DialogFragment {

    /**
     * mExerciseNames and mExercises are kept parallel, so the clicked row index maps directly into
     * mExercises; they must always be added to together.
     */
    ArrayAdapter<String> mExerciseNames;
    List<ParseObject> mExercises = new ArrayList<>();
    /**
     * This is taken from WorkoutStart's static list, so currentExerciseNumber must be a valid
     * index when the dialog is created.
     */
    WorkoutExercises mCurrentWorkoutExercise;
    /**
     * This stays null when the current exercise has no dictionary pointer, and that null is passed
     * on as the category.
     */
    String mCategoryName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        String title = "Swap Exercise";
        // The dialog is titled with the "workoutName" argument only when one is given; otherwise
        // it shows "Swap Exercise".
        if (getArguments() != null && getArguments().getString("workoutName") != null) {
            title = getArguments().getString("workoutName");
        }

        // The adapter starts empty; ArrayAdapter.add notifies the list, so rows appear as the
        // query callback fills it.
        mExerciseNames = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        builder.setTitle(title)
                .setAdapter(mExerciseNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row index is the same as the index into mExercises, because both
                        // lists are filled in the same order.
                        swapTo(mExercises.get(which));
                    }
                })
                .setNegativeButton("Cancel", null);

        // This must be set before the query, since getExercisesToSwapWith decides which branch to
        // take from it.
        mCurrentWorkoutExercise = WorkoutStart.mSortedWorkoutExercisesArrayList.get(WorkoutStart.currentExerciseNumber);
        getExercisesToSwapWith();

        return builder.create();
    }

    /**
     * Normal exercises come from the dictionary in the local datastore, custom ones from the
     * server (or the local datastore when offline), as in the customise dialog.
     */
    public void getExercisesToSwapWith() {
        // The "custom" flag also selects this branch when the pointer getter gives null (a plain
        // id string); then currentId is null and no exercise is left out.
        if (mCurrentWorkoutExercise.getCustomWorkoutExercise() != null || mCurrentWorkoutExercise.getBoolean("custom")) {
            mCategoryName = "Custom";
            final String currentId = mCurrentWorkoutExercise.getCustomWorkoutExercise() != null ? mCurrentWorkoutExercise.getCustomWorkoutExercise().getObjectId() : null;
            ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
            // Only the current user's custom exercises are listed.
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.orderByAscending("name");
            if (!DetectConnection.isConnected(getActivity())) {
                query.fromLocalDatastore();
            }
            query.findInBackground(new FindCallback<CustomExercises>() {
                @Override
                public void done(List<CustomExercises> exercises, ParseException e) {
                    // On error, the toast and dismiss run only while the dialog is still attached,
                    // because the callback can arrive after it has been closed.
                    if (e != null) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not load custom exercises: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                        return;
                    }
                    showExercises(exercises, currentId);
                }
            });
        } else {
            String currentId = null;
            ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
            // Without a dictionary pointer, no category filter is applied, so up to 1000
            // dictionary exercises of any group are listed.
            if (mCurrentWorkoutExercise.getWorkoutExercise() != null) {
                currentId = mCurrentWorkoutExercise.getWorkoutExercise().getObjectId();
                mCategoryName = mCurrentWorkoutExercise.getWorkoutExercise().getCategory();
                query.whereEqualTo("category", mCategoryName);
            }
            query.orderByAscending("name");
            query.setLimit(1000);
            // Dictionary exercises are always read from the local datastore, whether online or
            // not.
            query.fromLocalDatastore();
            final String excludedId = currentId;
            query.findInBackground(new FindCallback<Exercises>() {
                @Override
                public void done(List<Exercises> exercises, ParseException e) {
                    // Errors are not checked here; a null list falls through to the empty case in
                    // showExercises.
                    showExercises(exercises, excludedId);
                }
            });
        }
    }

    /**
     * Skips the current exercise by objectId and adds each remaining one to both parallel lists.
     */
    private void showExercises(List<? extends ParseObject> exercises, String currentId) {
        if (exercises != null) {
            for (ParseObject exercise : exercises) {
                // String.equals(null) is false, so with a null currentId every exercise is kept.
                if (!exercise.getObjectId().equals(currentId)) {
                    mExercises.add(exercise);
                    mExerciseNames.add(exercise.getString("name"));
                }
            }
        }
        // If nothing can be offered, the user is told and the dialog closes rather than showing an
        // empty list.
        if (mExercises.isEmpty() && getActivity() != null) {
            Toast.makeText(getActivity(), "No other exercises to swap with", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * Copies the current exercise's sets, reps, weight, set type and super set details onto the
     * chosen exercise.
     */
    private void swapTo(ParseObject exercise) {
        // The class of the picked object decides whether it is treated as a custom exercise or a
        // dictionary one.
        boolean isCustom = exercise instanceof CustomExercises;
        WorkoutExercises current = mCurrentWorkoutExercise;

        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("addingOrAlteringExercise", "workoutStart-changeExercise");
            // A custom pick always reports "Custom"; a dictionary pick reports the current
            // exercise's category, which may be null.
            intent.putExtra("selectedCategory", isCustom ? "Custom" : mCategoryName);
            intent.putExtra("exerciseId", exercise.getObjectId());
            intent.putExtra("selectedExercise", exercise.getString("name"));
            // getInt and getDouble give 0 for missing fields, so an absent reps or weight value is
            // sent as 0.
            intent.putExtra("sets", current.getInt("sets"));
            intent.putExtra("reps", current.getInt("reps"));
            intent.putExtra("weight", current.getDouble("weight"));
            // A missing set type is sent as "Normal Set", so the receiver always gets a value.
            intent.putExtra("setType", current.getSetType() != null ? current.getSetType() : "Normal Set");
            intent.putExtra("setNotes", current.getsetNote());
            if (current.getSuperSetExercise() != null) {
                // 1 marks a dictionary super set partner and 2 a custom one; the name extra is
                // added only when the partner's data is fetched, so the receiver must handle it
                // being absent.
                intent.putExtra("superSetNormalOrCustomExercise", 1);
                intent.putExtra("superSetExerciseId", current.getSuperSetExercise().getObjectId());
                if (current.getSuperSetExercise().isDataAvailable()) {
                    intent.putExtra("superSetExerciseName", current.getSuperSetExercise().getName());
                }
            } else if (current.getSuperSetCustomExercise() != null) {
                intent.putExtra("superSetNormalOrCustomExercise", 2);
                intent.putExtra("superSetCustomExerciseId", current.getSuperSetCustomExercise().getObjectId());
                if (current.getSuperSetCustomExercise().isDataAvailable()) {
                    intent.putExtra("superSetCustomExerciseName", current.getSuperSetCustomExercise().getName());
                }
            }
            intent.putExtra("superSetReps", current.getInt("superSetReps"));
            intent.putExtra("superSetWeight", current.getDouble("superSetWeight"));
            // onActivityResult is called directly with RESULT_OK; clicking a list item has already
            // dismissed the dialog.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        } else {
            // A new entry, as the customise dialog makes, so the workout's own saved entry is
            // left unchanged.
            WorkoutExercises swapped = new WorkoutExercises();
            // Keys are copied only when present, so absent values stay absent; "custom" and the
            // exercise pointers are set below instead.
            String[] keptKeys = {"sets", "reps", "weight", "setType", "setNote", "superSetExerciseId", "superSetCustomExerciseId", "superSetReps", "superSetWeight"};
            for (String key : keptKeys) {
                if (current.has(key)) {
                    swapped.put(key, current.get(key));
                }
            }
            // Only the pointer that matches the picked type is set, so the new entry never holds
            // both an exerciseId and a customExerciseId.
            swapped.put(isCustom ? "customExerciseId" : "exerciseId", exercise);
            swapped.put("custom", isCustom);
            // The entry at the same index is replaced, then the host is cast to WorkoutStart,
            // which must therefore be the activity hosting this dialog.
            WorkoutStart.mSortedWorkoutExercisesArrayList.set(WorkoutStart.currentExerciseNumber, swapped);
            ((WorkoutStart) getActivity()).returnWorkoutListFromCustomise();
        }
    }
}
