package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.parse.LogInCallback;

import java.util.Collection;

/**
 * Stand-in for ParseFacebookUtils, written from the app's calls: Facebook sign-in is not
 * rebuilt, so every sign-in answers as one that did not complete (no user, no error), on the
 * main thread, and no activity result is Facebook's.
 */
public class ParseFacebookUtils {

    public static void initialize(Context context) {
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null, null));
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
