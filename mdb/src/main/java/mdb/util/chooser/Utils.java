package mdb.util.chooser;

import java.io.File;

/**
 * Helpers for the file filters and views of the file choosers.
 */
public class Utils {
    /**
     * Returns the text after the last dot of the file name in lower case, or null when the name
     * has no dot, or starts or ends with it: "Cover.JPG" gives "jpg".
     */
    public static String getExtension(File f) {
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            return s.substring(i + 1).toLowerCase();
        }
        return null;
    }
}
