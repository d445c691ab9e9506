/*
 * Shows a sign-up dialog that collects email, password and full name and creates a Parse user from
 * them. onCreateDialog builds the view and applies the font and the dark or light style. It also
 * sets up Cancel and the Sign In link. onStart replaces the Register button's click handler, so an
 * incomplete or failed sign-up leaves the dialog open. A SweetAlertDialog spinner is shown while
 * the sign-up runs. A successful sign-up finishes the hosting Login activity when one is attached.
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
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.Objects;

public class RegisterDialogFragment extends DialogFragment {

    private TextView mTextLogin;
    private EditText mEmailField;
    private EditText mPasswordField;
    private EditText mNameField;
    private EditText mUsernameField;
    private TextView mErrorField;
    /**
     * Progress dialog created anew by showLoading on each Register tap, replacing the previous
     * instance.
     */
    SweetAlertDialog loading;
    /**
     * Resolved once in onCreateDialog and used later by showLoading, the background colours and
     * the sign-up callback's welcome toast.
     */
    Context context;
    LinearLayout mBackground;
    LinearLayout mRegisterBackground;
    boolean vibrate = true;

    /**
     * Builds the form, reads the vibration preference, resolves the context and applies the colour
     * style before the buttons are attached.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        View view = getActivity().getLayoutInflater().inflate(R.layout.register, null);

        // Loaded from the app's assets and applied to the three input fields, each then set to
        // bold.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        mBackground = view.findViewById(R.id.background);
        mRegisterBackground = view.findViewById(R.id.register_background);

        mTextLogin = view.findViewById(R.id.signIn);

        // underline "Sign In" textview
        mTextLogin.setPaintFlags(mTextLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mEmailField = view.findViewById(R.id.register_email);

        mEmailField.setTypeface(typeface);
        mEmailField.setTypeface(mEmailField.getTypeface(), Typeface.BOLD);
        // An alias of the email field, not a separate view, so clearing it after sign-up clears
        // the email input.
        mUsernameField = mEmailField;

        mPasswordField = view.findViewById(R.id.register_password);

        mPasswordField.setTypeface(typeface);
        mPasswordField.setTypeface(mPasswordField.getTypeface(), Typeface.BOLD);

        mNameField = view.findViewById(R.id.register_fullName);

        mNameField.setTypeface(typeface);
        mNameField.setTypeface(mNameField.getTypeface(), Typeface.BOLD);

        mErrorField = view.findViewById(R.id.errors);

        getVibrationSettings();

        // Tries getContext() first, then the activity, then further application contexts, keeping
        // the first non-null one.
        context = getContext();
        if (context == null) {
            context = getActivity();
            if (context == null) {
                context = getActivity().getApplicationContext();
                if (context == null) {
                    context = FacebookSdk.getApplicationContext();
                }
            }
        }

        // GymExercisesTabLayout.darkMode is read as a static flag. In dark mode both backgrounds
        // take the dark colours; otherwise the layout's own colours stay.
        if (GymExercisesTabLayout.darkMode) {
            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mRegisterBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            }
            // DARK_STYLE is static, so every later SweetAlertDialog in the process also uses the
            // dark style until it is set again.
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }


        // Register's listener here does nothing. onStart replaces the button's click listener, so
        // pressing it does not dismiss the dialog automatically the way an AlertDialog button
        // otherwise would.
        builder.setView(view)
                .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate && getContext() != null) {
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (vibrator != null) {
                                vibrator.vibrate(20);
                            }
                        }
                        // cancel() also runs any cancel listener registered on the dialog, which
                        // dismiss() would not.
                        getDialog().cancel();
                    }
                });

        // The Sign In link only closes this dialog, after the optional vibration.
        mTextLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vibrate && getContext() != null) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Recolours both buttons, sets the window animation and installs the real Register handler. It
     * has to run after super.onStart(), because getButton returns the buttons only once the dialog
     * is shown.
     */
    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        // Kept for the sign-up callback, which dismisses this dialog after a successful sign-up.
        AlertDialog d = (AlertDialog) getDialog();

        if (getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }

        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shown before validation, so the empty-field path has to dismiss it again.
                    showLoading();

                    // Rejects only fields with no characters at all. A single space passes this
                    // check but becomes an empty email once spaces are removed.
                    if (mEmailField.getText().length() == 0 || mPasswordField.getText().length() == 0 || mNameField.getText().length() == 0) {
                        if (loading != null) {
                            loading.dismissWithAnimation();
                        }
                        Toast.makeText(getActivity(), "Please complete all fields", Toast.LENGTH_LONG).show();
                    } else {
                        // Create the Parse user
                        ParseUser user = new ParseUser();
                        // Set up a new Parse user
                        user.setEmail(mEmailField.getText().toString().toLowerCase().replaceAll(" ", ""));
                        user.setUsername(mEmailField.getText().toString().toLowerCase().replaceAll(" ", ""));
                        // The password is sent exactly as typed, with no trimming or case change.
                        user.setPassword(mPasswordField.getText().toString());
                        // Store the full name with the user
                        user.put("fullName", mNameField.getText().toString());

                        // Call the Parse signup method in the background
                        user.signUpInBackground(new SignUpCallback() {
                            // Runs when the sign-up finishes. On success it closes the spinner and
                            // the Login activity, then welcomes the user. On failure it shows a
                            // message for the Parse error code.
                            public void done(ParseException e) {
                                if (e == null) {
                                    // Hooray! Let them use the app now.
                                    if (context != null) {
                                        if (loading != null) {
                                            loading.dismissWithAnimation();
                                        }
                                        // Casts the host to Login. Finishing it closes the login
                                        // screen once the account exists.
                                        Login activity = ((Login) getActivity());
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                        // The welcome text reads the name field, which stays
                                        // filled; only the email field is cleared below.
                                        Toast.makeText(context, "Welcome " + mNameField.getText().toString() + "!", Toast.LENGTH_SHORT).show();
                                    }

                                    // Clear the username (email) field
                                    mUsernameField.setText("");

                                    // d is the AlertDialog captured in onStart.
                                    d.dismiss();

                                } else {
                                    // Sign up didn't succeed. Look at the ParseException
                                    // to figure out what went wrong
                                    switch (e.getCode()) {
                                        // Codes 200, 201 and 202 get the fixed messages below; any
                                        // other code shows the exception's localized message.
                                        case 200:
                                            mErrorField.setText("Sorry, you must supply a username to register.");
                                            break;
                                        case 201:
                                            mErrorField.setText("Sorry, you must supply a password to register.");
                                            break;
                                        case 202:
                                            mErrorField.setText("Sorry, this username has already been taken.");
                                            break;
                                        default:
                                            mErrorField.setText(e.getLocalizedMessage());
                                            break;
                                    }
                                    // On failure only the spinner closes, and the dialog stays
                                    // open so the input can be corrected.
                                    if (loading != null) {
                                        loading.dismissWithAnimation();
                                    }
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Leaves vibrate at true when no context is attached.
     */
    public void getVibrationSettings() {
        //Vibration settings are determined by the preference in the SharedPreference file below
        if (getContext() != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPref.getBoolean("vibrate", true);
        }
    }

    /**
     * Builds a non-cancelable progress dialog with the given bar colour on the context resolved in
     * onCreateDialog. It is stored in loading so the Register handler and the sign-up callback can
     * dismiss it.
     */
    public void showLoading() {
        loading = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Loading");
        loading.setCancelable(false);
        loading.show();

    }

}
