/*
 * Node contract read by ExploreRenderer: text, icon arrays for the open and closed state, a user
 * object holding the key, and the view, SqlUtil and frame tied to it.
 */
package mdb.util;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public interface ExploreNode {

	public Object getUserObject();

	public String getText();

	public Icon[] getOpenIcon();

	public Icon[] getClosedIcon();

	public ExploreView getView();

	public SqlUtil getUserSql();

	public JInternalFrame getParentFrame();

	public void setText(String text);

	public void setOpenIcon(Icon[] openIcon);

	public void setClosedIcon(Icon[] closedIcon);

	public void setView(ExploreView view);

	public void setUserObject(Object data);
}
