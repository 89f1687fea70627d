/*
 * Gson-mapped category entry with its own list of sub-categories, both levels Parcelable so they
 * can be passed between Android components. Each level writes its fields in a fixed order in
 * writeToParcel and reads them back in that same order in its Parcel constructor. The outer list
 * is written with writeTypedList and rebuilt through the nested type's CREATOR, so the nested
 * class must stay Parcelable.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class CSCategoryTotalBean extends BaseEntity implements Parcelable, Serializable {

    public int id;
    @SerializedName("second_category")
    public int secondCategory;
    public String classes;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("task_start_time")
    public long taskStartTime;
    @SerializedName("task_end_time")
    public long taskEndTime;
    public String name;
    @SerializedName("short_name")
    public String shortName;

    /**
     * No SerializedName here, so Gson matches the JSON key "category_list" directly to this field
     * name.
     */
    public List<CSCategoryBean> category_list;
    /**
     * Selection flag kept only in memory: it is not written to the parcel, so a bean rebuilt from
     * a Parcel always has it false.
     */
    public boolean isChecked;

    public static class CSCategoryBean implements Parcelable, Serializable {
        public int id;
        public String name;
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("short_name")
        public String shortName;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Written in the same order the CSCategoryBean(Parcel) constructor reads: int, String,
         * int, long, long, String.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.categoryId);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeString(this.shortName);
        }

        /**
         * No-arg constructor kept alongside the Parcel one so Gson and plain code can still create
         * empty instances.
         */
        public CSCategoryBean() {
        }

        protected CSCategoryBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.categoryId = in.readInt();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.shortName = in.readString();
        }

        public static final Parcelable.Creator<CSCategoryBean> CREATOR = new Parcelable.Creator<CSCategoryBean>() {
            @Override
            public CSCategoryBean createFromParcel(Parcel source) {
                return new CSCategoryBean(source);
            }

            @Override
            public CSCategoryBean[] newArray(int size) {
                return new CSCategoryBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.secondCategory);
        dest.writeString(this.classes);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.taskStartTime);
        dest.writeLong(this.taskEndTime);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        // A null list is written as a -1 count and read back as null by createTypedArrayList, so
        // null and empty stay distinct across parcelling.
        dest.writeTypedList(this.category_list);
    }

    public CSCategoryTotalBean() {
    }

    /**
     * Reads must match writeToParcel field by field; category_list comes last because
     * writeTypedList is the last write.
     */
    protected CSCategoryTotalBean(Parcel in) {
        this.id = in.readInt();
        this.secondCategory = in.readInt();
        this.classes = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.taskStartTime = in.readLong();
        this.taskEndTime = in.readLong();
        this.name = in.readString();
        this.shortName = in.readString();
        this.category_list = in.createTypedArrayList(CSCategoryBean.CREATOR);
    }

    /**
     * Used by the Android framework to rebuild the outer bean; the nested beans come back through
     * CSCategoryBean.CREATOR.
     */
    public static final Parcelable.Creator<CSCategoryTotalBean> CREATOR = new Parcelable.Creator<CSCategoryTotalBean>() {
        @Override
        public CSCategoryTotalBean createFromParcel(Parcel source) {
            return new CSCategoryTotalBean(source);
        }

        @Override
        public CSCategoryTotalBean[] newArray(int size) {
            return new CSCategoryTotalBean[size];
        }
    };
}
