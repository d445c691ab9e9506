package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Calendar dialog that marks every day holding a workout log. In normal mode its drop-down
 * switches between the logs of a picked day and the history of one exercise. When opened with
 * "duplicatingWorkoutLog" set, tapping a day instead hands that date back to the host to copy a
 * log onto it.
 */
public class WorkoutLogsCalendarDialogFragment extends DialogFragment implements OnDateSelectedListener, View.OnClickListener {

    Context context;
    private MaterialCalendarView calendarView;
    RelativeLayout mExerciseSpinnerBackground;
    RelativeLayout mExerciseLogsLayoutBackground;
    /**
     * Static, so it is shared by every instance; getWorkoutLogs replaces it each time the logs
     * load.
     */
    public static WorkoutLogsCalendarDecorator workoutLogsCalendarDecorator;
    OtherDaysDecorator otherDaysDecorator;
    RelativeLayout mBackground;
    Typeface boldFont;
    Typeface regularFont;
    SweetAlertDialog pDialog;
    View view;
    /**
     * A set, so a day with several logs is stored and decorated once; onDateSelected checks
     * membership here before querying that day.
     */
    HashSet<CalendarDay> listOfWorkoutLogDays = new HashSet<>();
    /**
     * Shared with initialiseCalendar, which reads the current time from it as the maximum date.
     * getWorkoutLogs later overwrites it with each log's date, so initialiseCalendar must run
     * before that callback.
     */
    Calendar calendar = Calendar.getInstance();
    RelativeLayout mExerciseHistoryList;
    RadioGroup mutlipleWorkoutInADayRadioGroup;
    LinearLayout mRadioButtons;
    CardView workoutLogsCardView;
    /**
     * Index into the current day's workouts list: the multi-log radio buttons are given ids
     * 0..n-1. It is also sent on as "workoutNumberForTheDay".
     */
    int checkedRadioButtonId;
    String lastSearchedCategory = null;
    /**
     * These statics are read when the category and exercise lists finish loading, to reselect the
     * category and exercise named in mCategoryName and mExerciseName.
     */
    public static Boolean returningFromSearchDialogFragment = false;
    public static String mCategoryName;
    public static String mExerciseName;
    Boolean mDuplicatingWorkout = false;
    String mDateDuplicatingFrom = null;
    Integer mMood = null;
    Integer mEnergy = null;
    String mNotes = null;
    boolean mExerciseIsCustom = false;
    /**
     * Static and replaced wholesale by lookupHistoryOfExercise. Radio button ids in the history
     * list are indexes into it.
     */
    public static List<WorkoutLogs> mExerciseHistoryLogs = new ArrayList<>();
    TextView mNoExerciseHistory;
    CardView exerciseHistoryView;
    //dropdown view for drop down menu on the AlertDialog Title
    MaterialSpinner mDropDownView;
    //Global variables to store data required in order to search workoutlogs for this particular day and to display the date in letters
    int dayOfMonth = 0;
    int month = 0;
    /**
     * Always "dd-MM-yyyy" once getSelectedDate has run, e.g. "05-03-2019". It is compared as a
     * plain string with the "date" column of the logs.
     */
    String dateForSearchingWorkoutLogs = " ";
    String monthInLetters = " ";
            int year = 0;
    //Global variables to pass to the dialog fragment
    //so that when the user clicks on the date, the relevent information is displayed
    int mTotalWeightLifted = 0;
    String mWeightUnit;
    String mWorkoutName = " ";
    String mDuration = " ";
    int mTotalExercisesCompleted = 0;
    String date = " ";
    String mWorkoutLogId;
    String mWorkout;
    boolean vibrate = true;
    TextView mTitle;
    CardView exerciseLogsView;
    CardView workoutLogsView;
    ImageView mSearch;
    TextView mHistoryText;
    public static String mSelectedCategory;
    ImageView mCategoryArrow;
    ImageView mArrow;
    String mSelectedExercise;
    TextView mMuscleGroupLabel;
    TextView mExerciseLabel;
    RelativeLayout mCategorySpinnerBackground;
    public static String mExerciseId;
    List<String> mListOfDropDownOptions;
    Spinner mCategorySpinner;
    CategorySpinnerAdapter mCategoryAdapter;
    Spinner mExerciseSpinner;
    /**
     * Name of the preferences file holding the flag that shows the local log cache menu item.
     */
    final String ENABLESEARCHINGLOCALWORKOUTLOGS = "Enable_Searching_Local_WorkoutLogs";
    /**
     * Pin label used when unpinning workout logs from the local datastore.
     */
    final String WORKOUT_LOGS = "workoutLogs";
    CustomExerciseSpinnerAdapter mCustomExerciseAdapter;
    ExerciseSpinnerAdapter mAdapter;
    SharedPreferences enable_Searching_Local_WorkoutLogs;
    RadioGroup mMultipleExerciseHistory;
    boolean showCloudLocalButton = false;

    public WorkoutLogsCalendarDialogFragment() {
        // Empty constructor is required for DialogFragment
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //Inflate the calendar layout
        View view = inflater.inflate(R.layout.workout_logs_calendar, null);

        // Both fonts are loaded before any view below is styled, because the views are given them
        // as they are found.
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        // Runs before context is assigned, so it reads preferences through getContext() directly.
        getWeightUnit();

        // Arguments are absent when the dialog is opened normally; the defaults then keep
        // duplicating mode off.
        if (getArguments() != null) {
            mDuplicatingWorkout = getArguments().getBoolean("duplicatingWorkoutLog");
            mDateDuplicatingFrom = getArguments().getString("dateDuplicatingFrom");
        }

        // Falls back from the fragment's context to the application context, and finally to the
        // Facebook SDK's application context. This leaves context set for the preference read and
        // the Toasts below.
        if (getContext() != null) {
            context = getContext();
        } else if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        } else {
            context = FacebookSdk.getApplicationContext();
        }

        getVibrationSettings();

        enable_Searching_Local_WorkoutLogs = context.getSharedPreferences(ENABLESEARCHINGLOCALWORKOUTLOGS, Context.MODE_PRIVATE);
        // Decides later, in onPrepareOptionsMenu, whether the local log cache item is shown.
        // Defaults to hidden.
        showCloudLocalButton = enable_Searching_Local_WorkoutLogs.getBoolean("enable_Searching_Local_WorkoutLogs", false);

        mRadioButtons = (LinearLayout) view.findViewById(R.id.radio_buttons_layout);
        workoutLogsCardView = (CardView) view.findViewById(R.id.radio_buttons_card_layout);
        mutlipleWorkoutInADayRadioGroup = (RadioGroup) view.findViewById(R.id.multipleWorkoutsInADaySelector);

        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(this);
        // The decorator is built here but only added to the calendar in dark mode, once the logs
        // have loaded.
        otherDaysDecorator = new OtherDaysDecorator(getContext(), calendarView);

        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mExerciseLogsLayoutBackground = (RelativeLayout) view.findViewById(R.id.exercise_logs_layout);
        mExerciseHistoryList = (RelativeLayout) view.findViewById(R.id.exercise_history_list);

        workoutLogsView = (CardView) view.findViewById(R.id.workout_logs);
        exerciseLogsView = (CardView) view.findViewById(R.id.exercise_logs);
        exerciseHistoryView = (CardView) view.findViewById(R.id.exercise_history);
        mNoExerciseHistory = (TextView) view.findViewById(R.id.noExerciseLogs);
        mNoExerciseHistory.setTypeface(boldFont);
        mNoExerciseHistory.setVisibility(View.GONE);

        mMuscleGroupLabel = (TextView) view.findViewById(R.id.muscleGroupLabel);
        mMuscleGroupLabel.setTypeface(regularFont);

        mExerciseLabel = (TextView) view.findViewById(R.id.exerciseGroupLabel);
        mExerciseLabel.setTypeface(regularFont);

        mSearch = (ImageView) view.findViewById(R.id.search);

        // Opens the exercise search dialog as a child of this one. "fromActivity" tells the search
        // dialog who opened it.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v1 != null) {
                            // A 20 ms haptic tick, only when the vibrate preference (default on)
                            // is set.
                            v1.vibrate(20);
                        }
                    }
                }
                DialogFragment searchDialogFragment = new SearchExercisesDialogFragment();

                // Create a Bundle object to tell search dialog fragment which activity called this dialog
                Bundle args = new Bundle();
                args.putString("fromActivity", "workoutLogsCalendarDialogFragment");
                searchDialogFragment.setArguments(args);

                searchDialogFragment.show(getChildFragmentManager(), "Search Exercises");
            }
        });
        mHistoryText = (TextView) view.findViewById(R.id.history_text);
        mHistoryText.setTypeface(boldFont);
        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mMultipleExerciseHistory = (RadioGroup) view.findViewById(R.id.exercise_history_radioGroup);

        mCategoryArrow = (ImageView) view.findViewById(R.id.category_arrow);

        mCategorySpinner = (Spinner) view.findViewById(R.id.categorySpinner);
        mCategorySpinnerBackground = (RelativeLayout) view.findViewById(R.id.categorySpinnerLayout);
        mCategoryAdapter = new CategorySpinnerAdapter(getContext(), new ArrayList<Category>());
        mCategorySpinner.setAdapter(mCategoryAdapter);
        // Rotates the arrow to point up while the spinner opens. Returning false leaves the touch
        // to the spinner so its popup still opens. In "Exercise Logs" mode this listener is
        // replaced.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });


        mArrow = (ImageView) view.findViewById(R.id.arrow);
        mExerciseSpinner = (Spinner) view.findViewById(R.id.exerciseSpinner);
        mExerciseSpinnerBackground = (RelativeLayout) view.findViewById(R.id.exerciseSpinnerLayout);
        mAdapter = new ExerciseSpinnerAdapter(getContext(), new ArrayList<Exercises>());
        mCustomExerciseAdapter = new CustomExerciseSpinnerAdapter(getContext(), new ArrayList<CustomExercises>());
        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.animate().rotation(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                return false;
            }
        });


        // Order matters: index 0 is "Workout Logs" and index 1 is "Exercise Logs", matching the
        // position checks in the drop-down listener.
        mListOfDropDownOptions = new ArrayList<>();
        mListOfDropDownOptions.clear();
        mListOfDropDownOptions.add("Workout Logs");
        mListOfDropDownOptions.add("Exercise Logs");


        //Title shown instead of the drop down when duplicating a workout log
        mTitle = (TextView) view.findViewById(R.id.title);

        mTitle.setTypeface(boldFont);

        mDropDownView = (MaterialSpinner) view.findViewById(R.id.dropdownview);


        // In duplicating mode a fixed title replaces the drop-down, so the exercise history view
        // can't be reached.
        if (mDuplicatingWorkout) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText("Workout Log Duplicate");
            mDropDownView.setVisibility(View.GONE);
        } else {
            // Set the items for the spinner which displays the drop down menu
            // AKA swap between workout logs and exercises
            mTitle.setVisibility(View.GONE);
            mDropDownView.setVisibility(View.VISIBLE);
            mDropDownView.setItems(mListOfDropDownOptions);
            mDropDownView.setTypeface(boldFont);
            mDropDownView.setSelectedIndex(0);
        }
            // Both modes start on the workout logs view, matching drop-down index 0.
            workoutLogsView.setVisibility(View.VISIBLE);
            mRadioButtons.setVisibility(View.VISIBLE);
            exerciseLogsView.setVisibility(View.GONE);
            exerciseHistoryView.setVisibility(View.GONE);

        //If dark mode is on
        if (GymExercisesTabLayout.darkMode) {
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mExerciseLogsLayoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mCategorySpinnerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_dark_rounded_corners));
                mExerciseSpinnerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_dark_rounded_corners));
                mCategoryArrow.setImageResource(R.drawable.down_arrow_dark);
                mArrow.setImageResource(R.drawable.down_arrow_dark);
                mCategorySpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mExerciseSpinner.setPopupBackgroundResource(R.drawable.spinner_dark_background);
                mMuscleGroupLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExerciseLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExerciseHistoryList.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mHistoryText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mRadioButtons.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                calendarView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mSearch.setImageResource(R.drawable.search_dark);
            }
            //Use the dark style for the SweetAlertDialogs
            SweetAlertDialog.DARK_STYLE = true;

            //here we add a behaviour to the calendar that keeps its full background to dark mode
            // when scrolled over to another month.
            calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    // remove the other days decorator, invalidate the decorators, then add it again
                    calendarView.removeDecorator(otherDaysDecorator);
                    calendarView.invalidateDecorators();
                    calendarView.addDecorator(otherDaysDecorator);
                }
            });

        } else {
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mExerciseLogsLayoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
            //Use the light style for the SweetAlertDialogs
            SweetAlertDialog.DARK_STYLE = false;
        }
        // Position 0 shows the day's workout logs; position 1 shows the category and exercise
        // pickers plus the history list.
        mDropDownView.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view1, int position, long id, String item) {
                    if (position==0) {
                        workoutLogsView.setVisibility(View.VISIBLE);
                        mRadioButtons.setVisibility(View.VISIBLE);
                        exerciseLogsView.setVisibility(View.GONE);
                        exerciseHistoryView.setVisibility(View.GONE);
                    } else if (position==1) {
                        workoutLogsView.setVisibility(View.GONE);
                        mRadioButtons.setVisibility(View.GONE);
                        workoutLogsCardView.setVisibility(View.GONE);
                        exerciseLogsView.setVisibility(View.VISIBLE);
                        exerciseHistoryView.setVisibility(View.VISIBLE);

                        // Replaces the arrow-rotation listeners. From now on each touch on either
                        // spinner reloads the category list, and the arrows no longer rotate on
                        // touch.
                        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                getCategoryList();
                                return false;
                            }
                        });
                        mExerciseSpinner.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                getCategoryList();
                                return false;
                            }
                        });

                    }
                }
            });

        //When this dialog is created, first show the loading screen
        //then dismiss it when it has retrieved all the workout logs for each date
        showLoading();

        //Sets up the calendar's date range and appearance
        initialiseCalendar();

        // Collect the workout logs for every day in the
        // user's data, so these days can be marked on the calendar
        getWorkoutLogs();

        if (view != null) {
            // When the window regains focus, for example after a spinner popup closes, both arrows
            // rotate back to pointing down.
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                        mCategoryArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
                    }
                }
            });
        }

        // Inflate and set the layout for the dialog
        builder.setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(20);
                        }
                    }
                }
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Styling is done here rather than in onCreateDialog, because getButton gives the button only
     * once the dialog has been shown.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {

            AlertDialog alertDialog = (AlertDialog) getDialog();
            Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positive.setTextColor(Color.parseColor("#000000"));
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
       }
    }

    //This method initialises the calendar and sets the min and max dates etc
    public void initialiseCalendar() {

        // The style calls in the dark-mode branch below replace this appearance.
        calendarView.setDateTextAppearance(21);

        //Set the first dayOfClickedMonth of the week as monday, set the minimum date to be 2017 and the max date to be today
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(2017, 00, 01))
                .setMaximumDate(calendar.getTime())
                .commit();

        // If dark mode is on
        // then this is designed to suit the dark design
        if (GymExercisesTabLayout.darkMode) {
            calendarView.setArrowColor(ContextCompat.getColor(context, R.color.md_white_1000));
            calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeaderDarkMode);
            calendarView.setWeekDayTextAppearance(R.style.CalendarWidgetWeekDayAppearanceDarkmode);
            calendarView.setDateTextAppearance(R.style.CalendarWidgetDayAppearanceDarkmode);
            calendarView.setShowOtherDates(1);
        } else {
            // else set the arrow colour to black, this is if the background is going to be white
            calendarView.setArrowColor(ContextCompat.getColor(context, R.color.md_black_1000));
            calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeader);
        }
    }


    //This is a date select listener for material calendar view
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        mutlipleWorkoutInADayRadioGroup.setVisibility(View.GONE);
        workoutLogsCardView.setVisibility(View.GONE);

        // getSelectedDate must run first, because it fills dateForSearchingWorkoutLogs used by the
        // comparisons below.
        if (mDuplicatingWorkout) {
            getSelectedDate(date);
            if (dateForSearchingWorkoutLogs != null) {
                if (mDateDuplicatingFrom != null) {
                    // Both sides are "dd-MM-yyyy" strings, so equal strings mean the same day.
                    // Copying a log onto its own day is refused.
                    if (mDateDuplicatingFrom.compareTo(dateForSearchingWorkoutLogs) != 0) {
                        // Assumes the host activity is WorkoutLogsAddOrEditLogFragment; any other
                        // host fails the cast.
                        if (getActivity() != null) {
                            ((WorkoutLogsAddOrEditLogFragment) getActivity()).duplicateWorkoutLogToAnotherDay(dateForSearchingWorkoutLogs);
                            dismiss();
                        }
                    } else {
                        Toast.makeText(context, "Cannot duplicate workout to the same day", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (getActivity() != null) {
                        ((WorkoutLogsAddOrEditLogFragment) getActivity()).duplicateWorkoutLogToAnotherDay(dateForSearchingWorkoutLogs);
                        dismiss();
                    }
                }
            } else {
                Toast.makeText(context, "Cannot copy this workout", Toast.LENGTH_SHORT).show();
            }
        } else {
            //the HashSet listOfWorkoutLogDays holds all the days which we want to go to the dailogfragment
            //when selected
            for (CalendarDay eachDate : listOfWorkoutLogDays) {
                if (eachDate.equals(date)) {
                    //If the date has a workout log, go to next method
                    getSelectedDate(date);
                    getWorkoutLogDetailsAndSendToFragment();
                }
            }
        }
    }

    /**
     * Unlike showLoading this one can be cancelled, because the history lookup may fall through to
     * a slower cloud query. It replaces the pDialog reference.
     */
    public void showLoadingCancelable() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Looking up Exercise History");
        pDialog.setCancelable(true);
        pDialog.setCancelText("Cancel");
        pDialog.show();
    }

    /**
     * Looks up every log entry of the selected exercise, newest first. With goToCloud false it
     * searches the local datastore (up to 500 rows). If nothing is found there it calls itself
     * once with goToCloud true (up to 100 rows from the server). The cloud pass never recurses, so
     * there are at most two queries.
     */
    public void lookupHistoryOfExercise(final Boolean goToCloud) {
        //clear list
        mExerciseHistoryLogs.clear();
        showLoadingCancelable();
        ParseQuery<WorkoutLogs> query = ParseQuery.getQuery("WorkoutLogEntries");
        // Includes the pointed-to objects so the entries come back with them filled in.
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        // mExerciseIsCustom is set by getExerciseList or getCustomExerciseList, so the pointer
        // column matches the list the exercise was picked from.
        if (!mExerciseIsCustom) {
            ParseQuery<Exercises> subQuery = new ParseQuery<>("Exercises");
            subQuery.whereEqualTo("objectId", mExerciseId);
            query.whereMatchesQuery("exerciseId", subQuery);
        } else {
            ParseQuery<CustomExercises> subQuery = new ParseQuery<>("CustomExercises");
            subQuery.whereEqualTo("objectId", mExerciseId);
            query.whereMatchesQuery("customExerciseId", subQuery);
        }
        //removed exercises marked as deleted
        query.whereNotEqualTo("duration", "del");

        if (!goToCloud) {
            query.setLimit(500);
            query.fromLocalDatastore();
        } else {
            query.setLimit(100);
        }
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<WorkoutLogs>() {
            @Override
            public void done(List<WorkoutLogs> query, ParseException e) {
                //Dismiss loading alert dialog
                if (pDialog != null) pDialog.dismissWithAnimation();
                mNoExerciseHistory.setVisibility(View.GONE);
                // A null result is treated as an error and stops here, without trying the cloud.
                if (query == null) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Error retrieving exercise history, please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    if (query.size() > 0) {
                        // The fetched list replaces the shared static list; the radio button ids
                        // below index into it.
                        WorkoutLogsCalendarDialogFragment.mExerciseHistoryLogs = query;
                        // Show each log entry of this exercise as a radio button
                        showExerciseLogsRadioButtons();
                    } else {
                        if (!goToCloud) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Checking cloud backups for exercise history", Toast.LENGTH_LONG).show();
                            lookupHistoryOfExercise(true);
                        } else {
                            // Only reached after the cloud pass also finds nothing. Clears the old
                            // entries and shows the empty-history label.
                            mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());
                            mMultipleExerciseHistory.removeAllViews();

                            mHistoryText.setText("Exercise History");
                            mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            mNoExerciseHistory.setVisibility(View.VISIBLE);
                            if (GymExercisesTabLayout.darkMode) {
                                mNoExerciseHistory.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                            }
                            Toast.makeText(FacebookSdk.getApplicationContext(), "No exercise history found", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
    }

    /**
     * Builds the history list as a column of radio buttons with no check mark, used as text rows.
     * Entries arrive newest first. A bold date row starts each run of entries with the same
     * "date"; later runs also get a dashed separator above their date row. Each entry row gets id
     * i, its index in mExerciseHistoryLogs. The date and separator rows keep the default id.
     */
    private void showExerciseLogsRadioButtons() {
        mHistoryText.setTypeface(boldFont);
        mHistoryText.setText("Exercise History - " + mExerciseHistoryLogs.size() + " Log Entries Found");
        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Clears rows from any previous exercise before adding the new ones.
        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());
        mMultipleExerciseHistory.removeAllViews();
        for (int i = 0; i < mExerciseHistoryLogs.size(); i++) {
            String date;
            String nextDate = null;
            // The "date" of the entry before this one in the list. Null for the first entry, which
            // therefore always opens a new date group.
            if (i > 0) nextDate = String.valueOf(mExerciseHistoryLogs.get(i-1).get("date"));
            date = String.valueOf(mExerciseHistoryLogs.get(i).get("date"));
            Integer reps = mExerciseHistoryLogs.get(i).getReps();
            String repsString = String.valueOf(mExerciseHistoryLogs.get(i).getReps());
            String weightString = String.valueOf(mExerciseHistoryLogs.get(i).getWeight());
            String repsWeightText = "Reps: " + repsString + "  Weight: " + weightString + mWeightUnit;
            //If the reps are in time, display the duration on the radio button
            if (reps > 50) {
                int seconds = reps;
                String duration = TimeDurationUtil.formatMinutesSeconds(seconds);
                repsWeightText = "Time: " + duration + "  Weight: " + weightString + mWeightUnit;
            }
            RadioButton radioButton = new RadioButton(context);
            if (GymExercisesTabLayout.darkMode) {
                radioButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                radioButton.setTextColor(Color.parseColor("#000000"));
            }
            radioButton.setText(repsWeightText);
            radioButton.setTypeface(regularFont);
            radioButton.setButtonDrawable(android.R.color.transparent);
            if (nextDate != null) {
                // Same date as the previous entry: the row is just indented under the existing
                // date row.
                if (nextDate.compareTo(date) == 0) {
                    radioButton.setPadding(40, 10, 0, 10);
                } else {
                    RadioButton dashedLine = new RadioButton(context);
                    if (GymExercisesTabLayout.darkMode) {
                        dashedLine.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        dashedLine.setTextColor(Color.parseColor("#000000"));
                    }
                    dashedLine.setText("- - - - - - - - - - - - - - - - - - - - -");
                    dashedLine.setTypeface(boldFont);
                    dashedLine.offsetLeftAndRight(20);
                    dashedLine.setButtonDrawable(android.R.color.transparent);
                    dashedLine.setPadding(40,20,0,10);
                    RadioButton dateRadioButton = new RadioButton(context);
                    if (GymExercisesTabLayout.darkMode) {
                        dateRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        dateRadioButton.setTextColor(Color.parseColor("#000000"));
                    }
                    dateRadioButton.setText(date);
                    dateRadioButton.setTypeface(boldFont);
                    dateRadioButton.offsetLeftAndRight(20);
                    dateRadioButton.setButtonDrawable(android.R.color.transparent);
                    dateRadioButton.setPadding(40, 10, 0, 10);
                    mMultipleExerciseHistory.addView(dashedLine);
                    mMultipleExerciseHistory.addView(dateRadioButton);
                    radioButton.setPadding(40, 10, 0, 10);
                }
            } else {
                RadioButton dateRadioButton = new RadioButton(context);
                if (GymExercisesTabLayout.darkMode) {
                    dateRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    dateRadioButton.setTextColor(Color.parseColor("#000000"));
                }
                dateRadioButton.setText(date);
                dateRadioButton.setTypeface(boldFont);
                dateRadioButton.offsetLeftAndRight(20);
                dateRadioButton.setButtonDrawable(android.R.color.transparent);
                // The first date row gets 20 px top padding, the same as the separator rows in the
                // other branch, since it has no separator above it.
                dateRadioButton.setPadding(40, 20, 0, 10);
                mMultipleExerciseHistory.addView(dateRadioButton);
                radioButton.setPadding(40, 10, 0, 10);
            }
            radioButton.setId(i);
            mMultipleExerciseHistory.addView(radioButton);
        }
    }

    /**
     * Fills the day, month and year fields, the display date and the zero-padded search date. For
     * example day 5 with month index 2 in 2019 gives "March 5, 2019" and "05-03-2019".
     */
    private void getSelectedDate(CalendarDay date) {

        //Store the selected date both in letters and in the form used to search the workout logs
        dayOfMonth = date.getDay();
        String day;
        //If the integer length is only 1 digit, we must append a 0 at the front
        if (String.valueOf(dayOfMonth).length() == 1) {
            day = "0" + String.valueOf(dayOfMonth);
        } else {
            day = String.valueOf(dayOfMonth);
        }
        //set the date to be in query format so the for statement below can string match the date
        month = date.getMonth() + 1; //add 1 because months start at index 0 in Java
        String actualMonth;
        //If the integer length is only 1 digit, we must append a 0 at the front
        if (String.valueOf(month).length() == 1) {
            actualMonth = "0" + String.valueOf(month);
        } else {
            actualMonth = String.valueOf(month);
        }
        //find out what the month is in letters
        monthToLetters(month);
        year = date.getYear();

        //Put the date in letters to be sent to the dialog fragment
        //as well as put the date in the form of a dd-MM-yyyy string for date searching of workoutlogs
        this.date = monthInLetters + " " + dayOfMonth + ", " + year;
        dateForSearchingWorkoutLogs = String.valueOf(day + "-" + actualMonth + "-" + year);
    }


    /**
     * The interface click handler only gives the haptic tick; the view click actions are wired
     * individually.
     */
    @Override
    public void onClick(View v) {
        if (vibrate) {
            if (getContext() != null) {
                Vibrator vi = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vi != null) {
                    vi.vibrate(20);
                }
            }
        }
    }

    /**
     * Queries the current user's logs on dateForSearchingWorkoutLogs, from the local datastore
     * when offline. One log opens the summary at once. Several logs show a radio group so the user
     * can choose one.
     */
    public void getWorkoutLogDetailsAndSendToFragment() {

        //Create a new query to retrieve the details of the logs relevant to this current date highlighted
        ParseQuery<ParseObject> getWorkoutLogs = ParseQuery.getQuery("WorkoutLogs");
        //Filter out only workout's associated with this current user
        getWorkoutLogs.whereEqualTo("userID", ParseUser.getCurrentUser());
        //Filter by the current date
        getWorkoutLogs.whereEqualTo("date", dateForSearchingWorkoutLogs);
        //only show results that are not marked as deleted
        getWorkoutLogs.whereNotEqualTo("duration", "del");
        getWorkoutLogs.include("workoutId");
        //If the user is not connected to the net, please query the local data store
        if (!DetectConnection.isConnected(context)) {
            //Query the local datastore instead
            getWorkoutLogs.fromLocalDatastore();
        }

        getWorkoutLogs.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> workouts, ParseException e) {
                //Return all the workout logs for this current user on the selected date
                if (e == null) {
                    if (workouts != null) {
                        //remove any values that have been marked as deleted
                        //first create temporary string to store duration
                        String duration = null;
                        //run a for loop through the workouts array, starting from the end first
                        for (int j = workouts.size() - 1; j >= 0; j--) {
                            if (workouts.get(j).get("duration") != null) {
                                duration = workouts.get(j).get("duration").toString();
                            }
                            if (duration != null && duration.compareTo("del") == 0) {
                                workouts.remove(j);
                            }
                        }
                        if (workouts.size() == 0) {
                            Toast.makeText(context, "Could not retrieve workout statistics", Toast.LENGTH_SHORT).show();
                        }
                        // A single log opens the summary directly, with no radio group.
                        if (workouts.size() == 1) {
                            //Retrieve the statistics of this workout log and send to the dialog fragment to display it
                            mTotalWeightLifted = workouts.get(0).getInt("totalWeightLifted");
                            mDuration = workouts.get(0).getString("duration");
                            mTotalExercisesCompleted = workouts.get(0).getInt("totalExercisesCompleted");
                            mWorkoutName = workouts.get(0).getString("workoutName");
                            if (workouts.get(0).get("mood") != null) {
                                mMood = workouts.get(0).getInt("mood");
                            } else mMood = null;
                            if (workouts.get(0).get("energy") != null) {
                                mEnergy = workouts.get(0).getInt("energy");
                            } else mEnergy = null;
                            if (workouts.get(0).get("workoutNotes") != null) {
                                String notes = workouts.get(0).getString("workoutNotes");
                                // Empty or single-space notes become null, so
                                // goToWorkoutLogSummary leaves "workoutNotes" out of the
                                // arguments.
                                if (notes != null && notes.compareTo("") != 0 && notes.compareTo(" ") != 0) {
                                    mNotes = notes;
                                } else {
                                    mNotes = null;
                                }
                            } else {
                                mNotes = null;
                            }
                            mWorkoutLogId = workouts.get(0).getObjectId();
                            if (workouts.get(0) != null) {
                                //Store the id of the workout this log belongs to
                                if (workouts.get(0).getParseObject("workoutId") != null) {
                                    mWorkout = workouts.get(0).getParseObject("workoutId").getObjectId();
                                } else {
                                    mWorkout = null;
                                }
                                checkedRadioButtonId = 0;
                                //Move to the next method to show the dialog fragment and relevant info
                                goToWorkoutLogSummary();
                            } else {
                                //Something went wrong in retrieving the workout for this workout log
                                Toast.makeText(context, "Could not retrieve workout statistics, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (workouts.size() > 1) {
                            //The user has done more than 1 workout in a day so show them multiple radio buttons
                            mutlipleWorkoutInADayRadioGroup.setVisibility(View.VISIBLE);
                            workoutLogsCardView.setVisibility(View.VISIBLE);
                            // Clears buttons left from a previously selected day. Their ids would
                            // clash with the new 0..n-1 ids.
                            mutlipleWorkoutInADayRadioGroup.removeViewsInLayout(0, mutlipleWorkoutInADayRadioGroup.getChildCount());
                            mutlipleWorkoutInADayRadioGroup.removeAllViews();
                            // This loop only builds the labels. The fields it sets are overwritten
                            // again when a button is checked.
                            for (int i = 0; i < workouts.size(); i++) {
                                mTotalWeightLifted = workouts.get(i).getInt("totalWeightLifted");
                                mDuration = workouts.get(i).getString("duration");
                                mTotalExercisesCompleted = workouts.get(i).getInt("totalExercisesCompleted");
                                mWorkoutName = workouts.get(i).getString("workoutName");
                                if (workouts.get(i).get("mood") != null) {
                                    mMood = workouts.get(i).getInt("mood");
                                } else mMood = null;
                                if (workouts.get(i).get("energy") != null) {
                                    mEnergy = workouts.get(i).getInt("energy");
                                } else mEnergy = null;
                                if (workouts.get(i).get("workoutNotes") != null) {
                                    String notes = workouts.get(i).getString("workoutNotes");
                                    if (notes != null && notes.compareTo("") != 0 && notes.compareTo(" ") != 0) {
                                        mNotes = notes;
                                    } else {
                                        mNotes = null;
                                    }
                                } else {
                                    mNotes = null;
                                }
                                RadioButton radioButton = new RadioButton(context);
                                if (GymExercisesTabLayout.darkMode) {
                                    radioButton.setTextColor(Color.parseColor("#FFFFFF"));
                                } else {
                                    radioButton.setTextColor(Color.parseColor("#000000"));
                                }
                                radioButton.setText(mWorkoutName + ", Lifted: " + mTotalWeightLifted + mWeightUnit + ", Duration: " + mDuration);
                                // The id is the index into workouts, which the change listener
                                // uses to find the chosen log.
                                radioButton.setId(i);
                                mutlipleWorkoutInADayRadioGroup.addView(radioButton);
                            }
                            // Added after the buttons, so building the group doesn't call it. The
                            // final workouts list is captured, so the ids stay valid for as long
                            // as this group is shown.
                            mutlipleWorkoutInADayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId1) {
                                    if (vibrate) {
                                        if (getContext() != null) {
                                            Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                            if (v1 != null) {
                                                v1.vibrate(20);
                                            }
                                        }
                                    }
                                    // get selected radio button from radioGroup
                                    checkedRadioButtonId = mutlipleWorkoutInADayRadioGroup.getCheckedRadioButtonId();
                                    mTotalWeightLifted = workouts.get(checkedRadioButtonId).getInt("totalWeightLifted");
                                    mDuration = workouts.get(checkedRadioButtonId).getString("duration");
                                    mTotalExercisesCompleted = workouts.get(checkedRadioButtonId).getInt("totalExercisesCompleted");
                                    mWorkoutName = workouts.get(checkedRadioButtonId).getString("workoutName");
                                    if (workouts.get(checkedRadioButtonId).get("mood") != null) {
                                        mMood = workouts.get(checkedRadioButtonId).getInt("mood");
                                    } else mMood = null;
                                    if (workouts.get(checkedRadioButtonId).get("energy") != null) {
                                        mEnergy = workouts.get(checkedRadioButtonId).getInt("energy");
                                    } else mEnergy = null;
                                    if (workouts.get(checkedRadioButtonId).get("workoutNotes") != null) {
                                        String notes = workouts.get(checkedRadioButtonId).getString("workoutNotes");
                                        if (notes != null && notes.compareTo("") != 0 && notes.compareTo(" ") != 0) {
                                            mNotes = notes;
                                        } else {
                                            mNotes = null;
                                        }
                                    } else {
                                        mNotes = null;
                                    }
                                    mWorkoutLogId = workouts.get(checkedRadioButtonId).getObjectId();
                                    //Store the id of the workout this log belongs to
                                    if (workouts.get(checkedRadioButtonId).getParseObject("workoutId") != null) {
                                        mWorkout = workouts.get(checkedRadioButtonId).getParseObject("workoutId").getObjectId();
                                    } else {
                                        mWorkout = null;
                                    }
                                    goToWorkoutLogSummary();
                                    group.setOnCheckedChangeListener(null);
                                    group.clearCheck();//allow the same log to be chosen again
                                    group.setOnCheckedChangeListener(this);
                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, "Could not retrieve workout statistics", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Could not retrieve workout statistics, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the summary for the fields last filled in. It does nothing in duplicating mode, where
     * a tap copies instead of showing details.
     */
    public void goToWorkoutLogSummary() {
        //create an arguments object to send additional info to the dialog fragment
        if (!mDuplicatingWorkout) {
            DialogFragment openWorkoutLogSummary = new WorkoutLogsDialogFragment();
            // Create a Bundle object to send through to dialog fragment
            Bundle args = new Bundle();
            args.putString("weightUnit", mWeightUnit);
            args.putBoolean("editingAWorkout", false);
            args.putString("dateToDisplay", date);
            args.putInt("totalWeightLifted", mTotalWeightLifted);
            args.putString("duration", mDuration);
            args.putInt("totalExercisesCompleted", mTotalExercisesCompleted);
            args.putString("workoutName", mWorkoutName);
            args.putString("workoutLogId", mWorkoutLogId);
            args.putString("dateToSaveOrSearchParse", dateForSearchingWorkoutLogs);
            args.putInt("workoutNumberForTheDay", checkedRadioButtonId);
            // Mood, energy, notes and workout id are added only when present, so the receiver can
            // tell that a value is missing.
            if (mMood != null) args.putInt("mood", mMood);
            if (mEnergy != null) args.putInt("energy", mEnergy);
            if (mNotes != null) args.putString("workoutNotes", mNotes);

            if (mWorkout != null)
                args.putString("workoutId", mWorkout);

            //pass on the arguments to the dialog fragment
            openWorkoutLogSummary.setArguments(args);

            //Shows the workout stats dialog fragment
            if (getFragmentManager() != null) {
                openWorkoutLogSummary.show(getFragmentManager(), "Workout Logs Summary");
            }
        }
    }

    /**
     * Reads the unit appended to weights in labels and arguments. Defaults to "kg" when none is
     * saved.
     */
    public void getWeightUnit() {
        String weightUnit;
        SharedPreferences preferences = getContext().getSharedPreferences("Preference_File", Context.MODE_PRIVATE);
        weightUnit = preferences.getString("weightUnit", null);
        if (weightUnit != null) {
            mWeightUnit = weightUnit;
        } else {
            mWeightUnit = "kg";
        }
    }

    /**
     * Not cancelable. It is dismissed by every path through getWorkoutLogs.
     */
    public void showLoading() {
        //Shows a loading dialog while the workout logs are retrieved
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Workout Logs");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    //A method to retrieve workout logs for this particular user for EVERY day in the database
    //When retrieving all workout logs, use the query to collect the date it was worked out
    //and mark each of these dates on the calendar
    public void getWorkoutLogs() {
        //Only search if there is a user logged into Parse
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery<ParseObject> getWorkoutLogs = ParseQuery.getQuery("WorkoutLogs");
            //Filter out only workout's associated with this current user
            getWorkoutLogs.whereEqualTo("userID", ParseUser.getCurrentUser());
            //only show results that are not marked as deleted
            getWorkoutLogs.whereNotEqualTo("duration", "del");
            // Newest first, so when a user has more than 1000 logs the oldest ones are the ones
            // left unmarked.
            getWorkoutLogs.orderByDescending("createdAt");
            getWorkoutLogs.setLimit(1000);
            //If the user is not connected to the net, please query the local data store
            if (!DetectConnection.isConnected(context)) {
                //Query the local datastore instead
                getWorkoutLogs.fromLocalDatastore();
            }

            getWorkoutLogs.findInBackground(new FindCallback<ParseObject>() {
                public void done(final List<ParseObject> workouts, ParseException e) {
                    if (workouts != null) {
                        if (workouts.size() != 0) {
                            //remove any values that have been marked as deleted
                            //first create temporary string to store duration
                            String duration = null;
                            //run a for loop through the workouts array, starting from the end first
                            for (int j = workouts.size() - 1; j >= 0; j--) {
                                if (workouts.get(j).get("duration") != null) {
                                    duration = workouts.get(j).get("duration").toString();
                                }
                                if (duration == null || duration.compareTo("del") != 0) {
                                    String date = workouts.get(j).getString("date");
                                    if (date != null) {
                                        // The "date" column is "dd-MM-yyyy". For example
                                        // "05-03-2019" gives day 5, month index 2 and year 2019,
                                        // since Calendar months start at 0.
                                        String[] dayMonthYear = date.split("-");
                                        String dateTemporary = dayMonthYear[0];
                                        if (dateTemporary != null) {
                                            dayOfMonth = Integer.valueOf(dateTemporary);
                                        }

                                        String monthTemporary = dayMonthYear[1];
                                        if (monthTemporary != null) {
                                            month = Integer.valueOf(monthTemporary);
                                            //Minus 1 as the int for months starts at 0 for 0 being january
                                            month = month - 1;
                                        }
                                        String yearTemporary = dayMonthYear[2];
                                        if (yearTemporary != null) {
                                            year = Integer.valueOf(yearTemporary);
                                        }

                                        // Reuses the shared calendar only to build the
                                        // CalendarDay; initialiseCalendar has already read the
                                        // maximum date from it.
                                        calendar.set(year, month, dayOfMonth);
                                        CalendarDay day = CalendarDay.from(calendar);

                                        //This adds all the dates of the previous workout logs in calendar day form to a hash set
                                        listOfWorkoutLogDays.add(day);
                                    }
                                } else {
                                    //Remove deleted logs from the list, unpin them and delete them
                                    ParseObject deletedLog = workouts.remove(j);
                                    if (deletedLog != null) {
                                        deletedLog.unpinInBackground(WORKOUT_LOGS);
                                        deletedLog.deleteEventually();
                                    }
                                }
                            }
                            // Colours for the dark and light backgrounds. Dark mode also adds
                            // otherDaysDecorator, which the month listener keeps re-adding.
                            if (GymExercisesTabLayout.darkMode) {
                                workoutLogsCalendarDecorator = new WorkoutLogsCalendarDecorator(Color.parseColor("#329ced"), listOfWorkoutLogDays);
                                calendarView.addDecorator(otherDaysDecorator);
                            } else {
                                workoutLogsCalendarDecorator = new WorkoutLogsCalendarDecorator(Color.parseColor("#286EB4"), listOfWorkoutLogDays);
                            }
                            //This will draw all of the workout log dates on the calendar from listOfWorkoutLogDays
                            calendarView.addDecorator(workoutLogsCalendarDecorator);
                            //If the user is connected
                            if (DetectConnection.isConnected(context)) {
                                //unpin all the retrieved workout logs, then pin the latest server copies
                                ParseObject.unpinAllInBackground(WORKOUT_LOGS, workouts, new DeleteCallback() {
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            ParseObject.pinAllInBackground(WORKOUT_LOGS, workouts);
                                        }
                                    }
                                });
                            }
                        }
                        // Dismissed whether or not any logs were found.
                        pDialog.dismissWithAnimation();
                    } else {
                        pDialog.dismissWithAnimation();
                        //Something went wrong
                        if (context != null) {
                            Toast.makeText(context, "Error retrieving workout logs, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            pDialog.dismissWithAnimation();
            if (context != null) {
                Toast.makeText(context, "Please login to retrieve your workout logs", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the category spinner from the local datastore, sorted by name. Position 0 is "Select
     * Muscle Group" and position 1 is "Custom"; real categories follow. It also wires the
     * selection listener and, when returning from the search dialog, reselects mCategoryName.
     */
    public void getCategoryList() {

        if (ParseUser.getCurrentUser() != null) {

            ParseQuery<Category> query = ParseQuery.getQuery(Category.class).fromLocalDatastore();
            query.orderByAscending("name");
            query.findInBackground(new FindCallback<Category>() {
                @Override
                public void done(List<Category> category, ParseException e) {
                    if (category != null) {

                        //The adapter clears then adds the new list to the spinner
                        mCategoryAdapter.clear();

                        //Initialises the first value in the list
                        Category cat;
                        cat = new Category();
                        cat.put("name", "Select Muscle Group");
                        mCategoryAdapter.add(cat);

                        Category customCategory = new Category();
                        customCategory.put("name", "Custom");
                        mCategoryAdapter.add(customCategory);

                        mCategoryAdapter.addAll(category);

                        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Category cat = mCategoryAdapter.getItem(i);
                                // Any position above 0 is either "Custom" or a real category. Both
                                // clear the previous history before loading the matching exercise
                                // list.
                                if (i > 0) {
                                    mSelectedCategory = cat.getName();
                                    if (mSelectedCategory.compareTo("Custom") == 0) {
                                        mExerciseHistoryLogs.clear();
                                        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());
                                        mMultipleExerciseHistory.removeAllViews();
                                        mHistoryText.setText("Exercise History");
                                        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        mNoExerciseHistory.setVisibility(View.GONE);
                                        getCustomExerciseList();
                                    } else {
                                        mExerciseHistoryLogs.clear();
                                        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());
                                        mMultipleExerciseHistory.removeAllViews();
                                        mHistoryText.setText("Exercise History");
                                        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        mNoExerciseHistory.setVisibility(View.GONE);
                                        getExerciseList();
                                    }
                                } else {
                                    mExerciseSpinner.setAdapter(mAdapter);
                                    mSelectedExercise = null;
                                    mExerciseId = null;
                                    //if the user hasnt selected the category list then just set the exercises to "Select Exercise"
                                    mAdapter.clear();
                                    Exercises ex = new Exercises();
                                    ex.put("name", "Select Exercise");
                                    mAdapter.add(ex);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        //If this is true, then continue to retrieve the category and exercise spinners
                        //Once retrieved, select the category chosen in the search dialog
                        if (returningFromSearchDialogFragment) {
                            if (mCategoryName != null) {
                                //Now select the category that was originally selected when this fragment was called
                                mSelectedCategory = mCategoryName;
                                mCategorySpinner.setSelection(getIndexOfCategorySpinner(mCategorySpinner, mSelectedCategory));
                            }
                        }
                    }
                }
            });
        } else {
            if (context != null) {
                Toast.makeText(context, "Please login to retrieve your exercise logs", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the position of the category named myString, or 0 (the placeholder) if none matches.
     * If that category is the same as last time, it reloads the matching exercise list directly. A Spinner does
     * not call onItemSelected when set to its current position, so without this the exercises
     * would not reload.
     */
    private int getIndexOfCategorySpinner(Spinner spinner, final String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            Category cat = (Category) spinner.getItemAtPosition(i);

            String spinnerString = cat.getName();
            if (spinnerString.equals(myString)) {
                //Check to see if the spinner has been selected already or not
                if (lastSearchedCategory != null) {
                    //If this category name is equal to the last searched category name
                    //Then proceed to go get the exercises for this category
                    if (lastSearchedCategory.compareTo(spinnerString) == 0) {
                        if (spinnerString.compareTo("Custom") == 0) {
                            getCustomExerciseList();
                        } else {
                            getExerciseList();
                        }
                    } else {
                        //otherwise remember this category as the last searched one
                        lastSearchedCategory = spinnerString;
                    }
                } else {
                    //If the category hasn't been searched yet, remember it as the last searched one
                    lastSearchedCategory = spinnerString;
                }
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of the exercise named myString, or 0 (the placeholder) when none matches.
     */
    private int getIndexOfExerciseSpinner(Spinner spinner, final String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            Exercises ex = (Exercises) spinner.getItemAtPosition(i);

            String exerciseName = ex.getName();
            if (exerciseName.equals(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of the custom exercise named myString, or 0 (the placeholder) when none matches.
     */
    private int getIndexOfCustomExerciseSpinner(Spinner spinner, final String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            CustomExercises ex = (CustomExercises) spinner.getItemAtPosition(i);

            String exerciseName = ex.getName();
            if (exerciseName.equals(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Loads the selected category's built-in exercises from the local datastore into the plain
     * adapter, with "Select Exercise" at position 0. Marks the picked exercise as not custom for
     * the history query.
     */
    public void getExerciseList() {
        mExerciseIsCustom = false;
        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class);
        query.orderByAscending("name");
        query.fromLocalDatastore();
        query.whereEqualTo("category", mSelectedCategory);

        query.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> exercise, ParseException e) {

                //Reset the selected exercise and show the exercise adapter
                mSelectedExercise = null;
                mExerciseId = null;
                // The adapter is switched back first, because a custom category may have left the
                // custom adapter in place.
                mExerciseSpinner.setAdapter(mAdapter);

                if (exercise != null) {
                    //The methods below are used to update the exercise spinner with the selected category's exercises
                    mAdapter.clear(); //clearing adapter from previous data
                    Exercises ex;
                    ex = new Exercises();
                    ex.put("name", "Select Exercise");
                    mAdapter.add(ex); //adds the text "Select Exercise" to the array list
                    mAdapter.addAll(exercise);

                    //This method sets the described action upon clicking an item on the Exercise Spinner
                    mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();

                            Exercises ex = mAdapter.getItem(i);
                            // Position 0 is the placeholder and starts no lookup. A selection only
                            // counts when a row view is supplied.
                            if (i > 0) {
                                if (view != null) {
                                    //If the user is not selecting to select an exercise then set the exercise name as the item selected
                                    mSelectedExercise = ex.getName();
                                    mExerciseId = ex.getID();
                                    // Cleared so later list reloads don't reselect the exercise
                                    // that came from the search dialog.
                                    returningFromSearchDialogFragment = false;
                                    //When this exercise spinner selection changes, look up the history of that exercise
                                    lookupHistoryOfExercise(false);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                    //if this activity has been called by search dialog fragment, select the previous category and exercise stored
                    if (returningFromSearchDialogFragment) {
                        if (mExerciseName != null) {
                            //Now select the exercise that was originally selected when this fragment was restarted
                            mSelectedExercise = mExerciseName;
                            mExerciseSpinner.setSelection(getIndexOfExerciseSpinner(mExerciseSpinner, mSelectedExercise));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the current user's custom exercises into the custom adapter, from the local datastore
     * when offline. It needs a logged-in user, which getCategoryList checks before this can be
     * reached.
     */
    public void getCustomExerciseList() {
        mExerciseIsCustom = true;
        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        query.orderByAscending("name");
        //Filter out only exercises created by this current user
        query.whereEqualTo("user", ParseObject.createWithoutData(ParseUser.class, ParseUser.getCurrentUser().getObjectId()));
        //If the user is not connected to the net, please query the local data store
        if (!DetectConnection.isConnected(context)) {
            //Query the local datastore instead
            query.fromLocalDatastore();
        }

            query.findInBackground(new FindCallback<CustomExercises>() {
                public void done(List<CustomExercises> cExercise, ParseException e) {
                    //Reset the selected exercise and show the custom exercise adapter
                    mSelectedExercise = null;
                    mExerciseId = null;
                    mExerciseSpinner.setAdapter(mCustomExerciseAdapter);

                    if (cExercise != null) {
                        //The methods below are used to update the exercise spinner with the user's custom exercises
                        mCustomExerciseAdapter.clear(); //clearing adapter from previous data
                        CustomExercises cEx;
                        cEx = new CustomExercises();
                        cEx.put("name", "Select Exercise");
                        mCustomExerciseAdapter.add(cEx); //adds the text "Select Exercise" to the array list
                        mCustomExerciseAdapter.addAll(cExercise);

                        //This method sets the described action upon clicking an item on the Exercise Spinner
                        mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                                mArrow.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();

                                // Position 0 is the "Select Exercise" placeholder and starts no
                                // lookup.
                                if (i > 0) {
                                    if (view != null) {
                                        //If the user is not selecting to select an exercise then set the exercise name as the item selected
                                        CustomExercises cEx = mCustomExerciseAdapter.getItem(i);
                                        mSelectedExercise = cEx.getName();
                                        mExerciseId = cEx.getID();
                                        // Cleared so later list reloads don't reselect the
                                        // exercise that came from the search dialog.
                                        returningFromSearchDialogFragment = false;
                                        //When this exercise spinner selection changes, look up the history of that exercise
                                        lookupHistoryOfExercise(false);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        //if this activity has been called by search dialog fragment, select the previous category and exercise stored
                        if (returningFromSearchDialogFragment) {
                            if (mExerciseName != null) {
                                //Now select the exercise that was originally selected when this fragment was restarted
                                mSelectedExercise = mExerciseName;
                                mExerciseSpinner.setSelection(getIndexOfCustomExerciseSpinner(mExerciseSpinner, mSelectedExercise));
                            }
                        }
                    } else {
                        Toast.makeText(context, "There was an issue retrieving the custom exercises, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * Keeps vibrate at its default of true when there is no context to read preferences from.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = prefs.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu contains predefined_workout_favourites. The local cache item is
        // optional and only checked when present.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        if (menu.findItem(R.id.local_log_cache) != null) {
            if (showCloudLocalButton) {
                menu.findItem(R.id.local_log_cache).setVisible(true);
            } else {
                menu.findItem(R.id.local_log_cache).setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Takes a 1-based month (1 = January). Any other value leaves monthInLetters unchanged.
     */
    public void monthToLetters(int month) {
        if (month == 1) {
            monthInLetters = "January";
        } else if (month == 2) {
            monthInLetters = "February";
        } else if (month == 3) {
            monthInLetters = "March";
        } else if (month == 4) {
            monthInLetters = "April";
        } else if (month == 5) {
            monthInLetters = "May";
        } else if (month == 6) {
            monthInLetters = "June";
        } else if (month == 7) {
            monthInLetters = "July";
        } else if (month == 8) {
            monthInLetters = "August";
        } else if (month == 9) {
            monthInLetters = "September";
        } else if (month == 10) {
            monthInLetters = "October";
        } else if (month == 11) {
            monthInLetters = "November";
        } else if (month == 12) {
            monthInLetters = "December";
        }
    }

}
