/*
 * Shows the public workouts stored on Parse as a searchable list and opens a customise screen for
 * the one the user taps. onResume calls getPublicWorkouts, which reads the local datastore and
 * falls back to getPublicWorkoutsFromParse; that method re-pins the results and each workout's
 * exercises for offline use. Both loaders fill the static publicWorkoutsArrayList, then
 * checkIfFavourited marks favourites from a JSON list in SharedPreferences and fills the adapter.
 * Typing in the search field filters into tempArrayList, and checkIfFavouritedWhenSearching
 * rebuilds the flags and swaps in a new adapter. mIsThePubWorkoutFavourited is index-aligned with
 * whichever list is on screen, and mSharedPreferences must be set in onCreateView before any
 * favourite check runs.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for list clicks, pull-to-refresh, search text changes and the clear
 * button, so each widget in onCreateView is registered with this.
 */
public class PublicWorkoutListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener {

    RelativeLayout mBackground;
    TextView mNoResults;
    EditText mSearch;
    ListView mListView;
    Context context;
    TextView mWorkoutPlanFilterLabel;
    TextView mExercisesFilterLabel;
    TextView mIntensityFilterLabel;
    SeekBar mWorkoutPlanFilterSlider;
    SeekBar mExercisesFilterSlider;
    SeekBar mIntensityFilterSlider;
    /**
     * The three slider flags are only read in onTextChanged; when any is true, a search narrows
     * the previous results in tempArrayList instead of the full list.
     */
    boolean mExerciseSliderActive = false;
    int mExerciseSliderProgress = 0;
    boolean mWorkoutPlanSliderActive = false;
    boolean mIntensitySliderActive = false;
    int mIntensitySliderProgress = 0;
    /**
     * Replaced by a new adapter over tempArrayList on each non-empty search, so onItemClick
     * positions refer to whatever list is shown at that moment.
     */
    PublicWorkoutsAdapter mPublicWorkoutsAdapter;
    RelativeLayout mFilterBox;
    RelativeLayout mWorkoutsBackground;
    /**
     * Last search text, kept on the fragment instance so onResume can put it back into the new
     * search field after the view is rebuilt.
     */
    CharSequence mSearchText;
    /**
     * Search results; after a search it is also the list behind the adapter.
     */
    ArrayList<Workout> tempArrayList = new ArrayList<>();
    /**
     * Static, so the last fetched workouts outlive this fragment's view and instance; both loaders
     * clear and refill it.
     */
    static ArrayList<Workout> publicWorkoutsArrayList = new ArrayList<>();
    /**
     * While true, pull-to-refresh only stops the spinner and does not reload.
     */
    boolean mShowFilterBox = false;
    /**
     * Local datastore pin label for the workout list itself.
     */
    final String PUBLIC_WORKOUTS_LIST = "publicWorkoutList";
    /**
     * Pin label for the WorkoutExercises rows cached for each public workout.
     */
    final String PUBLIC_WORKOUT_EXERCISE_LIST = "publicWorkoutExerciseList";
    // Favourites
    private SharedPreferences mSharedPreferences;
    /**
     * Loaded from the vibrate_settings preferences in getVibrationSettings; defaults to true when
     * nothing is stored.
     */
    boolean vibrate = true;
    /**
     * Favourite workout object ids, replaced on every favourite check by parsing the JSON string
     * stored in preferences.
     */
    public static List<String> listOfFavouriteWorkoutIds = new ArrayList<>();
    /**
     * One flag per row of the list currently shown; callers fill it with false to the right length
     * before any index is set to true.
     */
    public static List<Boolean> mIsThePubWorkoutFavourited = new ArrayList<>();
    /**
     * Used both as the preferences file name and as the key of the JSON string inside it.
     */
    final String PUBLIC_WORKOUTS_FAV_LIST = "publicWorkoutFavouriteList";
    SwipeRefreshLayout mSwipeRefreshLayout;
    private AdView adView;
    /**
     * List scroll state saved in onPause and restored once data is back in the list.
     */
    Parcelable state;
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host menu calls onPrepareOptionsMenu on this fragment.
        setHasOptionsMenu(true);

    }

    /**
     * Casts the host to GymExercisesTabLayout throughout, so this fragment only works inside that
     * activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams)((GymExercisesTabLayout)getActivity()).materialCardView.getLayoutParams()).setMargins(GymExercisesTabLayout.dpToPx(8),GymExercisesTabLayout.dpToPx(8),GymExercisesTabLayout.dpToPx(8),0);
        if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout != null) {
            // Selects the second tab when it exists; with no such tab the tab bar is hidden
            // instead.
            if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(1) != null) {
                ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(1).select();
            } else {
                if (((GymExercisesTabLayout) getActivity()).workoutsTabLayout != null) {
                    ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
                }
            }
        }

        // Rebuilds the host's drawer menu from scratch: clears adapter and menu, adds the fixed
        // entries in order, then adds login entries or a sign-out entry depending on the Parse
        // session.
        if (((GymExercisesTabLayout)getActivity()).mAdapter != null) {
            ((GymExercisesTabLayout)getActivity()).mAdapter.clear();
            ((GymExercisesTabLayout)getActivity()).menu.clear();
            ((GymExercisesTabLayout)getActivity()).viewPager.setSwipeable(true);
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf255-Exercises");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf073-Logs");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf080-Graphs");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf009-Statistics");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf004-Favourites");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf1ec-Calculators");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf013-Settings");
            ((GymExercisesTabLayout)getActivity()).menu.add("\uf129-About");
            // Treated as signed out when there is no current user or the user has no session
            // token.
            if (ParseUser.getCurrentUser() == null || ParseSession.getCurrentSessionInBackground() == null || ParseUser.getCurrentUser().getSessionToken() == null) {
                ((GymExercisesTabLayout)getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                ((GymExercisesTabLayout)getActivity()).menu.add("\uf090-REGISTER/LOGIN");
            } else {
                ((GymExercisesTabLayout)getActivity()).menu.add("\uf08b-Sign Out");
            }
            ((GymExercisesTabLayout)getActivity()).mAdapter.addAll(((GymExercisesTabLayout)getActivity()).menu);
        }

        // Icon font for the clear button's glyph.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fontawesome-webfont.ttf");

        View view = inflater.inflate(R.layout.workout_public, container, false);

        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Workouts");
        }
        // Check Favourites
        mSharedPreferences = getContext().getSharedPreferences(PUBLIC_WORKOUTS_FAV_LIST, Context.MODE_PRIVATE);
        // Text font for the search field and the no-results label.
        final Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        final FButton clear = view.findViewById(R.id.clear);
        clear.setTypeface(font);
        clear.setOnClickListener(this);


        // Starts empty; rows arrive only when checkIfFavourited adds publicWorkoutsArrayList.
        mPublicWorkoutsAdapter = new PublicWorkoutsAdapter(getActivity(), new ArrayList<Workout>());
        mListView = view.findViewById(R.id.public_workout_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSearch = view.findViewById(R.id.search);
        mSearch.setTypeface(custom_font);
        mSearch.addTextChangedListener(this);
        mBackground = view.findViewById(R.id.background);
        mWorkoutsBackground = view.findViewById(R.id.workouts_background);
        mNoResults = view.findViewById(R.id.noresults);
        mNoResults.setTypeface(custom_font);
        mListView.setAdapter(mPublicWorkoutsAdapter);
        // Gap between rows, in pixels.
        mListView.setDividerHeight(16);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Kept in a field so listeners, async callbacks and the ad code have a Context, trying
        // fragment, activity, application and finally the SDK context in that order.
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

        // Read here so item clicks and the clear button know whether to buzz.
        getVibrationSettings();

        // Applies dark colours to host and list; the static dialog style flag is set in both
        // branches so dialogs follow the theme chosen now, not a previous one.
        if (GymExercisesTabLayout.darkMode == true) {
            if (getActivity() != null) {
                ((GymExercisesTabLayout)getActivity()).workoutsTabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                ((GymExercisesTabLayout)getActivity()).mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            }
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mWorkoutsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mNoResults.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
            }
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }


        // Hides the keyboard whenever the list is touched; returning false lets the list still
        // scroll and deliver item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (context != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Google Ad banner code
        adContainerView = view.findViewById(R.id.ad);

        // Create an AdView and load the banner into it.
        if (context != null) {
            // The AdView is created in code and added to the container before loading; at this
            // point the container is usually not laid out, so getAdSize falls back to the screen
            // width.
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return view;
    }

    /**
     * Unit id and size must both be set on the AdView before loadAd is called.
     */
    private void loadBanner() {

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Converts the container width in pixels to dp for an adaptive anchored banner that fits the
     * current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        float widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Density scale factor of the screen, not a dpi count.
        float densityDpi = getResources().getDisplayMetrics().density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            // For example, with a 0 px container, a 1080 px wide screen and density 2.625, the
            // width becomes 1080 / 2.625 = 411 dp after truncation.
            adWidthPixels = widthPixels;
        }
        int adWidth = (int) (adWidthPixels / densityDpi);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    @Override
    public void onPause() {
        // Saves the scroll position before leaving so it can be restored when the list is refilled
        // or the search is replayed.
        state = mListView.onSaveInstanceState();
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Marks favourites in publicWorkoutsArrayList and then hands that list to the adapter. Expects
     * mIsThePubWorkoutFavourited to already hold one false per workout, since set would fail on a
     * shorter list. For each stored id, the inner loop stops at the first workout with that id, so
     * duplicates of a workout are flagged only once. With no stored string nothing is marked, but
     * the list is still added.
     */
    public void checkIfFavourited() {
        String serializedObject = mSharedPreferences.getString(PUBLIC_WORKOUTS_FAV_LIST, "");
        if (!serializedObject.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>(){}.getType();
            listOfFavouriteWorkoutIds = gson.fromJson(serializedObject, type);
            if (listOfFavouriteWorkoutIds != null && listOfFavouriteWorkoutIds.size() > 0) {
                for (String objectId : listOfFavouriteWorkoutIds) {
                    for (int i = 0; i < publicWorkoutsArrayList.size(); i++) {
                        if (publicWorkoutsArrayList.get(i).getObjectId() != null && objectId != null) {
                            if (publicWorkoutsArrayList.get(i).getObjectId().equals(objectId)) {
                                mIsThePubWorkoutFavourited.set(i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Added after the flags are set so rows are built with the right favourite state, then the
        // saved scroll position is reapplied.
        mPublicWorkoutsAdapter.addAll(publicWorkoutsArrayList);
        if (state != null) {
            mListView.onRestoreInstanceState(state);
        }
    }

    /**
     * Reads from the local datastore first. A null or empty result falls through to a network
     * fetch.
     */
    public void getPublicWorkouts() {
        // Spinner is shown at the start and cleared in every callback branch.
        mSwipeRefreshLayout.setRefreshing(true);
        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        query.whereEqualTo("publicWorkout", true);
        query.whereEqualTo("hidden", false);
        query.orderByDescending("createdAt");
        // Same filters, order and 200-row limit as the network query, so the cache and server
        // results line up.
        query.setLimit(200);
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<Workout>() {
            public void done(List<Workout> publicWorkouts, ParseException e) {
                if (e == null) {
                    // Clears adapter, list and flags together, then adds one false flag per
                    // workout before the favourite check fills them in.
                    if (publicWorkouts != null && publicWorkouts.size() != 0) {
                        mPublicWorkoutsAdapter.clear();
                        publicWorkoutsArrayList.clear();
                        mIsThePubWorkoutFavourited.clear();
                        publicWorkoutsArrayList.addAll(publicWorkouts);
                        for (int i =0; i < publicWorkoutsArrayList.size(); i++) {
                            mIsThePubWorkoutFavourited.add(false);
                        }
                        checkIfFavourited();
                    } else {
                        // An empty cache goes to the network only when connected; offline it only
                        // shows a toast.
                        if(DetectConnection.isConnected(context)) {
                            getPublicWorkoutsFromParse();
                        } else {
                            if (context != null) {
                                Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (context != null) {
                        Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Uses a local preferences object for the vibrate_settings file, separate from the favourites
     * one held in the field.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences mSharedPreferences;
            mSharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = mSharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Fetches public, non-hidden workouts from the server, newest first, up to 200. Non-empty
     * results refill the list and flags like the local load does. They then replace the cached
     * copy: the label is unpinned first and re-pinned only if that succeeds, and each workout's
     * exercises are cached too. An empty server result leaves the list as it was and shows no
     * message.
     */
    public void getPublicWorkoutsFromParse() {

        mSwipeRefreshLayout.setRefreshing(true);
        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        query.whereEqualTo("publicWorkout", true);
        query.whereEqualTo("hidden", false);
        query.orderByDescending("createdAt");
        query.setLimit(200);
        query.findInBackground(new FindCallback<Workout>() {
            public void done(final List<Workout> publicWorkouts, ParseException e) {
                if (e == null) {
                    if (publicWorkouts != null) {
                        if (publicWorkouts.size() != 0) {
                            mPublicWorkoutsAdapter.clear();
                            publicWorkoutsArrayList.clear();
                            mIsThePubWorkoutFavourited.clear();
                            publicWorkoutsArrayList.addAll(publicWorkouts);
                            for (int i =0; i < publicWorkoutsArrayList.size(); i++) {
                                mIsThePubWorkoutFavourited.add(false);
                            }

                            checkIfFavourited();

                            // Unpinning the whole label before pinning drops workouts that are no
                            // longer public, so the next local load sees only this result.
                            Workout.unpinAllInBackground(PUBLIC_WORKOUTS_LIST, new DeleteCallback() {
                                @Override
                                public void done(ParseException unpinException) {
                                    if (unpinException == null) {
                                        Workout.pinAllInBackground(PUBLIC_WORKOUTS_LIST, publicWorkouts);
                                        for (Workout publicWorkout : publicWorkouts) {
                                            updateCachedPublicWorkoutExercisesFromParse(publicWorkout.getObjectId());
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Null result: toasts using the first of activity, fragment context or SDK
                        // context that is present, since the fragment may be detached by the time
                        // the callback runs.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                        } else if (FacebookSdk.getApplicationContext() != null) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (context != null) {
                        Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Caches the WorkoutExercises rows of one workout under PUBLIC_WORKOUT_EXERCISE_LIST. The
     * inner query selects the Workouts object by id, and the outer query keeps rows whose
     * workoutId points at it. The exercise, custom exercise and workout pointers are included so
     * their objects come back filled in and are pinned with the rows.
     */
    public void updateCachedPublicWorkoutExercisesFromParse(final String publicWorkoutObjectId) {
        ParseQuery<Workout> workoutQuery = new ParseQuery<>("Workouts");
        workoutQuery.whereEqualTo("objectId", publicWorkoutObjectId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", workoutQuery);
        query.findInBackground(new FindCallback<WorkoutExercises>() {
            public void done(final List<WorkoutExercises> workoutExercises, ParseException e) {
                // Only these rows are unpinned from the label and then re-pinned, so rows cached
                // for other workouts stay; a failed query returns no list and changes nothing.
                if (workoutExercises != null) {
                    Workout.unpinAllInBackground(PUBLIC_WORKOUT_EXERCISE_LIST, workoutExercises, new DeleteCallback() {
                        @Override
                        public void done(ParseException unpinException) {
                            if (unpinException == null) {
                                Workout.pinAllInBackground(PUBLIC_WORKOUT_EXERCISE_LIST, workoutExercises);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Hides the keyboard and gives a 20 ms buzz if enabled before opening the chosen workout.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        if (vibrate) {
            if (getContext() != null) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibe != null) {
                    vibe.vibrate(20);
                }
            }
        }
        // Position comes from the current adapter, which after a search is the filtered list, so
        // the right workout is picked either way.
        Workout workout = mPublicWorkoutsAdapter.getItem(position);
        if (workout != null) {
            String workoutName = workout.getWorkoutName();
            String workoutId = workout.getObjectId();
            int numberOfExercises = workout.getNumberOfExercises();
            // Passes the workout's name, id and exercise count as arguments to the customise
            // screen.
            Bundle bundle = new Bundle();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
            Fragment newFragment;
            newFragment = new PublicWorkoutCustomiseFragment();
            bundle.putString("workoutName", workoutName);
            bundle.putString("workoutId", workoutId);
            bundle.putInt("workoutExerciseCount", numberOfExercises);
            newFragment.setArguments(bundle);
            // Replaces the content of public_root_frame and adds the step to the back stack so
            // Back returns to this list; committing while allowing state loss avoids an exception
            // if state was already saved.
            fragmentTransaction.replace(R.id.public_root_frame, newFragment, "publicWorkoutsFragment");
            fragmentTransaction.addToBackStack(("publicWorkoutsFragment"));
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Error retrieving exercises, please try again", Toast.LENGTH_SHORT).show();
            } else if (getContext() != null) {
                Toast.makeText(getContext(), "Error retrieving exercises, please try again", Toast.LENGTH_SHORT).show();
            } else if (FacebookSdk.getApplicationContext() != null) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Error retrieving exercises, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // A non-empty saved search is written back into the field, which fires onTextChanged and
        // re-filters the static list instead of reloading it.
        if (mSearchText != null) {
            if (!mSearchText.toString().isEmpty()) {
                mSearch.setText(mSearchText);
                if (state != null) {
                    mListView.onRestoreInstanceState(state);
                }
            } else {
                getPublicWorkouts();
            }
        } else {
            // No search stored yet, as on first show, so the workouts are loaded.
            getPublicWorkouts();
        }

    }

    @Override
    public void onRefresh() {
        // Reloads and clears the search; clearing fires onTextChanged with empty text and also
        // empties mSearchText, so a later onResume reloads too.
        if (!mShowFilterBox) {
            getPublicWorkouts();
            mSearch.setText(null);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters workouts case-insensitively by name, then info, duration and difficulty; the first
     * field that matches adds the workout and continue skips the rest, so no workout is added
     * twice. For example, query "leg" matches a workout named "Legs & Core" by name. A workout
     * with no name is never kept, whatever its other fields hold.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int textLength = s.length();
        mSearchText = s;
        ArrayList<Workout> tempArrayList_ = new ArrayList<>();
        // With a slider active the current results are copied first, because tempArrayList is
        // cleared below and would otherwise empty the list being looped over.
        if (mExerciseSliderActive || mIntensitySliderActive || mWorkoutPlanSliderActive) {
            tempArrayList_ = new ArrayList<>(tempArrayList);
        } else {
            tempArrayList_ = publicWorkoutsArrayList;
        }
        tempArrayList.clear();
        for (Workout workout : tempArrayList_) {
            // Every field is checked for each workout. Empty text matches every workout.
            if (workout.getWorkoutName() != null) {
                // Search by Name
                if (textLength <= workout.getWorkoutName().length() && workout.getWorkoutName().toLowerCase().contains(s.toString().toLowerCase())) {
                    tempArrayList.add(workout);
                    mListView.setVisibility(View.VISIBLE);
                    mNoResults.setVisibility(View.GONE);
                    continue;
                }
                // Search by Info
                if (workout.getInfo() != null && workout.getInfo().toLowerCase().contains(s.toString().toLowerCase())) {
                    tempArrayList.add(workout);
                    mListView.setVisibility(View.VISIBLE);
                    mNoResults.setVisibility(View.GONE);
                    continue;
                }
                // Search by Duration
                if (workout.getDuration() != null && workout.getDuration().toLowerCase().contains(s.toString().toLowerCase())) {
                    tempArrayList.add(workout);
                    mListView.setVisibility(View.VISIBLE);
                    mNoResults.setVisibility(View.GONE);
                    continue;
                }
                // Search by Intensity
                if (workout.getDifficulty() != null && workout.getDifficulty().toLowerCase().contains(s.toString().toLowerCase())) {
                    tempArrayList.add(workout);
                    mListView.setVisibility(View.VISIBLE);
                    mNoResults.setVisibility(View.GONE);
                }
            }
        }
        // No matches hides the list and shows the no-results label; otherwise flags and adapter
        // are rebuilt for the filtered rows.
        if (tempArrayList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoResults.setVisibility(View.VISIBLE);
        } else {
            checkIfFavouritedWhenSearching();
        }
    }

    /**
     * Like checkIfFavourited but for tempArrayList: resets the flags to one false per result,
     * marks the first result matching each stored id, then binds a new adapter over the results
     * instead of adding them to the old one.
     */
    public void checkIfFavouritedWhenSearching() {
        mIsThePubWorkoutFavourited.clear();
        for (int i =0; i < tempArrayList.size(); i++) {
            mIsThePubWorkoutFavourited.add(false);
        }

        String serializedObject = mSharedPreferences.getString(PUBLIC_WORKOUTS_FAV_LIST, "");
        if (!serializedObject.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>(){}.getType();
            listOfFavouriteWorkoutIds = gson.fromJson(serializedObject, type);
            if (listOfFavouriteWorkoutIds != null && listOfFavouriteWorkoutIds.size() > 0) {
                for (String objectId : listOfFavouriteWorkoutIds) {
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        if (tempArrayList.get(i).getObjectId() != null && objectId != null) {
                            if (tempArrayList.get(i).getObjectId().equals(objectId)) {
                                mIsThePubWorkoutFavourited.set(i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Swapping in a fresh adapter makes the list show the filtered rows and their newly built
        // flags.
        mPublicWorkoutsAdapter = new PublicWorkoutsAdapter(context, tempArrayList);
        mListView.setAdapter(mPublicWorkoutsAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {

        if (vibrate) {
            if (getContext() != null) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibe != null) {
                    vibe.vibrate(20);
                }
            }
        }

        // Clearing the text fires onTextChanged with empty text, which shows every workout again
        // before the keyboard is hidden.
        if (view.getId() == R.id.clear) {
            mSearch.getText().clear();
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null) {
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides two host menu entries while this list is shown; the log cache entry may not be in
        // the menu, so it is looked up first.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyView() {
        // Releases the ad with the view and nulls the field so the null checks in onPause and
        // onResume skip it until a new view makes another.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
