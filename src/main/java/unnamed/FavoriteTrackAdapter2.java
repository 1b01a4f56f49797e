/*
 * Shows TrackObject rows in a RecyclerView, where a null list entry becomes a loading row with a
 * spinner. Binding fills title, author and thumbnail, and shows a looping animation only on the
 * row whose id matches the playing id in AppSettings. The option button opens a popup whose
 * actions go to PlaylistDialogs, AppUtils or downloadTrack. downloadTrack checks the status,
 * records the track through TrackStore and sends two broadcasts. Clicks on a whole row go to the
 * listener given to setListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class FavoriteTrackAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<TrackObject> tracks;
    /**
     * Used by showTrackMenu and downloadTrack to look up, save and update stored track records.
     */
    private TrackStore trackStore;
    private AppSettings settings;

    /**
     * The two values getItemViewType returns and onCreateViewHolder tests.
     */
    private final int viewTypeTrack = 0;
    private final int viewTypeLoading = 1;

    OnItemClickListener listener;

    public FavoriteTrackAdapter2(Activity activity) {
        this.activity = activity;
        trackStore = new TrackStore(activity);
        settings = new AppSettings(activity);
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    /**
     * Keeps the given list reference and redraws every row; a null list shows as empty through
     * getItemCount.
     */
    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // E.g. the list [trackA, trackB, null] gives types 0, 0 and 1, so the third row shows the
        // spinner.
        return getTracks().get(position) == null ? viewTypeLoading : viewTypeTrack;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder viewHolder = (TrackViewHolder) holder;
            // Captured by the option listener below, so the menu acts on the track bound here.
            final TrackObject track = getTracks().get(position);
            viewHolder.nameView.setText(track.getTitle());
            viewHolder.authorView.setText(track.getAuthor());
            if(!TextUtils.isEmpty(track.getImage())){
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), viewHolder.thumb);
            }else{
                // Clears a recycled view's earlier image, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumb);
                viewHolder.thumb.setImageDrawable(null);
                viewHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }
            // Each bind sets a new listener, replacing the one a recycled row held for its earlier
            // track.
            viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTrackMenu(v, track, position);
                }
            });
            // Built anew on every bind; frames last 80, 160 and 240 ms, so one loop takes 480 ms
            // and, with one-shot off, repeats.
            AnimationDrawable mAnimationDrawable = new AnimationDrawable();
            mAnimationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            mAnimationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            mAnimationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            mAnimationDrawable.setOneShot(false);
            mAnimationDrawable.start();
            viewHolder.animView.setImageDrawable(mAnimationDrawable);
            // Checked only at bind time, so the indicator moves to another row only after the rows
            // are bound again, e.g. after setTracks.
            if(settings.getPlaying() == track.getId()){
                viewHolder.animView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.animView.setVisibility(View.GONE);
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Prefers the stored copy of the track so the download action sees its stored status;
     * favorite, playlist, share and remove use the list item.
     */
    protected void showTrackMenu(View view, final TrackObject track, final int position) {
        TrackObject trackObject;
        if (trackStore.hasTrack(track.getId())) {
            trackObject = trackStore.getTrack(track.getId());
        } else {
            trackObject = track;
        }
        // A final reference is needed for the anonymous listener to capture it.
        final TrackObject trackToDownload = trackObject;

        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_item_track_favorite, menu.getMenu());
        // The download item's title is always set to "Download" here.
        menu.getMenu().findItem(R.id.menu_download).setTitle("Download");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, track);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistDialogs.showAddToPlaylistDialog(activity, track);
                        return true;
                    case R.id.menu_download:
                        downloadTrack(trackToDownload);
                        return true;
                    case R.id.menu_share:
                        AppUtils.share(activity, track.getUrl());
                        return true;
                    case R.id.menu_remove:
                        PlaylistDialogs.removeTrackFromPlaylist(activity, track);
                        return true;
                    default:
                        // false leaves any other menu item unhandled.
                        return false;
                }
            }
        });
        menu.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeTrack) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_track_adapter, parent, false);
            return new TrackViewHolder(itemView);
        } else if (viewType == viewTypeLoading) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(itemView);
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView nameView, authorView, statusView;
        ImageView optionButton, animView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.image);
            this.nameView = (TextView) itemView.findViewById(R.id.txt_name);
            this.authorView = (TextView) itemView.findViewById(R.id.txt_author);
            this.optionButton = (ImageView) itemView.findViewById(R.id.btn_option);
            this.statusView = (TextView) itemView.findViewById(R.id.txt_status);
            this.animView = (ImageView) itemView.findViewById(R.id.imageAnim);
            // The status text is hidden on every track row.
            statusView.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so it can be RecyclerView.NO_POSITION (-1) if the row
                    // was removed; such a click is dropped.
                    int position = getAdapterPosition();
                    // listener is null until setListener is called, and row clicks are ignored
                    // until then.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off again.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setPercent(int percent){

    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Only a status outside 1 to 3 leads to queueing; statuses 1 and 2 show a downloading notice
     * and 3 a downloaded notice.
     */
    public void downloadTrack(TrackObject trackObject) {
        // Status 3 marks a finished download, 1 and 2 a queued or running one.
        if (trackObject.getDownloadStatus() == 3) {
            Toast.makeText(activity,"Track downloaded",Toast.LENGTH_SHORT).show();
        } else if (trackObject.getDownloadStatus() == 2 || trackObject.getDownloadStatus() == 1) {
            Toast.makeText(activity,"Track is downloading",Toast.LENGTH_SHORT).show();
        } else {
            // A track already in the store only gets its status updated; otherwise the whole
            // object is saved.
            if (trackStore.hasTrack(trackObject.getId())) {
                trackObject.setDownloadStatus(1);
                trackStore.updateStatus(trackObject);
            } else {
                // The status is set before the write so the stored record is marked as queued.
                trackObject.setDownloadStatus(1);
                trackStore.save(trackObject);
            }
            Toast.makeText(activity,"Added Track to download list",Toast.LENGTH_SHORT).show();
            // Both broadcasts go out only after a track was just queued, not for statuses 1 to 3.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }
}
