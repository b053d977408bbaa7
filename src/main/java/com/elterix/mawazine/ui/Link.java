/*
 * Opens a web page inside the app: the URL comes from the "link" intent extra, or from a string
 * resource when the extra is absent. It is normalised and then loaded into a WebView. onResume
 * always closes the slide menu and calls addComponents, and addComponents repoints the slide
 * button to go back.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

public class Link extends GlobalActivity implements UiService{

	private WebView webView;
	private String link;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		idApp = R.layout.link;
		currentActivity = this;
		super.onCreate(savedInstanceState);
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
	protected void onPause()
	{
		super.onPause();		
		freeCacheMemory();
	}

	@Override
	protected void onResume(){

		super.onResume();

		// Without highlighted venues the proxy data is treated as absent and SplashScreen is
		// started instead of loading the page.
		if(ProxyService.getInstance().getHighlightedVenues()==null) {
			Intent myIntent = new Intent(getApplicationContext(), SplashScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
		}
		else
		{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_link));
			// Unlike Information, the menu is closed without checking menuOut first.
			int menuWidth = menu.getMeasuredWidth();
			int left=menuWidth;
			scrollView.smoothScrollTo(left, 0);
			clickListenerForScrolling.menuOut = false;
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object object) {}

	@Override
	public void addComponents() {

			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
			btnSlide.setOnClickListener(new View.OnClickListener() {	

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		webView = (WebView)findViewById(R.id.link_web);
		link = getIntent().getStringExtra("link");
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
		// another app.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webView.getSettings().setAllowFileAccess(false);
		webView.setWebViewClient(new WebViewClient());

		if(link != null)
		{
			if (link.endsWith(".pdf"))
			{
				link = "http://docs.google.com/gview?embedded=true&url="+ link;
			}
			else if (!link.startsWith("http://") && !link.startsWith("https://"))
			{
				link = "http://" + link;
			}
		}

		else
		{
			link = getString(R.string.mawazine_link);
		}

		webView.loadUrl(link);
	}
	
	@Override
	public void getDataFromProxy() {}
	
	@Override
	public void notificationWebService() {}

	@Override
	public void freeCacheMemory() {

		// Only the field reference is dropped; the WebView itself stays in the layout.
		webView = null;
	}
}
