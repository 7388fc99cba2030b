/*
 * Plays a game that ends with a qualifying score and types a name into the entry form. Then it
 * checks the table in memory and in record 1 of the store.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import game.GameConfig;
import game.GameController;
import game.HighScoreView;
import game.NameEntryScreen;

public class NameEntryTest {
	@Test
	public void aQualifyingGameSavesTheNameToTheTable() throws Exception {
		Host.startToMenu();
		GameScreen game = Host.newGame();
		// These fields are set together under the screen's lock. maxRow at 11 with offsetY and
		// timer at 0 ends the game, and name entry follows.
		synchronized (game) {
			game.addScore(120);
			game.board.maxRow = 11;
			game.board.offsetY = 0;
			game.board.timer = 0;
		}
		Host.waitFor("name entry", () -> Host.current() instanceof NameEntryScreen, 8000);
		NameEntryScreen form = (NameEntryScreen) Host.current();

		// Behind the form the canvas shows the loading frame, its text dark on white.
		Image frame = Image.createImage(176, 220);
		GameConfig.controller.render(frame.getGraphics());
		int dark = 0;
		// Counts the non-white pixels in a 56 by 16 box at the screen's centre, where the loading
		// text sits.
		for (int x = 60; x < 116; x++) {
			for (int y = 104; y < 120; y++) {
				dark += Host.pixel(frame, x, y) != 0xffffff ? 1 : 0;
			}
		}
		assertNotEquals(0, dark);

		((TextField) form.get(0)).setString("ACE");
		// SOFT2 submits the name.
		Host.press("SOFT2");
		Host.waitFor("the table", () -> GameController.currentScreen instanceof HighScoreView, 3000);
		assertEquals("ACE", GameController.scores.names[0]);
		assertEquals(120, GameController.scores.scores[0]);

		RecordStore store = RecordStore.openRecordStore(GameConfig.hiStoreName, false);
		// Each record holds an int score followed by a UTF name.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals(120, in.readInt());
		assertEquals("ACE", in.readUTF());
		store.closeRecordStore();
	}
}
