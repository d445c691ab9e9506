/*
 * Typed Parse object for the "CustomExercises" class: each accessor reads or writes one field by
 * its key, and getID returns the object id, which stays null until the object is saved.
 */
package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * An exercise a user made himself. Its "category" is always "Custom".
 */
@ParseClassName("CustomExercises")
public class CustomExercises extends ParseObject {

    public String getID() {
        return getObjectId();
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getMechanics() {
        return getString("mechanics");
    }

    public String getDescription() {
        return getString("description");
    }

    public ParseFile getStartImage() {
        return getParseFile("startImage");
    }

    /**
     * Stored as a pointer; the list screen filters on this field to find one user's exercises.
     */
    public void setUser(ParseUser user) {
        put("user", user);
    }
}
