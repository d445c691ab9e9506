/*
 * Drives the app's workout-log screens end to end under Robolectric against a Parse server: the
 * Logs calendar, opening, editing, deleting and duplicating a log, backing up and restoring pinned
 * logs, adding a log, and the weekly graphs. Each test seeds parent WorkoutLogs rows with log()
 * and their sets with entry(), launches the main activity through AppDriver and navigates the
 * drawer. It then polls with ParseTestSupport.await, because saves, deletes and list loads finish
 * asynchronously. setUp signs up a fresh user, who owns every seeded row. The helpers at the end
 * walk the view tree to find a calendar day cell and count its dots.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.choose;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.idle;
import static adam.exercisedictionary.AppDriver.seen;
import static adam.exercisedictionary.AppDriver.signUp;
import static adam.exercisedictionary.AppDriver.spin;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.type;
import static adam.exercisedictionary.AppDriver.view;
import static adam.exercisedictionary.AppDriver.weightUnitChosen;
import static adam.exercisedictionary.ParseTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric runs the real activities on the JVM, so shadowOf can start pending activities, click
 * menu items and read toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsJobsTest {

    /**
     * Applied as a JUnit rule around every test; its save, find, await and result helpers back all
     * server reads and writes below.
     */
    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    /**
     * Set in setUp and used by log() and entry() as the owner, the userID pointer and the ACL user
     * of every seeded row.
     */
    private ParseUser user;
    /**
     * Stays null unless a test assigns it, because JUnit builds a new instance per test; when set,
     * log() and entry() add a workoutId pointer to it.
     */
    private ParseObject workout;
    /**
     * Holds the launched main activity so tests can look at its calendar again after a log screen
     * has closed.
     */
    private Activity main;
    /**
     * Uses the same zero-padded day-month-year pattern as daysAgo, so it equals the date string
     * the app stores on logs created today.
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with a newly signed-up user and sees only
        // rows it seeds itself.
        user = signUp();
        weightUnitChosen();
        seen("Set_Weight_Unit", "run_once");
    }

    @Test
    public void theCalendarMarksTheDayOfALogAndOpensItsEntries() {
        // The stored total matches the two sets: 8×50 + 8×60 = 400 + 480 = 880.
        ParseObject log = log(today, "Push Day", 880, 1);
        entry(log, "Bench Press", 1, 2, 8, 50.0, 0);
        entry(log, "Bench Press", 2, 2, 8, 60.0, 1);

        // Waits for one dot on today's cell and then for two list rows, one per seeded set.
        Activity opened = openLog(CalendarDay.today(), 2);
        assertTrue(opened instanceof WorkoutLogsAddOrEditLogFragment);
        assertEquals("Push Day", ((TextView) opened.findViewById(R.id.workoutName)).getText().toString());
        // The total is the stored int, shown as a double with the kg suffix: 880 becomes
        // "880.0kg".
        assertEquals("880.0kg", ((TextView) opened.findViewById(R.id.totalWeightLifted)).getText().toString());
        awaitText("Reps: 8  Weight: 60.0kg");
    }

    @Test
    public void aSuperSetsWeightCountsInTheTotalOfItsLog() {
        // The stored 600 covers both halves of the super set: 8×50 on Bench Press plus 10×20 on
        // Squat, 400 + 200.
        ParseObject log = log(today, "Push Day", 600, 1);
        WorkoutLogs set = entry(log, "Bench Press", 1, 1, 8, 50.0, 0);
        set.put("setType", "Super Set");
        // Points at the server's Squat exercise; get(0) needs the server to hold at least one
        // exercise of that name.
        set.put("superSetExerciseId", ParseTestSupport.find(ParseQuery.getQuery("Exercises").whereEqualTo("name", "Squat")).get(0));
        set.put("superSetReps", 10);
        set.put("superSetWeight", 20.0);
        // entry() has already saved the row once, so the super-set fields need a second save.
        save(set);

        // The super set is a single stored row, so the log screen lists one entry.
        Activity opened = openLog(CalendarDay.today(), 1);
        assertEquals("600.0kg", ((TextView) opened.findViewById(R.id.totalWeightLifted)).getText().toString());
    }

    @Test
    public void aLogOfADayWithTwoLogsOpensAgain() {
        // Two logs on the same day; the calendar still expects a single dot for that day below.
        entry(log(today, "Push Day", 400, 1), "Bench Press", 1, 1, 8, 50.0, 0);
        entry(log(today, "Leg Day", 600, 1), "Squat", 1, 1, 10, 60.0, 0);
        main = launch();
        awaitText("Arms");
        tapDrawer(main, "Logs");
        View day = awaitDay(main, CalendarDay.today());
        ParseTestSupport.await(() -> dots(day) == 1);
        // With more than one log on the day, the click offers a choice by workout name, and the
        // tap picks one.
        day.performClick();
        tap("Push Day");
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Closes the first log screen so the choice can be made a second time below.
        AppDriver.close(startNext());

        tap("Push Day");
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The second pick must open the same log again, not an empty or different one.
        assertEquals("Push Day", ((TextView) startNext().findViewById(R.id.workoutName)).getText().toString());
    }

    @Test
    public void aLogWithWeightButNoCompletedExerciseFetchesItsSetsFromTheServer() {
        // one set of two logged on another device: nothing is on this device
        ParseObject log = log(today, "Push Day", 400, 0);
        entry(log, "Bench Press", 1, 2, 8, 50.0, 0);

        // Expects one row, the single set stored on the server, although the log counts zero
        // completed exercises.
        Activity opened = openLog(CalendarDay.today(), 1);
        // The one set gives 8×50 = 400, the same as the stored total.
        assertEquals("400.0kg", ((TextView) opened.findViewById(R.id.totalWeightLifted)).getText().toString());
    }

    @Test
    public void aLogsSetAndRatingAreEdited() {
        // Stored total 880 = 8×50 + 8×60 before the edit.
        ParseObject log = log(today, "Push Day", 880, 1);
        entry(log, "Bench Press", 1, 2, 8, 50.0, 0);
        WorkoutLogs second = entry(log, "Bench Press", 2, 2, 8, 60.0, 1);
        Activity opened = openLog(CalendarDay.today(), 2);

        // The row of the second set is labelled as set 2 of 2.
        tap("2/2");
        awaitText("Set: 2/2");
        spin(R.id.reps, 10);
        tap("Save");
        awaitText("Reps: 10  Weight: 60.0kg");
        // Raising the second set from 8 to 10 reps recomputes the total: 8×50 + 10×60 = 400 + 600
        // = 1000.
        assertEquals("1000.0kg", ((TextView) opened.findViewById(R.id.totalWeightLifted)).getText().toString());

        // The mood, energy and notes row opens the rating dialog.
        tap(opened, R.id.mood_enery_notes_row);
        awaitText("Rate Your Training");
        tapView(view(R.id.mood4));
        ((Slider) view(R.id.slider)).setValue(7);
        type(R.id.notes, "Felt strong");
        tap("Ok");
        // The slider value 7 is shown out of ten.
        assertEquals("7/10", ((TextView) opened.findViewById(R.id.energy_value)).getText().toString());
        shadowOf(opened).clickMenuItem(R.id.save);
        ParseTestSupport.await(opened::isFinishing);

        // the screen closes while the app saves the log
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("objectId", log.getObjectId())).get(0).getInt("mood") == 4);
        ParseObject saved = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("objectId", log.getObjectId())).get(0);
        assertEquals(7, saved.getInt("energy"));
        assertEquals("Felt strong", saved.getString("workoutNotes"));
        // The edited set is read back from the WorkoutLogEntries class and polled until its reps
        // reach 10.
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("objectId", second.getObjectId())).get(0).getInt("reps") == 10);
    }

    @Test
    public void deletingALogUnmarksItsOwnDay() {
        // Skips the test on the first day of the month, so yesterday lies in the same month as
        // today.
        assumeTrue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday's log carries one set so that openLog finds one row.
        ParseObject log = log(daysAgo(1), "Leg Day", 600, 1);
        entry(log, "Squat", 1, 1, 10, 60.0, 0);
        // A second log today keeps today's dot, so the test can check that the delete leaves it
        // alone.
        log(today, "Push Day", 400, 1);

        Activity opened = openLog(CalendarDay.from(yesterday), 1);
        shadowOf(opened).clickMenuItem(R.id.delete);
        tap("OK");
        ParseTestSupport.await(opened::isFinishing);
        // main was set by openLog; yesterday's dot must be gone while today's stays at one.
        assertEquals(0, dots(awaitDay(main, CalendarDay.from(yesterday))));
        assertEquals(1, dots(awaitDay(main, CalendarDay.today())));
    }

    @Test
    public void aDuplicatedLogKeepsItsTotalAndIsDeletedAfterwards() {
        // The single set gives 8×110 = 880, the stored total.
        ParseObject log = log(today, "Push Day", 880, 1);
        entry(log, "Bench Press", 1, 1, 8, 110.0, 0);
        Activity opened = openLog(CalendarDay.today(), 1);
        // Saving and confirming leads to the duplicate dialog, which holds its own calendar.
        shadowOf(opened).clickMenuItem(R.id.save);
        tap("OK");
        awaitText("Workout Log Duplicate");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        MaterialCalendarView dialogCalendar = (MaterialCalendarView) view(R.id.calendarView);
        dialogCalendar.setCurrentDate(CalendarDay.from(yesterday));
        // Lets pending layout work run so the dialog calendar builds its day cells for yesterday's
        // month before the search.
        idle();
        // Clicking a day in the dialog picks the copy's date, and the log screen then closes.
        findDay(dialogCalendar, CalendarDay.from(yesterday)).performClick();
        ParseTestSupport.await(opened::isFinishing);
        // The copy is found by its owner and yesterday's date string.
        ParseObject copy = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user).whereEqualTo("date", daysAgo(1))).get(0);
        // The copy keeps the original's stored total of 880.
        assertEquals(880, copy.getInt("totalWeightLifted"));
        // workout is null in this test, so neither the original nor the copy has a workoutId.
        assertNull(copy.get("workoutId"));

        // the original, deleted from its screen
        View day = awaitDay(main, CalendarDay.today());
        day.performClick();
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity again = startNext();
        // The original log still has its one set.
        ParseTestSupport.await(() -> ((ListView) again.findViewById(R.id.workout_log_list)).getCount() == 1);
        shadowOf(again).clickMenuItem(R.id.delete);
        tap("OK");
        ParseTestSupport.await(again::isFinishing);
        // Reuses the cell found earlier: with the original deleted and the copy dated yesterday,
        // today has no dot.
        assertEquals(0, dots(day));
        // the app deletes the log on the server after it has closed the screen
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user)).size() == 1);
        List<ParseObject> left = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user));
        // The one left is the copy, dated yesterday.
        assertEquals(daysAgo(1), left.get(0).getString("date"));
    }

    @Test
    public void aBackupIsRestoredAndARestoredLogOpensWithItsSets() {
        // The backup writes to, and the restore reads from, external storage, so both permissions
        // are granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Workout pullDay = new Workout();
        pullDay.setWorkoutName("Pull Day");
        pullDay.setUser(user);
        pullDay.setACL(new ParseACL(user));
        // Assigning the field makes the log() and entry() calls below add a workoutId pointer to
        // this Workout.
        workout = pullDay;
        save(workout);
        // Indices 0 and 3 hold the two logs and the others their sets; totals are 2×6×80 = 960 and
        // 11×110 = 1210.
        List<ParseObject> all = new ArrayList<>();
        all.add(log(today, "Pull Day A", 960, 1));
        all.add(entry(all.get(0), "Squat", 1, 2, 6, 80.0, 0));
        all.add(entry(all.get(0), "Squat", 2, 2, 6, 80.0, 1));
        all.add(log(today, "Pull Day B", 1210, 1));
        all.add(entry(all.get(3), "Bench Press", 1, 1, 11, 110.0, 0));
        ParseTestSupport.Result<Void> done = new ParseTestSupport.Result<>();
        // Pins all five objects to the local datastore; result blocks until the callback completes
        // the Result.
        ParseObject.pinAllInBackground(all, done::complete);
        ParseTestSupport.result(done);

        main = launch();
        awaitText("Arms");
        tapDrawer(main, "Settings");
        ListView settings = main.findViewById(R.id.settings_list);
        // Scrolls to the last setting so the backup and restore rows exist as views before they
        // are tapped.
        settings.setSelection(settings.getCount() - 1);
        tap("Backup Local Workout Logs");
        tap("Yes");
        File entries = new File(Environment.getExternalStorageDirectory(), "Download/Gym Exercises/workoutLogExercises");
        // Polls until the backup has written exactly one file into the folder; list() is null
        // while the folder does not exist.
        ParseTestSupport.await(() -> entries.list() != null && entries.list().length == 1);

        // the logs and their sets are gone, from the server and the device
        ParseTestSupport.Result<Void> unpinned = new ParseTestSupport.Result<>();
        ParseObject.unpinAllInBackground(all, unpinned::complete);
        ParseTestSupport.result(unpinned);
        ParseTestSupport.Result<Void> deleted = new ParseTestSupport.Result<>();
        ParseObject.deleteAllInBackground(all, deleted::complete);
        ParseTestSupport.result(deleted);

        tap("Restore Local Workout Logs");
        tap("Yes");
        awaitText("Which file do you want to restore from?");
        tap("-WorkoutLogs");
        // String.valueOf turns a missing toast into the text "null", so the poll keeps waiting
        // instead of throwing.
        ParseTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Successfully restored Workout Logs"));

        tapDrawer(main, "Logs");
        // Switches the Logs screen to the locally stored logs, where the restored rows live.
        shadowOf(main).clickMenuItem(R.id.local_log_cache);
        try {
            View day = awaitDay(main, CalendarDay.today());
            ParseTestSupport.await(() -> dots(day) == 1);
            day.performClick();
            tap("Pull Day A");
            ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Activity opened = startNext();
            // Pull Day A had two Squat sets, so two rows must load.
            ParseTestSupport.await(() -> ((ListView) opened.findViewById(R.id.workout_log_list)).getCount() == 2);
            awaitText("Reps: 6  Weight: 80.0kg");
        } finally {
            // Cleared even when a wait or assertion above fails, so this static flag does not
            // carry into later tests.
            GymExercisesTabLayout.searchLocalWorkoutLogs = false;
        }
    }

    @Test
    public void aLogIsAddedToADayWithItsExercise() {
        // A local variable that hides the field; this test does not use the field.
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Logs");
        View day = awaitDay(main, CalendarDay.today());
        day.performClick();
        tap("Workout Log");
        Activity adding = startNext();
        assertTrue(adding instanceof WorkoutLogsAddOrEditLogFragment);
        type(R.id.workoutName, "Leg Day");
        type(R.id.duration, "50:00");

        // The add menu item opens the dialog for adding an exercise to the log.
        shadowOf(adding).clickMenuItem(R.id.add);
        awaitText("Add Exercise To Workout Log");
        choose(R.id.categorySpinner, "Legs");
        choose(R.id.exerciseSpinner, "Squat");
        spin(R.id.sets, 3);
        spin(R.id.reps, 5);
        spin(R.id.weight, 100);
        tap("Add to Workout");
        ListView entries = adding.findViewById(R.id.workout_log_list);
        // Three sets chosen in the dialog become three list rows.
        ParseTestSupport.await(() -> entries.getCount() == 3);
        // 3 sets × 5 reps × 100 = 1500, shown as a double.
        assertEquals("1500.0kg", ((TextView) adding.findViewById(R.id.totalWeightLifted)).getText().toString());

        shadowOf(adding).clickMenuItem(R.id.save);
        ParseTestSupport.await(adding::isFinishing);
        // Saving creates exactly one log for the user, with today's date and the int total.
        List<ParseObject> logs = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user));
        assertEquals(1, logs.size());
        assertEquals("Leg Day", logs.get(0).getString("workoutName"));
        assertEquals(today, logs.get(0).getString("date"));
        assertEquals(1500, logs.get(0).getInt("totalWeightLifted"));
        // The three sets are saved as WorkoutLogEntries rows that point at the new log through
        // workoutLogId.
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("workoutLogId", logs.get(0))).size() == 3);
        // The day cell found before saving gains its dot once the log exists.
        ParseTestSupport.await(() -> dots(day) == 1);
    }

    @Test
    public void theGraphsChartTheWeightOfTheLogsOfTheWeek() {
        // Today's log weighs 880 and the one from two days ago weighs 600.
        log(today, "Push Day", 880, 2);
        log(daysAgo(2), "Leg Day", 600, 1);
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Graphs");
        // The header adds both logs of the week, 880 + 600 = 1480, with no decimal part.
        awaitText("Total Workouts: 2, Total Weight: 1480kg");
        // Takes the first shown line chart in the window, searching depth-first.
        LineChartView chart = find(main.getWindow().getDecorView(), LineChartView.class);
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        // Seven points run oldest first: index 6 is today, 4 is two days ago, and 5, yesterday,
        // has no log and reads 0.
        assertEquals(880f, points.get(6).getY(), 0f);
        assertEquals("880kg", String.valueOf(points.get(6).getLabelAsChars()));
        assertEquals(600f, points.get(4).getY(), 0f);
        assertEquals(0f, points.get(5).getY(), 0f);

        // the same totals once back from another screen
        tapDrawer(main, "Statistics");
        // Going back from Statistics must rebuild the Graphs screen with the same totals.
        main.onBackPressed();
        idle();
        awaitText("Total Workouts: 2, Total Weight: 1480kg");
    }

    @Test
    public void theGraphsCountEveryLogOfTheWeek() {
        // Eight logs today, more than the seven days on the chart, each weighing 100, so the
        // header must read 8 and 800kg.
        for (int i = 0; i < 8; i++) {
            log(today, "Workout " + i, 100, 1);
        }
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Graphs");
        awaitText("Total Workouts: 8, Total Weight: 800kg");
    }

    /** From the launcher to the log screen of the day's log (drawer Logs, the day). */
    private Activity openLog(CalendarDay date, int entries) {
        main = launch();
        awaitText("Arms");
        tapDrawer(main, "Logs");
        View day = awaitDay(main, date);
        ParseTestSupport.await(() -> dots(day) == 1);
        day.performClick();
        // The click starts the log screen as a pending activity, which startNext then builds.
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity opened = startNext();
        ListView list = opened.findViewById(R.id.workout_log_list);
        // Returns only once the log screen lists the expected number of entries.
        ParseTestSupport.await(() -> list.getCount() == entries);
        return opened;
    }

    private static void tapView(View view) {
        view.performClick();
        // Runs the work that the click posted before the test continues.
        idle();
    }

    private static String daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        // Calendar.add rolls over month and year, so one day before the 1st of a month is the last
        // day of the month before.
        date.add(Calendar.DATE, -days);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date.getTime());
    }

    /**
     * Depth-first, parent before children; a view of the type that is not shown is skipped, but
     * its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view of the type is in the tree.
        return null;
    }

    /** How many dots mark the given day of the calendar. */
    private static int dots(View day) {
        // Counts the DotSpans set on the day cell's text; plain text that is not Spanned counts as
        // zero dots.
        CharSequence text = ((TextView) day).getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length : 0;
    }

    /** Waits for the calendar's view of the given day. */
    private static View awaitDay(Activity activity, CalendarDay date) {
        // A one-element array lets the lambda hand the found view out, since a lambda cannot
        // assign a captured local.
        View[] found = new View[1];
        // Searches the calendar again on each poll, because day cells appear only after the
        // calendar lays out.
        ParseTestSupport.await(() -> (found[0] = findDay(activity.findViewById(R.id.calendarView), date)) != null);
        return found[0];
    }

    private static View findDay(View view, CalendarDay date) {
        // Matches the day cell by its simple class name and reads its date by reflection; a cell
        // for another date returns null without searching inside it.
        if (view.getClass().getSimpleName().equals("DayView")) {
            try {
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                return date.equals(getDate.invoke(view)) ? view : null;
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an unchecked AssertionError, so it is not mistaken
                // for a missing cell.
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A log as a workout session saves it: the parent and then its entries. */
    private ParseObject log(String date, String name, int totalWeight, int exercises) {
        ParseObject log = new ParseObject("WorkoutLogs");
        log.put("date", date);
        log.put("userID", user);
        log.put("workoutName", name);
        // Every seeded log has the same fixed duration string.
        log.put("duration", "45:00");
        log.put("totalWeightLifted", totalWeight);
        log.put("totalExercisesCompleted", exercises);
        // The workoutId pointer is added only while the workout field is set.
        if (workout != null) log.put("workoutId", workout);
        // The ACL grants read and write to the signed-up user alone.
        log.setACL(new ParseACL(user));
        // Saved here, so callers can read its objectId and point entries at it.
        save(log);
        return log;
    }

    /**
     * set is the 1-based number of this set within sets; order is its position in the log's list.
     */
    private WorkoutLogs entry(ParseObject log, String exercise, int set, int sets, int reps, double weight, int order) {
        WorkoutLogs entry = new WorkoutLogs();
        entry.put("workoutLogId", log);
        // Looks up the exercise on the server by name; get(0) fails when no such exercise exists.
        entry.put("exerciseId", ParseTestSupport.find(ParseQuery.getQuery("Exercises").whereEqualTo("name", exercise)).get(0));
        // Only the first set of an exercise carries exerciseName.
        if (set == 1) {
            entry.put("exerciseName", exercise);
        }
        entry.put("setXOf", set);
        entry.put("sets", sets);
        entry.put("reps", reps);
        entry.put("weight", weight);
        entry.put("order", order);
        entry.put("setType", "Normal Set");
        // Copies the parent's date string, so an entry and its log share the same day.
        entry.put("date", log.getString("date"));
        if (workout != null) entry.put("workoutId", workout);
        entry.setACL(new ParseACL(user));
        save(entry);
        return entry;
    }
}
