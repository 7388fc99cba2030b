/*
 * Connects the controller's state machine to concrete screens. Entering the title or high-score
 * state destroys any running screen. onStateLeave builds and initialises the title or high-score
 * screen, or it shows the name-entry form that is given STATE_HIGH_SCORES. The two factory methods
 * supply the intro and game scenes.
 */
package midevio;

import game.CommandForm;
import game.GameController;
import game.HighScoreView;
import game.LoadingScreen;
import game.NameEntryScreen;
import game.Scene;
import game.GameConfig;

public class GameCanvas extends GameController {
	
	public GameCanvas(GameConfig midlet,int frameRate,int highScoreCount,byte startState) {
		super(midlet,frameRate,highScoreCount,startState);
	}
	
	public void onStateChange(byte state,byte param) {
		switch(state) {
			case STATE_TITLE:
			case STATE_HIGH_SCORES:
				// Clearing the reference after destroy keeps a later change to title or high
				// scores from destroying the same screen a second time.
				if(this.currentScreen != null) {
					this.currentScreen.destroy();
					this.currentScreen = null;
				}
				break;
			default:
				break;
		}
	}
	
 	public void loadResources() {
	}
	
 	public void start() {
	}
	
 	public void onStateLeave(byte state,byte param) {
		switch(state) {
			case STATE_TITLE:
				this.currentScreen = new TitleScreen(this.canvas);
				if(this.currentScreen != null) {
					this.currentScreen.init();
				}
				break;
			case STATE_HIGH_SCORES:
				this.currentScreen = new HighScoreView(this.canvas,this,0xffffff,0x6666ff,0,0,0,0);
				if(this.currentScreen != null) {
					this.currentScreen.init();
				}
				break;
			case STATE_NAME_ENTRY:
				// The form is shown directly and is not stored in currentScreen.
				CommandForm nameEntry = new NameEntryScreen(this.canvas,this,STATE_HIGH_SCORES);
				if(nameEntry != null) {
					nameEntry.show();
				}
				break;
			default:
				break;
		}
	}
 	protected Scene createIntroScreen() {
		return new LoadingScreen(this.canvas,this.startState);
	}
	
 	protected Scene createGameScreen() {
		return new GameScreen(this.canvas,this);
	}

}
