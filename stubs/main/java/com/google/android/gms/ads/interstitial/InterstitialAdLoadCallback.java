package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: told whether an interstitial loaded.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(final InterstitialAd ad) {
    }

    public void onAdFailedToLoad(final LoadAdError error) {
    }
}
