/*
 * Shows the exercises of a public workout inside the tabbed host activity and lets a signed-in
 * user open an exercise for editing, start the workout, write notes, or copy it into their own
 * workouts. Loading is driven by onResume and pull-to-refresh: exercises are read from the Parse
 * local datastore first and fetched from the server only when that gives nothing usable, and
 * server results are pinned so later reads can stay local. Each loaded list passes through a step
 * that overlays weights kept in a SharedPreferences file named by the workout id, and only then
 * reaches the list the RecyclerView adapter shows. Starting a workout goes from a confirm dialog
 * to a loading dialog, then a local check of the exercises, then the intro or workout screen.
 * Copying saves a new workout and then all of its exercises to Parse.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click, long-click and pull-to-refresh listener for its own views; a pull runs the same
 * local-first load that onResume starts.
 */
public class PublicWorkoutCustomiseFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    View view;
    RelativeLayout mBackground, mPublicWorkoutExercisesBackground;
    FButton mStartWorkoutButton, mCopyWorkout, mNotes, mAddExerciseButton;
    private SharedPreferences mSharedPreferences;
    /**
     * Has three states: null until a load has reported, then false when exercises were found or
     * true when none were; the start button reloads while it is null instead of asking to confirm.
     */
    Boolean noExercises;
    SweetAlertDialog pDialog;

    /**
     * Object id of the row tapped last, passed on to the edit screen.
     */
    String mWorkoutExerciseObjectId;
    /**
     * Whether taps give a 20 ms vibration; read from the vibrate_settings file in
     * getVibrationSettings, defaulting to true.
     */
    boolean vibrate = true;
    String exerciseName, exerciseId, exerciseImageUrl, fromActivity;
    /**
     * True when the arguments say the fragment was opened from favourite public workouts; it
     * decides which tab is selected, which drawer entries are built and whether paging is locked.
     */
    boolean mComeFromFavPublicWorkouts = false;
    /**
     * Resolved once in onCreateView through a fallback chain, then used for dialogs, toasts,
     * preferences, the ad and starting activities.
     */
    Context context;

    /**
     * Progress dialog shown while a copy is saving; created only when a context is attached at the
     * moment the copy starts.
     */
    SweetAlertDialog loading;

    private SharedPreferences.Editor mEditor;

    /**
     * The list the adapter displays and the list click positions index into; it is filled only by
     * getPublicWorkoutExerciseWeights, after stored weights are applied.
     */
    private List<WorkoutExercises> mPublicWorkoutExercisesListwithWeights = new ArrayList<>();
    /**
     * Raw query results before stored weights are applied; both lists are cleared together just
     * before each refill.
     */
    private List<WorkoutExercises> mPublicWorkoutExercisesListFromParse = new ArrayList<>();

    /**
     * Pin label under which server results are stored in the local datastore.
     */
    final String PUBLIC_WORKOUT_EXERCISE_LIST = "publicWorkoutExerciseList";

    private PublicWorkoutCustomiseRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    TextView mNoExercises, mWorkoutName;

    /**
     * Set true whenever either query callback receives a non-null list.
     */
    boolean runOnce = false;

    /**
     * Weight unit read from preferences, kg when none is saved; passed to the adapter and to the
     * edit screen.
     */
    String mWeightUnit;

    SwipeRefreshLayout mSwipeRefreshLayout;

    //workout passed in through the fragment arguments
    private static String mWorkoutNameDisplay;
    /**
     * Static, so these three values are shared by every instance of the fragment and hold whatever
     * the most recent onCreateView read from its arguments.
     */
    private static String mPublicWorkoutId;
    private static Integer mWorkoutExerciseCount;

    private FrameLayout adContainerView;
    private AdView adView;

    public static final String PREFERENCES = "Preference_File";
    /**
     * Assigned the workout id in onCreateView, then used both as the name of the preferences file
     * and as the key inside it that holds the stored weights.
     */
    public static String LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS;

    SharedPreferences how_to_customise_workout_start_tute;
    /**
     * Preferences file recording whether the workout-start introduction has already been shown.
     */
    public static final String HOWTOCUSTOMISEWORKOUTSTART = "Workout_Start_Customise_Tute";

    boolean run_workoutStart_tute_once;



    public PublicWorkoutCustomiseFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onPrepareOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    /**
     * Reads the arguments, adjusts the host activity's tabs and drawer, sets up buttons, fonts,
     * theme, the row-tap handler, the adapter and the banner ad; loading the exercises is left to
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // Arguments are optional; when there are none, the static workout fields keep the values
        // an earlier instance set.
        final Bundle b = getArguments();
        if(b !=null){
            mWorkoutNameDisplay = b.getString("workoutName");
            mPublicWorkoutId = b.getString("workoutId");
            // getInt gives 0 when the key is missing, and the local load treats a count of 0 as a
            // workout with nothing to download.
            mWorkoutExerciseCount = b.getInt("workoutExerciseCount");
            mComeFromFavPublicWorkouts = b.getBoolean("favPublicWorkouts");
            fromActivity = b.getString("favourites");
        }

        // From favourites the tab strip is hidden, the first tab is selected and paging is locked;
        // otherwise the tabs are shown and the second tab is selected.
        if (mComeFromFavPublicWorkouts) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);

            if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout != null) {
                if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0) != null)
                    ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
                if (((GymExercisesTabLayout) getActivity()).viewPager != null)
                    ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            }
        } else {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.VISIBLE);

            if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout != null && ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(1) != null)
                ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(1).select();
        }

        //rebuild the drawer menu
        if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
            ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
            ((GymExercisesTabLayout) getActivity()).menu.clear();

            // The two drawer lists differ only in that the favourites path includes Workouts and
            // leaves out Favourites; the other entries keep the same order.
            if (mComeFromFavPublicWorkouts) {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
            } else {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
            }

            // All three checks must pass for the sign-out entry; otherwise the two sign-in entries
            // are added after About, and the adapter is then refilled from the rebuilt menu.
            if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
            } else {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
            }

            ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
        }

        // An icon font for the button labels and a bold text font for the headings.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        view = inflater.inflate(R.layout.workout_customise, container, false);

        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mPublicWorkoutExercisesBackground = (RelativeLayout) view.findViewById(R.id.workout_exercises_background);

        mStartWorkoutButton = (FButton) view.findViewById(R.id.workoutStartButton);
        mStartWorkoutButton.setTypeface(font);
        mStartWorkoutButton.setOnClickListener(this);
        mAddExerciseButton = (FButton) view.findViewById(R.id.addExerciseButton);
        // The add button is hidden and the button with the delete id is relabelled Copy, so the
        // shared layout serves this screen.
        mAddExerciseButton.setVisibility(View.GONE);
        mCopyWorkout = (FButton) view.findViewById(R.id.deleteWorkoutExercisesButton);
        mCopyWorkout.setText(R.string.copy);
        mCopyWorkout.setTypeface(font);
        mCopyWorkout.setOnClickListener(this);
        mNotes = (FButton) view.findViewById(R.id.options);
        mNotes.setText(getString(R.string.notes));
        mNotes.setTypeface(font);
        mNotes.setOnClickListener(this);

        // Must be set before the preferences file below is opened, since its value is that file's
        // name.
        LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS = mPublicWorkoutId;

        getWeightUnit();

        // The editor is kept in a field; the stored weights are read from this file in
        // getPublicWorkoutExerciseWeights.
        mSharedPreferences = getContext().getSharedPreferences(LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mNoExercises = (TextView) view.findViewById(R.id.noExercises);
        mWorkoutName = (TextView) view.findViewById(R.id.workoutName);
        mNoExercises.setTypeface(font2);
        mWorkoutName.setTypeface(font2);
        mWorkoutName.setText(mWorkoutNameDisplay);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Falls back to the activity and then to an application context, so later code has a
        // context to use even when getContext returns null.
        context = getContext();

        if (context == null) {
            context = getActivity();

            if (context == null) {
                context = getActivity().getApplicationContext();

                if (context == null) {
                    context = FacebookSdk.getApplicationContext();
                }
            }
        }

        getVibrationSettings();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Dark mode recolours the host activity and this layout, and sets a static flag that
        // styles every SweetAlertDialog created after it; the flag is reset when dark mode is off.
        if (GymExercisesTabLayout.darkMode) {
            if (getActivity() != null) {
                ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                ((GymExercisesTabLayout) getActivity()).mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            }

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mPublicWorkoutExercisesBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            }

            SweetAlertDialog.DARK_STYLE = true;

        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }

        // Tapping a row opens the edit screen for that workout exercise, with its sets, reps,
        // weight, unit and workout details.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if (vibrate) {
                    if(getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }

                // Positions match this list because it is the same list instance that was given to
                // the adapter.
                WorkoutExercises workoutExercise = mPublicWorkoutExercisesListwithWeights.get(position);

                mWorkoutExerciseObjectId = workoutExercise.getObjectId();

                Exercises exercises = workoutExercise.getWorkoutExercise();

                // Reset on every tap so values from an earlier row are never sent for a row that
                // has no exercise.
                exerciseName = null;
                exerciseId = null;
                exerciseImageUrl = null;

                if (exercises != null) {
                    exerciseName = exercises.getName();
                    exerciseId = exercises.getObjectId();

                    // The image URL is the file URL of the exercise's start image, when it has
                    // one.
                    if(exercises.getStartImage() !=null) {
                        ParseFile exerciseStartImg = exercises.getStartImage();
                        exerciseImageUrl = exerciseStartImg.getUrl();
                    }
                }

                Intent intent = new Intent(view.getContext(), PublicWorkoutCustomiseEditExercise.class);
                intent.putExtra("weight", workoutExercise.getWeight());
                intent.putExtra("sets", workoutExercise.getSets());
                intent.putExtra("reps", workoutExercise.getReps());
                intent.putExtra("workoutName", mWorkoutNameDisplay);
                intent.putExtra("workoutId", mPublicWorkoutId);
                intent.putExtra("weightUnit", mWeightUnit);
                intent.putExtra("workoutExerciseId", mWorkoutExerciseObjectId);

                // Optional extras are only added when known, so the edit screen finds them absent
                // instead of null.
                if (exerciseName != null) {
                    intent.putExtra("exerciseName", exerciseName);
                }

                if (exerciseId != null) {
                    intent.putExtra("exerciseId", exerciseId);
                }

                if(exerciseImageUrl !=null){
                    intent.putExtra("exerciseUrl", exerciseImageUrl);
                }

                startActivity(intent);
            }
        }));

        // Built here around the list that later loads fill in; it is attached to the RecyclerView
        // only in setupRecyclerView.
        mAdapter = new PublicWorkoutCustomiseRecyclerViewAdapter(mPublicWorkoutExercisesListwithWeights, getContext(), mWeightUnit);

        adContainerView = view.findViewById(R.id.ad);

        // The banner is created and loaded only when a context was found.
        if (context != null) {
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return view;
    }

    /**
     * Sets the ad unit id and the adaptive size on the view, then requests an ad; the size is set
     * before loadAd is called.
     */
    private void loadBanner() {
        // Set the ad unit id.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Work out the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Works out an anchored adaptive banner size for the current orientation from the container
     * width in dp.
     */
    private AdSize getAdSize() {
        float widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;

        // During onCreateView the container has usually not been laid out yet, so this width is
        // often 0.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // Width 0 falls back to the system display's full width in pixels.
            adWidthPixels = widthPixels;
        }

        // Converts pixels to dp and truncates; for example 1080 px at density 2.75 is 392.7, so
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Called after each load; sets the adapter and a new linear layout manager each time, so the
     * view shows the list as just refilled.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Applies the weights stored for this workout to the fetched exercises, then copies them into
     * the displayed list and binds the RecyclerView; callers clear both lists before calling.
     */
    public void getPublicWorkoutExerciseWeights() {
        // The stored value is a JSON array of strings, each an object id and a weight joined by a
        // hyphen; the empty default means nothing is saved, and the exercises are shown with their
        // fetched weights.
        String listOfExerciseWeightsJson = mSharedPreferences.getString(LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS, "");

        if (!listOfExerciseWeightsJson.isEmpty()) {
            Gson gson = new Gson();
            List<String> mListOfExerciseWeightAndObjectId = gson.fromJson(listOfExerciseWeightsJson, new TypeToken<List<String>>() {
            }.getType());
            if (mListOfExerciseWeightAndObjectId != null) {
                if (mListOfExerciseWeightAndObjectId.size() > 0) {

                    List<String> mExerciseObjectId = new ArrayList<>();
                    List<Double> mExerciseWeight = new ArrayList<>();

                    for (int i = 0; i < mListOfExerciseWeightAndObjectId.size(); i++) {
                        String weightExerciseAndId = mListOfExerciseWeightAndObjectId.get(i);

                        if (weightExerciseAndId != null) {
                            // Splits on the hyphen; for example "abc123-42.5" gives id "abc123" at
                            // index 0 and weight 42.5 at index 1.
                            String prevWeightAndObjectId[] = weightExerciseAndId.split("-");

                            // Ids and weights go into two parallel lists, pair i in each.
                            mExerciseObjectId.add(i, prevWeightAndObjectId[0]);
                            mExerciseWeight.add(i, Double.parseDouble(prevWeightAndObjectId[1]));
                        }
                    }

                    //loop through each previous weight stored and see if objectId matches workout exercise list from parse
                    //if matches then replace weight with previous weight
                    for (int i = 0; i < mExerciseObjectId.size(); i++) {
                        // Every exercise with a matching object id gets the stored weight, set on
                        // the object itself; a later entry for the same id overwrites an earlier
                        // one.
                        for (WorkoutExercises exercise : mPublicWorkoutExercisesListFromParse) {
                            if (exercise.getObjectId().equals(mExerciseObjectId.get(i))) {
                                exercise.put("weight", mExerciseWeight.get(i));
                            }
                        }
                    }
                }
            }
        }

        //once weights appended to exercise objects
        //add to list to pass to adapter
        mPublicWorkoutExercisesListwithWeights.addAll(mPublicWorkoutExercisesListFromParse);

        // Binding happens only here, so the list shows only after the weights have been applied.
        setupRecyclerView();
    }

    /**
     * Loads from the local datastore first, and turns to the server when the local result is null,
     * or empty while the workout should have exercises and the device is online.
     */
    public void getCurrentExercisesInPublicWorkout() {

        // The spinner is turned off in each branch that ends here; the server fallback turns it
        // off itself.
        mSwipeRefreshLayout.setRefreshing(true);

        //get current exercises in workout from the local datastore
        ParseQuery<ParseObject> innerQuery = new ParseQuery<>("Workouts");
        innerQuery.whereEqualTo("objectId", mPublicWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", innerQuery);
        query.orderByAscending("createdAt");
        // Only the local datastore is searched here; what it finds are the objects pinned by the
        // server fetch.
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<WorkoutExercises>() {
            public void done(List<WorkoutExercises> objects, ParseException e) {
                if (objects != null) {
                    runOnce = true;

                    // A non-empty local result is shown straight away, with no server call.
                    if (objects.size() != 0){
                        mNoExercises.setVisibility(View.GONE);
                        noExercises = false;

                        mPublicWorkoutExercisesListFromParse.clear();
                        mPublicWorkoutExercisesListwithWeights.clear();

                        mPublicWorkoutExercisesListFromParse.addAll(objects);
                        getPublicWorkoutExerciseWeights();
                        mSwipeRefreshLayout.setRefreshing(false);

                    } else if(mWorkoutExerciseCount == 0 || !DetectConnection.isConnected(context)) {
                        // Reached when nothing is stored locally and either the argument count is
                        // 0 or there is no connection; the same message is shown in both cases.
                        mNoExercises.setText("Please connect to the internet to download the exercises in this workout");
                        mNoExercises.setVisibility(View.VISIBLE);
                        noExercises = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        // Nothing stored locally, but the workout should have exercises and the
                        // device is online, so they are downloaded.
                        getCurrentExercisesInPublicWorkoutFromParse();
                    }

                } else {
                    // A failed local query also falls back to the server.
                    getCurrentExercisesInPublicWorkoutFromParse();
                }
            }
        });
    }

    /**
     * Fetches the workout's exercises from the server in creation order, with their exercise and
     * workout included, shows them as the local path does, and pins the result.
     */
    public void getCurrentExercisesInPublicWorkoutFromParse() {

        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<ParseObject> innerQuery = new ParseQuery<>("Workouts");
        innerQuery.whereEqualTo("objectId", mPublicWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", innerQuery);
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<WorkoutExercises>() {
            public void done(final List<WorkoutExercises> objects, ParseException e) {
                if (objects != null) {
                    runOnce = true;

                    if (objects.size() != 0){
                        mNoExercises.setVisibility(View.GONE);
                        noExercises = false;

                        mPublicWorkoutExercisesListFromParse.clear();
                        mPublicWorkoutExercisesListwithWeights.clear();

                        mPublicWorkoutExercisesListFromParse.addAll(objects);
                        getPublicWorkoutExerciseWeights();
                        mSwipeRefreshLayout.setRefreshing(false);

                    } else {
                        mNoExercises.setVisibility(View.VISIBLE);
                        noExercises = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // Pins the list, even an empty one, under the shared label so the next local
                    // query can answer without the network.
                    Workout.pinAllInBackground(PUBLIC_WORKOUT_EXERCISE_LIST, objects);

                } else {
                    // A failed fetch is shown like an empty workout, using the view's current
                    // no-exercises text.
                    mNoExercises.setVisibility(View.VISIBLE);
                    noExercises = true;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Reads the unit from Preference_File, the same name as PREFERENCES; it is called in
     * onCreateView and again in every onResume.
     */
    public void getWeightUnit() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Preference_File", 0);
        String weightUnit = sharedPreferences.getString("weightUnit", null);
        if (weightUnit != null) {
            mWeightUnit = weightUnit;
        } else {
            mWeightUnit = "kg";
        }
    }

    /**
     * The start, notes and copy buttons each check sign-in first; signed-out users get a toast and
     * then the login prompt.
     */
    public void onClick(View view) {
        if (vibrate) {
            if (getContext() != null) {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(20);
                }
            }
        }

        if (view == mStartWorkoutButton) {
            if (ParseUser.getCurrentUser() != null) {
                if (DetectConnection.isConnected(context)) {
                    // Exercises not known yet: the load runs again instead of the confirm dialog,
                    // so the user has to tap again once it finishes.
                    if(noExercises == null){
                        getCurrentExercisesInPublicWorkout();
                    } else {
                        if (noExercises != true) {
                            // Confirming this dialog starts the workout, since startWorkout is
                            // true.
                            areYouSure("Start Workout?", null, true);
                        } else {
                            Toast.makeText(getActivity(), "There are no exercises", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "Please allow internet to start the workout", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (context != null) {
                    Toast.makeText(context, "Please login to start the workout", Toast.LENGTH_SHORT).show();
                }

                goToLogin();
            }
        } else if (view == mNotes) {
            // Notes open in a dialog fragment that is given the workout name and id.
            if (ParseUser.getCurrentUser() != null) {
                DialogFragment myDialog = new NotesDialogFragment();

                Bundle args = new Bundle();
                args.putString("workoutName", mWorkoutNameDisplay);
                args.putString("workoutId", mPublicWorkoutId);
                myDialog.setArguments(args);
                myDialog.show(getFragmentManager(), "Notes");

            } else {
                if (context != null) {
                    Toast.makeText(context, "Please login to enter notes", Toast.LENGTH_SHORT).show();
                }
                goToLogin();
            }
        } else if (view == mCopyWorkout) {
            if (ParseUser.getCurrentUser() != null) {
                // Confirming this dialog runs copyWorkoutToMyWorkouts, since startWorkout is
                // false.
                areYouSure("Copy Workout", "Copy "+ mWorkoutNameDisplay + " to My Workouts?", false);
            } else {
                if (context != null) {
                    Toast.makeText(context, "Please login to enter notes", Toast.LENGTH_SHORT).show();
                }
                goToLogin();
            }
        }
    }

    /**
     * Leaves vibrate at its current value when no context is attached.
     */
    public void getVibrationSettings() {
        if(getContext() != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPref.getBoolean("vibrate", true);
        }
    }

    /**
     * Shows a confirm dialog with optional content text; startWorkout picks what confirming does,
     * starting the workout when true and copying when false.
     */
    private void areYouSure(String title, String contentText, final Boolean startWorkout) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);

        dialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        dialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        dialog.setConfirmText("OK");
        dialog.setTitleText(title);

        if (contentText != null) {
            dialog.setContentText(contentText);
        }

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }

                if (startWorkout) {
                    sweetAlertDialog.dismissWithAnimation();
                    // showLoading has to come before the check, because the check's callback
                    // dismisses pDialog.
                    showLoading();
                    checkExercisesAreValidBeforeStarting();
                } else {
                    sweetAlertDialog.dismissWithAnimation();
                    copyWorkoutToMyWorkouts();
                }
            }
        });

        dialog.setCancelText("Cancel");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                // Cancel only closes the dialog; nothing is loaded or saved.
                sweetAlertDialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Makes a copy owned by the current user: the workout is saved first because its new object id
     * is needed for every exercise's pointer, then all exercises are saved in one batch.
     */
    public void copyWorkoutToMyWorkouts()
    {
        //if there are exercises to copy
        if(mPublicWorkoutExercisesListwithWeights.size() >= 1) {
            //show loading spinner
            if(getContext() != null) {
                // The spinner cannot be cancelled, so the user waits until the saves report back.
                loading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                loading.setTitleText("Copying To My Workouts");
                loading.setCancelable(false);
                loading.show();
            }

            //create new workout to add to Parse
            final Workout workout = new Workout();

            workout.setWorkoutName(mWorkoutNameDisplay);
            // The ACL gives read and write access only to the current user; each copied exercise
            // gets the same.
            workout.setACL(new ParseACL(ParseUser.getCurrentUser()));
            workout.setUser(ParseUser.getCurrentUser());
            // The stored count is the number of exercises about to be copied.
            workout.put("numberOfExercises", mPublicWorkoutExercisesListwithWeights.size());
            workout.saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        //get the new workout Id
                        final String newWorkoutId = workout.getObjectId();
                        //create new list of workouts
                        final List<WorkoutExercises> mNewWorkoutExercisesToSave = new ArrayList<WorkoutExercises>();
                        //loop through current public workout exercises
                        for (int i = 0; i < mPublicWorkoutExercisesListwithWeights.size(); i++) {
                            //create additional workout exercise
                            WorkoutExercises mCurrentExercise = mPublicWorkoutExercisesListwithWeights.get(i);
                            // Each copy is a new object; only the fields set below are carried
                            // over from the source row.
                            final WorkoutExercises mNewExercise = new WorkoutExercises();
                            //add the correct workout object Id to the sub workout exercise
                            mNewExercise.put("workoutId", ParseObject.createWithoutData("Workouts", newWorkoutId));
                            // The exercise pointer is only copied when the source row has one.
                            if(mCurrentExercise.getWorkoutExercise() != null) {
                                //add exercise from public workout list
                                mNewExercise.put("exerciseId", ParseObject.createWithoutData("Exercises", mCurrentExercise.getWorkoutExercise().getObjectId()));
                            }
                            mNewExercise.put("sets", mCurrentExercise.getSets());
                            mNewExercise.put("reps", mCurrentExercise.getReps());
                            // The weight comes from the displayed list, so weights stored on this
                            // device are carried into the copy.
                            mNewExercise.put("weight", mCurrentExercise.getWeight());

                            // Super Set also copies its partner exercise, reps (5 when missing)
                            // and weight (0.0 when missing); Drop Set keeps its note unless it is
                            // null, empty or a single space; a missing type becomes Normal Set
                            // with no note.
                            if(mCurrentExercise.getSetType() != null) {
                                mNewExercise.put("setType", mCurrentExercise.getSetType());
                                if(mCurrentExercise.getSetType().equals("Super Set")) {
                                    if(mCurrentExercise.getSuperSetExercise() != null) {
                                        mNewExercise.put("superSetExerciseId", ParseObject.createWithoutData("Exercises", mCurrentExercise.getSuperSetExercise().getObjectId()));
                                    }

                                    if(mCurrentExercise.getSuperSetReps() != null) {
                                        mNewExercise.put("superSetReps", mCurrentExercise.getSuperSetReps());
                                    } else {
                                        mNewExercise.put("superSetReps", 5);
                                    }

                                    if(mCurrentExercise.getSuperSetWeight() != null) {
                                        mNewExercise.put("superSetWeight", mCurrentExercise.getSuperSetWeight());
                                    } else {
                                        mNewExercise.put("superSetWeight", 0.0);
                                    }

                                } else if (mCurrentExercise.getSetType().equals("Drop Set")) {
                                    if(mCurrentExercise.getsetNote() != null) {
                                        if(mCurrentExercise.getsetNote().compareTo(" ") != 0 && mCurrentExercise.getsetNote().compareTo("") != 0) {
                                            mNewExercise.put("setNote", mCurrentExercise.getsetNote());
                                        } else {
                                            mNewExercise.remove("setNote");
                                        }

                                    } else {
                                        mNewExercise.remove("setNote");
                                    }
                                }
                            } else {
                                mNewExercise.put("setType", "Normal Set");
                                mNewExercise.remove("setNote");
                            }

                            mNewExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));

                            //add exercise to a list
                            mNewWorkoutExercisesToSave.add(mNewExercise);
                        }

                        //save all exercises to parse
                        ParseObject.saveAllInBackground(mNewWorkoutExercisesToSave, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // On success the new objects have ids, which are gathered in the
                                // same order as the copied rows.
                                if(e == null) {
                                    //collect the object ids of the saved exercises
                                    List<String> mListOfExerciseWeightAndObjectId = new ArrayList<>();

                                    for (WorkoutExercises exercise : mNewWorkoutExercisesToSave) {
                                        //add string objectId to list
                                        mListOfExerciseWeightAndObjectId.add(exercise.getObjectId());
                                    }

                                    //convert to a json string
                                    Gson gson = new Gson();
                                    // Two saved exercises give a JSON array of their two object
                                    // ids, for example ["id1","id2"].
                                    String exerciseIds = gson.toJson(mListOfExerciseWeightAndObjectId);
                                    String workoutId = newWorkoutId;

                                    //store in shared preferences
                                    SharedPreferences workoutPreferences = context.getSharedPreferences(workoutId, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor workoutEditor = workoutPreferences.edit();
                                    // The file name and the key are both the new workout id, the
                                    // same scheme used for the weights of the workout shown here.
                                    workoutEditor.putString(newWorkoutId, exerciseIds).commit();
                                    workoutEditor.commit();

                                    //show saved
                                    loading.dismissWithAnimation();

                                    if(getContext() != null) {
                                        Toast.makeText(getContext(), "Added To My Workouts", Toast.LENGTH_LONG).show();
                                    }

                                    //refresh workout list
                                    if (getFragmentManager() != null) {
                                        // Refreshes the workout list only if a fragment is still
                                        // registered under that tag.
                                        WorkoutListFragment workoutListFragment = (WorkoutListFragment) getFragmentManager().findFragmentByTag("workoutsFragment");
                                        if (workoutListFragment != null) {
                                            workoutListFragment.getWorkouts();
                                        }
                                    }

                                } else {
                                    if(getContext() != null) {
                                        Toast.makeText(getContext(), "There Was An Error Saving To My Workouts", Toast.LENGTH_LONG).show();
                                    }

                                    loading.dismissWithAnimation();
                                }
                            }
                        });

                    } else {
                        // The workout save failed, so no exercises are saved and the spinner is
                        // closed.
                        if(getContext() != null) {
                            Toast.makeText(getContext(), "There Was An Error Saving To My Workouts", Toast.LENGTH_LONG).show();
                        }

                        loading.dismissWithAnimation();
                    }
                }
            });

        } else {
            // With nothing loaded there is nothing to copy; a spinner left from an earlier copy is
            // dismissed if there is one.
            if(getContext() != null) {
                Toast.makeText(getContext(), "Error Saving To My Workouts, Please Try Again", Toast.LENGTH_LONG).show();
            }

            if (loading != null) {
                loading.dismissWithAnimation();
            }
        }
    }

    /**
     * Runs after showLoading; reads the local copies of the workout's exercises, removes any that
     * point to neither a regular nor a custom exercise, then closes the spinner and opens the
     * start screen.
     */
    public void checkExercisesAreValidBeforeStarting() {
        //get current exercises in workout from the local datastore
        ParseQuery<ParseObject> innerQuery = new ParseQuery<>("Workouts");
        innerQuery.whereEqualTo("objectId", mPublicWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", innerQuery);
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<WorkoutExercises>() {
            public void done(List<WorkoutExercises> objects, ParseException e) {
                if (objects != null) {
                    //delete workout exercises whose exercise no longer exists
                    for (int i = 0; i < objects.size(); i++) {
                        // A row whose regular and custom exercise are both null is deleted from
                        // Parse in the background and taken out of this list.
                        if (objects.get(i).getWorkoutExercise() == null && objects.get(i).getCustomWorkoutExercise() == null) {
                            objects.get(i).deleteInBackground();
                            objects.remove(objects.get(i));
                            // Steps back so the element that slid into this index is checked; for
                            // [A, X, B] with X removed at 1, i returns to 0, the loop moves to 1
                            // and checks B.
                            i--;
                            // Uses the application context from the Facebook SDK, so the toast
                            // does not depend on the fragment still being attached.
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Removed a previously deleted custom exercise from " + mWorkoutNameDisplay, Toast.LENGTH_LONG).show();
                        }
                    }

                    pDialog.dismissWithAnimation();
                    goToStart();

                } else {
                    pDialog.dismissWithAnimation();
                    Log.d("error", e.getMessage());
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Error Retrieving Exercises, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stored in pDialog so the validity check can dismiss it when its query returns.
     */
    public void showLoading() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Workout");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Opens the introduction the first time any public or own workout is started from here, and
     * WorkoutStart after that; both receive the workout name, id and the public flag.
     */
    public void goToStart() {
        if (context == null) {
            context = getActivity();

            if (context == null) {
                context = getActivity().getApplicationContext();
            }
        }

        how_to_customise_workout_start_tute = context.getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, Context.MODE_PRIVATE);
        // Defaults to false, so a missing flag counts as not yet shown.
        run_workoutStart_tute_once = how_to_customise_workout_start_tute.getBoolean("viewed_once", false);


        if (run_workoutStart_tute_once == false) {
            //mark it as the first run
            SharedPreferences.Editor editor = context.getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, Context.MODE_PRIVATE).edit();
            // The flag is written before the intro is launched, so later starts go straight to
            // WorkoutStart.
            editor.putBoolean("viewed_once", true);
            editor.commit();

            // This intent uses the application context but is started from the resolved context.
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), WorkoutStartIntroduction.class);
            intent.putExtra("workoutName", mWorkoutNameDisplay);
            intent.putExtra("workoutId", mPublicWorkoutId);
            intent.putExtra("isPublicWorkout", true);
            context.startActivity(intent);

        } else {


            Intent intent = new Intent(context, WorkoutStart.class);
            intent.putExtra("workoutName", mWorkoutNameDisplay);
            intent.putExtra("workoutId", mPublicWorkoutId);
            intent.putExtra("isPublicWorkout", true);
            context.startActivity(intent);
        }
    }

    /**
     * Runs on first display and on every return to this screen, for example from the edit or login
     * screens, so the unit and the exercise list are reloaded each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        //refresh weight unit
        getWeightUnit();
        //get current exercises in workout
        getCurrentExercisesInPublicWorkout();
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment finishes pausing and resumed in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed with the view and the field cleared, so onResume and onPause skip it
        // until a new view creates one.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh repeats the local-first load.
     */
    @Override
    public void onRefresh() {
        getCurrentExercisesInPublicWorkout();
    }

    /**
     * Shows a sign-in prompt with a custom layout; confirming opens Login and cancelling only
     * closes the dialog; nothing is shown without a context.
     */
    private void goToLogin() {
        if (context != null) {

            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

            View dialogView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView heading, contentText;
            heading = (TextView) dialogView.findViewById(R.id.heading);
            Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            heading.setTypeface(latoBold);
            contentText = (TextView) dialogView.findViewById(R.id.content_text);
            Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
            contentText.setTypeface(latoRegular);

            if (GymExercisesTabLayout.darkMode) {
                if (context != null) {
                    // In dark mode both texts are drawn white to stand out on the dark dialog.
                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    contentText.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                }
            }

            dialog.setCustomView(dialogView);
            dialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            dialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                v.vibrate(20);
                            }
                        }
                    }

                    Intent intent = new Intent(context, Login.class);
                    startActivity(intent);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });

            dialog.setCancelText("Cancel");
            dialog.showCancelButton(true);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                v.vibrate(20);
                            }
                        }
                    }
                    sweetAlertDialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * The favourites option is hidden whichever way the fragment was opened; the log cache option
     * is hidden only when the menu has it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mComeFromFavPublicWorkouts) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        } else {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }

        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returning false leaves long clicks unconsumed, so they pass on to other handlers.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
