/*
 * Runnable that, when run, hooks a FormElement to its GridPanel rulers and focus events through
 * addListeners, then asks for focus: the same two steps mousePressed takes after a press.
 */
package mdb.print.util;

//============================================================================
/** sets up the listeners of an element and gives it focus
 */
class ListenerSetup implements Runnable {
	// -----------------------------------------------------------------------
	private final FormElement element;

	// =======================================================================
	ListenerSetup(FormElement element) {
		this.element = element;
	}

	// ---------------------------------------------------------------------
	public void run() {
		element.addListeners();
		element.requestFocus();
	}
}
