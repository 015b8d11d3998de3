/*
 * Drives the web view's chrome client, page client and download listener directly through
 * Robolectric shadows and checks what the screen does in response. Each test starts from the
 * launcher intent in startApp.
 */
package com.ralnelor.market.diarios.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralnelor.market.diarios.core.controls.Html5WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BrowserViewTest extends AppTest {
    private Html5WebView web;
    private WebChromeClient chrome;

    @Before
    public void startApp() {
        start(launchIntent());
        web = webView();
        chrome = shadowOf(web).getWebChromeClient();
    }

    /**
     * Pushes entries onto the shadow's history so canGoBack sees earlier pages without any network
     * load.
     */
    private void visit(String... urls) {
        for (String url : urls) {
            shadowOf(web).pushEntryToHistory(url);
        }
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesAt100() {
        View bar = main.findViewById(R.id.web_view_progress_bar);
        // 40 is below 100, so the bar must be visible; 100 is the value asserted to hide it.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void fullscreenVideoViewShowsAndHides() {
        List<String> hidden = new ArrayList<>();
        FrameLayout container = main.findViewById(R.id.fullscreen_custom_content);
        View video = new View(main);
        // Two custom views are shown in a row. The container must still hold the first one at
        // child 0, and both hide callbacks must be kept.
        chrome.onShowCustomView(video, () -> hidden.add("first"));
        chrome.onShowCustomView(new View(main), () -> hidden.add("second"));
        assertTrue(web.inCustomView());
        assertEquals(View.GONE, web.getVisibility());
        assertSame(video, container.getChildAt(0));
        visit("http://timesofindia.indiatimes.com", "http://timesofindia.indiatimes.com/video");
        // While a custom view is up, back must not walk history even though two entries exist, so
        // goBack stays at 0.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        web.hideCustomView();
        web.hideCustomView();
        // Each hide runs one callback, most recent first: second, then first.
        assertEquals(List.of("second", "first"), hidden);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        // The chrome client must supply a poster and return the same loading view on every call.
        assertNotNull(chrome.getDefaultVideoPoster());
        assertSame(chrome.getVideoLoadingProgressView(), chrome.getVideoLoadingProgressView());
    }

    @Test
    public void backWalksPageHistoryThenLeaves() {
        // Two entries give one step back, so the key is consumed and goBack runs once.
        visit("http://timesofindia.indiatimes.com", "http://timesofindia.indiatimes.com/news");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // One more entry makes canGoBack true again, so the activity's back press reaches goBack
        // through BrowserListener, bringing the count to 2.
        visit("http://timesofindia.indiatimes.com/news");
        main.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // This press is expected to find no page to go back to and finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageCallbacksReachListenerAndAnErrorSkipsThatLoadsSuccess() {
        List<String> calls = new ArrayList<>();
        web.setBrowserListener(new Html5WebView.BrowserListener() {
            public void onPageFinishedSuccess() {
                calls.add("finished");
            }

            public void onReceivedError() {
                calls.add("error");
            }
        });
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error for one URL must suppress the finished callback for that same load only. The
        // next URL's finish still reaches the listener, giving error then finished.
        client.onReceivedError(web, -2, "host lookup", "http://a.in");
        client.onPageFinished(web, "http://a.in");
        client.onPageFinished(web, "http://b.in");
        assertEquals(List.of("error", "finished"), calls);
    }

    @Test
    public void downloadStartsWithToastAndBadUrlToastsError() {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // An HTTP URL yields the start toast and one DownloadManager request. Its destination ends
        // in the Downloads folder with the name guessed from the URL path, report.pdf.
        shadowOf(web).getDownloadListener().onDownloadStart("http://a.in/files/report.pdf", "", "", "application/pdf", 10);
        assertEquals(main.getString(R.string.notif_star_download), ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://a.in/files/report.pdf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/report.pdf"));

        // DownloadManager.Request accepts only http and https, so the mailto URL throws. The error
        // toast shows and the request count stays at 1.
        shadowOf(web).getDownloadListener().onDownloadStart("mailto:news@a.in", "", "", "text/plain", 10);
        assertEquals(main.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
