/*
 * Lists downloaded tracks in a RecyclerView, with a progress row for any null entry. On each bind
 * the row reads the track's stored record from TrackStore, copies its status and local path onto
 * the list item, and labels the row by that status. It also shows a looping animation on the track
 * that AppSettings marks as playing. The option button opens a popup menu for share, favorites,
 * playlists and delete. updateProgress sets one shared percentage and refreshes one row or all,
 * and delete resets the stored status, removes the file and broadcasts the change.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DownloadedTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(View v, int pos);
    }

    private ArrayList<TrackObject> tracks;
    /**
     * Supplies the save-status switch and the id of the playing track, both read on every bind.
     */
    private AppSettings preferenceStore;
    /**
     * Source of each row's stored download status and local path. The popup's delete action also
     * writes to it.
     */
    private TrackStore downloadDatabase;
    /**
     * Null means row taps are ignored.
     */
    OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * One value is shared by all rows, so every row with status 2 shows the same percentage.
     */
    private int progress = 0;
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;

    public DownloadedTrackAdapter(Activity activity) {
        this.activity = activity;
        downloadDatabase = new TrackStore(activity);
        // Both stores are built from this activity and are kept for the adapter's lifetime.
        preferenceStore = new AppSettings(activity);
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        // The list is kept by reference. Bind and delete both change its TrackObject items in
        // place.
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means more data is loading and gets the progress row.
        return getTracks().get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder mHolder = (TrackViewHolder) holder;

            // Final so the option button's listener can use it. Bind writes the stored status and
            // path onto this same object.
            final TrackObject track = getTracks().get(position);
            mHolder.name.setText(track.getTitle());
            mHolder.author.setText(track.getAuthor());

            if (!TextUtils.isEmpty(track.getImage())) {
                // The image value passes through AppUtils.formatImageUrl before the loader fetches
                // it.
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), mHolder.thumb);
            } else {
                // Clears a recycled view's earlier image, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.thumb);
                mHolder.thumb.setImageDrawable(null);
                mHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }

            // Set again on every bind, so a recycled row's button always acts on the track it now
            // shows.
            mHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTrackMenu(v, track, position);
                }
            });

            // The stored record decides the label: status 1 is Waiting, 2 Downloading, 3
            // Downloaded, 4 Fail!. Every branch copies the stored status and local path onto the
            // list item, so the delete action uses the stored path.
            TrackObject localTrack = downloadDatabase.getTrack(track.getId());
            // Every label branch needs three things: the stored id matches, the status has that
            // value, and save status is 1. With any other save status the label is hidden, though
            // status and path are still copied.
            if(localTrack.getId() == track.getId() && localTrack.getDownloadStatus() == 3 && preferenceStore.getSaveStatus() == 1){
                mHolder.statusText.setVisibility(View.VISIBLE);
                mHolder.statusText.setText("Downloaded");
                track.setLocalPath(localTrack.getLocalPath());
                track.setDownloadStatus(localTrack.getDownloadStatus());
            } else if(localTrack.getId() == track.getId() && localTrack.getDownloadStatus() == 2 && preferenceStore.getSaveStatus() == 1){
                mHolder.statusText.setVisibility(View.VISIBLE);
                track.setLocalPath(localTrack.getLocalPath());
                track.setDownloadStatus(localTrack.getDownloadStatus());
                // A progress of 0 shows plain "Downloading". A progress of 45 shows "Download
                // 45%".
                if(progress == 0){
                    mHolder.statusText.setText("Downloading");
                } else {
                    mHolder.statusText.setText("Download " + progress + "%");
                }
            } else if(localTrack.getId() == track.getId() && localTrack.getDownloadStatus() == 1 && preferenceStore.getSaveStatus() == 1){
                mHolder.statusText.setVisibility(View.VISIBLE);
                mHolder.statusText.setText("Waiting");
                track.setLocalPath(localTrack.getLocalPath());
                track.setDownloadStatus(localTrack.getDownloadStatus());
            } else if(localTrack.getId() == track.getId() && localTrack.getDownloadStatus() == 4 && preferenceStore.getSaveStatus() == 1){
                mHolder.statusText.setVisibility(View.VISIBLE);
                mHolder.statusText.setText("Fail!");
                track.setLocalPath(localTrack.getLocalPath());
                track.setDownloadStatus(localTrack.getDownloadStatus());
            } else {
                // Also reached for status 0 or for an id mismatch. The label is hidden, but the
                // stored values are still copied.
                track.setLocalPath(localTrack.getLocalPath());
                track.setDownloadStatus(localTrack.getDownloadStatus());
                mHolder.statusText.setVisibility(View.GONE);
            }


            // A new animation is built on every bind. Its three frames show for 80, 160 and 240
            // ms, so one loop lasts 480 ms.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            mHolder.animImage.setImageDrawable(animationDrawable);

            // Only the row whose id equals the stored playing id shows the animation. The others
            // hide it.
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

    /**
     * Anchors a popup to the tapped button, and every action works on the track captured at bind
     * time.
     */
    protected void showTrackMenu(final View v, final TrackObject track, int position) {
        PopupMenu popup = new PopupMenu(activity, v);

        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_item_track_downloaded, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        // Shares the track's URL exactly as stored on the list item.
                        AppUtils.share(activity, track.getUrl());
                        return true;

                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, track);
                        return true;

                    case R.id.menu_add_playlist:
                        PlaylistDialogs.showAddToPlaylistDialog(activity, track);
                        return true;

                    case R.id.menu_delete:
                        // The status is reset first, so the object handed to updateStatus
                        // already carries 0.
                        track.setDownloadStatus(0);
                        downloadDatabase.updateStatus(track);
                        // Deletes the file at the local path that bind copied from the store. The
                        // list redraw then finds status 0 and hides the row's label, and the
                        // broadcast tells listeners that saved-file state changed.
                        AppUtils.deleteFile(track.getLocalPath());
                        notifyDataSetChanged();
                        activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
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
        // Null only for a view type that getItemViewType never returns.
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

    public class TrackViewHolder extends RecyclerView.ViewHolder {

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

            // A tap during a pending update has position NO_POSITION and is dropped.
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
    }

    /**
     * Stores percent in the shared field, then refreshes rows. A positive id rebinds only the row
     * found by findPositionOf, and any other id rebinds every row. For example, updateProgress(45,
     * 12) with track 12 at index 3 rebinds row 3, which shows "Download 45%" if its stored status
     * is 2.
     */
    public void updateProgress(int percent, int id) {
        progress = percent;
        if (id > 0){
            int position = findPositionOf(id);
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first index whose track id matches. Returns 0 when the list is not loaded yet, is
     * empty or nothing matches.
     */
    public int findPositionOf(int id) {
        // Scans from the start, so when two items share an id the earlier index wins.
        if(getTracks() != null && getTracks().size() > 0){
            for (int i=0; i<getTracks().size(); i++) {
                if(getTracks().get(i).getId() == id){
                    return i;
                }
            }
        }
        return 0;
    }
}
