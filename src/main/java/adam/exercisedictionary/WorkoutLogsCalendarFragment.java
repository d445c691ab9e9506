package adam.exercisedictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class WorkoutLogsCalendarFragment extends Fragment implements OnDateSelectedListener, View.OnClickListener{

    public static MaterialCalendarView calendarView;
    /**
     * Static and cleared at the start of each getWorkoutLogs call. onDateSelected checks it to
     * tell logged days from empty ones.
     */
    public static HashSet<CalendarDay> listOfWorkoutLogDays = new HashSet<>();
    /**
     * Shared scratch Calendar. getWorkoutLogs calls set() on it once per log date, while
     * initialiseCalendar reads it as the calendar's maximum date. It must be reset to the current
     * time before initialiseCalendar runs again.
     */
    public static Calendar calendar = Calendar.getInstance();
    public static WorkoutLogsCalendarDecorator workoutLogsCalendarDecorator;
     OtherDaysDecorator otherDaysDecorator;
    String lastSearchedCategory = null;
    public static Boolean returningFromSearchDialogFragment = false;
    /**
     * Request code for the summary screen, matched in onActivityResult.
     */
    private static int RESULT_IF_DUPLICATING = 1;//used for requesting and receiving data between activities
    Boolean mCameFromDuplicatingAWorkoutNowRefreshLogs = false;
    boolean mExerciseIsCustom = false;
    View view;//main view for this fragment
    SweetAlertDialog pDialog;
    Typeface boldFont;
    Typeface regularFont;
    CardView workoutLogsView;
    CardView workoutLogsCardView;
    CardView exerciseLogsView;
    CardView exerciseHistoryView;
    LinearLayout mRadioButtons;
    RelativeLayout mBackground;
    RelativeLayout mExerciseLogsLayoutBackground;
    RelativeLayout mCategorySpinnerBackground;
    RelativeLayout mExerciseSpinnerBackground;
    RelativeLayout mExerciseHistoryList;
    ImageView mSearch;
    /**
     * dayOfMonth, month and year are written both by getSelectedDate (month 1 to 12) and by
     * getWorkoutLogs (month 0 to 11 after its -1). Read them only right after the method that set
     * them.
     */
    int dayOfMonth = 0;
    int month = 0;
    /**
     * Always dd-MM-yyyy, for example "05-03-yyyy". It is written by getSelectedDate and matched
     * against the "date" column of WorkoutLogs.
     */
    String dateForSearchingWorkoutLogs = " ";//date in correct format for searching the database
    String monthInLetters = " ";
    int year = 0;
    String mWorkout;
    int mTotalWeightLifted = 0;
    String mWorkoutName = " ";
    String mDuration = " ";
    Integer mMood = null;
    Integer mEnergy = null;
    String mNotes = null;
    String mWorkoutLogId;
    int mTotalExercisesCompleted = 0;
    String date = " ";//date to display
    String mWeightUnit = null;
    Context context;
    public static String mSelectedCategory;
    Spinner mCategorySpinner;
    CategorySpinnerAdapter mCategoryAdapter;
    Spinner mExerciseSpinner;
    ExerciseSpinnerAdapter mAdapter;
    CustomExerciseSpinnerAdapter mCustomExerciseAdapter;
    String mSelectedExercise;
    public static String mExerciseId;
    public static String mCategoryName;
    public static String mExerciseName;
    TextView mExerciseLabel;
    List<String> mListOfDropDownOptions;
    MaterialSpinner mDropDownView;
    ImageView mArrow;
    ImageView mCategoryArrow;
    TextView mMuscleGroupLabel;
    TextView mHistoryText;
    public static List<WorkoutLogs> mExerciseHistoryLogs = new ArrayList<>();
    RadioGroup mMultipleExerciseHistory;
    TextView mNoExerciseHistory;
    RadioGroup mutlipleWorkoutInADayRadioGroup;
    /**
     * Set only when a button in the multiple-logs-per-day group is checked; it starts at 0.
     * goToWorkoutLogSummary always sends it as workoutNumberForTheDay.
     */
    int checkedRadioButtonId;
    private AdView adView;
    private FrameLayout adContainerView;
    TextView mTitle;
    boolean vibrate = true;
    final String WORKOUT_LOGS = "workoutLogs";
    final String ENABLESEARCHINGLOCALWORKOUTLOGS = "Enable_Searching_Local_WorkoutLogs";
    SharedPreferences enable_Searching_Local_WorkoutLogs;
    boolean showCloudLocalButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// Inflate the layout for this fragment
        // Casting null gives null, so this only checks that the fragment is attached. It hides the
        // workouts tabs, selects tab 0, stops swiping and rebuilds the side menu.
        if((GymExercisesTabLayout) getActivity()!=null){
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) ((GymExercisesTabLayout) getActivity()).materialCardView.getLayoutParams()).setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            if (((GymExercisesTabLayout) getActivity()).mAdapter!=null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                // "Sign Out" appears only when there is a current user, the session check is not
                // null, and a session token exists. Every other case lists the two login entries.
                if (ParseUser.getCurrentUser() != null) {
                    if(ParseSession.getCurrentSessionInBackground()!=null) {
                        if (ParseUser.getCurrentUser().getSessionToken()!= null) {
                            ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
                        }else {
                            ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                            ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                        }
                    }else {
                        ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                        ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                    }
                } else {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                }
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            }
        }



        view = inflater.inflate(R.layout.workout_logs_calendar, null);

        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        if((GymExercisesTabLayout) getActivity()!=null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Logs");
        }
        mRadioButtons = view.findViewById(R.id.radio_buttons_layout);
        workoutLogsCardView = view.findViewById(R.id.radio_buttons_card_layout);
        mutlipleWorkoutInADayRadioGroup = view.findViewById(R.id.multipleWorkoutsInADaySelector);
        mBackground = view.findViewById(R.id.background);
        mExerciseLogsLayoutBackground = view.findViewById(R.id.exercise_logs_layout);
        mExerciseHistoryList = view.findViewById(R.id.exercise_history_list);
        calendarView = (MaterialCalendarView)view.findViewById(R.id.calendarView);
        calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeader);
        calendarView.setOnDateChangedListener(this);
        otherDaysDecorator = new OtherDaysDecorator(getContext(), calendarView);
        workoutLogsView = view.findViewById(R.id.workout_logs);
        exerciseLogsView = view.findViewById(R.id.exercise_logs);
        exerciseHistoryView = view.findViewById(R.id.exercise_history);
        mNoExerciseHistory = view.findViewById(R.id.noExerciseLogs);
        mNoExerciseHistory.setTypeface(boldFont);
        mNoExerciseHistory.setVisibility(View.GONE);
        mMuscleGroupLabel = view.findViewById(R.id.muscleGroupLabel);
        mMuscleGroupLabel.setTypeface(regularFont);
        mExerciseLabel = view.findViewById(R.id.exerciseGroupLabel);
        mExerciseLabel.setTypeface(regularFont);
        mSearch = view.findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle clicks for mSearch
                if(vibrate){
                    if(getContext()!= null) {
                        Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v1 != null) {
                            v1.vibrate(20);
                        }
                    }
                }
                //inflate search exercise dialog fragment here, so it can be shown over all other views
                DialogFragment dialogFragment = new SearchExercisesDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromActivity","workoutLogsCalendarFragment");//send the name of this fragment as a tag
                dialogFragment.setArguments(bundle);//send the arguments to the dialog fragment
                dialogFragment.show(getChildFragmentManager(),"Search Exercises");//show the dialog fragment on this fragment
            }
        });
        mHistoryText = view.findViewById(R.id.history_text);
        mHistoryText.setTypeface(boldFont);
        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//add underline
        mMultipleExerciseHistory = view.findViewById(R.id.exercise_history_radioGroup);
        mCategoryArrow = view.findViewById(R.id.category_arrow);
        mCategorySpinner = view.findViewById(R.id.categorySpinner);
        mCategorySpinnerBackground = view.findViewById(R.id.categorySpinnerLayout);
        mCategoryAdapter = new CategorySpinnerAdapter(getContext(),new ArrayList<Category>());//create Adapter
        mCategorySpinner.setAdapter(mCategoryAdapter);//set the adapter to be used with Spinner
        // Returning false leaves the touch to the Spinner, so the popup still opens after the
        // arrow starts turning.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });
        mArrow = view.findViewById(R.id.arrow);
        mExerciseSpinner = view.findViewById(R.id.exerciseSpinner);
        mExerciseSpinnerBackground = view.findViewById(R.id.exerciseSpinnerLayout);
        mAdapter = new ExerciseSpinnerAdapter(getContext(),new ArrayList<Exercises>());//create Adapter
        mCustomExerciseAdapter = new CustomExerciseSpinnerAdapter(getContext(),new ArrayList<CustomExercises>());//create Adapter
        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();

                return false;
            }
        });
        mListOfDropDownOptions = new ArrayList<>();//create new ArrayList of strings to populate the spinner
        mListOfDropDownOptions.clear();//clear the ArrayList
        mListOfDropDownOptions.add("Workout Logs");//add the option as an item in the spinner. This will be at spinner position 0
        mListOfDropDownOptions.add("Exercise Logs");//add the option as an item in the spinner. This will be at spinner position 1
        mTitle = view.findViewById(R.id.title);
        mTitle.setVisibility(View.GONE);
        mDropDownView = view.findViewById(R.id.dropdownview);
        //set the visibility of the dropdown view to VISIBLE and title to GONE
        mDropDownView.setVisibility(View.VISIBLE);//set the dropdown menu views visibility to VISIBLE
        mDropDownView.setItems(mListOfDropDownOptions);//set the items to be in the spinner
        mDropDownView.setTypeface(boldFont);
        mDropDownView.setSelectedIndex(0);//set item 0 in the spinner as selected
        workoutLogsView.setVisibility(View.VISIBLE);
        mRadioButtons.setVisibility(View.VISIBLE);
        exerciseLogsView.setVisibility(View.GONE);
        exerciseHistoryView.setVisibility(View.GONE);
        mDropDownView.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Positions 0 and 1 match the order of the two items added to
                // mListOfDropDownOptions.
                if(position==0){//worklog logs is selected
                    workoutLogsView.setVisibility(View.VISIBLE);
                    mRadioButtons.setVisibility(View.VISIBLE);
                    exerciseLogsView.setVisibility(View.GONE);
                    exerciseHistoryView.setVisibility(View.GONE);

                }else if(position == 1){//exercise logs is selected
                    workoutLogsView.setVisibility(View.GONE);
                    mRadioButtons.setVisibility(View.GONE);
                    // The multiple-logs card is hidden here and is not shown again by position 0.
                    // Only a day with more than one log shows it again.
                    workoutLogsCardView.setVisibility(View.GONE);
                    exerciseLogsView.setVisibility(View.VISIBLE);
                    exerciseHistoryView.setVisibility(View.VISIBLE);
                    // The category list is reloaded each time exercise logs are chosen.
                    getCategoryList();
                }
            }
        });
        getWeightUnit();

        context = getContext();//get the applications context. Context will only be returned if the fragment is attached to the activity. If not then pass application context
        if(context == null){
            context = getActivity();
            if(context == null){
                context = getActivity().getApplicationContext();
            }else {
                context = Parse.getApplicationContext();
            }
        }
        enable_Searching_Local_WorkoutLogs = context.getSharedPreferences(ENABLESEARCHINGLOCALWORKOUTLOGS,Context.MODE_PRIVATE);//get preference file for searching local workout logs
        // Off by default. onPrepareOptionsMenu reads it to decide whether the cloud/local toggle
        // is visible.
        showCloudLocalButton = enable_Searching_Local_WorkoutLogs.getBoolean("enable_Searching_Local_WorkoutLogs",false);//whether the cloud/local toggle is shown, default is false
        getVibrationSettings();
        if(GymExercisesTabLayout.darkMode){
            if(context !=null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mExerciseLogsLayoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));//change background color for dark mode
                mCategorySpinnerBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.dropdown_dark_rounded_corners));//change the background resource to support darkMode
                mExerciseSpinnerBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.dropdown_dark_rounded_corners));
                mCategoryArrow.setImageResource(R.drawable.down_arrow_dark);
                mArrow.setImageResource(R.drawable.down_arrow_dark);
                mCategorySpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mExerciseSpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mMuscleGroupLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mExerciseLabel.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mExerciseHistoryList.setBackgroundColor(ContextCompat.getColor(context,R.color.darker_background));
                mHistoryText.setTextColor(ContextCompat.getColor(context,R.color.md_white_1000));
                mRadioButtons.setBackgroundColor(ContextCompat.getColor(context,R.color.darker_background));
                calendarView.setBackgroundColor(ContextCompat.getColor(context,R.color.darker_background));
                mSearch.setImageResource(R.drawable.search_dark);
            }
            // DARK_STYLE is a static flag on SweetAlertDialog, so it also applies to every
            // SweetAlertDialog created afterwards outside this fragment.
            SweetAlertDialog.DARK_STYLE = true; //This turns dark mode alert dialogs on
            // Registered only in dark mode. Removing, invalidating and re-adding
            // otherDaysDecorator makes it apply again to the newly shown month.
            calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    calendarView.removeDecorator(otherDaysDecorator);
                    calendarView.invalidateDecorators();
                    calendarView.addDecorator(otherDaysDecorator);
                }
            });

        }else{
            if(context !=null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));//change back to white
                mExerciseLogsLayoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
            SweetAlertDialog.DARK_STYLE = false; //This turns dark mode alert dialogs off
        }
        // Must come first: pDialog is created here, and getWorkoutLogs dismisses it in every
        // branch, including the one taken when no user is logged in.
        showLoading();//show loading dialog
        // Runs before getWorkoutLogs because its callback overwrites the static calendar.
        // initialiseCalendar reads that calendar as the maximum selectable date.
        initialiseCalendar();
        getWorkoutLogs();//Obtain days where an entry was made
        // Gather the ad view.
        adContainerView = view.findViewById(R.id.ad);
        // adView is only created when a context exists, and loadBanner relies on it being
        // non-null.
        if(context!=null) {
            // Create an ad.
            adView = new AdView(context);
            adContainerView.addView(adView);
            // Start loading the ad in the background.
            loadBanner();
        }
        if(view!=null) {
            // Regaining window focus follows the closing of a spinner popup. Both arrows turn back
            // to 0 degrees, undoing the 180 degree turn made on touch.
            view.getViewTreeObserver().addOnWindowFocusChangeListener(
                    new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (hasFocus) {
                                mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                                mCategoryArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            }
                        }
                    }
            );
        }
        return view;
    }

    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        adView.loadAd(adRequest);
    }
    /**
     * Banner width in dp is the container width in pixels divided by density, falling back to the
     * screen width while the container still measures 0. For example, 1080 px at density 2.625
     * gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Use the ad container width, or the screen width if the container has not been laid out yet.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float adContainerWidth = adContainerView.getWidth();

        if (adContainerWidth == 0) {
            adContainerWidth = widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adContainerWidth / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void initialiseCalendar(){
        calendarView.setDateTextAppearance(21);
        // CalendarDay.from takes a zero-based month here, as getSelectedDate's getMonth()+1 shows.
        // The maximum date is read from the static calendar, which keeps days after it from being
        // selected.
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(2018, 0, 1))
                .setMaximumDate(calendar.getTime())
                .commit();
        if(GymExercisesTabLayout.darkMode) {
            calendarView.setArrowColor(ContextCompat.getColor(context, R.color.md_white_1000));
            calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeaderDarkMode);
            calendarView.setWeekDayTextAppearance(R.style.CalendarWidgetWeekDayAppearanceDarkmode);
            calendarView.setDateTextAppearance(R.style.CalendarWidgetDayAppearanceDarkmode);
            // Days of neighbouring months are shown only in dark mode, where otherDaysDecorator
            // styles them.
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);

        }else {
            calendarView.setArrowColor(ContextCompat.getColor(context, R.color.md_black_1000));
            calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeader);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // getWorkoutLogs leaves this static Calendar holding the date of the last log it parsed.
        // It is renewed here so that the calendar's maximum date is the current time again.
        calendar = Calendar.getInstance();
        initialiseCalendar();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        mutlipleWorkoutInADayRadioGroup.setVisibility(View.GONE);
        workoutLogsCardView.setVisibility(View.GONE);
        Boolean isWorkoutLogDate = false;
        // A HashSet holds each day once, so the log lookup runs at most once per tap.
        for(CalendarDay day : listOfWorkoutLogDays){
            if(day.equals(date)) {
                getSelectedDate(date);
                getWorkoutLogDetailsAndSendToFragment();
                isWorkoutLogDate = true;
            }
        }
        // On a day without a log, a logged-in user is offered to add one. Today also offers to
        // start a workout, and past days need connectivity. Without a user the login dialog is
        // shown.
        if(!isWorkoutLogDate) {//if selected day is not a workout log date, offer to add one
            if(ParseUser.getCurrentUser()!= null) {// if a workout log might be added or workout added
                // Must run before either dialog, because both pass dateForSearchingWorkoutLogs and
                // date to addNewWorkoutLog.
                getSelectedDate(date);//Before adding or redirecting, ensure that we have the correct date for adding or retrieving from database
                if (date.equals(CalendarDay.today())){//if today's date is selected, redirect user to workouts to add a workout or workout log
                    addWorkoutLogOrGoToWorkouts();
                }else{//Redirect user to add workout log for the selected day
                    if(DetectConnection.isConnected(context)) {//check for internet connectivity for adding workout logs
                        areYouSureAddWorkoutLog();
                    }else {
                        Toast.makeText(context,"To add a Workout Log please ensure you have internet connectivity",Toast.LENGTH_SHORT).show();
                    }
                }
            }else {//if user not logged, redirect them for login or registration
                goToLogin();
            }
        }
    }
    /**
     * Unlike showLoading this dialog can be cancelled, and it replaces the pDialog field that
     * lookupHistoryOfExercise dismisses.
     */
    public void showLoadingCancelable(){//method for showing the loading alert dialog
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Looking up Exercise History");
        pDialog.setCancelable(true);
        pDialog.setCancelText("Cancel");
        pDialog.show();
    }
    /**
     * Looks up every log entry of the exercise in mExerciseId, newest first. goToCloud false
     * searches the local datastore with a limit of 500. If that returns an empty list, the method
     * calls itself once with goToCloud true, which queries the server with a limit of 100. A null
     * result shows an error and does not fall back.
     */
    public void lookupHistoryOfExercise(Boolean goToCloud){//Method to obtain a list of history entries about a certain exercise
        mExerciseHistoryLogs.clear();
        showLoadingCancelable();
        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        query.include("exerciseId");//include the exercise object, referencing column exerciseId
        query.include("customExerciseId");//include the custom exercise object, referencing column customExerciseId
        query.include("workoutId");//include the workout object, referencing column workoutId
        // mExerciseIsCustom is set by getExerciseList (false) or getCustomExerciseList (true). It
        // decides whether the pointer column matched is exerciseId or customExerciseId.
        if(!mExerciseIsCustom) {//Not custom exercise for history look up
            ParseQuery<Exercises> exerciseQuery = new ParseQuery<>("Exercises");//search exercises class
            exerciseQuery.whereEqualTo("objectId", WorkoutLogsCalendarFragment.mExerciseId);//add query constraint here, get object with matching ID
            query.whereMatchesQuery("exerciseId", exerciseQuery);//ensure query is on fetched ID
        }else {
            ParseQuery<CustomExercises> customExerciseQuery = new ParseQuery<>("CustomExercises");
            customExerciseQuery.whereEqualTo("objectId", WorkoutLogsCalendarFragment.mExerciseId);//add query constraint here, get object with matching ID
            query.whereMatchesQuery("customExerciseId", customExerciseQuery);//ensure query is on fetched ID

        }
        query.whereNotEqualTo("duration","del");
        if(!goToCloud) {
            query.setLimit(500);
            query.fromLocalDatastore();//search offline for user workouts
        }else {
            query.setLimit(100);
        }
        // Newest first. showExerciseLogsRadioButtons writes a date heading whenever the date
        // differs from the previous entry, so entries sharing a date must be adjacent to share one
        // heading.
        query.addDescendingOrder("createdAt");//return in order the data was added
        query.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> logs, ParseException e) {
                // The dialog may already have been cancelled by the user; it is dismissed in
                // either case.
                if(pDialog!=null) {
                    pDialog.dismissWithAnimation();//dismiss the loading dialog
                }
                mNoExerciseHistory.setVisibility(View.GONE);//hide by default
                if(logs!=null){
                    if(logs.size()>0){
                        // The field now refers to the list returned by the query instead of the
                        // cleared one.
                        mExerciseHistoryLogs = logs;//assign to ArrayList
                        showExerciseLogsRadioButtons();
                    }else {
                        // An empty local result is the only case that falls back to the cloud.
                        // goToCloud true ends the recursion after one retry.
                        if(!goToCloud) {//if not already searching cloud, then search
                            Toast.makeText(context,"Checking cloud backups for exercise history",Toast.LENGTH_LONG).show();
                            lookupHistoryOfExercise(true);//now search the cloud
                        }else {
                            mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());//clear any radio buttons which exist
                            mMultipleExerciseHistory.removeAllViews();//clear any radio buttons which exist
                            mHistoryText.setText("Exercise History");//reset text to this title
                            mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//add underline
                            mNoExerciseHistory.setVisibility(View.VISIBLE);//show the no exercise history view
                            if(GymExercisesTabLayout.darkMode) {
                                mNoExerciseHistory.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                            }
                            Toast.makeText(context,"No exercise history found",Toast.LENGTH_LONG).show();

                        }
                    }
                }else {
                    Toast.makeText(context,"Error retrieving exercise history, please try again later",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Rebuilds the history list from mExerciseHistoryLogs. A date heading goes before the first
     * entry, and a separator plus a new heading go before each entry whose date differs from the
     * one before it. For dates A, A, B the result is: heading A, entry, entry, separator, heading
     * B, entry.
     */
    private void showExerciseLogsRadioButtons(){//will populate the RadioGroup with RadioButtons related to exercise logs
        String previousDateInList = null;//holds the date of the previous entry
        String dateOfCurrentEntry = null;//keeps track of the dates to distinguish dates from each other
        mHistoryText.setTypeface(boldFont);//set the font to be bold
        mHistoryText.setText("Exercise History - "+mExerciseHistoryLogs.size()+" Log Entries Found");//add the size of the list at the title:
        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//add underline
        mMultipleExerciseHistory.removeViewsInLayout(0,mMultipleExerciseHistory.getChildCount());//clear any radio buttons which exist
        mMultipleExerciseHistory.removeAllViews();//clear any radio buttons which exist
        for(int i = 0; i < mExerciseHistoryLogs.size(); i++){//loop through List<WorkoutLogs> to get and display data
            // previousDateInList stays null for i == 0, which routes the first entry into the
            // branch that adds a heading without a separator.
            if(i > 0){//there is already an object to search
                previousDateInList = String.valueOf(mExerciseHistoryLogs.get(i-1).get("date"));//get the previous entry's date
            }
            // String.valueOf turns a missing date into "null", so two consecutive entries without
            // a date count as the same date.
            dateOfCurrentEntry = String.valueOf(mExerciseHistoryLogs.get(i).get("date"));//get the date of the current entry, and assign it to the String variable for later
            Integer reps = mExerciseHistoryLogs.get(i).getReps();//get the exercise log data now ready to be displayed
            String rep = String.valueOf(mExerciseHistoryLogs.get(i).getReps());//get the exercise log data now ready to be displayed
            String historyWeight = String.valueOf(mExerciseHistoryLogs.get(i).getWeight());//get the exercise log data now ready to be displayed
            String repsAndWeight = "Reps: "+rep+"  Weight: "+ historyWeight +mWeightUnit;//the string to be displayed in the radiobutton
            // Rep counts above 50 are shown through TimeDurationUtil.formatMinutesSeconds and
            // labelled as time instead of reps.
            if(reps > 50){//values above 50 are treated as a time and shown in minutes and seconds
                repsAndWeight = "Time: "+TimeDurationUtil.formatMinutesSeconds(reps)+"  Weight: "+ historyWeight +mWeightUnit;//the string to be displayed in the radiobutton
            }
            RadioButton mRadioButton = new RadioButton(context);//create RadioButton
            if(GymExercisesTabLayout.darkMode) {
                mRadioButton.setTextColor(Color.WHITE);//set the RadioButtons default color
            }else {
                mRadioButton.setTextColor(Color.BLACK);//set the color for each of the radio buttons
            }
            mRadioButton.setText(repsAndWeight);//set the text for each of the radio buttons
            mRadioButton.setTypeface(regularFont);//set the font for each of the radio buttons
            mRadioButton.setButtonDrawable(android.R.color.transparent);//hide the radio button circle
            //Check dates for display purposes and add entries to view
            if (previousDateInList != null) {//ensure there is a previous entry to compare the dates with
                if (previousDateInList.compareTo(dateOfCurrentEntry) == 0) {//check if dates are the same
                    mRadioButton.setPadding(40, 10, 0, 10);//set padding
                } else {//the data is a new date, add a separator and the new date, then add the current data

                    RadioButton mRadioButtonMultiplySign = new RadioButton(context);//separator line between dates
                    if(GymExercisesTabLayout.darkMode) {
                        mRadioButtonMultiplySign.setTextColor(Color.WHITE);//set the RadioButtons default color
                    }else {
                        mRadioButtonMultiplySign.setTextColor(Color.BLACK);//set the RadioButtons default color
                    }
                    mRadioButtonMultiplySign.setText("- - - - - - - - - - - - - - - - - - - - -");
                    mRadioButtonMultiplySign.setTypeface(boldFont);
                    mRadioButtonMultiplySign.offsetLeftAndRight(20);
                    mRadioButtonMultiplySign.setButtonDrawable(android.R.color.transparent);
                    mRadioButtonMultiplySign.setPadding(40, 20, 0, 10);//set padding for the separator


                    RadioButton mRadioButtonDate = new RadioButton(context);//holds the date heading for the following entries
                    if(GymExercisesTabLayout.darkMode) {
                        mRadioButtonDate.setTextColor(Color.WHITE);//set the RadioButtons default color
                    }else {
                        mRadioButtonDate.setTextColor(Color.BLACK);//set the RadioButtons default color
                    }
                    mRadioButtonDate.setText(dateOfCurrentEntry);//the date to be added for a new entry
                    mRadioButtonDate.setTypeface(boldFont);
                    mRadioButtonDate.offsetLeftAndRight(20);
                    mRadioButtonDate.setButtonDrawable(android.R.color.transparent);

                    mRadioButtonDate.setPadding(40, 10, 0, 10);//set padding for the date entry

                    mMultipleExerciseHistory.addView(mRadioButtonMultiplySign);
                    mMultipleExerciseHistory.addView(mRadioButtonDate);
                    mRadioButton.setPadding(40, 10, 0, 10);//set padding for the data entry

                }
            } else {//add the data now as it is the first entry but add the date first and then add the current data
                RadioButton mRadioButtonDate = new RadioButton(context);//holds the date heading for the following entries
                if(GymExercisesTabLayout.darkMode) {
                    mRadioButtonDate.setTextColor(Color.WHITE);//set the RadioButtons default color
                }else {
                    mRadioButtonDate.setTextColor(Color.BLACK);//set the RadioButtons default color
                }
                mRadioButtonDate.setText(dateOfCurrentEntry);//the date to be added for a new entry
                mRadioButtonDate.setTypeface(boldFont);
                mRadioButtonDate.offsetLeftAndRight(20);
                mRadioButtonDate.setButtonDrawable(android.R.color.transparent);
                mRadioButtonDate.setPadding(40, 20, 0, 10);//set padding for the date entry
                mMultipleExerciseHistory.addView(mRadioButtonDate);
                mRadioButton.setPadding(40, 10, 0, 10);
            }
            // The RadioButton id is the index of the entry in the list
            mRadioButton.setId(i);
            mMultipleExerciseHistory.addView(mRadioButton);//the data must be added everytime, regardless if a date was added above or not
        }
    }
    /**
     * Fills the display date and the search date from a CalendarDay whose month is zero-based. Day
     * 5 with getMonth() 2 gives "March 5, yyyy" for display and "05-03-yyyy" for searching. Only
     * the search form pads the day to two digits.
     */
    private void getSelectedDate(@NonNull CalendarDay date){
        String day;
        String months;
        String getMonthInLetters;
        String getYear;
        dayOfMonth = date.getDay();
        if (String.valueOf(dayOfMonth).length() == 1){//if day of month is less than 10 then add 0 for string format
            day = "0"+String.valueOf(dayOfMonth);
        }else {
            day = String.valueOf(dayOfMonth);
        }
        month = date.getMonth()+1;
        if (String.valueOf(month).length() == 1){//if month is less than 10 then add 0 for string format
            months = "0"+String.valueOf(month);
        }else {
            months = String.valueOf(month);
        }
        month = date.getMonth()+1;
        monthToLetters(month);
        getMonthInLetters = monthInLetters;
        year = date.getYear();
        getYear = String.valueOf(year);
        this.date = String.valueOf(getMonthInLetters+" "+dayOfMonth+", "+getYear);
        dateForSearchingWorkoutLogs = String.valueOf(day+"-"+months+"-"+getYear);
    }
    private void areYouSureAddWorkoutLog(){//dialog to ensure user wants to create a workout log for a certain date
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setTitleText("Add Workout Log?");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(vibrate){
                    if(getContext()!= null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                addNewWorkoutLog(dateForSearchingWorkoutLogs,date);
                sweetAlertDialog.dismissWithAnimation();//dismiss alert dialog
            }
        });
        sweetAlertDialog.setCancelText("Cancel");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                if(vibrate){
                    if(getContext()!= null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    public void addWorkoutLogOrGoToWorkouts(){//dialog when selecting todays date to add a workout log or start a new workout
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        sweetAlertDialog.setTitleText("Logs Or Workouts");
        sweetAlertDialog.setContentText("Add A Workout Log Or Start A New Workout?");
        sweetAlertDialog.setConfirmText("Start Workout");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                if(vibrate){
                    if(getContext()!= null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                goToWorkouts();
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.setCancelText("Workout Log");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                if(vibrate){
                    if(getContext()!= null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
                addNewWorkoutLog(dateForSearchingWorkoutLogs,date);//pass the date to fragment to create workout logs and display date
                sweetAlertDialog.dismissWithAnimation();//dismiss alert dialog
            }
        });
        sweetAlertDialog.show();
    }
    /**
     * Opens the add screen for an unlogged day. dateToSave must be dd-MM-yyyy and dateToDisplay
     * the readable form. It is started without a result request, so onActivityResult does not
     * reload the calendar afterwards.
     */
    public void addNewWorkoutLog(String dateToSave,String dateToDisplay){//method for creating a new workout log, passed into to fragment to save data to the database
        //dateToSave pass in the format suitable for saving in the database (dd-MM-yyyy)
        //dateToDisplay pass in the format suitable for displaying date to user
        Intent intent = new Intent(view.getContext(), WorkoutLogsAddOrEditLogFragment.class);
        intent.putExtra("weightUnit", mWeightUnit);
        intent.putExtra("dateToSaveOrSearchParse", dateToSave);//save the workout log for this submitted date
        intent.putExtra("dateToDisplay", dateToDisplay);//pass the date to display in the new fragment
        intent.putExtra("newWorkoutLog", true);
        startActivity(intent);
    }

    /**
     * Only gives haptic feedback. No view in this fragment is shown registering it.
     */
    @Override
    public void onClick(View v) {
        if(vibrate){
            if(getContext()!=null) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v1 != null) {
                    v1.vibrate(20);
                }
            }
        }
    }

    /**
     * Shows the workouts tabs again, adds the predefined workouts page if the pager has no second
     * child, and replaces root_frame with the workout list. The back stack entry lets back return
     * here.
     */
    public void goToWorkouts(){//used to go to workout list fragment
        ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.VISIBLE);
        ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
        ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(true);
        if(((GymExercisesTabLayout) getActivity()).viewPager.getChildAt(1) == null){
            ((GymExercisesTabLayout) getActivity()).adapter.addFragment(new PublicWorkoutsRootFragment(),"Predefined Workouts");
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
        ft.replace(R.id.root_frame, new WorkoutListFragment());
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Finds the current user's logs for dateForSearchingWorkoutLogs. One log opens its summary
     * directly, several logs show a radio group to choose from, and none shows a toast.
     * getSelectedDate must have run first.
     */
    public void getWorkoutLogDetailsAndSendToFragment() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");
        query.whereEqualTo("userID", ParseUser.getCurrentUser());//only the current user should be able to obtain their logs
        query.whereEqualTo("date", dateForSearchingWorkoutLogs);//search for objects where the date is equal to this date
        query.whereNotEqualTo("duration","del");
        // In cloud mode the workoutId pointer is included so getParseObject("workoutId") has its
        // object. In local mode the query goes to the local datastore.
        if(!GymExercisesTabLayout.searchLocalWorkoutLogs) {
            query.include("workoutId");
        }else {
            query.fromLocalDatastore();
        }
        // No connectivity forces the local datastore even in cloud mode.
        if(!DetectConnection.isConnected(context)){
            query.fromLocalDatastore();//search offline for user workouts
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> workoutList, ParseException e) {
                if (e == null) {
                    if (workoutList != null) {
                        // Remove any objects which are marked as deleted
                        String duration = null;
                        // A second filter on "del" applied to the returned list, walking backwards
                        // so removals do not skip entries.
                        for (int i = workoutList.size()-1; i >= 0; i--){
                            if (workoutList.get(i).get("duration") != null){
                                duration = workoutList.get(i).get("duration").toString();
                            }
                            if(duration != null && duration.compareTo("del") == 0){
                                workoutList.remove(i);//remove the object from the list as it was deleted
                            }
                        }
                        if(workoutList.size() != 0){//if there are still object in the list, show the logs options
                            if(workoutList.size() == 1) {//there is only one workout log for this day
                                mTotalWeightLifted = workoutList.get(0).getInt("totalWeightLifted");
                                mDuration = workoutList.get(0).getString("duration");
                                mTotalExercisesCompleted = workoutList.get(0).getInt("totalExercisesCompleted");
                                mWorkoutName = workoutList.get(0).getString("workoutName");
                                if (workoutList.get(0).get("mood") != null) {
                                    mMood = workoutList.get(0).getInt("mood");
                                }else {
                                    mMood = null;
                                }
                                if(workoutList.get(0).get("energy")!=null) {
                                    mEnergy = workoutList.get(0).getInt("energy");
                                }else {
                                    mEnergy = null;
                                }
                                if(workoutList.get(0).get("workoutNotes")!=null) {
                                    String workoutNotes = workoutList.get(0).getString("workoutNotes");
                                    // Empty or single-space notes count as no notes, so the
                                    // workoutNotes extra is left out of the intent.
                                    if(workoutNotes!=null && workoutNotes.compareTo("")!=0 && workoutNotes.compareTo(" ")!=0) {
                                        mNotes = workoutNotes;
                                    }else {
                                        mNotes = null;
                                    }
                                }else {
                                    mNotes = null;
                                }
                                if(!GymExercisesTabLayout.searchLocalWorkoutLogs) {
                                    mWorkoutLogId = workoutList.get(0).getObjectId();//assign the object's new object id
                                }else {
                                    // An object without an objectId falls back to the value stored
                                    // under the "objectId" key.
                                    if(workoutList.get(0).getObjectId() != null) {//user wants to search offline
                                        mWorkoutLogId = workoutList.get(0).getObjectId();//assign the object's new object id
                                    }else {

                                        mWorkoutLogId = (String) workoutList.get(0).get("objectId");//assign the object's new object id
                                    }
                                }
                                if(workoutList.get(0) != null) {
                                    if(workoutList.get(0).getParseObject("workoutId")!=null){
                                        mWorkout = workoutList.get(0).getParseObject("workoutId").getObjectId();
                                    }else {
                                        mWorkout = null;
                                    }
                                    goToWorkoutLogSummary();
                                }else {
                                    Toast.makeText(context,"Could not retrieve workout statistics, please try again",Toast.LENGTH_SHORT).show();
                                }
                            }//End of single workout log being saved on this day
                            if(workoutList.size() > 1) {//show options to choose one of the workout logs
                                mutlipleWorkoutInADayRadioGroup.setVisibility(View.VISIBLE);
                                workoutLogsCardView.setVisibility(View.VISIBLE);
                                mutlipleWorkoutInADayRadioGroup.removeViewsInLayout(0, mutlipleWorkoutInADayRadioGroup.getChildCount());//clear any radio buttons which exist
                                mutlipleWorkoutInADayRadioGroup.removeAllViews();//clear any radio buttons which exist
                                // Each pass overwrites the m* fields only to build that button's
                                // label. The values of the chosen log are reloaded in the change
                                // listener.
                                for (int i=0; i < workoutList.size(); i++) {
                                    mTotalWeightLifted = workoutList.get(i).getInt("totalWeightLifted");
                                    mDuration = workoutList.get(i).getString("duration");
                                    mTotalExercisesCompleted = workoutList.get(i).getInt("totalExercisesCompleted");
                                    mWorkoutName = workoutList.get(i).getString("workoutName");
                                    if (workoutList.get(i).get("mood") != null) {
                                        mMood = workoutList.get(i).getInt("mood");
                                    }else {
                                        mMood = null;
                                    }
                                    if(workoutList.get(i).get("energy")!=null) {
                                        mEnergy = workoutList.get(i).getInt("energy");
                                    }else {
                                        mEnergy = null;
                                    }
                                    if(workoutList.get(i).get("workoutNotes")!=null) {
                                        String workoutNotes = workoutList.get(i).getString("workoutNotes");
                                        if(workoutNotes!=null && workoutNotes.compareTo("")!=0 && workoutNotes.compareTo(" ")!=0) {
                                            mNotes = workoutNotes;
                                        }else {
                                            mNotes = null;
                                        }
                                    }else {
                                        mNotes = null;
                                    }
                                    RadioButton mRadioButton = new RadioButton(context);//create RadioButton
                                    if(GymExercisesTabLayout.darkMode) {
                                        mRadioButton.setTextColor(Color.WHITE);//set the RadioButtons default color
                                    }else {
                                        mRadioButton.setTextColor(Color.BLACK);//set each of the radiobuttons default colors
                                    }
                                    mRadioButton.setText(mWorkoutName + ", Lifted: " + mTotalWeightLifted + mWeightUnit + ", Duration: "+mDuration);//set the text for each of the radio buttons
                                    // Each id equals the index of its log in workoutList. The
                                    // change listener below uses the checked id directly as that
                                    // index, so ids and list order must stay in step.
                                    mRadioButton.setId(i);//set the id
                                    mutlipleWorkoutInADayRadioGroup.addView(mRadioButton);//add the radiobutton
                                }//End of adding radio buttons
                                // The listener captures this query's workoutList and replaces any
                                // listener from an earlier date.
                                mutlipleWorkoutInADayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        if(vibrate){
                                            if(getContext()!= null) {
                                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                if (v != null) {
                                                    v.vibrate(20);
                                                }
                                            }
                                        }
                                        // The id of the checked button is the index into
                                        // workoutList. It is also sent as workoutNumberForTheDay
                                        // by goToWorkoutLogSummary.
                                        checkedRadioButtonId = mutlipleWorkoutInADayRadioGroup.getCheckedRadioButtonId();//the clicked radiobutton

                                        mTotalWeightLifted = workoutList.get(checkedRadioButtonId).getInt("totalWeightLifted");
                                        mDuration = workoutList.get(checkedRadioButtonId).getString("duration");
                                        mTotalExercisesCompleted = workoutList.get(checkedRadioButtonId).getInt("totalExercisesCompleted");
                                        mWorkoutName = workoutList.get(checkedRadioButtonId).getString("workoutName");
                                        if (workoutList.get(checkedRadioButtonId).get("mood") != null) {
                                            mMood = workoutList.get(checkedRadioButtonId).getInt("mood");
                                        }else {
                                            mMood = null;
                                        }
                                        if(workoutList.get(checkedRadioButtonId).get("energy")!=null) {
                                            mEnergy = workoutList.get(checkedRadioButtonId).getInt("energy");
                                        }else {
                                            mEnergy = null;
                                        }
                                        if(workoutList.get(checkedRadioButtonId).get("workoutNotes")!=null) {
                                            String workoutNotes = workoutList.get(checkedRadioButtonId).getString("workoutNotes");
                                            if(workoutNotes!=null && workoutNotes.compareTo("")!=0 && workoutNotes.compareTo(" ")!=0) {
                                                mNotes = workoutNotes;
                                            }else {
                                                mNotes = null;
                                            }
                                        }else {
                                            mNotes = null;
                                        }
                                        if(!GymExercisesTabLayout.searchLocalWorkoutLogs) {
                                            mWorkoutLogId = workoutList.get(checkedRadioButtonId).getObjectId();//assign the object's new object id
                                        }else {
                                            if(workoutList.get(checkedRadioButtonId).getObjectId() != null) {//user wants to search offline
                                                mWorkoutLogId = workoutList.get(checkedRadioButtonId).getObjectId();//assign the object's new object id
                                            }else {

                                                mWorkoutLogId = (String) workoutList.get(checkedRadioButtonId).get("objectId");//assign the object's new object id
                                            }
                                        }

                                        if(workoutList.get(checkedRadioButtonId).getParseObject("workoutId")!=null){
                                            mWorkout = workoutList.get(checkedRadioButtonId).getParseObject("workoutId").getObjectId();
                                        }else {
                                            mWorkout = null;
                                        }
                                        goToWorkoutLogSummary();
                                        group.setOnCheckedChangeListener(null);
                                        group.clearCheck();//allow the same log to be chosen again
                                        group.setOnCheckedChangeListener(this);
                                    }
                                });//End of onCheckedChangeListener for the radio buttons
                            }
                        }else{
                            Toast.makeText(context,"Could not retrieve workout statistics",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context,"Could not retrieve workout statistics",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,"Could not retrieve workout statistics, please try again",Toast.LENGTH_SHORT).show();
                }//end of exception check
            }//end of done
        });//END OF NETWORK CALL
    }
    /**
     * Opens the summary of the chosen log. mood, energy, workoutNotes and workoutId are added only
     * when non-null. The result request code lets onActivityResult reload the calendar.
     */
    public void goToWorkoutLogSummary(){//call up fragment with summary and workout log options
        Intent intent = new Intent(view.getContext(), WorkoutLogsAddOrEditLogFragment.class);
        intent.putExtra("weightUnit", mWeightUnit);
        intent.putExtra("existingWorkout", true);
        intent.putExtra("dateToDisplay", date);
        intent.putExtra("totalWeightLifted", mTotalWeightLifted);
        intent.putExtra("duration", mDuration);
        intent.putExtra("totalExercisesCompleted", mTotalExercisesCompleted);
        intent.putExtra("workoutName", mWorkoutName);
        intent.putExtra("workoutLogId", mWorkoutLogId);
        intent.putExtra("dateToSaveOrSearchParse", dateForSearchingWorkoutLogs);
        intent.putExtra("workoutNumberForTheDay", checkedRadioButtonId);
        if(mMood!=null) {
            intent.putExtra("mood", mMood);
        }
        if(mEnergy!=null) {
            intent.putExtra("energy", mEnergy);
        }
        if(mNotes!=null) {
            intent.putExtra("workoutNotes", mNotes);
        }
        if(mWorkout!=null) {
            intent.putExtra("workoutId", mWorkout);
        }
        startActivityForResult(intent, RESULT_IF_DUPLICATING);//start the activity and expect results when the duplicating data is complete
    }
    //methods for activities which expect results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply to the summary request reloads the logged days and the
            // decorators.
            if (requestCode == RESULT_IF_DUPLICATING) {
                getWorkoutLogs();//refresh the database query
            }
        }
    }
    /**
     * Falls back to "kg" when no weight unit is stored.
     */
    public void getWeightUnit(){//method to retrieve the weight unit from shared preferences
        SharedPreferences sharedPref = getContext().getSharedPreferences("Preference_File",Context.MODE_PRIVATE);//refresh the weight unit from sharedprefs
        String weightUnit = sharedPref.getString("weightUnit",null);//retrieve the weight unit
        if (weightUnit!=null) {
            mWeightUnit = weightUnit;
        }else{
            mWeightUnit = "kg";//set kg by default
        }
    }
    public void showLoading(){//method for showing the loading alert dialog
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Logs");
        pDialog.setCancelable(false);
        pDialog.show();
    }
    /**
     * Loads the current user's workout logs, excluding those whose duration is "del", newest first
     * with a limit of 1000. Each log's dd-MM-yyyy date is collected into listOfWorkoutLogDays and
     * then drawn by a new WorkoutLogsCalendarDecorator.
     */
    public void getWorkoutLogs(){
        listOfWorkoutLogDays.clear();//clear any logs which were obtained previously
        if(ParseUser.getCurrentUser()!=null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("WorkoutLogs");
            query.whereEqualTo("userID", ParseUser.getCurrentUser());//only the current user should be able to obtain their logs
            query.whereNotEqualTo("duration", "del");
            query.orderByDescending("createdAt");
            query.setLimit(1000);
            // Either condition switches to the local datastore: no connectivity, or the user
            // choosing local logs.
            if (!DetectConnection.isConnected(context)) {
                query.fromLocalDatastore();//search offline for user workouts
            }
            if (GymExercisesTabLayout.searchLocalWorkoutLogs) {
                query.fromLocalDatastore();//search offline for user workouts
            }
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(final List<ParseObject> workoutLogs, ParseException e) {
                    if (workoutLogs != null) {
                        if (workoutLogs.size() != 0) {
                            String dateOfWorkout;
                            String duration = null;
                            // Walks the list backwards so that remove(i) in the else branch only
                            // shifts entries that have already been visited. A forward loop would
                            // skip the entry after each removal.
                            for (int i = workoutLogs.size() - 1; i >= 0; i--) {
                                if (workoutLogs.get(i).get("duration") != null) {
                                    duration = workoutLogs.get(i).get("duration").toString();
                                }
                                if (duration == null || duration.compareTo("del") != 0) {//if the object is not marked for deletion
                                    //get the date from the entry
                                    dateOfWorkout = workoutLogs.get(i).getString("date");// get the value of the field
                                    if (dateOfWorkout != null) {
                                        // The date must have exactly three hyphen-separated
                                        // numeric parts; fewer parts or non-numeric text throw
                                        // here. For example "05-03-yyyy" gives day 5, month 3 and
                                        // the year.
                                        String[] parts = dateOfWorkout.split("-"); // separate dd, mm, yyyy with hyphen
                                        String part1 = parts[0];
                                        if (part1 != null) {
                                            dayOfMonth = Integer.valueOf(part1);
                                        }
                                        String part2 = parts[1];
                                        if (part2 != null) {
                                            month = Integer.valueOf(part2);
                                            // Calendar months are zero-based, so the stored month
                                            // 3 becomes 2 before calendar.set. getSelectedDate
                                            // converts in the opposite direction.
                                            month -= 1;
                                        }
                                        String part3 = parts[2];
                                        if (part3 != null) {
                                            year = Integer.valueOf(part3);
                                        }
                                        calendar.set(year, month, dayOfMonth);
                                        CalendarDay date = CalendarDay.from(calendar);
                                        listOfWorkoutLogDays.add(date);
                                        //store the days of all entries to decorate the calendar
                                    }
                                } else {
                                    // remove the object from the list as it is marked for deletion in the database
                                    ParseObject deletedLog = workoutLogs.remove(i);
                                    if (deletedLog != null) {
                                        // delete the entry also from parse local database if it exists
                                        deletedLog.unpinInBackground(WORKOUT_LOGS);
                                        deletedLog.deleteEventually();
                                    }
                                }
                            }//end of loop
                            if (GymExercisesTabLayout.darkMode) {
                                workoutLogsCalendarDecorator = new WorkoutLogsCalendarDecorator(Color.parseColor("#329ced"), listOfWorkoutLogDays);

                                // otherDaysDecorator is added only in dark mode, matching the
                                // month change listener registered in onCreateView.
                                calendarView.addDecorator(otherDaysDecorator);
                            } else {
                                workoutLogsCalendarDecorator = new WorkoutLogsCalendarDecorator(Color.parseColor("#286EB4"), listOfWorkoutLogDays);
                            }
                            calendarView.addDecorator(workoutLogsCalendarDecorator);
                            if (DetectConnection.isConnected(context)) {
                                // Only while connected: the fetched logs are unpinned from the
                                // "workoutLogs" label and then pinned again, so the local
                                // datastore holds the latest server copies. If unpinning fails,
                                // nothing is pinned.
                                ParseObject.unpinAllInBackground(WORKOUT_LOGS, workoutLogs, new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            return;
                                        }
                                        ParseObject.pinAllInBackground(WORKOUT_LOGS, workoutLogs);
                                    }
                                });
                            }
                        }
                        // The loading dialog is dismissed on an empty result as well. In that case
                        // no decorator is added.
                        pDialog.dismissWithAnimation();//dismiss the loading dialog
                    } else {// END OF if not null
                        pDialog.dismissWithAnimation();
                        if (context != null) {
                            Toast.makeText(context, "Error retrieving workout logs, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }// END OF done
            });//END OF CALLBACK
        }else {
            pDialog.dismissWithAnimation();
            if(context!=null) {
                Toast.makeText(context, "Please login to retrieve your workout logs", Toast.LENGTH_LONG).show();
            }
            goToLogin();
        }
    }
    /**
     * Loads categories from the local datastore only, sorted by name. Adapter position 0 is the
     * "Select Muscle Group" placeholder, position 1 is "Custom", and the fetched categories
     * follow. Without a logged-in user it shows the login dialog instead.
     */
    public void getCategoryList() {//method to retrieve all public class/entries from Categories class
        if(ParseUser.getCurrentUser()!=null) {
            ParseQuery<Category> query = ParseQuery.getQuery(Category.class).fromLocalDatastore();
            query.orderByAscending("name");//how the categories returned should be ordered by in terms of alphabetical ordering
            query.findInBackground(new FindCallback<Category>() {
                @Override
                public void done(List<Category> categories, ParseException e) {
                    if (categories != null) {
                        mCategoryAdapter.clear();
                        Category custom2 = new Category();
                        custom2.put("name", "Select Muscle Group");
                        mCategoryAdapter.add(custom2);
                        Category custom = new Category();
                        custom.put("name", "Custom");
                        mCategoryAdapter.add(custom);
                        mCategoryAdapter.addAll(categories);
                        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Category category = mCategoryAdapter.getItem(position);
                                // Any position above 0 is a real choice. "Custom" lists the user's
                                // custom exercises, and any other name lists that category's
                                // exercises. Both paths first clear the history shown.
                                if (position > 0) {
                                    mSelectedCategory = category.getName();//assign the category selected by the user to a class variable
                                    if (mSelectedCategory.compareTo("Custom") == 0) {
                                        mExerciseHistoryLogs.clear();
                                        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());//clear any radio buttons which exist
                                        mMultipleExerciseHistory.removeAllViews();//clear any radio buttons which exist
                                        mHistoryText.setText("Exercise History");//reset text to this title
                                        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//add underline
                                        mNoExerciseHistory.setVisibility(View.GONE);
                                        getCustomExerciseList();//the custom category lists the user's custom exercises
                                    } else {
                                        mExerciseHistoryLogs.clear();
                                        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());//clear any radio buttons which exist
                                        mMultipleExerciseHistory.removeAllViews();//clear any radio buttons which exist
                                        mHistoryText.setText("Exercise History");//reset text to this title
                                        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//add underline
                                        mNoExerciseHistory.setVisibility(View.GONE);
                                        getExerciseList();
                                    }
                                } else {
                                    // The placeholder was chosen, so the exercise spinner falls
                                    // back to a single "Select Exercise" item and the selection is
                                    // cleared.
                                    mExerciseSpinner.setAdapter(mAdapter);//reset the adapter and clear it
                                    mSelectedExercise = null;//reset the selected exercise
                                    mExerciseId = null;//reset the exercise id
                                    mAdapter.clear();
                                    Exercises exercises = new Exercises();
                                    exercises.put("name", "Select Exercise");
                                    mAdapter.add(exercises);
                                }
                            }//End of spinner selection

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Spinner.setSelection does not call onItemSelected when the position is
                        // unchanged. For that reason getIndexOfCategorySpinner reloads the
                        // exercise list itself when the same category is chosen again.
                        if (returningFromSearchDialogFragment) {//Returning from the SearchExercises
                            if (mCategoryName != null) {
                                mSelectedCategory = mCategoryName;
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mSelectedCategory));//return the index of the spinner which is located by a certain string value
                            }
                        }
                    }//End of if each of the objects were retrieved
                }//End of done method
            });
        }else {
            if(context!=null) {
                Toast.makeText(context, "Please login to retrieve your exercise logs", Toast.LENGTH_LONG).show();
            }
            goToLogin();
        }
    }//End of method to retrieve category list

    /**
     * Returns the position of the first item whose name equals myString, or 0 (the "Select Muscle
     * Group" placeholder) when none matches. It also calls getExerciseList directly when the match
     * equals lastSearchedCategory, because setSelection on an unchanged position does not call
     * onItemSelected.
     */
    private int getIndexOfCategorySpinner(Spinner spinner, String myString) {//method to return the index of the category spinner which matches the search critera
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            String category = ((Category) spinner.getItemAtPosition(i)).getName();//get name of each of the items in the spinner
            if (category.equals(myString)) {
                index = i;
                if(lastSearchedCategory!=null){
                    //check if last category is the same as in current position
                    if(lastSearchedCategory.compareTo(category) == 0 ) {
                        getExerciseList();//refresh exercise list as category is the same
                    }else {
                        lastSearchedCategory = category;//category has changed and will be searched when onItemSelected is called
                    }
                }else {
                    lastSearchedCategory = category;//category is null so returning from searching with dialog
                }
                break;//return the index
            }
        }
        return index;//return the index which matches the category name
    }
    /**
     * Returns the position of the first exercise with this name, or 0 (the "Select Exercise"
     * placeholder) when none matches.
     */
    private int getIndexOfExerciseSpinner(Spinner spinner, String myString) {//method to return the index of the exercise spinner which matches the search critera
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            Exercises exercises = (Exercises) spinner.getItemAtPosition(i);//get name of each of the items in the spinner
            String exercise = exercises.getName();
            if (exercise.equals(myString)) {
                index = i;
                break;//break off the loop
            }
        }
        return index;//return the index which matches the exercise name
    }
    /**
     * Returns the position of the first custom exercise with this name, or 0 (the "Select
     * Exercise" placeholder) when none matches.
     */
    private int getIndexOfCustomExerciseSpinner(Spinner spinner, String myString) {//method to return the index of the custom exercise spinner which matches the search critera
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            CustomExercises customExercises = (CustomExercises) spinner.getItemAtPosition(i);//get name of each of the items in the spinner
            String exercise = customExercises.getName();
            if (exercise.equals(myString)) {
                index = i;
                break;//break off the loop
            }
        }
        return index;//return the index which matches the custom exercise name
    }
    /**
     * Lists the selected category's exercises from the local datastore with "Select Exercise" at
     * position 0. mExerciseIsCustom is set to false here, before the query, because
     * lookupHistoryOfExercise reads it.
     */
    public void getExerciseList(){//method to retrieve all public class/entries from Exercises class
        mExerciseIsCustom = false;
        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.fromLocalDatastore();
        query.orderByAscending("name");//how the exercises returned should be ordered by in terms of alphabetical ordering
        query.whereEqualTo("category",mSelectedCategory);//search for these exercises for the selected muscle group
        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(final List<Exercises> exercises, ParseException e) {
                // Selection and id are cleared, and the standard adapter is set back, before the
                // result is checked. A null result therefore leaves an empty spinner and no
                // exercise selected.
                mSelectedExercise = null;//reset the selected exercise
                mExerciseId = null;//reset the exercise id
                mExerciseSpinner.setAdapter(mAdapter);//reset the adapter and clear it
                if(exercises!=null){//if exercises for the selected object were retieved
                    mAdapter.clear();
                    Exercises exercise2 = new Exercises();
                    exercise2.put("name", "Select Exercise");//display this as the first choice, where an exercise is not yet chosen
                    mAdapter.add(exercise2);
                    mAdapter.addAll(exercises);//add the list to the adapter
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// Setup the Click item Listener
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            Exercises exercise = mAdapter.getItem(position);
                            // Position 0 is the placeholder, and calls that supply no item view
                            // are ignored as well.
                            if (position > 0 && view!=null) {
                                mSelectedExercise = exercise.getName();//assign the exercise selected by the user to a class variable
                                mExerciseId = exercise.getID();//assign the exercise selected by the user to a class variable
                                // The flag is cleared once the user picks an exercise, so later
                                // category loads no longer reselect the names from the search
                                // dialog.
                                returningFromSearchDialogFragment = false;
                                lookupHistoryOfExercise(false);//look up any history for this new exercise selected
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // setSelection by name leads to onItemSelected, which runs the history lookup
                    // for the exercise from the search dialog. An unknown name selects the
                    // placeholder at 0.
                    if(returningFromSearchDialogFragment){//Returning from the SearchExercises
                        if(mExerciseName!=null) {
                            mSelectedExercise = mExerciseName;
                            mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner,mSelectedExercise));//return the index of the spinner which is located by a certain string value
                        }
                    }
                }
            }//End of done method
        });
    }//End of method to retrieve exercises
    /**
     * Lists the current user's custom exercises by name, from the server when connected and from
     * the local datastore otherwise. mExerciseIsCustom is set to true for lookupHistoryOfExercise.
     * A logged-in user is needed, since the user's objectId is read here.
     */
    public void getCustomExerciseList(){//method to retrieve the current user's entries from CustomExercises class
        mExerciseIsCustom = true;
        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        query.orderByAscending("name");//how the exercises returned should be ordered by in terms of alphabetical ordering
        query.whereEqualTo("user",ParseObject.createWithoutData(ParseUser.class,ParseUser.getCurrentUser().getObjectId()));//search for the custom exercises of the current user
        if(!DetectConnection.isConnected(context)){
            query.fromLocalDatastore();//search offline for user workouts
        }
        query.findInBackground(new FindCallback<CustomExercises>() {
            @Override
            public void done(final List<CustomExercises> customExercises, ParseException e) {
                mSelectedExercise = null;//reset the selected exercise
                mExerciseId = null;//reset the exercise id
                mExerciseSpinner.setAdapter(mCustomExerciseAdapter);//reset the adapter and clear it
                if(customExercises!=null){//if exercises for the selected object were retieved
                    mCustomExerciseAdapter.clear();
                    CustomExercises customExercises1 = new CustomExercises();
                    customExercises1.put("name", "Select Exercise");//display this as the first choice, where an exercise is not yet chosen
                    mCustomExerciseAdapter.add(customExercises1);
                    mCustomExerciseAdapter.addAll(customExercises);//add the list to the adapter
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// Setup the Click item Listener
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                            if (position > 0 && view!=null) {
                                CustomExercises exercise = mCustomExerciseAdapter.getItem(position);

                                mSelectedExercise = exercise.getName();//assign the exercise selected by the user to a class variable
                                mExerciseId = exercise.getID();//assign the exercise selected by the user to a class variable
                                returningFromSearchDialogFragment = false;
                                lookupHistoryOfExercise(false);//look up any history for this new exercise selected
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    if(returningFromSearchDialogFragment){//Returning from the SearchExercises
                        if(mExerciseName!=null) {
                            mSelectedExercise = mExerciseName;
                            mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner,mSelectedExercise));//return the index of the spinner which is located by a certain string value
                        }
                    }
                }else {
                    Toast.makeText(context,"There was an issue retrieving the custom exercises, please try again",Toast.LENGTH_SHORT).show();
                }
            }//End of done method
        });
        }//End of method to retrieve exercises
    /**
     * Does nothing without a context. Confirm opens Login, and Cancel only closes the dialog.
     */
    private void goToLogin(){// method which uses Sweet Alert Dialog to recommend that a user goes to Login Activity to register or login
        if(context!=null) {//check that context exists, this is needed as sometimes it may be null
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            View dialogView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView heading = dialogView.findViewById(R.id.heading);
            heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
            TextView content = dialogView.findViewById(R.id.content_text);
            content.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf"));
            if(GymExercisesTabLayout.darkMode) {//Dark mode is turned on set text to white
                if (context != null) {
                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    content.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                }
            }
            sweetAlertDialog.setCustomView(dialogView);
            sweetAlertDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            sweetAlertDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {//check that the Vibrator isn't null
                                v.vibrate(20);
                            }
                        }
                    }
                    Intent intent = new Intent(context, Login.class);
                    startActivity(intent);
                    sweetAlertDialog.dismissWithAnimation();//dismiss alert dialog
                }
            });
            sweetAlertDialog.setCancelText("Cancel");
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {//check that the Vibrator isn't null
                                v.vibrate(20);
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
     * Vibration stays on unless the stored setting turns it off.
     */
    public void getVibrationSettings(){//method to retrieve the vibration settings from the programs shared preferences
        if(getContext()!=null) {
            SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE); //only accessible by calling application
            vibrate = settings.getBoolean("vibrate", true);// get vibration setting to see if vibration is to be used when a button is pressed
        }
    }
    /**
     * Hides the favourites item. The cloud/local toggle is visible only when the preference is on.
     * Its icon is set through getItem(0), so the toggle has to be the menu's first item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {// This method is called once just before the menu is shown.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        if(menu.findItem(R.id.local_log_cache)!=null) {
            if (showCloudLocalButton) {
                menu.findItem(R.id.local_log_cache).setVisible(true);
                if (!GymExercisesTabLayout.searchLocalWorkoutLogs) {
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context,R.drawable.cloud));
                }else {
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context,R.drawable.localcache));
                }
            } else {
                menu.findItem(R.id.local_log_cache).setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Accepts months 1 to 12. Any other value leaves monthInLetters unchanged.
     */
    public void monthToLetters(int monthInNumber){//method to assign monthInLetters to each corresponding month
        if(monthInNumber==1){
            monthInLetters = "January";
        }
        else if(monthInNumber==2){
            monthInLetters = "February";
        }
        else if(monthInNumber==3){
            monthInLetters = "March";
        }
        else if(monthInNumber==4){
            monthInLetters = "April";
        }
        else if(monthInNumber==5){
            monthInLetters = "May";
        }
        else if(monthInNumber==6){
            monthInLetters = "June";
        }
        else if(monthInNumber==7){
            monthInLetters = "July";
        }
        else if(monthInNumber==8){
            monthInLetters = "August";
        }
        else if(monthInNumber==9){
            monthInLetters = "September";
        }
        else if(monthInNumber==10){
            monthInLetters = "October";
        }
        else if(monthInNumber==11){
            monthInLetters = "November";
        }
        else if(monthInNumber==12){
            monthInLetters = "December";
        }
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
