package mdb.panels;

import static mdb.panels.ImportPanelTest.button;
import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.rows;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;

/**
 * File > Compact Database on a database made from the shipped template.
 */
class PurgePanelTest {

	/**
	 * Kind Of Blue (Columbia) with a note; its So What has Bill Evans as second artist and a note;
	 * its personal item has a note. One unused row in each table the compact goes through.
	 */
	static void seed(MusicDB app) throws Exception {
		ImportPanelTest.sql(app, "INSERT INTO Artists VALUES(2,'Miles','Davis',true)",
				"INSERT INTO Artists VALUES(3,'Bill','Evans',false)",
				"INSERT INTO Artists VALUES(4,'Nobody','Here',true)", "INSERT INTO Labels VALUES(2,'Columbia')",
				"INSERT INTO Labels VALUES(3,'Unused Label')", "INSERT INTO LpTitles VALUES(2,'Kind Of Blue')",
				"INSERT INTO LpTitles VALUES(3,'Unused Title')", "INSERT INTO Songs VALUES(2,'So What','Davis')",
				"INSERT INTO Songs VALUES(3,'Unused Song','')", "INSERT INTO Notes VALUES(2,'Album note')",
				"INSERT INTO Notes VALUES(3,'Track note')", "INSERT INTO Notes VALUES(4,'Personal note')",
				"INSERT INTO Notes VALUES(5,'Unused note')",
				"INSERT INTO Albums VALUES(1,2,2,2,3,1,2,NULL,true,'',NULL)",
				"INSERT INTO Tracks VALUES(1,1,2,3,3,1,1,562,NULL,false)",
				"INSERT INTO Personal VALUES(1,1,1,4,NULL,NULL,NULL,NULL,'P1')");
	}

	@Test
	void compactRemovesTheRowsNothingUses(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		PurgePanel panel = open(app, app.miFileCleanse, PurgePanel.class);
		TestApp.onEdt(() -> {
			button(panel, "Preview").doClick();
			button(panel, "Purge").doClick();
			return null;
		});
		SwingUtilities.invokeLater(() -> button(panel, "Save").doClick());
		chooseFile(app, null);
		ImportPanelTest.close(panel);

		// the rows in use stay: the schema's foreign keys refuse their deletes
		assertEquals(";Album note;Track note;Personal note", rows(app, "SELECT notes FROM Notes ORDER BY notesID"));
		assertEquals(" Unknown;Columbia", rows(app, "SELECT labelName FROM Labels ORDER BY labelID"));
		assertEquals(" All Artists;Miles;Bill", rows(app, "SELECT firstName FROM Artists ORDER BY artistID"));
		assertEquals(" Not Assigned;Kind Of Blue", rows(app, "SELECT lpTitle FROM LpTitles ORDER BY lpTitleID"));
		assertEquals(" Not Assigned;So What", rows(app, "SELECT songName FROM Songs ORDER BY songID"));
		String results = text(home.resolve("install/CompactDatabase-Results.txt"));
		assertTrue(results.contains("Table: Artists") && results.contains("Nobody Here")
				&& !results.contains("Bill Evans"), results);
		app.dispose();
	}

	@Test
	void cancelAfterThePreviewKeepsEveryRow(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		PurgePanel panel = open(app, app.miFileCleanse, PurgePanel.class);
		TestApp.onEdt(() -> {
			button(panel, "Preview").doClick();
			button(panel, "Cancel").doClick();
			return null;
		});
		assertEquals("5", rows(app, "SELECT COUNT(*) FROM Notes"));
		assertEquals("3", rows(app, "SELECT COUNT(*) FROM Songs"));
		app.dispose();
	}
}
