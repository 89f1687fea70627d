/*
 * Pairs the wrong-answer summary screen with its presenter: the view asks for error groups by
 * course ids and receives either a map keyed by course id or the failure.
 */
package com.zaltenex.newclass.studycenter.wrongcollect;

import android.util.SparseArray;

import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorGroup;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface WrongCollectActivityContract {

    interface Presenter extends BasePresenter {

        /**
         * 获取错题
         */
        void getErrorLessons(List<Integer> courseIds);
    }

    interface View extends BaseView<Presenter> {

        /**
         * 获取错题成功
         * @param errorLessonMap key: 科目id， value：按课程分组后的错题集合
         */
        void onGetSuccess(SparseArray<List<HomeworkErrorGroup>> errorLessonMap);

        void onGetFailure(Throwable throwable);

    }
}
