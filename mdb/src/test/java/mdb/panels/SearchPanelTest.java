package mdb.panels;

import static mdb.TestApp.click;
import static mdb.TestApp.get;
import static mdb.TestApp.insert;
import static mdb.TestApp.open;
import static mdb.TestApp.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.util.ExploreNode;
import mdb.util.JExplore;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.views.AlbumDetailView;
import mdb.views.DialogViews;
import mdb.views.SongDetailView;
import mdb.views.SongView;

/**
 * Views > Album / Song Search on a database made from the shipped template. The helpers here serve
 * the Filtered Views and Personal Collection tests as well.
 */
class SearchPanelTest {

	/**
	 * Two artists; Imagine (CD, 1971) and Plastic Ono Band (Cassette, 1970) by John Lennon, Kind Of
	 * Blue (LP, 1959) by Miles Davis. The song Imagine is on two albums, Jealous Guy has Miles Davis
	 * as second artist. Album keys start at 5, so that none equals a Personal key.
	 */
	static void seed(MusicDB app) throws Exception {
		insert(app, "Artists", 2, "John", "Lennon", true);
		insert(app, "Artists", 3, "Miles", "Davis", true);
		insert(app, "Labels", 2, "Apple");
		insert(app, "Labels", 3, "Columbia");
		insert(app, "Categories", 2, "Rock");
		insert(app, "Categories", 3, "Jazz");
		insert(app, "LpTitles", 2, "Imagine");
		insert(app, "LpTitles", 3, "Kind Of Blue");
		insert(app, "LpTitles", 4, "Plastic Ono Band");
		insert(app, "Songs", 2, "Imagine", "John Lennon");
		insert(app, "Songs", 3, "Jealous Guy", "John Lennon");
		insert(app, "Songs", 4, "So What", "Miles Davis");
		insert(app, "Songs", 5, "Mother", "John Lennon");
		insert(app, "Albums", 5, 2, 2, 2, 3, 2, 1, Date.valueOf("1971-09-09"), false, "PCS7154", "");
		insert(app, "Albums", 6, 3, 3, 3, 7, 3, 1, Date.valueOf("1959-08-17"), false, "CL1355", "");
		insert(app, "Albums", 7, 2, 2, 4, 2, 2, 1, Date.valueOf("1970-12-11"), false, "SHAR1", "");
		insert(app, "Tracks", 1, 5, 2, 1, 1, 1, 1, 181, null, false);
		insert(app, "Tracks", 2, 5, 3, 3, 1, 1, 2, 254, null, false);
		insert(app, "Tracks", 3, 6, 4, 1, 1, 1, 1, 562, null, false);
		insert(app, "Tracks", 4, 6, 2, 1, 1, 1, 2, 190, null, false);
		insert(app, "Tracks", 5, 7, 5, 1, 1, 1, 1, 334, null, false);
	}

	/** Selects the entry as the user does; a JComboBox fires its action. */
	static void choose(JComboBox combo, Object item) throws Exception {
		TestApp.onEdt(() -> {
			combo.setSelectedItem(item);
			return null;
		});
	}

	/** The panel's explorer, which each filter change replaces. */
	static JExplore explorer(Object panel) throws Exception {
		return TestApp.onEdt(() -> (JExplore) get(panel, "explorer"));
	}

	static List<String> texts(JExplore explorer) throws Exception {
		return TestApp.onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			JList list = (JList) explorer.getNavigator().getComponent();
			for (int i = 0; i < list.getModel().getSize(); i++)
				texts.add(((ExploreNode) list.getModel().getElementAt(i)).getText());
			return texts;
		});
	}

	/** Clicks the navigator entry with the text, which shows it in the explorer's view. */
	static void select(JExplore explorer, String text) throws Exception {
		TestApp.onEdt(() -> {
			JList list = (JList) explorer.getNavigator().getComponent();
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (((ExploreNode) list.getModel().getElementAt(i)).getText().equals(text))
					list.setSelectedIndex(i);
			return null;
		});
	}

	/** The modal dialog that shows next; it is opened by a call queued on the event thread. */
	static DialogViews dialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof DialogViews && w.isShowing())
					return (DialogViews) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static void tick(Container owner, String text) {
		for (Component c : owner.getComponents())
			if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals(text))
				((JCheckBox) c).setSelected(true);
			else if (c instanceof Container)
				tick((Container) c, text);
	}

	private static int rows(Object view) throws Exception {
		return TestApp.onEdt(() -> ((MdbTableModel) get(view, "mdbData")).getRowCount());
	}

	/** Types the text into a song view field between the view's own focus gained and lost. */
	private static void edit(JTextField field, String text) throws Exception {
		TestApp.onEdt(() -> {
			for (FocusListener l : field.getFocusListeners())
				if (l.getClass().getName().startsWith(SongView.class.getName())) {
					l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
					field.setText(text);
					l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
			return null;
		});
	}

	@Test
	void findsSongsAndAlbumsOfAMediumAndShowsTheirDetails(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		SearchPanel panel = open(app, app.miViewSearch, SearchPanel.class);
		JExplore explorer = explorer(panel);
		// each song once, though Imagine is on two albums
		assertEquals(Arrays.asList("Imagine", "Jealous Guy", "Mother", "So What"), texts(explorer));
		select(explorer, "Imagine");
		assertEquals(2, rows((SongDetailView) explorer.getView()));

		click((AbstractButton) get(panel, "albumButton"));
		choose(panel.cboMedia, "LP");
		explorer = explorer(panel);
		assertEquals(Arrays.asList("Kind Of Blue"), texts(explorer));
		select(explorer, "Kind Of Blue");
		AlbumDetailView album = (AlbumDetailView) explorer.getView();
		assertEquals(2, rows(album));

		// More information on the selected track, the song Imagine, lists both its albums
		OrganizableTablePane tracks = (OrganizableTablePane) get(album, "dbNav");
		TestApp.onEdt(() -> {
			tracks.moveToRow(2, true);
			return null;
		});
		SwingUtilities.invokeLater(() -> toolbar(tracks).moreButton.doClick());
		DialogViews more = dialog();
		assertEquals("Song Information", more.getTitle());
		assertEquals(2, rows(get(more, "view")));
		click(more.btnOK);
		app.dispose();
	}

	@Test
	void songPaneShowsAndSavesTheSelectedSongsOwnTrack(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		insert(app, "Notes", 2, "Modal");
		TestApp.rows(app, "UPDATE Tracks SET notesID = ? WHERE trackID = ?", 2, 3);
		SearchPanel panel = open(app, app.miViewSearch, SearchPanel.class);
		JExplore explorer = explorer(panel);
		// Imagine on Kind Of Blue, then So What, whose only album that is
		select(explorer, "Imagine");
		SongDetailView song = (SongDetailView) explorer.getView();
		OrganizableTablePane albums = (OrganizableTablePane) get(song, "dbNav");
		TestApp.onEdt(() -> {
			albums.moveToRow(2, true);
			return null;
		});
		select(explorer, "So What");

		AbstractButton notes = (AbstractButton) get(song, "btnNotes");
		SwingUtilities.invokeLater(() -> notes.doClick());
		DialogViews dialog = dialog();
		assertEquals("Modal", ((JTextArea) get(get(dialog, "view"), "txtNotes")).getText());
		click(dialog.btnOK);

		// a second artist not in the list is refused, and the date is saved with the one kept
		JTextField second = (JTextField) get(song, "tfSecArtist");
		TestApp.onEdt(() -> {
			second.setText("Yoko Ono");
			second.postActionEvent();
			second.postActionEvent();
			return null;
		});
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("Yoko Ono was not found"));
		edit((JTextField) get(song, "tfDate"), "1959-03-02");
		assertEquals(Arrays.asList("1|1959-03-02"),
				TestApp.rows(app, "SELECT secondArtistID, dateRecorded FROM Tracks WHERE trackID = ?", 3));

		// a song on one album, picked after another song's first album, shows its own track
		select(explorer, "Imagine");
		select(explorer, "Jealous Guy");
		assertEquals(2, get(song, "trackID"));
		app.dispose();
	}

	@Test
	void albumPaneShowsJustTheCoverOnceOneIsThere(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
				home.resolve("install/covers/imagine.png").toFile());
		TestApp.rows(app, "UPDATE Albums SET cover = ? WHERE albumID = ?", "covers/imagine.png", 5);
		SearchPanel panel = open(app, app.miViewSearch, SearchPanel.class);
		click((AbstractButton) get(panel, "albumButton"));
		JExplore explorer = explorer(panel);
		select(explorer, "Kind Of Blue");
		AbstractButton cover = (AbstractButton) get(explorer.getView(), "btnCover");
		assertTrue(cover.getText().contains("Avail"));
		select(explorer, "Imagine");
		assertTrue(cover.getIcon() != null);
		assertEquals("", cover.getText());
		app.dispose();
	}

	@Test
	void customMediaNeedsOneTypeAndIsKept(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		SearchPanel panel = open(app, app.miViewSearch, SearchPanel.class);
		click((AbstractButton) get(panel, "albumButton"));
		SwingUtilities.invokeLater(() -> panel.cboMedia.setSelectedItem(" Custom"));
		DialogViews custom = dialog();
		click(custom.btnOK);
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("At least one Media type"));
		assertTrue(custom.isShowing());

		TestApp.onEdt(() -> {
			tick(custom, "CD");
			tick(custom, "Cassette");
			custom.btnOK.doClick();
			return null;
		});
		assertEquals("2,3", app.prefs.getProperty("CustomMedia"));
		assertEquals(Arrays.asList("Imagine", "Plastic Ono Band"), texts(explorer(panel)));
		app.dispose();
	}

	@Test
	void narrowsByArtistAndCollectionAndSortsByReleaseDate(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		TestApp.rows(app, "UPDATE Albums SET personalFlag = ? WHERE albumID = ?", true, 6);
		SearchPanel panel = open(app, app.miViewSearch, SearchPanel.class);
		choose((JComboBox) get(panel, "cboArtist"), "John Lennon");
		assertEquals(Arrays.asList("Imagine", "Jealous Guy", "Mother"), texts(explorer(panel)));

		click((AbstractButton) get(panel, "albumButton"));
		JComboBox artists = (JComboBox) get(panel, "cboArtist");
		choose(artists, artists.getItemAt(0));
		click((AbstractButton) get(panel, "cbxReleaseDate"));
		assertEquals(Arrays.asList("Kind Of Blue", "Plastic Ono Band", "Imagine"),
				texts(explorer(panel)));
		JComboBox show = (JComboBox) get(panel, "cboShow");
		choose(show, "In Personal Collection");
		assertEquals(Arrays.asList("Kind Of Blue"), texts(explorer(panel)));
		choose(show, "Not In Personal Collection");
		assertEquals(Arrays.asList("Plastic Ono Band", "Imagine"), texts(explorer(panel)));
		app.dispose();
	}
}
