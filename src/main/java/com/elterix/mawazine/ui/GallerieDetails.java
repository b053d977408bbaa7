/*
 * Shows the pictures of one album in a ViewPager driven by CoverFlowMediathequeAdapter, which also
 * serves as the pager's page-change listener. The album is named by the mediaId and mediaSize
 * intent extras; addComponents builds the pager in onCreate, and notifyDataChange rebuilds it on
 * every resume from the current intent. When the proxy holds no highlighted venues, resuming
 * starts SplashScreen instead.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.adapters.CoverFlowMediathequeAdapter;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

public class GallerieDetails extends GlobalActivity implements UiService{

	private ViewPager CoverFlowPictures;
	private CoverFlowMediathequeAdapter adapter;
	private int idGallerie;
	private int sizeGallerie;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp=R.layout.gallerie_details;
		currentActivity=this;
		super.onCreate(savedInstanceState);
		addComponents();
	}
	
	@Override
	public void connectionListener(Object identifier) {
		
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that notifyDataChange in onResume reads the new album's
		// extras, not the ones the screen was first opened with.
		setIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(ProxyService.getInstance().getHighlightedVenues()==null){
			Intent i =new Intent(getApplicationContext(),SplashScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}else{
			notifyDataChange();
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_mediatheque)+getResources().getString(R.string.flurry_detail));
			// Unlike the list screens, this scrolls the menu shut and clears menuOut on every
			// resume.
			scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
			clickListenerForScrolling.menuOut = false;
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
		}

	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void addComponents() {
		// Defaults are -1 for a missing album id and 0 for a missing size.
		idGallerie = getIntent().getIntExtra("mediaId", -1);
		sizeGallerie = getIntent().getIntExtra("mediaSize", 0);
		// The slide button becomes a back button that finishes this screen.
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		FrameLayout tabBar=(FrameLayout)findViewById(R.id.tabBar);
		FrameLayout patronage=(FrameLayout)findViewById(R.id.patronage);
		TextView titleTabBar=(TextView)tabBar.findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_galerie));
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		
		adapter = new CoverFlowMediathequeAdapter(this,idGallerie,sizeGallerie,false);
		CoverFlowPictures = (ViewPager) findViewById(R.id.pager_pictures);
		CoverFlowPictures.setAdapter(adapter);
		CoverFlowPictures.setOnPageChangeListener(adapter);
	}
	
	private void notifyDataChange(){
		idGallerie = getIntent().getIntExtra("mediaId", -1);
		sizeGallerie = getIntent().getIntExtra("mediaSize", 0);
		// Without an album id the pager is left as it is and not rebuilt.
		if(idGallerie==-1){
			return;
		}
		adapter = new CoverFlowMediathequeAdapter(this,idGallerie,sizeGallerie,false);
		CoverFlowPictures = (ViewPager) findViewById(R.id.pager_pictures);
		CoverFlowPictures.setAdapter(adapter);
		CoverFlowPictures.setOnPageChangeListener(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void notificationWebService() {
		
	}
	@Override
	public void getDataFromProxy() {
	}
	@Override
	public void freeCacheMemory() {
		// Both fields are set again by notifyDataChange when the screen resumes with an album id.
		adapter = null;
		CoverFlowPictures = null;
	}

}
