/*
 * Shows a JPreview of the given PrintInterface in a dialog that is released when closed.
 */
package mdb.print.preview;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import mdb.print.PrintInterface;

public class PrintPreview extends JDialog {
	protected JPreview preview;

	/**
	 * Creates new form PrintPreview
	 */
	public PrintPreview(Frame parent, boolean modal,PrintInterface pi) {
		super(parent, modal);
		preview = new JPreview(pi);
		// The preview goes in before initComponents so that pack sizes the dialog around it.
		getContentPane().add("Center",preview);
		initComponents();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Closing through the window frame both hides and disposes the dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		pack();
	}

	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}
}
