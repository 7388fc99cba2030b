package midevio;

import java.util.Vector;

import game.MusicPlayer;
import game.SettingHandler;

/** The game's MIDlet, with a music handler that also notes each track it loads. */
public class SpyMIDlet extends MIDletNokia60 {
	public static Vector tracks = new Vector();
	public static MusicPlayer player;

	/**
	 * The handler is kept in player so tests can drive its listener. tracks is static and never
	 * cleared, so it spans every start in the JVM.
	 */
	public SettingHandler createSoundHandler() {
		return player = new MusicPlayer(this) {
			public void loadTrack(String text) {
				tracks.addElement(text);
				super.loadTrack(text);
			}
		};
	}

	public static String lastTrack() {
		return tracks.isEmpty() ? null : (String) tracks.lastElement();
	}
}
