/*
 * Pauses the MIDlet in mid-game, as the host would, and checks that play and music pause and the
 * board stops moving.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.GameConfig;
import game.GameController;

public class HostPauseTest {
	@Test
	public void theHostPausingTheMidletPausesTheGame() {
		Host.startToMenu();
		GameScreen game = Host.newGame();
		MIDletBridge.getMIDletAccess(GameConfig.instance).pauseApp();
		assertTrue(GameController.paused);
		assertEquals(2, GameConfig.instance.musicState);
		Host.sleep(200); // a frame already under way on the event thread may still finish
		// offsetY is sampled after the wait and must not change during the next 400 ms.
		int offset = game.board.offsetY;
		Host.sleep(400);
		assertEquals(offset, game.board.offsetY);
	}
}
