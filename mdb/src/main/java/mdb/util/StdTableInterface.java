/*
 * Loads SQL query results into an MdbTableModel and writes edits back, one row at a time.
 * tableFill fills the model and clears the snapshot. tableUpdate keeps a snapshot of the row being
 * edited: when the user leaves that row, it compares the snapshot with the model and runs an
 * insert or update. tableDelete removes the snapshot row and clears the snapshot. Both tableUpdate
 * and tableDelete notify the Watcher. When doUpdates is false, updates and deletes are passed to
 * the ExploreView instead.
 */
package mdb.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import mdb.Watcher;

/**
 * The idea here is to allow a variety of standard table interfaces. 
 */
public class StdTableInterface implements MdbTableInterface{
 
 private boolean doUpdates;
 SqlUtil sql;
 int tableID;
 /**
  * dbRow is the model row whose contents dbData holds as a snapshot; -1 means no snapshot has been
  * taken.
  */
 int dbRow = -1;
 MdbTableRowData dbData;
 ExploreView view;
 Object parent;
 protected Watcher watcher;

 public StdTableInterface(SqlUtil sql, int tableID, ExploreView view, boolean doUpdates) {
  this.sql = sql;
  this.tableID = tableID;
  this.view = view;
  this.doUpdates = doUpdates;
  
 }
 
 public SqlUtil getSql() {
  return sql;
 }
 
 public void setView( ExploreView view) {
  this.view = view;
 }

 public void setWatcher( Watcher watcher )  {
  this.watcher = watcher;
 }

 /**
  * Sets the parent that is reported to the watcher along with changes.
  */
 public void setParent( Object parent ) {
  this.parent = parent;
 }

 /**
  * Fill the table in the specific window with
  * the data that matches the query string.
  */
 public int tableFill( MdbTableModel model, String query) {
  // Returns 0 when rows were loaded, 1 when the query returned none, and -1 on any error.
  int result = 0;
  Vector rowVector = model.getDataVector();
  Statement stmt = null;
  try {
   stmt = sql.getConnection().createStatement();

   ResultSet results = stmt.executeQuery( query );
   ResultSetMetaData rsmd = results.getMetaData();
   int cols = rsmd.getColumnCount();
   boolean hasData = false;

   rowVector.removeAllElements(); // clear existing values
   dbRow = -1; // the snapshot belonged to the replaced rows

   while ( results.next() ) {

    if( !hasData ) hasData = true;
    Integer dbKey = new Integer( results.getInt(1) );

    // Column 1 is the key, so fields start at column 2. With 4 columns, dbFields has 3 slots and
    // column i goes to slot i-2.
    Object dbFields[] = new Object[cols-1];
    for( int i = 2; i <= cols; i++ ) {
    
     if( rsmd.getColumnType(i) == sql.VARCHAR ) {
      dbFields[i-2] = results.getString(i);
      // A null VARCHAR becomes "", and so does a null DATE below, so those cells never hold null.
      if( dbFields[i-2] == null) dbFields[i-2] = "";
     }
      
     else if( rsmd.getColumnType(i) == sql.INTEGER )
      dbFields[i-2] = new Integer( results.getInt(i) );
     else if( rsmd.getColumnType(i) == sql.BIT )
      dbFields[i-2] = new Boolean( results.getBoolean(i) );
     else if( rsmd.getColumnType(i) == sql.DECIMAL)
      dbFields[i-2] = results.getBigDecimal(i);
     else if( rsmd.getColumnType(i) == sql.DATE) {
      if( results.getDate(i) ==  null)// if date null
       dbFields[i-2] = "";
      else                 
       dbFields[i-2] = sql.getDateString( results.getDate(i), false );
     }
     else dbFields[i-2] = results.getString(i);
    }

    rowVector.addElement( new MdbTableRowData(dbKey,dbFields) );   
   }

   results.close();
   stmt.close();
    if( !hasData) result = 1;

  } catch (Exception e) {
   showWarning("001 - Error retrieving data for the table. It is highly recommended\n"+
            "that you terminate the program and resore the backup.\n", e.toString() );
   result = -1;
   try { if( stmt != null ) stmt.close(); } catch (Exception ex) {}
  }
  
  return result;
 }

 /**
  * Do the specific table updates.
  */
 public boolean tableUpdate( int row, MdbTableModel model, boolean forceUpdate) {
  Vector rowVector = model.getDataVector();
  int resultOK = 1;
  int watchKey = 0;
  String watchType = "";
  
   if( !doUpdates ) {
    if (view != null) {
     Object[] info = new Object[2];
     info[0] = model;
     info[1] = new Integer(row);
     view.tableUpdate(info);
     }
    return true; // simply fall through
   }
  
  // The first call only takes the snapshot; nothing is compared or written until the row changes.
  if( dbRow == -1 ) {
   if( row >= rowVector.size() ) // if just deleted the last row
    row = rowVector.size() - 1;
   dbRow = row;
   MdbTableRowData temp = (MdbTableRowData) rowVector.elementAt(row);
   dbData = new MdbTableRowData(temp.dbKey,temp.dbField);
  }
  
  else if( dbRow != row && row != -1 || forceUpdate) {
   if (forceUpdate) row = dbRow;
   boolean changed = false;
   boolean snapshotExists = true;
   // After the last row is deleted, the snapshot row moves back one and the comparison is skipped,
   // so changed stays false.
   if( dbRow >= rowVector.size() ) {// this happens if the last row is deleted
    dbRow--;
    snapshotExists = false;
   }
   MdbTableRowData newData = (MdbTableRowData) rowVector.elementAt(dbRow);
   if(snapshotExists) {
    // The loop stops at the first field that differs; Objects.equals lets null fields compare
    // without error.
    for( int i=0; i<dbData.dbField.length && !changed; i++ ) {
     changed = !Objects.equals( dbData.dbField[i], newData.dbField[i] ); 
    }
   }
   if(changed) {
    int dbKey = dbData.dbKey;
    watchKey = dbKey; // helps to resolve key for delete and update
    String info = (String) newData.dbField[0];
    if( tableID == sql.TBL_ARTISTS )
     info = info.concat(" "+(String) newData.dbField[1]);
    // A key of -1 marks a row not yet in the database; a positive insert result is the new key,
    // which is stored into the row.
    if( dbKey == -1 ) { // do the insert, then set the key
     resultOK = sql.doInsertQuery( tableID, newData, info );
     if( resultOK > 0 ) {
      newData.dbKey = new Integer( resultOK );
      watchKey = resultOK; // helps to resolve key for delete and update
      watchType = "A";

      rowVector.setElementAt(newData,dbRow);
     }
    }
    else {
     resultOK = sql.doUpdateQuery( tableID, newData, info );   
     watchType = "U";
    }
   }

   // When nothing changed, resultOK is still 1, so the snapshot simply moves to the new row. The
   // fields are copied one by one into the existing dbData.
   if(resultOK > 0) {
    dbRow = row;
    newData = (MdbTableRowData) rowVector.elementAt(row);
    dbData.dbKey = newData.dbKey;
    for( int i=0; i<dbData.dbField.length; i++) 
     dbData.dbField[i] = newData.dbField[i];
    
    if( changed ) { // inform watch list that changes occured
     Object obj[] = { new Integer(tableID), new Integer(watchKey), parent, watchType };
     watcher.setData(obj);
    }
   }
  }

  // Only a result of exactly 0 returns false; a negative result still returns true.
  return resultOK != 0; // if query has error simply terminate
 }
 
 /**
  * Delete the specified row from the table.
  */
 public boolean tableDelete(int row, MdbTableModel model) {
  Vector rowVector = model.getDataVector();
  
   if( !doUpdates ) {
    if (view != null) {
     Object[] info = new Object[2];
     info[0] = model;
     info[1] = new Integer(row);
     return view.tableDelete(info);
     }
    return true; // simply fall through
   }
  
  // The key comes from the snapshot in dbData, not from the row argument.
  int key = dbData.dbKey;
  boolean resultOK = true;
  if( view != null) { // extra processing required
   Object[] info = new Object[2];
   info[0] = model;
   info[1] = new Integer(row);
   resultOK = view.tableDelete(info);
  }
  
  else if( key != -1 ) { // don't delete the null record
   if( key == 1 ) {
    showWarning("002 - This is a system record and cannot be deleted\n", null);
    return false; // do not allow delete
   } else {
    MdbTableRowData rowData = (MdbTableRowData) rowVector.elementAt(row);
    String info = (String) rowData.dbField[0];
    if( tableID == sql.TBL_ARTISTS )
     info = info.concat(" "+(String) rowData.dbField[1]);
    int res = sql.doDeleteQuery( tableID, rowData.dbKey, info, false );
    resultOK = res > 0;
   }
  }

  // The watcher gets key -1 and type "D". Clearing the snapshot makes the next tableUpdate take a
  // fresh one.
  if(resultOK) {
   Object obj[] = { new Integer(tableID), new Integer(-1), parent, "D" };
   watcher.setData(obj);

   dbData = null;
   dbRow = -1;
  }   
  return resultOK;
 }
 
 /**
  *  Sets up the basic column widths, order, rollover button, 
  */
 public void createTable(JTable table, MdbTableModel model, boolean isEditable, boolean sortable){

   // Unregistering the table turns off tooltips for it.
   ToolTipManager.sharedInstance().unregisterComponent(table);
   
   model.setIsEditable( isEditable ); // tells the model whether fields can be edited

  
   // Columns come only from model.columns in the loop below, so the widths and renderers set there
   // are not replaced.
   table.setAutoCreateColumnsFromModel(false);

   table.setModel(model);

  model.setInterface(this);
  
   table.setShowVerticalLines( true );
   table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
   

           
   TableCellRenderer butRenderer     = new ButtonRenderer();
   SortButtonRenderer hdrRenderer    = new SortButtonRenderer();

   for (int k = 0; k < model.columns.length; k++) {
    // Column 0 is drawn with ButtonRenderer; all columns share the same header renderer.
    if( k == 0 ) {

  
     TableColumn butColumn = new TableColumn( k, model.columns[k].width, butRenderer, null);
     butColumn.setHeaderRenderer(hdrRenderer); 
     table.addColumn(butColumn);
    } // can set editor here.  
    else {
     TableColumn column = new TableColumn( k, model.columns[k].width);
     column.setHeaderRenderer(hdrRenderer); 
     table.addColumn( column );

    }
   }

   JTableHeader header = table.getTableHeader();
   // Header clicks sort only when sortable is true; column reordering is always off.
   if( sortable )
    header.addMouseListener(new MdbTableModel.ColumnListener(model, header, hdrRenderer));
   header.setUpdateTableInRealTime(true);
   header.setReorderingAllowed(false);

 }

    private void showWarning( String msg, String sysMsg) {
     sql.showWarning( "STI", msg, "Standard DB Interface Warning", sysMsg );
    }
    
}
