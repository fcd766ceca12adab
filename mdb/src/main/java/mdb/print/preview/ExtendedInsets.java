package mdb.print.preview;

import java.awt.Insets;

/**
 * Insets that can take themselves off a width or a height.
 */
public class ExtendedInsets extends Insets {

	public ExtendedInsets(Insets insets) {
		super(insets.top, insets.left, insets.bottom, insets.right);
	}

	/**
	 * Returns the width left between the left and right insets.
	 */
	public int adjustWidth(int width) {
		return width - left - right;
	}

	/**
	 * Returns the height left between the top and bottom insets.
	 */
	public int adjustHeight(int height) {
		return height - top - bottom;
	}
}
