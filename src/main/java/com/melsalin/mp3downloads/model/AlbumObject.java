/*
 * Defines an album record that screens can pass to each other inside an Intent or Bundle. Each
 * field is a plain value with a getter and setter. The genre id, type id and link have only
 * setters here and travel only through the parcel. The protected constructor and writeToParcel
 * must keep the same field order for the Parcelable round trip to work.
 */
package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Album record passed between components as a Parcelable.
 */
public class AlbumObject implements Parcelable {

    private int id;
    private String name;
    private String image;
    private String artistName;
    private String year;
    private int genresId;
    private int typeId;
    private String link;

    public AlbumObject() {}

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: an int, four strings,
     * two ints, then a string. A Parcel has no field names, so swapping or adding a read here
     * without the matching write shifts every later value into the wrong field.
     */
    protected AlbumObject(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        artistName = in.readString();
        year = in.readString();
        genresId = in.readInt();
        typeId = in.readInt();
        link = in.readString();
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

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setGenresId(int genresId) {
        this.genresId = genresId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the protected constructor, so change both together.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(artistName);
        dest.writeString(year);
        dest.writeInt(genresId);
        dest.writeInt(typeId);
        dest.writeString(link);
    }

    /**
     * Android looks this field up by its exact name when it unparcels an AlbumObject, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<AlbumObject> CREATOR = new Creator<AlbumObject>() {
        @Override
        public AlbumObject createFromParcel(Parcel in) {
            return new AlbumObject(in);
        }

        @Override
        public AlbumObject[] newArray(int size) {
            return new AlbumObject[size];
        }
    };
}
