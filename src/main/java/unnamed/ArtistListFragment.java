/*
 * Shows artists in a three-column grid that a type spinner and a genre spinner filter, and opens
 * an ArtistTracksFragment for a tapped artist. onCreateView builds the views and starts two tasks:
 * one fills the genre spinner, and the other loads artists for the current typeId and genreId. A
 * spinner selection changes one id and calls loadArtists, which cancels the pending task before it
 * starts a new one. Opening an artist adds the detail fragment on top of the list and on the back
 * stack. handleBackPressed pops it while it is visible.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.melsalin.mp3downloads.model.ArtistObject;

import java.util.ArrayList;

public class ArtistListFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Activity activity;
    private ArtistRepository artistStore;
    private GenreRepository genreStore;
    private RecyclerView recyclerView;
    private ArtistAdapter artistAdapter;
    private ArrayList<ArtistObject> artists;
    private ArrayList<Genre> genres;
    private ProgressBar progressBar;
    private TextView emptyText;
    UiThreadTask loadTask;
    private Spinner typeSpinner, genreSpinner;
    /**
     * Type filter for queryArtists. It is 0 before any selection, and after that it is the spinner
     * position plus one.
     */
    private int typeId = 0;
    private StringSpinnerAdapter typeAdapter;
    /**
     * Genre filter for queryArtists. It is 0 before any selection, and after that it is the
     * selected Genre's id.
     */
    private int genreId = 0;
    private StringSpinnerAdapter genreAdapter;
    /**
     * Holds the last detail fragment opened. handleBackPressed checks whether it is visible to
     * decide whether to pop the back stack.
     */
    ArtistTracksFragment artistFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artist_sort_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        artistStore = new ArtistRepository(activity);
        genreStore = new GenreRepository(activity);
        artistAdapter = new ArtistAdapter(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(artistAdapter);
        artistAdapter.setOnItemClickListener(new ArtistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every tap opens the detail screen straight away, reading the artist from the
                // adapter's list at the tapped position.
                ArtistObject artist = artistAdapter.getArtists().get(position);
                showArtistDetail(artist);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        emptyText = (TextView) view.findViewById(R.id.txt_result);
        emptyText.setText("No Track");
        emptyText.setVisibility(View.GONE);
        genreSpinner = (Spinner) view.findViewById(R.id.spinner_genres);
        typeSpinner = (Spinner) view.findViewById(R.id.spinner_type);
        // The spinners are wired before the first loads, because the genre task installs its
        // adapter on genreSpinner when it finishes.
        setupSpinners();
        loadGenres();
        // The initial artist query uses typeId 0 and genreId 0.
        loadArtists();
    }

    private void setupSpinners() {
        setupTypeSpinner();
    }

    private void setupTypeSpinner() {
        // The array order fixes the type ids through position + 1: BEST OF is 1, TRENDING is 2 and
        // LATEST is 3.
        String[] types = {"BEST OF", "TRENDING", "LATEST"};
        typeAdapter = new StringSpinnerAdapter(activity, types);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);
    }

    private void loadGenres() {
        // genres is an empty list while the genre task runs, and the task then swaps in the
        // repository's list.
        genres = new ArrayList<>();
        new UiThreadTask(activity) {
            @Override
            protected void doInBackground() {
                genres = genreStore.getGenres();
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                // Building the spinner here means it gets its adapter and listener only after
                // genres holds the loaded list.
                setupGenreSpinner();
            }
        }.start();
    }

    private void setupGenreSpinner() {
        // Each spinner index matches the same index in genres, and onItemSelected uses that to map
        // a position back to a Genre id.
        String[] genreNames = new String[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            Genre genre = genres.get(i);
            genreNames[i] = genre.getName().toUpperCase();
        }
        genreAdapter = new StringSpinnerAdapter(activity, genreNames);
        genreSpinner.setAdapter(genreAdapter);
        genreSpinner.setOnItemSelectedListener(this);
    }

    private void loadArtists() {
        // The earlier load is cancelled and dropped, so only the task for the latest filters stays
        // referenced.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // The adapter keeps its old artists until the new result is delivered.
        artists = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's artists.
            ArrayList<ArtistObject> loadedArtists;
            @Override
            protected void doInBackground() {
                loadedArtists = artistStore.queryArtists(typeId, genreId);
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                artists = loadedArtists;
                artistAdapter.setArtists(artists);
                progressBar.setVisibility(View.GONE);
                if (artists.size() > 0) {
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
        // One listener serves both spinners, and the parent's id selects which filter to update.
        switch (parent.getId()) {
            case R.id.spinner_genres:
                // Example: selecting position 0 sets genreId to genres.get(0).getId(), the id of
                // the first genre loaded.
                genreId = genres.get(position).getId();
                genreAdapter.setSelectedPosition(position);
                loadArtists();
                break;
            case R.id.spinner_type:
                // Example: LATEST at position 2 gives typeId 3. The reload begins before the
                // adapter records the selected position.
                typeId = position + 1;
                loadArtists();
                typeAdapter.setSelectedPosition(position);
                break;
        }
    }

    /**
     * No selection keeps the current filters, and no reload is started.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showArtistDetail(ArtistObject object) {
        artistFragment = new ArtistTracksFragment();
        Bundle args = new Bundle();
        // The artist goes into the detail fragment's arguments as a Parcelable under the key
        // KEY_ARTIST_OBJECT.
        args.putParcelable("KEY_ARTIST_OBJECT", object);
        artistFragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps the list underneath in frameArtist. addToBackStack lets a
        // later pop remove only the detail.
        transaction.add(R.id.frameArtist, artistFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns false after it pops a visible detail fragment, and true when no detail was showing
     * and nothing was popped.
     */
    public boolean handleBackPressed() {
        if (artistFragment != null && artistFragment.isVisible()) {
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }
}
