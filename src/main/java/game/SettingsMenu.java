/*
 * Shows settings as a list. onShow fills in the items and commands each time the list is shown. In
 * non-fullMenu mode it also adds Instructions, About, Menu and Exit Game. A selection is
 * dispatched on the first character of the item's text. Back closes the list and, outside fullMenu
 * mode, requests the state the controller reported as previous when the menu was built.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsMenu extends MenuScreen {
   protected void activateSelected() {
		int i = this.getSelectedIndex();
		// Dispatch uses only the first letter, so every label appended in onShow needs a distinct
		// initial; the toggles get the index so they can rewrite that item's text in place.
		if( this.getString( i ).charAt( 0 ) == 'I' )
			this.owner.showInstructions();
		else if( this.getString( i ).charAt( 0 ) == 'S' )
			this.toggleSound( i );
		else if( this.getString( i ).charAt( 0 ) == 'V' )
			this.toggleVibration( i );
		else if( this.getString( i ).charAt( 0 ) == 'A' )
			this.owner.showAbout();
		else if( this.getString( i ).charAt( 0 ) == 'M' ) {
			// Close this list before asking the controller for the menu state.
			this.close();
			GameController.requestState( GameController.STATE_MENU );
		}
		else
			if( this.getString( i ).charAt( 0 ) == 'E' )
			engine.quit();
	}
   private byte backState;
   private Command changeCommand;
   private GameController engine;

   public SettingsMenu( GameConfig owner, GameController engine, String title ) {
		super( owner, title );
		this.engine = engine;
		// Captured once at construction, so later state changes do not affect where Back returns.
		this.backState = engine.previousState;
	}

   @Override
   public void commandAction( Command c, Displayable arg1 ) {
		if( c == this.owner.backCommand )
			goBack();
		else if( c == this.changeCommand || c == this.owner.selectCommand || c == List.SELECT_COMMAND )
			activateSelected();
	}

   public void goBack() {
		close();
		// In fullMenu mode Back only closes the list and requests no state.
		if(!GameConfig.fullMenu ){
			GameController.requestState( backState );
		}
	}
   @Override
   public void onHide() {
		// The Change command is dropped on hide and rebuilt by the next onShow.
		changeCommand = null;
		System.gc();
	}

   @Override
   public void onShow() {
		if( GameConfig.fullMenu ) {
			if(GameConfig.hasMenuKey ) {
				changeCommand = new Command( "Change", GameConfig.itemCommandType, 0 );
				this.addCommand( changeCommand );
			}
		}
		else
			if(GameConfig.hasMenuKey )
			this.addCommand( this.owner.selectCommand );
		if(!GameConfig.fullMenu )
			this.append( "Instructions", null );
		// A mode of -1 hides the item; any other value below 1 shows it as "Disabled".
		if( this.owner.soundMode > -1 )
			this.append( soundLabel(), null );
		if( this.owner.vibrationMode > -1 )
			this.append( vibrationLabel(), null );
		if(!GameConfig.fullMenu ) {
			this.append( "About", null );
			// Menu is offered only when the settings were opened from gameplay.
			if( backState == GameController.STATE_GAMEPLAY )
				this.append( "Menu", null );
			this.append( "Exit Game", null );
		}
		this.setCommandListener( this );
	}
   private void toggleSound( int n ) {
		this.owner.setSoundOn(!this.owner.soundOn );
		this.set( n, soundLabel(), null );
	}

   private String soundLabel() {
        // Example: soundMode 1 with soundOn false gives "Sound off"; soundMode 0 gives "Sound
        // Disabled".
        return "Sound " + ((this.owner.soundMode == 1) ? ((this.owner.soundOn) ? "on" : "off") : "Disabled");
    }

   private String vibrationLabel() {
		return "Vibration " + ((this.owner.vibrationMode == 1) ? ((this.owner.vibrationOn) ? "on" : "off") : "Disabled");
	}

   private void toggleVibration( int n ) {
		this.owner.setVibrationOn(!this.owner.vibrationOn );
		this.set( n, vibrationLabel(), null );
	}
}
