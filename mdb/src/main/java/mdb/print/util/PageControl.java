/*
 * Holds page printing state: two flags that start true and a record table.
 */
package mdb.print.util;

import java.util.Hashtable;

class PageControl
{
	boolean firstPass = true;
	boolean prtDetHeader = true;
	Hashtable record;

}
