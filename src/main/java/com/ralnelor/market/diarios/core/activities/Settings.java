package com.ralnelor.market.diarios.core.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ralnelor.market.diarios.core.R;
import com.ralnelor.market.diarios.core.services.SPHelper;

/**
 * Browser settings; the browser re-applies them when the user comes back from here.
 */
public class Settings extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the screen shows, so the browser re-applies the settings on resume and clears
        // the flag.
        SPHelper.setComeFromSettings(true);
        addPreferencesFromResource(R.xml.preferences);
    }
}
