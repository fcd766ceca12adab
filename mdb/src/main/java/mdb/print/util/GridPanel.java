/*
 * Drawing surface for one report section: a layered pane holding the FormElement components
 * dropped onto it. Its RptItem holds the section's width, height, group and name. Preferred size
 * follows that item, and setGridFormHeight keeps the height at or above minHeight.
 * resetMinimumHeight sets the component minimum size from the lowest element edge. Dropped
 * DropLabel objects become FormElements at the drop point. paintComponent draws snap dots and inch
 * lines from the grid settings that GridForm assigns.
 */
package mdb.print.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.util.Properties;

import mdb.print.RptConstants;

/**
 * A section of the report GridForm.
 * Extends javax.swing.JLayeredPane.
 */
public class GridPanel extends javax.swing.JLayeredPane
                       implements java.awt.dnd.DropTargetListener,
                                  RptConstants {

  protected GridRuler horz;
  protected GridRuler vert;

  protected int dotsPerInch = 100;
  /**
   * Number of snap cells per ruler division; it feeds the dot spacing in paintComponent.
   */
  protected int snapToGridSize = 5;
  protected int divisions = 10;
  /**
   * Lower bound for setGridFormHeight; only setMinHeight changes it, resetMinimumHeight does not.
   */
  protected int minHeight = 0;

  protected GridForm parent;
  protected RptItem item;
  protected Watched watch;

  public GridPanel(GridRuler horz, GridRuler vert,
      int width, int height, int group, String name, Object parent,
      Watched watch) {

    // Makes this panel the drop target of itself and its own listener, so drops call drop below.
    new DropTarget(this,this);
    item = new RptItem(SYS_GROUP,"");
    item.group = group;
    item.width = width;
    item.height = height;
    item.text = name;

    this.parent = (GridForm) parent;
    this.watch = watch;
    this.horz = horz;
    this.vert = vert;
  }

  public Properties getPrefs() {
    return parent.getPrefs();
  }

  public void setFormElement(FormElement element) {
    parent.setFormElement(element);
  }

  public RptItem getReportItem(int id) {
    return parent.getReportItem(id);
  }

  public RptItem getGridFormItem() {
    return item;
  }

  public void setChanged() {
    parent.setChanged();
  }

  public void setGridFormItem(RptItem item) {
    // The existing item object is kept and filled through copy, so getGridFormItem still returns
    // the same reference.
    this.item.copy(item);
    this.setPreferredSize(new Dimension(item.width, item.height));
  }

  /**
   * Overrides Component.getWidth with the item width rather than the laid-out width.
   */
  public int getWidth()
  { return item.width; }
  public void setWidth(int width)
  { item.width = width; }

  public int getGridFormHeight()
  { return item.height; }
  public void setGridFormHeight(int height) {
    // Example: with minHeight 40, a request for 25 stores 40.
    if (height < minHeight)
      height = minHeight;
    item.height = height;
    this.setPreferredSize(new Dimension(item.width, item.height));
  }

  public int getMinHeight() { return minHeight; }
  public void setMinHeight(int height) { minHeight = height; }

  /**
   * Finds the lowest bottom edge of any FormElement's inner area; the top inset is used for both
   * edges. Example: y 30, height 24 and inset 2 give y 32, h 20 and min 52. An empty panel gives
   * 0.
   */
  public void resetMinimumHeight() {
    int min = 0;
    for (int i=0; i < this.getComponentCount(); i++)  {
      if (this.getComponent(i) instanceof FormElement)  {
        FormElement comp = (FormElement)this.getComponent(i);
        int d = comp.getInsets().top;
        int h = comp.getHeight() - (2*d);
        int y = comp.getY() + d;
        if ((y+h) > min)
          min = y+h;
      }
    }
    this.setMinimumSize(new Dimension(item.width,min));
  }

  private void addElement(int x, int y, DropLabel dropLabel) {
    FormElement element = null;
    // ids from 100 up have no report item behind them
    if (dropLabel.id >= SYS_DATE) {
      // No report item is looked up for these ids, so the element gets null.
      element = new FormElement(null, dropLabel.id, item.group, this, watch);
    } else {
      element = new FormElement(parent.getReportItem(dropLabel.id),
        dropLabel.id, item.group, this, watch);
    }
    // The element starts hidden with the drop label's size at the drop point; LocationThread is
    // given the same coordinates.
    element.setVisible(false);
    element.setBounds(dropLabel.getBounds());
    element.setLocation(x,y);
    this.add(element);
    new LocationThread(element, x, y);
    // Recomputed so the section cannot be shrunk above the new element's bottom.
    this.resetMinimumHeight();
    parent.setChanged();
  }

/* C L A S S   R E Q U I R E D   B Y   J D R A G & D R O P ***********************
*********************************************************************************/
  public void dragEnter(java.awt.dnd.DropTargetDragEvent event) {
    int da = event.getDropAction();
    java.awt.datatransfer.DataFlavor[] df = event.getCurrentDataFlavors();

    // Only copy or move drags that carry a serialized Java object are accepted.
    if (isValidDragDrop(da,df))
      event.acceptDrag(java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE);
    else event.rejectDrag();
  }

  public void dragExit(java.awt.dnd.DropTargetEvent event) { }
  public void dragOver(java.awt.dnd.DropTargetDragEvent event) { }
  public void dropActionChanged(java.awt.dnd.DropTargetDragEvent event) { }

  /** Method to process a drop event, come here on dropping */
  public void drop(java.awt.dnd.DropTargetDropEvent event) {
    int da = event.getDropAction();
    java.awt.datatransfer.DataFlavor[] df = event.getCurrentDataFlavors();

    if (isValidDragDrop(da,df))  {
      event.acceptDrop(event.getDropAction());
      try  {
        // Get the transferable object
        java.awt.datatransfer.Transferable xfer = event.getTransferable();
        // Any exception here, such as an unsupported flavor, ends the drop with
        // dropComplete(false). A non-DropLabel object completes as true without adding anything.
        Object obj = xfer.getTransferData(DropLabel.dropLabelFlavor);

        if (obj instanceof DropLabel)   {
          DropLabel label = (DropLabel) obj;
          int x = (int) event.getLocation().getX();
          int y = (int) event.getLocation().getY();
          addElement(x,y,label);
        }
        event.dropComplete(true);
      } catch (Exception e) {
        e.printStackTrace();
        event.dropComplete(false);
      }
    } else  event.rejectDrop();
  }
/* E N D   O F   J D R A G & D R O P *********************************************
*********************************************************************************/

  private boolean isValidDragDrop(int da, java.awt.datatransfer.DataFlavor[] df) {
    // A bitwise test, so either copy or move is enough.
    if ((da & java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
      for (int i=0; i < df.length; i++)  {
        if (df[i].getPrimaryType().equals("application") &&
            df[i].getSubType().equals("x-java-serialized-object")) {
          return(true);
        }
      }
    }
    return(false);
  }

  /** Draws the snap grid and inch lines */
  public void paintComponent(Graphics g) {
    int w = item.width;
    int h = this.getSize().height;

    g.setColor(Color.white);
    g.fillRect(0,0,w,h);
    g.setColor(Color.black);
    g.drawRect(0, 0, w, h);

    // unit = dotsPerInch / (divisions * divisions / snapToGridSize). The defaults give 100 / (10 *
    // 10 / 5) = 5 pixels between dots.
    double unit = dotsPerInch / ((divisions * ((double)divisions / snapToGridSize)));

    // SnapToGrid  -  Draw a Whole bunch of little grid dots
    double x; double y;
    // Dots span the item width but the panel's real height.
    for (x=0;x<w;x+=unit)
      for (y=0;y<h;y+=unit)
        g.drawLine((int)Math.round(x),(int)Math.round(y),
                   (int)Math.round(x),(int)Math.round(y));
    // DrawInches  -  Draw Big lines for inches
    for (x=0;x<w;x+=dotsPerInch)
      g.drawLine((int)x,0,(int)x,h);
    // Inch lines run every dotsPerInch pixels in both directions.
    for (y=0;y<h;y+=dotsPerInch)
      g.drawLine(0,(int)y,w,(int)y);
  }

  /**
   * Each child component is written as the single line its toString returns.
   */
  public void save(java.io.PrintWriter writer) throws java.io.IOException {
    Component[] elements = this.getComponents();
    for (int i=0; i < elements.length; i++) {
      writer.println(elements[i].toString());
    }
  }

  public void load(RptItem item) {
    // Loading does not recompute the minimum height; callers use resetMinimumHeight for that.
    this.add(FormElement.fromItem(item, this, watch));
  }
}
