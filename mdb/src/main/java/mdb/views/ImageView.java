package mdb.views;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import mdb.util.SqlUtil;

/**
 *  File view that also shows the image in the file.
 */
public class ImageView
		 extends FileView {
	protected JLabel display = new JLabel();


	/**
	 *  Constructor for the ImageView object
	 */
	public ImageView() {
		super();
		JPanel panel = new JPanel(new BorderLayout());
		// A scroll pane lets an image larger than the panel be scrolled instead of clipped.
		panel.add(BorderLayout.CENTER, new JScrollPane(display));
		panel.setBorder(new TitledBorder("Album Cover"));
		// This goes in the CENTER of FileView's BorderLayout, below the attributes panel at NORTH.
		add(BorderLayout.CENTER, panel);
	}


	/**
	 *  Updates the view from the given image file.
	 *
	 *@param  userObject  The image file shown in this view.
	 *@param  sql         The SqlUtil object to use for database operations.
	 *@param  parent      The parent of this view.
	 *@param  updateView  Whether to fetch view data from database or not.
	 */
	public void update(Object userObject, SqlUtil sql, Object parent, boolean updateView) {
		super.update(userObject, sql, parent, updateView);
		// Redo border title
		((TitledBorder) this.getBorder()).setTitle("Cover Attributes");
		if (userObject != null && userObject instanceof File) {
			String filename = ((File) userObject).getPath();
			// ImageIcon does not throw for an unreadable image, so the label just shows no
			// picture.
			display.setIcon(new ImageIcon(filename));
			display.setHorizontalAlignment(JLabel.CENTER);
		}
	}
}
