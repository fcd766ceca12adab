package mdb.views;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import mdb.CONSTANT;
import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

/**
 *  Lets the user choose the media types kept in the custom media preference.
 */
public class MediaCustomView
		 extends JPanel
		 implements ActionListener, ExploreView, CONSTANT {
	/**
	 * This is set only by update(). updateParent() uses it, so update() must run first.
	 */
	SqlUtil sql;


	/**
	 *  Constructor for the MediaCustomView object
	 */
	public MediaCustomView() {
		initComponents();
		// The GridBagLayout set in initComponents() must be in place before the checkboxes are
		// added.
		buildCheckBoxes();
	}


	/**
	 *  This method is called from within the constructor to initialize the
	 *  form.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());
	}


	/**
	 *  ActionListener interface.
	 *
	 *@param  actionEvent  The action event.
	 */
	public void actionPerformed(ActionEvent actionEvent) {

	}


	/**
	 *  Gets the component for ExploreView.
	 *
	 *@return    The component value
	 */
	public Component getComponent() {
		return this;
	}


	/**
	 *  removeWatcher not used.
	 */
	public void removeWatcher() { }


	/**
	 *  setWatcher not used.
	 *
	 *@param  watcher  The new watcher
	 */
	public void setWatcher(Watcher watcher) { }


	/**
	 *  Performs tableDelete() for ExploreView.
	 *
	 *@param  userObject  The row data to delete.
	 *@return             Always true.
	 */
	public boolean tableDelete(Object[] userObject) {
		return true;
	}


	/**
	 *  Performs tableUpdate() for ExploreView.
	 *
	 *@param  userObject  The row data to update.
	 */
	public void tableUpdate(Object[] userObject) { }


	/**
	 *  Updates the view from the stored preferences.
	 *
	 *@param  userObject  The Object for this view.
	 *@param  sql         The SqlUtil object to use for database operations.
	 *@param  parent      The parent of this view.
	 *@param  updateView  Whether to fetch view data from database or not.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
		// Set checkbox selections from the stored preference if found
		this.sql = sql;
		// The preference is a comma-separated list of media keys, e.g. "3,7" for CD and LP.
		String sel = sql.parent.prefs.getProperty("CustomMedia");
		if (sel != null && !sel.equals("")) {
			try {
				// Empty tokens are skipped, so "3,,7" yields 3 and 7.
				StringTokenizer tokenizer = new StringTokenizer(sel, ",", false);
				while (tokenizer.hasMoreTokens()) {
					Integer i;
					// A token that is not a number, including one with spaces such as " 7", ends
					// the loop. Tokens read before it stay selected.
					i = Integer.valueOf(tokenizer.nextToken());
					// keys maps a media key to its checkbox index, e.g. 7 -> 4 for LP. The key
					// must be one listed in media.
					int j = ((Integer) keys.get(i)).intValue();
					// This only adds selections and never clears earlier ones; clearCheckBoxes()
					// does that.
					checkBox[j].setSelected(true);
				}
			} catch (NumberFormatException e) { }
		}
	}


	/**
	 *  Stores the selected media keys in the preferences. At least one
	 *  media type must be selected.
	 *
	 *@return    False if no media type is selected.
	 */
	public boolean updateParent() {
		String text = "";
		boolean first = true;
		boolean selected = false;
		// Add selected media keys to text
		for (int i = 0; i < media.length; ++i) {
			if (checkBox[i] != null && checkBox[i].isSelected()) {
				if (!first) {
					text = text.concat(",");
				}
				MediaData md = (MediaData) media[i];
				text = text.concat(md.key + "");
				first = false;
				selected = true;
			}
		}
		// With nothing ticked, the stored preference is left unchanged.
		if (!selected) {
			sql.showWarning("MED001 - ",
					"At least one Media type must be selected.",
					"Custom Media Warning",
					null);
			return false;
		}
		sql.parent.prefs.setProperty("CustomMedia", text);
		return true;
	}


	/**
	 *  Unselect all checkboxes.
	 */
	public void clearCheckBoxes() {
		// The first half of media is column 0 and the second half is column 1, so 16 entries give
		// 8 rows. media must have an even length.
		int cnt = media.length / 2;
		for (int i = 0; i < cnt; ++i) {
			if (checkBox[i] != null) {
				checkBox[i].setSelected(false);
			}
			if (checkBox[i + cnt] != null) {
				checkBox[i + cnt].setSelected(false);
			}
		}
	}


	/**
	 *  Build the checkboxes.
	 */
	private void buildCheckBoxes() {
		GridBagConstraints gbcL = new GridBagConstraints();
		GridBagConstraints gbcR = new GridBagConstraints();
		// Set constraints for checkbox panes
		gbcL.insets = new Insets(1, 5, 0, 0);
		gbcL.anchor = GridBagConstraints.WEST;
		gbcL.gridx = 0;

		gbcR.insets = new Insets(1, 5, 0, 0);
		gbcR.anchor = GridBagConstraints.WEST;
		gbcR.gridx = 1;

		int cnt = media.length / 2;
		for (int i = 0; i < cnt; ++i) {
			MediaData md = (MediaData) media[i];
			if (md != null) {
				// A right-column entry gets index i + cnt on row i, e.g. DVD is index 8 on row 0.
				keys.put(new Integer(md.key), new Integer(i));
				gbcL.gridy = i;
				checkBox[i] = new JCheckBox(md.text);
				add(checkBox[i], gbcL);
			}
			md = (MediaData) media[i + cnt];
			if (md != null) {
				keys.put(new Integer(md.key), new Integer(i + cnt));
				gbcR.gridy = i;
				checkBox[i + cnt] = new JCheckBox(md.text);
				add(checkBox[i + cnt], gbcR);
			}
		}
	}


	/**
	 *  Media data used to build the checkboxes.
	 */
	public class MediaData {
		int key;
		String text;


		/**
		 *  Constructor for the MediaData object
		 *
		 *@param  key   Unique key.
		 *@param  text  Media text.
		 */
		public MediaData(int key, String text) {
			this.key = key;
			this.text = text;
		}
	}
	Hashtable keys = new Hashtable();
	/**
	 * The array must hold at least media.length entries.
	 */
	private JCheckBox[] checkBox = new JCheckBox[16];
	/**
	 * The position here fixes each checkbox's place in the grid. Keys must be unique, or a later
	 * entry overwrites an earlier one in keys.
	 */
	private Object[] media = {
		new MediaData(2, "Cassette"),
		new MediaData(3, "CD"),
		new MediaData(8, "CD (2-Fer)"),
		new MediaData(4, "CD (Mini)"),
		new MediaData(7, "LP"),
		new MediaData(9, "LP - 10\""),
		new MediaData(10, "45 RPM"),
		new MediaData(14, "78 RPM"),
		new MediaData(11, "DVD"),
		new MediaData(6, "8-Track"),
		new MediaData(16, "Tape, Audio"),
		new MediaData(5, "Tape, Video"),
		new MediaData(13, "Book, Music"),
		new MediaData(12, "Book, Text"),
		new MediaData(15, "Magazine"),
		new MediaData(1, "Unknown")
			};
}
