/*
 * Builds a modal about dialog from an inflated layout. onCreateDialog first reads the stored
 * vibration preference, then applies two bundled fonts and turns five text views into tappable
 * HTML links. It picks colours from the static dark-mode flag on GymExercisesTabLayout. The Done
 * button may give a short vibration and then cancels the dialog. onStart styles that button and
 * sets the window animation after the dialog is shown, and onDestroy drops the builder and the
 * inflated view.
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;

import java.util.Objects;

public class AboutUsDialogFragment extends DialogFragment {

    AlertDialog.Builder builder;
    TextView mTitle, mPara1, mPara2, mPara3, mPara4, mPara5, mPara6, mPrivacyPolicy, mFacebookLink, mInstagramLink, mPlayStoreLink, mWebsiteLink;
    /**
     * Defaults to true, so the button vibrates when no context was available to read the stored
     * preference.
     */
    Boolean vibrate = true;
    LinearLayout mBackground;
    View view;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // The preference is read once per dialog creation, so a change made while the dialog is
        // open is only seen when it is created again.
        getVibrationSettings();

        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        // A null parent is passed because the AlertDialog supplies the container through setView
        // below.
        view = getActivity().getLayoutInflater().inflate(R.layout.aboutus, null);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");
        Typeface boldtypeface = Typeface.createFromAsset(getActivity().getAssets(),"latobold.ttf");
        mBackground = view.findViewById(R.id.background);
        mTitle = view.findViewById(R.id.titleAbout);
        mTitle.setTypeface(boldtypeface);
        mPara1 = view.findViewById(R.id.paragraph1);
        mPara1.setTypeface(typeface);
        mPara2 = view.findViewById(R.id.paragraph2);
        mPara2.setTypeface(typeface);
        mPara3 = view.findViewById(R.id.paragraph3);
        mPara3.setTypeface(typeface);
        mPara4 = view.findViewById(R.id.paragraph4);
        mPara4.setTypeface(typeface);
        mPara5 = view.findViewById(R.id.paragraph5);
        mPara5.setTypeface(typeface);
        mPara6 = view.findViewById(R.id.paragraph6);
        mPara6.setTypeface(typeface);
        mPrivacyPolicy = view.findViewById(R.id.privacyPolicy);
        mFacebookLink = view.findViewById(R.id.facebookLink);
        mInstagramLink = view.findViewById(R.id.instagramLink);
        mPlayStoreLink = view.findViewById(R.id.playStoreLink);
        mWebsiteLink = view.findViewById(R.id.website);

        mPrivacyPolicy.setClickable(true);
        mFacebookLink.setClickable(true);
        mPlayStoreLink.setClickable(true);
        mWebsiteLink.setClickable(true);

        // LinkMovementMethod lets taps on the anchor spans open their URLs; without it the HTML
        // shows as styled but inert text.
        mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mFacebookLink.setMovementMethod(LinkMovementMethod.getInstance());
        mInstagramLink.setMovementMethod(LinkMovementMethod.getInstance());
        mPlayStoreLink.setMovementMethod(LinkMovementMethod.getInstance());
        mWebsiteLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Html.fromHtml turns each anchor tag into a URL span that covers only the visible label
        // text.
        mPrivacyPolicy.setText((Html.fromHtml("<a href='https://publisher-site.example/privacy'>Privacy Policy</a>")));
        mFacebookLink.setText(Html.fromHtml("<a href='https://www.facebook.com/ExamplePage'>Like us on Facebook</a>"));
        mInstagramLink.setText(Html.fromHtml("<a href='https://www.instagram.com/examplepage'>Follow us on Instagram</a>"));
        mPlayStoreLink.setText(Html.fromHtml("<a href='https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=en'>Rate us on the PlayStore</a>"));
        mWebsiteLink.setText(Html.fromHtml("<a href='https://website.example/'>Gym Exercises Website</a>"));

        // Dark mode sets both the background and the paragraph text colours. Light mode sets only
        // the background and keeps the layout's text colours. The link views keep their default
        // link colour in both cases.
        if(GymExercisesTabLayout.darkMode){
            if(getContext() != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_background));
                mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara1.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara2.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara3.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara4.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara5.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                mPara6.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }
        else{
            if(getContext() != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
            }
        }

        builder.setView(view).setNegativeButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(vibrate){
                    // The vibrator is looked up through the application context held by
                    // FacebookSdk. The null check covers a missing service.
                    Vibrator v = (Vibrator) FacebookSdk.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        // Vibrates for 20 milliseconds.
                        v.vibrate(20);
                    }
                }

                // Cancelling also dismisses the dialog, which ends this fragment's dialog
                // lifecycle.
                getDialog().cancel();
            }
        });
        return builder.create();
    }

    public void getVibrationSettings(){
        // getContext is null when the fragment is not attached; vibrate then keeps its current
        // value, which starts as true.
        if(getContext() != null) {
            SharedPreferences sharedPreferencesVibrateSettings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPreferencesVibrateSettings.getBoolean("vibrate", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these references lets the inflated hierarchy be collected. view is non-null
        // here only because onCreateDialog ran earlier.
        builder = null;
        view.destroyDrawingCache();
        view = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, and the AlertDialog's buttons can be fetched only after
        // that. This is why the button colour and animation are set here and not in
        // onCreateDialog.
        if(getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }
}
