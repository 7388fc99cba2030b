/*
 * Checks where a finished game's score enters the five-row table, and that the table survives a
 * save and a fresh load from the record store.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import midevio.Host;

public class HighScoresTest {
	@BeforeClass
	public static void start() {
		// The table lives in the running MIDlet's record store.
		Host.start("midevio.MIDletNokia60");
	}

	/**
	 * Fills all five rows and names them N0 to N4, so it needs at least five scores.
	 */
	static HighScores table(int... scores) {
		HighScores h = new HighScores(5);
		for (int i = 0; i < 5; i++) {
			h.scores[i] = scores[i];
			h.names[i] = "N" + i;
		}
		return h;
	}

	@Test
	public void aScoreGoesBelowTheScoresItTies() {
		HighScores h = table(50, 30, 30, 0, 0);
		h.addScore(30);
		assertTrue(h.qualifies());
		h.insertScore("NEW");
		// The new 30 lands after both existing 30s, at index 3, and the last 0 falls off.
		assertArrayEquals(new int[] {50, 30, 30, 30, 0}, h.scores);
		assertEquals("NEW", h.names[3]);

		h.clearScore();
		h.addScore(40);
		assertTrue(h.qualifies());
		assertEquals(1, h.insertIndex);

		h.clearScore();
		// A negative amount leaves the score at 0, and a score of 0 does not qualify.
		h.addScore(-5);
		assertEquals(0, h.getScore());
		assertFalse("no score, no entry", h.qualifies());
		assertFalse("below a full table", table(50, 40, 30, 20, 10).qualifies());
	}

	@Test
	public void aSavedTableLoadsBack() {
		table(90, 70, 50, 30, 10).saveScores();
		// The constructor reads the saved rows back.
		HighScores loaded = new HighScores(5);
		assertArrayEquals(new int[] {90, 70, 50, 30, 10}, loaded.scores);
		assertEquals("N4", loaded.names[4]);
	}
}
