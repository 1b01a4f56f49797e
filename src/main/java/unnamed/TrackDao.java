/*
 * Maps TrackObject instances to and from TrackTable rows in an SQLite database supplied by the
 * caller, and joins TrackTable with link tables for types, genres, artists, albums and playlists.
 * Writes build ContentValues and call insertWithOnConflict or update, keyed on the trackId column.
 * Readers run SQL through rawQuery, walk the Cursor, copy columns into new TrackObject instances
 * and close the cursor in a finally block. The favorite, history and status columns are written by
 * the update methods and used as filters and sort keys by the list readers, so what one side
 * stores decides what the other returns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

/**
 * Reads and writes rows of TrackTable and its link tables. Most TrackObject fields are stored in
 * the column of the same name; title goes in "name", rank in "id", url in "urlMp3", localPath in
 * "path" and downloadStatus in "status". insertTrack and every reader below use the same pairing,
 * so changing one side means changing all of them.
 */
public class TrackDao {
    /**
     * The open database that every method reads and writes. The class never opens or closes it, so
     * the database's lifetime belongs to whoever builds this object.
     */
    private final SQLiteDatabase database;
    Context context;

    /**
     * Neither argument is checked for null here. A null database only fails later, at the first
     * query or write.
     */
    public TrackDao(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    // ---------------- INSERT THÊM BÀI HÁT VÀO DATABASE ----------------
    public long insertTrack(TrackObject track) {
        // Each key must match a TrackTable column name exactly, because the readers look up the
        // same names with getColumnIndex.
        ContentValues values = new ContentValues();

        // Rank goes into the column named id, while the track's own id goes into trackId below.
        // trackId is the column that lookups and updates match on. No reader in this class calls
        // setRank, so rank is written here but never read back.
        values.put("id", track.getRank());
        values.put("name", track.getTitle());
        values.put("image", track.getImage());
        values.put("description", track.getDescription());
        values.put("genresId", track.getGenresId());
        values.put("playlistId", track.getPlaylistId());
        values.put("author", track.getAuthor());
        // trackId is the key for hasTrack, getTrackByTrackId, every update method and every join
        // with a link table.
        values.put("trackId", track.getId());
        values.put("urlMp3", track.getUrl());
        values.put("type", track.getType());
        values.put("albumId", track.getAlbumId());
        values.put("artistId", track.getArtistId());
        // favorite, history and status are stored as given at insert time. Later changes go
        // through the update methods below, and each of those rewrites only its own columns.
        values.put("favorite", track.getFavorite());
        values.put("history", track.getHistory());
        values.put("path", track.getLocalPath());
        values.put("status", track.getDownloadStatus());

        // With CONFLICT_IGNORE, a row that breaks a uniqueness or key constraint is skipped and -1
        // is returned instead of a row id. -1 is also returned on other errors. When an insert is
        // ignored, the stored row keeps its existing favorite, history and status values.
        return database.insertWithOnConflict("TrackTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Lấy thông tin Track bằng TrackId, trả về đối tượng rỗng nếu không tìm thấy
    public TrackObject getTrackByTrackId(int trackId) {
        // The object is created before the query, so a missing row or a caught exception still
        // produces a non-null result whose fields keep their construction-time values.
        TrackObject track = new TrackObject();
        Cursor cursor = null;
        try {
            // trackId is an int, so concatenating it yields a plain numeric literal. For example,
            // 42 gives "where trackId = 42".
            String selectQuery = "SELECT * FROM TrackTable where trackId = " + trackId;
            cursor = database.rawQuery(selectQuery, null);

            // moveToFirst returns false when no row matches, leaving the object unfilled. If
            // several rows share this trackId, only the first one SQLite returns is copied.
            if (cursor.moveToFirst()) {
                // Columns are looked up by name on each call, so their order in the table does not
                // matter; only the names must stay in step with insertTrack.
                track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
            }

        } catch (Exception e) {
        } finally {
            // Runs after success and after a caught exception alike. The null check covers
            // rawQuery failing before cursor is assigned.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Exceptions above are caught and not rethrown, so the caller always gets an object. It
        // may be only partly filled if copying stopped midway.
        return track;
    }


    // Kiểm tra xem bài hát có trong database chưa, trả về true hoặc false
    public boolean hasTrack(int trackId) {
        Cursor cursor = null;
        boolean isExist = false;

        try {
            // Every column is selected only so the rows can be counted. A count of 0 means the
            // track is absent; 1 or more means it is present.
            String selectQuery = "SELECT * FROM TrackTable where trackId = " + trackId;
            cursor = database.rawQuery(selectQuery, null);
            // There is no catch block here, so an exception from rawQuery or getCount reaches the
            // caller after the finally block has closed any open cursor.
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Duplicate rows for one trackId still give true, because the count is only compared with
        // zero.
        return isExist;
    }


    // Lấy danh sách bài hát khớp với typeId và genresId từ Database
    public ArrayList<TrackObject> getTracksByTypeAndGenre(int typeId, int genresId) {

        // Starts empty, so an empty or failed query returns an empty list, never null.
        ArrayList<TrackObject> tracks = new ArrayList<>();
        Cursor cursor = null;

        try {
            // 1. Nếu genresId là 0 -> lấy tất cả bài hát
            String selectQuery = "";
            // A genresId of 0 applies no filter: typeId is ignored and every track is returned.
            // For example, typeId 3 with genresId 0 returns the whole table.
            if (genresId == 0) {
                selectQuery = "SELECT * FROM TrackTable";
            } else {
                // 2. Các thể loại khác -> Lọc theo cả typeId và genresId
                selectQuery = "SELECT * FROM TrackTable inner join TrackTypeTable ON TrackTable.trackId = TrackTypeTable.trackId " +
                        "inner join TrackGenresTable ON TrackTable.trackId = TrackGenresTable.trackId " +
                        "where TrackTypeTable.typeId = " + typeId +
                        " and TrackGenresTable.genresId = " + genresId;
            }

            // In the joined case, a track appears once per matching pair of type and genre link
            // rows, so duplicate link rows repeat it in the list. SELECT * also brings the link
            // tables' columns into each row alongside TrackTable's.
            cursor = database.rawQuery(selectQuery, null);

            // If moveToFirst returns false there are no rows and the list stays empty. Otherwise
            // the do-while copies the first row before moveToNext advances, and stops after the
            // last row.
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    // Each row gets its own TrackObject, so list entries never share state.
                    tracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception interrupts the loop, the rows copied before it stay in the returned
        // list.
        return tracks;
    }

    // Lấy những bài hát đã nghe, sắp xếp theo history giảm dần
    public ArrayList<TrackObject> getHistoryTracks() {
        ArrayList<TrackObject> historyPlays = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows with history 0 or below are left out, and the rest come highest first. For
            // example, history values 5, 0 and 12 give the track with 12, then the one with 5.
            // Rows with equal values have no set order.
            String selectQuery = "SELECT * FROM TrackTable WHERE history > 0 ORDER BY history DESC";
            cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    // history is read back as stored, so the value last written by updateHistory
                    // decides this row's place in the list.
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    historyPlays.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when no track has a positive history or when the query throws.
        return historyPlays;

    }

    // Lấy những bài hát đã thích, sắp xếp theo favorite giảm dần
    public ArrayList<TrackObject> getFavoriteTracks() {
        ArrayList<TrackObject> favoritePlays = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A track needs favorite above 0 to appear, and larger values come first. For example,
            // favorite 2 is listed before favorite 1. Equal values have no set order.
            String selectQuery = "SELECT * FROM TrackTable WHERE favorite > 0 ORDER BY favorite DESC";
            cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    favoritePlays.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty, not null, when nothing qualifies or the query throws.
        return favoritePlays;
    }

    // Cập nhật cột history của bài hát
    public int updateHistory(TrackObject track) {
        // Only the history column is written; every other column of the row keeps its stored
        // value.
        ContentValues values = new ContentValues();
        values.put("history", track.getHistory());
        // Returns the number of rows matched by trackId. It is 0 when the track was never
        // inserted, and no row is created in that case. The id is passed as a bound argument
        // rather than joined into the SQL.
        return database.update("TrackTable", values, "trackId = ?",
                new String[]{String.valueOf(track.getId())});
    }

    // Cập nhật cột favorite của bài hát
    public int updateFavorite(TrackObject track) {
        // Only the favorite column is written, so the rest of the row is untouched.
        ContentValues values = new ContentValues();
        // Favorite comes from getFavorite(). A value of 0 or below drops the track from
        // getFavoriteTracks and makes isFavoriteTrack false.
        values.put("favorite", track.getFavorite());
        // Matches on the id from getId(), not on rank, and returns the count of updated rows.
        return database.update("TrackTable", values, "trackId = ?",
                new String[]{String.valueOf(track.getId())});
    }

    // Kiểm tra xem bài hát có được yêu thích không
    public boolean isFavoriteTrack(int trackId) {
        Cursor cursor = null;
        boolean isFavorite = false;

        try {
            // Both conditions are in one query. A missing track and a track with favorite 0 or
            // below both produce an empty cursor, and so false.
            String selectQuery = "SELECT * FROM TrackTable where trackId = " + trackId + " and favorite > 0";
            cursor = database.rawQuery(selectQuery, null);
            // As in hasTrack, there is no catch, so a query failure reaches the caller. The
            // finally block still closes the cursor.
            if (cursor != null && cursor.getCount() > 0) {
                isFavorite = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavorite;
    }

    // Lấy những bài hát có trạng thái 1, 2, 3 hoặc 4
    public ArrayList<TrackObject> getDownloadedTracks() {
        ArrayList<TrackObject> offlineTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Status 0, and any value outside 1 to 4, is excluded. The rest are ordered from 4
            // down to 1. For example, statuses 1, 4, 0 and 2 give the tracks with 4, 2 and 1, in
            // that order.
            String selectQuery = "SELECT * FROM TrackTable WHERE status IN (1,2,3,4) ORDER BY status DESC";
            cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    offlineTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when no track has a status from 1 to 4, or when the query throws.
        return offlineTracks;
    }


    // Lấy những bài hát có trạng thái 1 hoặc 2
    public ArrayList<TrackObject> getPendingTracks() {
        ArrayList<TrackObject> waitingOfflineTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only statuses 1 and 2 are selected, with status 2 rows placed before status 1 rows.
            String selectQuery = "SELECT * FROM TrackTable WHERE status IN (1,2) ORDER BY status DESC";
            cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    waitingOfflineTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Every entry here is also returned by getDownloadedTracks, because 1 and 2 are in its
        // status set too.
        return waitingOfflineTracks;
    }

    // Cập nhật cột status của bài hát
    public int updateStatus(TrackObject track) {
        ContentValues values = new ContentValues();
        // Status comes from getDownloadStatus(). getDownloadedTracks, getPendingTracks and
        // getDownloadingTrack all select on this value.
        values.put("status", track.getDownloadStatus());
        // Changes only status, so any path stored earlier stays as it is. updateStatusAndPath is
        // the call that changes both.
        return database.update("TrackTable", values, "trackId = ?",
                new String[]{String.valueOf(track.getId())});
    }

    /**
     * Writes status and path in one UPDATE. Both change together for the row with this trackId, or
     * neither changes when no row matches. Returns the count of updated rows.
     */
    public int updateStatusAndPath(TrackObject track) {
        ContentValues values = new ContentValues();
        values.put("status", track.getDownloadStatus());
        // getLocalPath() is stored as given, so a null there sets the column to NULL.
        values.put("path", track.getLocalPath());
        return database.update("TrackTable", values, "trackId = ?",
                new String[]{String.valueOf(track.getId())});
    }

    // Lấy thông tin những bài hát có tên chứa chuỗi tìm kiếm
    public ArrayList<TrackObject> searchTracksByName(String name) {
        ArrayList<TrackObject> matchedTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The ? placeholder is filled from the argument array, so the search text is passed as
            // a value and quotes in it need no escaping.
            String selectQuery = "SELECT * FROM TrackTable WHERE name like ?";
            // Wrapping the text in % on both sides matches it anywhere in the name. For example,
            // "love" becomes %love% and matches a title such as Lovely Day, because SQLite's LIKE
            // ignores case for ASCII letters. A % or _ in the input acts as a wildcard. A null
            // name becomes %null% through string concatenation.
            cursor = database.rawQuery(selectQuery, new String[]{"%" + name + "%"});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    matchedTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when nothing matches. The result order is whatever SQLite returns, because the
        // query has no ORDER BY.
        return matchedTracks;
    }

    /**
     * Filters on the albumId column of TrackArtistTable, which holds the artist id. A track comes
     * back once per matching link row, and errors are swallowed as in the other readers.
     */
    public ArrayList<TrackObject> getTracksByArtist(int artistId) {
        ArrayList<TrackObject> artistTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM TrackTable inner join TrackArtistTable ON TrackTable.trackId = TrackArtistTable.trackId where TrackArtistTable.albumId = " + artistId;
            cursor = database.rawQuery(selectQuery, null);

            // When no link row matches, moveToFirst returns false and the list stays empty.
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    artistTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artistTracks;
    }

    public ArrayList<TrackObject> getTracksByAlbum(int albumId) {
        ArrayList<TrackObject> albumTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The match goes through TrackAlbumTable, so a track appears once per link row with
            // this albumId. A track with no link row is absent even if its own albumId column
            // equals the argument.
            String selectQuery = "SELECT * FROM TrackTable inner join TrackAlbumTable ON TrackTable.trackId = TrackAlbumTable.trackId where TrackAlbumTable.albumId = " + albumId;
            cursor = database.rawQuery(selectQuery, null);

            // The row copy matches the other readers. There is no ORDER BY, so list order is left
            // to SQLite.
            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    albumTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumTracks;
    }

    public ArrayList<TrackObject> getTracksByPlaylist(int playlistId) {
        ArrayList<TrackObject> playlistTracks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The link table is spelled trackPlaylistTable here, while the other joins use names
            // starting with Track. SQLite table names ignore case, so both spellings refer to the
            // same table.
            String selectQuery = "SELECT * FROM TrackTable inner join trackPlaylistTable ON TrackTable.trackId = trackPlaylistTable.trackId where trackPlaylistTable.playlistId = " + playlistId;
            cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    TrackObject track = new TrackObject();
                    track.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    track.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    track.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                    track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    track.setLinkedPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    // linkedPlaylistId is set only by this reader; every other reader leaves it as
                    // TrackObject initialises it.
                    playlistTracks.add(track);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return playlistTracks;
    }

    /**
     * Returns the first row with status 2, the track being downloaded. With no ORDER BY, which of
     * several such rows comes first is left to SQLite. When none exists, the result is a fresh
     * TrackObject, and callers can only tell that by its fields being at their defaults.
     */
    public TrackObject getDownloadingTrack() {
        TrackObject downloadTrack = new TrackObject();
        Cursor cursor = null;
        try {
            // Selects only status 2, the value that getPendingTracks lists ahead of status 1.
            String selectQuery = "SELECT * FROM TrackTable where status = 2";
            cursor = database.rawQuery(selectQuery, null);
            // Only one row is read even when several tracks have status 2.
            if (cursor.moveToFirst()) {
                downloadTrack.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                downloadTrack.setImage(cursor.getString(cursor.getColumnIndex("image")));
                downloadTrack.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                downloadTrack.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                downloadTrack.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                downloadTrack.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                downloadTrack.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                downloadTrack.setUrl(cursor.getString(cursor.getColumnIndex("urlMp3")));
                downloadTrack.setType(cursor.getInt(cursor.getColumnIndex("type")));
                downloadTrack.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                downloadTrack.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                downloadTrack.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                downloadTrack.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                downloadTrack.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                downloadTrack.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed here whether a row was found, none matched, or the copy threw
            // partway.
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception stopped the copy, the partly filled object is still returned, so a
        // caller checking for the empty case may see some fields set.
        return downloadTrack;
    }
}
