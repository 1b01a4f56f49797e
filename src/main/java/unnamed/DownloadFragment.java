/*
 * Lists downloaded tracks from TrackStore in a vertical list, plays a track when it is tapped, and
 * keeps the list in step with download broadcasts. initViews sets up the views, marks the fragment
 * as loaded, registers the receiver and runs the first load. loadTracks(0) shows the progress bar.
 * The receiver calls loadTracks(1) for quiet reloads on the load-status and cancel broadcasts; for
 * the other actions it only redraws rows or updates progress. The receiver is registered on the
 * activity in initViews and unregistered in onDestroy.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

public class DownloadFragment extends Fragment {
    private RecyclerView recyclerView;
    private DownloadedTrackAdapter downloadAdapter;
    private ArrayList<TrackObject> tracks;
    private TrackStore trackStore;
    private UiThreadTask loadTask;
    private View emptyView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * This flag stays false until initViews has found the views. Before that, loadTracks returns
     * early rather than touch views that are still null.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        trackStore = new TrackStore(activity);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        downloadAdapter = new DownloadedTrackAdapter(activity);
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(new DownloadedTrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(activity, position, downloadAdapter.getTracks());
            }
        });
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // The flag is set before loadTracks(0) below; otherwise that first call would return
        // without loading anything.
        loaded = true;
        registerReceiver();
        loadTracks(0);
    }

    /**
     * type 0 is the first load and shows the progress bar. Any other value, such as the receiver's
     * 1, reloads without showing it.
     */
    public void loadTracks(int type) {
        // tracks is reset before the loaded check, so even an early return leaves it as an empty
        // list.
        tracks = new ArrayList<>();
        if (!loaded) {
            return;
        }
        // Only the initial load (type 0) shows the progress bar
        if (type == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Only the newest task stays referenced, because any older one is cancelled before the
        // field is overwritten.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;

            @Override
            protected void doInBackground() {
                loadedTracks = trackStore.getDownloadedTracks();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                tracks = loadedTracks;
                // The bar is hidden on every completion, including quiet reloads where it was
                // never shown.
                progressBar.setVisibility(View.GONE);
                downloadAdapter.setTracks(tracks);
                // The whole emptyView panel is toggled, not just the text, so the panel appears
                // whenever the download list is empty.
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
            // A change in play state only redraws the rows; the stored list is not queried again.
            if (action.equals("action.intent.track.current.play")) {
                if (downloadAdapter != null)
                    downloadAdapter.notifyDataSetChanged();
            } else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (downloadAdapter != null)
                    loadTracks(1);
            } else if (action.equals("action.INTENT_CANCEL_SAVE_FILE")) {
                if (downloadAdapter != null)
                    loadTracks(1);
            } else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (downloadAdapter != null) {
                    // A broadcast without the percent extra counts as 0 percent.
                    int percent = intent.getIntExtra("percent", 0);
                    // getDownloadingTrack must return a track here, because its id is read without a
                    // check.
                    TrackObject track = trackStore.getDownloadingTrack();
                    downloadAdapter.updateProgress(percent, track.getId());
                }
            } else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (downloadAdapter != null) {
                    // Sets the progress to percent 0 with track id 0, then redraws every row.
                    downloadAdapter.updateProgress(0,0);
                    downloadAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.intent.track.current.play");
        mIntentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        mIntentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        mIntentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        mIntentFilter.addAction("action.INTENT_CANCEL_SAVE_FILE");
        // The receiver is registered on the hosting activity, which is why onDestroy has to
        // unregister it to stop callbacks reaching this fragment.
        getActivity().registerReceiver(receiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. Any exception is printed
        // and ignored, so onDestroy still completes.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
