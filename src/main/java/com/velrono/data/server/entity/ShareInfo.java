/*
 * Share data list from the server. Each ListBean is Parcelable, so a single share record can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because a Parcel is read back in sequence with no field names.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareInfo {

    public List<ListBean> list;

    public static class ListBean implements Parcelable {
        public String shareKey;
        public int count;
        public int shareType;
        public long yyuid;
        public long lessonId;
        public int clsId;
        public String appid;
        public String platform;
        public int id;
        public boolean isNewRecord;
        public String course_name;
        public long topid;
        public long sid;
        public long start_time;
        public long end_time;
        public String activity_url;

        /**
         * Writes sixteen fields in a fixed order that the Parcel constructor below reads back.
         * Adding, removing or reordering a field here needs the same change there, or every later
         * field reads the wrong data.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shareKey);
            dest.writeInt(this.count);
            dest.writeInt(this.shareType);
            dest.writeLong(this.yyuid);
            dest.writeLong(this.lessonId);
            dest.writeInt(this.clsId);
            dest.writeString(this.appid);
            dest.writeString(this.platform);
            dest.writeInt(this.id);
            // The boolean is stored as one byte, 1 for true and 0 for false.
            dest.writeByte(this.isNewRecord ? (byte) 1 : (byte) 0);
            dest.writeString(this.course_name);
            dest.writeLong(this.topid);
            dest.writeLong(this.sid);
            dest.writeLong(this.start_time);
            dest.writeLong(this.end_time);
            dest.writeString(this.activity_url);
        }

        /**
         * Needed for plain creation, because declaring the Parcel constructor removes the implicit
         * default constructor.
         */
        public ListBean() {
        }

        protected ListBean(Parcel in) {
            this.shareKey = in.readString();
            this.count = in.readInt();
            this.shareType = in.readInt();
            this.yyuid = in.readLong();
            this.lessonId = in.readLong();
            this.clsId = in.readInt();
            this.appid = in.readString();
            this.platform = in.readString();
            this.id = in.readInt();
            // Any non-zero byte reads back as true.
            this.isNewRecord = in.readByte() != 0;
            this.course_name = in.readString();
            this.topid = in.readLong();
            this.sid = in.readLong();
            this.start_time = in.readLong();
            this.end_time = in.readLong();
            this.activity_url = in.readString();
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Android Parcel machinery uses CREATOR to rebuild single records and arrays of them.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
