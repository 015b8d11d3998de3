/*
 * Shows the given text as a short-duration toast in one call.
 */
package com.ralnelor.market.diarios.core.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageBox {
    public static void shortTimeShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
