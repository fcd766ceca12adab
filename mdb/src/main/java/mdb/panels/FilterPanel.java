/*
 * Builds an internal desktop frame where the user picks an artist, then narrows that artist's
 * albums by category, label or media, or the artist's songs by second artist, and browses the
 * result in an explorer on a second tab. The constructor builds the widgets and loads the lookup
 * combo models from database tables. Only then does it mark the panel initialized and select the
 * first artist, which enables the filter controls. Picking a radio button enables its combo.
 * Picking a combo entry stores that entry's database key in a field and rebuilds the explorer,
 * whose navigator runs an SQL query assembled from those keys. The panel observes a shared Watcher
 * that refills combos or refreshes the explorer when tables change.
 */
package mdb.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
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
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.SongNavigator;
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;
import mdb.util.editors.AutoFillEditor;
import mdb.views.AlbumDetailView;
import mdb.views.SongDetailView;

/**
 * Keeps the selected filter keys in int fields shared by the event handlers, the query builders
 * and the getters the navigators can call back through. The flags combosFilled and init control
 * whether models are cleared before refilling and whether handlers react at all.
 */
public class FilterPanel extends JDesktopFrame implements Observer, CONSTANT
{
	/** The watcher. */
	protected Watcher watcher;
	
	
	/**
	 * Constructor for the FilterPanel.
	 * @param parent
	 * @param sql
	 * @param watcher
	 */
	public FilterPanel(MusicDB parent, SqlUtil sql, Watcher watcher)
	{
		this.sql = sql;
		this.parent = parent;
		this.watcher = watcher;
		int width = 200;
		// The stored explorer width is reused so a reopened panel keeps its size; a non-numeric
		// value makes Integer.valueOf throw NumberFormatException out of the constructor.
		String widthPref = parent.prefs.getProperty("FilterExplorer");
		if (widthPref != null) {
			width = Integer.valueOf(widthPref);
		}
		explrSize = new Dimension(width, 120);
		// Components must exist before the models are filled, because the models are already
		// attached to the combos and filling them can fire combo events.
		initComponents();
		Common.fillArtistMediaCBO(SqlUtil.TBL_ARTISTS, cboArtistModel, sql, false);
		// combosFilled is still false during these calls, so fillComboBox does not clear the
		// models and instead removes the placeholder entry each model was created with.
		fillComboBox(SqlUtil.TBL_CATEGORIES, cboCategoryModel, "Categories");
		fillComboBox(SqlUtil.TBL_LABELS, cboLabelModel, "Labels");
		fillComboBox(SqlUtil.TBL_MEDIA, cboMediaModel, "Media");
		fillComboBox(SqlUtil.TBL_ARTISTS, cbo2ndArtistModel, "");
		combosFilled = true;
		// init is set only after every combo is filled, so the action events fired while filling
		// are ignored by the handlers, which all return early while init is false.
		init = true;
		watcher.addObserver(this);
		// Selecting index 0 here fires cboArtistActionPerformed with init now true, which stores
		// the artist key and enables the filter radios, checkbox and Show combo.
		cboArtist.setSelectedIndex(0);
	}
	
	
	/**
	 * Method initComponents.
	 */
	private void initComponents()
	{	
		btnGroup = new ButtonGroup();
		pnlHeader = new JPanel();
		lblArtist = new JLabel();
		cboArtist = new JComboBox();
		tabFilter = new JTabbedPane();
		pnlSelect = new JPanel();
		pnlAlbums = new JPanel();
		radCategory = new JRadioButton();
		cboCategory = new JComboBox();
		radLabel = new JRadioButton();
		cboLabel = new JComboBox();
		radMedia = new JRadioButton();
		cboMedia = new JComboBox();
		jPanel1 = new JPanel();
		cbxReleaseDate = new JCheckBox();
		lblShow = new JLabel();
		// cboShow items come from CONSTANT.persCboItems; createAlbumNavigator reads only the
		// selected index, where 0 adds no personal-flag condition, 1 adds "= true" and any higher
		// index adds "= false".
		cboShow = new JComboBox(CONSTANT.persCboItems);
		pnlSongs = new JPanel();
		rad2ndArtist = new JRadioButton();
		cbo2ndArtist = new JComboBox();
		jPanel2 = new JPanel();
		pnlView = new JPanel();
		setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle(CONSTANT.panelTitle[HDG_FILTER]);
		// Only the closing event is handled; it detaches the explorer and this observer from the
		// watcher.
		addInternalFrameListener(new InternalFrameListener()
		{
			public void internalFrameActivated(InternalFrameEvent evt)
			{
			}
			
			
			public void internalFrameClosed(InternalFrameEvent evt)
			{
			}
			
			
			public void internalFrameClosing(InternalFrameEvent evt)
			{
				formInternalFrameClosing(evt);
			}
			
			
			public void internalFrameDeactivated(InternalFrameEvent evt)
			{
			}
			
			
			public void internalFrameDeiconified(InternalFrameEvent evt)
			{
			}
			
			
			public void internalFrameIconified(InternalFrameEvent evt)
			{
			}
			
			
			public void internalFrameOpened(InternalFrameEvent evt)
			{
			}
		});
		pnlHeader.setLayout(new java.awt.GridBagLayout());
		lblArtist.setText("Artist:");
		GridBagConstraints defaultGBC = new GridBagConstraints();
		defaultGBC.gridx = 0;
		defaultGBC.gridy = 0;
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(5, 9, 9, 0);
		pnlHeader.add(lblArtist, defaultGBC);
		cboArtist.setMinimumSize(new Dimension(126, 21));
		cboArtist.setPreferredSize(new Dimension(130, 21));
		cboArtist.setModel(cboArtistModel);
		cboArtist.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboArtistActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(1, 0, GridBagConstraints.RELATIVE, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 9, 9), 0, 0);
		pnlHeader.add(cboArtist, defaultGBC);
		getContentPane().add(pnlHeader, BorderLayout.NORTH);
		tabFilter.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				tabFilterStateChanged(evt);
			}
		});
		pnlSelect.setLayout(new java.awt.GridBagLayout());
		pnlAlbums.setLayout(new java.awt.GridBagLayout());
		pnlAlbums.setBorder(new TitledBorder("Select Albums"));
		radCategory.setText("By Category:");
		btnGroup.add(radCategory);
		// All four radios and their combos start disabled and become usable only after an artist
		// is chosen in cboArtist.
		radCategory.setEnabled(false);
		radCategory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radCategoryActionPerformed(evt);
			}
		});
		defaultGBC = new GridBagConstraints();
		defaultGBC.gridx = 0;
		defaultGBC.gridy = 1;
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(5, 9, 0, 0);
		pnlAlbums.add(radCategory, defaultGBC);
		cboCategory.setEditable(true);
		cboCategory.setMinimumSize(new Dimension(126, 21));
		cboCategory.setPreferredSize(new Dimension(130, 21));
		cboCategory.setEnabled(false);
		cboCategory.setModel(cboCategoryModel);
		// The AutoFillEditor is created only for its effect on the editable combo and is not kept
		// in a field.
		new AutoFillEditor(cboCategory, cboCategoryModel);
		// Adds select-all-on-focus to the combo's text editor, so typing replaces the previous
		// entry.
		setComboFocusEvent(cboCategory);
		// The four filter combos and cboShow share one handler, which tells them apart by the
		// event source.
		cboCategory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboCategoryActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(1, 1, GridBagConstraints.RELATIVE, 1, 50.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0);
		pnlAlbums.add(cboCategory, defaultGBC);
		radLabel.setText("By Label:");
		btnGroup.add(radLabel);
		radLabel.setEnabled(false);
		// Every radio uses radCategoryActionPerformed; that method enables the combo matching the
		// event source.
		radLabel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radCategoryActionPerformed(evt);
			}
		});
		defaultGBC = new GridBagConstraints();
		defaultGBC.gridx = 0;
		defaultGBC.gridy = 2;
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(5, 9, 0, 0);
		pnlAlbums.add(radLabel, defaultGBC);
		cboLabel.setEditable(true);
		cboLabel.setMinimumSize(new Dimension(126, 21));
		cboLabel.setPreferredSize(new Dimension(130, 21));
		cboLabel.setEnabled(false);
		cboLabel.setModel(cboLabelModel);
		new AutoFillEditor(cboLabel, cboLabelModel);
		setComboFocusEvent(cboLabel);
		cboLabel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboCategoryActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(1, 2, GridBagConstraints.RELATIVE, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 0, 9), 0, 0);
		pnlAlbums.add(cboLabel, defaultGBC);
		radMedia.setText("By Media");
		btnGroup.add(radMedia);
		radMedia.setEnabled(false);
		radMedia.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radCategoryActionPerformed(evt);
			}
		});
		defaultGBC = new GridBagConstraints();
		defaultGBC.gridx = 0;
		defaultGBC.gridy = 3;
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(5, 9, 0, 0);
		pnlAlbums.add(radMedia, defaultGBC);
		cboMedia.setEditable(true);
		cboMedia.setMinimumSize(new Dimension(126, 21));
		cboMedia.setPreferredSize(new Dimension(130, 21));
		cboMedia.setEnabled(false);
		cboMedia.setModel(cboMediaModel);
		new AutoFillEditor(cboMedia, cboMediaModel);
		setComboFocusEvent(cboMedia);
		cboMedia.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboCategoryActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(1, 3, GridBagConstraints.RELATIVE, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 0, 9), 0, 0);
		pnlAlbums.add(cboMedia, defaultGBC);
		jPanel1.setLayout(new java.awt.GridBagLayout());
		// Gives the checkbox the look-and-feel label colour; it is read only when an album query
		// is built, to decide whether to sort by release year first.
		cbxReleaseDate.setForeground((Color) UIManager.getDefaults().get("Label.foreground"));
		cbxReleaseDate.setText("By Release Date:");
		cbxReleaseDate.setEnabled(false);
		defaultGBC = new GridBagConstraints();
		defaultGBC.insets = new Insets(0, 9, 0, 0);
		jPanel1.add(cbxReleaseDate, defaultGBC);
		lblShow.setText("Show:");
		lblShow.setToolTipText("");
		defaultGBC = new GridBagConstraints();
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(5, 9, 0, 0);
		jPanel1.add(lblShow, defaultGBC);
		cboShow.setMinimumSize(new Dimension(126, 21));
		cboShow.setPreferredSize(new Dimension(130, 21));
		cboShow.setEnabled(false);
		// cboShow shares the combo handler; before any explorer exists, that handler ignores it,
		// so changing Show only re-runs an existing search.
		cboShow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboCategoryActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 0, 9), 0, 0);
		jPanel1.add(cboShow, defaultGBC);
		defaultGBC = new GridBagConstraints();
		defaultGBC.gridwidth = 2;
		defaultGBC.fill = java.awt.GridBagConstraints.HORIZONTAL;
		pnlAlbums.add(jPanel1, defaultGBC);
		defaultGBC =
			new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		pnlSelect.add(pnlAlbums, defaultGBC);
		pnlSongs.setLayout(new java.awt.GridBagLayout());
		pnlSongs.setBorder(new TitledBorder("Select Songs"));
		rad2ndArtist.setText("By Second Artist:");
		btnGroup.add(rad2ndArtist);
		rad2ndArtist.setEnabled(false);
		rad2ndArtist.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radCategoryActionPerformed(evt);
			}
		});
		defaultGBC = new GridBagConstraints();
		defaultGBC.gridx = 0;
		defaultGBC.gridy = 0;
		defaultGBC.anchor = GridBagConstraints.WEST;
		defaultGBC.insets = new Insets(9, 9, 0, 0);
		pnlSongs.add(rad2ndArtist, defaultGBC);
		cbo2ndArtist.setEditable(true);
		cbo2ndArtist.setMinimumSize(new Dimension(126, 21));
		cbo2ndArtist.setPreferredSize(new Dimension(130, 21));
		cbo2ndArtist.setEnabled(false);
		cbo2ndArtist.setModel(cbo2ndArtistModel);
		new AutoFillEditor(cbo2ndArtist, cbo2ndArtistModel);
		setComboFocusEvent(cbo2ndArtist);
		cbo2ndArtist.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboCategoryActionPerformed(evt);
			}
		});
		defaultGBC =
			new GridBagConstraints(1, 0, GridBagConstraints.RELATIVE, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0);
		pnlSongs.add(cbo2ndArtist, defaultGBC);
		// jPanel2 is an empty panel with vertical weight 100 that takes up the spare height, which
		// keeps the second-artist row at the top of its box.
		defaultGBC =
			new GridBagConstraints(0, 1, 1, 1, 0.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		pnlSongs.add(jPanel2, defaultGBC);
		defaultGBC =
			new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		pnlSelect.add(pnlSongs, defaultGBC);
		// Tab order matters: index 0 is Select and index 1 is View, and both tabFilterStateChanged
		// and cboCategoryActionPerformed rely on these indices.
		tabFilter.addTab("Select", null, pnlSelect, "null");
		pnlView.setLayout(new java.awt.BorderLayout());
		tabFilter.addTab("View", pnlView);
		getContentPane().add(tabFilter, java.awt.BorderLayout.CENTER);
		pack();
	}
	
	
	/**
	 * Method tabFilterStateChanged.
	 * @param evt
	 */
	private void tabFilterStateChanged(ChangeEvent evt)
	{
		// Returning to the Select tab puts focus back in the last combo enabled through a radio
		// button; before any radio is chosen curCombo is null and nothing happens.
		if ((((JTabbedPane) evt.getSource()).getSelectedIndex() == 0)
			&& (curCombo != null))
			curCombo.requestFocus();
	}
	
	
	/**
	 * Method radCategoryActionPerformed.
	 * @param evt
	 */
	private void radCategoryActionPerformed(ActionEvent evt)
	{
		// Radio events arriving before construction ends are ignored.
		if (init == false)
			return;
		// All four filter combos are disabled first, so at most one stays enabled, matching the
		// single selection that the ButtonGroup keeps.
		cboCategory.setEnabled(false);
		cboLabel.setEnabled(false);
		cboMedia.setEnabled(false);
		cbo2ndArtist.setEnabled(false);
		Object s = evt.getSource();
		JComboBox combo = null;
		if (s == radCategory) {
			combo = cboCategory;
		}
		else if (s == radLabel) {
			combo = cboLabel;
		}
		else if (s == radMedia) {
			combo = cboMedia;
		}
		else if (s == rad2ndArtist) {
			combo = cbo2ndArtist;
		}
		if (combo != null) {
			curCombo = combo;
			combo.setEnabled(true);
			JTextField tf =
				(JTextField) combo.getEditor().getEditorComponent();
			// Putting the caret at the end and then moving it to 0 selects the whole text, from
			// the end back to the start, so the user can type over it at once.
			tf.requestFocus();
			tf.setCaretPosition(tf.getText().length());
			tf.moveCaretPosition(0);
		}
	}
	
	
	/**
	 * Method formInternalFrameClosing.
	 * @param evt
	 */
	private void formInternalFrameClosing(InternalFrameEvent evt)
	{
		// Exceptions are caught and discarded, so the frame still closes if a step fails; a step
		// that throws skips the steps after it.
		try {
			if (explorer != null)
				explorer.removeWatcher();
			explorer = null;
			this.clone();
			// Once unregistered, the panel no longer gets table-change notifications through
			// update.
			watcher.deleteObserver(this);
		} catch (Exception ex) {
		}
	}
	
	
	/**
	 * Method cboCategoryActionPerformed.
	 * @param evt
	 */
	private void cboCategoryActionPerformed(ActionEvent evt)
	{
		// Combo events fired while the models are being filled in the constructor are ignored
		// here.
		if (init == false)
			return;
		Object s = evt.getSource();
		// secArtistID is reset on every combo event, so it keeps a real key only when the event
		// came from cbo2ndArtist. After any other combo, createSongNavigator sees -1 and builds
		// the condition "> -1".
		secArtistID = -1;
		int curID = -1;
		if ((s == cboShow) && (explorer == null))
			return;
		JComboBox combo = (JComboBox) s;
		// The source's model gives the database key of the selected entry. The handler treats a
		// key of -1 as text typed into the editable combo that matches no entry.
		if (s == cboCategory) {
			categoryID =
				cboCategoryModel.getDbKey(cboCategoryModel.getSelectedIndex());
			curID = categoryID;
		}
		else if (s == cboLabel) {
			labelID =
				cboLabelModel.getDbKey(cboLabelModel.getSelectedIndex());
			curID = labelID;
		}
		else if (s == cboMedia) {
			mediaID =
				cboMediaModel.getDbKey(cboMediaModel.getSelectedIndex());
			curID = mediaID;
		}
		else if (s == cbo2ndArtist) {
			secArtistID =
				cbo2ndArtistModel.getDbKey(cbo2ndArtistModel.getSelectedIndex());
			curID = secArtistID;
		}
		// An unmatched entry beeps, shows warning 001 with the typed text and returns focus to the
		// combo without rebuilding. cboShow is exempt because it has no database keys.
		if ((curID == -1) && (combo != cboShow)) {
			JTextField tf =
				(JTextField) combo.getEditor().getEditorComponent();
			Toolkit.getDefaultToolkit().beep();
			showWarning("001 - " + tf.getText() + " was not found", null);
			combo.requestFocus();
		}
		else if (combosFilled) {
			// Passing null gives a fresh explorer with nothing selected; the panel then switches
			// to the View tab (index 1) to show the result.
			updateExplorer(null);
			tabFilter.setSelectedIndex(1);
		}
	}
	
	
	/**
	 * Method cboArtistActionPerformed.
	 * @param evt
	 */
	private void cboArtistActionPerformed(ActionEvent evt)
	{
		if (init == true) {
			// The artist key drives both query builders and also decides which row fillComboBox
			// leaves out of the second-artist list.
			artistID =
				cboArtistModel.getDbKey(cboArtistModel.getSelectedIndex());
			cboShow.setEnabled(true);
			cbxReleaseDate.setEnabled(true);
			radCategory.setEnabled(true);
			radLabel.setEnabled(true);
			radMedia.setEnabled(true);
			rad2ndArtist.setEnabled(true);
			// The second-artist list is rebuilt so that, for a key above 1, the chosen artist does
			// not appear as its own second artist.
			fillComboBox(SqlUtil.TBL_ARTISTS, cbo2ndArtistModel, "");
		}
	}
	
	
	/**
	 * Method getExplorerWidth.
	 * @return int
	 */
	public int getExplorerWidth()
	{
		// While an explorer is shown, its current navigator size replaces the cached one, so a
		// width the user dragged is returned and can be saved.
		if (explorer != null)
			explrSize = explorer.getNavSize();
		return explrSize.width;
	}
	
	
	/**
	 * Method comboFocusGained.
	 * @param evt the event.
	 */
	final void comboFocusGained(FocusEvent evt)
	{
		// The source is the combo's editor text field, because setComboFocusEvent attaches the
		// listener there and not to the combo itself.
		JTextField tf = (JTextField) evt.getSource();
		tf.setSelectionStart(0);
		tf.setSelectionEnd(tf.getText().length());
	}
	
	
	/**
	 * Method setComboFocusEvent.
	 * @param combo
	 */
	private void setComboFocusEvent(javax.swing.JComboBox combo)
	{
		// Casts the editor component to JTextField; this holds only while the combo's editor
		// provides a text field.
		JTextField tf = (JTextField) combo.getEditor().getEditorComponent();
		tf.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent evt)
			{
				comboFocusGained(evt);
			}
		});
	}
	
	
	private MdbComboData getItem(JComboBox combo, MdbListComboModel lst)
	{
		
		return null;
	}
	
	
	/**
	 * Method updateExplorer.
	 */
	private void updateExplorer(ExploreNode curNode)
	{
		// Each explorer gets its own search model and search field, so a rebuilt explorer starts
		// with an empty search.
		List nameData =
			Arrays.asList(
				new String[] {
					""});
		MdbListComboModel cboSearchModel = new MdbListComboModel(nameData);
		JTextField tfSearch = new JTextField();
		// The old explorer's size is saved before it is removed, so the new one opens at the same
		// width. Its watcher link is also dropped so that it stops reacting to changes.
		if (explorer != null) {
			explrSize = explorer.getNavSize();
			pnlView.remove(explorer);
			explorer.removeWatcher();
			explorer = null;
		}
		// The second-artist radio selects song mode; any other radio state, including none, builds
		// an album explorer.
		if (rad2ndArtist.isSelected()) {
			explorer =
				new JExplore(
					createSongNavigator(SqlUtil.TBL_SONGS, cboSearchModel),
					JList.VERTICAL,
					explrSize,
					tfSearch,
					cboSearchModel);
		}
		else {
			explorer =
				new JExplore(
					createAlbumNavigator(SqlUtil.TBL_LPTITLES, cboSearchModel),
					JList.VERTICAL,
					explrSize,
					tfSearch,
					cboSearchModel);
		}
		pnlView.add(explorer, BorderLayout.CENTER);
		// The total count is taken from the fresh navigator right after creation, so it reflects
		// the query just built.
		explorer.setTotalCount(explorer.getCount());
		this.updateUI();
		// Restores the node that was selected before a rebuild when update passes one in; the
		// combo handler passes null.
		explorer.setSelectedNode(curNode);
	}
	
	
	/**
	 * Method createSongNavigator.
	 * @param tableID
	 * @param cboSearchModel
	 * @return JListNavigator
	 */
	public JListNavigator createSongNavigator(
		int tableID,
		MdbListComboModel cboSearchModel)
	{
		String query =
			"SELECT Songs.songid, Songs.songname from Songs, Tracks, Albums where Songs.songid = Tracks.songid "
				+ "and Tracks.albumid = Albums.albumid and Tracks.secondArtistid ";
		// Keys above 1 filter by equality; otherwise "> key" is used as a broad match. Example:
		// secArtistID 7 and artistID 3 give "...secondArtistid  = 7 and albums.artistid = 3 group
		// by Songs.songname", while secArtistID -1 gives "secondArtistid  > -1".
		if (secArtistID > 1)
			query = query.concat(" = " + secArtistID);
		else
			query = query.concat(" > " + secArtistID);
		query = query.concat(" and albums.artistid ");
		if (artistID > 1)
			query = query.concat("= " + artistID);
		else
			query = query.concat("> " + artistID);
		// Grouping by song name collapses a song that appears on several tracks or albums into one
		// row.
		query = query.concat(" group by Songs.songname");
		ExploreView songView = new SongDetailView(true);
		songView.setWatcher(watcher);
		// The navigator gets this panel as well, so it can read the current keys back through
		// getArtist and getSecondArtist.
		return new SongNavigator(
			sql,
			cboSearchModel,
			tableID,
			artistID,
			query,
			songView,
			this);
	}
	
	
	/**
	 * Method createAlbumNavigator.
	 * @param tableID
	 * @param cboSearchModel
	 * @return JListNavigator
	 */
	public JListNavigator createAlbumNavigator(
		int tableID,
		MdbListComboModel cboSearchModel)
	{
		int id;
		String tbl, fld;
		// Media wins over Category; Labels is the fallback when neither is selected, so the label
		// key is also used when no album radio is chosen.
		if (radMedia.isSelected()) {
			tbl = "Media";
			fld = "mediaid";
			id = mediaID;
		}
		else if (radCategory.isSelected()) {
			tbl = "Categories";
			fld = "categoryid";
			id = categoryID;
		}
		else {
			tbl = "Labels";
			fld = "labelid";
			id = labelID;
		}
		String query =
			"SELECT Albums.albumID, Lptitles.lptitle, Albums.personalFlag, Albums.mediaid, media.mediadesc, "
				+ "albums.yearReleased from Albums, Lptitles, media";
		// The media table is already in the FROM list for the media description, so it is added
		// again only when filtering by category or label.
		if (!radMedia.isSelected())
			query = query.concat(", " + tbl);
		query =
			query.concat(
				" where Albums.lptitleid = Lptitles.lptitleid and albums.mediaid = media.mediaid and Albums.artistid ");
		// The artist threshold here is 1 but the filter-key threshold below is 0. With artistID 1,
		// the initial value, the condition is "artistid > 1".
		if (artistID > 1)
			query = query.concat("= " + artistID);
		else
			query = query.concat("> " + artistID);
		if (cboShow.getSelectedIndex() > 0)
			query =
				query.concat(
					" and albums.personalflag = "
						+ (cboShow.getSelectedIndex() == 1));
		// Joins Albums to the filter table on the chosen field, then adds the key condition.
		// Example: Category selected with key 4 gives "albums.categoryid = Categories.categoryid
		// and Albums.categoryid = 4". The "All" entry's key 0 gives "Albums.categoryid > 0".
		query = query.concat(" and albums.");
		query =
			query.concat(fld
				+ " = "
				+ tbl
				+ "."
				+ fld
				+ " and Albums.");
		query = query.concat(fld);
		if (id > 0)
			query = query.concat(" = " + id);
		else
			query = query.concat(" > " + id);
		query = query.concat(" ORDER BY ");
		// When the release-date box is ticked, albums are sorted by year first. Titles always sort
		// next, with media descriptions in descending order.
		if (cbxReleaseDate.isSelected())
			query = query.concat("albums.yearreleased, ");
		query = query.concat("LPTITLES.LPTITLE, media.mediadesc DESC");
		ExploreView albumView = new AlbumDetailView(true);
		albumView.setWatcher(watcher);
		return new AlbumNavigator(
			sql,
			cboSearchModel,
			tableID,
			artistID,
			query,
			albumView,
			this);
	}
		
	
	/**
	 * Method getArtist.
	 * @return int
	 */
	public int getArtist()
	{
		return artistID;
	}
	
	
	/**
	 * Method getSecondArtist.
	 * @return int
	 */
	public int getSecondArtist()
	{
		return secArtistID;
	}
	
	
	/**
	 * Method fillComboBox.
	 * @param table
	 * @param searchModel
	 * @param type
	 */
	public void fillComboBox(
		int table,
		MdbListComboModel searchModel,
		String type)
	{		
		// Models are cleared only on refills after construction. The first fill relies instead on
		// the removal of element 0 after the loop.
		if (combosFilled == true)
			searchModel.clearComboBox();
		// A null result set leaves the model untouched, including its current selection.
		ResultSet rs = sql.doSelectAllQuery(table);
		if (rs != null) {
			String s;
			try {
				boolean firstTime = true;
				while (rs.next()) {
					boolean first = true;
					s = new String();
					// For artists, the displayed name is column 2 plus a space and column 3 when
					// column 2 is non-empty, otherwise column 3 alone. In the second-artist model
					// the row whose key equals the chosen artist is skipped, but only when that
					// key is above 1.
					if (table == SqlUtil.TBL_ARTISTS) {
						if ((searchModel == cbo2ndArtistModel)
							&& (rs.getInt(1) == artistID)
							&& (artistID > 1))
							first = false;
						else
							s = "";
						if ((rs.getString(2) != null)
							&& (rs.getString(2).equals("") == false))
							s = rs.getString(2) + " ";
						s = s.concat(rs.getString(3));
					}
					else {
						// For non-artist tables, an "All <type>" entry with key 0 is added before
						// the first row. createAlbumNavigator turns that key into a "> 0"
						// condition.
						if (firstTime == true) {
							{
								if (table != SqlUtil.TBL_ARTISTS) {
									firstTime = false;
									searchModel.addElement(
										new MdbComboData(
											new Integer(0),
																				"All " + type));
									s = rs.getString(2);
								}
								else
									s = rs.getString(2);
							}
						}
						else
							s = rs.getString(2);
						
					}
					if (first)
						searchModel.addElement(
							new MdbComboData(
								new Integer(rs.getInt(1)),
																s.trim()));
				}
				// Drops the entry at index 0 after the rows are added; on the first fill that is
				// the placeholder from the model's field initializer.
				searchModel.removeElementAt(0);
			} catch (SQLException sqlE) {
			}
			// Selects element 0 after each fill; this also runs after a swallowed SQLException,
			// with whatever rows were added by then.
			searchModel.setSelectedItem(searchModel.getElementAt(0));
		}
	}
	
	
	/**
	 * Method showWarning.
	 * @param msg
	 * @param sysMsg
	 */
	private void showWarning(String msg, String sysMsg)
	{
		// All warnings from this panel go through SqlUtil with the "FLT" prefix and the "Filtered
		// Search" title.
		sql.showWarning("FLT", msg, "Filtered Search", sysMsg);
	}
	
	
	private void localWatchComboUpdate(
		int table,
		MdbListComboModel cboModel,
		String type,
		JRadioButton rad)
	{
		// The key of the current selection is read before the refill, because fillComboBox resets
		// the selection to element 0.
		Object id =
			new Integer(cboModel.getDbKey(cboModel.getSelectedIndex()));
		fillComboBox(table, cboModel, type);
		// The earlier key is put back only when the combo's radio is selected. Inactive filters
		// therefore show element 0 after a refill.
		if (rad.isSelected())
			cboModel.setSelectedItem(id);
	}
	
	
	/**
	 * Method update.
	 * @param observable
	 * @param obj
	 */
	public void update(Observable observable, Object obj)
	{
		// obj must be an Object[]. Element 0 is an Integer table id, and element 3 is "U" for an
		// in-place update. For album and song events, any other value at element 3 rebuilds the
		// explorer, keeping its selected node.
		Object[] buf = (Object[]) obj;
		// Artist changes refresh the main artist combo through Common and the second-artist combo
		// locally, since the latter omits the chosen artist.
		if ((Integer) buf[0] == SqlUtil.TBL_ARTISTS) {
			Common.watchComboUpdate(
				SqlUtil.TBL_ARTISTS,
				sql,
				cboArtistModel,
				combosFilled);
			localWatchComboUpdate(
				SqlUtil.TBL_ARTISTS,
				cbo2ndArtistModel,
				"",
				rad2ndArtist);
		}
		else if ((Integer) buf[0] == SqlUtil.TBL_MEDIA)
			localWatchComboUpdate(
				SqlUtil.TBL_MEDIA,
				cboMediaModel,
				"Media",
				radMedia);
		else if ((Integer) buf[0] == SqlUtil.TBL_CATEGORIES)
			localWatchComboUpdate(
				SqlUtil.TBL_CATEGORIES,
				cboCategoryModel,
				"Categories",
				radCategory);
		else if ((Integer) buf[0] == SqlUtil.TBL_LABELS)
			localWatchComboUpdate(
				SqlUtil.TBL_LABELS,
				cboLabelModel,
				"Labels",
				radLabel);
		else if (((Integer) buf[0] == SqlUtil.TBL_PERSONAL)
			|| ((Integer) buf[0] == SqlUtil.TBL_ALBUMS)) {
			// Album and personal changes matter only in album mode with an explorer on screen; in
			// song mode or before the first search they are ignored.
			if (!rad2ndArtist.isSelected()) {
				if (explorer != null) {
					if (buf[3].equals("U")) 
						Common.albumExplorerUpdate(buf, sql, explorer);
					else {
						updateExplorer(explorer.getSelectedNode());
					}
				}
			}
		}
		else if ((Integer) buf[0] == SqlUtil.TBL_SONGS) {
			// Song changes are applied only in song mode; "U" updates the node for the song key in
			// buf[1] in place.
			if (rad2ndArtist.isSelected()) {
				if (explorer != null) {
					if (buf[3].equals("U")) 
						Common.songExplorerUpdate(SqlUtil.TBL_SONGS, buf[1], sql, explorer);
					else {
						updateExplorer(explorer.getSelectedNode());
					}
				}
			}
		}
		else if ((Integer) buf[0] == SqlUtil.TBL_LPTITLES) {
			// Title changes always rebuild the album explorer with no "U" check, keeping the
			// selected node.
			if (!rad2ndArtist.isSelected()) {
				if (explorer != null) {
					updateExplorer(explorer.getSelectedNode());
				}
			}
		}
	}
	
	private JTabbedPane tabFilter;
	private javax.swing.JPanel pnlHeader;
	private javax.swing.JLabel lblArtist;
	private javax.swing.JComboBox cboArtist;
	private javax.swing.JPanel pnlSelect;
	private javax.swing.JPanel pnlAlbums;
	private javax.swing.ButtonGroup btnGroup;
	private javax.swing.JRadioButton radCategory;
	private javax.swing.JComboBox cboCategory;
	private javax.swing.JRadioButton radLabel;
	private javax.swing.JComboBox cboLabel;
	private javax.swing.JRadioButton radMedia;
	private javax.swing.JComboBox cboMedia;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JCheckBox cbxReleaseDate;
	private javax.swing.JLabel lblShow;
	private javax.swing.JComboBox cboShow;
	private javax.swing.JPanel pnlSongs;
	private javax.swing.JRadioButton rad2ndArtist;
	private javax.swing.JComboBox cbo2ndArtist;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel pnlView;
	/**
	 * Stays false until the constructor's first fills finish; from then on fillComboBox clears a
	 * model before reloading it.
	 */
	private boolean combosFilled = false;
	/**
	 * Gates every action handler, so events fired while the panel is being built do nothing.
	 */
	private boolean init = false;
	private SqlUtil sql;
	/**
	 * artistID starts at 1, which the query builders treat as "no single artist", giving "> 1".
	 * The other keys start at 0, and secArtistID becomes -1 after any filter-combo event other
	 * than one from cbo2ndArtist.
	 */
	private int artistID = 1, categoryID, labelID, mediaID, secArtistID;
	/**
	 * The last combo enabled by a radio button; it gets focus again when the Select tab is shown.
	 */
	private JComboBox curCombo = null;
	public MusicDB parent;
	private JExplore explorer;
	/**
	 * Public so that the owning code can read the explorer size; it is refreshed from the live
	 * explorer before each rebuild and in getExplorerWidth.
	 */
	public Dimension explrSize;
	private java.util.List mediaList =
		Arrays.asList(
			new String[] {
				""});
	/**
	 * Each combo model starts from a one-element list; fillComboBox removes that placeholder after
	 * the first load.
	 */
	private MdbListComboModel cboMediaModel = new MdbListComboModel(mediaList);
	private java.util.List categoryList =
		Arrays.asList(
			new String[] {
				""});
	private MdbListComboModel cboCategoryModel =
		new MdbListComboModel(categoryList);
	private java.util.List labelList =
		Arrays.asList(
			new String[] {
				""});
	private MdbListComboModel cboLabelModel = new MdbListComboModel(labelList);
	private java.util.List secondArtistList =
		Arrays.asList(
			new String[] {
				""});
	private MdbListComboModel cbo2ndArtistModel =
		new MdbListComboModel(secondArtistList);
	private java.util.List artistList =
		Arrays.asList(
			new String[] {
				""});
	private MdbListComboModel cboArtistModel = new MdbListComboModel(artistList);
}
