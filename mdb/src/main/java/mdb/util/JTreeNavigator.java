/*
 * Turns tree selection into navigation events. The tree registers itself as its own selection
 * listener. Each change runs valueChanged, which reads the last component of the selected path as
 * an ExploreNode and passes it to fireNavigationEvent. That method sends a NavigationEvent to
 * every listener added through addNavigationListener. Listeners are held in a Vector and called in
 * the order they were added.
 */
package mdb.util;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class JTreeNavigator extends JTree 
	   implements ExploreNavigator, TreeSelectionListener
   {
   
   protected Vector navListeners;
   
   public JTreeNavigator()
      {
      super();
      navListeners = new Vector();
      // Because of this registration, a selection made in code through setSelectionPath raises the
      // same navigation event as a mouse click.
      addTreeSelectionListener(this);
      setCellRenderer(new ExploreRenderer());
      setShowsRootHandles(true);
      }

   public JComponent getComponent()
      {
      return this;
      }
   
   public ExploreNode getDBkeyNode(Object dbKey)
      {
      return null;
      }
         
   public void setSelectionPath(TreePath path)
      {
      // Going through the selection model makes the model notify its listeners, this tree among
      // them, so valueChanged runs.
      getSelectionModel().setSelectionPath(path);
      }

   public ExploreNode getSelectedNode()
      {
      TreePath path = getSelectionModel().getSelectionPath();
      if(path == null)
         return null;
      // The last path component is cast, so every node in the tree model must be an ExploreNode;
      // any other node type throws ClassCastException here.
      return (ExploreNode)path.getLastPathComponent();
      }
   
   public void valueChanged(TreeSelectionEvent ev)
      {
      // When the selection is cleared, getSelectedNode returns null and fireNavigationEvent
      // returns without notifying anyone.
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
   
   public void fireSelectedItem(int nSelectIndex)
      {
      }
      
   public void setSelectedNode(ExploreNode node)
      {
      }
   
   public void refresh()
   	{
   	}
   
  	public Object getUserObject(int nDbKey)
  		{
  		return null;
  		}
   }
