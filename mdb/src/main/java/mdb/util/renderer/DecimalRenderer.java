package mdb.util.renderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a Number with up to the given integer digits and exactly the given decimals, in the
 * default locale (e.g. 1234.5 with 2 decimals gives 1,234.50).
 */
//===========================================================================
public class DecimalRenderer extends DefaultTableCellRenderer
{
  protected int align;
  protected NumberFormat formatter;

//===========================================================================
  public DecimalRenderer(int digits, int decimals, int align)
  {
    this.align = align;
    formatter = NumberFormat.getInstance();
    formatter.setMaximumIntegerDigits(digits);
    formatter.setMinimumFractionDigits(decimals);
    formatter.setMaximumFractionDigits(decimals);
  }

//===========================================================================
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected,
                                        hasFocus, row, column);
    // Other values keep the text the default renderer gives them.
    if (value instanceof Number)
      this.setText(formatter.format(value));
    this.setHorizontalAlignment(align);
    return this;
  }
}
