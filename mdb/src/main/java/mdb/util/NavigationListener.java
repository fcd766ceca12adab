/*
 * Receives a NavigationEvent each time a navigator reports a selected node.
 */
package mdb.util;

import java.util.EventListener;

public interface NavigationListener extends EventListener
	{
	public void viewSelected(NavigationEvent ev);
	}
