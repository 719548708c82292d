/*
 * Sets up databases as an earlier install would have left them: it copies the bundled asset, edits
 * the copy with SQL, and deletes the current xdb8.db that application start created. It then runs
 * a helper's manageDatabase and checks what was carried over or moved. Results are read back
 * through DatabaseAccessor and, where it has no method, through raw queries on its rdb. The order
 * matters: the old file must exist and the current one must be gone before manageDatabase runs.
 */
package com.zaldenia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenia.model.Game;
import com.zaldenia.model.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** An old xdb7.db's progress and scores are carried into a fresh xdb8.db. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

	/** Upgrade keeps the unlocked level, the high score and both saved scores, and drops xdb7.db. */
	@Test
	public void upgradeKeepsProgressAndScores() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File old = app.getDatabasePath("xdb7.db");
		oldDatabase(app, old, "UPDATE game_type SET highest_unlocked_level = 3 WHERE id = 1",
				"UPDATE game_type SET high_score = 70 WHERE id = 2",
				"CREATE TABLE scores (id INTEGER PRIMARY KEY, name TEXT, score INTEGER, category text, game_mode text)",
				"INSERT INTO scores VALUES (1, 'Ann', 40, 'MCQ', 'EASY'), (2, 'Bob', 90, 'Scratch', 'HARD')");
		// deleteDatabase returns true only if the file was there, so this also checks that
		// application start created xdb8.db, and it leaves manageDatabase with no current
		// database.
		assertTrue(SQLiteDatabase.deleteDatabase(app.getDatabasePath("xdb8.db")));

		DatabaseHelper.manageDatabase(app, false);

		assertFalse(old.exists());
		assertTrue(app.getDatabasePath("xdb8.db").exists());
		DatabaseAccessor acc = new DatabaseAccessor(app);
		List<Game> games = acc.getAllGameType();
		assertEquals(4, games.size());
		assertEquals(4, acc.getAllLevels().size());
		Cursor c = acc.rdb.rawQuery("SELECT COUNT(*) FROM logos", null);
		c.moveToFirst();
		assertEquals(20, c.getInt(0));
		c.close();
		// Index 0 is compared with the row updated WHERE id = 1 and index 1 with id 2, so the test
		// expects getAllGameType to list rows in id order. Game 1 gets level 3 while game 2 keeps
		// level 1.
		assertEquals(3, games.get(0).getHighestUnlockedLevel());
		assertEquals(1, games.get(1).getHighestUnlockedLevel());
		assertEquals(70, acc.getHighScore(2));
		assertEquals(0, acc.getHighScore(1));
		List<Score> scores = acc.getAllScores();
		assertEquals(2, scores.size());
		assertEquals("Bob", scores.get(0).getName());
		assertEquals(90, scores.get(0).getScore());
		assertEquals("Ann", scores.get(1).getName());
		assertEquals(40, scores.get(1).getScore());
		// The raw query checks that category and game_mode stayed paired with their score: the 90
		// row reads "Scratch HARD" and the 40 row reads "MCQ EASY".
		c = acc.rdb.rawQuery("SELECT category, game_mode FROM scores ORDER BY score DESC", null);
		assertTrue(c.moveToNext());
		assertEquals("Scratch HARD", c.getString(0) + " " + c.getString(1));
		assertTrue(c.moveToNext());
		assertEquals("MCQ EASY", c.getString(0) + " " + c.getString(1));
		c.close();
		acc.closeDB();
	}

	/** Saved scores whose ids are not 1, 2 … leave each game type's progress on its own row. */
	@Test
	public void scoreIdsDoNotMoveProgress() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		oldDatabase(app, app.getDatabasePath("xdb7.db"), "UPDATE game_type SET high_score = 70 WHERE id = 1",
				"CREATE TABLE scores (id INTEGER PRIMARY KEY, name TEXT, score INTEGER, category text, game_mode text)",
				"INSERT INTO scores VALUES (5, 'Ann', 40, 'MCQ', 'EASY')");
		assertTrue(SQLiteDatabase.deleteDatabase(app.getDatabasePath("xdb8.db")));

		DatabaseHelper.manageDatabase(app, false);

		DatabaseAccessor acc = new DatabaseAccessor(app);
		// The only saved score has id 5, not 1, yet the high score of 70 set on game 1 must still
		// be read from game 1.
		assertEquals(70, acc.getHighScore(1));
		assertEquals(1, acc.getAllScores().size());
		acc.closeDB();
	}

	/** A database in the files folder is moved into the databases folder with its data, by both helpers. */
	@Test
	public void databaseInTheFilesFolderIsMoved() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File moved = new File(app.getFilesDir(), "xdb8.db");
		oldDatabase(app, moved, "UPDATE game_type SET highest_unlocked_level = 3 WHERE id = 1");
		assertTrue(SQLiteDatabase.deleteDatabase(app.getDatabasePath("xdb8.db")));
		DatabaseHelper.manageDatabase(app, false);
		assertFalse(moved.exists());
		DatabaseAccessor acc = new DatabaseAccessor(app);
		assertEquals(3, acc.getAllGameType().get(0).getHighestUnlockedLevel());
		acc.closeDB();

		moved = new File(app.getFilesDir(), "xdb7.db");
		oldDatabase(app, moved, "UPDATE game_type SET highest_unlocked_level = 2 WHERE id = 1");
		// This deletion succeeds only because the first half's move put xdb8.db back into the
		// databases folder. DatabaseHelper1 then moves the files-folder xdb7.db into the databases
		// folder under the same name, where it is opened read-only to check its level of 2.
		assertTrue(SQLiteDatabase.deleteDatabase(app.getDatabasePath("xdb8.db")));
		DatabaseHelper1.manageDatabase(app, false);
		assertFalse(moved.exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xdb7.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT highest_unlocked_level FROM game_type WHERE id = 1", null);
		assertTrue(c.moveToFirst());
		assertEquals(2, c.getInt(0));
		c.close();
		db.close();
	}

	/** Copies the bundled database to file and runs the statements on it. */
	private static void oldDatabase(Context app, File file, String... statements) throws Exception {
		try (InputStream in = app.getAssets().open("db/logos.db")) {
			// REPLACE_EXISTING overwrites any file left at that path, so each call starts from the
			// bundled content.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (String sql : statements)
			db.execSQL(sql);
		// The statements run in the order given, so CREATE TABLE scores must come before its
		// INSERT. The handle is closed so that the helper opens the file on its own.
		db.close();
	}
}
