package com.velrono.data.models;

import android.text.TextUtils;

import com.velrono.data.db.entity.DBLesson;
import com.lorlanex.android.platform.utils.HtmlUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Playback record for one lesson. playUrl is derived: selectUrlByDefinition fills it from the
 * three definition URLs, and resolveVideoUrl replaces it with localVideoUrl when that is
 * non-empty.
 */
public class CourseRecordDetail implements Serializable {
    public int goodsId;
    public int courseId;
    public int lessonId;
    public String className;
    public String categoryName;
    public String videoName;
    public String playUrl;
    public String mVLCCacheFileDir;
    public String mDownloadPath;
    public boolean mSupportDownload;
    public boolean downloaded;
    public long currentPosition;
    public int mCurrentDef;

    public int taskType;

    public int mKnowledgeId;
    public LessonDetail lessonDetailModel;
    public List<Long> paragraphHomeworkIds;

    public String hdUrl;
    public String middleUrl;
    public String sdUrl;
    public String localVideoUrl;
    public long startPlayPosition;

    public boolean hasHomeworkFinished;
    public String draftUrl;

    /**
     * True when at least one definition URL is non-null and non-empty. localVideoUrl and
     * playUrl are not checked, so a downloaded lesson with no network URLs returns false.
     */
    public boolean hasAnyUrl() {
        return !TextUtils.isEmpty(hdUrl) || !TextUtils.isEmpty(middleUrl) || !TextUtils.isEmpty(sdUrl);
    }

    /**
     * 按清晰度选择播放地址（1 高清，2 中等，3 标清），所选地址为空时依次回退到可用地址
     */
    public void selectUrlByDefinition(int def) {
        // Values 1 to 3 pick high, middle and standard. Any other value leaves playUrl
        // unchanged, so an earlier non-empty value is kept.
        switch (def) {
            case 1:
                playUrl = hdUrl;
                break;
            case 2:
                playUrl = middleUrl;
                break;
            case 3:
                playUrl = sdUrl;
                break;
            default:
                break;
        }

        // The fallback order is high, middle, then standard. For example, def 3 with an empty
        // sdUrl and a set hdUrl plays hdUrl. If all three are empty, playUrl stays
        // null or empty.
        if (TextUtils.isEmpty(playUrl)) {
            if (!TextUtils.isEmpty(hdUrl)) {
                playUrl = hdUrl;
            } else if (!TextUtils.isEmpty(middleUrl)) {
                playUrl = middleUrl;
            } else if (!TextUtils.isEmpty(sdUrl)) {
                playUrl = sdUrl;
            }
        }
    }

    /**
     * A non-empty local path wins over any network URL. It is written into playUrl, so later
     * reads of playUrl also get the local file.
     */
    public String resolveVideoUrl() {
        if (!TextUtils.isEmpty(localVideoUrl)) {
            playUrl = localVideoUrl;
            return playUrl;
        }
        return playUrl;
    }

    /**
     * 将DBLesson数据填充到CourseRecordDetail的数据体
     */
    public static CourseRecordDetail fromDbLesson(DBLesson dbLesson, int goodsId, int courseId, String whichClass){
        // Only identity, title, URL, download and draft fields are set here. Position, definition,
        // category and homework fields keep Java defaults (0, false, null). dbLesson must not be
        // null.
        CourseRecordDetail courseRecordDetailBean = new CourseRecordDetail();
        courseRecordDetailBean.goodsId = goodsId;
        courseRecordDetailBean.courseId = courseId;
        courseRecordDetailBean.className = whichClass;
        courseRecordDetailBean.lessonId = dbLesson.getSafeLesson_id();
        courseRecordDetailBean.videoName = dbLesson.getTitle();
        courseRecordDetailBean.hdUrl = dbLesson.getHd_url();
        courseRecordDetailBean.middleUrl = dbLesson.getMd_url();
        courseRecordDetailBean.sdUrl = dbLesson.getSd_url();
        courseRecordDetailBean.downloaded = dbLesson.hasAddToDownload();
        courseRecordDetailBean.localVideoUrl = dbLesson.getFileSavePath();

        // draftUrl stays null when the lesson has no draft. Otherwise it holds what
        // HtmlUtils.fetchContent returns for the draft.
        if (!TextUtils.isEmpty(dbLesson.getCurrentDraft())) {
            courseRecordDetailBean.draftUrl = HtmlUtils.fetchContent(dbLesson.getCurrentDraft());
        }

        return courseRecordDetailBean;
    }

    @Override
    public String toString() {
        return "CourseRecordDetailBean{" +
                "goodsId=" + goodsId +
                ", courseId=" + courseId +
                ", lessonId=" + lessonId +
                ", className='" + className + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", mVLCCacheFileDir='" + mVLCCacheFileDir + '\'' +
                ", mDownloadPath='" + mDownloadPath + '\'' +
                ", mSupportDownload=" + mSupportDownload +
                ", downloaded=" + downloaded +
                ", currentPosition=" + currentPosition +
                ", mCurrentDef=" + mCurrentDef +
                ", taskType=" + taskType +
                ", mKnowledgeId=" + mKnowledgeId +
                ", lessonDetailModel=" + lessonDetailModel +
                ", paragraphHomeworkIds=" + paragraphHomeworkIds +
                ", hdUrl='" + hdUrl + '\'' +
                ", middleUrl='" + middleUrl + '\'' +
                ", sdUrl='" + sdUrl + '\'' +
                ", localVideoUrl='" + localVideoUrl + '\'' +
                ", startPlayPosition=" + startPlayPosition +
                ", hasHomeworkFinished=" + hasHomeworkFinished +
                ", draftUrl='" + draftUrl + '\'' +
                '}';
    }
}
