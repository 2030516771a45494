/*
 * Plays the first level through the emulator, reading enemies from spriteSlots: 20 slots of 8
 * ints, where index 3 and 4 are x and y in x256 units and index 5 the slot state. Helpers wait for
 * a live enemy, steer the crosshair onto it with held arrow keys and wait out the fire cooldown.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	@BeforeClass
	public static void startPlay() throws Exception {
		Phone.start();
		MenuTest.open(20);
		Phone.waitForState(10, 5000);
		Phone.press(Phone.confirm);
		Phone.waitForState(0, 5000);
	}

	static int[] slots() {
		return (int[]) Phone.get("spriteSlots");
	}

	/** Waits for an enemy in one of the given slot states and returns its slot. */
	static int enemy(int... states) throws Exception {
		int[] found = {-1};
		Phone.waitFor(() -> {
			for (int i = 0; i != 20; i++) {
				for (int s : states) {
					if (slots()[i * 8 + 5] == s) {
						found[0] = i;
						return true;
					}
				}
			}
			return false;
		}, 15000);
		return found[0];
	}

	/** Holds the arrow key until the crosshair is within a pixel of the target. */
	static void moveTo(String axis, int target, int less, int more) throws Exception {
		int gap = target - Phone.number(axis);
		// 256 is one pixel in these x256 units, so a gap under it needs no move.
		if (Math.abs(gap) < 256) {
			return;
		}
		int key = Phone.action(gap < 0 ? less : more);
		Phone.down(key);
		// Releases when the gap changes sign or drops under a pixel, so an overshoot still stops
		// the key.
		Phone.waitFor(() -> Integer.signum(target - Phone.number(axis)) != Integer.signum(gap)
			|| Math.abs(target - Phone.number(axis)) < 256, 10000);
		Phone.up(key);
	}

	static void aim(int slot) throws Exception {
		moveTo("playerX", slots()[slot * 8 + 3], Canvas.LEFT, Canvas.RIGHT);
		moveTo("playerY", slots()[slot * 8 + 4], Canvas.UP, Canvas.DOWN);
	}

	static void waitCooldown() throws Exception {
		long last = (Long) Phone.get("lastFireTime");
		// Waits on the game clock, which stops in the pause box, since lastFireTime is taken from
		// it.
		Phone.waitFor(() -> GameCanvas.time - last > 1000, 3000);
	}

	/** How many enemies the shot put into the state; one shot hits every enemy under it. */
	static int changed(int[] before, int state) {
		int count = 0;
		for (int i = 0; i != 20; i++) {
			// Counts only slots that entered the state during the shot, so enemies already in it
			// are left out.
			if (before[i * 8 + 5] != state && slots()[i * 8 + 5] == state) {
				count++;
			}
		}
		return count;
	}

	/** How many separate boxes of the colour the row y holds between x0 and x1. */
	static int boxes(Screen screen, int y, int x0, int x1, int colour) {
		int count = 0;
		boolean in = false;
		for (int x = x0; x < x1; x++) {
			// A run of matching pixels counts once, so each drawn box adds one; for example match,
			// match, miss, match gives 2.
			boolean now = screen.pixel(x, y) == colour;
			if (now && !in) {
				count++;
			}
			in = now;
		}
		return count;
	}

	@Test
	public void crosshairMovesWithArrowsAndDiagonalsAndStopsOnRelease() throws Exception {
		int x = Phone.number("playerX");
		int y = Phone.number("playerY");
		Phone.down(Phone.action(Canvas.RIGHT));
		Thread.sleep(300);
		Phone.up(Phone.action(Canvas.RIGHT));
		int movedX = Phone.number("playerX");
		assertTrue(movedX > x);
		assertEquals(y, Phone.number("playerY"));
		Thread.sleep(200);
		assertEquals("stops on release", movedX, Phone.number("playerX"));
		Phone.down(Canvas.KEY_NUM1);
		Thread.sleep(300);
		Phone.up(Canvas.KEY_NUM1);
		assertTrue("1 moves up and left", Phone.number("playerX") < movedX && Phone.number("playerY") < y);
	}

	@Test
	public void arrowsRecoilThenKillAndFireArrowsBurn() throws Exception {
		int slot = enemy(1, 2);
		int score = Phone.number("score");
		waitCooldown();
		aim(slot);
		Phone.press(Canvas.KEY_STAR);
		// One arrow takes field 2 to 4 and puts the enemy in recoil (state 3) without scoring.
		assertEquals(4, slots()[slot * 8 + 2]);
		assertEquals("recoil", 3, slots()[slot * 8 + 5]);
		assertEquals(score, Phone.number("score"));
		assertEquals(6, Phone.number("ammoALeft"));

		Phone.press(Canvas.KEY_STAR);
		assertEquals("the cooldown holds", 6, Phone.number("ammoALeft"));
		waitCooldown();
		aim(slot);
		int[] before = slots().clone();
		Phone.press(Canvas.KEY_STAR);
		assertEquals("killed", 4, slots()[slot * 8 + 5]);
		// The kill scores 7 for each enemy that died, so two overlapping enemies give 14.
		assertEquals("7 for each enemy the arrow kills", score + 7 * changed(before, 4), Phone.number("score"));

		int burnt = enemy(1, 2);
		waitCooldown();
		aim(burnt);
		score = Phone.number("score");
		before = slots().clone();
		Phone.press(Canvas.KEY_POUND);
		assertEquals("burns", 5, slots()[burnt * 8 + 5]);
		assertEquals(score + 5 * changed(before, 5), Phone.number("score"));
		assertEquals(9, Phone.number("ammoBLeft"));

		Screen screen = Screen.paint();
		// The HUD row y=190 shows one yellow box per arrow and fire arrow left and one per score
		// digit.
		assertEquals("arrow stock", 5, boxes(screen, 190, 0, 40, 0xffd000));
		assertEquals("fire arrow stock", 9, boxes(screen, 190, 60, 118, 0xffd000));
		assertEquals("4-digit score", 4, boxes(screen, 190, 120, 176, 0xffd000));
	}

	@Test
	public void aShotBesideTheEnemiesMissesAndZeroReloads() throws Exception {
		enemy(1, 2);
		// Moves the crosshair to y=169 px, where the test expects no enemy, so the arrow is spent
		// without a hit.
		moveTo("playerY", 169 << 8, Canvas.UP, Canvas.DOWN);
		int[] before = slots().clone();
		int score = Phone.number("score");
		int arrows = Phone.number("ammoALeft");
		waitCooldown();
		Phone.press(Canvas.KEY_STAR);
		assertEquals(arrows - 1, Phone.number("ammoALeft"));
		assertEquals(score, Phone.number("score"));
		for (int i = 0; i != 20; i++) {
			if (before[i * 8 + 5] != 6) {
				assertEquals("slot " + i, before[i * 8 + 2], slots()[i * 8 + 2]);
			}
		}
		waitCooldown();
		Phone.press(Canvas.KEY_NUM0);
		assertEquals(7, Phone.number("ammoALeft"));
		assertEquals(10, Phone.number("ammoBLeft"));
	}

	@Test
	public void anEnemyCrossingTheLineCostsALifeAndFlashesTheBar() throws Exception {
		int slot = enemy(2);
		int lives = Phone.number("lives");
		// One step short of the y=190 line in x256 units, so the enemy's next step crosses it.
		Phone.onEventThread(() -> slots()[slot * 8 + 4] = (190 << 8) - 1);
		Phone.waitFor(() -> Phone.number("lives") == lives - 1, 2000);
		assertNotEquals(2, slots()[slot * 8 + 5]);
		Screen first = new Screen();
		Screen second = new Screen();
		// The flash may be off in one paint, so red in either of two back-to-back paints passes.
		Phone.onEventThread(() -> {
			GameCanvas.instance.paint(first);
			GameCanvas.instance.paint(second);
		});
		assertTrue("the bar flashes red", first.pixel(5, 175) == 0xff0000 || second.pixel(5, 175) == 0xff0000);
		assertEquals("lives", lives - 1, boxes(Screen.paint(), 5, 130, 176, 0xffd000));
	}
}
