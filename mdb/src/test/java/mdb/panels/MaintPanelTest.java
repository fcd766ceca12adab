/*
 * Drives the Table Maintenance dialog: a table's tab is chosen by its table ID, rows are added
 * through the toolbar and typed in with setValueAt, and moving the selection off a row saves it.
 * Tests then read TestApp.messages for error codes and query the database to see what was kept.
 * They cover adding, editing and deleting; rows in use or the template's none row refused for
 * deletion; a duplicate that blocks closing; an edit still open when the header sorts; and a row
 * another screen adds and reports through the Watcher.
 */
package mdb.panels;

import static mdb.TestApp.get;
import static mdb.TestApp.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.Watcher;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerToolbar;
import mdb.util.SqlUtil;

/**
 * Views > Table Maintenance on a database made from the shipped template. Rows are typed into the
 * table as its cell editor leaves them, and a row is saved when the selection moves off it.
 */
class MaintPanelTest {

	private static MaintPanel open(MusicDB app) throws Exception {
		return TestApp.open(app, app.miViewMaint, MaintPanel.class);
	}

	/** Shows the tab of the table (tabs before Media) and returns its JTable. */
	private static JTable table(MaintPanel panel, int tableID) throws Exception {
		((JTabbedPane) get(panel, "maintTabPane")).setSelectedIndex(tableID);
		// The tab pane, the mdbTable array and the dbNav array share one index, the table ID.
		return ((JTable[]) get(panel, "mdbTable"))[tableID];
	}

	private static OrganizerToolbar toolbar(MaintPanel panel, int tableID) throws Exception {
		return TestApp.toolbar(((OrganizableTablePane[]) get(panel, "dbNav"))[tableID]);
	}

	/** Add, then the text typed into the new row's first column. */
	private static void add(JTable table, OrganizerToolbar bar, String text) {
		// Add selects the new row, so the name typed next goes into its column 1.
		bar.addButton.doClick();
		table.setValueAt(text, table.getSelectedRow(), 1);
	}

	@Test
	void titlesAreAddedEditedDeletedAndKept(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		MaintPanel panel = open(app);
		TestApp.onEdt(() -> {
			JTable table = table(panel, SqlUtil.TBL_LPTITLES);
			OrganizerToolbar bar = toolbar(panel, SqlUtil.TBL_LPTITLES);
			add(table, bar, "Blue Train");
			add(table, bar, "Giant Stepz");
			// First moves the selection off the last added row, which saves it.
			bar.firstButton.doClick();
			// Rows are now Not Assigned, Blue Train and Giant Stepz, so row 2 is the misspelt
			// title.
			table.getSelectionModel().setSelectionInterval(2, 2);
			table.setValueAt("Giant Steps", 2, 1);
			bar.firstButton.doClick();
			table.getSelectionModel().setSelectionInterval(1, 1);
			// Row 1 is Blue Train, so only Giant Steps is left beside the template row.
			bar.deleteButton.doClick();
			return null;
		});
		// No message means every save and the delete succeeded.
		assertEquals(List.of(), TestApp.messages);

		// File > Save closes the panel and reopens the database
		TestApp.click(app.miFileSave);
		// The template's row starts with a space, so it sorts first.
		assertEquals(List.of(" Not Assigned", "Giant Steps"), rows(app, "select lptitle from lptitles order by lptitle"));
		JTable table = table(open(app), SqlUtil.TBL_LPTITLES);
		assertEquals(2, table.getRowCount());
		assertEquals("Giant Steps", table.getValueAt(1, 1));
		app.dispose();
	}

	@Test
	void rowsInUseAndTheNoneRowAreNotDeleted(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		SqlUtil sql = TestApp.sql(app);
		TestApp.onEdt(() -> {
			// The album refers to the new label, which puts Blue Note in use.
			int label = sql.doInsertQuery(SqlUtil.TBL_LABELS, new MdbTableRowData(-1, new Object[] { "Blue Note" }), "");
			return sql.doInsertQuery(SqlUtil.TBL_ALBUMS, new MdbTableRowData(-1,
					new Object[] { 1, label, 1, 1, 1, 1, null, false, "", "" }), "");
		});
		MaintPanel panel = open(app);
		JTable table = TestApp.onEdt(() -> table(panel, SqlUtil.TBL_LABELS));
		OrganizerToolbar bar = toolbar(panel, SqlUtil.TBL_LABELS);
		TestApp.onEdt(() -> {
			table.getSelectionModel().setSelectionInterval(1, 1);
			// Row 1 is the label in use and row 0 the template's none row; the two messages follow
			// this order, SQU008 and then STI002.
			bar.deleteButton.doClick();
			table.getSelectionModel().setSelectionInterval(0, 0);
			bar.deleteButton.doClick();
			return null;
		});
		assertEquals(2, TestApp.messages.size(), TestApp.messages.toString());
		assertTrue(TestApp.messages.get(0).startsWith("SQU008"));
		assertTrue(TestApp.messages.get(1).startsWith("STI002"));
		assertEquals(2, table.getRowCount());
		assertEquals(List.of(" Unknown", "Blue Note"), rows(app, "select labelname from labels order by labelid"));
		app.dispose();
	}

	@Test
	void aDuplicateIsRefusedAndKeepsThePanelOpenUntilCorrected(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		MaintPanel panel = open(app);
		JTable table = TestApp.onEdt(() -> table(panel, SqlUtil.TBL_LPTITLES));
		OrganizerToolbar bar = toolbar(panel, SqlUtil.TBL_LPTITLES);
		TestApp.onEdt(() -> {
			add(table, bar, "Blue Train");
			// Adding the same title twice gives a duplicate that fails on save.
			add(table, bar, "Blue Train");
			bar.firstButton.doClick();
			// a later tab that saves well must not hide the failed save
			table(panel, SqlUtil.TBL_CATEGORIES);
			// Switching to another tab and saving there must not clear the failure, so closing is
			// refused.
			panel.doDefaultCloseAction();
			return null;
		});
		assertFalse(panel.isClosed());
		assertEquals(2, TestApp.messages.size(), TestApp.messages.toString());
		assertTrue(TestApp.messages.get(0).startsWith("SQU007"));
		assertTrue(TestApp.messages.get(0).contains("[ Blue Train ]"));

		TestApp.onEdt(() -> {
			// Row 2 is the duplicate; renaming it lets the save pass, and the close then goes
			// through.
			table.setValueAt("Ballads", 2, 1);
			panel.doDefaultCloseAction();
			return null;
		});
		assertTrue(panel.isClosed());
		// Ordered by key, the kept titles show the insert order: Blue Train before Ballads.
		assertEquals(List.of(" Not Assigned", "Blue Train", "Ballads"), rows(app, "select lptitle from lptitles order by lptitleid"));
		app.dispose();
	}

	@Test
	void anEditStillOpenWhenAHeaderIsClickedIsSaved(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		SqlUtil sql = TestApp.sql(app);
		TestApp.onEdt(() -> {
			sql.doInsertQuery(SqlUtil.TBL_LPTITLES, new MdbTableRowData(-1, new Object[] { "Ballads" }), "");
			return sql.doInsertQuery(SqlUtil.TBL_LPTITLES, new MdbTableRowData(-1, new Object[] { "Blue Train" }), "");
		});
		MaintPanel panel = open(app);
		JTable table = TestApp.onEdt(() -> table(panel, SqlUtil.TBL_LPTITLES));
		TestApp.onEdt(() -> {
			// Row 1 is Ballads, so the kept titles show Zoot in its place.
			table.getSelectionModel().setSelectionInterval(1, 1);
			table.editCellAt(1, 1);
			((JTextField) table.getEditorComponent()).setText("Zoot");
			// sorting on the title moves the edited row below Blue Train
			JTableHeader header = table.getTableHeader();
			Rectangle title = header.getHeaderRect(1);
			// A click in column 1's header cell sorts while the editor still holds Zoot, so the
			// row must be saved to the right record and not lost.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
					title.x + 5, title.y + 5, 1, false));
			panel.doDefaultCloseAction();
			return null;
		});
		assertEquals(List.of(), TestApp.messages);
		assertTrue(panel.isClosed());
		assertEquals(List.of(" Not Assigned", "Blue Train", "Zoot"), rows(app, "select lptitle from lptitles order by lptitle"));
		app.dispose();
	}

	@Test
	void aTitleAddedElsewhereLeavesNoStaleRowBehind(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		SqlUtil sql = TestApp.sql(app);
		Watcher watcher = (Watcher) get(app, "watcher");
		MaintPanel panel = open(app);
		JTable table = TestApp.onEdt(() -> table(panel, SqlUtil.TBL_LPTITLES));
		OrganizerToolbar bar = toolbar(panel, SqlUtil.TBL_LPTITLES);
		TestApp.onEdt(() -> {
			// The new row is still blank when the other screen adds a title.
			bar.addButton.doClick();
			// another screen adds a title and tells the watchers
			int key = sql.doInsertQuery(SqlUtil.TBL_LPTITLES, new MdbTableRowData(-1, new Object[] { "Milestones" }), "");
			// The panel is told of the insert while its blank row is pending, and it must not keep
			// a stale copy of either.
			watcher.setData(new Object[] { SqlUtil.TBL_LPTITLES, key, app, "A" });
			bar.firstButton.doClick();
			panel.doDefaultCloseAction();
			return null;
		});
		assertEquals(List.of(), TestApp.messages);
		assertTrue(panel.isClosed());
		// Only Milestones is added: the blank row is not saved, and the reported title is not
		// stored twice.
		assertEquals(List.of(" Not Assigned", "Milestones"), rows(app, "select lptitle from lptitles order by lptitleid"));
		app.dispose();
	}
}
