package mdb.util;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer shared by all columns of a table. It remembers the one sorted column (a view
 * index) and its direction, and marks that column with the look and feel's sort icon.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

	private static final int NONE = 0;
	private static final int ASCENDING = 1;
	private static final int DESCENDING = 2;

	private int selectedColumn = -1;
	private int state = NONE;

	/**
	 * constructor
	 */
	public SortButtonRenderer() {

		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalTextPosition(LEFT);
		setDefaultCapable(false);
	}

	/**
	 * Shows the column title; the sorted column also shows an arrow for its direction.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JTableHeader header = (table == null) ? null : table.getTableHeader();
		if (header != null)
			setFont(header.getFont());
		setText((value == null) ? "" : value.toString());

		Icon icon = null;
		if (column == selectedColumn)
			icon = UIManager.getIcon((state == ASCENDING) ? "Table.ascendingSortIcon"
					: "Table.descendingSortIcon");
		setIcon(icon);
		return this;
	}

	/**
	 * A click on the sorted column reverses its direction; any other column becomes the sorted
	 * column, ascending.
	 */
	public void setSelectedColumn(int col) {
		if (col == selectedColumn) {
			state = (state == ASCENDING) ? DESCENDING : ASCENDING;
		} else {
			selectedColumn = col;
			state = ASCENDING;
		}
	}

	/**
	 * Returns 1 when col is sorted ascending, 2 when descending, 0 when it is not the sorted column.
	 */
	public int getState(int col) {
		return (col == selectedColumn) ? state : NONE;
	}
}
