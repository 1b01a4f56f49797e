/*
 * Searches tracks either in a local TrackStore or through an online API, and shows them in a
 * RecyclerView whose source a Local/Online spinner picks. Typing drives it: in local mode each
 * text change reloads matches at once. In online mode each change starts a SuggestTask thread,
 * whose result reaches the Handler and fills the drop-down, and a full search waits for the editor
 * action, the search icon, a suggestion pick or a spinner change. loadTracks replaces the list and
 * its task, and online scrolling pages on through the nextPage URL that parseTracks records.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Current search text, set by focused text changes, a suggestion pick or the clear button, and
     * read by performSearch.
     */
    private String query = "";
    /**
     * Rows from the end at which the next online page is requested.
     */
    private int pageThreshold = 5;
    /**
     * False for spinner position 0 (Local), true otherwise; chooses TrackStore or the network for
     * loads and suggestions.
     */
    private boolean onlineMode = false;

    private Activity activity;

    private ImageView clearButton;
    private TrackStore trackStore;
    private AppSettings settings;
    private TextSpinnerAdapter modeAdapter;
    private Spinner modeSpinner;

    /**
     * Latest load task; loadTracks cancels it before starting another, while loadMoreTracks
     * replaces it without cancelling.
     */
    UiThreadTask loader;
    private ProgressBar progressBar;
    private RecyclerView trackList;
    private TrackAdapter2 trackAdapter;
    private ArrayList<TrackObject> tracks;
    private View emptyView;
    private TextView emptyText;
    /**
     * URL of the next online page, written by parseTracks; empty means no more pages, which stops
     * both the scroll listener and loadMoreTracks.
     */
    private String nextPage = "";

    /**
     * Set just before loadMoreTracks and cleared when its page arrives or a new load starts, so
     * scrolling does not request a second page meanwhile.
     */
    private boolean loadingMore;
    private int lastVisible, totalItems;

    private InputMethodManager inputManager;

    /**
     * The suggestion fetch last started; cancelling only sets its flag, so the thread still
     * finishes its request but drops the result.
     */
    SuggestTask suggestTask;
    Thread searchThread;

    /**
     * What the drop-down shows: replaced by a finished SuggestTask, or by an empty list in local
     * mode.
     */
    List<String> suggestions;
    AutoCompleteTextView searchInput;

    /**
     * SuggestTask runs on its own thread and reaches the views by posting here. Code 0 shows
     * suggestions only if online mode is still on when the message is handled.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.getData().getInt("message1") == 0 && onlineMode) {
                showSuggestions();
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);

        // activity, trackStore and settings must be set before initViews, which reads settings and
        // ends in loadTracks; registerReceiver also uses activity.
        activity = getActivity();
        trackStore = new TrackStore(activity);
        settings = new AppSettings(activity);

        initViews(view);
        registerReceiver();

        return view;
    }

    /**
     * Wires the input, list, paging and spinner, lays out the search bar by the saved option, then
     * shows the empty state.
     */
    private void initViews(View view) {
        clearButton = view.findViewById(R.id.img_clear_text_search);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput = view.findViewById(R.id.auto_text);
        // Threshold 1 lets the drop-down appear after one typed character.
        searchInput.setThreshold(1);
        searchInput.setDropDownVerticalOffset(2);
        searchInput.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchInput.setHint("Enter keyword to search");
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes while the input lacks focus leave query, the clear button, the
                // drop-down and the list untouched.
                if (searchInput.hasFocus()) {
                    query = s.toString();
                    Log.e("SearchFragment", "onTextChanged()--->modeOnline : " + onlineMode);
                    if (onlineMode) {
                        // The older request is flagged first, so its late result cannot replace
                        // the newer one's.
                        if (suggestTask != null) {
                            suggestTask.cancel(true);
                            suggestTask = null;
                        }
                        // An empty text starts no request and only hides the clear button.
                        if (!TextUtils.isEmpty(query)) {
                            clearButton.setVisibility(View.VISIBLE);
                            startSuggest(query);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } else {
                        // Local mode has no suggestions: an empty list clears the drop-down, and
                        // the list reloads on every keystroke, so typing "ab" runs two searches,
                        // the first cancelled if it is still running.
                        suggestions = new ArrayList<>();
                        showSuggestions();
                        if (!TextUtils.isEmpty(query)) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                        loadTracks(query);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action hides the keyboard and is consumed by returning true; an empty
                // query only shows a toast.
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        0);
                if (!TextUtils.isEmpty(query)) {
                    performSearch();
                } else {
                    Toast.makeText(activity,
                            "Please enter a name to search!",
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });


        /* tracklist */
        trackList = view.findViewById(R.id.recycle_view);
        trackList.setHasFixedSize(true);
        trackList.setNestedScrollingEnabled(false);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        trackList.setLayoutManager(mLayoutManager);

        trackAdapter = new TrackAdapter2(activity);

        trackList.setAdapter(trackAdapter);

        // Same manager set just above, read by the scroll listener on each scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) trackList.getLayoutManager();
        trackList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts are refreshed on every scroll, before the mode and busy checks.
                totalItems = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                if (!onlineMode) return;
                if (loadingMore) return;
                // With pageThreshold 5 and 20 rows, paging starts once the last visible position
                // reaches 15, since 20 <= 15 + 5.
                if (totalItems <= (lastVisible + pageThreshold)) {
                    if (TextUtils.isEmpty(nextPage)) return;
                    loadingMore = true;
                    loadMoreTracks();
                }
            }
        });

        trackAdapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Plays from the adapter's current list, so the position matches the rows on
                // screen, including paged ones.
                AppUtils.playTrack(activity, position, trackAdapter.getTracks());
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        0);
            }
        });

        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");

        modeSpinner = view.findViewById(R.id.spinner_mode);
        // Tints a new drawable from the spinner background's constant state white with SRC_ATOP
        // and sets it back.
        Drawable img = modeSpinner.getBackground().getConstantState().newDrawable();
        img.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        modeSpinner.setBackground(img);


        view.findViewById(R.id.img_search).setOnClickListener(this);

        initSpinner();

        /* reset searchview paddings */
        final View vSpinner = view.findViewById(R.id.view_spinner);
        final View vCorner = view.findViewById(R.id.view_oval_corner);
        // Option 0 shows the mode spinner and makes room for it with the spinner-width padding and
        // corner margin; any other value hides it and uses the "if_gone" dimensions.
        if (settings.getShowOptionSearch() == 0) {
            vSpinner.setVisibility(View.VISIBLE);
            int padding = getResources().getDimensionPixelOffset(R.dimen.searchview_autotext_padding_left);
            int padding_right = getResources().getDimensionPixelOffset(R.dimen.searchview_autotext_padding_right);
            searchInput.setPadding(padding, 0, padding_right, 0);
            searchInput.requestLayout();

            int margin_left = getResources().getDimensionPixelOffset(R.dimen.searchview_spinner_width);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCorner.getLayoutParams();
            lp.leftMargin = margin_left;
            vCorner.requestLayout();
        }else {
            vSpinner.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelOffset(R.dimen.searchview_autotext_padding_left_if_gone);
            int padding_right = getResources().getDimensionPixelOffset(R.dimen.searchview_autotext_padding_right);
            searchInput.setPadding(padding, 0, padding_right, 0);
            searchInput.requestLayout();

            int margin_left = getResources().getDimensionPixelOffset(R.dimen.view_corner_margin_if_gone);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCorner.getLayoutParams();
            ValueAnimator.ofInt(lp.leftMargin, margin_left);
            lp.leftMargin = margin_left;
            vCorner.requestLayout();

        }

        // An empty keyword makes loadTracks show the empty view without starting a task.
        loadTracks("");

    }

    private void initSpinner() {
        setupSpinner();
    }

    /**
     * Position 0 is Local and 1 Online; each selection sets the mode and reruns the search with
     * the current query.
     */
    private void setupSpinner() {
        String[] modes = new String[]{"Local", "Online"};
        modeAdapter = new TextSpinnerAdapter(activity, modes);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    onlineMode = false;
                } else {
                    onlineMode = true;
                }
                modeAdapter.setSelectedIndex(position);
                performSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Online, a pending suggestion fetch is cancelled and the drop-down closed so a late
     * suggestion cannot cover the results; in both modes the list then reloads for query.
     */
    private void performSearch() {
        if (onlineMode) {
            if (suggestTask != null) {
                suggestTask.cancel(true);
                suggestTask = null;
            }

            searchInput.dismissDropDown();
            searchInput.clearFocus();
        }
        loadTracks(query);
    }

    /**
     * Resets paging state and the list before every load, so a page from an earlier search cannot
     * be appended to new results.
     */
    private void loadTracks(final String keyword) {
        // A load still running for the old list must not touch the new one.
        if (loader != null) loader.cancel();
        loadingMore = false;
        nextPage = "";
        tracks = new ArrayList<TrackObject>();
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Empty keyword: the adapter gets the fresh empty list and the empty view shows, with no
        // task started.
        if (TextUtils.isEmpty(keyword)) {
            trackAdapter.setTracks(tracks);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        loader = new UiThreadTask(activity) {
            // Kept in the task, so a cancelled task cannot overwrite a newer load's tracks.
            ArrayList<TrackObject> loadedTracks;
            @Override
            protected void doInBackground() {
                // The online URL is a format string decoded from a constant, filled with the
                // encoded keyword and then the API key from settings; parseTracks also records
                // nextPage.
                if (onlineMode) {
                    String url = String.format(DeviceRegistration.decodeBase64(ApiUrls.encodedApiUrl), AppUtils.encodeQuery(keyword), settings.getJamendoApiKey());
                    loadedTracks = parseTracks(url);
                } else {
                    loadedTracks = trackStore.search(keyword);
                }
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                // loadMoreTracks later adds and removes its loading row on this list.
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
     * Appends the next online page: a null loading row is added to tracks and reported, the page
     * at nextPage is fetched, then the null is removed and the new tracks go to the adapter.
     */
    private void loadMoreTracks() {
        if (TextUtils.isEmpty(nextPage)) return;
        // The null row goes at the end; with 20 tracks it is index 20, which notifyItemInserted
        // reports.
        tracks.add(null);
        trackAdapter.notifyItemInserted(tracks.size() - 1);
        loader = new UiThreadTask(activity) {
            // Starts empty, so a page requested after a switch to local mode adds nothing.
            ArrayList<TrackObject> moreTracks = new ArrayList<TrackObject>();

            @Override
            protected void doInBackground() {
                if (onlineMode) {
                    moreTracks = parseTracks(nextPage);
                }
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                loadingMore = false;
                // Removing the last entry drops the loading row; the size after removal, 20 in the
                // example, is that row's old index.
                tracks.remove(tracks.size() - 1);
                trackAdapter.notifyItemRemoved(tracks.size());
                trackAdapter.addTracks(moreTracks);
            }
        };
        loader.start();
    }

    /**
     * Wraps code under key message1 so background threads can reach the Handler.
     */
    public void sendHandlerMessage(int code) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", code);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Element 1 of the top-level JSON array holds entries whose first item is the text;
     * Html.fromHtml turns each into plain text. Exceptions are printed: one before the list exists
     * returns null, one during parsing returns the entries added so far.
     */
    public static List<String> fetchSuggestions(String query) {
        List<String> suggestions = null;
        try {
            String response = HttpUtil.get(String.format(
                    "http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&q=%s&format=5&alt=json",
                    URLEncoder.encode(query, "UTF-8")));

            suggestions = new ArrayList<String>();

            JSONArray json = new JSONArray(response).getJSONArray(1);
            for (int i = 0; i < json.length(); i++) {
                suggestions.add(Html.fromHtml(json.getJSONArray(i).getString(0)).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return suggestions;
    }

    /**
     * Each call starts a new thread; only the newest task is kept, for the next cancel.
     */
    private void startSuggest(String query) {
        suggestTask = new SuggestTask(query);
        searchThread = new Thread(suggestTask);
        searchThread.start();
    }

    /**
     * Drop-down adapter that inflates item_popup_windows per new row and reuses views through the
     * holder in the view tag, so findViewById runs only for new rows.
     */
    public class SuggestionAdapter extends ArrayAdapter<String> {

        Context context;
        int layoutRes;
        private List<String> items;

        public SuggestionAdapter(Context context, int layoutRes,
                                 List<String> items) {
            super(context, layoutRes, items);
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionHolder holder;
            if (convertView == null) {
                holder = new SuggestionHolder();
                LayoutInflater inflater = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = inflater.inflate(R.layout.item_popup_windows,
                        null);

                holder.label = convertView
                        .findViewById(R.id.tv_suggestion);

                convertView.setTag(holder);
            } else {
                holder = (SuggestionHolder) convertView.getTag();
            }

            String data = items.get(position);
            holder.label.setText(data);
            return convertView;
        }

        class SuggestionHolder {
            TextView label;
        }
    }

    /**
     * Builds a new adapter over the current suggestions each time and opens the drop-down; a pick
     * sets query to that text and searches. Exceptions are printed, not thrown.
     */
    public void showSuggestions() {
        try {
            final SuggestionAdapter adapter = new SuggestionAdapter(
                    getActivity(), R.layout.item_popup_windows, suggestions);
            searchInput.setAdapter(adapter);
            searchInput.showDropDown();

            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                            0);
                    query = suggestions.get(position);
                    performSearch();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches suggestions for one query on its own thread; the cancel flag is checked only after
     * the fetch.
     */
    class SuggestTask implements Runnable {
        private boolean cancelled = false;
        private String query;

        public SuggestTask(String query) {
            this.query = query;

        }

        public void cancel(boolean flag) {
            cancelled = flag;
        }

        @Override
        public void run() {
            List<String> list = null;
            list = fetchSuggestions(query);

            // A cancelled task or a failed fetch neither replaces suggestions nor posts a message.
            if (!cancelled && list != null) {
                suggestions = list;
                sendHandlerMessage(0);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Clear resets the input and query, closes the drop-down and keyboard, and the following
        // search with an empty query shows the empty list; the search icon runs query as is.
        switch (view.getId()) {
            case R.id.img_clear_text_search:
                // Cancelled before setText, so no late suggestion reopens the drop-down.
                if (suggestTask != null) {
                    suggestTask.cancel(true);
                    suggestTask = null;
                }
                searchInput.setText("");
                searchInput.dismissDropDown();
                searchInput.clearFocus();
                query = "";
                clearButton.setVisibility(View.GONE);
                inputManager
                        .hideSoftInputFromWindow(searchInput.getWindowToken(),
                                0);
                performSearch();
                break;
            case R.id.img_search:
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        0);
                performSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Play-state and save-status broadcasts redraw all rows, percent updates pass the percent
     * extra (0 if absent) to the adapter, and a finished save resets it to 0 and redraws.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals("action.ACTION_REFRESH_HISTORY")) {
                // history refreshes need no update here
            } else if (action.equals("action.intent.track.current.play")) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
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
     * Registered on the activity from onCreateView and removed in onDestroy; the actions match
     * refreshReceiver's branches.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ACTION_REFRESH_HISTORY");
        filter.addAction("action.intent.track.current.play");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        activity.registerReceiver(refreshReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        try {
            // An unregister failure, such as for a receiver that was never registered, is printed
            // rather than thrown.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Fetches url and maps each results entry to a TrackObject from name, image, artist_name, id,
     * audio, album_id and artist_id. An empty response gives an empty list; a JSONException stops
     * parsing and keeps the tracks built so far, so a bad fifth entry returns the first four.
     */
    private ArrayList<TrackObject> parseTracks(String url) {
        ArrayList<TrackObject> parsedTracks = new ArrayList<>();

        String jsonStr = HttpUtil.get(url);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject headers = jsonObject.getJSONObject("headers");
                // A substring test on the whole headers object decides whether there is a next
                // page; the last page clears it.
                if (headers.toString().contains("next")) nextPage = headers.getString("next");
                else nextPage = "";
                JSONArray results = jsonObject.getJSONArray("results");
                if (results.length() > 0) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject songJson = results.getJSONObject(i);

                        String name = songJson.getString("name");
                        String imageUrl = songJson.getString("image");
                        String artistName = songJson.getString("artist_name");
                        int songId = songJson.getInt("id");
                        String stream_link = songJson.getString("audio");

                        int album_id = songJson.getInt("album_id");
                        int artist_id = songJson.getInt("artist_id");

                        TrackObject trackObject = new TrackObject();
                        trackObject.setTitle(name);
                        trackObject.setImage(imageUrl);
                        trackObject.setAuthor(artistName);
                        trackObject.setId(songId);
                        trackObject.setUrl(stream_link);
                        trackObject.setAlbumId(album_id);
                        trackObject.setArtistId(artist_id);
                        parsedTracks.add(trackObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsedTracks;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }
}
