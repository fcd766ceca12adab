/*
 * Adds a table below the song form listing each album the current song appears on, with media,
 * title and label. The rows are read for the song key and for the artist IDs that SongView.update
 * worked out from the enclosing panel. The table and its navigation pane are built lazily on the
 * first Integer key, because they need the SqlUtil that arrives with update. Selecting a row hands
 * its album key to SongView.tableUpdate, which reloads the track fields above the table.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

import mdb.CONSTANT;
import mdb.Watcher;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;

public class SongDetailView extends SongView implements CONSTANT {

  /**
   * buttons already holds 143 here, because field initializers run before the constructor body, so
   * the more button is added to that default set.
   */
  public SongDetailView(boolean addMoreButton) {
    if (addMoreButton) {
      buttons += TBAR_MORE;
    }

    panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));

    init = false;
  }

  public void setWatcher(Watcher watcher) {
    super.setWatcher(watcher);
  }

  public void removeWatcher() {
    super.removeWatcher();
  }

  private void createTable(SqlUtil sql) {

    mdbTable = new JTable();

    mdbData = new MdbTableModel(new MdbColumnFormat[] {
                                new MdbColumnFormat("", 20, SwingConstants.CENTER),
                                new MdbColumnFormat("Media", 100, SwingConstants.CENTER),
                                new MdbColumnFormat("Title", 220, SwingConstants.CENTER),
                                new MdbColumnFormat("Label", 200, SwingConstants.CENTER)
    });

    StdTableInterface sti = new StdTableInterface(sql, -1, this, false);
    sti.createTable(mdbTable, mdbData, false, false);

    // Create a scrollpane for the table and add it
    dbNav = new OrganizableTablePane(sql, null, mdbTable,
                                     new MoreInfoInput(1), buttons, ListSelectionModel.SINGLE_SELECTION);

    panel.add(dbNav);
    add("Center", panel);
  }

  /**
   * A call with a song key equal to the last one returns at once, before SongView.update runs, so
   * nothing is reloaded; the key is recorded even when it is not an Integer.
   */
  public void update(Object userObject, SqlUtil sql,
                     Object parent, boolean updateView) {
    if (curUserObject != null) {
      if (curUserObject.equals(userObject)) return; // only process if new song
    }
    curUserObject = userObject;

    super.update(userObject, sql, parent, updateView); // update view

    if (userObject != null && userObject instanceof Integer) {
      if (!init) {
        createTable(sql);
        init = true;
      }

      Integer i = (Integer) userObject;

      // artistID and secArtistID were just set by SongView.update from the enclosing search or
      // filter panel.
      String query = sql.getSongAlbumsDetailQuery(i, artistID, secArtistID);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // By the warnings below, -1 means the read failed, 0 that rows were loaded and 1 that none
      // matched; in the last case the table still redraws so it shows the empty result.
      switch (mdbData.fillTable(query)) {
        case -1:
          showWarning("002 - Error retrieving song data", null);
          break;
        case 0:
          // A full change event clears the selection, so moving to the first row selects it
          // anew and the song view reads that row's track, even when row 0 was selected before.
          mdbTable.tableChanged(new TableModelEvent(mdbData));
          mdbTable.setColumnSelectionInterval(0, 0);
          dbNav.moveToLast(false);
          dbNav.moveToFirst(true);
          break;
        case 1:
          showWarning("001 - Song not found.", null);
          mdbTable.tableChanged(new TableModelEvent(mdbData));
          break;
      }

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * The selected row's database key goes into userObject[1] as the album key SongView.tableUpdate
   * expects; with no selection nothing is reloaded.
   */
  public void tableUpdate(Object[] userObject) {
    int row = mdbTable.getSelectedRow();
    if (row != -1) {
      userObject[1] = new Integer(mdbData.getDbKey(row));
      super.tableUpdate(userObject);
    }
  }

  private void showWarning(String msg, String sysMsg) {
    sql.showWarning("SNV", msg, "Song View Warning", sysMsg);
  }

  /**
   *  Instance variables declaration
   */
  protected JPanel panel;
  protected JTable mdbTable;
  protected MdbTableModel mdbData;
  protected OrganizableTablePane dbNav;
  protected JLabel display = new JLabel();
  protected boolean init;
  int buttons = 143;
  private Object curUserObject;
}
