/*
 * A Graphics that records every string drawn and forwards each call it overrides to a real 176x208
 * image, so tests can read both the texts and the pixels of one painted frame.
 */
package midarex;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of the game painted into a 176x208 image, with the strings it drew.
 */
class Screen extends Graphics {
	final Image image = Image.createImage(176, 208);
	final List<String> texts = new ArrayList<>();
	private final Graphics g = image.getGraphics();

	static Screen paint() throws Exception {
		Screen screen = new Screen();
		// Painting runs on the event thread, as the phone would paint, so it sees no half-finished
		// game step.
		Phone.onEventThread(() -> GameCanvas.instance.paint(screen));
		return screen;
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off so results compare with plain 0xRRGGBB colours.
		return rgb[0] & 0xffffff;
	}

	public void drawString(String s, int x, int y, int anchor) {
		// Strings are kept in paint order, duplicates included.
		texts.add(s);
		g.drawString(s, x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public int getClipX() {
		return g.getClipX();
	}

	public int getClipY() {
		return g.getClipY();
	}

	public int getClipWidth() {
		return g.getClipWidth();
	}

	public int getClipHeight() {
		return g.getClipHeight();
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
	}
}
