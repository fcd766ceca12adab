/*
 * Ignores cmp and returns a one-element array holding a new empty Vector.
 */
package mdb.util;

import java.awt.Component;
import java.util.Vector;

public class OrganizerTableInput implements OrganizerInput
	{
	public Object [] getInputData(Component cmp)
		{
		return new Object[] { new Vector() };
		}
	}
