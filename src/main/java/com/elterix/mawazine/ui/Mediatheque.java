/*
 * Shows the picture albums held by ProxyService as a grid of cover images, three per table row,
 * each captioned with the album name. onResume starts SplashScreen when the proxy has no
 * highlighted venues. Otherwise it closes the slide menu, clears the grid, rebuilds the album list
 * from the proxy's table and lays out the grid again. Each cover is fetched with Universal Image
 * Loader and handed to a BitmapWorkerTask; its caption is shown only after the image loads.
 * Tapping a cover opens MediathequePagerDetail with the album's cover picture id and picture
 * count.
 */
package com.elterix.mawazine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.elterix.mawazine.proxy.model.PictureAlbum;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.Helper;
import com.elterix.mawazine.util.IntentParams;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Mediatheque extends GlobalActivity implements UiService {

	private LinearLayout gallerieGrid;
	/**
	 * The proxy's albums; PictureAlbumTab holds their values in enumeration order and is rebuilt
	 * on each resume.
	 */
	private Hashtable<Integer, PictureAlbum> PictureAlbumDict;
	private ArrayList<PictureAlbum> PictureAlbumTab;
	private FrameLayout tabBar;
	private FrameLayout patronage;
	private Typeface face;
	private int widthScreen;
	/**
	 * Left and right padding of each cover image, computed in addComponents.
	 */
	private int calculatePadding;
	int scaleType = 3;
	Bitmap filledImage;
	private BitmapWorkerTask bitmapWorkerTask;
	int height;
	int width;
	/**
	 * Vertical padding in pixels of each album cell; it also enters calculatePadding.
	 */
	int padding = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.mediatheque;
		currentActivity = this;
		super.onCreate(savedInstanceState);

		face = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.ttf");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).build();
		// Configures the ImageLoader singleton with defaults before any cover is requested in
		// addComponents.
		ImageLoader.getInstance().init(config);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Full display size in pixels; height sets the target height for cover loading.
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		TextView titleTabBar = (TextView) findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_mediatheque));
		tabBar = (FrameLayout) findViewById(R.id.tabBar);
		patronage = (FrameLayout) findViewById(R.id.patronage);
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
		// freeCacheMemory nulls gallerieGrid, so onResume looks it up again.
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

			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			FlurryAgent.logEvent(getResources().getString(
					R.string.flurry_mediatheque));
			// close menu
			if (clickListenerForScrolling.menuOut) {
				// Scrolls the horizontal container to an x equal to the menu's width, then marks
				// the menu as closed.
				int left = menu.getMeasuredWidth();
				scrollView.smoothScrollTo(left, 0);

				clickListenerForScrolling.menuOut = false;
			}
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			
			// Looked up again on each resume because freeCacheMemory nulls it; removing its
			// children keeps a resume from stacking a second grid.
			gallerieGrid = (LinearLayout) findViewById(R.id.gallerie_grid);
			gallerieGrid.removeAllViews();
			getDataFromProxy();
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object object) {

	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void addComponents() {

		// measure(0, 0) measures with unspecified size, so the getMeasuredHeight calls below
		// return the natural heights.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);

		if (!Helper.hasConnection(this)) {
			// no connection message
			LinearLayout emptyMessage = (LinearLayout) LayoutInflater.from(this).inflate(
							R.layout.emptymessage, null);
			// The message fills the display height left over after the tab bar and the patronage
			// bar.
			emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil
							.getHeightDisplay(this)
							- (tabBar.getMeasuredHeight() + patronage
									.getMeasuredHeight())));
			TextView emptyMessageView = (TextView) emptyMessage
					.findViewById(R.id.text_item_id);
			emptyMessageView.setText(getString(R.string.no_connection_msg_mediatheque));
			gallerieGrid.addView(emptyMessage);

		} else {
			widthScreen = DisplayUtil.getWidthDisplay(this);
			// reste counts the albums not yet placed; j is the index of the first album in the
			// current row.
			int reste = PictureAlbumTab.size();
			// Creation Elements a afficher dans les tableaux
			int j = 0, k = 0;
			TableLayout tab = new TableLayout(this);
			gallerieGrid.addView(tab);
			// Equals (2 * padding + widthScreen % 2) / 4 in integer division; for a 720-pixel
			// width: 720 / 2 - 4 = 356, times 2 is 712, 720 - 712 = 8, and 8 / 4 = 2 pixels on
			// each side.
			calculatePadding = (widthScreen - ((widthScreen / 2 - padding) * 2)) / 4;
			
			
			while (reste > 0) {
				System.out.println("reste" + reste);
				final TableRow tr = new TableRow(this);
				
				// A row takes three albums, or fewer for the last one; for 7 albums reste goes 7,
				// 4, 1, the rows hold indexes 0-2, 3-5 and 6, then reste is -2 and the loop ends.
				int elements = j + 3;

				if (reste < 3 && reste != 0)
					elements = j + reste;

				k = j;

				System.out.println("Screen width " + width + " height " + height);
				for (; k < elements; k++) {
					TableRow.LayoutParams paramsGallerie = new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.MATCH_PARENT);
					final LinearLayout gallerie = new LinearLayout(this);
					gallerie.setLayoutParams(paramsGallerie);
					gallerie.setOrientation(LinearLayout.VERTICAL);
					gallerie.setPadding(0, padding, 0, padding);

					LinearLayout.LayoutParams paramsGalleriePictoBlock = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					FrameLayout galleriePictoBlock = new FrameLayout(this);
					galleriePictoBlock.setLayoutParams(paramsGalleriePictoBlock);

					final ImageView galleriePicto = new ImageView(this);
					galleriePicto.setPadding(
							calculatePadding ,
							2, 
							calculatePadding ,
							2);
					galleriePicto.measure(0, 0);
					// The view id is the album's cover picture id, which the click handler uses to
					// find the album and its size.
					galleriePicto.setId(PictureAlbumTab.get(k).getCoverPictureId());
					galleriePicto.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							// IntentParams and the intent extras both receive the same id and
							// picture count.
							int size = getSizeAlbum(galleriePicto.getId());
							
							System.out.println("Media ID "+ galleriePicto.getId());
							Intent intent = new Intent(getApplicationContext(),
									MediathequePagerDetail.class);
							IntentParams.getInstance().setMediaId(galleriePicto.getId());
							IntentParams.getInstance().setMediaSize(size);
							
							intent.putExtra("mediaId", galleriePicto.getId());
							intent.putExtra("mediaSize", size);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(intent);
						}
					});

					final TextView gallerieTitle = new TextView(this);
					gallerieTitle.setText(PictureAlbumTab.get(k).getName());
					gallerieTitle.setGravity(Gravity.CENTER);
					gallerieTitle
							.setTextColor(Color.parseColor("#d2d7db"));
					gallerieTitle.setBackgroundResource(android.R.color.black);
					gallerieTitle.setTypeface(face);
					// The caption stays hidden until the cover has loaded.
					gallerieTitle.setVisibility(View.INVISIBLE);
					
					final ImageView galleriePictoBg = new ImageView(this);
					galleriePictoBg.setPadding(0, 2, 0, 2);
					// Loads the cover with a target of half the screen width by half the screen
					// height; the URL is the mediatheque_link string resource formatted with the
					// cover picture id.
					ImageSize targetSize = new ImageSize(widthScreen/2, height/2);
					ImageLoader.getInstance().loadImage(
							String.format(getResources().getString(R.string.mediatheque_link,PictureAlbumTab.get(k).getCoverPictureId())), targetSize,
							null, new SimpleImageLoadingListener() {
								@SuppressLint("InlinedApi")
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
					
					// The loaded bitmap and the PICTURE tag go to a BitmapWorkerTask that receives
					// both image views; the bitmapWorkerTask field keeps only the most recently
					// started task.
					Object[] params = { loadedImage, ConstantsTag.PICTURE };					
					bitmapWorkerTask = new BitmapWorkerTask(Mediatheque.this, galleriePicto,
							galleriePictoBg, 3);
					bitmapWorkerTask.execute(params);
					gallerieTitle.setVisibility(View.VISIBLE);
										
								}
							});

					// The image block sits above the caption in the vertical cell; the background
					// view is added second, so the FrameLayout draws it over galleriePicto.
					gallerie.addView(galleriePictoBlock);
					gallerie.addView(gallerieTitle);
					galleriePictoBlock.addView(galleriePicto);
					galleriePictoBlock.addView(galleriePictoBg);

					tr.addView(gallerie);
				}

				// The next row starts after the last album placed.
				j = k;

				reste -= 3;
				tab.addView(tr);

			}
		}

	}

	/**
	 * Returns the picture count of the first album whose cover picture id equals mediaId, or 0
	 * when none matches or the list is empty.
	 */
	private int getSizeAlbum(int mediaId) {
		
		if(!PictureAlbumTab.isEmpty()) {
		
			for (PictureAlbum pictureAlbum : PictureAlbumTab) {
				if(mediaId == pictureAlbum.getCoverPictureId())
				{
					return pictureAlbum.getPictures().size();
				}	
			}
		}
		
		return 0;
	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void getDataFromProxy() {
		
		// Rebuilt on each call so that albums are not duplicated across resumes; order follows
		// Hashtable enumeration.
		PictureAlbumTab = new ArrayList<PictureAlbum>();
		PictureAlbumDict = ProxyService.getInstance().getPictureAlbumDict();
		Enumeration<Integer> enumer = PictureAlbumDict.keys();
		int keyFromTable;
		while (enumer.hasMoreElements()) {
			keyFromTable = enumer.nextElement();
			PictureAlbumTab.add(PictureAlbumDict.get(keyFromTable));
		}

	}



	@Override
	public void freeCacheMemory() {
		// Drops only the grid reference; onResume looks it up again before use.
		gallerieGrid = null;

	}

}
