/*
 * Reads album rows from the local SQLite database into AlbumObject lists. AlbumRepository builds
 * one AlbumQuery on the shared database from DatabaseManager and forwards to queryAlbums. That
 * method picks a plain or a filtered SELECT, copies each cursor row's columns into a new object,
 * and closes the cursor on every path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalin.mp3downloads.model.AlbumObject;

import java.util.ArrayList;

public class AlbumQuery {
    Context context;
    /**
     * Supplied by the caller and kept for the object's lifetime; each call closes only its own
     * cursor, never this database.
     */
    private final SQLiteDatabase database;

    public AlbumQuery(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    /**
     * A genreID of 0 returns every row of AlbumTable and typeID is not used; any other value joins
     * both link tables and keeps only matching albums, e.g. typeID 2 and genreID 5 keep albums
     * with typeId 2 in AlbumTypeTable and genresId 5 in AlbumGenresTable.
     */
    public ArrayList<AlbumObject> queryAlbums(int typeID, int genreID) {
        ArrayList<AlbumObject> albumObjects = new ArrayList<AlbumObject>();
        Cursor cursor = null;
        try {
            String query;
            if(genreID == 0){
                query = "SELECT * FROM AlbumTable";
            }else{
                // Both ids are ints appended straight into the SQL text, which is why rawQuery
                // below gets null selection arguments.
                query = "SELECT * FROM AlbumTable"
                        + " inner join AlbumTypeTable"
                        + " ON AlbumTable.id"
                        + " = AlbumTypeTable.albumId"
                        + " inner join AlbumGenresTable"
                        + " ON AlbumTable.id"
                        + " = AlbumGenresTable.albumId"
                        + " where AlbumTypeTable.typeId = "+typeID
                        + " and AlbumGenresTable.genresId = "+genreID;
            }
            cursor = database.rawQuery(query, null);
            // moveToFirst is false for an empty result, so no row is read and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    AlbumObject albumObject = new AlbumObject();
                    albumObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    albumObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    albumObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    albumObject.setArtistName(cursor.getString(cursor.getColumnIndex("artistName")));
                    albumObject.setYear(cursor.getString(cursor.getColumnIndex("year")));
                    albumObject.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    albumObject.setTypeId(cursor.getInt(cursor.getColumnIndex("typeId")));
                    albumObject.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    albumObjects.add(albumObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the albums read so far are returned.
        } finally {
            // cursor is still null when rawQuery itself throws, hence the check before closing.
            if (null != cursor) {
                cursor.close();
            }
        }
        return albumObjects;
    }
}
