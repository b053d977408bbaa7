package com.elterix.mawazine.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the display an Activity is shown on.
 */
public class DisplayUtil {

	public static int getWidthDisplay(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getHeightDisplay(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
