/*
 * Builds a statistics screen from the signed-in user's workout logs. On view creation it
 * reconfigures the host activity's tabs and side menu, reads the weight-unit and vibration
 * preferences, shows a blocking progress dialog and fetches up to 500 logs from Parse, or from the
 * local datastore when offline. When the fetch returns, the kept logs sit in listOfWorkoutLogs and
 * getLastXWorkoutLogsAndWorkoutLogExercises recomputes totals, records and weekly averages for the
 * period in durationSelected. It pushes them as eight strings into the StatsAdapter behind the
 * grid, and the drop-down repeats that computation for another period once logs exist. A banner ad
 * follows the fragment's resume, pause and view-destroy calls, and with no signed-in user a dialog
 * offers the login screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class StatisticsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Name of the shared preferences file that getWeightUnit reads the "weightUnit" key from.
     */
    public static final String PREFERENCES = "Preference_File";
    TextView mWeightLifted;
    TextView mWorkoutsLogged;
    TextView mWeightLiftedLabel;
    TextView mWorkoutsLoggedLabel;
    /**
     * Accumulators from here down are all reset at the start of every
     * getLastXWorkoutLogsAndWorkoutLogExercises run, so each period is computed from scratch.
     */
    Integer mNumberOfWorkoutsLogged = 0;
    Integer mNumberOfExercisesCompleted = 0;
    Double mAverageWorkoutsLogged = 0.0;
    Double mWeightLiftedPerWorkoutLog = 0.0;
    Double mWeightLiftedForPeriod = 0.0;
    Double mHeaviestWorkout = 0.0;
    Double mAverageWeightLifted = 0.0;
    String mHeaviestWorkoutName;
    String mHeaviestWorkoutDate;
    String mLongestWorkoutString;
    /**
     * Longest duration seen so far, held as a parsed time of day; it starts each run at "00:00"
     * parsed with "mm:ss".
     */
    Date mLongestWorkoutValue;
    String mLongestWorkoutName;
    String mLongestWorkoutDate;
    Integer mMostExercisesLogged;
    Integer mNumberOfExercisesLogged;
    String mMostExercisesLoggedName;
    String mMostExercisesLoggedDate;
    /**
     * Drop-down index 0 to 5, mapped to 7, 14, 31, 92, 184 or 365 days; the fetch callback reuses
     * it so a reload keeps the chosen period.
     */
    Integer durationSelected = 0;
    /**
     * Unit suffix appended to the heaviest-workout entry and passed to StatsAdapter; stays null if
     * getWeightUnit finds no context.
     */
    String mWeightUnit = null;
    /**
     * Resolved in onCreateView, falling back from the fragment context to the activity and then to
     * the application context.
     */
    Context context;
    /**
     * Pin label used when unpinning a deleted log from the local datastore.
     */
    final String WORKOUT_LOGS = "workoutLogs";
    /**
     * Logs kept after filtering, newest first because the query sorts on createdAt descending.
     */
    public List<ParseObject> listOfWorkoutLogs = new ArrayList<>();
    public List<WorkoutLogs> listOfWorkoutLogExercises = new ArrayList<>();
    List<String> mListOfDropDownOptions;
    MaterialSpinner mDropDownView;
    StatsAdapter mStatsAdapter;
    GridView mGridView;
    RelativeLayout mBackground;
    RelativeLayout mStatsBackground;
    /**
     * Created by showLoading and dismissed by the fetch callbacks, so showLoading must run before
     * any fetch.
     */
    SweetAlertDialog pDialog;
    /**
     * Defaults to vibrating; getVibrationSettings overwrites it from preferences.
     */
    boolean vibrate = true;
    private AdView adView;
    private FrameLayout adContainerView;

    public StatisticsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks to take part in the host's options menu.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host is cast to GymExercisesTabLayout throughout; this block hides its workout tabs,
        // sets 8 dp side margins on its card, selects the first tab and turns off swiping.
        if ((GymExercisesTabLayout) getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout) getActivity()).materialCardView.getLayoutParams()).setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            // The side menu is rebuilt only when the activity already has its adapter, and its
            // last entries depend on sign-in state.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uF255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                // Counts as signed in only when a current user exists, the session call returns
                // non-null and the user holds a session token.
                if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
                } else {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                }
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            }
        }
        // Inflated without a parent and not attached; the fragment machinery attaches the returned
        // view.
        View rootView = inflater.inflate(R.layout.stats_fragment, null);

        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Statistics");
        }

        context = getContext();
        // The assignment inside the condition tries the activity only when getContext returned
        // null, then falls back to the application context.
        if (context == null && (context = getActivity()) == null) {
            // returns the context of entire application
            context = FacebookSdk.getApplicationContext();
        }
        // Must run before the adapter is built so StatsAdapter receives the unit.
        getWeightUnit();
        mGridView = rootView.findViewById(R.id.stats_grid_list);
        mStatsAdapter = new StatsAdapter(getContext(), new ArrayList<String>(), mWeightUnit);
        mGridView.setAdapter(mStatsAdapter);
        Typeface openSansBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mBackground = rootView.findViewById(R.id.background);
        mStatsBackground = rootView.findViewById(R.id.stats_background);

        // Dark mode is a static flag on the host activity and recolours the three backgrounds.
        if (GymExercisesTabLayout.darkMode && context!=null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mStatsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mGridView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
        }

        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Statistics");
        }

        // Order matters: preferences are read, then the progress dialog is created, then the fetch
        // starts, because the fetch callback dismisses pDialog.
        getVibrationSettings();
        showLoading();
        getAllWorkoutLogs();

        // List positions line up with the durationSelected mapping used in the fetch callback.
        mListOfDropDownOptions = new ArrayList<>();
        mListOfDropDownOptions.clear();
        mListOfDropDownOptions.add("1 Week Statistics");
        mListOfDropDownOptions.add("2 Weeks Statistics");
        mListOfDropDownOptions.add("1 Month Statistics");
        mListOfDropDownOptions.add("3 Months Statistics");
        mListOfDropDownOptions.add("6 Months Statistics");
        mListOfDropDownOptions.add("1 Year Statistics");

        mDropDownView = rootView.findViewById(R.id.dropdownview);
        mDropDownView.setTypeface(openSansBold);
        mDropDownView.setItems(mListOfDropDownOptions);
        // The selection is ignored, and durationSelected left unchanged, until at least one log
        // has loaded. After that, picking position 2, for example, stores 2 and recomputes over 31
        // days.
        mDropDownView.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            if (listOfWorkoutLogs.size() > 0) {
                durationSelected = position;
                if (position == 0) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(7);
                } else if (position == 1) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(14);
                } else if (position == 2) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(31);
                } else if (position == 3) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(92);
                } else if (position == 4) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(184);
                } else if (position == 5) {
                    getLastXWorkoutLogsAndWorkoutLogExercises(365);
                }
            }
        });

        adContainerView = rootView.findViewById(R.id.ad);
        // The ad view is created and added only when a context was found; otherwise adView stays
        // null and the lifecycle methods skip it.
        if (context != null) {
            // Initialize a new instance of AdView.
            adView = new AdView(context);
            // Add the adView to our view hierarchy.
            adContainerView.addView(adView);
            loadBanner();
        }
        return rootView;
    }


    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Adaptive banner size depends on the container width, so the size is set before the
        // request is loaded.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The container width is 0 before its first layout, which is why the screen width is the
        // fallback.
        float adWidthPixels = adContainerView.getWidth();
        // fall back to the screen width if the container has not been laid out yet
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }
        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    public void showLoading() {
        // Uses the resolved context field, so it works even when getContext returned null.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Logs");
        // Not cancelable, so the dialog stays up until a fetch callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void getAllWorkoutLogs() {
        // Cleared first so repeated fetches do not append duplicates.
        listOfWorkoutLogs.clear();
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("WorkoutLogs");
            parseQuery.whereEqualTo("userID", ParseUser.getCurrentUser());
            // Logs whose duration is "del" are excluded on the query, and the callback checks
            // again on the client.
            parseQuery.whereNotEqualTo("duration", "del");
            parseQuery.orderByDescending("createdAt");
            // At most 500 logs are read, newest first, so longer histories lose their oldest
            // entries from every period.
            parseQuery.setLimit(500);

            // When offline the same query runs against the local datastore instead of the server.
            if (!DetectConnection.isConnected(context)) {
                parseQuery.fromLocalDatastore();
            }

            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> mParseWorkoutLogsList, ParseException e) {
                    // A null list is treated as an error; an empty list still proceeds and
                    // produces all-zero statistics.
                    if (mParseWorkoutLogsList != null) {
                        if (mParseWorkoutLogsList.size() != 0) {
                            String tempDuration = null;
                            for (int i = 0; i < mParseWorkoutLogsList.size(); i++) {
                                tempDuration = null;
                                if (mParseWorkoutLogsList.get(i).get("duration") != null) {
                                    tempDuration = mParseWorkoutLogsList.get(i).get("duration").toString();
                                }

                                // Logs with no duration are kept. A "del" duration is unpinned,
                                // queued for deletion, removed from the result list, and i is
                                // stepped back so the next element, which shifts into slot i, is
                                // not skipped.
                                if (tempDuration == null || tempDuration.compareTo("del") != 0) {
                                    listOfWorkoutLogs.add(mParseWorkoutLogsList.get(i));
                                } else {
                                    if (mParseWorkoutLogsList.get(i) != null) {
                                        mParseWorkoutLogsList.get(i).unpinInBackground(WORKOUT_LOGS);
                                        mParseWorkoutLogsList.get(i).deleteEventually();
                                    }
                                    mParseWorkoutLogsList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The dialog is dismissed before the computation, which then uses the
                        // period the drop-down last selected.
                        pDialog.dismissWithAnimation();
                        if (durationSelected == 0) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(7);
                        } else if (durationSelected == 1) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(14);
                        } else if (durationSelected == 2) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(31);
                        } else if (durationSelected == 3) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(92);
                        } else if (durationSelected == 4) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(184);
                        } else if (durationSelected == 5) {
                            getLastXWorkoutLogsAndWorkoutLogExercises(365);
                        }
                    } else {
                        pDialog.dismissWithAnimation();
                        if (context != null) {
                            Toast.makeText(context, "Error retrieving workout logs, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // With no user there is nothing to query, so the dialog is dismissed, a toast is shown
            // and the login dialog is offered.
            pDialog.dismissWithAnimation();
            if (context != null) {
                Toast.makeText(context, "Please login to retrieve your workout logs", Toast.LENGTH_LONG).show();
            }
            goToLogin();
        }
    }

    private void getWorkoutLogExercises() {
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery<WorkoutLogs> parseQuery = ParseQuery.getQuery(WorkoutLogs.class);
            parseQuery.orderByDescending("createdAt");
            parseQuery.setLimit(1500);

            parseQuery.findInBackground(new FindCallback<WorkoutLogs>() {
                @Override
                public void done(List<WorkoutLogs> mParseWorkoutLogsList, ParseException e) {
                    if (mParseWorkoutLogsList != null) {
                        if (mParseWorkoutLogsList.size() != 0) {
                            listOfWorkoutLogExercises = mParseWorkoutLogsList;
                        }
                        pDialog.dismissWithAnimation();
                        getLastXWorkoutLogsAndWorkoutLogExercises(7);
                    } else {
                        pDialog.dismissWithAnimation();
                        if (context != null) {
                            Toast.makeText(context, "Error retrieving workout log exercises, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            pDialog.dismissWithAnimation();
            if (context != null) {
                Toast.makeText(context, "Please login to retrieve your workout logs", Toast.LENGTH_LONG).show();
            }
            goToLogin();
        }
    }

    /**
     * Computes all statistics for logs created within the last lastXDays days and rebuilds the
     * grid contents.
     */
    private void getLastXWorkoutLogsAndWorkoutLogExercises(long lastXDays) {
        Date today = new Date();
        // lastXDays is a long, so the product stays in long arithmetic; 365 days is 31,536,000,000
        // ms, which would overflow an int.
        Long days = (lastXDays * 24 * 60 * 60 * 1000);
        Date pastDate = new Date(today.getTime() - days);
        SimpleDateFormat mSimpleDateFormat;
        // Durations are parsed as times of day on the same base day, so comparing the parsed Dates
        // compares the durations.
        mSimpleDateFormat = new SimpleDateFormat("mm:ss");
        mNumberOfWorkoutsLogged = 0;
        mNumberOfExercisesCompleted = 0;
        mWeightLiftedPerWorkoutLog = 0.0;
        mWeightLiftedForPeriod = 0.0;
        mHeaviestWorkout = 0.0;
        mHeaviestWorkoutName = null;
        mHeaviestWorkoutDate = null;
        try {
            mLongestWorkoutValue = mSimpleDateFormat.parse("00:00");
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        mLongestWorkoutString = null;
        mLongestWorkoutName = null;
        mLongestWorkoutDate = null;
        mMostExercisesLogged = 0;
        mNumberOfExercisesLogged = 0;
        mMostExercisesLoggedName = null;
        mMostExercisesLoggedDate = null;
        mAverageWeightLifted = 0.0;
        mAverageWorkoutsLogged = 0.0;

        for (int i = 0; i < listOfWorkoutLogs.size(); i++) {
            // Only logs created strictly after the cutoff (now minus the period) count.
            if (listOfWorkoutLogs.get(i).getCreatedAt().after(pastDate)) {
                mNumberOfWorkoutsLogged = mNumberOfWorkoutsLogged + 1;
                mNumberOfExercisesCompleted = mNumberOfExercisesCompleted + listOfWorkoutLogs.get(i).getInt("totalExercisesCompleted");
                // Exercise count of this single log, kept separately from the running total for
                // the most-exercises record.
                mNumberOfExercisesLogged = listOfWorkoutLogs.get(i).getInt("totalExercisesCompleted");
                mWeightLiftedPerWorkoutLog = listOfWorkoutLogs.get(i).getDouble("totalWeightLifted");
                mWeightLiftedForPeriod = mWeightLiftedForPeriod + mWeightLiftedPerWorkoutLog;

                // The pattern is picked by string length: 5 for "45:10", 7 for "1:05:30", 8 for
                // "12:00:00"; any other length reuses the pattern left in mSimpleDateFormat.
                if (listOfWorkoutLogs.get(i).getString("duration") != null) {
                    try {
                        if (listOfWorkoutLogs.get(i).getString("duration").length() == 5) {
                            mSimpleDateFormat = new SimpleDateFormat("mm:ss");
                        } else if (listOfWorkoutLogs.get(i).getString("duration").length() == 7) {
                            mSimpleDateFormat = new SimpleDateFormat("H:mm:ss");
                        } else if (listOfWorkoutLogs.get(i).getString("duration").length() == 8) {
                            mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        }

                        Date tempDate = mSimpleDateFormat.parse(Objects.requireNonNull(listOfWorkoutLogs.get(i).getString("duration")));
                        // Strictly greater, so on a tie the first log seen, which is the newest,
                        // keeps the record.
                        if (tempDate.compareTo(mLongestWorkoutValue) > 0) {
                            mLongestWorkoutValue = tempDate;
                            mLongestWorkoutString = listOfWorkoutLogs.get(i).getString("duration");
                            mLongestWorkoutName = listOfWorkoutLogs.get(i).getString("workoutName");
                            mLongestWorkoutDate = listOfWorkoutLogs.get(i).getString("date");
                        }
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Heaviest and most-exercises records also use strict comparisons, so ties keep
                // the newest log and zero values never set a record.
                if (mHeaviestWorkout < mWeightLiftedPerWorkoutLog) {
                    mHeaviestWorkout = mWeightLiftedPerWorkoutLog;
                    mHeaviestWorkoutName = listOfWorkoutLogs.get(i).getString("workoutName");
                    mHeaviestWorkoutDate = listOfWorkoutLogs.get(i).getString("date");
                }

                if (mMostExercisesLogged < mNumberOfExercisesLogged) {
                    mMostExercisesLogged = mNumberOfExercisesLogged;
                    mMostExercisesLoggedName = listOfWorkoutLogs.get(i).getString("workoutName");
                    mMostExercisesLoggedDate = listOfWorkoutLogs.get(i).getString("date");
                }
            }
        }

        // Averages are per week. The divisor approximates weeks in the period: 1, 2, 4.3, 13, 26
        // or 52. For example, 3 workouts in 31 days gives 3 / 4.3, about 0.70.
        if (lastXDays == 7) {
            mAverageWeightLifted = (mWeightLiftedForPeriod);
            mAverageWorkoutsLogged = (double) (mNumberOfWorkoutsLogged);
        } else if (lastXDays == 14) {
            mAverageWeightLifted = mWeightLiftedForPeriod / 2;
            mAverageWorkoutsLogged = (double) mNumberOfWorkoutsLogged / 2;
        } else if (lastXDays == 31) {
            mAverageWeightLifted = mWeightLiftedForPeriod / 4.3;
            mAverageWorkoutsLogged = (double) mNumberOfWorkoutsLogged / 4.3;
        } else if (lastXDays == 92) {
            mAverageWeightLifted = mWeightLiftedForPeriod / 13.0;
            mAverageWorkoutsLogged = (double) mNumberOfWorkoutsLogged / 13.0;
        } else if (lastXDays == 184) {
            mAverageWeightLifted = mWeightLiftedForPeriod / 26.0;
            mAverageWorkoutsLogged = (double) mNumberOfWorkoutsLogged / 26.0;
        } else if (lastXDays == 365) {
            mAverageWeightLifted = mWeightLiftedForPeriod / 52.0;
            mAverageWorkoutsLogged = (double) mNumberOfWorkoutsLogged / 52.0;
        }

        // Always adds eight entries in this order: total weight, workouts, exercises completed,
        // heaviest, longest, most exercises, average weight and average workouts.
        mStatsAdapter.clear();
        // A zero total shows as "0.0" rather than the formatted double.
        if (mWeightLiftedForPeriod > 0.0) {
            mStatsAdapter.add(String.valueOf(mWeightLiftedForPeriod));
        } else {
            mStatsAdapter.add("0.0");
        }

        if (mNumberOfWorkoutsLogged > 0) {
            mStatsAdapter.add(String.valueOf(mNumberOfWorkoutsLogged));
        } else {
            mStatsAdapter.add("0");
        }

        mStatsAdapter.add(mNumberOfExercisesCompleted.toString());

        if (mHeaviestWorkout > 0.0) {
            // Heaviest entry is three lines: the weight with its unit, the workout name, then the
            // stored date string.
            mStatsAdapter.add(String.valueOf(mHeaviestWorkout) + mWeightUnit + "\n" + mHeaviestWorkoutName + '\n' + mHeaviestWorkoutDate);
        } else {
            mStatsAdapter.add("0");
        }

        // Set only when some duration parsed later than "00:00", so a period of zero-length
        // durations shows "0".
        if (mLongestWorkoutString != null) {
            mStatsAdapter.add(mLongestWorkoutString + '\n' + mLongestWorkoutName + '\n' + mLongestWorkoutDate);
        } else {
            mStatsAdapter.add("0");
        }

        if (mMostExercisesLogged > 0) {
            // Three lines: the exercise count, workout name and date of the log with the most
            // exercises.
            mStatsAdapter.add(mMostExercisesLogged + "\n" + mMostExercisesLoggedName + '\n' + mMostExercisesLoggedDate);
        } else {
            mStatsAdapter.add("0");
        }

        if (mAverageWeightLifted > 0.0) {
            mStatsAdapter.add(String.valueOf(mAverageWeightLifted));
        } else {
            mStatsAdapter.add("0.0");
        }

        if (mAverageWorkoutsLogged > 0.0) {
            mStatsAdapter.add(String.valueOf(mAverageWorkoutsLogged));
        } else {
            mStatsAdapter.add("0");
        }
    }

    private void goToLogin() {
        // Nothing is shown without a context.
        if (context != null) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            // Custom heading and message view inflated from the login dialog layout, with bold and
            // regular fonts loaded from the activity's assets.
            View sweetAlertCustomView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView headingTextView = sweetAlertCustomView.findViewById(R.id.heading);
            headingTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
            TextView messageTextView = sweetAlertCustomView.findViewById(R.id.content_text);
            messageTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf"));
            if (GymExercisesTabLayout.darkMode && context!=null) {
                // In dark mode the dialog text is switched to white, resolved through the
                // application context.
                headingTextView.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                messageTextView.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
            }
            sweetAlertDialog.setCustomView(sweetAlertCustomView);
            sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Confirm gives an optional 20 ms vibration, opens the Login activity, then
                    // dismisses the dialog.
                    if (vibrate) {
                        if (context != null) {
                            Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibe != null) {
                                vibe.vibrate(20);
                            }
                        }
                    }
                    Intent goToLoginActivity = new Intent(context, Login.class);
                    startActivity(goToLoginActivity);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });

            sweetAlertDialog.setCancelText("Cancel");
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Cancel gives the same optional vibration and closes the dialog without
                    // navigating.
                    if (vibrate) {
                        if (context != null) {
                            Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibe != null) {
                                vibe.vibrate(20);
                            }
                        }
                    }
                    sweetAlertDialog.cancel();
                }
            });
            sweetAlertDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (vibrate) {
            if (getContext() != null) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibe != null) {
                    vibe.vibrate(20);
                }
            }
        }
    }

    public void getVibrationSettings() {
        // Reads "vibrate" from the "vibrate_settings" file, defaulting to true; without a context
        // the field keeps its current value.
        if (getContext() != null) {
            SharedPreferences tempSharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = tempSharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Get weight unit from shared preferences
     */
    public void getWeightUnit() {
        // Without a context mWeightUnit stays null; otherwise the stored unit is used, or "kg"
        // when none was saved.
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String tempUnit = sharedPreferences.getString("weightUnit", null);
            if (tempUnit != null) {
                mWeightUnit = tempUnit;
            } else {
                mWeightUnit = "kg";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null when no context was found or after onDestroyView, so each lifecycle call
        // checks it first.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        // Cleared after destroy so later resume or pause calls skip the destroyed view.
        adView = null;
        super.onDestroyView();
    }
}
