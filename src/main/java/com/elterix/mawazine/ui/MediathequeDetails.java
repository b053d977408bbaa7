/*
 * Shows one album's pictures in a ViewPager backed by CoverFlowMediathequeAdapter, which also
 * listens for page changes. The album id and picture count come from the "mediaId" and "mediaSize"
 * extras of the current intent. onNewIntent stores a new intent so that the next onResume rebuilds
 * the pager for it. The slide button becomes a back button that finishes the activity.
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

public class MediathequeDetails extends GlobalActivity implements UiService {

	private int idGallerie;
	private CoverFlowMediathequeAdapter adapter;
	private ViewPager CoverFlowPictures;
	private int sizeGallerie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.mediatheque_details;
		currentActivity = this;
		super.onCreate(savedInstanceState);
		// Builds the pager once at creation; onResume builds it again through notifyDataChange.
		addComponents();
	}

	@Override
	public void connectionListener(Object object) {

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
		// Without this, getIntent would keep returning the first intent, and notifyDataChange
		// would reload the old album.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ProxyService.getInstance().getHighlightedVenues() == null) {

			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			
			   notifyDataChange();
			   FlurryAgent.logEvent(getResources().getString(R.string.flurry_mediatheque) +
							        getResources().getString(R.string.flurry_detail));
			   
			   // Unlike the album list screen, this scrolls the menu closed on every resume
			   // without checking whether it was open.
			   int left = menu.getMeasuredWidth();
			   scrollView.smoothScrollTo(left, 0);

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
		// The defaults are -1 and 0 when the extras are missing; the pager is still built here in
		// that case, unlike in notifyDataChange.
		idGallerie = getIntent().getIntExtra("mediaId", -1);
		sizeGallerie = getIntent().getIntExtra("mediaSize", 0);
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));

		// The slide button shows the back icon and finishes this screen through onBackPressed.
		btnSlide.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});

		FrameLayout tabBar = (FrameLayout) findViewById(R.id.tabBar);
		FrameLayout patronage = (FrameLayout) findViewById(R.id.patronage);

		TextView titleTabBar = (TextView) tabBar.findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_mediatheque));

		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		
		adapter = new CoverFlowMediathequeAdapter(this, idGallerie, sizeGallerie, true);

		CoverFlowPictures = (ViewPager) findViewById(R.id.pager_pictures);
		CoverFlowPictures.setAdapter(adapter);
		CoverFlowPictures.setOnPageChangeListener(adapter);

	}
	
	/**
	 * Rebuilds the pager for the current intent's album and skips it when there is no id. The pager
	 * is looked up again because freeCacheMemory nulls it.
	 */
	private void notifyDataChange()
	{
		 idGallerie = getIntent().getIntExtra("mediaId", -1);
		 sizeGallerie = getIntent().getIntExtra("mediaSize", 0);
		 
		 if(idGallerie != -1)
		 {
			adapter = new CoverFlowMediathequeAdapter(this, idGallerie, sizeGallerie, true);

			CoverFlowPictures = (ViewPager) findViewById(R.id.pager_pictures);
			CoverFlowPictures.setAdapter(adapter);
			CoverFlowPictures.setOnPageChangeListener(adapter);   
			
			adapter.notifyDataSetChanged();
		 }
	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void getDataFromProxy() {


	}

	@Override
	public void freeCacheMemory() {

		// Drops the adapter and pager references on pause and stop; onResume recreates both
		// through notifyDataChange when an album id is present.
		adapter = null;
		CoverFlowPictures = null;

	}

}
