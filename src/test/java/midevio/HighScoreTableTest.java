/*
 * Writes five score rows straight into the record store and restarts the MIDlet. Then it checks
 * that the high-score screen shows those rows and that fire returns to the menu.
 */
package midevio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import game.GameConfig;
import game.GameController;
import game.HighScoreView;

public class HighScoreTableTest {
	@Test
	public void theTableShowsTheStoredRowsAndFireLeavesIt() throws Exception {
		Host.startToMenu();
		// What an earlier session saved: five rows, best first.
		RecordStore store = RecordStore.openRecordStore(GameConfig.hiStoreName, true);
		// setRecord only replaces records that exist, so ids 1 to 5 must already be in the store
		// after the first start. Row i holds 600-100*i, which runs from 500 down to 100.
		for (int i = 1; i <= 5; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(600 - 100 * i);
			out.writeUTF("P" + i);
			store.setRecord(i, bytes.toByteArray(), 0, bytes.size());
		}
		store.closeRecordStore();
		// SOFT1 on the menu exits, so the next start reads the store afresh.
		Host.press("SOFT1");
		Host.sleep(500);

		Host.startToMenu();
		Host.choose("High scores");
		// The screen is set a moment before the state, on the event thread: wait for both.
		Host.waitFor("the table", () -> GameController.currentScreen instanceof HighScoreView
				&& GameController.currentState == GameController.STATE_HIGH_SCORES, 3000);
		for (int i = 0; i < 5; i++) {
			assertEquals("P" + (i + 1), GameController.scores.names[i]);
			assertEquals(500 - 100 * i, GameController.scores.scores[i]);
		}
		Host.press("SELECT");
		Host.waitForState(6, 3000);
	}
}
