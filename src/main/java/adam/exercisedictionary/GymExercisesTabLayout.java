/*
 * Hosts a screen built from a swipe-lockable pager with a tab strip, a navigation drawer whose
 * entries swap fragments into R.id.root_frame, and an options menu. onCreate starts the ad-consent
 * check, reads the goToFragment and hideMenu extras, finds the views and calls setupViewPager,
 * which fills the pager and then builds the drawer through getMenuSettings and setupMenu. Drawer
 * taps, menu items and onResume share mGoToFragment, the menu label list and the pager adapter, so
 * the tab strip's visibility and page count follow the last section chosen. Parse and the Facebook
 * SDK handle sign-in, and onStart reads preferences that drive first-run, rating and dark-mode
 * prompts.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every view, listener and preference read shown here; the nested listeners
 * reach its fields directly, so they assume onCreate has already found the views.
 */
public class GymExercisesTabLayout extends AppCompatActivity {

    /**
     * Preference file names: USAGE holds the open count and rated flag, SETWEIGHTUNIT the
     * first-run flag for the weight-unit prompt, and HOWTOUSEWORKOUTCUSTOMISE whether the workout
     * introduction was seen.
     */
    public static final String USAGE = "Usage";
    public static final String SETWEIGHTUNIT = "Set_Weight_Unit";
    public static final String HOWTOUSEWORKOUTCUSTOMISE = "Workout_Customise_Tute";
    /**
     * Static, so the local-versus-cloud choice for log searching is shared by every instance and
     * lasts as long as the process; it is flipped by the local_log_cache menu item.
     */
    public static Boolean searchLocalWorkoutLogs = false;
    /**
     * Static copy of the dark_mode preference, reloaded by darkOrLightMode on each onStart.
     */
    public static boolean darkMode;
    public LockableViewPager viewPager;
    public ViewPagerAdapter adapter;
    /**
     * Drawer labels in display order; click handling matches entries against the same literals, so
     * a label is found by its identity, not by its position.
     */
    public List<String> menu;
    public NavigationRowAdapter mAdapter;
    public TabLayout workoutsTabLayout;
    public RelativeLayout mainLayout;
    public MaterialCardView materialCardView;
    SharedPreferences how_to_use_workout_customise_tute;
    SharedPreferences weightUnitRunOnce;
    boolean setWeightUnitOnce;
    /**
     * Read permissions requested by facebookLogin; the email is needed by saveNewUser, which
     * stores it as the username.
     */
    final List<String> permissions = Arrays.asList("public_profile", "email");
    private String FbUsername = null;
    private String FbEmail = null;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String mActivityTitle;
    /**
     * Name of the section last opened; set from the launch extra and by drawer taps, and read by
     * setupViewPager and onResume to pick the pages and the tab strip visibility.
     */
    private String mGoToFragment;
    /**
     * Copy of the process-wide Facebook init flag held by MainApplication; 1 means
     * ParseFacebookUtils was already initialised.
     */
    private int runOnce = 0;
    private Menu toolbarMenu;
    Toolbar actionBar;
    TextView titleLabel;
    /**
     * Guards checkTimesOpened so the rating check runs at most once per activity instance even
     * though onStart repeats.
     */
    private int runRatedOnce = 0;
    int timesAppOpened;
    /**
     * Taken from the hideMenu extra; when true, setupMenu leaves the drawer closed.
     */
    private boolean hideMenu = false;
    /**
     * Haptic feedback switch, on until getVibrationSettings reads the vibrate preference.
     */
    boolean vibrate = true;
    boolean useNavBar = false;
    /**
     * Set by the first initializeMobileAdsSdk call so the ads SDK starts once although two code
     * paths may ask for it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    SweetAlertDialog loading;
    /**
     * Set before leaving for a login flow; onResume reopens the drawer once when it is true and
     * then clears it.
     */
    boolean mWentToLogin = false;
    boolean run_tute_once;
    ChipNavigationBar chipNavigationBar;
    private ConsentInformation consentInformation;
    Fragment currentFragment;

    /**
     * Converts density-independent pixels to pixels with the application context's density, adding
     * 0.5 before the int cast so positive results round to nearest: 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * MainApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_layout);

        // No extra parameters are set, so the default consent request is made.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Runs after the consent info update succeeds; the form is shown only when the
                    // current consent state requires one.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("FadeMove", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                // Whether the form was shown, skipped or failed, ads start as soon
                                // as consent allows them.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("FadeMove", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // goToFragment picks the pages in setupViewPager; a missing hideMenu reads as false, so
        // the drawer opens by default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mGoToFragment = extras.getString("goToFragment");
            hideMenu = extras.getBoolean("hideMenu");
        }
        viewPager = findViewById(R.id.viewpager);

        workoutsTabLayout = findViewById(R.id.tab_layout);
        // Links tabs to the pager so the tab titles come from ViewPagerAdapter.getPageTitle.
        workoutsTabLayout.setupWithViewPager(viewPager);
        materialCardView = findViewById(R.id.rounded_corner_tab_layout);
        mainLayout = findViewById(R.id.main_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();
        mDrawerList = findViewById(R.id.navList);
        actionBar = findViewById(R.id.action_bar);
        // The title is taken to be the toolbar's first child and a TextView; the cast fails if the
        // layout puts something else there.
        titleLabel = (TextView) actionBar.getChildAt(0);
        titleLabel.setText("Workouts");

        chipNavigationBar = findViewById(R.id.bottomBar);

        // Runs last because it ends in setupMenu, which needs the drawer, list, title label and
        // bottom bar found above.
        setupViewPager(viewPager);
    }

    /**
     * Initializes the Google Mobile Ads SDK once.
     */
    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first call sees false and goes on to initialize,
        // and any later call sees true and returns, so the consent callback and the check in
        // onCreate cannot both initialize.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Assigned to the field before any addFragment call, because addFragment notifies through
        // that field; a fresh adapter has no pages, so the size checks below pass on this path.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Each section except workouts becomes one page titled My Workouts, while workouts gets
        // two pages. A null or unmatched goToFragment leaves the pager with no pages.
        if (mGoToFragment != null) {
            if (mGoToFragment.compareTo("exercises") == 0) {
                if (adapter.mFragmentTitleList.size() == 0) {
                    adapter.addFragment(new ExercisesRootFragment(), "My Workouts");
                }
            } else if (mGoToFragment.compareTo("workouts") == 0) {
                if (adapter.mFragmentTitleList.size() <= 1) {
                    adapter.addFragment(new WorkoutsRootFragment(), "My Workouts");
                    adapter.addFragment(new PublicWorkoutsRootFragment(), "Predefined Workouts");
                }

            } else if (mGoToFragment.compareTo("workoutLogs") == 0) {
                adapter.addFragment(new WorkoutLogsRootFragment(), "My Workouts");
            } else if (mGoToFragment.compareTo("workoutGraphs") == 0) {
                adapter.addFragment(new WorkoutGraphsRootFragment(), "My Workouts");
            } else if (mGoToFragment.compareTo("calculators") == 0) {
                adapter.addFragment(new ToolsRootFragment(), "My Workouts");
            } else if (mGoToFragment.compareTo("settings") == 0) {
                adapter.addFragment(new SettingsRootFragment(), "My Workouts");
            }
        }
        viewPager.setAdapter(adapter);
        // Builds the drawer and menus only after the pager has its adapter.
        getMenuSettings();

    }
    /*
    ###################################################
    ################Navigation Drawer Set UP###########
    ###################################################
     */

    private void addDrawerItems() {
        // Rebuilds the label list from scratch; only the final entries depend on login state.
        menu = new ArrayList<String>();
        menu.add("\uf0cb-Workouts");
        menu.add("\uf073-Logs");
        menu.add("\uf080-Graphs");
        menu.add("\uf009-Statistics");
        menu.add("\uf004-Favourites");
        menu.add("\uf1ec-Calculators");
        menu.add("\uf013-Settings");
        menu.add("\uf129-About");
        // All three checks must pass for the signed-in menu; a cached user without a session token
        // still gets the two sign-in entries.
        if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
            menu.add("\uf08b-Sign Out");
        } else {
            menu.add("\uf082-CONTINUE WITH FACEBOOK");
            menu.add("\uf090-REGISTER/LOGIN");
        }
        // The adapter gets its own empty list and copies the labels in, so later changes to menu
        // must be pushed with clear and addAll, as onResume does.
        mAdapter = new NavigationRowAdapter(this,
                new ArrayList<String>());

        // Set the adapter for the list view
        mDrawerList.setAdapter(mAdapter);

        mAdapter.addAll(menu);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

    }

    /**
     * Maps a drawer tap to its section by comparing the tapped label with ==; this matches only
     * because the entries are the same string literals, so a renamed label must change here and
     * where the list is built.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the label list are ignored, yet the keyboard is still hidden
            // below.
            if (position >= 0 && position < menu.size()) {
                if (menu.get(position) != null) {
                    if (menu.get(position) == "\uf255-Exercises") {
                        // Section pattern repeated below: record the section for onResume, set the
                        // title, close the drawer, hide the tabs and drop the card's top margin,
                        // return to the first tab, lock swiping, then swap the fragment in
                        // R.id.root_frame with animations and a back-stack entry.
                        mGoToFragment = "exercises";
                        titleLabel.setText("Exercises");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        // Needed because editing the margin values in place does not by itself
                        // trigger a new layout pass.
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new CategoryListFragment(), "exercisesFragment");
                        // The named back-stack entry lets Back return to the previous content of
                        // root_frame.
                        ft.addToBackStack("exercisesFragment");
                        ft.commit();
                    } else if (menu.get(position) == "\uf0cb-Workouts") {
                        mDrawerLayout.closeDrawer(mDrawerList);
                        mGoToFragment = "workouts";
                        titleLabel.setText("Workouts");
                        how_to_use_workout_customise_tute = getSharedPreferences(HOWTOUSEWORKOUTCUSTOMISE, 0); // 0 - for private mode
                        // viewed_once defaults to false, so the introduction shows on the first
                        // Workouts tap only.
                        run_tute_once = how_to_use_workout_customise_tute.getBoolean("viewed_once", false);


                        if (!run_tute_once) {
                            // The flag is written before the introduction starts, so it will not
                            // show again even if the user leaves it early; the workout list itself
                            // is not opened on this tap.
                            SharedPreferences.Editor editor = getSharedPreferences(HOWTOUSEWORKOUTCUSTOMISE, 0).edit();
                            editor.putBoolean("viewed_once", true);
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), WorkoutIntroduction.class);
                            startActivity(intent);
                            overridePendingTransition(R.transition.activity_slidein, R.transition.activity_slideout);
                        } else {
                            // Workouts is the one drawer section that shows the tab strip, keeps
                            // an 8 dp top margin and allows swiping between pages.
                            workoutsTabLayout.setVisibility(View.VISIBLE);
                            ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), dpToPx(8), dpToPx(8), 0);
                            materialCardView.requestLayout();
                            workoutsTabLayout.getTabAt(0).select();
                            ((LockableViewPager) viewPager).setSwipeable(true);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                            ft.replace(R.id.root_frame, new WorkoutListFragment(), "workoutsFragment");
                            ft.addToBackStack("workoutsFragment");
                            ft.commit();

                            // Adds the Predefined Workouts page only while the pager has at most
                            // one page, so repeated taps never add it twice; a pager started with
                            // one My Workouts page grows to two.
                            if (adapter.mFragmentTitleList.size() <= 1) {
                                adapter.addFragment(new PublicWorkoutsRootFragment(), "Predefined Workouts");
                            }
                        }
                    } else if (menu.get(position) == "\uf004-Favourites") {
                        mGoToFragment = "favourites";
                        titleLabel.setText("Favourites");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();

                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        // No tag or back-stack name here, unlike Exercises and Workouts, so this
                        // entry cannot be looked up by name.
                        ft.replace(R.id.root_frame, new FavouritesFragment());
                        ft.addToBackStack(null);
                        // Start the animated transition.
                        ft.commit();
                    } else if (menu.get(position) == "\uf1ec-Calculators") {
                        mGoToFragment = "calculators";
                        titleLabel.setText("Calculators");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new ToolsFragment());
                        ft.addToBackStack(null);

                        // Start the animated transition.
                        ft.commit();
                    } else if (menu.get(position) == "\uf073-Logs") {
                        mGoToFragment = "workoutLogs";
                        titleLabel.setText("Logs");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new WorkoutLogsCalendarFragment(), "workoutLogsCalendar");
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (menu.get(position) == "\uf080-Graphs") {
                        mGoToFragment = "workoutGraphs";
                        titleLabel.setText("Graphs");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new WorkoutGraphsFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (menu.get(position) == "\uf009-Statistics") {
                        mGoToFragment = "statistics";
                        titleLabel.setText("Statistics");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new StatisticsFragment());
                        ft.addToBackStack(null);

                        // Start the animated transition.
                        ft.commit();
                    } else if (menu.get(position) == "\uf013-Settings") {
                        mGoToFragment = "settings";
                        titleLabel.setText("Settings");
                        mDrawerLayout.closeDrawer(mDrawerList);
                        workoutsTabLayout.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) materialCardView.getLayoutParams()).setMargins(dpToPx(8), 0, dpToPx(8), 0);
                        materialCardView.requestLayout();
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                        ft.replace(R.id.root_frame, new Settings());
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (menu.get(position) == "\uf129-About") {
                        // About opens a dialog and leaves the current section, title and tabs as
                        // they are.
                        DialogFragment newFragment = new AboutUsDialogFragment();
                        mDrawerLayout.closeDrawer(mDrawerList);
                        newFragment.show(getSupportFragmentManager(), "About");
                    } else if (menu.get(position) == "\uf082-CONTINUE WITH FACEBOOK") {
                        mDrawerLayout.closeDrawer(mDrawerList);
                        // Needs a connection; without one only a toast appears.
                        if (DetectConnection.isConnected(getApplicationContext())) {
                            mWentToLogin = true;
                            showLoading();

                            // The Facebook SDK is initialised on every tap, while
                            // ParseFacebookUtils is initialised once per process, tracked by the
                            // flag MainApplication keeps at 1.
                            FacebookSdk.sdkInitialize(getApplicationContext());
                            MainApplication mainApplication = ((MainApplication) getApplicationContext());
                            runOnce = mainApplication.getParseFacebookinitialiseOnce();
                            if (runOnce != 1) {

                                ParseFacebookUtils.initialize(getApplicationContext());
                                mainApplication.setParseFacebookinitialiseOnce(1);
                            }

                            // The loading dialog shown above is dismissed by the login callback or
                            // by the profile steps that follow it.
                            facebookLogin();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT).show();
                        }
                    } else if (menu.get(position) == "\uf090-REGISTER/LOGIN") {
                        // Request code 22 ties the result back to onActivityResult, which rebuilds
                        // the drawer after the login screen returns.
                        if (DetectConnection.isConnected(getApplicationContext())) {
                            Intent i = new Intent(getApplicationContext(), Login.class);
                            mDrawerLayout.closeDrawer(mDrawerList);
                            mWentToLogin = true;
                            startActivityForResult(i, 22);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT).show();
                        }
                    } else if (menu.get(position) == "\uf08b-Sign Out") {
                        if (DetectConnection.isConnected(getApplicationContext())) {
                            if (ParseUser.getCurrentUser() != null) {
                                mDrawerLayout.closeDrawer(mDrawerList);
                                showLoading();
                                // Logout runs in the background; its callback dismisses the
                                // loading dialog and restarts the activity so the drawer and
                                // session state are built anew.
                                ParseUser.logOutInBackground(new LogOutCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // The current user is now logged out

                                        if (loading != null)
                                            loading.dismiss();
                                        // getIntent reuses the original extras, so the restarted
                                        // screen opens with the same goToFragment and hideMenu
                                        // values.
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Runs after every tap, including ignored positions, to hide the soft keyboard when a
            // focused view still has a window token.
            if (getSystemService(getApplicationContext().INPUT_METHOD_SERVICE) != null) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                if (mgr.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public void setupDrawer() {
        // The toggle ties the home button to the drawer and redraws the options menu on open and
        // close, so onPrepareOptionsMenu refreshes the tips icon each time.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()


                // Opening the drawer also hides the keyboard so it does not cover the list.
                if (getSystemService(getApplicationContext().INPUT_METHOD_SERVICE) != null) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    if (mgr.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // setDrawerListener replaces any earlier listener, so the toggle is the one receiving
        // drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void bottomMenu() {
        // Chip selection follows the drawer's pattern but replaces root_frame without animation or
        // back-stack entry; only item2, the workout list, shows the tabs, allows swiping and adds
        // the Predefined Workouts page when needed.
        chipNavigationBar.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                Fragment fragment = null;
                switch (i) {
                    case R.id.item0:
                        fragment = new CategoryListFragment();
                        workoutsTabLayout.setVisibility(View.GONE);
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        break;
                    case R.id.item1:
                        fragment = new FavouritesFragment();
                        workoutsTabLayout.setVisibility(View.GONE);
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        break;
                    case R.id.item2:
                        fragment = new WorkoutListFragment();
                        workoutsTabLayout.setVisibility(View.VISIBLE);
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(true);
                        if (adapter.mFragmentTitleList.size() <= 1) {
                            adapter.addFragment(new PublicWorkoutsRootFragment(), "Predefined Workouts");
                        }
                        break;
                    case R.id.item3:
                        fragment = new WorkoutLogsCalendarFragment();
                        workoutsTabLayout.setVisibility(View.GONE);
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        break;
                    case R.id.item4:
                        fragment = new Settings();
                        workoutsTabLayout.setVisibility(View.GONE);
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);
                        break;
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.root_frame, fragment).commit();

            }
        });
    }

    /*
    ###################################################
    ##################Navigation UI Menu###############
    ###################################################
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer indicator in step after a configuration change; mDrawerToggle is set by
        // setupDrawer during onCreate.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        switch (item.getItemId()) {
            // Haptic feedback is given only when the vibrate preference is on and the application
            // context is available.
            case R.id.tips:
                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                mDrawerLayout.closeDrawer(mDrawerList);
                // When new tips are flagged, the latest known tips version is copied to
                // storedTipsVersion and the flag cleared, so the icon shows the no-new-tips state
                // on the next menu refresh.
                if (MainApplication.newTips) {
                    int parseTipsVersion = getSharedPreferences("versions", 0).getInt("parseTipsVersion", 0);
                    SharedPreferences.Editor editor = getSharedPreferences("versions", 0).edit();
                    editor.putInt("storedTipsVersion", parseTipsVersion);
                    editor.commit();
                    MainApplication.newTips = false;
                }
                DialogFragment newFragment = new TipsDialogFragment();
                newFragment.show(getSupportFragmentManager(), "News & Tips");
                break;
            // Opens favourites the same way the drawer does, but leaves mGoToFragment and the
            // title unchanged.
            case R.id.predefined_workout_favourites:
                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                mDrawerLayout.closeDrawer(mDrawerList);

                workoutsTabLayout.setVisibility(View.GONE);
                workoutsTabLayout.getTabAt(0).select();
                ((LockableViewPager) viewPager).setSwipeable(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                ft.replace(R.id.root_frame, new FavouritesFragment());
                ft.addToBackStack(null);
                // Start the animated transition.
                ft.commit();

                break;
            case R.id.local_log_cache:
                if (vibrate && MainApplication.getContext() != null) {
                    Vibrator v = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                // Toggles the shared log source: false turns local cache searching on, true
                // switches back to cloud. Both paths pop the current fragment with onBackPressed
                // and then push a fresh calendar fragment.
                if (searchLocalWorkoutLogs == false) {
                    searchLocalWorkoutLogs = true;
                    Toast.makeText(MainApplication.getContext(), "Enabled Searching Local Cache", Toast.LENGTH_SHORT).show();
                    // Relies on this item being the first in the inflated menu, since the icon is
                    // set by index 0.
                    toolbarMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.localcache));
                    onBackPressed();
                    mGoToFragment = "workoutLogs";
                    mDrawerLayout.closeDrawer(mDrawerList);
                    workoutsTabLayout.setVisibility(View.GONE);
                    workoutsTabLayout.getTabAt(0).select();
                    ((LockableViewPager) viewPager).setSwipeable(false);
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                    ft.replace(R.id.root_frame, new WorkoutLogsCalendarFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    searchLocalWorkoutLogs = false;
                    Toast.makeText(MainApplication.getContext(), "Enabled Searching Cloud", Toast.LENGTH_SHORT).show();
                    toolbarMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.cloud));
                    onBackPressed();
                    mGoToFragment = "workoutLogs";
                    mDrawerLayout.closeDrawer(mDrawerList);
                    workoutsTabLayout.setVisibility(View.GONE);
                    workoutsTabLayout.getTabAt(0).select();
                    ((LockableViewPager) viewPager).setSwipeable(false);
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                    ft.replace(R.id.root_frame, new WorkoutLogsCalendarFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;

        }
        // Handled items reach this after their break too, so every item returns the superclass
        // result unless the drawer toggle consumed it.
        return super.onOptionsItemSelected(item);
    }

    /*
    ###################################################
    ##################Parse Authentication#############
    ###################################################
     */
    public void facebookLogin() {
        // Callback outcome: no user means cancelled or failed; a new user gets Facebook profile
        // details saved to Parse; an existing user is welcomed from Parse. Both success paths
        // rebuild the drawer for the signed-in state and open the exercise list.
        ParseFacebookUtils.logInWithReadPermissionsInBackground(GymExercisesTabLayout.this, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                if (user == null) {
                    if (loading != null)
                        loading.dismissWithAnimation();
                    Log.d("MyApp", "Uh oh. The user cancelled the Facebook login.");
                    Toast.makeText(getApplicationContext(), "Error with Facebook authentication", Toast.LENGTH_SHORT).show();

                } else if (user.isNew()) {
                    Log.d("MyApp", "User signed up and logged in through Facebook!");
                    getUserDetailFromFB();
                    // Rebuilding the drawer replaces the sign-in entries with Sign Out now that a
                    // session exists.
                    menu.clear();
                    addDrawerItems();
                    goToExercisesOnceLoggedIn();
                } else {
                    Log.d("MyApp", "User logged in through Facebook!");
                    getUserDetailFromParse();
                    menu.clear();
                    addDrawerItems();
                    goToExercisesOnceLoggedIn();
                }
            }
        });

    }

    public void goToExercisesOnceLoggedIn() {
        // Same steps as the Exercises drawer entry, without touching the title or mGoToFragment.
        mDrawerLayout.closeDrawer(mDrawerList);
        workoutsTabLayout.setVisibility(View.GONE);
        workoutsTabLayout.getTabAt(0).select();
        ((LockableViewPager) viewPager).setSwipeable(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
        ft.replace(R.id.root_frame, new CategoryListFragment(), "exercisesFragment");
        ft.addToBackStack("exercisesFragment");
        // Allows committing even after the activity state has been saved
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ParseFacebookUtils, which completes a Facebook login begun in
        // facebookLogin.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);

        // 22 is the request code used when starting the Login activity.
        if (requestCode == 22) {
            menu.clear();
            addDrawerItems();
        }
    }

    void getUserDetailFromFB() {
        // Graph me request for the current token; the fields parameter set below limits the reply
        // to name and email.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Each field is read in its own try, so a missing email still keeps the
                        // name; a missing field leaves its value null, and saveNewUser then skips
                        // the profile update.
                        if (object != null) {
                            try {
                                FbUsername = object.getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (object != null) {
                            try {
                                FbEmail = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Saving happens inside the callback so the Graph values are already
                        // filled in.
                        saveNewUser();

                        setProgressBarIndeterminateVisibility(false);

                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email");
        request.setParameters(parameters);
        request.executeAsync();
        // The loading dialog is dismissed as soon as the request is queued, not when it answers.
        if (loading != null) {
            loading.dismissWithAnimation();
        }
    }

    void getUserDetailFromParse() {

        // Reads fullName, which saveNewUser stores for Facebook sign-ups.
        ParseUser currentUser = ParseUser.getCurrentUser();
        String name = null;
        if (currentUser != null) {
            name = currentUser.getString("fullName");

        }

        // The welcome toast needs a non-empty name; null or empty names skip it.
        if (name != null && name.length() >= 1 && !name.equals("")) {
            Toast.makeText(getApplicationContext(), "Welcome Back " + name + "!", Toast.LENGTH_SHORT).show();
        }
        if (getApplicationContext() != null) {
            if (getApplicationContext().getApplicationInfo() != null) {
                if (currentUser != null) {
                    // Stamps the user with this app's package name and saves in the background; a
                    // failed save is only printed.
                    currentUser.put("app", getApplicationContext().getApplicationInfo().packageName);

                    currentUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException err) {
                            if (err != null) {
                                err.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        if (loading != null) {
            loading.dismissWithAnimation();
        }
    }

    /**
     * Fills profile fields only when both name and email arrived, with the email doubling as
     * username. The user is then saved, and a toast reports failure or greets by name.
     */
    void saveNewUser() {
        ParseUser currentUser = ParseUser.getCurrentUser();

        if (FbEmail != null && FbUsername != null) {

            currentUser.setUsername(FbEmail);
            currentUser.setEmail(FbEmail);
            if (getApplicationContext() != null && getApplicationContext().getApplicationInfo() != null) {
                currentUser.put("app", getApplicationContext().getApplicationInfo().packageName);
            }
            currentUser.put("fullName", FbUsername);
        }
        if (loading != null) {
            loading.dismissWithAnimation();
        }
        if (currentUser != null) {
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException err) {
                    if (err != null) {
                        err.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not save your Facebook details", Toast.LENGTH_SHORT).show();
                    } else if (FbUsername != null) {
                        Toast.makeText(getApplicationContext(), "Welcome " +
                                FbUsername + "!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Could not save new user, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new non-cancellable progress dialog on each call and keeps it in loading so
     * background callbacks can dismiss it; the previous reference is overwritten.
     */
    public void showLoading() {
        loading = new SweetAlertDialog(GymExercisesTabLayout.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Loading");
        loading.setCancelable(false);
        loading.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only drawer mode refreshes here, and only once addDrawerItems has built the label list.
        if (useNavBar == false) {
            if (menu != null) {
                // List.remove drops the first matching entry and ignores absent ones, so all auth
                // entries go before the ones for the current login state are re-added, for example
                // after returning from the login screen.
                menu.remove("\uf082-CONTINUE WITH FACEBOOK");
                menu.remove("\uf090-REGISTER/LOGIN");
                menu.remove("\uf08b-Sign Out");
                if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                    menu.add("\uf08b-Sign Out");
                } else {
                    menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    menu.add("\uf090-REGISTER/LOGIN");
                }
                mAdapter.clear();
                mAdapter.addAll(menu);
                // Reopens the drawer once after a login flow, then clears the flag.
                if (mWentToLogin) {
                    mDrawerLayout.openDrawer(Gravity.START);
                    mWentToLogin = false;
                }
                if (mGoToFragment != null) {
                    // Restores tab strip state for the remembered section: workouts shows it and
                    // makes sure the Predefined page exists, exercises hides it and locks swiping,
                    // and any other section hides it.
                    if (mGoToFragment.compareTo("workouts") == 0) {
                        if (workoutsTabLayout != null) {
                            workoutsTabLayout.setVisibility(View.VISIBLE);
                        }
                        if (adapter.mFragmentTitleList.size() <= 1) {
                            adapter.addFragment(new PublicWorkoutsRootFragment(), "Predefined Workouts");
                        }
                    } else if (mGoToFragment.compareTo("exercises") == 0) {
                        if (workoutsTabLayout != null) {
                            workoutsTabLayout.setVisibility(View.GONE);
                        }
                        workoutsTabLayout.getTabAt(0).select();
                        ((LockableViewPager) viewPager).setSwipeable(false);

                        // The exercises case rebuilds the label list and drawer adapter in full,
                        // matching addDrawerItems, rather than editing them.
                        menu.clear();
                        menu.add("\uf0cb-Workouts");
                        menu.add("\uf073-Logs");
                        menu.add("\uf080-Graphs");
                        menu.add("\uf009-Statistics");
                        menu.add("\uf004-Favourites");
                        menu.add("\uf1ec-Calculators");
                        menu.add("\uf013-Settings");
                        menu.add("\uf129-About");
                        if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                            menu.add("\uf08b-Sign Out");
                        } else {
                            menu.add("\uf082-CONTINUE WITH FACEBOOK");
                            menu.add("\uf090-REGISTER/LOGIN");
                        }
                        mAdapter = new NavigationRowAdapter(this,
                                new ArrayList<String>());

                        // Set the adapter for the list view
                        mDrawerList.setAdapter(mAdapter);

                        mAdapter.addAll(menu);
                    } else {
                        if (workoutsTabLayout != null) {
                            workoutsTabLayout.setVisibility(View.GONE);

                        }
                    }
                }
            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: checkTimesOpened loads timesAppOpened, which darkOrLightMode then uses to
        // time its prompt.
        checkTimesOpened();
        getAndSetWeightUnit();
        getVibrationSettings();
        darkOrLightMode();
    }

    public void getAndSetWeightUnit() {
        // The prompt is considered only when no weightUnit is stored and the run_once flag is
        // unset.
        SharedPreferences weightUnitPref = getSharedPreferences("Preference_File", 0);
        String weightUnit = weightUnitPref.getString("weightUnit", null);
        if (weightUnit == null) {
            weightUnitRunOnce = getSharedPreferences(SETWEIGHTUNIT, 0); // 0 - for private mode
            setWeightUnitOnce = weightUnitRunOnce.getBoolean("run_once", false);
            if (setWeightUnitOnce == false) {
                // run_once is saved before the dialog shows, so the prompt appears at most once
                // even if no unit is picked.
                SharedPreferences.Editor editor = getSharedPreferences(SETWEIGHTUNIT, 0).edit();
                editor.putBoolean("run_once", true);
                editor.commit();

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GymExercisesTabLayout.this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
                sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
                sweetAlertDialog.setTitleText("Welcome to Gym Exercises!");
                sweetAlertDialog.setContentText("Please select your weight unit");
                // The confirm button stores lb and the cancel button stores kg, each in
                // Preference_File under weightUnit.
                sweetAlertDialog.setConfirmText("lb");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (vibrate && getApplicationContext() != null) {
                            Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (v != null) {
                                v.vibrate(20);
                            }
                        }
                        SharedPreferences.Editor editor = getSharedPreferences("Preference_File", 0).edit();
                        editor.putString("weightUnit", "lb");
                        editor.commit();
                        Toast.makeText(MainApplication.getContext(), "Weight Unit: lb selected, change in Settings anytime", Toast.LENGTH_SHORT).show();
                        sDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.setCancelText("kg");
                sweetAlertDialog.showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (vibrate && getApplicationContext() != null) {
                            Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (v != null) {
                                v.vibrate(20);
                            }
                        }
                        SharedPreferences.Editor editor = getSharedPreferences("Preference_File", 0).edit();
                        editor.putString("weightUnit", "kg");
                        editor.commit();
                        Toast.makeText(MainApplication.getContext(), "Weight Unit: kg selected, change in Settings anytime", Toast.LENGTH_SHORT).show();
                        sDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.show();

            }
        }


    }

    public void darkOrLightMode() {
        SharedPreferences preferences = null;
        if (getApplicationContext() != null) {
            // Reads the dark_mode flag into the static field; without an application context the
            // previous value is kept.
            preferences = getApplicationContext().getSharedPreferences("dark_or_light_mode", 0);
            darkMode = preferences.getBoolean("dark_mode", false);
        }
        if (darkMode) {
            if (getSupportActionBar() != null) {
                // Dark styling of the action bar, drawer arrow and title happens only when a
                // support action bar exists; mDrawerToggle must already be set by setupMenu.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.md_grey_900)));
                mDrawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.md_white_1000));
                titleLabel.setTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
            }
            mDrawerList.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_background));
            // DARK_STYLE is a static switch on the dialog library, so it affects every
            // SweetAlertDialog created afterwards.
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
            // Without preferences, never ask
            boolean darkModeAsk = true;
            if (preferences != null) {
                darkModeAsk = preferences.getBoolean("dark_mode_ask_once", false);
            }

            if (!darkModeAsk) {
                // Offers dark mode once, on an open count that is a positive multiple of 3: 9
                // asks, 10 does not. The ask flag is saved first so the offer never repeats.
                if (timesAppOpened > 0 && timesAppOpened % 3 == 0) {
                    SharedPreferences.Editor editor = getSharedPreferences("dark_or_light_mode", 0).edit();
                    editor.putBoolean("dark_mode_ask_once", true).commit();
                    tryDarkMode();
                }
            }
        }


    }

    public void tryDarkMode() {
        DialogFragment newFragment = new TryDarkMode();
        // Shown through the fragment manager so the dialog follows the activity's lifecycle.
        newFragment.show(getSupportFragmentManager(), "Try Dark Mode");
    }

    public void checkTimesOpened() {
        if (runRatedOnce == 0) {
            runRatedOnce = 1;

            SharedPreferences usagePref = getSharedPreferences(USAGE, 0);
            // Falls back to the field's current value, 0 on a fresh instance, when no count is
            // stored; this method only reads the count and never increments it.
            timesAppOpened = usagePref.getInt("opened", timesAppOpened);
            boolean hasRatedApp;

            hasRatedApp = usagePref.getBoolean("rated", false);
            if (hasRatedApp == false) {

                // Suggests rating on open counts that are positive multiples of 4 until rated: 8
                // asks, 6 does not. A count of 12 can trigger both this and the dark-mode offer.
                if (timesAppOpened > 0 && timesAppOpened % 4 == 0) {
                    suggestRateApp();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.predefined_workouts_favourite, menu);
        // Kept so the local_log_cache handler can change an item icon later.
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items are hidden each time the menu is prepared, including after the drawer toggle
        // invalidates it.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        menu.findItem(R.id.local_log_cache).setVisible(false);


        // The icon reflects MainApplication.newTips, which the tips item clears.
        if (MainApplication.newTips) {
            menu.findItem(R.id.tips).setIcon(R.drawable.newtips);
        } else {
            menu.findItem(R.id.tips).setIcon(R.drawable.nonewtips);
        }

        super.onPrepareOptionsMenu(menu);
        return false;
    }

    public void getVibrationSettings() {
        SharedPreferences preferences;
        if (getApplicationContext() != null) {
            preferences = getApplicationContext().getSharedPreferences("vibrate_settings", 0);
            // Vibration defaults to on when the preference is missing.
            vibrate = preferences.getBoolean("vibrate", true);
        }

    }

    public void getMenuSettings() {

        if (getApplicationContext() != null) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("menu_settings", 0);
            // use_navbar defaults to false; onResume refreshes the drawer labels only while it is
            // false.
            useNavBar = sharedPreferences.getBoolean("use_navbar", false);

            setupMenu();
        }
    }

    public void setupMenu() {
        // The drawer list is filled before the toggle is made; the toggle must exist before
        // onPostCreate syncs it and before darkOrLightMode colours its arrow.
        addDrawerItems();
        setupDrawer();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Loads the title font from assets each time the menu is set up.
        Typeface book = Typeface.createFromAsset(getAssets(), "latobold.ttf");
        titleLabel.setTypeface(book);
        checkValidSession();
        // The bottom bar is hidden here whatever use_navbar holds.
        chipNavigationBar.setVisibility(View.GONE);
        if (!hideMenu) {
            // Opens the drawer on launch unless the hideMenu extra asked otherwise.
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    public void checkValidSession() {
        // Logs out and restarts the activity when the session token is invalid (code 209).
        ParseSession.getCurrentSessionInBackground(new GetCallback<ParseSession>() {
            @Override
            public void done(ParseSession parseSession, ParseException e) {
                // Errors other than code 209 are ignored, and a 209 without a cached user does
                // nothing.
                if (e != null) {
                    if (e.getCode() == 209) {
                        if (ParseUser.getCurrentUser() != null) {
                            ParseUser.logOut();
                            if (MainApplication.getContext() != null) {
                                Toast.makeText(MainApplication.getContext(), "Your session has expired, please log in again", Toast.LENGTH_LONG).show();
                            }
                            // Dismisses any loading dialog still open before the restart.
                            if (loading != null)
                                loading.dismiss();
                            // Restarting with the same intent rebuilds the drawer in its
                            // signed-out form.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void suggestRateApp() {
        // Rating prompt shown by checkTimesOpened.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GymExercisesTabLayout.this, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("Enjoying Gym Exercises?");
        sweetAlertDialog.setContentText("We need your help! The app relies on positive reviews!\n Please rate us in the Play Store!");
        sweetAlertDialog.setConfirmText("Yes");
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (vibrate && getApplicationContext() != null) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                // rated is saved before the store page opens, so checkTimesOpened never asks again
                // after Yes; No only closes the dialog, so later multiples of 4 ask again.
                SharedPreferences.Editor editor = getSharedPreferences(USAGE, 0).edit();
                editor.putBoolean("rated", true);
                editor.commit();
                // Opens the store page through a generic VIEW intent.
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=adam.exercisedictionary&hl=en"));
                startActivity(viewIntent);
                sDialog.dismissWithAnimation();
            }
        });
        sweetAlertDialog.setCancelText("No");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (vibrate && getApplicationContext() != null) {
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                sDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Pager adapter over two index-aligned lists, pages and titles; getCount, getItem and
     * getPageTitle all index into them, so both lists must grow together, as addFragment ensures.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for that position; FragmentPagerAdapter asks for it only
            // when it has no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            // Notifies through the outer adapter field, so this refreshes the pager only for the
            // instance that field holds.
            adapter.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
