/*
 * Declares the contract for the study plan screen. The presenter lists plans for a package within
 * a start and end date, loads the details of one plan, and adds a plan object to today. The view
 * gets a success and a failure callback for each of these, plus show and hide calls for a loading
 * progress bar and a CompositeSubscription for requests.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanRes;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface CSProStudyPlanContract {
    interface View extends BaseMVPProgressView<Presenter> {
        void onGetStudyPlanListSuccess(List<CSProStudyPlanRes.StudyPlan> studyPlanList);

        void onGetStudyPlanListFailure(Throwable t);

        /**
         * The date and position match the dateStr and position arguments of getStudyPlanDetail, so
         * a detail result can be placed against the entry that asked for it.
         */
        void onGetStudyPlanDetailSuccess(List<CSProStudyPlanDetailRes.StudyPlanDetail> detailList, String date, int position);

        void onGetStudyPlanDetailFailure(Throwable t, String date);

        /**
         * Receives a long id as the result of addToToday.
         */
        void onAddToTodaySuccess(long returnId);

        void onAddToTodayFailure(Throwable t);

        void onShowLoadingProgressBar();

        void onHideLoadingProgressBar();

        CompositeSubscription getCompositeSubscription();

    }

    interface Presenter extends BasePresenter {
        void getStudyPlanList(String signedToken, long packageId, String startDate, String endDate);

        void getStudyPlanDetail(String signedToken, long objectId, String dateStr, int position);

        void addToToday(String signedToken, long packageId, long objectId);

    }
}
