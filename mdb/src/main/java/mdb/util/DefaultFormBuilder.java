package mdb.util;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.plaf.Options;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Builds a form row by row on a FormLayout whose columns alternate component and gap columns, as
 * JGoodies' DefaultFormBuilder does: append places a component in the cursor column and skips the
 * gap column after it; when the row is full the next append starts a new row, preceded by a gap row
 * of the current line gap size. Rows are added to the layout as they are needed.
 * <p>
 * The create methods make the form's components and hook each one to the listeners given in
 * setListeners.
 */
public class DefaultFormBuilder extends PanelBuilder {

	private RowSpec lineGapSpec = FormFactory.LINE_GAP_ROWSPEC;

	private ActionListener actionListener;

	private FocusListener focusListener;

	public DefaultFormBuilder(FormLayout layout) {
		super(layout);
	}

	/**
	 * Sets the listeners that every component created afterwards by this builder gets. Text areas
	 * get the focus listener only.
	 */
	public void setListeners(ActionListener al, FocusListener fl) {
		actionListener = al;
		focusListener = fl;
	}

	/**
	 * Sets the height of the gap rows put before each new row from now on.
	 */
	public void setLineGapSize(ConstantSize lineGapSize) {
		lineGapSpec = FormFactory.createGapRowSpec(lineGapSize);
	}

	// Appending //////////////////////////////////////////////////////////

	public void append(Component component) {
		append(component, 1);
	}

	/**
	 * Appends a component that spans the given number of columns, gap columns included.
	 */
	public void append(Component component, int columnSpan) {
		ensureCursorColumnInGrid();
		ensureHasGapRow(lineGapSpec);
		ensureHasComponentLine();
		add(component, createLeftAdjustedConstraints(columnSpan));
		nextColumn(columnSpan + 1);
	}

	public void append(Component c1, Component c2) {
		append(c1);
		append(c2);
	}

	/**
	 * Appends a label with the given text (an '&' marks the mnemonic) and the component it labels.
	 */
	public void append(String text, Component component) {
		append(text, component, 1);
	}

	public void append(String text, Component component, int columnSpan) {
		JLabel label = getComponentFactory().createLabel(text);
		label.setLabelFor(component);
		append(label);
		append(component, columnSpan);
	}

	/**
	 * Appends a titled separator on a row of its own, spanning all columns, after a paragraph gap.
	 */
	public void appendSeparator(String text) {
		ensureCursorColumnInGrid();
		ensureHasGapRow(FormFactory.PARAGRAPH_GAP_ROWSPEC);
		ensureHasComponentLine();
		setColumn(getLeadingColumn());
		addSeparator(text, getColumnCount());
		nextColumn(getColumnCount());
	}

	/**
	 * Moves to the next row when the cursor has passed the last column.
	 */
	private void ensureCursorColumnInGrid() {
		if ((isLeftToRight() && getColumn() > getColumnCount())
				|| (!isLeftToRight() && getColumn() < 1)) {
			nextLine();
		}
	}

	/**
	 * Puts a gap row before a new row, except before the first row of the form.
	 */
	private void ensureHasGapRow(RowSpec gapRowSpec) {
		if (getRow() == 1 || getRow() <= getRowCount()) {
			return;
		}
		appendRow(gapRowSpec);
		nextLine();
	}

	private void ensureHasComponentLine() {
		if (getRow() > getRowCount()) {
			appendRow(FormFactory.PREF_ROWSPEC);
		}
	}

	// Component factory //////////////////////////////////////////////////

	public JTextField createTextField() {
		JTextField tf = new JTextField();
		tf.addActionListener(actionListener);
		tf.addFocusListener(focusListener);
		return tf;
	}

	/**
	 * Creates a button showing an icon from /mdb/images/, e.g. "Open16.gif".
	 */
	public JButton createImageButton(String icon, String tip, boolean enabled) {
		JButton button = new JButton(new ImageIcon(getClass().getResource("/mdb/images/" + icon)));
		button.setToolTipText(tip);
		button.setEnabled(enabled);
		button.addActionListener(actionListener);
		button.addFocusListener(focusListener);
		return button;
	}

	public JComboBox createComboBox(String[] items, boolean editable) {
		JComboBox combo = new JComboBox(items);
		combo.setEditable(editable);
		combo.addActionListener(actionListener);
		combo.addFocusListener(focusListener);
		return combo;
	}

	public JComboBox createComboBox(boolean editable) {
		JComboBox combo = new JComboBox();
		combo.setEditable(editable);
		combo.addActionListener(actionListener);
		combo.addFocusListener(focusListener);
		return combo;
	}

	public JButton createButton(String text, char mnemonic, String tip) {
		JButton button = new JButton(text);
		button.setMnemonic(mnemonic);
		button.setToolTipText(tip);
		button.addActionListener(actionListener);
		button.addFocusListener(focusListener);
		return button;
	}

	/**
	 * Creates a button with the narrow margin of the JGoodies looks, for short texts.
	 */
	public JButton createNarrowButton(String text, char mnemonic, String tip) {
		JButton button = createButton(text, mnemonic, tip);
		button.putClientProperty(Options.IS_NARROW_KEY, Boolean.TRUE);
		return button;
	}

	public JToggleButton createToggleButton(String text, String tip) {
		JToggleButton button = new JToggleButton(text);
		button.setToolTipText(tip);
		button.addActionListener(actionListener);
		button.addFocusListener(focusListener);
		return button;
	}

	/**
	 * Sets the rows of the given text area and returns it in a scroll pane, ready to append.
	 */
	public JScrollPane createTextArea(JTextArea area, int rows) {
		area.setRows(rows);
		area.addFocusListener(focusListener);
		return new JScrollPane(area);
	}

}
