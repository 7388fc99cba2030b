package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps one MIDI player; musicState uses 0 stopped, 1 playing and 2 paused, and only this class's
 * hooks write it while a track is loaded.
 */
public class MusicPlayer extends SettingHandler implements PlayerListener
{
	private Player thePlayer;

	private boolean playerStarted = false;

	public MusicPlayer(GameConfig midlet)
	{
		super(midlet);
		thePlayer = null;
	}

	private void setVolume(int volume)
	{
		if (thePlayer != null)
		{
			VolumeControl control = (VolumeControl) thePlayer.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(volume);
			}
		}
	}

	/**
	 * Stops and releases the current track; it does nothing until a track has been requested once.
	 */
	public void stopAudio()
	{
		if (playerStarted)
		{
			rewindMusic();
			if (thePlayer != null)
			{
				// Detach before close so no STOPPED event from the closing player reaches
				// playerUpdate.
				thePlayer.removePlayerListener(this);
				thePlayer.close();
				thePlayer = null;
			}
		}
	}

	/**
	 * Loads resourceRoot + text + ".mid" and realizes it without starting; any load failure leaves no
	 * usable player, and playOnce/startPlayback then do nothing.
	 */
	public void loadTrack(String text)
	{
		// Releases any earlier track first so only one player is ever held.
		stopAudio();
		playerStarted = true;
		try
		{
			thePlayer = Manager.createPlayer(getClass().getResourceAsStream(GameConfig.resourceRoot + text + ".mid"), "audio/midi");
			thePlayer.addPlayerListener(this);
			thePlayer.realize();
		}
		catch (Exception e)
		{
			if (thePlayer != null)
			{
				thePlayer.close();
				thePlayer = null;
			}
		}
	}

	public boolean hasTrack()
	{
		return thePlayer != null;
	}

	/**
	 * Pauses without rewinding; playMusic resumes from the same position.
	 */
	public void stopMusic()
	{
		if (thePlayer != null && playerStarted)
		{
			// paused
			midlet.musicState = 2;
			try
			{
				thePlayer.stop();
			}
			catch (MediaException e)
			{
			}
		}
	}

	public void playOnce()
	{
		if (thePlayer != null && playerStarted)
		{
			// playing
			midlet.musicState = 1;
			midlet.musicLooping = false;
			if (midlet.soundOn)
			{
				try
				{
					// Plays once; startPlayback uses -1 to loop without end.
					thePlayer.setLoopCount(1);
					setVolume(100);
					thePlayer.start();
				}
				catch (MediaException e)
				{
					// Start failed, so record the music as stopped rather than playing.
					midlet.musicState = 0;
				}
			}
		}
	}

	public void startPlayback()
	{
		if (thePlayer != null && playerStarted)
		{
			midlet.musicState = 1;
			midlet.musicLooping = true;
			if (midlet.soundOn)
			{
				try
				{
					thePlayer.setLoopCount(-1);
					setVolume(100);
					thePlayer.start();
				}
				catch (MediaException e)
				{
					midlet.musicState = 0;
				}
			}
		}
	}

	public void playMusic()
	{
		if (thePlayer != null && playerStarted)
		{
			midlet.musicState = 1;
			if (midlet.soundOn)
			{
				try
				{
					setVolume(100);
					thePlayer.start();
				}
				catch (MediaException e)
				{
					midlet.musicState = 0;
				}
			}
		}
	}

	/**
	 * Stops and re-realizes so the same track can be started again by playOnce or startPlayback.
	 */
	public void rewindMusic()
	{
		if (thePlayer != null && playerStarted)
		{
			midlet.musicLooping = false;
			// stopped
			midlet.musicState = 0;
			try
			{
				thePlayer.stop();
				thePlayer.realize();
			}
			catch (MediaException e)
			{
			}
		}
	}

	/**
	 * A natural end of a play-once track (END_OF_MEDIA) sets the state back to stopped; a pause
	 * (state 2) is left alone.
	 */
	public void playerUpdate(Player player, String event, Object eventData)
	{
		if ((event == PlayerListener.STOPPED || (event == PlayerListener.END_OF_MEDIA && !midlet.musicLooping)) && playerStarted)
		{
			if (midlet.musicState == 1)
			{
				midlet.musicState = 0;
			}
		}
	}

	public byte getSoundMode()
	{
		return 1;
	}

	public byte getVibrationMode()
	{
		return -1;
	}
}
