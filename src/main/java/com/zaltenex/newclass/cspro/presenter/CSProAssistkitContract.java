package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The assist kit shown after wrong answers: the resources picked for one knowledge point or for a
 * list of answer feedbacks.
 */
public interface CSProAssistkitContract {
    interface View extends BaseMVPProgressView<Presenter> {
        CompositeSubscription getCompositeSubscription();

        void onGetAssistKitResourceSuccess(List<CSProResource> data);

        void onGetAssistKitResourceFailure(Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getAssistKitResource(String signedToken, long packageId, String knowledgePointId, int feedbackMethod);

        void getAssistKitResource(String signedToken, long packageId, List<CSProAssistKitFeedbackBean> assistKitFeedbackList);
    }
}
