/*
 * Tests the social screen: its link, share and picture tiles, and posting a message from the stage
 * list. Each test starts its own FestivalServer on a free port and publishes its address in the
 * mawazine.server property. FeedHandler.posts records what reaches the feed. setUp also clears the
 * active login session and loads local data, and tearDown stops the server and removes the
 * property. waitUntil polls the main looper while background posting runs, and fails after 30
 * seconds.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterix.mawazine.cache.DiskCache;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.ui.Link;
import com.elterix.mawazine.ui.Social;
import com.elterix.mawazine.ui.SocialEvent;
import com.facebook.Session;

import festivalserver.FeedHandler;
import festivalserver.FestivalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private Application app;
	private FestivalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port, and getBaseUrl reports the one chosen.
		server = FestivalServer.start(0);
		System.setProperty("mawazine.server", server.getBaseUrl());
		// posts is static and outlives a test, so counts start from zero only because it is
		// cleared here.
		FeedHandler.posts.clear();
		Session.setActiveSession(null);
		// SplashScreenSM opens the disk cache; the tile icons wait for it.
		DiskCache.getInstance().setmDiskCacheStarting(false);
		ProxyService.getInstance().localData(false, app);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("mawazine.server");
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Each pass runs what is due on the main looper and then sleeps 20 ms, leaving other
		// threads time to finish. The final assert fails the test once the 30 s deadline has
		// passed.
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private Intent tap(Activity activity, int tile) {
		// Tiles are found by the plain ids 1 to 6. getNextStartedActivity takes the next recorded
		// intent off the queue and gives null if there is none.
		activity.findViewById(tile).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A chooser around ACTION_SEND of the app's subject and text, with the stream given. */
	private void assertShare(Intent chooser, String type, Uri stream) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.partager), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(type, send.getType());
		assertEquals(app.getString(R.string.via_mobile), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.at_mobile), send.getStringExtra(Intent.EXTRA_TEXT));
		// For a text share the stream must be absent, which is why null is passed.
		assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tilesOpenThePagesTheTextShareAndSocialEvent() {
		Social social = Robolectric.buildActivity(Social.class).setup().get();
		int[] pages = { R.string.mawa_fb, R.string.mawa_yt, R.string.mawa_twt };
		// Tile n opens the page of pages[n - 1]; for example, tile 2 checks R.string.mawa_yt.
		for (int tile = 1; tile <= 3; tile++) {
			Intent link = tap(social, tile);
			assertEquals(Link.class.getName(), link.getComponent().getClassName());
			assertEquals(app.getString(pages[tile - 1]), link.getStringExtra("link"));
		}
		// Tile 5 shares text only, and tile 6 opens SocialEvent.
		assertShare(tap(social, 5), "text/plain", null);
		assertEquals(SocialEvent.class.getName(), tap(social, 6).getComponent().getClassName());
	}

	/**
	 * Android 11 and later hand the camera's file:// output of an app targeting below 30 to the media
	 * provider's scan, which Robolectric lacks; this one gives the file's address back.
	 */
	public static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Returning true marks the provider as loaded. The other members do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void pictureTileOffersCameraAndGalleryAndSharesThePickedOrShotPicture() {
		// Registers MediaScan under MediaStore's authority, so the scan call reaches it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Social social = Robolectric.buildActivity(Social.class).setup().get();
		ShadowActivity shadow = shadowOf(social);
		social.findViewById(4).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		assertEquals(app.getString(R.string.picker_title), pick.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent camera = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes its shot to a file whose path ends in /mawazine/image.jpeg.
		assertTrue(shot.getPath().endsWith("/mawazine/image.jpeg"));
		// The gallery picker rides along as the chooser's first initial intent.
		Intent gallery = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The same start is also queued as a plain started activity. Taking it off here leaves the
		// queue empty for the checks that follow.
		shadow.getNextStartedActivity();

		// from the gallery: the picked picture; from the camera (no result data): the shot file
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		assertShare(shadow.getNextStartedActivity(), "image/*", picked);
		// A RESULT_OK with null data stands for the camera, so the shared stream is the shot
		// file's Uri.
		shadow.callOnActivityResult(pick.requestCode, Activity.RESULT_OK, null);
		assertShare(shadow.getNextStartedActivity(), "image/*", shot);
		shadow.callOnActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);
		// A cancelled result starts nothing.
		assertNull(shadow.getNextStartedActivity());
	}

	private SocialEvent socialEventAt(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The location gets the current time, and it is set before the activity is built, so
		// SocialEvent sees it during setup.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return Robolectric.buildActivity(SocialEvent.class).setup().get();
	}

	private static LinearLayout rows(SocialEvent screen) {
		return (LinearLayout) screen.findViewById(R.id.social_events);
	}

	@Test
	public void stagesNearestFirstWithDistanceStreetAndWorkshopLeftOut() {
		LinearLayout rows = rows(socialEventAt(34.0100, -6.8300));
		// haversine distances from that point; Atelier des Musiques (597 m) and Rue des Arts (1.06 km) are left out
		String[] expected = { "Théâtre National 612 m", "Scène Chellah 882 m", "Scène Bouregreg 1.72 km",
				"Scène Salé 3.27 km", "Scène Souissi 4.64 km" };
		// Exactly five rows, checked in distance order.
		assertEquals(expected.length, rows.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i],
					((TextView) rows.getChildAt(i).findViewById(R.id.event_title)).getText() + " "
							+ ((TextView) rows.getChildAt(i).findViewById(R.id.event_distance)).getText());
		}
	}

	/** Taps the nearest stage's row (Théâtre National, place 110000000000004) and writes the message. */
	private Dialog messageDialog(SocialEvent screen, String message) {
		// The first row is the nearest stage, and tapping it shows the message dialog.
		rows(screen).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.message)).setText(message);
		return dialog;
	}

	private void assertPost(int index, String message) {
		FeedHandler.Post post = FeedHandler.posts.get(index);
		assertEquals("me/feed", post.path);
		assertEquals(message, post.params.get("message"));
		// Each post must go to me/feed with the message and the nearest stage's place id.
		assertEquals("110000000000004", post.params.get("place"));
	}

	@Test
	public void withoutSessionPostLogsInFirstThenThePostReachesTheFeed() throws Exception {
		SocialEvent screen = socialEventAt(34.0100, -6.8300);
		// setUp cleared the session, so the screen starts logged out.
		assertFalse(Session.getActiveSession().isOpened());
		Dialog dialog = messageDialog(screen, "Au concert !");
		// The first tap logs in with publish_actions instead of posting. The dialog stays open and
		// the feed stays empty.
		dialog.findViewById(R.id.post).performClick();
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertTrue(dialog.isShowing());
		assertTrue(FeedHandler.posts.isEmpty());

		dialog.findViewById(R.id.post).performClick();
		// Posting runs off the main thread, and the dialog closing marks its end.
		waitUntil(() -> !dialog.isShowing());
		assertEquals(1, FeedHandler.posts.size());
		assertPost(0, "Au concert !");
	}

	@Test
	public void savedLoginOpensOnArrivalAndAFailedPostStillClosesTheDialog() throws Exception {
		// Logs in through a first tap, which posts nothing, so posts is still empty afterwards.
		messageDialog(socialEventAt(34.0100, -6.8300), "x").findViewById(R.id.post).performClick();
		Session.setActiveSession(null); // as after a restart: the login is saved, no session in memory

		SocialEvent screen = Robolectric.buildActivity(SocialEvent.class).setup().get();
		// Building the screen again opens the saved login without a tap.
		assertTrue(Session.getActiveSession().isOpened());
		Dialog dialog = messageDialog(screen, "Première scène");
		dialog.findViewById(R.id.post).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertEquals(1, FeedHandler.posts.size());
		assertPost(0, "Première scène");

		// With the server stopped, the post fails, yet the dialog still closes and the count stays
		// at one.
		server.stop();
		Dialog failing = messageDialog(screen, "perdu");
		failing.findViewById(R.id.post).performClick();
		waitUntil(() -> !failing.isShowing());
		assertEquals(1, FeedHandler.posts.size());
	}
}
