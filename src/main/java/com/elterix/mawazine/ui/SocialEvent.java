/*
 * Lists festival stages by distance from the device's last known location and lets the user post a
 * message with a chosen stage's place to their Facebook feed. On each resume it reads the stage
 * table from ProxyService, drops some stages by name, sorts the rest by distance in a TreeMap and
 * inflates one row per stage. Tapping a row opens a dialog whose Post button sends the text
 * through the active Facebook session. That session is created or restored in onCreate, saved with
 * the instance state, and has the shared status callback attached in onStart and removed in
 * onStop.
 */
package com.elterix.mawazine.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.util.Geo;
import com.elterix.mawazine.util.UiService;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class SocialEvent extends GlobalActivity implements UiService{
	
	
	LinearLayout 						socialEvents;
	TextView							eventDistance,
										eventTitle;
	/**
	 * Maps distance to stage id; the TreeMap keeps keys ascending, so iterating it gives the
	 * nearest stage first. Two stages at exactly the same distance share one key, and the later
	 * one replaces the earlier.
	 */
	private SortedMap<Double, Integer> 				stagesDistanceDictSorted;
	/**
	 * Stage table from ProxyService; every lookup in this class uses a stage id as the key.
	 */
	private Hashtable<Integer, Stage> 				stagesDict;
	/**
	 * One callback instance, so the same object can be added in onStart and removed in
	 * freeCacheMemory.
	 */
	private Session.StatusCallback      statusCallback = new SessionStatusCallback();
	private FrameLayout 					tabBar;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			// Layout id and current activity are set before super.onCreate, so they are already in
			// place while the superclass's onCreate runs.
			idApp = R.layout.social_event;
			currentActivity = this;
			super.onCreate(savedInstanceState);
			tabBar = (FrameLayout) findViewById(R.id.tabBar);
	        TextView 				titleTabBar = (TextView) tabBar.findViewById(R.id.title);
	        titleTabBar.setText(getResources().getString(R.string.title_social));
			// Only when no session is active: restore one from the saved bundle if there is one,
			// otherwise create a fresh session, then make it the active one.
			Session session = Session.getActiveSession();
			if (session == null) {
				  if (savedInstanceState != null) {
				     session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
				  }
				  if (session == null) {
				     session = new Session(this);
				  }
			  Session.setActiveSession(session);
			  // A cached token was loaded: open the session for publishing
			  if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				  Session.OpenRequest open = new Session.OpenRequest(this);
				  List<String> permission = new ArrayList<String>(); 
				  permission.add("publish_actions");
				  open.setPermissions(permission);
				  session.openForPublish(open.setCallback(statusCallback));
			  }
			}
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    // Stores the session in the bundle so onCreate can bring it back with
	    // Session.restoreSession after the activity is recreated.
	    Session.saveSession(session, outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
		// Paired with removeCallback in freeCacheMemory, which onStop calls.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		this.freeCacheMemory();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
			// A null highlighted-venue list is taken to mean proxy data is not loaded, so the
			// splash screen is started instead of building the list.
			if (ProxyService.getInstance().getHighlightedVenues()==null){
				 Intent intent = new Intent(this.getApplicationContext(),SplashScreen.class);
			   		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			   		startActivity(intent);
			}else{
					FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_social));
					// Scrolling to the menu's width hides the side menu; data is then reloaded and
					// the rows rebuilt on every resume.
					scrollView.smoothScrollTo(menu.getMeasuredWidth(),0);
					clickListenerForScrolling.menuOut = false;
					this.btnSlideSearch.setImageDrawable(this.getResources().getDrawable(R.drawable.search));
					getDataFromProxy();
					addComponents();
		    }
	
	}
    
	/*
	 * This method is called by the http get and post tasks
	 */
	@Override
	public void connectionListener(Object object) {}

	
	@Override
	public void addComponents() {
		// On this screen the slide button acts as back.
		this.btnSlide.setImageDrawable(this.getResources().getDrawable(R.drawable.back));
		this.btnSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				onBackPressed();
			}
		});
		socialEvents = (LinearLayout) findViewById(R.id.social_events);
		// Cleared first because this runs on every resume and would otherwise append a second set
		// of rows.
		socialEvents.removeAllViews();
		for (Map.Entry<Double, Integer> entry : stagesDistanceDictSorted.entrySet()) {
			   LinearLayout			event = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listevent_layout, null);
			   event.setClickable(true);
			   eventTitle = (TextView) event.findViewById(R.id.event_title);
			   eventDistance = (TextView) event.findViewById(R.id.event_distance);
			   eventTitle.setText(stagesDict.get(entry.getValue()).getStageName());
			   double distance = entry.getKey();
			   // Distances of 1 or more are shown in kilometres with two decimals, smaller ones in
			   // metres: 1.234 gives "1.23 km", 0.4567 gives "457 m".
			   eventDistance.setText((distance>=1)?String.format("%.2f",distance)+" km":String.format("%.0f",distance*1000)+" m");
			   // The row's view id holds the stage id, which the click handler passes to
			   // publishPopup to look the stage up again.
			   event.setId(stagesDict.get(entry.getValue()).getStageId());
			   event.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							publishPopup(event.getId());
						}
					});
			   socialEvents.addView(event);
		}
	}
	


	@Override
	public void getDataFromProxy() {
		// Must run before addComponents, which iterates the sorted map built from this table.
		stagesDict = ProxyService.getInstance().getStagesDict();
		this.orderItByDistance();
	}
	
	
	
	/*
	 * This method order item by distance
	 */	
	private void orderItByDistance(){
		stagesDistanceDictSorted = new TreeMap<Double, Integer>();
		// Distances are measured from the last position recorded by the location library, read
		// through lastLat and lastLong.
		LocationInfo 		geoLocation = new LocationInfo(this.getBaseContext());
		Enumeration<Integer> 			enumer = this.stagesDict.keys();
	    while (enumer.hasMoreElements()) {
	        int keyFromTable = enumer.nextElement();
	        // Stages whose names contain "atelier" or "rue", in any letter case, are left out of
	        // the list.
	        if ( !(StringUtils.containsIgnoreCase(this.stagesDict.get(keyFromTable).getStageName(), "atelier") ||
	        		StringUtils.containsIgnoreCase(this.stagesDict.get(keyFromTable).getStageName(), "rue"))){
	        	double currentDistance = Geo.distanceBetweenCoords(
	        			geoLocation.lastLat,
	        			geoLocation.lastLong,
	        			this.stagesDict.get(keyFromTable).getLatitude(),
	        			this.stagesDict.get(keyFromTable).getLongitude());
	        	stagesDistanceDictSorted.put(currentDistance, this.stagesDict.get(keyFromTable).getStageId());
	        }
	    }
	}
	
	
	
	/**
	 * Shares stage on facebook.
	 * 
	 * @param stage Stage clicked by user
	 */
	private void shareEvent(Stage stage, final String messageStr, final Dialog dialog) {
		// If the stage is not null and a session is opened, post to the feed; otherwise log in
		if (stage != null) {
			final Session session = Session.getActiveSession();
			System.out.println(" session opened ? "+session.isOpened());
			if (session.isOpened()) {
				Bundle callMethodParameters = new Bundle();
				callMethodParameters.putString("place", stage.getPlaceFBId()); // id of venue/place
				callMethodParameters.putString("message", messageStr);
				// The dialog is dismissed when the request completes, whether or not the response
				// carries an error.
				Request.Callback callbackCheckin = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				};
				// Create feed request
				Request requestCheckin = new Request(session, "me/feed", callMethodParameters, HttpMethod.POST, callbackCheckin);
				RequestAsyncTask taskCheckin = new RequestAsyncTask(requestCheckin);
				// The POST runs as an async task, and the callback above receives its response
				// when it finishes.
				taskCheckin.execute();
			} else {
				// Without an open session nothing is posted; the dialog stays open, so Post can be
				// tapped again after login.
				loginToFacebook();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the active session so it can finish opening.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Starts facebook Login activity
	 */
	private void loginToFacebook() {
		Session session = Session.getActiveSession();
		// A session that is neither open nor closed, such as a newly created one, is opened asking
		// for publish_actions; otherwise openActiveSession starts a new active session with the
		// login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
            Session.OpenRequest open = new Session.OpenRequest(this);
            List<String> permission = new ArrayList<String>(); 
            permission.add("publish_actions");
            open.setPermissions(permission);
            session.openForPublish(open.setCallback(statusCallback));
        } 
        else {
        	Session.openActiveSession(this, true, statusCallback);
        }
	}

	@Override
	public void notificationWebService() {
	}
	
	  /**
	   * Status callback shared by this activity's session opens; it is attached in onStart and
	   * passed to each openForPublish and openActiveSession call.
	   */
	  private class SessionStatusCallback implements Session.StatusCallback {
	      public void call(Session session, SessionState state, Exception exception) {
	          if (!session.isOpened() && !session.getPermissions().contains("publish_actions")) {
	              if (session.isOpened()) {
	                  Session.OpenRequest open = new Session.OpenRequest(SocialEvent.this).setCallback(this);
	                  List<String> permission = new ArrayList<String>(); 
	                  permission.add("publish_actions");
	                  open.setPermissions(permission);
	                  session.openForPublish(open.setCallback(statusCallback));
	              }
	          }
	      }
	  }

	  @Override
	  public void freeCacheMemory() {
		  Session.getActiveSession().removeCallback(statusCallback);
	  }
	  
		private void publishPopup(final int idEvent) {
			final Dialog dialog = new Dialog(this);
			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			// requestFeature has to come before setContentView, since Android refuses window
			// features requested after content is set.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.checkin_layout);
			dialog.setCancelable(true);
			// Looked up once; the Post handler uses this stage and this dialog when tapped.
			final Stage stage = stagesDict.get(idEvent);
			final EditText message = (EditText) dialog.findViewById(R.id.message);
			Button post = (Button) dialog.findViewById(R.id.post);
			message.setSelection(0);
			post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (message.getText()!=null){
						shareEvent(stage,message.getText().toString(),dialog);
					}
				}
			});
			dialog.show();
		}

}
