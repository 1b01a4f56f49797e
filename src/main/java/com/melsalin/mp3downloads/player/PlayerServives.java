/*
 * Android service, both bound and started, that owns one MediaPlayer and plays tracks from an
 * in-memory playlist. Clients bind through LocalBinder, call setPlaylist and then playAt. playAt
 * picks the track, preferring the TrackStore copy, and startPlayback builds a fresh MediaPlayer
 * and prepares it asynchronously from a local file or a stream URL. MediaPlayer callbacks and the
 * transport methods move the shared PlayerState field, while start, pause and seek run on worker
 * threads that synchronize on the service and skip a player that releasePlayer has replaced. Track
 * changes, buffering and once-a-second seekbar ticks go out as broadcasts, and transport commands
 * also arrive as broadcasts through the receiver.
 */
package com.melsalin.mp3downloads.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melsalin.mp3downloads.model.TrackObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.TrackStore;

public class PlayerServives extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mediaPlayer;
    private LocalBinder binder = new LocalBinder();
    /**
     * setPlaylist stores the caller's list reference, so later changes the caller makes to that
     * list show up here.
     */
    private ArrayList<TrackObject> playlist = new ArrayList<>();
    /**
     * Index of the current track in playlist; playAt sets it after wrapping out-of-range values.
     */
    private int position = 0;
    /**
     * END means no MediaPlayer exists; releasePlayer returns to it and startPlayback moves to
     * IDLE.
     */
    private PlayerState state = PlayerState.END;

    private Random random = new Random();
    /**
     * Dispatches the broadcast commands. Next and back stop the seekbar loop before switching
     * tracks so no tick reports the old player's position.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("a.intent.play.next".equals(action)) {
                stopSeekbarUpdates();
                playNext();
            } else if ("a.intent.play.back".equals(action)) {
                stopSeekbarUpdates();
                playPrevious();
            } else if ("action.INTENT_SHOW_MESSAGE".equals(action)) {
                String show = intent.getStringExtra("show");
                String name = intent.getStringExtra("name");
                Toast.makeText(getApplicationContext(), show + " " + name, Toast.LENGTH_SHORT).show();
            } else if (action.equals("a.intent.send.pause.play")) {
                togglePlayback();

            } else if (action.equals("a.intent.sleep.end")) {
                cancelSleepTimer();
            } else if (action.equals("a.intent.sleep.started")) {
                startSleepTimer();
            } else if (action.equals("a.intent.send.pause.close")) {
                // clearPlayback already releases the player, so the releasePlayer inside shutdown
                // does nothing more before stopSelf ends the service.
                clearPlayback();
                shutdown();
            }
        }
    };

    /**
     * Keeps the receiver from being registered twice when onBind and onStartCommand both run.
     */
    private boolean receiverRegistered = false;

    private TrackObject currentTrack = new TrackObject();
    private Handler handler = new Handler();
    private boolean seekbarUpdating = false;
    /**
     * Playback position in milliseconds. The seekbar loop refreshes it, seekTo sets the target,
     * playAt resets it to 0, and onPlayerReady seeks to it when it is positive.
     */
    private int seekPosition = 0;
    private NotificationHelper notifier;
    /**
     * Once releaseNotification sets this false, updateNotification shows nothing further.
     */
    private boolean showNotification = true;
    private TrackStore database;
    private AppSettings preferences;
    private boolean playerShown = false;


    /**
     * Registers the receiver and creates the helpers before handing out the binder, so bound
     * clients can call playAt right away.
     */
    @Override
    public IBinder onBind(Intent intent) {
        initReceivers();
        return binder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * From Android 13 (TIRAMISU), dynamic receivers must declare whether they are exported;
     * RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, while the app's own, such as the
     * sleep timer's close, still arrive.
     */
    private void initReceivers() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("a.intent.play.next");
            filter.addAction("a.intent.play.back");
            filter.addAction("action.INTENT_SAVE_SUCCESSED");
            filter.addAction("action.INTENT_SHOW_MESSAGE");
            filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
            filter.addAction("a.intent.send.pause.play");
            filter.addAction("a.intent.send.pause.play");
            filter.addAction("a.intent.send.pause.close");
            filter.addAction("a.intent.sleep.end");
            filter.addAction("a.intent.sleep.started");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        }
        // These helpers sit outside the guard and are rebuilt on every bind or start. They must
        // exist before playAt, updateNotification or onDestroy use them, so the service has to be
        // bound or started first.
        database = new TrackStore(getApplicationContext());
        preferences = new AppSettings(getApplicationContext());
        notifier = new NotificationHelper(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initReceivers();
        // START_STICKY makes the system recreate the service after a kill, possibly with a null
        // intent, which initReceivers never reads.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // -1 marks that no track is playing, and the broadcast lets screens drop their now-playing
        // highlight.
        preferences.setPlaying(-1);
        Intent intent = new Intent("action.intent.track.current.play");
        sendBroadcast(intent);
        releaseNotification();
    }

    public void shutdown() {
        releasePlayer();
        stopSelf();
    }

    /**
     * Stops and frees the player but keeps the service alive, hides the player UI flag and clears
     * the stored playing id.
     */
    public void clearPlayback() {
        releasePlayer();
        setPlayerShown(false);
        preferences.setPlaying(-1);
        sendBroadcast(new Intent("action.intent.track.current.play"));
    }

    /**
     * Releasing first ensures only one MediaPlayer exists. The new one is created in IDLE and
     * reaches PREPARED through onPrepared.
     */
    private void startPlayback() {

        releasePlayer();

        if (currentTrack != null) {
            if (TextUtils.isEmpty(currentTrack.getUrl())) {
                // mediaPlayer is null after releasePlayer; onError ignores its player argument
                // and, with what = 0, only sets ERROR without the connection toast.
                onError(mediaPlayer, 0, 0);
                Toast.makeText(getApplicationContext(), "Link url is broken. Please, watch another video.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The playing id is stored and broadcast before preparing, so lists can highlight the
            // track while it still loads.
            preferences.setPlaying(currentTrack.getId());
            sendBroadcast(new Intent("action.intent.track.current.play"));
            mediaPlayer = new MediaPlayer();
            state = PlayerState.IDLE;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String localPath = currentTrack.getLocalPath();
                // Uses the downloaded file only if the path is inside a "MusicMp3" folder and
                // still on disk; a deleted download falls back to streaming.
                if (!TextUtils.isEmpty(localPath) && localPath.contains("/" + "MusicMp3" + "/") && fileExists(localPath)) {
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepareAsync();
                } else {
                    String url = AppUtils.getStreamUrl(currentTrack.getUrl(), preferences.getJamendoApiKey());
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                }

            } catch (IllegalArgumentException e) {
                state = PlayerState.ERROR;
                e.printStackTrace();
            } catch (SecurityException e) {
                state = PlayerState.ERROR;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                state = PlayerState.ERROR;
                e.printStackTrace();
            } catch (Exception e) {
                state = PlayerState.ERROR;
                e.printStackTrace();
            }
        }
    }

    public boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists())
            return true;
        return false;
    }

    /**
     * Self-reposting tick every 1000 ms. It stops rescheduling once the state leaves
     * STARTED/LOADING_MORE or seekbarUpdating turns false, and stopSeekbarUpdates also removes the
     * pending post.
     */
    private void scheduleSeekbarUpdate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getState() == PlayerState.STARTED || getState() == PlayerState.LOADING_MORE) {
                    if (seekbarUpdating) {
                        seekPosition = getCurrentPosition();
                        scheduleSeekbarUpdate();
                        sendBroadcast(new Intent("a.intent.update.seekbar"));
                    }
                }
            }
        }, 1000);
    }

    /**
     * The flag prevents a second loop, which would double the tick rate.
     */
    private void startSeekbarUpdates() {
        if (!seekbarUpdating) {
            seekbarUpdating = true;
            scheduleSeekbarUpdate();
        }
    }

    /**
     * Passing null removes every pending runnable on this handler, and the seekbar tick is the
     * only thing posted to it.
     */
    private void stopSeekbarUpdates() {
        handler.removeCallbacksAndMessages(null);
        seekbarUpdating = false;
    }

    /**
     * Works only once the player is active (prepared, paused, started or buffering); before
     * onPrepared it returns false. state turns STARTED on the caller's thread at once, while
     * start() runs later on a worker thread, so a reader can briefly see STARTED before sound
     * begins.
     */
    public boolean play() {
        if (mediaPlayer != null && isActive()) {
            if (!mediaPlayer.isPlaying()) {
                final MediaPlayer player = mediaPlayer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips a player that releasePlayer has released or replaced meanwhile.
                        synchronized (PlayerServives.this) {
                            if (player != mediaPlayer) return;
                            player.start();
                        }
                        sendBroadcast(new Intent("a.intent.reload.control"));
                    }
                }).start();
            }
            state = PlayerState.STARTED;
            startSeekbarUpdates();
            updateNotification();
            return true;
        }

        return false;
    }

    /**
     * The seekbar loop stops even when nothing changes. Only STARTED or LOADING_MORE can pause;
     * from PAUSED or PREPARED it returns false.
     */
    public boolean pause() {
        stopSeekbarUpdates();

        if ((state == PlayerState.STARTED || state == PlayerState.LOADING_MORE)
                && mediaPlayer != null) {
            state = PlayerState.PAUSED;
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (PlayerServives.this) {
                        if (player != mediaPlayer) return;
                        player.pause();
                    }
                    sendBroadcast(new Intent("a.intent.reload.control"));
                }
            }).start();
            updateNotification();
            return true;
        }

        return false;
    }

    /**
     * For an active player it flips between play and pause. After an error (state ERROR, player
     * still assigned, url longer than 10 characters) it rebuilds playback with playAt(position);
     * for example, a stream that failed with an I/O error restarts from the beginning.
     */
    public void togglePlayback() {
        if (mediaPlayer != null && isActive()) {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (mediaPlayer != null
                && getCurrentTrack().getUrl().length() > 10 && getState() == PlayerState.ERROR) {
            playAt(getPosition());
        }
    }

    /**
     * Synchronized with the worker threads, so each either finishes its call before the release or
     * sees a changed mediaPlayer and returns.
     */
    public synchronized void releasePlayer() {
        stopSeekbarUpdates();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlayerState.END;
        }
    }

    /**
     * Ignored unless active. seekPosition takes the target immediately; onSeekComplete later
     * restores STARTED and the seekbar loop, unless the player is paused.
     */
    public void seekTo(final int position) {
        if (mediaPlayer == null || !isActive()) {
            return;
        }

        seekPosition = position;

        final MediaPlayer player = mediaPlayer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PlayerServives.this) {
                    if (player != mediaPlayer) return;
                    // LOADING_MORE holds until onSeekComplete sets STARTED again; a paused player
                    // stays PAUSED.
                    if (state != PlayerState.PAUSED) state = PlayerState.LOADING_MORE;
                    player.seekTo(position);
                }
                stopSeekbarUpdates();
            }
        }).start();
    }

    /**
     * Returns the length in milliseconds, or -1 when there is no player or it is not yet prepared.
     */
    public int getDuration() {
        if (mediaPlayer != null
                && (state == PlayerState.PAUSED || state == PlayerState.PREPARED
                || state == PlayerState.STARTED || state == PlayerState.LOADING_MORE)) {
            return mediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * Returns 0 when there is no player or it is not yet playing or paused.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null
                && (state == PlayerState.PAUSED || state == PlayerState.STARTED || state == PlayerState.LOADING_MORE)) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Wraps out-of-range indexes before playing. With 5 tracks, playAt(5) or playAt(7) becomes 0
     * and playAt(-1) becomes 4.
     */
    public void playAt(int index) {
        if (index > playlist.size()) {
            position = 0;
            playAt(position);
            return;
        } else if (index < 0) {
            position = playlist.size() - 1;
            playAt(position);
            return;
        }
        if (index == playlist.size()) {
            setPosition(0);
            playAt(0);
            return;
        }
        currentTrack = playlist.get(index);
        // The stored copy wins so its localPath, downloadStatus and favorite are used instead of
        // the list entry's.
        if (database.hasTrack(currentTrack.getId())) currentTrack = database.getTrack(currentTrack.getId());
        position = index;

        stopSeekbarUpdates();
        seekPosition = 0;
        state = PlayerState.IDLE;

        Intent intent = new Intent("a.intent.update.content.view");
        sendBroadcast(intent);
        intent = new Intent("a.intent.play.loading");
        sendBroadcast(intent);
        startPlayback();
        // Runs while preparation is still in progress, so history records every start attempt,
        // including ones that later fail.
        updateHistory(currentTrack);

        Log.e("MusicPlayer", "playMediaAtPosition : ");

        // The ads broadcast fires only on the call that finds the stored counter at exactly 2; the
        // counter then goes up by one on every call.
        if (preferences.getAdsPlayerCount() == 2) {
            sendBroadcast(new Intent("action.INTENT_SHOW_ADS_PLAYER"));
        }
        preferences.setAdsPlayerCount(preferences.getAdsPlayerCount() + 1);
    }

    /**
     * Repeat mode 1 replays the current index. Random picks any index from 0 to size-1, which can
     * be the same track. Otherwise it moves to position + 1, which playAt wraps to 0 after the
     * last track.
     */
    public void playNext() {
        if (playlist == null || playlist.size() <= 0) {
            return;
        }

        if (preferences.getRepeat() == 1) {
            playAt(position);
        } else {
            if (preferences.isRandom()) {
                position = random.nextInt(playlist.size());
                playAt(position);
            } else {
                playAt(position + 1);
            }
        }
    }

    /**
     * Mirrors playNext, except the sequential case steps to position - 1, which playAt wraps to
     * the last track.
     */
    public void playPrevious() {
        if (playlist == null || playlist.size() <= 0) {
            return;
        }

        if (preferences.getRepeat() == 1) {
            playAt(position);
        } else {
            if (preferences.isRandom()) {
                position = random.nextInt(playlist.size());
                playAt(position);
            } else {
                playAt(position - 1);
            }
        }
    }

    public ArrayList<TrackObject> getPlaylist() {
        return playlist;
    }

    /**
     * Leaves position and the current track unchanged; the broadcast only tells the player list to
     * reload.
     */
    public void setPlaylist(ArrayList<TrackObject> playlist) {
        this.playlist = playlist;
        sendBroadcast(new Intent("a.intent.set.data.listview.player"));
    }

    /**
     * Returns a blank TrackObject when the playlist is empty or position is past its end, so
     * callers can read getUrl without a null check.
     */
    public TrackObject getCurrentTrack() {
        return  (playlist != null && playlist.size() > 0 && position < playlist.size()) ? currentTrack : new TrackObject();
    }

    public PlayerState getState() {
        return state;
    }

    public enum PlayerState {
        IDLE, PREPARED, STARTED, PAUSED, STOP, END, ERROR, LOADING_MORE
    }

    public boolean isActive() {
        return (state == PlayerState.PAUSED || state == PlayerState.PREPARED
                || state == PlayerState.STARTED || state == PlayerState.LOADING_MORE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // STARTED is set before replaying or advancing, though playAt immediately resets it to
        // IDLE.
        state = PlayerState.STARTED;
        if(preferences.getRepeat() == 1) {
            playAt(position);
        }
        else {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = PlayerState.ERROR;
        stopSeekbarUpdates();
        if (what == MediaPlayer.MEDIA_ERROR_MALFORMED || what == MediaPlayer.MEDIA_ERROR_IO) {
            Toast.makeText(getApplicationContext(), "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards. Only malformed-media and I/O errors show the connection message.
        return true;
    }

    /**
     * Seeks to a saved position when one is set; playAt resets seekPosition to 0, so a new track
     * starts at the beginning.
     */
    private void onPlayerReady() {
        Intent intent = new Intent("a.intent.ready.play");
        sendBroadcast(intent);
        getCurrentTrack();
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PlayerState.PREPARED;
        onPlayerReady();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only broadcasts values from 1 to 100, so listeners never get a 0% update.
        if (percent > 0 && percent <= 100) {
            Intent intent = new Intent("a.intent.buffer.update");
            intent.putExtra("percent", percent);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Intent intent = new Intent("a.intent.ready.play");
        sendBroadcast(intent);
        // A paused player stays PAUSED with no seekbar loop, while any other state resumes as
        // STARTED with ticks.
        if (state == PlayerState.PAUSED) return;
        state = PlayerState.STARTED;
        startSeekbarUpdates();
    }

    /**
     * Hands bound clients the service instance directly, which only works for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public PlayerServives getService() {
            return PlayerServives.this;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start marks playback as buffering; buffering end marks it as started again.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            state = PlayerState.LOADING_MORE;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Intent intent = new Intent("a.intent.ready.play");
            sendBroadcast(intent);
            state = PlayerState.STARTED;
        }
        return true;
    }

    /**
     * True only when MediaPlayer reports playing and the tracked state agrees.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying() && isActive();
    }

    /**
     * Records the play in the database, saving the track first if it is not stored.
     */
    private void updateHistory(TrackObject trackObject) {
        Log.e("PlayerServives", "updateOnHistory()--->mySharedPreferences.getCountHistory() : " + preferences.getHistoryCount());
        // The history counter is stored in history as a sequence number, then incremented once
        // per play.
        trackObject.setHistory(preferences.getHistoryCount());
        boolean exists = database.hasTrack(trackObject.getId());
        Log.e("PlayerServives", "updateOnHistory()--->check exits database : " + exists);
        if (exists) database.updateHistory(trackObject);
        else database.save(trackObject);
        preferences.setHistoryCount(preferences.getHistoryCount() + 1);
        sendBroadcast(new Intent("action.ACTION_REFRESH_HISTORY"));
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void releaseNotification() {
        if (notifier != null) {
            notifier.cancelNotification();
            setShowNotification(false);
        }
    }

    /**
     * The flag passed on tells the notification whether playback is running (STARTED or buffering)
     * or stopped.
     */
    public void updateNotification() {
        if (showNotification) {
            if (getState() == PlayerState.STARTED || getState() == PlayerState.LOADING_MORE) {
                notifier.showNotification(getCurrentTrack(), true);
            } else {
                notifier.showNotification(getCurrentTrack(), false);
            }
        }
    }

    SleepTimer sleepTimer;
    /**
     * Waits on its own thread, then closes the player if sleep is still enabled in preferences.
     * Cancelling only sets a flag that is checked after the wait; the thread is not interrupted
     * and still sleeps out its full time before returning.
     */
    class SleepTimer implements Runnable {
        private long sleepMillis;
        private boolean cancelled = false;

        public SleepTimer(long sleepMillis) {
            this.sleepMillis = sleepMillis;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (cancelled) {
                return;
            }

            if (preferences.isSleepEnabled()) {
                // This broadcast reaches the service's own receiver, which clears playback and
                // stops the service.
                sendBroadcast(new Intent("a.intent.send.pause.close"));
                preferences.setSleepEnabled(false);
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
    private Thread sleepThread;

    /**
     * The flag makes the sleeping thread return without closing once its wait ends.
     */
    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so only the newest one can close the player. Minutes
     * are converted to milliseconds, so 30 gives 1,800,000 ms, and a value of 0 or less starts no
     * timer.
     */
    private void startSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }

        int timeOut = preferences.getTimeSleep()*60000;
        if (timeOut > 0) {
            sleepTimer = new SleepTimer(timeOut);
            sleepThread = new Thread(sleepTimer);
            sleepThread.start();
        }
    }

    /**
     * Only clearPlayback resets this here; the service itself never reads it.
     */
    public void setPlayerShown(boolean playerShown) {
        this.playerShown = playerShown;
    }

    public boolean isPlayerShown() {
        return playerShown;
    }
}
