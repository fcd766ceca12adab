package mdb.panels;

import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.find;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.rows;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Statement;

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
		ImportPanelTest.sql(app, "INSERT INTO Artists VALUES(2,'John','Lennon',true)",
				"INSERT INTO Artists VALUES(3,'Miles','Davis',true)", "INSERT INTO Labels VALUES(2,'Columbia')",
				"INSERT INTO LpTitles VALUES(2,'Kind Of Blue')", "INSERT INTO Songs VALUES(2,'So What','Davis')",
				"INSERT INTO Albums VALUES(1,3,2,2,3,1,1,NULL,false,'',NULL)",
				"INSERT INTO Tracks VALUES(1,1,2,1,1,1,1,562,NULL,false)");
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
		try (Statement st = other.getConnection().createStatement()) {
			for (String s : new String[] { "INSERT INTO Artists VALUES(2,'John','Scofield',true)",
					"INSERT INTO Artists VALUES(3,'Miles','Davis',true)",
					"INSERT INTO Artists VALUES(4,'Bill','Evans',false)", "INSERT INTO Labels VALUES(2,'Blue Note')",
					"INSERT INTO Labels VALUES(3,'COLUMBIA')", "INSERT INTO LpTitles VALUES(2,'A Go Go')",
					"INSERT INTO LpTitles VALUES(3,'Kind Of Blue')", "INSERT INTO Songs VALUES(2,'Chank','Scofield')",
					"INSERT INTO Songs VALUES(3,'So What','Davis')",
					"INSERT INTO Songs VALUES(4,'Flamenco Sketches','Davis')",
					"INSERT INTO Notes VALUES(2,'Evans on piano')", "INSERT INTO Notes VALUES(3,'Signed copy')",
					"INSERT INTO Ratings VALUES(2,'Excellent')",
					"INSERT INTO Albums VALUES(1,2,2,2,3,1,1,NULL,true,'V-539',NULL)",
					"INSERT INTO Albums VALUES(2,3,3,3,3,1,1,NULL,false,'',NULL)",
					"INSERT INTO Tracks VALUES(1,1,2,1,1,1,1,300,NULL,false)",
					"INSERT INTO Tracks VALUES(2,2,3,1,1,1,1,565,NULL,false)",
					"INSERT INTO Tracks VALUES(3,2,4,4,2,1,2,566,NULL,false)",
					"INSERT INTO Personal VALUES(1,1,2,3,NULL,15.00,NULL,NULL,'P7')" })
				st.execute(s);
		}
		other.doDisconnect(null, folder + "/", "Other.dbk");
		return home.resolve("install/databases/Other.dbk");
	}

	@Test
	void mergesAnotherDatabaseIntoTheOpenOne(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		MergePanel panel = merge(app, source(app, home));

		assertEquals("A Go Go|John|Scofield|Blue Note|V-539;Kind Of Blue|Miles|Davis|Columbia|", rows(app,
				"SELECT l.lpTitle, a.firstName, a.lastName, b.labelName, m.albumCode FROM Albums m, LpTitles l, "
						+ "Artists a, Labels b WHERE m.lpTitleID = l.lpTitleID AND m.artistID = a.artistID "
						+ "AND m.labelID = b.labelID ORDER BY l.lpTitle"));
		assertEquals("So What|565||;Flamenco Sketches|566|Evans|Evans on piano", rows(app, "SELECT s.songName, "
				+ "t.trackLen, a.lastName, n.notes FROM Tracks t, Songs s, Artists a, Notes n WHERE t.albumID = 1 "
				+ "AND t.songID = s.songID AND t.secondArtistID = a.artistID AND t.notesID = n.notesID "
				+ "ORDER BY t.track"));
		assertEquals("A Go Go|P7|Excellent|Signed copy", rows(app, "SELECT l.lpTitle, p.tag, r.ratingDesc, "
				+ "n.notes FROM Personal p, Albums m, LpTitles l, Ratings r, Notes n WHERE p.albumID = m.albumID "
				+ "AND m.lpTitleID = l.lpTitleID AND p.ratingID = r.ratingID AND p.notesID = n.notesID"));
		assertEquals("1", rows(app, "SELECT COUNT(*) FROM Songs WHERE songName = 'So What'"));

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

	private static String counts(MusicDB app) throws Exception {
		String counts = "";
		for (String table : new String[] { "Albums", "Tracks", "Personal", "Artists", "Songs", "LpTitles", "Labels" })
			counts += table + " " + rows(app, "SELECT COUNT(*) FROM " + table) + " ";
		return counts;
	}

	/** Opens File > Merge Databases, picks the source and clicks Start; returns once it is done. */
	static MergePanel merge(MusicDB app, Path source) throws Exception {
		MergePanel panel = open(app, app.miFileMerge, MergePanel.class);
		SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class,
				b -> "Select source database".equals(b.getToolTipText())).doClick());
		chooseFile(app, source.toFile());
		TestApp.onEdt(() -> {
			panel.btnStart.doClick();
			return null;
		});
		for (int i = 0; i < 200 && !panel.btnSave.isEnabled(); i++)
			Thread.sleep(50);
		// the source is written back by the same event that enables Save
		TestApp.onEdt(() -> null);
		return panel;
	}
}
