/*
 * Tree and list node that pairs a display text and icon arrays with a database key held as the
 * DefaultMutableTreeNode user object, plus the view, SqlUtil and frame that ExploreNode consumers
 * read back through the getters.
 */
package mdb.util;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultNode extends DefaultMutableTreeNode implements ExploreNode {

	protected Icon[] openIcon;

	protected Icon[] closedIcon;

	protected ExploreView view;

	protected String text;

	protected SqlUtil sql;

	protected JInternalFrame parent;

	/**
	 * Uses the same array for the open and closed state, so renderers show identical icons whether
	 * a tree node is expanded or not.
	 */
	public DefaultNode(String text, Icon[] icon, Object data, ExploreView view,
			SqlUtil sql, JInternalFrame parent) {
		this(text, icon, icon, data, view, sql, parent);
	}

	public DefaultNode(String text, Icon[] openIcon, Icon[] closedIcon,
			Object data, ExploreView view, SqlUtil sql, JInternalFrame parent) {
		// Stores data as the user object that ExploreNode.getUserObject returns.
		super(data);

		this.text = text;
		this.openIcon = openIcon;
		this.closedIcon = closedIcon;
		this.view = view;
		this.sql = sql;
		this.parent = parent;
	}

	public String getText() {
		return text;
	}

	public Icon[] getOpenIcon() {
		return openIcon;
	}

	public Icon[] getClosedIcon() {
		return closedIcon;
	}

	public ExploreView getView() {
		return view;
	}

	public SqlUtil getUserSql() {
		return sql;
	}

	public JInternalFrame getParentFrame() {
		return parent;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOpenIcon(Icon[] openIcon) {
		this.openIcon = openIcon;
	}

	public void setClosedIcon(Icon[] closedIcon) {
		this.closedIcon = closedIcon;
	}

	public void setView(ExploreView newView) {
		view = newView;
	}
}
