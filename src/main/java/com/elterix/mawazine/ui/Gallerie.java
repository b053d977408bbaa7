/*
 * Shows the photo albums held by ProxyService as a three-column grid of cover pictures with
 * titles, or a no-connection message when the device is offline. On each resume, unless the proxy
 * has no highlighted venues and SplashScreen is started instead, getDataFromProxy copies the album
 * table into pictureAlbumTab and then addComponents builds the grid from that list, so the two
 * must run in that order. Each cover is fetched through Universal Image Loader at half the screen
 * size and passed on to BitmapWorkerTask, and its title appears only once loading completes.
 * Tapping a cover finds its album's picture count and opens GalleriePagerDetail with the cover id
 * and that count.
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
import android.view.ViewGroup.LayoutParams;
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

public class Gallerie extends GlobalActivity implements UiService{

	private LinearLayout 			gallerieGrid;
	/**
	 * Album table from ProxyService; its values are copied into pictureAlbumTab by
	 * getDataFromProxy.
	 */
	private Hashtable<Integer,PictureAlbum> pictureAlbumDict; 
	private ArrayList<PictureAlbum> pictureAlbumTab;
	private BitmapWorkerTask 		bitmapWorkerTask;
	private FrameLayout 			tabBar;
	private FrameLayout 			patronage;
	private int 					calculatePadding;
	int 							scaleType=3;
	private int 					widthScreen;
	int 							padding=4;
	private Typeface 				face;
	Bitmap filledImage;
	/**
	 * Full display size in pixels, read in onCreate; height/2 bounds the cover download size.
	 */
	int height,width;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp=R.layout.mediatheque;
		currentActivity=this;
		super.onCreate(savedInstanceState);
		face=Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-R.ttf");
		// Sets up the shared ImageLoader with a default configuration before addComponents
		// requests any cover.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
	    width = displaymetrics.widthPixels;
		TextView titleTabBar=(TextView)findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_galerie));
		tabBar=(FrameLayout)findViewById(R.id.tabBar);
		patronage=(FrameLayout)findViewById(R.id.patronage);
		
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
		if(ProxyService.getInstance().getHighlightedVenues()==null){
			Intent i =new Intent(getApplicationContext(),SplashScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}else{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_mediatheque));
			if(clickListenerForScrolling.menuOut){
				scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
				clickListenerForScrolling.menuOut = false;
			}
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			// Looked up again because freeCacheMemory set the field to null on pause or stop.
			gallerieGrid=(LinearLayout)findViewById(R.id.gallerie_grid);
			gallerieGrid.removeAllViews();
			// Must run before addComponents, which reads pictureAlbumTab.
			getDataFromProxy();
			addComponents();
		}
	}
	
	@Override
	public void connectionListener(Object identifier) {
		
	}
	
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void addComponents() {
		// measure(0, 0) lets the measured heights below be read before layout has run.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		LayoutInflater inflater = LayoutInflater.from(this);
		// When offline the grid is not built at all; the empty-message layout gets the gallery's
		// no-connection text and fills the height left between the tab bar and patronage strip.
		if(!Helper.hasConnection(this)){
			LinearLayout emptyMessage = (LinearLayout) inflater.inflate(R.layout.emptymessage, null);
			emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getHeightDisplay(this) - (tabBar.getMeasuredHeight()+patronage.getMeasuredHeight())));
			TextView text_item_id = (TextView) emptyMessage.findViewById(R.id.text_item_id);
			text_item_id.setText(getString(R.string.no_connection_msg_gallerie));
			gallerieGrid.addView(emptyMessage);
		}else{
			widthScreen=DisplayUtil.getWidthDisplay(this);
			int reste=pictureAlbumTab.size();
			int j=0;
			int p=0;
			TableLayout tab =new TableLayout(this);
			gallerieGrid.addView(tab);
			// Same two-column padding formula as the favorites grid, e.g. for 720 pixels
			// (720-712)/4 = 2, even though rows here hold three covers.
			calculatePadding = (widthScreen-((widthScreen/2-4)*2))/4;
			// three albums per row
			while(reste>0){
				System.out.println("reste"+  reste);
				TableRow tr=new TableRow(this);
				// Row end is three covers on, or the remaining count when fewer than three are
				// left; with 5 albums the rows take indices 0-2 then 3-4 and reste ends at -1.
				int k=j+3;
				if(reste<3 && reste !=0){
					k=j+reste;
				}
				j=p;
				System.out.println("Screen width "+ width +" height " + height);
				for(;j<k;j++){
					TableRow.LayoutParams params =  new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					LinearLayout gallerie = new LinearLayout(this);
					gallerie.setLayoutParams(params);
					gallerie.setOrientation(LinearLayout.VERTICAL);
					gallerie.setPadding(0, 4, 0, 4);
					
					LinearLayout.LayoutParams params1 =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					FrameLayout galleriePictoBlock = new FrameLayout(this);
					galleriePictoBlock.setLayoutParams(params1);
					
					final ImageView galleriePicto = new ImageView(this);
					galleriePicto.setPadding(calculatePadding, 2, calculatePadding, 2);
			        
			        galleriePicto.measure(0, 0);
					// The view id carries the album's cover picture id, which the click handler
					// uses both as the media id and to look up the album size.
					galleriePicto.setId(pictureAlbumTab.get(j).getCoverPictureId());
					galleriePicto.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int gallerieTabSize = getSizeAlbum(galleriePicto.getId());
							Intent i =new Intent(getApplicationContext(),GalleriePagerDetail.class);
							// The id and size go both to the IntentParams singleton and to the
							// intent extras, so the next screen can read them either way.
							IntentParams.getInstance().setMediaId(galleriePicto.getId());
							IntentParams.getInstance().setMediaSize(gallerieTabSize);
							i.putExtra("mediaId",galleriePicto.getId());
							i.putExtra("mediaSize",gallerieTabSize);
							i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(i);
						}
					});
					final TextView gallerieTitle = new TextView(this);
					gallerieTitle.setText(pictureAlbumTab.get(j).getName());
					gallerieTitle.setGravity(Gravity.CENTER);
					gallerieTitle.setTextColor(Color.parseColor("#d2d7db"));
					gallerieTitle.setTypeface(face);
					// Hidden until the cover finishes loading, so titles do not show under empty
					// cells.
					gallerieTitle.setVisibility(View.INVISIBLE);
					final ImageView galleriePictoBg = new ImageView(this);
					galleriePictoBg.setPadding(0, 2, 0, 2);
					// Decodes at most half the screen width by half the screen height.
					ImageSize targetSize = new ImageSize(widthScreen/2, height/2); // result Bitmap will be fit to this size
					// The URL is the mediatheque_link format string filled with the cover picture
					// id.
					ImageLoader.getInstance().loadImage(String.format(getResources().getString(R.string.mediatheque_link,pictureAlbumTab.get(j).getCoverPictureId())), targetSize, null, new SimpleImageLoadingListener() {
				        @Override
				        @SuppressLint("InlinedApi")
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Object[] params2 = {loadedImage,ConstantsTag.GALLERY};
							// The loaded bitmap goes to BitmapWorkerTask with the GALLERY tag,
							// together with the picture and its background view; the title is
							// revealed right after the task starts.
							bitmapWorkerTask = new BitmapWorkerTask(Gallerie.this, galleriePicto, galleriePictoBg,3);
							bitmapWorkerTask .execute(params2);
							gallerieTitle.setVisibility(View.VISIBLE);
				        }
				    });
					gallerie.addView(galleriePictoBlock);
					gallerie.addView(gallerieTitle);
					galleriePictoBlock.addView(galleriePicto);
					galleriePictoBlock.addView(galleriePictoBg);
					tr.addView(gallerie);
				}
				p=j;
				reste=reste-3;
				tab.addView(tr);
			}
		}
	}
	
	/**
	 * Returns the picture count of the first album whose cover id matches, or 0 when the list is
	 * empty or no album matches.
	 */
	private int getSizeAlbum(int pictureCoverId){
		int sizeOfAlbum=0;
		if(!pictureAlbumTab.isEmpty()){
			for (PictureAlbum album : pictureAlbumTab) {
				if(pictureCoverId == album.getCoverPictureId()){
					sizeOfAlbum = album.getPictures().size();
					break;
				}
			}
		}
		return sizeOfAlbum;
	}

	@Override
	public void notificationWebService() {
		
	}

	@Override
	public void getDataFromProxy() {
		pictureAlbumTab= new ArrayList<PictureAlbum>();
		pictureAlbumDict = ProxyService.getInstance().getArchiveAlbumDict();
		// Hashtable enumeration does not follow key order, so the grid follows the table's
		// internal order rather than album ids.
		Enumeration<Integer> enumer = pictureAlbumDict.keys();
		 while (enumer.hasMoreElements()) {
		   int keyFromTable = enumer.nextElement();
		   pictureAlbumTab.add(pictureAlbumDict.get(keyFromTable));
		 }
		 System.out.println("PictureAlbumTab size GALLERIE " + pictureAlbumDict.size());

	}

	@Override
	public void freeCacheMemory() {
		// Reset on pause and stop; onResume finds the container again before use.
		gallerieGrid = null;
	}

}
