package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import game.GameConfig;
import game.GameController;

public class ControllerTest {
	@Test
	public void theMenuKeepsTheGameAndTheScoresDropItWithTheirMusic() {
		// SpyMIDlet records every track loaded, which tells stopping the music apart from loading
		// a new track.
		Host.startToMenu("midevio.SpyMIDlet");
		GameScreen game = Host.newGame();

		// The menu state 5 goes on to the list, and the game is kept.
		GameController.requestState((byte) 5);
		// State 5 is requested, but the wait is for 6, the menu list it ends in. The running game
		// is kept throughout.
		Host.waitForState(6, 3000);
		assertSame(game, GameController.gameScreen);
		Host.choose("Continue");
		Host.waitForState(3, 3000);
		assertSame(game, GameController.currentScreen);

		// Leaving play for name entry drops the game and stops its music with no new track.
		int tracks = SpyMIDlet.tracks.size();
		GameController.requestState((byte) 8);
		Host.waitForState(8, 3000);
		assertNull(GameController.gameScreen);
		assertEquals(tracks, SpyMIDlet.tracks.size());
		// musicState 0 is no music, 1 is playing.
		assertEquals(0, GameConfig.instance.musicState);

		// The table after it brings the intro back.
		GameController.requestState((byte) 7);
		Host.waitForState(7, 3000);
		assertEquals("intro", SpyMIDlet.lastTrack());
		assertEquals(1, GameConfig.instance.musicState);
	}
}
