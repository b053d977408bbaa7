/*
 * Base activity that wraps each screen in a sliding-menu layout: a horizontal scroll view holds
 * the navigation menu, the subclass's own layout and a search panel side by side, and opens on the
 * subclass layout. Subclasses set idApp and currentActivity before calling super.onCreate, because
 * onCreate inflates idApp and the menu starts activities through currentActivity. The menu is an
 * expandable list of two groups, and an instanceof chain on the running activity picks the entry
 * passed to MenuAdapter. A child click scrolls the menu shut and starts the activity for that
 * position, and onResume clears the search field.
 */
package com.elterix.mawazine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.adapters.MenuAdapter;
import com.elterix.mawazine.pojos.Groupe;
import com.elterix.mawazine.pojos.Menu;
import com.elterix.mawazine.slidingmenu.ClickListenerForScrolling;
import com.elterix.mawazine.slidingmenu.MyHorizontalScrollView;
import com.elterix.mawazine.slidingmenu.SizeCallbackForMenu;
import com.elterix.mawazine.util.DisplayUtil;

import java.util.ArrayList;

public class GlobalActivity extends Activity {

	LayoutInflater inflater;

	View app;
	View menu;
	View menu_search;
	/**
	 * Layout resource of the subclass screen; it must be set before onCreate, which inflates it as
	 * the middle panel.
	 */
	public int idApp;
	/**
	 * Context that menu clicks start activities from; it stays null unless a subclass sets it.
	 */
	public Context currentActivity;

	/**
	 * Holds the three panels in the order menu, app, menu_search.
	 */
	MyHorizontalScrollView scrollView;
	ArrayList<Groupe> groupes = new ArrayList<Groupe>();
	ExpandableListView expandableList = null;

	MenuAdapter adapter = null;

	ImageView btnSlide;
	ImageView btnSlideSearch;

	/**
	 * Listener built around the menu panel and the slide button; its menuOut flag is cleared
	 * whenever code scrolls back to the app panel.
	 */
	ClickListenerForScrolling clickListenerForScrolling;
	ClickListenerForScrolling clickListenerForScrollingSearch;

	EditText searchField;
	ListView searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);

		scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu,
				null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);

		menu_search = inflater.inflate(R.layout.horz_scroll_menu_search, null);
		app = inflater.inflate(idApp, null);

		// The subclass layout is expected to contain a tabBar, and both slide buttons are looked
		// up inside it.
		ViewGroup tabBar = (ViewGroup) app.findViewById(R.id.tabBar);

		btnSlide = (ImageView) tabBar.findViewById(R.id.BtnSlide);
		searchList = (ListView)menu_search.findViewById(R.id.search_list);

		searchField = (EditText)menu_search.findViewById(R.id.search_field);

		// Measured with unspecified specs so its size exists before layout; for example, a 720 px
		// wide display and a 96 by 96 px button give a 624 by 96 px search field.
		btnSlide.measure(0, 0);

		// The search field fills the screen width next to the slide button
		searchField.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtil.getWidthDisplay(this)-btnSlide.getMeasuredWidth(), btnSlide.getMeasuredHeight() ));

		// The two listeners share the scroll view and the search widgets but differ in the panel
		// they are built around (menu or menu_search), in their button and in the boolean flag.
		clickListenerForScrolling = new ClickListenerForScrolling(scrollView, menu,
				app.getContext(), btnSlide, true ,searchField,searchList);

		btnSlide.setOnClickListener(clickListenerForScrolling);

		btnSlideSearch = (ImageView) tabBar.findViewById(R.id.BtnSearch);
		clickListenerForScrollingSearch = new ClickListenerForScrolling(scrollView, menu_search,
				app.getContext(), btnSlideSearch, false,searchField,searchList);

		btnSlideSearch.setOnClickListener(clickListenerForScrollingSearch);

		final View[] children = new View[] { menu, app, menu_search };

		// Index 1 is app in the children array, so the screen opens on the subclass content with
		// both side panels out of view.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlideSearch));

		expandableList = ( ExpandableListView ) findViewById(R.id.expandable_menu);

		// Group 0 has twelve entries, indices 0 to 11, and group 1 has three, indices 0 to 2; the
		// child-click switch and the instanceof chain below rely on these positions, so moving an
		// entry means updating both.
		Groupe mawazine2014 = new Groupe(getResources().getString(R.string.menu_m2014),R.drawable.logom);
		ArrayList<Menu> menuTab = new ArrayList<Menu>();
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_accueil), R.drawable.home));
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_dates), R.drawable.cal));
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_artiste), R.drawable.music));
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_spectacle_de_rue), R.drawable.music));
		menuTab.add(new Menu(mawazine2014 ,getResources().getString(R.string.menu_scenes), R.drawable.scene));
		menuTab.add(new Menu(mawazine2014 , getResources().getString(R.string.menu_localisation), R.drawable.pin));
		menuTab.add(new Menu(mawazine2014 ,getResources().getString(R.string.menu_point_de_vente), R.drawable.billet));
		menuTab.add(new Menu(mawazine2014 ,getResources().getString(R.string.menu_favoris), R.drawable.favoris));
		menuTab.add(new Menu(mawazine2014 ,getResources().getString(R.string.menu_news), R.drawable.news));
		menuTab.add(new Menu(mawazine2014 , getResources().getString(R.string.menu_media), R.drawable.media));
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_information), R.drawable.i));
		menuTab.add(new Menu(mawazine2014, getResources().getString(R.string.menu_social), R.drawable.social));
		mawazine2014.setObjets(menuTab);

		groupes.add(mawazine2014);

		Groupe mawazine2013 = new Groupe(getResources().getString(R.string.menu_m2013),R.drawable.archives);
		ArrayList<Menu> menuTab2 = new ArrayList<Menu>();
		menuTab2.add(new Menu(mawazine2013, getResources().getString(R.string.menu_affiche), R.drawable.logom));
		menuTab2.add(new Menu(mawazine2013, getResources().getString(R.string.menu_programme), R.drawable.cal));
		menuTab2.add(new Menu(mawazine2013, getResources().getString(R.string.menu_galerie), R.drawable.media));

		mawazine2013.setObjets(menuTab2);

		groupes.add(mawazine2013);

		// Highlight the menu entry (child, group) matching the current screen
		if ( (Activity)app.getContext() instanceof Home  ){
			// app came from this activity's inflater, so its context is the running activity and
			// the tests check the concrete screen; the first match wins, e.g. GalleriePagerDetail
			// gets child 2 of group 1, the galerie entry.
			adapter = new MenuAdapter( this, groupes, 0 , 0 ); 
		}

		else if ( (Activity)app.getContext() instanceof Link  ){
			adapter = new MenuAdapter( this, groupes, 0 , 0 ); 
		}

		else if ( (Activity)app.getContext() instanceof Dates )
			adapter = new MenuAdapter( this, groupes, 1 , 0 );

		else if ( (Activity)app.getContext() instanceof Artistes )
			adapter = new MenuAdapter( this, groupes, 2 , 0  );

		else if ( (Activity)app.getContext() instanceof Rue )
			adapter = new MenuAdapter( this, groupes,  3 , 0  );

		else if ( (Activity)app.getContext() instanceof Atelier )
			adapter = new MenuAdapter( this, groupes,  3 , 0  );

		else if ( (Activity)app.getContext() instanceof DateDetails )
			adapter = new MenuAdapter( this, groupes,  1 , 0 );

		else if ( (Activity)app.getContext() instanceof ArtisteDetails )
			adapter = new MenuAdapter( this, groupes,  2 , 0 );

		else if ( (Activity)app.getContext() instanceof ArtistPointOfSellAndTicket )
			adapter = new MenuAdapter( this, groupes,  2 , 0 );

		else if ( (Activity)app.getContext() instanceof Stages )
			adapter = new MenuAdapter( this, groupes,  4 , 0 );

		else if ( (Activity)app.getContext() instanceof DetailStages )
			adapter = new MenuAdapter( this, groupes,  4 , 0 );

		else if ( (Activity)app.getContext() instanceof Favorites )
			adapter = new MenuAdapter( this, groupes,  7 , 0 );

		else if ( (Activity)app.getContext() instanceof Mediatheque )
			adapter = new MenuAdapter( this, groupes,  9 , 0 );

		else if ( (Activity)app.getContext() instanceof MediathequePagerDetail )
			adapter = new MenuAdapter( this, groupes,  9 , 0 );

		else if ( (Activity)app.getContext() instanceof PointOfSellAndTicket )
			adapter = new MenuAdapter( this, groupes,  6 , 0 );
		 else if ( (Activity)app.getContext() instanceof NewsList ){
				adapter = new MenuAdapter( this, groupes, 8 , 0 ); 
			}

			else if ( (Activity)app.getContext() instanceof DetailNews )
				adapter = new MenuAdapter( this, groupes, 8 , 0 ); 
			else if ( (Activity)app.getContext() instanceof Information )
				adapter = new MenuAdapter( this, groupes,  10 , 0 );

			else if ( (Activity)app.getContext() instanceof Social )
				adapter = new MenuAdapter( this, groupes,  11 , 0 );

			else if ( (Activity)app.getContext() instanceof SocialEvent )
				adapter = new MenuAdapter( this, groupes,  11 , 0 );

			else if ( (Activity)app.getContext() instanceof Affiche )
				adapter = new MenuAdapter( this, groupes,  0 , 1 );

			else if ( (Activity)app.getContext() instanceof Programme )
				adapter = new MenuAdapter( this, groupes,  1 , 1 );

			else if ( (Activity)app.getContext() instanceof Gallerie )
				adapter = new MenuAdapter( this, groupes,  2 , 1 );

			else if ( (Activity)app.getContext() instanceof GalleriePagerDetail )
				adapter = new MenuAdapter( this, groupes,  2 , 1 );

			else if ( (Activity)app.getContext() instanceof MediathequeDetails )
				adapter = new MenuAdapter( this, groupes,  9 , 0 );

			else if ( (Activity)app.getContext() instanceof GallerieDetails )
				adapter = new MenuAdapter( this, groupes,  2 , 1 );

		// Group 0 is expanded on every start, even when the highlighted entry is in group 1.
		expandableList.setAdapter( adapter );
		expandableList.expandGroup(0);

		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition,int childPosition, long id) {

				// Restores the slide icon, then scrolls by the menu width back to the app panel
				// and clears menuOut so the listener state matches the closed menu.
				btnSlide.setImageDrawable(v.getResources()
						.getDrawable(R.drawable.slide));

				int menuWidth = menu.getMeasuredWidth();
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);

				clickListenerForScrolling.menuOut = false;

				// Each case starts a new activity without animation and does not finish this one;
				// positions with no case do nothing.
				if( groupPosition == 0 )
		            switch (childPosition) {
					case 0:
						Intent intent = new Intent(getApplicationContext(), Home.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 1:
						intent = new Intent(getApplicationContext(), Dates.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 2:
						intent = new Intent(getApplicationContext(), Artistes.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 3:
						intent = new Intent(getApplicationContext(), Rue.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 4:
						intent = new Intent(getApplicationContext(), Stages.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 5:
						// Localisation is the only menu target given extras: type set to
						// localisation and placeId set to -1.
						intent = new Intent(getApplicationContext(), Localisation.class);
						intent.putExtra("type", "localisation");
						intent.putExtra("placeId", -1);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 6:
						intent = new Intent(getApplicationContext(), PointOfSellAndTicket.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 7:
						intent = new Intent(getApplicationContext(), Favorites.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 8:

						intent = new Intent(getApplicationContext(), NewsList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 9:

						intent = new Intent(getApplicationContext(), Mediatheque.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);

						break;
					case 10:

						intent = new Intent(getApplicationContext(), Information.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);

						break;
					case 11:

						intent = new Intent(getApplicationContext(), Social.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);

						break;
						default:
							break;
					}
		        else if( groupPosition == 1 )
					switch (childPosition) {
					case 0:
						Intent intent = new Intent(getApplicationContext(), Affiche.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 1:
						intent = new Intent(getApplicationContext(), Programme.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;
					case 2:
						intent = new Intent(getApplicationContext(), Gallerie.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						currentActivity.startActivity(intent);
						break;

						default:
							break;
					}

				// Returning true marks the click as handled.
				return true;
			}
		});

	}


	/**
	 * Only delegates, leaving touch handling to the framework.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume, so each return to a screen shows an empty search field.
		searchField.setText("");
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
