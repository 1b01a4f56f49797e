/*
 * Reads and writes playlist rows in myPlaylistTable, mapping its columns playlistId, Name, Image
 * and countVideo to and from MyPlayListObject. Writes build ContentValues and match rows by
 * playlistId, while reads run raw SELECTs and copy each cursor row through the setters. Deleting a
 * playlist also deletes its rows in trackPlaylistTable, the table that TrackPlaylistTable
 * maintains. Only the database passed to the constructor is kept between calls.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalin.mp3downloads.model.MyPlayListObject;

import java.util.ArrayList;

/**
 * CRUD methods for myPlaylistTable
 */

public class PlaylistTable {
    private final SQLiteDatabase database;
    
    public PlaylistTable(SQLiteDatabase database){
        this.database = database;
    }
    
    public void deletePlaylist(int playlistId){
    	try {
    		// Both deletes match on playlistId. If the first one throws, the second is skipped and
    		// the exception is only printed.
    		database.delete("myPlaylistTable", "playlistId = " + playlistId, null);
            database.delete("trackPlaylistTable", "playlistId = " + playlistId, null);
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
    public long insertPlaylist(MyPlayListObject playlist){
        ContentValues initialValues = new ContentValues();
        initialValues.put("Name", playlist.getName());
        initialValues.put("Image", playlist.getImage());
        initialValues.put("playlistId", playlist.getPlaylistId());
        initialValues.put("countVideo", playlist.getCount());
        // With CONFLICT_IGNORE, a row that clashes with an existing key or constraint is not
        // written, and the call returns -1 instead of the new row id.
        return database.insertWithOnConflict("myPlaylistTable", null,
                initialValues, SQLiteDatabase.CONFLICT_IGNORE);
    }
    
    public ArrayList<MyPlayListObject> getAllPlaylists(){
    	ArrayList<MyPlayListObject> myList = new ArrayList<MyPlayListObject>();
    	Cursor cursor = null;
    	try {
    		// Rows come back sorted by playlistId from largest to smallest, so ids 1, 5 and 3 are
    		// returned as 5, 3, 1.
    		String FIND_ALL_PLAYLIST = "SELECT * FROM myPlaylistTable ORDER BY playlistId DESC";
            cursor = database.rawQuery(FIND_ALL_PLAYLIST, null);
            // An empty table makes moveToFirst return false, so an empty list is returned.
            if ( cursor.moveToFirst() ){
                do {
                    MyPlayListObject myObject = new MyPlayListObject();
                    // Mapping Object
                    myObject.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    myObject.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    myObject.setImage(cursor.getString(cursor.getColumnIndex("Image")));
                    myObject.setCount(cursor.getInt(cursor.getColumnIndex("countVideo")));
                    myList.add(myObject);
                } while ( cursor.moveToNext() );
            }
    	} catch (Exception e){
    		
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    	// If the query or a column lookup throws, the rows mapped before the failure are still
    	// returned.
    	return myList;
    	
    }
    
    /**
     * Rewrites Name, Image and countVideo of the row whose playlistId matches, and returns the
     * number of rows changed, which is 0 when the id is absent.
     */
    public int updatePlaylist(MyPlayListObject object){
        ContentValues values = new ContentValues();
        values.put("Name", object.getName());
        values.put("Image", object.getImage());
        values.put("countVideo", object.getCount());
        return database.update("myPlaylistTable", values, "playlistId = ?",
                new String[] { String.valueOf(object.getPlaylistId()) });
    }
    
    /**
     * Uses the same match as updatePlaylist but leaves Name unchanged.
     */
    public int updateImageAndCount(MyPlayListObject object){
    	ContentValues values = new ContentValues();
        values.put("Image", object.getImage());
        values.put("countVideo", object.getCount());
        return database.update("myPlaylistTable", values, "playlistId = ?",
                new String[] { String.valueOf(object.getPlaylistId()) });
    }
    
    public int updateImage(MyPlayListObject object){
        ContentValues values = new ContentValues();
        values.put("Image", object.getImage());
        return database.update("myPlaylistTable", values, "playlistId = ?",
                new String[] { String.valueOf(object.getPlaylistId()) });
    }
    
    public MyPlayListObject getPlaylist(int playlistId){
    	// The object is created up front, so a missing id or a failed query still returns an
    	// object on which no setter has been called.
    	MyPlayListObject myObject = new MyPlayListObject();
    	Cursor cursor = null;
    	try {
    		String SELECT_PLAYLIST = "SELECT * FROM myPlaylistTable where playlistId = " + playlistId;
            cursor = database.rawQuery(SELECT_PLAYLIST, null);
            if ( cursor.moveToFirst() ){
                // Mapping Object
                myObject.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                myObject.setName(cursor.getString(cursor.getColumnIndex("Name")));
                myObject.setImage(cursor.getString(cursor.getColumnIndex("Image")));
                myObject.setCount(cursor.getInt(cursor.getColumnIndex("countVideo")));
                cursor.close();
            }
    	} catch (Exception e){
    		
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    	return myObject;
    }
        
    /**
     * Check whether a playlist with this name exists in the playlist table
     * @param name
     * @return boolean
     */
    public boolean hasPlaylistNamed(String name) {
    	// Looks for an exact match on Name, passed as a bound parameter. String.valueOf turns a
    	// null name into the text "null".
    	String FIND_PLAYLIST_NAME = "SELECT * FROM myPlaylistTable where Name = ?";
        Cursor cursor = database.rawQuery(FIND_PLAYLIST_NAME, new String[] { String.valueOf(name) });
        int count = 0 ;
        if (cursor != null){
        	count = cursor.getCount();
        	cursor.close();
        }
        // Returns true when one or more rows carry the name; two rows named "Rock" give a count of
        // 2 and true.
        return count > 0;
    }
    
}
