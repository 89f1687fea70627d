/*
 * Stand-in for DownloadTask of the halzhang download library (fork; the tree also names it by its
 * obfuscated name "c" with obfuscated field names, and those callers point here): one row of the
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
    /** download id (obfuscated name) */
    public int a_4;
    /** download id (obfuscated name) */
    public long a;
    /** status code: 190 pending, 192 running, 193 paused, 195 waiting for network, 200 done, 4xx/5xx failed */
    public int status;
    public int statusCode;
    /** status code (obfuscated name) */
    public int j;
    /** control: 1 when paused by the app */
    public int reasonCode;
    /** control (obfuscated name) */
    public int i;
    /** the failing status code, 0 when not failed */
    public int errorCode;
    /** total bytes */
    public long totalLength;
    /** total bytes (obfuscated name) */
    public int u;
    /** bytes downloaded */
    public long downloadedLength;
    public long currentBytes;
    /** bytes downloaded (obfuscated name) */
    public long v;
    /** bytes per second while running */
    public long speed;
    public String title;
    /** title (obfuscated name) */
    public String z;
    /** local file path (obfuscated names) */
    public String e;
    public String y;
    /** mime type given at enqueue (obfuscated name) */
    public String f_3;

    public DownloadTask() {
    }

    void fill(long id, int status, int control, long total, long current, long speed, String title,
              String path, String mimeType) {
        this.id = (int) id;
        this.downloadId = id;
        this.a_4 = (int) id;
        this.a = id;
        this.status = status;
        this.statusCode = status;
        this.j = status;
        this.reasonCode = control;
        this.i = control;
        this.errorCode = status >= 400 ? status : 0;
        this.totalLength = total;
        this.u = (int) total;
        this.downloadedLength = current;
        this.currentBytes = current;
        this.v = current;
        this.speed = speed;
        this.title = title;
        this.z = title;
        this.e = path;
        this.y = path;
        this.f_3 = mimeType;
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
        dest.writeString(e);
        dest.writeString(f_3);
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
