/*
 * Makes a label that the user can drag out of a DragPanel, carrying itself as the dragged data.
 * The constructor registers the label with the default drag source; a recognized gesture starts a
 * drag whose Transferable is the label, offered only in dropLabelFlavor.
 */
package mdb.print.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class DropLabel extends JLabel implements DragSourceListener ,
	DragGestureListener, Transferable {

	/**
	 * Built from the class, so it is a Java serialized-object flavor; it is the only flavor
	 * offered.
	 */
	public static DataFlavor dropLabelFlavor = new DataFlavor(mdb.print.util.DropLabel.class, "DropLabel");
	public int 				 id;
	// transient: a drop hands over a serialized copy of the label, which needs only its id
	private transient DragPanel owner;

	public DropLabel(String title, Icon icon, int i, Object parent) {
		super(title, icon, JLabel.LEFT);
		id = i;

		// labels sit in sub panels, so keep the owning DragPanel directly
		if (parent instanceof DragPanel)
			owner = (DragPanel)parent;

		setBorder(new EtchedBorder(EtchedBorder.RAISED));

		DragSource ds =  DragSource.getDefaultDragSource();
		// Copy or move gestures start a drag with this label as gesture listener.
		ds.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE,this);
	}

	public RptItem getReportItem(int id) {
		return owner.getReportItem(id);		
	}

	public void dragGestureRecognized(DragGestureEvent dge){
		// No cursor is given, so the drag source picks its default; the label is both the data and
		// the source listener.
		dge.startDrag(null,this,this);
	}

	public Object getTransferData(DataFlavor flavor){
		Object object = null;

		// Any other flavor yields null rather than an exception.
		if (flavor.equals(dropLabelFlavor))
			object = this;

		return object;
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavor = {dropLabelFlavor};
		return flavor ;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(dropLabelFlavor);
	}

	/**
	 * The source takes no action when the drag ends, so the label stays in its panel.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde){}
	public void dragEnter(DragSourceDragEvent dsde){}
	public void dragExit(DragSourceEvent dse){}
	public void dragOver(DragSourceDragEvent dsde){}
	public void dropActionChanged(DragSourceDragEvent dsde){}
}
