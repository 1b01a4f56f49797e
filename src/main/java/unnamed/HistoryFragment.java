/*
 * Lists history tracks from TrackStore, plays a track when it is tapped, and lets rows be swiped
 * and dragged through a SwipeDragCallback on a TrackAdapter. onCreateView creates the store,
 * builds the views, starts the first load, then registers a receiver on the stored activity. A
 * refresh-history broadcast reloads the list with the progress bar showing. Play and save-status
 * broadcasts redraw rows, and percent broadcasts forward the download progress to the adapter.
 * onDestroy unregisters the receiver through the same stored activity.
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
 * History list backed by TrackStore.getHistoryTracks. It supports swipe and drag.
 */
public class HistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private TrackAdapter historyAdapter;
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
        // The store is created before loadHistory runs, because the load task reads from it.
        trackStore = new TrackStore(activity);
        initViews(view);
        // This is called after initViews because the load at once uses progressBar and
        // historyAdapter.
        loadHistory();
        registerReceiver();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        historyAdapter = new TrackAdapter(activity);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(activity, position, historyAdapter.getTracks());
            }
        });
        // The bar is left as it is here; loadHistory shows it right after and the task hides it
        // when the load finishes.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Swipe and drag gestures on the history list are handled by SwipeDragCallback, which
        // holds historyAdapter.
        SwipeDragCallback itemTouchCallback = new SwipeDragCallback(historyAdapter);
        touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadHistory() {
        // A pending history load is cancelled and dropped, so only the latest task stays in
        // loadTask.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        tracks = new ArrayList<>();
        // The bar shows on the first load and on every reload from the refresh broadcast.
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                loadedTracks = trackStore.getHistoryTracks();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                tracks = loadedTracks;
                progressBar.setVisibility(View.GONE);
                historyAdapter.setTracks(tracks);
                // No history shows the empty panel, and at least one track hides it.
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
            // Only this action queries the store again. The other actions act on the rows already
            // loaded.
            if (action.equals("action.ACTION_REFRESH_HISTORY")) {
                loadHistory();
            } else if (action.equals("action.intent.track.current.play")) {
                if (historyAdapter != null)
                    historyAdapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (historyAdapter != null)
                    historyAdapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (historyAdapter != null) {
                    // A broadcast without the percent extra counts as 0 percent.
                    int percent = intent.getIntExtra("percent", 0);
                    historyAdapter.setPercent( percent);
                }
            }else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (historyAdapter != null) {
                    // Resets the adapter's percent to 0 and redraws every row.
                    historyAdapter.setPercent(0);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.ACTION_REFRESH_HISTORY");
        mIntentFilter.addAction("action.intent.track.current.play");
        mIntentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        mIntentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        mIntentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        // The receiver is registered on the activity saved in onCreateView, the same reference
        // onDestroy uses to unregister it.
        activity.registerReceiver(receiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy. If it was never registered, the
        // exception is printed and swallowed.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
