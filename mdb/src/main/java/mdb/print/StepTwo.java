/*
 * Second wizard page: sets the sort sequence of the items chosen in step one. It reads the
 * selected items from the Wizard's ht table at parent.sItems and orders them with
 * parent.bubbleSort. Items whose order is 99 go to the left "Report Items" table and all others go
 * to the right "Order By" table. updateParent writes the choice back: each right-hand row gets its
 * row index as order and each left-hand row gets 99, so a row's position in the right list becomes
 * its sort priority. As in step one, the tables and organizer are built on the first update with a
 * non-null userObject and refilled on every later one.
 */
package mdb.print;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import mdb.CONSTANT;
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

/**
 * Step two of the report wizard.
 *
 * @see mdb.print.Wizard
 */
public class StepTwo extends JPanel implements ExploreView, CONSTANT
{
  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   V A R I A B L E S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  Wizard parent;
  SqlUtil sql;

  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   C O N S T R U C T O R ========================//
  ////////////////////////////////////////////////////////////////////////////////

  public StepTwo(Wizard parent)
  {
    this.parent = parent;
    initComponents();
    txtHelp.setCaretPosition(0);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //================ P R I V A T E   M E T H O D S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  private void createTable(JTable table, String header)
  {
    // Unlike step one, this table permits column selection before the shared table setup runs.
    table.setColumnSelectionAllowed(true);

    StdTableInterface sti = new StdTableInterface(sql, -1, this, false);

    MdbTableModel mdbData = new MdbTableModel(new MdbColumnFormat[] {
      new MdbColumnFormat("", 20, SwingConstants.CENTER),
      new MdbColumnFormat(header, 180, SwingConstants.LEFT)
    });

    mdbData.setNewRowData(new Integer(-1), new Object[] {""});

    sti.createTable(table, mdbData, false, false);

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
    lblReportName = new JLabel();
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

    // A zero width makes the label's size come from the GridBag fill, not from the length of the
    // report name.
    lblReportName.setMaximumSize(new Dimension(0, 21));
    lblReportName.setMinimumSize(new Dimension(0, 21));
    lblReportName.setPreferredSize(new Dimension(0, 21));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new Insets(12, 9, 11, 11);
    pnlHeader.add(lblReportName, gridBagConstraints1);

    add(pnlHeader, BorderLayout.NORTH);

    pnlInfo.setLayout(new BorderLayout());

    pnlInfo.setBorder(new TitledBorder("Step 2 - Set Report Order"));
    add(pnlInfo, BorderLayout.CENTER);

    pnlHelp.setLayout(new BorderLayout());

    pnlHelp.setBorder(new TitledBorder("Wizard Help"));
    jScrollPane1.setPreferredSize(new Dimension(1058, 90));
    txtHelp.setLineWrap(true);
    txtHelp.setText("Set the order sequence of the report by adding items to the right list from the left list. The top most item will be the primary sequence. Add only the items you need to obtain the desired sequence.\n\nFor example, to display an album report, you would want to select the album title, side and track in that order. This will generate a report similar to that found an the album cover.");
    txtHelp.setWrapStyleWord(true);
    txtHelp.setMargin(new Insets(5, 5, 5, 5));
    jScrollPane1.setViewportView(txtHelp);

    pnlHelp.add(jScrollPane1, BorderLayout.CENTER);

    add(pnlHelp, BorderLayout.SOUTH);

  }//GEN-END:initComponents

  ////////////////////////////////////////////////////////////////////////////////
  //======================  T A B L E   I N T E R F A C E =====================//
  ////////////////////////////////////////////////////////////////////////////////

  public Component getComponent()
  {
    return this;
  }

  /**
   * Stores sql, then, only when userObject is non-null, refreshes the report name and splits the
   * selected items between the two tables.
   */
  public void update(Object userObject, SqlUtil sql, Object prnt, boolean updateView)
  {
    this.sql = sql;

    if (userObject != null)
    {
      if (!init)
      {
        createTable(sourceTable, "Report Items");
        createTable(destTable, "Sequence By");

        sourceModel = (MdbTableModel) sourceTable.getModel();
        destModel = (MdbTableModel) destTable.getModel();

        organizer = new JOrganizer("Report Items", sourceTable, 64,
                                   "Order By", destTable, 64, sql, copyMode, 1);

        sourceDbNav = (OrganizableTablePane) organizer.getSourceOrganizer();
        destDbNav = (OrganizableTablePane) organizer.getDestOrganizer();

        init = true;
      }

      lblReportName.setText(parent.getReportName());

      Hashtable ht[] = parent.ht;

      // The items are copied into a separate vector so that they can be sorted without touching
      // the Hashtable. Both lists are then filled in that sorted order.
      Vector tmp = new Vector();

      for (Enumeration e = ht[parent.sItems].elements(); e.hasMoreElements() ;)
      {
        RptItem ri = (RptItem) e.nextElement();
        tmp.addElement(ri);
      }

      parent.bubbleSort(tmp);

      Vector dest = destModel.getDataVector();
      Vector srce = sourceModel.getDataVector();

      srce.removeAllElements();
      dest.removeAllElements();

      for (int i = 0; i < tmp.size(); i++)
      {
        RptItem ri = (RptItem) tmp.elementAt(i);

        // An order of 99 means the item is not part of the sequence; any other value, such as 0
        // for the primary key, puts the item in the right list.
        if (ri.order == 99)
          srce.addElement(new MdbTableRowData(new Integer(ri.id), new Object[] { ri.fldName}));
        else
          dest.addElement(new MdbTableRowData(new Integer(ri.id), new Object[] { ri.fldName}));
      }

      sourceModel.fireTableDataChanged();
      destModel.fireTableDataChanged();

      // Adding the same organizer again moves it, so only one copy sits in the center.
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
   * Numbers the right-hand rows from the top, so Album Title, Side and Track get orders 0, 1 and
   * 2, and resets every left-hand row to 99. Each row's first field must be the fldName key its
   * item has in sItems, as update set it. A row moved between the lists changes only the order
   * value, never which table of ht the item belongs to.
   */
  public boolean updateParent()
  {
    Hashtable ht[] = parent.ht;

    Vector rows = destModel.getDataVector();

    for (int i = 0; i < rows.size(); i++)
    {
      MdbTableRowData data = (MdbTableRowData) rows.elementAt(i);

      RptItem ri = (RptItem) ht[parent.sItems].get(data.dbField[0]);
      ri.order = i;
    }

    rows = sourceModel.getDataVector();

    for (int i = 0; i < rows.size(); i++)
    {
      MdbTableRowData data = (MdbTableRowData) rows.elementAt(i);

      RptItem ri = (RptItem) ht[parent.sItems].get(data.dbField[0]);
      ri.order = 99;
    }

    return true;
  }

  public void removeWatcher()
  {
  }

  public void setWatcher(Watcher watcher)
  {
  }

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
  protected boolean copyMode = false;//GEN-BEGIN:variables
  private JScrollPane jScrollPane1;
  private JPanel pnlInfo;
  private JLabel lblReport;
  private JLabel lblReportName;
  private JPanel pnlHeader;
  private JPanel pnlHelp;
  private JTextArea txtHelp;
  //GEN-END:variables
}
