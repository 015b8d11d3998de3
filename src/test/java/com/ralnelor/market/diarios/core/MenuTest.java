/*
 * Clicks options menu items on a launched Main and checks their effects in the database,
 * preferences, toasts, started intents and the records BackendServer keeps. The server is started
 * on port 8765 before each test and stopped after it.
 */
package com.ralnelor.market.diarios.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ralnelor.market.diarios.core.data.dao.DaoFactory;
import com.ralnelor.market.diarios.core.services.SPHelper;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {
    private static final String SITE_URL = "http://timesofindia.indiatimes.com";
    private HttpServer server;

    @Before
    public void startApp() throws Exception {
        // AsyncTasks then run inline on the calling thread, so a backend call is done before
        // select returns and its records can be asserted at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = BackendServer.start(8765);
        start(launchIntent());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Idling the main looper after the click lets work the click posted to the main thread run
     * before the test checks its effects.
     */
    private void select(int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable resource the favourite item's icon was built from, telling the two
     * bookmark icons apart.
     */
    private int favouriteIcon() {
        return shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.favorite).getIcon()).getCreatedFromResId();
    }

    @Test
    public void shareOffersOtherTextAppsWithSubjectAndBody() {
        // Two packages are registered for plain-text send. The share intent must end up pinned to
        // com.example.mail, and the chooser gets no extra initial intents.
        for (String app : new String[] {"com.ralnelor.market.diarios.india", "com.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Send";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        select(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", share.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertEquals("Times of India - " + main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the site URL, three newlines, the help URL and a final newline.
        assertEquals(SITE_URL + "\n\n\n" + main.getString(R.string.help_url) + "\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reloadAndOpenInBrowser() {
        select(R.id.refresh);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        select(R.id.browser);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SITE_URL, view.getDataString());
    }

    @Test
    public void brokenLinkReachesBackendAndAppGoesOnWithoutIt() {
        select(R.id.broken_link);
        // Id 3 is the launched site; the backend must have recorded its URL as broken.
        assertEquals(java.util.List.of(SITE_URL), BackendServer.brokenLinks.get(3));
        // With the server stopped, the second report fails inside its task. The test only checks
        // that the activity keeps running.
        server.stop(0);
        select(R.id.broken_link);
        assertFalse(main.isFinishing());
    }

    @Test
    public void favouriteTogglesDatabaseToastFlagBackendAndIcon() throws Exception {
        // The launched site starts as a favourite, so the pressed icon shows first.
        assertEquals(R.drawable.ic_action_bookmark_press, favouriteIcon());
        select(R.id.favorite);
        assertFalse(DaoFactory.getInstance().getSitesDao().queryForId(3).isFavourite());
        assertEquals("Times of India removed from favourites", ShadowToast.getTextOfLatestToast());
        // update_navigation is read with a false default, so this passes only if the press wrote
        // true.
        assertTrue(SPHelper.getSharedPreferencies().getBoolean("update_navigation", false));
        assertEquals(Boolean.FALSE, BackendServer.favourites.get(3));
        assertEquals(R.drawable.ic_action_bookmark, favouriteIcon());

        // A second press must reverse the database flag, toast, backend record and icon.
        // update_navigation is not rechecked since it is already true.
        select(R.id.favorite);
        assertTrue(DaoFactory.getInstance().getSitesDao().queryForId(3).isFavourite());
        assertEquals("Times of India added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, BackendServer.favourites.get(3));
        assertEquals(R.drawable.ic_action_bookmark_press, favouriteIcon());
    }
}
