package adam.exercisedictionary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Parse under Robolectric, for tests that run the app against the local parse-server
 * (bash server/up.sh). Use it in every Robolectric test of the app:
 * {@code @Rule public final ParseTestSupport parse = new ParseTestSupport();}
 *
 * Robolectric creates MainApplication from the manifest before each test, and its onCreate
 * initialises Parse. Parse keeps that in static state, which a second onCreate refuses, so the
 * rule destroys it after each test.
 *
 * Parse posts every *InBackground callback to the main looper, which under Robolectric runs only
 * while the test idles it: wait with {@link #await} or {@link #result}, never by blocking.
 */
public class ParseTestSupport extends ExternalResource {

    public static final Duration TIMEOUT = Duration.ofSeconds(20);

    @Override
    protected void before() {
        // Robolectric grants none of the manifest's permissions by itself; Parse checks these
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Override
    protected void after() {
        // The start pins the predefined workouts in the background (MainApplication); callbacks
        // still due would run in the next test, against its datastore.
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("versions", 0).getInt("storedNumberOfPublicWorkouts", 0) > 0);
        resetParse();
    }

    /** Destroys Parse's static state (package-private Parse.destroy()) if Parse is initialised. */
    public static void resetParse() {
        try {
            Method isInitialized = Parse.class.getDeclaredMethod("isInitialized");
            isInitialized.setAccessible(true);
            if ((Boolean) isInitialized.invoke(null)) {
                Method destroy = Parse.class.getDeclaredMethod("destroy");
                destroy.setAccessible(true);
                destroy.invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not reset Parse", e);
        }
    }

    /** Idles the main looper until the condition holds; fails after TIMEOUT. */
    public static void await(BooleanSupplier condition) {
        await(condition, TIMEOUT);
    }

    public static void await(BooleanSupplier condition, Duration timeout) {
        long deadline = System.nanoTime() + timeout.toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() - deadline > 0) {
                throw new AssertionError("condition not met within " + timeout);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a callback's result: pass {@code result::complete} as the callback. */
    public static <T> T result(Result<T> result) {
        await(() -> result.done);
        if (!result.onMainLooper) {
            throw new AssertionError("callback did not run on the main looper");
        }
        if (result.error != null) {
            throw new AssertionError("callback failed: " + result.error, result.error);
        }
        return result.value;
    }

    /** Runs the query through findInBackground, as the app does, and waits for its result. */
    public static <T extends ParseObject> List<T> find(ParseQuery<T> query) {
        Result<List<T>> result = new Result<>();
        query.findInBackground(result::complete);
        return result(result);
    }

    /** Saves the object through saveInBackground, as the app does, and waits until it is saved. */
    public static void save(ParseObject object) {
        Result<Void> result = new Result<>();
        object.saveInBackground(result::complete);
        result(result);
    }

    /** What a Parse callback delivered. */
    public static class Result<T> {
        volatile boolean done;
        boolean onMainLooper;
        T value;
        Exception error;

        public void complete(T value, ParseException error) {
            this.value = value;
            this.error = error;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /** For the callbacks with no value (SaveCallback, DeleteCallback, LogOutCallback, ...). */
        public void complete(ParseException error) {
            complete(null, error);
        }
    }
}
