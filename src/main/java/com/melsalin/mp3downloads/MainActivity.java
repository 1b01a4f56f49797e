/*
 * Runs the app's main screen: a five-page ViewPager driven by a custom bottom bar, a sliding-up
 * player panel bound to PlayerServives, a background chain that saves queued tracks as MP3 files,
 * and banner and interstitial ads. onCreate wires the views, starts the download thread if none is
 * running and registers one BroadcastReceiver. onStart starts and binds the player service, whose
 * binder fills playerService, so player paths check it for null until that connection arrives. The
 * service and the download thread report back through broadcasts, which actionReceiver turns into
 * UI updates, panel moves and download restarts. Download state lives in the static volatile
 * downloadThread and isDownloading, which the download thread, the receiver and any later instance
 * of this activity in the same process all share.
 */
package com.melsalin.mp3downloads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.melsalin.mp3downloads.model.TrackObject;
import com.melsalin.mp3downloads.player.PlayerServives;
import de.hdodenhof.circleimageview.CircleImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import unnamed.TrackAdapter2;
import unnamed.TrackStore;
import unnamed.ArtistListFragment;
import unnamed.DownloadFragment;
import unnamed.MoreFragment;
import unnamed.MusicFragment;
import unnamed.SearchFragment;
import unnamed.TabPagerAdapter;
import unnamed.ColorTheme;
import unnamed.PlaylistDialogs;
import unnamed.UiThreadTask;
import unnamed.AppSettings;
import unnamed.TimeFormatter;
import unnamed.AppUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Containers for the two banner providers; setupAds shows at most one of them, chosen by
     * getShowBanner().
     */
    private View facebookAdsLayout, admobAdsLayout;
    //Define the admob banner ads
    private com.google.android.gms.ads.AdView admobBannerAd;
    //Define the facebook banner ads
    private AdView facebookBannerAd;
    //Define the bottom icon
    private ImageView bottomMusicIcon, bottomRadioIcon, bottomSearchIcon, bottomDownloadIcon, bottomMoreIcon;
    /**
     * Labels of the five bottom tabs; their colour follows the selected state set in selectTab,
     * while the icons above are tinted directly by applyIconColors.
     */
    private TextView bottomMusicText, bottomRadioText, bottomSearchText, bottomDownloadText, bottomMoreText;
    private LinearLayout bottomMusicLayout, bottomRadioLayout, bottomSearchLayout, bottomDownloadLayout;
    private LinearLayout bottomMoreLayout;

    private TabPagerAdapter pagerAdapter;
    private MusicFragment musicFragment;
    private ArtistListFragment artistFragment;
    private SearchFragment searchFragment;
    private DownloadFragment downloadedFragment;
    private MoreFragment moreFragment;

    /**
     * Page indices of the bottom tabs; they must match the order of the fragments added in
     * initViewPager, so index 1 (tabRadio) shows ArtistListFragment.
     */
    int tabMusic = 0, tabRadio = 1, tabSearch = 2, tabDownload = 3, tabMore = 4;
    /**
     * Index last passed to selectTab; applyIconColors and onBackPressed both read it.
     */
    int currentTab = tabMusic;

    /**
     * The same object as this, stored in onCreate for the anonymous listeners and helpers below.
     */
    private Activity hostActivity;
    private AppSettings appSettings;
    private ViewPager viewPager;

    private LinearLayout slidingHeader;
    private SeekBar seekBar;
    private TextView currentTimeText, totalTimeText,
            artistText, trackCountText,
            trackNameHeaderText, trackNameSecondText, trackNameText;
    private ProgressBar playProgressBar, playHeaderProgressBar;
    private ImageView playHeaderButton,
            nextButton,
            playPauseButton,
            backButton,
            repeatButton,
            shuffleButton,
            backgroundImage,
            slidingCoverImage;


    private CircleImageView coverImage;
    private View playlistPlayerView;
    private RecyclerView playerRecyclerView;
    private Bitmap defaultBitmap;
    private TrackAdapter2 playlistAdapter;
    private SlidingUpPanelLayout slidingPanel;
    private PlayerServives playerService;
    /**
     * Thread running the download chain; static and volatile so the download thread, the receiver
     * and any new instance of this activity in the process see one value. It is null when no chain
     * is known to be running, and that null check guards every restart in this class.
     */
    static volatile Thread downloadThread;
    private TrackStore trackStore;
    /**
     * Overwritten with the pending-track list by each downloadNext call on the download thread.
     */
    private ArrayList<TrackObject> trackList = new ArrayList<>();
    private View playHeaderLayout, circleImageContainer;
    private Animation rotateAnimation;
    /**
     * Cleared by the receiver on cancel, delete or network loss; the copy loop in downloadTrack
     * checks it once per chunk and stops when it reads false.
     */
    static volatile boolean isDownloading;
    /**
     * Non-cancelable spinner shown while an interstitial loads; the ad callbacks dismiss it once
     * an ad shows or fails.
     */
    private AlertDialog loadingDialog;
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Cached colour theme; applyTheme refreshes it from appSettings and selectTab uses it to tint
     * the icons.
     */
    private ColorTheme themeColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Settings, theme and store come first because selectTab, reached through initViewPager,
        // tints the icons with themeColors.
        appSettings = new AppSettings(this);
        themeColors = appSettings.getColorTheme();
        hostActivity = this;
        trackStore = new TrackStore(this);

        Log.e("MainActivity", "onCreate()---> : startttttttttttt");
        AppUtils.initialize(this);

        // Bottom views must be bound before initViewPager, whose selectTab(0) writes to the bottom
        // labels and icons.
        bindBottomViews();
        initViewPager();

        // bindPlayerViews also posts the root measurement that later sizes the rotating cover
        // through uiHandler.
        bindPlayerViews();
        bindSlidingPanel();

        applyTheme();

        setPlayerService(playerService);
        // downloadThread is static, so a chain started by an earlier instance of this activity in
        // the same process keeps a second one from starting here.
        if (downloadThread == null) {
            startDownloadThread();
        }

        List<String> list = new ArrayList<String>();
        list.add("6038cd91-07b0-4483-83ad-d301e8716e4a");
        list.add("bf0941fc-da93-4234-8135-227850d902e7");
        // Registers two device hashes as test devices with the Facebook ad SDK.
        AdSettings.addTestDevices(list);

        // The loading dialog must exist before showStartupAds, because showLoadingDialog does
        // nothing while it is null.
        createLoadingDialog();
        showStartupAds();
        setupAds();
        // Registered last, so broadcasts sent by the download thread before this point, such as
        // progress updates, reach no handler here.
        registerReceivers();
        Log.e("MainActivity", "onCreate()---> : finish main activity");
    }

    /**
     * Re-reads the theme from settings on each call instead of using the cached field, then
     * recolours the status bar and the bottom bar.
     */
    public void applyTheme() {
        themeColors = appSettings.getColorTheme();
        applyStatusBarColor(themeColors);
        applyBottomColors(themeColors);
    }

    @TargetApi(23)
    private void applyStatusBarColor(ColorTheme theme) {
        // Status bar colouring needs API 21; on older devices the method does nothing.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getPrimaryColor());
        }
    }

    /**
     * Caches the five tab layouts, icons and labels and routes the layouts' clicks to onClick.
     */
    private void bindBottomViews() {
        bottomMusicLayout = (LinearLayout) findViewById(R.id.ll_bottom_music);
        bottomMusicLayout.setOnClickListener(this);
        bottomRadioLayout = (LinearLayout) findViewById(R.id.ll_bottom_radio);
        bottomRadioLayout.setOnClickListener(this);
        bottomSearchLayout = (LinearLayout) findViewById(R.id.ll_bottom_search);
        bottomSearchLayout.setOnClickListener(this);
        bottomDownloadLayout = (LinearLayout) findViewById(R.id.ll_bottom_download);
        bottomDownloadLayout.setOnClickListener(this);
        bottomMoreLayout = (LinearLayout) findViewById(R.id.ll_bottom_more);
        bottomMoreLayout.setOnClickListener(this);

        bottomMusicIcon = (ImageView) findViewById(R.id.ic_bottom_music);
        bottomRadioIcon = (ImageView) findViewById(R.id.ic_bottom_radio);
        bottomSearchIcon = (ImageView) findViewById(R.id.ic_bottom_search);
        bottomDownloadIcon = (ImageView) findViewById(R.id.ic_bottom_download);
        bottomMoreIcon = (ImageView) findViewById(R.id.ic_bottom_more);

        bottomMusicText = (TextView) findViewById(R.id.txt_bottom_music);
        bottomRadioText = (TextView) findViewById(R.id.txt_bottom_radio);
        bottomSearchText = (TextView) findViewById(R.id.txt_bottom_search);
        bottomDownloadText = (TextView) findViewById(R.id.txt_bottom_download);
        bottomMoreText = (TextView) findViewById(R.id.txt_bottom_more);
    }

    /**
     * Moves the pager and records currentTab before recolouring, because applyIconColors reads
     * currentTab. When the page really changes, setCurrentItem fires onPageSelected, which calls
     * this method again with the same index and also collapses the player panel. Values outside 0
     * to 4 still move the pager and update currentTab but change no colours.
     */
    private void selectTab(int tabType) {
        viewPager.setCurrentItem(tabType);
        currentTab = tabType;
        switch (tabType) {
            case 0:
                applyIconColors(themeColors);
                // Only the label's selected state is set here; the ColorStateList from
                // applyBottomColors turns it into the primary or the normal colour.
                bottomMusicText.setSelected(true);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case 1:
                applyIconColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(true);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case 2:
                applyIconColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(true);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case 3:
                applyIconColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(true);
                bottomMoreText.setSelected(false);
                break;
            case 4:
                applyIconColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(true);
                break;
        }
    }

    /**
     * Builds one two-entry ColorStateList shared by all five labels. Android uses the first state
     * set that matches, so a selected label gets the theme's primary colour and the empty state
     * set catches every other case with the normal menu colour.
     */
    private void applyBottomColors(ColorTheme theme) {
        ColorStateList textStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        theme.getPrimaryColor(),
                        ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal)
                }
        );
        bottomMusicText.setTextColor(textStates);
        bottomRadioText.setTextColor(textStates);
        bottomSearchText.setTextColor(textStates);
        bottomDownloadText.setTextColor(textStates);
        bottomMoreText.setTextColor(textStates);
        // The icons get no state-based tint here, so they are recoloured from currentTab instead.
        applyIconColors(theme);
    }

    /**
     * Tints the icon of currentTab with the primary colour and the other four with the normal menu
     * colour; if currentTab is none of the five indices, no icon changes.
     */
    private void applyIconColors(ColorTheme theme) {
        if (currentTab == tabMusic) {
            bottomMusicIcon.setColorFilter(theme.getPrimaryColor());
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabRadio) {
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(theme.getPrimaryColor());
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabSearch) {
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(theme.getPrimaryColor());
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabDownload) {
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(theme.getPrimaryColor());
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabMore) {
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(theme.getPrimaryColor());
        }
    }

    /**
     * Creates the five fragments once, in the index order of the tab constants, and gives them to
     * the adapter together with their titles.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<Fragment>();
        musicFragment = new MusicFragment();
        artistFragment = new ArtistListFragment();
        searchFragment = new SearchFragment();
        downloadedFragment = new DownloadFragment();
        moreFragment = new MoreFragment();
        fragments.add(musicFragment);
        fragments.add(artistFragment);
        fragments.add(searchFragment);
        fragments.add(downloadedFragment);
        fragments.add(moreFragment);

        // Titles are added in the same order as the fragments above.
        List<String> titles = new ArrayList<String>();
        titles.add("Music");
        titles.add("Artist");
        titles.add("Search");
        titles.add("Downloaded");
        titles.add("More");

        pagerAdapter.setData(fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // An offscreen limit equal to the page count (5) keeps every page's fragment alive while
        // the user moves between tabs, so their state survives tab changes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Called before the listener is attached, so this first selection does not collapse the
        // panel.
        selectTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Swipes go through the same selectTab path as bottom-bar clicks, then collapse an
                // open player so the new page can be seen.
                selectTab(arg0);
                collapsePanel();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Dispatches clicks from the bottom bar and from the player controls; several of the player
     * buttons use playerService and so need the service bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_music:
                selectTab(tabMusic);
                break;
            case R.id.ll_bottom_radio:
                selectTab(tabRadio);
                break;
            case R.id.ll_bottom_search:
                selectTab(tabSearch);
                break;
            case R.id.ll_bottom_download:
                selectTab(tabDownload);
                break;
            case R.id.ll_bottom_more:
                selectTab(tabMore);
                break;
            // The large play button and the mini header button share one toggle.
            case R.id.btn_play_pause:
            case R.id.layout_btn_play_header:
                togglePlayback();
                break;
            case R.id.btn_repeat:
                toggleRepeat();
                break;
            case R.id.btn_shuffle:
                toggleShuffle();
                break;
            case R.id.btn_back:
                // Back and next are sent as broadcasts instead of calls on playerService;
                // registerReceivers does not include these actions.
                sendBroadcast(new Intent("a.intent.play.back"));
                break;
            case R.id.btn_next:
                sendBroadcast(new Intent("a.intent.play.next"));
                break;
            case R.id.btn_playlist_player:
                // The in-player playlist is an overlay shown and hidden by visibility;
                // btn_back_playlist_player hides it again.
                playlistPlayerView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_playlist_player:
                playlistPlayerView.setVisibility(View.GONE);
                break;
            case R.id.btn_back_down:
                collapsePanel();
                break;
            case R.id.btn_close_player:
                // Closing clears the service's playback and hides the panel entirely, unlike
                // collapsePanel, which leaves the mini header showing.
                playerService.clearPlayback();
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
            case R.id.btn_add_playlist_players:
                // Both this action and sharing act on the service's current track.
                PlaylistDialogs.showAddToPlaylistDialog(hostActivity, playerService.getCurrentTrack());
                break;
            case R.id.btn_option_player:
                AppUtils.share(hostActivity, playerService.getCurrentTrack().getUrl());
                break;
        }
    }

    /**
     * Collapses only from EXPANDED or ANCHORED, so a HIDDEN panel (no track loaded yet, or closed)
     * stays hidden when tabs change.
     */
    private void collapsePanel() {
        if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Starts a fresh thread for the download chain and stores it in the static field; each caller
     * in this class checks downloadThread for null before calling.
     */
    public void startDownloadThread() {
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadNext();
            }
        });
        downloadThread.start();
    }

    /**
     * Downloads pending tracks one after another by recursion: each claimed, finished or cancelled
     * track ends in another downloadNext call on the same thread, until the pending list comes
     * back empty and downloadThread is cleared. Nothing happens while getSaveStatus() is 0 or
     * less, and downloadThread then keeps its value.
     */
    private void downloadNext() {
        if (appSettings.getSaveStatus() > 0) {
            trackList = trackStore.getPendingTracks();
            if (trackList.size() > 0) {
                // Only the head of the pending list is handled per call.
                TrackObject track = trackList.get(0);
                // A track not yet at status 2 is first claimed: set to 2, saved, announced with
                // zero progress, and then the list is read again. If the same track comes back
                // first, its status is now 2 and it goes to downloadTrack; with no connection the
                // call returns and the chain stops with downloadThread still set.
                if (track.getDownloadStatus() != 2) {
                    track.setDownloadStatus(2);
                    trackStore.updateStatus(track);
                    // The receiver refreshes the playlist on this action; it only starts a thread
                    // when downloadThread is null, which is not the case while this chain runs.
                    sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
                    Intent intent = new Intent("action.INTENT_PERCENT_UPDATE");
                    intent.putExtra("percent", 0);
                    sendBroadcast(intent);

                    downloadNext();
                } else if (AppUtils.checkConnection(MainActivity.this)) {
                    downloadTrack(track);
                }
            } else {
                // Clearing the field lets a status reload or a reconnect start a new chain once
                // more tracks are queued.
                downloadThread = null;
            }
        }
    }

    /**
     * Writes the shared static flag; downloadTrack reads it once per chunk.
     */
    public void setDownloading(boolean downloading) {
        MainActivity.isDownloading = downloading;
    }

    /**
     * Streams one track to external storage on the calling download thread and reports progress by
     * broadcast. The outcome sets the track status: 3 with its local path on success, 0 if
     * isDownloading is cleared mid-copy, and 4 on any exception. Success and cancellation both
     * continue the chain through downloadNext. An exception instead clears downloadThread and
     * broadcasts a status reload, which the receiver uses to start a new chain when connected.
     */
    private void downloadTrack(TrackObject track) {
        // The stream URL is built from the track URL and the API key in settings; a null result
        // skips the track without changing its status or downloadThread.
        String url = AppUtils.getStreamUrl(track.getUrl(), appSettings.getJamendoApiKey());
        if (url != null) {
            String filePath = "";
            InputStream input = null;
            OutputStream output = null;
            try {
                Intent msgIntent = new Intent("action.INTENT_SHOW_MESSAGE");
                msgIntent.putExtra("show", "Start download");
                msgIntent.putExtra("name", track.getTitle());
                sendBroadcast(msgIntent);

                int count;
                // Next progress step, counted in tens of percent; a broadcast goes out whenever
                // the percentage reaches nextTenth * 10.
                int nextTenth = 1;
                // Set before connecting, so a cancel that arrives during the connect still stops
                // the loop at its first chunk.
                setDownloading(true);
                URLConnection conection = new URL(url).openConnection();
                // Both timeouts are 5 seconds; a connect or read that exceeds them throws, and the
                // track is marked 4.
                conection.setConnectTimeout(5000);
                conection.setReadTimeout(5000);
                conection.connect();
                // The content length is -1 when the server sends none; the percentage below then
                // stays negative, so no progress broadcasts go out. A length of 0 makes the
                // division throw ArithmeticException, which ends in the catch block.
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Concatenating with an empty string turns a null title into the text null instead
                // of throwing.
                String tName = "" + track.getTitle();

                // Output stream to write file
                File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/MusicMp3/");
                // The title is used as the file name as given, inside a MusicMp3 folder at the
                // root of external storage; this code does not create that folder, so
                // FileOutputStream throws if it is absent.
                File file = new File(baseDir, tName + ".mp3");
                // Rejects titles whose path resolves outside the folder, such as ../x, which
                // canonicalises to the storage root; the IOException is then handled like any
                // other failure.
                if (!isInsideFolder(baseDir, file)) {
                    input.close();
                    throw new IOException("Invalid file name: " + tName);
                }
                // Recorded before the output stream opens so the catch block can delete a partly
                // written file.
                filePath = file.getAbsolutePath();
                output = new FileOutputStream(file.getAbsolutePath());

                // Copies in 1024-byte chunks from the stream that buffers 8192 bytes.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // A cleared flag saves status 0 and leaves the loop before this chunk is
                    // written; the streams are still closed below and the chain moves on.
                    if (!isDownloading){
                        track.setDownloadStatus(0);
                        trackStore.updateStatusAndPath(track);
                        break;
                    }
                    total += count;
                    // publishing the progress....
                    int percent_download = (int) ((total * 100) / lenghtOfFile);
                    if (percent_download >= nextTenth * 10) {
                        nextTenth += 1;
                        Intent intent = new Intent("action.INTENT_PERCENT_UPDATE");
                        intent.putExtra("percent", percent_download);
                        sendBroadcast(intent);
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // isDownloading is read again because the loop may have ended by cancellation
                // instead of at end of stream.
                if(isDownloading) {
                    track.setDownloadStatus(3);
                    track.setLocalPath(filePath);
                    trackStore.updateStatusAndPath(track);
                    // The receiver resets the playlist progress on this action; the finished track
                    // is sent along as an extra.
                    Intent intent = new Intent("action.INTENT_SAVE_SUCCESSED");
                    intent.putExtra("KEY_TRACK_OBJECT", track);
                    sendBroadcast(intent);
                    Intent doneMsgIntent = new Intent("action.INTENT_SHOW_MESSAGE");
                    doneMsgIntent.putExtra("show", "Download complete");
                    doneMsgIntent.putExtra("name", track.getTitle());
                    sendBroadcast(doneMsgIntent);
                    // The next track is downloaded inside this call, so setDownloading(false) runs
                    // only after the whole rest of the chain has returned.
                    downloadNext();
                    setDownloading(false);
                }else{
                    // A cancelled track moves the chain on to the next pending track.
                    downloadNext();
                }
            } catch (Exception e) {
                // The streams are closed quietly, so a failing close cannot stop the status update
                // below.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                // Status 4 is saved with updateStatus, which leaves the stored path unchanged.
                track.setDownloadStatus(4);
                trackStore.updateStatus(track);
                // Removes whatever was written for this track.
                AppUtils.deleteFile(filePath);
                // The chain ends here; the broadcast below lets the receiver start a new one when
                // a connection is present.
                downloadThread = null;
                sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. A separator
     * is appended to the base unless it already ends with one, so a sibling such as
     * MusicMp3Other/a.mp3 does not pass the prefix test for MusicMp3. Throws IOException when a
     * path cannot be made canonical.
     */
    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * One receiver handles the download, player and ad actions plus the system connectivity
     * change; it is registered in onCreate and unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        intentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        intentFilter.addAction("action.INTENT_CANCEL_SAVE_FILE");
        intentFilter.addAction("action.INTENT_DELETE_FILE_SS");
        intentFilter.addAction("a.intent.item.clickplay");
        intentFilter.addAction("a.intent.send.pause.close");
        intentFilter.addAction("a.intent.buffer.update");
        intentFilter.addAction("a.intent.update.seekbar");
        intentFilter.addAction("a.intent.play.loading");
        intentFilter.addAction("a.intent.ready.play");
        intentFilter.addAction("a.intent.reload.control");
        intentFilter.addAction("a.intent.update.content.view");
        intentFilter.addAction("action.INTENT_SHOW_ADS_DOWNLOAD");
        intentFilter.addAction("action.INTENT_SHOW_ADS_PLAYER");
        intentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, which the receiver
        // compares against.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Runs on the main thread for each registered action and dispatches on the action string.
     * Download actions adjust the shared flags and restart the chain; player actions read the
     * bound service and refresh the player views, and most of them skip their work while
     * playerService is null.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.INTENT_SAVE_SUCCESSED".equals(action)) {
                // The boolean returned by checkConnection is not used in this branch.
                AppUtils.checkConnection(getApplicationContext());
                if (playlistAdapter != null) {
                    playlistAdapter.setPercent(0);
                    playlistAdapter.notifyDataSetChanged();
                }
            } else if ("action.INTENT_LOAD_STATUS_SAVE_FILE".equals(action)) {
                // Starts a chain only when none is running and a connection exists, so the reloads
                // sent from inside a running chain do not start a second one.
                if (downloadThread == null && AppUtils.checkConnection(getApplicationContext())) {
                    startDownloadThread();
                }
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            } else if ("action.INTENT_DELETE_FILE_SS".equals(action)) {
                // Clearing the flag stops the running loop at its next chunk, and clearing the
                // field lets a later reload start a new chain.
                setDownloading(false);
                downloadThread = null;
            } else if ("action.INTENT_CANCEL_SAVE_FILE".equals(action)) {
                // Cancel only clears the flag; the running chain saves status 0 for its current
                // track and then goes on to the next pending one.
                setDownloading(false);
            }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The network state is read from the broadcast's extras; without extras nothing
                // happens.
                if(intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // On connect, a new chain starts after 3 seconds unless one is already running
                    // by then.
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        Toast.makeText(context, "Network connected", Toast.LENGTH_SHORT).show();
                        // Waits three seconds off the receiver, so the UI thread is not held.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadThread == null) {
                                    startDownloadThread();
                                }
                            }
                        }, 3000);
                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        Toast.makeText(context, "Network disconnected", Toast.LENGTH_SHORT).show();
                        setDownloading(false);
                        downloadThread = null;
                    }
                }
            } else if (action.equals("a.intent.item.clickplay")) {
                // The service's playlist is replaced and playback starts at KEY_POSITION, which
                // defaults to 0; an empty list is ignored.
                ArrayList<TrackObject> tracks = intent.getParcelableArrayListExtra("KEY_LIST_TRACKS");
                int position = intent.getIntExtra("KEY_POSITION", 0);
                if (playerService != null && tracks.size() > 0) {
                    playerService.setPlaylist(tracks);
                    playerService.playAt(position);
                }
            } else if ("a.intent.ready.play".equals(action)) {
                handleReadyToPlay();
            } else if ("a.intent.play.loading".equals(action)) {
                // Both spinners stay visible until updatePlayPauseButtons sees the service
                // playing.
                playHeaderProgressBar.setVisibility(View.VISIBLE);
                playProgressBar.setVisibility(View.VISIBLE);
            } else if ("a.intent.update.seekbar".equals(action)) {
                updateSeekProgress();
            } else if ("a.intent.buffer.update".equals(action)) {
                updateBufferProgress(intent.getIntExtra("percent", 0));
            } else if ("a.intent.update.content.view".equals(action)) {
                // Rebuilds the whole player for the service's current track. If the panel is not
                // expanded, the first track shown opens it fully and marks the player as shown;
                // later tracks only collapse it to the mini header.
                if (playerService != null) {
                    playlistAdapter.setTracks(playerService.getPlaylist());
                    TrackObject track = playerService.getCurrentTrack();
                    updateCoverImages(track);
                    // trackDuration has to be set here before updateDurationViews and later buffer
                    // updates use it.
                    trackDuration = playerService.getDuration();
                    if (!isPanelExpanded) {
                        if (playerService.isPlayerShown()) {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        } else {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            playerService.setPlayerShown(true);
                        }
                    }
                    updatePlayPauseButtons();
                    trackNameText.setText(track.getTitle());
                    artistText.setText(track.getAuthor());
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    currentTimeText.setText("00:00");
                    updateRepeatShuffleButtons();
                    updateDurationViews();
                    showTrackInfo(track.getTitle(), playerService.getPosition(), playerService.getPlaylist().size());
                    playerService.setShowNotification(true);
                    playerService.updateNotification();
                    getFragmentManager().executePendingTransactions();
                }
            } else if ("action.INTENT_SHOW_ADS_PLAYER".equals(action)) {
                showPlayerAd();
            } else if ("action.INTENT_SHOW_ADS_DOWNLOAD".equals(action)) {
                showDownloadAd();
            } else if ("a.intent.reload.control".equals(action)) {
                updatePlayPauseButtons();
            } else if (intent.getAction().equals("a.intent.send.pause.close")) {
                if (playerService != null) {
                    playerService.releaseNotification();
                    playerService.releasePlayer();
                    stopService(new Intent(MainActivity.this, PlayerServives.class));
                    playerService = null;
                }
                finish();
            } else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (playlistAdapter != null) {
                    playlistAdapter.setPercent(intent.getIntExtra("percent", 0));
                }
            }
        }
    };

    /**
     * Releases and stops the player service, unbinds the connection and unregisters the receiver.
     * The download thread is not stopped here, and its static fields outlive this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (playerService != null) {
            playerService.releasePlayer();
            stopService(new Intent(MainActivity.this, PlayerServives.class));
            playerService = null;
        }

        // serviceConnection is set to null after unbinding, so this block runs at most once for
        // it.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        unregisterReceiver(actionReceiver);
    }

    /**
     * Sizes the rotating cover to a fraction of the root view's shorter side: 2.5/4 on tablets,
     * 3.8/5 on phones. Example: a phone root of 1080 by 1500 gives 1080 * 3.8 / 5 = 820.8, cast to
     * 820; a tablet root of 1600 by 1000 gives 1000 * 2.5 / 4 = 625. If either size is 0, or both
     * are equal, the image_cover_player dimension is kept.
     */
    private void adjustCoverSize() {
        int size = getResources().getDimensionPixelSize(R.dimen.image_cover_player);

        Log.e("MainActivity", "init----> defaultValue: " + size);
        Log.e("CenterPlayerFragment", "initLayout---->Utils.isTabletDevice(context) : " + AppUtils.isTabletDevice(hostActivity));
        if (viewWidth > 0 && viewHeight > 0) {
            if (viewWidth > viewHeight) {
                if (AppUtils.isTabletDevice(hostActivity)) {
                    size = (int) (viewHeight * 2.5d / 4);
                } else {
                    size = (int) (viewHeight * 3.8d / 5);
                }
                Log.e("MainActivity", "initViewForCircleImageView()---> :Lay theo height vi widthOfView >>>>>>>> heightOfView");
            } else if (viewWidth < viewHeight) {
                if (AppUtils.isTabletDevice(hostActivity)) {
                    size = (int) ((viewWidth) * 2.5d / 4);
                } else {
                    size = (int) ((viewWidth) * 3.8d / 5);
                }
                Log.e("MainActivity", "initViewForCircleImageView()---> :Lay theo width vi widthOfView <<<<<<<<< heightOfView");
            }
        }
        Log.e("MainActivity", "initViewForCircleImageView()--->size : " + size);

        // The square container is centred in its RelativeLayout parent, replacing its previous
        // layout params.
        RelativeLayout.LayoutParams layoutCoverCenterPlayerImageParams = new RelativeLayout.LayoutParams(size, size);
        layoutCoverCenterPlayerImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImageContainer.setLayoutParams(layoutCoverCenterPlayerImageParams);
        // The rotation starts here, once per layout message with code 1.
        rotateAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.rotate_infinte);
        coverImage.startAnimation(rotateAnimation);

        // The display metrics are only logged.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        Log.e("MainActivity", "initViewForCircleImageView()--->width : " + width);
        Log.e("MainActivity", "initViewForCircleImageView()--->height : " + height);
    }

    /**
     * Root view size captured by the post in bindPlayerViews; both stay 0 until that post runs.
     */
    float viewHeight = 0, viewWidth = 0;


    /**
     * Sends a message to uiHandler with the code stored in a bundle under message1, not in
     * Message.what.
     */
    public void postLayoutMessage(int what) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", what);
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * Created while the activity is constructed on the main thread, so it dispatches there. Only
     * code 1 is handled, by sizing the cover; returning false leaves the message to Handler's own
     * handleMessage, which does nothing by default.
     */
    final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.getData().getInt("message1") == 1) {
                adjustCoverSize();
            }
            return false;
        }
    });

    /**
     * Binds the full player and the mini header, sets their starting state (00:00 times, hidden
     * spinners, hidden playlist overlay) and builds the in-player playlist.
     */
    private void bindPlayerViews() {
        slidingCoverImage = (ImageView) findViewById(R.id.img_cover_sliding);
        repeatButton = (ImageView) findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        shuffleButton = (ImageView) findViewById(R.id.btn_shuffle);
        shuffleButton.setOnClickListener(this);
        playHeaderButton = (ImageView) findViewById(R.id.btn_play_header);
        playHeaderLayout = findViewById(R.id.layout_btn_play_header);
        playHeaderLayout.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekbar_player);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(R.id.txt_current_time);
        currentTimeText.setText("00:00");
        totalTimeText = (TextView) findViewById(R.id.txt_total_time);
        totalTimeText.setText("00:00");
        artistText = (TextView) findViewById(R.id.txt_artist);
        trackNameText = (TextView) findViewById(R.id.txt_name);
        trackNameHeaderText = (TextView) findViewById(R.id.txt_name_track);
        trackNameSecondText = (TextView) findViewById(R.id.txt_name_track_01);
        trackCountText = (TextView) findViewById(R.id.txt_count_track);
        playProgressBar = (ProgressBar) findViewById(R.id.progressBar_play);
        playHeaderProgressBar = (ProgressBar) findViewById(R.id.progressBar_play_header);
        playHeaderProgressBar.setVisibility(View.GONE);
        playProgressBar.setVisibility(View.GONE);
        // Placeholder shown on the cover while a track image loads.
        defaultBitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.bg_custom);
        coverImage = (CircleImageView) findViewById(R.id.image_cover_player);
        backgroundImage = (ImageView) findViewById(R.id.image_background_player);

        findViewById(R.id.btn_back_down).setOnClickListener(this);

        findViewById(R.id.btn_playlist_player).setOnClickListener(this);
        findViewById(R.id.btn_add_playlist_players).setOnClickListener(this);
        findViewById(R.id.btn_option_player).setOnClickListener(this);

        playlistAdapter = new TrackAdapter2(hostActivity);
        playerRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_player);
        playerRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        playerRecyclerView.setLayoutManager(layoutManager);
        playerRecyclerView.setNestedScrollingEnabled(false);
        playerRecyclerView.setAdapter(playlistAdapter);
        // Taps in the in-player playlist start playback from the adapter's current list through
        // AppUtils.playTrack.
        playlistAdapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrack(hostActivity, position, playlistAdapter.getTracks());
            }
        });
        playlistPlayerView = findViewById(R.id.view_playlist_player);
        playlistPlayerView.setVisibility(View.GONE);
        findViewById(R.id.btn_back_playlist_player).setOnClickListener(this);

        circleImageContainer = findViewById(R.id.view_circle_image);

        final RelativeLayout root = (RelativeLayout) findViewById(R.id.view_circle_root);
        // The root has no size until it is laid out, so its size is read in a posted runnable and
        // the cover is sized afterwards through uiHandler.
        root.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = root.getHeight();
                viewWidth = root.getWidth();
                Log.e("new Runnable() {...}", "run---->height : " + viewHeight + " ---- root.getWidth() :" + viewWidth + " ---- root.getHeight() :" + viewHeight);
                postLayoutMessage(1);
            }
        });
    }

    /**
     * Shows the track name in both header texts and a one-based counter; example: position 2 of 10
     * shows 3/10. The second text only scrolls as a marquee while selected, hence
     * setSelected(true).
     */
    public void showTrackInfo(String name, int position, int total) {
        trackNameHeaderText.setText(name);
        trackNameSecondText.setText(name);
        trackNameSecondText.setSelected(true);
        trackNameSecondText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        trackCountText.setText((position + 1) + "/" + total);
    }

    /**
     * The cover and the background each load the same formatted URL separately.
     */
    private void updateCoverImages(final TrackObject track) {
        setCoverImage(AppUtils.formatImageUrl(track.getImage()));
        setBackgroundImage(AppUtils.formatImageUrl(track.getImage()));
    }

    /**
     * Shows the placeholder at once, then puts the loaded bitmap on both the large cover and the
     * sliding header cover.
     */
    public void setCoverImage(final String imagePath) {
        coverImage.setImageBitmap(defaultBitmap);
        new UiThreadTask(MainActivity.this) {
            Bitmap image;

            @Override
            public void doInBackground() {
                image = AppUtils.loadBitmap(hostActivity, imagePath);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                coverImage.setImageBitmap(image);
                slidingCoverImage.setImageBitmap(image);
            }
        }.start();
    }

    /**
     * Loads the same image again and shows a blurred copy behind the player; unlike setCoverImage,
     * no placeholder is set first.
     */
    public void setBackgroundImage(final String imagePath) {
        new UiThreadTask(MainActivity.this) {
            Bitmap image;

            @Override
            public void doInBackground() {
                image = AppUtils.loadBitmap(hostActivity, imagePath);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                backgroundImage.setImageBitmap(AppUtils.blur(hostActivity, image, 1f, 8));
            }
        }.start();
    }

    /**
     * The panel starts HIDDEN and is first revealed by the content-view update. The mini header
     * shows below half of the slide and hides from half upward; example: an offset of 0.3 shows
     * it, 0.5 hides it. The expanded and collapsed callbacks also keep isPanelExpanded in step for
     * the receiver.
     */
    private void bindSlidingPanel() {
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingHeader = (LinearLayout) findViewById(R.id.layout_sliding_heder);
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset < 0.5) {
                    showHeader();
                } else {
                    hideHeader();
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                hideHeader();
                isPanelExpanded = true;
            }

            @Override
            public void onPanelCollapsed(View panel) {
                showHeader();
                isPanelExpanded = false;
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View view) {
            }
        });
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        findViewById(R.id.btn_close_player).setOnClickListener(this);
    }

    private void hideHeader() {
        slidingHeader.setVisibility(View.GONE);
    }

    private void showHeader() {
        slidingHeader.setVisibility(View.VISIBLE);
    }

    public void setPlayerService(PlayerServives playerService) {
        this.playerService = playerService;
    }

    // Bind to the service
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(MainActivity.this, PlayerServives.class);
        // Starting the service before binding keeps it alive apart from the binding until
        // stopService runs, which this class does in onDestroy and on the pause-close action.
        startService(intent);
        // playerService stays null until onServiceConnected runs, which happens after this call
        // returns.
        bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
    }

    /**
     * Mirrors the service's playing state on both play buttons; the loading spinners are hidden
     * only in the playing case.
     */
    private void updatePlayPauseButtons() {
        if (playerService != null) {
            if (playerService.isPlaying()) {
                playHeaderButton.setImageResource(R.drawable.ic_pause_no_circle);
                playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                playHeaderProgressBar.setVisibility(View.GONE);
                playProgressBar.setVisibility(View.GONE);
            } else {
                playHeaderButton.setImageResource(R.drawable.ic_play_no_circle);
                playPauseButton.setImageResource(R.drawable.ic_play_circle);
            }
        }
    }

    /**
     * Runs for user drags and for setProgress calls alike, so the time label follows both.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeText.setText(TimeFormatter.format(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Playback seeks only when the drag ends, so dragging moves the label without moving playback.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentTimeText.setText(TimeFormatter.format(seekBar.getProgress()));
        seekPosition = seekBar.getProgress();
        playerService.seekTo(seekBar.getProgress());
        this.seekBar.setProgress(seekBar.getProgress());
    }

    /**
     * Uses trackDuration as the seek bar maximum. A current track whose local path contains
     * /MusicMp3/ is a file saved by downloadTrack, so the whole bar is marked as buffered.
     */
    private void updateDurationViews() {
        totalTimeText.setText("" + TimeFormatter.format(trackDuration));
        seekBar.setMax(trackDuration);
        if(playerService.getCurrentTrack() != null && playerService.getCurrentTrack().getLocalPath() != null && playerService.getCurrentTrack().getLocalPath().contains("/MusicMp3/")){
            seekBar.setSecondaryProgress(trackDuration);
        }
    }

    /**
     * Converts a buffer percentage to a seek bar position. Example: 40 percent of a duration of
     * 200000 gives 80000. The product is an int, so it stays in range while trackDuration is below
     * 21,474,837.
     */
    private void updateBufferProgress(int percent) {
        int seconds = (percent * trackDuration) / 100;
        seekBar.setSecondaryProgress(seconds);
    }

    /**
     * Called on each seek-bar tick broadcast. While the stored duration is 3000 or less, it is
     * read again from the service on every tick and the views refreshed, so a duration that was
     * still small when the track loaded is filled in later.
     */
    private void updateSeekProgress() {
        if (playerService != null && playerService.isActive()) {
            seekPosition = playerService.getCurrentPosition();
            currentTimeText.setText(TimeFormatter.format(seekPosition));
            seekBar.setProgress(seekPosition);

            //Cap nhat tinh trang cho nhac trong internet
            if (trackDuration <= 3000) {
                trackDuration = playerService.getDuration();
                updateDurationViews();
            }
        }
    }

    /**
     * With an active service, pauses when STARTED and plays otherwise. With an inactive service in
     * ERROR state, restarts the current position, but only if the current track's URL is longer
     * than 10 characters.
     */
    private void togglePlayback() {
        if (playerService != null && playerService.isActive()) {
            if (playerService.getState() == PlayerServives.PlayerState.STARTED) {
                pausePlayback();
            } else {
                playMusic();
            }
        } else if (playerService != null && playerService.getCurrentTrack().getUrl().length() > 10
                && playerService.getState() == PlayerServives.PlayerState.ERROR) {
            playerService.playAt(playerService.getPosition());
        }
    }

    /**
     * When the track is ready, a service held PAUSED stays paused; any other state starts
     * playback.
     */
    private void handleReadyToPlay() {
        if (playerService != null && playerService.isActive()) {
            if (playerService.getState() == PlayerServives.PlayerState.PAUSED) {
                pausePlayback();
            } else {
                playMusic();
            }
        }
    }

    /**
     * The icons switch to pause at once instead of waiting for a reload broadcast.
     */
    protected void playMusic() {
        if (playerService != null && playerService.isActive()) {
            playerService.play();

            playHeaderButton.setImageResource(R.drawable.ic_pause_no_circle);
            playPauseButton.setImageResource(R.drawable.ic_pause_circle);
            updateDurationViews();
        }
    }

    /**
     * The icons switch to play even without an active service, so the controls show paused either
     * way.
     */
    protected void pausePlayback() {
        if (playerService != null && playerService.isActive()) {
            playerService.pause();
        }

        playHeaderButton.setImageResource(R.drawable.ic_play_no_circle);
        playPauseButton.setImageResource(R.drawable.ic_play_circle);
    }

    /**
     * Cycles repeat mode 0 to 1 to 2 and back to 0; any other stored value goes to 1.
     * updateRepeatShuffleButtons shows 1 with the single-repeat icon and 2 with the selected
     * repeat icon.
     */
    private void toggleRepeat() {
        if (appSettings.getRepeat() == 2) {
            appSettings.setRepeat(0);
        } else if (appSettings.getRepeat() == 1) {
            appSettings.setRepeat(2);
        } else {
            appSettings.setRepeat(1);
        }

        updateRepeatShuffleButtons();
    }

    /**
     * Flips the stored shuffle flag and refreshes the icons.
     */
    private void toggleShuffle() {
        if (appSettings.isRandom()) {
            appSettings.setRandom(false);
        } else {
            appSettings.setRandom(true);
        }
        updateRepeatShuffleButtons();
    }

    private void updateRepeatShuffleButtons() {
        appSettings.getColorTheme();
        if (appSettings.isRandom()) {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_selected);
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle);
        }

        if (appSettings.getRepeat() == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_selected);
        } else if (appSettings.getRepeat() == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_selected_one);
        } else {
            repeatButton.setImageResource(R.drawable.ic_repeat);
        }
    }

    /**
     * Part of connection to the service
     */
    boolean serviceBound = false;

    /**
     * The cast to LocalBinder only works for a service running in this process; the reference is
     * dropped when the service disconnects.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final PlayerServives.LocalBinder binder = (PlayerServives.LocalBinder) service;
            playerService = binder.getService();
            Log.e("ServiceConnection() {}", "onServiceConnected()---->myService : " + playerService);
            serviceBound = true;
        }
    };
    /**
     * Kept in step by the panel listener; the content-view update reads it to leave an expanded
     * player open.
     */
    private boolean isPanelExpanded = false;
    private boolean autoCollapseEnabled = true;

    /**
     * Last known playback position, set from seeks and ticks.
     */
    private int seekPosition = 0;
    /**
     * Duration of the current track as reported by the service; 0 until the first content update.
     */
    private int trackDuration = 0;

    /**
     * Back first collapses an open player. Otherwise the music, artist and more fragments handle
     * the press first, and the exit dialog shows only when they return true; the search and
     * download tabs always show it.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (currentTab == tabMusic) {
            if (musicFragment.handleBackPress()) {
                showExitDialog();
            }
        } else if (currentTab == tabRadio) {
            if (artistFragment.handleBackPressed()) {
                showExitDialog();
            }
        } else if (currentTab == tabSearch) {
            showExitDialog();
        } else if (currentTab == tabDownload) {
            showExitDialog();
        } else if (currentTab == tabMore) {
            if (moreFragment.handleBackPress()) {
                showExitDialog();
            }
        }
    }

    /**
     * The positive button finishes the activity; the negative button opens this app's store page,
     * built from getPackageName().
     */
    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate for us")
                .setMessage(hostActivity.getResources().getString(R.string.exit_app_messager))
                .setCancelable(true)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AppUtils.openUrl(hostActivity, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //Ads banner in buttom

    public void setupAds() {
        // getShowBanner 1 picks the Facebook banner, 2 the AdMob banner, and any other value hides
        // both containers.
        facebookAdsLayout = findViewById(R.id.layout_ads_facebook);
        admobAdsLayout = findViewById(R.id.layout_ads_admob);
        if (appSettings.getShowBanner() == 1) {
            admobAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);
            loadFacebookBanner();
        } else if (appSettings.getShowBanner() == 2) {
            admobAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);
            loadAdmobBanner();
        }else {
            admobAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a new BANNER_HEIGHT_50 banner to banner_container on each call; the listener's
     * callbacks are empty.
     */
    private void loadFacebookBanner() {
        facebookBannerAd = new AdView(this, appSettings.getFbBan(), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(facebookBannerAd);
        facebookBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookBannerAd.loadAd();
    }

    /**
     * Initialises the mobile ads SDK with the app id, loads the banner with four test devices
     * registered, and shows or hides the AdMob container as the load succeeds or fails.
     */
    private void loadAdmobBanner() {
        MobileAds.initialize(this, getStringResource(R.string.admob_app_id));

        admobBannerAd = (com.google.android.gms.ads.AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("DB4A38A7A052722482D01949B6F24D1F")
                .addTestDevice("2F640093D0FA27EC0F8F0DA0BB0B79C5")
                .addTestDevice("3F166F686479332267DD2DCCD89")
                .build();
        admobBannerAd.loadAd(adRequest);
        admobBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobAdsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                admobAdsLayout.setVisibility(View.GONE);
            }
        });
    }

    public String getStringResource(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Initialises the StartApp SDK with its automatic interstitials and splash turned off, then
     * shows the ad as soon as it is received. The loading dialog is dismissed when the ad is
     * displayed, not displayed, or fails to load. It also serves as the fallback when a Facebook
     * interstitial fails.
     */
    private void loadStartAppAd(){
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad arg0) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Destroys any previous interstitial before creating one. The caller shows the loading dialog;
     * it is dismissed when the ad loads, which also shows the ad, while an error hands over to
     * loadStartAppAd, whose callbacks dismiss it.
     */
    private void loadFacebookInterstitial() {
        Log.e("MainActivity2", "loadFacebookInterstitialAds()---> : ");
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
            facebookInterstitialAd = null;
        }
        facebookInterstitialAd = new InterstitialAd(this, appSettings.getFbInt());
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                facebookInterstitialAd.destroy();
                loadStartAppAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                hideLoadingDialog();
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Shows the loading dialog itself, creates a new AdMob interstitial and requests it; the ad is
     * shown as soon as it loads, and the dialog is dismissed on load or on failure.
     */
    private void loadAdmobInterstitial() {
        showLoadingDialog();
        MobileAds.initialize(hostActivity, getString(R.string.admob_app_id));
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(hostActivity);
        admobInterstitialAd.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideLoadingDialog();
                admobInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                hideLoadingDialog();
            }

            @Override
            public void onAdClosed() {
            }
        });
        requestAdmobInterstitial();
    }

    /**
     * Requests only when nothing is loading or loaded; the same four test device hashes as in the
     * banner request are added.
     */
    private void requestAdmobInterstitial() {
        if (!admobInterstitialAd.isLoading() && !admobInterstitialAd.isLoaded()) {
            AdRequest locationRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("DB4A38A7A052722482D01949B6F24D1F")
                    .addTestDevice("2F640093D0FA27EC0F8F0DA0BB0B79C5")
                    .addTestDevice("3F166F686479332267DD2DCCD89")
                    .build();
            admobInterstitialAd.loadAd(locationRequest);
        }
    }

    /**
     * Built once in onCreate and reused. The user cannot dismiss it, so only the ad callbacks
     * close it; the transparent window background leaves only the inflated view visible.
     */
    private void createLoadingDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        loadingDialog = dialogBuilder.create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so each ad callback can call this without its own check.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showStartupAds() {
        showStartupAdByProvider();
    }

    /**
     * getShowHomeInters chooses the startup provider: 0 StartApp, 1 Facebook, 2 AdMob; any other
     * value shows nothing.
     */
    private void showStartupAdByProvider() {
        if (appSettings.getShowHomeInters() == 0) {
            showLoadingDialog();
            loadStartAppAd();
        } else if (appSettings.getShowHomeInters() == 1) {
            showLoadingDialog();
            loadFacebookInterstitial();
        } else if (appSettings.getShowHomeInters() == 2) {
            showLoadingDialog();
            loadAdmobInterstitial();
        }
    }

    /**
     * Shows an interstitial on every Nth download-ad broadcast, where N is
     * getNumberShowIntersDowned; that value must not be 0, or the modulo throws
     * ArithmeticException. The counter is read before it is incremented, so with N = 3 the counts
     * 0, 3 and 6 show an ad, the first broadcast included. getIntersDownedCount picks the
     * provider: 0 StartApp, 1 Facebook, 2 AdMob.
     */
    private void showDownloadAd() {
        if (appSettings.getAdsDownCount() % appSettings.getNumberShowIntersDowned() == 0) {
            if (appSettings.getIntersDownedCount() == 0) {
                showLoadingDialog();
                loadStartAppAd();
            } else if (appSettings.getIntersDownedCount() == 1) {
                showLoadingDialog();
                loadFacebookInterstitial();
            } else if (appSettings.getIntersDownedCount() == 2) {
                showLoadingDialog();
                loadAdmobInterstitial();
            }
        }
        appSettings.setAdsDownCount(appSettings.getAdsDownCount() + 1);
    }

    /**
     * Picks the provider by getIntersPlayerCount with the same codes as the startup ad; no counter
     * is kept, so each player-ad broadcast can show one.
     */
    private void showPlayerAd(){
        if (appSettings.getIntersPlayerCount() == 0) {
            showLoadingDialog();
            loadStartAppAd();
        } else if (appSettings.getIntersPlayerCount() == 1) {
            showLoadingDialog();
            loadFacebookInterstitial();
        } else if (appSettings.getIntersPlayerCount() == 2) {
            showLoadingDialog();
            loadAdmobInterstitial();
        }
    }
}
