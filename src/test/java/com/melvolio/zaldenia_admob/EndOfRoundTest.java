/*
 * Robolectric tests of the score dialog that ends a round. Each test starts a round through
 * RoundsTest helpers and advances the main looper until every question's timer has run out. It
 * then drives the dialog held by the support fragment tagged Score. Results are checked in three
 * places: scores and high scores read back through DatabaseAccessor, the framework fragment tagged
 * TAG_NEW_HIGH_SCORE, and log lines under the tag Swarm. The fixed screen qualifier gives every
 * test the same layout.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Question;
import com.zaldenia.model.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The score dialog a round ends in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp-mdpi")
public class EndOfRoundTest {

	/**
	 * This dialog's fragment lives on the support fragment manager, while the congratulations
	 * fragment is looked up on the framework one.
	 */
	private static AlertDialog scoreDialog(FragmentActivity a) {
		return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Score")).getDialog();
	}

	/** An empty name gives the toast, keeps the dialog open and saves or posts no score. */
	@Test
	public void emptyNameIsRefused() throws Exception {
		McqActivity a = RoundsTest.start(McqActivity.class, RoundsTest.roundIntent("MCQ"), "100");
		// 5 × 12000 ms = 60 s: each of five MCQ questions gets its 10000 ms plus 2000 ms slack, so
		// every timer expires with no answer given.
		RoundsTest.idle(5 * 12000);
		AlertDialog d = scoreDialog(a);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RoundsTest.idle(100);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.please_enter_a_name)));
		assertTrue(d.isShowing());
		// An empty Swarm log shows nothing was posted online.
		assertTrue(ShadowLog.getLogsForTag("Swarm").isEmpty());
		DatabaseAccessor db = new DatabaseAccessor(a);
		// A fresh accessor reads what was actually saved, and it is closed once read.
		assertTrue(db.getAllScores().isEmpty());
		db.closeDB();
	}

	/** A named new high score is saved, listed in Local scores, stored for the game type with the congratulations, and posted online. */
	@Test
	public void namedNewHighScoreIsSavedListedAndPosted() throws Exception {
		Intent intent = RoundsTest.roundIntent("MCQ");
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		McqActivity a = RoundsTest.start(McqActivity.class, intent, "100");
		GridView grid = a.findViewById(R.id.mcq_option_GV);
		((View) RoundsTest.cell(grid, R.id.option_textview, qs.get(0).getLogo().getName(), true).getParent()).performClick();
		// Only the first question gets a correct answer; the other four time out.
		RoundsTest.idle(5 * 12000);
		AlertDialog d = scoreDialog(a);
		((EditText) d.findViewById(R.id.dialog_entry_edittext)).setText("Ada");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RoundsTest.idle(100);

		DatabaseAccessor db = new DatabaseAccessor(a);
		Score s = db.getAllScores().get(0);
		assertEquals("Ada", s.getName());
		// One correct answer gives 10 points, which beats the starting high score of 0.
		assertEquals(10, s.getScore());
		// The extra keeps its old value 0, since the new high score goes to the database, not back
		// into the intent.
		assertEquals(0, intent.getIntExtra("key_high_score", -1));
		assertEquals(10, db.getHighScore(intent.getIntExtra("key_game_id", -1)));
		db.closeDB();
		assertNotNull(a.getFragmentManager().findFragmentByTag("TAG_NEW_HIGH_SCORE"));
		boolean posted = false;
		// Matches a leaderboard 18185 log line whose bracketed payload holds 10 as a separate
		// word, so 100 or 210 would not count.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Swarm")) posted |= l.msg.matches("Leaderboard 18185: \\[.*\\b10\\b.*");
		assertTrue(posted);

		// A new leaderboard screen is built after saving; idle(1000) lets its list fill before the
		// first row is read.
		LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
		RoundsTest.idle(1000);
		RecyclerView rows = board.findViewById(R.id.leaderboard_RV);
		assertEquals("Ada", ((TextView) rows.getChildAt(0).findViewById(R.id.leaderboard_name_textview)).getText().toString());
	}

	/** A letter-selection round below the stored high score saves its score but keeps the high score, without the congratulations. */
	@Test
	public void lowerScoreKeepsHighScore() throws Exception {
		DatabaseAccessor db = new DatabaseAccessor(RuntimeEnvironment.getApplication());
		// Seeded before roundIntent is built, so the intent picks up 50 as key_high_score for game
		// type 4.
		db.updateHighScore(4, 50);
		db.closeDB();
		Intent intent = RoundsTest.roundIntent("Clicker");
		assertEquals(50, intent.getIntExtra("key_high_score", -1));
		SelectionActivity a = RoundsTest.start(SelectionActivity.class, intent, "200");
		// 5 × 22000 ms covers five Clicker questions of 20000 ms each plus 2000 ms slack; with
		// nothing selected the score stays 0.
		RoundsTest.idle(5 * 22000);
		AlertDialog d = scoreDialog(a);
		((EditText) d.findViewById(R.id.dialog_entry_edittext)).setText("Bo");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RoundsTest.idle(100);

		db = new DatabaseAccessor(a);
		// A score of 0 is still saved, even though it is below the stored high score of 50.
		assertEquals(0, db.getAllScores().get(0).getScore());
		assertEquals(50, db.getHighScore(4));
		db.closeDB();
		assertNull(a.getFragmentManager().findFragmentByTag("TAG_NEW_HIGH_SCORE"));
	}
}
