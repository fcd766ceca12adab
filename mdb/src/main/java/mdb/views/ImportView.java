/*
 * Imports album and track rows from a delimited text file into the music database through a
 * two-tab Swing panel. The user loads a file, builds an ordered format line from the item list,
 * and Preview checks separator counts, reads the file through a temporary database text table and
 * fills the preview model, collecting album names in vAlbumList. Test turns autocommit off and
 * runs doTrackUpdate per album, which upserts lookup values, writes a Was/Is report and pushes the
 * new AlbumInfo and track rows to the owning view; Import commits, and updateParent rolls back an
 * uncommitted test. update must run before file or preview actions because it supplies sql, and
 * setImportType must run before Preview because it creates vAlbumList. The isLoaded, isTested and
 * isImported flags carry this sequence between handlers.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.panels.ImportPanel;
import mdb.util.AlbumInfo;
import mdb.util.ExploreView;
import mdb.util.JTextFieldFilter;
import mdb.util.MdbTableModel;
import mdb.util.SqlUtil;
import mdb.util.chooser.TextFilter;

/**
 * The panel is an ExploreView: the host passes the artist id, sql helper and parent through update
 * and asks updateParent before the view is left.
 */
@SuppressWarnings("serial")
public class ImportView extends javax.swing.JPanel implements ExploreView, CONSTANT {

	/**
	 * Line separator for the results report; several methods declare a local sep for the field
	 * separator, which hides this field inside them.
	 */
	String sep = System.getProperty("line.separator");
	/**
	 * Last userObject given to update; an equal one makes update return at once without replacing
	 * sql or parent.
	 */
	private Object curUserObject;
    private javax.swing.JLabel lblFile;
    /**
     * Path of the import file; Preview binds the database source to this path and Save derives the
     * results file name from it.
     */
    public javax.swing.JTextField tfFile;
    private javax.swing.JPanel pnlHdr2;
    private javax.swing.JPanel pnlHdr1;
    public javax.swing.JButton btnImport;
    private javax.swing.JButton btnFile;
    private javax.swing.JPanel pnlItems;
    /**
     * One-character field separator; Preview expects exactly the number of format columns minus
     * one of these on each line, not counting those inside quotes.
     */
    private javax.swing.JTextField tfSeparator;
    private javax.swing.JPanel pnlHeader;
    private javax.swing.JScrollPane scrTxtPreview;
    public javax.swing.JTextArea txtResults;
    private javax.swing.JPanel tabPreview;
    /**
     * Raw text of the import file. fileOK validates this text, but Preview's query reads the file
     * on disk, so edits made here reach the database only after they are saved over the file.
     */
    public javax.swing.JTextArea txtPreview;
    /**
     * Read-only display of the format line, the column names joined by the separator.
     */
    private javax.swing.JTextField tfSample;
    private javax.swing.JScrollPane scrFormat;
    public javax.swing.JButton btnTest;
    private javax.swing.JPanel pnlPreview;
    private javax.swing.JLabel lblProper;
    private javax.swing.JScrollPane scrListResults;
    private javax.swing.JTabbedPane tpnImport;
    private javax.swing.JSplitPane splitPreview;
    private javax.swing.JPanel pnlFormat;
    private javax.swing.JSplitPane splitMain;
    private javax.swing.JButton btnRemove;
    private javax.swing.JPanel pnlListResults;
    /**
     * Format table whose column headers, in view order, give the field order of the import file;
     * its model holds a single empty row.
     */
    private javax.swing.JTable tblFormat;
    public javax.swing.JButton btnSave;
    private javax.swing.JPanel pnlResults;
    private javax.swing.JLabel lblSeparator;
    private javax.swing.JButton btnPreview;
    private javax.swing.JPanel pnlBody;
    private javax.swing.JPanel pnlTablePreview;
    private javax.swing.JButton btnSaveFile;
    private javax.swing.JCheckBox cbxProper;
    private javax.swing.JScrollPane scrTblPreview;
    private javax.swing.JScrollPane scrItems;
    /**
     * Lists every EnableItem; an enabled item is still free to add to the format, a disabled one
     * is already in it or barred from it.
     */
    private javax.swing.JList lstItems;
    /**
     * Preview table: column 0 holds the row counter and the following columns follow the format
     * line.
     */
    private javax.swing.JTable tblPreview;
    private javax.swing.JPanel tabSetup;
    private javax.swing.JPanel pnlMain;

    // Albums found in the import file
    JList lstAlbums;
    
    /**
     * Database helper set by update; null until then, so handlers that use it need update to have
     * run first.
     */
    private SqlUtil sql;
    /**
     * Owning view for track imports, cast to AlbumMaintView wherever trackImport is set.
     */
    private Object parent;
    /**
     * Owning ImportPanel for album imports; supplies the AlbumInfo of each checked album and
     * receives the updated info and track rows.
     */
    private ImportPanel albumParent;
    
    /**
     * Model of tblFormat, kept so that adding and removing columns go through AbsTableModel's own
     * methods.
     */
    private AbsTableModel modFormat;
    /**
     * Model of tblPreview; its rows are the source for every step of Test.
     */
    public AbsTableModel modPreview;

    private String importType;
    private Object currentItem;
    
    /**
     * Builds the view with no ImportPanel, so only the track import path, which reads and writes
     * through parent, can run without albumParent.
     */
    public ImportView() {
        this(null);
    }
    
    /**
     * The items array is built before initComponents because the item list and formatTable read it
     * straight after.
     */
    public ImportView(ImportPanel parent) {

        // Each item is name, enabled flag, preferred preview width and type. Items created
        // disabled count as already in the format, so the starting format line is
        // Album,Song,Side,Track,Length and the rest stay available.
        items =
            new Object[] {
                new EnableItem("Album", false, 180, sql.VARCHAR),
                new EnableItem("Song", false, 180, sql.VARCHAR),
                new EnableItem("Label", true, 100, sql.VARCHAR),
                new EnableItem("Media", true, 100, sql.VARCHAR),
                new EnableItem("ProductID", true, 100, sql.VARCHAR),
                new EnableItem("Released", true, 60, sql.VARCHAR),
                new EnableItem("Composer", true, 150, sql.VARCHAR),
                new EnableItem("Recorded", true, 60, sql.VARCHAR),
                new EnableItem("Side", false, 40, sql.VARCHAR),
                new EnableItem("Track", false, 40, sql.VARCHAR),
                new EnableItem("Length", false, 40, sql.VARCHAR)
            };

        // Creates new form ImportView
        albumParent = parent;
        // initComponents installs new AbsTableModel instances, so the casts below must follow it.
        initComponents();
        modFormat = (AbsTableModel)tblFormat.getModel();
        modPreview = (AbsTableModel)tblPreview.getModel();
        lstItems.setListData( items );
        // Fills the format table from the disabled items and sets the sample text.
        formatTable(tblFormat, true);
        // Column selection lets Remove Item read which format column the user picked.
        tblFormat.setColumnSelectionAllowed(true);
        tblPreview.setColumnSelectionAllowed(true);

    }

    /**
     * Builds the format headers from every disabled item in items order and adds one all-null row;
     * addColumn later reads row 0, so that row must exist before any item is added.
     */
    private void formatTable(JTable table, boolean dosample) {
        Vector hdrs = new Vector();
        String[] data;

        for(int i = 0; i < items.length; i++) {
            if (!((EnableItem)items[i]).isEnabled() ) {
                hdrs.add( ((EnableItem)items[i]).obj);
            }
        }
        data = new String[hdrs.size()];
        for (int i = 0; i < hdrs.size(); i++) {
            data[i] = null;
        }

        modFormat.setHead(hdrs);
        // The only row modFormat receives here; addColumn and removeColumn replace it with a row
        // of the new width.
        modFormat.addRow(data);

        // The structure change makes the JTable rebuild its columns from the new headers.
        modFormat.fireTableStructureChanged();

        // Now set up the sample
        tfSample.setText(formatSample());
    }


    /**
     * Joins the format column names with the current separator; the default format with a comma
     * gives "Album,Song,Side,Track,Length", and an empty format gives "".
     */
    private String formatSample() {
        String str = "";
        String sep = tfSeparator.getText();
        boolean first = true;

        for (int i= 0; i < modFormat.getColumnCount(); i++ ) {
            if (!first) str = str.concat(sep);
            first = false;
            str = str.concat(tblFormat.getColumnName(i));
        }

        return str;
    }

    /**
     * Builds the Setup tab (file path, separator, proper-name option, item list, format table,
     * file text) and the Preview tab (preview table, Test, Import and Save buttons, report area);
     * Save File, Test, Import and Save start disabled.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        tpnImport = new JTabbedPane();
        tabSetup = new JPanel();
        pnlHeader = new JPanel();
        lblFile = new JLabel();
        pnlHdr1 = new JPanel();
        tfFile = new JTextField();
        btnFile = new JButton();
        btnSaveFile = new JButton();
        lblSeparator = new JLabel();
        pnlHdr2 = new JPanel();
        tfSeparator = new JTextField();
        lblProper = new JLabel();
        cbxProper = new JCheckBox();
        pnlMain = new JPanel();
        splitMain = new JSplitPane();
        pnlItems = new JPanel();
        btnRemove = new JButton();
        scrItems = new JScrollPane();
        lstItems = new JList<Object>();
        btnPreview = new JButton();
        pnlBody = new JPanel();
        pnlFormat = new JPanel();
        scrFormat = new JScrollPane();
        tblFormat = new JTable();
        tfSample = new JTextField();
        pnlPreview = new JPanel();
        scrTxtPreview = new JScrollPane();
        txtPreview = new JTextArea();
        tabPreview = new JPanel();
        splitPreview = new JSplitPane();
        pnlTablePreview = new JPanel();
        scrTblPreview = new JScrollPane();
        tblPreview = new JTable();
        pnlResults = new JPanel();
        btnTest = new JButton();
        btnImport = new JButton();
        btnSave = new JButton();
        pnlListResults = new JPanel();
        scrListResults = new JScrollPane();
        txtResults = new JTextArea();
        GridBagConstraints gridBagConstraints;

        setLayout(new BorderLayout());

        setPreferredSize(new Dimension(500, 300));
        setMinimumSize(new Dimension(400, 300));
        tabSetup.setLayout(new BorderLayout());

        pnlHeader.setLayout(new GridBagLayout());

        lblFile.setText("Import File:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        pnlHeader.add(lblFile, gridBagConstraints);

        pnlHdr1.setLayout(new GridBagLayout());

        // The file field shares the separator's focus handler, which selects all text of whichever
        // field gained focus.
        tfFile.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfSeparatorFocusGained(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        pnlHdr1.add(tfFile, gridBagConstraints);

        btnFile.setIcon(new ImageIcon(this.getClass().getResource("/mdb/images/Open16.gif")));
        btnFile.setToolTipText("Load import file");
        btnFile.setPreferredSize(new Dimension(21, 21));
        btnFile.setMaximumSize(new Dimension(21, 21));
        btnFile.setDefaultCapable(false);
        btnFile.setMinimumSize(new Dimension(21, 21));
        btnFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFileActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        pnlHdr1.add(btnFile, gridBagConstraints);

        btnSaveFile.setIcon(new ImageIcon(this.getClass().getResource("/mdb/images/Save16.gif")));
        btnSaveFile.setToolTipText("Save import file");
        btnSaveFile.setPreferredSize(new Dimension(21, 21));
        btnSaveFile.setMaximumSize(new Dimension(21, 21));
        btnSaveFile.setDefaultCapable(false);
        btnSaveFile.setMinimumSize(new Dimension(21, 21));
        btnSaveFile.setEnabled(false);
        btnSaveFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveFileActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        pnlHdr1.add(btnSaveFile, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 25.0;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        pnlHeader.add(pnlHdr1, gridBagConstraints);

        lblSeparator.setText("Separator:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 0);
        pnlHeader.add(lblSeparator, gridBagConstraints);

        pnlHdr2.setLayout(new GridBagLayout());

        // Preview rewrites only a semicolon for the database source string; the other allowed
        // characters pass through as typed.
        tfSeparator.setDocument(new JTextFieldFilter(JTextFieldFilter.CUSTOM, ";:|,", 1));
        tfSeparator.setFont(new Font("Dialog", Font.BOLD, 12));
        // The comma default matches the sample built in the constructor.
        tfSeparator.setText(",");
        tfSeparator.setHorizontalAlignment(SwingConstants.CENTER);
        tfSeparator.setPreferredSize(new Dimension(30, 21));
        tfSeparator.setMinimumSize(new Dimension(30, 21));
        // Losing focus is when the sample line picks up a changed separator.
        tfSeparator.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfSeparatorFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfSeparatorFocusLost(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlHdr2.add(tfSeparator, gridBagConstraints);

        lblProper.setText("Proper Names:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        pnlHdr2.add(lblProper, gridBagConstraints);

        // When checked, Preview runs Common.proper on every trimmed field except ProductID and
        // Length.
        cbxProper.setSelected(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        pnlHdr2.add(cbxProper, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 0);
        pnlHeader.add(pnlHdr2, gridBagConstraints);

        tabSetup.add(pnlHeader, BorderLayout.NORTH);

        pnlMain.setLayout(new BorderLayout());

        pnlMain.setPreferredSize(new Dimension(300, 300));
        pnlMain.setMinimumSize(new Dimension(300, 300));
        splitMain.setDividerSize(5);
        pnlItems.setLayout(new BorderLayout());

        pnlItems.setBorder(new TitledBorder("Import Items"));
        pnlItems.setPreferredSize(new Dimension(140, 150));
        pnlItems.setMinimumSize(new Dimension(100, 150));
        btnRemove.setToolTipText("Remove format item");
        btnRemove.setText("Remove Item");
        btnRemove.setPreferredSize(new Dimension(109, 21));
        btnRemove.setMaximumSize(new Dimension(129, 27));
        btnRemove.setMinimumSize(new Dimension(109, 21));
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        pnlItems.add(btnRemove, BorderLayout.NORTH);

        scrItems.setPreferredSize(new Dimension(22, 22));
        scrItems.setAutoscrolls(true);
        lstItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstItems.setPreferredSize(new Dimension(100, 300));
        // Disabled items are drawn grey so the user can see which are already in the format.
        lstItems.setCellRenderer(new EnableRenderer(this)
        );
        lstItems.setMinimumSize(new Dimension(100, 100));
        lstItems.setAutoscrolls(false);
        lstItems.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstItemsValueChanged(evt);
            }
        });

        // Releasing the mouse over an available item adds it to the format.
        lstItems.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                lstItemsMouseReleased(evt);
            }
        });

        scrItems.setViewportView(lstItems);

        pnlItems.add(scrItems, BorderLayout.CENTER);

        btnPreview.setToolTipText("Preview import information");
        btnPreview.setText("Preview");
        btnPreview.setPreferredSize(new Dimension(81, 21));
        btnPreview.setMaximumSize(new Dimension(100, 27));
        btnPreview.setMinimumSize(new Dimension(81, 21));
        btnPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPreviewActionPerformed(evt);
            }
        });

        pnlItems.add(btnPreview, BorderLayout.SOUTH);

        splitMain.setLeftComponent(pnlItems);

        pnlBody.setLayout(new BorderLayout());

        pnlBody.setMinimumSize(new Dimension(200, 200));
        pnlFormat.setLayout(new BorderLayout());

        pnlFormat.setBorder(new TitledBorder("Import Format"));
        pnlFormat.setPreferredSize(new Dimension(140, 85));
        pnlFormat.setMinimumSize(new Dimension(140, 85));
        tblFormat.setModel(new AbsTableModel(this));
        tblFormat.setMinimumSize(new Dimension(120, 16));
        // Header clicks and drags end in mouseReleased, which rebuilds the sample in view order;
        // since Preview also reads column names in view order, dragging a header changes the field
        // order used for the file.
        tblFormat.getTableHeader().addMouseListener(new ColumnListener(this, tblFormat, tfSample, tfSeparator));

        scrFormat.setViewportView(tblFormat);

        pnlFormat.add(scrFormat, BorderLayout.CENTER);

        tfSample.setEditable(false);
        tfSample.setFont(new Font("DialogInput", Font.PLAIN, 12));
        pnlFormat.add(tfSample, BorderLayout.SOUTH);

        pnlBody.add(pnlFormat, BorderLayout.NORTH);

        pnlPreview.setLayout(new BorderLayout());

        pnlPreview.setBorder(new TitledBorder("Import File"));
        pnlPreview.setPreferredSize(new Dimension(400, 400));
        pnlPreview.setMinimumSize(new Dimension(200, 200));
        txtPreview.setFont(new Font("DialogInput", Font.PLAIN, 12));
        scrTxtPreview.setViewportView(txtPreview);

        pnlPreview.add(scrTxtPreview, BorderLayout.CENTER);

        pnlBody.add(pnlPreview, BorderLayout.CENTER);

        splitMain.setRightComponent(pnlBody);

        pnlMain.add(splitMain, BorderLayout.CENTER);

        tabSetup.add(pnlMain, BorderLayout.CENTER);

        tpnImport.addTab("Setup", tabSetup);

        tabPreview.setLayout(new BorderLayout());

        tabPreview.setBorder(new TitledBorder("Import Preview"));
        splitPreview.setDividerSize(5);
        splitPreview.setOrientation(JSplitPane.VERTICAL_SPLIT);
        pnlTablePreview.setLayout(new BorderLayout());

        pnlTablePreview.setPreferredSize(new Dimension(200, 200));
        // A separate model instance from the format table, so clearing the preview never touches
        // the format.
        tblPreview.setModel(new AbsTableModel(this));
        tblPreview.setMinimumSize(new Dimension(100, 100));
        scrTblPreview.setViewportView(tblPreview);

        pnlTablePreview.add(scrTblPreview, BorderLayout.CENTER);

        splitPreview.setTopComponent(pnlTablePreview);

        pnlResults.setLayout(new GridBagLayout());

        pnlResults.setBorder(new TitledBorder("Import Results"));
        pnlResults.setPreferredSize(new Dimension(0, 0));
        btnTest.setToolTipText("Test import - no updates");
        btnTest.setText("Test");
        btnTest.setPreferredSize(new Dimension(75, 21));
        btnTest.setMaximumSize(new Dimension(100, 27));
        btnTest.setDefaultCapable(false);
        btnTest.setMinimumSize(new Dimension(75, 21));
        // Test stays disabled until a Preview finds rows.
        btnTest.setEnabled(false);
        btnTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnTestActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlResults.add(btnTest, gridBagConstraints);

        btnImport.setToolTipText("Import the data");
        btnImport.setText("Import");
        btnImport.setPreferredSize(new Dimension(75, 21));
        btnImport.setMaximumSize(new Dimension(100, 27));
        btnImport.setDefaultCapable(false);
        btnImport.setMinimumSize(new Dimension(75, 21));
        btnImport.setEnabled(false);
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlResults.add(btnImport, gridBagConstraints);

        btnSave.setToolTipText("Save results to file");
        btnSave.setText("Save");
        btnSave.setPreferredSize(new Dimension(75, 21));
        btnSave.setMaximumSize(new Dimension(100, 27));
        btnSave.setDefaultCapable(false);
        btnSave.setMinimumSize(new Dimension(75, 21));
        btnSave.setEnabled(false);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlResults.add(btnSave, gridBagConstraints);

        pnlListResults.setLayout(new BorderLayout());

        pnlListResults.setPreferredSize(new Dimension(100, 100));
        txtResults.setEditable(false);
        txtResults.setTabSize(4);
        txtResults.setFont(new Font("DialogInput", Font.PLAIN, 12));
        scrListResults.setViewportView(txtResults);

        pnlListResults.add(scrListResults, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 100.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlResults.add(pnlListResults, gridBagConstraints);

        splitPreview.setBottomComponent(pnlResults);

        tabPreview.add(splitPreview, BorderLayout.CENTER);

        tpnImport.addTab("Preview", tabPreview);

        add(tpnImport, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Selecting the whole text lets a typed character replace the single separator at once.
     */
    final void tfSeparatorFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfSeparatorFocusGained
    	JTextField tf = (JTextField)evt.getSource();
        tf.setSelectionStart(0);
        tf.setSelectionEnd(tf.getText().length());
    }//GEN-LAST:event_tfSeparatorFocusGained

	/**
	 * The default name is the import path, so saving overwrites the loaded file with any edits
	 * made in the text area.
	 */
	private void btnSaveFileActionPerformed(ActionEvent evt) {
		saveJTextArea(tfFile.getText(), txtPreview);
	}

	/**
	 * The name is cut at the first dot anywhere in the path: "C:\music\list.txt" gives
	 * "C:\music\list-Results.txt", while "/home/a.b/list.txt" gives "/home/a-Results.txt"; a path
	 * with no dot just gets "-Results.txt" appended.
	 */
	private void btnSaveActionPerformed(ActionEvent evt) {
		StringBuffer file = new StringBuffer(tfFile.getText());
		int pos = tfFile.getText().indexOf(".");
		if (pos != -1) {
			file.delete(pos, file.length());
		}
		file.append("-Results.txt");
		saveJTextArea(file.toString(), txtResults);
	}

    /**
     * Runs the real updates with autocommit off, so the upserts and model changes stay pending
     * until Import commits them or a later Test or updateParent rolls them back.
     */
    private void btnTestActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnTestActionPerformed
		txtResults.setText("");
		// A previous test's pending work is undone first so two tests never pile up in one
		// transaction.
		if (isTested) { //Just to be sure
			sql.doRollback();
		}
		sql.doSetAutoCommit(false);
		// lstAlbums was built on vAlbumList itself, so index i names the same album in both.
		for (int i = 0; i < vAlbumList.size(); i++) {
			boolean ok = true;
			// For a track import ai already came from parent during Preview, and each vAlbumList
			// entry reruns the update for that same album.
			if (!trackImport) {
				ListModel albumModel = lstAlbums.getModel();
	            EnableItem album = (EnableItem)albumModel.getElementAt(i);
	            if (album.isChecked()) {
	                // Only albums checked in the list are imported
				    this.ai = this.albumParent.getAlbumInfo(album.toString());
	            } else {
	                // Unchecked albums are skipped; every album starts unchecked, so with none
	                // ticked nothing is updated.
	                ok = false;
	            }

			}
			if (ok) {
				// doTrackUpdate works on ai, so ai must already hold this album when it is called.
				doTrackUpdate(true);
			}
		}
		
		// Import becomes available only after a test, and isTested marks a transaction left open.
		isTested = true;
		btnImport.setEnabled(true);
		btnSave.setEnabled(true);
		txtResults.setCaretPosition(0);
	}//GEN-LAST:event_btnTestActionPerformed

    final void tfSeparatorFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfSeparatorFocusLost
        tfSample.setText(formatSample());
    }//GEN-LAST:event_tfSeparatorFocusLost

    private void btnPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPrintActionPerformed
    }//GEN-LAST:event_btnPrintActionPerformed

    /**
     * Commits what Test left pending, then retires each imported album so the list shows it as
     * done.
     */
    private void btnImportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportActionPerformed
        
        if (isTested) {
            // Without a prior test nothing is pending, so no commit is made.
            sql.doCommit();
        }
        for (int i = 0; i < vAlbumList.size(); i++) {
            if (!trackImport) {
	            ListModel albumModel = lstAlbums.getModel();
	            EnableItem album = (EnableItem)albumModel.getElementAt(i);
	            if (album.isChecked()) {
				    // The checklist renderer ticks a box only when the item is both checked and
				    // enabled, so these albums show unticked and greyed.
				    album.setChecked(false);
				    album.setEnabled(false);
				    lstAlbums.getSelectionModel().removeSelectionInterval(i, i);
	            }
            }
        }
        // Clearing isTested stops updateParent from rolling back work that is now committed, and
        // isImported stops its leave warning.
        isTested = false;
        isImported = true;
        btnImport.setEnabled(false);
        btnSave.setEnabled(true);
        txtResults.setCaretPosition(0);
        
    }//GEN-LAST:event_btnImportActionPerformed

    /**
     * Clicking an available item appends it as the last format column and marks it used; clicking
     * an item already used does nothing.
     */
    final void lstItemsMouseReleased(MouseEvent evt) {//GEN-FIRST:event_lstItemsMouseReleased
        Object curItem = lstItems.getSelectedValue();
        if (((EnableItem)curItem).isEnabled()) {
            // Appending rebuilds the format row, so earlier columns keep their order and the new
            // one goes last.
            modFormat.addColumn( ((EnableItem)curItem).obj.toString());
            tfSample.setText(formatSample());
            ((EnableItem)curItem).setEnabled(false);
        }
    }//GEN-LAST:event_lstItemsMouseReleased

    /**
     * Selecting an item already in the format selects it again with scrolling, keeping it in view.
     */
    private void lstItemsValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstItemsValueChanged

        Object tempItem = lstItems.getSelectedValue();

        if (! ((EnableItem)tempItem).isEnabled()) {
            lstItems.setSelectedValue(tempItem, true);
        }
    }//GEN-LAST:event_lstItemsValueChanged

    /**
     * Validates separator counts in the text, builds the preview headers, recreates the ImportTemp
     * text table over the file, copies its rows into modPreview with trimming and conversions,
     * collects album names, then drops the table.
     */
    private void btnPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPreviewActionPerformed

        PreparedStatement ps;
        ResultSet rs;
        String query;
        int i;
        String sep;
        String[] data;
        // Zero marks a column as absent; the data loop starts at 1, so zero never matches a real
        // field.
        int albumCol = 0;
        int prodIdCol = 0;
        int lengthCol = 0;

        // vAlbumList comes from setImportType; it is emptied here so a repeated Preview starts a
        // fresh album list.
        vAlbumList.removeAllElements();
        Vector hdrs = new Vector();
        if (trackImport) {
            // For a track import only the album open in parent is read, and its title filters the
            // query below.
            ai = ((AlbumMaintView)parent).getAlbumInfo();
        }
        modPreview.clear();

        sep = tfSeparator.getText();
        // Every non-empty line must hold columns minus one separators outside quotes; five format
        // columns need four.
        if (!fileOK(sep, tblFormat.getColumnCount()-1)) {
        	return;
        }
		System.out.println("fileOK returned true");
        // Auto-resize off keeps the preferred widths taken from the items.
        tblPreview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column 0 counts the rows read, so every data column index is one more than its format
        // position.
        hdrs.add("Line");

        query = "create temp text table ImportTemp (";
        for (i = 0; i < tblFormat.getColumnCount(); i++) {
            hdrs.add(tblFormat.getColumnName(i));
            if (tblFormat.getColumnName(i).equals("Album")) {
                // i+1 because the Line column shifts each format column right by one.
                albumCol = i+1;
            } else if (tblFormat.getColumnName(i).equals("ProductID")) {
                prodIdCol = i+1;
            } else if (tblFormat.getColumnName(i).equals("Length")) {
                lengthCol = i+1;
            }
        }
        
        // Set up the preview columns from the format line
        modPreview.setHead(hdrs);
        modPreview.fireTableStructureChanged();

        TableColumn column = tblPreview.getColumnModel().getColumn(0);
        column.setPreferredWidth(50);
        String name = "";
        boolean first = true;
        // Declares each format column as varchar in file order and sizes its preview column; the
        // default format gives "create temp text table ImportTemp (Album varchar, Song varchar,
        // Side varchar, Track varchar, Length varchar)".
        for (i = 1; i < hdrs.size(); i++) {
            name = (String)hdrs.elementAt(i);
            if (!first) query = query.concat(", ");
            first = false;
            int j;
            // Each header came from an item's obj, so this search stops at the matching item.
            for (j = 0; !name.equals(((EnableItem)items[j]).obj); j++);
            
            query = query.concat(name + " varchar");
            column = tblPreview.getColumnModel().getColumn(i);
            column.setPreferredWidth(((EnableItem)items[j]).width);
        }
        query = query.concat(")");
        try {
            // Drops a leftover ImportTemp; the error raised when none exists is ignored.
            ps = sql.getConnection().prepareStatement("drop table ImportTemp");
            rs = ps.executeQuery();
        } catch (SQLException e) {}
        try {
            int count = 0;
            ps = sql.getConnection().prepareStatement(query);
            rs = ps.executeQuery();
            File file = new File(tfFile.getText());
            // The URL path keeps a leading slash before a drive letter. Removing it turns
            // "/C:/music/a.txt" into "C:/music/a.txt"; "/home/a.txt" stays as it is. The
            // database's textdb.allow_full_path property lets the source lie outside its folder.
            String url = file.toURL().getFile();
            if (url.indexOf(':') == 2) {
                url = url.substring(1);
            }
            // The source string itself separates its settings with ';', so a semicolon field
            // separator is written as \semi.
            if (sep.equals(";")) {
                sep = "\\semi";
            }
            // Binds the table to the file: fs is the field separator, the first line is read as
            // data, and quoted fields are allowed; a comma gives a source such as
            // "C:/music/a.txt;fs=,;ignore_first=false;quoted=true".
            query = "set table ImportTemp source \"" + url +
                ";fs=" + sep + ";ignore_first=false;quoted=true\"";
            ps = sql.getConnection().prepareStatement(query);
            ps.execute();
            
            query = "select * from ImportTemp";
            if (trackImport) {
                // The album cell is trimmed and upper-cased and compared with the upper-cased
                // title, so case and surrounding spaces in the file do not matter.
                query = query.concat(" where ltrim(rtrim(ucase(album))) = ?");
            }
            ps = sql.getConnection().prepareStatement(query);
            if (trackImport) {
                ps.setString(1, ai.lptitle.toUpperCase());
            }
            rs = ps.executeQuery();
            name = "";
            while (rs.next()) {
                count++;
                data = new String[tblFormat.getColumnCount()+1];
                // The counter counts rows returned, so under the track filter it differs from line
                // numbers in the file.
                data[0] = "" + count;
                for (i = 1; i < data.length; i++) {
                    // Result column i matches data index i because the Line column fills index 0.
                    data[i] = rs.getString(i);
                    if (data[i] == null) {
                        data[i] = "";
                    } else if (i == lengthCol) {
                        Integer val = new Integer(0);
                        if (!data[i].equals("")) {
                            val = sql.getTimeObject(data[i]);
                        }
                        data[i] = sql.getTimeString(val);
                    } else if (i != prodIdCol) {
                        data[i] = data[i].trim();
                        if (cbxProper.isSelected()) {
                            data[i] = Common.proper(data[i]);
                        }
                    }
                    // An album entry is added whenever the album value differs from the row
                    // before, so only consecutive runs merge: rows A, A, B, A give entries A, B,
                    // A.
                    if (i == albumCol && !name.equals(data[i])) {
                        name = data[i];
                        vAlbumList.add(new EnableItem(name, true, 0, (byte)0));
                    }
                }
                modPreview.addRow(data);
            }
            // With rows found the view switches to the Preview tab with Test enabled, while Import
            // and Save wait for a new test.
            if (count > 0) {
                modPreview.fireTableDataChanged();
    
                btnTest.setEnabled(true);
                btnImport.setEnabled(false);
                btnSave.setEnabled(false);
                txtResults.setText("");
                tpnImport.setSelectedIndex(1);
            } else {
                // An album import with no rows gives no warning.
                if (trackImport) {
                    showWarning("001 - Album: " + ai.lptitle + "\n\nNot found in the import file.\n", null);
                }
            }
            // The rows already live in modPreview, so the table is dropped at once.
            ps = sql.getConnection().prepareStatement("drop table ImportTemp");
            rs = ps.executeQuery();
            if (!trackImport) {
            	// The checklist is built on vAlbumList itself, which keeps list indexes and
            	// vAlbumList indexes the same for Test and Import.
            	createAlbumList(vAlbumList);
            }
        } catch (NumberFormatException en) {
            System.out.println("Format: " + en.getMessage());
        } catch (SQLException e) {
            showWarning("002 - There was a problem reading the import file. Verify the file name\n"
                                + "and separator are correct, and the order of the items in the\n"
                                + "format line matches the import file.\n", e.toString());
        } catch (Exception ee) {
            System.out.println("Other: "+ee.getMessage());
        }
    }//GEN-LAST:event_btnPreviewActionPerformed

/**
 * Returns the selected format column to the available items; Album and Song are kept because the
 * update steps find album rows and tracks through them.
 */
private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed

    // A view index; getColumnName also uses the view, so the name matches the column the user
    // selected.
    int col = tblFormat.getSelectedColumn();

    if ((col > -1) && (col < tblFormat.getColumnCount())) {

        String item = tblFormat.getColumnName(col);

        // Can't remove the way the process is set up
        if ((item.compareTo("Album") == 0) || (item.compareTo("Song") == 0)) {
            showWarning("003 - The Album or Song Name column cannot be removed\n", null);
            return;
        }
        // The matching item is re-enabled and selected with scrolling so the user sees it back in
        // the list.
        for(int i = 0; i < items.length; i++) {
            if (item.compareTo(((EnableItem)items[i]).toString()) == 0) {
                ((EnableItem)items[i]).toString();
                ((EnableItem)items[i]).setEnabled(true);

                lstItems.setSelectedValue( items[i], true);

                // Removing by name rebuilds the single empty row at the new width.
                modFormat.removeColumn(item);
                tfSample.setText(formatSample());
                break;
            }
        }
    }
}//GEN-LAST:event_btnRemoveActionPerformed

/**
 * Loads the chosen file into the text area and resets the preview, results, buttons and flags for
 * a new import.
 */
private void btnFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFileActionPerformed

    // Choose the import file to load
    File file;
    String curFolder = tfFile.getText();
    if (curFolder.equals("")) {
        // An empty path falls back to the InstallDir preference, which needs sql from update.
        curFolder = sql.parent.prefs.getProperty("InstallDir");
    }
    FileFilter[] filters = { new TextFilter() };
    file = Common.fileChooser(this, "Select Album Import File", curFolder, "", "Open", filters);

    if (file != null) {
        tfFile.setText(file.getPath());
        // readFile returns the exception message on failure, so an unreadable file shows that
        // message as its text.
        txtPreview.setText(readFile(file.getAbsolutePath()));
        txtPreview.setCaretPosition(0);
        modPreview.clear();
        modPreview.fireTableDataChanged();
        btnSaveFile.setEnabled(true);
        txtResults.setText("");
        tpnImport.setSelectedIndex(0);
        btnTest.setEnabled(false);
        btnImport.setEnabled(false);
        btnSave.setEnabled(false);
        // isLoaded with isImported false makes updateParent ask before the view is left.
        isImported = false;
        isLoaded = true;
    }
}//GEN-LAST:event_btnFileActionPerformed

	/**
	 * Stores the helpers for later handlers; userObject must be an Integer artist id, or the cast
	 * throws ClassCastException.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
		if (this.curUserObject != null && this.curUserObject.equals(userObject)) {
			return;
		}
		this.curUserObject = userObject;
		this.sql = sql;
		this.parent = parent;
		this.artistID = ((Integer)userObject).intValue();
	}
	
	public void setImportType(String type) {
		// Any type other than "Track" means an album import.
		trackImport = type.equals("Track");
		// Preview needs this vector, so setImportType must be called before the first Preview.
		vAlbumList = new Vector();

        // For a track import Label, Media, ProductID and Released are marked used, so they cannot
        // be added; the format was already built without them, so they stay out of it.
        if (trackImport) {
            ((EnableItem)items[2]).setEnabled(false);
            ((EnableItem)items[3]).setEnabled(false);
            ((EnableItem)items[4]).setEnabled(false);
            ((EnableItem)items[5]).setEnabled(false);
        }
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Always allows the delete.
	 */
	public boolean tableDelete(Object[] userObject) {
		return true;
	}
	
	public void tableUpdate(Object[] userObject) {
	}

	/**
	 * Returns false, keeping the view, when the user answers No to the dialog about leaving before
	 * an import. Otherwise a pending test is rolled back and the view is cleared.
	 */
	public boolean updateParent() {
	    boolean ok = true;
	    // The question is asked only after a file has been loaded and not yet imported.
	    if (isLoaded && !isImported) {
            int result = sql.getDialogResult("IMV", "004 - No import has taken place.\n\nDo you want to end this import?\n", 
                                                "Import View Warning", null);
            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
	    }
	        
	    // Roll back a test if it was run
	    if (isTested) {
			// Undoes the upserts of a test that was never imported.
			sql.doRollback();
	    }
	    
	    // Reset the view
	    if (ok) {
	        modPreview.clear();
	        modPreview.fireTableDataChanged();
	        tfFile.setText("");
	        txtPreview.setText("");
	        txtResults.setText("");
	    	tpnImport.setSelectedIndex(0);
	        btnImport.setEnabled(false);
	        btnSave.setEnabled(false);
	    }
		
		return ok;
	}
	
	/**
	 * Processes the current album ai against the preview rows: upserts each distinct lookup value,
	 * records where it was found, prints the lookup tables, then compares and updates album fields
	 * and tracks. Each call ends by clearing the lookup vectors, so every album in the Test loop
	 * starts fresh.
	 */
	private boolean doTrackUpdate(boolean doUpdate) {
		int[] colWidth = getColumnWidths();
		
		String str;
		// doUpperQuery results are read as id, name and added flag: the id and flag go into
		// DbInfo, and the name replaces the cell when the id is non-zero.
		Object[] result = { new Integer(0), "", new Boolean(false) };
		int composerCol = -1;
		int albumCol = 0;
		
		// albumCol stays 0, the Line column, if no Album header exists; composerCol -1 means no
		// composer is passed with songs.
		for (int c = 1; c < tblPreview.getColumnCount(); c++) {
			if (tblPreview.getColumnName(c).equals("Composer")) {
				composerCol = c;
			} else if (tblPreview.getColumnName(c).equals("Album")) {
				albumCol = c;
			}
		}
		
		for (int c = 1; c < tblPreview.getColumnCount(); c++) {
			str = "";
			// Reset per column so a previous column's id is never written into this one;
			// ProductID, Released and the other columns without lookups keep id 0 and are left
			// unchanged.
			result[0] = new Integer(0);
			result[1] = "";
			int r = 0;

			// Finds the first row of the album, compared case-insensitively with ai.lptitle.
			while (r < modPreview.getRowCount() && 
					!modPreview.getValueAt(r, albumCol).toString().toUpperCase().equals(ai.lptitle.toUpperCase())) {
				r++; //Skip down to current album info
			}
			// Only the first consecutive run for the album is processed; with rows A, A, B, A only
			// the first two are used for A.
			while ((r < modPreview.getRowCount()) && 
			          modPreview.getValueAt(r, albumCol).toString().toUpperCase().equals(ai.lptitle.toUpperCase())) {
					// str holds the previous value in this column, so a value repeated down the
					// run is looked up once: songs X, X, Y give lookups at the first and third
					// rows.
					if (tblPreview.getColumnName(c).equals("Album") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vLptitles == null) { vLptitles = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
	                    // The doUpdate flag is passed on, and Test passes true, so rows are
	                    // written inside the open transaction.
	                    result = sql.doUpperQuery(SqlUtil.TBL_LPTITLES, new String[]{str}, doUpdate); // do the upsert
	                    vLptitles.add(new DbInfo(r, c, ((Integer)result[0]).intValue(), ((Boolean)result[2]).booleanValue()));
					} else if (tblPreview.getColumnName(c).equals("Song") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vSongs == null) { vSongs = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
						// Song lookups carry the composer from the same row, or "" when the format
						// has no Composer column.
						String[] data = {str, ""};
						if (composerCol != -1) {
							data[1] = modPreview.getValueAt(r, composerCol).toString();
						}
	                    result = sql.doUpperQuery(SqlUtil.TBL_SONGS, data, doUpdate);
	                    vSongs.add(new DbInfo(r, c, ((Integer)result[0]).intValue(), ((Boolean)result[2]).booleanValue()));
					} else if (tblPreview.getColumnName(c).equals("Label") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vLabels == null) { vLabels = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
	                    result = sql.doUpperQuery(SqlUtil.TBL_LABELS, new String[]{str}, doUpdate); // do the upsert
	                    vLabels.add(new DbInfo(r, c, ((Integer)result[0]).intValue(), ((Boolean)result[2]).booleanValue()));
					} else if (tblPreview.getColumnName(c).equals("Media") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vMedia == null) { vMedia = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
	                    result = sql.doUpperQuery(SqlUtil.TBL_MEDIA, new String[]{str}, doUpdate); // do the upsert
	                    vMedia.add(new DbInfo(r, c, ((Integer)result[0]).intValue(), ((Boolean)result[2]).booleanValue()));
					} else if (tblPreview.getColumnName(c).equals("Category") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vCategories == null) { vCategories = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
	                    result = sql.doUpperQuery(SqlUtil.TBL_CATEGORIES, new String[]{str}, doUpdate); // do the upsert
	                    vCategories.add(new DbInfo(r, c, ((Integer)result[0]).intValue(), ((Boolean)result[2]).booleanValue()));
					} else if (tblPreview.getColumnName(c).equals("ProductID") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vProdID == null) { vProdID = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
						vProdID.add(new DbInfo(r, c, -1, false));
					} else if (tblPreview.getColumnName(c).equals("Released") && !str.equals(modPreview.getValueAt(r, c).toString())) {
						if (vRelDate == null) { vRelDate = new Vector(); }
						str = modPreview.getValueAt(r, c).toString();
						vRelDate.add(new DbInfo(r, c, -1, false));
					} else if (tblPreview.getColumnName(c).equals("Recorded")) {
						// Nothing to do for recorded date
					} else if (tblPreview.getColumnName(c).equals("Composer")) {
						// Handled with Songs
					} else if (tblPreview.getColumnName(c).equals("Side")) {
						// Nothing to do for side
					} else if (tblPreview.getColumnName(c).equals("Track")) {
						// Nothing to do for track
					} else if (tblPreview.getColumnName(c).equals("Length")) {
						// Nothing to do for length
					}
					// On a repeated value no query runs, so the previous row's result is written
					// again and the run stays consistent.
					if (((Integer)result[0]).intValue()!= 0) {
						modPreview.setValueAt(result[1], r, c);
					}
				r++;
			}
		}
		// setValueAt fires no event, so one refresh covers all the cell changes above.
		modPreview.fireTableDataChanged();
        // Each lookup vector exists only once something was recorded, so printTable never gets an
        // empty one.
        if (vLptitles != null) {
            printTable(vLptitles, colWidth);
        }
        if (vSongs != null) {
            printTable(vSongs, colWidth);
        }
        if (vLabels != null) {
            printTable(vLabels, colWidth);
        }
        if (vMedia != null) {
            printTable(vMedia, colWidth);
        }
        if (vCategories != null) {
            printTable(vCategories, colWidth);
        }
        // Each recorded album cell gets its album check and track comparison, and the updated ai
        // goes back to the owning view.
        for (int i = 0; i < vLptitles.size(); i++) {
	        verifyAlbum(doUpdate, (DbInfo)vLptitles.elementAt(i));
			verifyTracks(doUpdate, (DbInfo)vLptitles.elementAt(i), colWidth);
            if (trackImport) {
                ((AlbumMaintView)parent).setAlbumInfo(ai);
            } else {
                albumParent.setAlbumInfo(ai);
            }
        }
		// Clean up
        vLptitles.removeAllElements();
        // Nulling the vectors lets the next call create them anew and lets the null checks in
        // verifyAlbum skip columns the next album lacks.
        vLptitles = null;
        vSongs.removeAllElements();
        vSongs = null;
        if (vLabels != null) {
            vLabels.removeAllElements();
            vLabels = null;
        }
        if (vMedia != null) {
            vMedia.removeAllElements();
            vMedia = null;
        }
        if (vCategories != null) {
            vCategories.removeAllElements();
            vCategories = null;
        }
        if (vProdID != null) {
            vProdID.removeAllElements();
            vProdID = null;
        }
        if (vRelDate != null) {
            vRelDate.removeAllElements();
            vRelDate = null;
        }
		return true;
	}
	
	/**
	 * Reports the album title and each album-level field against ai, using the entries recorded at
	 * the album's first row; with doUpdate it copies the changed values and ids into ai.
	 */
	private void verifyAlbum(boolean doUpdate, DbInfo info) {
	    txtResults.append(tblPreview.getColumnName(info.col) + ": " + ai.lptitle);
	    if (doUpdate) {
	        // An arrow appears only when the looked-up id differs from the stored one; the title
	        // and id are copied either way, so ai takes the database's spelling.
	        if (ai.lptitleID != info.id) {
	            txtResults.append(" ----> " + modPreview.getValueAt(info.row, info.col));
	        }
	        ai.lptitle = modPreview.getValueAt(info.row, info.col).toString();
	        ai.lptitleID = info.id;
	    }
	    txtResults.append(sep);

	    int result;
        // Each field is compared only where the preview has that column; printAlbumItem returns
        // the changed entry's index or -1.
        if (vMedia != null) {
			result = printAlbumItem(vMedia, info.row, ai.mediaName);
			if (result > -1 && doUpdate) {
			    ai.mediaName = (String)modPreview.getValueAt(((DbInfo)vMedia.elementAt(result)).row,
			                                                ((DbInfo)vMedia.elementAt(result)).col);
			    ai.mediaID = ((DbInfo)vMedia.elementAt(result)).id;
			}
        }
        if (vLabels != null) {
			result = printAlbumItem(vLabels, info.row, ai.labelName);
			if (result > -1 && doUpdate) {
			    ai.labelName = (String)modPreview.getValueAt(((DbInfo)vLabels.elementAt(result)).row,
			                                                ((DbInfo)vLabels.elementAt(result)).col);
			    ai.labelID = ((DbInfo)vLabels.elementAt(result)).id;
			}
        }
        if (vCategories != null) {
			result = printAlbumItem(vCategories, info.row, ai.category);
			if (result > -1 && doUpdate) {
			    ai.category = (String)modPreview.getValueAt(((DbInfo)vCategories.elementAt(result)).row,
			                                                ((DbInfo)vCategories.elementAt(result)).col);
			    ai.categoryID = ((DbInfo)vCategories.elementAt(result)).id;
			}
        }
        if (vProdID != null) {
			result = printAlbumItem(vProdID, info.row, ai.prodID);
			if (result > -1 && doUpdate) {
			    ai.prodID = (String)modPreview.getValueAt(((DbInfo)vProdID.elementAt(result)).row,
			                                                ((DbInfo)vProdID.elementAt(result)).col);
			}
        }
        if (vRelDate != null) {
			// A null date becomes "" so the comparison and report still work when ai has no
			// release date.
			String date = sql.getDateString(ai.dateReleased, true);
			if (date == null) {
				date = "";
			}
			result = printAlbumItem(vRelDate, info.row, date);
			if (result > -1 && doUpdate) {
			    ai.dateReleased = sql.getDateObject(
			                        (String)modPreview.getValueAt(((DbInfo)vRelDate.elementAt(result)).row,
			                                                      ((DbInfo)vRelDate.elementAt(result)).col), true);
			}
        }
	    // A blank line ends the album block.
	    txtResults.append(sep);
	}

	/**
	 * Prints a Was/Is table pairing existing tracks with the album's preview rows and, with
	 * doUpdate, writes the preview values into the owning view's track model row by row.
	 */
	private void verifyTracks(boolean doUpdate, DbInfo info, int[] colWidth) {
		MdbTableModel modOld;
		if (trackImport) {
			modOld = ((AlbumMaintView)parent).getTrackData();
		} else {
			modOld = albumParent.getTrackData();
		}
		int row = info.row;
		// Zero means the column is absent, since column 0 is the row counter; sizeField and the
		// update branches skip zero.
		int col = 0;
		int sCol = 0;
		int tCol = 0;
		int lCol = 0;
		int dCol = 0;
		int cCol = 0;
		for (int i = 0; i < tblPreview.getColumnCount(); i++) {
			if (tblPreview.getColumnName(i).equals("Song")) {
				col = i;
			} else if (tblPreview.getColumnName(i).equals("Side")) {
				sCol = i;
			} else if (tblPreview.getColumnName(i).equals("Track")) {
				tCol = i;
			} else if (tblPreview.getColumnName(i).equals("Length")) {
				lCol = i;
			} else if (tblPreview.getColumnName(i).equals("Recorded")) {
				dCol = i;
			} else if (tblPreview.getColumnName(i).equals("Composer")) {
				cCol = i;
			}
		}
		// Widens the song column to fit the longest existing title too.
		for (int i = 0; i < modOld.getRowCount(); i++) {
			if ( modOld.getValueAt(i, ccSongTitle).toString().length() > colWidth[col]) {
				colWidth[col] = modOld.getValueAt(i, ccSongTitle).toString().length();
			} 
		}

        // Five characters after the tab line up with the "Was: " and "Is:  " prefixes below.
        txtResults.append("\t     ");
        sizeField(col, colWidth, tblPreview.getColumnName(col), false);
        sizeField(sCol, colWidth, tblPreview.getColumnName(sCol), false);
        sizeField(cCol, colWidth, tblPreview.getColumnName(cCol), true);
        sizeField(tCol, colWidth, tblPreview.getColumnName(tCol), false);
        sizeField(lCol, colWidth, tblPreview.getColumnName(lCol), false);
        sizeField(dCol, colWidth, tblPreview.getColumnName(dCol), true);
		txtResults.append(sep);
	
    	// pad gives width plus one characters, the same as every sizeField cell, so a width of 5
    	// gives "===== " under a six-character cell.
    	txtResults.append("\t     " + pad("=", colWidth[col]));
        if (sCol > 0) txtResults.append(pad("=", colWidth[sCol]));
        if (cCol > 0) txtResults.append(pad("=", colWidth[cCol]));
        if (tCol > 0) txtResults.append(pad("=", colWidth[tCol]));
        if (lCol > 0) txtResults.append(pad("=", colWidth[lCol]));
        if (dCol > 0) txtResults.append(pad("=", colWidth[dCol]));
        txtResults.append(sep);
        
        // Rows are walked from the album's first row while the album cell equals it exactly.
        Object title = modPreview.getValueAt(row, info.col);
        int mdbRow = 0;
        while ((row < modPreview.getRowCount()) && (title.equals(modPreview.getValueAt(row, info.col)))) {
        	
        	// A Was line appears only while existing tracks remain; extra preview rows show just
        	// an Is line.
        	if (mdbRow < modOld.getRowCount()) {
	            txtResults.append("\tWas: ");
	            sizeField(col, colWidth, modOld.getValueAt(mdbRow, ccSongTitle).toString(), false);
	            sizeField(sCol, colWidth, modOld.getValueAt(mdbRow, ccSide).toString(), true);
	            sizeField(cCol, colWidth, modOld.getValueAt(mdbRow, ccComposer).toString(), true);
	            sizeField(tCol, colWidth, modOld.getValueAt(mdbRow, ccTrack).toString(), true);
	            sizeField(lCol, colWidth, sql.getTimeString(modOld.getValueAt(mdbRow, ccLength)), true);
	            sizeField(dCol, colWidth, sql.getDateString(modOld.getValueAt(mdbRow, ccDate), true), true);
	            txtResults.append(sep);
        	}
            txtResults.append("\tIs:  ");
            sizeField(col, colWidth, modPreview.getValueAt(row, col).toString(), false);
            sizeField(sCol, colWidth, modPreview.getValueAt(row, sCol).toString(), true);
            sizeField(cCol, colWidth, modPreview.getValueAt(row, cCol).toString(), true);
            sizeField(tCol, colWidth, modPreview.getValueAt(row, tCol).toString(), true);
            sizeField(lCol, colWidth, modPreview.getValueAt(row, lCol).toString(), true);
            sizeField(dCol, colWidth, modPreview.getValueAt(row, dCol).toString(), true);
            txtResults.append(sep);
	    
            if (doUpdate) {
                // When the preview has more tracks than the model, an empty row is appended for
                // the next track; existing rows beyond the preview's count are left as they are.
                if (mdbRow == modOld.getRowCount()) {
                    modOld.insertRow(mdbRow, new Vector());
                }
                if (col != 0) {

                    int songID = ((Integer)modOld.getValueAt(mdbRow ,ccSongID)).intValue();
                    // The new song id comes from the last lookup recorded at or above this cell,
                    // so a cell that repeats the song above it takes that song's id.
                    int newKey = ((Integer)getKeyFromVector(vSongs, row, col)).intValue();
                    modOld.setValueAt(modPreview.getValueAt(row, col), mdbRow, ccSongTitle);
                    modOld.setValueAt( new Integer(newKey), mdbRow, ccSongID);
                }
                if (sCol != 0) {
                    // Side and track text become integers, with 1 for anything that does not
                    // parse.
                    parseNumeric(modOld, modPreview.getValueAt(row, sCol), mdbRow, ccSide);
                }
                if (tCol != 0) {
                    parseNumeric(modOld, modPreview.getValueAt(row, tCol), mdbRow, ccTrack);
                }
                if (lCol != 0) {
                    modOld.setValueAt(sql.getTimeObject((String)modPreview.getValueAt(row, lCol)), mdbRow, ccLength);
                }
                if (dCol != 0) {
                    // The track model holds the date as text in the DateFormat preference.
                    modOld.setValueAt(sql.getDateString(sql.getDateObject((String)modPreview.getValueAt(row, dCol), true), false), mdbRow, ccDate);
                }
                modOld.setValueAt(new Boolean(true), mdbRow, ccStatus);
            }
            
            row++;
            mdbRow++;
        }
        txtResults.append(sep + sep);
        // The track view is redrawn from its model after the changes.
        if (trackImport) {
            ((AlbumMaintView)parent).setMdbTable();
        }
	}
	
	/**
	 * Stores the parsed integer, or 1 when the text is not a plain integer: "3" gives 3, "A" or ""
	 * gives 1. The value must be a String, as every preview cell is.
	 */
	private void parseNumeric(MdbTableModel model, Object number, int row, int col) {
        int num;
        try {
            num = Integer.parseInt((String)number);
        } catch(NumberFormatException e) {
            num = 1;    // set 1 if no number extracted
        }
        model.setValueAt(new Integer(num), row, col);
    }
	
	/**
	 * Returns the id of the last entry recorded in the column at or above the preview row, or -1
	 * when none was recorded. Entries are in row order, and a run of equal cells records only its
	 * first row.
	 */
	private Object getKeyFromVector(Vector vector, int row, int col) {
		int key = -1;
		// With entries at rows 0 and 2 for the same column, row 1 gets row 0's id, row 3 gets row
		// 2's id, and a row with no entry at or above it gets -1.
		for (int i = 0; i < vector.size(); i++) {
			DbInfo info = (DbInfo)vector.elementAt(i);
			if (info.row <= row && info.col == col) {
				key = info.id;
			}
		}
		return new Integer(key);
	}

	// Append str to the results padded to the column width, left or right justified
	private void sizeField(int col, int[] colWidth, String str, boolean rJustify) {
		// Column 0 means the field is absent; a null text, such as a missing date, is also
		// skipped.
		if (col == 0) return;
		if (str == null) return;
		
		// Either way the cell is width plus one characters: width 5 with "ab" gives "   ab "
		// right-justified or "ab    " left-justified. Text longer than the width is written in
		// full and pushes later cells right.
		if (rJustify) {
			for (int i = 0; i < (colWidth[col] - str.length()); i++) { txtResults.append(" "); }
			txtResults.append(str+" ");
		} else {
			txtResults.append(str);
			for (int i = 0; i < (colWidth[col] - str.length()+1); i++) { txtResults.append(" "); }
		}
	}

	/**
	 * pad("=", 3) gives "=== ".
	 */
	private String pad(String ch, int num) {
		StringBuffer str = new StringBuffer(num+1);
		for (int i = 0; i < num; i++) { str.append(ch); }
		str.append(" ");
		return str.toString();
	}
	
	/**
	 * Looks for an entry recorded at the given row; when its cell differs from aiValue ignoring
	 * case it prints old and new and returns that entry's index. Otherwise it ends the line and
	 * returns -1, so "Blue" against "BLUE" returns -1; with no entry at the row only a line break
	 * is written.
	 */
	private int printAlbumItem(Vector vector, int row, String aiValue) {
		for (int i = 0; i < vector.size(); i++ ) {
			DbInfo info = (DbInfo)vector.elementAt(i);
			if (row == info.row) {
				// Preview cells are Strings, so the cast holds.
				String str = ((String)modPreview.getValueAt(row, info.col)).toUpperCase();
		        txtResults.append("\t" + tblPreview.getColumnName(info.col) + ": "+ aiValue);
		        if (!str.equals(aiValue.toUpperCase())) {
		            txtResults.append(" ----> " + modPreview.getValueAt(row, info.col)+sep);
		            return i;
		        }						
			}
		}
        txtResults.append(sep);
		return -1;
	}
	
	/**
	 * Prints one lookup table: a header named after the column ("Album Title" for Album), an
	 * underline at least as wide as the column's data, and one line per recorded value, marked
	 * "ADD " when the lookup reported it added.
	 */
	private void printTable(Vector info, int[] colWidth) {
		// Every entry of a vector shares one column, so the first entry names it.
		int col = ((DbInfo)info.elementAt(0)).col;
		int row = 0;
		
		StringBuffer buf = new StringBuffer(4096);
		String title = tblPreview.getColumnName(col);
		if (title.equals("Album")) { title = title.concat(" Title"); }
		int width = title.length();
		if (width < colWidth[col]) {
			width = colWidth[col];
		}
		buf.append("    ");
		buf.append(title);
		buf.append(sep + "=== ");
		for (int i = 0; i < width; i++) { buf.append("="); }
		buf.append(sep);
		
    	for (int i = 0; i < info.size(); i++) {
    		if (((DbInfo)info.elementAt(i)).added) {
    			buf.append("ADD ");
    		} else {
        		buf.append("    ");
    		}		
    		row = ((DbInfo)info.elementAt(i)).row;
    		col = ((DbInfo)info.elementAt(i)).col;
    		buf.append(modPreview.getValueAt(row, col).toString());
    		buf.append(sep);
    	}
    	buf.append(sep);
    	txtResults.append(buf.toString());
	}

	private boolean doAlbumUpdate() {
		
		return true;		
	}
	
	// When wanting to pretty print a table
	private int[] getColumnWidths() {
	    // Widest text per preview column, headers included, for the report layout: a Song column
	    // holding "Blue Sky" gives 8, a Side column holding "1" gives 4 from its header, and
	    // column 0 is fixed at 4. With no rows every width stays 0.
	    int[] colWidth = new int[tblPreview.getColumnCount()];
	    for (int i = 0; i < colWidth.length; i++) {
	        colWidth[i] = 0;
	    }
	    for (int r = 0; r < tblPreview.getRowCount(); r++) {
	    	// Column 0 holds the line numbers
	        for (int c = 0; c < tblPreview.getColumnCount(); c++) {
	            if (c == 0) { 
	                colWidth[c] = 4;
	            } else {
	                if (modPreview.getValueAt(r, c).toString().length() > colWidth[c]) {
	                    colWidth[c] = modPreview.getValueAt(r, c).toString().length();
	                }
	                if (tblPreview.getColumnName(c).length() > colWidth[c]) {
	                    colWidth[c] = tblPreview.getColumnName(c).length();
	                }
	            }
	        }
	    }
	    return colWidth;
	}

	// Make sure the separator matches the file. Search each line, and return false
	// when the number of separators would not create the expected number of fields,
	// or find 0 separators
	private boolean fileOK(String sep, int count) {
		// Walks each text-area line counting separators outside double-quoted fields, and returns
		// false with a warning at the first non-empty line whose count differs from count; a comma
		// inside a quoted "b,c" is not counted.
		String line = "";
		try {
			for (int i = 0; i < txtPreview.getLineCount(); i++) {
				// getLineEndOffset includes the line break, so line keeps its trailing break; a
				// text ending in a break has an empty last line, which is skipped.
				int start = txtPreview.getLineStartOffset(i);
				int end = txtPreview.getLineEndOffset(i);
				line = txtPreview.getText().substring(start, end);
				boolean inQuote = false;
				int pos = 0;
				int ctr = 0;
				int qBeg = line.indexOf('"', 0);
				int qEnd = 0;
				// qBeg and qEnd bound the current quoted field; a quote that is the last character
				// gets no end.
				if (qBeg != -1 && qBeg < line.length()-1) { qEnd = getEndQuote(line, qBeg+1); }
				// A line starting with a quote begins inside it, so the first pass jumps to its
				// end.
				if (qBeg == 0) inQuote = true;

				while (pos < line.length()) {
					if (inQuote) {
						// Skips to the closing quote so separators inside are not counted.
						pos = qEnd;
						inQuote = false;
						if (pos < line.length()-1) {
							qBeg = line.indexOf('"', pos+1);
							if (qBeg != -1 && qBeg < line.length()-1) { qEnd = getEndQuote(line, qBeg+1); }
						}
					}
					pos = line.indexOf(sep, pos);
					if (pos == -1) { break; }
					// Once the search is past the current quote pair, the bounds move on to the
					// next quoted field.
					while (qBeg != -1 && qEnd > qBeg && pos > qEnd) {
						qBeg = line.indexOf('"', qEnd+1);
						if (qBeg != -1 && qBeg < line.length()-1) { qEnd = getEndQuote(line, qBeg+1); }
					}
					// A separator between the bounds lies inside quotes, so it only triggers the
					// jump on the next pass.
					if (pos > qBeg && pos < qEnd) {
						inQuote = true;
					} else {
						ctr++;
					}
					pos++;
				}
				if (ctr != count && line.length() > 0) {
					String msg;
					// No separator at all points to a wrong separator; fewer or more than expected
					// point to a wrong format line.
					if (ctr == 0) {
						msg = "005 - The separator was not found in line [ " + (i+1) +
								" ] of the import file.\nCorrect the separator to match the file.\n";								
					} else if (ctr < count) {
						msg = "006 - The format of line [ " + (i+1) +
								" ] is invalid.\nNot enough separators for the number of fields\n";								
					} else {
						msg = "007 - The format of line [ " + (i+1) +
								" ] is invalid.\nToo many separators for the number of fields\n";								
					}
					showWarning(msg, null);
					return false;
				}
			}
		} catch (BadLocationException ex) {
			// A bad offset ends the check and accepts the file.
			return true;
		}
		return true;
	}

	/**
	 * Returns the index of the closing quote at or after beg, skipping doubled quotes as escaped
	 * ones, or the last index of the line when none is found; for the eight characters "a""b",c
	 * with beg 1, the doubled quote at 2 and 3 is skipped and 5 is returned.
	 */
	private int getEndQuote(String line, int beg) {
		boolean done = false;
		int end = 0;
		int pos = beg;
		int max = line.length() - 1;
		while (!done) {
			pos = line.indexOf('"', pos);
			end = max;
			if (pos == -1) {
				done = true;
			} else if (pos == max) {
				done = true;
			} else if (pos < max && line.charAt(pos+1) != '"') {
				end = pos;
				done = true;
			}
			// Steps past a doubled quote; reaching the last index stops the search with end at the
			// last index.
			pos = pos + 2;
			if (pos >= max) done = true;
		}
		
		return end;
		
	}

	/**
	 * The chooser opens in fileName's folder with its name suggested. The whole area text
	 * replaces the chosen file's contents.
	 */
	private void saveJTextArea(String fileName, JTextArea txtArea) {
		File file = new File(fileName).getAbsoluteFile();
		FileFilter[] filters = { new TextFilter() };
		file =
			Common.fileChooser(
				this,
				"Save Import Results",
				file.getParent(),
				file.getName(),
				"Save", filters);
		
		if (file != null) {
			try {
				// FileWriter replaces the file's contents using the platform's default encoding.
				FileWriter write = new FileWriter(file);
				write.write((txtArea.getText()).toCharArray());
				write.close();
			} catch(IOException e) {
				showWarning("008 - There was an write IO error saving the import results", e.toString());
			}
		}
	}
	
	/**
	 * Reads the whole file in 1024-character chunks with the default encoding; on an IOException
	 * the exception message is returned as the text.
	 */
	String readFile(String file) {

		try {
		    FileReader read = new FileReader(file);
		    char[] buffer = new char[1024];
		    int i;
		    StringBuffer b = new StringBuffer(4096);
			while (true) {
		    	i = read.read(buffer, 0, 1024);
		    	if (i == -1) {
					break;
		    	}
		    	b.append(buffer, 0, i);
		    }
			read.close();
			read = null;
			return b.toString();
		} catch(IOException e) {
			return e.getMessage();
		}
	}

	/**
	 * Shows the albums from Preview as a checklist to the left of the preview table; every album
	 * starts unchecked, and Test imports only the ones the user ticks.
	 */
	private void createAlbumList(Vector albums) {
        lstAlbums = new JList(albums) ;
        lstAlbums.setCellRenderer(new CheckBoxRenderer(this));
        lstAlbums.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstAlbums.setBorder(new EmptyBorder(0,4,0,0));
        lstAlbums.addMouseListener(new MouseAdapter() {
            // Toggle the check box of the clicked album
            public void mouseClicked(MouseEvent e) {
                // locationToIndex maps a click below the last cell to the nearest cell and gives
                // -1 only for an empty list.
                int index = lstAlbums.locationToIndex(e.getPoint());
                if (index != -1) {
                    EnableItem item = (EnableItem)lstAlbums.getModel().getElementAt(index);
                    item.setChecked(!item.isChecked());
                    // Only the clicked cell is repainted, since only its box changed.
                    Rectangle rect = lstAlbums.getCellBounds(index, index);
                    lstAlbums.repaint(rect);
                }
            }
        });

        JScrollPane scrAlbums = new JScrollPane(lstAlbums);
        pnlTablePreview.add(scrAlbums, BorderLayout.WEST);

	}
	
    /**
     * Routes every warning of this view through sql with one key and title.
     */
    private void showWarning(String msg, String sysMsg) {
    	sql.showWarning("IMV", msg, "Import Data Warning", sysMsg);
    }

	public void removeWatcher() {
		
	}

	public void setWatcher(Watcher watcher) {
		
	}
	
	/**
	 * isImported, isTested and isLoaded track the load, test and import sequence that Import and
	 * updateParent check.
	 */
	private boolean isImported = false;
	private boolean isTested = false;
	private boolean isLoaded = false;
	/**
	 * Set by setImportType.
	 */
	private boolean trackImport;
    private int albumID;
	private int artistID;
	private int lptitleID;
	private int mediaID;
	private int labelID;
	private int categoryID;
	private int trackID;
	/**
	 * Album entries from Preview in file order, one per consecutive run; also the data behind
	 * lstAlbums.
	 */
	private Vector vAlbumList;
    private Vector vAlbums;
    /**
     * Lookup records of the current album, created on first use in doTrackUpdate and set back to
     * null at its end.
     */
    private Vector vSongs;
    private Vector vLptitles;
	private Vector vMedia;
	private Vector vLavels;
	private Vector vCategories;
	private Vector vLabels;
	private Vector vProdID;
	private Vector vRelDate;
	/**
	 * Album being processed; comes from parent for track imports or from albumParent for each
	 * checked album.
	 */
	AlbumInfo ai;
	/**
	 * Format items, fixed at construction; indexes 2 to 5 are Label, Media, ProductID and
	 * Released, which setImportType relies on.
	 */
	private Object[] items;
	/**
	 * Column indexes into the owning view's track model, used by verifyTracks.
	 */
	private static int ccSide = 1;
	private static int ccTrack = 2;
	private static int ccLength = 3;
	private static int ccSongTitle = 4;
	private static int ccNotes = 5;
	private static int ccDate = 6;
	private static int ccArtist = 7;
	private static int ccNotesID = 8;
	private static int ccSongID = 9;
	private static int ccStatus = 10;
	private static int ccComposer = 11;
	/**
	 * One preview cell (row, col) recorded by doTrackUpdate with its database id and whether the
	 * lookup added it; id is -1 for columns without a lookup table.
	 */
	class DbInfo {
		int row;
		int col;
		int id;
		boolean added;
		public DbInfo(int row, int col, int id, boolean added) {
			this.row = row;
			this.col = col;
			this.id = id;
			this.added = added;
		}
	}
    
    /**
     * Shared by the format items and the album checklist: for items, enabled means still available
     * and width is the preview column width; for albums, checked means chosen for Test and enabled
     * false means already imported.
     */
    class EnableItem {
        Object obj;
        boolean isEnable;
        int width;
        byte type;
        boolean isChecked;

        EnableItem(Object obj, boolean isEnable, int width, byte type) {
            this.obj = obj;
            this.isEnable = isEnable;
            this.type = type;
            this.width = width;
            this.isChecked = false;
        }

        public boolean isEnabled() {
            return isEnable;
        }

        public void setEnabled(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public void setChecked(boolean b) {
        	isChecked = b;
        }
        
        public boolean isChecked() {
            return isChecked;
        }

        public String toString() {
            return obj.toString();
        }

    }

    /**
     * Draws disabled items light grey on the normal background even when selected.
     */
    static class EnableRenderer extends JLabel implements ListCellRenderer {
        private final ImportView owner;
        public EnableRenderer(ImportView owner) {
            super();
            this.owner = owner;
            setOpaque(true);
            setBorder(new EmptyBorder(1,1,1,1));
        }

        public Component getListCellRendererComponent(JList list, Object value,
                             int index, boolean isSelected, boolean cellHasFocus){
            if (isSelected) {
               setBackground(list.getSelectionBackground());
               setForeground(list.getSelectionForeground());
            }
            else {
               setBackground(list.getBackground());
               setForeground(list.getForeground());
            }
            if (!((EnableItem)value).isEnabled()) {
               setBackground(list.getBackground());
               setForeground(new Color(204, 204, 204));
            }
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }

    /**
     * Ticks the box only for an album that is checked and still enabled; imported albums use the
     * disabled label colour.
     */
    static class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
        private final ImportView owner;

        public CheckBoxRenderer(ImportView owner) {
            super();
        	this.owner = owner;
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }
        public Component getListCellRendererComponent(JList list, Object value,
                       int index, boolean isSelected, boolean hasFocus){
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
             }
             else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
             }
             if (!((EnableItem)value).isEnabled()) {
                setBackground(list.getBackground());
                setForeground(UIManager.getColor("Label.disabledForeground"));
             }
    
            setSelected(((EnableItem)value).isChecked() && ((EnableItem)value).isEnabled());

            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }
    /**
     * Table model of a header vector and Object[] rows with read-only cells, used for both the
     * format and preview tables. Only addColumn and removeColumn fire events; callers fire the
     * rest.
     */
    public static class AbsTableModel extends AbstractTableModel {
        Vector headers;
        Vector rows;
        JTextField sample;
        private final ImportView owner;

        public AbsTableModel(ImportView owner) {
            this.owner = owner;
            headers = new Vector();
            rows = new Vector();
            this.sample = sample;
        }

        /**
         * Appends a header and replaces all rows with one all-null row of the new width, so at
         * least one row must exist before the call.
         */
        public void addColumn(String header) {
            headers.add(header);
            Object[] row = (Object[])rows.elementAt(0);
            rows.removeAllElements();
            Object[] newRow = new Object[headers.size()];
            int i;
            for (i = 0; i < headers.size(); i++) {
                newRow[i] = null;
            }
            rows.add(newRow);
            fireTableStructureChanged();
        }

        /**
         * Finds the header by name and rebuilds the single empty row; a name not present leaves
         * col equal to the size, and removeElementAt then throws.
         */
        public void removeColumn(String colName) {
            int col = 0, i;
            for (col = 0; col < headers.size(); col++) {
                if (colName.equals(headers.elementAt(col))) {
                    break;
                }
            }

            headers.removeElementAt(col);

            rows.removeAllElements();
            Object[] row = new Object[headers.size()];
            for (i = 0; i < headers.size(); i++) {
                row[i] = null;
            }

            rows.add(row);

            fireTableStructureChanged();
        }

        public String getColumnName(int i) {
            return (String)headers.elementAt(i);
        }

        public int getColumnCount() {
            return headers.size();
        }

        public int getRowCount() { return rows.size();}

        public Vector getHead( ) { return headers; }

        public Vector getData() { return rows; }

        public Object getValueAt(int row, int col) {
            return ((Object[])rows.elementAt(row))[col];
        }

        /**
         * Writes into the stored array without firing an event.
         */
        public void setValueAt(Object obj, int row, int col) {
            Object[] data = (Object[])rows.elementAt(row);
            data[col] = obj;
            rows.setElementAt(data, row);
        }

        /**
         * Copies the header list; rows and events are left to the caller.
         */
        public void setHead(Vector h) {
            headers = new Vector();
            for (int i = 0; i < h.size(); i++) {
                headers.add(h.elementAt(i));
            }
        }

        /**
         * Copies the array so later changes to the caller's array do not reach the model.
         */
        public void addRow(Object[] r) {
            Object[] row = new Object[r.length];
            for (int i = 0; i < r.length; i++) {
                row[i] = r[i];
            }
            rows.addElement(row);
        }

        public boolean isCellEditable(int nRow, int nCol) {
            return false;
        }

        /**
         * Removes rows only; headers stay.
         */
        public void clear() { 
        	rows.removeAllElements();
        }
    }

    /**
     * Rebuilds the sample from the table's current view order when a header mouse action ends, so
     * a dragged header shows its new position in the sample.
     */
    public static class ColumnListener extends MouseAdapter {
        JTable table;
        JTextField sample;
        JTextField separator;
        private final ImportView owner;
        public ColumnListener(ImportView owner, JTable table, JTextField sample, JTextField separator) {
            this.owner = owner;
            this.table = table;
            this.sample = sample;
            this.separator = separator;
        }

        public void mouseReleased(MouseEvent e) {
            AbsTableModel model = (AbsTableModel)table.getModel();
            String str = "";
            String sep = separator.getText();
            boolean first = true;

            for (int i= 0; i < model.getColumnCount(); i++ ) {
                if (!first) str = str.concat(sep);
                first = false;
                str = str.concat(table.getColumnName(i));
            }
            sample.setText(str);
        }
    }
}
