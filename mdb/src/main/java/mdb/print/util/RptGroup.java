package mdb.print.util;

/**
 * The RptGroup class contains values for a particular group level on a report layout
 */
public class RptGroup {
	public int type;
	public int w;
	public int h;
	public Object ftrName;
	public Object ctlField;
	/**
	 * ctlValue is the control field value of the current group, and begValue is its copy from the
	 * start of the page for replay. With ctlField "" the group never breaks.
	 */
	public Object ctlValue;
	public Object begValue;
	public RptItem[] rItem;

	/**
	 * Constructs a group level for a report layout
	 */
	public RptGroup(int type, int width, int height, RptItem[] rItem) {
		this.type = type;
		this.w = width;
		this.h = height;
		this.rItem = rItem;
		this.ftrName = "";
		this.ctlField = "";
		this.ctlValue = "";
		this.begValue = "";
	}

	/**
	 * Returns a string for tracing purposes
	 */
	public String toString() {
		return ""+type+", "+w+", "+h+", "+ftrName.toString()+", "+ctlField.toString()+", "+ctlValue+
				", "+begValue+", "+(rItem != null);
	}
}
