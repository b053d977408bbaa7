/*
 * Robolectric tests of the shell shared by the festival screens, in which a menu panel, a content
 * panel and a search panel slide past one another. Each test starts real activities through
 * start(), which records them in a static list. settle() then advances the main looper and draws
 * every recorded activity, so the panels' scroll animations reach their end before positions are
 * read. A panel's position is read as the scrollX of the layout root, and a menu row counts as lit
 * when its background comes from a given drawable resource. The data comes from ProxyService's
 * local load, run afresh before every test.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.mawazine.pojos.Search;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.ui.Affiche;
import com.elterix.mawazine.ui.ArtisteDetails;
import com.elterix.mawazine.ui.Artistes;
import com.elterix.mawazine.ui.Dates;
import com.elterix.mawazine.ui.Gallerie;
import com.elterix.mawazine.ui.Home;
import com.elterix.mawazine.ui.MediathequePagerDetail;
import com.elterix.mawazine.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The qualifiers give every test the same 480dp by 1200dp screen, so the widths and offsets the
 * tests measure come from one fixed layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class ShellTest {

	/**
	 * Static because the static helpers start() and settle() share it. It holds only the
	 * activities of the running test, since loadData clears it first.
	 */
	private static final ArrayList<Activity> started = new ArrayList<Activity>();

	@Before
	public void loadData() {
		started.clear();
		// ProxyService is reached through getInstance(), so its data is loaded again against each
		// test's fresh application.
		ProxyService.getInstance().localData(false, RuntimeEnvironment.getApplication());
	}

	/** Lets half a second of frames pass, drawing the screens so their smooth scrolls move. */
	private static void settle() {
		for (int i = 0; i < 10; i++) {
			// idleFor moves the paused main looper's clock forward by 50 ms and runs the messages
			// that fall due. Ten steps make up the half second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (Activity a : started)
				a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before settle() draws them.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		started.add(activity);
		// Registering comes before settle(), because settle() draws only the activities already in
		// the list.
		settle();
		return activity;
	}

	private static int scrollX(Activity a) {
		// Returns the scroll offset of the layout root, the first child of the content frame. When
		// scrollX equals the menu's width the content panel is in view, and when it is 0 the menu
		// is open.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getScrollX();
	}

	private static int res(View v) {
		// Robolectric's shadow drawable remembers the resource id it was loaded from. Tests
		// compare that id with R.drawable constants. An ImageView is judged by its image and any
		// other view by its background.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	/** The menu row shown at a flat position (groups and children of expanded groups). */
	private static View row(Activity a, int flat) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandable_menu);
		// getChildAt counts only visible rows, so the first visible position is subtracted. A row
		// scrolled out of view gives null.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static void click(Activity a, int flat) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandable_menu);
		// Clicking through the list lets it expand or collapse a group row before the menu's own
		// listener runs. settle() then lets any panel slide finish.
		list.performItemClick(row(a, flat), flat, list.getItemIdAtPosition(flat));
		settle();
	}

	/** Exactly the row at flat position lit is lit among the rows from -> to. */
	private static void assertLit(Activity a, int lit, int from, int to) {
		// The range from..to is inclusive. A lit value outside it, such as -1, asserts that no row
		// in the range is lit.
		for (int flat = from; flat <= to; flat++) {
			View row = row(a, flat);
			TextView name = (TextView) row.findViewById(R.id.name_menu);
			// A lit row must show both the active background and the text colour; an unlit row
			// must show neither.
			assertEquals("row " + flat, flat == lit ? R.drawable.menubgactive : R.drawable.menubg, res(row));
			assertEquals("row " + flat, flat == lit, name.getCurrentTextColor() == Color.parseColor("#04293d"));
		}
	}

	@Test
	public void panelsSlideSoTheirButtonStaysInView() {
		Dates dates = start(Dates.class, new Intent(RuntimeEnvironment.getApplication(), Dates.class));
		View slide = dates.findViewById(R.id.BtnSlide), search = dates.findViewById(R.id.BtnSearch);
		int w = dates.getWindow().getDecorView().getWidth(), b = slide.getWidth();
		int[] xy = new int[2];
		// At first the root is scrolled by the window width minus the button width. For example, a
		// 480 px window and a 60 px button give 420, which leaves the slide button at the left
		// edge.
		assertEquals(w - b, scrollX(dates));
		slide.getLocationOnScreen(xy);
		assertEquals(0, xy[0]);

		// Opening the menu scrolls to 0 and moves the button to w - b, so it stays visible at the
		// right edge beside the open menu. A second tap restores w - b.
		slide.performClick();
		settle();
		assertEquals(0, scrollX(dates));
		slide.getLocationOnScreen(xy);
		assertEquals(w - b, xy[0]);
		slide.performClick();
		settle();
		assertEquals(w - b, scrollX(dates));

		// The search panel opens with its button at the left edge and the search field starting
		// just right of it, at x = b.
		search.performClick();
		settle();
		search.getLocationOnScreen(xy);
		assertEquals(0, xy[0]);
		dates.findViewById(R.id.search_field).getLocationOnScreen(xy);
		assertEquals(b, xy[0]);
		search.performClick();
		settle();
		assertEquals(w - b, scrollX(dates));
	}

	@Test
	public void detailScreenOpensOnItsPanelNotTheMenu() {
		Artistes list = start(Artistes.class, new Intent(RuntimeEnvironment.getApplication(), Artistes.class));
		// Artistes uses each artist's id as the id of that artist's view, which is why
		// findViewById(artistId) finds something to click.
		int artistId = ProxyService.getInstance().getArtistsDict().keys().nextElement();
		list.findViewById(artistId).performClick();
		// The intent Artistes asked to start is used to build the details screen for real.
		ArtisteDetails details = start(ArtisteDetails.class, shadowOf(list).getNextStartedActivity());
		// A scrollX equal to the menu width means the details screen first shows its content, not
		// the menu.
		assertEquals(details.findViewById(R.id.expandable_menu).getWidth(), scrollX(details));
	}

	@Test
	public void dragOnHomesPagerTurnsThePageNotThePanels() {
		Home home = start(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class));
		ViewPager pager = (ViewPager) home.findViewById(R.id.artistes_pager);
		int panels = scrollX(home), w = pager.getWidth();
		int[] xy = new int[2];
		pager.getLocationInWindow(xy);
		// The drag starts at 90% of the pager's width, halfway down, in window coordinates,
		// because the events go through the decor view.
		float x = xy[0] + w * 0.9f, y = xy[1] + pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = home.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 20 ms apart, each 7% of the width further left. Together they drag 70% of the
		// width before the UP at t + 220.
		for (int i = 1; i <= 10; i++)
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * w * 0.07f, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - w * 0.7f, y, 0));
		settle();
		// The pager turned to page 1 and lit its second dot. The unchanged scrollX shows that the
		// shell did not take the horizontal drag for itself.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.btnpageselected, res(home.findViewById(R.id.position_pager_two)));
		assertEquals(panels, scrollX(home));
	}

	@Test
	public void menuLightsTheCurrentScreenAndOpensEntriesOfBothGroups() {
		Dates dates = start(Dates.class, new Intent(RuntimeEnvironment.getApplication(), Dates.class));
		ImageView slide = (ImageView) dates.findViewById(R.id.BtnSlide);
		// On Dates only the row at flat position 2 is lit among rows 1 to 12.
		assertLit(dates, 2, 1, 12);

		slide.performClick();
		settle();
		assertEquals(R.drawable.slideactive, res(slide));
		// The row at flat position 3 starts Artistes.
		click(dates, 3);
		Intent started = shadowOf(dates).getNextStartedActivity();
		assertEquals(Artistes.class.getName(), started.getComponent().getClassName());
		// getFlags must equal exactly FLAG_ACTIVITY_NO_ANIMATION, so any extra flag fails the
		// test.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, started.getFlags());
		// the menu is closed: content panel back in view, next click opens it again
		assertEquals(R.drawable.slide, res(slide));
		assertEquals(dates.findViewById(R.id.expandable_menu).getWidth(), scrollX(dates));
		slide.performClick();
		settle();
		assertEquals(0, scrollX(dates));

		click(dates, 13); // expands the archive group
		// Once group 13 is expanded its children follow it at 14, 15 and 16, so 16 is its third
		// child.
		click(dates, 16);
		assertEquals(Gallerie.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());

		Affiche affiche = start(Affiche.class, new Intent(RuntimeEnvironment.getApplication(), Affiche.class));
		// Expanding the archive group on Affiche makes its first child, at 14, the lit row.
		click(affiche, 13);
		assertLit(affiche, 14, 14, 16);
		assertLit(affiche, -1, 1, 12); // same child position, other group: not lit

		// a detail screen lights the entry of its list: the album pager lights the media entry
		// (its pictures load through the loader Mediatheque starts)
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		Intent album = new Intent(RuntimeEnvironment.getApplication(), MediathequePagerDetail.class).putExtra("mediaId",
				ProxyService.getInstance().getPictureAlbumDict().values().iterator().next().getCoverPictureId());
		// The album pager lights flat position 10 among rows 1 to 12.
		assertLit(start(MediathequePagerDetail.class, album), 10, 1, 12);
	}

	/** Rows of the programme whose stage name, formatted date or artist name holds the word. */
	private static HashSet<String> matches(String word) {
		HashSet<String> rows = new HashSet<String>();
		// Stage and artist names are compared in lower case. The formatted date is compared as it
		// is, against the lowered word.
		String w = word.toLowerCase();
		for (Stage s : ProxyService.getInstance().getProgramStagesDict().values())
			for (Venue v : s.getVenues())
				for (Artist a : v.getArtists())
					if (s.getStageName().toLowerCase().contains(w) || a.getArtistName().toLowerCase().contains(w)
							|| DateUtil.getStringFormatOfDate(v.getVenueDate()).contains(w))
						rows.add(a.getArtistId() + "|" + s.getStageName() + "|" + v.getVenueDate());
		return rows;
	}

	@Test
	public void searchListsEachMatchOnceAndOpensTheArtist() {
		Dates dates = start(Dates.class, new Intent(RuntimeEnvironment.getApplication(), Dates.class));
		EditText field = (EditText) dates.findViewById(R.id.search_field);
		ListView list = (ListView) dates.findViewById(R.id.search_list);
		// Remembers the scroll position with the search panel closed, so the test can check later
		// that a result tap returns there.
		int closed = scrollX(dates);
		dates.findViewById(R.id.BtnSearch).performClick();
		settle();

		// "la": a stage (Chellah) and artists playing on it; "25/05": a date; "Gnaoua": an artist
		for (String word : new String[] { "la", "25/05", "Gnaoua" }) {
			field.setText(word);
			settle();
			assertEquals(View.VISIBLE, list.getVisibility());
			HashSet<String> shown = new HashSet<String>();
			// HashSet.add returns false for a key already present, so any row shown twice fails
			// with the word and the artist named.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Search s = (Search) list.getAdapter().getItem(i);
				assertTrue(word + " twice: " + s.getArtistName(),
						shown.add(s.getArtistId() + "|" + s.getStageName() + "|" + s.getDate()));
			}
			// Set equality means no expected match is missing and none is extra.
			assertEquals(word, matches(word), shown);
		}

		// After the loop the list still holds the results for "Gnaoua".
		Search first = (Search) list.getAdapter().getItem(0);
		View row = list.getChildAt(0);
		assertEquals(first.getArtistName(), ((TextView) row.findViewById(R.id.artist_search)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent started = shadowOf(dates).getNextStartedActivity();
		assertEquals(ArtisteDetails.class.getName(), started.getComponent().getClassName());
		assertEquals(first.getArtistId(), started.getIntExtra("artistId", -1));
		// The "activity" extra names the calling screen, here Dates.
		assertEquals("Dates", started.getStringExtra("activity"));
		// the result closed the panel: one tap opens it again
		settle();
		assertEquals(closed, scrollX(dates));
		dates.findViewById(R.id.BtnSearch).performClick();
		settle();
		// One tap is enough to move the panel past the closed offset again.
		assertTrue(scrollX(dates) > closed);

		field.setText("");
		settle();
		// Clearing the field hides the result list as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, list.getVisibility());
	}
}
