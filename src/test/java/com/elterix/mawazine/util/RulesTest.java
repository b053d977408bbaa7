package com.elterix.mawazine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.elterix.mawazine.R;
import com.elterix.mawazine.cache.DiskCache;
import com.elterix.mawazine.cache.InitDiskCacheTask;
import com.elterix.mawazine.proxy.ProxyService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the image loading and its disk cache rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// What ProxyService.localData sets at launch.
		ProxyService.getInstance().basePath = context.getExternalFilesDir(null).getAbsolutePath();
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static Bitmap bitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private void assertSize(Bitmap expected, Bitmap actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
	}

	@Test
	public void resourceImageTakesSavedFileThenDrawableThenKindDefault() throws Exception {
		File stageFile = new File(ConstantsDirectory.STAGE_PATH.getPath(), "stage_1");
		stageFile.delete();
		Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.stage_1);
		assertSize(drawable, Helper.getResourceImage(1, ConstantsTag.STAGE, context));

		// The saved file (as MoveResource and DownloadImage write it) comes before the drawable.
		save(bitmap(7, 9), stageFile);
		assertSize(bitmap(7, 9), Helper.getResourceImage(1, ConstantsTag.STAGE, context));
		// Bounds only, as BitmapWorkerTask asks: the file's size lands in the options.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		Helper.getResourceImage(1, ConstantsTag.STAGE, context, bounds);
		assertEquals(7, bounds.outWidth);
		assertEquals(9, bounds.outHeight);

		// An artist with neither file nor drawable gets the kind's default image.
		assertSize(BitmapFactory.decodeResource(context.getResources(), R.drawable.high_0),
				Helper.getResourceImage(4242, ConstantsTag.HIGHTLIGHT, context));
		assertSize(BitmapFactory.decodeResource(context.getResources(), R.drawable.list_art_0),
				Helper.getResourceImage(4242, ConstantsTag.LIST_ARTIST, context));
		// A saved artist file is found under its own prefix only.
		save(bitmap(5, 3), new File(ConstantsDirectory.ARTIST_PATH.getPath(), "art_4242"));
		assertSize(bitmap(5, 3), Helper.getResourceImage(4242, ConstantsTag.ARTIST, context));
		assertSize(BitmapFactory.decodeResource(context.getResources(), R.drawable.high_0),
				Helper.getResourceImage(4242, ConstantsTag.HIGHTLIGHT, context));
		// A kind without a default image (no day_0) gives nothing.
		assertNull(Helper.getResourceImage(4242, ConstantsTag.DAY, context));
	}

	@Test
	public void diskCacheWaitsForItsStartThenKeepsThumbnailsAsCacheFiles() throws Exception {
		File cacheDir = new File(ConstantsDirectory.DISK_CACHE.getPath());
		DiskCache.getInstance().setmDiskCacheStarting(true);
		final AtomicReference<Object> early = new AtomicReference<Object>("pending");
		Thread reader = new Thread() {
			@Override
			public void run() {
				early.set(Helper.getBitmapFromDiskCache("stage_3"));
			}
		};
		reader.start();
		reader.join(300);
		assertTrue("reads wait while the cache starts", reader.isAlive());

		// On the pool, so no image task of another test queued on the serial executor holds it up.
		new InitDiskCacheTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cacheDir)
				.get(10, TimeUnit.SECONDS);
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertNull(early.get());

		Helper.addBitmapToCache("stage_3", bitmap(11, 6));
		File thumbnail = new File(cacheDir, "cache_stage_3");
		assertTrue(thumbnail.exists());
		assertSize(bitmap(11, 6), Helper.getBitmapFromDiskCache("stage_3"));
		// A key already cached keeps its thumbnail.
		Helper.addBitmapToCache("stage_3", bitmap(2, 2));
		assertSize(bitmap(11, 6), Helper.getBitmapFromDiskCache("stage_3"));
		// DownloadImage deletes the thumbnail of a replaced image: the next read misses.
		thumbnail.delete();
		assertNull(Helper.getBitmapFromDiskCache("stage_3"));
	}
}
