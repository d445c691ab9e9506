package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK entry point, written from the app's calls: ads are not
 * rebuilt, so there is nothing to start.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
