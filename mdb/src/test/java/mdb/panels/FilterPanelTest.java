/*
 * Drives the Filtered Views dialog of a started app on a seeded database, picking a filter's radio
 * button and combo entry and checking which albums or songs the explorer lists and which detail
 * view a selection shows. The Release Date checkbox and the Show and artist combos are set before
 * a filter is chosen, so they narrow or order the list that the filter produces.
 */
package mdb.panels;

import static mdb.TestApp.click;
import static mdb.TestApp.get;
import static mdb.TestApp.open;
import static mdb.TestApp.rows;
import static mdb.panels.SearchPanelTest.choose;
import static mdb.panels.SearchPanelTest.explorer;
import static mdb.panels.SearchPanelTest.seed;
import static mdb.panels.SearchPanelTest.select;
import static mdb.panels.SearchPanelTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.views.AlbumDetailView;
import mdb.views.SongDetailView;

/**
 * Views > Filtered Views on a database made from the shipped template (SearchPanelTest.seed). A
 * filter is applied when its radio button is chosen and an entry is picked or typed in its combo.
 */
class FilterPanelTest {

	/** Chooses the filter's radio button, then the entry, which shows the View tab. */
	private static void filter(FilterPanel panel, String radio, String combo, String entry) throws Exception {
		// The radio button is clicked first so that picking the entry applies the matching filter.
		click((AbstractButton) get(panel, radio));
		choose((JComboBox) get(panel, combo), entry);
	}

	@Test
	void filtersAlbumsByCategoryLabelAndMediaAndSongsBySecondArtist(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		FilterPanel panel = open(app, app.miViewFilter, FilterPanel.class);
		filter(panel, "radCategory", "cboCategory", "Jazz");
		// Index 1 is the View tab that picking an entry switches to.
		assertEquals(1, ((JTabbedPane) get(panel, "tabFilter")).getSelectedIndex());
		assertEquals(Arrays.asList("Kind Of Blue"), texts(explorer(panel)));
		select(explorer(panel), "Kind Of Blue");
		assertTrue(explorer(panel).getView() instanceof AlbumDetailView);

		// a label typed that is not in the list
		filter(panel, "radLabel", "cboLabel", "Motown");
		// A label that is not in the list only adds a message, so the Jazz result from the last
		// filter stays listed.
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("Motown was not found"));
		assertEquals(Arrays.asList("Kind Of Blue"), texts(explorer(panel)));
		filter(panel, "radLabel", "cboLabel", "Apple");
		assertEquals(Arrays.asList("Imagine", "Plastic Ono Band"), texts(explorer(panel)));
		// Only Kind Of Blue on this seed is on LP.
		filter(panel, "radMedia", "cboMedia", "LP");
		assertEquals(Arrays.asList("Kind Of Blue"), texts(explorer(panel)));

		// The second artist filter lists songs, not albums, so a selection shows a song detail
		// view.
		filter(panel, "rad2ndArtist", "cbo2ndArtist", "Miles Davis");
		assertEquals(Arrays.asList("Jealous Guy"), texts(explorer(panel)));
		select(explorer(panel), "Jealous Guy");
		assertTrue(explorer(panel).getView() instanceof SongDetailView);
		app.dispose();
	}

	@Test
	void artistShowAndReleaseDateNarrowAndOrderTheAlbums(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		// Marks album key 5 as personal so the Show filter later drops it; the lists traced below
		// show that album is Imagine.
		rows(app, "UPDATE Albums SET personalFlag = ? WHERE albumID = ?", true, 5);
		FilterPanel panel = open(app, app.miViewFilter, FilterPanel.class);
		// With Release Date ticked the albums come out in release order rather than by title.
		click((AbstractButton) get(panel, "cbxReleaseDate"));
		filter(panel, "radMedia", "cboMedia", "All Media");
		assertEquals(Arrays.asList("Kind Of Blue", "Plastic Ono Band", "Imagine"), texts(explorer(panel)));

		// Changing Show refilters at once, with no new radio or combo pick.
		choose((JComboBox) get(panel, "cboShow"), "Not In Personal Collection");
		assertEquals(Arrays.asList("Kind Of Blue", "Plastic Ono Band"), texts(explorer(panel)));
		// the artist narrows the filter chosen next
		choose((JComboBox) get(panel, "cboArtist"), "John Lennon");
		// The personal-collection setting still holds here, so the artist's other album, which is
		// marked personal, stays out.
		filter(panel, "radMedia", "cboMedia", "All Media");
		assertEquals(Arrays.asList("Plastic Ono Band"), texts(explorer(panel)));
		app.dispose();
	}
}
