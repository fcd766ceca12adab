package mdb.views;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import mdb.MusicDB;
import mdb.Watcher;
import mdb.util.SqlUtil;

/**
 * This class defines a Text (*.txt) viewer.
 */
public class TextView extends FileView {

    protected JTextArea text = new JTextArea();

    /**
     * Constructs a Text viewer.
     */
    public TextView() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("Center", new JScrollPane(text));
        panel.setBorder(new TitledBorder("Text"));
        add("Center", panel);
        text.setEditable(false);
    }

    /**
     * Called when this view is to be updated.
     * @param userObject the object to view
     */
    public void update(Object userObject, SqlUtil sql,
                       Object parent, boolean updateView) {

        super.update(userObject, sql, parent, updateView);

        // parent must be a MusicDB, and the border set below must be a TitledBorder, or a cast
        // throws.
        MusicDB app = (MusicDB) parent;

        text.setMargin(new Insets(4, 4, 4, 4));
        text.setTabSize(2);

        ( (TitledBorder) getBorder()).setTitle("Text File Attributes");

        // Any object that is not a File leaves the previous text in place.
        if (userObject != null && userObject instanceof File) {
            File file = (File) userObject;
            text.setText(readTextFile(file));
            // show the start of the text
            text.setCaretPosition(0);
        }
    }

    /**
     * Called to set the watcher for this view.
     */
    public void setWatcher(Watcher watcher) {
    }

    /**
     * Return a string denoting the text document in the given file.
     */
    public static String readTextFile(File file) {
        // Reads the whole file into memory in 4096-byte chunks and decodes it with the platform
        // default charset. A missing or unreadable file gives an error message as the text instead
        // of an exception. An empty file gives an empty string.
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int count = 0;
            byte data[] = new byte[4096];

            // read returns -1 only at end of file.
            while ((count = input.read(data)) > -1) {
                output.write(data, 0, count);
            }
            output.close();
            input.close();
            return output.toString();
        } catch (FileNotFoundException e) {
            return "ERROR: File Not Found Exception!";
        } catch (IOException e) {
            try { input.close(); } catch (IOException x) {}
            return "ERROR: IO Exception!";
        }
    }
}
