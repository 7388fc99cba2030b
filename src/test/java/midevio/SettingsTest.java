/*
 * Turns sound off from the settings list and checks the stored flag. Then it restarts to see the
 * flag read back, and turns sound on again with key 9 during play.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import game.GameConfig;
import game.GameController;
import game.MainMenu;
import game.SettingsMenu;

public class SettingsTest {
	/**
	 * The sound flag is the first byte of record 2 in the save store, non-zero for on.
	 */
	static boolean storedSound() throws Exception {
		RecordStore store = RecordStore.openRecordStore(GameConfig.saveStoreName, false);
		boolean on = store.getRecord(2)[0] != 0;
		store.closeRecordStore();
		return on;
	}

	@Test
	public void soundIsToggledStoredAndReadBackAtTheNextStart() throws Exception {
		Host.startToMenu();
		Host.choose("Settings");
		Host.waitFor("settings", () -> Host.current() instanceof SettingsMenu, 3000);
		List settings = (List) Host.current();
		assertEquals("vibration and the full menu's items stay hidden", 1, settings.size());
		assertEquals("Sound on", settings.getString(0));
		Host.press("SELECT");
		Host.waitFor("sound off", () -> "Sound off".equals(settings.getString(0)), 3000);
		assertFalse(GameConfig.instance.soundOn);
		assertFalse(storedSound());
		Host.press("SOFT1");
		Host.waitFor("the menu list", () -> Host.current() instanceof MainMenu, 3000);
		assertEquals(6, GameController.currentState);
		// SOFT1 on the menu exits the MIDlet before the next start.
		Host.press("SOFT1");
		Host.sleep(500);

		Host.startToMenu();
		assertFalse(GameConfig.instance.soundOn);
		Host.newGame();
		// Key 9 toggles sound during play and stores the new value.
		Host.press("9");
		Host.waitFor("the sound hotkey", () -> GameConfig.instance.soundOn, 3000);
		assertTrue(storedSound());
	}
}
