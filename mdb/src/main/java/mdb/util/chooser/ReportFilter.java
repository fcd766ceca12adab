package mdb.util.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .rpt files in the FileChooser.
 */
public class ReportFilter extends FileFilter {
    /**
     * Directories are always accepted so the chooser can still browse into them.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        return "rpt".equals(Utils.getExtension(f));
    }

    public String getDescription() {
        return "Reports (.rpt)";
    }
}
