package midevio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import game.GameConfig;
import game.GameController;

/**
 * Runs the MIDlet in MicroEmulator's headless host, in this JVM, and presses the device's buttons
 * through the emulator's input method. Record stores are files under user.home (set by the
 * build), emptied once per JVM, so a second start reads what the first one saved.
 */
public final class Host {
	static {
		// This runs once, when Host is first used in the JVM. Tests that follow in the same JVM
		// therefore see what earlier ones saved.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private Host() {
	}

	/**
	 * Children go first, since File.delete does not remove a non-empty directory.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Starts the MIDlet; its constructor has entered the loading state when this returns. */
	public static void launch(String midletClass) {
		// The old instance is kept so the wait ends only when the new MIDlet's constructor has
		// replaced it, not on one left from an earlier start.
		GameConfig before = GameConfig.instance;
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", midletClass});
		waitFor("a new MIDlet", () -> GameConfig.instance != before, 5000);
	}

	/** Starts the MIDlet and waits for the title. */
	public static void start(String midletClass) {
		launch(midletClass);
		waitForState(2, 10000);
	}

	/** Starts the game's MIDlet and goes on from the title to the main menu list. */
	public static void startToMenu() {
		startToMenu("midevio.MIDletNokia60");
	}

	public static void startToMenu(String midletClass) {
		start(midletClass);
		press("SELECT");
		waitForState(6, 3000);
	}

	public static void press(String button) {
		hold(button, 0);
	}

	public static void hold(String button, int ms) {
		// Presses go through the emulator's input method, like a user's key, not straight to the
		// canvas.
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object o : DeviceFactory.getDevice().getButtons()) {
			J2SEButton b = (J2SEButton) o;
			if (b.getName().equals(button)) {
				input.buttonPressed(b, '\0');
				sleep(ms);
				input.buttonReleased(b, '\0');
				// The host delivers the release 50 ms later.
				sleep(100);
				return;
			}
		}
		fail("no button " + button);
	}

	/** Moves the current list's selection to the item with this label and selects it. */
	public static void choose(String label) {
		List list = (List) current();
		int target = -1;
		// If labels repeat, the last match wins. The selection moves one press at a time, so the
		// list's own key handling is used.
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label)) {
				target = i;
			}
		}
		assertTrue("no item " + label, target >= 0);
		while (list.getSelectedIndex() != target) {
			press(list.getSelectedIndex() < target ? "DOWN" : "UP");
		}
		press("SELECT");
	}

	/** Starts a new game from the main menu list. */
	public static GameScreen newGame() {
		choose("New game");
		waitForState(3, 3000);
		return (GameScreen) GameController.currentScreen;
	}

	/** The current screen as the host paints it, 176x220. */
	public static Image frame() {
		Image image = Image.createImage(176, 220);
		// Paints the current displayable into an offscreen image the size of the host screen.
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().paint(image.getGraphics());
		return image;
	}

	public static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off, so pixels compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	public static Displayable current() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent();
	}

	/** Waits until the controller has entered this state, finished the change and shows its screen. */
	public static void waitForState(int state, long ms) {
		// All three must hold. The state number changes before the change completes (ready), and
		// the display can still show the old screen.
		waitFor("state " + state, () -> GameController.currentState == state && GameConfig.instance.ready
				&& current() == GameConfig.instance.activeScreen, ms);
	}

	public static void waitFor(String what, BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Polls every 20 ms and fails the test with an error on timeout, never returning early.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked, so callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	/** Whether a frame loop (GameConfig.run) is still running in this JVM. */
	public static boolean loopRunning() {
		// Searches every thread's stack, so a loop left over from an earlier MIDlet in this JVM
		// also counts.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals("game.GameConfig") && e.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}
}
