package mdb.print.util;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingConstants;

import mdb.print.PrintInterface;
import mdb.print.RptConstants;

/**
 * The ReportPrinter class implements Java print Semantics.  Objects of this class will be called via their 
 * print method to print a report page.
 */
@SuppressWarnings("all")
public class ReportPrinter implements Printable, RptConstants {
	protected PrintInterface pi;
	protected Hashtable groups;
	protected Hashtable counters;
	protected Hashtable record;		// current record
	protected Hashtable nextRecord;	// next record
	protected Vector data;
	/**
	 * Stays Integer.MAX_VALUE until a page reaches the end of the records. The call for the page
	 * after that one returns NO_SUCH_PAGE.
	 */
	protected int donePage = Integer.MAX_VALUE;
	protected int curPage = -1;
	protected int maxY;
	protected int pageY;
	protected boolean prtDetHeader;
	protected boolean firstPass;
	protected Date now = new Date();
	/**
	 * cur holds the state a page starts from, so every call for the same page index draws the same
	 * rows. next collects the state the following page will start from.
	 */
	protected PageControl cur = new PageControl();
	protected PageControl next = new PageControl();

	// Date and time formatters
	public static final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
	public static final DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	
	/**
	 * Constructs a report printer for a print interface
	 */
	public ReportPrinter(PrintInterface pi, RecordSet recordSet) {
		this.pi = pi;
	}

	/**
	 * Sets the print groups and counters
	 */
	public void setGroups(Hashtable groups[]) {
		// groups[0] maps group type to RptGroup, and groups[1] maps field name to RptCounters.
		this.groups = groups[0];
		counters = groups[1];
	}

	/**
	 * Creates an image of a page and saves it as a JPEG
	 */
	public void capture() throws IOException {
		// Renders page index 0 into a white image the full page size and frames it one pixel
		// outside the imageable area. The result is written to capture.jpg in the working
		// directory.
		int pgW = (int)pi.format.getWidth();
		int pgH = (int)pi.format.getHeight();
		BufferedImage image = new BufferedImage(pgW, pgH, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, pgW, pgH);
		g.setColor(Color.black);
		g.drawRect((int)pi.format.getImageableX()-1, (int)pi.format.getImageableY()-1, 
				   (int)pi.format.getImageableWidth()+2, (int)pi.format.getImageableHeight()+2);
		print(g, pi.format, 0);
		g.dispose();
		FileOutputStream fos = new FileOutputStream("capture.jpg");
		ImageIO.write(image, "jpg", fos);
		fos.close();
	}
	
	/**
	 * Called by the print system to print the page(s)
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		int x;
		int	y;
		int w;
		int h;
		int detY;
		int	page = pageIndex+1;
		int vi = 0;
		boolean eof = false;

		// Page index 0 after more than one page has been printed starts the report again from the
		// first record. A repeated call for page 1 does not.
		if (pageIndex == 0 && curPage > 1) {
			curPage = -1;
		}
		
		// new page needed
		if (page > curPage) {
			// if first page then init persistent things
			if (curPage == -1) {
				pi.rs.reset();
				cur.firstPass = true;
				cur.prtDetHeader = true;
				cur.record = null;
				data = new Vector();
			} else {
				// get previous persistant data
				cur = next;
			}
			next = new PageControl();
			// data holds the records read on the first pass of this page, so later passes replay
			// them instead of reading the record set again.
			data.removeAllElements();
			curPage = page;
		}

		// set persistent method fields
		this.firstPass = cur.firstPass;
		this.record = cur.record;
		this.prtDetHeader = cur.prtDetHeader;
		
		// set beginning values for control field counters
		for (int i = 0; i < DETAIL.intValue(); ++i) {
			Integer key = new Integer(i);
			
			if (groups.containsKey(key)) {
				RptGroup rg = (RptGroup)groups.get(key);
				
				if (firstPass) {
					rg.begValue = rg.ctlValue;
					copyCounters(firstPass);
				} else {
					rg.ctlValue = rg.begValue;
					copyCounters(firstPass);
				}
			}
		}

		// done printing pages
		if (page > donePage) {
			pi.updateStatusBar("");
			curPage = -1;
			record = null;
			nextRecord = null;
			data = null;
			donePage = Integer.MAX_VALUE;
			return Printable.NO_SUCH_PAGE;
		} else if (firstPass) {
			pi.updateStatusBar(" -- Creating Page: " + page);
		}

		x = (int)pageFormat.getImageableX();
		y = (int)pageFormat.getImageableY();
		w = (int)pageFormat.getImageableWidth();
		h = (int)pageFormat.getImageableHeight();
		// A detail row needs room for itself plus the detail footer, so a row is never placed
		// where its footer cannot fit.
		detY = ((RptGroup)groups.get(DETAIL)).h;

		if (groups.containsKey(FTR_DET)) {
			detY += ((RptGroup)groups.get(FTR_DET)).h;
		}
		
		// reset max Y
		if (page <= 2) {
			maxY = y+h;
			getAvailHeight(page, h);
		}
		
		// the first page starts with the first record; a replay steps past it in data
		if (curPage == 1) {
			if (firstPass) {
				record = pi.rs.getNextRecord();
				data.add(record);
			} else {
				record = (Hashtable)data.elementAt(vi++);
			}
		}

		pageY = y;
		
		// print report and page headers
		if (page == 1) {
			printGroup(g, HDR_RPT, page, x);	// report header
		}
		
		printGroup(g, HDR_PAGE, page, x);		// page header
		
		// print detail records while they fit on the page
		while (pageY+detY <= maxY) {
			// print detail header if needed
			if (prtDetHeader) {
				printGroup(g, HDR_DET, page, x);	// group header
				prtDetHeader = false;
			}

			printGroup(g, DETAIL, page, x);
			
			// get data for next record
			if (firstPass) {
				nextRecord = pi.rs.getNextRecord();
			} else {
				if (vi < data.size()) {
					nextRecord = (Hashtable)data.elementAt(vi);
				} else {
					nextRecord = null;
				}
				++vi;
			}

			// are we at end of file
			if (nextRecord == null) {
				printGroup(g, FTR_DET, page, x);	// group footer
				eof = true;
				break;
			} else if (isGroupBreak(HDR_DET, nextRecord)) {
				printGroup(g, FTR_DET, page, x);	// group footer
				prtDetHeader = true;
			}
			
			// The record is advanced before the page-break test, so the record that forces a break
			// becomes the first record of the next page.
			record = nextRecord;
			
			if (firstPass) {
				data.add(record);
			}
			
			// this record is on the next page
			if (isGroupBreak(HDR_PAGE, record)) {
				break;
			}
		}

		// The page footer always starts at maxY, however far the details reached.
		pageY = maxY;
		printGroup(g, FTR_PAGE, page, x);		// page footer

		// last page in report
		if (eof) {
			printGroup(g, FTR_RPT, page, x);	// report footer
			donePage = page;
		}

		// next.firstPass is true so that the next page reads new records rather than replaying.
		if (firstPass) {
			firstPass = false;
			this.cur.firstPass = firstPass;
			next.firstPass = true;
			next.prtDetHeader = prtDetHeader;
			next.record = record;
		}

		// we have a page of data
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Internal method will check name of break field for value and determine if a new group begins
	 */
	private boolean isGroupBreak(Object name, Hashtable record) {
		Object fld;
		Object val;
		boolean result = false;

		if (groups.containsKey(name)) {
			fld = ((RptGroup)groups.get(name)).ctlField;
		
			if (fld == null || fld.equals("")) {
				result = false;	// no break field specified
			} else {
				val = ((RptGroup)groups.get(name)).ctlValue;
			
				// ctlValue starts as "". A record lacking the field yields null, which also counts
				// as a break.
				if (!val.equals(record.get(fld))) {
					result = true;
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Internal method called to reduce the available height on a page by the page and report footers
	 */
	private void getAvailHeight(int page, int h) {
		// page footer
		if (groups.containsKey(FTR_PAGE)) {
			maxY = maxY-((RptGroup)groups.get(FTR_PAGE)).h;
		}
		
		// report footer
		if (groups.containsKey(FTR_RPT)) {
			maxY = maxY-((RptGroup)groups.get(FTR_RPT)).h;
		}
	}

	/**
	 * Internal method that saves or restores control counters
	 */
	private void copyCounters(boolean firstPass) {
		RptCounters rc;

		for (Enumeration e = counters.elements(); e.hasMoreElements();) {
			rc = (RptCounters)e.nextElement();

			if (firstPass) {
				rc.copyCur();	// saves current counter totals
			} else {
				rc.copyBeg();	// reset current counter totals
			}
		}
	}
	
	/**
	 * Prints a report group of data including needed group levels, page number, date and time as specified by the report layout
	 */
	private void printGroup(Graphics g, Object name, int page, int x) {
		RptGroup rg;
		RptCounters rc;
		
		if (!groups.containsKey(name)) {
			return;
		}
		
		rg = (RptGroup)groups.get(name);

		// print all items on one record
		for (int i = 0; i < rg.rItem.length; ++i) {
			// normal data field
			if (record != null && rg.rItem[i].id < SYS_DATE) {
				rg.rItem[i].text = record.get(rg.rItem[i].fldName.trim());
			// date
			} else if (rg.rItem[i].id == SYS_DATE) {
				rg.rItem[i].text = dateFormatter.format(now);
			// time
			} else if (rg.rItem[i].id == SYS_TIME) {
				rg.rItem[i].text = timeFormatter.format(now);
			// page
			} else if (rg.rItem[i].id == SYS_PAGE) {
				rg.rItem[i].text = ""+page;
			// running count, total or average of a field
			} else if (rg.rItem[i].id >= SYS_CNT && rg.rItem[i].id <= SYS_AVG) {
				// item text set in RptCounters.getCurValue
				rc = (RptCounters)counters.get(rg.rItem[i].fldName);
				rg.rItem[i].text = rc.getCurValue(rg.type, rg.rItem[i].id-SYS_CNT);
			}

			printItem(g, rg.rItem[i], x);
			
			// Only groups up to DETAIL feed the counters, and only for fields that have a counter.
			if (rg.type <= DETAIL.intValue() && rg.rItem[i].id < SYS_DATE &&
				counters.containsKey(rg.rItem[i].fldName)) {
				rc = (RptCounters)counters.get(rg.rItem[i].fldName);
				rc.updateCur(rg.rItem[i]);
			}

			// reset for next record printed
			if (rg.rItem[i].id < SYS_DATE) {
				rg.rItem[i].text = "";
			}
		}

		// set current control field value
		if (record != null && rg.type < DETAIL.intValue() &&
			record.containsKey(rg.ctlField)) {
			rg.ctlValue = record.get(rg.ctlField);
		} else if (rg.type > DETAIL.intValue()) {
			for (int i = 0; i < rg.rItem.length; ++i) {
				if (rg.rItem[i].id >= SYS_CNT && rg.rItem[i].id <= SYS_AVG) {
					rc = (RptCounters)counters.get(rg.rItem[i].fldName);
					rc.clearCur(rg.type);
				}
			}
		}

		// add height of group to Y value
		pageY = pageY+rg.h;
	}

	/**
	 * Convenience function to just print an item
	 */
	private void printItem(Graphics g, RptItem item, int x) {
		if (((String)item.text).length() == 0) {
			return;
		}
		
		Graphics2D g2 = (Graphics2D)g;
		FontRenderContext frc = g2.getFontRenderContext();
		Font f = new Font(item.fontName, item.fontStyle, item.fontSize);
		TextLayout tl = new TextLayout((String)item.text, f, frc);
		FontMetrics metrics;
		int posY;
		int posX;

		g.setFont(f);
		g.setColor(new Color(item.fontColor));

		metrics = g.getFontMetrics();
		// Centres the text line in the item height. For example, height 15, font height 13 and
		// ascent 10 give a baseline offset of 7-6+10=11.
		posY = (item.height/2)-(metrics.getHeight()/2)+metrics.getAscent();
		posX = item.x;	// left justify is default
		
		// The visible advance is rounded up by .99. Text wider than the box is clamped to start at
		// the item's left edge.
		if (item.justify == SwingConstants.RIGHT) {
			posX = posX+item.width-((int)(tl.getVisibleAdvance()+.99));
			
			if (posX < item.x) {
				posX = item.x;
			}
		} else if (item.justify == SwingConstants.CENTER) {
			posX = posX+(item.width-(int)(tl.getVisibleAdvance()+.99))/2;
			
			if (posX < item.x) {
				posX = item.x;
			}
		}

		posX += x;
		posY += item.y+pageY;
		// Each call replaces the clip, so text cannot spill outside its own item box.
		g.setClip(posX, pageY+item.y, item.width, metrics.getHeight());
		g.drawString((String)item.text, posX, posY);
	}
	
	/**
	 * Shows the print dialog and prints the report to the printer
	 */
	public boolean print() {
		// Resets page state so each job starts at the first record. A PrinterException returns
		// false.
		try {
			curPage = -1;
			donePage = Integer.MAX_VALUE;
			prtDetHeader = true;
			pi.job.setPrintable(this, pi.format);
			if (pi.job.printDialog()) {	// show print dialog; Cancel prints nothing
				pi.job.print();
			}
			
			return true;
		} catch (PrinterException e) {
			return false;
		}
	}
}
