package mdb.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Draws a java.awt.Color list or combo box entry as a swatch of that colour, outlined in the
 * list's foreground. Values that are not colours (a combo box measures itself with " ") draw as an
 * empty cell.
 */
public class ColorComboRenderer extends JPanel implements ListCellRenderer {

	/** The colour of the cell being drawn, null when the value is not a Color */
	protected Color color;

	public ColorComboRenderer() {
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean hasFocus) {

		color = (value instanceof Color) ? (Color) value : null;
		setFont(list.getFont());
		// The selection shows as a ring of the selection colour around the swatch.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		return this;
	}

	/**
	 * As high as a line of text in the list, so colour combos line up with text combos.
	 */
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(40, fm.getHeight() + 2);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (color != null) {
			int w = getWidth() - 5;
			int h = getHeight() - 5;
			g.setColor(color);
			g.fillRect(2, 2, w, h);
			g.setColor(getForeground());
			g.drawRect(2, 2, w, h);
		}
	}
}
