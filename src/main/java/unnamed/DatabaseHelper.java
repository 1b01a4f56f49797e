/*
 * Provides the app's SQLite database from a file shipped in the assets. The constructor records
 * the on-device path in the static databasePath, and prepareDatabase copies the asset there only
 * when no file exists yet. The empty onCreate and onUpgrade leave the whole schema to that copied
 * file.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and set by every constructor call, so databaseExists and copyDatabaseFromAssets rely
     * on a helper having been built first.
     */
    public static String databasePath = "";
    private SQLiteDatabase database;
    private final Context context;

    DatabaseHelper(Context context) {
        super(context, "DataOLDB.db", null, 1);
        databasePath = context.getDatabasePath("DataOLDB.db").getPath();
        this.context = context;
    }

    void prepareDatabase() throws IOException {
        if (!databaseExists()) {
            // By calling this method an empty database will be created into the default system path
            // that the copy from the assets then overwrites
            getReadableDatabase();
            copyDatabaseFromAssets();
            // Closing after the copy drops the connection opened on the empty file, so the next
            // open reads the copied file.
            close();
        }
    }

    public boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream mInput = context.getAssets().open("DataOLDB.db");
        OutputStream mOutput = new FileOutputStream(DatabaseHelper.databasePath);
        try {
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // size bytes actually read into the 1024-byte buffer.
            while ((size = mInput.read(buffer)) > 0) {
                mOutput.write(buffer, 0, size);
            }

            mOutput.flush();
        } finally {
            // Both streams are closed even when a read or write throws; the IOException still
            // reaches the caller of prepareDatabase.
            mInput.close();
            mOutput.close();
        }
    }

}
