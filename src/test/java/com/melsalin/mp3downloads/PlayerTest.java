/*
 * Exercises playback under Robolectric: rows of the 16 bundled tracks, the sliding player panel,
 * notification buttons, sharing from option menus, ad broadcasts for each provider value, and the
 * service's index wrapping. Before each test every media source is given a 180-second length, so
 * preparing any stream succeeds. Helpers find nested fragments, lay out rows and read views inside
 * the panel. The service pauses and starts on its own threads, so state changes are awaited with
 * waitFor. Bundled track ids run from 900001 in list order, so position 2 holds 900003.
 */
package com.melsalin.mp3downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melsalin.mp3downloads.model.TrackObject;
import com.melsalin.mp3downloads.player.PlayerServives;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppSettings;
import unnamed.HistoryFragment;
import unnamed.MoreFragment;
import unnamed.MusicFragment;
import unnamed.TrackSortFragment;
import unnamed.TrackStore;

/** Playing from the Track list, the player panel, the notification, sharing and the ad paths. */
public class PlayerTest extends AppTestBase {

    @Before
    public void playableStreams() {
        // The provider answers for any data source, so no test has to register its streams one by
        // one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /**
     * Searches one fragment manager's list; nested screens need a call per level.
     */
    private static <T extends Fragment> T child(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The Music ▸ Track list, once all 16 bundled tracks are shown. */
    private RecyclerView trackList() throws Exception {
        MusicFragment music = child(activity.getSupportFragmentManager().getFragments(), MusicFragment.class);
        // The Track tab is a child fragment of MusicFragment, so its manager is searched in a
        // second step.
        TrackSortFragment sort = child(music.getChildFragmentManager().getFragments(), TrackSortFragment.class);
        RecyclerView list = sort.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        return list;
    }

    /**
     * A 6000-pixel height lays out the rows these tests use without scrolling.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The sliding player panel; pages hold views with the same ids (rows' txt_name, btn_back). */
    private View panel(int id) {
        // The search starts from the parent of the panel's background image, because list rows and
        // other pages reuse ids such as txt_name and btn_back.
        return ((View) activity.findViewById(R.id.image_background_player).getParent()).findViewById(id);
    }

    private void click(int id) {
        panel(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) panel(id)).getText().toString();
    }

    private int image(int id) {
        // Compares the drawable's resource id, which tells which icon the button currently shows.
        return shadowOf(((ImageView) panel(id)).getDrawable()).getCreatedFromResId();
    }

    private void waitPlaying() throws Exception {
        waitFor(service::isPlaying);
    }

    @Test
    public void tappingATrackPlaysItAndThePanelDrivesTheService() throws Exception {
        startApp();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Nothing loaded yet: play/pause and next are harmless.
        click(R.id.btn_play_pause);
        click(R.id.btn_next);
        assertEquals(PlayerServives.PlayerState.END, service.getState());

        row(trackList(), 2).performClick();
        idle();
        waitPlaying();
        assertEquals(16, service.getPlaylist().size());
        assertEquals(2, service.getPosition());
        // The count reads position plus one over playlist size, so position 2 shows "3/16".
        assertEquals("Glass Tides Blue Harbor Glass Tides 3/16",
                text(R.id.txt_name_track) + " " + text(R.id.txt_artist) + " " + text(R.id.txt_name) + " " + text(R.id.txt_count_track));
        SlidingUpPanelLayout slider = activity.findViewById(R.id.sliding_layout);
        settle(slider);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, slider.getPanelState());
        // Playing a track records one history entry, carrying the id of position 2.
        List<TrackObject> history = new TrackStore(activity).getHistoryTracks();
        assertEquals(1, history.size());
        assertEquals(900003, history.get(0).getId());

        click(R.id.btn_next);
        assertEquals(3, service.getPosition());
        assertEquals("Paper Streets 4/16", text(R.id.txt_name_track) + " " + text(R.id.txt_count_track));
        // Two steps back from position 3 reach position 1, shown as "2/16".
        click(R.id.btn_back);
        click(R.id.btn_back);
        waitPlaying();
        assertEquals("Harbor Lights 2/16", text(R.id.txt_name) + " " + text(R.id.txt_count_track));

        click(R.id.btn_play_pause);
        assertEquals(PlayerServives.PlayerState.PAUSED, service.getState());
        // The player pauses and starts on its own threads, which then ask the panel to redraw.
        waitFor(() -> !service.isPlaying() && image(R.id.btn_play_pause) == R.drawable.ic_play_circle);
        click(R.id.btn_play_pause);
        assertEquals(PlayerServives.PlayerState.STARTED, service.getState());
        waitFor(() -> service.isPlaying() && image(R.id.btn_play_pause) == R.drawable.ic_pause_circle);

        // Repeat cycles 0, 1, 2 and back to 0; each value has its own icon.
        click(R.id.btn_repeat);
        assertEquals(1, settings.getRepeat());
        assertEquals(R.drawable.ic_repeat_selected_one, image(R.id.btn_repeat));
        // With repeat one, next keeps position 1.
        click(R.id.btn_next);
        assertEquals(1, service.getPosition());
        click(R.id.btn_repeat);
        assertEquals(2, settings.getRepeat());
        assertEquals(R.drawable.ic_repeat_selected, image(R.id.btn_repeat));
        click(R.id.btn_repeat);
        assertEquals(0, settings.getRepeat());
        assertEquals(R.drawable.ic_repeat, image(R.id.btn_repeat));

        click(R.id.btn_shuffle);
        assertTrue(settings.isRandom());
        assertEquals(R.drawable.ic_shuffle_selected, image(R.id.btn_shuffle));
        click(R.id.btn_shuffle);
        assertFalse(settings.isRandom());
        assertEquals(R.drawable.ic_shuffle, image(R.id.btn_shuffle));

        // Closing hides the panel entirely rather than collapsing it.
        click(R.id.btn_close_player);
        settle(slider);
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, slider.getPanelState());
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first posted notification is read; null lets callers poll before it exists.
        return all.isEmpty() ? null : all.get(0);
    }

    private String notificationTitle() {
        return notification() == null ? null : String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Taps a button of the expanded notification, which sends its PendingIntent. */
    private void tapNotification(int buttonId) {
        // The expanded layout is inflated from its RemoteViews so its buttons can be clicked and
        // their intents sent.
        View big = notification().bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        big.findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsDriveTheService() throws Exception {
        startApp();
        row(trackList(), 0).performClick();
        idle();
        waitPlaying();
        waitFor(() -> "Morning Light".equals(notificationTitle()));
        // The ongoing flag keeps the notification in place while playback runs.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Previous from position 0 wraps to the last index, 15, and next then wraps back to 0.
        tapNotification(R.id.btnPrevious);
        waitPlaying();
        assertEquals(15, service.getPosition());
        waitFor(() -> "Quiet Fields".equals(notificationTitle()));
        tapNotification(R.id.btnNext);
        waitPlaying();
        assertEquals(0, service.getPosition());
        waitFor(() -> "Morning Light".equals(notificationTitle()));

        tapNotification(R.id.btnPlay);
        assertEquals(PlayerServives.PlayerState.PAUSED, service.getState());
        waitFor(() -> !service.isPlaying() && image(R.id.btn_play_pause) == R.drawable.ic_play_circle);
        tapNotification(R.id.btnPlay);
        waitPlaying();

        // Close stops the service in END, makes it stop itself and finishes the activity.
        tapNotification(R.id.btnClose);
        assertEquals(PlayerServives.PlayerState.END, service.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(activity.isFinishing());
    }

    /** Picks the Share item of a row's option menu and returns the shared text. */
    private String share(View row) {
        row.findViewById(R.id.btn_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called through the shadow rather than by clicking the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_share));
        idle();
        // Sharing starts a chooser whose wrapped intent is the ACTION_SEND that carries the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareFromTrackAndHistoryRowsSendsTheLinkWithTheClientId() throws Exception {
        // The key is stored Base64-encoded with the "Wa8S" marker that decoding strips.
        new AppSettings(RuntimeEnvironment.getApplication()).setJamendoApiKey("dGKbBh6BdVdbeR==");
        startApp();
        RecyclerView tracks = trackList();
        // Row 4 shares audio id 5, one above its position.
        assertEquals("http://localhost/audio/5.mp3?client_id=testkey", share(row(tracks, 4)));

        // Playing row 6 puts that track into history, whose single row then shares audio id 7.
        row(tracks, 6).performClick();
        idle();
        MoreFragment more = child(activity.getSupportFragmentManager().getFragments(), MoreFragment.class);
        HistoryFragment history = child(more.getChildFragmentManager().getFragments(), HistoryFragment.class);
        RecyclerView played = history.getView().findViewById(R.id.recycle_view);
        waitFor(() -> played.getAdapter().getItemCount() == 1);
        assertEquals("http://localhost/audio/7.mp3?client_id=testkey", share(row(played, 0)));
    }

    /** Ends MainActivity as the system does, so its receivers are gone before the next start. */
    private void closeApp() {
        // Pause, stop and destroy run in the system's order; idling lets the unregistering finish.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        idle();
    }

    @Test
    public void eachAdProviderRunsItsInterstitialsAndTheLoadingDialogCloses() throws Exception {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Provider values 0 to 2 are applied to every ad setting in turn, and the download counter
        // is reset each pass.
        for (int provider = 0; provider <= 2; provider++) {
            settings.setShowHomeInters(provider); settings.setIntersPlayerCount(provider);
            settings.setIntersDownedCount(provider); settings.setShowBanner(provider);
            settings.setAdsDownCount(0);
            startApp();
            // The latest dialog is the loading dialog: it was shown during start and has already
            // closed.
            Dialog loading = ShadowDialog.getLatestDialog();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            assertTrue(shown.contains(loading));
            assertFalse(loading.isShowing());
            // Only provider 1 shows its ad layout and adds one view to the banner container; the
            // other layout stays hidden for all three values.
            assertEquals(provider == 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.layout_ads_facebook).getVisibility());
            assertEquals(provider == 1 ? 1 : 0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
            assertEquals(View.GONE, activity.findViewById(R.id.layout_ads_admob).getVisibility());

            // Shown dialogs are recorded once per show, so the frequency of the loading dialog
            // counts its shows.
            int before = Collections.frequency(shown, loading);
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_PLAYER"));
            idle();
            int afterPlayer = Collections.frequency(shown, loading);
            assertTrue(afterPlayer > before);
            assertFalse(loading.isShowing());

            // Only every second download asks for an ad.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            idle();
            int afterDownload = Collections.frequency(shown, loading);
            assertTrue(afterDownload > afterPlayer);
            assertFalse(loading.isShowing());
            // The second download broadcast shows nothing more, while the counter still reaches 2.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            idle();
            assertEquals(afterDownload, Collections.frequency(shown, loading));
            assertEquals(2, settings.getAdsDownCount());
            // The activity is ended so the next pass starts with fresh receivers.
            closeApp();
        }
    }

    @Test
    public void playAtWrapsAndNextFollowsRepeatAndShuffle() throws Exception {
        startApp();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Type 0 and genre 0 give all 16 bundled tracks.
        service.setPlaylist(new TrackStore(activity).getTracksByTypeAndGenre(0, 0));
        // Index 16 wraps to 0 and -1 wraps to 15, and the current track follows the index.
        service.playAt(16);
        assertEquals(0, service.getPosition());
        assertEquals(900001, service.getCurrentTrack().getId());
        service.playAt(-1);
        assertEquals(15, service.getPosition());
        assertEquals(900016, service.getCurrentTrack().getId());
        // Next from 15 wraps to 0 and previous goes back to 15, as plain steps with repeat off.
        service.playNext();
        assertEquals(0, service.getPosition());
        service.playPrevious();
        assertEquals(15, service.getPosition());
        idle();

        // Repeat one replays the same index, also over shuffle and when a track ends.
        settings.setRepeat(1);
        settings.setRandom(true);
        service.playNext();
        service.playPrevious();
        // With repeat one, next, previous and completion all keep index 15, even with shuffle on.
        service.onCompletion(null);
        assertEquals(15, service.getPosition());
        idle();

        settings.setRepeat(0);
        boolean jumped = false;
        // With shuffle on and repeat off, thirty steps must stay in range and keep track and index
        // aligned (id minus 900001).
        for (int i = 0; i < 30; i++) {
            int from = service.getPosition();
            service.playNext();
            idle();
            int to = service.getPosition();
            assertTrue(to >= 0 && to < 16);
            assertEquals(to, service.getCurrentTrack().getId() - 900001);
            // One step that differs from (from + 1) % 16 is enough to show shuffling happened.
            jumped |= to != (from + 1) % 16;
        }
        assertTrue(jumped);
    }
}
