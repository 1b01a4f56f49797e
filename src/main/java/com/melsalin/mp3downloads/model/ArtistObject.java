package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Artist record passed between components as a Parcelable.
 */
public class ArtistObject implements Parcelable {

    private int id;
    private String name;
    private String image;
    private String link;
    private int count;
    private String genre;
    private int total;
    private String description;

    /**
     * The empty constructor lets callers fill the object through setters. count, genre, total and
     * description have setters but no getters here, so they are only written and carried through
     * the parcel.
     */
    public ArtistObject() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value.
     */
    protected ArtistObject(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        link = in.readString();
        count = in.readInt();
        genre = in.readString();
        total = in.readInt();
        description = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeInt(count);
        dest.writeString(genre);
        dest.writeInt(total);
        dest.writeString(description);
    }

    public static final Creator<ArtistObject> CREATOR = new Creator<ArtistObject>() {
        @Override
        public ArtistObject createFromParcel(Parcel in) {
            return new ArtistObject(in);
        }

        @Override
        public ArtistObject[] newArray(int size) {
            return new ArtistObject[size];
        }
    };
}
