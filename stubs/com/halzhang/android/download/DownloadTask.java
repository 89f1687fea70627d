/*
 * Stand-in for DownloadTask of the halzhang download library (fork): one row of the
 * downloads table, filled by DownloadManager. The fields are those the callers read, under the
 * names they read them by.
 */
package com.halzhang.android.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable {
    /** download id */
    public int id;
    /** download id */
    public long downloadId;
    /** status code: 190 pending, 192 running, 193 paused, 195 waiting for network, 200 done, 4xx/5xx failed */
    public int status;
    public int statusCode;
    /** control: 1 when paused by the app */
    public int reasonCode;
    /** the failing status code, 0 when not failed */
    public int errorCode;
    /** total bytes */
    public long totalLength;
    /** total bytes, as an int */
    public int fileLength;
    /** bytes downloaded */
    public long downloadedLength;
    public long currentBytes;
    /** bytes per second while running */
    public long speed;
    public String title;
    /** local file path */
    public String filePath;
    /** mime type given at enqueue */
    public String mimeType;

    public DownloadTask() {
    }

    void fill(long id, int status, int control, long total, long current, long speed, String title,
              String path, String mimeType) {
        this.id = (int) id;
        this.downloadId = id;
        this.status = status;
        this.statusCode = status;
        this.reasonCode = control;
        this.errorCode = status >= 400 ? status : 0;
        this.totalLength = total;
        this.fileLength = (int) total;
        this.downloadedLength = current;
        this.currentBytes = current;
        this.speed = speed;
        this.title = title;
        this.filePath = path;
        this.mimeType = mimeType;
    }

    protected DownloadTask(Parcel in) {
        fill(in.readLong(), in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readLong(),
                in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(status);
        dest.writeInt(reasonCode);
        dest.writeLong(totalLength);
        dest.writeLong(downloadedLength);
        dest.writeLong(speed);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
