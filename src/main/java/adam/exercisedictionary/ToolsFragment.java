/*
 * Runs three fitness calculators on one screen: body-mass index, Wilks points and a one-rep-max
 * estimate with a table of rep percentages. All three panels live in one inflated layout, and a
 * dropdown shows one at a time. onCreateView adjusts the host activity's tab bar, title and side
 * menu, binds every widget, and wires text watchers and plus/minus buttons. Each input writes a
 * parsed number into a shared field and then calls calculateBMI, calculateWILKS or calculate1RM.
 * Those methods read only the fields, not the text boxes, so a handler must store its value before
 * it calls them. The screen also applies dark-mode colours, reads a vibration preference and loads
 * an adaptive banner ad, whose lifecycle follows onResume, onPause and onDestroyView.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.parse.ParseSession;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is package-private. Widget fields are assigned in onCreateView. The number fields
 * are the only input the calculators see, and both the watchers and the plus/minus buttons write
 * to them.
 */
public class ToolsFragment extends Fragment {
    CardView mCardview;
    RelativeLayout mBackground;
    RelativeLayout mBmiCalc;
    RelativeLayout mWilksCalc;
    RelativeLayout mORMCalc;
    MaterialSpinner mDropDownView;
    MaterialSpinner mHeightDropDown;
    MaterialSpinner mWilksUnitDropDown;
    MaterialSpinner mORMLiftedWeightDropdown;
    ImageButton male;
    ImageButton female;
    TextView bmiText;
    TextView mWilks;
    TextView mORM;
    TextView mORMValue;
    TextView mHeightLabel;
    EditText mHeight;
    EditText footHeight;
    EditText inchHeight;
    TextView mWeightLabel;
    EditText mWeight;
    TextView mInfo;
    TextView mUnitLabel;
    TextView mGenderLabel;
    TextView mWilksInfo;
    EditText mWilksWeight;
    EditText mLiftedWeight;
    EditText mReps;
    TextView mLiftedWeightLabel;
    TextView mRepsLabel;
    FButton mLiftedWeightMinus;
    FButton mLiftedWeightPlus;
    FButton mRepsMinus;
    FButton mRepsPlus;
    TextView mBodyWeightLabel;
    EditText mSquats;
    TextView mSquatLabel;
    EditText mBench;
    TextView mBenchPressLabel;
    EditText mDeads;
    TextView mDeadliftLabel;
    FButton mBodyWeightMinus;
    FButton mBodyWeightPlus;
    FButton mSquatMinus;
    FButton mSquatPlus;
    FButton mBenchMinus;
    FButton mBenchPlus;
    FButton mDeadMinus;
    FButton mDeadPlus;
    TextView mHundredValue;
    TextView mNintyFiveValue;
    TextView mNintyValue;
    TextView mEightyFiveValue;
    TextView mEightyValue;
    TextView mSeventyFiveValue;
    TextView mSeventyValue;
    TextView mHundred;
    TextView mNintyFive;
    TextView mNinty;
    TextView mEightyFive;
    TextView mEighty;
    TextView mSeventyFive;
    TextView mSeventy;

    /**
     * Labels for the calculator-choice dropdown; the list position is what the selection listener
     * switches on.
     */
    List<String> mListOfDropDownOptions;
    List<String> mHeightOptions;
    /**
     * Created with the instance but refilled in onCreateView. It is cleared first so that a second
     * view for the same fragment instance does not list kg and lb twice.
     */
    List<String> mWeightOptions = new ArrayList<>();
    /**
     * Two entries; position 0 means kilograms and position 1 means pounds, matching
     * wilksWeightUnit.
     */
    List<String> mWilksWeightUnitOptions;

    /**
     * Weight entered in the one-rep-max panel. It is set to 0 when its text box holds empty,
     * space, "0" or "." text.
     */
    double liftedWeight = 0;
    /**
     * BMI body weight, read as kilograms in metric mode and as pounds in imperial mode; the
     * formula in calculateBMI changes with heightUnit.
     */
    double weight = 0;

    /**
     * Wilks inputs in whichever unit wilksWeightUnit selects. calculateWILKS converts them to
     * kilograms only in its working copies, so these stay as the user typed them.
     */
    double wilksBodyWeight = 0;
    double squat;
    double bench;
    double deads;

    /**
     * Last computed Wilks score. It is reset to 0 at the start of every calculateWILKS call.
     */
    double wilksPoints = 0;

    /**
     * Selects both the input boxes shown and the BMI formula. In metric mode height is
     * centimetres; in imperial mode calculateBMI rebuilds height as total inches.
     */
    int heightUnit = 0; //0=metric || 1=imperial
    /**
     * Whole repetitions for the one-rep-max estimate; 0 means no valid entry, and calculate1RM
     * then leaves the results as they are.
     */
    int reps = 0;
    /**
     * In metric mode this holds the typed centimetres. In imperial mode it is overwritten on every
     * calculateBMI call with feet times 12 plus inches.
     */
    double height = 0;
    /**
     * Whole feet, parsed with Integer.parseInt from the feet box.
     */
    int ftHeight = 0;
    /**
     * Inches, parsed as an integer but stored as a double so it can be added straight into height.
     */
    double inHeight = 0;
    double ftinHeight = 0;

    /**
     * Once true, the gender-missing toast in calculateWILKS is not shown again for this fragment
     * instance.
     */
    Boolean showAgeWarningOnce = false;
    /**
     * Read by calculateWILKS to choose the polynomial; with the value 2 no score is computed and a
     * toast asks for a gender instead.
     */
    int gender = 2; //0=female || 1=male || 2=not selected
    int wilksWeightUnit = 0; //0=kg || 1=lbs

    /**
     * Unit suffix used in the Wilks hints, for example "Weight (kg)"; kept in step with
     * wilksWeightUnit by the unit dropdown.
     */
    String wilksText = "kg";
    /**
     * Unit suffix appended to every one-rep-max result. It only relabels the numbers; no
     * conversion is applied when it changes.
     */
    String oRMText = "kg";

    /**
     * Defaults to true and is refreshed from shared preferences by getVibrationSettings.
     */
    boolean vibrate = true;
    /**
     * Resolved once near the end of onCreateView and reused for toasts, colour lookups and the ad
     * code. Handlers check it for null before showing toasts.
     */
    Context context;
    /**
     * Root of the inflated layout; every findViewById call in onCreateView goes through it.
     */
    View view;

    /**
     * Created only when a context exists. It is destroyed and set to null in onDestroyView, which
     * is why the lifecycle methods guard it with null checks.
     */
    private AdView adView;
    /**
     * Holder for the banner. Its width is read when choosing the adaptive ad size.
     */
    private FrameLayout adContainerView;

    /**
     * setHasOptionsMenu(true) is what makes the framework call onPrepareOptionsMenu for this
     * fragment, so the menu hiding below depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Hides two activity menu items that this screen does not use. The menu may not contain them,
     * so each lookup is null-checked before setVisible is called.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.predefined_workout_favourites) != null) {
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }
        if (menu.findItem(R.id.local_log_cache) != null) {
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds and wires the whole screen. Listeners created early may refer to widgets bound
     * further down, such as the percentage rows or the Wilks lift boxes. This works because the
     * listeners fire only on later user input, after the method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checks that the fragment is attached, since casting a null activity still yields null.
        // It then hides the workouts tab row, sets the card's side margins, selects the first tab
        // and turns off pager swiping while this screen is shown.
        if ((GymExercisesTabLayout) getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.setVisibility(View.GONE);
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    ((GymExercisesTabLayout) getActivity()).materialCardView.getLayoutParams();
            // Sets 8 dp on the left and right and nothing on the top and bottom, converted to
            // pixels by the activity's helper.
            marginLayoutParams.setMargins(GymExercisesTabLayout.dpToPx(8), 0, GymExercisesTabLayout.dpToPx(8), 0);
            ((GymExercisesTabLayout) getActivity()).workoutsTabLayout.getTabAt(0).select();
            ((GymExercisesTabLayout) getActivity()).viewPager.setSwipeable(false);
            // Rebuilds the side menu: the adapter and its backing list are cleared, the entries
            // are re-added in a fixed order, and the whole list is pushed back into the adapter.
            // Each entry is an escaped character, a hyphen and a label.
            if (((GymExercisesTabLayout) getActivity()).mAdapter != null) {
                ((GymExercisesTabLayout) getActivity()).mAdapter.clear();
                ((GymExercisesTabLayout) getActivity()).menu.clear();
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf255-Exercises");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf0cb-Workouts");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf073-Logs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf080-Graphs");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf009-Statistics");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf004-Favourites");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf013-Settings");
                ((GymExercisesTabLayout) getActivity()).menu.add("\uf129-About");
                // Treated as signed in only when there is a current user, the background session
                // call returns non-null and the user has a session token. That case adds a
                // sign-out entry; any other case adds the two sign-in entries.
                if (ParseUser.getCurrentUser() != null &&
                        ParseSession.getCurrentSessionInBackground() != null &&
                        ParseUser.getCurrentUser().getSessionToken() != null) {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf08b-Sign Out");
                } else {
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf082-CONTINUE WITH FACEBOOK");
                    ((GymExercisesTabLayout) getActivity()).menu.add("\uf090-REGISTER/LOGIN");
                }
                ((GymExercisesTabLayout) getActivity()).mAdapter.addAll(((GymExercisesTabLayout) getActivity()).menu);
            }
        }

        // Inflated with a null parent, so the root's layout parameters come from whatever
        // container the fragment manager attaches it to.
        view = inflater.inflate(R.layout.tools, null);

        // Sets the shared title label in the activity to this screen's heading.
        if (getActivity() != null) {
            ((GymExercisesTabLayout) getActivity()).titleLabel.setText("Calculators");
        }

        // Icon typeface used on every plus and minus button. It loads from application-level
        // assets, while the text typeface below uses the activity's assets and so needs the
        // fragment to be attached.
        Typeface fontAwesome = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fontawesome-webfont.ttf");
        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        // The three panels bound below each hold one calculator; only their visibility changes
        // when the user switches calculators.
        mCardview = (CardView) view.findViewById(R.id.card_view);
        mBackground = (RelativeLayout) view.findViewById(R.id.background);
        mBmiCalc = (RelativeLayout) view.findViewById(R.id.bmicalc);
        mWilksCalc = (RelativeLayout) view.findViewById(R.id.wilkscalc);
        mORMCalc = (RelativeLayout) view.findViewById(R.id.onermcalc);

        // Clearing a list that was just created has no effect; the three labels then fill
        // positions 0, 1 and 2.
        mListOfDropDownOptions = new ArrayList<>();
        mListOfDropDownOptions.clear();

        mListOfDropDownOptions.add("BMI Calculator");
        mListOfDropDownOptions.add("WILKS Calculator");
        mListOfDropDownOptions.add("One Rep Max Calculator");

        mDropDownView = (MaterialSpinner) view.findViewById(R.id.dropdownview);
        mDropDownView.setItems(mListOfDropDownOptions);
        mDropDownView.setTypeface(latoBold);
        // Starts on the BMI entry, and the visibility calls that follow make the BMI panel match
        // that index.
        mDropDownView.setSelectedIndex(0);

        mBmiCalc.setVisibility(View.VISIBLE);
        mWilksCalc.setVisibility(View.GONE);

        // Cleared and refilled because the field outlives the view. Position 0 is kg and position
        // 1 is lb, which the one-rep-max dropdown listener relies on.
        mWeightOptions.clear();
        mWeightOptions.add("kg");
        mWeightOptions.add("lb");

        // Shows exactly one panel per dropdown position and hides the other two. Any other
        // position changes nothing.
        mDropDownView.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                if (position == 0) {
                    mBmiCalc.setVisibility(View.VISIBLE);
                    mWilksCalc.setVisibility(View.GONE);
                    mORMCalc.setVisibility(View.GONE);
                } else if (position == 1) {
                    mBmiCalc.setVisibility(View.GONE);
                    mWilksCalc.setVisibility(View.VISIBLE);
                    mORMCalc.setVisibility(View.GONE);
                } else if (position == 2) {
                    mBmiCalc.setVisibility(View.GONE);
                    mWilksCalc.setVisibility(View.GONE);
                    mORMCalc.setVisibility(View.VISIBLE);
                }
            }
        });

        mHeightLabel = (TextView) view.findViewById(R.id.heightLabel);
        mHeightLabel.setTypeface(latoBold);

        mWeightLabel = (TextView) view.findViewById(R.id.weightLabel);
        mWeightLabel.setTypeface(latoBold);

        // Initial labels match the metric default chosen in the height dropdown below.
        mHeightLabel.setText("Height (cm)");
        mWeightLabel.setText("Weight (kg)");


        bmiText = (TextView) view.findViewById(R.id.bmiValue);
        bmiText.setTypeface(latoBold);
        mHeight = (EditText) view.findViewById(R.id.cmHeight);
        mHeight.setTypeface(latoBold);
        // Metric height input. The gate skips only the exact strings "", " ", "0" and "."; any
        // other text is passed to Double.parseDouble. For example, typing "175" stores 175 and
        // recalculates. When input is skipped, only the BMI label is reset, and height keeps its
        // last parsed value.
        mHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // For skipped input, the reset text colour follows the dark-mode flag so the plain
                // label stays readable on either background.
                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        // Must be stored before calculateBMI runs, because that method reads the
                        // field, not the text box.
                        height = Double.parseDouble(charSequence.toString());
                        calculateBMI();
                    } else {
                        bmiText.setText("BMI:");
                        if (GymExercisesTabLayout.darkMode) {
                            bmiText.setTextColor(Color.WHITE);
                        } else {
                            bmiText.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    bmiText.setText("BMI:");
                    if (GymExercisesTabLayout.darkMode) {
                        bmiText.setTextColor(Color.WHITE);
                    } else {
                        bmiText.setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Imperial feet input. It uses the same gate as the metric box but parses with
        // Integer.parseInt, so only whole feet reach ftHeight.
        footHeight = (EditText) view.findViewById(R.id.footHeight);
        footHeight.setTypeface(latoBold);
        footHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        // calculateBMI joins this value with inHeight. For example, 5 here and 10
                        // in the inch box gives 70 inches.
                        ftHeight = Integer.parseInt(charSequence.toString());
                        calculateBMI();
                    } else {
                        bmiText.setText("BMI:");
                        if (GymExercisesTabLayout.darkMode) {
                            bmiText.setTextColor(Color.WHITE);
                        } else {
                            bmiText.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    bmiText.setText("BMI:");
                    if (GymExercisesTabLayout.darkMode) {
                        bmiText.setTextColor(Color.WHITE);
                    } else {
                        bmiText.setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Imperial inch input. It uses the same gate and Integer.parseInt as the feet box.
        inchHeight = (EditText) view.findViewById(R.id.inchHeight);
        inchHeight.setTypeface(latoBold);
        inchHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        inHeight = Integer.parseInt(charSequence.toString());
                        calculateBMI();
                    } else {
                        // Unlike the other BMI boxes, clearing the inches sets the field back to
                        // 0, so the next recalculation started from the feet or weight box counts
                        // 0 inches.
                        inHeight = 0;
                        bmiText.setText("BMI:");
                        if (GymExercisesTabLayout.darkMode) {
                            bmiText.setTextColor(Color.WHITE);
                        } else {
                            bmiText.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    bmiText.setText("BMI:");
                    if (GymExercisesTabLayout.darkMode) {
                        bmiText.setTextColor(Color.WHITE);
                    } else {
                        bmiText.setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Body-weight input for BMI, kilograms or pounds depending on heightUnit. It uses the same
        // gate and label reset as the height boxes.
        mWeight = (EditText) view.findViewById(R.id.weight);
        mWeight.setTypeface(latoBold);
        mWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        // Both weight and height must be non-zero before calculateBMI writes
                        // anything; otherwise the label keeps its last text.
                        weight = Double.parseDouble(charSequence.toString());
                        calculateBMI();
                    } else {
                        bmiText.setText("BMI:");
                        if (GymExercisesTabLayout.darkMode) {
                            bmiText.setTextColor(Color.WHITE);
                        } else {
                            bmiText.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    bmiText.setText("BMI:");
                    if (GymExercisesTabLayout.darkMode) {
                        bmiText.setTextColor(Color.WHITE);
                    } else {
                        bmiText.setTextColor(Color.BLACK);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mInfo = (TextView) view.findViewById(R.id.info);

        // Position 0 selects metric and position 1 selects imperial, matching heightUnit.
        mHeightOptions = new ArrayList<>();
        mHeightOptions.clear();

        mHeightOptions.add("Metric (cm + kg)");
        mHeightOptions.add("Imperial (ft + lb)");

        mHeightDropDown = (MaterialSpinner) view.findViewById(R.id.heightDropdown);
        mHeightDropDown.setItems(mHeightOptions);
        mHeightDropDown.setTypeface(latoBold);
        mHeightDropDown.setSelectedIndex(0);

        // Switching units zeroes every height field and the weight before clearing the boxes. Each
        // setText("") then reaches its watcher's skip branch, so no stale number is parsed in the
        // new unit. The visible boxes change: one centimetre box for metric, feet and inch boxes
        // for imperial.
        mHeightDropDown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                if (position == 0) {
                    // The fields are reset before the text boxes are cleared, so nothing the
                    // watchers fire can use values from the old unit.
                    heightUnit = 0;
                    height = 0;
                    inHeight = 0;
                    ftHeight = 0;
                    ftinHeight = 0;

                    mHeightLabel.setText("Height (cm)");
                    mWeightLabel.setText("Weight (kg)");

                    mHeight.setText("");
                    mHeight.setVisibility(View.VISIBLE);
                    footHeight.setText("");
                    footHeight.setVisibility(View.GONE);
                    inchHeight.setText("");
                    inchHeight.setVisibility(View.GONE);
                    // The weight box is cleared too, because its meaning changes between kilograms
                    // and pounds along with the formula.
                    mWeight.setText("");
                    weight = 0;
                    mHeightDropDown.setSelectedIndex(0);

                } else if (position == 1) {
                    heightUnit = 1;
                    height = 0;
                    inHeight = 0;
                    ftHeight = 0;
                    ftinHeight = 0;

                    mHeightLabel.setText("Height (ft & in)");
                    mWeightLabel.setText("Weight (lb)");

                    mHeight.setText("");
                    mHeight.setVisibility(View.GONE);
                    footHeight.setText("");
                    footHeight.setVisibility(View.VISIBLE);
                    inchHeight.setText("");
                    inchHeight.setVisibility(View.VISIBLE);
                    mWeight.setText("");
                    weight = 0;
                    mHeightDropDown.setSelectedIndex(1);
                }
                // Runs for every selection, so the result label always returns to its bare text in
                // the colour that suits the theme.
                bmiText.setText("BMI:");
                if (GymExercisesTabLayout.darkMode) {
                    bmiText.setTextColor(Color.WHITE);
                } else {
                    bmiText.setTextColor(Color.BLACK);
                }
            }

        });


        // The two image buttons act as a pair: each click marks its own image as selected,
        // restores the other, and sets gender before recalculating.
        male = (ImageButton) view.findViewById(R.id.wilksMale);
        female = (ImageButton) view.findViewById(R.id.wilksFemale);

        male.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                male.setImageResource(R.drawable.male_selected);
                female.setImageResource(R.drawable.female);
                // 1 selects the male polynomial in calculateWILKS.
                gender = 1;
                if (context != null) {
                    Toast.makeText(context, "Male Selected", Toast.LENGTH_SHORT).show();
                }
                // Recalculates at once, so a score appears as soon as a gender is chosen if all
                // four weights are already filled in.
                calculateWILKS();
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                female.setImageResource(R.drawable.female_selected);
                male.setImageResource(R.drawable.male);
                // 0 selects the female polynomial in calculateWILKS.
                gender = 0;
                if (context != null) {
                    Toast.makeText(context, "Female Selected", Toast.LENGTH_SHORT).show();
                }
                calculateWILKS();
            }
        });

        // Position 0 is kilograms and position 1 is pounds; these positions drive wilksWeightUnit.
        mWilksWeightUnitOptions = new ArrayList<>();
        mWilksWeightUnitOptions.clear();

        mWilksWeightUnitOptions.add("Metric (kg)");
        mWilksWeightUnitOptions.add("Imperial (lb)");
        mWilksInfo = (TextView) view.findViewById(R.id.wilksInfo);
        mWilksUnitDropDown = (MaterialSpinner) view.findViewById(R.id.wilksWeightUnitDropdown);

        mWilksUnitDropDown.setItems(mWilksWeightUnitOptions);
        // The index is set before the listener is attached, so this initial selection cannot
        // trigger the listener. That matters because the boxes it clears are bound further down.
        mWilksUnitDropDown.setSelectedIndex(0);
        mWilksUnitDropDown.setTypeface(latoBold);

        mUnitLabel = (TextView) view.findViewById(R.id.unitLabel);
        mUnitLabel.setTypeface(latoBold);

        mGenderLabel = (TextView) view.findViewById(R.id.genderLabel);
        mGenderLabel.setTypeface(latoBold);

        mBodyWeightLabel = (TextView) view.findViewById(R.id.bodyWeightLabel);
        mBodyWeightLabel.setTypeface(latoBold);

        mSquatLabel = (TextView) view.findViewById(R.id.squatLabel);
        mSquatLabel.setTypeface(latoBold);

        mBenchPressLabel = (TextView) view.findViewById(R.id.benchPressLabel);
        mBenchPressLabel.setTypeface(latoBold);

        mDeadliftLabel = (TextView) view.findViewById(R.id.deadliftLabel);
        mDeadliftLabel.setTypeface(latoBold);

        // Any unit change clears all four Wilks boxes and their fields and puts the new unit into
        // every hint. The final calculateWILKS then sees zeros and leaves the bare label.
        mWilksUnitDropDown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                if (position == 0) {
                    wilksWeightUnit = 0;
                    wilksText = "kg";
                } else if (position == 1) {
                    wilksWeightUnit = 1;
                    wilksText = "lb";
                }
                // Clearing the box sends its watcher into the skip branch, which only resets the
                // label, so the field is zeroed explicitly on the next line.
                mWilksWeight.setText("");
                mWilksWeight.setHint("Weight (" + wilksText + ")");
                wilksBodyWeight = 0;
                mSquats.setHint("Weight (" + wilksText + ")");
                mSquats.setText("");
                squat = 0;
                mBench.setHint("Weight (" + wilksText + ")");
                mBench.setText("");
                bench = 0;
                mDeads.setHint("Weight (" + wilksText + ")");
                mDeads.setText("");
                deads = 0;
                mWilks.setText("Wilks Points:");
                calculateWILKS();

            }

        });

        mWilks = (TextView) view.findViewById(R.id.wilksValue);
        mWilks.setTypeface(latoBold);

        mWilksWeight = (EditText) view.findViewById(R.id.weight_wilks);
        mWilksWeight.setTypeface(latoBold);
        mWilksWeight.setHint("Weight (" + wilksText + ")");
        // Wilks body-weight input, using the same gate as the BMI boxes. Skipped input resets only
        // the label, and wilksBodyWeight keeps its last parsed value.
        mWilksWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        // Stored before calculateWILKS, which needs all four Wilks fields non-zero
                        // before it computes anything.
                        wilksBodyWeight = Double.parseDouble(charSequence.toString());
                        calculateWILKS();
                    } else {
                        mWilks.setText("Wilks Points:");
                    }
                } else {
                    mWilks.setText("Wilks Points:");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Steps body weight down by one whole unit, but only while it is above zero. For example,
        // 80 becomes 79.0, and String.valueOf writes "79.0" into the box.
        mBodyWeightMinus = (FButton) view.findViewById(R.id.bwMinus);
        mBodyWeightMinus.setTypeface(fontAwesome);
        mBodyWeightMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (wilksBodyWeight > 0) {
                    wilksBodyWeight = wilksBodyWeight - 1;
                    // Writing the box also fires its watcher, which parses the same value and
                    // calls calculateWILKS, so the score is worked out twice for one click.
                    mWilksWeight.setText(String.valueOf(wilksBodyWeight));
                    calculateWILKS();
                }
            }
        });

        mBodyWeightPlus = (FButton) view.findViewById(R.id.bwPlus);
        mBodyWeightPlus.setTypeface(fontAwesome);
        // Adds one unit with no upper limit; the text write back re-runs the watcher just like the
        // minus button.
        mBodyWeightPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                wilksBodyWeight = wilksBodyWeight + 1;
                mWilksWeight.setText(String.valueOf(wilksBodyWeight));
                calculateWILKS();
            }
        });


        // Squat input, using the same gate as the other Wilks boxes; the parsed value goes into
        // squat before the recalculation.
        mSquats = (EditText) view.findViewById(R.id.squat);
        mSquats.setTypeface(latoBold);
        mSquats.setHint("Weight (" + wilksText + ")");
        mSquats.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        squat = Double.parseDouble(charSequence.toString());
                        calculateWILKS();
                    } else {
                        mWilks.setText("Wilks Points:");
                    }
                } else {
                    mWilks.setText("Wilks Points:");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Decrements the squat only while it is positive. String.valueOf on the double always adds
        // a decimal part, for example "120.0".
        mSquatMinus = (FButton) view.findViewById(R.id.squatMinus);
        mSquatMinus.setTypeface(fontAwesome);
        mSquatMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (squat > 0) {
                    squat = squat - 1;
                    mSquats.setText(String.valueOf(squat));
                    calculateWILKS();
                }
            }
        });
        // Adds one unit to the squat; writing the text back fires the squat watcher as well.
        mSquatPlus = (FButton) view.findViewById(R.id.squatPlus);
        mSquatPlus.setTypeface(fontAwesome);
        mSquatPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                squat = squat + 1;
                mSquats.setText(String.valueOf(squat));
                calculateWILKS();
            }
        });


        // Bench input, using the same gate and label reset as the other Wilks boxes.
        mBench = (EditText) view.findViewById(R.id.bench);
        mBench.setTypeface(latoBold);
        mBench.setHint("Weight (" + wilksText + ")");
        mBench.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        bench = Double.parseDouble(charSequence.toString());
                        calculateWILKS();
                    } else {
                        mWilks.setText("Wilks Points:");
                    }
                } else {
                    mWilks.setText("Wilks Points:");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Decrements the bench only while it is positive, mirroring the squat buttons.
        mBenchMinus = (FButton) view.findViewById(R.id.benchMinus);
        mBenchMinus.setTypeface(fontAwesome);
        mBenchMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (bench > 0) {
                    bench = bench - 1;
                    mBench.setText(String.valueOf(bench));
                    calculateWILKS();
                }
            }
        });

        // Adds one unit to the bench and writes it back, which fires the bench watcher too.
        mBenchPlus = (FButton) view.findViewById(R.id.benchPlus);
        mBenchPlus.setTypeface(fontAwesome);
        mBenchPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                bench = bench + 1;
                mBench.setText(String.valueOf(bench));
                calculateWILKS();
            }
        });


        // Deadlift input, using the same gate and label reset as the other Wilks boxes.
        mDeads = (EditText) view.findViewById(R.id.deads);
        mDeads.setTypeface(latoBold);
        mDeads.setHint("Weight (" + wilksText + ")");
        mDeads.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        deads = Double.parseDouble(charSequence.toString());
                        calculateWILKS();
                    } else {
                        mWilks.setText("Wilks Points:");
                    }
                } else {
                    mWilks.setText("Wilks Points:");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Decrements the deadlift only while it is positive, mirroring the other lift buttons.
        mDeadMinus = (FButton) view.findViewById(R.id.deadMinus);
        mDeadMinus.setTypeface(fontAwesome);
        mDeadMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (deads > 0) {
                    deads = deads - 1;
                    mDeads.setText(String.valueOf(deads));
                    calculateWILKS();
                }
            }
        });
        // Adds one unit to the deadlift and writes it back, which fires the deadlift watcher too.
        mDeadPlus = (FButton) view.findViewById(R.id.deadPlus);
        mDeadPlus.setTypeface(fontAwesome);
        mDeadPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                deads = deads + 1;
                mDeads.setText(String.valueOf(deads));
                calculateWILKS();
            }
        });


        // The bold labels bound below belong to the one-rep-max panel; the value text views are
        // filled by calculate1RM.
        mORM = (TextView) view.findViewById(R.id.ormLabel);
        mORM.setTypeface(latoBold);

        mORMValue = (TextView) view.findViewById(R.id.ormValue);
        mORMValue.setTypeface(latoBold);

        mLiftedWeightLabel = (TextView) view.findViewById(R.id.liftedWeightLabel);
        mLiftedWeightLabel.setTypeface(latoBold);

        mRepsLabel = (TextView) view.findViewById(R.id.repsLabel);
        mRepsLabel.setTypeface(latoBold);

        // Decrements the lifted weight only while it is positive. The lifted-weight box is bound
        // further down, which is fine because clicks happen only after onCreateView has returned.
        mLiftedWeightMinus = (FButton) view.findViewById(R.id.liftedWeightMinus);
        mLiftedWeightMinus.setTypeface(fontAwesome);
        mLiftedWeightMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (liftedWeight > 0) {
                    liftedWeight = liftedWeight - 1;
                    // This write goes through the lifted-weight watcher, which parses the value
                    // and calls calculate1RM before the direct call on the next line runs.
                    mLiftedWeight.setText(String.valueOf(liftedWeight));
                    calculate1RM();
                }
            }
        });
        mLiftedWeightPlus = (FButton) view.findViewById(R.id.liftedWeightPlus);
        mLiftedWeightPlus.setTypeface(fontAwesome);
        mLiftedWeightPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                liftedWeight = liftedWeight + 1;
                mLiftedWeight.setText(String.valueOf(liftedWeight));
                calculate1RM();
            }
        });
        // Decrements reps only while positive. Going from 1 to 0 writes "0", which the reps
        // watcher skips; that sets reps to 0 and restores the plain percentage labels, and
        // calculate1RM then does nothing.
        mRepsMinus = (FButton) view.findViewById(R.id.repsMinus);
        mRepsMinus.setTypeface(fontAwesome);
        mRepsMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (reps > 0) {
                    reps = reps - 1;
                    mReps.setText(String.valueOf(reps));
                    calculate1RM();
                }
            }
        });
        // Adds one rep. As an int it is written as plain digits, for example "5", which the reps
        // watcher accepts.
        mRepsPlus = (FButton) view.findViewById(R.id.repsPlus);
        mRepsPlus.setTypeface(fontAwesome);
        mRepsPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                reps = reps + 1;
                mReps.setText(String.valueOf(reps));
                calculate1RM();
            }
        });

        // Lifted-weight input. Accepted text is parsed as a double and triggers calculate1RM.
        // Skipped text zeroes liftedWeight and puts back the plain percentage labels; null text
        // changes nothing.
        mLiftedWeight = (EditText) view.findViewById(R.id.lift_weight);
        mLiftedWeight.setTypeface(latoBold);
        mLiftedWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        liftedWeight = Double.parseDouble(charSequence.toString());
                        calculate1RM();
                    } else {
                        // Zeroing the field here keeps the minus button from stepping down from a
                        // stale value after the box is cleared.
                        liftedWeight = 0;
                        mORM.setText("One Rep Max:");
                        mHundred.setText("100%");
                        mNintyFive.setText("95%");
                        mNinty.setText("90%");
                        mEightyFive.setText("85%");
                        mEighty.setText("80%");
                        mSeventyFive.setText("75%");
                        mSeventy.setText("70%");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Shares the kg/lb list built earlier. A change swaps only the suffix and recomputes, so
        // 100 kg and 100 lb give the same numbers with different units.
        mORMLiftedWeightDropdown = (MaterialSpinner) view.findViewById(R.id.liftedWeightDropdown);
        mORMLiftedWeightDropdown.setItems(mWeightOptions);
        mORMLiftedWeightDropdown.setSelectedIndex(0);
        mORMLiftedWeightDropdown.setTypeface(latoBold);

        mORMLiftedWeightDropdown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                if (position == 0) {
                    oRMText = "kg";
                    calculate1RM();
                } else if (position == 1) {
                    oRMText = "lb";
                    calculate1RM();
                }

            }

        });

        // Reps input, parsed with Integer.parseInt, so reps holds whole repetitions. Skipped text
        // zeroes reps and restores the plain labels, just as the lifted-weight watcher does.
        mReps = (EditText) view.findViewById(R.id.reps);
        mReps.setTypeface(latoBold);
        mReps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    if (charSequence.toString().compareTo("") != 0 &&
                            charSequence.toString().compareTo(" ") != 0 &&
                            charSequence.toString().compareTo("0") != 0 &&
                            charSequence.toString().compareTo(".") != 0) {
                        reps = Integer.parseInt(charSequence.toString());
                        calculate1RM();
                    } else {
                        reps = 0;
                        mORM.setText("One Rep Max:");
                        mHundred.setText("100%");
                        mNintyFive.setText("95%");
                        mNinty.setText("90%");
                        mEightyFive.setText("85%");
                        mEighty.setText("80%");
                        mSeventyFive.setText("75%");
                        mSeventy.setText("70%");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Seven rows follow, each pairing a fixed label with a value view for one training
        // percentage from 100 down to 70.
        mHundred = (TextView) view.findViewById(R.id.hundred);
        mHundred.setTypeface(latoBold);
        mHundredValue = (TextView) view.findViewById(R.id.hundredValue);
        mHundredValue.setTypeface(latoBold);

        mNintyFive = (TextView) view.findViewById(R.id.nintyfive);
        mNintyFive.setTypeface(latoBold);
        mNintyFiveValue = (TextView) view.findViewById(R.id.nintyfiveValue);
        mNintyFiveValue.setTypeface(latoBold);

        mNinty = (TextView) view.findViewById(R.id.ninty);
        mNinty.setTypeface(latoBold);
        mNintyValue = (TextView) view.findViewById(R.id.nintyValue);
        mNintyValue.setTypeface(latoBold);

        mEightyFive = (TextView) view.findViewById(R.id.eightyfive);
        mEightyFive.setTypeface(latoBold);
        mEightyFiveValue = (TextView) view.findViewById(R.id.eightyfiveValue);
        mEightyFiveValue.setTypeface(latoBold);

        mEighty = (TextView) view.findViewById(R.id.eighty);
        mEighty.setTypeface(latoBold);
        mEightyValue = (TextView) view.findViewById(R.id.eightyValue);
        mEightyValue.setTypeface(latoBold);

        mSeventyFive = (TextView) view.findViewById(R.id.seventyfive);
        mSeventyFive.setTypeface(latoBold);
        mSeventyFiveValue = (TextView) view.findViewById(R.id.seventyfiveValue);
        mSeventyFiveValue.setTypeface(latoBold);

        mSeventy = (TextView) view.findViewById(R.id.seventy);
        mSeventy.setTypeface(latoBold);
        mSeventyValue = (TextView) view.findViewById(R.id.seventyValue);
        mSeventyValue.setTypeface(latoBold);

        // Prefers the fragment's own context. The fields that depend on it are assigned only after
        // every widget is bound, so the colour code below can use it.
        context = getContext();

        if (context == null) {
            if (getActivity() == null) {
                context = getActivity().getApplicationContext();
            } else {
                context = FacebookSdk.getApplicationContext();
            }
        }

        // Reads the stored vibration flag once per view creation.
        getVibrationSettings();

        // In dark mode, backgrounds become dark and every input, hint and result turns white. In
        // light mode only the outer background is set, and everything else keeps the layout's own
        // colours.
        if (context != null) {
            if (GymExercisesTabLayout.darkMode) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mBmiCalc.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mWilksCalc.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mORMCalc.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mHeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mHeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                footHeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                footHeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                inchHeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                inchHeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                bmiText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mInfo.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mUnitLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mGenderLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWilksWeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWilksWeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSquats.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSquats.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mBench.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mBench.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mDeads.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mDeads.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWilksInfo.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mWilks.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mLiftedWeight.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mLiftedWeight.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mReps.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mReps.setHintTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mORMValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mHundredValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mNintyFiveValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mNintyValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mEightyFiveValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mEightyValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSeventyFiveValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mSeventyValue.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            } else {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        // Container that will hold the banner; getAdSize reads its width.
        adContainerView = view.findViewById(R.id.ad);

        // The ad view needs a context, so without one no banner is created, and the lifecycle
        // methods find adView null.
        if (context != null) {
            // Create a new AdView.
            adView = new AdView(context);
            // Attached to its container before loading, so the banner appears in place once the
            // request completes.
            adContainerView.addView(adView);
            loadBanner();
        }
        return view;
    }

    /**
     * Sets the ad unit and the size before loadAd, because the ad view needs both before it can
     * request an ad.
     */
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Works out the adaptive banner width in density-independent pixels. In onCreateView the
     * container has not been laid out yet, so its width is 0 and the full screen width is used
     * instead. For example, 1080 px at density 2.75 gives 392 dp after the int cast drops the
     * fraction.
     */
    private AdSize getAdSize() {
        // Use the container width, or the screen width if the container is not laid out yet.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }
        int adWidth = (int) (adWidthPixels / getResources().getDisplayMetrics().density);

        // The library picks a banner height that suits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Reads the boolean "vibrate" from the private "vibrate_settings" preferences, defaulting to
     * true. When the fragment has no context, the field keeps its previous value.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = settings.getBoolean("vibrate", true);
        }
    }

    /**
     * Works from fields only. It returns without touching the label unless both weight and height
     * are non-zero, and it colours the label by BMI band.
     */
    public void calculateBMI() {

        // In imperial mode, height is rebuilt from feet and inches on every call. For example, 5
        // ft and 10 in gives 70, so the value from a metric entry never matters here.
        if (heightUnit == 1) {
            height = ((ftHeight * 12) + inHeight);
        }

        if (weight != 0 && height != 0) {

            // These names assume metric, but in imperial mode the same variables hold inches and
            // pounds; the formula chosen below accounts for that.
            double cm = height;
            double kg = weight;
            double bmiResult;

            if (heightUnit == 1) {
                // Pound and inch form. For example, 154 lb at 70 in gives 703 × 154 / 4900 ≈
                // 22.09.
                bmiResult = (703 * kg) / (height * height);
            } else {
                // Centimetres are turned into metres by the factor 10000. For example, 70 kg at
                // 175 cm gives 700000 / 30625 ≈ 22.86.
                bmiResult = (10000 * kg) / (cm * cm);
            }

            String result = null;

            // Bands: below 18.5 is Underweight, up to 24.9 is Healthy, up to 29.9 is Overweight,
            // and above that is Obese. The bands are tested on the unrounded value, so 24.93 is
            // classed Overweight yet shown as 24.9.
            if (bmiResult < 18.5) {
                bmiText.setTextColor(getResources().getColor(R.color.fbutton_color_belize_hole));
                result = "Underweight";
            } else if (bmiResult <= 24.9) {
                bmiText.setTextColor(getResources().getColor(R.color.fbutton_color_nephritis));
                result = "Healthy";
            } else if (bmiResult <= 29.9) {
                bmiText.setTextColor(getResources().getColor(R.color.fbutton_color_carrot));
                result = "Overweight";
            } else {
                bmiText.setTextColor(getResources().getColor(R.color.fbutton_color_pomegranate));
                result = "Obese";
            }

            // BigDecimal rounds the exact binary value to one decimal using half-up rounding, for
            // example 22.857 becomes 22.9.
            double mResult = new BigDecimal(bmiResult).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String s_bmi = String.valueOf(mResult);

            // The text ends up like "BMI:22.9 - Healthy", with no space after the colon.
            bmiText.setText("BMI:" + s_bmi + " - " + result);
        }
    }

    /**
     * Working copies of the Wilks inputs, always in kilograms, written only by calculateWILKS.
     */
    double weightValue;
    double squatValue;
    double benchValue;
    double deadsValue;

    /**
     * Needs body weight and all three lifts to be non-zero; otherwise it shows the bare label. It
     * then converts to kilograms if needed and applies the polynomial for the selected gender.
     */
    public void calculateWILKS() {
        wilksPoints = 0;
        if (wilksBodyWeight != 0 && squat != 0 && bench != 0 && deads != 0) {

            weightValue = wilksBodyWeight;
            squatValue = squat;
            benchValue = bench;
            deadsValue = deads;

            // Pounds are converted with 0.453592 kg per lb. For example, 200 lb becomes 90.7184
            // kg; the typed fields themselves stay unchanged.
            if (wilksWeightUnit == 1) {
                weightValue = wilksBodyWeight * 0.453592;
                squatValue = squat * 0.453592;
                benchValue = bench * 0.453592;
                deadsValue = deads * 0.453592;
            }

            // Divides 500 times the lift total by a fifth-degree polynomial in body weight, using
            // the female coefficients.
            if (gender == 0) {
                wilksPoints = (500 * (squatValue + benchValue + deadsValue)) / (594.31747775582
                        + (-27.23842536447 * (weightValue))
                        + (0.82112226871 * (Math.pow(weightValue, 2)))
                        + (-0.00930733913 * (Math.pow(weightValue, 3)))
                        + (0.00004731582 * (Math.pow(weightValue, 4)))
                        + (-0.00000009054 * (Math.pow(weightValue, 5))));

                // Only a score strictly between 0 and 1200 is shown, rounded half-up to one
                // decimal; anything else leaves the bare label.
                if ((wilksPoints > 0 && wilksPoints < 1200)) {
                    double mResult = new BigDecimal(wilksPoints).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String result = String.valueOf(mResult);
                    mWilks.setText("Wilks Points: " + result);
                } else {
                    mWilks.setText("Wilks Points:");
                }

            } else if (gender == 1) {
                // Male coefficients, with the same structure as above. For example, 80 kg body
                // weight with a 500 kg total gives a divisor of about 732.39 and about 341.3
                // points. At very light body weights, such as 10 kg, the divisor is about -54.75,
                // so the score turns negative and is not shown.
                wilksPoints = (500 * (squatValue + benchValue + deadsValue)) / (-216.0475144
                        + (16.2606339 * (weightValue))
                        + (-0.002388645 * (Math.pow(weightValue, 2)))
                        + (-0.00113732 * (Math.pow(weightValue, 3)))
                        + (0.00000701863 * (Math.pow(weightValue, 4)))
                        + (-0.00000001291 * (Math.pow(weightValue, 5))));

                if ((wilksPoints > 0 && wilksPoints < 1200)) {
                    double mResult = new BigDecimal(wilksPoints).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String result = String.valueOf(mResult);
                    mWilks.setText("Wilks Points: " + result);
                } else {
                    mWilks.setText("Wilks Points:");
                }
            } else {
                // With no gender chosen, the toast appears only the first time, and the result
                // label keeps whatever it showed before.
                if (!showAgeWarningOnce) {
                    showAgeWarningOnce = true;
                    if (context != null) {
                        Toast.makeText(context, "Please select a gender", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            // Reached when any of the four inputs is zero, including right after the unit dropdown
            // clears them.
            mWilks.setText("Wilks Points:");
        }
    }

    /**
     * Needs both weight and reps to be non-zero. It uses one estimate below 10 reps and another
     * from 10 reps up, then fills the result and the seven percentage rows, each rounded half-up
     * to one decimal and followed by the unit suffix.
     */
    public void calculate1RM() {
        if (liftedWeight != 0 && reps != 0) {
            double oneRepMax;

            // Below 10 reps the weight is divided by 1.0278 − 0.0278 × reps. One rep gives a
            // divisor of exactly 1, so the estimate equals the lift, and 100 at 5 reps gives about
            // 112.5. Switching formulas at 10 also keeps this divisor well above zero; it would
            // reach zero near 37 reps.
            if (reps < 10) {
                oneRepMax = liftedWeight / (1.0278 - (0.0278 * reps));
            } else {
                // From 10 reps up, the weight is multiplied by 1 + 0.033 × reps. For example, 100
                // at 10 reps gives 133.0.
                oneRepMax = liftedWeight * (1 + (0.033 * reps));
            }

            double mResult = new BigDecimal(oneRepMax).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = String.valueOf(mResult);
            // The suffix is appended without a space, for example "112.5kg".
            mORMValue.setText(result + oRMText);

            mHundredValue.setText(" 1 Rep - " +
                    new BigDecimal(oneRepMax).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                    oRMText);

            // In each row, when the entered reps equal that row's rep count, the row shows the
            // weight actually lifted instead of a percentage of the estimate. Otherwise 95% is
            // used, for example 112.51 × 0.95 ≈ 106.9.
            if (reps == 2) {
                mNintyFiveValue.setText("2 Reps - " + liftedWeight + oRMText);
            } else {
                mNintyFiveValue.setText("2 Reps - " +
                        new BigDecimal((oneRepMax * 0.95)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // The 4-rep row uses 90% of the estimate unless exactly 4 reps were entered.
            if (reps == 4) {
                mNintyValue.setText("4 Reps - " + liftedWeight + oRMText);
            } else {
                mNintyValue.setText("4 Reps - " +
                        new BigDecimal((oneRepMax * 0.9)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // The 6-rep row uses 85% of the estimate unless exactly 6 reps were entered.
            if (reps == 6) {
                mEightyFiveValue.setText("6 Reps - " + liftedWeight + oRMText);
            } else {
                mEightyFiveValue.setText("6 Reps - " +
                        new BigDecimal((oneRepMax * 0.85)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // The 8-rep row uses 80% of the estimate unless exactly 8 reps were entered.
            if (reps == 8) {
                mEightyValue.setText("8 Reps - " + liftedWeight + oRMText);
            } else {
                mEightyValue.setText("8 Reps - " +
                        new BigDecimal((oneRepMax * 0.8)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // The 9-rep row uses 75% of the estimate unless exactly 9 reps were entered.
            if (reps == 9) {
                mSeventyFiveValue.setText("9 Reps - " + liftedWeight + oRMText);
            } else {
                mSeventyFiveValue.setText("9 Reps - " +
                        new BigDecimal((oneRepMax * 0.75)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // At exactly 10 reps, the row just set is overwritten with 76% of the estimate and its
            // label text stays the same. For example, 100 at 10 reps gives 133.0 × 0.76 ≈ 101.1.
            if (reps == 10) {
                mSeventyFiveValue.setText("9 Reps - " +
                        new BigDecimal((oneRepMax * 0.76)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }

            // The 12-rep row uses 70% of the estimate unless exactly 12 reps were entered.
            if (reps == 12) {
                mSeventyValue.setText("12 Reps - " + liftedWeight + oRMText);
            } else {
                mSeventyValue.setText("12 Reps - " +
                        new BigDecimal((oneRepMax * 0.7)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                        oRMText);
            }
        }

    }

    /**
     * Resumes the banner with the fragment; the null check covers views created without a context
     * and the time after onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * Pauses the banner before the framework's own pause handling runs.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Destroys the banner and drops the reference, so the null checks in onResume and onPause stay
     * correct until a new view creates another banner.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        adView = null;
        super.onDestroyView();
    }
}
