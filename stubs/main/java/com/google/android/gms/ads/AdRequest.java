package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: a request carries nothing, since no ad network is
 * reached.
 */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
