/*
 * Hosts a two-page Track/Albums pager and opens an album's track list when the albums page reports
 * a selection. onCreateView reads the colour theme before initViews, because initViews colours the
 * tab indicator with it. An album pick arrives through onAlbumSelected and pushes a
 * TrackListFragment carrying the album into R.id.frameMusic on the activity's back stack;
 * handleBackPress pops it while it is visible.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.AlbumObject;
import com.melsalin.mp3downloads.model.MyPlayListObject;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends Fragment implements OnMediaSelectedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment, container, false);
        activity = getActivity();
        settings = new AppSettings(activity);
        // Read once here; no receiver is registered in this fragment, so a later theme change does
        // not recolour its tab indicator.
        theme = settings.getColorTheme();
        initViews(view);
        return view;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TrackSortFragment trackFragment;
    private AlbumListFragment albumsFragment;
    private Activity activity;
    private ColorTheme theme;
    private AppSettings settings;

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        List<Fragment> listFragment = new ArrayList<Fragment>();
        trackFragment = new TrackSortFragment();
        albumsFragment = new AlbumListFragment();
        // Only the albums page is given this fragment as a listener; the tracks page gets no
        // listener here.
        albumsFragment.setAlbumListener(this);
        listFragment.add(trackFragment);
        listFragment.add(albumsFragment);
        List<String> listTitle = new ArrayList<>();
        listTitle.add("Track");
        listTitle.add("Albums");
        pagerAdapter.setData(listFragment, listTitle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        Log.e("MusicFragment", "initView()---> : " + pagerAdapter.getCount());
        // An offscreen limit equal to the page count keeps both pages created while switching
        // tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.setSelectedTabIndicatorColor(theme.getPrimaryColor());
    }

    /**
     * The last pushed album screen, which handleBackPress checks.
     */
    TrackListFragment albumDetailFragment;

    private void openAlbum(AlbumObject album) {
        albumDetailFragment = new TrackListFragment();
        Bundle args = new Bundle();
        // The album travels as a Parcelable in the arguments bundle under KEY_ALBUM_OBJECT.
        args.putParcelable("KEY_ALBUM_OBJECT", album);
        albumDetailFragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added over the container with a back-stack entry, so a pop removes just this screen.
        transaction.add(R.id.frameMusic, albumDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onAlbumSelected(AlbumObject album) {
        openAlbum(album);
    }

    @Override
    public void onPlaylistSelected(MyPlayListObject playlist) {

    }

    // Pops a visible album screen; returns true only when nothing was popped.
    public boolean handleBackPress() {
        if (albumDetailFragment != null && albumDetailFragment.isVisible()) {
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }
}
