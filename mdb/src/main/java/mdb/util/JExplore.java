package mdb.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import mdb.util.editors.AutoFillEditor;

/**
 * Explorer panel: on the left of a split pane a search field, the navigator list and its count;
 * on the right the view of the selected node.
 */
public class JExplore extends JPanel implements NavigationListener
	{
	protected ExploreNavigator navigator;

	protected JList list;

	protected ExploreView view;

	protected JTextField search;

	protected MdbListComboModel model;

	protected Dimension navSize;

	protected JScrollPane navScroll;

	protected JPanel viewPanel;

	protected JLabel countLabel;

	/**
	 * orientation is the navigator list's layout orientation (JList.VERTICAL for one column).
	 * navSize is the navigator's preferred size, so its width places the divider. The navigator has
	 * filled model with its entries' texts and keys; typing in search completes a text from it and
	 * selects that entry.
	 */
	public JExplore(ExploreNavigator navigator, int orientation, Dimension navSize,
			JTextField search, MdbListComboModel model)
		{
		super(new BorderLayout());
		this.navigator = navigator;
		this.navSize = navSize;
		this.search = search;
		this.model = model;

		list = (JList) navigator.getComponent();
		list.setLayoutOrientation(orientation);
		navigator.addNavigationListener(this);

		new AutoFillEditor(search, model);
		// Added after AutoFillEditor, so the field already holds the completed text.
		search.addKeyListener(new KeyAdapter()
			{
			public void keyReleased(KeyEvent e)
				{
				searchKeyReleased();
				}
			});

		JPanel navPanel = new JPanel(new BorderLayout());
		navPanel.add(search, BorderLayout.NORTH);
		navScroll = new JScrollPane(list);
		navScroll.setPreferredSize(navSize);
		navPanel.add(navScroll, BorderLayout.CENTER);
		navPanel.add(countLabel = new JLabel(), BorderLayout.SOUTH);

		viewPanel = new JPanel(new BorderLayout());

		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navPanel, viewPanel), BorderLayout.CENTER);
		}

	/**
	 * Selects the entry AutoFillEditor completed the text to. Views move the focus to their own
	 * tables when they load, so it is brought back for the next key.
	 */
	private void searchKeyReleased()
		{
		Object item = model.getSelectedItem();
		// A text that starts no entry is left as typed, and the model keeps its last item.
		if (item == null || !item.toString().equals(search.getText()))
			return;
		ExploreNode node = navigator.getDBkeyNode(
				new Integer(model.getDbKey(model.getSelectedIndex())));
		if (node == null || node == navigator.getSelectedNode())
			return;
		navigator.setSelectedNode(node);
		search.requestFocus();
		}

	public void viewSelected(NavigationEvent ev)
		{
		ExploreNode node = ev.getNode();
		showView(node.getView());
		view.update(node.getUserObject(), node.getUserSql(), node.getParentFrame(), true);
		}

	/**
	 * Shows newView with the given key without a navigator node, e.g. key -1 for a new record.
	 * The navigator selection is cleared, since no entry matches what the view shows.
	 */
	public void viewActivate(ExploreView newView, Object key, SqlUtil sql, Object parent,
			boolean state)
		{
		navigator.setSelectedNode(null);
		showView(newView);
		view.update(key, sql, parent, state);
		}

	private void showView(ExploreView newView)
		{
		if (newView != view)
			{
			viewPanel.removeAll();
			viewPanel.add(newView.getComponent(), BorderLayout.CENTER);
			view = newView;
			}
		viewPanel.revalidate();
		viewPanel.repaint();
		}

	/**
	 * The view on show, or null before the first one.
	 */
	public ExploreView getView()
		{
		return view;
		}

	public ExploreNavigator getNavigator()
		{
		return navigator;
		}

	/**
	 * The navigator's size as the user left the divider; before the first layout, the size given
	 * to the constructor.
	 */
	public Dimension getNavSize()
		{
		if (navScroll.getWidth() > 0)
			navSize = new Dimension(navScroll.getWidth(), navSize.height);
		return navSize;
		}

	/**
	 * Number of entries in the navigator.
	 */
	public int getCount()
		{
		return list.getModel().getSize();
		}

	/**
	 * Shows count in the label below the navigator.
	 */
	public void setTotalCount(int count)
		{
		countLabel.setText(" Total: " + count);
		}

	public ExploreNode getSelectedNode()
		{
		return navigator.getSelectedNode();
		}

	/**
	 * Selects the navigator entry with node's key, which loads its view; null clears the
	 * selection.
	 */
	public void setSelectedNode(ExploreNode node)
		{
		navigator.setSelectedNode(node);
		}

	public ExploreNode getDBkeyNode(Object key)
		{
		return navigator.getDBkeyNode(key);
		}

	/**
	 * Changes the node's text and icons in place; refresh then redraws the navigator.
	 */
	public void updateNode(ExploreNode node, String text, Icon[] openIcon, Icon[] closedIcon)
		{
		node.setText(text);
		node.setOpenIcon(openIcon);
		node.setClosedIcon(closedIcon);
		}

	public void refresh()
		{
		navigator.refresh();
		}

	/**
	 * Detaches this explorer's views from the watcher: the one on show and the one its nodes
	 * carry, which a panel registers when it builds the navigator even if it is never shown.
	 */
	public void removeWatcher()
		{
		Vector views = new Vector();
		if (view != null)
			views.addElement(view);
		ListModel nodes = list.getModel();
		for (int i = 0; i < nodes.getSize(); i++)
			{
			ExploreView nodeView = ((ExploreNode) nodes.getElementAt(i)).getView();
			if (nodeView != null && !views.contains(nodeView))
				views.addElement(nodeView);
			}
		for (int i = 0; i < views.size(); i++)
			((ExploreView) views.elementAt(i)).removeWatcher();
		}
	}
