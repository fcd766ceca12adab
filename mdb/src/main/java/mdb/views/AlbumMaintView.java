/*
 * Swing view for editing one album and its tracks: an Album Info tab for the album row and its
 * notes, and a Tracks tab with a song editor above an organizable track table. The first
 * update(Object, SqlUtil, Object, boolean) call builds the table and fills six lookup combos; each
 * later call loads an album by key, or resets the view for a new album when the key is -1. Edits
 * raise changed (album fields) or trackChanged plus a row's Status cell, and hasChanged() writes
 * them back. Combo entries are resolved to database keys in the check methods, and changes reach
 * other views through a shared Watcher.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.panels.AlbumPanel;
import mdb.util.AlbumInfo;
import mdb.util.ExploreView;
import mdb.util.JTextFieldFilter;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerTableInput;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.chooser.ImageFileView;
import mdb.util.chooser.ImageFilter;
import mdb.util.chooser.ImagePreview;
import mdb.util.editors.AutoFillEditor;
import mdb.util.renderer.TimeRenderer;

/**
 * Acts as its own ActionListener and FocusListener for every lookup combo and several text fields,
 * so actionPerformed and focusLost below dispatch on the event source. As an Observer it is
 * registered with the Watcher by setWatcher and receives other views' table changes in
 * update(Observable, Object).
 */
public class AlbumMaintView	extends JPanel
						implements ExploreView,
									Observer,
									ActionListener,
									FocusListener,
									CONSTANT
{
	final PlainDocument doc = new JTextFieldFilter(JTextFieldFilter.TIME, 5);
	/**
	 * Shared change broadcaster; null until setWatcher is called, and the notify methods and
	 * removeWatcher dereference it.
	 */
	protected Watcher watcher;

	/**
	 * Last object passed to update(Object, ...); passing the same object again returns at once,
	 * without saving or reloading.
	 */
	private Object curUserObject;
	private JButton btnDelNotes;
	private JLabel lblSecondArtist;
	private JLabel lblArtist;
	private JLabel lblMedia;
	private JLabel lblSideTrack;
	private JButton btnImport;
	private JPanel albumInfo;
	private JTextField tfProductID;
	private JComboBox cboTitle;
	private JComboBox cboSecondArtist;
	private JButton btnAddNotes;
	private JLabel lblArtistName;
	private JLabel lblRelDate;
	private JButton btnCategory;
	private JButton btnLabel;
	private JLabel lblPers;
	private JComboBox cboLabel;
	private JTextField tfComposer;
	private JLabel lblNotes;
	private JPanel pnlTracks;
	private JTextField tfTrackLength;
	private JLabel lblRecordDate;
	private JPanel pnlArtist;
	private JTextField tfDate;
	private JLabel lblCategory;
	private JLabel lblTitle;
	private JScrollPane scrNotes;
	private JButton btnCover;
	private JButton btnRefresh;
	private JTabbedPane albumTabPane;
	private JCheckBox cbxPers;
	private JButton btnSongName;
	private JComboBox cboMedia;
	private JButton btnNewTitle;
	private JLabel lblProductID;
	private JLabel lblComposer;
	private JLabel lblSong;
	private JPanel pnlNotes;
	private JButton btnSecondArtist;
	private JButton btnTrackNotes;
	private JLabel lblLabel;
	private JPanel trackPanel;
	private JComboBox cboSong;
	private JTextArea txtNotes;
	private JTextField tfReleaseDate;
	private JPanel pnlTitle;
	private JTextField tfCover;
	private JButton btnFromCD;
	private JTextField tfSide;
	private JComboBox cboCategory;
	private JLabel lblCover;

	/** Creates new form AlbumMaintView */
	public AlbumMaintView()
	{
		// Only the widgets are built here. The track table and the combo contents need a SqlUtil,
		// so they are created on the first update call; createTable must not run before sql is
		// set.
		initComponents();
	}

	/**
	 * Builds the track JTable, its twelve-column model and the per-column renderers, then wraps
	 * the table in an OrganizableTablePane placed in the Tracks tab. Column positions must match
	 * the cc constants at the end of the class, because row reads and writes use those indices.
	 * Called once, from the first update, after this.sql has been assigned.
	 */
	private void createTable()
	{
		// Editor for the Length column. When editing stops, the typed length is written to the length
		// field and the selected row on a later event, after the editor has finished, and focus
		// returns to the length field.
		TableCellEditor time = new DefaultCellEditor(new JTextField(10))
			{
				public Component getTableCellEditorComponent(JTable myTable, Object value, boolean isSelected, int row, int column)
				{
					JTextField myField = (JTextField) super.getTableCellEditorComponent(myTable, value, isSelected, row, column);
					// A new document each time editing starts: TIME input of at most 5 characters.
					myField.setDocument(new JTextFieldFilter(JTextFieldFilter.TIME, 5));
					return myField;
				}
				// JTable stores the editor's raw string in the cell when editing stops; the queued
				// runnable runs after that has happened and replaces the string with the converted
				// value.
				protected void fireEditingStopped()
				{
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								int row = mdbTable.getSelectedRow();
								tfTrackLength.setText((String)getCellEditorValue());
								// Overwrites the string the table just stored with
								// sql.getTimeObject's conversion, the same form
								// tfTrackLengthFocusLost stores.
								mdbData.setValueAt(sql.getTimeObject(tfTrackLength.getText()), row, ccLength);
								// Status true marks the row for hasChanged, which writes only rows
								// whose Status cell is true.
								mdbData.setValueAt(new Boolean(true), row, ccStatus);
								mdbData.fireTableDataChanged();
								// moveToRow is given row+1, the one-based position of the edited
								// row, so the selection stays on it; tfTrackLengthFocusLost passes
								// row+2 to step on to the next row.
								dbNav.moveToRow(row+1, false);
								trackChanged = true;
								tfTrackLength.requestFocus();
							}
						});
					super.fireEditingStopped();
				}
			};

		mdbTable = new JTable();
		// Column selection lets the handlers below place the focus cell on a chosen column with
		// setColumnSelectionInterval, for example back to column 0 after an edit.
		mdbTable.setColumnSelectionAllowed(true);
		
		// Column order here fixes the cc constants: 0 is the leading key column, then Side 1,
		// Track 2, Length 3, Song Title 4, Notes 5, Date 6, Artist 7, NotesID 8, SongID 9, Status
		// 10 and Composer 11.
		mdbData = new MdbTableModel(new MdbColumnFormat[] {
			new MdbColumnFormat("", 20, JLabel.CENTER),
			new MdbColumnFormat("Side", 40, JLabel.CENTER),
			new MdbColumnFormat("Track", 40, JLabel.CENTER),
			new MdbColumnFormat("Length", 50, JLabel.RIGHT),
			new MdbColumnFormat("Song Title", 250, JLabel.LEFT),
			new MdbColumnFormat("Notes", 40, JLabel.LEFT),
			new MdbColumnFormat("Date", 50, JLabel.CENTER),
			new MdbColumnFormat("Artist", 50, JLabel.CENTER),
			new MdbColumnFormat("NotesID", 50, JLabel.CENTER),
			new MdbColumnFormat("SongID", 50, JLabel.CENTER),
			new MdbColumnFormat("Status", 50, JLabel.CENTER),
			new MdbColumnFormat("Composer", 50, JLabel.CENTER)
			});

		// Template for new rows. Key -1 marks a track not yet stored, so hasChanged inserts it.
		// The values fill columns 1 to 11: side 1, track 1, length 0, empty title, no notes, empty
		// date, artist 1, notes ID 1, song ID 1, Status true and an empty composer. Key 1 is the
		// no-entry record throughout this class, as in notesID 1 meaning no notes.
		mdbData.setNewRowData(new Integer(-1), new Object[] {
			new Integer(1),
			new Integer(1),
			new Integer(0),
			"",
			new Boolean(false),
			"",
			new  Integer(1),
			new Integer(1),
			new Integer(1),
			new Boolean(true),
			""
			});

		// StdTableInterface gives the table and model their standard setup first; the loop that
		// follows then sets this view's renderers, the Length editor and the hidden widths.
		StdTableInterface sti = new StdTableInterface(sql, -1, this, false);
		sti.createTable(mdbTable, mdbData, false, false);
		
		DefaultTableCellRenderer colRenderer = new DefaultTableCellRenderer();
		colRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		TableColumnModel colmod = mdbTable.getColumnModel();
		// Column 0 keeps its default; 1 and 2 are centred; 3 gets the time renderer and the time
		// editor; 4 and 5 keep their defaults; 6 to 11 are squeezed to zero width, so their data
		// stay in the model but do not show.
		for(int k=0; k < mdbData.columns.length; k++)
		{
			if(k > 0)	// skip select column
			{
				if(k < ccLength)	// side and track columns
					colmod.getColumn(k).setCellRenderer(colRenderer);
				else if(k == ccLength)	// length column
				{
					colmod.getColumn(k).setCellRenderer(new TimeRenderer(SwingConstants.CENTER));
					colmod.getColumn(k).setCellEditor(time);
				}
				else if(k > ccNotes)	// hidden columns
				{
					colmod.getColumn(k).setMinWidth(0);
					colmod.getColumn(k).setMaxWidth(0);
					colmod.getColumn(k).setPreferredWidth(0);
				}
			}
		}

		// The pane, built with the buttons mask, goes into the centre of pnlTracks, which fills
		// the bottom of the Tracks tab.
		dbNav = new OrganizableTablePane(sql, null, mdbTable, new OrganizerTableInput(), buttons, 1);
		pnlTracks.add(BorderLayout.CENTER, dbNav);
	}

	/**
	 * Lays out both tabs with GridBagLayout. Album Info rows: 0 artist name, 1 title, 2 media and
	 * product ID, 3 label and release date, 4 category and personal flag, 5 cover path, 6 notes.
	 * Tracks rows: 0 song, 1 composer, 2 second artist with add, load and import buttons, 3 side,
	 * length, resequence, record date and track notes, 4 the table panel.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		albumTabPane = new JTabbedPane();
		albumInfo = new JPanel();
		lblTitle = new JLabel();
		pnlTitle = new JPanel();
		cboTitle = new JComboBox();
		btnNewTitle = new JButton();
		lblLabel = new JLabel();
		cboLabel = new JComboBox();
		lblProductID = new JLabel();
		tfProductID = new JTextField();
		lblMedia = new JLabel();
		cboMedia = new JComboBox();
		lblRelDate = new JLabel();
		tfReleaseDate = new JTextField();
		lblCategory = new JLabel();
		cboCategory = new JComboBox();
		lblCover = new JLabel();
		tfCover = new JTextField();
		btnCover = new JButton();
		btnLabel = new JButton();
		btnCategory = new JButton();
		cbxPers = new JCheckBox();
		pnlNotes = new JPanel();
		scrNotes = new JScrollPane();
		txtNotes = new JTextArea();
		btnAddNotes = new JButton();
		btnDelNotes = new JButton();
		lblNotes = new JLabel();
		lblPers = new JLabel();
		lblArtist = new JLabel();
		lblArtistName = new JLabel();
		trackPanel = new JPanel();
		lblSong = new JLabel();
		cboSong = new JComboBox();
		btnSongName = new JButton();
		lblComposer = new JLabel();
		tfComposer = new JTextField();
		lblSecondArtist = new JLabel();
		pnlArtist = new JPanel();
		cboSecondArtist = new JComboBox();
		btnSecondArtist = new JButton();
		btnFromCD = new JButton();
		btnImport = new JButton();
		lblSideTrack = new JLabel();
		tfSide = new JTextField();
		tfTrackLength = new JTextField();
		btnRefresh = new JButton();
		lblRecordDate = new JLabel();
		tfDate = new JTextField();
		pnlTracks = new JPanel();
		btnTrackNotes = new JButton();

		setLayout(new BorderLayout());

		setMinimumSize(new Dimension(300, 200));
		albumTabPane.setPreferredSize(new Dimension(300, 300));
		albumTabPane.setMinimumSize(new Dimension(300, 300));
		albumInfo.setLayout(new GridBagLayout());

		albumInfo.setPreferredSize(new Dimension(800, 400));
		lblTitle.setText("Title:");
		GridBagConstraints gridBagConstraints1;

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblTitle, gridBagConstraints1);

		pnlTitle.setLayout(new GridBagLayout());

		cboTitle.setEditable(true);
		cboTitle.setPreferredSize(new Dimension(130, 21));
		cboTitle.setMinimumSize(new Dimension(126, 21));
		// Tab order on the Album Info tab runs title, media, label, category, product ID, release
		// date, cover and back to title; actionPerformed follows the same cycle when Enter is
		// pressed.
		cboTitle.setNextFocusableComponent(cboMedia);
		// The model field is initialised at its declaration, which Java runs before this
		// constructor's body, so the model already exists here.
		cboTitle.setModel(cboTitleModel);
		new AutoFillEditor(cboTitle, cboTitleModel);
		// The combo reports selections to actionPerformed, while the focus listener goes on the
		// editor's text field; focusGained and focusLost rely on that field's parent being the
		// combo.
		cboTitle.addActionListener(this);
		((JTextField)cboTitle.getEditor().getEditorComponent()).addFocusListener(this);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 100.0;
		pnlTitle.add(cboTitle, gridBagConstraints1);

		btnNewTitle.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnNewTitle.setToolTipText("Add new album title");
		btnNewTitle.setPreferredSize(new Dimension(20, 20));
		btnNewTitle.setMaximumSize(new Dimension(20, 20));
		btnNewTitle.setDefaultCapable(false);
		btnNewTitle.setMinimumSize(new Dimension(20, 20));
		btnNewTitle.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnNewTitleActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
		pnlTitle.add(btnNewTitle, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 5);
		albumInfo.add(pnlTitle, gridBagConstraints1);

		lblLabel.setText("Label:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblLabel, gridBagConstraints1);

		cboLabel.setEditable(true);
		cboLabel.setPreferredSize(new Dimension(100, 26));
		cboLabel.setMinimumSize(new Dimension(70, 26));
		cboLabel.setNextFocusableComponent(cboCategory);
		cboLabel.setModel(cboLabelModel);
		new AutoFillEditor(cboLabel, cboLabelModel);
		cboLabel.addActionListener(this);
		((JTextField)cboLabel.getEditor().getEditorComponent()).addFocusListener(this);


		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 75;
		gridBagConstraints1.ipady = -6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 50.0;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		albumInfo.add(cboLabel, gridBagConstraints1);

		lblProductID.setText("Product ID:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.ipadx = 3;
		gridBagConstraints1.ipady = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 15, 0, 0);
		albumInfo.add(lblProductID, gridBagConstraints1);

		tfProductID.setDocument(new JTextFieldFilter(JTextFieldFilter.ALL, "", 20));
		tfProductID.setHorizontalAlignment(JTextField.CENTER);
		tfProductID.setNextFocusableComponent(tfReleaseDate);
		tfProductID.addActionListener(this);
		// Product ID and cover detect changes by comparing with tfOldValue, captured on focus
		// gain; the other fields use tfOldValue2.
		tfProductID.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfProductIDFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfProductIDFocusGained(evt);
			}
		});
		// Only key release is handled: any released key, even an arrow key, marks the album as
		// changed.
		tfProductID.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent evt)
			{
			}
			public void keyPressed(KeyEvent evt)
			{
			}
			public void keyReleased(KeyEvent evt)
			{
				tfProductIDKeyReleased(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 86;
		gridBagConstraints1.ipady = -1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 50.0;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 5);
		albumInfo.add(tfProductID, gridBagConstraints1);

		lblMedia.setText("Media:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblMedia, gridBagConstraints1);

		cboMedia.setEditable(true);
		cboMedia.setPreferredSize(new Dimension(100, 26));
		cboMedia.setMinimumSize(new Dimension(70, 26));
		cboMedia.setNextFocusableComponent(cboLabel);
		cboMedia.setModel(cboMediaModel);
		new AutoFillEditor(cboMedia, cboMediaModel);
		cboMedia.addActionListener(this);
		((JTextField)cboMedia.getEditor().getEditorComponent()).addFocusListener(this);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = -5;
		gridBagConstraints1.ipady = -6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 50.0;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		albumInfo.add(cboMedia, gridBagConstraints1);

		lblRelDate.setText("Rel. Date:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.ipadx = 3;
		gridBagConstraints1.ipady = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 15, 0, 0);
		albumInfo.add(lblRelDate, gridBagConstraints1);

		tfReleaseDate.setDocument(new JTextFieldFilter(JTextFieldFilter.DATE, 10));
		tfReleaseDate.setHorizontalAlignment(JTextField.CENTER);
		tfReleaseDate.setNextFocusableComponent(tfCover);
		tfReleaseDate.addActionListener(this);
		// The release date is validated on focus loss, where unparsable input is rejected and the
		// old text restored.
		tfReleaseDate.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfReleaseDateFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfReleaseDateFocusGained(evt);
			}
		});
		tfReleaseDate.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent evt)
			{
			}
			public void keyPressed(KeyEvent evt)
			{
			}
			public void keyReleased(KeyEvent evt)
			{
				tfReleaseDateKeyReleased(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 56;
		gridBagConstraints1.ipady = -1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 50.0;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 5);
		albumInfo.add(tfReleaseDate, gridBagConstraints1);

		lblCategory.setText("Category:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblCategory, gridBagConstraints1);

		cboCategory.setEditable(true);
		cboCategory.setPreferredSize(new Dimension(100, 26));
		cboCategory.setMinimumSize(new Dimension(70, 26));
		cboCategory.setNextFocusableComponent(tfProductID);
		cboCategory.setModel(cboCategoryModel);
		new AutoFillEditor(cboCategory, cboCategoryModel);
		cboCategory.addActionListener(this);
		((JTextField)cboCategory.getEditor().getEditorComponent()).addFocusListener(this);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 75;
		gridBagConstraints1.ipady = -6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		albumInfo.add(cboCategory, gridBagConstraints1);

		lblCover.setText("Cover:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblCover, gridBagConstraints1);

		tfCover.setDocument(new JTextFieldFilter(JTextFieldFilter.ALL, "", 100));
		tfCover.setPreferredSize(new Dimension(80, 21));
		tfCover.setMinimumSize(new Dimension(80, 21));
		tfCover.setNextFocusableComponent(cboTitle);
		tfCover.addActionListener(this);
		tfCover.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfCoverFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfCoverFocusGained(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 100.0;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		albumInfo.add(tfCover, gridBagConstraints1);

		btnCover.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Open16.gif")));
		btnCover.setToolTipText("Set cover image");
		btnCover.setPreferredSize(new Dimension(21, 21));
		btnCover.setMaximumSize(new Dimension(21, 21));
		btnCover.setDefaultCapable(false);
		btnCover.setMinimumSize(new Dimension(21, 21));
		btnCover.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCoverActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 5);
		albumInfo.add(btnCover, gridBagConstraints1);

		btnLabel.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnLabel.setToolTipText("Add new label");
		btnLabel.setPreferredSize(new Dimension(21, 21));
		btnLabel.setMaximumSize(new Dimension(21, 21));
		btnLabel.setDefaultCapable(false);
		btnLabel.setMinimumSize(new Dimension(21, 21));
		btnLabel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnLabelActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 0);
		albumInfo.add(btnLabel, gridBagConstraints1);

		btnCategory.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnCategory.setToolTipText("Add new category");
		btnCategory.setPreferredSize(new Dimension(21, 21));
		btnCategory.setMaximumSize(new Dimension(21, 21));
		btnCategory.setDefaultCapable(false);
		btnCategory.setMinimumSize(new Dimension(21, 21));
		btnCategory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCategoryActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 0);
		albumInfo.add(btnCategory, gridBagConstraints1);

		// Ticking the box on a stored album broadcasts at once; the personal entry itself is
		// created in hasChanged.
		cbxPers.setHorizontalTextPosition(SwingConstants.LEADING);
		cbxPers.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cbxPersActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 6, 0, 5);
		albumInfo.add(cbxPers, gridBagConstraints1);

		pnlNotes.setLayout(new GridBagLayout());

		txtNotes.setWrapStyleWord(true);
		txtNotes.setLineWrap(true);
		// Notes stay read-only until Add notes is pressed, which also swaps the add and delete
		// buttons.
		txtNotes.setEditable(false);
		txtNotes.setTabSize(4);
		txtNotes.setFont(new Font("DialogInput", Font.PLAIN, 12));
		txtNotes.setMargin(new Insets(4, 4, 4, 4));
		txtNotes.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				txtNotesFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				txtNotesFocusGained(evt);
			}
		});
		txtNotes.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent evt)
			{
			}
			public void keyPressed(KeyEvent evt)
			{
			}
			public void keyReleased(KeyEvent evt)
			{
				txtNotesKeyReleased(evt);
			}
		});

		scrNotes.setViewportView(txtNotes);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints1.gridheight = GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 100.0;
		gridBagConstraints1.weighty = 100.0;
		pnlNotes.add(scrNotes, gridBagConstraints1);

		btnAddNotes.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnAddNotes.setToolTipText("Add notes");
		btnAddNotes.setPreferredSize(new Dimension(21, 21));
		btnAddNotes.setDefaultCapable(false);
		btnAddNotes.setMinimumSize(new Dimension(21, 21));
		btnAddNotes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnAddNotesActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		pnlNotes.add(btnAddNotes, gridBagConstraints1);

		btnDelNotes.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Delete16.gif")));
		btnDelNotes.setToolTipText("Delete notes");
		btnDelNotes.setPreferredSize(new Dimension(21, 21));
		btnDelNotes.setDefaultCapable(false);
		btnDelNotes.setMinimumSize(new Dimension(21, 21));
		// Enabled once notes are loaded or Add notes is pressed; update and
		// btnAddNotesActionPerformed switch it on.
		btnDelNotes.setEnabled(false);
		btnDelNotes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnDelNotesActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		pnlNotes.add(btnDelNotes, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints1.gridheight = GridBagConstraints.RELATIVE;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 100.0;
		gridBagConstraints1.weighty = 100.0;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 5);
		albumInfo.add(pnlNotes, gridBagConstraints1);

		lblNotes.setText("Notes:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblNotes, gridBagConstraints1);

		lblPers.setText("Personal:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.ipadx = 3;
		gridBagConstraints1.ipady = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 15, 0, 0);
		albumInfo.add(lblPers, gridBagConstraints1);

		lblArtist.setText("Artist:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		albumInfo.add(lblArtist, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 5);
		albumInfo.add(lblArtistName, gridBagConstraints1);

		albumTabPane.addTab("Album Info", albumInfo);

		trackPanel.setLayout(new GridBagLayout());

		lblSong.setText("Song Name:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		trackPanel.add(lblSong, gridBagConstraints1);

		cboSong.setEditable(true);
		cboSong.setPreferredSize(new Dimension(130, 21));
		cboSong.setMinimumSize(new Dimension(126, 21));
		cboSong.setNextFocusableComponent(tfComposer);
		cboSong.setModel(cboSongModel);
		new AutoFillEditor(cboSong, cboSongModel);
		cboSong.addActionListener(this);
		((JTextField)cboSong.getEditor().getEditorComponent()).addFocusListener(this);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 100.0;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		trackPanel.add(cboSong, gridBagConstraints1);

		btnSongName.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnSongName.setToolTipText("Add new song");
		btnSongName.setPreferredSize(new Dimension(21, 21));
		btnSongName.setMaximumSize(new Dimension(21, 21));
		btnSongName.setDefaultCapable(false);
		btnSongName.setMinimumSize(new Dimension(21, 21));
		btnSongName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSongNameActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
		trackPanel.add(btnSongName, gridBagConstraints1);

		lblComposer.setText("Composer:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		trackPanel.add(lblComposer, gridBagConstraints1);

		tfComposer.setNextFocusableComponent(cboSecondArtist);
		tfComposer.addActionListener(this);
		tfComposer.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfComposerFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfComposerFocusGained(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 0);
		trackPanel.add(tfComposer, gridBagConstraints1);

		lblSecondArtist.setText("Second Artist:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		trackPanel.add(lblSecondArtist, gridBagConstraints1);

		pnlArtist.setLayout(new GridBagLayout());

		cboSecondArtist.setToolTipText("Add new artist");
		cboSecondArtist.setEditable(true);
		cboSecondArtist.setPreferredSize(new Dimension(130, 21));
		cboSecondArtist.setMinimumSize(new Dimension(126, 21));
		cboSecondArtist.setNextFocusableComponent(tfSide);
		cboSecondArtist.setModel(cboSecondArtistModel);
		new AutoFillEditor(cboSecondArtist, cboSecondArtistModel);
		cboSecondArtist.addActionListener(this);
		((JTextField)cboSecondArtist.getEditor().getEditorComponent()).addFocusListener(this);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 50.0;
		pnlArtist.add(cboSecondArtist, gridBagConstraints1);

		btnSecondArtist.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
		btnSecondArtist.setToolTipText("Add new artist");
		btnSecondArtist.setPreferredSize(new Dimension(21, 21));
		btnSecondArtist.setMaximumSize(new Dimension(21, 21));
		btnSecondArtist.setDefaultCapable(false);
		btnSecondArtist.setMinimumSize(new Dimension(21, 21));
		btnSecondArtist.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSecondArtistActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
		pnlArtist.add(btnSecondArtist, gridBagConstraints1);

		btnFromCD.setIcon(new ImageIcon(getClass().getResource("/mdb/images/CD.gif")));
		btnFromCD.setToolTipText("Load tracks from existing album");
		btnFromCD.setPreferredSize(new Dimension(21, 21));
		btnFromCD.setMaximumSize(new Dimension(21, 21));
		btnFromCD.setDefaultCapable(false);
		btnFromCD.setMinimumSize(new Dimension(21, 21));
		btnFromCD.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFromCDActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
		pnlArtist.add(btnFromCD, gridBagConstraints1);

		btnImport.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Import16.gif")));
		btnImport.setToolTipText("Import tracks");
		btnImport.setPreferredSize(new Dimension(21, 21));
		btnImport.setMaximumSize(new Dimension(21, 21));
		btnImport.setDefaultCapable(false);
		btnImport.setMinimumSize(new Dimension(21, 21));
		btnImport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnImportActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
		pnlArtist.add(btnImport, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 0, 5);
		trackPanel.add(pnlArtist, gridBagConstraints1);

		lblSideTrack.setText("Side / Length:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 9, 0);
		trackPanel.add(lblSideTrack, gridBagConstraints1);

		tfSide.setDocument(new JTextFieldFilter(JTextFieldFilter.NUMERIC));
		tfSide.setHorizontalAlignment(JTextField.CENTER);
		tfSide.setPreferredSize(new Dimension(30, 21));
		tfSide.setMinimumSize(new Dimension(30, 21));
		tfSide.setNextFocusableComponent(tfDate);
		tfSide.addActionListener(this);
		// tfSideFocusLost parses this text with Integer.parseInt and catches the
		// NumberFormatException that empty text raises.
		tfSide.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfSideFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfSideFocusGained(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 9, 9, 0);
		trackPanel.add(tfSide, gridBagConstraints1);

		// Length text takes the form of the default 0:00 and is converted with sql.getTimeObject
		// when focus leaves the field.
		tfTrackLength.setDocument(new JTextFieldFilter(JTextFieldFilter.TIME, 5));
		tfTrackLength.setHorizontalAlignment(JTextField.CENTER);
		tfTrackLength.setPreferredSize(new Dimension(50, 21));
		tfTrackLength.setMinimumSize(new Dimension(50, 21));
		tfTrackLength.addActionListener(this);
		tfTrackLength.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfTrackLengthFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfTrackLengthFocusGained(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 9, 0);
		trackPanel.add(tfTrackLength, gridBagConstraints1);

		btnRefresh.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Refresh16.gif")));
		btnRefresh.setToolTipText("Re-sequence all tracks");
		btnRefresh.setPreferredSize(new Dimension(21, 21));
		btnRefresh.setMaximumSize(new Dimension(21, 21));
		btnRefresh.setDefaultCapable(false);
		btnRefresh.setMinimumSize(new Dimension(21, 21));
		btnRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnRefreshActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.insets = new Insets(5, 5, 9, 0);
		trackPanel.add(btnRefresh, gridBagConstraints1);

		lblRecordDate.setText("Record Date:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 20, 9, 0);
		trackPanel.add(lblRecordDate, gridBagConstraints1);

		tfDate.setDocument(new JTextFieldFilter(JTextFieldFilter.DATE));
		tfDate.setHorizontalAlignment(JTextField.CENTER);
		tfDate.setPreferredSize(new Dimension(90, 21));
		tfDate.setMinimumSize(new Dimension(90, 21));
		tfDate.setNextFocusableComponent(mdbTable);
		tfDate.addActionListener(this);
		tfDate.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evt)
			{
				tfDateFocusLost(evt);
			}
			public void focusGained(FocusEvent evt)
			{
				tfDateFocusGained(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 9, 0);
		trackPanel.add(tfDate, gridBagConstraints1);

		pnlTracks.setLayout(new BorderLayout());

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints1.gridheight = GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weighty = 100.0;
		trackPanel.add(pnlTracks, gridBagConstraints1);

		btnTrackNotes.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Text16.gif")));
		btnTrackNotes.setToolTipText("Add track notes");
		btnTrackNotes.setPreferredSize(new Dimension(21, 21));
		btnTrackNotes.setMaximumSize(new Dimension(21, 21));
		btnTrackNotes.setDefaultCapable(false);
		btnTrackNotes.setMargin(new Insets(2, 10, 2, 10));
		btnTrackNotes.setMinimumSize(new Dimension(21, 21));
		btnTrackNotes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnTrackNotesActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 9, 5);
		trackPanel.add(btnTrackNotes, gridBagConstraints1);

		albumTabPane.addTab("Tracks", trackPanel);

		add(albumTabPane, BorderLayout.CENTER);

	}//GEN-END:initComponents

	/**
	 * On focus the current text is saved for the matching focus-lost handler, which acts only when
	 * the text changed, and the whole text is selected so typing replaces it. The same pattern
	 * repeats for the other fields below.
	 */
	private void tfCoverFocusGained(FocusEvent evt)
	{
		tfOldValue = tfCover.getText();
		tfCover.setSelectionStart(0);
		tfCover.setSelectionEnd(tfCover.getText().length());
	}

	private void tfReleaseDateFocusGained(FocusEvent evt)
	{
		tfOldValue2 = tfReleaseDate.getText();
		tfReleaseDate.setSelectionStart(0);
		tfReleaseDate.setSelectionEnd(tfReleaseDate.getText().length());
	}

	/**
	 * Any key release marks the album dirty; the focus-lost handler then validates the format.
	 */
	private void tfReleaseDateKeyReleased(KeyEvent evt)
	{
		changed = true;
	}

	/**
	 * Validates and normalises the release date. Unchanged text returns at once. Text that
	 * sql.getDateObject cannot parse is refused with a warning, the previous text is restored and
	 * focus returned; empty text is accepted. doingFocusLost stays true during the check so
	 * tfDateFocusLost and tableUpdate do not react to the focus shift the warning dialog causes.
	 */
	private void tfReleaseDateFocusLost(FocusEvent evt)
	{
		if(!tfOldValue2.equals(tfReleaseDate.getText()))
			doingFocusLost = true;
		else
			return;

		Date date = sql.getDateObject(tfReleaseDate.getText(), true);
		if(date == null)
		{
			if(!tfReleaseDate.getText().equals(""))
			{
				showWarning("014 - The date entered must match the default date format\nset in preferences.  Try again.", null);
				tfReleaseDate.setText(tfOldValue2);
				doingFocusLost = false;
				tfReleaseDate.requestFocus();
				return;
			}
		}
		// The round trip through the date object rewrites the text in the preferred date format;
		// for empty text the date is null and getDateString(null, true) supplies the text.
		tfReleaseDate.setText(sql.getDateString(date, true));
		doingFocusLost = false;
	}


	/**
	 * Only an actual change of the cover text marks the album dirty.
	 */
	private void tfCoverFocusLost(FocusEvent evt)
	{
		if(!tfOldValue.equals(tfCover.getText()))
			changed = true;
	}

	private void tfComposerFocusGained(FocusEvent evt)
	{
		tfOldValue2 = tfComposer.getText();
		tfComposer.setSelectionStart(0);
		tfComposer.setSelectionEnd(tfComposer.getText().length());
	}

	/**
	 * Composer belongs to the song, so a change is written to the songs table at once through
	 * doUpdateSong, not at save time. It is then copied, proper-cased, into the selected row,
	 * whose Status is raised so the track is saved as well.
	 */
	final void tfComposerFocusLost(FocusEvent evt)
	{
		if(!tfOldValue2.equals(tfComposer.getText()))
		{
			doingFocusLost = true;
			doUpdateSong();
			trackChanged = true;
			int row = mdbTable.getSelectedRow();
			String composer = Common.proper(tfComposer.getText());
			tfComposer.setText(composer);
			mdbData.setValueAt(composer, row, ccComposer);
			mdbData.setValueAt(new Boolean(true), row, ccStatus);
			mdbData.fireTableDataChanged();
			// Reselecting the same row (one-based row+1) refreshes the pane after
			// fireTableDataChanged; the selection then returns to column 0.
			dbNav.moveToRow(row+1, false);
			mdbTable.setColumnSelectionInterval(0,0);
			doingFocusLost = false;
		}
	}

	private void cbxPersActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbxPersActionPerformed
	{
		// A stored album (key other than -1) tells the watcher right away so other views show the
		// new personal flag.
		changed = true;
		if(albumID != -1)
			notifyWatcher("U");
	}//GEN-LAST:event_cbxPersActionPerformed

	private void txtNotesKeyReleased(KeyEvent evt)
	{
		changed = true;
	}


	private void txtNotesFocusGained(FocusEvent evt)//GEN-FIRST:event_txtNotesFocusGained
	{
	}//GEN-LAST:event_txtNotesFocusGained

	/**
	 * Notes are stored as soon as the text area loses focus, through doNotesUpdate with albumNotes
	 * true; empty text removes an existing notes record.
	 */
	final void txtNotesFocusLost(FocusEvent evt)
	{
		if(!txtNotes.equals(null) || !txtNotes.equals(""))
		{
			doNotesUpdate(notesID, true, txtNotes);
			changed = true;
		}
	}

	final void tfProductIDKeyReleased(KeyEvent evt)//GEN-FIRST:event_tfProductIDKeyReleased
	{
		changed = true;
	}//GEN-LAST:event_tfProductIDKeyReleased

	private void tfTrackLengthFocusGained(FocusEvent evt)//GEN-FIRST:event_tfTrackLengthFocusGained
	{
		tfOldValue2 = tfTrackLength.getText();
		tfTrackLength.setSelectionStart(0);
		tfTrackLength.setSelectionEnd(tfTrackLength.getText().length());
	}//GEN-LAST:event_tfTrackLengthFocusGained

	/**
	 * Record date for the selected track. Skipped while another focus-lost handler runs. A date
	 * that does not parse clears the field and keeps focus there; a valid or empty date is
	 * reformatted, written as text to the hidden Date column and the row is flagged. The false
	 * argument selects the record-date format, where the release date uses true.
	 */
	final void tfDateFocusLost(FocusEvent evt)
	{
		if(doingFocusLost)
			return;
		if(!tfOldValue2.equals(tfDate.getText()))
		{
			int row = mdbTable.getSelectedRow();
			Date date = sql.getDateObject(tfDate.getText(), false);
			if(date == null && !tfDate.getText().equals(""))
			{
				doingFocusLost = true;
				showWarning("003 - The date entered must match the default date format\nset in preferences.  Try again.", null);
				tfDate.setText("");
				doingFocusLost = false;
				tfDate.requestFocus();
				return;
			}
			else
			{
				trackChanged = true;
				tfDate.setText(sql.getDateString(date, false));
				mdbData.setValueAt(tfDate.getText(), row, ccDate);
				mdbData.setValueAt(new Boolean(true), row, ccStatus);
				mdbData.fireTableDataChanged();
				dbNav.moveToRow(row+1, false);
				mdbTable.setColumnSelectionInterval(0,0);
			}
		}
	}

	private void tfDateFocusGained(FocusEvent evt)
	{
		tfOldValue2 = tfDate.getText();
		tfDate.setSelectionStart(0);
		tfDate.setSelectionEnd(tfDate.getText().length());
	}

	/**
	 * Stores the typed length in the Length column and advances: moveToRow(row+2) selects the next
	 * row, or moveToLast when the last row was edited, and focus comes back here with the Length
	 * column selected so lengths can be typed track after track. Example: editing row index 3 of
	 * 10 moves to position 5, which is index 4.
	 */
	final void tfTrackLengthFocusLost(FocusEvent evt)
	{
		if(!tfOldValue2.equals(tfTrackLength.getText()))
		{
			trackChanged = true;
			int row = mdbTable.getSelectedRow();
			mdbData.setValueAt(sql.getTimeObject(tfTrackLength.getText()), row, ccLength);
			mdbData.setValueAt(new Boolean(true), row, ccStatus);
			mdbData.fireTableDataChanged();

			if(row != mdbData.getRowCount()-1)
				dbNav.moveToRow(row+2, false);
			else
				dbNav.moveToLast(false);
			mdbTable.setColumnSelectionInterval(ccLength, ccLength);
			tfTrackLength.requestFocus();
		}
	}

	final void tfSideFocusGained(FocusEvent evt)
	{
		// Reads the field from the event source rather than a named field.
		JTextField tf = (JTextField)evt.getSource();
		tfOldValue2 = tf.getText();
		tf.setSelectionStart(0);
		tf.setSelectionEnd(tf.getText().length());
	}

	final void tfProductIDFocusGained(FocusEvent evt)//GEN-FIRST:event_tfProductIDFocusGained
	{
		JTextField tf = (JTextField)evt.getSource();
		tfOldValue = tf.getText();
		tf.setSelectionStart(0);
		tf.setSelectionEnd(tf.getText().length());
	}//GEN-LAST:event_tfProductIDFocusGained

	/**
	 * Each add button opens the matching entry dialog through addFromMultiView; the first argument
	 * is the DialogViews view number and the combo receives the new entry.
	 */
	private void btnCategoryActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCategoryActionPerformed
	{
		addFromMultiView(10, sql.TBL_CATEGORIES, "", cboCategory);
	}//GEN-LAST:event_btnCategoryActionPerformed

	private void btnLabelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnLabelActionPerformed
	{
		addFromMultiView(9, sql.TBL_LABELS, "", cboLabel);
		dialogFields = null;
	}//GEN-LAST:event_btnLabelActionPerformed

	private void btnFromSongsActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnFromSongsActionPerformed
	{
	}//GEN-LAST:event_btnFromSongsActionPerformed

	/**
	 * Opens dialog view 11 for the album's artist. Afterwards each row still without a database
	 * key (-1) whose Status is false is flagged, so hasChanged inserts the rows the dialog added;
	 * the view then jumps to the first row.
	 */
	private void btnFromCDActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnFromCDActionPerformed
	{
		doDialogView(11, artistID, 620, 400, null);
		for(int i = 0; i < mdbData.getRowCount(); i++)
		{
			if(mdbData.getDbKey(i) == -1 && !((Boolean)mdbData.getValueAt(i, ccStatus)).booleanValue())
			{
				mdbData.setValueAt(new Boolean(true), i, ccStatus);
				trackChanged = true;
			}
		}
		mdbData.fireTableDataChanged();
		dbNav.moveToFirst(true);
		mdbTable.setColumnSelectionInterval(0,0);
		dialogFields = null;
	}

	private void btnNewTitleActionPerformed(ActionEvent evt)
	{
		addFromMultiView(5, sql.TBL_LPTITLES, "", cboTitle);
	}

	/**
	 * Opens dialog view 12 with the caption Track. Resetting trackID to -1 makes tableUpdate treat
	 * the next selected row as new and reload the editor fields from it.
	 */
	private void btnImportActionPerformed(ActionEvent evt)
	{
		doDialogView(12, artistID, 630, 400, "Track");
		trackID = -1;
		mdbData.fireTableDataChanged();
		dbNav.moveToFirst(true);
		mdbTable.setColumnSelectionInterval(0,0);
		dialogFields = null;
	}

	/**
	 * Full renumbering: doResequence(true) puts every row on side 1 and numbers the tracks 1, 2, 3
	 * in table order, flagging only rows whose numbers change. The same row stays selected.
	 */
	private void btnRefreshActionPerformed(ActionEvent evt)
	{
		int row = mdbTable.getSelectedRow();
		doResequence(true);
		mdbData.fireTableDataChanged();
		dbNav.moveToRow(row+1, false);
		mdbTable.setColumnSelectionInterval(0,0);
	}

	/**
	 * Applies a new side number to the selected row and renumbers with doResequence(false), so
	 * tracks restart at 1 on each side. No selected row, an unchanged number or text that does not
	 * parse leaves the table untouched; doingFocusLost is cleared on every path.
	 */
	final void tfSideFocusLost(FocusEvent evt)
	{
		if(!tfOldValue2.equals(tfSide.getText()))
		{
			doingFocusLost = true;
			try
			{
				int row = mdbTable.getSelectedRow();
				if(row == -1)
				{
					doingFocusLost = false;
					return;
				}
				int newSide = Integer.parseInt(tfSide.getText());
				Integer side = (Integer)mdbData.getValueAt(row, ccSide);
				if(newSide != side.intValue())
				{
					mdbData.setValueAt(new Integer(newSide), row, ccSide);
					mdbData.setValueAt(new Boolean(true), row, ccStatus);
					doResequence(false);
				}
				mdbData.fireTableDataChanged();
				dbNav.moveToRow(row+1, true);
				mdbTable.setColumnSelectionInterval(ccSide, ccSide);
			}
			catch(NumberFormatException e)
			{
				doingFocusLost = false;
			}
			doingFocusLost = false;
		}
	}

	/**
	 * Opens the track notes dialog (view 3) for the selected row's notes record. doDialogView
	 * first sets dialogID to that notes ID, so a different dialogID afterwards means the dialog
	 * reported another record; the row then takes the new ID, its Notes cell becomes true unless
	 * the ID is 1 (no notes), and the row is flagged.
	 */
	private void btnTrackNotesActionPerformed(ActionEvent evt)
	{
		int row = mdbTable.getSelectedRow();
		doDialogView(3, mdbData.getIntAt(row, ccNotesID), 400, 200, (String)cboSong.getSelectedItem());
		if(dialogID != mdbData.getIntAt(row, ccNotesID))
		{
			mdbData.setValueAt(new Integer(dialogID), row, ccNotesID);
			mdbData.setValueAt(new Boolean(!(dialogID == 1)), row, ccNotes);
			mdbData.setValueAt(new Boolean(true), row, ccStatus);
			mdbData.fireTableDataChanged();
			dbNav.moveToRow(row+1, false);
			mdbTable.setColumnSelectionInterval(0,0);
			trackChanged = true;
		}
		dialogFields = null;
	}

	private void btnSecondArtistActionPerformed(ActionEvent evt)
	{
		addFromMultiView(7, sql.TBL_ARTISTS, "", cboSecondArtist);
	}

	/**
	 * With notesID 1 nothing is stored, so only the text is cleared. Otherwise the user must
	 * confirm; doNotesUpdate with empty text then unlinks and deletes the notes record and notesID
	 * returns to 1. Either way the area becomes read-only again and the album is marked changed.
	 */
	private void btnDelNotesActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDelNotesActionPerformed
	{
		if(notesID == 1)
			txtNotes.setText("");
		else
		{
			int result = getDialogResult("001 - Delete the notes from this Album?\n\nYES to confirm, NO to cancel.\n\n", null);
			if(result == JOptionPane.YES_OPTION)
			{
				txtNotes.setText("");
				doNotesUpdate(notesID, true, txtNotes);
				notesID = 1;
			}
		}
		btnAddNotes.setEnabled(true);
		btnDelNotes.setEnabled(false);
		txtNotes.setEditable(false);
		changed = true;
	}//GEN-LAST:event_btnDelNotesActionPerformed

	/**
	 * Makes the notes area editable; nothing is stored until focus leaves it or the album is
	 * saved.
	 */
	private void btnAddNotesActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAddNotesActionPerformed
	{
		txtNotes.setEditable(true);
		btnAddNotes.setEnabled(false);
		btnDelNotes.setEnabled(true);
	}//GEN-LAST:event_btnAddNotesActionPerformed

	final void tfProductIDFocusLost(FocusEvent evt)
	{
		JTextField tf = (JTextField)evt.getSource();
		if(!tfOldValue.equals(tf.getText()))
			changed = true;
	}

	private void btnSongNameActionPerformed(ActionEvent evt)
	{
		addFromMultiView(6, sql.TBL_SONGS, "", cboSong);
	}

	/**
	 * Opens a file chooser for the cover image. home is the current folder cut before the text
	 * databases; for C:/mdb/databases it is C:/mdb/. The chooser starts at the DefaultImageFolder
	 * preference under home when no cover is set, under home for a path starting covers/, and at
	 * the stored path otherwise. A chosen file under home, compared without case, is stored
	 * relative to it, so C:/mdb/covers/a.jpg becomes covers/a.jpg.
	 */
	private void btnCoverActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCoverActionPerformed
	{
		String home = sql.parent.getCurrentFolder().replace('\\', '/');
		int pos = home.indexOf("databases");
		home = home.substring(0, pos);
		File folder;

		if(tfCover.getText().equals(""))
		{
			folder = new File(home+"/"+
				sql.parent.prefs.getProperty("DefaultImageFolder"));
		}
		else if(tfCover.getText().startsWith("covers/"))
			folder = new File(home+"/"+tfCover.getText());
		else
			folder = new File(tfCover.getText());

		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Select Album Cover Image");
		fc.addChoosableFileFilter(new ImageFilter());
		fc.setFileView(new ImageFileView());
		fc.setAccessory(new ImagePreview(fc));
		fc.setSelectedFile(folder);

		int returnVal = fc.showDialog(this, "Select");
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String path = fc.getSelectedFile().getPath().replace('\\', '/');
			if(path.toLowerCase().startsWith(home.toLowerCase()))
				path = path.substring(home.length(), path.length()).replace('\\', '/');
			tfCover.setText(path);
			changed = true;
		}
	}//GEN-LAST:event_btnCoverActionPerformed

	// == check combos ==

	private int checkTitle(int newID)
	{
		if(newID == -1)
		{
			if(doNotFound(5, sql.TBL_LPTITLES, cboTitle, new Object[] {
				cboTitle.getSelectedItem()}))
					newID = cboTitleModel.getDbKey(cboTitleModel.getSelectedIndex());
		}
		if(newID != -1 && lptitleID != newID)
		{
			lptitleID = newID;
			changed = true;
			if(hasChanged())
			{
				changed = false;
				notifyWatcher("A");
			}
		}
		return newID;
	}

	/**
	 * Media has no add-on-miss path: an unknown entry returns -1 and changes nothing. A new media
	 * ID whose kind disagrees with pageDisplay (page media while sides are shown, or the reverse)
	 * calls fillTrackTable, and a stored album then broadcasts a U notice.
	 */
	private int checkMedia(int newID)
	{
		if(newID != -1 && mediaID != newID)
		{
			if((!pageDisplay && isBookOrMagazine(newID)) ||
				(pageDisplay && !isBookOrMagazine(newID)))
					fillTrackTable();
			mediaID = newID;
			if(albumID != -1)
				notifyWatcher("U");
			changed = true;
		}
		return newID;
	}

	/**
	 * Same resolution as checkTitle without the immediate save; the new label is written by the
	 * next hasChanged.
	 */
	private int checkLabel(int newID)
	{
		if(newID == -1)
		{
			if(doNotFound(9, sql.TBL_LABELS, cboLabel, new Object[] {
				cboLabel.getSelectedItem()}))
					newID = cboLabelModel.getDbKey(cboLabelModel.getSelectedIndex());
		}
		if(newID != -1 && labelID != newID)
		{
			labelID = newID;
			changed = true;
		}
		return newID;
	}

	/**
	 * Same as checkLabel for the category combo.
	 */
	private int checkCategory(int newID)
	{
		if(newID == -1)
		{
			if(doNotFound(10, sql.TBL_CATEGORIES, cboCategory, new Object[] {
				cboCategory.getSelectedItem()}))
					newID = cboCategoryModel.getDbKey(cboCategoryModel.getSelectedIndex());
		}
		if(newID != -1 && categoryID != newID)
		{
			categoryID = newID;
			changed = true;
		}
		return newID;
	}

	/**
	 * Resolves the song combo and applies it to the selected track. A missing song can be inserted
	 * with the composer text as its second value. With no row selected an empty row is appended
	 * and selected first; addNewSong keeps tableUpdate from overwriting the editor while that
	 * happens and is cleared on the way out. The row then takes the song's title, stored composer
	 * and key, and is flagged for saving.
	 */
	private int checkSong(int newID)
	{
		if(newID == -1)
		{
			if(doNotFound(6, sql.TBL_SONGS, cboSong, new Object[] {
				cboSong.getSelectedItem(), tfComposer.getText()}))
					newID = cboSongModel.getDbKey(cboSongModel.getSelectedIndex());
		}
		if(newID != -1 && newID != songID)
		{
			songID = newID;
			int row = mdbTable.getSelectedRow();
			if(row == -1)
			{
				addNewSong = true;
				mdbData.insertRow(mdbData.getRowCount(), new Vector());
				dbNav.moveToLast(false);
				mdbTable.setColumnSelectionInterval(0,0);
				row = mdbTable.getSelectedRow();
				trackPanelActive = setTrackPanelStatus(true);
			}
			mdbData.setValueAt(cboSongModel.getSelectedItem(), row, ccSongTitle);
			// The composer comes from the song record, not the text field, so choosing an existing
			// song replaces what was typed.
			final Object[] obj = sql.doKeyedSelectQuery(sql.TBL_SONGS, songID);
			// A song with no composer gets an empty string so the text field receives
			// a value.
			if(obj[1] == null)
				obj[1] = "";	// handle null Composer field
			mdbData.setValueAt(obj[1], row, ccComposer);
			// Deferred so the composer text is set after the combo's current event has been
			// handled.
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						tfComposer.setText((String)obj[1]);
					}
				});
			mdbData.setValueAt(new Integer(songID), row, ccSongID);
			mdbData.setValueAt(new Boolean(true), row, ccStatus);
			trackChanged = true;
			mdbData.fireTableDataChanged();
			dbNav.moveToRow(row+1, false);
			mdbTable.setColumnSelectionInterval(0,0);
		}
		addNewSong = false;
		return newID;
	}

	/**
	 * Resolves the second artist. A missing name is inserted with the fields name, empty string
	 * and false, and doNotFound splits the name at its first space into the first two. The chosen
	 * key goes into the hidden Artist column of the selected row, which is flagged for saving.
	 */
	private int checkSecondArtist(int newID)
	{
		if(newID == -1)
		{
			if(doNotFound(7, sql.TBL_ARTISTS, cboSecondArtist,
				new Object[] { cboSecondArtist.getSelectedItem(), "",
				new Boolean(false)}))
					newID = cboSecondArtistModel.getDbKey(cboSecondArtistModel.getSelectedIndex());
		}
		if(newID != -1 && secondArtistID != newID)
		{
			int row = mdbTable.getSelectedRow();
			secondArtistID = newID;
			mdbData.setValueAt(new Integer(secondArtistID), row, ccArtist);
			mdbData.setValueAt(new Boolean(true), row, ccStatus);
			mdbData.fireTableDataChanged();
			dbNav.moveToRow(row+1, false);
			mdbTable.setColumnSelectionInterval(0,0);
			trackChanged = true;
		}
		return newID;
	}


	public void focusGained(FocusEvent evt)
	{
		// Shared by the editors of all six combos: saves the selected item's text and selects the
		// editor text.
		final JTextField tf = (JTextField)evt.getSource();
		JComboBox combo = (JComboBox)tf.getParent();
		tfOldValue2 = combo.getSelectedItem().toString();
		tf.setSelectionStart(0);
		tf.setSelectionEnd(tf.getText().length());
	}

	/**
	 * Re-entry guards. doingNotFound is true while doNotFound's dialog and deferred refocus are
	 * pending, doingActionPerform while actionPerformed runs; focusLost ignores events in either
	 * case, because focus moved by a dialog or by requestFocus would otherwise rerun the same
	 * check. doingFocusLost is read by tfDateFocusLost and tableUpdate.
	 */
	private boolean doingNotFound = false;
	private boolean doingActionPerform = false;
	private boolean doingFocusLost = false;

	/**
	 * Runs when a combo editor loses focus. The model's selected index is turned into a database
	 * key, -1 when the text matches no entry, and handed to the check method for that combo.
	 */
	public void focusLost(FocusEvent evt)
	{
		final JTextField tf = (JTextField)evt.getSource();
		JComboBox combo = (JComboBox)tf.getParent();
		if(doingNotFound || doingActionPerform)
			return;
		doingFocusLost = true;
		MdbListComboModel model = (MdbListComboModel)combo.getModel();
		int newID = model.getDbKey(model.getSelectedIndex());
		if(combo == cboTitle)
			newID = checkTitle(newID);
		else if(combo == cboMedia)
			newID = checkMedia(newID);
		else if(combo == cboLabel)
			newID = checkLabel(newID);
		else if(combo == cboCategory)
			newID = checkCategory(newID);
		else if(combo == cboSong)
			newID = checkSong(newID);
		else if(combo == cboSecondArtist)
			newID = checkSecondArtist(newID);
		doingFocusLost = false;
	}

	/**
	 * Enter in a text field moves focus along a fixed path. A combo action resolves the entry
	 * through its check method and, when a key was found, moves to the next field; for five of the
	 * combos this is skipped while fromNotify is set by a watcher refresh, so background refreshes
	 * do not move the cursor.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		doingActionPerform = true;
		Object source = ev.getSource();
		if(source instanceof JTextField)
		{
			JTextField tf = (JTextField)source;
			if(tf == tfComposer)
				cboSecondArtist.requestFocus();
			else if(tf == tfSide)
				tfDate.requestFocus();
			else if(tf == tfTrackLength)
				tfDate.requestFocus();
			else if(tf == tfDate)
				mdbTable.requestFocus();
			else if(tf == tfProductID)
				tfReleaseDate.requestFocus();
			else if(tf == tfReleaseDate)
				tfCover.requestFocus();
			else if(tf == tfCover)
				cboTitle.requestFocus();
		}
		else if(source instanceof JComboBox)
		{
			JComboBox combo = (JComboBox)source;
			MdbListComboModel model = (MdbListComboModel)combo.getModel();
			int newID = model.getDbKey(model.getSelectedIndex());

			if(combo == cboTitle)
			{
				newID = checkTitle(newID);
				if(newID != -1 && !fromNotify)
					cboMedia.requestFocus();
			}
			else if(combo == cboMedia)
			{
				newID = checkMedia(newID);
				if(newID != -1 && !fromNotify)
					cboLabel.requestFocus();
			}
			else if(combo == cboLabel)
			{
				newID = checkLabel(newID);
				if(newID != -1 && !fromNotify)
					cboCategory.requestFocus();
			}
			else if(combo == cboCategory)
			{
				newID = checkCategory(newID);
				if(newID != -1 && !fromNotify)
					tfProductID.requestFocus();
			}
			else if(combo == cboSong)
			{
				newID = checkSong(newID);
				if(newID != -1 && !fromNotify)
					tfComposer.requestFocus();
			}
			else if(combo == cboSecondArtist)
			{
				newID = checkSecondArtist(newID);
				if(newID != -1)
					tfSide.requestFocus();
			}
		}
		doingActionPerform = false;
	}

	/**
	 * Asks whether to add the unmatched combo text to table and inserts it on YES. The editor's
	 * focus listener is removed first so losing focus to the dialog does not call focusLost again.
	 * On NO the listener is restored and focus returns to the editor after the dialog closes, with
	 * doingNotFound blocking focusLost until then. Returns true only when the insert produced a
	 * key, and the combo then holds the new entry.
	 */
	private boolean doNotFound(final int view, final int table, final JComboBox combo, Object[] fields)
	{
		final JTextField tf = (JTextField)combo.getEditor().getEditorComponent();
		tf.removeFocusListener(this);
		Toolkit.getDefaultToolkit().beep();
		// A view of -1 only warns; no insert is offered and false is returned.
		if(view == -1)
		{
			showWarning("002 - "+tf.getText()+" was not found.", null);
			doingNotFound = true;
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						tf.requestFocus();
						doingNotFound = false;
					}
				});
			return false;
		}
		int opt = getDialogResult("002a - "+tf.getText()+" was not found.\nDo you want to add it?",
			null);
		int resultOK = 0;
		if(opt == JOptionPane.NO_OPTION)
		{
			doingNotFound = true;
			tf.addFocusListener(this);
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						tf.requestFocus();
						doingNotFound = false;
					}
				});
			return false;
		}
		else
		{
			// Artist names are split at the first space: typed red hot band gives red as the first
			// field and hot band as the second.
			if(table == sql.TBL_ARTISTS)
			{
				int pos = ((String)fields[0]).trim().indexOf(' ');
				if(pos != -1)
				{
					fields[1] = ((String)fields[0]).substring(pos+1, ((String)fields[0]).length());
					fields[0] = ((String)fields[0]).substring(0, pos);
				}
			}
			// Each string field passes through Common.proper and trim before the insert, so the
			// stored name can differ in case from the typed text.
			for(int i = 0; i < fields.length; i++)
			{
				if(fields[i] instanceof String)
					fields[i] = Common.proper((String)fields[i]).trim();
			}

			resultOK = sql.doInsertQuery(table,
				new MdbTableRowData(new Integer(-1), fields),
				(String)combo.getSelectedItem());
			// A positive result is the new key: other views are told, the combo is reloaded and
			// the new key selected.
			if(resultOK > 0)
			{
				notifyTableChange(table, resultOK, "A");
				fillComboBox(table, combo);
				MdbListComboModel model = (MdbListComboModel)combo.getModel();
				model.setItem(new Integer(resultOK));
				// The combo reselects the editor text after this action, so it must hold the
				// stored name, not the typed one.
				tf.setText(model.getSelectedItem().toString());
			}
			tf.addFocusListener(this);
		}
		return resultOK > 0;
	}

	/**
	 * Opens an add dialog and selects what it creates. For songs the new song needs a row: when
	 * none is selected, or the selected row already holds a song (ID above 1), an empty row is
	 * appended and selected. addNewSong stays true until the dialog returns so selection changes
	 * do not reload the editor through tableUpdate. A dialogID above 0 afterwards is the created
	 * record's key, reported through setDialogRecordKey; doDialogView starts it at -1.
	 */
	private void addFromMultiView(int view, int table, String text, JComboBox combo)
	{
		addNewSong = true;
		int row = mdbTable.getSelectedRow();
		if(table == sql.TBL_SONGS)
		{
			if(row == -1 || ((Integer)mdbData.getValueAt(row, ccSongID)).intValue() > 1)
			{
				mdbData.insertRow(mdbData.getRowCount(), new Vector());
				dbNav.moveToLast(false);
				mdbTable.setColumnSelectionInterval(0,0);
				row = mdbTable.getSelectedRow();
				trackPanelActive = setTrackPanelStatus(true);
			}
		}

		doDialogView(view, -1, 400, 200, text);
		addNewSong = false;
		if(dialogID > 0)
		{
			fillComboBox(table, combo);
			combo.setSelectedItem(new Integer(dialogID));
			if(table == sql.TBL_SONGS)
			{
				// For songs, the composer entered in the dialog is its second field and is copied
				// into the text field and the row.
				tfComposer.setText((String)dialogFields[1]);
				mdbData.setValueAt(tfComposer.getText(), row, ccComposer);
			}
			notifyTableChange(table, dialogID, "A");
		}
		dialogFields = null;
	}

	public Component getComponent()
	{
		return this;
	}

	public Properties getPrefs()
	{
		// parent is set by update, so this works only after the first update call.
		return parent.parent.prefs;
	}

	public JTable getTable()
	{
		return mdbTable;
	}

	/**
	 * Becomes true once the first update has built the table and loaded the combos; fillComboBox
	 * clears a model only after that, and the watcher handler ignores notices before it.
	 */
	private boolean combosFilled = false;

	/**
	 * Shows the album whose key is userObject. Before switching, pending edits are saved through
	 * hasChanged; if that fails the current album stays on screen. The first call stores sql,
	 * builds the table and fills every combo. A key of -1 starts a new album for the panel's
	 * current artist; other keys load the album row, its notes and its tracks. Both dirty flags
	 * are cleared at the end because loading is not an edit.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView)
	{
		if(curUserObject != null && curUserObject.equals(userObject))
			return;

		// hasChanged returns true when nothing is pending, so this returns only when a save
		// failed.
		if((changed || trackChanged) && !hasChanged())
			return;
		curUserObject = userObject;

		this.parent = (AlbumPanel)parent;
		this.parent.setDeleteButtonEnabled(true);
		if(!combosFilled)
		{
			this.sql = sql;
			createTable();
			fillComboBox(sql.TBL_LPTITLES, cboTitle);
			fillComboBox(sql.TBL_LABELS, cboLabel);
			fillComboBox(sql.TBL_MEDIA, cboMedia);
			fillComboBox(sql.TBL_CATEGORIES, cboCategory);
			fillComboBox(sql.TBL_SONGS, cboSong);
			fillComboBox(sql.TBL_ARTISTS, cboSecondArtist);

			combosFilled = true;
		}

		if(userObject != null && userObject instanceof Integer)
		{
			if(((Integer)userObject).intValue() == albumID)
				return;

			albumID = ((Integer)userObject).intValue();
			if(albumID == -1)
			{
				artistID = this.parent.artistID;
				doCreateNewAlbum(artistID);
				albumTabPane.setSelectedIndex(0);
				changed = false;
				trackChanged = false;
				return;
			}

			String query = sql.getAlbumMaintQuery(albumID);
			try
			{
				Statement stmt = sql.getConnection().createStatement();
				ResultSet results = stmt.executeQuery(query);
				// Result columns used: 3 lptitleID, 4 artist, 5 label, 6 product ID, 7 media, 8
				// release date, 9 category, 10 cover, 11 notes ID and 12 personal flag.
				if (results.next())
				{
					lptitleID = results.getInt(3);
					artistID = results.getInt(4);
					labelID = results.getInt(5);
					// Each combo's listener is detached while the stored key is selected, so
					// loading does not run the check methods and mark the album changed.
					cboTitle.removeActionListener(this);
					cboTitle.setSelectedItem(new Integer(lptitleID));
					cboTitle.addActionListener(this);
					cboLabel.removeActionListener(this);
					cboLabel.setSelectedItem(new Integer(labelID));
					cboLabel.addActionListener(this);
					tfProductID.setText(results.getString(6));
					mediaID = results.getInt(7);
					cboMedia.removeActionListener(this);
					cboMedia.setSelectedItem(new Integer(mediaID));
					cboMedia.addActionListener(this);
					tfReleaseDate.setText(sql.getDateString(results.getDate(8), true));
					categoryID = results.getInt(9);
					cboCategory.removeActionListener(this);
					cboCategory.setSelectedItem(new Integer(categoryID));
					cboCategory.addActionListener(this);
					tfCover.setText(results.getString(10));
					notesID = results.getInt(11);
					cbxPers.setSelected(results.getBoolean(12));
					persFlag = results.getBoolean(12);
					// Once a personal entry exists the box is disabled and cannot be cleared here.
					cbxPers.setEnabled(!persFlag);
				}
				Object obj[] = sql.doKeyedSelectQuery(sql.TBL_ARTISTS, artistID);
				// The artist label shows the first two fields of the artist record joined by a
				// space.
				lblArtistName.setText(obj[0] + " " + obj[1]);
				// A notesID above 1 names a stored notes record; 1 means none, and the area is
				// left empty and read-only.
				if(notesID > 1)
				{
					query = sql.getNotesQuery(notesID);
					results = stmt.executeQuery(query);
					if (results.next())
					{
						txtNotes.setEditable(true);
						txtNotes.setText(results.getString(1));
						btnAddNotes.setEnabled(false);
						btnDelNotes.setEnabled(true);
						txtNotes.setCaretPosition(0);
					}
				}
				else
				{
					txtNotes.setText("");
					txtNotes.setEditable(false);
					btnAddNotes.setEnabled(true);
					btnDelNotes.setEnabled(false);
				}
				results.close();
				stmt.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.err.println("Load data error: "+e.toString());
			}
			fillTrackTable();
		}
		mdbTable.setColumnSelectionInterval(0,0);
		changed = false;
		trackChanged = false;
	}

	/**
	 * Loads this album's tracks and sets the column layout for its media. When isBookOrMagazine is
	 * true, the Side column becomes Page, Track and Length are squeezed to zero width and the
	 * length field is hidden; otherwise the widths 40 and 50 from createTable are restored. The
	 * wait cursor covers the query.
	 */
	private void fillTrackTable()
	{
		pageDisplay = false;
		TableColumnModel cMod = mdbTable.getColumnModel();
		TableColumn col = cMod.getColumn(ccSide);
		if(isBookOrMagazine(mediaID))
		{
			pageDisplay = true;
			lblSideTrack.setText("Page:");
			col.setHeaderValue("Page");
			tfTrackLength.setVisible(false);
			for(int k = ccTrack; k < ccLength + 1; k++)
			{
				cMod.getColumn(k).setMinWidth(0);
				cMod.getColumn(k).setMaxWidth(0);
				cMod.getColumn(k).setPreferredWidth(0);
			}
		}
		else
		{
			lblSideTrack.setText("Side / Length:");
			col.setHeaderValue("Side");
			tfTrackLength.setVisible(true);
			cMod.getColumn(ccTrack).setMinWidth(40);
			cMod.getColumn(ccTrack).setMaxWidth(40);
			cMod.getColumn(ccTrack).setPreferredWidth(40);
			cMod.getColumn(ccLength).setMinWidth(50);
			cMod.getColumn(ccLength).setMaxWidth(50);
			cMod.getColumn(ccLength).setPreferredWidth(50);
		}
		String query = sql.getAlbumTrackMaintDetail(albumID);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// fillTable returns -1 when the load failed, 0 when rows were loaded, and 1
		// leaves the track panel disabled with its fields reset to defaults.
		switch(mdbData.fillTable(query))
		{
			case -1:
				showWarning("004 - Error retrieving data", null);
				break;

			case 0:
				trackPanelActive = setTrackPanelStatus(true);
				mdbTable.tableChanged(new TableModelEvent(mdbData));
				dbNav.moveToFirst(false);
				break;
				
			case 1:
				trackPanelActive = setTrackPanelStatus(false);
				mdbTable.tableChanged(new TableModelEvent(mdbData));
				// Listeners are detached so resetting the combos to their first entry does not run
				// checkSong or checkSecondArtist for an album without tracks.
				cboSong.removeActionListener(this);
				cboSong.setSelectedIndex(0);
				cboSong.addActionListener(this);
				cboSecondArtist.removeActionListener(this);
				cboSecondArtist.setSelectedIndex(0);
				cboSecondArtist.addActionListener(this);
				tfSide.setText("1");
				tfTrackLength.setText("0:00");
				tfDate.setText(sql.getDateString(null, false));
				tfComposer.setText("");
				break;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * True for media keys 12, 13 and 15, which switch the track view to pages.
	 */
	private boolean isBookOrMagazine(int id)
	{
		return id == 12 || id == 13 || id == 15;
	}

	/**
	 * Renumbers sides and tracks in row order, writing only rows whose numbers change; those rows
	 * are flagged and trackChanged set. With reset, every row goes to side 1 and tracks run 1 to
	 * n. Without it, numbering starts from row 0's side and track, and a row whose side exceeds
	 * the current side starts that side at track 1. Example: sides 1,1,2,2 with tracks 1,3,1,5
	 * become tracks 1,2,1,2, flagging the second and fourth rows. A row with a lower side than the
	 * one before moves onto the current side.
	 */
	private void doResequence(boolean reset)
	{
		Vector rows = mdbData.getDataVector();
		int side = 1, track = 1;

		if(!reset)
		{
			side = mdbData.getIntAt(0, ccSide);
			track = mdbData.getIntAt(0, ccTrack);
		}
		for(int i = 0; i < rows.size(); i++)
		{
			int tblSide = mdbData.getIntAt(i, ccSide);
			int tblTrack = mdbData.getIntAt(i, ccTrack);
			if(!reset)
			{
				if(tblSide > side)
				{
					side = tblSide;
					track = 1;
				}
			}
			if(side != tblSide || track != tblTrack)
			{
				mdbData.setValueAt(new Integer(side), i, ccSide);
				mdbData.setValueAt(new Integer(track), i, ccTrack);
				mdbData.setValueAt(new Boolean(true), i, ccStatus);
				trackChanged = true;
			}
			track++;
		}
	}

	/**
	 * Saves pending edits and reports whether the view may move on: true when nothing is pending
	 * or the last write succeeded, false when the album has no title or the album insert or the
	 * last write fails. Album fields are written first, then the personal entry, then each flagged
	 * track row.
	 */
	public boolean hasChanged()
	{
		if(!changed && !trackChanged)
			return true;

		int resultOK = 1;

		if(changed)
		{
			// Title key 1 is the no-entry record, so an album cannot be stored until a real title
			// is picked.
			if(lptitleID <= 1)
			{
				showWarning("005 -No Title has been assigned to this Album.", null);
				return false;
			}

			// Notes are written before the album row so albumField[5] carries the notes key; a
			// failed notes write falls back to 1, meaning no notes.
			if(txtNotes.isEnabled())
				resultOK = doNotesUpdate(notesID, true, txtNotes);
			if(resultOK < 1)
				notesID = 1;
			// Ten album values in a fixed order; label, media and category are read from the
			// combos' current selections rather than the cached IDs.
			Object[] albumField = new Object[10];
			albumField[0] = new Integer(artistID);
			albumField[1] = new Integer(cboLabelModel.getDbKey(cboLabelModel.getSelectedIndex()));
			albumField[2] = new Integer(lptitleID);
			albumField[3] = new Integer(cboMediaModel.getDbKey(cboMediaModel.getSelectedIndex()));
			albumField[4] = new Integer(cboCategoryModel.getDbKey(cboCategoryModel.getSelectedIndex()));
			albumField[5] = new Integer(notesID);
			albumField[6] = sql.getDateObject(tfReleaseDate.getText(), true);
			albumField[7] = new Boolean(cbxPers.isSelected());
			albumField[8] = tfProductID.getText();
			albumField[9] = tfCover.getText();
			// A new album's insert returns its key, which each track row below needs as its album
			// reference.
			if(albumID == -1)
			{
				resultOK = sql.doInsertQuery(sql.TBL_ALBUMS,
					new MdbTableRowData(new Integer(albumID), albumField),
					cboTitle.getSelectedItem().toString());
				if(resultOK <= 0)
					return false;
				albumID = resultOK;
			}
			else
			{
				resultOK = sql.doUpdateQuery(sql.TBL_ALBUMS,
					new MdbTableRowData(new Integer(albumID), albumField),
					cboTitle.getSelectedItem().toString());
			}

			// Ticking Personal for the first time adds a base personal row: album key, 1 in slots
			// 1 and 2, zero amounts in slots 4 and 6, the other slots null. On success the box is
			// locked.
			if(!persFlag && cbxPers.isSelected())	// add base personal entry
			{
				Object[] obj = new Object[8];
				obj[0] = new Integer(albumID);
				obj[1] = new Integer(1);
				obj[2] = new Integer(1);
				obj[4] = new BigDecimal(0.0);
				obj[6] = new BigDecimal(0.0);
				resultOK = sql.doInsertQuery(sql.TBL_PERSONAL,
					new MdbTableRowData(new Integer(-1), obj),
					"personal collection item");
				if(resultOK > 0)
				{
					persFlag = true;
					cbxPers.setEnabled(false);
				}
			}
		}

		if(!trackChanged)
			return resultOK > 0;

		// Each row whose Status is true is inserted when its key is -1 and updated otherwise;
		// trackField is reused for every row. A newly inserted row gets its key written into
		// column 0. The returned value is that of the last write performed.
		Vector rows = mdbData.getDataVector();
		Object[] trackField = new Object[9];
		for(int i = 0; i < rows.size(); i++)
		{
			Boolean status = (Boolean)mdbTable.getValueAt(i, ccStatus);
			if(status.booleanValue() == true)
			{
				trackField[0] =  new Integer(albumID);
				trackField[1] =  mdbData.getValueAt(i, ccSongID);
				trackField[2] =  mdbData.getValueAt(i, ccArtist);
				trackField[3] =  mdbData.getValueAt(i, ccNotesID);
				trackField[4] =  mdbData.getValueAt(i, ccSide);
				trackField[5] =  mdbData.getValueAt(i, ccTrack);
				trackField[6] =  mdbData.getValueAt(i, ccLength);
				trackField[7] =  sql.getDateObject((String)mdbData.getValueAt(i, ccDate), false);
				trackField[8] =  new Boolean(false);	// flagged
				if(mdbData.getDbKey(i) == -1)
				{
					resultOK = sql.doInsertQuery(sql.TBL_TRACKS,
						new MdbTableRowData(new Integer(-1), trackField),
						(String)mdbData.getValueAt(i, ccSongTitle));
					if(resultOK > 0)
					{
						mdbData.setValueAt(new Integer(resultOK), i, 0);
						mdbData.setValueAt(new Boolean(true), i, ccStatus);
					}
				}
				else
				{
					resultOK = sql.doUpdateQuery(sql.TBL_TRACKS,
						new MdbTableRowData(new Integer(mdbData.getDbKey(i)), trackField),
						(String)mdbData.getValueAt(i, ccSongTitle));
					if(resultOK > 0)
						mdbData.setValueAt(new Boolean(true), i, ccStatus);
				}
			}
		}
		return resultOK > 0;
	}

	/**
	 * Resets the view for a new album of artistID: album key -1, each lookup key 1, empty fields,
	 * side 1, length 0:00 and an empty track table. All six combo listeners are removed first and
	 * re-added at the end so the programmatic selections do not run the check methods. changed is
	 * set true here; update clears it again after calling this.
	 */
	public void doCreateNewAlbum(int artistID)
	{
		this.artistID = artistID;
		Object[] artist = sql.doKeyedSelectQuery(sql.TBL_ARTISTS, artistID);
		lblArtistName.setText(artist[0] + " " + artist[1]);
		albumID = -1;
		lptitleID = mediaID = labelID = categoryID = notesID = trackID = songID = 1;
		persFlag = false;
		cboTitle.removeActionListener(this);
		cboMedia.removeActionListener(this);
		cboLabel.removeActionListener(this);
		cboCategory.removeActionListener(this);
		cboSong.removeActionListener(this);
		cboSecondArtist.removeActionListener(this);
		cbxPers.setEnabled(true);
		cbxPers.setSelected(persFlag);
		cboTitle.setSelectedItem(new Integer(lptitleID));
		cboLabel.setSelectedItem(new Integer(labelID));
		tfProductID.setText("");
		cboMedia.setSelectedItem(new Integer(mediaID));
		tfReleaseDate.setText(sql.getDateString(null, true));
		cboCategory.setSelectedItem(new Integer(categoryID));
		tfCover.setText("");
		txtNotes.setText("");
		txtNotes.setEditable(false);
		btnAddNotes.setEnabled(true);
		btnDelNotes.setEnabled(false);
		cboSong.setSelectedIndex(0);
		cboSecondArtist.setSelectedIndex(0);
		tfComposer.setText("");
		tfSide.setText("1");
		tfTrackLength.setText("0:00");
		tfDate.setText(sql.getDateString(null, false));
		changed = true;
		trackChanged = false;
		Vector rowVector = mdbData.getDataVector();
		rowVector.removeAllElements();
		mdbData.fireTableDataChanged();
		cboSecondArtist.addActionListener(this);
		cboSong.addActionListener(this);
		cboCategory.addActionListener(this);
		cboLabel.addActionListener(this);
		cboMedia.addActionListener(this);
		cboTitle.addActionListener(this);
	}

	/**
	 * Reloads combo from table as key and text pairs. For artists, key 1 is shown as None, the
	 * album's own artist is left out, and other rows show column 2 and column 3 joined by a space,
	 * or column 3 alone when column 2 is null or empty; other tables show column 2. The listener
	 * is detached during the load so adding items does not run actionPerformed, and re-attached
	 * afterwards.
	 */
	public void fillComboBox(int table, JComboBox combo)
	{
		combo.removeActionListener(this);
		MdbListComboModel model = (MdbListComboModel)combo.getModel();
		if(combosFilled)
			model.clearComboBox();

		try
		{
			ResultSet results = sql.doSelectAllQuery(table);
			if(results != null)
			{
				while (results.next())
				{
					String text = new String();
					boolean ok = true;
					if(table == sql.TBL_ARTISTS)
					{
						if(results.getInt(1) == 1)
							text = "None";
						else if(results.getInt(1) == artistID)
							ok = false;
						else
						{
							text = "";
							if(results.getString(2) != null && !results.getString(2).equals(""))
								text = results.getString(2)+" ";
							text = text.concat(results.getString(3));
						}
					}
					else
						text = results.getString(2);
					if(ok)
						model.addElement(new MdbComboData(new Integer(results.getInt(1)), text.trim()));
				}
				model.removeElementAt(0);
			}
			results.close();
			results = null;
		} catch(SQLException e) { }
		combo.addActionListener(this);
	}

	/**
	 * Handles a track selection, with element 1 the row index or -1 for none. Ignored while
	 * addNewSong is set. When the row's key differs from trackID, or the row is unsaved, the
	 * editor fields are loaded from the row with combo listeners detached. Each call also runs
	 * doResequence(false), enables the track panel for a fresh empty row (key -1, song 1), and
	 * moves focus to the table unless an action or focus-lost handler is running.
	 */
	public void tableUpdate(Object[] userObject)
	{
		if(addNewSong)
			return;

		int row = ((Integer)userObject[1]).intValue();
		if(row != -1)
		{
			int newTrackID = mdbData.getDbKey(row);
			if(newTrackID != trackID || newTrackID == -1)
			{
				trackID = newTrackID;
				songID = mdbData.getIntAt(row, ccSongID);
				cboSong.removeActionListener(this);
				cboSong.setSelectedItem(new Integer(songID));
				cboSong.addActionListener(this);
				tfComposer.setText(mdbTable.getValueAt(row, ccComposer).toString());
				secondArtistID = mdbData.getIntAt(row, ccArtist);
				cboSecondArtist.removeActionListener(this);
				cboSecondArtist.setSelectedItem(new Integer(secondArtistID));
				cboSecondArtist.addActionListener(this);
				tfSide.setText(mdbTable.getValueAt(row, ccSide).toString());
				tfTrackLength.setText(sql.getTimeString(
					mdbTable.getValueAt(row, ccLength)));
				tfDate.setText((String)mdbTable.getValueAt(row, ccDate));
				// An unsaved row shows the song combo's current item as its title.
				if(trackID == -1)
					mdbData.setValueAt(cboSong.getSelectedItem(), row, ccSongTitle);
			}
			doResequence(false);
			if(newTrackID == -1 && songID == 1)
				setTrackPanelStatus(true);
			if(!doingActionPerform && !doingFocusLost)
				mdbTable.requestFocus();
		}
	}

	/**
	 * Deletes the selected track after confirmation; userObject[1] is the row. When it was the
	 * only row, the track fields are disabled. A successful delete sends a U notice for the album.
	 * Returns whether the delete succeeded; a NO answer returns false with nothing deleted.
	 */
	public boolean tableDelete(Object[] userObject)
	{
		int result = getDialogResult("006 - Delete Track: [ "+
			cboSong.getSelectedItem().toString()+" ]\n"+
			"From Album:  [ "+
			cboTitle.getSelectedItem().toString()+" ]",
			null);
		if(result == JOptionPane.NO_OPTION)
			return false;
		int row = ((Integer)userObject[1]).intValue();
		boolean resultOK = doTrackDelete(row) > 0;
		if(mdbTable.getRowCount() == 1)
			trackPanelActive = setTrackPanelStatus(false);
		if(resultOK)
			notifyWatcher("U");
		return resultOK;
	}

	/**
	 * Deletes one track and its notes. A row with key -1 was never stored, so it just returns 1.
	 * Notes are removed only when the track delete succeeded and the row has a notes record (ID
	 * above 1).
	 */
	private int doTrackDelete(int row)
	{
		int track = mdbData.getDbKey(row);
		mdbData.getIntAt(row, ccSongID);
		int notes = mdbData.getIntAt(row, ccNotesID);
		int deleteOK = 1;
		if(track != -1)
		{
			deleteOK = sql.doDeleteQuery(sql.TBL_TRACKS, track,
				(String)mdbData.getValueAt(row, ccSongTitle), false);
		}
		if(deleteOK > 0 && notes > 1)
			sql.doDeleteQuery(sql.TBL_NOTES, notes, "notes for "+
				mdbData.getValueAt(row, ccSongTitle), false);
		return deleteOK;
	}

	/**
	 * Deletes the album with its tracks, personal entries and notes in one transaction:
	 * auto-commit is switched off, each step runs only while the previous one succeeded, and
	 * everything is committed at the end or rolled back. Tracks go from the last row to the first.
	 * Declining the confirmation returns 1 without changes.
	 */
	public int doAlbumDelete()
	{
		int result = getDialogResult("007 - Delete Album: [ " +
			cboTitle.getSelectedItem().toString()+" ] ?\n\n"+
			"This operation will delete all album and track\n"+
			"information, and cannot be restored.\n\n", null);
		if(result == JOptionPane.NO_OPTION)
			return 1;

		sql.doSetAutoCommit(false);
		int deleteOK = 1;
		for(int i = mdbData.getRowCount()-1; i >= 0 && deleteOK > 0; i--)
		{
			deleteOK = doTrackDelete(i);
		}

		if(deleteOK > 0 && albumID != -1)
			try
			{
				// Each personal row for the album is deleted, along with its notes record when
				// that ID is above 1.
				String s = "select personal.personalID, personal.notesid from Personal where personal.albumid = "+albumID;
				PreparedStatement ps = sql.conn.prepareStatement(s);
				ResultSet rs = ps.executeQuery();
				while(deleteOK > 0 && rs.next())
				{
					deleteOK = sql.doDeleteQuery(sql.TBL_PERSONAL, rs.getInt(1),
						cboTitle.getSelectedItem().toString(), false);
					if(rs.getInt(2) > 1)
						sql.doDeleteQuery(sql.TBL_NOTES, rs.getInt(2), "", true);
				}
				rs.close();
			}catch(SQLException ex)
			{
				deleteOK = 0;
			}

		// Album notes are removed by emptying the text and calling doNotesUpdate, which unlinks
		// and deletes the record.
		if(deleteOK > 0 && notesID > 1)
		{
			txtNotes.setText("");
			deleteOK = doNotesUpdate(notesID, true, txtNotes);
			btnAddNotes.setEnabled(true);
			btnDelNotes.setEnabled(false);
			txtNotes.setEditable(false);
		}

		if(deleteOK > 0 && albumID != -1)
			deleteOK = sql.doDeleteQuery(sql.TBL_ALBUMS, albumID,
				cboTitle.getSelectedItem().toString(), false);

		// On success the track model is cleared, a D notice sent and both dirty flags cleared so
		// the next update does not try to save.
		if(deleteOK > 0)
		{
			sql.doCommit();
			mdbData.clear();	// clear tracks table
			notifyWatcher("D");
			changed = false;
			trackChanged = false;
		}
		else
			sql.doRollback();
		return deleteOK;
	}

	/**
	 * Writes notes text for the album or a track. Non-empty text inserts a new notes record when
	 * notesID is 1, storing the new key in notesID, and updates record id otherwise. Empty text
	 * with id other than 1 first removes the notes reference from the album, or from the current
	 * track, then deletes the record and resets notesID to 1. Empty text with id 1 writes nothing
	 * and returns 1.
	 */
	public int doNotesUpdate(int id, boolean albumNotes, JTextArea txtArea)
	{
		int resultOK = 1;
		String info = "notes for ";
		if(albumNotes)
			info = info.concat(cboTitle.getSelectedItem().toString());
		else
			info = info.concat(cboSong.getSelectedItem().toString());

		Object[] fields = new Object[1];
		fields[0] = txtArea.getText();

		if(!txtArea.getText().equals(null) && !txtArea.getText().equals(""))
		{
			if(notesID == 1)
			{
				resultOK = sql.doInsertQuery(sql.TBL_NOTES,
					new MdbTableRowData(new Integer(id), fields), info);
				if(resultOK > 0)
					notesID = resultOK;
			}
			else
				resultOK = sql.doUpdateQuery(sql.TBL_NOTES,
					new MdbTableRowData(new Integer(id), fields), info);
		}
		else
		{
			if(id != 1)
			{
				if(albumNotes)
					resultOK = sql.doRemoveNotesID(sql.TBL_ALBUMS, albumID);
				else
					resultOK = sql.doRemoveNotesID(sql.TBL_TRACKS, trackID);
				if(resultOK > 0)
				{
					resultOK = sql.doDeleteQuery(sql.TBL_NOTES, id, info, false);
					notesID = 1;
				}
			}
		}
		return resultOK;
	}

	public boolean updateParent()
	{
		return true;
	}

	/**
	 * Enables or disables the per-track fields and buttons; the song combo and its add button stay
	 * usable so a first track can be started. Returns state so callers can assign trackPanelActive
	 * in the same statement.
	 */
	public boolean setTrackPanelStatus(boolean state)
	{
		tfComposer.setEnabled(state);
		cboSecondArtist.setEnabled(state);
		btnSecondArtist.setEnabled(state);
		tfSide.setEnabled(state);
		tfTrackLength.setEnabled(state);
		tfDate.setEnabled(state);
		btnRefresh.setEnabled(state);
		btnTrackNotes.setEnabled(state);
		return state;
	}

	/**
	 * Callback for DialogViews: stores the record key the dialog produced and a copy of its field
	 * array, whose elements are shared. Callers read both after doDialogView returns and reset
	 * dialogFields to null.
	 */
	public void setDialogRecordKey(int key, Object[] data)
	{
		dialogID = key;
		if(data != null)
		{
			dialogFields = new Object[data.length];
			for(int i = 0; i < data.length; i++)
				dialogFields[i] = data[i];
		}
	}

	public MdbTableModel getTrackData()
	{
		return mdbData;
	}

	/**
	 * Refreshes the view for the rows now in the model: reloads the song list, redraws, selects
	 * the first row, shows its title in the song combo with the listener detached, and marks the
	 * tracks changed.
	 */
	public void setMdbTable()
	{
		fillComboBox(sql.TBL_SONGS, cboSong);
		mdbData.fireTableDataChanged();
		dbNav.moveToFirst(false);
		mdbTable.getSelectedRow();
		cboSong.removeActionListener(this);
		cboSong.setSelectedItem(mdbData.getValueAt(0, ccSongTitle));
		cboSong.addActionListener(this);
		trackChanged = true;
	}

	/**
	 * Snapshot of the album's keys and displayed texts; the release date is parsed back from the
	 * text field.
	 */
	public AlbumInfo getAlbumInfo()
	{
		AlbumInfo ai = new AlbumInfo();
		ai.albumID = albumID;
		ai.artistID = artistID;
		ai.lptitleID = lptitleID;
		ai.mediaID = mediaID;
		ai.labelID = labelID;
		ai.notesID = notesID;
		ai.personalFlag = persFlag;
		ai.lptitle = cboTitle.getSelectedItem().toString();
		ai.category = cboCategory.getSelectedItem().toString();
		ai.dateReleased = sql.getDateObject(tfReleaseDate.getText(), true);
		ai.labelName = cboLabel.getSelectedItem().toString();
		ai.mediaName = cboMedia.getSelectedItem().toString();
		ai.prodID = tfProductID.getText();
		return ai;
	}

	/**
	 * Applies an album description: each lookup whose key differs is refilled, since the entry may
	 * be new, and selected by display name with the listener detached. Date and product ID are
	 * overwritten unconditionally, and changed is set so the next hasChanged stores the result.
	 */
	public void setAlbumInfo(AlbumInfo ai)
	{
		if(lptitleID != ai.lptitleID)
		{
			fillComboBox(sql.TBL_LPTITLES, cboTitle);
			lptitleID = ai.lptitleID;
			cboTitle.removeActionListener(this);
			cboTitle.setSelectedItem(ai.lptitle);
			cboTitle.addActionListener(this);
		}
		if(mediaID != ai.mediaID)
		{
			fillComboBox(sql.TBL_MEDIA, cboMedia);
			mediaID = ai.mediaID;
			cboMedia.removeActionListener(this);
			cboMedia.setSelectedItem(ai.mediaName);
			cboMedia.addActionListener(this);
		}
		if(labelID != ai.labelID)
		{
			fillComboBox(sql.TBL_LABELS, cboLabel);
			labelID = ai.labelID;
			cboLabel.removeActionListener(this);
			cboLabel.setSelectedItem(ai.labelName);
			cboLabel.addActionListener(this);
		}
		if(categoryID != ai.categoryID)
		{
			fillComboBox(sql.TBL_CATEGORIES, cboCategory);
			categoryID = ai.categoryID;
			cboCategory.removeActionListener(this);
			cboCategory.setSelectedItem(ai.category);
			cboCategory.addActionListener(this);
		}
		tfReleaseDate.setText(sql.getDateString(ai.dateReleased, true));
		tfProductID.setText(ai.prodID);
		changed = true;
	}

	/**
	 * Shows a DialogViews dialog of width by height beside this view's frame. dialogID is set to
	 * dbID first, so when the dialog reports no key through setDialogRecordKey, callers read back
	 * the value they passed in.
	 */
	private void doDialogView(int viewID, int dbID, int width, int height, String txt)
	{
		dialogID = dbID;
		final Frame frame = JOptionPane.getFrameForComponent(this);
		DialogViews view =
			new DialogViews(frame, true, true, this, viewID, new Integer(dbID), txt, sql);
		view.setLocationRelativeTo(frame);
		view.setSize(width, height);
		view.show();
	}

	/**
	 * Writes the proper-cased composer straight into the song record and sends a U notice for the
	 * song so other views refresh. SQL errors are printed and otherwise ignored.
	 */
	private void doUpdateSong()
	{
		String query = "Update songs set composer = ? where songid = ?";
		try
		{
			PreparedStatement ps = sql.getConnection().prepareStatement(query);
			ps.setString(1, Common.proper(tfComposer.getText()));
			ps.setInt(2, songID);
			ps.executeUpdate();
			// tell watcher to update
			notifyTableChange(sql.TBL_SONGS, songID, "U");
		}
		catch(SQLException e)
		{
			System.out.println(e.toString());
		}
	}

	private void showWarning(String msg, String sysMsg)
	{
		// Warnings and questions both go through sql with the AMV tag and this view's title.
		sql.showWarning("AMV", msg, "Album Maintenance View", sysMsg);
	}

	private int getDialogResult(String msg, String sysMsg)
	{
		return sql.getDialogResult("AMV", msg, "Album Maintenance View", sysMsg);
	}

	public void removeWatcher()
	{
		watcher.deleteObserver(this);
	}


	/**
	 * Registers for change notices; must run before any notify method is used.
	 */
	public void setWatcher(Watcher watcher)
	{
		this.watcher = watcher;
		watcher.addObserver(this);
	}

	/**
	 * Notices are {table, key, parent, type}; parent lets update(Observable, Object) recognise
	 * this panel's own notices and skip them. type is A, U or D as used in this class.
	 */
	private void notifyTableChange(int table, int key, String type)
	{
		Object[] obj = {
			new Integer(table),
			new Integer(key),
			parent,
			type};
		watcher.setData(obj);
	}

	/**
	 * Album notice: the four shared fields followed by the title item, the media key and the
	 * personal flag.
	 */
	private void notifyWatcher(String type)
	{
		Object[] obj = {
			new Integer(sql.TBL_ALBUMS),
			new Integer(albumID),
			parent,
			type,
			cboTitle.getSelectedItem(),
			new Integer(mediaID),
			new Boolean(cbxPers.isSelected())};
		watcher.setData(obj);
	}


	/**
	 * Refills a combo after another view changed its table and reselects the previously chosen
	 * key; the listener is detached again because fillComboBox re-attaches it.
	 */
	private void localWatchComboUpdate(int table, JComboBox combo)
	{
		MdbListComboModel model = (MdbListComboModel)combo.getModel();
		Object selectedItem = new Integer(model.getDbKey(model.getSelectedIndex()));
		fillComboBox(table, combo);
		combo.removeActionListener(this);
		model.setSelectedItem(selectedItem);
		combo.addActionListener(this);
	}


	/**
	 * Refreshes the combo affected by another view's change. Changes sent by this view's own panel
	 * are skipped, and so is any change before the first update() has filled the combos.
	 */
	public void update(Observable observable, Object obj)
	{
		Object[] arg = ((Object[])obj);
		if(arg[2] == parent || !combosFilled)
			return;
		// fromNotify keeps actionPerformed from moving focus while combos are refilled.
		fromNotify = true;
		if((Integer)arg[0] == sql.TBL_ARTISTS)
			localWatchComboUpdate(sql.TBL_ARTISTS, cboSecondArtist);
		else if((Integer)arg[0] == sql.TBL_MEDIA)
			localWatchComboUpdate(sql.TBL_MEDIA, cboMedia);
		else if((Integer)arg[0] == sql.TBL_CATEGORIES)
			localWatchComboUpdate(sql.TBL_CATEGORIES, cboCategory);
		else if((Integer)arg[0] == sql.TBL_LABELS)
			localWatchComboUpdate(sql.TBL_LABELS, cboLabel);
		else if((Integer)arg[0] == sql.TBL_LPTITLES)
			localWatchComboUpdate(sql.TBL_LPTITLES, cboTitle);
		else if((Integer)arg[0] == sql.TBL_SONGS)
			localWatchComboUpdate(sql.TBL_SONGS, cboSong);
		fromNotify = false;
	}


	// == combo models ==

	private List titleList = Arrays.asList(new String[] {""});
	/**
	 * Each combo model starts from a one-element list holding an empty string, so the combos have
	 * models before the first update loads real entries.
	 */
	private MdbListComboModel cboTitleModel = new MdbListComboModel(titleList);

	private List mediaList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboMediaModel = new MdbListComboModel(mediaList);

	private List categoryList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboCategoryModel = new MdbListComboModel(categoryList);

	private List labelList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboLabelModel = new MdbListComboModel(labelList);

	private List songList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboSongModel = new MdbListComboModel(songList);

	private List secondArtistList = Arrays.asList(new String[] {""});
	private MdbListComboModel cboSecondArtistModel =
		new MdbListComboModel(secondArtistList);

	// == tracks table ==

	protected JTable mdbTable;
	protected MdbTableModel mdbData;
	protected OrganizableTablePane dbNav;
	int buttons = 255;

	// == general data ==

	private String tfOldValue = "";
	/**
	 * tfOldValue holds the text captured on focus for product ID and cover; tfOldValue2 does the
	 * same for release date, composer, the track fields and the combo editors.
	 */
	private String tfOldValue2 = "";
	private int artistID = 1;
	/**
	 * Database keys for the shown album and its lookups: 1 is the no-entry record, albumID -1 an
	 * unsaved album, and trackID -1 makes tableUpdate load whichever row is selected next.
	 */
	private int lptitleID, albumID = 0, mediaID, labelID, categoryID,
		notesID, trackID = -1, songID, secondArtistID;
	private boolean persFlag = false, fromNotify = false;
	/**
	 * dialogID and dialogFields carry results back from DialogViews through setDialogRecordKey.
	 */
	private int dialogID;
	private Object[] dialogFields;
	/**
	 * changed covers album fields and notes, trackChanged the track rows; both are cleared after a
	 * load and checked by update before it switches albums.
	 */
	private boolean changed = false;
	private boolean trackChanged = false;
	private boolean newAlbum = false;
	private SqlUtil sql;
	public AlbumPanel parent;

	private String coverFolder;

	// == tracks table columns ==

	private boolean trackPanelActive = false;
	private boolean focusCancel = false;
	/**
	 * Column indices into the track model, in the order of the format array in createTable.
	 */
	private static int ccSide = 1;
	private static int ccTrack = 2;
	private static int ccLength = 3;
	private static int ccSongTitle = 4;
	private static int ccNotes = 5;
	private static int ccDate = 6;
	private static int ccArtist = 7;
	private static int ccNotesID = 8;
	private static int ccSongID = 9;
	private static int ccStatus = 10;
	private static int ccComposer = 11;
	/**
	 * pageDisplay is true while the table shows pages; addNewSong suppresses tableUpdate while a
	 * row is being appended.
	 */
	private boolean pageDisplay = false;
	private boolean addNewSong = false;
}
