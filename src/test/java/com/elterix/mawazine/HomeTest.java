/*
 * Checks the Home screen's artist pager, its page dots and its arc menu, plus the Link screen,
 * against festival tables filled from the bundled data file. Each menu test builds Home on a
 * chosen page, works out the expected artist, stage and date from ProxyService, then opens the arc
 * menu, taps one item and inspects the intent or dialog that results. The helper tap takes the arc
 * menu's last child to be the toggle and the children before it to be the items.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.ui.ArtisteDetails;
import com.elterix.mawazine.ui.Home;
import com.elterix.mawazine.ui.Link;
import com.elterix.mawazine.ui.Localisation;
import com.elterix.mawazine.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Dot i stands for pager page i; assertDotSelected expects only the dot at the current page to
	 * show the selected drawable.
	 */
	private static final int[] DOTS = { R.id.position_pager_one, R.id.position_pager_two, R.id.position_pager_three,
			R.id.position_pager_four, R.id.position_pager_five, R.id.position_pager_six, R.id.position_pager_seven };

	@Before
	public void loadData() {
		// nothing listens there: the update request fails and the data stay those of assets/data.txt
		System.setProperty("mawazine.server", "http://127.0.0.1:1/");
		// Filled before every test so each Home built below finds its tables.
		ProxyService.getInstance().localData(false, RuntimeEnvironment.getApplication());
	}

	@After
	public void clearServer() {
		// Cleared so later test classes are not sent to the unreachable address.
		System.clearProperty("mawazine.server");
	}

	/** The artists the pages show: the first artist of each highlighted venue having one. */
	private ArrayList<Artist> pages() {
		// The list index matches the pager position only if Home skips the same venues:
		// highlighted venues with no artist add no page.
		ArrayList<Artist> artists = new ArrayList<Artist>();
		for (Venue v : ProxyService.getInstance().getHighlightedVenues())
			if (v.isIsHighlighted() && !v.getArtists().isEmpty())
				artists.add(v.getArtists().get(0));
		return artists;
	}

	/** [stage, venue] of the programme listing the artist. */
	private Object[] stageAndVenue(Artist artist) {
		// Searches the stages' venues in map order and returns the first match, so an artist
		// listed on two stages gives whichever stage comes first.
		for (Stage s : ProxyService.getInstance().getProgramStagesDict().values())
			for (Venue v : s.getVenues())
				for (Artist a : v.getArtists())
					if (a.getArtistId() == artist.getArtistId())
						return new Object[] { s, v };
		throw new AssertionError("no stage for " + artist.getArtistName());
	}

	private Home homeOnPage(int page) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		((ViewPager) home.findViewById(R.id.artistes_pager)).setCurrentItem(page);
		// Idling runs the page-change work posted to the main looper, so the screen reflects the
		// new page before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Opens the arc menu, taps its item n (the menu closes) and returns the started intent. */
	private Intent tap(Home home, int n) {
		// The arc menu is the first child of menu_layout, and n counts from its first item.
		ViewGroup menu = (ViewGroup) ((ViewGroup) home.findViewById(R.id.menu_layout)).getChildAt(0);
		View item = menu.getChildAt(n);
		// Items start hidden, appear once the toggle is clicked and hide again after an item is
		// tapped; the three checks pin that order.
		assertEquals(View.GONE, item.getVisibility());
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		assertEquals(View.GONE, item.getVisibility());
		// Null when the tap started no activity, as in the no-player case.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void calendarAndShareCarryTheShownArtistStageAndDate() {
		// Page 1 rather than 0, so a screen that always used the first artist would fail.
		Home home = homeOnPage(1);
		Artist artist = pages().get(1);
		Stage stage = (Stage) stageAndVenue(artist)[0];
		String date = ((Venue) stageAndVenue(artist)[1]).getVenueDate();

		Intent cal = tap(home, 0);
		assertEquals(Intent.ACTION_EDIT, cal.getAction());
		assertEquals("vnd.android.cursor.item/event", cal.getType());
		assertEquals(home.getString(R.string.event_title) + artist.getArtistName(), cal.getStringExtra("title"));
		assertEquals(stage.getStageName(), cal.getStringExtra("location"));
		// The start is the venue's date string parsed by DateUtil; the end is fixed two hours
		// later, 2 * 3600 * 1000 = 7 200 000 ms.
		long begin = DateUtil.getCalendarFormat(date).getTimeInMillis();
		assertEquals(begin, cal.getLongExtra("beginTime", 0));
		assertEquals(begin + 2 * 3600 * 1000, cal.getLongExtra("endTime", 0));
		// The recurrence rule limits the event to a single occurrence.
		assertEquals("FREQ=DAILY;COUNT=1", cal.getStringExtra("rrule"));

		Intent chooser = tap(home, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.via_mobile), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text joins the string resources with the artist name, stage name and lettered
		// date, separated by single spaces in this order.
		assertEquals(home.getString(R.string.event_text_compl_find) + " " + artist.getArtistName() + " "
				+ home.getString(R.string.event_text_compl_at) + " " + stage.getStageName() + " "
				+ home.getString(R.string.event_text_compl_in) + " " + DateUtil.getStringFormatOfDateLetter(date),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void detailsAndLocalisationOpenOnTheShownArtist() {
		Home home = homeOnPage(2);
		Artist artist = pages().get(2);

		Intent details = tap(home, 2);
		assertEquals(ArtisteDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(artist.getArtistId(), details.getIntExtra("artistId", -1));
		// The activity extra tells the details screen which screen opened it.
		assertEquals("Home", details.getStringExtra("activity"));

		Intent map = tap(home, 3);
		assertEquals(Localisation.class.getName(), map.getComponent().getClassName());
		// The map opens in stage mode on the id of the stage whose venue lists the artist.
		assertEquals("stage", map.getStringExtra("type"));
		assertEquals(((Stage) stageAndVenue(artist)[0]).getStageId(), map.getIntExtra("placeId", -1));
	}

	@Test
	public void playerLinkOpensLinkElseTheNoPlayerDialog() {
		ArrayList<Artist> pages = pages();
		int withLink = -1, without = -1;
		// Keeps the first page with a player link and the first without; each stays -1 when no
		// page fits, and the assertion below reports that as a data problem.
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).getLinkPlayer() != null && withLink < 0) withLink = i;
			if (pages.get(i).getLinkPlayer() == null && without < 0) without = i;
		}
		assertTrue("data needs pages with and without a player link", withLink >= 0 && without >= 0);

		Home home = homeOnPage(withLink);
		Intent link = tap(home, 4);
		assertEquals(Link.class.getName(), link.getComponent().getClassName());
		assertEquals(pages.get(withLink).getLinkPlayer(), link.getStringExtra("link"));

		home = homeOnPage(without);
		// Without a link nothing is started; instead an alert dialog shows, and its positive
		// button closes it once the looper has run.
		assertNull(tap(home, 4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.noyoutube), shadowOf(dialog).getTitle().toString());
		assertEquals(home.getString(R.string.YoutubeText), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private void assertDotSelected(Activity activity, int page) {
		for (int i = 0; i < DOTS.length; i++) {
			ImageView dot = (ImageView) activity.findViewById(DOTS[i]);
			// getCreatedFromResId gives the resource a drawable was loaded from, so the check sees
			// which image was set, not how it looks.
			assertEquals("dot " + i, i == page ? R.drawable.btnpageselected : R.drawable.btnpage,
					shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void dotsFollowThePage() {
		Home home = homeOnPage(0);
		assertDotSelected(home, 0);
		((ViewPager) home.findViewById(R.id.artistes_pager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertDotSelected(home, 3);
	}

	@Test
	public void returningToHomeKeepsOneArcMenu() {
		// Pausing and resuming stands for a return to Home; a second menu added on the way back
		// would raise the child count to two.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		controller.pause().resume();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.menu_layout)).getChildCount());
	}

	/**
	 * Builds Link with the given address, or with no extra at all when it is null, and returns
	 * what its WebView last loaded.
	 */
	private String loaded(String link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Link.class);
		if (link != null)
			intent.putExtra("link", link);
		Link screen = Robolectric.buildActivity(Link.class, intent).setup().get();
		return shadowOf((WebView) screen.findViewById(R.id.link_web)).getLastLoadedUrl();
	}

	@Test
	public void linkAddressRules() {
		// A pdf address is wrapped in a document viewer address, a bare address gets http
		// prepended, an https address is kept as is, and no extra loads the mawazine_link
		// resource.
		assertEquals("http://docs.google.com/gview?embedded=true&url=www.example.org/prog.pdf",
				loaded("www.example.org/prog.pdf"));
		assertEquals("http://www.example.org/a", loaded("www.example.org/a"));
		assertEquals("https://www.example.org/a", loaded("https://www.example.org/a"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mawazine_link), loaded(null));
	}

	@Test
	public void linkSlideButtonGoesBack() {
		Link screen = Robolectric.buildActivity(Link.class).setup().get();
		// The slide button is expected to finish Link, not to start another screen.
		screen.findViewById(R.id.BtnSlide).performClick();
		assertTrue(screen.isFinishing());
	}
}
