/*
 * Checks which site Main opens at launch and whether a banner view fills the ad slot.
 */
package com.ralnelor.market.diarios.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralnelor.market.diarios.core.activities.Main;
import com.ralnelor.market.diarios.core.data.entities.Sites;
import com.ralnelor.market.diarios.core.services.SPHelper;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherOpensFirstFavouriteByCountryWithBanner() {
        Intent launch = launchIntent();
        // The launcher intent must resolve to Main, so the remaining asserts exercise the real
        // entry point.
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        start(launch);
        String title = main.getActionBar().getTitle().toString();
        System.out.println("Title: " + title + "\nURL: " + loadedUrl());
        assertEquals("Times of India", title);
        // With no extras, the first favourite by country is expected to be the site loaded.
        assertEquals("http://timesofindia.indiatimes.com", loadedUrl());
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_slot)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void siteHandedInOpensWithoutBannerWhenAdsAreOff() {
        // show_ads is written false before start, so no banner view may be added to the ad slot.
        SPHelper.getSharedPreferencies().edit().putBoolean("show_ads", false).commit();
        // A Sites parcelable under "id_site" takes the place of the favourites lookup. Its
        // favourite flag of 0 does not keep it from opening.
        start(launchIntent().putExtra("id_site", new Sites(2, "The Hindu", "https://www.thehindu.com", "India", 0)));
        assertEquals("The Hindu", main.getActionBar().getTitle().toString());
        assertEquals("https://www.thehindu.com", loadedUrl());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_slot)).getChildCount());
    }
}
