package mdb.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.util.ExploreNode;
import mdb.util.JExplore;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerToolbar;
import mdb.views.AlbumDetailView;
import mdb.views.DialogViews;
import mdb.views.SongDetailView;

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
		String[] rows = { "INSERT INTO Artists VALUES(2,'John','Lennon',true)",
				"INSERT INTO Artists VALUES(3,'Miles','Davis',true)",
				"INSERT INTO Labels VALUES(2,'Apple')", "INSERT INTO Labels VALUES(3,'Columbia')",
				"INSERT INTO Categories VALUES(2,'Rock')", "INSERT INTO Categories VALUES(3,'Jazz')",
				"INSERT INTO LpTitles VALUES(2,'Imagine')", "INSERT INTO LpTitles VALUES(3,'Kind Of Blue')",
				"INSERT INTO LpTitles VALUES(4,'Plastic Ono Band')",
				"INSERT INTO Songs VALUES(2,'Imagine','John Lennon')",
				"INSERT INTO Songs VALUES(3,'Jealous Guy','John Lennon')",
				"INSERT INTO Songs VALUES(4,'So What','Miles Davis')",
				"INSERT INTO Songs VALUES(5,'Mother','John Lennon')",
				"INSERT INTO Albums VALUES(5,2,2,2,3,2,1,'1971-09-09',false,'PCS7154','')",
				"INSERT INTO Albums VALUES(6,3,3,3,7,3,1,'1959-08-17',false,'CL1355','')",
				"INSERT INTO Albums VALUES(7,2,2,4,2,2,1,'1970-12-11',false,'SHAR1','')",
				"INSERT INTO Tracks VALUES(1,5,2,1,1,1,1,181,NULL,false)",
				"INSERT INTO Tracks VALUES(2,5,3,3,1,1,2,254,NULL,false)",
				"INSERT INTO Tracks VALUES(3,6,4,1,1,1,1,562,NULL,false)",
				"INSERT INTO Tracks VALUES(4,6,2,1,1,1,2,190,NULL,false)",
				"INSERT INTO Tracks VALUES(5,7,5,1,1,1,1,334,NULL,false)" };
		sql(app, rows);
	}

	static void sql(MusicDB app, String... statements) throws Exception {
		try (Statement st = TestApp.sql(app).getConnection().createStatement()) {
			for (String s : statements)
				st.execute(s);
		}
	}

	/** A field of the object, declared in its class or a superclass. */
	static Object get(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	static <T extends JInternalFrame> T open(MusicDB app, JMenuItem item, Class<T> type) throws Exception {
		click(item);
		return TestApp.frame(app, type);
	}

	static void click(AbstractButton button) throws Exception {
		TestApp.onEdt(() -> {
			button.doClick();
			return null;
		});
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

	static OrganizerToolbar toolbar(OrganizableTablePane pane) {
		for (Component c : pane.getComponents())
			if (c instanceof OrganizerToolbar)
				return (OrganizerToolbar) c;
		return null;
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
		sql(app, "UPDATE Albums SET personalFlag = true WHERE albumID = 6");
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
