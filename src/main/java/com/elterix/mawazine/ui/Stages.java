/*
 * Shows every stage from ProxyService in a sorted list. Each resume either starts the splash
 * screen when proxy data is missing, or copies the stage table into a list, sorts it and hands it
 * to StagesListViewAsyncTask, which fills the ListView. The task and list view references are
 * dropped on pause and stop and recreated on the next resume.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.services.StagesListViewAsyncTask;
import com.elterix.mawazine.util.CustomComparatorStage;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class Stages extends GlobalActivity implements UiService {
	private StagesListViewAsyncTask stageslistViewAsyncTask;
	private ListView				listView1;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so they are already in place while it runs.
		idApp = R.layout.list_view;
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
		this.freeCacheMemory();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		this.freeCacheMemory();
	}

	@Override
	protected void onResume() {
		super.onResume();
			if (ProxyService.getInstance().getHighlightedVenues()==null){
			    Intent intent = new Intent(this.getApplicationContext(),SplashScreen.class);
		   		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		   		startActivity(intent);
			} else{
				FlurryAgent.logEvent(getResources().getString(R.string.flurry_scenes));
				// scroll the view to its default position
				if (clickListenerForScrolling.menuOut){
					scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
					clickListenerForScrolling.menuOut = false;
				}
				this.btnSlide.setImageDrawable(this.getResources().getDrawable(R.drawable.slide));
				this.btnSlideSearch.setImageDrawable(this.getResources().getDrawable(R.drawable.search));
				
				getDataFromProxy();
				addComponents();
			}
	}
	
	private Hashtable<Integer, Stage> stageDict;
	/**
	 * Starts empty; when getStagesDict returns null, the list from the previous resume is kept and
	 * sorted again.
	 */
	private ArrayList<Stage> stages = new ArrayList<Stage>();

	@Override
	public void getDataFromProxy() {
		if (ProxyService.getInstance().getStagesDict()!=null){
			stageDict = ProxyService.getInstance().getStagesDict();
			// A fresh list each time, so repeated resumes do not accumulate duplicate stages.
			stages = new ArrayList<Stage>();
			Enumeration<Integer> enumer = stageDict.keys();
		    while (enumer.hasMoreElements()) {
		        int keyFromTable = enumer.nextElement();
		        stages.add(stageDict.get(keyFromTable));
		    }
		}
		// Runs even without new data, sorting whatever list is held with CustomComparatorStage(1).
		Collections.sort(stages,new CustomComparatorStage(1));
	}

	@Override
	public void addComponents() {
		TextView 				titleTabBar = (TextView) findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_scenes));
		listView1 = (ListView) findViewById(R.id.listView1);
		stageslistViewAsyncTask = new StagesListViewAsyncTask(listView1, this); 
		// The task receives the list built by getDataFromProxy, so that call must come first.
		stageslistViewAsyncTask.execute(stages);
	}

	@Override
	public void notificationWebService() {}
	@Override
	public void connectionListener(Object object) {}

	@Override
	public void freeCacheMemory() {
		// Only the references are cleared; a task already executing is not cancelled here, and
		// onResume builds new ones.
		stageslistViewAsyncTask = null;
		listView1 = null;
		
	}
}
