package unnamed;

import android.content.Context;

public class AppInitializer {
    /**
     * Copies the bundled database into place before the first query.
     */
    public static void init(Context context) {
        new DatabaseManager(context).open();
    }
}
