/*
 * Holds the constants shared by the report wizard and printer: element codes 100 to 109 for system
 * fields and layout items; section ids 0 to 6; comparison codes 0 to 5; a table of selectable SQL
 * columns paired with their java.sql.Types codes; and two SELECT ... INTO statements. Those
 * statements create the RAlbums and RTracks tables that the column expressions read from. Because
 * it is an interface, each field is implicitly public, static and final.
 */
package mdb.print;

import java.sql.Types;

public interface RptConstants
{
  // Report Element Constants
  int SYS_DATE = 100;
  int SYS_PAGE = 101;
  int SYS_TIME = 102;
  int SYS_CNT = 103;
  int SYS_SUM = 104;
  int SYS_AVG = 105;
  int SYS_LABEL = 106;
  int SYS_LINE = 107;
  int SYS_DATA = 108;
  int SYS_GROUP = 109;

  // Report Sections
  Integer HDR_RPT = new Integer(0);
  Integer HDR_PAGE = new Integer(1);
  Integer HDR_DET = new Integer(2);
  Integer DETAIL  = new Integer(3);
  Integer FTR_DET = new Integer(4);
  Integer FTR_PAGE = new Integer(5);
  Integer FTR_RPT = new Integer(6);

  /**
   * Entry i names element code 100 + i for the first seven codes, so SYS_CNT (103) maps to index
   * 3, "CNT".
   */
  String[] SYS_NAME = {"DATE", "PAGE", "TIME", "CNT", "SUM", "AVG", "LABEL"};
  String[] hdrTitle = {"Report Header", "Page Header", "Detail Header", "Detail", "Detail Footer", "Page Footer", "Report Footer"};
  
  int RPT_EQ = 0;
  int RPT_GR = 1;
  int RPT_GREQ = 2;
  int RPT_NOTEQ = 3;
  int RPT_LS = 4;
  int RPT_LSEQ = 5;

  String[] op = {"<>", ">=", "<=", "=", ">", "<"};
  
	/**
	 * Each row pairs a java.sql.Types code with a select-list expression that reads a column of
	 * RAlbums or RTracks and gives it a quoted display alias, such as "Album Title".
	 */
	Object[][] sqlItems = { {new Integer(Types.VARCHAR), "RAlbums.Artist as \"Artist\""},
													{new Integer(Types.VARCHAR), "RAlbums.Album_Title as \"Album Title\""},
													{new Integer(Types.VARCHAR), "RTracks.Song_Name as \"Song Name\""},
													{new Integer(Types.INTEGER), "RTracks.Side as \"Side\""},
													{new Integer(Types.INTEGER), "RTracks.Track as \"Track\""},
													{new Integer(Types.NULL), "RTracks.Length as \"Length\""},
													{new Integer(Types.VARCHAR), "RAlbums.Product_ID as \"Product ID\""},
													{new Integer(Types.DATE), "RAlbums.Year_Released as \"Year Released\""},
													{new Integer(Types.VARCHAR), "RAlbums.Media as \"Media\""},
													{new Integer(Types.VARCHAR), "RAlbums.Label as \"Label\""},
													{new Integer(Types.BIT), "RAlbums.Personal_Item as \"Personal Item\""},
													{new Integer(Types.DATE), "RTracks.Record_Date as \"Date Recorded\""},
													{new Integer(Types.VARCHAR), "RAlbums.Category as \"Category\""},
													{new Integer(Types.VARCHAR), "RTracks.Composer as \"Composer\""},
													{new Integer(Types.VARCHAR), "RTracks.With_Artist as \"With Artist\""}};

	/**
	 * Creates RAlbums by joining albums to its title, label, category, media and artist lookups on
	 * their id columns. The artist's first and last names are joined with a space to form Artist.
	 */
	String rAlbumQuery = "Select Albums.albumid as AlbumID, artists.firstname + ' ' + artists.lastname as Artist, lpTitles.lptitle as Album_Title, labels.labelname as Label, " +
											 "categories.category as Category, media.mediadesc as Media, albums.yearreleased as Year_Released, albums.personalflag as Personal_Item, " +
											 "albums.albumcode as Product_ID into CACHED RAlbums from albums, lptitles, labels, categories, media, artists where " +
											 "albums.lptitleid = lptitles.lptitleid and albums.labelid = labels.labelid and albums.categoryid = categories.categoryid " +
											 "and albums.mediaid = media.mediaid and albums.artistid = artists.artistid";

  /**
   * Creates RTracks from tracks joined to songs and, through secondartistID, to artists, so
   * With_Artist holds the second artist's name. Like RAlbums, it carries AlbumID so the two tables
   * can be joined.
   */
  String rTrackQuery = "Select tracks.albumid as AlbumID, songs.songname as Song_Name, songs.composer as Composer, " +
                       "artists.firstname + ' ' + Artists.lastname as With_Artist, tracks.side as Side, tracks.track as Track, " +
                       "tracks.tracklen as Length, tracks.daterecorded as Record_Date into CACHED RTracks from tracks, songs," +
                       "artists where tracks.songid = songs.songid and tracks.secondartistID = artists.ArtistID";
}
