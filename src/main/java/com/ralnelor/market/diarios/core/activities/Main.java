/*
 * Hosts the browser fragment in the content container and routes the back key and the options
 * menu. On a fresh start it passes the launch extras, or an empty bundle when there are none, to
 * BrowserViewFragment.newInstance. On recreation the fragment manager brings back the earlier
 * fragment by itself.
 */
package com.ralnelor.market.diarios.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnelor.market.diarios.core.R;
import com.ralnelor.market.diarios.core.data.entities.Sites;
import com.ralnelor.market.diarios.core.fragments.BrowserViewFragment;

/**
 * Launcher activity: shows the site handed in the extras under "id_site", else the first
 * favourite, in a BrowserViewFragment.
 */
public class Main extends ActionBarActivity {
    /**
     * Lets the back press walk the shown page's history before leaving the screen.
     */
    public interface BrowserListener {
        public boolean canGoBack();

        public void goBack();
    }

    private Sites site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Adding again after a configuration change would stack a second fragment over the
        // restored one.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, BrowserViewFragment.newInstance(extras != null ? extras : new Bundle()))
                    .commit();
        }
    }

    public void setSite(Sites site) {
        this.site = site;
    }

    @Override
    public void onBackPressed() {
        // Whatever fragment fills the content container must implement BrowserListener, or this
        // cast throws. A null fragment falls through to the normal back handling.
        BrowserListener browser = (BrowserListener) getSupportFragmentManager().findFragmentById(R.id.content);
        if (browser != null && browser.canGoBack()) {
            browser.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
