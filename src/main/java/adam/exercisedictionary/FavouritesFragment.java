/*
 * Shows the user's favourites in one list, and a drop-down switches it between favourite exercises
 * and favourite predefined workouts. Choosing an entry records the mode in
 * mFavExercisesOrWorkouts, builds a fresh adapter and starts a background load; onResume and
 * pull-to-refresh rerun the same setup for that mode. Exercise favourites come from the
 * UserFavourites Parse class, read from the local datastore when offline and re-pinned after each
 * successful fetch. Workout favourites are public workouts, loaded locally or from the server,
 * kept only if their object ids appear in a JSON list stored in shared preferences. Tapping a row
 * opens exercise details or a workout customise screen.
 */
package adam.exercisedictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FavouritesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View view;
    /**
     * Static and public, so it outlives this fragment; checkIfFavourited replaces it with the ids
     * decoded from shared preferences on each workout load.
     */
    public static List<String> listOfFavouriteWorkoutIds = new ArrayList<>();
    FavouritesExerciseAdapter mAdapter;
    PublicWorkoutsFavouritesAdapter mPublicWorkoutsFavouritesAdapter;
    RelativeLayout mBackground;
    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mNoFavourites;
    MaterialSpinner mDropDownView;
    CardView mCardview;
    List<String> mListOfDropDownOptions;
    /**
     * Favourite public workouts in the order of the saved id list; checkIfFavourited clears and
     * rebuilds it, then copies it into the workouts adapter.
     */
    public static ArrayList<Workout> publicWorkoutsFavouritesArrayList = new ArrayList<>();
    /**
     * Every public workout from the latest successful load, local or remote, and the pool that
     * favourite ids are matched against; being static, an earlier load stays available to later
     * instances.
     */
    static ArrayList<Workout> publicWorkoutsArrayList = new ArrayList<>();
    ParseObject obj;
    ParseObject parseObject;
    /**
     * List scroll position saved in onPause and restored by checkIfFavourited once the workout
     * favourites have been reloaded.
     */
    Parcelable state;
    /**
     * Defaults to true and is overwritten from the vibrate_settings preferences in onCreateView;
     * each click handler vibrates for 20 ms only while it is true.
     */
    boolean vibrate = true;
    /**
     * Used both as the name of the shared preferences file and as the key inside it that holds the
     * favourite workout id list.
     */
    final String PUBLIC_WORKOUTS_FAV_LIST = "publicWorkoutFavouriteList";
    /**
     * Local datastore pin label for cached favourite exercise rows, used when unpinning and
     * re-pinning in getFavouriteExercises.
     */
    final String FAVOURITES_LIST = "favouritesList";
    Context context;
    private SharedPreferences mSharedPreferences;

    /**
     * 0 until the drop-down is used, 1 for exercises, 2 for predefined workouts; onResume and
     * onRefresh reload only for 1 or 2, otherwise they just stop the refresh spinner.
     */
    int mFavExercisesOrWorkouts = 0;
    private FrameLayout adContainerView;
    private AdView adView;

    public FavouritesFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onPrepareOptionsMenu is called for this fragment and can hide the two menu
        // items.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Adjusts the host activity, which is cast to GymExercisesTabLayout, so this page gets no
        // workout tabs and the view pager cannot be swiped while it shows.
        if(getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (((GymExercisesTabLayout) getActivity()).materialCardView).getLayoutParams();
            params.setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);

            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);

            // Rebuilds the host's drawer menu from scratch: clears the adapter and the backing
            // list, adds the fixed entries, then the login-dependent ones, and hands the whole
            // list back to the adapter.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {

                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();

                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");

                // Counts as logged in only when there is a current user, a session request and a
                // session token; otherwise the Facebook and register/login entries are offered
                // instead of sign out.
                if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                    //logged in!
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");

                } else {
                    //not logged in!
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                }

                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);

            }

        }

        // Inflated without a parent, so the layout is not attached here; the fragment manager
        // attaches the returned view.
        view = inflater.inflate(R.layout.favourites, null);
        if(getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Favourites");
        }
        final Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        mListView = (ListView) view.findViewById(R.id.list);
        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mNoFavourites = (TextView) view.findViewById(R.id.nofavourites);
        mNoFavourites.setTypeface(customFont);
        mCardview = (CardView) view.findViewById(R.id.card_view);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListOfDropDownOptions = new ArrayList<>();
        mListOfDropDownOptions.clear();
        mListOfDropDownOptions.add("Favourite Exercises");
        mListOfDropDownOptions.add("Favourite Predefined Workouts");

        mDropDownView = (MaterialSpinner) view.findViewById(R.id.dropdownview);
        mDropDownView.setTypeface(customFont);
        mDropDownView.setItems(mListOfDropDownOptions);
        // Position 0 shows favourite exercises and position 1 favourite predefined workouts; the
        // mode field is set after the setup call, so a later resume or refresh reloads the same
        // list.
        mDropDownView.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                if(position == 0) {
                    mNoFavourites.setVisibility(View.GONE);
                    setupListForExercises();
                    mFavExercisesOrWorkouts = 1;
                } else if(position == 1) {
                    mNoFavourites.setVisibility(View.GONE);
                    setupListForPublicWorkouts();
                    mFavExercisesOrWorkouts = 2;
                }

            }
        });

        // Falls back to the activity when the fragment has no context; the context field is then
        // used for toasts, colours, preferences checks, the ad and the login dialog, most of which
        // skip their work while it is null.
        context = getContext();

        if(context == null) {
            context = getActivity();
            if(context == null) {
                context = getActivity().getApplicationContext();
            } else {
                context = FacebookSdk.getApplicationContext();
            }
        }

        //Check vibration settings
        getVibrationSettings();

        // Dark mode is a static flag on the host activity, read once here, so a change takes
        // effect only when the view is created again.
        if (GymExercisesTabLayout.darkMode) {

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            }
        } else {

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_300));
            }
        }

        adContainerView = view.findViewById(R.id.ad);

        // The ad view is created in code and placed inside the ad frame from the layout; it is
        // built only when a context is available.
        if (context != null) {
            // Initialize an Admob banner ad
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return view;
    }

    /** Save the list scroll position */
    @Override
    public void onPause() {
        // Saved before the list can be rebuilt on resume, so checkIfFavourited can return the user
        // to the same scroll position.
        state = mListView.onSaveInstanceState();
        if (adView != null) adView.pause();
        super.onPause();
    }

    /** Reload the selected favourites list */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // Each resume builds a new adapter and refetches the chosen list, so changes made on other
        // screens appear on return.
        if(mFavExercisesOrWorkouts == 1) {
            setupListForExercises();
        } else if(mFavExercisesOrWorkouts == 2) {
            setupListForPublicWorkouts();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Unit id and size are set on the ad view before loadAd, since the request is made with
     * whatever the view holds at that point.
     */
    private void loadBanner() {

        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(getAdSize());

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    /**
     * Returns an anchored adaptive banner sized in dp to the ad frame's width, using the full
     * screen width when the frame has not been laid out yet. Example: a frame still 0 px wide on a
     * 1080 px screen at density 2.625 gives 1080 / 2.625 = 411.4, cast down to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        int initialLayoutComplete = display.widthPixels;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = initialLayoutComplete;
        }
        int adWidth = (int) (adWidthPixels / getResources().getDisplayMetrics().density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    //Get favourite exercises
    public void getFavouriteExercises() {
        // Only a signed-in user can have server favourites; without one the empty message is shown
        // and the login dialog offered.
        if (ParseUser.getCurrentUser() != null) {
            //User signed in
            mSwipeRefreshLayout.setRefreshing(true);


            // Each UserFavourites row points at a user and an exercise; include fetches the
            // exercise with it, so getParseObject below returns the full exercise.
            ParseQuery<Exercises> query = ParseQuery.getQuery("UserFavourites");
            query.whereEqualTo("user", ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId()));
            query.include("exercise");

            //Check if connected to the internet or not
            if (!DetectConnection.isConnected(context)) {
                //Not connected show cached exercises
                query.fromLocalDatastore();
            }

            query.findInBackground(new FindCallback<Exercises>() {
                @Override
                public void done(List<Exercises> objects, ParseException e) {
                    // On error or a null list only the refresh spinner is stopped, so whatever the
                    // list showed before stays on screen.
                    if (e == null && objects != null) {
                        if (objects.size() != 0) {
                            mAdapter.clear();
                            mCardview.setVisibility(View.VISIBLE);
                            // Each row adds its exercise, and the adapter is re-sorted by name
                            // after every add, so the list ends in ascending name order; compareTo
                            // is case-sensitive, so uppercase names sort before lowercase ones.
                            for (ParseObject object : objects) {
                                obj = object.getParseObject("exercise");
                                mAdapter.add((Exercises) obj);
                                mAdapter.sort(new Comparator<ParseObject>() {
                                    @Override
                                    public int compare(ParseObject object1, ParseObject object2) {
                                        return object1.getString("name").compareTo(object2.getString("name"));
                                    }
                                });
                            }

                            //Don't wait for Unpinning to complete
                            Exercises.unpinAllInBackground(FAVOURITES_LIST, new DeleteCallback() {
                                public void done(ParseException e) {
                                    if (e != null) {
                                        // Something went wrong
                                        return;
                                    }
                                    Exercises.pinAllInBackground(FAVOURITES_LIST, objects);
                                }
                            });

                        } else {
                            // An empty result also clears the offline cache, so offline the user
                            // does not see favourites that were removed on the server.
                            Exercises.unpinAllInBackground(FAVOURITES_LIST);
                            mCardview.setVisibility(View.GONE);
                            mNoFavourites.setText("No Favourite Exercises Added");
                            mNoFavourites.setVisibility(View.VISIBLE);
                        }

                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });


        } else {
            //User not signed in
            mCardview.setVisibility(View.GONE);
            mNoFavourites.setText("No Favourite Exercises Added");
            mNoFavourites.setVisibility(View.VISIBLE);
            if(context != null) {
                Toast.makeText(context, "Please login to retrieve your Favourite Exercises", Toast.LENGTH_LONG).show();
            }

            goToLogin();
        }
    }

    //Check which Predefined Workouts have been added to Favourites
    public void checkIfFavourited() {

        // Cleared first so each call builds the favourites from scratch; needs mSharedPreferences
        // and mPublicWorkoutsFavouritesAdapter, which setupListForPublicWorkouts sets before any
        // load starts.
        publicWorkoutsFavouritesArrayList.clear();
        String favouritePublicWorkouts = mSharedPreferences.getString(PUBLIC_WORKOUTS_FAV_LIST, "");
        if(!favouritePublicWorkouts.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The stored value is a JSON array of workout object id strings; an empty string means
            // nothing was saved and skips matching, leaving the favourites empty.
            listOfFavouriteWorkoutIds = gson.fromJson(favouritePublicWorkouts, type);
            if(listOfFavouriteWorkoutIds != null && listOfFavouriteWorkoutIds.size()>0) {
                // For each saved id, the first workout with that object id is added, so the
                // favourites follow the saved order. Example: ids [b, a] against workouts [a, b,
                // c] give [b, a]; an id not among the loaded workouts, at most 200 of them, is
                // skipped.
                for(String s: listOfFavouriteWorkoutIds) {
                    for (int i = 0; i < publicWorkoutsArrayList.size(); i++) {
                        if (publicWorkoutsArrayList.get(i).getObjectId() != null && s != null && publicWorkoutsArrayList.get(i).getObjectId().equals(s)) {
                            publicWorkoutsFavouritesArrayList.add(publicWorkoutsArrayList.get(i));
                            break;
                        }
                    }
                }

            }
        }

        mPublicWorkoutsFavouritesAdapter.clear();
        mPublicWorkoutsFavouritesAdapter.addAll(publicWorkoutsFavouritesArrayList);

        // The card is hidden only when no match was found; otherwise its visibility is left as
        // setupListForPublicWorkouts set it.
        if(publicWorkoutsFavouritesArrayList.size()==0) {
            mCardview.setVisibility(View.GONE);
            mNoFavourites.setText("No Favourite Predefined Workouts Added");
            mNoFavourites.setVisibility(View.VISIBLE);
        }

        mSwipeRefreshLayout.setRefreshing(false);

        //Restore scroll position
        if(state != null) {
            mListView.onRestoreInstanceState(state);
        }

    }

    //Get the public workouts
    public void getPublicWorkouts() {

        mSwipeRefreshLayout.setRefreshing(true);

        // Public, non-hidden workouts, newest first and capped at 200; getPublicWorkoutsFromParse
        // uses the same constraints against the server.
        ParseQuery<Workout> publicWorkoutsQuery = ParseQuery.getQuery(Workout.class);
        publicWorkoutsQuery.whereEqualTo("publicWorkout", true);
        publicWorkoutsQuery.whereEqualTo("hidden", false);
        publicWorkoutsQuery.orderByDescending("createdAt");
        publicWorkoutsQuery.setLimit(200);

        //First try and use the pinned results
        publicWorkoutsQuery.fromLocalDatastore();
        publicWorkoutsQuery.findInBackground(new FindCallback<Workout>() {

            public void done(List<Workout> publicWorkoutsList, ParseException e) {
                if (e == null) {
                    if (publicWorkoutsList != null && publicWorkoutsList.size() != 0) {
                        // An empty local result falls through to the server query below.
                        publicWorkoutsArrayList.clear();
                        publicWorkoutsArrayList.addAll(publicWorkoutsList);
                        // Local results replace the whole static pool before favourites are
                        // matched.
                        checkIfFavourited();
                    } else {
                        //Could not retrieve from Local Storage try Parse
                        if(DetectConnection.isConnected(context)) {
                            getPublicWorkoutsFromParse();
                        } else {

                            if(context != null) {
                                Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    mSwipeRefreshLayout.setRefreshing(false);

                } else {

                    mSwipeRefreshLayout.setRefreshing(false);
                    if(context != null) {
                        Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


    }

    //If failed to retrieve from local storage get from Parse
    public void getPublicWorkoutsFromParse() {
        // Server-only version of the query above, used when the local datastore had no public
        // workouts.
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<Workout> publicWorkoutsParseQuery = ParseQuery.getQuery(Workout.class);
        publicWorkoutsParseQuery.whereEqualTo("publicWorkout", true);
        publicWorkoutsParseQuery.whereEqualTo("hidden", false);
        publicWorkoutsParseQuery.orderByDescending("createdAt");
        publicWorkoutsParseQuery.setLimit(200);

        publicWorkoutsParseQuery.findInBackground(new FindCallback<Workout>() {

            public void done(List<Workout> publicWorkoutsList, ParseException e) {
                if (e == null) {
                    if (publicWorkoutsList != null) {
                        // An empty server result keeps the previous pool, and matching still runs,
                        // so the favourites reflect whatever was loaded earlier.
                        if (publicWorkoutsList.size() != 0) {

                            publicWorkoutsArrayList.clear();
                            publicWorkoutsArrayList.addAll(publicWorkoutsList);
                        }
                        checkIfFavourited();
                    } else {

                        //Failed to retrieve from local storage and parse
                        if(context != null) {
                            Toast.makeText(getActivity(), "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                        }

                    }

                    mSwipeRefreshLayout.setRefreshing(false);

                } else {

                    //Failed to retrieve from parse
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(context != null) {
                        Toast.makeText(context, "Could not retrieve workouts, please try again", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Pull-to-refresh follows the same rules as onResume: reload the chosen list, or just stop the
     * spinner when nothing has been chosen.
     */
    @Override
    public void onRefresh() {

        if(mFavExercisesOrWorkouts == 1) {
            setupListForExercises();
        } else if(mFavExercisesOrWorkouts == 2) {
            setupListForPublicWorkouts();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Shown when favourites are asked for without a signed-in user; confirming opens the Login
     * activity, cancelling only closes the dialog, and both vibrate first when enabled.
     */
    private void goToLogin() {

        if (context != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView title = dialogView.findViewById(R.id.heading);
            title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
            TextView content = dialogView.findViewById(R.id.content_text);
            content.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf"));
            // In dark mode the dialog's title and body text are set to white.
            if (GymExercisesTabLayout.darkMode && context != null) {
                title.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                content.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
            }

            dialog.setCustomView(dialogView);
            dialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            dialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sDialog) {

                    if (vibrate && context != null) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }

                    final Intent intent = new Intent(context, Login.class);

                    startActivity(intent);
                    sDialog.dismissWithAnimation();
                }
            });
            dialog.setCancelText("Cancel");
            dialog.showCancelButton(true);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sDialog) {

                    if (vibrate && context != null) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }

                    sDialog.cancel();
                }
            });
            dialog.show();
        }
    }

    //Get vibration settings
    public void getVibrationSettings() {
        // Reads into a local preferences object, so the field mSharedPreferences, which points at
        // the workout favourites file, is not changed; without a context the default true stays.
        if(getContext()!=null) {
            SharedPreferences mSharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = mSharedPreferences.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        // Both items belong to other screens' menus; each is looked up first because it may not be
        // in the menu this fragment receives.
        if(menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }
        if(menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * A new empty adapter is made on every call; the fetch is asynchronous, so setting the adapter
     * on the list right after starting it is early enough for the results.
     */
    public void setupListForExercises() {
        mCardview.setVisibility(View.VISIBLE);
        mAdapter = new FavouritesExerciseAdapter(getContext(), new ArrayList<Exercises>());
        getFavouriteExercises();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (vibrate && getContext() != null) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }

                // The tapped exercise's id, name, mechanics, category, description and start and
                // end image URLs are passed as extras, so the detail screen can show it without
                // another query.
                parseObject = mAdapter.getItem(position);

                Intent intent = new Intent(view.getContext(), ExerciseDetailFragment.class);

                if (parseObject != null) {

                            intent.putExtra("id", parseObject.getObjectId());
                            intent.putExtra("name", parseObject.getString("name"));
                            intent.putExtra("mechanics", parseObject.getString("mechanics"));
                            intent.putExtra("categoryName", parseObject.getString("category"));
                            intent.putExtra("description", parseObject.getString("description"));
                            intent.putExtra("startImage", parseObject.getParseFile("startImage").getUrl());
                            intent.putExtra("endImage", parseObject.getParseFile("endImage").getUrl());

                            startActivity(intent);
                        }


            }
        });
    }

    /**
     * Prepares the preferences and the adapter that checkIfFavourited fills, then starts the load;
     * both must exist before any query callback runs.
     */
    public void setupListForPublicWorkouts() {
        mCardview.setVisibility(View.VISIBLE);
        mSharedPreferences = getContext().getSharedPreferences(PUBLIC_WORKOUTS_FAV_LIST, Context.MODE_PRIVATE);
        mPublicWorkoutsFavouritesAdapter = new PublicWorkoutsFavouritesAdapter(getActivity(), new ArrayList<Workout>());
        getPublicWorkouts();
        mListView = (ListView) view.findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView.setAdapter(mPublicWorkoutsFavouritesAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (vibrate && getContext() != null) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }

                // The item comes from the adapter's current rows, the matched favourites from the
                // last checkIfFavourited call.
                Workout mWorkout = mPublicWorkoutsFavouritesAdapter.getItem(position);

                if(mWorkout != null) {
                    String mWorkoutName;
                    String mWorkoutId;
                    int mWorkoutExerciseCount;

                    mWorkoutName = mWorkout.getWorkoutName();
                    mWorkoutId = mWorkout.getObjectId();
                    mWorkoutExerciseCount = mWorkout.getNumberOfExercises();

                    // Replaces the root frame with the customise screen and puts it on the back
                    // stack, so Back returns to this list; the favPublicWorkouts flag marks that
                    // it was opened from favourites.
                    Bundle args = new Bundle();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction tr = fm.beginTransaction();
                    tr.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                    PublicWorkoutCustomiseFragment next = new PublicWorkoutCustomiseFragment();
                    args.putString("workoutName", mWorkoutName);
                    args.putString("workoutId", mWorkoutId);
                    args.putInt("workoutExerciseCount", mWorkoutExerciseCount);
                    args.putBoolean("favPublicWorkouts",true);
                    next.setArguments(args);
                    tr.replace(R.id.root_frame, next, "publicWorkoutsFragment");
                    tr.addToBackStack("publicWorkoutsFragment");
                    tr.commit();
                } else {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "Error retrieving your favourite Predefined Workout, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Nulled after destroy so the null checks in onPause and onResume do not touch a destroyed
        // ad.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
