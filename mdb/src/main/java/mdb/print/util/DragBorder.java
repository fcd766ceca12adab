package mdb.print.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border of a FormElement, thickness pixels wide on every side. It can draw the eight drag
 * handles where FormElement looks for them (corners and edge centres, each thickness square)
 * and a line round the element through the middle of the border.
 */
public class DragBorder implements Border {
	protected Color color;
	protected int thickness;
	protected boolean handles;
	protected boolean outline;

	public DragBorder(Color color, int thickness, boolean handles, boolean outline) {
		this.color = color;
		this.thickness = thickness;
		this.handles = handles;
		this.outline = outline;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(thickness, thickness, thickness, thickness);
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		int t = thickness;

		g.setColor(color);
		if (outline) {
			g.drawRect(x + t / 2, y + t / 2, width - 2 * (t / 2) - 1, height - 2 * (t / 2) - 1);
		}
		if (handles) {
			// Same places as FormElement.isNorth and isEast: (size - thickness) / 2 from the start.
			int midX = x + (width - t) / 2;
			int midY = y + (height - t) / 2;
			int right = x + width - t;
			int bottom = y + height - t;

			g.fillRect(x, y, t, t);
			g.fillRect(midX, y, t, t);
			g.fillRect(right, y, t, t);
			g.fillRect(x, midY, t, t);
			g.fillRect(right, midY, t, t);
			g.fillRect(x, bottom, t, t);
			g.fillRect(midX, bottom, t, t);
			g.fillRect(right, bottom, t, t);
		}
	}
}
