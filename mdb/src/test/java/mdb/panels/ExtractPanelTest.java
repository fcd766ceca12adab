/*
 * Seeds the open default database with two albums by two artists, extracts one artist through the
 * panel and checks the new .dbk it writes under install/databases. Each .dbk is unzipped into a
 * new temporary folder and queried with its own HSQLDB connection, so the application's open
 * connection is not used for the checks. The panel helpers open, find, button, chooseFile, text
 * and close come from ImportPanelTest.
 */
package mdb.panels;

import static mdb.TestApp.insert;
import static mdb.panels.ImportPanelTest.button;
import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.find;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;

/**
 * File > Extract Database on a database made from the shipped template.
 */
class ExtractPanelTest {

	/**
	 * John Coltrane's Giant Steps, in the personal collection, whose Naima has John Lennon as
	 * second artist and a note; John Lennon's Imagine.
	 */
	static void seed(MusicDB app) throws Exception {
		// Keys are given explicitly, not null, so the album, track and personal rows below can
		// refer to them by number.
		insert(app, "Artists", 2, "John", "Coltrane", true);
		insert(app, "Artists", 3, "John", "Lennon", true);
		insert(app, "LpTitles", 2, "Giant Steps");
		insert(app, "LpTitles", 3, "Imagine");
		insert(app, "Songs", 2, "Naima", "Coltrane");
		insert(app, "Songs", 3, "Imagine", "Lennon");
		insert(app, "Notes", 2, "Lennon sits in");
		insert(app, "Ratings", 2, "Excellent");
		// Album 1 carries the code A-1 and album 2 an empty code; the extract for Coltrane must
		// bring album 1 alone.
		insert(app, "Albums", 1, 2, 1, 2, 3, 1, 1, null, true, "A-1", null);
		insert(app, "Albums", 2, 3, 1, 3, 3, 1, 1, null, false, "", null);
		insert(app, "Tracks", 1, 1, 2, 3, 2, 1, 1, 261, null, false);
		insert(app, "Tracks", 2, 2, 3, 1, 1, 1, 1, 181, null, false);
		// The amount is a BigDecimal of scale 2, so the extract is expected to keep it as 12.50.
		insert(app, "Personal", 1, 1, 2, 1, null, new BigDecimal("12.50"), null, null, "T1");
	}

	@Test
	void extractsTheAlbumsOfAnArtistIntoANewDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ExtractPanel panel = extract(app, "John Coltrane");

		// The file is named from the artist as picked, the space becoming an underscore.
		Path dbk = home.resolve("install/databases/John_Coltrane.dbk");
		assertEquals(List.of("Giant Steps|John|Coltrane|A-1"), rows(dbk, "SELECT l.lpTitle, a.firstName, a.lastName, "
				+ "b.albumCode FROM Albums b, LpTitles l, Artists a WHERE b.lpTitleID = l.lpTitleID "
				+ "AND b.artistID = a.artistID"));
		// the second artist is found by both names, so it is not taken for John Coltrane
		assertEquals(List.of("Naima|John|Lennon|Lennon sits in"), rows(dbk, "SELECT s.songName, a.firstName, "
				+ "a.lastName, n.notes FROM Tracks t, Songs s, Artists a, Notes n WHERE t.songID = s.songID "
				+ "AND t.secondArtistID = a.artistID AND t.notesID = n.notesID"));
		// The personal row must arrive joined to its rating, Excellent under key 2.
		assertEquals(List.of("T1|Excellent|12.50"), rows(dbk, "SELECT p.tag, r.ratingDesc, p.amount FROM Personal p, "
				+ "Ratings r WHERE p.ratingID = r.ratingID"));

		// Save is queued, not waited for, so chooseFile can answer the chooser it opens on the
		// event thread.
		SwingUtilities.invokeLater(() -> button(panel, "Save").doClick());
		chooseFile(app, null);
		assertTrue(text(home.resolve("install/ExtractDatabase-Results.txt")).contains("Album: Giant Steps   Song: Naima"));
		ImportPanelTest.close(panel);
		app.dispose();
	}

	/** Its files share no folder with the extracted database's, which closing that one deletes. */
	@Test
	void theOpenDatabaseOutlastsAnExtract(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ImportPanelTest.close(extract(app, "John Lennon"));
		// Saving after the extract is closed shows the open database's files were left in place.
		TestApp.click(app.miFileSave);
		// Both seeded albums are found in the saved default database.
		assertEquals(List.of("2"), rows(home.resolve("install/databases/MusicDB.dbk"), "SELECT COUNT(*) FROM Albums"));
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		app.dispose();
	}

	@Test
	void anExistingDatabaseIsNotOverwritten(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		Path dbk = home.resolve("install/databases/John_Coltrane.dbk");
		// Three known bytes stand in the target's place, so any write to it would show.
		Files.write(dbk, new byte[] { 1, 2, 3 });
		ImportPanelTest.close(extract(app, "John Coltrane"));
		// The refusal comes as a dialog, and its text is looked for among all recorded messages.
		assertTrue(TestApp.messages.toString().contains("004 - The database already exists"),
				TestApp.messages.toString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dbk));
		app.dispose();
	}

	/** Opens File > Extract Database, picks the artist and clicks Extract. */
	static ExtractPanel extract(MusicDB app, String artist) throws Exception {
		ExtractPanel panel = open(app, app.miFileExtract, ExtractPanel.class);
		TestApp.onEdt(() -> {
			// The first combo box in the panel, as the predicate accepts any, takes the artist's
			// display name.
			find(panel, JComboBox.class, c -> true).setSelectedItem(artist);
			button(panel, "Extract").doClick();
			return null;
		});
		return panel;
	}

	/** The rows of the query on a copy of the database a .dbk file holds. */
	private static List<String> rows(Path dbk, String query) throws Exception {
		// Made beside the databases folder, in the install folder for install/databases/X.dbk.
		Path dir = Files.createTempDirectory(dbk.getParent().getParent(), "copy");
		String base = null;
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(dbk))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// The base name is the entry name up to its first dot, so John_Coltrane.script
				// gives John_Coltrane; the last entry read sets it.
				base = entry.getName().substring(0, entry.getName().indexOf('.'));
				Files.copy(in, dir.resolve(entry.getName()));
			}
		}
		// A file URL of folder and base name opens the copied database, and the try closes its
		// connection once the rows are read.
		try (Connection conn = DriverManager.getConnection("jdbc:hsqldb:" + dir + "/" + base, "sa", "")) {
			return TestApp.rows(conn, query);
		}
	}
}
