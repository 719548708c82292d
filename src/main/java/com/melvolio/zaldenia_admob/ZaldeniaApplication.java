package com.melvolio.zaldenia_admob;

import android.app.Application;

import com.zaldenia.db.DatabaseHelper;

import java.io.IOException;

/**
 * The app's start: puts the bundled database in place before any screen opens it.
 */
public class ZaldeniaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			DatabaseHelper.manageDatabase(this, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
