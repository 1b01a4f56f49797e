/*
 * Lists tracks in a RecyclerView. getItemViewType picks the track or loading layout, and
 * onBindViewHolder fills title, author, thumbnail and a looping animation shown only on the track
 * whose id equals settings.getPlaying(). A row's option button opens a popup that downloads,
 * removes from history, adds to a playlist or favourites, or shares a stream URL. Drag moves swap
 * list entries, and syncPositions then shifts history values so each position keeps its number.
 * TrackStore.updateHistory saves every history change.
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
 * Lists tracks in a RecyclerView and also takes row gestures: onItemDismiss removes a row and
 * onItemMove swaps two rows. A null entry in the list is drawn as a loading row instead of a track.
 */
public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The two view types returned by getItemViewType and branched on in onCreateViewHolder.
     */
    private final int trackViewType = 0;
    private final int loadingViewType = 1;
    int selectedIndex = 0;
    OnItemClickListener itemClickListener;
    private ArrayList<TrackObject> tracks;
    private Activity activity;
    /**
     * Used for history updates, download status and looking up stored copies of tracks.
     */
    private TrackStore store;
    private AppSettings settings;

    public TrackAdapter(Activity activity) {
        this.activity = activity;
        store = new TrackStore(activity);
        settings = new AppSettings(activity);
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // getTracks must be non-null here. RecyclerView asks only for positions below
        // getItemCount, which is 0 for a null list.
        return getTracks().get(position) == null ? loadingViewType : trackViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder viewHolder = (TrackViewHolder) holder;
            // A TrackViewHolder is created only for the track view type, so this entry was
            // non-null when typed.
            final TrackObject track = getTracks().get(position);
            viewHolder.titleText.setText(track.getTitle());
            viewHolder.authorText.setText(track.getAuthor());

            if (!TextUtils.isEmpty(track.getImage())) {
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()),
                        viewHolder.thumbnail);
            } else {
                // Clears a recycled view's earlier image, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageDrawable(null);
                viewHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }
            // The position as of this bind is captured for the menu, since the loop variable is
            // not final.
            final int adapterPosition = position;
             viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View view) {
                     showTrackMenu(view, track, adapterPosition);
                 }
             });
            // A new three-frame animation is built on every bind. Frames last 80, 160 and 240 ms,
            // a 480 ms cycle that repeats because oneShot is false.
            AnimationDrawable frameAnimation = new AnimationDrawable();

            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            frameAnimation.setOneShot(false);
            frameAnimation.start();
            viewHolder.animImage.setImageDrawable(frameAnimation);
            // Both branches set visibility, so a recycled row never keeps the indicator from a
            // track it showed before. GONE also frees the image's space.
            if(settings.getPlaying()==track.getId()){
                viewHolder.animImage.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.animImage.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    protected void showTrackMenu(View v, final TrackObject track, int position) {
        // Uses the stored copy when there is one, so downloadTrack sees the stored download
        // status. Otherwise it uses the track as bound.
        final TrackObject target = store.hasTrack(track.getId()) ?
                store.getTrack(track.getId()) : track;

        PopupMenu popup = new PopupMenu(activity, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_track_favorite, popup.getMenu());
        // These titles replace whatever the menu resource defines for the two items.
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.getMenu().findItem(R.id.menu_remove).setTitle("Remove from History");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_download:
                        downloadTrack(target);
                        break;
                    case R.id.menu_remove:
                        // The disc number is reset to 0 before the track goes to store.remove, as
                        // onItemDismiss also does.
                        track.setHistory(0);
                        store.updateHistory(track);
                        // The intent carries only an action, and receivers registered for that
                        // exact string reload history.
                        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_HISTORY"));
                        break;
                    case R.id.menu_add_playlist:
                        PlaylistDialogs.showAddToPlaylistDialog(activity, track);
                        break;
                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, track);
                        break;
                    case R.id.menu_share:
                        // Shares the bound track's URL, combined with the API key from settings,
                        // through AppUtils.
                        AppUtils.share(activity, AppUtils.getStreamUrl(track.getUrl(), settings.getJamendoApiKey()));
                        break;
                    default:
                        // Unhandled ids return false and leave the click unconsumed.
                        return false;
                }
                return true;
            }
        });

        popup.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == trackViewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, parent, false);
            viewHolder = new TrackViewHolder(v);
        } else if (viewType == loadingViewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // Playback listener

    @Override
    public void onItemDismiss(int position) {
        // The track is read before removal so its history can still be reset and saved afterwards.
        // notifyItemRemoved uses the same position so the view animates out the right row.
        TrackObject track = getTracks().get(position);
        getTracks().remove(position);
        notifyItemRemoved(position);
        track.setHistory(0);
        store.updateHistory(track);
    }

    @Override
    public boolean onItemMove(int oldPosition, int newPosition) {
        // Only the two entries are exchanged, and syncPositions then corrects their history
        // values.
        Collections.swap(getTracks(), oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
        syncPositions(oldPosition, newPosition);
        return true;
    }

    public void setPercent(int percent) {

    }

    /**
     * Example: with histories hA, hB, hC for [A,B,C], moving 1 to 2 swaps the list to [A,C,B].
     * Then temp is C, the loop gives C hB and B hC, and both are saved. Each index keeps its
     * original history value.
     */
    public void syncPositions(int startPos, int endPos) {
        if (getTracks() != null && getTracks().size() > 0) {
            // Read after the swap, so temp is the entry now at startPos, the one that came from
            // endPos.
            TrackObject temp = getTracks().get(startPos);
            if (startPos > endPos) {
                for (int i = startPos - 1; i >= endPos; i--) {
                    int history = temp.getHistory();
                    TrackObject track = getTracks().get(i);
                    temp.setHistory(track.getHistory());
                    track.setHistory(history);
                    store.updateHistory(track);
                }
            } else {
                // Walking towards endPos, each entry trades values with temp, passing the value
                // held at startPos onward one step at a time.
                for (int i = startPos + 1; i <= endPos; i++) {
                    int history = temp.getHistory();
                    TrackObject track = getTracks().get(i);
                    temp.setHistory(track.getHistory());
                    track.setHistory(history);
                    store.updateHistory(track);
                }
            }
            // temp is saved last, once it holds the value it ends up with.
            store.updateHistory(temp);
        }
    }

    /**
     * The download status, as the toasts show: 3 means downloaded, 1 or 2 means
     * downloading, and anything else queues the track by setting 1. A track already in the store
     * goes through updateStatus, while a new one is saved. Both broadcasts follow only in that
     * branch.
     */
    public void downloadTrack(TrackObject track) {
        if (track.getDownloadStatus() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if (track.getDownloadStatus() == 2 || track.getDownloadStatus() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            // Both branches set status 1. They differ only in updating an existing store row or
            // saving a new one.
            if (store.hasTrack(track.getId())) {
                track.setDownloadStatus(1);
                store.updateStatus(track);
            } else {
                track.setDownloadStatus(1);
                store.save(track);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        TextView titleText, authorText,statusText;
        ImageView thumbnail, animImage;
        ImageView optionButton;

        public TrackViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.image);
            titleText = (TextView) view.findViewById(R.id.txt_name);
            authorText = (TextView) view.findViewById(R.id.txt_author);
            optionButton = (ImageView) view.findViewById(R.id.btn_option);
            statusText = (TextView) view.findViewById(R.id.txt_status);
            animImage = (ImageView) view.findViewById(R.id.imageAnim);

            // Every row's status text is hidden at creation, and no bind shows it again.
            statusText.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or changed. Such a click is dropped.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(view, position);
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Highlights the row with the theme's drag colour while it is being dragged.
            // onItemCleared restores transparency.
            itemView.setBackgroundColor(settings.getColorTheme().getDndColor());
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
