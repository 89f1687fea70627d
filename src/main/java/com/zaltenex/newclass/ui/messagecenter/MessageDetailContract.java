/*
 * Pairs a BaseView with a BasePresenter for one message. The presenter fetches a body by message
 * id, origin type and extra data, and the view gets the message or the error.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.server.msgcenter.HQMessage;

/** One message's body. */
public interface MessageDetailContract {

    interface View extends BaseView<Presenter> {
        void onGetMsgBodySuccess(HQMessage msg);

        void onGetMsgBodyFailure(Throwable error);
    }

    interface Presenter extends BasePresenter {
        void getMsgBody(long msgId, long originType, String extraData);
    }
}
