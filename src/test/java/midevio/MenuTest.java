/*
 * Starts a game and leaves it for the menu with the left soft key. Then it exits and checks that
 * the MIDlet is gone and no frame loop is left running.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.GameConfig;

public class MenuTest {
	@Test
	public void newGameStartsPlayAndExitEndsTheMidletAndItsLoop() {
		Host.startToMenu();
		GameScreen game = Host.newGame();
		assertNotNull(game.board);

		Host.press("SOFT1");
		Host.waitForState(6, 3000);
		assertEquals("Exit", GameConfig.instance.exitCommand.getLabel());
		Host.press("SOFT1");
		Host.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != GameConfig.instance, 3000);
		Host.sleep(300);
		assertFalse(Host.loopRunning());
	}
}
