/*
 * Shows the artists stored as favorites in the local database as a two-column grid of pictures,
 * and rebuilds that grid each time the screen resumes. onResume starts SplashScreen when the proxy
 * holds no highlighted venues; otherwise it clears the list and calls addComponents, which reads
 * the stored ids and adds one picture per id. A long press on a picture toggles its delete badge,
 * and tapping the badge opens a confirmation dialog whose delete choice removes the id and
 * rebuilds the grid through refreshUI. Tapping the picture itself opens ArtisteDetails for that
 * artist.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.elterix.mawazine.database.DatabaseHandler;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class Favorites extends GlobalActivity implements UiService {
	
	/**
	 * Artist ids read from DatabaseHandler in addComponents; a cell's position in this list is the
	 * id given to its remove button.
	 */
	private ArrayList<Integer> 		artistsTab;
	private Dialog 					dialogConfirmFavorite = null;
	private LinearLayout 			listfavoris;
	private BitmapWorkerTask 		bitmapWorkerTask;
	private FrameLayout 			tabBar;
	private FrameLayout 			patronage;
	private int 					calculatePadding;
	private int 					widthScreen;
	/**
	 * One flag per entry of artistsTab, true while that cell's delete badge is shown; reallocated
	 * on every rebuild.
	 */
	boolean [] 						removeStatus;
	DatabaseHandler 				databaseHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp=R.layout.favoris;
		currentActivity=this;
		super.onCreate(savedInstanceState);
		TextView titleTabBar=(TextView)findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_favoris));
		tabBar=(FrameLayout)findViewById(R.id.tabBar);
		patronage=(FrameLayout)findViewById(R.id.patronage);
		widthScreen=DisplayUtil.getWidthDisplay(this);
		listfavoris=(LinearLayout)findViewById(R.id.fav_list);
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
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_favoris));
			if(clickListenerForScrolling.menuOut){
				scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
				clickListenerForScrolling.menuOut = false;
			}
			btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
			btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			// Looked up again because onPause and onStop set listfavoris to null through
			// freeCacheMemory; removeAllViews needs the live container.
			listfavoris=(LinearLayout)findViewById(R.id.fav_list);
			listfavoris.removeAllViews();
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object identifier) {

	}

	@Override
	public void addComponents() {
		// measure(0, 0) gives the bars their unconstrained size so getMeasuredHeight can be read
		// below before layout has run.
		tabBar.measure(0, 0);
		patronage.measure(0, 0);
		// Kept in a field because the confirmation dialog later deletes through this handler.
		databaseHandler = new DatabaseHandler(this);
		artistsTab = databaseHandler.getAllIds();
		// With no stored ids, an empty-message view fills the screen height left over after the
		// tab bar and patronage strip; the empty TableLayout is still added after it.
		if(databaseHandler.getAllIds().size() == 0){
			listfavoris=(LinearLayout)findViewById(R.id.fav_list);
			LinearLayout emptyMessage = (LinearLayout)getLayoutInflater().inflate(R.layout.emptymessage, listfavoris, false);
			emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getHeightDisplay(this) - (tabBar.getMeasuredHeight()+patronage.getMeasuredHeight())));
			listfavoris.addView(emptyMessage);
		}
		
		removeStatus = new boolean[artistsTab.size()];
		int reste=artistsTab.size();
		int j=0;
		int p=0;
		TableLayout tab =new TableLayout(this);
		listfavoris.addView(tab);
		// Side padding per picture from the space that two half-width columns leave, e.g. for a
		// 720-pixel screen 720/2-4 = 356, 356*2 = 712, (720-712)/4 = 2.
		calculatePadding = (widthScreen-((widthScreen/2-4)*2))/4;
		// two artists per row
		while(reste>0){
			System.out.println("reste"+  reste);
			TableRow tr=new TableRow(this);
			// j equals p here, so k ends the row two cells on, or after the single remaining id;
			// with 3 ids the rows cover indices 0-1 then 2, after which reste is -1 and the loop
			// stops.
			int k=j+2;
			if(reste<2 && reste !=0){
				k=j+reste;
			}
			for(j=p;j<k;j++){
				TableRow.LayoutParams params =  new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				FrameLayout artistBlock = new FrameLayout(this);
				artistBlock.setLayoutParams(params);
				
				
				FrameLayout.LayoutParams params2 =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.RIGHT | Gravity.TOP;
				
				final ImageView removeButton = new ImageView(this);
				removeButton.setVisibility(View.INVISIBLE);
				removeButton.setImageBitmap(null);
				removeButton.setImageDrawable(null);
				removeButton.setImageDrawable(getResources().getDrawable(R.drawable.delete));
				removeButton.setLayoutParams(params2);
				removeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the id at click time, which is the cell index j set just below.
						showDialogConfirmation(removeButton.getId());
					}
				});
				// the button id holds the artist's index in artistsTab
				removeButton.setId(j);
				removeStatus[j] = false;
				
				final ImageView artistePicto = new ImageView(this);
				artistePicto.setOnClickListener(new View.OnClickListener() {
	 				
		 			@Override
		 			public void onClick(View v) {
		 				Intent i =new Intent(getApplicationContext(),ArtisteDetails.class);
		 				// Maps the cell index back to the stored artist id.
		 				i.putExtra("artistId", artistsTab.get(removeButton.getId()));
		 				i.putExtra("activity", "Favorites");
		 				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 				startActivity(i);
		 			}
		 		});
				artistePicto.setPadding(calculatePadding, 2,calculatePadding , 2);
				artistePicto.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Toggles the badge and its flag together so the next long press undoes
						// this one.
						if(removeStatus[removeButton.getId()]){
							removeButton.setVisibility(View.INVISIBLE);
							removeStatus[removeButton.getId()]=false;
						}else{
							removeButton.setVisibility(View.VISIBLE);
							removeStatus[removeButton.getId()]=true;
						}
						return true;
					}
				});
				
				artistePicto.setImageBitmap(null);
				artistePicto.setImageDrawable(null);
				// The picture is loaded in the background by BitmapWorkerTask from the artist id
				// and the LIST_ARTIST tag.
				Object[] params3 = {artistsTab.get(j),ConstantsTag.LIST_ARTIST};
				bitmapWorkerTask = new BitmapWorkerTask(this,artistePicto,2);
				bitmapWorkerTask .execute(params3);
				removeButton.setPadding(4, 8 , 10, 4);
				artistBlock.addView(artistePicto);
				artistBlock.addView(removeButton);
				tr.addView(artistBlock);
			}
			p=j;
			reste=reste-2;
			tab.addView(tr);
		}
	}

	@Override
	public void notificationWebService() {
		
	}

	@Override
	public void getDataFromProxy() {
		
	}

	@Override
	public void freeCacheMemory() {
		// Dropping this reference is why onResume looks up the container again before use.
		listfavoris = null;
	}
	
	private void refreshUI(){
		// Clears the old grid so the rebuilt one, without the deleted artist, does not end up
		// below it.
		listfavoris.removeAllViews();
		addComponents();
	}
	
	private void showDialogConfirmation(final int idArtist) {
		dialogConfirmFavorite = new Dialog(Favorites.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(Favorites.this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.confirmFavoriteTitle));
		builder.setMessage(String.format(getResources().getString(R.string.removeFavoriteText)));
		// The positive button carries the noFavorite label and only closes the dialog; the
		// negative one below carries yesFavorite and does the delete.
		builder.setPositiveButton(getResources().getString(R.string.noFavorite),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogConfirmFavorite.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.yesFavorite),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogConfirmFavorite.dismiss();
						// idArtist is a cell index, so the stored id is taken from artistsTab
						// before deleting; refreshUI then rereads the ids, so every cell gets a
						// new index.
						databaseHandler.deleteId(artistsTab.get(idArtist));
						refreshUI();
					}
					
				});		
		dialogConfirmFavorite = builder.create();
		dialogConfirmFavorite.show();
	}
}
