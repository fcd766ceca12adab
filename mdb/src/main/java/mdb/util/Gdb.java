/*
 * Extracts the file entries of a zip archive into a folder under the install directory named in
 * prefs. The constructor works out destFolder, deletes a leftover tmp.~pk file there, then calls
 * unzipIt, so extraction runs on construction and its boolean result is discarded. unzipIt checks
 * each entry with isInsideDestFolder and, when the output file cannot be opened, calls
 * buildDirectory to create the parent folders and retries once.
 */
package mdb.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Gdb {

	protected String dbkFileName;

	protected String srceFolder;

	protected String destFolder;

	protected final int DATA_BLOCK_SIZE = 2048;

	public Gdb(String dbkFileName, String srceFolder, String fldrExt,
			Properties prefs) {

		this.srceFolder = srceFolder.replace('\\', '/');
		this.dbkFileName = dbkFileName;

		// destFolder becomes InstallDir/lib/ plus zz/ for names starting with "dat", else
		// fldrExt/; InstallDir "C:\m" with fldrExt "x" gives "C:/m/lib/x/" after the backslash
		// replace.
		destFolder = prefs.getProperty("InstallDir") + "/lib/";

		if (this.dbkFileName.startsWith("dat"))
			destFolder = destFolder.concat("zz/");
		else
			destFolder = destFolder.concat(fldrExt + "/");

		destFolder = destFolder.replace('\\', '/');

		// check for the temporary flag - if present then delete it
		File temp = new File(destFolder + "tmp.~pk");

		if (temp.exists())
			temp.delete();

		temp = null;

		unzipIt();
	}

	public boolean unzipIt() {

		FileInputStream fis = null;
		FileOutputStream fos = null;
		ZipEntry theEntry = null;
		String entryName = null;

		try {
			// srceFolder is joined to the file name without a separator, so it must end with one.
			fis = new FileInputStream(srceFolder + dbkFileName);
			ZipInputStream srceDbkStream = new ZipInputStream(fis);

			while ((theEntry = srceDbkStream.getNextEntry()) != null) {

				entryName = theEntry.getName();

				// Entries whose canonical path leaves destFolder, e.g. "../x", are skipped, and so are
				// folder entries such as "x/"; buildDirectory makes the folders a file needs.
				if (!isInsideDestFolder(entryName) || theEntry.isDirectory())
					continue;

				try {
					fos = new FileOutputStream(destFolder + entryName);
				} catch (FileNotFoundException exc) {
					buildDirectory(destFolder + entryName);
					fos = new FileOutputStream(destFolder + entryName);
				}

				BufferedOutputStream destStream = new BufferedOutputStream(
						fos, DATA_BLOCK_SIZE);

				int byteCount;
				byte[] data = new byte[DATA_BLOCK_SIZE];

				while ((byteCount = srceDbkStream.read(data, 0,
						DATA_BLOCK_SIZE)) != -1) {
					destStream.write(data, 0, byteCount);
				}

				destStream.flush();
				destStream.close();
			}

			srceDbkStream.close();
			return true;
		} catch (IOException e) {
			System.out.println(e.toString());
			return false;
		}
	}

	private boolean isInsideDestFolder(String entryName) throws IOException {

		String base = new File(destFolder).getCanonicalPath();
		String target = new File(destFolder + entryName).getCanonicalPath();

		// The trailing separator stops a sibling such as lib/zzz from passing as inside lib/zz.
		if (!base.endsWith(File.separator))
			base = base + File.separator;

		return target.startsWith(base);
	}

	protected void buildDirectory(String entryName) throws IOException {

		StringTokenizer st = new StringTokenizer(entryName, "/");

		// The last token is the file name, so only the folders before it are built; "/a/b/c.txt"
		// gives tokens a, b, c.txt and creates "/a/b/".
		int levels = st.countTokens() - 1;

		StringBuffer directory = new StringBuffer();

		// keep absolute paths absolute; the tokenizer drops the leading separator
		if (entryName.startsWith("/"))
			directory.append("/");

		for (int i = 0; i < levels; i++) {

			directory.append(st.nextToken() + "/");
		}

		File newDir = new File(directory.toString());

		newDir.mkdirs();
	}
}
