/*
 * Builds the icon toolbars for the main application window and for the report designer. Like the
 * menu builder, each buildToolBar overload stores its target and the shared ActionListener. It
 * then creates buttons through createToolBarButton and assigns each one into a public field of the
 * target. Each button gets an icon from mdb/images, a tooltip, the shared listener and a one-pixel
 * margin. Both toolbars are fixed in place, use rollover borders and carry Plastic styling hints
 * from the settings.
 */
package mdb.builder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import mdb.CONSTANT;
import mdb.MusicDB;
import mdb.panels.ReportDesigner;
import mdb.util.Settings;

public class ToolBarBuilder implements CONSTANT
	{
	/**
	 * Wired into each button and combo box that the factories create; it holds the listener from
	 * the most recent buildToolBar call.
	 */
	private ActionListener actionListener;
	private MusicDB app;
	private ReportDesigner rpt;
	
	public JToolBar buildToolBar(MusicDB app, Settings settings, ActionListener actionListener)
		{
		this.app = app;
		this.actionListener = actionListener;
		JToolBar toolBar = new JToolBar();
      // The toolbar stays docked and cannot be dragged out into its own window.
      toolBar.setFloatable(false);
      // Rollover mode draws button borders only while the pointer is over a button.
      toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
      toolBar.putClientProperty("jgoodies.headerStyle", settings.getToolBarHeaderStyle());
      toolBar.putClientProperty("Plastic.borderStyle", settings.getToolBarPlasticBorderStyle());
      toolBar.putClientProperty("Plastic.is3D"       , settings.getToolBar3DHint());
		// File buttons
		toolBar.add(app.btnNew     = createToolBarButton("New16.gif"        , "Create a new database"));
      toolBar.add(app.btnOpen    = createToolBarButton("Open16.gif"       , "Open a database"));
      toolBar.add(app.btnSave    = createToolBarButton("Save16.gif"       , "Save current database"));
      toolBar.add(app.btnPrefs   = createToolBarButton("Prefs16.gif"      , "Set application options"));
      toolBar.addSeparator();
      // Extract, Merge buttons
      toolBar.add(app.btnExtract = createToolBarButton("Export16.gif"      , "Extract a database"));
      toolBar.add(app.btnMerge   = createToolBarButton("Merge16.gif"       , "Merge databases"));
      toolBar.addSeparator();
      // Panel buttons
      toolBar.add(app.btnAlbum   = createToolBarButton("CD.gif"           , "Create / maintain albums"));
      toolBar.add(app.btnSearch  = createToolBarButton("Find16.gif"        , "Search by song / album"));
      toolBar.add(app.btnFilter  = createToolBarButton("Filter16.gif"      , "Filtered searches"));
      toolBar.add(app.btnPersonal= createToolBarButton("Personal16.gif"    , "Maintain personal collection"));
      toolBar.add(app.btnMaint   = createToolBarButton("Maint16.gif"       , "Modify Database tables"));
      toolBar.add(app.btnImport  = createToolBarButton("Import16.gif"      , "Import albums and songs"));
      toolBar.addSeparator();
      // Report and Design buttons
      toolBar.add(app.btnReports = createToolBarButton("Reports16.gif"     , "View and print reports"));
      toolBar.add(app.btnDesign  = createToolBarButton("Design16.gif"      , "Design new reports"));
      // The glue takes up the leftover width, so the Help button sits at the far end of the
      // toolbar.
      toolBar.add(Box.createGlue());
      // Help button
      toolBar.add(app.btnHelp    = createToolBarButton("Help16.gif"        , "Show application help"));
		return(toolBar);
		}
	
	public JToolBar buildToolBar(ReportDesigner app, Settings settings, ActionListener actionListener)
		{
		rpt = app;
		this.actionListener = actionListener;
		JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
      toolBar.putClientProperty("jgoodies.headerStyle", settings.getToolBarHeaderStyle());
      toolBar.putClientProperty("Plastic.borderStyle", settings.getToolBarPlasticBorderStyle());
      toolBar.putClientProperty("Plastic.is3D"       , settings.getToolBar3DHint());
		// File buttons
		toolBar.add(rpt.btnNew     = createToolBarButton("New16.gif"         , "Create a new report design"));
      toolBar.add(rpt.btnOpen    = createToolBarButton("Open16.gif"        , "Open a report design"));
      toolBar.add(rpt.btnSave    = createToolBarButton("Save16.gif"        , "Save current report design"));
      toolBar.add(rpt.btnSaveAs  = createToolBarButton("SaveAs16.gif"      , "Save as a new Report name"));
      toolBar.addSeparator();
    	// Two separators in a row leave a double-width gap before the print group.
    	toolBar.addSeparator();
    	// Printer buttons
    	toolBar.add(rpt.btnPrint      = createToolBarButton("Print16.gif"        ,"  Print report"));
      toolBar.add(rpt.btnPreview    = createToolBarButton("PrintPreview16.gif" ,"Print preview"));
      toolBar.add(rpt.btnPageSetup  = createToolBarButton("PageSetup16.gif"    ,"Change page format"));
      toolBar.addSeparator();
      // Properties button
      toolBar.add(app.btnProps = createToolBarButton("Properties16.gif"  , "open properties window"));
		return(toolBar);
		}
	
	/**
	 * A one-pixel inset on every side keeps the icon-only buttons compact, and all factory buttons
	 * share this one instance.
	 */
	private static final Insets TOOLBAR_BUTTON_MARGIN = new Insets(1, 1, 1, 1);
	
	private AbstractButton createToolBarButton(String iconName, String toolTip)
		{
		JButton button = new JButton(readImageIcon(iconName));
		button.setToolTipText(toolTip);
		// These positions place any button text centred below the icon.
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.addActionListener(actionListener);
		// No focus rectangle is drawn on the icon when the button has keyboard focus.
		button.setFocusPainted(false);
		button.setMargin(TOOLBAR_BUTTON_MARGIN);
		return(button);
		}
	
	/**
	 * Unlike createToolBarButton, this attaches no listener or tooltip and returns a toggle button
	 * that stays pressed until clicked again.
	 */
	private AbstractButton createToolBarRadioButton(String iconName)
		{
		JToggleButton button = new JToggleButton(readImageIcon(iconName));
		button.setFocusPainted(false);
		button.setMargin(TOOLBAR_BUTTON_MARGIN);
		return(button);
		}
	
	private JComboBox createComboBoxButton(boolean enabled, boolean visible)
		{
		// A null item array produces an empty combo box.
		return(createComboBoxButton(null, enabled, visible));
		}
	
	private JComboBox createComboBoxButton(String[] items, boolean enabled, boolean visible)
		{
		JComboBox combo;
		if (items != null)
			combo = new JComboBox(items);
		else
			combo = new JComboBox();
		// The maximum size of 200 by 24 pixels keeps the toolbar's layout from stretching the
		// combo box across free space.
		combo.setMaximumSize(new Dimension(200, 24));
		combo.addActionListener(actionListener);
		// The combo box cannot take keyboard focus, so clicking it does not move focus away from
		// the current component.
		combo.setFocusable(false);
		combo.setEnabled(enabled);
		combo.setVisible(visible);
		return(combo);
		}

	private ImageIcon readImageIcon(String filename)
	   {
	   // Resolves from the classpath root under mdb/images/, the same folder the menu builder
	   // uses.
	   URL url = getClass().getClassLoader().getResource("mdb/images/" + filename);
	   return(new ImageIcon(url));
	   }

	}
