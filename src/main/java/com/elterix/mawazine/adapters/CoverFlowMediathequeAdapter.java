/*
 * ViewPager adapter for one photo album whose pictures are loaded over the network with Universal
 * Image Loader. fillAllGalleryPictures picks ProxyService's picture-album or archive-album
 * dictionary according to isFromMedia, finds the album whose cover picture id equals idGallerie,
 * and records each picture's id along with a new ImageView per page. instantiateItem adds the
 * page's view to the pager and asks ImageLoader to fill it from the mediatheque_link URL built
 * from that picture id; destroyItem only removes the view. The constructor initialises the shared
 * ImageLoader instance before any page is requested.
 */
package com.elterix.mawazine.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Picture;
import com.elterix.mawazine.proxy.model.PictureAlbum;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CoverFlowMediathequeAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	private ImageView galleryPicture;
	private BitmapWorkerTask bitmapWorkerTask;
	private Activity activity;
	private int idGallerie;
	DisplayImageOptions options;
	private ArrayList<ImageView> galleryPictureTab;
	/**
	 * Picture ids kept parallel to galleryPictureTab; index i is page i.
	 */
	private ArrayList<Integer> picturesTabIds;
	private ArrayList<Picture> picturesTab;
	/**
	 * Albums from ProxyService, searched by cover picture id rather than by key.
	 */
	private Hashtable<Integer,PictureAlbum> pictureAlbumDict;
	boolean isFromMedia;
	/**
	 * Page count returned by getCount, so it must equal the size of galleryPictureTab.
	 */
	private int size;

	
	/**
	 * idGallerie is compared with album cover picture ids, not used as an index. size is replaced
	 * in fillAllGalleryPictures by the album's picture count, or by 0 when its dictionary is missing.
	 */
	public CoverFlowMediathequeAdapter(Activity activity, int idGallerie,int size,boolean isFromMedia){
		this.activity=activity;
		this.idGallerie=idGallerie;
		this.galleryPictureTab = new ArrayList<ImageView>();
		this.picturesTabIds = new ArrayList<Integer>();
		this.picturesTab = new ArrayList<Picture>();
		this.isFromMedia=isFromMedia;
		this.size=size;
		
		// The page lists and size are settled here, before the adapter is attached to a pager.
		fillAllGalleryPictures();
		
		//UIL - Set OPTIONS for universal image loader
		this.options = new DisplayImageOptions.Builder() 
				.showImageForEmptyUri(R.drawable.gallery_9) 
				.showImageOnFail(R.drawable.gallery_9) 
				.resetViewBeforeLoading(true) 
				.cacheOnDisc(true) 
				.imageScaleType(ImageScaleType.EXACTLY) 
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.considerExifParams(true) 
				.displayer(new FadeInBitmapDisplayer(300)) 
				.build();
		
		//UIL - Config for universal image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity 
		).build();
		// ImageLoader.getInstance returns a process-wide singleton, and it is initialised here
		// each time an adapter is built.
		ImageLoader.getInstance().init(config);
	}


	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(final View collection, int position) {
		System.out.println("Size PictureTab " + galleryPictureTab.size() +" at Position " + position );
		// Views are created once per picture in fillAllGalleryPictures, so scrolling back reuses
		// the same view.
		final ImageView imageView = galleryPictureTab.get(position);
		// The view joins the pager here and leaves it in destroyItem, so a page stays empty while
		// loading and after a failure or cancel.
		((ViewPager) collection).addView(imageView);
		
		ImageLoader.getInstance()
		.displayImage(String.format(activity.getResources().getString(R.string.mediatheque_link,picturesTabIds.get(position))), imageView , new ImageLoadingListener() {
	           @Override
	           public void onLoadingStarted(String imageUri, View view) {
	        	   
	           }
	           @Override
	           public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	           }
	           @Override
	           public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        	   // The bitmap is set on the view captured for this page.
	        	   imageView.setImageBitmap(loadedImage);
	           }
	           @Override
	           public void onLoadingCancelled(String imageUri, View view) {
	           }
		});
		
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view keeps its bitmap when removed; instantiateItem starts a new load when the page
		// comes back.
		container.removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own ImageView, so the view matches only the object it was
		// returned as.
		return view.equals(object);
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}

	
	@Override   
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {}
	
	
	private void fillAllGalleryPictures() {
		if (isFromMedia){
			pictureAlbumDict = ProxyService.getInstance().getPictureAlbumDict();
		}else{
			pictureAlbumDict = ProxyService.getInstance().getArchiveAlbumDict();
		}
		if (pictureAlbumDict != null){
			System.out.println("Flag Media" + isFromMedia); 
			
			Enumeration<Integer> enumer = pictureAlbumDict.keys();
			
			// Every entry is checked, and a later match replaces an earlier one; with no match,
			// picturesTab stays the empty list from the constructor, giving 0 pages.
			while(enumer.hasMoreElements()) {
				int keyFromTable = enumer.nextElement();
				if (idGallerie == pictureAlbumDict.get(keyFromTable).getCoverPictureId()){
					picturesTab = pictureAlbumDict.get( keyFromTable ).getPictures();
				}
			}
			// The size passed in is replaced by the real number of pictures of the album
			size = picturesTab.size();
			System.out.println("Variable size " +size +"Real Size "+picturesTab.size());
			// Each picture adds one id and one view, keeping both lists the same length as size;
			// an album of 12 pictures, for example, gives pages 0-11.
			for (Picture picture : picturesTab) {
				picturesTabIds.add(picture.getPictureId());
				galleryPicture = new ImageView(this.activity);
				galleryPictureTab.add(galleryPicture);
			}
		} else {
			// A missing dictionary gives an empty pager instead of the size passed in.
			size = 0;
		}
	}

	private void releaseImage(int position) {
		for (ImageView galleryPicture : this.galleryPictureTab) {
			if (galleryPicture.getId() == position) {
				galleryPicture.setImageBitmap(null);
				galleryPicture.setImageDrawable(null);
				break;
			}
		}
	}

}
