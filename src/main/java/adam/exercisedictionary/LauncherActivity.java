package adam.exercisedictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start: opens the main screen on its home page, the exercise categories.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GymExercisesTabLayout.class).putExtra("goToFragment", "exercises"));
        finish();
    }
}
