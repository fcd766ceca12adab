/*
 * Holds one table row. dbKey is table column 0 and dbField holds columns 1 onward, so column n is
 * stored at dbField[n-1].
 */
package mdb.util;

/**
 * special structure to hold one row of a table
 */
public class MdbTableRowData
	{
	public Integer dbKey;
   public Object [] dbField;
   
   public MdbTableRowData(Integer dbKey, Object [] row)
   	{
      this.dbKey = dbKey;
      
      // The element loop gives each row its own array, so changing a cell does not write into the
      // caller's array.
      int n = row.length;
      dbField = new Object[n];
      for (int i=0; i<n; i++)
      	{
         dbField[i] = row[i];
      	}
   	}
   
   public String toString()
   	{
   	StringBuffer buf = new StringBuffer(1024);
   	// dbKey must be non-null here, or toString throws.
   	buf.append(dbKey.toString());
   	for (int i=0; i<dbField.length; i++)
   		{
   		if (dbField[i] != null)
   			buf.append(", " + dbField[i].toString());
   		else
   			buf.append(", null");
   		}
   	return buf.toString();
   	}
	}
