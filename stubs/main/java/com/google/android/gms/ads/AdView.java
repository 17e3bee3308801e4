package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner AdView: a view that layouts can hold. No ad network is
 * reached, so it loads nothing and stays empty.
 */
public class AdView extends FrameLayout {
    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(final AdRequest request) {
    }

    public void resume() {
    }
}
