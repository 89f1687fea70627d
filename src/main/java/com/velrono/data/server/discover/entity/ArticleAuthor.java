/*
 * Describes an article's author as sent by the server. Its int flags (0 or 1) are turned into
 * boolean checks, and it flattens itself for Android Parcel transport. Gson fills the public
 * fields by their serialized names. The parcel constructor and writeToParcel move the same eleven
 * fields in the same order, so a new field must be added at the same position in both.
 */
package com.velrono.data.server.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*
 * 文章作者用户信息
 * */
public class ArticleAuthor implements Parcelable {
    public long id;// 老师id或者老学员id
    public String pic;// 头像
    @SerializedName("name")
    public String name;// 昵称
    public String description;// 描述

    @SerializedName("teacher_id")
    public long teacherId;//如果用户是老师则为用户ID 如果是老学员则为0
    @SerializedName("author_type")
    public int authorType;//用户类型（0：老学员，1：老师，2：学生）
    @SerializedName("is_author")
    public int isAuthor;//是否是作者（0：不是，1：是）
    @SerializedName("is_attention")
    public int isAttend;//是否关注了 0:否 1:是
    @SerializedName("attention_num")
    public long fansNum;// 关注数量
    @SerializedName("focus_num")
    public long following;//关注个数
    @SerializedName("is_v")
    public int isV;//是否是大V（0：不是，1：是）

    // 是否是作者
    public boolean isAuthor() {
        // Only the value 1 counts; 0 or any other server value reads as false.
        return isAuthor == 1;
    }

    /**
     * 是否关注了
     */
    public void setIsAttend(boolean isAttendAuthor) {
        // This setter only ever writes 0 or 1, but a raw server value other than 1 also counts as
        // not followed in isAttendAuthor.
        if (isAttendAuthor) {
            isAttend = 1;
        } else {
            isAttend = 0;
        }
    }

    public boolean isAttendAuthor() {
        return isAttend == 1;
    }

    /**
     * 是老师吗
     */
    public boolean isTeacherAccount() {
        // Only authorType 1 counts; 0 and 2 both return false.
        return authorType == 1;
    }

    /**
     * 是否是自己的主页
     */
    public boolean isCurrentUserHomePage(long currentUserId) {
        // Compares against id rather than teacherId, which per its field note is 0 for accounts
        // that are not teachers.
        return currentUserId == this.id;
    }

    /**
     * 是否是大V
     */
    public boolean isV() {
        return isV == 1;
    }

    public ArticleAuthor() {
    }

    protected ArticleAuthor(Parcel in) {
        id = in.readLong();
        teacherId = in.readLong();
        authorType = in.readInt();
        pic = in.readString();
        name = in.readString();
        description = in.readString();
        isAttend = in.readInt();
        fansNum = in.readLong();
        following = in.readLong();
        isAuthor = in.readInt();
        isV = in.readInt();
    }

    public static final Creator<ArticleAuthor> CREATOR = new Creator<ArticleAuthor>() {
        @Override
        public ArticleAuthor createFromParcel(Parcel in) {
            return new ArticleAuthor(in);
        }

        @Override
        public ArticleAuthor[] newArray(int size) {
            return new ArticleAuthor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(teacherId);
        dest.writeInt(authorType);
        dest.writeString(pic);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(isAttend);
        dest.writeLong(fansNum);
        dest.writeLong(following);
        dest.writeInt(isAuthor);
        dest.writeInt(isV);
    }
}
