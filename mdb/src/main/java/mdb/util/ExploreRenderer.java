/*
 * Draws ExploreNode values for both lists and trees with one reused panel: an icon label on the
 * left and a text label that can carry a second icon. Each render call resets the labels from the
 * node, then drawSelection sets the border and colors from the selected and focus states.
 */
package mdb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

public class ExploreRenderer extends JPanel implements ListCellRenderer,
		TreeCellRenderer {

	/**
	 * Both borders take their colors from UIManager once, when the class loads; the normal border
	 * matches the list background, so an unselected cell looks borderless yet keeps the size of a
	 * selected one.
	 */
	private static final LineBorder normalBorder = new LineBorder(
			(Color) UIManager.getDefaults().get("List.background"), 1);

	private static final LineBorder focusBorder = new LineBorder(
			(Color) UIManager.getDefaults().get("List.selectionBackground"), 1);

	protected JLabel icon;

	protected JLabel label;

	public ExploreRenderer() {

		setOpaque(true);

		setLayout(new BorderLayout(2, 0));
		add("West", icon = new JLabel());
		add("Center", label = new JLabel());
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean hasFocus) {

		ExploreNode node = (ExploreNode) value;

		Icon[] icons = node.getClosedIcon();

		// The panel is reused for every cell, so the text icon is cleared first; otherwise a node
		// without a second icon would show the previous cell's icon.
		label.setIcon(null);
		if (icons != null) {
			// icons[0] goes in the left label, and icons[1] is set on the text label only when
			// present; otherwise the text label has no icon.
			icon.setIcon(icons[0]);
			if (icons.length > 1)
				label.setIcon(icons[1]);
		} else
			icon.setIcon(null);

		label.setText(node.getText());

		drawSelection(list, isSelected, hasFocus);
		return this;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean isExpanded, boolean isLeaf, int row,
			boolean hasFocus) {

		label.setIcon(null);
		if (value instanceof ExploreNode) {
			ExploreNode node = (ExploreNode) value;

			// Trees pick the open icons for expanded nodes, whereas the list renderer always uses
			// the closed ones.
			Icon[] icons = (isExpanded) ? node.getOpenIcon() : node
					.getClosedIcon();

			if (icons != null) {
				icon.setIcon(icons[0]);
				if (icons.length > 1)
					label.setIcon(icons[1]);
			} else
				icon.setIcon(null);

			label.setText(node.getText());
		} else {
			label.setText(value.toString());
			icon.setIcon(null);
		}

		drawSelection(tree, isSelected, hasFocus);
		return this;
	}

	private void drawSelection(Component host, boolean isSelected,
			boolean hasFocus) {
		if (isSelected) {
			setBorder(focusBorder);

			// Selected without focus keeps the host's colors but still draws the selection-colored
			// border.
			if (hasFocus) {
				setBackground((Color) UIManager.getDefaults().get(
						"List.selectionBackground"));
				label.setForeground((Color) UIManager.getDefaults().get(
						"List.selectionForeground"));
			} else {
				setBackground(host.getBackground());
				label.setForeground(host.getForeground());
			}
		} else {
			setBorder(normalBorder);
			setBackground(host.getBackground());
			label.setForeground(host.getForeground());
		}
	}
}
