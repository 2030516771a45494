/*
 * Checks that the records table and the unlocked level survive a restart: the emulator keeps its
 * record store in files under a fresh user.home, and two runs end with scores entered through the
 * name box.
 */
package midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class RecordsTest {
	/** Ends a run with the score and answers the name box with the name. */
	static void endRunWithScore(int score, String name) throws Exception {
		Phone.waitForState(0, 5000);
		Phone.set("score", score);
		Phone.endRun();
		Display display = Display.getDisplay(Ghost_Attack.getInstance());
		Phone.waitFor(() -> display.getCurrent() instanceof TextBox, 3000);
		TextBox box = (TextBox) display.getCurrent();
		assertEquals("Enter you name:", box.getTitle());
		Field enter = GameCanvas.class.getDeclaredField("enterCommand");
		enter.setAccessible(true);
		Command command = (Command) enter.get(null);
		Phone.onEventThread(() -> {
			box.setString(name);
			// Sets the text and calls commandAction directly on the event thread, as choosing the
			// box's enter command would.
			GameCanvas.instance.commandAction(command, box);
		});
		Phone.waitFor(() -> display.getCurrent() == GameCanvas.instance, 3000);
	}

	static Vector records() throws Exception {
		Vector[] records = new Vector[1];
		Phone.onEventThread(() -> records[0] = ScoreStore.getRecords());
		return records[0];
	}

	static void newGame() throws Exception {
		MenuTest.open(20);
		Phone.waitForState(10, 5000);
		Phone.press(Phone.confirm);
	}

	@Test
	public void highScoresAndTheUnlockedLevelLastAcrossARestart() throws Exception {
		File home = new File("target/phone-home");
		if (home.exists()) {
			// Deleting deepest paths first empties each folder before it is removed, so the first
			// start finds no store.
			Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		}
		System.setProperty("user.home", home.getAbsolutePath());
		Phone.start("file");
		newGame();
		endRunWithScore(120, "Ann");
		Vector records = records();
		// Ten name and score pairs make 20 elements; 120 lands in the ninth pair (elements 16 and
		// 17), above the default 100 and pushing 50 out.
		assertEquals("the ten best stay", 20, records.size());
		assertEquals("Ann", records.elementAt(16));
		assertEquals(120, records.elementAt(17));
		assertEquals("noname", records.elementAt(14));
		assertEquals(100, records.elementAt(19));

		newGame();
		Phone.unlock(4);
		endRunWithScore(300, "");
		records = records();
		// An empty name is stored as noname; the new 300 follows the default 300, in pair 5, and
		// pushes Ann down to pair 9.
		assertEquals("an empty name", "noname", records.elementAt(10));
		assertEquals(300, records.elementAt(11));
		assertEquals("Ann", records.elementAt(18));

		MenuTest.select(25);
		// Exit only needs the key down; start then waits for a new MIDlet on the same file store.
		Phone.down(Phone.confirm);
		Phone.start("file");
		MenuTest.open(22);
		Phone.waitForState(7, 3000);
		Screen screen = Screen.paint();
		assertTrue(screen.texts.contains("Ann"));
		assertTrue(screen.texts.contains("120"));
		Phone.press(Phone.confirm);
		Phone.waitForState(1, 3000);

		assertEquals("Continue comes first", 21, ((byte[]) Phone.get("menuItems"))[0]);
		MenuTest.open(21);
		Phone.waitForState(10, 5000);
		assertEquals(4, Phone.number("levelIndex"));
		assertEquals(0, Phone.number("score"));
	}
}
