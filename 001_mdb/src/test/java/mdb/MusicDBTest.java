package mdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.panels.AlbumPanel;

class MusicDBTest {

	@Test
	void startsAsDemoWithTheDefaultDatabase(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		assertTrue(app.getTitle().endsWith(" - Demo"), app.getTitle());
		assertEquals("MusicDB.dbk", app.getCurrentDB());
		TestApp.onEdt(() -> { app.miViewAlbum.doClick(); return null; });
		assertNotNull(TestApp.frame(app, AlbumPanel.class));
		assertEquals(false, app.isReg());
		app.dispose();
	}
}
