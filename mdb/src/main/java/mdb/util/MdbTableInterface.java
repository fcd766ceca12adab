/*
 * Backs an MdbTableModel: the model forwards row fill, update and delete calls here.
 */
package mdb.util;

public interface MdbTableInterface
	{
	public boolean tableUpdate(int row, MdbTableModel model, boolean forceUpdate);
	public int tableFill(MdbTableModel model, String where);
	public boolean tableDelete(int row, MdbTableModel model);
	public SqlUtil getSql();
	}
