/*
 * Holds two parallel arrays of column types and names, copied entry by entry; name must be at
 * least as long as type.
 */
package mdb.util;

class dbTableData{ 
  public byte colType[];
  public String colName[];
  
  public dbTableData( byte type[], String name[]) {

    int n = type.length;

    colType = new byte[n];
    colName = new String[n];
    for( int i=0; i<n; i++ ) {
      colType[i] = type[i];
      colName[i] = name[i];
    }
  
  }
   
}
