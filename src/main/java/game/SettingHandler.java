package game;

/**
 * Base handler whose hooks all do nothing; subclasses override the ones they need.
 */
public class SettingHandler {
   GameConfig midlet;

   public SettingHandler(GameConfig midlet) {
		this.midlet = midlet;
	}

   public boolean isActive() {
		return false;
	}

   public void onShow() {
	}

	public void handleText( String text )  {
	}

	public void onUpdate() {
	}
	
	public void onEnter() {
	}

	public void onExit() {
	}

	/**
	 * Sound hooks run only when the sound mode is 1, in the order trigger, save, show, then setup
	 * with 0. Vibration triggers only the clear hook.
	 */
	public void applyOptions() {
		if( this.midlet.storeStatus == 1 ) {
			this.onTrigger();
			this.onSave();
            this.onShow();
			this.onSetup( 0 );
		}
		if( this.midlet.saveStatus == 1 ) {
			this.onClear();
		}
	}

   public void onReset() {
	}

	public void onTrigger() {
	}

	public void onSetup( int val ) {
	}

   public boolean isReady( int value ) {
		return false;
	}

	public void onLoad() {
	}

	public void onSave() {
	}

	public byte getLevel() {
		return 1;
	}

	public byte getNoValue() {
		return -1;
	}

	public void onSelect( int value )  {
	}

	public void onClear() {
	}
}
