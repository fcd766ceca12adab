/*
 * Builds one report section as a panel with a name button on top, a vertical ruler on the left and
 * a GridPanel drawing surface in the center, sharing the horizontal ruler passed in. Most calls
 * are passed up to the owning JReport (preferences, changed flag, report items) or down to the
 * GridPanel (height, grid settings, save, load). Focusing the button registers this form with the
 * shared Watched object and publishes its section item tagged "g". The update method then applies
 * height or field-name changes coming back and skips its own "g" notices. A permanent focus loss
 * unregisters the form.
 */
package mdb.print.util;

import java.awt.Dimension;
import java.util.Observable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;

/**
 * Create a grid panel to enclose measuring designing "sections", or
 * "slices" for the report
 */
public class GridForm extends javax.swing.JPanel
                      implements java.awt.event.FocusListener,
                              javax.swing.event.AncestorListener,
                              java.util.Observer {

  protected JLabel header;
  protected JButton button;
  protected int group;
  /**
   * The form shown above this one; ancestorMoved copies that form's actual panel height into its
   * item and refreshes its label.
   */
  public GridForm prev;
  protected GridRuler horz;
  protected GridRuler vert;
  protected GridPanel gridPanel;
  protected JReport parent;
  protected Watched watch;
  /**
   * True only while update is applying a change received from the watched object.
   */
  protected boolean watchUpdate = false;
  /**
   * Divisor that setButtonText uses to turn the item height in pixels into inches; setDotsPerInch
   * does not change it.
   */
  protected int dpi = 100;  // Pixels per Inch

  public GridForm(int width, int height, GridRuler horz, String name,
        int group, Object parent, Watched watch) {

    this.horz = horz;
    // The parent argument must be a JReport, or this cast throws ClassCastException.
    this.parent = (JReport)parent;
    this.group = group;
    this.watch = watch;

    this.setLayout(new java.awt.BorderLayout());
    button    = new JButton(name);
    button.setHorizontalAlignment(SwingConstants.LEFT);
    button.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
    button.setPreferredSize(new Dimension(81,21));
    button.setMaximumSize(new Dimension(81,21));
    button.setMinimumSize(new Dimension(81,21));
    button.addFocusListener(this);
    add("North",button);

    vert = new GridRuler(SwingConstants.VERTICAL,height);
    vert.setMinimumSize(new Dimension(15,0));
    add("West",vert);

    gridPanel = new GridPanel(this.horz,vert,width,height,this.group,
        name,this,watch);
    gridPanel.setPreferredSize(new Dimension(width,height));
    gridPanel.setMinimumSize(new Dimension(width,0));

    // The label can show the height already, because the GridPanel constructor fills
    // gridPanel.item before this call.
    setButtonText(gridPanel.item);
    add("Center",gridPanel);

    addAncestorListener(this);
  }

  public Properties getPrefs() {
    return parent.getPrefs();
  }

  public void setFormElement(FormElement element) {
    parent.setFormElement(element);
  }

  public void setChanged() {
    parent.setChanged(true);
  }

  public RptItem getReportItem(int id) {
    return parent.getReportItem(id);
  }

  public RptItem getGridFormItem() {
    return gridPanel.getGridFormItem();
  }

  public void setGridFormItem(RptItem item) {
    gridPanel.setGridFormItem(item);
    // An item with an empty field name is stored but leaves the button label as it was.
    if (!item.fldName.equals("")) this.setButtonText(item);
  }

  public void setGridFormHeight(int height) {
    gridPanel.setGridFormHeight(height);
  }

  public void setButtonText(RptItem item) {
    java.text.NumberFormat formatter = java.text.NumberFormat.getInstance();
    formatter.setMaximumIntegerDigits(4);
    formatter.setMaximumFractionDigits(2);
    formatter.setMinimumFractionDigits(2);

    // With height 150 and dpi 100 this gives 1.50, so the label reads Header  1.50" or Header -
    // NAME  1.50". NumberFormat drops integer digits beyond the fourth.
    float number = (float)item.height / dpi;
    String decNum = formatter.format(number);
    String name = (String) item.text;
    if (!item.fldName.equals("")) {
      name = name.concat(" - " + item.fldName);
    }
    name = name.concat("  " + decNum + "\"");
    button.setText(name);
  }

  public void setDotsPerInch(int dotsPerInch)   {
    vert.dotsPerInch = dotsPerInch;
    horz.dotsPerInch = dotsPerInch;
    gridPanel.dotsPerInch = dotsPerInch;
  }

  public void setInchDivisions(int divisions)   {
    vert.divisions = divisions;
    horz.divisions = divisions;
    gridPanel.divisions = divisions;
  }

  public void setSnapToGridSize(int snapToGridSize) {
    gridPanel.snapToGridSize = snapToGridSize;
  }

  public void save(java.io.PrintWriter writer) throws java.io.IOException {
    gridPanel.save(writer);
  }

  public void clearForm() {
    gridPanel.removeAll();
  }

  public void resetMinimumHeight() {
    gridPanel.resetMinimumHeight();
  }

  public void revalidateForm()   {
    // Removed so that moving the divider below does not fire ancestorMoved on this form, which
    // would overwrite prev's stored height mid-adjustment.
    this.removeAncestorListener(this);
    // The container must be a JSplitPane. Its divider goes at section height plus button height so
    // the whole section stays visible.
    gridPanel.resetMinimumHeight();
    ((JSplitPane)this.getParent()).setDividerLocation(gridPanel.getGridFormHeight() + button.getHeight());
    parent.validate();
    this.addAncestorListener(this);
  }

  public void load(RptItem item) {
    gridPanel.load(item);
  }

  public void update(Observable o, Object obj) {
    Object[] arg = (Object[]) obj;
    // Notices tagged "g" are the ones focusGained publishes, so they are ignored. The array needs
    // a type, a value and a tag.
    if (arg[2].equals("g")) return;
    watchUpdate = true;
    int type = ((Integer)arg[0]).intValue();

    // arg[1] is the new height as an Integer. setGridFormHeight raises it to minHeight if needed
    // before the split pane is re-laid.
    if (type == Watched.W_HEIGHT) {
      int height = ((Integer)arg[1]).intValue();
      gridPanel.setGridFormHeight(height);
      this.revalidateForm();
    } else if (type == Watched.W_FIELDNAME) {
      // "Not Assigned" is stored as an empty name, so setButtonText leaves off the " - field"
      // suffix.
      if (arg[1].equals("Not Assigned")) {
        arg[1] = "";
      }
      gridPanel.getGridFormItem().fldName = (String) arg[1];
      parent.setButtonText(gridPanel.item);
    }
    this.setChanged();
    watchUpdate = false;
  }

  public void focusGained(java.awt.event.FocusEvent event) {
    Object source = event.getSource();
    if (source instanceof JButton) {
      if (source == button) {
        // Registering before setData means this form receives its own notice, which update
        // discards through the "g" tag.
        watch.addObserver(this);
        watch.setData(new Object[] {new Integer(Watched.W_ITEM),
                                    gridPanel.getGridFormItem(),
                                    "g"});
      }
    }
  }

  public void focusLost(java.awt.event.FocusEvent event) {
    // Temporary focus losses, such as switching windows, keep the observer registered.
    if (event.isTemporary()) return;
    Object source = event.getSource();
    if (source instanceof JButton) {
      if (source == button) {
        watch.deleteObserver(this);
      }
    }
  }
  public void ancestorAdded( AncestorEvent ancestorEvent ) {}
  public void ancestorRemoved( AncestorEvent ancestorEvent ) {}
  /**
   * When this form moves, for example while a split divider is dragged, the section above gets its
   * stored height and label brought in line with its real height.
   */
  public void ancestorMoved( AncestorEvent evt ) {
    if (prev != null) {
      prev.gridPanel.item.height = prev.gridPanel.getHeight();
      prev.setButtonText(prev.gridPanel.item);
    }
  }
}
