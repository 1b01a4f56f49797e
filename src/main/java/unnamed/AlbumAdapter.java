/*
 * Shows AlbumObject entries in a RecyclerView as rows with a square thumbnail, name, artist and
 * year, and shows a spinning progress row for any null entry. setAlbums swaps in a list and
 * redraws everything. getItemViewType picks the row kind from whether the entry is null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The thumbnail
 * size is worked out once from the screen width in the constructor. Each holder passes row taps to
 * the listener given to setOnItemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.AlbumObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped row view and its adapter position. Loading rows count as positions too,
     * so pos indexes straight into the list from getAlbums.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int pos);
    }

    /**
     * Held by reference, so a caller that edits this list after setAlbums must notify the adapter
     * itself. Null means no rows.
     */
    private ArrayList<AlbumObject> albums;
    /**
     * May stay null, in which case row taps do nothing.
     */
    OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * Side length in pixels of every thumbnail, fixed at construction and never recomputed
     * afterwards.
     */
    private int thumbSize;
    /**
     * These two values must match between getItemViewType and onCreateViewHolder, or a row gets no
     * holder.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        int screenWidth = getScreenWidth();
        // Three thumbnails fit across the screen, each 3 dp narrower than a third. For example, a
        // 1080 px screen where dpToPx returns 9 gives 1080 / 3 - 9 = 351 px.
        thumbSize = screenWidth / 3 - AppUtils.dpToPx(activity, 3);
    }

    public int getScreenWidth() {
        // Reads the current pixel width of the activity's default display. In this class only the
        // constructor calls it.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public ArrayList<AlbumObject> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumObject> albums) {
        // Replaces the list and rebinds every visible row. Passing null empties the view.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getAlbums() == null ? 0 : getAlbums().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a placeholder for data still loading and gets the progress row.
        return getAlbums().get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder mHolder = (AlbumViewHolder) holder;

            // Never null here, because null entries were given the loading type and so a
            // LoadingViewHolder.
            AlbumObject object = getAlbums().get(position);
            mHolder.title.setText(object.getName());
            mHolder.author.setText(object.getArtistName());
            mHolder.year.setText(object.getYear());

            String strUrl = object.getImage();
            if (!TextUtils.isEmpty(strUrl)) {
                // The loader sets the image when it arrives. Rebinding the same view to a new URL
                // replaces the earlier request.
                ImageLoader.getInstance().displayImage(strUrl, mHolder.thumb);
            } else {
                // Clears a recycled view's earlier image, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.thumb);
                mHolder.thumb.setImageDrawable(null);
                mHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder mHolder = (LoadingViewHolder) holder;
            mHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any type other than the two above, and getItemViewType never returns
        // another.
        RecyclerView.ViewHolder vh = null;
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_album_adapter, viewGroup, false);
            vh = new AlbumViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, viewGroup, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener mlistener) {
        this.itemClickListener = mlistener;
    }

    public class LoadingViewHolder  extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        TextView title;
        TextView author;
        TextView year;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            title = (TextView) itemView.findViewById(R.id.txt_name);
            author = (TextView) itemView.findViewById(R.id.txt_author);
            year = (TextView) itemView.findViewById(R.id.txt_year);
            // Replaces the layout params from the XML with a fixed thumbSize square, using
            // LinearLayout params.
            thumb.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This may be RecyclerView.NO_POSITION (-1) while an update is pending. Such a
                    // click is dropped.
                    int pos = getAdapterPosition();
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }
}
