package mdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.panels.AlbumPanel;

class MusicDBTest {

	private static void click(javax.swing.AbstractButton item) throws Exception {
		TestApp.onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	private static void addLabel(MusicDB app, String name) throws Exception {
		PreparedStatement ps = TestApp.sql(app).getConnection().prepareStatement("INSERT INTO Labels (labelName) VALUES (?)");
		ps.setString(1, name);
		ps.executeQuery();
	}

	private static int count(MusicDB app, String table) throws Exception {
		ResultSet rs = TestApp.sql(app).getConnection().prepareStatement("SELECT COUNT(*) FROM " + table).executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void startsAsDemoWithTheDefaultDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		assertTrue(app.getTitle().endsWith(" - Demo"), app.getTitle());
		assertFalse(app.isReg());
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		click(app.miViewAlbum);
		assertNotNull(TestApp.frame(app, AlbumPanel.class));
		app.dispose();
	}

	@Test
	void newDatabaseIsSavedBackAndAnExistingNameIsRefused(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File jazz = new File(app.getCurrentFolder(), "Jazz.dbk");
		TestApp.choose(jazz);
		click(app.miFileNew);
		assertEquals("Jazz.dbk", app.getCurrentDB());
		addLabel(app, "Blue Note");

		// Save writes the database back to Jazz.dbk and opens it again
		click(app.miFileSave);
		assertEquals("Jazz.dbk", app.getCurrentDB());
		assertEquals(2, count(app, "Labels"));

		TestApp.choose(jazz);
		click(app.miFileNew);
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("already exists"));
		assertEquals(2, count(app, "Labels"));
		app.dispose();
	}

	@Test
	void recentListKeepsFourAndReopensOnClick(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		for (String name : new String[] { "A.dbk", "B.dbk", "C.dbk", "D.dbk" }) {
			TestApp.choose(new File(app.getCurrentFolder(), name));
			click(app.miFileNew);
		}
		assertEquals(4, app.mru.size());
		assertTrue(((String) app.mru.elementAt(3)).endsWith("/A.dbk"), (String) app.mru.elementAt(3));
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
		Connection conn = TestApp.sql(app).getConnection();
		conn.prepareStatement("INSERT INTO Albums (artistID, labelID, lpTitleID, mediaID, categoryID, notesID) VALUES (1, 1, 1, 1, 1, 1)").executeQuery();
		conn.prepareStatement("DELETE FROM Type").executeQuery();
		click(app.miFileSave);

		// a database without the Type row opens as the demo, and is not written back
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("Demo version"));
		long written = old.lastModified();
		click(app.miFileMru[1]);
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		assertEquals(written, old.lastModified());

		// the next database is written back again
		addLabel(app, "Verve");
		click(app.miFileSave);
		assertEquals(2, count(app, "Labels"));
		app.dispose();
	}
}
