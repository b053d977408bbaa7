/*
 * Shows the festival's information screen: three footer tabs switch one scroll area between
 * festival HTML, application HTML and a sponsor grid. On each resume, getDataFromProxy copies
 * sponsor categories and the two HTML strings out of ProxyService. Only after that does
 * addComponents build the footer and open the festival tab. positionFooter records the open tab (0
 * festival, 1 sponsors, 2 application), so tapping the open tab does not rebuild it. Sponsor
 * images are loaded by BitmapWorkerTask and cleared again by freeCacheMemory on pause and stop.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.SponsorCategory;
import com.elterix.mawazine.proxy.model.StaticContent;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Information extends GlobalActivity implements UiService {

	private ScrollView contentInfo;
	private FrameLayout footerBarRight;
	private FrameLayout footerBarLeft;
	private FrameLayout footerBarCenter;

	private LinearLayout application;
	private LinearLayout festival;
	private LinearLayout sponsors;

	private String contentApplication;
	private String contentFestival;

	private TextView partenaireOneLabel;
	private TextView partenaireTwoLabel;
	private TextView partenaireThreeLabel;
	private TextView partenaireFourLabel;
	private TextView titleTabBar;

	private int widthScreen;
	private int positionFooter = 0;

	private ImageView partenaireOne;
	private ImageView partenaireTwo;
	private ImageView partenaireThree;
	private ImageView partenaireFour;

	private Hashtable<Integer, SponsorCategory> sponsorDict;
	private ArrayList<SponsorCategory> sponsorCategoriesTab;
	private Hashtable<Integer, StaticContent> staticContentsDict;
	private BitmapWorkerTask bitmapWorkerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Layout id and current activity are assigned before super.onCreate, so they are already
		// set while the base class runs.
		idApp = R.layout.information;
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
		// Sponsor images are released here and also in onPause; clearing them twice is harmless
		// because freeCacheMemory only nulls image content.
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
		
		// With no highlighted venues in the proxy, control goes to SplashScreen and none of this
		// screen is built; otherwise the screen is refreshed in full.
		if(ProxyService.getInstance().getHighlightedVenues()==null) {
			Intent myIntent = new Intent(getApplicationContext(), SplashScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
		}
		else
		{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_information));
			// An open slide menu is closed by scrolling the outer scroll view to the menu's
			// measured width and clearing menuOut; each footer click below repeats this.
			if(clickListenerForScrolling.menuOut)
			{
				int menuWidth = menu.getMeasuredWidth();
				int left=menuWidth;
				scrollView.smoothScrollTo(left, 0);
				clickListenerForScrolling.menuOut = false;
			}
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			// Must run before addComponents, because addComponents ends in displayFestival, which
			// reads contentFestival.
			getDataFromProxy();
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object object) {}

	@Override
	public void addComponents() {

		// Reset to the festival tab, matching the displayFestival call at the end of this method
		// and the left button's active background set below.
		positionFooter = 0;
		titleTabBar =(TextView) findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_information));

		contentInfo = (ScrollView) findViewById(R.id.content_info);
		widthScreen = DisplayUtil.getWidthDisplay(this);

		footerBarRight = (FrameLayout) findViewById(R.id.footerBar_right);
		footerBarCenter = (FrameLayout) findViewById(R.id.footerBar_center);
		footerBarLeft = (FrameLayout) findViewById(R.id.footerBar_left);
		footerBarRight.setClickable(true);
		footerBarCenter.setClickable(true);
		footerBarLeft.setClickable(true);

		footerBarRight.measure(0, 0);

		// Integer division gives each tab a third of the width, e.g. 720 px gives 240 each, while
		// 721 px also gives 240 and leaves 1 px over.
		int tailleFooterItem = widthScreen/3;
		footerBarRight.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerBarCenter.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerBarLeft.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
		footerBarCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_center));
		footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));

		footerBarRight.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right_active));
				footerBarCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_center));
				if(clickListenerForScrolling.menuOut)
				{
					int menuWidth = menu.getMeasuredWidth();
					int left=menuWidth;
					scrollView.smoothScrollTo(left, 0);
					clickListenerForScrolling.menuOut = false;
				}
				// Only the right tab sets position 2; the check skips reloading the web view when
				// it is already shown.
				if(positionFooter != 2){
					displayApplication();
					positionFooter = 2; 
				}
			}
		});

		footerBarLeft.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
				footerBarCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_center));
				if(clickListenerForScrolling.menuOut)
				{
					int menuWidth = menu.getMeasuredWidth();
					int left=menuWidth;
					scrollView.smoothScrollTo(left, 0);
					clickListenerForScrolling.menuOut = false;
				}
				if(positionFooter != 0){
					displayFestival();
					positionFooter = 0; 
				}
			}
		});

		footerBarCenter.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
				footerBarCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_center_active));
				if(clickListenerForScrolling.menuOut)
				{
					int menuWidth = menu.getMeasuredWidth();
					int left=menuWidth;
					scrollView.smoothScrollTo(left, 0);
					clickListenerForScrolling.menuOut = false;
				}
				if(positionFooter != 1){
					displaySponsors();
					positionFooter = 1; 
				}
			}
		});

		TextView footerBarRightText = (TextView) findViewById(R.id.title_right);
		TextView footerBarLeftText = (TextView) findViewById(R.id.title_left);
		TextView footerBarCenterText = (TextView) findViewById(R.id.title_center);
		footerBarRightText.setText(getResources().getString(R.string.footer_bar_application));
		footerBarLeftText.setText(getResources().getString(R.string.footer_bar_festival));
		footerBarCenterText.setText(getResources().getString(R.string.footer_bar_sponsors));

		contentInfo.setPadding(0, 0, 0, footerBarRight.getMeasuredHeight());
		displayFestival();
	}

	@Override
	public void notificationWebService() {}

	@SuppressWarnings("deprecation")
	private void displayFestival(){

		// Each tab switch discards the previous content and inflates a fresh layout, so no view is
		// reused between tabs.
		contentInfo.removeAllViews();
		festival = (LinearLayout )LayoutInflater.from(this).inflate(R.layout.festival, null);
		WebView festivalWebView = (WebView) festival.findViewById(R.id.festival_web);
		// The HTML comes from the proxy's static content; if no matching key was found,
		// contentFestival is still null.
		festivalWebView.loadDataWithBaseURL("", contentFestival, "text/html", "UTF-8", "");
		festivalWebView.getSettings().setJavaScriptEnabled(true);
		festivalWebView.getSettings().setPluginsEnabled(true);
		festivalWebView.getSettings().setBuiltInZoomControls(true);
		festivalWebView.getSettings().setDefaultFontSize(14);
		festivalWebView.setBackgroundColor(Color.parseColor("#1c2027"));
		contentInfo.addView(festival);
	}

	@SuppressWarnings("deprecation")
	private void displayApplication(){

		contentInfo.removeAllViews();
		application = (LinearLayout )LayoutInflater.from(this).inflate(R.layout.application, null);
		WebView applicationWebView = (WebView) application.findViewById(R.id.application_web);
		applicationWebView.loadDataWithBaseURL("", contentApplication, "text/html", "UTF-8", "");
		applicationWebView.getSettings().setJavaScriptEnabled(true);
		applicationWebView.getSettings().setPluginsEnabled(true);
		applicationWebView.getSettings().setBuiltInZoomControls(true);
		applicationWebView.getSettings().setDefaultFontSize(14);
		applicationWebView.setBackgroundColor(Color.parseColor("#1c2027"));
		contentInfo.addView(application);
	}

	private void displaySponsors(){

		contentInfo.removeAllViews();
		sponsors = (LinearLayout )LayoutInflater.from(this).inflate(R.layout.sponsors, null);
		partenaireOne = (ImageView) sponsors.findViewById(R.id.partenaire_1);
		partenaireTwo = (ImageView) sponsors.findViewById(R.id.partenaire_2);
		partenaireThree = (ImageView) sponsors.findViewById(R.id.partenaire_3);
		partenaireFour = (ImageView) sponsors.findViewById(R.id.partenaire_4);

		partenaireOneLabel = (TextView) sponsors.findViewById(R.id.sponsors_majors);
		partenaireTwoLabel = (TextView) sponsors.findViewById(R.id.sponsors_officiel);
		partenaireThreeLabel = (TextView) sponsors.findViewById(R.id.sponsors_partenaires);
		partenaireFourLabel = (TextView) sponsors.findViewById(R.id.sponsors_media_officiels);

		// sponsorCategoriesTab comes from a Hashtable enumeration, so its order is not defined; a
		// category's slot is chosen by getDisplayOrder, not by list position.
		for(SponsorCategory categorie : sponsorCategoriesTab)
		{
			// The category id and the SPONSOR tag are passed to the task's execute to load that
			// category's image.
			Object[] params = {categorie.getSponsorCategoryId(), ConstantsTag.SPONSOR};
			switch (categorie.getDisplayOrder()) {
			case 0:
				// A new task is created per category; the field keeps only the latest one. Two
				// categories with the same order would both write to the same slot, and the later
				// one sets the final label.
				bitmapWorkerTask = new BitmapWorkerTask(this, partenaireOne,1);
				partenaireOneLabel.setText(categorie.getSponsorCategoryName().toUpperCase());
				break;

			case 1:
				bitmapWorkerTask = new BitmapWorkerTask(this, partenaireTwo,1);
				partenaireTwoLabel.setText(categorie.getSponsorCategoryName().toUpperCase());
				break;

			case 2:
				bitmapWorkerTask = new BitmapWorkerTask(this, partenaireThree,1);
				partenaireThreeLabel.setText(categorie.getSponsorCategoryName().toUpperCase());
				break;

			case 3:
				bitmapWorkerTask = new BitmapWorkerTask(this, partenaireFour,1);
				partenaireFourLabel.setText(categorie.getSponsorCategoryName().toUpperCase());
				break;

			default:
				// No slot for this order: the category is not shown.
				continue;
			}
			// Reached only for orders 0 to 3, since the default case skips to the next category
			// before any task exists for it.
			bitmapWorkerTask.execute(params);
		}
		contentInfo.addView(sponsors);
	}

	@Override
	public void getDataFromProxy() {
		
		try{
			// If the proxy returns null here, the exception is caught below and
			// sponsorCategoriesTab stays an empty list, so the sponsor tab shows no categories.
			sponsorDict = ProxyService.getInstance().getSponsorDict();
			sponsorCategoriesTab = new ArrayList<SponsorCategory>();
			Enumeration<Integer> enumer = sponsorDict.keys();
			while(enumer.hasMoreElements())
			{
				int keyFromTable=enumer.nextElement();
				sponsorCategoriesTab.add(sponsorDict.get(keyFromTable));
			}

			staticContentsDict = ProxyService.getInstance().getStaticContentsDict();
			enumer = staticContentsDict.keys();

			while(enumer.hasMoreElements())
			{
				int keyFromTable=enumer.nextElement();

				// Keys are compared without case against string resources; if several entries
				// match, the one enumerated last wins.
				if(staticContentsDict.get(keyFromTable).getContentKey().equalsIgnoreCase(getString(R.string.static_content_festival)))
					contentFestival = staticContentsDict.get(keyFromTable).getContentData();
				if(staticContentsDict.get(keyFromTable).getContentKey().equalsIgnoreCase(getString(R.string.static_content_apropos)))
					contentApplication = staticContentsDict.get(keyFromTable).getContentData();
			}
		}

		catch (Exception e) {
			// On any failure the content fields keep whatever they held before, which is null on
			// the first resume.
			Log.e("Information", "festival content unreadable", e);
		}


	}
	
	@Override
	public void freeCacheMemory() {
		
		// All four image views are assigned together in displaySponsors, so checking the first one
		// is enough to know the sponsor tab has been built.
		if(partenaireOne!=null)
		{
			partenaireFour.setImageBitmap(null);
			partenaireFour.setImageDrawable(null);
			
			partenaireThree.setImageBitmap(null);
			partenaireThree.setImageDrawable(null);
			
			partenaireTwo.setImageBitmap(null);
			partenaireTwo.setImageDrawable(null);
			
			partenaireOne.setImageBitmap(null);
			partenaireOne.setImageDrawable(null);
		}
	}
}
