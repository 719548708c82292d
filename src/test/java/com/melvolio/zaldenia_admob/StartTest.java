/*
 * Checks the state right after the application starts. The custom application class is in use and
 * its database file is already present. The manifest's launch intent leads to HomeActivity, and
 * the copied database holds 4 game types and 4 levels.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.zaldenia.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start: the application copies the bundled database, and the manifest's launcher
 * activity comes up with its three buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherComesUpAfterTheDatabaseIsCopied() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ZaldeniaApplication);
		// The file is checked before any activity is built, so it must have been created while the
		// application started.
		assertTrue(app.getDatabasePath("xdb8.db").exists());

		// getLaunchIntentForPackage resolves the manifest's launcher activity, and the home screen
		// is then built from that intent rather than directly.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		assertNotNull((Button) home.findViewById(R.id.quiz_button));
		assertNotNull((Button) home.findViewById(R.id.score_button));
		assertNotNull((Button) home.findViewById(R.id.settings_button));

		DatabaseAccessor db = new DatabaseAccessor(app);
		List<?> games = db.getAllGameType();
		List<?> levels = db.getAllLevels();
		db.closeDB();
		assertEquals(4, games.size());
		assertEquals(4, levels.size());
	}
}
