/*
 * Collects a player's name for a new high score. onEnter adds an optional message, a text field
 * limited to six characters and a Save command. Save passes the typed text to the score table's
 * insertScore, requests nextState and closes the form. onEnter must run before Save, since it
 * creates the field and the command.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class NameEntryScreen extends CommandForm {

	private GameController engine;
	private byte nextState;
	private String message;
	private TextField nameField;
	private Command saveCommand;

	/**
	 * nextState is the state requested after saving.
	 */
	public NameEntryScreen( GameConfig owner, GameController engine, byte nextState, String text ) {
		super( owner, "High score" );
		this.engine = engine;
		this.nextState = nextState;
		message = text;
	}

	public NameEntryScreen( GameConfig owner, GameController engine, byte nextState ) {
		super( owner, "High score" );
		this.engine = engine;
		this.nextState = nextState;
		message = null;
	}
	
	public void commandAction( Command cmd, Displayable displayable ) {
		if( cmd == this.saveCommand ) {
			this.saveName();
			// The name is stored before the state change is requested.
			GameController.requestState( this.nextState );
			this.close();
		}
	}

	public void onExit() {
	}

	 public void onEnter() {
		if(  message != null )
			this.append( message );
		// Maximum size is 6 characters, and any input is accepted.
		nameField = new TextField( "Enter your name:", "", 6, TextField.ANY );
		this.append( nameField );
		saveCommand = new Command( "Save", GameConfig.screenCommandType, 0 );
		this.addCommand( saveCommand );
	}

private void saveName() {
		this.engine.scores.insertScore( nameField.getString() );
	}
}
