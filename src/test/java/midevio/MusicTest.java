/*
 * Follows the music through a session, using a MIDlet that logs each track it loads. In these
 * checks musicState 0 means stopped, 1 playing and 2 paused.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.PlayerListener;

import org.junit.Test;

import game.GameConfig;
import game.MainMenu;
import game.SettingsMenu;

public class MusicTest {
	@Test
	public void eachStateAsksForItsTrackPausedWithTheGameNoneWithSoundOff() {
		Host.start("midevio.SpyMIDlet");
		GameConfig midlet = GameConfig.instance;
		assertEquals("intro", SpyMIDlet.lastTrack());
		assertEquals(1, midlet.musicState);
		assertTrue("it loops", midlet.musicLooping);
		Host.press("SELECT");
		Host.waitForState(6, 3000);
		// The step from title to menu loads no track, and the intro stays on.
		assertEquals(1, SpyMIDlet.tracks.size());

		Host.newGame();
		assertEquals("gameplay", SpyMIDlet.lastTrack());
		assertEquals(1, midlet.musicState);
		Host.press("SOFT2");
		Host.waitFor("the music paused", () -> midlet.musicState == 2, 3000);
		Host.press("SOFT2");
		Host.waitFor("the music playing", () -> midlet.musicState == 1, 3000);

		Host.press("SOFT1");
		Host.waitForState(6, 3000);
		assertEquals("intro", SpyMIDlet.lastTrack());
		Host.choose("Settings");
		Host.waitFor("settings", () -> Host.current() instanceof SettingsMenu, 3000);
		// SELECT toggles the only setting, sound, to off, and that pauses the music at once.
		Host.press("SELECT");
		Host.waitFor("the music paused", () -> midlet.musicState == 2, 3000);
		Host.press("SOFT1");
		Host.waitFor("the menu list", () -> Host.current() instanceof MainMenu, 3000);
		Host.choose("Continue");
		Host.waitForState(3, 3000);
		assertEquals("gameplay", SpyMIDlet.lastTrack());
		// Continuing still loads the gameplay track, but with sound off it does not start.
		assertEquals("no music with sound off", 0, midlet.musicState);

		Host.press("9");
		Host.waitFor("the track played once", () -> midlet.musicState == 1 && !midlet.musicLooping, 3000);
		// Reporting end of media to the player stops a track that does not loop.
		SpyMIDlet.player.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
		assertEquals("stopped at its end", 0, midlet.musicState);
	}
}
