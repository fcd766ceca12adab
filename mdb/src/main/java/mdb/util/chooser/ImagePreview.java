package mdb.util.chooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A FileChooser accessory that shows a thumbnail of the selected image file, scaled down to fit
 * 90 pixels wide. Folders and files that cannot be read as images show nothing.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 90;

    private ImageIcon thumbnail = null;

    public ImagePreview(JFileChooser fc) {
        setPreferredSize(new Dimension(SIZE + 10, 50));
        fc.addPropertyChangeListener(this);
    }

    /**
     * Loads the thumbnail when the selection changes, or clears it when the folder changes.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            thumbnail = null;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            thumbnail = loadImage((File) e.getNewValue());
        } else {
            return;
        }
        repaint();
    }

    private ImageIcon loadImage(File file) {
        if (file == null || !file.isFile()) return null;
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException ex) {
            return null;
        }
        if (image == null) return null;
        if (image.getWidth() > SIZE) {
            return new ImageIcon(image.getScaledInstance(SIZE, -1, Image.SCALE_SMOOTH));
        }
        return new ImageIcon(image);
    }

    protected void paintComponent(Graphics g) {
        if (thumbnail == null) return;
        int x = (getWidth() - thumbnail.getIconWidth()) / 2;
        int y = (getHeight() - thumbnail.getIconHeight()) / 2;
        thumbnail.paintIcon(this, g, Math.max(x, 0), Math.max(y, 0));
    }
}
