/*
 * Plays each round type (MCQ, Scratch, Filler and Clicker) end to end on a fixed 411x1000 dp
 * screen, from the intent QuizPrepActivity produces for level 1. The static helpers are
 * package-visible and reused by other tests. idle advances the main looper in virtual time,
 * roundIntent and start get a round running, and cell, bg and color read the state of the grid
 * cells. The asserted scores depend on the rounds' clocks and delays, which the tests pass by
 * idling for set spans. ShadowChoreographer is paused where a late tap must land during an
 * animation. The scratch test measures the cleared cover by counting fully transparent pixels in a
 * drawn bitmap.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each round, started from the intent QuizPrepActivity sends for level 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp-mdpi")
public class RoundsTest {

	static void idle(long ms) {
		// idleFor runs every main-looper task due within the span and advances Robolectric's
		// clock; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drives QuizPrepActivity for level 1 of the game type and returns the round intent it starts. */
	static Intent roundIntent(String gameName) throws InterruptedException {
		DatabaseAccessor db = new DatabaseAccessor(RuntimeEnvironment.getApplication());
		Game game = null;
		// The last game whose name matches wins. If none matches, game stays null and so does the
		// extra.
		for (Game g : db.getAllGameType()) if (g.getName().equals(gameName)) game = g;
		Intent prep = new Intent().putExtra("key_game_type", game)
				.putExtra("key_level", db.getAllLevels().get(0)).putExtra("key_is_highest_level", true);
		// The database is closed before QuizPrepActivity runs.
		db.closeDB();
		ShadowActivity screen = shadowOf(Robolectric.buildActivity(QuizPrepActivity.class, prep).setup().get());
		// QuizPrepActivity starts the round after background work. Up to 300 rounds of 10 ms
		// looper idle plus 10 ms real sleep give other threads about 3 s. If nothing starts, this
		// returns null.
		for (int i = 0; i < 300 && screen.peekNextStartedActivity() == null; i++) {
			idle(10);
			Thread.sleep(10);
		}
		return screen.getNextStartedActivity();
	}

	/** Starts the round (time shown in tenths of a second); the timer runs only once the instructions alert's OK is tapped. */
	static <T extends Activity> T start(Class<T> type, Intent intent, String full) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		TextView time = a.findViewById(R.id.game_time_TV);
		// The time still shows full after 1 s of idle, which proves the clock waits for the alert.
		// After OK and another second it must have changed.
		assertEquals(full, time.getText().toString());
		idle(1000);
		assertEquals(full, time.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertNotEquals(full, time.getText().toString());
		return a;
	}

	/** The first visible grid cell whose text view (id) shows text (same) or another text (!same). */
	static TextView cell(GridView grid, int id, String text, boolean same) {
		// Only the grid's current children are searched, and hidden cells are skipped. With same
		// false, this returns the first visible cell whose text differs, which is how a wrong
		// option is picked.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(id);
			if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(text) == same) return t;
		}
		throw new AssertionError("no cell for " + text);
	}

	/** Lays the grid out now: the default Choreographer plays a whole animation (and what follows it) in one idle. */
	static void layout(View v) {
		// Re-measures at the current size and lays out in place, so adapter changes reach the
		// child views before they are read.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	static int bg(View v) {
		// Works only when the background is a GradientDrawable with a solid colour; any other
		// drawable throws ClassCastException.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	static int color(int res) {
		return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
	}

	static void assertScoreDialog(FragmentActivity a, int score) {
		// The score dialog is a support DialogFragment tagged "Score", and its text reads "Score:
		// " plus the score.
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Score");
		assertNotNull(f);
		assertEquals("Score: " + score, ((TextView) f.getDialog().findViewById(R.id.dialog_score_textview)).getText().toString());
	}

	/** Right option: green and scored; wrong option: red and not scored; the rest time out; then the score dialog. */
	private <T extends FragmentActivity> void optionRound(Class<T> type, String game, int gridId, int base, String full) throws Exception {
		Intent intent = roundIntent(game);
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		T a = start(type, intent, full);
		TextView score = a.findViewById(R.id.game_score_TV);
		GridView grid = a.findViewById(gridId);
		// The first question's logo name is the right option while the first logo is shown.
		String right = qs.get(0).getLogo().getName();
		((View) cell(grid, R.id.option_textview, right, true).getParent()).performClick();
		layout(grid);
		assertEquals(color(R.color.dark_green), bg(cell(grid, R.id.option_textview, right, true)));
		assertEquals(color(R.color.dark_green), score.getCurrentTextColor());
		// After 2 s the score shows base, so one right answer adds the level's base score.
		idle(2000);
		assertEquals(String.valueOf(base), score.getText().toString());
		idle(1500);
		// After another 1.5 s the second logo is shown. Any visible option whose text is not its
		// name is a wrong answer.
		String wrong = cell(grid, R.id.option_textview, qs.get(1).getLogo().getName(), false).getText().toString();
		((View) cell(grid, R.id.option_textview, wrong, true).getParent()).performClick();
		layout(grid);
		assertEquals(color(R.color.red), bg(cell(grid, R.id.option_textview, wrong, true)));
		assertEquals(color(R.color.red), score.getCurrentTextColor());
		idle(2500);
		assertEquals(String.valueOf(base), score.getText().toString());
		// 51 s of looper time lets the remaining logos time out unanswered, after which the score
		// dialog shows base.
		idle(3 * 17000);
		assertScoreDialog(a, base);
	}

	/** MCQ round. */
	@Test
	public void mcqRound() throws Exception {
		optionRound(McqActivity.class, "MCQ", R.id.mcq_option_GV, 10, "100");
	}

	/** Scratch round (a right answer is worth the level's base score + 2). */
	@Test
	public void scratchRound() throws Exception {
		// Scratch pays 12 where MCQ pays 10, and its clock starts at 150 tenths.
		optionRound(ScratchActivity.class, "Scratch", R.id.scratch_option_GV, 12, "150");
	}

	/** Fill-in round: the name typed without its space (case ignored) scores; a wrong answer does not. */
	@Test
	public void fillInRound() throws Exception {
		Intent intent = roundIntent("Filler");
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		FillBlankActivity a = start(FillBlankActivity.class, intent, "200");
		TextView score = a.findViewById(R.id.game_score_TV);
		TextView answer = a.findViewById(R.id.fill_blank_ET);
		GridView keys = a.findViewById(R.id.alphabet_GV);
		View submit = a.findViewById(R.id.fillblank_submit_button);
		boolean wrongDone = false;
		for (Question q : qs) {
			String name = q.getLogo().getName();
			// Names with a space are typed without it, in upper case; for example, "Ab Cd" would
			// be typed as ABCD.
			if (name.contains(" ")) {
				String typed = name.replace(" ", "").toUpperCase();
				for (char c : typed.toCharArray())
					((View) cell(keys, R.id.alphabet_button, String.valueOf(c), true).getParent()).performClick();
				assertEquals(typed, answer.getText().toString());
				submit.performClick();
				assertEquals(color(R.color.dark_green), bg(answer));
				idle(2000);
				// Each spaced name is expected to bring the score to 13, and the dialog ends at
				// 13. Level 1's Filler questions must therefore hold exactly one spaced name.
				assertEquals("13", score.getText().toString());
			} else if (!wrongDone) {
				// Only the first name without a space gets a wrong answer: its first letter alone
				// is typed. The field turns red and the score is unchanged.
				wrongDone = true;
				String before = score.getText().toString();
				((View) cell(keys, R.id.alphabet_button, name.substring(0, 1), true).getParent()).performClick();
				submit.performClick();
				assertEquals(color(R.color.red), bg(answer));
				assertEquals(color(R.color.red), score.getCurrentTextColor());
				assertEquals(before, score.getText().toString());
			} else {
				// Any other logo is left to run past its 200-tenths clock.
				idle(20000);
			}
			// 2.5 s covers the change to the next logo after an answer or a timeout.
			idle(2500);
		}
		assertScoreDialog(a, 13);
	}

	/** Clicker round: letters tapped into the slots (one given back and tapped again) score; an empty submit does not. */
	@Test
	public void clickerRound() throws Exception {
		Intent intent = roundIntent("Clicker");
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		SelectionActivity a = start(SelectionActivity.class, intent, "200");
		TextView score = a.findViewById(R.id.game_score_TV);
		GridView options = a.findViewById(R.id.selection_option_GV);
		GridView slots = a.findViewById(R.id.selection_ans_GV);
		View submit = a.findViewById(R.id.submit_button);
		String name = qs.get(0).getLogo().getName().replace(" ", "").toUpperCase();
		for (char c : name.toCharArray()) {
			cell(options, R.id.option_textview, String.valueOf(c), true).performClick();
			idle(50);
		}
		assertEquals(name, slotText(slots));
		// Tapping the first slot gives its letter back, and that slot then shows a space. Tapping
		// the same letter in the options fills the empty slot again.
		slots.getChildAt(0).findViewById(R.id.option_textview).performClick();
		idle(50);
		assertEquals(" " + name.substring(1), slotText(slots));
		cell(options, R.id.option_textview, name.substring(0, 1), true).performClick();
		idle(50);
		assertEquals(name, slotText(slots));
		submit.performClick();
		idle(2000);
		// A right Clicker answer makes the score 11.
		assertEquals("11", score.getText().toString());
		idle(1500);
		// Submitting with the next logo's slots empty turns the score red and adds nothing.
		submit.performClick();
		assertEquals(color(R.color.red), score.getCurrentTextColor());
		idle(2500);
		assertEquals("11", score.getText().toString());
		// 63 s of looper time lets the rest of the logos time out before the score dialog shows
		// 11.
		idle(3 * 21000);
		assertScoreDialog(a, 11);
	}

	/** Taps as a finger does, so a disabled view ignores it. */
	static void tap(View v) {
		// DOWN then UP at (1,1) go through the view's own touch handling, so a disabled view does
		// not click as it would under performClick. The 10 ms idle runs the click that the view
		// posts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(10);
	}

	/** The right answer given while a timed-out logo slides out is not scored. */
	@Test
	public void answerAfterTimeoutIsIgnored() throws Exception {
		// One test covers all four round types in turn, and each gets a fresh round.
		optionAfterTimeout(McqActivity.class, "MCQ", R.id.mcq_option_GV, "100");
		optionAfterTimeout(ScratchActivity.class, "Scratch", R.id.scratch_option_GV, "150");
		Intent intent = roundIntent("Filler");
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		FillBlankActivity a = start(FillBlankActivity.class, intent, "200");
		GridView keys = a.findViewById(R.id.alphabet_GV);
		// timeOut leaves the choreographer paused, so the slide-out has not moved yet when the
		// letters and the submit tap arrive.
		timeOut(a);
		for (char c : qs.get(0).getLogo().getName().replace(" ", "").toUpperCase().toCharArray())
			((View) cell(keys, R.id.alphabet_button, String.valueOf(c), true).getParent()).performClick();
		tap(a.findViewById(R.id.fillblank_submit_button));
		assertNothingScored(a);
		intent = roundIntent("Clicker");
		qs = intent.getParcelableArrayListExtra("key_question");
		SelectionActivity s = start(SelectionActivity.class, intent, "200");
		for (char c : qs.get(0).getLogo().getName().replace(" ", "").toUpperCase().toCharArray()) {
			cell(s.findViewById(R.id.selection_option_GV), R.id.option_textview, String.valueOf(c), true).performClick();
			idle(50);
		}
		// Pausing first holds the slide-out; the 20 s idle then runs Clicker's 200-tenths clock to
		// 0.
		ShadowChoreographer.setPaused(true);
		idle(20000);
		tap(s.findViewById(R.id.submit_button));
		assertNothingScored(s);
	}

	private <T extends FragmentActivity> void optionAfterTimeout(Class<T> type, String game, int gridId, String full) throws Exception {
		Intent intent = roundIntent(game);
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		T a = start(type, intent, full);
		GridView grid = a.findViewById(gridId);
		timeOut(a);
		layout(grid);
		tap((View) cell(grid, R.id.option_textview, qs.get(0).getLogo().getName(), true).getParent());
		assertNothingScored(a);
	}

	/** Lets the timed-out logo finish sliding out, then checks that the late answer scored nothing. */
	private static void assertNothingScored(Activity a) {
		// Unpausing lets the held animation frames run before the score is read.
		ShadowChoreographer.setPaused(false);
		idle(3000);
		assertEquals("0", ((TextView) a.findViewById(R.id.game_score_TV)).getText().toString());
	}

	/** Runs the clock out (0, no longer red) with the choreographer paused, so the logo then slides out over real time, as on a device. */
	private static void timeOut(Activity a) {
		ShadowChoreographer.setPaused(true);
		TextView time = a.findViewById(R.id.game_time_TV);
		// Polls in 50 ms steps, up to 500 times (25 s), until the time reads "0" in the common
		// text colour. The assertion catches the cap being hit.
		for (int i = 0; i < 500 && !(time.getText().toString().equals("0") && time.getCurrentTextColor() == color(R.color.common_text_color)); i++)
			idle(50);
		assertEquals("0", time.getText().toString());
	}

	/** A fill-in round of one logo, its instructions dismissed and its clock running. */
	private static ActivityController<FillBlankActivity> oneLogoFillIn() throws Exception {
		Intent intent = roundIntent("Filler");
		ArrayList<Question> qs = intent.getParcelableArrayListExtra("key_question");
		// Keeping only the first question gives a one-logo round, so the round ends right after
		// that logo.
		intent.putParcelableArrayListExtra("key_question", new ArrayList<>(qs.subList(0, 1)));
		ActivityController<FillBlankActivity> c = Robolectric.buildActivity(FillBlankActivity.class, intent).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		return c;
	}

	/** A closed fill-in round stops its clock, and a wrong answer's delay on the last logo then loads no score dialog. */
	@Test
	public void closedFillInRoundStopsItsTimers() throws Exception {
		// false closes the round mid-clock. true first submits an empty answer, which is wrong, so
		// the close falls during its delay.
		for (boolean answered : new boolean[] {false, true}) {
			ActivityController<FillBlankActivity> c = oneLogoFillIn();
			if (answered) c.get().findViewById(R.id.fillblank_submit_button).performClick();
			c.pause().stop().destroy();
			TextView time = c.get().findViewById(R.id.game_time_TV);
			String shown = time.getText().toString();
			// 25 s outlasts the 200-tenths clock, so unchanged time text shows the clock stopped
			// and the absent Score fragment shows the delay loaded nothing.
			idle(25000);
			assertEquals(shown, time.getText().toString());
			assertNull(c.get().getSupportFragmentManager().findFragmentByTag("Score"));
		}
	}

	/** Leaving the app during the last answer's animation keeps the score dialog for the return. */
	@Test
	public void scoreDialogWaitsForReturnToTheApp() throws Exception {
		ActivityController<FillBlankActivity> c = oneLogoFillIn();
		c.get().findViewById(R.id.fillblank_submit_button).performClick();
		// The activity is stopped while the answer's delay runs; 5 s covers it. After start and
		// resume, the Score fragment must be there.
		c.pause().stop();
		idle(5000);
		c.start().resume();
		assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("Score"));
	}

	private static String slotText(GridView slots) {
		StringBuilder sb = new StringBuilder();
		// Joins every slot's text, so an emptied slot contributes the space it shows.
		for (int i = 0; i < slots.getChildCount(); i++)
			sb.append(((TextView) slots.getChildAt(i).findViewById(R.id.option_textview)).getText());
		return sb.toString();
	}

	/** Strokes clear the cover until over 8 % is cleared, then no more; the next question covers it again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scratchCoverClearsUntilLockedThenResets() throws Exception {
		Intent intent = roundIntent("Scratch");
		List<Question> qs = intent.getParcelableArrayListExtra("key_question");
		ScratchActivity a = start(ScratchActivity.class, intent, "150");
		View sv = a.findViewById(R.id.scratch_SV);
		int w = sv.getWidth(), h = sv.getHeight();
		assertEquals(0f, cleared(sv), 0f);
		// One horizontal stroke at y=20 across the full width.
		stroke(sv, 20, w);
		float locked = cleared(sv);
		// A single stroke clears more than 8 % and locks the cover; the pixel on the stroke line
		// is fully transparent.
		assertTrue(locked > 8f);
		assertEquals(0, Color.alpha(snap(sv).getPixel(w / 2, 20)));
		// A stroke near the bottom after the lock changes nothing, and its pixel stays opaque.
		stroke(sv, h - 20, w);
		assertEquals(locked, cleared(sv), 0f);
		assertNotEquals(0, Color.alpha(snap(sv).getPixel(w / 2, h - 20)));
		GridView grid = a.findViewById(R.id.scratch_option_GV);
		((View) cell(grid, R.id.option_textview, qs.get(0).getLogo().getName(), false).getParent()).performClick();
		idle(2500);
		assertEquals(0f, cleared(sv), 0f);
		stroke(sv, 20, w);
		assertTrue(cleared(sv) > 0f);
	}

	private static void stroke(View v, float y, float toX) {
		// DOWN at x=0, one MOVE to toX and an UP: a single straight line at height y.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static Bitmap snap(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static float cleared(View v) {
		Bitmap b = snap(v);
		int[] px = new int[b.getWidth() * b.getHeight()];
		// getPixels with stride equal to the width fills px row by row.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : px) if (Color.alpha(p) == 0) n++;
		// The transparent share as a percent; for example, 4000 transparent pixels out of 40000
		// give 10.0.
		return n * 100f / px.length;
	}
}
