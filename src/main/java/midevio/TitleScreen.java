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
		// Any key skips the title and requests state 5.
		GameController.requestState((byte) 5);
	}
	
	public void render (Graphics g) {
		titleSprite.draw(g,0,0);
	}
	private int timer;
	public void tick() {
		// Counts down from frameRate*10. When it drops below zero, state 5 is requested.
		timer--;
		if (timer < 0){
			GameController.requestState((byte) 5);
		}
	}

}
