package mdb.util;

/**
 * Title, width in pixels and alignment (a SwingConstants value) of one MdbTableModel column.
 */
public class MdbColumnFormat
	{
   public String title;
   public int width;
   public int align;

   public MdbColumnFormat(String title, int width, int align)
   	{
      this.title = title;
      this.width = width;
      this.align = align;
   	}
	}
