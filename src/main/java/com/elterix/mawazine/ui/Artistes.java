/*
 * Shows the festival's artists as a two-column grid of picture tiles inside a scroll view, either
 * alphabetically or grouped under stage headers, and two footer buttons switch between the two
 * modes. On resume, artists and stages are copied from the ProxyService singleton's tables into
 * sorted lists, and then the alphabetical grid is built. Pictures load asynchronously through
 * BitmapWorkerTask: only the first tiles load at build time, and the scroll handler later loads
 * tiles that come into view and recycles the bitmaps of tiles that leave it. The fields isLeft and
 * byStage record which mode is shown, and the tile lists are dropped on pause or stop and rebuilt
 * on resume.
 */
package com.elterix.mawazine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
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
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.CustomComparatorArtist;
import com.elterix.mawazine.util.CustomComparatorStage;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.ScrollViewExt;
import com.elterix.mawazine.util.ScrollViewListener;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * List of artists by ABC ASC
 * 
 */
public class Artistes extends GlobalActivity implements UiService,  ScrollViewListener {

    /**
     * The grid for alphabetical mode; displayByAlphabetical appends its rows here, and a new one
     * is created whenever that mode is rebuilt.
     */
    private TableLayout tab;
    /**
     * The container that holds whichever mode is displayed; both display methods and onResume
     * clear it before rebuilding.
     */
    private LinearLayout artistesTab;
    private int widthScreen;

    private BitmapWorkerTask bitmapWorkerTask;
    /**
     * Artist and stage tables fetched from ProxyService, keyed by Integer; getDataFromProxy
     * flattens them into the two lists below.
     */
    private Hashtable<Integer, Artist> artistsDict;
    private Hashtable<Integer, Stage> stagesDict;
    /**
     * Sorted lists built from those tables; in alphabetical mode, index i of artists matches index
     * i of artistsPictoTab, and showImagesForVisibleViews relies on that.
     */
    private ArrayList<Artist> artists;
    private ArrayList<Stage> stages;
    /**
     * Tile views in display order, one list per mode; the scroll handler walks them to load or
     * recycle pictures.
     */
    private ArrayList<ImageView> artistsPictoTab;
    private ArrayList<ImageView> artistsStagePictoTab;
    private boolean isLeft = true; // faut il positionner le slider à gauche (abc) ou droite(scene)

    private Typeface face;
    private int calculatePadding;
    /**
     * Chooses which tile list onScrollChanged walks: false for artistsPictoTab, true for
     * artistsStagePictoTab.
     */
    private boolean byStage=false;
    private ScrollViewExt scroll;

    /**
     * Kept as a field so its measured height can be read later, both for the scroll padding and
     * for the diff in onScrollChanged.
     */
    FrameLayout footerBarRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// idApp and currentActivity are assigned before the superclass onCreate runs, so they are
	// already set when that call executes.
	idApp = R.layout.artistes;
        currentActivity = this;
	super.onCreate(savedInstanceState);
	TextView titleTabBar = (TextView) findViewById(R.id.title);
	titleTabBar.setText(getResources().getString(R.string.title_artistes));

	// get the width of the screen
	widthScreen = DisplayUtil.getWidthDisplay(this);

	// Where we wull put our schedule- which in turn we will be a tableview
	artistesTab = (LinearLayout) findViewById(R.id.artistes_tab);
	face = Typeface.createFromAsset(this.getAssets(), "fonts/Ubuntu-R.ttf");
	scroll = (ScrollViewExt) findViewById(R.id.artistes);
    }

    @Override
    public void connectionListener(Object object) {}

    /**
     * The analytics session starts here and ends in onStop, so each visible period of the activity
     * gets one session.
     */
    @Override
    protected void onStart() {
	super.onStart();
	FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
	super.onStop();
	FlurryAgent.onEndSession(this);

        // Views are released on both pause and stop; onResume fetches the container again and
        // rebuilds everything.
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

	// If programs aren't there for background reason restart whole
	// application
	if (ProxyService.getInstance().getHighlightedVenues() == null) {
	    // When the proxy has no highlighted venues, the data is treated as gone, so the app goes
	    // back to SplashScreen instead of building an empty list.
	    Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivity(intent);

	} else {
	    FlurryAgent.logEvent(getResources().getString(R.string.flurry_artistes));

	    // Check if slide-menu is visible. If so reduce it.
	    if (clickListenerForScrolling.menuOut) {
		// Scrolling by the menu's measured width pushes the slide menu out of view, and menuOut is
		// reset to match.
		int menuWidth = menu.getMeasuredWidth();
		scrollView.smoothScrollTo(menuWidth, 0);
		clickListenerForScrolling.menuOut = false;
	    }
	    // Set the substracter buttons to their default backgrounds (button
	    // slide menu + search button)
	    btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.slide));
	    btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
	    // "alphabetical" by default
	    isLeft = true;

	    // The container has to be looked up again because freeCacheMemory sets it to null during
	    // onPause and onStop.
	    artistesTab = (LinearLayout) findViewById(R.id.artistes_tab);
	    artistesTab.removeAllViews();
	    // Order matters: addComponents reads the artists list, which getDataFromProxy rebuilds
	    // first.
	    getDataFromProxy();
	    addComponents();

	}
    }

    /**
     * Display the list of artists by alphabetical
     */
    private void displayByAlphabetical() {
	// The first call comes from addComponents with isLeft true, so it adds rows to the TableLayout
	// that addComponents just created. A call after stage mode has isLeft false, so it clears the
	// container and starts a new table and tile list.
	byStage=false;
        if(!isLeft) {
            artistesTab.removeAllViews();
            tab = new TableLayout(this);
            artistesTab.addView(tab);
            artistsPictoTab = new ArrayList<ImageView>();
        }
		int resteToDisplay = artists.size();
		int iterator = 0;
		int positionTab = 0;
		int j = 0;
		// Side padding for each tile. For a 480 px width: 480/2-4 = 236, 236*2 = 472, 480-472 = 8,
		// and 8/4 = 2 px per side. displayByStage reuses this value, so this method must run
		// before it.
		calculatePadding = (widthScreen - ((widthScreen / 2 - 4) * 2)) / 4;

		// Rows hold two tiles each. For 5 artists the rows cover indices [0,1], [2,3], [4], while
		// resteToDisplay goes 5, 3, 1, -1 and the loop stops.
		while (resteToDisplay > 0) {
			System.out.println("reste " + resteToDisplay);
			TableRow tr = new TableRow(this);
			iterator = positionTab + 2;
			// With one artist left, the last row is cut to one tile so artists.get(j) stays within
			// range.
			if (resteToDisplay < 2 && resteToDisplay != 0) {
				iterator = positionTab + resteToDisplay;
			}

			for (j = positionTab; j < iterator; j++) {

				final ImageView artistePicto = new ImageView(this);
				// The view id holds the artist id; click handling and later image loads read the
				// id back from the view.
				artistePicto.setId(artists.get(j).getArtistId());
                System.out.println(" Adding artist with Id "+artists.get(j).getArtistId());
				artistePicto.setPadding(calculatePadding, 2, calculatePadding, 2);
				artistePicto.setId(artists.get(j).getArtistId());

				artistePicto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// on clique on artiste, aller à la fiche artiste
						Intent intent = new Intent(getApplicationContext(), ArtisteDetails.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// ArtisteDetails receives the artist id taken from the clicked view, and
						// "Artistes" as the calling screen.
						intent.putExtra("artistId", artistePicto.getId());
						intent.putExtra("activity", "Artistes");
						startActivity(intent);
					}
				});

				// Load first artists images from listview
                if(j<=10){
					// Only indices 0 to 10, the first eleven tiles, start loading here. Later
					// tiles stay empty until the scroll handler finds them visible.
					Object[] params = new Object[] { artists.get(j).getArtistId(),
							ConstantsTag.LIST_ARTIST };
					// Only the last task started is kept in this field; earlier tasks keep running
					// without a reference here.
					bitmapWorkerTask = new BitmapWorkerTask(this, artistePicto, 2);
					bitmapWorkerTask.execute(params);
				}

				artistsPictoTab.add(artistePicto);
				tr.addView(artistePicto);
			}
			// After the inner loop, j is one past the last tile placed, so the next row starts
			// there.
			positionTab = j;

			resteToDisplay -= 2;
			tab.addView(tr);
		}
    }

    @Override
    public void addComponents() {

      // A fresh tile list and table are created here because displayByAlphabetical, with isLeft
      // still true, adds to them without creating its own.
      artistsPictoTab = new ArrayList<ImageView>();
		// Création du composant affichée à l'écran (tab = tableLayout)
		tab = new TableLayout(this);
		artistesTab.addView(tab);

		System.out.println(" size artists :::: " + artists.size());

      displayByAlphabetical();

		footerBarRight = (FrameLayout) findViewById(R.id.footerBar_right);
		final FrameLayout footerBarLeft = (FrameLayout) findViewById(R.id.footerBar_left);
		footerBarRight.setClickable(true);
		footerBarLeft.setClickable(true);
		// Measuring with unspecified specs (0, 0) gives the footer a measured height before
		// layout; that height is used for the scroll padding below and in onScrollChanged.
		footerBarRight.measure(0, 0);
		// Each footer button gets half the screen width, so together they span it.
		int tailleFooterItem = widthScreen / 2;
		footerBarRight.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerBarLeft.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));

		// si le slider est à gauche, on colore son background
		if (isLeft) {
		    footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
		    footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
		}

		// si on clique à droite, on colore le background et on ordonne les
		// artistes par scène
		footerBarRight.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left));
			footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right_active));

                        // The stage view is built only when coming from alphabetical mode, so
                        // repeated taps do not rebuild it.
                        if (isLeft) {
			    // displaying artists by stage
			    displayByStage();
			    isLeft = false;

                        }
		    }
		});

		// si on clique à gauche on colori le background et on ordonne les
		// artistes alphabétiquement
		footerBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
				footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
				// The list is sorted on every tap, even when alphabetical mode is already shown;
				// on a rebuild, this keeps artists in the same order as the new tiles.
				Collections.sort(artists, new CustomComparatorArtist());
				if (!isLeft) {
                    displayByAlphabetical();
					isLeft = true;
				}
			}
		});

		TextView footerBarRightText = (TextView) findViewById(R.id.title_right);
		TextView footerBarLeftText = (TextView) findViewById(R.id.title_left);
		
		footerBarRightText.setText(getResources().getString(R.string.footer_bar_scenes));
		footerBarLeftText.setText(getResources().getString(R.string.footer_bar_alphabetique));
		
		// From here on, every scroll reaches onScrollChanged and drives image loading and
		// recycling.
		scroll.setScrollViewListener(this);

		// Bottom padding equal to the footer height keeps the last row from staying hidden under
		// the footer.
		scroll.setPadding(0, 0, 0, footerBarRight.getMeasuredHeight());

    }

    @Override
    public void notificationWebService() {

    }

    @Override
    public void getDataFromProxy() {
	// Both tables come from the ProxyService singleton; new lists are built on each call, so a
	// resume always starts from the current proxy data.
	stagesDict = ProxyService.getInstance().getProgramStagesDict();
	artistsDict = ProxyService.getInstance().getArtistsDict();
	artists = new ArrayList<Artist>();
	stages = new ArrayList<Stage>();
		int keyFromTable;
	// Hashtable keys come back in no set order, which is why the list is sorted right after.
	Enumeration<Integer> enumer = artistsDict.keys();
	while (enumer.hasMoreElements()) {
	    keyFromTable = enumer.nextElement();
	    artists.add(artistsDict.get(keyFromTable));
	}
	Collections.sort(artists, new CustomComparatorArtist());

		enumer = stagesDict.keys();
	while (enumer.hasMoreElements()) {
	    keyFromTable = enumer.nextElement();
	    // A stage whose name contains "atelier" or "rue" anywhere, ignoring case, is left out of
	    // the stage view.
	    if ((!StringUtils.containsIgnoreCase(stagesDict.get(keyFromTable).getStageName(), "atelier")
		    && (!StringUtils.containsIgnoreCase(stagesDict.get(keyFromTable).getStageName(), "rue")))) {
		stages.add(stagesDict.get(keyFromTable));
	    }
	}
	// The argument 0 is passed to CustomComparatorStage as given; stage headers appear in the
	// order this sort produces.
	Collections.sort(stages, new CustomComparatorStage(0));
    }

    private void displayByStage() {
      // Stage mode always rebuilds from scratch. It reuses calculatePadding from
      // displayByAlphabetical and the same click behaviour for tiles.
      byStage=true;
        artistesTab.removeAllViews();
        artistsStagePictoTab = new ArrayList<ImageView>();
        boolean firstStage=true;
        for (Stage stage : stages) {
	    // nom de la scène
	    LinearLayout.LayoutParams paramsTitleGenreBlock = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    LinearLayout titleGenreBlock = new LinearLayout(Artistes.this);
	    titleGenreBlock.setLayoutParams(paramsTitleGenreBlock);
	    titleGenreBlock.setBackgroundDrawable(getResources().getDrawable(R.drawable.heurebar));
	    titleGenreBlock.setGravity(Gravity.CENTER_VERTICAL);

	    TextView titleGenre = new TextView(Artistes.this);
	    titleGenre.setText(stage.getStageName());
	    titleGenre.setTextColor(Color.parseColor("#d2d7db"));
	    titleGenre.setTypeface(Artistes.this.face);
	    titleGenre.setPadding(15, 0, 0, 0);
	    titleGenreBlock.addView(titleGenre);

	    artistesTab.addView(titleGenreBlock);

	    // artistes de la scène
	    ArrayList<Venue> venues = stage.getVenues();
	    // This local list hides the artists field and gathers the artists of every venue of the
	    // stage. An artist listed under two venues is added twice, so two tiles are shown.
	    ArrayList<Artist> artists = new ArrayList<Artist>();
	    for (Venue venue : venues) {
		artists.addAll(venue.getArtists());
	    }

	    // Each stage gets its own table under its header, and these tables are never stored in the
	    // tab field.
	    TableLayout tab = new TableLayout(Artistes.this);
	    artistesTab.addView(tab);

	    int resteToDisplay = artists.size();
	    int iterator = 0;
	    int positionTab = 0;
	    int j = 0;
	    while (resteToDisplay > 0) {
		System.out.println("reste" + resteToDisplay);
		TableRow tr = new TableRow(Artistes.this);
		iterator = positionTab + 2;
		if (resteToDisplay < 2 && resteToDisplay != 0) {
		    iterator = positionTab + resteToDisplay;
		}

		for (j = positionTab; j < iterator; j++) {

		    final ImageView artistePicto = new ImageView(Artistes.this);
		    artistePicto.setPadding(calculatePadding, 2, calculatePadding, 2);
		    artistePicto.setId(artists.get(j).getArtistId());

		    artistePicto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			    // on clique on artiste, aller à la fiche artiste
			    Intent intent = new Intent(getApplicationContext(), ArtisteDetails.class);
			    intent.putExtra("artistId", artistePicto.getId());
			    intent.putExtra("activity", "Artistes");
			    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    startActivity(intent);
			}
		    });
                    // only the first stage loads its images right away
                    if(firstStage) {
                        if (artistePicto.getDrawable() == null) {
                            Object[] params = new Object[]{artists.get(j).getArtistId(),
                                    ConstantsTag.LIST_ARTIST};
                            bitmapWorkerTask = new BitmapWorkerTask(this, artistePicto, 2);
                            bitmapWorkerTask.execute(params);


                        } else {

                            // Reuses the drawable from the matching alphabetical tile, found by
                            // artist id.
                            artistePicto.setImageDrawable(findDrawbleByIdArtist(artists.get(j).getArtistId()));
                        }
                    }

                    artistsStagePictoTab.add(artistePicto);
                    tr.addView(artistePicto);
		}
		positionTab = j;
		resteToDisplay -= 2;
		tab.addView(tr);
	    }
        firstStage=false;
	}
    }

    /**
     * Returns the drawable of the first alphabetical tile whose view id equals the artist id, or
     * null if no tile matches or the matching tile is empty.
     */
    private Drawable findDrawbleByIdArtist(int idArtist){
        for(ImageView imageView : artistsPictoTab){
            if(imageView.getId() == idArtist){
                return imageView.getDrawable();
            }
        }
        return null;
    }


    /**
     * For stage mode. The artist id for a load is read from the tile's view id, because stage
     * tiles are not aligned with the artists list.
     */
    private void showImagesForVisibleViewsForStage(boolean reverse) {
        // Going down, at most 10 loads start per pass. When reverse walks from the end, going up,
        // at most 4 start.
        int maxLoad = 10, picsLoaded = 0;
        if(reverse) {
            maxLoad = 4;
            // The reverse walk goes from the last tile backward, so when scrolling up, tiles near
            // the bottom are checked first.
            for (int i = artistsStagePictoTab.size() - 1; i >= 0; i--) {
                ImageView iv = artistsStagePictoTab.get(i);
                System.out.println("Removing artist with Id " + iv.getId());
                Rect bounds = new Rect();
                // bounds is filled with the scroll view's hit rectangle, but getLocalVisibleRect
                // overwrites it; the returned boolean tells whether any part of the tile is on
                // screen.
                scroll.getHitRect(bounds);
                if (iv != null && !iv.getLocalVisibleRect(bounds)) {

                    // The cast assumes any drawable present is a BitmapDrawable, as placed by
                    // BitmapWorkerTask or taken from an alphabetical tile.
                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    if (bd != null) {
                        // We could also remove from memory only...
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {



                            // The bitmap of an off-screen tile is recycled and its drawable
                            // cleared, so the tile is empty again and will load once more when it
                            // comes back into view.
                            bitmap.recycle();
                            iv.setImageBitmap(null);
                            iv.setImageDrawable(null);
                            System.out.println("Removed Artist with id " + iv.getId());
                        }
                    }

                } else if (iv != null && iv.getLocalVisibleRect(bounds) && picsLoaded < maxLoad) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    System.out.println("trying to load artist " + i);
                    // Only empty tiles start a load, so a tile that already shows a picture is not
                    // fetched twice; picsLoaded counts only the loads started.
                    if (bd == null) {
                        System.out.println("Loading artist " + i);
                        Object[] params = new Object[]{iv.getId(), ConstantsTag.LIST_ARTIST};
                        bitmapWorkerTask = new BitmapWorkerTask(this, iv, 2);
                        bitmapWorkerTask.execute(params);
                        picsLoaded++;
                    }
                }
            }
        } else {
            // The forward walk, used when scrolling down, checks from the top tile and stops
            // starting loads after 10.
            for (int i = 0; i < artistsStagePictoTab.size(); i++) {
                ImageView iv = artistsStagePictoTab.get(i);
                System.out.println("Removing artist with Id " + iv.getId());
                Rect bounds = new Rect();
                scroll.getHitRect(bounds);
                if (iv != null && !iv.getLocalVisibleRect(bounds)) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    if (bd != null) {
                        // We could also remove from memory only...
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {



                            bitmap.recycle();
                            iv.setImageBitmap(null);
                            iv.setImageDrawable(null);
                            System.out.println("Removed Artist with id " + iv.getId());
                        }
                    }

                } else if (iv != null && iv.getLocalVisibleRect(bounds) && picsLoaded < maxLoad) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    System.out.println("trying to load artist " + i);
                    if (bd == null) {
                        System.out.println("Loading artist " + i);
                        Object[] params = new Object[]{iv.getId(), ConstantsTag.LIST_ARTIST};
                        bitmapWorkerTask = new BitmapWorkerTask(this, iv, 2);
                        bitmapWorkerTask.execute(params);
                        picsLoaded++;
                    }
                }
            }
        }
    }



    /**
     * Same load-and-recycle pass as the stage version, for alphabetical mode, but the artist id
     * comes from artists.get(i), which relies on tile i having been built from artist i.
     */
    private void showImagesForVisibleViews(boolean reverse) {
        int maxLoad = 10, picsLoaded = 0;
        if(reverse) {
            // Scrolling up allows only 4 new loads per call instead of 10.
            maxLoad = 4;
            for (int i = artistsPictoTab.size() - 1; i >= 0; i--) {
                ImageView iv = artistsPictoTab.get(i);
                System.out.println("Removing artist with Id " + iv.getId());
                Rect bounds = new Rect();
                scroll.getHitRect(bounds);
                if (iv != null && !iv.getLocalVisibleRect(bounds)) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    if (bd != null) {
                        // We could also remove from memory only...
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {


                            bitmap.recycle();
                            iv.setImageBitmap(null);
                            iv.setImageDrawable(null);
                            System.out.println("Removed Artist with id " + iv.getId());
                        }
                    }

                } else if (iv != null && iv.getLocalVisibleRect(bounds) && picsLoaded < maxLoad) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    System.out.println("trying to load artist " + i);
                    if (bd == null) {
                        System.out.println("Loading artist " + i);
                        // The index alignment holds because displayByAlphabetical builds the tiles
                        // in list order, and the left footer tap sorts before rebuilding.
                        Object[] params = new Object[]{artists.get(i).getArtistId(), ConstantsTag.LIST_ARTIST};
                        bitmapWorkerTask = new BitmapWorkerTask(this, iv, 2);
                        bitmapWorkerTask.execute(params);
                        picsLoaded++;
                    }
                }
            }
        } else {
            // The forward walk matches the reverse branch, but checks tiles from the top.
            for (int i = 0; i < artistsPictoTab.size(); i++) {
                ImageView iv = artistsPictoTab.get(i);
                System.out.println("Removing artist with Id " + iv.getId());
                Rect bounds = new Rect();
                scroll.getHitRect(bounds);
                if (iv != null && !iv.getLocalVisibleRect(bounds)) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    if (bd != null) {
                        // We could also remove from memory only...
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {


                            bitmap.recycle();
                            iv.setImageBitmap(null);
                            iv.setImageDrawable(null);
                            System.out.println("Removed Artist with id " + iv.getId());
                        }
                    }

                } else if (iv != null && iv.getLocalVisibleRect(bounds) && picsLoaded < maxLoad) {

                    BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                    System.out.println("trying to load artist " + i);
                    if (bd == null) {
                        System.out.println("Loading artist " + i);
                        Object[] params = new Object[]{artists.get(i).getArtistId(), ConstantsTag.LIST_ARTIST};
                        bitmapWorkerTask = new BitmapWorkerTask(this, iv, 2);
                        bitmapWorkerTask.execute(params);
                        picsLoaded++;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {


        // The last child of the scroll view is its content, and its bottom edge is used for the
        // diff below.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Calculate the scrolldiff
        boolean scrollingDown;
        // The direction comes from the change in y. For oldy 100 and y 150, oldy - y = -50, so
        // scrollingDown is true and the forward pass, capped at 10 loads, runs.
        if (oldy - y < 0) {
            scrollingDown = true;
        } else {
            scrollingDown = false;
        }
        // Pixels of content still below the visible area above the footer, logged with the scroll
        // position. Every scroll loads the pictures that came into view, downward or upward.
        int diff = (view.getBottom()
                - (scrollView.getHeight() - footerBarRight.getMeasuredHeight() + scrollView.getScrollY()));
        System.out.println("Diff is "+diff+" & y == "+y+" & x == "+x);
        // byStage picks which tile list the pass walks; a load or recycle pass runs on every
        // scroll event, whichever way it goes.
        if(!byStage) {
            if(scrollingDown){
                showImagesForVisibleViews(false);
            } else {
                showImagesForVisibleViews(true);
            }

        } else {
            if(scrollingDown){
                showImagesForVisibleViewsForStage(false);
            } else {
                showImagesForVisibleViewsForStage(true);
            }
        }
    }

    @Override
    public void freeCacheMemory()
    {
        // Only references are dropped here, and no bitmaps are recycled. onResume fetches the
        // container again and rebuilds both lists through addComponents.
        artistsPictoTab = null;
        artistsStagePictoTab = null;
        artistesTab = null;
    }
}
