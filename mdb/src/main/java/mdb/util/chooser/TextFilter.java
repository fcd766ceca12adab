package mdb.util.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .txt files in the FileChooser.
 */
public class TextFilter extends FileFilter {
    /**
     * Directories are always accepted so the chooser can still browse into them.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        return "txt".equals(Utils.getExtension(f));
    }

    public String getDescription() {
        return "Text files (.txt)";
    }
}
