/*
 * Robolectric tests of the workout session screen, WorkoutStart, run against the Parse server.
 * setUp clears the session's statics, signs up a user and saves "Push Day": Bench Press 2 x 8 at
 * 50 kg, then Squat 1 x 10 at 60 kg. Each test reaches the workout through the drawer
 * (openWorkout), starts a session (start) and taps the tick to log sets. It then checks the screen
 * and the WorkoutLogs and WorkoutLogEntries rows that the session saves in the background. Those
 * rows arrive late, so each check is polled with ParseTestSupport.await around a fresh query.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.choose;
import static adam.exercisedictionary.AppDriver.idle;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.seen;
import static adam.exercisedictionary.AppDriver.signUp;
import static adam.exercisedictionary.AppDriver.spin;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.tapRow;
import static adam.exercisedictionary.AppDriver.view;
import static adam.exercisedictionary.AppDriver.weightUnitChosen;
import static adam.exercisedictionary.ParseTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    /**
     * The signed-up user owns every row that setUp saves, and the tests query logs by this user as
     * userID.
     */
    private ParseUser user;
    /**
     * The workout saved in setUp, which both exercise rows point to through workoutId.
     */
    private Workout workout;

    @Before
    public void setUp() {
        // Must run before anything opens a session, because the statics of an earlier test's
        // session would otherwise be resumed.
        newAppProcess();
        user = signUp();
        weightUnitChosen();
        // These flags mark tutorials as seen. Workout_Start_Customise_Tute is left to each test,
        // and the test that leaves it unset gets the start introduction.
        seen("Set_Weight_Unit", "run_once");
        seen("Workout_Customise_Tute", "viewed_once");
        seen("Workout_Start_Tute", "viewed_once");
        // a workout of the user's: Bench Press 2 x 8 at 50 kg, then Squat 1 x 10 at 60 kg
        workout = new Workout();
        workout.setWorkoutName("Push Day");
        workout.setUser(user);
        // An ACL of the user alone, so the rows are readable by the signed-up user who runs the
        // queries.
        workout.setACL(new ParseACL(user));
        save(workout);
        // Bench is saved before Squat, so createdAt order puts Bench first, which
        // aLoggedSuperSetWithoutAPartnerIsEdited relies on. Together the rows lift 2 x 8 x 50 + 1
        // x 10 x 60 = 1400 kg.
        save(exercise("Bench Press", 2, 8, 50.0));
        save(exercise("Squat", 1, 10, 60.0));
    }

    @Test
    public void aSessionLogsItsSetsAndEndsWithTheSummary() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects every MediaPlayer shadow created from here on, so the rest timer's sound can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        DataSource restEnd = DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.rest_timer_end));
        // The shadow player plays only sources with media info registered. This one lasts 1000 ms
        // with no preparation delay, so it completes within the idling below.
        ShadowMediaPlayer.addMediaInfo(restEnd, new ShadowMediaPlayer.MediaInfo(1000, 0));
        WorkoutStart session = start(openWorkout());
        // "Set\n1/2" means set 1 of Bench Press's 2 sets. The label fills in only after the
        // session has loaded its exercises.
        ParseTestSupport.await(() -> "Set\n1/2".equals(text(session, R.id.set_label)));
        assertEquals("Bench Press", text(session, R.id.exercise_name));
        // Built from the Squat row: 1 set, 10 reps, 60.0 kg.
        assertEquals("Next: Squat 1x10 - 60.0kg", text(session, R.id.next_exercise));

        // a weight of only a decimal point is refused, as an empty one is
        String weight = text(session, R.id.weight);
        ((TextView) session.findViewById(R.id.weight)).setText(".");
        // The tick validates the weight first; "." is rejected with a toast, and the real weight
        // is restored afterwards.
        tap(session, R.id.tick);
        assertEquals("Weight value is not a valid number", ShadowToast.getTextOfLatestToast());
        ((TextView) session.findViewById(R.id.weight)).setText(weight);

        // the first set: the rest timer counts down, then slides away
        tap(session, R.id.tick);
        assertEquals(View.VISIBLE, session.findViewById(R.id.rest_timer).getVisibility());
        // Five seconds into the rest the clock reads 00:00:5x, that is, between 50 and 59 seconds
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(session, R.id.textViewTime).startsWith("00:00:5"));
        // Another minute of looper time runs the countdown out. The timer view is then gone, and
        // the end sound has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, session.findViewById(R.id.rest_timer).getVisibility());
        assertEquals(restEnd, sounds.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sounds.get(0).getState());
        // Logging the first set moved the label to set 2 of 2.
        assertEquals("Set\n2/2", text(session, R.id.set_label));

        // the last set of the exercise opens the next one
        tap(session, R.id.tick);
        // After the last Bench set, Start moves the session on to the next exercise.
        tap("Start");
        assertEquals("Squat", text(session, R.id.exercise_name));
        tap(session, R.id.tick);
        tap("End Workout");
        awaitText("Workout Summary");
        // 1400 = 2 x 8 x 50 + 1 x 10 x 60, every set logged at its planned weight.
        awaitText("1400.0kg");
        tap("Ok");

        // the session saves its total, its count and its sets in the background
        ParseQuery<ParseObject> logs = ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user);
        // The query is rerun on every poll, and both fields must hold, because the log row may
        // show its total before its count.
        ParseTestSupport.await(() -> ParseTestSupport.find(logs).get(0).getInt("totalWeightLifted") == 1400
                && ParseTestSupport.find(logs).get(0).getInt("totalExercisesCompleted") == 2);
        ParseObject log = ParseTestSupport.find(logs).get(0);
        assertEquals("Push Day", log.getString("workoutName"));
        // One WorkoutLogEntries row per logged set: two for Bench, one for Squat.
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("workoutLogId", log)).size() == 3);
    }

    @Test
    public void aSessionLeftMidwayResumesAtTheNextSet() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        Activity workoutScreen = openWorkout();
        WorkoutStart left = start(workoutScreen);
        ParseTestSupport.await(() -> "Set\n1/2".equals(text(left, R.id.set_label)));
        tap(left, R.id.tick);
        // the session's screen is closed without ending the workout
        AppDriver.close(left);

        // newAppProcess does not run between the two sessions, so the statics carry the first
        // session's position. It resumes at set 2 of Bench.
        WorkoutStart session = start(workoutScreen);
        ParseTestSupport.await(() -> "Set\n2/2".equals(text(session, R.id.set_label)));
        assertEquals("Bench Press", text(session, R.id.exercise_name));
        // The resumed session's list shows the one set logged before the close.
        ParseTestSupport.await(() -> ((ListView) session.findViewById(R.id.workout_start_log_list)).getCount() == 1);
        tap(session, R.id.tick);

        List<ParseObject> logs = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user));
        // Resuming reuses the session's log; it does not create a second WorkoutLogs row.
        assertEquals(1, logs.size());
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("workoutLogId", logs.get(0))).size() == 2);

        // the resumed session ends with its summary
        tap("Start");
        tap(session, R.id.tick);
        tap("End Workout");
        awaitText("Workout Summary");
    }

    @Test
    public void aSessionLeftAfterItsLastSetReopensAtItsEnd() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        Activity workoutScreen = openWorkout();
        WorkoutStart left = start(workoutScreen);
        logAllSets(left);
        AppDriver.close(left);

        WorkoutStart session = start(workoutScreen);
        ListView list = session.findViewById(R.id.workout_start_log_list);
        // With all three sets logged, the reopened session lands past the last exercise, with all
        // three rows listed and no "Loading" text left.
        ParseTestSupport.await(() -> "Next: End Of Workout".equals(text(session, R.id.next_exercise)) && list.getCount() == 3);
        assertNull(AppDriver.find("Loading"));
    }

    @Test
    public void aLoggedSetWithoutASetTypeIsSkipped() throws ParseException {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        WorkoutStart session = start(openWorkout());
        // a set of this session's log that was saved without a set type
        WorkoutLogs set = new WorkoutLogs();
        // Attaches the entry to the running session's log through mWorkoutLogsParentId; setType is
        // never put.
        set.put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", session.mWorkoutLogsParentId));
        set.put("workoutId", workout);
        set.put("exerciseId", ParseTestSupport.find(ParseQuery.getQuery("Exercises").whereEqualTo("name", "Squat")).get(0));
        set.put("exerciseName", "Squat");
        set.put("sets", 1);
        set.put("setXOf", 1);
        set.put("reps", 10);
        set.put("weight", 60.0);
        // Today's date in dd-MM-yyyy.
        set.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime()));
        set.setACL(new ParseACL(user));
        save(set);
        // Pinned as well as saved, so the local datastore also holds the entry.
        set.pin();
        // onRefresh reloads the session's list, which then shows the one entry.
        session.onRefresh();
        ListView list = session.findViewById(R.id.workout_start_log_list);
        ParseTestSupport.await(() -> list.getCount() == 1);

        // a long press skips it and takes its weight off the total
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.skipped).getVisibility());
        // The test expects nothing left of the total once the only entry is skipped.
        assertEquals(0.0, session.mLocalTotalWeightLifted, 0.0);
    }

    @Test
    public void theFirstSessionStartsAfterTheIntroductionSlides() {
        Activity workoutScreen = openWorkout();
        // Workout_Start_Customise_Tute is not marked seen here, so starting opens
        // WorkoutStartIntroduction before the session.
        tap(workoutScreen, R.id.workoutStartButton);
        tap("OK");
        // The new activity is requested only after callbacks run, hence the poll before startNext.
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity introduction = startNext();
        assertTrue(introduction instanceof WorkoutStartIntroduction);
        awaitText("Logging Your Sets");
        tap("Next");
        awaitText("Rest Timer");
        tap("Next");
        tap("Next");
        awaitText("Your Logs");
        tap("Done");
        assertTrue(introduction.isFinishing());
        // Done on the last slide starts the session itself.
        WorkoutStart session = (WorkoutStart) startNext();
        ParseTestSupport.await(() -> "Bench Press".equals(text(session, R.id.exercise_name)));
        assertEquals("Push Day", text(session, R.id.workout_name));
    }

    @Test
    public void aLoggedSetAndTheSetCountAreEditedDuringTheSession() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        WorkoutStart session = start(openWorkout());
        ParseTestSupport.await(() -> "Set\n1/2".equals(text(session, R.id.set_label)));
        tap(session, R.id.tick);
        // Hides the rest timer after the first set, so the logged row can be tapped.
        tap(session, R.id.hide_timer);

        // "1/2" is the logged set's row; tapping it opens the edit dialog.
        tap("1/2");
        awaitText("Set: 1/2");
        spin(R.id.reps, 6);
        tap("Save");
        awaitText("Reps: 6  Weight: 50.0kg");

        tap(session, R.id.changeSets);
        spin(R.id.total_sets, 3);
        tap("Save");
        // With 3 sets planned and one logged, the label reads set 2 of 3.
        assertEquals("Set\n2/3", text(session, R.id.set_label));

        ParseTestSupport.await(() -> !ParseTestSupport.find(ParseQuery.getQuery(WorkoutLogs.class)).isEmpty());
        // Rows of the WorkoutLogs class are found again under "WorkoutLogEntries" by the same
        // objectId, so the two names reach one server class.
        WorkoutLogs logged = ParseTestSupport.find(ParseQuery.getQuery(WorkoutLogs.class)).get(0);
        ParseTestSupport.await(() -> {
            ParseObject saved = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("objectId", logged.getObjectId())).get(0);
            // Both the reps edit and the new set count must reach the saved entry.
            return saved.getInt("reps") == 6 && saved.getInt("sets") == 3;
        });
    }

    @Test
    public void aLoggedSuperSetWithoutAPartnerIsEdited() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        // the bench press is a super set named only by its note
        ParseObject bench = ParseTestSupport.find(ParseQuery.getQuery("WorkoutExercises").whereEqualTo("workoutId", workout).orderByAscending("createdAt")).get(0);
        bench.put("setType", "Super Set");
        // A super set that names its partner only through setNote; the label below shows "Super
        // Set with" followed by the note.
        bench.put("setNote", "dips");
        save(bench);
        WorkoutStart session = start(openWorkout());
        ParseTestSupport.await(() -> "Super Set with dips".equals(text(session, R.id.superSetName)));
        tap(session, R.id.tick);
        tap(session, R.id.hide_timer);

        tap("1/2");
        awaitText("Set: 1/2");
        // Robolectric's Spinner reports the preset set type at once, not after layout as a device
        // does, so the dialog also offers to add a partner: decline
        tap("Cancel");
        spin(R.id.reps, 6);
        tap("Save");
        awaitText("Reps: 6  Weight: 50.0kg");
    }

    @Test
    public void theNextSessionStartsWithoutThePreviousRating() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        Activity workoutScreen = openWorkout();
        WorkoutStart first = start(workoutScreen);
        finishAllSets(first);
        // Picks mood 4 on the summary before closing it.
        view(R.id.mood4).performClick();
        tap("Ok");
        first.onBackPressed();
        // OK confirms leaving, which finishes the session and starts GymExercisesTabLayout.
        tap("OK");
        assertTrue(first.isFinishing());
        assertEquals(GymExercisesTabLayout.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        WorkoutStart second = start(workoutScreen);
        finishAllSets(second);
        // mood4 must not carry the grey_500 background that marks a chosen mood, because the
        // earlier choice must not carry over.
        assertFalse(view(R.id.mood4).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view(R.id.mood4).getBackground()).getColor() == ContextCompat.getColor(app(), R.color.md_grey_500));
        tap("Ok");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user).orderByAscending("createdAt");
        // The first log keeps mood 4; the second, whose summary had no choice, stores no mood at
        // all.
        ParseTestSupport.await(() -> ParseTestSupport.find(query).get(0).getInt("mood") == 4);
        List<ParseObject> logs = ParseTestSupport.find(query);
        assertEquals(null, logs.get(1).get("mood"));
    }

    @Test
    public void aBlankSessionLogsItsAddedExerciseAndIsSavedToMyWorkouts() {
        seen("Workout_Start_Customise_Tute", "viewed_once");
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Workouts");
        awaitText("Start A Blank Workout");
        // Gives the list time to lay out before its row is tapped.
        settle();
        tapRow("Start A Blank Workout");
        tap("Start");
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WorkoutStart session = (WorkoutStart) startNext();
        // the blank workout opens its exercise list to add the first exercise
        awaitText("Add Exercise To Workout");
        view(R.id.addExerciseButton).performClick();
        idle();
        // The choices give 2 sets x 5 reps x 100 kg, a total of 1000 kg, as checked on the
        // summary.
        choose(R.id.categorySpinner, "Legs");
        choose(R.id.exerciseSpinner, "Squat");
        spin(R.id.sets, 2);
        spin(R.id.reps, 5);
        spin(R.id.weight, 100);
        tap("Add to Workout");
        // Both must hold before ticking: the exercise shown and the session's log saved.
        ParseTestSupport.await(() -> "Squat".equals(text(session, R.id.exercise_name)) && session.mWorkoutLogsParentId != null);
        tap(session, R.id.tick);
        tap(session, R.id.tick);
        tap("End Workout");
        awaitText("1000.0kg");
        // The heart saves the blank session as a workout, named after today's date.
        view(R.id.heart).performClick();
        idle();
        awaitText("Added To My Workouts");
        tap("Ok");

        // A dd-MMM-yyyy name with Locale.US, so the month is an English abbreviation matching the
        // saved name.
        String name = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        List<ParseObject> workouts = ParseTestSupport.find(ParseQuery.getQuery("Workouts").whereEqualTo("userID", user).whereEqualTo("workoutName", name));
        assertEquals(1, workouts.size());
        // The saved workout holds the one exercise added during the session.
        assertEquals(1, ParseTestSupport.find(ParseQuery.getQuery("WorkoutExercises").whereEqualTo("workoutId", workouts.get(0))).size());
        ParseObject log = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogs").whereEqualTo("userID", user)).get(0);
        assertEquals(name, log.getString("workoutName"));
        ParseTestSupport.await(() -> ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("workoutLogId", log)).size() == 2);
        List<ParseObject> entries = ParseTestSupport.find(ParseQuery.getQuery("WorkoutLogEntries").whereEqualTo("workoutLogId", log));
        // no workout stood behind the session: neither the log nor its sets point at one
        assertNull(log.get("workoutId"));
        assertNull(entries.get(0).get("workoutId"));
    }

    /** Logs every set of the workout and ends it, which shows the summary. */
    private static void finishAllSets(WorkoutStart session) {
        // Requires a session at its first set; logAllSets waits for that.
        logAllSets(session);
        tap("End Workout");
        awaitText("Workout Summary");
    }

    /** Logs every set of the workout: the bench press's two, then the squat's one. */
    private static void logAllSets(WorkoutStart session) {
        // The sequence assumes the setUp workout: two Bench ticks, Start for Squat, then one Squat
        // tick.
        ParseTestSupport.await(() -> "Set\n1/2".equals(text(session, R.id.set_label)));
        tap(session, R.id.tick);
        tap(session, R.id.tick);
        tap("Start");
        tap(session, R.id.tick);
    }

    /**
     * The session keeps its state in statics, which a new app process starts without; all tests
     * share one JVM, so a session left open by an earlier test is cleared as a new process would.
     */
    private static void newAppProcess() {
        // Resets each WorkoutStart static to the value a fresh process would hold. A static that a
        // session gains must be reset here too, or it leaks between tests.
        WorkoutStart.mSortedWorkoutExercisesArrayList.clear();
        WorkoutStart.currentExerciseNumber = 0;
        WorkoutStart.mCurrentSetNumber = 1;
        WorkoutStart.mNumberOfExercises = null;
        WorkoutStart.mTotalSetsInt = null;
        WorkoutStart.mRepInt = null;
        WorkoutStart.mWeightDouble = null;
        WorkoutStart.mCurrentExerciseId = null;
        WorkoutStart.mIsBlankWorkout = false;
        WorkoutStart.mAddedFirstExerciseToBlankWorkout = false;
        WorkoutStart.mBlankWorkoutSavedToMyWorkouts = false;
        WorkoutStart.mMood = null;
        WorkoutStart.mEnergy = null;
        WorkoutStart.mNotes = null;
    }

    /** From the launcher to the workout's screen (drawer Workouts, the workout's row). */
    private Activity openWorkout() {
        // The workouts list and the workout's rows both load through callbacks; each settle lets
        // the list lay out before a row is tapped.
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Workouts");
        awaitText("Push Day");
        settle();
        tapRow("Push Day");
        awaitText("Bench Press");
        settle();
        // Returns the main activity, from which start can open a session again, as the resume
        // tests do.
        return main;
    }

    /** Taps Start and OK on the workout's screen and returns the session started. */
    private WorkoutStart start(Activity workoutScreen) {
        tap(workoutScreen, R.id.workoutStartButton);
        tap("OK");
        // The session is requested only after callbacks run; the next assertion checks that
        // WorkoutStart was the screen requested.
        ParseTestSupport.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(WorkoutStart.class.getName(), shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
        WorkoutStart session = (WorkoutStart) startNext();
        awaitText("Gym Exercises");
        // the tick logs nothing until the session's log is saved
        ParseTestSupport.await(() -> session.mWorkoutLogsParentId != null);
        return session;
    }

    private WorkoutExercises exercise(String name, int sets, int reps, double weight) {
        WorkoutExercises row = new WorkoutExercises();
        row.put("workoutId", workout);
        // The exercise is looked up by name among the server's Exercises; get(0) throws if none
        // has that name.
        row.put("exerciseId", ParseTestSupport.find(ParseQuery.getQuery("Exercises").whereEqualTo("name", name)).get(0));
        row.put("sets", sets);
        row.put("reps", reps);
        row.put("weight", weight);
        // Every row starts as "Normal Set"; aLoggedSuperSetWithoutAPartnerIsEdited changes one
        // afterwards.
        row.put("setType", "Normal Set");
        row.setACL(new ParseACL(user));
        return row;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, else the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the list's layout pass run. */
    private static void settle() {
        // Advances the main looper's clock by 500 ms, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
