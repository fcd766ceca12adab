package mdb.views;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerInput;
import mdb.util.SqlUtil;

/**
 *  Implementation of {@link mdb.util.OrganizerInput} that shows a dialog
 *  with more information on the selected row of the organizable table pane.
 */
public class MoreInfoInput
		 implements OrganizerInput {
	int viewType;


	/**
	 *  Constructor for the MoreInfoInput object
	 *
	 *@param  type  View type for this input (dialog/view).
	 */
	public MoreInfoInput(int type) {
		viewType = type;
	}


	/**
	 *  Shows the dialog for the selected row.
	 *
	 *@param  parent  The organizable table pane.
	 *@return         Always null.
	 */
	public Object[] getInputData(Component parent) {
		OrganizableTablePane org = (OrganizableTablePane) parent;
		SqlUtil sql = org.getSql();
		// A row must be selected. With none selected the index is -1.
		int row = org.selectionModel.getMinSelectionIndex();
		// Column 0 of the table model holds the record key as an Integer.
		Integer viewDbKey = (Integer) org.tableModel.getValueAt(row, 0);

		Frame frame =
			JOptionPane.getFrameForComponent(parent);
		DialogViews moreInfo =
			new DialogViews(frame, true, false,
					parent, viewType, viewDbKey, "", sql);
		// Center the window
		moreInfo.setLocationRelativeTo(frame);
		moreInfo.getPreferredSize();
		if (viewType == 1) {
			moreInfo.setSize(580, 465);
		} else {
			moreInfo.setSize(580, 465);
		}
		moreInfo.show();
		// Done
		moreInfo = null;
		// The dialog does its own work, so the caller gets no input data.
		return null;
	}
}
