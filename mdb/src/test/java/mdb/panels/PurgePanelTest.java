/*
 * These tests check File > Compact Database on the shipped template plus a seed in which every
 * table the compact visits has one unused row. The first test runs Preview, Purge and Save, then
 * checks with SQL that the rows still in use remain and that the results file names what was
 * removed. The second test runs Preview and then Cancel, and checks the row counts are unchanged.
 */
package mdb.panels;

import static mdb.TestApp.insert;
import static mdb.TestApp.rows;
import static mdb.panels.ImportPanelTest.button;
import static mdb.panels.ImportPanelTest.chooseFile;
import static mdb.panels.ImportPanelTest.open;
import static mdb.panels.ImportPanelTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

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
		insert(app, "Artists", 2, "Miles", "Davis", true);
		// Bill Evans appears only as a second artist on a track, so he is in use and must not be
		// removed.
		insert(app, "Artists", 3, "Bill", "Evans", false);
		// Nobody Here is linked to nothing, so the compact removes him and lists him in the
		// results.
		insert(app, "Artists", 4, "Nobody", "Here", true);
		insert(app, "Labels", 2, "Columbia");
		insert(app, "Labels", 3, "Unused Label");
		insert(app, "LpTitles", 2, "Kind Of Blue");
		insert(app, "LpTitles", 3, "Unused Title");
		insert(app, "Songs", 2, "So What", "Davis");
		insert(app, "Songs", 3, "Unused Song", "");
		insert(app, "Notes", 2, "Album note");
		insert(app, "Notes", 3, "Track note");
		insert(app, "Notes", 4, "Personal note");
		insert(app, "Notes", 5, "Unused note");
		insert(app, "Albums", 1, 2, 2, 2, 3, 1, 2, null, true, "", null);
		insert(app, "Tracks", 1, 1, 2, 3, 3, 1, 1, 562, null, false);
		// The personal item points at notes row 4, which keeps "Personal note" in use.
		insert(app, "Personal", 1, 1, 1, 4, null, null, null, null, "P1");
	}

	@Test
	void compactRemovesTheRowsNothingUses(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		PurgePanel panel = open(app, app.miFileCleanse, PurgePanel.class);
		// Preview and Purge run one after the other in the same event-thread call.
		TestApp.onEdt(() -> {
			button(panel, "Preview").doClick();
			button(panel, "Purge").doClick();
			return null;
		});
		// The Save click is queued, not run with onEdt, so the test thread stays free to answer
		// the chooser through chooseFile.
		SwingUtilities.invokeLater(() -> button(panel, "Save").doClick());
		chooseFile(app, null);
		ImportPanelTest.close(panel);

		// the rows in use stay: the schema's foreign keys refuse their deletes
		assertEquals(List.of("", "Album note", "Track note", "Personal note"),
				rows(app, "SELECT notes FROM Notes ORDER BY notesID"));
		// " Unknown" and the other names with a leading space are the template's own rows, which
		// stay.
		assertEquals(List.of(" Unknown", "Columbia"), rows(app, "SELECT labelName FROM Labels ORDER BY labelID"));
		assertEquals(List.of(" All Artists", "Miles", "Bill"), rows(app, "SELECT firstName FROM Artists ORDER BY artistID"));
		assertEquals(List.of(" Not Assigned", "Kind Of Blue"), rows(app, "SELECT lpTitle FROM LpTitles ORDER BY lpTitleID"));
		assertEquals(List.of(" Not Assigned", "So What"), rows(app, "SELECT songName FROM Songs ORDER BY songID"));
		// The compact writes its results file into the install directory.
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
		// All five notes rows remain: the template's row and the four seeded ones.
		assertEquals(List.of("5"), rows(app, "SELECT COUNT(*) FROM Notes"));
		// The template's song plus the two seeded ones.
		assertEquals(List.of("3"), rows(app, "SELECT COUNT(*) FROM Songs"));
		app.dispose();
	}
}
