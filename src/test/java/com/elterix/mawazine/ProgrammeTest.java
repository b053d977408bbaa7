/*
 * Robolectric tests of the programme screens. setUp loads the programme into the ProxyService
 * singleton. Each test starts a screen with intent extras, walks its view tree, and checks what it
 * shows and which activity it launches against the proxy's dictionaries. Several tests change the
 * proxy's artists and venues in place before starting a screen. Favourites go through
 * DatabaseHandler, which reads the same store the screens write.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elterix.mawazine.cache.DiskCache;
import com.elterix.mawazine.database.DatabaseHandler;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.ui.*;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.IntentParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {
	/**
	 * Robolectric's application context, used for resources and the favourites database.
	 */
	private Context app;
	/**
	 * The singleton every screen reads. Tests read its dictionaries to build the expected
	 * contents.
	 */
	private ProxyService proxy;

	@Before
	public void setUp() {
		// No server here: the update asked after the parse fails and the assets' data stays.
		System.setProperty("mawazine.server", "http://127.0.0.1:9/");
		app = RuntimeEnvironment.getApplication();
		DiskCache.getInstance().setmDiskCacheStarting(false);
		proxy = ProxyService.getInstance();
		// Fills the dictionaries that every test below reads, so it must run before any screen
		// starts.
		proxy.localData(false, app);
	}

	@After
	public void tearDown() {
		// Removed so the server address does not leak into other test classes in the same JVM.
		System.clearProperty("mawazine.server");
	}

	/**
	 * Extras come in name/value pairs: an Integer goes in as an int extra, anything else is cast
	 * to String. An odd count fails on the index and any other value type fails on the cast. For
	 * example, start(DateDetails.class, "day", 22) puts the int 22 under "day". setup() takes the
	 * activity through create, start, resume and visible, so its views exist on return.
	 */
	private static <T extends Activity> T start(Class<T> c, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2)
			if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else i.putExtra((String) extras[k], (String) extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Takes the activity the screen started, if any. When nothing was started the getComponent
		// call fails, so the test fails there as well.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Ids of the ImageViews under v, in order. */
	private static List<Integer> pictures(View v) {
		// Walks depth-first in child order, so the list follows the layout's order on screen.
		// Picture ids are the artists' ids, as the click checks below rely on.
		List<Integer> ids = new ArrayList<Integer>();
		if (v instanceof ImageView) ids.add(v.getId());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) ids.addAll(pictures(((ViewGroup) v).getChildAt(i)));
		return ids;
	}

	private static String text(View root, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if it is absent.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// android.R.id.content is the activity's own content root.
		return text(a.findViewById(android.R.id.content), id);
	}

	/** The artists' ids by name, each once. */
	private static List<Integer> byName(List<Artist> artists) {
		// Sorted on a copy so the caller's list keeps its order. Duplicates are dropped after
		// sorting and the first one kept, e.g. B(3), A(5), B(3) gives [5, 3].
		List<Artist> sorted = new ArrayList<Artist>(artists);
		sorted.sort((a, b) -> Collator.getInstance(Locale.FRENCH).compare(a.getArtistName(), b.getArtistName()));
		List<Integer> ids = new ArrayList<Integer>();
		for (Artist a : sorted) if (!ids.contains(a.getArtistId())) ids.add(a.getArtistId());
		return ids;
	}

	private List<Venue> venues(int id) {
		// Null for an artist with no venue in the map.
		return proxy.getVenuesByArtist().get(id);
	}

	private Stage stageOf(Venue v) {
		// The first stage whose venue list holds v, found by a linear search. Null if no stage
		// holds it.
		for (Stage s : proxy.getProgramStagesDict().values()) if (s.getVenues().contains(v)) return s;
		return null;
	}

	private static boolean free(Venue v) {
		// A price counts as free when it mentions "gratuit" or begins with a 0, so "0" is free and
		// "150" is not.
		return v.getPrice().contains("gratuit") || v.getPrice().startsWith("0");
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, such as dialogs being shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void datesGridOfNineDaysOpensTheDay() {
		Dates dates = start(Dates.class);
		TableLayout grid = (TableLayout) ((ViewGroup) dates.findViewById(R.id.grid_date)).getChildAt(0);
		// Nine days fill three rows of three tiles.
		assertEquals(3, grid.getChildCount());
		for (int day = 20; day <= 28; day++) {
			// The row is (day - 20) / 3 and the column (day - 20) % 3, so day 25 is row 1, column
			// 2.
			ViewGroup tile = (ViewGroup) ((ViewGroup) grid.getChildAt((day - 20) / 3)).getChildAt((day - 20) % 3);
			assertEquals(day, tile.getId());
			// picture, day, month, + today's marker, + past days' cover
			int layers = 3 + (DateUtil.isCurrentDateDay(day, 5) ? 1 : 0) + (DateUtil.isPassedDateDay(day, 5) ? 1 : 0);
			// The layer count depends on today's date, so the check holds whenever the test runs.
			assertEquals(layers, tile.getChildCount());
		}
		// Works because each tile's id is its day of the month.
		dates.findViewById(22).performClick();
		assertEquals(22, next(dates, DateDetails.class).getIntExtra("day", 0));
		assertEquals(22, IntentParams.getInstance().getDay());
	}

	@Test
	public void dateDetailsListsTheHoursInOrderWithTheirArtists() {
		// The day with the most hours, its hours and their artists, from the programme.
		TreeMap<Integer, TreeMap<String, List<Artist>>> days = new TreeMap<Integer, TreeMap<String, List<Artist>>>();
		// Characters 8–9 of a venue date are read as the day and 11–15 as the hour:minute, as in
		// an ISO-style timestamp. The TreeMaps keep days and hours sorted.
		for (Stage s : proxy.getProgramStagesDict().values())
			for (Venue v : s.getVenues()) {
				int day = Integer.parseInt(v.getVenueDate().substring(8, 10));
				days.computeIfAbsent(day, d -> new TreeMap<String, List<Artist>>())
						.computeIfAbsent(v.getVenueDate().substring(11, 16), h -> new ArrayList<Artist>()).addAll(v.getArtists());
			}
		int day = days.firstKey();
		// The day with the most distinct hours. A tie keeps the earlier day because the comparison
		// is strict.
		for (int d : days.keySet()) if (days.get(d).size() > days.get(day).size()) day = d;
		TreeMap<String, List<Artist>> hours = days.get(day);
		// More than one hour is needed for the order check to mean anything.
		assertTrue(hours.size() > 1);

		DateDetails details = start(DateDetails.class, "day", day);
		ViewGroup list = (ViewGroup) details.findViewById(R.id.date_details);
		assertEquals(app.getString(R.string.date_month_mai), text(list, R.id.title_date_month));
		// A title row, then a header and a row of pictures for each hour, so 3 hours give 7
		// children.
		assertEquals(1 + 2 * hours.size(), list.getChildCount());
		int k = 1;
		for (String hour : hours.keySet()) {
			assertEquals(hour, ((TextView) ((ViewGroup) list.getChildAt(k)).getChildAt(0)).getText().toString());
			List<Integer> expected = new ArrayList<Integer>();
			for (Artist a : hours.get(hour)) expected.add(a.getArtistId());
			// Artists sharing an hour must appear in the order the stages and venues were
			// iterated, duplicates included.
			assertEquals(expected, pictures(list.getChildAt(k + 1)));
			k += 2;
		}
		// Child 2 is the first hour's picture row.
		int artist = pictures(list.getChildAt(2)).get(0);
		details.findViewById(artist).performClick();
		Intent i = next(details, ArtisteDetails.class);
		assertEquals(artist, i.getIntExtra("artistId", 0));
		assertEquals("DateDetails", i.getStringExtra("activity"));
		assertEquals(day, i.getIntExtra("day", 0));
	}

	@Test
	public void artistesAlphabeticalThenByStageWithoutStreetAndWorkshopStages() {
		// An accented name checks that the screen sorts with French collation, as byName does.
		proxy.getArtistsDict().get(12).setArtistName("Élise"); // in French order between D and F, not after Z
		Artistes screen = start(Artistes.class);
		ViewGroup tab = (ViewGroup) screen.findViewById(R.id.artistes_tab);
		List<Integer> alphabetical = byName(new ArrayList<Artist>(proxy.getArtistsDict().values()));
		assertEquals(alphabetical, pictures(tab));

		// By stage: the stages that hold concerts, by name, each with its venues' artists.
		List<Stage> stages = new ArrayList<Stage>();
		// A stage is kept if any one of its venues is neither a street venue nor a workshop.
		for (Stage s : proxy.getProgramStagesDict().values()) {
			boolean concert = false;
			for (Venue v : s.getVenues()) concert |= !v.isStreetVenue() && !v.isWorkshop();
			if (concert) stages.add(s);
		}
		// At least one stage must be dropped, so the filter is really exercised.
		assertTrue(stages.size() < proxy.getProgramStagesDict().size());
		stages.sort((a, b) -> a.getStageName().compareToIgnoreCase(b.getStageName()));
		screen.findViewById(R.id.footerBar_right).performClick();
		assertEquals(2 * stages.size(), tab.getChildCount());
		for (int s = 0; s < stages.size(); s++) {
			assertEquals(stages.get(s).getStageName(), ((TextView) ((ViewGroup) tab.getChildAt(2 * s)).getChildAt(0)).getText().toString());
			List<Integer> expected = new ArrayList<Integer>();
			// Once a stage is kept, the artists of all its venues are expected.
			for (Venue v : stages.get(s).getVenues()) for (Artist a : v.getArtists()) expected.add(a.getArtistId());
			assertEquals(expected, pictures(tab.getChildAt(2 * s + 1)));
		}

		// Only the first stage's pictures load at once, the last ones once scrolled to.
		ViewGroup last = (ViewGroup) tab.getChildAt(tab.getChildCount() - 1);
		// The first stage's row, its first cell, then that cell's image.
		ImageView first = (ImageView) ((ViewGroup) ((ViewGroup) tab.getChildAt(1)).getChildAt(0)).getChildAt(0);
		ImageView lastPicture = (ImageView) ((ViewGroup) last.getChildAt(last.getChildCount() - 1)).getChildAt(0);
		waitFor(() -> first.getDrawable() != null);
		// The last stage has not loaded while it is out of view.
		assertNull(lastPicture.getDrawable());
		ScrollView scroll = (ScrollView) screen.findViewById(R.id.artistes);
		waitFor(() -> {
			// Scrolls again on every poll, since the first scroll may happen before the layout has
			// a height.
			scroll.scrollTo(0, tab.getHeight());
			return lastPicture.getDrawable() != null;
		});
		// Back up to a middle stage, short of the top: its pictures load as it comes into view.
		ImageView middle = (ImageView) ((ViewGroup) ((ViewGroup) tab.getChildAt(3)).getChildAt(0)).getChildAt(0);
		assertNull(middle.getDrawable());
		// A one-element array because the lambda can only capture effectively final locals.
		int[] moves = { 0 };
		int y = tab.getChildAt(3).getTop() - 20;
		waitFor(() -> {
			// The offset alternates between y and y - 1, so each poll really moves the view and
			// fires a scroll change, staying 20 pixels above the stage's top.
			scroll.scrollTo(0, y - moves[0]++ % 2);
			return middle.getDrawable() != null;
		});
		// Shows the picture loaded while scrolled partway, not back at the top.
		assertTrue(scroll.getScrollY() > 0);

		screen.findViewById(lastPicture.getId()).performClick();
		Intent i = next(screen, ArtisteDetails.class);
		assertEquals(lastPicture.getId(), i.getIntExtra("artistId", 0));
		assertEquals("Artistes", i.getStringExtra("activity"));
		// The left footer button restores the alphabetical list.
		screen.findViewById(R.id.footerBar_left).performClick();
		assertEquals(alphabetical, pictures(tab));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) {
		// Polls for up to 10 seconds. Each round runs the main looper and then sleeps 20 ms so
		// background image loads can post their results.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	@Test
	public void rueAndAtelierShowEachOfTheirArtistsOnceOrTheEmptyMessage() {
		for (Class<? extends Activity> c : Arrays.asList(Rue.class, Atelier.class)) {
			List<Artist> artists = new ArrayList<Artist>();
			// Rue takes the street venues and Atelier the workshop venues.
			for (Venue v : c == Rue.class ? proxy.getStreetVenues() : proxy.getWorkshopVenues()) artists.addAll(v.getArtists());
			List<Integer> expected = byName(artists);
			// Some artist must appear in more than one venue, so removing duplicates is exercised.
			assertTrue(expected.size() < artists.size());
			Activity screen = start(c);
			assertEquals(expected, pictures(screen.findViewById(R.id.artistes_tab)));
			screen.findViewById(expected.get(0)).performClick();
			// The "activity" extra carries the screen's simple class name.
			assertEquals(c.getSimpleName(), next(screen, ArtisteDetails.class).getStringExtra("activity"));
		}
		// Emptying the proxy's list in place leaves Atelier with nothing to show.
		proxy.getWorkshopVenues().clear();
		Atelier empty = start(Atelier.class);
		assertEquals(app.getString(R.string.empty_list_artist), text(empty, R.id.text_item_id));
	}

	/** An artist with several street venues, or with one paid venue. */
	private Artist artist(boolean street) {
		// Returns the first match in the dictionary's order, and throws an AssertionError if none
		// matches.
		for (Artist a : proxy.getArtistsDict().values()) {
			List<Venue> vs = venues(a.getArtistId());
			if (street ? vs.size() > 1 && vs.get(0).isStreetVenue() : vs.size() == 1 && !free(vs.get(0)) && a.getLinkStore() != null) return a;
		}
		throw new AssertionError("no such artist");
	}

	@Test
	public void artisteDetailsShowsTheArtistAndBuysWhenPaid() {
		Artist a = artist(false);
		Venue v = venues(a.getArtistId()).get(0);
		// The "day" extra is expected to be handed on to the tickets screen.
		ArtisteDetails details = start(ArtisteDetails.class, "artistId", a.getArtistId(), "activity", "Artistes", "day", 21);
		assertEquals(DateUtil.getStringFormatOfDateLetter(v.getVenueDate()), text(details, R.id.date));
		assertEquals(a.getCountry(), text(details, R.id.pays));
		assertEquals(v.getPrice(), text(details, R.id.prix));
		assertEquals(a.getArtistBio(), text(details, R.id.description));
		assertEquals(stageOf(v).getStageName(), text(details, R.id.scene));

		View buy = details.findViewById(R.id.buy);
		assertEquals(View.VISIBLE, buy.getVisibility());
		// A paid venue shows the buy button, which opens the store link.
		buy.performClick();
		assertEquals(a.getLinkStore(), next(details, Link.class).getStringExtra("link"));

		details.findViewById(R.id.footerBar_right).performClick();
		Intent i = next(details, ArtistPointOfSellAndTicket.class);
		assertEquals(a.getArtistId(), i.getIntExtra("artistId", 0));
		assertEquals(21, i.getIntExtra("day", 0));
		assertEquals("Artistes", i.getStringExtra("activity"));

		// Artist 1 shares its one venue with artist 2: it opens with that venue's date and price.
		Venue shared = venues(1).get(0);
		ArtisteDetails one = start(ArtisteDetails.class, "artistId", 1, "activity", "Artistes");
		assertEquals(DateUtil.getStringFormatOfDateLetter(shared.getVenueDate()), text(one, R.id.date));
		assertEquals(shared.getPrice(), text(one, R.id.prix));

		// With a second concert on another stage, one of the two shows with its date, price and stage.
		Venue w = null;
		// Keeps the last concert found on another stage with a different price, so the displayed
		// stage, date and price show which venue was chosen. If none is found, w stays null and
		// the next line fails.
		for (Stage s : proxy.getProgramStagesDict().values()) for (Venue x : s.getVenues())
			if (s != stageOf(v) && !x.isStreetVenue() && !x.isWorkshop() && !x.getPrice().equals(v.getPrice())) w = x;
		// The link is added on both sides, to the venue's artists and to the artist's venues.
		w.getArtists().add(a);
		venues(a.getArtistId()).add(w);
		ArtisteDetails two = start(ArtisteDetails.class, "artistId", a.getArtistId(), "activity", "Artistes");
		// Either venue is accepted. The stage shown decides which one, and the date and price must
		// then match that same venue.
		Venue shown = text(two, R.id.scene).equals(stageOf(v).getStageName()) ? v : w;
		assertEquals(stageOf(shown).getStageName(), text(two, R.id.scene));
		assertEquals(DateUtil.getStringFormatOfDateLetter(shown.getVenueDate()), text(two, R.id.date));
		assertEquals(shown.getPrice(), text(two, R.id.prix));
	}

	@Test
	public void streetArtistShowsItsDateRangeFreeWithoutBuyAndGoesBackToRue() {
		Artist a = artist(true);
		// String order is date order here because the timestamps are fixed width.
		TreeSet<String> dates = new TreeSet<String>();
		for (Venue v : venues(a.getArtistId())) dates.add(v.getVenueDate());
		assertTrue(free(venues(a.getArtistId()).get(0)));
		ArtisteDetails details = start(ArtisteDetails.class, "artistId", a.getArtistId(), "activity", "Rue");
		assertEquals(DateUtil.getStringFormatOfDateCombinedOne(dates.first()) + " "
				+ DateUtil.getStringFormatOfDateCombinedTwo(dates.last()), text(details, R.id.date));
		// Hidden but still taking space: INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.buy).getVisibility());

		// The slide button goes back to the screen named in the "activity" extra, carrying the
		// artist.
		details.findViewById(R.id.BtnSlide).performClick();
		Intent back = next(details, Rue.class);
		assertEquals(a.getArtistId(), back.getIntExtra("artistId", 0));
		assertEquals("Rue", back.getStringExtra("activity"));

		// With one street show only, its date is the range's first and last.
		Venue only = venues(a.getArtistId()).get(0);
		// Drops the artist from its other venues and trims its own venue list, keeping the two
		// sides consistent.
		for (Venue v : venues(a.getArtistId())) if (v != only) v.getArtists().removeIf(x -> x.getArtistId() == a.getArtistId());
		venues(a.getArtistId()).retainAll(Arrays.asList(only));
		ArtisteDetails one = start(ArtisteDetails.class, "artistId", a.getArtistId(), "activity", "Rue");
		assertEquals(DateUtil.getStringFormatOfDateCombinedOne(only.getVenueDate()) + " "
				+ DateUtil.getStringFormatOfDateCombinedTwo(only.getVenueDate()), text(one, R.id.date));
		assertEquals(stageOf(only).getStageName(), text(one, R.id.scene));
		assertEquals(only.getPrice(), text(one, R.id.prix));
	}

	/** Opens the arc menu, taps item n, returns the latest dialog. */
	private static AlertDialog arc(ArtisteDetails details, int n) {
		// The menu's last child opens it. Items 0 to 4 are calendar, share, player, favourite and
		// map, as the test below uses them.
		ViewGroup menu = (ViewGroup) ((ViewGroup) details.findViewById(R.id.menu_layout)).getChildAt(0);
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		menu.getChildAt(n).performClick();
		// Lets the dialog a tap may open be shown before it is fetched.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void arcMenuActionsAndFavouriteAddedOnce() {
		Artist a = artist(false);
		Venue v = venues(a.getArtistId()).get(0);
		ArtisteDetails details = start(ArtisteDetails.class, "artistId", a.getArtistId(), "activity", "Artistes");
		String stage = text(details, R.id.scene);

		arc(details, 0);
		// Read directly, not through next(), because this is an action intent with no component.
		Intent cal = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, cal.getAction());
		assertEquals(DateUtil.getCalendarFormat(v.getVenueDate()).getTimeInMillis(), cal.getLongExtra("beginTime", 0));
		assertEquals("Mawazine : " + a.getArtistName(), cal.getStringExtra("title"));
		assertEquals("FREQ=DAILY;COUNT=1", cal.getStringExtra("rrule"));
		assertEquals(stage, cal.getStringExtra("location"));
		arc(details, 1);
		// The share intent arrives wrapped in a chooser, with the real intent under EXTRA_INTENT.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(a.getArtistName() + " "
				+ app.getString(R.string.event_text_compl_at) + " " + stage));
		arc(details, 2);
		assertEquals(a.getLinkPlayer(), next(details, Link.class).getStringExtra("link"));
		arc(details, 4);
		Intent map = next(details, Localisation.class);
		assertEquals("stage", map.getStringExtra("type"));
		assertEquals(stageOf(v).getStageId(), map.getIntExtra("placeId", 0));

		// Opened on the same context, so it sees the ids the screen stores.
		DatabaseHandler db = new DatabaseHandler(app);
		AlertDialog ask = arc(details, 3);
		assertEquals(app.getString(R.string.confirmFavoriteMessage, a.getArtistName()), shadowOf(ask).getMessage().toString());
		// Here the negative button is the one that adds the favourite.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList(a.getArtistId()), db.getAllIds());
		// A second attempt only shows an information message, and the list keeps a single entry.
		AlertDialog already = arc(details, 3);
		assertEquals(app.getString(R.string.InformationFavoriteText), shadowOf(already).getMessage().toString());
		already.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList(a.getArtistId()), db.getAllIds());
	}

	@Test
	public void pointsOfSaleOpenTheMapAndTicketsShowCardsAndInfoline() {
		ArtistPointOfSellAndTicket screen = start(ArtistPointOfSellAndTicket.class, "artistId", 1, "activity", "Artistes");
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.content_info);
		ViewGroup points = (ViewGroup) content.getChildAt(0);
		// A header plus one row for each point of sale.
		assertEquals(proxy.getPointsDict().size() + 1, points.getChildCount());
		for (int i = 1; i < points.getChildCount(); i++) {
			PointOfSale p = null;
			// The point is matched by its displayed title. If no title matches, p stays null and
			// the next line fails.
			for (PointOfSale q : proxy.getPointsDict().values()) if (q.getName().equals(text(points.getChildAt(i), R.id.point_title))) p = q;
			// A point without a phone number shows the fallback text.
			assertTrue(text(points.getChildAt(i), R.id.point_content).endsWith(p.getTel() == null ? app.getString(R.string.tel_empty) : p.getTel()));
			points.getChildAt(i).performClick();
			Intent map = next(screen, Localisation.class);
			assertEquals("pointdevente", map.getStringExtra("type"));
			assertEquals(p.getPointOfSaleId(), map.getIntExtra("placeId", 0));
		}

		screen.findViewById(R.id.footerBar_right).performClick();
		// After the switch, the content's first child is the tickets view.
		ViewGroup tickets = (ViewGroup) content.getChildAt(0);
		int cards = 0;
		// Price cards are counted by the presence of the scene_tarif view.
		for (int i = 0; i < tickets.getChildCount(); i++) if (tickets.getChildAt(i).findViewById(R.id.scene_tarif) != null) cards++;
		assertEquals(proxy.getPricingDict().size(), cards);
		assertFalse(text(tickets, R.id.cardTitle).isEmpty());
		assertFalse(text(tickets, R.id.cardBody).contains("/n"));
		tickets.findViewById(R.id.infoline_layout).performClick();
		idle();
		assertEquals(app.getString(R.string.call_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.call_number), call.getDataString());
	}

	@Test
	public void favouritesListedLongPressDeleteAfterConfirmationOrEmptyMessage() {
		// With no stored ids, the screen shows the empty message.
		assertEquals(app.getString(R.string.empty_list_artist), text(start(Favorites.class), R.id.text_item_id));

		List<Integer> ids = byName(new ArrayList<Artist>(proxy.getArtistsDict().values()));
		DatabaseHandler db = new DatabaseHandler(app);
		db.addId(ids.get(0));
		db.addId(ids.get(1));
		// Adding an id twice keeps one entry, in first-insertion order.
		db.addId(ids.get(0));
		assertEquals(ids.subList(0, 2), db.getAllIds());
		Favorites fav = start(Favorites.class);
		ViewGroup list = (ViewGroup) fav.findViewById(R.id.fav_list);
		assertEquals(1, list.getChildCount());
		// List, then table, then row, then cell. The cell holds the picture and its delete badge.
		ViewGroup first = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
		View picture = first.getChildAt(0), badge = first.getChildAt(1);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Each long press toggles the badge.
		picture.performLongClick();
		assertEquals(View.VISIBLE, badge.getVisibility());
		picture.performLongClick();
		assertEquals(View.INVISIBLE, badge.getVisibility());

		picture.performLongClick();
		badge.performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.removeFavoriteText), shadowOf(ask).getMessage().toString());
		// The negative button confirms the removal.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(ids.subList(1, 2), db.getAllIds());
		ViewGroup table = (ViewGroup) list.getChildAt(0);
		// Only the second favourite's cell is left in the row.
		assertEquals(1, ((ViewGroup) table.getChildAt(0)).getChildCount());
		((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		Intent i = next(fav, ArtisteDetails.class);
		assertEquals((int) ids.get(1), i.getIntExtra("artistId", 0));
		assertEquals("Favorites", i.getStringExtra("activity"));
	}
}
