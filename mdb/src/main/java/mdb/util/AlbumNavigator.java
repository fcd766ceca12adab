/*
 * Builds a list of album nodes from an SQL query and fills a combo model with the distinct album
 * titles in sorted order. The constructor loads the icon fields first, because getExplorerIcons
 * reads them for every row. Each result row becomes a DefaultNode with its id as user object. A
 * hashtable keyed by trimmed title keeps one id per title for the combo entries, which bubbleSort
 * orders before they are appended to the model.
 */
package mdb.util;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class AlbumNavigator extends JListNavigator {

	public Icon textIcon;

	public Icon imageIcon;

	public Icon cdIcon;

	public Icon lpIcon;

	public Icon cassetteIcon;

	public Icon dvdIcon;

	public Icon videoIcon;

	public Icon personalIcon;

	public Icon emptyIcon;

	public Icon tabIcon;

	public Icon eightIcon;

	public Icon unknownIcon;

	public Icon rpm45Icon;

	public Icon rpm78Icon;

	public Icon magIcon;

	public Icon audioIcon;

	public AlbumNavigator(SqlUtil sql, MdbListComboModel model, int tableID,
			int artistID, String query, ExploreView view, JInternalFrame parent) {

		textIcon = new ImageIcon(
				getClass().getResource("/mdb/images/Text16.gif"));
		imageIcon = new ImageIcon(getClass().getResource("/mdb/images/Image16.gif"));
		cdIcon = new ImageIcon(getClass().getResource("/mdb/images/CD.gif"));
		lpIcon = new ImageIcon(getClass().getResource("/mdb/images/LP.gif"));
		cassetteIcon = new ImageIcon(getClass().getResource("/mdb/images/Cassette.gif"));
		dvdIcon = new ImageIcon(getClass().getResource("/mdb/images/DVD.gif"));
		videoIcon = new ImageIcon(getClass().getResource("/mdb/images/Video.gif"));
		personalIcon = new ImageIcon(getClass().getResource("/mdb/images/Personal16.gif"));
		emptyIcon = new ImageIcon(getClass().getResource("/mdb/images/Empty16.gif"));
		tabIcon = new ImageIcon(getClass().getResource("/mdb/images/Music16.gif"));
		eightIcon = new ImageIcon(getClass().getResource("/mdb/images/8track.gif"));
		unknownIcon = new ImageIcon(getClass().getResource("/mdb/images/More16.gif"));
		rpm45Icon = new ImageIcon(getClass().getResource("/mdb/images/45rpm.gif"));
		rpm78Icon = new ImageIcon(getClass().getResource("/mdb/images/78rpm.gif"));
		magIcon = new ImageIcon(getClass().getResource("/mdb/images/Mag16.gif"));
		audioIcon = new ImageIcon(getClass().getResource("/mdb/images/AudioTape.gif"));

		Icon[] thisIcon;
		String text;
		Vector items = new Vector();
		ResultSet results;
		Statement stmt = null;
		Hashtable ht = new Hashtable();
		try {
			stmt = sql.getConnection().createStatement();
			// The query must return the id in column 1, the title in column 2, the personal flag
			// in column 3 and the media code in column 4.
			results = stmt.executeQuery(query);

			while (results.next()) {
				text = new String(results.getString(2));
				thisIcon = getExplorerIcons(results.getInt(4), results.getBoolean(3));
				// Only the first id seen for a title is kept, so rows titled "Live" and " Live "
				// yield one combo entry with the first row's id, yet both rows still become list
				// nodes.
				if (ht.get(text.trim()) == null)
					ht.put(text.trim(), new Integer(results.getInt(1)));

				items.addElement(new DefaultNode(text, thisIcon, new Integer(
						results.getInt(1)), view, sql, parent));
			}
			results.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Load data error: " + e.toString());
			try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
		}

		setListData(items);

		Vector names = new Vector();
		Enumeration e = ht.keys();
		String name;
		while (e.hasMoreElements()) {
			name = e.nextElement().toString();
			names.add(new MdbComboData((Integer) ht.get(name), name));
		}

		bubbleSort(names);
		for (int i = 0; i < names.size(); i++)
			model.addElement(names.elementAt(i));
		// drop the model's first entry
		model.removeElementAt(0);
	}

	/**
	 * Returns a two-element array: slot 0 is personalIcon or emptyIcon from the flag, slot 1 the
	 * media icon chosen by code, with unknownIcon for any code not listed; media 9 with personal
	 * false gives emptyIcon and lpIcon.
	 */
	public Icon[] getExplorerIcons(int media, boolean personal) {

		Icon[] thisIcon = new Icon[2];

		if (personal)
			thisIcon[0] = personalIcon;
		else
			thisIcon[0] = emptyIcon;

		switch (media) {
		// compact disc
		case 3:
		case 4:
		case 8:
			thisIcon[1] = cdIcon;
			break;
		// text
		case 12:
			thisIcon[1] = textIcon;
			break;
		// audio tape
		case 16:
			thisIcon[1] = audioIcon;
			break;
		// vhs video tape
		case 5:
			thisIcon[1] = videoIcon;
			break;
		// dvd
		case 11:
			thisIcon[1] = dvdIcon;
			break;
		// lp
		case 7:
		case 9:
			thisIcon[1] = lpIcon;
			break;
		// magazine
		case 15:
			thisIcon[1] = magIcon;
			break;
		// 8 track
		case 6:
			thisIcon[1] = eightIcon;
			break;
		// audio cassette
		case 2:
			thisIcon[1] = cassetteIcon;
			break;
		// 45 rpm
		case 10:
			thisIcon[1] = rpm45Icon;
			break;
		// tableature
		case 13:
			thisIcon[1] = tabIcon;
			break;
		// 78 rpm
		case 14:
			thisIcon[1] = rpm78Icon;
			break;
		// unknown
		default:
			thisIcon[1] = unknownIcon;
		}
		return thisIcon;
	}

	private void swap(Vector v, int i, int j) {
		Object o1 = v.elementAt(i);
		Object o2 = v.elementAt(j);
		v.setElementAt(o2, i);
		v.setElementAt(o1, j);
	}

	/**
	 * Sorts MdbComboData entries in place by dbText using String.compareTo, which is
	 * case-sensitive, so "Zoo" sorts before "abc". Each pass moves the largest remaining entry up
	 * to index i; with three entries the passes cover j 0..1, then 0, then none.
	 */
	private void bubbleSort(Vector v) {
		int i = v.size();

		while (--i >= 0) {
			boolean swapped = false;
			for (int j = 0; j < i; j++) {
				String s1 = ((MdbComboData) v.elementAt(j)).dbText;
				String s2 = ((MdbComboData) v.elementAt(j + 1)).dbText;
				if (s1.compareTo(s2) > 0) {
					swap(v, j, j + 1);
				}
			}
		}
	}
}
