/*
 * Stand-in for the ad network's SDK (ads are not rebuilt here): a full-screen ad that is never
 * loaded, so it is never ready to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * The listener is dropped, unlike the SDK, which calls onAdClosed when the ad closes.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
