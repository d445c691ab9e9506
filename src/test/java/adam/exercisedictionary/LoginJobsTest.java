/*
 * Tests for sign-up, log-in, password reset, sign-out, account deletion and the Settings rows,
 * driven through the UI against the local Parse server that the ParseTestSupport rule connects to.
 * Where the app starts the Login activity, a test stops the main screen with cover, builds Login
 * with startNext, and later brings main back with uncover or returnTo, as Android would. Results
 * are checked in three places: the drawer's menu list and the toasts, ParseUser's current user,
 * and the server itself. The server checks use a REST GET for deleted rows and the mail files the
 * server writes.
 */
package adam.exercisedictionary;

import static adam.exercisedictionary.AppDriver.app;
import static adam.exercisedictionary.AppDriver.awaitText;
import static adam.exercisedictionary.AppDriver.launch;
import static adam.exercisedictionary.AppDriver.startNext;
import static adam.exercisedictionary.AppDriver.tap;
import static adam.exercisedictionary.AppDriver.tapDrawer;
import static adam.exercisedictionary.AppDriver.type;
import static adam.exercisedictionary.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseSession;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Register, log in, forgot password and sign out from the drawer, and the Settings rows. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final ParseTestSupport parse = new ParseTestSupport();

    @Before
    public void weightUnitChosen() {
        // Skips the first-start weight-unit question, which would otherwise open over the main
        // screen.
        AppDriver.weightUnitChosen();
    }

    @Test
    public void registersFromTheDrawer() {
        GymExercisesTabLayout main = (GymExercisesTabLayout) launch();
        awaitText("Arms");
        // The drawer row only starts Login; main is stopped before Login is built, as happens when
        // Login covers it.
        tapDrawer(main, "REGISTER/LOGIN");
        AppDriver.cover(main);
        Activity login = startNext();
        tap("No account? Register");
        // A random part keeps each run's email new; the mixed case and the leading space typed
        // below test how the app normalises the address.
        String email = "New" + UUID.randomUUID().toString().substring(0, 8) + "@Example.com";
        type(R.id.register_fullName, "Jane Doe");
        type(R.id.register_email, " " + email);
        type(R.id.register_password, "secret1");
        tap("Register");
        // Registration finishes Login once the server answers, so the test waits on isFinishing.
        await(login::isFinishing);
        assertEquals("Welcome Jane Doe!", ShadowToast.getTextOfLatestToast());
        // The user is stored with the email, lower case and without spaces, as its username
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(email.toLowerCase(), user.getUsername());
        assertEquals(email.toLowerCase(), user.getEmail());
        assertEquals("Jane Doe", user.getString("fullName"));
        // Main receives Login's result and resumes; only then is its drawer menu checked for the
        // signed-in entries.
        returnTo(main, login);
        assertTrue(main.menu.contains("\uf08b-Sign Out"));
        assertFalse(main.menu.contains("\uf090-REGISTER/LOGIN"));
    }

    @Test
    public void logsInFromTheDrawer() {
        // signUp leaves the user signed in, so the user is logged out to start the app signed out
        // with a known account.
        String email = AppDriver.signUp().getUsername();
        ParseUser.logOut();
        GymExercisesTabLayout main = (GymExercisesTabLayout) launch();
        awaitText("Arms");
        tapDrawer(main, "REGISTER/LOGIN");
        AppDriver.cover(main);
        Activity login = startNext();
        type(R.id.login_username, email);
        // A wrong password comes first: the error shows as text, and Login stays open for a second
        // try.
        type(R.id.login_password, "wrong");
        tap("Login without Facebook");
        awaitText("Login details are incorrect, please try again");
        type(R.id.login_password, "password1");
        tap("Login without Facebook");
        await(login::isFinishing);
        // Login reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        returnTo(main, login);
        assertTrue(main.menu.contains("\uf08b-Sign Out"));
    }

    @Test
    public void loggingInFromAScreensPromptUpdatesTheDrawer() {
        String email = AppDriver.signUp().getUsername();
        ParseUser.logOut();
        GymExercisesTabLayout main = (GymExercisesTabLayout) launch();
        awaitText("Arms");
        // The Logs row needs a user, so it shows the login prompt; its Ok button starts Login.
        tapDrawer(main, "Logs");
        awaitText("Login Required");
        tap("Ok");
        AppDriver.cover(main);
        Activity login = startNext();
        type(R.id.login_username, email);
        type(R.id.login_password, "password1");
        tap("Login without Facebook");
        await(login::isFinishing);
        // No result is handed back here, unlike with returnTo, so main learns of the login only by
        // resuming.
        AppDriver.uncover(main);
        // The drawer shows the entries that its taps act on
        assertTrue(main.menu.contains("\uf08b-Sign Out"));
        List<String> shown = new ArrayList<>();
        // The adapter's items are copied one by one so the shown rows can be compared with menu in
        // order.
        for (int i = 0; i < main.mAdapter.getCount(); i++) {
            shown.add(main.mAdapter.getItem(i));
        }
        assertEquals(main.menu, shown);
    }

    @Test
    public void forgotPasswordMailsTheResetLink() throws IOException {
        String email = AppDriver.signUp().getUsername();
        ParseUser.logOut();
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "REGISTER/LOGIN");
        startNext();
        tap("Forgot password?");
        // Text that is not shaped like an email is refused at once with a toast.
        type(R.id.forgot_email, "not an email");
        tap("Email me!");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        // The same address in upper case with a leading space is accepted, and the mail still
        // reaches the lower-case address that signUp created.
        type(R.id.forgot_email, " " + email.toUpperCase());
        tap("Email me!");
        await(() -> "An email was successfully sent with reset instructions.".equals(ShadowToast.getTextOfLatestToast()));
        // The mail file appears some time after the toast, so it is polled for.
        await(() -> mailTo(email) != null);
        assertTrue(mailTo(email).contains("request_password_reset"));
    }

    @Test
    public void signsOutFromTheDrawer() {
        AppDriver.signUp();
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Sign Out");
        // Sign-out finishes main and starts it again; the new instance is built with startNext.
        await(main::isFinishing);
        assertEquals(null, ParseUser.getCurrentUser());
        // The main screen starts again, signed out
        GymExercisesTabLayout again = (GymExercisesTabLayout) startNext();
        assertTrue(again.menu.contains("\uf090-REGISTER/LOGIN"));
        awaitText("Arms");
    }

    @Test
    public void settingsRowsChangeTheSettings() {
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Settings");
        tap("kg/lb Weight Unit Selection");
        // Each row opens a dialog; its title is awaited before a choice is tapped.
        awaitText("Weight Unit");
        tap("lb");
        assertEquals("lb", app().getSharedPreferences("Preference_File", 0).getString("weightUnit", null));
        assertEquals("Weight Unit: lb selected", ShadowToast.getTextOfLatestToast());

        tap("Enable/Disable Vibration");
        awaitText("Enable Vibration?");
        tap("No");
        assertFalse(app().getSharedPreferences("vibrate_settings", 0).getBoolean("vibrate", true));
        assertEquals("Vibration Disabled", ShadowToast.getTextOfLatestToast());

        tap("Change Workout Rest Timer");
        type(R.id.seconds, "90");
        tap("Save");
        // The 90 typed seconds are stored as 90000 milliseconds.
        assertEquals(90000, app().getSharedPreferences(RestTimerDurationDialogFragment.WORKOUTSTARTTIMERDURATION, 0).getInt("duration", 0));
        // a cleared field saves nothing
        tap("Change Workout Rest Timer");
        type(R.id.seconds, "");
        tap("Save");
        assertEquals(90000, app().getSharedPreferences(RestTimerDurationDialogFragment.WORKOUTSTARTTIMERDURATION, 0).getInt("duration", 0));

        tap("Dark or Light Mode");
        awaitText("Select Dark or Light Mode");
        // The entry's text has spaces around the word. tap matches by containment, and the spaces
        // keep it from matching other texts that contain "Dark", such as the row and the dialog
        // title.
        tap(" Dark ");
        assertTrue(app().getSharedPreferences("dark_or_light_mode", 0).getBoolean("dark_mode", false));
        assertEquals("Dark Mode Selected", ShadowToast.getTextOfLatestToast());
        // The app restarts from its launcher, now dark
        assertTrue(main.isFinishing());
        // Choosing a mode finishes main and starts the launcher, which in turn starts main; both
        // are created with startNext.
        assertTrue(startNext() instanceof LauncherActivity);
        startNext();
        // The flag is static, so it is read from the class after the new main is created.
        assertTrue(GymExercisesTabLayout.darkMode);
    }

    @Test
    public void continuingWithFacebookShowsItsErrorAndStaysSignedOut() {
        GymExercisesTabLayout main = (GymExercisesTabLayout) launch();
        awaitText("Arms");
        tapDrawer(main, "CONTINUE WITH FACEBOOK");
        // The attempt ends with the error toast; the user stays null and the drawer keeps its
        // signed-out entry.
        await(() -> "Error with Facebook authentication".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ParseUser.getCurrentUser());
        assertTrue(main.menu.contains("\uf090-REGISTER/LOGIN"));

        // Clearing the toasts keeps the next await from matching the first attempt's toast.
        ShadowToast.reset();
        tapDrawer(main, "REGISTER/LOGIN");
        AppDriver.cover(main);
        Activity login = startNext();
        AppDriver.tap(login, R.id.facebookButton);
        await(() -> "Error with Facebook authentication".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ParseUser.getCurrentUser());
        // After the failure, Login stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void deletesTheAccountWithItsLogs() throws IOException {
        ParseUser user = AppDriver.signUp();
        ParseObject log = new ParseObject("WorkoutLogs");
        log.put("userID", user);
        // Both rows carry an ACL for this user alone.
        log.setACL(new ParseACL(user));
        ParseTestSupport.save(log);
        WorkoutLogs entry = new WorkoutLogs();
        // The entry points at its log through workoutLogId; it is checked below under the
        // WorkoutLogEntries path.
        entry.put("workoutLogId", log);
        entry.setACL(new ParseACL(user));
        ParseTestSupport.save(entry);
        deleteTheAccountFromSettings();
        assertNull(ParseUser.getCurrentUser());
        // A 404 for the user, the log and the entry shows that all three were removed.
        assertEquals(404, serverStatus("users/" + user.getObjectId()));
        assertEquals(404, serverStatus("classes/WorkoutLogs/" + log.getObjectId()));
        assertEquals(404, serverStatus("classes/WorkoutLogEntries/" + entry.getObjectId()));

        // signed out, the row asks to log in
        tap("Delete Account");
        assertEquals("Please login to delete your account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheAccountWhoseLogHasNoEntries() throws IOException {
        // a session left before its first set saves a log with no entries
        ParseUser user = AppDriver.signUp();
        // Here no entry points at the log, and the deletion must still remove it.
        ParseObject log = new ParseObject("WorkoutLogs");
        log.put("userID", user);
        log.setACL(new ParseACL(user));
        ParseTestSupport.save(log);
        deleteTheAccountFromSettings();
        assertEquals(404, serverStatus("classes/WorkoutLogs/" + log.getObjectId()));
    }

    @Test
    public void anExpiredSessionSignsOutAtTheNextStart() {
        AppDriver.signUp();
        // The current session is fetched and deleted on the server, so the token the app keeps
        // locally no longer works.
        ParseTestSupport.Result<ParseSession> session = new ParseTestSupport.Result<>();
        ParseSession.getCurrentSessionInBackground(session::complete);
        ParseTestSupport.Result<Void> deleted = new ParseTestSupport.Result<>();
        ParseTestSupport.result(session).deleteInBackground(deleted::complete);
        ParseTestSupport.result(deleted);

        Activity main = launch();
        // At start the app meets the dead session: it signs out with a toast and finishes main,
        // which starts again signed out.
        await(main::isFinishing);
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
        GymExercisesTabLayout again = (GymExercisesTabLayout) startNext();
        assertTrue(again.menu.contains("\uf090-REGISTER/LOGIN"));
        awaitText("Arms");
    }

    /** From the launcher: Settings, Delete Account, confirmed twice, until the account is deleted. */
    private static void deleteTheAccountFromSettings() {
        // The helper launches its own main screen.
        Activity main = launch();
        awaitText("Arms");
        tapDrawer(main, "Settings");
        ListView settings = (ListView) AppDriver.view(R.id.settings_list);
        // The list is scrolled to its last row so Delete Account is laid out and shown for tap.
        settings.setSelection(settings.getCount() - 1);
        tap("Delete Account");
        // Two dialogs follow: Confirm, then a warning whose Delete button does the removal.
        tap("Confirm");
        awaitText("This action cannot be reversed.");
        tap("Delete");
        // Polled, because the deletion runs on the server.
        await(() -> "User Account Deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands a finished activity's result back to the activity that started it for a result, which comes back to the front. */
    private static void returnTo(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // The original intent is handed back as the request, together with the result code and
        // data that Login set when it finished.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Main is then restarted and resumed so it acts on the result.
        AppDriver.uncover(caller);
    }

    /** The HTTP status of a GET of the server's object, asked with the master key (server/index.js): 404 when it is gone. */
    private static int serverStatus(String path) throws IOException {
        // A plain GET with the application id and the master key header. The master key lets the
        // request read rows whatever their ACL, so a 404 means the row is gone, not hidden.
        HttpURLConnection get = (HttpURLConnection) new URL(app().getString(R.string.parse_server_url) + path).openConnection();
        get.setRequestProperty("X-Parse-Application-Id", app().getString(R.string.parse_application_id));
        get.setRequestProperty("X-Parse-Master-Key", "exerciseDictionaryMasterKey");
        // getResponseCode does not throw on a 404, so the status comes back as a number.
        return get.getResponseCode();
    }

    /** The text of the mail the server's mail adapter wrote to the given address, or null. */
    private static String mailTo(String email) {
        // Only *.json files in server/mail are read; a missing folder ends the test with an
        // AssertionError.
        try (DirectoryStream<Path> mails = Files.newDirectoryStream(Paths.get("server/mail"), "*.json")) {
            for (Path mail : mails) {
                String text = new String(Files.readAllBytes(mail), StandardCharsets.UTF_8);
                // Matches the exact "to" field as the files format it, so the address must appear
                // in the same case.
                if (text.contains("\"to\": \"" + email + "\"")) {
                    return text;
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // No match yet, so await polls again.
        return null;
    }
}
