/*
 * Table cell renderer that shows an Integer count of seconds as minutes and zero-padded seconds,
 * with a fixed horizontal alignment. It lets the default renderer set up colours and selection
 * state, then replaces the displayed text.
 */
package mdb.util.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an Integer number of seconds as minutes and seconds (m:ss).
 */
//===========================================================================
public class TimeRenderer extends DefaultTableCellRenderer
{
  protected int align;

//===========================================================================
  public TimeRenderer(int align)
  {
    this.align = align;
  }

//===========================================================================
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    // The superclass call sets colours, focus and the default text first. The lines below only
    // override that text.
    super.getTableCellRendererComponent(table, value, isSelected,
                                        hasFocus, row, column);
    if (value != null && value instanceof Integer)
    {
      // For example, 125 gives 2 minutes and 5 seconds. The 5 is padded to "05", so the cell shows
      // "2:05".
      int minutes = ((Integer)value).intValue() / 60;
      int seconds = ((Integer)value).intValue() % 60;
      String minText = "" + minutes;
      String secText = "" + seconds;
      if (secText.length() == 1)
        secText = "0".concat(secText);
      this.setText(minText.concat(":" + secText));
    }
    else
      this.setText("0:00");
    // Alignment is reapplied on each call because the same renderer instance is reused for every
    // cell in the column.
    this.setHorizontalAlignment(align);
    return this;
  }
}
