package mdb.util.desktop;

/**
 * <P><B>DesktopManager Property Constants</B></P>
 * <P><B>DMT OBJECTS</B></P>
 * <P>Contains all String constants needed by DMT classes
 */
public interface DesktopConstants {
  /**
   * The desktop view can be "rolled" to minimize 
   * "info"-gathering screen items (tables, trees, etc.).
   */
  static final String ROLLABLE = "ROLLABLE";
  /**
   * <P>For database maintenance, the table must track whether the fields
   * have been modified, whether there is a current row, where current
   * row is positioned, and whether delete functionality is available.
   * This property is used to "connect" the detail view object with
   * the Desktop Handler for use on the browse table.</P>
   */
  static final String CONSTRAINED = "CONSTRAINED";
}
