/*
 * Lets the user remove unused music-database records in two steps: Preview turns off auto-commit
 * and deletes removable rows from five tables, listing each removed name in the results area, and
 * Purge then commits those deletions while Cancel or closing the window rolls them back. The
 * shared SqlUtil connection holds the open transaction between these clicks, and the isPreviewed
 * and isPurging flags tell the close paths whether a rollback is due or closing must be refused.
 * setButtons enforces the order: Purge is enabled only after a preview, and Save only once there
 * are results to write.
 */
package mdb.panels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.util.SqlUtil;
import mdb.util.chooser.TextFilter;

	public class PurgePanel extends JDialog implements CONSTANT {

		/**
		 * The frame passed in must be a MusicDB, because the cast below throws ClassCastException
		 * for any other Frame.
		 */
		public PurgePanel(Frame parent, SqlUtil sql, boolean modal) {
			super(parent, modal);
			this.parent = (MusicDB)parent;
			this.sql = sql;
			initComponents();
			// pack() leaves no room for the results
			setSize(560, 480);
		}
	
		// ****************************** 
		private void initComponents() {
			pnlMessage = new javax.swing.JPanel();
			txtMessage = new JTextArea();
			pnlResults = new javax.swing.JPanel();
			scrResults = new javax.swing.JScrollPane();
			txtResults = new javax.swing.JTextArea();
			pnlButtons = new javax.swing.JPanel();
			btnPreview = new javax.swing.JButton();
			btnRemove = new javax.swing.JButton();
			btnCancel = new javax.swing.JButton();
			btnSave = new javax.swing.JButton();

			setTitle(CONSTANT.panelTitle[HDG_COMPACT]);
			// Window closing is routed through closeDialog instead of hiding the dialog directly,
			// so an uncommitted preview gets rolled back.
			setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			setName(CONSTANT.panelTitle[HDG_COMPACT]);
			addWindowListener(
				new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent evt) {
						closeDialog(evt);
					}
				}
			);

			pnlMessage.setLayout(new java.awt.BorderLayout());

			pnlMessage.setPreferredSize(new java.awt.Dimension(100, 90));
			pnlMessage.setMinimumSize(new java.awt.Dimension(100, 100));
			txtMessage.setWrapStyleWord(true);
			txtMessage.setToolTipText("");
			txtMessage.setLineWrap(true);
			txtMessage.setEditable(false);
			txtMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			txtMessage.setText("The compact operation will go through the entire database removing all records that are not used in any album.  Once removed, the information must be re-entered if required.  Compacting the database should be done periodically to re-capture space in the database.  This operation my take some time, so please be patient.");
			// Giving the read-only text area the panel background makes the explanation read like
			// a label rather than an input field.
			txtMessage.setBackground((Color)UIManager.getDefaults().get("Panel.background"));
			txtMessage.setPreferredSize(new java.awt.Dimension(12, 200));
			txtMessage.setMargin(new java.awt.Insets(8, 8, 8, 8));
			pnlMessage.add(txtMessage, java.awt.BorderLayout.CENTER);

			getContentPane().add(pnlMessage, java.awt.BorderLayout.NORTH);

			pnlResults.setLayout(new java.awt.BorderLayout());

			pnlResults.setBorder(new TitledBorder("Compact Results"));
			txtResults.setTabSize(4);
			txtResults.setFont(new java.awt.Font("DialogInput", java.awt.Font.PLAIN, 12));
			scrResults.setViewportView(txtResults);

			pnlResults.add(scrResults, java.awt.BorderLayout.CENTER);

			getContentPane().add(pnlResults, java.awt.BorderLayout.CENTER);

			pnlButtons.setLayout(new GridBagLayout());

			pnlButtons.setPreferredSize(new java.awt.Dimension(500, 31));
			pnlButtons.setMinimumSize(new java.awt.Dimension(500, 31));
			btnPreview.setToolTipText("Preview the purged items");
			btnPreview.setMnemonic('V');
			btnPreview.setText("Preview");
			btnPreview.setPreferredSize(new java.awt.Dimension(81, 21));
			btnPreview.setDefaultCapable(false);
			btnPreview.setMinimumSize(new java.awt.Dimension(81, 21));
			btnPreview.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnPreviewActionPerformed(evt);
					}
				}
			);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			pnlButtons.add(btnPreview, gridBagConstraints);

			btnRemove.setToolTipText("Remove the previewed items");
			btnRemove.setMnemonic('P');
			btnRemove.setText("Purge");
			btnRemove.setPreferredSize(new java.awt.Dimension(81, 21));
			btnRemove.setDefaultCapable(false);
			btnRemove.setMinimumSize(new java.awt.Dimension(81, 21));
			// Purge starts disabled because there is nothing to commit until Preview has run
			// doPurge.
			btnRemove.setEnabled(false);
			btnRemove.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnRemoveActionPerformed(evt);
					}
				}
			);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			pnlButtons.add(btnRemove, gridBagConstraints);

			btnCancel.setToolTipText("Quit with no purge");
			btnCancel.setMnemonic('C');
			btnCancel.setText("Cancel");
			btnCancel.setPreferredSize(new java.awt.Dimension(81, 21));
			btnCancel.setDefaultCapable(false);
			btnCancel.setMinimumSize(new java.awt.Dimension(81, 21));
			btnCancel.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnCancelActionPerformed(evt);
					}
				}
			);
			gridBagConstraints = new GridBagConstraints();
			// Cancel sits in column 4 and Save in column 2; column 3 holds nothing and so takes no
			// width, giving the visual order Preview, Purge, Save, Cancel.
			gridBagConstraints.gridx = 4;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			pnlButtons.add(btnCancel, gridBagConstraints);

			btnSave.setToolTipText("Save results to file");
			btnSave.setMnemonic('S');
			btnSave.setText("Save");
			btnSave.setPreferredSize(new java.awt.Dimension(81, 21));
			btnSave.setDefaultCapable(false);
			btnSave.setMinimumSize(new java.awt.Dimension(81, 21));
			btnSave.setEnabled(false);
			btnSave.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnSaveActionPerformed(evt);
					}
				}
			);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			pnlButtons.add(btnSave, gridBagConstraints);

			getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

			pack();
		}
	
		// ****************************** 
		private void btnCancelActionPerformed (ActionEvent evt) {
			setButtons(false, false, false, false);
			// A rollback is only needed once doPurge has turned off auto-commit and deleted rows;
			// before a preview nothing is pending.
			if (isPreviewed)
		 		sql.doRollback();

			setVisible(false);
			dispose();
		}
	
		// ****************************** 
		private void btnRemoveActionPerformed (ActionEvent evt) {
			setButtons(false, false, false, false);
			// Commits every deletion made during the preview, making the removal permanent.
			sql.doCommit();
			// After the commit there is nothing left to cancel, so the button is relabelled as a
			// plain exit.
			btnCancel.setText("Exit");
			btnCancel.setMnemonic('X');

			// Preview and Purge stay disabled, so the purge cannot be run a second time in this
			// dialog; only Exit and Save remain.
			setButtons(false, false, true, true);
		}
	
		// ****************************** 
		private void btnPreviewActionPerformed (ActionEvent evt) {
			setButtons(false, false, false, false);
			// doPurge runs synchronously in this handler and fills txtResults before the buttons
			// are re-enabled.
			doPurge();
			// Preview stays off after one run; Purge becomes available to commit, Cancel to roll
			// back, and Save to write the listing.
			setButtons(false, true, true, true);
		}
		
		// ****************************** 
		private void btnPrintActionPerformed (ActionEvent evt) {
		}
		
		// ****************************** 
		private void btnSaveActionPerformed (ActionEvent evt) {
			saveJTextArea(txtResults);
		}
	
		// ****************************** 
		final void closeDialog (WindowEvent evt) {
			// While a purge is running the dialog refuses to close and leaves the transaction
			// untouched.
			if (isPurging) {
				setVisible(true);
				return;
			}
		
			// Closing after a preview without pressing Purge discards the pending deletions, just
			// as Cancel does.
			if (isPreviewed)
		 		sql.doRollback();
			setVisible(false);
			dispose();
		}
	
		// ****************************** 
		private void setButtons (boolean preview, boolean remove, boolean cancel, boolean save) {
			btnPreview.setEnabled(preview);
			btnRemove.setEnabled(remove);
			btnCancel.setEnabled(cancel);
			btnSave.setEnabled(save);
		}
	
		// ****************************** 
		// Runs the purge on every table inside an open transaction; the
		// changes are committed or rolled back later by the buttons.
		
		@SuppressWarnings ("unchecked")
		public void doPurge () {
			isPurging = true;
			txtResults.setText("Compact Database Results" + sep + sep);
			// With auto-commit off, every delete in the five purgeTable calls joins one
			// transaction that the Purge or Cancel button later ends.
			sql.doSetAutoCommit(false);
					
			// The tables are processed in this fixed order within the same transaction, each
			// adding its own section to the results.
			purgeTable(SqlUtil.TBL_NOTES);
			purgeTable(SqlUtil.TBL_LABELS);
			purgeTable(SqlUtil.TBL_ARTISTS);
			purgeTable(SqlUtil.TBL_LPTITLES);
			purgeTable(SqlUtil.TBL_SONGS);
			// Marks the transaction as open so Cancel and closeDialog know to roll it back.
			isPreviewed = true;
			isPurging = false;
		}
	
		// ****************************** 
		// Tries to delete every row of the table (except ids 0 and 1) and
		// lists the rows that were removed.
		// keys holds the id and the name of each row.
		
		@SuppressWarnings ("unchecked")
		private void purgeTable (int table) {
			// A new vector is built for each table so its rows never mix with those of the
			// previous table.
			keys = new Vector();
			boolean deleteMade = false;
	
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
			try { 
				ResultSet rs = sql.doSelectAllQuery(table);
			
				int length = 0;
				while (rs.next()) {
					// Column 2 supplies the displayed name; for artists column 3 is appended after
					// a space, so "John" and "Smith" become "John Smith".
					String name = rs.getString(2);
					if (table == SqlUtil.TBL_ARTISTS)
						name = name.concat(" " + rs.getString(3));
						
					// length ends up as the longest name among all rows read, deleted or not, and
					// sets the underline width; if the longest is "Greatest Hits" (13 characters),
					// 13 '=' signs are printed.
					if (name.length() > length)
						length = name.length();
						
					keys.add(new Object[] {
						new Integer(rs.getInt(1)), name });
				}

				txtResults.append("Table: " + sql.tabTitle[table] + sep);			

				txtResults.append("\t");
				for (int i= 0; i < length; ++i)
					txtResults.append("="); 
				txtResults.append(sep);

				for (int i= 0; i < keys.size(); ++i) {
					Object []data = (Object [])keys.elementAt(i);
	
					if (((Integer)data[0]).intValue() > 1) {
						// A row is listed only when the delete reports exactly one affected row;
						// any other count leaves it unlisted and keeps deleteMade false for that
						// row.
						if (sql.doDeleteQuery(
								table, ((Integer)data[0]).intValue(), data[1].toString(), true) == 1) {
							txtResults.append("\t" + data[1].toString() + sep);
							deleteMade = true;
						}
					}
				} 
			} catch (SQLException e) {
				// An SQLException abandons the rest of this table, but the summary lines and
				// cursor reset below still run and doPurge moves on to the next table.
				e.printStackTrace();
			}
			
			// Also printed when an exception struck before any delete succeeded.
			if (!deleteMade)
				txtResults.append("\tNO RECORDS REMOVED" + sep);
			txtResults.append(sep);
			keys.removeAllElements();		
			 
			// Restoring the cursor here, after the catch, means it also resets when the query
			// failed.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	
		// ****************************** 
		private void saveJTextArea(JTextArea txtArea) {
			// The chooser opens in the install directory taken from the preferences, with
			// backslashes turned into forward slashes.
			String startDir = sql.parent.prefs.getProperty("InstallDir").replace('\\', '/');
			String title = "Save Compact Database Results";
			String defaultFile = "CompactDatabase-Results.txt";
			FileFilter[] filter = { new TextFilter() };
		 
			// A null result means no file was chosen, and nothing is written.
			File newFile = Common.fileChooser(this, title, startDir, defaultFile, "Save", filter);

			if (newFile != null) {
				try {
					// FileWriter replaces any existing file and writes in the platform default
					// encoding, with the line separators used while building the results.
					FileWriter write = new FileWriter(newFile);
					write.write(txtArea.getText().toCharArray());
					write.close();
				} catch (IOException e) {
					// An I/O failure is reported to the user through the warning dialog rather
					// than being thrown.
					showWarning ("001 - There was an write IO error saving the compact results", 
						e.toString());
				}
			}
		}
	
		// ****************************** 
		private void showWarning (String msg, String sysMsg) {
			// Delegates to SqlUtil's warning display, tagging the message with the "COM" code and
			// a compact-specific title.
			sql.showWarning ("COM", msg, "Compact Database Warning", sysMsg);
		}
	
		/**
		 * The platform line separator ends every line of the results text and therefore of any
		 * saved file.
		 */
		String sep = System.getProperty("line.separator");
		private javax.swing.JScrollPane scrResults;
		private javax.swing.JButton btnPreview;
		private javax.swing.JPanel pnlResults;
		private javax.swing.JTextArea txtMessage;
		private javax.swing.JButton btnSave;
		private javax.swing.JPanel pnlButtons;
		private javax.swing.JButton btnRemove;
		private javax.swing.JTextArea txtResults;
		private javax.swing.JPanel pnlMessage;
		private javax.swing.JButton btnCancel;

		private MusicDB parent;
		private SqlUtil sql;
		/**
		 * Holds one {Integer id, String name} pair per row of the table being purged; it is
		 * refilled and then emptied on each purgeTable call.
		 */
		private Vector keys;
		/**
		 * isPreviewed stays true once doPurge finishes; isPurging is true only while doPurge is
		 * running.
		 */
		private boolean isPreviewed = false, isPurging = false;
	}
