/*
 * Drives the app under Robolectric from its launcher entry to the screen it settles on. It starts
 * the local festival server, builds SplashScreen from a launcher intent, then loops: it runs each
 * IntentService the app queued, advances the main looper's clock, and builds whatever activity the
 * current screen started. The new activity then becomes the current one. After the loop it
 * measures, lays out and draws that screen's decor view at the display size, prints its visible
 * texts and writes the drawing as a PNG. The finally block stops the server even when a step
 * throws.
 */
package com.elterix.mawazine;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterix.mawazine.ui.Home;
import com.elterix.mawazine.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import festivalserver.FestivalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host. It starts the festival server stand-in on this
 * machine, launches SplashScreen as the launcher would, runs the services the app starts and the
 * screens it opens, lets the timers run out, then prints the screen reached and draws it to
 * target/start-screen.png. It is no test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before the launch so the app's first requests can reach it.
		FestivalServer server = FestivalServer.start(8089);
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
			// setup() runs create, start, postCreate, resume and visible, so the splash screen's
			// own requests and timers begin here.
			Activity screen = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			// Once Home is reached, a few more rounds let its pictures load.
			for (int step = 0, settle = 0; step < 200 && settle < 15; step++) {
				Intent service;
				// The queue is drained before the clock moves on, and a service that starts
				// another is picked up by the same while loop.
				while ((service = app.getNextStartedService()) != null) {
					// The class comes from the intent's component name; asSubclass throws
					// ClassCastException for anything that is not an IntentService, which ends the
					// run.
					Class<? extends IntentService> type = Class.forName(service.getComponent().getClassName())
							.asSubclass(IntentService.class);
					Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
				}
				// Each round moves the main looper's clock by 200 ms, so 200 rounds cover at most
				// 40 seconds of scheduled time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				// The real pause gives work on other threads time to post its results to the main
				// looper before the next round.
				Thread.sleep(20);
				// Only activities started by the current screen are followed; screens left behind
				// stay created and are never paused.
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next != null) {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					screen = Robolectric.buildActivity(type, next).setup().get();
				}
				// settle counts rounds spent on Home, so the loop ends 15 rounds after Home is
				// reached, or after 200 rounds in all if it never is.
				if (screen instanceof Home) {
					settle++;
				}
			}
			System.out.println("Screen reached: " + screen.getClass().getName());
			View root = screen.getWindow().getDecorView();
			int width = DisplayUtil.getWidthDisplay(screen);
			int height = DisplayUtil.getHeightDisplay(screen);
			// EXACTLY specs force the root to the display's width and height, whatever size the
			// window would have taken on its own.
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
			printTexts(root);
			// Native graphics mode makes this draw real pixels into the bitmap.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory; FileOutputStream throws if the target
			// folder does not exist.
			File png = new File("target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first and prints every TextView, subclasses such as Button included,
	 * whose text is non-empty and which has some part visible on screen.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
