/*
 * Shows a row of navigation and editing buttons, plus an optional row-number field, for an
 * OrganizableList. The bits of orderButtons choose which controls are built. One shared listener
 * hands every click to appActionPerformed, which calls the matching organizer method or asks
 * OrganizerInput for new row data. valueChanged reads the organizer's selection model and row
 * count to enable or disable each control and to refresh the row-number field.
 */
package mdb.util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mdb.CONSTANT;

/**
 * Toolbar that listens to changes in a list selection.
 * It is smart enough to disable the buttons as necessary.
 */
public class OrganizerToolbar extends JToolBar implements CONSTANT, ListSelectionListener {

  /**
   * Supplies the data for a new row when Add is pressed, and is also called when More is pressed.
   */
  protected OrganizerInput input;
  
  /**
   * Each control field stays null when its flag is not set, so valueChanged and appActionPerformed
   * test for null or compare by identity before using it.
   */
  public AbstractButton firstButton;
  public AbstractButton nextButton;
  public AbstractButton prevButton;
  public AbstractButton lastButton;
  public AbstractButton addButton;
  public AbstractButton deleteButton;
  public AbstractButton upButton;
  public AbstractButton downButton;
  public AbstractButton moreButton;
  public JTextField recSelectField;
  public JLabel totRecsLabel;
  
  /**
   * This is the organizer's own selection model, taken once in the constructor; valueChanged and
   * the More action read it.
   */
  protected ListSelectionModel selectionModel;
  protected OrganizableList organizer;

 /**
  * Creates the toolbar with the buttons selected by the bit flags in orderButtons.
  */
 public OrganizerToolbar(OrganizableList organizer, SqlUtil sql, OrganizerInput input, int orderButtons) {
   super();
   this.organizer = organizer;
   this.input = input;
   // All buttons and the row field share this one listener, so appActionPerformed must tell them
   // apart by comparing the event source with each field.
   ActionListener actionL = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appActionPerformed(e);
        }
      };
      
   selectionModel = organizer.getSelectionModel();
   
   // Client properties take their style hints from the application settings, which are reached
   // through the SqlUtil passed in.
   setFloatable(false);
   putClientProperty("JToolBar.isRollover", Boolean.TRUE);
   putClientProperty("jgoodies.headerStyle", sql.getApp().settings.getToolBarHeaderStyle());
   putClientProperty("Plastic.borderStyle",  sql.getApp().settings.getToolBarPlasticBorderStyle());
   putClientProperty("Plastic.is3D",         sql.getApp().settings.getToolBar3DHint());
  
   setLayout( new FlowLayout( FlowLayout.CENTER, 2, 0));
   
   if( isFlagSet(orderButtons, TBAR_FIRST)) 
    add( firstButton = createButton("First", "First row", actionL));
   
   // Prev, Next, Delete, Up, Down and More start disabled because nothing is selected yet; First,
   // Last and Add start enabled.
   if( isFlagSet(orderButtons, TBAR_PREV)) {
    add( prevButton  = createButton("Prev",  "Previous row", actionL));
    prevButton.setEnabled(false);
   }
   
   if( isFlagSet(orderButtons, TBAR_RECFIELD) ) {
    add( recSelectField = new JTextField() );
    recSelectField.setHorizontalAlignment( JTextField.CENTER );
    recSelectField.setPreferredSize( new Dimension( 60, 20) );
    recSelectField.setMinimumSize( new Dimension( 60, 20) );
    recSelectField.setMaximumSize( new Dimension( 120, 20) );
    recSelectField.addActionListener(actionL);
    // The label holds the row count at construction time; valueChanged later rewrites it as "of
    // N", without the leading space.
    add( totRecsLabel = new JLabel( " of "+organizer.getElementCount() ) );
   }
   
   if( isFlagSet(orderButtons, TBAR_NEXT)) {
    add( nextButton  = createButton("Next",  "Next row", actionL));
    nextButton.setEnabled(false);
   }
   
   if( isFlagSet(orderButtons, TBAR_LAST)) 
    add( lastButton  = createButton("Last",  "Last row", actionL));
   
   if( isFlagSet(orderButtons, TBAR_ADD )) 
    add( addButton = createButton("Add", "Add new row", actionL));
     
   if( isFlagSet(orderButtons, TBAR_DELETE)) {
    add( deleteButton  = createButton("Delete", "Delete selected row", actionL));
    deleteButton.setEnabled(false);
   }
   
   if( isFlagSet(orderButtons, TBAR_UPDOWN)) {
    add( upButton      = createButton("Up", "Move row up", actionL) );
    add( downButton    = createButton("Down", "Move row down", actionL));
    upButton.setEnabled(false);
    downButton.setEnabled(false);
   }
   
   if( isFlagSet(orderButtons, TBAR_MORE)) {
    add( moreButton    = createButton("More", "More information", actionL));
    moreButton.setEnabled(false);
   }

 }
 
 /**
  * Every bit of flag must be present in orderButtons. For example, orderButtons 0b0110 and flag
  * 0b0010 give true, while flag 0b0011 gives false.
  */
 public boolean isFlagSet(int orderButtons, int flag) {
  return (( orderButtons & flag) == flag);
 }
 
  /**
   * The data is updated before the count is read. lastIndex is the last valid index, so it is -1 for an
   * empty list. First needs one row, Last two. Prev and Up need a selection not starting at row 0.
   * Next and Down need one ending before the last row.
   */
  public void valueChanged(ListSelectionEvent event) {
    organizer.updateData(false);
    
    boolean empty = selectionModel.isSelectionEmpty();
    int min = selectionModel.getMinSelectionIndex();
    int max = selectionModel.getMaxSelectionIndex();
    int lastIndex = organizer.getElementCount() - 1;
    
    if( firstButton != null)   firstButton.setEnabled( lastIndex >= 0);
    if( prevButton != null)    prevButton.setEnabled( !empty && min > 0);
    if( nextButton != null)    nextButton.setEnabled( !empty && max <  lastIndex);
    if( lastButton != null)    lastButton.setEnabled( lastIndex >= 1);
    if( upButton != null)      upButton.setEnabled( !empty && min > 0);
    if( downButton != null)    downButton.setEnabled( !empty && max <  lastIndex);
    if( deleteButton != null)  deleteButton.setEnabled( !empty );
    if( moreButton != null)    {
     // More needs a selection and a non-negative anchor index.
     int ix = selectionModel.getAnchorSelectionIndex();
     moreButton.setEnabled( !empty && ix > -1);
     }
    
    
    if( recSelectField != null) {
      // With an empty selection both stay -1, so the anchor == lead branch shows "0".
      int anchor = -1;
      int lead = -1;
      if( !empty ) {
        anchor = selectionModel.getAnchorSelectionIndex();
        lead = selectionModel.getLeadSelectionIndex();
      }
      // A range is always written smaller first: anchor 4 and lead 2 give "3,5", using 1-based
      // numbers.
      if( anchor == lead )
        recSelectField.setText( "" + (anchor + 1) );
      else if( anchor < lead )
        recSelectField.setText( "" + (anchor + 1) + "," + (lead + 1) );
      else
        recSelectField.setText( "" + (lead + 1) + "," + (anchor + 1) );        
      
      totRecsLabel.setText( "of " + (lastIndex + 1) );
    }

  }
  
  private void appActionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if( source == firstButton )
      organizer.moveToFirst( true );
    else if( source == lastButton)
      organizer.moveToLast( true );
    else if( source == nextButton)
      organizer.moveToNext( true );
    else if( source == prevButton )
      organizer.moveToPrev( true );
    else if( source == addButton) {
      // A null result means no row is inserted; getParent() is passed in as the component the
      // input is shown against.
      Object insert[] = input.getInputData(getParent());
      if( insert != null)
      organizer.insertSelectionList( insert );
      }
    else if( source == deleteButton) {
      organizer.removeSelected();
      }
    
    else if( source == upButton )
      organizer.moveSelectedUp();
    else if( source == downButton )
      organizer.moveSelectedDown();
    else if( source == moreButton ) {
      selectionModel.getMinSelectionIndex();
      input.getInputData(getParent());
    }

    else if( source == recSelectField ) {
      // Text such as "3,5", which the field itself shows for a range, fails parseInt and gets the
      // "numeric value" message.
      try {
        String value = recSelectField.getText();
        if( value == null)
         errorMessage( "A row number must be entered" );
        else {
         int row = Integer.parseInt( value );
         int max = organizer.getElementCount();
         // Rows are 1-based. With 10 elements, 0 and 11 are rejected, and 10 is passed to
         // moveToRow as it stands.
         if( row < 1 || row > max)
          errorMessage("Row number must be between 1 and "+max+".");
         else
          organizer.moveToRow( row, true );
        }
      } catch( NumberFormatException ex ) {
          errorMessage( "A numeric value must be entered" );
      }
    }
  }
  
  /**
   * One Insets instance is shared by every button this toolbar creates.
   */
  private static final Insets TOOLBAR_BUTTON_MARGIN = new Insets(1, 1, 1, 1);
  
  private AbstractButton createButton(String iconName, String toolTip, ActionListener actionL) {
    // The icon file name is built from the base name plus "16.gif"; for example, "First" loads
    // "First16.gif".
    JButton button = new JButton(readImageIcon(iconName + "16.gif"));
    button.setToolTipText(toolTip);
    button.setHorizontalTextPosition( SwingConstants.CENTER );
    button.setVerticalTextPosition( SwingConstants.BOTTOM );
    button.addActionListener(actionL);
    button.setFocusPainted(false);
    button.setMargin(TOOLBAR_BUTTON_MARGIN);
    return button;
  }
  
  private ImageIcon readImageIcon(String filename) {
    // The icon is looked up through the class loader under mdb/images/.
    URL url = getClass().getClassLoader().getResource("mdb/images/" + filename);
    return new ImageIcon(url);
  }
    
  private void errorMessage( String message) {
   JOptionPane.showMessageDialog( this, message, "Input Error in Row Selection Field", JOptionPane.ERROR_MESSAGE );
  }
  

}
