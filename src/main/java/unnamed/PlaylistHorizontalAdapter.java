/*
 * Shows playlists as square cards in a horizontal RecyclerView, each card sized from the screen
 * width so three fit across. setPlaylists swaps the list and refreshes. onCreateViewHolder and
 * onBindViewHolder delegate to createPlaylistViewHolder and bindPlaylist, which fill in name,
 * track count and cover. A card's option button opens a popup whose delete and rename items pass
 * the playlist to PlaylistDialogs. A tap on the card itself goes to the OnPlaylistClickListener
 * with the card's adapter position.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.MyPlayListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaylistHorizontalAdapter extends RecyclerView.Adapter {

    public interface OnPlaylistClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    private ArrayList<MyPlayListObject> playlists;
    /**
     * Read at click time by each view holder, so a listener set after the views exist still
     * receives clicks.
     */
    OnPlaylistClickListener listener;

    /**
     * Side length in pixels of every card, computed once in the constructor and applied in the
     * view holder's constructor.
     */
    private int itemSize = 0;

    public PlaylistHorizontalAdapter(Activity activity) {
        this.activity = activity;
        // Integer division happens first. Example: on a 1080 px wide screen where 8 dp is 24 px,
        // each card is 1080 / 3 - 24 = 336 px.
        itemSize = getScreenWidth() / 3 - AppUtils.dpToPx(activity, 8);
    }

    @SuppressLint("NewApi")
    public int getScreenWidth() {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display size in pixels, and only its x, the width, is
        // used.
        display.getSize(size);

        return size.x;
    }

    public ArrayList<MyPlayListObject> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<MyPlayListObject> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    public int getItemSize() {
        return itemSize;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before setPlaylists is
        // called.
        return getPlaylists() == null ? 0 : getPlaylists().size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaylist((PlaylistHorizontalViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindPlaylist(PlaylistHorizontalViewHolder holder, int position) {
        // The position comes from RecyclerView binding, bounded by getItemCount.
        final MyPlayListObject playlist = getPlaylists().get(position);
        holder.nameText.setText(playlist.getName());

        // The plural is used only above one. A count of 5 shows "5 tracks", while 1 and 0 both
        // take the singular "track".
        if (playlist.getCount() > 1)
            holder.countText.setText(AppUtils.formatNumber(playlist.getCount()) + " tracks");
        else
            holder.countText.setText(AppUtils.formatNumber(playlist.getCount()) + " track");

        // TextUtils.isEmpty treats null and "" alike, so a playlist with either takes the
        // placeholder branch.
        if (!TextUtils.isEmpty(playlist.getImage()))
            ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(playlist.getImage()),
                    holder.coverImage);
        else {
            // Clears a recycled view's earlier image, also one still loading.
            ImageLoader.getInstance().cancelDisplayTask(holder.coverImage);
            holder.coverImage.setImageDrawable(null);
            // The placeholder goes in the background because the foreground drawable was just
            // cleared.
            holder.coverImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }

        // The listener is replaced on every bind, so a recycled card's button always refers to the
        // playlist bound last.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPlaylistMenu(v, playlist);
            }
        });

    }

    protected void showPlaylistMenu(View v, final MyPlayListObject playlist) {

        // The ContextThemeWrapper applies the popup overlay style to the menu's views.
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
                        // Unhandled item ids return false, so the click is not consumed.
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

    public PlaylistHorizontalViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_myplaylist_horizontal, parent, false);
        return new PlaylistHorizontalViewHolder(v);
    }

    public void setListener(OnPlaylistClickListener listener) {
        this.listener = listener;
    }

    public class PlaylistHorizontalViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, countText;
        public ImageView coverImage;
        public ImageView optionButton;
        public CardView card;

        public PlaylistHorizontalViewHolder(View itemView) {
            super(itemView);
            optionButton = (ImageView) itemView.findViewById(R.id.btn_option);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            card = (CardView) itemView.findViewById(R.id.cardview);
            // Replaces the card's layout params with an itemSize by itemSize square, overriding
            // the size given in the item layout.
            card.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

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
