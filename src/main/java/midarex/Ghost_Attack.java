/*
 * Ties the game to the MIDlet lifecycle: start and pause switch the canvas's pause flag, and a
 * static field exposes the most recently constructed MIDlet.
 */
package midarex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet the phone starts: it shows the GameCanvas and starts its loop.
 */
public class Ghost_Attack extends MIDlet {
	private static Ghost_Attack instance;
	private GameCanvas canvas;

	public Ghost_Attack() {
		instance = this;
	}

	public static Ghost_Attack getInstance() {
		return instance;
	}

	public void startApp() {
		// Only the first start builds, shows and threads the canvas; later starts just unpause it.
		if (canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.startThread();
		}
		canvas.setPaused(false);
	}

	public void pauseApp() {
		canvas.setPaused(true);
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}
}
