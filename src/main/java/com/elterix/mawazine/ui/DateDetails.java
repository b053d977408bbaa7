/*
 * Shows one day chosen by the "day" int extra: a title with month, weekday name and a day picture,
 * then for each hour of that day a bar with the hour and a two-column table of the pictures of all
 * artists playing then. onResume opens the splash screen when the proxy's highlighted venues are
 * null; otherwise it closes the slide menu, finds and clears the container, then calls
 * getDataFromProxy, which fills day, hours and venuesByHours, before addComponents, which reads
 * them. Clicking a picture opens ArtisteDetails with the day and artist id.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class show the list of artist hours availables of the day. For each hour
 * a title show the hour, followed by the pictures of the artists. If the user
 * click on the picture of an artist the app redirect him to the page
 * "Artist Details" to show informations about this artist.
 * 
 * @see BitmapWorkerTask
 * @see Artist
 * @see ConstantsTag
 * @see Venue
 */
public class DateDetails extends GlobalActivity implements UiService {

	private RelativeLayout titleDateDetails;
	private ImageView titleDateIcon;
	private TextView titleDateMonth;
	private TextView titleDateDay;
	private TextView titleTabBar;

	private LinearLayout dateDetails;
	/**
	 * day comes from the intent; dayId is set from it by setTitleDateDetails and keys the title
	 * picture load.
	 */
	private int day;
	private int dayId;
	private Typeface face;
	private int calculatePadding;
	private int widthScreen;

	/**
	 * Hour keys of the chosen day, sorted as strings; addComponents builds one section per entry,
	 * in this order.
	 */
	private ArrayList<String> hours;

	/**
	 * Proxy table keyed by day, then by hour string; venuesByHours is the inner table for the
	 * current day.
	 */
	private Hashtable<Integer, Hashtable<String, ArrayList<Venue>>> venuesByDayByHour;
	private Hashtable<String, ArrayList<Venue>> venuesByHours;

	private BitmapWorkerTask bitmapWorkerTask;
	private Bitmap emptyImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.date_details;
		currentActivity = this;
		super.onCreate(savedInstanceState);

		titleTabBar = (TextView) findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_dates));
		face = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.ttf");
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
		this.freeCacheMemory();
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
			FlurryAgent.logEvent(getResources().getString(
					R.string.flurry_dates)
					+ getResources().getString(R.string.flurry_detail));

			// The slide menu is scrolled closed by its measured width on every resume, whether or
			// not it was open.
			int menuWidth = menu.getMeasuredWidth();
			int left = menuWidth;
			scrollView.smoothScrollTo(left, 0);
			clickListenerForScrolling.menuOut = false;

			btnSlideSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.search));

			dateDetails = (LinearLayout) findViewById(R.id.date_details);
			// A fresh title layout is inflated and the container emptied on every resume, so
			// rebuilding does not stack a second copy of the sections.
			titleDateDetails = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.date_details_title_layout, null);

			dateDetails.removeAllViews();

			// getDataFromProxy must run first: addComponents reads day, hours and venuesByHours.
			getDataFromProxy();
			addComponents();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes the next getDataFromProxy read its "day" extra instead of
		// the one that first started the activity.
		setIntent(intent);
	}

	@Override
	public void connectionListener(Object response) {
	}

	@Override
	public void addComponents() {
		// The slide button becomes a back button that calls onBackPressed, which finishes the
		// activity.
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		widthScreen = DisplayUtil.getWidthDisplay(this);

		emptyImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.day_1);

		dateDetails.measure(0, 0);

		// setTitleDateDetails must run before the task and padding below, since it finds
		// titleDateIcon and titleDateMonth and sets dayId.
		setTitleDateDetails();
		// ratio scales the day picture to a fifth of the screen width: on a 720 px screen the
		// target is 144, so a 288 x 300 picture gives ratio 2, a scaled height of 150 and a month
		// top padding of 50.
		float ratio = (emptyImage.getWidth())
				/ (float) (widthScreen / 5);

		Object[] params = new Object[] { dayId, ConstantsTag.DAY };
		bitmapWorkerTask = new BitmapWorkerTask(this, titleDateIcon,
				5);
		bitmapWorkerTask.execute(params);

		dateDetails.addView(titleDateDetails);

		titleDateMonth.setPadding(0,
				(int) ((emptyImage.getHeight() / ratio) / 3), 0, 0);

		/** Calculate the padding of each element of the table **/
		int itemSize = (widthScreen / 2) - 4;
		// On a 720 px screen itemSize is 356 and the padding (720 - 712) / 4 = 2 on each side of
		// each picture.
		calculatePadding = (widthScreen - (itemSize * 2)) / 4;

		for (String hourKey : hours) {
			LinearLayout.LayoutParams paramsTitleDateHour = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout titleDateHour = new LinearLayout(this);
			titleDateHour.setLayoutParams(paramsTitleDateHour);
			titleDateHour.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.heurebar));

			titleDateHour.setGravity(Gravity.CENTER_VERTICAL);

			TextView hour = new TextView(this);

			hour.setText(hourKey);
			hour.setTextColor(Color.parseColor("#d2d7db"));
			hour.setTypeface(face);


			hour.setPadding(15, 0, 0, 0);

			titleDateHour.addView(hour);

			ArrayList<Artist> artistsVenue = new ArrayList<Artist>();
			// All artists of every venue at this hour are gathered without de-duplication, so an
			// artist in two venues at the same hour appears twice.
			for (Venue v : venuesByHours.get(hourKey)) {
				for (Artist art : v.getArtists()) {
					artistsVenue.add(art);
				}
			}

			int reste = artistsVenue.size();
			int j = 0;
			int k = 0;
			dateDetails.addView(titleDateHour);

			TableLayout hourTab = new TableLayout(this);

			dateDetails.addView(hourTab);

			// Rows take two artists from index j; an odd count ends with one picture, e.g. 3
			// artists give rows 0-1 and 2 while reste goes 3, 1, -1.
			while (reste > 0) {
				TableRow tr = new TableRow(this);

				int to = j + 2;
				if (reste < 2 && reste != 0) {
					to = j + reste;
				}

				for (k = j; k < to; k++) {
					final ImageView artistePicto = new ImageView(this);

					Object[] params1 = new Object[] {
							artistsVenue.get(k).getArtistId(),
							ConstantsTag.LIST_ARTIST };
					bitmapWorkerTask = new BitmapWorkerTask(this, artistePicto,
							2);
					bitmapWorkerTask.execute(params1);

					artistePicto.setPadding(calculatePadding, 2,
							calculatePadding, 2);

					// The view id carries the artist id, read back on click and sent to
					// ArtisteDetails with the day and the calling activity's name.
					artistePicto.setId(artistsVenue.get(k).getArtistId());

					artistePicto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(
									getApplicationContext(),
									com.elterix.mawazine.ui.ArtisteDetails.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("day", day);
							intent.putExtra("activity", "DateDetails");
							intent.putExtra("artistId", artistePicto.getId());
							startActivity(intent);
						}
					});

					tr.addView(artistePicto);

				}
				j = k;
				reste = reste - 2;
				hourTab.addView(tr);
			}
		}
	}

	@Override
	public void notificationWebService() {
	}

	@Override
	public void getDataFromProxy() {
		// A missing "day" extra gives -1; hours stays empty when the proxy table or that day's
		// entry is null, so addComponents then builds only the title.
		day = getIntent().getIntExtra("day", -1);
		venuesByDayByHour = ProxyService.getInstance().getVenuesByDayByHour();

		hours = new ArrayList<String>();

		if (venuesByDayByHour != null) {
			venuesByHours = venuesByDayByHour.get(day);
			if (venuesByHours != null) {

				for (Enumeration<String> enumer = venuesByHours.keys(); enumer
						.hasMoreElements();) {
					String keyFromTable = enumer.nextElement();
					hours.add(keyFromTable);
				}

				// Sorted as strings, character by character, e.g. "20:30" before "21:00".
				Collections.sort(hours);
			}
		}
	}

	private void setTitleDateDetails() {
		titleDateIcon = (ImageView) titleDateDetails
				.findViewById(R.id.title_date_icon);
		titleDateMonth = (TextView) titleDateDetails
				.findViewById(R.id.title_date_month);
		titleDateDay = (TextView) titleDateDetails
				.findViewById(R.id.title_date_day);

		// Days 20 to 28 set the month text, a weekday name and dayId equal to the day; any other
		// value leaves the inflated texts as they are and dayId at its earlier value, 0 on first
		// use.
		switch (day) {
		case 20:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_vendredi));
			dayId = 20;
			break;
		case 21:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_samedi));
			dayId = 21;
			break;
		case 22:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_dimanche));
			dayId = 22;
			break;
		case 23:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_lundi));
			dayId = 23;
			break;
		case 24:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_mardi));
			dayId = 24;
			break;
		case 25:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_mercredi));
			dayId = 25;
			break;
		case 26:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_jeudi));
			dayId = 26;
			break;
		case 27:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_vendredi));
			dayId = 27;
			break;
		case 28:
			titleDateMonth.setText(getResources().getString(
					R.string.date_month_mai));
			titleDateDay.setText(getResources().getString(
					R.string.date_day_samedi));
			dayId = 28;
			break;
		}
	}

	@Override
	public void freeCacheMemory() {
		dateDetails = null;
	}
}
