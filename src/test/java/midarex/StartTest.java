/*
 * Starts the game and checks the menu's first paint and the frame lookup through getFrame.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsTheMenuAndItsFrameTable() throws Exception {
		GameCanvas canvas = Phone.start();
		assertSame(canvas, Display.getDisplay(Ghost_Attack.getInstance()).getCurrent());
		assertEquals(1, Phone.state());
		long t = GameCanvas.time;
		// Lets the game clock advance past 100 ms before the paint is sampled.
		Phone.waitFor(() -> GameCanvas.time > t + 100, 2000);
		Screen screen = Screen.paint();
		assertEquals("cover", 0x400000, screen.pixel(10, 10));
		assertEquals("selected item", 0xe6e6e6, screen.pixel(95, 195));
		assertEquals("left arrow", 0xe6e6e6, screen.pixel(55, 190));
		assertEquals("right arrow", 0xe6e6e6, screen.pixel(133, 190));

		Frame banner = canvas.getFrame("/ingame.png", 15);
		assertEquals(120, banner.width);
		assertEquals(40, banner.height);
		// Frame 13 of the sheet and any frame of an absent sheet come back with zero size rather
		// than null.
		assertEquals(0, canvas.getFrame("/ingame.png", 13).width);
		assertEquals(0, canvas.getFrame("/nothing.png", 0).height);
	}
}
