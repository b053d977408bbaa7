/*
 * Seven-page ViewPager adapter for highlighted artist pictures that also drives a row of seven
 * page-indicator dots. The constructor collects the dot ImageViews from the activity's
 * position_pager layout, gives all but the first the unselected drawable, and creates one reusable
 * ImageView per page. instantiateItem attaches a page's view and starts a BitmapWorkerTask to load
 * the picture for the artist id at that position; destroyItem detaches the view and clears its
 * image. As the page-change listener, onPageSelected moves the selected drawable to the matching
 * dot.
 */
package com.elterix.mawazine.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elterix.mawazine.R;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;

import java.util.ArrayList;

public class CoverFlowArtistesAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener{
	private ImageView artistePicto;
	private BitmapWorkerTask bitmapWorkerTask;
	private Activity activity;
	private ImageView artistePosition;
	private LinearLayout positionPager;
	
	/**
	 * Both lists are indexed by page position 0-6 and keep their size after the constructor.
	 */
	private ArrayList<ImageView> artistePictoTab;
	private ArrayList<ImageView> artistePositionTab;
	/**
	 * Artist ids by page; page i loads the picture for the i-th id.
	 */
	private ArrayList<Integer> artistsHighLightedIds;

	
	public CoverFlowArtistesAdapter(Activity activity,ArrayList<Integer> artistsHighLightedIds){
		this.activity=activity;
		this.artistsHighLightedIds=artistsHighLightedIds;
		// The dot views are looked up once here, so the activity must already have its content
		// view set.
		positionPager = (LinearLayout)activity.findViewById(R.id.position_pager);
		artistePositionTab=new ArrayList<ImageView>();
		artistePictoTab=new ArrayList<ImageView>();
		fillTabImagePositionPager();
		initImagePositionPager();
		fillAllHighlight();
	}
	
	@Override
	public int getCount() {
		// Fixed at seven, matching the seven dots and the seven prebuilt views.
		return 7;
	}

	
	@Override
	public Object instantiateItem(View collection, int position) {
		ImageView imageView = null;
		
		// After construction the list holds seven views, so position picks the page's view
		// directly.
		if ( artistePictoTab != null && artistePictoTab.size() != 0){
			imageView =	artistePictoTab.get(position);
		}
		
		// When fewer than seven ids are given, pages past the last id get no image; with 4 ids,
		// for example, pages 4-6 stay blank.
		if ( artistsHighLightedIds != null && artistsHighLightedIds.size() != 0 && position <  artistsHighLightedIds.size()){
			Object[] params = { artistsHighLightedIds.get(position),  ConstantsTag.HIGHTLIGHT };
			bitmapWorkerTask = new BitmapWorkerTask(this.activity,
					imageView, 1);
			bitmapWorkerTask.execute(params);
		}
		
		((ViewPager) collection).addView(imageView, 0);
		return imageView;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object object) {
		View view = (View) object;
	    ((ViewPager) collection).removeView(view);
	    // Clearing the image drops the bitmap while the view is off screen; instantiateItem loads
	    // it again when the page returns.
	    releaseImage(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means the pager restores no adapter state.
		return null;
	}

	
	@Override   
	public int getItemPosition(Object object) {
		// The base class answers POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
		// pages.
		return super.getItemPosition(object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		// position is the selected page index and must be below 7.
		this.artistePosition=this.artistePositionTab.get(position);
		this.artistePosition.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btnpageselected));
		
		// Every other dot is reset, so exactly one dot shows as selected after each page change.
		for (int i=0;i<7;i++){
			if (i!= position){
				this.artistePositionTab.get(i).setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btnpage));
			}
		}
	}
	
	/**
	 * Page 0 is the pager's starting page, so its dot keeps the drawable from the layout and the
	 * other six get the unselected drawable.
	 */
	private void initImagePositionPager() {
		for (int i=0;i<7;i++){
			if (i!=0){
				this.artistePositionTab.get(i).setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btnpage));
			}
		}
	}
	/**
	 * The order of these calls fixes the dot for each position: one through seven for pages 0-6.
	 */
	private void fillTabImagePositionPager(){
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_one));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_two));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_three));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_four));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_five));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_six));
		this.artistePositionTab.add((ImageView)this.positionPager.findViewById(R.id.position_pager_seven));
	}
	
	private void fillAllHighlight() {
		for (int i=0;i<7;i++){
			artistePicto = new ImageView(this.activity);
			// The id is the page position, which releaseImage looks for.
			artistePicto.setId(i);
			// Each view starts empty until a BitmapWorkerTask fills it.
			artistePicto.setImageBitmap(null);
		    artistePicto.setImageDrawable(null);
			this.artistePictoTab.add(artistePicto);
		}
	}
		private void releaseImage(int position) {
			for (ImageView artistePicto : this.artistePictoTab) {
				if (artistePicto.getId() == position) {
					artistePicto.setImageBitmap(null);
					artistePicto.setImageDrawable(null);
					break;
				}
			}
		}

}
