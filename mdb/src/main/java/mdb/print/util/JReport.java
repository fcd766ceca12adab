/*
 * Hosts a report layout designer: a drag panel of available items on the left and, on the right, a
 * ruler above a scrolling stack of seven section forms. The sections are held in three parallel
 * arrays indexed by section (form, split pane, visibility), and buildSplits rewires the stack
 * whenever visibility changes. Forms measure in hundredths of an inch, while the printer gets
 * points. save and load use one line-based file format whose order must match. print and capture
 * turn the visible sections into group tables plus an SQL query before handing them to the
 * printer.
 */
package mdb.print.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import mdb.panels.ReportDesigner;
import mdb.print.PrintInterface;
import mdb.print.RptConstants;
import mdb.util.SqlUtil;

public class JReport extends JPanel implements RptConstants
{
	/**
	 * Shared with FieldProps, the filler and every GridForm, so all of them observe one object.
	 */
	protected Watched watch = new Watched();
	public FieldProps fieldProps;
	/**
	 * Indexed by section; hdrTitle supplies each section's title.
	 */
	protected GridForm gForm[] = new GridForm[7];
	protected JSplitPane splitX[] = new JSplitPane[7];
	/**
	 * Starts with only sections 1 and 3 shown, as set in the constructor.
	 */
	protected boolean visible[] = new boolean[7];
	protected GridFiller fillerX;
	protected DragPanel dragPanel;
	protected GridRuler horz;
	protected PrintInterface pi;
	protected ReportDesigner parent;
	protected Frame frame;
	protected SqlUtil sql;
	/**
	 * Cleared after a successful save and at the end of load, including when the read fails.
	 */
	protected boolean changed = false;
	/**
	 * Set through setFormElement and read by RegainFocus.
	 */
	protected FormElement formElement;
	
    public JReport(PrintInterface pi, Vector items, ReportDesigner parent, Frame frame, SqlUtil sql) 
	{
        this.pi = pi;
		this.parent = parent;
		this.frame = frame;
		this.sql = sql;
		fieldProps = new FieldProps(frame, this, false, watch, items);
		fieldProps.setLocationRelativeTo(this);
		//___create the horizontal guage on the main panel
		horz = new GridRuler(SwingConstants.HORIZONTAL, (int) pi.format.getImageableWidth());
		fillerX = new GridFiller(watch);
		fillerX.setPreferredSize(new Dimension(0,0));
		fillerX.setMaximumSize(new Dimension(0,20));
		fillerX.setMinimumSize(new Dimension(0,20));
		// Each section gets its own vertical split pane; which sections use them is decided later
		// by buildSplits.
		for(int i=0; i<splitX.length; i++)
		{
			splitX[i] = new JSplitPane();
			splitX[i].setDividerSize(6);
			splitX[i].setBorder(null);
			splitX[i].setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitX[i].setContinuousLayout(true);
			if(i == 1 || i == 3)
				visible[i] = true;
			else
				visible[i] = false;
		}
		// The forms need horz, so the ruler must exist first.
		for(int i=0; i<gForm.length; i++)
			gForm[i] = createView(hdrTitle[i], i, pi.format);
        // Must run before buildSplits, which puts the chain into the scroll pane created here.
        initComponents();
		buildSplits();
		dragPanel = new DragPanel(items, this);
		splitMain.setLeftComponent(dragPanel);
    }

    private void initComponents() 
	{
		jDialog1 = new JDialog();
		splitMain = new JSplitPane();
		page = new JPanel();
		horzPanel = new JPanel();
		blank = new JButton();
		sections = new JPanel();
		scroll = new JScrollPane();

		setLayout(new BorderLayout());

		splitMain.setDividerSize(6);
		splitMain.setName("");
		page.setLayout(new BorderLayout());

		horzPanel.setLayout(new BorderLayout());
		horzPanel.add("Center", horz);

		blank.setMaximumSize(new Dimension(17, 16));
		blank.setMinimumSize(new Dimension(17, 16));
		blank.setPreferredSize(new Dimension(17, 16));
		horzPanel.add(blank, "West");

		page.add(horzPanel, "North");
		sections.setLayout(new BorderLayout());

		sections.add(scroll, "Center");
		page.add(sections, "Center");
		splitMain.setRightComponent(page);
		add(splitMain, "Center");
    }

	public boolean hasChanged() { return this.changed; }
	
	public void setChangedState(boolean value) { this.changed = value; }
		
	public void shutDown()
	{
		fieldProps.setVisible(false);
		fieldProps.dispose();
		fieldProps = null;
	}
		
	public GridForm createView(String name, int id, PageFormat format)
	{
		// Converts points to hundredths of an inch, e.g. 468 points (6.5 in) gives 468/72*100 =
		// 650.
		int width = (int) (format.getImageableWidth()/72*100);
		int height = 25;
		return new GridForm(width, height, horz, name, id, this, watch);
	}
	
	/**
	 * Nests the visible forms: each visible form takes the top of the next unused split pane, and
	 * that pane becomes the bottom of the previous one. For example, with sections 1 and 3
	 * visible, splitX[0] holds gForm[1] over splitX[1], splitX[1] holds gForm[3] over fillerX, and
	 * gForm[3].prev is gForm[1]. It expects at least one visible section, since the last pane gets
	 * the filler.
	 */
	public void buildSplits()
	{
		JSplitPane top = null;
		JSplitPane prevSplit = null;
		GridForm prevGF = null;
		int spCtr = 0;
		for(int i=0; i<splitX.length; i++)
		{
			if(visible[i]) 
			{
				if(top == null) top = splitX[spCtr];
				splitX[spCtr].setTopComponent(gForm[i]);
				if(prevSplit != null) prevSplit.setBottomComponent(splitX[spCtr]);
				gForm[i].prev = prevGF;
				prevGF = gForm[i];
				prevSplit = splitX[spCtr];
				spCtr++;
			}
		}
		fillerX.prev = prevGF;
		prevSplit.setBottomComponent(fillerX);
		scroll.setViewportView(top);
		validate();
	}

	public void validateForms()
	{
		for(int i=0; i<visible.length; i++)
			if(visible[i])
				gForm[i].revalidateForm();
	}
	
	public void enableItems(boolean enable)
	{
		dragPanel.enableItems(enable);
	}

	public void setChanged(boolean state) { this.changed = state; }
	
	/**
	 * Only records the flag; buildSplits must be called for the layout to follow.
	 */
	public void setArea(int area, boolean state)
	{
		visible[area] = state;
	}

	/**
	 * Keeps the caller's array itself, so later setArea calls write into it.
	 */
	public void setAllAreas(boolean[] areas)
	{
		visible = areas;
		buildSplits();
	}

	/**
	 * A non-detail header's name is mirrored onto its matching footer at index length-1-group,
	 * e.g. group 0 to 6 and group 2 to 4.
	 */
	public void setButtonText(RptItem item)
	{
		gForm[item.group].setButtonText(item);
		if(item.group != DETAIL.intValue())
		{
			int ftr = gForm.length - 1 - item.group;
			gForm[ftr].gridPanel.item.fldName = item.fldName;
			gForm[ftr].setButtonText(gForm[ftr].gridPanel.item);
		}
	}

	public void showProps()
	{
		fieldProps.show();
	}
	
	public Properties getPrefs()
	{
		return parent.getPrefs();
	}
	
	public void setFormElement(FormElement element) 
	{
		this.formElement = element;
	}

	public RptItem getReportItem(int id)
	{
		return parent.getReportItem(id);
	}
	
	public void setReportItems(Vector itemStore)
	{
		dragPanel.setValuePanel(itemStore);
		dragPanel.revalidate();
		dragPanel.repaint();
	}

	/**
	 * Applies to all seven forms, hidden ones included, so a section shown later already matches.
	 */
	public void setDotsPerInch(int dotsPerInch)
	{
		for(int i=0; i<gForm.length; i++)
			gForm[i].setDotsPerInch(dotsPerInch);
	}

	public void setInchDivisions(int inchDivisions)
	{
		for(int i=0; i<gForm.length; i++)
			gForm[i].setInchDivisions(inchDivisions);
	}

	public void setSnapToGridSize(int sgs)
	{
		for(int i=0; i<gForm.length; i++)
			gForm[i].setSnapToGridSize(sgs);
	}
	
	/**
	 * Writes three parts in order: one line of seven comma-separated visibility flags, then one
	 * group-item line for each visible section, then every form's own items. load reads them back
	 * in this order.
	 */
	public void save(String fileName)
	{
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(fileName));
			String line = "";
			for(int i=0; i<visible.length; i++)
			{
				// Puts a comma after every flag except the last.
				if(i < visible.length-1) 
					line = line.concat(visible[i]+",");
				else
					line = line.concat(visible[i]+"");
			}
			out.println(line);
			for(int i=0; i<visible.length; i++)
			{
				if(visible[i])
					out.println(gForm[i].getGridFormItem().toString());
			}
			// Every form is written, including hidden ones.
			for(int i=0; i<gForm.length; i++)
			{
				gForm[i].save(out);
			}
			out.close();
		}
		catch(IOException ex)
		{
			// The design stays marked changed, so it is not taken as saved.
			sql.showWarning("JRP", "002 - The report design could not be saved.\n", "Report Designer Warning", ex.toString());
			return;
		}
		changed = false;
	}
	
	/**
	 * Only forms marked visible before reading are cleared, because the new flags are not known
	 * yet.
	 */
	public void load(String fileName)
	{
		for(int i=0; i<gForm.length; i++)
			if(visible[i])
				gForm[i].clearForm();
				
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String line;
			StringTokenizer st = new StringTokenizer(in.readLine(), ",", false);
			// The first line must hold one flag per section.
			for(int i=0; i<visible.length; i++)
				visible[i] = Boolean.valueOf(st.nextToken()).booleanValue();
			for(int i=0; i<visible.length; i++)
			{
				// Group-item lines follow the visibility line in the same order save wrote them,
				// one for each visible section.
				if(visible[i])
				{
					line = in.readLine();
					addItem(line);
					visible[i] = true;
					// Sections 0 and 2 update menu items 0 and 2, and section 5 updates menu item
					// 1.
					if(i == 0)
						parent.setGroupMenuItem(i, visible[i]);
					else if(i == 2)
						parent.setGroupMenuItem(i, visible[i]);
					else if(i == 5)
						parent.setGroupMenuItem(1, visible[i]);
				}
			}
			// The sections are laid out before the remaining element lines are placed into them.
			buildSplits();
			validateForms();
			while((line=in.readLine()) != null)
				addItem(line);
			// Runs after all items are placed, so each form's minimum height can take its contents
			// into account.
			for(int i=0; i<gForm.length; i++)
				if(visible[i])
					gForm[i].resetMinimumHeight();
			in.close();
		}
		catch(IOException ex)
		{
			sql.showWarning("JRP", "003 - The report design could not be read.\n", "Report Designer Warning", ex.toString());
		}
		changed = false;
	}
	
	/**
	 * An item whose id is SYS_GROUP is the section's own group item; any other item becomes an
	 * element in the form given by its group.
	 */
	public void addItem(String line)
	{
		RptItem ri = RptItem.fromString(line);
		if(ri.id == SYS_GROUP)
			gForm[ri.group].setGridFormItem(ri);
		else
			gForm[ri.group].load(ri);
	}
	
	public void print()
	{
		// buildGroups returns null, after showing a warning, when no data item is on the design,
		// so nothing is sent to the printer.
		Hashtable data[] = buildGroups();
		if(data == null) return;
		pi.printer.setGroups(data);
		pi.printer.print();
		data = null;
	}
	
	public void capture()
	{
		Hashtable data[] = buildGroups();
		if(data == null) return;
		pi.printer.setGroups(data);
		// An IOException from capture is ignored.
		try { pi.printer.capture(); } 
		catch(IOException ex) { /* do nothing */ }
		data = null;
	}
	
	public Hashtable[] buildGroups()
	{
		// data[0] maps a section index to its RptGroup, and data[1] maps each counter field name
		// to a fresh RptCounters.
		Hashtable[] data = { new Hashtable(), new Hashtable() };
		RptItem[] rItem;
		Vector qItems = new Vector();
		String query = null;
		boolean hasData = false;
		for(int i=0; i<gForm.length; i++)
		{
			if(visible[i])
			{
				RptItem item = gForm[i].getGridFormItem();
				rItem = new RptItem[gForm[i].gridPanel.getComponentCount()];
				for(int j=0; j<gForm[i].gridPanel.getComponentCount(); j++)
				{
					Object o = gForm[i].gridPanel.getComponent(j);
					if(o instanceof FormElement)
					{
						// Only items whose id is below SYS_DATE are database columns that go into
						// the query.
						if(((FormElement) o).item.id < SYS_DATE)
						{
							qItems.add(((FormElement) o).item);
							hasData = true;							
						}
					}
					rItem[j] = new RptItem();
					rItem[j].copy(((FormElement) o).item);
					// Converts hundredths of an inch to points with integer truncation, e.g. 250
					// becomes 180 and 101 becomes 72.
					rItem[j].x = (rItem[j].x*72)/100;
					rItem[j].y = (rItem[j].y*72)/100;
					rItem[j].width = (rItem[j].width*72)/100;
					rItem[j].height = (rItem[j].height*72)/100;
					// Items with ids from SYS_CNT through SYS_AVG get their own counter keyed by
					// field name; a repeated name replaces the earlier counter.
					if(rItem[j].id >= SYS_CNT && rItem[j].id <= SYS_AVG)
					{
						RptCounters rc = new RptCounters(this.sql);
						data[1].put(rItem[j].fldName, rc);
					}
				}
				RptGroup rg = new RptGroup(i, (item.width*72)/100, (item.height*72)/100, rItem);
				// An "Album Title" group breaks on the AlbumID column that buildQuery always
				// selects.
				if(item.fldName.equals("Album Title"))
					rg.ctlField = "AlbumID";
				else
					rg.ctlField = item.fldName;
				// For group types 0 to 2, the footer index is hdrTitle.length-1-type, e.g. type 1
				// with seven titles gives 5.
				for(int k=0; k<3; k++)
					if(k == rg.type)
						rg.ftrName = new Integer((hdrTitle.length-1)-k);
				data[0].put(new Integer(i), rg);
			}
		}
		if(hasData)
		{
			query = buildQuery(qItems);
			pi.setQuery(query);
		}
		qItems.removeAllElements();
		qItems = null;
		// The query stays null when no data item was found, so this warning also covers an empty
		// design.
		if(query == null)
		{
			String message = "JRP001 - Nothing to print !!!.  No date items have\n"
			                    +"been added to this report design.\n";
			JOptionPane.showMessageDialog(null, message, "Print Report Warning",JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return data;
	}

	/**
	 * Items are sorted by their order value, then their SQL expressions are appended after
	 * AlbumID. Those with order below 99 also feed ORDER BY in sorted order, e.g. orders 3, 1 and
	 * 99 give ORDER BY on the order-1 item then the order-3 item, with the 99 item left unsorted.
	 */
	public String buildQuery(Vector v)
	{

		bubbleSort(v);
		
		//___Build the query
		StringBuffer query = new StringBuffer(2048);
		StringBuffer order = new StringBuffer(1024);
		boolean hasOrder = false;

		query.append("Select RAlbums.AlbumID as \"AlbumID\", ");
		for(int i=0; i<v.size(); i++)
		{
			if(i>0) query.append(", ");
			RptItem ri = (RptItem) v.elementAt(i);
			if(ri.order < 99)
			{
				if(hasOrder)order.append(", ");
				order.append(getOrderName(ri));
				hasOrder = true;
			}
			query.append(sqlItems[ri.id][1]);
		}
		query.append(" FROM RAlbums, RTracks WHERE RAlbums.ALBUMID = RTracks.ALBUMID ");
		if(hasOrder)
		{
			query.append(" ORDER BY ");
			query.append(order.toString());
		}
		return query.toString();
	}

	/**
	 * Uses the text before the first space of the item's SQL expression as the column name, so
	 * that expression must contain a space.
	 */
	public String getOrderName(RptItem ri)
	{
		String seq = "";
		if(ri.sequence == 2)
			seq = " DESC";
		String name;
		int pos = ((String) sqlItems[ri.id][1]).indexOf(" ");
		// VARCHAR columns are sorted through ucase(); sequence 2 sorts descending.
		if(ri.sqlType == Types.VARCHAR)
			name = "ucase(" + ((String) sqlItems[ri.id][1]).substring(0, pos) + ")" + seq; 
		else
			name = ((String) sqlItems[ri.id][1]).substring(0, pos) + seq;
		return name;
	}	

	// -- Private methods for sort method
	private void swap(Vector v, int x, int y)
	{
		Object tmpX = v.elementAt(x);
		Object tmpY = v.elementAt(y);

		v.setElementAt(tmpY, x);
		v.setElementAt(tmpX, y);
	}
	
	private void bubbleSort(Vector v)
	{
		// Ascending sort on order. Each pass moves the largest remaining value to the end, and
		// swapping only on a strict greater-than keeps equal orders in their original sequence. An
		// empty or one-item vector is left as is.
		int elem =  v.size();

		while(--elem >= 0)
		{
			for(int i=0; i<elem; i++)
			{
				int x = ((RptItem) v.elementAt(i)).order;
				int y = ((RptItem) v.elementAt(i+1)).order;
				if(x > y)
				{
					swap(v, i, i+1);
				}
			}
		}
	}
	
	// Variables declaration - do not modify
	private JButton blank;
	private JSplitPane splitMain;
	private JPanel sections;
	private JDialog jDialog1;
	private JPanel page;
	private JScrollPane scroll;
	private JPanel horzPanel;
	// End of variables declaration

}
