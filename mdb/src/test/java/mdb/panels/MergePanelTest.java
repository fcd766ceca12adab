package mdb.panels;

import static mdb.TestApp.insert;
import static mdb.TestApp.rows;
import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.find;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.util.SqlUtil;

/**
 * File > Merge Databases: a second database made through the program is merged into the open one.
 */
class MergePanelTest {

	/** John Lennon; Miles Davis's Kind Of Blue (Columbia, CD) with So What. */
	static void seed(MusicDB app) throws Exception {
		insert(app, "Artists", 2, "John", "Lennon", true);
		insert(app, "Artists", 3, "Miles", "Davis", true);
		insert(app, "Labels", 2, "Columbia");
		insert(app, "LpTitles", 2, "Kind Of Blue");
		insert(app, "Songs", 2, "So What", "Davis");
		insert(app, "Albums", 1, 3, 2, 2, 3, 1, 1, null, false, "", null);
		insert(app, "Tracks", 1, 1, 2, 1, 1, 1, 1, 562, null, false);
	}

	/**
	 * Other.dbk: John Scofield's A Go Go with Chank and a personal item that has a note; Miles
	 * Davis's Kind Of Blue (COLUMBIA, CD) with a longer So What and Flamenco Sketches, whose second
	 * artist and note are new.
	 */
	static Path source(MusicDB app, Path home) throws Exception {
		String folder = home.resolve("install/databases").toString();
		assertTrue(app.createNewDatabase(folder, "Other.dbk"));
		SqlUtil other = new SqlUtil(app);
		other.setRgName();
		other.dbFldrExt = "cc";
		assertTrue(other.doConnect(folder + "/", "Other.dbk", null));
		Connection c = other.getConnection();
		insert(c, "Artists", 2, "John", "Scofield", true);
		insert(c, "Artists", 3, "Miles", "Davis", true);
		insert(c, "Artists", 4, "Bill", "Evans", false);
		insert(c, "Labels", 2, "Blue Note");
		insert(c, "Labels", 3, "COLUMBIA");
		insert(c, "LpTitles", 2, "A Go Go");
		insert(c, "LpTitles", 3, "Kind Of Blue");
		insert(c, "Songs", 2, "Chank", "Scofield");
		insert(c, "Songs", 3, "So What", "Davis");
		insert(c, "Songs", 4, "Flamenco Sketches", "Davis");
		insert(c, "Notes", 2, "Evans on piano");
		insert(c, "Notes", 3, "Signed copy");
		insert(c, "Ratings", 2, "Excellent");
		insert(c, "Albums", 1, 2, 2, 2, 3, 1, 1, null, true, "V-539", null);
		insert(c, "Albums", 2, 3, 3, 3, 3, 1, 1, null, false, "", null);
		insert(c, "Tracks", 1, 1, 2, 1, 1, 1, 1, 300, null, false);
		insert(c, "Tracks", 2, 2, 3, 1, 1, 1, 1, 565, null, false);
		insert(c, "Tracks", 3, 2, 4, 4, 2, 1, 2, 566, null, false);
		insert(c, "Personal", 1, 1, 2, 3, null, new BigDecimal("15.00"), null, null, "P7");
		other.doDisconnect(null, folder + "/", "Other.dbk");
		return home.resolve("install/databases/Other.dbk");
	}

	@Test
	void mergesAnotherDatabaseIntoTheOpenOne(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		MergePanel panel = merge(app, source(app, home));

		assertEquals(List.of("A Go Go|John|Scofield|Blue Note|V-539", "Kind Of Blue|Miles|Davis|Columbia|"), rows(app,
				"SELECT l.lpTitle, a.firstName, a.lastName, b.labelName, m.albumCode FROM Albums m, LpTitles l, "
						+ "Artists a, Labels b WHERE m.lpTitleID = l.lpTitleID AND m.artistID = a.artistID "
						+ "AND m.labelID = b.labelID ORDER BY l.lpTitle"));
		assertEquals(List.of("So What|565||", "Flamenco Sketches|566|Evans|Evans on piano"), rows(app, "SELECT "
				+ "s.songName, t.trackLen, a.lastName, n.notes FROM Tracks t, Songs s, Artists a, Notes n WHERE "
				+ "t.albumID = ? AND t.songID = s.songID AND t.secondArtistID = a.artistID AND t.notesID = n.notesID "
				+ "ORDER BY t.track", 1));
		assertEquals(List.of("A Go Go|P7|Excellent|Signed copy"), rows(app, "SELECT l.lpTitle, p.tag, r.ratingDesc, "
				+ "n.notes FROM Personal p, Albums m, LpTitles l, Ratings r, Notes n WHERE p.albumID = m.albumID "
				+ "AND m.lpTitleID = l.lpTitleID AND p.ratingID = r.ratingID AND p.notesID = n.notesID"));
		assertEquals(List.of("1"), rows(app, "SELECT COUNT(*) FROM Songs WHERE songName = ?", "So What"));

		SwingUtilities.invokeLater(() -> panel.btnSave.doClick());
		chooseFile(app, null);
		assertTrue(text(home.resolve("install/MergeDatabase-Results.txt")).contains("Albums Added:   1"));
		ImportPanelTest.close(panel);
		app.dispose();
	}

	@Test
	void mergingTheSameDatabaseAgainAddsNothing(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		Path other = source(app, home);
		ImportPanelTest.close(merge(app, other));
		String counts = "Albums 2 Tracks 3 Personal 1 Artists 5 Songs 4 LpTitles 3 Labels 3 ";
		assertEquals(counts, counts(app));
		ImportPanelTest.close(merge(app, other));
		assertEquals(counts, counts(app));
		app.dispose();
	}

	/**
	 * Two copies of Kind Of Blue, each with a category the source's differs from, a product ID and a
	 * release date the source lacks; So What with John Lennon as second artist and a record date.
	 * Product ID and Second Artist are unticked.
	 */
	@Test
	void fieldsTheSourceLacksOrThatAreUntickedKeepTheirValues(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		insert(app, "Categories", 2, "Jazz");
		insert(app, "Albums", 2, 3, 2, 2, 3, 1, 1, null, false, "", null);
		rows(app, "UPDATE Albums SET categoryID = 2, albumCode = 'CL-1355', yearReleased = ?", Date.valueOf("1959-08-17"));
		rows(app, "UPDATE Tracks SET secondArtistID = 2, dateRecorded = ?", Date.valueOf("1959-03-02"));
		ImportPanelTest.close(merge(app, source(app, home), "Product ID", "Second Artist"));

		assertEquals(List.of("Davis|1|CL-1355|1959-08-17", "Davis|1|CL-1355|1959-08-17"), rows(app, "SELECT "
				+ "a.lastName, m.categoryID, m.albumCode, m.yearReleased FROM Albums m, Artists a WHERE m.artistID = "
				+ "a.artistID AND m.albumID < 3 ORDER BY m.albumID"));
		assertEquals(List.of("565|Lennon|1959-03-02"), rows(app, "SELECT t.trackLen, a.lastName, t.dateRecorded FROM "
				+ "Tracks t, Artists a WHERE t.trackID = 1 AND t.secondArtistID = a.artistID"));
		app.dispose();
	}

	private static String counts(MusicDB app) throws Exception {
		String counts = "";
		for (String table : new String[] { "Albums", "Tracks", "Personal", "Artists", "Songs", "LpTitles", "Labels" })
			counts += table + " " + rows(app, "SELECT COUNT(*) FROM " + table).get(0) + " ";
		return counts;
	}

	/**
	 * Opens File > Merge Databases, unticks the named options, picks the source and clicks Start;
	 * returns once it is done.
	 */
	static MergePanel merge(MusicDB app, Path source, String... unticked) throws Exception {
		MergePanel panel = open(app, app.miFileMerge, MergePanel.class);
		for (String option : unticked)
			TestApp.click(find(panel, AbstractButton.class, b -> option.equals(b.getText())));
		SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class,
				b -> "Select source database".equals(b.getToolTipText())).doClick());
		chooseFile(app, source.toFile());
		TestApp.click(panel.btnStart);
		for (int i = 0; i < 200 && !panel.btnSave.isEnabled(); i++)
			Thread.sleep(50);
		// the source is written back by the same event that enables Save
		TestApp.onEdt(() -> null);
		return panel;
	}
}
