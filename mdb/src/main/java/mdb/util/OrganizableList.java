/*
 * Contract for a list component whose elements can be counted and moved through. Its selection can
 * be taken out, optionally cut, as an object array and inserted back, or moved up, moved down or
 * removed. It exposes its selection model, component and SqlUtil, and updateData reports changes,
 * for example to the database.
 */
package mdb.util;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

public interface OrganizableList
	{
	public int getElementCount();
	
	public Object [] getSelectionList(boolean cut);
	
	public void insertSelectionList(Object list[]);
	
	public void moveToFirst(boolean shift);
	public void moveToNext(boolean shift);
	public void moveToPrev(boolean shift);
	public void moveToLast(boolean shift);
	public void moveToRow(int row, boolean shift);
	public void moveSelectedUp();
	public void moveSelectedDown();
	
	
	public void removeSelected();
	
	public ListSelectionModel getSelectionModel();
	
	public JComponent getComponent();
	
	public SqlUtil getSql();
	
	// called when data structure changed
	// for example to update database.
	public boolean updateData(boolean forceUpdate);
	}
