/*
 * Wraps a focus request for a target FormElement in a Runnable, so focus is asked for when run is
 * called rather than when the object is built; the element passed alongside is only stored.
 */
package mdb.print.util;

//============================================================================
/** Gives focus to a FormElement.
*/
class FocusRequest implements Runnable {

	// -----------------------------------------------------------------------
	private final FormElement target;
	private final FormElement element;
	
	// =======================================================================
	/** requests focus for target (FormElement) */ 
	FocusRequest(FormElement element, FormElement target) {
		this.element = element;
		this.target = target;
	}

	// ---------------------------------------------------------------------
	public void run() {
		// Nothing else happens here: borders, observers and rulers follow from the focus events
		// that this request causes.
		target.requestFocus();
	}
}
