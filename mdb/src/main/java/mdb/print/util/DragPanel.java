/*
 * Builds the palette of draggable report fields: a "General" box of fixed system labels above a
 * scrollable "Items" list made from a vector of RptItem. Every entry is a DropLabel holding this
 * panel as owner; its getReportItem calls come here and are passed on to the JReport given as
 * report, which must be a JReport or the constructor throws a ClassCastException.
 */
package mdb.print.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import mdb.print.RptConstants;

public class DragPanel extends JPanel implements RptConstants {
	public  Icon dataIcon = new ImageIcon(this.getClass().getResource("/mdb/images/ValueIcon.GIF"));
	protected JPanel pnlValues = new JPanel(),
					 pnlMain,pnlSys;
	protected JScrollPane scroll = new JScrollPane();
	private JReport parent;
		
	public DragPanel(Vector rpt, Object report) {
		super();
		parent = (JReport)report;

		/* main panel */
		pnlMain = new JPanel();
		pnlMain.setLayout(new BorderLayout());
		// pnlSys keeps the general box so enableItems can reach its labels.
		pnlMain.add("North",pnlSys = generalPanel());

		/* add value panel */
		JPanel pnl = new JPanel();
		pnl.setBorder(new TitledBorder("Items"));
		pnl.setLayout(new BorderLayout());
		pnl.add("Center",scroll);
		
		// Fills the scroll pane before the items box is placed.
		setValuePanel(rpt);
		pnlMain.add("Center",pnl);

		setLayout(new BorderLayout());
		add("Center",pnlMain);
	}

	public JPanel generalPanel() {
		JPanel pnl = new JPanel();

		pnl.setBorder(new TitledBorder("General"));
		// Four rows of two hold the seven labels row by row, leaving the last cell empty.
		pnl.setLayout(new GridLayout(4,2));
		pnl.add(new DropLabel(SYS_NAME[0],dataIcon,SYS_DATE,this));
		pnl.add(new DropLabel(SYS_NAME[5],dataIcon,SYS_AVG,this));
		pnl.add(new DropLabel(SYS_NAME[1],dataIcon,SYS_PAGE,this));
		pnl.add(new DropLabel(SYS_NAME[3],dataIcon,SYS_CNT,this));
		pnl.add(new DropLabel(SYS_NAME[2],dataIcon,SYS_TIME,this));
		pnl.add(new DropLabel(SYS_NAME[4],dataIcon,SYS_SUM,this));
		// The plain label entry has no icon.
		pnl.add(new DropLabel(SYS_NAME[6],null,SYS_LABEL,this));

		return pnl;
	}

	/**
	 * Only DropLabel children are switched, in both boxes.
	 */
	public void enableItems(boolean flag) {

		for (int i=0;i<pnlSys.getComponentCount();i++) {
			Component c = pnlSys.getComponent(i);

			if (c instanceof DropLabel) 
				((DropLabel)c).setEnabled(flag);
		}

		for (int i=0;i<pnlValues.getComponentCount();i++) {
			Component c = pnlValues.getComponent(i);

			if (c instanceof DropLabel) 
				((DropLabel)c).setEnabled(flag);
		}
	}

	public void setValuePanel(Vector rpt) {
		// The viewport is replaced by setViewportView below; a new panel is built on each call so
		// the list can be rebuilt for another report.
		if (pnlValues != null)
			scroll.remove(pnlValues);

		pnlValues = null;
		pnlValues = new JPanel();
		// One grid row per vector entry, even for entries skipped below, so skipped items leave
		// empty rows.
		pnlValues.setLayout(new GridLayout(rpt.size(),1));
		
		for(int i=0;i<rpt.size();i++) {
			RptItem ri = (RptItem)rpt.elementAt(i);

			// Only items with an id below SYS_DATE get a label here.
			if (ri.id < SYS_DATE)
				pnlValues.add(new DropLabel(ri.fldName,dataIcon,ri.id,this));
		}

		scroll.setViewportView(pnlValues);
	}

	public RptItem getReportItem(int id) {
		return parent.getReportItem(id);		
	}
}
