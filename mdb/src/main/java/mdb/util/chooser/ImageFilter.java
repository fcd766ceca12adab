/*
 * Accepts directories and files whose extension from Utils.getExtension is one of six fixed image
 * extensions, for use as a file chooser filter.
 */
package mdb.util.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An example of a FileFilter implementation.  It only shows images in the FileChooser.
 */
public class ImageFilter extends FileFilter {
    public boolean accept(File f) {
        // Directories always pass so the user can still browse into folders. A file with no
        // extension, or any other extension, is rejected.
        if (f.isDirectory()) return true;
        String extension = Utils.getExtension(f);
        if (extension != null) {
            if (extension.equals("tiff") ||
                extension.equals("tif")  ||
                extension.equals("gif")  ||
                extension.equals("jpeg") ||
                extension.equals("jpe")  ||
                extension.equals("jpg")) {
                    return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    public String getDescription() {
	    return "Images (.jpg, .gif, .tif)";
    }
}
