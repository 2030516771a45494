package midarex;

/**
 * A rectangle: a frame's place in its sheet, or a hitbox in x256 units.
 */
public class Frame {
	public int srcX;
	public int srcY;
	public int width;
	public int height;

	public Frame() {
	}

	public Frame(int x, int y, int width, int height) {
		this.srcX = x;
		this.srcY = y;
		this.width = width;
		this.height = height;
	}

	public void setPosition(int x, int y) {
		srcX = x;
		srcY = y;
	}

	public boolean contains(int x, int y) {
		return x >= srcX && x < srcX + width && y >= srcY && y < srcY + height;
	}
}
