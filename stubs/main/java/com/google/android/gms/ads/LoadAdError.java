package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: the reason an ad did not load.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(final String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
