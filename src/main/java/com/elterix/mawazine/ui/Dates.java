/*
 * Shows a three-by-three grid of day tiles, each of which opens DateDetails for its day when
 * tapped. onCreate only finds the tab bar and the sponsor strip, sets the title and loads the
 * font. onResume sends the user to SplashScreen when ProxyService has no highlighted venues yet.
 * Otherwise it finds the grid container, makes a fresh TableLayout and calls addComponents to
 * build the nine tiles. onPause and onStop null gridDate and picturesTab through freeCacheMemory,
 * so the grid is rebuilt on every resume, and addComponents only works after onResume has set both
 * fields again.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.IntentParams;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

public class Dates extends GlobalActivity  implements UiService {
	private BitmapWorkerTask bitmapWorkerTask;
	private FrameLayout tabBar;
	private FrameLayout patronage;
	private LinearLayout gridDate;
	private TableLayout picturesTab;
	/**
	 * Tile width and height in pixels, computed in addComponents from the screen size; every
	 * scaled bitmap below is sized from them.
	 */
	private int widthItem;
	private int heightItem;
	private Typeface face;
	/**
	 * The empty* bitmaps are the decoded drawables and the filled* ones are their copies scaled to
	 * tile size; the preview overlay is shown on past days and the current strip on today's tile.
	 */
	private Bitmap emptyImageItemPreview;
	private Bitmap filledImageItemPreview;

	private Bitmap emptyImageItemCurrent;
	private Bitmap filledImageItemCurrent;
	private Bitmap emptyImageItem;
	private Bitmap filledImageItem;
	/**
	 * Day number of the tile being built in the addComponents loop; the switch sets it, and the
	 * image task and the date checks later in the same pass read it.
	 */
	private int dayId;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are assigned before super.onCreate so the superclass has them when it runs; the
		// findViewById calls after it rely on the layout already being in place.
		idApp = R.layout.dates;
		currentActivity = this;
		super.onCreate(savedInstanceState);

		tabBar = (FrameLayout) findViewById(R.id.tabBar);
		patronage = (FrameLayout) findViewById(R.id.patronage);
		TextView titleTabBar = (TextView) tabBar.findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_dates));
		// Loaded once per creation and applied to the month and day labels of every tile.
		face = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.ttf");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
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
		// Called from both onPause and onStop; the second call only nulls the already-null fields
		// again.
		freeCacheMemory();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no highlighted venues the proxy data is not there, so the splash screen is started
		// instead and no grid is built.
		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent myIntent = new Intent(getApplicationContext(),
					SplashScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);

		} else {
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_dates));

			// If the side menu was left open, scroll back by its measured width and mark it closed
			// so later taps toggle it from the right state.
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

			// Looked up again because freeCacheMemory nulled the field; removeAllViews drops the
			// tiles from an earlier resume before a new, empty TableLayout is made.
			gridDate = (LinearLayout) findViewById(R.id.grid_date);
			gridDate.removeAllViews();
			picturesTab = new TableLayout(this);
			picturesTab.removeAllViews();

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
	public void addComponents() {

		// measure(0, 0) makes both views compute their natural size, which getMeasuredHeight needs
		// before the first layout pass.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);

		gridDate.addView(picturesTab);

		// Three columns and three rows, each less an 8 px margin: on a 720×1280 screen with a 100
		// px tab bar and an 80 px strip, width is 720/3-8 = 232 and height is (1280-100-80)/3-8 =
		// 358.
		widthItem = DisplayUtil.getWidthDisplay(this) / 3 - 8;
		heightItem = (DisplayUtil.getHeightDisplay(this) - tabBar
				.getMeasuredHeight() - patronage.getMeasuredHeight()) / 3 - 8;

		emptyImageItem = BitmapFactory.decodeResource(getResources(),
				R.drawable.date_empty);
		filledImageItem = Bitmap.createScaledBitmap(emptyImageItem, widthItem,
				heightItem, true);

		emptyImageItemPreview = BitmapFactory.decodeResource(getResources(),
				R.drawable.date_preview);
		emptyImageItemCurrent = BitmapFactory.decodeResource(getResources(),
				R.drawable.dateselected);

		filledImageItemPreview = Bitmap.createScaledBitmap(emptyImageItemPreview,widthItem, heightItem, true);
		// The today strip is only 10% of the tile height: 358*10/100 = 35 px for the example
		// above.
		filledImageItemCurrent = Bitmap.createScaledBitmap(emptyImageItemCurrent,widthItem, heightItem * 10 / 100, true);

		// The TableLayout is filled with 3 rows and 3 columns.
		TableRow tr = new TableRow(this);
		picturesTab.addView(tr);
		
		// Nine tiles; a new TableRow starts at indexes 0, 3 and 6, so each row holds three tiles.
		for (int current = 0; current < 9; current++) {
			FrameLayout.LayoutParams paramsBlockDay = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsBlockDay.gravity = Gravity.CENTER;

			FrameLayout.LayoutParams paramsBlockDayCurrent = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsBlockDayCurrent.gravity = Gravity.BOTTOM;

			final FrameLayout dateItem = new FrameLayout(this);
			dateItem.setClickable(true);
			dateItem.setPadding(2, 2, 2, 2);

			LinearLayout blockDay = new LinearLayout(this);
			blockDay.setOrientation(LinearLayout.VERTICAL);
			blockDay.setLayoutParams(paramsBlockDay);

			LinearLayout blockDayCurrent = new LinearLayout(this);
			blockDayCurrent.setOrientation(LinearLayout.HORIZONTAL);
			blockDayCurrent.setLayoutParams(paramsBlockDayCurrent);

			ImageView emptyDateItem = new ImageView(this);
			TextView month = new TextView(this);
			TextView day = new TextView(this);
			ImageView dayNumber = new ImageView(this);
			ImageView dayPreview = new ImageView(this);
			ImageView dayCurrent = new ImageView(this);

			month.setTypeface(face);
			day.setTypeface(face);

			// Index i gets view id and dayId 20+i, from 20 to 28; every tile uses the same month
			// label, and only the weekday label differs.
			switch (current) {

			case 0:
				tr.setId(current);

				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_vendredi));
				dateItem.setId(20);

				dayId = 20;

				break;
			case 1:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_samedi));
				dateItem.setId(21);

				dayId = 21;

				break;
			case 2:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_dimanche));
				dateItem.setId(22);

				dayId = 22;

				break;
			case 3:
				tr = new TableRow(this);
				picturesTab.addView(tr);
				tr.setId(current);
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_lundi));
				dateItem.setId(23);
				
				dayId = 23;

				break;
			case 4:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_mardi));
				dateItem.setId(24);

				dayId = 24;

				break;
			case 5:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_mercredi));
				dateItem.setId(25);

				dayId = 25;

				break;
			case 6:
				tr = new TableRow(this);
				picturesTab.addView(tr);
				tr.setId(current);
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_jeudi));
				dateItem.setId(26);

				dayId = 26;

				break;
			case 7:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_vendredi));
				dateItem.setId(27);

				dayId = 27;

				break;
			case 8:
				month.setText(getResources().getString(R.string.date_month_mai));
				day.setText(getResources().getString(R.string.date_day_samedi));
				dateItem.setId(28);

				dayId = 28;

				break;

			default:
				break;
			}

			// dateItem is final so the listener can read its id at click time; the id goes both to
			// the shared IntentParams and to the "day" extra.
			dateItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent myIntent = new Intent(getApplicationContext(),
							DateDetails.class);
					IntentParams.getInstance().setDay(dateItem.getId());
					myIntent.putExtra("day", dateItem.getId());
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(myIntent);

				}
			});

			month.setTextColor(Color.parseColor("#5c6d87"));
			month.setPadding(8, 2, 0, 0);

			day.setTextColor(Color.parseColor("#0082c7"));
			day.setGravity(Gravity.CENTER);
			day.setPadding(0, 6, 0, 6);


			// The task's arguments are the day number followed by the DAY tag, in that order; the
			// number image arrives in dayNumber once the task has run.
			Object[] params = new Object[2];
			params[0] = dayId;
			params[1] = ConstantsTag.DAY;
			
			bitmapWorkerTask = new BitmapWorkerTask(this, dayNumber, 5);
			bitmapWorkerTask.execute(params);

			dayPreview.setImageBitmap(filledImageItemPreview);


			emptyDateItem.setImageBitmap(filledImageItem);
			dayCurrent.setImageBitmap(filledImageItemCurrent);
		
			// Views in a FrameLayout are drawn in the order they are added: the background first,
			// then the centred day block, then the month label.
			dateItem.addView(emptyDateItem);
			blockDay.addView(day);
			blockDay.addView(dayNumber);
			dateItem.addView(blockDay);
			
			dateItem.addView(month);

			// Only ids 29 to 31 map to 4, so for the ids 20 to 28 set above the month is always 5.
			int monthNumber = (dayId == 29 || dayId == 30 || dayId == 31) 
					? 4 : 5;
			
			// The bottom-aligned strip is added only on the tile whose day and month match today.
			if (DateUtil.isCurrentDateDay(dayId, monthNumber)) {
				blockDayCurrent.addView(dayCurrent);
				dateItem.addView(blockDayCurrent);
			}

			// Added last, so on past days the preview image covers everything else in the tile.
			if(DateUtil.isPassedDateDay(dayId, monthNumber)) {
				dateItem.addView(dayPreview);
			}

			// tr is the row most recently made in the switch, so the tile lands in the row of its
			// index.
			tr.addView(dateItem);
		}

	}

	@Override
	public void getDataFromProxy() {

	}
	
	@Override
	public void freeCacheMemory() {
		
		// Both fields are set again by onResume before addComponents uses them.
		gridDate = null;
		
		picturesTab = null;
	}
}
