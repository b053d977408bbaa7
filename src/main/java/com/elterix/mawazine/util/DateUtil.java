package com.elterix.mawazine.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads the dates of the festival data, local time written "yyyy-MM-dd'T'HH:mm:ss"
 * (e.g. "2014-05-20T21:30:00"), and prints them in French.
 */
public class DateUtil {

	private static final String DATA_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public static Calendar getCalendarFormat(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(DATA_FORMAT, Locale.US).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return calendar;
	}

	/**
	 * One field of the date, e.g. Calendar.DATE gives 20 and Calendar.HOUR_OF_DAY 21 for
	 * "2014-05-20T21:30:00".
	 */
	public static int getCalendarValue(String date, int field) {
		return getCalendarFormat(date).get(field);
	}

	/** "20/05/2014 21:30" */
	public static String getStringFormatOfDate(String date) {
		return format(date, "dd/MM/yyyy HH:mm");
	}

	/** "20/05/2014" */
	public static String getStringFormatOfDate1(String date) {
		return format(date, "dd/MM/yyyy");
	}

	/** "mardi 20 mai 2014 à 21:30" */
	public static String getStringFormatOfDateLetter(String date) {
		return format(date, "EEEE d MMMM yyyy 'à' HH:mm");
	}

	/** Start of a range: "Du 20 mai" */
	public static String getStringFormatOfDateCombinedOne(String date) {
		return format(date, "'Du' d MMMM");
	}

	/** End of a range: "au 28 mai 2014" */
	public static String getStringFormatOfDateCombinedTwo(String date) {
		return format(date, "'au' d MMMM yyyy");
	}

	/**
	 * True when today is the given day of the given month (1 = January) of CURRENT_YEAR.
	 */
	public static boolean isCurrentDateDay(int day, int month) {
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) == Constants.CURRENT_YEAR
				&& today.get(Calendar.MONTH) + 1 == month
				&& today.get(Calendar.DATE) == day;
	}

	/**
	 * True when the given day of the given month (1 = January) of CURRENT_YEAR is over, that is
	 * before today.
	 */
	public static boolean isPassedDateDay(int day, int month) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(Constants.CURRENT_YEAR, month - 1, day);
		Calendar today = Calendar.getInstance();
		Calendar startOfToday = Calendar.getInstance();
		startOfToday.clear();
		startOfToday.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		return date.before(startOfToday);
	}

	private static String format(String date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.FRENCH).format(getCalendarFormat(date).getTime());
	}
}
