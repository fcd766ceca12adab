/*
 * Starts itself when constructed, waits about 10 ms, then moves the component to (x, y) and makes
 * it visible.
 */
package mdb.print.util;

import java.awt.Component;

public class LocationThread extends Thread 
{
	protected Component frame;
	protected int x;
	protected int y;
	
	public LocationThread(Component frame, int x, int y)
	{
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.start();
	}
	
	public void run()
	{
		try { Thread.sleep(10); } catch(InterruptedException ie) {}
		frame.setLocation(x, y);
		frame.setVisible(true);
	}

}
