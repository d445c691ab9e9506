/*
 * Shows one exercise in a dialog: its name, its category and mechanics, a numbered description
 * with emphasised step markers, and either a looping bundled video or a remote end image.
 * onCreateDialog binds the views, picks a context, reads the vibration preference and applies
 * dark-mode colours. When an exercise id came in the arguments, it calls getExerciseDetails, which
 * loads the record from the Parse local datastore and fills the views in its callback. The video
 * is found by turning the exercise name into a raw resource name; when no such resource exists,
 * the end image URL is shown in the WebView instead. onResume starts playback and keeps the
 * prepared MediaPlayer, which the tap handler and onPause then drive.
 */
package adam.exercisedictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Objects;

/**
 * Every view is bound in onCreateDialog, and onResume and onPause use mExerciseViewOffline
 * directly, so both depend on onCreateDialog having run first, as the DialogFragment lifecycle
 * ensures.
 */
public class ExerciseDetailDialogFragment extends DialogFragment {

    /**
     * Used for toasts, colours and resource lookups; it is filled in onCreateDialog through a
     * fallback chain, so later steps can still use it when getContext returns null.
     */
    Context context;

    /**
     * Views bound once in onCreateDialog and reused by the query callback and the lifecycle
     * methods.
     */
    TextView mExerciseNameDisplay, mExerciseCategoryDisplay, mExerciseMovementDisplay, mMovementLabel;
    WebView mEndImageView;
    RelativeLayout mVideoLayout, mBackground;
    VideoView mExerciseViewOffline;
    ImageView mPausePlay;
    TableRow mMovementRowBackground;

    /**
     * Filled from the Parse record in getExerciseDetails; mBackupImageFile holds the derived raw
     * resource name and categoryMechanics the text shown under the exercise name.
     */
    String mExerciseId, mExerciseName, mEndImage, mExerciseMechanics, mCategoryName,
            mExerciseMovement, mBackupImageFile, categoryMechanics;
    /**
     * Whether the Done button vibrates; it stays true unless getVibrationSettings finds a stored
     * preference that says otherwise.
     */
    boolean vibrate = true;

    /**
     * This dialog's own player. It stays null until onPrepared runs; the tap handler and onPause
     * do nothing until then.
     */
    MediaPlayer mediaPlayer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);

        // Inflated without a parent; the AlertDialog places it through setView further down.
        View v = getActivity().getLayoutInflater().inflate(R.layout.exercisedetail_dialogfragment, null);

        if(getActivity() != null)
            getActivity().setProgressBarIndeterminateVisibility(false);

        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mExerciseNameDisplay = (TextView) v.findViewById(R.id.exerciseName);
        mExerciseNameDisplay.setTypeface(latoBold);

        mMovementLabel = (TextView) v.findViewById(R.id.MovementLabel);
        mMovementLabel.setTypeface(latoBold);

        mExerciseCategoryDisplay = (TextView) v.findViewById(R.id.target);
        mExerciseCategoryDisplay.setTypeface(latoRegular);

        mExerciseMovementDisplay = (TextView) v.findViewById(R.id.movement);
        mExerciseMovementDisplay.setTypeface(latoRegular);

        mEndImageView = (WebView) v.findViewById(R.id.exerciseDetailImageView);

        mBackground = (RelativeLayout) v.findViewById(R.id.background);
        mMovementRowBackground = (TableRow) v.findViewById(R.id.movementRow);

        mVideoLayout = (RelativeLayout) v.findViewById(R.id.videoLayout);
        mPausePlay = (ImageView) v.findViewById(R.id.pausePlay);

        mExerciseViewOffline = (VideoView) v.findViewById(R.id.exerciseViewOffline);

        // Tries getContext, then the activity, then the Facebook SDK's application context, so the
        // colour lookups and toasts below have a context to use.
        context = getContext();

        if (context == null) {
            context = getActivity();
        }

        if (context == null) {
            context = FacebookSdk.getApplicationContext();
        }

        // Read now so the Done handler sees the stored value rather than the default.
        getVibrationSettings();

        // Dark mode is a static flag read from GymExercisesTabLayout; here it changes only the
        // background, the movement row and the movement text, and the step markers check it again
        // later.
        if (GymExercisesTabLayout.darkMode) {

            if (context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
                mMovementRowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
                mExerciseMovementDisplay.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
                mExerciseMovementDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                mMovementLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));

            }
        }

        if (getActivity().getIntent().getExtras() != null) {

            // Both values come from the fragment's arguments; mExerciseName is replaced by the
            // stored name once the query succeeds.
            mExerciseId = getArguments().getString("exerciseId");
            mExerciseName = getArguments().getString("exerciseName");

        }

        // Without an id there is nothing to query, so the user sees a toast and the dialog is
        // dismissed.
        if (mExerciseId != null) {

            getExerciseDetails();

        } else {

            if (context != null) {

                Toast.makeText(context, "There was an issue retrieving the exercise, please try again", Toast.LENGTH_SHORT).show();

            }

            dismiss();

        }

        ScrollView mScrollView = (ScrollView) v.findViewById(R.id.scrollview);

        // The ScrollView itself takes focus before any of its children, so initial focus lands on
        // it rather than on a child view.
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // Done only adds a 20 ms vibration when it is enabled; the AlertDialog closes itself after
        // a positive-button click.
        dialog.setView(v).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (vibrate) {

                    // Uses getContext rather than the cached context, so no vibration happens once
                    // the fragment is detached.
                    if (getContext() != null) {

                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (v != null) {

                            v.vibrate(20);

                        }
                    }
                }
            }
        });

        return dialog.create();
    }

    /**
     * The positive button exists only after the dialog has been shown, which super.onStart does,
     * so styling it has to follow that call.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            AlertDialog dialog = (AlertDialog) getDialog();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(Color.BLACK);

            // requireNonNull throws if the dialog has no window, instead of skipping the animation
            // setup.
            Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * Reads "vibrate" from the private "vibrate_settings" preferences, defaulting to true; without
     * a context the field keeps its current value.
     */
    public void getVibrationSettings() {

        if (getContext() != null) {

            SharedPreferences vibrateSettings = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = vibrateSettings.getBoolean("vibrate", true);

        }
    }

    /**
     * Looks the exercise up by id in the Parse local datastore only, so no network request is made
     * and a record absent from the datastore ends in the error branch.
     */
    public void getExerciseDetails() {

        // Shows the activity's progress indicator while the query is pending.
        if (getActivity() != null) {

            getActivity().setProgressBarIndeterminateVisibility(true);

        }

        ParseQuery<Exercises> exerciseDetailQuery = ParseQuery.getQuery(Exercises.class);
        exerciseDetailQuery.fromLocalDatastore();

        // getInBackground returns at once; every view update below happens later, inside done.
        exerciseDetailQuery.getInBackground(mExerciseId, new GetCallback<Exercises>() {
            public void done(Exercises exercise, ParseException e) {

                if (e == null) {

                    mCategoryName = exercise.getCategory();
                    mExerciseName = exercise.getName();
                    mExerciseMechanics = exercise.getMechanics();
                    mExerciseMovement = exercise.getDescription();
                    // The image URL is kept for the fallback path, used when no bundled video
                    // matches the name.
                    mEndImage = exercise.getEndImage().getUrl();

                    // Build the raw video resource name: first letter of each word lowercased, words joined by "_"
                    String formattedExerciseName;

                    // Splits on single spaces, so each word is processed on its own in the loop
                    // below.
                    String[] words = mExerciseName.split(" ");
                    StringBuilder sb = new StringBuilder();

                    // Each word gets its first character lowercased, keeps the rest and is
                    // followed by "_"; for example "Barbell Bench Press" becomes
                    // "barbell_bench_press_", while capitals after the first letter remain, so
                    // "E-Z Bar Curls" becomes "e-Z_bar_curls_".
                    for (String w : words) {
                        sb.append(w.substring(0, 1).toLowerCase()).append(w.substring(1)).append("_");
                    }

                    formattedExerciseName = sb.toString();

                    // The loop leaves exactly one trailing "_" whenever there was at least one
                    // word, and this strips it, giving "barbell_bench_press".
                    if (formattedExerciseName != null && formattedExerciseName.length() > 0 && formattedExerciseName.charAt(formattedExerciseName.length() - 1) == '_') {

                        formattedExerciseName = formattedExerciseName.substring(0, formattedExerciseName.length() - 1);

                    }

                    // Android raw resource names may hold only lowercase letters, digits and
                    // underscores, so the two E-Z bar names are mapped by hand; any other name
                    // containing "e-Z_" passes through unchanged and finds no resource.
                    if (formattedExerciseName.contains("e-Z_")) {

                        if (formattedExerciseName.compareTo("e-Z_bar_curls") == 0) {

                            formattedExerciseName = "e_z_bar_curls";

                        } else if (formattedExerciseName.compareTo("e-Z_bar_tricep_extensions") == 0) {

                            formattedExerciseName = "e_z_bar_tricep_extensions";

                        }

                    }

                    mBackupImageFile = formattedExerciseName;

                    // The video is the default view; the else branch below swaps to the WebView
                    // when no resource matches.
                    mExerciseViewOffline.setVisibility(View.VISIBLE);
                    mEndImageView.setVisibility(View.GONE);

                    // getResources requires the fragment to be attached, so the whole media setup
                    // is skipped when it is not, leaving the video view visible.
                    if (context != null && getActivity() != null) {

                        // getIdentifier returns 0 when no raw resource has this name, and that
                        // result selects the image fallback.
                        Integer imageIdentifier = getResources().
                                getIdentifier(mBackupImageFile, "raw", context.getPackageName());

                        if (imageIdentifier > 0) {

                            int id = getResources().
                                    getIdentifier(mBackupImageFile, "raw", context.getPackageName());

                            // Builds an android.resource URI from the package name and the numeric
                            // id, a form VideoView can play from the app's bundled media.
                            String uri = "android.resource://" + context.getPackageName() + "/" + id;

                            mExerciseViewOffline.setVideoURI(Uri.parse(uri));
                            // Raises the pause/play icon above the video surface.
                            mPausePlay.setElevation(20);

                            // Loop the video
                            mExerciseViewOffline.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // Repeats the audio-focus opt-out before each restart, so
                                    // looping does not take focus from other audio.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                        mExerciseViewOffline.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);

                                    }

                                    mExerciseViewOffline.start();

                                }
                            });

                            // The tap checks the VideoView's playing state but acts through the
                            // captured MediaPlayer, switching the overlay icon to match.
                            mVideoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (mExerciseViewOffline.isPlaying()) {

                                        if (mediaPlayer != null) {

                                            mediaPlayer.pause();
                                            mPausePlay.setImageResource(R.drawable.pause);

                                        }

                                    } else {

                                        if (mediaPlayer != null) {

                                            mediaPlayer.start();
                                            mPausePlay.setImageResource(R.drawable.play);

                                        }
                                    }
                                }
                            });

                        } else {

                            // Fallback: the video block is hidden and the end image is loaded from
                            // its URL.
                            mVideoLayout.setVisibility(View.GONE);
                            mEndImageView.setVisibility(View.VISIBLE);

                            mEndImageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists and
                            // goes to the network only otherwise.
                            mEndImageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                            // Wraps the URL in a minimal HTML page whose body style centres the
                            // image.
                            mEndImageView.loadData("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} </style>" +
                                    "</head><body><img src='" + mEndImage + "'/></body></html>", "text/html", "UTF-8");

                            // Transparent, so the dialog background, dark or light, shows around
                            // the image.
                            mEndImageView.setBackgroundColor(Color.TRANSPARENT);

                            // All three error callbacks show the same toast; only onReceivedError
                            // also calls the superclass.
                            mEndImageView.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);

                                    if (context != null) {

                                        Toast.makeText(context, "Error retrieving exercise image, please try again", Toast.LENGTH_SHORT).show();

                                    }

                                }

                                @Override
                                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                                    if (context != null) {

                                        Toast.makeText(context, "Error retrieving exercise image, please try again", Toast.LENGTH_SHORT).show();

                                    }

                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                                    if (context != null) {

                                        Toast.makeText(context, "Error retrieving exercise image, please try again", Toast.LENGTH_SHORT).show();

                                    }

                                }

                            });
                        }
                    }

                    mExerciseNameDisplay.setText(mExerciseName);

                    // With no category only the mechanics are shown; otherwise, for example,
                    // category "Chest" and mechanics "Compound" give "Chest - Compound".
                    if (mCategoryName == null) {

                        categoryMechanics = mExerciseMechanics;

                    } else {

                        categoryMechanics = mCategoryName + " - " + mExerciseMechanics;

                    }

                    mExerciseCategoryDisplay.setText(categoryMechanics);

                    // Emphasise the step numbers ("1." to "8.") in the description
                    SpannableString spanString = new SpannableString(mExerciseMovement);

                    // Markers are emphasised only when "1." appears; steps 2 to 8 are checked
                    // inside this block, so a description without "1." is shown plain even if it
                    // contains "2.".
                    if (mExerciseMovement.contains("1.")) {

                        // Each span covers the two characters at the first occurrence of the
                        // marker; for "1. Lie flat" that is indices 0 to 2.
                        spanString.setSpan(new RelativeSizeSpan(1.2f),
                                mExerciseMovement.indexOf("1."), mExerciseMovement.indexOf("1.") + 2, 0);

                        spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                mExerciseMovement.indexOf("1."), mExerciseMovement.indexOf("1.") + 2, 0);

                        // Black is forced only in light mode; in dark mode the markers keep the
                        // white text colour set in onCreateDialog.
                        if (!GymExercisesTabLayout.darkMode) {

                            spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                    mExerciseMovement.indexOf("1."), mExerciseMovement.indexOf("1.") + 2, 0);

                        }

                        if (mExerciseMovement.contains("2.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.2f),
                                    mExerciseMovement.indexOf("2."), mExerciseMovement.indexOf("2.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("2."), mExerciseMovement.indexOf("2.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("2."), mExerciseMovement.indexOf("2.") + 2, 0);

                            }
                        }

                        if (mExerciseMovement.contains("3.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.2f),
                                    mExerciseMovement.indexOf("3."), mExerciseMovement.indexOf("3.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("3."), mExerciseMovement.indexOf("3.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("3."), mExerciseMovement.indexOf("3.") + 2, 0);

                            }
                        }

                        // Steps 4 to 8 are enlarged by 1.4, while steps 1 to 3 use 1.2.
                        if (mExerciseMovement.contains("4.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.4f),
                                    mExerciseMovement.indexOf("4."), mExerciseMovement.indexOf("4.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("4."), mExerciseMovement.indexOf("4.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("4."), mExerciseMovement.indexOf("4.") + 2, 0);

                            }
                        }

                        if (mExerciseMovement.contains("5.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.4f),
                                    mExerciseMovement.indexOf("5."), mExerciseMovement.indexOf("5.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("5."), mExerciseMovement.indexOf("5.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("5."), mExerciseMovement.indexOf("5.") + 2, 0);

                            }
                        }

                        if (mExerciseMovement.contains("6.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.4f),
                                    mExerciseMovement.indexOf("6."), mExerciseMovement.indexOf("6.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("6."), mExerciseMovement.indexOf("6.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("6."), mExerciseMovement.indexOf("6.") + 2, 0);

                            }
                        }

                        if (mExerciseMovement.contains("7.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.4f),
                                    mExerciseMovement.indexOf("7."), mExerciseMovement.indexOf("7.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("7."), mExerciseMovement.indexOf("7.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("7."), mExerciseMovement.indexOf("7.") + 2, 0);

                            }
                        }

                        if (mExerciseMovement.contains("8.")) {

                            spanString.setSpan(new RelativeSizeSpan(1.4f),
                                    mExerciseMovement.indexOf("8."), mExerciseMovement.indexOf("8.") + 2, 0);

                            spanString.setSpan(new StyleSpan(Typeface.BOLD),
                                    mExerciseMovement.indexOf("8."), mExerciseMovement.indexOf("8.") + 2, 0);

                            if (!GymExercisesTabLayout.darkMode) {

                                spanString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                        mExerciseMovement.indexOf("8."), mExerciseMovement.indexOf("8.") + 2, 0);

                            }
                        }

                        // The spanned text is set once, after all the markers have been styled.
                        mExerciseMovementDisplay.setText(spanString);

                    } else {

                        mExerciseMovementDisplay.setText(mExerciseMovement);

                    }

                } else {

                    // Uses getContext here rather than the cached context; a failed lookup closes
                    // the dialog.
                    Toast.makeText(getContext(),
                            "There was an issue retrieving the exercise, please try again", Toast.LENGTH_SHORT).show();

                    dismiss();
                }

                // Hides the indicator after either branch.
                if (getActivity() != null) {

                    getActivity().setProgressBarIndeterminateVisibility(false);

                }
            }
        });

        // Runs as soon as the query is queued, before done is called, so the indicator is hidden
        // again straight away.
        if (getActivity() != null) {

            getActivity().setProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * True only when the fragment is visible and still has an activity.
     */
    public boolean isAttachedToActivity() {

        return isVisible() && getActivity() != null;

    }

    @Override
    public void onResume() {
        super.onResume();

        // From API 26 on, the VideoView is told not to request audio focus, so other apps keep
        // their sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            mExerciseViewOffline.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);

        }

        // A white background with the surface drawn on top covers the video area until a frame is
        // rendered; the info listener below undoes both.
        mExerciseViewOffline.setBackgroundColor(Color.WHITE);
        mExerciseViewOffline.setZOrderOnTop(true);
        // Called before the listeners are set; VideoView keeps the request until the video is
        // prepared, and when no URI was set, as in the image fallback, there is nothing to play.
        mExerciseViewOffline.start();

        mExerciseViewOffline.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

                // Stores the prepared player for the tap handler and onPause, then starts it and
                // shows the play icon.
                mediaPlayer = mp;

                if (mediaPlayer != null) {

                    mediaPlayer.start();
                    mPausePlay.setImageResource(R.drawable.play);

                }
            }
        });

        mExerciseViewOffline.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Drop the white placeholder once the first video frame is rendered
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                    // Reverses the white background and on-top ordering set in onResume, and only
                    // now reveals the pause/play icon.
                    mExerciseViewOffline.setBackgroundColor(Color.TRANSPARENT);
                    mExerciseViewOffline.setZOrderOnTop(false);
                    mPausePlay.setVisibility(View.VISIBLE);

                }

                // Returning false reports the info event as not handled.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses only a video that is playing and has a captured player, and sets the pause icon;
        // on return, onResume calls start on the VideoView again.
        if (mExerciseViewOffline.isPlaying()) {

            if (mediaPlayer != null) {

                mediaPlayer.pause();
                mPausePlay.setImageResource(R.drawable.pause);

            }
        }
    }
}
