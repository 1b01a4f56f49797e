/*
 * Forwards calls about which tracks belong to which playlist to a TrackPlaylistTable built for
 * each call over DatabaseManager.getDatabase(context).
 */
package unnamed;

import android.content.Context;

public class TrackPlaylistManager {
    /**
     * This is the only state; each call uses it to fetch the database anew.
     */
    private Context context;

    public TrackPlaylistManager(Context c){
        this.context = c;
    }

    public void removeTrack(int playlistId , int trackId){
        TrackPlaylistTable table = new TrackPlaylistTable(DatabaseManager.getDatabase(context));
        table.removeTrack(playlistId , trackId);
    }

    public void addTrack(int playlistId , int trackId){
        TrackPlaylistTable table = new TrackPlaylistTable(DatabaseManager.getDatabase(context));
        // Only addTrack runs inside beginTransaction and commitTransaction; removeTrack and
        // containsTrack call the table directly.
        DatabaseManager.beginTransaction();
        table.addTrack(playlistId, trackId);
        DatabaseManager.commitTransaction();
    }

    public boolean containsTrack(int playlistId , int trackId){
        TrackPlaylistTable table = new TrackPlaylistTable(DatabaseManager.getDatabase(context));
        return table.containsTrack(playlistId, trackId);
    }
}
