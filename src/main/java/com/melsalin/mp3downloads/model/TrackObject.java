/*
 * Mutable record for one track, passed between lists, the TrackStore and PlayerServives. It
 * carries the remote url, a local file path, download state, and favorite and history markers.
 * Strings default to "" and ints to 0, so a freshly built TrackObject, like the blank one
 * PlayerServives.getCurrentTrack returns when nothing is selected, has an empty url rather than
 * null. It is Parcelable with 17 fields (11 ints, 6 strings) written and read in one fixed order.
 */
package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackObject implements Parcelable {
    /**
     * Has a getter but no setter, so only the Parcel constructor can set it; objects built with
     * new TrackObject() keep 0.
     */
    private int rank = 0;
    private String title = "";
    private String image = "";
    private String description = "";
    private int genresId = 0;
    private int playlistId = 0;
    private String author = "";
    private int id = 0;
    /**
     * PlayerServives treats an empty url as a broken link. Otherwise it passes the url through
     * AppUtils.getStreamUrl with the stored API key before streaming, and its error retry only
     * fires when the url is longer than 10 characters.
     */
    private String url = "";
    private int type = 0;
    private int albumId = 0;
    private int artistId = 0;
    private int favorite = 0;
    /**
     * PlayerServives overwrites this with the history counter on every play.
     */
    private int history = 0;
    /**
     * PlayerServives plays from this path instead of streaming only when it is non-empty, contains
     * "/MusicMp3/" and the file exists.
     */
    private String localPath = "";
    /**
     * 1 waiting, 2 downloading, 3 downloaded, 4 failed.
     */
    private int downloadStatus = 0;
    /**
     * The playlist whose link row listed this track (TrackDao.getTracksByPlaylist).
     */
    private int linkedPlaylistId = 0;

    public TrackObject() {
    }

    /**
     * Reads the 17 values in exactly the order writeToParcel writes them; a mismatch shifts every
     * later field.
     */
    protected TrackObject(Parcel in) {
        rank = in.readInt();
        title = in.readString();
        image = in.readString();
        description = in.readString();
        genresId = in.readInt();
        playlistId = in.readInt();
        author = in.readString();
        id = in.readInt();
        url = in.readString();
        type = in.readInt();
        albumId = in.readInt();
        artistId = in.readInt();
        favorite = in.readInt();
        history = in.readInt();
        localPath = in.readString();
        downloadStatus = in.readInt();
        linkedPlaylistId = in.readInt();
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGenresId() {
        return genresId;
    }

    public void setGenresId(int genresId) {
        this.genresId = genresId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getLinkedPlaylistId() {
        return linkedPlaylistId;
    }

    public void setLinkedPlaylistId(int linkedPlaylistId) {
        this.linkedPlaylistId = linkedPlaylistId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is part of the parcel format shared with the Parcel constructor, so add new
     * fields at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeInt(genresId);
        dest.writeInt(playlistId);
        dest.writeString(author);
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(albumId);
        dest.writeInt(artistId);
        dest.writeInt(favorite);
        dest.writeInt(history);
        dest.writeString(localPath);
        dest.writeInt(downloadStatus);
        dest.writeInt(linkedPlaylistId);
    }

    /**
     * Android locates this by reflection under the name CREATOR to rebuild TrackObjects from a
     * Parcel.
     */
    public static final Creator<TrackObject> CREATOR = new Creator<TrackObject>() {
        @Override
        public TrackObject createFromParcel(Parcel in) {
            return new TrackObject(in);
        }

        @Override
        public TrackObject[] newArray(int size) {
            return new TrackObject[size];
        }
    };
}
