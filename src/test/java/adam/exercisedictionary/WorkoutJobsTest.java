/*
 * Drives the app's workout screens end to end under Robolectric and checks both what each screen
 * shows and what Parse stores. Each test signs up a fresh user in setUp, seeds rows through Parse
 * where it needs them, opens the main activity and moves through it by taps. After each step it
 * asserts on toasts, visible texts and rows queried back for that user. The helpers at the bottom
 * seed workouts and exercise rows, scope queries to the user, and call list, dialog and chooser
 * callbacks directly in place of touch gestures. await covers saves and queries that finish after
 * the tap that started them, and idle flushes pending main-thread work after each tap.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.choose;
import static adam.exercisedictionary.AppDriver.idle;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.name;
import static adam.exercisedictionary.AppDriver.seen;
import static adam.exercisedictionary.AppDriver.spin;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.tapRow;
import static adam.exercisedictionary.AppDriver.texts;
import static adam.exercisedictionary.AppDriver.type;
import static adam.exercisedictionary.AppDriver.view;
import static adam.exercisedictionary.AppDriver.weightUnitChosen;
import static adam.exercisedictionary.ParseTestSupport.await;
import static adam.exercisedictionary.ParseTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aditya.filebrowser.FileChooser;
import com.aditya.filebrowser.FolderChooser;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The workout jobs from the launcher: the workout list, a workout's exercises, export/import and
 * the predefined workouts, against the local parse-server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WorkoutJobsTest {

    /**
     * Field rule: JUnit runs it around each test including setUp, so the Parse support behind
     * save, find and await is in place before signUp runs.
     */
    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    /**
     * Gives each test a fresh directory, deleted afterwards; used as the export target and to hold
     * hand-written import files.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Signed up in setUp. Seeded rows get an ACL and a userID for this user, and myWorkouts
     * filters on it, so a test only counts its own workouts.
     */
    private ParseUser user;
    /**
     * Set by openWorkouts or a direct launch; workoutList, shown and answer all read it, so they
     * only work after one of those has run.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Spinners tell their listener once, after layout, as on a device (Robolectric's own
        // setSelection also tells it at once, before the screen has finished onCreate)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // These calls run before any activity is launched, so whatever they record is already in
        // place when the first screen is created.
        weightUnitChosen();
        seen("Set_Weight_Unit", "run_once");
        seen("Workout_Customise_Tute", "viewed_once");
        seen("Customise_Tute", "viewed_once");
        seen("Workout_Customise_Add_Exercise_Tute", "viewed_once");
        // Signed up last, after the flags, so this user owns every row the test seeds.
        user = AppDriver.signUp();
    }

    @After
    public void tearDown() {
        // Cleared so the real-selection behaviour set in setUp does not carry over to other test
        // classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void createsAWorkoutAndListsIt() {
        openWorkouts();
        // The name goes into the field inside the list fragment, and the add button in that
        // fragment saves it.
        type(R.id.register_workout_name, "Leg Day");
        tapIn(workoutList(), R.id.addButton);
        // The toast is checked at once, but the stored row is awaited because the save completes
        // later.
        assertEquals("Leg Day Created", ShadowToast.getTextOfLatestToast());
        await(() -> ParseTestSupport.find(myWorkouts()).size() == 1);
        assertEquals("Leg Day", ParseTestSupport.find(myWorkouts()).get(0).getWorkoutName());
        // The list shows what its query returned, so the new workout only appears after a reload.
        refresh(workoutList());
        awaitText("Leg Day");
    }

    @Test
    public void reordersWorkoutsAndKeepsTheBlankRowFirst() {
        // Two workouts are needed so there is something to swap; row 0 of the list is the
        // blank-workout entry, so saved workouts start at position 1.
        saveWorkout("Alpha");
        saveWorkout("Beta");
        openWorkouts();
        awaitText("Beta");
        RecyclerView list = workoutList().getView().findViewById(R.id.recycler_view);
        // The names are read from the rows rather than assumed, because the test does not fix the
        // order in which the query returns the two workouts.
        String first = rowName(list, 1);
        String second = rowName(list, 2);
        // One onMove from position 1 onto 2 is expected to swap the pair. For example, [blank,
        // Alpha, Beta] becomes [blank, Beta, Alpha].
        drag(list, 1, 2);
        assertEquals(Arrays.asList(second, first), shownWorkouts(list));
        // the blank workout row can't be displaced
        drag(list, 1, 0);
        assertEquals("Start A Blank Workout", rowName(list, 0));

        // the order is kept after a reload
        refresh(workoutList());
        // Refreshing re-runs the list query, so an equal order here shows the new order was
        // stored, not just drawn.
        assertEquals(Arrays.asList(second, first), shownWorkouts(list));
    }

    @Test
    public void deletesAWorkout() {
        saveWorkout("Old Plan");
        saveWorkout("Older Plan");
        openWorkouts();
        awaitText("Older Plan");
        // The delete button switches the list so that tapping a row asks to delete it instead of
        // opening it.
        tapIn(workoutList(), R.id.deleteButton);
        tapRow("Old Plan");
        awaitText("Delete Old Plan ?");
        tap("OK");
        // Awaited rather than asserted, because the toast appears only after the delete completes.
        await(() -> "Deleted Workout: Old Plan".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(workoutList().getView()).contains("Old Plan"));

        // a swiped row is deleted the same way
        RecyclerView list = workoutList().getView().findViewById(R.id.recycler_view);
        // Calls the touch helper's onSwiped directly in place of a gesture. Position 1 is now
        // Older Plan, since Old Plan is gone and position 0 is the blank entry.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter())
                .onSwiped(list.findViewHolderForAdapterPosition(1), androidx.recyclerview.widget.ItemTouchHelper.START);
        idle();
        awaitText("Delete Older Plan ?");
        tap("OK");
        await(() -> "Deleted Workout: Older Plan".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(workoutList().getView()).contains("Older Plan"));
        // Both deletes must reach the backend, not only the adapter.
        await(() -> ParseTestSupport.find(myWorkouts()).isEmpty());
    }

    @Test
    public void addsAnExerciseToAWorkout() {
        saveWorkout("Push");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Push");
        // Opens the add-exercise activity from the workout screen; startNext hands back the
        // activity that the tap started.
        Activity add = tapAndStart(workout, R.id.addExerciseButton);
        choose(R.id.categorySpinner, "Chest");
        choose(R.id.exerciseSpinner, "Bench Press");
        spin(R.id.sets, 4);
        spin(R.id.reps, 8);
        spin(R.id.weight, 60);
        // A decimal picker value of 2 with a weight of 60 is what the list later shows as 60.5kg.
        spin(R.id.weight_decimal, 2);
        tap(add, R.id.tickSetAndReps);
        await(() -> "Added Bench Press to Workout: Push".equals(ShadowToast.getTextOfLatestToast()));
        // The add screen finishes itself once it has saved the row.
        assertTrue(add.isFinishing());

        await(() -> exercisesOf("Push").size() == 1);
        refresh(workout);
        await(() -> texts(workout.getView()).contains("Bench Press"));
        // The message is the full text list, so a failure shows what was on screen.
        assertTrue(texts(workout.getView()).toString(), texts(workout.getView()).containsAll(Arrays.asList("4", "8", "60.5kg")));
    }

    @Test
    public void editsAnExercisesSetsRepsAndWeight() {
        Workout workout = saveWorkout("Pull");
        saveExercise(workout, "Pull Ups", 3, 6, 0.0, "Normal Set");
        saveExercise(workout, "Deadlift", 3, 5, 100.0, "Normal Set");
        openWorkouts();
        WorkoutCustomiseFragment screen = openWorkout("Pull");
        await(() -> texts(screen.getView()).contains("Deadlift"));
        tapRow("Pull Ups");
        // Tapping a row of a normal workout opens the same add screen in edit mode, marked by the
        // fromActivity extra.
        Activity edit = startNext();
        assertEquals("WorkoutCustomise-UpdatingExercise", edit.getIntent().getStringExtra("fromActivity"));
        // The exercise spinner is filled after its query completes, so the selection is awaited
        // before the pickers are read.
        await(() -> "Pull Ups".equals(name(((Spinner) view(R.id.exerciseSpinner)).getSelectedItem())));
        assertEquals(3, ((NumberPicker) view(R.id.sets)).getValue());
        assertEquals(6, ((NumberPicker) view(R.id.reps)).getValue());
        spin(R.id.sets, 5);
        spin(R.id.reps, 10);
        // Only the whole-number picker is moved, so the stored weight is 20.0 with no decimal
        // part.
        spin(R.id.weight, 20);
        tap(edit, R.id.tickSetAndReps);
        assertEquals("Updated Exercise", ShadowToast.getTextOfLatestToast());

        // exercisesOf sorts by createdAt, so index 0 is Pull Ups, the first row saved, before and
        // after the edit.
        await(() -> exercisesOf("Pull").get(0).getSets() == 5);
        WorkoutExercises row = exercisesOf("Pull").get(0);
        assertEquals(Integer.valueOf(10), row.getReps());
        assertEquals(Double.valueOf(20.0), row.getWeight());
        assertEquals("Pull Ups", row.getWorkoutExercise().getName());
        refresh(screen);
        await(() -> texts(screen.getView()).contains("20.0kg"));
        // the edited first row keeps its place
        List<String> shown = texts(screen.getView());
        // Editing must not move the row, so Pull Ups still comes before Deadlift.
        assertTrue(shown.toString(), shown.indexOf("Pull Ups") < shown.indexOf("Deadlift"));
    }

    @Test
    public void addsATimedSet() {
        saveWorkout("Core");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Core");
        Activity add = tapAndStart(workout, R.id.addExerciseButton);
        choose(R.id.categorySpinner, "Core");
        choose(R.id.exerciseSpinner, "Plank");
        spin(R.id.sets, 3);
        // Switching the reps-or-time choice to Time replaces the reps picker with a duration
        // button that opens a minutes and seconds dialog.
        chooseMaterial(R.id.repsOrTime, "Time");
        tap(add, R.id.duration_button);
        awaitText("Set Duration");
        spin(R.id.minutes, 1);
        spin(R.id.seconds, 30);
        tap("OK");
        // The button shows the chosen duration as minutes:seconds.
        assertEquals("1:30", ((android.widget.TextView) add.findViewById(R.id.duration_button)).getText().toString());
        tap(add, R.id.tickSetAndReps);
        await(() -> "Added Plank to Workout: Core".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> exercisesOf("Core").size() == 1);
        // A timed set stores its duration in reps as milliseconds. For example, 1 minute 30
        // seconds is (1 × 60 + 30) × 1000 = 90000.
        assertEquals(Integer.valueOf(90000), exercisesOf("Core").get(0).getReps());
        refresh(workout);
        await(() -> texts(workout.getView()).contains("Plank"));
        // Timed rows are shown with a T: label and the duration in place of a reps count.
        assertTrue(texts(workout.getView()).toString(), texts(workout.getView()).containsAll(Arrays.asList("T:", "1:30")));
    }

    @Test
    public void addsASuperSet() {
        saveWorkout("Arms");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Arms");
        Activity add = tapAndStart(workout, R.id.addExerciseButton);
        choose(R.id.categorySpinner, "Arms");
        choose(R.id.exerciseSpinner, "Barbell Curl");
        spin(R.id.sets, 3);
        spin(R.id.reps, 10);
        // Picking Super Set opens a dialog whose own category, exercise and reps controls are
        // found by the same ids, so the next calls act on the dialog.
        choose(R.id.set_Type, "Super Set");
        awaitText("Add Super Set");
        choose(R.id.categorySpinner, "Arms");
        choose(R.id.exerciseSpinner, "Tricep Dips");
        spin(R.id.reps, 12);
        positive();
        // Once the dialog is confirmed, the add screen shows the partner's name and reps in its
        // own row.
        assertEquals("Tricep Dips", ((android.widget.TextView) add.findViewById(R.id.row_name)).getText().toString());
        assertEquals("12", ((android.widget.TextView) add.findViewById(R.id.row_reps)).getText().toString());
        tap(add, R.id.tickSetAndReps);
        await(() -> "Added Barbell Curl to Workout: Arms".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> exercisesOf("Arms").size() == 1);
        WorkoutExercises row = exercisesOf("Arms").get(0);
        assertEquals("Super Set", row.getSetType());
        assertEquals("Tricep Dips", row.getSuperSetExercise().getName());
        assertEquals(Integer.valueOf(12), row.getSuperSetReps());
        // The add activity is closed before the refresh so the workout screen is in front again
        // for tapRow.
        AppDriver.close(add);
        refresh(workout);
        // The list labels a super set row with its set type and the partner's name.
        await(() -> texts(workout.getView()).contains("Super Set - Tricep Dips"));

        // opened again for editing, it shows its partner and keeps it
        tapRow("Barbell Curl");
        // Reopening the row for edit must show the stored partner and save it again unchanged,
        // with only the sets altered.
        Activity edit = startNext();
        assertEquals("Tricep Dips", ((android.widget.TextView) edit.findViewById(R.id.row_name)).getText().toString());
        await(() -> "Barbell Curl".equals(name(((Spinner) view(R.id.exerciseSpinner)).getSelectedItem())));
        spin(R.id.sets, 4);
        tap(edit, R.id.tickSetAndReps);
        assertEquals("Updated Exercise", ShadowToast.getTextOfLatestToast());
        await(() -> exercisesOf("Arms").get(0).getSets() == 4);
        assertEquals("Tricep Dips", exercisesOf("Arms").get(0).getSuperSetExercise().getName());
        assertEquals("Super Set", exercisesOf("Arms").get(0).getSetType());
    }

    @Test
    public void reordersAndRemovesAWorkoutsExercises() {
        // Two exercises are seeded so there are rows to reorder; this list has no blank row, so
        // positions start at 0.
        Workout saved = saveWorkout("Legs");
        saveExercise(saved, "Squat", 3, 10, 40.0, "Normal Set");
        saveExercise(saved, "Lunges", 3, 12, 8.0, "Normal Set");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Legs");
        await(() -> texts(workout.getView()).contains("Lunges"));
        RecyclerView list = workout.getView().findViewById(R.id.recycler_view);
        // Moving row 0 onto row 1 swaps Squat and Lunges. The refresh then shows whether the new
        // order was stored.
        drag(list, 0, 1);
        refresh(workout);
        assertTrue(texts(workout.getView()).indexOf("Lunges") < texts(workout.getView()).indexOf("Squat"));

        // As on the workout list, the delete button makes the next row tap ask for deletion.
        tapIn(workout, R.id.deleteWorkoutExercisesButton);
        tapRow("Squat");
        awaitText("Delete Squat?");
        tap("OK");
        assertEquals("Deleted Squat", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(workout.getView()).contains("Squat"));
        await(() -> exercisesOf("Legs").size() == 1);
        // Deleting a row must also lower the workout's stored exercise count, here from 2 to 1.
        await(() -> ParseTestSupport.find(myWorkouts()).get(0).getNumberOfExercises() == 1);

        // a swiped row is removed the same way
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter())
                .onSwiped(list.findViewHolderForAdapterPosition(0), androidx.recyclerview.widget.ItemTouchHelper.START);
        idle();
        awaitText("Delete Lunges?");
        tap("OK");
        assertEquals("Deleted Lunges", ShadowToast.getTextOfLatestToast());
        await(() -> exercisesOf("Legs").isEmpty());
        // After the swipe removes the last row the count reaches 0.
        await(() -> ParseTestSupport.find(myWorkouts()).get(0).getNumberOfExercises() == 0);
    }

    @Test
    public void renamesAWorkout() {
        saveWorkout("Monday");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Monday");
        // Tapping the workout's name opens a rename dialog with a Save button, and positive()
        // confirms it.
        tapIn(workout, R.id.workoutName);
        awaitText("Save");
        type(R.id.workout_name, "Tuesday");
        positive();
        // The new name is checked on screen at once, but in Parse only once the save completes.
        assertTrue(texts(workout.getView()).contains("Tuesday"));
        await(() -> ParseTestSupport.find(myWorkouts()).get(0).getWorkoutName().equals("Tuesday"));
    }

    @Test
    public void exportsAWorkoutToAFileAndImportsIt() throws Exception {
        Workout saved = saveWorkout("Chest");
        saveExercise(saved, "Bench Press", 4, 8, 60.5, "Normal Set");
        // A drop set with a note and a super set are seeded so the export has to carry note and
        // partner fields as well as the plain ones.
        WorkoutExercises pushUps = saveExercise(saved, "Push Ups", 3, 12, 0.0, "Drop Set");
        pushUps.put("setNote", "to failure");
        save(pushUps);
        // a super set with no note, as the add screen saves one
        WorkoutExercises curls = saveExercise(saved, "Barbell Curl", 3, 10, 25.0, "Super Set");
        // The partner is stored as a pointer built from the object id alone, the way a saved
        // reference looks before it is fetched.
        curls.put("superSetExerciseId", ParseObject.createWithoutData(Exercises.class, exerciseNamed("Tricep Dips").getObjectId()));
        curls.put("superSetReps", 12);
        curls.put("superSetWeight", 0.0);
        save(curls);
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Chest");
        await(() -> texts(workout.getView()).contains("Push Ups"));
        tapIn(workout, R.id.options);
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the options menu's click listener with the export item, which is the same as
        // picking that menu entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.export));
        awaitText("Export Workout?");
        tap("OK");
        // The folder is created only after OK, because the chooser is started by OK and answered
        // here.
        File exportFolder = folder.newFolder("Download");
        answer(FolderChooser.class, Uri.fromFile(exportFolder));
        assertEquals("Chest Exported to: " + exportFolder.getPath(), ShadowToast.getTextOfLatestToast());
        File[] files = exportFolder.listFiles();
        assertEquals(1, files.length);
        // Only the end of the file name is fixed; whatever comes before "-Chest.json" is not
        // checked.
        assertTrue(files[0].getName().endsWith("-Chest.json"));

        // Back leaves the workout screen for the list, where the import button is.
        main.onBackPressed();
        idle();
        tapIn(workoutList(), R.id.importButton);
        answer(FileChooser.class, Uri.fromFile(files[0]));
        await(() -> "Imported Workout: Chest and 3 exercises".equals(ShadowToast.getTextOfLatestToast()));
        // The import adds a second workout with the same name, so two Chest workouts belong to the
        // user.
        await(() -> ParseTestSupport.find(myWorkouts()).size() == 2);
        List<String> original = new ArrayList<>();
        List<String> imported = new ArrayList<>();
        // exercisesOf matches both Chest workouts; each row is sorted by its workout's object id
        // into the seeded list or the imported one.
        for (WorkoutExercises row : exercisesOf("Chest")) {
            (row.getWorkout().getObjectId().equals(saved.getObjectId()) ? original : imported).add(row.getWorkoutExercise().getName()
                    + " " + row.getSets() + "x" + row.getReps() + " " + row.getWeight() + " " + row.getSetType()
                    + ("Drop Set".equals(row.getSetType()) ? " " + row.getsetNote() : ""));
        }
        // Both lists are sorted so the comparison does not depend on the order the query returns
        // rows in.
        java.util.Collections.sort(imported);
        java.util.Collections.sort(original);
        // For example, the seeded Push Ups row is expected as "Push Ups 3x12 0.0 Drop Set to
        // failure".
        assertEquals(Arrays.asList("Barbell Curl 3x10 25.0 Super Set", "Bench Press 4x8 60.5 Normal Set", "Push Ups 3x12 0.0 Drop Set to failure"), original);
        assertEquals(original, imported);
    }

    @Test
    public void copiesAPredefinedWorkoutToMyWorkouts() {
        // The predefined list depends on a stored count of public workouts, so the test waits for
        // that count before opening the screen.
        await(() -> app().getSharedPreferences("versions", 0).getInt("storedNumberOfPublicWorkouts", 0) > 0);
        openWorkouts();
        tap("Predefined Workouts");
        tap("Full Body Beginner");
        await(() -> shown(PublicWorkoutCustomiseFragment.class) != null);
        PublicWorkoutCustomiseFragment predefined = shown(PublicWorkoutCustomiseFragment.class);
        await(() -> texts(predefined.getView()).containsAll(Arrays.asList("Squat", "Push Ups", "Lunges", "Plank")));
        // On the predefined screen this button starts a copy to the user's own workouts instead of
        // a delete.
        tapIn(predefined, R.id.deleteWorkoutExercisesButton);
        awaitText("Copy Full Body Beginner to My Workouts?");
        tap("OK");
        await(() -> "Added To My Workouts".equals(ShadowToast.getTextOfLatestToast()));
        // Checked at once because the toast is only shown after the copy has been stored.
        assertEquals(4, exercisesOf("Full Body Beginner").size());
        // listed with its number of exercises
        await(() -> texts(workoutList().getView()).containsAll(Arrays.asList("Full Body Beginner", "4")));
    }

    @Test
    public void keepsANormalSetWhenTheSuperSetPartnerIsNotPicked() {
        saveWorkout("Back");
        openWorkouts();
        WorkoutCustomiseFragment workout = openWorkout("Back");
        Activity add = tapAndStart(workout, R.id.addExerciseButton);
        choose(R.id.categorySpinner, "Back");
        choose(R.id.exerciseSpinner, "Deadlift");
        spin(R.id.sets, 3);
        spin(R.id.reps, 5);
        // Super Set is picked, and the partner dialog is then dismissed without a choice.
        choose(R.id.set_Type, "Super Set");
        awaitText("Add Super Set");
        // closed with Back: the set type stays on Super Set, with no partner
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        idle();
        tap(add, R.id.tickSetAndReps);
        await(() -> "Added Deadlift to Workout: Back".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.close(add);
        await(() -> exercisesOf("Back").size() == 1);
        // With no partner, the row is stored as a Normal Set even though the form still showed
        // Super Set.
        assertEquals("Normal Set", exercisesOf("Back").get(0).getSetType());

        // the same from the exercise's detail
        seen("Exercise_Detail_Tute", "viewed_once");
        main.onBackPressed();
        idle();
        tapDrawer(main, "Exercises");
        // Here "Back" is the exercise category named Back, not the Back key; later "Back" is the
        // workout.
        tap("Back");
        tap("Pull Ups");
        Activity detail = startNext();
        tap(detail, R.id.addToWorkout);
        // the dialog lists the workouts once its query is done; until then "Back" is the title behind it
        await(() -> view(R.id.workout_list) != null && texts(view(R.id.workout_list)).contains("Back"));
        tap("Back");
        await(() -> "Pull Ups".equals(name(((Spinner) view(R.id.exerciseSpinner)).getSelectedItem())));
        spin(R.id.sets, 3);
        spin(R.id.reps, 8);
        choose(R.id.set_Type, "Super Set");
        awaitText("Add Super Set");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        idle();
        // In this path the add form is an alert dialog, so it is confirmed with positive() rather
        // than a tick button.
        positive();
        await(() -> "Added Pull Ups to Workout: Back".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> exercisesOf("Back").size() == 2);
        // Index 1 is the row added second, because exercisesOf orders rows by createdAt.
        assertEquals("Normal Set", exercisesOf("Back").get(1).getSetType());
    }

    @Test
    public void addsAnExerciseWithASuperSetFromItsDetail() {
        seen("Exercise_Detail_Tute", "viewed_once");
        // Launched directly, without opening the workouts list; the first screen is expected to
        // show exercise categories.
        main = launch();
        tap("Arms");
        tap("Barbell Curl");
        Activity detail = startNext();
        tap(detail, R.id.addToWorkout);
        // a workout created in the dialog is listed at once
        type(R.id.register_workout_name, "Arm Day");
        // The add button is clicked straight on the dialog view, and the new workout is then
        // tapped in the dialog's list.
        view(R.id.addButton).performClick();
        tap("Arm Day");
        await(() -> "Barbell Curl".equals(name(((Spinner) view(R.id.exerciseSpinner)).getSelectedItem())));
        spin(R.id.sets, 3);
        spin(R.id.reps, 10);
        spin(R.id.weight, 25);
        choose(R.id.set_Type, "Super Set");
        awaitText("Add Super Set");
        choose(R.id.categorySpinner, "Arms");
        choose(R.id.exerciseSpinner, "Tricep Dips");
        spin(R.id.reps, 12);
        // The first positive() confirms the super set dialog. After the partner's name appears,
        // the second confirms the add dialog.
        positive();
        awaitText("Tricep Dips");
        positive();
        await(() -> "Added Barbell Curl to Workout: Arm Day".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> exercisesOf("Arm Day").size() == 1);
        WorkoutExercises row = exercisesOf("Arm Day").get(0);
        // Joins name, sets x reps and weight into one string so one assertion covers all four.
        assertEquals("Barbell Curl 3x10 25.0", row.getWorkoutExercise().getName() + " " + row.getSets() + "x" + row.getReps() + " " + row.getWeight());
        assertEquals("Super Set", row.getSetType());
        assertEquals("Tricep Dips", row.getSuperSetExercise().getName());
        assertEquals(Integer.valueOf(12), row.getSuperSetReps());
    }

    @Test
    public void setsTheWeightOfAPredefinedWorkoutsExercise() {
        await(() -> app().getSharedPreferences("versions", 0).getInt("storedNumberOfPublicWorkouts", 0) > 0);
        openWorkouts();
        tap("Predefined Workouts");
        tap("Full Body Beginner");
        await(() -> shown(PublicWorkoutCustomiseFragment.class) != null);
        PublicWorkoutCustomiseFragment predefined = shown(PublicWorkoutCustomiseFragment.class);
        await(() -> texts(predefined.getView()).contains("Plank"));
        // Tapping a predefined row opens an edit screen where only the weight is changed.
        tapRow("Plank");
        Activity edit = startNext();
        assertEquals("Plank", ((android.widget.TextView) edit.findViewById(R.id.exercise)).getText().toString());
        // Plank's predefined amount is shown as a 1:00 duration.
        assertEquals("1:00", ((android.widget.TextView) edit.findViewById(R.id.reps_amount)).getText().toString());
        spin(R.id.weight, 10);
        tap(edit, R.id.tickSetAndReps);
        assertTrue(edit.isFinishing());
        refresh(predefined);
        // After reloading, the predefined screen shows the new weight as 10.0kg.
        await(() -> texts(predefined.getView()).contains("10.0kg"));
    }

    @Test
    public void importsAWorkoutWithACustomExerciseWithVibrationOff() throws Exception {
        // Committed before any screen opens, so the import runs with vibration turned off.
        app().getSharedPreferences("vibrate_settings", 0).edit().putBoolean("vibrate", false).commit();
        File file = folder.newFile("shared.json");
        // The file is one JSON array entry that carries a custom exercise's id, name, mechanics
        // and description along with the set fields.
        java.nio.file.Files.write(file.toPath(), ("[{\"workoutName\":\"Shared\",\"customExerciseId\":\"gone\","
                + "\"customExerciseName\":\"Band Pull\",\"customExerciseMechanics\":\"Isolation\","
                + "\"customExerciseDescription\":\"Pull the band apart.\",\"sets\":3,\"reps\":15,\"weight\":0.0,"
                + "\"setType\":\"Normal Set\",\"setNote\":\"\"}]").getBytes("UTF-8"));
        openWorkouts();
        tapIn(workoutList(), R.id.importButton);
        answer(FileChooser.class, Uri.fromFile(file));
        // A file that contains custom exercises asks for confirmation before it is imported.
        awaitText("Workout Contains Custom Exercises");
        tap("YES");
        await(() -> "Imported Workout: Shared and 1 exercises".equals(ShadowToast.getTextOfLatestToast()));
        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery(WorkoutExercises.class);
        query.whereMatchesQuery("workoutId", myWorkouts().whereEqualTo("workoutName", "Shared"));
        // Including the custom exercise pointer lets its name be read without another fetch.
        query.include("customExerciseId");
        List<WorkoutExercises> rows = ParseTestSupport.find(query);
        assertEquals(1, rows.size());
        assertEquals("Band Pull", rows.get(0).getCustomWorkoutExercise().getName());
        assertEquals(Integer.valueOf(15), rows.get(0).getReps());
        await(() -> texts(workoutList().getView()).contains("Shared"));
    }

    /**
     * Stores an exercise row in the given workout directly in Parse, owned by the test user. The
     * workout's count goes up by one, so seeded data matches what the delete and copy tests check.
     */
    private WorkoutExercises saveExercise(Workout workout, String exerciseName, int sets, int reps, double weight, String setType) {
        WorkoutExercises row = new WorkoutExercises();
        row.put("workoutId", workout);
        // The exercise pointer comes from a name lookup, so the name has to exist on the server.
        row.put("exerciseId", exerciseNamed(exerciseName));
        row.put("sets", sets);
        row.put("reps", reps);
        row.put("weight", weight);
        row.put("setType", setType);
        row.setACL(new ParseACL(user));
        save(row);
        // The workout is saved again after every row, so with n rows the stored count reaches n
        // when seeding starts from 0.
        workout.increment("numberOfExercises");
        save(workout);
        return row;
    }

    /**
     * Returns the first exercise with this exact name; if none exists, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static Exercises exerciseNamed(String name) {
        ParseQuery<Exercises> exercises = ParseQuery.getQuery(Exercises.class);
        exercises.whereEqualTo("name", name);
        return ParseTestSupport.find(exercises).get(0);
    }

    /** Answers the file or folder chooser that the screen started with the chosen file. */
    private void answer(Class<?> chooser, Uri chosen) {
        // getNextStartedActivityForResult takes the chooser intent that the screen started, so
        // each call consumes one started activity.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no chooser started", started);
        // The started component must be the expected chooser class, so the screen asked for the
        // right kind of pick.
        assertEquals(chooser.getName(), started.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the chosen Uri as data, as the chooser would, and idle then lets
        // the screen act on it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        idle();
    }

    /** Taps the positive button of the topmost dialog. */
    private static void positive() {
        // Keeps the last dialog in the shown list that is still showing and is an AlertDialog,
        // taken as the one on top. If none matches, the click below throws NullPointerException.
        android.app.AlertDialog shown = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
                shown = (android.app.AlertDialog) dialog;
            }
        }
        shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an entry of a MaterialSpinner's pop-up list. */
    private static void chooseMaterial(int spinnerId, String entry) {
        // The pop-up list of choices is reached directly, so no pop-up has to be opened first.
        com.jaredrummler.materialspinner.MaterialSpinner spinner = (com.jaredrummler.materialspinner.MaterialSpinner) view(spinnerId);
        android.widget.ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared by their String.valueOf form, so an adapter item matches by its
            // text.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A null view is passed because only the position and id reach the spinner's item
                // listener.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // An entry that is not in the list fails the test at once instead of leaving the form
        // unchanged.
        throw new AssertionError("no entry " + entry);
    }

    // --- helpers ---

    private void openWorkouts() {
        // Also sets main, which workoutList, shown and answer depend on.
        main = launch();
        // the add-exercise screens read the categories and exercises that the start pins
        await(() -> ParseTestSupport.find(ParseQuery.getQuery(Exercises.class).fromLocalDatastore()).size() > 0);
        // The blank-workout entry appears once the workout list has loaded.
        tapDrawer(main, "Workouts");
        awaitText("Start A Blank Workout");
    }

    private WorkoutListFragment workoutList() {
        // Looked up by its tag; returns null if the workouts screen has not been added.
        return (WorkoutListFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("workoutsFragment");
    }

    /**
     * Returns the first fragment of the type that is resumed, so fragments held in the back stack
     * are skipped. It returns null when none is, which is what the await calls poll for.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private WorkoutCustomiseFragment openWorkout(String name) {
        // Tapping a workout row replaces the list with its customise screen, which is awaited
        // until resumed.
        tapRow(name);
        await(() -> shown(WorkoutCustomiseFragment.class) != null);
        return shown(WorkoutCustomiseFragment.class);
    }

    private Workout saveWorkout(String name) {
        Workout workout = new Workout();
        workout.setWorkoutName(name);
        workout.setACL(new ParseACL(user));
        workout.setUser(user);
        // Starts the count at 0 so saveExercise's increments give exact counts.
        workout.put("numberOfExercises", 0);
        save(workout);
        return workout;
    }

    /**
     * Workouts of the test user, leaving out any workout named "remove", so such rows never count
     * toward the sizes the tests await.
     */
    private ParseQuery<Workout> myWorkouts() {
        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        query.whereEqualTo("userID", user);
        query.whereNotEqualTo("workoutName", "remove");
        return query;
    }

    /**
     * Rows of every user workout with this name, oldest first. With two workouts of the same name,
     * as after an import, rows of both are returned together.
     */
    private List<WorkoutExercises> exercisesOf(String workoutName) {
        ParseQuery<Workout> workouts = myWorkouts();
        workouts.whereEqualTo("workoutName", workoutName);
        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery(WorkoutExercises.class);
        query.whereMatchesQuery("workoutId", workouts);
        // Both exercise pointers are included so the tests can read the exercise and partner names
        // without fetching them.
        query.include("exerciseId");
        query.include("superSetExerciseId");
        query.orderByAscending("createdAt");
        return ParseTestSupport.find(query);
    }

    /** Pulls the screen's list down to reload it, and waits until it has reloaded. */
    private static void refresh(Fragment screen) {
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swipe_refresh_layout);
        // The reload ends when the spinner stops, so the wait lasts until the new rows have been
        // bound.
        await(() -> !swipe.isRefreshing());
        idle();
    }

    private static void tapIn(Fragment fragment, int id) {
        // Clicks a view found inside the fragment's own layout, so an id repeated on other screens
        // cannot match.
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private static Activity tapAndStart(Fragment fragment, int id) {
        tapIn(fragment, id);
        // Works only for taps that start an activity; startNext returns that activity.
        return startNext();
    }

    private static String rowName(RecyclerView list, int position) {
        // Returns null for a position with no bound view holder, for example a row not laid out on
        // screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((android.widget.TextView) holder.itemView.findViewById(R.id.workout_name)).getText().toString();
    }

    private static List<String> shownWorkouts(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the blank-workout row, so only saved workouts are listed.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(rowName(list, i));
        }
        return names;
    }

    /** One step of a drag from a row's handle, through the list's touch helper callback. */
    private static void drag(RecyclerView list, int from, int to) {
        // Both rows must be laid out; a null holder from an off-screen position is passed on to
        // onMove.
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        // A single onMove call stands for the whole drag; no gesture or drop event is sent.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter()).onMove(list, source, target);
        idle();
    }
}
