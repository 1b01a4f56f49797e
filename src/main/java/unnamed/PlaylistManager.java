/*
 * Gives callers a Context-based way into playlist storage. Each method fetches the database
 * through DatabaseManager.getDatabase with the stored context, wraps it in a fresh PlaylistTable
 * and forwards the call, returning its result where there is one. Only insertPlaylist runs its
 * call between beginTransaction and commitTransaction; the others call the table directly.
 */
package unnamed;

import android.content.Context;

import com.melsalin.mp3downloads.model.MyPlayListObject;

import java.util.ArrayList;

public class PlaylistManager {
	
/**
 * This is the only state kept. It is used on every call to obtain the database, so no table or
 * database object is reused between calls.
 */
private Context context;
	
	public PlaylistManager(Context c){
		this.context = c;
	}
	
	/**
	 * The row id returned by PlaylistTable.insertPlaylist is dropped, so a caller cannot tell an
	 * inserted row from one skipped as a conflict.
	 */
	public void insertPlaylist(MyPlayListObject object){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		DatabaseManager.beginTransaction();
    	table.insertPlaylist(object);
    	DatabaseManager.commitTransaction();
	}
	
	public void deletePlaylist(int playlistId){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		table.deletePlaylist(playlistId);
	}
	
	public ArrayList<MyPlayListObject> getAllPlaylists(){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		return table.getAllPlaylists();
	}
	
	public boolean hasPlaylistNamed(String name){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		return table.hasPlaylistNamed(name);
	}
	
	public void updatePlaylist(MyPlayListObject object){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		table.updatePlaylist(object);
	}
	public void updateImage(MyPlayListObject myObject){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		table.updateImage(myObject);
	}
	
	public void updateImageAndCount(MyPlayListObject myObject){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		table.updateImageAndCount(myObject);
	}
	
	public MyPlayListObject getPlaylist(int playlistId){
		PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
		return table.getPlaylist(playlistId);
	}
}
