package adam.exercisedictionary;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Drives the app as a user would: starts it from the launcher, reads the texts that its windows
 * (activity, dialogs, pop-ups) show, taps views by their text and types into fields. Use it with
 * ParseTestSupport, against the local parse-server.
 */
public class AppDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and the activity that it opens, and returns the latter. */
    public static Activity launch() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return startNext();
    }

    /** Creates and resumes the activity that the app started last. */
    public static Activity startNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** Pauses and stops an activity that startNext created, as when another activity covers it. */
    public static void cover(Activity activity) {
        controllers.get(activity).pause().stop();
        idle();
    }

    /** Brings an activity that cover stopped back to the front: restart, start and resume. */
    public static void uncover(Activity activity) {
        controllers.get(activity).restart().start().resume();
        idle();
    }

    /** Ends an activity that startNext created and that finished itself: pause, stop and destroy. */
    public static void close(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
        idle();
    }

    /** Signs up a new user with a unique name, as the Register screen does, and returns it. */
    public static ParseUser signUp() {
        String email = "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("password1");
        user.put("fullName", "Test User");
        ParseTestSupport.Result<Void> result = new ParseTestSupport.Result<>();
        user.signUpInBackground(result::complete);
        ParseTestSupport.result(result);
        return ParseUser.getCurrentUser();
    }

    /** Answers the first start's weight-unit question beforehand: kg. */
    public static void weightUnitChosen() {
        app().getSharedPreferences("Preference_File", 0).edit().putString("weightUnit", "kg").commit();
    }

    /** Marks a prompt that the app shows once (a tutorial, a first-start question) as shown. */
    public static void seen(String file, String key) {
        app().getSharedPreferences(file, 0).edit().putBoolean(key, true).commit();
    }

    /** Every root view shown now, the activity's first, dialogs and pop-ups last. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    /** The texts that the shown windows show, each once, in view order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collect(window, texts);
        }
        return texts;
    }

    /** The texts that one activity's own window shows (finished activities keep their windows). */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that one view and the views in it show, e.g. a fragment's view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty() && !texts.contains(text)) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Waits until some shown view's text contains the given text. */
    public static void awaitText(String text) {
        try {
            ParseTestSupport.await(() -> find(text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(), e);
        }
    }

    /** The shown TextView (the topmost window first) whose text contains the given text. */
    public static TextView find(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view that shows the given text: a list row through its list, otherwise the view or
     * its nearest clickable parent.
     */
    public static void tap(String text) {
        awaitText(text);
        View view = find(text);
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView && !(parent instanceof android.widget.Spinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                idle();
                return;
            }
        }
        view.performClick();
        idle();
    }

    /** Taps the row of a RecyclerView that shows the given text, as a finger does: down, then up. */
    public static void tapRow(String text) {
        awaitText(text);
        View view = find(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps a view by id in the given activity. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Taps the drawer entry whose label contains the given text. */
    public static void tapDrawer(Activity activity, String label) {
        ListView list = activity.findViewById(R.id.navList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** The shown view with the given id in the topmost window that has one, or null. */
    public static View view(int id) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Types into the EditText of the topmost window that has the given id. */
    public static void type(int id, String text) {
        View view = view(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field " + app().getResources().getResourceEntryName(id));
        }
        ((EditText) view).setText(text);
        idle();
    }

    /** What a spinner's entry shows: a ParseObject's name, otherwise its text. */
    public static String name(Object item) {
        return item instanceof ParseObject ? ((ParseObject) item).getString("name") : String.valueOf(item);
    }

    /** Picks the entry with the given name in the spinner of the topmost window, once it lists it. */
    public static void choose(int id, String entry) {
        ParseTestSupport.await(() -> {
            Spinner spinner = (Spinner) view(id);
            for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
                if (entry.equals(name(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Turns the number picker of the topmost window to a value as a swipe does, telling its listener. */
    public static void spin(int id, int value) {
        View picker = view(id);
        assertNotNull("no picker " + app().getResources().getResourceEntryName(id), picker);
        try {
            Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            setValue.setAccessible(true);
            setValue.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
