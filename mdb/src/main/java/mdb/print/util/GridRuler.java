/*
 * Ruler strip drawn beside a grid section, horizontal or vertical. It draws a tick every
 * dotsPerInch/divisions pixels, a longer tick at the middle division of each inch and a square at
 * each inch. As a ComponentListener it tracks a component's position and size and shades the span
 * that component covers in light gray.
 */
package mdb.print.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;

public class GridRuler extends javax.swing.JPanel
                       implements javax.swing.SwingConstants,
                                    java.awt.event.ComponentListener {

  protected int orientation;
  protected int length;
  protected int divisions  = 10;
  protected int dotsPerInch = 100;
  /**
   * from is where the shaded span starts and to is its length, not its end, since fillRect takes a
   * width.
   */
  protected int from = 0, to = 0;

  public GridRuler(int orientation, int length) {
    this.orientation = orientation;
    this.length = length;
  }

  public void paintComponent(Graphics g) {
    int w = this.getSize().width;
    int h = this.getSize().height;
    // The defaults give 100 / 10 = 10 pixels per tick.
    double unit = (double)dotsPerInch / divisions;

    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.lightGray);
    
    if (orientation == HORIZONTAL)  {
      int center = h/2;

      g.fillRect(from,0,to,h);
      g.setColor(this.getForeground());

      int c = 0;
      for (double x = 0; x < w; x += unit)
      {
        int xx = (int)Math.round(x);  
        // c counts ticks within an inch. At c == divisions/2, which is 5 of 10, the tick is 7
        // pixels long; all others are 3.
        if (c == divisions/2)
          g.drawLine(xx,center-3,xx,center+3);
        else g.drawLine(xx,center-1,xx,center+1);
        c++;
        if (c == divisions)
          c = 0;
      }
      // A 5 by 5 square is centred on each inch mark.
      for (int x = 0; x < w; x += dotsPerInch)
        g.fillRect(x-2,center-2,5,5);
    }
    else {
      int center = w/2;

      g.fillRect(0,from,w,to);
      g.setColor(this.getForeground());

      int c = 0;
      for (double y = 0; y < h; y += unit) 
      {
        int yy = (int)Math.round(y);
        if (c == divisions/2)
          g.drawLine(center-3,yy,center+3,yy);
        else g.drawLine(center-1,yy,center+1,yy);
        c++;
        if (c == divisions)
          c = 0;
      }
      for (int y = 0; y < h; y += dotsPerInch)
        g.fillRect(center-2,y-2,5,5);      
    }
  }

  public Dimension getPreferredSize()  {
    return new Dimension((orientation==HORIZONTAL?length:16),
                         (orientation==HORIZONTAL?16:length));
  }

  public void refreshTracking(Component comp)  {
    // The tracked component must be a Container. Its left inset trims both ends in either
    // orientation.
    int inset = ((Container)comp).getInsets().left;
    if (orientation == HORIZONTAL) {
      from = comp.getX() + inset;
      // Example: x 40, inset 2 and width 60 give from 42 and to 56.
      to = comp.getWidth() - (2*inset);
    } else {
      from = comp.getY() + inset;
      to = comp.getHeight() - (2*inset);
    }
    this.repaint();
  }

  public void componentMoved(ComponentEvent event)  {
    Component comp = event.getComponent();
    refreshTracking(comp);
  }
  public void componentResized(ComponentEvent event) {
    Component comp = event.getComponent();
    refreshTracking(comp);
  }
  public void componentShown(ComponentEvent event) {}
  public void componentHidden(ComponentEvent event) {}
}
