/*
 * Static wrappers over the default SharedPreferences of the given context. Each getter returns its
 * default unchanged when the key is absent. Each putter opens an editor, writes one key and calls
 * apply(), so the value is visible in memory at once but reaches disk asynchronously. Calendars
 * are stored as a long of epoch milliseconds.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Reads and writes single values in the app's default shared preferences.
 */
public class SharedPrefUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Reading a key that was stored under another type throws ClassCastException instead of
	 * returning the default.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * The calendar is stored as its time in milliseconds; defaultMillis is used when none is
	 * stored.
	 */
	public static Calendar getCalendar(Context context, String key, long defaultMillis) {
		Calendar calendar = Calendar.getInstance();
		// Only the instant survives the round trip; the time zone and locale come from
		// Calendar.getInstance() on each read.
		calendar.setTimeInMillis(getPreferences(context).getLong(key, defaultMillis));
		return calendar;
	}

	public static void putCalendar(Context context, String key, Calendar calendar) {
		getPreferences(context).edit().putLong(key, calendar.getTimeInMillis()).apply();
	}
}
