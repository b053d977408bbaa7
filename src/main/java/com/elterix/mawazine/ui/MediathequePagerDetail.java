/*
 * Shows the pictures of one gallery as a swipeable pager. onCreate first calls addComponents,
 * which reads the gallery id from the intent. It then searches the proxy's album table for the
 * album whose cover picture id equals that id and turns each of that album's pictures into a URL.
 * Those URLs feed an ImagePagerAdapter, which builds one page per URL and loads each image
 * asynchronously with Universal Image Loader, using the shared options field. The current page
 * index is saved in the state bundle and restored on re-creation, and onResume sends the user to
 * the splash screen when the proxy data is gone.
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

/**
 * This class provides activity for the Detail of a picture
 * @class MediathequePagerDetail 
 */

public class MediathequePagerDetail extends GlobalActivity implements UiService {

	/**
	 * Display settings built in onCreate before the adapter is attached, so they are already set
	 * when any page starts loading.
	 */
	DisplayImageOptions options;
	/**
	 * Pictures of the selected album; it stays an empty list when no album matches, which gives a
	 * pager with zero pages.
	 */
	private ArrayList<Picture> picturesTab = new ArrayList<Picture>();
	ViewPager pager;
    /**
     * Bundle key under which the visible page index is saved and restored.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
	
	private Hashtable<Integer,PictureAlbum> pictureAlbumDict;
	/**
	 * idGallerie holds the intent's "mediaId" extra, or -1 when it is absent, and is compared with
	 * each album's cover picture id.
	 */
	private int idGallerie, sizeGallerie;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so they are already set while the inherited onCreate
    	// runs.
    	idApp = R.layout.mediatheque_pager_detail;
		currentActivity = this;
        super.onCreate(savedInstanceState);

        // Stays null when the proxy has no album table; the adapter then reports zero pages.
        String[] imageUrls = null;
        
        // Must run before the album search, because it fills idGallerie from the intent.
        addComponents();
        if (ProxyService.getInstance().getPictureAlbumDict() != null) {
		pictureAlbumDict = ProxyService.getInstance().getPictureAlbumDict();
		// Every album is checked, so if several share the cover id the one enumerated last wins,
		// and Hashtable enumeration order is unspecified.
		Enumeration<Integer> enumer = pictureAlbumDict.keys();
		while (enumer.hasMoreElements())
		{
			int keyFromTable = enumer.nextElement();
			if ( idGallerie == pictureAlbumDict.get(keyFromTable).getCoverPictureId() ){
				picturesTab = pictureAlbumDict.get(keyFromTable).getPictures();	
			}
	    }
		// one URL per image of the gallery
		 imageUrls = new String[ picturesTab.size() ];
		    for (int i = 0; i < picturesTab.size(); i++) {
		        // The picture id is substituted into the mediatheque_link format resource, giving
		        // one URL per picture in album order.
		        imageUrls[i] = String.format(getResources().getString(R.string.mediatheque_link,picturesTab.get(i).getPictureId()));
		    }
        }
        
        // Empty or failed URIs show the high_0 drawable, and the view is reset before each load.
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, and each image fades
        // in over 300 ms.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.high_0)
        .showImageOnFail(R.drawable.high_0)
        .resetViewBeforeLoading(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
        .build();
        
        pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// Runs only on re-creation, jumping back to the page stored by onSaveInstanceState; a
		// fresh start opens on page 0.
		if (savedInstanceState != null)
			pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION));

    }
    
    
	@Override
    protected void onStart() {
    	super.onStart();
    	// Paired with onEndSession in onStop, so each visible period of the activity is one Flurry
    	// session.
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
    	// Replaces the stored intent so later getIntent calls see the new extras; the pager itself
    	// is not rebuilt here.
    	setIntent(intent);
    }
    

	@Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// A null venue list means the proxy's data is gone, so the app restarts from the splash
    	// screen instead of showing this page.
    	if(ProxyService.getInstance().getHighlightedVenues() == null) {
			Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
	   		}
    	else {
    		// flurry pour le suivi de l'application
    		FlurryAgent.logEvent(getResources().getString(R.string.flurry_mediatheque) + getResources().getString(R.string.flurry_detail));
    		
            // Scrolls by the menu's measured width and marks the menu closed on every resume,
            // whether or not it was open.
            int menuWidth = menu.getMeasuredWidth();
            scrollView.smoothScrollTo(menuWidth, 0);
            clickListenerForScrolling.menuOut = false;
		
		 btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
    	}
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
       // Stores the visible page so that onCreate can restore it after re-creation.
       outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }
    

	
	@Override
	public void connectionListener(Object object) {
	
	}

	
	@Override
	public void addComponents() {
		
		
	    // initialisation des paramètres reçus depuis l'intent
		idGallerie = getIntent().getIntExtra("mediaId", -1);
		sizeGallerie = getIntent().getIntExtra("mediaSize", 0);

		
		// bouton retour
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		// In this screen the slide button acts as a back button.
		btnSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            onBackPressed();
			}
		});
		
		

		
		// barre de titre
		final FrameLayout tabBar = (FrameLayout) findViewById(R.id.tabBar);
		FrameLayout patronage = (FrameLayout)findViewById(R.id.patronage);
		final TextView titleTabBar = (TextView) tabBar.findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_mediatheque));
	
		// measure(0, 0) passes UNSPECIFIED specs, so both bars get their wanted sizes before the
		// first layout pass.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		
		
	}


	@Override
	public void getDataFromProxy() {
		
		
	}


	@Override
	public void notificationWebService() {
		

	}


	@Override
	public void freeCacheMemory() {
		
		
	}
	
	// the adapter for the picture gallery
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;

        /**
         * images may be null, which getCount treats as zero pages.
         */
        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, as returned by instantiateItem, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
        	return images == null ? 0 : images.length;
           }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);


            // The load runs asynchronously; the spinner is shown when it starts and hidden when it
            // completes or fails.
            ImageLoader.getInstance().displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Each failure type is mapped to a French toast message.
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
                    Toast.makeText(MediathequePagerDetail.this, message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);

                }
            });

            // The inflated layout is both the page view and the key returned to the ViewPager,
            // which isViewFromObject relies on.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This comparison works because instantiateItem returns the page view itself as its
            // key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * The adapter keeps no state of its own; the page index is saved by the activity instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
