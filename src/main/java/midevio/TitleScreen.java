package midevio;

import game.AnimatedImage;
import game.GameConfig;
import game.GameController;
import game.Scene;

import javax.microedition.lcdui.Graphics;

public class TitleScreen extends Scene {
	private AnimatedImage titleSprite;
	public TitleScreen (GameConfig c) {
		super(c);
		titleSprite = new AnimatedImage("title",false);
		timer = GameController.frameRate * 10;
	}
	
	public void destroy() {}
	
	public void init () {}
	
	public void onKey (int key) {
		// Any key skips the title and requests the menu.
		GameController.requestState(GameController.STATE_MENU);
	}
	
	public void render (Graphics g) {
		titleSprite.draw(g,0,0);
	}
	private int timer;
	public void tick() {
		// Counts down from frameRate*10. When it drops below zero, the menu is requested.
		timer--;
		if (timer < 0){
			GameController.requestState(GameController.STATE_MENU);
		}
	}

}
