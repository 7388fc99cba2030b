package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base for full-screen scenes. Subclasses must supply init, destroy, render and tick; key press
 * and release, pause and select default to no-ops.
 */
public abstract class Scene {
   protected GameConfig midlet;

   public Scene( GameConfig midlet ) {
		this.midlet = midlet;
	}

	public void onSelect() {
	}

	public abstract void destroy();

	public abstract void init();

	public void onKey( int key ) {
	}

	public void onKeyReleased( int key ) {
	}

	public abstract void render( Graphics g );

	public void onPause() {
	}

	public abstract void tick();
}
