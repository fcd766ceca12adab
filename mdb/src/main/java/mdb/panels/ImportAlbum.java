package mdb.panels;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.UIManager;

import mdb.CONSTANT;

/**
 * ImportAlbum.java
 */

public class ImportAlbum extends JDialog implements CONSTANT 
{
    /** Creates new form ImportAlbum */
    public ImportAlbum(java.awt.Frame parent, boolean modal, 
                       ImportPanel panel, Vector albums, String title) 
    {
        // Lists the albums matching title and writes the chosen album's key to panel.dialogID.
        // Each element of albums is an Object[] of {key as Integer, title, media}.
        super(parent, modal);
        this.albums = albums;   //list of albums
        this.title = title;     //the title to find
        this.parent = panel;    //the importPanel

        initComponents();
        // Must follow initComponents, which creates txtMessage and lstAlbums.
        setListItems(); //fill list items
    }

    private void initComponents() 
    {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlMessage = new javax.swing.JPanel();
        txtMessage = new javax.swing.JTextArea();
        pnlAlbums = new javax.swing.JPanel();
        scrAlbums = new javax.swing.JScrollPane();
        lstAlbums = new javax.swing.JList();
        pnlButton = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();

        setTitle("Select Album To Import");
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // Closing the window is handled like OK, so the highlighted album is still chosen.
                closeDialog(evt);
            }
        });

        pnlMessage.setLayout(new java.awt.BorderLayout());

        txtMessage.setWrapStyleWord(true);
        txtMessage.setLineWrap(true);
        txtMessage.setEditable(false);
        txtMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        txtMessage.setText("\n");
        txtMessage.setBackground((Color)UIManager.getDefaults().get("Panel.background"));
        txtMessage.setMargin(new java.awt.Insets(10, 10, 10, 10));
        pnlMessage.add(txtMessage, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlMessage, java.awt.BorderLayout.NORTH);

        pnlAlbums.setLayout(new java.awt.BorderLayout());

        pnlAlbums.setBorder(new javax.swing.border.TitledBorder("Albums"));
        scrAlbums.setViewportView(lstAlbums);

        pnlAlbums.add(scrAlbums, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlAlbums, java.awt.BorderLayout.CENTER);

        btnOK.setToolTipText("Close");
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.setDefaultCapable(false);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        pnlButton.add(btnOK);

        getContentPane().add(pnlButton, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_btnOKActionPerformed
    {//GEN-HEADEREND:event_btnOKActionPerformed
        // handle selected album
        doDialogExit();
    }//GEN-LAST:event_btnOKActionPerformed
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) 
    {//GEN-FIRST:event_closeDialog
        // handle close event the same way as selecting the OK button
        doDialogExit();
    }//GEN-LAST:event_closeDialog
    
    /**
     * Needs a selected row: getSelectedIndex() returns -1 when nothing is selected, and the dialog
     * then stays open until an album is chosen. setListItems selects row 0, so a non-empty albums
     * list starts with a selection.
     */
    private void doDialogExit()
    {
        //handle the user selection here
        int index = lstAlbums.getSelectedIndex();
        if (index == -1) return;
        Object[] item = new Object[3];  //0-DBKEY, 1-Title, 2-Media
        item = (Object[])albums.elementAt(index);
        
        //set parent dialog ID to the selected album
        parent.dialogID = (Integer)item[0];
        setVisible(false);
        dispose();
    }
    
    private void setListItems()
    {
        //Album
        Object[] item = new Object[3];
        String[] titles = new String[albums.size()];
        txtMessage.setText("There are " + albums.size() 
                         + " albums matching [ " + title 
                         + " ].\n\nFrom the list below, select the album for this import operation and then click OK");
        // Row i of the list is element i of albums. This lets doDialogExit map the selected index
        // straight back to its row.
        for (int i = 0;  i < albums.size(); i++)
        {
            //add the album item to the list
            item = (Object[]) albums.elementAt(i);
            // Example: the row {12, "Greatest Hits", "CD"} is shown as "Greatest Hits [ CD ]".
            // Title and media must be non-null for toString.
            titles[i] = item[1].toString() + " [ " + item[2].toString() + " ]";
        }
        lstAlbums.setListData(titles);
        // Preselects the first row, so OK or closing without a click still yields an album.
        lstAlbums.setSelectedIndex(0);
    }
            
    // Variables declaration - do not modify
    private javax.swing.JButton btnOK;
    private javax.swing.JScrollPane scrAlbums;
    private javax.swing.JList lstAlbums;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel pnlMessage;
    private javax.swing.JPanel pnlButton;
    private javax.swing.JPanel pnlAlbums;
    private javax.swing.JTextArea txtMessage;
    // End of variables declaration

    //non-GUI items
    protected Vector albums;
    protected String title;
    protected ImportPanel parent;
}
