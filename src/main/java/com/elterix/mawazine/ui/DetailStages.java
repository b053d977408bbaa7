/*
 * Shows one stage, chosen by the stageId intent extra, with its name, address, description and
 * picture. A location button opens Localisation for that stage. onResume redirects to SplashScreen
 * when ProxyService has no highlighted venues. Otherwise it closes the side menu, clears the
 * picture, copies the stage dictionary into a list with getDataFromProxy and then builds the
 * screen with addComponents. onNewIntent keeps the newest intent, so a reused instance shows the
 * stage most recently asked for.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DetailStages extends GlobalActivity implements UiService {

	private int stageId;
	private ArrayList<Stage> stages;
	private ImageView imageView;
	private Stage stage;
	/**
	 * Static, so the snippet height is computed on the first addComponents call and shared by all
	 * later instances in the process.
	 */
	private static int heigthSnippet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.detailstage;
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
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent myIntent = new Intent(getApplicationContext(), SplashScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);

		} else {

			FlurryAgent.logEvent(getResources().getString(R.string.flurry_scenes)+getResources().getString(R.string.flurry_detail));

			// The menu is scrolled shut and marked closed on every resume.
			int menuWidth = menu.getMeasuredWidth();
			int left = menuWidth;
			scrollView.smoothScrollTo(left, 0);
			clickListenerForScrolling.menuOut = false;

			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));

			// The picture view has the same id as on the news screen, so it is looked up by that
			// id here.
			imageView = (ImageView) findViewById(R.id.detailnewsimageview);
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);

			getDataFromProxy();
			addComponents();
		}

	}

	@Override
	public void notificationWebService() {


	}

	@Override
	public void connectionListener(Object o) {
	}

	@Override
	public void getDataFromProxy() {

		// The list is rebuilt from the dictionary on each resume, in the Hashtable's unspecified
		// key order, one entry per key.
		if (ProxyService.getInstance().getStagesDict() != null) {
			Hashtable<Integer, Stage> stagesDict = ProxyService.getInstance().getStagesDict();
			stages = new ArrayList<Stage>();
			Enumeration<Integer> enumer = stagesDict.keys();
			while (enumer.hasMoreElements()) {
				int keyFromTable = enumer.nextElement();
				stages.add(stagesDict.get(keyFromTable));

			}
		}

	}

	@Override
	public void addComponents() {

		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		TextView titleTabBar = (TextView)findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_scene));



		ImageView locationSnippet = (ImageView)findViewById(R.id.stagelocation);
		TextView title = (TextView)findViewById(R.id.stagename);
		TextView adress = (TextView)findViewById(R.id.stageAdress);
		TextView description = (TextView)findViewById(R.id.stagedescription);

		// The id must be read before returnStage, which compares against the stageId field rather
		// than its parameter.
		retrieveIntentStageId();
		stage = returnStage(stageId);
		// An id that names no stage leaves nothing to show.
		if (stage == null) {
			finish();
			return;
		}

		// The task gets the stage id followed by the STAGE tag and fills imageView.
		Object[] params = new Object[2];
		params[0] = stage.getStageId();
		params[1] = ConstantsTag.STAGE;

		BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(this, imageView, 1);
		bitmapWorkerTask.execute(params);

		Bitmap snippet = BitmapFactory.decodeResource(getResources(), R.drawable.btnlocalisation);
		Bitmap snippetScaled;
		// Computed only while the stored height is still 0; every later call reuses it.
		if(heigthSnippet == 0) {
			float ratioImage = (float)snippet.getWidth() / (float)snippet.getWidth();
			heigthSnippet = (int)((float)snippet.getHeight() / ratioImage);
		}
		snippetScaled = Bitmap.createScaledBitmap(snippet, snippet.getWidth(), heigthSnippet, true);
		locationSnippet.setImageBitmap(snippetScaled);

		title.setText(stage.getStageName());
		adress.setText(stage.getStageAddress());
		description.setText(stage.getStageDescription());

		// The click passes the stageId field as placeId, together with the "stage" type, so
		// Localisation knows which kind of place to show.
		locationSnippet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(DetailStages.this, Localisation.class);
				myIntent.putExtra("type", "stage");
				myIntent.putExtra("placeId", stageId);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(myIntent);

			}

		});



	}

	private void retrieveIntentStageId() {

		// -2 is used when the extra is missing; unless a stage has that id, no match is found and
		// addComponents finishes the screen.
		stageId = getIntent().getIntExtra("stageId", -2);

	}

	private Stage returnStage(int stageId) {


		// Returns the first stage whose id equals the stageId field, or null when none does.
		for (Stage stage : stages) {

			if (stage.getStageId() == this.stageId) {
				return stage;

			}

		}
		return null;


	}

	@Override
	public void onBackPressed() {
		this.finish();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the intent lets retrieveIntentStageId read the new stageId when onResume runs
		// next.
		this.setIntent(intent);


	}
	@Override
	public void freeCacheMemory() {

		// The image view is only looked up once the proxy data is available.
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
		}

	}
}
