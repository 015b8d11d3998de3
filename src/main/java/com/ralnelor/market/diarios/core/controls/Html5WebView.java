/*
 * A WebView subclass that builds its own host layout: it inflates a frame holding a content area,
 * a fullscreen container and a progress bar, and adds itself to the content area, so callers
 * attach getLayout() rather than the view. Its chrome client swaps the page for a fullscreen
 * custom view such as HTML5 video, and drives the progress bar. Its view client reports page
 * finish and load errors to an optional BrowserListener. The onReceiveError flag keeps a failed
 * load from also being reported as a success. Settings come from shared preferences at
 * construction and again on each updateAttributes call. The context must be an Activity, since
 * init and the settings code cast it.
 */
package com.ralnelor.market.diarios.core.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralnelor.market.diarios.core.R;
import com.ralnelor.market.diarios.core.services.SPHelper;
import com.ralnelor.market.diarios.core.utils.CompatUtils;
import com.ralnelor.market.diarios.core.utils.DownloadHelper;
import com.ralnelor.market.diarios.core.utils.MessageBox;

public class Html5WebView extends WebView {
	public interface ScrollListener {
		public void onScrolling();
		public void onScrolledToTop();
	}
	
	/**
	 * Optional callbacks, set through setBrowserListener; onPageFinishedSuccess is not sent for a
	 * load that already reported onReceivedError.
	 */
	public interface BrowserListener {
		public void onPageFinishedSuccess();
		
		public void onReceivedError();
	}
	
	private MyWebChromeClient mWebChromeClient;
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	private FrameLayout mBrowserFrameLayout;

	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private ViewGroup mContentView;
	private Context mContext;
	private ProgressBar progressBar = null;
	private BrowserListener browserListener;
	/**
	 * Set by onReceivedError only while a listener is present, and cleared by the next
	 * onPageFinished, so one failed load gives exactly one error callback and no success callback.
	 */
	private boolean onReceiveError = false;

	public Html5WebView(Context context) {
		super(context);
		init(context);
	}

	public Html5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Html5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		// A context that is not an Activity throws ClassCastException here.
		Activity a = (Activity) mContext;

		// Inflated with no parent, so the frame stays detached until a caller adds getLayout() to
		// its own view tree.
		mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(a).inflate(
				R.layout.browser_custom_view, null);
		mContentView = (ViewGroup) mBrowserFrameLayout
				.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mBrowserFrameLayout
				.findViewById(R.id.fullscreen_custom_content);
		progressBar = (ProgressBar) mBrowserFrameLayout.findViewById(R.id.web_view_progress_bar);
		// Kept in a field so that hideCustomView can close fullscreen through the same client that
		// opened it.
		mWebChromeClient = new MyWebChromeClient();

		// Configure the webview
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(new MyWebViewClient());

		setWebViewAttributes();

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				MessageBox.shortTimeShow(getContext(), getContext().getString(R.string.notif_star_download));
				try{
					// Only exceptions thrown while starting the helper are caught; the error toast
					// is skipped once the activity is finishing.
					new DownloadHelper().execute(getContext(), url);
				}
				catch (Exception e) {
					if (getContext() != null && !((Activity) getContext()).isFinishing()) {
						MessageBox.shortTimeShow(getContext(), getContext().getString(R.string.download_error));
					}
				}
			}
		});


		// The WebView lives inside the inflated frame, next to the fullscreen container it is
		// swapped with.
		mContentView.addView(this);
	}
	
	@SuppressWarnings("deprecation")
	private void setWebViewAttributes() {
		WebSettings settings = this.getSettings();

		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setDomStorageEnabled(true);
		
		
		//inicializamos los valores desde las preferencias
		boolean isInJavaScriptEnabled = SPHelper.getSharedPreferencies().getBoolean("pref_enable_javascript", true);
		// Both preferences are stored as strings, and Integer.valueOf throws NumberFormatException
		// on text that is not a number; the defaults give zoom 1, which is MEDIUM, and text size
		// 2.
		int defaultZoom = Integer.valueOf(SPHelper.getSharedPreferencies().getString("pref_default_zoom", "1"));
		int defaultTextSize = Integer.valueOf(SPHelper.getSharedPreferencies().getString("pref_text_size", "2"));
		
		settings.setJavaScriptEnabled(isInJavaScriptEnabled);
		settings.setDefaultZoom(getZoomDensity(defaultZoom));
		CompatUtils.setWebViewTextSize(settings, defaultTextSize);
		
		boolean mostrarPantalla = SPHelper.getSharedPreferencies()
				.getBoolean("pref_keep_screen_on", true);
		// The flag applies to the whole activity window, not just this view, and defaults to on.
		if (mostrarPantalla) {
			((Activity) getContext()).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			((Activity) getContext()).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
	}

	/**
	 * True while a fullscreen custom view is showing; callers can pair it with hideCustomView to
	 * leave fullscreen first.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// Back moves through page history only when no fullscreen view is showing and there is
		// history; otherwise the default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomView == null && canGoBack()) {
			goBack();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}

	public FrameLayout getLayout() {
		return mBrowserFrameLayout;
	}
	

	private class MyWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The page is hidden before the check; when a custom view is already showing, the page
			// is already hidden, so the early return leaves the state as it was.
			Html5WebView.this.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewContainer.addView(view);
			mCustomView = view;
			// The callback is kept so onHideCustomView can tell the WebView that fullscreen ended.
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			// Without a showing custom view this is a no-op, so hideCustomView can be called at
			// any time.
			if (mCustomView == null) {
				return;
			}

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			Html5WebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded on first request and cached for the life of this client.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(
						Html5WebView.this.getResources(), R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// For example, progress 30 makes the bar visible and sets it to 30, and progress 100
			// sets 100 and then hides it.
			if (progress < 100 && progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(progress);
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes this WebView load every link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Success is reported only if no error came since the last finish, and the reset lets
			// the next load be reported normally.
			if (browserListener != null && !onReceiveError) {
				browserListener.onPageFinishedSuccess();
			}
			if (onReceiveError)
				onReceiveError = false;

		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (browserListener != null) {
				browserListener.onReceivedError();
				onReceiveError = true;
			}
		}
	}
	
	/**
	 * Maps the zoom preference: 0 gives FAR, 1 gives MEDIUM and 2 gives CLOSE; any other value
	 * gives MEDIUM.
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
	
	/**
	 * Re-reads all preference-driven settings, for example after the user changes them.
	 */
	public void updateAttributes(){
		setWebViewAttributes();
	}
	
	public void setBrowserListener(BrowserListener browserListener){
		this.browserListener = browserListener;
	}
}
