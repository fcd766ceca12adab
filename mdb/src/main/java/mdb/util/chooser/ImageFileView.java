package mdb.util.chooser;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Names the type of the image files that ImageFilter shows. Everything else is left to the look
 * and feel.
 */
public class ImageFileView extends FileView {

    public String getTypeDescription(File f) {
        String extension = Utils.getExtension(f);
        if (extension == null) return null;
        if (extension.equals("jpeg") ||
            extension.equals("jpe")  ||
            extension.equals("jpg")) {
                return "JPEG Image";
        } else if (extension.equals("gif")) {
                return "GIF Image";
        } else if (extension.equals("tiff") ||
                   extension.equals("tif")) {
                return "TIFF Image";
        }
        return null;
    }
}
