/*
 * Runs the app's start-up path against a local festival server, whose address the app reads from
 * the mawazine.server system property. Each test begins by resetting the ProxyService and
 * DeviceService singletons. Tests seed the preferences and files an earlier launch would have
 * left, build SplashScreen, and pump the main looper until the HTTP answers arrive. They then run
 * the started IntentServices by hand and check the files under the external files directory, the
 * parsed tables, the check-in body the server recorded and the screens the splash timers open. The
 * push test follows a broadcast to a notification, and its tap back through both splash screens to
 * NewsList.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.services.DeviceService;
import com.elterix.mawazine.ui.ArtisteDetails;
import com.elterix.mawazine.ui.GallerieDetails;
import com.elterix.mawazine.ui.Home;
import com.elterix.mawazine.ui.MediathequeDetails;
import com.elterix.mawazine.ui.MediathequePagerDetail;
import com.elterix.mawazine.ui.NewsList;
import com.elterix.mawazine.ui.SplashScreenSM;
import com.elterix.mawazine.util.Constants;
import com.elterix.mawazine.util.Helper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import festivalserver.FestivalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Launch, check-in, update, image download and push, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
	private FestivalServer server;
	private Application app;
	/**
	 * The app's external files directory; moved resources, files/data.txt and downloaded images
	 * live below it, so the tests seed and read them there.
	 */
	private File base;

	@Before
	public void startServer() throws Exception {
		// Port 0 here, so the address comes from getBaseUrl rather than from a fixed number.
		server = FestivalServer.start(0);
		System.setProperty("mawazine.server", server.getBaseUrl());
		// The app's singletons outlive a test: start each one as a fresh process would.
		forget(ProxyService.class, "_instance");
		forget(DeviceService.class, "instance");
		app = RuntimeEnvironment.getApplication();
		base = app.getExternalFilesDir(null);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("mawazine.server");
	}

	/**
	 * Sets the static field to null by reflection; a renamed field makes getDeclaredField throw
	 * NoSuchFieldException, which fails the setup.
	 */
	private static void forget(Class<?> singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * The app's preference file, named by a string resource; tests write to it to fake an earlier
	 * launch and read it to check the flags the app sets.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	}

	/**
	 * Runs the main looper, where the HTTP answers arrive, until done. Callers start waiting right
	 * after the request: android-async-http 1.4.4 reaches its callback through a WeakReference,
	 * so an answer left queued across a garbage collection is dropped.
	 */
	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// A 30 s real-time limit; each pass runs all due main-looper work, then sleeps 5 ms so
		// other threads can post their answers.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Lets the splash timer of the screen run out and returns the screen it opens. */
	private Intent afterTimer() {
		// Six seconds of looper time let posted delays up to that long run. The start is read from
		// the application, so a start from any screen counts, and null means none happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return shadowOf(app).getNextStartedActivity();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws Exception {
		// Missing parent folders are created first; Files.write replaces an existing file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A later launch: resources moved for the current edition, files/data.txt holding text. */
	private void moved(int edition, String data) throws Exception {
		// commit writes synchronously, so the flags are stored before SplashScreen is built.
		prefs().edit().putBoolean(app.getString(R.string.preference_attribut_key), true)
				.putInt(app.getString(R.string.preference_attribut_edition), edition).commit();
		// With null, files/data.txt is not written at all.
		if (data != null)
			write(new File(base, "files/data.txt"), data);
	}

	@Test
	public void firstLaunchMovesResourcesFillsTablesChecksInAndOpensHome() throws Exception {
		// The manifest's launcher entry must be SplashScreen, and the splash is built from that
		// very intent.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
		// Only create runs at first; the rest of the lifecycle waits until the awaited answers are
		// in.
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).create();
		// The check-in and the update answer (newer festival) come back before the move runs.
		final ProxyService proxy = ProxyService.getInstance();
		waitFor("check-in and update", () -> !server.getCheckIns().isEmpty() && proxy.festival.getVersion() == 2);
		splash.start().postCreate(null).resume().visible();

		// The move service runs synchronously through handleIntent, so its output can be checked
		// right after.
		Intent move = shadowOf(app).getNextStartedService();
		assertEquals(MoveResource.class.getName(), move.getComponent().getClassName());
		Robolectric.buildIntentService(MoveResource.class, move).create().handleIntent();
		// The moved data file must match the bundled asset text exactly.
		assertEquals(Helper.jsonToStringFromAssetFolder("data.txt", app), read(new File(base, "files/data.txt")));
		// length() is 0 for a missing file, so each check fails whether a file is absent or empty.
		assertTrue(new File(base, "files/programme_vf_" + Constants.LAST_YEAR + ".pdf").length() > 0);
		for (String f : new String[] { "artists/high_1", "artists/art_11", "artists/list_art_5", "stages/stage_7" })
			assertTrue(f, new File(base, f).length() > 0);
		// After the move the stored edition is CURRENT_YEAR; a stored LAST_YEAR is what forces a
		// move, as storedLastEditionForcesTheMove checks.
		assertEquals(Constants.CURRENT_YEAR, prefs().getInt(app.getString(R.string.preference_attribut_edition), 0));
		// DownloadImage is queued after MoveResource.
		assertEquals(DownloadImage.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The festival parsed into its tables, and the device checked in with the stored UUID.
		assertEquals(9, proxy.getVenuesByDay().size());
		// Days 20 through 28 are the nine keys counted above, 28 - 20 + 1 = 9, and each must hold
		// at least one venue.
		for (int day = 20; day <= 28; day++)
			assertFalse("day " + day, proxy.getVenuesByDay().get(day).isEmpty());
		// Venues are keyed by day of month, then by hour string, then listed.
		Venue opening = proxy.getVenuesByDayByHour().get(20).get("21:00").get(0);
		assertEquals("Sami Benali", opening.getArtists().get(0).getArtistName());
		assertEquals(3, proxy.getVenuesByDayByHour().get(25).size());
		assertTrue(proxy.getVenuesByDayByHour().get(25).containsKey("15:00"));
		assertEquals(7, proxy.getHighlightedVenues().size());
		assertEquals(3, proxy.getStreetVenues().size());
		assertEquals(2, proxy.getWorkshopVenues().size());
		// The check-in body is JSON; its UUID must equal the value stored under the UUID
		// preference.
		JsonObject device = JsonParser.parseString(server.getCheckIns().get(0)).getAsJsonObject();
		assertEquals(prefs().getString("UUID", null), device.get("UUID").getAsString());
		assertEquals("<null>", device.get("Token").getAsString());

		// Both splash timers run out: SplashScreenSM, then Home, which keeps the data (no bounce back).
		Intent sm = afterTimer();
		assertEquals(SplashScreenSM.class.getName(), sm.getComponent().getClassName());
		// The default true makes a missing extra fail, so the extra must be present and false.
		assertFalse(sm.getBooleanExtra("openFromNotification", true));
		Robolectric.buildActivity(SplashScreenSM.class, sm).setup();
		Intent home = afterTimer();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		Home screen = Robolectric.buildActivity(Home.class, home).setup().get();
		assertFalse(screen.isFinishing());
		// Null shows that building Home started no other activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void laterLaunchUpdatesDataFileAndDownloadsOnlyMissingOrChangedImages() throws Exception {
		// Seeds a launch after the move for the current edition, with the bundled data as
		// files/data.txt and four image files holding the text old.
		moved(Constants.CURRENT_YEAR, Helper.jsonToStringFromAssetFolder("data.txt", app));
		for (String f : new String[] { "artists/high_1", "artists/high_3", "stages/stage_1", "stages/stage_2" })
			write(new File(base, f), "old");
		Robolectric.buildActivity(SplashScreen.class).create();

		// No move; the server's newer festival replaces files/data.txt and starts DownloadImage.
		waitFor("DownloadImage", () -> shadowOf(app).peekNextStartedService() != null);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadImage.class.getName(), download.getComponent().getClassName());
		// The server's copy is read from stubs/server, relative to the working directory.
		assertEquals(read(new File("stubs/server/data.txt")), read(new File(base, "files/data.txt")));
		assertEquals(2, ProxyService.getInstance().festival.getVersion());
		assertEquals(4, ProxyService.getInstance().getNewsDict().size());

		// A pass whose downloads fail leaves the flag unset, so the next start tries again.
		System.setProperty("mawazine.server", "http://127.0.0.1:1/");
		// The read defaults to true, so the check passes only if false was stored.
		Robolectric.buildIntentService(DownloadImage.class, download).create().handleIntent();
		assertFalse(prefs().getBoolean(app.getString(R.string.preference_attribut_download_all), true));
		// Restored before the second pass so its downloads reach the server.
		System.setProperty("mawazine.server", server.getBaseUrl());

		// The same intent runs again in a fresh service instance.
		Robolectric.buildIntentService(DownloadImage.class, download).create().handleIntent();
		File served = new File("stubs/server/images");
		// Changed timestamps (artist 1, stage 2) and missing files are fetched; the rest is kept.
		for (String f : new String[] { "artists/high_1", "artists/list_art_1", "stages/stage_2", "artists/art_5", "news/news_4" })
			assertArrayEquals(f, Files.readAllBytes(new File(served, f + ".jpg").toPath()),
					Files.readAllBytes(new File(base, f).toPath()));
		// Sponsor images are served as png and stored without an extension, like the jpg files
		// above.
		assertArrayEquals(Files.readAllBytes(new File(served, "sponsors/partenaire_2.png").toPath()),
				Files.readAllBytes(new File(base, "sponsors/partenaire_2").toPath()));
		// These files keep the text old, so their images were not fetched again.
		assertEquals("old", read(new File(base, "artists/high_3")));
		assertEquals("old", read(new File(base, "stages/stage_1")));
		// The default false makes an unset flag fail, so the successful pass must have stored
		// true.
		assertTrue(prefs().getBoolean(app.getString(R.string.preference_attribut_download_all), false));
	}

	@Test
	public void currentVersionKeepsDataFileAndTables() throws Exception {
		// The trailing newline makes the stored file differ from the server copy, so the final
		// check can tell the file was not rewritten.
		String current = read(new File("stubs/server/data.txt")) + "\n";
		moved(Constants.CURRENT_YEAR, current);
		// Starts true so the final check can see it cleared.
		prefs().edit().putBoolean(app.getString(R.string.preference_attribut_download_all), true).commit();
		Robolectric.buildActivity(SplashScreen.class).create();

		// Data null: no second parse, the file stays, yet the download pass is still asked for.
		waitFor("DownloadImage", () -> shadowOf(app).peekNextStartedService() != null);
		ProxyService proxy = ProxyService.getInstance();
		// The current and old dictionaries are the same instances, so no new tables were built.
		assertSame(proxy.getArtistsDictOld(), proxy.getArtistsDict());
		assertSame(proxy.getNewsDictOld(), proxy.getNewsDict());
		assertEquals(current, read(new File(base, "files/data.txt")));
		// The default true means only a stored false passes.
		assertFalse(prefs().getBoolean(app.getString(R.string.preference_attribut_download_all), true));
	}

	@Test
	public void screensReopenedAfterTheProcessEndedHandOverToTheSplash() {
		// No tables yet, as when Android restarts the app on the screen it last showed.
		for (Class<? extends Activity> screen : Arrays.asList(NewsList.class, MediathequePagerDetail.class,
				MediathequeDetails.class, GallerieDetails.class, ArtisteDetails.class)) {
			// One intent carries the extras all five screens read.
			Intent intent = new Intent(app, screen).putExtra("mediaId", 1).putExtra("mediaSize", 3).putExtra("artistId", 1);
			Robolectric.buildActivity(screen, intent).setup().pause();
			// getNextStartedActivity removes each start as it reads it, so every screen must start
			// the splash on its own.
			assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void storedLastEditionForcesTheMove() throws Exception {
		// The moved flag is true, the stored edition is LAST_YEAR, and no data file is written.
		moved(Constants.LAST_YEAR, null);
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The moved flag is overruled: MoveResource starts and the festival is read from the assets.
		assertEquals(MoveResource.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Non-null tables show the data was read without waiting for any server answer.
		assertNotNull(ProxyService.getInstance().getHighlightedVenues());
	}

	@Test
	public void pushShowsANotificationWhoseTapReopensTheAppOnNewsList() throws Exception {
		// A launch after the move, so the splash takes its usual path.
		moved(Constants.CURRENT_YEAR, Helper.jsonToStringFromAssetFolder("data.txt", app));
		// The receiver is reached by the action and the package; the alert field of the JSON in
		// the data extra becomes the notification text.
		Intent receive = new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"Concert de clôture\"}");
		// Delivery is queued until the main looper is idled.
		app.sendBroadcast(receive);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Concert de clôture", shown.extras.getString(Notification.EXTRA_TEXT));
		// Sending the PendingIntent performs its start; idling lets that start run.
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		// The start comes from outside any activity, so the intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Robolectric.buildActivity(SplashScreen.class, splash).setup();
		Intent sm = afterTimer();
		// The default false means the extra must be present and true.
		assertTrue(sm.getBooleanExtra("openFromNotification", false));
		Robolectric.buildActivity(SplashScreenSM.class, sm).setup();
		Intent next = afterTimer();
		assertEquals(NewsList.class.getName(), next.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(NewsList.class, next).setup().get().isFinishing());
	}
}
