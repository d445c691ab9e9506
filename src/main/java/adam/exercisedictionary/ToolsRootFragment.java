package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

/**
 * Pager page whose root_frame gets a ToolsFragment, untagged, when the frame is empty.
 */
public class ToolsRootFragment extends RootFragment {

    public ToolsRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, null);
    }

    @Override
    Fragment firstScreen() {
        return new ToolsFragment();
    }
}
