package mdb.print.util;

import java.sql.Types;

import mdb.print.RptConstants;
import mdb.util.SqlUtil;

/**
 * Holds current and starting counter values for running total, average or count fields.  Methods on this
 * object will increment and retrieve the current counter value.
 */
public class RptCounters implements RptConstants {
	/**
	 * Rows are footer levels, indexed as the group type minus FTR_DET. Columns are 0 count, 1
	 * total and 2 average.
	 */
	int[][] cur = new int[3][3];
	int[][] beg = new int[3][3];
	int sqlType = Types.INTEGER;
	SqlUtil sql;

	/**
	 * Initial construction intializes arrays to zero
	 */
	public RptCounters(SqlUtil sql) {
		this.sql = sql;

		for (int i = 0; i < cur.length; ++i) {
			for (int j = 0; j < 3; ++j) {
				cur[i][j] = 0;
				beg[i][j] = 0;
			}
		}
	}

	/**
	 * Resets the current counters to the beginning values
	 */
	public void copyBeg() {
		for (int i = 0; i < cur.length; ++i) {
			for (int j = 0; j < 3; ++j) {
				cur[i][j] = beg[i][j];
			}
		}
	}

	/**
	 * Saves the current counters as the beginning values
	 */
	public void copyCur() {
		for (int i = 0; i < cur.length; ++i) {
			for (int j = 0; j < 3; ++j) {
				beg[i][j] = cur[i][j];
			}
		}
	}
	
	/**
	 * Clears counts for particular type group
	 */
	public void clearCur(int group) {
		// Group must be FTR_DET to FTR_DET+2, or the index is out of bounds.
		group = group - FTR_DET.intValue();

		for (int i = 0; i < 3; ++i) {
			cur[group][i] = 0;
		}
	}

	/**
	 * Updates counts after each detail record
	 */
	public void updateCur(RptItem ri) {
		int value;
		// Remembers the last item's type. Types.NULL means values are times, summed as seconds.
		sqlType = ri.sqlType;
		
		// Types.NULL holds a time value
		if (ri.sqlType == Types.NULL) {
			value = getTimeObject((String)ri.text);
		} else {
			try {
				value = Integer.parseInt((String)ri.text);
			} catch (NumberFormatException e) {
				// Non-numeric text adds 0 to the total but still raises the count.
				value=0;
			}
		}
	
		// Every level takes every value. The average uses integer division, so a total of 7 over 2
		// rows gives 3.
		for (int i = 0; i < cur.length; ++i) {
			++cur[i][0];			// count
			cur[i][1] += value;		// total
			cur[i][2] = cur[i][1]/cur[i][0];	// average
		}
	}

	/**
	 * Return count, total or average field for a group level by type (0, 1, 2)
	 */
	public String getCurValue(int group, int type) {
		group = group - FTR_DET.intValue();
		
		// For time values, total and average are shown as times, while count stays a plain number.
		if (sqlType == Types.NULL && type > 0) {
			return getTimeString(new Integer(cur[group][type]));
		} else {
			return ""+cur[group][type];
		}
	}

	/**
	 * Return a time in seconds from an [hours:]minutes:seconds string
	 */
	public int getTimeObject(String obj) {
		int h;
		int value = 0;
		int first;
		int last;
		
		// With one colon the first part is minutes. "1:02:03" gives 3723, "2:03" gives 123, and no
		// colon or a bad number gives 0.
		first = obj.indexOf(':');
		
		if (first == -1) {
			return 0;
		}
		
		last = obj.lastIndexOf(':');
		
		try {
			h = Integer.parseInt(obj.substring(0, first));
		
			if (first != last) {
				value = (h*3600)+(Integer.parseInt(obj.substring(first+1, last))*60);
			} else {
				value = h*60;
			}
			value += Integer.parseInt(obj.substring(last+1, obj.length()));
			
			return value;
		} catch (java.lang.NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns an [H:]MM:SS string from a time in seconds
	 */
	public String getTimeString(Integer obj) {
		int h;
		int m;
		int s;
		int tmp;
		
		if (obj != null && obj instanceof Integer) {
			// 3723 gives "1:02:03" and 125 gives "2:05". Hours appear only when nonzero, and
			// minutes are then padded to two digits.
			tmp = obj.intValue();	// seconds in as an Integer
			h = tmp/3600;
			tmp = tmp-(h*3600);
			m = tmp/60;
			tmp = tmp-(m*60);
			s = tmp;
			StringBuffer time = new StringBuffer(20);
			
			if (h != 0) {
				time.append(""+h+":");
			}
			
			if (h != 0 && m < 10) {
				time.append("0");
			}
			
			time.append(""+m+":");
			
			if (s < 10) {
				time.append("0");
			}

			time.append(""+s);
			return time.toString();
		} else {
			return "0:00";
		}
	}
}
