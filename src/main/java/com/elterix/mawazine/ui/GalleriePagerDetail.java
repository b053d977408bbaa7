/*
 * Shows the pictures of one archived gallery as a swipeable full-screen pager. onCreate reads the
 * gallery id from the launching intent through addComponents. It then finds the album in the
 * proxy's archive dictionary whose cover picture id equals that id, and turns each picture id into
 * an image URL through the mediatheque_link string resource. ImagePagerAdapter builds one page per
 * URL and hands loading to the Universal Image Loader singleton with the shared options, showing a
 * spinner until the load ends. The current page index is saved in onSaveInstanceState and restored
 * in onCreate, and onResume sends the user to SplashScreen when the proxy holds no highlighted
 * venues.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Picture;
import com.elterix.mawazine.proxy.model.PictureAlbum;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GalleriePagerDetail extends GlobalActivity implements UiService {

	/**
	 * Display settings shared by every page; they are built in onCreate, before any page is
	 * instantiated and reads them.
	 */
	DisplayImageOptions options;
	ViewPager pager;

	private Hashtable<Integer, PictureAlbum> pictureAlbumDict;
	/**
	 * Pictures of the matched album; this stays an empty list when no album matches, which gives a
	 * pager with no pages.
	 */
	private ArrayList<Picture> picturesTab = new ArrayList<Picture>();

	private static final String STATE_POSITION = "STATE_POSITION";
	private int idGallerie;
	private int sizeGallerie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// idApp and currentActivity must be set before super.onCreate, because
		// GlobalActivity.onCreate inflates idApp as the screen body and its menu starts activities
		// through currentActivity.
		idApp = R.layout.mediatheque_pager_detail;
		currentActivity = this;
		super.onCreate(savedInstanceState);
		// Stays null when the proxy has no archive dictionary; the adapter then reports zero
		// pages.
		String[] imageUrls = null;
		// Runs after super.onCreate because it needs btnSlide, and before the lookup below because
		// it sets idGallerie from the intent.
		addComponents();

		if (ProxyService.getInstance().getArchiveAlbumDict() != null) {
			pictureAlbumDict = ProxyService.getInstance().getArchiveAlbumDict();
			Enumeration<Integer> enumer = pictureAlbumDict.keys();
			// The gallery is identified by the id of its cover picture
			while (enumer.hasMoreElements()) {
				int keyFromTable = enumer.nextElement();
				// Every key is visited with no break, so if several albums share the cover id the
				// last one enumerated wins; Hashtable enumeration order is not insertion order.
				if (idGallerie == pictureAlbumDict.get(keyFromTable)
						.getCoverPictureId())
					picturesTab = pictureAlbumDict.get(keyFromTable)
							.getPictures();
			}
			imageUrls = new String[picturesTab.size()];
			for (int i = 0; i < picturesTab.size(); i++) {
				// The picture id is passed as the format argument of getString, so entry i holds
				// the link for picture i; for example, three pictures yield a three-entry array in
				// list order.
				imageUrls[i] = String.format(
						getResources().getString(
								R.string.mediatheque_link,
								picturesTab.get(i)
										.getPictureId()));
			}
		}

		options = new DisplayImageOptions.Builder()

				.showImageForEmptyUri(R.drawable.high_0).showImageOnFail(R.drawable.high_0)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)

				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// Applied after setAdapter so the pager already knows its page count when the saved index
		// is set.
		if (savedInstanceState != null)
			pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION));

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The Flurry session opened here is closed in onStop, so it spans the time the activity is
		// visible.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest extras.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the proxy has no highlighted venues, the splash screen is started again instead of
		// logging the view and resetting the menu.
		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);

		} else {

			FlurryAgent.logEvent(getResources().getString(R.string.flurry_mediatheque)
					+ getResources().getString(R.string.flurry_detail));

			// Scrolling to the menu's measured width brings the app panel, the second child of the
			// scroll view, into sight with the side menu shut; menuOut is cleared to match.
			int menuWidth = menu.getMeasuredWidth();
			int left = menuWidth;
			scrollView.smoothScrollTo(left, 0);

			clickListenerForScrolling.menuOut = false;
			btnSlideSearch.setImageDrawable(getResources()
					.getDrawable(R.drawable.search));
		}

	}

	@Override
	public void connectionListener(Object message) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	public void addComponents() {
		// Falls back to -1 when the intent carries no mediaId, and sizeGallerie to 0 when there is
		// no mediaSize.
		idGallerie = getIntent().getIntExtra("mediaId", -1);
		sizeGallerie = getIntent().getIntExtra("mediaSize", 0);

		// The slide button becomes a back button here, replacing the menu listener that
		// GlobalActivity set on it.
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		FrameLayout tabBar = (FrameLayout) findViewById(R.id.tabBar);
		FrameLayout patronage = (FrameLayout) findViewById(R.id.patronage);
		TextView titleTabBar = (TextView) tabBar.findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_galerie));
		// measure(0, 0) passes UNSPECIFIED specs, so measured sizes are known before the first
		// layout pass.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {

			return images == null ? 0 : images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching and then added at index 0; the returned layout is the
			// page key that isViewFromObject compares and destroyItem removes.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(images[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Each failure type maps to a French toast text, and the spinner is
							// hidden on failure just as on completion.
							String message = null;
							switch (failReason.getType()) {
								case IO_ERROR:
									message = "Erreur de connexion";
									break;
								case DECODING_ERROR:
									message = "Impossible de lire l'image";
									break;
								case NETWORK_DENIED:
									message = "Téléchargement refusé";
									break;
								case OUT_OF_MEMORY:
									message = "Mémoire insuffisante";
									break;
								case UNKNOWN:
									message = "Erreur";
									break;
							}
							Toast.makeText(GalleriePagerDetail.this, message, Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);

						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * UiService callbacks that do no work on this screen, which reads its data from the proxy
	 * directly in onCreate.
	 */
	@Override
	public void getDataFromProxy() {

	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void freeCacheMemory() {

	}


}
