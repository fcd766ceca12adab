/*
 * Shows and edits the properties of one report item in a resizable dialog, and keeps them in step
 * with other views through a shared Watched observable. Messages on that observable are Object[]
 * arrays of {Integer kind, payload, sender tag}. The dialog posts its own edits, tagged "p", from
 * combo actions and from text fields losing focus. update() applies messages from other senders,
 * above all W_ITEM, which loads a RptItem into the controls. Two flags keep the flow one-way: init
 * blocks the handlers while the controls are reset, and watchUpdate blocks re-posting while an
 * incoming message is applied. Positions and sizes are held as whole units and shown divided by
 * dpi with two decimals.
 */
package mdb.print.util;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import mdb.CONSTANT;
import mdb.print.RptConstants;
import mdb.util.JTextFieldFilter;
import mdb.widget.ColorComboRenderer;
import mdb.widget.FontDialog;

public class FieldProps extends JDialog implements Observer, CONSTANT, RptConstants {

	/**
	 * True only while update() applies an incoming message; the action and focus handlers check it
	 * so the control changes made there are not posted back as new edits.
	 */
	protected boolean watchUpdate = false;
	private JReport parent;
	private Watched watch;
	private Frame frame;
	/**
	 * Stored values are divided by this for display and multiplied by it when parsed back, so 150
	 * shows as 1.50.
	 */
	private int dpi = 100;
	/**
	 * The item last loaded by a W_ITEM message; focus-loss handling falls back to its stored x, y,
	 * width, height and order when typed text does not parse.
	 */
	protected RptItem item;
	public FormElement element = null;
	protected String[] m_fontNames;
	/**
	 * Order follows the item ids from SYS_DATE up: setTypeNameCombos selects index id minus
	 * SYS_DATE, and doSetTitle treats index 9 as Report Group and 0 as Date.
	 */
	protected String[] dataTypes = {"Date","Page Number","Time","Count","Sum","Average","Label","Line","Data","Report Group"};
	protected String[] alignTypes = {"Left","Center","Right"};
	protected String[] sequenceTypes = {"Ascending","Descending","None"};
	/**
	 * dataNames and sqlType are parallel: index 0 is the Not Assigned entry, and index i+1 belongs
	 * to element i of the constructor's items.
	 */
	protected String[] dataNames;
	protected int[] sqlType;
	protected String fontName = "Dialog";
	protected int fontSize = 10;
	/**
	 * False while clearProps resets the controls, so the selection events that reset fires are
	 * ignored.
	 */
	private boolean init = false;

	public FieldProps(Frame frame, JReport parent, boolean modal, Watched watch, Vector items) {
		super(frame, modal);
		this.frame = frame;
		this.parent = parent;
		this.watch = watch;

		// One extra slot for the Not Assigned entry at index 0.
		dataNames = new String[items.size()+1];
		sqlType = new int[items.size()+1];
		dataNames[0] = "Not Assigned";
		sqlType[0] = -1;
		for (int i=0; i<items.size(); i++) {
			dataNames[i+1] = ((RptItem)items.elementAt(i)).fldName;
			sqlType[i+1] = ((RptItem)items.elementAt(i)).sqlType;
		}

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		m_fontNames = ge.getAvailableFontFamilyNames();

		// clearProps needs the controls that initComponents creates; the observer is registered
		// last so no message arrives before the controls exist.
		initComponents();
		clearProps();
		init = true;
		watch.addObserver(this);
	}
	
	// Class Definition Methods //////////////////////////////////////////
	private void initComponents() {
		// Closing through the window frame goes to doClose, which only hides the dialog, so it can
		// be shown again and stays an observer of watch.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(true);
		setTitle("Properties");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) { dialogClose(e); }
		});
		ActionListener al = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) { dialogAction(e); }
		};
		FocusListener fl = new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent e) { dialogFocusGained(e); }
			public void focusLost(java.awt.event.FocusEvent e) { dialogFocusLost(e); }
		};

		// Seven columns hold labels, a narrow field, a wider field and a last column for the font
		// button; the odd rows 3 to 21 hold the controls, with zero-height gap rows between them.
		FormLayout layout = new FormLayout(
				"min, 3dlu, 25dlu, 2dlu, max(20dlu;pref), 2dlu, min",
				"0dlu, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, " +
					"pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 3dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(Borders.DLU4_BORDER);
		CellConstraints cc = new CellConstraints();

		// cboType is never placed in the panel; it holds the item's kind for the title and for the
		// Label check in dialogAction.
		cboType = createCombo(dataTypes, al);
		builder.add(new JLabel("Field Name:"), cc.xy(1,3));
		builder.add(cboName = createCombo(dataNames, al), cc.xywh(3,3,5,1));
		tfOrder = createTextField(al, fl, true, false, false);
		builder.add(new JLabel("Order:"), cc.xy(1,5));
		builder.add(tfOrder, cc.xy(3,5));
		builder.add(new JLabel("Sequence:"), cc.xy(1,7));
		builder.add(cboSequence = createCombo(sequenceTypes, al), cc.xywh(3,7,5,1));
		tfLabel = createTextField(al, fl, true, false, false);
		builder.add(new JLabel("Text:"), cc.xy(1,9));
		builder.add(tfLabel, cc.xywh(3,9,5,1));
		builder.add(new JLabel("Align:"), cc.xy(1,11));
		builder.add(cboAlign = createCombo(alignTypes, al), cc.xywh(3,11,5,1));
		builder.add(new JLabel("Font:"), cc.xy(1,13));
		builder.add(cboFontName = createCombo(m_fontNames, al), cc.xywh(3,13,3,1));
		builder.add(btnFonts = new JButton("..."), cc.xy(7,13));
		btnFonts.addActionListener(al);
		btnFonts.setEnabled(false);
		builder.add(new JLabel("  Style:"), cc.xy(1,15));
		builder.add(cboFontStyle = createCombo(m_fontStyles, al), cc.xywh(3,15,5,1));

		// The palette has 64 colours, every mix of the levels 0, 128, 192 and 255 per channel with
		// red outermost, so index 0 is black and the last is white. A colour outside this palette
		// cannot be selected, since a non-editable JComboBox rejects items not in its list.
		cboFontColor = new JComboBox();
		cboFontColor.setEnabled(false);
		Color c;
		int[] values = { 0, 128, 192, 255 };
		for (int r = 0; r < values.length; r++) {
			for (int g = 0; g < values.length; g++) {
				for (int b = 0; b < values.length; b++) {
					c = new Color(values[r],values[g],values[b]);
					cboFontColor.addItem(c);
				}
			}
		}
		cboFontColor.setRenderer(new ColorComboRenderer());
		cboFontColor.addActionListener(al);

		builder.add(new JLabel("  Size/Color:"), cc.xy(1,17));
		builder.add(cboFontSize = createCombo(m_fontSizes, al), cc.xy(3,17));
		builder.add(cboFontColor, cc.xywh(5,17,3,1));
		cboFontSize.setSelectedItem(Integer.toString(fontSize));

		// Inner panel for position and size: X and Width on the first row, Y and Height on the
		// second.
		FormLayout layout2 = new FormLayout(
				"2dlu, pref, 2dlu, 25dlu, 4dlu, pref, 2dlu, 25dlu",
				"pref,0dlu,pref");
		PanelBuilder build = new PanelBuilder(layout2);
		build.setBorder(Borders.DLU4_BORDER);

		tfX = createTextField(al, fl, true, true, false);
		tfWidth = createTextField(al, fl, true, true, true);
		build.add(new JLabel("  X:"), cc.xy(2,1));
		build.add(tfX, cc.xy(4,1));
		build.add(new JLabel("Width:"), cc.xy(6,1));
		build.add(tfWidth, cc.xy(8,1));
		tfY = createTextField(al, fl, true, true, false);
		tfHeight = createTextField(al, fl, true, true, true);

		build.add(new JLabel("  Y:"), cc.xy(2,3));
		build.add(tfY, cc.xy(4,3));
		build.add(new JLabel("Height:"), cc.xy(6,3));
		build.add(tfHeight, cc.xy(8,3));

		builder.add(build.getPanel(), cc.xywh(1,19,7,1));

		btnClose = new JButton("Close");
		JPanel btnPanel = ButtonBarFactory.buildCenteredBar(btnClose);
		builder.add(btnPanel, cc.xywh(1,21,7,1));
		btnClose.addActionListener(al);

		getContentPane().add(builder.getPanel(), "Center");
		pack();
	}
	///////////////////////////////////////////////////////////////////////

	private JComboBox createCombo(String data[], ActionListener al) {
		// Every combo starts disabled; the update paths enable the ones an item kind allows.
		JComboBox cbo = new JComboBox(data);
		cbo.addActionListener(al);
		cbo.setEnabled(false);
		return cbo;
	}

	/**
	 * Fields start disabled until an item is loaded; numeric ones get a decimal-only document and
	 * centred text.
	 */
	private JTextField createTextField(ActionListener al, FocusListener fl,
										boolean editable, boolean numeric, boolean deci) {
		JTextField tf = new JTextField();
		tf.addActionListener(al);
		tf.addFocusListener(fl);
		tf.setEditable(editable);
		tf.setEnabled(false);
		if (numeric) {
			// only allow numbers
			tf.setDocument(new JTextFieldFilter(JTextFieldFilter.DECIMAL));
			tf.setHorizontalAlignment( JTextField.CENTER );
		}
		return tf;
	}

	final void dialogClose(WindowEvent evt) {
		doClose();
	}

	/**
	 * Routes every button, combo and Enter-in-text-field action. For text fields Enter only moves
	 * focus onward; the value itself is posted by dialogFocusLost when focus leaves.
	 */
	private void dialogAction(ActionEvent e) {
		if (!init) return;
		Object srce = e.getSource();
		if (srce == btnClose) {
			doClose();
		} else if (srce instanceof JTextField) {
			// Enter moves focus from Order to Sequence, from Text to Align, then X, Y, Width,
			// Height and Close, though the layout puts X and Width on the same row.
			if (srce == tfOrder) {
				cboSequence.requestFocus();
			} else if (srce == tfLabel) {
				cboAlign.requestFocus();
			} else if (srce == tfX) {
				tfY.requestFocus();
			} else if (srce == tfY) {
				tfWidth.requestFocus();
			} else if (srce == tfWidth) {
				tfHeight.requestFocus();
			} else if (srce == tfHeight) {
				btnClose.requestFocus();
			}
		} else if (srce == btnFonts) {
			// Seeds the font dialog with the current choices, mapping style index 1, 2, 3 to BOLD,
			// ITALIC and BOLD|ITALIC, then copies its result back.
			FontDialog fontDialog = new FontDialog(frame, m_fontNames, m_fontSizes);
			int style = Font.PLAIN;
			if (cboFontStyle.getSelectedIndex() == 1) {
				style = Font.BOLD;
			} else if (cboFontStyle.getSelectedIndex() == 2) {
				style = Font.ITALIC;
			} else if (cboFontStyle.getSelectedIndex() == 3) {
				style = Font.BOLD|Font.ITALIC;
			}
			fontDialog.setAttributes((String)cboFontName.getSelectedItem(),
					style,
					Integer.parseInt( cboFontSize.getSelectedItem().toString()),
					(Color)cboFontColor.getSelectedItem());
			fontDialog.setLocationRelativeTo(this);
			fontDialog.show();
			// Setting a JComboBox selection fires its action event, so each of these lines comes
			// back through this method and posts W_FONT or W_FONTCOLOR.
			cboFontName.setSelectedItem(fontDialog.getFontName());
			cboFontStyle.setSelectedIndex(fontDialog.getFontStyle());
			cboFontSize.setSelectedItem(fontDialog.getFontSize());
			cboFontColor.setSelectedItem(fontDialog.getFontColor());
			fontDialog.dispose();
			fontDialog = null;

		} else if (srce instanceof JComboBox) {
			if (!watchUpdate) {
				int type = 0;
				Object arg=null;
				if (srce == cboFontColor) {
					type = Watched.W_FONTCOLOR;
					// The colour travels as its packed RGB int, not as a Color.
					arg = new Integer(((Color)cboFontColor.getSelectedItem()).getRGB());
				} else if (srce == cboFontName || srce == cboFontStyle || srce == cboFontSize) {
					type = Watched.W_FONT;
					arg = getFontObject();
				} else if (srce == cboSequence) {
					type = Watched.W_SEQUENCE;
					// The payload is the list position: 0 Ascending, 1 Descending, 2 None.
					arg = new Integer(cboSequence.getSelectedIndex());
				} else if (srce == cboAlign) {
					type = Watched.W_ALIGN;
					if (cboAlign.getSelectedIndex() == 0) {
						arg = new Integer(SwingConstants.LEFT);
					} else if (cboAlign.getSelectedIndex() == 1) {
						arg = new Integer(SwingConstants.CENTER);
					} else {
						arg = new Integer(SwingConstants.RIGHT);
					}
				} else if (srce == cboName) {
					arg = cboName.getSelectedItem();
					// A Label still holding the default text LABEL takes the chosen field name as
					// its text; W_TEXT is posted before the W_FIELDNAME posted below.
					if (cboType.getSelectedItem().equals("Label") && tfLabel.getText().equals("LABEL")) {
						tfLabel.setText(arg.toString());
						setWatchData(Watched.W_TEXT, arg);
					}
					type = Watched.W_FIELDNAME;
				}
				setWatchData(type, arg);
				doSetTitle(item);
			}
		}
	}

	/**
	 * Selects the whole text on focus so typing replaces the value; the cast holds because only
	 * createTextField fields get this listener.
	 */
	final void dialogFocusGained(FocusEvent e) {
		if (!init) return;
		JTextField tf = (JTextField)e.getSource();
		tf.setSelectionStart(0);
		tf.setSelectionEnd( tf.getText().length());
	}

	/**
	 * Posts the edited value when a text field loses focus. Coordinates are parsed to whole units
	 * and written back reformatted, so typing 1.5 in X leaves 1.50 in the field and posts 150.
	 */
	final void dialogFocusLost(FocusEvent e) {
		if (!init) return;
		Object srce = e.getSource();

		if (!watchUpdate) {
			int type;
			Object arg = null;
			if (srce == tfLabel) {
				type = Watched.W_TEXT;
				arg = tfLabel.getText();
			} else if (srce == tfX) {
				type = Watched.W_X;
				int value = getUnitValue(tfX, item.x);
				arg = new Integer(value);
				setTextFieldState(tfX, getDecimalValue((Integer)arg), true);
			} else if (srce == tfY) {
				type = Watched.W_Y;
				int value = getUnitValue(tfY, item.y);
				arg = new Integer(value);
				setTextFieldState(tfY, getDecimalValue((Integer)arg), true);
			} else if (srce == tfWidth) {
				type = Watched.W_WIDTH;
				int value = getUnitValue(tfWidth, item.width);
				arg = new Integer(value);
				setTextFieldState(tfWidth, getDecimalValue((Integer)arg), true);
			} else if (srce == tfHeight) {
				type = Watched.W_HEIGHT;
				int value = getUnitValue(tfHeight, item.height);
				arg = new Integer(value);
				setTextFieldState(tfHeight, getDecimalValue((Integer)arg), true);
			} else {
				type = Watched.W_ORDER;
				// Text that is no whole number, such as an empty field, keeps the stored order.
				try {
					arg = new Integer(Integer.parseInt(tfOrder.getText()));
				} catch (NumberFormatException ex) {
					arg = new Integer(item.order);
					setTextFieldState(tfOrder, arg, true);
				}
			}
			setWatchData(type, arg);
			doSetTitle(item);
		}
	}

	private void doClose() {
		hide();
	}

	/**
	 * The tag p marks the message as coming from this dialog; update() drops such messages so the
	 * dialog does not react to its own posts.
	 */
	private void setWatchData(int type, Object obj) {
		watch.setData(new Object[] { new Integer(type), obj, "p" });
	}

	/**
	 * Applies messages from other senders; kinds not handled below, such as W_FONT, leave the
	 * controls unchanged. watchUpdate is set around the work so the combo and field events fired
	 * here are not posted back.
	 */
	public void update(Observable o, Object obj) {
		Object[] arg = (Object[])obj;
		if (arg[2].equals("p")) return;
		watchUpdate = true;
		int type = ((Integer)arg[0]).intValue();
		if (type == Watched.W_BOUNDS) {
			// W_BOUNDS carries a Rectangle in the same whole units as the item fields.
			setTextFieldState(tfX, getDecimalValue(((Rectangle)arg[1]).x), true);
			setTextFieldState(tfY, getDecimalValue(((Rectangle)arg[1]).y), true);
			setTextFieldState(tfWidth, getDecimalValue(((Rectangle)arg[1]).width), true);
			setTextFieldState(tfHeight, getDecimalValue(((Rectangle)arg[1]).height), true);
		} else if (type == Watched.W_ITEM) {
			itemUpdate(arg[1]);
		} else if (type == Watched.W_CLEAR) {
			clearProps();
		} else if (type == Watched.W_TEXT) {
			setTextFieldState(tfLabel, arg[1], true);
		} else if (type == Watched.W_ALIGN) {
			setComboState(cboAlign, getAlign(arg[1]), "", true);
		} else if (type == Watched.W_X) {
			setTextFieldState(tfX, getDecimalValue(((Integer)arg[1]).intValue()), true);
		} else if (type == Watched.W_Y) {
			setTextFieldState(tfY, getDecimalValue(((Integer)arg[1]).intValue()), true);
		} else if (type == Watched.W_WIDTH) {
			setTextFieldState(tfWidth, getDecimalValue(((Integer)arg[1]).intValue()), true);
		} else if (type == Watched.W_HEIGHT) {
			setTextFieldState(tfHeight, getDecimalValue(((Integer)arg[1]).intValue()), true);
		}
		watchUpdate = false;
	}

	/**
	 * Runs only from update(), so watchUpdate stays true throughout and the selection changes made
	 * here post nothing.
	 */
	private void itemUpdate(Object obj) {
		item = (RptItem)obj;
		// report group items get their own, reduced property set
		if (item.id == SYS_GROUP) {
			groupUpdate(item);
			return;
		}

		setTypeNameCombos(item.id, item.fldName);
		// Ids below SYS_DATE are data fields; only they get an editable sequence and order, while
		// other kinds show a blank, disabled order.
		if (item.id < SYS_DATE) setComboState(cboSequence, item.sequence, "", true);
		setTextFieldState(tfLabel, item.text, true);
		if (item.id < SYS_DATE) {
			setTextFieldState(tfOrder, new Integer(item.order), true);
		} else {
			setTextFieldState(tfOrder, "", false);
		}
		// The text is shown for every kind but is editable only for labels.
		tfLabel.setEnabled( item.id == SYS_LABEL ? true : false );
		setComboState(cboAlign, getAlign(new Integer(item.justify)), "", true);

		btnFonts.setEnabled(true);
		// Font controls are set by value, with index -1; a name or size not in its list leaves
		// that combo's previous selection.
		setComboState(cboFontName, -1, item.fontName, true);
		setComboState(cboFontSize, -1, new Integer(item.fontSize).toString(), true);
		setComboState(cboFontColor, -1, new Color(item.fontColor), true);
		setComboState(cboFontStyle, getFontStyle(item.fontStyle), new Integer(item.fontSize), true);

		setTextFieldState(tfX, getDecimalValue(item.x), true);
		setTextFieldState(tfY, getDecimalValue(item.y), true);
		setTextFieldState(tfWidth, getDecimalValue(item.width), true);
		setTextFieldState(tfHeight, getDecimalValue(item.height), true);
		doSetTitle(item);
	}

	/**
	 * Builds the title from cboType: Report Group (index 9) shows the item text, Date (index 0)
	 * shows nothing after the colon, and every other kind shows the selected field name.
	 */
	private void doSetTitle(RptItem item) {
		String type = cboType.getSelectedItem().toString();
		int index = cboType.getSelectedIndex();
		String value = "";
		if (index == 9) {
			value = item.text.toString();
		} else if (index != 0) {
			value = cboName.getSelectedItem().toString();
		}
		setTitle(type + ": " + value);
	}

	/**
	 * A report group shows its type, name and text, and only its height can be edited; the name is
	 * also locked when the group value is DETAIL or higher.
	 */
	private void groupUpdate(RptItem item) {
		clearProps();
		setTypeNameCombos(item.id, item.fldName);
		if (item.id == SYS_GROUP && item.group >= DETAIL.intValue()) {
			cboName.setEnabled(false);
		}
		setTextFieldState(tfLabel, item.text, false);

		setTextFieldState(tfWidth, getDecimalValue(item.width), false);
		setTextFieldState(tfHeight, getDecimalValue(item.height), true);
		doSetTitle(item);
	}

	/**
	 * Returns every control to its first entry or zero, disabled, and the title to Properties.
	 * init is false during the reset so the events it fires are ignored, and true afterwards.
	 */
	private void clearProps() {
		init = false;
		setComboState(cboType, 0, "", false);
		setComboState(cboName, 0, "", false);

		setTextFieldState(tfOrder, "0", false);
		setComboState(cboSequence, 0, "", false);
		setTextFieldState(tfLabel, "", false);
		setComboState(cboAlign, 0, "", false);
		setComboState(cboFontName, 0, "", false);
		setComboState(cboFontSize, 0, "", false);
		setComboState(cboFontStyle, 0, "", false);
		setComboState(cboFontColor, 0, "", false);
		btnFonts.setEnabled(false);

		setTextFieldState(tfX, "0.00", false);
		setTextFieldState(tfY, "0.00", false);
		setTextFieldState(tfWidth, "0.00", false);
		setTextFieldState(tfHeight, "0.00", false);
		setTitle("Properties");
		init = true;
	}

	/**
	 * The cboType index is the id minus SYS_DATE. Data items show their name read-only; count
	 * through average, labels and groups let the name be changed; other kinds leave cboName as it
	 * was.
	 */
	private void setTypeNameCombos(int type, String name) {
		// ids below 100 are data fields, shown as the "Data" type
		if (type < SYS_DATE) type = SYS_DATA;
		setComboState(cboType, type-SYS_DATE, "", false);
		if (type == SYS_DATA) {
			setComboState(cboName, -1, name, false);
		} else if ((type >= SYS_CNT && type <= SYS_AVG) || type == SYS_LABEL || type == SYS_GROUP) {
			setComboState(cboName, -1, name, true);
		}
	}

	/**
	 * Divides by dpi and formats with exactly two decimals in the default locale, so 150 gives
	 * 1.50 and 7 gives 0.07; at most four integer digits are shown.
	 */
	private String getDecimalValue(int value) {
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumIntegerDigits(4);
		formatter.setMaximumFractionDigits (2);
		formatter.setMinimumFractionDigits (2);
		float number = (float)value / dpi;
		return formatter.format(number);
	}

	/**
	 * The reverse of getDecimalValue: reads inches text in the default locale's number format
	 * and gives whole units of 1/dpi. Text that is no number, such as an empty field, gives the
	 * stored value back.
	 */
	private int getUnitValue(JTextField tf, int stored) {
		try {
			return (int) (NumberFormat.getInstance().parse(tf.getText()).floatValue() * dpi);
		} catch (ParseException e) {
			return stored;
		}
	}

	/**
	 * Builds the Font posted with W_FONT from the three font combos, using the same index-to-style
	 * mapping as the font button.
	 */
	private Font getFontObject() {
		int style = Font.PLAIN;
		if (cboFontStyle.getSelectedIndex() == 1) {
			style = Font.BOLD;
		} else if (cboFontStyle.getSelectedIndex() == 2) {
			style = Font.ITALIC;
		} else if (cboFontStyle.getSelectedIndex() == 3) {
			style = Font.BOLD|Font.ITALIC;
		}
		return new Font(cboFontName.getSelectedItem().toString(),
				style,
				Integer.parseInt( cboFontSize.getSelectedItem().toString()));
	}

	/**
	 * Turns a SwingConstants alignment into the cboAlign index; any value other than LEFT or
	 * CENTER maps to 2, Right.
	 */
	private int getAlign(Object align) {
		if (((Integer)align).intValue() == SwingConstants.LEFT) {
			return 0;
		} else if (((Integer)align).intValue() == SwingConstants.CENTER) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * The inverse of the style mapping in getFontObject: both bits give 3, italic alone gives 2,
	 * bold alone gives 1 and neither gives 0. For example Font.BOLD|Font.ITALIC, value 3, gives
	 * index 3.
	 */
	public int getFontStyle(int style) {
		if ( (style & (Font.BOLD|Font.ITALIC)) == (Font.BOLD|Font.ITALIC)) {
			return 3;
		} else if ((style & Font.ITALIC) == Font.ITALIC) {
			return 2;
		} else if ((style & Font.BOLD) == Font.BOLD) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * An index of -1 or less selects by value instead of position; the enabled state is set in
	 * both cases.
	 */
	public void setComboState(JComboBox combo, int index, Object value, boolean state) {
		 if (index > -1) {
			combo.setSelectedIndex(index);
		} else {
			combo.setSelectedItem(value);
		}
		combo.setEnabled(state);
	}

	/**
	 * Shows value.toString(), so value must not be null.
	 */
	public void setTextFieldState(JTextField tField, Object value, boolean state) {
		tField.setText(value.toString());
		tField.setEnabled(state);
	}

	/**
	 * Controls built in initComponents; all start disabled and are enabled for each item kind as
	 * it loads.
	 */
	private JButton btnClose;
	private JButton btnFonts;
	private JComboBox cboAlign;
	private JComboBox cboFontColor;
	private JComboBox cboFontName;
	private JComboBox cboFontSize;
	private JComboBox cboFontStyle;
	private JComboBox cboName;
	private JComboBox cboType;
	private JComboBox cboSequence;
	private JTextField tfHeight;
	private JTextField tfLabel;
	private JTextField tfOrder;
	private JTextField tfWidth;
	private JTextField tfX;
	private JTextField tfY;

}
