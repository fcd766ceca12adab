/*
 * Shows and edits the free-text notes stored in one row of the notes table, under a header naming
 * what they belong to. update loads the row for the key it is given and locks the text area when
 * editing is not allowed. updateParent then inserts, updates or deletes that row, depending on the
 * text and the current key. Key 1 is treated as "no notes row yet": it is never read, it triggers
 * an insert on save, and it is restored after a delete.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mdb.CONSTANT;
import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;

public class NotesView extends JPanel implements ExploreView, CONSTANT {

  public NotesView() {
    initComponents();
  }

  /**
   * The text appears after the "Notes For: " label and also goes into the description passed to
   * each insert, update and delete in updateParent.
   */
  public void setNotesFor(String info) {
    lblName.setText(info);
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    hdrPanel = new JPanel();
    lblNotesFor = new JLabel();
    lblName = new JLabel();
    bodyPanel = new JPanel();
    jScrollPane1 = new JScrollPane();
    txtNotes = new JTextArea();

    setLayout(new BorderLayout());

    setMinimumSize(new Dimension(350, 200));
    setPreferredSize(new Dimension(350, 200));
    hdrPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    lblNotesFor.setText("Notes For: ");
    hdrPanel.add(lblNotesFor);

    hdrPanel.add(lblName);

    add(hdrPanel, BorderLayout.NORTH);

    bodyPanel.setLayout(new BorderLayout());

    bodyPanel.setMinimumSize(new Dimension(350, 200));
    bodyPanel.setPreferredSize(new Dimension(350, 200));
    txtNotes.setFont(new Font("DialogInput", Font.PLAIN, 12));

    txtNotes.setLineWrap(true);
    txtNotes.setTabSize(4);
    txtNotes.setWrapStyleWord(true);
    txtNotes.setMargin(new Insets(4, 4, 4, 4));
    jScrollPane1.setViewportView(txtNotes);

    bodyPanel.add(jScrollPane1, BorderLayout.CENTER);

    add(bodyPanel, BorderLayout.CENTER);

  }//GEN-END:initComponents

  public Component getComponent() {
    return this;
  }

  public boolean tableDelete(Object[] userObject) {
    return true;
  }

  public void tableUpdate(Object[] userObject) {
    return;
  }

  /**
   * userObject must be a non-null Integer notes key; parent and sql are kept because updateParent
   * needs both later.
   */
  public void update(Object userObject, SqlUtil sql,
                     Object parent, boolean updateView) {
    this.parent = parent;
    this.sql = sql;
    Integer key = (Integer) userObject;
    notesID = key.intValue();
    this.updateView = updateView;

    if (notesID != 1) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      Statement stmt = null;
      try {
        stmt = sql.getConnection().createStatement();
        ResultSet results =
            stmt.executeQuery("select notes from notes where notesID = " + notesID);

        // When several rows match, the last one's text stays; when none match, the text already in
        // the area is left unchanged.
        while (results.next()) {
          txtNotes.setText(results.getString(1));
        }

        results.close();
        stmt.close();

      } catch (Exception e) {
        e.printStackTrace();
        System.err.println("Load data error: " + e.toString());
        try { if (stmt != null) stmt.close(); } catch (Exception x) {}
      }

      // Reached after both success and a caught error, so the wait cursor does not stay on.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // Only ever turns editing off; a later call with updateView true does not make the area
    // editable again.
    if (!updateView) {
      txtNotes.setEditable(false);
    }

  }

  public void clearNotes() {

    txtNotes.setText("");

    txtNotes.requestFocus();

  }

  /**
   * resultOK starts at 1, so saving empty text with no stored row counts as success and simply
   * reports key 1 to the parent.
   */
  public boolean updateParent() {
    int resultOK = 1;

    String info = "notes for " + lblName.getText();
    Object[] fields = new Object[1];
    fields[0] = txtNotes.getText();

    if (!txtNotes.getText().equals(null) && !txtNotes.getText().equals("")) {
      //insert or update the notes for the appropriate record
      if (notesID == 1) {
        resultOK = sql.doInsertQuery(sql.TBL_NOTES,
                                     new MdbTableRowData(new Integer(notesID),
            fields), info);
        // A positive insert result is taken as the new row's key: a result of 57 makes notesID 57,
        // and that key is passed to the parent below.
        if (resultOK > 0) {
          notesID = resultOK; //reset with the new key
        }
      } else {
        resultOK = sql.doUpdateQuery(sql.TBL_NOTES,
                                     new MdbTableRowData(new Integer(notesID),
            fields), info);
      }
    } else if (notesID != 1) {
      //if empty then delete the record, once the stored track no longer refers to it
      AlbumMaintView view = (AlbumMaintView) parent;
      // The selected track's reference to these notes is cleared before the notes row is deleted;
      // with no selected row, only the delete runs.
      int row = view.getTable().getSelectedRow();
      if (row != -1)
        sql.doRemoveNotesID(sql.TBL_TRACKS, view.getTrackData().getDbKey(row));
      resultOK = sql.doDeleteQuery(sql.TBL_NOTES, notesID, info, false);
      notesID = 1; //reset with new value
    }

    // parent must be an AlbumMaintView; it receives the key now in force: the new key after an
    // insert, the same key after an update, or 1 after a delete.
    if (resultOK > 0) {
      AlbumMaintView view = (AlbumMaintView) parent;
      view.setDialogRecordKey(notesID, null);
    }

    return (resultOK > 0);

  }

  public void removeWatcher() {
    return;
  }

  public void setWatcher(Watcher watcher) {
    return;
  }

  private JScrollPane jScrollPane1;
  private JTextArea txtNotes;
  private JPanel bodyPanel;
  private JLabel lblName;
  private JLabel lblNotesFor;
  private JPanel hdrPanel;

  private Object parent;
  private int notesID = 1;
  private SqlUtil sql;
  private boolean updateView;

}
