/*
 * Static access to the default shared preferences through a context stored once by init. Every
 * call before init hands PreferenceManager a null context. show_ads reads as true and
 * come_from_settings as false until written. Writers use apply, so the save to disk happens
 * asynchronously while the in-memory value changes at once.
 */
package com.ralnelor.market.diarios.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, which the Settings screen writes, and the flags kept there.
 */
public class SPHelper {
    private static Context context;

    public static void init(Context context) {
        SPHelper.context = context;
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferencies() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean showAds() {
        return getSharedPreferencies().getBoolean("show_ads", true);
    }

    public static boolean comeFromSettings() {
        return getSharedPreferencies().getBoolean("come_from_settings", false);
    }

    public static void setComeFromSettings(boolean value) {
        getSharedPreferencies().edit().putBoolean("come_from_settings", value).apply();
    }

    public static void setUpdateNavigation(boolean value) {
        getSharedPreferencies().edit().putBoolean("update_navigation", value).apply();
    }
}
