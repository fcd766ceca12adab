/*
 * Carries the ExploreNode a navigator selected. getView asks that node for its view, so it needs a
 * non-null node.
 */
package mdb.util;

import java.util.EventObject;

public class NavigationEvent extends EventObject
	{
	protected ExploreNode node;
	
	public NavigationEvent(Object source, ExploreNode node)
		{
		super(source);
		this.node = node;
		}
	
	public ExploreNode getNode()
		{
		return node;
		}
		
	public ExploreView getView()
		{
		return node.getView();
		}
	}
