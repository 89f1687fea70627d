/*
 * Describes one lesson with playback and download URLs, handout text, local download state and
 * linked question ids. Only lesson_id, title, duration, url, download_url and draft pass through
 * the Parcel, in that order, so every other field comes back at its default after unparceling.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlanex.android.platform.server.base.BaseEntity;

import java.util.List;

public class Lesson extends BaseEntity implements Parcelable {

    /**
     * 未下载
     */
    public static final int DOWNLOAD_STATE_IDLE = 0;

    /**
     * 正在下载
     */
    public static final int DOWNLOAD_STATE_STARTED = 1;

    /**
     * 下载完成
     */
    public static final int DOWNLOAD_STATE_SUCCESS = 5;

    /**
     * Values for isAddedToDownload.
     */
    public static final int IS_ADDED_TO_DOWNLOAD_FALSE = 0;

    public static final int IS_ADDED_TO_DOWNLOAD_TRUE = 1;

    public int lesson_id;
    public int isAddedToDownload;
    public int state;//下载状态
    public String title;//标题
    public int duration;//课程时长
    public String url;//课程url
    public int status;//课程类型  1:直播 2:录播
    public long publish_date;//课程发布日期
    public String draft; //课程讲义
    public int order; // 排序
    public String download_url;
    public List<Long> questionIds;

    public boolean select;

    /**
     * A lesson has homework when questionIds is non-null and holds at least one id.
     */
    public boolean hasHomework() {
        return questionIds != null && questionIds.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in CREATOR field for field, so adding a
     * parceled field means changing both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lesson_id);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeString(url);
        dest.writeString(download_url);
        dest.writeString(draft);
    }

    /**
     * The class-loader variant ignores the loader and delegates to the plain reader, since all
     * parceled values are ints or strings.
     */
    public static final Creator<Lesson> CREATOR = new ClassLoaderCreator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source, ClassLoader loader) {
            return createFromParcel(source);
        }

        @Override
        public Lesson createFromParcel(Parcel source) {
            Lesson lesson = new Lesson();
            lesson.lesson_id = source.readInt();
            lesson.title = source.readString();
            lesson.duration = source.readInt();
            lesson.url = source.readString();
            lesson.download_url = source.readString();
            lesson.draft = source.readString();
            return lesson;
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    /**
     * Joins the id, title and both URLs on one line and appends draft after a newline.
     */
    @Override
    public String toString() {
        return "lessionId : " + lesson_id + " / title : " + title + " /  url : " + url + " /  download_url :" + download_url + "\n" + draft;
    }
}
