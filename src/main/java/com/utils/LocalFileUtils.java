package com.utils;

import android.content.Context;

import java.io.File;

public class LocalFileUtils {

	/**
	 * The file or folder with this name, e.g. "level_3", in the app's external storage folder.
	 */
	public static File getFile(String name, Context context) {
		return new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA, name);
	}
}
