/*
 * Contract for a navigation component that tracks a selected ExploreNode, finds nodes by database
 * key or id, notifies NavigationListeners of selections and can be refreshed.
 */
package mdb.util;

import javax.swing.JComponent;

public interface ExploreNavigator {

	public void addNavigationListener(NavigationListener nl);

	public void removeNavigationListener(NavigationListener nl);

	public void fireSelectedItem(int selectedID);

	public JComponent getComponent();

	public ExploreNode getSelectedNode();

	public void setSelectedNode(ExploreNode node);

	public ExploreNode getDBkeyNode(Object key);

	public Object getUserObject(int id);

	public void refresh();
}
