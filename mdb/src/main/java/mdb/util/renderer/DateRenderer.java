package mdb.util.renderer;

import java.awt.Component;
import java.sql.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import mdb.util.SqlUtil;

/**
 * Renders a java.sql.Date in the DateFormat preference through SqlUtil, centred. Other values,
 * such as the date strings the table is filled with, are shown as they are.
 */
//===========================================================================
public class DateRenderer extends DefaultTableCellRenderer
{
  protected SqlUtil sql;

//===========================================================================
  public DateRenderer(SqlUtil sql)
  {
    this.sql = sql;
  }

//===========================================================================
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected,
                                        hasFocus, row, column);
    if (value instanceof Date)
      this.setText(sql.getDateString(value, false));
    this.setHorizontalAlignment(SwingConstants.CENTER);
    return this;
  }
}
