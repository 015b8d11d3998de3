/*
 * Checks that the web view and the window follow the stored browser settings, both when Main
 * starts and after a return from the Settings screen.
 */
package com.ralnelor.market.diarios.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.ralnelor.market.diarios.core.activities.Settings;
import com.ralnelor.market.diarios.core.services.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

@SuppressWarnings("deprecation")
public class SettingsTest extends AppTest {
    private boolean keepsScreenOn() {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void viewTakesStoredSettingsAtStart() {
        // commit writes synchronously, so the values are stored before start reads them. Text size
        // "3" is the fourth WebSettings.TextSize, LARGER, whose text zoom is 150. Zoom "0" is the
        // first ZoomDensity, FAR.
        SPHelper.getSharedPreferencies().edit().putBoolean("pref_enable_javascript", false)
                .putString("pref_default_zoom", "0").putString("pref_text_size", "3")
                .putBoolean("pref_keep_screen_on", false).commit();
        start(launchIntent());
        WebSettings settings = webView().getSettings();
        assertFalse(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.ZoomDensity.FAR, settings.getDefaultZoom());
        assertEquals(150, settings.getTextZoom());
        assertFalse(keepsScreenOn());
    }

    @Test
    public void changesInSettingsScreenApplyOnReturn() {
        start(launchIntent());
        // Keeping the screen on is expected by default.
        assertTrue(keepsScreenOn());
        shadowOf(main).clickMenuItem(R.id.settings);
        // Building Settings from the started intent runs its onCreate, which sets the
        // come-from-settings flag.
        Settings screen = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ListPreference) screen.findPreference("pref_default_zoom")).setValue("2");
        ((ListPreference) screen.findPreference("pref_text_size")).setValue("0");
        ((CheckBoxPreference) screen.findPreference("pref_keep_screen_on")).setChecked(false);
        // Pausing and resuming stands for the return from Settings. Zoom "2" is CLOSE, and text
        // size "0" is SMALLEST, text zoom 50.
        controller.pause().resume();

        WebSettings settings = webView().getSettings();
        assertEquals(WebSettings.ZoomDensity.CLOSE, settings.getDefaultZoom());
        assertEquals(50, settings.getTextZoom());
        assertFalse(keepsScreenOn());
        // The flag must be cleared once the return has been handled.
        assertFalse(SPHelper.comeFromSettings());
    }
}
