package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class NameEntryScreen extends CommandForm {

	private GameController engine;
	private byte score;
	private String message;
	private TextField nameField;
	private Command saveCommand;

	/**
	 * The score byte is also the state requested after saving.
	 */
	public NameEntryScreen( GameConfig owner, GameController engine, byte score, String text ) {
		super( owner, "High score" );
		this.engine = engine;
		this.score = score;
		message = text;
	}

	public NameEntryScreen( GameConfig owner, GameController engine, byte score ) {
		super( owner, "High score" );
		this.engine = engine;
		this.score = score;
		message = null;
	}
	
	public void commandAction( Command cmd, Displayable displayable ) {
		if( cmd == this.saveCommand ) {
			this.saveName();
			// Save the name before switching state, then close this form.
			GameController.requestState( this.score );
			this.close();
		}
	}

	public void onExit() {
	}

	 public void onEnter() {
		if(  message != null )
			this.append( message );
		// Names are limited to 6 characters with no input constraints.
		nameField = new TextField( "Enter your name:", "", 6, 0 );
		this.append( nameField );
		saveCommand = new Command( "Save", GameConfig.screenCommandType, 0 );
		this.addCommand( saveCommand );
	}

private void saveName() {
		this.engine.scores.insertScore( nameField.getString() );
	}
}
