/*
 * A draggable, resizable box on a GridPanel report layout that shows one RptItem, as an editable
 * text field for a plain label or as a read-only label for fields, aggregates, date and time. A
 * mouse press chooses a drag mode from where it lands in the border band, and each drag passes new
 * outer bounds to setGridBounds. That method clamps them to the panel, snaps them to the grid if
 * asked, and lets setBounds write the inner rectangle into the item. While focused the element
 * observes the shared Watched object: it sends its own changes tagged "f" and applies changes from
 * others in update. The watchUpdate flag keeps those applied changes from being sent back.
 */
package mdb.print.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import mdb.print.RptConstants;

/**
 * SwingConstants and RptConstants are implemented so LEFT, RIGHT, CENTER and the SYS_ ids can be
 * used unqualified throughout.
 */
public class FormElement extends JPanel implements FocusListener,
		ActionListener, MouseListener, MouseMotionListener, DocumentListener,
		SwingConstants, Observer, RptConstants {

	// ------------------------------------------------------------------
	/** no drag flag */
	public static final int DRAG_NONE = Cursor.DEFAULT_CURSOR;

	/** move */
	public static final int DRAG_MOVE = Cursor.MOVE_CURSOR;

	/** north border dragging */
	public static final int DRAG_NORTH = Cursor.N_RESIZE_CURSOR;

	/** south border dragging */
	public static final int DRAG_SOUTH = Cursor.S_RESIZE_CURSOR;

	/** east border dragging */
	public static final int DRAG_EAST = Cursor.E_RESIZE_CURSOR;

	/** west border dragging */
	public static final int DRAG_WEST = Cursor.W_RESIZE_CURSOR;

	/** northwest corner dragging */
	public static final int DRAG_NORTHWEST = Cursor.NW_RESIZE_CURSOR;

	/** northeast corner dragging */
	public static final int DRAG_NORTHEAST = Cursor.NE_RESIZE_CURSOR;

	/** southwest corner dragging */
	public static final int DRAG_SOUTHWEST = Cursor.SW_RESIZE_CURSOR;

	/** southeast corner dragging */
	public static final int DRAG_SOUTHEAST = Cursor.SE_RESIZE_CURSOR;

	/**
	 * Each element loads its own copy of this icon from the classpath; it is shown beside every
	 * label except the date and time samples.
	 */
	protected Icon icon = new ImageIcon(getClass().getResource(
			"/mdb/images/ValueIcon.GIF"));
	protected JPopupMenu popup;
	protected JRadioButtonMenuItem center, left, right;
	protected JMenuItem delete, props, fontSize;
	protected JCheckBoxMenuItem snap;
	/**
	 * Dots per inch for layout; font point sizes are turned into dots as size * 100 / 72 elsewhere
	 * in the class.
	 */
	protected int dpi = 100;
	/**
	 * xDot and yDot are the press point inside the element, so a move drag keeps that point under
	 * the pointer; mode is the drag kind picked on press.
	 */
	protected int xDot, yDot, mode = DRAG_NONE;
	protected JComponent child;
	protected RptItem item;
	/**
	 * True from press to release; while set, mouseMoved keeps the active drag cursor instead of
	 * working one out from the pointer position.
	 */
	protected boolean isPressed = false;
	protected boolean snapToGrid = true;
	/**
	 * The GridPanel given at construction, cast for setChanged even before the element is added;
	 * getParent() is the container it actually sits in.
	 */
	protected Object parent;
	protected Watched watch;
	/**
	 * True only while update applies an incoming change, so setGridBounds and setAlignment don't
	 * publish that change to watch again.
	 */
	protected boolean watchUpdate = false;
	protected AbstractButton toolbar;
	/**
	 * Guards focusGained, so a repeated gain doesn't observe watch twice or resend the item.
	 */
	protected boolean hasFocus = false;
	/**
	 * Taken once at construction, so date and time elements show the moment the element was made.
	 */
	protected Date now = new Date();
	public static final DateFormat dateFormatter = DateFormat
	.getDateInstance(DateFormat.MEDIUM);
	public static final DateFormat timeFormatter = DateFormat
			.getTimeInstance(DateFormat.MEDIUM);

	// ====================================================================
	/*
	 * the borders for a FormElement with and without focus
	 */
	protected Border focusBorder = new DragBorder(Color.black, 5, true,
			true);
	/**
	 * Both borders are 5 wide, and the class takes getInsets().top as the inset on every side, so
	 * these borders need equal insets all round.
	 */
	protected Border normalBorder = new DragBorder(Color.black, 5, false,
			false);

	// ====================================================================
	/*
	 * an element on the grid. text elements are shown as a JTextField, all
	 * others as a label. this allows modification of fontSize,fontColor
	 * and other properties. 
	 */
	public FormElement(RptItem rItem, int id, int group, Object parent,
			Watched watch) {
		this.parent = parent;
		this.watch = watch;

		// With no item, a new one is built from id and takes its font defaults from the GridPanel
		// prefs; Integer.valueOf throws NumberFormatException if one of those prefs is missing or
		// not a number.
		if (rItem == null) {
			item = new RptItem(id, "");

			if (parent instanceof GridPanel) {
				Properties prefs = ((GridPanel) parent).getPrefs();

				item.fontName = prefs.getProperty("FontName");
				item.fontSize = Integer.valueOf(prefs.getProperty("FontSize"));
				item.fontStyle = Integer
						.valueOf(prefs.getProperty("FontStyle"));
				item.fontColor = Integer.valueOf(prefs.getProperty("FontColor"));
			}
			// Ids from SYS_CNT to SYS_AVG are aggregates that start with no field; every other id
			// takes its text and field name from SYS_NAME, indexed from SYS_DATE.
			if (item.id >= SYS_CNT && item.id <= SYS_AVG) {
				item.fldName = "Not Assigned";
			} else {
				item.text = item.fldName = SYS_NAME[id - SYS_DATE];
			}
		} else {
			// The element works on an RptItem filled by copy rather than on the caller's object.
			item = new RptItem();
			item.copy(rItem);
		}
		item.group = group;
		setBorder(normalBorder);
		setLayout(new BorderLayout(0, 0)); // to center child
		// Only SYS_LABEL gets an editable JTextField; every other id gets a JLabel, and
		// item.editable later tells which cast to use.
		if (item.id == SYS_LABEL){ // is editable
			item.editable = true;
			JTextField field = new JTextField(item.text.toString());
			
			// The document listener keeps item.text equal to the field's text after each insert or
			// removal.
			field.getDocument().addDocumentListener(this);
			field.setBorder(null);
			field.setAlignmentY(JLabel.TOP_ALIGNMENT);
			field.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			field.setMargin(new Insets(0,0,0,0));
			
			child = field;
			// watchUpdate is false here, so this call also sends W_ALIGN to watch.
			setAlignment(item.justify);
		}else{
			String text;
			if (item.id == SYS_DATE) {
				text = dateFormatter.format(this.now);
			}else if(item.id == SYS_TIME){
				text = timeFormatter.format(this.now);			
			}else if (item.id >= SYS_CNT && item.id <= SYS_AVG) {
				text = SYS_NAME[id - SYS_DATE] + "(" + item.fldName + ")";
			} else {
				text = item.fldName;
			}
			if (item.id != SYS_DATE && item.id != SYS_TIME) {
				child = new JLabel(text, icon, item.justify); // shows fieldName
			}else{
				child = new JLabel(text, item.justify); // no icon
			}
		}
		// Points become dots at 100 per inch with integer division: 12 pt gives 1200 / 72 = 16.
		setChildFont(new Font(item.fontName, item.fontStyle, item.fontSize * 100
						/ 72));
		setFontColor(item.fontColor);
		// Takes the panel off the shared tooltip manager, so the manager's listeners don't react
		// to it.
		ToolTipManager.sharedInstance().unregisterComponent(this);
		add("Center", child);
		addMouseMotionListener(this);
		addMouseListener(this);
		// Built last, because createPopup reads item.justify to preselect a radio item.
		popup = createPopup();
		((GridPanel) parent).setFormElement(this);
	}

	// ====================================================================
	
	/** keeps the item's position and size in step with the bounds */
	@Override
	public void setBounds(Rectangle bounds) {
		// The item holds the inner rectangle, inside the border: outer bounds (10, 20, 100, 40)
		// with inset 5 give item x 15, y 25, width 90, height 30.
		super.setBounds(bounds);
		int inset = getInsets().top;
		
		item.x = getX() + inset;
		item.y = getY() + inset;
		item.width = getBounds().width - (2 * inset);
		item.height = getBounds().height - (2 * inset);
	}

	// ------------------------------------------------------------------
	protected boolean isNorthWest(int x, int y) {
		// Corners are where the left or right inset band crosses the top or bottom band.
		return (x < getInsets().left) && (y < getInsets().top);
	}

	protected boolean isNorthEast(int x, int y) {
		return (x > (getSize().width - getInsets().right))
				&& (y < getInsets().top);
	}

	protected boolean isSouthWest(int x, int y) {
		return (x < getInsets().left)
				&& (y > (getSize().height - getInsets().bottom));
	}

	protected boolean isSouthEast(int x, int y) {
		return (x > (getSize().width - getInsets().right))
				&& (y > (getSize().height - getInsets().bottom));
	}

	protected boolean isNorth(int x, int y) {
		// The north handle is a segment as wide as the inset near the middle of the top edge:
		// width 100 and inset 5 give left 47 and right 52, so a hit needs 47 < x < 52 and y < 5.
		int left = (getSize().width - getInsets().left) / 2;
		int right = left + getInsets().left;

		return (x > left) && (x < right) && (y < getInsets().top); // top
		// edge
		// only
	}

	protected boolean isSouth(int x, int y) {
		int left = (getSize().width - getInsets().left) / 2;
		int right = left + getInsets().left;

		return (x > left) && (x < right)
				&& (y > (getSize().height - getInsets().bottom)); // bottom
		// edge
		// only
	}

	protected boolean isEast(int x, int y) {
		// The east and west handles sit the same way on the side edges: height 40 and inset 5 give
		// 17 < y < 22.
		int top = (getSize().height - getInsets().top) / 2;
		int bottom = top + getInsets().top;

		return (x > (getSize().width - getInsets().right)) && (y > top)
				&& (y < bottom);
	}

	protected boolean isWest(int x, int y) {
		int top = (getSize().height - getInsets().top) / 2;
		int bottom = top + getInsets().top;

		return (x < getInsets().left) && (y > top) && (y < bottom);
	}

	protected boolean isMove(int x, int y) {
		// Any other point in the border band means move; only the interior falls through to
		// DRAG_NONE.
		return (x < getInsets().left)
				|| (x > (getSize().width - getInsets().right))
				|| (y < getInsets().top)
				|| (y > (getSize().height - getInsets().bottom));
	}
	
	// ------------------------------------------------------------------
	public boolean isFocusTraversable() {
		// The element can take keyboard focus, which switches on the focus border and watch
		// observation.
		return true;
	}

	// ------------------------------------------------------------------
	public void changedUpdate(DocumentEvent event) {
	}

	public void insertUpdate(DocumentEvent event) {
		// The cast holds because only the editable JTextField registers this document listener.
		item.text = ((JTextField) child).getText();
	}

	public void removeUpdate(DocumentEvent event) {
		item.text = ((JTextField) child).getText();
	}

	// ------------------------------------------------------------------
	public void mouseClicked(MouseEvent event) {
		if (SwingUtilities.isRightMouseButton(event)) {
			popup.show(this, event.getX(), event.getY());
		}
	}

	// ------------------------------------------------------------------
	public void mousePressed(MouseEvent event) {
		// A right press is left to mouseClicked's popup, so it starts no drag and doesn't move
		// focus.
		if(SwingUtilities.isRightMouseButton(event)) return;

		int x = event.getX();
		int y = event.getY();

		xDot = x;
		yDot = y;
		// Corners are tested first, because corner points also lie in the edge bands and in
		// isMove's band.
		if (isNorthWest(x, y)) { // drag northwest
			mode = DRAG_NORTHWEST;
		} else if (isNorthEast(x, y)) {
			mode = DRAG_NORTHEAST;
		} else if (isSouthWest(x, y)) {
			mode = DRAG_SOUTHWEST;
		} else if (isSouthEast(x, y)) {
			mode = DRAG_SOUTHEAST;
		} else if (isNorth(x, y)) {
			mode = DRAG_NORTH;
		} else if (isSouth(x, y)) {
			mode = DRAG_SOUTH;
		} else if (isEast(x, y)) {
			mode = DRAG_EAST;
		} else if (isWest(x, y)) {
			mode = DRAG_WEST;
		} else if (isMove(x, y)) {
			mode = DRAG_MOVE;
		} else {
			mode = DRAG_NONE;
		}
		// Once the mode is set, the element is raised and hooked to the rulers, then asks for
		// focus so focusGained publishes its item.
		isPressed = true;
		addListeners();
		requestFocus();
	}

	// --------------------------------------------------------------------
	/** hooks the element to the rulers of its GridPanel and listens for focus */
	public void addListeners() {
		// The rulers are added as component listeners, so they follow every move and resize of
		// this element while it is selected.
		if (getParent() instanceof GridPanel) {
			GridPanel grid = (GridPanel) getParent();

			addComponentListener(grid.horz);
			addComponentListener(grid.vert);
			grid.horz.refreshTracking(this);
			grid.vert.refreshTracking(this);
			grid.moveToFront(this);
		}
		// focusLost removes this listener, so each press adds it back.
		addFocusListener(this);
	}

	// ------------------------------------------------------------------
	public void mouseReleased(MouseEvent event) {
		mode = DRAG_NONE;
		isPressed = false;
	}

	// ------------------------------------------------------------------
	public void mouseEntered(MouseEvent event) {
	}

	// ------------------------------------------------------------------
	public void mouseMoved(MouseEvent event) {
		// During a press the drag cursor stays even when the pointer drifts off the handle.
		if (isPressed) {
			setCursor(Cursor.getPredefinedCursor(mode));
			return;
		}

		int x = event.getX(), y = event.getY();
		// Uses the same test order as mousePressed but only changes the cursor.
		int cursor = DRAG_NONE;

		if (isNorthWest(x, y)) {
			cursor = DRAG_NORTHWEST;
		} else if (isNorthEast(x, y)) {
			cursor = DRAG_NORTHEAST;
		} else if (isSouthWest(x, y)) {
			cursor = DRAG_SOUTHWEST;
		} else if (isSouthEast(x, y)) {
			cursor = DRAG_SOUTHEAST;
		} else if (isNorth(x, y)) {
			cursor = DRAG_NORTH;
		} else if (isSouth(x, y)) {
			cursor = DRAG_SOUTH;
		} else if (isEast(x, y)) {
			cursor = DRAG_EAST;
		} else if (isWest(x, y)) {
			cursor = DRAG_WEST;
		} else if (isMove(x, y)) {
			cursor = DRAG_MOVE;
		}
		setCursor(Cursor.getPredefinedCursor(cursor));
	}

	// ------------------------------------------------------------------
	public void mouseExited(MouseEvent event) {
		if (!isPressed) {
			setCursor(Cursor.getPredefinedCursor(DRAG_NONE));
		}
	}

	// ------------------------------------------------------------------
	public void mouseDragged(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		// Bounds are read again on each event, because the previous drag step has already moved or
		// resized the element.
		int left = getBounds().x; // bounds changes constantly
		int top = getBounds().y;
		int width = getBounds().width;
		int height = getBounds().height;

		if (mode == DRAG_NONE) {
			return;
		} else if (mode == DRAG_MOVE) {
			// (x - xDot, y - yDot) is where the element's origin must go in its own coordinates,
			// so the grab point stays under the pointer; converting it gives the location in the
			// parent.
			Point point = SwingUtilities.convertPoint(this, x - xDot, y
					- yDot, getParent());

			setGridBounds(false, point.x, point.y, width, height);
		} else if (mode == DRAG_EAST) { // drag right edge
			// On east and south drags, the pointer position inside the element becomes the new
			// width or height.
			setGridBounds(true, left, top, x, height);
		} else if (mode == DRAG_SOUTH) { // drag bottom edge
			setGridBounds(true, left, top, width, y);
		} else if (mode == DRAG_NORTH) {
			// North and west drags move the near edge by the pointer offset and change the size by
			// the same amount, so the far edge stays put: top 50, height 40 and y = -10 give top
			// 40, height 50.
			setGridBounds(true, left, top + y, width, height - y);
		} else if (mode == DRAG_WEST) {
			setGridBounds(true, left + x, top, width - x, height);
		} else if (mode == DRAG_SOUTHEAST) {
			setGridBounds(true, left, top, x, y);
		} else if (mode == DRAG_SOUTHWEST) {
			setGridBounds(true, left + x, top, width - x, y);
		} else if (mode == DRAG_NORTHWEST) {
			setGridBounds(true, left + x, top + y, width - x, height - y);
		} else if (mode == DRAG_NORTHEAST) {
			setGridBounds(true, left, top + y, x, height - y);
		}
	}

	// ------------------------------------------------------------------
	// places the formElement on the snapToGrid if snapToGrid is true.
	// x y w and h are in grid coordinates
	protected void setGridBounds(boolean resizing, int x, int y, int w,
			int h) {
		// Takes outer bounds, turns them into the inner rectangle, clamps and snaps that, then
		// turns it back into outer bounds.
		GridPanel parent = (GridPanel) getParent();
		int gridSnap = parent.snapToGridSize;
		int width = parent.getWidth();
		int height = parent.getHeight();
		int inset = getInsets().top; // account for insets

		x += inset;
		y += inset;
		w -= 2 * inset;
		h -= 2 * inset;
		// A move keeps the size and slides back onto the panel; a resize keeps the far edge and
		// trims the size instead.
		if (x < 0) { // move back onto panel
			if (resizing) {
				w += x;
			}
			x = 0;
		} else if ((x + w - 1) > width) {
			if (resizing) {
				w = width - x;
			} else {
				x = width - w;
			}
		}
		if (y < 0) { // move back on panel
			if (resizing) {
				h += y;
			}
			y = 0;
		} else if ((y + h - 1) > height) {
			if (resizing) {
				h = height - y;
			} else {
				y = height - h;
			}
		}
		// The right and bottom edges are taken before snapping, so a resize snaps each edge on its
		// own.
		int r = x + w;
		int b = y + h;

		// With gridSnap 10, a resize from inner x 23 and w 40 gives r 63, x 20 and w 60 - 20 + 1 =
		// 41; a move snaps only x and y. snapToGridSize must be nonzero for these divisions.
		if (snapToGrid) {
			x = (x / gridSnap) * gridSnap;
			y = (y / gridSnap) * gridSnap;
			if (resizing) {
				w = (r / gridSnap) * gridSnap - x;
				h = (b / gridSnap) * gridSnap - y;
				w += 1;
				h += 1;
			}
		}

		// setBounds writes the new inner rectangle back into item.
		setBounds(new Rectangle(x - inset, y - inset, w + 2 * inset, h + 2
				* inset));
		// Skipped while update is applying an incoming change, so the change isn't echoed.
		if (!watchUpdate) {
			setWatchData(Watched.W_BOUNDS, new Rectangle(item.x, item.y,
					item.width, item.height));
		}
		// The panel's minimum height is worked out again because the element may now reach lower.
		parent.resetMinimumHeight();
		parent.setChanged();
		revalidate();
	}

	// ------------------------------------------------------------------
	public void regainFocus() {
	}

	public void focusGained(FocusEvent event) {
		if (hasFocus) {
			return;
		}
		hasFocus = true;
		setBorder(focusBorder);
		repaint(); // eliminate remnants of normalBorder
		// The element observes watch only while focused, and announces its item so observers can
		// show it.
		watch.addObserver(this);
		setWatchData(Watched.W_ITEM, item);
		
	}

	public void focusLost(FocusEvent event) {
		if (event.isTemporary()){ // keep the selection on temporary focus loss
			return;
		}
		// The rulers stop following this element; addListeners hooks them again on the next press.
		if (getParent() instanceof GridPanel) {
			GridPanel grid = (GridPanel) getParent();

			removeComponentListener(grid.horz);
			removeComponentListener(grid.vert);
		}		
		
		setBorder(normalBorder);
		repaint(); // eliminate remnants of focusBorder

		// Observers are told to clear before this element stops observing.
		setWatchData(Watched.W_CLEAR, "");
		watch.deleteObserver(this);
		removeFocusListener(this);
		hasFocus = false;		
	}

	public String toString() {
		return item.toString();
	}

	// ====================================================================
	public static FormElement fromItem(RptItem item, Object parent,
			Watched watch) {
		// Rebuilds an element from a stored item, whose coordinates are the inner rectangle, so
		// the inset is added back: (15, 25, 90, 30) with inset 5 gives bounds (10, 20, 100, 40),
		// and setBounds then writes the same values back into the copy.
		FormElement element = new FormElement(item, item.id, item.group,
				parent, watch);
		int inset = element.getInsets().top;

		element.setBounds(new Rectangle(item.x - inset, item.y - inset,
				item.width + 2 * inset, item.height + 2 * inset));
		return element;
	}

	protected JPopupMenu createPopup() {
		JPopupMenu menu = new JPopupMenu();
		ButtonGroup group = new ButtonGroup();

		menu.add(left = new JRadioButtonMenuItem("Justify Left"));
		group.add(left);
		menu.add(right = new JRadioButtonMenuItem("Justify Right"));
		group.add(right);
		menu.add(center = new JRadioButtonMenuItem("Center"));
		group.add(center);
		// The radio item that matches item.justify starts selected; any value other than LEFT or
		// RIGHT selects Center.
		if (item.justify == LEFT) {
			left.setSelected(true);
		} else if (item.justify == RIGHT) {
			right.setSelected(true);
		}else{
			center.setSelected(true);
		}
		menu.addSeparator();
		menu.add(fontSize = new JMenuItem("Size to Font"));
		menu.add(snap = new JCheckBoxMenuItem("Snap to Grid"));
		snap.setSelected(snapToGrid);
		menu.addSeparator();
		
		menu.add(delete = new JMenuItem("Delete"));
		// Cancel has no listener, so choosing it just closes the menu.
		menu.add(new JMenuItem("Cancel"));
		
		delete.addActionListener(this);
		left.addActionListener(this);
		right.addActionListener(this);
		center.addActionListener(this);
		snap.addActionListener(this);
		fontSize.addActionListener(this);
		return menu;
	}

	// ====================================================================
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == delete) {
			remove();
		} else if (event.getSource() == left) {
			setAlignment(LEFT);
		} else if (event.getSource() == right) {
			setAlignment(RIGHT);
		} else if (event.getSource() == center) {
			setAlignment(CENTER);
		} else if (event.getSource() == snap) {
			// Toggles this element's own snap flag, which setGridBounds reads on the next drag.
			snapToGrid = !snapToGrid;
		} else if (event.getSource() == fontSize) {
			sizeToFont();
		}
		((GridPanel) parent).setChanged();
	}
	// ====================================================================
	protected void remove() {
		// After the element is removed, the grid is repainted and its minimum height is
		// recomputed.
		GridPanel grid = (GridPanel) getParent();
				
		grid.repaint(10L); // clear remnants of drag borders
		grid.remove(this);
		grid.resetMinimumHeight();
	}

	// ====================================================================
	private void setWatchData(int type, Object obj) {
		watch.setData(new Object[] { new Integer(type), obj, "f" }); // "f" marks data sent by a FormElement
	}

	// ====================================================================
	public void update(Observable observable, Object obj) {
		// Each message is {type as Integer, value, sender tag}; the first two are cast by type
		// below.
		Object[] arg = (Object[]) obj;

		if (arg[2].equals("f")) { // ignore messages from FormElements
			return;
		}
		// Stays true to the end, so the setGridBounds and setAlignment calls below don't publish
		// the change again.
		watchUpdate = true;

		int type = ((Integer) arg[0]).intValue();

		int inset = getInsets().top;

		// A position or size change sets one inner field, then sends the outer rectangle to
		// setGridBounds as a move, which clamps and snaps the position and rewrites item from the
		// result.
		if (type == Watched.W_X) {
			item.x = ((Integer) arg[1]).intValue();
			setGridBounds(false, item.x - inset, item.y - inset, item.width
					+ (2 * inset), item.height + (2 * inset));
		} else if (type == Watched.W_Y) {
			item.y = ((Integer) arg[1]).intValue();
			setGridBounds(false, item.x - inset, item.y - inset, item.width
					+ (2 * inset), item.height + (2 * inset));
		} else if (type == Watched.W_WIDTH) {
			item.width = ((Integer) arg[1]).intValue();
			setGridBounds(false, item.x - inset, item.y - inset, item.width
					+ (2 * inset), item.height + (2 * inset));
		} else if (type == Watched.W_HEIGHT) {
			item.height = ((Integer) arg[1]).intValue();
			setGridBounds(false, item.x - inset, item.y - inset, item.width
					+ (2 * inset), item.height + (2 * inset));
		} else if (type == Watched.W_FONT) {
			// The item keeps the point size; only the displayed font is scaled to dots.
			item.fontName = ((Font) arg[1]).getName();
			item.fontStyle = ((Font) arg[1]).getStyle();
			item.fontSize = ((Font) arg[1]).getSize();
			// shown at 100 dots per inch, as the constructor does
			setChildFont(new Font(item.fontName, item.fontStyle, item.fontSize * 100 / 72));
		} else if (type == Watched.W_FONTCOLOR) {
			item.fontColor = ((Integer) arg[1]).intValue();
			setFontColor(item.fontColor);
		} else if (type == Watched.W_ALIGN) {
			item.justify = ((Integer) arg[1]).intValue();
			setAlignment(item.justify);
		} else if (type == Watched.W_SEQUENCE) {
			item.sequence = ((Integer) arg[1]).intValue();
		} else if (type == Watched.W_FONTCOLOR) {
			item.fontColor = ((Integer) arg[1]).intValue();
			setFontColor(item.fontColor);
		} else if (type == Watched.W_FIELDNAME) {
			item.fldName = (String) arg[1];
			// A non-label element shows its SYS_NAME entry followed by the field in parentheses
			// again.
			if (item.id != SYS_LABEL){
				((JLabel) child).setText(SYS_NAME[item.id-SYS_DATE] + 
						"(" + item.fldName + ")");
			}
		} else if (type == Watched.W_TEXT) {
			// Only an editable label has a JTextField child; setText fires the document listener,
			// which stores the text again, and the caret moves to the start so the text is seen
			// from its beginning.
			item.text = arg[1];
			((JTextField) child).setText(item.text.toString());
			((JTextField) child).setCaretPosition(0);
		} else if (type == Watched.W_ORDER) {
			item.order = ((Integer) arg[1]).intValue();
		} else if (type == Watched.W_VISIBLE) {
			item.visible = ((Boolean) arg[1]).booleanValue();
		}
		((GridPanel) getParent()).setChanged();
		watchUpdate = false;
	}

	//===============================================================
	private void setAlignment(int align) {
		// item.editable is true only for SYS_LABEL, so it tells which child type was built.
		if (item.editable) {
			((JTextField) child).setHorizontalAlignment(align);
		}else{
			((JLabel) child).setHorizontalAlignment(align);
		}
		item.justify = align;
		if (!watchUpdate) {
			setWatchData(Watched.W_ALIGN, new Integer(align));
		}
		((GridPanel) parent).setChanged();
	}

	private void setChildFont(Font font) {
		font.deriveFont((float) font.getSize() * dpi / 72);
		// Callers pass a font already scaled to 100 dots per inch.
		child.setFont(font);
		((GridPanel) parent).setChanged();
	}

	private void setFontColor(int color) {
		// The color is a packed RGB int, and new Color(int) ignores any alpha bits, so the text is
		// always opaque.
		child.setForeground(new Color(color));
		((GridPanel) parent).setChanged();
	}

	// =============================================================
	private void sizeToFont() {
		// getGraphics returns null until the element is displayable, so this needs the element to
		// be on screen.
		Graphics2D g2 = (Graphics2D) getGraphics();
		FontRenderContext frc = g2.getFontRenderContext();
		Font f = new Font(item.fontName, item.fontStyle, item.fontSize);
		
		// scale by 100/72 to get dots
		f = f.deriveFont(f.getSize() * 100f / 72);
		g2.setFont(f);

		TextLayout tl;
		// A JLabel child is measured by its displayed text; the editable label measures item.text
		// cast to String.
		if (item.id != SYS_LABEL) {
			tl = new TextLayout(((JLabel) child).getText(), f, frc);
		} else {
			tl = new TextLayout((String) item.text, f, frc);
		}
		//
		// We've used visible advance as width to remove extra padd added for
		// the italic slant.
		FontMetrics metrics = g2.getFontMetrics();
		// The visible advance is used as the width so the extra room for an italic slant isn't
		// counted.
		int w = (int) tl.getVisibleAdvance(); // discard extra
		int h = metrics.getHeight();

		// Passed as not resizing, so the new size is not snapped; only the position is clamped and
		// snapped. The text size is the interior, so the border insets are added for the outer
		// bounds setGridBounds expects.
		setGridBounds(false, getX(), getY(), w + 2 * getInsets().top, h + 2 * getInsets().top); //in grid coordinates
		// The panel's minimum height is worked out again and the layout marked changed after the
		// new size.
		GridPanel parent = (GridPanel) getParent();
		parent.resetMinimumHeight(); // resize for insert
		parent.setChanged();
		if (child instanceof JTextField) {
			((JTextField) child).setCaretPosition(0);
		}
		revalidate();
	}
}
