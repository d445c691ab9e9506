/*
 * Shows a five-page onboarding slideshow using the AppIntro2 library, first recolouring the action
 * bar when the app-wide dark mode flag is set. onCreate builds each page from a SliderPage with
 * title, text, image and background colour, then sets the bar colour, hides the skip button and
 * turns on the progress button and vibration. When the user finishes, onDonePressed opens
 * GymExercisesTabLayout, asking it for the workouts section with the menu hidden, and closes this
 * activity.
 */
package adam.exercisedictionary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class WorkoutIntroduction extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs first so the activity and its action bar exist before they are
        // styled or slides are added.
        super.onCreate(savedInstanceState);
        // making sure the action bar background and text colours are correct for the dark theme
        if(GymExercisesTabLayout.darkMode){
            // A theme without an action bar gives null here, and all dark-mode styling is then
            // skipped.
            if(getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_grey_900)));
                // Change the colour of the home button
                Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
                if (toolbar != null) {
                    Drawable upArrow = toolbar.getNavigationIcon();
                    if(upArrow != null) {
                        // SRC_ATOP tints only the icon's drawn pixels white, so the arrow keeps
                        // its shape.
                        upArrow.setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
                    }
                    // Also change the text colour for the title
                    TextView title = (TextView)toolbar.getChildAt(0);
                    // This relies on the toolbar's first child being its title TextView.
                    title.setTextColor(getResources().getColor(R.color.md_white_1000));
                }
            }
        }
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("Welcome to Gym Exercises!");
        sliderPage1.setDescription("We just wanted to show you a couple quick tips to get the most out of the app.");
        sliderPage1.setImageDrawable(R.drawable.ic_launcher_big);
        sliderPage1.setBgColor(0);
        // Slides appear in the order addSlide is called, so this welcome page comes first.
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Menu");
        sliderPage2.setDescription("Access the slide away menu by taping the icon or simply swipe from the left edge of the screen to the center.");
        sliderPage2.setImageDrawable(R.drawable.menu);
        sliderPage2.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Workouts");
        sliderPage3.setDescription("To create a workout go to the \"My Workouts\" tab, enter a name and tap the +. Alternatively, you can create a workout " +
                "using the import button. Once it's created tap on the workout to start adding exercises.");
        sliderPage3.setImageDrawable(R.drawable.creating_workouts3);
        sliderPage3.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle("Adding or Altering an Exercise");
        sliderPage4.setDescription("When adding or updating an exercise you can tap the dumbbell to view exercise information.");
        sliderPage4.setImageDrawable(R.drawable.adding_exercise_info);
        sliderPage4.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        SliderPage sliderPage5 = new SliderPage();
        sliderPage5.setTitle("Customizing your Workouts");
        sliderPage5.setDescription("To reorder simply hold the handle on the right of an exercise and drag up or down. " +
                "\nTo remove, tap the trash button then tap on the exercise(s) you want to delete.");
        sliderPage5.setImageDrawable(R.drawable.customising_workout);
        sliderPage5.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage5));



        // OPTIONAL METHODS
        // Override bar color.
        setBarColor(Color.parseColor("#0277bd"));


        // Hide Skip button.
        showSkipButton(false);
        // Shows the next/done button, which is the only way forward once skip is hidden.
        setProgressButtonEnabled(true);
        setVibrate(true);
        setVibrateIntensity(30);
    }

    /**
     * Skip is hidden above, so this only defers to the library.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The library's done handling runs before leaving for the workouts screen.
        super.onDonePressed(currentFragment);
        // It redirects the user to the workouts section
        Intent i = new Intent(WorkoutIntroduction.this, GymExercisesTabLayout.class);
        // These extra keys must match the names the receiving activity reads.
        i.putExtra("goToFragment", "workouts");
        i.putExtra("hideMenu", true);
        startActivity(i);
        // Finishing removes the intro from the back stack, so pressing back on the tab layout does
        // not reopen it.
        finish();
        // Called right after starting the next activity and finishing, so the slide animations
        // replace the default transition.
        overridePendingTransition(R.transition.activity_slidein, R.transition.activity_slideout);
    }

    /**
     * Slide changes need nothing beyond the library's own handling.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
