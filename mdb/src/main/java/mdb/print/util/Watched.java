package mdb.print.util;

import java.util.Observable;

/**
 * This class is an Observable object used to communicate selected item changes to and from elements in the 
 * report layout screen. This incorporates the Model part of the MVC pattern.
 */
// used to communicate selected item changes to and from elements
public class Watched extends Observable {
	// some constants for indices into the data array
	public static int W_ITEM		= 0;
	/**
	 * Indices into the array passed to setData. W_BOUNDS carries x, y, width and height together.
	 */
	public static int W_X			= 1;
	public static int W_Y			= 2;
	public static int W_WIDTH		= 3;
	public static int W_HEIGHT		= 4;
	public static int W_TEXT		= 5;
	public static int W_ALIGN		= 6;
	public static int W_FONT		= 7;
	public static int W_FONTCOLOR	= 8;
	public static int W_FIELDNAME	= 9;
	public static int W_FORMAT		= 10;
	public static int W_BOUNDS		= 11;	// x,y,width,height
	public static int W_SEQUENCE	= 12;
	public static int W_ORDER		= 13;
	public static int W_VISIBLE		= 14;
	public static int W_CLEAR		= 15;
	public static int W_DELETE		= 16;

	private RptItem item = new RptItem();

	// everything goes through our array...
	// pos 0: item type
	// other positions depend on type
	public void setData(Object[] data) {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// the flag after notifying.
		setChanged();
		notifyObservers(data);
	}
}
