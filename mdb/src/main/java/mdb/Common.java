/*
 * Static helpers with no shared state: string rewriting (substring replacement and title-casing of
 * names), Swing file and folder choosers, dialog placement, file copying, and refreshing combo
 * models and explorer trees from SqlUtil queries. The refresh helpers re-query a record by its key
 * and push the new text into a combo model, text field or explorer node. doNotifyFieldUpdate and
 * albumExplorerUpdate receive an Object[] whose slot 0 holds a table id and slot 1 a record key.
 */
package mdb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import mdb.util.AlbumNavigator;
import mdb.util.ExploreNode;
import mdb.util.JExplore;
import mdb.util.MdbComboData;
import mdb.util.MdbListComboModel;
import mdb.util.SqlUtil;
import mdb.util.chooser.MdbFilter;
import mdb.views.DialogViews;

public class Common
{

  public static String replace(String original,String searchFor,String replaceWith)
  {
		// An empty searchFor would match at every position and never advance, so it returns the
		// input unchanged instead; a null argument throws NullPointerException.
		if (original.equals("") || searchFor.equals(""))
			return original;

		int idx, from=0;
		String replacement = original;
		while ((idx = replacement.indexOf(searchFor, from)) >= 0)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(replacement.substring(0,idx));
			buf.append(replaceWith);
			buf.append(replacement.substring(idx + searchFor.length()));
			replacement = buf.toString();
			// The next search starts just past the inserted text: replacing "a" with "bb" in "aa"
			// gives "bba", and the search resumes at 2.
			from = idx + replaceWith.length();
		}	
		return replacement;
  }

	/**
	 * Title-cases text. It lowercases a copy, then walks the input with i while j tracks the same
	 * spot in the buffer, which falls behind whenever a character is deleted. Example: "THE
	 * BEATLES" becomes "The Beatles": the first letter is raised, the space re-arms
	 * capitalization, the second space is deleted, and B is raised.
	 */
	public static String proper(String text)
	{
		StringBuffer buf = new StringBuffer(text.toLowerCase());
		boolean toUpper = true;
		boolean isFirst = true;
		char prev = ' ';
		char ch;

		for (int i=0, j=0; i<text.length(); i++)
		{
			ch = text.charAt(i);

			// Only ASCII letters are raised; characters above 'z' fall through to the final else
			// and neither raise nor re-arm capitalization.
			if (toUpper &&
				((ch>='a' && ch<='z') || (ch>='A' && ch<='Z')))
			{
				ch = Character.toUpperCase(ch);
				buf.setCharAt(j, ch);
				toUpper = false;
				j++;
			}
			else if (toUpper && (ch>='0' && ch<='9'))
			{
				toUpper = false;
				j++;
			}
			else if (ch == '\\')
			{
				toUpper = true;
				buf.deleteCharAt(j);
			}
			else if ((ch == ' ') && (prev == ' '))
				buf.deleteCharAt(j);
			else if ((ch < 'a') && !((ch>='A') && (ch<='Z')) &&
								!((ch>='0') && (ch<='9')))
			{
				toUpper = true;
				if ((ch=='\'') && (!isFirst))
					toUpper = false;
				j++;
			}
			else
				j++;
				
			if (prev == ' ')
				isFirst = true;
			else
				isFirst = false;
			prev = ch;
		}
		if (buf.toString().indexOf("I'D") != -1)
			replaceString(buf, "I'd");
		if (buf.toString().indexOf("I'M") != -1)
			replaceString(buf, "I'm");
		if (buf.toString().indexOf("I'L") != -1)
			replaceString(buf, "I'l");
		if (buf.toString().indexOf("I'V") != -1)
			replaceString(buf, "I'v");
		
		if (buf.toString().indexOf("O'E") != -1)
			replaceString(buf, "O'e");
		if (buf.toString().indexOf("E'R") != -1)
			replaceString(buf, "E'r");
			
		if (buf.toString().indexOf("1ST") != -1)
			replaceString(buf, "1st");
		if (buf.toString().indexOf("2ND") != -1)
			replaceString(buf, "2nd");
		if (buf.toString().indexOf("3RD") != -1)
			replaceString(buf, "3rd");
		if (buf.toString().indexOf("4TH") != -1)
			replaceString(buf, "4th");
		if (buf.toString().indexOf("5TH") != -1)
			replaceString(buf, "5th");
		if (buf.toString().indexOf("6TH") != -1)
			replaceString(buf, "6th");
		if (buf.toString().indexOf("7TH") != -1)
			replaceString(buf, "7th");
		if (buf.toString().indexOf("8TH") != -1)
			replaceString(buf, "8th");
		if (buf.toString().indexOf("9TH") != -1)
			replaceString(buf, "9th");

		// Only the first "Mc" is handled, by raising the letter after it: "mcdonald" becomes
		// "Mcdonald" in the loop, then "McDonald".
		if (buf.toString().indexOf("Mc") != -1)
		{
			int pos = buf.toString().indexOf("Mc");
			if (pos+2 < buf.length())
				buf.setCharAt(pos+2, Character.toUpperCase(buf.charAt(pos+2)));
		}
	
		return buf.toString();
	}
	
	/**
	 * Finds every case-insensitive occurrence of name and overwrites it with name's own casing.
	 * Positions come from an uppercased snapshot and stay valid because each replacement has the
	 * same length as the text it covers.
	 */
	public static void replaceString(StringBuffer buf, String name)
	{
		String tmp = buf.toString().toUpperCase();
		
		int pos = 0;
		while (pos<tmp.length() && pos != -1)
		{
			pos = tmp.indexOf(name.toUpperCase(), pos);
			if (pos != -1)
			{
				buf.replace(pos, pos+name.length(), name);
				pos++;
			}	
		}	
	}

  /**
   * Returns the chosen directory, or null if the dialog is cancelled or closed.
   */
  public static File folderChooser(Component parent, String title, String folder)
  {
		JFileChooser fc = new JFileChooser(folder);
		fc.setDialogTitle(title);
		fc.addChoosableFileFilter(new MdbFilter());
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = fc.showDialog(parent, "Select");
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			return fc.getSelectedFile();
		}
		return null;
  }


  public static File fileChooser(Component parent, String title, String folder, String file, String button, FileFilter[] filters)
  {
 		// Same chooser, without an accessory component.
 		return fileChooser(parent, title, folder, file, button, filters, null);
  }

  public static File fileChooser(Component parent, String title, String folder, String file, String button, FileFilter[] filters, JComponent accessory)
  {
		// Folder and file are joined with "/", and the file is preselected only when its name is
		// non-empty. filters must not be null, since its length is read. The method returns null
		// unless the user approves.
		File folderFile = new File(folder);
		File selected = new File(folderFile + "/" + file);
		
		JFileChooser fc = new JFileChooser(folderFile + "/" + file);
		fc.setDialogTitle(title);
		// the last filter added is the one in use, as older Swing's addChoosableFileFilter made it
		for (int i=0; i<filters.length; i++)
		{
			fc.addChoosableFileFilter(filters[i]);
			fc.setFileFilter(filters[i]);
		}
	
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setCurrentDirectory(folderFile);
		if (!file.equals(""))
			fc.setSelectedFile(selected);
		if (accessory != null)
			fc.setAccessory(accessory);

		int returnVal = fc.showDialog(parent, button);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			return fc.getSelectedFile();
		}
		return null;
  }

	/**
	 * mkdir creates only the last folder level, so the parent of destPath must already exist. The
	 * source is deleted only after try-with-resources has closed both streams, and the result of
	 * that delete is ignored. Every failure surfaces as IOException, so the return value is true
	 * whenever the method returns.
	 */
	public static boolean copyFile(String srcePath, String destPath, String fileName,
																 boolean deleteSrce) throws IOException
	{
		byte[] buffer = new byte[2048];
	
		File destFolder = new File(destPath);
		if (!destFolder.exists())
			destFolder.mkdir();
	
		try (FileInputStream fis = new FileInputStream(srcePath + "/" + fileName);
				FileOutputStream fos = new FileOutputStream(destPath + "/" + fileName))
		{
			int byteCount;
			while ((byteCount = fis.read(buffer,0,2048)) != -1)
				fos.write(buffer,0,byteCount);
	
			fos.flush();
		}
	
		if (deleteSrce)
		{
			File srceFile = new File(srcePath + "/" + fileName);
			srceFile.delete();
		}
		
		return true;
	}

  /**
   * Copies a classpath resource to fileName in 2048-byte chunks. An IOException is caught and
   * ignored, so the method returns normally whether or not the file was written.
   */
  public static void copyResourceFile(ClassLoader loader, String resource, String fileName)
  {
		try
		{
			InputStream fis = loader.getResourceAsStream(resource);
			FileOutputStream fos = new FileOutputStream(fileName);
			byte[] buffer = new byte[2048];

			int byteCount;
			while ((byteCount = fis.read(buffer,0,2048)) != -1)
				fos.write(buffer,0,byteCount);
	
			fos.flush();
			fos.close();
			fis.close();
		}
		catch (IOException e)
		{
		}
	}


  /**
   * Example: a parent at (100,50) sized 800x600 and a 400x300 dialog give (300,200). Along any
   * axis where the dialog is not smaller than the parent, it aligns with the parent's edge.
   * getLocationOnScreen throws IllegalComponentStateException if the parent is not showing.
   */
  public static Point centerOnParent(Container parent, Dimension mySize)
  {
	  Point topLeft = parent.getLocationOnScreen();
	  Dimension parentSize = parent.getSize();

    int	x;
	  if (parentSize.width > mySize.width)
		  x = ((parentSize.width - mySize.width)/2)+ topLeft.x;
	  else
		  x = topLeft.x;

    int y;
	  if (parentSize.height > mySize.height)
		  y = ((parentSize.height - mySize.height)/2)+ topLeft.y;
	  else
		  y = topLeft.y;

	  return new Point(x, y);
  }

  /**
   * Uses the dialog's current bounds, so its size must be set first. A 1024x768 screen and a
   * 400x300 dialog give (312,234).
   */
  public static Point centerOnScreen(Container parent, JDialog dialog)
  {
    Dimension dim = parent.getToolkit().getScreenSize();
		Rectangle bounds = dialog.getBounds();
		
     return new Point ((dim.width - bounds.width)/2, (dim.height - bounds.height)/2);        	
  }

  /**
   * Loads one entry per row: column 1 is the key and column 2 the label. The model is cleared only
   * when filled is true. Returns false, after logging, if any step throws.
   */
  public static boolean fillArtistMediaCBO(int table, MdbListComboModel model, SqlUtil sql, boolean filled)
  {
    if (filled)
      model.clearComboBox();

	  try
	  {
      String text;
      boolean ok;
      boolean isFirst;

      ResultSet results = sql.doSelectAllQuery(table);
      isFirst = true;

      while (results.next())
      {
        ok = true;
        text = results.getString(2);

        if (table == SqlUtil.TBL_ARTISTS)
        {
          // Artist rows are skipped when column 4 is false. When column 2 is non-empty the label
          // joins columns 2 and 3; otherwise it stays column 2's value.
          if (results.getBoolean(4))
          {
            if (results.getString(2) != null && !results.getString(2).equals(""))
            {
              // join both name columns with a space
              text = results.getString(2) + " ";
              text = text.concat(results.getString(3));	
            }
          }
          else
            ok = false;
        }
        else
        {
          // For tables other than artists, two entries with keys -1 and -2 go ahead of the first
          // row; an empty result adds neither.
          if (isFirst)
          {
            model.addElement(new MdbComboData(new Integer(-1), " All Media Types"));
            model.addElement(new MdbComboData(new Integer(-2), " Custom"));
            isFirst = false;
          }
        }

        if (ok)
    		  model.addElement(new MdbComboData(new Integer(results.getInt(1)), text));
      }

	    // Drops whatever entry is at index 0 once loading is done.
	    model.removeElementAt(0); //filler entry
      results.close();
	  }
	  catch (Exception e)
	  {
      e.printStackTrace();
		  System.err.println("Artist-Media CBO Load data error: " + e.toString());
      return false;
	  }
    return true;
  }


  public static void getCustomMedia(Frame frame, Object parent, SqlUtil sql)
  {
    // setLocationRelativeTo runs before setSize, so the placement uses the dialog's size at that
    // moment, not the fixed 235x275.
    DialogViews view = new DialogViews(frame, true, true, parent, 17, new Integer(0), "", sql);

    view.setLocationRelativeTo(frame);
    view.setSize(235, 275);

    view.show();
    view = null;
  }


  /**
   * Builds an SQL fragment from the comma-separated "CustomMedia" preference. Example: "1,3" with
   * mediaText "m.type=" gives " AND (m.type=1 OR m.type=3)". A preference with no tokens gives "
   * AND ()", and a missing one makes StringTokenizer throw NullPointerException.
   */
  public static String getMediaQuery(SqlUtil sql, String mediaText)
  {
    String sel = sql.parent.prefs.getProperty("CustomMedia");
    StringTokenizer tokenizer = new StringTokenizer(sel, ",", false);
    String tmp = " AND (";

    boolean isFirst = true;
    while (tokenizer.hasMoreTokens())
    {
      if (!isFirst)
        tmp = tmp.concat(" OR ");

      tmp = tmp.concat(mediaText + tokenizer.nextToken());
      isFirst = false;
    }
    return tmp.concat(")");

  }

  public static void doNotifyFieldUpdate(SqlUtil sql, int key, Object[] data, JTextField textField)
  {
    // Acts only when the key in data[1] equals key: it re-reads the record from the table in
    // data[0] and shows its name. For artists, the second returned column is appended after a
    // space.
    int table = ((Integer)data[0]).intValue();
    if (((Integer)data[1]).intValue() == key)
    {
      Object[] obj = sql.doKeyedSelectQuery(table, key);
      String name = (String)obj[0];
      if (table == SqlUtil.TBL_ARTISTS)
        name = name.concat(" " + obj[1]);
      textField.setText(name);
    }
  }

  public static void watchComboUpdate(int table, SqlUtil sql, MdbListComboModel model, boolean filled)
  {
    // The key must be read before the refill, which can clear the model; it is then passed, as an
    // Integer, to setSelectedItem.
    Object selectedItem = new Integer(model.getDbKey(model.getSelectedIndex()));
    fillArtistMediaCBO(table, model, sql, filled);
    model.setSelectedItem(selectedItem);
  }

  
  public static void songExplorerUpdate(int table, Object key, SqlUtil sql, JExplore explorer)
  {
	  // Does nothing when no node is selected. Otherwise it renames the node whose database key
	  // matches and leaves its icons as null, then restores the earlier selection and refreshes.
	  ExploreNode node = explorer.getSelectedNode();
	  if (node == null)
      return;

    Object[] obj = sql.doKeyedSelectQuery(table, (Integer)key);
    String name = (String)obj[0];

    ExploreNode updateNode = explorer.getDBkeyNode(key);
    if (updateNode != null)
		  explorer.updateNode(updateNode, name, null, null);

    explorer.setSelectedNode(node);
    explorer.refresh();
  }

  public static void albumExplorerUpdate(Object[] data, SqlUtil sql, JExplore explorer)
  {
	  ExploreNode node = explorer.getSelectedNode();
	  if (node == null)
      return;

    // The explorer's navigator must be an AlbumNavigator, or the cast throws ClassCastException.
    // Icons are chosen from data[5] and data[6], the node is found by data[1] and relabelled with
    // data[4], and the same icon array is passed for both icon arguments.
    AlbumNavigator nav = (AlbumNavigator)explorer.getNavigator();
    Icon[] icons = nav.getExplorerIcons((Integer)data[5],
                                        (Boolean)data[6]);

    ExploreNode updateNode = explorer.getDBkeyNode(data[1]);
    if (updateNode != null)
      explorer.updateNode(updateNode, data[4].toString(),
                          icons, icons); 

    explorer.setSelectedNode(node); 
	  explorer.refresh();
  }

}
