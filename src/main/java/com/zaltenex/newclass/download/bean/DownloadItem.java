/*
 * Mutable download entry that can be passed between Android components as a Parcelable; the parcel
 * constructor and writeToParcel handle the same eight fields in the same order.
 */
package com.zaltenex.newclass.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadItem implements Parcelable {
    public int type;
    public String title;

    public int count;
    public String url;
    public long length;
    public int position;

    private long downloaded;
    /**
     * New items start with status 1; an item read from a parcel takes the status that was written
     * instead.
     */
    private int status = 1;

    public DownloadItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field must change both methods together.
     */
    protected DownloadItem(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.count = in.readInt();
        this.url = in.readString();
        this.length = in.readLong();
        this.position = in.readInt();
        this.downloaded = in.readLong();
        this.status = in.readInt();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Adds to the running count without bounds checks; a negative add lowers it.
     */
    public void addDownloaded(long add) {
        this.downloaded += add;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeString(this.url);
        dest.writeLong(this.length);
        dest.writeInt(this.position);
        dest.writeLong(this.downloaded);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel source) {
            return new DownloadItem(source);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

}
