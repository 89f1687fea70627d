/*
 * Declares the contract for the study schedule screen. The presenter saves a schedule made of
 * daily settings, a weekly deadline and notice settings. It also loads the schedule of a package
 * and checks a proposed study duration and start time through isEffective. The view has a success
 * and a failure callback for each of the three calls.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.entity.DailyStudySettingBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface CSProStudyScheduleContract {

    interface View extends BaseMVPProgressView<CSProStudyScheduleContract.Presenter> {
        /**
         * Receives a long id when saveStudySchedule succeeds.
         */
        void onSaveStudyScheduleSuccess(long id);

        void onSaveStudyScheduleFailure(Throwable t);

        void onGetStudyScheduleSuccess(CSProStudyScheduleBean bean);

        void onGetStudyScheduleFailure(Throwable t);

        /**
         * Receives a long time value when the isEffective check succeeds.
         */
        void onIsEffectiveSuccess(long time);

        void onIsEffectiveFailure(Throwable t);

        CompositeSubscription getCompositeSubscription();

    }

    interface Presenter extends BasePresenter {
        void saveStudySchedule(List<DailyStudySettingBean> dailyStudySettingList,
                               int weeklyDeadline,
                               NoticeSettingBean noticeSetting,
                               String signedToken);

        void getStudySchedule(int packageId, String signedToken);

        void isEffective(long studyDuration,
                         String startTime,
                         long userId,
                         int packageId,
                         NoticeSettingBean noticeSetting);
    }
}
