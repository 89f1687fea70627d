/*
 * Declares the failure-dialog view and presenter pair. The view offers resend, tip, failure,
 * retry, re-enter and network-disconnect prompts, and the presenter adds nothing to the base
 * interface.
 */
package com.zaltenex.edu.module.failhandle.view;

import com.zaltenex.edu.component.message.event.ResendEvent;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class FailHandleContract {

    public interface View extends IView<Presenter> {

        void showReSendMessage(ResendEvent event);

        void showMessageTip(String message);

        void showMessageFail(String message, boolean isShowExit);

        /**
         * classId is carried into the retry request when the user chooses to retry.
         */
        void showMessageRetry(String message, int classId);

        void showMessageReenter(String message);

        void onNetworkDisconnected();
    }

    public interface Presenter extends IPresenter<View> {

    }
}
