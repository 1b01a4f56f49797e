/*
 * Loads every genre row from GenresTable into Genre objects in ascending id order. GenreRepository
 * owns one GenreQuery on the shared connection. queryGenres fills the list row by row and closes
 * the cursor on every path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class GenreQuery {
    Context context;
    private final SQLiteDatabase database;

    public GenreQuery(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    public ArrayList<Genre> queryGenres() {
        ArrayList<Genre> genres = new ArrayList<Genre>();
        Cursor cursor = null;
        try {
            // No filter, so each call returns the full table, e.g. ids 1, 2 and 3 come back in
            // that order.
            String query = "SELECT * FROM GenresTable ORDER BY id ASC";
            cursor = database.rawQuery(query, null);
            // moveToFirst is false for an empty table, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Genre genre = new Genre();
                    genre.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    genre.setName(cursor.getString(cursor.getColumnIndex("name")));
                    genre.setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
                    // The summary is taken from the description column and the image URL from
                    // image.
                    genre.setSummary(cursor.getString(cursor.getColumnIndex("description")));
                    genres.add(genre);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the genres read so far are returned.
        } finally {
            // cursor is still null when rawQuery throws, hence the check.
            if (null != cursor) {
                cursor.close();
            }
        }
        return genres;
    }
}
