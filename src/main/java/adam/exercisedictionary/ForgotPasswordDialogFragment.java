/*
 * Shows a dialog where the user types an email address and asks Parse to send a password-reset
 * message to it. onCreateDialog inflates the layout, resolves a context, reads the vibration
 * preference through getVibrationSettings, and wires the send button and the Cancel button;
 * onStart then styles the built dialog. The send handler normalises the typed text and checks it
 * with isValidEmail. Only a successful reset request dismisses the dialog; every other outcome
 * shows a toast and leaves the dialog open so the address can be corrected.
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
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

public class ForgotPasswordDialogFragment extends DialogFragment {

    /**
     * Raw input field; its unnormalised text, not mEmail, decides whether the empty-input message
     * is shown.
     */
    private EditText mEmailField;
    /**
     * Lowercased, space-stripped copy of the field text, rebuilt on each click and sent to Parse.
     */
    private String mEmail;
    /**
     * Used for toasts, the vibrator and preferences; it is set in onCreateDialog before
     * getVibrationSettings reads it, and every later use checks it for null.
     */
    Context context;
    /**
     * Defaults to vibrating, and stays true if no context is available when the preference is
     * read.
     */
    boolean vibrate = true;
    LinearLayout mBackground;
    FancyButton mForgotPassword;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View final_view = inflater.inflate(R.layout.forgot_password, null);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        mBackground = (LinearLayout) final_view.findViewById(R.id.background);

        mEmailField = (EditText) final_view.findViewById(R.id.forgot_email);
        // The field is first given the asset typeface, then its bold variant derived from that
        // same typeface.
        mEmailField.setTypeface(font);
        mEmailField.setTypeface(mEmailField.getTypeface(), Typeface.BOLD);

        if (getContext() != null)
        {
            context = getContext();
        }
        else
        {
            if (getActivity() != null)
            {
                context = FacebookSdk.getApplicationContext();
            }
            else
            {
                context = getActivity().getApplicationContext();
            }
        }

        // Needs the context set above to read the preference
        getVibrationSettings();

        // Dark mode is a static flag on GymExercisesTabLayout, so the dialog follows whatever that
        // class last set.
        if (GymExercisesTabLayout.darkMode && getContext() != null)
        {
            mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
        }

        mForgotPassword = (FancyButton) final_view.findViewById(R.id.forgot_password);
        mForgotPassword.setText(" Email me!");
        // The icon is a glyph character drawn with the button's icon font rather than a drawable
        // resource.
        mForgotPassword.setIconResource("\uf0e0");
        mForgotPassword.setIconColor(Color.parseColor("#F5F5F5"));
        mForgotPassword.setIconPosition(1);
        mForgotPassword.setFontIconSize(18);

        mForgotPassword.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A 20 ms haptic tap, skipped when the user turned vibration off or no context
                // exists.
                if (vibrate && context != null)
                {
                    Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                    {
                        v1.vibrate(20);
                    }
                }

                mEmail = mEmailField.getText().toString().toLowerCase().replaceAll(" ", "");
                // The emptiness test uses the raw field, so input of only spaces passes here,
                // yields an empty mEmail, and then fails isValidEmail, which shows the "valid
                // email address" toast instead of the "enter an email" one.
                if (mEmailField.getText().length() != 0) {

                    if (isValidEmail(mEmail))
                    {
                        // Asynchronous; the callback fires later, after this click handler has
                        // returned.
                        ParseUser.requestPasswordResetInBackground(mEmail,
                                new RequestPasswordResetCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // A null exception means the request succeeded; any
                                        // non-null exception is reported as no matching user,
                                        // whatever its actual cause.
                                        if (e == null) {
                                            // An email was successfully sent with reset instructions.
                                            if (context != null)
                                            {
                                                Toast.makeText(context, "An email was successfully sent with reset instructions.", Toast.LENGTH_LONG).show();
                                            }
                                            // Dismissing only on success keeps the dialog open for
                                            // another attempt after a failure.
                                            dismiss();
                                        } else {
                                            if (context != null)
                                            {
                                                Toast.makeText(context, "No user was found with that email address, please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                    }
                    else
                    {
                        if (context != null)
                        {
                            Toast.makeText(context, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (context != null)
                    {
                        Toast.makeText(context, "Please enter an email address", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(final_view)
                // Add action buttons
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The same haptic tap as the send button, given before closing.
                        if (vibrate && context != null)
                        {
                            Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v1 != null)
                            {
                                v1.vibrate(20);
                            }
                        }
                        dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        // An AlertDialog's buttons exist only once it is shown, which DialogFragment does in
        // super.onStart, so the button is styled here rather than in onCreateDialog.
        super.onStart();

        if (getDialog() != null)
        {
            Button negativeButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);

            // requireNonNull throws if the dialog has no window instead of silently skipping the
            // animation.
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Reads the "vibrate" flag from the "vibrate_settings" preferences, defaulting to true when
     * the key is absent; Login reads the same file and key.
     */
    public void getVibrationSettings()
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * True only for non-empty text matching Android's built-in email pattern; null and empty input
     * return false.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


}
