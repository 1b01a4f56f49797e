/*
 * Data holder for an artist that Android components can pass to each other as a Parcelable.
 * writeToParcel flattens the eight fields in a fixed order, the Parcel constructor reads them back
 * in that same order, and CREATOR is the entry point Android uses to rebuild instances and arrays.
 */
package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistObject implements Parcelable {

    private int id;
    private String name;
    private String image;
    private String link;
    private int genresId;
    private String country;
    private int typeId;
    private String description;

    /**
     * The empty constructor lets callers fill the object through setters. genresId, country,
     * typeId and description have setters but no getters here, so they are only written and
     * carried through the parcel.
     */
    public ArtistObject() {}

    /**
     * Reads int, string, string, string, int, string, int, string, exactly mirroring
     * writeToParcel. Changing the order or adding a field on only one side shifts every later read
     * and silently fills fields with the wrong values.
     */
    protected ArtistObject(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        link = in.readString();
        genresId = in.readInt();
        country = in.readString();
        typeId = in.readInt();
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

    public void setGenresId(int genresId) {
        this.genresId = genresId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeInt(genresId);
        dest.writeString(country);
        dest.writeInt(typeId);
        dest.writeString(description);
    }

    /**
     * Android finds this object by reflection, so it must stay public, static and named CREATOR,
     * or unparceling an ArtistObject fails.
     */
    public static final Creator<ArtistObject> CREATOR = new Creator<ArtistObject>() {
        @Override
        public ArtistObject createFromParcel(Parcel in) {
            return new ArtistObject(in);
        }

        @Override
        public ArtistObject[] newArray(int size) {
            // Returns an array of nulls of the requested length, for Parcel to fill when it reads
            // typed arrays.
            return new ArtistObject[size];
        }
    };
}
