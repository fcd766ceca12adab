/*
 * Hosts the report designer in an internal desktop frame. The constructor turns the sqlItems table
 * into RptItem field descriptors, builds the menu bar and toolbar, wraps the JReport design
 * surface and print interface, and rebuilds two flat report tables, RAlbums and RTracks, from the
 * music catalogue. Every menu item and toolbar button goes through one listener into
 * appActionPerformed, which dispatches by comparing the event source with the item fields. New,
 * Open and closing all call updatesComplete first, so an unsaved design is offered a save. The
 * last report path is read from the RptMRU0 preference at start-up and written back in doExit.
 */
package mdb.panels;

import com.jgoodies.plaf.HeaderStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.builder.MenuBuilder;
import mdb.builder.ToolBarBuilder;
import mdb.print.PrintInterface;
import mdb.print.RptConstants;
import mdb.print.Wizard;
import mdb.print.preview.PrintPreview;
import mdb.print.util.JReport;
import mdb.print.util.RptItem;
import mdb.util.SqlUtil;
import mdb.util.chooser.ReportFilter;
import mdb.util.desktop.JDesktopFrame;

/**
   Class ReportDesigner allows a user to design their own
   reports from a <i>very</i> detailed set of 'handles'.
*/

public class ReportDesigner extends JDesktopFrame implements RptConstants, CONSTANT
{
    // *************************************************************************
    // Initialize data members
    // *************************************************************************

    /**
       Reference to the parent MusicDB object
    */
    public MusicDB       parent;

    /**
     * Design surface for the current report. The constructor adds it to pnlReport and doExit shuts
     * it down and sets it to null.
     */
    protected JReport report;           // JPanel to display report
    /**
     * Print settings and printer shared by printing, preview, page setup and getPageWidth. It is
     * created before the JReport that receives it.
     */
    protected PrintInterface pi;        // PrinterInterface
    protected SqlUtil sql;              // Shared database interface
	/**
	 * One RptItem per sqlItems row, built in initVectors before the JReport is constructed with
	 * it. Each item's id starts out equal to its index.
	 */
	protected Vector  rptItems;         // Vector containing mdb.print.util.rptItems
	/**
	 * Display name of the report, file name only, used for the title bar. curReport holds the full
	 * path.
	 */
	protected String  reportName;       // Name of the current report

    /**
     * Full path of the open report, with forward slashes. An empty string means no file yet, which
     * makes doSaveReport fall through to Save As.
     */
    protected String  curReport = "";

    // *************************************************************************
    // Menu items
    // *************************************************************************

    public JMenuBar      menuBar;       // Menu bar
    public JMenu         mnFile;        // File Menu
    public JMenuItem     miNew;         // New
    public JMenuItem     miSave;        // Save
    public JMenuItem     miOpen;        // Open
    public JMenuItem     miSaveAs;      // Save As
    public JMenuItem     miPrint;       // Print Report
    public JMenuItem   	 miPreview;     // Preview Report
    public JMenuItem     miPageSetup;   // Page Setup
    public JMenuItem     miProps;       // Report Properties
    public JMenuItem     miExit;        // Exit
    public JMenu         mnArea;        // Report Area Setup menu

    /**
     * Check items for the report area setup. appActionPerformed maps index 0 to report header and
     * footer, 1 to page footer and 2 to detail header and footer.
     */
    public JCheckBoxMenuItem[] miCbxGroup = new JCheckBoxMenuItem[3];

    // *************************************************************************
    // Buttons
    // *************************************************************************

	public JToolBar      toolbar;       // Button panel
    public AbstractButton btnNew;       // Create ( new ) report via dialog
    public AbstractButton btnOpen;      // Open report
    public AbstractButton btnSave;      // Save report
	public AbstractButton btnSaveAs;    // Save As
    public AbstractButton btnPrint;     // Print Report
    public AbstractButton btnPreview;   // Preview report
    public AbstractButton btnPageSetup; // Setup Report
    public AbstractButton btnProps;     // Report Properties

    // *************************************************************************
    // Other data members and miscellaneous
    // *************************************************************************

    private JPanel pnlReport;

    /**
     * Cleared by both save methods. updatesComplete decides on prompting from report.hasChanged(),
     * not from this flag.
     */
    boolean changed = false;

    // *************************************************************************
    // Constructor
    // *************************************************************************

    public ReportDesigner( MusicDB parent, SqlUtil sql )
    {
        this.parent = parent;
        this.sql = sql;
		// Restores the last used report path, which doExit stores under the same key. A missing
		// key leaves curReport empty, so no report is loaded at start-up.
		curReport = parent.prefs.getProperty( "RptMRU0" );

		if( curReport == null )
			curReport = "";

        // *********************************************************************
        /* Initialize vectors */
        // *********************************************************************
		initVectors();

        // *********************************************************************
        /* Construction for ReportDesigner */
        // *********************************************************************

        initComponents();
        // Asks the JGoodies look and feel to draw the menu bar and the toolbar in its header
        // style.
        menuBar.putClientProperty( "jgoodies.headerStyle", HeaderStyle.BOTH );
		toolbar.putClientProperty( "jgoodies.headerStyle", HeaderStyle.BOTH );
        // The order matters here. initVectors has already filled rptItems and initComponents has
        // created pnlReport, and pi must exist before JReport is built with it.
        pi = new PrintInterface( sql, this.parent );
		report = new JReport( pi, rptItems, this, parent, this.sql );
        pnlReport.add( "Center", report );

        // *********************************************************************
        /* Create print view and data tables for report engine */
        // *********************************************************************

		try
		{
			// The report tables are rebuilt each time a designer opens. The IF EXISTS drops let an
			// earlier copy, for example one left for an open ReportsPanel, be replaced without an
			// error.
			Statement statement = sql.getConnection().createStatement();
			statement.execute( "Drop Table RAlbums IF EXISTS" );
			statement.execute( "Drop Table RTracks IF EXISTS" );
			// SELECT ... INTO CACHED creates the new RAlbums table from the query rows. The joins
			// are inner joins, so an album with no matching title, label, category, media or
			// artist row is left out of the table.
			ResultSet results = statement.executeQuery( "Select " +
	                    "Albums.albumid as AlbumID, " +
	                    "artists.firstname + ' ' + artists.lastname as Artist, " +
	    				"lpTitles.lptitle as Album_Title, " +
	    				"labels.labelname as Label, " +
	    				"categories.category as Category, " +
	    				"media.mediadesc as Media, " +
	    				"albums.yearreleased as Year_Released, " +
	    				"albums.personalflag as Personal_Item, " +
	    				"albums.albumcode as Product_ID " +
	    				"into CACHED RAlbums " +
	    				"from albums, lptitles, labels, categories, media, artists " +
	    				"where " +
	    				"albums.lptitleid = lptitles.lptitleid and " +
	    				"albums.labelid = labels.labelid and " +
	    				"albums.categoryid = categories.categoryid and " +
	    				"albums.mediaid = media.mediaid and " +
	    				"albums.artistid = artists.artistid" );

	  		// Builds RTracks the same way. A track whose secondartistID matches no artist row is
	  		// left out, so tracks without a second artist do not appear.
	  		results = statement.executeQuery( "Select " +
	    				"tracks.albumid as AlbumID, " +
	    				"songs.songname as Song_Name, " +
	    				"songs.composer as Composer, " +
						"artists.firstname + ' ' + Artists.lastname as With_Artist, " +
	    				"tracks.side as Side, " +
	    				"tracks.track as Track, " +
	    				"tracks.tracklen as Length, " +
	  					"tracks.daterecorded as Record_Date " +
	    				"into CACHED RTracks " +
	    				"from tracks, songs,artists " +
	    				"where " +
	    				"tracks.songid = songs.songid and " +
						"tracks.secondartistID = artists.ArtistID" );

			results.close();
			statement.close();
		}
		catch( SQLException e )
		{
			// A failure is only printed. Construction goes on and the frame still opens, but the
			// report tables may then be missing.
			System.out.println("INIT " + e.toString()) ;
		}

        // *********************************************************************
        /* Load a previous report or not */
        // *********************************************************************

		if( !curReport.equals( "" ) )
		{
			// Only the file name goes to reportName. curReport keeps the full path used by load
			// and by doSaveReport.
			File fn = new File( curReport );
			reportName = fn.getName();

            // ******************************************************************
            /* Defer loading of the report to the event dispatch thread */
            // ******************************************************************

            SwingUtilities.invokeLater( new Runnable() {
                // This runs after the constructor has returned. Its enableItems(true) therefore
                // overrides the enableItems(false) call that ends the constructor.
                public void run()
                {
                    report.load( curReport );
                    report.enableItems( true );
                    setDesignerTitle( reportName );
                    setReportState( true );
                }
			} );
		}
		else
		{
            // With no previous report, print, preview, save and properties stay disabled until a
            // report is opened or created.
            setReportState( false );
            report.enableItems( false );
		}

        // Runs in both cases. When a report was restored, the deferred load turns the items back
        // on afterwards.
        report.enableItems( false );
    }
    // *************************************************************************
    //
    // GUI building code
    //
    // *************************************************************************

    // *************************************************************************
    // Main panel class build
    // *************************************************************************

    private void initComponents()
    {
        setBorder( new SoftBevelBorder( BevelBorder.RAISED ) );
        setMaximizable( true );
        setTitle( panelTitle[HDG_DESIGN] );
        setIconifiable( true );
        setResizable( true );
        setClosable( true );

        try
        {
            // Starts the designer iconified. A vetoed change is only logged, and the frame stays
            // in its normal state.
            setIcon( true );
        }
        catch( PropertyVetoException e )
        {
            e.printStackTrace();
        }

        // *********************************************************************
        // Add inner frame listener
        // *********************************************************************

        setMinimumSize( new Dimension( 400, 300 ) );
        // Closing does not dispose the frame directly. The listener below sends it to doExit,
        // which may cancel the close when the user does not complete the save.
        setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );

        addInternalFrameListener( new InternalFrameListener() {
            public void internalFrameOpened( InternalFrameEvent evt ) {}
            // Closing is the only frame event handled. All others are empty.
            public void internalFrameClosing( InternalFrameEvent evt ) { formInternalFrameClosing( evt ); }
            public void internalFrameClosed( InternalFrameEvent evt ) {}
            public void internalFrameIconified( InternalFrameEvent evt ) {}
            public void internalFrameDeiconified( InternalFrameEvent evt ) {}
            public void internalFrameActivated( InternalFrameEvent evt ) {}
            public void internalFrameDeactivated( InternalFrameEvent evt ) {}
        } );

        // *********************************************************************
        // Build both menu and tool bars for report designer
        // *********************************************************************

        ActionListener actionListener = createActionListener();
        // Both builders get this frame and the same listener. appActionPerformed tells sources
        // apart by identity with the miX and btnX fields, so those fields must refer to the
        // components built here.
        setJMenuBar( menuBar = new MenuBuilder().buildMenuBar( this, parent.settings, actionListener ) );
        toolbar = new ToolBarBuilder().buildToolBar( this, parent.settings, actionListener );
		getContentPane().add( toolbar, BorderLayout.NORTH );

        // *********************************************************************
        // Add specific GUI components to design panel layout
        // *********************************************************************

        pnlReport = new JPanel( new BorderLayout() );
        // The JReport surface is added to this panel in the constructor, after pack has already
        // run.
        getContentPane().add( pnlReport, BorderLayout.CENTER );
        pack();
    }

    // *************************************************************************
    // Create an action listener to connect to the abstract menu/toolbar items
    // *************************************************************************

    protected ActionListener createActionListener()
    {
        // The listener wraps every menu and toolbar action. Subclasses can override
        // createActionListener to change the routing.
        return new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                appActionPerformed( evt );
            }
        };
    }

    private void formInternalFrameClosing( InternalFrameEvent evt )
    {
        doExit();
    }

    // *************************************************************************
    //
    // Code for action listeners
    //
    // *************************************************************************

    // *************************************************************************
    // Handle menu/button action listeners
    // *************************************************************************

    public void appActionPerformed( ActionEvent evt )
    {
        // Each branch compares by reference with a menu item or button field. The menu item and
        // its toolbar twin share the branch, and an unmatched source does nothing.
        Object srce = evt.getSource();

        // *********************************************************************
        // Designer menu and toolbar buttons
        // *********************************************************************

        if( ( srce == miNew ) || ( srce == btnNew ) )
        {
            // **************************************************************
            // Get the name of the report and its orientation
            // **************************************************************

            if( !updatesComplete() )
                return;

            // The wizard gets this designer and hands the new design back, for example through
            // loadWizardReport and setReportName.
            Wizard wiz = new Wizard( parent, true, this, sql );
            wiz.setSize( 660,470 );
            wiz.setLocationRelativeTo( this );
            wiz.show();

            // **************************************************************
            // Clear values on the next load
            // **************************************************************

            wiz = null;
        }
        else
        if( ( srce == miOpen ) || ( srce == btnOpen ) )
        {
            // If a save the user chose did not happen, the dialog is not shown and the current
            // design stays open.
            if( !updatesComplete() )
                return;

            // The InstallDir preference must be set. The chooser starts in its reports subfolder,
            // with backslashes turned into slashes.
            String curFolder = parent.prefs.getProperty( "InstallDir" ).replace( '\\', '/' ) + "/reports";
            FileFilter[] filters = { new ReportFilter() };

            File file = Common.fileChooser( this, "Open Report File", curFolder, "", "Open", filters );

            if( file != null )
            {
                // The stored path is normalised to forward slashes, and that form is what RptMRU0
                // later saves.
                curReport = file.getPath().replace( '\\', '/' );
                setDesignerTitle( file.getName() );
                report.load( curReport );
                report.enableItems( true );
                setReportState( true );
            }
        }
        else
        if( ( srce == miSave ) || ( srce == btnSave ) )
        {
            // Save goes through the prompt. With no pending changes nothing is written, and
            // otherwise the user confirms before doSaveReport runs.
            updatesComplete();
        }
        else
        if( ( srce == miSaveAs ) || ( srce == btnSaveAs ) )
        {
            doSaveReportAs();
        }
        else
        if( ( srce == miPrint ) || ( srce == btnPrint ) )
        {
            report.print();
        }
        else
        if( ( srce == miPreview ) || ( srce == btnPreview ) )
        {
            // **************************************************************
            // Show print preview for designer
            // **************************************************************

            Hashtable[] groups = report.buildGroups();
            if( groups == null )
                return;

            // The groups built from the current design are passed to the shared printer before the
            // preview opens, so the preview shows this layout.
            pi.printer.setGroups( groups );
            PrintPreview preview = new PrintPreview( parent, false, pi );
            preview.setSize( 800, 600 );
            preview.setLocationRelativeTo( parent );
            preview.show();
            preview = null;
            groups = null;
        }
        else
        if( ( srce == miPageSetup ) || ( srce == btnPageSetup ) )
        {
            pi.pageDialog();
        }
        else
        if( ( srce == miProps )  || ( srce == btnProps ) )
        {
            report.showProps();
        }
        else

        // *********************************************************************
        // Show or hide report Header/Detail
        // *********************************************************************

        if( srce instanceof JCheckBoxMenuItem )
        {
            // Both headers and both footers of an area follow one check item, and the page footer
            // follows its own.
            if( srce == miCbxGroup[0] )
            {
                report.setArea( HDR_RPT.intValue(), miCbxGroup[0].getState() );
                report.setArea( FTR_RPT.intValue(), miCbxGroup[0].getState() );
            }
            else
            if( srce == miCbxGroup[1] )
            {
                report.setArea( FTR_PAGE.intValue(), miCbxGroup[1].getState() );
            }
            else
            if( srce == miCbxGroup[2] )
            {
                report.setArea( HDR_DET.intValue(), miCbxGroup[2].getState() );
                report.setArea( FTR_DET.intValue(), miCbxGroup[2].getState() );
            }

            // After any area toggle the splits are rebuilt and the forms validated, so the surface
            // matches the new set of areas.
            report.buildSplits();
            report.validateForms();
        }
        else
        if( srce == miExit )
            doExit();
    }

    // *************************************************************************
    // Reset group menu states from triggered actionPerformed
    // *************************************************************************

    public void setGroupMenuItem( int group, boolean state )
    {
        // setSelected changes only the check mark. It fires no ActionEvent, so updating the menu
        // from report code does not call appActionPerformed again. group must be 0, 1 or 2.
        miCbxGroup[group].setSelected( state );
    }

    // *************************************************************************
    // Reset group menu states from init code
    // *************************************************************************

    public void resetGroupMenu()
    {
        // Clears all three area check items, for example when a new design starts with no optional
        // areas shown.
        for( int i = 0; i < miCbxGroup.length; i++ )
            miCbxGroup[i].setSelected( false );
    }

    // *************************************************************************
    // Handle the situation for closing
    // *************************************************************************

	public void doExit()
	{
        // Resources are freed only when no chosen save is left pending, and otherwise the frame
        // stays open.
        if( updatesComplete() )
		{
    		// **************************************************************
    		// Clean up tables for reports designer window
    		// **************************************************************

			// An open Print Reports window still reads the tables, so they are left to it.
			JInternalFrame[] frames = getDesktopPane().getAllFrames();
			// Set if any frame on the same desktop is a ReportsPanel.
			boolean shared = false;

			for( int i = 0; i < frames.length; i++ )
				if( frames[i] instanceof ReportsPanel )
					shared = true;

			try
			{
				Statement statement = sql.getConnection().createStatement();
				if( !shared )
				{
					// These drops have no IF EXISTS, so if the constructor failed to create the
					// tables the exception is caught and printed, and the close still goes on.
					statement.execute( "Drop Table RAlbums" );
					statement.execute( "Drop Table RTracks" );
				}
				statement.close();
			}
			catch( SQLException e )
			{
				System.out.println( "END " + e.toString() );
			}

    		// **************************************************************
    		// Save reports designer state and free resources
    		// **************************************************************

			parent.prefs.setProperty( "RptMRU0", curReport );
            // The report is shut down before the references are cleared and the frame is disposed.
            // pi is also released here.
            report.shutDown();
			report = null;
			pi = null;
            dispose();
		}
    	else
    	{
    		// **************************************************************
    		// User decided cancel on prompt
    		// **************************************************************

            setVisible( true );
        }
    }

    // *************************************************************************
    // Return a reference to the database preference object
    // *************************************************************************

	public Properties getPrefs()
	{
		// Gives the JReport and other helpers the application-wide preferences, the same object
		// that holds RptMRU0 and InstallDir.
		return parent.prefs;
	}

    // *************************************************************************
    // Check and see if updates are complete before exiting etc.
    // *************************************************************************

	public boolean updatesComplete()
	{
		// Declining the save clears the changed flag so the same prompt is not shown again. The
		// method returns false only when a chosen save did not happen, e.g. Save As was cancelled.
		if( report.hasChanged() )
		{
			// The first argument is a message category, passed through to the shared SQL helper's
			// dialog.
			int result = sql.getDialogResult( "RPD", "001- Save changes to this report design?\n\n",
									    "Report Designer Warning", null );
			// A result of YES_OPTION chooses save, and any other result discards the changes.
			if( result == JOptionPane.YES_OPTION )
				doSaveReport();
			else
				report.setChangedState( false );
		}
		// If doSaveReport completed, report.hasChanged() is false by now, and true remains only if
		// the save did not happen.
		return !report.hasChanged();
	}

    // *************************************************************************
    // Return useable width of page in pixels
    // *************************************************************************

	public int getPageWidth()
	{
		// The cast truncates the imageable width. For example, 451.8 gives 451.
		return( (int) pi.format.getImageableWidth() );
	}

    // *************************************************************************
    // Return list of sql items
    // *************************************************************************

	public Object[][] getSqlItems()
	{
		// Returns the constants table itself, not a copy, so callers that change it also change
		// the source of initVectors.
		return sqlItems;
	}

    // *************************************************************************
    // Return a reference to a particular report item, given its ID
    // *************************************************************************

	public RptItem getReportItem( int id )
	{
        // Scans from index 0 and returns the first item whose id matches. The id must be present
        // in rptItems, or elementAt throws once i reaches the vector size. Since initVectors sets
        // id to the index, id 5 is normally found at index 5.
        int i = 0;
        while( true )
        {
            if( ( (RptItem) rptItems.elementAt( i ) ).id == id )
                break;

            i++;
        }
        return (RptItem) rptItems.elementAt( i );
	}

    // *************************************************************************
    // Load a report from a specified source
    // *************************************************************************

	public void loadWizardReport( String fileName )
	{
		// The path is not stored in curReport and the title is not set here. A later save relies
		// on setReportName having been called.
		report.load( fileName );
		// Marks the fresh design as changed, so leaving or replacing it prompts for a save.
		report.setChanged( true );
		setReportState( true );
		report.enableItems( true );
	}

    // *************************************************************************
    // Report name accessors
    // *************************************************************************

	public String getReportName()
	{
		return reportName;
	}

	// *************************************************************************
    // Report name accessors
    // *************************************************************************

	public void setReportName( String path, String name )
	{
		// A missing extension is added: "sales" becomes "sales.rpt". name must not be null.
		if( !name.endsWith( ".rpt" ) )
		  name += ".rpt";

	  	// curReport changes only for a non-empty path. For example, path "C:/r" and name "sales"
	  	// give "C:/r/sales.rpt", while an empty path keeps the previous curReport.
	  	if(( path != null ) && !path.equals( "" ))
	  		  curReport = path + "/" + name;
	  	reportName = name;
	  	setDesignerTitle( reportName );
	}

    // *************************************************************************
    // Add report name to title bar
    // *************************************************************************

	private void setDesignerTitle( String name )
	{
		// Everything from the first '[' onward is dropped and the new name is appended. For
		// example, "T [ a.rpt ]" becomes "T [ b.rpt ]", so repeated calls never stack names.
		String title = getTitle();
		int pos = title.indexOf( '[' );
		if( pos !=- 1 )
			title = title.substring( 0, pos ).trim();
		title += " [ " + name + " ]";
		setTitle( title );
	}

    // *************************************************************************
    // Enable/Diasable items based on the state of the report
    // *************************************************************************

	private void setReportState( boolean state )
	{
		// Page setup has no menu item here, so only its toolbar button follows the report state.
		// miPageSetup keeps whatever state it was given when built.
		miPrint.setEnabled( state );
		miPreview.setEnabled( state );
		miSave.setEnabled( state );
		miSaveAs.setEnabled( state );
		miProps.setEnabled( state );
		btnPrint.setEnabled( state );
		btnPreview.setEnabled( state );
		btnPageSetup.setEnabled( state );
		btnSave.setEnabled( state );
		btnSaveAs.setEnabled( state );
		btnProps.setEnabled( state );
	}

    // *************************************************************************
    // Create RptItems for this report class from sqlItems constants
    // *************************************************************************

	private void initVectors()
	{
		int beg, end;
		String fieldName;

		rptItems = new Vector();

		// Each sqlItems row holds an Integer SQL type at index 0 and, at index 1, a string with
		// the field name in double quotes.
		for( int i = 0; i < sqlItems.length; i++ )
		{
			// *****************************************************************
            // Extract the field name from the sqlItem
			// *****************************************************************

			beg = ((String) sqlItems[i][1]).indexOf( '\"' ) + 1;
			// A row with no quoted name gives beg 0 and end -1, and substring then throws. Every
			// row must contain a pair of quotes.
			end = ((String) sqlItems[i][1]).indexOf( '\"', beg );

			// For the text x "Song_Name" y, the first quote is at 2, so beg is 3, the closing
			// quote is at 12, and substring(3, 12) yields Song_Name.
			fieldName = ((String) sqlItems[i][1]).substring( beg, end );

			// *****************************************************************
            // Create and fill an RptItem for the field
			// *****************************************************************

			RptItem item = new RptItem();
			// The id equals the row index, which is what getReportItem matches against.
			item.id = i;
			item.sqlType = ( (Integer) sqlItems[i][0] ).intValue();
			item.fldName = fieldName;
			rptItems.add( item );
		}
	}

	// *************************************************************************
    // Do a direct save of a report design to disk
    // *************************************************************************

	public void doSaveReport()
	{
	  // With no path yet the user is asked for one. Otherwise the design is written over the
	  // current file.
	  if( curReport.equals( "" ) )
	    doSaveReportAs();
	  else
	    report.save( curReport );

	  // Cleared even when Save As was cancelled or rejected. Prompting depends on
	  // report.hasChanged() instead.
	  changed = false;
	}

	// *************************************************************************
    // Do a save/save as for a report design to disk
    // *************************************************************************

	public void doSaveReportAs()
	{
		String curFolder = parent.prefs.getProperty( "InstallDir" ).replace( '\\', '/' ) + "/reports";
		FileFilter[] filters = { new ReportFilter() };

		// The chooser opens in InstallDir/reports, and the InstallDir preference must exist.
		File file = Common.fileChooser( this, "Open Report File", curFolder, "", "Save", filters );

		if( file != null )
		{
            // Picking a folder counts as giving no name. The method warns and returns before
            // anything is saved, and changed is left as it was.
            if( file.isDirectory() )
			{
                sql.showWarning( "RPT", "001 - No report name specified\n", "Save Report As Warning", null );
				return;
			}

			final String ext = ".rpt";
			// For example, C:\mdb\reports\sales becomes C:/mdb/reports/sales.rpt, and reportName
			// becomes sales.rpt.
			curReport = file.getPath().replace( '\\', '/' );
			reportName = file.getName();

			if( !reportName.endsWith( ext ) )
				reportName = reportName + ext;

           	if( !curReport.endsWith( ext ) )
            	curReport += ext;

			report.save( curReport );
			setDesignerTitle( reportName );
		}

		// This also runs when the chooser returned null, so a cancelled Save As still clears this
		// flag.
		changed = false;
	}
}
