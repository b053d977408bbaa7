/*
 * Shows the news from the proxy's news table as a sorted list. onCreate calls getDataFromProxy,
 * which copies every item in the table into a list and sorts it with CustomComparatorNews. It then
 * calls addComponents, which hands that list and the ListView to a NewsListViewAsyncTask. The
 * order matters, because the task receives the list as it stands at that moment. onPause and
 * onStop drop the references to the task and the list view, and onResume sends the user to the
 * splash screen when the proxy data is gone.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.services.NewsListViewAsyncTask;
import com.elterix.mawazine.util.CustomComparatorNews;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides activity of the news list
 * @class NewsList 
 */

public class NewsList extends GlobalActivity implements UiService {

	private Hashtable<Integer,News> newsDict;
	/**
	 * Starts empty, so the task still receives an empty list when the proxy has no news table.
	 */
	private ArrayList<News> news = new ArrayList<News>(); 
	private ListView listView1; 
	private NewsListViewAsyncTask newslistViewAsyncTask;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so they are already set while the inherited onCreate
    	// runs.
    	idApp = R.layout.list_view;
		currentActivity = this;
        super.onCreate(savedInstanceState);
        
        // Must come before addComponents, which passes the filled and sorted list to the task.
        this.getDataFromProxy();

		this.addComponents();
        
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
    	this.freeCacheMemory();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	// References are released on pause as well as on stop, so they are null once the activity
    	// leaves the foreground.
    	this.freeCacheMemory();
    }

    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	if(ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
	   		}
    	else {
    		// flurry pour le suivi de l'application
    		FlurryAgent.logEvent(getResources().getString(R.string.flurry_news));

    	// Scrolls by the menu's width only when the menu is open, then marks it closed.
    	if (clickListenerForScrolling.menuOut) {
            int menuWidth = menu.getMeasuredWidth();
            scrollView.smoothScrollTo(menuWidth, 0);
            clickListenerForScrolling.menuOut = false;
    		}
      	
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
		btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
    	}
    }
    
	
	@Override
	public void connectionListener(Object object) {
	
	}
	
	@Override
	public void getDataFromProxy() {
		
	    // récupérer les news depuis le ProxyService
				if (ProxyService.getInstance().getNewsDict() != null) {
					newsDict = ProxyService.getInstance().getNewsDict();
					// tableau des news 
					news = new ArrayList<News>();
					// mettre les news dans un tableau de news
					Enumeration<Integer> enumer = newsDict.keys();
					while (enumer.hasMoreElements())
					{
						int keyFromTable = enumer.nextElement();
						news.add(newsDict.get(keyFromTable));
				    }
				}
		
		// Runs even when the table is null; sorting an empty list does nothing.
		Collections.sort(news, new CustomComparatorNews() );
	}

	@Override
	public void addComponents() {
		
		//titre de la page
	    final TextView titleTabBar = (TextView) findViewById(R.id.title);
	    titleTabBar.setText(getResources().getString(R.string.title_news));
		
	    //List News
	    listView1 = (ListView) findViewById(R.id.listView1);
	    newslistViewAsyncTask = new NewsListViewAsyncTask(listView1, NewsList.this);
	    // Hands over the list built by getDataFromProxy together with the ListView the task fills.
	    newslistViewAsyncTask.execute(news);
		
	}

	@Override
	public void notificationWebService() {
	
		
	}

	@Override
	public void freeCacheMemory() {
		// drop references so they can be garbage collected
		this.newslistViewAsyncTask = null;
		this.listView1 = null;
	}

}
