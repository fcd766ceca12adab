package mdb.util;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * A JTable in a scroll pane with an OrganizerToolbar below it. The organizer moves the table's row
 * selection and adds, deletes and reorders the rows of its MdbTableModel.
 */
public class OrganizableTablePane extends JPanel implements OrganizableList
	{
	public ListSelectionModel selectionModel;

	public MdbTableModel tableModel;

	protected JTable table;

	protected SqlUtil sql;

	/**
	 * The table must already have its MdbTableModel. buttons holds the OrganizerToolbar flags,
	 * mode the row selection mode (a ListSelectionModel constant), and a null title leaves the
	 * pane without a border.
	 */
	public OrganizableTablePane(SqlUtil sql, String title, JTable table, OrganizerInput input,
			int buttons, int mode)
		{
		super(new BorderLayout());
		this.sql = sql;
		this.table = table;
		selectionModel = table.getSelectionModel();
		selectionModel.setSelectionMode(mode);
		tableModel = (MdbTableModel) table.getModel();

		if (title != null)
			setBorder(new TitledBorder(title));
		add(new JScrollPane(table), BorderLayout.CENTER);

		// The toolbar reads the two fields above while it is built. Its input gets the toolbar's
		// parent, this pane (MoreInfoInput reads the fields through it).
		OrganizerToolbar toolbar = new OrganizerToolbar(this, sql, input, buttons);
		selectionModel.addListSelectionListener(toolbar);
		add(toolbar, BorderLayout.SOUTH);
		}

	public SqlUtil getSql()
		{
		return sql;
		}

	public JComponent getComponent()
		{
		return this;
		}

	public ListSelectionModel getSelectionModel()
		{
		return selectionModel;
		}

	public int getElementCount()
		{
		return tableModel.getRowCount();
		}

	/**
	 * Hands the selected row to the table interface, which saves the row it held before. With no
	 * row selected there is nothing to hand over, unless forceUpdate asks to save the held row.
	 */
	public boolean updateData(boolean forceUpdate)
		{
		int row = table.getSelectedRow();
		if (row == -1 && !forceUpdate)
			return true;
		return tableModel.updateData(row, forceUpdate);
		}

	public void moveToFirst(boolean shift)
		{
		moveToRow(1, shift);
		}

	public void moveToLast(boolean shift)
		{
		moveToRow(getElementCount(), shift);
		}

	/**
	 * The row after the selection, in moveToRow's 1-based count; the first row with none.
	 */
	public void moveToNext(boolean shift)
		{
		moveToRow(selectionModel.getMaxSelectionIndex() + 2, shift);
		}

	/**
	 * The row before the selection, in moveToRow's 1-based count; the first row with none.
	 */
	public void moveToPrev(boolean shift)
		{
		moveToRow(selectionModel.getMinSelectionIndex(), shift);
		}

	/**
	 * Selects row number row, counted from 1 and kept within the table, and scrolls it into view.
	 * shift also moves the keyboard focus to the table.
	 */
	public void moveToRow(int row, boolean shift)
		{
		int count = getElementCount();
		if (count == 0)
			return;
		int index = Math.max(1, Math.min(row, count)) - 1;
		selectRows(index, index);
		if (shift)
			table.requestFocus();
		}

	/**
	 * The row above the selection moves below it.
	 */
	public void moveSelectedUp()
		{
		int min = selectionModel.getMinSelectionIndex();
		int max = selectionModel.getMaxSelectionIndex();
		if (min < 1)
			return;
		stopEditing();
		Vector rows = tableModel.getDataVector();
		rows.insertElementAt(rows.remove(min - 1), max);
		tableModel.fireTableRowsUpdated(min - 1, max);
		selectRows(min - 1, max - 1);
		}

	/**
	 * The row below the selection moves above it.
	 */
	public void moveSelectedDown()
		{
		int min = selectionModel.getMinSelectionIndex();
		int max = selectionModel.getMaxSelectionIndex();
		if (min == -1 || max >= getElementCount() - 1)
			return;
		stopEditing();
		Vector rows = tableModel.getDataVector();
		rows.insertElementAt(rows.remove(max + 1), min);
		tableModel.fireTableRowsUpdated(min, max + 1);
		selectRows(min + 1, max + 1);
		}

	/**
	 * Deletes the selected rows through the table interface, which may refuse a row.
	 */
	public void removeSelected()
		{
		getSelectionList(true);
		}

	/**
	 * Returns the selected rows, top first, each as a Vector of key and fields as
	 * insertSelectionList takes them. cut deletes them through the table interface, last first, and
	 * returns only those it deleted; the row that then takes the first one's place is selected.
	 */
	public Object[] getSelectionList(boolean cut)
		{
		int[] selected = table.getSelectedRows();
		Vector list = new Vector();
		if (cut)
			stopEditing();
		for (int i = selected.length - 1; i >= 0; i--)
			{
			Vector row = new Vector();
			for (int col = 0; col < tableModel.getColumnCount(); col++)
				row.addElement(tableModel.getValueAt(selected[i], col));
			if (!cut || tableModel.deleteDbRow(selected[i]))
				list.insertElementAt(row, 0);
			}
		if (cut && selected.length > 0)
			moveToRow(selected[0] + 1, false);
		return list.toArray();
		}

	/**
	 * Inserts the rows after the selection, or at the end with none, and selects them. An empty
	 * Vector takes the model's new-row template.
	 */
	public void insertSelectionList(Object list[])
		{
		if (list.length == 0)
			return;
		int first = selectionModel.isSelectionEmpty() ? getElementCount()
				: selectionModel.getMaxSelectionIndex() + 1;
		for (int i = 0; i < list.length; i++)
			tableModel.insertRow(first + i, (Vector) list[i]);
		selectRows(first, first + list.length - 1);
		}

	private void selectRows(int first, int last)
		{
		selectionModel.setSelectionInterval(first, last);
		table.scrollRectToVisible(table.getCellRect(last, 0, true));
		}

	/**
	 * A cell editor still open would write its value into whatever row takes the edited place.
	 */
	private void stopEditing()
		{
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		}
	}
