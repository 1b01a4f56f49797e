/*
 * Shows albums in a three-column grid that a type spinner and a genre spinner filter, and passes a
 * tapped album to an optional OnMediaSelectedListener. onCreateView builds the views and starts
 * two tasks: one fills the genre spinner, and the other loads albums for the current typeId and
 * genreId. Each spinner selection changes one of those two ids and calls loadAlbums again.
 * loadAlbums cancels the earlier task before it starts a new one, so loadTask only ever refers to
 * the newest album load.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.AlbumObject;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Activity activity;
    private AlbumRepository albumStore;
    private GenreRepository genreStore;
    private RecyclerView recyclerView;
    private AlbumAdapter albumAdapter;
    private ArrayList<AlbumObject> albums;
    private ArrayList<Genre> genres;
    private OnMediaSelectedListener albumListener;
    private ProgressBar progressBar;
    private TextView emptyText;
    UiThreadTask loadTask;
    private Spinner typeSpinner, genreSpinner;
    /**
     * Type filter passed to queryAlbums. It is 0 until the type spinner reports a selection, and
     * after that it is the position plus one, from 1 to 3.
     */
    private int typeId = 0;
    private StringSpinnerAdapter typeAdapter;
    /**
     * Genre filter passed to queryAlbums. It is 0 until the genre spinner reports a selection, and
     * after that it is the id of the chosen Genre.
     */
    private int genreId = 0;
    private StringSpinnerAdapter genreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_sort_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }

    /**
     * The click handler reads this field at click time, so the listener can be set before or after
     * the views exist. While it is null, taps on albums do nothing.
     */
    public void setAlbumListener(OnMediaSelectedListener albumListener) {
        this.albumListener = albumListener;
    }

    private void initViews(View view) {
        albumStore = new AlbumRepository(activity);
        genreStore = new GenreRepository(activity);
        albumAdapter = new AlbumAdapter(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (albumListener != null) {
                    AlbumObject album = albumAdapter.getAlbums().get(position);
                    albumListener.onAlbumSelected(album);
                }
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        emptyText = (TextView) view.findViewById(R.id.txt_result);
        emptyText.setText("No Track");
        emptyText.setVisibility(View.GONE);
        genreSpinner = (Spinner) view.findViewById(R.id.spinner_genres);
        typeSpinner = (Spinner) view.findViewById(R.id.spinner_type);
        // The spinners and the progress bar have to exist before loadGenres and loadAlbums run,
        // because both touch them.
        setupSpinners();
        loadGenres();
        // This first load runs with typeId and genreId both 0, before any spinner has reported a
        // selection.
        loadAlbums();
    }

    private void setupSpinners() {
        setupTypeSpinner();
    }

    private void setupTypeSpinner() {
        // The order of these labels sets the type ids: BEST OF gives 1, TRENDING gives 2 and
        // LATEST gives 3, through position + 1 in onItemSelected.
        String[] types = {"BEST OF", "TRENDING", "LATEST"};
        typeAdapter = new StringSpinnerAdapter(activity, types);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);
    }

    private void loadGenres() {
        // The field starts as an empty list while the task runs, and the task then replaces it
        // with the repository's result.
        genres = new ArrayList<>();
        new UiThreadTask(activity) {
            @Override
            protected void doInBackground() {
                genres = genreStore.getGenres();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                // The genre spinner is built only after the list arrives, so it gets its adapter
                // and listener only once genres holds the loaded list.
                setupGenreSpinner();
            }
        }.start();
    }

    private void setupGenreSpinner() {
        // Names are built in list order, so spinner position i matches genres.get(i), and
        // onItemSelected relies on that. An empty genre list gives a spinner with no entries.
        String[] genreNames = new String[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            Genre genre = genres.get(i);
            genreNames[i] = genre.getName().toUpperCase();
        }
        genreAdapter = new StringSpinnerAdapter(activity, genreNames);
        genreSpinner.setAdapter(genreAdapter);
        genreSpinner.setOnItemSelectedListener(this);
    }

    private void loadAlbums() {
        // A pending load is cancelled first, so a quick change of filters does not leave two album
        // loads queued against the same adapter.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // The adapter keeps showing the previous albums until onPostExecute hands it the new list.
        albums = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's albums.
            ArrayList<AlbumObject> loadedAlbums;
            @Override
            protected void doInBackground() {
                loadedAlbums = albumStore.queryAlbums(typeId, genreId);
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                albums = loadedAlbums;
                albumAdapter.setAlbums(albums);
                progressBar.setVisibility(View.GONE);
                // An empty result shows the empty text, and any albums hide it again.
                if (albums.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the parent's view id tells which filter changed.
        switch (parent.getId()) {
            case R.id.spinner_genres:
                // Example: picking the third genre sets genreId to genres.get(2).getId(), and that
                // works only because the spinner entries follow the list order.
                genreId = genres.get(position).getId();
                genreAdapter.setSelectedPosition(position);
                loadAlbums();
                break;
            case R.id.spinner_type:
                // Example: TRENDING at position 1 gives typeId 2. The new load starts before the
                // adapter records the selected position.
                typeId = position + 1;
                loadAlbums();
                typeAdapter.setSelectedPosition(position);
                break;
        }
    }

    /**
     * When nothing is selected, typeId and genreId keep their last values and no reload starts.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
