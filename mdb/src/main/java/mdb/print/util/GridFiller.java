/*
 * Empty panel that, each time its position on screen changes, copies the previous GridForm's panel
 * height into that panel's item and refreshes the form's button text from it. Its Observer hook
 * and the added and removed events do nothing.
 */
package mdb.print.util;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

//============================================================================
/** An empty filler panel that keeps the height of the previous
 * GridForm's item up to date when it moves.
*/
public class GridFiller extends JPanel implements AncestorListener, Observer {
	/**
	 * The form before this filler; while it is null, moves are ignored.
	 */
	public GridForm prev;
	protected Watched watch;

	// -----------------------------------------------------------------------
	public GridFiller(Watched watch) {
		this.watch = watch;
		addAncestorListener(this);
	}

	// =======================================================================
	public void ancestorAdded(AncestorEvent ancestorEvent) {
	}

	public void ancestorRemoved(AncestorEvent ancestorEvent) {
	}

	public void ancestorMoved(AncestorEvent ancestorEvent) {
		if (prev != null) {
			// The panel's current height becomes the stored item height, so the button text shows
			// the height after layout.
			prev.gridPanel.item.height = prev.gridPanel.getHeight();
			prev.setButtonText(prev.gridPanel.item);
		}
	}

	//=======================================================================
	public void update(Observable observable, Object obj) {
	}

}
