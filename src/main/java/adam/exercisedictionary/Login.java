/*
 * Runs the login screen: a username/password login against Parse, a Facebook login through
 * ParseFacebookUtils, and links that open the registration and forgot-password dialogs. onCreate
 * initialises ParseFacebookUtils once per application object through a flag kept on
 * MainApplication, reads the vibration preference, wires each button and applies dark-mode
 * colours. Each of the four buttons gives a short vibration and checks connectivity before acting.
 * Both login paths show a loading dialog held in the loading field and, on success, finish with
 * RESULT_OK. New Facebook users have their name and email fetched from the Graph API and saved to
 * their Parse user; returning users are greeted and tagged with the app's package name.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.Arrays;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen offering Parse username/password login, Facebook login through ParseFacebookUtils,
 * and dialogs for registration and password reset. A successful login returns RESULT_OK
 * to the caller.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener{
    private ImageButton mParseFacebookLogin;
    private FancyButton mParseLogin;
    private TextView mTextRegister;
    private TextView mForgotPassword;
    private EditText mUsernameField;
    private EditText mPasswordField;
    private TextView mErrorField;
    /**
     * Filled by the Graph API callback; saveNewUser writes them to Parse only when both this and
     * FbEmail are non-null.
     */
    private String FbUsername;
    private String FbEmail;
    /**
     * Progress dialog from showLoading; each call replaces it, and callbacks null-check it before
     * dismissing.
     */
    SweetAlertDialog loading;
    CallbackManager callbackManager;
    Context context;
    /**
     * Copy of MainApplication's flag, where 1 means ParseFacebookUtils has already been
     * initialised.
     */
    private int runOnce = 0;
    boolean vibrate = true;
    LinearLayout mBackground;
    LinearLayout mLoginBackground;
    int REQUEST_CODE = -1;
    private BeginSignInRequest signInRequest;
    private BeginSignInRequest signUpRequest;
    private SignInClient oneTapClient;

    private boolean showOneTapUI = true;
    private static final int REQ_ONE_TAP = 2;  // Can be any integer unique to the Activity.


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The application object is cast to MainApplication, so the app must declare that class as
        // its Application.
        MainApplication globalObject = (MainApplication) getApplicationContext();
        runOnce = globalObject.getParseFacebookinitialiseOnce();

        // Keeps ParseFacebookUtils from being initialised again each time this screen opens; the
        // flag lives on the application object, so it outlasts this activity.
        if (runOnce != 1) {

            ParseFacebookUtils.initialize(this);

            globalObject.setParseFacebookinitialiseOnce(1);
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        super.onCreate(savedInstanceState);

        getVibrationSettings();

        // requestWindowFeature must run before setContentView, or the platform throws; the
        // progress indicator it enables stays hidden until a login starts.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setProgressBarIndeterminateVisibility(false);

        overridePendingTransition(R.transition.activity_slidein,
                R.transition.activity_slideout);

        setContentView(R.layout.login);

        mBackground = findViewById(R.id.background);
        mLoginBackground = findViewById(R.id.login_background);

        mUsernameField = findViewById(R.id.login_username);
        mUsernameField.setTypeface(font);
        mUsernameField.setTypeface(mUsernameField.getTypeface(), Typeface.BOLD);

        mPasswordField = findViewById(R.id.login_password);
        mPasswordField.setTypeface(font);
        mPasswordField.setTypeface(mUsernameField.getTypeface(), Typeface.BOLD);

        mErrorField = findViewById(R.id.error_messages);

        callbackManager = CallbackManager.Factory.create();

        mParseFacebookLogin = findViewById(R.id.facebookButton);
        mParseFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vibrate && getApplicationContext() != null)
                {
                    Vibrator v1 = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                    {
                        v1.vibrate(20);
                    }
                }

                // Offline taps only show a toast and start no network work.
                if (DetectConnection.isConnected(getApplicationContext())) {

                    // The spinner and loading dialog stay up until one of the facebookLogin
                    // callback paths dismisses them.
                    setProgressBarIndeterminateVisibility(true);
                    showLoading();

                    facebookLogin();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        mParseLogin = findViewById(R.id.parseLogin);
        mParseLogin.setText(" Login without Facebook");
        mParseLogin.setIconResource("\uf183");
        mParseLogin.setIconColor(Color.parseColor("#F5F5F5"));
        mParseLogin.setIconPosition(1);
        mParseLogin.setFontIconSize(18);
        mParseLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vibrate && getApplicationContext() != null)
                {
                    Vibrator v1 = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                    {
                        v1.vibrate(20);
                    }
                }

                if (DetectConnection.isConnected(getApplicationContext())) {

                    // The username is lowercased before login; attempt number 0 lets parseLogin
                    // make one retry.
                    parseLogin(mUsernameField.getText().toString().toLowerCase(), 0);

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });



        mTextRegister = findViewById(R.id.register);
        mTextRegister.setPaintFlags(mTextRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTextRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vibrate && getApplicationContext() != null)
                {
                    Vibrator v1 = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                    {
                        v1.vibrate(20);
                    }
                }

                if (DetectConnection.isConnected(getApplicationContext())) {

                    // The dialog is registered in the fragment manager under its class name as the
                    // tag.
                    RegisterDialogFragment dialog = new RegisterDialogFragment();
                    dialog.show(getSupportFragmentManager(), "RegisterDialogFragment");

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT)
                            .show();
                }


            }
        });

        mForgotPassword = findViewById(R.id.forgot_password);
        mForgotPassword.setPaintFlags(mForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vibrate && getApplicationContext() != null)
                {
                    Vibrator v1 = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v1 != null)
                    {
                        v1.vibrate(20);
                    }
                }

                if (DetectConnection.isConnected(getApplicationContext())) {
                    DialogFragment dialog = new ForgotPasswordDialogFragment();
                    dialog.show(getSupportFragmentManager(), "Forgot Password");
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Ensure You Have Internet Connected", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Enables the Up arrow, which onOptionsItemSelected handles as a back press.
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (getApplicationContext() != null)
        {
            context = getApplicationContext();
        }

        // Build a request object for passing to the client's beginSignIn() method.
        oneTapClient = Identity.getSignInClient(this);
        // One Tap request for a Google ID token; setFilterByAuthorizedAccounts(false) lets any
        // Google account on the device be offered, not only accounts that used this app before.
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(getString(R.string.gym_exercises_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();


        // Dark mode also sets SweetAlertDialog's static DARK_STYLE, which applies to every
        // SweetAlertDialog created afterwards, including the loading dialog.
        if (GymExercisesTabLayout.darkMode)
        {
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_grey_900)));

                Toolbar toolbar = findViewById(R.id.action_bar);

                if (toolbar != null)
                {
                    if (toolbar.getNavigationIcon() != null)
                        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);

                    ((TextView)toolbar.getChildAt(0)).setTextColor(getResources().getColor(R.color.md_white_1000));
                }
            }

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mLoginBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background));
            }

            SweetAlertDialog.DARK_STYLE = true;
        } else {
            SweetAlertDialog.DARK_STYLE = false;
        }


    } //end onCreate


    /**
     * Logs in with the given username and the current password field. loginAttempt is 0 on the
     * first try and 1 on the retry, which bounds the recursion to two requests.
     */
    private void parseLogin(String pUsername, int loginAttempt) {

        showLoading();
        setProgressBarIndeterminateVisibility(true);

        ParseUser.logInInBackground(pUsername, mPasswordField.getText()
                .toString(), new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {

                    if (loading != null)
                    loading.dismiss();

                    Intent result = new Intent();

                    // RESULT_OK with an empty intent carries no user data back to the caller, only
                    // the fact that the login succeeded.
                    setResult(RESULT_OK, result);
                    finish();

                } else {

                    if (loading != null)
                    loading.dismiss();

                    setProgressBarIndeterminateVisibility(false);

                    // The empty-field check runs after the failed request, so empty credentials
                    // still cost one round trip before this message appears.
                    if ((mUsernameField.getText().toString()
                            .compareTo("") == 0)
                            || (mPasswordField.getText().toString()
                            .compareTo("") == 0)) {
                        mErrorField
                                .setText("Please enter your username and password");
                    } else {

                        // Code 101 is Parse's object-not-found error, which it returns for a wrong
                        // username or password; other codes show the server's own message.
                        if (e.getCode() != 101) {

                            mErrorField.setText(e.getLocalizedMessage());

                        } else {

                            // Retry once with a trailing space appended to the username
                            if (loginAttempt == 0) {

                                // Example: the field text "Bob" becomes "bob " for the second try;
                                // the retry rereads the field instead of reusing pUsername.
                                String usernameWithSpace = mUsernameField.getText().toString().toLowerCase().concat(" ");

                                parseLogin(usernameWithSpace, 1);

                            } else {
                                // A second 101 failure ends the retries with a fixed message.
                                mErrorField
                                        .setText("Login details are incorrect, please try again");
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Read permissions for the Facebook login; "email" has to be granted for the Graph request to
     * return an address for saveNewUser.
     */
    final List<String> permissions = Arrays.asList("public_profile", "email");

    public void facebookLogin()
    {
        // The outcome splits three ways: null user (cancelled or failed), new user, or returning
        // user. Both success paths call finish before their Graph or Parse background work
        // completes.
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                if (user == null) {
                    Log.d("MyApp", "Uh oh. The user cancelled the Facebook login.");

                    if (loading != null)
                        loading.dismissWithAnimation();

                    Toast.makeText(getApplicationContext(),
                            "Error with Facebook authentication", Toast.LENGTH_SHORT)
                            .show();

                    setProgressBarIndeterminateVisibility(false);

                } else if (user.isNew()) {
                    Log.d("MyApp", "User signed up and logged in through Facebook!");


                    // Starts the Graph request, whose callback runs saveNewUser after this
                    // activity has finished; those callbacks use the application context for
                    // toasts, which outlives the activity.
                    getUserDetailFromFB();

                    setProgressBarIndeterminateVisibility(false);

                    setResult(RESULT_OK, new Intent());

                    finish();

                } else {
                    Log.d("MyApp", "User logged in through Facebook!");


                    // Greets the user and tags the Parse record with the package name, then the
                    // activity finishes.
                    getUserDetailFromParse();

                    setProgressBarIndeterminateVisibility(false);

                    setResult(RESULT_OK, new Intent());

                    finish();

                }
            }
        });
    }

    /**
     * Creates a new non-cancelable progress dialog on each call and overwrites the field, so only
     * the latest dialog can be dismissed through it.
     */
    public void showLoading() {
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        loading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loading.setTitleText("Loading");
        loading.setCancelable(false);
        loading.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // ParseFacebookUtils needs these results to complete the Facebook login started in
        // facebookLogin and invoke its callback.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; after the haptic tap it behaves
        // like Back.
        if (item.getItemId() == android.R.id.home) {
            if (vibrate && getApplicationContext() != null)
            {
                Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                {
                    v.vibrate(20);
                }
            }

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same preference file and key as ForgotPasswordDialogFragment, default true; onCreate calls
     * it before any click can read vibrate.
     */
    public void getVibrationSettings()
    {
        if (getApplicationContext() != null)
        {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferences.getBoolean("vibrate", true);
        }
    }

    /**
     * Reads fullName from the current Parse user, greets with it when it is non-empty, and saves
     * the package name into the user's "app" field.
     */
    void getUserDetailFromParse() {

        String fullName = null;

        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null)
        {
            fullName = currentUser.getString("fullName");
        }

        // The length check already excludes the empty string, so a one-character name is the
        // shortest that produces a greeting.
        if (fullName != null && fullName.length() >= 1 && !fullName.equals("")) {
            // The greeting text is read back from the username field after the name is written
            // into it.
            mUsernameField.setText(fullName);

            Toast.makeText(getApplicationContext(),
                    "Welcome Back " + mUsernameField.getText().toString() + "!", Toast.LENGTH_SHORT)
                    .show();

        }

        if (getApplicationContext() != null && getApplicationContext().getApplicationInfo() != null && currentUser != null)
        {
            // A save failure is only printed; the login still counts as successful.
            currentUser.put("app", getApplicationContext().getApplicationInfo().packageName);

            currentUser.saveInBackground(new SaveCallback()
            {
                @Override
                public void done(ParseException e)
                {
                    if (e != null)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (loading != null)
            loading.dismissWithAnimation();

    }

    /**
     * Requests the "name" and "email" of the current Facebook token asynchronously; the loading
     * dialog is dismissed right after the request starts, not when it completes.
     */
    void getUserDetailFromFB() {
        // Fetch Facebook user info

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

                // Each key is read separately, so a missing "email" leaves FbEmail null while
                // FbUsername is still set, and saveNewUser then skips the profile fields.
                if (jsonObject != null)
                {
                    try {
                        FbUsername = jsonObject.getString("name");//name
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (jsonObject != null)
                {
                    try {
                        FbEmail = jsonObject.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when jsonObject is null, in which case the user is saved without
                // profile fields.
                saveNewUser();

            }

        });
        Bundle parameters = new Bundle();
        // The Graph API returns only the fields asked for, so name and email are requested
        // explicitly.
        parameters.putString("fields", "name,email");
        request.setParameters(parameters);
        request.executeAsync();

        if (loading != null)
            loading.dismissWithAnimation();

    }


    void saveNewUser() {

        // Precondition: a Parse user is logged in, as after facebookLogin; the save below is
        // called on this user without a null check.
        ParseUser currentUser = ParseUser.getCurrentUser();

        if (FbEmail != null && FbUsername != null) {

            // The Facebook email becomes both the Parse username and email, so a later
            // username/password login uses that address as the username.
            currentUser.setUsername(FbEmail);
            currentUser.setEmail(FbEmail);

            if (getApplicationContext() != null)
            {
                currentUser.put("app", getApplicationContext().getApplicationInfo().packageName);
            }

            currentUser.put("fullName", FbUsername);

        }

        // The save runs even without profile fields, so the Parse user is written in both cases.
        currentUser.saveInBackground(new SaveCallback() {

            @Override
            public void done(com.parse.ParseException e) {

                // The greeting appears only when a name was fetched and the save succeeded.
                if (e != null)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not save your Facebook details", Toast.LENGTH_SHORT).show();
                }
                else if (FbUsername != null)
                {
                    Toast.makeText(getApplicationContext(), "Welcome " + FbUsername + "!", Toast.LENGTH_SHORT).show();
                }

            }

        });

        if (loading != null)
            loading.dismissWithAnimation();

    }

}
