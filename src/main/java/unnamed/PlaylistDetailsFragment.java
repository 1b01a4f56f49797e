/*
 * Shows every saved playlist in a vertical list with a progress bar, an empty-state message and a
 * back button, and hands a tapped playlist to the listener set by the caller. onCreateView creates
 * the store, wires the views, starts the first load and then registers a receiver that reloads on
 * the playlist-refresh action. Each load cancels the previous task and shows the progress bar; on
 * completion it fills the adapter and toggles the empty view. setListener must be called before a
 * row is tapped, because the click handler calls the listener directly; MoreFragment does this
 * before adding the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.MyPlayListObject;

import java.util.ArrayList;

public class PlaylistDetailsFragment extends Fragment {

    /**
     * Holds an empty list while a load is pending, and the loaded list afterwards.
     */
    private ArrayList<MyPlayListObject> playlists;
    private PlaylistVerticalAdapter playlistAdapter;
    private PlaylistManager playlistStore;
    UiThreadTask playlistLoadTask;

    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);
        activity = getActivity();
        playlistStore = new PlaylistManager(activity);
        initViews(view);
        // Runs after initViews because it shows the progress bar that initViews looks up.
        loadPlaylists();
        registerRefreshReceiver();
        return view;
    }

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView txtEmpty;
    private TextView txtTitle;
    private ImageView btnBack;

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        playlistAdapter = new PlaylistVerticalAdapter(activity);
        recyclerView.setAdapter(playlistAdapter);
        playlistAdapter.setListener(new PlaylistVerticalAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyPlayListObject playlist = playlistAdapter.getPlaylists().get(position);
                listener.onPlaylistSelected(playlist);
            }
        });

        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        txtEmpty = view.findViewById(R.id.txt_empty);
        txtEmpty.setText("No playlist");
        // Hidden until a load completes with no playlists.
        emptyView.setVisibility(View.GONE);

        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText("Playlist");
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top entry of the manager this fragment was added to, which removes this
                // screen when it is on top.
                getFragmentManager().popBackStack();
            }
        });
    }

    private OnMediaSelectedListener listener;

    public void setListener(OnMediaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads only on the refresh action; it is registered in onCreateView and removed in
     * onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.ACTION_REFRESH_MYPLAYLIST")) {
                loadPlaylists();
            }
        }
    };

    private void loadPlaylists() {
        // A pending task is cancelled so that its result never reaches the views after a newer
        // load has started.
        if (playlistLoadTask != null) {
            playlistLoadTask.cancel();
            playlistLoadTask = null;
        }

        playlists = new ArrayList<>();
        // Shown for every load, including reloads from the receiver, and hidden again in
        // onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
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

                progressBar.setVisibility(View.GONE);
                playlistAdapter.setPlaylists(playlists);
                // For example, zero playlists leaves the list empty and shows the "No playlist"
                // message; one or more hides it.
                if (playlists.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        playlistLoadTask.start();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ACTION_REFRESH_MYPLAYLIST");
        // Registered on the activity returned by getActivity(), the same context that onDestroy
        // unregisters from.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Wrapped so that an exception from getActivity() or unregisterReceiver is printed and
        // super.onDestroy() still runs.
        try {
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

}
