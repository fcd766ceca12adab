/*
 * Builds the Swing menu bars for two windows: the main application and the report designer. Each
 * public buildMenuBar overload first stores its target window and the shared ActionListener in
 * fields. Private build*Menu methods then create items through the createMenuItem, createRadioItem
 * and createCheckItem factories, which attach that stored listener. Every item is also assigned
 * into a public field of the target window, so the window can identify event sources and change
 * items later. The listener must therefore be stored before any menu is built, and icons are
 * loaded from mdb/images on the classpath.
 */
package mdb.builder;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import mdb.CONSTANT;
import mdb.MusicDB;
import mdb.panels.ReportDesigner;
import mdb.util.Settings;

/**
 ** Build Menus and Menuitems
 */
public class MenuBuilder implements CONSTANT
   {
	
	/**
	 * Attached to every item the factories create; each buildMenuBar overload overwrites it, so it
	 * holds the listener from the most recent call.
	 */
	private ActionListener actionListener;
	/**
	 * Set only by the MusicDB overload; buildFileMenu through buildHelpMenu dereference it, so
	 * they run only from that overload.
	 */
	private MusicDB app;
	/**
	 * Set only by the ReportDesigner overload, for buildRptFileMenu and buildRptAreaViewsMenu.
	 */
	private ReportDesigner rpt;
	
	public JMenuBar buildMenuBar(MusicDB app, Settings settings, ActionListener actionListener)
		{
		this.app = app;
		this.actionListener = actionListener;
		JMenuBar bar = new JMenuBar();
		// The header style, border style and 3D hint are stored on the bar as client properties
		// that the Plastic look and feel reads; their values come from the user's settings.
		bar.putClientProperty("jgoodies.headerStyle", settings.getMenuBarHeaderStyle());
		bar.putClientProperty("Plastic.borderStyle", settings.getMenuBarPlasticBorderStyle());
		bar.putClientProperty("Plastic.is3D"       , settings.getMenuBar3DHint());
		bar.add(buildFileMenu());
		bar.add(buildViewsMenu());
		bar.add(buildLafMenu());
		// The Themes and Window menus are stored on the app as well as added to the bar, so the
		// app keeps a reference to the whole menu and not just its items.
		bar.add(app.mnThemes = buildThemeMenu());
		bar.add(app.mnWindow = buildWindowMenu());
		bar.add(buildHelpMenu());
		return(bar);
		}
	
	public JMenuBar buildMenuBar(ReportDesigner app, Settings settings, ActionListener actionListener)
		{
		// The same three client properties as the main bar are applied, so both windows share one
		// menu-bar style.
		rpt = app;
		this.actionListener = actionListener;
		JMenuBar bar = new JMenuBar();
		bar.putClientProperty("jgoodies.headerStyle", settings.getMenuBarHeaderStyle());
		bar.putClientProperty("Plastic.borderStyle", settings.getMenuBarPlasticBorderStyle());
		bar.putClientProperty("Plastic.is3D"       , settings.getMenuBar3DHint());
		bar.add(buildRptFileMenu());
		bar.add(buildRptAreaViewsMenu());
		return(bar);
		}
	
	/**
	 * Like the four-argument createMenuItem, but it always loads an icon and never sets an
	 * accelerator.
	 */
	private JMenuItem newMenuItem(String txt, char mnem, String image)
	   {
	      JMenuItem item = new JMenuItem(txt, readImageIcon(image));
	      if (mnem != ' ')
	      	item.setMnemonic(mnem);
         item.addActionListener(actionListener);
         return(item);
	   }
	
	private JMenu buildFileMenu()
		{
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menu.add(app.miFileNew     = createMenuItem("New ..."              , 'N', "ctrl N", "New16.gif"));
		menu.add(app.miFileOpen    = createMenuItem("Open ..."             , 'O', "ctrl O", "Open16.gif"));
		menu.add(app.miFileSave    = createMenuItem("Save ..."             , 'S', "ctrl S", "Save16.gif"));
		menu.addSeparator();
		// Labels come from CONSTANT.panelTitle, indexed by the HDG_ constants, with " ..."
		// appended.
		menu.add(app.miFileExtract = createMenuItem(CONSTANT.panelTitle[HDG_EXTRACT] + " ..." , 'E', "Export16.gif"));
		menu.add(app.miFileMerge   = createMenuItem(CONSTANT.panelTitle[HDG_MERGE] + " ..." , 'M', "Merge16.gif"));
		menu.add(app.miFileCleanse = createMenuItem(CONSTANT.panelTitle[HDG_COMPACT] + " ..." , 'C'));
		menu.addSeparator();
		menu.add(app.miFilePrefs   = createMenuItem("Preferences ..."      , 'r', "ctrl shift P", "Prefs16.gif"));
		menu.addSeparator();
		// Each digit in chars becomes the label prefix and mnemonic for one recent-file slot. Slot
		// i gets digit i+1, so slot 0 holding "db.xml" reads "1 db.xml" with mnemonic '1'.
		String chars = "1234";
		for (int i = 0; i < app.miFileMru.length; i++)
			{
			// A slot is shown only when the recent-file list reaches that index and its entry is
			// not null. This covers a list that is shorter than the item array.
			if ((i < app.mru.size()) && (app.mru.elementAt(i) != null))
				{
				char ch = chars.charAt(i);
				menu.add(app.miFileMru[i] = createMenuItem(""+ch + " " + app.mru.elementAt(i).toString(), ch));
				}
			else
				{
				// Unused slots still get a hidden placeholder item, such as "2 " for slot 2, with
				// no mnemonic. This way every array slot holds an item.
				menu.add(app.miFileMru[i] = createMenuItem("" + i + " "));
				app.miFileMru[i].setVisible(false);
				}
			}
		menu.addSeparator();
		menu.add(app.miFileExit = createMenuItem("Exit", 'X'));
		return(menu);
		}
	
	private JMenu buildViewsMenu()
		{
		JMenu menu = new JMenu("Views");
		menu.setMnemonic('V');
		menu.add(app.miViewAlbum    = createMenuItem(CONSTANT.panelTitle[HDG_ALBUM]               , 'A', "CD.gif"));
		menu.add(app.miViewSearch   = createMenuItem(CONSTANT.panelTitle[HDG_SEARCH]            , 'S', "Find16.gif"));
		menu.add(app.miViewFilter   = createMenuItem(CONSTANT.panelTitle[HDG_FILTER]            , 'F', "Filter16.gif"));
		menu.add(app.miViewPersonal = createMenuItem(CONSTANT.panelTitle[HDG_PERSONAL], 'C', "Personal16.gif"));
		menu.addSeparator();
		menu.add(app.miViewMaint    = createMenuItem(CONSTANT.panelTitle[HDG_TABLEMAINT]              , 'T', "Maint16.gif"));
		menu.add(app.miViewImport   = createMenuItem(CONSTANT.panelTitle[HDG_IMPORTA]             , 'I', "Import16.gif"));
		menu.add(app.miViewReports  = createMenuItem(CONSTANT.panelTitle[HDG_PRINT]             , 'P', "Reports16.gif"));
		menu.addSeparator();
		menu.add(app.miViewDesign   = createMenuItem(CONSTANT.panelTitle[HDG_DESIGN]          , 'R', "Design16.gif"));
		return(menu);
		}
	
	private JMenu buildLafMenu()
		{
		JMenu menu = new JMenu("Look & Feel");
		menu.setMnemonic('L');
		// The ButtonGroup lets only one look-and-feel item be selected at a time. An item is
		// preselected when its class name equals app.currentLookAndFeel.
		ButtonGroup group = new ButtonGroup();
		// Create a radio button for each look and feel; it is disabled
		// when isAvailableLAF cannot load or use the look and feel class.
		menu.add(app.miLaf3D   = createRadioItem("Modern 3D", '3', isAvailableLAF("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel")
				                                               ,app.currentLookAndFeel.equals("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel"), group));
		menu.add(app.miLafFlat = createRadioItem("Modern Flat" , 'F', isAvailableLAF("com.jgoodies.plaf.plastic.PlasticLookAndFeel")
				                                               ,app.currentLookAndFeel.equals("com.jgoodies.plaf.plastic.PlasticLookAndFeel"), group));
		menu.add(app.miLafXP   = createRadioItem("Modern XP"   , 'X', isAvailableLAF("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel")
				                                               ,app.currentLookAndFeel.equals("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel"), group));
		menu.addSeparator();
		menu.add(app.miLafMetal = createRadioItem("Metal"      , 'M', isAvailableLAF("javax.swing.plaf.metal.MetalLookAndFeel")
				                                               ,app.currentLookAndFeel.equals("javax.swing.plaf.metal.MetalLookAndFeel"), group));
		// The System item uses the platform's look-and-feel class name from UIManager, so the
		// class it stands for depends on the running platform.
		menu.add(app.miLafWindows = createRadioItem("System"   , 'S', isAvailableLAF(UIManager.getSystemLookAndFeelClassName())
				                                               ,app.currentLookAndFeel.equals(UIManager.getSystemLookAndFeelClassName()), group));
		return(menu);
		}
	
	private JMenu buildThemeMenu()
		{
		JMenu menu = new JMenu("Themes");
		menu.setMnemonic('T');
		ButtonGroup group = new ButtonGroup();
		// Each theme item is preselected when its index, 0 to 5, equals app.currentTheme; if
		// currentTheme is outside that range, none is selected.
		menu.add(app.miTheme0 = createRadioItem("Gray - Blue", 'G', true, app.currentTheme == 0, group));
		menu.add(app.miTheme1 = createRadioItem("Gray - Green", 'r', true, app.currentTheme == 1,group));
		menu.addSeparator();
		menu.add(app.miTheme2 = createRadioItem("Silver - Blue",'S', true, app.currentTheme == 2,group));
		menu.add(app.miTheme3 = createRadioItem("Silver - Green",'i', true, app.currentTheme == 3,group));
		menu.addSeparator();
		menu.add(app.miTheme4 = createRadioItem("Tan - Blue",'T', true, app.currentTheme == 4, group));
		menu.add(app.miTheme5 = createRadioItem("Tan - Green",'a', true, app.currentTheme == 5, group));
		menu.addSeparator();
		// The vision check item gets separate icons for the unchecked, checked and
		// checked-but-disabled states.
		app.miThemeVision = createCheckItem("Vision Impaired"        , 'V', true, app.visionImpaired);
		app.miThemeVision.setIcon(readImageIcon("Check16.gif"));
		app.miThemeVision.setSelectedIcon(readImageIcon("CheckSelected16.gif"));
		app.miThemeVision.setDisabledSelectedIcon(readImageIcon("CheckSelectedDisabled16.gif"));
		menu.add(app.miThemeVision);
		// The whole Themes menu is enabled only when the current look-and-feel class name contains
		// "plastic" (case-sensitive). For example, a Plastic3D class name enables it and the Metal
		// class name disables it.
		menu.setEnabled(app.currentLookAndFeel.indexOf("plastic") != -1);
		return(menu);
		}
	
	
	private JMenu buildWindowMenu()
		{
		JMenu menu = new JMenu("Window");
		menu.setMnemonic('W');
		menu.add(app.miWinClose   = createMenuItem("Close"          ,'C'));
		menu.add(app.miWinCascade = createMenuItem("Cascade"        ,'D'));
		menu.add(app.miWinVert    = createMenuItem("Tile Vertical"  ,'V'));
		menu.add(app.miWinHorz    = createMenuItem("Tile Horizontal",'H'));
		return(menu);
		}
	
	private JMenu buildHelpMenu()
	   {
		JMenu menu = new JMenu("Help");
		menu.setMnemonic('H');
		menu.add(app.miHelp        = createMenuItem("Help ..."            ,'H', "F1", "Help16.gif"));
		menu.add(app.miHelpQuick   = createMenuItem("Quick Start ..."     ,'Q'));
		menu.addSeparator();
		// The About label includes the main window's title, read at build time.
		menu.add(app.miHelpAbout   = createMenuItem("About " + app.getTitle() + " ..." ,'A'));
		menu.add(app.miHelpWebsite = createMenuItem("Acme Website ..." ,'W'));
		menu.add(app.miHelpBug     = createMenuItem("Submit Bug Report ..." ,'B'));
		menu.add(app.miHelpFeature = createMenuItem("Submit Feature Request ..." ,'F'));
		menu.addSeparator();
		menu.add(app.miHelpChangeLog = createMenuItem("View Change Log ..." ,'C'));
		menu.add(app.miHelpReadme    = createMenuItem("View Readme ..." ,'R'));
		return(menu);
	   }
	
	private JMenu buildRptFileMenu()
	   {
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menu.add(rpt.miNew       = createMenuItem("New ..."           , 'N', "ctrl N", "New16.gif"));
		menu.add(rpt.miOpen      = createMenuItem("Open ..."          , 'O', "ctrl O", "Open16.gif"));
		menu.add(rpt.miSave      = createMenuItem("Save"               ,'S', "ctrl S", "Save16.gif"));
		menu.add(rpt.miSaveAs    = createMenuItem("Save As ..."       , 'A', "ctrl A", "SaveAs16.gif"));
		menu.addSeparator();
		menu.add(rpt.miPrint     = createMenuItem("Print ..."         , 'P', "ctrl P", "Print16.gif"));
		menu.add(rpt.miPreview   = createMenuItem("Print Preview ..."  ,'V', "PrintPreview16.gif"));
		menu.add(rpt.miPageSetup = createMenuItem("Page Setup ..."    ,'u'));
		menu.addSeparator();
		menu.add(rpt.miProps     = createMenuItem("Properties ..."    , 'r', "ctrl shift P", "Properties16.gif"));
		menu.addSeparator();
		menu.add(rpt.miExit      = createMenuItem("Exit", 'X'));
		return(menu);
	   }
	
	/**
	 * Creates three check items that start enabled and unchecked, and stores them in
	 * rpt.miCbxGroup at indexes 0, 1 and 2. That array must already exist with at least three
	 * slots.
	 */
	private JMenu buildRptAreaViewsMenu()
	   {
		JMenu menu = new JMenu("Area");
		menu.setMnemonic('A');
		rpt.miCbxGroup[0] = createCheckItem("Report Header-Footer", 'V', true,false);
		rpt.miCbxGroup[0].setIcon(readImageIcon("Check16.gif"));
		rpt.miCbxGroup[0].setSelectedIcon(readImageIcon("CheckSelected16.gif"));
		rpt.miCbxGroup[0].setDisabledSelectedIcon(readImageIcon("CheckSelectedDisabled16.gif"));
		menu.add(rpt.miCbxGroup[0]);
		rpt.miCbxGroup[1] = createCheckItem("Page Footer",'V', true, false);
		rpt.miCbxGroup[1].setIcon(readImageIcon("Check16.gif"));
		rpt.miCbxGroup[1].setSelectedIcon(readImageIcon("CheckSelected16.gif"));
		rpt.miCbxGroup[1].setDisabledSelectedIcon(readImageIcon("CheckSelectedDisabled16.gif"));
		menu.add(rpt.miCbxGroup[1]);
		rpt.miCbxGroup[2] = createCheckItem("Detail Header-Footer",'V', true, false);
		rpt.miCbxGroup[2].setIcon(readImageIcon("Check16.gif"));
		rpt.miCbxGroup[2].setSelectedIcon(readImageIcon("CheckSelected16.gif"));
		rpt.miCbxGroup[2].setDisabledSelectedIcon(readImageIcon("CheckSelectedDisabled16.gif"));
		menu.add(rpt.miCbxGroup[2]);
		return(menu);
	   }
	
	/**
	 * The shorter overloads fill in ' ' for "no mnemonic", "" for "no accelerator" and null for
	 * "no icon".
	 */
	private JMenuItem createMenuItem(String txt)
		{
		return(createMenuItem(txt, ' ', "", null));
		}
	
	private JMenuItem createMenuItem(String txt, char mnem)
		{
		return(createMenuItem(txt, mnem, "", null));
		}
	
	/**
	 * Passes an empty keystroke, so items built this way get an icon but no accelerator.
	 */
	private JMenuItem createMenuItem(String txt, char mnem, String image)
		{
		return(createMenuItem(txt, mnem, "", image));
		}
	
	/**
	 * For example, ("Save ...", 'S', "ctrl S", "Save16.gif") produces an item with the Save icon,
	 * mnemonic S and a Ctrl+S accelerator. The keystroke string uses the format that
	 * KeyStroke.getKeyStroke(String) parses, such as "ctrl shift P".
	 */
	private JMenuItem createMenuItem(String txt, char mnem, String keyStroke, String image)
		{
		JMenuItem item;
		// Both null and the empty string mean "no icon", because the overloads pass either one.
		if ((image != null) && (!image.equals("")))
			item = new JMenuItem(txt, readImageIcon(image));
		else
			item = new JMenuItem(txt);
		if (mnem != ' ')
			item.setMnemonic(mnem);
		if (! keyStroke.equals(""))
			item.setAccelerator(KeyStroke.getKeyStroke(keyStroke));
		item.addActionListener(actionListener);
		return(item);
		}
	
	/**
	 * These overloads default the mnemonic to ' ' (none) and/or enabled to true, then delegate to
	 * the five-argument version.
	 */
	private JRadioButtonMenuItem createRadioItem(String txt, boolean selected, ButtonGroup group)
		{
		return(createRadioItem(txt, ' ', true, selected, group));
		}
	
	private JRadioButtonMenuItem createRadioItem(String txt, char mnem, boolean selected, ButtonGroup group)
		{
		return(createRadioItem(txt, mnem, true, selected, group));
		}
	
	private JRadioButtonMenuItem createRadioItem(String txt, boolean enabled, boolean selected, ButtonGroup group)
		{
		return(createRadioItem(txt, ' ', enabled, selected, group));
		}
	
	private JRadioButtonMenuItem createRadioItem(String txt, char mnem, boolean enabled, boolean selected, ButtonGroup group)
		{
		// The enabled and selected state are set before the item joins the group, and the shared
		// listener is attached to every radio item.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(txt);
		if (mnem != ' ')
			item.setMnemonic(mnem);
		item.setEnabled(enabled);
		item.setSelected(selected);
		item.addActionListener(actionListener);
		group.add(item);
		return(item);
		}
	
	private JCheckBoxMenuItem createCheckItem(String txt, char mnem, boolean enabled, boolean selected)
		{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(txt);
		if (mnem != ' ')
			item.setMnemonic(mnem);
		item.setEnabled(enabled);
		item.setSelected(selected);
		item.addActionListener(actionListener);
		return(item);
		}
	
	private ImageIcon readImageIcon(String filename)
	   {
	   // ClassLoader.getResource resolves from the classpath root, so the path has no leading
	   // slash. Every icon must exist under mdb/images/.
	   URL url = getClass().getClassLoader().getResource("mdb/images/" + filename);
	   return(new ImageIcon(url));
	   }
	
	/**
	 * Loads the class by name, creates an instance by reflection and asks whether it supports the
	 * current platform. Any Exception, such as a missing class, a class that is not a LookAndFeel
	 * or a failed instantiation, yields false, and the menu item is then disabled.
	 */
	protected boolean isAvailableLAF(String laf)
	   {
		try
		   {
	      Class lnfClass = Class.forName(laf);
	      LookAndFeel newLAF = (LookAndFeel) (lnfClass.newInstance());
	      return(newLAF.isSupportedLookAndFeel());
		   }
		catch(Exception e)
		   {
	      return(false);
		   }
	   }
	
   }
