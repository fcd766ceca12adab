/*
 * Wraps a single JDBC connection to an HSQLDB music database and the table-level reads and writes
 * the application makes through it. doConnect opens the database from a working folder under the
 * install directory and loads each table's column names and types into colName through
 * setColNames. Unless rgName is "sa", it may also delete random albums and tracks and mark the
 * connection as demo. doDisconnect shuts the database down and cleanUp deletes the working folder.
 * The generic insert, update, delete and select methods build SQL from tabTitle and colName using
 * the TBL_ indices, and treat column 0 of every table as its integer key; the remaining methods
 * return SQL text for callers to run, convert display strings to and from stored dates, times and
 * amounts, or show warnings.
 */
package mdb.util;

import java.awt.Toolkit;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import mdb.MusicDB;

/**
 * This class provides an interface for interacting with the database
 *
 */
public class SqlUtil
		{

		///////////////////////////////////////////////////////////////////////////
		///////////////////////   Public Constants   //////////////////////////////
		///////////////////////////////////////////////////////////////////////////

		public Connection conn;

		// Table names to access dbTableData colName array elements
		// Do not change order !!!
		public static int TBL_LPTITLES = 0;	// 	LP Titles
		/**
		 * Each TBL_ value is an index into both tabTitle and the colName vector, which setColNames
		 * fills in the same order, so the constants, tabTitle and the fill loop must stay aligned.
		 */
		public static int TBL_ARTISTS = 1;	//	Artists
		public static int TBL_CATEGORIES = 2;	//	Categories
		public static int TBL_LABELS = 3;	//	Labels
		public static int TBL_MEDIA = 4;	//	Media
		public static int TBL_RATINGS = 5;	//	Ratings
		public static int TBL_SONGS = 6;	//	Songs
		public static int TBL_ALBUMS = 7;	//	Albums
		public static int TBL_TRACKS = 8;	//	Tracks
		public static int TBL_NOTES = 9;	//	Notes
		public static int TBL_PERSONAL = 10;	// 	Personal
		/**
		 * Used as the loop bound in setColNames; it equals the number of tabTitle entries, 11.
		 */
		public static int TBL_MAX = 11;		// indicates all table references made.

		//ANSI SQL Types
		public static byte BIT = Types.BIT; //Bit6
		/**
		 * These are byte copies of the java.sql.Types codes, so they can be compared directly with
		 * the byte colType arrays held in dbTableData, as doUpdateDB does for DATE and DECIMAL.
		 */
		public static byte TINYINT = Types.TINYINT; //Int26
		public static byte BIGINT = Types.BIGINT; //Long20
		public static byte LONGVARBINARY = Types.LONGVARBINARY; //Image
		public static byte VARBINARY = Types.VARBINARY;
		public static byte BINARY = Types.BINARY; //BYTEARRAY
		public static byte LONGVARCHAR = Types.LONGVARCHAR;
		public static byte CHAR = Types.CHAR; //String
		public static byte NUMERIC = Types.NUMERIC; //Entity
		public static byte DECIMAL = Types.DECIMAL; //Entity
		public static byte INTEGER = Types.INTEGER; //Int11
		public static byte SMALLINT = Types.SMALLINT; //Int6
		public static byte FLOAT = Types.FLOAT; //Curren
		public static byte REAL = Types.REAL;
		public static byte DOUBLE = Types.DOUBLE; //DECIMAL
		public static byte VARCHAR = Types.VARCHAR; //String
		public static byte DATE = Types.DATE; //(.NET DateTime)
		public static byte TIME = Types.TIME; //(.NET DateTime)
		public static byte TIMESTAMP = Types.TIMESTAMP; //DateTime16, DBTimeStamp

		/**
		 * Used both as the database user for every connection and as the rgName value that
		 * doConnect reads as registered, skipping the demo reduction.
		 */
		public static String sa = "sa";
		/**
		 * The table names used in all generated SQL; setColNames upper-cases them to look up
		 * column metadata.
		 */
		public static String[] tabTitle = { "LpTitles", "Artists", "Categories", "Labels",
				"Media", "Ratings", "Songs", "Albums", "Tracks", "Notes", "Personal" };

		///////////////////////////////////////////////////////////////////////////
		///////   Public Variables  ////////////////////////
		///////////////////////////////////////////////////////////////////////////

		public Vector colName;
		public MusicDB parent;
		/**
		 * Loaded reflectively before each DriverManager.getConnection call so the driver is
		 * registered.
		 */
		private String theDriver = "org.hsqldb.jdbcDriver";
		/**
		 * The URL is completed with a folder path and database name, for example "jdbc:hsqldb:" +
		 * ".../lib/aa/" + "Jazz".
		 */
		private String theUrl = "jdbc:hsqldb:";
		/**
		 * Starts as "dbk" and becomes "sa" through setRgName or doReg; doConnect runs the demo
		 * check only while it is not "sa".
		 */
		public String rgName = "dbk";
		/**
		 * Reset to "r" on each open and set to "d" when doConnect reduces the data; doDisconnect
		 * reads it to choose between plain cleanup and compact-and-save.
		 */
		public String rgType = "r";
		/**
		 * Prefixed to every dialog and log message produced by showWarning.
		 */
		private String preFix = "SQU";
		/**
		 * Filled by doReg from the rg table; when several rows exist, the last row read wins.
		 */
		public String userName;
		private int userKey;
		/**
		 * Appended to several error messages as a contact line.
		 */
		private String notify = "Notify Bluepine Apps.\n";

		/**
		 * Name of the working subfolder under InstallDir/lib that doConnect opens, doDisconnect
		 * saves from and cleanUp deletes.
		 */
		public String dbFldrExt = "aa";

		public SqlUtil(MusicDB parent)
				{
				this.parent = parent;
				// The vector stays empty until setColNames runs on an open connection; every table
				// method indexes it with a TBL_ constant and fails before that.
				colName = new Vector();
				}

		public Connection getConnection()
				{
				return this.conn;
				}

		public MusicDB getApp()
				{
				return this.parent;
				}

		public void setRgName()
				{
				this.rgName = sa;
				}

		/**
		 * Requires the InstallDir preference. Without config/dat.map it schedules pFile for
		 * deletion at exit, warns and returns false; otherwise it opens the "dat" database, reads
		 * rg and sets rgName and the window title. It then closes the connection and deletes the
		 * zz working folder, returning true. Any exception, including a missing rg row, ends in a
		 * warning and false.
		 */
		public boolean doReg(String propName, File pFile)
				{
				// check for registration file
				String config = parent.prefs.getProperty("InstallDir").replace('\\', '/');
				File datFile = new File(config + "/config/dat.map");
				if (!datFile.exists())
						{
						if (pFile.exists())
								{
								pFile.deleteOnExit();
								}
						showWarning(preFix, "001 - A problem was encountered during program initialization.\n"
								+ "The initialization files have been reset.  Restart the program to\n"
								+ "to restore all required initialization information.",
								"Program Initialization Error", null);

						return false;
						}

				try
						{
						// Only the constructor's work matters here; the object is dropped at once,
						// and the connection below then opens the database in lib/zz/.
						Gdb get = new Gdb("dat.map", config + "/config/", "zz", parent.prefs);
						get = null;
						// check reg info
						Class.forName(this.theDriver).newInstance();
						String folder = config.concat("/lib/zz/");
						this.conn =
								DriverManager.getConnection(this.theUrl + folder + "dat", sa, "");
						// read registration info
						PreparedStatement ps =
								this.conn.prepareStatement("Select * from rg");
						ResultSet rs = ps.executeQuery();
						while (rs.next())
								{
								this.userName = rs.getString(1);
								this.userKey = rs.getInt(2);
								}
						// A name other than "Demo" sets rgName to "sa", which later lets doConnect
						// skip the demo reduction; a Demo user instead sees the name in the title
						// bar.
						if (!this.userName.equals("Demo"))
								{
								this.rgName = sa;
								}
						else
								{
								parent.setTitle(parent.getTitle() + " - " + this.userName);
								}
						rs.close();
						this.conn.close();
						this.conn = null;
						// Runs after the connection is closed so the files in lib/zz can be
						// deleted.
						cleanUp("zz");
						return true;
						}
				catch (Exception ex)
						{
						showWarning(preFix, "001a - An error occurred verifying registratrion.  Verify that\n"
								+ "[dat.map] is located in the " + config + "/config/ directory.",
								"Program Initialization Error", ex.toString());
						return false;
						}
				}

		/**
		 * Closes any open connection first so the database files are released, then deletes each
		 * plain file in InstallDir/lib/<dir>/ and finally the folder itself. It does not descend
		 * into subfolders, so the folder delete only succeeds if none exist.
		 */
		public void cleanUp(String dir)
				{
				// delete extraded files
				try
						{
						if (this.conn != null)
								{
								this.conn.close();
								this.conn = null;
								}
						}
				catch (SQLException ex)
						{
						// should not produce error
						}
				// remove unzipped dat.* files
				String folder = parent.prefs.getProperty("InstallDir") + "/lib/" + dir + "/";
				folder = folder.replace('\\', '/');
				File srce = new File(folder);
				if (srce.exists())
						{
						String[] fnArray = srce.list();
						for (int j = 0; j < fnArray.length; j++)
								{
								File dest = new File(folder + fnArray[j]);
								dest.delete();
								}
						srce.delete();
						}
				}

		/**
		 * Open a database connection.
		 */
		public boolean doConnect(String folder, String dataBase, JLabel statusBar)
				{
				// Does nothing but return true when a connection already exists. Otherwise it
				// prepares the working copy through Gdb and connects to
				// InstallDir/lib/<dbFldrExt>/<name>. It loads column metadata and applies the demo
				// check, restoring the previous status bar text on any failure.
				String oldStatus = "";
				boolean connected = false;

				String dbFolder = folder.replace('\\', '/');
				// The database name is the file name up to ".dbk", for example "Jazz.dbk" becomes
				// "Jazz"; a name without ".dbk" makes substring throw, which the general catch
				// turns into a warning and a false result.
				String dbName = dataBase.substring(0, dataBase.indexOf(".dbk"));

				// The connection always uses this working folder; the folder argument only reaches
				// Gdb.
				dbFolder = parent.prefs.getProperty("InstallDir") + "/lib/"
						+ dbFldrExt + "/";
				dbFolder = dbFolder.replace('\\', '/');


				if (statusBar != null)
						{
						oldStatus = oldStatus.concat(statusBar.getText());
						}

				try
						{
						if (this.conn == null)
								{
								// The constructor is called for its effect only; the working
								// folder it fills is what the connection below opens.
								Gdb get = new Gdb(dataBase, folder, this.dbFldrExt, parent.prefs);
								get = null;

								// default open
								if (statusBar != null)
										{
										statusBar.setText("Opening : " + dataBase);
										//  force immediate display update for user feedback
										statusBar.paintImmediately(0, 0, 1000, 30);
										}

								Class.forName(this.theDriver).newInstance();
								this.conn =
										DriverManager.getConnection(this.theUrl + dbFolder + dbName, "sa", "");
								// Must run right after connecting, since randomTrackRemoval and
								// every table method read colName.
								this.setColNames();
								// Check for demo app; the flag belongs to this connection
								this.rgType = "r";
								if (!this.rgName.equals("sa"))
										{
										PreparedStatement ps = this.conn.prepareStatement(
												"Select * from Type where dbType = 'dbk'");
										ResultSet rs = ps.executeQuery();
										// A row in Type with dbType 'dbk' exempts the database
										// from reduction even when unregistered.
										if (!rs.next())
												{
												// reduce track count
												int[] deleted = this.randomTrackRemoval();
												// A first count of -1 or less, which
												// randomTrackRemoval sets on an SQL error and also
												// leaves when Albums yields no rows, closes the
												// connection, deletes the working folder and reports
												// failure.
												if (deleted[0] <= -1)
														{
														this.conn.close();
														this.conn = null;
														cleanUp(this.dbFldrExt);
														if (statusBar != null)
																{
																statusBar.setText(oldStatus);
																}
														return false;
														}
												// set flag
												this.rgType = "d";
												showWarning(preFix, "002 - Demo version - Database [ " + dataBase + " ]\n"
														+ "    Albums not viewable: " + deleted[1] + " of " + deleted[0] + "\n"
														+ "    Tracks not viewable: " + deleted[3] + " of " + deleted[2] + "\n", null, null);
												}
										}

								if (statusBar != null)
										{
										System.out.println("Connect: " + dataBase);
										statusBar.setText(" Current Database: " + dataBase);
										}
								connected = true;
								}
						else
								{
								// already connected
								connected = true;
								}
						}
				catch (SQLException es)
						{
						showWarning(preFix, "002B - Connection Error. " + notify, null, es.toString());
						if (statusBar != null)
								{
								statusBar.setText(oldStatus);
								}
						}
				catch (Exception ex)
						{
						showWarning(preFix, "002C - onnection Error. " + notify, null, ex.toString());
						if (statusBar != null)
								{
								statusBar.setText(oldStatus);
								}
						}
				return connected;
				}

		/**
		 * Close existing connection
		 */
		public void doDisconnect(JLabel statusBar, String folder, String dataBase)
				throws SQLException
				{
				// Does nothing when no connection is open. A demo-flagged connection in an
				// unregistered app only has its working folder deleted, so the random deletions
				// are never saved back. Otherwise the database is compacted and closed, and Pdb
				// receives the same folder and name as Gdb did on open.
				if (this.conn != null)
						{
						if (!this.parent.isReg() && this.rgType == "d")
								{
								//Demo shutdown without compact
								cleanUp(this.dbFldrExt);
								}
						else
								{
								// The compact runs on this connection, so it must come before
								// close; conn is cleared so a later doConnect opens afresh.
								this.doShutdownCompact();
								this.conn.close();
								this.conn = null;
								Pdb put = new Pdb(dataBase, folder, this.dbFldrExt, parent.prefs, true);
								put = null;
								}
						if (statusBar != null)
								{
								statusBar.setText(" No music database open");
								}
						System.out.println("Disconnect: " + dataBase);
						}
				}

		/**************************************************************************
		 * Methods for executing database action on database tables
		 **************************************************************************/

		/**
		 * Return column SQL types for a table.
		 */
		public dbTableData getColumnTypes(int table)
				{
				// Fails until setColNames has filled colName; table must be a TBL_ index below
				// TBL_MAX.
				return (dbTableData) this.colName.elementAt(table);
				}

		/**
		 * Return SELECT for table order by index 1;
		 */
		public String getSelectQuery(int table)
				{
				// Artists get the name-ordered query from getArtistFilteredQuery; every other
				// table is ordered by its second column, for example "SELECT * FROM Labels ORDER
				// BY " followed by column 1's name.
				String query;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("SELECT * FROM " + tabTitle[table] + " ORDER BY ");
				if (table == TBL_ARTISTS)
						{
						return getArtistFilteredQuery(false);
						}
				query = query.concat(dbData.colName[1]);
				return query;
				}

		/**
		 * Execute SELECT for table order by colName[1];
		 */
		public ResultSet doSelectAllQuery(int table)
				{
				// Ordering is case-insensitive on column 1, with Artists also ordered by column 2.
				// The caller owns the open ResultSet and must handle null, which is returned after
				// a warning on any SQL error.
				String query;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("SELECT * FROM " + tabTitle[table] + " ORDER BY UCASE(");
				query = query.concat(dbData.colName[1]);
				if (table == TBL_ARTISTS)
						{
						query = query.concat("), ucase(" + dbData.colName[2]);
						}
				query = query.concat(")");

				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						return ps.executeQuery();
						}
				catch (SQLException e)
						{
						String message = "004 - Error retreiving data from  "
								+ tabTitle[table] + "./n" + this.notify;
						System.out.println(e.toString());
						showWarning(preFix, message, null, e.toString());
						return null;
						}
				}

		/**
		 * Execute SELECT for table order by key
		 */
		public ResultSet doSelectAllQueryKeyOrder(int table, String sequence)
				{
				String query;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("SELECT * FROM " + tabTitle[table] + " ORDER BY ");
				// The sequence text is appended straight after the key column name, so it must
				// carry its own leading space, such as " DESC".
				query = query.concat(dbData.colName[0] + sequence);
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						return ps.executeQuery();
						}
				catch (SQLException e)
						{
						String message = "004a - Error retreiving data from  "
								+ tabTitle[table] + "./n" + this.notify;
						System.out.println(e.toString());
						showWarning(preFix, message, null, e.toString());
						return null;
						}
				}

		/**
		 * Return one row based on a key
		 */
		public Object[] doKeyedSelectQuery(int table, int key)
				{
				// Column 0 must equal the key. Artists yield {col 2, col 3, Boolean col 4} and
				// Songs {col 2, col 3}, while other tables yield {col 2}. The result is null when
				// no row matches or on error, after a warning; with several matches the last row
				// read wins.
				String query;
				Object[] result = null;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("SELECT * FROM " + tabTitle[table] + " WHERE ");
				query = query.concat(dbData.colName[0] + " = " + key);
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						ResultSet rs = ps.executeQuery();

						while (rs.next())
								{
								// artist and song have extra rows
								if (table == TBL_ARTISTS)
										{
										result = new Object[3];
										result[0] = rs.getString(2);
										result[1] = rs.getString(3);
										result[2] = new Boolean(rs.getBoolean(4));
										}
								else
										{
										if (table == TBL_SONGS)
												{
												result = new Object[2];
												result[0] = rs.getString(2);
												result[1] = rs.getString(3);
												}
										else
												{
												result = new Object[1];
												result[0] = rs.getString(2);
												}
										}
								}
						return result;
						}
				catch (SQLException e)
						{
						String message = "005 - Error retreiving data feom  "
								+ tabTitle[table] + ", key = " + key + "./n" + this.notify;
						showWarning(preFix, message, null, e.toString());
						return result;
						}
				}

		/**
		 * Execute INSERT for table. Build two strings; one for columns and one for
		 * input parameter markers. Populate the query with a PreparedStatement using
		 * argument.
		 */
		public int doInsertQuery(int table,
				MdbTableRowData dbData, String msgInfo)
				{
				// The column list skips column 0, so dbData.dbField must hold the remaining fields
				// in column order. For a table with columns {ID, A, B} the SQL is "INSERT INTO T
				// (A, B) VALUES (?, ?);Call Identity()", whose result set carries the generated
				// key that doUpdateDB returns.
				String query;
				int result = -999;
				String values;
				dbTableData dbCols = (dbTableData) this.colName.elementAt(table);

				query = new String("INSERT INTO " + tabTitle[table] + " (");
				values = new String(" VALUES (");
				int numFields = dbCols.colName.length;

				for (int i = 1; i < numFields; i++)
						{
						query = query.concat(dbCols.colName[i]);
						values = values.concat("?");
						if (i == numFields - 1)
								{
								query = query.concat(")");
								values = values.concat(")");
								}
						else
								{
								query = query.concat(", ");
								values = values.concat(", ");
								}
						}
				query = query.concat(values + ";Call Identity()");

				// execute insert and fetch the new identity
				result = doUpdateDB(table, false, query, dbData, msgInfo);

				// identity 0 was assigned; move the row to key 1
				if (result == -999)
						{
						// In that case doResetKey's 1 or 0 becomes the result, so a successful
						// move returns 1, which is also the new key.
						result = doResetKey(table, 0, 1);
						}
				if (table == TBL_MEDIA)
						{
						// For Media the earlier result is replaced by whatever testMediaInsert
						// reports.
						result = testMediaInsert();
						}

				return result;
				}

		/**
		 * Moves a row from oldKey to newKey by updating column 0; returns 1 when the statement
		 * runs and 0 after a warning on an SQL error, with no check that a row matched.
		 */
		private int doResetKey(int table, int oldKey, int newKey)
				{
				dbTableData dbCols = (dbTableData) this.colName.elementAt(table);
				int result = 0;

				String query = new String("UPDATE " + tabTitle[table]
						+ " SET " + dbCols.colName[0] + " = ? "
						+ "WHERE " + dbCols.colName[0] + " = ?");
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						ps.setInt(1, newKey);
						ps.setInt(2, oldKey);
						ps.executeQuery();
						result = 1;
						}
				catch (SQLException e)
						{
						String message = "006A - Resetting Key for tabTitle[table]" + notify;
						showWarning(preFix, message, null, e.toString());
						result = 0;
						}
				return result;
				}

		/**
		 * Reads the two highest mediaIDs. With keys 9 and 5, currentKey is 9 and targetKey 6, so
		 * row 9 is renumbered to 6 and 6 is returned. With keys 6 and 5 nothing changes and 6 is
		 * returned; with one row, targetKey stays 0 and that row's key is returned.
		 */
		public int testMediaInsert()
				{
				dbTableData dbCols = (dbTableData) this.colName.elementAt(TBL_MEDIA);
				int result = 0;

				String query = "Select mediaID from media order by mediaID DESC";
				int targetKey = 0;
				int currentKey = 0;
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						ResultSet rs = ps.executeQuery();
						if (rs.next())
								{
								currentKey = rs.getInt(1);
								}
						if (rs.next())
								{
								targetKey = rs.getInt(1) + 1;
								}
						if (currentKey > 0 && targetKey > 0
								&& targetKey != currentKey)
								{
								// After a renumber, the method returns the new key, or 0 when the
								// renumber fails. Without one, it returns the highest key, or 0
								// for an empty table.
								currentKey = this.doResetKey(TBL_MEDIA,
										currentKey, targetKey) == 1 ? targetKey : 0;
								}
						result = currentKey;
						}
				catch (SQLException e)
						{
						String message = "006B - Resetting Key for tabTitle[table]" + notify;
						showWarning(preFix, message, null, e.toString());
						result = 0;
						}
				return result;
				}

		/**
		 * Execute UPDATE for table. Build the column list with input parameter
		 * markers; add record key to parameter string. Populate the
		 * query with a PreparedStatement using argument.
		 */
		public int doUpdateQuery(int table, MdbTableRowData dbData,
				String msgInfo)
				{
				// Binds the non-key fields in column order and the record key last, for example
				// "UPDATE T SET A = ?, B = ? WHERE ID = ?"; returns doUpdateDB's 1 on success or 0
				// on error.
				String query;
				int result = 0;
				dbTableData dbCols = (dbTableData) this.colName.elementAt(table);

				int numFields = dbCols.colName.length;

				query = new String("UPDATE " + tabTitle[table] + " SET ");

				// build sql statement
				for (int i = 1; i < numFields; i++)
						{
						query = query.concat(dbCols.colName[i] + " = ?");
						if (i != numFields - 1)
								{
								query = query.concat(", ");
								}
						}

				// Add key to update string
				query = query.concat(" WHERE " + dbCols.colName[0] + " = ?");

				result = doUpdateDB(table, true, query, dbData, msgInfo);
				return result;
				}

		/**
		 * Binds dbField[j] to parameter j + 1 by its runtime type: String, Integer, Boolean, Date
		 * or BigDecimal. Inserts return the identity read back, or -999 when it is 0, and updates
		 * return 1. Any SQL error, such as a duplicate key, shows the duplicate warning and
		 * returns 0.
		 */
		private int doUpdateDB(int table, boolean isUpdate, String query,
				MdbTableRowData dbData, String msgInfo)
				{
				int result = 1;
				// a null field is bound as a null of its column's type
				byte[] colType = ((dbTableData) this.colName.elementAt(table)).colType;
				try
						{
						// create statement
						PreparedStatement ps = this.conn.prepareStatement(query);

						// load parameter variables
						for (int j = 0; j < dbData.dbField.length; j++)
								{
								if (dbData.dbField[j] instanceof String)
										{
										ps.setString(j + 1, (String) dbData.dbField[j]);
										}
								else if (dbData.dbField[j] instanceof Integer)
										{
										Integer tmp = (Integer) dbData.dbField[j];
										ps.setInt(j + 1, tmp.intValue());
										}
								else if (dbData.dbField[j] instanceof Boolean)
										{
										Boolean bool = (Boolean) dbData.dbField[j];
										ps.setBoolean(j + 1, bool.booleanValue());
										}
								else if (dbData.dbField[j] instanceof Date
										|| dbData.dbField[j] == null && colType[j + 1] == DATE)
										{
										if (dbData.dbField[j] == null)
												{
												ps.setNull(j + 1, Types.DATE);
												}
										else
												{
												ps.setDate(j + 1, (Date) dbData.dbField[j]);
												}
										}
								else if (dbData.dbField[j] instanceof BigDecimal
										|| dbData.dbField[j] == null && colType[j + 1] == DECIMAL)
										{
										if (dbData.dbField[j] == null)
												{
												ps.setNull(j + 1, Types.DECIMAL);
												}
										else
												{
												ps.setBigDecimal(j + 1, (BigDecimal) dbData.dbField[j]);
												}
										}
								}
						if (isUpdate)
								{
								// The key parameter follows all field parameters, matching the
								// WHERE clause doUpdateQuery appends last.
								ps.setInt(dbData.dbField.length + 1, dbData.dbKey);
								}
						ResultSet rs = ps.executeQuery();
						if (isUpdate)
								{
								return result; // update operation, no key
								}
						while (rs.next())
								{
								result = rs.getInt(1);
								}
						if (result != 0)
								{
								return result;
								}
						return -999;
						}
				catch (SQLException e)
						{
						String message;
						if (isUpdate)
								{
								message = "006 - Error updating:\n";
								}
						else
								{
								message = "007 - Error adding:\n";
								}
						message = message.concat("    Item:  [ " + msgInfo + " ]\n"
								+ "    Table: [ " + tabTitle[table] + " ]\n\n"
								+ "The item is already in the table and duplicates\n"
								+ "are not allowed\n");
						showWarning(preFix, message, null, e.toString());
						return 0;
						}
				}

		/**
		 * Execute DELETE for table
		 */
		public int doDeleteQuery(int table, int key, String info, boolean purge)
				{
				// Returns 1 when the statement runs, whether or not a row matched, and 0 on an SQL
				// error. purge suppresses the warning so callers removing many rows can ignore
				// failures silently.
				String query;
				int result = 0;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("DELETE FROM " + tabTitle[table] + " WHERE ");
				query = query.concat(dbData.colName[0] + " = ?");
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						ps.setInt(1, key);
						ps.executeUpdate();
						result = 1;
						return result;
						}
				catch (SQLException e)
						{
						if (!purge)
								{
								String message = "008 - Error deleting:\n"
										+ "    Item:  [ " + info + " }\n"
										+ "    Table: [ " + tabTitle[table] + " ]\n\n"
										+ "You are attempting to delete an item that is referenced\n"
										+ "in an album, song track or personal collection. Remove all\n"
										+ "reference(s) and try again.\n";
								showWarning(preFix, message, null, e.toString());
								}
						return result;
						}
				}

		/**
		 * This performs a duplicate record check. Execute select for table. The values
		 * argument contains field values in order defined in the "colName" array.
		 * If no row is found and doUpdate is set, the values are inserted.
		 */
		public Object[] doUpperQuery(int table, Object[] values, boolean doUpdate)
				{
				// With doUpdate false this is a pure lookup. For Songs and Artists an existing row
				// may also be updated from values, so values must then hold every non-key field in
				// column order. A failed update puts its 0 result into result[0].
				String query;
				dbTableData dbData = (dbTableData) this.colName.elementAt(table);

				query = new String("select * from " + tabTitle[table] + " where ucase(");
				query = query.concat(dbData.colName[1] + ") = ?");
				// an artist is known by first and last name together
				if (table == TBL_ARTISTS)
						{
						query = query.concat(" and ucase(" + dbData.colName[2] + ") = ?");
						}

				Object[] result = { new Integer(0), "", new Boolean(false) };

				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						// values[0] must be a String. The match on column 1 (and column 2 for
						// artists) ignores case, and only the first matching row is used. The result
						// is {key, name, inserted}; {0, "", false} means no match and no insert.
						ps.setString(1, ((String) values[0]).toUpperCase());
						if (table == TBL_ARTISTS)
								{
								ps.setString(2, ((String) values[1]).toUpperCase());
								}
						ResultSet rs = ps.executeQuery();

						if (rs.next())
								{
								result[0] = new Integer(rs.getInt(1));
								result[1] = rs.getString(2);
								// additional stuff for song import
								if (table == TBL_SONGS && values[1] != null && !((String) values[1]).equals(""))
										{
										// if existing composer does not match add import composer to db
										if (rs.getString(3) == null
												|| !rs.getString(3).equalsIgnoreCase((String) values[1]))
												{
												int resultOK = this.doUpdateQuery(table,
														new MdbTableRowData
														(new Integer(rs.getInt(1)), values),
														"Error importing [ " + values + " into "
														+ tabTitle[table] + " ] table");
												if (resultOK <= 0)
														{
														result[0] = new Integer(resultOK);
														}
												}
										}
								else if (table == TBL_ARTISTS && ((Boolean) values[2]).booleanValue()
										&& !rs.getBoolean(4))
										{
										int resultOK = this.doUpdateQuery(table,
												new MdbTableRowData
												(new Integer(rs.getInt(1)), values),
												"Error importing [ " + values + " into "
												+ tabTitle[table] + " ] table");
										if (resultOK <= 0)
												{
												result[0] = new Integer(resultOK);
												}
										}
								}
						else if (doUpdate)
								{
								// no data found, initiate add
								int resultOK = this.doInsertQuery(table,
										new MdbTableRowData
										(new Integer(-1), values),
										"Error importing [ " + values + " into "
										+ tabTitle[table] + " ] table");
								// result[0] is whatever doInsertQuery returns, so 0 signals a
								// failed insert.
								result[0] = new Integer(resultOK);
								result[1] = values[0];
								result[2] = new Boolean(true);
								}
						return result;
						}
				catch (SQLException e)
						{
						String message = "009 - Error finding " + values + "\n"
								+ "in " + tabTitle[table] + "table." + notify;
						showWarning(preFix, message, null, e.toString());
						return result;
						}
				}

		/**
		 * Execute SELECT's for Albums panel
		 */
		public String getArtistFilteredQuery(boolean hasCollection)
				{
				// With hasCollection only artists whose ALBUMFLAG is nonzero are listed; the order
				// is first name, then last name.
				String query;

				query = "SELECT *  FROM ARTISTS ";
				if (hasCollection)
						{
						query = query.concat("WHERE ALBUMFLAG <> 0 ");
						}
				query = query.concat("ORDER BY FIRSTNAME ASC, LASTNAME ASC");
				return query;
				}

		/**
		 * Returns SQL text only; the id is written into the string, so callers run it themselves.
		 */
		public String getArtistQuery(int artistID)
				{
				String query;

				query = "SELECT FIRSTNAME, LASTNAME FROM ARTISTS WHERE ARTISTID = "
						+ artistID;
				return query;
				}

		/**
		 * Returns albumID, title and media description for one artist's albums, ordered by title.
		 * Albums without a matching title or media row are left out by the joins, and null is
		 * returned after a warning on error.
		 */
		public ResultSet doArtistAlbumQuery(int artistID)
				{
				String query;

				query = "SELECT ALBUMS.ALBUMID, LPTITLES.LPTITLE, MEDIA.MEDIADESC"
						+ " FROM ALBUMS, LPTITLES, MEDIA"
						+ " WHERE MEDIA.MEDIAID = ALBUMS.MEDIAID"
						+ " AND ALBUMS.LPTITLEID = LPTITLES.LPTITLEID"
						+ " AND ALBUMS.ARTISTID = ";
				query = query.concat("" + artistID + " ORDER BY LPTITLES.LPTITLE ASC");
				try
						{
						PreparedStatement ps = conn.prepareStatement(query);
						return ps.executeQuery();
						}
				catch (SQLException e)
						{
						String message = "010 - Error retreiving data from Artists.";
						showWarning(preFix, message, null, e.toString());
						return null;
						}
				}

		/**
		 * Sets notesid to 1 on the row whose key is dbKey. The result is the updated row count, so
		 * 0 means no row matched, and SQL errors also give 0 without a warning.
		 */
		public int doRemoveNotesID(int table, int dbKey)
				{
				dbTableData dbCols = (dbTableData) this.colName.elementAt(table);
				int result = 1;
				try
						{
						String query = "update " + tabTitle[table] + " set notesid = 1 where " + dbCols.colName[0] + " = ?";
						PreparedStatement ps = conn.prepareStatement(query);
						ps.setInt(1, dbKey);
						result = ps.executeUpdate();
						}
				catch (SQLException ex)
						{
						result = 0;
						}
				return result;
				}

		/**
		 * Both commands go in one statement string; the result of execute is ignored and errors
		 * are only printed.
		 */
		public void doRollback()
				{
				try
						{
						// rollback and return to autocommit mode
						PreparedStatement ps = conn.prepareStatement("rollback;" + "set autocommit true");
						if (ps.execute())
								{
								}
						}
				catch (SQLException e)
						{
						e.printStackTrace();
						}
				}

		/**
		 * Ends a transaction opened with doSetAutoCommit(false), as doRollback does on the failure
		 * path.
		 */
		public void doCommit()
				{
				try
						{
						// commit and return to autocommit mode
						PreparedStatement ps = conn.prepareStatement("commit;" + "set autocommit true");
						if (ps.execute())
								{
								}
						}
				catch (SQLException e)
						{
						e.printStackTrace();
						}
				}

		/**
		 * Errors are only printed, so callers get no failure signal.
		 */
		public void doCheckpoint()
				{
				try
						{
						PreparedStatement ps = conn.prepareStatement("checkpoint");
						if (ps.execute())
								{
								}
						}
				catch (SQLException e)
						{
						e.printStackTrace();
						}
				}

		/**
		 * After this statement the database is shut down, so doDisconnect closes the connection
		 * right after it and issues no further SQL.
		 */
		public void doShutdownCompact()
				{
				try
						{
						PreparedStatement ps = conn.prepareStatement("shutdown compact");
						if (ps.execute())
								{
								}
						}
				catch (SQLException e)
						{
						e.printStackTrace();
						}
				}

		/**
		 * Passing false starts a transaction that must end with doCommit or doRollback, both of
		 * which turn autocommit back on.
		 */
		public void doSetAutoCommit(boolean state)
				{
				try
						{
						PreparedStatement ps = conn.prepareStatement("set autocommit " + state);
						if (ps.execute())
								{
								}
						}
				catch (SQLException e)
						{
						e.printStackTrace();
						}
				}

		/*
			* Notes.
			*/
		public String getNotesQuery(int notesID)
				{
				// Returns SQL text for one note by id; the caller runs it.
				String query;

				query = "SELECT NOTES FROM NOTES WHERE NOTESID = " + notesID;
				return query;
				}

		/*
			* These queries are only for displaying song information
			* (eg reporting and export)
			*/
		public String getSongInfoQuery(int songID)
				{
				// Returns name and composer for one song; the id is written into the SQL text.
				String query;

				query = "SELECT SONGS.SONGNAME, SONGS.COMPOSER"
						+ " FROM SONGS WHERE (SONGS.SONGID = ";
				query = query.concat("" + songID + ")");
				return query;
				}

		/*
			* These queries are only for displaying song information
			* (eg reporting and export), extended with track info
			*/
		public String getSongInfoUpdateQuery(int songID, int albumID)
				{
				// Inner joins return one row per track of this song on this album, with the
				// album's artist as the main artist; no row is returned when any joined row is
				// absent.
				String query;

				query = "SELECT SONGS.SONGNAME, SONGS.COMPOSER,"
						+ " ARTISTS.LASTNAME, ARTISTS.FIRSTNAME,"
						+ " TRACKS.DATERECORDED, TRACKS.SECONDARTISTID, tracks.trackID, tracks.notesID, albums.artistID"
						+ " FROM ALBUMS, ARTISTS, SONGS, TRACKS"
						+ " WHERE ALBUMS.ALBUMID = TRACKS.ALBUMID"
						+ " AND ALBUMS.ARTISTID = ARTISTS.ARTISTID"
						+ " AND SONGS.SONGID = TRACKS.SONGID"
						+ " AND TRACKS.SONGID = " + songID;
				query = query.concat(" AND ALBUMS.ALBUMID = " + albumID);
				return query;
				}

		/**
		 * artistID above 1 limits albums to that artist. secArtistID -1 adds no track filter,
		 * above 1 matches that second artist, and any other value matches ids greater than it. For
		 * example, 1 gives "tracks.secondartistid > 1".
		 */
		public String getSongAlbumsDetailQuery(int songID
				, int artistID, int secArtistID)
				{
				String query;

				query = "SELECT ALBUMS.ALBUMID, MEDIA.MEDIADESC, LPTITLES.LPTITLE, LABELS.LABELNAME"
						+ " FROM ALBUMS, LABELS, LPTITLES, MEDIA, TRACKS"
						+ " WHERE ALBUMS.ALBUMID = TRACKS.ALBUMID"
						+ " AND ALBUMS.LABELID = LABELS.LABELID"
						+ " AND ALBUMS.LPTITLEID = LPTITLES.LPTITLEID"
						+ " AND ALBUMS.MEDIAID = MEDIA.MEDIAID"
						+ " AND TRACKS.SONGID = " + songID;
				if (artistID > 1)
						{
						query = query.concat(" AND albums.artistID = " + artistID);
						}
				if (secArtistID != -1)
						{
						query = query.concat(" And tracks.secondartistid ");
						if (secArtistID > 1)
								{
								query = query.concat("= " + secArtistID);
								}
						else
								{
								query = query.concat("> " + secArtistID);
								}
						}
				query = query.concat(" ORDER BY LPTITLES.LPTITLE, Media.mediadesc");
				return query;
				}

		/**
		 * Returns one row of display fields for an album; the inner joins drop the album when its
		 * artist, label, title, media or category row is absent.
		 */
		public String getAlbumInfoQuery(int albumID)
				{
				String query;

				query = "SELECT ARTISTS.FIRSTNAME, ARTISTS.LASTNAME,"
						+ " LPTITLES.LPTITLE, LABELS.LABELNAME, ALBUMS.ALBUMCODE,"
						+ " MEDIA.MEDIADESC, ALBUMS.YEARRELEASED, categories.category, ALBUMS.ALBUMID,"
						+ " albums.cover, albums.notesID, albums.mediaID, albums.artistID, albums.labelID, albums.categoryID"
						+ " FROM ALBUMS, ARTISTS, LABELS, LPTITLES, MEDIA, CATEGORIES"
						+ " WHERE "
						+ " ALBUMS.ARTISTID = ARTISTS.ARTISTID"
						+ " AND  ALBUMS.LABELID = LABELS.LABELID"
						+ " AND  ALBUMS.LPTITLEID = LPTITLES.LPTITLEID"
						+ " AND ALBUMS.MEDIAID = MEDIA.MEDIAID"
						+ " AND ALBUMS.CATEGORYID = CATEGORIES.CATEGORYID"
						+ " AND ((ALBUMS.ALBUMID = ";
				query = query.concat("" + albumID + "))");
				return query;
				}

		/**
		 * Joins only LpTitles, so the remaining references come back as raw ids for editing.
		 */
		public String getAlbumMaintQuery(int albumID)
				{
				String query;

				query = "SELECT ALBUMS.ALBUMID, LPTITLES.LPTITLE, ALBUMS.LPTITLEID,"
						+ " ALBUMS.ARTISTID, ALBUMS.LABELID, ALBUMS.ALBUMCODE,"
						+ " ALBUMS.MEDIAID, ALBUMS.YEARRELEASED,"
						+ " ALBUMS.CATEGORYID, ALBUMS.COVER, ALBUMS.NOTESID, Albums.personalFlag"
						+ " FROM ALBUMS, LPTITLES "
						+ " WHERE albums.lptitleID = lptitles.lptitleid AND "
						+ " ALBUMS.ALBUMID = " + albumID;
				return query;
				}

		/**
		 * Tracks come back ordered by side, then track number.
		 */
		public String getAlbumTrackDetail(int albumID)
				{
				String query;

				query = "SELECT SONGS.SONGID, TRACKS.SIDE, TRACKS.TRACK,"
						+ " TRACKS.TRACKLEN, SONGS.SONGNAME, TRACKS.NOTESID"
						+ " FROM ALBUMS, SONGS, TRACKS"
						+ " WHERE ALBUMS.ALBUMID = TRACKS.ALBUMID"
						+ " AND SONGS.SONGID = TRACKS.SONGID"
						+ " AND ((ALBUMS.ALBUMID = ";
				query = query.concat(albumID + "))");
				query = query.concat(" ORDER BY TRACKS.SIDE ASC, TRACKS.TRACK ASC");
				return query;
				}

		/**
		 * Column 6 is the boolean expression notesid > 1, returned alongside the raw NOTESID in
		 * column 9.
		 */
		public String getAlbumTrackMaintDetail(int albumID)
				{
				String query;

				query = "SELECT TRACKS.TRACKID, TRACKS.SIDE, TRACKS.TRACK,"
						+ " TRACKS.TRACKLEN, SONGS.SONGNAME, tracks.notesid > 1, TRACKS.DATERECORDED,"
						+ " TRACKS.SECONDARTISTID, TRACKS.NOTESID,TRACKS.SONGID, TRACKS.STATUS, SONGS.COMPOSER"
						+ " FROM ALBUMS, SONGS, TRACKS"
						+ " WHERE ALBUMS.ALBUMID = TRACKS.ALBUMID"
						+ " AND SONGS.SONGID = TRACKS.SONGID"
						+ " AND ALBUMS.ALBUMID = " + albumID;
				query = query.concat(" ORDER BY TRACKS.SIDE ASC, TRACKS.TRACK ASC");
				return query;
				}

		/**
		 * Returns the album's reference ids together with their display texts, so an import can
		 * look each one up by text.
		 */
		public String getImportAlbumInfo(int albumID)
				{
				String query;

				query = "SELECT  Albums.labelID, Albums.lpTitleID, Albums.mediaID, Albums.categoryID, "
						+ "Albums.notesID, Albums.yearReleased, Albums.personalFlag, Albums.albumCode,"
						+ " Albums.cover, LpTitles.lpTitle, Media.mediaDesc, Labels.labelName, Categories.category "
						+ "FROM Albums, LpTitles, Labels, Media, Categories "
						+ "WHERE Albums.lpTitleID = LpTitles.lpTitleID AND "
						+ "Albums.mediaID = Media.mediaID AND "
						+ "Albums.labelID = Labels.labelID AND "
						+ "Albums.categoryID = Categories.categoryID AND "
						+ "Albums.albumID = ";
				query = query.concat("" + albumID);
				return query;
				}

		// called anytime table is opened
		public void setColNames()
				{
				// Clearing first lets each open rebuild the list, so indices always match the
				// tables of the current database.
				this.colName.removeAllElements();
				try
						{
						for (int i = 0; i < TBL_MAX; i++)
								{
								String curTable = tabTitle[i].toUpperCase();
								DatabaseMetaData dbmd = this.conn.getMetaData();
								// HSQLDB stores unquoted names in upper case, hence the
								// upper-cased table name. The first pass only counts rows to size
								// the arrays, and a second query is read to fill them.
								ResultSet rs = dbmd.getColumns(null, null, curTable, "%");

								// figure out the number of rows in the result set
								int numRows = 0;
								while (rs.next())
										{
										numRows++;
										}

								// initialize the column name and data type string arrays
								// for the table.
								String[] names = new String[numRows];
								byte[] types = new byte[numRows];

								// walk through the result set to get the needed data
								rs = dbmd.getColumns(null, null, curTable, "%");
								int typeCol = rs.findColumn("DATA_TYPE");
								int nameCol = rs.findColumn("COLUMN_NAME");

								// walk through the columns in the result set
								int j = 0;
								while (rs.next())
										{
										names[j] = rs.getString(nameCol);
										// JDBC orders getColumns rows by column position, so
										// names[0] is the first column, which every other method
										// treats as the key.
										types[j] = rs.getByte(typeCol);
										j++;
										}
								// Put the data into the dbTableData class and add to the vector.
								this.colName.addElement(new dbTableData(types, names));
								}
						}
				catch (Exception e)
						{
						// On failure colName may hold only the tables read so far, and later
						// lookups for the rest fail.
						this.showWarning(preFix, "011 - " + e.toString(), "Column Name Retreival Error", null);
						}
				}

		/**
		 * Beeps, shows a modal warning titled title or "Data Access Warning", and when sysMsg is
		 * given logs it after prefix and the first six characters of msg, for example "SQU002B -".
		 * msg must then have at least six characters.
		 */
		public void showWarning(String prefix, String msg, String title, String sysMsg)
				{
				Toolkit.getDefaultToolkit().beep();
				if (sysMsg != null)
						{
						printSysMessage(prefix + msg.substring(0, 6) + sysMsg);
						}
				String text = "Data Access Warning";
				if (title != null)
						{
						text = title;
						}
				JOptionPane.showMessageDialog(null, prefix + msg
							, text, JOptionPane.WARNING_MESSAGE);
				}

		/**
		 * Returns JOptionPane's result: YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1) when
		 * the dialog is closed.
		 */
		public int getDialogResult(String prefix, String msg, String title, String sysMsg)
				{
				Toolkit.getDefaultToolkit().beep();
				if (sysMsg != null)
						{
						printSysMessage(sysMsg);
						}
				return JOptionPane.showOptionDialog(null, prefix + msg,
					title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, null, null);
				}

		/**
		 * Prefixes the message with the current date and time in the default locale's medium
		 * style.
		 */
		private void printSysMessage(String sysMsg)
				{
				java.util.Date now = new java.util.Date();
				DateFormat dateFormatter = DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM);

				System.out.println(dateFormatter.format(now) + " -- " + sysMsg);
				}

		/**
		 * "$1,234.50" becomes "1,234.50" after the dollar sign is blanked and trimmed, then parses
		 * to 1234.5 in a US locale. Parsing stops at the first unusable character, so "12abc"
		 * gives 12, and unparsable text gives zero.
		 */
		public BigDecimal getCurrencyObject(String text)
				{
				NumberFormat formatter = NumberFormat.getInstance();
				text = text.replace('$', ' ');
				text = text.trim();
				Number value;

				try
						{
						value = formatter.parse(text);
						}
				catch (ParseException e)
						{
						return new BigDecimal(0.00);
						}
				return new BigDecimal(value.doubleValue());

				}

		/**
		 * Formats with the default locale's currency style; obj must be a Number or format throws
		 * IllegalArgumentException.
		 */
		public String getCurrencyString(Object obj)
				{
				NumberFormat formatter = NumberFormat.getCurrencyInstance();
				return formatter.format(obj);
				}

		/**
		 * Slashes are turned into dashes before parsing, so the DateFormat preference pattern must
		 * use dashes. Empty or unparsable text returns null; in year-only mode "1987" gives
		 * January 1, 1987.
		 */
		public Date getDateObject(String text, boolean yearOnly)
				{
				SimpleDateFormat formatter;

				if (yearOnly)
						{
						formatter = new SimpleDateFormat("yyyy");
						}
				else
						{
						formatter = new SimpleDateFormat(parent.prefs.getProperty("DateFormat"));
						}
				text = text.replace('/', '-');
				if (!text.equals(null) && !text.equals(""))
						{
						java.util.Date value;
						try
								{
								value = formatter.parse(text);
								}
						catch (ParseException e)
								{
								return null;
								}
						return new Date(value.getTime());
						}
				else
						{
						return null;
						}

				}

		/**
		 * Anything other than a Date, including null, returns an empty string.
		 */
		public String getDateString(Object value, boolean yearOnly)
				{
				if (value != null && value instanceof Date)
						{
						SimpleDateFormat formatter;
						if (yearOnly)
								{
								formatter = new SimpleDateFormat("yyyy");
								}
						else
								{
								formatter = new SimpleDateFormat(parent.prefs.getProperty("DateFormat"));
								}
						return formatter.format(value);
						}
				else
						{
						return "";
						}
				}

		/**
		 * "3:25" gives 3 * 60 + 25 = 205 seconds and ":30" gives 30, while text without a colon
		 * gives 0. The number parse errors are swallowed, so bad input returns whatever iValue
		 * holds at that point.
		 */
		public Integer getTimeObject(String text)
				{
				int iValue = 0;
				int dValue = 0;
				int pos = text.indexOf(':');

				try
						{
						if (pos > 0)
								{
								iValue = Integer.parseInt(text.substring(0, pos));
								}
						if (pos != -1 && pos != text.length())
								{
								dValue = Integer.parseInt(text.substring(pos + 1, text.length()));
								}
						iValue = iValue * 60 + dValue;

						}
				catch (NumberFormatException e)
						{
						// no action desired
						}
				return new Integer(iValue);
				}

		/**
		 * 205 seconds gives "3:25" and 65 gives "1:05", since seconds are padded to two digits. A
		 * null or non-Integer value gives "0:00".
		 */
		public String getTimeString(Object value)
				{
				if (value != null && value instanceof Integer)
						{
						int minutes = ((Integer) value).intValue() / 60;
						int seconds = ((Integer) value).intValue() % 60;
						String minText = "" + minutes;
						String secText = "" + seconds;
						if (secText.length() == 1)
								{
								secText = "0" + secText;
								}
						minText = minText.concat(":" + secText);
						return minText.trim();
						}
				else
						{
						return "0:00";
						}
				}

		/**
		 *  Remove random tracks for demo mode operation.
		 */
		private int[] randomTrackRemoval()
				{
				// Deletes random albums together with their tracks, then random remaining tracks,
				// each with a one-in-two chance. count[0] is set to -1 on an SQL error, which
				// doConnect treats as failure.
				dbTableData albumCols = (dbTableData) this.colName.elementAt(SqlUtil.TBL_ALBUMS);
				dbTableData trackCols = (dbTableData) this.colName.elementAt(SqlUtil.TBL_TRACKS);
				dbTableData noteCols = (dbTableData) this.colName.elementAt(SqlUtil.TBL_NOTES);

				int[] count = { -1, -1, -1, -1 };
				// 0	= total albums, checked
				// 1	= albums removed
				// 2	= total tracks
				// 3	= tracks removed

				String query = "select " + albumCols.colName[0] + ", notesid from " + tabTitle[TBL_ALBUMS];
				try
						{
						PreparedStatement ps = this.getConnection().prepareStatement(query);
						ResultSet rs = ps.executeQuery();
						Random ran = new Random();
						int j = 0;
						while (rs.next())
								{
								if (ran.nextInt(2) == 1)
										{
										// remove album and tracks
										// delete all tracks related to album
										String inqQuery = "Select * from " + tabTitle[TBL_TRACKS] + " where " + albumCols.colName[0] + " = ?";
										PreparedStatement ips = this.getConnection().prepareStatement(inqQuery);
										ips.setInt(1, rs.getInt(1));
										ResultSet irs = ips.executeQuery();
										String delQuery = "delete from " + tabTitle[TBL_TRACKS] + " where " + trackCols.colName[0] + " = ?";
										PreparedStatement dps = this.getConnection().prepareStatement(delQuery);
										while (irs.next())
												{
												dps.setInt(1, irs.getInt(1));
												dps.executeQuery();
												count[3]++;
												}
										// delete album
										delQuery = "delete from " + tabTitle[TBL_ALBUMS] + " where " + albumCols.colName[0] + " = ?";
										dps = this.getConnection().prepareStatement(delQuery);
										dps.setInt(1, rs.getInt(1));
										dps.executeQuery();
										count[1]++;
										}
								count[0]++;
								}
						// purge random tracks
						String inqQuery = "Select * from " + tabTitle[TBL_TRACKS];
						PreparedStatement ips = this.getConnection().prepareStatement(inqQuery);
						ResultSet irs = ips.executeQuery();
						// The track total starts at the tracks already removed with their albums,
						// so it covers every track seen in both passes.
						count[2] = count[3];
						String delQuery = "delete from " + tabTitle[TBL_TRACKS] + " where " + trackCols.colName[0] + " = ?";
						PreparedStatement dps = this.getConnection().prepareStatement(delQuery);
						while (irs.next())
								{
								if (ran.nextInt(2) == 1)
										{
										dps.setInt(1, irs.getInt(1));
										dps.executeQuery();
										count[3]++;
										}
								count[2]++;
								}
						}
				catch (SQLException e)
						{
						String message = "003 - Database error limiting song tracks in Demo mode.\n" + this.notify;
						showWarning(preFix, message, null, e.toString());
						count[0] = -1;
						}
				return count;
				}

		}  // end of SqlUtil class
