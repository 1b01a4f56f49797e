/*
 * Builds the fallback ColorTheme used when no theme is stored: background id 7 and five fixed ARGB
 * colors, two of them partly transparent.
 */
package unnamed;

public class ThemeDefaults {
    public static ColorTheme createDefaultColorTheme(){
        int defaultBackgroundId = 7;

        int defaultLeftSwipeColor = 0xFFF4364C;
        int defaultRightSwipeColor = 0xFFE33146;
        int defaultDndColor = 0x80D73E56;
        int defaultPrimaryColor = 0xFFF24F69;
        int defaultPlayingColor = 0x60D73E56;

        return new ColorTheme(defaultBackgroundId, defaultLeftSwipeColor, defaultRightSwipeColor, defaultDndColor, defaultPrimaryColor, defaultPlayingColor);
    }
}
