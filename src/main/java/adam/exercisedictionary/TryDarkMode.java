/*
 * Yes stores the choice both in preferences and in the static flag, then restarts the app from its
 * launch intent, so the screens are built again with the flag set. No stores nothing.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

/**
 * Offers the dark mode once. Yes saves dark_mode and relaunches the app as Settings does; No only
 * closes, as the mode can be changed in Settings at any time.
 */
public class TryDarkMode extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        builder.setTitle("Try Dark Mode")
                .setMessage("Would you like to try the dark mode? You can change it any time in Settings.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the preference is saved before the
                        // activity is finished below.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("dark_or_light_mode", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("dark_mode", true);
                        editor.commit();
                        // The static flag is set too, so code in this process that reads darkMode
                        // sees the change at once.
                        GymExercisesTabLayout.darkMode = true;
                        Toast.makeText(getActivity(), "Dark Mode Selected", Toast.LENGTH_LONG).show();
                        // The package's own launch intent. CLEAR_TOP removes the activities above
                        // it if it is already in the task. A null intent gets no flag and is
                        // passed on as it is.
                        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        if (i != null) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        // Closes the current activity, so the screen built in light mode does not
                        // stay behind the relaunched one.
                        getActivity().finish();
                    }
                })
                .setNegativeButton("No Thanks", null);
        return builder.create();
    }
}
