package mdb.views;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import mdb.util.JTextFieldFilter;

/**
 * Table cell editor that restricts input to a time format.
 */
class AlbumMaintView$1 extends DefaultCellEditor {
    private final AlbumMaintView owner;

    AlbumMaintView$1(AlbumMaintView owner, JTextField textField) {
        super(textField);
        this.owner = owner;
    }

    public Component getTableCellEditorComponent(JTable myTable, Object value, boolean isSelected, int row, int column) {
        JTextField myField = (JTextField) super.getTableCellEditorComponent(myTable, value, isSelected, row, column);
        // A new JTextFieldFilter document is installed each time editing starts. It allows TIME
        // input of at most 5 characters.
        myField.setDocument(new JTextFieldFilter(JTextFieldFilter.TIME, 5));
        return myField;
    }
}
