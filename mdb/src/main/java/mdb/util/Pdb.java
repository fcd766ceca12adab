package mdb.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips every file in InstallDir/lib/<fldrExt>/ whose name starts with the .dbk base name into
 * tmp.~pk in that folder. It then copies the zip over the .dbk file.
 */
public class Pdb {
 
 String dbkFilename; 
 String dbkFolder;
 /**
  * The matching names, filled in the order File.list returns them; the slots after the last
  * match stay null.
  */
 String fnArray[];
 String dbFolder;
 
public Pdb( String dbkFileName, String dbkFolder, String fldrExt, Properties prefs, boolean delete) {
  this.dbkFilename = dbkFileName;
  this.dbkFolder = dbkFolder.replace('\\', '/');

  
  // The base name is the text before the first dot, e.g. "music.dbk" gives "music". The prefix
  // match also picks up files such as "musicOld.x".
  String baseName = dbkFilename.substring(0,dbkFilename.indexOf('.'));
  dbFolder = prefs.getProperty( "InstallDir" )+"/lib/"+fldrExt+"/";
  dbFolder =  dbFolder.replace('\\', '/');
  int i = 0;
  File dbDir = new File( dbFolder );
  // The folder must exist; File.list returns null otherwise.
  String fnList[] = dbDir.list();
  fnArray = new String[fnList.length];
  for( int j = 0; j < fnList.length; j++) {
   if( fnList[j].indexOf(baseName) == 0) {
    fnArray[i] = fnList[j];
    i++;
   }
  
  }
  
  // Must run before makeMdb, which copies tmp.~pk and returns at once if it is absent. A zip
  // that failed is not copied, so the .dbk and the working files stay as they are.
  if( zipIt("tmp.~pk") )
   makeMdb(delete);
  
}

public void makeMdb( boolean delete) {
  int DATA_BLOCK_SIZE = 2048;
  
  // copies the zipped temporary file to the .dbk file, keeping the old one as .bak
  try{    
   File srce = new File(dbFolder+"tmp.~pk");
   if( !srce.exists() ) return;
    FileInputStream srceIS = new FileInputStream( srce );
    // dbkFilename must contain ".dbk", or substring fails on index -1.
    int pos = dbkFilename.indexOf(".dbk",0);
    String baseName = dbkFilename.substring(0,pos);
    File work = new File(dbkFolder+baseName+".bak");
    // The previous .bak is removed so the current .dbk can be renamed to it before being
    // overwritten.
    if( work.exists() ) work.delete();
    File dest = new File(dbkFolder+dbkFilename);
    if( dest.exists() ) dest.renameTo( work );
    FileOutputStream destOS = new FileOutputStream( dest );
    
    byte[] data = new byte[DATA_BLOCK_SIZE];
    int byteCount;
    
    while(( byteCount = srceIS.read( data, 0, DATA_BLOCK_SIZE)) != -1){
      destOS.write(data,0,byteCount);
    }
    srceIS.close();
    destOS.close();
    
    // Deletes every file in dbFolder, including tmp.~pk, then the folder itself. File.delete
    // removes a folder only when it is empty.
    if( delete ) {
      srce = new File( dbFolder );
      fnArray = srce.list();
      for(int j = 0; j < fnArray.length; j++) {
       dest = new File(dbFolder+fnArray[j]);
       dest.delete();
      }
      srce.delete();
    }
    } 
   catch( IOException e) {e.printStackTrace();}
  
}

public boolean zipIt(String tmpFilename) {
  int DATA_BLOCK_SIZE = 2048;
  
 try{
  FileOutputStream fos = new FileOutputStream( dbFolder+tmpFilename );
  ZipOutputStream  destStream = new ZipOutputStream( fos );
  destStream.setMethod(ZipOutputStream.DEFLATED);
  
  for(int i = 0; i < fnArray.length && fnArray[i] != null; i++) {
   File theFile = new File( dbFolder+fnArray[i] );
      if( theFile.isDirectory() ) continue; // sub directories are not supported
      FileInputStream  fis = new FileInputStream( theFile );
    BufferedInputStream  srceStream = new BufferedInputStream( fis );
    
    // The entry name is the bare file name, with no folder path.
    String entry = fnArray[i].substring(0,fnArray[i].length());
  ZipEntry  theEntry = new ZipEntry( entry );
  destStream.putNextEntry( theEntry );
  
  byte[] data = new byte[DATA_BLOCK_SIZE];
  int byteCount;
  
  while( (byteCount = srceStream.read(data, 0, DATA_BLOCK_SIZE )) != -1){
   destStream.write(data,0,byteCount);
  }
  destStream.flush();
  destStream.closeEntry();
  srceStream.close();
  }
  
  destStream.close();  
  return true;
 }
 catch( IOException e) {e.printStackTrace();}
 return false;
 
}

}
