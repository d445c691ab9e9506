/*
 * Shows a dialog where a logged-in user votes thumbs up or thumbs down on one exercise, identified
 * by the "name" argument, and stores the vote in Parse. On creation it reads the vibration
 * preference and starts two background queries: one loads the exercise's totals from the "Ratings"
 * class into rateItValue and hateItValue, the other looks up this user's earlier vote in
 * "UserRatings". A thumb tap adjusts the totals in three places: the dialog, the server object and
 * the hosting activity's counters. It then records the user's vote through userRating(). Pressing
 * DONE passes the final totals to the target fragment as an Intent result.
 */
package adam.exercisedictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Objects;

public class RatingDialogFragment extends DialogFragment {

    AlertDialog.Builder builder;
    View view;
    /**
     * Static, so it is shared by every instance of this dialog in the process, and onDestroy
     * resets it to an empty string for all of them.
     */
    protected static String id;
    private String name;

    /**
     * Starts with the value passed in the arguments and is overwritten by the UserRatings query
     * with the stored "rating". The thumb handlers compare it against "rateIt" and "hateIt" to
     * decide whether a tap switches sides or repeats a vote, and ask for a retry when it is null.
     */
    String retreivedUserRatingValue;
    private TextView rateIt;
    private TextView hateIt;
    private ImageView thumbUp;
    private ImageView thumbDown;
    /**
     * Totals shown in the dialog. They are filled by getRatings, changed by the thumb handlers,
     * and returned to the target fragment on DONE.
     */
    private int rateItValue;
    private int hateItValue;
    TextView mErrorField;
    /**
     * Starts true, so a tap made before checkIfRatedPreviously's query answers takes the
     * earlier-vote branch and relies on the argument value of retreivedUserRatingValue.
     */
    boolean ratedPreviously = true;
    ParseUser currentUser;
    String userRating;
    ProgressBar mProgressBar;
    TextView mTitle;

    /**
     * The Ratings row for this exercise, set only when getRatings finds one. parseId is set in the
     * same step, so a non-null parseId means this object can be updated.
     */
    ParseObject retreivedObject;
    ParseObject retreivedUserRating;

    /**
     * Stays null until getRatings finds a Ratings row. The thumb handlers use it to choose between
     * updating that row and creating a new one.
     */
    String parseId;

    /**
     * Stays 0 until the first tap on either thumb in this dialog that is not asked to try again,
     * and is 1 after that. Later taps only show a toast.
     */
    int ratedOnce;
    /**
     * Read from the "vibrate_settings" preferences in getVibrationSettings. It stays true when the
     * preference is missing or no context is attached.
     */
    boolean vibrate = true;

    /**
     * Builds the view, reads the arguments and starts both Parse queries before wiring the
     * buttons. The thumbs stay invisible, and so take no taps, until getRatings' callback shows
     * them. The spinner stays visible until checkIfRatedPreviously's callback hides it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        view = getActivity().getLayoutInflater().inflate(R.layout.rating, null);

        mProgressBar = view.findViewById(R.id.progress_spinner);
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle = view.findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        mTitle.setTypeface(typeface);
        mErrorField = view.findViewById(R.id.error_rating);
        rateIt = view.findViewById(R.id.rateIt);

        hateIt = view.findViewById(R.id.hateIt);

        thumbUp = view.findViewById(R.id.rateImage);

        thumbDown = view.findViewById(R.id.hateImage);

        thumbUp.setVisibility(View.INVISIBLE);
        thumbDown.setVisibility(View.INVISIBLE);

        // getArguments() must be non-null, so the dialog has to be created with a Bundle holding
        // "id", "name" and "retreivedUserRatingValue". name is the key both Parse queries filter
        // on.
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        retreivedUserRatingValue = getArguments().getString("retreivedUserRatingValue");

        // Read before the listeners are set, so the first tap already honours the preference.
        getVibrationSettings();

        // Both queries run in the background and may finish in either order. Their callbacks write
        // the fields that the thumb handlers read.
        getRatings();
        checkIfRatedPreviously();

        // Vibrates for 20 ms when enabled and a context is attached, then hands the vote to
        // rateIt(View). The thumbs-down listener below does the same with hateIt(View).
        thumbUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vibrate && getContext() != null) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }
                rateIt(v);
            }
        });

        thumbDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vibrate && getContext() != null) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 20 milliseconds
                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                }
                hateIt(v);
            }
        });

        // DONE reports the current totals to the target fragment with RESULT_OK before dismissing.
        // These totals include any vote made in this dialog. Without a target fragment it only
        // dismisses.
        builder.setView(view)
                .setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (vibrate && getContext() != null) {
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 20 milliseconds
                            if (vibrator != null) {
                                vibrator.vibrate(20);
                            }
                        }
                        Intent intent = new Intent();

                        intent.putExtra("rateItValue", rateItValue);
                        intent.putExtra("hateItValue", hateItValue);
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        }
                        dismiss();

                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Colours the DONE button black and applies R.style.DialogAnimation. requireNonNull throws if
     * the dialog has no window.
     */
    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point

        if (getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);

        }
    }

    /**
     * Clears the text, drawables and drawing caches the views hold, drops the Parse objects and
     * resets the string fields to empty. Because id is static, it is cleared for every instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        builder = null;
        view.destroyDrawingCache();
        rateIt.destroyDrawingCache();
        rateIt.setText(null);
        hateIt.destroyDrawingCache();
        hateIt.setText(null);
        thumbUp.destroyDrawingCache();
        thumbUp.setImageDrawable(null);
        thumbDown.destroyDrawingCache();
        thumbDown.setImageDrawable(null);
        mErrorField.destroyDrawingCache();
        mErrorField.setText(null);
        retreivedObject = null;
        retreivedUserRating = null;
        retreivedUserRatingValue = "";
        id = "";
        name = "";
        userRating = "";
        parseId = "";
        mProgressBar.destroyDrawingCache();
        mProgressBar = null;
    }

    /**
     * Fetches the first Ratings row whose name matches. When none is found or the query fails,
     * both totals become 0, and parseId and retreivedObject keep their previous values. Either way
     * the callback shows both thumbs and writes the totals to the labels; for example, a row with
     * rateIt 12 and hateIt 3 shows "12" and "3".
     */
    public void getRatings() {
        ParseQuery<ParseObject> existingQuery = ParseQuery.getQuery("Ratings");
        existingQuery = existingQuery.whereEqualTo("name", name);

        existingQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject retreivedObject, ParseException e) {
                if (retreivedObject != null) {

                    // We obtain the retreived ratings on this particular exercise
                    rateItValue = retreivedObject.getInt("rateIt");
                    hateItValue = retreivedObject.getInt("hateIt");
                    // The callback parameter shadows the field of the same name, so the field is
                    // assigned through RatingDialogFragment.this.
                    RatingDialogFragment.this.retreivedObject = retreivedObject;

                    parseId = retreivedObject.getObjectId();
                } else {
                    rateItValue = 0;
                    hateItValue = 0;
                }

                thumbUp.setVisibility(View.VISIBLE);
                thumbDown.setVisibility(View.VISIBLE);

                rateIt.setText(String.valueOf(rateItValue));
                hateIt.setText(String.valueOf(hateItValue));

            }
        });
    }

    /**
     * Looks up this user's UserRatings row for the exercise. A result without an exception sets
     * ratedPreviously to true and copies the stored "rating". Any exception sets it to false,
     * including Parse's not-found error when the user never voted. The returned value is the field
     * as it stands at call time, because the query completes later in the callback.
     */
    public boolean checkIfRatedPreviously() {
        ParseQuery<ParseObject> userRatedPreviously = ParseQuery.getQuery("UserRatings");
        userRatedPreviously = userRatedPreviously.whereEqualTo("name", name);
        userRatedPreviously = userRatedPreviously.whereEqualTo("user", ParseUser.getCurrentUser());

        userRatedPreviously.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject retreivedUserRating, com.parse.ParseException e) {
                if (e == null) {
                    ratedPreviously = true;
                    RatingDialogFragment.this.retreivedUserRating = retreivedUserRating;
                    //We obtain how the user has rated this particular exercise before, if they have
                    retreivedUserRatingValue = retreivedUserRating.getString("rating");
                } else {
                    ratedPreviously = false;
                }

                // onDestroy sets mProgressBar to null, so a callback that arrives after
                // destruction skips hiding it.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        return ratedPreviously;
    }

    public void getVibrationSettings() {
        //Vibration settings are determined by the preference in the SharedPreference file below
        if (getContext() != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = sharedPref.getBoolean("vibrate", true);
        }
    }


    /**
     * When no user is logged in, opens Login with a toast and returns null. The thumb handlers
     * ignore the return value and read the currentUser field, which this method refreshes.
     */
    public ParseUser checkIfUserLoggedIn() {
        currentUser = ParseUser.getCurrentUser();

        if (currentUser == null) {
            startActivity(new Intent(getContext(), Login.class));
            Toast.makeText(getContext(), "Please login first", Toast.LENGTH_SHORT).show();
        }
        return currentUser;
    }

    /**
     * Saves the vote held in userRating to UserRatings. It creates a new row when ratedPreviously
     * is false and otherwise updates the row found by checkIfRatedPreviously. If ratedPreviously
     * is true but that row has not arrived, nothing is saved; the error text is shown and both
     * queries run again.
     */
    public void userRating() {
        if (!ratedPreviously) {
            // If the user has never rated this exercise before, create a brand new object
            ParseObject post = new ParseObject("UserRatings");
            post.put("user", ParseUser.getCurrentUser());
            post.put("name", name);
            post.put("rating", userRating);
            // Saved without a callback, so the dialog does not learn whether the save succeeded.
            post.saveInBackground();
        } else {
            // If the user has rated this exercise before, update the stored rating
            if (retreivedUserRating != null) {
                retreivedUserRating.put("user", ParseUser.getCurrentUser());
                retreivedUserRating.put("name", name);
                retreivedUserRating.put("rating", userRating);
                retreivedUserRating.saveInBackground();
            } else {
                mErrorField.setText("Not all information was collected, please try again");
                getRatings();
                checkIfRatedPreviously();
            }
        }
    }

    /**
     * Handles a thumbs-up, and acts only while ratedOnce is 0. With no earlier vote it adds one to
     * rateIt, updating the loaded Ratings row or creating one. With an earlier "hateIt" vote and
     * the row loaded it changes both totals. With an earlier "rateIt" vote it only shows a toast.
     * With no stored vote it asks for a retry and returns. Every other path ends by recording the
     * vote as "rateIt".
     */
    public void rateIt(View v) {
        checkIfUserLoggedIn();
        // checkIfUserLoggedIn refreshes currentUser. When it is null, the Login screen has already
        // been opened and the tap does nothing more.
        if (currentUser != null) {

            if (ratedOnce == 0) {
                if (!ratedPreviously) {
                    // Changed locally before the save, so the label and the activity show the new
                    // total at once; for example, 12 becomes 13.
                    rateItValue++;
                    if (parseId != null) {
                        // increment asks the server to add to the stored number rather than
                        // writing the local total, so votes saved by others in the meantime are
                        // kept.
                        retreivedObject.put("name", name);
                        retreivedObject.increment("rateIt");
                        retreivedObject.saveInBackground();
                        rateIt.setText(String.valueOf(rateItValue));
                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        // The host activity is cast to ExerciseDetailFragment so its counter label
                        // shows the same total as this dialog.
                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mLoveIt.setText(String.valueOf(rateItValue));
                        }

                    } else {
                        // No Ratings row exists for this name yet, so a new one is created and the
                        // increment starts rateIt at 1.
                        ParseObject post = new ParseObject("Ratings");
                        post.put("name", name);
                        post.increment("rateIt");
                        post.saveInBackground();
                        rateIt.setText(String.valueOf(rateItValue));
                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mLoveIt.setText(String.valueOf(rateItValue));
                        }
                    }

                } else {
                    // ratedPreviously = true.
                    if (retreivedUserRatingValue != null && retreivedObject != null && retreivedUserRatingValue.compareTo("hateIt") == 0 || retreivedUserRatingValue != null && retreivedObject != null && retreivedUserRatingValue.compareTo("hateIt") == 0) {
                        // Switching from an earlier "hateIt" vote adds one to both totals, locally
                        // and on the server.
                        rateItValue++;
                        hateItValue++;
                        retreivedObject.put("name", name);
                        retreivedObject.increment("rateIt");
                        retreivedObject.increment("hateIt");

                        retreivedObject.saveInBackground();
                        rateIt.setText(String.valueOf(rateItValue));
                        hateIt.setText(String.valueOf(hateItValue));
                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mLoveIt.setText(String.valueOf(rateItValue));
                            ((ExerciseDetailFragment) getActivity()).mHateIt.setText(String.valueOf(hateItValue));

                        }

                    } else if (retreivedUserRatingValue != null && retreivedUserRatingValue.compareTo("rateIt") == 0) {//If already rated then notify the user
                        Toast.makeText(getActivity().getApplicationContext(), "You have already rated this exercise", Toast.LENGTH_SHORT).show();
                    } else if (retreivedUserRatingValue == null) {
                        // The stored vote is unknown, so the dialog asks the user to try again,
                        // reloads both queries and returns before ratedOnce is set. The next tap
                        // can still vote.
                        mErrorField.setText("Not all information was collected, please try again");
                        getRatings();
                        checkIfRatedPreviously();
                        return;
                    }
                }
                // This runs after every branch above that does not ask to try again, including
                // the ones that changed nothing.
                ratedOnce = 1;
                // userRating has to be set before userRating() runs, because that method saves
                // this field as the user's vote.
                userRating = "rateIt";
                userRating();

            } else {
                Toast.makeText(getActivity().getApplicationContext(), "You have already rated this exercise", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles a thumbs-down with the same branch structure as rateIt. With no earlier vote it
     * changes only hateIt by -1. With an earlier "rateIt" vote and the Ratings row loaded it
     * changes both totals by -1. With an earlier "hateIt" vote it only shows a toast, and with no
     * stored vote it asks for a retry. Every other path records the vote as "hateIt".
     */
    public void hateIt(View v) {
        checkIfUserLoggedIn();
        if (currentUser != null) {
            if (ratedOnce == 0) {
                if (!ratedPreviously) {
                    // Changed by -1 locally to match increment("hateIt", -1) on the server; for
                    // example, a shown 3 becomes 2.
                    hateItValue--;
                    if (parseId != null) {
                        retreivedObject.put("name", name);
                        retreivedObject.increment("hateIt", -1);
                        retreivedObject.saveInBackground();
                        hateIt.setText(String.valueOf(hateItValue));
                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mHateIt.setText(String.valueOf(hateItValue));

                        }

                    } else {
                        // A new Ratings row for an exercise that has none yet. The increment of -1
                        // starts hateIt at -1.
                        ParseObject post = new ParseObject("Ratings");
                        post.put("name", name);
                        post.increment("hateIt", -1);
                        post.saveInBackground();
                        hateIt.setText(String.valueOf(hateItValue));
                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mHateIt.setText(String.valueOf(hateItValue));

                        }
                    }
                } else {
                    // ratedPreviously = true
                    if (retreivedUserRatingValue != null && retreivedObject != null && retreivedUserRatingValue.compareTo("rateIt") == 0) {
                        // Both totals move by -1 locally, and the same amounts are sent to the
                        // server as increments.
                        rateItValue--;
                        hateItValue--;
                        retreivedObject.put("name", name);
                        retreivedObject.increment("rateIt", -1);
                        retreivedObject.increment("hateIt", -1);
                        retreivedObject.saveInBackground();
                        rateIt.setText(String.valueOf(rateItValue));
                        hateIt.setText(String.valueOf(hateItValue));

                        Toast.makeText(getActivity().getApplicationContext(), "Thanks for voting!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            ((ExerciseDetailFragment) getActivity()).mLoveIt.setText(String.valueOf(rateItValue));
                            ((ExerciseDetailFragment) getActivity()).mHateIt.setText(String.valueOf(hateItValue));

                        }

                    } else if (retreivedUserRatingValue != null && retreivedUserRatingValue.compareTo("hateIt") == 0) {//If already rated then notify the user
                        Toast.makeText(getActivity().getApplicationContext(), "You have already rated this exercise", Toast.LENGTH_SHORT).show();
                    } else if (retreivedUserRatingValue == null) {
                        // Same retry path as in rateIt, so ratedOnce stays 0.
                        mErrorField.setText("Not all information was collected, please try again");
                        getRatings();
                        checkIfRatedPreviously();
                        return;
                    }
                }
                // Reached on every branch that does not return, including the already-rated toast,
                // so any later tap in this dialog only gets the toast in the else below.
                ratedOnce = 1;
                userRating = "hateIt";
                userRating();

            } else {
                Toast.makeText(getActivity().getApplicationContext(), "You have already rated this exercise", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
