package unnamed;

/**
 * The app's colours, stored by AppSettings as Gson JSON. The primary colour also colours the
 * status bar.
 */
public class ColorTheme {
    private int backgroundId;
    private int leftSwipeColor;
    private int rightSwipeColor;
    private int dndColor;
    private int primaryColor;
    private int playingColor;

    public ColorTheme(int backgroundId, int leftSwipeColor, int rightSwipeColor, int dndColor, int primaryColor, int playingColor) {
        this.backgroundId = backgroundId;
        this.leftSwipeColor = leftSwipeColor;
        this.rightSwipeColor = rightSwipeColor;
        this.dndColor = dndColor;
        this.primaryColor = primaryColor;
        this.playingColor = playingColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getDndColor() {
        return dndColor;
    }
}
