/*
 * ViewPager adapter for one of nine fixed photo galleries, chosen by idGallerie 0-8.
 * fillAllGalleryPictures maps the gallery to an inclusive range of picture ids and builds one
 * ImageView per id, while getCount takes the page count from its own per-gallery table.
 * instantiateItem loads page i's picture with a BitmapWorkerTask tagged SUB_GALLERY, and
 * destroyItem removes the view and clears its bitmap.
 */
package com.elterix.mawazine.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;

import java.util.ArrayList;

public class CoverFlowGallerieAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	private ImageView galleryPicture;
	private BitmapWorkerTask bitmapWorkerTask;
	private Activity activity;
	private int idGallerie;
	private ArrayList<ImageView> galleryPictureTab;
	/**
	 * Picture ids by page; page i shows the range's first id plus i.
	 */
	private ArrayList<Integer> galleryPictureIds;


	
	public CoverFlowGallerieAdapter(Activity activity, int idGallerie){
		this.activity=activity;
		this.idGallerie=idGallerie;
		this.galleryPictureTab = new ArrayList<ImageView>();
		this.galleryPictureIds = new ArrayList<Integer>();
		fillAllGalleryPictures(idGallerie);
	}


	@Override
	public int getCount() {
		// An idGallerie outside 0-8 yields 0 pages.
		int size=0;
		if (idGallerie==0){
			size=14;
		}else if (idGallerie==1){
			size=16;
		}else if (idGallerie==2){
			size=13;
		}else if (idGallerie==3){
			size=27;
		}else if (idGallerie==4){
			size=13;
		}else if (idGallerie==5){
			size=10;
		}else if (idGallerie==6){
			size=21;
		}else if (idGallerie==7){
			size=6;
		}else if (idGallerie==8){
			size=3;
		}
		return size;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Both lists are read by position, so position must be below their size.
		ImageView imageView = galleryPictureTab.get(position);

		//Call Asynctask to set image
		Object[] params = { galleryPictureIds.get(position), ConstantsTag.SUB_GALLERY };
		// A new task is made for each page load; the field keeps only the latest one.
		bitmapWorkerTask = new BitmapWorkerTask(this.activity,
				imageView, 1);
		bitmapWorkerTask.execute(params);

		((ViewPager) collection).addView(imageView, 0);

		return imageView;
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		View view = (View) object;
	    ((ViewPager) collection).removeView(view);
	    releaseImage(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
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
	
	private void fillAllGalleryPictures(int idGallerie) {
		int id=0,max=0;
		// Each branch sets the first and last picture id, both inclusive; gallery 2, for example,
		// gives ids 33 through 46.
		if (idGallerie==0){
			id=1;
			max=15;
		}else if (idGallerie==1){
			id=16;
			max=32;
		}else if (idGallerie==2){
			id=33;
			max=46;
		}else if (idGallerie==3){
			id=47;
			max=74;
		}else if (idGallerie==4){
			id=75;
			max=88;
		}else if (idGallerie==5){
			id=89;
			max=99;
		}else if (idGallerie==6){
			id=100;
			max=121;
		}else if (idGallerie==7){
			id=122;
			max=128;
		}else if (idGallerie==8){
			id=129;
			max=132;
		}
		
		// An unknown idGallerie leaves id and max at 0, so the loop still adds one entry with
		// picture id 0.
		for (int i=id;i<=max;i++){
			galleryPicture = new ImageView(this.activity);
			// The id is the page position, which releaseImage looks for.
			galleryPicture.setId(i - id);
			this.galleryPictureIds.add(i);
			this.galleryPictureTab.add(galleryPicture);
		}
	}
	
	/**
	 * Clears the bitmap of the view whose id equals position; in gallery 1, for example, page 3 is
	 * the view with id 3, which holds picture 19.
	 */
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
