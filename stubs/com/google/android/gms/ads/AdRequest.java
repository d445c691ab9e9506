package com.google.android.gms.ads;

/**
 * Stand-in for AdRequest, written from the app's calls: an ad request built by its Builder;
 * ads are not rebuilt, so it carries nothing a load would use.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
