package mdb.views;

import javax.swing.JButton;

/**
 * This wraps a focus request as a Runnable so it can be queued and run later.
 */
class ButtonFocusTask
		 implements Runnable {
	private final MoreInfoInput outer;
	private final JButton button;


	/**
	 *  Constructor for the ButtonFocusTask object
	 *
	 *@param  info    The owning input.
	 *@param  button  The button to focus.
	 */
	ButtonFocusTask(MoreInfoInput info, JButton button) {
		this.outer = info;
		this.button = button;
	}


	/**
	 *  Requests focus for the button.
	 */
	public void run() {
		button.requestFocus();
	}
}
