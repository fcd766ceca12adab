package mdb.print.util;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import mdb.CONSTANT;
import mdb.panels.ReportsPanel;
import mdb.print.RptConstants;
import mdb.util.DefaultFormBuilder;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.SqlUtil;
import mdb.util.editors.AutoFillEditor;

/**
 * Modal dialog that builds a report filter of up to two terms. The first uses "=", ">" or ">=",
 * the second uses "<>", "<" or "<=", and AND joins them. Ok hands the text to the parent panel.
 */
public class ReportFilter extends JDialog implements CONSTANT, RptConstants {
	/**
	 * Constructor to create a report filter
	 * <p>
	 * 
	 * @param frame        (Frame) The frame this frame is attached to for modiality
	 * @param modal        (boolean) The modality of this frame
	 * @param filter       (int) The type of report this filter is for
	 * @param label        (String) The name of the report being built i.e. "Albums"
	 *                     or "Artists"
	 * @param parent       (ReportsPanel) The parent panel
	 * @param sql          (SqlUtil) The SQL instance
	 */
	public ReportFilter(Frame frame, boolean modal, int filter, String label,
			ReportsPanel parent, SqlUtil sql) {
		super(frame, modal);

		// These fields must be set before fillComboBox and initComponents, which use sql, parent
		// and label. The models already exist here because field initializers run right after
		// super().
		this.parent = parent;
		this.sql = sql;
		// The label gets a colon appended, e.g. "Albums" becomes "Albums:".
		this.label = label + ":";
		this.filter = filter;

		// Fill the filter combo boxes
		fillComboBox(this.parent.getTable(filter));

		// Create form
		initComponents();

	} // constructor

	/**
	 * Method to initialize the users custom components and assemble the form.
	 * <p>
	 */
	@SuppressWarnings("synthetic-access")
	private void initComponents() {
		this.setTitle("Create Report Filter");
		// Closing the window goes through doExit, so unsaved changes can be confirmed and the
		// close refused.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionEvent(e);
			}
		};
		FocusListener fl = new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				focusGainedEvent(e);
			}
		};

		// Create the layout and center panel
		FormLayout layout = new FormLayout(
				"min,4dlu,min,2dlu,min,2dlu,min,2dlu,min,2dlu,min,2dlu,125dlu:grow(1.0)",
				"");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setListeners(al, fl);
		builder.setBorder(Borders.DLU4_BORDER);

		// Set column group independence
		layout.setColumnGroups(new int[][] { { 3, 5, 7, 9 } });

		// Build the panel
		builder.setLineGapSize(Sizes.DLUY4);
		// First row
		builder.append(lblFilter1 = new JLabel(label), btnReset1 = builder
				.createNarrowButton(filter1[0], 'C', toolTip1[0]));
		// Use a group and start at 0 finish at loop length less one
		grpFilter1 = new ButtonGroup();
		// Index 0 of each toggle array is created and put in the group but never added to the
		// panel. Selecting it deselects the visible operators, since a ButtonGroup cannot be
		// emptied directly. Index 4 is left out of the group so it toggles on its own.
		for (int i = 0; i < togFilter1.length; i++) {
			// Add the toggle button and tool tip
			togFilter1[i] = builder.createToggleButton(filter1[i], toolTip1[i]);

			// Group all but the clear
			if (i < togFilter1.length - 1)
				grpFilter1.add(togFilter1[i]);

			// Move past the clear button
			if (i > 0)
				builder.append(togFilter1[i]);
		}
		builder.append(cboFilter1 = builder.createComboBox(true));
		cboFilter1.getEditor().getEditorComponent().addFocusListener(fl);
		cboFilter1.setModel(cboFilter1Model);
		new AutoFillEditor(cboFilter1, cboFilter1Model);
		// And
		builder.append("", togAnd = builder.createToggleButton("And",
				"Compond and"));

		builder.nextLine();
		// 2nd row
		builder.append(lblFilter2 = new JLabel(label), btnReset2 = builder
				.createNarrowButton(filter2[0], 'L', toolTip2[0]));
		// Use a group
		grpFilter2 = new ButtonGroup();
		for (int i = 0; i < togFilter2.length; i++) {
			// Add the toggle button and tool tip
			togFilter2[i] = builder.createToggleButton(filter2[i], toolTip2[i]);

			// Group all but the clear
			if (i < togFilter2.length - 1)
				grpFilter2.add(togFilter2[i]);

			// Move past the clear button
			if (i > 0)
				builder.append(togFilter2[i]);
		}
		builder.append(cboFilter2 = builder.createComboBox(true));
		cboFilter2.setModel(cboFilter2Model);
		new AutoFillEditor(cboFilter2, cboFilter2Model);

		// Filter text area
		builder.append(builder.createTextArea(txtFilter = new JTextArea(), 10),
				13);

		// Bottom row
		builder.setLineGapSize(Sizes.DLUY11);
		builder.append(
				ButtonBarFactory.buildCenteredBar(
						// Accept button
						btnApply = builder.createButton("Ok", 'O',
								"Apply filter and exit"),
						// Reset button
						btnClear = builder.createButton("Clear", 'L',
								"Clear the built filter"),
						// Cancel button
						btnCancel = builder
								.createButton("Cancel", 'C',
										"Cancel the filter build")), 13);

		// Wrap the panel to allow for resize
		this.getContentPane().add(new JScrollPane(builder.getPanel()),
				BorderLayout.CENTER);

		// pack
		this.pack();
	} // initComponents

	/*************************************************************************************************/
	/** Window and event handlers */
	/************************************************************************************************/
	@SuppressWarnings("synthetic-access")
	final void closeDialog(WindowEvent evt) {
		doExit();
	} // closeDialog

	/**
	 * Action event
	 * <p>
	 * 
	 * @param e (ActionEvent)
	 */
	public void actionEvent(ActionEvent e) {
		// Don't do this if init hasn't been completed
		if (!init || doingClear)
			return;

		Object srce = e.getSource();
		if (srce == btnApply) {
			parent.setFilter(filter, getFilterText(" "));
			// changed is reset first so that doExit closes without asking.
			changed = false;
			doExit();
		} else if (srce == btnCancel)
			doExit();
		else if (srce == btnReset1) {
			// Clear checkbox one
			togAnd.setEnabled(true);
			togAnd.setSelected(false);
			togFilter1[0].setSelected(true);
			togFilter1[4].setSelected(false);
			vec1.removeAllElements();
		} else if (srce == btnReset2) {
			// Clear checkbox two
			togAnd.setEnabled(true);
			togAnd.setSelected(false);
			togFilter2[0].setSelected(true);
			togFilter2[4].setSelected(false);
			vec2.removeAllElements();
		} else if (srce == btnClear) {
			// Clear returns early, so no filter text is rebuilt and changed stays false.
			doingClear = true;
			togFilter1[0].setSelected(true);
			togFilter2[0].setSelected(true);
			togFilter1[4].setSelected(false);
			togFilter2[4].setSelected(false);
			// Clear toggle group 'grpFilter' restrictions
			for (int i = 0; i < togFilter1.length; i++) {
				togFilter1[i].setEnabled(true);
				togFilter2[i].setEnabled(true);
			}
			togAnd.setSelected(false);
			togAnd.setEnabled(true);
			cboFilter1.setSelectedIndex(0);
			cboFilter2.setSelectedIndex(0);
			txtFilter.setText("");
			changed = false;
			vec1.removeAllElements();
			vec2.removeAllElements();
			doingClear = false;
			return;
		} else if (srce instanceof JToggleButton) {
			// Set the button states
			setButtonStates((JToggleButton) srce);
			changed = true;
		} else if (srce == cboFilter1)
			// Selected item from combo box
			addToVector(cboFilter1, togFilter1, vec1, vec2);
		else if (srce == cboFilter2)
			addToVector(cboFilter2, togFilter2, vec2, vec1);

		// Every branch that does not return rebuilds the text area and marks the filter as
		// changed.
		createFilterText();
		changed = true;
	} // actionEvent

	/**
	 * Handles focus gained for all the JTextFields in the panel
	 * <p>
	 * 
	 * @param e (FocusEvent)
	 */
	public void focusGainedEvent(FocusEvent e) {
		Object srce = e.getSource();
		if (srce instanceof JTextField) {
			JTextField tf = (JTextField) e.getSource();
			// Selecting the whole text lets typing replace the previous entry.
			tf.setSelectionStart(0);
			tf.setSelectionEnd(tf.getText().length());
		}
	} // focusGainedEvent

	/*************************************************************************************************/
	/** Action event helpers */
	/************************************************************************************************/
	/**
	 * Add an entry to the list and check if it is already present
	 * <p>
	 * 
	 * @param combo (Object)
	 * @param tog   (JToggleButton[])
	 * @param vec   (Vector<Object>)
	 * @param vec2  (Vector<Object>)
	 */
	private void addToVector(Object combo, JToggleButton[] tog, Vector vec,
			Vector vec2) {
		Object data = ((JComboBox) combo).getSelectedItem();
		// With the multi-value toggle on, distinct values build up. Otherwise the vector keeps
		// only the latest pick.
		if (tog[4].isSelected()) {
			// Scan the vector for duplicates
			for (int i = 0; i < vec.size(); i++)
				if (data.equals(vec.elementAt(i)))
					return;
		} else
			vec.removeAllElements();

		// Scan the vector for duplicates
		for (int i = 0; i < vec2.size(); i++)
			if (data.equals(vec2.elementAt(i))) {
				showWarning("002 - [ " + data.toString() + " ]\n"
						+ "Can not be in both arguments of a compund AND filter.\n\n", null);
				vec.removeAllElements();
				return;
			}

		vec.add(data);
	} // addToVector

	/**
	 * Manage the toggle buttons
	 * <p>
	 * 
	 * @param tog (JToggleButton)
	 */
	private void setButtonStates(JToggleButton tog) {
		// 'And' manager
		if (tog == togAnd && !togAnd.isSelected()) {
			// Can remove and only if one of the two filters is clear
			if (!togFilter1[0].isSelected() || !togFilter2[0].isSelected()) {
				showWarning("003 - To remove the compound AND, either the upper\n"
						+ "or lower argument must be cleared.\n\n", null);
				// Re-selecting undoes the user's click, so AND stays on while both rows still hold
				// an operator.
				togAnd.setSelected(true);
			}
		} else if (tog == togFilter1[4]) {
			// Or on first filter
			// Set it to "="
			togFilter1[1].setSelected(true);
			togAnd.setEnabled(false);
			togAnd.setSelected(false);
			for (int i = 1; i < togFilter2.length; i++)
				togFilter2[i].setEnabled(false);
		} else if (tog == togFilter2[4]) {
			// Or on second filter
			// Set it to "<>"
			togFilter2[1].setSelected(true);
		}

		// "=" on the first row rules out the second row entirely: it is forced to clear, all its
		// operators are disabled and its entries are dropped.
		if (tog == togFilter1[1]) { // =
			togAnd.setEnabled(false);
			// Turn off and
			togAnd.setSelected(false);
			// Allow 'or' processing on 1st filter
			togFilter1[4].setEnabled(true);

			// Clear 2nd filter of invalid states
			// Select the clear button
			togFilter2[0].setSelected(true);
			for (int i = 1; i < togFilter2.length; i++)
				// Disable every thing but the clear button
				togFilter2[i].setEnabled(false);

			// Remove the 2nd filter entries
			vec2.removeAllElements();

		} else if (tog == togFilter1[2] || tog == togFilter1[3]) {
			// Turn off the 'or'
			togFilter1[4].setEnabled(false);
			togFilter1[4].setSelected(false);
			// Allow 'and' processing on 1st filter
			togAnd.setEnabled(true);
			// Allow full processing of second filter
			for (int i = 0; i < togFilter2.length; i++)
				if (i < togFilter2.length - 1)
					togFilter2[i].setEnabled(true);
				else {
					// And or
					togFilter2[i].setSelected(false);
					togFilter2[i].setEnabled(false);
				}
			// When both rows hold range operators, the compound AND is switched on by itself.
			if (togFilter2[2].isSelected() || togFilter2[3].isSelected())
				// And on
				togAnd.setSelected(true);

		} else if (tog == togFilter2[1]) {
			// Allow 'or' processing on 2nd filter
			togFilter2[4].setEnabled(true);
			if (togFilter1[2].isSelected() || togFilter1[3].isSelected())
				// And on
				togAnd.setSelected(true);

		} else if (tog == togFilter2[2] || tog == togFilter2[3]) {
			// Turn off the 'or'
			togFilter2[4].setEnabled(false);
			togFilter2[4].setSelected(false);
			if (togFilter1[2].isSelected() || togFilter1[3].isSelected())
				// And on
				togAnd.setSelected(true);
		}
	} // setButtonStates

	/**
	 * Close this dialog, asking first if unsaved changes would be lost
	 * <p>
	 */
	private void doExit() {
		if (changed) {
			int result = getDialogResult(
					"001 - Changes have been made to this filter and will be lost\n\n"
							+ "Do you want to exit?", null);
			// Only an explicit No keeps the dialog open. Yes, Cancel or closing the prompt all
			// exit.
			if (result == JOptionPane.NO_OPTION) {
				this.setVisible(true);
				return;
			}
		}
		setVisible(false);
		dispose();
	} // doExit

	/**
	 * Return the built filter text This is also used to put the filter in the text
	 * area
	 * <p>
	 * 
	 * @param eol {String} "\n" for text area eol, or " " for others
	 */
	private String getFilterText(String eol) {
		// eol "\n" formats for the text area, with the label and line breaks. " " gives the
		// single-line form passed to the parent.
		StringBuffer buf = new StringBuffer();
		if (eol.equals("\n"))
			buf.append(label + " ");
		op1Valid = true;
		op2Valid = true;
		boolean firstOp = false;

		// A selected but disabled operator is ignored. This lets a row disabled by the other row's
		// "=" drop out of the result.
		if (togFilter1[1].isSelected() && togFilter1[1].isEnabled()) {
			// Equals
			firstOp = true;
			buf.append(filter1[1] + " { ");
			if (vec1.size() > 0) {
				// With OR on, the output reads "= { A } OR { B }". In the text area it is prefixed
				// by the label, e.g. "Artists: = { A } OR { B }".
				buf.append(vec1.elementAt(0) + " }");
				if (togFilter1[4].isSelected())
					for (int i = 1; i < vec1.size(); i++)
						buf.append(" OR { " + vec1.elementAt(i) + " }");
			} else {
				// An empty row still prints its operator with empty braces, "= {  }", and is
				// marked invalid.
				op1Valid = false;
				buf.append(" }");
			}
		} else if ((togFilter1[2].isSelected() && togFilter1[2].isEnabled())
				|| (togFilter1[3].isSelected() && togFilter1[3].isEnabled())) {
			// Greater than
			firstOp = true;
			buf.append((togFilter1[2].isSelected() ? filter1[2] : filter1[3])
					+ " {" + " ");
			if (vec1.size() > 0)
				buf.append(vec1.elementAt(0));
			else
				op1Valid = false;

			buf.append(" }" + eol);
		}

		// AND can only follow a range operator, because "=" disables togAnd. That is why the "="
		// branch needs no eol before it.
		if (firstOp
				&& togAnd.isSelected()
				&& togAnd.isEnabled()
				&& (togFilter2[1].isSelected() || togFilter2[2].isSelected() || togFilter2[3]
						.isSelected()))
			buf.append(" AND" + eol);

		if (togFilter2[1].isSelected() && togFilter2[1].isEnabled()) {
			// Not equal
			if (firstOp && eol.equals("\n"))
				buf.append(label + " ");
			buf.append(filter2[1] + " { ");
			if (vec2.size() > 0) {
				buf.append(vec2.elementAt(0) + " }");
				if (togFilter2[4].isSelected())
					for (int i = 1; i < vec2.size(); i++)
						buf.append(" AND <> { " + vec2.elementAt(i) + " }");
			} else {
				op2Valid = false;
				buf.append(" }");
			}
		} else if ((togFilter2[2].isSelected() && togFilter2[2].isEnabled())
				|| (togFilter2[3].isSelected() && togFilter2[3].isEnabled())) {
			// Less than
			if (firstOp && eol.equals("\n"))
				buf.append(label + " ");
			buf.append((togFilter2[2].isSelected() ? filter2[2] : filter2[3])
					+ " {" + " ");
			if (vec2.size() > 0)
				buf.append(vec2.elementAt(0));
			else
				op2Valid = false;
			buf.append(" }" + eol);
		}
		return buf.toString();
	} // getFilterText

	/**
	 * Set the text box to the compiled filter string
	 * <p>
	 */
	private void createFilterText() {
		txtFilter.setText(getFilterText("\n"));
	} // createFilterText

	/**
	 * Reset the filter buttons and combo boxes to their original states
	 * <p>
	 * 
	 * @param obj (Object[]) Object[0] (String[])parms Object[1] (Vectors[])vectors
	 */
	public void setParms(Object[] obj) {
		// Stop processing events
		init = false;

		// obj[0] holds the first and second operator strings, and obj[1] holds their value vectors
		// at the same index.
		String[] parms = (String[]) obj[0];
		Vector[] values = (Vector[]) obj[1];

		// Reset the combo boxes
		cboFilter1.setSelectedIndex(0);
		cboFilter2.setSelectedIndex(0);
		if (parms[0].equals("") && parms[1].equals("")) {
			// Default
			txtFilter.setText("");
			// init must be restored on this early return too, or every later event would be
			// ignored.
			init = true;
			return;
		}

		StringBuffer buf = new StringBuffer();
		buf.append(label + " ");
		boolean firstArg = false;
		// 0 - First parameter
		// 1 - Second parameter
		for (int p = 0; p < parms.length; p++) {
			if (parms[p].equals(""))
				continue;

			if (p == 0 && !parms[p].equals("")) {
				firstArg = true;
			} else if (firstArg) {
				// Two operators give e.g. "Artists: > { 1 }\n AND\nArtists: < { 9 }\n".
				togAnd.setSelected(true);
				buf.append(" AND\n");
				buf.append(label + " ");
			}

			// Print operator
			buf.append(parms[p] + " ");

			// Print arguments
			boolean isfirst = true;
			// Filter arguments
			for (int v = 0; v < values[p].size(); v++) {
				if (!isfirst) {
					if (parms[p].equals("="))
						buf.append(" OR ");
					else if (parms[p].equals("<>"))
						buf.append(" AND <> ");
				}
				isfirst = false;

				// Print {}
				buf.append("{ " + values[p].elementAt(v) + " }");

				// Set the flags
				// Set operators
				if (p == 0) {
					if (parms[p].equals("="))
						togFilter1[1].setSelected(true);
					else if (parms[p].equals(">"))
						togFilter1[2].setSelected(true);
					else if (parms[p].equals(">="))
						togFilter1[3].setSelected(true);
					// Add elemnts to lists
					vec1.add(values[p].elementAt(v));
					// Set/reset OR
					if (values[p].size() > 1)
						togFilter1[4].setSelected(true);
					// Load combo box
					cboFilter1.setSelectedItem(values[p].elementAt(v));
				} else {
					// SEcond filter
					if (parms[p].equals("<>"))
						togFilter2[1].setSelected(true);
					else if (parms[p].equals("<"))
						togFilter2[2].setSelected(true);
					else if (parms[p].equals("<="))
						togFilter2[3].setSelected(true);
					// Set/reset OR
					if (values[p].size() > 1)
						togFilter2[4].setSelected(true);
					// Add elemnts to lists
					vec2.add(values[p].elementAt(v));
					// Load combo box
					cboFilter2.setSelectedItem(values[p].elementAt(v));
				}
			}
			buf.append("\n");
		}
		txtFilter.setText(buf.toString());
		// Scroll the text area back to the top
		txtFilter.setCaretPosition(0);
		init = true;
	} // setParms

	/**
	 * Populate the combo boxes with the entries of the given table
	 * <p>
	 */
	public void fillComboBox(int table) {
		try {
			ResultSet results = sql.doSelectAllQuery(table);

			String text;
			if (results != null) {
				while (results.next()) {
					text = "";
					if (table == SqlUtil.TBL_ARTISTS) {
						if (results.getInt(1) == 1)
							continue;
						text = "";
						// Combine last and first names
						if (results.getString(2) != null
								&& !results.getString(2).equals(""))
							text = results.getString(2) + " ";
						text = text.concat(results.getString(3));
					} else
						text = results.getString(2);

					// Don't load blank entries
					if (!text.equals("")) {
						cboFilter1Model.addElement(new MdbComboData(
								new Integer(results.getInt(1)), text));
						cboFilter2Model.addElement(new MdbComboData(new Integer(
								results.getInt(1)), text));
					}
				}
				// Remove the first entries (0 keys)
				cboFilter1Model.removeElementAt(0);
				cboFilter2Model.removeElementAt(0);
				results.close();
			}
			results = null;
			// init becomes true only after the query has been read. If an SQLException is thrown
			// it stays false, and actionEvent ignores every event.
			init = true;
		} catch (SQLException e) {
			showWarning("004 - Error reading the filter entries.\n\n", e.toString());
		}
	}

	/*************************************************************************************************/
	/** SQL error methods */
	/*************************************************************************************************/
	/**
	 * Post a warning message dialog
	 * <p>
	 * 
	 * @param msg    (String) The warning msg to post
	 * @param sysMsg (String) SQL error msg
	 */
	@SuppressWarnings("javadoc")
	private void showWarning(String msg, String sysMsg) {
		sql.showWarning("RFL", msg, "Report Filter Warning", sysMsg);
	} // showWarning

	/**
	 * Post a warning message dialog with YES, NO, CANCEL option
	 * <p>
	 * 
	 * @param msg    (String) The warning msg to post
	 * @param sysMsg (String) SQL error msg
	 * @return (int) JOptionPane.?
	 *         <P>
	 */
	@SuppressWarnings("javadoc")
	public int getDialogResult(String msg, String sysMsg) {
		return sql.getDialogResult("RFL", msg, "Report Filter Warning", sysMsg);
	} // getDialogResult

	// Used to determin which type of report is
	// being built
	/** Report or filter type */
	protected int filter;
	/** Parent instance */
	// To access methods
	public ReportsPanel parent;
	/** SQL instance */
	// To access methods
	protected SqlUtil sql;
	/** Filter label */
	protected String label;
	// Combo buttons
	private JToggleButton[] togFilter1 = new JToggleButton[5];
	/**
	 * Both arrays hold 5 buttons: 0 is the hidden clear state, 1 to 3 are the grouped operators,
	 * and 4 is the independent multi-value toggle (OR on the first row, AND <> on the second).
	 */
	private JToggleButton[] togFilter2 = new JToggleButton[5];
	// Combo boxes
	private JComboBox cboFilter1;
	private JComboBox cboFilter2;
	// Resets for checkbox rows
	private JButton btnReset1;
	private JButton btnReset2;
	// Buttons
	private JButton btnApply;
	private JButton btnClear;
	private JButton btnCancel;
	// Labels
	private JLabel lblFilter1;
	private JLabel lblFilter2;
	// Text area
	private JTextArea txtFilter;
	// Data members
	/** Button group for the main filter buttons */
	private ButtonGroup grpFilter1;
	/** Button group for the main filter buttons */
	private ButtonGroup grpFilter2;
	/** Toggle button for the compound AND filter */
	private JToggleButton togAnd;
	// Filter textual filter buttons
	/** First filter buttons */
	String[] filter1 = { "Clr", "=", ">", ">=", "OR" };
	/** First filter tool tips */
	String[] toolTip1 = { "Clear operator", "Equal", "Greater than",
			"Greater than or equal", " Or equals" };
	/** Second filter text */
	String[] filter2 = { "Clr", "<>", "<", "<=", "AND" };
	/** Second filter tool tips */
	String[] toolTip2 = { "Clear operator", "Not equal", "Less than",
			"Less than or equal", "And not equal to" };
	// Selected filter entries
	/** First filter table list */
	Vector vec1 = new Vector();
	/** Second filter table list */
	Vector vec2 = new Vector();
	// Internal processing flags
	/** Flag to indicate when clear() is being processed */
	boolean doingClear = false;
	/** Flag to indicate when setButtonStates() has been processed */
	boolean doingSetState = false;
	/** First Filter valid flag */
	boolean op1Valid = true;
	/** Second filter valid flag */
	boolean op2Valid = true;
	/** Initialization complete flag */
	boolean init = false;
	/**
	 * Both combo models are constructed from this same list instance.
	 */
	private List filter1List = Arrays.asList(new String[] { "" });
	private MdbListComboModel cboFilter1Model = new MdbListComboModel(
			filter1List);
	private MdbListComboModel cboFilter2Model = new MdbListComboModel(
			filter1List);
	/**
	 * Set by any edit and cleared by Ok or Clear. It decides whether doExit asks before closing.
	 */
	private boolean changed = false;

} // ReportFilter
