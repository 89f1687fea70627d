/*
 * Holds one image's url, width and height and implements Parcelable so it can be passed in Android
 * Parcels. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.velrono.data.server.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a short article: its address and size.
 */
public class ArticleImage implements Parcelable {
    private String url;
    private int width;
    private int height;

    public ArticleImage() {
    }

    /**
     * Reads url, width, height in exactly the order writeToParcel writes them; reordering either
     * side makes the ints and string land in the wrong fields.
     */
    protected ArticleImage(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild single instances and
     * arrays.
     */
    public static final Creator<ArticleImage> CREATOR = new Creator<ArticleImage>() {
        @Override
        public ArticleImage createFromParcel(Parcel in) {
            return new ArticleImage(in);
        }

        @Override
        public ArticleImage[] newArray(int size) {
            return new ArticleImage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
