/*
 * Lets the user open a saved report design, narrow it with per-field filters and a personal-item
 * choice, and then print or preview it. The constructor rebuilds two flattened cached tables,
 * RAlbums and RTracks, from the album and track tables, and restores the last report and filters
 * from preferences. Loading a design runs load, then groupOrderSort, buildGroups and buildQuery,
 * which stores an unfiltered base query and hands the groups to the printer. Print and Preview
 * first call rebuildQuery, which splices the current filters into a copy of that base query.
 * doExit drops the cached tables unless a ReportDesigner frame is still open.
 */
package mdb.panels;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.print.PrintInterface;
import mdb.print.RptConstants;
import mdb.print.preview.PrintPreview;
import mdb.print.util.ReportFilter;
import mdb.print.util.RptCounters;
import mdb.print.util.RptGroup;
import mdb.print.util.RptItem;
import mdb.util.DefaultFormBuilder;
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;

public class ReportsPanel extends JDesktopFrame implements RptConstants, CONSTANT {

    // Print and print constants
    public MusicDB parent;
    protected PrintInterface pi;
    protected SqlUtil sql;
    /**
     * Index 0 maps an Integer group number to its RptGroup, and index 1 maps a field name to its
     * RptCounters; both are passed to the printer by buildGroups.
     */
    protected Hashtable[] groups = {new Hashtable(), new Hashtable()};
    /**
     * Base query from the last buildGroups, without filters; rebuildQuery always starts from this
     * text, so filters never pile up across repeated prints.
     */
    protected String query;

    // Preferences
    private String prefCategory = "ReportCategoryFilter";
    private String prefMedia = "ReportCategoryMedia";
    private String prefPrint = "PrintMRU0";

    // Object definitions
    private JButton btnExit;
    private JButton btnPrint;
    private JButton btnPreview;
    private JButton btnReport;
    private JButton btnSetup;

    /**
     * The component arrays and curReport are declared at the end of the class, but their
     * initializers run before this body, so initComponents can fill them.
     */
    public ReportsPanel(MusicDB parent, SqlUtil sql) {

        this.parent = parent;
        this.sql = sql;

        initComponents();

        pi = new PrintInterface(sql, this.parent);

        // Create print tables. DROP if exists first
        try {
            Statement statement = sql.getConnection().createStatement();
            statement.execute("Drop Table RAlbums IF EXISTS");
            statement.execute("Drop Table RTracks IF EXISTS");
            
            ResultSet results = statement.executeQuery("Select Albums.albumid as AlbumID, " +
                    "artists.firstname + ' ' + artists.lastname as Artist, lpTitles.lptitle as Album_Title, " +
                    "labels.labelname as Label, categories.category as Category, media.mediadesc as Media, " +
                    "albums.yearreleased as Year_Released, albums.personalflag as Personal_Item, albums.albumcode as Product_ID " +
                    "into CACHED RAlbums from albums, lptitles, labels, categories, media, artists " +
                    "where albums.lptitleid = lptitles.lptitleid and " +
                    "albums.labelid = labels.labelid and albums.categoryid = categories.categoryid and " +
                    "albums.mediaid = media.mediaid and albums.artistid = artists.artistid");
            results = statement.executeQuery("Select tracks.albumid as AlbumID, " +
                    "songs.songname as Song_Name, songs.composer as Composer, artists.firstname + ' ' + Artists.lastname as With_Artist, " +
                                "tracks.side as Side, tracks.track as Track, tracks.tracklen as Length, " + 
                                "tracks.daterecorded as Record_Date into CACHED RTracks from tracks, " +
                                "songs,artists where tracks.songid = songs.songid and " +
                                "tracks.secondartistID = artists.ArtistID");

            results.close();
            statement.close();
        } catch (SQLException e) {
            // A failure here is only logged; reports built afterwards would then query tables that
            // may not exist.
            System.out.println("INIT " + e.toString());
        }

        // Get preferences
        curReport = parent.prefs.getProperty(prefPrint);

        // Restore filter to last selected
        String filter = parent.prefs.getProperty(prefCategory);
        if (filter != null) tfFilter[category].setText(filter);

        filter = parent.prefs.getProperty(prefMedia);
        if (filter != null) tfFilter[media].setText(filter);

        // Restore report if specified
        if (curReport != null && !curReport.equals("")) {
            File fn = new File(curReport);
            tfReport.setText(fn.getName().replace('\\', '/'));

            // Loading is deferred until the constructor has returned and queued events have run,
            // so the frame is fully built before load can show warnings or enable buttons.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    load(curReport);
                }
            });
        } else {
            curReport = "";
        }
    }

    private void initComponents() {
        setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle(CONSTANT.panelTitle[HDG_PRINT]);
        // Closing is routed through internalFrameClosing to doExit, which releases the tables and
        // calls dispose itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new InternalFrameListener() {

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
                actionEvent(e);
            }
        };

        FocusListener fl = new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                focusGainedEvent(e);
            }

            public void focusLost(FocusEvent e) {
                focusLostEvent(e);
            }
        };

        // Seven columns: label, gap, fixed-width field, gap, growing field, gap, button; spanning
        // 3 takes a text field across the field, gap and growing columns.
        FormLayout layout = new FormLayout(
                "min, 4dlu, 105dlu, 2dlu, pref:grow(1.0), 2dlu, min",
                "");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setListeners(al, fl);
        builder.setBorder(Borders.DIALOG_BORDER);
        builder.setLineGapSize(Sizes.DLUY6);

        builder.append("Report Name", tfReport = builder.createTextField(), 3);
        builder.append(btnReport = builder.createImageButton("Open16.gif", "Open a report design", true));

        builder.nextLine();
        builder.appendSeparator("Filter By");

        // One row for each entry in labels; every filter field starts disabled, and buildQuery
        // enables only the fields the loaded report uses.
        for (int i = 0; i < btnFilter.length; i++) {
            tfFilter[i] = builder.createTextField();
            tfFilter[i].setEnabled(false);
            btnFilter[i] = builder.createImageButton("Design16.gif", "Build " + labels[i] + " filter", false);

            builder.append(lblFilter[i] = new JLabel(labels[i]));
            builder.append(tfFilter[i], 3);
            builder.append(btnFilter[i]);

            // The first filter row keeps the wider gap below the separator; the rows after it are
            // packed tightly with DLUY1.
            if (i == 0) {
                builder.setLineGapSize(Sizes.DLUY1);
            }
        }

        builder.append("Show", cboShow = builder.createComboBox(CONSTANT.persCboItems, false));

        builder.nextLine();
        builder.setLineGapSize(Sizes.DLUY11);

        // The bar spans all seven columns so it is centred under the whole form.
        builder.append(ButtonBarFactory.buildCenteredBar(
                btnPrint = builder.createButton("Print", 'P', "Print the report"),
                btnPreview = builder.createButton("Preview", 'V', "Print Preview"),
                btnSetup = builder.createButton("Setup", 'S', "Open page setup"),
                btnExit = builder.createButton("Exit", 'X', "Close the filter Window")), 7);

        // There is no query to print until buildGroups has made one from a report.
        btnPrint.setEnabled(false);
        btnPreview.setEnabled(false);

        getContentPane().add(new JScrollPane(builder.getPanel()), BorderLayout.CENTER);

        pack();
    }

    /**
     * One listener serves every button, and it dispatches by comparing the event source with each
     * button field.
     */
    public void actionEvent(ActionEvent e) {
        Object srce = e.getSource();

        if (srce == btnReport) {
            openReport();
        } else if (srce == btnPreview) {
            // A false return means a filter has text but no recognised operator, so nothing is
            // printed or previewed.
            if (!rebuildQuery()) {
                return;
            }

            PrintPreview preview = new PrintPreview(parent, false, pi);
            preview.setSize(800, 600);
            preview.setLocationRelativeTo(parent);
            preview.show();
            preview = null;
        } else if (srce == btnPrint) {
            if (!rebuildQuery()) {
                return;
            }

            pi.printer.print();
        } else if (srce == btnSetup) {
            pi.pageDialog();
        } else if (srce == btnExit) {
            doExit();
        } else {
            // Any other source is matched against the filter buttons, and the matching index
            // selects which filter dialog opens.
            for (int i = 0; i < btnFilter.length; i++) {
                if (srce == btnFilter[i]) {
                    doGetFilter(i);
                }
            }
        }
    }

    public void focusGainedEvent(FocusEvent e) {
        Object srce = e.getSource();

        // Selecting all the text on focus means typing replaces the whole filter or report name.
        if (srce instanceof JTextField) {
            JTextField tf = (JTextField) e.getSource();
            tf.setSelectionStart(0);
            tf.setSelectionEnd(tf.getText().length());
        }
    }

    public void focusLostEvent(FocusEvent e) {
    }

    private void formInternalFrameClosing(InternalFrameEvent evt) {
        doExit();
    }

    /**
     * Clears groups and then sets it to null, so the panel must not be used again after this call.
     */
    public void doExit() {
        // Drop Report Tables, unless an open Report Designer still reads them
        JInternalFrame[] frames = getDesktopPane().getAllFrames();
        boolean shared = false;

        // Any open ReportDesigner counts as a reader of RAlbums and RTracks, so the tables are
        // kept for it.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof ReportDesigner) {
                shared = true;
            }
        }

        try {
            Statement statement = sql.getConnection().createStatement();
            if (!shared) {
                statement.execute("Drop Table RAlbums");
                statement.execute("Drop Table RTracks");
            }

            statement.close();
        } catch (SQLException e) {
            System.out.println("END " + e.toString());
        }

        // Preferences
        parent.prefs.setProperty(prefCategory, tfFilter[category].getText());
        parent.prefs.setProperty(prefMedia, tfFilter[media].getText());

        pi = null;

        groups[0].clear();
        groups[1].clear();

        groups = null;
        dispose();
    }

    /**
     * Maps a filter index to its SqlUtil table constant; the Artist and With Artist filters both
     * map to TBL_ARTISTS.
     */
    public int getTable(int filter) {
        return table[filter];
    }

    private void doGetFilter(int index) {
        // The dialog gets the current text of the filter, already split by parseFilter into
        // operators and value lists.
        ReportFilter rf = new ReportFilter(parent, true, index, labels[index], this, sql);
        Object[] parm = parseFilter(index);

        rf.setParms(parm);

        rf.setLocationRelativeTo(this);
        rf.show();
        rf = null;
    }

    /** Sets the filter text for the given filter index. **/
    public void setFilter(int index, String text) {
        tfFilter[index].setText(text);
    }

    private void openReport() {
        // With no previous report, the chooser starts in the reports folder under the InstallDir
        // preference, with backslashes turned into forward slashes.
        if (curReport.equals("")) {
            curReport = parent.prefs.getProperty("InstallDir").replace('\\', '/') + "/reports";
        }

        FileFilter[] filters = {new mdb.util.chooser.ReportFilter()};
        File file = Common.fileChooser(this, "Open Report File", curReport, "", "Open", filters);

        if (file != null) {
            curReport = file.getPath().replace('\\', '/');
            tfReport.setText(file.getName());
            load(curReport);

            // The full path is saved as the preference that the constructor reads to reload this
            // report on the next start.
            parent.prefs.setProperty(prefPrint, curReport);
        }
    }

    /**
     * File format: the first line holds seven comma-separated booleans, one per group. One group
     * line follows for each true flag, and every remaining line is an item. A read error is
     * reported and leaves the current groups unchanged.
     */
    public void load(String fileName) {
        Vector vGroups = new Vector();
        Vector vItems = new Vector();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            // A file with fewer than seven tokens on its first line makes nextToken throw
            // NoSuchElementException, which this method does not catch.
            StringTokenizer tokenizer = new StringTokenizer(reader.readLine(), ",", false);

            // For example, a first line of "true,false,true,false,false,false,false" means exactly
            // two group lines follow, and every line after them is an item.
            boolean[] visible = new boolean[7];

            // Read only visible items into grouped item Vector
            for (int i = 0; i < visible.length; i++) {
                visible[i] = Boolean.valueOf(tokenizer.nextToken()).booleanValue();
            }

            for (int i = 0; i < visible.length; i++) {
                if (visible[i]) {
                    String line = reader.readLine();
                    vGroups.addElement(RptItem.fromString(line));
                }
            }

            // Read items into ungrouped vItems Vector.
            String line;
            
            while ((line = reader.readLine()) != null) {
                   vItems.addElement(RptItem.fromString(line));                
            }
            reader.close();
            
            // order items for construction purposes.
            groupOrderSort(vItems);
            buildGroups(vGroups, vItems);
       } catch (IOException e) {
            showWarning("002 - An error occurred reading the report design\n", e.toString());
       }
    }

    /**
     * Walks the group definitions in order and takes from items the run of items whose group matches.
     * Items out of that order are never picked up.
     */
    public void buildGroups(Vector vg, Vector items) {
        groups[0].clear();
        groups[1].clear();

        Vector qItems = new Vector();
        boolean hasData = false;
        int beg = 0, end = 0, cnt = 0;

        // Loop through group definition vector to build the print group instances,
        // to look for GroupItems with attributes and to collect data fields for the
        // query to populate the report.
        for (int i = 0; i < vg.size(); i++) {
            RptItem gi = (RptItem) vg.elementAt(i);
            beg = end;
            cnt = 0;

            while (end < items.size() && ((RptItem) items.elementAt(end)).group == gi.group) {
                end++;
                cnt++;
            }

            RptItem[] rItems = new RptItem[cnt];

            for (int j = beg; j < end; j++) {
                int ix = j - beg;

                rItems[ix] = new RptItem();
                rItems[ix].copy((RptItem) items.elementAt(j));

                // Convert design screen coordinates to print coordinates.
                rItems[ix].x = (rItems[ix].x * 72) / 100;
                rItems[ix].y = (rItems[ix].y * 72) / 100;
                rItems[ix].width = (rItems[ix].width * 72) / 100;
                rItems[ix].height = (rItems[ix].height * 72) / 100;

                // Items with ids from SYS_CNT to SYS_AVG get a counter keyed by field name; if two
                // items share a name, the later counter replaces the earlier one.
                if (rItems[ix].id >= SYS_CNT && rItems[ix].id <= SYS_AVG) {
                    RptCounters ctr = new RptCounters(sql);
                    groups[1].put(rItems[ix].fldName, ctr);
                }

                // Collect Data Items for Insertion into Main Query
                if (rItems[ix].id < SYS_DATE) {
                    qItems.add(rItems[ix]);
                    hasData = true;
                }
            }

            // Convert design screen coordinates to print coordinates.
            RptGroup rg = new RptGroup(gi.group, (gi.width * 72) / 100, (gi.height * 72) / 100, rItems);

            // Build query ctlField field names; the album title group is controlled by AlbumID.
            if (gi.fldName.equals("Album Title")) {
                rg.ctlField = "AlbumID";
            } else {
                rg.ctlField = gi.fldName;
            }

            groups[0].put(new Integer(gi.group), rg);
        }

        query = "";

        if (hasData) {
            query = buildQuery(qItems);
            pi.setQuery(query);
        }

        qItems.removeAllElements();
        qItems = null;

        // With no data item the query stays "", both maps are emptied and printing is disabled,
        // but the empty maps are still passed to the printer below.
        if (query.equals("")) {
            showWarning("001 - Nothing to print !!!.  No date items have\n" +
                    "been added to this report design.\n", null);

            groups[0].clear();
            groups[1].clear();

            btnPrint.setEnabled(false);
            btnPreview.setEnabled(false);
        }

        pi.printer.setGroups(groups);

        if (!query.equals("")) {
            btnPrint.setEnabled(true);
            btnPreview.setEnabled(true);
        }
    }

    /**
     * Sorts the items by order, then emits AlbumID followed by each item's sqlItems[id][1]
     * expression, joined to RTracks on AlbumID. Items with an order below 99 also go, in sorted
     * order, into the ORDER BY clause. As a side effect it enables exactly the filter rows whose
     * label equals a field used in the report.
     */
    public String buildQuery(Vector items) {
        bubbleSort(items);

        StringBuffer query = new StringBuffer(2048);
        StringBuffer order = new StringBuffer(1024);
        boolean hasOrder = false;

        // All filters are switched off first, so a filter left over from an earlier report stays
        // off unless this report uses its field too.
        for (int i = 0; i < labels.length; i++) {
            filterEnabled[i] = false;
            lblFilter[i].setEnabled(false);
            tfFilter[i].setEnabled(false);
            btnFilter[i].setEnabled(false);
        }

        query.append("Select RAlbums.AlbumID as \"AlbumID\", ");

        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                query.append(", ");
            }

            RptItem ri = (RptItem) items.elementAt(i);

            for (int j = 0; j < labels.length; j++) {
                if (ri.fldName.equals(labels[j])) {
                    filterEnabled[j] = true;
                    lblFilter[j].setEnabled(true);
                    tfFilter[j].setEnabled(true);
                    btnFilter[j].setEnabled(true);

                    break;
                }
            }

            // Build Report Order BY clause
            if (ri.order < 99) {
                if (hasOrder) {
                    order.append(", ");
                }

                order.append(getOrderName(ri));
                hasOrder = true;
            }

            query.append(sqlItems[ri.id][1]);
        }

        query.append(" FROM RAlbums, RTracks WHERE RAlbums.ALBUMID = RTracks.ALBUMID ");

        // Add the Order By clause
        if (hasOrder) {
            query.append(" ORDER BY ");
            query.append(order);
        }

        return query.toString();
    }

    /**
     * Filters are inserted before ORDER BY because WHERE conditions must come before it. Each
     * enabled, non-empty filter becomes conditions on a column made from dbTableName and the label
     * with spaces turned to underscores, for example "Song Name" becomes RTracks.Song_Name. The
     * values "{ Rock } { Jazz }" with "=" give AND (ucase(col) = ucase('Rock') OR ucase(col) =
     * ucase('Jazz')).
     */
    private boolean rebuildQuery() {
        StringBuffer filtered = new StringBuffer(2048);

        int pos = query.indexOf(" ORDER BY");

        if (pos != -1) {
            filtered.append(query.substring(0, pos));
        } else {
            filtered.append(query);
        }

        // Add filters to end of query
        if (cboShow.getSelectedIndex() > 0) {
            filtered.append(" and RAlbums.Personal_Item = " + (cboShow.getSelectedIndex() == 1));
        }

        boolean addComma = false;

        for (int i = 0; i < tfFilter.length; i++) {
            if (addComma) {
                filtered.append(",");
            }

            if (tfFilter[i].isEnabled() && !tfFilter[i].getText().equals("")) {
                Object[] obj = parseFilter(i);
                String[] parm = (String[]) obj[0];
                Vector[] value = (Vector[]) obj[1];

                if (parm[0].equals("") && parm[1].equals("")) {
                    return false;
                }

                // Add a condition for each operator that the filter uses.
                for (int p = 0; p < parm.length; p++) {
                    String op = " AND ucase(";

                    // "=" and "<>" open a bracket that is closed after their values; "=" joins its
                    // values with OR, so any value matches, and "<>" joins them with AND, so every
                    // value is excluded. Other operators add one unbracketed AND condition for
                    // each value.
                    if (parm[p].equals("=") || parm[p].equals("<>")) {
                        op = " AND (ucase(";
                    }

                    if (!parm[p].equals("")) {
                        for (int v = 0; v < value[p].size(); v++) {
                            filtered.append(op + dbTableName[dbTable[i]]);
                            filtered.append(labels[i].replace(' ', '_'));
                            filtered.append(") " + parm[p] + " ucase('" + Common.replace(value[p].elementAt(v).toString(), "'", "''") + "')");

                            if (parm[p].equals("=")) {
                                op = " OR ucase(";
                            } else if (parm[p].equals("<>")) {
                                op = " AND ucase(";
                            }

                        }

                        if (parm[p].equals("=") || parm[p].equals("<>")) {
                            filtered.append(")");
                        }
                    }
                }
            }
        }

        // The original ORDER BY clause, starting with its leading space, is appended again after
        // the filters.
        if (pos != -1) {
            filtered.append(query.substring(pos, query.length()));
        }

        // Only the printer's query changes; the stored base query stays unfiltered for the next
        // call.
        pi.setQuery(filtered.toString());

        return true;
    }

    /**
     * Tokens are split on spaces, so braces and operators must stand as separate words. =, > and
     * >= use slot 0, and <>, < and <= use slot 1; a later operator for the same slot replaces the
     * earlier one, while its values accumulate. For example, "= { Rock } AND <> { Jazz Fusion }"
     * gives operators {"=", "<>"} with values [Rock] and [Jazz Fusion]. Words outside braces are
     * dropped.
     */
    private Object[] parseFilter(int index) {
        String text = tfFilter[index].getText().trim();
        String[] parm = {"", ""};
        Vector[] values = {new Vector(), new Vector()};

        int curArg = 0;
        boolean inValue = false;
        String value = "";

        StringTokenizer st = new StringTokenizer(text, " ", false);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.equals("{")) {
                inValue = true;
            } else if (token.equals("}")) {
                values[curArg].add(value.trim());
                
                inValue = false;
                value = "";
            } else if (token.equals("=") || token.equals(">") || token.equals(">=")) {
                curArg = 0;   
                parm[curArg] = token;
            } else if (token.equals("<>") || token.equals("<") || token.equals("<=")) {
                curArg = 1;   
                parm[curArg] = token;
            } else if ((token.equals("AND") && curArg == 0 && !inValue) || !inValue) {
                // Do Nothing
            } else {
                // Words inside braces are joined by single spaces; the closing brace trims the
                // result and stores it under the current slot.
                value = value + token + " ";
            }
        }

        return new Object[] {parm, values};
    }

    /**
     * The sort key is the sqlItems expression up to its first space, so the expression must
     * contain a space. A sequence of 2 sorts descending, and VARCHAR columns are wrapped in ucase
     * so text sorts without regard to case.
     */
    public String getOrderName(RptItem ri) {
        String seq = "";
        String name;

        if (ri.sequence == 2) {
            seq = " DESC";
        }

        int pos = ((String) sqlItems[ri.id][1]).indexOf(" ");

        if (ri.sqlType == Types.VARCHAR) {
            name = "ucase(" + ((String) sqlItems[ri.id][1]).substring(0, pos) + ")" + seq;
        } else {
            name = ((String) sqlItems[ri.id][1]).substring(0, pos) + seq;
        }

        return name;
    }

    private void swap(Vector v, int i, int j) {
        Object o1 = v.elementAt(i);
        Object o2 = v.elementAt(j);

        v.setElementAt(o2, i);
        v.setElementAt(o1, j);
    }

    /**
     * Sorts ascending by order, swapping neighbours only when the left one is strictly greater, so
     * items with equal order keep their relative order.
     */
    public void bubbleSort(Vector v) {
        int i = v.size();

        while (--i >= 0) {
            for (int j = 0; j < i; j++) {
                int i1 = ((RptItem) v.elementAt(j)).order;
                int i2 = ((RptItem) v.elementAt(j + 1)).order;

                if (i1 > i2) {
                    swap(v, j, j + 1);
                }
            }
        }
    }

    /**
     * Compares "group-order" strings as text, so numbers compare character by character: "1-10"
     * sorts before "1-9", and group 10 before group 2.
     */
    public void groupOrderSort(Vector v) {
        int i = v.size();

        while (--i >= 0) {
            for (int j = 0; j < i; j++) {
                String key1 = "" + ((RptItem) v.elementAt(j)).group + "-" + ((RptItem) v.elementAt(j)).order;
                String key2 = "" + ((RptItem) v.elementAt(j + 1)).group + "-" + ((RptItem) v.elementAt(j + 1)).order;

                if (key1.compareTo(key2) > 0) {
                    swap(v, j, j + 1);
                }
            }
        }
    }

    private void showWarning(String msg, String sysMsg) {
        sql.showWarning("RPT", msg, "Print Report Warning", sysMsg);
    }

    // Components definitions
    private JButton[] btnFilter = new JButton[7];
    private JComboBox cboShow;
    private JLabel[] lblFilter = new JLabel[7];
    private JTextField tfReport;
    private JTextField[] tfFilter = new JTextField[7];
    // Filter item string descriptions.
    private String[] labels = {"Artist", "Album Title", "Song Name", "Category", "Label",
        "Media", "With Artist"};
    private GridBagConstraints gridBagConstraints;
    // Indexes that correspond to database table

    private int[] dbTable = {0, 0, 1, 0, 0, 0, 1};
    private String[] dbTableName = {"RAlbums.", "RTracks.", "RPers."};
    // Indexes that correspond to open table
    private int[] table = {SqlUtil.TBL_ARTISTS, SqlUtil.TBL_LPTITLES, SqlUtil.TBL_SONGS, SqlUtil.TBL_CATEGORIES,
        SqlUtil.TBL_LABELS, SqlUtil.TBL_MEDIA, SqlUtil.TBL_ARTISTS};
    // If the filter is active it needs placed into the query
    private boolean[] filterEnabled = new boolean[labels.length];
    // Index constants for arrays
    private static int artist = 0;
    private static int album = 1;
    private static int song = 2;
    private static int category = 3;
    private static int label = 4;
    private static int media = 5;
    private static int withArtist = 6;
    /**
     * Full path of the current report with forward slashes, or "" when no report has been chosen.
     */
    private String curReport = "";
}
