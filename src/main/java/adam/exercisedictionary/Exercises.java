/*
 * Typed getters over a row of the Parse class "Exercises". Each one reads a single field by key
 * and returns null when that field is unset.
 */
package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * An exercise of the dictionary. "category" holds the category's name, not a pointer.
 */
@ParseClassName("Exercises")
public class Exercises extends ParseObject {

    /**
     * The row's objectId, passed on as the "id" extra to the detail screen.
     */
    public String getID() {
        return getObjectId();
    }

    public String getName() {
        return getString("name");
    }

    public String getCategory() {
        return getString("category");
    }

    public String getCategoryId() {
        return getString("categoryId");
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

    public ParseFile getEndImage() {
        return getParseFile("endImage");
    }
}
