/*
 * Fallback panel showing a "No User Object" label with an icon, or the text of an object passed to
 * the two-argument update; its ExploreView methods do nothing or return true.
 */
package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

public class DefaultView extends JPanel implements ExploreView {
  
  protected JLabel label;

  public DefaultView() {
    setLayout(new BorderLayout());
    label = new JLabel("No User Object", new ImageIcon("icons/Text16.gif"), JLabel.CENTER);
    add("Center", label);
  }
  
  public Component getComponent() {
    return this;
  }
  
  /**
   * Null leaves the current text. The four-argument ExploreView update does nothing, so only this
   * overload changes the label.
   */
  public void update(Object userObject, SqlUtil sql) {
    if (userObject != null) {
      label.setText(userObject.toString());
    }
  }
  public boolean tableDelete(Object[] userObject) { return true; }
  public boolean updateParent() { return true; }
  public void removeWatcher() {}
  public void setWatcher (Watcher watcher) {}
  public void tableUpdate(Object[] userObject) {}
  public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {}

}
