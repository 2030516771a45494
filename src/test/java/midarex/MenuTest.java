/*
 * Walks the main menu as a player would: select presses RIGHT until the wanted item code is
 * selected, and the tests check the wrap-around and the About and Help screens with their fades in
 * and out.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	static int selected() {
		// menuItems holds item codes in display order, so the code at menuIndex is the one shown
		// selected.
		return ((byte[]) Phone.get("menuItems"))[Phone.number("menuIndex")];
	}

	/** Selects the item by pressing RIGHT, as a player would. */
	static void select(int item) throws Exception {
		Phone.waitForState(1, 5000);
		while (selected() != item) {
			Phone.press(Phone.action(Canvas.RIGHT));
		}
	}

	static void open(int item) throws Exception {
		select(item);
		Phone.press(Phone.confirm);
	}

	@Test
	public void leftAndRightCycleTheItemsAndWrapAround() throws Exception {
		select(20);
		// RIGHT from New Game (20) goes straight to 22, so Continue (21) is not in this list, and
		// Exit wraps back to 20.
		int[] right = {22, 23, 24, 25, 20};
		for (int item : right) {
			Phone.press(Phone.action(Canvas.RIGHT));
			assertEquals(item, selected());
		}
		Phone.press(Phone.action(Canvas.LEFT));
		assertEquals("LEFT from the first item wraps to Exit", 25, selected());
	}

	@Test
	public void aboutFadesInAndConfirmFadesItOut() throws Exception {
		open(24);
		assertEquals("the menu fades out first", 4, Phone.state());
		Phone.waitForState(2, 2000);
		assertTrue(Screen.paint().texts.contains("Разработчик:"));
		Phone.press(Phone.confirm);
		assertEquals(3, Phone.state());
		Phone.waitForState(1, 3000);
	}

	@Test
	public void helpFadesInAndConfirmFadesItOut() throws Exception {
		open(23);
		Phone.waitForState(5, 2000);
		assertTrue(Screen.paint().texts.contains("0-Перезарядка"));
		Phone.press(Phone.confirm);
		assertEquals(6, Phone.state());
		Phone.waitForState(1, 3000);
	}
}
