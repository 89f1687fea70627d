/*
 * Extends the base playback contract for live-class replays. The view also receives replay records
 * grouped in a map keyed by Integer, the expanded live list and the replay course id, shows and
 * dismisses a loading dialog, and saves the last played lesson. The presenter adds a single
 * request for the live list.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

import android.content.Context;

import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.server.entity.CourseLiveDetail;

import java.util.List;
import java.util.Map;

/**
 * 直播课回放
 */

public interface CourseLiveContract {
    interface ICourseLiveDetailView extends BaseRecordContract.IBaseRecordDetailView {

        void setLiveRecordMap(Map<Integer, List<CourseRecordDetail>> map);

        void setExpandLiveList(List<CourseLiveDetail> list);

        void setLiveRecordCourseId(int courseId);

        void showLoadingDialog();

        Context getMyContext();

        void disLoadingDialog();

        void saveLastPlayLessonId(int appId, int courseId, int lessonId);
    }

    interface ICourseLiveDetailPresenter extends BaseRecordContract.IBaseCourseRecordDetailPresenter {

        void getCourseLiveList();
    }
}
