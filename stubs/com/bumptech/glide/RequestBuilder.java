package com.bumptech.glide;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for Glide's RequestBuilder, written from the app's calls: gathers the source,
 * placeholder, size and crop, and into(ImageView) runs them as one Picasso request. A raw video
 * (android.resource://...) is not an image Picasso can decode, so the placeholder stays.
 */
public class RequestBuilder {

    private Uri uri;
    private String url;
    private int resourceId;
    private int placeholderId;
    private RequestOptions options;
    private boolean centerCrop;

    RequestBuilder() {
    }

    RequestBuilder load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    RequestBuilder load(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public void into(ImageView view) {
        RequestCreator request;
        if (uri != null) {
            request = Picasso.get().load(uri);
        } else if (resourceId != 0) {
            request = Picasso.get().load(resourceId);
        } else {
            request = Picasso.get().load(url);
        }
        if (placeholderId != 0) {
            request.placeholder(placeholderId);
        }
        if (options != null) {
            request.resize(options.getOverrideWidth(), options.getOverrideHeight());
        } else if (centerCrop) {
            // Without a fixed size the crop is to the view's own size.
            request.fit();
        }
        if (centerCrop) {
            request.centerCrop();
        }
        request.into(view);
    }
}
