/*
 * Adds type-ahead completion to a text field or a combo box's editor, matching the typed text
 * against the combo model's items. The constructor finds the JTextField and registers itself as
 * its key listener. Each key release then looks up the first matching item and fills it in.
 */
package mdb.util.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import mdb.util.MdbListComboModel;

public class AutoFillEditor extends KeyAdapter {
  protected JTextField editor;
  protected MdbListComboModel model;

  public AutoFillEditor(Object component, MdbListComboModel model) {
    this.model = model;
    // For a combo box the editing component is used, so it must be a JTextField. Any other
    // component type must itself be a JTextField, or the cast throws ClassCastException.
    if (component instanceof JComboBox) {
      JComboBox combo = ((JComboBox) component);
      editor = (JTextField) combo.getEditor().getEditorComponent();
    } else {
      editor = (JTextField) component;
    }
    editor.addKeyListener(this);
  }

  /**
   * Invoked when a key has been released.  See the class description for
   * {@link KeyEvent} for a definition of a key released event.
   */
  public void keyReleased(KeyEvent e) {
    char ch = e.getKeyChar();
    // Control keys such as backspace and arrows are ignored, so deleting text does not trigger a
    // new completion.
    if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)) {
      return;
    }
    int pos = editor.getCaretPosition();
    String text = editor.getText();

    if (text.length() == 0) {
      return;
    }

    String item;
    for (int i=0; i<model.getSize(); i++) {
      item = model.getElementAt(i).toString();
      // The match is case-insensitive and stops at the first item in model order. For example,
      // "ro" typed with the caret at 2 matches "Rock": the text becomes "Rock" and "ck" (positions
      // 2 to 4) stays selected, so the next keystroke overwrites the suggested part.
      if (item.toLowerCase().startsWith(text.toLowerCase())) {
        model.setItem(item);
        editor.setText(item);
        editor.setCaretPosition(item.length());
        editor.moveCaretPosition(pos);
        break;
      }
    }
  }
}
