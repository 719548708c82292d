/*
 * Robolectric tests that walk from the home screen through the quiz list, the level list and round
 * preparation, plus the return path that unlocks the next level. Static flags on LevelActivity and
 * GameActivity live across tests in one process, so reset() clears them before each test. idle
 * advances only the main looper's fake clock. waitFor also lets real time pass. levelIntent builds
 * a LevelActivity intent from the database. warning fetches a framework DialogFragment's dialog by
 * its tag.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.utils.SharedPrefUtils;
import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Pick a quiz and a level, prepare a round, unlock the next level. */
@RunWith(RobolectricTestRunner.class)
public class GameLevelTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		LevelActivity.HAS_UPDATED_ROW = false;
		LevelActivity.HAS_NEW_HIGH_SCORE = false;
		GameActivity.HAS_UNLOCKED_LEVEL = false;
	}

	static void idle(long ms) {
		// Runs the tasks that fall due on the main looper within ms of fake time; it doesn't wait
		// for other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms looper time plus 20 ms real sleep: about 10 s of each before
		// the final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static TextView levelRow(LevelActivity act, int position) {
		RecyclerView rv = (RecyclerView) act.findViewById(R.id.level_RV);
		// findViewHolderForAdapterPosition returns null for rows that aren't laid out, so callers
		// must only ask for visible positions.
		return (TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.level_textview);
	}

	static Intent levelIntent(Context app, int highest) {
		DatabaseAccessor db = new DatabaseAccessor(app);
		// Takes the first game type returned, which pickQuizAndLevel shows is MCQ.
		Game mcq = db.getAllGameType().get(0);
		List<Level> levels = db.getAllLevels();
		db.closeDB();
		// The cast needs getAllLevels to return an ArrayList at runtime.
		return new Intent(app, LevelActivity.class).putExtra("key_game_type", mcq)
				.putExtra("key_highest_unlocked_level", highest)
				.putParcelableArrayListExtra("key_level", (ArrayList<Level>) levels);
	}

	static AlertDialog warning(Activity act, String tag) {
		// Commits pending transactions, so a dialog just shown through a fragment can be found by
		// its tag at once.
		act.getFragmentManager().executePendingTransactions();
		DialogFragment f = (DialogFragment) act.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return (AlertDialog) f.getDialog();
	}

	/** Home → Quizzes lists the four games; MCQ opens its levels; first visit, locked level. */
	@Test
	public void pickQuizAndLevel() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.quiz_button).performClick();
		// Gives any delayed start time to run before the next started activity is read.
		idle(1500);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

		GameActivity games = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		idle(100);
		RecyclerView rv = (RecyclerView) games.findViewById(R.id.quiz_type_recyclerview);
		String[] names = {"MCQ", "Scratch", "Filler", "Clicker"};
		for (int i = 0; i < 4; i++) {
			TextView tv = (TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_textview1);
			assertEquals(names[i], tv.getText().toString());
		}
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_textview1).performClick();
		idle(3000);
		next = shadowOf(games).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("MCQ", ((Game) next.getParcelableExtra("key_game_type")).getName());
		// On a first visit MCQ's highest unlocked level is 1, and all 4 levels travel in the
		// intent.
		assertEquals(1, next.getIntExtra("key_highest_unlocked_level", 0));
		assertEquals(4, next.getParcelableArrayListExtra("key_level").size());

		LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, next).setup().get();
		// On the first visit LevelActivity itself starts QuizPrepActivity for level 1 and clears
		// is_first_game_for_MCQ. That is why the flag is read with default true and expected to be
		// false.
		Intent first = shadowOf(levels).getNextStartedActivity();
		assertEquals(QuizPrepActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(1, ((Level) first.getParcelableExtra("key_level")).getId());
		assertFalse(SharedPrefUtils.getBoolean(app, "is_first_game_for_MCQ", true));
		idle(100);
		int grey = ContextCompat.getColor(app, R.color.dark_grey);
		// Rows are labelled with two digits: position 0 shows 01 and position 3 shows 04.
		for (int i = 0; i < 4; i++) assertEquals(String.format("%02d", i + 1), levelRow(levels, i).getText().toString());
		// Level 1, the highest unlocked, is not grey; level 3, above it, is dark grey.
		assertTrue(grey != levelRow(levels, 0).getCurrentTextColor());
		assertEquals(grey, levelRow(levels, 2).getCurrentTextColor());

		((android.view.View) levelRow(levels, 2).getParent()).performClick();
		AlertDialog dialog = warning(levels, "TAG_UNLOCK_NEW_LEVEL");
		assertEquals(app.getString(R.string.complete_seventy_percent_or_higher_quiz_to_unlock_next_level),
				shadowOf(dialog).getMessage().toString());
		// OK on this warning only dismisses it: the screen is not finishing and nothing else is
		// started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(levels.isFinishing());
		assertTrue(shadowOf(levels).getNextStartedActivity() == null);
	}

	/** On a short screen, a row tapped after scrolling down (row 0 unbound) still opens its levels. */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void pickQuizAfterScrolling() {
		GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
		idle(2000);
		RecyclerView rv = (RecyclerView) games.findViewById(R.id.quiz_type_recyclerview);
		rv.scrollToPosition(3);
		idle(100);
		// Row 0 has no holder, so the click on row 3 must not depend on it being bound.
		assertNull(rv.findViewHolderForAdapterPosition(0));
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		idle(4000);
		Intent next = shadowOf(games).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("Clicker", ((Game) next.getParcelableExtra("key_game_type")).getName());
	}

	/** The MCQ round gets 5 questions of 8 options with the answer, a fill-in one only the answer; no logos → coming soon. */
	@Test
	public void prepareRound() throws InterruptedException {
		LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, levelIntent(app, 1)).setup().get();
		Intent prepIntent = shadowOf(levels).getNextStartedActivity();
		final QuizPrepActivity prep = Robolectric.buildActivity(QuizPrepActivity.class, prepIntent).setup().get();
		// waitFor rather than idle, because preparation also needs real time to pass before the
		// round starts.
		waitFor(() -> shadowOf(prep).peekNextStartedActivity() != null);
		Intent round = shadowOf(prep).getNextStartedActivity();
		assertEquals(McqActivity.class.getName(), round.getComponent().getClassName());
		ArrayList<Question> questions = round.getParcelableArrayListExtra("key_question");
		assertEquals(5, questions.size());
		for (Question q : questions) {
			// Each of the 5 questions offers 8 options, one of which is its logo's own name.
			assertEquals(8, q.getOptions().size());
			assertTrue(q.getOptions().contains(q.getLogo().getName()));
		}
		assertEquals(1, round.getIntExtra("key_game_id", -1));
		// 1 is MCQ's game id, and 0 is the high score no round has raised yet.
		assertEquals(0, round.getIntExtra("key_high_score", -1));
		// A fill-in question's only option is its own name, not every logo's name.
		for (Question q : RoundsTest.roundIntent("Filler").<Question>getParcelableArrayListExtra("key_question"))
			assertEquals(Collections.singletonList(q.getLogo().getName()), q.getOptions());

		// No logos exist for level id 99; every other field keeps its default.
		Level none = new Level();
		none.setId(99);
		final QuizPrepActivity empty = Robolectric.buildActivity(QuizPrepActivity.class,
				new Intent(prepIntent).putExtra("key_level", none)).setup().get();
		waitFor(() -> empty.getFragmentManager().findFragmentByTag("TAG_COMING_SOON") != null);
		AlertDialog dialog = warning(empty, "TAG_COMING_SOON");
		assertEquals(app.getString(R.string.coming_soon), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		// Unlike the locked-level warning, OK here finishes the screen and starts nothing.
		assertTrue(empty.isFinishing());
		assertTrue(shadowOf(empty).getNextStartedActivity() == null);
	}

	/** A passed highest level unlocks the next one on return, in the list and the DB. */
	@Test
	public void unlockNextLevel() {
		// Marks MCQ as already played so LevelActivity doesn't start level 1 on its own.
		SharedPrefUtils.putBoolean(app, "is_first_game_for_MCQ", false);
		ActivityController<LevelActivity> c = Robolectric.buildActivity(LevelActivity.class, levelIntent(app, 1)).setup();
		idle(100);
		int grey = ContextCompat.getColor(app, R.color.dark_grey);
		assertEquals(grey, levelRow(c.get(), 1).getCurrentTextColor());

		// Set before the activity is cycled through stop and restart, so its return path takes the
		// unlock branch.
		LevelActivity.HAS_UPDATED_ROW = true;
		c.pause().stop().restart().start().resume();
		idle(1500);
		assertTrue(grey != levelRow(c.get(), 1).getCurrentTextColor());
		assertEquals(grey, levelRow(c.get(), 2).getCurrentTextColor());
		DatabaseAccessor db = new DatabaseAccessor(app);
		int stored = db.getAllGameType().get(0).getHighestUnlockedLevel();
		db.closeDB();
		// highestUnlockedLevel moves from 1 to 2 in the database, while level 3 stays grey in the
		// list.
		assertEquals(2, stored);
		assertEquals(app.getString(R.string.congratulations_new_unlocked_level),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The flag is consumed, so a later return won't unlock another level.
		assertFalse(LevelActivity.HAS_UPDATED_ROW);
	}
}
