package mdb.print.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import mdb.print.PrintInterface;

/**
 * Shows the pages of a report as white sheets with a shadow on a grey background, at a scale
 * and with one or more pages side by side.
 */
public class PreviewPanel extends JPanel {
	/** space between pages and around them, in pixels */
	protected static final int 	GAP = 10;
	/** offset of the shadow below and right of a page */
	protected static final int 	SHADOW = 4;

	protected PrintInterface 	pi;
	protected double 			scale = 1.0;
	protected Dimension 		grid = new Dimension(1, 1);
	protected Vector 			pages = new Vector();
	protected int 				pageWidth, pageHeight;
	protected boolean 			margins = false;

	public PreviewPanel(PrintInterface pi) {
		this.pi = pi;

		setBackground(Color.gray);
		// The toolbar fits the page width to the space inside these insets.
		setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
	}

	/**
	 * Sets the zoom factor used by the next render, e.g. 1.25 for 125%.
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Sets the page layout; grid.width is the number of pages side by side.
	 */
	public void setGrid(Dimension grid) {
		this.grid = grid;
		revalidate();
		repaint();
	}

	/**
	 * Draws every page of the report at the current scale. The pages are asked for in order from
	 * 0, because the ReportPrinter carries its record position from one page to the next, until
	 * it answers NO_SUCH_PAGE, which also resets it for the next job.
	 */
	public void render(PageFormat format) {
		pageWidth = (int)Math.round(format.getWidth() * scale);
		pageHeight = (int)Math.round(format.getHeight() * scale);
		pages.removeAllElements();

		for (int i = 0; ; i++) {
			BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();

			g.setColor(Color.white);
			g.fillRect(0, 0, pageWidth, pageHeight);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g.scale(scale, scale);
			int result = pi.printer.print(g, format, i);
			g.dispose();

			if (result == Printable.NO_SUCH_PAGE) {
				break;
			}
			pages.add(image);
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows or hides the margins: a line round the printable area of each page.
	 */
	public void setMargins(boolean margins) {
		this.margins = margins;
		repaint();
	}

	/** number of pages in a row, never more than there are pages */
	protected int getColumns() {
		return Math.max(1, Math.min(grid.width, pages.size()));
	}

	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		int cols = getColumns();
		int rows = (pages.size() + cols - 1) / cols;

		return new Dimension(insets.left + insets.right + cols * pageWidth + (cols - 1) * GAP,
							 insets.top + insets.bottom + rows * pageHeight + Math.max(0, rows - 1) * GAP);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Insets insets = getInsets();
		int cols = getColumns();
		// The row of pages is centred when the panel is wider than it.
		int rowWidth = cols * pageWidth + (cols - 1) * GAP;
		int left = insets.left + Math.max(0, (getWidth() - insets.left - insets.right - rowWidth) / 2);

		for (int i = 0; i < pages.size(); i++) {
			int x = left + (i % cols) * (pageWidth + GAP);
			int y = insets.top + (i / cols) * (pageHeight + GAP);

			g.setColor(Color.darkGray);
			g.fillRect(x + SHADOW, y + SHADOW, pageWidth, pageHeight);
			g.drawImage((BufferedImage)pages.elementAt(i), x, y, this);
			if (margins) {
				g.setColor(Color.lightGray);
				g.drawRect(x + (int)Math.round(pi.format.getImageableX() * scale),
						   y + (int)Math.round(pi.format.getImageableY() * scale),
						   (int)Math.round(pi.format.getImageableWidth() * scale),
						   (int)Math.round(pi.format.getImageableHeight() * scale));
			}
		}
	}
}
