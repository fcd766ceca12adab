package mdb.panels;

import java.io.File;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.views.TextView;

/*
 *  About dialog showing the version and the license text.
 */
public class AboutPanel extends javax.swing.JDialog implements CONSTANT {

  /**
   * Owning frame, kept only so the constructor can read its installDir.
   */
  MusicDB app;

  /** Creates new form AboutPanel */
  public AboutPanel(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    // The parent must really be a MusicDB; any other Frame throws ClassCastException here. A null
    // parent passes the cast but then fails on app.installDir below.
    app = (MusicDB)parent;
    // Must run before txtLicense is touched, because txtLicense is created inside initComponents.
    initComponents();
 
    // The license is copied to the installDir and read from there.
    String name = "License.txt";
    // With installDir "/opt/mdb" this gives "/opt/mdb/License.txt".
    String fn = app.installDir+"/"+name;
    ClassLoader cl = this.getClass().getClassLoader();
    // Class-loader resource names have no leading slash, unlike the Class.getResource paths used
    // for the images.
    Common.copyResourceFile(cl, "mdb/res/"+name, fn);
    File file = new File(fn);
    txtLicense.setText(TextView.readTextFile(file)); 
    // Moves the caret back to the start so the scroll pane opens at the top of the license and not
    // wherever setText left the caret.
    txtLicense.setCaretPosition(0);
  }

/**
 * This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {//GEN-BEGIN:initComponents
    pnlCenter = new javax.swing.JPanel();
    pnlTabs = new javax.swing.JPanel();
    jTabbedPane1 = new javax.swing.JTabbedPane();
    tabAbout = new javax.swing.JPanel();
    pnlLogo = new javax.swing.JPanel();
    lblSpin = new javax.swing.JLabel();
    lblYmdb = new javax.swing.JLabel();
    lblBelveRa = new javax.swing.JLabel();
    jPanel1 = new javax.swing.JPanel();
    lblVersion = new javax.swing.JLabel();
    lblCopyRight = new javax.swing.JLabel();
    tabLicense = new javax.swing.JPanel();
    scrLicense = new javax.swing.JScrollPane();
    txtLicense = new javax.swing.JTextArea();
    pnlSouth = new javax.swing.JPanel();
    btnOK = new javax.swing.JButton();

    // Closing disposes the dialog. The windowClosing listener below also runs closeDialog.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("About Your MusicDB");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    pnlCenter.setLayout(new java.awt.GridBagLayout());

    pnlCenter.setBackground(new java.awt.Color(0, 0, 0));
    pnlTabs.setLayout(new java.awt.BorderLayout());

    pnlTabs.setBackground(new java.awt.Color(0, 0, 0));
    jTabbedPane1.setBackground(new java.awt.Color(255, 255, 204));
    tabAbout.setLayout(new java.awt.GridBagLayout());

    tabAbout.setBackground(new java.awt.Color(255, 255, 255));
    pnlLogo.setBackground(new java.awt.Color(255, 255, 255));
    // The leading slash resolves the image from the classpath root. If the file is absent,
    // getResource returns null and the ImageIcon constructor throws.
    lblSpin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/ymdbicon.gif")));
    pnlLogo.add(lblSpin);

    lblYmdb.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/ymdb-logo.gif")));
    pnlLogo.add(lblYmdb);

    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    // The logo panel fills the rest of its row.
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
    // Weight 100 against 50 for the right-hand logo label lets this row take the larger share of
    // extra width.
    gridBagConstraints1.weightx = 100.0;
    tabAbout.add(pnlLogo, gridBagConstraints1);

    lblBelveRa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/El-KayLogo.gif")));
    lblBelveRa.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    // Places the label in column 1, row 2, pinned to the east edge with 10 pixels above and below
    // and 11 on the right.
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.weightx = 50.0;
    gridBagConstraints1.insets = new java.awt.Insets(10, 0, 10, 11);
    tabAbout.add(lblBelveRa, gridBagConstraints1);

    jPanel1.setLayout(new java.awt.GridBagLayout());

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));
    lblVersion.setText("Version: " + MusicDB.mdbVersion);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    jPanel1.add(lblVersion, gridBagConstraints1);

    lblCopyRight.setText("Copyright 2002, Sample Studio");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
    jPanel1.add(lblCopyRight, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 100.0;
    // The weighty of 100 lets the version panel absorb the tab's spare height.
    gridBagConstraints1.weighty = 100.0;
    tabAbout.add(jPanel1, gridBagConstraints1);

    jTabbedPane1.addTab("About", tabAbout);

    tabLicense.setLayout(new java.awt.BorderLayout());

    txtLicense.setEditable(false);
    // A tab in the license text is drawn two columns wide.
    txtLicense.setTabSize(2);
    txtLicense.setMargin(new java.awt.Insets(4, 4, 4, 4));
    scrLicense.setViewportView(txtLicense);

    tabLicense.add(scrLicense, java.awt.BorderLayout.CENTER);

    jTabbedPane1.addTab("License", tabLicense);

    pnlTabs.add(jTabbedPane1, java.awt.BorderLayout.CENTER);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 100.0;
    gridBagConstraints1.weighty = 100.0;
    gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
    pnlCenter.add(pnlTabs, gridBagConstraints1);

    getContentPane().add(pnlCenter, java.awt.BorderLayout.CENTER);

    pnlSouth.setBackground(new java.awt.Color(0, 0, 0));
    btnOK.setMnemonic('O');
    btnOK.setText("OK");
    btnOK.setToolTipText("Close about");
    // Keeps this button from becoming the root pane's default button, so Enter does not close the
    // dialog.
    btnOK.setDefaultCapable(false);
    btnOK.setMinimumSize(new java.awt.Dimension(80, 27));
    // Minimum and preferred sizes are both set, fixing the button at 80 by 27 pixels under
    // FlowLayout.
    btnOK.setPreferredSize(new java.awt.Dimension(80, 27));
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnOKActionPerformed(evt);
      }
    });

    pnlSouth.add(btnOK);

    getContentPane().add(pnlSouth, java.awt.BorderLayout.SOUTH);

    // This has to come last, because it sizes the dialog from the preferred sizes of everything
    // added above.
    pack();
  }//GEN-END:initComponents

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
      setVisible(false);
      // Frees the dialog's native window resources, so a new AboutPanel is needed to show it
      // again.
      dispose();
    }//GEN-LAST:event_btnOKActionPerformed

  /** Closes the dialog */
  final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
      setVisible (false);
      dispose ();
  }//GEN-LAST:event_closeDialog
  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JPanel tabLicense;
  private javax.swing.JLabel lblCopyRight;
  private javax.swing.JLabel lblVersion;
  private javax.swing.JPanel pnlSouth;
  private javax.swing.JPanel pnlCenter;
  private javax.swing.JLabel lblBelveRa;
  /**
   * Filled once by the constructor from the copied license file.
   */
  private javax.swing.JTextArea txtLicense;
  private javax.swing.JPanel pnlTabs;
  private javax.swing.JPanel tabAbout;
  private javax.swing.JScrollPane scrLicense;
  private javax.swing.JLabel lblSpin;
  private javax.swing.JLabel lblYmdb;
  private javax.swing.JButton btnOK;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel pnlLogo;
  private javax.swing.JTabbedPane jTabbedPane1;
  // End of variables declaration//GEN-END:variables

}
