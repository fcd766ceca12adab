package mdb.util;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * One button draws every cell, so colours and text must be set on each call or the previous cell's
 * state shows.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {

	JButton btn;

	/**
	 * constructor
	 */
	public ButtonRenderer() {

		setOpaque(true);
		setMargin(new Insets(1, 1, 1, 1));
		setDefaultCapable(false);
	}

	/**
	 * Returns the component used for drawing the cell. This method is used to
	 * configure the renderer appropriately before drawing.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			// Selected rows always show ">", whatever their value.
			setText(">");
		} else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor("Button.background"));
			// The value must be a non-null Integer. Only -1 shows "+", and any other value shows
			// blank.
			Integer num = (Integer) value;
			setText((num.intValue() == -1) ? "+" : "");
		}
		return this;
	}
}
