/*
 * A Form with a Back command: show puts it on screen through owner and remembers the screen and
 * task it replaced, and Back or close brings both back.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class CommandForm extends Form implements CommandListener
{
	private Displayable prevScreen;
	protected GameConfig owner;
	private Runnable prevRunnable;

	public CommandForm(GameConfig iowner, String title)
	{
		super(title);
		owner = iowner;
		addCommand(owner.backCommand);
	}

	public void show(Runnable runnable)
	{
		prevScreen = owner.activeScreen;
		prevRunnable = owner.nextTask;
		onEnter();
		setCommandListener(this);
		owner.setNext(this, runnable);
		owner.showScreen();
	}

	public void show()
	{
		show(null);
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
		// ready stays false while the previous screen is restored and onExit runs, and is set
		// again afterwards.
		owner.ready = false;
		owner.setNext(prevScreen, prevRunnable);
		owner.showScreen();
		onExit();
		owner.ready = true;
	}

	protected void onExit()
	{
	}

	protected void onEnter()
	{
	}
}
