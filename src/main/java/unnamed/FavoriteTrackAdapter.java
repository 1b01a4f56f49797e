/*
 * Lists favorite tracks in a RecyclerView, using the same row and loading layouts as the
 * downloaded list. It also takes row gestures through ItemTouchListener, where a swipe removes a
 * favorite and a drag swaps rows and renumbers them in TrackStore. The option button opens a menu
 * to share, add to favorites or a playlist, queue a download, or remove the favorite. Removing
 * from the menu only writes the store and broadcasts a refresh, while a swipe also takes the row
 * out of the list at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists favorite tracks. As an ItemTouchListener it also gets row gestures: onItemDismiss removes
 * a row and onItemMove moves one.
 */
public class FavoriteTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchListener {

    public interface OnItemClickListener {
        public void onItemClick(View v, int pos);
    }

    private ArrayList<TrackObject> tracks;
    /**
     * Supplies the playing track id, the theme's drag color and the key used to build share links.
     */
    private AppSettings preferenceStore;
    OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * Holds each track's favorite number and download status. Both gestures and menu actions write
     * to it.
     */
    private TrackStore trackStore;
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    int selectedPosition = 0;

    public void setPercent(int percent) {
    }

    public FavoriteTrackAdapter(Activity activity) {
        this.activity = activity;
        // Both stores are built once from the activity and reused for every row and action.
        trackStore = new TrackStore(activity);
        preferenceStore = new AppSettings(activity);
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        // Kept by reference. Swipes and drags change this same list in place.
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a loading placeholder and gets the progress row.
        return getTracks().get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder mHolder = (TrackViewHolder) holder;

            // Final so the menu listener can use it. This is the list's own object, not the stored
            // copy.
            final TrackObject track = getTracks().get(position);
            mHolder.name.setText(track.getTitle());
            mHolder.author.setText(track.getAuthor());

            if (!TextUtils.isEmpty(track.getImage())) {
                // The image value is passed through AppUtils.formatImageUrl before loading.
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), mHolder.thumb);
            } else {
                // Clears a recycled view's earlier image, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.thumb);
                mHolder.thumb.setImageDrawable(null);
                mHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }

            // Set again on each bind, so a recycled row's button uses the track now shown in it.
            mHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTrackMenu(v, track, position);
                }
            });

            // A new three-frame loop of 80, 160 and 240 ms is made on every bind.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            mHolder.animImage.setImageDrawable(animationDrawable);

            // Only the row whose id equals the stored playing id shows the animation.
            if(preferenceStore.getPlaying() == track.getId()){
                mHolder.animImage.setVisibility(View.VISIBLE);
            } else {
                mHolder.animImage.setVisibility(View.GONE);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder mHolder = (LoadingViewHolder) holder;
            mHolder.progressBar.setIndeterminate(true);
        }
    }

    protected void showTrackMenu(final View v, final TrackObject track, int position) {
        // For downloading, the stored copy is preferred so its status reflects the download state.
        // The other menu actions use the list item.
        TrackObject downloadTarget = track;
        if (trackStore.hasTrack(track.getId())) {
            downloadTarget = trackStore.getTrack(track.getId());
        }

        PopupMenu popup = new PopupMenu(activity, v);

        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_item_track_favorite, popup.getMenu());
        // Both titles are set in code, over whatever the menu resource gives them.
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.getMenu().findItem(R.id.menu_remove).setTitle("Remove from Favorite");

        final TrackObject target = downloadTarget;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        // The shared link is the stream URL built from the track URL and the
                        // stored API key, not the raw URL.
                        AppUtils.share(activity, AppUtils.getStreamUrl(track.getUrl(), preferenceStore.getJamendoApiKey()));
                        return true;

                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, track);
                        return true;

                    case R.id.menu_add_playlist:
                        PlaylistDialogs.showAddToPlaylistDialog(activity, track);
                        return true;

                    case R.id.menu_download:
                        downloadTrack(target);
                        return true;

                    case R.id.menu_remove:
                        // Only the store changes here. The row stays in the list until a receiver
                        // of the refresh broadcast reloads it.
                        track.setFavorite(0);
                        trackStore.updateFavorite(track);
                        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_FAVORITE"));
                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, viewGroup, false);
            vh = new TrackViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, viewGroup, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener mlistener) {
        this.itemClickListener = mlistener;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Its two callbacks color the row while it is being dragged and clear the color when the drag
     * ends.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {

        ImageView thumb;
        TextView name;
        TextView author;
        TextView statusText;
        ImageView animImage;
        ImageView optionButton;

        public TrackViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.txt_name);
            author = (TextView) view.findViewById(R.id.txt_author);
            optionButton = (ImageView) view.findViewById(R.id.btn_option);
            statusText = (TextView) view.findViewById(R.id.txt_status);
            animImage = (ImageView) view.findViewById(R.id.imageAnim);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Uses the drag color of the current theme from AppSettings.
            itemView.setBackgroundColor(preferenceStore.getColorTheme().getDndColor());
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The track is read before removal, because afterwards the same index holds the next row.
        TrackObject trackObject = getTracks().get(position);
        getTracks().remove(position);
        notifyItemRemoved(position);
        // Favorite 0 clears the favorite in the store, the same value the menu's remove action
        // writes.
        trackObject.setFavorite(0);
        trackStore.updateFavorite(trackObject);
    }

    @Override
    public boolean onItemMove(int from, int to) {
        // The list is swapped before the numbers are fixed, and reorderPositions relies on this
        // order.
        Collections.swap(getTracks(), from, to);
        notifyItemMoved(from, to);
        reorderPositions(from, to);
        return true;
    }

    /**
     * Keeps favorite numbers in step with list order after onItemMove's swap. Example: A(6) at 2
     * and B(7) at 3; onItemMove(3, 2) leaves B at 2 and A at 3, then one pass gives B 6 and A 7.
     */
    public void reorderPositions(int from, int to) {
        // A null or empty list leaves all favorite numbers unchanged.
        if(getTracks() != null && getTracks().size() > 0){
            int favoriteSwap, i;
            TrackObject item1, item2;
            // After the swap, index from holds the item that was at to. Its number is exchanged
            // with each row from the next one up to to.
            item1 = getTracks().get(from);

            if (from > to) { // drag up
                i = from - 1;
                // Each step gives the current row item1's number and item1 that row's, then writes
                // the row. item1 is written once after the loop.
                while (i >= to) {
                    favoriteSwap = item1.getFavorite();
                    item2 = getTracks().get(i);
                    item1.setFavorite(item2.getFavorite());
                    item2.setFavorite(favoriteSwap);

                    trackStore.updateFavorite(item2);
                    i = i - 1;
                }
                trackStore.updateFavorite(item1);

            } else { // drag down
                // When from equals to, this loop runs zero times and only item1 is written,
                // unchanged.
                i = from + 1;
                while (i <= to) {
                    favoriteSwap = item1.getFavorite();
                    item2 = getTracks().get(i);
                    item1.setFavorite(item2.getFavorite());
                    item2.setFavorite(favoriteSwap);

                    trackStore.updateFavorite(item2);
                    i = i + 1;
                }
                trackStore.updateFavorite(item1);
            }
        }
    }

    /**
     * Receives the stored copy when one exists, so the status test reflects what the store knows.
     */
    public void downloadTrack(final TrackObject track) {
        // Status 3 means done, and 1 or 2 means queued or in progress. Any other value, such as 0
        // or 4, queues the track again.
        if (track.getDownloadStatus() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if (track.getDownloadStatus() == 2 || track.getDownloadStatus() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            // Both branches set status 1 before writing. An existing record goes through
            // updateStatus; a new one goes through save.
            if (trackStore.hasTrack(track.getId())) {
                track.setDownloadStatus(1);
                trackStore.updateStatus(track);
            } else {
                track.setDownloadStatus(1);
                trackStore.save(track);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // Two broadcasts follow every newly queued download. The second is the same action the
            // downloaded list sends after a delete.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }
}
