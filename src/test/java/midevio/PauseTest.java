/*
 * Pauses and resumes play with the right soft key. Then it checks that Continue from the menu
 * returns to the same paused game, and that New game builds a fresh one that is running.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.GameController;
import game.MainMenu;

public class PauseTest {
	@Test
	public void pauseResumeContinueAndNewGame() {
		Host.startToMenu();
		GameScreen game = Host.newGame();

		Host.press("SOFT2");
		Host.waitFor("pause", () -> GameController.paused, 3000);
		int offset = game.board.offsetY;
		Host.sleep(400);
		assertEquals("the board stands still", offset, game.board.offsetY);
		Host.press("SOFT2");
		Host.waitFor("the board to move again", () -> game.board.offsetY != offset, 3000);
		assertFalse(GameController.paused);

		Host.press("SOFT1");
		Host.waitForState(6, 3000);
		MainMenu menu = (MainMenu) Host.current();
		// With a game kept, Continue heads the list and is already selected, so SELECT alone picks
		// it.
		assertEquals("Continue", menu.getString(0));
		assertEquals(0, menu.getSelectedIndex());
		Host.press("SELECT");
		Host.waitForState(3, 3000);
		assertSame(game, GameController.currentScreen);
		assertTrue("back paused", GameController.paused);

		Host.press("SOFT1");
		Host.waitForState(6, 3000);
		// A new game replaces the kept screen and clears the pause.
		assertNotSame(game, Host.newGame());
		assertFalse(GameController.paused);
	}
}
