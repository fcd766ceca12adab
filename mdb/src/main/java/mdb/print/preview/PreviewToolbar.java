/*
 * Builds the preview window's toolbar and turns its buttons, zoom box and margin toggle into calls
 * on the shared PreviewPanel and PrintInterface. One listener, this class, handles every control:
 * it works out which control fired, sets a scale or a page grid on the panel, then re-renders the
 * panel with pi.format. The scale field keeps the last zoom so that a page setup can reapply it.
 */
package mdb.print.preview;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import mdb.print.PrintInterface;

public class PreviewToolbar extends JToolBar implements ActionListener {

	protected PreviewButton 	full,two,setup,print;
	protected JToggleButton 	margin;
	protected JComboBox 		percent;
	protected PrintInterface 	pi;
	protected PreviewPanel 		panel;
	/**
	 * Last zoom factor applied; it starts at 1.0 to match the "100%" entry selected at start.
	 */
	protected double 			scale = 1.0;


	public PreviewToolbar(PrintInterface pi, PreviewPanel panel) {
		super();

		this.pi = pi;
		this.panel = panel;

		setLayout(new FlowLayout(FlowLayout.LEFT));

		percent = new JComboBox();
		percent.setEditable(true);
		percent.addItem("150%");
		percent.addItem("125%");
		percent.addItem("100%");
		percent.addItem("75%");
		percent.addItem("50%");
		percent.addItem("25%");
		percent.addItem("Page Width");
		percent.addItem("Full Page");
		percent.addItem("Two Pages");
		percent.setSelectedIndex(2);
		percent.setMaximumRowCount(9);

		// The listener is added after the initial selection, so building the toolbar fires no
		// render.
		percent.addActionListener(this);

		add(print 		= new PreviewButton("Print16","Print report",this));		
		add(setup 		= new PreviewButton("PageSetup16","Page setup",this));		
		add(full 		= new PreviewButton("Text16","Full page width",this));		
		add(two 		= new PreviewButton("TwoPage16","Two pages",this));		
		add(percent);

		margin = new JToggleButton(new ImageIcon(getClass().getResource("/mdb/images/Margin16.gif")), false);
		margin.setToolTipText("Toggle margins");
		margin.setPreferredSize(new Dimension(22, 22));
		margin.setMaximumSize(new Dimension(22, 22));
		margin.setFocusPainted(false);
		margin.addActionListener(this);

		add(margin);
		setFloatable(false);
	}

	public void actionPerformed(ActionEvent evt) {

		ExtendedInsets inset 	= new ExtendedInsets(panel.getInsets());
		// the visible width is that of the scroll pane's viewport, the panel's parent
		double w      			= inset.adjustWidth(panel.getParent().getWidth());
		Object source 			= evt.getSource();

		if (source == percent) {
			String 	item = (String)percent.getSelectedItem();

			// Page Width from the box is handled by the full-width branch below, as if its button
			// had been pressed.
			if (item.equals("Page Width"))
				source = full;

			if (item.equals("Full Page")) {
				panel.setGrid(new Dimension(1, 1));
				panel.render(pi.format);
			}
			if (item.equals("Two Pages")) {
				panel.setGrid(new Dimension(2, 1));
				panel.render(pi.format);
			}
			// A percent entry, listed or typed, becomes a factor: "75%" strips to 75 and gives
			// 0.75.
			if (item.endsWith("%")) {
				scale = Double.parseDouble( item.substring(0, item.length()-1) ) / 100D;
				panel.setScale(scale);
				panel.render(pi.format);
			}
		}

		if (source == full) {
			// The listener is detached while the box is set to "Page Width" (index 6), since
			// setSelectedIndex fires an action event that would re-enter this method.
			percent.removeActionListener(this);
			percent.setSelectedIndex(6);
			percent.addActionListener(this);
			double pw = pi.format.getWidth();
			// Fits the page width to the visible width inside the panel's insets, e.g. a 600 px
			// interior over a page width of 500 gives 1.2.
			scale = w / pw;
			panel.setScale(scale);
			panel.render(pi.format);

		} else if (source == two) {
			// Same guard, selecting "Two Pages" (index 8) without a second event.
			percent.removeActionListener(this);
			percent.setSelectedIndex(8);
			percent.addActionListener(this);
			panel.setGrid(new Dimension(2, 1));
			panel.render(pi.format);
		}

		if (source == setup) {
			// The dialog may change pi.format, so the current scale is reapplied and the preview
			// rendered again afterwards.
			pi.pageDialog();

			//update preview
			panel.setScale(scale);
			panel.render(pi.format);
		}

		if (source == margin) {
			// Margin display follows the toggle's state after the click.
			panel.setMargins(margin.isSelected());
		}

		if (source == print) {
			// ReportPrinter.print shows the print dialog itself
			pi.printer.print();
		}
	}
}
