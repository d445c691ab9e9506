/*
 * Shows and edits the exercises of one saved workout. It loads the workout's exercise rows from a
 * Parse backend, or from the local datastore when offline, orders them by a list of ids saved in
 * SharedPreferences, and shows them in a draggable RecyclerView. Tapping a row opens the edit
 * screen, or, in delete mode, asks before marking that row removed. The buttons add exercises,
 * check the rows and then start the workout, rename it, export it to a JSON file, or delete the
 * whole workout. onResume and pull-to-refresh both rerun the fetch, and the saved order is
 * rewritten whenever the adapter reports a reordered list.
 */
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
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FolderChooser;
import com.facebook.FacebookSdk;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreateView casts the host activity to GymExercisesTabLayout without a check, to reach its tab
 * layout, drawer adapter and menu. Besides handling view taps and refreshes, this fragment
 * receives reordered lists and drag starts from the adapter, which gets this fragment as both of
 * its listeners.
 */
public class WorkoutCustomiseFragment extends Fragment
        implements View.OnLongClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnWorkoutCustomiseListChangedListener, OnStartDragListener {

    /**
     * Object id of the last tapped row, sent to the edit screen as workoutExerciseId.
     */
    String mWorkoutExerciseObjectId;
    TextView mNoExercises;
    /**
     * Stays null until a fetch has answered. The start button treats null as not yet known and
     * fetches again instead of starting.
     */
    Boolean noExercises;
    View view;
    RelativeLayout mBackground;
    RelativeLayout mWorkoutExercisesBackground;
    FButton mAddExerciseButton;
    FButton mStartWorkoutButton;
    FButton mDeleteWorkoutExercisesButton;
    FButton mOptions;
    TextView mWorkoutName;
    SweetAlertDialog pDialog;
    private ShowcaseView showcaseView;
    /**
     * Counts taps on the tutorial's button. Each tap in onClick moves the tour to the next target.
     */
    private int showcaseCounter = 0;
    Context context;
    String mSetType;
    String mSetNote;
    String mWeightUnit;
    /**
     * Request code given to the rename dialog through setTargetFragment. onActivityResult matches
     * the dialog's result against it.
     */
    int REQUEST_CODE = -1;
    boolean vibrate = true;
    SharedPreferences customise_tute;
    SharedPreferences how_to_customise_workout_start_tute;
    boolean run_tute_once;
    boolean run_workoutStart_tute_once;
    /**
     * Request code for the folder chooser started by export. Its result carries the folder to
     * write the file into.
     */
    int PICK_FILE_REQUEST = 2;
    public static final String PREFERENCES = "Preference_File";
    public static final String CUSTOMISETUTE = "Customise_Tute";
    SwipeRefreshLayout mSwipeRefreshLayout;
    final String WORKOUT_EXERCISES_LIST = "workoutExercisesList";
    private RecyclerView mRecyclerView;
    private WorkoutCustomiseRecyclerViewAdapter mAdapter;
    /**
     * True while delete mode is on. Row taps then ask to remove the row instead of opening the
     * edit screen, and the adapter is rebuilt with its delete flag set.
     */
    boolean mDelete = false;
    /**
     * Rows as returned by the query. getRecyclerViewOrder moves them out of this list and into the
     * sorted list.
     */
    private List<WorkoutExercises> mWorkoutExercisesListFromParse = new ArrayList<WorkoutExercises>();
    /**
     * Static, so it outlives this fragment, and it is the same list handed to every adapter
     * created here. Code must clear and refill it rather than replace it, or the adapter would
     * keep showing the old list.
     */
    public static List<WorkoutExercises> mSortedWorkoutExercisesList = new ArrayList<>();
    /**
     * Set to the workout id in onCreateView. It is used both as the SharedPreferences file name
     * and as the key of the saved order inside that file.
     */
    public static String LIST_OF_SORTED_WORKOUT_EXERCISES = null;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static, like the workout id, so both keep the last values read from arguments even when a
     * later instance gets none.
     */
    private static String mWorkoutNameDisplay;
    String exerciseName;
    String categoryName;
    String exerciseId;
    private static String mWorkoutId;
    /**
     * Row chosen by the last tap, with its position below. areYouSureDelete works on these, so a
     * tap must come before it.
     */
    private WorkoutExercises mSelectedWorkoutExercise;
    private int rowPosition;
    /**
     * Cached workout object. It is filled by the first successful lookup in
     * getWorkoutExerciseCount or in the delete-workout dialog, and deleteWorkout relies on it.
     */
    Workout mWorkoutObject;
    public static final String HOWTOCUSTOMISEWORKOUTSTART = "Workout_Start_Customise_Tute";
    private com.google.android.gms.ads.AdView adView;
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Inform activity that this Fragment would like to influence the set activitys options menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //set the main fragments tab layout visibility to visible
        ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.VISIBLE);
        ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
        // Rebuilds the activity's drawer entries from scratch each time this view is created.
        // Clearing first keeps entries from being added twice.
        if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
            ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
            ((GymExercisesTabLayout) getActivity()).menu.clear();
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
            // If any of the three checks fails, the user counts as signed out and gets the two
            // sign-in entries. Otherwise only a sign-out entry is added.
            if (ParseUser.getCurrentUser() == null || ParseSession.getCurrentSessionInBackground() == null || ParseUser.getCurrentUser().getSessionToken() == null) {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
            } else {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
            }
            ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
        }

        // Icon font set on the four buttons so their labels draw with the bundled font.
        Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        view = inflater.inflate(R.layout.workout_customise, container, false);

        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mWorkoutExercisesBackground = (RelativeLayout) view.findViewById(R.id.workout_exercises_background);

        mAddExerciseButton = (FButton) view.findViewById(R.id.addExerciseButton);
        mAddExerciseButton.setTypeface(type2);
        mAddExerciseButton.setOnClickListener(this);

        mStartWorkoutButton = (FButton) view.findViewById(R.id.workoutStartButton);
        mStartWorkoutButton.setTypeface(type2);
        mStartWorkoutButton.setOnClickListener(this);

        mDeleteWorkoutExercisesButton = (FButton) view.findViewById(R.id.deleteWorkoutExercisesButton);
        mDeleteWorkoutExercisesButton.setTypeface(type2);
        mDeleteWorkoutExercisesButton.setOnClickListener(this);

        mOptions = (FButton) view.findViewById(R.id.options);
        mOptions.setTypeface(type2);
        mOptions.setOnClickListener(this);

        // When getContext returns null, the activity is checked. A non-null activity leads to the
        // SDK's application context being used instead.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
            } else {
                context = FacebookSdk.getApplicationContext();
            }
        }

        getVibrationSettings();

        //Get workout name
        Bundle b = getArguments();
        // Without arguments, the static name and id keep whatever a previous instance stored.
        if (b != null) {
            mWorkoutNameDisplay = b.getString("workoutName");
            mWorkoutId = b.getString("workoutId");
        }

        // Must be set before the SharedPreferences lookup just below, which uses this value as the
        // file name.
        LIST_OF_SORTED_WORKOUT_EXERCISES = mWorkoutId;

        //Check kg/lb option chosen
        getWeightUnit();

        //Shared Preference File that contains order of workoutexercises
        //This is how we are going to order the exercises in the recycler view
        mSharedPreferences = getContext().getSharedPreferences(LIST_OF_SORTED_WORKOUT_EXERCISES, 0);
        // One editor kept for onWorkoutCustomiseListChanged, which writes the row order through
        // it.
        mEditor = mSharedPreferences.edit();

        //No Exercises listed in the workout text
        mNoExercises = (TextView) view.findViewById(R.id.noExercises);

        //Get Name Of Workout
        mWorkoutName = (TextView) view.findViewById(R.id.workoutName);
        // The OR adds the underline flag and keeps the existing paint flags, so the name reads as
        // tappable for renaming.
        mWorkoutName.setPaintFlags(mWorkoutName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mWorkoutName.setOnClickListener(this);
        Typeface type3 = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mWorkoutName.setText(mWorkoutNameDisplay);
        mWorkoutName.setTypeface(type3);

        //Swipe Refresh Layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //How To Customise Tute
        customise_tute = getActivity().getSharedPreferences(CUSTOMISETUTE, 0);
        // The tutorial runs until the flag is set, and showcase sets viewed_once to true as soon
        // as it starts.
        run_tute_once = customise_tute.getBoolean("viewed_once", false);
        if (!run_tute_once) {
            showcase();
        }

        //set up the recycler view
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Dark mode also recolours the host activity's tab layout and main layout. It sets the
        // dialog library's global DARK_STYLE flag, which affects every SweetAlertDialog shown
        // afterwards, on this screen or elsewhere.
        if (GymExercisesTabLayout.darkMode) {
            if (context != null) {
                if (getActivity() != null) {
                    ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                    ((GymExercisesTabLayout) getActivity()).mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                }
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mWorkoutExercisesBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mNoExercises.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }

        //On Click listener for recycler view
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //Check if vibrate is turned on
                if (vibrate && getContext() != null) {
                    // 20 ms tap feedback, skipped when vibration is turned off in settings.
                    Vibrator v = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }

                //Get list object Id for update
                WorkoutExercises workoutExercise = mSortedWorkoutExercisesList.get(position);
                //Get exercise object ID
                mWorkoutExerciseObjectId = workoutExercise.getObjectId();
                //Get exercise name and exercise object Id
                Exercises exercise = workoutExercise.getWorkoutExercise();
                // Kept for areYouSureDelete, which removes the row at rowPosition from the sorted
                // list. The position indexes that list because it is the adapter's own list.
                mSelectedWorkoutExercise = workoutExercise;
                rowPosition = position;
                // A row points to a built-in exercise, a custom exercise, or neither when its
                // custom exercise was deleted. In the second case the category is set to Custom.
                if (exercise != null) {
                    exerciseName = exercise.getName();
                    exerciseId = exercise.getObjectId();
                    categoryName = exercise.getCategory();
                } else {
                    CustomExercises customExercise = workoutExercise.getCustomWorkoutExercise();
                    if (customExercise != null) {
                        exerciseName = customExercise.getName();
                        exerciseId = customExercise.getObjectId();
                        categoryName = "Custom";
                    } else {
                        // In delete mode, a row with no exercise can still be deleted under a
                        // placeholder name for the dialog. Outside delete mode, the name, id and
                        // category are cleared, so the edit screen gets no exercise extras for
                        // that row.
                        if (mDelete == true) {
                            exerciseName = "Old Custom Exercise";
                            //Do nothing - this is a old custom exercise that is no longer going to be used
                        } else {
                            Toast.makeText(context, "Please pick a new exercise to replace the removed one", Toast.LENGTH_LONG).show();
                            exerciseName = null;
                            categoryName = null;
                            exerciseId = null;
                        }
                    }
                }
                //Get Set Type and Set Note
                mSetType = workoutExercise.getSetType();
                mSetNote = workoutExercise.getsetNote();
                if (mDelete == false) {
                    // Open Recycler View Update details Page
                    Intent intent = new Intent(view.getContext(), WorkoutCustomiseAddExercise.class);
                    // Tells the shared add/edit screen that an existing row is being updated
                    // rather than a new one added.
                    intent.putExtra("fromActivity", "WorkoutCustomise-UpdatingExercise");
                    //Get Sets
                    intent.putExtra("sets", workoutExercise.getSets());
                    //Get Reps
                    intent.putExtra("reps", workoutExercise.getReps());
                    //Get Weight
                    intent.putExtra("weight", workoutExercise.getWeight());
                    //Workout Name To Put In Workout List
                    intent.putExtra("workoutName", mWorkoutNameDisplay);
                    //Workout Name Id To Put In Workout List
                    intent.putExtra("workoutId", mWorkoutId);
                    //Pass Current Weight Unit
                    intent.putExtra("weightUnit", mWeightUnit);

                    intent.putExtra("workoutExerciseId", mWorkoutExerciseObjectId);

                    intent.putExtra("setType", mSetType);

                    // Super set partner details come from the built-in partner when present, and
                    // otherwise from the custom partner. With neither, only the main exercise is
                    // sent.
                    if (mSetType.compareTo("Super Set") == 0) {

                        if (workoutExercise.getSuperSetExercise() != null) {
                            //Get Super Set object ID
                            intent.putExtra("superSetExerciseId", workoutExercise.getSuperSetExercise().getObjectId());
                            //Get Super Set exercise name
                            intent.putExtra("superSetExerciseName", workoutExercise.getSuperSetExercise().getName());
                            //Get Super Set category name
                            intent.putExtra("superSetCategoryName", workoutExercise.getSuperSetExercise().getCategory());
                            //Get Super Set reps
                            intent.putExtra("superSetReps", workoutExercise.getSuperSetReps());
                            //Get Super Set weight
                            intent.putExtra("superSetWeight", workoutExercise.getSuperSetWeight());
                        } else {
                            if (workoutExercise.getSuperSetCustomExercise() != null) {
                                //Get Super Set object ID
                                intent.putExtra("superSetCustomExerciseId", workoutExercise.getSuperSetCustomExercise().getObjectId());
                                //Get Super Set exercise name
                                intent.putExtra("superSetCustomExerciseName", workoutExercise.getSuperSetCustomExercise().getName());
                                //Get Super Set category name
                                intent.putExtra("superSetCategoryName", "Custom");
                                //Get Super Set reps
                                intent.putExtra("superSetReps", workoutExercise.getSuperSetReps());
                                //Get Super Set weight
                                intent.putExtra("superSetWeight", workoutExercise.getSuperSetWeight());
                            }
                        }
                    }

                    intent.putExtra("setNote", mSetNote);

                    //Get name of exercises
                    if (exerciseName != null) {
                        intent.putExtra("exerciseName", exerciseName);
                    }
                    //And object ID
                    if (exerciseId != null) {
                        intent.putExtra("exerciseId", exerciseId);
                    }
                    //Category Name
                    if (categoryName != null) {
                        intent.putExtra("categoryName", categoryName);
                    }

                    if (mSetNote != null) {
                        //Set Note
                        intent.putExtra("setNote", mSetNote);
                    }

                    startActivity(intent);
                } else {
                    // Delete mode: confirm before marking the tapped row removed.
                    areYouSureDelete();
                }
            }
        }));
        //Recycler view adapter
        mAdapter = new WorkoutCustomiseRecyclerViewAdapter(mSortedWorkoutExercisesList, getContext(), this, this, mWeightUnit, mWorkoutId, false);
        adContainerView = view.findViewById(R.id.ad);
        // The ad is only created when a context was found. loadBanner reads adContainerView, so
        // the ad view is added to it first.
        if (context != null) {
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }
        return view;
    }

    private void loadBanner() {
        // Create a new ad view.
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The size is worked out before loading, because the ad view needs a size before loadAd is
        // called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Before layout the container's width is 0, so the full screen width is used instead.
        float widthPixels = adContainerView.getWidth();
        if (widthPixels == 0.0F) {
            widthPixels = screenWidthPixels;
        }
        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to density-independent units and truncates. For example, 1080 px at
        // density 2.75 gives 392.7, which is cast to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    /**
     * Called after each load and each delete-mode toggle. The old ItemTouchHelper is detached
     * first, so only the newest helper, bound to the current adapter, handles drags.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback is built on the current adapter, so a new one is needed whenever the
        // adapter is replaced.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Rebuilds the sorted list from the fetched rows. Rows whose ids appear in the saved order
     * come first, in that order, followed by every unlisted row in query order. Saved ids with no
     * matching row are skipped. For example, saved ["B","A"] and fetched [A, B, C] give [B, A, C].
     * With no saved order, the fetched order is kept.
     */
    public void getRecyclerViewOrder() {
        //Add order to major workout exercises list
        String json = mSharedPreferences.getString(LIST_OF_SORTED_WORKOUT_EXERCISES, "");
        if (!json.isEmpty()) {
            List<String> ids;
            // TypeToken keeps the generic List<String> type for Gson, which erasure would
            // otherwise lose.
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            ids = gson.fromJson(json, type);
            if (ids != null) {
                if (ids.size() > 0) {
                    for (String idNumberOfRemovedExercise : ids) {
                        for (WorkoutExercises data : mWorkoutExercisesListFromParse) {
                            if (data.getObjectId() != null && idNumberOfRemovedExercise != null)
                                if (data.getObjectId().equals(idNumberOfRemovedExercise)) {
                                    mSortedWorkoutExercisesList.add(data);
                                    // Removing from the list being iterated only works because the
                                    // loop breaks straight after. It also means a repeated id in
                                    // the saved order cannot add the same row twice.
                                    mWorkoutExercisesListFromParse.remove(data);
                                    break;
                                }
                        }
                    }
                }
            }
            if (mWorkoutExercisesListFromParse.size() > 0) {
                mSortedWorkoutExercisesList.addAll(mWorkoutExercisesListFromParse);
            }
        } else {
            mSortedWorkoutExercisesList.addAll(mWorkoutExercisesListFromParse);
        }
        // setupRecyclerView reattaches the adapter. The count update then reads the adapter's item
        // count after the list has been rebuilt.
        setupRecyclerView();
        //Get Workout Count - if incorrect - update
        getWorkoutExerciseCount();
    }


    /**
     * Clears both lists and redraws before querying, so the screen empties while the spinner
     * shows. The callback refills the lists and hands off to getRecyclerViewOrder.
     */
    public void getCurrentExercisesInWorkout() {
        mSwipeRefreshLayout.setRefreshing(true);

        mWorkoutExercisesListFromParse.clear();
        mSortedWorkoutExercisesList.clear();
        mAdapter.notifyDataSetChanged();

        ParseQuery<ParseObject> workoutQuery = new ParseQuery<>("Workouts");
        // Matches rows whose workoutId pointer is this workout. Their exercise, custom exercise
        // and workout pointers are fetched in the same query, so a row tap needs no extra lookups.
        workoutQuery.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        // Rows marked remove are excluded here and again in the callback. The callback also drops
        // rows whose set type is null.
        query.whereNotEqualTo("setType", "remove");
        query.whereMatchesQuery("workoutId", workoutQuery);
        // Offline reads come from the rows pinned under WORKOUT_EXERCISES_LIST by an earlier
        // online fetch.
        if(!DetectConnection.isConnected(context)) {
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<WorkoutExercises>() {

            @Override
            public void done(final List<WorkoutExercises> workoutExercises, ParseException e) {
                if (workoutExercises != null) {
                    if (workoutExercises.size() != 0) {
                        mNoExercises.setVisibility(View.GONE);
                        noExercises = false;
                        // Cleared again because another fetch may have filled the lists since the
                        // clear at the start.
                        mWorkoutExercisesListFromParse.clear();
                        mSortedWorkoutExercisesList.clear();
                        for(int i=0;i<workoutExercises.size();i++){
                            if( workoutExercises.get(i).getSetType()!= null) {
                                if (workoutExercises.get(i).getSetType().compareTo("remove") != 0) {
                                    mWorkoutExercisesListFromParse.add(workoutExercises.get(i));
                                }
                            }
                        }
                        //Get Recycler View Order and Set Up Recycler View
                        getRecyclerViewOrder();
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        // An empty answer while offline may only mean nothing was pinned. So the
                        // message asks for a connection, and noExercises is left unchanged.
                        if(DetectConnection.isConnected(context)) {
                            //No exercises - nothing in list
                            mNoExercises.setVisibility(View.VISIBLE);
                            noExercises = true;
                        }
                        else{
                            mNoExercises.setText("Please allow internet to sync exercises");
                            mNoExercises.setVisibility(View.VISIBLE);
                        }
                        //We have no exercises listed or there is a error
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Only online: the fetched rows are unpinned from the label and then pinned
                    // again, so the local datastore holds their latest data for offline reads.
                    // Pinning is skipped if unpinning fails.
                    if(DetectConnection.isConnected(context)) {
                        //Delete cache of exercises - unpin - save down new list of exercises from parse
                        WorkoutExercises.unpinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercises, new DeleteCallback() {
                            public void done(ParseException e) {
                                if (e != null) {
                                    //There was some error
                                    return;
                                }
                                //Saves down all workout exercises retrieved from parse in a background thread
                                WorkoutExercises.pinAllInBackground(WORKOUT_EXERCISES_LIST, workoutExercises);
                            }
                        });
                    }
                } else {
                    // A null list means the query failed, and it is handled like an empty result.
                    if(DetectConnection.isConnected(context)) {
                        //No exercises - nothing in list
                        mNoExercises.setVisibility(View.VISIBLE);
                        noExercises = true;
                    }
                    else{
                        mNoExercises.setText("Please allow internet to sync exercises");
                        mNoExercises.setVisibility(View.VISIBLE);
                    }
                    //We have no exercises listed or there is a error
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Writes the current row count to the workout's numberOfExercises. The first call fetches the
     * workout and caches it in mWorkoutObject. Later calls reuse it. Every call skips the write
     * when the count is 0.
     */
    public void getWorkoutExerciseCount() {
        //Get workouts from parse
        //Update workout exercise count
        if (mWorkoutObject == null) {
            // The lookup uses the local datastore when offline. Nothing is written unless the
            // workout is found.
            ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
            if (!DetectConnection.isConnected(context)) {
                query.fromLocalDatastore();
            }
            query.getInBackground(mWorkoutId, new GetCallback<Workout>() {
                public void done(Workout object, ParseException e) {
                    if (e == null) {
                        mWorkoutObject = object;
                        // The first write is sent with saveInBackground. Later writes use
                        // saveEventually, which queues the save until the server can be reached.
                        if (mAdapter.getItemCount() > 0) {
                            object.put("numberOfExercises", mAdapter.getItemCount());
                            object.saveInBackground();
                        }
                    }
                }
            });
        } else {
            if(mAdapter != null) {
                if (mAdapter.getItemCount() > 0) {
                    mWorkoutObject.put("numberOfExercises", mAdapter.getItemCount());
                    mWorkoutObject.saveEventually();
                }
            }
        }
    }


    public void getVibrationSettings() {
        if (getContext() != null) {
            // Vibration defaults to on when the setting has never been saved.
            SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = settings.getBoolean("vibrate", true);
        }

    }

    //Show Tutorial To Teach User
    public void showcase() {
        // The flag is committed before the tour is built, so the tour will not run again even if
        // the user leaves partway through.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(CUSTOMISETUTE, 0).edit();
        editor.putBoolean("viewed_once", true);
        editor.commit();

        showcaseView = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(view.findViewById(R.id.addExerciseButton)))
                .setContentTitle("Add Exercise To Workout")
                .withHoloShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setOnClickListener(this)
                .hideOnTouchOutside()
                .build();
        showcaseView.setButtonText("Next");
    }

    public void getWeightUnit() {
        // Same file as PREFERENCES. The unit falls back to kg when none was saved.
        SharedPreferences settings = getActivity().getSharedPreferences("Preference_File", 0);
        String restoredText = settings.getString("weightUnit", null);
        if (restoredText != null) {
            mWeightUnit = restoredText;
        } else {
            mWeightUnit = "kg";
        }
    }

    @Override
    public void onClick(View view) {
        //If vibrate is turned on
        if (vibrate && getContext() != null) {
            Vibrator v = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }
        if (view == mAddExerciseButton) {
            // Adding needs a connection. Offline, the user only gets a toast.
            if(DetectConnection.isConnected(context)) {
                //Go to add an exercise to the workout
                Intent intent = new Intent(context, WorkoutCustomiseAddExercise.class);
                //Workout Name To Put In Workout List
                intent.putExtra("workoutName", mWorkoutNameDisplay);
                //Workout Name Id To Put In Workout List
                intent.putExtra("workoutId", mWorkoutId);
                //Pass Current Weight Unit
                intent.putExtra("weightUnit", mWeightUnit);
                //Start Intent To Pick Exercise
                startActivity(intent);
            }
            else{
                Toast.makeText(context, "Please allow internet to add exercises and sync with the cloud", Toast.LENGTH_SHORT).show();
            }
        } else if (view == mDeleteWorkoutExercisesButton) {
            //Toggle delete mode
            if (mDelete == false) {
                // Turning delete mode on sets mDelete in both cases. With rows, the adapter is
                // rebuilt with its delete flag on. With no rows, the user is offered deletion of
                // the whole workout instead.
                mDelete = true;
                if (mSortedWorkoutExercisesList.size() >= 1) {
                    // The delete-mode adapter is only built for a signed-in user.
                    if (ParseUser.getCurrentUser() != null) {
                        mAdapter = new WorkoutCustomiseRecyclerViewAdapter(mSortedWorkoutExercisesList, getContext(), this, this, mWeightUnit, mWorkoutId, true);
                        mRecyclerView.setAdapter(mAdapter);
                        setupRecyclerView();
                    }
                } else {
                    //Check with the user if they want to delete the workout and return them to the pre-defined workouts
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
                    pDialog.setConfirmText("OK");
                    pDialog.setTitleText("Delete This Workout?");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {
                            //Sweet Alert Confirm Button Click
                            //Check if vibrate is turned on
                            if (vibrate && FacebookSdk.getApplicationContext() != null) {
                                Vibrator v = (Vibrator) FacebookSdk.getApplicationContext().getSystemService(FacebookSdk.getApplicationContext().VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                            //Delete Workout
                            if (context != null) {
                                // The workout's saved row order lives in a preferences file named
                                // by its id, so clearing that file removes the order along with
                                // the workout.
                                SharedPreferences settings = context.getSharedPreferences(mWorkoutId, 0);
                                //Clear current storage
                                settings.edit().clear().apply();
                            }
                            // deleteWorkout needs mWorkoutObject, so the workout is fetched first
                            // when no earlier lookup cached it. If the lookup fails, the dialog
                            // stays open and nothing is deleted.
                            if (mWorkoutObject == null) {
                                ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
                                if (!DetectConnection.isConnected(context)) {
                                    query.fromLocalDatastore();
                                }
                                query.getInBackground(mWorkoutId, new GetCallback<Workout>() {
                                    public void done(Workout object, ParseException e) {
                                        if (e == null) {
                                            mWorkoutObject = object;
                                            sDialog.dismissWithAnimation();
                                            deleteWorkout();
                                        }
                                    }
                                });
                            } else {
                                sDialog.dismissWithAnimation();
                                deleteWorkout();
                            }
                        }
                    });
                    pDialog.setCancelText("Cancel");
                    pDialog.showCancelButton(true);
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            //Sweet Alert Cancel Button Click
                            //Check if vibrate is turned on
                            if (vibrate && context != null) {
                                Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(20);
                                }
                            }
                            sDialog.cancel();
                        }
                    });
                    pDialog.show();
                }
            } else {
                // Turning delete mode off rebuilds a normal adapter over the same list.
                mDelete = false;
                mAdapter = new WorkoutCustomiseRecyclerViewAdapter(mSortedWorkoutExercisesList, getContext(), this, this, mWeightUnit, mWorkoutId, false);
                mRecyclerView.setAdapter(mAdapter);
                setupRecyclerView();
            }
        } else if (view == mStartWorkoutButton) {
            if(DetectConnection.isConnected(context)) {
                // Null means no fetch has answered yet. The tap only triggers a fetch, and the
                // user must tap again.
                if (noExercises == null) {
                    //Check current exercises
                    getCurrentExercisesInWorkout();
                } else if (noExercises == false) {
                    // Code 0 tells areYouSure to start the workout.
                    areYouSure("Start Workout?", 0);
                } else {
                    //No exercises in list - Return toast to user
                    Toast.makeText(context, "Please add an exercise", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(context, "Please allow internet to start the workout", Toast.LENGTH_SHORT).show();
            }
        } else if (view == mWorkoutName) {
            //Open the rename dialog
            DialogFragment dialog = new WorkoutChangeNameDialogFragment();
            // The dialog returns its result through onActivityResult with REQUEST_CODE.
            dialog.setTargetFragment(this, REQUEST_CODE);
            //Send Over Workout Name
            Bundle b = new Bundle();
            b.putString("workoutName", mWorkoutNameDisplay);
            dialog.setArguments(b);
            dialog.show(getFragmentManager(), "Edit Workout Name");
        } else if (view == mOptions) {
            PopupMenu dropDownMenu = new PopupMenu(context, mOptions);
            //Inflating the Popup using xml file
            dropDownMenu.getMenuInflater().inflate(R.menu.dropdown_menu, dropDownMenu.getMenu());

            //registering popup with OnMenuItemClickListener
            dropDownMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Any code other than 0 selects export in areYouSure. After confirmation,
                        // a folder chooser opens.
                        case R.id.export:
                            //Export workout exercises list to json
                            areYouSure("Export Workout?", 1);
                            return true;
                        case R.id.notes:
                            DialogFragment dialog = new NotesDialogFragment();
                            //Send Over Workout Name ID
                            Bundle b = new Bundle();
                            b.putString("workoutName", mWorkoutNameDisplay);
                            b.putString("workoutId", mWorkoutId);
                            dialog.setArguments(b);
                            dialog.show(getFragmentManager(), "Workout Notes");
                            return true;
                        default:
                            return false;
                    }
                }
            });
            dropDownMenu.show();
        } else {
            //Next step in showcase
            switch (showcaseCounter) {
                // Each tour tap moves the highlight to the next control, and the fifth tap hides
                // the tour. For example, counter 0 moves to the start button, 3 moves to the
                // workout name with a Close button, and 4 hides it. The counter keeps rising
                // afterwards, so later taps match no case.
                case 0:
                    showcaseView.setShowcase(new ViewTarget(mStartWorkoutButton), true);
                    showcaseView.setContentTitle("Start The Workout");
                    showcaseView.setButtonText("Next");
                    break;
                case 1:
                    showcaseView.setShowcase(new ViewTarget(mDeleteWorkoutExercisesButton), true);
                    showcaseView.setContentTitle("Delete An Exercise From The Workout");
                    showcaseView.setButtonText("Next");
                    break;
                case 2:
                    showcaseView.setShowcase(new ViewTarget(mOptions), true);
                    showcaseView.setContentTitle("Workout Notes & Export");
                    showcaseView.setButtonText("Next");
                    break;
                case 3:
                    showcaseView.setShowcase(new ViewTarget(mWorkoutName), true);
                    showcaseView.setContentTitle("Tap To Rename Workout");
                    showcaseView.setButtonText("Close");
                    break;
                case 4:
                    showcaseView.hide();
                    break;
            }
            showcaseCounter++;
        }
    }

    /**
     * Requires mWorkoutObject. The name is set to remove and saved both now and eventually, then
     * the workout is unpinned from the workoutList label. Only if unpinning succeeds is the
     * workout deleted and the screen closed with a back press on the activity.
     */
    public void deleteWorkout() {
        mWorkoutObject.put("workoutName", "remove");
        mWorkoutObject.saveInBackground();
        mWorkoutObject.saveEventually();
        mWorkoutObject.unpinInBackground("workoutList", new DeleteCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    //Delete workout from cache
                    mWorkoutObject.deleteInBackground();
                    mWorkoutObject.deleteEventually();
                    Toast.makeText(context, "Deleted Workout: " + mWorkoutNameDisplay, Toast.LENGTH_LONG).show();
                    GymExercisesTabLayout mContext = ((GymExercisesTabLayout) getActivity());
                    if (mContext != null) {
                        mContext.onBackPressed();
                    }
                } else {
                    Toast.makeText(context, "Please delete the workout from my workouts list", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Two results arrive here: the rename dialog's, under REQUEST_CODE, and the folder chooser's,
     * under PICK_FILE_REQUEST.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CODE) {
            if (requestCode == -1) {
                if (data != null) {
                    //Get the new workout name and set to the screens text box
                    final String mWorkoutNameAfterChange = data.getStringExtra("workoutName");
                    mWorkoutName.setText(mWorkoutNameAfterChange);
                    //Change name in parse
                    mSwipeRefreshLayout.setRefreshing(true);
                    ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
                    if (!DetectConnection.isConnected(context)) {
                        query.fromLocalDatastore();
                    }
                    query.getInBackground(mWorkoutId, new GetCallback<Workout>() {
                        public void done(Workout workout, ParseException e) {
                            if (e == null) {
                                // Now let's update it with some new data.
                                workout.put("workoutName", mWorkoutNameAfterChange);
                                workout.saveEventually();
                            } else {
                                Toast.makeText(context, "Unable to update the workout name, please refresh", Toast.LENGTH_LONG).show();
                            }
                            mWorkoutNameDisplay = mWorkoutNameAfterChange;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        } else if (requestCode == PICK_FILE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Path of the chosen folder. The export file is written inside it.
                    String path = data.getData().getPath();
                    exportWorkoutExercises(path);
                }
            }
        }
    }

    /**
     * Uses exerciseName, mSelectedWorkoutExercise and rowPosition, all set by the last row tap.
     */
    private void areYouSureDelete() {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText("Delete " + exerciseName + "?");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                //Sweet Alert Confirm Button Click
                //Check if vibrate is turned on
                if (vibrate && FacebookSdk.getApplicationContext() != null) {
                    Vibrator v = (Vibrator) FacebookSdk.getApplicationContext().getSystemService(FacebookSdk.getApplicationContext().VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                //Delete Exercise
                sDialog.dismissWithAnimation();
                //Get Parse Object - Get whichever exercise was last clicked on
                if (mSelectedWorkoutExercise != null) {
                    // The row is first marked remove, so queries that skip that set type drop it
                    // even before the delete reaches the server. It is then unpinned, and deleted
                    // whatever the unpin result.
                    mSelectedWorkoutExercise.put("setType", "remove");
                    mSelectedWorkoutExercise.saveInBackground();
                    mSelectedWorkoutExercise.saveEventually();
                    mSelectedWorkoutExercise.unpinInBackground(WORKOUT_EXERCISES_LIST, new DeleteCallback() {
                        public void done(ParseException e) {
                            mSelectedWorkoutExercise.deleteInBackground();
                            mSelectedWorkoutExercise.deleteEventually();
                        }
                    });
                    // Removes the row from the adapter's own list and animates only that row's
                    // removal.
                    mSortedWorkoutExercisesList.remove(rowPosition);
                    mAdapter.notifyItemRemoved(rowPosition);
                    Toast.makeText(context, "Deleted " + exerciseName, Toast.LENGTH_LONG).show();
                }
                // Lowers the stored exercise count by one to match the removed row.
                updateWorkoutExerciseCount();
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                //Sweet Alert Cancel Button Click
                //Check if vibrate is turned on
                if (vibrate && context != null) {
                    Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                sDialog.cancel();
                // Cancelling redraws all rows.
                mAdapter.notifyDataSetChanged();
            }
        });
        pDialog.show();
    }

    //Update Workout Exercise Count
    public void updateWorkoutExerciseCount() {
        ParseQuery<ParseObject> workout = ParseQuery.getQuery("Workouts");
        //Use the local cache when there is no internet connection
        if (!DetectConnection.isConnected(FacebookSdk.getApplicationContext())) {
            workout.fromLocalDatastore();
        }
        workout.getInBackground(mWorkoutId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object != null) {
                    // Now let's update it with some new data.
                    object.increment("numberOfExercises", -1);
                    //Check if internet is available
                    if (!DetectConnection.isConnected(FacebookSdk.getApplicationContext())) {
                        object.saveEventually();
                    } else {
                        object.saveInBackground();
                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Database is unavailable at the moment, Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * functionToRun picks the action on confirm. 0 checks the rows and starts the workout; any
     * other value opens the folder chooser for export.
     */
    private void areYouSure(String title, final int functionToRun) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText(title);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                //Sweet Alert Confirm Button Click
                //Check if vibrate is turned on
                if (vibrate && getContext() != null) {
                    Vibrator v = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }

                if (functionToRun == 0) {
                    sDialog.dismissWithAnimation();
                    // showLoading must come first: it stores the progress dialog in the pDialog
                    // field, which the check's callback dismisses.
                    showLoading();
                    checkExercisesAreValidBeforeStarting();
                } else {
                    pDialog.dismiss();
                    // The chooser opens in the Download folder on external storage, picks a single
                    // folder, and allows json files.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download");

                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), FolderChooser.class);
                    intent.putExtra("INITIAL_DIRECTORY", file.getAbsolutePath()); // Initial directory is the Download folder.
                    intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal()); // Selection mode.
                    intent.putExtra("ALLOWED_FILE_EXTENSIONS", "json");
                    startActivityForResult(intent, PICK_FILE_REQUEST);
                }
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                //Sweet Alert Cancel Button Click
                //Check if vibrate is turned on
                if (vibrate && getContext() != null) {
                    Vibrator v = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(20);
                    }
                }
                sDialog.cancel();
            }
        });
        pDialog.show();
    }

    /**
     * Asks the server, with no local datastore fallback, for every row of the workout. Rows
     * pointing to neither a built-in nor a custom exercise are deleted, and the workout starts if
     * any rows remain.
     */
    public void checkExercisesAreValidBeforeStarting() {
        //Go to database to get up to date list of exercises
        ParseQuery<ParseObject> workoutQuery = new ParseQuery<>("Workouts");
        workoutQuery.whereEqualTo("objectId", mWorkoutId);

        ParseQuery<WorkoutExercises> query = ParseQuery.getQuery("WorkoutExercises");
        query.include("exerciseId");
        query.include("customExerciseId");
        query.include("workoutId");
        query.whereMatchesQuery("workoutId", workoutQuery);
        query.findInBackground(new FindCallback<WorkoutExercises>() {
            @Override
            public void done(List<WorkoutExercises> workoutExercises, ParseException e) {
                if (workoutExercises != null) {
                    for(int i=0;i<workoutExercises.size();i++){
                        if(workoutExercises.get(i).getWorkoutExercise() == null && workoutExercises.get(i).getCustomWorkoutExercise() == null) {
                            //Need to delete this invalid exercise
                            workoutExercises.get(i).deleteInBackground();
                            // The i-- keeps the index on the next row after a removal. For [A, X,
                            // B] with X invalid, i=1 removes X and drops to 0, then the loop's
                            // increment brings it back to 1, which is now B. One toast is shown
                            // per removed row.
                            workoutExercises.remove(workoutExercises.get(i));
                            i--;
                            Toast.makeText(context, "Removed a previously deleted custom exercise from " + mWorkoutNameDisplay, Toast.LENGTH_LONG).show();
                        }
                    }
                    if(workoutExercises.size() > 0) {
                        // Closes the progress dialog opened by showLoading.
                        pDialog.dismissWithAnimation();
                        //Checking done - start the workout
                        goToStart();
                    }
                    else{
                        pDialog.dismissWithAnimation();
                        Toast.makeText(context, "Please add exercises to start the workout", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null list means the query failed, and the exception's message is logged.
                    pDialog.dismissWithAnimation();
                    //A error occured or no exercises one was added??
                    Log.d("error", e.getMessage());
                    Toast.makeText(context, "Error Retrieving Exercises, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showLoading() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Workout");
        // Not cancellable, so the user cannot dismiss it while the check runs. The check's
        // callback closes it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The first start shows the introduction screen instead of the workout, and the flag is
     * committed before launching it. Later starts open WorkoutStart directly. Both screens get the
     * name, the id and a non-public flag.
     */
    public void goToStart() {
        how_to_customise_workout_start_tute = context.getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, 0);
        run_workoutStart_tute_once = how_to_customise_workout_start_tute.getBoolean("viewed_once", false);
        if (!run_workoutStart_tute_once) {
            SharedPreferences.Editor editor = context.getSharedPreferences(HOWTOCUSTOMISEWORKOUTSTART, 0).edit();
            editor.putBoolean("viewed_once", true);
            editor.commit();
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), WorkoutStartIntroduction.class);
            intent.putExtra("workoutName", mWorkoutNameDisplay);
            intent.putExtra("workoutId", mWorkoutId);
            intent.putExtra("isPublicWorkout", false);
            //Show the workout start introduction the first time only
            context.startActivity(intent);
        } else {
            //Go to start the workout
            Intent intent = new Intent(context, WorkoutStart.class);
            intent.putExtra("workoutName", mWorkoutNameDisplay);
            intent.putExtra("workoutId", mWorkoutId);
            intent.putExtra("isPublicWorkout", false);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // Reloads the unit and the rows every time the fragment resumes, so edits made on the
        // add/edit screen appear on return.
        getWeightUnit();
        getCurrentExercisesInWorkout();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onRefresh() {
        // The count update runs right after the fetch starts, before its callback has refilled the
        // list. getRecyclerViewOrder writes the count again once rows arrive.
        getCurrentExercisesInWorkout();
        //Get Workout Count - if incorrect - update
        getWorkoutExerciseCount();
    }


    @Override
    public void onWorkoutCustomiseListChanged(List<WorkoutExercises> workoutExercises) {
        // Saves the new row order as a JSON array of object ids under the workout-id key. For
        // example, rows B then A give ["B","A"]. commit writes synchronously, and
        // getRecyclerViewOrder reads the value back on the next load.
        List<String> ids = new ArrayList<String>();
        for (WorkoutExercises data : workoutExercises) {
            ids.add(data.getObjectId());
        }
        Gson gson = new Gson();
        String json = gson.toJson(ids);
        mEditor.putString(LIST_OF_SORTED_WORKOUT_EXERCISES, json);
        // SAVE
        mEditor.commit();
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag through the helper attached in setupRecyclerView.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides activity menu items that do not apply to this screen. local_log_cache is hidden
        // only when the menu contains it.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        if(menu.findItem(R.id.local_log_cache) != null){
        menu.findItem(R.id.local_log_cache).setVisible(false);}
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes one JSON object per row of the sorted list, in display order, to a time-stamped file
     * in the chosen folder.
     */
    private void exportWorkoutExercises(String path) {
        //Required Params(Strings): reps, weight, sets, workoutId, workoutName, exerciseId,
        List<Map<String, Object>> workoutExercisesList = new ArrayList<>();
        for (WorkoutExercises workoutExercise : mSortedWorkoutExercisesList) {
            Map<String, Object> map = new HashMap<>();
            map.put("workoutName", mWorkoutNameDisplay);
            map.put("workoutId", mWorkoutId);
            // Built-in exercises are exported by id only. Custom exercises also carry their name,
            // mechanics and description.
            if (workoutExercise.getWorkoutExercise() != null) {
                map.put("exerciseId", workoutExercise.getWorkoutExercise().getObjectId());
            } else if (workoutExercise.getCustomWorkoutExercise() != null) {
                map.put("customExerciseId", workoutExercise.getCustomWorkoutExercise().getObjectId());
                map.put("customExerciseName", workoutExercise.getCustomWorkoutExercise().getName());
                map.put("customExerciseMechanics", workoutExercise.getCustomWorkoutExercise().getMechanics());
                map.put("customExerciseDescription", workoutExercise.getCustomWorkoutExercise().getDescription());
            } else {
                // The row's exercise was removed, so there is nothing to import.
                continue;
            }
            map.put("sets", workoutExercise.getSets());
            map.put("reps", workoutExercise.getReps());
            map.put("weight", workoutExercise.getWeight());
            map.put("setType", workoutExercise.getSetType());
            // Super Set and Drop Set rows keep their note, and Normal Set rows get an empty note.
            // Other set types get no setNote key.
            if (workoutExercise.getSetType().equals("Super Set")) {
                map.put("setNote", workoutExercise.getsetNote());
            }
            if (workoutExercise.getSetType().equals("Drop Set")) {
                map.put("setNote", workoutExercise.getsetNote());
            }
            if (workoutExercise.getSetType().equals("Normal Set")) {
                map.put("setNote", "");
            }
            workoutExercisesList.add(map);
        }

        Calendar now = Calendar.getInstance();
        Integer month = now.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is added.
        month = month + 1;
        Integer day = now.get(Calendar.DAY_OF_MONTH);
        Integer hour = now.get(Calendar.HOUR_OF_DAY);
        Integer minute = now.get(Calendar.MINUTE);
        Integer second = now.get(Calendar.SECOND);
        Integer year = now.get(Calendar.YEAR);

        // The fields are not zero-padded. Day 5, month 3, hour 9, minute 7 and second 3 give
        // "5.3.<year>.9.7.3-", followed by the workout name and .json.
        String date = day.toString() + "." + month.toString() + "." + year.toString() + "." + hour.toString() + "." + minute.toString() + "." + second.toString() + "-";
        String jsonFileName = date + mWorkoutNameDisplay + ".json";
        Writer fileWriter = null;
        try {
            // The file goes directly inside the chosen folder.
            File file = new File(path, "/" + jsonFileName);
            fileWriter = new FileWriter(file);
            Gson gson = new Gson();
            gson.toJson(workoutExercisesList, fileWriter);
            fileWriter.close();
        } catch (IOException | JsonIOException e) {
            // On failure this toast replaces the success message and the method returns; the
            // finally block still closes the writer.
            Toast.makeText(context, "Error - could not export workout, please try again later", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
        Toast.makeText(context, mWorkoutNameDisplay + " Exported to: " + path, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        // The ad is paused and destroyed along with the fragment's lifecycle. Clearing the
        // reference makes later onResume and onPause calls skip it.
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
