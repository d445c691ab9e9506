package adam.exercisedictionary;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A muscle group of the dictionary. Exercises name it by its "name".
 */
@ParseClassName("Categories")
public class Category extends ParseObject {

    public String getName() {
        return getString("name");
    }
}
