package org.belvera.install.example;

import java.util.Properties;

import org.belvera.install.Installer;

/**
 * Opens the Installer as un-installer on the install folder given as the argument: it deletes what
 * the folder's InstallInfo.txt lists. The closing text, mdb/res/Uninstall.txt, is read from the
 * class path, so MusicDB's classes or jar must be on it too.
 */
public class UninstallExample {

    public static void main(String[] args) {
        String folder = args[0].replace('\\', '/');
        Properties prefs = new Properties();
        // The results are saved as DeleteInfo.txt in InstallDir.
        prefs.setProperty("InstallDir", folder);

        Installer installer = new Installer(null, true, prefs, null, folder, "MusicDB.properties", "dat.map");
        installer.setResPath("mdb/res");
        installer.setSize(520, 360);
        installer.setLocationRelativeTo(null);
        installer.setVisible(true);
    }
}
