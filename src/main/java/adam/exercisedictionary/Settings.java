/*
 * Builds the settings screen inside GymExercisesTabLayout. It shows a fixed list of rows, and the
 * tapped row's position picks an action: a SharedPreferences toggle, a local backup or restore, or
 * account deletion. Backup reads Parse objects from the local datastore and writes each kind as a
 * Gson JSON array under Download/Gym Exercises, each asynchronous step starting the next while the
 * shared progress dialog pDialog shows a percentage. Restore lists saved log files, parses the
 * chosen one into mImportedData, pins rebuilt objects, then reads the entries file stamped with
 * the same time. Account deletion removes server data in the order entries, logs, user, and a
 * banner ad follows the view's lifecycle.
 */
package adam.exercisedictionary;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous callbacks share state through fields. Backup steps use dateTime,
 * gymExercisesLocation and savedRetrievedWorkouts. Restore uses mImportedData,
 * restoredObjectsToPin, pickedFileDateTime and the static whatWeAreRestoring. Deletion uses the
 * two workout log lists. Each callback reads what the step before it left there, so the order of
 * steps in each chain matters.
 */
public class Settings extends Fragment {

    /**
     * Created empty in onCreateView and then filled from settings, so a row's position in the list
     * view equals its index in settings, which is the number the click listener switches on.
     */
    public SettingsRowAdapter mAdapter;
    /**
     * List view holding the settings rows; its item click listener in onCreateView dispatches
     * every action this screen offers.
     */
    ListView mListView;
    /**
     * Holds the file picker AlertDialog built in restoreDataFileList, kept in a field so the
     * picker's item listener can dismiss it after a file is chosen.
     */
    Dialog dialog;
    /**
     * Background containers recoloured in onCreateView from the static darkMode flag; they are
     * only painted when a context is attached.
     */
    RelativeLayout mBackground, mSettingsBackground;
    TextView mTitle;
    /**
     * Progress dialog shared by backup steps and account deletion. showLoading creates it; the
     * other methods only retitle, cancel or dismiss it, which is why each use checks for null
     * first.
     */
    SweetAlertDialog pDialog;
    /**
     * Row order is a contract with the click listener: positions 0 to 13 map to actions by index,
     * so adding, removing or reordering a row means renumbering the handler too.
     */
    public List<String> settings;

    /**
     * Mirrors the vibrate_settings preference, default true, loaded by getVibrationSettings; every
     * click listener checks it before giving a 20 ms buzz.
     */
    boolean vibrate = true;

    /**
     * Container from the layout that receives the AdView built in code; getAdSize also reads its
     * width.
     */
    private FrameLayout adContainerView;
    /**
     * Created only when a context exists. onDestroyView destroys it and sets it to null, which is
     * why onResume and onPause check it first.
     */
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for this fragment to take part in the options menu, so that onPrepareOptionsMenu
        // runs and can hide the two action items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View myView = inflater.inflate(R.layout.activity_settings, container, false);

        // ========================== Change Toolbar Menu ========================== //
        if ((GymExercisesTabLayout)getActivity() != null) {
            ((GymExercisesTabLayout)getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            // Edits the card's existing LayoutParams in place: left and right margins come from
            // GymExercisesTabLayout.dpToPx(8), top and bottom become zero.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout)getActivity()).materialCardView.getLayoutParams();
            int padding = GymExercisesTabLayout.dpToPx(8);
            params.setMargins(padding, 0, padding, 0);
            ((GymExercisesTabLayout)getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout)getActivity()).viewPager.setSwipeable(false);
            // The drawer menu is rebuilt only when the activity's adapter exists. Both the adapter
            // and the backing menu list are cleared, the fixed entries are added, then the account
            // entry, and finally the list is copied into the adapter, so any earlier entries
            // disappear.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                ((GymExercisesTabLayout) getActivity()).menu.add(ParseUser.getCurrentUser() == null ? "\uf082-CONTINUE WITH FACEBOOK" : "\uf08b-Sign Out");
                // A signed-out user gets a second account row; a signed-in user gets only the
                // sign-out row, so the menu is one entry shorter.
                if (ParseUser.getCurrentUser() == null) {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                } // end if
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            } // end if
        } // end if

        // These lookups must follow the inflate call, since they search the freshly inflated
        // layout.
        mListView = (ListView) myView.findViewById(R.id.settings_list);
        mBackground = (RelativeLayout) myView.findViewById(R.id.background);
        mSettingsBackground = (RelativeLayout) myView.findViewById(R.id.settings_background);
        // getting a reference to latobold in assets folder on the phone
        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mTitle = (TextView) myView.findViewById(R.id.settings_title);
        // The title font is loaded from assets on every view creation.
        mTitle.setTypeface(latoBold);

        // ========================== Change Toolbar Text ========================== //
        if ((GymExercisesTabLayout)getActivity() != null) ((GymExercisesTabLayout)getActivity()).titleLabel.setText("Settings");

        // mEnableDebuggingInfo is read once, here; enableDebuggingInfo uses this value to choose
        // its dialog text and which way to toggle. With no context the field keeps its false
        // default.
        if (getContext() != null) {
            final SharedPreferences sharedPreferences = getContext().getSharedPreferences("Enable_Debugging_Info", Context.MODE_PRIVATE);
            mEnableDebuggingInfo = sharedPreferences.getBoolean("enable_Debugging_Info", false);
        } // end if

        // create list of settings
        settings = new ArrayList<>();
        // Each row string holds an icon glyph, a hyphen, then the label. Row 0 is informational:
        // its click only shows the signed-in username.
        settings.add("\uf085-Version 3.88");
        settings.add("\uf1fc-Dark or Light Mode");
        settings.add("\uf24e-kg/lb Weight Unit Selection");
        settings.add("\uf02d-Reshow Tutorial Screens");
        settings.add("\uf10b-Enable/Disable Vibration");
        settings.add("\uf017-Change Workout Rest Timer");
        settings.add("\uf1f8-Reset Favourite Workouts");
        settings.add("\uf0ed-Resync Predefined Workouts");
        settings.add("\uf071-Clear Local App Cache");
        settings.add("\uf187-Backup Local Workout Logs");
        settings.add("\uf07c-Restore Local Workout Logs");
        settings.add("\uf1e5-Enable/Disable Local Logs");
        settings.add("\uf121-Enable/Disable Debugging Info");
        settings.add("\uf2d4-Delete Account");

        // The adapter starts with an empty list and is filled with addAll after it is attached,
        // which keeps settings itself as a separate list.
        mAdapter = new SettingsRowAdapter(getContext(), new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mAdapter.addAll(settings);

        // The screen's colours follow the static darkMode flag. SweetAlertDialog.DARK_STYLE is a
        // static on the dialog class, so the choice also carries to dialogs built from other
        // screens.
        if (GymExercisesTabLayout.darkMode == true) {
            if (getContext() != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
                mListView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darker_background));
                mSettingsBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darker_background));
            } // end if
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            if (getContext() != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mListView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_300));
                mSettingsBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_300));
            } // end if
            SweetAlertDialog.DARK_STYLE = false;
        } // end if

        // Runs before the click listener is set, so the first tap already respects the stored
        // vibration preference.
        getVibrationSettings();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Haptic feedback is 20 ms and needs both the preference and an attached context;
                // getSystemService may return null on devices without a vibrator, hence the second
                // check.
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                // Position 0 has its own if, outside the else-if chain below. With no signed-in
                // user the tap does nothing besides the buzz.
                if (position == 0) {
                    if (ParseUser.getCurrentUser() != null) Toast.makeText(getContext(), "User: " + ParseUser.getCurrentUser().getUsername(), Toast.LENGTH_SHORT).show();
                } //
                // Positions 1 to 13 form one else-if chain; each branch either edits preferences
                // inline or delegates to a dialog method further down.
                if (position == 1) {
                    darkOrLightMode();
                } else if (position == 2) {
                    // Weight unit and rest timer choices are handled by separate dialog fragments,
                    // shown with the tags given.
                    new WeightSettingsDialogFragment().show(getFragmentManager(), "Weight Unit: kg/lb");
                } else if (position == 3) {
                    // Resets seven tutorial preference files by writing viewed_once = false to
                    // each. commit() writes synchronously, so the next screen that reads one of
                    // these flags already sees false.
                    SharedPreferences.Editor exerciseDetailTute = getContext().getSharedPreferences("Exercise_Detail_Tute", Context.MODE_PRIVATE).edit();
                    exerciseDetailTute.putBoolean("viewed_once", false);
                    exerciseDetailTute.commit();
                    SharedPreferences.Editor customiseTute = getContext().getSharedPreferences("Customise_Tute", Context.MODE_PRIVATE).edit();
                    customiseTute.putBoolean("viewed_once", false);
                    customiseTute.commit();
                    SharedPreferences.Editor workoutStartTute = getContext().getSharedPreferences("Workout_Start_Tute", Context.MODE_PRIVATE).edit();
                    workoutStartTute.putBoolean("viewed_once", false);
                    workoutStartTute.commit();
                    // second set
                    SharedPreferences.Editor customExerciseDetailTute = getContext().getSharedPreferences("Custom_Exercise_Detail_Tute", Context.MODE_PRIVATE).edit();
                    customExerciseDetailTute.putBoolean("viewed_once", false);
                    customExerciseDetailTute.commit();
                    SharedPreferences.Editor workoutCustomiseTute = getContext().getSharedPreferences("Workout_Customise_Tute", Context.MODE_PRIVATE).edit();
                    workoutCustomiseTute.putBoolean("viewed_once", false);
                    workoutCustomiseTute.commit();
                    SharedPreferences.Editor workoutStartCustomiseTute = getContext().getSharedPreferences("Workout_Start_Customise_Tute", Context.MODE_PRIVATE).edit();
                    workoutStartCustomiseTute.putBoolean("viewed_once", false);
                    workoutStartCustomiseTute.commit();
                    SharedPreferences.Editor workoutCustomiseAddExerciseTute = getContext().getSharedPreferences("Workout_Customise_Add_Exercise_Tute", Context.MODE_PRIVATE).edit();
                    workoutCustomiseAddExerciseTute.putBoolean("viewed_once", false);
                    workoutCustomiseAddExerciseTute.commit();

                    // A single toast confirms all seven resets together.
                    Toast.makeText(getContext(), "Tutorial screens will show again", Toast.LENGTH_SHORT).show();
                } else if (position == 4) {
                    vibrateSettings();
                } else if (position == 5) {
                    new RestTimerDurationDialogFragment().show(getFragmentManager(), "Rest Timer Duration");
                } else if (position == 6) {
                    // Favourites are cleared in two places: the stored string becomes empty, and
                    // each flag in the static PublicWorkoutListFragment.mIsThePubWorkoutFavourited
                    // list is set to false. The list keeps its size; only the flags change.
                    SharedPreferences.Editor publicWorkoutFavouriteListSharedPrefs = getContext().getSharedPreferences("publicWorkoutFavouriteList", Context.MODE_PRIVATE).edit();
                    publicWorkoutFavouriteListSharedPrefs.putString("publicWorkoutFavouriteList", "");
                    publicWorkoutFavouriteListSharedPrefs.commit();
                    if (PublicWorkoutListFragment.mIsThePubWorkoutFavourited != null) {
                        for (int i = 0; i < PublicWorkoutListFragment.mIsThePubWorkoutFavourited.size(); i++) {
                            PublicWorkoutListFragment.mIsThePubWorkoutFavourited.set(i, false);
                        } // end for
                    } // end if

                    if (getContext() != null) Toast.makeText(getContext(), "Favourite Predefined Workouts Reset", Toast.LENGTH_SHORT).show();
                } else if (position == 7) {
                    // Only the stored count storedNumberOfPublicWorkouts is reset to 0 here. The
                    // re-sync itself happens on the next app open, as the toast tells the user.
                    final SharedPreferences.Editor version = getContext().getSharedPreferences("versions", Context.MODE_PRIVATE).edit();
                    version.putInt("storedNumberOfPublicWorkouts", 0);
                    version.commit();
                    if (getContext() != null) Toast.makeText(getContext(), "App will re-sync Predefined Workouts the next time you open it", Toast.LENGTH_SHORT).show();
                } else if (position == 8) {
                    // Positions 8 to 13 each open a confirmation or picker dialog, and the real
                    // work runs from its listeners.
                    resetCache();
                } else if (position == 9) {
                    backupDataDialog();
                } else if (position == 10) {
                    restoreDataDialog();
                } else if (position == 11) {
                    enableSearchingLocalWorkoutLogs();
                } else if (position == 12) {
                    enableDebuggingInfo();
                } else if (position == 13) {
                    deleteAccount();
                } // end if
            }
        });

        // The banner is built in code and added to the container; without a context adView stays
        // null and no ad is requested.
        adContainerView = myView.findViewById(R.id.ad);
        if (getContext() != null) {
            adView = new AdView(getContext());
            adContainerView.addView(adView);
            loadBanner();
        } // end if

        return myView;
    }

    /**
     * Both the unit id and the size must be on the AdView before loadAd, so they are set first and
     * the request is built last.
     */
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Computes the width in dp for an anchored adaptive banner. Example: container width 0 (not
     * laid out yet) falls back to a screen width of 1080 px; at density 2.75 this gives 1080 /
     * 2.75 = 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // fall back to the screen width if the container has not been laid out yet
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0f) adWidthPixels = widthPixels;
        // Density comes from this fragment's resources, while the fallback width comes from the
        // system display metrics; both describe the same screen.
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    /**
     * Cached debugging flag, loaded in onCreateView and flipped by enableDebuggingInfo together
     * with its preference.
     */
    boolean mEnableDebuggingInfo = false;

    /**
     * Reads vibrate from the vibrate_settings file, defaulting to true when the key is absent.
     * Without a context the field keeps its current value.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            final SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        } // end if
    }

    /**
     * Asks for dark or light mode, stores the choice as dark_mode in dark_or_light_mode, updates
     * the static GymExercisesTabLayout.darkMode and restarts the app. The cancel button is
     * labelled Dark and the confirm button Light. The editor is created up front and captured by
     * both listeners.
     */
    private void darkOrLightMode() {
        final SharedPreferences.Editor darkOrLightMode = getContext().getSharedPreferences("dark_or_light_mode", Context.MODE_PRIVATE).edit();

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#000000"))
                .setCancelButtonTextColor(Color.parseColor("#FFFFFF"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#e0e0e0"))
                .setConfirmButtonTextColor(Color.parseColor("#000000"))
                .setTitleText("Select Dark or Light Mode")
                .setContentText("The app will restart")
                .setCancelText(" Dark ")
                .showCancelButton(true)
                .setConfirmText("Light");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                // Dismisses the dialog first, then commits the preference synchronously, so the
                // value is on disk before the restart below.
                sweetAlertDialog.dismissWithAnimation();
                darkOrLightMode.putBoolean("dark_mode", false);
                darkOrLightMode.commit();
                // The static flag is updated as well so that code still running before the restart
                // sees the new mode.
                GymExercisesTabLayout.darkMode = false;

                if (getContext() != null) Toast.makeText(getContext(), "Light Mode Selected", Toast.LENGTH_LONG).show();
                // Restarts the app: the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP is
                // started and the current activity is finished, so the UI is rebuilt with the new
                // colours. The intent comes from the application context held by FacebookSdk.
                Intent i = FacebookSdk.getApplicationContext().getPackageManager().getLaunchIntentForPackage( FacebookSdk.getApplicationContext().getPackageName() );
                if (i != null) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (getActivity() != null) getActivity().finish();
            }
        });
        // The cancel button carries the Dark choice: it stores dark_mode = true and restarts the
        // same way, though without the vibration the confirm path gives.
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                darkOrLightMode.putBoolean("dark_mode", true);
                darkOrLightMode.commit();
                GymExercisesTabLayout.darkMode = true;
                sweetAlertDialog.dismissWithAnimation();

                if (getContext() != null) Toast.makeText(getContext(), "Dark Mode Selected", Toast.LENGTH_LONG).show();
                Intent i = FacebookSdk.getApplicationContext().getPackageManager().getLaunchIntentForPackage( FacebookSdk.getApplicationContext().getPackageName() );
                if (i != null) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (getActivity() != null) getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern for menu layout: use_navbar in menu_settings is true for Horizontal (confirm)
     * and false for Vertical (cancel), and either choice restarts the app through the launch
     * intent.
     */
    private void navBarOrHamburgerMenu() {
        final SharedPreferences.Editor navBarOrHamburgerMenu = getContext().getSharedPreferences("menu_settings", Context.MODE_PRIVATE).edit();

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setTitleText("Select Menu Layout")
                .setContentText("Horizontal (Navigation Bar) or Vertical (Hamburger Menu) \nThe app will restart")
                .setCancelText(" Vertical ")
                .showCancelButton(true)
                .setConfirmText("Horizontal");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.dismissWithAnimation();
                navBarOrHamburgerMenu.putBoolean("use_navbar", true);
                navBarOrHamburgerMenu.commit();

                if (getContext() != null) Toast.makeText(getContext(), "Horizontal Menu (Navigation Bar) Selected", Toast.LENGTH_LONG).show();
                Intent i = FacebookSdk.getApplicationContext().getPackageManager().getLaunchIntentForPackage( FacebookSdk.getApplicationContext().getPackageName() );
                if (i != null) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (getActivity() != null) getActivity().finish();

            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                navBarOrHamburgerMenu.putBoolean("use_navbar", false);
                navBarOrHamburgerMenu.commit();
                sweetAlertDialog.dismissWithAnimation();

                if (getContext() != null) Toast.makeText(getContext(), "Vertical Menu (Hamburger Menu) Selected", Toast.LENGTH_LONG).show();
                Intent i = FacebookSdk.getApplicationContext().getPackageManager().getLaunchIntentForPackage( FacebookSdk.getApplicationContext().getPackageName() );
                if (i != null) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (getActivity() != null) getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Stores the vibration choice in vibrate_settings. Only the preference changes here; the
     * vibrate field keeps its old value until getVibrationSettings runs again when the view is
     * created.
     */
    private void vibrateSettings() {
        final SharedPreferences.Editor vibrateSP = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE).edit();

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setTitleText("Enable Vibration?")
                .setConfirmText("Yes");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The buzz uses the value vibrate had before this choice.
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                // save vibrate = yes to sharedpreferences
                sweetAlertDialog.dismissWithAnimation();
                vibrateSP.putBoolean("vibrate", true);
                vibrateSP.commit();

                if (getContext() != null) Toast.makeText(getContext(), "Vibration Enabled", Toast.LENGTH_LONG).show();
            }
        });
        // No is the cancel button and stores false; the cancel text is set after the builder
        // chain, before the dialog is shown.
        dialog.setCancelText("No");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // save vibrate = no to sharedpreferences
                vibrateSP.putBoolean("vibrate", false);
                vibrateSP.commit();
                sweetAlertDialog.dismissWithAnimation();

                if (getContext() != null) Toast.makeText(getContext(), "Vibration Disabled", Toast.LENGTH_LONG).show();
            }
        });
        dialog.show();
    }

    /**
     * Confirms, then signs out and wipes all local app data through
     * ActivityManager.clearApplicationUserData. As the dialog text says, the app then closes and
     * cloud copies must be downloaded again after signing in.
     */
    private void resetCache() {
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setTitleText("Clear Local App Cache?")
                .setContentText("The app will close and sign you out. Once the cache is cleared sign in again and your workouts & custom exercises will re-download from cloud backups.")
                .setConfirmText("Yes");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.dismissWithAnimation();

                // logOutInBackground is not awaited; the data wipe starts straight after it.
                if (ParseUser.getCurrentUser() != null) ParseUser.logOutInBackground();

                if (getContext() != null) {
                    Toast.makeText(getContext(), "App Cache Cleared", Toast.LENGTH_LONG).show();
                    ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                } // end if
            }
        });
        dialog.setCancelText("No");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    /**
     * Confirms a backup. The local pDialog here is only the yes/no prompt and shadows the field of
     * the same name, so the backup's progress dialog is a separate object.
     */
    private void backupDataDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        pDialog.setTitleText("Are you sure you want to backup local data?");
        pDialog.setConfirmText("Yes");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                pDialog.dismiss();
                // only backup if logged in
                if (ParseUser.getCurrentUser() != null) {
                    // requestForPermission(0) returns false while write access is missing and asks
                    // for it under BACKUP_REQUEST; if granted, onRequestPermissionsResult repeats
                    // the folder set-up and starts the backup itself.
                    if (!requestForPermission(0)) {
                        Toast.makeText(getContext(), "Require permission to backup Workout Logs", Toast.LENGTH_SHORT).show();
                    } else {
                        // Creates Download and then Download/Gym Exercises on external storage.
                        // mkdir creates one level at a time, which is why the parent is made
                        // first. Every backup step writes into subfolders of gymExercisesLocation.
                        downloadsFolderLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download");
                        if (!downloadsFolderLocation.exists()) {
                            downloadsFolderLocation.mkdir();
                        } // end if
                        gymExercisesLocation = new File(downloadsFolderLocation, "Gym Exercises");
                        if (!gymExercisesLocation.exists()) {
                            gymExercisesLocation.mkdir();
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Created Gym Exercises Backup Folder", Toast.LENGTH_SHORT).show();
                        } // end if
                        // The path argument only appears in the success toasts; the writers
                        // resolve folders from the gymExercisesLocation field.
                        backupData(gymExercisesLocation.getPath());
                    } // end if
                } else {
                    // go to log in screen with prompt
                    Toast.makeText(getContext(), "You must login first", Toast.LENGTH_SHORT).show();
                    // Signed-out users are offered the login screen instead, since the backup
                    // queries filter by the current user.
                    goToLogin();
                } // end if
            }
        });
        pDialog.setCancelText("No");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    /**
     * Request code kept for file picking; onActivityResult compares against PICK_FOLDER_RESTORE.
     */
    int PICK_FILE_REQUEST = 2;
    /**
     * Timestamp prefix shared by every file of one backup run, set in backupData before the first
     * step. Restore depends on the shared prefix to pair the logs file with its entries file.
     */
    String dateTime = "";

    /**
     * Workouts found by backupWorkouts; backupWorkoutExercises keeps only entries whose workout is
     * in this list.
     */
    List<Workout> savedRetrievedWorkouts = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == PICK_FOLDER_RESTORE) && (data != null)) {
            data.getData().getPath();
        } // end if
    }

    /**
     * Builds dateTime from the current clock. Calendar.MONTH counts from 0, so 1 is added, and no
     * field is zero-padded. Example: day 5, month index 2, hour 14, minute 7, second 9 give
     * "5.3.<year>.14.7.9-".
     */
    private void backupData(String folderPath) {
        Calendar c = Calendar.getInstance();
        Integer year = c.get(Calendar.YEAR);
        Integer month = c.get(Calendar.MONTH);
        Integer date = c.get(Calendar.DATE);
        Integer hour = c.get(Calendar.HOUR_OF_DAY);
        Integer minute = c.get(Calendar.MINUTE);
        Integer second = c.get(Calendar.SECOND);
        Integer modifiedMonth = month + 1;
        dateTime = date.toString()
                + "." + modifiedMonth.toString()
                + "." + year.toString()
                + "." + hour.toString()
                + "." + minute.toString()
                + "." + second.toString()
                + "-";

        // The chain starts at backupWorkoutLogs, which is followed by backupWorkoutLogExercises,
        // so one run writes a WorkoutLogs file and a WorkoutLogExercises file with the same
        // prefix.
        backupWorkoutLogs(folderPath);
    }

    /**
     * Writes the user's custom exercises from the local datastore to customExercises, then
     * continues with backupWorkouts. It cancels any progress dialog already showing and opens a
     * fresh one through showLoading, which the later steps retitle.
     */
    private void backupCustomExercises(final String filepath) {
        if (pDialog != null) if (pDialog.isShowing()) pDialog.cancel();
        showLoading("0% - Backing up Custom Exercises", "");

        ParseQuery exercises = ParseQuery.getQuery(CustomExercises.class);
        if (ParseUser.getCurrentUser() != null) {
            // A pointer holding only the current user's objectId is enough for whereEqualTo to
            // match the user field.
            ParseUser user = ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId());
            exercises.whereEqualTo("user", user);
            exercises.fromLocalDatastore();
            exercises.findInBackground(new FindCallback<CustomExercises>() {
                @Override
                public void done(List<CustomExercises> objects, ParseException e) {
                    // A null list means the query failed; the chain then moves on to workouts
                    // without writing this file.
                    if (objects != null) {
                        List<Map> customExercisesToBackup = new ArrayList<>();
                        for (CustomExercises exercise : objects) {
                            // A missing name, mechanics or description is written as an empty
                            // string so every record has the same keys; category is always Custom.
                            Map<String, Object> saveExercise = new HashMap<>();

                            saveExercise.put("type", "CustomExercise");
                            if (exercise.getName() != null) {
                                saveExercise.put("name", exercise.getName());
                            } else {
                                saveExercise.put("name", "");
                            } // end if
                            if (exercise.getMechanics() != null) {
                                saveExercise.put("mechanics", exercise.getMechanics());
                            } else {
                                saveExercise.put("mechanics", "");
                            } // end if
                            if (exercise.getDescription() != null) {
                                saveExercise.put("description", exercise.getDescription());
                            } else {
                                saveExercise.put("description", "");
                            } // end if
                            saveExercise.put("category", "Custom");

                            // following needed when restoring
                            boolean exclude = false;
                            // A record without an ID is left out entirely, since restore skips
                            // records without objectId.
                            if (exercise.getID() != null) {
                                saveExercise.put("objectId", exercise.getID());
                            } else {
                                exclude = true;
                            } // end if
                            saveExercise.put("created", "");

                            if (!exclude) customExercisesToBackup.add(saveExercise);
                        } // end for

                        Gson gson = new Gson();
                        String filename = "GymExercises-" + dateTime + "CustomExercises.json";
                        Writer writer = null;
                        try {
                            File customExercisesLocation = new File(gymExercisesLocation, "customExercises");
                            if (!customExercisesLocation.exists()) {
                                customExercisesLocation.mkdir();
                            } // end if

                            // The leading slash still resolves inside customExercises, because
                            // File(parent, child) joins the child onto the parent. Example:
                            // .../Gym
                            // Exercises/customExercises/GymExercises-5.3.<year>.14.7.9-CustomExercises.json.
                            File fileLocation = new File(customExercisesLocation.getPath(), "/" + filename);
                            writer = new FileWriter(fileLocation);
                            gson.toJson(customExercisesToBackup, writer);
                            // Closing before the next step makes sure the JSON is flushed to disk.
                            // The finally block closes again, which is harmless for a writer that
                            // is already closed.
                            writer.close();

                            // The next step starts only after a successful write; an IOException
                            // cancels the progress dialog and returns before the success toast.
                            backupWorkouts(filepath);
                        } catch (IOException e1) {
                            if (pDialog != null) pDialog.cancel();
                            Toast.makeText(getContext(), "Error - Could Not Backup Custom Exercises, Please Try Again", Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                            return;
                        } finally {
                            if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                        } // end try/catch

                        // Shown right after the next step has been started, not after it finishes,
                        // because that step runs asynchronously.
                        Toast.makeText(getContext(), "Exported Custom Exercises To: " + filepath, Toast.LENGTH_LONG).show();
                    } else {
                        backupWorkouts(filepath);
                    } // end if
                }
            });
        } else {
            backupWorkouts(filepath);
        } // end if
    }

    /**
     * Sets progress to 10%, then queries the current user's local workouts whose workoutName is
     * not "remove" and writes them to the workouts folder. With no signed-in user nothing further
     * runs.
     */
    private void backupWorkouts(final String filepath) {
        // save workouts list to local storage file
        if (pDialog != null) {
            pDialog.setTitleText("10% - Backing up Workouts");
            pDialog.setContentText("Backed Up:\n✓ Custom Exercises");
        } // end if

        if (ParseUser.getCurrentUser() != null) {
            // query workouts for the user
            ParseQuery workouts = ParseQuery.getQuery(Workout.class);
            workouts.whereEqualTo("userID", ParseUser.getCurrentUser());
            workouts.whereNotEqualTo("workoutName", "remove");
            workouts.fromLocalDatastore();
            workouts.findInBackground(new FindCallback<Workout>() {
                @Override
                public void done(List<Workout> objects, ParseException e) {
                    if (objects != null) {
                        // Must be set before backupWorkoutExercises runs, because that step
                        // matches its entries against this list.
                        savedRetrievedWorkouts = objects;

                        List<Map> workoutsToBackup = new ArrayList<>();
                        for (Workout workout : objects) {
                            Map<String, Object> saveWorkout = new HashMap<>();

                            // numberOfExercises defaults to 0 and workoutName to an empty string;
                            // workouts without an objectId are dropped, since entries refer to
                            // them by that ID.
                            saveWorkout.put("type", "MyWorkouts");
                            if (workout.getWorkoutName() != null) {
                                saveWorkout.put("workoutName", workout.getWorkoutName());
                            } else {
                                saveWorkout.put("workoutName", "");
                            } // end if
                            if (workout.getNumberOfExercises() != null) {
                                saveWorkout.put("numberOfExercises", workout.getNumberOfExercises());
                            } else {
                                saveWorkout.put("numberOfExercises", 0);
                            } // end if
                            // following needed when restoring
                            boolean exclude = false;
                            if (workout.getObjectId() != null) {
                                saveWorkout.put("objectId", workout.getObjectId());
                            } else {
                                exclude = true;
                            } // end if
                            saveWorkout.put("created", "");
                            saveWorkout.put("offlineObjectId", "");

                            if (!exclude) workoutsToBackup.add(saveWorkout);
                        } // end for

                        Gson gson = new Gson();
                        String filename = "GymExercises-" + dateTime + "Workouts.json";
                        Writer writer = null;
                        try {
                            File workoutsLocation = new File(gymExercisesLocation, "workouts");
                            if (!workoutsLocation.exists()) {
                                workoutsLocation.mkdir();
                            } // end if

                            File fileLocation = new File(workoutsLocation.getPath(), "/" + filename);
                            writer = new FileWriter(fileLocation);
                            gson.toJson(workoutsToBackup, writer);
                            writer.close();

                            // Continues to workout exercises only after the workouts file is
                            // written.
                            backupWorkoutExercises(filepath);
                        } catch (IOException e1) {
                            if (pDialog != null) pDialog.cancel();
                            Toast.makeText(getContext(), "Error - Could Not Backup Workouts, Please Try Again", Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                            return;
                        } finally {
                            if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                        } // end try/catch

                        Toast.makeText(getContext(), "Exported Workouts To: " + filepath, Toast.LENGTH_LONG).show();
                    } else {
                        // A failed query (null list) skips workout exercises and goes straight to
                        // favourites.
                        backupFavouriteExercises(filepath);
                    } // end if
                }
            });
        } // end if
    }

    /**
     * Sets progress to 30%, then loads up to 1000 local WorkoutExercises whose setType is not
     * "remove", with the exercise, custom exercise and workout pointers included. The query has no
     * user filter, so ownership is checked in memory against savedRetrievedWorkouts.
     */
    private void backupWorkoutExercises(final String filepath) {
        // save workout exercises list to local storage file
        if (pDialog != null) {
            pDialog.setTitleText("30% - Backing up Workouts");
            pDialog.setContentText("Backed Up:\n✓ Custom Exercises");
        } // end if

        final List<WorkoutExercises> workoutExercisesToCycleThrough = new ArrayList<>();
        ParseQuery workoutExercises = ParseQuery.getQuery("WorkoutExercises");
        workoutExercises.include("exerciseId");
        workoutExercises.include("customExerciseId");
        workoutExercises.include("workoutId");
        workoutExercises.whereNotEqualTo("setType", "remove");
        workoutExercises.fromLocalDatastore();
        workoutExercises.setLimit(1000);
        workoutExercises.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(List<WorkoutExercises> objects, ParseException e) {
                if (objects != null) {
                    if (objects.size() != 0) {
                        // keep only the exercises belonging to the retrieved workouts
                        for (WorkoutExercises workoutExercise : objects) {
                            // An entry is kept when its workout pointer's objectId matches one of
                            // the user's workouts. Example: 3 workouts and 50 entries take 150
                            // comparisons.
                            for (Workout workout : savedRetrievedWorkouts) {
                                if (workoutExercise.getWorkout().getObjectId().equals(workout.getObjectId())) {
                                    workoutExercisesToCycleThrough.add(workoutExercise);
                                } // end if
                            } // end for
                        } // end for

                        // If no entry matches, no file is written and this branch calls no further
                        // step.
                        if (workoutExercisesToCycleThrough.size() > 0) {
                            // now have correct exercises, just save fields

                            List<Map> workoutExercisesToBackup = new ArrayList<>();
                            for (WorkoutExercises exercise : workoutExercisesToCycleThrough) {
                                Map<String, Object> saveWorkoutExercise = new HashMap<>();

                                if (exercise != null) {
                                    // exclude becomes 1 when the entry lacks an objectId, a
                                    // workout pointer or an exercise pointer; such entries are
                                    // skipped.
                                    int exclude = 0;

                                    if (exercise.getObjectId() != null) {
                                        saveWorkoutExercise.put("objectId", exercise.getObjectId());
                                    } else {
                                        exclude = 1;
                                    } // end if
                                    saveWorkoutExercise.put("type", "MyWorkoutExercises");
                                    saveWorkoutExercise.put("customExerciseName", "");
                                    saveWorkoutExercise.put("customExerciseCreated", "");
                                    saveWorkoutExercise.put("created", "");
                                    if (exercise.getWorkout() != null) {
                                        saveWorkoutExercise.put("workoutId", exercise.getWorkout().getObjectId());
                                    } else {
                                        exclude = 1;
                                    } // end if
                                    // Missing sets and reps default to 0, weight to 0.0, setType
                                    // to "Normal Set" and setNote to an empty string, so every
                                    // record carries the same keys.
                                    if (exercise.getSets() != null) {
                                        saveWorkoutExercise.put("sets", exercise.getSets());
                                    } else {
                                        saveWorkoutExercise.put("sets", 0);
                                    } // end if
                                    if (exercise.getReps() != null) {
                                        saveWorkoutExercise.put("reps", exercise.getReps());
                                    } else {
                                        saveWorkoutExercise.put("reps", 0);
                                    } // end if
                                    if (exercise.getWeight() != null) {
                                        saveWorkoutExercise.put("weight", exercise.getWeight());
                                    } else {
                                        saveWorkoutExercise.put("weight", 0.0);
                                    } // end if
                                    if (exercise.getSetType() != null) {
                                        saveWorkoutExercise.put("setType", exercise.getSetType());
                                    } else {
                                        saveWorkoutExercise.put("setType", "Normal Set");
                                    } // end if
                                    if (exercise.getsetNote() != null) {
                                        saveWorkoutExercise.put("setNote", exercise.getsetNote());
                                    } else {
                                        saveWorkoutExercise.put("setNote", "");
                                    } // end if

                                    // Exactly one of exerciseId and customExerciseId is filled,
                                    // the other is empty. Example: a standard exercise with ID
                                    // "a1" writes exerciseId "a1" and customExerciseId ""; when
                                    // the standard pointer has no ID, the custom pointer's ID is
                                    // used instead.
                                    if (exercise.getWorkoutExercise() != null) {
                                        if (exercise.getWorkoutExercise().getObjectId() != null) {
                                            saveWorkoutExercise.put("exerciseId", exercise.getWorkoutExercise().getObjectId());
                                            saveWorkoutExercise.put("customExerciseId", "");
                                        } else {
                                            saveWorkoutExercise.put("exerciseId", "");
                                            saveWorkoutExercise.put("customExerciseId", exercise.getCustomWorkoutExercise().getObjectId());
                                        } // end if
                                    } else {
                                        exclude = 1;
                                    } // end if

                                    if (exclude == 0) workoutExercisesToBackup.add(saveWorkoutExercise);
                                } // end if
                            } // end for

                            Gson gson = new Gson();
                            String filename = "GymExercises-" + dateTime + "WorkoutExercises.json";
                            Writer writer = null;
                            try {
                                File workoutExercisesLocation = new File(gymExercisesLocation, "workoutExercises");
                                if (!workoutExercisesLocation.exists()) {
                                    workoutExercisesLocation.mkdir();
                                } // end if

                                File fileLocation = new File(workoutExercisesLocation.getPath(), "/" + filename);
                                writer = new FileWriter(fileLocation);
                                gson.toJson(workoutExercisesToBackup, writer);
                                writer.close();

                                // Favourites come next, and only after this file has been written.
                                backupFavouriteExercises(filepath);
                            } catch (IOException e1) {
                                if (pDialog != null) pDialog.cancel();
                                Toast.makeText(getContext(), "Error - Could Not Backup Workout Exercises, Please Try Again", Toast.LENGTH_LONG).show();
                                e1.printStackTrace();
                                return;
                            } finally {
                                if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                            } // end try/catch

                            Toast.makeText(getContext(), "Exported Workout Exercises To: " + filepath, Toast.LENGTH_LONG).show();
                        } // end if
                    } else {
                        backupFavouriteExercises(filepath);
                    } // end if
                } else {
                    backupFavouriteExercises(filepath);
                } // end if
            }
        });
    }

    /**
     * Sets progress to 40%, then writes one record per local UserFavourites row of the current
     * user, holding only the favourited exercise's ID, and continues with backupWorkoutLogs. With
     * no signed-in user it calls backupWorkouts instead.
     */
    private void backupFavouriteExercises(final String filePath) {
        // save favourite exercises list to local storage file
        if (pDialog != null) {
            pDialog.setTitleText("40% - Backing up Favourite Exercises");
            pDialog.setContentText("Backed Up:\n✓ Custom Exercises\n✓ Workouts");
        } // end if

        if (ParseUser.getCurrentUser() != null) {
            // query favourites for the user
            ParseQuery userFavourites = ParseQuery.getQuery("UserFavourites");
            ParseUser user = ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId());
            userFavourites.whereEqualTo("user", user);
            userFavourites.include("exercise");
            userFavourites.fromLocalDatastore();
            userFavourites.findInBackground(new FindCallback<Exercises>() {
                @Override
                public void done(List<Exercises> objects, ParseException e) {
                    if (objects != null) {

                        List<Map> favouriteExercisesToBackup = new ArrayList<>();
                        // Results are used as plain ParseObjects and read through
                        // getParseObject("exercise"), whatever the callback's element type says.
                        for (ParseObject workout : objects) {
                            Map<String, Object> saveFavouriteExercise = new HashMap<>();

                            saveFavouriteExercise.put("type", "FavouriteExercises");
                            // A favourite is added whenever its exercise pointer exists; the ID is
                            // stored only when that pointer has one.
                            if (workout.getParseObject("exercise") != null) {
                                if (workout.getParseObject("exercise").getObjectId() != null)
                                    saveFavouriteExercise.put("exercise", workout.getParseObject("exercise").getObjectId());
                                favouriteExercisesToBackup.add(saveFavouriteExercise);
                            } // end if
                        } // end for

                        Gson gson = new Gson();
                        String filename = "GymExercises-" + dateTime + "FavouriteExercises.json";
                        Writer writer = null;
                        try {
                            File favouriteExercisesLocation = new File(gymExercisesLocation, "favouriteExercises");
                            if (!favouriteExercisesLocation.exists()) {
                                favouriteExercisesLocation.mkdir();
                            } // end if

                            File fileLocation = new File(favouriteExercisesLocation.getPath(), "/" + filename);
                            writer = new FileWriter(fileLocation);
                            gson.toJson(favouriteExercisesToBackup, writer);
                            writer.close();

                            backupWorkoutLogs(filePath);
                        } catch (IOException e1) {
                            if (pDialog != null) pDialog.cancel();
                            Toast.makeText(getContext(), "Error - Could Not Backup Favourite Exercises, Please Try Again", Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                            return;
                        } finally {
                            if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                        } // end try/catch

                        Toast.makeText(getContext(), "Exported Favourite Exercises To: " + filePath, Toast.LENGTH_LONG).show();
                    } else {
                        backupWorkoutLogs(filePath);
                    } // end if
                }
            });
        } else {
            backupWorkouts(filePath);
        } // end if
    }

    /**
     * Sets progress to 60%, then loads up to 1000 of the user's local logs, newest first, skipping
     * logs whose duration is "del", and writes them to workoutLogs. An empty result writes nothing
     * and ends the chain; with no user the progress dialog is cancelled.
     */
    private void backupWorkoutLogs(final String filePath) {
        // show notification of percentage of data backed up
        if (pDialog != null) {
            pDialog.setTitleText("60% - Backing up Workout Logs");
            pDialog.setContentText("Backed Up:\n✓ Custom Exercises\n✓ Workouts\n✓ Favourite Exercises");
        } // end if

        if (ParseUser.getCurrentUser() != null) {
            ParseQuery workoutLogs = ParseQuery.getQuery("WorkoutLogs");
            workoutLogs.whereEqualTo("userID", ParseUser.getCurrentUser());
            workoutLogs.whereNotEqualTo("duration", "del");
            workoutLogs.addDescendingOrder("createdAt");
            workoutLogs.setLimit(1000);
            workoutLogs.fromLocalDatastore();
            workoutLogs.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (objects != null) {
                        if (objects.size() != 0) {
                            List<Map> workoutLogsToBackup = new ArrayList<>();
                            // for each log add to list
                            for (ParseObject log : objects) {
                                Map<String, Object> saveLog = new HashMap<>();

                                saveLog.put("type", "MyWorkoutLogs");
                                int exclude = 0;
                                // A log needs an objectId, a workout pointer with an ID and a
                                // date; missing any of them sets exclude and drops it. Restore
                                // relies on the same three fields.
                                if (log.getObjectId() != null) {
                                    saveLog.put("workoutLogId", log.getObjectId());
                                } else {
                                    exclude = 1;
                                } // end if
                                // The workout is stored as a plain ID string; restore rebuilds the
                                // pointer with createWithoutData.
                                if ((log.getParseObject("workoutId") != null) && (log.getParseObject("workoutId").getObjectId() != null)) {
                                    saveLog.put("workoutId", log.getParseObject("workoutId").getObjectId());
                                } else {
                                    exclude = 1;
                                } // end if
                                // totalExercisesCompleted is written under the key
                                // completedExercises, and restore maps it back.
                                if (log.get("totalExercisesCompleted") != null) {
                                    saveLog.put("completedExercises", log.get("totalExercisesCompleted"));
                                } else {
                                    saveLog.put("completedExercises", 0);
                                } // end if
                                if (log.get("totalWeightLifted") != null) {
                                    saveLog.put("totalWeightLifted", log.get("totalWeightLifted"));
                                } else {
                                    saveLog.put("totalWeightLifted", 0);
                                } // end if
                                if (log.get("workoutName") != null) {
                                    saveLog.put("workoutName", log.get("workoutName"));
                                } else {
                                    saveLog.put("workoutName", "");
                                } // end if
                                if (log.get("date") != null) {
                                    saveLog.put("date", log.get("date"));
                                } else {
                                    exclude = 1;
                                } // end if
                                // Missing duration becomes "00:00:00" and missing counters become
                                // 0, so restored logs always have these fields.
                                if (log.get("duration") != null) {
                                    saveLog.put("duration", log.get("duration"));
                                } else {
                                    saveLog.put("duration", "00:00:00");
                                } // end if
                                saveLog.put("created", "");
                                saveLog.put("offlineObjectId", "");

                                if (exclude == 0) workoutLogsToBackup.add(saveLog);
                            } // end for

                            Gson gson = new Gson();
                            String filename = "GymExercises-" + dateTime + "WorkoutLogs.json";
                            Writer writer = null;
                            try {
                                // The folder is workoutLogs, the one restoreDataFileList lists for
                                // restore.
                                File favouriteExercisesLocation = new File(gymExercisesLocation, "workoutLogs");
                                if (!favouriteExercisesLocation.exists()) {
                                    favouriteExercisesLocation.mkdir();
                                } // end if

                                File fileLocation = new File(favouriteExercisesLocation.getPath(), "/" + filename);
                                writer = new FileWriter(fileLocation);
                                gson.toJson(workoutLogsToBackup, writer);
                                writer.close();

                                // The entries step runs only after the logs file is written, so
                                // both files of a run exist when restore pairs them.
                                backupWorkoutLogExercises(filePath);
                            } catch (IOException e1) {
                                if (pDialog != null) pDialog.cancel();
                                Toast.makeText(getContext(), "Error - Could Not Backup Workout Logs, Please Try Again", Toast.LENGTH_LONG).show();
                                e1.printStackTrace();
                                return;
                            } finally {
                                if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                            } // end try/catch

                            Toast.makeText(getContext(), "Exported Workout Logs To: " + filePath, Toast.LENGTH_LONG).show();
                        } // end if
                    } // end if
                }
            });
        } else {
            if (pDialog != null) pDialog.cancel();
        } // end if
    }

    /**
     * Sets progress to 80%, then loads up to 4000 local WorkoutLogEntries, newest first, with the
     * exercise, custom exercise and workout pointers included, and writes them to
     * workoutLogExercises. The query has no user filter.
     */
    private void backupWorkoutLogExercises(final String filepath) {
        if (pDialog != null) {
            pDialog.setTitleText("80% - Backing up Workout Logs");
            pDialog.setContentText("Backed Up:\n✓ Custom Exercises\n✓ Workouts\n✓ Favourite Exercises");
        } // end if

        ParseQuery workoutLogExercises = ParseQuery.getQuery("WorkoutLogEntries");
        workoutLogExercises.include("exerciseId");
        workoutLogExercises.include("customExerciseId");
        workoutLogExercises.include("workoutId");
        workoutLogExercises.setLimit(4000);
        workoutLogExercises.fromLocalDatastore();
        workoutLogExercises.addDescendingOrder("createdAt");
        workoutLogExercises.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> objects, ParseException e) {
                if (objects != null) {
                    if (objects.size() != 0) {
                        List<Map> workoutLogExercisesToBackup = new ArrayList<>();
                        for (WorkoutLogs log : objects) {
                            Map<String, Object> saveLogExercise = new HashMap<>();

                            saveLogExercise.put("type", "MyWorkoutLogExercises");
                            int exclude = 0;
                            // A kept entry needs a workout ID, an exercise or custom exercise ID,
                            // a workout log ID and a date; any gap sets exclude.
                            if ((log.getParseObject("workoutId") != null) && (log.getParseObject("workoutId").getObjectId() != null)) {
                                saveLogExercise.put("workoutId", log.getParseObject("workoutId").getObjectId());
                            } else {
                                exclude = 1;
                            } // end if
                            // A standard exercise pointer takes priority. If it exists but has no
                            // ID the entry is dropped, even when a custom exercise pointer is
                            // present.
                            if (log.getParseObject("exerciseId") != null) {
                                if (log.getParseObject("exerciseId").getObjectId() != null) {
                                    saveLogExercise.put("exerciseId", log.getParseObject("exerciseId").getObjectId());
                                    saveLogExercise.put("customExerciseId", "");
                                } else {
                                    exclude = 1;
                                } // end if
                            } else if ((log.getParseObject("customExerciseId") != null) && (log.getParseObject("customExerciseId").getObjectId() != null)) {
                                saveLogExercise.put("exerciseId", "");
                                saveLogExercise.put("customExerciseId", log.getParseObject("customExerciseId").getObjectId());
                            } else {
                                exclude = 1;
                            } // end if
                            // The log ID lets restore point each entry back at its log, because
                            // restored logs keep their original IDs.
                            if ((log.getParseObject("workoutLogId") != null) && (log.getParseObject("workoutLogId").getObjectId() != null)) {
                                saveLogExercise.put("workoutLogId", log.getParseObject("workoutLogId").getObjectId());
                            } else {
                                exclude = 1;
                            } // end if
                            if (log.get("setXOf") != null) {
                                saveLogExercise.put("setXOf", log.get("setXOf"));
                            } else {
                                saveLogExercise.put("setXOf", 0);
                            } // end if
                            if (log.get("sets") != null) {
                                saveLogExercise.put("sets", log.get("sets"));
                            } else {
                                saveLogExercise.put("sets", 0);
                            } // end if
                            if (log.get("reps") != null) {
                                saveLogExercise.put("reps", log.get("reps"));
                            } else {
                                saveLogExercise.put("reps", 0);
                            } // end if
                            if (log.get("weight") != null) {
                                saveLogExercise.put("weight", log.get("weight"));
                            } else {
                                saveLogExercise.put("weight", 0.0);
                            } // end if
                            if (log.get("setType") != null) {
                                saveLogExercise.put("setType", log.get("setType"));
                            } else {
                                saveLogExercise.put("setType", "Normal Set");
                            } // end if
                            if (log.get("setNote") != null) {
                                saveLogExercise.put("setNote", log.get("setNote"));
                            } else {
                                saveLogExercise.put("setNote", "");
                            } // end if
                            if (log.get("exerciseName") != null) {
                                saveLogExercise.put("exerciseName", log.get("exerciseName"));
                            } else {
                                saveLogExercise.put("exerciseName", "");
                            } // end if
                            if (log.get("date") != null) {
                                saveLogExercise.put("date", log.get("date"));
                            } else {
                                exclude = 1;
                            } // end if
                            // order is written only when present, so restore finds the key only on
                            // some records.
                            if (log.get("order") != null) {
                                saveLogExercise.put("order", log.get("order"));
                            } // end if
                            // following needed when restoring
                            saveLogExercise.put("created", "");
                            saveLogExercise.put("customExerciseCreated", "");

                            if (exclude == 0) workoutLogExercisesToBackup.add(saveLogExercise);
                        } // end for

                        Gson gson = new Gson();
                        String filename = "GymExercises-" + dateTime + "WorkoutLogExercises.json";
                        Writer writer = null;
                        try {
                            File workoutLogExercisesLocation = new File(gymExercisesLocation, "workoutLogExercises");
                            if (!workoutLogExercisesLocation.exists()) {
                                workoutLogExercisesLocation.mkdir();
                            } // end if

                            File fileLocation = new File(workoutLogExercisesLocation.getPath(), "/" + filename);
                            writer = new FileWriter(fileLocation);
                            gson.toJson(workoutLogExercisesToBackup, writer);
                            writer.close();

                            // Success ends the backup: the title briefly shows 100% and the dialog
                            // is cancelled and dismissed.
                            if (pDialog != null) {
                                pDialog.setTitleText("100% - Backup Complete!");
                                pDialog.setContentText("");
                                pDialog.cancel();
                                pDialog.dismiss();
                            } // end if
                        } catch (IOException e1) {
                            if (pDialog != null) {
                                pDialog.cancel();
                                pDialog.dismiss();
                            } // end if
                            Toast.makeText(getContext(), "Error - Could Not Backup Workout Log Exercises, Please Try Again", Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                            return;
                        } finally {
                            if (writer != null) try { writer.close(); } catch (IOException ignored) { }
                        } // end try/catch

                        Toast.makeText(getContext(), "Exported Workout Log Exercises To: " + filepath, Toast.LENGTH_LONG).show();

                    } // end if
                } // end if
            }
        });
    }

    /**
     * Replaces the pDialog field with a new non-cancellable progress dialog. Without a context the
     * field keeps whatever dialog it held before.
     */
    private void showLoading(String title, String subtitle) {
        if (getContext() != null) {
            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(title);
            pDialog.setContentText(subtitle);
            pDialog.setCancelable(false);
            pDialog.show();
        } // end if
    }

    /**
     * Pin labels for the local datastore: pinAllInBackground groups the restored objects under
     * these names, one name per kind.
     */
    final String RESTORED_CUSTOM_EXERCISES = "restoredCustomExercises";

    final String RESTORED_WORKOUTS = "restoredWorkouts";

    final String RESTORED_WORKOUT_EXERCISES = "restoredWorkoutExercises";

    final String RESTORED_FAVOURITE_EXERCISES = "restoredFavouriteExercises";

    final String RESTORED_WORKOUT_LOGS = "restoredWorkoutLogs";

    final String RESTORED_WORKOUT_LOG_EXERCISES = "restoredWorkoutLogExercises";

    /**
     * Filled by readInJSONData with one map per JSON object in the chosen file, then read by
     * whichever restore method the switch picks.
     */
    List<Map> mImportedData = null;

    /**
     * Objects built by a restore method and handed to pinAllInBackground; each restore method
     * clears it before building.
     */
    List<ParseObject> restoredObjectsToPin = new ArrayList<>();

    /**
     * Confirms a restore with the same pattern as backup: the user must be signed in, then
     * permission is checked with requestForPermission(1), and if granted the Workout Logs file
     * list opens.
     */
    private void restoreDataDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        pDialog.setTitleText("Are you sure you want to restore local data?");
        pDialog.setConfirmText("Yes");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                pDialog.dismiss();
                // only restore if logged in
                if (ParseUser.getCurrentUser() != null) {
                    if (!requestForPermission(1)) {
                        Toast.makeText(getContext(), "Require permission to restore Workout Logs", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only Workout Logs is offered; the matching entries are restored
                        // afterwards from the file with the same timestamp.
                        restoreDataFileList("Workout Logs");
                    } // end if
                } else {
                    Toast.makeText(getContext(), "You must login first", Toast.LENGTH_SHORT).show();
                    goToLogin();
                } // end if
            }
        });
        pDialog.setCancelText("No");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    /**
     * Shows a login prompt using the custom login_dialog layout; confirming opens the Login
     * activity. The context is captured once in a final local so both listeners use the same one.
     */
    private void goToLogin() {
        final Context context = getContext();
        if (context != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            View loginDialogLayout = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView heading = (TextView) loginDialogLayout.findViewById(R.id.heading);

            Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            heading.setTypeface(latoBold);

            TextView text = (TextView) loginDialogLayout.findViewById(R.id.content_text);

            Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
            text.setTypeface(latoRegular);

            // In dark mode both texts turn white so they stay readable on the dark dialog style.
            if (GymExercisesTabLayout.darkMode == true) {
                if (context != null) {
                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    text.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                } // end if
            } // endif

            dialog.setCustomView(loginDialogLayout);
            dialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            dialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate == true) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) v.vibrate(20);
                        } // end if
                    } // end if
                    Intent i = new Intent(context, Login.class);
                    startActivity(i);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.setCancelText("Cancel");
            dialog.showCancelButton(true);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate == true) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) v.vibrate(20);
                        } // end if
                    } // end if
                    sweetAlertDialog.cancel();
                }
            });
            dialog.show();
        } // end if
    }

    /**
     * Request code compared in onActivityResult.
     */
    int PICK_FOLDER_RESTORE = 3;

    /**
     * Both storage permissions are requested together, but only WRITE_EXTERNAL_STORAGE is checked,
     * by canAccessExternalSd, and only its result, grantResults[0], is read.
     */
    public final String[] EXTERNAL_PERMS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The two request codes tell onRequestPermissionsResult which flow to resume once the user
     * answers.
     */
    public final int BACKUP_REQUEST = 137;

    public final int RESTORE_REQUEST = 138;

    // who: 0 = backup, anything else = restore
    public boolean requestForPermission(int who) {
        // Returns true only when write access is already granted. Otherwise it starts the system
        // request and returns false, and the flow continues, if at all, in
        // onRequestPermissionsResult.
        if(!canAccessExternalSd()) {
            if (who == 0) requestPermissions(EXTERNAL_PERMS, BACKUP_REQUEST);
            else requestPermissions(EXTERNAL_PERMS, RESTORE_REQUEST);
            return false;
        } // end if
        return true;
    }

    public boolean canAccessExternalSd() {
        return (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean hasPermission(String perm) {
        // Compares the permission check result with PERMISSION_GRANTED for the given permission.
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(getContext(),perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On BACKUP_REQUEST, a grant repeats the folder creation from backupDataDialog and starts
        // backupData; a denial or an empty result array only shows a toast.
        if (requestCode == BACKUP_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadsFolderLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download");
                if (!downloadsFolderLocation.exists()) {
                    downloadsFolderLocation.mkdir();
                } // end if
                gymExercisesLocation = new File(downloadsFolderLocation, "Gym Exercises");
                if (!gymExercisesLocation.exists()) {
                    gymExercisesLocation.mkdir();
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Created Gym Exercises Backup Folder", Toast.LENGTH_SHORT).show();
                } // end if
                backupData(gymExercisesLocation.getPath());
            } else {
                Toast.makeText(getContext(), "Require permission to backup Workout Logs", Toast.LENGTH_SHORT).show();
            } // end if
        } else if (requestCode == RESTORE_REQUEST) {
            // On RESTORE_REQUEST, a grant opens the Workout Logs file list just as the confirmed
            // dialog would have.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restoreDataFileList("Workout Logs");
            } else {
                Toast.makeText(getContext(), "Require permission to restore Workout Logs", Toast.LENGTH_SHORT).show();
            } // end if
        } // end if
    }

    /**
     * Set by both the backup and restore paths before use; the restore callback later resolves the
     * entries folder from gymExercisesLocation.
     */
    File downloadsFolderLocation = null;

    File gymExercisesLocation = null;

    /**
     * Static label of the current restore stage: readInJSONData switches on it, and
     * restoreWorkoutLogs changes it to "Workout Log Exercises" before reading the second file.
     */
    public static String whatWeAreRestoring = null;

    /**
     * Lists the .json files in the folder for the given category and lets the user pick one. A
     * missing Download folder, a missing Gym Exercises folder, a null listing or no files each end
     * in the same "No ... found" toast. Nothing is created on this path.
     */
    public void restoreDataFileList(final String forCategory) {
        whatWeAreRestoring = forCategory;

        String requestFolder = null;
        // Only "Workout Logs" maps to a folder; any other category leaves requestFolder null and
        // falls through to the toast.
        switch (forCategory) {
            case "Workout Logs":
                requestFolder = "workoutLogs";
                break;
        } // end switch

        if (requestFolder != null) {

            downloadsFolderLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download");
            if (!downloadsFolderLocation.exists()) {
                Toast.makeText(getContext(), "No " + whatWeAreRestoring + " found to restore from", Toast.LENGTH_SHORT).show();
            } else {
                gymExercisesLocation = new File(downloadsFolderLocation, "Gym Exercises");
                if (!gymExercisesLocation.exists()) {
                    Toast.makeText(getContext(), "No " + whatWeAreRestoring + " found to restore from", Toast.LENGTH_SHORT).show();
                } else {
                    File requestedDirectory = new File(gymExercisesLocation, requestFolder);

                    FileFilter filefilter = new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // Keeps only paths ending in .json, so other files in the folder never
                            // appear in the picker.
                            return (file.getPath().endsWith(".json"));
                        }
                    };

                    // listFiles returns null when the directory does not exist or cannot be read,
                    // which the check below handles.
                    final File[] files = requestedDirectory.listFiles(filefilter);

                    if (files != null) {
                        List<File> fileList = Arrays.asList(files);
                        // Arrays.asList is backed by files, so reversing the list reverses the
                        // array too; labels and the click lookup files[position] then see the same
                        // order.
                        Collections.reverse(fileList);
                        if (files.length > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Restore " + whatWeAreRestoring);
                            builder.setMessage("Which file do you want to restore from?");

                            final ListView modeList = new ListView(getContext());
                            ArrayAdapter<String> fileAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text2);
                            modeList.setAdapter(fileAdapter);

                            for (int i = 0; i < files.length; i++) {
                                // Builds a label from the file name. Example:
                                // "GymExercises-5.3.<year>.14.7.9-WorkoutLogs.json" splits after
                                // "GymExercises-" and before ".json" into
                                // "5.3.<year>.14.7.9-WorkoutLogs". split takes a regular
                                // expression, so ".json" matches any character followed by json.
                                fileAdapter.add(files[i].getName().split("GymExercises-")[1].split(".json")[0]);
                            } // end for

                            modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The full path is stored before reading, because the callback
                                    // in restoreWorkoutLogs builds the entries file name from it.
                                    pickedFileDateTime = files[position].getPath();
                                    readInJSONData(files[position]);
                                    dialog.dismiss();
                                }
                            });

                            builder.setView(modeList);
                            dialog = builder.create();
                            dialog.show();
                        } else {
                            Toast.makeText(getContext(), "No " + whatWeAreRestoring + " found to restore from", Toast.LENGTH_SHORT).show();
                        } // end if
                    } else {
                        Toast.makeText(getContext(), "No " + whatWeAreRestoring + " found to restore from", Toast.LENGTH_SHORT).show();
                    } // end if
                } // end if
            } // end if
        } else {
            Toast.makeText(getContext(), "No " + whatWeAreRestoring + " found to restore from", Toast.LENGTH_SHORT).show();
        } // end if
    }

    /**
     * Despite its name, holds the full path of the logs file the user picked.
     */
    String pickedFileDateTime = null;

    /**
     * Parses a JSON array file into mImportedData and hands off to the restore method for
     * whatWeAreRestoring. It is called twice per restore: once for the logs file and once, from
     * the pin callback, for the entries file.
     */
    private void readInJSONData(File whichFileToImportFrom) {
        // Both shared lists are cleared first so nothing carries over from the previous stage or
        // run.
        if (restoredObjectsToPin != null) restoredObjectsToPin.clear();
        if (mImportedData != null) mImportedData.clear();

        Toast.makeText(getContext(), whichFileToImportFrom.getName(), Toast.LENGTH_SHORT).show();
        File file = null;
        try {
            file = new File(whichFileToImportFrom.getPath());
            Gson gson = new Gson();
            // TypeToken keeps the generic type List<Map> at runtime for Gson. With raw maps Gson's
            // default number handling returns numbers as Double, so a stored 3 comes back as 3.0.
            Type listType = new TypeToken<List<Map>>(){}.getType();
            List<Map> imported;
            FileReader reader = new FileReader(file);
            try {
                imported = gson.fromJson(reader, listType);
            } finally {
                // The reader is closed in finally so a parse exception does not leave the file
                // open.
                reader.close();
            } // end try/finally
            // An empty file makes fromJson return null; throwing here routes that case into the
            // same error toast as a malformed file.
            if (imported == null) throw new JsonParseException("No data in " + file.getName());
            mImportedData = imported;
            // "Workout Logs" starts the logs stage; "Workout Log Exercises" is reached only
            // through the logs pin callback.
            switch (whatWeAreRestoring) {
                case "Workout Logs":
                    restoreWorkoutLogs();
                    break;
                case "Workout Log Exercises":
                    restoreWorkoutLogExercises();
                    break;
            } // end switch
        } catch (IOException | JsonParseException e) {
            // Covers both stages. If the entries file is missing, for example, FileReader throws
            // FileNotFoundException, and the progress dialog opened in restoreWorkoutLogs is
            // dismissed before its message is shown.
            if (pDialog2 != null && pDialog2.isShowing()) pDialog2.dismiss();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } // end try/catch
    }

    /**
     * Rebuilds CustomExercises from mImportedData as new objects owned by the current user, with
     * an ACL for that user, and pins them under RESTORED_CUSTOM_EXERCISES. A record needs an
     * objectId key to be restored, but that ID is not copied onto the new object.
     */
    private void restoreCustomExercises() {
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5  DC86"));
        pDialog.setTitleText("Importing " + mImportedData.size() + " Custom Exercises");
        pDialog.setContentText("Please be patient, this could take a few minutes");
        pDialog.setCancelable(false);
        pDialog.show();

        restoredObjectsToPin.clear();
        for (int i = 0; i < mImportedData.size(); i++) {
            if (mImportedData.get(i) != null) {
                if (mImportedData.get(i).get("objectId") != null) {
                    CustomExercises restore = new CustomExercises();

                    // A missing name becomes "Custom Exercise"; mechanics and description are set
                    // only when present.
                    restore.put("name", mImportedData.get(i).get("name") == null ? "Custom Exercise" : mImportedData.get(i).get("name").toString());
                    restore.setACL(new ParseACL(ParseUser.getCurrentUser()));
                    restore.setUser(ParseUser.getCurrentUser());
                    restore.put("category", "Custom");
                    if (mImportedData.get(i).get("mechanics") != null) restore.put("mechanics", mImportedData.get(i).get("mechanics").toString());
                    if (mImportedData.get(i).get("description") != null) restore.put("description", mImportedData.get(i).get("description").toString());

                    restoredObjectsToPin.add(restore);
                } // end if
            } // end if
        } // end for

        // The dialog is dismissed on both success and failure, and the result is reported in a
        // toast.
        ParseObject.pinAllInBackground(RESTORED_CUSTOM_EXERCISES, restoredObjectsToPin, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                pDialog.dismissWithAnimation();
                if (e == null) {
                    Toast.makeText(getContext(), "Successfully Restored Custom Exercises", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Error Restoring: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } // end if
            }
        });
    }

    private void restoreWorkouts() {
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Importing " + mImportedData.size() + " Workouts");
        pDialog.setContentText("Please be patient, this could take a few minutes");
        pDialog.setCancelable(false);
        pDialog.show();

        restoreWorkoutExercises();
    }

    private void restoreWorkoutExercises() {
    }

    private void restoreFavouriteExercises() {
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Importing " + mImportedData.size() + " Favourite Exercises");
        pDialog.setContentText("Please be patient, this could take a few minutes");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Rebuilds workout logs from mImportedData and pins them, then moves on to the entries file.
     * pDialog2 stays open across both stages and is dismissed after the entries are pinned or when
     * reading fails.
     */
    private void restoreWorkoutLogs() {
        pDialog2 = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog2.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog2.setTitleText("Importing " + mImportedData.size() + " Workout Logs");
        pDialog2.setContentText("Please be patient, this could take a few minutes");
        pDialog2.setCancelable(false);
        pDialog2.show();

        restoredObjectsToPin.clear();
        for (int i = 0; i < mImportedData.size(); i++) {
            if (mImportedData.get(i) != null) {
                // A log is restored only when it has workoutLogId, workoutId and date, the same
                // fields the backup requires; the nesting skips the rest.
                if (mImportedData.get(i).get("workoutLogId") != null) {
                    ParseObject restore = new ParseObject("WorkoutLogs");
                    // The restored log carries the backed-up id. Restored entries refer to their
                    // log by this same id through createWithoutData("WorkoutLogs", ...).
                    restore.setObjectId(String.valueOf(mImportedData.get(i).get("workoutLogId")));
                    if (mImportedData.get(i).get("workoutId") != null) {
                        // The workout is stored as a pointer built from the ID alone, without
                        // fetching the Workouts object.
                        restore.put("workoutId", ParseObject.createWithoutData("Workouts", String.valueOf(mImportedData.get(i).get("workoutId"))));
                        if (mImportedData.get(i).get("date") != null) {

                            restore.put("date", mImportedData.get(i).get("date"));
                            if (mImportedData.get(i).get("completedExercises") != null) {
                                // The backup key completedExercises is stored back under
                                // totalExercisesCompleted. Missing values fall back to the same
                                // defaults the backup used.
                                restore.put("totalExercisesCompleted", mImportedData.get(i).get("completedExercises"));
                            } else {
                                restore.put("totalExercisesCompleted", 0);
                            } // end if
                            if (mImportedData.get(i).get("totalWeightLifted") != null) {
                                restore.put("totalWeightLifted", mImportedData.get(i).get("totalWeightLifted"));
                            } else {
                                restore.put("totalWeightLifted", 0);
                            } // end if
                            if (mImportedData.get(i).get("workoutName") != null) {
                                restore.put("workoutName", mImportedData.get(i).get("workoutName"));
                            } else {
                                restore.put("workoutName", "");
                            } // end if
                            if (mImportedData.get(i).get("duration") != null) {
                                restore.put("duration", mImportedData.get(i).get("duration"));
                            } else {
                                restore.put("duration", "00:00:00");
                            } // end if
                            // userID and the ACL are set only when signed in; restoreDataDialog
                            // already required a signed-in user to reach this point.
                            if (ParseUser.getCurrentUser() != null) {
                                restore.put("userID", ParseUser.getCurrentUser());
                                restore.setACL(new ParseACL(ParseUser.getCurrentUser()));
                            } // end if

                            restoredObjectsToPin.add(restore);
                        } // end if
                    } // end if
                } // end if
            } // end if
        } // end for

        // Pinned under RESTORED_WORKOUT_LOGS, and the entries stage starts from the callback once
        // the pin finishes.
        ParseObject.pinAllInBackground(RESTORED_WORKOUT_LOGS, restoredObjectsToPin, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // continue with the matching workout log exercises file from the same backup
                File folder = new File(gymExercisesLocation, "workoutLogExercises");
                // pickedFileDateTime holds the full path of the chosen logs file; splitting its
                // name on "-" takes the piece after the first hyphen. For
                // "GymExercises-5.3.<year>.14.7.9-WorkoutLogs.json" that piece is
                // "5.3.<year>.14.7.9". The result is
                // "GymExercises-5.3.<year>.14.7.9-WorkoutLogExercises.json", the entries file
                // written by the same backup run. The pin result e is not checked, so the entries
                // file is read even when pinning the logs failed.
                String filename = "GymExercises-" + new File(pickedFileDateTime).getName().split("-")[1] + "-WorkoutLogExercises.json";
                File file = new File(folder, filename);
                // Must be set before readInJSONData, whose switch routes this second file to
                // restoreWorkoutLogExercises.
                whatWeAreRestoring = "Workout Log Exercises";
                readInJSONData(file);
            }
        });
    }

    /**
     * Rebuilds log entries as WorkoutLogs objects from mImportedData, linking them by ID pointers
     * to workouts, exercises and restored logs, and pins them under
     * RESTORED_WORKOUT_LOG_EXERCISES.
     */
    private void restoreWorkoutLogExercises() {
        // build workout log entries and pin all in background
        restoredObjectsToPin.clear();
        for (int i = 0; i < mImportedData.size(); i++) {
            if (mImportedData.get(i) != null) {
                ParseObject workoutLogEntry = new WorkoutLogs();

                // exclude becomes 1 when the workout ID, both exercise keys, a non-empty exercise
                // ID, the log ID, the date or a signed-in user is missing.
                int exclude = 0;
                if (mImportedData.get(i).get("workoutId") != null) workoutLogEntry.put("workoutId", ParseObject.createWithoutData("Workouts", String.valueOf(mImportedData.get(i).get("workoutId"))));
                else exclude = 1;
                // Both keys must be present, as the backup writes them. Example: exerciseId ""
                // with customExerciseId "c7" gives a CustomExercises pointer; exerciseId "e2" wins
                // whatever the custom value is; both empty drop the entry.
                if ((mImportedData.get(i).get("exerciseId")) != null && (mImportedData.get(i).get("customExerciseId") != null)) {
                    if (!"".equals(mImportedData.get(i).get("exerciseId"))) workoutLogEntry.put("exerciseId", ParseObject.createWithoutData("Exercises", String.valueOf(mImportedData.get(i).get("exerciseId"))));
                    else if ((mImportedData.get(i).get("customExerciseId") != null) && (!"".equals(mImportedData.get(i).get("customExerciseId")))) workoutLogEntry.put("customExerciseId", ParseObject.createWithoutData("CustomExercises", String.valueOf(mImportedData.get(i).get("customExerciseId"))));
                    else exclude = 1;
                } else {
                    exclude = 1;
                } // end if
                if (mImportedData.get(i).get("workoutLogId") != null) {
                    workoutLogEntry.put("workoutLogId", ParseObject.createWithoutData("WorkoutLogs", String.valueOf(mImportedData.get(i).get("workoutLogId"))));
                } else {
                    exclude = 1;
                } // end if
                if (mImportedData.get(i).get("date") != null) workoutLogEntry.put("date", mImportedData.get(i).get("date"));
                else exclude = 1;
                // The ACL limits each entry to its owner. With no current user every entry is
                // excluded.
                if (ParseUser.getCurrentUser() != null) {
                    workoutLogEntry.setACL(new ParseACL(ParseUser.getCurrentUser()));
                } else {
                    exclude = 1;
                } // end if
                // Defaults match the backup's: counters 0, weight 0.0, setType "Normal Set",
                // setNote and exerciseName empty.
                if (mImportedData.get(i).get("setXOf") != null) workoutLogEntry.put("setXOf", mImportedData.get(i).get("setXOf"));
                else workoutLogEntry.put("setXOf", 0);
                if (mImportedData.get(i).get("sets") != null) workoutLogEntry.put("sets", mImportedData.get(i).get("sets"));
                else workoutLogEntry.put("sets", 0);
                if (mImportedData.get(i).get("reps") != null) workoutLogEntry.put("reps", mImportedData.get(i).get("reps"));
                else workoutLogEntry.put("reps", 0);
                if (mImportedData.get(i).get("weight") != null) workoutLogEntry.put("weight", mImportedData.get(i).get("weight"));
                else workoutLogEntry.put("weight", 0.0);
                if (mImportedData.get(i).get("setType") != null) workoutLogEntry.put("setType", mImportedData.get(i).get("setType"));
                else workoutLogEntry.put("setType", "Normal Set");
                if (mImportedData.get(i).get("setNote") != null) workoutLogEntry.put("setNote", mImportedData.get(i).get("setNote"));
                else workoutLogEntry.put("setNote", "");
                if (mImportedData.get(i).get("exerciseName") != null) workoutLogEntry.put("exerciseName", mImportedData.get(i).get("exerciseName"));
                else workoutLogEntry.put("exerciseName", "");

                if (exclude == 0) restoredObjectsToPin.add(workoutLogEntry);
            } // end if
        } // end for

        ParseObject.pinAllInBackground(RESTORED_WORKOUT_LOG_EXERCISES, restoredObjectsToPin, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The progress dialog from the logs stage closes here whether the pin succeeded or
                // not.
                if (pDialog2 != null) pDialog2.dismissWithAnimation();
                if (e == null) {
                    // On success, local log searching is switched on so the restored, locally
                    // pinned logs can be found; the toast explains the toggle.
                    final SharedPreferences.Editor sharedPreferences = getContext().getSharedPreferences("Enable_Searching_Local_WorkoutLogs", Context.MODE_PRIVATE).edit();
                    sharedPreferences.putBoolean("enable_Searching_Local_WorkoutLogs", true);
                    sharedPreferences.commit();
                    Toast.makeText(getContext(), "Successfully restored Workout Logs & enabled local searching. When in logs you can now tap the cloud icon to turn on/off searching local cache", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Error Restoring Workout Logs: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } // end if
            }
        });
    }

    /**
     * Progress dialog spanning both restore stages; kept in a field so readInJSONData's error path
     * and the entries pin callback can close it.
     */
    SweetAlertDialog pDialog2 = null;

    /**
     * Toggles the Enable_Searching_Local_WorkoutLogs preference. The current value is reread from
     * disk each time, so changes made by a restore are reflected in the dialog's wording.
     */
    private void enableSearchingLocalWorkoutLogs() {
        if (getContext() != null) {
            final SharedPreferences sharedPreferences = getContext().getSharedPreferences("Enable_Searching_Local_WorkoutLogs", Context.MODE_PRIVATE);
            mEnableSearchingLocalWorkoutLogs = sharedPreferences.getBoolean("enable_Searching_Local_WorkoutLogs", false);
        } // end if

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setConfirmText("OK");
        // The title asks for the opposite of the current state; the warning text appears only when
        // enabling.
        if (mEnableSearchingLocalWorkoutLogs == false) {
            dialog.setTitleText("Enable Searching Local Workout Logs?");
            dialog.setContentText("You'll be able to switch between cloud & local cache when searching logs. *Warning* may cause duplicate logs and/or data inconsistencies");
        } else {
            dialog.setTitleText("Disable Searching Local Workout Logs?");
        } // end if
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                // The preference and the cached field are flipped together and the editor commits
                // once after either branch.
                final SharedPreferences.Editor sharedPreferences = getContext().getSharedPreferences("Enable_Searching_Local_WorkoutLogs", Context.MODE_PRIVATE).edit();
                if (mEnableSearchingLocalWorkoutLogs == false) {
                    sharedPreferences.putBoolean("enable_Searching_Local_WorkoutLogs", true);
                    mEnableSearchingLocalWorkoutLogs = true;
                    Toast.makeText(getContext(), "Enabled Searching Local Workout Logs", Toast.LENGTH_LONG).show();
                } else {
                    sharedPreferences.putBoolean("enable_Searching_Local_WorkoutLogs", false);
                    mEnableSearchingLocalWorkoutLogs = false;
                    Toast.makeText(getContext(), "Disabled Searching Local Workout Logs", Toast.LENGTH_LONG).show();
                }
                sharedPreferences.commit();
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setCancelText("Cancel");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Cached copy of the local searching preference, refreshed at the start of each toggle.
     */
    boolean mEnableSearchingLocalWorkoutLogs = false;

    /**
     * Toggles debugging info using the value cached in onCreateView; the preference and the field
     * are flipped together on confirm.
     */
    private void enableDebuggingInfo() {
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                .setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"))
                .setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"))
                .setConfirmText("OK");
        if (mEnableDebuggingInfo == false) {
            dialog.setTitleText("Enable Debugging Info?");
            dialog.setContentText("You'll see extra info when saving workout logs");
        } else {
            dialog.setTitleText("Disable Debugging Info?");
        } // end if
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                final SharedPreferences.Editor sharedPreferences = getContext().getSharedPreferences("Enable_Debugging_Info", Context.MODE_PRIVATE).edit();
                if (mEnableDebuggingInfo == false) {
                    sharedPreferences.putBoolean("enable_Debugging_Info", true);
                    mEnableDebuggingInfo = true;
                    Toast.makeText(getContext(), "Enabled Debugging Info", Toast.LENGTH_LONG).show();
                } else {
                    sharedPreferences.putBoolean("enable_Debugging_Info", false);
                    mEnableDebuggingInfo = false;
                    Toast.makeText(getContext(), "Disabled Debugging Info", Toast.LENGTH_LONG).show();
                }
                sharedPreferences.commit();
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setCancelText("Cancel");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (vibrate == true) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) v.vibrate(20);
                    } // end if
                } // end if
                sweetAlertDialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides two activity menu items while this screen is shown. Each lookup is null-checked
        // because the item may be absent from the current menu.
        if (menu.findItem(R.id.predefined_workout_favourites) != null) menu.findItem(
                R.id.predefined_workout_favourites).setVisible(false);
        if (menu.findItem(R.id.local_log_cache) != null) menu.findItem(
                R.id.local_log_cache).setVisible(false);
        super.onPrepareOptionsMenu(menu); // code to hide menu item
    }

    /**
     * First of two confirmations before deletion; signed-out users only get a toast.
     */
    private void deleteAccount() {
        if (ParseUser.getCurrentUser() != null) {
            SweetAlertDialog dDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
            dDialog.setCancelButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            dDialog.showCancelButton(true);
            dDialog.setCancelText("Cancel");
            dDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dDialog.cancel();
                }
            });
            dDialog.setConfirmText("Confirm");
            dDialog.setConfirmButtonBackgroundColor(Color.parseColor("#fc0303"));
            dDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The second, stronger confirmation opens before this one is cancelled.
                    finalDelete();
                    dDialog.cancel();
                }
            });
            dDialog.setTitleText("Delete Account - Are You Sure?");
            dDialog.setContentText("If you continue all your data (workouts, logs, custom exercises and account) will be deleted. This action cannot be reversed. \n\nThere is 1 more dialog box to re-confirm if you continue.");
            dDialog.show();
        } else {
            Toast.makeText(getContext(), "Please login to delete your account", Toast.LENGTH_SHORT).show();
        } // end if
    }

    /**
     * Final confirmation. Delete closes it, shows the progress dialog through showLoading and
     * starts the server deletion chain with getWorkoutLogs.
     */
    private void finalDelete() {
        if (ParseUser.getCurrentUser() != null) {
            SweetAlertDialog dDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            dDialog.setCancelButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            dDialog.showCancelButton(true);
            dDialog.setCancelText("Cancel");
            dDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dDialog.cancel();
                }
            });
            dDialog.setConfirmText("Delete");
            dDialog.setConfirmButtonBackgroundColor(Color.parseColor("#fc0303"));
            dDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dDialog.dismiss();
                    showLoading("Deleting Data And User. Please Wait.", "");
                    getWorkoutLogs();
                }
            });
            dDialog.setTitleText("Delete Account");
            dDialog.setContentText("If you continue all your data (workouts, logs, custom exercises and account) will be deleted. This action cannot be reversed.");
            dDialog.show();
        } else {
            Toast.makeText(getContext(), "Please login to delete your account", Toast.LENGTH_SHORT).show();
        } // end if
    }

    /**
     * Log objects found by getWorkoutLogs, deleted in bulk by deleteLogsThenUser.
     */
    ArrayList<ParseObject> arrayListOfWorkoutLogs = new ArrayList<>();

    /**
     * IDs of those logs, used by the entries query to find entries pointing at them.
     */
    ArrayList<String> arrayListOfWorkoutLogIds = new ArrayList<>();

    /**
     * First step of account deletion. It queries the server, not the local datastore. The order is
     * entries, then logs, then the user, and every successful path ends in deleteUser.
     */
    private void getWorkoutLogs() {

        // delete workout & workout exercise logs then at end delete user
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery workoutLogs = ParseQuery.getQuery("WorkoutLogs");
            workoutLogs.whereEqualTo("userID", ParseUser.getCurrentUser());
            workoutLogs.orderByDescending("createdAt");
            // At most the 1000 newest logs are collected. An empty query goes straight to
            // deleteUser; a failed one stops the deletion.
            workoutLogs.setLimit(1000);
            workoutLogs.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (objects != null) {
                        if (objects.size() == 0) {
                            deleteUser();
                        } else {
                            // add to list of objects to delete
                            // for each get id - add to list
                            // then call delete for each log & each entry if contains log id
                            // then delete user

                            // add to list of workout log ids
                            arrayListOfWorkoutLogs.clear();
                            // The objects are kept for the bulk delete and their IDs for the
                            // entries query's whereContainedIn.
                            arrayListOfWorkoutLogs.addAll(objects);
                            for (int i = 0; i < objects.size(); i++) {
                                arrayListOfWorkoutLogIds.add(objects.get(i).getObjectId());
                            } // end for

                            deleteWorkoutLogEntriesAndLogs();
                        } // end if
                    } else {
                        // A null list means the query failed; deleteFailed closes the progress
                        // dialog and shows the error.
                        deleteFailed(e);
                    } // end if
                }
            });
        } else {
            Toast.makeText(getContext(), "Could not find user account, are you logged in?", Toast.LENGTH_SHORT).show();
            if (pDialog != null) pDialog.dismissWithAnimation();
        } // end if
    }

    /**
     * Finds up to 1000 server entries whose workoutLogId points at one of the collected logs,
     * using a matching subquery on the log IDs. Entries are deleted before their logs, and logs
     * before the user; any error stops the chain in deleteFailed.
     */
    private void deleteWorkoutLogEntriesAndLogs() {
        ParseQuery<ParseObject> logsQuery = new ParseQuery("WorkoutLogs");
        logsQuery.whereContainedIn("objectId", arrayListOfWorkoutLogIds);

        ParseQuery workoutLogEntries = ParseQuery.getQuery("WorkoutLogEntries");
        workoutLogEntries.whereMatchesQuery("workoutLogId", logsQuery);
        workoutLogEntries.include("exerciseId");
        workoutLogEntries.include("customExerciseId");
        workoutLogEntries.include("workoutId");
        workoutLogEntries.setLimit(1000);
        workoutLogEntries.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> objects, ParseException e) {
                if (objects != null) {
                    if (objects.size() != 0) {
                        // delete all results
                        ParseObject.deleteAllInBackground(objects, new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    deleteFailed(e);
                                    return;
                                } // end if
                                // delete all logs
                                deleteLogsThenUser();
                            }
                        });
                    } else {
                        // With no entries, deletion moves straight on to the logs.
                        deleteLogsThenUser();
                    } // end if
                } else {
                    deleteFailed(e);
                } // end if
            }
        });
    }

    /**
     * Deletes the log objects fetched earlier, then the user; the toast is shown after deleteUser
     * has only been started.
     */
    private void deleteLogsThenUser() {
        ParseObject.deleteAllInBackground(arrayListOfWorkoutLogs, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    deleteFailed(e);
                    return;
                } // end if
                deleteUser();
                Toast.makeText(getContext(), "Workout Logs and Entries Deleted", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared failure path: closes the progress dialog and shows the Parse error message, or an
     * empty message when e is null.
     */
    private void deleteFailed(ParseException e) {
        if (pDialog != null) pDialog.dismiss();
        if (getContext() != null) Toast.makeText(getContext(), "Error Deleting Account: " + (e != null ? e.getMessage() : ""), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the current user on the server, then logs out locally and wipes app data, which ends
     * the session on this device. The current user must still be present when this runs.
     */
    private void deleteUser() {
        // then delete user
        ParseUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    deleteFailed(e);
                    return;
                } // end if
                // Cleanup runs only after the server confirms deletion, so a failure leaves the
                // user signed in.
                if (pDialog != null) pDialog.dismiss();
                ParseUser.logOut();

                if (getContext() != null) {
                    Toast.makeText(getContext(), "User Account Deleted", Toast.LENGTH_SHORT).show();
                    ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                } // end if
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad resumes after the fragment resumes and pauses before it pauses, matching the
        // view's visible period.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view and set to null so later lifecycle calls skip it; onCreateView
        // makes a new one next time.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
