package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;

/**
 *  Input view that inserts a new record into one of several tables.
 */
public class MultiTableView
		 extends JPanel
		 implements ActionListener, ExploreView, CONSTANT {
	// Variables declaration - do not modify//GEN-BEGIN:variables
	public javax.swing.JTextField tfField1;
	public javax.swing.JLabel lblField3;
	public javax.swing.JLabel lblField2;
	public javax.swing.JLabel lblField1;
	public javax.swing.JPanel dataPanel;
	public javax.swing.JCheckBox cbxField3;
	public javax.swing.JTextField tfField2;
	// End of variables declaration//GEN-END:variables

	private Object parent;
	private DialogViews parentView;
	private int recordKey;
	private int table;
	private SqlUtil sql;
	private boolean updateView;

	/**
	 * This is flipped on each checkbox action event. setSelected() fires no action event, so every
	 * programmatic setSelected() must also reset this flag.
	 */
	private boolean cbxState = false;


	/**
	 *  Constructor for the MultiTableView object
	 *
	 *@param  parentView  The dialog holding this view.
	 */
	public MultiTableView(DialogViews parentView) {
		this.parentView = parentView;
		initComponents();
	}


	/**
	 *  This method is called from within the constructor to initialize the
	 *  form.
	 *
	 */
	//GEN-BEGIN:initComponents
	private void initComponents() {

		dataPanel = new javax.swing.JPanel();
		lblField1 = new javax.swing.JLabel();
		tfField1 = new javax.swing.JTextField();
		lblField2 = new javax.swing.JLabel();
		tfField2 = new javax.swing.JTextField();
		lblField3 = new javax.swing.JLabel();
		cbxField3 = new javax.swing.JCheckBox();

		setLayout(new java.awt.BorderLayout());

		dataPanel.setLayout(new java.awt.GridBagLayout());

		lblField1.setText("jLabel1");
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(9, 9, 0, 0);
		dataPanel.add(lblField1, gridBagConstraints1);

		// Pressing Enter in a field goes to actionPerformed(), which moves focus on or closes the
		// dialog.
		tfField1.addActionListener(this);

		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 100.0;
		gridBagConstraints2.insets = new java.awt.Insets(9, 9, 0, 9);
		dataPanel.add(tfField1, gridBagConstraints2);

		lblField2.setText("jLabel1");
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints3.insets = new java.awt.Insets(5, 9, 0, 0);
		dataPanel.add(lblField2, gridBagConstraints3);

		tfField2.addActionListener(this);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints4.weightx = 100.0;
		gridBagConstraints4.insets = new java.awt.Insets(5, 9, 0, 9);
		dataPanel.add(tfField2, gridBagConstraints4);

		lblField3.setText("jLabel1");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints5.insets = new java.awt.Insets(5, 9, 9, 0);
		dataPanel.add(lblField3, gridBagConstraints5);

		cbxField3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbxField3ActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		// With no gridx or gridy set, the checkbox is placed right of lblField3, the previous
		// component added, in row 2.
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.insets = new java.awt.Insets(5, 9, 9, 0);
		dataPanel.add(cbxField3, gridBagConstraints6);

		add(dataPanel, java.awt.BorderLayout.CENTER);

	}


	/**
	 *  checkbox toggle
	 *
	 *@param  evt  The checkbox action event.
	 */
	private void cbxField3ActionPerformed(java.awt.event.ActionEvent evt) {
		// This keeps cbxState in step with the user's click.
		cbxState = !cbxState;
	}


	/**
	 *  Set field data
	 *
	 *@param  info  Text for the first field.
	 */
	public void setData(String info) {
		// update() clears field 2 and the checkbox but not field 1, so text set here survives a
		// later update().
		tfField1.setText(info);
	}


	public Component getComponent() {
		return this;
	}


	/**
	 *  Set the current table id.
	 *
	 *@param  table  The new table value
	 */
	public void setTable(int table) {
		// This selects the branch in updateParent(). Tables 1 and 6 use both text fields; every
		// other table uses only the first.
		this.table = table;
	}


	/**
	 *  Performs tableDelete() for ExploreView.
	 *
	 *@param  userObject  The row data to delete.
	 *@return             Always true.
	 */
	public boolean tableDelete(Object[] userObject) {
		return true;
	}


	/**
	 *  Performs tableUpdate() for ExploreView.
	 *
	 *@param  userObject  The row data to update.
	 */
	public void tableUpdate(Object[] userObject) { }


	/**
	 *  Updates the view from the database data
	 *
	 *@param  userObject  The Object for this view.
	 *@param  sql         The SqlUtil object to use for database operations.
	 *@param  parent      The parent of this view.
	 *@param  updateView  Whether to fetch view data from database or not.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
		this.parent = parent;
		this.sql = sql;
		// userObject must be an Integer key. It is passed to the insert as the row key.
		Integer key = (Integer) userObject;
		recordKey = key.intValue();
		this.updateView = updateView;
		tfField2.setText("");
		cbxField3.setSelected(false);
		cbxState = false;
	}


	/**
	 *  Inserts a record from the entered field data.
	 *
	 *@return    True unless the insert failed.
	 */
	public boolean updateParent() {
		boolean changed = false;
		// This starts at 1, so a form with nothing entered inserts nothing and still returns true.
		int resultOK = 1;
		// Only the default branch uses this one-element array. Tables 1 and 6 replace it.
		Object[] fields = new Object[1];
		String info = "";
		switch (table) {
			case 1:
				// Validate Fname or Lname entered
				if ((!tfField1.getText().equals(null) && !tfField1.getText().equals("")) ||
						(!tfField2.getText().equals(null) && !tfField2.getText().equals(""))) {
					changed = true;
					fields = new Object[3];
					fields[0] = Common.proper(tfField1.getText().trim());
					fields[1] = Common.proper(tfField2.getText().trim());
					// The third field carries the checkbox state as a Boolean.
					fields[2] = new Boolean(cbxState);
					// info is the first name, a space, then the last name, so a form with only a
					// last name gives a leading space.
					info = info.concat(fields[0] + " " + fields[1]);
				}
				break;
			case 6:
				// Validate either field entered
				if ((!tfField1.getText().equals(null) && !tfField1.getText().equals("")) ||
						(!tfField2.getText().equals(null) && !tfField2.getText().equals(""))) {
					changed = true;
					fields = new Object[2];
					fields[0] = Common.proper(tfField1.getText().trim());
					fields[1] = Common.proper(tfField2.getText().trim());
					// info uses only the first field, so it is empty when only the second field
					// was entered.
					info = info.concat(((String) fields[0]));
				}
				break;
			default:
				if (!tfField1.getText().equals(null) && !tfField1.getText().equals("")) {
					changed = true;
					fields[0] = Common.proper(tfField1.getText().trim());
					info = info.concat(((String) fields[0]));
				}
				break;
		}
		if (changed) {
			// Update parent combo box
			resultOK = sql.doInsertQuery(table,
					new MdbTableRowData(new Integer(recordKey), fields),
					info);
			if (resultOK > 0) {
				// Parents of any other type get no key back.
				if (parent instanceof AlbumMaintView) {
					AlbumMaintView view = (AlbumMaintView) parent;
					view.setDialogRecordKey(resultOK, fields);
				} else if (parent instanceof PersonalView) {
					PersonalView view = (PersonalView) parent;
					view.setDialogRecordKey(resultOK, fields);
				}
			}
		}
		// Fields are cleared only on success, so a failed insert leaves the entries in place for
		// another try.
		if (resultOK > 0) {
			// Clear fields
			tfField1.setText("");
			tfField2.setText("");
			cbxField3.setSelected(false);
			cbxState = false;
		}
		return resultOK > 0;
	}


	/**
	 *  Moves focus to the next visible field, or closes the dialog after the
	 *  last one.
	 *
	 *@param  ev  The action event.
	 */
	public void actionPerformed(java.awt.event.ActionEvent ev) {
		Object source = ev.getSource();
		if (source instanceof JTextField) {
			// Enter moves to the next visible input. On the last one it closes the dialog via
			// doExit(false).
			if (source == tfField1 && tfField2.isVisible()) {
				tfField2.requestFocus();
			} else if (source == tfField2 && cbxField3.isVisible()) {
				cbxField3.requestFocus();
			} else {
				parentView.doExit(false);
			}
		}
	}


	/**
	 *  This module is not data sensitive so removeWatcher not used.
	 */
	public void removeWatcher() { }


	/**
	 *  This module is not data sensitive so setWatcher not used.
	 *
	 *@param  watcher  The new watcher
	 */
	public void setWatcher(Watcher watcher) { }
}
