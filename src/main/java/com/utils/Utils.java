/*
 * Static helpers that keep no state: truncating timestamps to a day, toasts, progress dialogs,
 * deleting a file, checking connectivity and opening a store page. Each works only on its
 * arguments and the given context.
 */
package com.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

public class Utils {

	/**
	 * Midnight of the day the given time falls on.
	 */
	public static Calendar getDateOnly(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		// HOUR_OF_DAY rather than HOUR, so afternoon times also drop to midnight; e.g.
		// 14:35:12.250 becomes 00:00:00.000 of the same day in the default time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static void showToast(Context context, String message, boolean isLong) {
		Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog getProgressDialogBar(Context context) {
		return new ProgressDialog(context);
	}

	/**
	 * Returns false when nothing was deleted, for example when the path doesn't exist or names a
	 * non-empty folder.
	 */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// first.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Opens the store page of the given app, or its web page when no store app is installed.
	 */
	public static void gotoLink(Context context, String packageName) {
		try {
			// Only resolves when some installed app handles the market scheme; otherwise
			// startActivity throws and the catch opens the same page over http.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
