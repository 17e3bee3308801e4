package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: no ad network is reached, so every load reports
 * that no ad is available and no ad is ever shown.
 */
public abstract class InterstitialAd {
    /**
     * The callback fires before load returns; the real SDK reports later, asynchronously.
     */
    public static void load(final Context context, final String adUnitId, final AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad available: no ad network is reached"));
    }

    public abstract void show(Activity activity);
}
