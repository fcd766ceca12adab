package mdb.util;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A JList serving as the explorer navigator: it listens to its own selection and passes each
 * selected node on to the navigation listeners. Subclasses fill it with ExploreNodes through
 * setListData; each node's user object is its row's database key.
 */
public class JListNavigator extends JList
      implements ExploreNavigator, ListSelectionListener
   {
   
   protected Vector navListeners;
   
   public JListNavigator()
      {
      super();
      navListeners = new Vector();
      addListSelectionListener(this);
      setCellRenderer(new ExploreRenderer());
      // the view shows one node at a time
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }

   public JComponent getComponent()
      {
      return this;
      }
   
   /**
    * Returns the node whose user object equals dbKey, or null when no node has it.
    */
   public ExploreNode getDBkeyNode(Object dbKey)
      {
      ListModel model = getModel();
      for (int i=0;i<model.getSize();i++)
         {
         ExploreNode node = (ExploreNode)model.getElementAt(i);
         if (node.getUserObject().equals(dbKey))
            return node;
         }
      return null;
      }

   public ExploreNode getSelectedNode()
      {
      return (ExploreNode)getSelectedValue();
      }
   
   /**
    * A mouse drag sends events while the selection is adjusting; only the final one is passed on,
    * so the view loads just the node the user stops at. A cleared selection sends no event.
    */
   public void valueChanged(ListSelectionEvent ev)
      {
      if (ev.getValueIsAdjusting())
         return;
      fireNavigationEvent(getSelectedNode());
      }
   
   public void addNavigationListener(NavigationListener l)
      {
      navListeners.addElement(l);
      }
   
   public void removeNavigationListener(NavigationListener l)
      {
      navListeners.removeElement(l);
      }
   
   public void fireNavigationEvent(ExploreNode node)
      {
      if (node == null)
         return;
      NavigationEvent evt = new NavigationEvent(this, node);
      
      // iterate over a copy so listeners may register or unregister
      // while the event is being delivered
      Vector nl = (Vector)navListeners.clone();
      for (int i=0;i<nl.size();i++)
         {
         NavigationListener l = (NavigationListener)nl.elementAt(i);
         l.viewSelected(evt);
         }
      }
   
   /**
    * Passes the node at list index nSelectIndex on to the navigation listeners.
    */
   public void fireSelectedItem(int nSelectIndex)
      {
      fireNavigationEvent((ExploreNode)getModel().getElementAt(nSelectIndex));
      }
      
   /**
    * The node may come from an earlier list built by the same query, so it is found again by its
    * database key. null, or a key no longer listed, clears the selection. A new selection reaches
    * valueChanged, which fires the navigation event.
    */
   public void setSelectedNode(ExploreNode node)
      {
      ExploreNode listed = (node == null) ? null : getDBkeyNode(node.getUserObject());
      if (listed == null)
         clearSelection();
      else
         setSelectedValue(listed, true);
      }
   
   /**
    * Redraws the list after node texts or icons were changed in place.
    */
   public void refresh()
      {
      revalidate();
      repaint();
      }
   
   /**
    * Returns the user object of the node at list index nIndex.
    */
   public Object getUserObject(int nIndex)
      {
      return ((ExploreNode)getModel().getElementAt(nIndex)).getUserObject();
      }
   }
