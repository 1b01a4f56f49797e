/*
 * Gives callers album lists without handling the database: the constructor fetches the shared
 * connection once and queryAlbums forwards both ids unchanged.
 */
package unnamed;

import android.content.Context;

import com.melsalin.mp3downloads.model.AlbumObject;

import java.util.ArrayList;

public class AlbumRepository {

    private Context context;
    private AlbumQuery query;

    public AlbumRepository(Context context) {
        this.context = context;
        query = new AlbumQuery(DatabaseManager.getDatabase(context), context);
    }
    public ArrayList<AlbumObject> queryAlbums(int typeID, int genreID){
        return query.queryAlbums(typeID, genreID);
    }
}
