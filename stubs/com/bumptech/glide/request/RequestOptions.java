package com.bumptech.glide.request;

/**
 * Stand-in for Glide's RequestOptions, written from the app's calls: holds the size that
 * override(width, height) asks the image to be decoded at.
 */
public class RequestOptions {

    private int overrideWidth;
    private int overrideHeight;

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }
}
