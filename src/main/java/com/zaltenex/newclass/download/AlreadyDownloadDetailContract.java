/*
 * Contract for the screen that shows the downloaded lessons of one course. The presenter loads the
 * lessons for the given lesson ids, good, category and course, and can also delete downloads. The
 * view receives the lessons grouped, or the failure.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.models.LessonGroup;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

/**
 * 已下在课程视频章节详情的Contract
 */
public interface AlreadyDownloadDetailContract {

    interface Presenter extends BasePresenter, IDeleteDownload {
        /**
         * 获取已经下载的课程章节信息
         *
         * @param sortedDownloadedLessonIds 要获取详情的课程视频的章节的id
         */
        void getDownloadedLessons(List<Integer> sortedDownloadedLessonIds,
                                  int goodsId,
                                  int categoryId,
                                  int courseId);

    }

    interface View extends BaseView<Presenter> {
        /**
         * 获取已经下载的课程章节信息成功回调
         *
         * @param lessonGroups 已下载章节的分组
         */
        void onSuccess(List<LessonGroup> lessonGroups);

        /**
         * 获取已经下载的课程章节信息失败回调
         *
         * @param e 失败的异常信息
         */
        void onFailure(Throwable e);
    }
}
