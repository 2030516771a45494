/*
 * Checks that choosing Exit in the menu ends the MIDlet, so the emulator's current MIDlet changes.
 */
package midarex;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Ghost_Attack game = Ghost_Attack.getInstance();
		MenuTest.select(25);
		Phone.down(Phone.confirm);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, 5000);
	}
}
