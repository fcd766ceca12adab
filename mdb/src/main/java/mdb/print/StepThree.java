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

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import mdb.Watcher;
import mdb.print.util.RptItem;
import mdb.util.ExploreView;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;

/**
 * Step three of the report wizard: places each selected item in a report section.
 *
 * @see mdb.print.Wizard
 */
public class StepThree extends JPanel implements ExploreView, RptConstants
{
  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   V A R I A B L E S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  Wizard parent;
  SqlUtil sql;

  /**
   * The sections a data item can be placed in, the first four entries of hdrTitle, so an entry's
   * index is its group number.
   */
  String[] groups = {hdrTitle[0], hdrTitle[1], hdrTitle[2], hdrTitle[3]};

  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   C O N S T R U C T O R ========================//
  ////////////////////////////////////////////////////////////////////////////////

  public StepThree(Wizard parent)
  {
    this.parent = parent;
    initComponents();
    txtHelp.setCaretPosition(0);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //================ P R I V A T E   M E T H O D S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  private void createTable(JTable table)
  {
    StdTableInterface sti = new StdTableInterface(sql, -1, this, false);

    // Only the section column can be edited; the item name is the key updateParent looks up.
    MdbTableModel mdbData = new MdbTableModel(new MdbColumnFormat[] {
      new MdbColumnFormat("", 20, SwingConstants.CENTER),
      new MdbColumnFormat("Report Item", 180, SwingConstants.LEFT),
      new MdbColumnFormat("Report Section", 150, SwingConstants.LEFT)
    })
    {
      public boolean isCellEditable(int nRow, int nCol)
      {
        return nCol == 2;
      }
    };

    sti.createTable(table, mdbData, true, false);

    table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(groups)));
    table.setRowHeight(20);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //================ G U I   M E T H O D S ====================================//
  ////////////////////////////////////////////////////////////////////////////////

  private void initComponents()
  {
    pnlHeader = new JPanel();
    lblReport = new JLabel();
    lblReportName = new JLabel();
    pnlInfo = new JPanel();
    scrTable = new JScrollPane();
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

    pnlInfo.setBorder(new TitledBorder("Step 3 - Set Group Headers"));
    scrTable.setViewportView(itemTable);
    pnlInfo.add(scrTable, BorderLayout.CENTER);

    add(pnlInfo, BorderLayout.CENTER);

    pnlHelp.setLayout(new BorderLayout());

    pnlHelp.setBorder(new TitledBorder("Wizard Help"));
    jScrollPane1.setPreferredSize(new Dimension(768, 90));
    txtHelp.setEditable(false);
    txtHelp.setLineWrap(true);
    txtHelp.setText("Choose the report section of each item. Detail items print once for every record. Detail Header items print above each group of records, and a new group starts whenever the first of them that is in the report order of Step 2 changes value. For example, put the album title in the Detail Header to list the tracks of each album under its title.\n\nPage Header items print at the top of every page, and a new page starts when the first of them in the report order changes value. Report Header items print once, at the start of the report. The column labels of the detail items go into the lowest header that holds items.");
    txtHelp.setWrapStyleWord(true);
    txtHelp.setMargin(new Insets(5, 5, 5, 5));
    jScrollPane1.setViewportView(txtHelp);

    pnlHelp.add(jScrollPane1, BorderLayout.CENTER);

    add(pnlHelp, BorderLayout.SOUTH);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //======================  T A B L E   I N T E R F A C E =====================//
  ////////////////////////////////////////////////////////////////////////////////

  public Component getComponent()
  {
    return this;
  }

  public void update(Object userObject, SqlUtil sql, Object prnt, boolean updateView)
  {
    this.sql = sql;

    if (userObject != null)
    {
      if (!init)
      {
        createTable(itemTable);

        itemModel = (MdbTableModel) itemTable.getModel();

        init = true;
      }

      lblReportName.setText(parent.getReportName());

      Hashtable ht[] = parent.ht;

      Vector tmp = new Vector();

      for (Enumeration e = ht[parent.sItems].elements(); e.hasMoreElements() ;)
      {
        tmp.addElement(e.nextElement());
      }

      // Listed in report order, so the items sequenced in step 2 come first.
      parent.bubbleSort(tmp);

      Vector rows = itemModel.getDataVector();

      rows.removeAllElements();

      for (int i = 0; i < tmp.size(); i++)
      {
        RptItem ri = (RptItem) tmp.elementAt(i);

        // The section is shown by its title; a loaded design may hold a group outside the four
        // choices, which is shown and written back unchanged unless another one is chosen.
        rows.addElement(new MdbTableRowData(new Integer(ri.id), new Object[] { ri.fldName, hdrTitle[ri.group] }));
      }

      itemModel.fireTableDataChanged();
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
   * Sets group on the shared RptItem objects of sItems to the section chosen in each row.
   */
  public boolean updateParent()
  {
    // A choice still held by the editor is committed first.
    if (itemTable.isEditing())
      itemTable.getCellEditor().stopCellEditing();

    Hashtable ht[] = parent.ht;

    Vector rows = itemModel.getDataVector();

    for (int i = 0; i < rows.size(); i++)
    {
      MdbTableRowData data = (MdbTableRowData) rows.elementAt(i);

      RptItem ri = (RptItem) ht[parent.sItems].get(data.dbField[0]);

      for (int j = 0; j < hdrTitle.length; j++)
      {
        if (hdrTitle[j].equals(data.dbField[1]))
          ri.group = j;
      }
    }

    return true;
  }

  public void removeWatcher()
  {
  }

  public void setWatcher(Watcher watcher)
  {
  }

  protected JTable itemTable = new JTable();

  protected MdbTableModel itemModel;

  protected boolean init = false;
  private JScrollPane jScrollPane1;
  private JScrollPane scrTable;
  private JPanel pnlInfo;
  private JLabel lblReport;
  private JLabel lblReportName;
  private JPanel pnlHeader;
  private JPanel pnlHelp;
  private JTextArea txtHelp;
}
