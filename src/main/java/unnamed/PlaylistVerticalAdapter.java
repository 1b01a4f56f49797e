/*
 * Shows playlists as cards in a vertical RecyclerView, with the card size taken from the item
 * layout rather than computed. setPlaylists swaps the list and refreshes. The RecyclerView
 * callbacks delegate to createPlaylistViewHolder and bindPlaylist, which set name, track count and
 * cover image. Each card's option button opens a popup handing the playlist to PlaylistDialogs for
 * delete or rename. A tap on the card reports its adapter position to the OnPlaylistClickListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.MyPlayListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaylistVerticalAdapter extends RecyclerView.Adapter {

    public interface OnPlaylistClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    private ArrayList<MyPlayListObject> playlists;
    /**
     * Read by the view holder at click time, so setting it after binding still routes clicks.
     */
    OnPlaylistClickListener listener;

    public PlaylistVerticalAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<MyPlayListObject> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<MyPlayListObject> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so the adapter is usable before setPlaylists.
        return getPlaylists() == null ? 0 : getPlaylists().size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaylist((PlaylistVerticalViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindPlaylist(PlaylistVerticalViewHolder holder, int position) {
        // The position is bounded by getItemCount because only RecyclerView binding reaches here.
        final MyPlayListObject playlist = getPlaylists().get(position);
        holder.nameText.setText(playlist.getName());


        // Count 1 or 0 takes "track" and anything above 1 takes "tracks", e.g. "12 tracks".
        if (playlist.getCount() > 1)
            holder.countText.setText(AppUtils.formatNumber(playlist.getCount()) + " tracks");
        else
            holder.countText.setText(AppUtils.formatNumber(playlist.getCount()) + " track");

        // Null and empty image strings both fall to the placeholder branch.
        if (!TextUtils.isEmpty(playlist.getImage()))
            ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(playlist.getImage()),
                    holder.coverImage);
        else {
            // Clears a recycled view's earlier image, also one still loading.
            ImageLoader.getInstance().cancelDisplayTask(holder.coverImage);
            holder.coverImage.setImageDrawable(null);
            // The placeholder is drawn as background behind the cleared image drawable.
            holder.coverImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }

        // Rebinding replaces the listener, so a recycled row's menu targets its current playlist.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPlaylistMenu(v, playlist);
            }
        });
    }

    protected void showPlaylistMenu(View v, final MyPlayListObject playlist) {

        // Wrapping the activity in the overlay theme styles the popup menu.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay), v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_delete:
                        PlaylistDialogs.showDeletePlaylistDialog(activity, playlist);
                        break;
                    case R.id.menu_rename:
                        PlaylistDialogs.showRenamePlaylistDialog(activity, playlist);
                        break;
                    default:
                        // Returning false leaves ids other than delete and rename unconsumed.
                        return false;
                }

                return true;
            }
        });

        popup.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    public PlaylistVerticalViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_myplaylist_vertical, parent, false);
        return new PlaylistVerticalViewHolder(v);
    }

    public void setListener(OnPlaylistClickListener listener) {
        this.listener = listener;
    }

    public class PlaylistVerticalViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, countText;
        public ImageView coverImage;
        public ImageView optionButton;
        public CardView card;

        public PlaylistVerticalViewHolder(View itemView) {
            super(itemView);
            optionButton = (ImageView) itemView.findViewById(R.id.btn_option);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            // The card is looked up but not resized, so its dimensions come from the vertical item
            // layout.
            card = (CardView) itemView.findViewById(R.id.cardview);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) is possible while the row is changing. Such a click is
                    // dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onItemClick(view, position);
                }
            });
        }

    }

}
