/*
 * Builds a list navigator from a SQL query whose first column is an integer key and whose second
 * is display text. Every result row becomes a DefaultNode in the list. Only rows with a key above
 * 1 are also added to the combo model, whose element 0 is removed once loading ends.
 */
package mdb.util;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JInternalFrame;

public class SongNavigator extends JListNavigator {

 public SongNavigator(SqlUtil sql, MdbListComboModel model, int tableID, int artistID, String query, ExploreView view, JInternalFrame parent) {
        super();
        
        Vector items = new Vector();
        
        try {
          Statement stmt = sql.getConnection().createStatement();
          ResultSet results = stmt.executeQuery( query );
      
          while ( results.next() ) {

            String text = results.getString(2);
            
            // Keys of 1 or less are kept out of the combo model but still get a list node below.
            if( results.getInt(1)>1 ) 
            model.addElement( new MdbComboData( new Integer(results.getInt(1)),text.trim() ) );
            
            items.addElement( new DefaultNode(text,null,new Integer(results.getInt(1)),view,sql,parent) );
            
          }

          results.close();
          stmt.close();
          
        } catch (Exception e) {
          e.printStackTrace();
          System.err.println( "Load data error: " + e.toString() );
        }
        
        // This runs even after a query error, so the list may show the rows read before the
        // failure.
        setListData(items);
        model.removeElementAt(0);

 }
 
}
