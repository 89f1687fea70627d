/*
 * Declares what a message-topic page asks of its presenter and the callbacks it gets back: a paged
 * message list for one topic, and marking one message read for a user, each reported as success or
 * failure.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.server.msgcenter.HQMessage;

import java.util.List;

/** A page of one message topic, and marking a message read. */
public interface MessageFragmentContract {

    interface View extends BaseView<Presenter> {
        void onGetMsgListSuccess(List<HQMessage> messages);

        void onGetMsgListFailure(Throwable error);

        void updateUserReadSuccess();

        void updateUserReadFailure(Throwable error);
    }

    interface Presenter extends BasePresenter {
        void getMsgList(long topicId, String extra, int useExtra, long userClassId, int pageNum);

        void updateUserMsgRead(long msgId, String appId, String userId);
    }
}
