/*
 * Carries one wrong-answer record for a homework question, read from JSON and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle all ten
 * fields in the same fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeworkError implements Parcelable {

    public long id;
    public long uid;

    @SerializedName("paragraph_id")
    public long paragraphId;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("question_id")
    public long questionId;

    @SerializedName("topic_id")
    public long topicId;

    @SerializedName("last_error_time")
    public long lastErrorTime;

    @SerializedName("last_error_answer")
    public String lastErrorAnswer;

    // 软删除标识 默认0 有效标识 0: 有效 1: 删除
    @SerializedName("del_flag")
    public String delFlag;

    @SerializedName("is_new_record")
    public boolean isNewRecord;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.uid);
        dest.writeLong(this.paragraphId);
        dest.writeLong(this.lessonId);
        dest.writeLong(this.questionId);
        dest.writeLong(this.topicId);
        dest.writeLong(this.lastErrorTime);
        dest.writeString(this.lastErrorAnswer);
        dest.writeString(this.delFlag);
        // The boolean is stored as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isNewRecord ? (byte) 1 : (byte) 0);
    }

    public HomeworkError() {
    }

    /**
     * Reads must follow exactly the order of writeToParcel; reordering either side shifts every
     * later field onto the wrong value.
     */
    protected HomeworkError(Parcel in) {
        this.id = in.readLong();
        this.uid = in.readLong();
        this.paragraphId = in.readLong();
        this.lessonId = in.readLong();
        this.questionId = in.readLong();
        this.topicId = in.readLong();
        this.lastErrorTime = in.readLong();
        this.lastErrorAnswer = in.readString();
        this.delFlag = in.readString();
        this.isNewRecord = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the class from a Parcel.
     */
    public static final Creator<HomeworkError> CREATOR = new Creator<HomeworkError>() {
        @Override
        public HomeworkError createFromParcel(Parcel source) {
            return new HomeworkError(source);
        }

        @Override
        public HomeworkError[] newArray(int size) {
            return new HomeworkError[size];
        }
    };
}
