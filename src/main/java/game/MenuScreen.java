package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * IMPLICIT list that is its own listener. Like CommandForm it remembers the screen and task shown
 * before it and restores both when it closes.
 */
public class MenuScreen extends List implements CommandListener
{
	private Displayable prevScreen;
	protected GameConfig owner;
	private Runnable prevRunnable;

	public MenuScreen(GameConfig iowner, String title)
	{
		super(title, List.IMPLICIT);
		owner = iowner;
		addCommand(owner.backCommand);
		setCommandListener(this);
	}

	public void show()
	{
		// Both are taken before setNext replaces them, so close can restore whatever was showing.
		prevScreen = owner.activeScreen;
		prevRunnable = owner.nextTask;
		// onShow runs before the list becomes the next screen, so a subclass can fill it before it
		// is displayed.
		onShow();
		owner.setNext(this, null);
		owner.showScreen();
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == owner.backCommand)
		{
			close();
		}
	}

	public void close()
	{
		// ready stays false while the earlier screen is restored and onHide runs;
		// Host.waitForState takes a state as settled only once ready is true again.
		owner.ready = false;
		owner.setNext(prevScreen, prevRunnable);
		owner.showScreen();
		onHide();
		owner.ready = true;
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public void onExit()
	{
	}
}
