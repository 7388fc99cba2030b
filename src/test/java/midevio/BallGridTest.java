package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.GameConfig;
import game.GameController;

public class BallGridTest {
	static GameScreen screen;
	static BallGrid board;

	@BeforeClass
	public static void start() {
		Host.start("midevio.MIDletNokia60");
		// A board of its own, beside the game's, on the running MIDlet's images and scores.
		screen = new GameScreen(GameConfig.instance, (GameCanvas) GameConfig.controller);
		screen.init();
		board = screen.board;
	}

	/**
	 * The board is shared by every test in the class, so each test starts from an empty,
	 * unscrolled grid of 8 columns.
	 */
	@Before
	public void empty() {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < board.rows; y++) {
				board.grid[x][y] = 0;
			}
		}
		board.minFillRow = 0;
		board.offsetY = 0;
	}

	/**
	 * After the colour, cells come as pairs of x and y.
	 */
	static void put(int colour, int... cells) {
		for (int i = 0; i < cells.length; i += 2) {
			board.grid[cells[i]][cells[i + 1]] = (short) colour;
		}
	}

	@Test
	public void groupsFollowTheHexNeighboursOfEvenAndOddRows() {
		// Even row 2 touches row 1 at x-1 and x; odd row 1 touches row 0 at x and x+1. (2,0) and
		// (4,3) have the colour but touch none of the group.
		put(1, 3, 2, 3, 1, 4, 0, 2, 0, 4, 3);
		// put does not touch maxRow, so each test sets it to the lowest row it uses.
		board.maxRow = 3;
		int score = GameController.scores.getScore();
		board.clearGroup(3, 2);
		assertEquals("three balls score (3-2)*10", score + 10, GameController.scores.getScore());
		assertEquals(0, board.grid[3][2] + board.grid[3][1] + board.grid[4][0]);
		assertEquals(1, board.grid[2][0]);
	}

	@Test
	public void twoOfAColourStayAndEndTheCombo() {
		// Two balls of a colour are not a group.
		put(2, 3, 2, 4, 2);
		board.maxRow = 2;
		board.comboCount = 1;
		int score = GameController.scores.getScore();
		board.clearGroup(3, 2);
		assertEquals(score, GameController.scores.getScore());
		assertEquals(2, board.grid[3][2]);
		assertEquals(2, board.grid[4][2]);
		// Fewer than three matching balls stay put, score nothing, and set comboCount to -2 from
		// 1.
		assertEquals(-2, board.comboCount);
	}

	@Test
	public void ballsCutOffFromTheTopRowDrop() {
		// Column 0 at rows 0 and 1, then (1,2), chain down from row 0 and stay. The pair in row 4
		// touches none of them, so it drops and counts as two.
		put(1, 0, 0, 0, 1, 1, 2);
		put(2, 5, 4, 6, 4);
		board.maxRow = 4;
		assertEquals(2, board.emitDropEvents());
		assertEquals(0, board.grid[5][4] + board.grid[6][4]);
		assertEquals("the chain from row 0 stays", 1, board.grid[1][2]);
	}

	@Test
	public void theLevelCyclesEveryElevenDrops() {
		// Levels wrap every eleven. Level 11 gives drop speed 7 and spawn range 4, and level 12
		// starts again at 16 and 5.
		screen.level = 11;
		board.applyLevel();
		assertEquals(7, board.dropSpeed);
		assertEquals(4, board.spawnRange);
		screen.level = 12;
		board.applyLevel();
		assertEquals(16, board.dropSpeed);
		assertEquals(5, board.spawnRange);

		// A drop is due once more than eight rows have come in since the last one.
		board.reset();
		// Eight rows in is not yet a drop, and the ninth makes one due. shouldDrop then raises the
		// level and restarts the count, so a second call is false.
		for (int i = 0; i < 8; i++) {
			board.fillRow(0);
		}
		assertFalse(board.shouldDrop());
		board.fillRow(0);
		int level = screen.level;
		assertTrue(board.shouldDrop());
		assertEquals(level + 1, screen.level);
		assertFalse(board.shouldDrop());
	}
}
