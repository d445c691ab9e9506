/*
 * Shows the exercises of a workout that is already running and lets the user add, swap, remove and
 * reorder them, all in a dialog. The list is the same object as WorkoutStart's static sorted list,
 * so every change here also changes that activity's list. Tapping a row or the add button opens
 * AddExerciseDialogFragment with this fragment as its target. Its answer comes back through
 * onActivityResult, which picks one of four add or alter methods. Each of these loads the chosen
 * exercise through an async Parse query, edits the list, and then calls
 * returnWorkoutListFromCustomise on the host. Several paths cast the context or activity to
 * WorkoutStart, so this dialog must be hosted by that activity.
 */
package adam.exercisedictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own listener for button clicks, pull-to-refresh, list reordering from the
 * adapter and drag starts from row handles. The adapter and ItemTouchHelper can therefore call
 * back into it without extra objects.
 */
public class WorkoutStartCustomiseDialogFragment extends DialogFragment implements View.OnLongClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnWorkoutCustomiseListChangedListener, OnStartDragListener {

    TextView mNoExercises;
    View view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * This starts as an empty list, but onCreateView points it at
     * WorkoutStart.mSortedWorkoutExercisesArrayList. After that, adds, sets and removes here act
     * on the activity's own list.
     */
    public List<WorkoutExercises> mCurrentExercisesInWorkout = new ArrayList<>();

    TextView mWorkoutName;
    RelativeLayout mBackground;
    RelativeLayout mWorkoutExercisesBackground;

    Context context;
    SweetAlertDialog pDialog;

    FButton mAddExerciseButton;
    FButton mDeleteButton;
    FButton mOk;

    /**
     * These are static, so one value is shared by every instance of the dialog. If a later
     * instance gets no arguments bundle, it shows the workout name left over from the last
     * instance.
     */
    private static String mWorkoutNameDisplay;
    private static String mWorkoutId;
    private static Integer mWorkoutExerciseCount;
    private WorkoutStartCustomiseRecyclerViewAdapter mAdapter;
    private WorkoutExercises mSelectedWorkoutExercise;
    String mWorkoutExerciseObjectId;
    Boolean noExercises;
    /**
     * Set from the arguments. When true, onCreateView opens the add-exercise dialog right away, as
     * long as there is a connection.
     */
    Boolean mShowAddExercise = false;

    //Request code for AddExerciseDialogFragment
    int REQUEST_CODE = -1;
    /**
     * Overwritten with the result code on every onActivityResult call, including cancelled ones.
     */
    int RESULT_CODE = -1;

    /**
     * The row last tapped. onActivityResult and both alter methods read it to know which list
     * entry to replace, so it must be set by a tap before a change result arrives.
     */
    int mSelectedWorkoutExercisePosition = 0;
    /**
     * Delete mode. When true, a row tap asks to remove the row instead of opening the change
     * dialog. The delete button flips it.
     */
    boolean mDelete = false;
    /**
     * Defaults to true and is replaced by the stored setting in getVibrationSettings. It gates the
     * 20 ms tap vibration on every button and dialog action.
     */
    boolean vibrate = true;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Filled from the tapped row. exerciseName also feeds the titles and toasts in areYouSure, so
     * it holds whatever the last tap found, which may be null for a row whose exercise was
     * removed.
     */
    String exerciseName;
    String exerciseId;
    String categoryName;
    String workoutExerciseId;
    String mWeightUnit;
    String mSetType;
    String mSetNote;

    /**
     * Name of the shared preferences file that getWeightUnit reads the weight unit from.
     */
    public static final String PREFERENCES = "Preference_File";

    /**
     * Holds the same index as mSelectedWorkoutExercisePosition. The delete path uses it to compare
     * with the current exercise and to tell the adapter which row went away.
     */
    private int rowPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before any view is made, so the dialog opens without a
        // title bar and with the custom alert theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Setup Fonts for icons
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        view =
                inflater.inflate(R.layout.workout_customise_dialog_fragment, container, false);

        mBackground = view.findViewById(R.id.background);
        mWorkoutExercisesBackground = view.findViewById(R.id.workout_exercises_background);

        mAddExerciseButton = (FButton) view.findViewById(R.id.addExerciseButton);
        mAddExerciseButton.setTypeface(iconFont);
        mAddExerciseButton.setOnClickListener(this);

        mDeleteButton = (FButton) view.findViewById(R.id.deleteExerciseButton);
        mDeleteButton.setTypeface(iconFont);
        mDeleteButton.setOnClickListener(this);

        mOk = (FButton) view.findViewById(R.id.okButton);
        mOk.setTypeface(iconFont);
        mOk.setOnClickListener(this);

        context = getContext();

        // When getContext returns null, the code tries the activity next and otherwise falls back
        // to an application-wide context, so later toasts and dialogs get a non-null context.
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
            } else
                context = FacebookSdk.getApplicationContext();
        }

        // Vibration settings are read before the tap handler is built. The vibrate field is then
        // current for the first tap.
        getVibrationSettings();

        //Get the workout name and whether to open the add exercise dialog straight away
        Bundle bundle = this.getArguments();
        if(bundle != null){
            mWorkoutNameDisplay = bundle.getString("workoutName");
            mShowAddExercise = bundle.getBoolean("showAddExerciseToWorkoutStart");
        }

        getWeightUnit();

        mNoExercises = (TextView) view.findViewById(R.id.noExercises);
        mNoExercises.setTypeface(typefaceBold);

        mWorkoutName = (TextView) view.findViewById(R.id.workoutName);
        mWorkoutName.setTypeface(typefaceBold);

        mWorkoutName.setText(mWorkoutNameDisplay);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Dark mode changes both background colours here. It also sets SweetAlertDialog's static
        // DARK_STYLE below, which affects every SweetAlertDialog shown afterwards, not just this
        // dialog's.
        if (GymExercisesTabLayout.darkMode && context != null) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mWorkoutExercisesBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
        }

        if(GymExercisesTabLayout.darkMode)
            SweetAlertDialog.DARK_STYLE = true;
        else
            SweetAlertDialog.DARK_STYLE = false;

        // Every row tap goes through this one listener. It decides between "already done", "change
        // this exercise" and "remove this exercise" by comparing the row index with
        // WorkoutStart.currentExerciseNumber and by the delete-mode flag.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        // Only the current row and later rows can be acted on. For example, with
                        // currentExerciseNumber 2, tapping row 1 shows the completed toast below,
                        // while rows 2 and 3 go on.
                        if (position >= (WorkoutStart.currentExerciseNumber)) {

                            if (vibrate && getContext() != null) {
                                Vibrator m_Vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (m_Vibrator != null) {
                                    m_Vibrator.vibrate(20);
                                }
                            }

                            // All the details of the tapped row are saved in fields now. The
                            // change dialog's result and the remove confirmation arrive later and
                            // need them.
                            WorkoutExercises exercises = mCurrentExercisesInWorkout.get(position);

                            mSelectedWorkoutExercisePosition = position;
                            mWorkoutExerciseObjectId = exercises.getObjectId();
                            Exercises selectedExercise = exercises.getWorkoutExercise();
                            mSelectedWorkoutExercise = exercises;
                            rowPosition = position;


                            // A row points either to a built-in exercise or to a custom one. If it
                            // points to neither, the exercise was removed, the user is asked to
                            // pick a replacement, and the name, id and category are cleared.
                            if (selectedExercise != null) {
                                exerciseName = selectedExercise.getName();
                                exerciseId = selectedExercise.getObjectId();
                                categoryName = selectedExercise.getCategory();
                            } else {
                                CustomExercises customExercises = exercises.getCustomWorkoutExercise();
                                if (customExercises != null) {
                                    exerciseName = customExercises.getName();
                                    exerciseId = customExercises.getObjectId();
                                    categoryName = "Custom";
                                } else {
                                    Toast.makeText(context, "Please pick a new exercise to replace the removed one", Toast.LENGTH_LONG).show();
                                    exerciseName = null;
                                    categoryName = null;
                                    exerciseId = null;
                                }
                            }

                            mSetType = exercises.getSetType();
                            mSetNote = exercises.getsetNote();

                            // Outside delete mode the tap opens the change dialog, filled with the
                            // row's sets, reps, weight, set type, note and exercise. The result
                            // comes back with "workoutStart-changeExercise".
                            if (!mDelete) {
                                //Assuming you aren't trying to delete the exercise, allow user to change their exercise selection
                                DialogFragment newFragment = new AddExerciseDialogFragment();
                                newFragment.setTargetFragment(WorkoutStartCustomiseDialogFragment.this, REQUEST_CODE);
                                Bundle args = new Bundle();
                                args.putString("fromActivity", "workoutStart-changeExercise");
                                args.putInt("position", position);
                                args.putInt("sets", exercises.getSets());
                                args.putInt("reps", exercises.getReps());
                                args.putDouble("weight", exercises.getWeight());
                                args.putString("workoutName", mWorkoutNameDisplay);
                                args.putString("workoutId", mWorkoutId);
                                args.putString("setType", mSetType);

                                // Super set details are sent only for a super set row, taken from
                                // whichever partner pointer is set. A built-in partner sends its
                                // own category, and a custom partner always sends "Custom".
                                if (mSetType.compareTo("Super Set") == 0) {
                                    if (exercises.getSuperSetExercise() != null) {
                                        args.putString("superSetExerciseId", exercises.getSuperSetExercise().getObjectId());
                                        args.putString("superSetExerciseName", exercises.getSuperSetExercise().getName());
                                        args.putString("superSetCategoryName", exercises.getSuperSetExercise().getCategory());
                                        args.putInt("superSetReps", exercises.getSuperSetReps());
                                        args.putDouble("superSetWeight", exercises.getSuperSetWeight());
                                    } else if (exercises.getSuperSetCustomExercise() != null) {
                                        args.putString("superSetCustomExerciseId", exercises.getSuperSetCustomExercise().getObjectId());
                                        args.putString("superSetCustomExerciseName", exercises.getSuperSetCustomExercise().getName());
                                        args.putString("superSetCategoryName", "Custom");
                                        args.putInt("superSetReps", exercises.getSuperSetReps());
                                        args.putDouble("superSetWeight", exercises.getSuperSetWeight());
                                    }
                                }

                                args.putString("setNote", mSetNote);

                                // The name, id and category are added only when not null. A row
                                // whose exercise was removed opens the dialog with no exercise
                                // pre-selected.
                                if (exerciseName != null) {
                                    args.putString("exerciseName", exerciseName);
                                }

                                if (exerciseId != null) {
                                    args.putString("exerciseId", exerciseId);
                                }

                                if (categoryName != null) {
                                    args.putString("categoryName", categoryName);
                                }

                                if(mSetNote != null){
                                    args.putString("setNote", mSetNote);
                                }

                                newFragment.setArguments(args);
                                newFragment.show(getFragmentManager(), "Add Exercise");

                                // The view here is the tapped row, not the fragment's root view.
                                // Its highlight is cleared 500 ms after the tap so the row does
                                // not stay coloured while the child dialog is open.
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }, 500);
                            } else {
                                // In delete mode only rows after the current exercise can be
                                // removed. For example, with currentExerciseNumber 2, row 3 opens
                                // the confirmation and row 2 gets the "currently doing" toast.
                                if (rowPosition > WorkoutStart.currentExerciseNumber)
                                    areYouSure();
                                else if (rowPosition < WorkoutStart.currentExerciseNumber)
                                    Toast.makeText(context, "You cannot remove exercises you have completed.", Toast.LENGTH_SHORT).show();
                                else {
                                    Toast.makeText(context, "You cannot remove the exercise you are currently doing. You can skip it using the fast forward button on the previous screen.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(context, "You already completed this exercise", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );

        mCurrentExercisesInWorkout.clear();

        // From here on this fragment and WorkoutStart share one list object, so the edits below
        // show up in the activity without copying.
        mCurrentExercisesInWorkout = WorkoutStart.mSortedWorkoutExercisesArrayList;

        //Copy the values currently being edited on WorkoutStart into the current exercise
        if (mCurrentExercisesInWorkout.size() > 0) {
            WorkoutExercises exercises = mCurrentExercisesInWorkout.get(WorkoutStart.currentExerciseNumber);
            exercises.put("sets", WorkoutStart.mTotalSetsInt);
            exercises.put("reps", WorkoutStart.mRepInt);
            exercises.put("weight", WorkoutStart.mWeightDouble);

            if (WorkoutStart.mSetType != null)
                exercises.put("setType", WorkoutStart.mSetType);
            else
                exercises.put("setType", "Normal Set");

            // A set note is copied only when the set type is Super Set or Drop Set and a note
            // exists. Other set types keep whatever note the entry already had.
            if (WorkoutStart.mSetType != null) {
                if (WorkoutStart.mSetType.compareTo("Super Set") == 0) {
                    if (WorkoutStart.mSetNote != null)
                        exercises.put("setNote", WorkoutStart.mSetNote);
                } else if (WorkoutStart.mSetType.compareTo("Drop Set") == 0) {
                    if (WorkoutStart.mSetNote != null)
                        exercises.put("setNote", WorkoutStart.mSetNote);
                }
            }

            mCurrentExercisesInWorkout.set(WorkoutStart.currentExerciseNumber, exercises);
        }

        // The last flag matches delete mode: false here, true when the delete button rebuilds the
        // adapter in delete mode. The fragment is passed twice, once as the list-changed listener
        // and once as the drag listener.
        mAdapter = new WorkoutStartCustomiseRecyclerViewAdapter(mCurrentExercisesInWorkout, context, this, this, mWeightUnit, mWorkoutId, false);
        setupRecyclerView();

        // This auto-open uses the same arguments as the add button, so its result goes through the
        // add branch of onActivityResult. Without a connection only a toast is shown.
        if(mShowAddExercise){
            if(DetectConnection.isConnected(context)){
                DialogFragment newFragment = new AddExerciseDialogFragment();
                newFragment.setTargetFragment(WorkoutStartCustomiseDialogFragment.this, REQUEST_CODE);
                Bundle args = new Bundle();
                args.putString("fromActivity", "workoutStart-addExercise");
                newFragment.setArguments(args);

                newFragment.show(getFragmentManager(), "Add Exercise");
            } else{
                Toast.makeText(context, "Please allow internet to add exercises and sync with the cloud", Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    /**
     * Called every time the adapter is replaced. It attaches the adapter and a vertical layout and
     * gives the new adapter its own drag and swipe helper.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        // The old helper is detached first. Otherwise, after a delete-mode toggle, two helpers
        // would watch the same RecyclerView and act on gestures twice.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);

        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Reads the unit the adapter shows next to weights. With no stored value it uses "kg".
     */
    public void getWeightUnit() {
        SharedPreferences pref = getActivity().getSharedPreferences(PREFERENCES, 0);
        String mWeight = pref.getString("weightUnit", null);

        if (mWeight != null) {
            mWeightUnit = mWeight;
        } else {
            mWeightUnit = "kg";
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses unhandled, so the event goes on to the view's other
        // handlers.
        return false;
    }

    @Override
    public void onClick(View view) {
        if(vibrate && getContext() != null){
            Vibrator m_Vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (m_Vibrator != null) {
                m_Vibrator.vibrate(20);
            }
        }

        // Adding needs a connection and otherwise only shows a toast. The chosen exercise comes
        // back through onActivityResult as "workoutStart-addExercise".
        if (view == mAddExerciseButton) {
            if(DetectConnection.isConnected(context)){
                DialogFragment newFragment = new AddExerciseDialogFragment();
                newFragment.setTargetFragment(WorkoutStartCustomiseDialogFragment.this, REQUEST_CODE);
                Bundle args = new Bundle();
                args.putString("fromActivity", "workoutStart-addExercise");
                newFragment.setArguments(args);

                newFragment.show(getFragmentManager(), "Add Exercise");
            } else{
                Toast.makeText(context, "Please allow internet to add exercises and sync with the cloud", Toast.LENGTH_SHORT).show();
            }

        } else if (view == mDeleteButton) {
            // The delete button toggles delete mode. The flag flips first. The list is rebuilt
            // with a delete-mode adapter only when a Parse user is signed in, and leaving delete
            // mode always rebuilds it with a normal adapter.
            if (!mDelete) {
                mDelete = true;
                if(ParseUser.getCurrentUser() != null){
                    mAdapter = new WorkoutStartCustomiseRecyclerViewAdapter(mCurrentExercisesInWorkout, getContext(), this, this, mWeightUnit, mWorkoutId, true);
                    mRecyclerView.setAdapter(mAdapter);
                    setupRecyclerView();
                }
            } else{
                mDelete = false;
                mAdapter = new WorkoutStartCustomiseRecyclerViewAdapter(mCurrentExercisesInWorkout, getContext(), this, this, mWeightUnit, mWorkoutId, false);
                mRecyclerView.setAdapter(mAdapter);
                setupRecyclerView();
            }

        } else if (view == mOk) {

            // OK just closes the dialog unless this is a blank workout that has no exercise yet.
            // In that case the user must choose between adding an exercise and leaving the
            // workout, since a running workout cannot be empty.
            if(WorkoutStart.mIsBlankWorkout){
                if(WorkoutStart.mAddedFirstExerciseToBlankWorkout){
                    dismiss();
                } else{
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
                    pDialog.setConfirmText("Add Exercise");
                    pDialog.setTitleText("Add an exercise or exit workout");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            if (vibrate && context != null) {
                                Vibrator m_Vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (m_Vibrator != null) {
                                    m_Vibrator.vibrate(20);
                                }
                            }

                            sweetAlertDialog.dismissWithAnimation();

                            // The add path from the warning needs a connection. Without one the
                            // warning closes and nothing else happens.
                            if (DetectConnection.isConnected(context)) {
                                DialogFragment newFragment = new AddExerciseDialogFragment();
                                newFragment.setTargetFragment(WorkoutStartCustomiseDialogFragment.this, REQUEST_CODE);

                                Bundle args = new Bundle();
                                args.putString("fromActivity", "workoutStart-addExercise");
                                newFragment.setArguments(args);

                                newFragment.show(getFragmentManager(), "Add Exercise");

                            }
                        }
                    });

                    pDialog.setCancelText("Exit Workout");
                    pDialog.showCancelButton(true);

                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            if(vibrate && context != null){
                                Vibrator m_Vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (m_Vibrator != null) {
                                    m_Vibrator.vibrate(20);
                                }
                            }

                            // Leaving the workout opens the exercises tab of GymExercisesTabLayout
                            // and finishes WorkoutStart by casting the context. This path needs
                            // the context to be that activity.
                            sDialog.cancel();
                            sDialog.dismissWithAnimation();

                            Intent myIntent = new Intent(FacebookSdk.getApplicationContext(), GymExercisesTabLayout.class);
                            myIntent.putExtra("goToFragment", "exercises");

                            startActivity(myIntent);

                            ((WorkoutStart) context).finish();
                        }
                    });
                    pDialog.show();
                }
            } else{
                dismiss();
            }
        }
    }

    /**
     * Asks before removing the row saved by the last tap. Only the confirm button changes
     * anything, and cancel just closes the prompt.
     */
    private void areYouSure() {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText("Remove " + exerciseName + " ?");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if(vibrate && context != null){
                    Vibrator m_Vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (m_Vibrator != null) {
                        m_Vibrator.vibrate(20);
                    }
                }

                sweetAlertDialog.dismissWithAnimation();

                // The entry is removed by object from WorkoutStart's list, which is the same list
                // the adapter shows. The exercise count goes down by one. The host rebuilds from
                // the list, and only then is the adapter told which row went away.
                if(mSelectedWorkoutExercise != null) {
                    WorkoutStart.mSortedWorkoutExercisesArrayList.remove(mSelectedWorkoutExercise);

                    ((WorkoutStart) context).mNumberOfExercises = ((WorkoutStart) context).mNumberOfExercises - 1;

                    ((WorkoutStart) context).returnWorkoutListFromCustomise();

                    mAdapter.notifyItemRemoved(rowPosition);

                    Toast.makeText(context, "Removed " + exerciseName, Toast.LENGTH_LONG).show();
                }
            }
        });

        pDialog.setCancelText("Cancel");
        pDialog.showCancelButton(true);

        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if(vibrate && context != null){
                    Vibrator m_Vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (m_Vibrator != null) {
                        m_Vibrator.vibrate(20);
                    }
                }

                sDialog.cancel();
            }
        });
        pDialog.show();
    }

    /**
     * Appends a new built-in exercise to the end of the workout. The exercise is looked up by id
     * in the local Parse datastore, and the entry is filled, appended and sent to WorkoutStart
     * only in the async callback. If the lookup fails, the list is left as it was and a toast is
     * shown.
     */
    public void addNormalExercise(final WorkoutExercises mSelectedWorkoutExercise, String exerciseId, final String exerciseName, int sets, int reps, double weight, String setType, int mSuperSetNormalOrCustomExercise, String mSuperSetNormalOrCustomExerciseId, int mSuperSetReps, Double mSuperSetWeight, String setNote) {

        // A one-element array is used so the anonymous callback can store the fetched exercise. A
        // local variable captured by an inner class cannot be reassigned.
        final Exercises[] exerciseSelected = {null};

        // The custom flag is set before the query starts, so it is on the entry whether or not the
        // lookup succeeds.
        mSelectedWorkoutExercise.put("custom", false);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class).fromLocalDatastore();
        query.getInBackground(exerciseId, new GetCallback<Exercises>() {
            @Override
            public void done(Exercises exercise, ParseException e) {
                if (e == null) {
                    final WorkoutExercises newWorkoutExercise = mSelectedWorkoutExercise;

                    newWorkoutExercise.put("sets", sets);
                    newWorkoutExercise.put("reps", reps);
                    newWorkoutExercise.put("weight", weight);
                    newWorkoutExercise.put("setType", setType);

                    // For a super set, partner code 1 stores a pointer to a built-in exercise and
                    // code 2 a pointer to a custom one. Each branch removes the other pointer so
                    // only one partner is set. Any other set type clears all four super set
                    // fields.
                    if(setType.compareTo("Super Set") == 0) {
                        if (mSuperSetNormalOrCustomExercise == 1) {
                            //Normal Exercise

                            ParseObject object = ParseObject.createWithoutData("Exercises", mSuperSetNormalOrCustomExerciseId);
                            newWorkoutExercise.put("superSetExerciseId", object);
                            newWorkoutExercise.remove("superSetCustomExerciseId");

                            newWorkoutExercise.put("superSetReps", mSuperSetReps);
                            newWorkoutExercise.put("superSetWeight", mSuperSetWeight);

                        } else if (mSuperSetNormalOrCustomExercise == 2) {
                            ParseObject object = ParseObject.createWithoutData("CustomExercises", mSuperSetNormalOrCustomExerciseId);
                            newWorkoutExercise.put("superSetCustomExerciseId", object);
                            newWorkoutExercise.remove("superSetExerciseId");

                            newWorkoutExercise.put("superSetReps", mSuperSetReps);
                            newWorkoutExercise.put("superSetWeight", mSuperSetWeight);
                        }
                    } else{
                        newWorkoutExercise.remove("superSetReps");
                        newWorkoutExercise.remove("superSetWeight");
                        newWorkoutExercise.remove("superSetExerciseId");
                        newWorkoutExercise.remove("superSetCustomExerciseId");
                    }

                    // An empty note or a single space counts as no note, and the key is removed
                    // instead of stored.
                    if(setNote != null && setNote.compareTo("") != 0 && setNote.compareTo(" ") != 0)
                        newWorkoutExercise.put("setNote", setNote);
                    else {
                        newWorkoutExercise.remove("setNote");
                    }

                    exerciseSelected[0] = exercise;
                    newWorkoutExercise.put("exerciseId", exerciseSelected[0]);

                    // The entry always goes to the end of the list. The static list is then
                    // pointed at this list again, so the two stay the same object.
                    mCurrentExercisesInWorkout.add(newWorkoutExercise);

                    WorkoutStart.mSortedWorkoutExercisesArrayList = mCurrentExercisesInWorkout;


                    // This keeps the exercise count in step with a blank workout. For example, in
                    // a blank workout the first add only sets the flag and leaves the count as it
                    // was, while the second add raises it by one. Non-blank workouts raise it on
                    // every add.
                    if(!WorkoutStart.mIsBlankWorkout)
                        WorkoutStart.mNumberOfExercises = WorkoutStart.mNumberOfExercises + 1;
                    else if(WorkoutStart.mIsBlankWorkout && !WorkoutStart.mAddedFirstExerciseToBlankWorkout)
                        WorkoutStart.mAddedFirstExerciseToBlankWorkout = true;
                    else if(WorkoutStart.mIsBlankWorkout && WorkoutStart.mAddedFirstExerciseToBlankWorkout)
                        WorkoutStart.mNumberOfExercises = WorkoutStart.mNumberOfExercises + 1;

                    mAdapter.notifyDataSetChanged();

                    ((WorkoutStart) context).returnWorkoutListFromCustomise();

                    Toast.makeText(context, "Added: " + exerciseName + " to end of workout", Toast.LENGTH_SHORT).show();


                } else {

                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * The custom version of addNormalExercise. It is the same step by step, except that the lookup
     * is a plain ParseQuery without fromLocalDatastore, and the fetched object goes under
     * customExerciseId.
     */
    public void addCustomExercise(final WorkoutExercises mSelectedWorkoutExercise, String customExerciseId, final String exerciseName, int sets, int reps, double weight, String setType, int mSuperSetNormalOrCustomExercise, String mSuperSetNormalOrCustomExerciseId, int mSuperSetReps, Double mSuperSetWeight, String setNote) {
        final CustomExercises[] customExerciseSelected = {null};

        mSelectedWorkoutExercise.put("custom", true);

        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        query.getInBackground(customExerciseId, new GetCallback<CustomExercises>() {
            @Override
            public void done(CustomExercises customExercise, ParseException e) {
                if (e == null) {
                    final WorkoutExercises newWorkoutExercise = mSelectedWorkoutExercise;
                    newWorkoutExercise.put("sets", sets);
                    newWorkoutExercise.put("reps", reps);
                    newWorkoutExercise.put("weight", weight);
                    newWorkoutExercise.put("setType", setType);

                    // The super set handling here is the same as in addNormalExercise: code 1 for
                    // a built-in partner, code 2 for a custom one, and a full clear for any other
                    // set type.
                    if(setType.compareTo("Super Set") == 0) {
                        if (mSuperSetNormalOrCustomExercise == 1) {
                            //Normal Exercise

                            ParseObject object = ParseObject.createWithoutData("Exercises", mSuperSetNormalOrCustomExerciseId);
                            newWorkoutExercise.put("superSetExerciseId", object);
                            newWorkoutExercise.remove("superSetCustomExerciseId");

                            newWorkoutExercise.put("superSetReps", mSuperSetReps);
                            newWorkoutExercise.put("superSetWeight", mSuperSetWeight);

                        } else if (mSuperSetNormalOrCustomExercise == 2) {
                            ParseObject object = ParseObject.createWithoutData("CustomExercises", mSuperSetNormalOrCustomExerciseId);
                            newWorkoutExercise.put("superSetCustomExerciseId", object);
                            newWorkoutExercise.remove("superSetExerciseId");

                            newWorkoutExercise.put("superSetReps", mSuperSetReps);
                            newWorkoutExercise.put("superSetWeight", mSuperSetWeight);
                        }
                    } else{
                        newWorkoutExercise.remove("superSetReps");
                        newWorkoutExercise.remove("superSetWeight");
                        newWorkoutExercise.remove("superSetExerciseId");
                        newWorkoutExercise.remove("superSetCustomExerciseId");
                    }

                    if(setNote != null && setNote.compareTo("") != 0 && setNote.compareTo(" ") != 0)
                        newWorkoutExercise.put("setNote", setNote);
                    else {
                        newWorkoutExercise.remove("setNote");
                    }

                    customExerciseSelected[0] = customExercise;
                    newWorkoutExercise.put("customExerciseId", customExerciseSelected[0]);

                    // As in the normal add, the entry is appended and the host's static list is
                    // pointed back at this same list.
                    mCurrentExercisesInWorkout.add(newWorkoutExercise);

                    WorkoutStart.mSortedWorkoutExercisesArrayList = mCurrentExercisesInWorkout;

                    // The same blank-workout counting as in addNormalExercise, so the first
                    // exercise of a blank workout does not raise the count.
                    if(!WorkoutStart.mIsBlankWorkout)
                        WorkoutStart.mNumberOfExercises = WorkoutStart.mNumberOfExercises + 1;
                    else if(WorkoutStart.mIsBlankWorkout && !WorkoutStart.mAddedFirstExerciseToBlankWorkout)
                        WorkoutStart.mAddedFirstExerciseToBlankWorkout = true;
                    else if(WorkoutStart.mIsBlankWorkout && WorkoutStart.mAddedFirstExerciseToBlankWorkout)
                        WorkoutStart.mNumberOfExercises = WorkoutStart.mNumberOfExercises + 1;

                    mAdapter.notifyDataSetChanged();

                    ((WorkoutStart) context).returnWorkoutListFromCustomise();

                    Toast.makeText(context, "Added: " + exerciseName + " to end of workout", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Replaces the row at mSelectedWorkoutExercisePosition with a freshly built entry for a
     * built-in exercise. A new object is made instead of editing the old one, so no field from the
     * old row carries over. The position is read when the async callback runs, not when this
     * method is called.
     */
    public void alterToNormalExercise(String exerciseId, int sets, int reps, double weight, String setType, int mSuperSetNormalOrCustomExercise, String mSuperSetNormalOrCustomExerciseId, int mSuperSetReps, Double mSuperSetWeight, String setNote) {

        final Exercises[] exerciseSelected = {null};


        final WorkoutExercises mSelectedWorkoutExercise = new WorkoutExercises();

        mSelectedWorkoutExercise.put("custom", false);

        ParseQuery<Exercises> query = ParseQuery.getQuery(Exercises.class).fromLocalDatastore();
        query.getInBackground(exerciseId, new GetCallback<Exercises>() {
            @Override
            public void done(Exercises exercise, ParseException e) {
                if (e == null) {

                    mSelectedWorkoutExercise.put("sets", sets);
                    mSelectedWorkoutExercise.put("reps", reps);
                    mSelectedWorkoutExercise.put("weight", weight);
                    mSelectedWorkoutExercise.put("setType", setType);

                    // Unlike the add methods, a super set with a partner code other than 1 or 2
                    // also clears the super set fields here, so the entry never keeps partial
                    // super set data.
                    if(setType.compareTo("Super Set") == 0) {
                        if (mSuperSetNormalOrCustomExercise == 1) {
                            //Normal Exercise

                            ParseObject object = ParseObject.createWithoutData("Exercises", mSuperSetNormalOrCustomExerciseId);
                            mSelectedWorkoutExercise.put("superSetExerciseId", object);
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");

                            mSelectedWorkoutExercise.put("superSetReps", mSuperSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", mSuperSetWeight);

                        } else if (mSuperSetNormalOrCustomExercise == 2) {
                            ParseObject object = ParseObject.createWithoutData("CustomExercises", mSuperSetNormalOrCustomExerciseId);
                            mSelectedWorkoutExercise.put("superSetCustomExerciseId", object);
                            mSelectedWorkoutExercise.remove("superSetExerciseId");

                            mSelectedWorkoutExercise.put("superSetReps", mSuperSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", mSuperSetWeight);

                        } else{
                            mSelectedWorkoutExercise.remove("superSetReps");
                            mSelectedWorkoutExercise.remove("superSetWeight");
                            mSelectedWorkoutExercise.remove("superSetExerciseId");
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                        }
                    } else{
                        mSelectedWorkoutExercise.remove("superSetReps");
                        mSelectedWorkoutExercise.remove("superSetWeight");
                        mSelectedWorkoutExercise.remove("superSetExerciseId");
                        mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                    }

                    if(setNote != null && setNote.compareTo("") != 0 && setNote.compareTo(" ") != 0)
                        mSelectedWorkoutExercise.put("setNote", setNote);
                    else {
                        mSelectedWorkoutExercise.remove("setNote");
                    }

                    // The custom-exercise pointer is removed so the entry points to just one
                    // exercise. The new entry then gets the fetched built-in exercise.
                    mSelectedWorkoutExercise.remove("customExerciseId");

                    exerciseSelected[0] = exercise;
                    mSelectedWorkoutExercise.put("exerciseId", exerciseSelected[0]);

                    mCurrentExercisesInWorkout.set(mSelectedWorkoutExercisePosition, mSelectedWorkoutExercise);

                    WorkoutStart.mSortedWorkoutExercisesArrayList = mCurrentExercisesInWorkout;

                    // getActivity is checked because the fragment may have been closed before the
                    // query came back. The list is still updated in that case, but the host is not
                    // told.
                    WorkoutStart activity = ((WorkoutStart) getActivity());

                    if(activity != null)
                        activity.returnWorkoutListFromCustomise();

                    mAdapter.notifyDataSetChanged();

                    Toast.makeText(context, "Updated Exercise", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * The custom version of alterToNormalExercise. The lookup is a plain ParseQuery without
     * fromLocalDatastore, and the built-in pointer is removed before customExerciseId is set. It
     * replaces the same selected position.
     */
    public void alterToCustomExercise(String customExerciseId, int sets, int reps, double weight, String setType, int mSuperSetNormalOrCustomExercise, String mSuperSetNormalOrCustomExerciseId, int mSuperSetReps, Double mSuperSetWeight, String setNote) {
        final CustomExercises[] customExerciseSelected = {null};
        final WorkoutExercises mSelectedWorkoutExercise = new WorkoutExercises();

        mSelectedWorkoutExercise.put("custom", true);

        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        query.getInBackground(customExerciseId, new GetCallback<CustomExercises>() {
            @Override
            public void done(CustomExercises customExercises, ParseException e) {
                if (e == null) {

                    mSelectedWorkoutExercise.put("sets", sets);
                    mSelectedWorkoutExercise.put("reps", reps);
                    mSelectedWorkoutExercise.put("weight", weight);
                    mSelectedWorkoutExercise.put("setType", setType);

                    // The super set handling is the same as in alterToNormalExercise. Codes other
                    // than 1 or 2 clear all super set fields.
                    if(setType.compareTo("Super Set") == 0) {
                        if (mSuperSetNormalOrCustomExercise == 1) {
                            //Normal Exercise

                            ParseObject object = ParseObject.createWithoutData("Exercises", mSuperSetNormalOrCustomExerciseId);
                            mSelectedWorkoutExercise.put("superSetExerciseId", object);
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");

                            mSelectedWorkoutExercise.put("superSetReps", mSuperSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", mSuperSetWeight);

                        } else if (mSuperSetNormalOrCustomExercise == 2) {
                            ParseObject object = ParseObject.createWithoutData("CustomExercises", mSuperSetNormalOrCustomExerciseId);
                            mSelectedWorkoutExercise.put("superSetCustomExerciseId", object);
                            mSelectedWorkoutExercise.remove("superSetExerciseId");

                            mSelectedWorkoutExercise.put("superSetReps", mSuperSetReps);
                            mSelectedWorkoutExercise.put("superSetWeight", mSuperSetWeight);
                        } else{
                            mSelectedWorkoutExercise.remove("superSetReps");
                            mSelectedWorkoutExercise.remove("superSetWeight");
                            mSelectedWorkoutExercise.remove("superSetExerciseId");
                            mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                        }
                    } else{
                        mSelectedWorkoutExercise.remove("superSetReps");
                        mSelectedWorkoutExercise.remove("superSetWeight");
                        mSelectedWorkoutExercise.remove("superSetExerciseId");
                        mSelectedWorkoutExercise.remove("superSetCustomExerciseId");
                    }

                    if(setNote != null && setNote.compareTo("") != 0 && setNote.compareTo(" ") != 0)
                        mSelectedWorkoutExercise.put("setNote", setNote);
                    else {
                        mSelectedWorkoutExercise.remove("setNote");
                    }

                    mSelectedWorkoutExercise.remove("exerciseId");

                    customExerciseSelected[0] = customExercises;
                    mSelectedWorkoutExercise.put("customExerciseId", customExerciseSelected[0]);

                    // The old entry at the selected position is replaced, and the static list is
                    // pointed back at the shared list so the host sees the swap.
                    mCurrentExercisesInWorkout.set(mSelectedWorkoutExercisePosition, mSelectedWorkoutExercise);

                    WorkoutStart.mSortedWorkoutExercisesArrayList = mCurrentExercisesInWorkout;

                    WorkoutStart activity = ((WorkoutStart) getActivity());

                    if(activity != null)
                        activity.returnWorkoutListFromCustomise();

                    mAdapter.notifyDataSetChanged();

                    Toast.makeText(context, "Updated Exercise", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, "Could not add the exercise, please try again", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        RESULT_CODE = resultCode;

        //Make sure there's no error in case the user presses the back button
        if (resultCode == Activity.RESULT_OK && data != null) {
            //Get variables
            String addingOrAlteringExerciseString = data.getStringExtra("addingOrAlteringExercise");
            String categorySelected = data.getStringExtra("selectedCategory");
            String exerciseId = data.getStringExtra("exerciseId");
            String exerciseSelected = data.getStringExtra("selectedExercise");

            int sets = data.getIntExtra("sets", 0);
            int reps = data.getIntExtra("reps", 0);
            double weight = data.getDoubleExtra("weight", 0);
            String setType = data.getStringExtra("setType");
            String setNote = data.getStringExtra("setNotes");

            // The super set values keep these zero or null defaults unless the set type is "Super
            // Set". Partner code 0 then takes no super set branch in the called methods.
            int mSuperSetNormalOrCustomExercise = 0;
            String mSuperSetNormalOrCustomExerciseId = null;
            int mSuperSetReps = 0;
            double mSuperSetWeight = 0;

            if (setType.compareTo("Super Set") == 0) {
                mSuperSetNormalOrCustomExercise = data.getIntExtra("superSetNormalOrCustomExercise", 0);

                if (mSuperSetNormalOrCustomExercise == 1) {
                    //Normal Exercise
                    mSuperSetNormalOrCustomExerciseId = data.getStringExtra("superSetExerciseId");

                } else if (mSuperSetNormalOrCustomExercise == 2) {
                    mSuperSetNormalOrCustomExerciseId = data.getStringExtra("superSetCustomExerciseId");
                }

                mSuperSetReps = data.getIntExtra("superSetReps", 0);
                mSuperSetWeight = data.getDoubleExtra("superSetWeight", 0);
            }

            // Adding always makes a new entry, and the category alone picks the custom or built-in
            // lookup. "Custom" means a user-made exercise.
            if (addingOrAlteringExerciseString.compareTo("workoutStart-addExercise") == 0) {

                WorkoutExercises mSelectedWorkoutExercise = new WorkoutExercises();

                if (categorySelected.compareTo("Custom") == 0) {
                    addCustomExercise(mSelectedWorkoutExercise, exerciseId, exerciseSelected, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                } else{
                    addNormalExercise(mSelectedWorkoutExercise, exerciseId, exerciseSelected, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                }

            } else if (addingOrAlteringExerciseString.compareTo("workoutStart-changeExercise") == 0) {

                // To find what the selected row holds now, the code checks its built-in pointer
                // first and then its custom pointer. The chosen id is compared with it to see
                // whether the user kept the same exercise or picked another.
                workoutExerciseId = null;
                if(WorkoutStart.mSortedWorkoutExercisesArrayList.get(mSelectedWorkoutExercisePosition).getWorkoutExercise() != null)
                    workoutExerciseId = WorkoutStart.mSortedWorkoutExercisesArrayList.get(mSelectedWorkoutExercisePosition).getWorkoutExercise().getObjectId();

                if (workoutExerciseId != null) {

                    // Keeping the same exercise only changes its settings, so it is always
                    // allowed, even on the current row in the middle of a workout.
                    if (workoutExerciseId.compareTo(exerciseId) == 0) {

                        if (categorySelected.compareTo("Custom") == 0) {
                            alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                        }
                        else {
                            alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                        }
                    }
                    else {
                        // A different exercise can go in the current row only before its first set
                        // is saved. For example, with mCurrentSetNumber 1 the swap goes ahead, and
                        // with 3 it shows a toast. Rows after the current one can always be
                        // swapped.
                        if (mSelectedWorkoutExercisePosition == WorkoutStart.currentExerciseNumber) {
                            if (WorkoutStart.mCurrentSetNumber == 1) {
                                if (categorySelected.compareTo("Custom") == 0)
                                    alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                                else
                                    alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                            }
                            else{
                                Toast.makeText(context, "You can only swap the current exercise before saving the first set", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (categorySelected.compareTo("Custom") == 0)
                                alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                            else
                                alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                        }
                    }


                }
                else{
                    //Check if custom exercise
                    if(WorkoutStart.mSortedWorkoutExercisesArrayList.get(mSelectedWorkoutExercisePosition).getCustomWorkoutExercise() != null)
                        workoutExerciseId = WorkoutStart.mSortedWorkoutExercisesArrayList.get(mSelectedWorkoutExercisePosition).getCustomWorkoutExercise().getObjectId();

                    if (workoutExerciseId != null) {

                        if (workoutExerciseId.compareTo(exerciseId) == 0) {

                            if (categorySelected.compareTo("Custom") == 0) {
                                alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                            }
                            else {
                                alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                            }
                        }
                        else {
                            if (mSelectedWorkoutExercisePosition == WorkoutStart.currentExerciseNumber) {
                                if (WorkoutStart.mCurrentSetNumber == 1) {
                                    if (categorySelected.compareTo("Custom") == 0)
                                        alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                                    else
                                        alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                                }
                                else{
                                    Toast.makeText(context, "You can only swap the current exercise before saving the first set", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (categorySelected.compareTo("Custom") == 0)
                                    alterToCustomExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                                else
                                    alterToNormalExercise(exerciseId, sets, reps, weight, setType, mSuperSetNormalOrCustomExercise, mSuperSetNormalOrCustomExerciseId, mSuperSetReps, mSuperSetWeight, setNote);
                            }
                        }
                    } else{
                        // The row points to no exercise at all, so there is nothing to compare
                        // with and no change is made.
                        Toast.makeText(context, "Could not alter exercise", Toast.LENGTH_SHORT).show();
                    }




                }
            }
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Uses its own "vibrate_settings" file, not PREFERENCES, and defaults to true. If there is no
     * context, the field keeps its earlier value.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {

            SharedPreferences pref = getContext().getSharedPreferences("vibrate_settings", 0);
            vibrate = pref.getBoolean("vibrate", true);

        }
    }

    @Override
    public void onWorkoutCustomiseListChanged(List<WorkoutExercises> mNewSortedWorkoutExercisesArrayList) {
        WorkoutStart.mSortedWorkoutExercisesArrayList = mNewSortedWorkoutExercisesArrayList;
        ((WorkoutStart) getActivity()).returnWorkoutListFromCustomise();
    }
}
