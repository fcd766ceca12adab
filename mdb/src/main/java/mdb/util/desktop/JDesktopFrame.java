package mdb.util.desktop;

import javax.swing.JInternalFrame;

/**
 * Base of the program's internal frames. It keeps JInternalFrame's defaults, including
 * DISPOSE_ON_CLOSE, and is Cloneable so a panel may call clone() on itself without a
 * CloneNotSupportedException.
 */
public class JDesktopFrame extends JInternalFrame implements Cloneable {

	/**
	 * Keeps the close button: a frame shown in a desktop comes out of its title pane's
	 * re-install no longer closable.
	 */
	public void updateUI() {
		boolean closable = isClosable();
		super.updateUI();
		setClosable(closable);
	}
}
