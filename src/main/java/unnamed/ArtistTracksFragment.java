/*
 * Shows one artist's tracks in a list and keeps that list in step with playback and download
 * broadcasts. onCreateView reads the artist from the arguments, builds the views, starts a load
 * through TrackStore and then registers the receiver. That order is needed because the title needs
 * the artist, and loadTracks uses the progress bar, the adapter and the artist id. The receiver
 * reloads the list on a favorites refresh and otherwise only redraws the adapter or passes it a
 * download percent. Tapping a row hands its position and the adapter's list to AppUtils.playTrack.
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
import com.melsalin.mp3downloads.model.ArtistObject;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

public class ArtistTracksFragment extends Fragment {

    private ArrayList<TrackObject> tracks;
    private ProgressBar progressBar;
    private TrackAdapter2 adapter;
    private RecyclerView recyclerView;

    private View emptyView;
    private TextView emptyText;
    private TextView titleText;
    private ImageView backButton;
    private TrackStore dataSource;
    /**
     * Holds the load in progress so that loadTracks can cancel it before starting another one.
     */
    UiThreadTask loadTask;
    private ArtistObject artist;
    private Activity activity;

    /**
     * Registered in onCreateView and unregistered in onDestroy; only the five actions added in
     * registerReceiver reach it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A favorites refresh reloads the whole list from the store, because tracks may have
            // been added or removed.
            if (action.equals("action.ACTION_REFRESH_FAVORITE")){
                loadTracks();
            }
            else if (action.equals("action.intent.track.current.play")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (adapter != null) {
                    // A broadcast without a "percent" extra counts as 0.
                    int percent = intent.getIntExtra("percent", 0);
                    adapter.setPercent(percent);
                }
            }else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (adapter != null) {
                    // Clears the progress value before the redraw so that finished rows stop
                    // showing the last percent.
                    adapter.setPercent(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);
        activity = getActivity();
        dataSource = new TrackStore(activity);

        // The fragment must be created with arguments holding this key; getArguments() returning
        // null would throw here.
        artist = getArguments().getParcelable("KEY_ARTIST_OBJECT");
        initViews(view);
        loadTracks();
        registerReceiver();
        return view;
    }
    private void initViews(View view){
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackAdapter2(activity);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the adapter's list rather than the tracks field, so the position indexes
                // exactly the rows on screen.
                AppUtils.playTrack(activity, position, adapter.getTracks());
            }
        });
        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Stays hidden until a finished load returns no tracks.
        emptyView.setVisibility(View.GONE);

        titleText = view.findViewById(R.id.txt_title);
        titleText.setText(artist.getName());

        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }
    private void loadTracks(){
        // Cancels any earlier load that is still running and drops it before a new one starts.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // The field holds an empty list while loading; onPostExecute replaces it with the loaded
        // result.
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                // Queries the store by artist id; onPostExecute then applies the result to the
                // views.
                loadedTracks = dataSource.getTracksByArtist(artist.getId());
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                tracks = loadedTracks;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);
                // The result must be non-null. For example, 0 tracks shows the "No Track" view,
                // and 3 tracks hides it.
                if (tracks.size()>0){
                    emptyView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.track.current.play");
        filter.addAction("action.ACTION_REFRESH_FAVORITE");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    public void onDestroy() {
        // Wrapped so that a failed unregister, such as for a receiver that was never registered,
        // still lets super.onDestroy run.
        try {
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
