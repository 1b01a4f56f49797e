/*
 * Checks favourites, play history and playlists end to end through the More tab, and the stores
 * underneath them: TrackStore, PlaylistTable, PlaylistManager, TrackPlaylistManager and
 * AppSettings' playlist id counter. UI tests act on rows through their option popup menus and the
 * dialogs they open. Drag and swipe are driven by calling the attached ItemTouchHelper's callback
 * directly, found by reflection. Each UI change is then checked against both the visible list and
 * a fresh TrackStore read. Lists and counts fill asynchronously, so checks poll with waitFor.
 */
package com.melsalin.mp3downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalin.mp3downloads.model.MyPlayListObject;
import com.melsalin.mp3downloads.model.TrackObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

/** Favourites, history and playlists in the More tab, and the stores under them. */
public class LibraryTest extends AppTestBase {

    @Test
    public void favouritesAddRefuseListDragRemoveAndSwipe() throws Exception {
        RecyclerView tracks = startWithTracks();
        // Row 0 is Morning Light (id 900001) and row 1 is Harbor Lights (id 900002). The
        // favourites list shows the later addition first, and adding row 0 a second time is
        // refused with a toast.
        menu(tracks, 0, R.id.menu_add_favorite);
        assertEquals("Added track to favorites successfully", toast());
        menu(tracks, 1, R.id.menu_add_favorite);
        menu(tracks, 0, R.id.menu_add_favorite);
        assertEquals("This track already exists in the favorites", toast());

        RecyclerView favs = list(find(more().getChildFragmentManager(), FavoriteFragment.class), R.id.recycle_view);
        waitFor(() -> favs.getAdapter().getItemCount() == 2);
        assertEquals("[Harbor Lights, Morning Light]", titles(favs));

        // Calling onMove directly stands in for a drag gesture. It reorders both the adapter and
        // the stored favourite order, as the id check shows.
        callback(favs).onMove(favs, row(favs, 0), row(favs, 1));
        assertEquals("[Morning Light, Harbor Lights]", titles(favs));
        assertEquals("[900001, 900002]", ids(new TrackStore(activity).getFavoriteTracks()));

        menu(favs, 0, R.id.menu_remove);
        waitFor(() -> favs.getAdapter().getItemCount() == 1);
        assertEquals("[Harbor Lights]", titles(favs));
        // A swipe toward START removes the last favourite, both on screen and in the store.
        callback(favs).onSwiped(row(favs, 0), ItemTouchHelper.START);
        assertEquals(0, favs.getAdapter().getItemCount());
        assertTrue(new TrackStore(activity).getFavoriteTracks().isEmpty());
    }

    @Test
    public void historyListsPlayedTracksNewestFirstAndEdits() throws Exception {
        RecyclerView tracks = startWithTracks();
        // Plays row 2, then row 5, then row 2 again. The history ends with two entries and Glass
        // Tides (900003) first, so replaying a track moves it to the front rather than adding a
        // duplicate.
        for (int i : new int[]{2, 5, 2}) {
            row(tracks, i).itemView.performClick();
            idle();
        }
        assertEquals(900003, service.getCurrentTrack().getId());

        RecyclerView history = list(find(more().getChildFragmentManager(), HistoryFragment.class), R.id.recycle_view);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("[Glass Tides, Slow Sunday]", titles(history));
        assertDownloadBroadcastsRedraw(history);

        callback(history).onMove(history, row(history, 0), row(history, 1));
        assertEquals("[Slow Sunday, Glass Tides]", titles(history));
        assertEquals("[900006, 900003]", ids(new TrackStore(activity).getHistoryTracks()));

        menu(history, 1, R.id.menu_remove);
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        // A swipe toward END also removes a history entry.
        callback(history).onSwiped(row(history, 0), ItemTouchHelper.END);
        assertEquals(0, history.getAdapter().getItemCount());
        assertTrue(new TrackStore(activity).getHistoryTracks().isEmpty());
    }

    @Test
    public void playlistsCreateAddOpenRenameRemoveTrackAndDelete() throws Exception {
        RecyclerView tracks = startWithTracks();
        MoreFragment more = more();
        more.getView().findViewById(R.id.btn_new_playlist).performClick();
        // A name made only of spaces is refused, and the dialog stays open for the next attempt.
        submit("  ");
        assertEquals("Invalid playlist name", toast());
        submit("Road");
        RecyclerView strip = more.getView().findViewById(R.id.recyclerview);
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        more.getView().findViewById(R.id.btn_add_new).performClick();
        // The strip's add button opens the same create dialog, which refuses a name that already
        // exists.
        submit("Road");
        assertEquals("Playlist Road already existed. Please try again", toast());
        submit("Chill");
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        assertEquals("[Chill, Road]", titles(strip));
        assertRebindDropsCover(strip, 0, R.id.image);

        menu(tracks, 0, R.id.menu_add_playlist);
        // Confirming the add-to-playlist dialog without picking a playlist only shows a toast.
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No item selected, Please try again!", toast());
        for (String toast : new String[]{"Add Morning Light to Playlist Road successed", "Track already exists in Playlist Road"}) {
            menu(tracks, 0, R.id.menu_add_playlist);
            // Position 1 in the dialog list is Road. The first pass adds Morning Light and the
            // second is refused as a duplicate, so Road's count becomes "1 track".
            inDialog(ListView.class).performItemClick(null, 1, 1);
            button(AlertDialog.BUTTON_POSITIVE);
            assertEquals(toast, toast());
        }
        waitFor(() -> "1 track".equals(text(row(strip, 1), R.id.txt_count)));

        // This button opens PlaylistDetailsFragment with every playlist. Tapping its row 1 opens
        // PlaylistTracksFragment for Road.
        more.getView().findViewById(R.id.btn_more).performClick();
        idle();
        RecyclerView all = list(find(activity.getSupportFragmentManager(), PlaylistDetailsFragment.class), R.id.recycle_view);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertRebindDropsCover(all, 0, R.id.image);
        row(all, 1).itemView.performClick();
        idle();
        Fragment open = find(activity.getSupportFragmentManager(), PlaylistTracksFragment.class);
        RecyclerView inList = list(open, R.id.recycle_view);
        waitFor(() -> inList.getAdapter().getItemCount() == 1);
        assertEquals("Road", ((TextView) open.getView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals("[Morning Light]", titles(inList));
        assertDownloadBroadcastsRedraw(inList);

        menu(strip, 1, R.id.menu_rename);
        // Renaming to the name of another playlist is refused. A fresh name shows up in the full
        // list as well.
        submit("Chill");
        assertEquals("Playlist Chill already existed. Please try again", toast());
        menu(strip, 1, R.id.menu_rename);
        submit("Road Trip");
        waitFor(() -> "Road Trip".equals(text(row(all, 1), R.id.txt_name)));

        menu(inList, 0, R.id.menu_remove);
        assertEquals("Remove track successful", toast());
        // Removing the track updates both the open list and the strip's count text, which reads "0
        // track" at zero.
        waitFor(() -> inList.getAdapter().getItemCount() == 0 && "0 track".equals(text(row(strip, 1), R.id.txt_count)));

        menu(all, 1, R.id.menu_delete);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete playlist successful", toast());
        waitFor(() -> strip.getAdapter().getItemCount() == 1 && all.getAdapter().getItemCount() == 1);
        assertEquals("[Chill]", titles(strip));

        // With more playlists than the dialog shows, rows reused on scrolling to the end name their own playlist.
        PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(activity));
        // Inserts straight into the table, bypassing the dialogs, which gives 25 playlists in all,
        // so the last list position is 24.
        for (int i = 0; i < 24; i++) table.insertPlaylist(new MyPlayListObject(100 + i, "List " + i, "", 0));
        List<MyPlayListObject> playlists = table.getAllPlaylists();
        menu(tracks, 0, R.id.menu_add_playlist);
        ListView choices = inDialog(ListView.class);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 400);
        // Ten scrolls of 380 px in a 400 px window reach the end. Each visible row must then show
        // the name that getAllPlaylists gives at that position, which requires the dialog and the
        // table to use the same order.
        for (int i = 0; i < 10; i++) choices.scrollListBy(380);
        assertEquals(24, choices.getLastVisiblePosition());
        for (int i = 0; i < choices.getChildCount(); i++) {
            assertEquals(playlists.get(choices.getFirstVisiblePosition() + i).getName(), ((TextView) choices.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void trackDaoStatusFavouriteHistoryAndInsertKeepsStoredColumns() {
        TrackStore store = new TrackStore(RuntimeEnvironment.getApplication());
        int[] status = {1, 2, 3, 4, 5};
        for (int i = 0; i < status.length; i++) {
            TrackObject t = store.getTrack(900001 + i);
            t.setDownloadStatus(status[i]);
            t.setLocalPath("/MusicMp3/" + t.getId() + ".mp3");
            // Even indexes use updateStatus and odd ones updateStatusAndPath. That is why 900001
            // keeps an empty path while 900002 gets its new one.
            if (i % 2 == 0) store.updateStatus(t); else store.updateStatusAndPath(t);
        }
        // With statuses 1 to 4, ids 900001 to 900004 count as downloaded; 900005, with status 5,
        // does not. Only statuses 1 and 2 are pending, and status 2 marks the downloading track.
        assertEquals("[900004, 900003, 900002, 900001]", ids(store.getDownloadedTracks()));
        assertEquals("[900002, 900001]", ids(store.getPendingTracks()));
        assertEquals("", store.getTrack(900001).getLocalPath());
        assertEquals("/MusicMp3/900002.mp3", store.getTrack(900002).getLocalPath());
        assertEquals(900002, store.getDownloadingTrack().getId());
        TrackObject second = store.getTrack(900002);
        second.setDownloadStatus(0);
        store.updateStatus(second);
        // With no track at status 2, getDownloadingTrack returns an object whose id is 0, not
        // null.
        assertEquals(0, store.getDownloadingTrack().getId());

        TrackObject a = store.getTrack(900007), b = store.getTrack(900008);
        a.setFavorite(3); b.setFavorite(9); a.setHistory(5); b.setHistory(0);
        store.updateFavorite(a); store.updateFavorite(b); store.updateHistory(a); store.updateHistory(b);
        // Favourite values 9 and 3 list 900008 before 900007. A history value of 0 leaves 900008
        // out of the history.
        assertEquals("[900008, 900007]", ids(store.getFavoriteTracks()));
        assertEquals("[900007]", ids(store.getHistoryTracks()));
        assertTrue(store.isFavorite(900007) && !store.isFavorite(900009) && !store.isFavorite(123));

        // Saving over an existing id keeps the stored title, favourite and history. Saving a new
        // id inserts it, and its history value 8 places it before 900007's 5.
        store.save(track(900007, "Overwritten", null));
        TrackObject kept = store.getTrack(900007);
        assertEquals("Late Tram Home 3 5", kept.getTitle() + " " + kept.getFavorite() + " " + kept.getHistory());
        TrackObject fresh = track(555, "New Song", null);
        fresh.setHistory(8);
        store.save(fresh);
        assertEquals("New Song", store.getTrack(555).getTitle());
        assertEquals("[555, 900007]", ids(store.getHistoryTracks()));
    }

    @Test
    public void playlistIdCounterAndCountImageUpdates() throws Exception {
        startApp();
        AppSettings settings = new AppSettings(activity);
        PlaylistManager playlists = new PlaylistManager(activity);
        PlaylistDialogs.showCreatePlaylistDialog(activity);
        submit("Mix");
        // Creating "Mix" moves the counter to 2. The refused duplicate leaves it there, and its
        // dialog stays open until the negative button.
        assertEquals(2, settings.getPlaylistIdCount());
        PlaylistDialogs.showCreatePlaylistDialog(activity);
        submit("Mix");
        assertEquals(2, settings.getPlaylistIdCount());
        button(AlertDialog.BUTTON_NEGATIVE);

        PlaylistDialogs.showAddToPlaylistDialog(activity, track(4242, "Outside", "http://localhost/img/outside.jpg"));
        // The neutral button creates a new playlist from the add dialog and puts the track in it.
        // The playlist takes the track's image, and the counter moves to 3.
        button(AlertDialog.BUTTON_NEUTRAL);
        submit("For Track");
        assertEquals(3, settings.getPlaylistIdCount());
        assertEquals("For Track 1 http://localhost/img/outside.jpg", describe(playlists.getPlaylist(2)));
        assertTrue(new TrackPlaylistManager(activity).containsTrack(2, 4242) && new TrackStore(activity).hasTrack(4242));

        PlaylistDialogs.showAddToPlaylistDialog(activity, new TrackStore(activity).getTrack(900010));
        inDialog(ListView.class).performItemClick(null, 0, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        // Adding a second track raises the count to 2 and replaces the playlist image with that
        // track's image.
        assertEquals("For Track 2 http://localhost/img/album4.jpg", describe(playlists.getPlaylist(2)));

        ArrayList<TrackObject> linked = new TrackStore(activity).getTracksByPlaylist(2);
        // Tracks read by playlist carry the linked playlist id, which removeTrackFromPlaylist uses
        // to find the playlist.
        assertEquals(2, linked.get(0).getLinkedPlaylistId());
        TrackObject signal = linked.get(0).getId() == 900010 ? linked.get(0) : linked.get(1);
        PlaylistDialogs.removeTrackFromPlaylist(activity, signal);
        // Removing the newest track brings the image back to the remaining track's image. Removing
        // both leaves count 0 and an empty image, and the repeated removal of the same track does
        // not push the count below 0.
        assertEquals("For Track 1 http://localhost/img/outside.jpg", describe(playlists.getPlaylist(2)));
        PlaylistDialogs.removeTrackFromPlaylist(activity, new TrackStore(activity).getTracksByPlaylist(2).get(0));
        PlaylistDialogs.removeTrackFromPlaylist(activity, signal);
        assertEquals("For Track 0 ", describe(playlists.getPlaylist(2)));
    }

    @Test
    public void bundledDatabaseIsCopiedOnlyWhenMissing() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Deleting the file forces open to copy the bundled database, which lists 16 tracks.
        ctx.deleteDatabase("DataOLDB.db");
        new DatabaseManager(ctx).open();
        TrackStore store = new TrackStore(ctx);
        assertEquals(16, store.getTracksByTypeAndGenre(0, 0).size());
        TrackObject t = store.getTrack(900005);
        t.setFavorite(7);
        store.updateFavorite(t);
        // Closes the shared handle so the next open starts fresh. The favourite surviving the
        // reopen shows that an existing file is not copied over again.
        DatabaseManager.getDatabase(ctx).close();

        new DatabaseManager(ctx).open();
        assertTrue(new TrackStore(ctx).isFavorite(900005));
    }

    private RecyclerView startWithTracks() throws Exception {
        startApp();
        Fragment music = find(activity.getSupportFragmentManager(), MusicFragment.class);
        RecyclerView list = list(find(music.getChildFragmentManager(), TrackSortFragment.class), R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        return list;
    }

    private MoreFragment more() {
        // Clicks the bottom-bar entry on every call, so the More tab is shown again even if
        // another screen replaced it.
        activity.findViewById(R.id.ll_bottom_more).performClick();
        idle();
        return find(activity.getSupportFragmentManager(), MoreFragment.class);
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        // Unlike BrowseTest's version, a missing fragment fails the test at once.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int i) {
        // Uses a 3000 px tall layout so that more rows get view holders than a screen-sized layout
        // would give.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(i);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // A missing holder gives null, so a waitFor comparison simply fails and retries instead of
        // throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.txt_name));
        // Returns the list's toString, such as "[Chill, Road]", for comparing with expected
        // strings.
        return out.toString();
    }

    private static String ids(List<TrackObject> tracks) {
        List<Integer> out = new ArrayList<>();
        for (TrackObject t : tracks) out.add(t.getId());
        return out.toString();
    }

    private static TrackObject track(int id, String title, String artist) {
        TrackObject t = new TrackObject();
        t.setId(id);
        t.setTitle(title);
        // The third argument is stored as the track's image.
        t.setImage(artist);
        return t;
    }

    private static String describe(MyPlayListObject p) {
        return p.getName() + " " + p.getCount() + " " + p.getImage();
    }

    /** The callback the list's attached ItemTouchHelper drives on a drag or swipe. */
    private static ItemTouchHelper.Callback callback(RecyclerView rv) throws Exception {
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        // ItemTouchHelper adds itself to the RecyclerView as an item decoration when attached, so
        // the decorations are searched for it and its private mCallback field is read.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i));
        }
        throw new AssertionError("no ItemTouchHelper attached");
    }

    /** Opens the row's option menu and picks an item. */
    private static void menu(RecyclerView rv, int position, int item) {
        // The option button shows a popup menu. performIdentifierAction then runs the chosen
        // item's handler as a tap would.
        row(rv, position).itemView.findViewById(R.id.btn_option).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static AlertDialog dialog() {
        // Idles first so that a dialog whose show was posted is up before it is checked and cast.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d.isShowing());
        return (AlertDialog) d;
    }

    private static <T extends View> T inDialog(Class<T> type) {
        return child(dialog().getWindow().getDecorView(), type);
    }

    private static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Types a name into the latest dialog's field and presses its positive button. */
    private static void submit(String name) {
        inDialog(EditText.class).setText(name);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    private static <T extends View> T child(View root, Class<T> type) {
        // A depth-first search that returns the first view of the type it meets, the root
        // included, or null.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = child(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
