/*
 * Returns the data a component supplies as an object array.
 */
package mdb.util;

import java.awt.Component;

public interface OrganizerInput
	{
	public Object [] getInputData(Component cmp);
	}
