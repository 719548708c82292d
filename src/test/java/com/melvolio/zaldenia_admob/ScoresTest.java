/*
 * Drives the app through Robolectric from the home screen to the score screens, on a database that
 * the test first fills with two scores. After each tap the paused main looper is advanced, the
 * intent the previous activity started is read, and the next activity is built from that intent,
 * so navigation runs through the same intents a tap would produce. The local list is checked row
 * by row, and the online button is checked through the toast it leaves.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.utils.SharedPrefUtils;
import com.zaldenia.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home → Scores → local leaderboard and the online leaderboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs the tasks that fall due. The
		// started activity is only read after this, so any work a click posted with a shorter
		// delay has already run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(RecyclerView list, int position, int id) {
		// findViewHolderForAdapterPosition gives null for a row that has not been laid out, and
		// this line would then throw NullPointerException. Only rows 0 to 2 are read.
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	/** Local lists saved scores highest first padded to 10 rows; Online shows the leaderboard stand-in. */
	@Test
	public void localAndOnlineScores() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPrefUtils.putBoolean(app, "language_setting_first_time", false);
		SharedPrefUtils.putBoolean(app, "key_is_first_time", false);
		DatabaseAccessor db = new DatabaseAccessor(app);
		db.addScore("Ann", 30, "Level 1", "MCQ");
		db.addScore("Bob", 70, "Level 1", "Scratch");
		db.closeDB();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.score_button).performClick();
		idle(1400);
		Intent toScores = shadowOf(home).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), toScores.getComponent().getClassName());
		ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class, toScores).setup().get();

		scores.findViewById(R.id.local_score_button).performClick();
		idle(900);
		Intent toBoard = shadowOf(scores).getNextStartedActivity();
		assertEquals(LeaderBoardActivity.class.getName(), toBoard.getComponent().getClassName());
		LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, toBoard).setup().get();
		idle(1100);
		RecyclerView list = (RecyclerView) board.findViewById(R.id.leaderboard_RV);
		// Bob was added after Ann yet comes first, so the order comes from the score (70 above
		// 30), not from insertion. Row 2 shows empty text because only two of the 10 rows have a
		// score.
		assertEquals(10, list.getAdapter().getItemCount());
		assertEquals("Bob", text(list, 0, R.id.leaderboard_name_textview));
		assertEquals("70", text(list, 0, R.id.leaderboard_score_textview));
		assertEquals("Ann", text(list, 1, R.id.leaderboard_name_textview));
		assertEquals("30", text(list, 1, R.id.leaderboard_score_textview));
		assertEquals("", text(list, 2, R.id.leaderboard_name_textview));
		assertEquals("", text(list, 2, R.id.leaderboard_score_textview));

		scores.findViewById(R.id.online_score_button).performClick();
		idle(900);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Leaderboard 18185: "));
	}
}
