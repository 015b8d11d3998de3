/*
 * Stand-in for the support library's ActionBarActivity, which the registries here don't serve: a
 * support-v4 FragmentActivity whose getSupportActionBar() is the framework's action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    /**
     * Framework action bar here; the support library returns its own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
