package mdb.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Keeps rows as MdbTableRowData in its own rowVector. Model column 0 is the dbKey, and column c>0
 * is dbField[c-1].
 */
public class MdbTableModel extends DefaultTableModel
												implements Serializable
   {
   public MdbColumnFormat [] columns;
   // column 0 is the dbKey
   
   private MdbTableRowData emptyRow;
   protected Vector rowVector; 
   protected int sortCol = 0;
   protected boolean sortAsc = true;
   protected int tableID;	// user defined ID for table.
   			// one use : identify table for insert into another table
   			// for example, a user searches, and results are displayed in table,
   			// then from each row in table add selection to another table
   protected MdbTableInterface dbInterface;
   protected boolean isEditable = true;
   protected boolean [] colEditable;
   
   ////
   ////
   // public methods
   ////
   ////
   
   public MdbTableModel(MdbColumnFormat [] colFormat)
   	{
      // Copies the array, so later changes to the caller's array leave the columns unchanged. The
      // formats themselves are shared.
      int n = colFormat.length;
      columns = new MdbColumnFormat [n];
      for (int i=0; i<n; i++)
      	{
         columns[i] = colFormat[i];
      	}
      rowVector = new Vector();
      colEditable = new boolean[n];
   	}
   
   public void setIsEditable(boolean isEditable)
   	{
   	this.isEditable = isEditable;
   	}

   public void setInterface(MdbTableInterface iface)
   	{
   	dbInterface = iface;
   	}
   	
   	
   public void setTableID(int ID)
   	{
   	tableID = ID;
   	}
   
   public void setNewRowData(Integer dbKey, Object [] dbField)
   	{
   	emptyRow = new MdbTableRowData(dbKey, dbField);
   	}

   public int getDbKey(int row)
   	{
   	// An out-of-range row gives "" from getValueAt, and this cast then throws ClassCastException.
   	return ((Integer) this.getValueAt(row, 0)).intValue() ;
   	}

   public void setDbKey(int row, int dbKey)
   	{
   	this.setValueAt(new Integer(dbKey), row, 0);
   	}

   public Class getColumnClass(int col) 
   	{
   	try {
         // The column class is taken from row 0. An empty table gives String (from ""), and a null
         // cell is caught here and gives Object, so the table still finds a renderer.
         return this.getValueAt(0,col).getClass();
   	} catch (NullPointerException ex)
   		{
   		System.out.println("Col: "+col+" -- "+ex.toString());
   		return Object.class;
   		}
   	}
                     
   public Vector getDataVector() {
      // The live vector of MdbTableRowData, not Vectors of cells.
      return rowVector;
      }

   public SqlUtil getSql()
   	{
   	return dbInterface.getSql();
   	}
   
   
 	// implements javax.swing.table.TableModel
   public int getRowCount()
      {
      // rowVector is still null while the superclass constructor runs and may call this override.
      return (rowVector==null) ? 0 : rowVector.size();
      }
   
   // implements javax.swing.table.TableModel
   public int getColumnCount()
      {
      return columns.length;
      }
   
   // implements javax.swing.table.TableModel
   public String getColumnName(int column)
      {
      return columns[column].title;
      }

   
  // overrides javax.swing.table.DefaultTableModel
	public void insertRow(int row, Vector rowData)
		{
		// first create the appropriate MdbTableRowData object
		int cols = columns.length;
		Integer key = new Integer(-1);
		// One slot fewer than columns, because column 0 goes to dbKey.
		Object [] dbField = new Object[cols-1];
		// An empty vector copies the template from setNewRowData; without a template this throws
		// NullPointerException.
		if (rowData.size() == 0)
			{
			key = emptyRow.dbKey;
			dbField = emptyRow.dbField;
			}
		else
			{
			// first column always contains dbKey
			key = (Integer) rowData.elementAt(0);

			// rowData needs at least as many elements as there are columns.
			for (int i=1; i<cols; i++)
				{
				dbField[i-1] = rowData.elementAt(i);
				}
			}
		
		// A row past the end is appended; a negative row throws.
		if ( row > rowVector.size() )
			rowVector.addElement(new MdbTableRowData(key,dbField));
		else	
      	rowVector.add(row, new MdbTableRowData(key,dbField));
		
		// since rows may have been shifted, fire tableDataChanged
      fireTableDataChanged();
		} 	

	public void insertRow(int row, MdbTableRowData rowData)
		{
      // Unlike the Vector version, there is no range fallback and rowData is stored as is, not
      // copied.
      rowVector.add(row, rowData);
		
		fireTableDataChanged();
		}

   // overrides javax.swing.table.DefaultTableModel
	public void removeRow(int row)
   	{
      rowVector.removeElementAt(row);
		fireTableRowsDeleted(row,row);
   	}

   public boolean deleteDbRow(int row) 
   	{
   	// The local row is removed only after the database delete reports success, so a failed delete
   	// leaves the table unchanged.
   	boolean resultOK = dbInterface.tableDelete(row, this);
   	if (resultOK)
   		{
   		removeRow(row);
   		}
   	return resultOK;
   	}

   // implements javax.swing.table.TableModel
   public boolean isCellEditable(int nRow, int nCol)
      {
      // Column 0 (dbKey) is never editable; all other columns follow isEditable.
      return (nCol>0) && isEditable;
      }
   
   public int getIntAt(int nRow, int nCol)
   	{
   	// Returns -1 for a bad row, the dbKey column, a column past the fields, or a non-Integer
   	// value, so a stored -1 cannot be told apart from these.
   	if ( (nRow<0) || (nRow>=this.getRowCount()) )
   	   return -1;

   	MdbTableRowData row = (MdbTableRowData)rowVector.elementAt(nRow);
   	int value = -1;
   	
   	if((nCol>0) && (nCol<=row.dbField.length))  // not the dbKey
   		{
   		if ( row.dbField[nCol-1] instanceof Integer )
   			{
   			Integer tmp = (Integer) row.dbField[nCol-1];
   			value = tmp.intValue();
   			}
   		}

		return value;
   	}


   public Object getValueAt(int nRow, int nCol)
      {
      // Out-of-range cells give "" instead of throwing. Column -1 returns the row's live field
      // array.
      if ( (nRow<0) || (nRow>=this.getRowCount()) )
   	   return "";

   	MdbTableRowData row = (MdbTableRowData)(rowVector.elementAt(nRow));
   	
   	if(nCol == -1)
   	   return row.dbField;
   	else if(nCol == 0)
   	   return row.dbKey;
   	else if(nCol <= row.dbField.length)  // not the dbKey
   	   return row.dbField[nCol-1];
   	else
   	   return "";
	   }
   
   // implements javax.swing.table.TableModel
   public void setValueAt(Object value, int nRow, int nCol)
   	{
   	int rowCount = this.getRowCount();
   	if ( (nRow<0) || (nRow>=rowCount) )
   		return;

   	MdbTableRowData row = (MdbTableRowData)(rowVector.elementAt(nRow));

   	// Column 0 takes only an Integer, and a column past the fields throws. No table event is fired
   	// here.
   	if(nCol>0)  // not the dbKey
   		row.dbField[nCol-1] = value;
   	else
   		row.dbKey = (Integer) value;
   	}

   public String getTitle()
   	{
   	return "";
   	}
   
 	// clear data row vector
 	public void clear()
 		{
 		// remove old data vector
 	   rowVector.removeAllElements();
   	fireTableDataChanged();  // just to update the table
 		}

//	 fill data row vector; return number of rows
   public int fillTable(String whereClause)
      {
      // Needs setInterface first; returns the interface's row count.
      return dbInterface.tableFill(this, whereClause);
      }
   
   // called when data structure changed
	// for example to update database.
	public boolean updateData(int row, boolean forceUpdate)
		{
		return dbInterface.tableUpdate(row, this, forceUpdate);
		}
   	

   
   /**
    * Header click: commits the selected row, sorts by the clicked column in the renderer's
    * direction, then selects row 0.
    */
   public static class ColumnListener extends MouseAdapter
   	{

		JTableHeader header;

		SortButtonRenderer renderer;

      private final MdbTableModel tableModel;


      public ColumnListener(MdbTableModel tableModel, JTableHeader header,
                             SortButtonRenderer renderer) {
         this.tableModel = tableModel;
         this.header = header;
         this.renderer = renderer;
         }
      
      
      public void mouseClicked(MouseEvent e)
         {
         JTable table = header.getTable();
         
         // -1 when no row is selected, and passed on unchanged to updateData.
         int row = table.getSelectedRow();
         MdbTableModel model = (MdbTableModel) table.getModel();
         
         // Editing is stopped first so the pending edit is in the row committed before sorting.
         if(header.getTable().isEditing())
            header.getTable().getCellEditor().stopCellEditing();

         // commit the selected row before sorting
         model.updateData(row, true);
         
         int col = header.columnAtPoint(e.getPoint());
         
         
         // A click on the dbKey column or outside any column (-1) stops here.
         int sortCol = header.getTable().convertColumnIndexToModel(col);
         if (sortCol < 1)
            return;

         // The renderer takes the view index; the comparator takes the model index.
         renderer.setSelectedColumn(col);
         header.repaint();

         boolean isAscent;   
         // State 1 sorts ascending; any other state sorts descending.
         if (1 == renderer.getState(col))
             {
             isAscent = true;
             }
         else
             {
             isAscent = false;
             }

         
         Collections.sort(tableModel.rowVector, new MdbComparator(sortCol, isAscent));
         // Signals a whole-table change, since every row may have moved.
         table.tableChanged(new TableModelEvent(tableModel));

   		// select & show the first row
   		table.getSelectionModel().setSelectionInterval(0,0);
         // Scrolls to the first row, column 1.
         table.scrollRectToVisible(table.getCellRect(0,1,true));
   			
         // set focus to table
         table.requestFocus();
         }
   	}

   }
