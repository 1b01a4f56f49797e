/*
 * Callback with one method for each selectable item: an album or a playlist.
 */
package unnamed;

import com.melsalin.mp3downloads.model.AlbumObject;
import com.melsalin.mp3downloads.model.MyPlayListObject;

public interface OnMediaSelectedListener {

    void onAlbumSelected(AlbumObject album);

    void onPlaylistSelected(MyPlayListObject playlist);
}
