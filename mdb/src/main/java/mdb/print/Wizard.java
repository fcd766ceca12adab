/*
 * Runs a four-step dialog that turns the designer's SQL items into a laid-out report design. Five
 * Hashtables in ht hold the shared state: available data items, selected data items, group
 * header/footer items, items with ids from SYS_CNT to SYS_AVG, and other system items. Each step
 * view reads these tables in update and writes back in updateParent before the user leaves the
 * step. Finish runs buildReport, which gathers the tables, positions items group by group with
 * buildGroup, writes a temporary design file and hands it to ReportDesigner.loadWizardReport. load
 * fills the same tables from a saved design, and doExit empties them when the dialog closes.
 */
package mdb.print;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mdb.panels.ReportDesigner;
import mdb.print.util.RptItem;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

public class Wizard extends JDialog implements RptConstants {

    /**
     * Designer that supplies the SQL items, page width and font preferences, and that receives the
     * finished design.
     */
    private ReportDesigner parent; 
    private SqlUtil sql;

    /** Creates new form Wizard */
    public Wizard(Frame parentFrame, boolean modal, ReportDesigner parent, SqlUtil sql) {
        super(parentFrame, modal);
        this.parent = parent;
        this.sql = sql;
        // The tables must be filled before any step view is built or updated, because every view
        // reads ht.
        initHashTables(this.parent.getSqlItems());
        // Each step is an ExploreView that is also a JPanel, so it can be shown in pnlMain and
        // driven through update and updateParent.
        view[0] = new StepOne(this);
        view[1] = new StepTwo(this);
        view[2] = new StepThree(this);
        view[3] = new StepFour(this);
        initComponents();
        view[0].update(ht, sql, this, true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        pnlWizard = new JPanel();
        pnlAll = new JPanel();
        lblStep1 = new JLabel();
        // The labels are also kept in lblStep so that buttonAction can switch a label between
        // plain and bold by step index.
        lblStep[0] = lblStep1;
        lblStep2 = new JLabel();
        lblStep[1] = lblStep2;
        lblStep3 = new JLabel();
        lblStep[2] = lblStep3;
        lblStep4 = new JLabel();
        lblStep[3] = lblStep4;
        pnlMain = new JPanel();
        pnlButtons = new JPanel();
        btnPrev = new JButton();
        btnNext = new JButton();
        btnFinish = new JButton();
        btnCancel = new JButton();

        setTitle("Report Designer Wizard");
        // The dialog is made modal here whatever value was passed as modal to the constructor.
        setModal(true);
        setResizable(false);
        // Closing the window goes through formWindowClosing, which runs the same cleanup as
        // Cancel.
        addWindowListener(new WizardWindowListener(this));

        pnlWizard.setLayout(new BorderLayout());

        pnlAll.setLayout(new GridBagLayout());

        pnlAll.setMaximumSize(new Dimension(600, 700));
        pnlAll.setMinimumSize(new Dimension(150, 100));
        lblStep1.setText("1. Select report items.");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(6, 12, 0, 12);
        pnlAll.add(lblStep1, gridBagConstraints1);

        lblStep2.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblStep2.setText("2. Set report order.");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(6, 12, 0, 12);
        pnlAll.add(lblStep2, gridBagConstraints1);

        lblStep3.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblStep3.setText("3. Set group headers");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(6, 12, 0, 12);
        pnlAll.add(lblStep3, gridBagConstraints1);

        lblStep4.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblStep4.setText("4. Set counts, totals, etc.");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(6, 12, 0, 12);
        pnlAll.add(lblStep4, gridBagConstraints1);

        pnlWizard.add(pnlAll, BorderLayout.WEST);

        pnlMain.setLayout(new BorderLayout());

        // Step one is the first panel shown; the other steps are swapped in by buttonAction.
        pnlMain.add((StepOne)view[0], BorderLayout.CENTER);

        pnlWizard.add(pnlMain, BorderLayout.CENTER);

        pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnPrev.setText("Prev");
        btnPrev.setToolTipText("Previous step");
        btnPrev.setDefaultCapable(false);
        // Prev and Finish start disabled because the wizard opens on step 0, and Finish only
        // becomes usable once step one has been passed.
        btnPrev.setEnabled(false);
        btnPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAction(evt);
            }
        });

        pnlButtons.add(btnPrev);

        btnNext.setText("Next");
        btnNext.setToolTipText("Next step");
        btnNext.setDefaultCapable(false);
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAction(evt);
            }
        });

        pnlButtons.add(btnNext);

        btnFinish.setText("Finish");
        btnFinish.setToolTipText("Generate report");
        btnFinish.setDefaultCapable(false);
        btnFinish.setEnabled(false);
        btnFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAction(evt);
            }
        });

        pnlButtons.add(btnFinish);

        btnCancel.setText("Cancel");
        btnCancel.setToolTipText("Cancel report wizard");
        btnCancel.setDefaultCapable(false);
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAction(evt);
            }
        });

        pnlButtons.add(btnCancel);

        pnlWizard.add(pnlButtons, BorderLayout.SOUTH);

        getContentPane().add(pnlWizard, BorderLayout.CENTER);

        pack();
    }

    private void buttonAction(ActionEvent evt) {
        Object source = evt.getSource();
        // The label of the step being left goes back to plain; the label of the newly shown step
        // is made bold at the end.
        lblStep[curStep].setFont(new Font("Dialog", Font.PLAIN, 12));
        if (source != btnCancel) {
            // Any button except Cancel first lets the current view save its input; if the view
            // rejects the input, the wizard stays on the same step.
            if (!view[curStep].updateParent()) {
                return;
            }
            if (source != btnCancel && curStep == 0) {
                // Leaving step one, including through Finish, requires at least one selected data
                // item.
                if (ht[sItems].isEmpty()) {
                    showWarning("001 - There are no items selected for the report", null);
                    return;
                }
            }
        }
        // The old panel is removed before the step index changes, because curStep still points at
        // it here.
        pnlMain.remove((JPanel)view[curStep]);
        if (source == btnNext) {
            curStep++;
            // With maxStep 4, Next is disabled once step index 3 is reached, so curStep stays
            // within 0 to 3.
            if (curStep == (maxStep - 1)) btnNext.setEnabled(false);
            btnPrev.setEnabled(true);
            btnFinish.setEnabled(true);
        } else if (source == btnPrev) {
            curStep--;
            if (curStep == 0) {
                btnPrev.setEnabled(false);
                btnFinish.setEnabled(false);
            } 
            btnNext.setEnabled(true);
        } else if (source == btnCancel) {
            doExit();
            return;
        } else {
            buildReport();
            doExit();
            return;
        }
        // The newly shown view is refreshed from the tables, and its label is set bold.
        view[curStep].update(ht, sql, this, true);
        lblStep[curStep].setFont(new Font("Dialog", Font.BOLD, 12));
        pnlMain.add((JPanel)view[curStep], BorderLayout.CENTER);
        pnlMain.revalidate();
        pnlMain.repaint();
    }

    final void formWindowClosing(WindowEvent evt) {
        doExit();
    }

    private void doExit() {
        // Only the view references are dropped here; the dialog itself is released by dispose.
        for (int i = 0; i < maxStep; i++) {
            view[i] = null;
        }
        // Each table is emptied and then nulled; a later initHashTables call sees ht[rItems] as
        // null and creates all five tables again.
        for (int i = 0; i < ht.length; i++) {
            ht[i].clear();
            ht[i] = null;
        }
        setVisible(false);
        dispose();
    }

    public String getReportName() {
        return curReport;
    }

    private void initHashTables(Object[][] sqlItems) {
        // The tables are created only on the first call. Later calls add to the existing tables,
        // so callers clear them beforehand when they need a fresh start.
        if (ht[rItems] == null) {
            for (int i = 0; i < ht.length; i++) {
                ht[i] = new Hashtable();
            } 
        }
        String name;
        int beg, end;
        RptItem item;
        // Each SQL item row holds an Integer SQL type in column 0 and a string in column 1. The
        // name is the text between the first two double quotes; for example, a string with the
        // quoted part "Qty" gives Qty. The item id is the row index. Items are keyed by name, so a
        // repeated name replaces the earlier item.
        for (int i = 0; i < sqlItems.length; i++) {
            beg = ((String)sqlItems[i][1]).indexOf('"') + 1;
            end = ((String)sqlItems[i][1]).indexOf('"', beg);
            name = ((String)sqlItems[i][1]).substring(beg, end);
            item = newReportItem(i, name, "");
            item.sqlType = ((Integer)sqlItems[i][0]).intValue();
            ht[rItems].put(name, item);
        }
    }

    /**
     * The first line holds the group flags written by buildReport and is skipped. Each selected
     * data item is moved from rItems to sItems. Returns false after a read error, with the
     * available items rebuilt, or for a data item in two groups, with all items available again.
     */
    public boolean load(String fileName) {
        // Starting from empty tables means items from an earlier load or earlier wizard steps do
        // not mix with the file's contents.
        for (int i = 0; i < ht.length; i++) {
            ht[i].clear();
        }
        initHashTables(parent.getSqlItems());
        BufferedReader in;
        String line;
        RptItem item;
        try {
            in = new BufferedReader(new FileReader(fileName));
            line = in.readLine();    // Read and discard super header item
            while ((line = in.readLine()) != null) {
                item = RptItem.fromString(line);
                // Group header and footer items are keyed by their group number, in the same way
                // as in buildGroup.
                if (item.id == SYS_GROUP) {
                    ht[hfItems].put(new Integer(item.group), item);
                    continue;
                }
                if (item.id < SYS_DATE) {    // A data item
                    // Data items are keyed by field name alone, so a field placed in two groups
                    // cannot be represented in sItems.
                    if (ht[sItems].containsKey(item.fldName)) {
                        showWarning("002 - This report design conatins the same data item in\n" +
                                    "multiple groups and cannot be loaded into the Wizard.\n\n", null);
                        in.close();
                        for (int i = 0; i < ht.length; i++) {
                            ht[i].clear();
                        }
                        initHashTables(parent.getSqlItems());
                        return false;
                    }
                    ht[sItems].put(item.fldName, item);
                    // A selected item is no longer offered in the available list.
                    if (ht[rItems].containsKey(item.fldName)) ht[rItems].remove(item.fldName);
                    continue;
                }
                // Items with ids from SYS_CNT to SYS_AVG go to cItems. Every remaining id, such as
                // labels, date and time, goes to syItems.
                if (item.id >= SYS_CNT & item.id <= SYS_AVG) {
                    ht[cItems].put(getKey(item), item);
                    continue;
                }
                ht[syItems].put(getKey(item), item);
            }
            in.close();
        } catch (IOException ioe) {
            // Any entries already read stay in the tables; initHashTables only puts the available
            // items back.
            showWarning("003 - An error occurred reading the report design", ioe.toString());
            initHashTables(parent.getSqlItems());
            return false;
        }
        // The visible step is refreshed so it shows the loaded design.
        view[curStep].update(ht, sql, this, true);
        // With aNewReport false, buildReport adds the page header label, date and time only when
        // the page header has no items.
        aNewReport = false;
        return true;
    }

    public String getKey(RptItem item) {
        // Builds the composite key used for cItems and syItems; for example, group 2, id 5 and
        // field Qty give "2-5-Qty". buildGroup builds the same format by hand when it looks up
        // existing labels.
        return (item.group + "-" + item.id + "-" + item.fldName);
    }
    
    private void swap(Vector items, int i, int j) {
        Object o1 = items.elementAt(i);
        Object o2 = items.elementAt(j);
        items.setElementAt(o2, i);
        items.setElementAt(o1, j);
    }

    public void bubbleSort(Vector items) {
        // Each pass bubbles the largest remaining order to index n, so the outer loop runs size
        // passes. Elements are swapped only on a strictly greater order, so equal orders keep
        // their relative position.
        int n = items.size();
        while (--n >= 0) {
            for (int i = 0; i < n; i++) {
                if (((RptItem)items.elementAt(i)).order >
                    ((RptItem)items.elementAt(i + 1)).order) {    // Exchange elements
                    swap(items, i, i + 1);
                }
            }
        }
    }

    /**
     * Sorts by group, then by order within the group. This keeps each group's items next to each
     * other, which buildGroup relies on.
     */
    public void groupOrderSort(Vector items) {
        int n = items.size();
        while (--n >= 0) {
            for (int i = 0; i < n; i++) {
                RptItem r1 = (RptItem)items.elementAt(i);
                RptItem r2 = (RptItem)items.elementAt(i + 1);
                // Orders only compare within one group. For example, (group 1, order 5) stays
                // before (group 2, order 0).
                if (r1.group > r2.group || (r1.group == r2.group && r1.order > r2.order)) {    // Exchange elements
                    swap(items, i, i + 1);
                }
            }
        }
    }

    private void buildReport() {
        RptItem item;
        Vector items = new Vector();
        // One flag per group index, set for each group that holds at least one item.
        boolean[] visible = {false, false, false, false, false, false, false};
        // Add detail items
        for (Enumeration e = ht[sItems].elements() ; e.hasMoreElements() ;) {
            item = (RptItem)e.nextElement();
            visible[item.group] = true;
            items.addElement(item);
        }
        for (Enumeration e = ht[cItems].elements() ; e.hasMoreElements() ;) {
            item = (RptItem)e.nextElement();
            visible[item.group] = true;
            items.addElement(item);
        }
        for (Enumeration e = ht[syItems].elements() ; e.hasMoreElements() ;) {
            item = (RptItem)e.nextElement();
            visible[item.group] = true;
            items.addElement(item);
        }
        // A new report always gets the report name label, date and time in the page header. A
        // loaded report gets them only when its page header is empty.
        if (!visible[HDR_PAGE.intValue()] || aNewReport) {
            visible[HDR_PAGE.intValue()] = true;
            addItem(HDR_PAGE, SYS_LABEL, "LABEL", curReport, ht[syItems], items);
            addItem(HDR_PAGE, SYS_DATE, "DATE", "", ht[syItems], items);
            addItem(HDR_PAGE, SYS_TIME, "TIME", "", ht[syItems], items);
        }
        // Detail labels go into the last visible group before the detail
        int detLabelGroup = HDR_RPT;
        for (int i = 0; i < DETAIL.intValue(); i++) {
            if (visible[i]) detLabelGroup = i;            
        }
        // The detail group is built first, so every detail data item has its final x and width
        // before any other group copies them through setPositionToDetail.
        groupOrderSort(items);
        buildGroup(DETAIL, items, detLabelGroup, false);
        // buildGroup appends the new detail labels to the end of items, so the list is sorted
        // again to bring each group's items back together.
        groupOrderSort(items);
        boolean hasDetLabels = true;
        // The detail column labels are positioned in the detail header when that group has items,
        // and otherwise in the page header.
        if (visible[HDR_DET.intValue()]) {
            buildGroup(HDR_DET, items, -1, hasDetLabels);
            hasDetLabels = false;
        }
        // The page header is always built, because step 379 makes sure it has items.
        buildGroup(HDR_PAGE, items, -1, hasDetLabels);
        hasDetLabels = false;
        if (visible[HDR_RPT.intValue()]) buildGroup(HDR_RPT, items, -1, false);
        if (visible[FTR_DET.intValue()]) buildGroup(FTR_DET, items, -1, false);
        if (visible[FTR_PAGE.intValue()]) buildGroup(FTR_PAGE, items, -1, false);
        if (visible[FTR_RPT.intValue()]) buildGroup(FTR_RPT, items, -1, false);
        groupOrderSort(items);
        // visible is reused: from here on it marks the groups that have a header or footer item in
        // hfItems.
        for (int i = 0; i < visible.length; i++) {
            visible[i] = false;
        }
        Vector hdrs = new Vector();
        for (Enumeration e = ht[hfItems].elements() ; e.hasMoreElements() ;) {
            item = (RptItem)e.nextElement();
            visible[item.group] = true;
            hdrs.addElement(item);
        }
        groupOrderSort(hdrs);
        // Save the report
        String fileName = sql.parent.prefs.getProperty("InstallDir").replace('\\', '/') +
                          "/~rpt.tmp";
        try {
            PrintWriter out = new PrintWriter(new FileWriter(fileName));
            String s = "";
            // The first line is the comma-separated list of the seven group flags, for example
            // true,false,true,false,false,false,false. load skips this line.
            for (int i = 0; i < visible.length; i++) {
                if (i < visible.length - 1) {
                    s = s + visible[i] + ",";
                } else {
                    s = s + visible[i];
                }
            }
            out.println(s);
            // Header and footer items are written before all other items. Both lists are sorted by
            // group and then order.
            for (int i = 0; i < hdrs.size(); i++) {
                out.println(((RptItem)hdrs.elementAt(i)).toString());
            }
            for (int i = 0; i < items.size(); i++) {
                out.println(((RptItem)items.elementAt(i)).toString());
            }
            out.close();
            // Load the new wizard generated report
            parent.loadWizardReport(fileName);
            File rptFile = new File(fileName);
            if (rptFile.exists()) rptFile.delete();
        } catch (IOException ioe) {
            showWarning("004 - An error occurred writing the report design", ioe.toString());
        }
    }

    /**
     * items must already be sorted by group, because only the index range from the group's first
     * to its last item is laid out. detLabelGroup is -1 when no labels should be created, and
     * hasDetLabels asks for this group's labels to be placed under the detail columns.
     */
    private void buildGroup(int group, Vector items, int detLabelGroup, boolean hasDetLabels) {
        int sysHeight = 0;
        int dataHeight = 0;
        int dataCount = 0;
        int totalWidth = 0;
        int nextX = 0;
        int posY = 0;
        int indent = 25;
        int sep = 10;
        int beg = -1;
        int end = -1;
        String ctlName = "";
        RptItem item;
        // For example, a page width of 612 gives 612 * 100 / 72 = 850.
        int pageWidth = parent.getPageWidth() * 100 / 72;
        for (int i = 0; i < items.size(); i++) {
            item = (RptItem)items.elementAt(i);
            if (item.group == group) {
                // The first data item with an order below 99 in a non-detail group becomes the
                // control field of the group's header.
                if (item.id < SYS_DATE && item.order < 99 && ctlName.equals("") && group != DETAIL.intValue()) ctlName = item.fldName;
                if (beg == -1) {
                    beg = i;
                }
                end = i;
                if (item.id < SYS_DATE) {
                    dataCount++;
                    totalWidth += item.width;
                    if (item.height > dataHeight) dataHeight = item.height;
                } else {
                    if (item.height > sysHeight) sysHeight = item.height;
                }
            } 
        }
        int delta = 0;
        if (group != DETAIL) indent = 0;
        // Only the detail group is indented. Each data item adds a 10-unit gap.
        totalWidth += indent + (dataCount * sep);
        if (totalWidth > pageWidth) {
            // When the row is too wide, the overflow is split evenly across the data items. For
            // example, a total width of 1000 on an 850-wide page with 5 data items gives delta =
            // -150 / 5 = -30 per item.
            delta = (pageWidth - totalWidth) / dataCount;
        }
        nextX = indent;
        for (int i = beg; i <= end; i++) {
            item = (RptItem)items.elementAt(i);
            // Items with ids from SYS_CNT to SYS_AVG sit directly under their detail column
            // instead of taking a slot in the row.
            if (item.id >= SYS_CNT && item.id <= SYS_AVG) {
                // For system items in details use the same position as the data items
                setPositionToDetail(item, posY);
            } else {
                // Every other item, data or system, is shrunk by delta and placed left to right
                // starting at the indent.
                item.width += delta;
                item.x = nextX;
                nextX += item.width + sep;
                item.y = posY;
            }
        }
        if (detLabelGroup != -1) {
            // Add a label for each data item that has none yet
            Object key;
            for (int i = beg; i <= end; i++) {
                item = (RptItem)items.elementAt(i);
                if (item.id < SYS_DATE) {
                    // The key is built in the same "group-id-field" form as getKey, so an existing
                    // label for the field is found and not added twice.
                    key = detLabelGroup + "-" + SYS_LABEL + "-" + item.fldName;
                    if (!ht[syItems].containsKey(key)) {
                        // The new labels are appended to items with no position; they get their
                        // position later, when their group is built with hasDetLabels set.
                        addItem(detLabelGroup, SYS_LABEL, item.fldName, item.fldName, ht[syItems], items);
                    }
                }
            }
        }
        if (hasDetLabels) {
            if (dataHeight > 0) {
                // The labels go one row below the group's tallest data item, or below its tallest
                // system item when it has no data items. For example, sysHeight 20 gives posY 30.
                posY += dataHeight + 10;
            } else {
                posY += sysHeight + 10;
            }
            for (int i = beg; i <= end; i++) {
                item = (RptItem)items.elementAt(i);
                if (item.id == SYS_LABEL) setPositionToDetail(item, posY);
            }
        }
        // Set the group header and footer item
        RptItem hdr;
        // A header that already exists is kept, so a loaded design keeps its own title; only
        // header groups get the new control field.
        if (ht[hfItems].containsKey(new Integer(group))) {
            hdr = (RptItem)ht[hfItems].get(new Integer(group));
            if (group < DETAIL.intValue()) hdr.fldName = ctlName;
        } else {
            hdr = newReportItem(SYS_GROUP, ctlName, hdrTitle[group]);
            ht[hfItems].put(new Integer(group), hdr);
        }
        hdr.group = group;
        hdr.width = pageWidth;
        hdr.height = 50;
        if (group < DETAIL.intValue()) {
            // The footer key is FTR_RPT minus the group index, so each header group is paired with
            // the footer at the mirrored position.
            Integer key = new Integer(FTR_RPT.intValue() - group);
            RptItem ftr;
            if (ht[hfItems].containsKey(key)) {
                ftr = (RptItem)ht[hfItems].get(key);
            } else {
                ftr = newReportItem(SYS_GROUP, "", "");
                ht[hfItems].put(key, ftr);
            }
            // The footer takes over the header's settings, then gets its own group and title.
            ftr.copy(hdr);
            ftr.group = key.intValue();
            ftr.text = hdrTitle[FTR_RPT.intValue() - group];
        }
    }

    // For system items in details use the same position and size as the data items
    private void setPositionToDetail(RptItem item, int y) {
        // Items whose field is not a selected data item keep their current position and size.
        if (ht[sItems].containsKey(item.fldName)) {
            RptItem detItem = (RptItem)ht[sItems].get(item.fldName);
            item.x = detItem.x;
            item.y = y;
            item.width = detItem.width;
            item.height = detItem.height;
        }
    }
    
    // Adds a new item to the given table and to the item list
    public void addItem(int group, int id, String fldName, String text, Hashtable ht, Vector items) {
        // The ht parameter hides the field. An item with an existing key replaces the entry in
        // that table, but items still receives the new item in addition to the old one.
        RptItem item = newReportItem(id, fldName, text);
        item.group = group;
        ht.put(getKey(item), item);
        items.addElement(item);
    }

    public RptItem newReportItem(int id, String fldName, String text) {
        RptItem item = new RptItem(id, fldName, text);
        // Every new item gets the designer's default font. A missing or non-numeric FontSize,
        // FontStyle or FontColor preference makes Integer.valueOf throw NumberFormatException.
        item.fontName = parent.getPrefs().getProperty("FontName");
        item.fontSize = Integer.valueOf(parent.getPrefs().getProperty("FontSize")).intValue();
        item.fontStyle = Integer.valueOf(parent.getPrefs().getProperty("FontStyle")).intValue();
        item.fontColor = Integer.valueOf(parent.getPrefs().getProperty("FontColor")).intValue();
        return item;
    }

    private void showWarning(String msg, String sysMsg) {
        // Passes the message to SqlUtil under the WIZ code with a fixed title; sysMsg may be null.
        sql.showWarning("WIZ", msg, "Report Wizard Warning", sysMsg);
    }

    private JButton btnCancel;
    private JButton btnFinish;
    private JButton btnNext;
    private JButton btnPrev;
    private JLabel lblStep1;
    private JLabel lblStep2;
    private JLabel lblStep3;
    private JLabel lblStep4;
    private JPanel pnlAll;
    private JPanel pnlButtons;
    private JPanel pnlMain;
    private JPanel pnlWizard;
    /**
     * Index of the step shown, from 0 to maxStep - 1.
     */
    private int curStep = 0;
    private static int maxStep = 4;
    private JLabel[] lblStep = new JLabel[maxStep];
    private ExploreView[] view = new ExploreView[maxStep];
    /**
     * Indexed by rItems (available data items keyed by name), sItems (selected data items keyed by
     * field name), hfItems (header and footer items keyed by Integer group), cItems and syItems
     * (keyed by getKey).
     */
    public Hashtable[] ht = new Hashtable[5];
    public int rItems = 0;
    public int sItems = 1;
    public int hfItems = 2;
    public int cItems = 3;
    public int syItems = 4;
    /**
     * Text of the page header label in a new report, and the value returned by getReportName.
     */
    public String curReport = "";
    public String curPath = "";
    /**
     * True until load succeeds.
     */
    private boolean aNewReport = true;
}
