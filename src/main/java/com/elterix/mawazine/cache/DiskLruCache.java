package com.elterix.mawazine.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept as files named "cache_" + key in one folder (the thumbnails that MoveResource and
 * DownloadImage delete when the image they were made from changes). When the files pass the size
 * cap, the least recently used ones are deleted.
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long maxCacheByteSize;
	private long cacheByteSize = 0;
	/** File sizes by key, in access order, eldest first. */
	private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(32, 0.75f, true);

	/**
	 * The cache over cacheDir, made if missing, or null when the folder can't be written.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
		// Files left from earlier runs count too, oldest first.
		File[] files = cacheDir.listFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.compare(f1.lastModified(), f2.lastModified());
			}
		});
		for (File file : files) {
			if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
				mEntries.put(file.getName().substring(CACHE_FILENAME_PREFIX.length()), file.length());
				cacheByteSize += file.length();
			}
		}
	}

	public synchronized boolean containsKey(String key) {
		return getFile(key).exists();
	}

	/**
	 * The cached bitmap, or null when there is none.
	 */
	public synchronized Bitmap get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		mEntries.get(key);
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public synchronized void put(String key, Bitmap bitmap) {
		File file = getFile(key);
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			file.delete();
			return;
		}
		Long old = mEntries.put(key, file.length());
		cacheByteSize += file.length() - (old == null ? 0 : old);
		flushCache();
	}

	/**
	 * Deletes the least recently used files until the total fits the cap.
	 */
	private void flushCache() {
		Iterator<Map.Entry<String, Long>> eldest = mEntries.entrySet().iterator();
		while (cacheByteSize > maxCacheByteSize && eldest.hasNext()) {
			Map.Entry<String, Long> entry = eldest.next();
			getFile(entry.getKey()).delete();
			cacheByteSize -= entry.getValue();
			eldest.remove();
		}
	}

	private File getFile(String key) {
		return new File(mCacheDir, CACHE_FILENAME_PREFIX + key);
	}
}
