/*
 * Shows one category's exercises in a pull-to-refresh list and opens an exercise's detail screen
 * when a row is tapped. onCreateView reads the category name, sets up the views and calls
 * getExerciseList. getExerciseList reads the local datastore and falls back to
 * getExerciseListFromParse when nothing is stored and there is a connection. Both paths end in
 * showExercises, which fills the adapter and stops the spinner. onRefresh goes to the server when
 * online and to the local copy otherwise.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises of one category (args "categoryID" and "categoryName"), opened from the
 * category grid. Exercises come from the local datastore, or from the server (and are pinned)
 * when none are stored; pulling to refresh asks the server again. A tap opens the exercise's
 * detail screen.
 */
public class ExerciseListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts empty and is refilled as a whole by showExercises on every load.
     */
    ExerciseAdapter mAdapter;
    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mNoResults;
    RelativeLayout mBackground;

    /** The exercises' "category" field holds the category's name, so the list is matched on it. */
    String mCategoryName;

    /**
     * Set once in onCreateView and kept, so query callbacks that finish later still have a context
     * for toasts and connection checks.
     */
    Context context;
    /**
     * True until getVibrationSettings reads the stored choice, so taps vibrate by default.
     */
    boolean vibrate = true;

    /**
     * The framework recreates fragments through this no-argument constructor; the category arrives
     * in the arguments instead.
     */
    public ExerciseListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu below is called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_list_fragment, null);

        // Without arguments mCategoryName stays null, so the title is left alone and the queries
        // match rows whose category is null.
        if (getArguments() != null) {
            mCategoryName = getArguments().getString("categoryName");
        }

        // Falls back from the fragment's context to the activity, then to the application context,
        // so context is non-null whenever one of these exists.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = FacebookSdk.getApplicationContext();
            }
        }

        // The host must be a GymExercisesTabLayout, since the cast fails otherwise; its shared
        // title label shows the category name.
        if (getActivity() != null && mCategoryName != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText(mCategoryName);
        }

        mBackground = view.findViewById(R.id.background);
        mListView = view.findViewById(R.id.exercise_list);
        mNoResults = view.findViewById(R.id.noresults);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (GymExercisesTabLayout.darkMode && context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mNoResults.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        mAdapter = new ExerciseAdapter(getContext(), new ArrayList<Exercises>());
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);

        // Read before the list loads so the first tap already uses the stored setting.
        getVibrationSettings();
        getExerciseList();

        return view;
    }

    /**
     * Reads the category's exercises from the local datastore. When none are stored it asks the
     * server, or tells the user to connect.
     */
    public void getExerciseList() {
        // The spinner stays on until showExercises runs or the server query fails.
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.fromLocalDatastore();
        query.whereEqualTo("category", mCategoryName);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercisesList, ParseException e) {
                // A null list from a failed local query is handled like an empty one: the app goes
                // to the server if connected, otherwise it shows no results and a toast.
                if (exercisesList != null && exercisesList.size() > 0) {
                    showExercises(exercisesList);
                } else if (DetectConnection.isConnected(context)) {
                    getExerciseListFromParse();
                } else {
                    showExercises(new ArrayList<Exercises>());
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the category's exercises from the server and pins them, so the next visit and the
     * search find them offline.
     */
    public void getExerciseListFromParse() {
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.whereEqualTo("category", mCategoryName);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercisesList, ParseException e) {
                // A null list means the query failed; the rows already shown are left in place. An
                // empty server result shows the no-results text.
                if (exercisesList != null) {
                    // Pinning runs in the background and is not awaited, so the rows are shown
                    // before they are stored locally.
                    ParseObject.pinAllInBackground(exercisesList);
                    showExercises(exercisesList);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (context != null) {
                        Toast.makeText(context, "Problem loading exercises, please refresh", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter's rows with the given list; for example, an empty list leaves zero
     * rows, shows the no-results text and stops the spinner.
     */
    private void showExercises(List<Exercises> exercisesList) {
        mAdapter.clear();
        mAdapter.addAll(exercisesList);
        if (exercisesList.size() == 0) {
            mNoResults.setVisibility(View.VISIBLE);
        } else {
            mNoResults.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // When offline it rereads the local copy, which shows the connection toast if nothing is
        // stored.
        if (DetectConnection.isConnected(context)) {
            getExerciseListFromParse();
        } else {
            getExerciseList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (vibrate && getContext() != null) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // A 20 ms buzz as tap feedback.
                v.vibrate(20);
            }
        }

        // Positions map straight to adapter rows because no header rows are added to the list.
        Exercises exercise = mAdapter.getItem(position);
        if (exercise != null) {
            // The same extras as a search result in CategoryListFragment.
            Intent startExerciseDetail = new Intent(view.getContext(), ExerciseDetailFragment.class);
            startExerciseDetail.putExtra("id", exercise.getID());
            startExerciseDetail.putExtra("name", exercise.getName());
            startExerciseDetail.putExtra("mechanics", exercise.getMechanics());
            startExerciseDetail.putExtra("categoryName", exercise.getCategory());
            startExerciseDetail.putExtra("categoryId", exercise.getCategoryId());
            startExerciseDetail.putExtra("description", exercise.getDescription());
            // The image fields are optional, so their extras are added only when the file exists.
            if (exercise.getStartImage() != null) {
                startExerciseDetail.putExtra("startImage", exercise.getStartImage().getUrl());
            }
            if (exercise.getEndImage() != null) {
                startExerciseDetail.putExtra("endImage", exercise.getEndImage().getUrl());
            }
            startActivity(startExerciseDetail);
        }
    }

    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences vibrateSettings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            // A missing key counts as true.
            vibrate = vibrateSettings.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // These items belong to other screens; the null checks let the same code run when the menu
        // lacks them.
        if (menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }

        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }
}
