package adam.exercisedictionary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class MainApplication extends Application {

    // True while the server has more tips than the user has read ("News & Tips")
    public static boolean newTips = false;

    private static Context context;

    // Set to 1 once ParseFacebookUtils is initialised, which may happen only once
    private int parseFacebookinitialiseOnce = 0;

    public static Context getContext() {
        return context;
    }

    public int getParseFacebookinitialiseOnce() {
        return parseFacebookinitialiseOnce;
    }

    public void setParseFacebookinitialiseOnce(int parseFacebookinitialiseOnce) {
        this.parseFacebookinitialiseOnce = parseFacebookinitialiseOnce;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        FacebookSdk.sdkInitialize(getApplicationContext());

        // Both are needed: initialize() takes the local datastore flag from its builder
        Parse.enableLocalDatastore(this);
        ParseObject.registerSubclass(Exercises.class);
        ParseObject.registerSubclass(CustomExercises.class);
        ParseObject.registerSubclass(Category.class);
        ParseObject.registerSubclass(Workout.class);
        ParseObject.registerSubclass(WorkoutExercises.class);
        ParseObject.registerSubclass(WorkoutLogs.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());

        // Counts the app's starts for the rating and dark mode prompts
        SharedPreferences usage = getSharedPreferences("Usage", 0);
        usage.edit().putInt("opened", usage.getInt("opened", 0) + 1).apply();

        checkVersions();
    }

    /**
     * The number of rows in the server's "Tips" class is its tips version: newTips is set while it
     * is above the version the user last read ("storedTipsVersion"). The number of predefined
     * workouts is kept the same way: when it differs from "storedNumberOfPublicWorkouts" (which
     * Settings zeroes to ask for a re-sync), the predefined workouts and their exercises are
     * pinned again, since their lists read them from the local datastore.
     */
    private void checkVersions() {
        final SharedPreferences versions = getSharedPreferences("versions", 0);
        newTips = versions.getInt("parseTipsVersion", 0) > versions.getInt("storedTipsVersion", 0);

        ParseQuery.getQuery("Tips").countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    versions.edit().putInt("parseTipsVersion", count).apply();
                    newTips = count > versions.getInt("storedTipsVersion", 0);
                }
            }
        });

        publicWorkoutsQuery().countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null && count != versions.getInt("storedNumberOfPublicWorkouts", 0)) {
                    syncPublicWorkouts(versions);
                }
            }
        });
    }

    private ParseQuery<Workout> publicWorkoutsQuery() {
        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        query.whereEqualTo("publicWorkout", true);
        query.whereEqualTo("hidden", false);
        return query;
    }

    private void syncPublicWorkouts(final SharedPreferences versions) {
        ParseQuery<Workout> query = publicWorkoutsQuery();
        query.setLimit(200);
        query.findInBackground(new FindCallback<Workout>() {
            @Override
            public void done(final List<Workout> workouts, ParseException e) {
                if (e != null) {
                    return;
                }
                ParseQuery<WorkoutExercises> exercisesQuery = ParseQuery.getQuery(WorkoutExercises.class);
                exercisesQuery.whereMatchesQuery("workoutId", publicWorkoutsQuery());
                exercisesQuery.include("exerciseId");
                exercisesQuery.include("customExerciseId");
                exercisesQuery.include("workoutId");
                exercisesQuery.setLimit(1000);
                exercisesQuery.findInBackground(new FindCallback<WorkoutExercises>() {
                    @Override
                    public void done(final List<WorkoutExercises> workoutExercises, ParseException e) {
                        if (e != null) {
                            return;
                        }
                        ParseObject.unpinAllInBackground("publicWorkoutExerciseList", new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                ParseObject.pinAllInBackground("publicWorkoutExerciseList", workoutExercises);
                            }
                        });
                        ParseObject.unpinAllInBackground("publicWorkoutList", new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                ParseObject.pinAllInBackground("publicWorkoutList", workouts, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            versions.edit().putInt("storedNumberOfPublicWorkouts", workouts.size()).apply();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
