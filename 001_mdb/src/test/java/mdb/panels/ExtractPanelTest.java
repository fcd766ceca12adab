package mdb.panels;

import static mdb.panels.ImportPanelTest.button;
import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.find;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.rows;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
		ImportPanelTest.sql(app, "INSERT INTO Artists VALUES(2,'John','Coltrane',true)",
				"INSERT INTO Artists VALUES(3,'John','Lennon',true)",
				"INSERT INTO LpTitles VALUES(2,'Giant Steps')", "INSERT INTO LpTitles VALUES(3,'Imagine')",
				"INSERT INTO Songs VALUES(2,'Naima','Coltrane')", "INSERT INTO Songs VALUES(3,'Imagine','Lennon')",
				"INSERT INTO Notes VALUES(2,'Lennon sits in')", "INSERT INTO Ratings VALUES(2,'Excellent')",
				"INSERT INTO Albums VALUES(1,2,1,2,3,1,1,NULL,true,'A-1',NULL)",
				"INSERT INTO Albums VALUES(2,3,1,3,3,1,1,NULL,false,'',NULL)",
				"INSERT INTO Tracks VALUES(1,1,2,3,2,1,1,261,NULL,false)",
				"INSERT INTO Tracks VALUES(2,2,3,1,1,1,1,181,NULL,false)",
				"INSERT INTO Personal VALUES(1,1,2,1,NULL,12.50,NULL,NULL,'T1')");
	}

	@Test
	void extractsTheAlbumsOfAnArtistIntoANewDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		ExtractPanel panel = extract(app, "John Coltrane");

		Path dbk = home.resolve("install/databases/John_Coltrane.dbk");
		assertEquals("Giant Steps|John|Coltrane|A-1", rows(dbk, "SELECT l.lpTitle, a.firstName, a.lastName, "
				+ "b.albumCode FROM Albums b, LpTitles l, Artists a WHERE b.lpTitleID = l.lpTitleID "
				+ "AND b.artistID = a.artistID"));
		// the second artist is found by both names, so it is not taken for John Coltrane
		assertEquals("Naima|John|Lennon|Lennon sits in", rows(dbk, "SELECT s.songName, a.firstName, "
				+ "a.lastName, n.notes FROM Tracks t, Songs s, Artists a, Notes n WHERE t.songID = s.songID "
				+ "AND t.secondArtistID = a.artistID AND t.notesID = n.notesID"));
		assertEquals("T1|Excellent|12.50", rows(dbk, "SELECT p.tag, r.ratingDesc, p.amount FROM Personal p, "
				+ "Ratings r WHERE p.ratingID = r.ratingID"));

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
		TestApp.onEdt(() -> {
			app.miFileSave.doClick();
			return null;
		});
		assertEquals("2", rows(home.resolve("install/databases/MusicDB.dbk"), "SELECT COUNT(*) FROM Albums"));
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		app.dispose();
	}

	@Test
	void anExistingDatabaseIsNotOverwritten(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		Path dbk = home.resolve("install/databases/John_Coltrane.dbk");
		Files.write(dbk, new byte[] { 1, 2, 3 });
		ImportPanelTest.close(extract(app, "John Coltrane"));
		assertTrue(TestApp.messages.toString().contains("004 - The database already exists"),
				TestApp.messages.toString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dbk));
		app.dispose();
	}

	/** Opens File > Extract Database, picks the artist and clicks Extract. */
	static ExtractPanel extract(MusicDB app, String artist) throws Exception {
		ExtractPanel panel = open(app, app.miFileExtract, ExtractPanel.class);
		TestApp.onEdt(() -> {
			find(panel, JComboBox.class, c -> true).setSelectedItem(artist);
			button(panel, "Extract").doClick();
			return null;
		});
		return panel;
	}
}
