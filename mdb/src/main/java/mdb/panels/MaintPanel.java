/*
 * Builds an internal frame with one tab per lookup table, each holding a JTable inside an
 * OrganizableTablePane. All tables are created up front, but each is filled from the database only
 * when its tab is first selected, and isLoaded records which ones have been filled. Outside test
 * mode the Media tab is removed, and tab indexes are shifted back to table ids when a tab is
 * selected. As a Watcher observer, the frame re-queries a table when another component reports a
 * change to it. Closing goes through updatesComplete, which saves every loaded table; the frame is
 * disposed only when that returns true.
 */
package mdb.panels;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;

import mdb.CONSTANT;
import mdb.MusicDB;
import mdb.Watcher;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerTableInput;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.desktop.JDesktopFrame;

/**
 * Displays tabs for maintaining tables.
 */
public class MaintPanel extends JDesktopFrame
		implements Observer, CONSTANT {
	private SqlUtil sql;
	protected Watcher watcher;
	protected MusicDB parent;

	/**
	 * Creates new form MaintPanel
	 */
	public MaintPanel(SqlUtil sql, MusicDB parent, Watcher watcher) {
		this.sql = sql;
		this.watcher = watcher;
		this.parent = parent;
		// Both arrays are indexed by table id from 0 through TBL_SONGS, the same ids that index
		// mdbData, mdbEmpty and isLoaded, so those arrays need at least TBL_SONGS + 1 entries.
		mdbTable = new JTable[SqlUtil.TBL_SONGS + 1];
		dbNav = new OrganizableTablePane[SqlUtil.TBL_SONGS + 1];
		// Tables must exist before initComponents, which places the dbNav entries into the tab
		// panels. mdbData and mdbEmpty are already set here because field initializers run before
		// the constructor body.
		for (int i = 0; i <= SqlUtil.TBL_SONGS; i++)
			createJTable(i);
		initComponents();
		// Removing the tab shifts the index of every later tab down by one;
		// maintTabPaneStateChanged adds the one back.
		if (!this.parent.test) {
			maintTabPane.remove(mediaPanel);
		}
		// Registered only after every table and pane exists, so update always finds mdbTable and
		// dbNav filled.
		watcher.addObserver(this);
	}

	/*
	 * Creates a JTable instance, seeds its table model and table interface,
	 * and wraps it in an OrganizableTablePane.
	 */
	private void createJTable(int ix) {
		mdbTable[ix] = new JTable();
		// seed table with row 0
		mdbData[ix].setNewRowData(new Integer(-1), mdbEmpty[ix]);
		// Each table id gets its own StdTableInterface, bound to that id's JTable and model, then
		// given the Watcher and this frame as parent.
		StdTableInterface sti = new StdTableInterface(sql, ix, null, true);
		sti.createTable(mdbTable[ix], mdbData[ix], true, true);
		sti.setWatcher(watcher);
		sti.setParent(this);
		// created after listeners, etc.!!
		dbNav[ix] = new OrganizableTablePane(sql, null ,
				 mdbTable[ix], new OrganizerTableInput(), defaultButtons, ListSelectionModel.SINGLE_SELECTION);
	}

	// BEGIN GEN-BEGIN:initComponents
	private void initComponents() {

		maintTabPane = new JTabbedPane();
		albumPanel = new JPanel();
		artistsPanel = new JPanel();
		categoryPanel = new JPanel();
		labelsPanel = new JPanel();
		mediaPanel = new JPanel();
		ratingsPanel = new JPanel();
		songsPanel = new JPanel();

		setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		setMaximizable(true);
		setTitle(panelTitle[HDG_TABLEMAINT]);
		setIconifiable(true);
		setResizable(true);
		setClosable(true);
		// The window's close button does nothing by itself; formInternalFrameClosing decides
		// through updatesComplete whether to dispose.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameOpened(InternalFrameEvent evt) {
			}
			public void internalFrameClosing(InternalFrameEvent evt) {
				MaintPanel.this.formInternalFrameClosing(evt);
			}
			public void internalFrameClosed(InternalFrameEvent evt) {
			}
			public void internalFrameIconified(InternalFrameEvent evt) {
			}
			public void internalFrameDeiconified(InternalFrameEvent evt) {
			}
			public void internalFrameActivated(InternalFrameEvent evt) {
			}
			public void internalFrameDeactivated(InternalFrameEvent evt) {
			}
		});

		// Registered before any tab is added, so the change Swing fires when the first tab becomes
		// selected loads the Album Titles table during construction.
		maintTabPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				maintTabPaneStateChanged(evt);
			}
		});

		albumPanel.setLayout(new BorderLayout());

		albumPanel.add("Center", dbNav[SqlUtil.TBL_LPTITLES]);

		// Tabs are added in table-id order because maintTabPaneStateChanged treats the tab index
		// as the table id; reordering tabs would load the wrong table.
		maintTabPane.addTab("Album Titles", albumPanel);

		artistsPanel.setLayout(new BorderLayout());

		artistsPanel.add("Center", dbNav[SqlUtil.TBL_ARTISTS]);

		maintTabPane.addTab("Artists", artistsPanel);

		categoryPanel.setLayout(new BorderLayout());

		categoryPanel.add("Center", dbNav[SqlUtil.TBL_CATEGORIES]);

		maintTabPane.addTab("Categories", categoryPanel);

		labelsPanel.setLayout(new BorderLayout());

		labelsPanel.add("Center", dbNav[SqlUtil.TBL_LABELS]);

		maintTabPane.addTab("Labels", labelsPanel);

		mediaPanel.setLayout(new BorderLayout());

		mediaPanel.add("Center", dbNav[SqlUtil.TBL_MEDIA]);

		maintTabPane.addTab("Media", mediaPanel);

		ratingsPanel.setLayout(new BorderLayout());

		ratingsPanel.add("Center", dbNav[SqlUtil.TBL_RATINGS]);

		maintTabPane.addTab("Ratings", ratingsPanel);

		songsPanel.setLayout(new BorderLayout());

		songsPanel.add("Center", dbNav[SqlUtil.TBL_SONGS]);

		maintTabPane.addTab("Song Titles", songsPanel);

		getContentPane().add(maintTabPane, "Center");

		pack();
	}
	// END GEN-END:initComponents

	private void formInternalFrameClosing(InternalFrameEvent evt) {
		// A true result detaches the frame from the Watcher and disposes it; otherwise the frame
		// stays on screen with its data.
		if (updatesComplete()) {
			watcher.deleteObserver(this);
			dispose();
		}
		else {
			setVisible(true);
		}
	}

	// loads the selected tab's table on first display; when the media tab
	// is hidden, tab indexes from there on are shifted by one
	private void maintTabPaneStateChanged(ChangeEvent evt) {
		curTable = ((JTabbedPane)evt.getSource()).getSelectedIndex();
		// With media hidden, tab 4 (Ratings) becomes table 5 and tab 5 becomes table 6.
		if (!parent.test && curTable >= SqlUtil.TBL_MEDIA) {
			curTable++;
		}
		// Only the first selection of a tab queries the database, positioned at row 1; later
		// refreshes come through update.
		if (!isLoaded[curTable]) {
			fillTable(curTable, 1);
			isLoaded[curTable] = true;
		}
	}


	/**
	 * Forces saving uncommitted data.
	 */
	public boolean updatesComplete() {
		// Every loaded table is saved even after one fails, because updateData is evaluated before
		// the && and so is never short-circuited. Tables whose tab was never selected are skipped.
		boolean result = true;
		for (int i = 0; i < isLoaded.length; i++) {
			if (isLoaded[i]) {
        // end any pending cell edit before saving
        mdbTable[i].getSelectedRow();
        // Stopping the editor commits a half-typed cell value into the model, so updateData sees
        // it.
        if (mdbTable[i].isEditing())
          mdbTable[i].getCellEditor().stopCellEditing();
        result = dbNav[i].updateData(true) && result;
			}
		}
		return result;
	}

	/**
	 * Fill the table model with query data for specified table and position to
	 * specified row.
	 */
	public void fillTable(int table, int row) {
		// The model's fillTable returns 0 on success, 1 when no rows came back and -1 on error.
		// Only success repaints the table and moves to row; any other value leaves the view as it
		// was.
		String query = sql.getSelectQuery(table);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		switch (mdbData[table].fillTable(query)) {
			case 1:
				showWarning("001 - No data found for " +
						sql.tabTitle[table] + table + ".", null);
				break;
			case -1:
				showWarning("002 - Error retrieving data for " +
						sql.tabTitle[table] + table + ".", null);
				break;
			case 0:
				mdbTable[table].tableChanged(
						new TableModelEvent(mdbData[table]));
				dbNav[table].moveToRow(row, true);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	/**
	 * Console warning messages written to SYSTEM, include program module in message.
	 */
	private void showWarning(String msg, String sysMsg) {
		sql.showWarning("TBM", msg, "Table Maintenance Warning", sysMsg);
	}


	/**
	 * Updates table data after external updates.
	 * Receives information about the last executed query:
	 * arg[0] = table ID (Integer)
	 * arg[2] = object that made the update
	 */
	 public void update(Observable observable, Object obj) {
		 Object[] arg = (Object[])obj;
		 // Notifications that this frame itself caused are skipped, so its own saves do not
		 // trigger a re-query.
		 if (arg[2] == this) {
			 return;
		 }
		 int table = ((Integer)arg[0]).intValue();
		 // Track, album and personal-table changes fall into empty branches. Any other id is used
		 // directly as an index into mdbTable, so it must lie within 0 through TBL_SONGS.
		 if(table == sql.TBL_TRACKS) {
		 } else if (table == sql.TBL_ALBUMS) {
		 } else if (table == sql.TBL_PERSONAL) {
		 } else {
			 // The selection is kept by passing the selected index plus one: selected index 2
			 // gives row 3, and no selection (-1) gives row 0.
			 int row = mdbTable[table].getSelectedRow();
			 fillTable(table, row + 1);
		 }
	 }


	// variables declaration 
	private JPanel albumPanel;
	private JPanel categoryPanel;
	private JPanel ratingsPanel;
	private JTabbedPane maintTabPane;
	private JPanel artistsPanel;
	private JPanel labelsPanel;
	private JPanel mediaPanel;
	private JPanel songsPanel;
	/**
	 * Holds one flag per table id and has seven entries, one per mdbData model.
	 */
	private boolean[] isLoaded = {false, false, false, false, false, false, false};
	private boolean changed = false;
	private OrganizableTablePane[] dbNav;
	private JTable[] mdbTable;
	int curRec;
	/**
	 * Holds the table id of the selected tab after the media shift, not the raw tab index.
	 */
	private int curTable;


	/**
	 * Default table data, display titles, etc.
	 */
	protected MdbTableModel[] mdbData = {
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Album Title", 440, SwingConstants.LEFT)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("First Name", 150, SwingConstants.LEFT),
				new MdbColumnFormat("Last Name", 150, SwingConstants.LEFT),
				new MdbColumnFormat("Collection", 100, SwingConstants.CENTER)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Category Description", 200, SwingConstants.LEFT)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Label Name", 200, SwingConstants.LEFT)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Media Type", 150, SwingConstants.LEFT)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Rating Description", 150, SwingConstants.LEFT)
			}) ),
			new MdbTableModel((new MdbColumnFormat[] {
				new MdbColumnFormat("", 30, SwingConstants.CENTER),
				new MdbColumnFormat("Song Name", 220, SwingConstants.LEFT),
				new MdbColumnFormat("Composer", 220, SwingConstants.LEFT)
			}) )
		};

	/**
	 * Empty row data used to seed each table.
	 */
	protected Object[][] mdbEmpty = { {""},
			{"", "", new Boolean(false)}, {""}, {""}, {""},{""},{"",""} };

}
