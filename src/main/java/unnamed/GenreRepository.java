/*
 * Hands out the genre list; the constructor fetches the shared connection once, and getGenres
 * reads the table anew on each call.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class GenreRepository {

    private Context context;
    private GenreQuery query;

    public GenreRepository(Context context) {
        this.context = context;
        query = new GenreQuery(DatabaseManager.getDatabase(context), context);
    }
    public ArrayList<Genre> getGenres(){
        return query.queryGenres();
    }
}
