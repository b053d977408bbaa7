/*
 * Shows, in a two-column grid of pictures, every distinct artist found across the workshop venues,
 * or a full-height empty-list message when there are none. On each resume it opens the splash
 * screen if the proxy has no highlighted venues; otherwise getDataFromProxy rebuilds the sorted,
 * de-duplicated artist list and addComponents rebuilds the grid from it, so the two must run in
 * that order. Each picture is filled by its own BitmapWorkerTask, and a click opens ArtisteDetails
 * with that artist's id.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.CustomComparatorArtist;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class show the list of artists of the workshop venues. - If no artist
 * is found the scroll view show an empty list message - Otherwise it show a
 * Grid with 2 column, where each row contains 2 artists to display.
 * 
 * 
 * @see BitmapWorkerTask
 * @see Artist
 * @see ConstantsTag
 */

public class Atelier extends GlobalActivity implements UiService {

	private FrameLayout tabBar;
	private FrameLayout patronage;

	private ArrayList<Venue> workshopVenues;
	private ArrayList<Artist> artists;

	private BitmapWorkerTask bitmapWorkerTask;

	private LinearLayout artistes_tab;

	private int widthScreen;

	/** Horizontal padding of each picture of the grid **/
	private int calculatePadding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.rue;
		currentActivity = this;
		super.onCreate(savedInstanceState);

		TextView titleTabBar = (TextView) findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_atelier));

		tabBar = (FrameLayout) findViewById(R.id.tabBar);
		patronage = (FrameLayout) findViewById(R.id.patronage);

		widthScreen = DisplayUtil.getWidthDisplay(this);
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
		// Both onPause and onStop drop the container reference; addComponents looks it up again on
		// each resume.
		freeCacheMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.freeCacheMemory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the proxy has no highlighted venues, the splash screen is opened and nothing here
		// is built.
		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			FlurryAgent.logEvent(getResources().getString(
					R.string.flurry_atelier));

			// If the slide menu was left open, scroll back by the menu's measured width and mark
			// it closed.
			if (clickListenerForScrolling.menuOut) {
				int menuWidth = menu.getMeasuredWidth();
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
				clickListenerForScrolling.menuOut = false;
			}
			btnSlide.setImageDrawable(getResources().getDrawable(
					R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.search));
			// The artist list must be rebuilt before addComponents, which reads it.
			getDataFromProxy();
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object object) {
	}

	@Override
	public void addComponents() {
		artistes_tab = (LinearLayout) findViewById(R.id.artistes_tab);
		artistes_tab.removeAllViews();

		// measure(0, 0) measures with unspecified specs so the bars report their wanted heights;
		// the empty message gets the screen height minus both.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);

		LinearLayout emptyMessage = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.emptymessage, null);

		emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getHeightDisplay(this)
						- (tabBar.getMeasuredHeight() + patronage
								.getMeasuredHeight())));
		TextView text_item_id = (TextView) emptyMessage
				.findViewById(R.id.text_item_id);
		text_item_id.setText(getString(R.string.empty_list_artist));

		if (artists.size() == 0) {
			artistes_tab.addView(emptyMessage);
		} else {
			TableLayout tab = new TableLayout(this);
			artistes_tab.addView(tab);
			// Rows take two pictures at a time from index j; with 5 artists the rows cover indices
			// 0-1, 2-3 and then 4 alone, while reste goes 5, 3, 1, -1.
			int reste = artists.size();
			int j = 0;
			int itemSize = (widthScreen / 2) - 4;
			// On a 720 px screen itemSize is 356 and the padding (720 - 712) / 4 = 2 on each side
			// of each picture; only the padding is applied to the views.
			calculatePadding = (widthScreen - (itemSize * 2)) / 4;
			int k = 0;

			while (reste > 0) {
				System.out.println("reste" + reste);
				TableRow tr = new TableRow(this);

				int to = j + 2;
				if (reste < 2 && reste != 0) {
					to = j + reste;
				}

				for (k = j; k < to; k++) {
					final ImageView artistePicto = new ImageView(this);
					artistePicto.setId(artists.get(k).getArtistId());
					artistePicto.setPadding(calculatePadding, 2,
							calculatePadding, 2);

					// The view id carries the artist id, which the click handler reads back to
					// tell ArtisteDetails which artist to show.
					artistePicto.setId(artists.get(k).getArtistId());

					artistePicto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(
									getApplicationContext(),
									com.elterix.mawazine.ui.ArtisteDetails.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("artistId", artistePicto.getId());
							intent.putExtra("activity", "Atelier");
							startActivity(intent);
						}
					});

					artistePicto.setImageBitmap(null);
					artistePicto.setImageDrawable(null);

					// Each picture gets its own task, loading by artist id with the list-artist
					// tag; the field keeps only the last task started.
					Object[] params = new Object[] {
							artists.get(k).getArtistId(),
							ConstantsTag.LIST_ARTIST };
					bitmapWorkerTask = new BitmapWorkerTask(this, artistePicto,
							2);
					bitmapWorkerTask.execute(params);
					tr.addView(artistePicto);
				}
				j = k;
				reste = reste - 2;
				tab.addView(tr);
			}
		}
	}

	@Override
	public void getDataFromProxy() {
		workshopVenues = ProxyService.getInstance().getWorkshopVenues();

		artists = new ArrayList<Artist>();

		// Artists are merged by id across venues: venues with artists 3,7 and 7,9 give 3,7,9
		// before sorting, since the second 7 is skipped.
		for (Venue venue : workshopVenues) {
			ArrayList<Artist> artistTemp = venue.getArtists();
			for (Artist artist : artistTemp) {
				if (!existInArtistTab(artist.getArtistId()))
					artists.add(artist);
			}
		}
		Collections.sort(artists,
				new CustomComparatorArtist());
	}

	/**
	 * Linear search of the list built so far; returns true on the first artist with the same id.
	 */
	private boolean existInArtistTab(int idArtist) {
		boolean res = false;

		for (Artist artist : artists) {
			if (artist.getArtistId() == idArtist) {
				res = true;
				break;
			}
		}

		return res;
	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void freeCacheMemory() {
		artistes_tab = null;
	}
}
