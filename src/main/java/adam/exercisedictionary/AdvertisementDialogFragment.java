/*
 * Shows a dialog holding a clickable ad image and a Cancel button. Tapping the image first stores
 * a flag in shared preferences. It then fetches the first row of the Advertising class from Parse
 * in the background, increments its click count, and opens a fixed web address in a browser before
 * closing the dialog. onCreateDialog builds the view and wires the image click, and onStart
 * recolours the Cancel button once the dialog exists.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class AdvertisementDialogFragment extends DialogFragment implements View.OnClickListener{

    ImageView mAdvertismentImage;
    AlertDialog.Builder builder;
    View view;
    /**
     * Used both as the shared preferences file name and as the boolean key inside it, so any
     * reader of the flag must use this one string for both.
     */
    public static final String ADCLICKED="Ad_Clicked";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by the superclass is discarded; the AlertDialog built below is the
        // one shown.
        super.onCreateDialog(savedInstanceState);
        builder=new AlertDialog.Builder(getActivity());
        // Inflated with a null root because the AlertDialog, not a parent view group, hosts the
        // layout.
        view=(getActivity().getLayoutInflater().inflate(R.layout.advertisement_dialog_fragment,null));
        mAdvertismentImage=(ImageView)view.findViewById(R.id.advertismentImage);
        mAdvertismentImage.setOnClickListener(this);
        builder.setView(view)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
                }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getButton returns the negative button only after the dialog has been shown, which it has
        // by onStart; the null check covers the fragment being used without a dialog.
        if(getDialog()!=null) {
            Button negativeButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        // Remember that the ad was clicked
        SharedPreferences adClickedPreference= getActivity().getSharedPreferences(ADCLICKED,0);
        SharedPreferences.Editor editor=adClickedPreference.edit();
        editor.putBoolean(ADCLICKED,true);
        // commit writes synchronously, so the flag is stored before the network query starts.
        editor.commit();

        // Increment the number of image ad clicks
        ParseQuery<ParseObject> mAdvertismentRows=ParseQuery.getQuery("Advertising");
        // The callback runs later and possibly after the fragment has detached, which is why it
        // checks getActivity and isAdded before touching the UI.
        mAdvertismentRows.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // A null object, from a query error or an empty table, skips the count but still
                // opens the browser.
                if (object!= null) {
                    object.increment("clicks");
                    object.saveInBackground();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.google.com"));
                // Only open the browser while the fragment is still attached
                if(getActivity()!=null){
                    startActivity(intent);
                }
                // The dialog closes whether or not the count was saved. Once the user has left
                // the screen it may no longer be added, or its state may already be saved.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
