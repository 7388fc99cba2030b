package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas the game draws on. Paint and keys go to the controller; the left and right
 * soft keys (-6 and -7) and the visibility changes go through the owner.
 */
public class GameCanvas extends Canvas
{
	private GameConfig owner;

	public GameCanvas(GameConfig iowner)
	{
		owner = iowner;
		setFullScreenMode(true);
	}

	protected void paint(Graphics g)
	{
		GameConfig.controller.render(g);
	}

	/**
	 * Soft keys never reach the controller: their presses go to the owner, and keyReleased drops
	 * their releases too.
	 */
	protected void keyPressed(int keyCode)
	{
		if (keyCode == -6)
		{
			owner.leftSoftKeyPressed();
		}
		else if (keyCode == -7)
		{
			owner.rightSoftKeyPressed();
		}
		else
		{
			GameConfig.controller.keyPressed(keyCode);
		}
	}

	protected void keyReleased(int keyCode)
	{
		// The soft key releases are filtered here so the controller never gets a release for a
		// press it was not given.
		if (keyCode != -6 && keyCode != -7)
		{
			GameConfig.controller.keyReleased(keyCode);
		}
	}

	protected void showNotify()
	{
		owner.showNotify();
	}

	protected void hideNotify()
	{
		owner.hideNotify();
	}
}
