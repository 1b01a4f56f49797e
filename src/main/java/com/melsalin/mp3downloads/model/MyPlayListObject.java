/*
 * Parcelable value object for a user playlist: its id, name, cover image and track count. The
 * no-argument constructor leaves zeros and empty strings, while the four-argument one sets
 * everything at once. The parcel methods write and read the four fields in the same order.
 */
package com.melsalin.mp3downloads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPlayListObject implements Parcelable {
    /**
     * Defaults of 0 and "" mean getters return non-null strings until a constructor or setter
     * stores null.
     */
    private int playlistId = 0;
    private String name = "";
    private String image = "";
    private int count = 0;

    public MyPlayListObject() {
    }

    public MyPlayListObject(int playlistId, String name, String image, int count) {
        this.playlistId = playlistId;
        this.name = name;
        this.image = image;
        this.count = count;
    }

    /**
     * The read order playlistId, name, image, count must match writeToParcel, or values land in
     * the wrong fields.
     */
    protected MyPlayListObject(Parcel in) {
        playlistId = in.readInt();
        name = in.readString();
        image = in.readString();
        count = in.readInt();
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

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Produces a multi-line text form with embedded newlines, meant for log output rather than
        // display.
        return "MyPlayListObject [playlistId=" + playlistId + ",\n name="
                + name + ",\n image=" + image + ",\n count=" + count + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playlistId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(count);
    }

    public static final Creator<MyPlayListObject> CREATOR = new Creator<MyPlayListObject>() {
        @Override
        public MyPlayListObject createFromParcel(Parcel in) {
            return new MyPlayListObject(in);
        }

        @Override
        public MyPlayListObject[] newArray(int size) {
            return new MyPlayListObject[size];
        }
    };
}
