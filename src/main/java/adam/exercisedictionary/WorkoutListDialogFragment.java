package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the current user's workouts so an exercise can be added to one, and creates new workouts
 * from the name field. Picking a workout passes the exercise details on to
 * AddExerciseDialogFragment.
 */
public class WorkoutListDialogFragment extends DialogFragment implements View.OnClickListener {
    WorkoutAdapter mWorkoutAdapter;
    ListView mListView;
    TextView mNoWorkouts;
    LinearLayout mBackground;
    EditText mWorkoutName;
    FButton mAddButton;
    TextView mTitle;

    Context context;
    /**
     * Stays true until getVibrationSettings reads the stored preference.
     */
    boolean vibrate = true;
    /**
     * These come from the arguments. When fromActivity is missing, tapping a workout only
     * vibrates.
     */
    String mFromActivity, mExerciseId, mCategoryName, mExerciseName;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // hiding the activity's indeterminate progress indicator
        getActivity().setProgressBarIndeterminateVisibility(false);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.workout_list_dialog_fragment, null);


        mListView = v.findViewById(R.id.workout_list);
        // The add button's label is a glyph from this icon font, so the typeface must be set for
        // it to render.
        Typeface materialIcons = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        mNoWorkouts = v.findViewById(R.id.noWorkouts);
        mNoWorkouts.setTypeface(latoBold);
        mBackground = v.findViewById(R.id.background);
        mWorkoutName = v.findViewById(R.id.register_workout_name);
        mWorkoutName.setTypeface(latoRegular);
        mTitle = v.findViewById(R.id.title);
        mTitle.setTypeface(latoBold);
        mAddButton = v.findViewById(R.id.addButton);
        mAddButton.setTypeface(materialIcons);
        mAddButton.setOnClickListener(this);


        // Resolving a usable context
        if(getContext() == null){
            if(getActivity() == null){
                if(getActivity().getApplicationContext() == null){
                    context = FacebookSdk.getApplicationContext();
                }else{
                    context = getActivity().getApplicationContext();
                }
            }else{
                context = getActivity();
            }
        }else{
            context = getContext();
        }
        getVibrationSettings();

        // Setting the background and text colour
        if(GymExercisesTabLayout.darkMode){
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background)); // set the background colour to a darker one
            mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background)); // Use an even darker background for the list
            mTitle.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000)); // White title text
            // DARK_STYLE is static, so it is set in both branches. It applies to every
            // SweetAlertDialog created afterwards, including the login prompt.
            SweetAlertDialog.DARK_STYLE = true; // if the dark app theme is active the sweetAlert dialog will show using that style
        }else{
            SweetAlertDialog.DARK_STYLE = false; // turn off the dark style as the light app theme is active
        }


        mWorkoutName.setFocusableInTouchMode(true);


        // Retrieving the data that was sent along with the fragment
        if(getArguments() != null){ // No need to check if the context is null as getArguments returns null if there is no data
            mFromActivity = getArguments().getString("fromActivity"); // Getting the name of the activity where the fragment was called from
            mExerciseId = getArguments().getString("exerciseId");
            mCategoryName = getArguments().getString("categoryName");
            mExerciseName = getArguments().getString("exerciseName");
        }
       // The query callback uses mWorkoutAdapter, which is assigned just below. It must be set
       // before the results arrive.
       getWorkouts(); // callback for initial retrieval from parse


        // Set the workout list adapter
        mWorkoutAdapter = new WorkoutAdapter(getContext(), new ArrayList<Workout>());

        // Make the list adapter the adapter for the listview
        mListView.setAdapter(mWorkoutAdapter);
        mListView.setDivider(null);

        // Setting the click listener for each list item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positionOfList, long l) {
                // haptic feedback
                if(vibrate) {
                    if (getContext() != null) {
                        Vibrator vibr = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibr != null) {
                            vibr.vibrate(20);
                        }
                    }
                }
                Workout workout = mWorkoutAdapter.getItem(positionOfList);

                if(workout != null){
                    String workoutName = workout.getWorkoutName();
                    String workoutId = workout.getObjectId();
                    int workoutExerciseCount = workout.getNumberOfExercises();
                    // Passing the data from the clicked on item to the add exercise dialog fragment
                    if(mFromActivity != null){
                        AddExerciseDialogFragment manage = new AddExerciseDialogFragment();
                        Bundle data = new Bundle();
                        data.putString("fromActivity", mFromActivity);
                        data.putString("exerciseId", mExerciseId);
                        data.putString("workoutId", workoutId);
                        data.putString("exerciseName", mExerciseName);
                        data.putString("categoryName", mCategoryName);
                        data.putString("workoutName", workoutName);
                        data.putInt("workoutExerciseCount", workoutExerciseCount);
                        manage.setArguments(data);
                        manage.show(getFragmentManager(), "Add Exercise");
                        // Dismissing after show() lets the add-exercise dialog replace this one.
                        dismiss();
                    }

                }else{
                    Toast toast = Toast.makeText(getContext(), "Please pick a workout", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Setting the negative button
        builder.setView(v)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // haptic feedback
                        if(vibrate) {
                            if (getContext() != null) {
                                Vibrator vibr = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibr != null) {
                                    vibr.vibrate(20);
                                }
                            }
                        }
                        dismiss(); // closing the dialog fragment
                    }
                });

        // Create the AlertDialog object and return it
        return  builder.create();
    }

    @Override
    public void onStart(){
        super.onStart();
        if(getDialog() != null) {
            // changing the color of the cancel button at runtime
            Button neg = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
            neg.setTextColor(Color.BLACK); // Setting it to black
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimationNoExit); // This removes the enter and exit transition so there is no flashing screen

        }
    }

    // ==========================================================================================================================
    // HELPER METHODS BELOW ======================================================================================================


    // Retrieving all of the workouts created by the user from the back end
    public void getWorkouts(){
        ParseQuery<Workout> query = ParseQuery.getQuery(Workout.class);
        // Only workouts owned by the signed-in user are fetched.
        query.whereEqualTo("userID", ParseUser.getCurrentUser());
        // The name "remove" marks workouts to hide. A workout actually named "remove" is never
        // listed.
        query.whereNotEqualTo("workoutName", "remove"); // Excluding workouts marked as "remove"
        // Retrieving data that has been stored locally if connection could not be found
        if (context != null && !DetectConnection.isConnected(context)) { // If there is no internet connection
            query.fromLocalDatastore(); // change query to query locally pinned data
        }
        query.findInBackground(new FindCallback<Workout>() {
            @Override
            public void done(List<Workout> workouts, ParseException e) {
                // A null list means the query failed, with e holding the cause. An empty list
                // leaves the current rows and labels as they are and only shows a toast.
                if(workouts != null){
                    // if the data was retrieved and the workouts list isn't empty
                    if(workouts.size() != 0) {
                        mNoWorkouts.setVisibility(View.GONE);
                        // Clearing first stops repeated refreshes, such as the one after creating
                        // a workout, from duplicating rows.
                        mWorkoutAdapter.clear(); // Clear the adapter before adding new list
                        mWorkoutAdapter.addAll(workouts); // adding the new workouts
                    }else{
                        // The application context keeps the toast from depending on the fragment
                        // still being attached.
                        Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), "Please create at least one workout first", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else{
                    // If nothing was retrieved then the noWorkouts text view is shown
                    mNoWorkouts.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Getting the shared preferences file and setting the vibrate boolean global variable
    public void getVibrationSettings(){
        if(getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            // Vibration defaults to on when the preference has never been saved.
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onClick(View view) {
        // Creating needs a logged-in user, because the new workout's owner and ACL come from the
        // current user.
        if(ParseUser.getCurrentUser() != null) {
            createWorkout();
        }else{
            // Giving the user a notification that they are not logged in
            if(context != null) {
                Toast toast = Toast.makeText(context, "Please login to create a workout", Toast.LENGTH_SHORT);
                toast.show();
            }
            goToLogin();
        }
    }

    // Creating a new workout for the current user and saving it in the background
    public void createWorkout(){
        // An empty name is rejected. Whitespace-only names pass this check.
        if(mWorkoutName.getText().length() > 0){
            Workout workout = new Workout();
            workout.setWorkoutName(mWorkoutName.getText().toString());
            // The ACL gives read and write access only to the creating user.
            ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
            workout.setACL(acl);
            workout.setUser(ParseUser.getCurrentUser());
            // The list is refreshed once the save is done, so that it shows the new workout.
            workout.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if(e != null){
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Workout could not be saved", Toast.LENGTH_LONG).show();
                    }
                    getWorkouts();
                }
            });
            Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), mWorkoutName.getText().toString()+" Created", Toast.LENGTH_LONG);
            toast.show();
            // The field is cleared only after its text has been used for the new workout and the
            // toast.
            mWorkoutName.setText("");
            // The empty-list label is hidden straight away rather than waiting for the refresh.
            mNoWorkouts.setVisibility(View.GONE);
            // close the keyboard
            InputMethodManager imm = (InputMethodManager) mWorkoutName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()){
                imm.hideSoftInputFromWindow(mWorkoutName.getWindowToken(), 0);
            }
        }else{
            if(context != null) {
                Toast toast = Toast.makeText(context, "Please enter a workout name", Toast.LENGTH_SHORT);
                toast.show();
            }else if(FacebookSdk.getApplicationContext() != null){
                Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), "Please enter a workout name", Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    // This will ensure the keyboard gets closed if it is still open whilst hiding the dialog
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is closed on every dismissal, including cancel and picking a workout.
        InputMethodManager imm = (InputMethodManager) mWorkoutName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(mWorkoutName.getWindowToken(), 0);
        }
        super.onDismiss(dialog);
    }

    // Prompting the user to log in
    private void goToLogin(){
        // Showing alert dialog
       if(context != null) {
            // The login prompt is shown only when a context was resolved.
            SweetAlertDialog myDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.login_dialog, null);
            TextView heading = dialogLayout.findViewById(R.id.heading);
            Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            heading.setTypeface(latoBold);
            TextView  message= dialogLayout.findViewById(R.id.content_text);
            Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
            message.setTypeface(latoRegular);

            // Changing the colours if the dark theme is active
            if(GymExercisesTabLayout.darkMode){
                if(context != null) {
                    // White text matches the dark SweetAlertDialog style chosen in onCreateDialog.
                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    message.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                }
            }
            myDialog.setCustomView(dialogLayout);
            myDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));
            myDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
            myDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // haptic feedback
                    if(vibrate) {
                        if (context != null) {
                            Vibrator vibr = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibr != null) {
                                vibr.vibrate(20);
                            }
                        }
                    }
                    // The login screen opens over this dialog, which stays open underneath.
                    Intent i = new Intent(context, Login.class);
                    startActivity(i);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            myDialog.setCancelText("Cancel");
            myDialog.showCancelButton(true);
            myDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // haptic feedback
                    if(vibrate) {
                        if (context != null) {
                            Vibrator vibr = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibr != null) {
                                vibr.vibrate(20);
                            }
                        }
                    }
                    sweetAlertDialog.cancel();
                }
            });
            myDialog.show();
      }
    }

}
