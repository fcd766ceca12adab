package mdb;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.belvera.install.Installer;

import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerToolbar;
import mdb.util.SqlUtil;

/**
 * Test fixture: installs the program's data into a temporary home as the Installer does on the
 * first run, and starts MusicDB there with its default database open. Message and option dialogs
 * are answered as they appear: their text is kept in messages, and option dialogs get answer.
 */
public class TestApp {

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	public static volatile int answer = JOptionPane.YES_OPTION;

	private static final Set<JOptionPane> answered = Collections.newSetFromMap(new WeakHashMap<JOptionPane, Boolean>());

	static {
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						// a pane still showing on the next pass, while the event thread is busy, is answered once
						if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && answered.add(pane)) {
							messages.add(String.valueOf(pane.getMessage()));
							SwingUtilities.invokeLater(() -> pane.setValue(Integer.valueOf(answer)));
						}
					}
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	/**
	 * Installs into home/install and starts the program with home as the user's home.
	 */
	public static MusicDB start(Path home) throws Exception {
		String install = home.resolve("install").toString();
		Properties prefs = new Properties();
		prefs.setProperty("InstallDir", install);
		String[] zips = { "mdb/res/mdb.zip" };
		new Installer(null, false, prefs, zips, home.toString(), "MusicDB.properties", "dat.map")
				.unzipIt(install, zips[0]);
		try (OutputStream out = new FileOutputStream(home.resolve("MusicDB.properties").toFile())) {
			prefs.store(out, null);
		}
		System.setProperty("user.home", home.toString());
		messages.clear();
		MusicDB app = onEdt(() -> new MusicDB());
		SwingUtilities.invokeAndWait(() -> app.setVisible(true));
		// the default database opens once the window is shown
		for (int i = 0; i < 200 && app.getCurrentDB().equals(""); i++)
			Thread.sleep(50);
		return app;
	}

	/** Approves the next file chooser that shows, with file selected, or cancels it for null. */
	public static void choose(File file) {
		Thread chooser = new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							if (file == null) {
								fc.cancelSelection();
								return;
							}
							fc.setSelectedFile(file);
							fc.approveSelection();
						});
						return;
					}
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		});
		chooser.setDaemon(true);
		chooser.start();
	}

	/** The program's database access object. */
	public static SqlUtil sql(MusicDB app) throws Exception {
		Field field = MusicDB.class.getDeclaredField("sql");
		field.setAccessible(true);
		return (SqlUtil) field.get(app);
	}

	/** A field of the object, declared in its class or a superclass. */
	public static Object get(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	/** Clicks the button on the event thread. */
	public static void click(AbstractButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Clicks the menu item and returns the internal frame of the type it opens. */
	public static <T extends JInternalFrame> T open(MusicDB app, AbstractButton item, Class<T> type) throws Exception {
		click(item);
		return frame(app, type);
	}

	/** The toolbar below the pane's table. */
	public static OrganizerToolbar toolbar(OrganizableTablePane pane) {
		for (Component c : pane.getComponents())
			if (c instanceof OrganizerToolbar)
				return (OrganizerToolbar) c;
		return null;
	}

	/** Adds a row of the values, null for the next key of an identity column. */
	public static void insert(MusicDB app, String table, Object... values) throws Exception {
		insert(sql(app).getConnection(), table, values);
	}

	public static void insert(Connection conn, String table, Object... values) throws Exception {
		rows(conn, "INSERT INTO " + table + " VALUES(?" + ",?".repeat(values.length - 1) + ")", values);
	}

	/**
	 * The rows of the statement with its parameters on the open database, each row's columns joined
	 * by '|'. It runs on the event thread through executeQuery, which HSQLDB 1.7.1 wants for an
	 * INSERT, UPDATE or DELETE as well: they give no rows.
	 */
	public static List<String> rows(MusicDB app, String query, Object... params) throws Exception {
		return rows(sql(app).getConnection(), query, params);
	}

	public static List<String> rows(Connection conn, String query, Object... params) throws Exception {
		return onEdt(() -> {
			List<String> rows = new ArrayList<String>();
			try (PreparedStatement ps = conn.prepareStatement(query)) {
				for (int i = 0; i < params.length; i++)
					ps.setObject(i + 1, params[i]);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					String row = rs.getString(1);
					for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
						row += "|" + rs.getString(i);
					rows.add(row);
				}
			}
			return rows;
		});
	}

	/** The open internal frame of the given class, or null. */
	public static <T extends JInternalFrame> T frame(MusicDB app, Class<T> type) throws Exception {
		return onEdt(() -> {
			for (Component c : app.getContentPane().getComponents())
				if (c instanceof JDesktopPane)
					for (JInternalFrame f : ((JDesktopPane) c).getAllFrames())
						if (type.isInstance(f))
							return type.cast(f);
			return null;
		});
	}

	public interface Call<T> {
		T call() throws Exception;
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Call<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			}
			catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}
}
