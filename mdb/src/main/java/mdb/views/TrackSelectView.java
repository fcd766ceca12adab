/*
 * Swing panel that lets the user pick tracks from one of the current artist's albums and build
 * them into a target list, which is then written back into the parent album-maintenance view's
 * table. update takes an Integer artist id and fills the album combo from the database. On its
 * first run it also builds two tables with the same columns and a JOrganizer that joins them, then
 * copies the parent table's rows into the target. Choosing an album loads that album's tracks into
 * the source table, and updateParent copies the target rows back to the parent. The comboFilled
 * flag is shared state: it both marks that the tables exist and gates the album combo's action
 * handler, so update must run before album selection or updateParent.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import mdb.CONSTANT;
import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.JOrganizer;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.editors.AutoFillEditor;

/**
 * Implements ExploreView so a host can pass in a user object through update and ask for the
 * results through updateParent.
 */
public class TrackSelectView extends JPanel implements ExploreView, CONSTANT {

    /**
     * Last object passed to update; an equal object on the next call makes update return at once
     * without reloading anything.
     */
    private Object curUserObject;

    /**
     * Both tables start with no model here. createTable needs the sql field, which is only set by
     * update, so columns and models are attached there.
     */
    public TrackSelectView(int viewID) {
        this.viewID = viewID;
        sourceTable = new JTable();
        destTable = new JTable();
        initComponents();
    }

    /**
     * Builds a twelve-column MdbTableModel for the given table. Every column after Notes is
     * declared with width 0.
     */
    private void createTable(JTable table) {
        StdTableInterface sti = new StdTableInterface(sql, -1, this, false);
        MdbTableModel mdbData = new MdbTableModel(
                new MdbColumnFormat[]{
                    new MdbColumnFormat("", 20, SwingConstants.CENTER),
                    new MdbColumnFormat("Side", 40, SwingConstants.CENTER),
                    new MdbColumnFormat("Track", 40, SwingConstants.CENTER),
                    new MdbColumnFormat("Length", 50, SwingConstants.RIGHT),
                    new MdbColumnFormat("Song Title", 200, SwingConstants.LEFT),
                    new MdbColumnFormat("Notes", 40, SwingConstants.LEFT),
                    new MdbColumnFormat("Date", 0, SwingConstants.CENTER),
                    new MdbColumnFormat("Artist", 0, SwingConstants.CENTER),
                    new MdbColumnFormat("NotesID", 0, SwingConstants.CENTER),
                    new MdbColumnFormat("SongID", 0, SwingConstants.CENTER),
                    new MdbColumnFormat("Status", 0, SwingConstants.CENTER),
                    new MdbColumnFormat("Composer", 0, SwingConstants.CENTER),});
        // Registers a template for new rows under key -1 with eleven default values; tableDelete
        // treats rows keyed -1 as removable.
        mdbData.setNewRowData(new Integer(-1),
                new Object[]{new Integer(1), new Integer(1), new Integer(0), "", new Boolean(false), "", new Integer(1), new Integer(1), new Integer(1), new Boolean(true), ""});

        sti.createTable(table, mdbData, false, false);

        DefaultTableCellRenderer colRenderer = new DefaultTableCellRenderer();
        colRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // Center the short columns before the title; hide the length and everything after the title
        TableColumnModel colmod = table.getColumnModel();
        // Column 0 is skipped and keeps its default renderer. With ccLength 3 and ccSongTitle 4,
        // columns 1 to 3 are centered and columns 3 and 5 to 11 are collapsed, which leaves
        // columns 0, 1, 2 and 4 visible.
        for (int k = 0; k < mdbData.columns.length; k++) {
            if (k > 0) {
                if (k < ccSongTitle) {
                    colmod.getColumn(k).setCellRenderer(colRenderer);
                }
                if (k == ccLength || k > ccSongTitle) {
                    // Minimum, maximum and preferred width are all pinned to 0 so the column stays
                    // hidden and cannot be dragged open.
                    colmod.getColumn(k).setMinWidth(0);
                    colmod.getColumn(k).setMaxWidth(0);
                    colmod.getColumn(k).setPreferredWidth(0);
                }
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        pnlHeader = new JPanel();
        lblAlbum = new JLabel();
        cboAlbum = new JComboBox<>();
        jPanel1 = new JPanel();
        pnlBody = new JPanel();

        setLayout(new BorderLayout());

        pnlHeader.setLayout(new GridBagLayout());

        lblAlbum.setText("Album");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(9, 9, 9, 0);
        pnlHeader.add(lblAlbum, gridBagConstraints);

        // The combo must be editable: setComboFocusEvent and cboAlbumActionPerformed cast its
        // editor component to JTextField. The AutoFillEditor is built on the same model the combo
        // uses.
        cboAlbum.setEditable(true);
        cboAlbum.setMinimumSize(new Dimension(126, 21));
        cboAlbum.setPreferredSize(new Dimension(130, 21));
        cboAlbum.setModel(cboAlbumModel);
        new AutoFillEditor(cboAlbum, cboAlbumModel);
        setComboFocusEvent(cboAlbum);
        // Fires on user choices and also on programmatic selection, such as the setSelectedItem
        // call in fillComboBox.
        cboAlbum.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cboAlbumActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // Weights of 75 here and 25 on the empty jPanel1 split any extra header width 3:1 between
        // the combo and the spacer.
        gridBagConstraints.weightx = 75.0;
        gridBagConstraints.insets = new Insets(9, 9, 9, 0);
        pnlHeader.add(cboAlbum, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 25.0;
        gridBagConstraints.insets = new Insets(9, 9, 9, 9);
        pnlHeader.add(jPanel1, gridBagConstraints);

        add(pnlHeader, BorderLayout.NORTH);

        pnlBody.setLayout(new BorderLayout());

        pnlBody.setBorder(new EtchedBorder());
        // The body stays empty until the first update adds the organizer.
        add(pnlBody, BorderLayout.CENTER);

    }

    /**
     * Does nothing until comboFilled is set, so the selection made during the first combo fill
     * loads no tracks.
     */
    private void cboAlbumActionPerformed(ActionEvent evt)
    {
        if (comboFilled) {
            int albumID = cboAlbumModel.getDbKey(cboAlbumModel.getSelectedIndex());
            // A key of -1 means the typed text matched no album: the handler beeps, warns with
            // that text, returns focus to the combo and loads nothing.
            if (albumID == -1) {
                JTextField tf = (JTextField) cboAlbum.getEditor().getEditorComponent();
                Toolkit.getDefaultToolkit().beep();
                showWarning(("001 - " + tf.getText() + " was not found"), null);
                cboAlbum.requestFocus();
                return;
            }
            String query = sql.getAlbumTrackMaintDetail(albumID);
            // fillTable's result picks the branch: -1 is a retrieval error, 0 means rows were
            // loaded, 1 means the album has no tracks.
            switch (sourceModel.fillTable(query)) {
                case -1:
                    showWarning("003 - There was a problem retrieving the tracks", null);
                    break;
                case 0:
                    if (sourceModel.getDataVector().size() > 0) {
                        for (int i = 0; i < sourceModel.getDataVector().size(); i++) {
                            // Writes -1 into column 0 of every loaded row before the table is
                            // refreshed.
                            sourceModel.setValueAt(new Integer(-1), i, 0);
                        }
                    }
                    sourceTable.tableChanged(new TableModelEvent(sourceModel));
                    // After the refresh, the first row and column 0 are selected.
                    sourceDbNav.moveToFirst(true);
                    sourceTable.setColumnSelectionInterval(0, 0);
                    break;
                case 1:
                    showWarning("002 - No tracks found for: [ " + cboAlbum.getSelectedItem() + " ]", null);
                    break;
            }
        }
    }

    /**
     * Selects the whole editor text on focus, so typing replaces the current album name. The cast
     * holds because the listener is only attached to the combo's editor field.
     */
    final void comboFocusGained(FocusEvent evt) {

        JTextField tf = (JTextField) evt.getSource();
        tf.setSelectionStart(0);
        tf.setSelectionEnd(tf.getText().length());
    }

    private void setComboFocusEvent(JComboBox combo) {

        JTextField tf = (JTextField) combo.getEditor().getEditorComponent();
        tf.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                comboFocusGained(evt);
            }
        });
    }

    public Component getComponent() {
        return this;
    }

    /**
     * userObject[1] carries the row index as an Integer. The method returns true only for rows
     * keyed -1. Any other row is refused, with a dialog unless ignoreWarning is set. A dialog
     * result of 1 sets ignoreWarning; later refusals then stay silent but still refuse.
     */
    public boolean tableDelete(Object[] userObject) {

        int row = ((Integer) userObject[1]).intValue();
        int key = destModel.getDbKey(row);
        if (key != -1 && !ignoreWarning) {
            Object[] options = {"OK", "Ignore All"};
            int result = getDialogResult("004 Cannot remove [ " + destModel.getValueAt(row, 4) + " ]\n\n"
                    + "It is a valid track assigned to this album. Use Album Maintenance\n"
                    + "to delete it from the album.",
                    null);
            if (result == 1) {
                ignoreWarning = true;
            }
        }
        return key == -1;
    }

    public void tableUpdate(Object[] userObject) {
    }

    /**
     * curUserObject is replaced before the type check, so a null or non-Integer object is
     * remembered and the method then returns. The parent is cast to AlbumMaintView, so any other
     * parent type throws.
     */
    public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {

        if ((curUserObject != null) && curUserObject.equals(userObject)) {
            return;
        } else {
            curUserObject = userObject;
            this.sql = sql;
            this.parent = (AlbumMaintView) parent;

            if (userObject == null || !(userObject instanceof Integer)) {
                return;
            } else {
                Integer iValue = (Integer) userObject;
                this.artistID = iValue.intValue();
            }

            // The combo is filled for every new artist; both tables and the organizer are built
            // only once. comboFilled is still false during the first fill, so its selection event
            // does not load tracks.
            fillComboBox(SqlUtil.TBL_ALBUMS, cboAlbumModel);
            if (!comboFilled) {
                createTable(sourceTable);
                createTable(destTable);
                sourceModel = (MdbTableModel) sourceTable.getModel();
                destModel = (MdbTableModel) destTable.getModel();
                // Both panes use the same button set, except that the target's also adds
                // TBAR_UPDOWN. Each pane is single-interval selection in copy mode.
                organizer = new JOrganizer("Source", sourceTable, buttons, "Target", destTable, buttons + TBAR_UPDOWN, sql, copyMode, ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                sourceDbNav = (OrganizableTablePane) organizer.getSourceOrganizer();
                destDbNav = (OrganizableTablePane) organizer.getDestOrganizer();
                pnlBody.add(organizer, BorderLayout.CENTER);
                comboFilled = true;
            }
            // The target is rebuilt from the parent's current rows on every new artist. The last
            // row is then selected.
            destModel.getDataVector().removeAllElements();
            JTable parentTable = this.parent.getTable();
            Vector parentData = ((MdbTableModel) parentTable.getModel()).getDataVector();
            if (parentData.size() > 0) {
                for (int i = 0; i < parentData.size(); i++) {
                    destModel.insertRow(i, (MdbTableRowData) parentData.elementAt(i));
                }
                destTable.tableChanged(new TableModelEvent(destModel));
                destDbNav.moveToLast(true);
                destTable.setColumnSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Replaces the parent table's rows with the target rows in order. If the target is empty, the
     * parent is left unchanged. The method always returns true.
     */
    public boolean updateParent() {

        Vector destData = destModel.getDataVector();
        JTable table = parent.getTable();
        MdbTableModel parentModel = (MdbTableModel) table.getModel();
        if (destData.size() > 0) {
            Vector parentData = parentModel.getDataVector();
            parentData.removeAllElements();
            for (int i = 0; i < destData.size(); i++) {
                parentModel.insertRow(i, (MdbTableRowData) destData.elementAt(i));
            }
        }
        return true;
    }

    /**
     * Loads albums for artistID regardless of the table argument. The model is cleared only after
     * the first fill.
     */
    public void fillComboBox(int table, MdbListComboModel model) {
        if (comboFilled) {
            model.clearComboBox();
        }
        ResultSet results = sql.doArtistAlbumQuery(artistID);
        if (results != null) {
            try {
                while (results.next()) {
                    // Each entry joins result columns 2 and 3 with " - " and is keyed by column 1.
                    // For example, a row (7, "A", "B") becomes "A - B" with key 7.
                    String item = results.getString(2) + " - " + results.getString(3);
                    model.addElement(new MdbComboData(new Integer(results.getInt(1)), item.trim()));
                }
                // On the first fill, element 0 is the entry built from albumList, so removing it
                // leaves only albums from the query.
                model.removeElementAt(0);
            } catch (SQLException e) {
            }
            // Selects the first album, if the artist has one. On the first fill this fires an
            // action event that cboAlbumActionPerformed ignores.
            if (model.getSize() > 0) {
                // Selects the first album when the artist has one. On the first fill, this fires
                // an action event that cboAlbumActionPerformed ignores.
                model.setSelectedItem(model.getElementAt(0));
            }
        }
    }

    /**
     * Loads every song whose id is above 1 into the source table, setting only the title and
     * SongID columns. For ids 1, 2 and 5, rows 0 and 1 get songs 2 and 5.
     */
    private void fillSourceTable() {
        int row;

        try {
            ResultSet rs = sql.doSelectAllQuery(SqlUtil.TBL_SONGS);
            boolean hasData = false;
            row = 0;
            while (rs.next()) {
                if (!hasData) {
                    hasData = true;
                }
                if (rs.getInt(1) > 1) {
                    sourceModel.insertRow(row, new Vector());
                    sourceModel.setValueAt(rs.getString(2), row, ccSongTitle);
                    sourceModel.setValueAt(new Integer(rs.getInt(1)), row, ccSongID);
                    row++;
                }
            }
            rs.close();

        } catch (SQLException e) {
        }
        sourceTable.tableChanged(new TableModelEvent(sourceModel));
        sourceDbNav.moveToFirst(true);
        sourceTable.setColumnSelectionInterval(0, 0);
    }

    /**
     * Warnings are tagged "STV" and titled "Select Tracks View" through sql, which must already be
     * set by update.
     */
    private void showWarning(String msg, String sysMsg) {
        sql.showWarning("STV", msg, "Select Tracks View", sysMsg);
    }

    private int getDialogResult(String msg, String sysMsg) {
        return sql.getDialogResult("STV", msg, "Select Tracks View", sysMsg);
    }

    public void removeWatcher() {
    }

    public void setWatcher(Watcher watcher) {
    }
    private JLabel lblAlbum;
    private JPanel pnlBody;
    private JPanel pnlHeader;
    private JComboBox cboAlbum;
    private JPanel jPanel1;
    private List albumList = Arrays.asList(new String[]{""});
    /**
     * Starts with the single empty entry from albumList until fillComboBox replaces it.
     */
    private MdbListComboModel cboAlbumModel = new MdbListComboModel(albumList);
    protected JTable sourceTable;
    protected JTable destTable;
    protected MdbTableModel sourceModel;
    protected MdbTableModel destModel;
    protected OrganizableTablePane sourceDbNav;
    protected OrganizableTablePane destDbNav;
    private SqlUtil sql;
    private AlbumMaintView parent;
    /**
     * Set once by the first update, after the tables and organizer are built. It is never cleared
     * in this code.
     */
    private boolean comboFilled = false;
    private int artistID;
    int buttons = 143;

    /**
     * Static, so every instance shares the same copy mode.
     */
    private static boolean copyMode = true;
    JOrganizer organizer;
    private int viewID;
    /**
     * Once set through the dialog, it stays set for the life of the view.
     */
    private boolean ignoreWarning = false;

    /**
     * Column indexes in createTable's layout: Length is 3, Song Title is 4, Artist is 7 and SongID
     * is 9.
     */
    private static int ccLength = 3;
    private static int ccSongTitle = 4;
    private static int ccArtist = 7;
    private static int ccSongID = 9;
}
