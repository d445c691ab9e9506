package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * A user's workout, or a predefined one ("publicWorkout" true). A "workoutName" of "remove"
 * marks a deleted workout.
 */
@ParseClassName("Workouts")
public class Workout extends ParseObject {

    public String getWorkoutName() {
        return getString("workoutName");
    }

    public void setWorkoutName(String workoutName) {
        put("workoutName", workoutName);
    }

    // 0 when not set yet, so an unsaved workout shows a count too.
    public Integer getNumberOfExercises() {
        return getInt("numberOfExercises");
    }

    public void setUser(ParseUser user) {
        put("userID", user);
    }

    public String getInfo() {
        return getString("info");
    }

    public String getDuration() {
        return getString("duration");
    }

    public String getDifficulty() {
        return getString("difficulty");
    }
}
