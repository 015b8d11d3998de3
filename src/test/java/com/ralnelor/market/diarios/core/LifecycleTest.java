/*
 * Checks what survives recreation of Main and that the web view is destroyed after the activity
 * is.
 */
package com.ralnelor.market.diarios.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnelor.market.diarios.core.controls.Html5WebView;

import org.junit.Test;

public class LifecycleTest extends AppTest {
    @Test
    public void recreationKeepsSiteAndHistory() {
        start(launchIntent());
        shadowOf(webView()).pushEntryToHistory("http://timesofindia.indiatimes.com");
        shadowOf(webView()).pushEntryToHistory("http://timesofindia.indiatimes.com/news");
        // recreate tears the activity down and builds a new one from saved state. The title,
        // current URL and back history must come back from that state.
        controller.recreate();
        main = controller.get();
        assertEquals("Times of India", main.getActionBar().getTitle().toString());
        assertEquals("http://timesofindia.indiatimes.com/news", webView().getUrl());
        assertTrue(webView().canGoBack());
    }

    @Test
    public void leavingDestroysWebViewAfterZoomControlsTimeout() throws InterruptedException {
        start(launchIntent());
        Html5WebView web = webView();
        controller.pause().stop().destroy();
        // The web view's destroy is expected later, not at once. The loop idles the main looper
        // every 100 ms for up to 10 seconds of real time until destroy is seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!shadowOf(web).wasDestroyCalled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
