/*
 * Plays levels through the emulator: a level is cut down to one demon that a fire arrow burns,
 * then the tests check the closing story, the stored unlocked level, the end after the last level
 * and the end after the last life.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** From the level's story, plays it with one demon left to come and burns that demon. */
	static void clearWithOneDemon() throws Exception {
		Phone.waitForState(10, 5000);
		GameCanvas canvas = GameCanvas.instance;
		// Set on the event thread, where the game loop also runs, so no game step sees a half-set
		// level.
		Phone.onEventThread(() -> {
			canvas.demonsLeft = 1;
			canvas.zombiesLeft = 0;
			canvas.skeletonsLeft = 0;
			canvas.dragonsLeft = 0;
			canvas.jirnyisLeft = 0;
		});
		Phone.press(Phone.confirm);
		int slot = PlayTest.enemy(1, 2);
		PlayTest.aim(slot);
		Phone.press(Canvas.KEY_POUND);
		Phone.waitForState(12, 5000);
	}

	@Test
	public void aClearedLevelShowsItsClosingStoryAndStoresTheNext() throws Exception {
		MenuTest.open(20);
		clearWithOneDemon();
		assertEquals(1, Phone.unlockedLevel());
		assertTrue(Screen.paint().texts.contains("Ха, не такие уж они и"));
		Phone.press(Phone.confirm);
		assertEquals("the next level's story", 10, Phone.state());
		assertEquals(1, Phone.number("levelIndex"));
		Phone.press(Phone.confirm);
		Phone.endRun();
		Phone.waitForState(1, 3000);
		// After clearing level 0, Continue (item 21) heads the menu.
		assertEquals(21, ((byte[]) Phone.get("menuItems"))[0]);
	}

	@Test
	public void theLastLevelEndsTheRunAndForgetsTheUnlockedLevel() throws Exception {
		Phone.unlock(19);
		MenuTest.open(22);
		Phone.waitForState(7, 3000);
		Phone.press(Phone.confirm);
		MenuTest.open(21);
		Phone.set("lives", 2);
		clearWithOneDemon();
		// Clearing level 19 stores 0, so the next menu offers no Continue.
		assertEquals(0, Phone.unlockedLevel());

		// DOWN scrolls the long closing story one line at a time up to 4, where a fifth DOWN
		// stops, and UP goes back.
		int[] keys = {Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.UP};
		int[] offsets = {1, 2, 3, 4, 4, 3};
		for (int i = 0; i != keys.length; i++) {
			Phone.down(Phone.action(keys[i]));
			Phone.up(Phone.action(keys[i]));
			assertEquals(offsets[i], Phone.number("scrollOffset"));
		}
		Phone.press(Phone.confirm);
		assertEquals(1, Phone.state());
		assertEquals("no Continue", 5, ((byte[]) Phone.get("menuItems")).length);
		assertEquals("the next run has its three lives", 3, Phone.number("lives"));
	}

	@Test
	public void losingTheLastLifeEndsTheRunAfterASecond() throws Exception {
		MenuTest.open(20);
		Phone.waitForState(10, 5000);
		Phone.press(Phone.confirm);
		Phone.set("lives", 1);
		int slot = PlayTest.enemy(2);
		// Puts the enemy just above the y=190 line in x256 units, so its next step crosses it and
		// costs the last life.
		Phone.onEventThread(() -> PlayTest.slots()[slot * 8 + 4] = (190 << 8) - 1);
		Phone.waitFor(() -> Phone.number("lives") != 1, 2000);
		long lost = GameCanvas.time;
		Phone.waitForState(1, 3000);
		assertTrue(GameCanvas.time - lost >= 1000);
		assertEquals(3, Phone.number("lives"));
	}
}
