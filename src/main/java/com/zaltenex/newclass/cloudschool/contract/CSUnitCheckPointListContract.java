/*
 * Declares the MVP pair for one unit's checkpoint list. The Presenter takes a unit id for two
 * requests, one for the last learned task and one for the unit's tasks, and the View has a
 * callback for each, plus a failure callback that carries a message.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

/**
 * The checkpoint (task) list of one unit and its last learned task.
 */
public interface CSUnitCheckPointListContract {
    interface Presenter extends BasePresenter {
        void getCSLastLearnTask(int unitId);
        void getCheckPointByUnitId(boolean needShowLoading, int unitId);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void getCSLastLearnTask(CSLastLearnTaskBean bean);
        void setDatas(List<CheckPointPhaseUnitList.PhaseUnitTask> datas);
        void onloadCSUnitDataFailure(String message);
    }
}
