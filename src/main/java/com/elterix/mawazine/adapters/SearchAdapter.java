/*
 * Shows search results as rows of artist name, date and stage name, and handles a tap on a result
 * by closing the search UI and opening ArtisteDetails for that artist. The host screen hands over
 * its slide button, search field and horizontal scroll view so the click handler can reset them:
 * the button icon goes back to the search drawable, the field loses focus, the keyboard is hidden
 * and the scroll view moves to a fixed offset. Before launching, the handler records which screen
 * the search came from and copies every value held in the IntentParams singleton into the intent.
 */
package com.elterix.mawazine.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.pojos.Search;
import com.elterix.mawazine.ui.Affiche;
import com.elterix.mawazine.ui.ArtistPointOfSellAndTicket;
import com.elterix.mawazine.ui.ArtisteDetails;
import com.elterix.mawazine.ui.Artistes;
import com.elterix.mawazine.ui.Atelier;
import com.elterix.mawazine.ui.DateDetails;
import com.elterix.mawazine.ui.Dates;
import com.elterix.mawazine.ui.DetailNews;
import com.elterix.mawazine.ui.DetailStages;
import com.elterix.mawazine.ui.Favorites;
import com.elterix.mawazine.ui.Gallerie;
import com.elterix.mawazine.ui.GalleriePagerDetail;
import com.elterix.mawazine.ui.Home;
import com.elterix.mawazine.ui.Information;
import com.elterix.mawazine.ui.Link;
import com.elterix.mawazine.ui.Mediatheque;
import com.elterix.mawazine.ui.MediathequePagerDetail;
import com.elterix.mawazine.ui.NewsList;
import com.elterix.mawazine.ui.PointOfSellAndTicket;
import com.elterix.mawazine.ui.Rue;
import com.elterix.mawazine.ui.Social;
import com.elterix.mawazine.ui.SocialEvent;
import com.elterix.mawazine.ui.Stages;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.IntentParams;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Search> implements AdapterView.OnItemClickListener {
	
	private int rowId;
	private ArrayList<Search> data;
	private Context context;
	/**
	 * Used only to identify the host screen in onItemClick; it must be an Activity or null, since
	 * it is cast to Activity before each instanceof test and any other Context type throws
	 * ClassCastException.
	 */
	private Context appContext;
	private HorizontalScrollView scrollView; 
	private ImageView btnSlide;
	private EditText searchField;
	/**
	 * Horizontal offset the scroll view moves to after a tap, fixed at construction as widht minus
	 * marginwidht; for example 480 and 80 give 400.
	 */
	private int positionSlider;
	
	public SearchAdapter(Context context, Context appContext, int rowId, ArrayList<Search> searchs, HorizontalScrollView scrollView, ImageView btnSlide, EditText searchField, int widht, int marginwidht) {
		super(context, rowId, searchs);
		this.context = context;
		this.rowId = rowId;
		data = searchs;
		this.scrollView = scrollView;
		this.btnSlide = btnSlide;
		this.searchField = searchField;
		this.positionSlider = widht - marginwidht;
		this.appContext = appContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;	
		SearchHolder holder = null;
		
		if (v == null) {
			// The context passed first must be an Activity, because the row inflater is taken from
			// it.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(rowId, parent, false);
			holder = new SearchHolder();
			 
			holder.artistName = (TextView) v.findViewById(R.id.artist_search);
			holder.date = (TextView) v.findViewById(R.id.date_search);
			holder.stage = (TextView) v.findViewById(R.id.stage_search);
			
			v.setTag(holder);
		} else {
			holder = (SearchHolder) v.getTag();
		}
		
		Search search = data.get(position);
		
		holder.artistName.setText(search.getArtistName());
		// Uses DateUtil.getStringFormatOfDate, a different formatter from the one NewsAdapter
		// applies to news dates.
		holder.date.setText(DateUtil.getStringFormatOfDate(search.getDate()));
		holder.stage.setText(search.getStageName());
		

		return v;
	}
	
	private static class SearchHolder {
		TextView artistName;
		TextView date;
		TextView stage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The result is read from the adapter's list by position, so the list must not change
		// between rendering and the tap.
		Search search = data.get(position);
		btnSlide.setImageDrawable(v.getResources().getDrawable(R.drawable.search));
	    // Making the field unfocusable and hiding the keyboard with the row's window token closes
	    // text entry before the next screen opens.
	    searchField.setFocusable(false);
		InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    
	    String activity = null;
	    
	    // The tests run in order and the first match wins; if the host is none of these classes,
	    // activity stays null and a null "activity" extra is sent.
	    if ((Activity) appContext instanceof Home) {
	    	activity = "Home";
	    } else if ((Activity) appContext instanceof Link) {
	    	activity = "Link";
	    } else if ((Activity) appContext instanceof Dates) {
	    	activity = "Dates";
	    } else if ((Activity) appContext instanceof Artistes) {
	    	activity = "Artistes";
	    } else if ((Activity) appContext instanceof DateDetails) {
	    	activity = "DateDetails";
	    } else if ((Activity) appContext instanceof ArtisteDetails) {
	    	activity = "ArtisteDetails";
	    } else if ((Activity) appContext instanceof Stages) {
	    	activity = "Stages";
	    } else if ((Activity) appContext instanceof DetailStages) {
	    	activity = "DetailStages";
	    } else if ((Activity) appContext instanceof Favorites) {
	    	activity = "Favorites";
	    } else if ((Activity) appContext instanceof Mediatheque) {
	    	activity = "Mediatheque";
	    } else if ((Activity) appContext instanceof MediathequePagerDetail) {
	    	activity = "MediathequePagerDetail";
	    } else if ((Activity) appContext instanceof PointOfSellAndTicket) {
	    	activity = "PointOfSellAndTicket";
	    } else if ((Activity) appContext instanceof NewsList) {
	    	activity = "NewsList";
	    } else if ((Activity) appContext instanceof DetailNews) {
	    	activity = "DetailNews";
	    } else if ((Activity) appContext instanceof Information) {
	    	activity = "Information";
	    } else if ((Activity) appContext instanceof Social) {
	    	activity = "Social";
	    } else if ((Activity) appContext instanceof SocialEvent) {
	    	activity = "SocialEvent";
	    } else if ((Activity) appContext instanceof Affiche) {
	    	activity = "Affiche";
	    } else if ((Activity) appContext instanceof Rue) {
	    	activity = "Rue";
	    } else if ((Activity) appContext instanceof Atelier) {
	    	activity = "Atelier";
	    } else if ((Activity) appContext instanceof Gallerie) {
	    	activity = "Gallerie";
	    } else if ((Activity) appContext instanceof GalleriePagerDetail) {
	    	activity = "GalleriePagerDetail";
	    } else if ((Activity) appContext instanceof ArtistPointOfSellAndTicket) {
	    	activity = "ArtistPointOfSellAndTicket";
	    }
	    
	    // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition, as the launches in NewsAdapter and
	    // StagesAdapter also do.
	    Intent intent = new Intent(v.getContext(), ArtisteDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		//Pass the stored intent params along
		intent.putExtra("day", IntentParams.getInstance().getDay());
		intent.putExtra("link", IntentParams.getInstance().getLink());
		intent.putExtra("stageId", IntentParams.getInstance().getStageId());
		intent.putExtra("newsId", IntentParams.getInstance().getNewId());
		intent.putExtra("type", IntentParams.getInstance().getType());
		intent.putExtra("placeId", IntentParams.getInstance().getPlaceId());
		intent.putExtra("galleryId", IntentParams.getInstance().getGalleryId());
		intent.putExtra("mediaId", IntentParams.getInstance().getMediaId());
		intent.putExtra("mediaSize", IntentParams.getInstance().getMediaSize());
		
		// Only artistId and activity come from this tap; every other extra reflects whatever
		// earlier screens last stored in IntentParams.
		intent.putExtra("artistId", search.getArtistId());
		intent.putExtra("activity", activity);
		
		v.getContext().startActivity(intent);
		
	    // The scroll is requested after the launch, so it acts on the current screen's scroll view
	    // while the new activity starts.
	    scrollView.smoothScrollTo(positionSlider, 0);
		
		
	}

}
