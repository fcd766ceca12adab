/*
 * Exercises the album maintenance view through the running program: each test starts it in a
 * temporary home, optionally seeds rows, opens the album panel on Miles Davis and drives combos,
 * fields and modal dialogs. Outcomes are read back with SQL through rows and from the messages
 * TestApp records in place of dialogs. The helpers cooperate: open clicks on a later event and
 * polls for the dialog, enter types and fires the combo editor, and select forces a list selection
 * event so the view saves and loads. Every test disposes the program at the end.
 */
package mdb.views;

import static mdb.TestApp.click;
import static mdb.TestApp.get;
import static mdb.TestApp.insert;
import static mdb.TestApp.rows;
import static mdb.TestApp.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.Watcher;
import mdb.panels.AlbumPanel;
import mdb.panels.MaintPanel;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerToolbar;
import mdb.util.SqlUtil;

/**
 * Views > Album Maintenance on a database made from the shipped template. Unknown names typed
 * into the combos are added when the fixture answers the prompt with YES.
 */
class AlbumMaintViewTest {

	/**
	 * Looks up the named field and casts it; a component of another type fails with
	 * ClassCastException.
	 */
	private static JTextField text(AlbumMaintView view, String name) throws Exception {
		return (JTextField) get(view, name);
	}

	/** Types into an editable combo and presses Enter. */
	private static void enter(AlbumMaintView view, String combo, String text) throws Exception {
		// The combo must be editable, otherwise its editor component is not a text field the user
		// could type into.
		JComboBox box = (JComboBox) get(view, combo);
		// Runs the typing on the event thread; the lambda returns null because onEdt takes a block
		// that yields a value.
		TestApp.onEdt(() -> {
			JTextField editor = (JTextField) box.getEditor().getEditorComponent();
			editor.setText(text);
			// Fires the editor's action listeners as pressing Enter would, which makes the combo
			// take the typed text.
			editor.postActionEvent();
			return null;
		});
	}

	/** Clicks a button that opens a modal dialog and returns the shown component of the type. */
	private static <T extends Component> T open(Object owner, String button, Class<T> type)
			throws Exception {
		AbstractButton b = (AbstractButton) get(owner, button);
		// The click is posted rather than made here because a modal dialog blocks the call that
		// shows it; posting lets this thread go on to look for the dialog.
		SwingUtilities.invokeLater(() -> b.doClick());
		// Polls up to 200 times at 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) {
					// Searches only showing JDialogs, and returns the first component of the type
					// found in any of them.
					Component c = find(((JDialog) w).getContentPane(), type);
					if (c != null)
						return type.cast(c);
				}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Depth-first, in child order; a matching container is returned without looking inside it, and
	 * null means no match anywhere below.
	 */
	private static Component find(Container parent, Class<?> type) {
		for (Component c : parent.getComponents()) {
			Component found = type.isInstance(c) ? c
					: c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Writes the note in the track notes dialog and presses OK. */
	private static void trackNote(AlbumMaintView view, String note) throws Exception {
		NotesView notes = open(view, "btnTrackNotes", NotesView.class);
		// The notes panel sits in a DialogViews window, whose OK button applies the text.
		DialogViews dialog = (DialogViews) SwingUtilities.getWindowAncestor(notes);
		TestApp.onEdt(() -> {
			((JTextArea) get(notes, "txtNotes")).setText(note);
			dialog.btnOK.doClick();
			return null;
		});
	}

	/** Starts the program with one collection artist, Miles Davis, and opens a new album. */
	private static AlbumMaintView newAlbum(MusicDB app) throws Exception {
		SqlUtil sql = TestApp.sql(app);
		// Row id -1 with the values first name, last name and the flag shown; the same insert is
		// used by every test that calls newAlbum.
		TestApp.onEdt(() -> sql.doInsertQuery(SqlUtil.TBL_ARTISTS,
				new MdbTableRowData(-1, new Object[] { "Miles", "Davis", true }), "Miles Davis"));
		AlbumPanel panel = openPanel(app);
		// New makes the panel's explorer show an empty album view, which is returned.
		click((AbstractButton) get(panel, "btnNew"));
		return (AlbumMaintView) panel.explorer.getView();
	}

	private static AlbumPanel openPanel(MusicDB app) throws Exception {
		AlbumPanel panel = TestApp.open(app, app.miViewAlbum, AlbumPanel.class);
		TestApp.onEdt(() -> {
			// Selecting the artist makes the panel list only his albums, so list index 0 and 1
			// refer to his albums.
			panel.cboArtist.setSelectedItem("Miles Davis");
			return null;
		});
		return panel;
	}

	/**
	 * Miles Davis with Kind Of Blue (album 5: its notes, So What 9:22 and Freddie Freeloader 9:46)
	 * and Milestones (album 6), then the album panel on him.
	 */
	private static AlbumPanel seed(MusicDB app) throws Exception {
		// Rows are inserted by table name and id; the later tests rely on these ids.
		insert(app, "Artists", 2, "Miles", "Davis", true);
		insert(app, "LpTitles", 2, "Kind Of Blue");
		insert(app, "LpTitles", 3, "Milestones");
		insert(app, "Songs", 2, "So What", "Miles Davis");
		insert(app, "Songs", 3, "Freddie Freeloader", "Miles Davis");
		insert(app, "Notes", 2, "30th Street Studio");
		// Album 5 uses title 2 and notes 2; album 6 below uses title 3 and notes 1, the notes row
		// the other tests expect to remain after deletes.
		insert(app, "Albums", 5, 2, 1, 2, 3, 1, 2, Date.valueOf("1959-08-17"), false, "CL1355", "");
		insert(app, "Albums", 6, 2, 1, 3, 3, 1, 1, Date.valueOf("1958-09-02"), false, "CL1193", "");
		// Track lengths are stored in seconds: 562 = 9 × 60 + 22 gives 9:22, and 586 below gives
		// 9:46.
		insert(app, "Tracks", 1, 5, 2, 1, 1, 1, 1, 562, null, false);
		insert(app, "Tracks", 2, 5, 3, 1, 1, 1, 2, 586, null, false);
		return openPanel(app);
	}

	/** Clicks the album at the index of the panel's list, even when it is the one selected. */
	private static AlbumMaintView select(AlbumPanel panel, int index) throws Exception {
		TestApp.onEdt(() -> {
			JList list = (JList) panel.explorer.getNavigator().getComponent();
			// Without clearing first, setting the index already selected fires no selection
			// change, so the view would neither save nor reload.
			list.clearSelection();
			list.setSelectedIndex(index);
			return null;
		});
		return (AlbumMaintView) panel.explorer.getView();
	}

	/**
	 * Counts messages containing the text anywhere, not only at the start.
	 */
	private static long count(String prefix) {
		return TestApp.messages.stream().filter(m -> m.contains(prefix)).count();
	}

	@Test
	void albumWithTracksIsAddedKeptAndDeleted(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File cover = home.resolve("install/covers/kob.png").toFile();
		// The cover is written inside the install directory so the saved path comes out relative,
		// as covers/kob.png in the check below.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", cover);
		AlbumMaintView view = newAlbum(app);
		assertEquals("Miles Davis", ((JLabel) get(view, "lblArtistName")).getText());
		// tracks from another album are offered even while the artist has none
		TrackSelectView tracks = open(view, "btnFromCD", TrackSelectView.class);
		// Closing the track picker with Cancel leaves the album untouched.
		click((AbstractButton) get(SwingUtilities.getWindowAncestor(tracks), "btnCancel"));
		// Cleared here so only the prompts for new names typed below are counted in the check of
		// six.
		TestApp.messages.clear();
		// Names are typed in lower case; the saved rows show them stored capitalised, such as Kind
		// Of Blue and Columbia.
		enter(view, "cboTitle", "kind of blue");
		enter(view, "cboMedia", "CD");
		enter(view, "cboLabel", "columbia");
		enter(view, "cboCategory", "jazz");
		TestApp.onEdt(() -> {
			text(view, "tfProductID").setText("CL 1355");
			// A year alone is accepted and saved as 1959-01-01.
			text(view, "tfReleaseDate").setText("1959");
			((AbstractButton) get(view, "btnAddNotes")).doClick();
			((JTextArea) get(view, "txtNotes")).setText("30th Street Studio");
			// The focus-lost handlers are called directly because setText moves no focus; they are
			// passed null and must not need the event.
			view.txtNotesFocusLost(null);
			return null;
		});
		JFileChooser chooser = open(view, "btnCover", JFileChooser.class);
		TestApp.onEdt(() -> {
			chooser.setSelectedFile(cover);
			chooser.approveSelection();
			return null;
		});

		enter(view, "cboSong", "so what");
		enter(view, "cboSecondArtist", "bill evans");
		TestApp.onEdt(() -> {
			// 9:22 is saved as 562 seconds, as the track row below shows.
			text(view, "tfTrackLength").setText("9:22");
			view.tfTrackLengthFocusLost(null);
			text(view, "tfDate").setText("1959-03-02");
			view.tfDateFocusLost(null);
			return null;
		});
		trackNote(view, "Cannonball solo");
		// The toolbar's add button starts the second track; it gets no length or recording date,
		// hence 0 and null in its saved row.
		click(toolbar(view.dbNav).addButton);
		enter(view, "cboSong", "freddie freeloader");
		TestApp.onEdt(() -> {
			text(view, "tfComposer").setText("miles davis");
			view.tfComposerFocusLost(null);
			return null;
		});
		// one question for each new name: title, label, category, two songs, second artist
		assertEquals(6, TestApp.messages.size(), TestApp.messages.toString());

		// File > Save closes the panel, which saves the album, and reopens the database
		click(app.miFileSave);
		// One album row joined across its lookup tables, checked by artist id 2, the artist
		// newAlbum inserted.
		assertEquals(List.of("Kind Of Blue|CD|Columbia|Jazz|CL 1355|1959-01-01|covers/kob.png|30th Street Studio"),
				rows(app, "select lptitle, mediadesc, labelname, category, albumcode, yearreleased, cover, notes"
						+ " from albums a, lptitles t, media m, labels l, categories c, notes n"
						+ " where a.lptitleid = t.lptitleid and a.mediaid = m.mediaid and a.labelid = l.labelid"
						+ " and a.categoryid = c.categoryid and a.notesid = n.notesid and a.artistid = ?", 2));
		// The second track joins to an artist with an empty last name, giving the empty field
		// after its song name.
		assertEquals(List.of("1|1|562|So What|Evans||1959-03-02|Cannonball solo",
				"1|2|0|Freddie Freeloader||Miles Davis|null|"),
				rows(app, "select side, track, tracklen, songname, lastname, composer, daterecorded, notes"
						+ " from tracks t, songs s, artists r, notes n where t.songid = s.songid"
						+ " and t.secondartistid = r.artistid and t.notesid = n.notesid order by track"));

		AlbumPanel panel = openPanel(app);
		assertEquals(1, panel.explorer.getCount());
		TestApp.onEdt(() -> {
			// Filtering by media: LP hides the CD album, and CD below brings it back.
			panel.cboMedia.setSelectedItem("LP");
			return null;
		});
		assertEquals(0, panel.explorer.getCount());
		TestApp.onEdt(() -> {
			panel.cboMedia.setSelectedItem("CD");
			((JList) panel.explorer.getNavigator().getComponent()).setSelectedIndex(0);
			return null;
		});
		AlbumMaintView shown = (AlbumMaintView) panel.explorer.getView();
		assertEquals("Kind Of Blue", ((JComboBox) get(shown, "cboTitle")).getSelectedItem());
		// Both tracks are loaded back with the album.
		assertEquals(2, shown.getTrackData().getRowCount());

		// Deleting removes the album, its tracks and their notes, leaving only notes row 1.
		click((AbstractButton) get(panel, "btnDelete"));
		assertEquals(0, panel.explorer.getCount());
		assertEquals(List.of(), rows(app, "select * from albums"));
		assertEquals(List.of(), rows(app, "select * from tracks"));
		assertEquals(List.of("1"), rows(app, "select notesid from notes"));
		app.dispose();
	}

	@Test
	void emptyTitleBadDatesAndBadLengthsAreRefused(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		AlbumMaintView view = newAlbum(app);
		enter(view, "cboMedia", "CD");
		// A title is required: hasChanged answers false, AMV005 is reported and nothing is saved.
		assertFalse(TestApp.onEdt(() -> view.hasChanged()));
		assertTrue(TestApp.messages.get(0).startsWith("AMV005"), TestApp.messages.toString());
		assertEquals(List.of(), rows(app, "select * from albums"));

		enter(view, "cboTitle", "Milestones");
		enter(view, "cboSong", "Milestones");
		TestApp.messages.clear();
		JTextField date = text(view, "tfDate");
		JTextField released = text(view, "tfReleaseDate");
		TestApp.onEdt(() -> {
			// An incomplete date is refused with AMV003, and the field and the table's date column
			// are both cleared.
			date.setText("1958-04");
			view.tfDateFocusLost(null);
			released.setText("Apr");
			// The release date field is checked by its focus listeners, so each is called with a
			// real focus-lost event; Apr is refused with AMV014.
			for (FocusListener l : released.getFocusListeners())
				l.focusLost(new FocusEvent(released, FocusEvent.FOCUS_LOST));
			return null;
		});
		assertEquals(2, TestApp.messages.size(), TestApp.messages.toString());
		assertTrue(TestApp.messages.get(0).startsWith("AMV003"));
		assertTrue(TestApp.messages.get(1).startsWith("AMV014"));
		assertEquals("", date.getText());
		assertEquals("", view.getTrackData().getValueAt(0, 6));

		// the Length column's editor takes only a time of at most five characters
		JTextField length = TestApp.onEdt(() -> (JTextField) view.getTable().getColumnModel().getColumn(3)
				.getCellEditor().getTableCellEditorComponent(view.getTable(), "", true, 0, 3));
		// setText replaces the whole text; a refused replacement leaves the field empty because
		// the removal happens before the refused insert.
		length.setText("9:45");
		assertEquals("9:45", length.getText());
		length.setText("9m45");
		assertEquals("", length.getText());
		// Six characters exceed the five-character limit, so this is refused as well.
		length.setText("123:45");
		assertEquals("", length.getText());
		app.dispose();
	}

	@Test
	void clearingAStoredTrackNoteDeletesIt(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		AlbumMaintView view = newAlbum(app);
		enter(view, "cboTitle", "Milestones");
		enter(view, "cboSong", "Milestones");
		trackNote(view, "Red Garland");
		// Writing a note marks the view changed and stores the note immediately, before any save.
		assertTrue(TestApp.onEdt(() -> view.hasChanged()));
		assertEquals(List.of("Red Garland"), rows(app, "select notes from tracks t, notes n where t.notesid = n.notesid"));

		TestApp.messages.clear();
		// Clearing the note asks nothing, points the track back to notes row 1 and deletes the
		// stored note.
		trackNote(view, "");
		assertTrue(TestApp.onEdt(() -> view.hasChanged()));
		assertEquals(List.of(), TestApp.messages);
		assertEquals(List.of("1"), rows(app, "select notesid from tracks"));
		assertEquals(List.of("1"), rows(app, "select notesid from notes"));
		app.dispose();
	}

	@Test
	void aLengthTypedInTheLengthCellIsKeptAndSaved(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		AlbumPanel panel = seed(app);
		AlbumMaintView view = select(panel, 0);
		TestApp.onEdt(() -> {
			view.dbNav.moveToRow(2, false);
			JTable table = view.getTable();
			((JTextField) table.getColumnModel().getColumn(3).getCellEditor()
					.getTableCellEditorComponent(table, 586, true, 1, 3)).setText("9:50");
			table.getColumnModel().getColumn(3).getCellEditor().stopCellEditing();
			return null;
		});
		// the editor writes the length on a later event
		TestApp.onEdt(() -> null);
		assertEquals("9:50", text(view, "tfTrackLength").getText());
		// Moving to the other album saves this one; 9:50 is stored as 9 × 60 + 50 = 590 seconds.
		select(panel, 1);
		assertEquals(List.of("562", "590"), rows(app, "select tracklen from tracks order by trackid"));
		app.dispose();
	}

	@Test
	void anAlbumNotLeftForAnotherIsAskedForAgain(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		insert(app, "Artists", 3, "John", "Lennon", true);
		AlbumPanel panel = seed(app);
		click((AbstractButton) get(panel, "btnNew"));
		AlbumMaintView view = (AlbumMaintView) panel.explorer.getView();
		// The new album gets a media but no title, so it cannot be saved.
		enter(view, "cboMedia", "CD");
		// the new album has no title, so it is not saved and Kind Of Blue is not loaded, each time
		select(panel, 0);
		// Selecting the same album twice proves the refusal repeats: two AMV005 messages.
		select(panel, 0);
		assertEquals(2, count("AMV005"), TestApp.messages.toString());
		// nor is another artist taken: the panel stays on Miles Davis
		TestApp.onEdt(() -> {
			panel.cboArtist.setSelectedItem("John Lennon");
			return null;
		});
		// Changing artist is refused for the same reason, so the combo goes back to Miles Davis.
		assertEquals("Miles Davis", panel.cboArtist.getSelectedItem());
		app.dispose();
	}

	@Test
	void anAlbumWhoseTrackCannotBeDeletedIsKeptWhole(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		AlbumPanel panel = seed(app);
		// a table of the user's own refers to Freddie Freeloader, the track deleted first
		rows(app, "CREATE TABLE PLAYLIST(TRACKID INTEGER, CONSTRAINT FKPLTRACK FOREIGN KEY(TRACKID) REFERENCES TRACKS(TRACKID))");
		insert(app, "Playlist", 2);
		AlbumMaintView view = select(panel, 0);
		click((AbstractButton) get(panel, "btnDelete"));
		// The failed track delete is reported once, and the album, its notes and both tracks stay
		// as they were.
		assertEquals(1, count("008 - Error deleting"), TestApp.messages.toString());
		assertEquals("30th Street Studio", ((JTextArea) get(view, "txtNotes")).getText());
		assertEquals(List.of("5|2", "6|1"), rows(app, "select albumid, notesid from albums order by albumid"));
		assertEquals(List.of("1", "2"), rows(app, "select trackid from tracks order by trackid"));
		app.dispose();
	}

	@Test
	void tableMaintenanceChangesReachAnAlbumWindowOpenedOnTheEmptyDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		Watcher watcher = (Watcher) get(app, "watcher");
		// Observers registered before any album panel is open; closing the panel below must bring
		// the count back.
		int watchers = watcher.countObservers();
		AlbumPanel closed = TestApp.open(app, app.miViewAlbum, AlbumPanel.class);
		TestApp.onEdt(() -> {
			closed.doDefaultCloseAction();
			return null;
		});
		assertEquals(watchers, watcher.countObservers());

		AlbumPanel panel = TestApp.open(app, app.miViewAlbum, AlbumPanel.class);
		MaintPanel maint = TestApp.open(app, app.miViewMaint, MaintPanel.class);
		TestApp.onEdt(() -> {
			((JTabbedPane) get(maint, "maintTabPane")).setSelectedIndex(SqlUtil.TBL_ARTISTS);
			JTable table = ((JTable[]) get(maint, "mdbTable"))[SqlUtil.TBL_ARTISTS];
			OrganizerToolbar bar = toolbar(((OrganizableTablePane[]) get(maint, "dbNav"))[SqlUtil.TBL_ARTISTS]);
			bar.addButton.doClick();
			table.setValueAt("Miles", table.getSelectedRow(), 1);
			table.setValueAt("Davis", table.getSelectedRow(), 2);
			table.setValueAt(true, table.getSelectedRow(), 3);
			// Moving to the first row leaves the new artist row, after which the album panel's
			// artist list must include him.
			bar.firstButton.doClick();
			return null;
		});
		assertEquals(List.of(), TestApp.messages);
		// Index 1 is checked because the entry at index 0 is not the new artist.
		assertEquals("Miles Davis", TestApp.onEdt(() -> panel.cboArtist.getItemAt(1)));
		app.dispose();
	}
}
