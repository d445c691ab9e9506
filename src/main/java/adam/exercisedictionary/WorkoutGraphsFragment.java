/*
 * Shows a signed-in user's workout history as charts: a line chart of weight lifted or workout
 * duration per day, or a pie chart of weight lifted per muscle group. When the view is created,
 * the user's workout logs are loaded once into storedWorkoutLogs (from the local datastore when
 * offline), and applyGraph then rebuilds the chosen chart whenever the graph-type or period
 * spinner changes. The line charts are built synchronously from those logs through resetGraph,
 * setupYAxis, getTheLastXDates, getTheLastXWorkouts and displayInfoOnGraph. The pie chart needs a
 * second, asynchronous query for the individual log entries; their weights are summed into the
 * per-group totals before applyPieAndDisplay draws them. A progress dialog held in pDialog is
 * shown before loading and closed when a chart or message appears, and an adaptive banner ad fills
 * the ad container.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class WorkoutGraphsFragment extends Fragment {

    /**
     * Context used for views, toasts and dialogs; it is filled in onCreateView, and several
     * methods check it for null before using it.
     */
    Context context;

    /**
     * The current loading dialog; showLoading replaces it with a new one each time, and the query
     * callbacks and chart builders dismiss whichever one it holds.
     */
    SweetAlertDialog pDialog;

    TextView m1Week;
    TextView mTotals;
    TextView mGraphLabel;
    TextView mPeriodLabel;

    private LineChartView mGraph;
    private PieChartView mPie;

    RelativeLayout mBackground;
    RelativeLayout mGraphSelectionBackground;
    RelativeLayout mGraphsBackground;

    MaterialSpinner mGraphType;
    MaterialSpinner mPeriod;

    /**
     * Entries for the graph-type spinner; onItemSelected compares against their text, so renaming
     * an entry requires changing those comparisons too.
     */
    ArrayList<String> mGraphTypeList = new ArrayList<>();
    ArrayList<String> mPeriodList = new ArrayList<>();

    /**
     * Last period chosen in the period spinner, reused when the graph type changes; it is null
     * until a choice is made.
     */
    String mSelectedPeriod;
    String mWeightUnit;

    /**
     * Chart mode read throughout: 0 is weight lifted per day, 1 is workout duration per day, 2 is
     * the muscle-group pie.
     */
    int mGraphTypeSelected = 0;

    /**
     * Running totals for the chosen period. resetGraph or the pie branch of applyGraph resets them
     * before each rebuild, and they are shown in mTotals.
     */
    Integer totalWorkoutsForSelectedPeriod = 0;
    Integer totalWeightLiftedForSelectedPeriod = 0;
    /**
     * Sum of workout minutes; displayInfoOnGraph divides it by 60 in place to show hours.
     */
    Double totalDurationForSelectedPeriod = 0.0;

    boolean vibrate = true;

    private LineChartData mLineChartData;

    /**
     * First of four parallel lists for the line chart, one slot per day from the oldest day at
     * index 0 to today at the last index. The point list feeds the Line, and the name, duration
     * and weight lists feed the toast shown when a point is touched.
     */
    List<PointValue> daysWorkedOut;

    List<String> daysWorkedOutWorkoutNames;
    List<String> daysWorkedOutDurations;

    List<Integer> daysWorkedOutTotalWeights;

    String formattedDate;

    SimpleDateFormat dateFormat;

    Calendar todaysDate;

    /**
     * Day labels in dd-MM form, built newest first and then reversed so that index 0 is the oldest
     * day.
     */
    ArrayList<String> dateLabels;

    List<AxisValue> axisValuesForX;
    List<AxisValue> axisValuesForY;

    Line line;

    List<Line> lines;

    private PieChartData mPieData;

    /**
     * Workout logs for the current user, newest first. getWorkoutLogs fills this once, and every
     * chart rebuild reads it.
     */
    List<ParseObject> storedWorkoutLogs;

    List<SliceValue> values;
    /**
     * dd-MM-yyyy dates of the pie's period, today first; each log's date field is matched against
     * them.
     */
    ArrayList<String> lastXDaysDates = new ArrayList<>();
    /**
     * objectIds of the logs whose date falls in the pie period; the entry queries only return
     * entries belonging to logs with these ids.
     */
    ArrayList<String> workoutIdsToSearchParse = new ArrayList<>();

    /**
     * Entries returned by the latest pie query; each holds one exercise's reps and weight and
     * optional superset values.
     */
    List<WorkoutLogs> storedWorkoutLogEntries = new ArrayList<>();

    //WEIGHT LIFTED PER MUSCLE GROUP
    Integer armsTotal = 0;
    /**
     * Like armsTotal above, each total is reps times weight summed over the entries of that
     * category. applyGraph and resetGraph set them back to zero before a new sum.
     */
    Integer backTotal = 0;
    Integer chestTotal = 0;
    Integer legsTotal = 0;
    Integer coreTotal = 0;
    Integer shouldersTotal = 0;
    Integer customTotal = 0;
    CardView mCardView;

    /**
     * Name of the shared-preferences file that getWeightUnit reads.
     */
    public static final String PREFERENCES = "Preference_File";

    /**
     * The constructor creates the lists that resetGraph and applyGraph later clear, so they are
     * not null when the chart code first runs.
     */
    public WorkoutGraphsFragment() {
        // Required empty public constructor
        axisValuesForX = new ArrayList<>();
        axisValuesForY = new ArrayList<>();
        dateLabels = new ArrayList<>();
        daysWorkedOut = new ArrayList<>();
        daysWorkedOutWorkoutNames = new ArrayList<>();
        daysWorkedOutDurations = new ArrayList<>();
        daysWorkedOutTotalWeights = new ArrayList<>();
        storedWorkoutLogs = new ArrayList<>();
        values = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onPrepareOptionsMenu below hide menu items while this screen is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Adjusts the host activity for this screen: it hides the workout tabs, sets the card's
        // side margins to 8 dp, selects the first tab and stops the pager from swiping.
        if (((GymExercisesTabLayout) getActivity()) != null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout) getActivity()).materialCardView.getLayoutParams()).setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            // Rebuilds the navigation list from scratch; the last entries depend on whether a user
            // session exists.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                // A null current user or a null session token counts as signed out, which adds the
                // Facebook and register/login entries instead of sign-out.
                if (ParseUser.getCurrentUser() == null || ParseSession.getCurrentSessionInBackground() == null || ParseUser.getCurrentUser().getSessionToken() == null) {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                } else {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
                }
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            }
        }
        View v = inflater.inflate(R.layout.workout_graphs, null);
        // The title is set separately from the menu rebuild above, which only runs when the
        // adapter exists.
        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Graphs");
        }

        //SETUP CONTEXT
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
            } else {
                context = FacebookSdk.getApplicationContext();
            }
        }
        // Settings are read before loading starts because the query callbacks use vibrate and
        // mWeightUnit. showLoading must come before getWorkoutLogs so that pDialog exists when the
        // callbacks dismiss it.
        getVibrationSettings();
        getWeightUnit();
        showLoading();
        // getWorkoutLogs only starts a background query; its result handler draws into
        // mGraphsBackground and mTotals, which are found further down in this method.
        getWorkoutLogs();

        Typeface latoBlack = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mBackground = v.findViewById(R.id.background);
        mGraphSelectionBackground = v.findViewById(R.id.graph_selection_background);
        mGraphLabel = (TextView) v.findViewById(R.id.graphText);
        mGraphLabel.setTypeface(latoBlack);
        mPeriodLabel = (TextView) v.findViewById(R.id.periodText);
        mPeriodLabel.setTypeface(latoBlack);

        mGraphType = (MaterialSpinner) v.findViewById(R.id.graphSpinner);
        mGraphType.setTypeface(latoBlack);
        mPeriod = (MaterialSpinner) v.findViewById(R.id.periodSpinner);
        mPeriod.setTypeface(latoBlack);
        mCardView = (CardView) v.findViewById(R.id.card_view2);
        mGraphsBackground = v.findViewById(R.id.graphs_background);

        mTotals = (TextView) v.findViewById(R.id.totals);
        mTotals.setTypeface(latoBlack);

        // Both charts are created here but not attached. The graph-type listener adds the one it
        // needs to mGraphsBackground, and resetGraph replaces the line chart on every rebuild.
        mGraph = new LineChartView(context);
        mPie = new PieChartView(context);

        if (GymExercisesTabLayout.darkMode && context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mGraphSelectionBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            mGraphsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));

            mGraphLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mPeriodLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        // The third type, the pie, is offered only when a user is signed in; the list is left
        // unchanged when it already holds all three entries.
        if (mGraphTypeList.size() != 3) {
            mGraphTypeList.clear();
            mGraphTypeList.add("Weight Lifted");
            mGraphTypeList.add("Workout Duration");
            if (ParseUser.getCurrentUser() != null) {
                mGraphTypeList.add("Muscle Groups Worked");
            }
        }

        mGraphType.setItems(mGraphTypeList);

        // These are the same six periods that applyGraph maps for the line charts.
        mPeriodList.clear();
        mPeriodList.add("1 Week");
        mPeriodList.add("2 Weeks");
        mPeriodList.add("1 Month");
        mPeriodList.add("3 Months");
        mPeriodList.add("6 Months");
        mPeriodList.add("1 Year");

        mPeriod.setItems(mPeriodList);

        mGraphType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Only one chart is shown at a time, so the container is emptied before the chosen
                // one is added.
                mGraphsBackground.removeAllViews();
                if (item.compareTo("Weight Lifted") == 0) {
                    mGraphTypeSelected = 0;
                    mGraphsBackground.addView(mGraph);
                    mPeriodList.clear();
                    mPeriodList.add("1 Week");
                    mPeriodList.add("2 Weeks");
                    mPeriodList.add("1 Month");
                    mPeriodList.add("3 Months");
                    mPeriodList.add("6 Months");
                    mPeriodList.add("1 Year");
                    mPeriod.setItems(mPeriodList);
                } else if (item.compareTo("Workout Duration") == 0) {
                    mGraphTypeSelected = 1;
                    mGraphsBackground.addView(mGraph);
                    mPeriodList.clear();
                    mPeriodList.add("1 Week");
                    mPeriodList.add("2 Weeks");
                    mPeriodList.add("1 Month");
                    mPeriodList.add("3 Months");
                    mPeriodList.add("6 Months");
                    mPeriodList.add("1 Year");
                    mPeriod.setItems(mPeriodList);
                } else if (item.compareTo("Muscle Groups Worked") == 0) {
                    // The pie branch of applyGraph maps only four periods, so the list is
                    // shortened and the period forced back to 1 Week. A previous choice such as 1
                    // Year would otherwise leave daysToMinus at 0 and give the pie today only.
                    mGraphTypeSelected = 2;
                    mGraphsBackground.addView(mPie);
                    mPeriodList.clear();
                    mPeriodList.add("1 Week");
                    mPeriodList.add("2 Weeks");
                    mPeriodList.add("1 Month");
                    mPeriodList.add("3 Months");
                    mPeriod.setItems(mPeriodList);
                    mSelectedPeriod = "1 Week";
                }
                showLoading();
                // Before any period has been picked, the chart falls back to one week.
                if (mSelectedPeriod == null) {
                    mSelectedPeriod = "1 Week";
                }
                applyGraph(mSelectedPeriod);
            }
        });

        // Changing the period rebuilds the current chart type without showing a new loading
        // dialog.
        mPeriod.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Stored so that a later graph-type change keeps the same period.
                mSelectedPeriod = item;
                applyGraph(item);
            }
        });

        adContainerView = v.findViewById(R.id.ad);
        // The banner is only built when a context was found; the lifecycle methods at the end
        // check adView for null for the same reason.
        if (context != null) {
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return v;
    }

    /* Loads an adaptive banner into the ad view */
    private void loadBanner() {

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The size is derived from adContainerView's width, so the container must be assigned
        // before loadBanner is called.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /* Determine the ad width from the container, falling back to the screen width. */
    private AdSize getAdSize() {
        // Before layout the container's width is still 0, so the full screen width in pixels is
        // used instead.
        int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float widthPixels = adContainerView.getWidth();
        if (widthPixels == 0f) {
            widthPixels = screenWidthPixels;
        }
        float density = getResources().getDisplayMetrics().density;

        // Pixels are divided by density to give the width in dp that the adaptive size expects;
        // for example, 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Loads the current user's logs into storedWorkoutLogs and then draws the one-week chart.
     * Without a signed-in user, it closes the dialog, shows a message and offers the login dialog
     * instead.
     */
    public void getWorkoutLogs() {
        if (ParseUser.getCurrentUser() != null) {
            // Reads the WorkoutLogs class, one row per logged workout; its date, duration,
            // workoutName and totalWeightLifted fields feed the charts.
            ParseQuery workoutLogsQuery = new ParseQuery<>("WorkoutLogs");
            workoutLogsQuery.whereEqualTo("userID", ParseUser.getCurrentUser());
            workoutLogsQuery.orderByDescending("createdAt");
            // Logs whose duration is "del" are excluded in the query, and the callback below
            // checks the same rule again.
            workoutLogsQuery.whereNotEqualTo("duration", "del");
            // At most 1000 logs are loaded, newest first, so older logs beyond that count never
            // reach any chart.
            workoutLogsQuery.setLimit(1000);
            // When offline, the same query runs against the local datastore instead of the server.
            if (!DetectConnection.isConnected(context)) {
                workoutLogsQuery.fromLocalDatastore();
            }
            workoutLogsQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> storedLogs, ParseException e) {
                    // A null list means the query failed. An empty list means the user has no
                    // logs, and it still leads to applyGraph, so an empty chart is drawn.
                    if (storedLogs != null) {
                        // The list is cleared before refilling so that reloading does not
                        // duplicate logs.
                        storedWorkoutLogs.clear();
                        if (storedLogs.size() != 0) {
                            //FILTER OUT DELETED LOGS
                            String duration = null;
                            for (int i = 0; i < storedLogs.size(); i++) {
                                duration = null;
                                if (storedLogs.get(i).get("duration") != null) {
                                    duration = storedLogs.get(i).get("duration").toString();
                                }
                                // A log without a duration is skipped, as is one marked "del".
                                if (duration != null && duration.compareTo("del") != 0) {
                                    //STORE IN LIST
                                    storedWorkoutLogs.add(storedLogs.get(i));
                                }
                            }
                        } else {
                            if (context != null) {
                                Toast.makeText(context, "No workout logs found, have you logged a workout before? If so please refresh", Toast.LENGTH_SHORT).show();
                                pDialog.dismissWithAnimation();
                            }
                        }
                        // The chart starts at one week in the currently selected type, which is 0
                        // (weight) when the view is first created.
                        applyGraph("1 Week");
                    } else {
                        if (context != null) {
                            Toast.makeText(context, "Could not retrieve logs, please try again later", Toast.LENGTH_SHORT).show();
                        }
                        pDialog.dismissWithAnimation();
                    }
                }
            });
        } else {
            if (pDialog != null) {
                pDialog.dismissWithAnimation();
            }
            if (context != null) {
                Toast.makeText(context, "Please login to retrieve your workout graphs", Toast.LENGTH_LONG).show();
            }
            goToLogin();
        }
    }

    /**
     * Builds the pie data. It collects the ids of logs dated within lastXDaysDates, then reads
     * their entries from the local datastore and adds each entry's weight to its muscle group's
     * total. applyGraph must fill lastXDaysDates and zero the totals first. If the local query
     * fails or returns nothing and the device is online, getWorkoutLogEntriesForPieFromParse
     * repeats it on the server.
     */
    public void getWorkoutLogEntriesForPie() {
        if (storedWorkoutLogs != null) {
            //GET WORKOUT IDS WORKED OUT OVER THE SELECTED PERIOD
            for (int i = 0; i < lastXDaysDates.size(); i++) {
                for (int i2 = 0; i2 < storedWorkoutLogs.size(); i2++) {
                    if (i2 < storedWorkoutLogs.size()) {
                        // Dates are matched as exact dd-MM-yyyy strings, so a log dated in any
                        // other format is left out.
                        if (storedWorkoutLogs.get(i2).getString("date").compareTo(lastXDaysDates.get(i)) == 0) {
                            //ADD ID TO WORKOUT IDS LIST - WILL BE USED TO SEARCH FOR DATE RANGE
                            workoutIdsToSearchParse.add(storedWorkoutLogs.get(i2).getObjectId());
                        }
                    }
                }
            }

            //WORKOUT LOG ENTRIES PER MUSCLE GROUP
            ParseQuery workoutLogsEntrysQuery = new ParseQuery<>("WorkoutLogs");
            // The outer query only selects logs by id; innerQuery then matches entries whose
            // workoutLogId points to one of those logs.
            workoutLogsEntrysQuery.whereContainedIn("objectId", workoutIdsToSearchParse);

            // Entries are read from the local datastore first; the server is only asked in the
            // fallback branches of the callback.
            ParseQuery innerQuery = ParseQuery.getQuery(WorkoutLogs.class).fromLocalDatastore();

            innerQuery.whereMatchesQuery("workoutLogId", workoutLogsEntrysQuery);
            // Including the pointed-to exercises lets category be read below without another
            // fetch.
            innerQuery.include("exerciseId");
            innerQuery.include("customExerciseId");
            innerQuery.include("workoutId");
            innerQuery.fromLocalDatastore();
            // Up to 1000 entries come from the local datastore, while the server fallback is
            // limited to 500.
            innerQuery.setLimit(1000);
            innerQuery.findInBackground(new FindCallback<WorkoutLogs>() {
                public void done(List<WorkoutLogs> workoutLogEntriesQueryResult, ParseException e) {
                    if (e == null) {
                        if (workoutLogEntriesQueryResult != null) {
                            if (workoutLogEntriesQueryResult.size() > 0) {
                                storedWorkoutLogEntries = workoutLogEntriesQueryResult;
                                String category = "";
                                String superSetCategory = "";
                                int reps;
                                int weight;
                                int total;
                                for (int i = 0; i < storedWorkoutLogEntries.size(); i++) {

                                    //GET EXERCISE CATEGORY
                                    if (storedWorkoutLogEntries.get(i).get("exerciseId") != null) {
                                        // An entry with no exerciseId is counted under Custom.
                                        ParseObject exerciseParse = (ParseObject) storedWorkoutLogEntries.get(i).get("exerciseId");
                                        category = exerciseParse.getString("category");
                                    } else {
                                        category = "Custom";
                                    }

                                    reps = storedWorkoutLogEntries.get(i).getInt("reps");
                                    weight = storedWorkoutLogEntries.get(i).getInt("weight");
                                    // A reps value above 50 adds nothing. For example, 10 reps of
                                    // 60 adds 600, while 60 reps of 20 adds 0.
                                    if (reps <= 50) {
                                        total = reps * weight;
                                    } else {
                                        total = 0;
                                    }

                                    // A category other than these seven adds nothing to any slice.
                                    if (category.compareTo("Arms") == 0) {
                                        armsTotal += total;
                                    } else if (category.compareTo("Back") == 0) {
                                        backTotal += total;
                                    } else if (category.compareTo("Chest") == 0) {
                                        chestTotal += total;
                                    } else if (category.compareTo("Legs") == 0) {
                                        legsTotal += total;
                                    } else if (category.compareTo("Core") == 0) {
                                        coreTotal += total;
                                    } else if (category.compareTo("Shoulders") == 0) {
                                        shouldersTotal += total;
                                    } else if (category.compareTo("Custom") == 0) {
                                        customTotal += total;
                                    }


                                    //GET SUPER SET CATEGORY
                                    if ((storedWorkoutLogEntries.get(i).getSuperSetExercise() != null || storedWorkoutLogEntries.get(i).getSuperSetCustomExercise() != null) && (storedWorkoutLogEntries.get(i).getSuperSetReps() != null && storedWorkoutLogEntries.get(i).getSuperSetWeight() != null)) {
                                        // A superset is counted only when it has an exercise,
                                        // standard or custom, and both its reps and weight. When
                                        // superSetExerciseId is absent, it is counted under
                                        // Custom.
                                        if (storedWorkoutLogEntries.get(i).get("superSetExerciseId") != null) {
                                            ParseObject superSetExerciseParse = (ParseObject) storedWorkoutLogEntries.get(i).get("superSetExerciseId");
                                            try {
                                                // The superset exercise is not part of the query's
                                                // include list, so it is fetched here if its data is
                                                // missing. If the fetch throws, the superset weight
                                                // is not added to any muscle group.
                                                superSetCategory = superSetExerciseParse.fetchIfNeeded().getString("category");
                                            } catch (ParseException e1) {
                                                superSetCategory = "";
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            superSetCategory = "Custom";
                                        }

                                        // The superset weight follows the same 50-rep rule as the
                                        // main exercise.
                                        reps = storedWorkoutLogEntries.get(i).getInt("superSetReps");
                                        weight = storedWorkoutLogEntries.get(i).getInt("superSetWeight");
                                        if (reps <= 50) {
                                            total = reps * weight;
                                        } else {
                                            total = 0;
                                        }

                                        if (superSetCategory.compareTo("Arms") == 0) {
                                            armsTotal += total;
                                        } else if (superSetCategory.compareTo("Back") == 0) {
                                            backTotal += total;
                                        } else if (superSetCategory.compareTo("Chest") == 0) {
                                            chestTotal += total;
                                        } else if (superSetCategory.compareTo("Legs") == 0) {
                                            legsTotal += total;
                                        } else if (superSetCategory.compareTo("Core") == 0) {
                                            coreTotal += total;
                                        } else if (superSetCategory.compareTo("Shoulders") == 0) {
                                            shouldersTotal += total;
                                        } else if (superSetCategory.compareTo("Custom") == 0) {
                                            customTotal += total;
                                        }
                                    }
                                }
                                // The totals are complete only after the loop, so the pie is drawn
                                // here rather than per entry.
                                applyPieAndDisplay();
                            } else {
                                // The server query only runs in these fallback cases, after the
                                // local pass has added nothing, so no entry is counted twice.
                                if (DetectConnection.isConnected(context)) {
                                    getWorkoutLogEntriesForPieFromParse();
                                } else {
                                    // When offline with no entries, the totals counted from the
                                    // logs are still shown, but no pie slices are drawn.
                                    String text = "Total Workouts: " + totalWorkoutsForSelectedPeriod.toString() + ", Total Weight: " + totalWeightLiftedForSelectedPeriod.toString() + mWeightUnit;
                                    mTotals.setText(text);
                                    Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                                    pDialog.dismissWithAnimation();
                                }
                            }
                        } else {
                            if (DetectConnection.isConnected(context)) {
                                getWorkoutLogEntriesForPieFromParse();
                            } else {
                                Toast.makeText(context, "No workout logs found, please try again later", Toast.LENGTH_SHORT).show();
                                pDialog.dismissWithAnimation();
                            }
                        }
                    } else {
                        if (DetectConnection.isConnected(context)) {
                            getWorkoutLogEntriesForPieFromParse();
                        } else {
                            Toast.makeText(context, "Could not retrieve logs, please try again later", Toast.LENGTH_SHORT).show();
                            pDialog.dismissWithAnimation();
                        }
                    }
                }
            });
        } else {
            // Without loaded logs there are no ids to search, so the server query is tried when
            // online, or an error is shown when offline.
            if (DetectConnection.isConnected(context)) {
                getWorkoutLogEntriesForPieFromParse();
            } else {
                Toast.makeText(context, "No workout logs found, please try again later", Toast.LENGTH_SHORT).show();
                pDialog.dismissWithAnimation();
            }
        }
    }

    /**
     * Server version of the entry query in getWorkoutLogEntriesForPie, using the ids that method
     * collected. It adds to the same group totals under the same rules and draws the pie, or shows
     * an error and closes the dialog.
     */
    public void getWorkoutLogEntriesForPieFromParse() {
        //WORKOUT LOG ENTRIES PER MUSCLE GROUP
        ParseQuery workoutLogsEntrysQuery = new ParseQuery<>("WorkoutLogs");
        workoutLogsEntrysQuery.whereContainedIn("objectId", workoutIdsToSearchParse);

        ParseQuery innerQuery = ParseQuery.getQuery(WorkoutLogs.class);
        innerQuery.whereMatchesQuery("workoutLogId", workoutLogsEntrysQuery);
        innerQuery.include("exerciseId");
        innerQuery.include("customExerciseId");
        innerQuery.include("workoutId");
        // Unlike the local query, this one returns at most 500 entries, newest first, so for a
        // long period only the most recent entries reach the pie.
        innerQuery.setLimit(500);
        innerQuery.orderByDescending("createdAt");
        innerQuery.findInBackground(new FindCallback<WorkoutLogs>() {
            public void done(List<WorkoutLogs> workoutLogEntriesQueryResult, ParseException e) {
                if (e == null) {
                    if (workoutLogEntriesQueryResult != null) {
                        if (workoutLogEntriesQueryResult.size() > 0) {
                            // The list is replaced rather than extended, but the totals are added
                            // to the values already held.
                            storedWorkoutLogEntries = workoutLogEntriesQueryResult;
                            String category = "";
                            String superSetCategory = "";
                            int reps;
                            int weight;
                            int total;
                            for (int i = 0; i < storedWorkoutLogEntries.size(); i++) {

                                //GET EXERCISE CATEGORY
                                if (storedWorkoutLogEntries.get(i).get("exerciseId") != null) {
                                    ParseObject exerciseParse = (ParseObject) storedWorkoutLogEntries.get(i).get("exerciseId");
                                    category = exerciseParse.getString("category");
                                } else {
                                    category = "Custom";
                                }

                                reps = storedWorkoutLogEntries.get(i).getInt("reps");
                                weight = storedWorkoutLogEntries.get(i).getInt("weight");
                                if (reps <= 50) {
                                    total = reps * weight;
                                } else {
                                    total = 0;
                                }

                                if (category.compareTo("Arms") == 0) {
                                    armsTotal += total;
                                } else if (category.compareTo("Back") == 0) {
                                    backTotal += total;
                                } else if (category.compareTo("Chest") == 0) {
                                    chestTotal += total;
                                } else if (category.compareTo("Legs") == 0) {
                                    legsTotal += total;
                                } else if (category.compareTo("Core") == 0) {
                                    coreTotal += total;
                                } else if (category.compareTo("Shoulders") == 0) {
                                    shouldersTotal += total;
                                } else if (category.compareTo("Custom") == 0) {
                                    customTotal += total;
                                }

                                //GET SUPER SET CATEGORY
                                if ((storedWorkoutLogEntries.get(i).getSuperSetExercise() != null || storedWorkoutLogEntries.get(i).getSuperSetCustomExercise() != null) && (storedWorkoutLogEntries.get(i).getSuperSetReps() != null && storedWorkoutLogEntries.get(i).getSuperSetWeight() != null)) {
                                    if (storedWorkoutLogEntries.get(i).get("superSetExerciseId") != null) {
                                        ParseObject superSetExerciseParse = (ParseObject) storedWorkoutLogEntries.get(i).get("superSetExerciseId");
                                        try {
                                            superSetCategory = superSetExerciseParse.fetchIfNeeded().getString("category");
                                        } catch (ParseException e1) {
                                            superSetCategory = "";
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        superSetCategory = "Custom";
                                    }

                                    reps = storedWorkoutLogEntries.get(i).getInt("superSetReps");
                                    weight = storedWorkoutLogEntries.get(i).getInt("superSetWeight");
                                    if (reps <= 50) {
                                        total = reps * weight;
                                    } else {
                                        total = 0;
                                    }

                                    if (superSetCategory.compareTo("Arms") == 0) {
                                        armsTotal += total;
                                    } else if (superSetCategory.compareTo("Back") == 0) {
                                        backTotal += total;
                                    } else if (superSetCategory.compareTo("Chest") == 0) {
                                        chestTotal += total;
                                    } else if (superSetCategory.compareTo("Legs") == 0) {
                                        legsTotal += total;
                                    } else if (superSetCategory.compareTo("Core") == 0) {
                                        coreTotal += total;
                                    } else if (superSetCategory.compareTo("Shoulders") == 0) {
                                        shouldersTotal += total;
                                    } else if (superSetCategory.compareTo("Custom") == 0) {
                                        customTotal += total;
                                    }
                                }
                            }
                            applyPieAndDisplay();
                        } else {
                            // An empty result still shows the period totals computed by
                            // countTheLastXWorkoutsAndWeightLifted.
                            String text = "Total Workouts: " + totalWorkoutsForSelectedPeriod.toString() + ", Total Weight: " + totalWeightLiftedForSelectedPeriod.toString() + mWeightUnit;
                            mTotals.setText(text);
                            Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                            pDialog.dismissWithAnimation();
                        }
                    } else {
                        Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                        pDialog.dismissWithAnimation();
                    }
                } else {
                    Toast.makeText(context, "Error retrieving logs, please refresh", Toast.LENGTH_SHORT).show();
                    pDialog.dismissWithAnimation();
                }
            }
        });
    }

    /**
     * Rebuilds the chart for selectedPeriod according to mGraphTypeSelected. An unrecognised
     * period leaves daysToMinus at 0, which covers today only.
     */
    public void applyGraph(String selectedPeriod) {
        int daysToMinus = 0;

        if (mGraphTypeSelected == 0 || mGraphTypeSelected == 1) {
            resetGraph();

            setupYAxis();

            //DETERMINE TIME PERIOD
            if (selectedPeriod.compareTo("1 Week") == 0) {
                // daysToMinus counts days before today, so 6 gives seven days including today;
                // likewise 13 gives 14, 30 gives 31, 91 gives 92, 183 gives 184 and 364 gives 365.
                daysToMinus = 6;
            } else if (selectedPeriod.compareTo("2 Weeks") == 0) {
                daysToMinus = 13;
            } else if (selectedPeriod.compareTo("1 Month") == 0) {
                daysToMinus = 30;
            } else if (selectedPeriod.compareTo("3 Months") == 0) {
                daysToMinus = 91;
            } else if (selectedPeriod.compareTo("6 Months") == 0) {
                daysToMinus = 183;
            } else if (selectedPeriod.compareTo("1 Year") == 0) {
                daysToMinus = 364;
            }

            // The x-axis labels are built even without a signed-in user. In that case no points
            // are added, but displayInfoOnGraph still draws the empty axes after the login dialog
            // is offered.
            getTheLastXDates(daysToMinus);
            if (ParseUser.getCurrentUser() != null) {
                getTheLastXWorkouts(daysToMinus);
            } else {
                if (context != null) {
                    Toast.makeText(context, "Please login to retrieve your stats", Toast.LENGTH_SHORT).show();
                }
                goToLogin();
            }
        } else if (mGraphTypeSelected == 2) {
            //RESET EXISTING VALUES
            totalWorkoutsForSelectedPeriod = 0;
            totalDurationForSelectedPeriod = 0.0;
            totalWeightLiftedForSelectedPeriod = 0;
            armsTotal = 0;
            backTotal = 0;
            chestTotal = 0;
            legsTotal = 0;
            coreTotal = 0;
            shouldersTotal = 0;
            customTotal = 0;

            values.clear();
            lastXDaysDates.clear();
            workoutIdsToSearchParse.clear();

            if (mPieData != null) {
                mPieData.finish();
            }

            //DETERMINE TIME PERIOD
            if (selectedPeriod.compareTo("1 Week") == 0) {
                daysToMinus = 6;
            } else if (selectedPeriod.compareTo("2 Weeks") == 0) {
                daysToMinus = 13;
            } else if (selectedPeriod.compareTo("1 Month") == 0) {
                daysToMinus = 30;
            } else if (selectedPeriod.compareTo("3 Months") == 0) {
                daysToMinus = 91;
            }

            // Unlike the labels from getTheLastXDates, these dates include the year, because they
            // are compared with each log's full date field.
            todaysDate = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            formattedDate = dateFormat.format(todaysDate.getTime());
            lastXDaysDates.add(formattedDate);

            //GET THE DATES OF THE LAST X DAYS TO FILTER BY
            for (int i = 0; i < daysToMinus; i++) {
                todaysDate.add(Calendar.DATE, -1);
                formattedDate = dateFormat.format(todaysDate.getTime());
                lastXDaysDates.add(formattedDate);
            }

            // Counting runs synchronously from storedWorkoutLogs; the pie itself is drawn later,
            // in the entry query's callback.
            countTheLastXWorkoutsAndWeightLifted(daysToMinus);
            getWorkoutLogEntriesForPie();
        }
        // Only the line charts are drawn here; applyPieAndDisplay draws the pie asynchronously.
        if (mGraphTypeSelected == 0 || mGraphTypeSelected == 1) {
            displayInfoOnGraph();
        }
    }

    /**
     * Turns the seven group totals into pie slices with fixed colours, labels each slice with its
     * share of the combined total, and shows the chart together with the period totals.
     */
    public void applyPieAndDisplay() {
        SliceValue arms;
        SliceValue back;
        SliceValue chest;
        SliceValue legs;
        SliceValue core;
        SliceValue shoulders;
        SliceValue custom;

        float totalWeightLifted = 0;

        // A group with a zero total gets no slice, so it is left out of the chart rather than
        // drawn as an empty arc.
        arms = (armsTotal != 0) ? new SliceValue(armsTotal, Color.parseColor("#2196f3")) : null;
        back = (backTotal != 0) ? new SliceValue(backTotal, Color.parseColor("#F44336")) : null;
        chest = (chestTotal != 0) ? new SliceValue(chestTotal, Color.parseColor("#673AB7")) : null;
        legs = (legsTotal != 0) ? new SliceValue(legsTotal, Color.parseColor("#4CAF50")) : null;
        core = (coreTotal != 0) ? new SliceValue(coreTotal, Color.parseColor("#FFC107")) : null;
        shoulders = (shouldersTotal != 0) ? new SliceValue(shouldersTotal, Color.parseColor("#795548")) : null;
        custom = (customTotal != 0) ? new SliceValue(customTotal, Color.parseColor("#3F51B5")) : null;

        // The sum is held as a float so that the percentage divisions below are not integer
        // divisions.
        totalWeightLifted = armsTotal + backTotal + chestTotal + legsTotal + coreTotal + shouldersTotal + customTotal;

        // For example, arms 3000 and back 1000 give a total of 4000, so the labels read Arms -
        // 75.0% and Back - 25.0%.
        String armsPercentage = String.format("%.1f%%", armsTotal * 100 / totalWeightLifted);
        String backPercentage = String.format("%.1f%%", backTotal * 100 / totalWeightLifted);
        String chestPercentage = String.format("%.1f%%", chestTotal * 100 / totalWeightLifted);
        String legsPercentage = String.format("%.1f%%", legsTotal * 100 / totalWeightLifted);
        String corePercentage = String.format("%.1f%%", coreTotal * 100 / totalWeightLifted);
        String shouldersPercentage = String.format("%.1f%%", shouldersTotal * 100 / totalWeightLifted);
        String customPercentage = String.format("%.1f%%", customTotal * 100 / totalWeightLifted);

        // Slices are added in this fixed order: Arms, Back, Chest, Legs, Core, Shoulders, Custom.
        // applyGraph clears values before the totals are summed.
        if (armsTotal != 0) {
            arms.setLabel("Arms - " + armsPercentage);
            values.add(arms);
        }
        if (backTotal != 0) {
            back.setLabel("Back - " + backPercentage);
            values.add(back);
        }
        if (chestTotal != 0) {
            chest.setLabel("Chest - " + chestPercentage);
            values.add(chest);
        }
        if (legsTotal != 0) {
            legs.setLabel("Legs - " + legsPercentage);
            values.add(legs);
        }
        if (coreTotal != 0) {
            core.setLabel("Core - " + corePercentage);
            values.add(core);
        }
        if (shouldersTotal != 0) {
            shoulders.setLabel("Shoulders - " + shouldersPercentage);
            values.add(shoulders);
        }
        if (customTotal != 0) {
            custom.setLabel("Custom - " + customPercentage);
            values.add(custom);
        }

        // Each slice label shows its group and percentage, and the centre circle draws the pie as
        // a ring.
        mPieData = new PieChartData(values);
        mPieData.setHasLabels(true);
        mPieData.setValueLabelTextSize(18);
        mPieData.setHasCenterCircle(true);

        // The dialog is closed before the chart data is set.
        pDialog.dismissWithAnimation();

        mPie.setPieChartData(mPieData);

        if (GymExercisesTabLayout.darkMode && context != null) {
            mPie.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
        } else if (context != null) {
            mPie.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }

        mPie.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                // Touching a slice vibrates for 20 ms when vibration is enabled and a context is
                // available.
                if (vibrate && getContext() != null) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }
                // The slice value is the raw group total, so the toast shows weight (for example
                // 3000.0kg), while the label carries the percentage.
                float sliceWeight = value.getValue();
                String muscleGroup = String.valueOf(value.getLabelAsChars());
                Toast.makeText(context, "Total Weight Lifted for " + muscleGroup + ": " + sliceWeight + mWeightUnit, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onValueDeselected() {

            }
        });

        // These totals come from the whole logs via countTheLastXWorkoutsAndWeightLifted, not from
        // the slice sums.
        String text = "Total Workouts: " + totalWorkoutsForSelectedPeriod.toString() + ", Total Weight: " + totalWeightLiftedForSelectedPeriod.toString() + mWeightUnit;
        mTotals.setText(text);
    }

    /**
     * Fills fixed y-axis values: 0 to 80000 in steps of 2000 (41 values) for weight, or 0 to 240
     * minutes in steps of 15 (17 values) for duration. Nothing is added for the pie.
     */
    public void setupYAxis() {
        if (mGraphTypeSelected == 0) {
            for (Integer i = 0; i <= 80000; i += 2000) {
                axisValuesForY.add(new AxisValue(i).setLabel(i.toString()));
            }
        } else if (mGraphTypeSelected == 1) {
            for (Integer i = 0; i <= 240; i += 15) {
                axisValuesForY.add(new AxisValue(i).setLabel(i.toString()));
            }
        }
    }

    /**
     * Builds theLastXDays + 1 x-axis labels from today backwards, then reverses them so that x = 0
     * is the oldest day and x = theLastXDays is today, matching the point indexes in
     * getTheLastXWorkouts.
     */
    public void getTheLastXDates(int theLastXDays) {
        todaysDate = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM", Locale.US);
        formattedDate = dateFormat.format(todaysDate.getTime());
        dateLabels.add(formattedDate);

        for (int i = 0; i < theLastXDays; i++) {
            todaysDate.add(Calendar.DATE, -1);
            formattedDate = dateFormat.format(todaysDate.getTime());
            dateLabels.add(formattedDate);
        }

        Collections.reverse(dateLabels);

        //MAKE THE LABELS DISPLAY, ONE PER X PERIOD
        int numberOfXLabels = theLastXDays;
        // dateLabels holds theLastXDays + 1 entries, so the factor is theLastXDays / theLastXDays
        // = 1 and the labels fall at x = 0, 1, 2 and so on; for 1 Week, that is seven labels at 0
        // to 6. Math.min keeps j from passing the last index.
        float viewportFactor = numberOfXLabels / (dateLabels.size() - 1.0f);
        float j = 0f;
        for (int i = 0; i < dateLabels.size(); ++i) {
            axisValuesForX.add(new AxisValue(j).setLabel(dateLabels.get(i)));
            j = Math.min(numberOfXLabels, j + viewportFactor);
        }
    }

    /**
     * Fills one point per day with y 0, then places each stored log on the day whose date matches
     * it. y = theLastXDays is today and each lower y is one day earlier, so for 1 Week y = 6 is
     * today and y = 0 is six days ago.
     */
    public void getTheLastXWorkouts(int theLastXDays) {
        Integer duration;
        Integer weight;
        for (int i = 0; i <= theLastXDays; i++) {
            PointValue pointValue = new PointValue(i, 0);
            daysWorkedOut.add(pointValue);
            daysWorkedOutWorkoutNames.add("");
            daysWorkedOutDurations.add("");
            daysWorkedOutTotalWeights.add(0);
        }
        todaysDate = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        formattedDate = dateFormat.format(todaysDate.getTime());
        //FOR EACH DAY
        for (int x = 0; x < storedWorkoutLogs.size(); x++) {
            // The calendar restarts at today for each log, because the inner loop steps it back
            // one day at a time.
            todaysDate = Calendar.getInstance();
            //SEARCH BACK THE LAST X DAYS TO SEE IF THERE WAS A WORKOUT
            for (int y = theLastXDays; y >= 0; y--) {
                if (y != theLastXDays) {
                    todaysDate.add(Calendar.DATE, -1);
                }
                formattedDate = dateFormat.format(todaysDate.getTime());
                // x walks storedWorkoutLogs, which the query sorts newest first. Every loaded log
                // is compared. Each one is matched to at most one day,
                // because of the break below. The "date" field is compared as a dd-MM-yyyy string,
                // so it must use exactly that format.
                if (x < storedWorkoutLogs.size() && storedWorkoutLogs.get(x).getString("date").compareTo(formattedDate) == 0) {
                    totalWorkoutsForSelectedPeriod++;
                    PointValue pointValue = null;
                    duration = 0;
                    // Weight and pie modes plot totalWeightLifted; duration mode plots the
                    // duration in minutes.
                    if (mGraphTypeSelected == 0 || mGraphTypeSelected == 2) {
                        weight = storedWorkoutLogs.get(x).getInt("totalWeightLifted");
                        pointValue = new PointValue(y, weight);
                        totalWeightLiftedForSelectedPeriod += weight;

                        pointValue.setLabel(weight.toString() + mWeightUnit);
                    } else if (mGraphTypeSelected == 1) {
                        try {
                            String time = storedWorkoutLogs.get(x).getString("duration");
                            SimpleDateFormat displayFormat;
                            // Durations of five characters or fewer parse as mm:ss and longer ones
                            // as HH:mm:ss, and seconds are dropped. For example, "45:10" gives 45
                            // and "1:05:30" gives 65 minutes. If parsing fails, duration stays 0.
                            if (time.length() < 5) {
                                displayFormat = new SimpleDateFormat("mm:ss");
                            } else if (time.length() > 5) {
                                displayFormat = new SimpleDateFormat("HH:mm:ss");
                            } else {
                                displayFormat = new SimpleDateFormat("mm:ss");
                            }
                            Date d = displayFormat.parse(time);
                            duration = (d.getHours() * 60) + d.getMinutes();
                            totalDurationForSelectedPeriod += duration;
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }

                        pointValue = new PointValue(y, duration);

                        // The label keeps the stored duration text, so the chart shows, for
                        // example, 1:05:30 above the point.
                        pointValue.setLabel(storedWorkoutLogs.get(x).getString("duration"));
                    }
                    // A slot still holding its initial 0 weight or empty duration is overwritten.
                    // Otherwise List.add(y, ...) inserts, shifting the entries after y up by one
                    // index in each of the four lists.
                    if (daysWorkedOutTotalWeights.get(y).equals(0) || daysWorkedOutDurations.get(y).equals("")) {
                        //NO WORKOUT STORED FOR THIS DAY YET, STORE THE NAME AND PERIOD
                        daysWorkedOutWorkoutNames.set(y, storedWorkoutLogs.get(x).getString("workoutName"));
                        daysWorkedOutDurations.set(y, storedWorkoutLogs.get(x).getString("duration"));
                        daysWorkedOutTotalWeights.set(y, storedWorkoutLogs.get(x).getInt("totalWeightLifted"));
                        daysWorkedOut.set(y, pointValue);
                    } else {
                        //A WORKOUT IS ALREADY STORED FOR THIS DAY, INSERT THE NAME AND PERIOD AT ITS POSITION
                        daysWorkedOutWorkoutNames.add(y, storedWorkoutLogs.get(x).getString("workoutName"));
                        daysWorkedOutDurations.add(y, storedWorkoutLogs.get(x).getString("duration"));
                        daysWorkedOutTotalWeights.add(y, storedWorkoutLogs.get(x).getInt("totalWeightLifted"));
                        daysWorkedOut.add(y, pointValue);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Counts workouts and sums totalWeightLifted for logs dated today or within the previous
     * theLastXDays days. The matching is the same as in getTheLastXWorkouts, but no points are
     * built; the pie's totals line uses these sums.
     */
    public void countTheLastXWorkoutsAndWeightLifted(int theLastXDays) {
        Integer weight;
        todaysDate = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        formattedDate = dateFormat.format(todaysDate.getTime());
        //FOR EACH DAY
        for (int x = 0; x < storedWorkoutLogs.size(); x++) {
            todaysDate = Calendar.getInstance();
            //SEARCH BACK THE LAST X DAYS TO SEE IF THERE WAS A WORKOUT
            for (int y = theLastXDays; y >= 0; y--) {
                if (y != theLastXDays) {
                    todaysDate.add(Calendar.DATE, -1);
                }
                formattedDate = dateFormat.format(todaysDate.getTime());
                if (x < storedWorkoutLogs.size() && storedWorkoutLogs.get(x).getString("date").compareTo(formattedDate) == 0) {
                    totalWorkoutsForSelectedPeriod++;
                    weight = storedWorkoutLogs.get(x).getInt("totalWeightLifted");
                    totalWeightLiftedForSelectedPeriod += weight;
                    break;
                }
            }
        }
    }

    /**
     * Assembles the line chart from daysWorkedOut and the axis values, sets the totals text and
     * viewport, and installs the touch handler. resetGraph, setupYAxis, getTheLastXDates and
     * getTheLastXWorkouts are expected to have run first.
     */
    public void displayInfoOnGraph() {
        // Straight segments with a filled area and point labels; the labels are the weights or
        // duration strings set in getTheLastXWorkouts.
        line = new Line(daysWorkedOut).setColor(Color.parseColor("#125688")).setCubic(false).setFilled(true).setHasPoints(true).setPointColor(Color.parseColor("#FF5252")).setHasLabels(true);
        lines = new ArrayList<>();
        lines.add(line);
        mLineChartData = new LineChartData();
        mLineChartData.setLines(lines);

        Axis axisX = new Axis(axisValuesForX);
        axisX.setHasTiltedLabels(true);
        axisX.setName(" ");
        if (GymExercisesTabLayout.darkMode) {
            axisX.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            axisX.setTextColor(Color.parseColor("#424242"));
        }
        axisX.setHasLines(true);
        axisX.setLineColor(Color.parseColor("#616161"));
        mLineChartData.setAxisXBottom(axisX);

        Axis axisY = new Axis(axisValuesForY);
        if (mGraphTypeSelected == 0) {
            axisY.setName("Total Weight Lifted (" + mWeightUnit + ")");
        } else if (mGraphTypeSelected == 1) {
            axisY.setName("Workout Duration");
        }
        if (GymExercisesTabLayout.darkMode) {
            axisY.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            axisY.setTextColor(Color.parseColor("#424242"));
        }
        axisY.setLineColor(Color.parseColor("#616161"));
        // Labels are limited to five characters, which fits the widest value, 80000.
        axisY.setMaxLabelChars(5);
        axisY.setInside(true);
        mLineChartData.setAxisYLeft(axisY);

        pDialog.dismissWithAnimation();

        if (GymExercisesTabLayout.darkMode && context != null) {
            mGraph.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
        }

        mGraph.setLineChartData(mLineChartData);
        // Zooming is allowed on both axes, within the maximum viewport set below.
        mGraph.setInteractive(true);
        mGraph.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);

        //SETUP MAX SIZE
        Viewport v = new Viewport(mGraph.getMaximumViewport());

        // Extra headroom above the highest point keeps its label inside the chart: 1000 for
        // weight, 15 minutes for duration.
        if (mGraphTypeSelected == 0 || mGraphTypeSelected == 2) {
            v.top += 1000;
            String text = "Total Workouts: " + totalWorkoutsForSelectedPeriod.toString() + ", Total Weight: " + totalWeightLiftedForSelectedPeriod.toString() + mWeightUnit;
            mTotals.setText(text);
        } else if (mGraphTypeSelected == 1) {
            v.top += 15;

            // Minutes become hours here; for example, 150 minutes shows as 2.5.
            totalDurationForSelectedPeriod = totalDurationForSelectedPeriod / 60;
            String durationFormat = String.format("%.1f", totalDurationForSelectedPeriod);
            String text = "Total Workouts: " + totalWorkoutsForSelectedPeriod.toString() + ", Total Duration(hrs): " + durationFormat;
            mTotals.setText(text);
        }

        mGraph.setMaximumViewport(v);

        mGraph.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // Touches on days with y 0 show nothing. The weight chart's toast shows the
                // workout name and duration, and the duration chart's toast shows the name and
                // total weight, both read at the touched point index.
                if (value.getY() != 0) {
                    if (mGraphTypeSelected == 0) {
                        Toast.makeText(context, daysWorkedOutWorkoutNames.get(pointIndex) + " - " + daysWorkedOutDurations.get(pointIndex), Toast.LENGTH_SHORT).show();
                    } else if (mGraphTypeSelected == 1) {
                        Toast.makeText(context, daysWorkedOutWorkoutNames.get(pointIndex) + " - " + daysWorkedOutTotalWeights.get(pointIndex).toString() + mWeightUnit, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onValueDeselected() {

            }
        });

        // The viewport is set by hand, and automatic calculation is then turned off so that it is
        // not recomputed afterwards.
        mGraph.setCurrentViewport(v);
        mGraph.setViewportCalculationEnabled(false);
    }

    /**
     * Reads the vibration flag, defaulting to on; without a context the field keeps its current
     * value, which is true from its initializer.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = settings.getBoolean("vibrate", true);
        }
    }

    /**
     * Clears all per-chart state before a line-chart rebuild: day lists, totals, line data, axis
     * values, pie totals and pie inputs.
     */
    public void resetGraph() {
        daysWorkedOut.clear();
        daysWorkedOutWorkoutNames.clear();
        daysWorkedOutDurations.clear();
        daysWorkedOutTotalWeights.clear();

        totalWorkoutsForSelectedPeriod = 0;
        totalDurationForSelectedPeriod = 0.0;
        totalWeightLiftedForSelectedPeriod = 0;

        if (line != null) {
            line.finish();
            line.setValues(null);
        }
        if (lines != null) {
            lines.clear();
        }
        if (mLineChartData != null) {
            mLineChartData.finish();
        }
        axisValuesForX.clear();
        axisValuesForY.clear();
        dateLabels.clear();

        // A fresh LineChartView replaces the old one so that no data, listener or viewport from
        // the previous chart carries over. The field must be reassigned before displayInfoOnGraph
        // uses it.
        mGraphsBackground.removeView(mGraph);
        mGraph = new LineChartView(context);
        mGraphsBackground.addView(mGraph);

        armsTotal = 0;
        backTotal = 0;
        chestTotal = 0;
        legsTotal = 0;
        coreTotal = 0;
        shouldersTotal = 0;
        customTotal = 0;

        values.clear();
        lastXDaysDates.clear();
        workoutIdsToSearchParse.clear();

        if (mPieData != null) {
            mPieData.finish();
        }
    }

    /**
     * Creates and shows a new progress dialog in pDialog. The final setCancelable(false) is the
     * setting in effect, so the dialog stays up until code calls dismissWithAnimation.
     */
    public void showLoading() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setCancelable(true);
        pDialog.setCancelText("Cancel");
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Your Data");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Reads the weight unit, defaulting to "kg"; it is appended directly to numbers, as in 1200kg.
     */
    public void getWeightUnit() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFERENCES, 0);
        String weightUnit = settings.getString("weightUnit", null);
        if (weightUnit != null) {
            mWeightUnit = weightUnit;
        } else {
            mWeightUnit = "kg";
        }
    }

    /**
     * Created in onCreateView only when a context exists, so the lifecycle methods below check it
     * for null.
     */
    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Offers to open the Login activity in a dialog with a custom layout, and both buttons vibrate
     * for 20 ms when vibration is enabled. Nothing is shown without a context.
     */
    private void goToLogin() {
        if (context != null) {

            SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

            View mView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView heading = mView.findViewById(R.id.heading);
            heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
            TextView contentText = mView.findViewById(R.id.content_text);
            contentText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf"));
            if (GymExercisesTabLayout.darkMode && context != null) {
                heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                contentText.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
            }

            alert.setCustomView(mView);
            alert.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            alert.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(20);
                            }
                        }
                    }

                    // Opens Login on top of this screen, then closes the dialog.
                    Intent intent = new Intent(context, Login.class);
                    startActivity(intent);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            alert.setCancelText("Cancel");
            alert.showCancelButton(true);
            alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(20);
                            }
                        }
                    }
                    sweetAlertDialog.cancel();
                }
            });

            alert.show();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides these two items, when present, while this screen is shown.
        if (menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }
        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's lifecycle to the banner so that it pauses and resumes with the
        // screen.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The banner is destroyed with the view and the reference cleared, so a later onResume or
        // onPause skips it until onCreateView builds a new one.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
