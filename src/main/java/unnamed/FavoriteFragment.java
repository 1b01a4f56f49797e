/*
 * Lists favourite tracks from TrackStore, plays a track when it is tapped, and lets rows be swiped
 * and dragged through a SwipeDragCallback built on the adapter. onCreateView creates the store,
 * builds the views, starts the first load and only then registers a receiver. A refresh-favorite
 * broadcast reloads the whole list with the progress bar showing. Play and save-status broadcasts
 * only redraw rows, and percent broadcasts pass the download progress to the adapter. The receiver
 * is unregistered in onDestroy.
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

/**
 * Favorites list backed by TrackStore.getFavoriteTracks. It supports swipe and drag.
 */
public class FavoriteFragment extends Fragment{
    private RecyclerView recyclerView;
    private FavoriteTrackAdapter favoriteAdapter;
    private ArrayList<TrackObject> tracks;
    private TrackStore trackStore;
    UiThreadTask loadTask;
    private View emptyView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ItemTouchHelper touchHelper;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        activity = getActivity();
        // The store has to exist before loadFavorites runs, because the load task reads it.
        trackStore = new TrackStore(activity);
        initViews(view);
        // This runs after initViews because the load immediately uses progressBar and the adapter.
        loadFavorites();
        registerReceiver();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        favoriteAdapter = new FavoriteTrackAdapter(activity);
        recyclerView.setAdapter(favoriteAdapter);
        favoriteAdapter.setOnItemClickListener(new FavoriteTrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(activity, position, favoriteAdapter.getTracks());
            }
        });
        // The bar is not hidden here, since loadFavorites makes it visible right away and the task
        // hides it.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Swipe and drag gestures on this RecyclerView go to SwipeDragCallback, which is given the
        // favourite adapter.
        SwipeDragCallback itemTouchCallback = new SwipeDragCallback(favoriteAdapter);
        touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadFavorites() {
        // Any load still pending is cancelled and dropped before a new one starts, for example
        // when refresh broadcasts come in quick succession.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        tracks = new ArrayList<>();
        // The bar appears on every load, including reloads triggered by the refresh broadcast.
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                loadedTracks = trackStore.getFavoriteTracks();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                tracks = loadedTracks;
                progressBar.setVisibility(View.GONE);
                favoriteAdapter.setTracks(tracks);
                // The whole empty panel shows when there are no favourites, and any favourites
                // hide it.
                if (tracks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action reloads from the store. The other actions work on the rows already
            // in the adapter.
            if (action.equals("action.ACTION_REFRESH_FAVORITE")) {
                loadFavorites();
            } else if (action.equals("action.intent.track.current.play")) {
                if (favoriteAdapter != null)
                    favoriteAdapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (favoriteAdapter != null)
                    favoriteAdapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (favoriteAdapter != null) {
                    // A broadcast without the percent extra counts as 0 percent.
                    int percent = intent.getIntExtra("percent", 0);
                    favoriteAdapter.setPercent( percent);
                }
            }else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (favoriteAdapter != null) {
                    // Sets the adapter's percent back to 0, then redraws so every row shows the
                    // change.
                    favoriteAdapter.setPercent(0);
                    favoriteAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.ACTION_REFRESH_FAVORITE");
        mIntentFilter.addAction("action.intent.track.current.play");
        mIntentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        mIntentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        mIntentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        // The receiver is registered on the activity through getActivity(), so it outlives this
        // fragment unless onDestroy removes it.
        getActivity().registerReceiver(receiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy. A failure, such as the receiver not
        // being registered, is printed and ignored.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
