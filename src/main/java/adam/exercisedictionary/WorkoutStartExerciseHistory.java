/*
 * Shows a read-only dialog listing an exercise's earlier log entries, grouped under their dates,
 * with a thumbnail of the exercise. Its data comes from static fields of WorkoutStart:
 * mExerciseHistoryLogs for the entries, and exerciseThumbnail or customExercisesThumbnail for the
 * image, so these must be filled before the dialog is created. onCreateDialog first loads the
 * fonts, the weight unit and the vibration flag, then chooses the image, then rebuilds the radio
 * group with one header per run of equal dates and one row per entry. The single Done button
 * vibrates when enabled and dismisses the dialog.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class WorkoutStartExerciseHistory extends DialogFragment {

    Context context;
    TextView mHistoryText, mExerciseName;
    ImageView mExerciseIcon;
    RelativeLayout mBackground;

    Typeface boldFont, regularFont, font;

    RadioGroup mMultipleExerciseHistory;
    int selectedRadioButtonId;
    boolean vibrate = true;
    String mExerciseNameString;
    /**
     * Appended directly after the weight number in each row; getWeightUnit sets it before any row
     * is built.
     */
    String mWeightUnit = null;

    private String mExerciseImageName;
    int rawId;
    private Uri image;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        if (getActivity() != null) {
            font = Typeface.createFromAsset(getActivity().getAssets(), ("fontawesome-webfont.ttf"));
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        }
        View view = layoutInflater.inflate(R.layout.workout_start_exercise_history, null);

        //get weight unit
        getWeightUnit();

        mBackground = view.findViewById(R.id.background);
        mExerciseName = view.findViewById(R.id.exercise_name);
        mExerciseName.setTypeface(boldFont);
        mExerciseIcon = view.findViewById(R.id.img_thumbnail);

        mHistoryText = view.findViewById(R.id.history_text);
        mHistoryText.setTypeface(boldFont);
        // The count is the size of the static WorkoutStart list, the same list the rows below are
        // built from.
        mHistoryText.setText("Exercise History - " + WorkoutStart.mExerciseHistoryLogs.size() + " Log Entries Found");
        mHistoryText.setPaintFlags(mHistoryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mMultipleExerciseHistory = view.findViewById(R.id.exercise_history_radioGroup);

        // When getContext() returns null but an activity is attached, the Facebook SDK application
        // context is used instead of the activity.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
            } else {
                context = FacebookSdk.getApplicationContext();
            }
        }

        if (GymExercisesTabLayout.darkMode) {
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mHistoryText.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            }
        }

        //get vibration settings
        getVibrationSettings();

        // Retrieve data passed in the arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            mExerciseNameString = arguments.getString("exerciseName");
            mExerciseName.setText(mExerciseNameString);
        }

        // With exerciseThumbnail set, the order tried is the raw resource derived from the name,
        // then the thumbnail's end image, then its start image, then the default drawable.
        if (WorkoutStart.exerciseThumbnail != null) {
            mExerciseIcon.setVisibility(View.VISIBLE);
            if (mExerciseNameString != null) {
                //replace white spaces with '_' to get image name
                getExerciseImageName(mExerciseNameString);
                rawId = getContext().getResources().getIdentifier(mExerciseImageName, "raw", getContext().getPackageName());
                image = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId);
            }
            // rawId stays 0 when no name was passed or getIdentifier finds no raw resource with
            // that name.
            if (rawId != 0) {
                // Example: "Bench Sit Ups" maps to "bench_sit_ups", one of three images loaded at
                // their own size; other found images are resized to 400 by 300 and center-cropped.
                if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {
                    //these images are loaded without resizing
                    Glide.with(context).load(image).placeholder(R.drawable.progress_animation).into(mExerciseIcon);
                } else {
                    Glide.with(context)
                            .load(image)
                            .placeholder(R.drawable.progress_animation)
                            .apply(new RequestOptions().override(400, 300))
                            .centerCrop()
                            .into(mExerciseIcon);
                }
            } else {
                if (WorkoutStart.exerciseThumbnail != null) {
                    if (WorkoutStart.exerciseThumbnail.getEndImage() != null) {
                        // The end image takes priority; the start image is used only when there is
                        // no end image.
                        Glide.with(context).asBitmap().load(WorkoutStart.exerciseThumbnail.getEndImage().getUrl()).placeholder(R.drawable.progress_animation).into(mExerciseIcon);
                    } else {
                        if (WorkoutStart.exerciseThumbnail.getStartImage() != null) {
                            Picasso.get().load(WorkoutStart.exerciseThumbnail.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(mExerciseIcon);
                        } else {
                            if (context != null) {
                                Picasso.get().load(R.drawable.custom_exercises_image).into(mExerciseIcon);
                            }
                        }
                    }
                } else {
                    if (context != null) {
                        Picasso.get().load(R.drawable.custom_exercises_image).into(mExerciseIcon);
                    }
                }
            }
        } else {
            //if custom exercise
            if (WorkoutStart.customExercisesThumbnail != null) {
                mExerciseIcon.setVisibility(View.VISIBLE);
                if (WorkoutStart.customExercisesThumbnail.getStartImage() != null) {
                    Picasso.get().load(WorkoutStart.customExercisesThumbnail.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(mExerciseIcon);
                } else {
                    Picasso.get().load(R.drawable.custom_exercises_image).into(mExerciseIcon);
                }
            } else {
                mExerciseIcon.setVisibility(View.GONE);
            }
        }

        //remove previous exercise history
        mMultipleExerciseHistory.removeViewsInLayout(0, mMultipleExerciseHistory.getChildCount());
        mMultipleExerciseHistory.removeAllViews();

        // Only adjacent entries are grouped, so each date gets a single header only if the list is
        // already ordered by date. Example: dates A, A, B give header A, two rows, a dashed
        // separator, header B and one row.
        for (int i = 0; i < WorkoutStart.mExerciseHistoryLogs.size(); i++) {
            String prevTitle = null;
            if (i > 0) {
                // String.valueOf turns a missing date into "null", which still compares equal to
                // another missing date.
                prevTitle = String.valueOf(WorkoutStart.mExerciseHistoryLogs.get(i-1).get("date"));
            }
            String mTitle = String.valueOf(WorkoutStart.mExerciseHistoryLogs.get(i).get("date"));
            Integer intContent = WorkoutStart.mExerciseHistoryLogs.get(i).getReps();
            String reps = String.valueOf(WorkoutStart.mExerciseHistoryLogs.get(i).getReps());
            String weight = String.valueOf(WorkoutStart.mExerciseHistoryLogs.get(i).getWeight());
            // Example: 12 reps at weight 60 with unit kg gives "Reps: 12  Weight: 60kg".
            String content = "Reps: " + reps + "  Weight: " + weight + mWeightUnit;
            // A value above 50 is treated as a duration and formatted with
            // TimeDurationUtil.formatMinutesSeconds; 50 or fewer stays as reps.
            if (intContent > 50) {
                //could be time instead of reps
                content = "Time: " + TimeDurationUtil.formatMinutesSeconds(intContent) + "  Weight: " + weight + mWeightUnit;
            }

            RadioButton button = new RadioButton(context);
            // Black is the light-mode color; dark mode turns it white just below.
            button.setTextColor(Color.BLACK);
            button.setText(content);
            button.setTypeface(regularFont);
            // A transparent button drawable hides the radio circle, so rows and headers read as
            // plain text.
            button.setButtonDrawable(android.R.color.transparent);
            if (GymExercisesTabLayout.darkMode) {
                if (context != null) {
                    button.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
            // A null prevTitle marks the first entry, which gets a header with no dashed separator
            // before it.
            if (prevTitle != null) {
                if (prevTitle.compareTo(mTitle) == 0) {
                    //same title
                    button.setPadding(40, 10, 0, 10);
                } else {
                    //different title - new section
                    RadioButton titleLine = new RadioButton(context);
                    titleLine.setTextColor(Color.BLACK);
                    titleLine.setText("- - - - - - - - - - - - - - - - - - - - -");
                    titleLine.setTypeface(boldFont);
                    titleLine.offsetLeftAndRight(20);
                    titleLine.setButtonDrawable(android.R.color.transparent);
                    // The separator's top padding of 20, against 10 for rows, spaces each new date
                    // group from the rows above it.
                    titleLine.setPadding(40, 20, 0, 10);

                    RadioButton title = new RadioButton(context);
                    title.setTextColor(Color.BLACK);
                    title.setText(mTitle);
                    title.setTypeface(boldFont);
                    title.offsetLeftAndRight(20);
                    title.setButtonDrawable(android.R.color.transparent);
                    title.setPadding(40, 10, 0, 10);
                    if (GymExercisesTabLayout.darkMode) {
                        if (context != null) {
                            titleLine.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                            title.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                        }
                    }
                    mMultipleExerciseHistory.addView(titleLine);
                    mMultipleExerciseHistory.addView(title);
                    button.setPadding(40, 10, 0, 10);
                }
            } else {
                //for the first title
                RadioButton title = new RadioButton(context);
                title.setTextColor(Color.BLACK);
                title.setText(mTitle);
                title.setTypeface(boldFont);
                title.offsetLeftAndRight(20);
                title.setButtonDrawable(android.R.color.transparent);
                // The first header also gets top padding 20, matching the separators that open
                // later groups.
                title.setPadding(40, 20, 0, 10);
                if (GymExercisesTabLayout.darkMode) {
                    if (context != null) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                    }
                }
                mMultipleExerciseHistory.addView(title);
                button.setPadding(40, 10, 0, 10);
            }
            // Ids equal the log index, so a row's id maps straight back to its entry in
            // mExerciseHistoryLogs; headers and separators are given no id.
            button.setId(i);
            mMultipleExerciseHistory.addView(button);
        }

        /** add Done button */
        builder.setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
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
                //close the dialog with no further input from user
                dismiss();
            }
        });

        return builder.create();    //return the alert dialogObject
    }

    //get vibration settings from shared preferences
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    //get the users weight unit
    public void getWeightUnit() {
        // Falls back to "kg" when no unit is stored; getContext() must be non-null when this runs.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Preference_File", Context.MODE_PRIVATE);
        String column = "weightUnit";
        String weightUnit = sharedPreferences.getString(column, null);
        if (weightUnit != null) {
            mWeightUnit = weightUnit;
        } else {
            mWeightUnit = "kg";
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialogObject, so we have to do it after this point
        // Only the positive button exists here, so only it is recolored.
        if (getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Builds the raw resource name: the name is split on single spaces, each word's first letter
     * is lower-cased and the words are joined with '_'. Example: "Bench Sit Ups" becomes
     * "bench_sit_ups"; split drops trailing empty pieces, so a trailing space adds nothing.
     */
    private void getExerciseImageName(String exerciseNameString) {
        String[] words = exerciseNameString.split(" ");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            word = word.substring(0, 1).toLowerCase() + word.substring(1);
            name.append(word + "_");
        }
        String exerciseName = name.toString();
        // Each word got a trailing '_', so the last one is removed.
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
