/*
 * Reads artist rows from the local SQLite database into ArtistObject lists. ArtistRepository
 * creates one ArtistQuery on the shared database from DatabaseManager and forwards to
 * queryArtists. That method chooses a plain or a filtered SELECT, copies each cursor row's columns
 * into a new object, and closes the cursor on every path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalin.mp3downloads.model.ArtistObject;

import java.util.ArrayList;

public class ArtistQuery {
    Context context;
    /**
     * Supplied by the caller and kept for the object's lifetime; each call closes only its own
     * cursor, never this database.
     */
    private final SQLiteDatabase database;

    public ArtistQuery(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    /**
     * A genreID of 0 returns every row of ArtistTable and typeID is not used; any other value
     * joins both link tables, e.g. typeID 1 and genreID 3 keep artists with typeId 1 in
     * ArtistTypeTable and genresId 3 in ArtistGenresTable.
     */
    public ArrayList<ArtistObject> queryArtists(int typeID, int genreID) {
        ArrayList<ArtistObject> artistObjects = new ArrayList<ArtistObject>();
        Cursor cursor = null;
        try {
            String query;
            if(genreID == 0){
                query = "SELECT * FROM ArtistTable";
            }else{
                // Both ids are ints appended straight into the SQL text, which is why rawQuery
                // below gets null selection arguments.
                query = "SELECT * FROM ArtistTable"
                        + " inner join ArtistTypeTable"
                        + " ON ArtistTable.id"
                        + " = ArtistTypeTable.artistId"
                        + " inner join ArtistGenresTable"
                        + " ON ArtistTable.id"
                        + " = ArtistGenresTable.artistId"
                        + " where ArtistTypeTable.typeId = "+typeID
                        + " and ArtistGenresTable.genresId = "+genreID;
            }
            cursor = database.rawQuery(query, null);
            // moveToFirst is false for an empty result, so no row is read and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    ArtistObject artistObject = new ArtistObject();
                    artistObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    artistObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    artistObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    artistObject.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    artistObject.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    artistObject.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    artistObject.setTypeId(cursor.getInt(cursor.getColumnIndex("typeId")));
                    artistObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    artistObjects.add(artistObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the artists read so far are returned.
        } finally {
            // cursor is still null when rawQuery itself throws, hence the check before closing.
            if (null != cursor) {
                cursor.close();
            }
        }
        return artistObjects;
    }
}
