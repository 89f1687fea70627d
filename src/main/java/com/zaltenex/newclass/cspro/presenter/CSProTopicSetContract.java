/*
 * Declares the contract for the topic set screen. The presenter loads the chapter knowledge tree
 * of a package, and the view receives the resulting list of CSProChapterKnowledge or the error,
 * plus a CompositeSubscription for requests.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface CSProTopicSetContract {
    interface View extends BaseMVPProgressView<Presenter> {
        void onGetChapterTreeByTypeSuccess(List<CSProChapterKnowledge> knowledgeList);

        void onGetChapterTreeByTypeFailure(Throwable t);

        CompositeSubscription getCompositeSubscription();
    }

    interface Presenter extends BasePresenter {
        /**
         * Results arrive through onGetChapterTreeByTypeSuccess or onGetChapterTreeByTypeFailure on
         * the View.
         */
        void getChapterTreeByType(String signedToken, long packageId, int startUpdateTimeMs);
    }
}
