/*
 * Shows one song in a form where artist and song name are read-only, while composer, second artist
 * and recording date are edited in place and written straight to the database. update takes a song
 * key, gets artist IDs from the enclosing search or filter panel, fills the second-artist list
 * once and loads name and composer. tableUpdate then loads the track row for a chosen album. Date
 * and composer save when their field loses focus with changed text, the second artist on an action
 * from the combo's editor.
 */
package mdb.views;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.panels.FilterPanel;
import mdb.panels.SearchPanel;
import mdb.util.ExploreView;
import mdb.util.JTextFieldFilter;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.SqlUtil;
import mdb.util.editors.AutoFillEditor;

public class SongView extends JPanel implements ExploreView, Observer,
    ActionListener, CONSTANT {

  public SongView() {
    initComponents();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(2, 2, 2, 2));

    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewActionPerformed(e);
      }
    };

    FocusListener fl = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        viewFocusGained(e);
      }

      public void focusLost(FocusEvent e) {
        viewFocusLost(e);
      }
    };

    FormLayout layout = new FormLayout(
        "pref, 3dlu, 40dlu, 3dlu, pref:grow(1.0), 3dlu, min", // cols
        "10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu"); // rows

    PanelBuilder builder = new PanelBuilder(layout);
    builder.addSeparator("Song Information");
    builder.setBorder(Borders.DLU4_BORDER);

    CellConstraints cc = new CellConstraints();
    builder.add(new JLabel("Artist:"), cc.xy(1, 2));
    builder.add(tfArtist = buildTextField(), cc.xywh(3, 2, 5, 1));

    builder.add(new JLabel("Song Name:"), cc.xy(1, 4));
    builder.add(tfSong = buildTextField(), cc.xywh(3, 4, 5, 1));

    builder.add(new JLabel("Composer:"), cc.xy(1, 6));
    builder.add(tfComposer = buildTextField(), cc.xywh(3, 6, 5, 1));
    tfComposer.setEditable(true);
    tfComposer.addActionListener(al);
    tfComposer.addFocusListener(fl);

    builder.add(new JLabel("Second Artist:"), cc.xy(1, 8));
    builder.add(cboSecArtist = new JComboBox(), cc.xywh(3, 8, 3, 1));
    cboSecArtist.setModel(cboSecArtistModel);
    new AutoFillEditor(cboSecArtist, cboSecArtistModel);
    cboSecArtist.setEditable(true);
    // Listeners go on the combo's editor field: its Enter key reaches viewActionPerformed, while
    // its focus loss saves nothing because viewFocusLost handles only date and composer.
    tfSecArtist = (JTextField)cboSecArtist.getEditor().getEditorComponent();
    tfSecArtist.addActionListener(al);
    tfSecArtist.addFocusListener(fl);

    builder.add(new JLabel("Date Recorded:"), cc.xy(1, 10));
    builder.add(tfDate = buildTextField(), cc.xy(3, 10));
    tfDate.setEditable(true);
    tfDate.addActionListener(al);
    tfDate.addFocusListener(fl);
    tfDate.setDocument(new JTextFieldFilter(JTextFieldFilter.DATE, 10));
    tfDate.setHorizontalAlignment(JTextField.CENTER);

    builder.add(btnNotes = new JButton("Notes"), cc.xy(7, 10));
    btnNotes.addActionListener(al);

    add(builder.getPanel(), BorderLayout.NORTH);

  }

  private JTextField buildTextField() {
    JTextField tf = new JTextField();
    tf.setEditable(false);
    return tf;
  }

  private void viewActionPerformed(ActionEvent e) {
    Object srce = e.getSource();
    // user wants to show notes for track
    if (srce == btnNotes) {
      // Opens the notes dialog for this track's notes key; the button is enabled only when
      // tableUpdate found a key above 1.
      Frame frame = JOptionPane.getFrameForComponent(this);
      DialogViews view = new DialogViews(frame, true, false, this,
          3,
          new Integer(notesID),
          "Track Song Notes",
          sql);
      view.setLocationRelativeTo(frame);
      view.setSize(400, 400);
      view.show();
      view = null;
    } else if (srce == cboSecArtist || srce == tfSecArtist) {
      // Before the first update, or when the picked entry's key is already the stored one, nothing
      // is written and focus just moves on to the date.
      if (!init || (secArtistID == cboSecArtistModel.getDbKey(
                                       cboSecArtistModel.getSelectedIndex())
      )) {
        tfDate.requestFocus();
        return; // no change
      }

      // get the artistID that is selected from the list
      int newArtistID = cboSecArtistModel.getDbKey(
          cboSecArtistModel.getSelectedIndex());
      if (newArtistID == -1) {
        // user selected one that was not in the list
        JTextField tf = (JTextField) cboSecArtist.getEditor().
            getEditorComponent();
        Toolkit.getDefaultToolkit().beep();
        showWarning("001 - " + tf.getText() + " was not found", null);
        cboSecArtist.requestFocus();
      } else {
        secArtistID = newArtistID;
        doUpdateTrack(); // set the track to the new artist
      }

      tfDate.requestFocus();
    } else if (srce == tfComposer) {
      // Enter in the composer field moves focus away, and the focus loss that follows is what
      // saves the new composer.
      tfSecArtist.requestFocus();
    } else if (srce == tfDate) {
      if (btnNotes.isEnabled()) {
        btnNotes.requestFocus();
      } else {
        tfComposer.requestFocus();
      }
    }

  }

  /**
   * Remembers the text as it was on entry, for viewFocusLost to compare, and selects all of it so
   * typing replaces it.
   */
  final void viewFocusGained(FocusEvent e) {
    JTextField tf = (JTextField)e.getSource();
    tfOldValue = tf.getText();
    tf.setSelectionStart(0);
    tf.setSelectionEnd(tf.getText().length());
  }

  /**
   * Saves only when the text differs from the value captured on focus; a date change goes through
   * doUpdateTrack, which also rewrites the second artist.
   */
  final void viewFocusLost(FocusEvent e) {
    Object srce = e.getSource();
    JTextField tf = (JTextField)e.getSource();
    if ((srce == tfDate || srce == tfComposer)
        && !tfOldValue.equals(tf.getText())) {
      if (tf == tfDate) {
        doUpdateTrack(); // set the track to the new date
      } else {
        doUpdateSong();
      }
    }
  }

  public Component getComponent() {
    return this;
  }

  public void setWatcher(Watcher watcher) {
    this.watcher = watcher;
    watcher.addObserver(this);
  }

  public void removeWatcher() {
    watcher.deleteObserver(this);
  }

  public void update(Object userObject, SqlUtil sql, Object parent,
                     boolean updateView) {

    if (userObject != null && userObject instanceof Integer) {
      Integer i = (Integer) userObject;
      songID = i;
      albumID = -1; // the new song's track is read again in tableUpdate
      this.sql = sql;
      boolean done = false;

      Component prnt = (Component) parent;
      // Reset before the panel search, because only a FilterPanel supplies a second artist; under
      // a SearchPanel it stays -1.
      secArtistID = -1; // no second artist
      // Climbs getParent() from the caller until a SearchPanel or FilterPanel is found, so the
      // caller must sit inside one of them.
      while (!done) {
        if (prnt instanceof SearchPanel) {
          artistID = ( (SearchPanel) prnt).getArtist();
          done = true;
        } else if (prnt instanceof FilterPanel) {
          artistID = ( (FilterPanel) prnt).getArtist();
          secArtistID = ( (FilterPanel) prnt).getSecondArtist();
          done = true;
        } else {
          prnt = prnt.getParent();
        }
      }

      // fillComboBox leaves curArtistID out of the second-artist list, so it is set before the
      // first fill; later artist changes refill the list in tableUpdate.
      curArtistID = artistID;

      if (!init) {
        fillComboBox(sql.TBL_ARTISTS, cboSecArtistModel);
        comboFilled = true;
      }

      String query = sql.getSongInfoQuery(songID);
      try {
        Statement stmt = sql.getConnection().createStatement();
        ResultSet results = stmt.executeQuery(query);
        // Only name and composer are set here; artist, date, second artist and notes wait for
        // tableUpdate, which needs the album.
        if (results.next()) {
          tfSong.setText(results.getString(1));
          tfComposer.setText(results.getString(2));
        }

        results.close();
        stmt.close();

      } catch (Exception e) {
        e.printStackTrace();
        System.err.println("Load data error: " + e.toString());
      }

      init = true;
    }
  }

  /**
   * userObject[1] is the album key. Nothing is reread when the same album of the same song is
   * selected again.
   */
  public void tableUpdate(Object[] userObject) {
    Integer key = (Integer) userObject[1];
    int newAlbumID = key.intValue();
    if (newAlbumID != albumID) {
      albumID = newAlbumID;
      // Columns read below: 1 song name, 2 composer, 3 and 4 the artist name parts shown as 4 then
      // 3, 5 date recorded, 6 second artist key, 7 track key, 8 notes key, 9 artist key.
      String query = sql.getSongInfoUpdateQuery(songID, albumID);
      try {
        Statement stmt = sql.getConnection().createStatement();
        ResultSet results = stmt.executeQuery(query);
        if (results.next()) {
          curArtistID = results.getInt(9);
          // When the track's artist differs from the one last used, the list is refilled so the
          // new artist is the one excluded; curArtistID is set first because fillComboBox reads
          // it.
          if (curArtistID != artistID) {
            fillComboBox(sql.TBL_ARTISTS, cboSecArtistModel);
          }
          artistID = curArtistID;

          secArtistID = results.getInt(6);
          trackID = results.getInt(7);
          notesID = results.getInt(8);
          tfArtist.setText(results.getString(4) + " " + results.getString(3));
          tfSong.setText(results.getString(1));
          tfComposer.setText(results.getString(2));
          tfDate.setText(sql.getDateString(results.getDate(5), false));
          cboSecArtist.setSelectedItem(new Integer(secArtistID));
          // Notes key 1 means the track has no notes, so the button stays disabled for it.
          btnNotes.setEnabled(notesID > 1);
        }

        results.close();
        stmt.close();

      } catch (Exception e) {
        e.printStackTrace();
        System.err.println("Load data error: " + e.toString());
      }
    }
  }

  /**
   * Second artist and date are written together, so a change to either field rewrites both from
   * their current values; errors are only printed.
   */
  private void doUpdateTrack() {
    String query =
        "Update tracks set secondArtistID = ?, dateRecorded = ? where trackID = ?";
    try {
      PreparedStatement ps = sql.getConnection().prepareStatement(query);
      ps.setInt(1, secArtistID);
      ps.setDate(2, sql.getDateObject(tfDate.getText(), false));
      ps.setInt(3, trackID);
      ps.executeUpdate();
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
  }

  /**
   * Proper-cases the composer with Common.proper, shows the cased value, saves it, then tells
   * other views through the Watcher that this song row changed.
   */
  private void doUpdateSong() {
    String query = "Update songs set composer = ? where songid = ?";
    try {
      PreparedStatement ps = sql.getConnection().prepareStatement(query);
      String composer = Common.proper(tfComposer.getText());
      tfComposer.setText(composer);
      ps.setString(1, composer);
      ps.setInt(2, songID);
      ps.executeUpdate();
      notifyTableChange(sql.TBL_SONGS, songID);
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
  }

  public boolean tableDelete(Object[] userObject) {
    return true;
  }

  public boolean updateParent() {
    return true;
  }

  /**
   * Each row becomes a key plus text: key 1 gives "None", others join column 2 and column 3 with a
   * space when column 2 is non-empty, so "X" and "Y" give "X Y" and a null first part gives "Y".
   * The row whose key equals curArtistID is skipped, so the track's own artist is not offered.
   */
  public void fillComboBox(int table, MdbListComboModel model) {
    if (comboFilled) {
      model.clearComboBox();
    }
    try {
      ResultSet rs = sql.doSelectAllQuery(table);
      if (rs != null) {
        while (rs.next()) {
          String text = new String();
          if (rs.getInt(1) == 1) {
            text = "None";
          } else {
            text = "";
            if (rs.getString(2) != null && !rs.getString(2).equals("")) {
              text = rs.getString(2) + " ";
            }
            text = text.concat(rs.getString(3));
          }
          if (rs.getInt(1) != curArtistID) {
            model.addElement(new MdbComboData(new Integer(rs.getInt(1)),
                text.trim()));
          }
        }

        model.removeElementAt(0);
        rs.close();
        rs = null;
      }
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
  }

  private void showWarning(String msg, String sysMsg) {
    sql.showWarning("SNG", msg, "Song View Warning", sysMsg);
  }

  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    if (source instanceof JTextField) {
      if (source == tfComposer) {
        cboSecArtist.requestFocus();
      }
      if (source == tfDate) {
        tfComposer.requestFocus();
      }
    }
  }

  /**
   * Watcher message layout: table number, row key, the sending view, and the marker "U".
   */
  private void notifyTableChange(int table, int key) {
    Object[] obj = new Object[4];
    obj[0] = new Integer(table);
    obj[1] = new Integer(key);
    obj[2] = this;
    obj[3] = "U";
    watcher.setData(obj);
  }

  /**
   * Keeps the current second-artist choice across a refill by saving its key first and selecting
   * that Integer key again afterwards.
   */
  private void localWatchComboUpdate(int table, MdbListComboModel model) {
    Object selectedItem = new Integer(model.getDbKey(model.getSelectedIndex()));
    fillComboBox(table, model);
    model.setSelectedItem(selectedItem);
  }

  /**
   * arg[0] is the changed table. Nothing runs before the first song loads, which also keeps sql
   * from being used before update sets it. Artist-table changes refill the combo and let
   * Common.doNotifyFieldUpdate refresh the artist field.
   */
  public void update(Observable observable, Object obj) {
    if (songID == -1) return; // no song to update
    Object[] arg = (Object[]) obj;
    int table = ( (Integer) arg[0]).intValue();
    if (table == sql.TBL_ARTISTS) {
      localWatchComboUpdate(sql.TBL_ARTISTS, cboSecArtistModel);
      Common.doNotifyFieldUpdate(sql, artistID, arg, tfArtist);
    }
  }

  private JPanel panel;
  private JTextField tfArtist;
  private JTextField tfSong;
  private JTextField tfComposer;
  private JTextField tfSecArtist;
  private JTextField tfDate;
  private JComboBox cboSecArtist;
  private JButton btnNotes;
  private List secArtistList = Arrays.asList(new String[] {""});
  private MdbListComboModel cboSecArtistModel = new MdbListComboModel(
      secArtistList);
  private int songID = -1;
  private int albumID = -1;
  /**
   * artistID and secArtistID are read by SongDetailView to build its album query.
   */
  public int artistID;
  public int curArtistID;
  public int secArtistID = 1;
  private int trackID;
  private int notesID;
  public SqlUtil sql;
  private boolean changed = false;
  private boolean init = false;
  private boolean comboFilled = false;
  private String tfOldValue;
  protected Watcher watcher;
}
