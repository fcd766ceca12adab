/*
 * These tests drive the Personal Collection panel the way a user does and then read the Personal,
 * Ratings and Notes tables back with SQL. Each test starts a fresh app in a temporary home, seeds
 * it and opens the panel. The helpers pick an album in the explorer (view), type into a form field
 * through the view's focus listener (type), move the item table to a row (row) and list the stored
 * items (stored). Because the form saves a field on focus lost and writes rows on an album change
 * or close, each check comes after one of those steps. The locale test changes the JVM default,
 * and restoreLocale puts it back after every test.
 */
package mdb.panels;

import static mdb.TestApp.click;
import static mdb.TestApp.get;
import static mdb.TestApp.insert;
import static mdb.TestApp.open;
import static mdb.TestApp.rows;
import static mdb.TestApp.toolbar;
import static mdb.panels.SearchPanelTest.choose;
import static mdb.panels.SearchPanelTest.seed;
import static mdb.panels.SearchPanelTest.select;
import static mdb.panels.SearchPanelTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Path;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.util.MdbTableModel;
import mdb.util.OrganizableTablePane;
import mdb.views.PersonalView;

/**
 * Views > Personal Collection on a database made from the shipped template (SearchPanelTest.seed).
 * The form's fields are saved into the item's row when they lose the focus, and the rows are
 * written when another album is chosen or the panel closes.
 */
class PersonalPanelTest {

	/**
	 * Read once when the class loads, before any parameterized run changes it, so it holds the
	 * JVM's own default.
	 */
	private static final Locale DEFAULT_LOCALE = Locale.getDefault();

	@AfterEach
	void restoreLocale() {
		// Runs after every test, including failed ones, so en-GB or de-DE does not carry over into
		// later tests that format dates.
		Locale.setDefault(DEFAULT_LOCALE);
	}

	/**
	 * After the selection the explorer shows that album's view; the cast fails if the view shown
	 * is of another kind.
	 */
	private static PersonalView view(PersonalPanel panel, String album) throws Exception {
		select(panel.explorer, album);
		return (PersonalView) panel.explorer.getView();
	}

	/** Focus on the field, the text, then the focus leaves, through the view's own listener. */
	private static void type(PersonalView view, String field, String text) throws Exception {
		// The listener gets focus gained, then the new text, then focus lost, so the save on focus
		// lost sees the typed value as it would after a real focus change.
		JTextComponent tf = (JTextComponent) get(view, field);
		// The view's own listener is read from its field; a listener reached through the component
		// could be another one.
		FocusListener fl = (FocusListener) get(view, "fl");
		TestApp.onEdt(() -> {
			fl.focusGained(new FocusEvent(tf, FocusEvent.FOCUS_GAINED));
			tf.setText(text);
			fl.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
			// onEdt needs a value back; nothing is returned here.
			return null;
		});
	}

	private static OrganizableTablePane items(PersonalView view) throws Exception {
		// dbNav is the view's table of items, and toolbar() on it gives the add and delete
		// buttons.
		return (OrganizableTablePane) get(view, "dbNav");
	}

	private static void row(PersonalView view, int row) throws Exception {
		TestApp.onEdt(() -> {
			// Rows count from 1: with two items, row 1 is the first shown and row 2 the second.
			items(view).moveToRow(row, true);
			return null;
		});
	}

	private static List<String> stored(MusicDB app) throws Exception {
		// An inner join, so an item appears only if both its rating and its notes rows exist; rows
		// are ordered by tag, and a null column prints as null.
		return rows(app, "SELECT albumID, tag, ratingDesc, dateAcquired, amount, dateSold, amountSold, notes "
				+ "FROM Personal, Ratings, Notes WHERE Personal.ratingID = Ratings.ratingID "
				+ "AND Personal.notesID = Notes.notesID ORDER BY tag");
	}

	@Test
	void addsEditsAndRemovesItemsThatOutlastASave(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		PersonalPanel panel = open(app, app.miViewPersonal, PersonalPanel.class);
		PersonalView view = view(panel, "Imagine");
		// The added item is blank until fields are typed; each type() below saves one field into
		// it.
		click(toolbar(items(view)).addButton);
		type(view, "tfTag", "A-001");
		// a new rating is added when the user agrees
		choose((JComboBox) get(view, "cboRating"), "Mint");
		// The stored row later shows Mint, so the rating this prompt leads to is the one kept.
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("Mint was not found"));
		type(view, "tfDate", "Mar 2004");
		// A date that does not match the date format is refused with a message, and the field is
		// emptied.
		assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("must match the default date format"));
		assertEquals("", ((JTextComponent) get(view, "tfDate")).getText());
		type(view, "tfDate", "2004-03-15");
		// Stored as 12.5, since the amount is held as a number and not as the typed text.
		type(view, "tfAmount", "12.50");
		// The notes row must be added before txtNotes is typed, or the text has no row to go to.
		click((AbstractButton) get(view, "btnAddNotes"));
		type(view, "txtNotes", "Gatefold sleeve");

		click(toolbar(items(view)).addButton);
		// This item gets no rating or notes, so it stores " Unknown" and notes row 1, whose text
		// is empty, hence the trailing bar.
		type(view, "tfTag", "A-002");
		type(view, "tfDate", "2005-06-01");
		type(view, "tfDateSold", "2006-01-10");
		type(view, "tfAmountSold", "15");

		// File > Save closes the panel, which writes the items, and opens the database again
		click(app.miFileSave);
		// Album key 5 is Imagine; an amount sold that was never typed stores 0, and a date sold
		// that was never typed stores null.
		assertEquals(Arrays.asList("5|A-001|Mint|2004-03-15|12.5|null|0|Gatefold sleeve",
				"5|A-002| Unknown|2005-06-01|0|2006-01-10|15|"), stored(app));

		// Save closed the panel, so it has to be opened again.
		panel = open(app, app.miViewPersonal, PersonalPanel.class);
		view = view(panel, "Imagine");
		// rows come by rating: " Unknown" A-002, then Mint A-001
		row(view, 1);
		type(view, "tfTag", "A-002b");
		// Mint now exists, so this choice no longer needs the not-found prompt.
		choose((JComboBox) get(view, "cboRating"), "Mint");
		row(view, 2);
		// Deleting A-001 also removes its notes row "Gatefold sleeve", leaving only notes row 1.
		click(toolbar(items(view)).deleteButton);
		// Choosing another album writes the edited and deleted rows, so the query below sees them.
		view(panel, "Kind Of Blue");
		assertEquals(Arrays.asList("5|A-002b|Mint|2005-06-01|0|2006-01-10|15|"), stored(app));
		assertEquals(Arrays.asList("1|"), rows(app, "SELECT * FROM Notes"));

		JComboBox show = (JComboBox) get(panel, "cboShow");
		choose(show, "In Personal Collection");
		// Only Imagine has items left, so it alone counts as in the collection.
		assertEquals(Arrays.asList("Imagine"), texts(panel.explorer));
		choose(show, "Not In Personal Collection");
		assertEquals(Arrays.asList("Kind Of Blue", "Plastic Ono Band"), texts(panel.explorer));
		app.dispose();
	}

	@Test
	void notesAreRemovedFromTheirItemWhateverTheAlbumsKey(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		// item 5 of album 6 has the key of album 5, which holds item 1
		insert(app, "Notes", 2, "Mono");
		insert(app, "Notes", 3, "Stereo");
		insert(app, "Personal", 1, 5, 1, 2, Date.valueOf("2004-03-15"), 10, null, 0, "A-001");
		insert(app, "Personal", 5, 6, 1, 3, Date.valueOf("2004-03-15"), 10, null, 0, "B-005");
		PersonalPanel panel = open(app, app.miViewPersonal, PersonalPanel.class);
		PersonalView view = view(panel, "Imagine");
		assertEquals("Mono", ((JTextComponent) get(view, "txtNotes")).getText());
		click((AbstractButton) get(view, "btnDelNotes"));
		// Item 1 falls back to notes row 1; item 5 keeps notes row 3.
		assertEquals(Arrays.asList("1|1", "5|3"), rows(app, "SELECT personalID, notesID FROM Personal ORDER BY personalID"));
		assertEquals(Arrays.asList("1|", "3|Stereo"), rows(app, "SELECT * FROM Notes ORDER BY notesID"));
		app.dispose();
	}

	@Test
	void itemsAreAddedToAnAlbumWithoutAnyAfterOneWithTwoAndDeletedFromTheTopOrAlone(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		seed(app);
		// Notes row 2 belongs to A-001; A-002 uses the empty notes row 1.
		insert(app, "Notes", 2, "Gift from Sam");
		insert(app, "Personal", 1, 5, 1, 2, Date.valueOf("2004-03-15"), 10, null, 0, "A-001");
		insert(app, "Personal", 2, 5, 1, 1, Date.valueOf("2005-03-15"), 10, null, 0, "A-002");
		PersonalPanel panel = open(app, app.miViewPersonal, PersonalPanel.class);
		PersonalView view = view(panel, "Imagine");
		// Leaving row 2 selected checks that the next album does not inherit that position.
		row(view, 2);
		view = view(panel, "Plastic Ono Band");
		click(toolbar(items(view)).addButton);
		// One row: the new item only, none of Imagine's two.
		assertEquals(1, ((MdbTableModel) get(view, "mdbData")).getRowCount());
		type(view, "tfTag", "C-001");
		view = view(panel, "Imagine");
		// Going back to Imagine wrote C-001 under Plastic Ono Band's key, 7.
		assertEquals(Arrays.asList("7|C-001"), rows(app, "SELECT albumID, tag FROM Personal WHERE albumID = ?", 7));

		// the form shows the item that takes the deleted one's place, and an edit goes to that one
		click(toolbar(items(view)).deleteButton);
		JTextComponent tag = (JTextComponent) get(view, "tfTag");
		JTextComponent notes = (JTextComponent) get(view, "txtNotes");
		assertEquals("A-002|", tag.getText() + "|" + notes.getText());
		// This amount is saved into A-002 (personal key 2), as the final query shows.
		type(view, "tfAmount", "12");
		view = view(panel, "Plastic Ono Band");
		// Plastic Ono Band's only item, C-001, is deleted, so no item remains to fill the form.
		click(toolbar(items(view)).deleteButton);
		assertEquals("||false", tag.getText() + "|" + notes.getText() + "|" + tag.isEnabled());
		// with no item left the notes area can still take and leave the focus
		type(view, "txtNotes", "");
		view(panel, "Imagine");
		// A-002 alone remains, with amount 12 and notes row 1.
		assertEquals(Arrays.asList("2|5|12|1"), rows(app, "SELECT personalID, albumID, amount, notesID FROM Personal"));
		assertEquals(Arrays.asList("1|"), rows(app, "SELECT * FROM Notes"));
		app.dispose();
	}

	@ParameterizedTest
	@ValueSource(strings = { "en-GB", "de-DE" })
	void monthNamesOfAnyLengthAreShownAndTaken(String locale, @TempDir Path home) throws Exception {
		Locale.setDefault(Locale.forLanguageTag(locale));
		// The same pattern and default locale as the app uses, so the expected text fits each
		// locale's month abbreviation whatever its length.
		SimpleDateFormat month = new SimpleDateFormat("MMM yyyy");
		MusicDB app = TestApp.start(home);
		// Set before the panel opens, so the view shows and parses dates with this pattern.
		app.prefs.setProperty("DateFormat", "MMM yyyy");
		seed(app);
		insert(app, "Personal", 1, 5, 1, 1, Date.valueOf("2004-03-15"), 10, Date.valueOf("2004-09-15"), 0, "A-001");
		PersonalPanel panel = open(app, app.miViewPersonal, PersonalPanel.class);
		PersonalView view = view(panel, "Imagine");
		// 2004-09-15 shows only its month and year.
		String sold = month.format(Date.valueOf("2004-09-15"));
		assertEquals(sold, ((JTextComponent) get(view, "tfDateSold")).getText());

		String acquired = month.format(Date.valueOf("2003-09-01"));
		// The typed text has no day, so parsing gives the first of the month; typing the text made
		// from 2003-09-01 stores 2003-09-01.
		type(view, "tfDate", acquired);
		assertEquals(acquired, ((JTextComponent) get(view, "tfDate")).getText());
		view(panel, "Kind Of Blue");
		assertEquals(Arrays.asList("2003-09-01"), rows(app, "SELECT dateAcquired FROM Personal"));
		app.dispose();
	}
}
