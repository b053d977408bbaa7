/*
 * Shows the festival poster as a local HTML page in a web view, under a tab-bar title set in
 * onCreate. Each onResume either sends the user to the splash screen, when the proxy has no
 * highlighted venues, or closes the slide menu, resets the toolbar icons and reloads the page.
 * onPause and onStop drop the web view reference through freeCacheMemory, and onResume looks it up
 * again before loading.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

public class Affiche extends GlobalActivity implements UiService{
	
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.affiche;
		currentActivity = this;		
		super.onCreate(savedInstanceState);
		TextView titleTabBar = (TextView) ((FrameLayout)findViewById(R.id.tabBar)).findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_affiche));
		webView = (WebView)findViewById(R.id.affiche_2012);
	}
	
	private WebView webView;

	@Override
	public void connectionListener(Object result) {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		freeCacheMemory();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A null venue list means the proxy data is not loaded, so the splash screen is opened
		// instead of building the page.
		if(ProxyService.getInstance().getHighlightedVenues() == null)
		{
			Intent intent = new Intent(getApplicationContext(),SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
		else
		{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_affiche));
			if(clickListenerForScrolling.menuOut) {
				int menuWidth = menu.getMeasuredWidth();
				scrollView.smoothScrollTo(menuWidth, 0);
				clickListenerForScrolling.menuOut = false;	
			}
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			// the web view is released in onPause, look it up again
			webView = (WebView)findViewById(R.id.affiche_2012);
			// addComponents dereferences webView, so it must run after the lookup above or it
			// fails on the reference cleared by freeCacheMemory.
			addComponents();
		}
	}
	
	@Override
	public void addComponents() {
		// JavaScript and zoom are enabled and caching is turned off, so each resume reads the
		// bundled asset afresh.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("file:///android_asset/affiche.html");
	}
	
	@Override
	public void notificationWebService() {
	}

	@Override
	public void getDataFromProxy() {	
	}

	@Override
	public void freeCacheMemory() {
		// Only the field is cleared; onResume restores it.
		webView = null;
	}


}
