/*
 * Runs a two-mode setup dialog: given zip resource names it extracts them into a folder the user
 * picks, and given none it deletes files listed by an earlier install. In install mode the
 * Continue button opens a folder chooser, then the Install button calls doInstall, which unpacks
 * each zip through unzipIt and logs every written file as a CREATED line in the results area. On
 * exit doExit saves that area into the chosen folder, and doUninstall later reads CREATED lines
 * from an InstallInfo.txt under home to delete each file and its folder. The shared prefs object
 * returns the chosen folder to the caller under InstallDir, and the installed flag decides whether
 * exiting asks for confirmation.
 */
package org.belvera.install;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog that installs the program's data folders from bundled zip resources
 * into a user selected directory, or un-installs the files that were created
 * by a previous installation.
 */
public class Installer extends JDialog {

    String version = " 1.0.6";
    /**
     * Null selects un-install mode; every branch that differs between the two modes tests this
     * field.
     */
    String[] zips;
    /**
     * Shared with the caller; InstallDir is set to the chosen folder, or to an empty string when
     * an install fails or is aborted, and doExit reads it to decide where the results go.
     */
    Properties prefs;
    /**
     * resPath must be set through setResPath before an un-install, because doUninstall builds the
     * Uninstall.txt resource name from it.
     */
    String resPath, home, prefFile, mapFile;
    /**
     * Platform line separator used for every line appended to the results area and for the saved
     * results file.
     */
    String sep = System.getProperty("line.separator");
    /**
     * Name of the results file written by saveJTextArea; the constructor switches it to
     * DeleteInfo.txt in un-install mode.
     */
    String resultName = "InstallInfo.txt";
    String progName = "";
    /**
     * True once an install has succeeded or an un-install has read its list to the end; after that
     * the control button exits and doExit skips its confirmation prompt.
     */
    private boolean installed = false;

    /**
     * Creates a new Installer dialog. When zips is null the dialog runs as an
     * un-installer, otherwise the named zip resources are installed into the
     * directory the user selects.
     *
     * @param parent Frame The parent frame of this dialog.
     * @param modal boolean Screen modal behavior.
     * @param prefs Properties The preferences receiving the install directory.
     * @param zips String[] The zip resources to install, or null to un-install.
     * @param home String
     * @param prefFile String
     * @param mapFile String
     */
    public Installer(Frame parent, boolean modal, Properties prefs, String[] zips, String home, String prefFile, String mapFile) {
        super(parent, modal);
        this.zips = zips;
        this.prefs = prefs;
        this.home = home;
        this.prefFile = prefFile;
        this.mapFile = mapFile;

        initComponents();

        // Un-install mode hides Continue and enables the control button at once, since there is no
        // folder to choose; install mode hides the control button until continueAction has
        // accepted a folder.
        if (zips == null) {
            this.setTitle("El-Kay Un-installer");
            txtResults.setText("The Un-installer will delete all files created by the "
                    + "installer when the program was first executed.  None of the files "
                    + "or folders you have added will be affected.  The results will be "
                    + "saved in [ DeleteInfo.txt ] in your installation directory.  "
                    + "Click the \"Un-install\" button to continue.\n\n");
            resultName = "DeleteInfo.txt";
            tfInstall.setText(home);
            btnInstall.setVisible(false);
            btnControl.setText("Un-Install");
            btnControl.setEnabled(true);
            btnCancel.setVisible(true);
        }
        else {
            btnCancel.setVisible(true);
            btnControl.setVisible(false);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        pnlCenter = new JPanel();
        lblInstall = new JLabel();
        tfInstall = new JTextField();
        scrResults = new JScrollPane();
        txtResults = new JTextArea();
        pnlBottom = new JPanel();
        btnControl = new JButton();
        btnInstall = new JButton();
        btnCancel = new JButton();

        // Closing the window does nothing by itself; the listener below routes it through doExit
        // so an unfinished run still asks before leaving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("El-Kay Installer");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        pnlCenter.setLayout(new GridBagLayout());

        lblInstall.setText("Install Directory:");
        lblInstall.setMaximumSize(new Dimension(92, 20));
        lblInstall.setMinimumSize(new Dimension(92, 20));
        lblInstall.setPreferredSize(new Dimension(92, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 12, 10, 0);
        pnlCenter.add(lblInstall, gridBagConstraints);

        tfInstall.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new Insets(10, 6, 10, 10);
        pnlCenter.add(tfInstall, gridBagConstraints);

        scrResults.setPreferredSize(new Dimension(50, 50));
        txtResults.setEditable(false);
        txtResults.setFont(new Font("DialogInput", Font.PLAIN, 12));
        txtResults.setLineWrap(true);
        txtResults.setTabSize(4);
        // The %1 markers are filled in later by setProgName; until then the text shows them as
        // they are.
        txtResults.setText("WebStart has successfully installed the \"%1\" program files. "
                + " This step will finalize the installation by creating an installation "
                + "directory and populating it with the \"%1\" configuration, documentation "
                + "and data folders. \n\nThe recommended location for the installation directory is in \"My Documents\" "
                + "for Windows and user home for non-Wiindows, although you may install in any directory. "
                + "Click the \"Contunue\" button to select your installation directory. If the directory you enter "
                + "does not exist, it will be created for you.");
        txtResults.setWrapStyleWord(true);
        txtResults.setMargin(new Insets(5, 5, 5, 5));
        scrResults.setViewportView(txtResults);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 100.0;
        pnlCenter.add(scrResults, gridBagConstraints);

        getContentPane().add(pnlCenter, java.awt.BorderLayout.CENTER);

        btnControl.setMnemonic('I');
        btnControl.setText("Install");
        btnControl.setMaximumSize(new Dimension(90, 21));
        btnControl.setMinimumSize(new Dimension(90, 21));
        btnControl.setPreferredSize(new Dimension(90, 21));
        btnControl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                controlAction(evt);
            }
        });

        pnlBottom.add(btnControl);

        btnInstall.setMnemonic('D');
        btnInstall.setText("Continue");
        btnInstall.setToolTipText("Select directory");
        btnInstall.setMaximumSize(new Dimension(90, 21));
        btnInstall.setMinimumSize(new Dimension(90, 21));
        btnInstall.setPreferredSize(new Dimension(90, 21));
        btnInstall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                continueAction(evt);
            }
        });

        pnlBottom.add(btnInstall);

        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.setMaximumSize(new Dimension(90, 21));
        btnCancel.setMinimumSize(new Dimension(90, 21));
        btnCancel.setPreferredSize(new Dimension(90, 21));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        pnlBottom.add(btnCancel);

        getContentPane().add(pnlBottom, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        doExit();
    }

    private void continueAction(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        String userHome = System.getProperty("user.home").replace('\\', '/');
        if (userHome.endsWith("/")) {
            userHome = userHome.replace('/', ' ').trim();
        }
        // Passing null resets the chooser to the platform's default directory, which the checks
        // below then test.
        chooser.setCurrentDirectory(null);

        String curDir = chooser.getCurrentDirectory().toString();
        System.out.println(progName);
        System.out.println("Begin: " + curDir);
        curDir = curDir.replace('\\', '/');

        if (curDir.endsWith("/")) {
            curDir = curDir.replace('/', ' ').trim();
        }

        // When the default is a documents folder or the user's home, a subfolder named after the
        // program is suggested; with a default of /home/user and progName Demo, curDir becomes
        // /home/user/Demo.
        if (curDir.endsWith("My Documents") || curDir.equals(userHome)) {
            curDir = curDir + "/" + progName;

        }
        System.out.println("End: " + curDir);

        File instdir = new File(curDir);
        boolean madeDir = false;

        // The suggested folder is made only so the chooser can open inside it; madeDir records
        // that it must be removed again.
        if (!instdir.exists()) {
            instdir.mkdir();
            madeDir = true;
        }

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setCurrentDirectory(new File(curDir));
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Select Installation Directory");
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showDialog(this, "Select") == javax.swing.JFileChooser.APPROVE_OPTION) {

            File dir = chooser.getSelectedFile();
            String temp = dir.toString().replace('\\', '/');

            // The temporary folder is removed before the selection is checked, so if the user
            // accepted that very folder it no longer exists and the INST01 prompt below asks to
            // create it.
            if (madeDir) {
                System.out.println("INST " + instdir.delete());
                madeDir = false;
            }

            try {
                Thread.sleep(5000);
            }
            catch (Exception e) {
            }
            if (!dir.exists()) {

                int result = JOptionPane.showOptionDialog(null,
                        "INST01 -- Create installation folder:\n\n  "
                        + dir.toString() + "\n\n"
                        + "YES to Create    NO to enter a new folder\n\n",
                        "Software Instal/", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, null, null);


                // Answering NO returns with Continue still visible, so the user can pick another
                // folder.
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }

                dir.mkdir();
            }

            // The chosen folder is stored only in the text field; doInstall reads it from there.
            tfInstall.setText(dir.toString());
            btnInstall.setVisible(false);
            btnControl.setVisible(true);
            txtResults.setText("The installer is now ready to finish the installation in folder:\n\n    " + tfInstall.getText() + "\n\n" + "Click the \"Install\" button to complete the installation.\n\n");

        }
        else {
            if (madeDir) {
                instdir.delete();
            }
        }
    }

    private void controlAction(java.awt.event.ActionEvent evt) {
        // In un-install mode the first press deletes files; once doUninstall has set installed,
        // the next press falls to the else branch and exits.
        if (!this.installed && zips == null) {
            doUninstall();
        }
        else {
            btnInstall.setEnabled(false);

            if (!this.installed) {
                // A failed install clears InstallDir, which later stops doExit from saving results
                // into a folder that may be incomplete.
                if (!doInstall()) {
                    prefs.setProperty("InstallDir", "");
                }
                else {

                    // The preferences file is listed as created so that a later un-install deletes
                    // it along with the extracted files.
                    txtResults.append("CREATED: " + home + "/" + prefFile + sep);

                    showWarning("INST01 -- The installation results have been saved in your\n"
                            + "install directory in [ InstallInfo.txt ].", null);
                    btnCancel.setVisible(false);

                }
            }
            else {
                doExit();
            }
        }

    }


    /**
     * Closes the dialog
     */
    final void closeDialog(WindowEvent evt) {
        doExit();
    }

    private void doExit() {
        // Only an unfinished run asks for confirmation; a finished one closes straight away.
        if (!this.installed) {
            String type = "installation";
            if (zips == null) {
                type = "un-install";
            }

            int result = JOptionPane.showOptionDialog(null,
                    "INST03 -- The " + type + " has not been completed. Do you\n"
                    + "want to exit " + "and terminate the " + type + "?\n\n"
                    + "YES -Abort the " + type + "    NO - Complete the " + type,
                    "Software Install / Un-Install", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, null, null);


            // NO keeps the dialog open so the user can finish the run.
            if (result == JOptionPane.NO_OPTION) {
                this.setVisible(true);
                return;
            }

            // Aborting an install clears InstallDir so the caller sees no installation.
            if (zips != null) {
                prefs.setProperty("InstallDir", "");
            }

        }
        // The results are saved on every exit, including an aborted un-install; an aborted install
        // has no folder to hold them.
        if (!prefs.getProperty("InstallDir").equals("")) {
            saveJTextArea(txtResults);
        }

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Performs the install operation
     */
    private boolean doInstall() {
        // Extracted files land under the chosen folder, and the map file is expected in its config
        // subfolder.
        String installDir = tfInstall.getText().replace('\\', '/') + "/config";
        prefs.setProperty("InstallDir", tfInstall.getText().replace('\\', '/'));

        File mapFileRef = new File(installDir + "/" + mapFile);
        // An existing map file from an earlier install is set aside in home before extraction, so
        // the extracted files do not take its place; it is moved back to config afterwards and
        // removed from home.
        if (mapFileRef.exists()) {
            copyFile(installDir, home, mapFile, false);
        }

        for (int i = 0; i < zips.length; i++) {
            // installed is overwritten on each pass, so the value returned reflects the last zip
            // extracted.
            installed = unzipIt(tfInstall.getText().replace('\\', '/'), zips[i]);
        }
        mapFileRef = new File(home + "/" + mapFile);

        if (mapFileRef.exists()) {
            copyFile(home, installDir, mapFile, true);
        }

        // After an attempt the control button becomes Exit; controlAction sends the next press to
        // doExit once installed is true.
        btnControl.setText("Exit");
        return installed;
    }

    /**
     * Extracts the contents of the zip resource named by jar into the local
     * file system using the destFolder path as the parent path. Every file
     * written is listed in the results area.
     */
    public boolean unzipIt(String destFolder, String jar) {
        InputStream fis = null;
        FileOutputStream fos = null;
        ZipEntry theEntry = null;
        String entryName = null;

        BufferedOutputStream destStream;
        // The trailing slash lets entry names be appended directly; an entry data/a.txt under
        // /opt/app becomes /opt/app/data/a.txt.
        destFolder = destFolder.concat("/");

        try {
            // The zip is read from the class path, so jar names a bundled resource, not a file on
            // disk.
            fis = getClass().getClassLoader().getResourceAsStream(
                    jar);

            ZipInputStream srceStream = new ZipInputStream(fis);

            while ((theEntry = srceStream.getNextEntry()) != null) {

                entryName = theEntry.getName();

                // Directory entries are skipped; folders are created on demand.
                if (entryName.lastIndexOf('/') == entryName.length() - 1) {
                    continue;
                }
                try {

                    fos =
                            new FileOutputStream(destFolder + entryName);
                }
                catch (FileNotFoundException exc) {
                    // Opening fails when the entry's parent folders are missing, so they are built
                    // and the open is tried once more; a second failure leaves through the
                    // IOException handler.
                    buildDirectory(destFolder + entryName);
                    fos =
                            new FileOutputStream(destFolder + entryName);
                }

                // Build the output stream.
                destStream =
                        new BufferedOutputStream(fos, DATA_BLOCK_SIZE);

                // Write the file to destFolder
                int byteCount;
                byte[] data = new byte[DATA_BLOCK_SIZE];
                // The zip stream returns -1 at the end of the current entry, not the whole
                // archive, so each loop copies exactly one file.
                while ((byteCount = srceStream.read(data, 0, DATA_BLOCK_SIZE)) != -1) {
                    destStream.write(data, 0, byteCount);
                }

                // Each line written here is later parsed by doUninstall, which depends on the
                // exact CREATED: prefix.
                txtResults.append("CREATED: " + destFolder + entryName + sep);
                destStream.flush();
                destStream.close();
            }
            srceStream.close();
            // Reaching the end of the archive counts as success; any IOException aborts the
            // remaining entries and reports INST02.
            return true;
        }

        catch (IOException e) {
            this.showWarning("INST02 -- Installation incomplete. There was an "
                    + "IO error during the install.", e.getMessage());
            return false;
        }
    }

    /**
     * Creates every folder above the file named by entryName; the last token is taken to be the
     * file name and left out.
     */
    protected void buildDirectory(String entryName) throws IOException {

        StringTokenizer st = new StringTokenizer(entryName, "/");
        // For C:/Progs/data/a.txt there are 4 tokens and 3 levels, giving C:/Progs/data/.
        int levels = (st.countTokens() - 1);

        // Keep absolute paths absolute; the tokenizer drops the leading slash.
        StringBuffer directory = new StringBuffer(entryName.startsWith("/") ? "/" : "");
        for (int i = 0; i < levels; i++) {
            directory.append(st.nextToken() + "/");
        }

        File newDir = new File(directory.toString());
        newDir.mkdirs();
    }

    /**
     * Buffer size in bytes shared by every copy loop in this class.
     */
    protected final int DATA_BLOCK_SIZE = 2048;

    /**
     * Deletes each file listed on a CREATED line of InstallInfo.txt in home, then tries to remove
     * the folder holding it; File.delete only removes empty folders, so a folder that still holds
     * other files stays and is reported NOT deleted.
     */
    public void doUninstall() {
        String curFile;

        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(home + "/InstallInfo.txt"));

            // Read the file that contains the names of all of the files
            // created by the installation.
            String line;
            String curFolder = "";
            boolean deleted = false;

            while (true) {
                line = reader.readLine();

                // At end of file the last folder visited is removed; if no listed file was found,
                // curFolder is still empty and the folder is reported NOT found.
                if (line == null) {
                    // Delete the last folder that held deleted files
                    File fldr = new File(curFolder);
                    if (fldr.exists()) {
                        deleted = fldr.delete();
                        appendMessage(fldr, deleted, true);
                    }
                    else {
                        appendMessage(fldr, false, false);
                    }
                    reader.close();
                    // Set before the closing text is copied, so a later failure reading it still
                    // lets the control button exit without the confirmation prompt.
                    this.installed = true;
                    ClassLoader cl = getClass().getClassLoader();
                    curFile = "/Uninstall.txt";
                    // The closing text is copied from the class path into home, shown line by line
                    // in the results area and then deleted.
                    copyResourceFile(cl, this.resPath + curFile, home + curFile);
                    reader = new BufferedReader(
                            new FileReader(home + curFile));
                    while (true) {
                        line = reader.readLine();
                        if (line == null) {
                            reader.close();
                            fldr = new File(home + curFile);
                            fldr.delete();
                            break;
                        }
                        txtResults.append(line + sep);
                    }
                    break;
                }

                if (line.startsWith("CREATED: ")) {
                    // Nine characters is the length of the CREATED: prefix, leaving the full path.
                    curFile = line.substring(9);
                }
                else {
                    // Lines without the prefix, such as the introductory text saved with the
                    // results, are ignored.
                    continue;
                }

                File file = new File(curFile);
                if (file.exists()) {
                    // A folder is attempted only when the parent changes, so a run of consecutive
                    // files in one folder empties it before its removal is tried.
                    if (!curFolder.equals(file.getParent())) {
                        if (!curFolder.equals("")) {
                            File fldr = new File(curFolder);
                            deleted = fldr.delete();
                            appendMessage(fldr, deleted, true);
                        }
                        curFolder = file.getParent();
                    }
                    deleted = file.delete();
                    appendMessage(file, deleted, true);
                }
                else {
                    appendMessage(file, false, false);
                }
            }
        }
        catch (IOException e) {
            // A missing InstallInfo.txt ends here, leaving installed false so Exit still asks for
            // confirmation.
            this.showWarning("INST03 -- Un-install incomplete. There was an "
                    + "IO error during the un-install.", e.getMessage());
        }
        btnControl.setText("Exit");
        btnCancel.setVisible(false);
    }

    /**
     * Writes one result line such as path -- deleted, path -- NOT deleted or path -- NOT found;
     * callers pass deleted as false whenever found is false.
     */
    private void appendMessage(File file, boolean deleted, boolean found) {
        txtResults.append(file.toString() + " -- ");
        if (!deleted) {
            txtResults.append("NOT ");
        }
        if (!found) {
            txtResults.append("found" + sep);
        }
        else {
            txtResults.append("deleted" + sep);
        }
    }

    /**
     * Copies a class path resource to the file fn.
     */
    public void copyResourceFile(ClassLoader cl, String resource, String fn) {
        try {

            // Any IOException during the copy is dropped, so a failed copy shows up only when the
            // caller opens the file.
            InputStream fis = cl.getResourceAsStream(resource);

            FileOutputStream fos = new FileOutputStream(fn);

            int byteCount;
            byte[] data = new byte[DATA_BLOCK_SIZE];
            while ((byteCount = fis.read(data, 0, DATA_BLOCK_SIZE)) != -1) {
                fos.write(data, 0, byteCount);
            }
            fos.flush();
            fos.close();
            fis.close();

        }
        catch (IOException ex) {
        }
    }

    public void showWarning(String msg, String sysMsg) {
        // The system detail goes only to standard output with a timestamp; the dialog shows just
        // msg.
        if (sysMsg != null) {
            printSysMessage(msg + sep + sysMsg);
        }

        JOptionPane.showMessageDialog(null, msg, "Software Installation",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void printSysMessage(String sysMsg) {
        java.util.Date now = new java.util.Date();
        DateFormat dateFormatter =
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        System.out.println(dateFormatter.format(now) + " -- " + sysMsg);
    }

    private void saveJTextArea(JTextArea txtArea) {

        // Called only when InstallDir is non-empty, so the file lands in the chosen folder.
        String fileName = prefs.getProperty("InstallDir").replace('\\', '/') + "/" + resultName;

        File file = new File(fileName);

        if (file != null) {
            try {
                BufferedWriter write = new BufferedWriter(new FileWriter(file));

                // JTextArea.write converts each stored newline into this document property, so the
                // saved file uses the platform separator throughout.
                txtArea.getDocument().putProperty(javax.swing.text.DefaultEditorKit.EndOfLineStringProperty, sep);
                txtArea.write(write);
                write.flush();
                write.close();
            }
            catch (IOException e) {
                this.showWarning("001 - There was an write IO error saving the installation results",
                        e.toString());

            }
        }
    }

    private JButton btnCancel;
    private JButton btnControl;
    private JButton btnInstall;
    private JLabel lblInstall;
    private JPanel pnlBottom;
    private JPanel pnlCenter;
    private JScrollPane scrResults;
    private JTextField tfInstall;
    private JTextArea txtResults;

    /**
     * Copies fileName from srcePath to destPath, creating destPath one level deep if missing; with
     * deleteSrce it acts as a move. IOExceptions end the copy silently.
     */
    private void copyFile(String srcePath, String destPath, String fileName, boolean deleteSrce) {
        try {

            File destFolder = new File(destPath);

            if (!destFolder.exists()) {
                destFolder.mkdir();
            }
            FileInputStream fis = new FileInputStream(srcePath + "/" + fileName);
            FileOutputStream fos = new FileOutputStream(destPath + "/" + fileName);
            // Write the file to destFolder
            int byteCount;
            byte[] data = new byte[DATA_BLOCK_SIZE];
            while ((byteCount = fis.read(data, 0, DATA_BLOCK_SIZE)) != -1) {
                fos.write(data, 0, byteCount);
            }
            fos.flush();
            fos.close();
            fis.close();

            // The source is removed only after the copy has been flushed and closed.
            if (deleteSrce) {
                File srceFile = new File(srcePath + "/" + fileName);
                srceFile.delete();
            }

        }
        catch (IOException ex) {
        }
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * Appends to the current title, which by then already names the mode, so each call adds
     * another suffix.
     */
    public void setInstallerTitle(String title) {
        setTitle(getTitle() + " - " + title);
    }

    public void setProgName(String name) {
        progName = name;

        // Fills the %1 markers in the introductory text; underscores become spaces, so My_Prog
        // shows as My Prog while progName keeps the underscore for folder names.
        txtResults.setText(replace(txtResults.getText(), "%1", progName.replace('_', ' ')));
    }

    /**
     * Replaces every occurrence of searchFor in original with replaceWith.
     */
    public String replace(String original, String searchFor, String replaceWith) {

        // An empty searchFor would match at every index, so the loop below would never end; both
        // empty cases return original unchanged.
        if (original.equals("") || searchFor.equals("")) {
            return original;
        }

        String replacement = original;

        // Length difference between the texts, used to move index past the inserted text;
        // replacing %1 with Demo gives 2.
        int indexAdjuster = replaceWith.length() - searchFor.length();

        int index = 0;

        // get the position of the search text in the original text
        while (replacement.indexOf(searchFor, index) >= 0) {

            // locate the next occurrence
            index = replacement.indexOf(searchFor, index);

            StringBuffer buffer = new StringBuffer();

            buffer.append(replacement.substring(0, index));
            buffer.append(replaceWith);
            buffer.append(replacement.substring(index + searchFor.length()));

            replacement = buffer.toString();

            // With a match at 5 and an adjuster of 2 the next search starts at 8.
            index += indexAdjuster + 1;
        }

        return replacement;
    }
}
