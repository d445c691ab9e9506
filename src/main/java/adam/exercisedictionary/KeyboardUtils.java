package adam.exercisedictionary;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes. There is no direct call for this, so
 * it watches the layout of the activity's root view: when the visible part of the window is more
 * than a quarter shorter than the root view, the keyboard is taken to be open.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View mRootView;
    private final SoftKeyboardToggleListener mListener;
    // The keyboard starts closed, so the listener first hears of it when it opens.
    private boolean mKeyboardVisible = false;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mListener = listener;
        mRootView = activity.findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = mRootView.getRootView().getHeight();
        boolean keyboardVisible = rootHeight - visibleFrame.height() > rootHeight / 4;

        // Layout passes happen often; only a change is reported.
        if (keyboardVisible != mKeyboardVisible) {
            mKeyboardVisible = keyboardVisible;
            mListener.onToggleSoftKeyboard(keyboardVisible);
        }
    }
}
