package mdb.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import mdb.Watcher;
import mdb.util.ExploreView;
import mdb.util.SqlUtil;

/**
 *  Shows the name, path, type and size of a file.
 */
public class FileView
		 extends JPanel
		 implements ExploreView {
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel lblName;
	private JLabel lblSize;
	private JLabel lblPath1;
	private JLabel lblName1;
	private JLabel lblType1;
	private JPanel jPanel2;
	private JPanel jPanel1;
	private JLabel lblSize1;
	private JLabel lblType;
	private JLabel lblPath;
	// End of variables declaration//GEN-END:variables


	/**
	 *  Constructor for the FileView object
	 */
	public FileView() {
		// The labels stay empty until update() is called with a File, except the path label, which
		// starts as "1".
		initComponents();
	}


	/**
	 *  This method is called from within the constructor to initialize the
	 *  form.
	 */
	//GEN-BEGIN:initComponents
	private void initComponents() {
		jPanel1 = new JPanel();
		lblName = new JLabel();
		lblName1 = new JLabel();
		lblPath = new JLabel();
		lblPath1 = new JLabel();
		lblType = new JLabel();
		jPanel2 = new JPanel();
		lblType1 = new JLabel();
		lblSize = new JLabel();
		lblSize1 = new JLabel();
		setLayout(new BorderLayout());
		// ImageView casts this border to TitledBorder to change its title, so it must stay a
		// TitledBorder.
		setBorder(new TitledBorder("Attributes"));
		// Name
		jPanel1.setLayout(new GridBagLayout());
		lblName.setText("Name: ");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 9, 0, 0);
		jPanel1.add(lblName, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The large weight gives this value column all the spare width, so the captions in column
		// 0 stay packed to the left.
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(5, 9, 0, 0);
		jPanel1.add(lblName1, gridBagConstraints);
		// Path
		lblPath.setText("Path:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 9, 0, 0);
		jPanel1.add(lblPath, gridBagConstraints);
		// This text is shown until update() replaces it with the file's parent path.
		lblPath1.setText("1");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(5, 9, 0, 0);
		jPanel1.add(lblPath1, gridBagConstraints);
		// Type
		lblType.setText("Type:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Only this last row has a bottom inset, which closes the grid with a 5 pixel margin.
		gridBagConstraints.insets = new Insets(5, 9, 5, 0);
		jPanel1.add(lblType, gridBagConstraints);
		// Type - Size
		jPanel2.setLayout(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		// Column 0 of jPanel2 holds nothing, so it takes no width.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 9, 0, 0);
		jPanel2.add(lblType1, gridBagConstraints);
		lblSize.setText("Size:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The normal 9 pixel gap plus 11 more gives a 20 pixel left inset, which separates the
		// size caption from the type value.
		gridBagConstraints.insets = new Insets(0, 9 + 11, 0, 0);
		jPanel2.add(lblSize, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// The size value takes the rest of the row, with a 5 pixel right margin.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(0, 9, 0, 5);
		jPanel2.add(lblSize1, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The left inset is 0 because the cells inside jPanel2 add their own 9 pixels. The top and
		// bottom of 5 match the Type caption, so both line up.
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		jPanel1.add(jPanel2, gridBagConstraints);
		// NORTH keeps the attributes at the top and leaves CENTER free for subclasses such as
		// ImageView.
		add(jPanel1, BorderLayout.NORTH);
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
	 *  Performs tableDelete() for ExploreView.
	 *
	 *@param  userObject  The row data to delete.
	 *@return             Always true.
	 */
	public boolean tableDelete(Object[] userObject) {
		// There is nothing to delete here, so the call always succeeds.
		return true;
	}


	/**
	 *  Performs tableUpdate() for ExploreView.
	 *
	 *@param  userObject  The row data to update.
	 */
	public void tableUpdate(Object[] userObject) { }


	/**
	 *  Updates the view from the given file.
	 *
	 *@param  userObject  The file shown in this view.
	 *@param  sql         The SqlUtil object to use for database operations.
	 *@param  parent      The parent of this view.
	 *@param  updateView  Whether to fetch view data from database or not.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
		// A null or a non-File object leaves the labels as they were.
		if (userObject != null && userObject instanceof File) {
			File file = (File) userObject;
			lblName1.setText(file.getName());
			// getParent() is null when the path has no parent part, and the label then shows no
			// text.
			lblPath1.setText(file.getParent());
			// Anything that is not a normal file, including a path that does not exist, is shown
			// as "folder".
			lblType1.setText(file.isFile() ? "file" : "folder");
			// This is the plain byte count with no grouping, e.g. "1048576". java.io.File gives 0
			// for a missing file.
			lblSize1.setText("" + file.length());
		}
	}


	/**
	 *  Updates the parent for ExploreView.
	 *
	 *@return    Always true.
	 */
	public boolean updateParent() {
		// There is no input to save, so the caller may always proceed.
		return true;
	}


	/**
	 *  setTitle not used.
	 *
	 *@param  title  Main form title.
	 */
	public void setTitle(String title) { }


	/**
	 *  This module is not data sensitive so removeWatcher not used.
	 */
	public void removeWatcher() { }


	/**
	 *  This module is not data sensitive so setWatcher not used.
	 *
	 *@param  watcher  The new watcher
	 */
	public void setWatcher(Watcher watcher) { }
}
