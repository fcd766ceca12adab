/*
 * Builds an internal frame for browsing owned albums: a row of filters (artist, media, personal
 * flag and sort options) sits above a JExplore navigator whose content comes from an SQL query
 * built from those filters. After construction, any filter change discards the explorer and builds
 * a new one through updateExplorer and createAlbumNavigator, carrying the navigator width over in
 * explrSize. The init flag stops events fired while the controls are being set up from building
 * explorers early. As a Watcher observer, the frame refreshes the artist and media combos in
 * place, rebuilds the explorer for album-title changes, and either updates or rebuilds it for
 * album changes.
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
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;
import mdb.views.PersonalView;

/**
 * Creates a view of albums and items on CDs, LPs, and tapes owned. It
 * displays a folder structure for navigation to an album title or item and a
 * form for retrieving/displaying album/item information.
 */
public class PersonalPanel extends JDesktopFrame
		implements Observer, CONSTANT {

	/**
	 * Create a new <code>PersonalPanel</code> instance and populate
	 * the combos and panels.
	 */
	public PersonalPanel(MusicDB parent, SqlUtil sql, Watcher watcher) {
		this.sql = sql;
		this.parent = parent;
		this.watcher = watcher;
		// create user-resized width from general preferences
		int w = 200;
		// The navigator width comes from the PersonalExplorer preference when it is set, otherwise
		// 200. A non-numeric value makes Integer.valueOf throw NumberFormatException, so the frame
		// is not built. The height is fixed at 120.
		if (parent.prefs.getProperty("PersonalExplorer") != null) {
			w = Integer.valueOf(parent.prefs.getProperty("PersonalExplorer")).intValue();
		}
		explrSize = new Dimension(w, 120);
		initComponents();
		// Set only after initComponents has filled both combos; update hands this flag to
		// Common.watchComboUpdate.
		comboFilled = true;
		watcher.addObserver(this);
		// With init still false, the action this fires is dropped by viewActionPerformed, so
		// mediaID keeps its default 0 and the first query has no media filter.
		cboMedia.setSelectedIndex(0);
		init = true;
		// With init now true, this selection fires an action (JComboBox fires one even when the
		// index is unchanged). Because no explorer exists yet, that action sets artistID from
		// entry 0 and builds the first explorer.
		cboArtist.setSelectedIndex(0);
	}

	// BEGIN GEN-BEGIN:initComponents
	private void initComponents() {
		setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle(panelTitle[HDG_PERSONAL]);
		setMinimumSize(new Dimension(300, 300));
		setPreferredSize(new Dimension(300, 300));
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameActivated(InternalFrameEvent evt) {
			}
			public void internalFrameClosed(InternalFrameEvent evt) {
			}
			public void internalFrameClosing(InternalFrameEvent evt) {
				PersonalPanel.this.formInternalFrameClosing(evt);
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

		// One listener serves all six filter controls; viewActionPerformed tells them apart by
		// event source.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewActionPerformed(e);
			}
		};

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));

		FormLayout layout = new FormLayout(
			"pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 10dlu, pref, 3dlu, 100dlu",
			"pref, 3dlu, pref, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(Borders.DLU4_BORDER);
		CellConstraints cc = new CellConstraints();

		// Row 1
		builder.add(new JLabel("Artist:"), cc.xy(1,1));
		// Listeners are attached before models are set and filled, so any events this setup fires
		// arrive while init is false and are dropped.
		builder.add((cboArtist = new JComboBox()), cc.xywh(3,1,5,1));
		cboArtist.addActionListener(al);
		cboArtist.setModel(artistModel);
		Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS, artistModel, sql, false);
		builder.add((lblMedia = new JLabel("Media")), cc.xy(9,1));
		builder.add((cboMedia = new JComboBox()), cc.xy(11,1));
		cboMedia.addActionListener(al);
		cboMedia.setModel(cboMediaModel);
		Common.fillArtistMediaCBO(SqlUtil.TBL_MEDIA, cboMediaModel, sql, false);

		// Row 3
		searchGroup = new ButtonGroup();
		builder.add(new JLabel("View By:"), cc.xy(1,3));
		builder.add((radItem = new JRadioButton("Item")), cc.xy(3,3));
		radItem.addActionListener(al);
		searchGroup.add(radItem);
		builder.add((radAlbum = new JRadioButton("Album")), cc.xy(5,3));
		radAlbum.addActionListener(al);
		searchGroup.add(radAlbum);
		builder.add((cbxReleaseDate = new JCheckBox("Release Date")), cc.xy(7,3));
		cbxReleaseDate.addActionListener(al);
		builder.add((lblShow = new JLabel("Show")), cc.xy(9,3));
		builder.add((cboShow = new JComboBox(persCboItems)), cc.xy(11,3));
		cboShow.addActionListener(al);
		panel.add(builder.getPanel(), BorderLayout.NORTH);

		// Row 5 - add Exploring JPanel
		explorerPanel = new JPanel();
		explorerPanel.setLayout(new BorderLayout());
		explorerPanel.setEnabled(false);
		panel.add(explorerPanel, BorderLayout.CENTER);

		getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);

		pack();
	}
	// END GEN-END:initComponents

	private void viewActionPerformed(ActionEvent evt) {
		if (!init)
			return;
		Object obj = evt.getSource();
		if ((obj == cboArtist || obj == cboMedia || obj == cboShow ||
				obj == radItem || obj == radAlbum || obj == cbxReleaseDate) &&
				explorer != null) {
			PersonalView view = (PersonalView)explorer.getView();
			if (view != null && !view.hasChanged())
				return;
		}
		// Only the media and artist combos change stored ids. createAlbumNavigator reads the other
		// controls directly, so for them a rebuild is enough.
		if (obj == cboMedia) {
			mediaID = cboMediaModel.getDbKey(cboMedia.getSelectedIndex());
			// -2 selects a custom media set
			if (mediaID == -2) {
				// Common.getCustomMedia is asked for the custom set before the rebuild below;
				// createAlbumNavigator then appends Common.getMediaQuery for mediaID -2.
				Common.getCustomMedia(JOptionPane.getFrameForComponent(this), this, sql);
			}
		} else if (obj == cboArtist) {
			artistID = artistModel.getDbKey(cboArtist.getSelectedIndex());
		}
		// Rebuilds with no node selected, unlike update, which passes the previously selected
		// node.
		updateExplorer(null);
	}

	private void formInternalFrameClosing(InternalFrameEvent evt) {
		// On a true result the frame leaves the Watcher, calls removeWatcher on the explorer and
		// drops the field before disposing; on false the frame is kept visible.
		if (updatesComplete()) {
			watcher.deleteObserver(this);
			if (explorer != null) {
				explorer.removeWatcher();
			}
			explorer = null;
			dispose();
		} else {
			setVisible(true);
		}
	}

	/**
	 * Takes the size from the live explorer when one exists, so a width the user dragged is
	 * returned. Without an explorer it returns the last saved width, or the preference or default
	 * width.
	 */
	public int getExplorerWidth() {
		if (explorer != null) {
			explrSize = explorer.getNavSize();
		}
		return explrSize.width;
	}

	/**
	 * Creates and manages the central JExplore folder panel.
	 *
	 * Does this every time a selection changes.
	 */
	private void updateExplorer(ExploreNode node) {
		// must create dummy model to pass to constructor
		List list = Arrays.asList(new String[]{""} );
		MdbListComboModel cboSearchModel = new MdbListComboModel(list);
		JTextField tfSearch = new JTextField();

		// The old navigator size is saved first so the replacement keeps the user's width. Then
		// the old explorer is taken out of the panel and detached from its watcher.
		if (explorer != null) {
			explrSize = explorer.getNavSize();
			explorerPanel.remove(explorer);
			explorer.removeWatcher();
			explorer = null;
		}
		explorer = new JExplore(
			createAlbumNavigator(SqlUtil.TBL_LPTITLES, cboSearchModel), JList.VERTICAL,
			explrSize, tfSearch, cboSearchModel);
		// The total count is taken from the new navigator, so it reflects the current filters.
		explorer.setTotalCount(explorer.getCount());
		explorer.setSelectedNode(node);
		explorerPanel.add(explorer, BorderLayout.CENTER);
		updateUI();
	}

	/**
	 * Factory to supply the explorable album navigator.
	 */
	public JListNavigator createAlbumNavigator(int tableID, MdbListComboModel model) {
		// The base query joins ALBUMS to LPTITLES and MEDIA. Each active filter appends an AND
		// clause, and the ORDER BY is assembled last.
		String query = " SELECT ALBUMS.ALBUMID, " +
			"LPTITLES.LPTITLE, " +
			"ALBUMS.PERSONALFLAG, " +
			"MEDIA.MEDIAID, " +
			"media.mediadesc, " +
			"albums.yearreleased " +
			"FROM ALBUMS, LPTITLES, MEDIA " +
			"WHERE ALBUMS.LPTITLEID = LPTITLES.LPTITLEID " +
			"AND ALBUMS.MEDIAID = MEDIA.MEDIAID";
		// artistID 1 adds no artist clause, so albums of every artist are listed; any other id is
		// appended as a plain number.
		if (artistID != 1) {
			query = query.concat(" AND ALBUMS.ARTISTID = " + artistID);
		}

		String mediaText = "Albums.mediaID = ";
		// -2 selects a custom media set
		if (mediaID == -2) {
			query = query.concat(Common.getMediaQuery(sql, mediaText));
		} else if (mediaID > 0) {
			// A positive id filters on that one media. The starting value 0 and other negative ids
			// add no clause.
			query = query.concat(" AND " + mediaText + mediaID);
		}

		// Show index 0 adds no filter. Index 1 appends personalFlag = true and any higher index
		// appends personalFlag = false, since the boolean is concatenated as text.
		if (cboShow.getSelectedIndex() > 0) {
			query = query.concat(" and Albums.personalFlag = " + (cboShow.getSelectedIndex() == 1));
		}

		// Example: with Release Date checked and Item selected, this gives ORDER BY
		// albums.yearreleased, ALBUMS.PERSONALFLAG DESC, LPTITLES.LPTITLE ASC, media.Mediadesc
		// DESC; with neither, only the last two keys remain.
		query = query.concat(" ORDER BY ");
		if (cbxReleaseDate.isSelected()) {
			query = query.concat("albums.yearreleased, ");
		}
		if (radItem.isSelected()) {
			query = query.concat("ALBUMS.PERSONALFLAG DESC, ");
		}
		query = query.concat("LPTITLES.LPTITLE ASC, media.Mediadesc DESC");

		// Each navigator gets a new PersonalView tied to the Watcher and is built from this query,
		// together with tableID, artistID and this frame.
		ExploreView personalView = new PersonalView();
		personalView.setWatcher(watcher);
		return new AlbumNavigator(sql, model, tableID, artistID, query,
			personalView, this);
	}

	/**
	 * Forces saving uncommitted data.
	 *
	 * @return true if no changes or if changes updated successfully; false if
	 * update aborted.
	 */
	public boolean updatesComplete() {
		// Returns true when there is no explorer or it has no view; otherwise it returns the
		// view's hasChanged result, and formInternalFrameClosing closes only on true.
		if (explorer != null) {
			PersonalView view = (PersonalView)explorer.getView();
			if (view != null) {
				return view.hasChanged();
			}
			return true;
		}
		return true;
	}


	/**
	 * Returns the selected artist.
	 */
	public String getArtist() {
		return (String)cboArtist.getSelectedItem();
	}

	/**
	 * Updates current panel when external updates occur.
	 * <li>Receives information about the last executed query in the
	 * Object array param<br>
	 * <i>arg[0] = table ID (Integer)<br>
	 * <i>arg[3] = update type (String)
	 */
	 public void update(Observable observable, Object obj) {
		 Object [] arg = (Object[])obj;
		 // Unlike MaintPanel, this method does not skip notifications the frame caused; arg[2] is
		 // never read.
		 int table = ((Integer)arg[0]).intValue();

		 if (table == SqlUtil.TBL_ARTISTS) {
			 // Artist and media changes refresh the combo models in place without rebuilding the
			 // explorer.
			 Common.watchComboUpdate(SqlUtil.TBL_ARTISTS, sql, artistModel, comboFilled);
		 } else if (table == SqlUtil.TBL_MEDIA) {
			 Common.watchComboUpdate(SqlUtil.TBL_MEDIA, sql, cboMediaModel, comboFilled);
		 } else if (table == SqlUtil.TBL_LPTITLES) {
			 // An album-title change rebuilds the explorer and reselects the node that was
			 // selected before.
			 ExploreNode node = explorer.getSelectedNode();
			 updateExplorer(node);
		 } else if (table == SqlUtil.TBL_ALBUMS && explorer != null) {
			 // Update type U is applied to the existing explorer by Common.albumExplorerUpdate;
			 // any other type rebuilds the explorer.
			 if (arg[3].equals("U")) {
				 Common.albumExplorerUpdate(arg, sql, explorer);
			 } else {
				 // rebuild the explorer, keeping the selected node
				 ExploreNode node = explorer.getSelectedNode();
				 updateExplorer(node);
			 }
		 }
	 }


	protected Watcher watcher;
	private ButtonGroup searchGroup;
	private JCheckBox cbxReleaseDate;
	private JComboBox cboArtist;
	public JComboBox cboMedia;
	private JComboBox cboShow;
	private JLabel lblMedia;
	private JLabel lblShow;
	private JPanel explorerPanel;
	private JRadioButton radAlbum;
	private JRadioButton radItem;

	// models
	private List artistList = Arrays.asList(new String[]{""} );
	private MdbListComboModel artistModel = new MdbListComboModel(artistList);
	private List mediaList = Arrays.asList(new String[]{""} );
	private MdbListComboModel cboMediaModel = new MdbListComboModel(mediaList);

	public MusicDB parent;
	private SqlUtil sql;
	/**
	 * Stays false until the constructor has filled both combos.
	 */
	private boolean comboFilled = false;
	public JExplore explorer;
	/**
	 * Holds the db key of the selected artist; the default 1 adds no artist filter in
	 * createAlbumNavigator.
	 */
	public int artistID = 1;
	/**
	 * Holds the db key of the selected media: -2 selects a custom set, values above 0 filter on
	 * one media, and 0 filters nothing.
	 */
	private int mediaID;
	/**
	 * Keeps the navigator size across explorer rebuilds; getExplorerWidth reads only its width.
	 */
	public Dimension explrSize;
	/**
	 * Stays false until the constructor has set the media combo; until then viewActionPerformed
	 * ignores every event.
	 */
	public boolean init = false;

}
