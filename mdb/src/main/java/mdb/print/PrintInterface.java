/*
 * Connects the report user interface to the printing backend. The constructor gets the platform
 * printer job and its default page, then applies the page settings saved in the application
 * preferences. It then builds a database-backed record set and a ReportPrinter that is given both
 * this object and that record set. pageDialog lets the user edit the page format and writes the
 * result back to the preferences, so the next instance starts from it. setQuery and
 * updateStatusBar pass their calls on to the record set and to the owning MusicDB window.
 */
package mdb.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.sql.SQLException;

import mdb.MusicDB;
import mdb.print.util.DBRecordSet;
import mdb.print.util.RecordSet;
import mdb.print.util.ReportPrinter;
import mdb.util.SqlUtil;

/**
 * Provides an interface between the report user interface and the backend classes.
 * 
 * @see mdb.print.util.ReportPrinter
 */
public class PrintInterface
{
  public PrinterJob     job;
  public ReportPrinter  printer;
  public PageFormat     format;
  public RecordSet      rs;

  private MusicDB parent;

  public PrintInterface(SqlUtil sql, MusicDB parent)
  {
    this.parent   = parent;
    job           = PrinterJob.getPrinterJob();
    format        = job.defaultPage();
    // Must run after format is assigned, because it changes that object in place. Each of the
    // Page* preferences it reads must hold a parseable number, or valueOf throws.
    getPaperValues();

		try { rs = new DBRecordSet(sql); } catch (SQLException e) {}
    printer       = new ReportPrinter(this, rs);
  }

  public void updateStatusBar(String txt)
  {
    parent.updateStatusBar(txt);
  }
	
	/**
	 * The cast relies on rs being the DBRecordSet built in the constructor.
	 */
	public void setQuery(String query)
	{
		((DBRecordSet) rs).setQuery(query);
	}

  public void pageDialog()
  {
    // If the user cancels, PrinterJob.pageDialog returns the same format unchanged, so the values
    // saved next are the old ones.
    format = job.pageDialog(format);
    savePaperValues();
  }
  
  private void savePaperValues()
  {
    // The imageable area is stored as the paper holds it, whatever the orientation, since
    // getPaperValues sets it back on the paper.
    parent.prefs.setProperty("PageOrientation", Integer.toString(format.getOrientation()));
    parent.prefs.setProperty("PageWidth", Double.toString(format.getWidth()));
    parent.prefs.setProperty("PageHeight", Double.toString(format.getHeight()));
    parent.prefs.setProperty("PageLeft", Double.toString(format.getPaper().getImageableX()));
    parent.prefs.setProperty("PageTop", Double.toString(format.getPaper().getImageableY()));
    parent.prefs.setProperty("PageImgWidth", Double.toString(format.getPaper().getImageableWidth()));
    parent.prefs.setProperty("PageImgHeight", Double.toString(format.getPaper().getImageableHeight()));
  }

  private void getPaperValues()
  {
    format.setOrientation(Integer.valueOf(parent.prefs.getProperty("PageOrientation")).intValue());
    // PageFormat.getPaper hands back a copy, so the edited paper only takes effect once it is
    // passed to setPaper below.
    Paper paper = format.getPaper();
    paper.setImageableArea(Double.valueOf(parent.prefs.getProperty("PageLeft")).doubleValue(),
                           Double.valueOf(parent.prefs.getProperty("PageTop")).doubleValue(),
                           Double.valueOf(parent.prefs.getProperty("PageImgWidth")).doubleValue(),
                           Double.valueOf(parent.prefs.getProperty("PageImgHeight")).doubleValue());
    format.setPaper(paper);
  }
}
