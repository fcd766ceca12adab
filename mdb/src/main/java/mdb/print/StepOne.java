/*
 * First wizard page: the user names the report or loads a saved report file, then moves items
 * between an "Available Items" table and a "Selected Items" table held in a JOrganizer. The state
 * lives in the Wizard's ht array of Hashtables, in the tables at indices parent.rItems and
 * parent.sItems, each keyed by field name with RptItem values. update copies those Hashtables into
 * the two tables. updateParent rebuilds the sItems table from the right-hand rows so later steps
 * see the new selection. The sql field is only set by update, so update must run before the load
 * button is used.
 */
package mdb.print;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.print.util.RptItem;
import mdb.util.ExploreView;
import mdb.util.JOrganizer;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.chooser.ReportFilter;

/**
 * Step one of the report wizard.
 *
 * @see mdb.print.Wizard
 */
public class StepOne extends JPanel implements ExploreView, CONSTANT
{
  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   V A R I A B L E S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  Wizard parent;
  SqlUtil sql;

  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   C O N S T R U C T O R ========================//
  ////////////////////////////////////////////////////////////////////////////////

  public StepOne(Wizard parent)
  {
    this.parent = parent;
    initComponents();
    // setText leaves the caret at the end of the text, which would scroll the help area down;
    // moving it back to 0 shows the text from its start.
    txtHelp.setCaretPosition(0);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //================ P R I V A T E   M E T H O D S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  private void createTable(JTable table, String heading, boolean sortable)
  {
    // Both tables share this layout: a narrow untitled column plus a column headed by the given
    // label. The template row with key -1 and an empty field goes to the model as its new-row
    // data.
    StdTableInterface sti = new StdTableInterface(sql, -1, this, false);

    MdbTableModel mdbData = new MdbTableModel(new MdbColumnFormat[] {
      new MdbColumnFormat("", 20, SwingConstants.CENTER),
      new MdbColumnFormat(heading, 175, SwingConstants.LEFT)
    });

    mdbData.setNewRowData(new Integer(-1), new Object[] {""});

    sti.createTable(table, mdbData, false, true);

    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
  }


  ////////////////////////////////////////////////////////////////////////////////
  //================ G U I   M E T H O D S ====================================//
  ////////////////////////////////////////////////////////////////////////////////

  private void initComponents()//GEN-BEGIN:initComponents
  {
    pnlHeader = new JPanel();
    lblReport = new JLabel();
    tfReport = new JTextField();
    btnLoad = new JButton();
    pnlInfo = new JPanel();
    pnlHelp = new JPanel();
    jScrollPane1 = new JScrollPane();
    txtHelp = new JTextArea();

    setLayout(new BorderLayout());

    pnlHeader.setLayout(new GridBagLayout());

    lblReport.setText("Report Name:");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(12, 12, 11, 0);
    pnlHeader.add(lblReport, gridBagConstraints1);

    tfReport.setText("NewReport");
    // Focus handling selects the whole name on entry and copies it to parent.curReport on exit.
    tfReport.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt)
      {
        tfReportFocusGained(evt);
      }
      public void focusLost(FocusEvent evt)
      {
        tfReportFocusLost(evt);
      }
    }

    );
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new Insets(12, 9, 11, 0);
    pnlHeader.add(tfReport, gridBagConstraints1);

    btnLoad.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Open16.gif")));
    btnLoad.setToolTipText("Load existing report");
    btnLoad.setDefaultCapable(false);
    btnLoad.setMaximumSize(new Dimension(21, 21));
    btnLoad.setMinimumSize(new Dimension(21, 21));
    btnLoad.setPreferredSize(new Dimension(21, 21));
    btnLoad.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnLoadActionPerformed(evt);
      }
    }

    );
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(12, 5, 11, 11);
    pnlHeader.add(btnLoad, gridBagConstraints1);

    add(pnlHeader, BorderLayout.NORTH);

    pnlInfo.setLayout(new BorderLayout());

    pnlInfo.setBorder(new TitledBorder("Step 1 - Select Report Items"));
    add(pnlInfo, BorderLayout.CENTER);

    pnlHelp.setLayout(new BorderLayout());

    pnlHelp.setBorder(new TitledBorder("Wizard Help"));
    jScrollPane1.setPreferredSize(new Dimension(768, 90));
    txtHelp.setEditable(false);
    txtHelp.setLineWrap(true);
    txtHelp.setText("The Report wizard will guide you in creating a new report. The first step is to enter a report name or load an existing report.\n\nNext, select the desired report items from the left list  and add them to the right list.  When you have all the items selected, proceed to Step 2.");
    txtHelp.setWrapStyleWord(true);
    txtHelp.setMargin(new Insets(5, 5, 5, 5));
    jScrollPane1.setViewportView(txtHelp);

    pnlHelp.add(jScrollPane1, BorderLayout.CENTER);

    add(pnlHelp, BorderLayout.SOUTH);

  }//GEN-END:initComponents

  /**
   * Storing the name on focus loss lets the Wizard see a typed name even before updateParent runs.
   */
  final void tfReportFocusLost(FocusEvent evt)
  {
    parent.curReport = tfReport.getText();
  }

  final void tfReportFocusGained(FocusEvent evt)
  {
    // Selecting all of the text lets typing replace the default "NewReport" outright.
    tfReport.setSelectionStart(0);
    tfReport.setSelectionEnd(tfReport.getText().length());
  }

  private void btnLoadActionPerformed(ActionEvent evt)
  {
    // With no path yet, the chooser opens in InstallDir/reports with backslashes turned to
    // slashes, so "C:\Mdb" becomes "C:/Mdb/reports". This reads sql, which update sets.
    if (parent.curPath == null || parent.curPath.equals(""))
     parent.curPath = (sql.parent.prefs.getProperty("InstallDir").replace('\\', '/')) + "/reports";

    FileFilter filters[] = {
      new ReportFilter()
    };

    File file = Common.fileChooser(this, "Open Report File", parent.curPath, "", "Open", filters);

    if (file != null)
    {
      // From here curPath holds the full path of the chosen file, not just its folder, and it is
      // both passed to load and reused as the chooser's starting point.
      parent.curPath = file.getPath().replace('\\', '/');
      parent.curReport = file.getName();
      tfReport.setText(parent.curReport);

      parent.load(parent.curPath);
    }
  }


  ////////////////////////////////////////////////////////////////////////////////
  //======================  T A B L E   I N T E R F A C E =====================//
  ////////////////////////////////////////////////////////////////////////////////

  public Component getComponent()
  {
    return this;
  }

  /**
   * Stores sql, then, only when userObject is non-null, fills both tables from the Wizard's
   * Hashtables.
   */
  public void update(Object userObject, SqlUtil sql, Object prnt, boolean updateView)
  {
    this.sql = sql;

    if (userObject != null)
    {
      // The tables, models and organizer are built once; later calls reuse them and only replace
      // their rows.
      if (!init)
      {
        createTable(sourceTable, "Available Items", true);
        createTable(destTable, "Selected Items", true);

        sourceModel = (MdbTableModel) sourceTable.getModel();
        destModel = (MdbTableModel) destTable.getModel();

        organizer = new JOrganizer("Available Items", sourceTable, 64,
                                   "Selected Items", destTable, 64, sql, copyMode, 1);

        sourceDbNav = (OrganizableTablePane) organizer.getSourceOrganizer();
        destDbNav = (OrganizableTablePane) organizer.getDestOrganizer();

        init = true;
      }

      // The models' own data vectors are emptied and refilled in place, and fireTableDataChanged
      // then tells the views to redraw.
      Vector srce = sourceModel.getDataVector();
      Vector dest = destModel.getDataVector();
      Hashtable ht[] = parent.ht;

      srce.removeAllElements();
      dest.removeAllElements();

      RptItem item;

      // Hashtable enumeration has no defined order, so the available list is sorted afterwards.
      // The selected list keeps whatever order the Hashtable yields.
      for (Enumeration e = ht[parent.rItems].elements(); e.hasMoreElements() ;)
      {
        item = (RptItem) e.nextElement();

        srce.addElement(new MdbTableRowData(new Integer(item.id), new Object[] { item.fldName }));
      }

      bubbleSort(srce);

      for (Enumeration e = ht[parent.sItems].elements(); e.hasMoreElements() ;)
      {
        item = (RptItem) e.nextElement();

        dest.addElement(new MdbTableRowData(new Integer(item.id), new Object[] { item.fldName }));
      }

      sourceModel.fireTableDataChanged();
      destModel.fireTableDataChanged();

      // Adding the organizer again to the same container first removes it, so repeated calls leave
      // a single copy in the center.
      pnlInfo.add(organizer, BorderLayout.CENTER);
    }
  }

  public boolean tableDelete(Object[] userObject)
  {
    return true;
  }

  public void tableUpdate(Object[] userObject)
  {
  }

  /**
   * Moves every selected item back to the rItems table, clears sItems, and then moves each item
   * listed in the right-hand table from rItems into sItems. After this, sItems matches the
   * right-hand list exactly. For example, with sItems {Artist} and rows Artist and Track, Artist
   * goes back to rItems and then both end up in sItems. The lookup key is each row's first field,
   * which update filled with the item's fldName.
   */
  public boolean updateParent()
  {
    parent.curReport = tfReport.getText();

    Hashtable ht[] = parent.ht;

    for (Enumeration e = ht[parent.sItems].elements(); e.hasMoreElements() ;)
    {
      RptItem ri = (RptItem) e.nextElement();
      ht[parent.rItems].put(ri.fldName, ri);
    }

    ht[parent.sItems].clear();

    Vector rows = destModel.getDataVector();

    for (int i = 0; i < rows.size(); i++)
    {
      MdbTableRowData data = (MdbTableRowData) rows.elementAt(i);

      // The containsKey check means a name that appears twice among the rows is only moved once.
      if (!ht[parent.sItems].containsKey(data.dbField[0]))
      {
        RptItem ri = (RptItem) ht[parent.rItems].get(data.dbField[0]);

        ht[parent.sItems].put(data.dbField[0], ri);
        ht[parent.rItems].remove(data.dbField[0]);
      }
    }

    return true;
  }

  private void swap(Vector v, int i, int j)
  {
    Object swpTmp = v.elementAt(i);
    Object swpTmp2 = v.elementAt(j);

    v.setElementAt(swpTmp2, i);
    v.setElementAt(swpTmp, j);
  }

  /**
   * Sorts the row vector in place, ascending by dbKey. Each outer pass carries the largest
   * remaining key up to index firstPlace, then shrinks the range by one. For keys 3, 1, 2, the
   * first pass gives 1, 3, 2 and then 1, 2, 3. Empty and one-row vectors make no comparisons.
   */
  public void bubbleSort(Vector v)
  {
    int firstPlace = v.size();

    while (--firstPlace >= 0)
    {
      // Stopping at firstPlace keeps i + 1 within the vector, because firstPlace starts at size -
      // 1.
      for (int i = 0; i < firstPlace; i++)
      {
        int key1 = ((MdbTableRowData) v.elementAt(i)).dbKey;
        int key2 = ((MdbTableRowData) v.elementAt(i + 1)).dbKey;

        if (key1 > key2)
          swap(v, i, i + 1);
      }
    }
  }

  public void removeWatcher()
  {
  }

  public void setWatcher(Watcher watcher)
  {
  }


  ////////////////////////////////////////////////////////////////////////////////
  //==========  V A R I A B L E   D E C L A R A T I O N   S E C T I O N =========//
  ////////////////////////////////////////////////////////////////////////////////

  protected JTable sourceTable = new JTable();
  protected JTable destTable = new JTable();

  protected MdbTableModel sourceModel;
  protected MdbTableModel destModel;

  protected OrganizableTablePane sourceDbNav;
  protected OrganizableTablePane destDbNav;

  protected JOrganizer organizer;

  protected boolean init = false;
  /**
   * Passed to JOrganizer as its copy-mode flag, here always false.
   */
  protected boolean copyMode = false;
  protected Vector selItems = new Vector();//GEN-BEGIN:variables
  private JScrollPane jScrollPane1;
  private JPanel pnlInfo;
  private JLabel lblReport;
  private JPanel pnlHeader;
  private JButton btnLoad;
  private JTextField tfReport;
  private JPanel pnlHelp;
  private JTextArea txtHelp;
  //GEN-END:variables
}
