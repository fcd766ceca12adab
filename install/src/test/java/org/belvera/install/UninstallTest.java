/*
 * Drives the un-install example the way a user would. A fake install folder gets an
 * InstallInfo.txt listing two created files, and UninstallExample.main runs on its own thread. The
 * open windows are polled until the un-installer dialog shows, and its control button is clicked
 * twice through reflection on the Swing thread. The text shown after the first click is checked
 * line by line. The folder is checked too: listed files and folders left empty are gone, while the
 * user's own file and its folder stay.
 */
package org.belvera.install;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.belvera.install.example.UninstallExample;

/**
 * Runs the un-install example on a folder as a user would: Un-Install, then Exit.
 */
class UninstallTest {

	/**
	 * Looks only at fields declared on the runtime class itself, so a field inherited from a
	 * superclass is not found and getDeclaredField throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Clicks the dialog's Un-Install / Exit button and returns the results then shown. */
	private static String click(JDialog dialog) throws Exception {
		AtomicReference<String> shown = new AtomicReference<String>();
		// The click and the read of the results run together on the event thread, so the text is
		// read right after the click's work. The Runnable cannot throw checked exceptions, so they
		// are wrapped and rethrown.
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JButton) field(dialog, "btnControl")).doClick();
				shown.set(((JTextArea) field(dialog, "txtResults")).getText());
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return shown.get();
	}

	@Test
	void deletesWhatTheInstallListedAndKeepsTheUsersFiles(@TempDir Path dir) throws Exception {
		Path folder = dir.resolve("MusicDB");
		Files.createDirectories(folder.resolve("docs"));
		Files.createDirectories(folder.resolve("databases"));
		Files.writeString(folder.resolve("docs/Help.txt"), "help");
		Files.writeString(folder.resolve("databases/MusicDB.dbk"), "shipped");
		Files.writeString(folder.resolve("databases/Mine.dbk"), "the user's own");
		// Each CREATED line carries an absolute, '/'-separated path, matching the paths the
		// assertions below expect in the results text.
		Files.writeString(folder.resolve("InstallInfo.txt"), "Click the \"Install\" button\n\nCREATED: " + folder
				+ "/docs/Help.txt\nCREATED: " + folder + "/databases/MusicDB.dbk\n");

		// The closing text, a MusicDB resource, is given to this module's tests in their resources.
		Thread example = new Thread(() -> UninstallExample.main(new String[] { folder.toString() }));
		example.start();

		JDialog dialog = null;
		// Polls up to 200 times at 50 ms, about ten seconds, for a showing JDialog with the
		// un-installer title; if none appears, dialog stays null and the next assertion fails.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("El-Kay Un-installer"))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		// The first click runs the un-install and its text is the one checked; the second click is
		// Exit, and its text is ignored.
		String text = click(dialog);
		click(dialog);
		example.join(5000);
		// The example thread is expected to end within five seconds of Exit.
		assertFalse(example.isAlive());

		assertTrue(text.contains(folder + "/docs/Help.txt -- deleted"), text);
		assertTrue(text.contains(folder + "/docs -- deleted"), text);
		assertTrue(text.contains(folder + "/databases/MusicDB.dbk -- deleted"), text);
		// databases still holds Mine.dbk after MusicDB.dbk goes, so the folder must be reported as
		// kept.
		assertTrue(text.contains(folder + "/databases -- NOT deleted"), text);
		assertTrue(text.endsWith("MusicDB has been un-installed." + System.lineSeparator()), text);
		assertFalse(Files.exists(folder.resolve("docs")));
		assertTrue(Files.exists(folder.resolve("databases/Mine.dbk")));
		assertTrue(Files.readString(folder.resolve("DeleteInfo.txt")).contains("MusicDB.dbk -- deleted"));
	}
}
