package unnamed;

import java.util.Locale;

public class TimeFormatter {
    /**
     * Milliseconds as "mm:ss"; minutes go past 59 rather than adding hours.
     */
    public static String format(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
