package com.zaltenex.newclass.studycenter.homework.activity;

import android.util.SparseArray;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.models.LessonGroup;

import java.util.List;

/**
 * Contract for the homework course list: the presenter loads the lessons of several courses and
 * reports the lesson groups that carry homework, keyed by course id.
 */
public interface HomeworkCourseListContract {

    interface Presenter extends BasePresenter {

        void getHomeworkCourseList(List<Integer> courseIds);
    }

    interface View extends BaseView<Presenter> {

        void onSuccess(SparseArray<List<LessonGroup>> homeworkMap);

        void onFailure(Throwable throwable);
    }
}
