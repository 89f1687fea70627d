/*
 * Pairs a group id with a list of DBLesson and carries both across an Android Parcel.
 * writeToParcel writes the id first and the list second, and the Parcel constructor must read them
 * in exactly that order or the values shift.
 */
package com.velrono.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrono.data.db.entity.DBLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * DBLesson 的分组，以 groupId 标识，包含了一个或者多个 DBLesson。
 */
public class LessonGroup implements Parcelable {

    private int groupId;

    private List<DBLesson> lessons;

    public LessonGroup() {
    }

    public LessonGroup(int groupId, List<DBLesson> lessons) {
        this.groupId = groupId;
        this.lessons = lessons;
    }

    public List<DBLesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<DBLesson> lessons) {
        this.lessons = lessons;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeList(this.lessons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is always a new ArrayList filled by readList; the DBLesson class loader lets
     * readList resolve each element type when unparcelling.
     */
    protected LessonGroup(Parcel in) {
        this.groupId = in.readInt();
        this.lessons = new ArrayList<DBLesson>();
        in.readList(this.lessons, DBLesson.class.getClassLoader());
    }

    /**
     * Android finds this static field to recreate groups; newArray only creates an empty array of
     * the given size.
     */
    public static final Parcelable.Creator<LessonGroup> CREATOR = new Parcelable
            .Creator<LessonGroup>() {
        @Override
        public LessonGroup createFromParcel(Parcel source) {
            return new LessonGroup(source);
        }

        @Override
        public LessonGroup[] newArray(int size) {
            return new LessonGroup[size];
        }
    };
}
