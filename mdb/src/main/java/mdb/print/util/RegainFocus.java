/*
 * When run, returns focus to whichever form element was last passed to the report's
 * setFormElement.
 */
package mdb.print.util;

class RegainFocus implements Runnable
{
	private final JReport report;
	
	RegainFocus(JReport report) { this.report = report; }
	
	public void run() { report.formElement.regainFocus(); }
}
