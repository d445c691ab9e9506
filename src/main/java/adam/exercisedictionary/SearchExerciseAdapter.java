/*
 * Fills each search-result row with an exercise's name, category and thumbnail. The thumbnail
 * comes from the first source that applies, in this order: a raw resource named after the
 * exercise, the end image URL, the start image URL, and last a fixed drawable.
 * getExerciseImageName returns its result through the mExerciseImageName field, which getView
 * reads right after the call. getView resets that field and rawId for every row so a recycled row
 * cannot reuse the previous exercise's image.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchExerciseAdapter extends ArrayAdapter<Exercises> {

    private List<Exercises> mExercises;
    private Context mContext;

    private Uri image;

    /**
     * Zero means no matching raw resource, which sends getView to the URL or default-image
     * branches.
     */
    int rawId;

    private String mExerciseImageName;

    public SearchExerciseAdapter(Context context, List<Exercises> exercises) {
        super(context, R.layout.search_exercise_row_item, exercises);
        mContext = context;
        mExercises = exercises;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when one is given and inflates a new one only otherwise.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.search_exercise_row_item, null);
        }

        TableRow mBackground = convertView.findViewById(R.id.background);

        Exercises currentExercise = mExercises.get(position);

        TextView mExerciseName = convertView.findViewById(R.id.exercise_name);
        Typeface lato_bold = Typeface.createFromAsset(mContext.getAssets(), "latobold.ttf");
        mExerciseName.setTypeface(lato_bold);
        mExerciseName.setText(currentExercise.getName());

        TextView mExerciseCategory = convertView.findViewById(R.id.category_name);
        Typeface lato_regular = Typeface.createFromAsset(mContext.getAssets(), "latoregular.ttf");
        mExerciseCategory.setTypeface(lato_regular);
        mExerciseCategory.setText(currentExercise.getCategory());

        ImageView exerciseImage = convertView.findViewById(R.id.img_thumbnail);

        if (GymExercisesTabLayout.darkMode) {
            if (mContext != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_background));
                mExerciseName.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
                mExerciseCategory.setTextColor(ContextCompat.getColor(mContext, R.color.md_white_1000));
            }
        }

        // Reset per row; an exercise with a null name keeps both unset and skips the raw-resource
        // lookup.
        mExerciseImageName = null;
        rawId = 0;
        if (currentExercise.getName() != null)
            getExerciseImageName(currentExercise.getName());

        if(mExerciseImageName != null) {
            // getIdentifier returns 0 when no raw resource has that name, so the lookup falls
            // through to the branches below.
            rawId = getContext().getResources().getIdentifier(mExerciseImageName, "raw", getContext().getPackageName());
            image = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId);
        }

        if(rawId != 0) {
            // These three resources load at their own size; every other raw image is resized to
            // 400×300 and center-cropped.
            if (mExerciseImageName.compareTo("cycling") == 0 || mExerciseImageName.compareTo("bench_sit_ups") == 0 || mExerciseImageName.compareTo("kettlebell_plyo_push_ups") == 0) {
                // these images are loaded without resizing or cropping
                Glide.with(mContext).load(image).placeholder(R.drawable.progress_animation).into(exerciseImage);
            }
            else Glide.with(mContext).load(image).placeholder(R.drawable.progress_animation).apply(new RequestOptions().override(400, 300)).centerCrop().into(exerciseImage);
        }
        else if(currentExercise.getEndImage() != null) {
            // The end image takes priority over the start image when both are present.
            Glide.with(mContext).asBitmap().load(currentExercise.getEndImage().getUrl()).placeholder(R.drawable.progress_animation).into(exerciseImage);
        }
        else if (currentExercise.getStartImage() != null) {
            Picasso.get().load(currentExercise.getStartImage().getUrl()).placeholder(R.drawable.progress_animation).into(exerciseImage);
        }
        else if(mContext != null)
            Picasso.get().load(R.drawable.custom_exercises_image).into(exerciseImage);
        return convertView;
    }

    /**
     * Builds a resource name by lowercasing only the first letter of each word and joining the
     * words with underscores. For example, "Barbell Bench Press" becomes "barbell_bench_press",
     * while "EZ Curl" becomes "eZ_curl". Empty tokens from repeated spaces are skipped.
     */
    private void getExerciseImageName(String name) {
        String words[] = name.split(" ");
        StringBuilder sb = new StringBuilder();
        for(String w1 : words) {
            if (w1.isEmpty())
                continue;
            w1 = w1.substring(0, 1).toLowerCase() + w1.substring(1);
            sb.append(w1).append("_");
        }

        String fileName = sb.toString();
        // Strips the trailing underscore left by the loop; a name with no words yields an empty
        // string, which the length check lets through untouched.
        if (fileName != null && fileName.length() > 0 && fileName.charAt(fileName.length() - 1) == '_') {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        // Only these two exact names are remapped; any other name containing "e-Z_" keeps the
        // hyphen.
        if (fileName.contains("e-Z_")) {
            if (fileName.compareTo("e-Z_bar_curls") == 0)
                fileName = "e_z_bar_curls";
            else if (fileName.compareTo("e-Z_bar_tricep_extensions") == 0) {
                fileName = "e_z_bar_tricep_extensions";
            }
        }

        mExerciseImageName = fileName;
    }
}
