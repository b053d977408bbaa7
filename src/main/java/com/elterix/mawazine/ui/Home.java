/*
 * Home screen activity that shows one highlighted artist per highlighted venue in a swipeable
 * ViewPager, with a five-button special menu of actions on the artist currently shown. Each
 * onResume either sends the user to SplashScreen when the proxy has no highlighted venues, or
 * rebuilds everything in order: getDataFromProxy fills two parallel artist lists, addComponents
 * measures the fixed blocks and computes the pager height, and initPager builds the adapter.
 * subMenuEvent maps the current page back to its artist, and getStageFromArtist finds that
 * artist's stage while also storing the venue date in dateVenue for the calendar and share
 * actions. onPause and onStop drop the pager and adapter, which onResume recreates.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.adapters.CoverFlowArtistesAdapter;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;
import com.dorvinix.androidpathlikebutton.specialmenu;
import com.dorvinix.androidpathlikebutton.specialmenuCallBack;
import com.dorvinix.androidpathlikebutton.specialmenuModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Home extends GlobalActivity implements UiService,specialmenuCallBack {

	/**
	 * Same order and length as artistsHighLightedIds, so a pager page index selects the matching
	 * Artist here.
	 */
	private ArrayList<Artist> artistsHighLighted;
	private ArrayList<Integer> artistsHighLightedIds;
	private ArrayList<Venue> venues;
	private CoverFlowArtistesAdapter adapter;
	private ViewPager coverFlowPictures;
	private LinearLayout menuLayout;
	/**
	 * Written only by getStageFromArtist, as a side effect of finding the stage; read by the
	 * calendar and share actions.
	 */
	private String dateVenue;
	/**
	 * heightPicture is computed in addComponents and used by initPager to size the pager.
	 */
	private int widthScreen,heightPicture;
	
	private static final int[] ITEM_DRAWABLES_MENU = {
	                                        R.drawable.btncalendrier,
	                                        R.drawable.btnshare,
	                                        R.drawable.btndetail,
	                                        R.drawable.btnlocalisation,
	                                        R.drawable.btnmusic};
	
	/* (non-Javadoc)
	 * @see com.elterix.mawazine.ui.GlobalActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.home;
		currentActivity = Home.this;
		super.onCreate(savedInstanceState);
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Releases the pager and adapter; onResume rebuilds them before they are used again.
		freeCacheMemory();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}

	/* (non-Javadoc)
	 * @see com.elterix.mawazine.util.UiService#connectionListener(java.lang.Object)
	 */
	@Override
	public void connectionListener(Object data) {}

	/* (non-Javadoc)
	 * @see com.elterix.mawazine.util.UiService#addComponents()
	 */
	@Override
	public void addComponents() {
		widthScreen = DisplayUtil.getWidthDisplay(Home.this);
		FrameLayout tabBar = (FrameLayout) findViewById(R.id.tabBar);
		FrameLayout patronage = (FrameLayout) findViewById(R.id.patronage);
		LinearLayout downBlock = (LinearLayout) findViewById(R.id.down_block);
		LinearLayout positionPager = (LinearLayout) findViewById(R.id.position_pager);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		ImageView artistePosition = (ImageView) positionPager.findViewById(R.id.position_pager_one);
		artistePosition.setImageDrawable(getResources().getDrawable(R.drawable.btnpageselected));
		
		// measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredHeight returns each view's
		// natural height before any layout pass.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		downBlock.measure(0, 0);
		
		ArrayList<specialmenuModel> models = new ArrayList<specialmenuModel>();
		
		// The order of ITEM_DRAWABLES_MENU fixes the position passed to subMenuEvent: 0 calendar,
		// 1 share, 2 details, 3 location, 4 music.
		for(int i = 0; i < ITEM_DRAWABLES_MENU.length; i ++)
		{
			specialmenuModel model = new specialmenuModel();
			model.Rid = ITEM_DRAWABLES_MENU[i];
			models.add(model);
		}
		
		specialmenu ownview = new specialmenu(this,widthScreen,2,models,240);
		
		ownview.setspecialmenuCallBack(this);

        
        ownview.measure(0, 0);
		menuLayout.removeAllViews();
		menuLayout.addView(ownview);
		// Bottom padding equal to downBlock's height keeps the menu above the down block.
		menuLayout.setPadding(0, 0, 0, downBlock.getMeasuredHeight());
		// Worked example: width 720 and height 1280, with tabBar 100, patronage 80 and downBlock
		// 120, gives 720/2*20/100 = 72 in integer math. The result is 1280 - (100+80+120+72) - 20
		// = 888 pixels for the pictures.
		heightPicture = DisplayUtil.getHeightDisplay(Home.this) - (tabBar.getMeasuredHeight()+patronage.getMeasuredHeight()+downBlock.getMeasuredHeight()+(widthScreen/2*20/100)) - 20; //20 padding from the top
		
	}

	//To initialize the cover flow / photos
	private void initPager(){
		// The adapter gets only the ids; it is also registered as the page-change listener below.
		adapter = new  CoverFlowArtistesAdapter(Home.this,artistsHighLightedIds);
		
		coverFlowPictures = (ViewPager)findViewById(R.id.artistes_pager);
		coverFlowPictures.setLayoutParams(new LinearLayout.LayoutParams(widthScreen,heightPicture));
		coverFlowPictures.setAdapter(adapter);
		coverFlowPictures.setOnPageChangeListener(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	/* (non-Javadoc)
	 * @see com.elterix.mawazine.util.UiService#notificationWebService()
	 */
	@Override
	public void notificationWebService() {
		
	}

	/* (non-Javadoc)
	 * @see com.dorvinix.androidpathlikebutton.specialmenuCallBack#subMenuEvent(int)
	 */
	@Override
	public void subMenuEvent(int position) {
		// Without a highlighted artist no action has an artist to act on.
		if (artistsHighLighted.isEmpty())
			return;
		// getCurrentItem indexes this list correctly because the adapter was built from
		// artistsHighLightedIds in the same order.
		Artist artist = artistsHighLighted.get(coverFlowPictures.getCurrentItem());
		// Must run before the switch: besides returning the stage, it updates dateVenue for cases
		// 0 and 1.
		Stage stage = getStageFromArtist(artist.getArtistId());
		
		switch (position) {
		case 0:
			//Calendar
			Intent calIntent = new Intent(Intent.ACTION_EDIT);
			calIntent.setType("vnd.android.cursor.item/event");
			calIntent.putExtra("allDay", false);
			
			// COUNT=1 makes the recurrence a single occurrence.
			calIntent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
		    calIntent.putExtra("title", getResources().getString(R.string.event_title)+artist.getArtistName());
		    calIntent.putExtra("location", stage.getStageName());
		    
		    //Set the date of the event if available.
			calIntent.putExtra("beginTime", DateUtil.getCalendarFormat(dateVenue).getTimeInMillis());
			
			//Set the end time of the event if available
			calIntent.putExtra("endTime", DateUtil.getCalendarFormat(dateVenue).getTimeInMillis()+2*3600*1000);
		    
			
			calIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.startActivity(calIntent);
			
		
			break;
		//Share

		case 1:

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.via_mobile));
			intent.putExtra(Intent.EXTRA_TEXT,     getString(R.string.event_text_compl_find)+ " " + artist.getArtistName()+ " " +getString(R.string.event_text_compl_at)+" "+ stage.getStageName()+ " "+ getString(R.string.event_text_compl_in)+ " "+DateUtil.getStringFormatOfDateLetter(dateVenue));
			intent.setType("text/plain");
			// The chooser lets the user pick the sharing app, titled with the partager string.
			startActivity(Intent.createChooser(intent,getResources().getText(R.string.partager)));
		
			break;
			
		//details	
		
		case 2:
			Intent screenIntent = new Intent(getApplicationContext(),ArtisteDetails.class);
			screenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			screenIntent.putExtra("artistId", artist.getArtistId());
			// Passes the caller's name to ArtisteDetails along with the artist id.
			screenIntent.putExtra("activity", "Home");
			startActivity(screenIntent);
			
			break;
		//Localisation page
		case 3:
			screenIntent= new Intent(getApplicationContext(), Localisation.class); 
			screenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			screenIntent.putExtra("type", "stage");
			// The Localisation screen gets the stage id, with type "stage" describing what the id
			// refers to.
			screenIntent.putExtra("placeId", stage.getStageId());
			startActivity(screenIntent);
			
			break;
			
		//to list link page   	
			
		case 4:
		
		// Artists without a player link get an information dialog instead of the Link screen.
		if(artist.getLinkPlayer() != null){
			String link = artist.getLinkPlayer();
			screenIntent = new Intent(getApplicationContext(), Link.class);
			screenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);			
			screenIntent.putExtra("link", link);
    		
			startActivity(screenIntent);			
		}else{
			
			 showDialogInformation();
		}
			break;

			
  //error into the specific case usually it is not reached	
		default:
			break;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.elterix.mawazine.ui.GlobalActivity#getDataFromProxy()
	 */
	@Override
	public void getDataFromProxy() {
		// Fresh lists on each call, so repeated onResume calls do not append duplicates.
		artistsHighLighted = new ArrayList<Artist>();
		artistsHighLightedIds = new ArrayList<Integer>();
		venues = new ArrayList<Venue>();
		
		venues = ProxyService.getInstance().getHighlightedVenues();
		
		// Only highlighted venues with at least one artist contribute, and only their first
		// artist. This gives at most one entry per venue in both lists.
		for(Venue venue : venues){
			if(venue.isIsHighlighted()){
				if(venue.getArtists().size() != 0){
					artistsHighLightedIds.add(venue.getArtists().get(0).getArtistId());
					artistsHighLighted.add(venue.getArtists().get(0));
				}
			}
		}
	}
	
	/**
	 * Linear search over every stage, venue and artist, returning the first stage whose venues
	 * include the artist. Hashtable key order is unspecified, so when an artist plays several
	 * venues, which stage and date are found is not fixed. With no match it returns null and
	 * leaves dateVenue unchanged.
	 */
	private Stage getStageFromArtist(int artistId){
		Hashtable<Integer,Stage> stages = ProxyService.getInstance().getProgramStagesDict();
		ArrayList<Venue> venues;
		Enumeration<Integer> e = stages.keys();
		int key;
		
		while(e.hasMoreElements()){
			 key = e.nextElement(); 
			 venues = stages.get(key).getVenues();
			 for(Venue v : venues){
				 ArrayList<Artist> artists = v.getArtists();
				 for(Artist a:artists){
					 if(a.getArtistId() == artistId){
						 dateVenue = v.getVenueDate();
						 return stages.get(key);
					 }
				 }
			 }
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.elterix.mawazine.util.UiService#freeCacheMemory()
	 */
	@Override
	public void freeCacheMemory() {
		coverFlowPictures = null;
		adapter = null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A null list means the proxy data is not loaded, so the splash screen is started instead
		// of building the page.
		if(ProxyService.getInstance().getHighlightedVenues() == null){
			Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			
		}else{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_accueil));
			
			// If the sliding menu was left open, scroll back by the menu width and mark it closed.
			if(clickListenerForScrolling.menuOut){
				int menuWidth = menu.getMeasuredWidth();
		        int left = menuWidth;
		    	 scrollView.smoothScrollTo(left, 0);
		    	 clickListenerForScrolling.menuOut = false;
			}
			
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			
			// Order matters: initPager needs the ids from getDataFromProxy and the heightPicture
			// computed by addComponents.
			getDataFromProxy();
		    addComponents();
			initPager();
		}
	}
	/**
	 * Kept as a field so the button listener can reach the dialog that is finally shown.
	 */
	Dialog dialogConfirmFavorite = null;
	 private void showDialogInformation() {
		 
		 dialogConfirmFavorite = new Dialog(Home.this);
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);
	        alertDialogBuilder.setCancelable(false);
	        alertDialogBuilder.setTitle(getResources().getString(R.string.noyoutube));
	     
	        alertDialogBuilder
	                .setMessage(String.format(getResources().getString(R.string.YoutubeText)));
	        
	       
	        
	        alertDialogBuilder
            .setPositiveButton(getResources().getString(R.string.yesFavorite),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	
                        	// By the time the button is clicked, the field holds the AlertDialog
                        	// created below, so this dismisses the visible dialog.
                        	dialogConfirmFavorite.dismiss();
                            
                        	
                        }
                    });
		 
	        
	        // create alert dialog
	        dialogConfirmFavorite = alertDialogBuilder.create();
	        // setCancelable(false) means only the positive button closes the dialog.
	        dialogConfirmFavorite.show();
	        
	      
		 
	 }
}
