package mdb.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.Watcher;
import mdb.util.AlbumNavigator;
import mdb.util.ExploreNode;
import mdb.util.ExploreView;
import mdb.util.JExplore;
import mdb.util.JListNavigator;
import mdb.util.MdbListComboModel;
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;
import mdb.views.AlbumMaintView;

/**
 * AlbumPanel.java
 * Lists albums by title and media, optionally
 * ordered by release date.
 */
public class AlbumPanel extends JDesktopFrame implements Observer, CONSTANT 
{
    /**
     * Receives table-change notifications. The constructor registers this panel, and
     * formInternalFrameClosing deregisters it before the frame is disposed.
     */
    protected Watcher watcher;      //update watcher
    public JComboBox cboMedia;      // to select media
    
    public AlbumPanel( MusicDB parent, SqlUtil sql, Watcher watcher)
    {
        this.parent = parent;   //save MusicDB
        this.sql = sql;         //save SqlUtils
        this.watcher = watcher; //save watcher
        
        // Initial explorer width in pixels. A saved "AlbumExplorer" preference replaces it, and it
        // must be an integer string or Integer.valueOf throws NumberFormatException.
        int w = 200;    //default width
        if (parent.prefs.getProperty("AlbumExplorer") != null)
        {
            //the album explorer width is saved, so get the width
            w = Integer.valueOf(parent.prefs.getProperty("AlbumExplorer"));
        }
        // The height of 120 is fixed and only the width is taken from preferences. Every rebuild
        // reuses explrSize, so a width the user dragged survives rebuilds.
        this.explrSize = new Dimension(w, 120);
        
	    // The combo models and albumMaintView are field initializers, which Java runs before this
	    // constructor body, so they already exist here.
	    initComponents();  //initialize form
        
        //save the initial combo values
        artistID = cboArtistModel.getDbKey(cboArtistModel.getSelectedIndex());
        // Records the keys selected after the initial fill, so the artist handler has a previous
        // artist to restore and the media filter has a value before any user action.
        mediaID = cboMediaModel.getDbKey(cboMediaModel.getSelectedIndex());
		// Passed to Common.watchComboUpdate by update(). It stays false until both combos have
		// been filled above.
		comboFilled = true;

        // Registered before the first explorer build, so album and lookup-table changes from here
        // on reach update().
        watcher.addObserver(this);  //the watcher watches this
        albumMaintView.setWatcher(watcher); //share watcher
        
        // Runs while init is still false, so cboMediaActionPerformed returns at once and builds no
        // explorer.
        cboMedia.setSelectedIndex(0);
        // The action handlers respond only from here on. The artist selection below performs the
        // single initial explorer build.
        init = true;
        cboArtist.setSelectedIndex(0);  //triggers fill of album explorer
    }
    
    private void initComponents()
    {
        hdrPanel = new JPanel();
        lblArtist = new JLabel();
        cboArtist = new JComboBox();
        btnNew = new JButton();
        btnDelete = new JButton();
        lblMedia = new JLabel();
        cboMedia = new JComboBox();
        cbxReleaseDate = new JCheckBox();
        lblShow = new JLabel();
        cboShow = new JComboBox(persCboItems);
        explorerPanel = new JPanel();

        //initialize panel
        setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle(panelTitle[HDG_ALBUM]);
        // Closing is left to formInternalFrameClosing, which disposes the frame only when
        // updatesComplete() returns true.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosing(evt);
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
        });
        

        //build the header panel
        hdrPanel.setLayout(new GridBagLayout());
        
        //label
        lblArtist.setText("Artist:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        hdrPanel.add(lblArtist, gridBagConstraints);

        //combo box
        cboArtist.setMinimumSize(new Dimension(126, 21));
        cboArtist.setPreferredSize(new Dimension(130, 21));
        cboArtist.setModel(cboArtistModel);
        // In this list artist key 1 means "all artists": createAlbumNavigator adds no artist
        // filter for it.
        Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS,  //table ID
                                  cboArtistModel,   //ComboBox model
                                  sql,              //database interface
                                  false);           //no new entry
        cboArtist.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboArtistActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 65.0;
        gridBagConstraints.insets = new Insets(5, 9, 0, 0);
        hdrPanel.add(cboArtist, gridBagConstraints);

        //create album button
        btnNew.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Add16.gif")));
        btnNew.setToolTipText("Create new album");
        btnNew.setDefaultCapable(false);
        btnNew.setMaximumSize(new java.awt.Dimension(21, 21));
        btnNew.setMinimumSize(new java.awt.Dimension(21, 21));
        btnNew.setPreferredSize(new java.awt.Dimension(21, 21));
        // Enabled in cboArtistActionPerformed only when artistID is above 1.
        btnNew.setEnabled(false);   //is disabled until an artist is selected
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        hdrPanel.add(btnNew, gridBagConstraints);
        
        //delete button
        btnDelete.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Delete16.gif")));
        btnDelete.setToolTipText("Delete current album");
        btnDelete.setDefaultCapable(false);
        btnDelete.setMaximumSize(new Dimension(21, 21));
        btnDelete.setMinimumSize(new Dimension(21, 21));
        btnDelete.setPreferredSize(new Dimension(21, 21));
        // Toggled from outside through setDeleteButtonEnabled.
        btnDelete.setEnabled(false);   //is disabled until an album is selected
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        hdrPanel.add(btnDelete, gridBagConstraints);

        //label for media selection
        lblMedia.setText("Media:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        hdrPanel.add(lblMedia, gridBagConstraints);
        
        //media selection combo box from database table MEDIA
        cboMedia.setMinimumSize(new Dimension(126, 21));
        cboMedia.setPreferredSize(new Dimension(130, 21));
        cboMedia.setModel(cboMediaModel);
        // In this list key -2 requests custom media selections and keys above 0 filter on one
        // media. See cboMediaActionPerformed and createAlbumNavigator.
        Common.fillArtistMediaCBO(SqlUtil.TBL_MEDIA,    //table ID
                                  cboMediaModel,    //combo model
                                  sql,              //database interface
                                  false);           //no new entry
        cboMedia.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboMediaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 35.0;
        gridBagConstraints.insets = new Insets(5, 9, 0, 10);
        hdrPanel.add(cboMedia, gridBagConstraints);
        
        //release date flag indicator
        cbxReleaseDate.setForeground((Color)UIManager.getDefaults().get("Label.foreground"));
        cbxReleaseDate.setMnemonic('D');
        cbxReleaseDate.setText("By Release Date:");
        cbxReleaseDate.setHorizontalTextPosition(SwingConstants.LEADING);
        cbxReleaseDate.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxReleaseDateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        hdrPanel.add(cbxReleaseDate, gridBagConstraints);
        
        //label
        lblShow.setText("Show:");
        lblShow.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 20, 5, 0);
        hdrPanel.add(lblShow, gridBagConstraints);
        
        //Show Personal items combo box
        cboShow.setMinimumSize(new java.awt.Dimension(126, 21));
        cboShow.setPreferredSize(new java.awt.Dimension(130, 21));
        cboShow.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboShowActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new Insets(5, 9, 5, 10);
        hdrPanel.add(cboShow, gridBagConstraints);

        //add header panel to north
        getContentPane().add(hdrPanel, BorderLayout.NORTH);

        //build the album explorer panel
        explorerPanel.setLayout(new BorderLayout());
        getContentPane().add(explorerPanel, BorderLayout.CENTER);
        
        pack();
    }
    
    //Event Handlers
    private void cbxReleaseDateActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Ignores events raised during construction, before init is set.
        if (!init)
        {
            return;
        }
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        // Rebuilds only when the view's hasChanged() returns true. Otherwise the checkbox state
        // changes but the explorer keeps its old order until the next rebuild.
        if (!view.hasChanged())
        {
            //changes not handled, so ignore this
            return;
        }

        //update for Release Date selector
        updateExplorer(null);   //rebuilds the explorer
    }
    
    private void cboShowActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_cboShowActionPerformed
    {//GEN-HEADEREND:event_cboShowActionPerformed
        if (!init)
        {
            return;
        }
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        if (!view.hasChanged())
        {
            //changes not handled, so ignore this
            return;
        }
        //user has changed the Show combo selector
        updateExplorer(null);   //rebuilds explorer
    }//GEN-LAST:event_cboShowActionPerformed
    
    private void cboMediaActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if (!init)
        {
            return;
        }
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        if (!view.hasChanged())
        {
            //changes not handled, so ignore this
            return;
        }
        
        // Read before the fromWatcher test, so mediaID follows the combo even when update()
        // changed the selection.
        mediaID = cboMediaModel.getDbKey(cboMedia.getSelectedIndex());
        
        // -2 is the custom-media row. The prompt is shown before the rebuild below, whose query
        // then takes its media filter from Common.getMediaQuery.
        if (mediaID == -2)
        {
            //request custom media selections
            Common.getCustomMedia(JOptionPane.getFrameForComponent(this), this, sql);
        }
        // While update() refreshes the combos, any explorer rebuild is left to update() itself.
        if (!fromWatcher)
        {
            //update media selection
            updateExplorer(null);
        }
    }
    
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_btnDeleteActionPerformed
    {//GEN-HEADEREND:event_btnDeleteActionPerformed
        // handle delete album action
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        view.doAlbumDelete();
    }//GEN-LAST:event_btnDeleteActionPerformed
    
    private void formInternalFrameClosing(javax.swing.event.InternalFrameEvent evt) //GEN-FIRST:event_formInternalFrameClosing
    {//GEN-HEADEREND:event_formInternalFrameClosing
        // Because of DO_NOTHING_ON_CLOSE the frame stays open unless this branch runs.
        if (updatesComplete())
        {
            //still need to remove the watcher
            albumMaintView.removeWatcher();

            //updates are complete or user said to abandon them
            watcher.deleteObserver(this);
            
            //terminate local variables
            this.albumMaintView = null;
            // Cleared only after deleteObserver, so update(), which dereferences explorer, is no
            // longer called for this panel.
            this.explorer = null;
            dispose();
        }
        else
        {
            // Keeps the frame open when updatesComplete() returns false.
            setVisible(true);
        }
    }//GEN-LAST:event_formInternalFrameClosing
    
    /**
     * Opens the album view for a new album: key -1 means no existing record, and true asks for a
     * new entry.
     */
    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) 
    {
        //activate the view for a new album
        explorer.viewActivate(albumMaintView,         //the view
                              new Integer(-1),  //no record key
                              sql,              //the SqlUtil instance
                              this,             //parent component
                              true);            //create new entry
        
        updateUI();
    }
    
    /**
     * Reacts to an artist change. The explorer is rebuilt unless the change came from update().
     */
    private void cboArtistActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if (!init)
        {
            return;
        }
        
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        // When hasChanged() returns false, the combo is set back to the stored artistID and
        // artistID stays unchanged.
        if (!view.hasChanged())
        {
            //changes not handled, so ignore this
            //restore previous artist selection;
            cboArtistModel.setSelectedItem(Integer.valueOf(artistID));
            return;
        }

        //user selected an artist so get the new selection
        artistID = cboArtistModel.getDbKey(cboArtist.getSelectedIndex());

        //Add button is enabled only for a specific artist
        btnNew.setEnabled(artistID > 1);

        // update() sets fromWatcher while it refreshes the combos, and it decides itself whether
        // to rebuild.
        if (fromWatcher)
        {
            //do not update the explorer now.
            return;
        }
        
        //update the Navigator
        updateExplorer(null);
    }
    
    /**
     * Returns current width of explorer.
     * @return width
     */
    public int getExplorerWidth()
    {
        // Refreshes explrSize from the live explorer. With no explorer, the constructor's width or
        // the last saved width is returned.
        if (explorer != null)
        {
            //get the current nav size
            explrSize = explorer.getNavSize();  
        }
        //report the last passed in or computed explorer size
        return explrSize.width;
    }
    
    /**
     * public boolean updatesComplete()
     * Processes any pending updates.
     * @return true if the panel can close, and false if not
     */
    public boolean updatesComplete()
    {
        // The same test the combo handlers use. True lets the frame close.
        AlbumMaintView view = (AlbumMaintView)albumMaintView;
        return view.hasChanged();
    }
    
    /**
     * Replaces the explorer with one built from the current artist, media, show and order
     * settings, then selects node in it. Callers pass null when the selection should be reset.
     */
    private void updateExplorer(ExploreNode node)
    {
        // Each rebuild gets a fresh search model holding one empty entry.
        List list = Arrays.asList(new String[] {""});
        MdbListComboModel cboSearchModel = new MdbListComboModel(list);
        JTextField tfSearch = new JTextField();

        //been here before?
        if (explorer != null)
        {
            // The width is saved before removal, so the replacement keeps the user's width.
            explrSize = explorer.getNavSize();
            explorerPanel.remove(explorer);
            // Detaches the old explorer from the watcher before it is dropped.
            explorer.removeWatcher();
            explorer = null;
        }

        explorer = new JExplore(createAlbumNavigator(sql.TBL_LPTITLES, cboSearchModel), 
                                JList.VERTICAL,
                                explrSize,
                                tfSearch,
                                cboSearchModel);
        explorerPanel.add(explorer, BorderLayout.CENTER);

        //NOTE: must follow previous statement to set node
        updateUI();

        //set selected node and determine selected index
        explorer.setSelectedNode(node);

        //now do get the right navigator count.
        explorer.setTotalCount(explorer.getCount());
    }
    
    /**
     * createAlbumNavigator
     * @param tableID int
     * @param model MdbListComboModel
     * @return JListNavigator
     */
    public JListNavigator createAlbumNavigator(int tableID, MdbListComboModel model)
    {
        //create new list navigator for MusicBase album explorer
        
        String query = "SELECT ALBUMS.ALBUMID, LPTITLES.LPTITLE, Albums.personalFlag, Albums.MEDIAID, media.mediadesc, albums.yearreleased FROM "
        + "ALBUMS, Artists, LPTITLES, MEDIA WHERE " 
        + " ALBUMS.ARTISTID = ARTISTS.ARTISTID "
        + "AND ALBUMS.LPTITLEID = LPTITLES.LPTITLEID "
        + "AND ALBUMS.MEDIAID = MEDIA.MEDIAID ";
        
        // Artist key 1 means all artists. The base query ends with a space, so this clause is
        // appended without one. artistID is an int, so only digits reach the SQL here.
        if (artistID != 1)
        {
            //want all albums for a specific artist
            query = query.concat("AND ALBUMS.ARTISTID = " + artistID);
        }
        
        String mediaText = "Albums.mediaID = ";
        // For -2, whatever Common.getMediaQuery returns is appended directly and must carry its
        // own leading space and AND. Keys of 0 or -1 add no media filter.
        if (mediaID == -2)
        {
            //Custom media selections
            query = query.concat(Common.getMediaQuery(sql, mediaText));
        }
        else if (mediaID > 0)
        {
            //specific media selection
            query = query.concat(" AND " + mediaText + mediaID);
        }

        // Index 0 of persCboItems adds no filter, index 1 appends "= true" and any higher index "=
        // false". Example: index 2 gives " and Albums.personalFlag = false".
        if (cboShow.getSelectedIndex() > 0)
        {
            //a specific personal setting
            query = query.concat(" and Albums.personalFlag = " + 
                                 (cboShow.getSelectedIndex() == 1));
        }

        query = query.concat(" ORDER BY ");
        // Example with the box ticked: " ORDER BY albums.yearreleased, LPTITLES.LPTITLE,
        // media.mediadesc DESC". DESC applies only to mediadesc, so year and title sort ascending.
        if (cbxReleaseDate.isSelected())
        {
            query = query.concat("albums.yearreleased, ");
        }
        query = query.concat("LPTITLES.LPTITLE, media.mediadesc DESC");
        
        return new AlbumNavigator(sql, model, tableID,  //SQL database links
                                  artistID,           //artist ID
                                  query,              //SQL query for albums
                                  albumMaintView,     //view instance
                                  this);              //album panel
    }
    
    /**
     * setDeleteButtonEnabled
     * Sets enabled state of Delete button.
     * @param state boolean
     */
    public void setDeleteButtonEnabled(boolean state)
    {
        //set state of Delete button here
        btnDelete.setEnabled(state);
    }
    
    //observable/Updatable method
    public void update(java.util.Observable observable, Object arg) 
    {
        // The args layout used here: [0] table ID, [1] record key, [2] source of the change, [3]
        // action code ("U" for an update).
        Object[] args = (Object[])arg;
        // Stops the combo handlers from rebuilding the explorer while watchComboUpdate refreshes
        // the combos. Every exit path resets it.
        fromWatcher = true;
        if ((Integer)args[0] == sql.TBL_ARTISTS)
        {
            Common.watchComboUpdate(sql.TBL_ARTISTS, sql, cboArtistModel, comboFilled);
        }
        else if ((Integer)args[0] == sql.TBL_MEDIA)
        {
            Common.watchComboUpdate(sql.TBL_MEDIA, sql, cboMediaModel, comboFilled);
        }
        else if ((args[2] != this) && ((Integer)args[0] == sql.TBL_LPTITLES))
        {
            //album titles changed elsewhere;
            //the selected node should not change.
            ExploreNode node = explorer.getSelectedNode();
            // Rebuilds with the previously selected node so the user keeps their place. Changes
            // whose source is this panel are skipped by the test above.
            updateExplorer(node);   //rebuilds the explorer
            fromWatcher = false;
            return;
        }
        else if ((Integer)args[0] == sql.TBL_ALBUMS && explorer != null)
        {
            // "U" edits the existing node in place. Any other code changes the album set, so the
            // explorer is rebuilt and the album whose key is in args[1] is selected.
            if (args[3].equals("U"))
            {
                //just alter current album explorer node db key and labels;
                //don't reset node.
                Common.albumExplorerUpdate(args, sql, explorer);
            }
            else
            {
                //albums list changed, so rebuild the explorer and
                //reset selected node.
                updateExplorer(null);   //rebuilds the explorer
                ExploreNode node = explorer.getDBkeyNode(args[1]); //album node
                explorer.setSelectedNode(node);
            }
        }
        fromWatcher = false;
    }
    
    //internal (local) variables
    private List artistList = Arrays.asList(new String[] {""});
    /**
     * Field initializers run before the constructor body, so these models and albumMaintView exist
     * before initComponents uses them, whatever the declaration order.
     */
    private MdbListComboModel cboArtistModel = new MdbListComboModel(artistList);
    private List mediaList = Arrays.asList(new String[] {""});
    private MdbListComboModel cboMediaModel = new MdbListComboModel(mediaList);
    private boolean comboFilled = false; //ensures right initial row highlight
    private ExploreView albumMaintView = new AlbumMaintView();
    
    //variables shared by all class components
    public SqlUtil sql;             //database interface
    public JExplore explorer;       //the album explorer used in this class
    /**
     * 1 means all artists. New is enabled only for keys above 1.
     */
    public int artistID;            //the current artist
    /**
     * -2 means custom media selections, a key above 0 means one media, and any other value adds no
     * media filter.
     */
    public int mediaID;             //the currrent media record
    public MusicDB parent;
    public Dimension explrSize;
    public boolean fromWatcher = false;
    /**
     * False until the constructor finishes its combo setup. Every combo and checkbox handler
     * returns early while it is false.
     */
    boolean init = false;
    
    // GUI Declarations
    private JButton btnDelete;
    private JButton btnNew;
    private JCheckBox cbxReleaseDate;
    public JComboBox cboArtist;
    private JComboBox cboShow;
    private JLabel lblArtist;
    private JLabel lblMedia;
    private JLabel lblShow;
    private JPanel explorerPanel;
    private JPanel hdrPanel;
    // End of variables declaration
}
