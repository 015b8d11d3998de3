/*
 * Stand-in for the ad network's SDK (ads are not rebuilt here): a banner view that never gets an
 * ad, so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }
}
