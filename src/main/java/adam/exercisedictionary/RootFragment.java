package adam.exercisedictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A page of the main screen's pager: a frame into which the page's first screen is placed. The
 * screen goes in through the activity's fragment manager, as the drawer and the screens replace it
 * there too.
 */
public abstract class RootFragment extends Fragment {

    private final int layout;
    private final int frame;
    private final String tag;

    RootFragment(int layout, int frame, String tag) {
        this.layout = layout;
        this.frame = frame;
        this.tag = tag;
    }

    abstract Fragment firstScreen();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        if (getParentFragmentManager().findFragmentById(frame) == null) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(frame, firstScreen(), tag);
            transaction.commit();
        }
        return view;
    }
}
