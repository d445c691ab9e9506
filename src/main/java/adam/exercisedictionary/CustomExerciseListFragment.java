/*
 * Loads the current user's CustomExercises into a pull-to-refresh list and keeps that list in step
 * with the server. onCreateView wires the views, reads the vibration flag and starts
 * getCustomExercises. That method queries this user's rows sorted by name, from the server when
 * online or from the local datastore when not. Its callback passes the rows to showExercises,
 * which refills the shared adapter and shows or hides the empty label. Row taps and the add button
 * both go through openInRootFrame, which swaps the root frame and keeps this list on the back
 * stack.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's custom exercises, opened from the "Custom" tile of the category grid.
 * Read from the server (and pinned for offline use) when online, else from the local datastore.
 * A tap opens CustomExerciseDetailFragment; the add button opens an empty
 * AddOrEditCustomExerciseFragment.
 */
public class CustomExerciseListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Starts empty in onCreateView and is refilled as a whole by showExercises on every load.
     */
    CustomExerciseAdapter mAdapter;
    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mNoResults;
    RelativeLayout mBackground;
    FButton mAddButton;

    Context context;
    /**
     * Defaults to on; getVibrationSettings overwrites it from the "vibrate_settings" preferences.
     */
    boolean vibrate = true;

    public CustomExerciseListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu below is called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied against the container.
        View view = inflater.inflate(R.layout.custom_exercise_list_fragment, null);

        // Falls back from the fragment's context to the activity and then to the Facebook SDK's
        // application context, so the connectivity check and toasts still get a context.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = FacebookSdk.getApplicationContext();
            }
        }

        // The host must be a GymExercisesTabLayout, whose shared title label is renamed for this
        // screen.
        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Custom Exercises");
        }

        mBackground = view.findViewById(R.id.background);
        mListView = view.findViewById(R.id.exercise_list);
        mNoResults = view.findViewById(R.id.noresults);
        mAddButton = view.findViewById(R.id.addButton);
        mAddButton.setOnClickListener(this);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Only dark mode is coloured here; the light colours come from the layout itself.
        if (GymExercisesTabLayout.darkMode && context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mNoResults.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        mAdapter = new CustomExerciseAdapter(getContext(), new ArrayList<CustomExercises>());
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);

        getVibrationSettings();
        getCustomExercises();

        return view;
    }

    public void getCustomExercises() {
        // CategoryListFragment only opens this screen for a logged-in user; a logout since then
        // leaves the list empty.
        if (ParseUser.getCurrentUser() == null) {
            showExercises(new ArrayList<CustomExercises>());
            return;
        }
        // The spinner is turned off again either by showExercises or by the failure branch of the
        // callback.
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        // Matches a pointer to the current user built from its object id, so only that user's rows
        // come back.
        query.whereEqualTo("user", ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId()));
        query.orderByAscending("name");
        // Captured once before the query, so the callback pins only rows that came from the server
        // and never re-pins rows already read from the local datastore.
        final boolean connected = DetectConnection.isConnected(context);
        if (!connected) {
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<CustomExercises>() {
            @Override
            public void done(List<CustomExercises> exercises, ParseException e) {
                // A null list counts as a failure: the spinner stops, a toast asks for a refresh,
                // and the rows already shown stay as they were.
                if (exercises != null) {
                    if (connected) {
                        // Kept for the screens that read custom exercises offline.
                        ParseObject.pinAllInBackground(exercises);
                    }
                    showExercises(exercises);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (context != null) {
                        Toast.makeText(context, "Problem loading your custom exercises, please refresh", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Clears before adding, so repeated refreshes never duplicate rows; for example, three results
     * give three rows and hide the label, while zero results show it.
     */
    private void showExercises(List<CustomExercises> exercises) {
        mAdapter.clear();
        mAdapter.addAll(exercises);
        if (exercises.size() == 0) {
            mNoResults.setVisibility(View.VISIBLE);
        } else {
            mNoResults.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Runs the whole load again, including a fresh connectivity check, so a refresh after
        // reconnecting reads from the server.
        getCustomExercises();
    }

    /**
     * Gives a 20 ms buzz on taps, skipped when the preference is off or the fragment has no
     * context.
     */
    private void vibrate() {
        if (vibrate && getContext() != null) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        vibrate();

        // Copies the fields the detail screen shows into its arguments; "startImage" is left out
        // entirely when the exercise has no image.
        CustomExercises exercise = mAdapter.getItem(position);
        if (exercise != null) {
            Bundle args = new Bundle();
            args.putString("name", exercise.getName());
            args.putString("id", exercise.getID());
            args.putString("mechanics", exercise.getMechanics());
            args.putString("description", exercise.getDescription());
            if (exercise.getStartImage() != null) {
                args.putString("startImage", exercise.getStartImage().getUrl());
            }
            CustomExerciseDetailFragment fragment = new CustomExerciseDetailFragment();
            fragment.setArguments(args);
            openInRootFrame(fragment);
        }
    }

    // The add button: an empty form creates a new custom exercise.
    @Override
    public void onClick(View view) {
        vibrate();
        openInRootFrame(new AddOrEditCustomExerciseFragment());
    }

    /**
     * Replaces whatever is in R.id.root_frame, with animations set both for entering and for
     * popping back.
     */
    private void openInRootFrame(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
        transaction.replace(R.id.root_frame, fragment);
        // Back returns to this list, which is then loaded again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Read once per view creation, so a changed setting takes effect the next time this screen is
     * built.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences vibrateSettings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = vibrateSettings.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the favourites and local log cache items while this screen is shown; each lookup
        // is checked because the current menu may not contain it.
        if (menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }

        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }
}
