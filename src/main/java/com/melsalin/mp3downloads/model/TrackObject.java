package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Track record shared by the player, the track store and the UI. Every field starts at 0 or an
 * empty string, so a default instance stands for "no track" without nulls.
 */
public class TrackObject implements Parcelable {
    private int rank = 0;
    private String title = "";
    private String artist = "";
    private String album = "";
    private int duration = 0;
    private int year = 0;
    private String thumbnail = "";
    private int id = 0;
    private String url = "";
    private int playCount = 0;
    private int bitrate = 0;
    /**
     * Stored as an int, so sizes above 2,147,483,647 bytes cannot be held.
     */
    private int fileSize = 0;
    private int trackNumber = 0;
    /**
     * PlayerServives overwrites this with the history counter on every play, so for played tracks
     * it acts as a history sequence number.
     */
    private int discNumber = 0;
    private String localPath = "";
    private int rating = 0;
    private int likes = 0;

    public TrackObject() {
    }

    /**
     * The read order must match writeToParcel exactly: seventeen fields, ints and strings
     * interleaved. A mismatch reads ints as strings or the reverse.
     */
    protected TrackObject(Parcel in) {
        rank = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        duration = in.readInt();
        year = in.readInt();
        thumbnail = in.readString();
        id = in.readInt();
        url = in.readString();
        playCount = in.readInt();
        bitrate = in.readInt();
        fileSize = in.readInt();
        trackNumber = in.readInt();
        discNumber = in.readInt();
        // A string written as null reads back as null, replacing the empty default.
        localPath = in.readString();
        rating = in.readInt();
        likes = in.readInt();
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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeInt(duration);
        dest.writeInt(year);
        dest.writeString(thumbnail);
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeInt(playCount);
        dest.writeInt(bitrate);
        dest.writeInt(fileSize);
        dest.writeInt(trackNumber);
        dest.writeInt(discNumber);
        dest.writeString(localPath);
        dest.writeInt(rating);
        dest.writeInt(likes);
    }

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
