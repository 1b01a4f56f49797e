/*
 * Builds the playlist screen: a horizontal strip of saved playlists above a two-page
 * History/Favorite pager, plus buttons that create a playlist or open the full playlist list.
 * onCreateView creates the store and settings before initViews, loadPlaylists and applyColorStyle,
 * because those read them and the views. A broadcast receiver registered on the host activity
 * reloads the strip or recolours the accents when a matching action arrives, until onDestroy
 * unregisters it. Picking a playlist here, or in the pushed PlaylistDetailsFragment that calls
 * back through OnMediaSelectedListener, pushes a PlaylistTracksFragment into R.id.frameMore on the
 * activity's back stack, and handleBackPress pops those pushed screens.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.AlbumObject;
import com.melsalin.mp3downloads.model.MyPlayListObject;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment implements View.OnClickListener, OnMediaSelectedListener {

    /**
     * Replaced on each load: an empty list when the load starts, then the loaded list when the
     * task posts its result.
     */
    private ArrayList<MyPlayListObject> playlists;
    private PlaylistHorizontalAdapter playlistAdapter;
    private PlaylistManager playlistStore;
    /**
     * Latest load task; a new load cancels the previous one, so only the most recent result
     * updates the views.
     */
    UiThreadTask playlistLoadTask;

    /**
     * Host activity captured in onCreateView; it is the context for the store, the settings, the
     * adapters and the receiver's registration and unregistration.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        activity = getActivity();
        playlistStore = new PlaylistManager(activity);
        // Created before applyColorStyle runs, since that method reads the colour theme from these
        // settings.
        settings = new AppSettings(activity);

        initViews(view);
        loadPlaylists();
        // Registered after initViews, because a received broadcast calls loadPlaylists or
        // applyColorStyle, and both touch the views set up there.
        registerRefreshReceiver();
        applyColorStyle();
        return view;
    }

    /**
     * Only the two actions added in registerRefreshReceiver pass its filter; a refresh reloads the
     * strip and a colour change re-applies the theme.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.ACTION_REFRESH_MYPLAYLIST")) {
                loadPlaylists();
            } else if (action.equals("action.INTENT_CHANGE_COLOR_STYLE")) {
                applyColorStyle();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ACTION_REFRESH_MYPLAYLIST");
        filter.addAction("action.INTENT_CHANGE_COLOR_STYLE");
        activity.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy rather than with the view, so the receiver lives as long as
        // this fragment instance.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private ImageView btnAddNew, btnMore;
    private View btnNewPlaylist, viewBgBtnNewPlaylist;
    private ImageView imgNewPlaylist;
    private TextView txtNewPlaylist, txtPlaylist;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private HistoryFragment historyFragment;
    private FavoriteFragment favoriteFragment;
    private AppSettings settings;
    private View viewTabDivider;

    /**
     * Sets every view field used later, so it must run before any load or colour update.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.hasFixedSize();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        playlistAdapter = new PlaylistHorizontalAdapter(activity);
        recyclerView.setAdapter(playlistAdapter);
        playlistAdapter.setListener(new PlaylistHorizontalAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyPlayListObject playlist = playlistAdapter.getPlaylists().get(position);
                openPlaylist(playlist);
            }
        });

        btnAddNew = view.findViewById(R.id.btn_add_new);
        btnMore = view.findViewById(R.id.btn_more);
        btnNewPlaylist = view.findViewById(R.id.btn_new_playlist);
        btnAddNew.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnNewPlaylist.setOnClickListener(this);
        // The button's height is the adapter's item size plus AppUtils.dpToPx(activity, 20), so
        // the button and the strip it replaces when there are no playlists share one size basis.
        btnNewPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                playlistAdapter.getItemSize() + AppUtils.dpToPx(activity, 20)));

        viewBgBtnNewPlaylist = view.findViewById(R.id.view_bg_btn_new_playlist);
        imgNewPlaylist = view.findViewById(R.id.img_new_playlist);
        txtPlaylist = view.findViewById(R.id.txt_playlist);
        txtNewPlaylist = view.findViewById(R.id.txt_new_playlist);

        viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Fragments and titles are built in the same order, so each title sits at its fragment's
        // index: 0 is History, 1 is Favorite.
        List<Fragment> listFragment = new ArrayList<Fragment>();
        historyFragment = new HistoryFragment();
        favoriteFragment = new FavoriteFragment();
        listFragment.add(historyFragment);
        listFragment.add(favoriteFragment);
        List<String> listTitle = new ArrayList<>();
        listTitle.add("History");
        listTitle.add("Favorite");
        pagerAdapter.setData(listFragment, listTitle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // An offscreen limit equal to the page count keeps both pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout = view.findViewById(R.id.tab_layout);
        // Passing false means the tabs are built once from the adapter and are not rebuilt if the
        // adapter's data changes later.
        tabLayout.setupWithViewPager(viewPager, false);

        viewTabDivider = view.findViewById(R.id.view_tab_divider);
    }

    /**
     * The last pushed screens, kept so handleBackPress can check whether one is visible; each push
     * replaces the reference.
     */
    PlaylistDetailsFragment playlistFragment;
    PlaylistTracksFragment playlistTracksFragment;

    private void openPlaylist(MyPlayListObject playlist) {
        // Strip taps and onPlaylistSelected both end up in showPlaylistTracks.
        showPlaylistTracks(playlist);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The add icon and the large new-playlist button open the same create dialog; which of
        // them is visible depends on whether any playlist exists.
        switch (id) {
            case R.id.btn_add_new:
            case R.id.btn_new_playlist:
                PlaylistDialogs.showCreatePlaylistDialog(activity);
                break;
            case R.id.btn_more:
                showMoreFragment();
                break;
        }
    }

    private void showMoreFragment() {
        // A fresh list screen is made on each tap, with this fragment as its listener, so a pick
        // there comes back through onPlaylistSelected.
        playlistFragment = new PlaylistDetailsFragment();
        playlistFragment.setListener(this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Using add rather than replace leaves whatever is already in R.id.frameMore attached; the
        // back-stack entry lets a pop remove only the new screen.
        transaction.add(R.id.frameMore, playlistFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Public and re-run by the receiver; each call cancels any pending task before starting a new
     * one.
     */
    public void loadPlaylists() {
        if (playlistLoadTask != null) {
            playlistLoadTask.cancel();
        }

        // Reset before the task starts, so until the new result is posted the field holds an empty
        // list.
        playlists = new ArrayList<>();
        playlistLoadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's playlists.
            ArrayList<MyPlayListObject> loadedPlaylists;
            @Override
            protected void doInBackground() {
                loadedPlaylists = playlistStore.getAllPlaylists();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                playlists = loadedPlaylists;

                playlistAdapter.setPlaylists(playlists);
                // With at least one playlist, the large create button hides and the small add and
                // more icons show; with zero playlists only the large button is visible.
                if (playlists.size() > 0) {
                    btnNewPlaylist.setVisibility(View.GONE);
                    btnAddNew.setVisibility(View.VISIBLE);
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    btnNewPlaylist.setVisibility(View.VISIBLE);
                    btnAddNew.setVisibility(View.GONE);
                    btnMore.setVisibility(View.GONE);
                }
            }
        };
        playlistLoadTask.start();
    }

    /**
     * Reads the theme on every call, so a colour-change broadcast picks up the new primary colour;
     * the playlist label gets a drawable built from the content background colour and that primary
     * colour.
     */
    private void applyColorStyle() {
        ColorTheme theme = settings.getColorTheme();
        txtPlaylist.setBackground(AppUtils.createBackgroundDrawable(ContextCompat.getColor(activity, R.color.view_content_background), theme.getPrimaryColor()));
        tabLayout.setSelectedTabIndicatorColor(theme.getPrimaryColor());
        viewTabDivider.setBackgroundColor(theme.getPrimaryColor());
    }

    @Override
    public void onPlaylistSelected(MyPlayListObject playlist) {
        // Called back by PlaylistDetailsFragment; the tracks screen is added to the same container
        // on top of it.
        showPlaylistTracks(playlist);
    }

    private void showPlaylistTracks(MyPlayListObject playlist) {
        playlistTracksFragment = new PlaylistTracksFragment();
        Bundle args = new Bundle();
        // The playlist travels as a Parcelable in the arguments bundle under
        // KEY_MYPLAYLIST_OBJECT.
        args.putParcelable("KEY_MYPLAYLIST_OBJECT", playlist);
        playlistTracksFragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameMore, playlistTracksFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onAlbumSelected(AlbumObject album) {

    }

    // Pops a visible child screen; returns true only when nothing was popped.
    public boolean handleBackPress() {
        // Either screen being visible is enough; one press pops only the top entry, so two stacked
        // screens take two presses.
        if ((playlistFragment != null && playlistFragment.isVisible()) || (playlistTracksFragment != null && playlistTracksFragment.isVisible())) {
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }
}
