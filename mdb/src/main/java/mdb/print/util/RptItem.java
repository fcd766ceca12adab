/*
 * Holds one report layout field: the value it shows, its position and size, and the font, color
 * and justification used to draw it. ReportPrinter fills text for each record before drawing, and
 * RptCounters reads sqlType and text to build totals. toString and fromString write and read every
 * field in the same fixed comma-separated order, so the two must change together.
 */
package mdb.print.util;

import java.awt.Font;
import java.sql.Types;
import java.util.StringTokenizer;

import javax.swing.SwingConstants;

import mdb.print.RptConstants;

/**
 * The RptItem class contains a Mdb report layout field
 */
public class RptItem implements RptConstants {
	/**
	 * Values below SYS_DATE name a record field that ReportPrinter looks up by fldName. SYS_DATE
	 * through SYS_AVG are filled from the date, time, page number or a counter.
	 */
	public int	id;
	public int	group;
	public String	fldName;
	public int	order;
	public int	sequence;
	/**
	 * Types.NULL marks a time value, which RptCounters sums as seconds.
	 */
	public int	sqlType;
	public boolean	editable;
	/**
	 * For record fields, ReportPrinter overwrites this for each record and resets it to "" after
	 * drawing. An empty string is not drawn.
	 */
	public Object	text;
	public String	format;
	/**
	 * ReportPrinter right-aligns or centers only for SwingConstants.RIGHT or CENTER. Any other
	 * value draws left-justified.
	 */
	public int	justify;
	/**
	 * x and y are offsets from the imageable left edge and from the current top of the group on
	 * the page.
	 */
	public int	x;
	public int	y;
	public int	width;
	public int	height;
	public String	fontName;
	public int fontStyle;
	public int fontSize;
	public int fontColor;
	public boolean visible;

	/**
	 * Constructs a default list item for creating a new field
	 */
	public RptItem() {
		this(-1, "", "");
	}

	/**
	 * Overloaded constructor that takes field name
	 */
	public RptItem(int id, String fldName) {
		this(id, fldName, "");
	}

	/**
	 * Overloaded constructor that takes field name and text
	 */
	public RptItem(int id, String fldName, String text) {
		this.id = id;
		this.group = DETAIL;
		this.fldName = fldName;
		this.order = 99;
		this.sequence = 0;
		this.sqlType = Types.VARCHAR;

		// comments can be edited at runtime
		if (id == SYS_LABEL) {
			this.editable = true;
		} else {
			this.editable = false;
		}
		
		this.text = text;
		this.format = "";
		this.justify = SwingConstants.LEFT;
		this.x = 0;
		this.y = 0;
		this.width = 125;
		this.height = 15;
		this.fontName = "Dialog";
		this.fontStyle = Font.PLAIN;
		this.fontSize = 10;
		this.fontColor = 0;
		this.visible = true;
	}

	/**
	 * Copies the values of another item into this one
	 */
	public void copy(RptItem from) {
		this.id = from.id;
		this.group = from.group;
		this.fldName = from.fldName;
		this.order = from.order;
		this.sequence = from.sequence;
		this.sqlType = from.sqlType;
		this.editable = from.editable;
		// The reference is assigned, so both items share one text object until either is
		// reassigned.
		this.text = from.text;
		this.format = from.format;
		this.justify = from.justify;
		this.x = from.x;
		this.y = from.y;
		this.width = from.width;
		this.height = from.height;
		this.fontName = from.fontName;
		this.fontStyle = from.fontStyle;
		this.fontSize = from.fontSize;
		this.fontColor = from.fontColor;
		this.visible = from.visible;
	}

	/**
	 * Returns a string for tracing purposes
	 */
	public String toString() {
		return id+", "+group+", "+fldName+", "+order+", "+sequence+", "+sqlType+", "+editable+", "+
			text+", "+format+", "+justify+", "+x+", "+y+", "+width+", "+height+", "+fontName+", "+
			fontStyle+", "+fontSize+", "+fontColor+", "+visible;
	}

	/**
	 * Returns a RptItem object from a comma separated string as produced by toString
	 */
	public static RptItem fromString(String text) {
		// Each of the nineteen values must contain no comma, because a comma ends a token. An
		// empty value still reads back: an empty format is written as ", , ", and its single-space
		// token trims to "".
		StringTokenizer tokenizer = new StringTokenizer(text, ",", false);
		RptItem item = new RptItem();

		item.id = Integer.parseInt(tokenizer.nextToken().trim());
		item.group = Integer.parseInt(tokenizer.nextToken().trim());
		item.fldName = tokenizer.nextToken().trim();
		item.order = Integer.parseInt(tokenizer.nextToken().trim());
		item.sequence = Integer.parseInt(tokenizer.nextToken().trim());
		item.sqlType = Integer.parseInt(tokenizer.nextToken().trim());
		item.editable = (Boolean.valueOf(tokenizer.nextToken().trim())).booleanValue();
		item.text = tokenizer.nextToken().trim();
		item.format = tokenizer.nextToken().trim();
		item.justify = Integer.parseInt(tokenizer.nextToken().trim());
		item.x = Integer.parseInt(tokenizer.nextToken().trim());
		item.y = Integer.parseInt(tokenizer.nextToken().trim());
		item.width = Integer.parseInt(tokenizer.nextToken().trim());
		item.height = Integer.parseInt(tokenizer.nextToken().trim());
		item.fontName = tokenizer.nextToken().trim();
		item.fontStyle = Integer.parseInt(tokenizer.nextToken().trim());
		item.fontSize = Integer.parseInt(tokenizer.nextToken().trim());
		item.fontColor = Integer.parseInt(tokenizer.nextToken().trim());
		item.visible = (Boolean.valueOf(tokenizer.nextToken().trim())).booleanValue();
		
		return item;
	}
}
