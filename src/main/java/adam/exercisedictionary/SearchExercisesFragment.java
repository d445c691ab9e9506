/*
 * Lists the exercises stored in Parse, filters them by name as the user types, and opens a detail
 * screen for the one tapped. When no search text is remembered, onResume shows a loading dialog
 * and loads exercises, first from the local datastore and then from the server if too few are
 * found locally; server results are pinned locally. The loaded set is kept in exercisesArrayList,
 * and the text watcher filters it into a new adapter on each change. Creating the view resets the
 * host activity's navigation menu and tabs. onPause saves the list scroll state, which is restored
 * after each load.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class SearchExercisesFragment extends Fragment implements View.OnClickListener{

    Context context;

    EditText mSearch;
    ExerciseAdapter mAdapter;
    ListView mListView;
    /**
     * Full unfiltered set of loaded exercises; the text watcher filters from this, while mAdapter
     * holds only what is currently shown.
     */
    ArrayList<Exercises> exercisesArrayList=new ArrayList<>();
    String mExerciseName,mExerciseId,mExerciseMechanics,mExerciseDescription,mStartImage,mEndImage,mCategoryName,mCategoryId;
    SweetAlertDialog pDialog;
    TextView mNoResults;
    /**
     * Last text seen by the watcher; a non-empty value makes onResume refilter instead of
     * reloading.
     */
    CharSequence mSearchText;
    /**
     * List scroll position captured in onPause and reapplied after a load or refilter.
     */
    Parcelable state;
    /**
     * Stays true until getVibrationSettings reads the stored preference.
     */
    boolean vibrate=true;
    Exercises exercises = null;
    String mWorkoutId,mWorkoutName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuild the navigation menu and hide the workouts tab layout
        if((GymExercisesTabLayout)getActivity()!=null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
            ((GymExercisesTabLayout) getActivity()).menu.clear();
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf1ec-Calculators");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
            ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
            // Sign Out is offered only when a current user, a session task and a session token all
            // exist; otherwise the Facebook and register/login entries are added.
            if (ParseUser.getCurrentUser() != null && ParseSession.getCurrentSessionInBackground() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
            } else {
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
            }
            ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
        }
        Typeface mTypeface=Typeface.createFromAsset(getActivity().getAssets(),"fontawesome-webfont.ttf");
        View rootView=inflater.inflate(R.layout.search,null);
        FButton mCancelSearch=(FButton)rootView.findViewById(R.id.clear);
        mCancelSearch.setTypeface(mTypeface);
        mCancelSearch.setOnClickListener(this);

        Typeface mTypeface2=Typeface.createFromAsset(getActivity().getAssets(),"latoregular.ttf");
        mSearch=(EditText)rootView.findViewById(R.id.search);
        mSearch.setTypeface(mTypeface2);
        mNoResults=(TextView)rootView.findViewById(R.id.noresults);
        mNoResults.setTypeface(mTypeface2);
        mListView =(ListView)rootView.findViewById(R.id.exercise_list);
        // Starts empty and is filled once a load callback runs.
        mAdapter=new ExerciseAdapter(getContext(),new ArrayList<Exercises>());
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        // Fall back to other contexts when the fragment context is unavailable
        context=getContext();
        // Runs only when getContext is null; then a non-null activity leads to the Facebook SDK's
        // application context being stored rather than the activity.
        if(context==null){

            context=getActivity();

            if(context==null){
                context=getActivity().getApplicationContext();
            }else{
                context=FacebookSdk.getApplicationContext();
            }
        }

        // Read before the listeners are attached, so the first tap already uses the stored
        // vibration preference.
        getVibrationSettings();

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matching is a case-insensitive substring test, and names shorter than the query
                // are skipped because they cannot contain it. For example, typing "PRESS" keeps
                // "Bench Press" and drops "Row". An empty query matches every name.
                int textLength=charSequence.length();
                // Kept so the search can be restored in onResume
                mSearchText=charSequence;
                ArrayList<Exercises> mShownExercises=new ArrayList<>();
                for (Exercises exercises:exercisesArrayList) {
                    // The no-results label is hidden on the first match and shown when a
                    // long-enough name fails before any match is found; if no name is long enough,
                    // its visibility is left unchanged.
                    if (textLength<=exercises.getName().length()){
                        if(exercises.getName().toLowerCase().contains(charSequence.toString().toLowerCase())){
                            mShownExercises.add(exercises);
                            mNoResults.setVisibility(View.GONE);
                        }else if(mShownExercises.size()==0){
                            mNoResults.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A new adapter is set on each change, so mAdapter always refers to the filtered
                // list that the item click handler reads.
                mAdapter=new ExerciseAdapter(getContext(),mShownExercises);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if(getActivity()!=null) {
                    View currunetFocusView = getActivity().getCurrentFocus();
                    if (currunetFocusView != null) {
                        // Keeps the keyboard hidden when the user returns to this window, not only
                        // for this tap.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if(imm!=null) {
                            imm.hideSoftInputFromWindow(currunetFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }

                if(vibrate&&getContext()!=null) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        // Short 20 ms tap feedback.
                        v.vibrate(20);
                    }
                }
                // Get the selected exercise
                exercises = mAdapter.getItem(i);

                mExerciseName=exercises.getName();
                mExerciseId=exercises.getID();
                mExerciseMechanics=exercises.getMechanics();
                mExerciseDescription=exercises.getDescription();
                // Both image URLs are read directly, so every listed exercise is expected to have
                // a start and an end image.
                mStartImage=exercises.getStartImage().getUrl();
                mEndImage=exercises.getEndImage().getUrl();
                mCategoryName=exercises.getCategory();
                mCategoryId=exercises.getCategoryId();

                Bundle data=new Bundle();

                // The detail screen is started as an activity and receives the exercise fields as
                // string extras.
                Intent mDetail=new Intent(getActivity(), ExerciseDetailFragment.class);

                if (exercises != null) {
                    data.putString("id",mExerciseId);
                    data.putString("name",mExerciseName);
                    data.putString("mechanics",mExerciseMechanics);
                    data.putString("categoryName",mCategoryName);
                    data.putString("categoryId",mCategoryId);
                    data.putString("description",mExerciseDescription);
                    data.putString("startImage",mStartImage);
                    data.putString("endImage",mEndImage);}
                mDetail.putExtras(data);
                startActivity(mDetail);
            }
        });

        AdView adView=(AdView)rootView.findViewById(R.id.ad);
        // The listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CC3556508DF2A41C4DFC5F2707B0DFF7")
                .build();
        adView.loadAd(adRequest);

        //Allow the Ad to show by setting the visibility
        adView.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onPause() {
        // Save ListView state @ onPause
        state = mListView.onSaveInstanceState();
        super.onPause();
    }

    public void getVibrationSettings() {
        if(getContext() !=null) {
            // A missing value counts as vibration enabled.
            SharedPreferences appSharedPrefs = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = appSharedPrefs.getBoolean("vibrate", true);
        }
    }

    public void getAllExercisesLocally(){
        final ParseQuery<Exercises> mAllLocalExercisesQuery=ParseQuery.getQuery(Exercises.class);
        // At most 200 rows, sorted by name ascending.
        mAllLocalExercisesQuery.setLimit(200);
        // Reads only objects previously pinned to the local datastore.
        mAllLocalExercisesQuery.fromLocalDatastore();
        mAllLocalExercisesQuery.orderByAscending("name");
        mAllLocalExercisesQuery.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> objects, ParseException e) {
                // A null list from a query error, or 100 or fewer local rows, is treated as an
                // incomplete cache, and the server is queried instead. For example, 80 pinned
                // exercises trigger a server fetch, while 150 are shown directly.
                if(objects==null){
                    getAllExercisesFromParse();
                }else{
                    if(objects.size()>100){
                        mAdapter.clear();
                        mAdapter.addAll(objects);
                        // The master list is filled only when empty, so a repeated resume does not
                        // duplicate entries.
                        if(exercisesArrayList.size()==0){
                            exercisesArrayList.addAll(objects);
                        }
                        // pDialog already exists here because onResume calls showLoading before
                        // starting the load.
                        pDialog.dismissWithAnimation();
                        if(state != null) {
                            mListView.onRestoreInstanceState(state);
                        }
                    }else{
                        getAllExercisesFromParse();
                    }
                }
            }
        });
    }

    public void getAllExercisesFromParse(){

        final ParseQuery<Exercises> mAllExercisesQuery=ParseQuery.getQuery(Exercises.class);
        mAllExercisesQuery.setLimit(200);
        mAllExercisesQuery.orderByAscending("name");
        mAllExercisesQuery.findInBackground(new FindCallback<Exercises>() {
            @Override
            public void done(List<Exercises> objects, ParseException e) {
                if(objects!=null){
                    // Pinning stores the results in the local datastore so the next local query
                    // can find them without the network.
                    ParseObject.pinAllInBackground(objects);
                    mAdapter.clear();
                    mAdapter.addAll(objects);
                    // Cleared first so the server result replaces any earlier content.
                    exercisesArrayList.clear();
                    if(exercisesArrayList.size()==0){
                        exercisesArrayList.addAll(objects);
                    }
                    pDialog.dismissWithAnimation();
                    if(state != null) {
                        mListView.onRestoreInstanceState(state);
                    }
                }else{
                    // On failure the list keeps its previous content and the loading dialog still
                    // closes.
                    if(context!=null) {
                        Toast.makeText(context,"Can't search for exercises, please try again", Toast.LENGTH_SHORT).show();
                    }
                    pDialog.dismissWithAnimation();
                }
            }
        });
    }

    public void showLoading(){
        // Not cancelable, so it stays until a load callback dismisses it.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty remembered query is reapplied through setText, which fires the text watcher
        // and refilters exercisesArrayList without reloading.
        if(mSearchText!=null&&!mSearchText.toString().isEmpty()){
            mSearch.setText(mSearchText);
            if(state != null) {
                mListView.onRestoreInstanceState(state);
            }
        }else{
            showLoading();
            getAllExercisesLocally();
        }
    }

    @Override
    public void onClick(View view) {
        if(vibrate&&getContext()!=null) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }
        // Clearing the text fires the watcher with an empty query, which matches every exercise
        // and restores the full list.
        mSearch.getText().clear();

        InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity()!=null) {
            View currunetFocusView = getActivity().getCurrentFocus();
            if (currunetFocusView != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if(imm!=null) {
                    imm.hideSoftInputFromWindow(currunetFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onPrepareOptionsMenu (Menu menu) {
        // The menu must contain this item; it is hidden while this screen is shown.
        menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        super.onPrepareOptionsMenu(menu);

    }
}
