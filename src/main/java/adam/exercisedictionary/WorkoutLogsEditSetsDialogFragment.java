/*
 * Shows a dialog for changing the current set and the total set count of one exercise, and sends
 * the chosen pair back to the hosting WorkoutStart activity. onCreateDialog reads the two counts,
 * the exercise name and an image URL from the fragment arguments. It picks a thumbnail from a
 * bundled raw resource derived from the name, or else from the URL. It then wires two number
 * pickers whose listeners copy each new value into mCurrentSet and mTotalSets, which the Save
 * handler checks and passes on only when the current set does not exceed the total. The vibrate
 * flag, loaded from shared preferences while the dialog is built, gates the short haptic pulse on
 * each button and on the Enter key.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.Objects;

/**
 * Both listener interfaces are implemented, but the item-selection callbacks are empty and onClick
 * only produces the haptic pulse.
 */
public class WorkoutLogsEditSetsDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    ProgressBar mProgressBar;
    RelativeLayout mBackground, mExerciseNameBackground, mSetsBackground;
    TextView mExerciseNameLabel, mCurrentSetLabel, mTotalSetsLabel;
    /**
     * These start as the argument values and then follow the pickers; Save validates and returns
     * these fields, not the pickers themselves.
     */
    Integer mCurrentSet, mTotalSets;
    String mExerciseName;
    String fromActivity;
    String mExerciseImageURL;
    ImageView mIcon;
    /**
     * Raw resource name produced by getExerciseImageName; it stays null when the arguments carry
     * no exercise name.
     */
    private String mExerciseImageName;
    AlertDialog.Builder builder;
    NumberPicker currentSetNumberPicker, totalSetNumberPicker;
    View view;
    /**
     * Defaults to true and keeps that value if no context is available when getVibrationSettings
     * runs.
     */
    boolean vibrate = true;
    private Uri image;
    /**
     * Zero means no bundled image: getIdentifier returns 0 for an unknown name, and the field also
     * stays 0 when no name was derived.
     */
    int rawId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.workoutlogs_edit_sets, null);

        mProgressBar = view.findViewById(R.id.progress_spinner);
        mProgressBar.setVisibility(View.VISIBLE);
        mBackground = view.findViewById(R.id.background);
        mExerciseNameBackground = view.findViewById(R.id.exercise_name_background);
        mSetsBackground = view.findViewById(R.id.sets_background);
        mCurrentSetLabel = view.findViewById(R.id.current_set_display);
        mTotalSetsLabel = view.findViewById(R.id.total_sets_display);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mExerciseNameLabel = view.findViewById(R.id.exerciseNameLabel);
        mExerciseNameLabel.setTypeface(typeface);
        currentSetNumberPicker = view.findViewById(R.id.current_set);
        totalSetNumberPicker = view.findViewById(R.id.total_sets);
        mIcon = view.findViewById(R.id.img_thumbnail);

        // getInt returns 0 for a missing key, so without those entries both counts start at 0;
        // getArguments must be non-null here.
        mCurrentSet = getArguments().getInt("currentSet");
        mTotalSets = getArguments().getInt("totalSets");
        mExerciseName = getArguments().getString("exerciseName");
        mExerciseImageURL = getArguments().getString("exerciseImage");

        //image
        mExerciseNameLabel.setText(mExerciseName);
        if (mExerciseName != null) {
            //replace white spaces with '_' to get image name
            getExerciseImageName(mExerciseName);
        }

        if (mExerciseImageName != null) {
            // The Uri is built even when rawId is 0, but it is only loaded if the lookup found a
            // resource.
            rawId = getContext().getResources().getIdentifier(mExerciseImageName, "raw", getContext().getPackageName());
            image = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId);
        }

        // Example: "Bench Sit Ups" yields "bench_sit_ups", one of the three names loaded at their
        // own size; any other found name is resized to 400 by 300 and center-cropped.
        if (rawId != 0) {
            if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {
                //these images are loaded without resizing
                Glide.with(getContext()).load(image).placeholder(R.drawable.progress_animation).into(mIcon);
            } else {
                Glide.with(getContext())
                        .load(image)
                        .placeholder(R.drawable.progress_animation)
                        .apply(new RequestOptions().override(400, 300))
                        .centerCrop()
                        .into(mIcon);
            }
        } else {
            // No bundled image: use the remote image URL from the arguments, or the default
            // custom-exercise drawable when none was passed.
            if (mExerciseImageURL != null) {
                Picasso.get().load(mExerciseImageURL).placeholder(R.drawable.progress_animation).into(mIcon);
            } else {
                Picasso.get().load(R.drawable.custom_exercises_image).into(mIcon);
            }
        }

        // Focusable in touch mode so the picker can receive hardware key events; Enter then runs
        // onClick, which only vibrates and does not save.
        totalSetNumberPicker.setFocusableInTouchMode(true);
        totalSetNumberPicker.setOnKeyListener( (v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                onClick(v);
                return true;
            }
            return false;
        });

        // The lower bound is the starting current set, so the user can only move the current set
        // forward, up to 30.
        currentSetNumberPicker.setMinValue(mCurrentSet);
        currentSetNumberPicker.setMaxValue(30);
        currentSetNumberPicker.setValue(mCurrentSet);
        currentSetNumberPicker.setWrapSelectorWheel(false);
        currentSetNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mCurrentSet = i1;
            }
        });

        // Uses the starting current set as well, read before any picker change. Example: current 3
        // and total 5 give both pickers the range 3 to 30.
        totalSetNumberPicker.setMinValue(mCurrentSet);
        totalSetNumberPicker.setMaxValue(30);
        totalSetNumberPicker.setValue(mTotalSets);
        totalSetNumberPicker.setWrapSelectorWheel(false);
        totalSetNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mTotalSets = i1;
            }
        });

        //get vibration settings
        getVibrationSettings();

        if (GymExercisesTabLayout.darkMode) {
            Context context = getContext();
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mSetsBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
                mCurrentSetLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mTotalSetsLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                // NumberPicker.setTextColor exists only from API 29, so older devices keep the
                // default picker text color in dark mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    currentSetNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    totalSetNumberPicker.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
        }

        /** add Save button */
        builder.setView(view).setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibe != null) {
                            vibe.vibrate(20);
                        }
                    }
                }

                //check if current set is greater than total sets
                if (mCurrentSet <= mTotalSets) {
                    // The cast requires the host activity to be WorkoutStart, which receives the
                    // validated pair.
                    WorkoutStart activity = (WorkoutStart) getActivity();
                    activity.returnValuesFromEditSetsLog(mCurrentSet, mTotalSets);
                    dismiss();
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "Current set cannot be greater than Total sets for the exercise",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibe != null) {
                            vibe.vibrate(20);
                        }
                    }
                }
                dismiss();
            }
        });

        // Hidden again before the dialog is returned, after all views and images are set up.
        mProgressBar.setVisibility(View.GONE);
        return builder.create();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // The buttons exist only after super.onStart has shown the dialog, so their colors are set
        // here rather than in onCreateDialog.
        if (getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    // implement the OnClickListener callback
    @Override
    public void onClick(View v) {
        // vibrate when clicked
        if (vibrate) {
            if (getContext() != null) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibe != null) {
                    vibe.vibrate(20);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        //unimplemented
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        //unimplemented
    }

    //get vibration settings from shared preferences
    public void getVibrationSettings() {
        if (getContext() != null) {
            // A missing "vibrate" key reads as true, so vibration stays on unless false has been
            // stored.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Builds a raw resource name from the exercise name: each space becomes '_' and only the first
     * letter of each word is lower-cased. For example, "Bench Sit Ups" becomes "bench_sit_ups". An
     * empty name, or two spaces in a row, gives an empty word, which is kept as it is.
     */
    private void getExerciseImageName(String exerciseNameString) {
        String[] words = exerciseNameString.split(" ");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                word = word.substring(0, 1).toLowerCase() + word.substring(1);
            }
            name.append(word + "_");
        }
        String exerciseName = name.toString();
        // Every word got a trailing '_', so the last one is dropped; for an empty name the builder
        // holds only "_" and the result becomes empty.
        if (exerciseName != null && exerciseName.length() > 0 && exerciseName.charAt(exerciseName.length() - 1) == '_') {
            exerciseName = exerciseName.substring(0, exerciseName.length() - 1);
        }

        //Hyphens '-' cannot be used in resource names
        if (exerciseName.contains("e-Z_")) {
            if (exerciseName.compareTo("e-Z_bar_curls") == 0) {
                exerciseName = "e_z_bar_curls";
            } else if (exerciseName.compareTo("e-Z_bar_tricep_extensions") == 0) {
                exerciseName = "e_z_bar_tricep_extensions";
            }
        }
        mExerciseImageName = exerciseName;
    }
}
