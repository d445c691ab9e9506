package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One exercise of a workout ("workoutId"), either of the dictionary ("exerciseId") or a custom
 * one ("customExerciseId"). A "setType" of "remove" marks a deleted row. Numbers are read
 * through Number, since imported rows hold doubles. The exercise getters give null when the
 * field holds a plain id string.
 */
@ParseClassName("WorkoutExercises")
public class WorkoutExercises extends ParseObject {

    public Workout getWorkout() {
        return (Workout) getParseObject("workoutId");
    }

    public Exercises getWorkoutExercise() {
        return (Exercises) getParseObject("exerciseId");
    }

    public CustomExercises getCustomWorkoutExercise() {
        return (CustomExercises) getParseObject("customExerciseId");
    }

    public Integer getSets() {
        Number sets = getNumber("sets");
        return sets == null ? null : sets.intValue();
    }

    public Integer getReps() {
        Number reps = getNumber("reps");
        return reps == null ? null : reps.intValue();
    }

    public Double getWeight() {
        Number weight = getNumber("weight");
        return weight == null ? null : weight.doubleValue();
    }

    public String getSetType() {
        return getString("setType");
    }

    public String getsetNote() {
        return getString("setNote");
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
