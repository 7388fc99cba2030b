/*
 * Launches the MIDlet and times its start through the loading bar, then the title, then the main
 * menu, each reached with no key pressed.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import game.GameConfig;
import game.GameController;
import game.LoadingScreen;
import game.MainMenu;

public class StartTest {
	@Test
	public void loadingBarThenTitleThenMenuByThemselves() {
		long start = System.currentTimeMillis();
		Host.launch("midevio.MIDletNokia60");
		// launch returns once the constructor has run, and by then the loading state 1 has been
		// entered.
		assertEquals(1, GameController.currentState);
		assertTrue(GameController.currentScreen instanceof LoadingScreen);
		// The whole 176x208 screen shows, centred in the 176x220 full-screen canvas.
		assertEquals(220, GameConfig.instance.gameCanvas.getHeight());
		// 6 is (220 - 208) / 2, the margin above the 208-pixel game screen.
		assertEquals(6, GameConfig.instance.offsetY);
		Host.sleep(1500);
		// The bar's inner left end, 18 pixels from the bottom of the game screen, is filling orange.
		assertEquals(0xf17b18, Host.pixel(Host.frame(), 6, 6 + 208 - 17));

		Host.waitFor("the title", () -> GameController.currentState == 2, 8000);
		long loading = System.currentTimeMillis() - start;
		// Loading must last over 3.5 s, and the title must stay more than 9 s after that.
		assertTrue("loading took " + loading, loading > 3500);
		assertTrue(GameController.currentScreen instanceof TitleScreen);

		Host.waitFor("the menu", () -> Host.current() instanceof MainMenu, 15000);
		long title = System.currentTimeMillis() - start - loading;
		assertTrue("the title stayed " + title, title > 9000);
		assertEquals(6, GameController.currentState);
		List menu = (List) Host.current();
		// No game exists yet, so the list has no Continue item.
		String[] items = {"New game", "High scores", "Settings", "Instructions", "About"};
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getString(i));
		}
	}
}
