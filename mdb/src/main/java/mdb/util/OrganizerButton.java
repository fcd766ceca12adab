/*
 * Fixed 20 by 20 pixel icon button that keeps a command string for its handler. The icon is loaded
 * from the class path at /mdb/images/ plus the command plus "16.gif".
 */
package mdb.util;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class OrganizerButton extends JButton
	{
	protected String command;
	
	public OrganizerButton(String command, String toolTip)
		{
		super();
		String iconFile = "/mdb/images/" + command + "16.gif";
		this.setIcon(new ImageIcon(getClass().getResource(iconFile)));
		this.setToolTipText(toolTip);
		this.setPreferredSize(new Dimension(20,20));
		this.setMaximumSize(new Dimension(20,20));
		this.setMinimumSize(new Dimension(20,20));
		this.command = command;
		}

	public boolean isDefaultButton()
		{
		// Returning false means the button never reports itself as the root pane's default button.
		return false;
		}

	public String getCommand()
		{
		return command;
		}

	}
