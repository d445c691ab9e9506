/*
 * An AppIntro2 activity that builds four slides describing the workout screen. Skip and Done both
 * lead to startWorkout, which opens WorkoutStart with every extra this activity was launched with,
 * then finishes so the slides leave the back stack.
 */
package adam.exercisedictionary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Slides about the workout screen, shown instead of it the first time a workout is started.
 * Done or Skip then opens WorkoutStart with the extras this screen was started with
 * (workoutName, workoutId, isPublicWorkout, isBlankWorkout).
 */
public class WorkoutStartIntroduction extends AppIntro2 {

    /**
     * Slides must be added after super.onCreate, which sets up AppIntro2's pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each slide gets a title, description and drawable, and a background colour of 0, which
        // as an ARGB int is fully transparent.
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("Logging Your Sets");
        sliderPage1.setDescription("Each exercise shows its sets, reps and weight. Change the reps or weight with - and +, " +
                "then tap the tick to log the set. Timed exercises have play and pause buttons instead.");
        sliderPage1.setImageDrawable(R.drawable.ic_launcher_big);
        sliderPage1.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Rest Timer");
        sliderPage2.setDescription("After each set a rest timer counts down. Use its settings to change how long you rest, " +
                "or switch the timer off from the menu.");
        sliderPage2.setImageDrawable(R.drawable.resttimer);
        sliderPage2.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Skip, Swap Or Alter");
        sliderPage3.setDescription("Skip moves on to the next exercise. Before the first set you can swap the exercise " +
                "for another one of the same muscle group, and Customise lets you add, remove or reorder exercises.");
        sliderPage3.setImageDrawable(R.drawable.customising_workout);
        sliderPage3.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle("Your Logs");
        sliderPage4.setDescription("Every set you log is listed at the bottom. Tap a set to edit it, or hold it to mark it as skipped. " +
                "Tap End when you are finished to see your summary.");
        sliderPage4.setImageDrawable(R.drawable.tick);
        sliderPage4.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        // The bottom bar colour is set explicitly, while the slides themselves keep a transparent
        // background.
        setBarColor(Color.parseColor("#0277bd"));
        // With the skip button shown and the progress button enabled, the user can leave from any
        // slide or step through to Done.
        showSkipButton(true);
        setProgressButtonEnabled(true);
        // Page changes vibrate, at an intensity of 30 as measured by AppIntro2's setter.
        setVibrate(true);
        setVibrateIntensity(30);
    }

    /**
     * The superclass handler runs first, and then the workout opens exactly as it does from Done.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        startWorkout();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        startWorkout();
    }

    /**
     * Shared by Skip and Done, so both open the workout the same way.
     */
    private void startWorkout() {
        Intent intent = new Intent(WorkoutStartIntroduction.this, WorkoutStart.class);
        // Intent.putExtras(Intent) copies all of the launching intent's extras, so WorkoutStart
        // gets whatever keys it was started with, not only the four listed.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing removes the slides from the back stack, so leaving the workout does not
        // return to them.
        finish();
        // Called right after startActivity and finish, so the slide-in and slide-out animations
        // replace the default transition.
        overridePendingTransition(R.transition.activity_slidein, R.transition.activity_slideout);
    }
}
