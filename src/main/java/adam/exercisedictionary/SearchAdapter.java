/*
 * Supplies rows of exercise names with thumbnails to a list or spinner, pairing the name list and
 * the image URL list by index. getView and getDropDownView both delegate to getCustomView, which
 * inflates a new row on each call and loads the thumbnail with Picasso.
 */
package adam.exercisedictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> exerciseNames;
    private ArrayList<String> imageArray;

    /**
     * The resource argument is ignored because the row layout and text view id are fixed. images
     * must be empty or hold an entry for every name position, since it is indexed with the same
     * position.
     */
    public SearchAdapter(Context context, int resource,ArrayList<String> objects, ArrayList<String> images) {
        super(context, R.layout.search_row_item,R.id.searchTextView, objects);
        mContext=context;
        exerciseNames=objects;
        imageArray=images;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    public View getCustomView(int position,View view,ViewGroup parent){
        LayoutInflater mLayoutInflater=LayoutInflater.from(mContext);
        // The recycled view passed in is overwritten, so every call inflates a fresh row.
        view=mLayoutInflater.inflate(R.layout.search_row_item,parent,false);
        TextView mExerciseName=(TextView)view.findViewById(R.id.searchTextView);
        mExerciseName.setText(exerciseNames.get(position));
        ImageView mThumbnail=(ImageView)view.findViewById(R.id.searchImages);
        // An empty image list gives every row the default custom exercise picture, and a null
        // entry does the same for that one row; otherwise the URL is loaded behind a progress
        // animation.
        if (imageArray.size()>0) {
            if(imageArray.get(position)!=null){
                Picasso.get()
                        .load(imageArray.get(position))
                        .placeholder(R.drawable.progress_animation)
                        .into(mThumbnail);
            }else{
                Picasso.get()
                        .load(R.drawable.custom_exercises_image)
                        .into(mThumbnail);
            }
        }else{
            Picasso.get()
                    .load(R.drawable.custom_exercises_image)
                    .into(mThumbnail);
        }

        return view;
    }
}
