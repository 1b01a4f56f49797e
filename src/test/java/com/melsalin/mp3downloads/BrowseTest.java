/*
 * Starts the whole app through AppTestBase and checks how the bundled catalogue is browsed. It
 * covers the track tab's type and genre spinners, the album and artist grids opening their detail
 * screens, local search, the back key with the sliding player panel, and direct calls to the
 * repositories' query branches. Lists fill asynchronously, so most checks poll with waitFor. The
 * helpers find fragments by class, lay out a RecyclerView before tapping a row, and read titles
 * from the TrackAdapter2 behind a list.
 */
package com.melsalin.mp3downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsalin.mp3downloads.model.AlbumObject;
import com.melsalin.mp3downloads.model.ArtistObject;
import com.melsalin.mp3downloads.model.TrackObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlbumAdapter;
import unnamed.AlbumListFragment;
import unnamed.AlbumRepository;
import unnamed.ArtistListFragment;
import unnamed.ArtistRepository;
import unnamed.ArtistTracksFragment;
import unnamed.MusicFragment;
import unnamed.SearchFragment;
import unnamed.TrackAdapter2;
import unnamed.TrackListFragment;
import unnamed.TrackSortFragment;
import unnamed.TrackStore;

/** Browsing the bundled catalogue: tracks, albums, artists, local search and the back key. */
public class BrowseTest extends AppTestBase {

    @Test
    public void trackTabReloadsForTypeAndGenre() throws Exception {
        startApp();
        MusicFragment music = frag(MusicFragment.class);
        TabLayout tabs = music.getView().findViewById(R.id.tab_layout);
        assertEquals("Track", tabs.getTabAt(0).getText());
        assertEquals("Albums", tabs.getTabAt(1).getText());
        View page = find(music.getChildFragmentManager(), TrackSortFragment.class).getView();
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        final Spinner types = page.findViewById(R.id.spinner_type);
        final Spinner genres = page.findViewById(R.id.spinner_genres);
        // The spinners and the track list load separately, so the test waits for both the genre
        // adapter and all 16 tracks before asserting.
        waitFor(() -> genres.getAdapter() != null && list.getAdapter().getItemCount() == 16);
        assertEquals(Arrays.asList("ALL", "POP", "ROCK", "JAZZ", "ELECTRONIC"), items(genres));
        ((TrackAdapter2) list.getAdapter()).getTracks().get(0).setImage("");
        assertRebindDropsCover(list, 0, R.id.image);

        pick(types, 1);   // TRENDING
        pick(genres, 1);  // POP
        // Type position 1 with genre position 1 narrows the 16 tracks down to these two.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Morning Light", "Open Windows"), titles(list));

        pick(genres, 0);  // ALL lists every track whatever the type
        waitFor(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void albumOpensItsTracksAndBackPopsIt() throws Exception {
        startApp();
        MusicFragment music = frag(MusicFragment.class);
        ((TabLayout) music.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) music.getView().findViewById(R.id.viewpager)).getCurrentItem());
        final RecyclerView grid = list(find(music.getChildFragmentManager(), AlbumListFragment.class), R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        ((AlbumAdapter) grid.getAdapter()).getAlbums().get(0).setImage("");
        assertRebindDropsCover(grid, 0, R.id.img_thumb);

        // A tap while an update is pending has no position and opens nothing.
        grid.getAdapter().notifyDataSetChanged();
        // The pending notifyDataSetChanged leaves the holder without an adapter position, so the
        // click handler has nothing to open.
        grid.getChildAt(0).performClick();
        idle();
        assertNull(frag(TrackListFragment.class));

        // Position 2 opens the album titled "Late Tram Home". Its own track of the same name comes
        // first, then two other tracks.
        open(grid, 2, TrackListFragment.class, "Late Tram Home", "Late Tram Home", "Blue Kettle", "Rainy Avenue");

        // With a detail fragment on the stack, back only pops it; the rate dialog appears only
        // when there is nothing left to pop.
        activity.onBackPressed();
        idle();
        assertNull(frag(TrackListFragment.class));
        assertNull(rateDialog());

        // The album lists its own tracks, not those credited to the artist of the same number.
        open(grid, 4, TrackListFragment.class, "Open Windows", "Open Windows", "Lemon Sky", "Small Boats", "Quiet Fields")
                .getView().findViewById(R.id.btn_back).performClick();
        idle();
        assertNull(frag(TrackListFragment.class));
    }

    @Test
    public void artistOpensItsTracksAndBackPopsIt() throws Exception {
        startApp();
        // This bottom-bar entry shows the ArtistListFragment grid of five artists.
        activity.findViewById(R.id.ll_bottom_radio).performClick();
        idle();
        final RecyclerView grid = list(frag(ArtistListFragment.class), R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 5);

        ArtistTracksFragment artist = open(grid, 3, ArtistTracksFragment.class, "Neon Fieldwork", "Signal Garden", "Pixel Weather", "Highway Hum");
        // The detail list uses the recycle_view id, not the grid's recycler_view, and its rows
        // redraw on each download broadcast.
        assertDownloadBroadcastsRedraw(list(artist, R.id.recycle_view));

        activity.onBackPressed();
        idle();
        assertNull(frag(ArtistTracksFragment.class));
        assertNull(rateDialog());

        // The artist's tracks include one credited from another artist's album.
        open(grid, 4, ArtistTracksFragment.class, "Maple and Tide", "Open Windows", "Lemon Sky", "Small Boats", "Quiet Fields", "Glass Tides")
                .getView().findViewById(R.id.btn_back).performClick();
        idle();
        assertNull(frag(ArtistTracksFragment.class));
    }

    @Test
    public void localSearchListsMatchingStoredTracks() throws Exception {
        startApp();
        activity.findViewById(R.id.ll_bottom_search).performClick();
        idle();
        View page = frag(SearchFragment.class).getView();
        assertEquals("Local", ((Spinner) page.findViewById(R.id.spinner_mode)).getSelectedItem());
        AutoCompleteTextView input = page.findViewById(R.id.auto_text);
        final RecyclerView list = page.findViewById(R.id.recycle_view);
        View empty = page.findViewById(R.id.view_empty);
        // Before anything is typed, the empty view is showing.
        assertEquals(View.VISIBLE, empty.getVisibility());

        input.requestFocus();
        // Matching ignores case: "light" finds "Morning Light" and "Harbor Lights", and "RAIN"
        // later finds "Rust and Rain" and "Rainy Avenue". The results come back in the order
        // asserted.
        input.setText("light");
        waitFor(() -> titles(list).equals(Arrays.asList("Morning Light", "Harbor Lights")));
        assertEquals(View.GONE, empty.getVisibility());
        assertDownloadBroadcastsRedraw(list);
        input.setText("RAIN");
        waitFor(() -> titles(list).equals(Arrays.asList("Rust and Rain", "Rainy Avenue")));
        input.setText("zzz");
        // A query with no match empties the list and brings the empty view back.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);

        View clear = page.findViewById(R.id.img_clear_text_search);
        // The clear button is visible while the field has text. Clearing empties the field and the
        // list, and hides the button again.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        idle();
        assertEquals("", input.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        // Pressing the keyboard's search action on an empty field only shows a toast and loads
        // nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("Please enter a name to search!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void backCollapsesPanelThenAsksToRateAndExitFinishes() throws Exception {
        startApp();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // settle runs the panel's slide animation, because the panel state changes only when the
        // animation ends.
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The first back press only collapses the expanded panel and shows no dialog. The second
        // one, with nothing left to collapse or pop, asks to rate, and its positive button
        // finishes the activity.
        activity.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertNull(rateDialog());

        activity.onBackPressed();
        idle();
        AlertDialog dialog = rateDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Genre 0 lists every album/artist whatever the type, other genres join on both; an empty search asks nothing. */
    @Test
    public void storeQueriesTakeTheirAllAndEmptyBranches() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AlbumRepository albums = new AlbumRepository(app);
        // A zero second argument returns all five albums; with 2 and 4, only ids 1 and 4 match.
        assertEquals(5, albums.queryAlbums(3, 0).size());
        List<Integer> ids = new ArrayList<>();
        for (AlbumObject a : albums.queryAlbums(2, 4)) ids.add(a.getId());
        assertEquals(Arrays.asList(1, 4), ids);
        ArtistRepository artists = new ArtistRepository(app);
        assertEquals(5, artists.queryArtists(1, 0).size());
        ids.clear();
        for (ArtistObject a : artists.queryArtists(3, 1)) ids.add(a.getId());
        assertEquals(Arrays.asList(2, 5), ids);

        TrackStore store = new TrackStore(app);
        // Empty and null queries return nothing. Upper-case "LIGHT" finds the same two tracks as
        // the screen's "light".
        assertEquals(0, store.search("").size());
        assertEquals(0, store.search(null).size());
        assertEquals(2, store.search("LIGHT").size());
    }

    // ---- helpers ----

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private <T extends Fragment> T frag(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** Taps a grid cell and checks the detail screen's title and tracks. */
    private <T extends Fragment> T open(RecyclerView grid, int position, Class<T> type, String title,
                                        String... tracks) throws Exception {
        tapRow(grid, position);
        T detail = frag(type);
        assertEquals(title, ((TextView) detail.getView().findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = list(detail, R.id.recycle_view);
        waitFor(() -> titles(list).equals(Arrays.asList(tracks)));
        return detail;
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add((String) spinner.getAdapter().getItem(i));
        return out;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        ArrayList<TrackObject> tracks = ((TrackAdapter2) list.getAdapter()).getTracks();
        // A list without tracks yet gives an empty result, so waitFor can poll before the adapter
        // has data.
        if (tracks != null) for (TrackObject t : tracks) out.add(t.getTitle());
        return out;
    }

    private static void tapRow(RecyclerView rv, int position) {
        // Forces a 1080 by 1920 layout so that view holders exist; without a layout,
        // findViewHolderForAdapterPosition has no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The latest dialog if it is the showing "Rate for us" one (the startup ad spinner is another). */
    private static AlertDialog rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was ever shown or the latest one has been dismissed. The
        // dialog is then recognised by its title text.
        if (d == null || !d.isShowing()) return null;
        TextView title = d.findViewById(R.id.alertTitle);
        return title != null && "Rate for us".equals(title.getText().toString()) ? (AlertDialog) d : null;
    }
}
