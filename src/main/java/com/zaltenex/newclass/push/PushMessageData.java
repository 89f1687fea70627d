/*
 * Payload of a push message, filled by Gson from the message JSON and passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, with strings and longs interleaved exactly as written, or each read lands on the wrong
 * field.
 */
package com.zaltenex.newclass.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushMessageData implements Parcelable {
    public String title;
    public String content;
    public String url;
    public long time;
    /**
     * The JSON keys here are lowercase "pushtime" and "exptime"; every other field maps by its own
     * name.
     */
    @SerializedName("pushtime")
    public long pushTime;
    // 过期时间 seconds
    @SerializedName("exptime")
    public long expTime;
    public String ext;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeLong(this.time);
        dest.writeLong(this.pushTime);
        dest.writeLong(this.expTime);
        dest.writeString(this.ext);
    }

    public PushMessageData() {
    }

    protected PushMessageData(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.time = in.readLong();
        this.pushTime = in.readLong();
        this.expTime = in.readLong();
        this.ext = in.readString();
    }

    public static final Parcelable.Creator<PushMessageData> CREATOR = new Parcelable.Creator<PushMessageData>() {
        @Override
        public PushMessageData createFromParcel(Parcel source) {
            return new PushMessageData(source);
        }

        @Override
        public PushMessageData[] newArray(int size) {
            return new PushMessageData[size];
        }
    };
}
