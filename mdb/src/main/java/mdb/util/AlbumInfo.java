/*
 * Plain data holder for one album row: database ids, display strings, release date and a personal
 * flag.
 */
package mdb.util;

import java.sql.Date;

public class AlbumInfo {

	public int albumID, artistID, labelID, lptitleID, mediaID, categoryID,
			notesID;

	public String prodID, cover, lptitle, mediaName, labelName, category;

	public Date dateReleased;

	public boolean personalFlag;
}
