package game;

/**
 * Base handler whose hooks all do nothing; subclasses override the ones they need.
 */
public class SettingHandler {
   GameConfig midlet;

   public SettingHandler(GameConfig midlet) {
		this.midlet = midlet;
	}

   public boolean hasTrack() {
		return false;
	}

   public void stopAudio() {
	}

	public void loadTrack( String text )  {
	}

	public void stopMusic() {
	}
	
	public void playOnce() {
	}

	public void startPlayback() {
	}

	/**
	 * Sound hooks run only when the sound mode is 1, in the order rewind, clear, stop, then write
	 * setting 0. Vibration runs only the stop hook.
	 */
	public void release() {
		if( this.midlet.soundMode == 1 ) {
			this.rewindMusic();
			this.clearPending();
            this.stopAudio();
			this.writeSetting( 0 );
		}
		if( this.midlet.vibrationMode == 1 ) {
			this.stopVibration();
		}
	}

   public void playMusic() {
	}

	public void rewindMusic() {
	}

	public void writeSetting( int val ) {
	}

   public boolean readSetting( int value ) {
		return false;
	}

	public void playPendingSound() {
	}

	public void clearPending() {
	}

	public byte getSoundMode() {
		return 1;
	}

	public byte getVibrationMode() {
		return -1;
	}

	public void vibrate( int value )  {
	}

	public void stopVibration() {
	}
}
