/*
 * Shows the track list for one album in a six-column table inside a navigable table pane. The
 * table and pane are built lazily on the first update whose argument is an Integer. Each later
 * update with a different object runs the track query and fills the model. Depending on the
 * result, it warns the user, or adjusts headers and widths, turns the notes column into Booleans
 * and moves to the first row. Repeated updates with an equal object do nothing.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import mdb.CONSTANT;
import mdb.MusicDB;
import mdb.Watcher;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.renderer.TimeRenderer;

/**
 * Data view to show track details for an album.
 */
//===========================================================================
public class AlbumDetailView extends AlbumView implements CONSTANT
{
  protected JPanel panel;
  protected JTable mdbTable;
  protected MdbTableModel mdbData;
  protected OrganizableTablePane dbNav;

  private boolean init;

  // Navigation button flags for the table pane
  int buttons = 143;

  private Object curUserObject;

//===========================================================================
  public AlbumDetailView(boolean addMoreButton)
  {
    // The optional TBAR_MORE flag is added to the pane's button flags, which are passed to
    // OrganizableTablePane when the table is created.
    if (addMoreButton)
      buttons = buttons + TBAR_MORE;
    panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    // No table exists yet. Fields such as mdbTable and dbNav stay null until update receives an
    // Integer.
    init = false;
  }

//===========================================================================
  private void createTable(SqlUtil sql, MusicDB app)
  {
    mdbTable = new JTable();
    mdbData = new MdbTableModel(new MdbColumnFormat [] {
                                new MdbColumnFormat("",          20, JLabel.CENTER),
                                new MdbColumnFormat("Side",      55, JLabel.CENTER),
                                new MdbColumnFormat("Track",     55, JLabel.CENTER),
                                new MdbColumnFormat("Time",      55, JLabel.CENTER),
                                new MdbColumnFormat("Song Title", 300,
                                                    JLabel.LEFT),
                                new MdbColumnFormat("Notes", 55, JLabel.CENTER)});
    // Set up table
    StdTableInterface sti = new StdTableInterface(sql, -1, null,
                                                  false);
    // The column formats above give six columns, numbered 0 to 5. Column 3 holds seconds, and
    // column 5 holds an integer that update later turns into a Boolean.
    sti.createTable(mdbTable, mdbData, false,
                    false);

    // Set the column alignment and formats
    DefaultTableCellRenderer colRenderer = new DefaultTableCellRenderer();
    colRenderer.setHorizontalAlignment(JLabel.CENTER);
    TableColumnModel colmod = mdbTable.getColumnModel();
    for (int k = 0; k < mdbData.columns.length; k++)
    {
      if (k > 0 && k < 3)  // Center columns 1 and 2 (side, track)
        colmod.getColumn(k).setCellRenderer(colRenderer);
      else if (k == 3)     // Time column
        colmod.getColumn(k).setCellRenderer(new TimeRenderer(JLabel.CENTER));
    }

    // The pane wraps the table with single-row selection and becomes the panel's content, which is
    // placed in this view's centre.
    dbNav = new OrganizableTablePane(sql, null,
                                     mdbTable, new MoreInfoInput(2),
                                     buttons, ListSelectionModel.SINGLE_SELECTION);
    panel.add(dbNav);
    add(BorderLayout.CENTER, panel);
  }

//===========================================================================
  public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView)
  {
    // curUserObject is recorded before the type check, so a repeated null or non-Integer argument
    // also returns early.
    if ((curUserObject != null) && curUserObject.equals(userObject))
      return;

    curUserObject = userObject;
    // The superclass update runs even when the argument is not an Integer, and before any table
    // work here.
    super.update(userObject, sql, parent, updateView);
    if (userObject == null || !(userObject instanceof Integer))
      return;
    // The table is created only once, and only with the first SqlUtil seen.
    if (!init)
    {
      createTable(sql, sql.getApp());
      init = true;
    }
    Integer i = (Integer) userObject;
    String query = sql.getAlbumTrackDetail(i);
    // The wait cursor is reset after the switch whatever fillTable returns, including values other
    // than -1, 0 and 1, which fall through with no action.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    switch (mdbData.fillTable(query))
    {
      case -1:
        showWarning("002 - Error retrieving album data", null);
        break;
      case 0:
      {
        // Set up the table for information display
        TableColumnModel cMod = mdbTable.getColumnModel();
        TableColumn col = cMod.getColumn(1);
        // When mediaID is 12 or 13, column 1 is headed "Page" instead of "Side". Both branches
        // give columns 2 and 3 the same widths: minimum 40, maximum 60, preferred 55.
        if (mediaID != 12 && mediaID != 13)
        {
          col.setHeaderValue("Side");
          cMod.getColumn(2).setMinWidth(40);
          cMod.getColumn(2).setMaxWidth(60);
          cMod.getColumn(2).setPreferredWidth(55);
          cMod.getColumn(3).setMinWidth(40);
          cMod.getColumn(3).setMaxWidth(60);
          cMod.getColumn(3).setPreferredWidth(55);
        }
        else
        {
          col.setHeaderValue("Page");
          for (int k = 2; k < 4; k++)
          {
            cMod.getColumn(k).setMinWidth(40);
            cMod.getColumn(k).setMaxWidth(60);
            cMod.getColumn(k).setPreferredWidth(55);
          }
        }
        mdbTable.tableChanged(new TableModelEvent(mdbData));
        for (int j = 0; j < mdbData.getRowCount(); j++)
        {
          // This must run after fillTable, because it reads the freshly loaded integers. A value
          // above 1 becomes true: for example, 3 gives true, while 1 or 0 gives false.
          mdbData.setValueAt(new Boolean((mdbData.getIntAt(j, 5)) > 1), j, 5);
        }
        // Column 0 is selected and the pane moves to the first row, so a filled table always opens
        // with its first track selected.
        mdbTable.setColumnSelectionInterval(0, 0);
        dbNav.moveToFirst(true);
        break;
      }
      case 1:
        showWarning("001 - No Album data found", null);
        // Even with no rows, the table is told its model changed so it redraws from the model's
        // current contents.
        mdbTable.tableChanged(new TableModelEvent(mdbData));
        break;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

//===========================================================================
  public void dataUpdate(Object userObject)
  {
  }

  private void showWarning(String msg, String sysMsg)
  {
    // Every warning from this view goes through the inherited sql object with the "ALB" code and a
    // fixed title. Both callers here pass null for sysMsg.
    sql.showWarning("ALB", msg, "Album View Warning", sysMsg);
  }

//===========================================================================
  /*
   * Set the watcher that will trigger navigation from the
   * connected AlbumView to this one.
   */
  public void setWatcher(Watcher watcher)
  {
    super.setWatcher(watcher);
  }

//===========================================================================
  /*
   * Remove the watcher. The data view should no longer need to respond to
   * the connected AlbumView.
   */
  public void removeWatcher()
  {
    super.removeWatcher();
  }
}
