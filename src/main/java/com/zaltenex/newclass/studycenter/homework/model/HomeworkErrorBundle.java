/*
 * Carries a list of wrong homework questions together with the lesson they belong to, so both can
 * be passed through a Parcel.
 */
package com.zaltenex.newclass.studycenter.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.HomeworkError;

import java.util.ArrayList;
import java.util.List;

public class HomeworkErrorBundle implements Parcelable {

    public List<HomeworkError> errors;  // 错误题目列表
    public DBLesson lesson;       // 错误题目挂载的课

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order, errors then lesson, must match the read order in the Parcel
        // constructor.
        parcel.writeList(this.errors);
        parcel.writeSerializable(this.lesson);
    }

    public HomeworkErrorBundle() {
    }

    protected HomeworkErrorBundle(Parcel parcel) {
        this.errors = new ArrayList<>();
        // Reads into a fresh list, using HomeworkError's class loader to resolve its elements; the
        // lesson goes through Java serialization, so DBLesson has to be Serializable.
        parcel.readList(this.errors, HomeworkError.class.getClassLoader());
        this.lesson = (DBLesson) parcel.readSerializable();
    }

    public static final Creator<HomeworkErrorBundle> CREATOR = new Creator<HomeworkErrorBundle>() {
        @Override
        public HomeworkErrorBundle createFromParcel(Parcel parcel) {
            return new HomeworkErrorBundle(parcel);
        }

        @Override
        public HomeworkErrorBundle[] newArray(int size) {
            return new HomeworkErrorBundle[size];
        }
    };
}
