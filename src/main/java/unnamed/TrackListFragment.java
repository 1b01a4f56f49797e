/*
 * Shows the tracks of one album, passed as a parcelable under KEY_ALBUM_OBJECT, in a RecyclerView
 * filled from TrackStore by the album's id. onCreateView reads the album, builds the views, starts
 * the load and registers a broadcast receiver, which onDestroy unregisters. The receiver reloads
 * the list on favorite refreshes and redraws rows on playback and save-progress broadcasts.
 * Tapping a row plays from the adapter's list, and the back button pops the fragment back stack.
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
import com.melsalin.mp3downloads.model.AlbumObject;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

public class TrackListFragment extends Fragment {

    private Activity activity;

    private TrackStore trackStore;
    UiThreadTask loader;

    private ProgressBar progressBar;
    private RecyclerView trackList;
    private TrackAdapter2 trackAdapter;
    private ArrayList<TrackObject> tracks;
    private View emptyView;
    private TextView emptyText;
    private ImageView backButton;

    private TextView titleText;

    private AlbumObject album;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);

        activity = getActivity();
        trackStore = new TrackStore(activity);

        // The arguments must carry the album: initViews reads its name and the load its id.
        album = getArguments().getParcelable("KEY_ALBUM_OBJECT");

        // initViews must run first, since loadTracks uses the progress bar, adapter and empty view
        // it finds.
        initViews(view);
        loadTracks();

        registerReceiver();

        return view;
    }

    private void initViews(View view) {
        trackList = view.findViewById(R.id.recycle_view);
        trackList.setHasFixedSize(true);
        trackList.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        trackList.setLayoutManager(mLayoutManager);

        trackAdapter = new TrackAdapter2(activity);
        trackList.setAdapter(trackAdapter);
        trackAdapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(activity, position, trackAdapter.getTracks());
            }
        });

        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Hidden until a load returns no tracks.
        emptyView.setVisibility(View.GONE);

        titleText = view.findViewById(R.id.txt_title);
        titleText.setText(album.getName());

        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Cancels and drops any earlier load, shows the progress bar, then queries TrackStore by album
     * id and gives the result to the adapter, showing the empty view for zero tracks; rerun on
     * each favorite refresh.
     */
    private void loadTracks() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        tracks = new ArrayList<TrackObject>();
        progressBar.setVisibility(View.VISIBLE);
        loader = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                loadedTracks = trackStore.getTracksByAlbum(album.getId());
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                tracks = loadedTracks;
                progressBar.setVisibility(View.GONE);
                trackAdapter.setTracks(tracks);
                if (tracks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loader.start();
    }

    /**
     * Favorite refreshes reload the album's tracks; play and save-status broadcasts redraw all
     * rows; percent updates pass the percent extra, 0 if absent, to the adapter, and a finished
     * save resets it to 0 and redraws.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals("action.ACTION_REFRESH_FAVORITE")) {
                loadTracks();
            } else if (action.equals("action.intent.track.current.play")) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            }
            else
            if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (trackAdapter != null) {
                    int percent = intent.getIntExtra("percent", 0);
                    trackAdapter.setPercent(percent);
                }
            } else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (trackAdapter != null) {
                    trackAdapter.setPercent(0);
                    trackAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Called once from onCreateView; onDestroy unregisters, printing any failure instead of
     * throwing.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ACTION_REFRESH_FAVORITE");
        filter.addAction("action.intent.track.current.play");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        getActivity().registerReceiver(receiver,
                filter);
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
