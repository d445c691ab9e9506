/*
 * Shows one user-made exercise passed in through the fragment arguments: its name, a "Custom"
 * category line with optional mechanics, its description, and either a web-loaded start image or a
 * bundled fallback picture, plus an adaptive banner ad. onCreateView reads the arguments into
 * fields that onClick later copies into bundles for a workout-picker dialog or for the edit
 * fragment. Both of those need a network connection and a logged-in user. A first-run tutorial
 * highlights the edit button and then the add button, with its clicks routed to the same onClick
 * and tracked by a counter. The ad view is created in onCreateView and paused, resumed and
 * destroyed along with the fragment's lifecycle.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.ParseUser;

public class CustomExerciseDetailFragment extends Fragment implements View.OnClickListener {


    /**
     * Copied from the arguments in onCreateView and passed on unchanged in the bundles built by
     * onClick; any of them is null if its argument was missing.
     */
    String mExerciseId;
    String mExerciseMechanics, mExerciseMovement, mExerciseName;
    RelativeLayout mBackground;
    TableRow mMovementRowBackground;
    String mCategoryName;
    TextView mExerciseNameDisplay, mMovementLabel, mExerciseCategoryDisplay, mExerciseMovementDisplay;
    ImageView mAddToWorkout;
    ImageView mUpdate;
    WebView mStartImageView;
    ImageView mBackupImage;
    String mStartImage;

    /**
     * Name of the preferences file holding the viewed_once flag, read in onCreateView and written
     * by showcase.
     */
    public static final String CUSTOMEXERCISEDETAILTUTE = "Custom_Exercise_Detail_Tute";
    private ShowcaseView showcaseView;
    SharedPreferences custom_exercise_detail_tute;
    boolean run_tute_once;
    /**
     * Counts clicks on the tutorial's button: at 0 the highlight moves to the add button, at 1 the
     * tutorial is hidden, and later clicks only increase it.
     */
    private int showcaseCounter = 0;

    ParseUser currentUser = ParseUser.getCurrentUser();
    View view;
    Context context;
    /**
     * Defaults to vibrating until getVibrationSettings overwrites it from the vibrate_settings
     * preferences.
     */
    boolean vibrate = true;
    /**
     * Stays null when no mechanics argument was given, in which case the category text is left as
     * the layout sets it.
     */
    String categoryMechanics;

    /** The ad view to show the ad. */
    private AdView adView;
    /** Container the banner ad is placed in. */
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment takes part in the options menu and onPrepareOptionsMenu is
        // called to hide items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_custom_exercise_detail, null);
        // Without arguments all exercise fields stay null: the name text is set to null, the
        // description is left untouched and the backup picture is shown.
        Bundle args = getArguments();
        if(args != null) {
            mExerciseName = args.getString("name");
            mExerciseId = args.getString("id");
            mExerciseMechanics = args.getString("mechanics");
            mExerciseMovement = args.getString("description");
            mStartImage = args.getString("startImage");
        }


        // Custom exercises always carry this fixed category, which is used in the category line
        // and sent as the category or target to the next screens.
        mCategoryName = "Custom";
        Typeface myCustomHeadingFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface myCustomTextFont = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mMovementRowBackground = (TableRow) view.findViewById(R.id.movementRow);
        mExerciseNameDisplay = (TextView) view.findViewById(R.id.exerciseName);
        mExerciseNameDisplay.setTypeface(myCustomHeadingFont);
        mMovementLabel = (TextView) view.findViewById(R.id.MovementLabel);
        mMovementLabel.setTypeface(myCustomHeadingFont);
        mExerciseCategoryDisplay = (TextView) view.findViewById(R.id.target);
        mExerciseCategoryDisplay.setTypeface(myCustomTextFont);
        mExerciseMovementDisplay = (TextView) view.findViewById(R.id.movement);
        mExerciseMovementDisplay.setTypeface(myCustomTextFont);

        mStartImageView = (WebView) view.findViewById(R.id.exerciseDetailImageView);
        mBackupImage = (ImageView) view.findViewById(R.id.backupImage);


        // The colours, ad, toasts and connection checks below use this field rather than calling
        // getContext again.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
            }

            else
                context = FacebookSdk.getApplicationContext();
        }

       // Read here so that the stored setting is already in place before any click reaches
       // onClick.
       getVibrationSettings();

        // darkMode is a static flag read only when the view is built, so a change shows only after
        // the view is recreated.
        if(GymExercisesTabLayout.darkMode){
            if(context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mMovementRowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
                mExerciseMovementDisplay.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
                mExerciseMovementDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMovementLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

            }
        }

        mAddToWorkout = (ImageView) view.findViewById(R.id.addToWorkout);
        mAddToWorkout.setOnClickListener(this);
        mAddToWorkout.setImageResource(R.drawable.plus_workout);
        mUpdate = (ImageView) view.findViewById(R.id.updateCustomExercise);
        mUpdate.setOnClickListener(this);

        // A start image URL is shown by wrapping it in a small HTML page with a centred img tag;
        // the cache mode loads a previously fetched copy from cache before trying the network.
        if (mStartImage != null){
            mStartImageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mStartImageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            String postData = "<html><head><style type='text/css'>body{margin:auto " +
                    "auto;text-align:center;} </style></head><body><img src='"+mStartImage+"'/></body></html>";
            mStartImageView.loadData(postData, "text/html", "UTF-8");
            // Transparent so the layout background, including the dark mode colour, shows around
            // the image.
            mStartImageView.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            // With no start image the WebView is hidden and the bundled picture takes its place.
            mBackupImage.setImageResource(R.drawable.custom_exercises_image);
            mBackupImage.setVisibility(View.VISIBLE);
            mStartImageView.setVisibility(View.GONE);
        }

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        // Lets the scroll view itself take focus ahead of its children.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);


        //Display the exercises name and muscle group target.
        mExerciseNameDisplay.setText(mExerciseName);

        // Empty or single-space mechanics show just "Custom"; for example "Compound" gives "Custom
        // - Compound".
        if (mExerciseMechanics != null){
            if (mExerciseMechanics.compareTo("") == 0)
                categoryMechanics = mCategoryName;
            else if (mExerciseMechanics.compareTo(" ") == 0)
                categoryMechanics = mCategoryName;
            else
                categoryMechanics = mCategoryName + " - " +  mExerciseMechanics;}

            if (categoryMechanics != null)
                mExerciseCategoryDisplay.setText(categoryMechanics);


            if (mExerciseMovement != null)
                mExerciseMovementDisplay.setText(mExerciseMovement);

            // The flag is stored before the tutorial is drawn (see showcase), so the tutorial
            // appears on the first visit only.
            custom_exercise_detail_tute = getContext().getSharedPreferences(CUSTOMEXERCISEDETAILTUTE, Context.MODE_PRIVATE);
            run_tute_once = custom_exercise_detail_tute.getBoolean("viewed_once", false);
            if(!run_tute_once) {
                showcase();
            }

        adContainerView = (FrameLayout) view.findViewById(R.id.ad);
        // Step 1: Create an AdView and add it to the container.
        if(context != null) {
            // The ad view is built only when a context was found; otherwise adView stays null and
            // the lifecycle methods skip it.
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return view;
    }

    /**
     * Create and load banner with adaptive size depending on device screen size
     */
    private void loadBanner() {
        // Step 2: Set the ad unit ID on the AdView.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Step 3: Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Step 4: Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Step 5: Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Get adaptive banner sizes depending on device screen size.
     *
     * @return AdSize
     */
    private AdSize getAdSize() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Called from onCreateView before the container has been laid out, so getWidth returns 0
        // there and the full screen width is used instead.
        float containerWidth = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (containerWidth == 0) {
            containerWidth = widthPixels;
        }

        // Converts pixels to dp for the adaptive size; for example 1080 px at density 3.0 gives a
        // 360 dp wide anchored banner.
        int adWidth = (int) (containerWidth / getResources().getDisplayMetrics().density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    // Show the backup image when offline and no start image is set.
    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so the fallback picture is applied again while offline; when a
        // start image is set the WebView stays visible and relies on its cache.
        if(DetectConnection.isConnected(context) == false){
            if (mStartImage == null) {
                mBackupImage.setImageResource(R.drawable.custom_exercises_image);
                mBackupImage.setVisibility(View.VISIBLE);
                mStartImageView.setVisibility(View.GONE);
            }

        }


    }

    // if the add to workout or update buttons are clicked
    @Override
    public void onClick(View view) {


        // A 20 ms buzz on any click handled here, tutorial clicks included, when the setting
        // allows it.
        if(vibrate){
            if (getContext() != null){
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                    v.vibrate(20L);
            }
        }

        // The user is read fresh on every click, unlike the field set when the fragment is built.
        // A login made after this screen opened counts. This check comes first, so the add and
        // update buttons reach the id dispatch only with a logged-in user.
        if(ParseUser.getCurrentUser() != null || (view.getId() != R.id.addToWorkout && view.getId() != R.id.updateCustomExercise)) {
            if (view.getId() == R.id.addToWorkout) {
                // Without a connection the add button does not proceed and a toast explains why.
                if(DetectConnection.isConnected(context)) {

                    //dialog allowing user to pick which of their workouts they want the exercise added to
                    DialogFragment dialog = new WorkoutListDialogFragment();
                    // fromActivity tells the dialog which screen opened it, while the id, the
                    // fixed category and the name identify the exercise to add.
                    Bundle args = new Bundle();
                    args.putString("fromActivity","CustomExerciseDetailFragment");

                    args.putString("exerciseId", mExerciseId);
                    args.putString("categoryName", mCategoryName);
                    args.putString("exerciseName", mExerciseName);
                    dialog.setArguments(args);

                    dialog.show(getFragmentManager(), "Workout List");
                }

                else
                    Toast.makeText(context, "Please allow internet to add the custom exercise to a workout", Toast.LENGTH_SHORT).show();

            }

            // if user wants to update a custom exercise
            else if (view.getId() == R.id.updateCustomExercise){
                if(DetectConnection.isConnected(context)) {

                    Bundle args;
                    args = new Bundle();
                    // Replaces whatever is in root_frame with the edit screen, pre-filled from
                    // this fragment's fields; adding to the back stack lets Back return here using
                    // the pop animations.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                    AddOrEditCustomExerciseFragment acedf = new AddOrEditCustomExerciseFragment();
                    args.putString("from", "customExerciseDetail");
                    args.putString("exerciseId", mExerciseId);
                    args.putString("exerciseName", mExerciseName);
                    args.putString("target", mCategoryName);
                    args.putString("mechanics", mExerciseMechanics);
                    args.putString("description", mExerciseMovement);
                    args.putString("startImage", mStartImage);
                    acedf.setArguments(args);
                    transaction.replace(R.id.root_frame, acedf);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

                else
                    Toast.makeText(context, "Please allow internet to update the custom exercise", Toast.LENGTH_SHORT).show();

            }

            //default showcase onclick
            else {
                // Reached by the tutorial's button and by any other view using this listener,
                // since their ids match neither button; showcaseView is only set once showcase has
                // run.
                if (showcaseCounter == 0) {
                    showcaseView.setShowcase(new ViewTarget(mAddToWorkout), true);
                    showcaseView.setContentTitle("Add exercise to a workout");
                    showcaseView.setButtonText("Close");
                } else if (showcaseCounter == 1) {
                    showcaseView.hide();
                }
                showcaseCounter++;
            }
        }
        else{
            // Reached only for the add or update buttons when no user is logged in, and the login
            // screen is opened only when online.
            if(DetectConnection.isConnected(context)) {
                //redirect to login screen here
                Intent goToLogin = new Intent(context, Login.class);
                startActivity(goToLogin);
                Toast.makeText(context, "Please login first", Toast.LENGTH_SHORT).show();

            }
            else
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Uses true when nothing has been saved; with no context the current field value is kept.
     */
    public void getVibrationSettings(){
        if(getContext() != null) {
            SharedPreferences vibrate_settings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = vibrate_settings.getBoolean("vibrate", true);
        }
    }


    /**
     * Saves viewed_once with commit, which writes synchronously, before building the tutorial; the
     * tutorial starts on the edit button and sends its button clicks to onClick.
     */
    public void showcase(){
        SharedPreferences.Editor edit = getContext().getSharedPreferences(CUSTOMEXERCISEDETAILTUTE, Context.MODE_PRIVATE).edit();
        edit.putBoolean("viewed_once", true);
        edit.commit();

        showcaseView = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(view.findViewById(R.id.updateCustomExercise)))
                .setContentTitle("Edit custom exercise")
                .withNewStyleShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setOnClickListener(this)
                .hideOnTouchOutside()
                .build();

        showcaseView.setButtonText("Next");
    }

    // hide menu items that don't apply to this screen
    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        // Each item is looked up first because this menu may not contain it.
        if (menu.findItem(R.id.predefined_workout_favourites) != null)
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);

        if (menu.findItem(R.id.local_log_cache) != null)
            menu.findItem(R.id.local_log_cache).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null when no context was found in onCreateView, or after onDestroyView has
        // run.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call, mirroring onResume, which resumes it after.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroying and clearing adView here means the next onCreateView builds a fresh one for
        // its new container.
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
