/*
 * Drives the MusicDB main window through its File menu and Preferences dialog, each test starting
 * a fresh installation in its own temporary home through TestApp.start and disposing the window at
 * the end. File choosers are answered by a thread that TestApp.choose starts before the click that
 * opens them. Message and option dialogs are answered by TestApp's background thread, whose
 * recorded texts the tests read from TestApp.messages. Database contents are written and checked
 * through TestApp.insert and rows on the open connection.
 */
package mdb;

import static mdb.TestApp.click;
import static mdb.TestApp.insert;
import static mdb.TestApp.rows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.panels.AlbumPanel;
import mdb.panels.OptionsPanel;

class MusicDBTest {

	/** Opens File > Preferences and returns its dialog once it shows. */
	private static OptionsPanel preferences(MusicDB app) throws Exception {
		// The click is queued rather than waited for, so this thread can poll for the dialog while
		// the event thread is still inside the click.
		SwingUtilities.invokeLater(() -> app.miFilePrefs.doClick());
		OptionsPanel options = null;
		// The sleep sits in the update clause, so the first check is immediate; at 200 passes of
		// 50 ms the wait ends after about ten seconds and null is returned.
		for (int i = 0; i < 200 && options == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof OptionsPanel && w.isShowing())
					options = (OptionsPanel) w;
		return options;
	}

	@Test
	void startsAsDemoWithTheDefaultDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		assertTrue(app.getTitle().endsWith(" - Demo"), app.getTitle());
		assertFalse(app.isReg());
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		// The album view must open as an internal frame even in the demo.
		assertNotNull(TestApp.open(app, app.miViewAlbum, AlbumPanel.class));
		app.dispose();
	}

	@Test
	void newDatabaseIsSavedBackAndAnExistingNameIsRefused(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File jazz = new File(app.getCurrentFolder(), "Jazz.dbk");
		TestApp.choose(jazz);
		click(app.miFileNew);
		assertEquals("Jazz.dbk", app.getCurrentDB());
		// The count of 2 checked below is this label plus the one the new database already holds.
		insert(app, "Labels", null, "Blue Note");

		// Save writes the database back to Jazz.dbk and opens it again
		click(app.miFileSave);
		assertEquals("Jazz.dbk", app.getCurrentDB());
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Labels"));

		// The same file again: New must refuse it, and the unchanged count shows Jazz.dbk is still
		// the one open.
		TestApp.choose(jazz);
		click(app.miFileNew);
		// The refusal is the last recorded message, since the background thread appends each
		// dialog's text in the order they show.
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("already exists"));
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Labels"));
		app.dispose();
	}

	@Test
	void recentListKeepsFourAndReopensOnClick(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		for (String name : new String[] { "A.dbk", "B.dbk", "C.dbk", "D.dbk" }) {
			TestApp.choose(new File(app.getCurrentFolder(), name));
			click(app.miFileNew);
		}
		// Four News give four entries, A.dbk, the first made, at index 3, so the newest sits at
		// index 0 and entries are stored with '/' separators.
		assertEquals(4, app.mru.size());
		assertTrue(((String) app.mru.elementAt(3)).endsWith("/A.dbk"), (String) app.mru.elementAt(3));
		// Menu items follow the list's order, so item 2 is B.dbk, and reopening it moves it to the
		// front.
		click(app.miFileMru[2]);
		assertEquals("B.dbk", app.getCurrentDB());
		assertTrue(((String) app.mru.elementAt(0)).endsWith("/B.dbk"));
		app.dispose();
	}

	@Test
	void demoReductionStaysWithItsOwnDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File old = new File(app.getCurrentFolder(), "Old.dbk");
		TestApp.choose(old);
		click(app.miFileNew);
		insert(app, "Albums", null, 1, 1, 1, 1, 1, 1, null, null, null, null);
		// A DELETE also goes through executeQuery, as the rows helper in TestApp notes the driver
		// wants.
		TestApp.sql(app).getConnection().prepareStatement("DELETE FROM Type").executeQuery();
		click(app.miFileSave);

		// a database without the Type row opens as the demo, and is not written back
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("Demo version"));
		// Old.dbk's timestamp after the save; unchanged after leaving, it shows the demo database
		// was not written back.
		long written = old.lastModified();
		// Item 1 is the entry before Old.dbk, here the default database.
		click(app.miFileMru[1]);
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		assertEquals(written, old.lastModified());

		// the next database is written back again
		insert(app, "Labels", null, "Verve");
		click(app.miFileSave);
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Labels"));
		app.dispose();
	}

	@Test
	void withAutoSaveOffClosingAsksAndNoLeavesTheDatabaseAsItWas(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		// Changed in the live preferences before any switch, so the next change of database
		// already asks.
		app.prefs.setProperty("AutoSave", "false");
		File jazz = new File(app.getCurrentFolder(), "Jazz.dbk");
		TestApp.choose(jazz);
		click(app.miFileNew);
		// New asks about the database being left; the default YES answer lets it go on.
		assertEquals(List.of("Save the changes to the database [ MusicDB.dbk ]?"), TestApp.messages);
		byte[] saved = Files.readAllBytes(jazz.toPath());

		insert(app, "Labels", null, "Blue Note");
		// The answer is static and shared by every test, so it is set back to YES at once after
		// the one click it is meant for.
		TestApp.answer = JOptionPane.NO_OPTION;
		click(app.miFileMru[1]);
		TestApp.answer = JOptionPane.YES_OPTION;
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		// Answering No left Jazz.dbk byte for byte as saved, without the Blue Note label.
		assertArrayEquals(saved, Files.readAllBytes(jazz.toPath()));

		// Save writes back without asking
		click(app.miFileMru[1]);
		insert(app, "Labels", null, "Verve");
		// Cleared so the check below sees only dialogs raised by Save.
		TestApp.messages.clear();
		click(app.miFileSave);
		assertEquals(List.of(), TestApp.messages);
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Labels"));
		app.dispose();
	}

	@Test
	void aDatabaseZippedByAnotherToolOpensAndSavesWithAllItsFiles(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		// the shipped database zipped again as Jazz.dbk, after a folder of notes and beside more notes
		File jazz = new File(app.getCurrentFolder(), "Jazz.dbk");
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(app.getCurrentFolder(), "MusicDB.dbk")));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jazz))) {
			// A folder entry and a file inside it come before the database's own entries, an order
			// the program's own save need not produce.
			out.putNextEntry(new ZipEntry("notes/"));
			out.putNextEntry(new ZipEntry("notes/ReadMe.txt"));
			out.write("sleeve notes".getBytes());
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// Entries named after MusicDB take the name Jazz, the base name the saved archive
				// is checked for.
				out.putNextEntry(new ZipEntry(e.getName().replace("MusicDB", "Jazz")));
				in.transferTo(out);
			}
			// These share the base name Jazz without being the database's script or properties;
			// the final check requires each to survive the save.
			for (String name : new String[] { "Jazz.txt", "Jazz.old.script", "Jazz.old.properties" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		TestApp.choose(jazz);
		click(app.miFileOpen);
		assertEquals("Jazz.dbk", app.getCurrentDB());
		insert(app, "Labels", null, "Blue Note");

		click(app.miFileSave);
		assertEquals(List.of("2"), rows(app, "SELECT COUNT(*) FROM Labels"));
		List<String> saved = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(jazz))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				saved.add(e.getName());
		}
		assertTrue(saved.containsAll(List.of("Jazz.script", "Jazz.properties", "Jazz.txt", "Jazz.old.script",
				"Jazz.old.properties")), saved.toString());
		app.dispose();
	}

	@Test
	void preferencesDefaultsShowAndStoreTheDefaults(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		app.prefs.setProperty("FontName", "Serif");
		app.prefs.setProperty("AutoSave", "false");
		OptionsPanel dialog = preferences(app);
		// Clicking Defaults and reading the box run in one event-thread call, so the read sees the
		// state the click left.
		assertTrue(TestApp.onEdt(() -> {
			((AbstractButton) TestApp.get(dialog, "btnDefaults")).doClick();
			return ((AbstractButton) TestApp.get(dialog, "cbxAutoSave")).isSelected();
		}));
		click((AbstractButton) TestApp.get(dialog, "btnOK"));
		assertEquals("Dialog", app.prefs.getProperty("FontName"));
		assertEquals("true", app.prefs.getProperty("AutoSave"));
		app.dispose();
	}

	@Test
	void preferencesTakeADefaultDatabaseKeptInTheInstallFolderItself(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		String install = app.prefs.getProperty("InstallDir");
		File mine = new File(install, "Mine.dbk");
		Files.copy(new File(app.getCurrentFolder(), "MusicDB.dbk").toPath(), mine.toPath());
		OptionsPanel dialog = preferences(app);
		// Queued before the click, since the chooser thread polls for the dialog the click opens.
		TestApp.choose(mine);
		click((AbstractButton) TestApp.get(dialog, "btnDefaultDB"));
		// The label shows the install folder itself for a database kept there.
		assertEquals(install, ((JLabel) TestApp.get(dialog, "tfDefaultFolder")).getText());
		click((AbstractButton) TestApp.get(dialog, "btnOK"));
		assertEquals(install, app.prefs.getProperty("DefaultFolder"));
		assertEquals("Mine.dbk", app.prefs.getProperty("DefaultDatabase"));
		app.dispose();
	}
}
