package mdb.util.desktop;

import javax.swing.JInternalFrame;

/**
 * Base of the program's internal frames. It keeps JInternalFrame's defaults, including
 * DISPOSE_ON_CLOSE, and is Cloneable so a panel may call clone() on itself without a
 * CloneNotSupportedException.
 */
public class JDesktopFrame extends JInternalFrame implements Cloneable {
}
