/*
 * Shared constants for the application: look-and-feel class names, toolbar button bit flags, date
 * and time pattern strings, font choices, combo box labels, and panel titles with index constants
 * that select them. Fields in an interface are implicitly public, static and final, so any class
 * that implements CONSTANT can use them unqualified.
 */
package mdb;

public interface CONSTANT
{
	static final String mdbCopyright = "Copyright 2002, Example Corp";
	
	static final String MODERN3D = 		"com.jgoodies.plaf.plastic.Plastic3DLookAndFeel";	
	static final String MODERNFLAT = 	"com.jgoodies.plaf.plastic.PlasticLookAndFeel";	
	static final String MODERNXP = 		"com.jgoodies.plaf.plastic.PlasticXPLookAndFeel";	
	static final String METAL = 			"javax.swing.plaf.metal.MetalLookAndFeel";	
	static final String MAC = 				"com.sun.java.swing.plaf.mac.MacLookAndFeel";	
	static final String MOTIF = 			"com.sun.java.swing.plaf.motif.MotifLookAndFeel";	
	static final String WINDOWS =       "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	
	/**
	 * Each TBAR_ value is a distinct single bit, so several can be OR-ed into one mask and tested
	 * with &; TBAR_NONE is the empty mask.
	 */
	static final int TBAR_NONE = 		0x0000;	
	static final int TBAR_FIRST = 	0x0001;
	static final int TBAR_NEXT = 		0x0002;
	static final int TBAR_PREV = 		0x0004;
	static final int TBAR_LAST = 		0x0008;
	static final int TBAR_ADD = 		0x0010;
	static final int TBAR_DELETE = 	0x0020;
	static final int TBAR_UPDOWN = 	0x0040;
	static final int TBAR_RECFIELD = 0x0080;
	static final int TBAR_MORE = 		0x0100;
  /**
   * The OR of 0x01, 0x02, 0x04, 0x08, 0x10, 0x20 and 0x80 is 0xBF, so by default TBAR_UPDOWN and
   * TBAR_MORE are left out.
   */
  static final int defaultButtons = 
	    (TBAR_FIRST | TBAR_NEXT | TBAR_PREV | TBAR_LAST | TBAR_ADD | TBAR_DELETE | TBAR_RECFIELD);


  static final String[] dateFormats =
  {
		"yyyy",
		"yyyy-MM-dd",
		"MM-dd-yyyy",
		"dd-MM-yyyy",
		"MM-dd-yy",
		"dd-MM-yy",
		"MMM yyyy"
  };

	static final String[] timeFormats =
	{
		"hh:mm",
		"hh:mm:ss"
	};

  static final String defFontName = "Dialog";
  
	/**
	 * Sizes are held as text, in ascending order.
	 */
	static final String[] m_fontSizes =
	{
		"8",
		"9",
		"10",
		"11",
		"12",
		"14",
		"16",
		"18",
		"20",
		"22",
		"24",
		"26",
		"28",
		"36",
		"48",
		"72" 
	};
	
	static final String[] m_fontStyles =
	{
		"Normal",
		"Bold",
		"Italic",
		"Bold-Italic"
	};
	
	static final String[] persCboItems =
	{
	 	"All Items",
		"In Personal Collection",
		"Not In Personal Collection"
	};
	
	/**
	 * Indexed by the HDG_ constants below, so entries and constants must be reordered together;
	 * the last entry, "Other" at index 14, has no matching constant.
	 */
	static final String[] panelTitle =
	{
		"Album Maintenance",
		"Album / Song Search",
		"Compact Database",
		"Extract Database",
		"Filtered Views",
		"Import Albums",
		"Import Tracks From File",
		"Merge Databases",
		"Personal Collection",
		"Preferences",
		"Print Reports",
		"Report Designer",
		"Select Tracks From Album",
    "Table Maintenence",
    "Other"
	};
	
	/**
	 * Each HDG_ value is a position in panelTitle, running from 0 to 13.
	 */
	static final int HDG_ALBUM = 0;
	static final int HDG_SEARCH = 1;
	static final int HDG_COMPACT = 2;
	static final int HDG_EXTRACT = 3;
	static final int HDG_FILTER = 4;
	static final int HDG_IMPORTA = 5;
	static final int HDG_IMPORTT = 6;
	static final int HDG_MERGE = 7;
	static final int HDG_PERSONAL = 8;
	static final int HDG_PREFERENCES = 9;
	static final int HDG_PRINT = 10; 
	static final int HDG_DESIGN = 11; //"Report Designer"
	static final int HDG_SELECTTRACK = 12; //"Select Tracks From Album"
  static final int HDG_TABLEMAINT = 13; //"Table Maintenence"

}
