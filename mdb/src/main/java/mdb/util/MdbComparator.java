/*
 * Orders MdbTableRowData rows by one table column, for Collections.sort on the table's row vector.
 * sortCol is a table-model column index, and column 0 is the dbKey, so column n is read from
 * dbField[n-1]. Strings and Integers compare in their natural order. Booleans and JCheckBox
 * selection states become 0 or 1 first. A descending sort negates the result. Objects that are not
 * rows compare as equal.
 */
package mdb.util;

import java.util.Comparator;

import javax.swing.JCheckBox;

class MdbComparator implements Comparator
   {
   protected int sortCol;
   protected boolean sortAsc;
   
   public MdbComparator(int sortCol, boolean sortAsc)
      {
      this.sortCol = sortCol;
      this.sortAsc = sortAsc;
      }
   
   public int compare(Object a, Object b)
      {
      if((a instanceof MdbTableRowData) && (b instanceof MdbTableRowData))
         {
         MdbTableRowData s1 = (MdbTableRowData)a;
         MdbTableRowData s2 = (MdbTableRowData)b;
         int result = 0;
         
         // When sortCol is 0 or less, result stays 0, so every pair is equal and the stable sort
         // leaves the rows where they were.
         if (sortCol > 0) // first column is the dbKey
            {
            // The branch is chosen from the type of s1's field, and s2's field is cast to that
            // same type, so a column must hold one type in every row; a null in s1 matches no
            // branch and gives 0.
            if (s1.dbField[sortCol-1] instanceof String)
               {
               String str = (String) s1.dbField[sortCol-1];
               result =  str.compareTo((String) s2.dbField[sortCol-1]);
               }
            else if (s1.dbField[sortCol-1] instanceof Integer)
               {
               Integer in1 = (Integer) s1.dbField[sortCol-1];
               result = in1.compareTo((Integer) s2.dbField[sortCol-1]);
               }
            else if (s1.dbField[sortCol-1] instanceof Boolean)
               {
               Boolean b1 = (Boolean) s1.dbField[sortCol-1];
               Boolean b2 = (Boolean) s2.dbField[sortCol-1];
               // Example: true against false gives 1 compareTo 0, a positive result, so ascending
               // order puts false rows before true rows.
               Integer i1 = new Integer( (b1.booleanValue()) ? 1 : 0 );
               Integer i2 = new Integer( (b2.booleanValue()) ? 1 : 0 );
               result = i1.compareTo(i2);
               }
            else if (s1.dbField[sortCol-1] instanceof JCheckBox)
               {
               JCheckBox cb1 = (JCheckBox) s1.dbField[sortCol-1];
               Integer b1 = new Integer( (cb1.isSelected()) ? 1 : 0 );
               JCheckBox cb2 = (JCheckBox) s2.dbField[sortCol-1];
               Integer b2 = new Integer( (cb2.isSelected()) ? 1 : 0 );
               result = b1.compareTo(b2);
               }
            }
         
         // Example: "a" against "b" gives a negative value; descending returns it negated, so "b"
         // sorts first.
         if ( !sortAsc )
            return -result;
         else
            return result;
         
         }
      return 0;
      }
   
   public boolean equals(Object v)
      {
      if(v instanceof MdbComparator)
         {
         MdbComparator compObj = (MdbComparator)v;
         // Two comparators are equal when they sort the same column in the same direction.
         return (compObj.sortCol == sortCol) &&
            (compObj.sortAsc == sortAsc);
         }
      else
         return false;
      }
   }
