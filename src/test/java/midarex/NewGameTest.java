/*
 * Plays the start of a new game: the story screen, the roughly two-second splash that the confirm
 * press waits through, the single game loop that then runs, and the pause box, whose first row
 * resumes and whose second ends the run.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class NewGameTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void newGameShowsTheStoryThenTheSplashThenPlay() throws Exception {
		MenuTest.open(20);
		Phone.waitForState(10, 5000);
		assertEquals(0, Phone.number("score"));
		assertEquals(0, Phone.number("levelIndex"));
		Screen story = Screen.paint();
		assertTrue(story.texts.contains("Глупец! Ты идешь против"));
		assertEquals("speaker head", 0xc8aa8c, story.pixel(88, 20));
		Phone.press(Phone.action(Canvas.DOWN));
		// A story that fits the screen leaves DOWN without effect.
		assertEquals("a short story does not scroll", 0, Phone.number("scrollOffset"));

		long pressed = System.currentTimeMillis();
		Phone.press(Phone.confirm);
		assertTrue("the splash shows about 2 s", System.currentTimeMillis() - pressed >= 1900);
		assertEquals(0, Phone.state());
		// Phone.loops counts game-loop steps queued on the event thread; one means the splash
		// started no second loop.
		assertEquals("one game loop", 1, Phone.loops());
		assertEquals("level banner", 0xffd000, Screen.paint().pixel(88, 104));
		Phone.endRun();
		Phone.waitForState(1, 3000);
	}

	@Test
	public void thePauseBoxStopsTheClockAndItsRowsResumeOrEndTheRun() throws Exception {
		MenuTest.open(20);
		Phone.waitForState(10, 5000);
		Phone.press(Phone.confirm);
		// The second confirm, now in play, opens the pause box (state 13).
		Phone.press(Phone.confirm);
		assertEquals(13, Phone.state());
		long paused = GameCanvas.time;
		Thread.sleep(200);
		assertEquals("the clock stops", paused, GameCanvas.time);
		assertTrue(Screen.paint().texts.contains("Вернуться в игру"));

		int[] keys = {Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.UP};
		// The pause box has two rows: DOWN stops at row 1 and UP at row 0.
		int[] rows = {1, 1, 0, 0};
		for (int i = 0; i != keys.length; i++) {
			Phone.press(Phone.action(keys[i]));
			assertEquals(rows[i], Phone.number("menuScroll"));
		}
		Phone.press(Phone.confirm);
		assertEquals("row 0 resumes", 0, Phone.state());
		Phone.waitFor(() -> GameCanvas.time > paused + 100, 2000);

		Phone.set("lives", 2);
		Phone.endRun();
		assertEquals("row 1 ends the run", 1, Phone.state());
		assertEquals(3, Phone.number("lives"));
	}
}
