/*
 * Lists tracks filtered by two spinners: a fixed three-entry type list and a genre list loaded
 * from GenreRepository. initViews sets up the list, fills the type spinner and starts the genre
 * load and the first track load together. The fragment is the listener for both spinners and tells
 * them apart by view id. Each selection stores typeIndex or genreId and reloads through
 * TrackStore.getTracksByTypeAndGenre, which reads both fields. A receiver redraws the adapter for
 * playback and save-progress broadcasts.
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
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.ArrayList;

public class TrackSortFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Captured in onCreateView and reused for registering and unregistering the receiver.
     */
    Activity activity;
    private ProgressBar progressBar;
    private Spinner genreSpinner, typeSpinner;
    private GenreRepository genreSource;
    private TrackStore dataSource;
    UiThreadTask loadTask;

    private ArrayList<Genre> genres;
    private ArrayList<TrackObject> tracks;
    private TrackAdapter2 adapter;
    private RecyclerView recyclerView;
    private StringSpinnerAdapter typeAdapter, genreAdapter;
    /**
     * Both start at 0, so the first load asks for type 0 and genre 0. After a selection, typeIndex
     * is the spinner position plus one.
     */
    private int typeIndex = 0, genreId =0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("action.intent.track.current.play")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (adapter != null) {
                    int percent = intent.getIntExtra("percent", 0);
                    adapter.setPercent(percent);
                }
            }else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (adapter != null) {
                    adapter.setPercent(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_sort_fragment, container, false);
        activity = getActivity();
        initViews(view);
        registerReceiver();
        return view;
    }
    private void initViews(View view) {
        dataSource = new TrackStore(activity);
        genreSource = new GenreRepository(activity);
        adapter = new TrackAdapter2(activity);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(activity, position, adapter.getTracks());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Hidden until loadTracks shows it for a request.
        progressBar.setVisibility(View.GONE);

        genreSpinner = view.findViewById(R.id.spinner_genres);
        typeSpinner = view.findViewById(R.id.spinner_type);
        initSpinners();
        // The genre and track loads run independently; the genre spinner gets its adapter only
        // after the genres arrive.
        loadGenres();
        loadTracks();
    }
    private void initSpinners(){
        setupTypeSpinner();
    }
    private void setupTypeSpinner(){
        // Positions 0 to 2 become typeIndex 1 to 3 in onItemSelected.
        String[] types = {"BEST OF","TRENDING","LATEST"};
        typeAdapter = new StringSpinnerAdapter(activity, types);
        typeSpinner.setAdapter(typeAdapter);
        // A Spinner usually reports its initial selection after layout, which calls onItemSelected
        // and reloads with typeIndex 1.
        typeSpinner.setOnItemSelectedListener(this);
    }
    private void loadGenres(){
        genres = new ArrayList<>();
        new UiThreadTask(activity) {
            @Override
            protected void doInBackground() {
                genres = genreSource.getGenres();
            }
            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                setupGenreSpinner();
            }
        }.start();
    }
    private void setupGenreSpinner(){
        String[] arr = new String[genres.size()];
        for (int i = 0; i<genres.size();i++){
            // Position i in the spinner matches genres.get(i), which onItemSelected relies on to
            // look up the id.
            arr[i] = genres.get(i).getName().toUpperCase();
        }
        genreAdapter = new StringSpinnerAdapter(activity, arr);
        genreSpinner.setAdapter(genreAdapter);
        genreSpinner.setOnItemSelectedListener(this);
    }
    private void loadTracks(){
        // Cancels and drops any earlier load before starting a new one.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                // Reads typeIndex and genreId when the task runs, so the request uses whatever the
                // spinners last set.
                loadedTracks = dataSource.getTracksByTypeAndGenre(typeIndex, genreId);
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                // This screen has no empty view; an empty result just shows an empty list.
                tracks = loadedTracks;
                adapter.setTracks(tracks);
                progressBar.setVisibility(View.GONE);
            }
        };
        loadTask.start();
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // One listener serves both spinners, so the view id picks which filter changes.
        int id = adapterView.getId();
        switch (id) {
            case R.id.spinner_genres:
                // For example, choosing the third genre sets genreId to genres.get(2).getId().
                genreId = genres.get(i).getId();
                genreAdapter.setSelectedPosition(i);
                loadTracks();
                break;
            case R.id.spinner_type:
                // For example, "TRENDING" at position 1 gives typeIndex 2.
                typeIndex = i+1;
                loadTracks();
                typeAdapter.setSelectedPosition(i);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.track.current.play");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        activity.registerReceiver(receiver, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the other track screens, this call is not in a try, so a failed unregister
        // propagates after super.onDestroy has run.
        activity.unregisterReceiver(receiver);
    }
}
