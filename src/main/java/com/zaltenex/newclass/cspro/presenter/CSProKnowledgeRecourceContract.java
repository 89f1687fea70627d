/*
 * Declares the contract for loading knowledge-point resources. The presenter fetches either one
 * resource by knowledge id and resource type, or a batch by id and type strings. Two views receive
 * the results: one for a single detail bean and one for a list. Both views expose a
 * CompositeSubscription that a presenter can add its requests to, and both are typed on the same
 * Presenter.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface CSProKnowledgeRecourceContract {

    interface View extends BaseMVPProgressView<Presenter> {
        void onGetKnowledgeResourceSuccess(CSProResourceDetailBean resourceList);

        void onGetKnowledgeResourceFailure(Throwable t);

        CompositeSubscription getCompositeSubscription();

    }

    /**
     * Receives the list of detail beans produced by getKnowledgeResourceBatch, or the error that
     * stopped it.
     */
    interface BatchView extends BaseMVPProgressView<Presenter> {
        void onGetResourceDetailBatchSuccess(List<CSProResourceDetailBean> resourceList);

        void onGetResourceDetailBatchFailure(Throwable t);

        CompositeSubscription getCompositeSubscription();
    }

    interface Presenter extends BasePresenter {
        void getKnowledgeResourceByIdAndType(String signedToken, long courseId, long knowledgeId, int resourceType);

        void getKnowledgeResourceBatch(String signedToken, long courseId, String knowledgeIds, String resourceTypes);
    }
}
