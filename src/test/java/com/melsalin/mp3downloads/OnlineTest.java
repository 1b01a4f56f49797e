/*
 * Drives the app's online search, downloads and network receiver under Robolectric, against a
 * local stub music server that each test starts fresh. Setup points the static API address
 * template at the stub and routes plain HTTP through it as a proxy. Teardown restores both,
 * because static fields and system properties outlive a single test. Helpers open Search in Online
 * mode, lay out rows, pick popup items and fake connectivity broadcasts. Searches and downloads
 * finish on background threads, so the tests poll with waitFor instead of asserting at once.
 */
package com.melsalin.mp3downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.MusicStubServer;
import unnamed.ApiUrls;
import unnamed.AppSettings;
import unnamed.DownloadFragment;
import unnamed.DownloadedTrackAdapter;
import unnamed.SearchFragment;
import unnamed.TrackStore;

/** Online search, downloads and the network receiver, against the local music stub server. */
public class OnlineTest extends AppTestBase {
    /**
     * A new server per test, so counters such as audioRequests start from zero in each test.
     */
    private MusicStubServer stub;
    private String savedApiUrl;

    @Before
    public void startStub() throws Exception {
        // Port 0 asks for any free port; the chosen one is read back through port() for the proxy
        // settings.
        stub = MusicStubServer.start(0);
        // ApiUrls.encodedApiUrl is static and shared by every test in the run, so its value is
        // kept for stopStub to put back.
        savedApiUrl = ApiUrls.encodedApiUrl;
        // The search test below expects first pages of 20 rows, which matches the 20 passed here.
        ApiUrls.encodedApiUrl = stub.encodedSearchTemplate(20);
        // These JVM-wide properties send plain-HTTP requests for any host through the stub,
        // including audio addresses built from search results.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        // The client key is a setting too; its placeholder default decodes to bytes no address takes.
        new AppSettings(RuntimeEnvironment.getApplication()).setJamendoApiKey("c3X9Xv0okPtiymP="); // "stub-client"
    }

    @After
    public void stopStub() {
        // Restored before the server stops, so nothing later is left pointing at a closed port.
        ApiUrls.encodedApiUrl = savedApiUrl;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        stub.stop();
    }

    @Test
    public void onlineSearchShowsSuggestionsTracksAndNextPage() throws Exception {
        View page = openOnlineSearch();
        AutoCompleteTextView input = page.findViewById(R.id.auto_text);
        RecyclerView list = page.findViewById(R.id.recycle_view);

        // An empty field must not start a search; the only reaction is the toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a name to search!", ShadowToast.getTextOfLatestToast());

        input.requestFocus();
        input.setText("love");
        // Suggestions come from a background request, so the adapter is polled until it fills.
        waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        assertEquals(10, input.getAdapter().getCount());
        assertEquals("Love Under Paper Skies", input.getAdapter().getItem(0));
        assertTrue(input.isPopupShowing());

        // Submitting the search must close the suggestion popup before the results arrive.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(input.isPopupShowing());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Love Under Paper Skies", text(row(list, 0), R.id.txt_name));
        assertEquals("Amber Fields Trio", text(row(list, 0), R.id.txt_author));

        // Tapping a result prepares playback of its stream address with the client key.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the player the app builds on the tap, so its
        // data source can be read afterwards.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        // Any source reports a 5000 ms length, which lets prepare succeed for the stream address.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(list, 0).performClick();
        idle();
        assertEquals(DataSource.toDataSource(stub.audioUrl(1001) + "?client_id=stub-client"), player[0].getDataSource());

        // Scrolling to the end shows a loading row, then the last page is appended.
        list.scrollBy(0, 100000);
        // The 20 results plus one loading row make 21, and the loading row has view type 1.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(20));
        // The second page adds 5 rows, so the list reaches 25 once the loading row is replaced.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Love Keeps the Time", text(row(list, 24), R.id.txt_name));

        // The last page has no "next" address, so scrolling on asks for nothing more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(25, list.getAdapter().getItemCount());

        // A new search while a page is loading shows only its own results.
        list.scrollToPosition(0);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The private loader field holds the running background thread; reflection lets the test
        // join it and avoid polling.
        Field loader = SearchFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        list.scrollBy(0, 100000);
        assertEquals(21, list.getAdapter().getItemCount());
        // This is the page-load thread started by scrolling to the end.
        Thread pageLoad = (Thread) loader.get(fragment(SearchFragment.class));
        input.requestFocus();
        input.setText("Ocean Drift");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Reading the field again after the new search yields the search thread that replaced the
        // page load.
        Thread search = (Thread) loader.get(fragment(SearchFragment.class));
        // Joining both threads and idling the main looper lets both deliver; only the single
        // "Ocean Drift" row remaining shows the stale page was dropped.
        pageLoad.join();
        search.join();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ocean Drift", text(row(list, 0), R.id.txt_name));
    }

    @Test
    public void downloadSavesTheFileListsItPlaysItAndDeletes() throws Exception {
        RecyclerView list = searchOnline("love");
        TrackStore store = new TrackStore(activity);
        // The stub sends only 40 percent of each audio body, so the first download stalls part way
        // and stays in status 2.
        stub.limitAudio(40);
        chooseFromMenu(row(list, 1), R.id.menu_download);
        assertEquals("Added Track to download list", ShadowToast.getTextOfLatestToast());
        waitFor(() -> store.getTrack(1002).getDownloadStatus() == 2);
        // Queued behind the stalled download, this track shows "Waiting" in the list.
        chooseFromMenu(row(list, 2), R.id.menu_download);
        idle();

        // Copper Love's row shows its percentage as it climbs, while the next track waits.
        RecyclerView downloads = openDownloadedTab();
        // For share 40 the pattern is "Download 3\d%" (40 / 10 - 1 = 3), for 80 it is "Download
        // 7\d%", so the row must show a percentage in the decade just below the limit.
        for (int share : new int[]{40, 80}) {
            stub.limitAudio(share);
            waitFor(() -> downloads.getAdapter().getItemCount() == 2
                    && text(row(downloads, 0), R.id.txt_status).matches("Download " + (share / 10 - 1) + "\\d%")
                    && "Waiting".equals(text(row(downloads, 1), R.id.txt_status)));
        }
        stub.limitAudio(100);
        // Status 3 for the second track, together with a cleared download thread, means the whole
        // queue has finished.
        waitFor(() -> store.getTrack(1003).getDownloadStatus() == 3 && MainActivity.downloadThread == null);

        File file = savedFile("Copper Love");
        assertArrayEquals(MusicStubServer.audioBytes(1002), Files.readAllBytes(file.toPath()));
        List<Integer> percents = new ArrayList<>();
        // Every percentage broadcast of the run is collected from the application's sent intents.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action.INTENT_PERCENT_UPDATE".equals(i.getAction())) percents.add(i.getIntExtra("percent", -1));
        }
        // Cut at the first 100, because the second track's download broadcasts its own climb
        // afterwards.
        percents = percents.subList(0, percents.indexOf(100) + 1);
        // More than five strictly rising values show progress was reported in steps, not in one
        // jump.
        assertTrue(percents.toString(), percents.size() > 5);
        for (int k = 1; k < percents.size(); k++) assertTrue(percents.toString(), percents.get(k) > percents.get(k - 1));

        // Asking again for a finished track gives a toast instead of a second queue entry.
        chooseFromMenu(row(list, 1), R.id.menu_download);
        assertEquals("Track downloaded", ShadowToast.getTextOfLatestToast());

        waitFor(() -> "Downloaded".equals(text(row(downloads, 0), R.id.txt_status)) && "Downloaded".equals(text(row(downloads, 1), R.id.txt_status)));
        // The order of the two downloaded rows is not fixed, so the Copper Love row is found by
        // its title.
        int at = "Copper Love".equals(text(row(downloads, 0), R.id.txt_name)) ? 0 : 1;

        // Tapping the row plays the saved file, not the stream address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        row(downloads, at).performClick();
        idle();
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), player[0].getDataSource());
        assertTrue(service.isActive());

        // Deleting removes the file from storage and the row from the list, and sets the stored
        // status back to 0.
        chooseFromMenu(row(downloads, at), R.id.menu_delete);
        idle();
        assertFalse(file.exists());
        waitFor(() -> downloads.getAdapter().getItemCount() == 1);
        assertEquals(0, store.getTrack(1002).getDownloadStatus());
    }

    @Test
    public void refusedDownloadEndsInFail() throws Exception {
        // The stub refuses the audio request for this track, so the download ends in status 4 with
        // no file written.
        RecyclerView list = searchOnline("Broken Signal");
        chooseFromMenu(row(list, 0), R.id.menu_download);
        idle();
        TrackStore store = new TrackStore(activity);
        waitFor(() -> store.getTrack(1030).getDownloadStatus() == 4);
        assertFalse(savedFile("Broken Signal").exists());
        // The failure frees the download thread for the next queued track.
        waitFor(() -> MainActivity.downloadThread == null);

        RecyclerView downloads = openDownloadedTab();
        waitFor(() -> downloads.getAdapter().getItemCount() == 1 && "Fail!".equals(text(row(downloads, 0), R.id.txt_status)));

        // A progress update that comes before a list's first load is ignored.
        new DownloadedTrackAdapter(activity).updateProgress(40, 1030);
    }

    @Test
    public void networkLossHoldsTheQueueAndReconnectResumesIt() throws Exception {
        RecyclerView list = searchOnline("Ocean Drift");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same Wi-Fi network is built in both states; only what the active network reports
        // decides how the receiver reacts.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        // A network that drops while another remains is no disconnection.
        int toasts = ShadowToast.shownToastCount();
        // Without EXTRA_NO_CONNECTIVITY the broadcast produces no toast, so the toast count must
        // not change.
        connectivityChange(down, false);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The active network is set to the down one and the broadcast flags that nothing is left,
        // which makes the receiver announce the loss and stop downloading.
        shadowOf(cm).setActiveNetworkInfo(down);
        connectivityChange(down, true);
        assertEquals("Network disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isDownloading);

        // Queued while offline: it waits.
        chooseFromMenu(row(list, 0), R.id.menu_download);
        idle();
        // While offline a queued track stays at status 1 and no download thread starts.
        assertNull(MainActivity.downloadThread);
        TrackStore store = new TrackStore(activity);
        assertEquals(1, store.getTrack(1026).getDownloadStatus());

        // The receiver returns at once and the queue resumes three seconds later.
        shadowOf(cm).setActiveNetworkInfo(up);
        // The two-second bound shows the three-second pause before resuming is not spent blocking
        // the receiver on the main thread.
        long start = System.nanoTime();
        connectivityChange(up, false);
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        assertEquals("Network connected", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.downloadThread);
        // Advancing the main looper by three seconds runs the delayed resume that was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> store.getTrack(1026).getDownloadStatus() == 3);
        assertArrayEquals(MusicStubServer.audioBytes(1026), Files.readAllBytes(savedFile("Ocean Drift").toPath()));
        // The file comes over the one connection that was opened for it.
        assertEquals(1, stub.audioRequests());
    }

    /** Starts the app with the mode spinner shown, opens Search and picks "Online". */
    private View openOnlineSearch() {
        // A value of 0 here makes the Search page show its mode spinner, which the assertion below
        // checks.
        new AppSettings(RuntimeEnvironment.getApplication()).setShowOptionSearch(0);
        startApp();
        activity.findViewById(R.id.ll_bottom_search).performClick();
        idle();
        View page = fragment(SearchFragment.class).getView();
        Spinner modes = page.findViewById(R.id.spinner_mode);
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_spinner).getVisibility());
        // Entry 1 of the spinner is the online mode; the selection switches the page to it.
        assertEquals("Online", modes.getAdapter().getItem(1));
        modes.setSelection(1);
        idle();
        return page;
    }

    /** Types the text, taps the search button and waits for the result rows. */
    private RecyclerView searchOnline(String text) throws Exception {
        View page = openOnlineSearch();
        AutoCompleteTextView input = page.findViewById(R.id.auto_text);
        input.requestFocus();
        input.setText(text);
        // The search button is used here, while the search test above submits through the keyboard
        // action.
        page.findViewById(R.id.img_search).performClick();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView openDownloadedTab() {
        // Tapping the bottom bar item shows DownloadFragment, whose list is then read.
        activity.findViewById(R.id.ll_bottom_download).performClick();
        idle();
        return fragment(DownloadFragment.class).getView().findViewById(R.id.recycle_view);
    }

    private static File savedFile(String title) {
        // Downloads are saved as MusicMp3/<title>.mp3 under external storage, which is the path
        // checked for content and deletion.
        return new File(Environment.getExternalStorageDirectory(), "MusicMp3/" + title + ".mp3");
    }

    private void connectivityChange(NetworkInfo info, boolean noConnectivity) {
        // The network info always rides in the extra; the no-connectivity flag is added only on
        // request.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        activity.sendBroadcast(noConnectivity ? change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true) : change);
        // The receiver runs on the main looper, so idling lets it react before the caller asserts.
        idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Only the activity's top-level fragments are searched, and the first one of the type
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing with AssertionError turns a missing screen into a test failure, not a null
        // pointer.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out and returns the row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Rows only get view holders after layout, which Robolectric does not perform on its own,
        // so the list is measured and laid out at a fixed 720 by 1000 after scrolling; otherwise
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's option button and picks the menu item. */
    private static void chooseFromMenu(View row, int itemId) {
        row.findViewById(R.id.btn_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction returns true only when some handler took the item.
        assertTrue(menu.getMenu().performIdentifierAction(itemId, 0));
    }
}
