package mdb.print.preview;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import mdb.print.PrintInterface;

/**
 * Print preview of a report: a PreviewToolbar above a scrolling PreviewPanel.
 */
public class JPreview extends JPanel {
	protected PreviewToolbar 	toolbar;
	protected PreviewPanel 		panel;

	public JPreview(PrintInterface pi) {
		super(new BorderLayout());

		panel = new PreviewPanel(pi);
		toolbar = new PreviewToolbar(pi, panel);

		JScrollPane scroll = new JScrollPane(panel);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		scroll.getHorizontalScrollBar().setUnitIncrement(16);

		add(toolbar, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);

		// Starts at 100%, one page across, as the toolbar shows.
		panel.render(pi.format);
	}
}
