/*
 * Keeps one process-wide connection in static fields that every repository shares. open() must run
 * before the first getDatabase call, since prepareDatabase copies the asset only when no file
 * exists and getWritableDatabase would otherwise create an empty one first.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DatabaseManager {

    private static DatabaseHelper helper;
    private static SQLiteDatabase database;

    /**
     * Each new instance replaces the static helper.
     */
    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Opens lazily and reopens once the connection is closed; on failure the trace is printed and
     * the earlier value, null on the first attempt, is returned.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            try {
                helper = new DatabaseHelper(context);
                database = helper.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return database;
    }

    public static void beginTransaction() {
        if (database != null && database.isOpen()) {
            database.beginTransaction();
        }
    }

    /**
     * Marks the transaction successful before ending it so its changes are kept; with no open
     * connection nothing happens.
     */
    public static void commitTransaction() {
        if (database != null && database.isOpen()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public DatabaseManager open() throws SQLException {
        try {
            helper.prepareDatabase();
        } catch (IOException e) {
            // A failed copy is ignored.
        }

        return this;
    }

    /**
     * Closes whichever helper the static field holds at the time, which getDatabase may have
     * replaced.
     */
    public void close() {
        helper.close();
    }
}
