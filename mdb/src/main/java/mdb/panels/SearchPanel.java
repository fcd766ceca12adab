/*
 * Builds an internal desktop frame for browsing one artist's songs or albums. The artist, media,
 * show and release-date controls set state that the two navigator factories turn into SQL text,
 * and each handled control action rebuilds the JExplore inside explorerPanel from that state. The
 * frame also observes the Watcher. Artist and media changes reload the combos, while song, album
 * and title changes patch or rebuild the explorer. The constructor keeps actions ignored until
 * defaults are set, then selects the first artist, which builds the first explorer.
 */
package mdb.panels;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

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
import mdb.util.SongNavigator;
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;
import mdb.views.AlbumDetailView;
import mdb.views.SongDetailView;

public class SearchPanel extends JDesktopFrame implements Observer, CONSTANT {
	
    /**
     * Notification source this frame registers with; it is also handed to every detail view the
     * navigators get, so they share one change channel.
     */
    protected Watcher watcher;
    
    public MusicDB parent;
       
    /**
     * Gate for panelActionPerformed: false while the constructor fills combos and sets defaults,
     * so those programmatic selections do not rebuild the explorer.
     */
    private boolean init = false;
    
    private ButtonGroup searchGroup;
    private JRadioButton albumButton;
    private JRadioButton songButton;
    private JCheckBox cbxReleaseDate;
    private JComboBox cboArtist;
    /**
     * Album-only filter; hidden with its label while the song view is selected.
     */
    public JComboBox cboMedia;
    private JComboBox cboShow;
    
    private JLabel lblMedia;
    private JLabel lblShow;
    
    private JPanel explorerPanel;
    
    public SearchPanel(MusicDB owner, 
            SqlUtil sql, 
            Watcher watch) {
		
        this.parent = owner;
        this.sql = sql;
        this.watcher = watch;
                
        // Navigator width defaults to 200 unless the "SearchExplorer" preference holds a value; a
        // non-numeric value makes Integer.valueOf throw and the frame is not built. Height is
        // fixed at 120.
        int w = 200;
        if(owner.prefs.getProperty("SearchExplorer") != null)
            w = Integer.valueOf(owner.prefs.getProperty("SearchExplorer")).intValue();
        
        explrSize = new Dimension(w, 120); 
                        
        // Initialize all components, layout, etc.
        initComponents();
        
        // Mark the combo boxes as filled
        comboFilled = true;
                        
        // Observe everyone else
        watch.addObserver(this);
        
        // Set the default view/instance to be a song list
        cboMedia.setSelectedIndex(0);
        songButton.setSelected(true);
		
        // Allow action processing now
        init = true;
                
        // Select the first artist entry
        cboArtist.setSelectedIndex(0);
        
    }
    
    private void initComponents() {

    	setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle(panelTitle[HDG_SEARCH]);
        setMinimumSize(new java.awt.Dimension(300, 300));
        setPreferredSize(new java.awt.Dimension(300, 300));
        
        // Only closing is handled, by unregistering and disposing; the other frame events are
        // ignored.
        this.addInternalFrameListener(new InternalFrameListener() {
                public void internalFrameActivated(InternalFrameEvent evt) {
                }

                public void internalFrameClosed(InternalFrameEvent evt) {
                }

                public void internalFrameClosing(InternalFrameEvent evt) {
                    formInternalFrameClosing(evt);
                }

                public void internalFrameDeactivated(InternalFrameEvent evt) {
                }

                public void internalFrameDeiconified(InternalFrameEvent evt) {
                }

                public void internalFrameIconified(InternalFrameEvent evt) {
                }

                public void internalFrameOpened(InternalFrameEvent evt) { 
                }
            });

        ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    panelActionPerformed(e);
                }
            };

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Eleven columns and two control rows; the 100dlu last column holds the Media and Show
        // combos.
        FormLayout layout = new FormLayout(
                "pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 10dlu, pref, 3dlu, 100dlu",
                "pref, 3dlu, pref, 5dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(Borders.DLU4_BORDER);

        CellConstraints cc = new CellConstraints();

        builder.add(new JLabel("Artist:"), cc.xy(1, 1));
        // Spans columns 3 to 7, so the artist combo lines up over the Song, Album and Release Date
        // controls of row two.
        builder.add(cboArtist = new JComboBox(), cc.xywh(3, 1, 5, 1));
        cboArtist.addActionListener(al);
        cboArtist.setModel(artistModel);
        // Filling the model fires combo events, but init is still false so they are ignored.
        Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS, artistModel, sql, false);

        builder.add(lblMedia = new JLabel("Media"), cc.xy( 9, 1));
        builder.add(cboMedia = new JComboBox(), cc.xy(11, 1));
        cboMedia.addActionListener(al);
        cboMedia.setModel(cboMediaModel);
        Common.fillArtistMediaCBO(SqlUtil.TBL_MEDIA, cboMediaModel, sql, false);

        searchGroup = new ButtonGroup();
        builder.add(new JLabel("View By:"), cc.xy(1, 3));
        builder.add(songButton = new JRadioButton("Song"), cc.xy(3, 3));
        songButton.addActionListener(al);
        searchGroup.add(songButton);

        builder.add(albumButton = new JRadioButton("Album"), cc.xy(5, 3));
        albumButton.addActionListener(al);
        searchGroup.add(albumButton);
        builder.add(cbxReleaseDate = new JCheckBox("Release Date"), cc.xy(7, 3));
        cbxReleaseDate.addActionListener(al);
        builder.add(lblShow = new JLabel("Show"), cc.xy( 9, 3));
        // Index 0 means no personal-flag filter; createAlbumNavigator maps index 1 to true and any
        // higher index to false.
        builder.add(cboShow = new JComboBox(persCboItems), cc.xy(11, 3));
        cboShow.addActionListener(al);

        panel.add(builder.getPanel(), BorderLayout.NORTH);

        explorerPanel = new JPanel();
        explorerPanel.setLayout(new BorderLayout());
        explorerPanel.setEnabled(false);

        panel.add(explorerPanel, BorderLayout.CENTER);

        getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);  
        // The frame starts in song view, so album-only controls start hidden.
        setVisibleItems(false);
        pack();
    }

    private void setVisibleItems(boolean mode) {
        lblMedia.setVisible(mode);
        cboMedia.setVisible(mode);
        lblShow.setVisible(mode);
        cboShow.setVisible(mode);
        cbxReleaseDate.setVisible(mode);
    }

    /**
     * Every control shares this handler. Show and Release Date need no branch because
     * createAlbumNavigator reads their state directly, so they only trigger the rebuild.
     */
    private void panelActionPerformed(ActionEvent e) {

        if (!init)
            return;
	
        Object srce = e.getSource();

        // The combo index maps to a database key through the model, so the visible text never
        // reaches the query.
        if (srce == cboArtist)
            artistID = artistModel.getDbKey(cboArtist.getSelectedIndex());
        else if (srce == cboMedia) {
            // Combo box item: Custom?
            mediaID = cboMediaModel.getDbKey(cboMedia.getSelectedIndex());
            
            // Key -2 marks the custom-media entry: the dialog is opened here, and
            // createAlbumNavigator later takes its filter from Common.getMediaQuery instead of a
            // single media id.
            if (mediaID == -2) {
                Common.getCustomMedia(JOptionPane.getFrameForComponent(this), this, sql);
            }
        } else if (srce == songButton || srce == albumButton)  {
        	
            // Shows the media, show and release-date controls only for the album view, since song
            // queries ignore them.
            setVisibleItems(srce == albumButton);

        }
        // Passes null because a user change starts the new list with no selection.
        updateExplorer(null);

    }

    /**
     * Unregisters from the watcher and detaches the explorer before disposing, so later
     * notifications do not reach a closed frame.
     */
    private void formInternalFrameClosing(InternalFrameEvent evt) { 

        try {
        	
            //-- UNREGISTER observer/observable
            watcher.deleteObserver(this);

            // Detach the explorer from the watcher
            if(explorer != null)
                explorer.removeWatcher();

            // Discard explorer object
            explorer = null;

            // Close the frame
            dispose();
            
        } catch(Exception e) {
            
        }
    }
    /**
     * Takes the live navigator size when an explorer exists, so the width returned reflects the
     * user's resizing rather than the starting preference value.
     */
    public int getExplorerWidth() {
        
        if(explorer != null)
            explrSize = explorer.getNavSize();
    
        return explrSize.width;
    }
    
    /**
     * Replaces the explorer with a fresh one for the current view and filters; node is
     * passed to the new explorer as its selected node, null on user actions.
     */
    private void updateExplorer(ExploreNode node) {

        // Each explorer gets its own one-blank-entry search combo model and text field; nothing
        // from the previous explorer's search state carries over.
        List list = Arrays.asList(new String[] { "" });

        MdbListComboModel cboSearchModel = new MdbListComboModel(list);
        JTextField tfSearch = new JTextField();
        
        // The old navigator size is saved first so the replacement keeps the user's width, and
        // removeWatcher runs before the reference is dropped.
        if(explorer!= null) {

            // Save last navigator size
            explrSize = explorer.getNavSize();
            
            explorerPanel.remove(explorer);
            explorer.removeWatcher();
            explorer = null;
        } 
        
        if (songButton.isSelected()) 
        		
            explorer = new JExplore(createSongNavigator(SqlUtil.TBL_SONGS, cboSearchModel),
                    JList.VERTICAL, explrSize, tfSearch, cboSearchModel);
        
        else 
    		
            explorer = new JExplore(createAlbumNavigator(SqlUtil.TBL_LPTITLES, cboSearchModel),
                    JList.VERTICAL, explrSize, tfSearch, cboSearchModel);
        
        explorerPanel.add(explorer, BorderLayout.CENTER);
        // Refreshes the frame after swapping the explorer component.
        updateUI();

        // Node is null on user actions and the previous selection on watcher-driven rebuilds.
        explorer.setSelectedNode(node);
        explorer.setTotalCount(explorer.getCount());

    }
    /** Creates a song navigator. */
    public JListNavigator createSongNavigator(int tableID,
            MdbListComboModel cboSearchModel) {

        // Song names are joined through Tracks and Albums to reach the artist. Grouping by song
        // name collapses a song that appears on several albums into one row.
        String query = "SELECT Songs.songid, Songs.songname from Songs, Tracks, Albums where Songs.songid " +
                        "= Tracks.songid and tracks.albumid = albums.albumid and albums.artistid ";

        // artistID 1 acts as "all artists": it yields "albums.artistid > 1", whereas artistID 7
        // yields "albums.artistid = 7".
        if (artistID == 1)
            query = query.concat("> " + artistID);
        else
            query = query.concat("= " + artistID);

        query = query.concat(" group by Songs.songname");
        
        ExploreView songDetView = new SongDetailView(true);
        songDetView.setWatcher(watcher);

        return new SongNavigator(sql, cboSearchModel, tableID, artistID,
                query, songDetView, this);

    }

    /** Creates an album navigator. */
    public JListNavigator createAlbumNavigator(int tableID,
            MdbListComboModel cboSearchModel) {

        // Joins albums to their artist, title and media rows so each list entry carries the title,
        // personal flag, media and release year.
        String query = "SELECT ALBUMS.ALBUMID, LPTITLES.LPTITLE, Albums.personalFlag, " +
                "MEDIA.MEDIAID, Media.MediaDesc, albums.yearreleased " +
                "FROM ALBUMS, ARTISTS, LPTITLES, MEDIA " +
                "WHERE ALBUMS.ARTISTID = ARTISTS.ARTISTID AND ALBUMS.LPTITLEID = LPTITLES.LPTITLEID " +
                "AND ALBUMS.MEDIAID = MEDIA.MEDIAID ";

        // Same convention as songs: artistID 1 adds no artist condition at all.
        if (artistID != 1)
            query = query.concat("AND ALBUMS.ARTISTID = " + artistID);

        // If one of the "personal" media was selected, adjust the sql accordingly
        String mediaText = "Albums.mediaID = ";
        // Three media cases: -2 adds the custom clause, a positive id adds "AND Albums.mediaID =
        // 3" for id 3, and 0 (the starting value) adds nothing.
        if(mediaID == -2)
            query = query.concat(Common.getMediaQuery(sql, mediaText));
        else if(mediaID > 0)
            query = query.concat(" AND " + mediaText + mediaID);
        
        // Insert qualifier for "personal" flag, if any
        if(cboShow.getSelectedIndex() > 0) {
            // Index 1 appends "and Albums.personalFlag = true", index 2 appends "= false".
            query = query.concat(" and Albums.personalFlag = " + (cboShow.getSelectedIndex()==1));
        }
            
        // Finish query with appropriate "ORDER BY" directive
        query = query.concat(" ORDER BY ");
        // With Release Date checked the order becomes "albums.yearreleased, LPTITLES.LPTITLE,
        // media.mediadesc DESC"; DESC applies only to the media description.
        if (cbxReleaseDate.isSelected()) {
            query = query.concat("albums.yearreleased, ");
        }
        query = query.concat("LPTITLES.LPTITLE, media.mediadesc DESC");

        // Each album navigator gets a new detail view wired to the shared watcher, like the song
        // path.
        ExploreView albumDetView = new AlbumDetailView(true);
        albumDetView.setWatcher(watcher);
        return new AlbumNavigator(sql, cboSearchModel, tableID, artistID,
                query, albumDetView, this);
    }

    public int getArtist() {
        return artistID;
    }
    
    // Observer interface
    public void update(Observable obs, Object arg) {
        
        // The argument is expected as an Object array: element 0 is the table id, element 1 the
        // changed key, element 3 a change code where "U" means an in-place update.
        Object[] watch = (Object[]) arg; 
        
        if( (Integer)watch[0] == SqlUtil.TBL_ARTISTS) {                       
            
            // Reload the combo that reflects artist changes
            Common.watchComboUpdate(SqlUtil.TBL_ARTISTS, sql, artistModel, comboFilled);
            
        } else if( (Integer)watch[0] == SqlUtil.TBL_MEDIA) {                       
            
            // Reload the combo that reflects media changes
            Common.watchComboUpdate(SqlUtil.TBL_MEDIA, sql, cboMediaModel, comboFilled);
            
        } else if( (Integer)watch[0] == SqlUtil.TBL_ALBUMS) { 
            
            // Album changes matter only while the album view is shown. "U" patches the existing
            // explorer, while any other code rebuilds it and keeps the current selection.
            if ( albumButton.isSelected() && explorer != null) {
                
                if( watch[3].equals("U")) 
                    Common.albumExplorerUpdate(watch, sql, explorer);
                    else {
                        ExploreNode keepSelection = explorer.getSelectedNode();
                        updateExplorer(keepSelection);
                    }
            }
            
        } else if( (Integer)watch[0] == SqlUtil.TBL_SONGS) { 
            
            // Same pattern for songs; the changed key in element 1 goes to
            // Common.songExplorerUpdate.
            if( songButton.isSelected() && explorer != null ) {
                
                if ( watch[3].equals("U")) 
                    Common.songExplorerUpdate(SqlUtil.TBL_SONGS, watch[1], sql, explorer);
                    else { updateExplorer(explorer.getSelectedNode()); }
            }
            
        } else if( (Integer)watch[0] == SqlUtil.TBL_LPTITLES) { 
            
            // Album title changed
            if( albumButton.isSelected() && explorer != null) {
                // Title changes can alter sort order, so the list is always rebuilt with the
                // selection kept.
                ExploreNode keepSelection = explorer.getSelectedNode();
                updateExplorer(keepSelection);
            }
            
        }
       
    }
    
    //------------------------------------------------------------------------------I/F Variables
    
    private List artistList = Arrays.asList(new String[] {""});
    /**
     * Starts with one blank entry until initComponents fills it from the artists table.
     */
    private MdbListComboModel artistModel = new MdbListComboModel(artistList);    
    
    private List mediaList = Arrays.asList(new String[] {""});
    private MdbListComboModel cboMediaModel = new MdbListComboModel(mediaList);   
    
    /**
     * Passed to the watcher combo reloads; it becomes true only after initComponents has filled
     * both combos.
     */
    private boolean comboFilled = false;
    /**
     * Shared navigator size: set from preferences, saved before each rebuild, and read by
     * getExplorerWidth.
     */
    public Dimension explrSize;
    private SqlUtil sql;
    private JExplore explorer;
    /**
     * Starts at 1, the "all artists" value both queries recognise.
     */
    private int artistID = 1;
    /**
     * Starts at 0, which adds no media condition to album queries.
     */
    private int mediaID;
    
}
