package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdSize, written from the app's calls: the size of an anchored adaptive banner,
 * the given width (dp) by a standard banner height of 50 dp.
 */
public class AdSize {

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
