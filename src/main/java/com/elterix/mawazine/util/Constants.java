package com.elterix.mawazine.util;

/**
 * The festival editions: CURRENT_YEAR is the one the app shows (programme days 20 to 28 May of that
 * year), LAST_YEAR the previous one, whose stored resources are moved again at launch.
 */
public class Constants {
	public static final int CURRENT_YEAR = 2014;
	public static final int LAST_YEAR = 2013;
}
