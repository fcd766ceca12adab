package mdb.widget;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal font chooser: a font name and size from the given lists, bold and italic, and one of the
 * 64 report colours, with a preview of the choice. Ok takes the choice; Cancel or closing the window
 * keeps the values given to setAttributes, so the getters can be read whichever way it was left.
 */
public class FontDialog extends JDialog {

	protected String fontName;
	protected int fontStyle;
	protected String fontSize;
	protected Color fontColor;

	public FontDialog(Frame parent, String[] names, String[] sizes) {
		super(parent, "Font", true);
		initComponents(names, sizes);
	}

	private void initComponents(String[] names, String[] sizes) {
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) { dialogAction(e); }
		};
		ListSelectionListener ll = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) { updatePreview(); }
		};

		lstName = new JList(names);
		lstName.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstName.setVisibleRowCount(8);
		lstName.addListSelectionListener(ll);
		lstSize = new JList(sizes);
		lstSize.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstSize.setVisibleRowCount(8);
		lstSize.addListSelectionListener(ll);

		chkBold = new JCheckBox("Bold");
		chkBold.setMnemonic('B');
		chkBold.addActionListener(al);
		chkItalic = new JCheckBox("Italic");
		chkItalic.setMnemonic('I');
		chkItalic.addActionListener(al);

		// The same palette as the font colour combos of the callers, so the colour handed back is
		// one of their entries: every mix of 0, 128, 192 and 255 per channel.
		cboColor = new JComboBox();
		int[] values = { 0, 128, 192, 255 };
		for (int r = 0; r < values.length; r++) {
			for (int g = 0; g < values.length; g++) {
				for (int b = 0; b < values.length; b++) {
					cboColor.addItem(new Color(values[r], values[g], values[b]));
				}
			}
		}
		cboColor.setRenderer(new ColorComboRenderer());
		cboColor.addActionListener(al);

		lblPreview = new JLabel("AaBbCc XxYyZz 123", SwingConstants.CENTER);
		JPanel pnlPreview = new JPanel(new BorderLayout());
		pnlPreview.setBorder(new TitledBorder("Preview"));
		pnlPreview.add(lblPreview, BorderLayout.CENTER);

		btnOk = new JButton("Ok");
		btnOk.addActionListener(al);
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(al);
		getRootPane().setDefaultButton(btnOk);

		// Fixed sizes keep the dialog still while large fonts are previewed.
		FormLayout layout = new FormLayout(
				"pref, 4dlu, 50dlu, 4dlu, 70dlu:grow, 4dlu, 30dlu",
				"pref, 2dlu, fill:80dlu:grow, 4dlu, pref, 2dlu, pref, 4dlu, fill:60dlu, 7dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		builder.addLabel("&Name:", cc.xywh(1, 1, 5, 1)).setLabelFor(lstName);
		builder.addLabel("&Size:", cc.xy(7, 1)).setLabelFor(lstSize);
		builder.add(new JScrollPane(lstName), cc.xywh(1, 3, 5, 1));
		builder.add(new JScrollPane(lstSize), cc.xy(7, 3));
		builder.addLabel("Style:", cc.xy(1, 5));
		builder.add(chkBold, cc.xy(3, 5));
		builder.add(chkItalic, cc.xy(5, 5));
		builder.addLabel("&Color:", cc.xy(1, 7)).setLabelFor(cboColor);
		builder.add(cboColor, cc.xy(3, 7));
		builder.add(pnlPreview, cc.xywh(1, 9, 7, 1));
		builder.add(ButtonBarFactory.buildOKCancelBar(btnOk, btnCancel), cc.xywh(1, 11, 7, 1));

		getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
		pack();
	}

	/**
	 * Presets the dialog, and the values returned when it is cancelled.
	 * 
	 * @param name  (String) Font family name
	 * @param style (int) Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC
	 * @param size  (int) Point size
	 * @param color (Color) Font colour
	 */
	public void setAttributes(String name, int style, int size, Color color) {
		// The fields are set first: the selections below fire updatePreview, which falls back on
		// them for a name or size that is not in its list.
		fontName = name;
		fontStyle = style;
		fontSize = Integer.toString(size);
		fontColor = color;

		lstName.setSelectedValue(name, true);
		lstSize.setSelectedValue(fontSize, true);
		chkBold.setSelected((style & Font.BOLD) != 0);
		chkItalic.setSelected((style & Font.ITALIC) != 0);
		cboColor.setSelectedItem(color);
		updatePreview();
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * @return (int) 0 plain, 1 bold, 2 italic, 3 bold italic (the Font style bits)
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	public String getFontSize() {
		return fontSize;
	}

	public Color getFontColor() {
		return fontColor;
	}

	private void dialogAction(ActionEvent e) {
		Object srce = e.getSource();
		if (srce == btnOk) {
			// A name or size missing from its list leaves nothing selected; the preset one stays.
			if (lstName.getSelectedValue() != null) {
				fontName = (String) lstName.getSelectedValue();
			}
			if (lstSize.getSelectedValue() != null) {
				fontSize = (String) lstSize.getSelectedValue();
			}
			fontStyle = getSelectedStyle();
			fontColor = (Color) cboColor.getSelectedItem();
			setVisible(false);
		} else if (srce == btnCancel) {
			setVisible(false);
		} else {
			updatePreview();
		}
	}

	private int getSelectedStyle() {
		int style = Font.PLAIN;
		if (chkBold.isSelected()) {
			style |= Font.BOLD;
		}
		if (chkItalic.isSelected()) {
			style |= Font.ITALIC;
		}
		return style;
	}

	private void updatePreview() {
		String name = (lstName.getSelectedValue() != null) ? (String) lstName.getSelectedValue() : fontName;
		String size = (lstSize.getSelectedValue() != null) ? (String) lstSize.getSelectedValue() : fontSize;
		lblPreview.setFont(new Font(name, getSelectedStyle(), Integer.parseInt(size)));
		lblPreview.setForeground((Color) cboColor.getSelectedItem());
	}

	private JList lstName;
	private JList lstSize;
	private JCheckBox chkBold;
	private JCheckBox chkItalic;
	private JComboBox cboColor;
	private JLabel lblPreview;
	private JButton btnOk;
	private JButton btnCancel;

}
