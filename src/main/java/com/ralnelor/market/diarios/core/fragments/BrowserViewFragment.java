/*
 * A fragment that shows one site's page in an Html5WebView and offers action-bar items to share,
 * reload, report a broken link, open in the system browser and toggle the site as a favourite.
 * getCurrentSite resolves the site lazily: first the cached field, then the "id_site" argument,
 * then the first favourite from the DAO. Saved state carries both the site and the WebView
 * history. onActivityCreated creates the web view, either restores its history or loads the site
 * URL, attaches the web view's frame to R.id.webView and sets the action-bar title. The lifecycle
 * methods forward resume, pause and stop to the web view and defer its destruction. After a return
 * from settings, onResume reapplies the preference-driven settings once.
 */
package com.ralnelor.market.diarios.core.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.ralnelor.market.diarios.core.R;
import com.ralnelor.market.diarios.core.activities.Main;
import com.ralnelor.market.diarios.core.controls.Html5WebView;
import com.ralnelor.market.diarios.core.data.dao.DaoFactory;
import com.ralnelor.market.diarios.core.data.entities.Sites;
import com.ralnelor.market.diarios.core.services.SPHelper;
import com.ralnelor.market.diarios.core.services.ServiceManager;
import com.ralnelor.market.diarios.core.utils.BannerHelper;
import com.ralnelor.market.diarios.core.utils.CompatUtils;
import com.ralnelor.market.diarios.core.utils.MessageBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrowserViewFragment extends Fragment implements Main.BrowserListener{
    /**
     * Cached site; filled from saved state, the arguments or the DAO, whichever supplies it first.
     */
    private Sites site;
    private Html5WebView currentWebView;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs.
     */
    private MenuItem brokenLinkItem;
    private MenuItem favorite;

    public static BrowserViewFragment newInstance(Bundle arguments) {
        BrowserViewFragment fragment = new BrowserViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saved under the same key used in the arguments; saveState stores the web view's back and
    	// forward list.
    	outState.putParcelable("id_site", getCurrentSite());
		if (currentWebView != null) {
			currentWebView.saveState(outState);
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
	    if (currentWebView != null) {
	        currentWebView.stopLoading();
        }
    }
    
    private Sites getCurrentSite(){
    	// An empty favourites list makes get(0) throw IndexOutOfBoundsException, which this catch
    	// does not handle; on SQLException the site stays null.
    	if (site == null) {
			site = getArguments().getParcelable("id_site");
		}
    	
    	if (site == null) {
			try {
				site = DaoFactory.getInstance().getSitesDao()
						.getFavouritesOrderByCountry().get(0);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    	
    	return site;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if (savedInstanceState != null) {
			// Because the field is now set, getCurrentSite uses the saved site ahead of the
			// arguments.
			site = savedInstanceState.getParcelable("id_site");
		}

        currentWebView = new Html5WebView(getActivity());

        if (savedInstanceState != null){
            // A restored web view gets its history back instead of reloading the site's start
            // page.
            currentWebView.restoreState(savedInstanceState);
        }
        else {
            currentWebView.loadUrl(sanitizeUrl(getCurrentSite().getURL()));
        }

        ViewGroup layout = (ViewGroup)getView().findViewById(R.id.webView);
        // The web view's whole frame is added, so the progress bar and the fullscreen container
        // come with it.
        layout.addView(currentWebView.getLayout());
        ( (ActionBarActivity) getActivity() ).getSupportActionBar().setTitle(getCurrentSite().getShortText());

        if (SPHelper.showAds()){
			BannerHelper.getInstance(getActivity()).show();
		}

        setHasOptionsMenu(true);
        ((Main)getActivity()).setSite(site);
    }
    
    @Override
    public void onResume() {
    	// The web view is resumed before super.onResume.
    	if (currentWebView != null){
    		currentWebView.onResume();
    	}
    	
    	super.onResume();

        // The settings flag is cleared after use, so the settings are reapplied once for each
        // return from the settings screen.
        if (SPHelper.comeFromSettings()){
			if (currentWebView != null){
				setWebViewAttributes();
			}

			SPHelper.setComeFromSettings(false);
		}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    	if (currentWebView != null){
    		currentWebView.onPause();
    	}
    }
    
    @Override
    public void onDestroy() {
    	if (currentWebView != null){
    		// Destruction is deferred by the zoom controls timeout and run on the UI thread, since
    		// WebView must be destroyed there; the activity is kept here, as the fragment is
    		// detached from it by the time the timer fires.
    		long time = ViewConfiguration.getZoomControlsTimeout(); 
    		final Activity activity = getActivity();
    		Timer t = new Timer(); 
    		t.schedule(new TimerTask() 
    		{ 
    			@Override 
    			public void run() 
    			{
    				try{
    					if (activity != null) {
    						activity.runOnUiThread(new Runnable() { 							
    							@Override 
    							public void run() 
    							{ 
    								// Nulling the field after destroy makes the later null checks,
    								// such as those in canGoBack and the external-browser
    								// runnable, skip the destroyed view.
    								currentWebView.destroy();
    								currentWebView = null;
    							} 
    						});
    					}
    				}
    				catch (Exception e) {
    					e.printStackTrace();
					}
    			} 
    		}, time);
    	}
        // This runs right away, while the scheduled destroy runs later.
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        return inflater.inflate(R.layout.browser_fragment, container, false);
    }

    private void onReloadURL(){
        if (currentWebView != null){
            currentWebView.reload();
        }
    }

    private String getUrl() {
        // Gives the current page URL with a scheme added if missing; a web view that was never
        // created makes this throw.
        return sanitizeUrl(currentWebView.getUrl());
    }
    
    public void goBack(){
    	currentWebView.goBack();
    }
    
    public boolean canGoBack(){
    	// Returns false until the web view exists and after it is destroyed.
    	boolean canGo = false;
    	
    	if (currentWebView != null) {
			canGo = currentWebView.canGoBack();
		}
    	
    	return canGo;
    }

    private String sanitizeUrl(String url) {
        String result = "";

        if (url == null || url.contains("http://") || url.contains("https://")) {
            result = url;
        } else {
            result = "http://"+url;
        }

        return result;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.browser, menu);
        brokenLinkItem = menu.findItem(R.id.broken_link);
        favorite = menu.findItem(R.id.favorite);
        // The icon shows whether the current site is already a favourite.
        favorite.setIcon(getCurrentSite().isFavourite() ? R.drawable.ic_action_bookmark_press : R.drawable.ic_action_bookmark);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {  	
        // Returns true for the five handled items; other items go to the default handling.
        boolean result = true;
        if (item.getItemId() == R.id.share) {
            shareLink();
        } else if (item.getItemId() == R.id.refresh) {
            onReloadURL();
        } else if (item.getItemId() == R.id.broken_link) {
            reportBrokenLink();
        } else if (item.getItemId() == R.id.browser) {
            openInDefaultBrowser();
        } else if (item.getItemId() == R.id.favorite) {
            setFavorite();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void openInDefaultBrowser() {
        if(currentWebView != null){
            try {
                // The intent is built inside the runnable passed to showFullBanner, and
                // currentWebView is checked again there because destroy sets it to null.
                BannerHelper.getInstance(getActivity()).showFullBanner(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if(currentWebView != null){
                            Intent i = new Intent();
                            i.setAction(android.content.Intent.ACTION_VIEW);
                            // ACTION_VIEW with the page URL lets the system choose which app opens
                            // it.
                            i.setData(Uri.parse(currentWebView.getUrl()));
                            getActivity().startActivity(i);
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void reportBrokenLink() {
        // Reports the site id together with the URL of the page actually shown.
        new ServiceManager(getActivity()).sendBrokenLink(getCurrentSite().getIdSite(), getUrl());
    }

    private void shareLink(){
        // The subject reads "<short text> - <share subject>"; the body is the page URL, blank
        // lines, then the help URL.
        String footer = String.format("%s - %s", getCurrentSite().getShortText(), getString(R.string.share_subject));
        shareLink(footer, String.format("%s\n\n\n%s\n", currentWebView.getUrl(), getString(R.string.help_url)));
    }

    private void shareLink(String subject, String body) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Lists every app that accepts a plain-text send and builds one package-bound intent
            // for each, skipping packages that match the name filter.
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo resolveInfo : resInfo) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (!packageName.contains("com.ralnelor.market")) {
                        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");
                        targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                        targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                }
                // The first targeted intent becomes the chooser's main intent and the rest go in
                // as initial intents, so the chooser offers only the filtered apps.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooserIntent);
            }
        }
        catch(Exception ex){
            // Any failure while building or starting the chooser is logged to Crashlytics instead
            // of being thrown.
            Crashlytics.logException(ex);
        }
    }

    private void showHideBrokenLinkItemMenu(boolean value){
        // Skipped while the menu has not been built yet.
        if (this.brokenLinkItem != null){
            this.brokenLinkItem.setVisible(value);
        }
    }

    @SuppressWarnings("deprecation")
    private void setWebViewAttributes(){
        // Applies the same zoom, text-size and keep-screen-on preferences as Html5WebView to the
        // existing web view, without recreating it.
        WebSettings settings = this.currentWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        
        int defaultZoom = Integer.valueOf(SPHelper.getSharedPreferencies().getString("pref_default_zoom", "1"));
        int defaultTextSize = Integer.valueOf(SPHelper.getSharedPreferencies().getString("pref_text_size", "2"));
        
        settings.setDefaultZoom(getZoomDensity(defaultZoom));
        CompatUtils.setWebViewTextSize(settings, defaultTextSize);
        
        boolean mostrarPantalla = SPHelper.getSharedPreferencies().getBoolean("pref_keep_screen_on", true);
        if (mostrarPantalla) {
        	getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else{
        	getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    /**
     * Same mapping as in Html5WebView: 0 gives FAR, 1 gives MEDIUM, 2 gives CLOSE, and anything
     * else gives MEDIUM.
     */
    private WebSettings.ZoomDensity getZoomDensity(int key){
		WebSettings.ZoomDensity value = WebSettings.ZoomDensity.MEDIUM;
		
		switch (key) {
		case 0:
			value = WebSettings.ZoomDensity.FAR;
			break;
		case 1:
			value = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 2:
			value = WebSettings.ZoomDensity.CLOSE;
			break;
		default:
			value = WebSettings.ZoomDensity.MEDIUM;
			break;
		}
		
		return value;
	}

    private void setFavorite() {
        Sites site = getCurrentSite();

        try{
            // Toggles the flag between 1 and 0; for example, a favourite site becomes 0 and the
            // toast reports it as removed.
            if (site.isFavourite()) {
                site.setFavourite(0);
                MessageBox.shortTimeShow(getActivity(), String.format(getString(R.string.browser_remove_favourite), site.getShortText()));
            }
            else{
                site.setFavourite(1);
                MessageBox.shortTimeShow(getActivity(), String.format(getString(R.string.browser_add_favourite), site.getShortText()));
            }

            // The local record is saved first, then navigation is marked for refresh and the
            // change is sent to the service; if any step throws, the later steps and the icon
            // update are skipped.
            DaoFactory.getInstance().getSitesDao().update(site);

            SPHelper.setUpdateNavigation(true);

            new ServiceManager(getActivity()).sendFavoriteFromTask(site.getIdSite(), site.isFavourite());

            favorite.setIcon(getCurrentSite().isFavourite() ? R.drawable.ic_action_bookmark_press : R.drawable.ic_action_bookmark);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

           // A page that finishes loading hides the broken-link menu item.
           showHideBrokenLinkItemMenu(false);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // A load error shows the broken-link menu item so the page can be reported.
            showHideBrokenLinkItemMenu(true);
        }
    }
}
