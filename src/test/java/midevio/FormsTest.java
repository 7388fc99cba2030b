/*
 * Opens the Instructions and About forms from the main menu, and checks that each shows its text
 * and that the left soft key returns to the list.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import game.MainMenu;

public class FormsTest {
	/**
	 * Returns the form's title and its first item's text joined by ": ", read before SOFT1 closes
	 * the form.
	 */
	static String open(String item) {
		Host.choose(item);
		Host.waitFor(item, () -> Host.current() instanceof Form, 3000);
		Form form = (Form) Host.current();
		String text = ((StringItem) form.get(0)).getText();
		Host.press("SOFT1");
		Host.waitFor("the menu list", () -> Host.current() instanceof MainMenu, 3000);
		return form.getTitle() + ": " + text;
	}

	@Test
	public void instructionsAndAboutShowTheirTextAndGoBack() {
		Host.startToMenu();
		String instructions = open("Instructions");
		assertTrue(instructions, instructions.startsWith("Instruction: Shoot coloured balls"));
		// Started by class name the host gives no MIDlet properties: name, version and vendor.
		assertEquals("About: null\nnull\nnull", open("About"));
	}
}
