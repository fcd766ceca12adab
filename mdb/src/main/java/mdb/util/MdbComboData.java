/*
 * Pairs one database key with its display text, as MdbListComboModel.addElement expects.
 */
package mdb.util;

public class MdbComboData
	{
   public Integer dbKey;
   public String dbText;
   
   public MdbComboData(Integer key, String text)
   	{
      dbKey = key;
      dbText = text;
   	}
	}
