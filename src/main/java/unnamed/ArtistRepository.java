/*
 * Gives callers artist lists without handling the database: the constructor fetches the shared
 * connection once and queryArtists forwards both ids unchanged.
 */
package unnamed;

import android.content.Context;

import com.melsalin.mp3downloads.model.ArtistObject;

import java.util.ArrayList;

public class ArtistRepository {

    private Context context;
    private ArtistQuery query;

    public ArtistRepository(Context context) {
        this.context = context;
        query = new ArtistQuery(DatabaseManager.getDatabase(context), context);
    }
    public ArrayList<ArtistObject> queryArtists(int typeID, int genreID){
        return query.queryArtists(typeID, genreID);
    }
}
