/*
 * Lists the signed-in user's workouts and lets the user create, reorder, delete, import or start
 * them. Workouts are fetched from Parse, or from the local datastore when offline. They are
 * ordered by an object-id list kept in SharedPreferences, and a "Start A Blank Workout"
 * placeholder sits at index 0. The adapter, drag helper and delete confirmation all work on the
 * shared mSortedWorkoutList. A row click records the selected workout in fields that the delete
 * chain later reads. Importing runs as a chain: read JSON file, then optional custom exercises,
 * then create the workout and its exercise rows, then reload.
 */
package adam.exercisedictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment shown inside a GymExercisesTabLayout activity, which every cast below assumes is the
 * host. It handles its own buttons and pull-to-refresh. The adapter calls back into it to save a
 * new order (onWorkoutListChanged) and to start a drag (onStartDrag).
 */
public class WorkoutListFragment extends Fragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnWorkoutListChangedListener,
        OnStartDragListener {

    FButton mAddButton;
    FButton mDeleteButton;
    FButton mImportButton;
    RelativeLayout mBackground;
    RelativeLayout mWorkoutsBackground;
    TextView mNoWorkouts;
    EditText mWorkoutName;
    String mWorkoutNameDisplay;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WorkoutListRecyclerViewAdapter mAdapter;
    /**
     * Raw results of the last successful getWorkouts query. getRecyclerViewOrder drains it as it
     * moves matching workouts into mSortedWorkoutList.
     */
    private List<Workout> mWorkoutListFromParse = new ArrayList<>();
    /**
     * The list the adapter displays. Index 0 is always the blank-workout placeholder, so a
     * RecyclerView position indexes this list directly.
     */
    private List<Workout> mSortedWorkoutList = new ArrayList<>();
    /**
     * Workout of the last tapped row; removeExercisesInWorkout renames, unpins and deletes this
     * object.
     */
    private Workout mSelectedWorkout;
    /**
     * Object id of the last tapped row. It is used to find that workout's exercises and notes and
     * to name its SharedPreferences file.
     */
    String mWorkoutId;
    /**
     * onActivityResult treats a result with this request code as a request to start a blank
     * workout under the returned "workoutName" extra.
     */
    int REQUEST_CODE = -1;
    Integer mWorkoutExerciseCount;
    /**
     * Resolved once in onCreateView and then used for toasts, dialogs, vibration and connectivity
     * checks.
     */
    Context context;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Delete mode flag. While true, tapping a workout row asks to delete it instead of opening it,
     * and the adapter is built with its last argument true.
     */
    boolean mDelete = false;
    private int rowPosition;

    /**
     * Pin label under which workouts are cached in the Parse local datastore for offline queries.
     */
    final String WORKOUTS_LIST = "workoutList";
    /**
     * Pin label for cached workout exercise rows; each workout's rows are replaced separately by
     * updateCachedWorkoutExercisesFromParse.
     */
    final String WORKOUT_EXERCISES_LIST = "workoutExercisesList";
    /**
     * Used both as the SharedPreferences file name and as the key inside it for the saved JSON
     * order of workout ids.
     */
    public static final String LIST_OF_SORTED_WORKOUTS = "list_of_workouts";
    /**
     * Whether taps give a 20 ms vibration; loaded from the "vibrate_settings" preferences,
     * defaulting to true.
     */
    boolean vibrate = true;

    /**
     * Scratch fields used only to build today's-date names for blank workouts.
     */
    Calendar todaysDate;
    SimpleDateFormat dateFormat;
    String formattedDate;

    /**
     * Drag helper attached to the RecyclerView; setupRecyclerView replaces it each time it runs.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Set to the id of the workout being deleted just before the SharedPreferences file of that
     * name is cleared.
     */
    public static String WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED;

    /**
     * Parsed rows of an imported file, one map per exercise; row 0 must carry "workoutName", which
     * names the whole workout.
     */
    List<Map> mImportedExercises = null;
    /**
     * Custom exercises built during a multi-custom import. They are batch-saved, then matched to
     * rows by name so their new object ids can be used as pointers.
     */
    List<ParseObject> mNewCustomExercisesToSaveToParse = new ArrayList<>();

    /**
     * Request code for the file chooser result handled in onActivityResult.
     */
    int PICK_FILE_REQUEST = 2;

    /**
     * Import bookkeeping. countOfCustomExercises picks the single-save path (exactly 1) or the
     * batch path (more than 1). customExerciseID holds the id from the single save.
     */
    boolean customExercisesFound;
    int countOfCustomExercises;
    String customExerciseID = null;

    /**
     * Preferences file whose "viewed_once" flag decides whether goToStart shows the introduction
     * screen first.
     */
    public static final String HOWTOCUSTOMISEWORKOUTSTART = "Workout_Start_Customise_Tute";
    SharedPreferences how_to_customise_workout_start_tute;
    boolean run_workoutStart_tute_once;

    private FrameLayout adContainerView;
    private AdView adView;

    public WorkoutListFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Enables the options menu callbacks so onPrepareOptionsMenu can hide items that do not apply
     * to this screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Shows the host's workouts tab bar, sets the card margins, and selects tab 0 each time
        // this view is built.
        if (getActivity() != null) {

            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout) getActivity()).materialCardView.getLayoutParams();
            // 8 dp margins on left, top and right; the bottom margin is zero.
            layoutParams.setMargins(GymExercisesTabLayout.dpToPx(8), GymExercisesTabLayout.dpToPx(8), GymExercisesTabLayout.dpToPx(8), 0);
            (((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0)).select();

        }

        /*
         *
         * Navigation drawer menu items, held by GymExercisesTabLayout
         *
         * */

        if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {

            ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
            ((GymExercisesTabLayout) getActivity()).menu.clear();
            (((GymExercisesTabLayout) getActivity()).viewPager).setSwipeable(true);
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");

            // Sign Out is offered only when a current user, a current session task and a session
            // token are all present. Otherwise the Facebook and register/login entries are added.
            // The drawer menu is rebuilt from scratch on every onCreateView.
            if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {

                ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");


            } else {

                ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");

                ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
            }

            ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
        }

        // Icon font so button labels made of glyph codes render as icons.
        Typeface fontAwesomeFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        View rootView = inflater.inflate(R.layout.workout_main, container, false);

        if (getActivity() != null)

            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Workouts");

        // Order storage is opened through the Facebook SDK's application context rather than the
        // activity.
        mSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences(LIST_OF_SORTED_WORKOUTS, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mAddButton = rootView.findViewById(R.id.addButton);
        mAddButton.setTypeface(fontAwesomeFont);
        mAddButton.setOnClickListener(this);


        mDeleteButton = rootView.findViewById(R.id.deleteButton);
        mDeleteButton.setTypeface(fontAwesomeFont);
        mDeleteButton.setOnClickListener(this);

        mImportButton = rootView.findViewById(R.id.importButton);
        mImportButton.setTypeface(fontAwesomeFont);
        mImportButton.setOnClickListener(this);

        mBackground = rootView.findViewById(R.id.background);
        mWorkoutsBackground = rootView.findViewById(R.id.workouts_background);

        Typeface lato_bold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mNoWorkouts = rootView.findViewById(R.id.noWorkouts);
        mNoWorkouts.setTypeface(lato_bold);


        mWorkoutName = rootView.findViewById(R.id.register_workout_name);
        mWorkoutName.setTypeface(lato_regular);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Falls back to the application context when the fragment has no activity, so later null
        // checks on context rarely fail.
        context = getActivity();

        if (context == null) {

            context = FacebookSdk.getApplicationContext();
        }

        if (context == null){

            context = getActivity().getApplicationContext();
        }

        if (context == null){

            context = FacebookSdk.getApplicationContext();
        }

        // Must run after context is set, because it reads preferences through context.
        getVibrationSettings();

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        // In dark mode, the host tab bar, main layout and this fragment's backgrounds are
        // recoloured.
        if (GymExercisesTabLayout.darkMode) {

            if (getActivity() != null) {

                (((GymExercisesTabLayout) getActivity()).workoutsTabLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                (((GymExercisesTabLayout) getActivity()).mainLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            }

            (mBackground).setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            (mWorkoutsBackground).setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            // DARK_STYLE is a static flag on the dialog library, so it affects every
            // SweetAlertDialog shown afterwards, not only this fragment's dialogs.
            SweetAlertDialog.DARK_STYLE = true;

        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }


        mWorkoutName.setFocusableInTouchMode(true);

        // Row taps are handled here rather than in the adapter. Position 0 is the placeholder; any
        // other position maps to the same index in mSortedWorkoutList.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(FacebookSdk.getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if (vibrate) {

                    if (context != null) {

                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        if (v != null) {

                            v.vibrate(20);
                        }

                    }
                }


                // The placeholder row opens the name dialog for a blank workout instead of a saved
                // workout.
                if (position == 0) {

                    areYouSureStartWorkout();

                } else {

                    // Records the tapped workout's name, id and exercise count in fields. Both
                    // opening and deleting read those fields rather than the row.
                    Workout workout = mSortedWorkoutList.get(position);

                    if (workout != null) {

                        mSelectedWorkout = workout;
                        rowPosition = position;
                        mWorkoutNameDisplay = workout.getWorkoutName();
                        mWorkoutId = workout.getObjectId();
                        mWorkoutExerciseCount = workout.getNumberOfExercises();
                    }

                    // Outside delete mode, this replaces the root frame with
                    // WorkoutCustomiseFragment and adds it to the back stack, so Back returns to
                    // this list, which onResume then reloads.
                    if (!mDelete) {

                        Bundle args = new Bundle();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        WorkoutCustomiseFragment fragobj = new WorkoutCustomiseFragment();
                        args.putString("workoutName", mWorkoutNameDisplay);
                        args.putString("workoutId", mWorkoutId);
                        // putInt unboxes mWorkoutExerciseCount, so the workout's
                        // getNumberOfExercises value must be non-null here.
                        args.putInt("workoutExerciseCount", mWorkoutExerciseCount);
                        fragobj.setArguments(args);
                        transaction.replace(R.id.root_frame, fragobj);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else {

                        // In delete mode, the tap asks for confirmation using the fields just set.
                        areYouSure();
                    }

                }

            }

        }));

        // The adapter is given the shared list before any data arrives. Later loads mutate that
        // same list and rebind through setupRecyclerView.
        mAdapter = new WorkoutListRecyclerViewAdapter(mSortedWorkoutList, context, this, this, false);

        // When online and signed in, this refreshes the offline pin cache. When offline, the list
        // is loaded from the datastore straight away; onResume, which follows onCreateView, also
        // calls getWorkouts.
        if (DetectConnection.isConnected(context)) {

            if (ParseUser.getCurrentUser() != null) {
                updateCachedWorkoutsFromParse();
            }


        } else {

            getWorkouts();
        }

        adContainerView = (FrameLayout) rootView.findViewById(R.id.ad);

        // The ad view is created here and destroyed in onDestroyView, so each new fragment view
        // gets its own banner.
        if (context != null) {

            adView = new AdView(context);
            adContainerView.addView(adView);

            loadBanner();
        }

        return rootView;
    }

    /**
     * Ad unit and size must both be set on the AdView before loadAd is called.
     */
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the available width from pixels to dp for the adaptive banner. Example: the
     * container reports 0 before layout, so the screen width of 1080 px is used; at density 2.625
     * that gives (int) 411.4 = 411 dp.
     */
    private AdSize getAdSize() {
        // Use the ad container's width, or the screen width before the container is laid out.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0.0F) {

            adWidthPixels = widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;

        int adWidth = (int) (adWidthPixels / density);

        // Get the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Binds the adapter and layout manager and attaches a fresh drag helper for the current
     * adapter. The previous helper is detached first, so repeated calls on each load or
     * delete-mode toggle do not stack helpers on one RecyclerView.
     */
    public void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mAdapter);

        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);

        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Builds mSortedWorkoutList from mWorkoutListFromParse and expects the caller to have cleared
     * it first. Saved ids are taken in order and each matching workout is moved across; unmatched
     * workouts are appended in query order. Example: saved [B, A] with fetched [A, B, C] gives [B,
     * A, C], then the placeholder makes it [Start, B, A, C].
     */
    public void getRecyclerViewOrder() {

        String json = mSharedPreferences.getString(LIST_OF_SORTED_WORKOUTS, "");

        // With no saved order (the "" default), the query order is used as is.
        if (!json.isEmpty()) {

            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();

            List<String> listOfWorkoutObjectIds = gson.fromJson(json, type);

            if (listOfWorkoutObjectIds != null) {

                if (listOfWorkoutObjectIds.size() > 0) {

                    // Ids with no matching workout, such as deleted ones, are skipped, and null
                    // ids are skipped too.
                    for (String id : listOfWorkoutObjectIds) {

                        for (Workout workout : mWorkoutListFromParse) {

                            if (workout.getObjectId() != null) {

                                if (id != null) {

                                    if (workout.getObjectId().equals(id)) {

                                        mSortedWorkoutList.add(workout);

                                        // The match is removed from the source list and the inner
                                        // loop breaks at once, so the for-each never advances
                                        // after the change. A duplicate id in the saved list
                                        // cannot add the same workout twice.
                                        mWorkoutListFromParse.remove(workout);

                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Workouts not in the saved order, for example ones created since the order was last
            // saved, go to the end.
            if (mWorkoutListFromParse.size() > 0) {

                mSortedWorkoutList.addAll(mWorkoutListFromParse);
            }


        } else {

            mSortedWorkoutList.addAll(mWorkoutListFromParse);
        }

        // Add start a blank workout to the top
        final Workout newWorkout = new Workout();
        newWorkout.setWorkoutName("Start A Blank Workout");
        // The placeholder is inserted after sorting so it stays at index 0 whatever the saved
        // order says.
        mSortedWorkoutList.add(0, newWorkout);

        setupRecyclerView();


    }

    /**
     * Refreshes the offline cache only; it does not touch the displayed list. All workouts under
     * WORKOUTS_LIST are unpinned, the server results are pinned, and then each workout's exercise
     * rows are refreshed.
     */
    public void updateCachedWorkoutsFromParse() {

        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        // Matches workouts whose userID field points at the signed-in user; the caller checks that
        // a user exists.
        query.whereEqualTo("userID", ParseUser.getCurrentUser());
        query.findInBackground(new FindCallback<Workout>() {
            @Override
            public void done(final List<Workout> workoutsBefore, ParseException e) {

                if (workoutsBefore != null) {

                    Workout.unpinAllInBackground(WORKOUTS_LIST, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {

                            // Pinning happens only after the unpin succeeds. If the unpin fails,
                            // the previous cache is left in place.
                            if (e != null) {

                            } else {

                                Workout.pinAllInBackground(WORKOUTS_LIST, workoutsBefore);

                                for (Workout workoutCurrent : workoutsBefore) {

                                    updateCachedWorkoutExercisesFromParse(workoutCurrent.getObjectId());
                                }
                            }


                        }
                    });

                }
            }
        });

        // findInBackground returns immediately, so the spinner is cleared before the query's
        // callback has run.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads the user's workouts, excluding ones renamed "remove", and rebuilds the displayed list.
     * The source is the server when online and the local datastore when offline. A null result
     * keeps the current list and shows the empty message.
     */
    public void getWorkouts() {

        mSwipeRefreshLayout.setRefreshing(true);

        if (ParseUser.getCurrentUser() != null) {

            ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
            query.whereEqualTo("userID", ParseUser.getCurrentUser());
            // Workouts marked for deletion carry the name "remove" and are excluded here and again
            // in memory below.
            query.whereNotEqualTo("workoutName", "remove");

            if (!DetectConnection.isConnected(context)) {

                // Offline reads use what updateCachedWorkoutsFromParse pinned earlier.
                query.fromLocalDatastore();
            }

            query.findInBackground(new FindCallback<Workout>() {
                public void done(List<Workout> workouts, ParseException e) {

                    if (workouts != null) {

                        if (workouts.size() != 0) {


                            if (mNoWorkouts != null) {

                                mNoWorkouts.setVisibility(View.GONE);
                            }

                            // Both lists are cleared before refilling, which getRecyclerViewOrder
                            // relies on; without this a reload would duplicate rows.
                            mWorkoutListFromParse.clear();
                            mSortedWorkoutList.clear();

                            for (int i = 0; i < workouts.size(); i++) {

                                // Rows with a null name are dropped, as are any named "remove"
                                // that reach this point.
                                if (workouts.get(i).getWorkoutName() != null) {

                                    if (workouts.get(i).getWorkoutName().compareTo("remove") != 0){

                                        mWorkoutListFromParse.add(workouts.get(i));
                                    }
                                }
                            }

                            getRecyclerViewOrder();

                        } else {

                            // With no workouts, the list holds only the placeholder, so a blank
                            // workout can still be started.
                            mSortedWorkoutList.clear();

                            // Add start a blank workout to the top
                            final Workout newWorkout = new Workout();
                            newWorkout.setWorkoutName("Start A Blank Workout");
                            mSortedWorkoutList.add(0, newWorkout);

                            setupRecyclerView();

                        }

                    } else {

                        if (mNoWorkouts != null) {

                            mNoWorkouts.setVisibility(View.VISIBLE);
                        }

                    }

                    // Runs for both the empty and non-empty cases, since both reach here after the
                    // query completes.
                    mSwipeRefreshLayout.setRefreshing(false);


                }
            });
        } else {

            // Signed-out users see only the empty message; no query runs and the list is left as
            // it was.
            if (mNoWorkouts != null) {

                mNoWorkouts.setVisibility(View.VISIBLE);
            }

            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Replaces the pinned WorkoutExercises rows of one workout with fresh server copies. The
     * includes fetch the pointed-to exercise, custom exercise and workout so those are pinned
     * along with the rows for offline reads.
     */
    public void updateCachedWorkoutExercisesFromParse(String currentWorkoutId) {

        // Inner query that matches the one workout by objectId; the outer query keeps rows whose
        // workoutId points at it.
        ParseQuery<ParseObject> parameterQueryWorkout = new ParseQuery<ParseObject>("Workouts");
        parameterQueryWorkout.whereEqualTo("objectId", currentWorkoutId);

        ParseQuery<WorkoutExercises> queryWorkoutExercises = ParseQuery.getQuery("WorkoutExercises");
        queryWorkoutExercises.include("exerciseId");
        queryWorkoutExercises.include("customExerciseId");
        queryWorkoutExercises.include("workoutId");
        queryWorkoutExercises.whereMatchesQuery("workoutId", parameterQueryWorkout);
        queryWorkoutExercises.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(final List<WorkoutExercises> workoutExercisesBefore, ParseException e) {

                if (workoutExercisesBefore != null) {

                    // Only the objects just fetched are unpinned, so other workouts' cached rows
                    // under the same label stay.
                    WorkoutExercises.unpinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercisesBefore, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {

                            if (e != null) {

                            } else {

                                WorkoutExercises.pinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercisesBefore);
                            }


                        }
                    });

                }
            }
        });
    }


    /**
     * Creates a workout from the name field, visible only to the current user through its ACL, and
     * saves it in the background. An empty field only produces a prompt toast.
     */
    public void createWorkout() {

        if (mWorkoutName.getText().length() > 0) {

            Workout workout = new Workout();
            workout.setWorkoutName(mWorkoutName.getText().toString());
            ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
            workout.setACL(acl);
            workout.setUser(ParseUser.getCurrentUser());
            // The list reloads once the save completes, so the new workout is on the server.
            workout.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        // On failure a toast is shown, but the list still reloads, so it reflects
                        // what the server actually holds.
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Workout could not be saved", Toast.LENGTH_LONG).show();
                    }
                    getWorkouts();
                }
            });

            // This toast appears as soon as the save starts, before its outcome is known.
            Toast.makeText(FacebookSdk.getApplicationContext(), mWorkoutName.getText().toString() + " Created", Toast.LENGTH_LONG).show();

            mWorkoutName.setText("");

            mNoWorkouts.setVisibility(View.GONE);

            // Hides the soft keyboard after a successful submit; the field has already been
            // cleared.
            final InputMethodManager imm = (InputMethodManager) (mWorkoutName.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mWorkoutName.getWindowToken(), 0);
            }

        } else {

            if (context != null) {

                Toast.makeText(context, "Please enter a workout name", Toast.LENGTH_SHORT).show();

            } else {

                if (FacebookSdk.getApplicationContext() != null) {

                    Toast.makeText(FacebookSdk.getApplicationContext(), "Please enter a workout name", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * Shared handler for the add, delete and import buttons. Each tap vibrates if enabled, and
     * when offline all three only show a sync warning.
     */
    @Override
    public void onClick(View v) {

        if (vibrate) {

            if (context != null) {

                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                if (vib != null) {

                    vib.vibrate(20);
                }

            }

        }


        if (!DetectConnection.isConnected(context)) {

            if (context != null) {

                Toast.makeText(context, "Please connect to the internet so your workout can sync with the cloud", Toast.LENGTH_SHORT).show();

            } else {

                if (FacebookSdk.getApplicationContext() != null) {

                    Toast.makeText(FacebookSdk.getApplicationContext(), "Please connect to the internet so your workout can sync with the cloud", Toast.LENGTH_SHORT).show();
                }

            }

        } else {

            // Creating a workout needs a signed-in user; otherwise the login dialog is offered.
            if (v == mAddButton) {

                if (ParseUser.getCurrentUser() != null) {

                    createWorkout();

                } else {

                    if (context != null) {

                        Toast.makeText(context, "Please login to create a workout", Toast.LENGTH_SHORT).show();
                    }

                    goToLogin();
                }

            } else {

                if (v == mDeleteButton) {

                    // Toggles delete mode. The adapter is rebuilt with the new flag and
                    // setupRecyclerView reattaches a drag helper for it.
                    if (mDelete == false) {

                        mDelete = true;

                        if (ParseUser.getCurrentUser() != null) {
                            mAdapter = new WorkoutListRecyclerViewAdapter(mSortedWorkoutList, context, this, this, true);
                            mRecyclerView.setAdapter(mAdapter);

                            setupRecyclerView();

                        } else {

                            if (context != null) {

                                Toast.makeText(context, "Please login to create a workout", Toast.LENGTH_SHORT).show();

                            }

                            goToLogin();
                        }


                    } else {

                        // Leaving delete mode rebuilds the adapter in normal mode over the same
                        // list.
                        mDelete = false;
                        mAdapter = new WorkoutListRecyclerViewAdapter(mSortedWorkoutList, context, this, this, false);
                        mRecyclerView.setAdapter(mAdapter);

                        setupRecyclerView();
                    }
                } else {

                    // Import opens a single-selection chooser in the Download folder of external
                    // storage, limited to .json files; the result arrives in onActivityResult.
                    if (v == mImportButton) {

                        if (ParseUser.getCurrentUser() != null) {

                            Intent intent = new Intent(FacebookSdk.getApplicationContext(), FileChooser.class);

                            intent.putExtra("INITIAL_DIRECTORY", new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download").getAbsolutePath());

                            intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());

                            intent.putExtra("ALLOWED_FILE_EXTENSIONS", "json");

                            startActivityForResult(intent, PICK_FILE_REQUEST);

                        } else {

                            if (context != null) {

                                Toast.makeText(context, "Please login to import a workout", Toast.LENGTH_SHORT).show();
                            }

                            goToLogin();
                        }

                    }

                }

            }
        }

    }

    /**
     * Routes two results: a picked import file, and a workout name to start as a blank workout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // FileChooser selected file.
        if (requestCode == PICK_FILE_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {

                    if (data.getData() != null) {
                        // The URI's path string is used as a filesystem path for FileReader.
                        String filePath = data.getData().getPath();

                        readInWorkoutExercisesJSONFile(filePath);

                    }

                }


            }

        } else if (requestCode == REQUEST_CODE) {

            if (data != null) {

                // A null "workoutName" extra is passed through as the workout name.
                goToStart(data.getStringExtra("workoutName"));
            }
        }
    }


    /**
     * Reads the vibration preference; if context is null, vibrate keeps its current value.
     */
    public void getVibrationSettings() {

        if (context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);

            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }


    /**
     * The ad is resumed and the list reloaded each time the fragment resumes, including after
     * returning from the customise screen or the start screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();

        getWorkouts();
    }


    /**
     * Pull-to-refresh reloads the list only; the pinned cache is not refreshed here.
     */
    @Override
    public void onRefresh() {

        getWorkouts();

    }

    /**
     * Called by the adapter after a reorder. It saves the object ids in the order given as a JSON
     * array, for example ["idB","idA"], which getRecyclerViewOrder later reads back.
     */
    @Override
    public void onWorkoutListChanged(List<Workout> workoutList) {

        List<String> listOfObjectIds = new ArrayList<>();

        for (Workout workout : workoutList) {

            // An unsaved object, such as the placeholder, has a null object id, which Gson writes
            // as null and the reader later skips.
            listOfObjectIds.add(workout.getObjectId());

        }

        Gson gson = new Gson();
        String json = gson.toJson(listOfObjectIds);

        // commit writes synchronously, so the order is on disk before the next reload reads it.
        mEditor.putString(LIST_OF_SORTED_WORKOUTS, json).commit();

        mEditor.commit();

    }

    /**
     * Confirmation dialog for deleting the workout recorded by the last row tap. Confirm starts
     * notes deletion and the exercise/workout deletion chain side by side.
     */
    private void areYouSure() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setTitleText("Delete " + mWorkoutNameDisplay + " ?");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (context != null) {

                        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }

                sweetAlertDialog.dismissWithAnimation();

                // The two deletions run independently; a failure in one does not stop the other.
                removeWorkoutNotes();

                removeExercisesInWorkout();


            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (context != null) {

                        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }



                sweetAlertDialog.cancel();

                // Redraws the rows after a cancel so the list shows as before.
                mAdapter.notifyDataSetChanged();
            }
        });

        sweetAlertDialog.show();
    }


    /**
     * Deletes the selected workout's exercise rows, then marks, unpins and deletes the workout
     * itself. Workout removal happens only if the exercise query succeeds.
     */
    public void removeExercisesInWorkout() {

        ParseQuery<ParseObject> parameterQueryWorkout = new ParseQuery<ParseObject>("Workouts");
        parameterQueryWorkout.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> queryWorkoutExercises = ParseQuery.getQuery("WorkoutExercises");
        queryWorkoutExercises.include("workoutId");
        queryWorkoutExercises.whereMatchesQuery("workoutId", parameterQueryWorkout);
        queryWorkoutExercises.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(final List<WorkoutExercises> workoutExercises, ParseException e) {

                if (workoutExercises != null && e == null) {

                    // Exercise rows are unpinned as well as deleted so offline reads stop
                    // returning them.
                    ParseObject.unpinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercises);

                    ParseObject.deleteAllInBackground(workoutExercises);

                    // Clears the per-workout preferences file named by the workout id.
                    removeSharedPreferenceFile();

                    if (mSelectedWorkout != null) {

                        // Renaming to "remove" and saving both now and eventually hides the
                        // workout from getWorkouts' query and filter even before the delete
                        // reaches the server.
                        mSelectedWorkout.put("workoutName", "remove");

                        mSelectedWorkout.saveInBackground();

                        mSelectedWorkout.saveEventually();

                        // The row is removed from the screen only after the local unpin succeeds.
                        mSelectedWorkout.unpinInBackground(WORKOUTS_LIST, new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {

                                if (e == null) {

                                    // The row's current index is looked up at that moment.
                                    int index = mSortedWorkoutList.indexOf(mSelectedWorkout);
                                    // Index is -1 when the workout is no longer in the list, for
                                    // example after a reload rebuilt it; nothing is then removed
                                    // from the adapter.
                                    if (index != -1) {
                                        mSortedWorkoutList.remove(index);
                                        mAdapter.notifyItemRemoved(index);
                                    }

                                    mSelectedWorkout.deleteInBackground();
                                    mSelectedWorkout.deleteEventually();

                                    Toast.makeText(context, "Deleted Workout: " + mWorkoutNameDisplay, Toast.LENGTH_LONG).show();
                                }

                            }
                        });


                    }


                } else {

                    // The error message differs by connectivity: a generic retry when online, a
                    // prompt to allow internet when offline.
                    if (context != null) {

                        if (DetectConnection.isConnected(context)) {

                            Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(context, "Please allow internet and try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            }
        });
    }

    /**
     * Clears the entries in the preferences file named after the deleted workout's id; apply
     * writes asynchronously.
     */
    public void removeSharedPreferenceFile() {

        WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED = mWorkoutId;

        if (context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences(WORKOUTEXERCISESPREFERENCEFILETOBEREMOVED, Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().apply();
        }
    }


    /**
     * Deletes every WorkoutNotes row whose workoutId points at the selected workout. A failure is
     * only logged.
     */
    private void removeWorkoutNotes() {

        ParseQuery<ParseObject> parameterQueryWorkout = new ParseQuery<ParseObject>("Workouts");
        parameterQueryWorkout.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<ParseObject> queryWorkoutNotes = ParseQuery.getQuery("WorkoutNotes");
        queryWorkoutNotes.include("workoutId");
        queryWorkoutNotes.whereMatchesQuery("workoutId", parameterQueryWorkout);
        queryWorkoutNotes.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> workoutNotes, ParseException e) {

                if (workoutNotes != null && e == null) {

                    ParseObject.deleteAllInBackground(workoutNotes);

                } else {

                    Log.d("error", e.getMessage());
                }

            }
        });
    }

    /**
     * Called by the adapter when a row's drag starts. It depends on setupRecyclerView having
     * created mItemTouchHelper first.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

        mItemTouchHelper.startDrag(viewHolder);

    }


    /**
     * Shows a login prompt built from the login_dialog layout. Confirm opens the Login activity;
     * nothing is shown when context is null.
     */
    private void goToLogin() {

        if (context != null) {

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

            LayoutInflater layoutInflater = getLayoutInflater();

            View rowView = layoutInflater.inflate(R.layout.login_dialog, null);

            TextView heading = (TextView) rowView.findViewById(R.id.heading);
            Typeface lato_bold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            heading.setTypeface(lato_bold);

            TextView message = (TextView) rowView.findViewById(R.id.content_text);
            Typeface lato_regular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
            message.setTypeface(lato_regular);

            // In dark mode the heading and message text are made white to stay readable on the
            // dark dialog.
            if (GymExercisesTabLayout.darkMode) {

                if(context != null) {

                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    message.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                }

            }

            sweetAlertDialog.setCustomView(rowView);

            sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if (vibrate) {

                        if (context != null) {

                            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (vib != null) {

                                vib.vibrate(20);
                            }

                        }

                    }


                    Intent intent = new Intent(context, Login.class);
                    startActivity(intent);


                    sweetAlertDialog.dismissWithAnimation();

                }
            });
            sweetAlertDialog.setCancelText("Cancel");
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if (vibrate) {

                        if (context != null) {

                            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (vib != null) {

                                vib.vibrate(20);
                            }

                        }

                    }



                    sweetAlertDialog.cancel();
                }
            });

            sweetAlertDialog.show();
        }

    }

    /**
     * Hides activity menu items that do not apply to this screen. predefined_workout_favourites is
     * assumed to be in the menu, while local_log_cache is checked for first.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);

        if (menu.findItem(R.id.local_log_cache) != null) {

            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }


    /**
     * First step of an import. It parses the file, checks that row 0 names a workout, and counts
     * custom exercise rows. It then either asks about creating custom exercises or imports
     * straight away.
     */
    private void readInWorkoutExercisesJSONFile(String filePath) {

        try {

            File file = new File(filePath);
            Gson gson = new Gson();

            // The file is expected to hold a JSON array of objects, one per exercise. A read or
            // parse error shows its message and stops the import.
            try (FileReader reader = new FileReader(file)) {
                // With a raw Map type, Gson turns JSON numbers into Double, so a "sets" value of 3
                // is held as 3.0.
                mImportedExercises = gson.fromJson(reader, new TypeToken<List<Map>>() {
                }.getType());
            }


        } catch (IOException | JsonParseException e) {

            // The toast shows the exception message and the import stops with nothing saved.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        // Only row 0 is checked for a workout name; it names the whole workout, and other rows may
        // omit it.
        if (mImportedExercises == null || mImportedExercises.isEmpty() || mImportedExercises.get(0) == null || mImportedExercises.get(0).get("workoutName") == null) {

            Toast.makeText(context, "This file does not contain a workout", Toast.LENGTH_LONG).show();
            return;
        }

        // Check for Custom Exercises
        countOfCustomExercises = 0;
        // Any row with a non-null customExerciseId counts. Example: 5 rows, 2 of them custom,
        // gives a count of 2, so the batch path is taken.
        customExercisesFound = false;

        for (int i = 0; i < mImportedExercises.size(); i++) {

            if (mImportedExercises.get(i).get("customExerciseId") != null) {

                customExercisesFound = true;
                countOfCustomExercises++;
            }
        }

        if (customExercisesFound) {

            askUserImportCustomExercises();

        } else {

            importWorkoutAndExercises();

        }

    }


    /**
     * Asks whether to create the file's custom exercises. YES continues with
     * importCustomExercises; NO closes the dialog and imports nothing.
     */
    private void askUserImportCustomExercises() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("YES");
        sweetAlertDialog.setTitleText("Workout Contains Custom Exercises");
        sweetAlertDialog.setContentText("Confirm you want to create the custom exercises otherwise the workout cannot be imported.");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (getContext() != null) {

                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }

                importCustomExercises();

                sweetAlertDialog.dismissWithAnimation();

            }
        });
        sweetAlertDialog.setCancelText("NO");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (getContext() != null) {

                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }


                sweetAlertDialog.cancel();
            }
        });

        sweetAlertDialog.show();

    }

    /**
     * Creates the imported custom exercises for the current user under a modal progress dialog,
     * then calls importWorkoutAndExercises. With exactly one, it is saved alone and its id is kept
     * in customExerciseID. With more, they are collected and batch-saved.
     */
    private void importCustomExercises() {

        // Make Custom Exercises
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        // The title is worded by count, for example "Importing 3 Custom Exercises" or "Importing 1
        // Custom Exercise".
        if (countOfCustomExercises > 1) {

            pDialog.setTitleText("Importing " + countOfCustomExercises + " Custom Exercises");
        } else {

            pDialog.setTitleText("Importing 1 Custom Exercise");
        }

        pDialog.setContentText("Once completed the workout will start importing");
        pDialog.setCancelable(false);
        pDialog.show();

        for (int i = 0; i < mImportedExercises.size(); i++) {

            if (mImportedExercises.get(i) != null) {

                if (mImportedExercises.get(i).get("customExerciseId") != null) {

                    final CustomExercises customExercises = new CustomExercises();

                    // A row without a name gets "Custom Exercise"; the same default is used later
                    // when matching rows to saved exercises by name.
                    if (mImportedExercises.get(i).get("customExerciseName") == null) {

                        customExercises.put("name", "Custom Exercise");

                    } else {

                        customExercises.put("name", mImportedExercises.get(i).get("customExerciseName").toString());
                    }

                    final ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
                    customExercises.setACL(acl);
                    customExercises.setUser(ParseUser.getCurrentUser());
                    customExercises.put("category", "Custom");

                    if (mImportedExercises.get(i).get("customExerciseMechanics") != null) {

                        customExercises.put("mechanics", mImportedExercises.get(i).get("customExerciseMechanics").toString());
                    }

                    if (mImportedExercises.get(i).get("customExerciseDescription") != null) {

                        customExercises.put("description", mImportedExercises.get(i).get("customExerciseDescription").toString());
                    }

                    // In batch mode the object is only collected here; its object id exists only
                    // after the batch save below.
                    if (countOfCustomExercises > 1) {

                        mNewCustomExercisesToSaveToParse.add(customExercises);

                    } else {

                        // Single mode: the workout import starts from this callback, after the id
                        // it needs has been assigned.
                        customExercises.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                // Import the workout once the custom exercise is saved

                                pDialog.dismissWithAnimation();

                                // On save failure the dialog closes, the error is shown, and the
                                // workout is not imported.
                                if (e != null) {

                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                customExerciseID = customExercises.getObjectId();

                                importWorkoutAndExercises();

                            }
                        });

                    }


                }
            }

        }

        // Multi-custom imports continue here once every custom row has been built.
        if (countOfCustomExercises > 1) {

            // save all new exercises to parse
            if (mNewCustomExercisesToSaveToParse.size() > 1) {

                // The workout import waits for the batch save because rows are linked by the
                // object ids this save assigns.
                ParseObject.saveAllInBackground(mNewCustomExercisesToSaveToParse, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        pDialog.dismissWithAnimation();

                        if (e != null) {

                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        importWorkoutAndExercises();


                    }
                });
            } else {

                // When the batch list holds one object or none, no batch save runs and the import
                // continues directly.
                pDialog.dismissWithAnimation();

                importWorkoutAndExercises();
            }


        }


    }


    /**
     * Asks for a name for a blank workout and starts it. An empty name, or one consisting of a
     * single space, is replaced by today's date in dd-MMM-yyyy format with US English month
     * abbreviations.
     */
    private void areYouSureStartWorkout() {

        final EditText editText = new EditText(context);
        editText.setHint("Workout Name");
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Dark mode makes the input's text, hint and underline white; it also recolours the
        // empty-list label.
        if (GymExercisesTabLayout.darkMode) {

            editText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            editText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_white_1000)));
            mNoWorkouts.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("Start");
        sweetAlertDialog.setCustomView(editText);
        sweetAlertDialog.setTitleText("Start A Blank Workout");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (getContext() != null) {

                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }

                sweetAlertDialog.dismissWithAnimation();

                if (editText.getText() != null) {

                    String workoutName = editText.getText().toString();

                    // Only "" and exactly " " count as empty; a name of two spaces is kept as
                    // typed.
                    if (workoutName.compareTo("") != 0 && workoutName.compareTo(" ") != 0) {

                        goToStart(workoutName);

                    } else {

                        // set todays date as workout name
                        todaysDate = Calendar.getInstance();
                        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        formattedDate = dateFormat.format(todaysDate.getTime());
                        workoutName = formattedDate;
                        mWorkoutNameDisplay = workoutName;

                        goToStart(workoutName);

                    }

                } else {

                    // set todays date as workout name
                    todaysDate = Calendar.getInstance();
                    dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    formattedDate = dateFormat.format(todaysDate.getTime());
                    String workoutName = formattedDate;
                    mWorkoutNameDisplay = workoutName;

                    goToStart(workoutName);


                }


            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (vibrate) {

                    if (getContext() != null) {

                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vib != null) {

                            vib.vibrate(20);
                        }

                    }

                }


                sweetAlertDialog.cancel();
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Starts a blank workout with a null workoutId. The first time, it opens the introduction
     * screen and sets "viewed_once"; every later time, it opens WorkoutStart directly. getContext
     * must be non-null, which holds while the fragment is attached.
     */
    public void goToStart(String workout_name) {

        how_to_customise_workout_start_tute = getContext().getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, Context.MODE_PRIVATE);
        run_workoutStart_tute_once = how_to_customise_workout_start_tute.getBoolean("viewed_once", false);

        if (run_workoutStart_tute_once == false) {

            how_to_customise_workout_start_tute = getContext().getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, Context.MODE_PRIVATE);
            SharedPreferences.Editor tutorial1 = how_to_customise_workout_start_tute.edit();
            tutorial1.putBoolean("viewed_once", true);
            // commit persists the flag synchronously, so the introduction is not shown twice even
            // if the app stops soon after.
            tutorial1.commit();

            Intent intent = new Intent(FacebookSdk.getApplicationContext(), WorkoutStartIntroduction.class);
            intent.putExtra("workoutName", workout_name);
            intent.putExtra("workoutId", (String) null);
            intent.putExtra("isPublicWorkout", false);
            intent.putExtra("isBlankWorkout", true);
            startActivity(intent);

        } else {

            Intent intent = new Intent(context, WorkoutStart.class);
            intent.putExtra("workoutName", workout_name);
            intent.putExtra("workoutId", (String) null);
            intent.putExtra("isPublicWorkout", false);
            intent.putExtra("isBlankWorkout", true);
            startActivity(intent);

        }


    }

    /**
     * Final import step under a modal progress dialog. It saves the new workout first, then builds
     * one WorkoutExercises row per non-null imported map linked to it, batch-saves the rows, and
     * reloads the list.
     */
    private void importWorkoutAndExercises() {

        // Create the workout, then its exercises
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        // The count in the title and in numberOfExercises includes every parsed row, including
        // null rows that are later skipped.
        pDialog.setTitleText("Creating Workout & Importing " + mImportedExercises.size() + " Exercises");

        pDialog.setContentText("Once imported please allow up to 2 minutes for the cloud backup to sync");
        pDialog.setCancelable(false);
        pDialog.show();


        final Workout mNewWorkout = new Workout();
        // The workout is named from row 0, which readInWorkoutExercisesJSONFile has already
        // checked.
        mNewWorkout.setWorkoutName(mImportedExercises.get(0).get("workoutName").toString());
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        mNewWorkout.setACL(acl);
        mNewWorkout.setUser(ParseUser.getCurrentUser());
        mNewWorkout.put("numberOfExercises", mImportedExercises.size());
        // The exercise rows are built inside this callback because they point at the new workout's
        // object id, which exists only after this save.
        mNewWorkout.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // If the workout save fails, no exercise rows are created.
                if (e != null) {

                    pDialog.dismissWithAnimation();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                List<ParseObject> workoutExercisesToSave = new ArrayList<>();

                for (int i = 0; i < mImportedExercises.size(); i++) {

                    WorkoutExercises workoutExercises = new WorkoutExercises();

                    if (mImportedExercises.get(i) != null) {

                        // Each row's workoutId pointer is built from the new workout's id without
                        // fetching it.
                        workoutExercises.put("workoutId", ParseObject.createWithoutData("Workouts", mNewWorkout.getObjectId()));

                        // A row with an exerciseId points to a built-in exercise by id, converted
                        // with String.valueOf. Any other row is treated as a custom exercise.
                        if (mImportedExercises.get(i).get("exerciseId") != null) {

                            workoutExercises.put("exerciseId", ParseObject.createWithoutData("Exercises", String.valueOf(mImportedExercises.get(i).get("exerciseId"))));

                        } else {

                            // Custom exercise

                            if (countOfCustomExercises == 1) {

                                // The single custom exercise saved before the import

                                workoutExercises.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", customExerciseID));

                            } else {

                                // The row's name, or the same default used when creating it, is
                                // the key for finding the batch-saved custom exercise.
                                Object importedCustomName = mImportedExercises.get(i).get("customExerciseName");
                                String customName = importedCustomName != null ? importedCustomName.toString() : "Custom Exercise";

                                // loop to match exercise name
                                for (int c = 0; c < mNewCustomExercisesToSaveToParse.size(); c++) {

                                    // Every match overwrites the pointer, so if several saved
                                    // custom exercises share a name, the last one in the list
                                    // wins; with no match, no customExerciseId is set.
                                    if (customName.compareTo(mNewCustomExercisesToSaveToParse.get(c).get("name").toString()) == 0) {

                                        workoutExercises.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", mNewCustomExercisesToSaveToParse.get(c).getObjectId()));
                                    }
                                }


                            }


                        }

                        // Missing values default to 1 set, 1 rep and weight 0; present values are
                        // stored as parsed, so integers arrive as Double.
                        if (mImportedExercises.get(i).get("sets") != null) {

                            workoutExercises.put("sets", mImportedExercises.get(i).get("sets"));

                        } else {

                            workoutExercises.put("sets", 1);
                        }

                        if (mImportedExercises.get(i).get("reps") != null) {

                            workoutExercises.put("reps", mImportedExercises.get(i).get("reps"));

                        } else {

                            workoutExercises.put("reps", 1);
                        }

                        if (mImportedExercises.get(i).get("weight") != null) {

                            workoutExercises.put("weight", mImportedExercises.get(i).get("weight"));

                        } else {

                            workoutExercises.put("weight", 0);
                        }


                        // setNote is kept only for "Super Set" and "Drop Set" rows that carry one,
                        // and is set to empty for "Normal Set". Other setType values get no
                        // setNote.
                        if (mImportedExercises.get(i).get("setType") != null) {

                            workoutExercises.put("setType", mImportedExercises.get(i).get("setType").toString());

                            // check for supersets

                            if (mImportedExercises.get(i).get("setType").equals("Super Set") && mImportedExercises.get(i).get("setNote") != null) {

                                workoutExercises.put("setNote", mImportedExercises.get(i).get("setNote").toString());

                            }


                            // check for dropsets

                            if (mImportedExercises.get(i).get("setType").equals("Drop Set") && mImportedExercises.get(i).get("setNote") != null) {

                                workoutExercises.put("setNote", mImportedExercises.get(i).get("setNote").toString());

                            }

                            // check for normal sets

                            if (mImportedExercises.get(i).get("setType").equals("Normal Set")) {

                                workoutExercises.put("setNote", "");

                            }

                        } else {

                            // A row with no setType becomes a normal set with an empty note.
                            workoutExercises.put("setType", "Normal Set");
                            workoutExercises.put("setNote", "");
                        }


                        // Each exercise row is readable and writable only by the current user,
                        // like the workout.
                        ParseACL acl1 = new ParseACL(ParseUser.getCurrentUser());
                        workoutExercises.setACL(acl1);
                        workoutExercisesToSave.add(workoutExercises);
                    }


                }


                // One batch save for all rows; on either outcome the dialog closes and the list
                // reloads, so it shows whatever was saved.
                ParseObject.saveAllInBackground(workoutExercisesToSave, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e != null) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            // Reports the workout name from row 0 and the number of parsed rows.
                            Toast.makeText(context, "Imported Workout: " + mImportedExercises.get(0).get("workoutName") + " and " + mImportedExercises.size() + " exercises", Toast.LENGTH_LONG).show();
                        }

                        pDialog.dismissWithAnimation();

                        getWorkouts();

                    }
                });


            }
        });

    }

    /**
     * The ad is paused before the fragment's own pause.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Destroying and nulling the ad here lets onResume and onPause skip it until the next
     * onCreateView creates a new one.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
