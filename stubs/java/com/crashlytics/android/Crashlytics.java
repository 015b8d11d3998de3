/*
 * Stand-in for the Crashlytics crash reporter, which the registries here don't serve: it writes the
 * exception to the Android log instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
