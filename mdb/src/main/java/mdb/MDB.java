/*
 * Program entry point: creates the MusicDB application and shows it.
 */
package mdb;

public class MDB
{
	public static void main(String[] args)
	{
		MusicDB app = new MusicDB();
		app.show();
	}

}
