/*
 * Checks the news, information, media library, gallery, poster and programme screens over tables
 * filled from the bundled data file. setUp fills the tables and starts the disk cache, then waits
 * until it reports it is ready. Tests that need network pictures start the local festival server
 * on its fixed port; tearDown stops it and destroys the image loader if it was set up. Pictures
 * arrive asynchronously, so most checks go through await, which pumps the main looper with short
 * real pauses until a condition holds or 30 seconds pass. Native graphics mode gives decoded
 * bitmaps real sizes and pixels.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.mawazine.cache.DiskCache;
import com.elterix.mawazine.cache.InitDiskCacheTask;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.proxy.model.PictureAlbum;
import com.elterix.mawazine.proxy.model.SponsorCategory;
import com.elterix.mawazine.proxy.model.StaticContent;
import com.elterix.mawazine.ui.*;
import com.elterix.mawazine.util.Constants;
import com.elterix.mawazine.util.ConstantsDirectory;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import festivalserver.FestivalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

	private Context app;
	/**
	 * Set only by tests that call serve; otherwise null, which tearDown checks.
	 */
	private FestivalServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// no update answer: the tables stay on assets/data.txt
		System.setProperty("mawazine.server", "http://127.0.0.1:1/");
		ProxyService.getInstance().localData(false, app);
		// as SplashScreenSM does: the image tasks wait for the disk cache
		new InitDiskCacheTask(app).execute(new File(ConstantsDirectory.DISK_CACHE.getPath()));
		await(() -> !DiskCache.getInstance().ismDiskCacheStarting());
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		System.clearProperty("mawazine.server");
		// Destroyed only if it was set up, since destroy is only needed after a test that loaded
		// pictures.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/**
	 * Same polling as in the other test classes, with a 20 ms pause; an interrupt is rethrown
	 * unchecked so callers need no throws clause.
	 */
	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Null when there is no drawable or it is not a BitmapDrawable; callers treat that as not
	 * loaded yet.
	 */
	private static Bitmap bitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/**
	 * Fails with ClassCastException or NullPointerException if the id names no TextView under
	 * parent.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * setup() takes the screen through to visible; with a null intent Robolectric builds a plain
	 * one for the class.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void newsNewestFirstAndTheirDetailsWithDocumentLink() {
		NewsList list = start(NewsList.class, null);
		final ListView listView = (ListView) list.findViewById(R.id.listView1);
		// The adapter may be set after setup returns, so the test waits for it.
		await(() -> listView.getAdapter() != null);
		ListAdapter adapter = listView.getAdapter();
		// One row for each news item in the tables.
		assertEquals(ProxyService.getInstance().getNewsDict().size(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			News news = (News) adapter.getItem(i);
			// Each date must compare strictly greater than the next one, so two items with equal
			// dates would fail the check.
			if (i > 0)
				assertTrue(((News) adapter.getItem(i - 1)).getDatePublished().compareTo(news.getDatePublished()) > 0);
			View row = adapter.getView(i, null, listView);
			assertEquals(news.getTitle(), text(row, R.id.newsListTitle));
			assertEquals(DateUtil.getStringFormatOfDate1(news.getDatePublished()), text(row, R.id.newsListDatePublished));
			// Each row's picture is decoded at half the display width, for example 240 px on a 480
			// px wide display.
			assertEquals(DisplayUtil.getWidthDisplay(list) / 2, bitmap((ImageView) row.findViewById(R.id.imageView)).getWidth());
		}

		News newest = (News) adapter.getItem(0);
		// performItemClick calls the list's item click listener as a tap at position 0 would.
		listView.performItemClick(adapter.getView(0, null, listView), 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailNews.class.getName(), opened.getComponent().getClassName());
		assertEquals(newest.getNewsId(), opened.getIntExtra("newsId", -1));

		DetailNews detail = start(DetailNews.class, opened);
		View root = detail.getWindow().getDecorView();
		assertEquals(newest.getTitle(), text(root, R.id.detailNewsTitle));
		assertEquals(newest.getBody(), text(root, R.id.detailNewsBody));
		assertEquals(DateUtil.getStringFormatOfDate1(newest.getDatePublished()), text(root, R.id.detailNewsDate));
		final ImageView picture = (ImageView) detail.findViewById(R.id.detailnewsimageview);
		// The picture loads asynchronously and must be decoded at the full display width.
		await(() -> picture.getDrawable() != null);
		assertEquals(DisplayUtil.getWidthDisplay(detail), bitmap(picture).getWidth());

		detail.findViewById(R.id.newsPdf).performClick();
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Link.class.getName(), link.getComponent().getClassName());
		assertEquals(newest.getExtraLink(), link.getStringExtra("link"));
		// The activity extra tells Link which screen opened it.
		assertEquals("DetailNews", link.getStringExtra("activity"));
	}

	/**
	 * Matches keys case-insensitively and returns the first match in map order.
	 */
	private String content(String key) {
		for (StaticContent c : ProxyService.getInstance().getStaticContentsDict().values())
			if (c.getContentKey().equalsIgnoreCase(key))
				return c.getContentData();
		throw new AssertionError("no static content " + key);
	}

	/**
	 * Returns the data last passed to loadDataWithBaseURL on the WebView found inside
	 * content_info.
	 */
	private static String shownData(Activity screen, int webId) {
		WebView web = (WebView) screen.findViewById(R.id.content_info).findViewById(webId);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void informationTabsShowTheirContentAndTheSponsorsInTheirSlots() {
		Information info = start(Information.class, null);
		View root = info.getWindow().getDecorView();
		assertEquals(info.getString(R.string.footer_bar_festival), text(root, R.id.title_left));
		assertEquals(info.getString(R.string.footer_bar_sponsors), text(root, R.id.title_center));
		assertEquals(info.getString(R.string.footer_bar_application), text(root, R.id.title_right));
		// The festival tab shows first, filled with the static_content_festival content.
		assertEquals(content(info.getString(R.string.static_content_festival)), shownData(info, R.id.festival_web));

		// The centre footer button opens the sponsors tab.
		info.findViewById(R.id.footerBar_center).performClick();
		int[] labels = { R.id.sponsors_majors, R.id.sponsors_officiel, R.id.sponsors_partenaires, R.id.sponsors_media_officiels };
		int[] images = { R.id.partenaire_1, R.id.partenaire_2, R.id.partenaire_3, R.id.partenaire_4 };
		final ViewGroup content = (ViewGroup) info.findViewById(R.id.content_info);
		Collection<SponsorCategory> categories = ProxyService.getInstance().getSponsorDict().values();
		assertEquals(4, categories.size());
		for (SponsorCategory category : categories) {
			// The category's display order indexes both arrays, so orders 0 to 3 pick the four
			// label and image slots.
			int slot = category.getDisplayOrder();
			// The label shows the category name in upper case.
			assertEquals(category.getSponsorCategoryName().toUpperCase(), text(content, labels[slot]));
			final ImageView image = (ImageView) content.findViewById(images[slot]);
			await(() -> image.getDrawable() != null);
			// The expected image is the bundled drawable named partenaire_ plus the category id;
			// only the pixel at (1, 1) is compared.
			Bitmap own = BitmapFactory.decodeResource(info.getResources(), info.getResources()
					.getIdentifier("partenaire_" + category.getSponsorCategoryId(), "drawable", info.getPackageName()));
			assertEquals("slot " + slot, own.getPixel(1, 1), bitmap(image).getPixel(1, 1));
		}

		// Switching to the right tab and back again must reload each tab's content.
		info.findViewById(R.id.footerBar_right).performClick();
		assertEquals(content(info.getString(R.string.static_content_apropos)), shownData(info, R.id.application_web));
		info.findViewById(R.id.footerBar_left).performClick();
		assertEquals(content(info.getString(R.string.static_content_festival)), shownData(info, R.id.festival_web));

		// A category with no slot of its own is left out; the four slots keep theirs.
		categories = new ArrayList<SponsorCategory>(categories);
		// values() is a live view, so categories was copied before this fifth category, with order
		// 4 and no slot, went into the shared sponsor table that the next Information screen
		// reads.
		SponsorCategory extra = new SponsorCategory();
		extra.setSponsorCategoryId(5);
		extra.setSponsorCategoryName("Amis");
		extra.setDisplayOrder(4);
		ProxyService.getInstance().getSponsorDict().put(5, extra);
		info = start(Information.class, null);
		info.findViewById(R.id.footerBar_center).performClick();
		// Only the original four are checked, each in its own slot.
		for (SponsorCategory category : categories)
			assertEquals(category.getSponsorCategoryName().toUpperCase(),
					text(info.findViewById(R.id.content_info), labels[category.getDisplayOrder()]));
	}

	/** The covers of the grid, once each has loaded; checks rows of three and the shown titles. */
	private static ArrayList<ImageView> covers(final Activity grid, Collection<PictureAlbum> albums) {
		// The grid's first child is the table; rows are albums / 3 rounded up, so 7 albums give (7
		// + 2) / 3 = 3 rows.
		ViewGroup table = (ViewGroup) ((ViewGroup) grid.findViewById(R.id.gallerie_grid)).getChildAt(0);
		assertEquals((albums.size() + 2) / 3, table.getChildCount());
		final ArrayList<ImageView> covers = new ArrayList<ImageView>();
		Set<String> titles = new HashSet<String>();
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			// Each row holds three cells except the last, which holds what remains: with 7 albums,
			// row 2 holds min(3, 7 - 6) = 1.
			assertEquals(Math.min(3, albums.size() - 3 * r), row.getChildCount());
			for (int c = 0; c < row.getChildCount(); c++) {
				ViewGroup cell = (ViewGroup) row.getChildAt(c);
				// A cell's first child wraps the cover image, and its second child is the title.
				covers.add((ImageView) ((ViewGroup) cell.getChildAt(0)).getChildAt(0));
				final TextView title = (TextView) cell.getChildAt(1);
				// Waits, cell by cell, until the title is visible and the newest cover has a
				// bitmap.
				await(() -> title.getVisibility() == View.VISIBLE && bitmap(covers.get(covers.size() - 1)) != null);
				titles.add(title.getText().toString());
			}
		}
		Set<String> names = new HashSet<String>();
		Set<Integer> ids = new HashSet<Integer>();
		for (PictureAlbum album : albums) {
			names.add(album.getName());
			ids.add(album.getCoverPictureId());
		}
		// The titles are compared as sets, so neither order nor repeats are checked.
		assertEquals(names, titles);
		for (ImageView cover : covers) {
			// Each cover view's id is its album's cover picture id; remove returns false for an
			// unexpected id or one seen twice.
			assertTrue(ids.remove(cover.getId()));
			Bitmap b = bitmap(cover);
			// the served covers are 400x300, scaled to a third of the screen width
			assertEquals(DisplayUtil.getWidthDisplay(grid) / 3 - 4, b.getWidth());
			assertEquals(b.getWidth() * 3 / 4, b.getHeight(), 1);
		}
		return covers;
	}

	private void gridOpensAlbumPager(Class<? extends Activity> gridScreen, Collection<PictureAlbum> albums,
			Class<? extends Activity> pagerScreen) {
		Activity grid = start(gridScreen, null);
		ArrayList<ImageView> covers = covers(grid, albums);
		// The last cover is tapped, and its album is found through the cover picture id.
		ImageView cover = covers.get(covers.size() - 1);
		PictureAlbum album = null;
		for (PictureAlbum a : albums)
			if (a.getCoverPictureId() == cover.getId())
				album = a;
		cover.performClick();
		Intent opened = shadowOf(grid).getNextStartedActivity();
		assertEquals(pagerScreen.getName(), opened.getComponent().getClassName());
		// The pager gets the cover picture id as mediaId and the album's picture count as
		// mediaSize.
		assertEquals(album.getCoverPictureId(), opened.getIntExtra("mediaId", -1));
		assertEquals(album.getPictures().size(), opened.getIntExtra("mediaSize", -1));

		Activity pagerActivity = start(pagerScreen, opened);
		final ViewPager pager = (ViewPager) pagerActivity.findViewById(R.id.pager);
		assertEquals(album.getPictures().size(), pager.getAdapter().getCount());
		// Waits until the first page has a bitmap and its loading view is gone.
		await(() -> pager.getChildCount() > 0 && bitmap((ImageView) pager.getChildAt(0).findViewById(R.id.image)) != null
				&& pager.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE);
		Bitmap shown = bitmap((ImageView) pager.getChildAt(0).findViewById(R.id.image));
		// The shown picture keeps a 4:3 shape, within one pixel.
		assertEquals(shown.getWidth() * 3 / 4, shown.getHeight(), 1);
		// No toast means no load error was reported.
		assertNull(ShadowToast.getLatestToast());
	}

	private void serve() throws Exception {
		// mediatheque_link is fixed at 127.0.0.1:8089
		server = FestivalServer.start(8089);
	}

	@Test
	public void mediathequeGridShowsTheAlbumCoversAndOpensAnAlbumsPictures() throws Exception {
		serve();
		gridOpensAlbumPager(Mediatheque.class, ProxyService.getInstance().getPictureAlbumDict().values(),
				MediathequePagerDetail.class);
	}

	@Test
	public void gallerieGridShowsTheArchiveAlbumsAndOpensAnAlbumsPictures() throws Exception {
		serve();
		gridOpensAlbumPager(Gallerie.class, ProxyService.getInstance().getArchiveAlbumDict().values(),
				GalleriePagerDetail.class);
	}

	/**
	 * Opens a details screen on mediaId and returns its page count; when there are pages, it waits
	 * for the first page, itself an ImageView, to get a bitmap.
	 */
	private static int pages(Class<? extends Activity> screen, int mediaId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mediaId", mediaId);
		final ViewPager pager = (ViewPager) start(screen, intent).findViewById(R.id.pager_pictures);
		if (pager.getAdapter().getCount() > 0)
			await(() -> pager.getChildCount() > 0 && bitmap((ImageView) pager.getChildAt(0)) != null);
		return pager.getAdapter().getCount();
	}

	@Test
	public void detailsPagersShowTheAlbumChosenByMediaIdInTheirOwnAlbums() throws Exception {
		serve();
		PictureAlbum album = ProxyService.getInstance().getPictureAlbumDict().values().iterator().next();
		PictureAlbum archive = ProxyService.getInstance().getArchiveAlbumDict().values().iterator().next();
		assertEquals(album.getPictures().size(), pages(MediathequeDetails.class, album.getCoverPictureId()));
		assertEquals(archive.getPictures().size(), pages(GallerieDetails.class, archive.getCoverPictureId()));
		// A cover id from the other kind of album gives no page, since each screen looks only in
		// its own album table.
		assertEquals(0, pages(MediathequeDetails.class, archive.getCoverPictureId()));
		assertEquals(0, pages(GallerieDetails.class, album.getCoverPictureId()));

		// A page swiped away before its picture came shows it when swiped back to.
		for (PictureAlbum a : ProxyService.getInstance().getPictureAlbumDict().values())
			if (a.getPictures().size() > album.getPictures().size())
				album = a;
		// The running maximum above picks the album with the most pictures, which must reach at
		// least three for page 2 to exist.
		Intent intent = new Intent(app, MediathequeDetails.class).putExtra("mediaId", album.getCoverPictureId());
		final ViewPager pager = (ViewPager) start(MediathequeDetails.class, intent).findViewById(R.id.pager_pictures);
		// Jumping to page 2 and straight back without smooth scrolling leaves pages whose loads
		// began while they were off screen.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (bitmap((ImageView) pager.getChildAt(i)) == null)
					return false;
			return true;
		});
		// ViewPager keeps one page on each side of the current one by default, so on page 0 only
		// pages 0 and 1 remain as children.
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void screensOpenedOnAnIdThatNamesNothingCloseOrShowNoPage() {
		// For an id found in no table, DetailNews finishes, and the two pagers show no page.
		Intent news = new Intent(app, DetailNews.class).putExtra("newsId", 999);
		assertTrue(start(DetailNews.class, news).isFinishing());
		for (Class<? extends Activity> screen : Arrays.asList(MediathequePagerDetail.class, GalleriePagerDetail.class)) {
			ViewPager pager = (ViewPager) start(screen, new Intent(app, screen).putExtra("mediaId", 999)).findViewById(R.id.pager);
			assertEquals(0, pager.getAdapter().getCount());
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void offlineGridsShowTheMessageAndPicturesThatFailShowTheFallback() {
		// With no active network, the grids show their offline message in place of covers.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity grid = start(Mediatheque.class, null);
		assertEquals(app.getString(R.string.no_connection_msg_mediatheque),
				text(grid.findViewById(R.id.gallerie_grid), R.id.text_item_id));
		grid = start(Gallerie.class, null);
		assertEquals(app.getString(R.string.no_connection_msg_gallerie),
				text(grid.findViewById(R.id.gallerie_grid), R.id.text_item_id));

		// no server: the picture fails, the page shows high_0 and says so
		PictureAlbum album = ProxyService.getInstance().getPictureAlbumDict().values().iterator().next();
		Intent intent = new Intent(app, MediathequePagerDetail.class).putExtra("mediaId", album.getCoverPictureId());
		final ViewPager pager = (ViewPager) start(MediathequePagerDetail.class, intent).findViewById(R.id.pager);
		// The failed load shows a toast; the page then hides its loading view and shows the high_0
		// drawable, which is compared by width.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Erreur de connexion", ShadowToast.getTextOfLatestToast());
		View page = pager.getChildAt(0);
		assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
		Bitmap fallback = BitmapFactory.decodeResource(app.getResources(), R.drawable.high_0);
		assertEquals(fallback.getWidth(), bitmap((ImageView) page.findViewById(R.id.image)).getWidth());
	}

	@Test
	public void afficheShowsThePosterPage() throws Exception {
		Affiche affiche = start(Affiche.class, null);
		// Loads a bundled HTML asset by file URL; the asset must exist and contain an html tag.
		assertEquals("file:///android_asset/affiche.html",
				shadowOf((WebView) affiche.findViewById(R.id.affiche_2012)).getLastLoadedUrl());
		assertTrue(new String(app.getAssets().open("affiche.html").readAllBytes(), "UTF-8").contains("<html"));
	}

	@Test
	public void programmeOpensThePdfOnArrivalOnceAndFromItsButtonElseSaysNoViewer() {
		// On first setup, Programme starts a viewer for the LAST_YEAR programme PDF under
		// FILE_PATH.
		ActivityController<Programme> controller = Robolectric.buildActivity(Programme.class).setup();
		Programme programme = controller.get();
		Intent view = shadowOf(programme).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(ConstantsDirectory.FILE_PATH.getPath() + "/programme_vf_" + Constants.LAST_YEAR + ".pdf",
				view.getData().getPath());
		// Pausing and resuming must not open the file again; only the first arrival does, while
		// the pg_visualiser button opens it every time.
		controller.pause().resume();
		assertNull(shadowOf(programme).getNextStartedActivity());
		programme.findViewById(R.id.pg_visualiser).performClick();
		assertEquals(view.getData(), shadowOf(programme).getNextStartedActivity().getData());

		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent, so the screen takes its no-viewer path and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		programme.findViewById(R.id.pg_visualiser).performClick();
		assertEquals("Désolé, il n y a aucune application installée pour ouvrir le fichier PDF",
				ShadowToast.getTextOfLatestToast());
	}
}
