package adam.exercisedictionary;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;

import info.hoang8f.widget.FButton;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkoutStart extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public CountDownTimer repsCountDownTimer;

    Calendar date;
    String formattedDate;
    public static final String WORKOUTSTARTENABLEPOPUP = "true";
    public static final String WORKOUTSTARTENABLERESTTIMER = "true";
    public static final String WORKOUTSTARTTIMERDURATION = "60000";
    public static final String PREFERENCES = "Preference_File";
    public static final String WORKOUTSTARTTUTE = "Workout_Start_Tute";
    public static final String WORKINGOUT = "Working_Out";

    SharedPreferences workout_start_tute;

    /**
     * Static, so every WorkoutStart instance shares these, and they keep their values after the
     * activity is destroyed until the process ends.
     */
    static RelativeLayout mSuperSetLayout;
    static TextView mSuperSetRepsWeight;
    static int superSetIsAProperExercise = 0;
    static int restoreProperSuperSet = 0;
    static TextView mSetTypeDisplay;

    // --- Parent Workout Layout
    TextView mWorkoutNameDisplay;

    // --- Custom Exercise Layout
    ImageView mExerciseIcon;
    RelativeLayout mExerciseInfoBackground;
    TextView mExerciseName;
    TextView mNextExercise;
    TextView mSet;
    TextView mWeightLabel;
    EditText mWeight;
    TextView mRepsLabel;
    EditText mReps;
    RelativeLayout mRepsLayout;
    /**
     * Boxed Integer, so compare it with equals, not ==, once it is outside the small cached range.
     */
    public static Integer mCurrentSetNumber = 1;
    FButton mChangeSets;
    public static FButton mCustomise;

    // --- Rest Timer Layout (Inside Custom Exercise Layout)
    RelativeLayout mRestTimer;
    FButton mChangeTime;
    FButton mEnd;
    public static FButton mSkip;

    // --- Workout Logs Layout
    TextView mRestTimerHeader;
    TextView mRestTimerSettings;
    TextView mHideRestTimer;
    RelativeLayout mWorkoutLogs;
    ListView mLogList;
    WorkoutStartLogAdapter mWorkoutLogsAdapter;

    // --- Other
    private SharedPreferences mSharedPreferences;
    private ShowcaseView showcaseView;
    private int showcaseCounter = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SweetAlertDialog loading;

    // -- Main Menu
    public static MenuItem popUp;
    public static MenuItem timer;

    /**
     * Starts at 0, while mCurrentSetNumber starts at 1. Being static, it carries over into the
     * next WorkoutStart unless something resets it.
     */
    public static Integer currentExerciseNumber = 0;

    // -- (Tab Layout inside CustomExcercise Layout) Set Updating Controls
    FButton mPlay;
    FButton mPause;
    FButton mTick;
    FButton mWeightPlus;
    FButton mWeightMinus;
    FButton mRepsPlus;
    FButton mRepsMinus;
    Chronometer mChronometer;

    public static boolean mIsBlankWorkout;
    /**
     * Created once when the class loads and shared by every instance, so entries stay until they
     * are cleared.
     */
    public static List<WorkoutExercises> mSortedWorkoutExercisesArrayList = new ArrayList<WorkoutExercises>();
    public static List<WorkoutLogs> mExerciseHistoryLogs = new ArrayList<WorkoutLogs>();
    private String mExerciseImageName;

    private Uri image;

    TextView mDuration;

    private TextView textViewTime;
    private ProgressBar progressBarCircle;

    public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;

    public CountDownTimer countDownTimer;
    private BroadcastReceiver localBroadcastReceiver;

    public static String mCurrentExerciseId;
    public static String mSetNote;
    public static String mSetType;
    public static String mExerciseNameString;
    public static String mNotes;
    String mNextExerciseNameString;
    String mNextExerciseSetsString;
    String mNextExerciseRepsString;
    String mNextExerciseWeightString;
    /**
     * Boxed and unset, so these are null until assigned. Using one in arithmetic or a comparison
     * before then throws NullPointerException.
     */
    public static Double mWeightDouble;
    public static Integer mRepInt;
    public static Integer mTotalSetsInt;
    public static Integer mNumberOfExercises;
    public static Integer mMood;
    public static Integer mEnergy;

    Integer mSetIntBeforeUpdatingSets;
    String mSetString;

    RelativeLayout mBackground;
    RelativeLayout mLogsBackground;

    Double mLocalTotalWeightLifted = 0.0;
    Double mServerTotalWeightLifted = 0.0;

    String mWorkoutId;
    String mWorkoutName;
    String mWorkoutLogsParentId;
    String mWorkoutLogObjectId;

    ParseObject workoutLogsParent;
    WorkoutLogs workoutLogs;

    boolean run_tute_once;

    /**
     * Has no initializer, so it is null rather than false. Testing it directly in a condition
     * before assignment throws NullPointerException.
     */
    Boolean popUpEnabled;

    // -- Save values when clicking Edit Logs
    Integer valueOfRepsBeforeEditDialog = 0;
    Double valueOfWeightBeforeEditDialog = 0.0;
    boolean wasProperSuperSetBeforeEditDialog = false;
    Integer valueOfSuperSetRepsBeforeEditDialog = 0;
    Double valueOfSuperSetWeightBeforeEditDialog = 0.0;

    Integer logOrder = 0;

    boolean mIsPublicWorkout = true;

    /**
     * Also null until assigned, unlike mWasWorkingOut and setWorkoutValuesFromSharedPreferences,
     * which start at false.
     */
    Boolean enabled;

    private FrameLayout adContainerView;
    private AdView adView;

    public static boolean mAddedFirstExerciseToBlankWorkout;
    public static boolean mBlankWorkoutSavedToMyWorkouts;

    DialogFragment restTimerDurationDialogFragment;
    FragmentManager fragmentManager;
    String customExercisesThumbnailUrl;
    String mWeightUnit = null;

    public static Exercises exerciseThumbnail;
    public static CustomExercises customExercisesThumbnail;

    boolean exerciseNameShownInLogsForNewExercise = false;

    Integer mCompletedExercises = 0;

    int currentExerciseNumberBeforeCheckingIfAtEndOfWorkout = 0;

    private List<WorkoutExercises> mWorkoutExercisesListFromParse = new ArrayList<>();

    boolean workoutCompleted = false;

    boolean showWorkoutSummaryOnce = false;

    int rawId;

    int mCurrentExerciseIsCustom = 0;
    String mLastSavedExerciseID;
    int mLastSavedCurrentSet;
    int mLastSavedTotalSets;
    Boolean mWasWorkingOut = false;

    Boolean setWorkoutValuesFromSharedPreferences = false;
    String mWorkoutIdOfSavedWorkout = null;

    boolean vibrate = true;

    /**
     * Same default as WORKOUTSTARTTIMERDURATION, "60000", held as an int. In CountDownTimer's
     * milliseconds that is 60 seconds.
     */
    private int mRestTimerDuration = 60000;

    /**
     * Starts as not paused with nothing remaining; 0 here means no paused countdown is stored.
     */
    private boolean pauseRepsCountDownTimer = false;
    private long repsCountDownRemainingDuration = 0;

    boolean mEnableDebuggingInfo = false;

}
