/*
 * Shows and edits the personal-collection entries stored for one album: a form of text fields, a
 * rating combo box and a notes area sits above a table with one row per owned copy. The host first
 * passes a Watcher through setWatcher and then calls update with an album key. The first call
 * builds the table and fills the rating list, and each new key loads the album header and its rows
 * from the database. tableUpdate copies a chosen row into the form, and the focus-lost handlers
 * write edited fields back into the model and set that row's Status cell to true. hasChanged later
 * stores every flagged row with an insert or update and sets the album's personal flag, while row
 * deletion and notes changes reach the database at once.
 */
package mdb.views;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import mdb.CONSTANT;
import mdb.Common;
import mdb.Watcher;
import mdb.panels.PersonalPanel;
import mdb.util.ExploreView;
import mdb.util.JTextFieldFilter;
import mdb.util.MdbColumnFormat;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.MdbTableModel;
import mdb.util.MdbTableRowData;
import mdb.util.OrganizableTablePane;
import mdb.util.OrganizerTableInput;
import mdb.util.SqlUtil;
import mdb.util.StdTableInterface;
import mdb.util.editors.AutoFillEditor;
import mdb.util.renderer.DateRenderer;
import mdb.util.renderer.DecimalRenderer;

/**
 * Acts as the explorer view that the table pane calls back into (tableUpdate, tableDelete) and as
 * an Observer of the shared Watcher, so rating additions made in other views refresh this combo.
 */
public class PersonalView extends JPanel implements ExploreView, Observer,
        CONSTANT {

    // ****************************************************************************
    // *                       Global variable declarations.                      *
    // ****************************************************************************

    protected Watcher watcher;

    /**
     * Last object passed to update; an equal object returns at once, so repeated calls for the
     * same album neither save nor reload.
     */
    private Object curUserObject;


    /**
     * One listener serves the buttons, the text fields and the combo box; it is removed and
     * re-added around programmatic combo changes so they do not run the rating check.
     */
    ActionListener al;
    /**
     * Focus-gained records the field's old text, and focus-lost compares against it before writing
     * the value back into the table model.
     */
    FocusListener fl;
    private JButton btnAddNotes;
    private JButton btnDelNotes;
    private JButton btnAddRating;

    /**
     * Editable, so a user can type a rating that is not in the list; such text has key -1 and
     * leads to the add-rating prompt in doNotFound.
     */
    private JComboBox cboRating;

    private JTextField tfAlbum;
    private JTextField tfArtist;
    private JTextField tfMedia;
    private JTextField tfTag;
    /**
     * Its input filter is retuned in update from the DateFormat preference; tfDateSold gets the
     * same treatment.
     */
    private JTextField tfDate;
    private JTextField tfAmount;
    private JTextField tfDateSold;
    private JTextField tfAmountSold;
    /**
     * Read-only until the add-notes button is pressed or a row that already has notes is loaded.
     */
    private JTextArea txtNotes;
    /**
     * Created empty in initComponents; createTable later places the table pane in its centre.
     */
    private JPanel pnlTable;

    /**
     * Set on each update; getPrefs and the Watcher messages both use it.
     */
    protected PersonalPanel parent;

    /**
     * Null until the first update call, and nearly every database, date or currency step goes
     * through it, so update must run before any row is shown.
     */
    protected SqlUtil sql;

    protected JTable mdbTable;

    /**
     * Holds 11 columns; the cc constants below give the index of each, and column 0 is read as the
     * row key, -1 for a row not yet stored.
     */
    protected MdbTableModel mdbData;

    /**
     * Navigation pane wrapping mdbTable; update calls moveToFirst on it after a successful load.
     */
    protected OrganizableTablePane dbNav;

    /** Button set shown by the table pane. */
    int buttons = defaultButtons;

    /**
     * Becomes true after the first update has built the table; fillComboBox also uses it to decide
     * whether to clear the model before refilling.
     */
    public boolean init = false;

    /**
     * Set by any edit; update calls hasChanged only while it is set, and both hasChanged and
     * doAlbumUpdate clear it.
     */
    private boolean changed = false;

    /**
     * Row index last shown in the form; resetting it to -1 makes the next tableUpdate reload even
     * when the same index is chosen again.
     */
    private int curRow = -1;
    /**
     * Album whose rows are shown; starts at 0, and update skips reloading when passed the same
     * key.
     */
    private int albumID;
    private int mediaID;
    /**
     * Notes key of the current row: 1 means the row has no stored notes, a value above 1 is the
     * key of its notes row.
     */
    private int notesID;
    private int ratingID;

    /**
     * Set to -1 by doDialogView and to the stored key by setDialogRecordKey, so a positive value
     * after the dialog closes means a row was added.
     */
    private int dialogID;
    private String[] dialogFields;
    /**
     * Text a field held when it gained focus; an unchanged value on focus loss skips the
     * write-back.
     */
    private String tfOldValue;

    /**
     * True only while update(Observable, Object) refills the rating list, so the combo action does
     * not move focus during that reload.
     */
    private boolean fromNotify = false;

    /**
     * Model column indices, in the same order as the SELECT in update and the new-row defaults: 1
     * rating text, 2 tag, 3/4 acquired date and amount, 5/6 sold date and amount, 7 rating key, 8
     * album key, 9 notes key, 10 Status.
     */
    private static int ccRating = 1;
    private static int ccTag = 2;
    private static int ccDateAcq = 3;
    private static int ccAmtAcq = 4;
    private static int ccDateSold = 5;
    private static int ccAmtSold = 6;
    private static int ccRatingID = 7;
    private static int ccAlbumID = 8;
    private static int ccNotesID = 9;
    private static int ccStatus = 10;

    /**
     * Re-entry guards: doingNotFound suppresses the combo focus-lost check after declining to add
     * a rating, and doingFocusLost stops the date handler running again while its warning dialog
     * is up.
     */
    private boolean doingNotFound = false;
    private boolean doingActionPerformed = false;
    private boolean doingFocusLost = false;



    // ******************************************************************************
    // *                                 Constructor.                               *
    // ******************************************************************************

    /**
     * Creates new PersonalView
     */
    public PersonalView() {
        // Only builds the form; the table, the rating list and the database link arrive with the
        // first update call.
        initComponents();    
    }

 
  
    // ******************************************************************************
    // *                                 Accessor methods.                          *
    // ******************************************************************************

    public void createTable() {
        // create currency editor
        TableCellEditor currency = new DefaultCellEditor(new JTextField(10)) {

            // Installs a fresh currency filter document on the shared editor field each time
            // editing of an amount cell starts.
            public Component getTableCellEditorComponent(JTable myTable,
                    Object value, boolean isSelected, int row, int column) {
                JTextField myField = (JTextField) super.getTableCellEditorComponent(
                        myTable, value, isSelected, row, column);

                myField.setDocument(new JTextFieldFilter(JTextFieldFilter.CURRENCY));

                return myField;
            }
        };
        
        // The new-row defaults set below give a key of -1 and, for columns 1 to 10, empty rating,
        // tag and dates, zero amounts, rating key 1, album key -1, notes key 1 and Status true, so
        // an added row is saved as an insert.
        mdbTable = new JTable();
        mdbData = new MdbTableModel(new MdbColumnFormat[] {
                    new MdbColumnFormat("", 20, SwingConstants.CENTER),
                    new MdbColumnFormat("Rating", 85, SwingConstants.CENTER),
                    new MdbColumnFormat("ID", 85, SwingConstants.CENTER),
                    new MdbColumnFormat("Acquired", 100, SwingConstants.RIGHT),
                    new MdbColumnFormat("Amount", 70, SwingConstants.LEFT),
                    new MdbColumnFormat("Sold", 100, SwingConstants.RIGHT),
                    new MdbColumnFormat("Amount", 70, SwingConstants.LEFT),
                    new MdbColumnFormat("ratingID", 60, SwingConstants.CENTER),
                    new MdbColumnFormat("albumID", 60, SwingConstants.CENTER),
                    new MdbColumnFormat("notesID", 60, SwingConstants.CENTER),
                    new MdbColumnFormat("Status", 50, SwingConstants.CENTER)
                });
    
        // default values for a newly added row
        mdbData.setNewRowData(new Integer(-1),
                new Object[] {
                    "", "", "", new BigDecimal(0), "",
                    new BigDecimal(0), new Integer(1), new Integer(-1), new Integer(1), new Boolean(true)
                });

        // create table
        StdTableInterface sti = new StdTableInterface(sql, -1, this, false);

        // Lets the standard table helper attach the model and its behaviour to mdbTable before
        // per-column renderers are set.
        sti.createTable(mdbTable, mdbData, false, false);

        TableColumnModel colmod = mdbTable.getColumnModel();

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();

        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // Column 0 is skipped and keeps the default renderer.
        for (int k = 0; k < mdbData.columns.length; k++) {
            if (k > 0) {
                // amounts get a decimal renderer and currency editor, dates a date renderer,
                // columns after the sold date are hidden
                if (k == ccAmtAcq || k == ccAmtSold) {
                    // Both amount columns share the single currency editor instance created above.
                    colmod.getColumn(k).setCellRenderer(new DecimalRenderer(7, 2, SwingConstants.RIGHT));
                    colmod.getColumn(k).setCellEditor(currency);
                } else if (k == ccDateAcq || k == ccDateSold) {
                    colmod.getColumn(k).setCellRenderer(new DateRenderer(sql));
                    
                } else if (k > ccDateSold) {
                    // Reached only for columns 7 to 10 (rating key, album key, notes key, Status),
                    // since column 6 is caught by the amount test first; zero widths hide them
                    // while keeping their data in the model.
                    colmod.getColumn(k).setMinWidth(0);
                    colmod.getColumn(k).setMaxWidth(0);
                    colmod.getColumn(k).setPreferredWidth(0);
                }
           }
       }


        // create table pane and add to table panel
        dbNav = new OrganizableTablePane(sql, null, mdbTable, new OrganizerTableInput(), buttons, ListSelectionModel.SINGLE_SELECTION);

        // Table pane fills the area below the form; the form itself goes into NORTH in
        // initComponents.
        pnlTable.add(dbNav, BorderLayout.CENTER);


    }

    // End of createTable


    // ******************************************************************************
    // *                                   Events.                                  *
    // ******************************************************************************

    private void initComponents() {
        // Form panel goes NORTH and the table panel CENTER, so extra height goes to the table.
        setLayout(new BorderLayout());
        
        setBorder(new EmptyBorder(2, 2, 2, 2));

        // Both anonymous listeners only forward to the view methods, so all event logic stays in
        // viewActionPerformed, viewFocusGained and viewFocusLost.
        al = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    viewActionPerformed(e);
                }
            };
        fl = new FocusAdapter() {

                public void focusGained(FocusEvent e) {
                    viewFocusGained(e);
                }

                public void focusLost(FocusEvent e) {
                    viewFocusLost(e);
                }
            };

        KeyAdapter kl = new KeyAdapter() {

                public void keyReleased(KeyEvent evt) {
                    viewKeyReleased(evt);
                }
            };

        // Odd columns hold labels (1, 5), fields (3, 7), a growing filler (9) and buttons (11);
        // even rows are gaps, and row 15 grows so the notes area takes spare height.
        FormLayout layout = new FormLayout(
                "min, 3dlu, 50dlu, 10dlu, pref, 3dlu, 50dlu, 3dlu, min:grow, 3dlu, min",
                // 1     2    3     4     5    6    7     8    9          10    11
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref:grow"
                //1  2    3  4    5  6    7  8    9  10   11 12   13 14   15
        );
        PanelBuilder builder = new PanelBuilder(layout);

        builder.setBorder(Borders.DLU4_BORDER);

        CellConstraints cc = new CellConstraints();

       
        // create buttons
        btnAddRating = createButton("Add16.gif");
        btnAddNotes = createButton("Add16.gif");
        btnDelNotes = createButton("Delete16.gif");
        
        // rating
        cboRating = new JComboBox();
        // Typing is allowed; AutoFillEditor below is given the same model so typed text can
        // complete against the list.
        cboRating.setEditable(true);
        cboRating.setPreferredSize(new Dimension(130, 21));
        // cboRatingModel is a field initializer, and those run before the constructor body, so it
        // exists when initComponents runs.
        cboRating.setModel(cboRatingModel);
        new AutoFillEditor(cboRating, cboRatingModel);
        cboRating.addActionListener(al);
         ((JTextField)cboRating.getEditor().getEditorComponent()).addFocusListener(fl);
        
        // Arguments are editable, date, amount: album, media and artist are read-only, the tag is
        // free text, and the other four get date or currency filters.
        tfAlbum = createTextField(false, false, false);
        tfMedia = createTextField(false, false, false);
        tfArtist = createTextField(false, false, false);
        tfTag = createTextField(true, false, false);
        tfDate = createTextField(true, true, false);
        tfAmount = createTextField(true, false, true);
        tfDateSold = createTextField(true, true, false);
        tfAmountSold = createTextField(true, false, true);
        
        
        // 1st row
        builder.add(new JLabel("Album:"), cc.xy(1, 1));
        // Album field spans columns 3 to 11, the whole width after the label.
        builder.add(tfAlbum, cc.xywh(3, 1, 9, 1));
        
        // 2nd row
        builder.add(new JLabel("Media:"), cc.xy(1, 3));
        builder.add(tfMedia, cc.xy(3, 3));
        builder.add(new JLabel("Artist:"), cc.xy(5, 3));
        builder.add(tfArtist, cc.xywh(7, 3, 5, 1));
        
        // 3rd row
        builder.add(new JLabel("ID:"), cc.xy(1, 5));
        builder.add(tfTag, cc.xy(3, 5));
        builder.add(new JLabel("Rating:"), cc.xy(5, 5));
        // Combo spans columns 7 to 9, leaving column 11 for the add-rating button.
        builder.add(cboRating, cc.xywh(7, 5, 3, 1));
        builder.add(btnAddRating, cc.xy(11, 5));
       
        // 4th row
        builder.add(new JLabel("Aquired:"), cc.xy(1, 7));
        builder.add(tfDate, cc.xy(3, 7));
        builder.add(new JLabel("Amount:"), cc.xy(5, 7));
        builder.add(tfAmount, cc.xy(7, 7));

        // 5th row
        builder.add(new JLabel("Sold:"), cc.xy(1, 9));
        builder.add(tfDateSold, cc.xy(3, 9));
        builder.add(new JLabel("Amount:"), cc.xy(5, 9));
        builder.add(tfAmountSold, cc.xy(7, 9));
                   
        // notes
        final JPanel scrPanel = new JPanel(new BorderLayout());
        // txtNotes is created inside the JScrollPane constructor call, so the field is assigned
        // before its listener is added below.
        JScrollPane scr = new JScrollPane(txtNotes = new JTextArea());

        txtNotes.addFocusListener(fl);
        txtNotes.setEditable(false);
        txtNotes.setFont(new Font("DialogInput", Font.PLAIN, 12));
        txtNotes.setLineWrap(false);
        txtNotes.setTabSize(4);
        scrPanel.add(scr, BorderLayout.CENTER);
       
        // notes
        builder.add(new JLabel("Notes:"), cc.xy(1, 11));
        // Notes area covers columns 3 to 9 and rows 11 to 15, with the add and delete buttons
        // beside it in column 11.
        builder.add(scr, cc.xywh(3, 11, 7, 5));
        builder.add(btnAddNotes, cc.xy(11, 11));
        builder.add(btnDelNotes, cc.xy(11, 13));
        
        // add all controls to form panel
        add(builder.getPanel(), BorderLayout.NORTH);

        // create table panel and add to form panel
        pnlTable = new JPanel();

        pnlTable.setLayout(new BorderLayout());
        // Keeps at least 150 pixels of table visible when the form takes the top space.
        pnlTable.setMinimumSize(new Dimension(100, 150));

        add(pnlTable, BorderLayout.CENTER);
        
    }    // End of initComponents


    /**
     * Every field, editable or not, gets the shared action and focus listeners; the flags only
     * decide editability and the input filter.
     */
    private JTextField createTextField(boolean editable, boolean date, boolean amount) {
        JTextField tf = new JTextField();

        tf.addActionListener(al);
        tf.addFocusListener(fl);
        tf.setEditable(editable);

        // Amount is tested first, so a field flagged as both amount and date gets the currency
        // filter.
        if (amount) {
            tf.setDocument(new JTextFieldFilter(JTextFieldFilter.CURRENCY));
            tf.setHorizontalAlignment(SwingConstants.RIGHT);

        } else if (date) {
            // Limit 10 is a starting value; update replaces the accepted characters and limit from
            // the date format preference.
            tf.setDocument(new JTextFieldFilter(JTextFieldFilter.DATE, 10));
            tf.setHorizontalAlignment(SwingConstants.CENTER);
        }

        return tf;
    }


    /**
     * Icons load from /mdb/images on the classpath; buttons start disabled until setFieldState or
     * tableUpdate enables them for a loaded row.
     */
    private JButton createButton(String image) {
        JButton btn = new JButton();

        // add icon and event hander
        btn.setIcon(new ImageIcon(
                getClass().getResource("/mdb/images/" + image)));
        btn.addActionListener(al);
        btn.setEnabled(false);

        return btn;
    }


    /**
     * Dispatches on the event source: the three buttons, Enter in a text field, or a combo
     * selection.
     */
    private void viewActionPerformed(ActionEvent evt) {
        Object srce = evt.getSource();

        // add a new rating
        if (srce == btnAddRating) {
            // Opens the add dialog for the ratings table; on success addDbTableRow refills the
            // combo, selects the new rating and notifies watchers.
            addDbTableRow(16, SqlUtil.TBL_RATINGS, "", cboRating);


     // add notes
        } else if (srce == btnAddNotes) {
            // Only unlocks the area; the text is first stored when the area loses focus, through
            // doNotesUpdate.
            txtNotes.setEditable(true);
            btnAddNotes.setEnabled(false);
            btnDelNotes.setEnabled(true);
            txtNotes.requestFocus();


       // delete notes
        } else if (srce == btnDelNotes) {
            // if there were no notes initially
            if (notesID == 1) {
                // Notes key 1 means nothing is stored yet, so clearing the text is enough and no
                // prompt is shown.
                txtNotes.setText("");

            // if there were notes initially and changed
            } else {
                // Any answer other than YES leaves the stored notes in place, though the buttons
                // below still reset.
                int result = getDialogResult("001 - Delete the notes for this personal collection?\n" +
                                             "YES to confirm, NO to cancel.\n\n", null);

                // Only YES deletes. doNotesUpdate with empty text removes the stored
                // notes and resets notesID to 1.
                if (result == JOptionPane.YES_OPTION) {
                    txtNotes.setText("");

                    doNotesUpdate(notesID, true, txtNotes);
                }
            }

            // Both branches end with the notes area read-only and the add button available again.
            btnAddNotes.setEnabled(true);
            btnDelNotes.setEnabled(false);
            txtNotes.setEditable(false);
                tfTag.requestFocus();
            changed = true;


        // carriage return entered
        } else if (srce instanceof JTextField) {
            // Enter moves along the form: tag, rating, acquired date, amount, sold date, sold
            // amount, then notes when editable or else the table.
            if (srce == tfTag) {
                 cboRating.requestFocus();    
            
            } 
            else if (srce == tfDate) {
                tfAmount.requestFocus();
            }
            else if (srce == tfAmount) {
                tfDateSold.requestFocus();   
            }
            else if (srce == tfDateSold) {
                tfAmountSold.requestFocus();
            }
            else if (srce == tfAmountSold) {
               if (txtNotes.isEditable()) {
                    txtNotes.requestFocus();
                }
                else {
                    mdbTable.requestFocus();  
                }
             }
            
        // rating changed
        } else if (srce instanceof JComboBox) {
            // A combo selection with no table row selected has nowhere to be stored, so it is
            // ignored.
            int row = mdbTable.getSelectedRow();
            
            if (row == -1){
                return;
            }
            
            // getDbKey returns -1 when the selected item is typed text not found in the list;
            // checkRating then offers to add it.
            int newID = cboRatingModel.getDbKey(cboRatingModel.getSelectedIndex());
            
            newID = checkRating(newID);
            
            // move focus
            if (newID != -1 && !fromNotify) {
                // Focus only moves on when a rating was stored, and not while the list is being
                // reloaded from a Watcher message.
                tfDate.requestFocus();
            }

        }

    }


    // End of viewActionPerformed


    final void viewFocusGained(FocusEvent evt) {
        // Only text fields take part; for the combo this is its editor field, which has the
        // listener too.
        if (evt.getSource() instanceof JTextField) {
            JTextField tf = (JTextField) evt.getSource();
            
            // Saved for the comparison in viewFocusLost, so merely tabbing through a field does
            // not flag the row.
            tfOldValue = tf.getText();

            tf.setSelectionStart(0);
            tf.setSelectionEnd(tf.getText().length());
       }
    }


    /**
     * Writes the field that lost focus back into the selected row; the final branch handles the
     * combo editor, the remaining listener source.
     */
    final void viewFocusLost(FocusEvent evt) {
        Object srce = evt.getSource();

        if (srce == txtNotes) {
            if (mdbTable.getSelectedRow() == -1) {
                return;
            }
            // Notes are saved on every focus loss, inserting, updating or deleting the notes row
            // depending on the text and notesID.
            doNotesUpdate(notesID, true, txtNotes);
        
        // tfAmount/AmountSold focus lost
        } else if (srce == tfAmount || srce == tfAmountSold) {
            int row = mdbTable.getSelectedRow();

            if(row == -1){
                return;
            }
            
             JTextField tf = (JTextField) evt.getSource();

            // Unchanged text returns early, leaving the row and its Status flag untouched.
            if(tfOldValue.equals(tf.getText())) {
                return;
            }

            int col;

            if (tf.equals(tfAmount)) {
                col = ccAmtAcq;

            } else {
                col = ccAmtSold;
            }

            // check amount value
            BigDecimal value = sql.getCurrencyObject(tf.getText());

            // set cell value
            mdbData.setValueAt(value, row, col);
            // The field is rewritten in the canonical currency form of the value just stored in
            // the model.
            tf.setText(sql.getCurrencyString(value));

            // set row status
            mdbData.setValueAt(new Boolean(true), row, ccStatus);

            // A full data-changed event clears the JTable selection, so the row and the column-0
            // cell are reselected to keep the form tied to the same row.
            mdbData.fireTableDataChanged();
            mdbTable.setRowSelectionInterval(row, row);
            mdbTable.setColumnSelectionInterval(0, 0);

            changed = true;


        // tfDate/tfDateSold focus lost
        } else if (srce == tfDate || srce == tfDateSold) {
            // Set while the warning below is shown, because the dialog takes focus and would
            // otherwise run this branch again.
            if (doingFocusLost){
                return;
            }
            int row = mdbTable.getSelectedRow();
            if(row == -1){
                return;
            }
            
             JTextField tf = (JTextField) evt.getSource();

            if(tfOldValue.equals(tf.getText())) {
                return;
            }
            
            int col;

            if (tf.equals(tfDate)) {
                col = ccDateAcq;

            } else {
                col = ccDateSold;
            }
            
            
            // A null result for non-empty text means the entry does not match the configured
            // format; empty text is accepted and clears the date.
            Date value = sql.getDateObject(tf.getText(), false);
            
            
            // invalid date
            if (value == null && !tf.getText().equals("")) {
                // show warning
                  doingFocusLost = true;  
                // The flag is cleared before requesting focus again, so the next real focus loss
                // is checked normally.
                showWarning("004 - The date entered must match the default date format\nset in preferences.  Try again.", null);
                tf.setText("");
                doingFocusLost = false;
                tf.requestFocus();
              
                return;
            }
            
            // set value 
            tf.setText(sql.getDateString(value, false));

            // set cell value
            mdbData.setValueAt(tf.getText(), row, col);

            // set row status
            mdbData.setValueAt(new Boolean(true), row, ccStatus);

            mdbData.fireTableDataChanged();
            mdbTable.setRowSelectionInterval(row, row);
            mdbTable.setColumnSelectionInterval(0, 0);

            changed = true;
        

        // tfTag focus lost
        } else if (srce == tfTag) {
            // The tag is stored as typed, with no conversion.
            int row = mdbTable.getSelectedRow();

            if(row == -1){
                return;
            }
            
           

            if(tfOldValue.equals(tfTag.getText())) {
                return;
            }

            // set cell value
            mdbData.setValueAt(tfTag.getText(), row, ccTag);

            // set row status
            mdbData.setValueAt(new Boolean(true), row, ccStatus);

            mdbData.fireTableDataChanged();
            mdbTable.setRowSelectionInterval(row, row);
            mdbTable.setColumnSelectionInterval(0, 0);

            changed = true;
            
        // cboRating focus lost
        } else {
           // Set by doNotFound after the user declined to add a rating, so the refocus it
           // schedules does not ask again.
           if (doingNotFound) {
                return;
            }

            int row = mdbTable.getSelectedRow();
            if(row == -1){
                return;
            }
            
            // The same check as the combo action, so a typed rating is resolved whether the user
            // presses Enter or tabs away.
            int newID = cboRatingModel.getDbKey(cboRatingModel.getSelectedIndex());
            checkRating(newID);
            
  
        }

    }


    // End of viewFocusLost


    final void viewKeyReleased(KeyEvent evt) {
        // set changed flag
        changed = true;
    }

    
    // ****************************************************************************
    // *                               Processing methods.                        *
    // ****************************************************************************


    
    /**
     * Stores the selected rating in the current row, offering to add it when it is unknown.
     */
    private int checkRating(int newID) {
        // Returns the stored rating key, or -1 when the text is unknown and the user declined to
        // add it; then the row keeps its old rating.
        int row = mdbTable.getSelectedRow();
        
        // if newid = -1 then not found, ask to add
        if (newID == -1) {
            // do not found
            if (doNotFound(16, SqlUtil.TBL_RATINGS, cboRating, new Object[] {cboRating.getSelectedItem()})) {
                // get new rating id
                newID = cboRatingModel.getDbKey(cboRatingModel.getSelectedIndex());
            } 
        } 

        // Example: typing a new rating and answering YES makes doNotFound insert it and select it,
        // so the second getDbKey returns its new key and the row is updated.
        if (newID != -1) {
            // set cell value
            mdbData.setValueAt(cboRating.getSelectedItem(), row, ccRating);    
            // The hidden rating-key column is what hasChanged saves; the text column only feeds
            // the display.
            mdbData.setValueAt(new Integer(newID), row, ccRatingID);
            
            // set row status to updated
            mdbData.setValueAt(new Boolean(true), row, ccStatus);
            
            mdbData.fireTableDataChanged();
            mdbTable.setRowSelectionInterval(row,row);
            mdbTable.setColumnSelectionInterval(0,0);

            changed = true;
        }
        
        return newID;
    }

    
    /**
     * When a rating is not found, call this routine.
     */
    private boolean doNotFound(int view, int table, JComboBox combo, Object[] fields) {
        // returns true if doing an insert operation

        final JTextField tf = (JTextField) combo.getEditor().getEditorComponent();

        // Removed while the dialog is up, since the dialog takes focus and the focus-lost handler
        // would rerun the rating check.
        tf.removeFocusListener(fl);

        Toolkit.getDefaultToolkit().beep();
        
        // The message shows the text exactly as typed, before proper-casing.
        int opt = getDialogResult("002 - " + tf.getText() + " was not found.\n" + "Do you want to add it?", null);
        // Only NO aborts; any other answer goes on to the insert.
        if (opt == JOptionPane.NO_OPTION) {
            
            // The flag stays set until the queued Runnable has run, after the focus events caused
            // by closing the dialog have been handled.
            doingNotFound = true;
            // restore focus listener
            tf.addFocusListener(fl);

            // restore focus and exit
             SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tf.requestFocus();
                     doingNotFound = false;

                }
            });

           
            return false;
        }

        // convert strings to proper case
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof String) {
                // String values are proper-cased and trimmed before the insert, so the stored
                // rating may differ in case from what was typed.
                fields[i] = Common.proper((String) fields[i]).trim();
            }
        }

        // add row to database
        int resultOK = sql.doInsertQuery(table, new MdbTableRowData(new Integer(-1), fields),
                (String) combo.getSelectedItem());

        // update table if update is successful
        if (resultOK > 0) {
            // update combobox
            fillComboBox(table, combo);

            // select inserted row
            MdbListComboModel model = (MdbListComboModel) combo.getModel();
            
            // suppress actionPerformed event for JComboBox
            combo.removeActionListener(al);
            
            // A positive insert result is used as the new row's key to select it; the action
            // listener is off so this selection does not rerun checkRating.
            model.setItem(new Integer(resultOK));
        
             // restore actionPerformed event
            combo.addActionListener(al);

            // notify watchers of the new row
            notifyTableChange(table, resultOK, "A");
        }

        // Restored on the success and failure paths alike; the NO path restored it earlier.
        tf.addFocusListener(fl);

        // False also when the insert returned 0, so checkRating leaves the row unchanged.
        return (resultOK > 0);
    }

    // End of doNotFound


    private void addDbTableRow(int view, int table, String text, JComboBox combo) {
        // show dialog
        doDialogView(view, -1, 400, 200, text);

        // get new key value from dialog windows
        if (dialogID > 0) {
            // The list is refilled from the database so it contains the row the dialog added
            // before it is selected by key.
            fillComboBox(table, combo);
            
            combo.setSelectedItem(new Integer(dialogID));

            // notify watchers of the new row
            notifyTableChange(table, dialogID, "A");
        }

        // Cleared so the field values from this dialog are not kept for the next one.
        dialogFields = null;
    }


    public Component getComponent() {
        return this;
    }


    public Properties getPrefs() {
        // Preferences come from the parent panel's own parent, so update must have set parent
        // first.
        return parent.parent.prefs;
    }


    // Process actions for table delete input

    public boolean tableDelete(Object[] userObject) {
        // Only NO cancels; the message names the album taken from the form.
        int result = getDialogResult("003 - Delete this collection item from\nAlbum:  [ "
                + tfAlbum.getText() + " ]\nYES to delete -- NO to cancel\n\n",
                null);

        if (result == JOptionPane.NO_OPTION) {
            return false;
        }
        
        // get row data
        int row = ((Integer) userObject[1]).intValue();

        // userObject[1] holds the model row index; the deletion counts as done when
        // doCollectionDelete returns a positive count.
        return (doCollectionDelete(row) > 0);
    }


    /**
     * userObject[1] is the newly chosen row index; the call refreshes the form only when the row
     * differs from curRow.
     */
    public void tableUpdate(Object[] userObject) {
        // get row data
        int row = ((Integer) userObject[1]).intValue();

        if (row != -1 && row != curRow) {
            // assign new row number
            curRow = row;

            // flag changed if adding
            if (mdbData.getDbKey(row) == -1) {
                // A row with key -1 exists only in the model, so changed is set to make the next
                // update or hasChanged save it.
                changed = true;
            }

            // assign album ID
            mdbData.setValueAt(new Integer(albumID), row, ccAlbumID);

            // select rating
            cboRating.removeActionListener(al);
            // The combo is selected by the row's stored rating key with the listener off, so
            // loading a row does not mark it edited.
            cboRating.setSelectedItem(mdbData.getValueAt(row, ccRatingID));
            cboRating.addActionListener(al);

            // get new row status
            int newID = ((Integer) mdbData.getValueAt(row, 0)).intValue();

            if (newID == -1) {
                // A new row starts with empty rating text, so the text of the combo's current
                // selection is copied in for display.
                mdbData.setValueAt((String) cboRating.getSelectedItem(), row, ccRating);
            }
      
            // tag may hold a non-string object, so toString is used; dates are kept as display
            // strings in the model.
            tfTag.setText(mdbData.getValueAt(row, ccTag).toString());
            tfDate.setText((String) mdbData.getValueAt(row, ccDateAcq));
            tfDateSold.setText((String) mdbData.getValueAt(row, ccDateSold));
            tfAmount.setText(sql.getCurrencyString(mdbData.getValueAt(row, ccAmtAcq)));
            tfAmountSold.setText(sql.getCurrencyString(mdbData.getValueAt(row, ccAmtSold)));
           
            // notes
            notesID = mdbData.getIntAt(row, ccNotesID);

            // Example: notes key 1 shows an empty area with only the add button on; key 42 loads
            // that notes row and allows editing and deletion.
            if (notesID > 1) {
                Object[] obj = sql.doKeyedSelectQuery(SqlUtil.TBL_NOTES, notesID);

                txtNotes.setText((String) obj[0]);
            } else {
                txtNotes.setText("");
            }

            // set notes button state
            btnAddNotes.setEnabled(notesID == 1);
            btnDelNotes.setEnabled(notesID > 1);
            // Existing notes can be edited directly; a row without notes must use the add button
            // first.
            txtNotes.setEditable(notesID > 1);

            // highlight state field
            mdbTable.setColumnSelectionInterval(0, 0);

            // if adding
            if (newID == -1) {
                // For a new row the album is reported with status true, the form is enabled, and
                // the cursor goes to the tag field to start entry.
                notifyWatcher("U", true);
                setFieldState(true);
                tfTag.requestFocus();
            } else {
                mdbTable.requestFocus();
            }
        }
    }

    // End of tableUpdate


    public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
        // The comparison uses equals, so a new Integer with the same value still counts as the
        // same album.
        if (curUserObject != null && curUserObject.equals(userObject)) {
            return;
        }
        curUserObject = userObject;
        
        // Pending edits are saved before switching; if saving fails the method returns without
        // loading the new album.
        if (changed) {
            if (!hasChanged()) {
                return;
            }
        }

        // Parent and sql are stored before the first-time setup, which needs both.
        this.parent = (PersonalPanel) parent;
        this.sql = sql;

        // Forces the next tableUpdate to refresh the form even if it reports row 0 again.
        curRow = -1;

        // create table and combobox
        if (!init) {
            // First call only: builds the table, fills the ratings and sets the date filters once.
            createTable();

            // fill combos with default values
            fillComboBox(SqlUtil.TBL_RATINGS, cboRating);

            // modify text field filter according to format string
            String format = this.parent.parent.prefs.getProperty("DateFormat");
            int type = JTextFieldFilter.DATE;
            String addedChars = "";
            // Example: with format dd/MM/yyyy the date fields keep the DATE filter with limit 10;
            // with dd-MMM-yyyy the test below switches them to letters and digits with no limit.
            int limit = format.length();
            
            // select ALPHA_NUMERIC in order to accept month names; their length and a closing
            // '.' depend on the locale ("Sept 2004", "Jan. 2004"), so they get no limit
            if (format.indexOf("MMM") != -1) {
                type = JTextFieldFilter.ALPHA_NUMERIC;
                addedChars = " .";
                limit = 0;
            }

            // Both date fields were given a JTextFieldFilter document in createTextField, so the
            // casts here hold.
            JTextFieldFilter filter = (JTextFieldFilter) tfDate.getDocument();
            filter.setAcceptedCharacters(type, addedChars);
            filter.setLimit(limit);

            filter = (JTextFieldFilter) tfDateSold.getDocument();
            filter.setAcceptedCharacters(type, addedChars);
            filter.setLimit(limit);

            init = true;
        }


        // Only an Integer album key loads data; any other object just records curUserObject.
        if (userObject != null && userObject instanceof Integer) {
            // make sure this is a different album
            if (((Integer) userObject).intValue() == albumID) {
                return;
            }

            // get album ID
            albumID = ((Integer) userObject).intValue();
          
            // Joins the album to its title, media and artist; result columns are title, media
            // description, media key, first name and last name.
            String query = "Select lptitles.lptitle, media.mediadesc, media.mediaID, artists.firstname, "
                           + "artists.lastname from lptitles, media, albums, artists" + " where albums.lptitleid = lptitles.lptitleid "
                           + "and albums.mediaID = media.mediaID and albums.artistid = artists.artistid and albums.albumid = ";

            query = query.concat("" + albumID);

            try {
                // If the key matches no album, the loop reads nothing and the header fields keep
                // their previous text.
                Statement stmt = sql.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(query);

                // get album info
                while (rs.next()) {
                    tfArtist.setText(rs.getString(4) + " " + rs.getString(5));
                    tfAlbum.setText(rs.getString(1));
                    tfMedia.setText(rs.getString(2));
                    mediaID = rs.getInt(3);
                }

                // Selects 11 columns in the model's column order; the album's personalflag lands
                // in the Status column and is overwritten with false after a successful load.
                query = "SELECT PERSONAL.PERSONALID, RATINGS.RATINGDESC, PERSONAL.TAG, "
                        + "PERSONAL.DATEACQUIRED, PERSONAL.AMOUNT, PERSONAL.DATESOLD, "
                        + "PERSONAL.AMOUNTSOLD, PERSONAL.RATINGID, PERSONAL.ALBUMID, PERSONAL.NOTESID, "
                        + "albums.personalflag FROM ALBUMS, PERSONAL, RATINGS, media "
                        + "WHERE PERSONAL.RATINGID = RATINGS.RATINGID AND PERSONAL.ALBUMID = "
                        + "ALBUMS.ALBUMID AND ALBUMS.MEDIAID = MEDIA.MEDIAID AND personal.albumID  = ";

                query = query.concat("" + albumID);
                query = query.concat(" ORDER BY RATINGS.RATINGDESC");

                // fillTable returns 0 when rows were loaded, 1 when the album has none, and -1 on
                // failure.
                switch (mdbData.fillTable(query)) {
                    // success
                    case 0:

                        // notify table that the model has changed
                        mdbTable.tableChanged(new TableModelEvent(mdbData));

                        // reset all rows to not updated state
                        for (int i = 0; i < mdbData.getRowCount(); i++) {
                            // Loaded rows start unflagged, so hasChanged writes only rows edited
                            // afterwards.
                            mdbData.setValueAt(new Boolean(false), i, ccStatus);
                        }

                        // enable all form fields
                        setFieldState(true);

                        // move cursor to first record
                        dbNav.moveToFirst(false);

                        break;

                    // failed
                    case -1:
                        // On failure the model and form are left as they were.
                        showWarning("005 - Error retrieving data", null);

                        break;

                    // no data
                    case 1:
                        // notify table that the model has changed
                        mdbTable.tableChanged(new TableModelEvent(mdbData));

                        // clear and disable all form fields
                        setFieldState(false);

                        break;
                }
            } catch (SQLException e) {
                // Query errors are only printed; the form keeps whatever was set before the
                // failure.
                System.out.println(e.getMessage());
            }
        }

    }


    /**
     * Returns a positive value when the row may be removed from the table, 0 when a database
     * delete failed.
     */
    private int doCollectionDelete(int row) {
        String msg = "personal collection";

        // Stays 1 for a row with key -1, which was never stored, so it is removed from the table
        // without a database call.
        int result = 1;

        // if the data was previously saved
        if (mdbData.getDbKey(row) != -1) {
                result = sql.doDeleteQuery(SqlUtil.TBL_PERSONAL, mdbData.getDbKey(row), msg, false);

            // if deletion was successful and notes were previously added, delete them as well
            if (result > 0 && mdbData.getIntAt(row, ccNotesID) > 1) {
                // The notes row is deleted only after the personal row is gone, and only when the
                // row had notes (key above 1).
                result = sql.doDeleteQuery(SqlUtil.TBL_NOTES, mdbData.getIntAt(row, ccNotesID), msg + " notes", false);
            }
        }

        // if the last item was deleted, clear the album's personal flag
        if (result > 0) {
           // the item that then takes the deleted one's row number is loaded afresh
           curRow = -1;

           // Checking for exactly one row treats the model as still holding the row being deleted.
           if (mdbData.getRowCount() == 1) {
                // Clears the album's personal flag, empties and disables the form, and reports the
                // album to watchers with status false.
                doAlbumUpdate(false);

                setFieldState(false);
                
                notifyWatcher("U", false);
            }

        }

        return result;
    }

    // End of doCollectionDelete


    public boolean updateParent() {
        // Always true; nothing in this view blocks the parent's update.
        return true;
    }


    // *************************************************************************
    // *                     Data retrieval and storage methods.               *
    // *************************************************************************

    /**
     * Saves pending notes and collection item changes.
     */
    public boolean hasChanged() {
        // Returns true when nothing is pending, which lets update go on to load the next album.
        if (!changed) {
            return true;
        }
        
        // The notes text in the form belongs to the selected row, so only that row's notes are
        // written here.
        int row = mdbTable.getSelectedRow();

        int result = 1;
            
        // update notes if the row has notes
        if (mdbData.getIntAt(row, ccNotesID) > 1) {
            Object[] data = new Object[1];

            data[0] = txtNotes.getText();
            result = sql.doUpdateQuery(SqlUtil.TBL_NOTES,
                            new MdbTableRowData(new Integer(mdbData.getIntAt(row, ccNotesID)), data), "personal collection notes");
         }
        
        if (result > 0) {
            // Field order expected by the personal-table insert and update: album key, rating key,
            // notes key, acquired date, amount, sold date, sold amount, tag.
            Object[] obj = new Object[8];
            String msg = "personal collection item";
            
             // store all rows flagged as changed
            for (int i =0; i < mdbData.getRowCount(); i++) {
                // Only rows whose Status cell is true are written; rows loaded and left untouched
                // are skipped.
                if ( ((Boolean) mdbData.getValueAt(i, ccStatus)).booleanValue()) {
           
                    // store data in an object array
                    obj[0] = mdbData.getValueAt(i, ccAlbumID);
                    obj[1] = mdbData.getValueAt(i, ccRatingID);
                    obj[2] = mdbData.getValueAt(i, ccNotesID);
                    // Dates are held as display strings in the model and converted to
                    // java.sql.Date for storage, using the same format rules as the date fields.
                    obj[3] = sql.getDateObject((String)mdbData.getValueAt(i, ccDateAcq), false);
                    obj[4] = mdbData.getValueAt(i, ccAmtAcq);
                    obj[5] = sql.getDateObject((String)mdbData.getValueAt(i, ccDateSold), false);
                    obj[6] = mdbData.getValueAt(i, ccAmtSold);
                    obj[7] = mdbData.getValueAt(i, ccTag);
                    
                    // store data in a table object array
                    MdbTableRowData data = new MdbTableRowData(new Integer(mdbData.getDbKey(i)), obj);
                
                    // if the key is negative, then this is a new entry
                    if (mdbData.getDbKey(i) == -1) {
                        // A key of -1 marks a row that exists only in the model, so it is
                        // inserted; any other key is updated in place.
                        result = sql.doInsertQuery(SqlUtil.TBL_PERSONAL, data, msg);

                    // otherwise update the entry in the database
                    } else {    
                        result = sql.doUpdateQuery(SqlUtil.TBL_PERSONAL, data, msg);
                    }

                    // if the process failed, exit
                    if (result == 0) {
                        // The first failure stops the loop, and rows after it are not written.
                        break;
                    }
                } 
            }

            if (result > 0) {
                // After all flagged rows are stored, the album is marked as having personal items.
                result = doAlbumUpdate(true);
            }

        }

        // reset changed field
        changed = false;

        // changed is cleared even on failure, and a 0 result tells update not to switch albums.
        return (result != 0);

    }


    /**
     * Sets the album's personal collection flag.
     */
    private int doAlbumUpdate(boolean status) {
        // Returns the number of album rows updated, or 0 when the statement fails.
        int result = 1;
        
         try {
             String query = "update albums set personalflag = ? where albumID = ?";
            // The flag and key are bound as parameters rather than concatenated into the SQL.
            PreparedStatement ps = sql.conn.prepareStatement(query);
            ps.setBoolean(1, status);
            ps.setInt(2, albumID);
            result = ps.executeUpdate();
            
            // reset changed field
            changed = false;
    
         } catch (SQLException ex) {
            result  = 0;
        }
        
        return result;
    }


    public void fillComboBox(int table, JComboBox combo) {
        // fill combo select fields
        MdbListComboModel model = (MdbListComboModel)combo.getModel();
        
       // suppress actionPerformed event for JComboBox
        combo.removeActionListener(al);
        
        // On the first fill, called from update before init is set, the model still holds the
        // empty placeholder from ratingList and is not cleared.
        if (init) {
            model.clearComboBox();
        }

        // Rows come back as key in column 1 and text in column 2; a null result adds nothing.
        ResultSet results = sql.doSelectAllQuery(table);

        if (results != null) {
            try {
                // add element to combo
                while (results.next()) {
                    String text = results.getString(2);
                    
                    model.addElement(new MdbComboData(new Integer(results.getInt(1)), text.trim()));
                }
                
                // On the first fill this drops the empty placeholder that preceded the database
                // rows.
                model.removeElementAt(0);

            } catch (SQLException ex) {
            }
        }
    
        // restore actionPerformed event
        combo.addActionListener(al);
        
    } 

    
    /**
     * Chooses among delete, insert and update from the text and the notes key, then records the
     * resulting key in the selected row and flags it.
     */
    public int doNotesUpdate(int id, boolean albumNotes, JTextArea txtArea) {
        int resultOK = 1;

        String info = ("notes for this personal collection");

        Object[] fields = new Object[1];
        fields[0] = txtArea.getText();

        // if notes were cleared
        if (txtArea.getText().equals(null) || txtArea.getText().equals("")) {
            // Notes key 1 means nothing was stored, so empty text then needs no database work.
            if (id != 1) {
                // remove the notes reference from the personal table
                resultOK =sql.doRemoveNotesID(SqlUtil.TBL_PERSONAL, mdbData.getDbKey(mdbTable.getSelectedRow()));
                
                if (resultOK > 0) {
                    // delete the notes text from notes
                    resultOK = sql.doDeleteQuery(SqlUtil.TBL_NOTES, id, info, false);
                    
                    // The reference is removed from the personal row before the notes row is
                    // deleted; key 1 then marks the row as having no notes.
                    notesID = 1;
                }
            } 

            // if the notes just been modified
        } else {
            // if notes were just added
            if (notesID == 1) {
                // insert new notes
                resultOK = sql.doInsertQuery(SqlUtil.TBL_NOTES, new MdbTableRowData(new Integer(id), fields), info);

                if (resultOK > 0) {
                    // A positive insert result is the new notes key, which is then written into
                    // the row's hidden notes column below.
                    notesID = resultOK;
                }

                // if notes were modified
            } else {
                resultOK = sql.doUpdateQuery(SqlUtil.TBL_NOTES, new MdbTableRowData(new Integer(id), fields), info);
            }
        }
        
        if (notesID >= 1) {
            // update table 
            int row = mdbTable.getSelectedRow();
            // The row is flagged, so hasChanged also rewrites the personal row with the current
            // notes key.
            mdbData.setValueAt(new Integer(notesID), row, ccNotesID);
            mdbData.setValueAt(new Boolean(true), row, ccStatus);
            
            mdbData.fireTableDataChanged();
            mdbTable.setRowSelectionInterval(row,row);
            mdbTable.setColumnSelectionInterval(0,0);
            
            changed = true;
        }
        
        return resultOK;
    }

    // End of doNotesUpdate


    // ****************************************************************************
    // *                                 Local procedures.                          *
    // ****************************************************************************

   
    private void setFieldState(boolean state) {
        // Enables or disables all editable inputs together; album, media and artist are read-only
        // and are not touched.
        tfTag.setEnabled(state);
        tfDate.setEnabled(state);
        tfDateSold.setEnabled(state);
        tfAmount.setEnabled(state);
        tfAmountSold.setEnabled(state);      
        cboRating.setEnabled(state);
        btnAddRating.setEnabled(state);
        btnAddNotes.setEnabled(state);
        // The notes area is always left read-only here; tableUpdate or the add button makes it
        // editable.
        txtNotes.setEditable(false);

        // disabled fields show no item
        if (!state) {
            // Clearing only happens when disabling, so a disabled form never shows values from an
            // earlier row.
            tfTag.setText("");
            tfDate.setText("");
            tfAmount.setText("");
            tfDateSold.setText("");
            tfAmountSold.setText("");
            txtNotes.setText("");
            btnDelNotes.setEnabled(false);
        }
    }


    // ****************************************************************************
    // *                                 Dialog methods.                            *
    // ****************************************************************************

    private void showWarning(String msg, String sysMsg) {
        // Both dialog helpers pass this view's code and title to the shared dialog methods in
        // SqlUtil.
        sql.showWarning("PIV", msg, "Personal Collection View", sysMsg);
    }

    private int getDialogResult(String msg, String sysMsg) {
        return sql.getDialogResult("PIV", msg, "Personal Collection View", sysMsg);
    }

    /**
     * Called back with the stored key and field values; each value is cast to String, so the
     * dialog must pass strings.
     */
    public void setDialogRecordKey(int key, Object[] data) {
        dialogID = key;
        dialogFields = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            dialogFields[i] = (String) data[i];
        }
    }


    private void doDialogView(int viewID, int dbID, int width, int height, String txt) {
        // Set to the passed key before the dialog opens; a key passed back through
        // setDialogRecordKey replaces it.
        dialogID = dbID;
        // show dialog
        Frame frame = JOptionPane.getFrameForComponent(this);
        // The frame holding this panel is used as owner and for placement; width and height are
        // applied after placement.
        DialogViews view = new DialogViews(frame, true, true, this, viewID,
                new Integer(dbID), txt, sql);
        view.setLocationRelativeTo(frame);
        view.setSize(width, height);
        view.show();
    }


    /**
     * Message layout read by observers: table code, row key, sending panel, change type ("A" for
     * an added row).
     */
    private void notifyTableChange(int table, int key, String type) {
        Object[] obj = new Object[] {
                new Integer(table), new Integer(key), parent, type
            };
        watcher.setData(obj);
    }


    /**
     * Notify watchers that the current album has changed.
     */
    private void notifyWatcher(String type, boolean status) {
        // get selected album and notify change
        Object[] obj = new Object[] { new Integer(SqlUtil.TBL_ALBUMS), new Integer(albumID),
                  parent, type, tfAlbum.getText(), new Integer(mediaID), new Boolean(status)
        };
        // Album message layout: album table code, album key, sending panel, change type, album
        // title, media key, and whether the album still has personal items.
        watcher.setData(obj);
    }


    // ****************************************************************************
    // *                              Observer methods.                             *
    // ****************************************************************************

    /*
     * Remove watcher.
     */
    public void removeWatcher() {
        // Detaches this view; after this, rating changes from other views are no longer received.
        watcher.deleteObserver(this);
    }


    /*
     * Set watcher.
     *
     * @param watcher  Table watcher.
     */
    public void setWatcher(Watcher watcher) {
        // Must be called before any add or delete, since notifyTableChange and notifyWatcher use
        // watcher without a null check.
        this.watcher = watcher;
        watcher.addObserver(this);
    }


    /*
     * Watcher updates on new changes detected by table;
     * reloads the rating list when ratings change.
     */
    public void update(Observable observable, Object obj) {
        // Messages are Object arrays; element 0 is the table code that decides whether the rating
        // list is reloaded.
        Object[] arg = (Object[]) obj;

        // ignore when notifying counterpart
        if (arg[1] == parent) {
            return;
        }

        // Stays true until the reload ends, so the combo action skips its focus move during the
        // refill.
        fromNotify = true;

        int table = ((Integer) arg[0]).intValue();

        // rating change detected
        if (table == SqlUtil.TBL_RATINGS) {
            // store current key value
            Object selectedItem = new Integer(cboRatingModel.getDbKey(cboRatingModel.getSelectedIndex()));

            // assign data to combobox associated data
            fillComboBox(SqlUtil.TBL_RATINGS, cboRating);

            // suppress actionPerformed event for JComboBox
            cboRating.removeActionListener(al);
            
            // restore updated item
            cboRatingModel.setSelectedItem(selectedItem);
            
             // restore actionPerformed event
           cboRating.addActionListener(al);
        }  

        // Reset at the end, whichever table the message was about.
        fromNotify = false;
    }

    // End of update
    
    /** rating list */
    private List ratingList = Arrays.asList(new String[] {""});
    
    /** combobox model for rating list selection box */
    private MdbListComboModel cboRatingModel = new MdbListComboModel(ratingList);
               
}
// end of PersonalView class
