package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds: no ad service is reached here, so there is nothing to
 * start.
 */
public class MobileAds {
    public static void initialize(final Context context) {
    }
}
