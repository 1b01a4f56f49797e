/*
 * Maintains the link rows in trackPlaylistTable that record which track belongs to which playlist,
 * with one row per playlistId and trackId pair.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TrackPlaylistTable {

    private final SQLiteDatabase database;

    public TrackPlaylistTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Add track into playlist
     * @param playlistId
     * @param trackId
     */
    public void addTrack(int playlistId , int trackId){
        // INSERT ... SELECT with no column list fills the table's columns in order with playlistId
        // and then trackId. WHERE NOT EXISTS skips the insert when that pair is already stored, so
        // calling addTrack(3, 7) twice leaves one row.
        String SQL_STATEMENT = "INSERT INTO trackPlaylistTable " +
                "SELECT "+playlistId+", "+trackId+" " +
                "WHERE NOT EXISTS(" +
                "SELECT * FROM trackPlaylistTable WHERE playlistId = "+playlistId+
                " AND trackId = "+trackId+")";
        database.execSQL(SQL_STATEMENT);
    }

    /**
     * remove track from playlist
     * @param playlistId
     * @param trackId
     */
    public void removeTrack(int playlistId ,  int trackId){
        try {
            // Deletes every row for the pair. Any exception is discarded, so a failure looks the
            // same as having nothing to remove.
            database.delete("trackPlaylistTable", "playlistId = "+playlistId +
                    " AND trackId = "+trackId, null);
        }catch (Exception exception) {

        }
    }

    /**
     * Check whether track exists in playlist
     * @param playlistId
     * @param trackId
     */
    public boolean containsTrack(int playlistId , int trackId){
        Cursor cursor = null;
        try{
            String SQL_STATEMENT = "SELECT * FROM trackPlaylistTable WHERE playlistId = "+playlistId+" AND trackId = '"+trackId+"'";
            cursor = database.rawQuery(SQL_STATEMENT, null);
            // Returns true when at least one row matches; the finally block closes the cursor on
            // both returns.
            if(null != cursor && cursor.getCount() > 0){
                return true;
            }
            else{
                return false;
            }
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }
}
