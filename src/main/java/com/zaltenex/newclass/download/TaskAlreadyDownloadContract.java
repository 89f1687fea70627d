/*
 * Pairs the downloaded-tasks screen with its presenter: the presenter loads the finished tasks of
 * one unit, and the view receives either the task list or the error.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.server.entity.PrivateSchoolTask;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface TaskAlreadyDownloadContract {

    interface View extends BaseView<Presenter> {

        void onSuccess(List<PrivateSchoolTask> privateSchoolTasks);

        void onFailure(Throwable error);
    }

    interface Presenter extends BasePresenter {

        void getDownloadedTasks(int unitId);
    }
}
