/*
 * Lets the user pick kilograms or pounds in a styled alert dialog and stores the choice under the
 * "weightUnit" key of the preferences file named by PREFERENCES. onCreateDialog inflates the
 * layout, reads the vibration setting, applies dark colours when GymExercisesTabLayout.darkMode is
 * set, and routes clicks on both radio buttons to onClick. A tap on either button gives optional
 * 20 ms haptic feedback, then saveWeightUnitPreference writes the unit, shows a toast and closes
 * the dialog, so no confirm button is needed. Cancel only vibrates and dismisses.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class WeightSettingsDialogFragment extends DialogFragment implements View.OnClickListener {

    LinearLayout mBackground;
    TextView mHeading;
    RadioGroup mRadioGroup;
    RadioButton mRadioButtonKg;
    RadioButton mRadioButtonLb;

    AlertDialog.Builder builder;
    View view;

    /**
     * Being public, other classes can refer to the same file name; the chosen unit is stored in it
     * under the key "weightUnit".
     */
    public static final String PREFERENCES = "Preference_File";

    /**
     * Whether taps vibrate; it starts true and keeps that value if getVibrationSettings finds no
     * context.
     */
    boolean vibrate = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.weight_unit, null);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");

        mBackground = view.findViewById(R.id.background);
        mHeading = view.findViewById(R.id.weightUnitNameLabel);
        mHeading.setTypeface(custom_font);
        mRadioGroup = view.findViewById(R.id.weight_unit_selection);
        mRadioButtonKg = view.findViewById(R.id.kg);
        mRadioButtonLb = view.findViewById(R.id.lb);
        // The fragment itself handles both clicks, so a tap on either button saves at once rather
        // than waiting for a positive button.
        mRadioButtonKg.setOnClickListener(this);
        mRadioButtonLb.setOnClickListener(this);

        // Read here, before any button can be tapped, so every listener below sees the stored
        // setting.
        getVibrationSettings();

        if(GymExercisesTabLayout.darkMode)
        {
            if(getContext() != null)
            {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
                mHeading.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mRadioButtonKg.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mRadioButtonLb.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }

        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(vibrate)
                {
                    if(getContext() != null)
                    {
                        Vibrator vibratorForDialog = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if(vibratorForDialog != null)
                        {
                            vibratorForDialog.vibrate(20); // 20 is time in ms
                        }
                    }
                }
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart(), which shows the dialog; the AlertDialog's buttons are
        // only set up once it is shown, so getButton would return null any earlier.
        if(getDialog() != null)
        {
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    public void saveWeightUnitPreference(String weightUnit)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("weightUnit", weightUnit);
        // commit() writes synchronously, so the value is stored before the toast appears and the
        // dialog closes.
        editor.commit();

        Toast.makeText(getContext(), "Weight Unit: " + weightUnit + " selected", Toast.LENGTH_SHORT).show();

        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees up as much memory as possible
        builder = null;
        view.destroyDrawingCache();
    }

    public void getVibrationSettings()
    {
        if(getContext() != null)
        {
            // This is a different file from PREFERENCES; a missing "vibrate" key reads as true, so
            // vibration is on by default.
            SharedPreferences preferences = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = preferences.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(vibrate)
        {
            if(getContext() != null)
            {
                Vibrator vibratorForDialog = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if(vibratorForDialog != null)
                {
                    vibratorForDialog.vibrate(20); // 20 is time in ms
                }
            }
        }

        // Views are compared by identity with the stored buttons, and any other view falls back to
        // kg.
        if(v == mRadioButtonKg)
        {
            saveWeightUnitPreference("kg");
        }
        else if(v == mRadioButtonLb)
        {
            saveWeightUnitPreference("lb");
        }
        else
        {
            saveWeightUnitPreference("kg");
        }


    }

}
