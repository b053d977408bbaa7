package com.elterix.mawazine.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elterix.mawazine.R;
import com.elterix.mawazine.cache.DiskCache;
import com.elterix.mawazine.cache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class Helper {

	/**
	 * The asset as UTF-8 text, or null when it can't be read.
	 */
	public static String jsonToStringFromAssetFolder(String fileName, Context context) {
		try {
			return readText(context.getAssets().open(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The file of that name in the data folder (files/data.txt) as UTF-8 text, or null when it
	 * can't be read.
	 */
	public static String getResourceFile(String fileName, Context context) {
		try {
			return readText(new FileInputStream(ConstantsDirectory.FILE_PATH.getPath()
					+ File.separator + fileName));
		} catch (IOException e) {
			return null;
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	public static boolean hasConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static Bitmap getResourceImage(int id, ConstantsTag tag, Context context) {
		return getResourceImage(id, tag, context, null);
	}

	/**
	 * The image of that kind and id, decoded with options: the file saved in the kind's folder,
	 * else the drawable named tag + id, else the kind's default drawable tag + 0 (high_0, art_0,
	 * list_art_0), else null. With options.inJustDecodeBounds only the options are filled.
	 */
	public static Bitmap getResourceImage(int id, ConstantsTag tag, Context context,
			BitmapFactory.Options options) {
		ConstantsDirectory directory = getDirectory(tag);
		if (directory != null) {
			File file = new File(directory.getPath() + File.separator + tag.getTag() + id);
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			}
		}
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier(tag.getTag() + id, "drawable", context.getPackageName());
		if (resourceId == 0) {
			resourceId = resources.getIdentifier(tag.getTag() + 0, "drawable", context.getPackageName());
		}
		if (resourceId == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(resources, resourceId, options);
	}

	/**
	 * The folder MoveResource and DownloadImage save the kind's files in; null for the kinds
	 * that only come from drawables.
	 */
	private static ConstantsDirectory getDirectory(ConstantsTag tag) {
		switch (tag) {
		case HIGHTLIGHT:
		case ARTIST:
		case LIST_ARTIST:
			return ConstantsDirectory.ARTIST_PATH;
		case STAGE:
			return ConstantsDirectory.STAGE_PATH;
		case NEWS:
			return ConstantsDirectory.NEWS_PATH;
		case SPONSOR:
			return ConstantsDirectory.SPONSOR_PATH;
		case PICTURE:
		case SUB_GALLERY:
			return ConstantsDirectory.PICTURE_PATH;
		default:
			return null;
		}
	}

	/**
	 * The cached thumbnail, or null. Waits while InitDiskCacheTask opens the cache.
	 */
	public static Bitmap getBitmapFromDiskCache(String key) {
		DiskCache diskCache = DiskCache.getInstance();
		synchronized (diskCache.getmDiskCacheLock()) {
			while (diskCache.ismDiskCacheStarting()) {
				try {
					diskCache.getmDiskCacheLock().wait();
				} catch (InterruptedException e) {
				}
			}
			if (diskCache.getmDiskLruCache() != null) {
				return diskCache.getmDiskLruCache().get(key);
			}
		}
		return null;
	}

	public static void addBitmapToCache(String key, Bitmap bitmap) {
		DiskCache diskCache = DiskCache.getInstance();
		synchronized (diskCache.getmDiskCacheLock()) {
			DiskLruCache diskLruCache = diskCache.getmDiskLruCache();
			if (diskLruCache != null && !diskLruCache.containsKey(key)) {
				diskLruCache.put(key, bitmap);
			}
		}
	}

	/**
	 * The stage colour: 1 blue, 2 red, 3 brown, 4 green, 5 black, as the pricing cards use them;
	 * null (no background) for any other id.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable returnDrawable(int colorId, Resources resources) {
		switch (colorId) {
		case 1:
			return resources.getDrawable(R.drawable.blue);
		case 2:
			return resources.getDrawable(R.drawable.red);
		case 3:
			return resources.getDrawable(R.drawable.brown);
		case 4:
			return resources.getDrawable(R.drawable.green);
		case 5:
			return resources.getDrawable(R.drawable.black);
		default:
			return null;
		}
	}
}
