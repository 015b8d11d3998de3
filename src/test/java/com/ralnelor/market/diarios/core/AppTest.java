/*
 * Base for the Robolectric tests. start runs Main through its full setup with the given intent and
 * keeps the controller and activity for subclasses. loadedUrl reports the last URL the web view's
 * shadow saw loaded.
 */
package com.ralnelor.market.diarios.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ralnelor.market.diarios.core.activities.Main;
import com.ralnelor.market.diarios.core.controls.Html5WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the manifest's launcher activity, in the manifest's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<Main> controller;
    protected Main main;

    protected static Intent launchIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    protected Main start(Intent intent) {
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        main = controller.get();
        return main;
    }

    protected Html5WebView webView() {
        // Expects the web view as child 0 of main_content; start must run first, or main is null.
        return (Html5WebView) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0);
    }

    protected String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }
}
