/*
 * Names one topic tagged on an article. Gson reads it from JSON (topic_name) and Android moves it
 * between components as a Parcelable. The parcel constructor reads topicName and then id, matching
 * the order writeToParcel writes, so both must change together.
 */
package com.velrono.data.server.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 文章话题Topic对象
 */
public class ArticleTopic implements Parcelable {
    @SerializedName("topic_name")
    private String topicName;//话题名称
    private long id; //话题Id

    public ArticleTopic() {
    }

    protected ArticleTopic(Parcel in) {
        topicName = in.readString();
        id = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name when ArticleInfo rebuilds its topic list through
     * createTypedArrayList.
     */
    public static final Creator<ArticleTopic> CREATOR = new Creator<ArticleTopic>() {
        @Override
        public ArticleTopic createFromParcel(Parcel in) {
            return new ArticleTopic(in);
        }

        @Override
        public ArticleTopic[] newArray(int size) {
            return new ArticleTopic[size];
        }
    };

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicName);
        dest.writeLong(id);
    }
}
