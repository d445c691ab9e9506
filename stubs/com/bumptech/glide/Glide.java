package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for Glide, written from the app's calls: {@code Glide.with(context)} starts a request
 * whose loading is handed on to Picasso ({@code Picasso.get()}), which the build serves.
 */
public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
