/*
 * Main application window. The constructor loads preferences from the user's home over built-in
 * defaults and runs the Installer when no install folder is known, quitting if there still is
 * none. It sends all console output to MDBerror.log, checks registration through SqlUtil, applies
 * the look and feel, and builds menus, toolbar and desktop. The default database opens when the
 * window first shows. actionPerformed routes every menu item and toolbar button by identity to
 * panels in the desktop pane or to dialogs. The open database is held in curFolder and curDB; each
 * change to them, in openDatabase or disconnect, is followed by setDatabaseItems so the menus
 * follow. Closing goes through doExit: disconnect, savePrefs, exit.
 */
package mdb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticTheme;
import com.jgoodies.plaf.plastic.theme.DesertBlue;
import com.jgoodies.plaf.plastic.theme.DesertGreen;
import com.jgoodies.plaf.plastic.theme.ExperienceBlue;
import com.jgoodies.plaf.plastic.theme.ExperienceGreen;
import com.jgoodies.plaf.plastic.theme.SkyGreen;

import org.belvera.install.Installer;

import mdb.builder.MenuBuilder;
import mdb.builder.ToolBarBuilder;
import mdb.panels.AboutPanel;
import mdb.panels.AlbumPanel;
import mdb.panels.ExtractPanel;
import mdb.panels.FilterPanel;
import mdb.panels.ImportPanel;
import mdb.panels.MailPanel;
import mdb.panels.MaintPanel;
import mdb.panels.MergePanel;
import mdb.panels.OptionsPanel;
import mdb.panels.PersonalPanel;
import mdb.panels.PurgePanel;
import mdb.panels.ReportDesigner;
import mdb.panels.ReportsPanel;
import mdb.panels.SearchPanel;
import mdb.theme.SkyBlue;
import mdb.util.Settings;
import mdb.util.SqlUtil;
import mdb.util.chooser.MdbFilter;
import mdb.views.DialogViews;

/**
 * The main window: installs on first run, checks the registration, opens the default database and
 * hosts every panel in its desktop pane.
 */
public class MusicDB extends JFrame implements ActionListener, CONSTANT
{
	public static String mdbVersion = "1.0";

	/**
	 * Starts as getDefaultPrefs with the home file laid over it; savePrefs writes it back after an
	 * install and on exit.
	 */
	public Properties prefs;
	public String installDir;
	public Settings settings = new Settings();
	/**
	 * Set from prefs in the constructor, changed by the look-and-feel menu items, applied by
	 * setLookAndFeel and saved by savePrefs.
	 */
	public boolean visionImpaired;
	public boolean test = false;
	public String currentLookAndFeel;
	/**
	 * Index into the six Plastic themes in setLookAndFeel, so only 0 to 5 are valid.
	 */
	public int currentTheme;
	/**
	 * Paths of recently opened databases, newest first, each as folder/name with '/', at most
	 * miFileMru.length long; element i is shown by miFileMru[i].
	 */
	public Vector mru = new Vector();

	// Menu items and toolbar buttons, assigned by MenuBuilder and ToolBarBuilder
	public JMenu mnThemes, mnWindow;
	public JMenuItem miFileNew, miFileOpen, miFileSave, miFileExtract, miFileMerge, miFileCleanse,
			miFilePrefs, miFileExit;
	/**
	 * Its length, four, caps the mru list and sets the keys MRU0 to MRU3 read in the constructor
	 * and written by savePrefs.
	 */
	public JMenuItem[] miFileMru = new JMenuItem[4];
	public JMenuItem miViewAlbum, miViewSearch, miViewFilter, miViewPersonal, miViewMaint,
			miViewImport, miViewReports, miViewDesign;
	public JRadioButtonMenuItem miLaf3D, miLafFlat, miLafXP, miLafMetal, miLafWindows;
	public JRadioButtonMenuItem miTheme0, miTheme1, miTheme2, miTheme3, miTheme4, miTheme5;
	public JCheckBoxMenuItem miThemeVision;
	public JMenuItem miWinClose, miWinCascade, miWinVert, miWinHorz;
	public JMenuItem miHelp, miHelpQuick, miHelpAbout, miHelpWebsite, miHelpChangeLog, miHelpReadme,
			miHelpBug, miHelpFeature;
	public AbstractButton btnNew, btnOpen, btnSave, btnPrefs, btnExtract, btnMerge, btnAlbum,
			btnSearch, btnFilter, btnPersonal, btnMaint, btnImport, btnReports, btnDesign, btnHelp;

	private static final String website = "http://www.acme.example";
	/**
	 * The preferences file lives here, and the installer is pointed here.
	 */
	private String home = System.getProperty("user.home").replace('\\', '/');
	private String prefFile = "MusicDB.properties";
	private SqlUtil sql;
	/**
	 * One watcher passed to each explorer and maintenance panel this window creates.
	 */
	private Watcher watcher = new Watcher();
	private JDesktopPane desktop;
	private JToolBar toolBar;
	private JLabel statusBar;
	// Folder ('/' separated, no trailing '/') and file name of the open database, "" when none
	private String curFolder = "";
	private String curDB = "";

	public MusicDB()
	{
		// Defaults go in first so that any key missing from the file, or every key when there is
		// no file, still resolves; load then replaces the values the file holds.
		prefs = getDefaultPrefs();
		File pFile = new File(home + "/" + prefFile);
		try
		{
			FileInputStream in = new FileInputStream(pFile);
			prefs.load(in);
			in.close();
		}
		catch (IOException e)
		{
			// first run: the defaults stand
		}

		// An empty InstallDir means no install has completed. The installer gets the same prefs,
		// and the second check treats a still-empty InstallDir as an abandoned install, quitting
		// without saving.
		if (prefs.getProperty("InstallDir").equals(""))
		{
			String[] zips = { "mdb/res/mdb.zip" };
			Installer installer = new Installer(this, true, prefs, zips, home, prefFile, "dat.map");
			installer.setResPath("mdb/res");
			installer.setProgName("Your_MusicDB");
			installer.setInstallerTitle("Your MusicDB");
			installer.setSize(520, 360);
			installer.setLocationRelativeTo(null);
			installer.show();
			if (prefs.getProperty("InstallDir").equals(""))
				System.exit(0);
			savePrefs();
		}
		// Backslashes become '/' so that every path built below with "/" is consistent.
		installDir = prefs.getProperty("InstallDir").replace('\\', '/');
		// the system messages and errors of every run go to the log a bug report attaches
		try
		{
			// Append mode keeps earlier runs in the log and autoflush writes each line at once.
			// From here on, every System.out and System.err message, including this class's own
			// error lines, lands in the log. If it cannot be opened, output stays on the console.
			PrintStream log = new PrintStream(new FileOutputStream(installDir + "/MDBerror.log", true), true);
			System.setOut(log);
			System.setErr(log);
		}
		catch (IOException e)
		{
			System.err.println("Error log not opened: " + e.toString());
		}

		setTitle("Your MusicDB");
		sql = new SqlUtil(this);
		// doReg shows its own message when it fails
		if (!sql.doReg(prefFile, pFile))
			System.exit(0);

		currentLookAndFeel = prefs.getProperty("LookAndFeel");
		// parseInt throws on a non-numeric Theme value.
		currentTheme = Integer.parseInt(prefs.getProperty("Theme"));
		visionImpaired = prefs.getProperty("VisionImpaired").equals("true");
		// Missing keys are skipped, so gaps close up: with only MRU0 and MRU2 stored, the list has
		// two entries.
		for (int i = 0; i < miFileMru.length; i++)
			if (prefs.getProperty("MRU" + i) != null)
				mru.addElement(prefs.getProperty("MRU" + i));
		// Runs before the menus and desktop exist; setLookAndFeel checks mnThemes and desktop for
		// null for this call.
		setLookAndFeel();

		// The builders assign the public menu and button fields that setDatabaseItems and
		// actionPerformed use, so they must run before either.
		setJMenuBar(new MenuBuilder().buildMenuBar(this, settings, this));
		toolBar = new ToolBarBuilder().buildToolBar(this, settings, this);
		desktop = new JDesktopPane();
		statusBar = new JLabel(" No music database open");
		statusBar.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		// The toolbar must already be built, because setToolbar removes and re-adds it.
		setToolbar(prefs.getProperty("ToolBarDock"), prefs.getProperty("ToolBarVisible").equals("true"));
		setDatabaseItems();

		// The close box goes through doExit, which can cancel the close when a frame refuses to
		// close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent evt)
			{
				// The default database is opened once, when the window first shows.
				openDatabase(getDefaultFolder(), prefs.getProperty("DefaultDatabase"));
			}

			public void windowClosing(WindowEvent evt)
			{
				doExit();
			}
		});
		Dimension screen = getToolkit().getScreenSize();
		// The window is capped at 1024 by 768; smaller screens get the full screen size.
		setSize(Math.min(1024, screen.width), Math.min(768, screen.height));
		setLocationRelativeTo(null);
	}

	/**
	 * Every key the panels read without a null check, plus the window's own settings.
	 */
	public Properties getDefaultPrefs()
	{
		Properties def = new Properties();
		// A fresh PageFormat supplies the default orientation and imageable area stored as the
		// page settings.
		PageFormat format = new PageFormat();
		def.setProperty("InstallDir", "");
		def.setProperty("ToolBarDock", "Top");
		def.setProperty("ToolBarVisible", "true");
		def.setProperty("DefaultFolder", "databases");
		def.setProperty("DefaultDatabase", "MusicDB.dbk");
		def.setProperty("DefaultImageFolder", "covers");
		def.setProperty("DateFormat", dateFormats[1]);
		def.setProperty("FontName", defFontName);
		def.setProperty("FontSize", "10");
		def.setProperty("FontStyle", Integer.toString(Font.PLAIN));
		def.setProperty("FontColor", Integer.toString(Color.black.getRGB()));
		def.setProperty("AutoSave", "true");
		def.setProperty("PageOrientation", Integer.toString(format.getOrientation()));
		def.setProperty("PageLeft", Double.toString(format.getImageableX()));
		def.setProperty("PageTop", Double.toString(format.getImageableY()));
		def.setProperty("PageImgWidth", Double.toString(format.getImageableWidth()));
		def.setProperty("PageImgHeight", Double.toString(format.getImageableHeight()));
		def.setProperty("LookAndFeel", MODERN3D);
		def.setProperty("Theme", "0");
		def.setProperty("VisionImpaired", "false");
		return def;
	}

	public String getCurrentDB()
	{
		return curDB;
	}

	public String getCurrentFolder()
	{
		return curFolder;
	}

	public boolean isReg()
	{
		return SqlUtil.sa.equals(sql.rgName);
	}

	public void updateStatusBar(String text)
	{
		// an empty label would collapse the bar
		statusBar.setText(text.equals("") ? " " : text);
	}

	/**
	 * Places the toolbar at "Top", "Left" or "Right" of the window, or hides it.
	 */
	public void setToolbar(String pos, boolean visible)
	{
		// Removing first means re-adding puts the bar in exactly one region; any pos other than
		// Left or Right, including Top, docks it horizontally at the north.
		getContentPane().remove(toolBar);
		if (pos.equals("Left"))
		{
			toolBar.setOrientation(JToolBar.VERTICAL);
			getContentPane().add(toolBar, BorderLayout.WEST);
		}
		else if (pos.equals("Right"))
		{
			toolBar.setOrientation(JToolBar.VERTICAL);
			getContentPane().add(toolBar, BorderLayout.EAST);
		}
		else
		{
			toolBar.setOrientation(JToolBar.HORIZONTAL);
			getContentPane().add(toolBar, BorderLayout.NORTH);
		}
		toolBar.setVisible(visible);
		// validate and repaint show the new position at once instead of on the next layout.
		getContentPane().validate();
		getContentPane().repaint();
	}

	/**
	 * Lets the user pick a .dbk file; null when cancelled.
	 */
	public File getDatabase(String title, String folder, String file)
	{
		FileFilter[] filters = { new MdbFilter() };
		return Common.fileChooser(this, title, folder, file, "Select", filters, null);
	}

	/**
	 * Writes folder/name as an empty database: the entries of config/dbk.ekf renamed to the new base
	 * name, the way a .dbk holds &lt;base&gt;.properties and &lt;base&gt;.script. The database is not
	 * opened.
	 */
	public boolean createNewDatabase(String folder, String name)
	{
		// The base is the text before the first ".dbk", so a name without ".dbk" makes substring
		// throw; doNewDatabase appends the extension first. For example, "Jazz.dbk" gives "Jazz",
		// and a template entry "x.script" is written as "Jazz.script".
		String base = name.substring(0, name.indexOf(".dbk"));
		File dbk = new File(folder + "/" + name);
		int entries = 0;
		try
		{
			ZipInputStream in = new ZipInputStream(new FileInputStream(installDir + "/config/dbk.ekf"));
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dbk));
			byte[] buffer = new byte[2048];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null)
			{
				String entryName = entry.getName();
				// The suffix starts at the entry name's first dot; an entry with no dot makes
				// substring throw, and the catch counts the whole file as failed.
				out.putNextEntry(new ZipEntry(base + entryName.substring(entryName.indexOf('.'))));
				int byteCount;
				// Copies 2048 bytes at a time until read returns -1 at the end of the current
				// entry.
				while ((byteCount = in.read(buffer, 0, 2048)) != -1)
					out.write(buffer, 0, byteCount);
				out.closeEntry();
				entries++;
			}
			in.close();
			out.close();
		}
		catch (Exception e)
		{
			System.err.println("New database error: " + e.toString());
			entries = 0;
		}
		// A failure, or a template with no entries, deletes the partly written .dbk so that no
		// empty file is left under the new name.
		if (entries == 0)
			dbk.delete();
		return entries > 0;
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object srce = evt.getSource();

		// Each menu item and its toolbar button share one action. The view actions call
		// selectFrame first, so at most one frame of each panel class is open, while dialogs are
		// created anew each time.
		if (srce == miFileNew || srce == btnNew)
			doNewDatabase();
		else if (srce == miFileOpen || srce == btnOpen)
		{
			String folder = curFolder.equals("") ? getDefaultFolder() : curFolder;
			File file = getDatabase("Open Database", folder, "");
			if (file != null)
				openDatabase(file.getParent().replace('\\', '/'), file.getName());
		}
		else if (srce == miFileSave || srce == btnSave)
		{
			// The folder and name are copied first because disconnect clears them.
			// disconnect(true) writes the database without asking, and it is then reopened. If a
			// frame refuses to close, nothing is saved.
			String folder = curFolder;
			String db = curDB;
			if (disconnect(true))
				openDatabase(folder, db);
		}
		else if (srce == miFileExtract || srce == btnExtract)
			showDialog(new ExtractPanel(this, sql, true));
		else if (srce == miFileMerge || srce == btnMerge)
			showDialog(new MergePanel(this, sql, true));
		else if (srce == miFileCleanse)
			showDialog(new PurgePanel(this, sql, true));
		else if (srce == miFilePrefs || srce == btnPrefs)
			showDialog(new OptionsPanel(this, true));
		else if (srce == miFileExit)
			doExit();
		else if (srce == miViewAlbum || srce == btnAlbum)
		{
			if (!selectFrame(AlbumPanel.class))
				addFrame(new AlbumPanel(this, sql, watcher));
		}
		else if (srce == miViewSearch || srce == btnSearch)
		{
			if (!selectFrame(SearchPanel.class))
				addFrame(new SearchPanel(this, sql, watcher));
		}
		else if (srce == miViewFilter || srce == btnFilter)
		{
			if (!selectFrame(FilterPanel.class))
				addFrame(new FilterPanel(this, sql, watcher));
		}
		else if (srce == miViewPersonal || srce == btnPersonal)
		{
			if (!selectFrame(PersonalPanel.class))
				addFrame(new PersonalPanel(this, sql, watcher));
		}
		else if (srce == miViewMaint || srce == btnMaint)
		{
			if (!selectFrame(MaintPanel.class))
				addFrame(new MaintPanel(sql, this, watcher));
		}
		else if (srce == miViewImport || srce == btnImport)
		{
			// the import view joins the dialog only once an artist is chosen
			ImportPanel panel = new ImportPanel(this, sql, true);
			panel.setSize(640, 480);
			showDialog(panel);
		}
		else if (srce == miViewReports || srce == btnReports)
		{
			if (!selectFrame(ReportsPanel.class))
				addFrame(new ReportsPanel(this, sql));
		}
		else if (srce == miViewDesign || srce == btnDesign)
		{
			if (!selectFrame(ReportDesigner.class))
				addFrame(new ReportDesigner(this, sql));
		}
		else if (srce == miLaf3D || srce == miLafFlat || srce == miLafXP || srce == miLafMetal
				|| srce == miLafWindows)
		{
			if (srce == miLaf3D)
				currentLookAndFeel = MODERN3D;
			else if (srce == miLafFlat)
				currentLookAndFeel = MODERNFLAT;
			else if (srce == miLafXP)
				currentLookAndFeel = MODERNXP;
			else if (srce == miLafMetal)
				currentLookAndFeel = METAL;
			else
				currentLookAndFeel = UIManager.getSystemLookAndFeelClassName();
			setLookAndFeel();
		}
		else if (srce == miTheme0 || srce == miTheme1 || srce == miTheme2 || srce == miTheme3
				|| srce == miTheme4 || srce == miTheme5)
		{
			// The theme index is the item's position here, 0 to 5, matching the order of the
			// themes array in setLookAndFeel.
			JMenuItem[] themes = { miTheme0, miTheme1, miTheme2, miTheme3, miTheme4, miTheme5 };
			for (int i = 0; i < themes.length; i++)
				if (srce == themes[i])
					currentTheme = i;
			setLookAndFeel();
		}
		else if (srce == miThemeVision)
		{
			visionImpaired = miThemeVision.isSelected();
			setLookAndFeel();
		}
		else if (srce == miWinClose)
		{
			if (desktop.getSelectedFrame() != null)
				desktop.getSelectedFrame().doDefaultCloseAction();
		}
		else if (srce == miWinCascade)
			cascadeFrames();
		else if (srce == miWinVert)
			tileFrames(true);
		else if (srce == miWinHorz)
			tileFrames(false);
		else if (srce == miHelp || srce == btnHelp)
			showText("Help", "Help.txt");
		else if (srce == miHelpQuick)
			showText("Quick Start", "QuickStart.txt");
		else if (srce == miHelpReadme)
			showText("Readme", "Readme.txt");
		else if (srce == miHelpChangeLog)
			showText("Change Log", "ChangeLog.txt");
		else if (srce == miHelpAbout)
			showDialog(new AboutPanel(this, true));
		else if (srce == miHelpWebsite)
			showWebsite();
		else if (srce == miHelpBug || srce == miHelpFeature)
		{
			// Bug reports and feature requests share this panel; the feature request hides the
			// database attachment fields. It is not looked up with selectFrame, so several can be
			// open at once.
			MailPanel panel = new MailPanel(this, sql);
			if (srce == miHelpFeature)
			{
				panel.setTitle("Submit Feature Request");
				panel.cbxDatabase.setVisible(false);
				panel.tfDatabase.setVisible(false);
				panel.btnDatabase.setVisible(false);
			}
			panel.setSize(520, 420);
			addFrame(panel);
		}
		else
		{
			// Any other source is an MRU item. Item i opens mru element i, split at its last '/':
			// "/data/Jazz.dbk" opens "Jazz.dbk" in "/data".
			for (int i = 0; i < miFileMru.length; i++)
			{
				if (srce == miFileMru[i])
				{
					String path = (String)mru.elementAt(i);
					int pos = path.lastIndexOf('/');
					openDatabase(path.substring(0, pos), path.substring(pos + 1));
				}
			}
		}
	}

	/**
	 * DefaultFolder is relative to InstallDir unless it is absolute.
	 */
	private String getDefaultFolder()
	{
		// A relative value is resolved against the install folder: "databases" with InstallDir
		// "/opt/mdb" gives "/opt/mdb/databases".
		String folder = prefs.getProperty("DefaultFolder").replace('\\', '/');
		if (!new File(folder).isAbsolute())
			folder = installDir + "/" + folder;
		return folder;
	}

	private void doNewDatabase()
	{
		String folder = curFolder.equals("") ? getDefaultFolder() : curFolder;
		FileFilter[] filters = { new MdbFilter() };
		File file = Common.fileChooser(this, "New Database", folder, "", "Create", filters, null);
		if (file == null)
			return;
		String name = file.getName();
		// The extension is added when the user leaves it off, which createNewDatabase needs in
		// order to find the base name.
		if (!name.endsWith(".dbk"))
			name = name + ".dbk";
		folder = file.getParent().replace('\\', '/');
		// An existing file is never overwritten; the user is sent back to choose again.
		if (new File(folder + "/" + name).exists())
		{
			JOptionPane.showMessageDialog(this, "The database [ " + name + " ] already exists.\n"
					+ "Choose another name.", "New Database", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!createNewDatabase(folder, name))
		{
			JOptionPane.showMessageDialog(this, "A problem was encountered creating an new empty database.\n"
					+ "Verify that dbk.ekf is located in the /config folder", "New Database",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		openDatabase(folder, name);
	}

	/**
	 * Closes the open database, if any, then opens folder/db. The menus follow the result.
	 */
	private void openDatabase(String folder, String db)
	{
		// This may ask whether to save the open database. When a frame refuses to close, nothing
		// is opened and the current database stays open; past this point, a failed open leaves no
		// database open.
		if (!disconnect(false))
			return;
		if (!new File(folder + "/" + db).isFile())
		{
			JOptionPane.showMessageDialog(this, "The database [ " + folder + "/" + db + " ] was not found.",
					"Open Database", JOptionPane.WARNING_MESSAGE);
		}
		else if (sql.doConnect(folder + "/", db, statusBar))
		{
			curFolder = folder;
			curDB = db;
			String path = folder + "/" + db;
			// A reopened path moves to the front instead of appearing twice, and the oldest
			// entries beyond four are dropped. With [A,B,C,D], opening C gives [C,A,B,D], and then
			// opening E gives [E,C,A,B].
			mru.removeElement(path);
			mru.insertElementAt(path, 0);
			if (mru.size() > miFileMru.length)
				mru.setSize(miFileMru.length);
			for (int i = 0; i < miFileMru.length; i++)
			{
				// Unused slots are hidden; mnemonic '1'+i gives keys 1 to 4, matching the number
				// shown in the text.
				miFileMru[i].setVisible(i < mru.size());
				if (i < mru.size())
				{
					miFileMru[i].setText("" + (i + 1) + " " + mru.elementAt(i));
					miFileMru[i].setMnemonic('1' + i);
				}
			}
		}
		else
			sql.cleanUp(sql.dbFldrExt);
		setDatabaseItems();
	}

	/**
	 * Closes every frame, then writes the open database back to its .dbk. With AutoSave off, and
	 * save false, it first asks: No closes the database and leaves its .dbk as it was. False when a
	 * frame refuses to close.
	 */
	private boolean disconnect(boolean save)
	{
		// Frames are asked to close in turn. The first one that stays open is restored and
		// selected so the user sees it, and the method returns false; frames closed before it stay
		// closed and the database stays open.
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].doDefaultCloseAction();
			if (!frames[i].isClosed())
			{
				try
				{
					frames[i].setIcon(false);
					frames[i].setSelected(true);
				}
				catch (PropertyVetoException e)
				{
				}
				return false;
			}
		}
		if (!curDB.equals(""))
		{
			String autoSave = prefs.getProperty("AutoSave");
			try
			{
				// The question is asked only when save is false and AutoSave is non-empty and not
				// "true" (ignoring case). An empty AutoSave saves without asking. Answering No
				// discards the changes; Yes, or closing the question box, saves.
				if (!save && !autoSave.equals("") && !Boolean.valueOf(autoSave).booleanValue()
						&& JOptionPane.showConfirmDialog(this, "Save the changes to the database [ " + curDB + " ]?",
								"Close Database", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				{
					sql.cleanUp(sql.dbFldrExt);
					updateStatusBar(" No music database open");
				}
				else
					sql.doDisconnect(statusBar, curFolder + "/", curDB);
			}
			catch (SQLException e)
			{
				// A failed disconnect is only logged; the state below is still cleared, so the
				// window treats the database as closed.
				System.err.println("Disconnect error: " + e.toString());
			}
			curFolder = "";
			curDB = "";
			setDatabaseItems();
		}
		return true;
	}

	private void doExit()
	{
		// Exit is cancelled when a frame refuses to close; otherwise prefs are saved even after a
		// disconnect error.
		if (!disconnect(false))
			return;
		savePrefs();
		System.exit(0);
	}

	private void savePrefs()
	{
		// Keys past the end of the list are removed, so a shorter list does not leave old paths
		// behind.
		for (int i = 0; i < miFileMru.length; i++)
		{
			if (i < mru.size())
				prefs.setProperty("MRU" + i, (String)mru.elementAt(i));
			else
				prefs.remove("MRU" + i);
		}
		// While currentLookAndFeel is null, the stored look-and-feel settings are left as loaded.
		if (currentLookAndFeel != null)
		{
			prefs.setProperty("LookAndFeel", currentLookAndFeel);
			prefs.setProperty("Theme", Integer.toString(currentTheme));
			prefs.setProperty("VisionImpaired", String.valueOf(visionImpaired));
		}
		try
		{
			FileOutputStream out = new FileOutputStream(home + "/" + prefFile);
			prefs.store(out, "Your MusicDB");
			out.close();
		}
		catch (IOException e)
		{
			System.err.println("Preferences not saved: " + e.toString());
		}
	}

	/**
	 * Items that need an open database are enabled only while one is open.
	 */
	private void setDatabaseItems()
	{
		boolean open = !curDB.equals("");
		// Every entry must already be assigned by the builders; whether a database is open is
		// judged by curDB alone.
		AbstractButton[] items = { miFileSave, miFileExtract, miFileMerge, miFileCleanse, miViewAlbum,
				miViewSearch, miViewFilter, miViewPersonal, miViewMaint, miViewImport, miViewReports,
				miViewDesign, btnSave, btnExtract, btnMerge, btnAlbum, btnSearch, btnFilter, btnPersonal,
				btnMaint, btnImport, btnReports, btnDesign };
		for (int i = 0; i < items.length; i++)
			items[i].setEnabled(open);
	}

	/**
	 * Applies currentLookAndFeel, with the Plastic theme and the vision impaired fonts, to the
	 * window and every frame in it.
	 */
	private void setLookAndFeel()
	{
		// Any class name containing "plastic" gets a Plastic theme; every other look and feel gets
		// Metal's Ocean theme, which only Metal uses.
		boolean plastic = currentLookAndFeel.indexOf("plastic") != -1;
		try
		{
			if (plastic)
			{
				PlasticTheme[] themes = { new SkyBlue(), new SkyGreen(), new ExperienceBlue(),
						new ExperienceGreen(), new DesertBlue(), new DesertGreen() };
				// The theme is set before setLookAndFeel so that the new look and feel starts with
				// it.
				PlasticLookAndFeel.setMyCurrentTheme(themes[currentTheme]);
			}
			else
				MetalLookAndFeel.setCurrentTheme(new OceanTheme());
			UIManager.setLookAndFeel(currentLookAndFeel);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "The look and feel could not be applied.\n" + e.toString(),
					"Look & Feel", JOptionPane.WARNING_MESSAGE);
			// On failure, the component tree, fonts and menus are left untouched.
			return;
		}
		if (plastic && visionImpaired)
		{
			// Applies only to Plastic: every font default grows by half, so 12 points becomes 18.
			// Wrapping it in FontUIResource lets a later look-and-feel switch replace it.
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			Object[] keys = defaults.keySet().toArray();
			for (int i = 0; i < keys.length; i++)
			{
				Object value = defaults.get(keys[i]);
				if (value instanceof Font)
					defaults.put(keys[i], new FontUIResource(((Font)value).deriveFont(((Font)value).getSize2D() * 1.5f)));
			}
		}
		// mnThemes is null during the constructor's call; themes can be chosen only under Plastic.
		if (mnThemes != null)
			mnThemes.setEnabled(plastic);
		SwingUtilities.updateComponentTreeUI(this);
		// iconified frames are outside the window's tree
		JInternalFrame[] frames = desktop == null ? new JInternalFrame[0] : desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++)
			SwingUtilities.updateComponentTreeUI(frames[i]);
	}

	private void showDialog(Dialog dialog)
	{
		dialog.setLocationRelativeTo(this);
		dialog.show();
	}

	private void showText(String title, String name)
	{
		File file = new File(installDir + "/docs/" + name);
		DialogViews view = new DialogViews(this, true, false, this, 15, null, title, sql, file);
		view.setSize(600, 500);
		view.setLocationRelativeTo(this);
		view.show();
	}

	private void showWebsite()
	{
		try
		{
			// The browser is used only where the Desktop API supports BROWSE; otherwise, or on an
			// error, the message gives the address to visit by hand.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(website));
				return;
			}
		}
		catch (Exception e)
		{
			System.err.println("Browser error: " + e.toString());
		}
		JOptionPane.showMessageDialog(this, "No web browser could be started from here.\n"
				+ "Visit " + website + " in your browser.", "Website", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Brings forward an open frame of the given class; false when there is none.
	 */
	private boolean selectFrame(Class panel)
	{
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++)
		{
			// Only the exact class matches; a subclass of the panel would not.
			if (frames[i].getClass() == panel)
			{
				try
				{
					frames[i].setIcon(false);
					frames[i].setSelected(true);
				}
				catch (PropertyVetoException e)
				{
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a panel in the desktop, offset from the frames already open and no larger than the
	 * desktop. The explorer panels fill it, and leave their explorer width in prefs when they close.
	 */
	private void addFrame(JInternalFrame frame)
	{
		// The offset steps 24 pixels per open frame and wraps after eight: 3 frames give 72, 9
		// give 24. Each side is at least the frame's minimum and at most the desktop minus the
		// offset, and the cap wins. On a 1000x700 desktop with offset 48, a 640x480 frame keeps
		// its size.
		int offset = 24 * (desktop.getAllFrames().length % 8);
		Dimension size = desktop.getSize();
		Dimension min = frame.getMinimumSize();
		frame.setSize(Math.min(Math.max(frame.getWidth(), min.width), size.width - offset),
				Math.min(Math.max(frame.getHeight(), min.height), size.height - offset));
		frame.setLocation(offset, offset);
		if (frame instanceof AlbumPanel || frame instanceof SearchPanel || frame instanceof FilterPanel
				|| frame instanceof PersonalPanel)
		{
			// their explorer and view are added after the frame is packed
			frame.setSize(size.width - offset, size.height - offset);
			frame.addInternalFrameListener(new InternalFrameAdapter()
			{
				// Each explorer's width goes into prefs under its own key when its frame closes,
				// and savePrefs stores it on exit.
				public void internalFrameClosing(InternalFrameEvent evt)
				{
					Object panel = evt.getSource();
					if (panel instanceof AlbumPanel)
						prefs.setProperty("AlbumExplorer", Integer.toString(((AlbumPanel)panel).getExplorerWidth()));
					else if (panel instanceof SearchPanel)
						prefs.setProperty("SearchExplorer", Integer.toString(((SearchPanel)panel).getExplorerWidth()));
					else if (panel instanceof FilterPanel)
						prefs.setProperty("FilterExplorer", Integer.toString(((FilterPanel)panel).getExplorerWidth()));
					else
						prefs.setProperty("PersonalExplorer", Integer.toString(((PersonalPanel)panel).getExplorerWidth()));
				}
			});
		}
		desktop.add(frame);
		frame.setVisible(true);
		try
		{
			// ReportDesigner asks to start iconified before it has a desktop
			frame.setIcon(false);
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	private void cascadeFrames()
	{
		JInternalFrame[] frames = getOpenFrames();
		Dimension size = desktop.getSize();
		// Each side is the larger of two thirds of the desktop and the desktop less 24 per extra
		// frame. A 1000-wide desktop gives 904 for 5 frames and 666 for 20. Each frame sits 24
		// pixels further down and right and is brought to front, so the last one ends up on top.
		int width = Math.max(size.width * 2 / 3, size.width - 24 * (frames.length - 1));
		int height = Math.max(size.height * 2 / 3, size.height - 24 * (frames.length - 1));
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].setBounds(24 * i, 24 * i, width, height);
			frames[i].toFront();
		}
	}

	/**
	 * Vertical tiling puts the frames side by side, horizontal tiling one above the other.
	 */
	private void tileFrames(boolean vertical)
	{
		JInternalFrame[] frames = getOpenFrames();
		Dimension size = desktop.getSize();
		for (int i = 0; i < frames.length; i++)
		{
			// Integer division: three frames on 1000 pixels get 333 each, at 0, 333 and 666. With
			// no open frames the loop never runs, so there is no division by zero.
			if (vertical)
				frames[i].setBounds(i * size.width / frames.length, 0, size.width / frames.length, size.height);
			else
				frames[i].setBounds(0, i * size.height / frames.length, size.width, size.height / frames.length);
		}
	}

	/**
	 * The frames that are neither iconified nor maximized after this call, bottom first.
	 */
	private JInternalFrame[] getOpenFrames()
	{
		JInternalFrame[] all = desktop.getAllFrames();
		Vector open = new Vector();
		// Walking the array backwards yields bottom-first order. setMaximum(false) lets the
		// caller's setBounds take effect; iconified frames are left out.
		for (int i = all.length - 1; i >= 0; i--)
		{
			if (!all[i].isIcon())
			{
				try
				{
					all[i].setMaximum(false);
				}
				catch (PropertyVetoException e)
				{
				}
				open.addElement(all[i]);
			}
		}
		JInternalFrame[] frames = new JInternalFrame[open.size()];
		open.copyInto(frames);
		return frames;
	}

}
