/*
 * Combo box model that keeps two parallel lists. list holds the display texts and dbKeyVector
 * holds the database keys, matched by index. addElement and insertElementAt split an MdbComboData
 * across both lists. The remove methods delete the same index from each list, so a text's position
 * always gives its key through getDbKey. The selection is stored as a text string. An Integer
 * passed as the selection is taken as a key and mapped to its text.
 */
package mdb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Implements a combo box model based on a (k,v)
 * @see javax.swing.ComboBoxModel
 */
	public class MdbListComboModel extends AbstractListModel 
													 implements MutableComboBoxModel
	   {
	   /** Holds the selected item */
	   private Object selectedItem;
	   private List list;
	   private Vector dbKeyVector;
	   
	   /**
	    * Constructs a model holding a copy of the given list.
	    */
	   public MdbListComboModel(List list)
	      {
	      // The copy means later changes to the caller's list leave the model alone.
	      this.list = new ArrayList(list);
	      dbKeyVector = new Vector();
	      // The seed key 0 pairs with the first element of the given list, so getDbKey(0) returns
	      // 0 until that entry moves.
	      dbKeyVector.addElement(new Integer(0));
	      }
	   
	   // implements javax.swing.ListModel
	   public int getSize()
	      {
	      return list.size();
	      }
	   
	   // implements javax.swing.ListModel
	   public Object getElementAt(int i)
	      {
	      if(i < 0)
	         return null;
	      return list.get(i);
	      }
	   
	   public int getSelectedIndex()
	      {
	      // indexOf matches with equals, so this gives the first entry whose text equals the
	      // stored selection string, or -1.
	      return list.indexOf(selectedItem);
	      }
	   
	  // implements javax.swing.ComboBoxModel
	  public Object getSelectedItem()
	      {
	      return selectedItem;
	      }
	   
	   // implements javax.swing.ComboBoxModel
	   public void setSelectedItem(Object newValue)
	      {
	      if(newValue != null)
	      	{
	      	// an Integer is taken as a dbKey and mapped to its text
	      	if (newValue instanceof Integer)
	      		{
	      		Integer value = (Integer) newValue;
	      		// Key 0 is looked up as key 1, so passing 0 selects the entry keyed 1, not the
	      		// seed entry at index 0.
	      		if (value.intValue() == 0)
	      			newValue = new Integer(1);
	      		int index = dbKeyVector.indexOf(newValue);
	      		// A key that is not present gives index -1, getElementAt(-1) returns null, and the
	      		// check below falls back to entry 0; for example, key 42 with no such entry
	      		// selects the first text.
	      		newValue = getElementAt(index);
	      		}
	         if (newValue == null)
	         	newValue = getElementAt(0);
	         // Storing the text keeps selectedItem comparable with the list contents, which
	         // getSelectedIndex relies on.
	         selectedItem = newValue.toString();
	         // The range -1 to -1 tells listeners that the selection changed, not the list items.
	         fireContentsChanged(this, -1, -1);
	      	}
	      }
	   
	   // like setSelectedItem, but without firing a change event
	   public void setItem(Object newValue)
	      {
	      if(newValue != null)
	      	{
	         if (newValue instanceof Integer)
	      		{
	      		Integer value = (Integer) newValue;
	      		if (value.intValue() == 0)
	      			newValue = new Integer(1);
	      		int index = dbKeyVector.indexOf(newValue);
	      		newValue = getElementAt(index);
	      		}
	         if (newValue == null)
	         	newValue = getElementAt(0);
	         selectedItem = newValue.toString();
	      	}
	      }

	   
	   public int getDbKey(int row)
	      {
	      if(row < 0)
	         return -1;
	      // row must be a valid index into dbKeyVector, or elementAt throws.
	      Integer x = (Integer) dbKeyVector.elementAt(row);
	      return x.intValue();
	      }
	   
	   // implements javax.swing.MutableComboBoxModel
	   public void addElement(Object anObject)
	      {
	      // anObject must be an MdbComboData. Only its text enters list, so getElementAt returns
	      // texts and the key is reachable only through getDbKey.
	      MdbComboData mydata = (MdbComboData)anObject;
	      list.add(mydata.dbText);
	      dbKeyVector.addElement(mydata.dbKey);
	      int length = getSize();
	      fireIntervalAdded(this, length-1, length-1);
	      }
	   
	   // implements javax.swing.MutableComboBoxModel
	   public void insertElementAt(Object anObject, int index)
	      {
	      MdbComboData mydata = (MdbComboData)anObject;
	      list.add(index, mydata.dbText);
	      dbKeyVector.add(index, mydata.dbKey);
	      fireIntervalAdded(this, index, index);
	      }
	   
	   // implements javax.swing.MutableComboBoxModel
	   public void removeElement(Object anObject)
	      {
	      // Removal is by display text, because list holds texts. list.remove drops the first
	      // equal text, the same index found here, so the key list stays aligned.
	      int index = list.indexOf(anObject);
	      if ( index != -1 )
	         {
	         list.remove(anObject);
	         dbKeyVector.remove(index);
	         fireIntervalRemoved(this, index, index);
	         }
	      }
	   
	   // removes all entries except the first one
		public void clearComboBox()
		{
		int length = this.getSize();
      // Counting down from the end to index 1 keeps entry 0. With 5 entries it removes indexes 4,
      // 3, 2 and 1, leaving one.
      for (int i = length-1; i > 0; i--)  // remember the no entry element
         {
         list.remove(i);
         dbKeyVector.remove(i);
         }
      }
      
	   public void removeElementAt(int index) 
	                                                 
	      {
	      // An index at or past the size is ignored.
	      if ( getSize() > index )
	         {   
	         list.remove(index);
	         dbKeyVector.remove(index);
      		fireIntervalRemoved(this, index, index);
      		}
	      }
	   }
