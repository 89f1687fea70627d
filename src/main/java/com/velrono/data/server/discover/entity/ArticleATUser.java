/*
 * Holds one @-mentioned user of an article. Gson fills it from JSON, where nick_name maps to
 * nickName, and Android passes it between components as a Parcelable. The parcel constructor reads
 * nickName and then uid, the same order writeToParcel writes them, so the two methods must change
 * together.
 */
package com.velrono.data.server.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 文章中被@用户的信息对象
 */
public class ArticleATUser implements Parcelable {
    @SerializedName("nick_name")
    private String nickName; // @用户的昵称
    private long uid;

    public ArticleATUser() {
    }

    protected ArticleATUser(Parcel in) {
        nickName = in.readString();
        uid = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. newArray only
     * allocates an array of the given size filled with nulls.
     */
    public static final Creator<ArticleATUser> CREATOR = new Creator<ArticleATUser>() {
        @Override
        public ArticleATUser createFromParcel(Parcel in) {
            return new ArticleATUser(in);
        }

        @Override
        public ArticleATUser[] newArray(int size) {
            return new ArticleATUser[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeLong(uid);
    }
}
