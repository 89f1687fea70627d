/*
 * Tutor feedback response: a total count plus the feedback entries. Each entry is both
 * Serializable and Parcelable, so it can be passed either way.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 学习反馈
 */
public class TutorStudentFeedback implements Serializable {

    public int total;
    @SerializedName("tutor_student_feedbacks")
    public List<FeedbackDetail> mFeedbackDetails;

    public static class FeedbackDetail implements Serializable, Parcelable {

        public long uid;
        public String remark;
        @SerializedName("create_date")
        public long createDate;
        @SerializedName("update_date")
        public long updateDate;
        @SerializedName("feedback_date")
        public long feedbackDate;
        /**
         * Because a no-argument constructor exists, Gson builds entries through it, so isNew
         * starts true unless the JSON has an isNew key.
         */
        public boolean isNew = true; //默认都为新增

        public FeedbackDetail() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them; the boolean comes back true for
         * any non-zero byte.
         */
        protected FeedbackDetail(Parcel in) {
            uid = in.readLong();
            remark = in.readString();
            createDate = in.readLong();
            updateDate = in.readLong();
            feedbackDate = in.readLong();
            isNew = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeString(remark);
            dest.writeLong(createDate);
            dest.writeLong(updateDate);
            dest.writeLong(feedbackDate);
            // The boolean is written as one byte, 1 or 0.
            dest.writeByte((byte) (isNew ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FeedbackDetail> CREATOR = new Creator<FeedbackDetail>() {
            @Override
            public FeedbackDetail createFromParcel(Parcel in) {
                return new FeedbackDetail(in);
            }

            @Override
            public FeedbackDetail[] newArray(int size) {
                return new FeedbackDetail[size];
            }
        };
    }
}
