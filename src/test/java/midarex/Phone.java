package midarex;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the game as MicroEmulator does, and presses its keys on the emulator's event thread.
 */
class Phone {
	static final int confirm = -5;

	/** Starts the MIDlet and waits until its canvas is shown; the record store is in memory unless named. */
	static GameCanvas start(String... rms) throws Exception {
		Ghost_Attack running = Ghost_Attack.getInstance();
		String[] args = rms.length == 0 ? new String[] {"--appclassloader", "system", "midarex.Ghost_Attack"}
			: new String[] {"--rms", rms[0], "--appclassloader", "system", "midarex.Ghost_Attack"};
		Headless.main(args);
		waitFor(() -> Ghost_Attack.getInstance() != running && GameCanvas.instance != null
			&& Display.getDisplay(Ghost_Attack.getInstance()).getCurrent() == GameCanvas.instance, 10000);
		return GameCanvas.instance;
	}

	/** Ends the run from play through the pause box's second row. */
	static void endRun() throws Exception {
		press(confirm);
		press(action(Canvas.DOWN));
		press(confirm);
	}

	/** Runs the task on the event thread, as the phone delivers keys, and waits for it. */
	static void onEventThread(Runnable task) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Ghost_Attack.getInstance()).callSerially(() -> {
			try {
				task.run();
			} finally {
				done.countDown();
			}
		});
		if (!done.await(20, TimeUnit.SECONDS)) {
			throw new AssertionError("the event thread did not run the key");
		}
	}

	/** How many steps of the game loop wait in the event queue: one for each loop that runs. */
	static int loops() throws Exception {
		int[] count = new int[1];
		onEventThread(() -> {
			String dispatcher = "org.microemu.device.ui.EventDispatcher";
			try {
				Object queue = field("javax.microedition.lcdui.Display", "eventDispatcher",
					Display.getDisplay(Ghost_Attack.getInstance()));
				synchronized (queue) {
					for (Object e = field(dispatcher, "head", queue); e != null; e = field(dispatcher + "$Event", "next", e)) {
						if (e.getClass().getName().endsWith("$RunnableEvent")
							&& field(dispatcher + "$RunnableEvent", "runnable", e) == GameCanvas.instance) {
							count[0]++;
						}
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		return count[0];
	}

	private static Object field(String type, String name, Object owner) throws ReflectiveOperationException {
		Field f = Class.forName(type).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The stored unlocked level, read on the event thread after the step that stores it. */
	static int unlockedLevel() throws Exception {
		int[] level = new int[1];
		onEventThread(() -> level[0] = ScoreStore.getUnlockedLevel());
		return level[0];
	}

	static void unlock(int level) throws Exception {
		onEventThread(() -> ScoreStore.setUnlockedLevel((byte) level));
	}

	static void down(int key) throws Exception {
		onEventThread(() -> GameCanvas.instance.keyPressed(key));
	}

	static void up(int key) throws Exception {
		onEventThread(() -> GameCanvas.instance.keyReleased(key));
	}

	static void press(int key) throws Exception {
		down(key);
		up(key);
	}

	static int action(int gameAction) {
		return GameCanvas.instance.getKeyCode(gameAction);
	}

	static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	static Object get(String name) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(GameCanvas.instance);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int number(String name) {
		return ((Number) get(name)).intValue();
	}

	static void set(String name, Object value) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(GameCanvas.instance, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int state() {
		return number("state");
	}

	static void waitForState(int state, long ms) throws InterruptedException {
		waitFor(() -> state() == state, ms);
	}
}
