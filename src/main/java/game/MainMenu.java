/*
 * Shows the main menu as a list. Its items are New game, High scores, Settings (only when sound or
 * vibration mode is 1), any subclass items, Instructions and About. A selection is dispatched by
 * comparing the selected item's text with the label constants. Each handler requests a controller
 * state and closes the list, or opens another screen. refreshContinue adds or removes a "Continue"
 * item at index 0, following the controller's gameOver flag and previous state. The continueShown
 * flag records whether index 0 currently holds that item.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends MenuScreen {

	/**
	 * handleSelection matches on these texts, so they must equal the literals appended in
	 * buildMenu and showContinue.
	 */
	private final String continueLabel = "Continue";
	private final String newGameLabel = "New game";
	private final String highScoresLabel = "High scores";
	private final String settingsLabel = "Settings";
	private final String instructionsLabel = "Instructions";
	private final String aboutLabel = "About";
	protected GameController engine;
	/**
	 * State requested by startNewGame; buildMenu sets it to STATE_GAMEPLAY.
	 */
	public byte menuState;
	private byte pendingState;
	
	private boolean continueShown = false;

	public MainMenu( GameConfig owner, GameController engine ) {
		// The title is taken from the MIDlet-Name application property.
		super( owner, owner.getAppProperty( "MIDlet-Name" ) );
		this.engine = engine;
		buildMenu();
	}

	public MainMenu( GameConfig owner, GameController engine, String title ) {
		super( owner, title );
		this.engine = engine;
		buildMenu();
	}

	/**
	 * Items appended here land between Settings and Instructions; selecting one falls through to
	 * onUnknownSelection.
	 */
	protected void addExtraItems() {
	}
    
   public void commandAction(Command cmd, Displayable displayable) {
        // Handles both the explicit select soft command and the list's implicit select; the exit
        // command quits through the controller.
        if (cmd == this.owner.selectCommand || cmd == List.SELECT_COMMAND) {
            handleSelection();
        } else if (cmd == this.owner.exitCommand) {
            this.engine.quit();
        }
    }

   protected void resumeGame() {
		GameController.requestState( GameController.STATE_GAMEPLAY );
		this.close();
	}

   protected void openHighScores() {
		GameController.requestState( GameController.STATE_HIGH_SCORES );
		this.close();
	}

   protected void startNewGame() {
		GameController.requestState( menuState );
		// Clears the controller's current screen before closing, unlike the other handlers.
		GameController.currentScreen = null;
		this.close();
	}

   protected void openSettings() {
		new SettingsMenu( this.owner, this.engine, "Settings" ).show();
	}
   public void hideContinue() {
		// delete(0) runs only when the flag says index 0 is Continue, so the first real item is
		// never removed by mistake.
		if( continueShown ) {
			delete( 0 );
			continueShown = false;
		}
	}

	public void onHide() {
	}

	public void onShow() {
	}

   
	private void buildMenu() {
		this.menuState = GameController.STATE_GAMEPLAY;
		this.append( "New game", null );
		this.append( "High scores", null );
		// Settings is offered only when at least one of the two modes is 1.
		if( this.owner.soundMode == 1 || this.owner.vibrationMode == 1) {
			this.append( "Settings", null );
		}
		addExtraItems();
		this.append( "Instructions", null );
		this.append( "About", null );
		// The top-level menu has Exit in place of Back; the select command is added only on
		// devices that report a menu key.
		this.removeCommand( this.owner.backCommand );
		this.addCommand( this.owner.exitCommand );
		if( GameConfig.hasMenuKey) {
			this.addCommand( this.owner.selectCommand );
		}
	}

	protected void handleSelection() {
		int i = this.getSelectedIndex();
		// Checks run in order with compareTo equal to 0 meaning an exact text match; text that
		// matches no label goes to onUnknownSelection.
		if( this.getString( i ).compareTo( continueLabel ) == 0 ) {
			resumeGame();
		}
		else if( this.getString( i ).compareTo( newGameLabel ) == 0 ) {
			startNewGame();
		}
		else if( this.getString( i ).compareTo( highScoresLabel ) == 0 ) {
			openHighScores();
		}
		else if( this.getString( i ).compareTo( settingsLabel ) == 0 ) {
			openSettings();
		}
		else if( this.getString( i ).compareTo( instructionsLabel ) == 0 ) {
			this.owner.showInstructions();
		}
		else if( this.getString( i ).compareTo( aboutLabel ) == 0 ) {
			this.owner.showAbout();
		}
		else {
			onUnknownSelection();
		}
	}

	protected void onUnknownSelection() {
	}

	protected void highlightContinue() {
   		if(this.continueShown)
			this.setSelectedIndex( 0, true );	
	}

	/**
	 * Showing also moves the selection onto Continue; hiding leaves the selection as the list
	 * adjusts it.
	 */
	public void setContinueVisible( boolean visible ) {
		if( visible ) {
			showContinue();
			highlightContinue();
		} else {
			hideContinue();
		}
	}
   
public void showContinue()
{
	if (!continueShown)
	{
		// Inserting at 0 shifts every other item down by one index.
		this.insert(0, continueLabel, null);
		
		continueShown = true;
	}
}

    /**
     * Hides "Continue" when the controller reports gameOver. Otherwise it shows it only if the
     * previous state was 3; in any other case the item is left as it is.
     */
    public void refreshContinue() {
		if( GameController.gameOver ) {

			this.setContinueVisible( false );
		}
		else {
			if( GameController.previousState == GameController.STATE_GAMEPLAY ) {

			this.setContinueVisible( true );
			}
		}
	}

}
