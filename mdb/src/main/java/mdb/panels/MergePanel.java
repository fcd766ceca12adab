/*
 * A modal dialog that merges a second music database (the source) into the database currently open
 * in MusicDB (the destination). Choosing a file with the folder button enables Start. Start opens
 * a second SqlUtil connection and runs the merge on a SwingWorker. doMerge first resets the
 * default rows and copies media rows by key. It then matches each source album to destination
 * albums by upper-cased title, media and artist names, updating matches under the check-box
 * options and inserting the rest together with their tracks and personal items. The shared arrays
 * ai, ti and pi carry resolved keys and field values between the gather, test and write steps, and
 * failures go through doMergeCleanup, which rolls the destination back.
 */
package mdb.panels;

import java.awt.Cursor;
import java.io.File;
import java.io.FileWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;
import mdb.util.SwingWorker;
import mdb.util.chooser.MdbFilter;
import mdb.util.chooser.TextFilter;

/**
 * Implementing CONSTANT lets the class use panelTitle and HDG_MERGE without qualifying them.
 */
public class MergePanel extends javax.swing.JDialog implements CONSTANT {
  /**
   * Platform line separator, appended to every status line, so a saved results file uses the local
   * line ending.
   */
  String sep = System.getProperty("line.separator");

   /** Creates new form MergePanel */
  public MergePanel(java.awt.Frame parent, SqlUtil sql, boolean modal) {
    super(parent, modal);

    // The cast means the frame passed in must be a MusicDB; the field is later used for the
    // current database name and as the owner of the source SqlUtil.
    this.parent = (MusicDB) parent;
    this.sql = sql;
    initComponents();
    // pack() leaves no room for the results
    setSize(600, 600);
    // The destination field only shows the open database's name and is disabled below, so the
    // merge target cannot be edited here.
    tfDest.setText(this.parent.getCurrentDB());
  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    // Builds the header (message, source and destination rows, two columns of option check boxes),
    // the results area in the centre and the button row at the bottom. Every option check box
    // starts selected, so by default each compared field may be overwritten from the source.
    pnlHeader = new javax.swing.JPanel();
    txtMessage = new javax.swing.JTextArea();
    lblSource = new javax.swing.JLabel();
    tfSource = new javax.swing.JTextField();
    btnSource = new javax.swing.JButton();
    lblDest = new javax.swing.JLabel();
    tfDest = new javax.swing.JTextField();
    pnlOptions = new javax.swing.JPanel();
    pnlAlbumOptions = new javax.swing.JPanel();
    cbxAlbumNotes = new javax.swing.JCheckBox();
    cbxCategory = new javax.swing.JCheckBox();
    cbxLabel = new javax.swing.JCheckBox();
    cbxProdID = new javax.swing.JCheckBox();
    cbxReleaseDate = new javax.swing.JCheckBox();
    cbxCover = new javax.swing.JCheckBox();
    pnlTrackOptions = new javax.swing.JPanel();
    cbxTrackNotes = new javax.swing.JCheckBox();
    cbxSecondArtist = new javax.swing.JCheckBox();
    cbxSide = new javax.swing.JCheckBox();
    cbxTrack = new javax.swing.JCheckBox();
    cbxLength = new javax.swing.JCheckBox();
    cbxRecordDate = new javax.swing.JCheckBox();
    pnlResults = new javax.swing.JPanel();
    scrResults = new javax.swing.JScrollPane();
    txtResults = new javax.swing.JTextArea();
    pnlButtons = new javax.swing.JPanel();
    btnStart = new javax.swing.JButton();
    btnSave = new javax.swing.JButton();
    btnCancel = new javax.swing.JButton();

    setTitle(CONSTANT.panelTitle[HDG_MERGE]);
    setName(CONSTANT.panelTitle[HDG_MERGE]);
    // Closing the window goes through doExitDialog, which keeps the dialog up while isMerging is
    // set.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    }
    );

    pnlHeader.setLayout(new java.awt.GridBagLayout());

    pnlHeader.setBorder(new javax.swing.border.TitledBorder("Merge Databases"));
    txtMessage.setWrapStyleWord(true);
    txtMessage.setLineWrap(true);
    txtMessage.setEditable(false);
    txtMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    txtMessage.setText("This operation will merge a second database into the current database.  Select the source database and click the start button to begin.");
    // Giving the text area the panel background makes the read-only message look like a label.
    txtMessage.setBackground((java.awt.Color)javax.swing.UIManager.getDefaults().get("Panel.background"));
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new java.awt.Insets(9, 9, 9, 9);
    pnlHeader.add(txtMessage, gridBagConstraints1);

    lblSource.setText("Source Database:");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(0, 9, 0, 0);
    pnlHeader.add(lblSource, gridBagConstraints1);

    tfSource.setPreferredSize(new java.awt.Dimension(300, 21));
    tfSource.setMinimumSize(new java.awt.Dimension(300, 21));
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new java.awt.Insets(0, 6, 0, 0);
    pnlHeader.add(tfSource, gridBagConstraints1);

    btnSource.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/Open16.gif")));
    btnSource.setToolTipText("Select source database");
    btnSource.setPreferredSize(new java.awt.Dimension(21, 21));
    btnSource.setMaximumSize(new java.awt.Dimension(21, 21));
    btnSource.setDefaultCapable(false);
    btnSource.setMinimumSize(new java.awt.Dimension(21, 21));
    // The folder button is the only place that sets curFolder and curDB and enables Start.
    btnSource.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnSourceActionPerformed(evt);
      }
    }
    );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 9);
    pnlHeader.add(btnSource, gridBagConstraints1);

    lblDest.setText("Current Database:");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 9, 9, 0);
    pnlHeader.add(lblDest, gridBagConstraints1);

    tfDest.setPreferredSize(new java.awt.Dimension(300, 21));
    tfDest.setMinimumSize(new java.awt.Dimension(300, 21));
    // Disabled so the destination name is display-only.
    tfDest.setEnabled(false);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new java.awt.Insets(5, 6, 9, 9);
    pnlHeader.add(tfDest, gridBagConstraints1);

    pnlOptions.setLayout(new java.awt.GridBagLayout());

    pnlAlbumOptions.setLayout(new java.awt.GridBagLayout());

    pnlAlbumOptions.setBorder(new javax.swing.border.TitledBorder("Album Update Options"));
    cbxAlbumNotes.setMnemonic('A');
    // Each album check box gates one comparison in testAlbumUpdate; when a box is cleared, the
    // destination keeps its own value for that field.
    cbxAlbumNotes.setSelected(true);
    cbxAlbumNotes.setText("Album Notes");
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxAlbumNotes, gridBagConstraints);

    cbxCategory.setMnemonic('G');
    cbxCategory.setSelected(true);
    cbxCategory.setText("Category");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxCategory, gridBagConstraints);

    cbxLabel.setMnemonic('L');
    cbxLabel.setSelected(true);
    cbxLabel.setText("Manufacturer Label");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxLabel, gridBagConstraints);

    cbxProdID.setMnemonic('P');
    cbxProdID.setSelected(true);
    cbxProdID.setText("Product ID");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxProdID, gridBagConstraints);

    cbxReleaseDate.setMnemonic('R');
    cbxReleaseDate.setSelected(true);
    cbxReleaseDate.setText("Release Date");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxReleaseDate, gridBagConstraints);

    cbxCover.setMnemonic('O');
    cbxCover.setSelected(true);
    cbxCover.setText("Cover");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlAlbumOptions.add(cbxCover, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 9, 0, 0);
    pnlOptions.add(pnlAlbumOptions, gridBagConstraints);

    pnlTrackOptions.setLayout(new java.awt.GridBagLayout());

    pnlTrackOptions.setBorder(new javax.swing.border.TitledBorder("Track Update Options"));
    // The track panel gets a fixed preferred and minimum size of 151 by 126.
    pnlTrackOptions.setPreferredSize(new java.awt.Dimension(151, 126));
    pnlTrackOptions.setMinimumSize(new java.awt.Dimension(151, 126));
    // The track check boxes gate the matching comparisons in testTrackUpdate, in the same way as
    // the album boxes.
    cbxTrackNotes.setMnemonic('T');
    cbxTrackNotes.setSelected(true);
    cbxTrackNotes.setText("Track Notes");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxTrackNotes, gridBagConstraints);

    cbxSecondArtist.setMnemonic('E');
    cbxSecondArtist.setSelected(true);
    cbxSecondArtist.setText("Second Artist");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxSecondArtist, gridBagConstraints);

    cbxSide.setMnemonic('I');
    cbxSide.setSelected(true);
    cbxSide.setText("Side");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxSide, gridBagConstraints);

    cbxTrack.setMnemonic('K');
    cbxTrack.setSelected(true);
    cbxTrack.setText("Track");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxTrack, gridBagConstraints);

    cbxLength.setMnemonic('N');
    cbxLength.setSelected(true);
    cbxLength.setText("Track Length");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxLength, gridBagConstraints);

    cbxRecordDate.setMnemonic('D');
    cbxRecordDate.setSelected(true);
    cbxRecordDate.setText("Record Date");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 100.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    pnlTrackOptions.add(cbxRecordDate, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 9, 0, 9);
    pnlOptions.add(pnlTrackOptions, gridBagConstraints);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // The options panel sits in header row 3 and spans every column.
    pnlHeader.add(pnlOptions, gridBagConstraints1);

    getContentPane().add(pnlHeader, java.awt.BorderLayout.NORTH);

    pnlResults.setLayout(new java.awt.BorderLayout());

    pnlResults.setBorder(new javax.swing.border.TitledBorder("Merge Results"));
    txtResults.setTabSize(4);
    // DialogInput gives a monospaced font, so the WAS/IS lines and the count summary line up in
    // columns.
    txtResults.setFont(new java.awt.Font("DialogInput", java.awt.Font.PLAIN, 12));
    scrResults.setViewportView(txtResults);

    pnlResults.add(scrResults, java.awt.BorderLayout.CENTER);

    getContentPane().add(pnlResults, java.awt.BorderLayout.CENTER);

    pnlButtons.setLayout(new java.awt.GridBagLayout());

    pnlButtons.setPreferredSize(new java.awt.Dimension(100, 40));
    pnlButtons.setMinimumSize(new java.awt.Dimension(100, 40));
    btnStart.setToolTipText("Start the  merge");
    btnStart.setMnemonic('S');
    btnStart.setText("Start");
    btnStart.setPreferredSize(new java.awt.Dimension(100, 21));
    btnStart.setDefaultCapable(false);
    btnStart.setMinimumSize(new java.awt.Dimension(100, 21));
    // Start stays disabled until btnSourceActionPerformed has a chosen source file.
    btnStart.setEnabled(false);
    btnStart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnStartActionPerformed(evt);
      }
    }
    );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(9, 5, 9, 0);
    pnlButtons.add(btnStart, gridBagConstraints1);

    btnSave.setToolTipText("Save the merge results");
    btnSave.setMnemonic('V');
    btnSave.setText("Save");
    btnSave.setPreferredSize(new java.awt.Dimension(100, 21));
    btnSave.setDefaultCapable(false);
    btnSave.setMinimumSize(new java.awt.Dimension(100, 21));
    // Save is enabled only by the worker's finished method after a successful merge.
    btnSave.setEnabled(false);
    // Save and Cancel reuse the Start handler, which decides what to do from the event source.
    btnSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnStartActionPerformed(evt);
      }
    }
    );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(9, 5, 9, 0);
    pnlButtons.add(btnSave, gridBagConstraints1);

    btnCancel.setToolTipText("Cancel the merge");
    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.setPreferredSize(new java.awt.Dimension(100, 21));
    btnCancel.setDefaultCapable(false);
    btnCancel.setMinimumSize(new java.awt.Dimension(100, 21));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnStartActionPerformed(evt);
      }
    }
    );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(9, 5, 9, 9);
    pnlButtons.add(btnCancel, gridBagConstraints1);

    getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

    // pack is followed in the constructor by a fixed setSize, which replaces the packed size.
    pack();
  }

  /**
   * Handles Start, Save and Cancel. It compares the event source with each button, so a new button
   * added to this listener also needs a branch here.
   */
  private void btnStartActionPerformed(java.awt.event.ActionEvent evt)
  {
    Object source = evt.getSource();
    if (source == btnCancel)
      doExitDialog();
    else if (source == btnStart) {
      // A fresh SqlUtil is made for the source on every Start. It connects to the folder and file
      // name from the last chooser selection, joined with "/".
      sql2 = new SqlUtil(parent);
      sql2.setRgName();
      sql2.dbFldrExt = "bb";
      // If the source cannot be connected, nothing else happens and Start stays enabled for
      // another try.
      if (!sql2.doConnect(curFolder + "/", curDB, null))
        return;
      // Returns at once; the merge itself runs on the worker thread.
      startMerge();
    }
    else if (source == btnSave) {
      doSaveResults();
    }
  }

  /**
   * Works out the folder the chooser opens in, then records the chosen source file.
   */
  private void btnSourceActionPerformed(java.awt.event.ActionEvent evt)
  {
    // Backslashes are turned into forward slashes so the install path can be joined with "/".
    String home = sql.parent.prefs.getProperty("InstallDir").replace('\\','/');
    curFolder = sql.parent.getCurrentFolder();
    // An empty current folder falls back to the install directory. A folder starting with
    // "databases" is taken as relative and prefixed with the install directory; for example,
    // "databases/jazz" becomes the install directory plus "/databases/jazz". Any other value is
    // used as is.
    if (curFolder.equals(""))
      curFolder = home;
    else if (curFolder.startsWith("databases"))
      curFolder = home + "/" + curFolder;

    FileFilter[] filters = {new MdbFilter()};

    // Only MdbFilter files are offered. A null result means the user cancelled, and the fields and
    // Start button stay as they were.
    File file = Common.fileChooser(this,"Select Source Database",curFolder,"","Select",filters);
    if (file != null) {
      // The parent folder and file name are kept apart, because the Start handler passes them
      // separately to doConnect.
      curFolder = file.getParent();
      curDB = file.getName();
      tfSource.setText(curDB);
      btnStart.setEnabled(true);
    }
  }

  /** Closes the dialog unless a merge is running */
  final void closeDialog(java.awt.event.WindowEvent evt) {
    doExitDialog();
  }

  /**
   * isMerging is set at the start of doMerge and cleared only in doMergeCleanup. While it is set,
   * closing only re-shows the dialog; otherwise the dialog is hidden and disposed.
   */
  private void doExitDialog() {
    if (isMerging)
      setVisible(true);
    else {
      setVisible(false);
      dispose();
    }
  }

  /**
   * Called from the worker thread during the merge. The append is queued with invokeLater, so
   * Swing is touched on the event thread and lines appear in call order. Moving the caret to the
   * end makes the scroll pane follow the newest text.
   */
  void updateStatus(final String str) {
    Runnable doSetTextResults = new Runnable() {
      public void run() {
        txtResults.append(str);
        txtResults.setCaretPosition(txtResults.getText().length());
      }
    };

    SwingUtilities.invokeLater(doSetTextResults);
  }

  /**
   * The worker's construct method runs doStartMerge, and finished reacts to the mergeOK flag that
   * the merge leaves behind.
   */
  private void startMerge() {
    worker = new SwingWorker() {
      public Object construct() {
        // Cleared before each run, so an earlier success cannot make a failed run look good.
        mergeOK = false;
        return doStartMerge();
      }

      public void finished() {
        // On failure only a warning is shown; Save stays disabled and Start remains usable.
        if (!mergeOK) {
          showWarning("001 - A problem was encountered merging the databases.\nThe destination database has been restored to\nit's original state.",null);
        }
        else {
            // After a success, Save is enabled, Start is disabled so the merge cannot be run again
            // from this dialog, Cancel becomes Exit, and the source connection is closed.
            btnSave.setEnabled(true);
            btnStart.setEnabled(false);
            btnCancel.setText("Exit");
            btnCancel.setMnemonic('X');

            try {
                sql2.doDisconnect(null,curFolder + "/",curDB);
            } catch (SQLException e) {
              // A failure to disconnect the source is only printed and does not change the success
              // state.
              System.out.println(e.toString());
            }
        }
      }
    };
    worker.start();
  }

  /**
   * Offers MergeDatabase-Results.txt in the install directory and writes the whole results text to
   * the chosen file. A cancelled chooser writes nothing, and an IO error shows warning 004 with
   * the exception text.
   */
  private void doSaveResults() {
  String folder = sql.parent.prefs.getProperty("InstallDir").replace('\\','/');
  String fileName = "MergeDatabase-Results.txt";
  FileFilter[] filters = {new TextFilter()};

    File file = Common.fileChooser(this,"Save Merge Database Results",
                              folder,
                              fileName,
                              "Save",
                              filters);
    if (file != null) {
      try {
        FileWriter write = new FileWriter(file);
        write.write(txtResults.getText().toCharArray());
        write.close();
      }
      catch (java.io.IOException e) {
        showWarning("004 - There was an write IO error saving the merge results",e.toString());
      }
    }
  }

  /**
   * Stores the outcome in mergeOK, which finished reads; the returned empty string carries no
   * result.
   */
  final Object doStartMerge() {
    mergeOK = doMerge();
    return "";
  }

  /**
   * Passes the values to sql.doUpperQuery and expects an Integer key in res[0]. A positive key is
   * stored in the slot of ai, pi or ti chosen by the table number, so the case numbers must agree
   * with the table constants the callers pass. A zero or negative key shows warning 003 naming the
   * table and returns false, and callers then go to doMergeCleanup.
   */
  private boolean doUpperQuery(int table, Object[] data) {
  Object[] res;

    res = sql.doUpperQuery(table,data,true);
    if (((Integer) res[0]).intValue() > 0) {
      switch (table) {
        case 0:
          ai[aiLptitleID] = res[0];
          break;
        case 1:
          ai[aiArtistID] = res[0];
          break;
        case 2:
          ai[aiCategoryID] = res[0];
          break;
        case 3:
          ai[aiLabelID] = res[0];
          break;
        case 4:
          ai[aiMediaID] = res[0];
          break;
        case 5:
          pi[piRatingID] = res[0];
          break;
        case 6:
          ti[tiSongID] = res[0];
      }

      return true;
    }
    else {
      showWarning("003 - There was a database problem loading data into\nthe " + SqlUtil.tabTitle[table] + ".  Backing out all changes",null);
    }

    return false;
  }

  /**
   * Rewrites the row with key 1 in the album title, artist, category, label, rating and song
   * tables with fixed default text; the returned counts are not checked. These updates run before
   * doMerge turns off auto-commit.
   */
  private void doDefaultRecordCleanup() {
//Default Albums
    sql.doUpdateQuery(SqlUtil.TBL_LPTITLES,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" Not Assigned"}),"Albums");

//Default Artist
    sql.doUpdateQuery(SqlUtil.TBL_ARTISTS,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" All Artists","",new Boolean(true)}),"Artists");

//Default Categories
    sql.doUpdateQuery(SqlUtil.TBL_CATEGORIES,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" Not Assigned"}),"Categories");
//Default Labels
    sql.doUpdateQuery(SqlUtil.TBL_LABELS,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" Unknown"}),"Labels");
//Default Ratings
    sql.doUpdateQuery(SqlUtil.TBL_RATINGS,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" Unknown"}),"Ratings");

//Default Songs
    sql.doUpdateQuery(SqlUtil.TBL_SONGS,
                            new MdbTableRowData(new Integer(1),
                                                new Object[] {" Not Assigned",""}),"Song Titles");

  }

  /**
   * Copies media rows by key rather than by text. Each source key is looked up in the destination:
   * a missing key is inserted with the same key, and an existing key whose description differs is
   * overwritten. For example, source key 3 "CD" against destination key 3 "Vinyl" updates the row
   * and logs "Media: Vinyl  ====> CD". It returns false on a zero insert or update count, or on an
   * SQLException.
   */
  private boolean doMediaUpdate() {
  boolean changed = false;

    updateStatus("Merged Media" + sep +
                 "============" + sep);
    try {
      ResultSet rs = sql2.doSelectAllQueryKeyOrder(SqlUtil.TBL_MEDIA," ASC");
      while (rs.next()) {
        Object[] data;
        int res;
        int key = rs.getInt(1);

        data = sql.doKeyedSelectQuery(SqlUtil.TBL_MEDIA,key);
        if (data == null) {
          String st = rs.getString(2);
          Object[] fields = {st};
          res = sql.doInsertQuery(SqlUtil.TBL_MEDIA,
                                  new MdbTableRowData(new Integer(key), fields),
                                  st);
          // A count of 0 from the insert is treated as failure and stops the whole merge.
          if (res == 0)
            return false;

          printMedia("Added",st);
          changed = true;

        }
        else {
          String st = rs.getString(2);
          // This comparison is case-sensitive, unlike the album and track comparisons, so "cd"
          // against "CD" counts as a change.
          if (!((String) data[0]).equals(st)) {
            Object[] fields = {st};
            res = sql.doUpdateQuery(SqlUtil.TBL_MEDIA,
                                    new MdbTableRowData(new Integer(key), fields),
                                    st);
            if (res == 0)
              return false;

            printMedia((String) data[0],st);
            changed = true;
          }
        }
      }

    }
    catch (SQLException ex) {
      return false;
    }

    // "NONE" marks a run in which no media row was added or changed.
    if (!changed)
      updateStatus("NONE" + sep);

    updateStatus(sep);

    return true;
  }

  /**
   * Runs the whole merge and returns true only when it reaches the final doMergeCleanup with ok
   * set. The int field pos records how far the merge got and is printed with any SQLException.
   * Every early return resets the wait cursor, and failures roll back through doMergeCleanup.
   */
  private boolean doMerge() {
  int res = 1;
  ResultSet rs,rs2;
  String query = "",query2 = "";
  int albumID2;
  // Source album keys are read completely before the loop, where ps2 is prepared again for each
  // album.
  Vector sql2Keys = new Vector();
  PreparedStatement ps,ps2;

  // Keeps the dialog from closing until doMergeCleanup clears the flag.
  isMerging = true;
  // The four counters are reset for each run; the summary at the end reports them, and printTrack
  // also adds to the album counts.
  albumAdd = 0;
  albumUpd = 0;
  trackAdd = 0;
  trackUpd = 0;

//Setup the default records in the destination database incase tables are null
    doDefaultRecordCleanup();

    updateStatus("Merge [ " +tfSource.getText() + " ] into { " + tfDest.getText() + " ]"+ sep + sep);
    // The wait cursor is set here, and each return path below puts the default cursor back before
    // returning.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    pos = 0;
    // A media failure ends the merge with code M001 and a rollback before any album work starts.
    if (!doMediaUpdate()) {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return doMergeCleanup("M001","Exception at pos: " + pos,false,null,null);
    }

    updateStatus("Merged Albums" + sep +
                 "=============" + sep);

    try {
      query = "";
      query2 = "";

//Collect the album keys from the source database
      query2 = "select Albums.albumID from albums";
      pos = 1;
      // All source album keys are read into sql2Keys before the loop that re-prepares ps2 for each
      // album.
      ps2 = sql2.getConnection().prepareStatement(query2);
      rs2 = ps2.executeQuery();
      while (rs2.next())
        sql2Keys.add(new Integer(rs2.getInt(1)));

      // From here on, destination changes wait for the doCommit below or are undone by doRollback in
      // doMergeCleanup. The media step runs before this call.
      sql.doSetAutoCommit(false);

      // One pass per source album key. Each pass can update several destination albums or insert
      // one new album.
      for (int i = 0; i < sql2Keys.size(); i++) {
        albumID2 = ((Integer) sql2Keys.elementAt(i)).intValue();

        res = 1;

        pos = 3;
        // Inner joins with every lookup table, so a source album missing any of the joined rows
        // (artist, label, title, media, category or notes) returns no row and is skipped.
        query2 = "SELECT albums.albumID, artists.firstname, artists.lastname, artists.albumflag, "+
                 "labels.labelname, lptitles.lptitle, media.mediadesc, categories.category, "+
                 "notes.notes, albums.yearreleased, albums.personalflag, albums.albumcode, "+
                 "albums.cover FROM albums, artists, labels, lptitles, media, categories, notes "+
                 "WHERE albums.artistid = artists.artistID and albums.labelid = labels.labelid "+
                 "and albums.lptitleid = lptitles.lptitleid and albums.mediaid = media.mediaid "+
                 "and albums.categoryid = categories.categoryid and albums.notesid = notes.notesid "+
                 "and albums.albumID = " + albumID2;

        pos = 2;
        ps2 = sql2.getConnection().prepareStatement(query2);
        rs2 = ps2.executeQuery();
        while (rs2.next()) {
          // Finds destination albums with the same title, media description and artist first and
          // last name, compared in upper case on both sides. Columns 14 to 16 return the
          // destination's own label, category and notes keys, which testAlbumUpdate reads.
          query = "SELECT albums.albumID, artists.firstname, artists.lastname, artists.albumflag, "+
                  "labels.labelname, lptitles.lptitle, media.mediadesc, categories.category, "+
                  "notes.notes, albums.yearreleased, albums.personalflag, albums.albumcode, "+
                  "albums.cover, albums.labelID, albums.categoryID, albums.notesID FROM albums, artists, labels, "+
                  "lptitles, media, categories, notes WHERE ucase(lptitles.lpTitle) = ? and ucase(Media.Mediadesc) = ? "+
                  "and ucase(Artists.FirstName) = ? and ucase(Artists.LastName) = ? and albums.artistid = "+
                  "artists.artistID and albums.labelid = labels.labelid and albums.lptitleid = lptitles.lptitleid "+
                  "and albums.mediaid = media.mediaid and albums.categoryid = categories.categoryid and "+
                  "albums.notesid = notes.notesid";

          ps = sql.getConnection().prepareStatement(query);
          ps.setString(1,rs2.getString(6).toUpperCase());
          ps.setString(2,rs2.getString(7).toUpperCase());
          ps.setString(3,rs2.getString(2).toUpperCase());
          ps.setString(4,rs2.getString(3).toUpperCase());

          pos = 3;
          rs = ps.executeQuery();

          pos = 4;
          // Resolves the source album's lookup values to destination keys into ai, and inserts a
          // notes row for non-empty notes. This runs before any destination match has been read.
          if (!gatherAlbumInfo(rs2,ps,ps2)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return false;
          }


          // Counts destination matches for this source album; zero means the album is inserted
          // below.
          int curCount = 0;
          // ai2 is a fresh copy of ai for each destination match. testAlbumUpdate can then swap in
          // destination values without touching ai, which the insert below (no match) still needs as the
          // full source record.
          Object[] ai2 = new Object[aiCover+1];
          // The album description is built once; "UPD " or "ADD " is put in front when it is
          // printed, here or by printTrack.
          albumMsg = "Artist: " + rs2.getString(2) + " " + rs2.getString(3) + "   Media: " +
                rs2.getString(7) + "   Album: " + rs2.getString(6) + sep;

          while (rs.next()) {
            // False means this album's header line has not been printed yet; printTrack checks the
            // flag before it prints a track.
            updateHeader = false;
            curCount++;
            for (int j = 0; j < ai2.length; j++)
              ai2[j] = ai[j];

            // The matched destination key becomes the album that doTrackUpdates writes tracks
            // into.
            aiAlbumID = rs.getInt(1);
            // The personal flag is taken from the destination, so a matched album keeps its own
            // flag.
            ai2[aiPersFlag] = new Boolean(rs.getBoolean(11));

            pos = 5;
            updateHeader = testAlbumUpdate(rs,rs2,ai2);
            if (updateHeader) {
              pos = 6;
              // The update writes ai2 to the destination album's own key; after testAlbumUpdate,
              // ai2 mixes source values for changed fields with destination values for the rest.
              res = sql.doUpdateQuery(SqlUtil.TBL_ALBUMS,
                                      new MdbTableRowData(new Integer(rs.getInt(1)), ai2),
                                      rs.getString(6));
              if (res == 0) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return doMergeCleanup("A007",SqlUtil.tabTitle[SqlUtil.TBL_ALBUMS],false,ps,ps2);
              }
              albumMsg = "UPD " + albumMsg;
              updateStatus(albumMsg);
              albumUpd++;
            }

            // Tracks are merged into every matched album, whether or not the album's own fields
            // changed.
            if (!doTrackUpdates(albumID2,aiAlbumID)) {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return false;
            }
          }

          if (curCount == 0) {
            pos = 7;
            // The -1 row key is passed for inserts, and the returned value is used as the new
            // album key. The insert uses ai, the full source record resolved to destination keys.
            aiAlbumID = sql.doInsertQuery(SqlUtil.TBL_ALBUMS,
                    new MdbTableRowData(new Integer(-1), ai),
                    "Albums");
            // A returned key below 1 means the insert failed, and the merge is rolled back with
            // code A007.
            if (aiAlbumID < 1) {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return doMergeCleanup("A007",SqlUtil.tabTitle[SqlUtil.TBL_ALBUMS],false,ps,ps2);
            }

            albumMsg = "ADD " + albumMsg;
            // Set to true so that printTrack neither prints the album line again nor counts the
            // album a second time.
            updateHeader = true;
            updateStatus(albumMsg);
            albumAdd++;

            if (!doTrackUpdates(albumID2,aiAlbumID)) {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return false;
            }

            // Personal items are copied only for newly inserted albums, not for matched ones.
            if (!doPersonalUpdates(albumID2,aiAlbumID)) {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return false;
            }
          }
        }
      }

      // One commit after all albums, so a failure at any album rolls back every album and track
      // change made since auto-commit was turned off.
      sql.doCommit();
    }

    catch (SQLException ex) {
      // Any SQLException in the album loop ends with code M003, the pos stage and a rollback.
      System.out.println("Pos: " + pos + "  " + ex.toString());
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return doMergeCleanup("M003","Excpetion at pos: " + pos,false,null,null);
    }

    updateStatus(sep + sep + "Albums Added:   " + albumAdd + sep +
                 "Albums Updated: " + albumUpd + sep +
                 "Tracks Added:   " + trackAdd + sep +
                 "Tracks Updated: " + trackUpd);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // ok is true here, so nothing is rolled back and doMerge returns true into mergeOK.
    return doMergeCleanup("M002","Complete",true,null,null);
  }

  /**
   * For each source track of album srceID, resolves its song, second artist and notes into ti,
   * then looks for destination tracks on album currID with the same song name in upper case. Each
   * match is compared and possibly updated, and a track with no match is inserted. ps is prepared
   * once and given new parameters for each source track.
   */
  private boolean doTrackUpdates(int srceID, int currID) {
  int res = 1;
  ResultSet rs,rs2;
  PreparedStatement ps,ps2;
  // The destination query also returns the track's notesID and secondArtistID in columns 14 and
  // 15, which testTrackUpdate uses to keep destination keys.
  String query = "SELECT tracks.trackid, tracks.albumid, songs.songname, songs.composer, "+
                 "artists.firstname, artists.lastname, artists.albumflag, notes.notes, "+
                 "tracks.side, tracks.track, tracks.tracklen, tracks.daterecorded, "+
                 "tracks.status, tracks.notesID, tracks.secondArtistID FROM albums, tracks, songs, artists, notes "+
                 "WHERE tracks.songid = songs.songid and tracks.secondArtistID = artists.artistID "+
                 "and tracks.notesid = notes.notesid and tracks.albumID = albums.albumID "+
                 "and ucase(songs.songname) = ? and tracks.albumID = ?";
  // The source query stops at column 13 (status), so column 14 and 15 reads are only valid on the
  // destination result.
  String query2 = "SELECT tracks.trackid, tracks.albumid, songs.songname, songs.composer, "+
                 "artists.firstname, artists.lastname, artists.albumflag, notes.notes, "+
                 "tracks.side, tracks.track, tracks.tracklen, tracks.daterecorded, "+
                 "tracks.status FROM albums, tracks, songs, artists, notes "+
                 "WHERE tracks.songid = songs.songid and tracks.secondArtistID = artists.artistID "+
                 "and tracks.notesid = notes.notesid and tracks.albumID = albums.albumID "+
                 "and tracks.albumID = ?";

    try {

      ps = sql.getConnection().prepareStatement(query);
      ps2 = sql2.getConnection().prepareStatement(query2);
      ps2.setInt(1,srceID);

      pos = 10;
      rs2 = ps2.executeQuery();
      while (rs2.next()) {
        pos = 11;
        if (!gatherTrackInfo(rs2,ps,ps2)) {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return false;
        }

        // The track is pointed at the destination album, replacing any album key from the source.
        ti[tiAlbumID] = new Integer(currID);
        ps.setString(1,rs2.getString(3).toUpperCase());
        ps.setInt(2,currID);

        pos = 12;
        rs = ps.executeQuery();
        int curCount = 0;

        // As with ai2, each match gets a fresh copy of ti, so testTrackUpdate's substitutions do
        // not reach the insert below.
        Object[] ti2 = new Object[tiStatus+1];

        while (rs.next()) {
          for (int j = 0; j < ti2.length; j++)
            ti2[j] = ti[j];

          curCount++;

          pos = 13;
          if (testTrackUpdate(rs,rs2,ti2)) {
            pos = 14;
            res = sql.doUpdateQuery(SqlUtil.TBL_TRACKS,
                                    new MdbTableRowData(new Integer(rs.getInt(1)), ti2),
                                    rs.getString(3));
            if (res == 0)
              return doMergeCleanup("T005",SqlUtil.tabTitle[SqlUtil.TBL_TRACKS],false,ps,ps2);

            // printTrack also prints the album line before the first track line of an album.
            printTrack("UPD ",rs2.getString(3));
            trackUpd++;
          }
        }

        if (curCount == 0) {
          pos = 15;
          // With no destination track of that name on the album, the full source record in ti is
          // inserted under the -1 key, and a result below 1 counts as failure.
          tiTrackID = sql.doInsertQuery(SqlUtil.TBL_TRACKS,
                  new MdbTableRowData(new Integer(-1), ti),
                  "Tracks");
          if (tiTrackID < 1)
            return doMergeCleanup("T005",SqlUtil.tabTitle[SqlUtil.TBL_TRACKS],false,ps,ps2);

          printTrack("ADD ",rs2.getString(3));
          trackAdd++;
        }
      }
    }
    catch (SQLException ex) {
      System.out.println("Pos: " + pos + "  " + ex.toString());
      return doMergeCleanup("M003","Excpetion at pos: " + pos,false,null,null);
    }

    return true;
  }

  /**
   * Copies the personal rows of a source album to the newly inserted destination album. The same
   * query text is prepared on both connections, but only the source statement is run. For each
   * row, the rating is resolved into pi, a notes row is inserted or key 1 is used, and the tag,
   * dates and amounts are copied as they are before the insert.
   */
  private boolean doPersonalUpdates(int srceID, int currID) {
  int res = 1;
  ResultSet rs2;
  PreparedStatement ps,ps2;
  String query = "SELECT personal.personalID, personal.albumID, personal.tag, "+
                 "ratings.ratingdesc, notes.notes, personal.dateacquired, "+
                 "personal.amount, personal.datesold, personal.amountsold "+
                 "FROM personal, albums, ratings, notes "+
                 "WHERE personal.albumid = albums.albumid and personal.ratingid = "+
                 "ratings.ratingid and personal.notesid = notes.notesid "+
                 "and personal.albumID = ?";

    try {

      ps = sql.getConnection().prepareStatement(query);
      ps2 = sql2.getConnection().prepareStatement(query);
      ps2.setInt(1,srceID);

      pos = 20;
      rs2 = ps2.executeQuery();
      while (rs2.next()) {
        pos = 21;
        // doUpperQuery stores the rating key in pi[piRatingID] (case 5), and a failure rolls back
        // with code P001.
        if (!doUpperQuery(SqlUtil.TBL_RATINGS,new Object[] {rs2.getString(4)}))
          return doMergeCleanup("P001",SqlUtil.tabTitle[SqlUtil.TBL_RATINGS],false,ps,ps2);

        // Null or empty notes use key 1, the default notes row; otherwise a new notes row is
        // inserted and its returned key is used.
        if (rs2.getString(5) != null && !rs2.getString(5).equals("")) {
          pos = 22;
          res = sql.doInsertQuery(SqlUtil.TBL_NOTES,
                  new MdbTableRowData(new Integer(-1), new Object[] {rs2.getString(5)}),
                  "Notes");
          if (res < 1)
            return doMergeCleanup("P002",SqlUtil.tabTitle[SqlUtil.TBL_NOTES],false,ps,ps2);

          pi[piNotesID] = new Integer(res);
        }
        else
          pi[piNotesID] = new Integer(1);

        pi[piPurchDate] = rs2.getDate(6);
        pi[piPurchAmt] = rs2.getBigDecimal(7);
        pi[piSoldDate] = rs2.getDate(8);
        pi[piSoldAmt] = rs2.getBigDecimal(9);
        pi[piTag] = rs2.getString(3);
        // The personal row is attached to the destination album key, not the source one.
        pi[piAlbumID] = new Integer(currID);

        pos = 23;
        piPersID = sql.doInsertQuery(SqlUtil.TBL_PERSONAL,
                new MdbTableRowData(new Integer(-1), pi),
                "Tracks");
        if (piPersID < 1)
          return doMergeCleanup("P004",SqlUtil.tabTitle[SqlUtil.TBL_PERSONAL],false,ps,ps2);

        // Logged with the tag as its identifier; printPersonalItem replaces a blank tag.
        printPersonalItem("ADD Personal Item: ",rs2.getString(3));
      }
    }
    catch (SQLException ex) {
      System.out.println("Pos: " + pos + "  " + ex.toString());
      return doMergeCleanup("M003","Excpetion at pos: " + pos,false,null,null);
    }

    return true;
  }

  /**
   * Runs five lookups in a fixed order (artist, label, album title, media, category), each storing
   * its destination key in an ai slot, and a failure rolls back with codes A001 to A005. Non-empty
   * notes are inserted as a new row; empty or null notes use key 1. The remaining fields are
   * copied from the source row. ps and ps2 are used only to pass to doMergeCleanup.
   */
  private boolean gatherAlbumInfo(ResultSet rs2,
                                  PreparedStatement ps,
                                  PreparedStatement ps2) {
  int res = 1;

    try {
      if (!doUpperQuery(SqlUtil.TBL_ARTISTS,new Object[] {rs2.getString(2),rs2.getString(3),new Boolean(rs2.getBoolean(4))}))
        return doMergeCleanup("A001",SqlUtil.tabTitle[SqlUtil.TBL_ARTISTS],false,ps,ps2);
      if (!doUpperQuery(SqlUtil.TBL_LABELS,new Object[] {rs2.getString(5)}))
        return doMergeCleanup("A002",SqlUtil.tabTitle[SqlUtil.TBL_LABELS],false,ps,ps2);
      if (!doUpperQuery(SqlUtil.TBL_LPTITLES,new Object[] {rs2.getString(6)}))
        return doMergeCleanup("A003",SqlUtil.tabTitle[SqlUtil.TBL_LPTITLES],false,ps,ps2);
      if (!doUpperQuery(SqlUtil.TBL_MEDIA,new Object[] {rs2.getString(7)}))
        return doMergeCleanup("A004",SqlUtil.tabTitle[SqlUtil.TBL_MEDIA],false,ps,ps2);
      if (!doUpperQuery(SqlUtil.TBL_CATEGORIES,new Object[] {rs2.getString(8)}))
        return doMergeCleanup("A005",SqlUtil.tabTitle[SqlUtil.TBL_CATEGORIES],false,ps,ps2);

      if (rs2.getString(9) != null && !rs2.getString(9).equals("")) {
        res = sql.doInsertQuery(SqlUtil.TBL_NOTES,
                new MdbTableRowData(new Integer(-1), new Object[] {rs2.getString(9)}),
                "Notes");
        if (res < 1)
          return doMergeCleanup("A006",SqlUtil.tabTitle[SqlUtil.TBL_NOTES],false,ps,ps2);

        ai[aiNotesID] = new Integer(res);
      }
      else
        ai[aiNotesID] = new Integer(1);

      // These four slots keep the raw source values; testAlbumUpdate may later replace them in a
      // copy with destination values.
      ai[aiRelDate] = rs2.getDate(10);
      ai[aiPersFlag] = new Boolean(rs2.getBoolean(11));
      ai[aiProdID] = rs2.getString(12);
      ai[aiCover] = rs2.getString(13);
    }
    catch (SQLException ex) {
      System.out.println("Pos: " + pos + "  " + ex.toString());
      // A read error here rolls back the merge and returns false, so doMerge stops.
      return doMergeCleanup("M002","Exception at pos: " + pos,false,null,null);
    }

    return true;
  }

  /**
   * Compares a destination album row rs with the source row rs2, field by field. When a field is
   * selected and differs, the source value already in ai stays and the difference is added to the
   * WAS/IS text. Otherwise the slot is set to the destination's key or value. It returns true if
   * any field differs, and the caller then writes ai to the destination row. Artist, title and
   * media are not compared, because they form the match key.
   */
  private boolean testAlbumUpdate(ResultSet rs,ResultSet rs2, Object[] ai) {
  boolean update = false;
  String str = "",str2 = "";
  String was = "WAS:",is = "IS:";

    try {
      // Columns 14 to 16 (labelID, categoryID, notesID) exist only in the destination query in
      // doMerge, so only rs may read them. Text is compared in upper case, so "Abc" and "ABC" count as
      // equal.
      if (cbxLabel.isSelected() && !rs.getString(5).toUpperCase().equals(rs2.getString(5).toUpperCase())) {
        was = was.concat(rs.getString(5) + "  ");
        is = is.concat(rs2.getString(5) + "  ");
        update = true;
      }
      else
        ai[aiLabelID] = new Integer(rs.getInt(14));

      if (cbxCategory.isSelected() && !rs.getString(8).toUpperCase().equals(rs2.getString(8).toUpperCase())) {
        was = was.concat(rs.getString(8) + "  ");
        is = is.concat(rs2.getString(8) + "  ");
        update = true;
      }
      else
        ai[aiCategoryID] = new Integer(rs.getInt(15));

      if (cbxAlbumNotes.isSelected() && !rs.getString(9).toUpperCase().equals(rs2.getString(9).toUpperCase())) {
        was = was.concat("Notes   ");
        is = is.concat("Notes   ");
        update = true;
      }
      else
        ai[aiNotesID] = new Integer(rs.getInt(16));

      // Null covers become "" so that null and empty compare as equal.
      str = rs.getString(13);
      str2 = rs2.getString(13);
      if (str == null)
        str = "";
      if (str2 == null)
        str2 = "";
      // When the cover box is selected and the covers are equal apart from case, ai keeps the
      // source text; when the box is cleared, the destination's cover is kept.
      if (cbxCover.isSelected()) {
        if (!str.toUpperCase().equals(str2.toUpperCase())) {
          was = was.concat(str + "  ");
          is = is.concat(str2 + "  ");
          update = true;
        }
      } else
        ai[aiCover] = str;

      str = rs.getString(12);
      str2 = rs2.getString(12);
      if (str == null)
        str = "";
      if (str2 == null)
        str2 = "";
      if (cbxProdID.isSelected()) {
        // A blank source product ID never overwrites. For example, destination "ABC-1" against
        // source "" keeps "ABC-1" with no update, while source "XYZ-2" would replace it and be
        // logged.
        if (!str2.equals("") && !str.toUpperCase().equals(str2.toUpperCase())) {
          was = was.concat(str + "  ");
          is = is.concat(str2 + "  ");
          update = true;
        }
        else
          ai[aiProdID] = str;
      } else
        ai[aiProdID] = str;

      // A null source date keeps the destination date. A source date with a null destination date,
      // or a different date by Date.equals, counts as a change.
      if (cbxReleaseDate.isSelected()) {
        if (rs2.getDate(10) != null) {
          if (rs.getDate(10) == null) {
            // The destination date is null in this branch, so the WAS text shows "null".
            was = was.concat(rs.getDate(10) + "  ");
            is = is.concat(rs2.getDate(10) + "  ");
            update = true;
          }
          else if (!rs2.getDate(10).equals(rs.getDate(10))) {
            was = was.concat(rs.getDate(10) + "  ");
            is = is.concat(rs2.getDate(10) + "  ");
            update = true;
          }
        }
        else
          ai[aiRelDate] = rs.getDate(10);
      }
      else
        ai[aiRelDate] = rs.getDate(10);
    }
    catch (SQLException ex) {
      // A read error counts as a change, so the caller writes the row with whatever ai holds at
      // that point, and the log shows "SQL Error".
      update = true;
      was = was.concat("SQL Error  ");
      is = is.concat("SQL Errorr  ");
    }

    // WAS and IS lines are printed only when something changed, just before the caller's "UPD"
    // album line.
    if (update) {
      updateStatus(was + sep);
      updateStatus(is + sep);
    }
    return update;
  }

  /**
   * Does for tracks what testAlbumUpdate does for albums, filling ti from the destination row rs
   * for every field that is unselected or unchanged and returning true if any selected field
   * differs. The song name is not compared, because it is the match key. Nothing is logged here;
   * printTrack reports the change.
   */
  private boolean testTrackUpdate(ResultSet rs,ResultSet rs2, Object[] ti) {
  boolean update = false;

    try {
      // Notes are compared by text in upper case; when they are equal or the box is cleared, the
      // destination's notes key from column 14 is kept.
      if (cbxTrackNotes.isSelected() && !rs.getString(8).toUpperCase().equals(rs2.getString(8).toUpperCase())) {
        update = true;
      }
      else
        ti[tiNotesID] = new Integer(rs.getInt(14));

      // The second artist is compared as "first last" in upper case, and a match keeps the
      // destination's secondArtistID from column 15.
      String str = rs.getString(5) + " " + rs.getString(6);
      String str2 = rs2.getString(5) + " " + rs2.getString(6);
      if (str == null)
        str = "";
      if (str2 == null)
        str2 = "";

      if (cbxSecondArtist.isSelected()) {
        if (!str.toUpperCase().equals(str2.toUpperCase())) {
          update = true;
        }
        else
          ti[tiSecArtistID] = new Integer(rs.getInt(15));
      } else
        ti[tiSecArtistID] = new Integer(rs.getInt(15));

      // Side, track and length count as changed only when the source value is above 0 and differs.
      // getInt returns 0 for SQL NULL, so a missing source value keeps the destination's; for
      // example, source side 0 against destination side 2 keeps 2.
      if (cbxSide.isSelected() && rs2.getInt(9) > 0 && rs2.getInt(9) != rs.getInt(9)) {
        update = true;
      }
      else
        ti[tiSide] = new Integer(rs.getInt(9));


      if (cbxTrack.isSelected() && rs2.getInt(10) > 0 && rs2.getInt(10) != rs.getInt(10)) {
        update = true;
      }
      else
        ti[tiTrack] = new Integer(rs.getInt(10));

      if (cbxLength.isSelected() && rs2.getInt(11) > 0 && rs2.getInt(11) != rs.getInt(11)) {
        update = true;
      }
      else
        ti[tiLength] = new Integer(rs.getInt(11));

      // The record date follows the same null rules as the album release date.
      if (cbxRecordDate.isSelected()) {
        if (rs2.getDate(12) != null) {
          if (rs.getDate(12) == null) {
            update = true;
          }
          else if (!rs2.getDate(12).equals(rs.getDate(12))) {
            update = true;
          }
        }
        else
          ti[tiDate] = rs.getDate(12);
      }
      else
        ti[tiDate] = rs.getDate(12);
    }
    catch (SQLException ex) {
      // A read error counts as a change, so the caller rewrites the track with ti as it stands.
      System.out.println("Pos: " + pos + "  " + ex.toString());
      update = true;
    }

    return update;
  }

  /**
   * Fills ti from a source track row. The song is resolved from name and composer, the second
   * artist through the artist lookup, non-empty notes become a new row (empty ones use key 1), and
   * side, track, length, date and status are copied. ti[tiAlbumID] is not set here, so the caller
   * sets it.
   */
  private boolean gatherTrackInfo(ResultSet rs2,
                                  PreparedStatement ps,
                                  PreparedStatement ps2) {
  int res= 1;

    try {
      if (!doUpperQuery(SqlUtil.TBL_SONGS,new Object[] {rs2.getString(3),rs2.getString(4)}))
        return doMergeCleanup("T001",SqlUtil.tabTitle[SqlUtil.TBL_SONGS],false,ps,ps2);

      // The lookup stores its key in ai's artist slot, so the album artist is put back after it.
      Object artistID = ai[aiArtistID];
      // The artist lookup writes its key into ai's artist slot, so the key is copied from there
      // into ti, and the saved album artist is restored on the next line.
      if (!doUpperQuery(SqlUtil.TBL_ARTISTS,new Object[] {rs2.getString(5),rs2.getString(6),new Boolean(rs2.getBoolean(7))}))
        return doMergeCleanup("T002",SqlUtil.tabTitle[SqlUtil.TBL_ARTISTS],false,ps,ps2);
      else
        ti[tiSecArtistID] = ai[aiArtistID];
      ai[aiArtistID] = artistID;

      if (rs2.getString(8) != null && !rs2.getString(8).equals("")) {
        res = sql.doInsertQuery(SqlUtil.TBL_NOTES,
                new MdbTableRowData(new Integer(-1), new Object[] {rs2.getString(8)}),
                "Notes");
        if (res < 1)
          return doMergeCleanup("T003",SqlUtil.tabTitle[SqlUtil.TBL_NOTES],false,ps,ps2);

        ti[tiNotesID] = new Integer(res);
      }
      else
        ti[tiNotesID] = new Integer(1);

      // getInt returns 0 for SQL NULL, so a missing side, track or length becomes 0, which
      // testTrackUpdate treats as "keep the destination value".
      ti[tiSide] = new Integer(rs2.getInt(9));
      ti[tiTrack] = new Integer(rs2.getInt(10));
      ti[tiLength] = new Integer(rs2.getInt(11));
      ti[tiDate] = rs2.getDate(12);
      ti[tiStatus] = new Boolean(rs2.getBoolean(13));
    }

    catch (SQLException ex) {
      System.out.println("Pos: " + pos + "  " + ex.toString());
      return doMergeCleanup("M003","Exception at pos: " + pos,false,null,null);
    }

    return true;
  }

  /**
   * The single exit for every merge outcome. It prints the text code, table and status, rolls back
   * the destination when ok is false, and clears isMerging so the dialog can close. It returns ok,
   * so callers can write "return doMergeCleanup(...)". The pos parameter is a text code such as
   * "A007" and hides the int field of the same name.
   */
  private boolean doMergeCleanup(String pos,String table, boolean ok, PreparedStatement ps, PreparedStatement ps2)
  {
    String msg = "Merge Databases - Pos: " + pos + sep +
                 "                 Table: " + table + sep +
                 "                Status: " + ok;
    System.out.println(msg);

    if (!ok)
      sql.doRollback();

    isMerging = false;
    return ok;
  }

  /**
   * An added row passes "Added" as the old value, giving lines such as "Media: Added  ====> CD".
   */
  private void printMedia(String was, String is) {
    updateStatus("Media: " + was + "  ====> " + is + sep);
  }

  /**
   * Before the first track line of an album, prints the album line with this type in front and
   * counts the album as added or updated. So an album whose own fields did not change is still
   * counted once a track changes. For example, a matched album with one updated track gives "UPD
   * Artist: …", adds 1 to albumUpd, then prints "   UPD Track: <song>".
   */
  private void printTrack(String type, String song) {
    if (!updateHeader) {
      updateStatus(type + albumMsg);
      updateHeader = true;
      if (type.equals("ADD "))
        albumAdd++;
      else
        albumUpd++;
    }

    updateStatus("   " + type + "Track: " + song + sep);
  }

  private void printPersonalItem(String type, String id) {
    // A null or empty tag is shown as "No ID entered".
    if (id == null || id.equals(""))
      id = "No ID entered";
    updateStatus("   " + type + "   Pers ID: " + id + sep);
  }


//Class to hold the Track results
  class TrackInfo {
    /**
     * The track key is kept apart from the other values, because the ti layout has no slot for it.
     */
    int trackID;
    Integer albumID;
    Integer songID;
    Integer secArtistID;
    Integer notesID;
    Integer side;
    Integer track;
    Integer length;
    java.sql.Date date;
    Boolean status;

    /**
     * info must follow the ti slot order from tiAlbumID (0) to tiStatus (8), with the types the
     * casts expect; otherwise a ClassCastException is thrown.
     */
    public TrackInfo(int id,Object[] info) {
      trackID = id;
      albumID = (Integer) info[0];
      songID = (Integer) info[1];
      secArtistID = (Integer) info[2];
      notesID = (Integer) info[3];
      side = (Integer) info[4];
      track = (Integer) info[5];
      length = (Integer) info[6];
      date = (Date) info[7];
      status = (Boolean) info[8];
    }
  }

  /**
   * Every warning from this dialog goes through sql.showWarning with the "MRG" prefix and a fixed
   * title; sysMsg may be null when there is no exception text.
   */
  final void showWarning(String msg, String sysMsg) {
    sql.showWarning("MRG",msg,"Merge Database Warning",sysMsg);
  }


//Instance variables
  SqlUtil sql;
  /**
   * Connection to the source database, created fresh on each Start and disconnected in finished
   * after a successful merge.
   */
  SqlUtil sql2;
  SwingWorker worker;
  MusicDB parent;
  /**
   * True from the start of doMerge until doMergeCleanup; doExitDialog reads it.
   */
  private boolean isMerging = false;
  /**
   * Folder and file name of the chosen source, set by the chooser and used both to connect and to
   * disconnect.
   */
  String curFolder = "";
  String curDB = "";
  /**
   * Written by doStartMerge on the worker thread and read by finished.
   */
  boolean mergeOK;

  /**
   * Shared between doMerge and printTrack: true once the current album's header line has been
   * printed.
   */
  private boolean updateHeader;
  /**
   * Description of the current source album, to which "UPD " or "ADD " is added when it is
   * printed.
   */
  private String albumMsg;
  /**
   * pos holds the last merge stage reached and is printed with exceptions; the other four count
   * rows for the final summary.
   */
  int pos,albumAdd,albumUpd,trackAdd,trackUpd;

//Album vars
  int aiAlbumID;
  /**
   * Slot positions in ai. ai is passed whole as album row data for both insert and update, so
   * these positions fix the order of the values it carries.
   */
  int aiArtistID = 0;
  int aiLabelID = 1;
  int aiLptitleID = 2;
  int aiMediaID = 3;
  int aiCategoryID = 4;
  int aiNotesID = 5;
  int aiRelDate = 6;
  int aiPersFlag = 7;
  int aiProdID = 8;
  int aiCover = 9;
  /**
   * Album record shared by gatherAlbumInfo, doUpperQuery, the per-match copies in doMerge, and
   * gatherTrackInfo, which uses its artist slot for the track artist lookup.
   */
  Object[] ai = new Object[aiCover+1];

//Track vars
  int tiTrackID;
  /**
   * Slot positions in ti, the track row data passed to insert and update and read by TrackInfo in
   * the same order.
   */
  int tiAlbumID = 0;
  int tiSongID = 1;
  int tiSecArtistID = 2;
  int tiNotesID = 3;
  int tiSide = 4;
  int tiTrack = 5;
  int tiLength = 6;
  int tiDate = 7;
  int tiStatus = 8;
  /**
   * Track record refilled by gatherTrackInfo for each source track; the per-match copies are taken
   * from it.
   */
  Object[] ti = new Object[tiStatus + 1];

//Personal vars
  int piPersID;
  /**
   * Slot positions in pi, the personal-item row data built in doPersonalUpdates.
   */
  int piAlbumID = 0;
  int piRatingID = 1;
  int piNotesID = 2;
  int piPurchDate = 3;
  int piPurchAmt = 4;
  int piSoldDate = 5;
  int piSoldAmt = 6;
  int piTag = 7;
  /**
   * Personal record; the rating slot is filled by doUpperQuery and the other slots by
   * doPersonalUpdates.
   */
  Object[] pi = new Object[piTag+1];

//Form components
  private JPanel pnlAlbumOptions;
  private JScrollPane scrResults;
  private JCheckBox cbxTrack;
  private JButton btnSource;
  private JCheckBox cbxLength;
  private JPanel pnlTrackOptions;
  private JCheckBox cbxRecordDate;
  private JCheckBox cbxSecondArtist;
  private JTextField tfDest;
  private JCheckBox cbxTrackNotes;
  private JPanel pnlHeader;
  private JCheckBox cbxAlbumNotes;
  private JPanel pnlResults;
  private JLabel lblDest;
  private JTextField tfSource;
  private JCheckBox cbxSide;
  private JTextArea txtMessage;
  /**
   * The three buttons are package-visible; the other components are private.
   */
  JButton btnSave;
  private JLabel lblSource;
  private JPanel pnlOptions;
  private JCheckBox cbxCover;
  private JPanel pnlButtons;
  private JCheckBox cbxProdID;
  JButton btnStart;
  private JTextArea txtResults;
  private JCheckBox cbxLabel;
  JButton btnCancel;
  private JCheckBox cbxCategory;
  private JCheckBox cbxReleaseDate;


 /**
  * A track merge that first reads every destination track of album currID into a Hashtable keyed
  * by side and track, then walks the source tracks of srceID with the same compare, update and
  * insert steps as doTrackUpdates.
  */
 private boolean doTrackUpdates2(int srceID, int currID) {
  int res = 1;
  ResultSet rs,rs2;
  PreparedStatement ps,ps2;
  // The destination query selects by album key only and orders by side then track.
  String query = "SELECT tracks.trackid, tracks.albumid, songs.songname, songs.composer, "+
                 "artists.firstname, artists.lastname, artists.albumflag, notes.notes, "+
                 "tracks.side, tracks.track, tracks.tracklen, tracks.daterecorded, "+
                 "tracks.status, tracks.notesID, tracks.secondArtistID FROM albums, tracks, songs, artists, notes "+
                 "WHERE tracks.songid = songs.songid and tracks.secondArtistID = artists.artistID "+
                 "and tracks.notesid = notes.notesid and tracks.albumID = albums.albumID "+
                 "and tracks.albumID = ? ORDER BY tracks.side, tracks.track";
  String query2 = "SELECT tracks.trackid, tracks.albumid, songs.songname, songs.composer, "+
                 "artists.firstname, artists.lastname, artists.albumflag, notes.notes, "+
                 "tracks.side, tracks.track, tracks.tracklen, tracks.daterecorded, "+
                 "tracks.status FROM albums, tracks, songs, artists, notes "+
                 "WHERE tracks.songid = songs.songid and tracks.secondArtistID = artists.artistID "+
                 "and tracks.notesid = notes.notesid and tracks.albumID = albums.albumID "+
                 "and tracks.albumID = ?";

    try {

      ps = sql.getConnection().prepareStatement(query);
      ps2 = sql2.getConnection().prepareStatement(query2);
      ps.setInt(1,currID);

      pos = 10;
      Hashtable trk = new Hashtable();
      rs = ps.executeQuery();
      while (rs.next()) {
        // gatherTrackInfo is run on destination rows here, so ti holds resolved values for each
        // destination track before it is stored.
        if (!gatherTrackInfo(rs,ps,ps2)) {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return false;
        }

        TrackInfo tr = new TrackInfo(rs.getInt(1),ti);
        // The key joins side and track with a dash, so side 2 track 5 is stored under "2-5"; a
        // later row with the same side and track replaces the earlier entry.
        trk.put("" + rs.getInt(9) + "-" + rs.getInt(10),tr);
        System.out.println("" + rs.getInt(9) + "-" + rs.getInt(10));
      }

      // Second phase: the source tracks of the album.
      ps2.setInt(1,srceID);

      pos = 11;
      rs2 = ps2.executeQuery();
      while (rs2.next()) {
        pos = 11;
        if (!gatherTrackInfo(rs2,ps,ps2)) {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return false;
        }

        // As in doTrackUpdates, each source track is pointed at the destination album before
        // matches are compared or an insert is made.
        ti[tiAlbumID] = new Integer(currID);
        ps.setString(1,rs2.getString(3).toUpperCase());

        int curCount = 0;

        Object[] ti2 = new Object[tiStatus+1];

        while (rs.next()) {
          for (int j = 0; j < ti2.length; j++)
            ti2[j] = ti[j];

          curCount++;

          pos = 13;
          if (testTrackUpdate(rs,rs2,ti2)) {
            pos = 14;
            res = sql.doUpdateQuery(SqlUtil.TBL_TRACKS,
                                    new MdbTableRowData(new Integer(rs.getInt(1)), ti2),
                                    rs.getString(3));
            if (res == 0)
              return doMergeCleanup("T005",SqlUtil.tabTitle[SqlUtil.TBL_TRACKS],false,ps,ps2);

            printTrack("UPD ",rs2.getString(3));
            trackUpd++;
          }
        }

        // With no destination match counted, the source track in ti is inserted, and a key below 1
        // rolls back with code T005.
        if (curCount == 0) {
          pos = 15;
          tiTrackID = sql.doInsertQuery(SqlUtil.TBL_TRACKS,
                  new MdbTableRowData(new Integer(-1), ti),
                  "Tracks");
          if (tiTrackID < 1)
            return doMergeCleanup("T005",SqlUtil.tabTitle[SqlUtil.TBL_TRACKS],false,ps,ps2);

          printTrack("ADD ",rs2.getString(3));
          trackAdd++;
        }
      }
    }
    catch (SQLException ex) {
      System.out.println("Pos: " + pos + "  " + ex.toString());
      return doMergeCleanup("M003","Excpetion at pos: " + pos,false,null,null);
    }

    return true;
  }
}
