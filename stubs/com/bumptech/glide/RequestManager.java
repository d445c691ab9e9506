package com.bumptech.glide;

import android.net.Uri;

/**
 * Stand-in for Glide's RequestManager, written from the app's calls: picks what to load
 * (a Uri, a drawable resource id, or through asBitmap() a URL) and returns the request to build.
 */
public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder().load(uri);
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder().load(resourceId);
    }

    /** Picasso always decodes to a bitmap, so this is the same request. */
    public RequestBuilder asBitmap() {
        return new RequestBuilder();
    }
}
