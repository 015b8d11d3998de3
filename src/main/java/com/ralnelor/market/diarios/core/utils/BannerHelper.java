package com.ralnelor.market.diarios.core.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralnelor.market.diarios.core.R;

/**
 * The ad network's banner in Main's ad slot, and its full-screen ad, one helper per activity.
 */
public class BannerHelper {
    /**
     * One cached helper. Asking from another activity replaces it and loads a new full-screen ad
     * for that activity.
     */
    private static BannerHelper instance;
    private final Activity activity;
    private final InterstitialAd fullBanner;

    private BannerHelper(Activity activity) {
        this.activity = activity;
        fullBanner = new InterstitialAd(activity);
        // Loaded at creation so it may be ready when showFullBanner is called later.
        fullBanner.loadAd(new AdRequest.Builder().build());
    }

    public static BannerHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new BannerHelper(activity);
        }
        return instance;
    }

    public void show() {
        // Each call adds a further banner to ad_slot, so two calls show two.
        AdView banner = new AdView(activity);
        ((ViewGroup) activity.findViewById(R.id.ad_slot)).addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the full-screen ad and runs onClosed when it is closed, or at once when no ad is ready.
     */
    public void showFullBanner(Activity activity, final Runnable onClosed) {
        if (fullBanner.isLoaded()) {
            // The listener is set just before show, so onClosed runs once the ad is dismissed.
            fullBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    onClosed.run();
                }
            });
            fullBanner.show();
        } else {
            onClosed.run();
        }
    }
}
