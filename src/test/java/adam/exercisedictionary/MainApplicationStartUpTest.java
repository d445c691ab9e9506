/*
 * Starts the real application under Robolectric and checks what it reads from the server against
 * the seed file: category names, exercises per category with their fields and images, and the
 * records the start-up writes itself. The seed JSON is parsed into expected lists sorted by name
 * to match the queries, which order by name ascending. The start-up writes happen asynchronously,
 * so the test polls until both the stored workout count and the pinned exercise count match the
 * seed. It prints what it read and how long it took.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.ParseTestSupport.await;
import static adam.exercisedictionary.ParseTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.parse.Parse;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's start against the local parse-server (bash server/up.sh): the real MainApplication
 * initialises Parse, and queries through the data model return what server/seed.json seeds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartUpTest {

    /**
     * Applied as a JUnit rule around the test; its find and await helpers are statically imported
     * above.
     */
    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    @Test
    public void startUpInitialisesParseAndReadsTheSeededData() throws Exception {
        long start = System.nanoTime();
        // The application Robolectric creates is the app's own MainApplication, and its static
        // context must point at that same instance.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MainApplication.getContext());
        // The pinned queries further down read from the local datastore, which the start-up must
        // have enabled.
        assertTrue(Parse.isLocalDatastoreEnabled());

        // The path is relative to the working directory and the file is decoded as UTF-8.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("server/seed.json")), StandardCharsets.UTF_8));
        List<String> seededCategories = new ArrayList<>();
        JSONArray categoryRows = seed.getJSONArray("Categories");
        for (int i = 0; i < categoryRows.length(); i++) {
            seededCategories.add(categoryRows.getJSONObject(i).getString("name"));
        }
        // Sorted so the list can be compared with the query ordered by name.
        Collections.sort(seededCategories);
        Map<String, List<String>> seededExercises = new TreeMap<>();
        JSONArray exerciseRows = seed.getJSONArray("Exercises");
        for (int i = 0; i < exerciseRows.length(); i++) {
            JSONObject row = exerciseRows.getJSONObject(i);
            // Groups exercise names under their category name; computeIfAbsent creates a list on
            // the first row of each category.
            seededExercises.computeIfAbsent(row.getString("category"), c -> new ArrayList<>()).add(row.getString("name"));
        }

        ParseQuery<Category> categoryQuery = ParseQuery.getQuery(Category.class);
        categoryQuery.orderByAscending("name");
        List<Category> categories = find(categoryQuery);
        List<String> categoryNames = new ArrayList<>();
        for (Category category : categories) {
            categoryNames.add(category.getName());
        }
        System.out.println("categories: " + categoryNames);
        // List equality needs the same names in the same order and the same count, so a missing or
        // extra category fails.
        assertEquals(seededCategories, categoryNames);

        for (Category category : categories) {
            ParseQuery<Exercises> exerciseQuery = ParseQuery.getQuery(Exercises.class);
            // Exercises are filtered by the category's name string, not by a pointer.
            exerciseQuery.whereEqualTo("category", category.getName());
            exerciseQuery.orderByAscending("name");
            List<String> names = new ArrayList<>();
            for (Exercises exercise : find(exerciseQuery)) {
                names.add(exercise.getName());
                // Besides the name, each exercise must also carry its category's objectId.
                assertEquals(category.getObjectId(), exercise.getCategoryId());
                assertTrue(exercise.getMechanics().length() > 0 && exercise.getDescription().startsWith("1. "));
                // Both images must be files served by the local server.
                assertTrue(exercise.getStartImage().getUrl().startsWith("http://localhost:1337/parse/files/"));
                assertTrue(exercise.getEndImage().getUrl().startsWith("http://localhost:1337/parse/files/"));
            }
            System.out.println("exercises of " + category.getName() + ": " + names);
            List<String> expected = seededExercises.get(category.getName());
            // Sorted in place to line up with the name-ordered query results.
            Collections.sort(expected);
            assertEquals(expected, names);
        }

        // The start's own writes: the open count, the tips version and the predefined workouts
        SharedPreferences versions = app.getSharedPreferences("versions", 0);
        int seededWorkouts = seed.getJSONArray("Workouts").length();
        int seededWorkoutExercises = seed.getJSONArray("WorkoutExercises").length();
        ParseQuery<Workout> pinnedWorkouts = ParseQuery.getQuery(Workout.class).fromPin("publicWorkoutList");
        ParseQuery<WorkoutExercises> pinnedExercises = ParseQuery.getQuery(WorkoutExercises.class).fromPin("publicWorkoutExerciseList");
        // Polls because the start-up stores the workout count and pins the workout exercises in
        // the background.
        await(() -> versions.getInt("storedNumberOfPublicWorkouts", 0) == seededWorkouts
                && find(pinnedExercises).size() == seededWorkoutExercises);
        // One start in this test gives an open count of 1.
        assertEquals(1, app.getSharedPreferences("Usage", 0).getInt("opened", 0));
        // The stored tips version equals the number of seeded tips.
        assertEquals(seed.getJSONArray("Tips").length(), versions.getInt("parseTipsVersion", 0));
        assertTrue(MainApplication.newTips);
        List<String> workoutNames = new ArrayList<>();
        for (Workout workout : find(pinnedWorkouts)) {
            // Each label pairs the workout's name with its number of exercises, for the printed
            // summary.
            workoutNames.add(workout.getWorkoutName() + " (" + workout.getNumberOfExercises() + ")");
        }
        System.out.println("pinned predefined workouts: " + workoutNames);
        assertEquals(seededWorkouts, workoutNames.size());
        for (WorkoutExercises workoutExercise : find(pinnedExercises)) {
            // Each pinned workout exercise must resolve to an exercise with a name and have at
            // least one set.
            assertTrue(workoutExercise.getWorkoutExercise().getName() != null && workoutExercise.getSets() > 0);
        }
        // nanoTime is in nanoseconds, so dividing by 1,000,000 gives whole milliseconds.
        System.out.printf("start-up test took %d ms%n", (System.nanoTime() - start) / 1_000_000);
    }
}
