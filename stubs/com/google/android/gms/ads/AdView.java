/*
 * Stand-in for the ad SDK's banner view, which no registry here serves. There is no ad server,
 * so every loadAd ends in onAdFailedToLoad on the listener set at that time.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** The ad SDK's code for a request that could not reach its server. */
    private static final int NETWORK_ERROR = 2;
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Posted, so that a listener set right after this call hears the result. */
    public void loadAd(AdRequest adRequest) {
        post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(NETWORK_ERROR);
            }
        });
    }
}
