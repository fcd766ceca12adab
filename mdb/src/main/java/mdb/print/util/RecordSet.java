/*
 * Describes a resettable record source that returns records one at a time as Properties and lists
 * its field names.
 */
package mdb.print.util;

import java.util.Properties;

public interface RecordSet  
{
	public void reset();
	public Properties getNextRecord();
	public String[] getFieldNames();
}
