package mdb.panels;

import static mdb.TestApp.insert;
import static mdb.TestApp.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.util.SqlUtil;
import mdb.views.ImportView;

/**
 * Views > Import Albums on a database made from the shipped template. The helpers here serve the
 * Extract, Merge and Compact Database tests as well.
 */
class ImportPanelTest {

	/** Miles Davis's Kind Of Blue, album key 1, in the personal collection, with two tracks. */
	static void seed(MusicDB app) throws Exception {
		insert(app, "Artists", 2, "Miles", "Davis", true);
		insert(app, "LpTitles", 2, "Kind Of Blue");
		insert(app, "Songs", 2, "So What", "Davis");
		insert(app, "Songs", 3, "Blue In Green", "Evans");
		insert(app, "Albums", 1, 2, 1, 2, 3, 1, 1, null, true, "CL1355", null);
		insert(app, "Tracks", 1, 1, 2, 1, 1, 1, 1, 565, null, false);
		insert(app, "Tracks", 2, 1, 3, 1, 1, 1, 2, 337, null, false);
	}

	@Test
	void importsAlbumsFromATextFile(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImportView view = openImport(app, home, "Sketches Of Spain,Concierto De Aranjuez,1,1,16:19",
				"Sketches Of Spain,Solea,2,1,12:15", "Sketches Of Spain,Solea,2,2,0:30", "Kind Of Blue,So What,1,1,9:22",
				"Kind Of Blue,Blue In Green,1,2,5:37");
		ImportPanel panel = (ImportPanel) SwingUtilities.getWindowAncestor(view);
		TestApp.onEdt(() -> {
			button(view, "Preview").doClick();
			JList albums = find(view, JList.class, l -> l.getCellRenderer() instanceof JCheckBox);
			check(albums, 0);
			check(albums, 1);
			view.btnTest.doClick();
			view.btnImport.doClick();
			// editing a track's length starts from the length it has
			panel.mdbTable.editCellAt(0, 3);
			assertEquals("9:22", ((JTextField) panel.mdbTable.getEditorComponent()).getText());
			panel.mdbTable.getCellEditor().cancelCellEditing();
			return null;
		});
		close(view);

		// a song on two tracks in a row is the song of both
		assertEquals(List.of("2|Concierto De Aranjuez|1|979", "2|Solea|2|735", "2|Solea|2|30"), rows(app,
				"SELECT a.artistID, s.songName, t.side, t.trackLen FROM Albums a, LpTitles l, Tracks t, Songs s WHERE "
				+ "a.lpTitleID = l.lpTitleID AND l.lpTitle = ? AND t.albumID = a.albumID AND t.songID = s.songID "
				+ "ORDER BY t.side, t.track", "Sketches Of Spain"));
		// the album already there keeps its personal flag and its tracks, updated in place
		assertEquals(List.of("1|true"), rows(app, "SELECT a.albumID, a.personalFlag FROM Albums a, LpTitles l "
				+ "WHERE a.lpTitleID = l.lpTitleID AND l.lpTitle = ?", "Kind Of Blue"));
		assertEquals(List.of("1|So What|562", "2|Blue In Green|337"), rows(app, "SELECT t.trackID, s.songName, "
				+ "t.trackLen FROM Tracks t, Songs s WHERE t.songID = s.songID AND t.albumID = ? ORDER BY t.track", 1));
		app.dispose();
	}

	@Test
	void aTitleTwoAlbumsShareIsImportedIntoTheOnePicked(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		insert(app, "Albums", 2, 2, 1, 2, 7, 1, 1, null, false, "", null);
		ImportView view = openImport(app, home, "Kind Of Blue,Flamenco Sketches,2,1,9:26");
		TestApp.onEdt(() -> {
			button(view, "Preview").doClick();
			check(find(view, JList.class, l -> l.getCellRenderer() instanceof JCheckBox), 0);
			return null;
		});
		SwingUtilities.invokeLater(() -> view.btnTest.doClick());
		ImportAlbum pick = shown(app, ImportAlbum.class, w -> true);
		TestApp.onEdt(() -> {
			JList albums = find(pick, JList.class, l -> true);
			assertEquals("Kind Of Blue [ LP ]", albums.getModel().getElementAt(1));
			// with no album selected, OK and closing keep the dialog open for a choice
			albums.clearSelection();
			button(pick, "OK").doClick();
			pick.dispatchEvent(new WindowEvent(pick, WindowEvent.WINDOW_CLOSING));
			assertTrue(pick.isShowing());
			albums.setSelectedIndex(1);
			button(pick, "OK").doClick();
			return null;
		});
		for (int i = 0; i < 100 && !view.btnImport.isEnabled(); i++)
			Thread.sleep(50);
		TestApp.click(view.btnImport);
		close(view);

		assertEquals(List.of("2|Flamenco Sketches"), rows(app, "SELECT t.albumID, s.songName FROM Tracks t, "
				+ "Songs s WHERE t.songID = s.songID AND t.albumID = ?", 2));
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Tracks WHERE albumID = ?", 1));
		app.dispose();
	}

	@Test
	void aSeparatorThatIsNotInTheFileStopsThePreview(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImportView view = openImport(app, home, "Kind Of Blue;So What;1;1;9:22");
		TestApp.onEdt(() -> {
			button(view, "Preview").doClick();
			return null;
		});
		assertTrue(TestApp.messages.toString().contains("005 - The separator was not found in line [ 1 ]"),
				TestApp.messages.toString());
		assertFalse(view.btnTest.isEnabled());
		close(view);
		app.dispose();
	}

	@Test
	void composerAndRecordedAddedToTheFormatAreReadAndStored(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImportView view = openImport(app, home, "Kind Of Blue,\"So What\",1,1,9:22,\"Davis, Miles\",1959");
		TestApp.onEdt(() -> {
			JList items = find(view, JList.class, l -> true);
			for (int i : new int[] { 6, 7 }) {
				items.setSelectedIndex(i);
				items.dispatchEvent(new MouseEvent(items, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
			}
			button(view, "Preview").doClick();
			// the comma inside the quoted composer is not taken for a separator
			assertEquals("Davis, Miles", view.modPreview.getValueAt(0, 6), TestApp.messages.toString());
			check(find(view, JList.class, l -> l.getCellRenderer() instanceof JCheckBox), 0);
			view.btnTest.doClick();
			view.btnImport.doClick();
			return null;
		});
		close(view);

		assertEquals(List.of("1959-01-01"), rows(app, "SELECT dateRecorded FROM Tracks WHERE trackID = ?", 1));
		app.dispose();
	}

	@Test
	void namesKeepTheirCaseWithoutProperNames(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImportView view = openImport(app, home, "Kind Of Blue,SO WHAT (take 2),1,1,9:22");
		TestApp.onEdt(() -> {
			find(view, JCheckBox.class, b -> !(b.getParent() instanceof CellRendererPane)).doClick();
			button(view, "Preview").doClick();
			return null;
		});
		assertEquals("SO WHAT (take 2)", view.modPreview.getValueAt(0, 2));
		close(view);
		app.dispose();
	}

	/**
	 * Test runs the import in a transaction that a second Test rolls back, and HSQLDB does not give
	 * back the identity values a rollback drops: the media added again is moved down to the next key.
	 */
	@Test
	void aMediaAddedAgainAfterARollbackGetsItsNewKey(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		SqlUtil sql = TestApp.sql(app);
		sql.doSetAutoCommit(false);
		sql.doUpperQuery(SqlUtil.TBL_MEDIA, new Object[] { "Vinyl" }, true);
		sql.doRollback();
		assertEquals(17, sql.doUpperQuery(SqlUtil.TBL_MEDIA, new Object[] { "Vinyl" }, true)[0]);
		assertEquals(List.of("17|Vinyl"), rows(app, "SELECT * FROM Media WHERE mediaID > ?", 16));
		app.dispose();
	}

	/**
	 * Opens Views > Import Albums, picks Miles Davis and loads the lines as the import file, the
	 * way its Open button does.
	 */
	static ImportView openImport(MusicDB app, Path home, String... lines) throws Exception {
		ImportPanel panel = open(app, app.miViewImport, ImportPanel.class);
		Path file = home.resolve("albums.txt");
		Files.write(file, Arrays.asList(lines));
		return TestApp.onEdt(() -> {
			find(panel, JComboBox.class, c -> true).setSelectedItem("Miles Davis");
			ImportView view = find(panel, ImportView.class, v -> true);
			view.tfFile.setText(file.toString());
			view.txtPreview.setText(new String(Files.readAllBytes(file)));
			return view;
		});
	}

	/** Ticks the album in the list of albums found in the file, as a click on it does. */
	static void check(JList albums, int index) {
		Rectangle cell = albums.getCellBounds(index, index);
		albums.dispatchEvent(new MouseEvent(albums, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1,
				false));
	}

	/** Closes the window, or the one holding the component, as its close button does. */
	static void close(Component c) throws Exception {
		TestApp.onEdt(() -> {
			Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	/** Clicks the menu item, which shows the modal dialog; returns the dialog once it shows. */
	static <T extends Window> T open(MusicDB app, AbstractButton item, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(() -> item.doClick());
		return shown(app, type, w -> true);
	}

	/** The showing window of the type that passes the test and belongs to the app's window. */
	static <T extends Window> T shown(MusicDB app, Class<T> type, Predicate<T> test) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
					for (Window owner = w.getOwner(); owner != null; owner = owner.getOwner())
						if (owner == app)
							return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Answers the file chooser that shows next: the file, or the name it suggests when null. */
	static void chooseFile(MusicDB app, File file) throws Exception {
		JFileChooser chooser = find(shown(app, JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null),
				JFileChooser.class, c -> true);
		TestApp.onEdt(() -> {
			if (file != null)
				chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** The text of a file the program writes once its chooser closes. */
	static String text(Path file) throws Exception {
		for (int i = 0; i < 100 && !Files.exists(file); i++)
			Thread.sleep(50);
		TestApp.onEdt(() -> null);
		return new String(Files.readAllBytes(file));
	}

	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of the type under c that passes the test, or null. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
