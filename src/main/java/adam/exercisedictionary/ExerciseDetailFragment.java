package adam.exercisedictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Detail screen of one exercise from the dictionary. Despite its name this is an Activity: the
 * category list, the search and the favourites start it with the exercise in the extras "id",
 * "name", "mechanics", "categoryName", "description", "startImage" and "endImage" (image URLs).
 * It shows the up and down votes ("Ratings") and opens RatingDialogFragment, which writes the new
 * counts back into mLoveIt and mHateIt. It also marks the exercise as a favourite
 * ("UserFavourites") and adds it to one of the user's workouts.
 */
public class ExerciseDetailFragment extends AppCompatActivity implements View.OnClickListener {

    public static final String EXERCISEDETAILTUTE = "Exercise_Detail_Tute";
    /** The label FavouritesFragment pins the favourite rows under. */
    private static final String FAVOURITES_LIST = "favouritesList";

    String mExerciseId, mExerciseName, mExerciseMechanics, mCategoryName, mExerciseMovement,
            mStartImage, mEndImage;

    /** The up and down vote counts; RatingDialogFragment sets them after a vote. */
    public TextView mLoveIt, mHateIt;

    TextView mExerciseNameDisplay, mExerciseCategoryDisplay, mExerciseMovementDisplay, mMovementLabel;
    RelativeLayout mBackground;
    TableRow mMovementRowBackground;
    WebView mImageView;
    ImageView mFavourite, mAddToWorkout;
    View mRating;

    /** The user's earlier vote, "rateIt" or "hateIt", handed to the rating dialog. */
    String retreivedUserRatingValue;
    /** The user's "UserFavourites" row for this exercise, or null when it is not a favourite. */
    ParseObject mFavouriteObject;
    /** True while the favourite lookup, save or delete is running. */
    private boolean mFavouriteBusy;

    private ShowcaseView showcaseView;
    private int showcaseCounter = 0;

    Context context;
    boolean vibrate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mExerciseId = extras.getString("id");
            mExerciseName = extras.getString("name");
            mExerciseMechanics = extras.getString("mechanics");
            mCategoryName = extras.getString("categoryName");
            mExerciseMovement = extras.getString("description");
            mStartImage = extras.getString("startImage");
            mEndImage = extras.getString("endImage");
        }

        Typeface latoBold = Typeface.createFromAsset(getAssets(), "latobold.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "latoregular.ttf");
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        mBackground = findViewById(R.id.background);
        mMovementRowBackground = findViewById(R.id.movementRow);
        mExerciseNameDisplay = findViewById(R.id.exerciseName);
        mExerciseNameDisplay.setTypeface(latoBold);
        mMovementLabel = findViewById(R.id.MovementLabel);
        mMovementLabel.setTypeface(latoBold);
        mExerciseCategoryDisplay = findViewById(R.id.target);
        mExerciseCategoryDisplay.setTypeface(latoRegular);
        mExerciseMovementDisplay = findViewById(R.id.movement);
        mExerciseMovementDisplay.setTypeface(latoRegular);
        mImageView = findViewById(R.id.exerciseDetailImageView);

        // Thumbs up and down glyphs in front of the two counts.
        ((TextView) findViewById(R.id.loveItIcon)).setTypeface(fontAwesome);
        ((TextView) findViewById(R.id.hateItIcon)).setTypeface(fontAwesome);
        mLoveIt = findViewById(R.id.loveIt);
        mHateIt = findViewById(R.id.hateIt);
        mRating = findViewById(R.id.ratingLayout);
        mRating.setOnClickListener(this);
        mFavourite = findViewById(R.id.favourite);
        mFavourite.setOnClickListener(this);
        mAddToWorkout = findViewById(R.id.addToWorkout);
        mAddToWorkout.setImageResource(R.drawable.plus_workout);
        mAddToWorkout.setOnClickListener(this);

        getVibrationSettings();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (GymExercisesTabLayout.darkMode) {
            mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            mMovementRowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
            mExerciseMovementDisplay.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_900));
            mExerciseMovementDisplay.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            mMovementLabel.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.md_grey_900)));
                Toolbar toolbar = findViewById(R.id.action_bar);
                if (toolbar != null && toolbar.getNavigationIcon() != null) {
                    toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(context, R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
                }
                if (toolbar != null && toolbar.getChildAt(0) instanceof TextView) {
                    ((TextView) toolbar.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
                }
            }
        }

        mExerciseNameDisplay.setText(mExerciseName);
        // "Chest - Compound", or only the mechanics when the category is unknown.
        if (mCategoryName == null) {
            mExerciseCategoryDisplay.setText(mExerciseMechanics);
        } else {
            mExerciseCategoryDisplay.setText(mCategoryName + " - " + mExerciseMechanics);
        }
        showDescription();
        showImages();

        ScrollView scrollView = findViewById(R.id.scrollview);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        getRatings();
        checkIfFavourite();

        if (!getSharedPreferences(EXERCISEDETAILTUTE, Context.MODE_PRIVATE).getBoolean("viewed_once", false)) {
            showcase();
        }
    }

    /**
     * Shows the description with the step numbers "1." to "8." in bold and enlarged, as the
     * exercise detail dialog does. Only the first occurrence of each number is marked.
     */
    private void showDescription() {
        if (mExerciseMovement == null) {
            return;
        }
        SpannableString spanString = new SpannableString(mExerciseMovement);
        for (int step = 1; step <= 8; step++) {
            int start = mExerciseMovement.indexOf(step + ".");
            if (start >= 0) {
                spanString.setSpan(new RelativeSizeSpan(step <= 3 ? 1.2f : 1.4f), start, start + 2, 0);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), start, start + 2, 0);
                if (!GymExercisesTabLayout.darkMode) {
                    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + 2, 0);
                }
            }
        }
        mExerciseMovementDisplay.setText(spanString);
    }

    /**
     * Shows the start and the end image one below the other in the WebView, from the cache when
     * one is there. Without either URL the WebView is hidden.
     */
    private void showImages() {
        if (mStartImage == null && mEndImage == null) {
            mImageView.setVisibility(View.GONE);
            return;
        }
        String images = "";
        if (mStartImage != null) {
            images += "<img src='" + mStartImage + "' style='max-width:100%'/>";
        }
        if (mEndImage != null) {
            images += "<img src='" + mEndImage + "' style='max-width:100%'/>";
        }
        mImageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mImageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mImageView.loadData("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} </style>" +
                "</head><body>" + images + "</body></html>", "text/html", "UTF-8");
        mImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads the vote counts of this exercise from "Ratings" (matched on the name, like
     * RatingDialogFragment does) and, for a logged-in user, the user's own vote from
     * "UserRatings". No row means 0 votes.
     */
    public void getRatings() {
        ParseQuery<ParseObject> ratingsQuery = ParseQuery.getQuery("Ratings");
        ratingsQuery.whereEqualTo("name", mExerciseName);
        ratingsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject ratings, ParseException e) {
                if (ratings != null) {
                    mLoveIt.setText(String.valueOf(ratings.getInt("rateIt")));
                    mHateIt.setText(String.valueOf(ratings.getInt("hateIt")));
                } else {
                    mLoveIt.setText("0");
                    mHateIt.setText("0");
                }
            }
        });

        if (ParseUser.getCurrentUser() != null) {
            ParseQuery<ParseObject> userRatingQuery = ParseQuery.getQuery("UserRatings");
            userRatingQuery.whereEqualTo("name", mExerciseName);
            userRatingQuery.whereEqualTo("user", ParseUser.getCurrentUser());
            userRatingQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject userRating, ParseException e) {
                    if (userRating != null) {
                        retreivedUserRatingValue = userRating.getString("rating");
                    }
                }
            });
        }
    }

    /**
     * Looks for the user's "UserFavourites" row of this exercise, in the local datastore when
     * offline, and shows the heart filled when there is one.
     */
    public void checkIfFavourite() {
        mFavourite.setImageResource(R.drawable.favourite_heart);
        if (ParseUser.getCurrentUser() == null || mExerciseId == null) {
            return;
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserFavourites");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("exercise", ParseObject.createWithoutData("Exercises", mExerciseId));
        if (!DetectConnection.isConnected(context)) {
            query.fromLocalDatastore();
        }
        mFavouriteBusy = true;
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject favourite, ParseException e) {
                mFavouriteBusy = false;
                mFavouriteObject = favourite;
                if (favourite != null) {
                    mFavourite.setImageResource(R.drawable.favourited_already_heart);
                }
            }
        });
    }

    /**
     * Adds the exercise to the user's favourites, or removes it when it is one already. The row
     * is readable and writable by its owner only.
     */
    public void toggleFavourite() {
        if (mFavouriteBusy) {
            return;
        }
        mFavouriteBusy = true;
        if (mFavouriteObject != null) {
            final ParseObject favourite = mFavouriteObject;
            favourite.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    mFavouriteBusy = false;
                    if (e == null) {
                        mFavouriteObject = null;
                        favourite.unpinInBackground(FAVOURITES_LIST);
                        mFavourite.setImageResource(R.drawable.favourite_heart);
                        Toast.makeText(context, mExerciseName + " removed from favourites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Could not remove from favourites, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            final ParseObject favourite = new ParseObject("UserFavourites");
            favourite.put("user", ParseUser.getCurrentUser());
            favourite.put("exercise", ParseObject.createWithoutData("Exercises", mExerciseId));
            favourite.setACL(new ParseACL(ParseUser.getCurrentUser()));
            favourite.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    mFavouriteBusy = false;
                    if (e == null) {
                        mFavouriteObject = favourite;
                        mFavourite.setImageResource(R.drawable.favourited_already_heart);
                        Toast.makeText(context, mExerciseName + " added to favourites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Could not add to favourites, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (vibrate) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(20);
            }
        }

        if (view.getId() == R.id.ratingLayout) {
            DialogFragment dialog = new RatingDialogFragment();
            Bundle args = new Bundle();
            args.putString("id", mExerciseId);
            args.putString("name", mExerciseName);
            args.putString("retreivedUserRatingValue", retreivedUserRatingValue);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "Rating");
        } else if (view.getId() == R.id.favourite || view.getId() == R.id.addToWorkout) {
            if (ParseUser.getCurrentUser() == null) {
                if (DetectConnection.isConnected(context)) {
                    startActivity(new Intent(context, Login.class));
                    Toast.makeText(context, "Please login first", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } else if (!DetectConnection.isConnected(context)) {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else if (view.getId() == R.id.favourite) {
                toggleFavourite();
            } else {
                // The user picks the workout; "ExerciseDetail" tells the add dialogs where
                // they were opened from.
                DialogFragment dialog = new WorkoutListDialogFragment();
                Bundle args = new Bundle();
                args.putString("fromActivity", "ExerciseDetail");
                args.putString("exerciseId", mExerciseId);
                args.putString("categoryName", mCategoryName);
                args.putString("exerciseName", mExerciseName);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "Workout List");
            }
        } else {
            // The showcase's own button: favourite, then add to workout, then rating, then close.
            if (showcaseCounter == 0) {
                showcaseView.setShowcase(new ViewTarget(mAddToWorkout), true);
                showcaseView.setContentTitle("Add exercise to a workout");
            } else if (showcaseCounter == 1) {
                showcaseView.setShowcase(new ViewTarget(mRating), true);
                showcaseView.setContentTitle("Rate this exercise");
                showcaseView.setButtonText("Close");
            } else {
                showcaseView.hide();
            }
            showcaseCounter++;
        }
    }

    /**
     * The tutorial is marked as viewed before it is built, so it shows once, until Settings
     * resets it.
     */
    public void showcase() {
        SharedPreferences.Editor edit = getSharedPreferences(EXERCISEDETAILTUTE, Context.MODE_PRIVATE).edit();
        edit.putBoolean("viewed_once", true);
        edit.commit();

        showcaseView = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(mFavourite))
                .setContentTitle("Add exercise to your favourites")
                .withNewStyleShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setOnClickListener(this)
                .hideOnTouchOutside()
                .build();
        showcaseView.setButtonText("Next");
    }

    public void getVibrationSettings() {
        SharedPreferences vibrateSettings = getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
        vibrate = vibrateSettings.getBoolean("vibrate", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
