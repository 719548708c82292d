package com.zaldenia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldenia.model.Game;
import com.zaldenia.model.Score;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** DatabaseAccessor rules the quiz, score and level jobs rest on, on the copied database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {

	private DatabaseAccessor acc;

	@Before
	public void open() {
		acc = new DatabaseAccessor(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		acc.closeDB();
	}

	/** Random options leave out the asked logo's name and give as many names as asked. */
	@Test
	public void randomOptionsExcludeTheAskedLogo() {
		for (com.zaldenia.model.Logo logo : acc.getLeveledLogos(1)) {
			for (int run = 0; run < 5; run++) {
				List<String> ops = acc.getRandomOptions(logo.getId(), 7);
				assertEquals(7, ops.size());
				assertFalse(logo.getName() + " in " + ops, ops.contains(logo.getName()));
			}
		}
	}

	/** Scores come back highest first. */
	@Test
	public void scoresComeHighestFirst() {
		assertTrue(acc.addScore("Ann", 30, "MCQ", "EASY"));
		assertTrue(acc.addScore("Bob", 80, "MCQ", "EASY"));
		assertTrue(acc.addScore("Cy", 55, "Scratch", "HARD"));
		List<Score> scores = acc.getAllScores();
		assertEquals(3, scores.size());
		assertEquals(80, scores.get(0).getScore());
		assertEquals(55, scores.get(1).getScore());
		assertEquals(30, scores.get(2).getScore());
	}

	/** Updates report true when a game row matched and false for an unknown id. */
	@Test
	public void updatesReportWhetherARowMatched() {
		assertTrue(acc.updateHighestUnlockedLevel(2, 3));
		assertTrue(acc.updateHighScore(2, 60));
		assertEquals(60, acc.getHighScore(2));
		assertEquals(3, acc.getAllGameType().get(1).getHighestUnlockedLevel());
		assertFalse(acc.updateHighestUnlockedLevel(99, 3));
		assertFalse(acc.updateHighScore(99, 60));
	}

	/** update_play_main changes the game type's row and adds no other. */
	@Test
	public void playMainUpdateAddsNoRow() {
		acc.update_play_main(3, 50, 2, "Scratch");
		List<Game> games = acc.getAllGameType();
		assertEquals(4, games.size());
		assertEquals(3, games.get(1).getHighestUnlockedLevel());
		assertEquals(50, acc.getHighScore(2));
	}
}
