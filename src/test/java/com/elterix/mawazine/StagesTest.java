/*
 * Tests the stage list and its details, the map screen Localisation in its overview, stage and
 * point-of-sale modes, and the points-of-sale and tickets screen. One FestivalServer serves the
 * whole class, and its address goes into the mawazine.server property. Before each test the
 * mawazine.directions property is set to the server's directions path, so a test that points it
 * elsewhere does not affect later ones. drainTasks waits for background AsyncTasks and runs what
 * they posted, so the screens are checked only after their loads finish.
 */
package com.elterix.mawazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.services.LocalisationService;
import com.elterix.mawazine.ui.DetailStages;
import com.elterix.mawazine.ui.Localisation;
import com.elterix.mawazine.ui.PointOfSellAndTicket;
import com.elterix.mawazine.ui.Stages;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import festivalserver.FestivalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StagesTest {
	private static FestivalServer server;
	private Context app;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port, and getBaseUrl gives the address actually bound.
		server = FestivalServer.start(0);
		System.setProperty("mawazine.server", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("mawazine.server");
		// Also removes the directions property that loadData sets before every test.
		System.clearProperty("mawazine.directions");
	}

	@Before
	public void loadData() {
		app = RuntimeEnvironment.getApplication();
		// Set again each time because the routing test changes it to a path that cannot be read.
		System.setProperty("mawazine.directions", server.getBaseUrl() + "maps/api/directions/json");
		ProxyService.getInstance().localData(false, app);
		// The position holder keeps the context of the first test's application; start it anew.
		ReflectionHelpers.setStaticField(LocalisationService.class, "instance", null);
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main looper. */
	private static void drainTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one after another, so the latch counts down only after every
		// task queued before it. The wait is limited to 10 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Runs what the finished tasks posted, such as their onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Localisation localisation(String type, int placeId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Localisation.class)
				.putExtra("type", type).putExtra("placeId", placeId);
		Localisation localisation = Robolectric.buildActivity(Localisation.class, intent).setup().get();
		drainTasks();
		return localisation;
	}

	private static int createdFrom(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void stagesListInIdOrderOpensDetailsWhoseButtonOpensLocalisation() throws Exception {
		Stages stages = Robolectric.buildActivity(Stages.class).setup().get();
		drainTasks();
		ListView list = (ListView) stages.findViewById(R.id.listView1);
		// Seven stages, whose ids run 1 to 7 in list order.
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, ((Stage) list.getAdapter().getItem(i)).getStageId());
		}
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Scène Bouregreg", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Stage 2's row shows a right strip with the red background.
		assertEquals(R.drawable.red, createdFrom(row.findViewById(R.id.linearlayoutright)));

		// Clicking position 1 starts DetailStages with stageId 2.
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(stages).getNextStartedActivity();
		assertEquals(DetailStages.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("stageId", -1));

		DetailStages details = Robolectric.buildActivity(DetailStages.class, detail).setup().get();
		assertEquals("Scène Bouregreg", ((TextView) details.findViewById(R.id.stagename)).getText().toString());
		assertEquals("Quai du Bouregreg, Rabat", ((TextView) details.findViewById(R.id.stageAdress)).getText().toString());
		assertEquals("Scène au bord du fleuve, entre Rabat et Salé.",
				((TextView) details.findViewById(R.id.stagedescription)).getText().toString());
		// The location button opens the map in "stage" mode for the same id.
		details.findViewById(R.id.stagelocation).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Localisation.class.getName(), map.getComponent().getClassName());
		assertEquals("stage", map.getStringExtra("type"));
		assertEquals(2, map.getIntExtra("placeId", -1));

		// A stage id that names no stage closes the details.
		detail.putExtra("stageId", 99);
		// A stageId of 99 makes the details screen finish during setup.
		assertTrue(Robolectric.buildActivity(DetailStages.class, detail).setup().get().isFinishing());
	}

	@Test
	public void localisationModeMarksEveryStageAndPointOfSale() throws Exception {
		GoogleMap map = localisation("localisation", -2).getGoogleMap();
		Map<String, Integer> icons = new HashMap<String, Integer>();
		for (Marker marker : map.getMarkers()) {
			icons.put(marker.getTitle(), marker.getIcon().getResourceId());
		}
		// Ten markers in all. Each stage must carry scenemarker and each point of sale posmaker,
		// matched by title.
		assertEquals(10, map.getMarkers().size());
		for (Stage stage : ProxyService.getInstance().getStagesDict().values()) {
			assertEquals(stage.getStageName(), (Integer) R.drawable.scenemarker, icons.get(stage.getStageName()));
		}
		for (PointOfSale point : ProxyService.getInstance().getPointsDict().values()) {
			assertEquals(point.getName(), (Integer) R.drawable.posmaker, icons.get(point.getName()));
		}
		// The overview centres at latitude 33.986926 with zoom 12 and draws no route.
		assertEquals(33.986926, map.getCamera().getTarget().latitude, 1e-9);
		assertEquals(12f, map.getCamera().getZoom(), 0f);
		assertTrue(map.getPolylines().isEmpty());
	}

	@Test
	public void stageAndPointOfSaleModesMarkThePlaceAndDrawTheRouteFromTheUser() throws Exception {
		// The user's last known GPS position, from which the routes start.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.0);
		here.setLongitude(-6.9);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// Each row gives the mode, placeId, expected title, marker icon, and the place's latitude
		// and longitude.
		Object[][] places = { { "stage", 3, "Scène Salé", R.drawable.scenemarker, 34.0372, -6.8166 },
				{ "pointdevente", 3, "Galerie Salé", R.drawable.posmaker, 34.045, -6.8 } };
		for (Object[] place : places) {
			GoogleMap map = localisation((String) place[0], (Integer) place[1]).getGoogleMap();
			assertEquals(1, map.getMarkers().size());
			assertEquals(place[2], map.getMarkers().get(0).getTitle());
			assertEquals(place[3], map.getMarkers().get(0).getIcon().getResourceId());
			assertEquals(1, map.getPolylines().size());
			List<LatLng> route = map.getPolylines().get(0).getPoints();
			// the stand-in's steps go straight from the user to the place
			assertEquals(5, route.size());
			assertEquals(34.0, route.get(0).latitude, 1e-9);
			assertEquals(-6.9, route.get(0).longitude, 1e-9);
			assertEquals((Double) place[4], route.get(4).latitude, 1e-9);
			assertEquals((Double) place[5], route.get(4).longitude, 1e-9);
			// The middle point lies halfway; for Scène Salé that is (34.0 + 34.0372) / 2 =
			// 34.0186.
			assertEquals((34.0 + (Double) place[4]) / 2, route.get(2).latitude, 1e-9);
		}

		// No route when the directions service can't be read; the marker stays.
		System.setProperty("mawazine.directions", server.getBaseUrl() + "maps/api/none");
		GoogleMap map = localisation("stage", 1).getGoogleMap();
		assertEquals(1, map.getMarkers().size());
		assertTrue(map.getPolylines().isEmpty());
	}

	@Test
	public void withoutConnectionADialogWhoseButtonGoesBack() throws Exception {
		// A null active network means no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Localisation localisation = localisation("localisation", -2);
		// No map is created; a dialog shows the noInternet message, and the screen stays open
		// until its button is pressed.
		assertNull(localisation.getGoogleMap());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noInternet), shadowOf(dialog).getMessage().toString());
		assertFalse(localisation.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted button handling, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(localisation.isFinishing());
	}

	@Test
	public void pointsOfSaleAndTicketsTabsAndTheCall() throws Exception {
		PointOfSellAndTicket screen = Robolectric.buildActivity(PointOfSellAndTicket.class).setup().get();
		ScrollView content = (ScrollView) screen.findViewById(R.id.content_info);
		// The scroll view's single child holds the points-of-sale panel.
		ViewGroup points = (ViewGroup) content.getChildAt(0);
		WebView vente = (WebView) points.findViewById(R.id.vente_web);
		assertEquals("Billets en vente dans les points de vente ci-dessous et aux guichets des scènes.",
				shadowOf(vente).getLastLoadDataWithBaseURL().data);
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < points.getChildCount(); i++) {
			TextView title = (TextView) points.getChildAt(i).findViewById(R.id.point_title);
			// Children without a point_title, such as the WebView, are skipped.
			if (title != null) {
				rows.put(title.getText().toString(), points.getChildAt(i));
			}
		}
		assertEquals(3, rows.size());
		// The tel label is set between spaces. A point without a phone shows tel_empty in place of
		// the number.
		String tel = " " + app.getString(R.string.tel_label) + " ";
		assertEquals("Avenue de France, Agdal, Rabat" + tel + "0537 00 00 01",
				((TextView) rows.get("Kiosque Agdal").findViewById(R.id.point_content)).getText().toString());
		assertEquals("Route de Kénitra, Salé" + tel + app.getString(R.string.tel_empty),
				((TextView) rows.get("Galerie Salé").findViewById(R.id.point_content)).getText().toString());
		// Tapping Librairie Centre opens its map in "pointdevente" mode with placeId 2.
		rows.get("Librairie Centre").performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(Localisation.class.getName(), map.getComponent().getClassName());
		assertEquals("pointdevente", map.getStringExtra("type"));
		assertEquals(2, map.getIntExtra("placeId", -1));

		screen.findViewById(R.id.footerBar_right).performClick();
		ViewGroup tickets = (ViewGroup) content.getChildAt(0);
		// The tickets panel replaces the points panel; it is not added beside it.
		assertEquals(1, content.getChildCount());
		assertEquals("Pass festival", ((TextView) tickets.findViewById(R.id.cardTitle)).getText().toString());
		assertEquals("Pass jeunes", ((TextView) tickets.findViewById(R.id.cardTitle2)).getText().toString());
		assertEquals("Tarifs par scène", ((TextView) tickets.findViewById(R.id.pricingTitle)).getText().toString());
		assertTrue(((TextView) tickets.findViewById(R.id.cardBody2)).getText().toString().startsWith("Demi-tarif"));
		Map<String, Integer> cards = new HashMap<String, Integer>();
		for (int i = 0; i < tickets.getChildCount(); i++) {
			View card = tickets.getChildAt(i);
			// Only children with a scene_desc are price cards. Each is keyed by description plus
			// price and mapped to its background resource.
			if (card.findViewById(R.id.scene_desc) != null) {
				cards.put(((TextView) card.findViewById(R.id.scene_desc)).getText() + " "
						+ ((TextView) card.findViewById(R.id.scene_tarif)).getText(), createdFrom(card));
			}
		}
		// Five cards in all, three of whose colours are checked.
		assertEquals(5, cards.size());
		assertEquals((Integer) R.drawable.blue, cards.get("Carré or, places assises 350 DH"));
		assertEquals((Integer) R.drawable.brown, cards.get("Orchestre et balcon 150 DH"));
		assertEquals((Integer) R.drawable.black, cards.get("Accès libre gratuit"));

		tickets.findViewById(R.id.infoline_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The info line asks for confirmation first. Its positive button starts ACTION_CALL to the
		// call_number string.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.call_number), call.getDataString());
	}
}
