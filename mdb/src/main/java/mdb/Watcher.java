/*
 * Observable relaying each setData array to observers; setChanged must precede notifyObservers.
 */
package mdb;

import java.util.Observable;

public class Watcher extends Observable
{

public Watcher()
{
	super();
}


public void setData(Object[] data)
{
  setChanged();
  notifyObservers(data);
}



}
