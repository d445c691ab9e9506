/*
 * Shows the exercise categories in a grid and lets the user search every exercise by name on the
 * same screen. onCreateView first resets the host activity's chrome (tab strip, card margins, side
 * menu entries, title). It then wires the views and starts two background Parse queries:
 * categories fill mCategoryAdapter with a synthetic "Custom" entry appended last, and exercises
 * fill exercisesArrayList, which the search text filter scans. Both loaders read the local
 * datastore first and fall back to the server, pinning server results locally for the next read.
 * mSearchActive, mNumberOfSearchResults and mSearchText are shared by the touch, text-change,
 * clear and resume handlers to keep the title count in step with the visible list.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment that displays the Categories Grid View
 * from Parse.com.
 */
public class CategoryListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The CategoryAdapter used to store the categories retrieved from Parse.com.
     */
    CategoryAdapter mCategoryAdapter;

    /**
     * Swipe Refresh Layout for manually refreshing the categories
     * from the Parse.com database.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The ListView for displaying exercises after they've been searched for.
     */
    ListView mSearchListView;

    /**
     * The SearchExerciseAdapter used to store all the exercises retrieved from Parse.com, for the purpose of search.
     */
    SearchExerciseAdapter mSearchExerciseAdapter;

    /**
     * The GridView which displays the categories in a grid format.
     */
    GridView mGridView;

    /**
     * The EditText for searching for exercises.
     */
    EditText mSearchExercises;

    /**
     * The TextView that is displayed if no search results are found.
     */
    TextView mNoResults;

    /**
     * Variables for the search function.
     */
    Boolean mSearchActive = false;
    /**
     * Number of matches from the last text change; it is zero both when nothing matched and before
     * any search, and the clear button resets it to zero.
     */
    Integer mNumberOfSearchResults = 0;
    /**
     * Full set of exercises the text filter scans. It stays empty until one of the exercise
     * loaders finishes, so text typed earlier matches nothing until the loader replays it.
     */
    ArrayList<Exercises> exercisesArrayList = new ArrayList<>();
    /**
     * Set from the search adapter when a result row is tapped; its fields become the intent extras
     * for the detail screen.
     */
    Exercises mSelectedExercise;

    /**
     * The parcelable for holding the state of the list for search.
     */
    Parcelable state;

    /**
     * Holds the text that is currently in the SearchView text-field.
     */
    CharSequence mSearchText = null;

    /**
     * The button for clearing the search text.
     */
    FButton mClearSearch;

    /**
     * The RelativeLayout holding the contents of this view,
     * for changing the background color.
     */
    RelativeLayout mBackground;

    /**
     * The Context variable declared as a global variable, for
     * obtaining context from various locations in the code during the lifecycle of this activity.
     */
    Context context;

    /**
     * User object for obtaining the currently logged in user.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();

    /**
     * The number of categories displayed, not counting the Custom category.
     */
    int numberOfCategories = 0;

    /**
     * Row view for the custom exercises item, inflated in onCreateView with the grid as parent for
     * layout params but not attached to it.
     */
    View customExercisesView;

    /**
     * Boolean that determines whether vibration
     * has been turned on or off through the settings activity.
     */
    boolean vibrate = true;

    /**
     * The FrameLayout for the Ad.
     */
    private FrameLayout adContainerView;

    /**
     * The AdView object for the advertisement.
     */
    private AdView adView;

    boolean useNavBar = true;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategoryListFragment() {
    }


    /**
     * Turning on the options menu makes the framework call onPrepareOptionsMenu for this fragment,
     * where two activity menu items are hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * Order matters here: both adapters and mSwipeRefreshLayout must exist before getCategoryList
     * and getAllExercisesLocally run, because their callbacks write into the adapters and toggle
     * the refresh spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove the tab layout:
        if ((GymExercisesTabLayout) getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);

            // Decrease the top margin of the materialCardView again:
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout) getActivity()).
                            materialCardView.getLayoutParams();
            // Margins are left 8dp, top 0, right 8dp, bottom 0, converted to pixels by the
            // activity's dpToPx helper.
            params.setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);

            // Make sure that the first tab is always selected:
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();

            // Lock the ViewPager:
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);

            // The side menu is rebuilt only when the activity's drawer adapter exists: the menu
            // list is cleared, the fixed entries are added, then the account entries, and finally
            // the whole list is copied into the adapter.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                // All three checks must pass for the single sign-out entry; otherwise the two
                // sign-in entries are added instead, so the menu always ends with one or two
                // account entries.
                if (ParseUser.getCurrentUser() != null
                        && ParseSession.getCurrentSessionInBackground() != null
                        && ParseUser.getCurrentUser().getSessionToken() != null) {
                    // User is authenticated:
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
                } else {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                }
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            }
        }
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are ignored.
        View view = inflater.inflate(R.layout.category_material, null);

        // Set the tab label:
        if (getActivity() != null) {
            (((GymExercisesTabLayout) getActivity())).titleLabel.setText("Exercises");
        }

        // Fetch the context for the activity:
        context = getContext();

        // The context falls back from the fragment to the activity to the application context held
        // by FacebookSdk; toasts, system services and color lookups later in this class read this
        // field.
        if (context == null) {
            context = getActivity();

            if (context == null) {
                context = FacebookSdk.getApplicationContext();
            }
        }

        // Assign the CategoryAdapter to the mCategoryAdapter variable:
        mCategoryAdapter = new CategoryAdapter(getContext(), new ArrayList<Category>());

        // Get the RelativeLayout holding the contents of this view,
        // for the purpose of changing the background color:
        mBackground = view.findViewById(R.id.background);

        /**
         * GridView used for holding the categories.
         */
        mGridView = view.findViewById(R.id.category_grid_list);
        // The screen starts in category mode; touching the search box swaps to the list, and the
        // clear button swaps back.
        mGridView.setVisibility(View.VISIBLE);

        mSearchListView = view.findViewById(R.id.search_exercise_list);
        mSearchListView.setVisibility(View.GONE);

        // Starts empty; onTextChanged replaces it with a fresh adapter on every keystroke, so the
        // click listener's getItem reads the latest filtered rows.
        mSearchExerciseAdapter = new SearchExerciseAdapter(getContext(), new ArrayList<Exercises>());
        mSearchListView.setAdapter(mSearchExerciseAdapter);
        mSearchListView.setDivider(null);
        mSearchListView.setDividerHeight(0);

        mNoResults = view.findViewById(R.id.noresults);

        // The same dark colors are applied again in onResume, so a change to the static darkMode
        // flag while this fragment is away still takes effect.
        if (GymExercisesTabLayout.darkMode &&
                context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mGridView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mSearchListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mNoResults.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        // Reset on each view creation so a recreated view starts in category mode, matching the
        // visibilities set above.
        mSearchActive = false;
        mSearchExercises = view.findViewById(R.id.search);
        Typeface customFont = Typeface.createFromAsset(getActivity().
                getAssets(), "latoregular.ttf");
        mSearchExercises.setTypeface(customFont);
        // Any touch event enters search mode, not just a tap; returning false lets the EditText
        // still handle focus and cursor placement.
        mSearchExercises.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGridView.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                mSearchActive = true;
                // Title count choice: with matches, show the match count; with no matches but
                // typed text, show 0; with no text, show the total loaded. Example: 250 exercises
                // loaded and an empty box gives "Exercises - 250"; typing "curl" with 12 matches
                // gives "Exercises - 12".
                if (mNumberOfSearchResults != 0) {
                    if (getActivity() != null) {
                        ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises - " + mNumberOfSearchResults.toString());
                    }
                } else {
                    if (mSearchText != null) {
                        if (mSearchText.length() > 0) {
                            if (getActivity() != null) {
                                ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises - " + mNumberOfSearchResults.toString());
                            }
                        } else {
                            if (getActivity() != null) {
                                ((GymExercisesTabLayout) getActivity()).
                                        titleLabel.setText("Exercises - " + exercisesArrayList.size());
                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            ((GymExercisesTabLayout) getActivity()).
                                    titleLabel.setText("Exercises - " + exercisesArrayList.size());
                        }
                    }
                }
                return false;
            }
        });

        mSearchExercises.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names shorter than the query are skipped because they cannot contain it, and
                // both sides are lowercased for a case-insensitive match. Example: "press" matches
                // "Bench Press" (11 chars), while "Row" (3 chars) is skipped by the length check.
                int textlength = s.length();
                mSearchText = s;
                ArrayList<Exercises> tempArrayList = new ArrayList<>();
                for (Exercises exercises : exercisesArrayList) {
                    if (exercises != null &&
                            exercises.getName() != null) {
                        if (textlength <= exercises.getName().length()) {
                            if (exercises.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                tempArrayList.add(exercises);
                                // The no-results label set here is settled after the loop,
                                // by whether anything matched.
                                mNoResults.setVisibility(View.GONE);
                            } else {
                                if (tempArrayList.size() == 0) {
                                    mNoResults.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                // An empty query matches every exercise, since textlength 0 passes the length
                // check and contains("") is true, so an empty box hides the label whenever
                // exercises are loaded.
                mNoResults.setVisibility(tempArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                // Stored even outside search mode so a later touch on the search box can show this
                // count.
                mNumberOfSearchResults = tempArrayList.size();
                // setText calls from the loaders and the clear button also reach this watcher, so
                // the title only changes while search mode is on.
                if (mSearchActive) {
                    if (getActivity() != null) {
                        ((GymExercisesTabLayout) getActivity()).
                                titleLabel.setText("Exercises - " + mNumberOfSearchResults.toString());
                    }
                }
                // A new adapter over the filtered copy is installed rather than filtering in
                // place; the loaders later clear and refill whichever adapter this field then
                // holds.
                mSearchExerciseAdapter = new SearchExerciseAdapter(getContext(), tempArrayList);
                mSearchListView.setAdapter(mSearchExerciseAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Hides the keyboard before leaving the screen: the soft input mode is forced
                // hidden, then the focused view's window token is used to close the keyboard.
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (getActivity() != null) {
                    View currentFocusedView = getActivity().
                            getCurrentFocus();
                    if (currentFocusedView != null) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }

                // Vibration follows the preference read by getVibrationSettings, defaulting to on.
                if (vibrate &&
                        getContext() != null) {
                    Vibrator v2 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (v2 != null) {
                        // Vibrate for 20 milliseconds
                        v2.vibrate(20);
                    }
                }

                // Store the search result that the user has selected:
                mSelectedExercise = mSearchExerciseAdapter.getItem(position);

                // Initiate the Intent to open up the Exercise Detail Screen:
                Intent startExerciseDetail = new Intent(v.getContext(), ExerciseDetailFragment.class);
                // The detail screen starts only for a non-null row. Extras are read by these
                // string keys, so renaming one here needs the same change wherever it is read.
                if (mSelectedExercise != null) {
                    // String values used to hold the data about the particular exercise:
                    startExerciseDetail.putExtra("id", mSelectedExercise.getID());
                    startExerciseDetail.putExtra("name", mSelectedExercise.getName());
                    startExerciseDetail.putExtra("mechanics", mSelectedExercise.getMechanics());
                    startExerciseDetail.putExtra("categoryName", mSelectedExercise.getCategory());
                    startExerciseDetail.putExtra("categoryId", mSelectedExercise.getCategoryId());
                    startExerciseDetail.putExtra("description", mSelectedExercise.getDescription());

                    // Urls for the images:
                    if (mSelectedExercise.getStartImage() != null) {
                        // Image URL extras are only added when the file exists, so the receiver
                        // sees an absent extra rather than a null.
                        startExerciseDetail.putExtra("startImage", mSelectedExercise.getStartImage().getUrl());
                    }
                    if (mSelectedExercise.getEndImage() != null) {
                        startExerciseDetail.putExtra("endImage", mSelectedExercise.getEndImage().getUrl());
                    }
                    startActivity(startExerciseDetail);
                }
            }
        });

        // The clear button's label is drawn with the icon font loaded next.
        mClearSearch = view.findViewById(R.id.clear);
        Typeface customFont2 = Typeface.createFromAsset(getActivity().
                getAssets(), "fontawesome-webfont.ttf");
        mClearSearch.setTypeface(customFont2);
        // Clearing the text fires onTextChanged while mSearchActive is still true, so the title
        // briefly becomes "Exercises - N" for all N exercises; the steps after this overwrite it
        // with plain "Exercises" and zero the count.
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate &&
                        getContext() != null) {
                    Vibrator v2 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (v2 != null) {
                        // Vibrate for 20 milliseconds
                        v2.vibrate(20);
                    }
                }

                // Clear the alphanumeric characters used for searching from the search EditText:
                mSearchExercises.getText().clear();

                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (getActivity() != null) {
                    View currentFocusedView = getActivity().
                            getCurrentFocus();
                    if (currentFocusedView != null) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                // Returns to category mode; the search list keeps its adapter, so the next touch
                // on the box shows the last filtered rows.
                mGridView.setVisibility(View.VISIBLE);
                mSearchListView.setVisibility(View.GONE);
                mSearchActive = false;
                mNumberOfSearchResults = 0;
                if (getActivity() != null) {
                    ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises");
                }
            }
        });

        /**
         * SwipeRefreshLayout for manually refreshing the categories
         * from Parse.com.
         */
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Set the refresh listener for the SwipeRefreshLayout to this fragment:
        mSwipeRefreshLayout.setOnRefreshListener(this);

        /**
         * Set the CategoryAdapter as the adapter for the GridView:
         */
        mGridView.setAdapter(mCategoryAdapter);

        // Passing the grid with attachToRoot false gives the row grid-sized layout params without
        // adding it to the grid.
        customExercisesView = getLayoutInflater().inflate(R.layout.category_custom_exercises_row_item,
                mGridView, false);
        Typeface customFont3 = Typeface.createFromAsset(getActivity().
                getAssets(), "latobold.ttf");
        TextView customExercises = (TextView) customExercisesView.findViewById(R.id.custom_exercises);
        customExercises.setTypeface(customFont3);

        // Grid taps go to this fragment's onItemClick, which relies on numberOfCategories to tell
        // real categories from the Custom entry.
        mGridView.setOnItemClickListener(this);

        // Both loads are asynchronous and independent, so their callbacks can arrive in either
        // order.
        getCategoryList();

        getAllExercisesLocally();
        /**
         * Set the title label name:
         */
        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises");
        }
        // The vibration preference is read once per view creation, before any listener can fire.
        getVibrationSettings();

        // The keyboard is hidden on any touch of the results, including the start of a scroll.
        mSearchListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (context != null) {
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mSearchExercises.getWindowToken(), 0);
                }
                return false; // pass on to other listeners.
            }
        });

        // Load the Ad at the bottom of the screen:
        adContainerView = view.findViewById(R.id.ad);

        // The field is assigned before loadBanner because loadBanner and getAdSize read
        // this.adView and adContainerView, not the local variable.
        if (context != null) {
            // Load the AdView:
            AdView adView = new AdView(context);
            this.adView = adView;
            adContainerView.addView(adView);
            loadBanner();
        }
        return view;
    }

    /**
     * Method used to load the Banner Ad retrieved from Google AdMob.
     */
    private void loadBanner() {
        // The ad unit id and size must both be set on the AdView before loadAd is called.
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Create an ad request and start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().
                build();

        adView.loadAd(adRequest);
    }

    /**
     * The container width is read in pixels and converted to dp. Example: before layout the width
     * is 0, so a 1080 px screen at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Holds a pixel width until the division by density below.
        float widthDp = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (widthDp == 0f) {
            widthDp = widthPixels;
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthDp / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adWidth);
    }

    /**
     * Attempts to fetch the CategoryList from the local datastore,
     * falling back to the Parse.com database.
     */
    public void getCategoryList() {
        /** Show loading of items before they appear on the screen */
        mSwipeRefreshLayout.setRefreshing(true);

        // Reads only categories pinned on this device; onRefresh also routes here, so
        // pull-to-refresh uses the pinned copy whenever one exists.
        ParseQuery<Category> query = ParseQuery.getQuery(Category.class);
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<Category>() {
            @Override
            public void done(List<Category> categoryList, ParseException e) {

                // A non-empty local result is used as is; a null or empty result falls through to
                // the connectivity check and the server.
                if (categoryList != null
                        && categoryList.size() > 0) {
                    /**
                     * Clear the mCategoryAdapter:
                     */
                    mCategoryAdapter.clear();
                    // numberOfCategories counts real categories before Custom is appended, so
                    // positions 0 to n-1 are categories and position n is Custom. Example: 8
                    // categories put Custom at position 8.
                    mCategoryAdapter.addAll(categoryList);
                    numberOfCategories = categoryList.size();

                    /**
                     * Sort the categories by alphabetical order:
                     */
                    mCategoryAdapter.sort(new Comparator<Category>() {
                        // String.compareTo is case-sensitive, so uppercase names sort before
                        // lowercase ones, and a category with a null name would throw here.
                        public int compare(Category o1, Category o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    // The Custom entry is built in memory only, never saved or pinned, and is
                    // added after sorting so it stays last.
                    Category myCategory = new Category();
                    myCategory.put("name", "Custom");

                    mCategoryAdapter.add(myCategory);
                } else {
                    boolean connected;
                    // The network is only checked when nothing was pinned locally.
                    connected = DetectConnection.isConnected(context);
                    if (connected) {
                        // Retrieve the categories from Parse.com:
                        getCategoryListFromParse();
                    } else {
                        /**
                         * No internet connection:
                         */

                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                // Finish refreshing the Feed:
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches every category from the server and refills the grid the same way as the local path.
     */
    public void getCategoryListFromParse() {
        /** Show loading of items before they appear on the screen */
        mSwipeRefreshLayout.setRefreshing(true);

        ParseQuery<Category> query = ParseQuery.getQuery(Category.class);

        query.findInBackground(new FindCallback<Category>() {
            @Override
            public void done(List<Category> categoryList, ParseException e) {
                // A null list leaves the grid untouched. An empty list clears it and adds only
                // Custom with numberOfCategories at 0, so onItemClick then shows the loading toast
                // for every tap.
                if (categoryList != null) {
                    // Pinning lets the next getCategoryList call find these categories locally.
                    Category.pinAllInBackground(categoryList);

                    mCategoryAdapter.clear();
                    mCategoryAdapter.addAll(categoryList);
                    numberOfCategories = categoryList.size();
                    mCategoryAdapter.sort(new Comparator<Category>() {
                        public int compare(Category o1, Category o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    Category myCategory = new Category();
                    myCategory.put("name", "Custom");

                    mCategoryAdapter.add(myCategory);
                }
                // Finish refreshing the Feed:
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Method designed to obtain the vibration preferences for this screen.
     */
    public void getVibrationSettings() {
        // Reads the "vibrate" key from the "vibrate_settings" file, defaulting to true when unset;
        // without a context the field keeps its initial true.
        if (getContext() != null) {
            SharedPreferences logPreferences = getContext().
                    getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = logPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Loads up to 400 pinned exercises sorted by name for the search filter, fetching from the
     * server instead when the local copy looks incomplete.
     */
    public void getAllExercisesLocally() {
        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.setLimit(400);
        query.fromLocalDatastore();
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercisesList, ParseException e) {
                if (exercisesList != null) {
                    // Fewer than 101 pinned exercises count as incomplete. Example: 100 pinned
                    // triggers the server load, while 101 uses the local copy.
                    if (exercisesList.size() > 100) {
                        mSearchExerciseAdapter.clear();
                        mSearchExerciseAdapter.addAll(exercisesList);
                        // The contents are replaced rather than the list object, since the text
                        // watcher holds this field and reads it on each keystroke.
                        exercisesArrayList.clear();
                        if (exercisesArrayList.size() == 0) {
                            exercisesArrayList.addAll(exercisesList);
                        }
                        // Text typed before the exercises loaded filters them now.
                        if (mSearchText != null && mSearchText.length() != 0) {
                            // setText fires onTextChanged again with the saved text, so the new
                            // list is filtered at once; setSelection puts the cursor back at the
                            // end.
                            mSearchExercises.setText(mSearchText);
                            mSearchExercises.setSelection(mSearchExercises.length());
                        }
                        // Restores the results list's saved scroll state when one is held.
                        if (state != null) {
                            mSearchListView.onRestoreInstanceState(state);
                        }
                    } else {
                        getAllExercisesFromParse();
                    }
                } else {
                    getAllExercisesFromParse();
                }
            }
        });
    }

    /**
     * Fetches up to 400 exercises from the server by name, pins them, and fills the search data
     * exactly as the local path does.
     */
    public void getAllExercisesFromParse() {
        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.setLimit(400);
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercisesList, ParseException e) {
                if (exercisesList != null) {
                    // Pinned exercises let the next getAllExercisesLocally call pass its size
                    // check without the server.
                    ParseObject.pinAllInBackground(exercisesList);
                    mSearchExerciseAdapter.clear();
                    mSearchExerciseAdapter.addAll(exercisesList);
                    exercisesArrayList.clear();
                    if (exercisesArrayList.size() == 0) {
                        exercisesArrayList.addAll(exercisesList);
                    }
                    // Text typed before the exercises loaded filters them now.
                    if (mSearchText != null && mSearchText.length() != 0) {
                        mSearchExercises.setText(mSearchText);
                        mSearchExercises.setSelection(mSearchExercises.length());
                    }
                    if (state != null) {
                        mSearchListView.onRestoreInstanceState(state);
                    }
                } else {
                    // A null list means the query failed, so search has no data and the user is
                    // told to retry.
                    if (context != null) {
                        Toast.makeText(context, "Can't search for exercises, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Grid clicks distinguish three cases: nothing loaded, a real category, or the Custom entry at
     * the last position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (vibrate &&
                getContext() != null) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

            if (v != null) {
                // Vibrate for 20 milliseconds
                v.vibrate(20);
            }
        }

        // Zero means no real categories are known yet, so every tap, Custom included, only shows a
        // loading toast.
        if (numberOfCategories > 0) {
            // Positions up to numberOfCategories - 1 are real categories; the next position is the
            // appended Custom entry.
            if (position <= numberOfCategories - 1) {

                // Force the user to refresh this page if the categories haven't loaded:
                if (mCategoryAdapter.getCount() != 0) {
                    // Get the category in which the user clicked on:
                    Category mCategory = mCategoryAdapter.getItem(position);

                    // The bundle carries the category's objectId and name; for a null item the
                    // list fragment receives an empty bundle.
                    Bundle args = new Bundle();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);

                    ExerciseListFragment fragment = new ExerciseListFragment();

                    if (mCategory != null) {
                        args.putString("categoryID", mCategory.getObjectId());
                        args.putString("categoryName", mCategory.getName());
                    }
                    fragment.setArguments(args);

                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction run after state is saved, at
                    // the cost of losing it if the activity is then restored.
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    if (DetectConnection.isConnected(context)) {
                        /**
                         * Check if there is an internet connection:
                         */
                        Toast.makeText(context, "Problem loading categories, please refresh", Toast.LENGTH_SHORT).show();
                    } else {
                        /**
                         * No internet connection:
                         */

                        Toast.makeText(context, "Problem loading categories, are you connected to the internet?", Toast.LENGTH_SHORT).show();
                    }
                    // Refresh the fragment:
                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                }
            } else {
                // Custom Category GridView item.
                mSwipeRefreshLayout.setRefreshing(false);
                // The user is read again here, since a login may have happened after the field was
                // first set.
                currentUser = ParseUser.getCurrentUser();
                if (currentUser != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);

                    CustomExerciseListFragment fragment = new CustomExerciseListFragment();

                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    // show the signup or login screen
                    if (context != null) {
                        Toast.makeText(context, "Please login to retrieve your custom exercises", Toast.LENGTH_SHORT).show();
                    }
                    // Without a logged-in user, the login prompt dialog is shown instead of the
                    // custom list.
                    goToLogin();
                }
            }
        } else {
            // Same messages as the empty-adapter case above, chosen by whether a connection
            // exists.
            if (DetectConnection.isConnected(context)) {
                /**
                 * Check if there is an internet connection:
                 */
                Toast.makeText(context, "Problem loading categories, please refresh", Toast.LENGTH_SHORT).show();
            } else {
                /**
                 * No internet connection:
                 */

                Toast.makeText(context, "Problem loading categories, are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resumes the ad, reapplies dark colors, and resets the title. Unlike the search touch
     * handler, an active search with zero matches shows plain "Exercises" rather than a total.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        if (GymExercisesTabLayout.darkMode &&
                context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mGridView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mSearchListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mNoResults.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }
        if (mSearchActive) {
            if (mNumberOfSearchResults != 0) {
                if (getActivity() != null) {
                    ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises - " + mNumberOfSearchResults.toString());
                }
            } else {
                if (getActivity() != null) {
                    ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises");
                }
            }
        } else {
            if (getActivity() != null) {
                ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Exercises");
            }
        }
    }

    /**
     * Pull-to-refresh reruns the local-first category load.
     */
    @Override
    public void onRefresh() {
        getCategoryList();
    }

    /**
     * Builds a dialog only when a context is known. Confirm vibrates, opens the Login activity and
     * dismisses; cancel vibrates and cancels.
     */
    private void goToLogin() {
        if (context != null) {
            SweetAlertDialog mCustomDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            View mSubView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            final TextView mHeading = (TextView) mSubView.findViewById(R.id.heading);
            Typeface customFont2 = Typeface.createFromAsset(getActivity().
                    getAssets(), "latobold.ttf");
            mHeading.setTypeface(customFont2);
            final TextView mSubtext = (TextView) mSubView.findViewById(R.id.content_text);
            Typeface customFont = Typeface.createFromAsset(getActivity().
                    getAssets(), "latoregular.ttf");
            mSubtext.setTypeface(customFont);
            if (GymExercisesTabLayout.darkMode &&
                    context != null) {
                // Dark mode swaps the dialog's text to white so it stays readable.
                mHeading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                mSubtext.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
            }
            mCustomDialog.setCustomView(mSubView);
            mCustomDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            mCustomDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            mCustomDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate &&
                            context != null) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        if (v != null) {
                            // Vibrate for 20 milliseconds
                            v.vibrate(20);
                        }
                    }
                    Intent goToLogin = new Intent(context, Login.class);
                    startActivity(goToLogin);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            mCustomDialog.setCancelText("Cancel");
            mCustomDialog.showCancelButton(true);
            mCustomDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate &&
                            context != null) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        if (v != null) {
                            // Vibrate for 20 milliseconds
                            v.vibrate(20);
                        }
                    }
                    sweetAlertDialog.cancel();
                }
            });
            mCustomDialog.show();
        }
    }

    /**
     * The two items belong to the activity's menu and may be absent, so each is checked for null
     * before hiding.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }

        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The ad is paused before the superclass call while the fragment is still fully active.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * The field is nulled after destroy so the null guards in onResume and onPause skip an ad
     * whose view is gone.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
