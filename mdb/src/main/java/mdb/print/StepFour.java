/*
 * Step four of the report wizard, where the footer counters are set. The wizard calls update with
 * its shared array of hashtables. update fills the item list from the selected items under sItems,
 * sorted, and the table from the counters already under cItems; filling the item list also refills
 * the counter choices through its listener. Add and Remove edit the table rows only. updateParent
 * turns the rows back into report items under Wizard.getKey and replaces cItems with them. The
 * table and counterModel are created on the first update with a non-null userObject, so that call
 * must come before Add or updateParent.
 */
package mdb.print;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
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
 * Step four of the report wizard: the counts, totals and averages printed in the footers.
 *
 * @see mdb.print.Wizard
 */
public class StepFour extends JPanel implements ExploreView, RptConstants
{
  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   V A R I A B L E S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  Wizard parent;
  /**
   * Replaced on each update; createTable uses it the first time.
   */
  SqlUtil sql;

  /**
   * Indexed by counter id minus SYS_CNT, the same order as the RptCounters columns.
   */
  String[] counters = {"Count", "Total", "Average"};
  /**
   * The footer sections, indexed by group minus FTR_DET.
   */
  String[] footers = {hdrTitle[FTR_DET.intValue()], hdrTitle[FTR_PAGE.intValue()], hdrTitle[FTR_RPT.intValue()]};

  ////////////////////////////////////////////////////////////////////////////////
  //================ C L A S S   C O N S T R U C T O R ========================//
  ////////////////////////////////////////////////////////////////////////////////

  public StepFour(Wizard parent)
  {
    this.parent = parent;
    initComponents();
    // Keeps the help text scrolled to its first line.
    txtHelp.setCaretPosition(0);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //================ P R I V A T E   M E T H O D S ============================//
  ////////////////////////////////////////////////////////////////////////////////

  private void createTable(JTable table)
  {
    StdTableInterface sti = new StdTableInterface(sql, -1, this, false);

    // The dbKey of a row is the counter id, 103 to 105.
    MdbTableModel mdbData = new MdbTableModel(new MdbColumnFormat[] {
      new MdbColumnFormat("", 20, SwingConstants.CENTER),
      new MdbColumnFormat("Report Item", 150, SwingConstants.LEFT),
      new MdbColumnFormat("Counter", 80, SwingConstants.LEFT),
      new MdbColumnFormat("Footer", 110, SwingConstants.LEFT)
    });

    sti.createTable(table, mdbData, false, false);

    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
  }

  /**
   * Only numeric items can be totalled or averaged: RptCounters adds whole numbers, or times as
   * seconds for sqlType 0, and adds 0 for any other text.
   */
  private void fillCounterCombo()
  {
    // The counter list is rebuilt from scratch, with Count always first, which also resets the
    // choice to Count.
    cboCounter.removeAllItems();
    cboCounter.addItem(counters[0]);

    // The item list is empty for a moment while update refills it.
    if (cboItem.getSelectedItem() == null)
      return;

    // The item list holds field names, so this lookup relies on sItems being keyed by fldName. An
    // item of any type other than INTEGER or NULL offers Count alone.
    RptItem ri = (RptItem) parent.ht[parent.sItems].get(cboItem.getSelectedItem());

    if (ri.sqlType == Types.INTEGER || ri.sqlType == Types.NULL)
    {
      cboCounter.addItem(counters[1]);
      cboCounter.addItem(counters[2]);
    }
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
    pnlSelect = new JPanel();
    cboItem = new JComboBox();
    // Starts with all three counters; fillCounterCombo trims them to what the chosen item allows.
    cboCounter = new JComboBox(counters);
    cboFooter = new JComboBox(footers);
    btnAdd = new JButton();
    scrTable = new JScrollPane();
    pnlButtons = new JPanel();
    btnRemove = new JButton();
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

    // A zero width, with horizontal fill and weightx taking the spare space, keeps a long report
    // name from widening the panel.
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

    pnlInfo.setBorder(new TitledBorder("Step 4 - Set Counts, Totals, etc."));

    pnlSelect.setLayout(new GridBagLayout());

    // Fires on selection changes, including those caused by removeAllItems and addItem in update,
    // which is how update refreshes the counter choices.
    cboItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        fillCounterCombo();
      }
    }

    );
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
    pnlSelect.add(cboItem, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
    pnlSelect.add(cboCounter, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
    pnlSelect.add(cboFooter, gridBagConstraints1);

    btnAdd.setText("Add");
    btnAdd.setToolTipText("Add the counter to the report");
    btnAdd.setDefaultCapable(false);
    btnAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnAddActionPerformed(evt);
      }
    }

    );
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    pnlSelect.add(btnAdd, gridBagConstraints1);

    pnlInfo.add(pnlSelect, BorderLayout.NORTH);

    // counterTable comes from a field initializer, which runs before the constructor body, so it
    // already exists here; createTable sets its model later, in update.
    scrTable.setViewportView(counterTable);
    pnlInfo.add(scrTable, BorderLayout.CENTER);

    pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

    btnRemove.setText("Remove");
    btnRemove.setToolTipText("Remove the selected counters");
    btnRemove.setDefaultCapable(false);
    btnRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnRemoveActionPerformed(evt);
      }
    }

    );
    pnlButtons.add(btnRemove);

    pnlInfo.add(pnlButtons, BorderLayout.SOUTH);

    add(pnlInfo, BorderLayout.CENTER);

    pnlHelp.setLayout(new BorderLayout());

    pnlHelp.setBorder(new TitledBorder("Wizard Help"));
    jScrollPane1.setPreferredSize(new Dimension(768, 90));
    txtHelp.setEditable(false);
    txtHelp.setLineWrap(true);
    txtHelp.setText("Choose a report item, what to print for it and the footer to print it in, then press Add. Counts can be made of any item; totals and averages only of numeric items, and lengths are totalled as times.\n\nA Detail Footer prints after each group of records started by the Detail Header, a Page Footer at the bottom of every page and a Report Footer once, at the end of the report. Each counter starts again from zero after its footer prints.");
    txtHelp.setWrapStyleWord(true);
    txtHelp.setMargin(new Insets(5, 5, 5, 5));
    jScrollPane1.setViewportView(txtHelp);

    pnlHelp.add(jScrollPane1, BorderLayout.CENTER);

    add(pnlHelp, BorderLayout.SOUTH);
  }

  private void btnAddActionPerformed(ActionEvent evt)
  {
    if (cboItem.getSelectedItem() == null)
      return;

    // The row holds the displayed texts: item name, counter and footer.
    Object[] row = {cboItem.getSelectedItem(), cboCounter.getSelectedItem(), cboFooter.getSelectedItem()};

    Vector rows = counterModel.getDataVector();

    // The same counter twice in one footer would share one key in cItems.
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] field = ((MdbTableRowData) rows.elementAt(i)).dbField;

      // Only an exact repeat of item, counter and footer is ignored; the same item may take other
      // counters or footers.
      if (field[0].equals(row[0]) && field[1].equals(row[1]) && field[2].equals(row[2]))
        return;
    }

    // The key is SYS_CNT plus the counter's position, so Average gives SYS_CNT+2. Because the list
    // always starts with Count, positions match the counters array even when only Count is
    // offered.
    rows.addElement(new MdbTableRowData(new Integer(SYS_CNT + cboCounter.getSelectedIndex()), row));
    counterModel.fireTableDataChanged();
  }

  private void btnRemoveActionPerformed(ActionEvent evt)
  {
    int[] selected = counterTable.getSelectedRows();

    // From the last row up, so the indexes still to remove keep their rows.
    for (int i = selected.length - 1; i >= 0; i--)
    {
      counterModel.removeRow(selected[i]);
    }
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
    // sql is kept even when userObject is null; the rest of the refresh runs only for a non-null
    // userObject.
    this.sql = sql;

    if (userObject != null)
    {
      // The table is built only once, however many times the wizard comes back to this step.
      if (!init)
      {
        createTable(counterTable);

        counterModel = (MdbTableModel) counterTable.getModel();

        init = true;
      }

      lblReportName.setText(parent.getReportName());

      Hashtable ht[] = parent.ht;

      Vector tmp = new Vector();

      for (Enumeration e = ht[parent.sItems].elements(); e.hasMoreElements() ;)
      {
        tmp.addElement(e.nextElement());
      }

      parent.bubbleSort(tmp);

      // Counters can be made only of selected items; setting the items refills the counter
      // choices through the listener.
      cboItem.removeAllItems();

      for (int i = 0; i < tmp.size(); i++)
      {
        cboItem.addItem(((RptItem) tmp.elementAt(i)).fldName);
      }

      Vector rows = counterModel.getDataVector();

      // The rows are rebuilt from cItems each time, so rows added since the last updateParent are
      // lost when update runs again.
      rows.removeAllElements();

      for (Enumeration e = ht[parent.cItems].elements(); e.hasMoreElements() ;)
      {
        RptItem ri = (RptItem) e.nextElement();

        // The counter text comes from id minus SYS_CNT and the footer text from hdrTitle at the
        // item's group.
        rows.addElement(new MdbTableRowData(new Integer(ri.id),
                                            new Object[] { ri.fldName, counters[ri.id - SYS_CNT], hdrTitle[ri.group] }));
      }

      counterModel.fireTableDataChanged();
    }
  }

  /**
   * Nothing is deleted through the table interface; rows go only through Remove.
   */
  public boolean tableDelete(Object[] userObject)
  {
    return true;
  }

  public void tableUpdate(Object[] userObject)
  {
  }

  /**
   * Rebuilds cItems from the list under Wizard.getKey. A counter that was already there keeps its
   * item, so the font and size of a loaded design survive.
   */
  public boolean updateParent()
  {
    Hashtable ht[] = parent.ht;

    Hashtable items = new Hashtable();

    Vector rows = counterModel.getDataVector();

    for (int i = 0; i < rows.size(); i++)
    {
      MdbTableRowData data = (MdbTableRowData) rows.elementAt(i);

      // Each row becomes a new item with its counter id and field name, and its group is set from
      // the footer title below.
      RptItem ri = parent.newReportItem(data.dbKey.intValue(), (String) data.dbField[0], "");

      for (int j = 0; j < hdrTitle.length; j++)
      {
        if (hdrTitle[j].equals(data.dbField[2]))
          ri.group = j;
      }

      String key = parent.getKey(ri);

      if (ht[parent.cItems].containsKey(key))
        ri = (RptItem) ht[parent.cItems].get(key);

      items.put(key, ri);
    }

    // Counters whose rows were removed are dropped here. Clearing and refilling keeps the same
    // Hashtable object in ht, so anything else holding it sees the new contents.
    ht[parent.cItems].clear();
    ht[parent.cItems].putAll(items);

    return true;
  }

  public void removeWatcher()
  {
  }

  public void setWatcher(Watcher watcher)
  {
  }

  protected JTable counterTable = new JTable();

  /**
   * Stays null until the first update with a non-null userObject.
   */
  protected MdbTableModel counterModel;

  protected boolean init = false;
  private JScrollPane jScrollPane1;
  private JScrollPane scrTable;
  private JPanel pnlInfo;
  private JPanel pnlSelect;
  private JPanel pnlButtons;
  private JLabel lblReport;
  private JLabel lblReportName;
  private JPanel pnlHeader;
  private JPanel pnlHelp;
  private JTextArea txtHelp;
  private JComboBox cboItem;
  private JComboBox cboCounter;
  private JComboBox cboFooter;
  private JButton btnAdd;
  private JButton btnRemove;
}
