package com.velrono.data.models;

import android.text.TextUtils;

import com.velrono.data.db.entity.DBLesson;
import com.lorlanex.android.platform.utils.HtmlUtils;

import java.util.List;

/**
 * Playback record for one lesson. mVideoUrl is derived: selectUrlByDefinition fills it from the
 * three definition URLs, and resolveVideoUrl replaces it with mLocalVideoUrl when that is
 * non-empty.
 */
public class CourseRecordDetail {
    public int mGoodsId;
    public int mCourseId;
    public int mLessonId;
    public String mClassName;
    public String mCategoryName;
    public String mVideoName;
    public String mVideoUrl;
    public String mVLCCacheFileDir;
    public String mDownloadPath;
    public boolean mSupportDownload;
    public boolean isDownloaded;
    public long mCurrentPosition;
    public int mCurrentDef;

    public int taskType;

    public int mKnowledgeId;
    public LessonDetail lessonDetailModel;
    public List<Long> mParagraphHomeworkIds;

    public String mHighUrl;
    public String mMiddleUrl;
    public String mStandUrl;
    public String mLocalVideoUrl;
    public long mStartPlayPosition;

    public boolean mHasHomeworkFinished;
    public String mDraftUrl;

    /**
     * True when at least one definition URL is non-null and non-empty. mLocalVideoUrl and
     * mVideoUrl are not checked, so a downloaded lesson with no network URLs returns false.
     */
    public boolean hasAnyUrl() {
        return !TextUtils.isEmpty(mHighUrl) || !TextUtils.isEmpty(mMiddleUrl) || !TextUtils.isEmpty(mStandUrl);
    }

    /**
     * 按清晰度选择播放地址（1 高清，2 中等，3 标清），所选地址为空时依次回退到可用地址
     */
    public void selectUrlByDefinition(int def) {
        // Values 1 to 3 pick high, middle and standard. Any other value leaves mVideoUrl
        // unchanged, so an earlier non-empty value is kept.
        switch (def) {
            case 1:
                mVideoUrl = mHighUrl;
                break;
            case 2:
                mVideoUrl = mMiddleUrl;
                break;
            case 3:
                mVideoUrl = mStandUrl;
                break;
            default:
                break;
        }

        // The fallback order is high, middle, then standard. For example, def 3 with an empty
        // mStandUrl and a set mHighUrl plays mHighUrl. If all three are empty, mVideoUrl stays
        // null or empty.
        if (TextUtils.isEmpty(mVideoUrl)) {
            if (!TextUtils.isEmpty(mHighUrl)) {
                mVideoUrl = mHighUrl;
            } else if (!TextUtils.isEmpty(mMiddleUrl)) {
                mVideoUrl = mMiddleUrl;
            } else if (!TextUtils.isEmpty(mStandUrl)) {
                mVideoUrl = mStandUrl;
            }
        }
    }

    /**
     * A non-empty local path wins over any network URL. It is written into mVideoUrl, so later
     * reads of mVideoUrl also get the local file.
     */
    public String resolveVideoUrl() {
        if (!TextUtils.isEmpty(mLocalVideoUrl)) {
            mVideoUrl = mLocalVideoUrl;
            return mVideoUrl;
        }
        return mVideoUrl;
    }

    /**
     * 将DBLesson数据填充到CourseRecordDetail的数据体
     */
    public static CourseRecordDetail fromDbLesson(DBLesson dbLesson, int goodsId, int courseId, String whichClass){
        // Only identity, title, URL, download and draft fields are set here. Position, definition,
        // category and homework fields keep Java defaults (0, false, null). dbLesson must not be
        // null.
        CourseRecordDetail courseRecordDetailBean = new CourseRecordDetail();
        courseRecordDetailBean.mGoodsId = goodsId;
        courseRecordDetailBean.mCourseId = courseId;
        courseRecordDetailBean.mClassName = whichClass;
        courseRecordDetailBean.mLessonId = dbLesson.getSafeLesson_id();
        courseRecordDetailBean.mVideoName = dbLesson.getTitle();
        courseRecordDetailBean.mHighUrl = dbLesson.getHd_url();
        courseRecordDetailBean.mMiddleUrl = dbLesson.getMd_url();
        courseRecordDetailBean.mStandUrl = dbLesson.getSd_url();
        courseRecordDetailBean.isDownloaded = dbLesson.hasAddToDownload();
        courseRecordDetailBean.mLocalVideoUrl = dbLesson.getFileSavePath();

        // mDraftUrl stays null when the lesson has no draft. Otherwise it holds what
        // HtmlUtils.fetchContent returns for the draft.
        if (!TextUtils.isEmpty(dbLesson.getCurrentDraft())) {
            courseRecordDetailBean.mDraftUrl = HtmlUtils.fetchContent(dbLesson.getCurrentDraft());
        }

        return courseRecordDetailBean;
    }

    @Override
    public String toString() {
        return "CourseRecordDetailBean{" +
                "mGoodsId=" + mGoodsId +
                ", mCourseId=" + mCourseId +
                ", mLessonId=" + mLessonId +
                ", mClassName='" + mClassName + '\'' +
                ", mCategoryName='" + mCategoryName + '\'' +
                ", mVideoName='" + mVideoName + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mVLCCacheFileDir='" + mVLCCacheFileDir + '\'' +
                ", mDownloadPath='" + mDownloadPath + '\'' +
                ", mSupportDownload=" + mSupportDownload +
                ", isDownloaded=" + isDownloaded +
                ", mCurrentPosition=" + mCurrentPosition +
                ", mCurrentDef=" + mCurrentDef +
                ", taskType=" + taskType +
                ", mKnowledgeId=" + mKnowledgeId +
                ", lessonDetailModel=" + lessonDetailModel +
                ", mParagraphHomeworkIds=" + mParagraphHomeworkIds +
                ", mHighUrl='" + mHighUrl + '\'' +
                ", mMiddleUrl='" + mMiddleUrl + '\'' +
                ", mStandUrl='" + mStandUrl + '\'' +
                ", mLocalVideoUrl='" + mLocalVideoUrl + '\'' +
                ", mStartPlayPosition=" + mStartPlayPosition +
                ", mHasHomeworkFinished=" + mHasHomeworkFinished +
                ", mDraftUrl='" + mDraftUrl + '\'' +
                '}';
    }
}
