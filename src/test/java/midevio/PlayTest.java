/*
 * Plays through the real key path. It aims left and right, fires at a prepared board, and checks
 * the cleared group, the dropped ball and the score. Then it forces game over and waits for name
 * entry.
 */
package midevio;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import game.GameController;
import game.NameEntryScreen;

public class PlayTest {
	/**
	 * angle and currentShot are read and set by reflection.
	 */
	static Field field(String name) {
		try {
			Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	static int get(GameScreen s, String name) {
		try {
			return field(name).getInt(s);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aimFireClearDropAndGameOver() throws Exception {
		Host.startToMenu();
		GameScreen s = Host.newGame();
		BallGrid board = s.board;
		Host.waitFor("rows pushed in", () -> board.maxRow > 1, 2000);

		Host.hold("LEFT", 300);
		// An angle below 16 is left of the straight-up aim that the shot is set to later.
		Host.waitFor("aim to the left", () -> get(s, "angle") < 16, 3000);
		int left = get(s, "angle");
		Host.hold("RIGHT", 600);
		Host.waitFor("aim to the right", () -> get(s, "angle") > left, 3000);

		int score;
		synchronized (s) {
			// Straight up from the launcher (x 88) lie the two even-row cells 3 and 4 of row 6,
			// both of the shot's colour; above them a ball of another colour hangs from them alone.
			int colour = get(s, "currentShot");
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < board.rows; y++) {
					board.grid[x][y] = 0;
				}
			}
			board.grid[3][6] = (short) colour;
			board.grid[4][6] = (short) colour;
			// colour % 7 + 1 differs from colour for any value from 1 to 7: 3 gives 4, and 7 gives
			// 1.
			board.grid[3][5] = (short) (colour % 7 + 1);
			board.maxRow = 6;
			board.offsetY = -3000;
			field("angle").setInt(s, 16);
			score = GameController.scores.getScore();
		}
		Host.press("SELECT");
		Host.waitFor("the shot", () -> s.shooting, 3000);
		Host.waitFor("the shot to land", () -> !s.shooting, 3000);
		// The two placed balls and the shot make three balls, worth 10; the dropped ball adds
		// nothing.
		assertEquals(score + 10, GameController.scores.getScore());
		assertEquals(0, board.grid[3][6]);
		assertEquals(0, board.grid[4][6]);
		assertEquals("the loose ball dropped", 0, board.grid[3][5]);

		synchronized (s) {
			// maxRow 11 with offsetY and timer at 0 leads to game over and then to name entry,
			// state 8.
			board.maxRow = 11;
			board.offsetY = 0;
			board.timer = 0;
		}
		Host.waitFor("game over", () -> GameController.gameOver, 3000);
		Host.waitFor("name entry", () -> Host.current() instanceof NameEntryScreen, 6000);
		assertEquals(8, GameController.currentState);
	}
}
