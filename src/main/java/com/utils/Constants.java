package com.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * The app's folder on external storage. It ends with a separator, because callers join names
	 * to it by plain concatenation.
	 */
	public static final String EXTERNAL_STORAGE_DIRECTORY_ZALDENIA = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Zaldenia" + File.separator;

	/**
	 * Set by LevelActivity once the write permission is granted.
	 */
	public static boolean HAS_WRITE_STORAGE_PERMISSION = false;

	// Round times in milliseconds, as the instructions of each round tell.
	public static final int MCQ_TIME = 10000;
	public static final Integer SCRATCH_TIME = 15000;
	public static final Integer FILLER_TIME = 20000;
	public static final int CLICKER_TIME = 20000;

	/**
	 * Counts the correct answers of all rounds.
	 */
	public static int GAME_SCORE = 0;

	public static final boolean IS_GREATER_EQUAL_THAN_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static final boolean IS_GREATER_THAN_HONEYCOMB = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
}
