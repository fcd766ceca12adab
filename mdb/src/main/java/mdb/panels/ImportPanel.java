/*
 * Runs a dialog for importing albums. Choosing an artist in the header combo creates an
 * ImportView, set to "Albums", and that view calls back into this dialog through ExploreView.
 * getAlbumInfo looks up an album title for the chosen artist without regard to case, asks the user
 * to choose when several albums match, fills one shared AlbumInfo and loads that album's tracks
 * into the table. setAlbumInfo writes the album and then every track row back, choosing insert or
 * update by key. An artist must be selected first, because artistID feeds both the lookup and new
 * records, and closing only succeeds when the view's updateParent returns true.
 */
package mdb.panels;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.Watcher;
import mdb.util.AlbumInfo;
import mdb.util.ExploreView;
import mdb.util.JTextFieldFilter;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbListComboModel;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.renderer.TimeRenderer;
import mdb.views.ImportView;

public class ImportPanel extends JDialog implements ExploreView,CONSTANT {
	private MusicDB parent;
	private SqlUtil sql;
	private ImportView importView;

	/**
	 * The parent frame is cast to MusicDB, which supplies getPrefs; any other Frame makes this
	 * constructor throw ClassCastException. sql is assigned before createTable runs because the
	 * time editor and StdTableInterface use it.
	 */
	public ImportPanel(Frame parent,SqlUtil sql,boolean modal) {
  	super(parent,modal);
  	this.parent = (MusicDB)parent;
  	this.sql = sql;
	  createTable();
  	initComponents();
  }

	private void initComponents() {
    hdrPanel = new JPanel();
    lblArtist = new JLabel();
    cboArtist = new javax.swing.JComboBox();
    jLabel1 = new JLabel();

    setTitle(panelTitle[HDG_IMPORTA]);
    // Closing does nothing by default, so the window's close button goes only through closeDialog,
    // which can keep the dialog open.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setName(panelTitle[HDG_IMPORTA]);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    hdrPanel.setLayout(new java.awt.GridBagLayout());

    lblArtist.setText("Artist:");
    lblArtist.setToolTipText("");
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(9, 9, 9, 0);
    hdrPanel.add(lblArtist, gridBagConstraints1);

    cboArtist.setPreferredSize(new java.awt.Dimension(130, 21));
    cboArtist.setMinimumSize(new java.awt.Dimension(126, 21));
    cboArtist.setModel(artistModel);
    Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS,artistModel,sql,false);
    cboArtist.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cboArtistActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 60.0;
    gridBagConstraints2.insets = new java.awt.Insets(9, 9, 9, 0);
    hdrPanel.add(cboArtist, gridBagConstraints2);

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints3.weightx = 40.0;
    hdrPanel.add(jLabel1, gridBagConstraints3);

    getContentPane().add(hdrPanel, java.awt.BorderLayout.NORTH);

    pack();
  }

	/**
	 * Combo entries whose database key is 1 or lower are ignored, so no view is built until a real
	 * artist is chosen. The ImportView is created once and reused; each later selection only
	 * refreshes it with the new artist key and adds it to the centre again.
	 */
	private void cboArtistActionPerformed(java.awt.event.ActionEvent evt) {
    artistID = artistModel.getDbKey(cboArtist.getSelectedIndex());
    if(artistID > 1) {
      if(importView == null) {
        importView = new ImportView(this);
        importView.setImportType("Albums");
      }
      importView.update(new Integer(artistID),sql,parent,true);
      getContentPane().add(importView,java.awt.BorderLayout.CENTER);
      show();
    }
	}

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
    // If the view's updateParent returns false, the dialog is made visible again and the method
    // returns without disposing.
    if(importView != null) {
      if(!importView.updateParent()) {
        setVisible(true);
        return;
      }
    }
    // The view reference is cleared so that a later artist selection builds a fresh ImportView.
    importView = null;

    setVisible(false);
		dispose();
	}

	/**
	 * These watcher, delete, update and view-update members satisfy ExploreView without doing any
	 * work, and updateParent always allows the close.
	 */
	public void setWatcher(Watcher watcher) {}
	public void removeWatcher() {}
	public Component getComponent() {return(this);}

  public boolean tableDelete(Object[] userObject) {return(true);}
	public void tableUpdate(Object[] userObject) {}

	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {}
  public boolean updateParent() {return(true);}

  public MdbTableModel getTrackData() {return(mdbData);}

  /**
   * Returns the one shared ai instance rather than a new object, so callers see it changed by
   * every later lookup. With zero matches ai is reset to a new record with albumID -1 and no
   * tracks are loaded. With exactly one match its key is used directly, and with two or more the
   * user chooses in ImportAlbum. On an SQLException the message is shown and ai is returned in
   * whatever state it had reached.
   */
  public AlbumInfo getAlbumInfo(String title) {
    int dbID = -1;
    String query;

    // The track table is emptied first, so a title that is not found leaves it empty.
    mdbData.clear();

    query = "select albums.albumID, lpTitles.lpTitle, media.mediaDesc from albums, lptitles, media "
             +"where albums.artistID = ? and albums.mediaID = media.mediaID "
             +"and albums.lpTitleID = lpTitles.lpTitleID "
             +"and ucase(lpTitles.lpTitle) = ?";

    try {
      PreparedStatement ps = sql.getConnection()
                               .prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                       ResultSet.CONCUR_READ_ONLY);
      ps.setInt   (1,artistID);
      // The title is upper-cased to match ucase() in the query, so "Abbey Road" and "ABBEY ROAD"
      // find the same album.
      ps.setString(2,title.toUpperCase());

      ResultSet rs = ps.executeQuery();

      // The result set is scroll-insensitive so it can be counted: last() moves to the final row
      // and getRow gives its number, for example 3 for three matches. An empty set leaves the
      // count at -1.
      int numRows = -1;
      if (rs.last()) {
         numRows = rs.getRow();   // Get the number of rows in the result set
      }
      // The cursor is rewound so that getAlbumFromDialog, or the single next() below, starts at
      // the first row.
      rs.beforeFirst();

      if(numRows <= 0) {
        ai = newAlbumInfo(title);
      } else if(numRows > 1) {
        dbID = getAlbumFromDialog(rs,title);
      } else if(rs.next()) {
        dbID = rs.getInt(1);
      }
      // dbID stays -1 for a new title, and also when the chooser returns -1, so the detail query
      // is skipped in those cases.
      if(dbID != -1) {
        query = sql.getImportAlbumInfo(dbID);
        ps    = sql.getConnection().prepareStatement(query);
        rs    = ps.executeQuery();
        if(rs.next()) {
          ai.albumID      = dbID;
          ai.artistID     = artistID;
          ai.labelID      = rs.getInt     (1);
          ai.lptitleID    = rs.getInt     (2);
          ai.mediaID      = rs.getInt     (3);
          ai.categoryID   = rs.getInt     (4);
          ai.notesID      = rs.getInt     (5);
          ai.dateReleased = rs.getDate    (6);
          ai.personalFlag = rs.getBoolean (7);
          ai.prodID       = rs.getString  (8);
          ai.cover        = rs.getString  (9);
          ai.lptitle      = rs.getString  (10);
          ai.mediaName    = rs.getString  (11);
          ai.labelName    = rs.getString  (12);
          ai.category     = rs.getString  (13);
        }
      }
    } catch (SQLException e) {
      showMessage("001 - Error finding album title [ " + title + " ]",e.toString());
      return(ai);
    }

    // Tracks load only for an album found in the database; album keys start at 1.
    if(dbID > 0) {
      query = sql.getAlbumTrackMaintDetail(dbID);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // fillTable returning -1 reports an error, and 0 makes the table redraw from the model. Any
      // other return value only restores the cursor.
      switch(mdbData.fillTable(query)) {
        case -1:  showMessage("003 - Error retrieving data",null);
                  break;

        case  0:  mdbTable.tableChanged(new TableModelEvent(mdbData));
      }

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    // The first column is selected so that the table has a defined column selection after every
    // load.
    mdbTable.setColumnSelectionInterval(0,0);
    return(ai);
  }

  /**
   * Album fields are packed in the order artist, label, title, media, category, notes, date,
   * personal flag, product ID and cover. An albumID of -1 means the album is inserted and its key
   * is taken from the insert result; otherwise that album is updated. Tracks are written
   * afterwards so that new rows carry the new album key.
   */
  public void setAlbumInfo(AlbumInfo ai) {
    this.ai = ai;
    int      resultOK = 1;
    Object[] albumField = new Object[10];

    albumField[0] = new Integer(ai.artistID);
    albumField[1] = new Integer(ai.labelID);
    albumField[2] = new Integer(ai.lptitleID);
    albumField[3] = new Integer(ai.mediaID);
    albumField[4] = new Integer(ai.categoryID);
    albumField[5] = new Integer(ai.notesID);
    albumField[6] = ai.dateReleased;
    albumField[7] = new Boolean(ai.personalFlag);
    albumField[8] = ai.prodID;
    albumField[9] = ai.cover;

    if(ai.albumID == -1) {
      resultOK = sql.doInsertQuery(SqlUtil.TBL_ALBUMS,new MdbTableRowData(new Integer(ai.albumID),albumField),ai.lptitle);
      ai.albumID = resultOK;
    } else {
      resultOK = sql.doUpdateQuery(SqlUtil.TBL_ALBUMS,new MdbTableRowData(new Integer(ai.albumID),albumField),ai.lptitle);
    }

    Vector   rows = mdbData.getDataVector();
    Object[] trackField = new Object[9];

    // Each row's key decides its fate: -1, as given to rows made from the new-row template, means
    // insert, and any other key updates that track. The song title travels separately from the
    // nine fields.
    for(int i=0; i<rows.size(); i++) {
      trackField[0] = new Integer(ai.albumID);
      trackField[1] = mdbData.getValueAt(i,ccSongID);
      trackField[2] = mdbData.getValueAt(i,ccArtist);
      trackField[3] = mdbData.getValueAt(i,ccNotesID);
      trackField[4] = mdbData.getValueAt(i,ccSide);
      trackField[5] = mdbData.getValueAt(i,ccTrack);
      trackField[6] = mdbData.getValueAt(i,ccLength);
      // The Date column holds a String, which is converted to a date object before it is written.
      trackField[7] = sql.getDateObject((String)mdbData.getValueAt(i,ccDate),false);
      trackField[8] = new Boolean(false);
      if(mdbData.getDbKey(i) == -1) {
        resultOK = sql.doInsertQuery(SqlUtil.TBL_TRACKS,new MdbTableRowData(new Integer(-1),trackField),(String)mdbData.getValueAt(i,ccSongTitle));
      } else {
        resultOK = sql.doUpdateQuery(SqlUtil.TBL_TRACKS,new MdbTableRowData(new Integer(mdbData.getDbKey(i)),trackField),(String)mdbData.getValueAt(i,ccSongTitle));
      }
    }
  }

  public Properties getPrefs() {return(parent.prefs);}

  /**
   * Resets the shared ai in place. All lookup IDs become 1, the text fields become empty and
   * albumID becomes -1, which later makes setAlbumInfo insert rather than update.
   */
  private AlbumInfo newAlbumInfo(String title) {
    ai.albumID      = -1;
    ai.artistID     = artistID;
    ai.labelID      = 1;
    ai.lptitleID    = 1;
    ai.mediaID      = 1;
    ai.categoryID   = 1;
    ai.notesID      = 1;
    ai.dateReleased = null;
    ai.personalFlag = false;
    ai.prodID       = "";
    ai.cover        = "";
    ai.lptitle      = title;
    ai.mediaName    = "";
    ai.labelName    = "";
    ai.category     = "";
    return(ai);
  }

  /**
   * Each match is copied into a row of album key, title and media description, and the list goes
   * to a modal ImportAlbum dialog that also receives this panel. show() blocks until that dialog
   * closes, after which the public dialogID is returned as the choice. Rows read before an
   * SQLException are still offered.
   */
  private int getAlbumFromDialog(ResultSet rs, String title) {
    Vector albums = new Vector();
    Object[] data;

    try {
      while(rs.next()) {
        data = new Object[3];
        data[0] = new Integer(rs.getInt   (1));
        data[1] = rs.getString(2);
        data[2] = rs.getString(3);
        albums.add(data);
      }
    } catch(SQLException ex) {}

    Frame frame = JOptionPane.getFrameForComponent(this);
    ImportAlbum view = new ImportAlbum(frame,true,this,albums,title);
    view.setSize(400,240);
    view.setLocationRelativeTo(this);
    view.show();
    view = null;

    return dialogID;
  }

  /**
   * Builds the 12-column track model. Column widths of 0 mark columns that are hidden later, and
   * the cc constants below must match this column order.
   */
  private void createTable() {
	  // Every edit installs a new filtered document on the shared text field, so time input stays
	  // filtered whatever value it is given; the cell's length is then put back into it as m:ss.
	  TableCellEditor timeEditor = new DefaultCellEditor(new JTextField(10)) {
      public Component getTableCellEditorComponent(JTable myTable, Object value,
                                                   boolean isSelected, 
                                                   int row, int column) {
        JTextField myField = (JTextField)super.getTableCellEditorComponent(myTable,value,isSelected,row,column);
        myField.setDocument(new JTextFieldFilter(JTextFieldFilter.TIME,5));
        myField.setText(sql.getTimeString(value));
        return(myField);
      }
    };

  	mdbTable = new JTable();
  	mdbTable.setColumnSelectionAllowed(true);
  	mdbData = new MdbTableModel(new MdbColumnFormat[]
                     {new MdbColumnFormat(""        ,20,SwingConstants.CENTER),           //  0
                      new MdbColumnFormat("Side"    ,40,SwingConstants.CENTER),           //  1
                      new MdbColumnFormat("Track"   ,40,SwingConstants.CENTER),           //  2
                      new MdbColumnFormat("Length"  ,50,SwingConstants.RIGHT),           //  3
                      new MdbColumnFormat("Song Title",250,SwingConstants.LEFT),        //  4
                      new MdbColumnFormat("Notes",40,SwingConstants.LEFT),              //  5
                      new MdbColumnFormat("Date",0,SwingConstants.CENTER),                //  6
                      new MdbColumnFormat("Artist",0,SwingConstants.CENTER),              //  7
                      new MdbColumnFormat("NotesID",0,SwingConstants.CENTER),             //  8
                      new MdbColumnFormat("SongID",0,SwingConstants.CENTER),              //  9
                      new MdbColumnFormat("Status",0,SwingConstants.CENTER),              // 10
                      new MdbColumnFormat("Composer",0,SwingConstants.CENTER),            // 11
                      });

    // New rows get key -1 and one default per column after the first, so a blank track starts at
    // side 1, track 1, length 0, with Status true.
    mdbData.setNewRowData(new Integer(-1),
                          new Object[] {new Integer(1),
                                        new Integer(1),
                                        new Integer(0),
                                        "",
                                        new Boolean(false),
                                        "",
                                        new Integer(1),
                                        new Integer(1),
                                        new Integer(1),
                                        new Boolean(true),
                                        ""
                                       });

    StdTableInterface sti = new StdTableInterface(sql,-1,this,false);
    sti.createTable(mdbTable,mdbData,true,false);

    DefaultTableCellRenderer colRenderer = new DefaultTableCellRenderer();
    colRenderer.setHorizontalAlignment(SwingConstants.CENTER);

    TableColumnModel colmod = mdbTable.getColumnModel();

    // Center the leading columns, give Length a time editor and hide everything after Notes
    for(int k = 0; k < mdbData.columns.length; k++) {
      // Column 0 keeps its default renderer. Side and Track are centred, Length gets the time
      // renderer and editor, and Song Title and Notes are left unchanged. Columns 6 to 11, from
      // Date onwards, are squeezed to width 0 while still holding the values that setAlbumInfo
      // reads.
      if(k > 0) {
        if(k < ccLength) {
          colmod.getColumn(k).setCellRenderer(colRenderer);
        } else if(k == ccLength) {
          colmod.getColumn(k).setCellRenderer(new TimeRenderer(SwingConstants.CENTER));
          colmod.getColumn(k).setCellEditor(timeEditor);
        } else if(k > ccNotes) {
          colmod.getColumn(k).setMinWidth(0);
          colmod.getColumn(k).setMaxWidth(0);
          colmod.getColumn(k).setPreferredWidth(0);
        }
      }
    }
  }

	/**
	 * Every warning from this dialog goes through sql.showWarning with the "IMP" tag and a fixed
	 * title; sysMsg may be null.
	 */
	private void showMessage(String msg,String sysMsg) {
    sql.showWarning("IMP",msg,"Import Albums Warning",sysMsg);
  }

  private javax.swing.JComboBox cboArtist;
  private JLabel jLabel1;
  /** The parent panel that the combo boxes get created on */
  private JPanel hdrPanel;
  private JLabel lblArtist;

  /**
   * The combo model starts from a one-entry list holding only an empty string, which
   * fillArtistMediaCBO works on.
   */
  private List artistList = Arrays.asList(new String[] {""});
  private MdbListComboModel artistModel = new MdbListComboModel(artistList);
  protected JTable mdbTable;
  protected MdbTableModel mdbData;
  /**
   * This single AlbumInfo is shared by getAlbumInfo, newAlbumInfo and setAlbumInfo.
   */
  private AlbumInfo ai = new AlbumInfo();

  /**
   * Set on each artist selection, and used both as the query parameter and as the artist of new
   * albums.
   */
  private int artistID;
  private int mediaID;

  /**
   * Public so that the ImportAlbum chooser can store the selected album key, which
   * getAlbumFromDialog then returns.
   */
  public int dialogID;
  
  /**
   * These are model column indexes into the format array built in createTable.
   */
  private static int ccSide      =  1;
  private static int ccTrack     =  2;
  private static int ccLength    =  3;
  private static int ccSongTitle =  4;
  private static int ccNotes     =  5;
  private static int ccDate      =  6;
  private static int ccArtist    =  7;
  private static int ccNotesID   =  8;
  private static int ccSongID    =  9;
  private static int ccStatus    = 10;
  private static int ccComposer  = 11;

}
