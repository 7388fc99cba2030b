/*
 * A Scene that counts down ticks, filling a progress bar under a centred logo, and then requests
 * its target state.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a logo and progress bar for frameRate * 4 ticks, then requests nextState.
 */
public class LoadingScreen extends Scene
{
	private int totalTicks;
	private int ticksLeft;
	private byte nextState;
	private AnimatedImage logo;
	private int progress = 0;

	private short unused;

	public LoadingScreen(GameConfig midlet, byte nextState)
	{
		super(midlet);
		this.nextState = nextState;
	}

	public void destroy()
	{
		logo = null;
	}

	public void init()
	{
		logo = new AnimatedImage("jslogo", 1, 1, 0, false);
		totalTicks = GameController.frameRate * 4;
		ticksLeft = totalTicks;
	}

	public void render(Graphics g)
	{
		logo.drawFrame(g, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 0);

		int width = GameConfig.screenWidth - 8;
		int yOffset = 18;
		int height = 8;

		// On 65-pixel-tall screens the bar is thinner and sits nearer the bottom.
		if (GameConfig.screenHeight == 65)
		{
			yOffset = 8;
			height = 4;
		}

		midlet.applyClip(g);
		g.setColor(0xffffff);
		g.fillRect((GameConfig.screenWidth - width) / 2, GameConfig.screenHeight - yOffset, width, height);
		g.setColor(0xa0a0a0);
		g.fillRect((GameConfig.screenWidth - width) / 2 + 1, GameConfig.screenHeight - yOffset + 1, width - 2, height - 2);
		g.setColor(0xf17b18);
		// Example: a 128-wide screen gives a 120-wide bar, and at progress 50 the fill is 118 * 50
		// / 100 = 59 pixels wide.
		g.fillRect((GameConfig.screenWidth - width) / 2 + 1, GameConfig.screenHeight - yOffset + 1, (width - 2) * progress / 100, height - 2);
	}

	public void tick()
	{
		ticksLeft--;
		// Example: at frame rate 10, totalTicks is 40, progress reaches 100 on the 40th tick, and
		// the request is made on the 41st.
		if (ticksLeft < 0)
		{
			GameController.requestState(nextState);
		}
		else
		{
			// totalTicks is 0 at a frame rate of 0, making this a division by zero on the first tick.
			progress = 100 * (totalTicks - ticksLeft) / totalTicks;
		}
	}
}
