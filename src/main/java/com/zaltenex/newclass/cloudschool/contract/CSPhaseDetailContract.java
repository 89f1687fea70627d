/*
 * Pairs a presenter that loads task groups for a phaseId with a view that receives either the
 * grouped list or the failure.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.zaltenex.newclass.cloudschool.offline.TaskGroup;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface CSPhaseDetailContract {
    interface Presenter extends BasePresenter {
        void getTasks(int phaseId);
    }

    interface View extends BaseView<Presenter> {
        void onSuccess(List<TaskGroup> data);
        void onFailure(Throwable e);
    }
}
