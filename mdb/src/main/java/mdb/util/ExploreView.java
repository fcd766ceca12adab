/*
 * Contract for a view component that is updated by key and table id, handles table row edits and
 * holds a Watcher.
 */
package mdb.util;

import java.awt.Component;

import mdb.Watcher;

public interface ExploreView {

	public Component getComponent();

	public void update(Object key, SqlUtil sql, Object table_ID, boolean state);

	public void tableUpdate(Object[] data);

	public boolean tableDelete(Object[] data);

	public boolean updateParent();

	public void setWatcher(Watcher w);

	public void removeWatcher();
}
