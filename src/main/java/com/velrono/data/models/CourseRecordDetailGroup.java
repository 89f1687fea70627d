/*
 * Bundles a group id with a list of CourseRecordDetail so the pair can cross an Android Parcel.
 * writeToParcel writes the id and then the list, and the Parcel constructor reads them back in
 * that same order, so both sides must change together.
 */
package com.velrono.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * CourseRecordDetail 的分组，以 groupId 标识，包含了一个或者多个 CourseRecordDetail。
 */
public class CourseRecordDetailGroup implements Parcelable {
    private int groupId;
    private List<CourseRecordDetail> records;

    public int getGroupId() {
        return groupId;
    }

    public List<CourseRecordDetail> getRecords() {
        return records;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeList(this.records);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CourseRecordDetailGroup() {
    }

    public CourseRecordDetailGroup(int groupId, List<CourseRecordDetail> records) {
        this.groupId = groupId;
        this.records = records;
    }

    /**
     * Each CourseRecordDetail is Serializable, so writeList stores it that way; the list is always
     * rebuilt as a fresh ArrayList that readList fills.
     */
    protected CourseRecordDetailGroup(Parcel in) {
        this.groupId = in.readInt();
        this.records = new ArrayList<CourseRecordDetail>();
        in.readList(this.records, CourseRecordDetail.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<CourseRecordDetailGroup>
            CREATOR
            = new Parcelable.Creator<CourseRecordDetailGroup>() {
        @Override
        public CourseRecordDetailGroup createFromParcel(Parcel source) {
            return new CourseRecordDetailGroup(source);
        }

        @Override
        public CourseRecordDetailGroup[] newArray(int size) {
            return new CourseRecordDetailGroup[size];
        }
    };
}
