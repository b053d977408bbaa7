/*
 * Shows one news item, chosen by the newsId intent extra, with its title, body, formatted publish
 * date and picture. A PDF button opens the item's extra link in Link. onResume redirects to
 * SplashScreen when ProxyService has no highlighted venues. Otherwise it closes the side menu,
 * clears the picture, copies the news dictionary into a list with getDataFromProxy and then builds
 * the screen with addComponents, which needs that list. onNewIntent stores the new intent, so a
 * reused instance shows the newly requested item on its next resume.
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
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DetailNews extends GlobalActivity implements UiService {
	private ImageView imageView;
	private ArrayList<News> news;
	private int newsId;
	private News newsItem;
	/**
	 * Static, so it is computed on the first addComponents call and reused by every later instance
	 * in the same process.
	 */
	private static int heigthPdf = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.detailnews;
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
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_news)+getResources().getString(R.string.flurry_detail));

			// Unlike the grid screen, this scrolls the menu shut on every resume, whether or not
			// it was open.
			int menuWidth = menu.getMeasuredWidth();
			int left = menuWidth;
			scrollView.smoothScrollTo(left, 0);
			clickListenerForScrolling.menuOut = false;

			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));

			// The previous item's picture is cleared before the new one is requested, so a stale
			// image is not shown while loading.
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

		// Copies the values in the Hashtable's key enumeration order, which is unspecified; each
		// key appears once, so each news item is added once.
		if (ProxyService.getInstance().getNewsDict() != null) {
			Hashtable<Integer, News> newsDict = ProxyService.getInstance().getNewsDict();
			news = new ArrayList<News>();
			Enumeration<Integer> enumer = newsDict.keys();
			while (enumer.hasMoreElements()) {
				int keyFromTable = enumer.nextElement();
				news.add(newsDict.get(keyFromTable));

			}
		}

	}

	@Override
	public void addComponents() {

		// The slide button becomes a back button that finishes this screen.
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView titleTabBar = (TextView)findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_news));


		ImageView newsPdf = (ImageView)findViewById(R.id.newsPdf);


		TextView date = (TextView)findViewById(R.id.detailNewsDate);
		TextView title = (TextView)findViewById(R.id.detailNewsTitle);
		TextView body = (TextView)findViewById(R.id.detailNewsBody);


		// Must run before returnNews, which reads the newsId field that this sets.
		retrieveIntentNewsId();

		newsItem = returnNews(newsId);
		// An id that names no news leaves nothing to show.
		if (newsItem == null) {
			finish();
			return;
		}

		// The task gets the news id followed by the NEWS tag and fills imageView.
		Object[] params = new Object[2];
		params[0] = newsItem.getNewsId();
		params[1] = ConstantsTag.NEWS;

		BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(this, imageView, 1);
		bitmapWorkerTask.execute(params);

		Bitmap newsPdfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newspdf);
		Bitmap newsPdfBitmapScaled;
		// Only the first call computes the height; later calls reuse the stored value.
		if(heigthPdf == 0) {
			float ratioImage = (float)newsPdfBitmap.getWidth() / (float)newsPdfBitmap.getWidth();
			heigthPdf = (int)((float)newsPdfBitmap.getHeight() / ratioImage);
		}
		// The scaled copy keeps the drawable's own width and takes the stored height.
		newsPdfBitmapScaled = Bitmap.createScaledBitmap(newsPdfBitmap, newsPdfBitmap.getWidth(), heigthPdf, true);
		newsPdf.setImageBitmap(newsPdfBitmapScaled);

		title.setText(newsItem.getTitle().toString());
		body.setText(newsItem.getBody());
		date.setText(DateUtil.getStringFormatOfDate1(newsItem.getDatePublished()));

		// The click reads the newsItem field as it is when tapped, which is the item set by the
		// latest addComponents.
		newsPdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getBaseContext(), Link.class);
				myIntent.putExtra("link", newsItem.getExtraLink());
				myIntent.putExtra("activity", "DetailNews");
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(myIntent);

			}

		});

	}

	private void retrieveIntentNewsId() {

		// With no extra, -2 is used, and the item is then found only if a news item has that id;
		// otherwise addComponents finishes the screen.
		newsId = getIntent().getIntExtra("newsId", -2);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is what retrieveIntentNewsId reads; Android calls onNewIntent before
		// onResume, so the following addComponents sees the new id.
		this.setIntent(intent);

	}



	/**
	 * Matches against the field this.newsId, not the parameter, and the loop variable shadows the
	 * field newsItem. The first match wins; null when none matches.
	 */
	private News returnNews(int newsId) {


		for (News newsItem : news) {

			if (newsItem.getNewsId() == this.newsId) {
				return newsItem;

			}

		}
		return null;

	}
	@Override
	public void onBackPressed() {
		// Finishes directly, so the back button and the slide button both close only this screen.
		this.finish();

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
