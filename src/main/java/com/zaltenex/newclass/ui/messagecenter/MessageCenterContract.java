/*
 * Pairs a BaseView with a BasePresenter. The presenter is asked for unread counts for any number
 * of message types in one call, and the view gets either the returned data or the error.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.server.msgcenter.UnReadMsgRes;

/** The message centre's unread counts per message type. */
public interface MessageCenterContract {

    interface View extends BaseView<Presenter> {
        void onCheckUserNewMsgSuccess(UnReadMsgRes.DataBean data);

        void onCheckUserNewMsgFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        void checkUserNewMsg(long userId, String token, int... msgTypes);
    }
}
