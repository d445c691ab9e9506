/*
 * Pager page whose root_frame gets a Settings screen, untagged, when the frame is empty.
 */
package adam.exercisedictionary;

import androidx.fragment.app.Fragment;

public class SettingsRootFragment extends RootFragment {

    public SettingsRootFragment() {
        super(R.layout.root_fragment, R.id.root_frame, null);
    }

    @Override
    Fragment firstScreen() {
        return new Settings();
    }
}
