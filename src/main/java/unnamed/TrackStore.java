/*
 * Wraps a TrackDao, opened on DatabaseManager's database for the given context, and offers the
 * screens track lookups, list queries and status updates. Most methods return the DAO's result
 * unchanged. save wraps its insert in a DatabaseManager transaction. search answers a null or
 * empty query with a new empty list without querying the DAO.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

/**
 * Each method forwards to exactly one TrackDao call.
 */
public class TrackStore {
    private Context context;
    private TrackDao trackDao;

    public TrackStore(Context context) {
        this.context = context;
        // The DAO gets both the database from DatabaseManager and the context, and every method
        // below goes through it.
        trackDao = new TrackDao(DatabaseManager.getDatabase(context),context);
    }

    public void save(TrackObject track) {
        // The insert runs between beginTransaction and commitTransaction. Both are called on the
        // DatabaseManager class rather than on this store, so the transaction is not tied to this
        // instance.
        DatabaseManager.beginTransaction();
        trackDao.insertTrack(track);
        DatabaseManager.commitTransaction();
    }

    public TrackObject getTrack(int id) {
        return trackDao.getTrackByTrackId(id);
    }

    public boolean hasTrack(int id) {
        return trackDao.hasTrack(id);
    }

    public ArrayList<TrackObject> getTracksByTypeAndGenre(int typeId, int genresId) {
        return trackDao.getTracksByTypeAndGenre(typeId, genresId);
    }

    public void updateHistory(TrackObject track) {
        trackDao.updateHistory(track);
    }

    public ArrayList<TrackObject> getHistoryTracks() {
        return trackDao.getHistoryTracks();
    }

    public void updateFavorite(TrackObject track) {
        trackDao.updateFavorite(track);
    }

    public ArrayList<TrackObject> getFavoriteTracks() {
        return trackDao.getFavoriteTracks();
    }

    public boolean isFavorite(int id) {
        return trackDao.isFavoriteTrack(id);
    }

    public ArrayList<TrackObject> getDownloadedTracks() {
        return trackDao.getDownloadedTracks();
    }

    public void updateStatusAndPath(TrackObject track) {trackDao.updateStatusAndPath(track);}

    public void updateStatus(TrackObject track){trackDao.updateStatus(track);}

    public ArrayList<TrackObject> getPendingTracks(){return trackDao.getPendingTracks();}

    public ArrayList<TrackObject> search(String query) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so either case returns
        // a fresh empty list.
        if (!TextUtils.isEmpty(query)) {
            return  trackDao.searchTracksByName(query);
        } else
            return new ArrayList<>();
    }

    public ArrayList<TrackObject> getTracksByAlbum(int albumId){
        return trackDao.getTracksByAlbum(albumId);
    }

    public ArrayList<TrackObject> getTracksByArtist(int artistId) {
        return trackDao.getTracksByArtist(artistId);
    }

    public ArrayList<TrackObject> getTracksByPlaylist(int playlistId) {
        return trackDao.getTracksByPlaylist(playlistId);
    }

    /**
     * DownloadFragment reads the id of this result directly when a percent broadcast arrives.
     */
    public TrackObject getDownloadingTrack(){
        return trackDao.getDownloadingTrack();
    }
}
