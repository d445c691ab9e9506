/*
 * Robolectric tests that drive the app's main screen through AppDriver against a Parse-backed
 * start-up. They cover the first start with the drawer open and a screenshot, the drawer's entries
 * and About, the toolbar's News & Tips, the first-start weight unit prompt, and the rating and
 * dark mode offers tied to a start count. Tests set SharedPreferences ("Usage", "versions",
 * "Preference_File") before launching, because the start reads them. They then assert on prefs and
 * on the statics MainApplication.newTips and GymExercisesTabLayout.darkMode. startApp re-runs
 * MainApplication's start-up within one test to count a further start.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.texts;
import static adam.exercisedictionary.AppDriver.weightUnitChosen;
import static adam.exercisedictionary.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Before each test the rule grants INTERNET and ACCESS_NETWORK_STATE. After it, the rule waits
     * for the public workouts count and destroys Parse, so the next test's MainApplication can
     * initialise Parse again.
     */
    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    /** Also the README's start command: writes the screen to target/screenshots/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void startsToTheCategoriesWithTheDrawerOpen() throws Exception {
        Activity activity = launch();
        awaitText("Arms");
        // The navList drawer must already be open once the categories show, with no tap needed.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.navList)));

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 411 by 731 dp screen at xhdpi, a scale of 2, so the bitmap is
        // roughly 822 by 1462 pixels, matching the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode the draw renders real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png");
        // The path is relative to the working directory; mkdirs creates target/screenshots so the
        // stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
        System.out.println("Texts shown: " + texts());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        // Without this the first start shows the weight unit prompt, as
        // asksTheWeightUnitOnTheFirstStart expects, over the screen under test.
        weightUnitChosen();
        Activity first = launch();
        awaitText("Arms");
        // the predefined workouts' list reads the copy that the start pins
        await(() -> app().getSharedPreferences("versions", 0).getInt("storedNumberOfPublicWorkouts", 0) > 0);

        // Workouts, the first time: the introduction slides, whose Done opens the workouts page
        tapDrawer(first, "Workouts");
        Activity intro = startNext();
        assertTrue(intro instanceof WorkoutIntroduction);
        assertTrue(AppDriver.texts(intro).contains("Welcome to Gym Exercises!"));
        // The introduction is passed with four Next taps, after which Done is offered.
        for (int i = 0; i < 4; i++) {
            tap("Next");
        }
        tap("Done");
        assertTrue(intro.isFinishing());
        // Done starts the workouts page, a GymExercisesTabLayout, whose titleLabel the checks
        // below read.
        GymExercisesTabLayout workouts = (GymExercisesTabLayout) startNext();
        await(() -> AppDriver.texts(workouts).contains("Full Body Beginner"));
        assertEquals("Workouts", workouts.titleLabel.getText().toString());
        assertTrue(AppDriver.texts(workouts).containsAll(Arrays.asList("My Workouts", "Predefined Workouts")));

        // The other entries replace the page's screen and set the title (the workouts page's
        // drawer has Exercises too)
        String[][] screens = {
                {"Logs", "Workout Logs"},
                {"Graphs", "Weight Lifted"},
                {"Statistics", "1 Week Statistics"},
                {"Favourites", "Select favourites"},
                {"Calculators", "BMI Calculator"},
                {"Settings", "Dark or Light Mode"},
                {"Exercises", "Arms"}};
        // Every entry is tapped in the drawer of the same workouts activity, so each pair checks
        // that the page swaps its content and title in place. Exercises comes last and brings back
        // the "Arms" category.
        for (String[] screen : screens) {
            tapDrawer(workouts, screen[0]);
            // The test awaits the marker text rather than asserting at once, because content may
            // fill in only as main-looper callbacks run.
            await(() -> AppDriver.texts(workouts).contains(screen[1]));
            assertEquals(screen[0], workouts.titleLabel.getText().toString());
        }
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        weightUnitChosen();
        Activity activity = launch();
        awaitText("Arms");
        tapDrawer(activity, "About");
        awaitText("An exercise dictionary and workout tracker.");
        assertTrue(texts().contains("Privacy Policy"));
        tap("Done");
        // find returns null once Done has dismissed the About text.
        assertNull(AppDriver.find("An exercise dictionary and workout tracker."));
    }

    @Test
    public void newsAndTipsFromTheToolbarTellNewTips() {
        weightUnitChosen();
        // Presets the Workout_Customise_Tute flag as viewed, so the workouts page opens without
        // that tutorial.
        AppDriver.seen("Workout_Customise_Tute", "viewed_once");
        GymExercisesTabLayout activity = (GymExercisesTabLayout) launch();
        awaitText("Arms");
        // MainApplication's start reads the server's tips version
        await(() -> MainApplication.newTips);

        // The toolbar menu shows on the workouts page
        tapDrawer(activity, "Workouts");
        // The tips menu item view exists only after the workouts page has shown its toolbar menu,
        // so the wait checks for it and also checks that it is shown.
        await(() -> activity.findViewById(R.id.tips) != null && activity.findViewById(R.id.tips).isShown());
        ActionMenuItemView tips = activity.findViewById(R.id.tips);
        // newTips was true at start-up, so the icon is the new-tips image.
        assertTrue(sameImage(tips.getItemData().getIcon(), R.drawable.newtips));

        tips.performClick();
        awaitText("Custom Exercises");
        String shown = AppDriver.find("Custom Exercises").getText().toString();
        assertTrue(shown.startsWith("Predefined Workouts") && shown.contains("Workout Logs"));
        assertTrue(texts().contains("News & Tips"));
        // Opening the tips clears the static flag and stores the tips version; 3 is the version
        // this test expects.
        assertFalse(MainApplication.newTips);
        SharedPreferences versions = app().getSharedPreferences("versions", 0);
        assertEquals(3, versions.getInt("storedTipsVersion", 0));
        // The next preparation of the menu shows no new tips
        activity.invalidateOptionsMenu();
        AppDriver.idle();
        MenuItem item = ((ActionMenuItemView) activity.findViewById(R.id.tips)).getItemData();
        // With newTips now false, the icon is expected to be the no-new-tips image.
        assertTrue(sameImage(item.getIcon(), R.drawable.nonewtips));
    }

    @Test
    public void asksTheWeightUnitOnTheFirstStart() {
        launch();
        awaitText("Please select your weight unit");
        tap("lb");
        // The choice is written under "weightUnit" in Preference_File, with no default stored
        // beforehand.
        assertEquals("lb", app().getSharedPreferences("Preference_File", 0).getString("weightUnit", null));
        assertEquals("Weight Unit: lb selected, change in Settings anytime", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForARatingOnEveryFourthStart() {
        weightUnitChosen();
        // commit writes synchronously, so the start below reads 3. That start raises the count to
        // 4, which shows the rating dialog.
        app().getSharedPreferences("Usage", 0).edit().putInt("opened", 3).commit();
        startApp();
        launch();
        awaitText("Enjoying Gym Exercises?");
        assertEquals(4, app().getSharedPreferences("Usage", 0).getInt("opened", 0));
        tap("Yes");
        assertTrue(app().getSharedPreferences("Usage", 0).getBoolean("rated", false));
        // Yes marks "rated" and starts an ACTION_VIEW intent whose data names the app's package
        // id.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=adam.exercisedictionary"));
    }

    @Test
    public void offersDarkModeOnEveryThirdStart() {
        weightUnitChosen();
        // The count of 2 becomes 3 on the start below, which shows the dark mode offer.
        app().getSharedPreferences("Usage", 0).edit().putInt("opened", 2).commit();
        startApp();
        Activity activity = launch();
        awaitText("Try Dark Mode");
        tap("Yes");
        assertTrue(app().getSharedPreferences("dark_or_light_mode", 0).getBoolean("dark_mode", false));
        // Accepting finishes the current screen and starts LauncherActivity, which then starts the
        // main screen with darkMode set.
        assertTrue(activity.isFinishing());
        // The app restarts from its launcher, now dark
        assertTrue(startNext() instanceof LauncherActivity);
        startNext();
        assertTrue(GymExercisesTabLayout.darkMode);
        awaitText("Arms");
    }

    /** A new start of the app: MainApplication's start-up runs again, as in a new process. */
    private static void startApp() {
        // Parse must be destroyed first, since a second initialisation is refused while the
        // earlier one stands.
        ParseTestSupport.resetParse();
        ((MainApplication) app()).onCreate();
    }

    private static boolean sameImage(Drawable icon, int drawable) {
        // Both drawables must be BitmapDrawables, else the cast throws. sameAs compares size,
        // config and every pixel.
        return ((BitmapDrawable) icon).getBitmap().sameAs(((BitmapDrawable) ContextCompat.getDrawable(app(), drawable)).getBitmap());
    }
}
