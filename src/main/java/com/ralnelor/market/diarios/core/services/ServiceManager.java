/*
 * Builds each backend call as a path and query string appended to the configured base address.
 * Each call runs as a single request on its own AsyncTask. Only the response code is fetched, the
 * body is never read, and the connection is then closed. Callers get no result or error back.
 */
package com.ralnelor.market.diarios.core.services;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ralnelor.market.diarios.core.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the app's backend (address in the backend_url setting) of the user's actions, off the main
 * thread; a call that fails is logged and dropped.
 */
public class ServiceManager {
    private final String backendUrl;

    public ServiceManager(Context context) {
        backendUrl = context.getString(R.string.backend_url);
    }

    public void sendBrokenLink(int idSite, String url) {
        // The page URL is percent-encoded so its own '?' and '&' cannot split this query.
        send("broken_link?id_site=" + idSite + "&url=" + Uri.encode(url));
    }

    public void sendFavoriteFromTask(int idSite, boolean favorite) {
        // The boolean is appended as the text true or false.
        send("favorite?id_site=" + idSite + "&favorite=" + favorite);
    }

    @SuppressWarnings("deprecation")
    private void send(final String call) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl + call).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e("ServiceManager", "Backend call failed: " + call, e);
                }
                return null;
            }
        }.execute();
    }
}
