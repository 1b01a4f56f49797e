package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

/**
 * Each method forwards to exactly one TrackDao call. To know what a method does, read the DAO call
 * in its body, because the method name here may not match the DAO method it reaches.
 */
public class TrackStore {
    private Context context;
    private TrackDao trackDao;

    public TrackStore(Context context) {
        this.context = context;
        trackDao = new TrackDao(DatabaseManager.getDatabase(context),context);
    }

    /**
     * Only save wraps its DAO call in a DatabaseManager transaction. If insertTrack throws,
     * commitTransaction is never reached.
     */
    public void save(TrackObject track) {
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

    public ArrayList<TrackObject> getTracksInRange(int limit, int offset) {
        return trackDao.getTracksByTypeAndGenre(limit, offset);
    }

    public void remove(TrackObject track) {
        trackDao.updateHistory(track);
    }

    public ArrayList<TrackObject> getAllTracks() {
        return trackDao.getHistoryTracks();
    }

    public void update(TrackObject track) {
        trackDao.updateFavorite(track);
    }

    public ArrayList<TrackObject> getRecentTracks() {
        return trackDao.getFavoriteTracks();
    }

    public boolean isFavorite(int id) {
        return trackDao.isFavoriteTrack(id);
    }

    public ArrayList<TrackObject> getDownloadedTracks() {
        return trackDao.getDownloadedTracks();
    }

    public void addFavorite(TrackObject track) {trackDao.updateStatusAndPath(track);}

    public void removeFavorite(TrackObject track){trackDao.updateStatus(track);}

    public ArrayList<TrackObject> getFavorites(){return trackDao.getPendingTracks();}

    /**
     * A null or zero-length query returns a new empty list without querying the DAO.
     */
    public ArrayList<TrackObject> search(String query) {
        if (!TextUtils.isEmpty(query)) {
            return  trackDao.searchTracksByName(query);
        } else
            return new ArrayList<>();
    }

    public ArrayList<TrackObject> getTracksByAlbum(int type){
        return trackDao.getTracksByAlbum(type);
    }

    public ArrayList<TrackObject> getTracksByGenre(int artistId) {
        return trackDao.getTracksByArtist(artistId);
    }

    public ArrayList<TrackObject> getTracksByType(int pos) {
        return trackDao.getTracksByPlaylist(pos);
    }

    /**
     * DownloadFragment uses this track's id to choose which row receives progress updates.
     */
    public TrackObject getCurrentTrack(){
        return trackDao.getTrackWithStatusTwo();
    }
}
