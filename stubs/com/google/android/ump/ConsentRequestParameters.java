package com.google.android.ump;

/**
 * Stand-in for ConsentRequestParameters, written from the app's calls: the (empty) parameters
 * of a consent update, made by its Builder.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
