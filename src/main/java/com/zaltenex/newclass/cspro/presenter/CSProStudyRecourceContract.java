/*
 * Declares the contract for loading study resources. The presenter fetches them by a sign, an id
 * and a study process id, and the view receives the resulting list or the error, plus a
 * CompositeSubscription for requests.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface CSProStudyRecourceContract {

    interface View extends BaseMVPProgressView<Presenter> {
        void onGetStudyResourceSuccess(List<CSProStudyResourceBean> resourceList);

        void onGetStudyResourceFailure(Throwable t);

        CompositeSubscription getCompositeSubscription();

    }

    interface Presenter extends BasePresenter {
        /**
         * Each call is answered through onGetStudyResourceSuccess or onGetStudyResourceFailure on
         * the View.
         */
        void getStudyResourceById(String sign, long id, long studyProcessId);

    }
}
