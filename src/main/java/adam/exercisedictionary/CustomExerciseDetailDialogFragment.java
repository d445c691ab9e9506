package adam.exercisedictionary;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

/**
 * The exercise detail dialog for a custom exercise (args "exerciseId", "exerciseName"), opened
 * from the workout screens. It is ExerciseDetailDialogFragment's dialog, filled from
 * "CustomExercises" (from the server, or the local datastore when offline): name,
 * "Custom - mechanics", description and the start image. Custom exercises have no video.
 */
public class CustomExerciseDetailDialogFragment extends ExerciseDetailDialogFragment {

    @Override
    public void getExerciseDetails() {
        mVideoLayout.setVisibility(View.GONE);
        mEndImageView.setVisibility(View.GONE);

        ParseQuery<CustomExercises> query = ParseQuery.getQuery(CustomExercises.class);
        if (!DetectConnection.isConnected(context)) {
            query.fromLocalDatastore();
        }
        query.getInBackground(mExerciseId, new GetCallback<CustomExercises>() {
            public void done(CustomExercises exercise, ParseException e) {
                if (e == null) {
                    mExerciseNameDisplay.setText(exercise.getName());

                    // An empty or single-space mechanics shows just "Custom", as on the custom
                    // exercise's own screen.
                    mExerciseMechanics = exercise.getMechanics();
                    if (mExerciseMechanics == null || mExerciseMechanics.trim().isEmpty()) {
                        categoryMechanics = "Custom";
                    } else {
                        categoryMechanics = "Custom - " + mExerciseMechanics;
                    }
                    mExerciseCategoryDisplay.setText(categoryMechanics);
                    mExerciseMovementDisplay.setText(exercise.getDescription());

                    if (exercise.getStartImage() != null) {
                        mEndImageView.setVisibility(View.VISIBLE);
                        mEndImageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        mEndImageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        mEndImageView.loadData("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} </style>" +
                                "</head><body><img src='" + exercise.getStartImage().getUrl() + "'/></body></html>", "text/html", "UTF-8");
                        mEndImageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    if (context != null) {
                        Toast.makeText(context, "There was an issue retrieving the exercise, please try again", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            }
        });
    }
}
