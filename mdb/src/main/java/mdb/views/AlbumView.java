/*
 * Read-only album detail panel. update loads one album row by ID through SqlUtil into text fields,
 * keeps the artist, label, category and media keys, and shows a cover thumbnail on a button. The
 * cover and Notes buttons open modal DialogViews (image view type 14, notes view type 3), built
 * from the stored cover path, notesID and title. As an Observer registered through setWatcher, it
 * refreshes the artist, label or category field when the Watcher reports a change to that table,
 * but only after an album has been loaded.
 */
package mdb.views;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import mdb.Common;
import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

public class AlbumView extends JPanel implements ExploreView, Observer {
  
  /**
   * Set by setWatcher; removeWatcher dereferences it, so setWatcher must run first.
   */
  protected Watcher watcher;
  
  // image
  protected int IMG_SIZE = 70;
  
  // builder panel
  private JPanel panel;
  
  private JButton btnCover;
  private JButton btnNotes;
  
  private JTextField tfArtist;
  private JTextField tfTitle;
  private JTextField tfLabel;
  private JTextField tfProductID;
  private JTextField tfMedia;
  private JTextField tfReleaseDate;
  private JTextField tfCategory;
  
  /**
   * Cover path from column 10 of the album query; update prefixes it with the install directory
   * when it starts with "covers", ignoring case.
   */
  String cover;
  /**
   * Notes key from column 11; the Notes button is enabled only when it is above 1.
   */
  int notesID;
  
  /** Creates new form AlbumView */
  public AlbumView() {
    
    initComponents();
    
  }
  
  private void initComponents() {
  
    // main panel
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(2,2,2,2));
    
    // listeners
    ActionListener al = new ActionListener () {
      public void actionPerformed( ActionEvent e) {
        viewActionPerformed(e);
      }
    };
    
    // results panel
    FormLayout layout = new FormLayout(
        "pref, 3dlu, 50dlu:grow(1), 6dlu, pref, 3dlu, 22dlu, 3dlu, pref",
        "10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.addSeparator("Album Information");
    builder.setBorder(Borders.DLU4_BORDER);
    
    CellConstraints cc = new CellConstraints();
    
    // row 2
    builder.add(new JLabel("Artist:"), cc.xy(1,2));
    // Width 5 spans columns 3 to 7, so Artist, Title and Label reach the cover column.
    builder.add(tfArtist = buildTextField(), cc.xywh(3,2,5,1));
    // The NORTH slot gives the button its preferred height instead of stretching it over rows 2 to
    // 7, which the wrapper spans in column 9.
    JPanel img = new JPanel(new BorderLayout());
    btnCover = new JButton("No Image");
    btnCover.setMargin(new Insets(0,0,0,0));
    btnCover.setHorizontalAlignment(SwingConstants.CENTER);
    btnCover.setVerticalAlignment(SwingConstants.CENTER);
    Dimension dim = new Dimension(IMG_SIZE, IMG_SIZE);
    btnCover.setPreferredSize(dim);
    btnCover.setMaximumSize(dim);
    btnCover.setMinimumSize(dim);
    btnCover.addActionListener(al);
    img.add(btnCover, BorderLayout.NORTH);
    builder.add(img, cc.xywh(9,2,1,6));
    
    // row 4
    builder.add(new JLabel("Title:"), cc.xy(1,4));
    builder.add(tfTitle = buildTextField(), cc.xywh(3,4,5,1));
    
    // row 6
    builder.add(new JLabel("Label:"), cc.xy(1,6));
    builder.add(tfLabel = buildTextField(), cc.xywh(3,6,5,1));
    
    // row 8
    builder.add(new JLabel("Media:"), cc.xy(1,8));
    builder.add(tfMedia = buildTextField(), cc.xywh(3,8,1,1));
    
    builder.add(new JLabel("Product ID:"), cc.xy(5,8));
    // Spans columns 7 to 9, so the Product ID field sits under the cover image.
    builder.add(tfProductID = buildTextField(), cc.xywh(7,8,3,1));
    tfProductID.setHorizontalAlignment(SwingConstants.CENTER);
    
    // row 10
    builder.add(new JLabel("Category:"), cc.xy(1,10));
    builder.add(tfCategory = buildTextField(), cc.xywh(3,10,1,1));
    
    builder.add(new JLabel("Year Released:"), cc.xy(5,10));
    builder.add(tfReleaseDate = buildTextField(), cc.xy(7,10));
    tfReleaseDate.setHorizontalAlignment(SwingConstants.CENTER);
    
    builder.add(btnNotes = new JButton("Notes"), cc.xy(9,10));
    btnNotes.addActionListener(al);
   
    // finish up
    add(builder.getPanel(),BorderLayout.NORTH);
    
  }
  
  /**
   * Every field is non-editable; the panel only displays data.
   */
  private JTextField buildTextField() {
    JTextField tf = new JTextField();
    tf.setEditable(false);
    
    return tf;
  }

  /**
   * Returns null when the file is missing, and update then shows a "Cover Not Found" label. Images
   * no larger than IMG_SIZE in both directions are used as is. Otherwise the longer side is scaled
   * to IMG_SIZE and -1 keeps the aspect ratio, e.g. 140x70 becomes 70x35 and 100x200 becomes
   * 35x70.
   */
  private ImageIcon getImage(File fn) {
    
    if (!fn.exists()) { return null; }
    
    ImageIcon icon = new ImageIcon(fn.getPath());
    
    int w = icon.getIconWidth();
    int h = icon.getIconHeight();
    ImageIcon thumbnail;
    
    if (w <= IMG_SIZE && h <= IMG_SIZE)
      thumbnail = icon;
    else {
      thumbnail = (w > h)
              ? new ImageIcon(icon.getImage().getScaledInstance(IMG_SIZE, -1, Image.SCALE_DEFAULT))
              : new ImageIcon(icon.getImage().getScaledInstance(-1, IMG_SIZE, Image.SCALE_DEFAULT));
      btnCover.setSize(thumbnail.getIconWidth(), thumbnail.getIconHeight());
    } // if width/height
    
    return thumbnail;

  }
  
    /**
     * Handles both buttons; each opens a modal dialog whose show() blocks until it closes.
     */
    public void viewActionPerformed(ActionEvent e) {
    
      Object srce = e.getSource();
      if (srce == btnCover) {
        
        // With no cover path there is nothing to display.
        if (cover == null || cover.equals("")) { return; }
        
        Frame frame = JOptionPane.getFrameForComponent(this);
        File file;
        // A path starting with "covers" is resolved against the part of the current folder before
        // "databases", after backslashes become slashes; e.g. folder "C:\mdb\databases\main" and
        // cover "covers/a.jpg" give "C:/mdb/covers/a.jpg".
        if (cover.startsWith("covers")) {
          String dbFolder = sql.parent.getCurrentFolder().replace('\\','/');
          int pos = dbFolder.indexOf("databases");
          dbFolder = dbFolder.substring(0,pos);
          file = new File(dbFolder + cover);
        } else {
          file = new File(cover);
        }
        // 14 = cover image view
        DialogViews view = new DialogViews(null, true, false,  this, 14, null, tfTitle.getText(), null, file);
        view.setLocationRelativeTo(frame);
        view.setSize(400,450);
          view.show();

        view = null;
        
      } else if (srce == btnNotes) {
        
        Frame frame = JOptionPane.getFrameForComponent(this);
        
        // 3 = notes view
        DialogViews view = new DialogViews(frame, true, false, this, 3, new Integer(notesID), tfTitle.getText(), sql);
        view.setLocationRelativeTo(frame);
        view.setSize(400,400);
          view.show();
        
        view = null;
        
      }
      
    }

  public Component getComponent() {
    return this;
  }
  
  /**
   * Only an Integer user object triggers a load; anything else keeps the current album, though sql
   * is always replaced. If the query returns no row, the fields keep their old values.
   */
  public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
    
    this.sql = sql;
    
    if (userObject != null && userObject instanceof Integer) {
      
      albumID = ((Integer)userObject).intValue();
      
      String query = sql.getAlbumInfoQuery(albumID);
      Statement stmt = null;
      try {
        
        stmt = sql.getConnection().createStatement();
        ResultSet results = stmt.executeQuery(query);
        
        if (results.next()) {
          tfArtist.setText(results.getString(1) + " " + results.getString(2));
          tfTitle.setText(results.getString(3));
          tfLabel.setText(results.getString(4));
          tfProductID.setText(results.getString(5));
          tfMedia.setText(results.getString(6));

          // Keys kept for the Observer callback, which compares them with the changed rows.
          mediaID = results.getInt(12);
          artistID = results.getInt(13);
          labelID = results.getInt(14);
          categoryID = results.getInt(15);

          tfReleaseDate.setText(sql.getDateString(results.getDate(7),true));
          tfCategory.setText(results.getString(8));
          cover = results.getString(10);
          notesID = results.getInt(11);
          
          // get cover
          btnCover.setIcon(null);
          btnCover.setSize(IMG_SIZE, IMG_SIZE);
          if (cover != null && !cover.equals("")) {
            if (cover.toLowerCase().startsWith("covers")) {
              cover = sql.getApp().installDir + "/" + cover;
            }
            btnCover.setIcon(getImage(new File(cover)));
            // getImage returned null for a missing file, so the button shows a notice and is
            // disabled.
            if (btnCover.getIcon() == null) {
              btnCover.setText("<html><center>Cover<br>Not<br>Found</center></html>");
              btnCover.setEnabled(false);
            } else {
              btnCover.setSize(btnCover.getIcon().getIconWidth(), btnCover.getIcon().getIconHeight());
              btnCover.setText("");
              btnCover.setEnabled(true);
            }
          } else {
            // With no cover stored, the notice is shown and the button disabled so no dialog can
            // open.
            btnCover.setText("<html><center>Not<br>Avail</center></html>");
            btnCover.setEnabled(false);
          }

          //  enable/disable buttons
          btnNotes.setEnabled(notesID > 1);
          
        } 
          
        results.close();
        stmt.close();
        results = null;
        stmt = null;

      } catch (Exception e) {
        
          e.printStackTrace();
          System.err.println("Load data error: " + e.toString());
          try { if (stmt != null) stmt.close(); } catch (Exception x) {}
         
      }
    
    }
    
  }
  
  /**
   * Table edits are ignored here, and delete and updateParent report success so callers carry on.
   */
  public void tableUpdate(Object[] userObject) {}  
  public boolean tableDelete(Object[] userObject) { return true; }
  
  public boolean updateParent() { return true; }
  
  public void setWatcher(Watcher watcher) {
    this.watcher = watcher;
    watcher.addObserver(this);
  }
  
  public void removeWatcher() {
    watcher.deleteObserver(this);
  }
  
    
    /** notify view of change */
    public void update(Observable observable, Object obj) {

      // no need to update
      if (albumID == -1) { return; }

      Object[] arg = (Object[])obj;
      
      if ((int)arg[0] == sql.TBL_ARTISTS) { 
        Common.doNotifyFieldUpdate(sql, artistID, arg, tfArtist);
      } else if ((int)arg[0] == sql.TBL_LABELS) { 
        Common.doNotifyFieldUpdate(sql, labelID, arg, tfLabel);
      } else if ((int)arg[0] == sql.TBL_CATEGORIES) { 
        Common.doNotifyFieldUpdate(sql, categoryID, arg, tfCategory);
      } 
      
    }
    
    /**
     * -1 means no album has been loaded.
     */
    int albumID = -1;
    
    // table keys
    int mediaID = 0;
    int artistID;
    int labelID;
    int categoryID;

    SqlUtil sql;
  
}
