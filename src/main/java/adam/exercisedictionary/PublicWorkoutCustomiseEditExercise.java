package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import mobi.upod.timedurationpicker.TimeDurationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for changing the weight of one exercise inside a public workout. Sets and reps are only
 * shown; the chosen weight is saved per workout in SharedPreferences.
 */
public class PublicWorkoutCustomiseEditExercise extends AppCompatActivity implements View.OnClickListener {

    public static String LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS;

    RelativeLayout mBackground;
    RelativeLayout mWorkoutNameBackground;
    RelativeLayout mExerciseSelectionBackground;
    RelativeLayout mWeightBackground;

    CardView mExerciseInfoCard;
    ImageView mExerciseImage;

    TableRow mSetsAndReps;

    TextView mWorkoutNameDisplay;
    TextView mExerciseNameDisplay;
    TextView mWeightDisplay;

    TextView mSetsDisplay;
    TextView mSetsValue;

    TextView mRepsDisplay;
    TextView mRepsValue;

    Integer mWeight = 0;

    Integer mSets = 0;
    Integer mReps = 0;

    String mWeightUnit;
    Integer mDecimalValueToCompare = 0;
    Integer mDecimalVal = 0;
    Double mWeightDecimal = 0.00;

    String mExerciseImageUrl;
    String mWorkoutExerciseObjectId;

    String mWorkoutName;
    String mWorkoutId;
    String mExerciseName;
    String mExerciseId;

    boolean vibrate = true;

    int rawId;
    private Uri image;

    Context context;

    private AdView adView;
    private FrameLayout adContainerView;

    NumberPicker weightNumberPicker;
    NumberPicker weightDecimalPicker;

    List<String> listOfPublicWorkoutExerciseWeights = new ArrayList<>();

    private String mExerciseImageName;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.public_workout_edit_workout_exercise);

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "latobold.ttf");
        // Initialising elements
        mBackground = findViewById(R.id.background);
        mWorkoutNameBackground = findViewById(R.id.workout_name_background);
        mExerciseSelectionBackground = findViewById(R.id.exercise_selection_background);
        mWeightBackground = findViewById(R.id.weight_background);

        // Initialising weight number picker
        weightNumberPicker = findViewById(R.id.weight);
        weightDecimalPicker = findViewById(R.id.weight_decimal);

        mWorkoutNameDisplay = findViewById(R.id.workoutNameLabel);
        mWorkoutNameDisplay.setTypeface(latoRegular);

        mExerciseNameDisplay = findViewById(R.id.exercise);
        mExerciseNameDisplay.setTypeface(latoRegular);

        mWeightDisplay = findViewById(R.id.weight_display);
        mWeightDisplay.setTypeface(latoRegular);

        mSetsAndReps = findViewById(R.id.sets_and_reps);

        mSetsDisplay = findViewById(R.id.sets_display);
        mSetsDisplay.setTypeface(latoRegular);

        mSetsValue = findViewById(R.id.sets_amount);
        mSetsValue.setTypeface(latoRegular);

        mRepsDisplay = findViewById(R.id.reps_display);
        mRepsDisplay.setTypeface(latoRegular);

        mRepsValue = findViewById(R.id.reps_amount);
        mRepsValue.setTypeface(latoRegular);

        mExerciseImage = (ImageView) findViewById(R.id.img_thumbnail);

        mExerciseInfoCard = findViewById(R.id.exerciseCardView);
        mExerciseInfoCard.setOnClickListener(this);

        final FButton tickSets = (FButton) findViewById(R.id.tickSetAndReps);
        tickSets.setTypeface(font);
        tickSets.setOnClickListener(this);

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mWorkoutName = extras.getString("workoutName");
            mWorkoutId = extras.getString("workoutId");
            mWeightDecimal = extras.getDouble("weight");
            mSets = extras.getInt("sets");
            mReps = extras.getInt("reps");
            mWorkoutExerciseObjectId = extras.getString("workoutExerciseId");
            mExerciseName = extras.getString("exerciseName");
            mExerciseId = extras.getString("exerciseId");
            mExerciseImageUrl = extras.getString("exerciseUrl");

            // mWeight is still 0 at this point; the parsed whole weight is applied after the
            // picker range is set.
            weightNumberPicker.setValue(mWeight);
            mWorkoutNameDisplay.setText(mWorkoutName);
            mExerciseNameDisplay.setText(mExerciseName);
            mSetsValue.setText(mSets.toString());
            mRepsValue.setText(mReps > 50 ? TimeDurationUtil.formatMinutesSeconds(mReps) : mReps.toString());

            if(mExerciseName != null)
                getExerciseImageName(mExerciseName);

            if (mExerciseImageName != null) {
                // getIdentifier returns 0 when no raw resource has this name, which sends loading
                // to the URL or the bundled fallback image below.
                rawId = MainApplication.getContext().getResources().getIdentifier(mExerciseImageName, "raw", MainApplication.getContext().getPackageName());
                image = Uri.parse("android.resource://" + MainApplication.getContext().getPackageName() + "/" + rawId);
            }

            // rawId is only non-zero when mExerciseImageName was set, so the compareTo calls below
            // cannot see null.
            if (rawId != 0) {

                // These three images are loaded at their own size; all others are resized to 400
                // by 300 and centre-cropped.
                if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {
                    Glide.with(MainApplication.getContext()).load(image)
                            .placeholder(R.drawable.progress_animation)
                            .into(mExerciseImage);

                } else {
                    Glide.with(MainApplication.getContext()).load(image)
                            .placeholder(R.drawable.progress_animation)
                            .apply(new RequestOptions().override(400, 300))
                            .centerCrop()
                            .into(mExerciseImage);
                }
            } else {

                if (mExerciseImageUrl != null) {
                    Picasso.get().load(mExerciseImageUrl).placeholder(R.drawable.progress_animation).into(mExerciseImage);
                } else {
                    if (MainApplication.getContext() != null) {
                        Picasso.get().load(R.drawable.custom_exercises_image).into(mExerciseImage);
                    }
                }
            }

            int[] nums = new int[2];

            // Giving us two strings through the period
            String[] x = String.valueOf(mWeightDecimal).split("\\.");

            // Converting to an integer
            nums[0] = Integer.parseInt(x[0]);
            nums[1] = Integer.parseInt(x[1]);

            mWeight = nums[0];
            mDecimalValueToCompare = nums[1];
            mDecimalVal = nums[1];

            // Maps the fraction digits to the decimal picker index: 0 to 0, 25 to 1, 5 to 2 and 75
            // to 3, matching the order of decimalValues below. A missing "weight" extra reads as
            // 0.0 and lands on index 0.
            if (mDecimalValueToCompare.compareTo(Integer.valueOf(0)) == 0) {
                mDecimalVal = 0;
            } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(25)) == 0) {
                mDecimalVal = 1;
            } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(5)) == 0)  {
                mDecimalVal = 2;
            } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(75)) == 0) {
                mDecimalVal = 3;
            } else { // This clause shouldn't run, as the decimals a user can enter are fixed in this class, however it's there as a safety measure
                mDecimalVal = 0;
            }
        }

        //Retrieving user's settings on whether they would like their phone to vibrate when pressing buttons
        getVibrationSettings();

        weightNumberPicker.setFocusableInTouchMode(true);
        weightNumberPicker.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                // Enter on the weight picker is handled as a press of the tick button.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    switch (i) {
                        case KeyEvent.KEYCODE_ENTER:
                            onClick(tickSets);
                            return true;
                    }
                return false;
            }
        });

        // Setting min, max and default values
        weightNumberPicker.setMinValue(0);
        weightNumberPicker.setMaxValue(999);
        // Set after the range is configured because NumberPicker clamps setValue to the current
        // min and max; the call in onCreate before this happens while mWeight is still 0.
        weightNumberPicker.setValue(mWeight);
        weightNumberPicker.setWrapSelectorWheel(false);

        weightNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mWeight = newVal;
            }
        });

        // Setting decimal exercise weight selector
        String[] decimalValues = {".0", ".25", ".5", ".75"};
        weightDecimalPicker.setMinValue(0);
        weightDecimalPicker.setMaxValue(decimalValues.length - 1);

        if (mDecimalValueToCompare.compareTo(Integer.valueOf(0)) == 0) {
            weightDecimalPicker.setValue(0);
        } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(25)) == 0) {
            weightDecimalPicker.setValue(1);
        } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(5)) == 0)  {
            weightDecimalPicker.setValue(2);
        } else if (mDecimalValueToCompare.compareTo(Integer.valueOf(75)) == 0) {
            weightDecimalPicker.setValue(3);
        } else { // This clause shouldn't run, as the decimals a user can enter are fixed in this class, however it's there as a safety measure
            weightDecimalPicker.setValue(0);
        }

        // Needs the range set first: the displayed values array must cover every value from min to
        // max, here four labels for indices 0 to 3.
        weightDecimalPicker.setDisplayedValues(decimalValues);
        weightDecimalPicker.setWrapSelectorWheel(false);

        weightDecimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Stores the picker index, not the fraction; saveWeight turns it back into 0,
                // 0.25, 0.5 or 0.75.
                mDecimalVal = newVal; // Setting the decimal point we want to be stored at the end of the weight value
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        context = MainApplication.getContext();

        if (context == null) {
            context = getApplicationContext();
        }

        if (GymExercisesTabLayout.darkMode) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_grey_900)));

                Toolbar toolbar = findViewById(R.id.action_bar);

                if (toolbar != null) {
                    if (toolbar.getNavigationIcon() != null) {
                        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
                    }

                    // Assumes the title is the toolbar's first child; the cast fails if another
                    // view comes first.
                    TextView titleTv = (TextView) toolbar.getChildAt(0);

                    titleTv.setTextColor(getResources().getColor(R.color.md_white_1000));
                }
            }

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));

                mExerciseSelectionBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));

                mWeightBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));

                mExerciseNameDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                mWeightDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                mSetsAndReps.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_dark_rounded_corners));

                mSetsDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                mSetsValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                mRepsDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                mRepsValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                // NumberPicker text colour can only be set from Android 10 onwards
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    weightNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

                    weightDecimalPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }

            // DARK_STYLE is static, so this choice applies to every SweetAlertDialog shown
            // afterwards, not only on this screen.
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }

        /*START BANNER AD*/
        adContainerView = findViewById(R.id.ad);

        adView = new AdView(this);

        adContainerView.addView(adView);

        loadBanner();
        /*END BANNER AD*/
    }

    /*START BANNER AD*/
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Use the container width for the ad width, falling back to the screen width
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Despite its name this holds the container width in pixels. It is 0 before layout, so the
        // screen width is used instead.
        float density = adContainerView.getWidth();

        if (density == 0) {
            density = displayWidth;
        }

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, (int) (density / getResources().getDisplayMetrics().density));
    }
    /*END BANNER AD*/

    @Override
    public void onClick(View v) {

        // A 20 ms pulse on each click when vibration is enabled.
        if (vibrate) {

            if (getApplicationContext() != null) {
                // Retrieving instance of vibrator
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

                if (vibrator != null) {
                    vibrator.vibrate(20);
                }
            }
        }

        if (v.getId() == R.id.tickSetAndReps) {
            saveWeight();

        } else if (v.getId() == R.id.exerciseCardView) {

            // The detail dialog needs an exercise ID, so without one only a prompt is shown.
            if (mExerciseId != null) {
                // Create an instance of the dialog fragment and showing it.
                DialogFragment dialog = new ExerciseDetailDialogFragment();

                final Bundle data = new Bundle();
                data.putString("exerciseId", mExerciseId);
                data.putString("exerciseName", mExerciseName);

                dialog.setArguments(data);
                dialog.show(getSupportFragmentManager(), "Exercise Detail");
            } else {
                Toast.makeText(getApplicationContext(), "Please select an exercise first", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the final weight from the pickers, merges it into the stored pairings for this
     * workout, saves them and closes the activity. listOfPublicWorkoutExerciseWeights is a field
     * that is only appended to, so this relies on running once per activity.
     */
    public void saveWeight() {

        final double doubleMWeight = mWeight;

        // Rebuilds the weight from the picker state: whole value plus the quarter chosen by index,
        // e.g. mWeight 72 with mDecimalVal 1 gives 72.25.
        if (mDecimalVal == 0) {
            mWeightDecimal = doubleMWeight + 0.0;
        } else if (mDecimalVal == 1) {
            mWeightDecimal = doubleMWeight + 0.25;
        } else if (mDecimalVal == 2) {
            mWeightDecimal = doubleMWeight + 0.50;
        } else if (mDecimalVal == 3) {
            mWeightDecimal = doubleMWeight + 0.75;
        } else {// This clause shouldn't run, as the decimals a user can enter are fixed in this class, however it's there as a safety measure
            mWeightDecimal = doubleMWeight + 0.0;
        }

        // The workout ID is used both as the preferences file name and as the key inside it, so
        // each workout keeps its own JSON list of "workoutExerciseId-weight" strings, e.g.
        // ["abc-72.25"].
        LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS = mWorkoutId;

        SharedPreferences sharedPreferences = getSharedPreferences(LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String jsonListOfExerciseWeights = sharedPreferences.getString(LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS, ""); // Get previously saved workout object ID and exercise weight pairings if any exist

        // With nothing stored yet the saved list holds just this one pairing.
        if(jsonListOfExerciseWeights.isEmpty()) { // No pairings have been saved for this workout yet
            listOfPublicWorkoutExerciseWeights.add(mWorkoutExerciseObjectId + "-" + mWeightDecimal); // Adds pairing to temporary listOfExerciseWeights list object
        } else { // Pairings exist, so update the stored weight or add a new pairing

            Gson gson = new Gson();

            List<String> listOfAllExerciseWeights = gson.fromJson(jsonListOfExerciseWeights, new TypeToken<List<String>>(){}.getType()); // Get all saved workout object ID and weight pairings in form of gson list

            if(listOfAllExerciseWeights != null) { // If pairings exist

                if (listOfAllExerciseWeights.size() > 0) { // Splitting pairings into IDs and weights kept at matching positions
                    List<String> listOfExerciseIds = new ArrayList<>();
                    List<Double> listOfExerciseWeights = new ArrayList<>();

                    for (int a = 0; a < listOfAllExerciseWeights.size(); a++) {
                        String d = listOfAllExerciseWeights.get(a);

                        if (d != null) {
                            // Entries are split on '-', so an ID containing '-' would be split
                            // apart and str[1] would not be the weight. Weights are never negative
                            // because the picker minimum is 0.
                            String[] str = d.split("-");

                            listOfExerciseIds.add(a, str[0]); // Inserting workout exercise object IDs from stored pairings to list at position a
                            listOfExerciseWeights.add(a, Double.parseDouble(str[1])); //Inserting weights from stored pairings to list at position a
                        }
                    }

                    listOfAllExerciseWeights.clear();

                    // indexOf returns the first match only, so if an ID were stored twice only the
                    // earlier entry is updated.
                    int index = listOfExerciseIds.indexOf(mWorkoutExerciseObjectId);

                    if (index != -1) { // If workout object ID is found among the stored pairings
                        listOfExerciseWeights.set(index, mWeightDecimal); // Replacing old stored pairing weight with new one
                    } else {
                        listOfExerciseIds.add(listOfExerciseIds.size(), mWorkoutExerciseObjectId); // Adding new workout exercise object ID as it couldn't be found among the stored pairings
                        listOfExerciseWeights.add(listOfExerciseWeights.size(), mWeightDecimal); // Adding its weight at the corresponding position
                    }

                    int b = 0;

                    while (b < listOfExerciseIds.size()) {
                        listOfPublicWorkoutExerciseWeights.add(listOfExerciseIds.get(b) + "-" + listOfExerciseWeights.get(b)); // Moving newly updated local pairings to listOfExerciseWeights to be updated (saved)
                        b++;
                    }
                }
            }
        }

        Gson gson = new Gson();
        String listOfExerciseWeightsFromGson = gson.toJson(listOfPublicWorkoutExerciseWeights); // Converting temporary listOfExerciseWeights to a gson list

        // commit writes synchronously, so the weight is on disk before finish() closes the screen.
        editor.putString(LIST_OF_PUBLIC_WORKOUT_EXERCISE_WEIGHTS, listOfExerciseWeightsFromGson).commit(); // Saving pairings
        editor.commit();

        finish();
    }

    public void getVibrationSettings() {

        if (getApplicationContext() != null) {
            SharedPreferences sharedprefs = getApplicationContext().getSharedPreferences("vibrate_settings", MODE_PRIVATE);
            // Vibration stays on unless the user has stored false.
            vibrate = sharedprefs.getBoolean("vibrate", true); // Second parameter: Value to return if this preference does not exist.
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.workout_sets_reps_options, menu);

        return true;
    }

    private void getExerciseImageName(String nameValue) {
        String ImageName;

        // Words must be non-empty: a leading or doubled space yields an empty part and
        // substring(0,1) throws.
        String[] parts = nameValue.split(" "); // Get an array of all the individual words in the exercise name

        StringBuilder builder = new StringBuilder();

        // Only the first letter of each word is lowercased, e.g. "Bench Sit Ups" becomes
        // "bench_sit_ups"; letters after the first keep their case.
        for(String x : parts) {
            String s = x.substring(0,1); // Get the first character of each string of the required array

            String s1 = s.toLowerCase(); // Lowercase the first character

            String s2 = x.substring(1); // Get rest of the characters of the required array

            s2 = s1 + s2; // Joining first character after lower casing it to the rest of the string

            // Build string with correct format
            builder.append(s2 + "_");
        }

        ImageName = builder.toString(); // Converting object to a string

        if(ImageName != null && ImageName.length() > 0 && ImageName.charAt(ImageName.length() - 1) == '_') {
            ImageName = ImageName.substring(0, ImageName.length() - 1); // Removing the trailing underscore added by the loop above
        }

        // Files can only have underscores, lowercase a - z letters, and numbers (android lint errors).

        if(ImageName.contains("e-Z_")) {
            if (ImageName.compareTo("e-Z_bar_curls") == 0) {
                ImageName = "e_z_bar_curls";
            } else if(ImageName.compareTo("e-Z_bar_tricep_extensions") == 0) {
                ImageName = "e_z_bar_tricep_extensions";
            }
        }

        mExerciseImageName = ImageName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_go_to_exercise_detail:

                if (vibrate) {

                    if (getApplicationContext() != null) {
                        // Retrieving instance of vibrator
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                }

                if (mExerciseId != null) {
                    // Create an instance of the dialog fragment and showing it.
                    DialogFragment dialog = new ExerciseDetailDialogFragment();

                    final Bundle data = new Bundle();
                    data.putString("exerciseId", mExerciseId);
                    data.putString("exerciseName", mExerciseName);

                    dialog.setArguments(data);
                    dialog.show(getSupportFragmentManager(), "Exercise Detail");
                } else {
                    Toast.makeText(getApplicationContext(), "Please select an exercise first", Toast.LENGTH_SHORT).show();
                }

                return true;

            case android.R.id.home:

                if (vibrate) {

                    if (getApplicationContext() != null) {
                        // Retrieving instance of vibrator
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                }

                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroy();
    }
}
