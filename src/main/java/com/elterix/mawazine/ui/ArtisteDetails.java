/*
 * Shows the details screen for one artist, chosen by the "artistId" intent extra. It finds the
 * artist, the artist's venue dates and the matching stage in the ProxyService dictionaries, loads
 * the artist picture through an asynchronous task, and fills an inflated info layout into a scroll
 * view. onCreate builds the fixed UI once: the back button, the two footer tabs and the five-icon
 * menu. onResume re-reads every intent extra and rebuilds the data and views, or goes to
 * SplashScreen when the proxy has no highlighted venues. getDataFromProxy must run before the info
 * view is built or any menu action is used, because it sets artist, dates and stage, and through
 * getStageFromArtist also venue and dateVenue. onBackPressed recreates the screen named by the
 * "activity" extra and hands all stored extras back to it.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.database.DatabaseHandler;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.IntentParams;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;
import com.dorvinix.androidpathlikebutton.specialmenu;
import com.dorvinix.androidpathlikebutton.specialmenuCallBack;
import com.dorvinix.androidpathlikebutton.specialmenuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ArtisteDetails extends GlobalActivity implements UiService,specialmenuCallBack{
	
	/****************************** Variables ****************************************/
	private Hashtable<Integer,Artist> artistsDict;
	/**
	 * Lists of venues keyed by artist id; getDataFromProxy reads only the list for artistId.
	 */
	private Hashtable<Integer, ArrayList<Venue>> venuesByArtist;
	/**
	 * Read in onCreate, where the ticket tab listener needs it, and read again in onResume so an
	 * intent delivered through onNewIntent takes effect.
	 */
	private int artistId;
	private ImageView pictoArtiste;
	private ScrollView artisteInfo;
	private LinearLayout menuLayout; 
	private DatabaseHandler databaseHandler; 
	/**
	 * Date string of the first venue that getStageFromArtist matches for the artist; the calendar
	 * and share actions format it.
	 */
	private String dateVenue; 
	/**
	 * Date strings of all the artist's venues, sorted in getDataFromProxy; the first and last
	 * entries form the range shown for workshop or street venues.
	 */
	ArrayList<String> dates;
	private Artist artist;
	private Stage stage;
	private Venue venue;
	TextView sceneDesc;
	TextView sceneTarif;
	TextView sceneTitle;
	RelativeLayout ticket;
	LinearLayout tickets;
	//params received from the intent and passed back to the previous activity.
	private int day, stageId, newId, placeId, galleryId,mediaId,mediaSize;
		
	/**
	 * activity holds the name of the screen to return to; onBackPressed maps it to a class and
	 * also hands it back as an extra.
	 */
	private String type, link, activity;

	/**
	 * A new task is created on each displayImageArtist call, that is once per resume.
	 */
	private BitmapWorkerTask bitmapWorkerTask;
	

	/**
	 * Exactly five entries are read by addArcMenu's loop. Their order lines up with the action
	 * cases in subMenuEvent (0 calendar, 1 share, 2 music, 3 favorite, 4 location), so reordering
	 * one without the other would pair icons with the wrong actions.
	 */
	private static final int[] ITEM_DRAWABLES_MENU = {R.drawable.btncalendrier,
        R.drawable.btnshare, R.drawable.btnmusic,R.drawable.btnfavorite,R.drawable.btnlocalisation
       };
    
    /**
     * Set in addComponents before addArcMenu runs, because both the menu and the footer tab widths
     * are derived from it.
     */
    private int widthScreen ;

    private boolean isLeft = true;

	/********************************** Life Cycle **************************************/
    /**
     * get the artist id from intent. 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate is called, so they already hold these values while the
    	// GlobalActivity onCreate runs.
    	idApp = R.layout.artiste_details;
    	currentActivity = this;
		super.onCreate(savedInstanceState);	
		artistId = getIntent().getExtras().getInt("artistId");
		addComponents();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop, so it covers exactly the
		// time the screen is visible.
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Views are cleared on both pause and stop; onResume rebuilds them, so nothing is lost
		// when the user returns.
		freeCacheMemory();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}
	
	/**
     * get the different params from intent and log flurry. 
     */
	@Override
	protected void onResume() {
		super.onResume();
		// Without highlighted venues in the proxy, none of the dictionaries below are read and the
		// user is sent to SplashScreen instead.
		if(ProxyService.getInstance().getHighlightedVenues() ==null){
			Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(intent);
		}
		else{
		// These extras are not used for display; they are kept only so onBackPressed can hand them
		// back to the previous screen.
		day = getIntent().getExtras().getInt("day");
		activity = getIntent().getExtras().getString("activity");
		link = getIntent().getExtras().getString("link");
		stageId = getIntent().getExtras().getInt("stageId");
		newId = getIntent().getExtras().getInt("newsId");
		type = getIntent().getExtras().getString("type");
		placeId = getIntent().getExtras().getInt("placeId");
		
		galleryId = getIntent().getExtras().getInt("galleryId");
		mediaId = getIntent().getExtras().getInt("mediaId");
		mediaSize = getIntent().getExtras().getInt("mediaSize");
		
		artistId = getIntent().getExtras().getInt("artistId");
		
		// The event name is the concatenation of two string resources.
		FlurryAgent.logEvent(getResources().getString(R.string.flurry_artistes)+getResources().getString(R.string.flurry_detail));
		//close the slidingMenu when resume the current activity, in case he was open. 
		int left = menu.getMeasuredWidth();
		// The menuOut flag and the search icon are reset together with the scroll, so the
		// base-class state matches the closed position.
		scrollView.smoothScrollTo(left, 0);
		clickListenerForScrolling.menuOut = false;
		btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
		// Order matters: displayInformationArtiste dereferences artist, venue, stage and dates,
		// which only getDataFromProxy fills.
		getDataFromProxy();
		displayImageArtist();
		displayInformationArtiste();	
		}
	}
	
	/********************** Initialization **************************/
	@Override
	public void addComponents() {
    	//set picto
    	btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
    	// The back button goes through the same caller-based routing as the hardware back key.
    	btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
    	//display text title in the middle of tabBar. 
    	TextView titleTabBar =(TextView) findViewById(R.id.title);
    	titleTabBar.setText(getResources().getString(R.string.title_artiste));
    	widthScreen = DisplayUtil.getWidthDisplay(this);
    	// widthScreen must already be set here, because the menu is constructed with it.
    	addArcMenu();
    	
    	//set tabbar
    	final FrameLayout footerBarRight = (FrameLayout) findViewById(R.id.footerBar_right);
    	final FrameLayout footerBarLeft =(FrameLayout) findViewById(R.id.footerBar_left);
    	footerBarRight.setClickable(true);
    	footerBarLeft.setClickable(true);
    	
    	// Measuring with unspecified specs gives a measured height, which is later used as the
    	// bottom padding of artisteInfo.
    	footerBarRight.measure(0, 0);
    	
    	// Each footer tab takes half the screen width; for example, a width of 720 gives two tabs
    	// of 360.
    	int tailleFooterItem = widthScreen/2;
    	footerBarRight.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
    	footerBarLeft.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	// The left (info) tab starts highlighted because the info view is shown on entry.
    	footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
    	// The ticket tab passes artistId and day both through the IntentParams singleton and as
    	// extras, and forwards the original caller name so the ticket screen can route back.
    	footerBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
				Intent intent = new Intent(getApplicationContext(), ArtistPointOfSellAndTicket.class);
				IntentParams.getInstance().setArtistId(artistId);
				IntentParams.getInstance().setDay(day);
				intent.putExtra("artistId", artistId);
				intent.putExtra("day", day);
				intent.putExtra("activity", activity);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	startActivity(intent);				
			}
		});
    	footerBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
				// The info view is rebuilt only when isLeft is false; otherwise the tap just
				// restores the tab highlight.
				if(!isLeft)
					displayInformationArtiste();	
			}
		});
    	    	
    	TextView footerBarRightText = (TextView) findViewById(R.id.title_right);
    	TextView footerBarLeftText = (TextView) findViewById(R.id.title_left);
    	
    	footerBarRightText.setText(getResources().getString(R.string.footer_bar_billetterie));
    	footerBarLeftText.setText(getResources().getString(R.string.footer_bar_info));
    	
    	//init the different variables
    	artisteInfo = (ScrollView) findViewById(R.id.artiste_info);
    	pictoArtiste = (ImageView) findViewById(R.id.picture_artiste);
    	//bottom padding so the content is not hidden behind the footer bar
    	artisteInfo.setPadding(0, 0, 0, footerBarRight.getMeasuredHeight());
    	

	}
	
	/**
     * display the picture of the selected artist.    
     */
	private void displayImageArtist() {
		//call asynchrone task to show the image taking the params artistId and const ARTIST.
		Object[] params = {artistId,ConstantsTag.ARTIST};
		// Clearing the old bitmap and drawable before the task starts keeps the previous picture
		// from showing while the new one loads.
		pictoArtiste = (ImageView) findViewById(R.id.picture_artiste);
		pictoArtiste.setImageBitmap(null);
		pictoArtiste.setImageDrawable(null);
		// Each resume starts a fresh task for this ImageView, with artistId and
		// ConstantsTag.ARTIST as its execute parameters.
		bitmapWorkerTask = new BitmapWorkerTask(this, pictoArtiste, 1);
		bitmapWorkerTask.execute(params);
	}

	/**
    * add the ark menu to the app.   
    */
	private void addArcMenu() {
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		 // One model per icon, each carrying only the drawable id in Rid.
		 ArrayList<specialmenuModel> _model = new ArrayList<specialmenuModel>();
	        for( int i = 0 ; i<5 ; i++){
	        	specialmenuModel m = new specialmenuModel();
	        	m.Rid = ITEM_DRAWABLES_MENU[i];
	        	_model.add(m);
	        }    
	        specialmenu ownview = new specialmenu(this,widthScreen,2,_model,120);
	        ownview.setspecialmenuCallBack(this);
	        // The menu view is measured before it is added to menu_layout.
	        ownview.measure(0, 0);
	        menuLayout.addView(ownview);

		
	}
	/**
     * display info related to the artist.     
     */
	private void displayInformationArtiste() {
		// Existing children are removed first, so repeated resumes or tab taps do not stack copies
		// of the info layout.
		artisteInfo.removeAllViews();
		//inflate layout xml
		LinearLayout infoArtiste = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.information_artiste, null);
		
		TextView date = (TextView) infoArtiste.findViewById(R.id.date);
		TextView scene = (TextView) infoArtiste.findViewById(R.id.scene);
		TextView pays = (TextView) infoArtiste.findViewById(R.id.pays);
		TextView prix = (TextView) infoArtiste.findViewById(R.id.prix);
		
		ImageView acheter = (ImageView) infoArtiste.findViewById(R.id.buy);
		TextView description = (TextView) infoArtiste.findViewById(R.id.description);
		
		//set listener on the buy button to get to the link 
		acheter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Link.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	intent.putExtra("link", artist.getLinkStore()==null?"http://www.festival.example/":artist.getLinkStore());
		    	startActivity(intent);
			}
		});
		
		// Prints the raw price string to standard output.
		System.out.println(" price : "+venue.getPrice());
		//check if the event is not free to display buy button.
		if( venue.getPrice().contains("gratuit") || venue.getPrice().startsWith("0"))
			acheter.setVisibility(View.INVISIBLE);
		
		//fill info
		pays.setText(artist.getCountry());
		scene.setText(stage.getStageName());	
		// Workshop and street venues show a range built from the first and last sorted dates; for
		// dates [d1, d2, d3] it shows d1 in one format and d3 in another. Other venues show only
		// venue's own date in letter format.
		date.setText((venue.isWorkshop() ||venue.isStreetVenue() )?(DateUtil.getStringFormatOfDateCombinedOne(dates.get(0))+" "+
				DateUtil.getStringFormatOfDateCombinedTwo(dates.get(dates.size()-1))):
			DateUtil.getStringFormatOfDateLetter(venue.getVenueDate()));
    	
		prix.setText(venue.getPrice());
		description.setText(artist.getArtistBio());
	
		artisteInfo.addView(infoArtiste);
	
	
	}
	

	/** method from specialmenu callback triggered to do something based on content touched
     * each action correspond to a clicked on item in the menu
     */
	@Override
	public void subMenuEvent(int actionid) {
		// The actionid values 0 to 4 select calendar, share, music player, favorite and location;
		// any other value does nothing.
		switch (actionid) {
		case 0:
			// Opens a calendar editor for a single occurrence (COUNT=1), prefilled with the title,
			// the stage as location and a time taken from dateVenue.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", DateUtil.getCalendarFormat(dateVenue).getTimeInMillis());
			intent.putExtra("allDay", false);
			intent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
			
			// The end time is the start plus 60*60*1000*2 = 7,200,000 ms, which is two hours.
			intent.putExtra("endTime", DateUtil.getCalendarFormat(dateVenue).getTimeInMillis()+60*60*1000*2);
			intent.putExtra("title", getResources().getString(R.string.event_title) +artist.getArtistName());
			intent.putExtra("location", stage.getStageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(intent);     
			break;
		case 1:
			
			   Intent intentShare = new Intent();
		       intentShare.setAction(Intent.ACTION_SEND);
		       intentShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.via_mobile));
		       // The share text joins the artist name, stage name and formatted dateVenue with
		       // localized connectors, and is offered through a chooser.
		       intentShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.event_text_compl_find)+" "+artist.getArtistName()+" "
		    		   +getString(R.string.event_text_compl_at)+" "+stage.getStageName()+" "
		    		   +getString(R.string.event_text_compl_in)+" "+DateUtil.getStringFormatOfDateLetter(dateVenue));
		       intentShare.setType("text/plain");
		       startActivity(Intent.createChooser(intentShare, getResources().getText(R.string.partager)));

		       break;
		case 2:
			// With no player link, an information dialog replaces navigation.
			if(artist.getLinkPlayer()!=null){
				String link = artist.getLinkPlayer();
				Intent intentMusic = new Intent(getApplicationContext(), Link.class);
				intentMusic.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	intentMusic.putExtra("link", link);
		    	startActivity(intentMusic);
			}
			else
				showDialogInformation("youtube");
			break;
			
		case 3:
			// The handler is kept in a field because the confirmation dialog's listener calls
			// addId on it after this method returns.
			databaseHandler = new DatabaseHandler(this);  
			if(!databaseHandler.checkexistance(artistId))
	    		showDialogConfirmation(artistId);
			else showDialogInformation("favorite");
		    break;
		case 4:
			
			Intent intentLocalisation = new Intent(getApplicationContext(), Localisation.class);
			intentLocalisation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intentLocalisation.putExtra("type", "stage");
			// The stage id is looked up again here; getStageFromArtist also resets venue and
			// dateVenue to the first match as it does so.
			intentLocalisation.putExtra("placeId", getStageFromArtist(artist.getArtistId()).getStageId());
			startActivity(intentLocalisation);	
		default:
			break;
		}
		
	}

	/** get data form proxy dict object
     * Artist object, Venue, Dates, Staes
     */
	@Override
	public void getDataFromProxy() {
		// When the artists dictionary is null, no field is updated and the previous values of
		// artist, venue, stage and dates stay in place.
		if(ProxyService.getInstance().getArtistsDict()!=null){
		dates= new ArrayList<String>(); 
		artistsDict = ProxyService.getInstance().getArtistsDict();
		venuesByArtist =ProxyService.getInstance().getVenuesByArtist();
		// If no entry matches artistId, artist stays this empty instance and the stage lookup uses
		// its id.
		artist = new Artist();
		venue = new Venue();
		Enumeration<Integer> enumer = artistsDict.keys();        
		while ( enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			// The scan compares each stored artist's own id rather than using the table key, and
			// stops at the first match.
			if(artistId ==(artistsDict.get(keyFromTable)).getArtistId()){
				artist = artistsDict.get(keyFromTable);
				break;
			}
		}	
			
		// dates holds the dates of all the artist's venues, one venue giving a range of one date;
		// venue is set below by getStageFromArtist, together with its stage and dateVenue.
		for(Venue vn :venuesByArtist.get(artistId))
			dates.add(vn.getVenueDate());
		// Dates are sorted as strings, so the first and last entries are chronological only when
		// the date format sorts in that order.
		Collections.sort(dates);
		
		stage = getStageFromArtist(artist.getArtistId());
		}
	}
	
	/** get the stage from proxy dict object
     * matching the artistId give as param
     */
	private Stage getStageFromArtist(int artistId){
		// A nested scan over stages, their venues and each venue's artists returns the first
		// stage, in Hashtable enumeration order, that has a venue featuring the artist; it returns
		// null when none does.
		Hashtable<Integer,Stage> stagesDict =ProxyService.getInstance().getProgramStagesDict();
		Enumeration<Integer> enumer = stagesDict.keys();        
		while ( enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			ArrayList<Venue> venues = (stagesDict.get(keyFromTable)).getVenues();
			for(Venue venue : venues ){
				ArrayList<Artist> artists = venue.getArtists();
				for(Artist artist :artists){
					if(artist.getArtistId()==artistId){
						// Side effect: venue and dateVenue are set from the matching venue, so the
						// info view, calendar and share actions rely on this method having run at
						// least once through getDataFromProxy.
						this.venue = venue;
						dateVenue = venue.getVenueDate();
						return stagesDict.get(keyFromTable);
					}
				}
			}
						
				
		}
		return null;
	}
	
	Dialog dialogConfirmFavorite = null;

    private void showDialogConfirmation(final int idArtist){
    	// The field is replaced by builder.create below, and both button listeners dismiss it
    	// through this field.
    	dialogConfirmFavorite = new Dialog(this);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.confirmFavoriteTitle));
		builder.setMessage(String.format(getResources().getString(R.string.confirmFavoriteMessage), artist.getArtistName()));
		// The positive button carries the noFavorite label and only dismisses; the negative button
		// carries yesFavorite and saves the artist.
		builder.setPositiveButton(
				getResources().getString(R.string.noFavorite), 
				new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   dialogConfirmFavorite.dismiss();
		           }
		       }
		    );
		builder.setNegativeButton(
				getResources().getString(R.string.yesFavorite), 
				new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   
		        	// Stores the artistId field rather than idArtist; the two are equal because
		        	// subMenuEvent passes artistId.
		        	databaseHandler.addId(artistId);
		        	 dialogConfirmFavorite.dismiss();
		           }
		       }
		    );
		dialogConfirmFavorite = builder.create();
		dialogConfirmFavorite.show();
    }
    private void showDialogInformation(final String infoType){
    	dialogConfirmFavorite = new Dialog(this);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setCancelable(false);
    	
    	// Only "youtube" and "favorite" set a title and message; any other value gives a dialog
    	// that has only the button.
    	if(infoType.equals("youtube")){
    		builder.setTitle(getResources().getString(R.string.noyoutube));
    		builder.setMessage(String.format(getResources().getString(R.string.YoutubeText)));
    		}
    	
    	if(infoType.equals("favorite")){
    		builder.setTitle(getResources().getString(R.string.confirmFavoriteTitle));
    		builder.setMessage(String.format(getResources().getString(R.string.InformationFavoriteText)));
    		}
		builder.setPositiveButton(
				getResources().getString(R.string.yesFavorite), 
				new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   dialogConfirmFavorite.dismiss();
		           }
		       }
		    );
		
		dialogConfirmFavorite = builder.create();
		dialogConfirmFavorite.show();
    }
	
	@Override
	public void onBackPressed() {
		Intent intent = null ; 
		// Each recognised caller name maps to one activity class; all branches then receive the
		// same extras below.
		if(activity.equals("Home"))
			intent = new Intent(getApplicationContext(), Home.class);

		else if (activity.equals("Link"))
			intent = new Intent(getApplicationContext(), Link.class);
		
		else if(activity.equals("Dates"))
			intent = new Intent(getApplicationContext(), Dates.class);
					
		else if(activity.equals("Artistes"))
			intent = new Intent(getApplicationContext(), Artistes.class);
					
		else if(activity.equals("DateDetails"))
			intent = new Intent(getApplicationContext(), DateDetails.class);
					
		else if(activity.equals("ArtisteDetails"))
			intent = new Intent(getApplicationContext(), ArtisteDetails.class);
					
		else if(activity.equals("Stages"))
			intent = new Intent(getApplicationContext(), Stages.class);
					
		else if(activity.equals("DetailStages"))
			intent = new Intent(getApplicationContext(), DetailStages.class);
					
		else if(activity.equals("Favorites"))
			intent = new Intent(getApplicationContext(), Favorites.class);
			
		else if(activity.equals("Mediatheque"))
			intent = new Intent(getApplicationContext(), Mediatheque.class);
		
		else if(activity.equals("MediathequePagerDetail"))
			intent = new Intent(getApplicationContext(), MediathequePagerDetail.class);
		
		else if(activity.equals("PointOfSellAndTicket"))
			intent = new Intent(getApplicationContext(), PointOfSellAndTicket.class);
		
		else if(activity.equals("NewsList"))
			intent = new Intent(getApplicationContext(), NewsList.class);
					
		else if(activity.equals("DetailNews"))
			intent = new Intent(getApplicationContext(), DetailNews.class);
		
		else if(activity.equals("Information"))
			intent = new Intent(getApplicationContext(), Information.class);
		
		else if(activity.equals("Social"))
			intent = new Intent(getApplicationContext(), Social.class);
		
		else if(activity.equals("SocialEvent"))
			intent = new Intent(getApplicationContext(), SocialEvent.class);
		
		else if(activity.equals("Affiche"))
			intent = new Intent(getApplicationContext(), Affiche.class);
		
		else if(activity.equals("Rue"))
			intent = new Intent(getApplicationContext(), Rue.class);
	
		else if(activity.equals("Atelier"))
			intent = new Intent(getApplicationContext(), Atelier.class);
		
		else if(activity.equals("Gallerie"))
			intent = new Intent(getApplicationContext(), Gallerie.class);
		
		else if(activity.equals("GalleriePagerDetail"))
			intent = new Intent(getApplicationContext(), GalleriePagerDetail.class);
		
		else if(activity.equals("ArtistPointOfSellAndTicket"))
			intent = new Intent(getApplicationContext(), ArtistPointOfSellAndTicket.class);
		
		// Every stored extra is forwarded, so the previous screen can rebuild its own state, such
		// as the selected day, stage, news item or gallery media position.
		intent.putExtra("day", day);
		intent.putExtra("link", link);
		intent.putExtra("stageId", stageId);
		intent.putExtra("newsId", newId);
		intent.putExtra("type", type);
		intent.putExtra("placeId", placeId);
		intent.putExtra("galleryId", galleryId);
		intent.putExtra("mediaId",mediaId);
		intent.putExtra("mediaSize", mediaSize);
		intent.putExtra("artistId", artistId);
		intent.putExtra("activity", activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	startActivity(intent);
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes the next onResume read the new extras, for example when this
		// screen is reached again with another artistId.
		setIntent(intent);
	}

	@Override
	public void notificationWebService() {
		
	}

	@Override
	public void connectionListener(Object object) {
		
	}
	
	@Override
	public void freeCacheMemory() {
		// Drops the picture and the inflated info so they do not stay in memory while the screen
		// is hidden; onResume loads both again.
		pictoArtiste.setImageBitmap(null);
    	pictoArtiste.setImageDrawable(null);
		artisteInfo.removeAllViews();
		
		
	}
}
