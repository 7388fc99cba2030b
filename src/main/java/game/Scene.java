package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base for full-screen scenes. Subclasses must supply init, update, render and reset; key,
 * pointer, back and hide default to no-ops.
 */
public abstract class Scene {
   protected GameConfig midlet;

   public Scene( GameConfig midlet ) {
		this.midlet = midlet;
	}

	public void onHide() {
	}

	public abstract void update();

	public abstract void init();

	public void onKey( int key ) {
	}

	public void onPointer( int point ) {
	}

	public abstract void render( Graphics g );

	public void onBack() {
	}

	public abstract void reset();
}
