/*
 * Extends the base playback contract for recorded courses. The view also receives the last play
 * type and index, the grouped record details with their flat list, lesson list success or failure,
 * whether the course has homework, and the current lessons with their groups. It also shows and
 * dismisses a loading dialog. The presenter adds getLessonAllList, which takes a course id and the
 * isDownloadReload flag.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.models.CourseRecordDetailGroup;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;

import java.util.List;

/**
 * 课程回放
 */
public interface CourseRecordContract {
    interface ICourseRecordDetailView extends BaseRecordContract.IBaseRecordDetailView {

        void setLastPlayType(int lastPlayType);

        void setLastPlayIndex(int lastPlayIndex);

        void setRecordDetailListModels(List<CourseRecordDetailGroup> list, List<CourseRecordDetail> dbLessons);

        void onLoadLessonListSuccess(LessonListResult result);

        void onLoadLessonListFailure();

        void setIsCourseHaveHomework(boolean b);

        void setCurrentLessonList(List<DBLesson> list, List<LessonGroup> lessonGroups);

        void showLoadingDialog();

        void disLoadingDialog();

    }

    interface ICourseRecordDetailPresenter extends BaseRecordContract.IBaseCourseRecordDetailPresenter {

        void getLessonAllList(int courseId, boolean isDownloadReload);

    }
}
