package com.ralnelor.market.diarios.core.utils;

import android.webkit.WebSettings;

public class CompatUtils {
    /**
     * Sets the text size from its stored index: 0 smallest, 1 smaller, 2 normal, 3 larger, 4 largest.
     */
    @SuppressWarnings("deprecation")
    public static void setWebViewTextSize(WebSettings settings, int size) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        settings.setTextSize(WebSettings.TextSize.values()[size]);
    }
}
