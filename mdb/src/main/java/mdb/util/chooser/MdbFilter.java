package mdb.util.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .dbk files in the FileChooser.
 */
public class MdbFilter extends FileFilter {
    /**
     * Directories are always accepted so the chooser can still browse into them.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        return f.getName().endsWith(".dbk");
    }

    public String getDescription() {
        return "Music databases (.dbk)";
    }
}
