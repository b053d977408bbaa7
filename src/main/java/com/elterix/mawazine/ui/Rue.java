package com.elterix.mawazine.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.CustomComparatorArtist;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 *	 Cette class est la class de la page de la rue
 */
public class Rue extends GlobalActivity implements UiService {

	// array contenant l'ensemble des venues
	private ArrayList<Venue> streetVenues;

	// array contenant l'ensemble des artistes des venues
	private ArrayList<Artist> artists;

	// le layout qui contient l'ensemlbe
	private LinearLayout artistes_tab;

	// largeur de l'écran
	private int widthScreen;

	// BitmapWorkerTask object
	private BitmapWorkerTask bitmapWorkerTask;
	
	// Padding de la cellule
	private int calculatePadding;
	
	private FrameLayout tabBar;
	
	private FrameLayout patronage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.rue;
		currentActivity = this;
		// Création de la vue
		super.onCreate(savedInstanceState);
		// Titre de la page
		TextView titleTabBar = (TextView) findViewById(R.id.title);
		titleTabBar.setText(this.getResources().getString(
				R.string.title_spectacle_de_rue));
		// Frame de la tab bar
		tabBar = (FrameLayout) findViewById(R.id.tabBar);	
		// Patronage
		patronage = (FrameLayout) findViewById(R.id.patronage);
		// Largeur de l'écran
		widthScreen = DisplayUtil.getWidthDisplay(this);
	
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
		// A null highlighted-venues list means the proxy holds no data yet, so the splash screen
		// is shown instead of building the page.
		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			// Si notre proxy est vide on affiche le splash screen
			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			// Le spectacle de la rue
			FlurryAgent.logEvent(this.getResources().getString(
					R.string.flurry_spectacle_rue));
			// Permet de fermer le menu si il est ouvert
			if (clickListenerForScrolling.menuOut) {
				// Scrolling to the menu width hides the sliding menu.
				int menuWidth = menu.getMeasuredWidth();
				scrollView.smoothScrollTo(menuWidth, 0);
				clickListenerForScrolling.menuOut = false;
			}

			// On remet le bouton à la place du menu
			btnSlide.setImageDrawable(this.getResources().getDrawable(
					R.drawable.slide));

			// On remet le bouton de Search à la place
			btnSlideSearch.setImageDrawable(this.getResources().getDrawable(
					R.drawable.search));

			// Layout contenant la liste des spectacles de la rue
			artistes_tab = (LinearLayout) findViewById(R.id.artistes_tab);
			// freeCacheMemory nulls artistes_tab on pause and stop, so the layout is looked up
			// again on every resume before use.
			artistes_tab.removeAllViews();
			// On recupere nos donnés
			getDataFromProxy();

			// On ajoute les composants
			addComponents();
		}
	}

	@Override
	public void connectionListener(Object data) {

	}

	@Override
	public void addComponents() {
		// On supprime tous ce qui existe
		artistes_tab.removeAllViews();
		// On calcul les propriétés de tabBar
		tabBar.measure(0, 0);
		// On calcul les propriété du patronage
		patronage.measure(0, 0);
		// On récupère le layout fu messagr s'il n'a pas d'artistes
		LinearLayout emptyMessage = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.emptymessage, null);
		// The empty message fills the screen height minus the tab bar and patronage frames.
		emptyMessage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil
						.getHeightDisplay(this)
						- (tabBar.getMeasuredHeight() + patronage
								.getMeasuredHeight())));
		TextView text_item_id = (TextView) emptyMessage
				.findViewById(R.id.text_item_id);
		text_item_id.setText(getString(R.string.empty_list_artist));

		if (artists.size() == 0) {
			artistes_tab.addView(emptyMessage);
		} else {
			final TableLayout tab = new TableLayout(this);

			artistes_tab.addView(tab);

			int reste = artists.size();
			int j = 0;
			int positionTab = 0;

			//affichage grille
			calculatePadding=(widthScreen - ((widthScreen/2)-4)*2 )/4;

			// Builds rows of two artists; reste drops by 2 per row and positionTab carries the
			// next index. Five artists give rows [0,1], [2,3], [4], with reste 5, 3, 1, then -1
			// ends the loop.
			while (reste > 0) {
				System.out.println("reste" + reste);
				TableRow tr = new TableRow(this);

				// Here j is the index left by the previous row's loop, equal to positionTab, or 0
				// on the first row.
				int nbrPic = j + 2;

				// si la taille du reste est 1 on ajoute uniqument un item au lieu de deux
				if ((reste < 2) && (reste != 0)) {

					// A lone last artist gets a one-cell row, so artists.get is never asked past
					// the end.
					nbrPic = j + reste;
					
					
				}
			
				for (j = positionTab; j < nbrPic; j++) {

					final ImageView artistePicto = new ImageView(this);
					// affectation des paramètres de l'image
					artistePicto.setId(artists.get(j).getArtistId());

					// définition du padding
					
					artistePicto.setPadding(calculatePadding, 2, calculatePadding, 2);

					artistePicto.setId(artists.get(j).getArtistId());
					
					artistePicto.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(getApplicationContext(),
									ArtisteDetails.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							// The view id holds the artist id, which the detail screen receives as
							// "artistId".
							intent.putExtra("artistId", artistePicto.getId());
							intent.putExtra("activity", "Rue");
							startActivity(intent);
						}
					});
					// nous allons charger à travers notre service les images
					artistePicto.setImageBitmap(null);
					artistePicto.setImageDrawable(null);
					Object[] params = { artists.get(j).getArtistId(),
							ConstantsTag.LIST_ARTIST };
					// Only the last started task stays in the field; each task draws into its own
					// ImageView.
					bitmapWorkerTask = new BitmapWorkerTask(this, artistePicto,
							2);
					bitmapWorkerTask.execute(params);
					tr.addView(artistePicto);
				}
				positionTab=j;
				reste=reste-2;

				tab.addView(tr);

			}

		}
	}

	@Override
	public void getDataFromProxy() {
		// On recupere l'ensemble des venues
		this.streetVenues = ProxyService.getInstance().getStreetVenues();

		// On récupère l'ensemble des artistes de notre liste de venue
		artists = new ArrayList<Artist>();

		// on parcour l'ensemble des venues pour extraire leurs artistes
		for (Venue venue : streetVenues) {
			// streetVenues from the proxy must be non-null here, as must each venue's artist list.
			ArrayList<Artist> artistTemp = venue.getArtists();
			for (Artist artist : artistTemp) {
				// on ajoute à la liste uniquement si l'artiste n'est pas
				// ajouté dans la liste
				if (!existInArtistTab(artist.getArtistId())) {
					// An artist shared by several venues is added once, keyed by artistId; each
					// check scans the whole list, so building grows with the square of the artist
					// count.
					artists.add(artist);
				}
			}

		}
		// On réalise le tri pour la liste des artistes
		Collections.sort(artists,
				new CustomComparatorArtist());

	}

	/**
	 * Cette fonction nous permet de vérifier si cette artiste est déjà
	 * exciste dans la liste des artistes
	 * 
	 * @param idArtist
	 *            : id de l'artiste
	 * @return boolen True si exciste et False dans le cas contraire
	 */

	private boolean existInArtistTab(int idArtist) {
		// Linear scan over the artists collected so far; stops at the first matching id.
		boolean doExistInArtist = false;
		for (Artist artist : artists) {
			if (artist.getArtistId() == idArtist) {
				doExistInArtist = true;
				break;
			}
		}
		return doExistInArtist;
	}

	@Override
	public void notificationWebService() {
		
	}
	
	@Override
	public void freeCacheMemory() {
		// Il contient table layout
		artistes_tab = null;
	}

}
