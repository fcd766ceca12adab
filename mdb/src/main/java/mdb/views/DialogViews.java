/*
 * Modal dialog that hosts one ExploreView chosen by an integer type code. The constructor picks or
 * builds the view, sets the title, passes it data through update, lays out OK, Cancel and Clear
 * buttons, then removes the buttons that do not apply. OK and window closing both call
 * doExit(false), which asks the view to update its parent when updateView is set and keeps the
 * dialog open if that fails; Cancel asks for confirmation first. Clear resets the fields of the
 * notes, multi-table, import or custom media view.
 */
package mdb.views;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import mdb.CONSTANT;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

/*
 *  This class is used to display various view dialogs
 */

public class DialogViews extends javax.swing.JDialog
    implements CONSTANT {
  
  /**
   * Created once at class load and reused, so every type 1 or type 2 dialog shows the same panel
   * instance, refreshed by the update call in the constructor.
   */
  private static final SongDetailView songDetView = new SongDetailView(false);
  private static final AlbumDetailView albumDetView = new AlbumDetailView(false);
  
  /**
   * For each listed type, only the matching typed field is set, and view refers to that same panel
   * so the dialog can display and update it.
   */
  private NotesView notesView;
  private MultiTableView multiView;
  private TrackSelectView trackView;
  private ImportView importView;
  private ExploreView view;
  private ImageView imageView;
  private TextView textView;
  private MediaCustomView mediaView;
  
  private JButton btnClear;
  private javax.swing.JPanel viewPanel;
  public JButton btnOK;
  private javax.swing.JPanel buttonPanel;
  private JButton btnCancel;
  
  /**
   * When false, only OK remains, and OK closes without calling updateParent.
   */
  boolean updateView;
  
  /**
   * Delegates with an empty string as user2, for types that take their data from key.
   */
  public DialogViews(Frame frame, boolean modal, boolean updateView, Object parent, int type, Integer key, String info, SqlUtil sql) {
    this(frame, modal, updateView, parent, type, key, info, sql, "");
  
  }
  
  public DialogViews(Frame frame, boolean modal, boolean updateView, Object parent, int type, Integer key, String info, SqlUtil sql, Object user2) {
    super(frame, modal);

    this.updateView = updateView;
    
    // Types 5 to 10 and 16 reuse MultiTableView, choosing its table, prefilling info and showing
    // one, two or three fields. Types 3 and 4 differ only in title. Types 14, 15 and 17 load their
    // view from user2.
    switch (type) {
      case 1:
        view = albumDetView;
        setTitle("Album Information");
        break;
      case 2:
        view = songDetView;
        setTitle("Song Information");
        break;
      case 3:
        notesView = new NotesView();
        view = notesView;
        notesView.setNotesFor(info);
        setTitle("Song Notes");
        break;
      case 4:
        notesView = new NotesView();
        view = notesView;
        setTitle("Album Notes");
        notesView.setNotesFor(info);
        break;
      case 5:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Album Title");
        multiView.setTable(SqlUtil.TBL_LPTITLES);
        multiView.setData(info);
        multiView.lblField1.setText("Album Title:");
        multiView.lblField2.setVisible(false);
        multiView.tfField2.setVisible(false);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 6:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Song Title");
        multiView.setTable(SqlUtil.TBL_SONGS);
        multiView.setData(info);
        multiView.lblField1.setText("Song Title:");
        multiView.lblField2.setText("Composer:");
        multiView.lblField2.setVisible(true);
        multiView.tfField2.setVisible(true);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 7:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Artist");
        multiView.setTable(SqlUtil.TBL_ARTISTS);
        multiView.setData(info);
        multiView.lblField1.setText("First Name:");
        multiView.lblField2.setText("Last Name:");
        multiView.lblField2.setVisible(true);
        multiView.tfField2.setVisible(true);
        multiView.lblField3.setVisible(true);
        multiView.cbxField3.setVisible(true);
        multiView.lblField3.setText("Maintain Albums:");
        break;
      case 8:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Media");
        multiView.setData(info);
        multiView.setTable(SqlUtil.TBL_MEDIA);
        multiView.lblField1.setText("Media:");
        multiView.lblField2.setVisible(false);
        multiView.tfField2.setVisible(false);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 9:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Label");
        multiView.setData(info);
        multiView.setTable(SqlUtil.TBL_LABELS);
        multiView.lblField1.setText("Label:");
        multiView.lblField2.setVisible(false);
        multiView.tfField2.setVisible(false);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 10:
        multiView = new MultiTableView(this);
        view = multiView;
        setTitle("Add New Category");
        multiView.setData(info);
        multiView.setTable(SqlUtil.TBL_CATEGORIES);
        multiView.lblField1.setText("Category:");
        multiView.lblField2.setVisible(false);
        multiView.tfField2.setVisible(false);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 11:
        // Clear is removed for this type after initComponents.
        trackView = new TrackSelectView(1);
        view = trackView;
        setTitle(panelTitle[HDG_SELECTTRACK]);
        
        break;

      case 12:
        importView = new ImportView();
        view = importView;
        setTitle(panelTitle[HDG_IMPORTT]);
        importView.setImportType(info);
        break;
        
      // Type 14 is fed only here; the key update below is skipped for it.
      case 14:
        imageView = new ImageView();
        view = imageView;
        setTitle("Cover Image: " + info);
        view.update(user2, sql, parent, updateView);
        break;

      case 15:
        textView = new TextView();
        view = textView;
        setTitle("Text View: " + info);
        // Types 15 and 17 are updated here with user2 and again with key below.
        view.update(user2, sql, parent, updateView);
        break;
        
      case 16:
        multiView = new MultiTableView(this);
        view = multiView;
        multiView.setData(info);
        setTitle("Add New Rating");
        multiView.setTable(SqlUtil.TBL_RATINGS);
        multiView.lblField1.setText("Rating:");
        multiView.lblField2.setVisible(false);
        multiView.tfField2.setVisible(false);
        multiView.lblField3.setVisible(false);
        multiView.cbxField3.setVisible(false);
        break;
      case 17:  
        mediaView = new MediaCustomView();
        view = mediaView;
        setTitle("Custom Media Selection");
        view.update(user2, sql, parent, updateView);  // set current selections
        break;
        
    } // end switch
    
    // Every type except 14 receives key, sql, parent and updateView through ExploreView.update.
    if (type != 14) {
      view.update(key, sql, parent, updateView);
    }
    
    initComponents();
    
    // Buttons can be removed only after initComponents has created them. Type 11 loses Clear, only
    // OK stays when updateView is false, and type 17 loses Cancel.
    if (type == 11) {
      buttonPanel.remove(btnClear);
    }
    if (!updateView) {
      buttonPanel.remove(btnCancel);
      buttonPanel.remove(btnClear);
    }
    if (type == 17) {
      buttonPanel.remove(btnCancel);
    }
    
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    viewPanel = new javax.swing.JPanel();
    buttonPanel = new javax.swing.JPanel();
    btnOK = new javax.swing.JButton();
    btnCancel = new javax.swing.JButton();
    btnClear = new javax.swing.JButton();

    // Closing the window goes to closeDialog, which treats it like OK.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    // Forces modality even if the constructor received modal as false.
    setModal(true);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    viewPanel.setLayout(new java.awt.BorderLayout());

    viewPanel.setPreferredSize(new java.awt.Dimension(400, 400));
    // The view is cast to Component, so every hosted view must be a Swing component.
    viewPanel.add("Center", (Component)view);

    getContentPane().add(viewPanel, "Center");

    btnOK.setMnemonic('O');
    btnOK.setText("OK");
    btnOK.setToolTipText("Close dialog");
    btnOK.setDefaultCapable(false);
    btnOK.setMaximumSize(new java.awt.Dimension(32767, 32767));
    btnOK.setMinimumSize(new java.awt.Dimension(95, 25));
    btnOK.setPreferredSize(new java.awt.Dimension(95, 25));
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnOKActionPerformed(evt);
      }
    });
    // keyReleased forwards any key released while a button has focus to keyPressed, which runs
    // that button's action.
    btnOK.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        keyPressed(evt);
      }
    });

    buttonPanel.add(btnOK);

    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.setToolTipText("Cancel");
    btnCancel.setDefaultCapable(false);
    btnCancel.setMaximumSize(new java.awt.Dimension(32767, 32767));
    btnCancel.setMinimumSize(new java.awt.Dimension(95, 25));
    btnCancel.setPreferredSize(new java.awt.Dimension(95, 25));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnCancelActionPerformed(evt);
      }
    });
    btnCancel.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        keyPressed(evt);
      }
    });

    buttonPanel.add(btnCancel);

    btnClear.setMnemonic('L');
    btnClear.setText("Clear");
    btnClear.setToolTipText("Clear all text areas");
    btnClear.setDefaultCapable(false);
    btnClear.setMaximumSize(new java.awt.Dimension(32767, 32767));
    btnClear.setMinimumSize(new java.awt.Dimension(95, 25));
    btnClear.setPreferredSize(new java.awt.Dimension(95, 25));
    btnClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnClearActionPerformed(evt);
      }
    });
    btnClear.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        keyPressed(evt);
      }
    });

    buttonPanel.add(btnClear);

    getContentPane().add(buttonPanel, "South");

    pack();
  }

  /**
   * Dispatches on the source button: OK exits without cancel, Cancel exits after confirmation, and
   * Clear clears.
   */
  private void keyPressed(java.awt.event.KeyEvent evt) {
        System.out.println("Dialog - KeyPressed");
        Object srce = evt.getSource();
        if (srce == btnOK) {
      doExit(false);
    } else if (srce == btnCancel) {
      doExit(true);
    } else if (srce == btnClear) {
      doClear();
    }
  }

  private void btnClearActionPerformed(java.awt.event.ActionEvent evt) {
    doClear();

  }

  private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
      doExit(true);
  }

  private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
      doExit(false);
  }

  /** Closes the dialog */
  final void closeDialog(java.awt.event.WindowEvent evt) {
    doExit(false);
  }

    /**
     * On OK with updateView set, a false updateParent keeps the dialog shown so the input can be
     * corrected. On cancel, a confirmation box asks first: No keeps the dialog open, while closing
     * the box returns CLOSED_OPTION and the dialog closes.
     */
    public void doExit(boolean cancel) {

      if (!cancel) {
        if (updateView && !view.updateParent()) {
          setVisible(true);
          return;
        }
      } else {
        int result = JOptionPane.showOptionDialog(this,
          "DLV001 - Any changes will be lost!\n\nDo you wish to cancel?",
          "Warning",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          null,
          null);
        if (result == JOptionPane.NO_OPTION) {
          setVisible(true);
          return;
        }
      }
      
      // cleanup
      if (view instanceof NotesView) {
        notesView = null;
      } else if (view instanceof MultiTableView) {
        multiView = null;
      } else if (view instanceof TrackSelectView) {
        trackView = null;
      } else if (view instanceof ImportView) {
        importView = null;
      }

      setVisible(false);
      dispose();

    }
    
    /**
     * Other views, such as the detail, image, text and track views, are left untouched.
     */
    private void doClear() {
      if (view instanceof NotesView) {
        notesView.clearNotes();
      } else if (view instanceof MultiTableView) {
        multiView.tfField1.setText("");
        multiView.tfField2.setText("");
        multiView.cbxField3.setSelected(false);
      } else if (view instanceof ImportView) {
        // The preview model is emptied and fireTableDataChanged makes its table redraw; the file
        // path, preview and results text are blanked and Import is disabled.
        importView.modPreview.clear();
        importView.modPreview.fireTableDataChanged();
        importView.tfFile.setText("");
        importView.txtPreview.setText("");
        importView.txtResults.setText("");
        importView.btnImport.setEnabled(false);
      } else if (view instanceof MediaCustomView) {
        mediaView.clearCheckBoxes();
      }
    }
    
}
