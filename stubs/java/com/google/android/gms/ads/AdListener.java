/*
 * Stand-in for the ad network's SDK (ads are not rebuilt here): told when a full-screen ad closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
