package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One logged set of a workout log. The log itself is a plain ParseObject of class
 * "WorkoutLogs" that the set points to through "workoutLogId". The exercise getters give null
 * when the field holds a plain id string.
 */
@ParseClassName("WorkoutLogEntries")
public class WorkoutLogs extends ParseObject {

    // Display text for the list of sets, not saved.
    public String setString;
    public String exerciseName;

    public Exercises getWorkoutLogs() {
        return (Exercises) getParseObject("exerciseId");
    }

    public CustomExercises getCustomWorkoutLogs() {
        return (CustomExercises) getParseObject("customExerciseId");
    }

    public int getSetXOf() {
        return getInt("setXOf");
    }

    public int getSets() {
        return getInt("sets");
    }

    public Integer getReps() {
        return getInt("reps");
    }

    public void setReps(int reps) {
        put("reps", reps);
    }

    public Double getWeight() {
        return getDouble("weight");
    }

    public void setWeight(double weight) {
        put("weight", weight);
    }

    public String getSetType() {
        return getString("setType");
    }

    public void saveSetType(String setType) {
        put("setType", setType);
    }

    public String getSetNote() {
        return getString("setNote");
    }

    public void saveSetNote(String setNote) {
        put("setNote", setNote);
    }

    public boolean getSkippedSet() {
        return getBoolean("skipped");
    }

    public Integer getOrder() {
        Number order = getNumber("order");
        return order == null ? null : order.intValue();
    }

    public Exercises getSuperSetExercise() {
        return (Exercises) getParseObject("superSetExerciseId");
    }

    public CustomExercises getSuperSetCustomExercise() {
        return (CustomExercises) getParseObject("superSetCustomExerciseId");
    }

    public Integer getSuperSetReps() {
        Number reps = getNumber("superSetReps");
        return reps == null ? null : reps.intValue();
    }

    public Double getSuperSetWeight() {
        Number weight = getNumber("superSetWeight");
        return weight == null ? null : weight.doubleValue();
    }
}
