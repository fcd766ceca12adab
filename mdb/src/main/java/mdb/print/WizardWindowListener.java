/*
 * Forwards the dialog's window-closing event to Wizard.formWindowClosing so that closing the
 * window runs the wizard's exit cleanup.
 */
package mdb.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

  class WizardWindowListener extends WindowAdapter {
      WizardWindowListener(Wizard adaptee) {
          this.adaptee = adaptee;
      }
      public void windowClosing(WindowEvent e) {
          adaptee.formWindowClosing(e);
      }
      private Wizard adaptee;
  }
