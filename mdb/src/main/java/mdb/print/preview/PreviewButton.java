package mdb.print.preview;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Small icon button of the PreviewToolbar; "Print16" loads "/mdb/images/Print16.gif".
 */
public class PreviewButton extends JButton {

	public PreviewButton(String iconBase, String tip, ActionListener listener) {
		super(new ImageIcon(PreviewButton.class.getResource("/mdb/images/" + iconBase + ".gif")));

		setToolTipText(tip);
		// Same 22x22 square as the margin toggle beside it on the toolbar.
		setPreferredSize(new Dimension(22, 22));
		setMaximumSize(new Dimension(22, 22));
		setFocusPainted(false);
		addActionListener(listener);
	}
}
