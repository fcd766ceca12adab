/*
 * These tests cover the report jobs: the design wizard, the designer, Print Reports with filters,
 * the counters and page setup, all on a database seeded by albums() or on DESIGN written to the
 * reports directory. Most steps run on the event thread through onEdt. The helpers find components
 * by walking the container tree (all, find, click), wait for a window to show (showing) and
 * operate the wizard's tables and buttons (row, move, section, counter, finish). Printed output is
 * collected by pages(), which renders every page into TextGraphics so a test can compare the
 * strings of each page. The order of calls matters: a design must be opened, or the wizard
 * finished, before its report or print interface is read.
 */
package mdb.print;

import static mdb.TestApp.insert;
import static mdb.TestApp.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mdb.MusicDB;
import mdb.TestApp;
import mdb.panels.ReportDesigner;
import mdb.panels.ReportsPanel;
import mdb.print.preview.PreviewPanel;
import mdb.print.preview.PrintPreview;
import mdb.print.util.DropLabel;
import mdb.print.util.FieldProps;
import mdb.print.util.FormElement;
import mdb.print.util.JReport;
import mdb.print.util.ReportFilter;
import mdb.print.util.RptCounters;
import mdb.print.util.RptItem;
import mdb.util.JOrganizer;

/**
 * The report jobs: a report built through the wizard and printed, a design opened and saved
 * again, a saved report printed from Print Reports through a filter; then the rules they rest on.
 * Pages are printed into TextGraphics, each page asked for twice as a printer does.
 */
class ReportJobsTest implements RptConstants {

	/** Album Title, With Artist, Song Name and Length by album, a Length total per album, a song count at the end. */
	private static final String DESIGN = String.join("\n",
			"false,false,true,true,true,false,true",
			"109, 2, Album Title, 99, 0, 12, false, Detail Header, , 2, 0, 0, 650, 25, Dialog, 0, 10, 0, true",
			"109, 3, , 99, 0, 12, false, Detail, , 2, 0, 0, 650, 25, Dialog, 0, 10, 0, true",
			"109, 4, Album Title, 99, 0, 12, false, Detail Footer, , 2, 0, 0, 650, 25, Dialog, 0, 10, 0, true",
			"109, 6, , 99, 0, 12, false, Report Footer, , 2, 0, 0, 650, 25, Dialog, 0, 10, 0, true",
			"1, 2, Album Title, 0, 0, 12, false, , , 2, 0, 0, 200, 15, Dialog, 0, 10, 0, true",
			"14, 3, With Artist, 99, 0, 12, false, , , 2, 25, 0, 125, 15, Dialog, 0, 10, 0, true",
			"2, 3, Song Name, 99, 0, 12, false, , , 2, 160, 0, 125, 15, Dialog, 0, 10, 0, true",
			"5, 3, Length, 99, 0, 0, false, , , 2, 295, 0, 125, 15, Dialog, 0, 10, 0, true",
			"104, 4, Length, 99, 0, 12, false, , , 2, 295, 0, 125, 15, Dialog, 0, 10, 0, true",
			"103, 6, Song Name, 99, 0, 12, false, , , 2, 160, 0, 125, 15, Dialog, 0, 10, 0, true") + "\n";

	/** Two albums of Miles Davis and one of John Coltrane, who also plays on So What. */
	private static void albums(MusicDB app) throws Exception {
		// One date serves as both the release and the recording date; nothing here sorts or
		// filters by it.
		Date day = Date.valueOf("1960-01-01");
		insert(app, "Artists", 2, "Miles", "Davis", true);
		insert(app, "Artists", 3, "John", "Coltrane", true);
		insert(app, "Labels", 2, "Columbia");
		insert(app, "Categories", 2, "Jazz");
		// Titles take keys 2 to 4 and songs keys 2 to 6, counted from the loop index.
		String[] titles = { "Kind of Blue", "Sketches of Spain", "A Love Supreme" };
		for (int i = 0; i < titles.length; i++)
			insert(app, "LpTitles", i + 2, titles[i]);
		String[] songs = { "So What", "Blue in Green", "Solea", "Resolution", "Pursuance" };
		for (int i = 0; i < songs.length; i++)
			insert(app, "Songs", i + 2, songs[i], "");
		// album, artist, title
		int[][] albums = { { 1, 2, 2 }, { 2, 2, 3 }, { 3, 3, 4 } };
		// Albums 1 and 2 belong to artist 2 (Miles Davis), album 3 to artist 3 (John Coltrane).
		for (int[] a : albums)
			insert(app, "Albums", a[0], a[1], 2, a[2], 3, 2, 1, day, false, "", "");
		// track, album, song, second artist, seconds
		int[][] tracks = { { 1, 1, 2, 3, 562 }, { 2, 1, 3, 1, 337 }, { 3, 2, 4, 1, 735 }, { 4, 3, 5, 1, 442 }, { 5, 3, 6, 1, 643 } };
		// The track number is the track key, and the length is in seconds. For example, So What
		// takes 562 s = 9:22 and Blue in Green 337 s = 5:37, so Kind of Blue totals 899 s = 14:59.
		for (int[] t : tracks)
			insert(app, "Tracks", t[0], t[1], t[2], t[3], 1, 1, t[0], t[4], day, false);
	}

	/**
	 * A depth-first walk; a match is listed before the matches inside it, and root itself is never
	 * included.
	 */
	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/**
	 * The first match in the order that all() walks the tree; a missing component fails the test
	 * at once.
	 */
	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (T c : all(root, type))
			if (test.test(c))
				return c;
		throw new AssertionError(type.getSimpleName() + " not found");
	}

	/**
	 * Matches the button's exact text, so "Next" and "Finish" pick the wizard's own buttons.
	 */
	private static void click(Container root, String text) {
		find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	private static <T extends Window> T showing(Class<T> type) throws Exception {
		// Waits up to 200 × 50 ms, ten seconds, for a window opened by a queued call.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static void onEdt(TestApp.Call<Object> call) throws Exception {
		// The call's result is dropped; the lambdas here return null only to satisfy the Call
		// type.
		TestApp.onEdt(call);
	}

	/** The row of the named item in a wizard step's table, -1 when it is not there. */
	private static int row(JTable items, String name) {
		for (int r = 0; r < items.getRowCount(); r++)
			if (name.equals(items.getValueAt(r, 1)))
				return r;
		return -1;
	}

	/** Selects the item in the left list of a wizard step and moves it across. */
	private static void move(JOrganizer organizer, JTable source, String name) {
		// The tip prefix of the button that moves rows from the left list to the right.
		move(organizer, source, name, "Move the selected rows to ");
	}

	/** Selects the item in a list of a wizard step and presses the button whose tip starts so. */
	private static void move(JOrganizer organizer, JTable from, String name, String tip) {
		from.setRowSelectionInterval(row(from, name), row(from, name));
		// String.valueOf turns a button with no tooltip into "null" instead of throwing.
		find(organizer, JButton.class, b -> String.valueOf(b.getToolTipText()).startsWith(tip)).doClick();
	}

	private static void section(JTable items, String name, String section) {
		// Column 2 holds the section the item is printed in.
		items.setValueAt(section, row(items, name), 2);
	}

	/** Sets the item, counter and footer combos of step four and adds the counter. */
	private static List<JComboBox> counter(StepFour four, String item, String counter, String footer) {
		// The combos are taken in tree order: item, counter type, then footer; the list is
		// returned so a test can read the counter choices offered.
		List<JComboBox> combos = all(four, JComboBox.class);
		combos.get(0).setSelectedItem(item);
		combos.get(1).setSelectedItem(counter);
		combos.get(2).setSelectedItem(footer);
		click(four, "Add");
		return combos;
	}

	/** The strings of each page, every page printed twice as a printer asks for it. */
	private static List<List<String>> pages(PrintInterface pi) throws Exception {
		List<List<String>> pages = new ArrayList<List<String>>();
		// The page size is in points, truncated to whole numbers for TextGraphics.
		int w = (int) pi.format.getWidth(), h = (int) pi.format.getHeight();
		// The first call on a throwaway graphics only asks whether page i exists, and the loop
		// ends at the first index that is not PAGE_EXISTS.
		for (int i = 0; pi.printer.print(new TextGraphics(w, h), pi.format, i) == Printable.PAGE_EXISTS; i++) {
			TextGraphics g = new TextGraphics(w, h);
			// The second call on the same index is the one whose strings are kept.
			pi.printer.print(g, pi.format, i);
			pages.add(g.text);
		}
		return pages;
	}

	private static File design(MusicDB app, String name) throws Exception {
		// DESIGN is written where the designer and Print Reports open designs.
		File file = new File(app.prefs.getProperty("InstallDir"), "reports/" + name);
		Files.write(file.toPath(), DESIGN.getBytes("UTF-8"));
		return file;
	}

	@Test
	void wizardReportPrintsItsGroupsAndTotals(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		albums(app);
		ReportDesigner designer = open(app, app.miViewDesign, ReportDesigner.class);
		// Queued because the wizard opens as a window that showing() then waits for.
		SwingUtilities.invokeLater(() -> designer.miNew.doClick());
		Wizard wizard = showing(Wizard.class);
		onEdt(() -> {
			StepOne one = find(wizard, StepOne.class, s -> true);
			click(wizard, "Next");
			// Next with no item chosen is refused with a message.
			assertTrue(TestApp.messages.get(TestApp.messages.size() - 1).contains("no items selected"));
			for (String name : new String[] { "Artist", "Album Title", "Song Name", "Length", "Track" })
				move(one.organizer, one.sourceTable, name);
			// Moving Track back must remove it from the right list and return it to the left one.
			move(one.organizer, one.destTable, "Track", "Move the selected rows back to ");
			assertEquals(-1, row(one.destTable, "Track"));
			assertTrue(row(one.sourceTable, "Track") >= 0);
			click(wizard, "Next");
			StepTwo two = find(wizard, StepTwo.class, s -> true);
			// Artist, then Album Title, makes artist the outer group and album the inner one.
			move(two.organizer, two.sourceTable, "Artist");
			move(two.organizer, two.sourceTable, "Album Title");
			click(wizard, "Next");
			StepThree three = find(wizard, StepThree.class, s -> true);
			// Artist goes to the page header, so each artist gets a page.
			section(three.itemTable, "Artist", hdrTitle[HDR_PAGE.intValue()]);
			section(three.itemTable, "Album Title", hdrTitle[HDR_DET.intValue()]);
			click(wizard, "Next");
			StepFour four = find(wizard, StepFour.class, s -> true);
			// a song name can be counted only, a length also totalled and averaged
			assertEquals(1, counter(four, "Song Name", "Count", "Detail Footer").get(1).getItemCount());
			assertEquals(3, counter(four, "Length", "Total", "Detail Footer").get(1).getItemCount());
			// The same total a second time, at the report footer, sums every album.
			counter(four, "Length", "Total", "Report Footer");
			click(wizard, "Finish");
			return null;
		});
		JReport report = (JReport) TestApp.get(designer, "report");
		PrintInterface pi = (PrintInterface) TestApp.get(designer, "pi");
		List<List<String>> pages = TestApp.onEdt(() -> {
			Hashtable[] groups = report.buildGroups();
			// The groups are built from the report and handed to the printer before any page is
			// printed.
			pi.printer.setGroups(groups);
			return pages(pi);
		});

		// a page per artist, a group per album with its length total and song count
		assertEquals(2, pages.size());
		List<String> coltrane = pages.get(0), davis = pages.get(1);
		assertTrue(coltrane.containsAll(List.of("John Coltrane", "A Love Supreme", "Resolution", "7:22", "Pursuance", "18:05")),
				coltrane.toString());
		// Resolution is printed once: as a detail line, not again in a group header.
		assertEquals(1, Collections.frequency(coltrane, "Resolution"));
		// The song count of A Love Supreme, which has two songs: 442 s = 7:22 and 643 s = 10:43,
		// totalling 18:05.
		assertEquals(1, Collections.frequency(coltrane, "2"));
		// Groups follow the album artist only, so So What stays on Miles Davis's page although
		// Coltrane plays on it.
		assertFalse(coltrane.contains("So What"));
		assertTrue(davis.containsAll(List.of("Miles Davis", "Kind of Blue", "So What", "Blue in Green", "14:59", "Sketches of Spain",
				"Solea")), davis.toString());
		// Solea, the only song of Sketches of Spain, is 735 s = 12:15, so the track line and the
		// album total both read 12:15.
		assertEquals(2, Collections.frequency(davis, "12:15"));
		assertTrue(davis.containsAll(List.of("2", "1")));
		// The report footer comes last: 562 + 337 + 735 + 442 + 643 = 2719 s = 45:19.
		assertEquals("45:19", davis.get(davis.size() - 1));
		app.dispose();
	}

	/** Steps one and two with the items in that sequence, then Finish. */
	private static Object finish(Wizard wizard, String... names) {
		// The same names are moved in both steps, so the groups follow the same order as the
		// items.
		StepOne one = find(wizard, StepOne.class, s -> true);
		for (String name : names)
			move(one.organizer, one.sourceTable, name);
		click(wizard, "Next");
		StepTwo two = find(wizard, StepTwo.class, s -> true);
		for (String name : names)
			move(two.organizer, two.sourceTable, name);
		click(wizard, "Finish");
		// Returns null so a call can end an onEdt lambda.
		return null;
	}

	@Test
	void wizardFitsALongRowToThePageInItsOrderAndTheDesignerKeepsWhatIsNotSaved(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		ReportDesigner designer = open(app, app.miViewDesign, ReportDesigner.class);
		File reports = new File(app.prefs.getProperty("InstallDir"), "reports");
		Path twice = reports.toPath().resolve("Twice.rpt");
		// Album Title is added a second time in group 3, the detail, so the item now sits in two
		// groups.
		Files.write(twice, (DESIGN + "1, 3, Album Title, 99, 0, 12, false, , , 2, 0, 0, 200, 15, Dialog, 0, 10, 0, true\n").getBytes("UTF-8"));
		// A directory named ~rpt.tmp beside the reports directory; while it exists, the wizard's
		// design is not written.
		File scratch = new File(reports.getParentFile(), "~rpt.tmp");
		assertTrue(scratch.mkdir());
		SwingUtilities.invokeLater(() -> designer.miNew.doClick());
		Wizard refused = showing(Wizard.class);
		onEdt(() -> {
			// a design with an item in two groups is not loaded, and every item is available again
			assertFalse(refused.load(twice.toString()));
			// A refused load leaves no item selected, and every SQL item is listed as available
			// again.
			assertTrue(refused.ht[refused.sItems].isEmpty());
			assertEquals(sqlItems.length, refused.ht[refused.rItems].size());
			return finish(refused, "Artist");
		});
		// the wizard's design could not be written: the user is told
		assertTrue(TestApp.messages.stream().anyMatch(m -> m.startsWith("WIZ004")), TestApp.messages.toString());
		// Removed so the next wizard run can write its design.
		assertTrue(scratch.delete());

		// Eleven items, which makes a detail row wider than the page.
		String[] names = { "Artist", "Album Title", "Song Name", "Side", "Track", "Length", "Product ID", "Year Released",
				"Media", "Label", "Personal Item" };
		SwingUtilities.invokeLater(() -> designer.miNew.doClick());
		Wizard wizard = showing(Wizard.class);
		onEdt(() -> finish(wizard, names));

		// closing and then cancelling Save As, or saving where no file can be made, keeps the designer
		TestApp.choose(null);
		onEdt(() -> {
			designer.doDefaultCloseAction();
			return null;
		});
		assertFalse(designer.isClosed());
		// A file in a directory that does not exist cannot be written, so the designer stays open
		// and reports JRP002.
		TestApp.choose(new File(reports, "missing/Long"));
		onEdt(() -> {
			designer.doDefaultCloseAction();
			return null;
		});
		assertFalse(designer.isClosed());
		assertTrue(TestApp.messages.stream().anyMatch(m -> m.startsWith("JRP002")), TestApp.messages.toString());

		// the detail row keeps to the page, its items left to right in report order
		Path saved = home.resolve("Long.rpt");
		onEdt(() -> {
			((JReport) TestApp.get(designer, "report")).save(saved.toString());
			return null;
		});
		List<RptItem> row = new ArrayList<RptItem>();
		List<String> lines = Files.readAllLines(saved);
		// The first line holds the flags; each later line is one item.
		for (String line : lines.subList(1, lines.size())) {
			RptItem item = RptItem.fromString(line);
			// Ids of 100 and above belong to the section entries, for example 109, 104 and 103 in
			// DESIGN, so only field items are kept.
			if (item.group == DETAIL.intValue() && item.id < 100)
				row.add(item);
		}
		// Sorted by x so the list reads left to right.
		row.sort((a, b) -> a.x - b.x);
		assertEquals(names.length, row.size());
		for (int i = 0; i < row.size(); i++) {
			assertEquals(i, row.get(i).order, row.get(i).fldName);
			// Report units are hundredths of an inch and page width is in points, so for example a
			// 612-point width allows x + width up to 850.
			assertTrue(row.get(i).x + row.get(i).width <= designer.getPageWidth() * 100 / 72, row.get(i).fldName);
		}

		// a design that is gone is reported
		TestApp.choose(new File(reports, "Gone.rpt"));
		TestApp.click(designer.miOpen);
		assertTrue(TestApp.messages.stream().anyMatch(m -> m.startsWith("JRP003")), TestApp.messages.toString());
		app.dispose();
	}

	@Test
	void printReportsFilterKeepsItsAndAndAGoneDesignIsReported(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File saved = design(app, "Tracks.rpt");
		ReportsPanel panel = open(app, app.miViewReports, ReportsPanel.class);
		TestApp.choose(saved);
		onEdt(() -> {
			find(panel, JButton.class, b -> "Open a report design".equals(b.getToolTipText())).doClick();
			// Column 1 is Album Title, the column whose filter button is pressed below.
			panel.setFilter(1, "> { A } AND < { M }");
			return null;
		});
		SwingUtilities.invokeLater(() -> find(panel, JButton.class, b -> "Build Album Title filter".equals(b.getToolTipText())).doClick());
		ReportFilter filter = showing(ReportFilter.class);
		onEdt(() -> {
			// Ok with nothing changed must give back the same filter, keeping its AND.
			click(filter, "Ok");
			return null;
		});
		JTextField text = ((JTextField[]) TestApp.get(panel, "tfFilter"))[1];
		// Spacing around AND may differ, so the pattern allows extra spaces.
		assertTrue(text.getText().matches("> \\{ A \\} +AND < \\{ M \\} *"), text.getText());

		// An open of a design that is not there is reported with RPT002.
		TestApp.choose(new File(saved.getParentFile(), "Gone.rpt"));
		onEdt(() -> {
			find(panel, JButton.class, b -> "Open a report design".equals(b.getToolTipText())).doClick();
			return null;
		});
		assertTrue(TestApp.messages.stream().anyMatch(m -> m.startsWith("RPT002")), TestApp.messages.toString());
		app.dispose();
	}

	@Test
	void designIsOpenedSavedAgainAndPreviewed(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		albums(app);
		File saved = design(app, "Tracks.rpt");
		File again = new File(saved.getParentFile(), "Again.rpt");
		ReportDesigner designer = open(app, app.miViewDesign, ReportDesigner.class);
		TestApp.choose(saved);
		TestApp.click(designer.miOpen);
		// Saving as "Again" writes Again.rpt, and its lines must equal the opened design's.
		TestApp.choose(new File(saved.getParentFile(), "Again"));
		TestApp.click(designer.miSaveAs);
		assertEquals(Files.readAllLines(saved.toPath()), Files.readAllLines(again.toPath()));
		assertTrue(designer.getTitle().endsWith("[ Again.rpt ]"), designer.getTitle());

		// a drag from the item list hands over a serialized copy of the label
		onEdt(() -> {
			DropLabel label = find(designer, DropLabel.class, l -> "Song Name".equals(l.getText()));
			// The transfer data must be serializable; writeObject throws if it is not.
			new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(label.getTransferData(DropLabel.dropLabelFlavor));
			return null;
		});

		TestApp.click(designer.miPreview);
		PrintPreview preview = showing(PrintPreview.class);
		onEdt(() -> {
			JComboBox zoom = find(preview, JComboBox.class, c -> true);
			PreviewPanel panel = find(preview, PreviewPanel.class, p -> true);
			zoom.setSelectedItem("150%");
			// Each validate lays the panel out again, so the width read below follows the Page
			// Width choice.
			preview.validate();
			zoom.setSelectedItem("Page Width");
			preview.validate();
			// the page fits the visible width, with no scrolling across
			assertTrue(panel.getPreferredSize().width <= ((JViewport) panel.getParent()).getWidth());
			preview.dispose();
			return null;
		});
		app.dispose();
	}

	@Test
	void savedReportPrintsFromPrintReportsThroughAWithArtistFilter(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		albums(app);
		File saved = design(app, "Tracks.rpt");
		ReportsPanel panel = open(app, app.miViewReports, ReportsPanel.class);
		TestApp.choose(saved);
		List<List<String>> pages = TestApp.onEdt(() -> {
			JButton preview = find(panel, JButton.class, b -> "Preview".equals(b.getText()));
			// Preview stays disabled until a design is open.
			assertFalse(preview.isEnabled());
			find(panel, JButton.class, b -> "Open a report design".equals(b.getToolTipText())).doClick();
			// Column 6 is the With Artist filter; only So What has John Coltrane as second artist.
			panel.setFilter(6, "= { John Coltrane }");
			preview.doClick();
			return pages((PrintInterface) TestApp.get(panel, "pi"));
		});
		// Preview also opened a window, which is closed here.
		showing(PrintPreview.class).dispose();

		assertEquals(1, pages.size());
		// Album header, then the detail line, then the album Length total (9:22 again), then the
		// report footer count of 1.
		assertEquals(List.of("Kind of Blue", "John Coltrane", "So What", "9:22", "9:22", "1"), pages.get(0));
		app.dispose();
	}

	@Test
	void closingOneReportWindowLeavesTheOtherItsTables(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		ReportDesigner designer = open(app, app.miViewDesign, ReportDesigner.class);
		ReportsPanel panel = open(app, app.miViewReports, ReportsPanel.class);
		// The connection is taken before either window closes, so it outlives them.
		Connection c = TestApp.sql(app).getConnection();
		onEdt(() -> {
			panel.doDefaultCloseAction();
			return null;
		});
		// The designer is still open, so the report tables must still be there.
		c.prepareStatement("SELECT COUNT(*) FROM RAlbums, RTracks").executeQuery();
		onEdt(() -> {
			designer.doDefaultCloseAction();
			return null;
		});
		// With both windows closed, the report tables are gone and the query fails.
		assertThrows(SQLException.class, () -> c.prepareStatement("SELECT COUNT(*) FROM RAlbums").executeQuery());
		app.dispose();
	}

	@Test
	void countersCountTotalAndAverageTimesPerFooterLevel() {
		// No argument is passed here; the counters only get the items fed to them.
		RptCounters counters = new RptCounters(null);
		RptItem length = new RptItem(5, "Length");
		// sqlType 0 makes the counters read the text as a time.
		length.sqlType = 0;
		// 198 + 183 + 3723 = 4104 s = 1:08:24, and 4104 / 3 = 1368 s = 22:48.
		for (String time : new String[] { "3:18", "3:03", "1:02:03" }) {
			length.text = time;
			counters.updateCur(length);
		}
		// Index 0 is the count, 1 the total and 2 the average, at the detail footer level.
		assertEquals("3", counters.getCurValue(FTR_DET.intValue(), 0));
		assertEquals("1:08:24", counters.getCurValue(FTR_DET.intValue(), 1));
		assertEquals("22:48", counters.getCurValue(FTR_DET.intValue(), 2));

		// a footer clears its own level; the page and report levels run on
		counters.clearCur(FTR_DET.intValue());
		assertEquals("0", counters.getCurValue(FTR_DET.intValue(), 0));
		assertEquals("1:08:24", counters.getCurValue(FTR_RPT.intValue(), 1));

		// text that is not a number is counted but adds nothing
		RptItem track = new RptItem(4, "Track");
		track.sqlType = java.sql.Types.INTEGER;
		track.text = "7";
		counters.updateCur(track);
		track.text = "";
		// An empty integer text still counts, so the count is 2 and the total stays 7.
		counters.updateCur(track);
		assertEquals("2", counters.getCurValue(FTR_DET.intValue(), 0));
		assertEquals("7", counters.getCurValue(FTR_DET.intValue(), 1));
	}

	/** The element whose item line starts so, selected as a click on it selects it. */
	private static FormElement select(Container root, String item) {
		FormElement element = find(root, FormElement.class, e -> e.toString().startsWith(item));
		// Focus gained is how an element becomes selected and fills the properties panel.
		element.focusGained(new FocusEvent(element, FocusEvent.FOCUS_GAINED));
		return element;
	}

	/** Types the text into the properties field and leaves it. */
	private static void type(FieldProps props, String field, String text) throws Exception {
		JTextField tf = (JTextField) TestApp.get(props, field);
		tf.setText(text);
		// Only FieldProps' own listeners, including its inner classes, get focus lost, as a real
		// tab-out would trigger.
		for (FocusListener l : tf.getFocusListeners())
			if (l.getClass().getName().startsWith(FieldProps.class.getName()))
				l.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
	}

	@Test
	void propertiesAndSizeToFontPlaceTheElementAsTyped(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		File saved = design(app, "Tracks.rpt");
		ReportDesigner designer = open(app, app.miViewDesign, ReportDesigner.class);
		TestApp.choose(saved);
		TestApp.click(designer.miOpen);
		// The default locale is saved so the finally block can restore it even if an assertion
		// fails.
		Locale locale = Locale.getDefault();
		// a comma decimal separator, as the properties fields show it
		Locale.setDefault(Locale.GERMANY);
		try {
			onEdt(() -> {
				FieldProps props = (FieldProps) TestApp.get(TestApp.get(designer, "report"), "fieldProps");
				FormElement song = select(designer, "2, 3, Song Name,");
				RptItem item = (RptItem) TestApp.get(song, "item");
				// x is 160 hundredths of an inch, shown as inches with the German comma.
				assertEquals("1,60", ((JTextField) TestApp.get(props, "tfX")).getText());
				// "2,5" inches is read as 250 hundredths.
				type(props, "tfX", "2,5");
				assertEquals(250, item.x);
				// Empty text keeps the value before it, and the field shows that value again.
				type(props, "tfX", "");
				assertEquals(250, item.x);
				assertEquals("2,50", ((JTextField) TestApp.get(props, "tfX")).getText());
				// an order that is no number keeps the one before
				type(props, "tfOrder", "3");
				type(props, "tfOrder", "x");
				assertEquals(3, item.order);
				assertEquals("3", ((JTextField) TestApp.get(props, "tfOrder")).getText());

				// the text fits inside the border
				JPopupMenu popup = (JPopupMenu) TestApp.get(song, "popup");
				find(popup, JMenuItem.class, m -> "Size to Font".equals(m.getText())).doClick();
				Font font = new Font(item.fontName, item.fontStyle, item.fontSize);
				// The height is the font's line height at size × 100 / 72, points turned into
				// hundredths; for example, a 10-point font is measured at about 13.9.
				assertEquals(song.getGraphics().getFontMetrics(font.deriveFont(font.getSize() * 100f / 72)).getHeight(), item.height);
				return null;
			});
		}
		finally {
			Locale.setDefault(locale);
		}
		app.dispose();
	}

	@Test
	void previewOpensAtItsSizeAndLandscapeMarginsComeBackAfterARestart(@TempDir Path home) throws Exception {
		MusicDB app = TestApp.start(home);
		albums(app);
		File saved = design(app, "Tracks.rpt");
		ReportsPanel panel = open(app, app.miViewReports, ReportsPanel.class);
		TestApp.choose(saved);
		onEdt(() -> {
			find(panel, JButton.class, b -> "Open a report design".equals(b.getToolTipText())).doClick();
			PrintInterface pi = (PrintInterface) TestApp.get(panel, "pi");
			PrintPreview preview = new PrintPreview(app, false, pi);
			// A new preview is sized to its preferred size.
			assertEquals(preview.getPreferredSize(), preview.getSize());
			preview.dispose();

			// page setup gives landscape, with a different margin on each side of the paper
			PageFormat format = pi.job.defaultPage();
			Paper paper = format.getPaper();
			// Margins of 36, 72, 108 and 144 points on left, top, right and bottom, all different,
			// so a swapped side would show in the comparison.
			paper.setImageableArea(36, 72, paper.getWidth() - 36 - 108, paper.getHeight() - 72 - 144);
			format.setPaper(paper);
			format.setOrientation(PageFormat.LANDSCAPE);
			pi.format = format;
			// savePaperValues is private, so it is reached by reflection.
			Method save = PrintInterface.class.getDeclaredMethod("savePaperValues");
			save.setAccessible(true);
			save.invoke(pi);
			// A new PrintInterface reads the saved values as it would after a restart.
			PageFormat restarted = new PrintInterface(TestApp.sql(app), app).format;
			assertEquals(PageFormat.LANDSCAPE, restarted.getOrientation());
			assertEquals(List.of(format.getImageableX(), format.getImageableY(), format.getImageableWidth(), format.getImageableHeight()),
					List.of(restarted.getImageableX(), restarted.getImageableY(), restarted.getImageableWidth(), restarted.getImageableHeight()));
			return null;
		});
		app.dispose();
	}
}
