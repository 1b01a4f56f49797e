package unnamed;

/**
 * Playback callbacks, where all positions and durations are in seconds.
 */
public interface PlaybackListener {
    void onProgress(int seconds);
    boolean onSeek(int seconds, int duration);
}
