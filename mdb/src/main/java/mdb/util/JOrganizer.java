package mdb.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Two OrganizableTablePanes side by side, with buttons between them that send the selected rows of
 * one to the other. In copy mode the source keeps the rows it sends, and rows sent back from the
 * destination are only removed there.
 */
public class JOrganizer extends JPanel
	{
	protected OrganizableTablePane source;

	protected OrganizableTablePane dest;

	/**
	 * Each table must already have its MdbTableModel. The button flags go to each pane's toolbar,
	 * and mode is the row selection mode of both.
	 */
	public JOrganizer(String srcTitle, JTable src, int srcButtons, String dstTitle, JTable dst,
			int dstButtons, SqlUtil sql, boolean copyMode, int mode)
		{
		super(new GridBagLayout());
		source = new OrganizableTablePane(sql, srcTitle, src, new OrganizerTableInput(),
				srcButtons, mode);
		dest = new OrganizableTablePane(sql, dstTitle, dst, new OrganizerTableInput(),
				dstButtons, mode);

		OrganizerButton toDest = new OrganizerButton("Forward",
				(copyMode ? "Copy" : "Move") + " the selected rows to " + dstTitle);
		toDest.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				dest.insertSelectionList(source.getSelectionList(!copyMode));
				}
			});
		OrganizerButton toSource = new OrganizerButton("Back", copyMode
				? "Remove the selected rows from " + dstTitle
				: "Move the selected rows back to " + srcTitle);
		toSource.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				Object[] rows = dest.getSelectionList(true);
				if (!copyMode)
					source.insertSelectionList(rows);
				}
			});

		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
		buttons.add(toDest);
		buttons.add(toSource);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(source, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 0, 5);
		add(buttons, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(dest, gbc);
		}

	public OrganizableList getSourceOrganizer()
		{
		return source;
		}

	public OrganizableList getDestOrganizer()
		{
		return dest;
		}
	}
