/*
 * Reads a SQL query's rows as records of text for report printing. setQuery stores the query and
 * reset runs it on a fresh scrollable, read-only statement from the SqlUtil connection;
 * getFieldNames and getNextRecord then read from that result set, so reset must come first. Each
 * record maps column labels to strings, formatted by column type and label.
 */
package mdb.print.util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import mdb.util.SqlUtil;

public class DBRecordSet implements RecordSet {

	protected Statement statement;
	protected ResultSet results;
	protected String query;
	protected SqlUtil sql;

	public DBRecordSet(SqlUtil s) throws SQLException {
		sql = s;

	}

	public void finalize() {
		try {
			statement.close();
			results.close();

		} catch (SQLException e) { }

	}

	public void setQuery(String q) {
		query = q;

	}

	public void executeQuery(String query) throws SQLException {
		results = statement.executeQuery(query);

	}

	public void reset() {
		try {
			// A scroll-insensitive type is needed for the last and beforeFirst moves below; a
			// forward-only result set would reject them.
			statement 		= sql.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			results 		= statement.executeQuery(query);

			results.last();
			results.getRow();
			// The cursor ends before the first row, so the first next in getNextRecord lands on
			// row one.
			results.beforeFirst();

		} catch (SQLException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public String [] getFieldNames() {
		try {
			ResultSetMetaData meta 	= results.getMetaData();
			int 			  c 	= meta.getColumnCount();
			String [] 		  names = new String[c];

			// JDBC columns are 1-based, the array is 0-based
			for (int i=1;i<=c;i++)
				names[i-1] = meta.getColumnName(i);

			return names;

		} catch (SQLException e) {
			return null;
		}
	}

	public Properties getNextRecord() {
		try {

			// No more rows gives null; an SQLException also gives null, so callers stop reading
			// either way.
			boolean next = results.next();

			if (next == false)
				return null;

			Properties 		   record 	= new Properties();
			ResultSetMetaData  rsmd 	= results.getMetaData();
			int 			   c 		= rsmd.getColumnCount();

			for (int i=1;i<=c;i++) {
				// Records are keyed by column label, which can differ from the column name
				// getFieldNames returns when the query uses aliases.
				String index = rsmd.getColumnLabel(i);
				String data;

				if (rsmd.getColumnType(i) == SqlUtil.VARCHAR) {
					data = results.getString(i);

				} else if (rsmd.getColumnType(i) == SqlUtil.INTEGER) {
					// Integer columns whose label contains "Length" go through getTimeString
					// instead of being printed as numbers.
					if (index.indexOf("Length") != -1)
						data = sql.getTimeString(new Integer(results.getInt(i)));
					else
						data = results.getInt(i) + "";

				} else if (rsmd.getColumnType(i) == SqlUtil.BIT) {
					// A bit column becomes " true" or " false", with a leading space.
					data = " " + results.getBoolean(i);

				} else if (rsmd.getColumnType(i) == SqlUtil.DECIMAL) {
					data = results.getBigDecimal(i) + "";

				} else if (rsmd.getColumnType(i) == SqlUtil.DATE) {
					Date    date = results.getDate(i);
					boolean yr   = false;

					// A "Year" in the label sets the flag passed to getDateString.
					if (index.indexOf("Year") != -1)
						yr = true;

					data = sql.getDateString(date,yr);
					if (data == null) data ="";

				} else {
					data = results.getString(i);
				}

				// Properties, being a Hashtable, rejects null values, so SQL NULLs and null
				// conversions are stored as empty strings.
				if (data == null)
					data = "";

				// A repeated label overwrites the earlier column's value.
				record.put(index,data);
			}

			return record;

		} catch (SQLException e) {
			System.out.println(e.toString());
			return null;
		}
	}
}
