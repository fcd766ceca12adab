/*
 * Copies one artist's albums, tracks and personal records out of the open database into a newly
 * created database file in the install folder's databases directory. Picking an artist sets the
 * new file name and enables Extract. Extract creates the file, opens a second connection sql2 to
 * it and runs doExtract, which reads through sql in three phases: albums, then tracks, then
 * personal items. Lookup values are resolved in the new database by doUpperQuery into the shared
 * row arrays ai, ti and pi before each insert. Every insert joins one transaction that is
 * committed at the end or rolled back in doExtractCleanup, and each copied row is logged to the
 * results area, which Save can write to a text file.
 */
package mdb.panels;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.util.MdbListComboModel;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;
import mdb.util.chooser.TextFilter;

/**************************************************************************************************************

 Class: ExtractPanel
 Description:
 The panel that allows the operator to extract the data of one artist from the current database into a new one

 ***************************************************************************************************************/

public class ExtractPanel extends JDialog implements CONSTANT
{

	/**
	 *Constructor
	 *
	 *@param parent - the parent frame that spawned this audit.
	 *@param sql - the database connection
	 *@param modal - the model/modeless flag
	 */

	public ExtractPanel(java.awt.Frame parent, SqlUtil sql, boolean modal)
	{
		super(parent, modal);
		this.parent = (MusicDB)parent;
		this.sql = sql;

		// The target folder comes from the parent's InstallDir preference, so that preference must
		// be set or the replace below fails.
		curFolder = this.parent.prefs.getProperty("InstallDir");

		// Backslashes become forward slashes so the path joins with "/" pieces; for example
		// "C:\mdb" becomes "C:/mdb/databases".
		curFolder = curFolder.replace('\\', '/');
		curFolder += "/databases";

		initComponents();
		// pack() leaves no room for the results and buttons once the message wraps
		setSize(560, 480);
		// Shows the name of the database the data is read from.
		lblCurrentName.setText(this.parent.getCurrentDB());

		// Runs while init is still true, so the selection change it fires neither sets a file name
		// nor enables Extract; only a later pick by the user does.
		cboArtist.setSelectedIndex(0);
		init = false;
	}

	/**
	 *Method: initComponents
	 *Description:
	 *The method to place all the swing components on the screen.
	 */

	private void initComponents()
	{// GEN-BEGIN:initComponents
		pnlHeader = new JPanel();
		txtMessage = new JTextArea();
		lblArtist = new JLabel();
		cboArtist = new JComboBox<>();
		lblNew = new JLabel();
		lblNewName = new JLabel();
		lblCurrent = new JLabel();
		lblCurrentName = new JLabel();
		pnlResults = new JPanel();
		scrResults = new JScrollPane();
		txtResults = new JTextArea();
		pnlButtons = new JPanel();
		btnStart = new JButton();
		btnSave = new JButton();
		btnCancel = new JButton();

		// Closing the window goes through closeDialog and doExitDialog, which keep the dialog open
		// while an extraction runs.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(CONSTANT.panelTitle[HDG_EXTRACT]);
		setName(CONSTANT.panelTitle[HDG_EXTRACT]);// NOI18N
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		pnlHeader.setLayout(new java.awt.GridBagLayout());
		pnlHeader.setBorder(new javax.swing.border.TitledBorder("Extract Artist"));

		// The read-only message area takes the panel's background so it reads as a label, while
		// still wrapping words.
		txtMessage.setBackground((java.awt.Color)javax.swing.UIManager.getDefaults().get("Panel.background"));
		txtMessage.setEditable(false);
		txtMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		txtMessage.setLineWrap(true);
		txtMessage.setText("This operation will create new database for the selected artist by extracting all pertinent data from current database.  Select the artist and click the start button to begin.");
		txtMessage.setWrapStyleWord(true);
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(9, 9, 9, 9);
		pnlHeader.add(txtMessage, gridBagConstraints);

		lblArtist.setText("Artist:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(9, 9, 0, 0);
		pnlHeader.add(lblArtist, gridBagConstraints);

		cboArtist.setMinimumSize(new java.awt.Dimension(126, 21));
		cboArtist.setPreferredSize(new java.awt.Dimension(130, 21));
		cboArtist.setModel(cboArtistModel);
		// Loads the artist names and their database keys into cboArtistModel; doExtract later
		// reads the selected artist's key from this model.
		Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS, cboArtistModel, this.sql, false);
		// Every selection change rebuilds the proposed database name and enables Extract.
		cboArtist.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cboArtistActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 9);
		pnlHeader.add(cboArtist, gridBagConstraints);

		lblNew.setText("New Database:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
		pnlHeader.add(lblNew, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 9);
		pnlHeader.add(lblNewName, gridBagConstraints);

		lblCurrent.setText("Current Database:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 9, 0);
		pnlHeader.add(lblCurrent, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 9, 9);
		pnlHeader.add(lblCurrentName, gridBagConstraints);

		getContentPane().add(pnlHeader, java.awt.BorderLayout.NORTH);

		pnlResults.setLayout(new java.awt.BorderLayout());
		pnlResults.setBorder(new javax.swing.border.TitledBorder("Extract Results"));
		scrResults.setViewportView(txtResults);

		pnlResults.add(scrResults, java.awt.BorderLayout.CENTER);

		getContentPane().add(pnlResults, java.awt.BorderLayout.CENTER);

		pnlButtons.setLayout(new java.awt.GridBagLayout());
		pnlButtons.setMinimumSize(new java.awt.Dimension(100, 40));
		pnlButtons.setPreferredSize(new java.awt.Dimension(100, 40));
		btnStart.setMnemonic('E');
		btnStart.setText("Extract");
		btnStart.setToolTipText("Starte the extraction.");
		btnStart.setDefaultCapable(false);
		btnStart.setMinimumSize(new java.awt.Dimension(100, 21));
		btnStart.setPreferredSize(new java.awt.Dimension(100, 21));
		// Stays disabled until an artist is chosen, so an extraction never starts without a target
		// name.
		btnStart.setEnabled(false);
		btnStart.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnStartActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(9, 5, 9, 0);
		pnlButtons.add(btnStart, gridBagConstraints);

		btnSave.setMnemonic('S');
		btnSave.setText("Save");
		btnSave.setToolTipText("Save the results");
		btnSave.setDefaultCapable(false);
		btnSave.setMinimumSize(new java.awt.Dimension(100, 21));
		btnSave.setPreferredSize(new java.awt.Dimension(100, 21));
		btnSave.setEnabled(false);
		// Save and Cancel share the Start handler, which tells the three buttons apart by event
		// source.
		btnSave.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnStartActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(9, 5, 9, 0);
		pnlButtons.add(btnSave, gridBagConstraints);

		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.setToolTipText("Cancel the extraction");
		btnCancel.setDefaultCapable(false);
		btnCancel.setMinimumSize(new java.awt.Dimension(100, 21));
		btnCancel.setPreferredSize(new java.awt.Dimension(100, 21));
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnStartActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(9, 5, 9, 9);
		pnlButtons.add(btnCancel, gridBagConstraints);

		getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}// GEN-END:initComponents

	/**
	 *Method: btnStartActionPerformed
	 *Description:
	 *The method to process action events when the Start, Save, or Cancel
	 *button is pressed.
	 *
	 *@param evt - the Action event that caused the method to be called.
	 */

	private void btnStartActionPerformed(ActionEvent evt)
	{// GEN-FIRST:event_btnStartActionPerformed
		// The source decides the action: Cancel leaves the dialog, Start runs the extraction and
		// Save writes the results.
		Object srce = evt.getSource();

		if(srce== btnCancel)
			doExitDialog();
		else if(srce== btnStart)
		{
			// The name shown on screen is used as the file name, so it must have been built by
			// cboArtistActionPerformed first.
			curDB = lblNewName.getText();

			File file = new File(curFolder + "/" + curDB);
			// An existing file is never overwritten; the user is asked to remove it and nothing
			// else happens.
			if(!file.exists())
			{
				// Creates an empty database in the folder; on failure the handler stops before any
				// connection is opened.
				if(!parent.createNewDatabase(curFolder, curDB))
				{
					showWarning("003 - A problem was encountered creating an new empty database.\nVerify that dbk.ekf is located in the /config folder", null);
					return;
				}
				try
				{
					// sql2 is a second connection used only for the new database. All reads still
					// go through sql. It works in its own folder, since closing it deletes that
					// folder's files.
					sql2 = new SqlUtil(parent);
					sql2.setRgName();
					sql2.dbFldrExt = "bb";
					// If the new database cannot be connected the handler returns quietly with the
					// buttons unchanged.
					if(sql2.doConnect(curFolder + "/", curDB, null))
					{
						if(!doExtract())
						{
							showWarning("001 - A problem was encountered extracting the database.\nThe destination database has not been modified.", null);
							return;
						}
						// After a good extraction Extract is disabled and Cancel becomes Exit, so
						// the same run cannot be repeated into the now existing file.
						btnSave.setEnabled(true);
						btnStart.setEnabled(false);
						btnCancel.setText("Exit");
						btnCancel.setMnemonic('X');
						// The second connection is closed only after a successful extraction; the
						// failure path returns before this line.
						sql2.doDisconnect(null, curFolder + "/", curDB);
					}
					else
						return;
				}
				catch(java.sql.SQLException se)
				{
					// SQL errors from opening the second connection are only printed to standard
					// output; the dialog shows no warning.
					System.out.println(se.toString());
				}
			}
			else
				showWarning("004 - The database already exists. Remove the database\nfrom the /databases folder and try again.", null);
		}
		else if(srce== btnSave)
		{
			doSaveResults();
		}

	}// GEN-LAST:event_btnStartActionPerformed

	/**
	 *Method: cboArtistActionPerformed
	 *Description:
	 *The method to process action events for the artist selection combo box
	 *
	 *@param evt - the Action event that caused the method to be called.
	 */

	private void cboArtistActionPerformed(ActionEvent evt)
	{// GEN-FIRST:event_cboArtistActionPerformed
		// The init guard skips the event fired during construction, before the user has made a
		// choice.
		if(!init)
		{
			String artist = (String)cboArtist.getSelectedItem();
			// Spaces become underscores and ".dbk" is appended; for example "Jane Doe" becomes
			// "Jane_Doe.dbk".
			lblNewName.setText(artist.replace(' ', '_') + ".dbk");

			btnStart.setEnabled(true);
		}
	}// GEN-LAST:event_cboArtistActionPerformed

	/**
	 * Closes the dialog
	 */

	final void closeDialog(java.awt.event.WindowEvent evt)
	{// GEN-FIRST:event_closeDialog
		doExitDialog();
	}// GEN-LAST:event_closeDialog

	/**
	 *Method: doExitDialog
	 *Description:
	 *The method to either keep the dialog visible if an extraction is currently in progress
	 *otherwise exit the dialog and return to sender.
	 */

	private void doExitDialog()
	{
		// While isExtracting is set, a close request only keeps the dialog shown; otherwise the
		// dialog is hidden and disposed.
		if(isExtracting)
			setVisible(true);
		else
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 *Method: doSaveResults
	 *Description:
	 *The method to save the extract results to a file
	 */

	private void doSaveResults()
	{
		// The save dialog opens in the install folder with a default file name and a text filter.
		String folder = sql.parent.prefs.getProperty("InstallDir").replace('\\', '/');
		String fileName = "ExtractDatabase-Results.txt";

		FileFilter[] filters = {new TextFilter()};

		// A null result means the user cancelled, and nothing is written.
		File file = Common.fileChooser(this, "Save Extract Database Results", folder, fileName, "Save", filters);
		if(file != null)
		{
			try
			{
				// The whole results text is written in one call, replacing any earlier content of
				// the chosen file.
				FileWriter write = new FileWriter(file);
				write.write(txtResults.getText().toCharArray());
				write.close();
			}
			catch(IOException e)
			{
				showWarning("005 - There was an write IO error saving the merge results", e.toString());
			}
		}
	}

	/**
	 * Logs the end state of the extraction, rolls back on failure and returns the status.
	 */

	private boolean doExtractCleanup(String pos, String table, boolean ok, PreparedStatement ps)
	{
		// Builds a multi-line log entry from the position code, table name and outcome, with sep
		// between the parts.
		String cleanup = "Extract Databases - Pos: " + pos + sep + "                  Table: " + table + sep + "                 Status: " + ok;
		System.out.println(cleanup);

		// The rollback on failure runs through sql2, the new database's connection.
		if(!ok)
			sql2.doRollback();

		// Every exit from doExtract passes through here, so the in-progress flag is always cleared
		// and the dialog can close again.
		isExtracting = false;
		return ok;

	}

	/**
	 * Looks up or adds the row in the new database and stores its key in the matching data array.
	 */

	private boolean doUpperQuery(int table, Object[] fields)
	{
		// The new database is searched for the given field values, and the final true argument
		// lets the call add the row when it is missing.
		Object[] result = sql2.doUpperQuery(table, fields, true);
		// A key greater than zero counts as success; zero or less triggers the warning below and a
		// false return.
		if(((Integer)result[0]).intValue()> 0)
		{
			// The integer table index decides which slot in ai, pi or ti gets the key, so the next
			// insert of an album, personal item or track refers to the row in the new database and
			// not the old one.
			switch(table)
			{
				case 0:
					ai[aiLptitleID] = result[0];
					break;
				case 1:
					ai[aiArtistID] = result[0];
					break;
				case 2:
					ai[aiCategoryID] = result[0];
					break;
				case 3:
					ai[aiLabelID] = result[0];
					break;
				case 4:
					ai[aiMediaID] = result[0];
					break;
				case 5:
					pi[piRatingID] = result[0];
					break;
				case 6:
					ti[tiSongID] = result[0];
					break;
				default:
					break;
			}
			return true;
		}
		// The warning names the table by its title from sql, the source connection, and reports
		// that changes are backed out; the caller then rolls back through doExtractCleanup.
		showWarning("002 - There was a database problem loading data into\nthe " + sql.tabTitle[table] + ".  All changes have been backed out", null);
		return false;
	}

	private boolean doExtract()
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String query;

		boolean isFirst;
		// Set before any work so that closing the window cannot dispose the dialog during the
		// copy.
		isExtracting = true;
		// pos is raised at each query and insert and printed if an SQLException occurs, to show
		// roughly how far the copy got.
		int pos = 1;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// With auto-commit off, every insert below belongs to one transaction that
			// doExtractCleanup can roll back as a whole.
			sql2.doSetAutoCommit(false);

			// extract albums
			aiAlbumID = 0;
			// The selected artist's key in the old database; it is concatenated straight into the
			// album query below.
			oldArtistID = cboArtistModel.getDbKey(cboArtistModel.getSelectedIndex());

			// Clears the results area and writes the header, so each run starts with an empty log.
			printHeader();

			// Inner joins across all seven tables return only albums whose artist, label, title,
			// media, category and notes keys all match a row.
			query = "select albums.albumID, artists.firstname, artists.lastname, artists.albumflag, labels.labelname, lptitles.lptitle, media.mediadesc, " + "categories.category, notes.notes, albums.yearreleased, albums.personalflag, albums.albumcode, albums.cover from " + "albums, artists, labels, lptitles, media, categories, notes where albums.artistid = artists.artistID and " + "albums.labelid = labels.labelid and albums.lptitleid = lptitles.lptitleid and " + "albums.mediaid = media.mediaid and " + "albums.categoryid = categories.categoryid and " + "albums.notesid = notes.notesid and albums.artistID = " + oldArtistID;
			ps = sql.getConnection().prepareStatement(query);
			pos++;
			rs = ps.executeQuery();

			int res = 1;
			// For each album, every lookup value is resolved in the new database before the album
			// row is built, since the row stores keys and not names.
			while(rs.next())
			{
				if(!doUpperQuery(sql.TBL_ARTISTS, new Object[] {rs.getString(2), rs.getString(3), new Boolean(rs.getBoolean(4))}))
					return doExtractCleanup("A001", sql.tabTitle[sql.TBL_ARTISTS], false, ps);
				if(!doUpperQuery(sql.TBL_LABELS, new Object[] {rs.getString(5)}))
					return doExtractCleanup("A002", sql.tabTitle[sql.TBL_LABELS], false, ps);
				if(!doUpperQuery(sql.TBL_LPTITLES, new Object[] {rs.getString(6)}))
					return doExtractCleanup("A003", sql.tabTitle[sql.TBL_LPTITLES], false, ps);
				if(!doUpperQuery(sql.TBL_MEDIA, new Object[] {rs.getString(7)}))
					return doExtractCleanup("A004", sql.tabTitle[sql.TBL_MEDIA], false, ps);
				if(!doUpperQuery(sql.TBL_CATEGORIES, new Object[] {rs.getString(8)}))
					return doExtractCleanup("A005", sql.tabTitle[sql.TBL_CATEGORIES], false, ps);

				// add the notes
				if((rs.getString(9) != null) &&
					!(rs.getString(9).equals("")))
				{
					// Non-empty notes are inserted as a new notes row and its key is used; null or
					// empty notes fall back to notes key 1.
					pos++;
					res = sql2.doInsertQuery(sql.TBL_NOTES, new MdbTableRowData(new Integer(-1), new Object[] {rs.getString(9)}), "Notes");
					if(res < 1)
					{
						return doExtractCleanup("A006", sql.tabTitle[sql.TBL_NOTES], false, ps);
					}
					ai[aiNotesID] = new Integer(res);
				}
				else
					ai[aiNotesID] = new Integer(1);

				// assign the rest of the album data
				ai[aiRelDate] = rs.getDate(10);
				ai[aiPersFlag] = new Boolean(rs.getBoolean(11));
				ai[aiProdID] = rs.getString(12);
				ai[aiCover] = rs.getString(13);

				pos++;
				// Kept so that the new album's artist key can be recorded in the cross-reference.
				newArtistID = ((Integer)ai[aiArtistID]).intValue();
				// The whole ai array becomes the new album row; the -1 key is passed as the row
				// key.
				aiAlbumID = sql2.doInsertQuery(sql.TBL_ALBUMS, new MdbTableRowData(new Integer(-1), ai), "Albums");
				if(aiAlbumID < 1)
				{
					return doExtractCleanup("A007", sql.tabTitle[sql.TBL_ALBUMS], false, ps);
				}

				// Records the old album key, the new album key and the title so the track and
				// personal phases can query by old key and insert under the new one.
				albumXref.add(new AlbumXref(rs.getInt(1), aiAlbumID, newArtistID, rs.getString(6)));
				printAlbum(rs.getString(2) + " " + rs.getString(3), rs.getString(6));

			}

			// extract tracks
			tiTrackID = 0;
			// isFirst makes printTrack write the section heading only once, before the first track
			// of any album.
			isFirst = true;
			// Tracks are read per copied album, so only tracks of the extracted albums are copied.
			for(int i = 0; i < albumXref.size(); i++)
			{
				AlbumXref xref = (AlbumXref)albumXref.elementAt(i);
				// The artist joined here is the track's second artist, not the album artist.
				query = "Select tracks.trackid, tracks.albumid, songs.songname, songs.composer, " + "artists.firstname, artists.lastname, artists.albumflag, notes.notes, tracks.side, tracks.track, " + "tracks.tracklen, tracks.daterecorded, tracks.status From tracks, songs, artists, notes Where " + "tracks.songid = songs.songid and TRACKS.secondARTISTID = ARTISTS.ARTISTID and " + "tracks.notesid = notes.notesid and tracks.albumID = " + xref.oldID;

				ps = sql.getConnection().prepareStatement(query);
				pos++;
				rs = ps.executeQuery();

				res = 1;
				while(rs.next())
				{
					// Songs are looked up by name and composer; the key goes into ti through
					// doUpperQuery.
					if(!doUpperQuery(sql.TBL_SONGS, new Object[] {rs.getString(3), rs.getString(4)}))
					{
						return doExtractCleanup("T001", sql.tabTitle[sql.TBL_SONGS], false, ps);
					}

					if(!doUpperQuery(sql.TBL_ARTISTS, new Object[] {rs.getString(5), rs.getString(6), new Boolean(rs.getBoolean(7))}))
					{
						return doExtractCleanup("T002", sql.tabTitle[sql.TBL_ARTISTS], false, ps);
					}
					// The artist lookup above writes its key into ai, not ti, so it is copied into
					// the track's second-artist slot here; this reuses ai, which is safe only
					// because the albums are all inserted already.
					ti[tiSecArtistID] = ai[aiArtistID];

					if((rs.getString(8) != null) &&
						!(rs.getString(8).equals("")))
					{
						pos++;
						res = sql2.doInsertQuery(sql.TBL_NOTES, new MdbTableRowData(new Integer(-1), new Object[] {rs.getString(8)}), "Notes");
						if(res < 1)
						{
							return doExtractCleanup("T003", sql.tabTitle[sql.TBL_NOTES], false, ps);
						}
						ti[tiNotesID] = new Integer(res);
					}
					else
						ti[tiNotesID] = new Integer(1);

					// Side, track number and length are read as integers, and the status flag as a
					// boolean.
					ti[tiSide] = new Integer(rs.getInt(9));
					ti[tiTrack] = new Integer(rs.getInt(10));
					ti[tiLength] = new Integer(rs.getInt(11));
					ti[tiDate] = rs.getDate(12);
					ti[tiStatus] = new Boolean(rs.getBoolean(13));
					// Links the track to the album's key in the new database, taken from the
					// cross-reference.
					ti[tiAlbumID] = new Integer(xref.newID);

					pos++;
					// The ti array is reused for every track, so each slot is overwritten before
					// each insert.
					tiTrackID = sql2.doInsertQuery(sql.TBL_TRACKS, new MdbTableRowData(new Integer(-1), ti), "Tracks");
					if(tiTrackID < 1)
					{
						return doExtractCleanup("T004", sql.tabTitle[sql.TBL_TRACKS], false, ps);
					}
					pos++;
					// The title printed is the album title saved in the cross-reference, not a
					// value read from this result row.
					printTrack(xref.title, rs.getString(3), isFirst);
					isFirst = false;
				}
			}


			repaint();


			// extract personal
			piPersID = 0;
			isFirst = true;
			// Personal items are copied per album in the same way as tracks, with their own
			// heading flag.
			for(int i = 0; i < albumXref.size(); i++)
			{
				AlbumXref xref = (AlbumXref)albumXref.elementAt(i);
				// Joins on ratings and notes, so an item is returned only if both its rating and
				// notes keys exist in the old database.
				query = "select personal.personalID, personal.albumID, ratings.ratingdesc, notes.notes, personal.dateacquired, " + "personal.amount, personal.datesold, personal.amountsold, personal.tag From personal, albums, ratings, notes Where " + "personal.albumid = albums.albumid and personal.ratingid = ratings.ratingid and " + "personal.notesid = notes.notesid and personal.albumid = " + xref.oldID;

				pos++;
				ps = sql.getConnection().prepareStatement(query);
				rs = ps.executeQuery();

				res = 1;

				while(rs.next())
				{
					// Resolves the rating text to its key in the new database and stores it in pi.
					if(!doUpperQuery(SqlUtil.TBL_RATINGS, new Object[] {rs.getString(3)}))
					{
						return doExtractCleanup("P001", sql.tabTitle[sql.TBL_RATINGS], false, ps);
					}

					if((rs.getString(4) != null) &&
						!(rs.getString(4).equals("")))
					{
						pos++;
						res = sql2.doInsertQuery(sql.TBL_NOTES, new MdbTableRowData(new Integer(-1), new Object[] {rs.getString(4)}), "Notes");
						if(res < 1)
						{
							return doExtractCleanup("P002", sql.tabTitle[sql.TBL_NOTES], false, ps);
						}
						pi[piNotesID] = new Integer(res);
					}
					else
						pi[piNotesID] = new Integer(1);

					// Dates are copied as dates, and purchase and sale amounts as BigDecimal to
					// keep the exact values.
					pi[piPurchDate] = rs.getDate(5);
					pi[piPurchAmt] = rs.getBigDecimal(6);
					pi[piSoldDate] = rs.getDate(7);
					pi[piSoldAmt] = rs.getBigDecimal(8);
					pi[piTag] = rs.getString(9);
					// The personal row is tied to the new album key from the cross-reference.
					pi[piAlbumID] = new Integer(xref.newID);

					pos++;
					piPersID = sql2.doInsertQuery(sql.TBL_PERSONAL, new MdbTableRowData(new Integer(-1), pi), "Tracks");
					if(piPersID < 1)
					{
						return doExtractCleanup("P003", sql.tabTitle[sql.TBL_PERSONAL], false, ps);
					}
					printPersonalItem(xref.title, isFirst);
					isFirst = false;
				}
			}

			// Written before the commit, so the text appears even if the commit then throws.
			txtResults.append(sep + sep + " EXTRACT COMPLETE" + sep);
			pos++;

			// The commit makes the new database's rows permanent; the checkpoint follows only once
			// the commit has succeeded.
			sql2.doCommit();
			sql2.doCheckpoint();
		}
		catch(java.sql.SQLException se)
		{
			// Any SQL error in any phase lands here, printing the last pos value reached before
			// rolling back.
			System.out.println("Pos: " + pos + "  " + se.toString());
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// The table argument carries the failing position here, since the failing table is not
			// known.
			return doExtractCleanup("M002", "Excpetion at pos: " + pos, false, null);
		}
		// The success path resets the cursor and reports true through doExtractCleanup.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return doExtractCleanup("M001", "Complete", true, null);
	}

	private void printHeader()
	{
		// Uses setText rather than append, so text from an earlier run is cleared.
		txtResults.setText("Extract [ " + lblNewName.getText() + " ] from { " + lblCurrentName.getText() + " ]" + sep + sep);
		txtResults.append("Extracted Albums" + sep + "=============" + sep);
	}

	private void printAlbum(String artist, String album)
	{
		txtResults.append("Artist: " + artist + "   Album: " + album + sep);
	}

	/**
	 * Writes one line per copied track, with the section heading only when isFirst is true.
	 */
	private void printTrack(String album, String track, boolean isFirst)
	{
		if(isFirst)
			txtResults.append("Extracted Tracks" + sep + "=============" + sep);
		txtResults.append("Album: " + album + "   Song: " + track + sep);
	}

	/**
	 * Writes one line per copied personal item, naming only its album, with the heading on the
	 * first call.
	 */
	private void printPersonalItem(String album, boolean isFirst)
	{
		if(isFirst)
			txtResults.append("Extracted Personal Items" + sep + "=====================" + sep);
		txtResults.append("Album: " + album + sep);
	}

	/**
	 *Method: showWarning
	 *Description:
	 *The method to show dialog box that contains an extract warning
	 */

	private void showWarning(String msg, String sysMsg)
	{
		// Every warning goes through the source connection's dialog with the code "EXT" and a
		// shared title.
		sql.showWarning("EXT", msg, "Extract Database Warning", sysMsg);
	}

	private JButton btnStart;

	private JLabel lblCurrent;

	private JLabel lblCurrentName;

	private JTextArea txtMessage;

	private JPanel pnlButtons;

	private JButton btnSave;

	private JPanel pnlResults;

	private JComboBox cboArtist;

	private JPanel pnlHeader;

	private JScrollPane scrResults;

	private JTextArea txtResults;

	private JLabel lblNewName;

	private JButton btnCancel;

	private JLabel lblArtist;

	private JLabel lblNew;

	/**
	 * Platform line separator used for every line of the results text and the cleanup log.
	 */
	String sep = System.getProperty("line.separator");

	/**
	 * The combo model starts with one empty entry, which fillArtistMediaCBO then fills with the
	 * artists.
	 */
	private List artistList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboArtistModel = new MdbListComboModel(artistList);

	SqlUtil sql;
	SqlUtil sql2;
	/**
	 * True only while doExtract runs; doExitDialog reads it to refuse closing.
	 */
	private boolean isExtracting = false;
	MusicDB parent;

	private String curFolder = "";
	private String curDB = "";

	/**
	 * Holds one AlbumXref for each album copied in the album phase; the track and personal phases
	 * iterate over it.
	 */
	private Vector albumXref = new Vector();
	private String curAlbum;
	private int oldArtistID;
	private int newArtistID;
	/**
	 * True until the constructor has made its initial selection, so that selection does not count
	 * as the user's choice.
	 */
	private boolean init = true;

	// album arrays
	int aiAlbumID;
	/**
	 * Slot positions inside ai, which must match the column order the albums insert expects;
	 * aiAlbumID is not a slot but holds the last inserted album key.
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
	 * Sized aiCover + 1, giving ten slots, one per album column.
	 */
	Object[] ai = new Object[aiCover + 1];

	// track arrays
	int tiTrackID;
	/**
	 * Slot positions inside ti for a track row; tiTrackID is not a slot but holds the last
	 * inserted track key.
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
	 * Sized tiStatus + 1, giving nine slots, one per track column.
	 */
	Object[] ti = new Object[tiStatus + 1];

	// personal arrays
	int piPersID;
	/**
	 * Slot positions inside pi for a personal row; piPersID is not a slot but holds the last
	 * inserted personal key.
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
	 * Sized piTag + 1, giving eight slots, one per personal column.
	 */
	Object[] pi = new Object[piTag + 1];

	/**
	 * Pairs an album's key in the old database with its key in the new one, plus the title used in
	 * the results log.
	 */
	class AlbumXref
	{
		int oldID;
		int newID;
		int artistID;
		String title;

		public AlbumXref(int oldID, int newID, int artistID, String title)
		{
			this.oldID = oldID;
			this.newID = newID;
			this.artistID = artistID;
			this.title = title;
		}
	}
}
