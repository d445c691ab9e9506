/*
 * End-to-end tests for the dictionary side of the app under Robolectric, driven through AppDriver
 * against the local Parse server that the ParseTestSupport rule connects to. Each test starts from
 * the launcher, taps views by their visible text, and asserts on the texts, toasts and server rows
 * the app produces. Tests that need a signed-in user call signUp before launch, so the app starts
 * already logged in; the rest run signed out. Server rows are read with ParseTestSupport.find and
 * polled with await, because the app saves in the background.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.find;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.seen;
import static adam.exercisedictionary.AppDriver.signUp;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.texts;
import static adam.exercisedictionary.AppDriver.type;
import static adam.exercisedictionary.AppDriver.view;
import static adam.exercisedictionary.AppDriver.weightUnitChosen;
import static adam.exercisedictionary.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryJobsTest {

    /**
     * A new rule instance runs for each test; it provides the server connection and the await,
     * find and save helpers used below.
     */
    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    @Before
    public void setWeightUnit() {
        // Both preferences are written before launch, so the first-start weight-unit question
        // never opens a dialog on top of the screens the tests read.
        weightUnitChosen();
        seen("Set_Weight_Unit", "run_once");
    }

    @Test
    public void browsesACategoryToAnExercisesDetail() {
        // Category and exercise names come from the exercise data already on the server. The
        // detail is a separate activity, so startNext must create it before its texts exist.
        launch();
        tap("Arms");
        tap("Barbell Curl");
        startNext();
        // The header joins category and mechanics, as in "Arms - Isolation"; the numbered step
        // checks that the movement text was filled in.
        awaitText("Arms - Isolation");
        assertNotNull(find("2. Curl the bar up"));
    }

    @Test
    public void searchFindsExercisesByPartOfTheirName() {
        Activity main = launch();
        awaitText("Arms");
        // The search box is touched first, as a finger would, before any text is typed into it.
        touch(main.findViewById(R.id.search));
        // Upper-case "PRESS" still finds two exercises, so the match ignores case and looks at any
        // part of the name; the header then reads "Exercises - 2".
        type(R.id.search, "PRESS");
        awaitText("Exercises - 2");
        assertNotNull(find("Shoulder Press"));
        tap("Bench Press");
        startNext();
        awaitText("Chest - Compound");

        // The detail activity has no search field, so type uses the main screen's box, the topmost
        // window that has this id.
        type(R.id.search, "zzz");
        assertEquals(View.VISIBLE, main.findViewById(R.id.noresults).getVisibility());
    }

    @Test
    public void ratesAnExerciseFromItsDetail() {
        signUp();
        launch();
        Activity detail = openDetail("Legs", "Lunges");
        // the detail shows the server's count once its query is done
        List<ParseObject> counts = ParseTestSupport.find(ParseQuery.getQuery("Ratings").whereEqualTo("name", "Lunges"));
        // No Ratings row means zero votes. The count is read before voting, so the later check can
        // expect exactly one more.
        int votes = counts.isEmpty() ? 0 : counts.get(0).getInt("rateIt");
        // Polled because the detail loads its count with its own query; a check made before that
        // query finishes would see a stale text.
        await(() -> String.valueOf(votes).equals(((TextView) detail.findViewById(R.id.loveIt)).getText().toString()));
        openRating(detail);
        view(R.id.rateImage).performClick();
        AppDriver.idle();

        // The toast and the +1 on the detail are checked right after idle, before the server save
        // finishes; the UserRatings row is awaited separately.
        assertEquals("Thanks for voting!", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(votes + 1), ((TextView) detail.findViewById(R.id.loveIt)).getText().toString());
        await(() -> !ParseTestSupport.find(ParseQuery.getQuery("UserRatings").whereEqualTo("user", ParseUser.getCurrentUser())).isEmpty());
        ParseObject rating = ParseTestSupport.find(ParseQuery.getQuery("UserRatings").whereEqualTo("user", ParseUser.getCurrentUser())).get(0);
        assertEquals("rateIt", rating.getString("rating"));
        assertEquals("Lunges", rating.getString("name"));
    }

    @Test
    public void ratingIsOneVotePerUserThatCanBeSwitched() {
        signUp();
        launch();
        Activity detail = openDetail("Back", "Pull Ups");
        openRating(detail);
        // The counts are read from the rating dialog before any vote and serve as the baseline for
        // the switch below.
        int up = Integer.parseInt(((TextView) view(R.id.rateIt)).getText().toString());
        int down = Integer.parseInt(((TextView) view(R.id.hateIt)).getText().toString());
        view(R.id.rateImage).performClick();
        // A second vote in the same dialog is refused with the toast, so only the first vote
        // counts.
        view(R.id.hateImage).performClick();
        AppDriver.idle();
        assertEquals("You have already rated this exercise", ShadowToast.getTextOfLatestToast());
        tap("DONE");
        // Waiting for the stored vote makes the switch below act on a saved up vote, not on one
        // still in flight.
        await(() -> !ParseTestSupport.find(ParseQuery.getQuery("UserRatings").whereEqualTo("user", ParseUser.getCurrentUser())).isEmpty());

        // A down vote after an up vote takes the up vote back; down votes count below zero.
        openRating(detail);
        view(R.id.hateImage).performClick();
        AppDriver.idle();
        // Example: with up = 3 and down = 0 at the start, after the switch the detail shows 3 and
        // -1.
        assertEquals(String.valueOf(up), ((TextView) detail.findViewById(R.id.loveIt)).getText().toString());
        assertEquals(String.valueOf(down - 1), ((TextView) detail.findViewById(R.id.hateIt)).getText().toString());
    }

    @Test
    public void favouriteExerciseShowsInFavourites() {
        signUp();
        Activity main = launch();
        tap("Core");
        tap("Plank");
        Activity detail = startNext();
        awaitText("Core - Isolation");
        // tapped twice until the heart answers: the second tap, made while the first is saved,
        // adds no second favourite
        await(() -> {
            // Polling stops once the toast names the exercise. Until then each round taps twice,
            // so the second tap arrives while the save started by the first is still running.
            if ("Plank added to favourites".equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            AppDriver.tap(detail, R.id.favourite);
            AppDriver.tap(detail, R.id.favourite);
            return false;
        });
        // close pauses, stops and destroys the detail before the server rows are counted.
        AppDriver.close(detail);
        ParseQuery<ParseObject> favourites = ParseQuery.getQuery("UserFavourites").whereEqualTo("user", ParseUser.getCurrentUser());
        // One second of polling gives any duplicate save time to reach the server; without it, a
        // late second row could be missed by the count.
        long settled = System.nanoTime() + 1_000_000_000L;
        await(() -> System.nanoTime() > settled);
        // Exactly one row proves that the double taps added a single favourite.
        assertEquals(1, ParseTestSupport.find(favourites).size());

        tapDrawer(main, "Favourites");
        // The favourites selector opens on a touch; its entries are then tapped by their text.
        touch(find("Select favourites"));
        tap("Favourite Exercises");
        awaitText("Plank");
        tap("Plank");
        startNext();
        awaitText("Core - Isolation");
    }

    @Test
    public void favouritePredefinedWorkoutShowsInFavourites() {
        // The predefined workout is looked up by name for its objectId, which the app keeps as the
        // favourite list in a JSON array string in shared preferences.
        Workout workout = ParseTestSupport.find(ParseQuery.getQuery(Workout.class).whereEqualTo("workoutName", "Full Body Beginner")).get(0);
        app().getSharedPreferences("publicWorkoutFavouriteList", Context.MODE_PRIVATE).edit()
                .putString("publicWorkoutFavouriteList", "[\"" + workout.getObjectId() + "\"]").commit();
        Activity main = launch();
        // The predefined workouts page pins them on start; the favourites read only that copy.
        await(() -> !ParseTestSupport.find(ParseQuery.getQuery(Workout.class).fromLocalDatastore()).isEmpty());

        tapDrawer(main, "Favourites");
        touch(find("Select favourites"));
        tap("Favourite Predefined Workouts");
        awaitText("Full Body Beginner");
        // Besides the name, the favourites list shows the number 4 for this workout.
        assertTrue(texts().contains("4"));
        tap("Full Body Beginner");
        // Opening the favourite shows a view whose text contains "Copy".
        awaitText("Copy");
    }

    @Test
    public void createsViewsAndEditsACustomExercise() {
        signUp();
        Activity main = launch();
        awaitText("Arms");
        GridView grid = main.findViewById(R.id.category_grid_list);
        // The grid is scrolled to its last cell so the Custom Exercises tile is laid out and
        // shown; find skips views that are not shown.
        grid.setSelection(grid.getCount() - 1);
        tap("Custom Exercises");
        // A new user has no custom exercises, so the empty-list text appears first.
        awaitText("No Custom Exercises Added");

        tap("+ Add Custom Exercise");
        type(R.id.customExerciseName, "Band Pull Apart");
        type(R.id.mechanics, "Isolation");
        type(R.id.movement, "1. Hold a band. 2. Pull it apart.");
        // The save button is found by id in the main activity, so the form shows inside the main
        // screen, not in a new activity.
        AppDriver.tap(main, R.id.save);
        assertEquals("Saved Band Pull Apart", ShadowToast.getTextOfLatestToast());
        tap("Band Pull Apart");
        // The detail header uses "Custom" as the category, followed by the typed mechanics; the
        // movement text keeps its own numbering.
        awaitText("Custom - Isolation");
        assertNotNull(find("2. Pull it apart."));

        // The edit changes only the mechanics; after the save the list returns and the detail
        // shows "Custom - Compound".
        AppDriver.tap(main, R.id.updateCustomExercise);
        type(R.id.mechanics, "Compound");
        AppDriver.tap(main, R.id.save);
        await(() -> "Updated Band Pull Apart".equals(ShadowToast.getTextOfLatestToast()));
        awaitText("+ Add Custom Exercise");
        tap("Band Pull Apart");
        awaitText("Custom - Compound");
    }

    @Test
    public void statisticsSumTheUsersLogsPerPeriod() {
        ParseUser user = signUp();
        // Two logs with known totals: weights 1200 + 800 = 2000, exercises 5 + 7 = 12, and two
        // workouts. The durations use both the mm:ss and the h:mm:ss form.
        saveLog(user, "Leg Day", "45:10", 1200, 5);
        saveLog(user, "Push Day", "1:05:30", 800, 7);
        Activity main = launch();
        tapDrawer(main, "Statistics");
        // Waiting for the weekly total ensures the logs have been fetched before the other cells
        // are read.
        awaitText("2000.0");
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Workouts Logged") && shown.contains("2") && shown.contains("12"));
        // Each best-of cell shows a value and, on the next line, the workout it came from.
        assertNotNull(find("1200.0kg\nLeg Day"));
        assertNotNull(find("1:05:30\nPush Day"));
        assertNotNull(find("7\nPush Day"));

        // The monthly view is expected to show totals divided by 4.3, such as 2000 / 4.3 and 2 /
        // 4.3, compared as String.valueOf of the same double.
        touch(find("1 Week Statistics"));
        tap("1 Month Statistics");
        ((GridView) main.findViewById(R.id.stats_grid_list)).setSelection(7);
        AppDriver.idle();
        assertNotNull(find(String.valueOf(2000 / 4.3)));
        assertNotNull(find(String.valueOf(2 / 4.3)));
    }

    @Test
    public void calculatorsShowBmiAndOneRepMax() {
        Activity main = launch();
        tapDrawer(main, "Calculators");
        type(R.id.cmHeight, "180");
        type(R.id.weight, "81");
        // The expected value matches 81 / (1.80 × 1.80) = 25.0.
        awaitText("BMI:25.0 - Overweight");

        // back from another screen, the units are listed once
        tapDrawer(main, "Settings");
        // Leaving through Settings and coming back builds the calculator page again. The unit list
        // is then compared with exactly kg and lb, so a repeated listing fails.
        main.onBackPressed();
        AppDriver.idle();
        touch(find("BMI Calculator"));
        tap("One Rep Max Calculator");
        assertEquals(java.util.Arrays.asList("kg", "lb"), ((com.jaredrummler.materialspinner.MaterialSpinner) main.findViewById(R.id.liftedWeightDropdown)).getItems());
        type(R.id.lift_weight, "100");
        type(R.id.reps, "5");
        // 100 kg for 5 reps matches 100 × 36 / (37 − 5) = 112.5; the 95% row shows 2 reps at 112.5
        // × 0.95 = 106.875, rounded to 106.9.
        assertEquals("112.5kg", ((TextView) main.findViewById(R.id.ormValue)).getText().toString());
        assertEquals("2 Reps - 106.9kg", ((TextView) main.findViewById(R.id.nintyfiveValue)).getText().toString());
    }

    @Test
    public void calculatorsFollowTheirUnitGenderAndRepRules() {
        Activity main = launch();
        tapDrawer(main, "Calculators");
        touch(find("Metric (cm + kg)"));
        tap("Imperial (ft + lb)");
        // Imperial height is split into feet and inches: 5 ft 10 in is 70 in, and 703 × 160 / 70²
        // ≈ 22.96, shown as 23.0.
        type(R.id.footHeight, "5");
        type(R.id.inchHeight, "10");
        type(R.id.weight, "160");
        awaitText("BMI:23.0 - Healthy");
        // inches back to 0: 6 ft 0 in
        type(R.id.footHeight, "6");
        type(R.id.inchHeight, "0");
        type(R.id.weight, "250");
        // 72 in and 250 lb: 703 × 250 / 72² ≈ 33.90.
        awaitText("BMI:33.9");

        touch(find("BMI Calculator"));
        tap("WILKS Calculator");
        // The male option is set first; the expected points are for an 80 kg lifter with a 450
        // total (150 + 100 + 200).
        AppDriver.tap(main, R.id.wilksMale);
        type(R.id.weight_wilks, "80");
        type(R.id.squat, "150");
        type(R.id.bench, "100");
        type(R.id.deads, "200");
        awaitText("Wilks Points: 307.2");

        touch(find("WILKS Calculator"));
        tap("One Rep Max Calculator");
        type(R.id.lift_weight, "100");
        type(R.id.reps, "12");
        // With 12 reps the expected one-rep max is 139.6 kg, and the 70% row shows 12 reps at the
        // lifted 100.0 kg.
        assertEquals("139.6kg", ((TextView) main.findViewById(R.id.ormValue)).getText().toString());
        assertEquals("12 Reps - 100.0kg", ((TextView) main.findViewById(R.id.seventyValue)).getText().toString());
    }

    @Test
    public void customExercisesStatisticsAndFavouritingAskALoggedOutUserToLogIn() {
        // No signUp here, so every screen below is reached signed out.
        Activity main = launch();
        awaitText("Arms");
        GridView grid = main.findViewById(R.id.category_grid_list);
        grid.setSelection(grid.getCount() - 1);
        tap("Custom Exercises");
        // The custom tile answers with a toast and a dialog, which Cancel closes.
        assertEquals("Please login to retrieve your custom exercises", ShadowToast.getTextOfLatestToast());
        tap("Cancel");

        tapDrawer(main, "Statistics");
        assertEquals("Please login to retrieve your workout logs", ShadowToast.getTextOfLatestToast());
        awaitText("Login Required");
        tap("Ok");
        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // intent that the favourite tap started.
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The test returns to the exercises page through the drawer before opening a detail.
        tapDrawer(main, "Exercises");
        Activity detail = openDetail("Arms", "Tricep Dips");
        AppDriver.tap(detail, R.id.favourite);
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes a log row straight to the server for the given user, using the fields the statistics
     * page reads; the duration is stored as text.
     */
    private static void saveLog(ParseUser user, String name, String duration, int weight, int exercises) {
        ParseObject log = new ParseObject("WorkoutLogs");
        log.put("userID", user);
        log.put("workoutName", name);
        log.put("duration", duration);
        log.put("totalWeightLifted", weight);
        log.put("totalExercisesCompleted", exercises);
        log.put("date", "17 Dec 2026");
        ParseTestSupport.save(log);
    }

    /**
     * The rating dialog opens from the detail's rating area. view returns null for hidden views,
     * so the wait ends once the vote image shows and the progress spinner is gone.
     */
    private static void openRating(Activity detail) {
        AppDriver.tap(detail, R.id.ratingLayout);
        await(() -> view(R.id.rateImage) != null && view(R.id.progress_spinner) == null);
    }

    /**
     * Taps the category, then the exercise, creates the detail activity and waits for the
     * "Category - " prefix of its header.
     */
    private Activity openDetail(String category, String exercise) {
        tap(category);
        tap(exercise);
        Activity detail = startNext();
        awaitText(category + " - ");
        return detail;
    }

    /** Touches the view as a finger does: down, then up. */
    private static void touch(View view) {
        // Down and up share one timestamp at (1, 1), inside any view, so the gesture counts as a
        // tap, not a long press or a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idle();
    }

}
